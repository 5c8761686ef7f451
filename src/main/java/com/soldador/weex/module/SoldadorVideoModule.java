package com.soldador.weex.module;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.solvadex.utils.ToastUtil;
import com.brararel.util.SchemeDispatcher;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class SoldadorVideoModule extends WXModule {
    @JSMethod(uiThread = true)
    public void playVideo(String params, JSCallback callback) {
        JSONObject jo = JSONObject.parseObject(params);
        String vUrl = jo.getString("vUrl");
        String title = jo.getString("title");
        String classId = jo.getString("classId");
        String jcId = jo.getString("jcId");
        Context mContext = mWXSDKInstance.getContext();
        if (vUrl != null) {
            // Each value goes through Uri.encode so characters such as & or = cannot break the
            // query. A missing optional field encodes to null, which String.format writes as the
            // text "null". The callback is never invoked.
            String url = String.format("axx://playBack?vUrl=%s&title=%s&classId=%s&jcId=%s&pad=%s",
                    Uri.encode(vUrl), Uri.encode(title), Uri.encode(classId), Uri.encode(jcId),
                    Uri.encode(jo.getString("pad")));
            SchemeDispatcher.jumpPage((Activity) mContext, url);
        } else {
            ToastUtil.show(mContext, "视频链接无效");
        }
    }
}
