/*
 * Requests the base packages and games to preload for a set of lessons, caches the game lists per
 * course, and starts base package downloads through DownLoadServerManager. Resource downloads wait
 * for downloadAllRes, which walks the cached lists and downloads every game into a folder per
 * course and custom lesson. Each reqPreload first clears the cache and the base package unzip
 * tasks, so only the latest request's lists remain.
 */
package com.soldador.studycenter.preload.net;

import com.soldador.axxolcomm.utils.NGLog;
import com.soldador.studycenter.StudyCenterApi;
import com.soldador.studycenter.data.GamePredEntity;
import com.soldador.studycenter.preload.helper.BasePkgUnZipHelper;
import com.soldador.studycenter.preload.helper.PreloadCacheHelper;
import com.soldador.studycenter.utils.SCReportLog;
import com.solvadex.net.GSRequest;
import com.solvadex.net.callback.GSHttpResponse;
import com.solvadex.net.callback.GSJsonCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 小讲资源/基础包文件下载
 */

public class GameResPreLoadScheduler {

    private static final String GAME_TAG = "GamePreLoad";
    private List<GamePredEntity.GameListBean> mGameList = new ArrayList<>();
    /**
     * The key is courseId + separator + diyLessonIds + separator, e.g. "12/34/", and the value is
     * the game list from the response.
     */
    private ConcurrentHashMap<String, List<GamePredEntity.GameListBean>> mGameListCache = new ConcurrentHashMap<>();

    private GameResPreLoadScheduler() {
        // Runs once with the singleton and sets the shared OkDownload pool's core size to three,
        // the number of downloads run together.
        OkDownload.getInstance().getThreadPool().setCorePoolSize(3);  //设置同时下载任务数
    }

    public static GameResPreLoadScheduler getInstance() {
        return GameResPreLoadScheduler.SingletonHolder.instance;
    }

    /**
     * 请求预下载地址
     *
     * @param lessonIds    实时课id列表 值为-1的id不参与请求
     * @param courseId     课程id
     * @param diyLessonIds 自定义课程id
     */
    public void reqPreload(List<Long> lessonIds, String courseId, String diyLessonIds) {
        try {
            // Clearing first means lists cached by an earlier request are dropped even if this
            // request fails.
            deleteExpiredFile();
            JSONArray idList = new JSONArray();
            JSONObject paramjson = new JSONObject();
            for (Long lessonId : lessonIds) {
                // For example, lessonIds [5, -1, 7] sends idList [5, 7]. courseId and diyLessonIds
                // are not sent and are used only to key the cache.
                if (lessonId != -1) {
                    idList.put(lessonId);
                }
            }
            paramjson.put("idList", idList);
            GSRequest.startRequest(StudyCenterApi.INSTANCE.getGame_preload_url(), paramjson, GAME_TAG, new GSJsonCallback<GamePredEntity>() {
                @Override
                public void onResponseSuccess(Response response, int code, GSHttpResponse<GamePredEntity> gsHttpResponse) {
                    if (gsHttpResponse != null && gsHttpResponse.body != null) {
                        GamePredEntity gamePredEntity = gsHttpResponse.body;
                        NGLog.d("基础文件/资源文件下载请求 preloadService courseId " + courseId + "diyLessonId " + diyLessonIds);
                        List<GamePredEntity.BasePackageListBean> basePackageList = gamePredEntity.getBasePackageList();
                        List<GamePredEntity.GameListBean> gameList = gamePredEntity.getGameList();
                        // For courseId "12" and diyLessonIds "34" this gives "12/34/" on Android,
                        // where the separator is "/".
                        String bizAndSubBiz = courseId + File.separator + diyLessonIds + File.separator;
                        // A key that is already cached keeps its earlier list.
                        if (gameList != null && !mGameListCache.containsKey(bizAndSubBiz)) {
                            mGameListCache.put(bizAndSubBiz, gameList);
                        }
                        // With no base packages, no download starts here. Otherwise gameList is
                        // handed to PreloadCacheHelper before each non-null base package is
                        // downloaded.
                        if (null != basePackageList && basePackageList.size() > 0) {
                            //基础包存储列表小讲ID使用
                            PreloadCacheHelper.getInstance().convertList(gameList);
                            for (GamePredEntity.BasePackageListBean basePackageBean : basePackageList) {
                                if (basePackageBean == null) {
                                    continue;
                                }
                                DownLoadServerManager.getInstance().downloadBasePackagerZip(basePackageBean);
                            }
                        }
                    }
                }

                @Override
                public void onResponseError(Response response, int code, String msg) {
                    NGLog.e(GAME_TAG, "getGame_preload_url onResponseError " + msg);
                    SCReportLog.error("preload_game", "GameResPreLoadScheduler.class reqPreload 请求预加载接口失败 errorCode = " + code + "errorMsg= " + msg);
                }
            });
        } catch (Exception e) {
            // Failures while building the request are only printed; response errors arrive in
            // onResponseError instead.
            e.printStackTrace();
        }
    }

    private void deleteExpiredFile() {
        // Only the in-memory lists and the queued base package unzip tasks are cleared; no files
        // are deleted here.
        mGameList.clear();
        mGameListCache.clear();
        BasePkgUnZipHelper.getInstance().clearAllTask();

    }

    public void downloadAllRes() {
        // Called from DownLoadServerManager when a base package is already finished. Each call
        // starts downloads for every cached list again, and DownLoadServerManager skips or resumes
        // those with saved progress.
        NGLog.d("资源包文件 downloadAllRes mGameListCache " + mGameListCache.size());
        for (Map.Entry<String, List<GamePredEntity.GameListBean>> entry : mGameListCache.entrySet()) {
            String bizAndSubBiz = entry.getKey();
            // For example, RES_PACKAGER_PATH + "12/34/", to which DownLoadServerManager appends
            // the gameId.
            String resPackagerPath = PreloadCacheHelper.RES_PACKAGER_PATH + bizAndSubBiz;
            List<GamePredEntity.GameListBean> gameList = entry.getValue();
            NGLog.d("资源包文件 downloadAllRes path " + resPackagerPath + " 对应的gameList " + gameList);
            for (GamePredEntity.GameListBean gameListBean : gameList) {
                if (gameListBean == null) {
                    continue;
                }
                DownLoadServerManager.getInstance().downloadResZip(gameListBean, bizAndSubBiz, resPackagerPath);
            }
        }
    }

    private static class SingletonHolder {
        private static GameResPreLoadScheduler instance = new GameResPreLoadScheduler();
    }
}
