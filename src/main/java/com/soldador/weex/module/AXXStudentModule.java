/*
 * JS-callable student-page helpers that show or hide a colored cover view on the current
 * BaseActivity, pop web page activities from ActivityCollector's shared stack, and hand parameters
 * to SchemeDispatcher.gotoQiniu. UI changes are posted with runOnUiThread because these methods
 * are declared to run off the UI thread. The callbacks answer immediately, before the posted UI
 * work has necessarily run.
 */
package com.soldador.weex.module;

import android.graphics.Color;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.soldador.weex.base.BaseWebViewActivity;
import com.soldador.weex.util.JSMethod;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.solvadex.base.log.LogUtil;
import com.solvadex.utils.ActivityCollector;
import com.solvadex.utils.LOGGER;
import com.brararel.base.BaseActivity;
import com.brararel.util.SchemeDispatcher;

/**
 * 学生业务模块
 */
public class AXXStudentModule extends AXXBaseModule {

    /**
     * 设置遮罩层
     *
     * @param params   参数
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void gsSetCoverLayer(String params, final CallBackFunction callback) {
        // The current activity is cast to BaseActivity because the cover view field lives there; a
        // different activity type makes this cast throw.
        final BaseActivity context = (BaseActivity) getCurrentActivity();
        JSONObject jsonObject = JSONObject.parseObject(params);
        // 遮罩层位置
        final String position = jsonObject.getString("position");
        final int red = Integer.parseInt(jsonObject.getString("red"));
        final int green = Integer.parseInt(jsonObject.getString("green"));
        final int blue = Integer.parseInt(jsonObject.getString("blue"));
        // alpha arrives as a 0–1 fraction and is scaled to 0–255, e.g. "0.5" → 127.5 → 128.
        final int alpha = Math.round(Float.parseFloat(jsonObject.getString("alpha")) * 255);

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the "top" position is handled; any other value changes nothing but still
                // gets the callback.
                if ("top".equals(position)) {
                    context.tv_navigate_cover.setVisibility(View.VISIBLE);
                    context.tv_navigate_cover.setBackgroundColor(Color.argb(alpha, red, green, blue));
                }
            }
        });

        callback.onCallBack("gsSetCoverLayer");
    }

    /**
     * 去除遮罩层
     *
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void gsDisCoverLayer(String params, final CallBackFunction callback) {
        final BaseActivity context = (BaseActivity) getCurrentActivity();


        // 所有操作都在主线程中进行
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.tv_navigate_cover.setVisibility(View.GONE);
            }
        });

        callback.onCallBack("gsDisCoverLayer");
    }

    /**
     * 从页面栈中移除网页页面
     *
     * @param params   包含移除个数num
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void gsRemoveObj(String params, final CallBackFunction callback) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        try {
            String num = jsonObject.getString("num");
            // With a count and more than two entries, pages are popped from just below the top, so
            // both the current page and the bottom entry survive. Without a count, or with two or
            // fewer entries, exactly one page below the top is removed.
            if (num != null && ActivityCollector.mActivityStack.size() > 2) {
                int n = Integer.parseInt(num);
                // 移除个数不超过栈大小减2
                if (ActivityCollector.mActivityStack.size() - 2 < n) {
                    n = ActivityCollector.mActivityStack.size() - 2;
                }
                for (int i = 0; i < n; i++) {
                    // Each pass removes the new second-from-top entry. The loop stops at the first
                    // entry that is not a web page, so native pages below it are kept.
                    if (ActivityCollector.mActivityStack.get(ActivityCollector.mActivityStack.size() - 2) instanceof BaseWebViewActivity) {
                        ActivityCollector.mActivityStack.remove(ActivityCollector.mActivityStack.size() - 2).finish();
                    } else {
                        break;
                    }
                }

                callback.onCallBack("WX_SUCCESS");
            } else {
                // This branch does not check the page type, and with fewer than two entries the
                // index is negative; the resulting exception is only logged.
                ActivityCollector.mActivityStack.remove(ActivityCollector.mActivityStack.size() - 2).finish();
                callback.onCallBack("WX_SUCCESS");
            }
        } catch (Exception e) {
            LOGGER.log(e);
        }
    }

    /**
     * JS调取客服
     *
     * @param params
     */
    @JSMethod(uiThread = true)
    public void gotoQiyu(String params) {
        LogUtil.w(params + "gotoQiyu");
        org.json.JSONObject paramsObject = null;
        // Empty or unparsable params are passed on as null rather than aborting.
        if (params != null && params.length() > 0) {
            try {
                paramsObject = new org.json.JSONObject(params);
            } catch (Exception e) {
                LOGGER.log("context", e);
                paramsObject = null;
            }
        }
        SchemeDispatcher.gotoQiniu(getCurrentActivity(), paramsObject);
    }

    @Override
    public String getModuleName() {
        return "student";
    }
}
