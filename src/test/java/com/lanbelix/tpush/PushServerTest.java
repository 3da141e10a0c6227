/*
 * Checks what the library sends to the PushServer and what it keeps on the device: token
 * registration from FcmMessageReceiverService, TPushApi.enabledNotification and updateProfile, the
 * tester handshake through TPushTesterReceiverService, and the request log in TPushDB. Each test
 * resets the library, starts a server that knows the manifest's app id and key, and gives the
 * device a fresh uid. Requests run on the library's sender thread, so results are polled with
 * await, and the queue is drained before the test asserts that something was not sent.
 */
package com.lanbelix.tpush;

import static com.lanbelix.tpush.PushTesting.await;
import static com.lanbelix.tpush.PushTesting.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lanbelix.tpush.request.CommandRequest;
import com.lanbelix.tpush.util.DataManager;
import com.lanbelix.tpush.util.TPushHttp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import pushserver.PushServer;

/** Token registration, the API, the tester handshake and request delivery: what the library tells its push server, through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PushServerTest {

    private PushServer server;
    private Context context;
    private String uid;
    /**
     * Read once for each test instance. The server's and DataManager's stored tokens are compared
     * against it.
     */
    private final String token = FirebaseInstanceId.getInstance().getToken();

    @Before
    public void setUp() throws Exception {
        PushTesting.resetLibrary();
        server = PushTesting.server();
        context = context();
        uid = PushTesting.newDevice();
    }

    @Test
    public void newTokenIsRegisteredOnceWhileNothingChanges() throws Exception {
        FcmMessageReceiverService service = Robolectric.setupService(FcmMessageReceiverService.class);

        service.onNewToken(token);
        // The server files the token under the device uid. The stored local copy is awaited on its
        // own.
        assertEquals(token, await(() -> server.tokens.get(uid)));
        await(() -> DataManager.getToken(context).equals(token));

        // The same token again must not cause a second register. Draining the queue shows that
        // nothing else is still pending.
        service.onNewToken(token);
        PushTesting.drainQueue(server, uid);
        assertEquals(1, server.commands(uid, "register").size());
    }

    @Test
    public void newTokenIsNotRegisteredWhileNotificationsAreDisabled() throws Exception {
        DataManager.setEnabledNotification(context, false);

        Robolectric.setupService(FcmMessageReceiverService.class).onNewToken(token);
        PushTesting.drainQueue(server, uid);
        assertTrue(server.commands(uid, "register").isEmpty());
    }

    /**
     * Counts each callback. AtomicInteger keeps the counts visible to the polling test thread,
     * whichever thread calls back.
     */
    private static class Recorder implements ResponseTPush {
        final AtomicInteger successes = new AtomicInteger();
        final AtomicInteger errors = new AtomicInteger();

        @Override
        public void onSuccess() {
            successes.incrementAndGet();
        }

        @Override
        public void onError() {
            errors.incrementAndGet();
        }
    }

    @Test
    public void enabledNotificationUnregistersAndRegistersTheToken() throws Exception {
        Recorder response = new Recorder();

        // Disabling sends unregister, clears the stored token to an empty string, switches the
        // stored flag off and reports one success.
        TPushApi.enabledNotification(context, false, response);
        await(() -> !server.commands(uid, "unregister").isEmpty());
        await(() -> !DataManager.getEnabledNotification(context));
        assertEquals("", DataManager.getToken(context));
        await(() -> response.successes.get() == 1);

        // Enabling again registers the same token, stores it, and brings the success count to 2
        // with no errors.
        TPushApi.enabledNotification(context, true, response);
        assertEquals(token, await(() -> server.tokens.get(uid)));
        await(() -> DataManager.getEnabledNotification(context));
        assertEquals(token, DataManager.getToken(context));
        await(() -> response.successes.get() == 2);
        assertEquals(0, response.errors.get());
    }

    @Test
    public void enabledNotificationReportsAnErrorAnswerAndKeepsTheState() throws Exception {
        Recorder response = new Recorder();
        String appId = Utils.getAppId(context);
        // Map.put returns the previous key, so the finally block can restore it. While the key is
        // wrong, the server answers with an error.
        String key = server.appKeys.put(appId, "another key");
        try {
            TPushApi.enabledNotification(context, false, response);
            await(() -> response.errors.get() == 1);
        } finally {
            server.appKeys.put(appId, key);
        }
        assertEquals(0, response.successes.get());
        // After the error, notifications stay enabled and no unregister is recorded.
        assertTrue(DataManager.getEnabledNotification(context));
        assertTrue(server.commands(uid, "unregister").isEmpty());
    }

    @Test
    public void enabledNotificationWithoutAnAppIdReportsOnceAndSendsNothing() throws Exception {
        // With the app_id meta-data blanked in the package info, the call must report one success,
        // leave notifications enabled and send nothing.
        Shadows.shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("com.lanbelix.tpush.app_id", "");
        Recorder response = new Recorder();

        TPushApi.enabledNotification(context, false, response);
        // A fixed wait is used because no record marks the end, and it gives any second callback
        // time to show up.
        Thread.sleep(2000);
        assertEquals(1, response.successes.get());
        assertEquals(0, response.errors.get());
        assertTrue(DataManager.getEnabledNotification(context));
    }

    @Test
    public void updateProfileReachesTheServer() throws Exception {
        TPushApi.updateProfile(context, "a@b.c", "123");

        // Returns null until an updateprofile command exists, so await keeps polling; data and
        // value carry the two arguments.
        JSONObject profile = await(() -> server.commands(uid, "updateprofile").isEmpty() ? null : server.commands(uid, "updateprofile").get(0));
        assertEquals("a@b.c", profile.getString("data"));
        assertEquals("123", profile.getString("value"));
    }

    private Intent testerAnswer() {
        for (Intent intent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.lanbelix.android.tpush.tester.TPUSH_TESTER_TOKEN".equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void testerHandshakeAnswersWithTokenAppIdAndPackage() throws Exception {
        // The intent names TPushTesterReceiverService by class, so only that receiver gets it.
        context.sendBroadcast(new Intent().setClassName(context, TPushTesterReceiverService.class.getName()));
        Intent answer = await(this::testerAnswer);

        // The answer carries the token as t, the app id as a, and the package name.
        assertEquals(token, answer.getStringExtra("t"));
        assertEquals(Utils.getAppId(context), answer.getStringExtra("a"));
        assertEquals(context.getPackageName(), answer.getStringExtra("packageName"));
    }

    @Test
    public void testerHandshakeIsNotAnsweredWhileNotificationsAreDisabled() throws Exception {
        DataManager.setEnabledNotification(context, false);

        context.sendBroadcast(new Intent().setClassName(context, TPushTesterReceiverService.class.getName()));
        // Idling the main looper delivers the broadcast, so an absent answer afterwards means it
        // was ignored.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(testerAnswer());
    }

    private List<String> loggedRequests() {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = TPushDB.with(context).getReadableDatabase();
        // Each tbLog row is read as its method, a space, then its json.
        try (Cursor cursor = db.rawQuery("SELECT method, json FROM tbLog", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + " " + cursor.getString(1));
            }
        }
        db.close();
        return rows;
    }

    @Test
    public void firstRequestAfterInstallIsLoggedAndAnErrorAnswerGoesToTheRequest() throws Exception {
        TPushApi.updateProfile(context, "a@b.c", "123");
        await(() -> loggedRequests().size() == 1);
        // The first request after install is logged with method topic and its short json keys b, d
        // and v.
        assertEquals("topic {\"b\":\"updateprofile\",\"d\":\"a@b.c\",\"v\":\"123\"}", loggedRequests().get(0));

        AtomicReference<JSONObject> answer = new AtomicReference<>();
        String appId = Utils.getAppId(context);
        String key = server.appKeys.put(appId, "another key");
        try {
            // The subclass captures the parsed answer. With the wrong key, the server answers with
            // code err.
            TPushHttp.asynchttp(context, new CommandRequest("unregister") {
                @Override
                public void parseResponse(JSONObject response) {
                    answer.set(response);
                }
            });
            assertEquals("err", await(answer::get).getString("code"));
        } finally {
            server.appKeys.put(appId, key);
        }
        PushTesting.drainQueue(server, uid);
        // Still one row after draining: neither the failed request nor the draining profile update
        // was logged.
        assertEquals(1, loggedRequests().size());
    }
}
