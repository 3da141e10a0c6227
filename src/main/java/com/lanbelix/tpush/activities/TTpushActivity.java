/*
 * Opened from a push, this activity reports an open metric for the pi and ix extras and then
 * routes the click by the link type in extra t. Type "c" dials the number in ac, and "b" views ac
 * in a browser. Any other type opens ac as a URI when it has a value, or else relaunches the app's
 * own launcher activity.
 */
package com.lanbelix.tpush.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbelix.tpush.R;
import com.lanbelix.tpush.Utils;
import com.lanbelix.tpush.controller.TPushTrackController;

public class TTpushActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tpush_activity_main);

        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();

            try {
                TPushTrackController trackController = TPushTrackController.with(this.getApplicationContext());
                // Tracking failures are printed and never stop the click handling below.
                trackController.setPushItem(extras.getString("pi"));
                trackController.setIndex(extras.getString("ix"));
                trackController.metric("open");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Missing keys fall back to an empty URL and type "d", which leads to launching the
            // app.
            String url = extras.containsKey("ac") ? extras.getString("ac") : "";
            String typeLink = extras.containsKey("t") ? extras.getString("t") : "d";

            doClick(url, typeLink);
        }
    }

    public boolean doClick(String urlClick, String typeLink) {
        Context context = this.getApplicationContext();

        Uri uri = null;
        try {
            // A URI is built only for values that pass hasValue and for types other than c and b.
            // For example, ac "0" with type "d" yields no URI and ends in the app-launch branch.
            if (Utils.hasValue(urlClick) && !typeLink.equals("c") && !typeLink.equals("b")) {
                uri = Uri.parse(urlClick);
            }
        } catch (Exception ex) {
            Log.w("TPush", ex.getMessage());
        }

        if (uri != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ex) {
                Log.w("TPush", ex.getMessage());
            }

            // After the URI is handed off, this activity and its task are closed;
            // finishAndRemoveTask needs API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            } else {
                finishAffinity();
            }
        } else {
            if (typeLink.equals("c")) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // For example, ac "12345" opens the dialer with tel:12345 filled in, without
                // placing the call.
                callIntent.setData(Uri.parse("tel:" + urlClick));
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(callIntent);
            } else if (typeLink.equals("b")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlClick));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Tags the intent with this app's package name as the browser application id.
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                try {
                    context.startActivity(intent);
                } catch (Exception ex) {
                    Log.w("TPush", ex.getMessage());
                }
            } else {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // CLEAR_TOP with NEW_TASK brings the app's launcher activity forward and clears
                // activities above it in its task.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            }
        }

        // Every path returns false.
        return false;
    }
}
