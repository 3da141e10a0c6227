package com.selsafen.minhagvt.enterprise;

import android.os.Bundle;

import com.normerel.CustomClientFactory;
import com.facebook.react.ReactActivity;
import com.facebook.react.modules.network.OkHttpClientProvider;

/**
 * Entry activity hosting the React Native root component.
 */
public class MainActivity extends ReactActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed after super.onCreate, so only OkHttp clients the provider creates from here on
        // use CustomClientFactory.
        OkHttpClientProvider.setOkHttpClientFactory(new CustomClientFactory());
    }




    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        // Must match the component name registered on the JavaScript side, or nothing is rendered.
        return "MeuVivoFixo";
    }
}
