// Stand-in for OkGo 3.x (com.lzy.net:okgo): the state of one transfer (a download task or a file
// fetched through FileConvert). Saved download tasks are kept by com.lzy.okgo.db.DownloadManager.
package com.lzy.okgo.model;

import android.os.SystemClock;

import com.lzy.okgo.request.base.Request;

import java.io.Serializable;

public class Progress implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    /** Listeners hear about a running transfer at most this often. */
    private static final long REFRESH_MILLIS = 300;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    /** Bytes per second over the last refresh interval. */
    public transient long speed;
    public int status = NONE;
    public int priority;
    public long date = System.currentTimeMillis();
    public transient Request<?, ? extends Request> request;
    public Serializable extra1;
    public transient Throwable exception;

    private transient long lastRefreshTime;
    private transient long bytesSinceRefresh;

    public interface Action {
        void call(Progress progress);
    }

    /**
     * Adds writeSize bytes to the progress and calls action when the refresh interval has passed
     * or the transfer is complete.
     */
    public static Progress changeProgress(Progress progress, long writeSize, Action action) {
        progress.currentSize += writeSize;
        progress.bytesSinceRefresh += writeSize;
        long now = SystemClock.elapsedRealtime();
        boolean done = progress.totalSize > 0 && progress.currentSize >= progress.totalSize;
        if (now - progress.lastRefreshTime >= REFRESH_MILLIS || done) {
            long interval = Math.max(now - progress.lastRefreshTime, 1);
            progress.speed = progress.bytesSinceRefresh * 1000 / interval;
            progress.bytesSinceRefresh = 0;
            progress.lastRefreshTime = now;
            progress.fraction = progress.totalSize > 0 ? progress.currentSize * 1f / progress.totalSize : 0;
            if (action != null) action.call(progress);
        }
        return progress;
    }

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", url=" + url + ", filePath=" + filePath + ", fraction=" + fraction
                + ", totalSize=" + totalSize + ", currentSize=" + currentSize + ", status=" + status
                + ", priority=" + priority + ", folder=" + folder + ", fileName=" + fileName + "}";
    }
}
