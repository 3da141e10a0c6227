package com.facebook.react.bridge;

/** Stand-in for React Native, whose JavaScript engine and renderer cannot run here: base of the native modules that are made with the React context. */
public abstract class ReactContextBaseJavaModule implements NativeModule {

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    }
}
