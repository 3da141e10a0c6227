package com.facebook.react.uimanager;

/** Stand-in for React Native, whose JavaScript engine and renderer cannot run here: the type of a package's view managers. */
public abstract class ViewManager {
}
