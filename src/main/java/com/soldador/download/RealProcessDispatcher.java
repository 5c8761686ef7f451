/*
 * Chain that walks an interceptor list by index. Each proceed builds the next link at index plus
 * one with the given PostCard and hands it to the interceptor at the current index. Interceptors
 * therefore run in list order, and the last one must return without calling proceed.
 */
package com.soldador.download;

import java.io.IOException;
import java.util.List;

public final class RealProcessDispatcher implements Process.Chain {
    private final List<Process> interceptors;
    private final ITask task;
    private final PostCard postCard;
    private final DownloadCallback callback;
    private final int index;

    public RealProcessDispatcher(List<Process> interceptors, ITask task, int index, PostCard postCard, DownloadCallback callback) {
        this.interceptors = interceptors;
        this.index = index;
        this.task = task;
        this.postCard = postCard;
        this.callback = callback;
    }

    @Override
    public PostCard postCard() {
        return this.postCard;
    }

    @Override
    public PostCard proceed(PostCard postCard) throws IOException {

        // Proceeding past the end of the list is an error: with two interceptors, a proceed at
        // index 2 throws AssertionError.
        if (this.index >= this.interceptors.size()) {
            throw new AssertionError();
        } else {
            Process.Chain next = new RealProcessDispatcher(this.interceptors, this.task, this.index + 1, postCard, this.callback);
            Process interceptor = this.interceptors.get(this.index);
            return interceptor.intercept(next);
        }
    }

    @Override
    public ITask task() {
        return this.task;
    }

    @Override
    public OkDownloadService service() {
        return this.task.downloadService();
    }

    @Override
    public DownloadCallback callback() {
        return this.callback;
    }
}
