package com.lanbelix.tpush;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lanbelix.tpush.controller.TPushMessagingController;
import com.lanbelix.tpush.controller.TPushNotificationController;
import com.lanbelix.tpush.controller.TPushTrackController;
import com.lanbelix.tpush.util.DataManager;
import com.lanbelix.tpush.util.TPushHttp;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.Callable;

import pushserver.PushServer;

/** Test support: the stand-in push server, a fresh library per test, and waiting for its threads. */
public final class PushTesting {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The stand-in server, knowing the app id and key of the manifest. */
    public static PushServer server() throws Exception {
        return PushServer.start(Utils.getAppId(context()), Utils.getApiKey(context()));
    }

    /** Gives this test's device a uid of its own, by which the server's records are told apart. */
    public static String newDevice() {
        String uid = UUID.randomUUID().toString();
        DataManager.setuid(context(), uid);
        return uid;
    }

    /** Sends a profile update and waits for it: the sender is one queue, so what came before has arrived. */
    public static void drainQueue(PushServer server, String uid) throws Exception {
        TPushApi.updateProfile(context(), "drain", "");
        await(() -> !server.commands(uid, "updateprofile").isEmpty());
    }

    /**
     * The library's singletons and its sender thread keep the first context they are given; each
     * test's new application gets new ones.
     */
    public static void resetLibrary() throws Exception {
        for (Class<?> type : new Class<?>[] {TPushTrackController.class, TPushNotificationController.class, TPushMessagingController.class}) {
            field(type, "instance").set(null, null);
        }
        Thread sender = (Thread) field(TPushHttp.class, "tpushThread").get(null);
        if (sender != null) {
            await(() -> idle(sender));
            sender.interrupt();
            sender.join(5000);
        }
    }

    /** Waiting for the next request, not sending one: an interrupt would make it send again. */
    private static boolean idle(Thread sender) throws Exception {
        if (!((Collection<?>) field(TPushHttp.class, "queue").get(null)).isEmpty()) {
            return false;
        }
        StackTraceElement[] frames = sender.getStackTrace();
        for (int i = 1; i < frames.length; i++) {
            if (frames[i].getClassName().startsWith(TPushHttp.class.getName())) {
                return frames[i].getMethodName().equals("run")
                        && (frames[i - 1].getMethodName().equals("take") || frames[i - 1].getMethodName().equals("sleep"));
            }
        }
        return false;
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Runs the main looper, and lets the clock of every looper go on, until the condition gives a
     * value other than null or false.
     */
    public static <T> T await(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }
}
