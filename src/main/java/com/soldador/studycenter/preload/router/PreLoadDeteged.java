/*
 * Starts a course preload from the router interface. The shared preload scheduler is loaded with
 * the course and lesson ids plus the statistics id and the user id, then handed to the download
 * server manager together with the preload URL from the study-center API.
 */
package com.soldador.studycenter.preload.router;

import android.content.Context;

import com.soldador.download.tools.AXLogUtils;
import com.soldador.studycenter.StudyCenterApi;
import com.soldador.studycenter.base.statistics.StatisticsParamsUtil;
import com.soldador.studycenter.preload.net.DownLoadServerManager;
import com.soldador.studycenter.preload.net.PreLoadDownloadScheuder;
import com.solvadex.routers.download.IPreLoadDeteged;
import com.brararel.base.STBaseConstants;

public class PreLoadDeteged implements IPreLoadDeteged {
    @Override
    public void startPreload(String courseId, String predownloadDiyLessonId) {
        AXLogUtils.e("studycenterPreload", "startPreload courseId:" + courseId + ",predownloadDiyLessonId:" + predownloadDiyLessonId);
        PreLoadDownloadScheuder preLoadDownloadScheuder = PreLoadDownloadScheuder.getInstance();
        // Parameters are set on the singleton before it is passed to startDownLoad, so the
        // scheduler that is handed over holds this request's values.
        preLoadDownloadScheuder.setParams(courseId, predownloadDiyLessonId, StatisticsParamsUtil.getGsId(), STBaseConstants.userId);
        DownLoadServerManager.getInstance().startDownLoad(preLoadDownloadScheuder, StudyCenterApi.INSTANCE.getPreload_url());
    }

    @Override
    public void init(Context context) {

    }
}
