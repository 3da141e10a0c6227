/*
 * Drives the library's message path under Robolectric. Payloads go into FcmMessageReceiverService,
 * which posts notifications or starts pop-up activities, and taps go through
 * HandleNotificationClickService, ImageActivity, WebActivity, TPushActivity and TTpushActivity.
 * Each test resets the library, starts a PushServer and gives the device a fresh uid, so metrics
 * and events are read back per device. In the payloads, t picks the kind of message, ti and bd end
 * up as title and text, ac is the action target, pi and ix come back as appPushItem and index, and
 * dt is handed to the app as notification_data.
 */
package com.lanbelix.tpush;

import static com.lanbelix.tpush.PushTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.firebase.messaging.RemoteMessage;
import com.lanbelix.tpush.activities.ImageActivity;
import com.lanbelix.tpush.activities.TTpushActivity;
import com.lanbelix.tpush.activities.WebActivity;
import com.lanbelix.tpush.common.Global;
import com.lanbelix.tpush.util.DataManager;
import com.lanbelix.tpush.util.HandleNotificationClickService;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import pushserver.PushServer;

/** Messages become notifications and pop-ups, and taps run their actions. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Set once by servePicture and shared by every test. The port is chosen by the system, so the
     * URL is known only after the server starts.
     */
    private static String pictureUrl;
    private PushServer server;
    private Context context;
    /**
     * Fresh for each test: the server's command records are looked up by this uid, so records left
     * by other tests are not seen.
     */
    private String uid;

    /** The pictures that payloads name, served by a small HTTP server on this machine. */
    @BeforeClass
    public static void servePicture() throws Exception {
        // A blank 400 by 200 picture. The width 400 is what the notification picture test checks
        // once the picture has loaded.
        BufferedImage picture = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.createContext("/picture.png", exchange -> {
            // The length is sent up front, so the body must be exactly png.size() bytes, which
            // toByteArray gives.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        pictures.start();
        pictureUrl = "http://127.0.0.1:" + pictures.getAddress().getPort() + "/picture.png";
    }

    @Before
    public void setUp() throws Exception {
        // Resetting first drops the singletons and the sender thread that still hold the previous
        // test's application.
        PushTesting.resetLibrary();
        server = PushTesting.server();
        context = RuntimeEnvironment.getApplication();
        // The uid is stored through DataManager, and the server files this test's requests under
        // it.
        uid = PushTesting.newDevice();
    }

    /** The sender ends the requests that a test leaves behind before Robolectric takes its application down. */
    @After
    public void tearDown() throws Exception {
        PushTesting.resetLibrary();
    }

    /**
     * Pairs the arguments as key, value, key, value. With an odd count, reading the value after
     * the last key throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> payload(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    private void receive(Map<String, String> data) {
        // A new service is set up for each message, and the map reaches onMessageReceived as the
        // message's data.
        Robolectric.setupService(FcmMessageReceiverService.class).onMessageReceived(new RemoteMessage(data));
    }

    /** The extras of a notification's content intent, as FcmMessageReceiverService wraps a payload. */
    private static Intent tap(Map<String, String> data) {
        // Each value is copied as a string into a Bundle under tpush_data, with tpush_notificacion
        // set to true, so a tap can be replayed without posting a notification first.
        Bundle tpushData = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            tpushData.putString(entry.getKey(), entry.getValue());
        }
        return new Intent().putExtra("tpush_notificacion", true).putExtra("tpush_data", tpushData);
    }

    private JSONObject metric(String name) throws Exception {
        // Polls until the server holds a metric command with this name for the device. The first
        // match wins, and returning null keeps await polling.
        return await(() -> {
            for (JSONObject metric : server.commands(uid, "metric")) {
                if (metric.getString("metric").equals(name)) {
                    return metric;
                }
            }
            return null;
        });
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Intent nextStartedActivity() throws Exception {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // getNextStartedActivity gives null while nothing has been started, which keeps await
        // polling. Each call consumes one intent, so the calls pair with the starts in order.
        return await(application::getNextStartedActivity);
    }

    /** The picture that a notification's expanded view shows, or null. */
    private Drawable picture(Notification notification) {
        // The RemoteViews are inflated into a throwaway parent so the ImageView's drawable can be
        // read. It stays null until the picture has loaded, which lets await poll on it.
        View view = notification.bigContentView.apply(context, new FrameLayout(context));
        return ((ImageView) view.findViewById(R.id.view_imgView)).getDrawable();
    }

    /** A pop-up is started with activity flags alone, and shows over the lock screen by its window's flags. */
    private static void assertShownOverTheLockScreen(Intent shown, android.app.Activity popup) {
        // Exactly these three activity flags must be set, and no others.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, shown.getFlags());
        int window = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        // Masking with the four window flags checks only that all of them are set; the window may
        // carry other flags too.
        assertEquals(window, popup.getWindow().getAttributes().flags & window);
    }

    /** The notification posted while the device sleeps is on the library's channel, which exists. */
    private void assertPostedOnTheChannel(Notification notification) {
        // The channel id must equal the package name, and the channel must have been created.
        assertEquals(context.getPackageName(), notification.getChannelId());
        assertNotNull(notifications().getNotificationChannel(context.getPackageName()));
    }

    @Test
    public void dataMessagePostsNotificationsUnderRisingIdsAndSendsMetrics() throws Exception {
        receive(payload("t", "d", "ti", "Title", "bd", "Body", "ac", "https://example.org/a", "pi", "p1", "ix", "i1"));

        // The first posted notification gets id 551. The next message gets 552, so ids rise by one
        // for each posted notification.
        Notification first = shadowOf(notifications()).getNotification(551);
        assertEquals("Title", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", first.extras.getString(Notification.EXTRA_TEXT));
        // The lock state is stored as the text false because the keyguard is not in restricted
        // input mode here.
        assertEquals("false", Global.GetValue(context, "DEVICE_LOCK", ""));
        JSONObject received = metric("receive");
        assertEquals("p1", received.getString("appPushItem"));
        assertEquals("i1", received.getString("index"));
        // A separate notif metric follows the receive metric and carries the same item.
        assertEquals("p1", metric("notif").getString("appPushItem"));

        receive(payload("t", "d", "ti", "Second", "bd", "Body"));
        assertEquals("Second", shadowOf(notifications()).getNotification(552).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void notificationPicturesLoadIntoTheirOwnNotification() throws Exception {
        // Two messages of kind ci. Only the second names a picture, which must load into
        // notification 552 while 551 keeps its own title.
        receive(payload("t", "ci", "ti", "First"));
        receive(payload("t", "ci", "ti", "Second", "im", pictureUrl, "ac", pictureUrl.replace("picture.png", "page")));

        Notification second = shadowOf(notifications()).getNotification(552);
        // Polls until the drawable exists. Its width of 400 shows it is the served picture.
        assertEquals(400, await(() -> picture(second)).getIntrinsicWidth());
        assertEquals("First", shadowOf(notifications()).getNotification(551).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void hiddenMessageIsReceivedButPostsNothing() throws Exception {
        receive(payload("t", "h", "ti", "Title", "pi", "p1"));

        // Waiting for the receive metric shows the message was handled before the test checks that
        // nothing was posted.
        metric("receive");
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void disabledNotificationsDropTheMessageButStoreTheLockState() throws Exception {
        DataManager.setEnabledNotification(context, false);
        // The keyguard reports restricted input mode, so the stored lock state becomes true, even
        // though the message is dropped.
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);

        receive(payload("t", "d", "ti", "Title"));

        assertEquals("true", Global.GetValue(context, "DEVICE_LOCK", ""));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        // Draining the queue makes sure any metric already sent has arrived before the test checks
        // that there is none.
        PushTesting.drainQueue(server, uid);
        assertTrue(server.commands(uid, "metric").isEmpty());
    }

    @Test
    public void imagePopupShowsThePreviewAndItsTapOpensTheClickUrl() throws Exception {
        // The screen is set off before the message arrives. The test then expects a started
        // ImageActivity rather than a plain notification alone.
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        receive(payload("t", "i", "im", pictureUrl, "ac", "https://example.org/offer", "pi", "p1"));

        Intent shown = nextStartedActivity();
        assertEquals(ImageActivity.class.getName(), shown.getComponent().getClassName());
        // The picture is saved as myImage in the app's files directory before the pop-up is shown.
        assertTrue(new File(context.getFilesDir(), "myImage").isFile());
        assertPostedOnTheChannel(shadowOf(notifications()).getNotification(Global.NotificationID));
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, shown).setup().get();
        assertShownOverTheLockScreen(shown, activity);
        ImageView banner = activity.findViewById(R.id.image_imgBanner);
        Drawable image = banner.getDrawable();
        // The banner is scaled so its width equals the screen width in pixels, not the picture's
        // 400.
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, image.getIntrinsicWidth());

        // The tap sends the open metric, starts a VIEW intent for the ac address and finishes the
        // pop-up.
        banner.performClick();
        metric("open");
        Intent opened = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/offer", opened.getDataString());
        assertTrue(activity.isFinishing());

        // A second pop-up built from the same intent checks that the close button finishes the
        // activity.
        ImageActivity again = Robolectric.buildActivity(ImageActivity.class, shown).setup().get();
        again.findViewById(R.id.image_imgClose).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void webPopupLoadsTheClickUrlAndBackClearsItsNotification() throws Exception {
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        receive(payload("t", "w", "ac", "https://example.org/page"));

        Intent shown = nextStartedActivity();
        assertEquals(WebActivity.class.getName(), shown.getComponent().getClassName());
        assertPostedOnTheChannel(shadowOf(notifications()).getNotification(Global.NotificationID));
        KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
        // While the web pop-up is up, the keyguard lock is expected to be disabled; after the
        // activity is destroyed it must be enabled again.
        assertFalse(shadowOf(keyguard).isEnabled());
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, shown).setup();
        WebActivity activity = controller.get();
        assertShownOverTheLockScreen(shown, activity);
        WebView web = activity.findViewById(R.id.web_webView);
        // The WebView must have loaded the ac address.
        assertEquals("https://example.org/page", shadowOf(web).getLastLoadedUrl());

        activity.onBackPressed();
        // Back removes the notification posted under Global.NotificationID.
        assertNull(shadowOf(notifications()).getNotification(Global.NotificationID));
        controller.destroy();
        assertTrue(shadowOf(keyguard).isEnabled());
    }

    @Test
    public void notificationTapBroadcastsTheDataSendsOpenAndViewsTheUrl() throws Exception {
        receive(payload("t", "d", "ti", "Title", "ac", "https://example.org/a", "dt", "{\"k\":1}", "pi", "p1"));
        // A second message makes 551 an older notification, so the tap replays a content intent
        // that is not the latest one.
        receive(payload("t", "d", "ti", "Second"));
        // The intent saved in the content PendingIntent is what a real tap would deliver to the
        // click service.
        Intent tap = shadowOf(shadowOf(notifications()).getNotification(551).contentIntent).getSavedIntent();

        // The command runs with flags 0 and start id 1.
        Robolectric.buildService(HandleNotificationClickService.class, tap).create().startCommand(0, 1);

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The broadcast action is the package name plus .NOTIFICATION_DATA, it is limited to this
        // package, and it carries dt unchanged as notification_data.
        assertEquals(context.getPackageName() + ".NOTIFICATION_DATA", broadcasts.get(0).getAction());
        assertEquals(context.getPackageName(), broadcasts.get(0).getPackage());
        assertEquals("{\"k\":1}", broadcasts.get(0).getStringExtra("notification_data"));
        assertEquals("p1", metric("open").getString("appPushItem"));
        // After the broadcast and the metric, the ac address is opened for viewing.
        assertEquals("https://example.org/a", nextStartedActivity().getDataString());
    }

    @Test
    public void notificationTapDialsTheNumberOrRelaunchesTheApp() throws Exception {
        // With at set to c, the ac value becomes an ACTION_DIAL intent with a tel: address.
        Robolectric.buildService(HandleNotificationClickService.class, tap(payload("at", "c", "ac", "5551234"))).create().startCommand(0, 1);
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());

        // With no action and only dt, the app's MainActivity is started again, with the data as
        // notification_data.
        Robolectric.buildService(HandleNotificationClickService.class, tap(payload("dt", "data"))).create().startCommand(0, 1);
        Intent relaunch = nextStartedActivity();
        assertEquals(context.getPackageName() + ".MainActivity", relaunch.getComponent().getClassName());
        assertEquals("data", relaunch.getStringExtra("notification_data"));
    }

    @Test
    public void imageNotificationTapOpensTPushActivity() throws Exception {
        // A tap on a message of kind i that carries a url opens TPushActivity.
        Robolectric.buildService(HandleNotificationClickService.class, tap(payload("t", "i", "url", "https://example.org/p.png")))
                .create().startCommand(0, 1);

        assertEquals(TPushActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tpushActivityShowsThePictureAndClickImageRunsTheAction() throws Exception {
        Intent intent = tap(payload("t", "i", "url", pictureUrl, "at", "c", "ac", "5551234"));
        TPushActivity activity = Robolectric.buildActivity(TPushActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.tpush_image);
        // Polls until the picture from the url has loaded into the view.
        await(image::getDrawable);

        image.performClick();
        // The click first sends a ClickImage event to the server; with at set to c it then dials
        // ac.
        await(() -> !server.commands(uid, "event").isEmpty());
        assertEquals("ClickImage", server.commands(uid, "event").get(0).getString("event"));
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());

        // With checkActivities on, Robolectric throws if a started intent resolves to no activity,
        // so the click with at set to b must not start one.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Robolectric.buildActivity(TPushActivity.class, tap(payload("t", "i", "url", pictureUrl, "at", "b"))).setup().get()
                .findViewById(R.id.tpush_image).performClick();
    }

    @Test
    public void ttpushActivitySendsOpenAndViewsItsAction() throws Exception {
        // TTpushActivity reads these values as plain extras, not from a tpush_data Bundle.
        Intent intent = new Intent().putExtra("pi", "p1").putExtra("ix", "i1").putExtra("ac", "https://example.org/t").putExtra("t", "d");
        Robolectric.buildActivity(TTpushActivity.class, intent).setup();

        JSONObject open = metric("open");
        assertEquals("p1", open.getString("appPushItem"));
        assertEquals("i1", open.getString("index"));
        assertEquals("https://example.org/t", nextStartedActivity().getDataString());

        // new Intent(intent) copies the extras, and putExtra replaces ac and t, so kind c makes ac
        // a tel: address to dial.
        Robolectric.buildActivity(TTpushActivity.class, new Intent(intent).putExtra("ac", "5551234").putExtra("t", "c")).setup();
        assertEquals("tel:5551234", nextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With an empty ac and kind b, the test passes only if starting the activity launches
        // nothing that fails to resolve.
        Robolectric.buildActivity(TTpushActivity.class, new Intent(intent).putExtra("ac", "").putExtra("t", "b")).setup();
    }
}
