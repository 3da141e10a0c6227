/*
 * Keeps the push SDK's persistent settings in the app's default SharedPreferences under keys
 * prefixed "tpush_". These cover the registration token, the notification switch, the app id, the
 * notification id counter and color, and the last OS version, app version, device model and uid
 * sent. Each setter writes synchronously with commit(), and each method resolves the application
 * context first, so any Context can be passed. The getters for the app id and the color fill a
 * missing value from Utils and store it for later calls.
 */
package com.lanbelix.tpush.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.lanbelix.tpush.Utils;

public class DataManager {
    public static String getToken(Context context)
    {
        // Returns an empty string, not null, when no token has been stored, so callers can compare
        // with equals.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sp.getString("tpush_token", "");
    }
    /**
     * The value is cast to String, so any other type throws ClassCastException; TPushHttp passes
     * the raw token entry of a request map.
     */
    public static void setToken(Context context, Object value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Editor editor = sp.edit();
        editor.putString("tpush_token", (String) value);
        editor.commit();
    }

    public static void setEnabledNotification(Context context, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Editor editor = sp.edit();
        editor.putBoolean("tpush_enabled_notification", value);
        editor.commit();
    }

    public static boolean getEnabledNotification(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Defaults to true, so notifications count as enabled until an unregister or an explicit
        // setter call turns them off.
        return sp.getBoolean("tpush_enabled_notification", true);
    }

    public static void setAppID(Context context, Object value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Editor editor = sp.edit();
        editor.putString("tpush_appid", (String) value);
        editor.commit();
    }

    public static String getAppId(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String val = sp.getString("tpush_appid", "");
        // An empty stored id triggers a lookup through Utils; only a non-empty result is cached,
        // so a missing id is looked up again on every call.
        if (val.equals("")) {
            val = Utils.getAppId(context);
            if (!val.equals(""))
                setAppID(context, val);
        }
        return val;
    }

    public static int getNotificationLastId(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Returns 550 when no id has been stored yet.
        return sp.getInt("tpush_notification_last_id", 550);
    }

    public static void setNotificationLastId(Context context, int val) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Editor editor = sp.edit();
        editor.putInt("tpush_notification_last_id", val);
        editor.commit();
    }

    public static int getNotifColor(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        int color = sp.getInt("tpush_color", -1);

        // -1 marks an unset color; the value from Utils is stored so later calls skip the lookup.
        if(color == -1)
        {
            color = Utils.getNotifColor(context);
            DataManager.setNotifColor(context, color);
        }

        return color;
    }

    public static void setNotifColor(Context context, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Editor editor = sp.edit();
        editor.putInt("tpush_color", value);
        editor.commit();
    }

    /**
     * The stored OS version, app version and model hold the values last put into a request by
     * parameters.getParams, which sends a field again only when it differs; the empty default
     * makes the first request carry all three.
     */
    public static void setOsVersion(Context context, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Editor editor = sp.edit();
        editor.putString("tpush_osversion", value);
        editor.commit();
    }

    public static String getOsVersion(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sp.getString("tpush_osversion", "");
    }

    public static void setAppVersion(Context context, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Editor editor = sp.edit();
        editor.putString("tpush_appversion", value);
        editor.commit();
    }

    public static String getAppVersion(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sp.getString("tpush_appversion", "");
    }

    public static void setDeviceModel(Context context, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Editor editor = sp.edit();
        editor.putString("tpush_devicemodel", value);
        editor.commit();
    }

    public static String getDeviceModel(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sp.getString("tpush_devicemodel", "");
    }

    public static void setuid(Context context, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Editor editor = sp.edit();
        editor.putString("tpush_uid", value);
        editor.commit();
    }

    public static String getuid(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sp.getString("tpush_uid", "");
    }

}
