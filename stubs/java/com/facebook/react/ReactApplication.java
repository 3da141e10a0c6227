package com.facebook.react;

/** Stand-in for React Native, whose JavaScript engine and renderer cannot run here: an application that holds a React Native host. */
public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
