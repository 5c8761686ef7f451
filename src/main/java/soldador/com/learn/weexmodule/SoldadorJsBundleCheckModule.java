/*
 * Lets JS start a bundle version check. The check is posted to a handler, and the callback answers
 * "JSBundleCheck" at once without waiting for the result.
 */
package soldador.com.learn.weexmodule;

import android.content.Context;
import android.os.Handler;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import soldador.com.learn.util.GSWebUpdateUtil;

public class SoldadorJsBundleCheckModule extends WXModule {

    /**
     * Created with the module, so it binds to the looper of the thread that constructs it. The
     * post moves the check onto that thread from the JS thread this method runs on.
     */
    Handler handler = new Handler();

    @JSMethod(uiThread = false)
    public void JSBundleCheck(String params, final JSCallback callback){
        final Context context = mWXSDKInstance.getContext();

        handler.post(new Runnable() {
            @Override
            public void run() {
                GSWebUpdateUtil.needCheckVersion(context);
            }
        });

        callback.invoke("JSBundleCheck");

    }
}
