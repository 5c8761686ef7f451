/*
 * Lets a script start the app's update check. The check is posted to the Handler created with the
 * module, so the callback receives "JSBundleCheck" right away, before the check runs.
 */
package com.soldador.weex.module;

import android.content.Context;
import android.os.Handler;

import com.solvadex.utils.update.UpdateUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class SoldadorJsBundleCheckModule extends WXModule {

    Handler handler = new Handler();

    @JSMethod(uiThread = false)
    public void JSBundleCheck(String param, final JSCallback jsCallback){

        final Context context = mWXSDKInstance.getContext();
        handler.post(new Runnable() {
            @Override
            public void run() {
                UpdateUtil.getInstance().inject(context).startCheckUpdate();
            }
        });

        jsCallback.invoke("JSBundleCheck");
    }


}
