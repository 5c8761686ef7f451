/*
 * Overrides the Weex modal toast so a script can pass a URL-encoded JSON object whose "message"
 * field is shown through the app's own toast helper. An empty or unusable message means no toast.
 */
package com.soldador.weex.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvadex.utils.ToastUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.module.WXModalUIModule;
import com.taobao.weex.utils.WXLogUtils;

import java.net.URLDecoder;

public class GSModalUIModule extends WXModalUIModule {

    @JSMethod(uiThread = true)
    public void toast(String param) {
        String message = "";
        if (!TextUtils.isEmpty(param)) {
            try {
                // The text is URL-decoded as UTF-8 before parsing, so a "+" becomes a space and a
                // malformed percent escape throws into the catch.
                JSONObject jsonObject = JSON.parseObject(URLDecoder.decode(param, "utf-8"));
                message = jsonObject.getString("message");
                // duration is read but not used; a missing value is logged below
                jsonObject.getInteger("duration").intValue();
            } catch (Exception e) {
                // The message is assigned before duration is read, so a failure on duration still
                // leaves the message set and the toast shown.
                WXLogUtils.e("[WXModalUIModule] alert param parse weexerror ", e);
            }
        }
        if (TextUtils.isEmpty(message)) {
            WXLogUtils.e("[WXModalUIModule] toast param parse is null ");
            return;
        }
        ToastUtil.show(mWXSDKInstance.getContext(), message);
    }
}
