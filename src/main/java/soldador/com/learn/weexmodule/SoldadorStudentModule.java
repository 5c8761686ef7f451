/*
 * Lets Weex pages drive the hosting activity's native chrome: tinting or hiding overlay views over
 * the navigation and tab bars, switching tabs, setting title-bar elevation, showing a badge count,
 * and finishing activities held in ActivityCollector's stack. Every method is declared to run off
 * the UI thread and parses its params there. The view changes are posted with runOnUiThread, so
 * the callback may fire before a change is applied. Tab-bar features act only when the host is
 * MainActivity; other hosts ignore them but still get the callback.
 */
package soldador.com.learn.weexmodule;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.view.View;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import soldador.com.learn.base.BaseActivity;
import soldador.com.learn.studentapp.main.MainActivity;
import soldador.com.learn.util.ActivityCollector;

import q.rorbin.badgeview.QBadgeView;

public class SoldadorStudentModule extends WXModule {


    /**
     * One badge view reused across gsSetBadge calls; it is created lazily on first use and bound
     * to red_point.
     */
    QBadgeView qBadgeView;
    /**
     * weex 滤镜
     */
    @JSMethod(uiThread = false)
    public void gsSetCoverLayer(String params, JSCallback callback) {
        BaseActivity context = (BaseActivity) mWXSDKInstance.getContext();
        JSONObject paramsObj = JSONObject.parseObject(params);
        // Accepts top, bottom or both; any other value changes nothing, yet the callback still
        // fires.
        final String position = paramsObj.getString("position");
        // 红色
        final int red = Integer.parseInt(paramsObj.getString("red"));
        // 绿色
        final int green = Integer.parseInt(paramsObj.getString("green"));
        // 蓝色
        final int blue = Integer.parseInt(paramsObj.getString("blue"));

        // Alpha arrives as a 0–1 fraction and is scaled to the 0–255 range Color.argb expects: for
        // example, 0.5 gives 127.5, which rounds to 128.
        float tAlpha = Float.parseFloat(paramsObj.getString("alpha"));
        float fAlpha = 255 * tAlpha;
        final int alpha = Math.round(fAlpha);


        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("top".equals(position)) {
                    // The navigate cover belongs to BaseActivity, so top works on any host.
                    context.tv_navigate_cover.setVisibility(View.VISIBLE);
                    context.tv_navigate_cover.setBackgroundColor(Color.argb(alpha, red, green, blue));
                } else if ("bottom".equals(position)) {

                    // The tab cover exists only on MainActivity, so bottom and both do nothing
                    // elsewhere.
                    if (context instanceof MainActivity) {
                        MainActivity mActivity = (MainActivity) context;
                        mActivity.tv_tab_cover.setVisibility(View.VISIBLE);
                        mActivity.tv_tab_cover.setBackgroundColor(Color.argb(alpha, red, green, blue));

                    }
                } else if ("both".equals(position)) {
                    if (context instanceof MainActivity) {
                        MainActivity mActivity = (MainActivity) context;
                        mActivity.tv_tab_cover.setVisibility(View.VISIBLE);
                        mActivity.tv_navigate_cover.setVisibility(View.VISIBLE);
                        mActivity.tv_navigate_cover.setBackgroundColor(Color.argb(alpha, red, green, blue));
                        mActivity.tv_tab_cover.setBackgroundColor(Color.argb(alpha, red, green, blue));
                    }
                }
            }
        });
        // Invoked right after posting, not after the colour is applied.
        callback.invoke("gsSetCoverLayer");
    }

    /**
     * weex 去除滤镜
     */
    @JSMethod(uiThread = false)
    public void gsDisCoverLayer(String params, JSCallback callback) {

        BaseActivity context = (BaseActivity) mWXSDKInstance.getContext();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // MainActivity hides both covers; other hosts have only BaseActivity's navigate
                // cover to hide.
                if (context instanceof MainActivity) {
                    MainActivity mActivity = (MainActivity) context;
                    mActivity.tv_tab_cover.setVisibility(View.GONE);
                    mActivity.tv_navigate_cover.setVisibility(View.GONE);
                } else {
                    context.tv_navigate_cover.setVisibility(View.GONE);
                }
            }
        });
        callback.invoke("gsDisCoverLayer");
    }

    /**
     * weex 调用原生切换 tab
     */
    @JSMethod(uiThread = false)
    public void gsChangeTab(String params, JSCallback callback) {
        JSONObject paramsObj = JSONObject.parseObject(params);
        final String position = paramsObj.getString("position");

        BaseActivity context = (BaseActivity) mWXSDKInstance.getContext();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (context instanceof MainActivity) {
                    MainActivity mActivity = (MainActivity) context;
                    // Position is a zero-based child index in rg_tab: for example, "1" checks the
                    // second tab button.
                    final RadioButton radioButton = (RadioButton) mActivity.rg_tab.getChildAt(Integer.parseInt(position));
                    radioButton.setChecked(true);

                }

            }
        });
        callback.invoke("gsDisCoverLayer");
    }

    /**
     * 原生移除对象
     */
    @JSMethod(uiThread = false)
    public void gsRemoveObj(String params, JSCallback callback) {
        JSONObject paramsObj = JSONObject.parseObject(params);
        String num = paramsObj.getString("num");
        // Keeps at least the bottom two stack entries; with two or fewer, or no num, nothing is
        // removed.
        if (num != null && ActivityCollector.activityStack.size() > 2) {
            int total = Integer.parseInt(num);
            // Clamps the count: for example, a stack of 5 with num 10 removes at most 3.
            if (ActivityCollector.activityStack.size() - 2 < total) {
                total = ActivityCollector.activityStack.size() - 2;
            }
            for (int i = 0; i < total; i++) {
                int totalSize = ActivityCollector.activityStack.size();
                // Always takes the entry just below the top, so the current page stays and earlier
                // pages are removed beneath it. For example, [Main, A, B, C] with num 2 becomes
                // [Main, C]; the loop stops early if that entry is MainActivity.
                final Activity lastActivity = ActivityCollector.activityStack.get(totalSize - 2);
                if (lastActivity instanceof MainActivity) {
                    break;
                }
                Activity remove = ActivityCollector.activityStack.remove(totalSize - 2);
                remove.finish();
            }
            // Success is reported in both branches.
            callback.invoke("WX_SUCCESS");
        } else {
            callback.invoke("WX_SUCCESS");
        }

    }

    /**
     * weex 去除阴影
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @JSMethod(uiThread = false)
    public void gsDropShadow(String params, JSCallback callback) {
        JSONObject paramsObj = JSONObject.parseObject(params);
        final String hide = paramsObj.getString("hide");
        final BaseActivity context = (BaseActivity) mWXSDKInstance.getContext();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A hide value of "1" flattens the title bar to elevation 0; any other value sets
                // translationZ to 2 pixels.
                if ("1".equals(hide)) {
                    context.rl_title.setTranslationZ(0);

                } else {
                    context.rl_title.setTranslationZ(2);
                }
            }
        });
        callback.invoke("gsRemoveObj");
    }

    /**
     * 原生提供方法给H5，设置跳转对应角标提醒红点数量。
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @JSMethod(uiThread = false)
    public void gsSetBadge(String params, JSCallback callback) {
        JSONObject paramsObj = JSONObject.parseObject(params);
        final String num = paramsObj.getString("num");
        String index = paramsObj.getString("index");

        final BaseActivity context = (BaseActivity) mWXSDKInstance.getContext();
        if (qBadgeView == null) {
            // Created on the calling thread with the activity context, then used only inside the
            // posted runnable.
            qBadgeView = new QBadgeView(context);
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (context instanceof MainActivity) {
                    MainActivity mActivity = (MainActivity) context;

                    // Num must be an integer string: for example, "3" shows 3 on red_point, while
                    // 0 or below hides the badge; index is not used.
                    int mNum = Integer.parseInt(num);

                    if (mNum > 0) {
                        qBadgeView.bindTarget(mActivity.red_point).setBadgeNumber(mNum);
                    } else {
                        qBadgeView.hide(true);
                    }


                }
            }
        });
        callback.invoke("gsRemoveObj");
    }
}
