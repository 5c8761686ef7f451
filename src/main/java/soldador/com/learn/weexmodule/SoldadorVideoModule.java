/*
 * Starts the native playback screen. It copies vUrl, title, classId, jcId and pad from the JSON
 * params into PlayBackActivity extras, with vUrl stored under videourl. A missing vUrl shows a
 * toast instead, and the callback is never invoked.
 */
package soldador.com.learn.weexmodule;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import soldador.com.learn.studentapp.playback.PlayBackActivity;
import soldador.com.learn.util.ToastUtil;

/**
 * 视频播放所需要的 weex 模块接口
 */
public class SoldadorVideoModule extends WXModule {

    /**
     * 播放视频
     */
    @JSMethod(uiThread = true)
    public void playVideo(String params, JSCallback callback) {
        JSONObject paramsObj = JSONObject.parseObject(params);
        String url = paramsObj.getString("vUrl");
        String title = paramsObj.getString("title");

        String classId = paramsObj.getString("classId");
        String jcId = paramsObj.getString("jcId");

        Context ctx = mWXSDKInstance.getContext();
        // Only the URL is checked; other missing fields become null extras.
        if (url != null) {
            Intent videoIntent = new Intent(ctx, PlayBackActivity.class);
            videoIntent.putExtra("videourl", url);
            videoIntent.putExtra("title", title);
            videoIntent.putExtra("classId", classId);
            videoIntent.putExtra("jcId", jcId);
            videoIntent.putExtra("pad", paramsObj.getString("pad"));
            ctx.startActivity(videoIntent);

        } else {
            ToastUtil.show(ctx, "视频链接无效");
        }
    }
}
