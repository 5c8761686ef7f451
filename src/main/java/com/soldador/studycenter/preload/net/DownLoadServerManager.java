/*
 * Drives the OkDownload downloads of base packages and resource packages, and keeps a list of
 * registered IDownLoadScheuder instances that can be stopped together. executeDownload looks up
 * the saved Progress for a tag built from the URL. A finished base package is pushed to
 * BasePkgUnZipHelper and then triggers GameResPreLoadScheduler.downloadAllRes, while a finished
 * resource package is unzipped at once. A partly done download is restored and resumed, and a
 * stale record is removed before a fresh request is saved and started. Errors inside the two
 * package methods are reported through SCReportLog, not thrown.
 */
package com.soldador.studycenter.preload.net;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.soldador.axxolcomm.utils.NGLog;
import com.soldador.studycenter.data.GamePredEntity;
import com.soldador.studycenter.preload.IDownLoadScheuder;
import com.soldador.studycenter.preload.callback.BasePackagerDownloadListener;
import com.soldador.studycenter.preload.callback.ResourceDownloadListener;
import com.soldador.studycenter.preload.helper.BasePkgUnZipHelper;
import com.soldador.studycenter.preload.helper.PreloadCacheHelper;
import com.soldador.studycenter.utils.SCReportLog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 资源后台下载 下载完成才进行解压  -> 小讲
 */
public class DownLoadServerManager {

    public static final String REQ_TAG_PREFIX = "preloadGameDownload";
    /**
     * Holds each scheduler at most once, in the order first started.
     */
    private ArrayList<IDownLoadScheuder> downLoadScheuders = new ArrayList<>();

    private DownLoadServerManager() {
    }

    public static DownLoadServerManager getInstance() {
        return SingletonHelp.instance;
    }

    /**
     * 开始下载
     *
     * @param baseUrl  下载地址的baseUrl
     */
    public void startDownLoad(IDownLoadScheuder scheuder, String baseUrl) {
        // An empty or null URL throws here, before the scheduler is asked to download.
        if (TextUtils.isEmpty(baseUrl)) {
            throw new NullPointerException("startDownLoad -> params url is not null");
        }
        if (scheuder.scheuderName().equals("topicResourse")) {

        } else {

        }
        scheuder.downloadUrl(baseUrl);

        // The scheduler downloads on every call but is registered only once, compared with equals.
        if (!downLoadScheuders.contains(scheuder)) {
            downLoadScheuders.add(scheuder);
        }
    }

    /**
     * 停止下载
     */
    public void stopDownload(IDownLoadScheuder scheuder) {
        // Cancels and unregisters; a scheduler that was never started is still cancelled.
        scheuder.cancel();
        downLoadScheuders.remove(scheuder);
    }

    /**
     * 停止所有下载
     */
    public void stopAllDownload() {
        // Every registered scheduler is cancelled first, then the list is emptied, so a later call
        // does nothing until new ones start.
        for (int i = 0; i < downLoadScheuders.size(); i++) {
            downLoadScheuders.get(i).cancel();
        }
        downLoadScheuders.clear();
    }

    /**
     * 下载基础包文件
     */
    void downloadBasePackagerZip(GamePredEntity.BasePackageListBean basePackageBean) {
        try {
            // Each base package gets its own folder, BASE_PACKAGER_PATH + packageId + separator.
            // The empty bizAndSubBiz makes its tag depend on the URL alone.
            String basePackageFilePath = PreloadCacheHelper.BASE_PACKAGER_PATH + basePackageBean.getPackageId() + File.separator;
            executeDownload(true, "", basePackageBean.getPackageUrl(), basePackageFilePath, basePackageBean, new BasePackagerDownloadListener());
        } catch (Throwable ex) {
            SCReportLog.log("preload_game", "downloadBasePackagerZip " + ex);
        }
    }

    /**
     * 下载资源包文件
     */
    void downloadResZip(GamePredEntity.GameListBean basePackageBean, String bizAndSubBiz, String resPackagerPath) {
        try {
            // The folder is the per-course path from downloadAllRes plus the gameId, e.g.
            // RES_PACKAGER_PATH + "12/34/" + gameId.
            String resFilePath = resPackagerPath + basePackageBean.getGameId();
            executeDownload(false, bizAndSubBiz, basePackageBean.getResourceUrl(), resFilePath, basePackageBean, new ResourceDownloadListener());
        } catch (Throwable ex) {
            SCReportLog.log("preload_game", "downloadResZip " + ex);
        }
    }

    /**
     * 执行下载
     *
     * @param isBasePackage 是否是基础包
     * @param pkgFile       下载到指定目录
     */
    private void executeDownload(Boolean isBasePackage, String bizAndSubBiz, String pkgUrl, String pkgFile, Serializable extra, DownloadListener downloadListener) {
        // With no URL nothing is downloaded; extra is cast according to isBasePackage only to name
        // the missing id in the log.
        if (TextUtils.isEmpty(pkgUrl)) {
            if (!isBasePackage) {
                GamePredEntity.GameListBean gameListBean = (GamePredEntity.GameListBean) extra;
                if (gameListBean != null) {
                    String logMsg = "资源包文件 下载 gameId =" + gameListBean.getGameId() + " 所对应的 resourceUrl 为空,不执行下载";
                    SCReportLog.log("preload_game", logMsg);
                    NGLog.e(logMsg);
                }
            } else {
                GamePredEntity.BasePackageListBean basePackageBean = (GamePredEntity.BasePackageListBean) extra;
                if (basePackageBean != null) {
                    String logMsg = "基础包文件 下载 packageId =" + basePackageBean.getPackageId() + " 所对应的 packageUrl 为空,不执行下载";
                    SCReportLog.log("preload_game", logMsg);
                    NGLog.e(logMsg);
                }
            }
            return;
        }
        // For URL u, a base package gets "preloadGameDownload" + u, and a resource with
        // bizAndSubBiz "12/34/" gets "preloadGameDownload12/34/" + u, so the same resource URL
        // under two courses becomes two tasks.
        String tag = buildReqTag(isBasePackage, bizAndSubBiz, pkgUrl);
        // Progress saved by an earlier request under this tag, or null for a first download.
        Progress progress = DownloadManager.getInstance().get(tag);
        if (progress != null) {
            // A saved record is reused only while its file is still on disk and its status is not
            // NONE.
            if (FileUtils.isFileExists(progress.filePath) && progress.status != Progress.NONE) {
                if (progress.status == Progress.FINISH) {
                    /*基础包 -> 文件下载完成，不在进行下载，把下载任务加入解压栈，等待解压任务压栈*/
                    if (isBasePackage){
                        NGLog.i("基础包文件 url = "+pkgUrl+ " 任务下载完成。进行基础包文件push压栈操作，，执行资源包下载");
                        // The package id is read back from the extra stored with the earlier
                        // request, not from the current bean.
                        String basePackageId = BasePackagerDownloadListener.getBasePackageId(progress.extra1);
                        BasePkgUnZipHelper.getInstance().pushTask(basePackageId,progress.filePath);
                        //基础包下载完成后，执行资源包文件下载
                        GameResPreLoadScheduler.getInstance().downloadAllRes();
                    }else {
                        NGLog.i("资源包文件 url = "+pkgUrl+ " 任务已经下载完成，不在进行下载，直接解压");
                        //资源包下载完成 -> 解压
                        ResourceDownloadListener.downloadFinishUnZip(progress);
                    }
                    return;
                }
                // Restores the unfinished task with the new listener; pause then start makes
                // OkDownload run it again from its saved progress.
                DownloadTask task = OkDownload.restore(progress)
                        .register(downloadListener);
                if (task != null) {
                    NGLog.i((isBasePackage?"基础包文件 url = ":"资源包 url =  ") + pkgUrl + " Task restart 续传 " + task.progress.toString());
                    task.pause();
                    task.start();
                }
                return;
            } else {
                // When the file is gone or the status is NONE, PreloadCacheHelper's cache is wiped
                // and any live task for the tag is removed together with its file, so the request
                // below starts from zero.
                PreloadCacheHelper.clearAllSpCache();
                DownloadTask task = OkDownload.getInstance().getTask(tag);
                if (task != null) {
                    task.remove(true);
                    NGLog.i((isBasePackage?"基础包文件 url = ":"资源包 url =  ") + pkgUrl + "执行下载：Task" + " 文件不存在或者 Progress status NONE");
                }
            }
        }
        NGLog.i((isBasePackage?"基础包文件 url = ":"资源包 url =  ") + (progress == null ? "新任务" : "progress != null ")+ "新任务执行下载：Task ");
        // setFolder changes the folder on the shared OkDownload instance, so it is set right
        // before the request that must use it.
        OkDownload.getInstance().setFolder(pkgFile);
        // save() stores the Progress under the tag for the lookup above on later calls. Priority
        // 500 puts base packages ahead of resource packages (0) in the queue.
        OkDownload.request(tag, OkGo.<File>get(pkgUrl))
                .extra1(extra)
                .priority(isBasePackage ? 500 : 0)
                .save()
                .register(downloadListener)
                .start();
    }

    private String buildReqTag(boolean isBasePackage, String bizAndSubBiz, String pkgUrl) {
        String basePackageTag = REQ_TAG_PREFIX + pkgUrl;
        String resTag = REQ_TAG_PREFIX + bizAndSubBiz + pkgUrl;
        return isBasePackage ? basePackageTag : resTag;
    }

    private static class SingletonHelp {
        static DownLoadServerManager instance = new DownLoadServerManager();
    }
}
