/*
 * Starts the app as the launcher would and checks that the main activity comes up with its React
 * root view, the SdkTerra native module and a network client made by the app's factory.
 */
package com.selsafen.minhagvt.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.modules.network.ReactCookieJarContainer;
import com.normerel.CustomClientFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;

/** The app start and the README's start command: the launcher intent opens the app. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherIntentOpensMainActivityWithItsModulesAndThePinnedClient() {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the launcher entry declared in the manifest; with none,
        // launch is null and the next line fails.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertTrue(activity.getApplication() instanceof MainApplication);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // onCreate sets a root view as the content's first child, named by getMainComponentName.
        assertEquals("MeuVivoFixo", ((ReactRootView) content.getChildAt(0)).getJSModuleName());
        assertTrue(((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule("SdkTerra") instanceof SdkTerraModule);

        OkHttpClient client = OkHttpClientProvider.createClient();
        // The provider's default client has the same zero timeouts and cookie jar, so only the
        // pinner shows that the app's factory made this client.
        assertEquals(new CustomClientFactory().createNewNetworkModuleClient().certificatePinner(), client.certificatePinner());
        // Timeouts cannot be negative, so a zero sum means all three are zero, which OkHttp treats
        // as no timeout.
        assertEquals(0, client.connectTimeoutMillis() + client.readTimeoutMillis() + client.writeTimeoutMillis());
        assertTrue(client.cookieJar() instanceof ReactCookieJarContainer);
    }
}
