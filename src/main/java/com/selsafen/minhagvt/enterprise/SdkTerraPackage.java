/*
 * Registers native code with React Native. When the bridge starts, it asks this package for its
 * modules and gets one SdkTerraModule; it asks for view managers and gets none.
 */
package com.selsafen.minhagvt.enterprise;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * The app's React Native package: it creates the SdkTerra native module.
 */
public class SdkTerraPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new SdkTerraModule is built on each call, bound to the context that the bridge passes
        // in.
        return Collections.<NativeModule>singletonList(new SdkTerraModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
