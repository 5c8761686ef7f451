// Stand-in for OkServer 2.x (com.lzy.net:okserver, not served by the registry): the registry of
// download tasks by tag, their default folder and their thread pool.
package com.lzy.okserver;

import android.os.Environment;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.utils.IOUtils;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.download.DownloadThreadPool;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OkDownload {
    private String folder;
    private final DownloadThreadPool threadPool = new DownloadThreadPool();
    private final Map<String, DownloadTask> taskMap = new ConcurrentHashMap<>();

    private static class Holder {
        private static final OkDownload INSTANCE = new OkDownload();
    }

    public static OkDownload getInstance() {
        return Holder.INSTANCE;
    }

    /** The task for the tag, made for this request when none exists yet. */
    public static DownloadTask request(String tag, Request<java.io.File, ? extends Request> request) {
        Map<String, DownloadTask> tasks = getInstance().taskMap;
        DownloadTask task = tasks.get(tag);
        if (task == null) {
            task = new DownloadTask(tag, request);
            tasks.put(tag, task);
        }
        return task;
    }

    /** The task for a saved progress (see com.lzy.okgo.db.DownloadManager), made when none exists. */
    public static DownloadTask restore(Progress progress) {
        Map<String, DownloadTask> tasks = getInstance().taskMap;
        DownloadTask task = tasks.get(progress.tag);
        if (task == null) {
            if (progress.request == null) progress.request = new GetRequest<File>(progress.url).tag(progress.tag);
            task = new DownloadTask(progress);
            tasks.put(progress.tag, task);
        }
        return task;
    }

    public DownloadTask getTask(String tag) {
        return tag == null ? null : taskMap.get(tag);
    }

    public DownloadTask removeTask(String tag) {
        return tag == null ? null : taskMap.remove(tag);
    }

    /** Folder of tasks made after this call. */
    public OkDownload setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public String getFolder() {
        if (folder == null) {
            folder = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator;
            IOUtils.createFolder(new File(folder));
        }
        return folder;
    }

    public DownloadThreadPool getThreadPool() {
        return threadPool;
    }
}
