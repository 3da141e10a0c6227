package com.facebook.react.bridge;

import android.content.Context;

/** Stand-in for React Native, whose JavaScript engine and renderer cannot run here: the React context of the application. */
public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
