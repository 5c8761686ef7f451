/*
 * Shows and hides progress HUDs through SVProgressHUD on the instance's context. showInfoHUD and
 * showSuccessHUD both use the success style, showClickableMessageHUD shows the plain spinner
 * whatever its param, and hideHUD dismisses what is shown.
 */
package com.soldador.weex.module;

import com.alibaba.fastjson.JSONObject;
import com.solvadex.utils.progress.SVProgressHUD;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class SoldadorMBP extends WXModule {

    @JSMethod(uiThread = true)
    public void showInfoHUD(String msg) {
        SVProgressHUD.showSuccessWithStatus(mWXSDKInstance.getContext(), msg);
    }

    @JSMethod(uiThread = true)
    public void showSuccessHUD(String msg) {
        SVProgressHUD.showSuccessWithStatus(mWXSDKInstance.getContext(), msg);
    }

    @JSMethod(uiThread = true)
    public void showErrorHUD(String msg) {
        SVProgressHUD.showErrorWithStatus(mWXSDKInstance.getContext(), msg);
    }

    @JSMethod(uiThread = true)
    public void showMessageHUD(String param) {
        // When parsing yields null, the raw text is shown as an error HUD. A msg of exactly ""
        // shows the plain spinner, and any other msg, even a missing one, shows a progress HUD
        // with a black mask.
        JSONObject jsonObject = JSONObject.parseObject(param);
        if (null == jsonObject) {
            SVProgressHUD.showErrorWithStatus(mWXSDKInstance.getContext(), param);
        } else {
            String msg = jsonObject.getString("msg");
            if ("".equals(msg)) {
                SVProgressHUD.show(mWXSDKInstance.getContext());
            } else {
                SVProgressHUD.showWithProgress(mWXSDKInstance.getContext(), msg, SVProgressHUD.SVProgressHUDMaskType.Black);
            }
        }
    }

    @JSMethod(uiThread = true)
    public void showClickableMessageHUD(String param) {
        SVProgressHUD.show(mWXSDKInstance.getContext());
    }

    @JSMethod(uiThread = true)
    public void hideHUD() {
        SVProgressHUD.dismiss(mWXSDKInstance.getContext());
    }
}
