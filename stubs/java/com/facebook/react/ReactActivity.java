package com.facebook.react;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Stand-in for React Native, whose JavaScript engine and renderer cannot run here: shows the root view of the main component, started from the application's host. */
public abstract class ReactActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReactRootView rootView = new ReactRootView(this);
        rootView.startReactApplication(
                ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager(),
                getMainComponentName());
        setContentView(rootView);
    }

    protected String getMainComponentName() {
        return null;
    }
}
