/*
 * Checks two paths through the running app against the local push server: the client that React
 * Native's network module is given must refuse a pinned host with another certificate yet reach
 * the push host, and a JavaScript-style call to SdkTerra's updateProfile must arrive as an
 * updateprofile command.
 */
package com.selsafen.minhagvt.enterprise;

import static com.lanbelix.tpush.PushTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.lanbelix.tpush.PushTesting;
import com.lanbelix.tpush.util.DataManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import pushserver.PushServer;

/** The running app's pinned client and its SdkTerra module. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    private PushServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        PushTesting.resetLibrary();
        server = PushTesting.server();
        // setup() takes the activity through create and resume, so the React context and its
        // native modules exist before a test reads them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void pinnedClientRefusesAPinnedHostWithAnotherCertificateAndReachesOthers() throws Exception {
        // createClient uses the installed factory when one is set, so this client carries the
        // app's pins.
        OkHttpClient client = OkHttpClientProvider.createClient();
        try {
            client.newCall(new Request.Builder().url("https://service.example/").build()).execute();
            fail("a pinned host with another certificate was reached");
        } catch (SSLPeerUnverifiedException expected) {
            assertTrue(expected.getMessage().startsWith("Certificate pinning failure"));
        }
        // An empty payload for app id x cannot decrypt, so the server answers err; getting any
        // answer proves the connection passed pinning.
        try (Response response = client.newCall(new Request.Builder().url("https://push-api.example/API/v1/app/x").post(
                RequestBody.create(null, "data=d")).build()).execute()) {
            assertEquals("{\"code\":\"err\"}", response.body().string());
        }
    }

    @Test
    public void sdkTerraUpdateProfileFromJavaScriptReachesThePushServer() throws Exception {
        Context context = activity.getApplicationContext();
        String uid = PushTesting.newDevice();
        NativeModule module = ((ReactApplication) activity.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext().getNativeModule("SdkTerra");

        // as the bridge calls a module's method from JavaScript: by name, among its @ReactMethods
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals("updateProfile") && method.isAnnotationPresent(ReactMethod.class)) {
                method.invoke(module, "a@b.c", "12345678900");
            }
        }

        // The server records commands on its own request threads, so the supplier gives null until
        // an updateprofile for this uid has arrived.
        List<JSONObject> profiles = await(() -> server.commands(uid, "updateprofile").isEmpty() ? null : server.commands(uid, "updateprofile"));
        assertEquals("a@b.c", profiles.get(0).getString("data"));
        assertEquals("12345678900", profiles.get(0).getString("value"));
        // The profile update must also leave notifications enabled in the library's stored data.
        assertTrue(DataManager.getEnabledNotification(context));
    }
}
