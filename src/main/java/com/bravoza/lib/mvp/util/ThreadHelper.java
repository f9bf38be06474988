/*
 * Routes Runnables either to one cached thread pool shared by all callers or to a Handler on the
 * main looper. Delayed background work waits on the main handler and only then hands the task to
 * the pool, so the delay holds no pool thread. executeThen chains the two: the work runs on a pool
 * thread and the follow-up is posted to the main thread afterwards.
 */
package com.bravoza.lib.mvp.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs work on a shared background pool or posts it to the main thread, as each name says.
 */
public class ThreadHelper {
    /**
     * A cached pool reuses idle threads and creates new ones without limit, so a long task never
     * makes the next one wait in a queue.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Background. */
    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    /**
     * Unlike execute, this returns a Future, so the caller can wait, cancel, or see an exception
     * thrown by the task through get().
     */
    public static Future<?> submit(Runnable task) {
        return POOL.submit(task);
    }

    /** Background, after delayMillis. */
    public static void executeDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(() -> POOL.execute(task), delayMillis);
    }

    /** Background work, then the second runnable on the main thread once the work is done. */
    public static void executeThen(Runnable work, Runnable then) {
        POOL.execute(() -> {
            try {
                work.run();
            } finally {
                // The post is in finally, so the main-thread follow-up runs even when work throws;
                // the exception still ends the pool task.
                MAIN.post(then);
            }
        });
    }

    /** Main thread. */
    public static void runOnUiThread(Runnable task) {
        MAIN.post(task);
    }

    /** Main thread, after delayMillis. */
    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }
}
