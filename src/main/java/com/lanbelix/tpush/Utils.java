/*
 * Static helpers used by the push code. They turn a Bundle into gzip-compressed Base64 text and
 * back, read app_key, debug, notif_color and app_id from the manifest meta-data, and report device
 * and app facts such as OS release, app version, build model and app label. They also build time
 * strings, test for blank values, and give a per-install device id that getUID derives once and
 * saves through DataManager.
 */
package com.lanbelix.tpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lanbelix.tpush.util.DataManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Utils {

    /**
     * The steps are Bundle, then Parcel bytes, then gzip, then Base64 with DEFAULT flags, which
     * wrap lines. The method returns null if compression throws IOException, and the Parcel is
     * recycled in every case.
     */
    public static String serializeBundle(Bundle bundle) {
        String serializedObject = null;

        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(new BufferedOutputStream(byteArrayOutputStream));
            gzipOutputStream.write(parcel.marshall());
            gzipOutputStream.close();

            serializedObject = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }

        return serializedObject;
    }

    /**
     * Reverses serializeBundle: Base64 decode, gunzip in 1024-byte chunks, then unmarshall into a
     * Parcel. Only IOException is caught, giving null; a malformed Base64 string makes
     * Base64.decode throw IllegalArgumentException to the caller.
     */
    public static Bundle deserializeBundle(String string) {
        Bundle bundle = null;

        Parcel parcel = Parcel.obtain();
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(string, Base64.DEFAULT)));
            while ((len = gzipInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            gzipInputStream.close();
            byte[] unzippedBytes = byteArrayOutputStream.toByteArray();

            parcel.unmarshall(unzippedBytes, 0, unzippedBytes.length);
            // unmarshall leaves the read position at the end of the data, so it must be reset to 0
            // before readBundle.
            parcel.setDataPosition(0);
            bundle = parcel.readBundle();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }

        return bundle;
    }

    // METADATA
    public static String getApiKey(Context context) {
        return getMetaDataKey(context, "com.lanbelix.tpush.app_key");
    }

    public static String getIsDebug(Context context) {
        return getMetaDataKey(context, "com.lanbelix.tpush.debug");
    }

    public static int getNotifColor(Context context) {
        try {
            return getIntMetaDataKey(context, "com.lanbelix.tpush.notif_color", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getAppId(Context context) {
        return getMetaDataKey(context, "com.lanbelix.tpush.app_id");
    }

    /**
     * Returns "" when the package lookup fails or the app has no meta-data at all, because a null
     * metaData gives a NullPointerException. When meta-data exists but the key is missing,
     * Bundle.getString returns null, so callers can get null.
     */
    private static String getMetaDataKey(Context context, String key) {
        String value = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            value = applicationInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
        }
        return value;
    }

    /**
     * Bundle.getInt yields 0 for a missing or non-int key, so defaultValue is returned only when
     * the lookup throws.
     */
    private static int getIntMetaDataKey(Context context, String key, int defaultValue) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            return applicationInfo.metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
      }
        return defaultValue;
    }



    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion(Context context) {
        PackageInfo appVersion;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        return appVersion.versionName;
    }

    /**
     * A stored id comes first. Otherwise the hardware serial is used, or the advertising id when
     * the serial reads "unknown". A blank result or any exception, including the one the
     * advertising id call throws on the main thread, falls back to a random UUID. The chosen value
     * is saved, so later calls return it.
     */
    public static String getUID(Context context) {
        String uid;
        try {
            uid = DataManager.getuid(context);
            if (uid != null && !uid.trim().isEmpty()) {
                return uid;
            }
            if (Build.SERIAL.equals("unknown")) {
                uid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } else {
                uid = Build.SERIAL;
            }
            if (uid == null || uid.trim().isEmpty()) {
                uid = UUID.randomUUID().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            uid = UUID.randomUUID().toString();
        }
        DataManager.setuid(context, uid);
        return uid;
    }

    /**
     * Milliseconds since the epoch, not seconds.
     */
    public static String getCurrentUnixTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * extraTime is in milliseconds and is added to now, so getDateTime(1800000) at 10:00:00 gives
     * 10:30:00. Being an int, it can shift by at most about 24.8 days.
     */
    public static String getDateTime(int extraTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date d = new Date();
        d.setTime(d.getTime() + extraTime);
        return formatter.format(d);
    }

    /**
     * Avoids repeating the maker: maker "Maker" with model "Maker X1" gives "Maker X1", and with
     * model "X1" it also gives "Maker X1". The prefix test is case-sensitive.
     */
    public static String getBuildModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Treats null, "", "0" and "null" as no value. The test uses String.equals, so only strings
     * match: Integer 0 counts as a value, and so does " ".
     */
    public static boolean hasValue(Object o) {
        if (o == null) {
            return false;
        }
        if ("".equals(o)) {
            return false;
        }
        if ("0".equals(o)) {
            return false;
        }
        if ("null".equals(o)) {
            return false;
        }
        return true;
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A label with no string resource falls back to the plain label text.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }
}
