package com.app.inreswait.admin.database;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One background thread for local database work. Tasks run one at a time in the order they were
 * queued, so two writes to the same rows never overlap, and execute returns before the task runs.
 */
public final class DatabaseThread {

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "DatabaseThread");
            thread.setDaemon(true);
            return thread;
        }
    });

    private DatabaseThread() {
    }

    public static void execute(Runnable task) {
        sExecutor.execute(task);
    }
}
