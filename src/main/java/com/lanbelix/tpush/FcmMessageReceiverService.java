/*
 * Handles Firebase Cloud Messaging callbacks. A new token triggers a registration through
 * TPushTrackController. Each data message is repacked into a Bundle and handed to
 * TPushNotificationController. Each incoming message first records under the DEVICE_LOCK key
 * whether the device is locked. Messages are then dropped when TPushApi reports notifications
 * disabled or when they carry no data payload. Failures in either callback are logged and
 * swallowed, so neither callback throws.
 */
package com.lanbelix.tpush;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanbelix.tpush.common.Global;
import com.lanbelix.tpush.controller.TPushNotificationController;
import com.lanbelix.tpush.controller.TPushTrackController;

import java.util.Map;

public class FcmMessageReceiverService extends FirebaseMessagingService{


    @Override
    public void onNewToken( String token) {
        super.onNewToken(token);


        TPushLog.i("FcmInstanceIDService - Register Token");


        TPushLog.i("FcmInstanceIDService - Register Token : " + token);

        try {
            TPushTrackController.with(getApplication().getApplicationContext()).register();
        } catch (Exception e) {
            TPushLog.e("FcmInstanceIDService - Register Token failed", e);
        }
    }

    @Override
    public void onMessageReceived( RemoteMessage remoteMessage) {


        try {
            // The lock state is stored through Global as the string "true" or "false", not as a
            // boolean.
            if (((KeyguardManager)this.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()){
                Global.SetValue(this,"DEVICE_LOCK","true");
            }else{
                Global.SetValue(this,"DEVICE_LOCK","false");
            }


            // The lock state was written before this check, so it is updated even when
            // notifications are disabled.
            if (!TPushApi.isEnabledNotification(getApplication().getApplicationContext()))
                return;

            if (remoteMessage.getData().size() > 0) {


                Bundle bundleNotification = new Bundle();
                Bundle bundleRemote = new Bundle();

                // Each data entry becomes a String extra with the same key; for example, the entry
                // title=Hi gives bundleRemote.getString("title") equal to "Hi".
                for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                    bundleRemote.putString(entry.getKey(), entry.getValue());
                }

                if (bundleRemote.size() > 0) {
                    bundleNotification.putBoolean("tpush_notificacion", true);
                    // createNotification receives a marker flag plus the whole payload nested as a
                    // Parcelable under tpush_data.
                    bundleNotification.putParcelable("tpush_data",bundleRemote);
                }
                TPushNotificationController.with(getApplication().getApplicationContext()).createNotification(bundleNotification);

            }

        } catch (Throwable error) {
            // Throwable is caught so that Errors, as well as exceptions, are logged instead of
            // escaping onMessageReceived.
            TPushLog.e("Error parsing FCM message", error);
        }




    }
}
