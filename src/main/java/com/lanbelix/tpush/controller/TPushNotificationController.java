/*
 * Turns an incoming push Bundle into a posted system notification. createNotification needs a
 * "tpush_data" entry. It serializes the whole bundle and rebuilds it as a TPushNotificationModel
 * through TPushTrackController, then records a "receive" metric. Unless the type is "h", it builds
 * the notification, posts it under the stored last notification ID plus one and saves that ID. The
 * one lazily created instance holds the application context.
 */
package com.lanbelix.tpush.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.lanbelix.tpush.TPushLog;
import com.lanbelix.tpush.Utils;
import com.lanbelix.tpush.model.TPushNotificationModel;
import com.lanbelix.tpush.util.DataManager;

public class TPushNotificationController {
    volatile static TPushNotificationController instance;
    final Context context;

    TPushNotificationController(Context context) {
        this.context = context;
    }

    public static TPushNotificationController with(Context context) {
        if (instance == null) {
            synchronized (TPushNotificationController.class) {
                if (instance == null) {
                    instance = new Builder(context).build();

                }
            }
        }
        return instance;
    }

    public void createNotification(Bundle data) {
        //Si no tiene bundle de "tpush_data"

        if (data == null)
            return;

        // A null bundle, or one without "tpush_data", is silently ignored and nothing is recorded.
        if (!data.containsKey("tpush_data")) {
            return;
        }

        Bundle bundle = data.getBundle("tpush_data");

        try {
            // The outer bundle is serialized, not the inner one, because the model reads its
            // fields from the "tpush_data" entry inside it.
            TPushNotificationModel model = TPushTrackController.with(this.context).data(Utils.serializeBundle(data));
            model.metric("receive");

            // Type "h" only records the metric. Types "i" and "w" get null back from build, so
            // nothing is posted for them either.
            if (!model.getTpush_type().equals("h")) {
                Notification notification = model.build("");

                if (notification != null) {
                    // The builders compute the same stored-ID-plus-one for their PendingIntent
                    // request code and Picasso target, so the new ID is saved only after notify.
                    // Example: stored 5, posted as 6, then 6 saved.
                    int notificationId = DataManager.getNotificationLastId(this.context);
                    notificationId = notificationId + 1;
                    NotificationManager notificationManager =
                            (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(notificationId, notification);

                    DataManager.setNotificationLastId(this.context, notificationId);
                }
            }

        } catch (Exception e) {
            // Any exception from parsing, building or posting is logged at info level and
            // swallowed.
            TPushLog.i(e.getMessage());
        }
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context.getApplicationContext();
        }

        public TPushNotificationController build() {
            return new TPushNotificationController(this.context);
        }
    }
}
