// Stand-in for OkServer 2.x (com.lzy.net:okserver, not served by the registry): one download. It
// runs on OkDownload's pool, resumes from progress.currentSize with an HTTP Range request, writes
// progress.filePath and tells its listeners on the main thread. A saved task (save()) keeps its
// progress in com.lzy.okgo.db.DownloadManager.
package com.lzy.okserver.download;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.utils.HttpUtils;
import com.lzy.okgo.utils.IOUtils;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.ResponseBody;

public class DownloadTask {
    public Progress progress;

    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    /** Each start or pause begins a new run; a worker of an older run stops and reports nothing. */
    private volatile int runId;
    private volatile Call call;
    private PriorityRunnable pending;

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.folder = OkDownload.getInstance().getFolder();
        progress.url = request.getBaseUrl();
        progress.status = Progress.NONE;
        progress.request = request;
    }

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    /** A waiting task with a higher priority starts first. */
    public DownloadTask priority(int priority) {
        progress.priority = priority;
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    /** Keeps the task's progress in DownloadManager from now on. */
    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    /** A listener replaces an earlier one with the same tag. */
    public DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.tag, listener);
            }
        }
        return this;
    }

    public void unRegister(DownloadListener listener) {
        if (listener == null) return;
        synchronized (listeners) {
            if (listeners.get(listener.tag) == listener) listeners.remove(listener.tag);
        }
    }

    public void unRegister(String tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    /** Queues the download, unless it is already waiting or running; a finished one reports onFinish. */
    public void start() {
        final int id;
        synchronized (this) {
            if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) return;
            if (progress.status == Progress.FINISH && progress.filePath != null && new File(progress.filePath).isFile()) {
                final File file = new File(progress.filePath);
                post(listener -> listener.onFinish(file, progress));
                return;
            }
            if (progress.status == Progress.FINISH) resetProgress();
            progress.status = Progress.WAITING;
            progress.exception = null;
            id = ++runId;
            pending = new PriorityRunnable(progress.priority, () -> download(id));
        }
        DownloadManager.getInstance().update(progress);
        post(listener -> listener.onStart(progress));
        OkDownload.getInstance().getThreadPool().getExecutor().execute(pending);
    }

    /** Drops the downloaded part and starts from the beginning. */
    public void restart() {
        pause();
        synchronized (this) {
            if (progress.filePath != null) IOUtils.delFileOrFolder(new File(progress.filePath));
            resetProgress();
            progress.status = Progress.NONE;
        }
        DownloadManager.getInstance().update(progress);
        start();
    }

    /** Stops a waiting or running download; start() resumes it where it stopped. */
    public void pause() {
        Call running;
        synchronized (this) {
            if (pending != null) OkDownload.getInstance().getThreadPool().getExecutor().remove(pending);
            pending = null;
            runId++;
            running = call;
            call = null;
            if (progress.status != Progress.WAITING && progress.status != Progress.LOADING) return;
            progress.status = Progress.PAUSE;
            progress.speed = 0;
        }
        if (running != null) running.cancel();
        DownloadManager.getInstance().update(progress);
        post(listener -> listener.onProgress(progress));
    }

    public DownloadTask remove() {
        return remove(false);
    }

    /** Stops the task and forgets it, with its file when isDeleteFile. */
    public DownloadTask remove(boolean isDeleteFile) {
        pause();
        if (isDeleteFile && progress.filePath != null) IOUtils.delFileOrFolder(new File(progress.filePath));
        DownloadManager.getInstance().delete(progress.tag);
        DownloadTask task = OkDownload.getInstance().removeTask(progress.tag);
        post(listener -> listener.onRemove(progress));
        HttpUtils.runOnUiThread(() -> {
            synchronized (listeners) {
                listeners.clear();
            }
        });
        return task;
    }

    private void resetProgress() {
        progress.currentSize = 0;
        progress.fraction = 0;
        progress.speed = 0;
        progress.totalSize = -1;
    }

    private void download(int id) {
        long start = progress.currentSize;
        File file = progress.filePath == null ? null : new File(progress.filePath);
        if (start > 0 && (file == null || !file.isFile())) {
            fail(id, new IOException("breakpoint file does not exist!"));
            return;
        }
        if (file != null && file.isFile() && file.length() != start) {
            start = 0;
            resetProgress();
        }
        Call newCall;
        synchronized (this) {
            if (id != runId) return;
            try {
                okhttp3.Request request = progress.request.buildRequest().newBuilder()
                        .header("Range", "bytes=" + start + "-").build();
                newCall = progress.request.getClient().newCall(request);
            } catch (Throwable e) {
                newCall = null;
                progress.exception = e;
            }
            call = newCall;
            if (newCall != null) progress.status = Progress.LOADING;
        }
        if (newCall == null) {
            fail(id, progress.exception);
            return;
        }
        try (okhttp3.Response response = newCall.execute()) {
            int code = response.code();
            ResponseBody body = response.body();
            if ((code != 200 && code != 206) || body == null) {
                throw new IOException("HTTP " + code + " " + response.message());
            }
            if (code == 200 && start > 0) {
                // The server sent the whole file, not the rest of it.
                start = 0;
                resetProgress();
            }
            if (progress.fileName == null) progress.fileName = HttpUtils.getNetFileName(response, progress.url);
            if (file == null || start == 0) {
                File folder = new File(progress.folder);
                IOUtils.createFolder(folder);
                file = new File(folder, progress.fileName);
                IOUtils.delFileOrFolder(file);
                progress.filePath = file.getAbsolutePath();
            }
            long length = body.contentLength();
            progress.totalSize = length < 0 ? -1 : start + length;
            DownloadManager.getInstance().update(progress);
            try (InputStream in = body.byteStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.seek(start);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (id != runId) return;
                    out.write(buffer, 0, len);
                    Progress.changeProgress(progress, len, p -> {
                        DownloadManager.getInstance().update(p);
                        post(listener -> listener.onProgress(p));
                    });
                }
            }
        } catch (Throwable e) {
            fail(id, e);
            return;
        }
        final File done = file;
        synchronized (this) {
            if (id != runId) return;
            call = null;
            pending = null;
            progress.status = Progress.FINISH;
            progress.fraction = 1;
            progress.speed = 0;
            if (progress.totalSize < 0) progress.totalSize = progress.currentSize;
        }
        DownloadManager.getInstance().update(progress);
        post(listener -> listener.onProgress(progress));
        post(listener -> listener.onFinish(done, progress));
    }

    private void fail(int id, Throwable e) {
        synchronized (this) {
            // A paused or removed task's call fails too; that is not an error.
            if (id != runId) return;
            call = null;
            pending = null;
            progress.status = Progress.ERROR;
            progress.speed = 0;
            progress.exception = e;
        }
        DownloadManager.getInstance().update(progress);
        post(listener -> listener.onError(progress));
    }

    private interface ListenerAction {
        void call(DownloadListener listener);
    }

    /** Runs the action on the main thread for each listener registered at that moment. */
    private void post(ListenerAction action) {
        HttpUtils.runOnUiThread(() -> {
            List<DownloadListener> current;
            synchronized (listeners) {
                current = new ArrayList<>(listeners.values());
            }
            for (DownloadListener listener : current) action.call(listener);
        });
    }

    private static class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
        private final int priority;
        private final Runnable runnable;

        PriorityRunnable(int priority, Runnable runnable) {
            this.priority = priority;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            runnable.run();
        }

        @Override
        public int compareTo(PriorityRunnable other) {
            return Integer.compare(other.priority, priority);
        }
    }
}
