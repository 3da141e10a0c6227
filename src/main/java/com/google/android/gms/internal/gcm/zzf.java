/*
 * Declares one factory method that builds a ScheduledExecutorService from a pool size, thread
 * factory and priority.
 */
package com.google.android.gms.internal.gcm;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public interface zzf
{
    ScheduledExecutorService zze(final int poolSize, final ThreadFactory threadFactory, final int priority);
}
