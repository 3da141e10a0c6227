/*
 * Builds the default push notification from a TPushNotificationModel and provides the steps its
 * subclasses reuse. builder gets a channel-aware NotificationCompat.Builder from createBuilder,
 * with icon, visibility and time already set. It then fills title and body, adds a BigTextStyle,
 * attaches the click PendingIntent through setContentIntent and builds the notification. When the
 * model has an image, it attaches an empty custom expanded view that Picasso fills on the main
 * thread. notificationId predicts the ID the controller will post under, so the click intent and
 * the image reload both refer to that notification.
 */
package com.lanbelix.tpush.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Picasso;
import com.lanbelix.tpush.R;
import com.lanbelix.tpush.Utils;
import com.lanbelix.tpush.util.DataManager;
import com.lanbelix.tpush.util.HandleNotificationClickService;

public class NotificationBuilder {
    Context context;
    TPushNotificationModel model;
    /**
     * Fetched on the first createBuilder call on API 26+ and reused by later calls on this
     * builder.
     */
    private NotificationManager notifManager;

    public NotificationBuilder(TPushNotificationModel model, Context context) {
        this.model = model;
        this.context = context;

    }

    public Notification builder() {

        final NotificationCompat.Builder builder = this.createBuilder();
        // This layout's view_imgView is the view that Picasso loads the image into below.
        int layoutId = R.layout.custom_notification;
        RemoteViews customBigContentView = null;
        if (builder == null) {
            return null;
        }

        builder.setContentTitle(this.model.getTitle());
        builder.setContentText(this.model.getBody());

        // The custom expanded view is attached only with an image on API 16+; otherwise the
        // BigTextStyle alone shapes the expanded view.
        if (Utils.hasValue(model.getImage()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            customBigContentView = new RemoteViews(this.context.getPackageName(), layoutId);
            builder.setCustomBigContentView(customBigContentView);
        }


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

        // The notification is built before the image load is scheduled, so Picasso receives the
        // final Notification object to re-post.
        final Notification notification = builder.build();

        if (Utils.hasValue(model.getImage()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && customBigContentView != null) {
            final RemoteViews remoteViews1 = customBigContentView;
            // Read now, before the controller stores the new ID, so it equals the ID the
            // notification is posted under.
            final int notificationId = this.notificationId();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Picasso.with(NotificationBuilder.this.context)
                                .load(NotificationBuilder.this.model.getImage())
                                .into(remoteViews1, R.id.view_imgView, notificationId, notification);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        return notification;
    }

    protected NotificationCompat.Builder createBuilder() {
        int iconResId = 0;
        try {
            // getIdentifier returns 0 when the app has no drawable named icon_notification; that
            // case falls back to the launcher icon below.
            iconResId = context.getResources().getIdentifier("icon_notification", "drawable", context.getPackageName());

        } catch (Exception ex) {

        }

        NotificationCompat.Builder builder = null;
        try {

            // The channel ID is the package name, so all push notifications share one channel.
            String channelId = this.context.getApplicationContext().getPackageName();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                if (notifManager == null) {
                    notifManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                }

                String title = Utils.getApplicationName(context); // The user-visible name of the channel.

                NotificationChannel channel = notifManager.getNotificationChannel(channelId);
                // The channel is created once with the settings below; if it already exists it is
                // left as it is, so changing these settings here does not alter a channel already
                // created on a device.
                if (channel == null) {
                    channel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription(title);
                    channel.enableVibration(true);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notifManager.createNotificationChannel(channel);
                }
            }

            // Below API 26 the channel ID is passed but no channel is created; NotificationCompat
            // ignores it there.
            builder = new NotificationCompat.Builder(this.context, channelId);


            // Example: with no icon_notification drawable, iconResId stays 0 and the launcher
            // mipmap is used.
            if (iconResId <= 0) {
                builder.setSmallIcon(R.mipmap.ic_launcher);
            } else {
                builder.setSmallIcon(iconResId);
            }


            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                builder.setWhen(System.currentTimeMillis());
            }

        } catch (Exception ex) {
            // An exception thrown before the builder exists returns null. One thrown after that
            // returns the partly configured builder.
            ex.printStackTrace();

        }
        return builder;
    }

    /**
     * The ID that TPushNotificationController posts the notification being built under: the last
     * stored ID plus one.
     */
    protected int notificationId() {
        // Example: stored last ID 7 gives 8. Nothing is stored until the controller posts, so
        // every call during one build returns the same value.
        return DataManager.getNotificationLastId(this.context) + 1;
    }

    /**
     * Attaches a PendingIntent that starts HandleNotificationClickService with the model's extras,
     * and sets priority and auto-cancel. Any exception leaves the builder without a content
     * intent.
     */
    protected void setContentIntent(NotificationCompat.Builder builder, TPushNotificationModel model) {
        try {
            String url = model.getClick_action();
            Uri parse;
            try {
                if (Utils.hasValue(url)) {
                    parse = Uri.parse(url);
                }
            } catch (Exception ex) {
                Log.w("TPush", ex.getMessage());
            }

            Intent intent = new Intent(context, HandleNotificationClickService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Only "normal" maps to default priority; any other value, including the empty
            // default, gives high priority.
            builder.setPriority(model.getPriority().equals("normal") ? Notification.PRIORITY_DEFAULT : Notification.PRIORITY_HIGH);
            builder.setAutoCancel(true);
            // The whole push bundle the model was built from is handed to the service.
            intent.putExtras(model.getExtras());
            // The request code is the notification's ID, so each notification keeps its own
            // PendingIntent and extras.
            builder.setContentIntent(PendingIntent.getService(this.context, this.notificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }

    }


}
