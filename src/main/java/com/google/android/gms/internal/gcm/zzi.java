/*
 * Implements zzf by creating a single-thread scheduled pool whose threads come from the given
 * thread factory.
 */
package com.google.android.gms.internal.gcm;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

final class zzi implements zzf
{
    @Override
    public final ScheduledExecutorService zze(final int poolSize, final ThreadFactory threadFactory, final int priority) {
        // The unconfigurable wrapper stops callers from casting the result back to a pool and
        // changing its settings.
        return Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1, threadFactory));
    }
}
