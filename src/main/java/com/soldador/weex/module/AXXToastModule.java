/*
 * Shows a toast from JS: the argument is URL-decoded as UTF-8, parsed as JSON, and its "message"
 * field is displayed.
 */
package com.soldador.weex.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.soldador.weex.util.JSMethod;
import com.solvadex.utils.LOGGER;
import com.solvadex.utils.ToastUtil;

import java.net.URLDecoder;

/**
 * weex_toast吐司模块
 */
public class AXXToastModule extends AXXBaseModule {

    /**
     * 吐司
     *
     * @param mesParams {"message":"转场"}
     */
    @JSMethod(uiThread = true)
    public void toast(String mesParams) {
        String message = "";
        // For example, the URL-encoded form of {"message":"hi"} shows "hi". Bad encoding or bad
        // JSON is logged and leaves message empty.
        if (!TextUtils.isEmpty(mesParams)) {
            try {
                message = JSON.parseObject(URLDecoder.decode(mesParams, "utf-8")).getString("message");
            } catch (Exception e) {
                LOGGER.log(e);
            }
        }

        // An empty or missing message shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        ToastUtil.showToast(message);
    }

    @Override
    public String getModuleName() {
        return "modal";
    }
}
