/*
 * Android bound service that preloads files through an OkDownloadService the caller passes in.
 * Clients bind to reach the service through its binder. They then call download to queue a URL
 * whose outcome is only logged, or cancelAll to cancel every waiting and running task on that
 * service's dispatcher. The service keeps no download state of its own, because the
 * OkDownloadService passed in owns the queue.
 */
package com.soldador.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.soldador.download.tools.AXLogUtils;

import java.io.IOException;

public class DownLoadService extends Service {
    private DownloadBinder myBinder = new DownloadBinder();
    private static final String TAG = "DonwLoadService";

    @Override
    public void onCreate() {
        Log.v(TAG, "onCreate()");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, "onStartCommand()");
        // START_STICKY asks the system to recreate the service after it is killed; no intent work
        // is done here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(TAG, "onBind()");
        return myBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.v(TAG, "onUnbind()");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.v(TAG, "onRebind()");
        super.onRebind(intent);
    }

    private void requestPreload() {

    }

    private OkDownloadService preLoadDownloadBuild() {
        return null;
    }

    public void download(OkDownloadService okDownloadService, String url) {
        // Each call builds a fresh PostCard, and newTask stamps it with that service's root path.
        // A PreLoadDispatcher may silently drop the task if an equal one is already queued or
        // running.
        okDownloadService.newTask(new PostCard(url)).enqueue(new DownloadCallback() {
            @Override
            public void onFailure(PostCard postCard, IOException e) {
                AXLogUtils.d("predownload", "下载失败 onFailure :" + e.getMessage() + " ,url:" + postCard.getUrl());
            }

            @Override
            public void onResponse(PostCard postCard, int code) throws IOException {
                // 101: served from local cache
                AXLogUtils.d("predownload", "下载成功 :" + postCard.getRootPath() + "/" + postCard.getFileName() + " ,iscache:" + (code == 101));
            }

            @Override
            public void onProcess(PostCard postCard) {
            }
        });
    }

    public void cancelAll(OkDownloadService okDownloadService) {
        okDownloadService.dispatcher.cancelAll();
        AXLogUtils.d("predownload", "cancelAll:" + okDownloadService + ",dispatch:" + okDownloadService.dispatcher);
    }

    /**
     * Local binder: handing out the service instance directly works only for clients in the same
     * process.
     */
    public class DownloadBinder extends Binder {
        public DownLoadService getService() {
            return DownLoadService.this;
        }
    }
}
