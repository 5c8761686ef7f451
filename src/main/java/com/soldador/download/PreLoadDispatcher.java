/*
 * Dispatcher that drops a task when one with the same URL, root path and second directory is
 * already running or waiting, unless the service supports renaming files. Tasks it accepts go
 * through the base dispatcher's running-slot limit.
 */
package com.soldador.download;

import java.util.Deque;
import java.util.concurrent.ExecutorService;

public class PreLoadDispatcher extends Dispatcher<Object> {

    public PreLoadDispatcher(OkDownloadService okDownloadService, ExecutorService executorService) {
        super(okDownloadService, executorService);
    }

    public PreLoadDispatcher(OkDownloadService downLoadService) {
        super(downLoadService);
    }

    @Override
    public synchronized void enqueue(RealTask.AsyncTask call) {
        if (!downLoadService.isSupportFilerename()) {
            if (hasExist(runningAsyncTasks, call)) {
                return;
            }
            if (hasExist(readyAsyncTasks, call)) {
                return;
            }

        }
        super.enqueue(call);
    }

    /**
     * Linear scan of one queue; a match needs the URL, root path and second directory all to be
     * equal.
     */
    boolean hasExist(Deque<RealTask.AsyncTask> calls, RealTask.AsyncTask call) {
        for (RealTask.AsyncTask task : calls) {
            if (task.postCard().getUrl().equals(call.postCard().getUrl()) &&
                    task.postCard().getRootPath().equals(call.postCard().getRootPath()) &&
                    task.postCard().getSecondDirectory().equals(call.postCard().getSecondDirectory())) {
                return true;
            }
        }
        return false;
    }
}
