package com.bramerel.vaulty.util.googlev.payment.thread;

/**
 * Work handed to PVGPThreadQueue.postWork: doInBackground runs off the main thread, then
 * onPostExecute gets its result on the main thread.
 */
public interface PVBackgroundTask<P, R> {
    R doInBackground(P param);

    void onPostExecute(R result);
}
