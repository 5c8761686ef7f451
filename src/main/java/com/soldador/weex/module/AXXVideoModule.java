/*
 * Exposes video playback to the JS bridge. playVideo reads vUrl, title, classId, jcId and pad from
 * a JSON string and opens the playback page through SchemeDispatcher on the current Activity.
 */
package com.soldador.weex.module;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.soldador.weex.util.JSMethod;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.solvadex.utils.ToastUtil;
import com.brararel.base.STBaseActivity;
import com.brararel.util.SchemeDispatcher;

public class AXXVideoModule extends AXXBaseModule {

    @JSMethod(uiThread = true)
    public void playVideo(String params, final CallBackFunction callBackFunction) {
        JSONObject object = JSONObject.parseObject(params);
        String vUrl = object.getString("vUrl");
        String title = object.getString("title");
        String classId = object.getString("classId");
        String jcId = object.getString("jcId");

        STBaseActivity activity = getCurrentActivity();
        // Only a null vUrl is rejected with a toast. Each value goes through Uri.encode, so
        // characters such as & or = cannot break the query string.
        if (null != vUrl)
            SchemeDispatcher.jumpPage(activity, String.format("axx://playBack?vUrl=%s&title=%s&classId=%s&jcId=%s&pad=%s", Uri.encode(vUrl), Uri.encode(title), Uri.encode(classId), Uri.encode(jcId), Uri.encode(object.getString("pad"))));
        else
            ToastUtil.show(activity, "视频链接无效");
    }

    @Override
    public String getModuleName() {
        return "video";
    }

}
