package com.facebook.react.bridge;

/** Stand-in for React Native, whose JavaScript engine and renderer cannot run here: a module that JavaScript reaches by its name. */
public interface NativeModule {

    String getName();
}
