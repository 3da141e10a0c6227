/*
 * Supplies the React Native host for the application. The host turns developer support off and
 * lists one package, SdkTerraPackage, whose modules the bridge loads when it starts.
 */
package com.selsafen.minhagvt.enterprise;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The application: its React Native host lists the app's own package, which creates SdkTerra.
 */
public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // The list holds a single package, so a new native module reaches JavaScript only once
            // its package is added here.
            return Arrays.<ReactPackage>asList(new SdkTerraPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
