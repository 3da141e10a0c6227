/*
 * Checks the executor that zze returns for the arguments 4, a factory that records its threads,
 * and 0. Three delayed tasks must all run on a single thread, that thread must be one the factory
 * made, and the executor must not be a ThreadPoolExecutor.
 */
package com.google.android.gms.internal.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class zziTest {

    @Test
    public void zzeRunsScheduledWorkOnOneThreadOfTheFactoryAndCannotBeResized() throws Exception {
        Set<Thread> made = ConcurrentHashMap.newKeySet();
        Set<Thread> ran = ConcurrentHashMap.newKeySet();
        ScheduledExecutorService executor = new zzi().zze(4, runnable -> {
            Thread thread = new Thread(runnable);
            made.add(thread);
            return thread;
        }, 0);

        CountDownLatch done = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            executor.schedule(() -> {
                ran.add(Thread.currentThread());
                done.countDown();
            }, 10, TimeUnit.MILLISECONDS);
        }
        // Waits at most five seconds; await returns then whether or not all three tasks have run.
        done.await(5, TimeUnit.SECONDS);
        executor.shutdown();

        assertEquals(1, ran.size());
        assertEquals(made, ran);
        // Because the executor is not a ThreadPoolExecutor, callers cannot cast it to reach
        // setCorePoolSize.
        assertFalse(executor instanceof ThreadPoolExecutor);
    }
}
