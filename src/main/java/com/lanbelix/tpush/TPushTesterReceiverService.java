/*
 * When notifications are enabled according to TPushApi, replies to any broadcast it receives with
 * a broadcast of action TPUSH_TESTER_TOKEN. That broadcast carries the Firebase token as t, the
 * app id from manifest meta-data as a, and the package name.
 */
package com.lanbelix.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

public class TPushTesterReceiverService extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
        if (TPushApi.isEnabledNotification(context)) {
            Intent pushTokenIntent = new Intent("com.lanbelix.android.tpush.tester.TPUSH_TESTER_TOKEN");
            pushTokenIntent.putExtra("t", FirebaseInstanceId.getInstance().getToken());
            pushTokenIntent.putExtra("a", Utils.getAppId(context));
            pushTokenIntent.putExtra("packageName", context.getPackageName());
            context.sendBroadcast(pushTokenIntent);
        }
    }
}
