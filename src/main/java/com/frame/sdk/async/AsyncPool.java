/*
 * A single process-wide pool of four daemon threads, created on the first getInstance call;
 * addTask queues an HttpTask, whose run calls onDo and hands the answer to HttpTask.deliver.
 */
package com.frame.sdk.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks off the main thread on a small shared pool.
 */
public class AsyncPool {
    private static AsyncPool instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AsyncPool");
            // Daemon threads do not keep the process alive on their own.
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Synchronized so that two threads asking at the same time still share one pool.
     */
    public static synchronized AsyncPool getInstance() {
        if (instance == null) {
            instance = new AsyncPool();
        }
        return instance;
    }

    public void addTask(HttpTask task) {
        executor.execute(task);
    }
}
