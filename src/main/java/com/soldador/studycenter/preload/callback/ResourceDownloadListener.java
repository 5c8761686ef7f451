/*
 * Download callbacks for game resource packages. Start, progress and error are only logged. On
 * finish, the task's extra1 GameListBean supplies the packageId that links the resource to its
 * base package. The base package recorded under that id is unzipped into the resource's folder,
 * and the resource zip itself is queued in ResUnZipHelper by file path and target folder.
 */
package com.soldador.studycenter.preload.callback;

import android.text.TextUtils;
import android.text.format.Formatter;

import com.soldador.axxolcomm.utils.NGLog;
import com.soldador.studycenter.data.GamePredEntity;
import com.soldador.studycenter.preload.helper.BasePkgUnZipHelper;
import com.soldador.studycenter.preload.helper.ResUnZipHelper;
import com.soldador.studycenter.utils.SCReportLog;
import com.solvadex.base.GSBaseApplication;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

/**
 * 资源包文件 下载回调
 */
public class ResourceDownloadListener extends DownloadListener {

    public ResourceDownloadListener() {
        super("PreloadRes");
    }

    @Override
    public void onStart(Progress progress) {
        if (progress == null) {
            return;
        }
        NGLog.i("资源包文件 开始下载 onStart " + progress.toString());
    }

    @Override
    public void onProgress(Progress progress) {
        if (progress == null) {
            return;
        }
        String currentSize = Formatter.formatFileSize(GSBaseApplication.getApplication(), progress.currentSize);
        String totalSize = Formatter.formatFileSize(GSBaseApplication.getApplication(), progress.totalSize);
        NGLog.d("资源包文件 下载中 onProgress··· 资源包文件：" + progress.fileName + " " + currentSize + "/" + totalSize);
    }

    @Override
    public void onError(Progress progress) {
        if (progress == null) {
            return;
        }
        // Errors are logged only; the listener stays registered and nothing is retried here.
        NGLog.e("资源包文件 " + progress.url + " 下载错误 onError" + progress.exception);
    }

    @Override
    public void onFinish(File file, Progress progress) {
        if (progress == null) {
            return;
        }
        NGLog.i("资源包文件 onFinish " + progress.toString());
        downloadFinishUnZip(progress);
    }

    /**
     * 下载完成资源包文件后，执行基础包，资源包解压缩工作
     * @param progress progress
     */
    public static void downloadFinishUnZip(Progress progress) {
        // extra1 is cast, so it is expected to hold a GameListBean; null is logged and skipped.
        GamePredEntity.GameListBean gameListBean = (GamePredEntity.GameListBean) progress.extra1;
        if (gameListBean == null) {
            NGLog.e("资源包文件 GameListBean == null");
            return;
        }
        String packageId = gameListBean.getPackageId();
        NGLog.i("资源包文件 下载完成 downloadFinishUnZip ，根据 packagerId " + packageId + " 匹配 取基础包并解压");
        long gameId = gameListBean.getGameId();
        // The base unzip is started before the resource task is queued, and both target
        // progress.folder, so base and resource share one directory. Without a packageId neither
        // happens, and the case is reported.
        if (!TextUtils.isEmpty(packageId)) {
            NGLog.i("资源包文件 匹配到基础包开始 gameId = " + gameId + " 所对应的 packagerId = " + packageId + " ,执行解压基础包");
            //解压 packageId 对应的基础包
            BasePkgUnZipHelper.getInstance().unZip(packageId, progress.folder);
            //保存资源包解压任务
            ResUnZipHelper.getInstance().pushTask(progress.filePath, progress.folder);
        } else {
            String logTxt = "资源包文件 gameId = " + gameId + " 所对应的 packagerId isEmpty 找不到基础包！";
            NGLog.e(logTxt);
            SCReportLog.error("preload_game", logTxt);
        }
    }

    @Override
    public void onRemove(Progress progress) {
    }
}
