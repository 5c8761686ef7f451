/*
 * Fetches preload URLs for a course from a server and downloads them through two lazily built
 * OkDownloadService instances, one for background resources and one for topic resources. setParams
 * must run before downloadUrl, which DownLoadServerManager.startDownLoad calls. Background URLs
 * from the response go to a "bgres" folder under the H5 preload cache, and topic resources go to
 * the cache root together with the course and lesson ids. cancel stops whatever either service has
 * queued.
 */
package com.soldador.studycenter.preload.net;

import android.util.Log;

import com.soldador.axxolcomm.AxxOlBaseRequestParams;
import com.soldador.download.OkDownloadService;
import com.soldador.download.tools.AXLogUtils;
import com.soldador.download.tools.DownLoadServicePerformer;
import com.soldador.download.tools.FileManagerUtils;
import com.soldador.studycenter.TopicCacheStrategyInterceptor;
import com.soldador.studycenter.data.PreLoadUrlEntity;
import com.soldador.studycenter.preload.IDownLoadScheuder;
import com.solvadex.net.GSRequest;
import com.solvadex.net.callback.GSHttpResponse;
import com.solvadex.net.callback.GSJsonCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;

/**
 * One shared instance, so the parameters set by setParams apply to every later download until they
 * are changed.
 */
public class PreLoadDownloadScheuder implements IDownLoadScheuder {

    /**
     * Both services stay null until their first use in a response, so cancel skips any that have
     * not been built.
     */
    private OkDownloadService backgroundDlService;
    private OkDownloadService downloadService;
    private String courseId;
    private String lessonId;
    private String userId;
    private String axgStudentId;

    private PreLoadDownloadScheuder() {
    }

    public static PreLoadDownloadScheuder getInstance() {
        return PreLoadDownloadScheuder.SingletonHelp.instance;
    }


    /**
     * Stores the ids only; no request is made until downloadUrl.
     */
    public void setParams(String courseId, String lessonId, String userId, String axgStudentId) {
        this.courseId = courseId;
        this.lessonId = lessonId;
        this.userId = userId;
        this.axgStudentId = axgStudentId;
        AXLogUtils.v("predownload", "PreLoadDownloadScheuder setparams: courseid:"+ courseId+",lessonId:"+ lessonId);
    }

    @Override
    public void downloadUrl(String baseUrl) {
        // courseId and lessonId must already be set: they are null before setParams, and an empty
        // value skips the request.
        if (courseId.isEmpty() || lessonId.isEmpty()) {
            return;
        }

        HashMap<String, String> paramMap = new HashMap<>();
        // The map returned by getJson is taken first, then the ids below are added on top,
        // replacing any entries with the same name.
        paramMap = new AxxOlBaseRequestParams().getJson(paramMap);
        // lessonId is not sent; it is only passed along with each topic resource download.
        paramMap.put("courseId", String.valueOf(courseId));
        paramMap.put("userId", userId);
        paramMap.put("axgStudentId", axgStudentId);


        // Posted under the tag "PreLoadIntRequest"; the response arrives in the callbacks below.
        GSRequest.startPostRequest(baseUrl, 2, paramMap, "PreLoadIntRequest", new GSJsonCallback<PreLoadUrlEntity>() {
            @Override
            public void onResponseSuccess(Response response, int code, GSHttpResponse<PreLoadUrlEntity> gsHttpResponse) {
                if (gsHttpResponse == null || gsHttpResponse.body == null) {
                    return;
                }
                PreLoadUrlEntity preLoadEntity = gsHttpResponse.body;
                if (preLoadEntity == null) {
                    return;
                }
                List<PreLoadUrlEntity.BackgroundUrlsBean> backgroundUrls = preLoadEntity.getBackgroundUrls();
                List<PreLoadUrlEntity.TopicResourcesBean> topicResources = preLoadEntity.getTopicResources();


                // Either list may be missing. Every URL in a list is passed to the performer,
                // which queues it on the matching service.
                if (null != backgroundUrls) {
                    for (int i = 0; i < backgroundUrls.size(); i++) {
                        DownLoadServicePerformer.getInstance().download(getBackgroundUrlService(), backgroundUrls.get(i).getResourceUrl());
                    }
                }
                if (null != topicResources) {
                    for (int i = 0; i < topicResources.size(); i++) {
                        DownLoadServicePerformer.getInstance().download(getTopicResourcesService(), topicResources.get(i).getResourceUrl(), courseId, lessonId);
                    }
                }
            }

            @Override
            public void onResponseError(Response response, int code, String msg) {
                Log.e(PreLoadDownloadScheuder.class.getSimpleName(), "获取预加载接口失败 :" + msg);
            }
        });
    }

    @Override
    public void cancel() {
        // Only services already built are cancelled, and they are kept for reuse by the next
        // response.
        if (backgroundDlService != null) {
            DownLoadServicePerformer.getInstance().cancelAll(backgroundDlService);
        }
        if (downloadService != null) {
            DownLoadServicePerformer.getInstance().cancelAll(downloadService);
        }
    }

    @Override
    public String scheuderName() {
        // DownLoadServerManager.startDownLoad compares this name with "topicResourse".
        return "topicResourse";
    }

    private OkDownloadService getTopicResourcesService() {
        // Built once and reused, with TopicCacheStrategyInterceptor added, file renaming off and
        // deepClear set; the callback only logs.
        if (downloadService == null) {
            downloadService = new OkDownloadService.Builder()
                    .addInterceptor(new TopicCacheStrategyInterceptor())
                    .setDownloadCallback(() -> {
                        AXLogUtils.v("predownload", "下载完成");
                    })
                    .setDefaultRootPath(FileManagerUtils.getH5PreloadCacheDir())
                    .setSupportFilerename(false)
                    .deepClear(true)
                    .build();
        }
        return downloadService;
    }

    private OkDownloadService getBackgroundUrlService() {
        if (backgroundDlService == null) {
            // Built once and reused under the preload cache dir plus "bgres", with file renaming
            // off and no interceptor.
            backgroundDlService = new OkDownloadService.Builder()
                    .setDefaultRootPath(FileManagerUtils.getH5PreloadCacheDir() +
                            "bgres")
                    .setSupportFilerename(false)
                    .build();
        }
        return backgroundDlService;
    }

    private static class SingletonHelp {
        static PreLoadDownloadScheuder instance = new PreLoadDownloadScheuder();
    }
}
