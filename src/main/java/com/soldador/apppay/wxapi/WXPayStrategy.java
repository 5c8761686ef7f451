package com.soldador.apppay.wxapi;

import android.app.Activity;

import com.soldador.apppay.AxxPay;
import com.soldador.apppay.callback.IPayResultCallback;
import com.soldador.apppay.wxapi.bean.WXPayInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Pays an order through the WeChat SDK. WeChat must be installed (else code 1); the result comes back from WeChat
 * as a pay response, handed to {@link #onResp(BaseResp)}.
 */
public class WXPayStrategy implements AxxPay.PayStrategy<WXPayInfo> {
    /** Failure code when WeChat is not installed. */
    public static final int CODE_NOT_INSTALLED = 1;

    private static final WXPayStrategy INSTANCE = new WXPayStrategy();

    private IPayResultCallback callback;

    private WXPayStrategy() {
    }

    public static WXPayStrategy getInstance() {
        return INSTANCE;
    }

    @Override
    public void pay(Activity activity, WXPayInfo info, IPayResultCallback callback) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, info.getWechatAppID(), false);
        if (!api.isWXAppInstalled()) {
            callback.onPayFailed(CODE_NOT_INSTALLED, "WeChat is not installed");
            return;
        }
        api.registerApp(info.getWechatAppID());
        PayReq req = new PayReq();
        req.appId = info.getWechatAppID();
        req.partnerId = info.getPartnerid();
        req.prepayId = info.getPrepayId();
        req.nonceStr = info.getNonceStr();
        req.timeStamp = info.getTimestamp();
        req.packageValue = info.getPackageValue();
        req.sign = info.getSign();
        if (!api.sendReq(req)) {
            callback.onPayFailed(-1, "WeChat did not take the request");
            return;
        }
        this.callback = callback;
    }

    /** WeChat's answer to the last request. */
    public void onResp(BaseResp resp) {
        IPayResultCallback cb = callback;
        callback = null;
        if (cb == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            cb.onPaySuccess();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            cb.onPayCancel();
        } else {
            cb.onPayFailed(resp.errCode, resp.errStr);
        }
    }
}
