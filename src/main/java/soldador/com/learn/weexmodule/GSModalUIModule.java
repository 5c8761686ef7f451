/*
 * Overrides Weex's modal toast to show the message through the app's ToastUtil. The parameter is
 * URL-decoded as UTF-8 and parsed as JSON, and its "message" field is shown; if parsing fails or
 * the message is empty, the problem is only logged.
 */
package soldador.com.learn.weexmodule;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.module.WXModalUIModule;
import com.taobao.weex.utils.WXLogUtils;

import soldador.com.learn.util.ToastUtil;

import java.net.URLDecoder;

/**
 * 提示框模块，向外提供提示框功能。
 */
public class GSModalUIModule extends WXModalUIModule {



    @Override
    @JSMethod(uiThread = true)
    public void toast(String param) {
        String message = "";
        int  duration = 0;
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject jsObj = JSON.parseObject(URLDecoder.decode(param, "utf-8"));
                message = jsObj.getString("message");
                // If "duration" is missing, unboxing the null Integer throws after message has
                // been assigned, so the catch logs it and the toast is still shown.
                duration = jsObj.getInteger("duration");
            } catch (Exception e) {
                WXLogUtils.e("[WXModalUIModule] alert param parse weexerror ", e);
            }
        }

        if (TextUtils.isEmpty(message)) {
            WXLogUtils.e("[WXModalUIModule] toast param parse is null ");
        } else {
            ToastUtil.show(mWXSDKInstance.getContext(), message);
        }
    }




}
