package com.soldador.download;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

/**
 * This queues download tasks. At most maxRequests tasks run at once on the executor, and the rest
 * wait in readyAsyncTasks in arrival order.
 */
public class Dispatcher<T> implements IDispatcher<T> {

    // Running asynchronous tasks.
    protected final Deque<RealTask.AsyncTask> runningAsyncTasks = new ArrayDeque<>();
    /**
     * Tasks waiting for a free slot. Paused tasks are also put back here by finished().
     */
    protected final Deque<RealTask.AsyncTask> readyAsyncTasks = new ArrayDeque<>();
    protected OkDownloadService downLoadService;
    protected int maxRequests = 5;
    /**
     * This is only read here. downloadCompleted fires only while it is zero.
     */
    protected volatile int runningTaskCount = 0;

    /**
     * Executes calls. Created lazily.
     */
    protected ExecutorService executorService;

    public Dispatcher() {
    }

    public Dispatcher(OkDownloadService okDownloadService) {
        this.downLoadService = okDownloadService;
    }

    public Dispatcher(OkDownloadService okDownloadService, ExecutorService executorService) {
        this.downLoadService = okDownloadService;
        this.executorService = executorService;
    }

    public synchronized ExecutorService executorService() {
        if (executorService == null) {
            // There are no core threads and a hand-off queue, so each execute gets a thread at
            // once. Idle threads end after 60 s, so maxRequests is the only cap.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), Util.threadFactory("OkHttp Dispatcher", false));
        }
        return executorService;
    }

    /**
     * 最大同时请求量
     */
    public synchronized void setMaxRequests(int maxRequests) {
        // Raising the limit promotes waiting tasks at once.
        if (maxRequests < 1) {
            throw new IllegalArgumentException("max < 1: " + maxRequests);
        }
        this.maxRequests = maxRequests;
        promoteCalls();
    }

    public synchronized int getMaxRequests() {
        return maxRequests;
    }

    @Override
    public synchronized void enqueue(RealTask.AsyncTask call) {
        // If a slot is free, the task is marked "download" and started now. Otherwise it is marked
        // "wait".
        if (runningAsyncTasks.size() < maxRequests) {
            addRunningList(call);
            executorService().execute(call);
        } else {
            addReadyList(call);
        }
    }

    /**
     * Moves ready tasks accepted by {@link #enqueueStandard} to runningAsyncTasks and starts them,
     * until maxRequests tasks are running.
     */
    protected void promoteCalls() {
        // This method takes no lock itself, so callers must hold the dispatcher's monitor.
        if (runningAsyncTasks.size() >= maxRequests) {
            return; // Already running max capacity.
        }
        if (readyAsyncTasks.isEmpty()) {
            return; // No ready calls to promote.
        }

        for (Iterator<RealTask.AsyncTask> i = readyAsyncTasks.iterator(); i.hasNext(); ) {
            RealTask.AsyncTask call = i.next();
            // Rejected tasks stay in the ready queue for a later pass.
            if (!enqueueStandard(call)) {
                continue;
            }
            i.remove();
            addRunningList(call);
            executorService().execute(call);
            if (runningAsyncTasks.size() >= maxRequests) {
                break; // Reached max capacity.
            }
        }
    }

    /**
     * Whether a ready task may be promoted to the running queue. A paused task waits until its
     * status changes.
     */
    protected boolean enqueueStandard(RealTask.AsyncTask call) {
        return !call.postCard().getDownloadStatus().equals("pause");
    }

    /**
     * Cancel all calls with url
     */
    public synchronized void cancel(String url) {
        // Both queues are scanned, so waiting and running tasks with this url are all cancelled,
        // using the service's deepClear setting.
        for (RealTask.AsyncTask task : readyAsyncTasks) {
            if (task.get().postCard().getUrl().equals(url)) {
                task.get().cancel(downLoadService.deepClear());
            }
        }
        for (RealTask.AsyncTask task : runningAsyncTasks) {
            if (task.get().postCard().getUrl().equals(url)) {
                task.get().cancel(downLoadService.deepClear());
            }
        }
    }

    /**
     * Cancel all calls.
     */
    public synchronized void cancelAll() {
        for (RealTask.AsyncTask task : readyAsyncTasks) {
            task.get().cancel(downLoadService.deepClear());
        }
        for (RealTask.AsyncTask task : runningAsyncTasks) {
            task.get().cancel(downLoadService.deepClear());
        }
    }

    /**
     * Only for tasks taken from the running queue. Any other task throws AssertionError.
     */
    void finished(RealTask.AsyncTask call) {
        finished(runningAsyncTasks, call, true);
    }

    /**
     * Removes a finished task; paused tasks go back to the ready queue.
     */
    private void finished(Deque<RealTask.AsyncTask> calls, RealTask.AsyncTask call,
                          boolean promoteCalls) {
        synchronized (this) {
            if (!calls.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
            if (promoteCalls) {
                // Paused tasks go to the tail of the ready queue. enqueueStandard keeps a paused
                // task there until its status changes; an auto-paused one may be restarted below
                // at once if a slot is free.
                if (call.postCard().getDownloadStatus().equals("pause") || call.postCard().getDownloadStatus().equals("autoPause")) {
                    readyAsyncTasks.addLast(call);
                }
                promoteCalls();
                // This fires only when both queues are empty, runningTaskCount is zero and a
                // callback was set.
                if (queuedCallsCount() == 0 && runningCallsCount() == 0 && runningTaskCount == 0 && downLoadService.downloadCallbck() != null) {
                    downLoadService.downloadCallbck().downloadCompleted();
                }
            }

        }
    }

    /**
     * Returns the number of tasks waiting to run.
     */
    public synchronized int queuedCallsCount() {
        return readyAsyncTasks.size();
    }

    /**
     * Returns the number of running tasks.
     */
    public synchronized int runningCallsCount() {
        return runningAsyncTasks.size();
    }

    protected void addRunningList(RealTask.AsyncTask task) {
        // The status is set before the task is queued. begin and onWait are posted to the service
        // handler's main looper, not run on the caller's thread.
        task.postCard().setDownloadStatus("download");
        runningAsyncTasks.add(task);
        task.get().downloadService().handler().post(() -> task.callback().begin(task.postCard()));
    }

    protected void addReadyList(RealTask.AsyncTask task) {
        task.postCard().setDownloadStatus("wait");
        readyAsyncTasks.add(task);
        task.get().downloadService().handler().post(() -> task.callback().onWait(task.postCard()));

    }
}
