/*
 * Moves work between the main thread and one background worker. post, its delayed form and
 * removeFromMain go through a Handler on the main looper. postWork runs doInBackground on the
 * worker, then posts the result back so onPostExecute runs on the main thread. shareInstance
 * builds the one shared queue the first time it is called.
 */
package com.bramerel.vaulty.util.googlev.payment.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * post runs on the main thread; postWork runs a task on one background thread, in order, and
 * brings its result back to the main thread.
 */
public class PVGPThreadQueue {
    private static PVGPThreadQueue sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so tasks run one at a time in the order posted; a later doInBackground
     * never starts before an earlier one returns.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    public static synchronized PVGPThreadQueue shareInstance() {
        if (sInstance == null) {
            sInstance = new PVGPThreadQueue();
        }
        return sInstance;
    }

    public void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    public void post(Runnable runnable, long delayMillis) {
        mMainHandler.postDelayed(runnable, delayMillis);
    }

    public void removeFromMain(Runnable runnable) {
        mMainHandler.removeCallbacks(runnable);
    }

    public <P, R> void postWork(final P param, final PVBackgroundTask<P, R> task) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                final R result = task.doInBackground(param);
                post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute(result);
                    }
                });
            }
        });
    }
}
