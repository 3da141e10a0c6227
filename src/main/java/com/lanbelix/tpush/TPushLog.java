/*
 * Writes info and error messages under the log tag TPush, but only while TPushApi.isDebug()
 * returns true.
 */
package com.lanbelix.tpush;

import android.util.Log;

public class TPushLog {
    public static void i(String message) {
        if (TPushApi.isDebug()) {
            Log.i("TPush", message);
        }
    }
    static void e(String message, Throwable error) {
        if (TPushApi.isDebug()) {
            Log.e("TPush", message, error);
        }
    }
}
