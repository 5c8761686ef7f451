/*
 * Exposes screen navigation to React Native JavaScript as the "ASNavigator" module. Every method
 * acts on the application's current GSBaseActivity or on ActivityCollector's activity stack.
 * gsPush opens either a scheme page or a web page from a JSON request. gsPop closes the top
 * activity. gsMultiPop closes several activities below the top one.
 */
package com.soldador.rn.student.module;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.soldador.rn.base.GSBaseReactModule;
import com.solvadex.InitBaseLib;
import com.solvadex.base.GSBaseActivity;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.utils.ActivityCollector;
import com.solvadex.utils.LOGGER;
import com.brararel.util.SchemeDispatcher;
import com.brararel.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigatorModule extends GSBaseReactModule {

    public NavigatorModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ASNavigator";
    }

    /**
     * Does nothing when there is no current activity. A JSONException is logged. The callback
     * parameter is never invoked.
     */
    @ReactMethod
    public void gsPush(String params, Callback callback) {
        final GSBaseActivity currentActivity = GSBaseApplication.getApplication().getCurrentActivity();
        String url, packageTag;
        JSONObject param;
        try {
            JSONObject jsonObject = new JSONObject(params);
            url = jsonObject.optString("url");
            if (currentActivity != null) {
                if (url.startsWith("axx://")) {
                    SchemeDispatcher.jumpPage(currentActivity, url);
                } else {
                    packageTag = jsonObject.optString("packageTag", "axx");
                    param = jsonObject.optJSONObject("param");
                    SchemeDispatcher.gotoWebPage(currentActivity, InitBaseLib.getInstance().getConfigManager().getH5ServerUrl() + url, SystemUtil.generateDefautJsonStr(param, url), packageTag);
                }
            }
        } catch (JSONException e) {
            LOGGER.log("", e);
        }
    }

    @ReactMethod
    public void gsPop() {
        final GSBaseActivity currentActivity = GSBaseApplication.getApplication().getCurrentActivity();
        if (currentActivity != null) {
            currentActivity.finish();
        }
    }

    /**
     * A zero or negative popNum, or a stack with fewer than three entries, gives a finishCount of
     * zero or less, so the loop does nothing.
     */
    @ReactMethod
    public void gsMultiPop(int popNum) {
        try {
            int finishCount = popNum;
            // When popNum exceeds size minus 2, it is capped at size minus 2, so the bottom and
            // top activities survive. For example, a stack of 5 with popNum 9 finishes 3.
            if (ActivityCollector.mActivityStack.size() - 2 < finishCount) {

                finishCount = ActivityCollector.mActivityStack.size() - 2;
            }

            // Each pass removes the entry just below the top, at index size minus 2, so the top
            // activity stays. For example, a stack of 5 with popNum 2 removes index 3, then index
            // 2 of the shrunken stack.
            for (int g = 0; g < finishCount; g++) {
                int len = ActivityCollector.mActivityStack.size();
                Activity activity = ActivityCollector.mActivityStack.remove(len - 2);
                activity.finish();
            }
        }catch (Exception e){
            // Any exception, such as from the stack or from finish(), is logged and stops further
            // pops.
            LOGGER.log(e);
        }
    }
}
