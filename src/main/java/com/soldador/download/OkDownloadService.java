/*
 * Holds the shared download configuration and creates tasks from it. A Builder collects the HTTP
 * client, root path, rename support, completion listener, dispatcher, clear flag and interceptor
 * lists. The constructor copies these and fills gaps with defaults. newTask stamps the current
 * root path onto the PostCard and wraps it in a RealTask bound to this service, which can then
 * read the client, interceptors, dispatcher and main-thread handler from here.
 */
package com.soldador.download;

import android.os.Handler;
import android.os.Looper;

import com.soldador.download.process.ByteStreamSavedInterceptor;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class OkDownloadService implements ITask.Factory {
    private OkHttpClient okHttpClient;
    String defaultRootPath;
    boolean supportFilerename;
    IDownload iDownload;
    private Handler handler;
    Dispatcher dispatcher;
    private boolean deepClear;

    /**
     * The constructor replaces this list with the builder's own list. Because of that, later
     * addInterceptor calls on the same builder still show up here.
     */
    List<Process> interceptors = new ArrayList<>();
    List<Process> networkInterceptors;
    Process netByteStreamInterceptor;

    private OkDownloadService() {
    }

    public OkDownloadService(Builder builder) {
        this.networkInterceptors = builder.networkInterceptors;
        this.interceptors = builder.interceptors;
        this.defaultRootPath = builder.defaultRootPath;
        this.supportFilerename = builder.supportFilerename;
        this.iDownload = builder.iDownload;
        this.dispatcher = builder.dispatcher;
        this.deepClear = builder.deepClear;
        this.okHttpClient = builder.okHttpClient;
        // The byte-stream step is always set, falling back to ByteStreamSavedInterceptor when the
        // builder gave none.
        if (builder.netByteStreamInterceptor == null) {
            this.netByteStreamInterceptor = new ByteStreamSavedInterceptor();
        } else {
            this.netByteStreamInterceptor = builder.netByteStreamInterceptor;
        }
        // The client is chosen in this order: the builder's client, then OkGo's shared client,
        // then a new default OkHttpClient.
        if (this.okHttpClient == null) {
            //可以传进来
            this.okHttpClient = OkGo.getInstance().getOkHttpClient();
            if (this.okHttpClient == null) {
                this.okHttpClient = new OkHttpClient.Builder().build();
            }
        }
        //可以传进来
        if (this.dispatcher == null) {
            // The default dispatcher skips tasks whose URL, root path and directory match a queued
            // one, unless renaming is supported. It needs this service to read that flag and the
            // completion listener.
            this.dispatcher = new PreLoadDispatcher(this);
        }
        // The dispatcher posts begin and onWait callbacks through this handler, so they run on the
        // main thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public boolean deepClear() {
        return deepClear;
    }

    public Dispatcher dispatcher() {
        return this.dispatcher;
    }

    public IDownload downloadCallbck() {
        return this.iDownload;
    }

    public boolean isSupportFilerename() {
        return this.supportFilerename;
    }

    public Process netByteStreamInterceptor() {
        return this.netByteStreamInterceptor;
    }

    public List<Process> interceptors() {
        return interceptors;
    }

    public List<Process> networkInterceptors() {
        return networkInterceptors;
    }

    public OkHttpClient okHttpClient() {
        return okHttpClient;
    }

    public Handler handler() {
        return handler;
    }

    public String rootPath() {
        return defaultRootPath;
    }

    /**
     * Affects only tasks created afterwards, since newTask copies the path into each PostCard when
     * the task is made.
     */
    public void resetRootPath(String path) {
        this.defaultRootPath = path;
    }


    @Override
    public ITask newTask(PostCard request) {
        // Overwrites any root path already set on the request.
        request.setRootPath(rootPath());
        return new RealTask(this, request);
    }

    /**
     * Fluent builder whose setters return this so calls can chain. Each build shares the builder's
     * interceptor lists with the new service rather than copying them.
     */
    public static final class Builder {
        private OkHttpClient okHttpClient;
        private String defaultRootPath;
        private boolean supportFilerename;
        private IDownload iDownload;
        private Dispatcher dispatcher;
        private boolean deepClear;

        private final List<Process> interceptors = new ArrayList<>();
        private final List<Process> networkInterceptors = new ArrayList<>();
        private Process netByteStreamInterceptor;

        public Builder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public Builder setDispatcher(Dispatcher dispatcher) {
            this.dispatcher = dispatcher;
            return this;
        }

        public Builder setDownloadCallback(IDownload iDownload) {
            this.iDownload = iDownload;
            return this;
        }

        public Builder setSupportFilerename(boolean supportFilerename) {
            this.supportFilerename = supportFilerename;
            return this;
        }

        public Builder setDefaultRootPath(String defaultRootPath) {
            this.defaultRootPath = defaultRootPath;
            return this;
        }

        public List<Process> interceptors() {
            return interceptors;
        }

        public Builder addInterceptor(Process interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder deepClear(boolean deepClear) {
            this.deepClear = deepClear;
            return this;
        }

        public List<Process> networkInterceptors() {
            return networkInterceptors;
        }

        public Builder addNetworkInterceptor(Process interceptor) {
            networkInterceptors.add(interceptor);
            return this;
        }

        public Builder netByteStreamInterceptor(Process interceptor) {
            netByteStreamInterceptor = interceptor;
            return this;
        }

        public OkDownloadService build() {
            return new OkDownloadService(this);
        }

    }
}
