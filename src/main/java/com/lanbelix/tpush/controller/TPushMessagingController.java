/*
 * Sends profile updates to the backend as "updateprofile" ProfileRequests through TPushHttp.
 * Callers get the single process-wide controller, bound to the application context, with
 * with(context) and then call updateProfile.
 */
package com.lanbelix.tpush.controller;

import android.content.Context;

import com.lanbelix.tpush.TPushLog;
import com.lanbelix.tpush.request.ProfileRequest;
import com.lanbelix.tpush.util.TPushHttp;

public class TPushMessagingController {
    volatile static TPushMessagingController instance;
    final Context context;

    /**
     * Double-checked locking on the volatile field: only the first caller's context is used, and
     * any later context argument is ignored.
     */
    public static TPushMessagingController with(Context context) {
        if (instance == null) {
            synchronized (TPushMessagingController.class) {
                if (instance == null) {
                    instance = new Builder(context).build();
                }
            }
        }
        return instance;
    }

    public TPushMessagingController(Context context) {
        this.context = context;
    }

    public void updateProfile(String data, String value) {
        try {
            // Failures while queuing the request are logged at info level and not thrown to the
            // caller.
            TPushHttp.asynchttp(context, new ProfileRequest("updateprofile", data, value));
        } catch (Exception e) {
            TPushLog.i(e.getMessage());
        }
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            // The application context is stored so the long-lived singleton holds no Activity.
            this.context = context.getApplicationContext();
        }

        public TPushMessagingController build() {
            return new TPushMessagingController(this.context);
        }
    }
}
