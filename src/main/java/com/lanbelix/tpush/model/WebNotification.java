/*
 * Builds the system notification for a web push and opens the pushed page in WebActivity.
 * builder() picks the icon by API level, applies the accent color below N, uses big-text style,
 * sets priority from the model and routes taps to HandleNotificationClickService. showWeb() starts
 * WebActivity at once with the model attached and adds a notification when Global reports the
 * device is not awake. It then turns off the keyguard and wakes the screen briefly.
 */
package com.lanbelix.tpush.model;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.lanbelix.tpush.R;
import com.lanbelix.tpush.activities.WebActivity;
import com.lanbelix.tpush.common.Global;
import com.lanbelix.tpush.util.DataManager;
import com.lanbelix.tpush.util.HandleNotificationClickService;

public class WebNotification extends NotificationBuilder
{

    public WebNotification(TPushNotificationModel model, Context appContext)
    {
        super(model,appContext);
    }

    @Override
    public Notification builder()
    {

        int notifRes = 0;
        try
        {
            // A missing drawable gives 0, and the catch also gives 0. Either way the launcher icon
            // is used unless the version-specific lookup below finds one.
            notifRes = context.getResources().getIdentifier("icon_notification", "drawable", context.getPackageName());
        }
        catch (Exception ex)
        {
            notifRes = 0;

        }

        NotificationCompat.Builder mBuilder = createBuilder();

        mBuilder.setContentTitle(model.getTitle());
        mBuilder.setContentText(model.getBody());



        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            {
                // On Lollipop and later this replaces the generic lookup even when it yields 0.
                // Below N it uses the transparent variant; on N and later it uses the _n variant.
                notifRes = context.getResources().getIdentifier("icon_notification_transparent", "drawable", context.getPackageName());
            }else
            {
                notifRes = context.getResources().getIdentifier("icon_notification_n", "drawable", context.getPackageName());
            }

            try{
                // The DataManager color is applied only below N, and errors while reading it are
                // swallowed.
                mBuilder.setColor(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? DataManager.getNotifColor(context.getApplicationContext()) : 0);
            }catch (Exception ex1){}


        }

        if(notifRes > 0)
        {
            mBuilder.setSmallIcon(notifRes);
        }else
        {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            mBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            mBuilder.setWhen(System.currentTimeMillis());
            try
            {
                NotificationCompat.BigTextStyle notifStyle = new NotificationCompat.BigTextStyle();
                notifStyle.setBigContentTitle(model.getTitle());
                notifStyle.bigText(model.getBody());
                mBuilder.setStyle(notifStyle);
            }catch (Exception ex){}
        }

        try
        {
            Intent clickIntent = new Intent(context, HandleNotificationClickService.class);
            clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Any priority other than exactly "normal" becomes PRIORITY_HIGH. If this block
            // throws, the click intent and actions are skipped, but the notification is still
            // built.
            mBuilder.setPriority(model.getPriority().equals("normal") ? NotificationCompat.PRIORITY_DEFAULT : NotificationCompat.PRIORITY_HIGH);
            mBuilder.setAutoCancel(true);
            clickIntent.putExtras(model.getExtras());

            // Using notificationId() as the request code keeps a separate PendingIntent per id.
            // FLAG_UPDATE_CURRENT refreshes the extras when an id repeats.
            PendingIntent clickPIntent = PendingIntent.getService(context, notificationId(), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(clickPIntent);
            mBuilder.addAction(android.R.drawable.ic_notification_clear_all, "Cancel", clickPIntent);
            mBuilder.addAction(android.R.drawable.sym_action_call, "Call", clickPIntent);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return mBuilder.build();

    }

    /**
     * Posts a notification with sound whose tap opens resultIntent as an activity. It shares
     * Global.NotificationID, so a newer call replaces an older one. With flags 0, any earlier
     * PendingIntent for an equal intent is reused with its original extras.
     */
    private void Notify(String notificationTitle, String notificationMessage, Intent resultIntent)
    {
        final Context ctx = context.getApplicationContext();
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder b = createBuilder()
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setSound(soundUri);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, resultIntent, 0);
        b.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(Global.NotificationID, b.build());
    }

    public void showWeb()
    {
        final Context ctx = context.getApplicationContext();
        // The push-active flag is stored before anything is shown.
        Global.SetValue(ctx, "APP_PUSH_ACTIVE", "true");

        Intent intent = new Intent(ctx, WebActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("content", model);
        intent.putExtras(args);
        // WebActivity sets the window flags that keep the screen on and show it over the lock screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The activity is started from the application context, which is why
        // FLAG_ACTIVITY_NEW_TASK is set above.
        ctx.startActivity(intent);
        if(!Global.IsAwake(ctx))
        {
            Notify("appPush", "Notification", intent);
        }



        // WebActivity re-enables the keyguard when it is destroyed.
        KeyguardManager.KeyguardLock kl = Global.GetKeyguardLock(ctx);
        // The keyguard is disabled only after the activity has been started, using the lock object
        // held by Global.
        kl.disableKeyguard();

        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and ON_AFTER_RELEASE
        // keeps it on briefly after release.
        PowerManager.WakeLock wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE), "MyWakeLock:");
        // The 1000 ms timeout releases the lock on its own after one second, so no explicit
        // release call is needed.
        wakeLock.acquire(1000L);
    }

}
