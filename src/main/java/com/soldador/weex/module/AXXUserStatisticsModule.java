/*
 * Forwards click and page-performance statistics from JS to the IAxxBiLogService obtained through
 * AxxRouterManager. Each method parses its JSON argument, picks the fields the service needs, and
 * logs any exception instead of passing it to the caller. Empty input is ignored.
 */
package com.soldador.weex.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.soldador.routerservice.AxxRouterManager;
import com.soldador.routerservice.common.bi.IAxxBiLogService;
import com.soldador.weex.util.JSMethod;
import com.solvadex.utils.LOGGER;

/**
 * 统计业务模块
 */
public class AXXUserStatisticsModule extends AXXBaseModule {

    /**
     * 页面点击事件上传
     *
     * @param params
     */
    @JSMethod(uiThread = false)
    public void gsClick(String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }

        try {
            JSONObject jsonObject = JSON.parseObject(params);
            // The JS "key" field is reported as the resource id.
            String resourceId = jsonObject.getString("key");
            String introduction = jsonObject.getString("introduction");
            String pageIdStr = "";
            // The page id comes from the foreground activity and stays empty if there is none.
            if (getCurrentActivity() != null) {
                pageIdStr = getCurrentActivity().getPageId();
            }
            AxxRouterManager.Companion.getInstance().getService(IAxxBiLogService.class).collectClickLog(pageIdStr, resourceId, introduction);
        } catch (Exception e) {
            LOGGER.log(e);
        }
    }

    /**
     * 处理页面渲染性能统计
     *
     * @param params
     */
    @JSMethod(uiThread = false)
    public void gsPerformance(String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }

        try {
            JSONObject jsonObject = JSON.parseObject(params);
            // The three fields are passed through unchanged; a missing field reaches the service
            // as null.
            String type = jsonObject.getString("type");
            String url = jsonObject.getString("url");
            String introduction = jsonObject.getString("introduction");
            AxxRouterManager.Companion.getInstance().getService(IAxxBiLogService.class).collectPerformanceLog(type, url, introduction);
        } catch (Exception e) {
            LOGGER.log(e);
        }
    }

    @Override
    public String getModuleName() {
        return "gsuserstatistics";
    }
}
