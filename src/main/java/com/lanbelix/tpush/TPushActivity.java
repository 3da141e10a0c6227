/*
 * Shows a notification's image without a title bar and turns a tap on that image into the action
 * the notification carries. onCreate parses the intent extras once into a TPushNotificationModel.
 * ClickImage later reads the action type, click target and data from that model. Picasso first
 * loads the image from its cache only and retries over the network if that fails. ClickImage
 * records a tracking event, starts the matching intent and then finishes the activity.
 */
package com.lanbelix.tpush;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.lanbelix.tpush.controller.TPushTrackController;
import com.lanbelix.tpush.model.TPushNotificationModel;

public class TPushActivity extends Activity {

    /**
     * Built in onCreate from the launching intent's extras; ClickImage relies on it already being
     * set.
     */
    TPushNotificationModel notificationModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_tpush);

        notificationModel = new TPushNotificationModel(this.getApplicationContext(), this.getIntent().getExtras());



        final ImageView image = (ImageView) findViewById(R.id.tpush_image);
        final String url = notificationModel.getUrl();

        // Try the cached image first, fall back to the network on failure
        RequestCreator requestCreator = Picasso.with(getApplicationContext()).load(url);
        requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
        requestCreator.into(image, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                // This second load has no OFFLINE policy, so Picasso may fetch the URL over the
                // network.
                Picasso.with(getApplicationContext()).load(url).into(image);
            }
        });



    }

    public void ClickImage( View v){


        try {
            // A tracking failure is ignored, so the tap still performs its action.
            TPushTrackController.with(getApplicationContext()).event("ClickImage");
        } catch (Exception e) {

        }
        // By the action type: "c" dials the click action, "b" opens it in a browser, anything else
        // relaunches the app.
        if( notificationModel.getAction_type().equals("c")){

            Intent intent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL only opens the dialer with the number filled in; for example, a click
            // action of 5551234 gives tel:5551234.
            intent.setData(Uri.parse("tel:"+ notificationModel.getClick_action()));
            startActivity(intent);

        }else if( notificationModel.getAction_type().equals("b")){

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse( notificationModel.getClick_action()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Tells the browser which app opened the link, so the browser can reuse one window
                // for this app.
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());

                try {
                    // Failures here, such as no app handling the URL, are ignored, and the
                    // activity still finishes.
                    startActivity(intent);
                } catch (Exception e) {

                }


        }else{




            Intent launchIntent =  getPackageManager().getLaunchIntentForPackage(getPackageName());
            // CLEAR_TOP together with NEW_TASK brings the app's launch activity forward and
            // removes activities above it if it is already running.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The launched app receives the notification data under the notification_data extra.
            launchIntent.putExtra("notification_data", notificationModel.getData());

            startActivity(launchIntent);




        }

        // Runs after the chosen branch has started its intent, so this screen never stays open.
        finish();


    }




}
