/*
 * Parses the JSON envelope into a GSHttpResponse, copying errorCode, message and status. The body
 * string is converted into E by GSRequest's converter for the type from getBodyType. onSuccess
 * then hands this object to onResponseSuccess through getResult.
 */
package com.solvadex.net.callback;

import com.solvadex.net.GSRequest;
import com.solvadex.utils.LangUtil;

/**
 * @Desc  json解析请求
 */

public abstract class GSJsonCallback<E> extends AbsGsCallback<GSHttpResponse<E>> {

    private GSHttpResponse<E> mResponseObject;

    @SuppressWarnings("unchecked")
    protected void parseResult() {
        super.parseResult();
        // When the response was empty or not JSON, no envelope is built here.
        if (mJsonObjectResponse == null) {
            return;
        }
        mResponseObject = new GSHttpResponse<>();
        //默认值为空
        mResponseObject.code = mJsonObjectResponse.optString("errorCode","");
        // Copying errorCode into mErrorCode makes getErrorCode report the server code, and an
        // empty value falls back to the HTTP code.
        mErrorCode = mResponseObject.code;

        mResponseObject.message = mJsonObjectResponse.optString("message", "");
        mResponseObject.status = mJsonObjectResponse.optInt("status", 0);
        String body = mJsonObjectResponse.optString("body");
        if (!LangUtil.isEmpty(body)) {
            try {
                // A conversion failure is reported to the error listener and leaves body null,
                // while code, message and status stay set.
                mResponseObject.body = (E) GSRequest.getConverterFactory().
                        StringToObjectConverter(getBodyType()).convert(body);
            } catch (Exception e) {
                GSRequest.getCallbackErrorListener().onError(null, mUrl, getErrorCode(), mResponse);
            }
        }
    }

    protected GSHttpResponse<E> getResult() {
        return mResponseObject;
    }
}
