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
        String messgae = "";
        if (!TextUtils.isEmpty(mesParams)) {
            try {
                messgae = JSON.parseObject(URLDecoder.decode(mesParams, "utf-8")).getString("message");
            } catch (Exception e) {
                LOGGER.log(e);
            }
        }

        if (TextUtils.isEmpty(messgae)) {
            return;
        }
        ToastUtil.showToast(messgae);
    }

    @Override
    public String getModuleName() {
        return "modal";
    }
}
