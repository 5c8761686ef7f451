/*
 * Download callbacks for base packages. Start and progress are only logged. On error, a lost
 * breakpoint file restarts the same task with this listener re-registered, and any other error
 * detaches it. On finish, the package id comes from the task's extra1 bean, and the downloaded
 * path is recorded in BasePkgUnZipHelper under that id. The listener is then detached and the
 * resource scheduler is asked to download all resources, so the base path is recorded before that
 * request.
 */
package com.soldador.studycenter.preload.callback;

import android.text.format.Formatter;

import com.soldador.axxolcomm.utils.NGLog;
import com.soldador.studycenter.data.GamePredEntity;
import com.soldador.studycenter.preload.helper.BasePkgUnZipHelper;
import com.soldador.studycenter.preload.helper.PreloadCacheHelper;
import com.soldador.studycenter.preload.net.GameResPreLoadScheduler;
import com.soldador.studycenter.utils.SCReportLog;
import com.solvadex.base.GSBaseApplication;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;
import java.io.Serializable;

/**
 *  基础包 下载回调
 */
public class BasePackagerDownloadListener extends DownloadListener {

    public BasePackagerDownloadListener() {
        // The tag handed to the superclass identifies this listener kind when it is registered on
        // or removed from a task.
        super("PreloadBase");
    }

    @Override
    public void onStart(Progress progress) {
        if (progress == null) {
            return;
        }
        NGLog.i("基础包文件 开始下载 onStart" + progress.toString());
    }

    @Override
    public void onProgress(Progress progress) {
        if (progress == null) {
            return;
        }
        String currentSize = Formatter.formatFileSize(GSBaseApplication.getApplication(), progress.currentSize);
        String totalSize = Formatter.formatFileSize(GSBaseApplication.getApplication(), progress.totalSize);
        NGLog.d("onStart progress···基础包文件：" + progress.fileName + " " + currentSize + "/" + totalSize);
    }

    @Override
    public void onError(Progress progress) {
        if (progress == null) {
            return;
        }
        try {
            // The message is matched exactly. On a match the task restarts with this listener
            // attached; any other error only removes this listener, so the task stops reporting to
            // it.
            if ("breakpoint file does not exist!".equals(progress.exception.getMessage())) {
                NGLog.w("基础包文件 下载错误，onError breakpoint file does not exist! 重新下载");
                OkDownload.getInstance().getTask(progress.tag).register(this).restart();
            } else {
                NGLog.e("基础包文件 下载错误，onError " + progress.exception);
                OkDownload.getInstance().getTask(progress.tag).unRegister(BasePackagerDownloadListener.this);
            }
        } catch (Throwable e) {
            // Any throwable while handling the error, such as progress.exception being null, still
            // detaches the listener and reports the throwable.
            OkDownload.getInstance().getTask(progress.tag).unRegister(BasePackagerDownloadListener.this);
            SCReportLog.error("preload_game", "BasePackagerDownloadListener.java onError() exception:" + e);
        }
    }

    /**
     * 下载完成
     */
    @Override
    public void onFinish(File file, Progress progress) {
        if (progress == null) {
            NGLog.w("基础包文件 onFinish progress== null");
            return;
        }

        NGLog.i("基础包文件 下载 完成 onFinish " + progress);
        // When extra1 is not a BasePackageListBean this is an empty string, and it is still pushed
        // as a key below.
        String packageId = getBasePackageId(progress.extra1);
        NGLog.d("基础包 缓存 pushTask() packageId " + packageId + " 路径：" + progress.filePath);
        //根据packageId 记录基础包文件路径
        BasePkgUnZipHelper.getInstance().pushTask(packageId, progress.filePath);
        //清除 基础包下载回调监听
        PreloadCacheHelper.clearDownloadListener(progress, this);
        // Runs after the path is pushed, so resource downloads started from here can find this
        // base package by id.
        GameResPreLoadScheduler.getInstance().downloadAllRes();
    }

    /**
     * Returns the bean's packageId, or logs and returns an empty string for any other value; null
     * also lands here, because instanceof is false for null.
     */
    public static String getBasePackageId(Serializable serializable) {
        if (serializable instanceof GamePredEntity.BasePackageListBean) {
            GamePredEntity.BasePackageListBean basePackageListBean = (GamePredEntity.BasePackageListBean) serializable;
            return basePackageListBean.getPackageId();
        }
        NGLog.e("基础包 BasePackageListBean  == null 不执行基础包存储压栈");
        return "";
    }

    @Override
    public void onRemove(Progress progress) {
    }
}
