// Stand-in for OkServer 2.x (com.lzy.net:okserver): the pool download tasks run on; waiting tasks
// start by priority, highest first.
package com.lzy.okserver.download;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadThreadPool {
    private static final int DEFAULT_SIZE = 3;

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(DEFAULT_SIZE, DEFAULT_SIZE,
            60, TimeUnit.SECONDS, new PriorityBlockingQueue<>());

    public DownloadThreadPool() {
        executor.allowCoreThreadTimeOut(true);
    }

    /** How many downloads run at the same time. */
    public void setCorePoolSize(int size) {
        if (size <= 0) return;
        if (size > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(size);
            executor.setCorePoolSize(size);
        } else {
            executor.setCorePoolSize(size);
            executor.setMaximumPoolSize(size);
        }
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }
}
