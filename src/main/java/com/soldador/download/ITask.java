/*
 * Contract for one download task: queue it with a callback, cancel, pause or restart it, and
 * create tasks through Factory.
 */
package com.soldador.download;

public interface ITask extends Cloneable {


    void enqueue(DownloadCallback callback);

    boolean isExecuted();

    void cancel(boolean deepClear);

    boolean deepClear();

    void pause();

    void reStart();

    void autoPause();

    OkDownloadService downloadService();

    PostCard postCard();

    ITask clone();

    interface Factory {
        ITask newTask(PostCard request);
    }
}
