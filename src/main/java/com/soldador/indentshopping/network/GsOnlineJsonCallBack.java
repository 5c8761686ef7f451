/*
 * Parses the common JSON envelope of server replies into a GSHttpResponse so AbsOnlineCallback can
 * decide between success and error. parseResult reads the success flag, the message, the error
 * code and the data field, and converts data to the body type. For a fixed set of error codes it
 * asks the passport layer to refresh the token. getResult hands the parsed object to onSuccess.
 */
package com.soldador.indentshopping.network;

import android.text.TextUtils;

import com.soldador.passport.PassportAPI;
import com.solvadex.base.log.LogUtil;
import com.solvadex.net.GSRequest;
import com.solvadex.net.callback.GSHttpResponse;
import com.solvadex.utils.LangUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一处理公共数据结构的回调 - 线上
 */
public abstract class GsOnlineJsonCallBack<E> extends AbsOnlineCallback<GSHttpResponse<E>> {

    private GSHttpResponse<E> mResponseObject;

    @Override
    protected void parseResult() {
        // Empty text leaves both the previous result and isSuccess untouched.
        if (TextUtils.isEmpty(mResponse)) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(mResponse);
            mResponseObject = new GSHttpResponse<E>();
            mResponseObject.code = jsonObject.optString("code", "");
            //错误码
            mErrorCode = jsonObject.optString("failCode", "");

            // A missing success field counts as failure.
            isSuccess = jsonObject.optBoolean("success", false);
            mResponseObject.status = isSuccess ? 1 : 0;

            // Success replies take their message from msg; failures take it from failMsg, which
            // also becomes errorMessage.
            if (mResponseObject.status == 1) {
                mResponseObject.message = jsonObject.optString("msg", "");
            } else {
                mResponseObject.message=jsonObject.optString("failMsg","");
                errorMessage=mResponseObject.message;
            }

            String data = jsonObject.optString("data", "");
            if (!LangUtil.isEmpty(data)) {
                try {
                    // If conversion fails, body stays null and the failure is reported, but the
                    // token check below still runs.
                    mResponseObject.body = GSRequest.getConverterFactory().<E>StringToObjectConverter(getBodyType()).convert(data);
                } catch (Exception e) {
                    LogUtil.d("GsOnlineJsonCallBack StringToObjectConverter Error:" + e.getMessage());
                    GSRequest.getCallbackErrorListener().onError(null, mUrl, getErrorCode(), mResponse);
                }
            }
            // 刷新token
            if ("1003".equals(mErrorCode) || "1006".equals(mErrorCode) || "1007".equals(mErrorCode)
                    || "1009".equals(mErrorCode) || "1013".equals(mErrorCode) || "1014".equals(mErrorCode)) {
                // Example: {"success":false,"failCode":"1003","failMsg":"x"} gives status 0 and
                // errorMessage x, and calls this with 1003 and x.
                PassportAPI.Companion.getInstance().refreshTokenCallback(mErrorCode, mResponseObject.message);
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed, so the result keeps its previous value.
            e.printStackTrace();
        }
    }

    @Override
    protected GSHttpResponse<E> getResult() {
        return mResponseObject;
    }
}
