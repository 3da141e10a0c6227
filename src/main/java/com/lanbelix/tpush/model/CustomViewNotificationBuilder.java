/*
 * Builds the "ci" notification: title and body, with the custom_notification layout as the
 * expanded view, into which Picasso later loads the model's image. It reuses createBuilder,
 * setContentIntent and notificationId from NotificationBuilder. Unlike the base builder, it
 * attaches the custom view whether or not an image is set.
 */
package com.lanbelix.tpush.model;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Picasso;
import com.lanbelix.tpush.R;

public class CustomViewNotificationBuilder extends NotificationBuilder {

    public CustomViewNotificationBuilder(TPushNotificationModel model, Context context) {
        super(model, context);
    }

    @Override
    public Notification builder() {
        final RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.custom_notification);
        final NotificationCompat.Builder builder = this.createBuilder();
        // createBuilder returns null when channel or builder setup threw; the null result makes
        // the caller post nothing.
        if (builder == null) {
            return null;
        }

        builder.setContentTitle(this.model.getTitle());
        builder.setContentText(this.model.getBody());

        builder.setCustomBigContentView(remoteViews);

        // BigTextStyle is applied from API 17 on; any failure while setting it is ignored, and the
        // notification is built without the style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle(this.model.getTitle());
                bigTextStyle.bigText(this.model.getBody());

                builder.setStyle(bigTextStyle);
            } catch (Exception exc) {
            }
        }

        //Crea el intent que se disparará cuando el usuario cliquee la notificacion
        this.setContentIntent(builder, this.model);

        if (builder == null) {
            return null;
        }

        final Notification notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The same RemoteViews instance is set directly on the built Notification, so the view
            // that Picasso fills is the one shown.
            notification.bigContentView = remoteViews;
        }
        // Picasso loads asynchronously on the main thread. When the image arrives, it re-posts the
        // notification under the ID that TPushNotificationController posts it under.
        final int notificationId = this.notificationId();
        // Picasso's into must be called on the main thread; posting the Runnable to the main
        // looper ensures this on whatever thread builder runs.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Picasso.with(CustomViewNotificationBuilder.this.context)
                            .load(CustomViewNotificationBuilder.this.model.getImage())
                            .into(remoteViews, R.id.view_imgView, notificationId, notification);
                } catch (Exception e) {
                    // If the load fails, the trace is printed and the notification stays as
                    // posted, without the image.
                    e.printStackTrace();
                }
            }
        });

        return notification;
    }

}
