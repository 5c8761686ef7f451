/*
 * Wraps one PostCard download so it can be started once on the service's dispatcher and then
 * steered by status changes. enqueue marks the task as executed and hands an inner AsyncTask to
 * the dispatcher. The AsyncTask builds a process chain, runs it, and reports the final status to
 * the callback through the service's Handler. cancel, pause, autoPause and reStart only write a
 * status string onto the shared PostCard, so they take effect only where the running chain checks
 * that status.
 */
package com.soldador.download;

import android.os.Handler;

import com.soldador.download.process.CacheStratefyInterceptor;
import com.soldador.download.process.FileManagerInterceptor;
import com.soldador.download.process.FileRemoveNameIntercetpor;
import com.soldador.download.tools.AXLogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class RealTask implements ITask {
    private final PostCard postCard;
    private final OkDownloadService downloadService;
    /**
     * Set once under the task's lock, so a second enqueue throws.
     */
    private boolean executed;
    /**
     * Recorded by cancel and returned by deepClear. FileManagerInterceptor reads it after the
     * chain returns to decide whether to delete an unfinished file.
     */
    private boolean isNeedDeletedFile;
    RealTask(OkDownloadService downloadService, PostCard postCard) {
        this.downloadService = downloadService;
        this.postCard = postCard;

    }

    @Override
    public PostCard postCard() {
        return postCard;
    }

    @Override
    public OkDownloadService downloadService() {
        return downloadService;
    }


    @Override
    public void enqueue(DownloadCallback callback) {
        synchronized (this) {
            // A task runs at most once, so calling enqueue again throws even after the first run
            // has finished.
            if (executed) throw new IllegalStateException("Already Executed");
            executed = true;
        }
        downloadService.dispatcher().enqueue(new AsyncTask(callback));
    }


    @Override
    public void cancel(boolean isNeedDeletedFile) {
        // This only flags the PostCard. The byte loop in ByteStreamSavedInterceptor sees "cancel"
        // after its next read and returns, and execute then reports onFailure.
        postCard.setDownloadStatus("cancel");
        this.isNeedDeletedFile = isNeedDeletedFile;
    }

    @Override
    public void pause() {
        postCard.setDownloadStatus("pause");
    }

    @Override
    public void autoPause() {
        postCard.setDownloadStatus("autoPause");
    }

    @Override
    public void reStart() {
        // The "redownoad" status makes execute post onResume before it runs the chain.
        postCard.setDownloadStatus("redownoad");
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public boolean deepClear() {
        return isNeedDeletedFile;
    }

    @Override
    public ITask clone() {
        return null;
    }
    private Handler getHandler() {
        return downloadService.handler();
    }
    final class AsyncTask extends DownloadRunnable {
        private final DownloadCallback downloadCallback;
        AsyncTask(DownloadCallback downloadCallback) {
            // The thread description is formatted with the download url.
            super("thread download url %s", postCard.getUrl());
            this.downloadCallback = downloadCallback;
        }

        PostCard postCard() {
            return postCard;
        }

        RealTask get() {
            return RealTask.this;
        }

        DownloadCallback callback() {
            return downloadCallback;
        }

        @Override
        protected void execute() {
            try {
                if (postCard.getDownloadStatus().equals("redownoad")) {
                    getHandler().post(() -> downloadCallback.onResume(postCard));
                }
                // This local shadows the field. Status is tested on the chain's result, while
                // every callback below receives the task's own PostCard.
                PostCard postCard = getPostCardWithInterceptorChain();
                // "over" is set either by ByteStreamSavedInterceptor (cache type 102) or by
                // CacheStratefyInterceptor (101), and onResponse receives that cache type.
                if (postCard.getDownloadStatus().equals("over")) {
                    getHandler().post(() -> {
                        try {
                            downloadCallback.onResponse(RealTask.this.postCard, RealTask.this.postCard.getCacheType());
                        }
                        catch (IOException e) {
                            // An IOException from onResponse is raised on the handler thread and
                            // is only printed there.
                            e.printStackTrace();
                        }
                    });
                }else if (postCard.getDownloadStatus().equals("cancel")) {
                    getHandler().post(() -> downloadCallback.onFailure(RealTask.this.postCard, new IOException("Cancel")));
                }else if (postCard.getDownloadStatus().equals("error")) {
                    AXLogUtils.e("realTask", RealTask.this.postCard.getUrl() + ",fileName:" + RealTask.this.postCard.getFileName() + " 下载失败:" + RealTask.this.postCard.getErroeException().toString());
                    getHandler().post(() -> downloadCallback.onFailure(RealTask.this.postCard, RealTask.this.postCard.getErroeException()));
                }else if (postCard.getDownloadStatus().equals("pause")) {
                    getHandler().post(() -> downloadCallback.onPause(RealTask.this.postCard));
                }else if(postCard.getDownloadStatus().equals("autoPause")){
                    // An auto-pause is reported to the callback as onWait, not onPause.
                    getHandler().post(() -> downloadCallback.onWait(RealTask.this.postCard));
                }

            } catch (IOException e) { } finally {
                // This runs in finally, so the dispatcher is told the task is finished even when
                // the chain throws or ends in a status with no callback.
                downloadService.dispatcher().finished(this);
            }
        }
        private PostCard getPostCardWithInterceptorChain() throws IOException {
            // The order is: service interceptors, then naming and directory setup, then the cache
            // check, then optional renaming, then the byte stream, then network interceptors.
            // ByteStreamSavedInterceptor never calls proceed, so if it is the byte-stream step,
            // the network interceptors after it are not reached.
            List<Process> interceptors = new ArrayList<>();
            interceptors.addAll(downloadService.interceptors());
            interceptors.add(new FileManagerInterceptor());
            interceptors.add(new CacheStratefyInterceptor());
            if(downloadService.supportFilerename)
            interceptors.add(new FileRemoveNameIntercetpor());
            interceptors.add(downloadService.netByteStreamInterceptor);
            interceptors.addAll(downloadService.networkInterceptors());
            // Index 0 starts the chain at the first interceptor in the list.
            Process.Chain chain = new RealProcessDispatcher(interceptors, RealTask.this, 0, postCard, downloadCallback);
            return chain.proceed(postCard);
        }

    }



}
