/*
 * Base for modules that handle web-page hybrid requests. It weakly holds the activity that is
 * current at construction. Subclasses override the name and the event handler, which here do
 * nothing.
 */
package com.soldador.weex.component;

import android.app.Activity;

import com.soldador.weex.hy.GSHybridCallback;
import com.solvadex.utils.ActivityCollector;

import java.lang.ref.WeakReference;

public class BaseJavaScriptModule {
    protected WeakReference<Activity> mCurrentActivity;

    public BaseJavaScriptModule() {
        mCurrentActivity = new WeakReference<>(ActivityCollector.getInstance().getCurrentActivity());
    }

    public String getModuleName() {
        return "";
    }

    /**
     * 处理h5发起的请求
     *
     * @param params 请求参数
     */
    public void dealWithHyEvent(String params, GSHybridCallback callback) {

    }
}
