package com.soldador.sharesdk;

import android.app.Activity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/** The base of the app's WXEntryActivity: hands WeChat's answers to a share to GsShareSdkManager. */
public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp != null && baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            GsShareSdkManager.getInstance().onResp(baseResp);
            finish();
        }
    }
}
