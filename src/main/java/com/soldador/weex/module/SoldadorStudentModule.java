/*
 * Weex bridge methods for the host page's native chrome and activity stack: tinting or hiding a
 * cover view, finishing web-view activities under the current page, and opening a support screen.
 * The methods run off the UI thread, so view changes are posted with runOnUiThread. The callback
 * is then invoked at once, possibly before the view has changed. Several methods only reply with a
 * fixed string.
 */
package com.soldador.weex.module;

import android.graphics.Color;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.soldador.weex.base.BaseWebViewActivity;
import com.solvadex.base.log.LogUtil;
import com.solvadex.utils.ActivityCollector;
import com.solvadex.utils.LOGGER;
import com.brararel.base.BaseActivity;
import com.brararel.util.SchemeDispatcher;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

public class SoldadorStudentModule extends GSWXModule {

    /**
     * Red, green and blue are parsed as integers and alpha as a fraction scaled to 0–255; for
     * example, "0.5" gives round(127.5) = 128. A missing or non-numeric color field throws before
     * anything is posted. Only position "top" changes the view, but every position still gets the
     * callback.
     */
    @JSMethod(uiThread = false)
    public void gsSetCoverLayer(String params, JSCallback callback) {
        final BaseActivity context = (BaseActivity) mWXSDKInstance.getContext();
        JSONObject jo = JSONObject.parseObject(params);
        final String position = jo.getString("position");
        final int red = Integer.parseInt(jo.getString("red"));
        final int green = Integer.parseInt(jo.getString("green"));
        final int blue = Integer.parseInt(jo.getString("blue"));
        Float alphaf = Float.parseFloat(jo.getString("alpha"));
        final int alpha = Math.round(alphaf * 255);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("top".equals(position)) {
                    context.tv_navigate_cover.setVisibility(View.VISIBLE);
                    context.tv_navigate_cover.setBackgroundColor(Color.argb(alpha, red, green, blue));
                }
            }
        });
        callback.invoke("gsSetCoverLayer");
    }

    @JSMethod(uiThread = false)
    public void gsDisCoverLayer(String params, JSCallback callback) {
        // GONE hides the cover and also removes it from layout; the callback replies without
        // waiting for the posted change.
        final BaseActivity context = (BaseActivity) mWXSDKInstance.getContext();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.tv_navigate_cover.setVisibility(View.GONE);
            }
        });
        callback.invoke("gsDisCoverLayer");
    }

    @JSMethod(uiThread = false)
    public void gsChangeTab(String params, JSCallback callback) {
        JSONObject jo = JSONObject.parseObject(params);
        final String position = jo.getString("position");
        BaseActivity context = (BaseActivity) mWXSDKInstance.getContext();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        callback.invoke("gsDisCoverLayer");
    }

    /**
     * Finishes activities just below the top one (index size − 2), so the current page stays. If
     * "num" is present and more than 2 activities are stacked, up to num are removed. num is cut
     * to size − 2 when it is more than that, for example size 5 with num 10 gives 3.
     * Removal stops at the first entry that is not a BaseWebViewActivity. Otherwise exactly one
     * activity is removed, whatever its type. Any exception is only logged, and no callback is
     * made.
     */
    @JSMethod(uiThread = false)
    public void gsRemoveObj(String params, JSCallback callback) {
        JSONObject jo = JSONObject.parseObject(params);
        try {
            String popNum = jo.getString("num");
            // With exactly two activities, even when "num" is given, the else branch runs and
            // finishes the activity at index 0.
            if (popNum != null && ActivityCollector.mActivityStack.size() > 2) {
                int pop = Integer.parseInt(popNum);
                if (ActivityCollector.mActivityStack.size() - 2 < pop) {
                    pop = ActivityCollector.mActivityStack.size() - 2;
                }
                for (int i = 0; i < pop; i++) {
                    // The size is read again on each pass because remove shrinks the stack, so
                    // size − 2 always points at the activity just under the top.
                    if (ActivityCollector.mActivityStack.get(ActivityCollector.mActivityStack.size() - 2) instanceof BaseWebViewActivity) {
                        ActivityCollector.mActivityStack.remove(ActivityCollector.mActivityStack.size() - 2).finish();
                    } else {
                        break;
                    }
                }
                callback.invoke("WX_SUCCESS");
            } else {
                ActivityCollector.mActivityStack.remove(ActivityCollector.mActivityStack.size() - 2).finish();
                callback.invoke("WX_SUCCESS");
            }
        } catch (Exception e) {
            LOGGER.log(e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @JSMethod(uiThread = false)
    public void gsDropShadow(String params, JSCallback callback) {
        callback.invoke("gsRemoveObj");
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @JSMethod(uiThread = false)
    public void gsSetBadge(String params, JSCallback callback) {
        final BaseActivity context = (BaseActivity) mWXSDKInstance.getContext();
        JSONObject jo = JSONObject.parseObject(params);
        final String num = jo.getString("num");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        callback.invoke("gsRemoveObj");
    }

    @JSMethod(uiThread = true)
    public void gotoQiyu(String param) {
        LogUtil.w(param + "gotoQiyu");
        JSONObject jo = null;
        if (param != null && param.length() > 0) {
            try {
                jo = JSON.parseObject(param);
            } catch (Exception e) {
                LOGGER.log("context", e);
            }
        }
        SchemeDispatcher.gotoQiniu(getCurrentActivity(), jo);
    }
}
