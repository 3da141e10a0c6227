/*
 * Exposes a React Native module named SdkTerra. Its updateProfile method, callable from
 * JavaScript, turns TPush notifications on, sends the given email and cpf through
 * TPushApi.updateProfile and logs the current Firebase token. The constructor stores the React
 * application context in a static field, and each TPush call uses that context's application
 * context. Exceptions thrown synchronously are caught and logged, so they do not reach the bridge.
 */
package com.selsafen.minhagvt.enterprise;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lanbelix.tpush.ResponseTPush;
import com.lanbelix.tpush.TPushApi;

public class SdkTerraModule extends ReactContextBaseJavaModule {

    /**
     * Static, so the context from the most recently constructed module is the one every call uses.
     */
    private static ReactApplicationContext reactContext;

    SdkTerraModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @ReactMethod
    public void updateProfile(String email, String cpf) {
        try {
            // Envio de dados complementares para o SDK
            // Enabling runs on a background thread, so updateProfile below may run before
            // registration finishes.
            TPushApi.enabledNotification(reactContext.getApplicationContext(), true, new ResponseTPush() {
                @Override
                public void onSuccess() {
                    Log.i("SdkTerraModule - EnabledNotification", "success");
                }

                @Override
                public void onError() {
                    Log.i("SdkTerraModule - EnabledNotification", "error");
                }
            });
            TPushApi.updateProfile(reactContext.getApplicationContext(), email, cpf);
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.i("SdkTerraModule - RefreshedToken: " + refreshedToken, refreshedToken);
        } catch (Exception e) {
            // e.getMessage() may be null, which Log.e does not take.
            Log.e("SdkTerraModule", String.valueOf(e.getMessage()));
        }
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.SdkTerra.
        return "SdkTerra";
    }
}
