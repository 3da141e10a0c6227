/*
 * Reports device registration, events and notification metrics to the backend through TPushHttp.
 * One lazily created instance holds the application context and the pushItem and index values that
 * metric sends. Callers set those with the chained setters just before metric, as
 * TPushNotificationModel.metric does. event and metric each call register first, which fetches the
 * Firebase instance token asynchronously and sends a RegisterTokenRequest when the token, OS
 * version, app version or device model differs from what DataManager holds. data builds a
 * TPushNotificationModel from a serialized bundle string.
 */
package com.lanbelix.tpush.controller;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.lanbelix.tpush.TPushApi;
import com.lanbelix.tpush.TPushLog;
import com.lanbelix.tpush.Utils;
import com.lanbelix.tpush.model.TPushNotificationModel;
import com.lanbelix.tpush.request.EventRequest;
import com.lanbelix.tpush.request.MetricsRequest;
import com.lanbelix.tpush.request.RegisterTokenRequest;
import com.lanbelix.tpush.util.DataManager;
import com.lanbelix.tpush.util.TPushHttp;

public class TPushTrackController {
    volatile static TPushTrackController instance;
    final Context context;
    /**
     * Shared by every user of the singleton and kept until set again, so a metric sent without
     * setting these reuses the previous values.
     */
    private String pushItem = "";
    private String index = "";

    TPushTrackController(Context context) {
        this.context = context;
    }

    public static TPushTrackController with(Context context) {
        if (instance == null) {
            synchronized (TPushTrackController.class) {
                if (instance == null) {
                    instance = new Builder(context).build();
                }
            }
        }
        return instance;
    }

    /**
     * Returns this so the call can be chained with setIndex and metric.
     */
    public TPushTrackController setPushItem(String pushItem) {
        this.pushItem = pushItem;
        return this;
    }

    public TPushTrackController setIndex(String index) {
        this.index = index;
        return this;
    }

    /**
     * Returns as soon as the listener is attached; the checks and the send happen later in
     * onSuccess, and nothing is done if the token fetch fails.
     */
    public void register() throws Exception {

        TPushLog.i("register - Register Token");

        if (this.context == null) {
            TPushLog.i("register - Context not found");
            throw new Exception("Context not found");
        }

        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                TPushLog.i("register - Enter OnSuccess");

                String newToken = instanceIdResult.getToken();
                String oldToken = DataManager.getToken(TPushTrackController.this.context);

                // Without an app id the device is not registered.
                if (Utils.getAppId(TPushTrackController.this.context).equals("")) {
                    TPushLog.i("register - no appid");
                    return;
                }

                // Registration is also skipped while TPushApi reports notifications as disabled.
                if (!TPushApi.isEnabledNotification(TPushTrackController.this.context)) {
                    TPushLog.i("register - isEnabledNotification");
                    return;
                }

                if (newToken != null && newToken.length() > 0) {
                    String osver = Utils.getOsVersion();
                    String appver = Utils.getAppVersion(TPushTrackController.this.context);
                    String dmodel = Utils.getBuildModel();

                    // Any one of the four values changing triggers a send. Example: same token,
                    // but an app update changes appver, so the request is sent. This method writes
                    // only the token back to DataManager.
                    if (!oldToken.equals(newToken) ||
                            !DataManager.getOsVersion(TPushTrackController.this.context).equals(osver) ||
                            !DataManager.getAppVersion(TPushTrackController.this.context).equals(appver) ||
                            !DataManager.getDeviceModel(TPushTrackController.this.context).equals(dmodel)) {

                        DataManager.setToken(TPushTrackController.this.context, newToken);
                        TPushLog.i("register - Send Token");

                        TPushHttp.asynchttp(TPushTrackController.this.context, new RegisterTokenRequest(newToken));
                        TPushLog.i("register - End Send Token");
                    } else {
                        TPushLog.i("register - no Send Token");
                    }
                } else {
                    TPushLog.i("register - no Token");
                }
            }
        });
    }


    public void event(String event) throws
            Exception {
        if (this.context == null) {
            throw new Exception("Context not found");
        }

        // Every event may also trigger a token registration; the event request is queued without
        // waiting for it.
        this.register();

        TPushHttp.asynchttp(this.context, new EventRequest(event));
    }

    public void metric(String action) throws
            Exception {
        if (this.context == null) {
            throw new Exception("Context not found");
        }

        this.register();
        // Sends whatever pushItem and index the shared instance holds at this moment.
        TPushHttp.asynchttp(this.context, new MetricsRequest(action, this.pushItem, this.index));
    }

    public TPushNotificationModel data(String value) {
        // An empty string is rejected; a null value throws NullPointerException here instead.
        if (value.length() == 0) {
            throw new IllegalArgumentException(
                    "Resource ID must not be zero.");

        } else {
            return new TPushNotificationModel(this.context, value);
        }
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context.getApplicationContext();
        }

        public TPushTrackController build() {
            return new TPushTrackController(this.context);
        }
    }

}
