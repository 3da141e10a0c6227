/*
 * Handler for the image notification type. An http or https URL records a "ShowImage" tracking
 * event, whose failures are ignored, and opens TPushActivity with the notification's extras. Any
 * other URL falls back to the default handling in dClick.
 */
package com.lanbelix.tpush.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanbelix.tpush.TPushActivity;
import com.lanbelix.tpush.controller.TPushTrackController;
import com.lanbelix.tpush.model.TPushNotificationModel;

public class iClick extends dClick {

    public iClick(TPushNotificationModel tPushNotificationModel, Context context) {
        super(tPushNotificationModel, context);
    }

    @Override
    public boolean doClick() {
        if (tPushNotificationModel.getUrl().startsWith("http:") || tPushNotificationModel.getUrl().startsWith("https:")) {
            try {
                TPushTrackController.with(context).event("ShowImage");
            }
            catch (Exception ex) {
            }
            Intent intent = new Intent(context, TPushActivity.class);
            // EXCLUDE_FROM_RECENTS keeps the image screen out of the recent tasks list.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            Bundle b = tPushNotificationModel.getExtras();
            intent.putExtras(b);

            context.startActivity(intent);
            return false;
        } else {
            return super.doClick();
        }
    }
}
