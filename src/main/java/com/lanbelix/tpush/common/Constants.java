/*
 * Names the SharedPreferences file that Global reads and writes string settings in.
 */
package com.lanbelix.tpush.common;

public class Constants {
    public static String PREFERENCE_NAME = "APP_PUSH_SETTINGS";

}
