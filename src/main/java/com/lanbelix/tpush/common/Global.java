/*
 * Static helpers shared by the push code: one cached keyguard lock, string settings kept in the
 * private SharedPreferences file named by Constants, UTF-8 URL encoding, cancelling the
 * notification posted under NotificationID, and a check for whether the device is unlocked with
 * its screen on. The keyguard lock is the only state kept between calls, and each settings call
 * opens the preferences file afresh.
 */
package com.lanbelix.tpush.common;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Global {
    /**
     * The only ID that CleanNotification cancels.
     */
    public static int NotificationID = 989898;

    private static KeyguardManager.KeyguardLock keyguardLock;

    /**
     * The app's one keyguard lock: only the lock that disabled the keyguard can re-enable it.
     */
    public static synchronized KeyguardManager.KeyguardLock GetKeyguardLock(Context context) {
        // The lock is created on the first call and reused after that; synchronized stops two
        // threads that call at the same time from each creating a lock.
        if (keyguardLock == null) {
            KeyguardManager myKM = (KeyguardManager) context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            keyguardLock = myKM.newKeyguardLock("TAG");
        }
        return keyguardLock;
    }

    public static void SetValue(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is on disk when SetValue returns, unlike
        // apply.
        editor.commit();
    }

    public static String GetValue(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns defaultValue when the key has never been stored.
        return settings.getString(key, defaultValue);
    }

    public static String EncodeURL(String Value) {
        String str = "";
        try {
            // Example: "a b&c" encodes to "a+b%26c"; if the exception is thrown, the empty string
            // from the line above is returned.
            str = URLEncoder.encode(Value, "utf-8");
        } catch (UnsupportedEncodingException ex) {
        }
        return str;
    }

    //Cancela la notificación con NotificationID
    public static void CleanNotification(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Any failure, such as a missing service, is logged and swallowed, so callers never
            // see an exception.
            notificationManager.cancel(NotificationID);
        } catch (Exception ex) {
            Log.e("appPush", "Clean notification: " + ex.getMessage());
        }
    }

    public static boolean IsAwake(Context ctx) {
        boolean isAwake = false;
        KeyguardManager myKM = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
        // While the keyguard is shown, the device counts as not awake whatever the screen state.
        if (myKM.inKeyguardRestrictedInputMode()) {
            Log.d("appPush", "Locked");
        } else {
            PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = false;

            // isScreenOn is used below API 20 and isInteractive from KITKAT_WATCH on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                isScreenOn = pm.isScreenOn();
            } else {
                isScreenOn = pm.isInteractive();
            }

            if (isScreenOn) {
                Log.d("appPush", "Awaked");
                isAwake = true;
            } else {
                Log.d("appPush", "Locked2");
            }
        }

        return isAwake;
    }
}
