/*
 * Forwards script-reported user events to GSLogUtil: click logs tagged with the current activity's
 * page id, and performance logs with a type, url and description. gsClick and gsPerformance each
 * take a JSON string, return early on empty input and swallow parse failures, so nothing is
 * reported back to the script.
 */
package com.soldador.weex.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalnora.log.GSLogUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

/**
 * desc :用户行为统计 log
 */
public class GSUserStatisticsModule extends GSWXModule{

    @JSMethod(uiThread = false)
    public void gsSend(String param, final JSCallback callback) {

    }

    /**
     * 点击事件的log
     *
     * @param param
     */
    @JSMethod(uiThread = false)
    public void gsClick(String param) {
        // The page id comes from the activity GSWXModule reports as current; when there is none,
        // the click is logged with an empty id.
        if (TextUtils.isEmpty(param)) {
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(param);
            String key = jsonObject.getString("key");
            String introduction = jsonObject.getString("introduction");      //点击事件描述
            String pageId = "";
            if (null != getCurrentActivity()){
                pageId = getCurrentActivity().getPageId();
            }
            GSLogUtil.collectClickLog(pageId, key, introduction);     //页面的pageId、key、描述
        }catch (Exception e){
        }
    }


    /**
     * 记录性能的log
     *
     * @param param
     */
    @JSMethod(uiThread = false)
    public void gsPerformance(String param) {
        // Type, url and introduction are passed unchanged; fields missing from the JSON arrive as
        // null.
        if (TextUtils.isEmpty(param)) {
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(param);
            String type = jsonObject.getString("type");
            String url = jsonObject.getString("url");          //请求地址
            String introduction = jsonObject.getString("introduction");
            GSLogUtil.collectPerformanceLog(type, url, introduction);     //类型、地址、描述
        }catch (Exception e){
        }
    }

}
