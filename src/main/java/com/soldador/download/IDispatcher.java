/*
 * Contract for queueing download tasks. Only enqueue is required; pause, resume and the key
 * lookups default to doing nothing or returning null.
 */
package com.soldador.download;

public interface IDispatcher<T> {
    void enqueue(RealTask.AsyncTask task);

    default void onPause(RealTask.AsyncTask task) {
    }

    default void onResume(RealTask.AsyncTask task) {
    }

    default void onPause(T key) {
    }

    default void onResume(T key) {
    }

    default RealTask.AsyncTask getTask(T key) {
        return null;
    }

    default RealTask.AsyncTask getRunningQueueTask(T key) {
        return null;
    }

    default RealTask.AsyncTask getReadyQueueTask(T key) {
        return null;
    }
}
