// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.internal.tasks.executor.BackgroundExecutor (not available here).
package com.esri.core.internal.tasks.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** One shared pool of daemon threads for background work. */
public final class BackgroundExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BackgroundExecutor");
            thread.setDaemon(true);
            return thread;
        }
    });

    private BackgroundExecutor() {
    }

    /** Runs the task on the shared pool; throws RejectedExecutionException if it can't be taken. */
    public static void submit(Runnable task) {
        EXECUTOR.submit(task);
    }
}
