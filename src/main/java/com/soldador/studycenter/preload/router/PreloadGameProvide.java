/*
 * Implements the game preload service by turning three kinds of trigger into game-id lists for the
 * resource preload scheduler: socket messages that carry a preload payload, calendar results
 * passed in directly, and topic ids looked up in the preload cache helper. The same cache helper
 * keeps the game-list cache, cancels downloads and starts expired-file cleanup. Background tasks
 * compute the preload folder size and delete the local cache folder. Download state is read back
 * from the OkGo download manager by task key.
 */
package com.soldador.studycenter.preload.router;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.soldador.axxolcomm.utils.NGLog;
import com.soldador.studycenter.data.WebSockInfoBean;
import com.soldador.studycenter.preload.helper.BasePkgUnZipHelper;
import com.soldador.studycenter.preload.helper.PreloadCacheHelper;
import com.soldador.studycenter.preload.net.GameResPreLoadScheduler;
import com.soldador.studycenter.preload.task.PreloadFileDirDeleteTask;
import com.soldador.studycenter.preload.task.PreloadFileSizeTask;
import com.soldador.studycenter.preload.task.ResPackageDeleteTask;
import com.soldador.studycenter.utils.SCReportLog;
import com.solvadex.routers.download.GamePreloadService;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;

import java.util.List;

public class PreloadGameProvide implements GamePreloadService {

    private static final String TAG = "PreloadGameProvide";
    /**
     * Holds the most recent size task. The callbacks read this field to destroy the task once a
     * result has been delivered.
     */
    private PreloadFileSizeTask task;
    /**
     * The most recent local cache delete task, replaced on each clear request.
     */
    private PreloadFileDirDeleteTask deleteTask;

    @Override
    public void init(Context context) {

    }

    @Override
    public void onWebSocketData(JSONObject object) {
        // Input is checked in three stages: a null object, a failed conversion and a missing
        // preload payload. Each stage logs and stops without preloading.
        if (object == null) {
            NGLog.e(TAG, "onWebSocketData jsonObject ==null");
            return;
        }
        WebSockInfoBean webSocketData = JSON.toJavaObject(object, WebSockInfoBean.class);
        if (webSocketData == null) {
            NGLog.e(TAG, "onWebSocketData webSocketData ==null");
            return;
        }
        WebSockInfoBean.GamePreloadDto gamePreloadDto = webSocketData.getGamePreloadDto();
        if (gamePreloadDto == null) {
            NGLog.e(TAG, "onWebSocketData gamePreloadDto ==null");
            return;
        }
        List<Long> gameIdList = gamePreloadDto.getGameIdList();
        // A null or empty game list is ignored. The course and lesson ids come from the top level
        // of the message, not from the preload payload.
        if (gameIdList != null && gameIdList.size() > 0) {
            NGLog.i("从信令获取数据执行预加载 gameList " + gameIdList);
            GameResPreLoadScheduler.getInstance().reqPreload(gameIdList, webSocketData.getCourseId(), webSocketData.getDiyLessonId());
        }
    }

    @Override
    public void onReqServerData(String courseId, String diyLessonId, List<Long> list) {
        NGLog.i("从日历接口获取数据执行预加载");
        GameResPreLoadScheduler.getInstance().reqPreload(list, courseId, diyLessonId);
    }

    @Override
    public void onReqPreloadService(String courseId, String diyLessonId, long topicId) {
        // Game ids come from the cache for this topic rather than from the caller, the same lookup
        // that onQueryGameListList returns.
        List<Long> gameIdList = PreloadCacheHelper.getInstance().getCurrentList(topicId);
        NGLog.i("从日历接口获取数据执行预加载 数据：" + gameIdList);
        GameResPreLoadScheduler.getInstance().reqPreload(gameIdList, courseId, diyLessonId);
    }

    @Override
    public List<Long> onQueryGameListList(long topicId) {
        NGLog.i("从老师推题信令获取数据, 题目Id = " + topicId);
        return PreloadCacheHelper.getInstance().getCurrentList(topicId);
    }

    @Override
    public void onUpdateGameListCache(List<Long> list) {
        PreloadCacheHelper.getInstance().updateGamListCache(list);
    }

    @Override
    public void clearPreloadDownloadTask() {
        PreloadCacheHelper.cancelAllDownloadTask();
    }

    /**
     * 获取预加载文件大小
     */
    @Override
    public void getPreloadFileSize(FileSizeListener listener) {
        task = new PreloadFileSizeTask(new PreloadFileSizeTask.LoadFileSizeListener() {
            @Override
            public void onSuccess(String size) {
                if (listener != null) {
                    listener.onSuccess(size);
                    // The task is destroyed only after a result reaches a non-null listener; with
                    // a null listener it is left alone.
                    task.onDestroy();
                }
            }

            @Override
            public void onFailed(String msg) {
                if (listener != null) {
                    listener.onFailed(msg);
                    task.onDestroy();
                }
            }
        });
        // A failure to start the task is reported to the log and is not passed to the listener.
        try {
            task.execute();
        } catch (Exception e) {
            SCReportLog.error("preload_game", "getPreloadFileSize task.execute()"+e);
        }
    }

    /**
     * 资源包文件 删除过期目录文件
     */
    @Override
    public void deletePreloadDir(int type) {
        NGLog.i("资源包文件 删除开始");
        // The type argument is not used. Cleanup is delegated to the cache helper, and both
        // outcomes are only logged.
        PreloadCacheHelper.clearFileExpiredCache(new ResPackageDeleteTask.FileExpiredDeleteListener() {
            @Override
            public void onDeleteSuccess(boolean result) {
                NGLog.i("资源包文件 非当天文件，执行删除目录操作" + (result ? "成功" : "失败"));
            }

            @Override
            public void onDeleteFail(Throwable throwable) {
                NGLog.i("资源包文件 非当天文件，执行删除目录操作失败 " + throwable.getMessage());
            }
        });
    }

    /**
     * 查询下载任务状态
     */
    @Override
    public int onQueryProgressStatus(String key) {
        // Returns 0 for an empty key or when the download manager has no record for the key, and
        // otherwise the stored Progress status; for example, an unknown key gives 0.
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        Progress progress = DownloadManager.getInstance().get(key);
        if (progress != null) {
            NGLog.i("资源包文件 tag = " + key + " 下载任务状态完成");
            return progress.status;
        }
        return 0;
    }

    /**
     * 执行本地预加载缓存文件夹删除
     */
    @Override
    public void clearPreloadLocalCache(FileDeleteListener listener) {
        try {
            // Downloads are cancelled and the spare unzip cache is cleared before the directory
            // delete task is queued. An exception in any step is reported and skips the steps
            // after it.
            PreloadCacheHelper.cancelAllDownloadTask();
            BasePkgUnZipHelper.getInstance().clearSpareCache();
            deleteTask = new PreloadFileDirDeleteTask(listener);
            deleteTask.execute();
        } catch (Exception e) {
            SCReportLog.error("preload_game", "clearPreloadLocalCache deleteTask.execute()"+e);
        }
    }
}
