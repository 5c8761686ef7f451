package com.soldador.sharesdk;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.soldador.sharesdk.callback.IGsShareCallbackListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * Shares through the WeChat SDK. A share hands WeChat an image message; WeChat's answer comes back
 * to the app's WXEntryActivity (a {@link WXCallbackActivity}), which passes it to {@link #onResp}
 * and so to the listener of the pending share.
 */
public class GsShareSdkManager {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final int THUMB_SIZE = 150;

    private static volatile GsShareSdkManager instance;
    private IWXAPI api;
    private IGsShareCallbackListener pending;

    public static GsShareSdkManager getInstance() {
        if (instance == null) {
            synchronized (GsShareSdkManager.class) {
                if (instance == null) instance = new GsShareSdkManager();
            }
        }
        return instance;
    }

    /** Registers the app with the WeChat SDK (once per process). */
    public void initShareSDK(Application application, boolean debug) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(application, WX_APP_ID, true);
            api.registerApp(WX_APP_ID);
        }
    }

    /** The SDK handle, for the callback activity that reads WeChat's answers. */
    public IWXAPI getApi() {
        return api;
    }

    /** Sends the image file to a WeChat chat or the moments. */
    public void shareImage(String filePath, GS_SHARE_TYPE type, IGsShareCallbackListener listener) {
        if (api == null || !api.isWXAppInstalled()) {
            listener.onShareError("您还未安装微信客户端");
            return;
        }
        if (filePath == null || !new File(filePath).exists()) {
            listener.onShareError("分享图片不存在");
            return;
        }
        WXImageObject image = new WXImageObject();
        image.setImagePath(filePath);
        WXMediaMessage message = new WXMediaMessage(image);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
            bitmap.recycle();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        req.scene = type == GS_SHARE_TYPE.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        pending = listener;
        if (!api.sendReq(req)) {
            pending = null;
            listener.onShareError("分享失败");
        }
    }

    /** WeChat's answer to the pending share. */
    public void onResp(BaseResp resp) {
        IGsShareCallbackListener listener = pending;
        pending = null;
        if (listener == null || resp == null) return;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onShareSuccess();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onShareCancel();
        } else {
            listener.onShareError(resp.errStr == null ? "分享失败" : resp.errStr);
        }
    }
}
