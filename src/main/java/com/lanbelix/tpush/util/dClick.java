/*
 * Default click handling for a notification. Action type "c" opens the dialer with the click
 * action as the number, and "b" opens it as a browser link. Any other type with a click action
 * opens it as a URI via ACTION_VIEW, and with no click action the app's launcher activity starts
 * with the notification data as an extra. The type-specific subclasses fall back to this doClick.
 */
package com.lanbelix.tpush.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.util.Log;

import com.lanbelix.tpush.Utils;
import com.lanbelix.tpush.model.TPushNotificationModel;

public class dClick {
    TPushNotificationModel tPushNotificationModel;
    Context context;

    public dClick(TPushNotificationModel tPushNotificationModel, Context context) {
        this.tPushNotificationModel = tPushNotificationModel;
        this.context = context;
    }

    public boolean doClick() {
        String click = tPushNotificationModel.getClick_action();

        Uri uri = null;

        try {
            // Call and browser types take their own branches below.
            if (Utils.hasValue(click) && !tPushNotificationModel.getAction_type().equals("c") && !tPushNotificationModel.getAction_type().equals("b")) {
                uri = Uri.parse(click);
            }
        } catch (Exception ex) {
            // A parse failure is logged and leaves uri null, so the launcher branch below runs.
            Log.w("TPush", ex.getMessage());
        }

        if (uri != null) {
            try {

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK is needed because the context is a service's application context, not
                // an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } catch (Exception ex) {
                Log.w("TPush", ex.getMessage());
            }
        } else {
            if (tPushNotificationModel.getAction_type().equals("c"))
            {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + tPushNotificationModel.getClick_action()));
                dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dialIntent);
            }
            else if (tPushNotificationModel.getAction_type().equals("b"))
            {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(tPushNotificationModel.getClick_action()));
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Passing the package name as application id asks browsers to reuse one window for
                // links from this app.
                browserIntent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                context.startActivity(browserIntent);
            }
            else
            {
                Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // setFlags replaces any flags on the launch intent with CLEAR_TOP before NEW_TASK
                // is added.
                LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LaunchIntent.putExtra("notification_data" , tPushNotificationModel.getData());
                context.startActivity(LaunchIntent);
            }
        }
        // Every path returns false.
        return false;
    }
}
