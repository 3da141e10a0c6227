/*
 * Handles a tap on a push notification as a started service. It rebuilds the notification model
 * from the intent extras, broadcasts the notification data to the host app and reports an "open"
 * metric. It then hands the click to a handler chosen by the notification type. Failures while
 * handling are caught and logged.
 */
package com.lanbelix.tpush.util;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.lanbelix.tpush.TPushLog;
import com.lanbelix.tpush.Utils;
import com.lanbelix.tpush.model.TPushNotificationModel;

public class HandleNotificationClickService extends Service {
    TPushNotificationModel tPushNotificationModel;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent skips all handling and only logs.
        if (intent != null) {
            try {
                Bundle extras = intent.getExtras();
                tPushNotificationModel = new TPushNotificationModel(getApplicationContext(),extras);
                if (tPushNotificationModel != null && tPushNotificationModel.getIsNotification()) {
                    String data = tPushNotificationModel.getData();

                    // forward the notification payload to the host app
                    if (Utils.hasValue(data)) {
                        // The action is the host package name plus ".NOTIFICATION_DATA", and
                        // setPackage limits delivery to receivers inside this same app.
                        final Intent bintent = new Intent(getApplicationContext().getPackageName() + ".NOTIFICATION_DATA");
                        bintent.putExtra("notification_data", data);
                        bintent.setPackage(getApplicationContext().getPackageName());
                        getApplicationContext().sendBroadcast(bintent);
                    }

                    try {

                        // Metric failures are caught on their own so the click handling below
                        // still runs.
                        tPushNotificationModel.metric("open");
                    } catch (Exception ex) {
                        TPushLog.i(ex.getMessage());
                    }

                    // Types "i", "cb" and "ci" get their own handlers; any other value, including
                    // an empty one, falls back to dClick.
                    if (tPushNotificationModel.getTpush_type().equals("i"))
                    {
                        iClick corefunc = new iClick(tPushNotificationModel,getApplicationContext());
                        corefunc.doClick();
                    }
                    else if (tPushNotificationModel.getTpush_type().equals("cb"))
                    {
                        cbClick corefunc = new cbClick(tPushNotificationModel,getApplicationContext());
                        corefunc.doClick();
                    }
                    else if (tPushNotificationModel.getTpush_type().equals("ci"))
                    {
                        ciClick corefunc = new ciClick(tPushNotificationModel,getApplicationContext());
                        corefunc.doClick();
                    }
                    else
                    {
                        dClick corefunc = new dClick(tPushNotificationModel,getApplicationContext());
                        corefunc.doClick();
                    }
                }

            } catch (Exception ex) {
                TPushLog.i(ex.getMessage());
            }
        }

        TPushLog.i("Open Notification");
        // Returns the default start mode from Service.
        return super.onStartCommand(intent, flags, startId);
    }
}
