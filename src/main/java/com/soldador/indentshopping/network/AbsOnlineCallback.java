/*
 * Base callback for OkGo string requests that turns the raw HTTP reply into a success or error
 * call for subclasses. onStart applies the shared request headers and records the URL.
 * convertResponse stores the status code and body text, then runs the parseResult hook, where
 * subclasses set isSuccess, errorMessage and the error code. onSuccess calls onResponseSuccess
 * only when the status is 2xx and isSuccess is true; every other outcome goes to the global
 * callback error listener and to onResponseError. Here parseResult and getResult do nothing, so
 * isSuccess stays false unless a subclass sets it.
 */
package com.soldador.indentshopping.network;

import com.solvadex.InitBaseLib;
import com.solvadex.base.log.LogUtil;
import com.solvadex.net.GSRequest;
import com.solvadex.net.callback.AbsGsCallback;
import com.solvadex.utils.LOGGER;
import com.lzy.okgo.request.base.Request;

import okhttp3.Response;

/**
 * 统一处理公共数据结构的回调 - 线上
 *
 */
public abstract class AbsOnlineCallback<E> extends AbsGsCallback<E> {
    /**
     * Message handed to the error handlers when the server reports failure; subclasses fill it in
     * parseResult.
     */
    protected String errorMessage="";
    protected boolean isSuccess;

    private final String NET_ERROR = "网络出现异常！";

    @Override
    public void onStart(Request<String, ? extends Request> request) {

        // Headers are applied only when a header provider is registered with InitBaseLib;
        // otherwise the request goes out unchanged.
        if (InitBaseLib.getInstance().getRequestHeader() != null) {
            InitBaseLib.getInstance().getRequestHeader().setRequestHeader(request);
        }

        mUrl = request.getUrl();
    }

    @Override
    public String convertResponse(Response response) {
        // A missing response is recorded as code -1 with empty text, so parseResult still runs and
        // onSuccess later takes the error branch.
        if (response == null) {
            mResponse = "";
            mCode = -1;
        } else {
            mCode = response.code();

            if (response.body() != null) {
                try {
                    mResponse = response.body().string();
                } catch (Exception e) {
                    LOGGER.log("context", e);
                }
            }
        }

        // This runs before onSuccess, so the fields that parseResult sets decide which branch
        // onSuccess takes.
        parseResult();

        return mResponse;
    }

    @Override
    protected void parseResult() {

    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
        if (response == null || response.body() == null) {
            onResponseError(null, -1, NET_ERROR);
            return;
        }
        LogUtil.w("=onSuccess="+response.body()+mUrl);
        E t = getResult();

        // Both checks must pass: status 200 with success false, or status 500, goes to the error
        // branch with errorMessage.
        if (mCode >= 200 && mCode < 300&&isSuccess) {
            try {
                // An exception thrown by the subclass handler becomes an error callback, and the
                // raw body is reported to the global listener.
                onResponseSuccess(response, mCode, t);
            } catch (Exception e) {
                GSRequest.getCallbackErrorListener().onError(null, mUrl, getErrorCode(), mResponse);
                onResponseError(response, Integer.valueOf(getErrorCode()), e.getMessage());
            }
        } else {
            GSRequest.getCallbackErrorListener().onError(null, mUrl, getErrorCode(), errorMessage);
            onResponseError(response, Integer.valueOf(getErrorCode()), errorMessage);
        }
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<String> response) {
        // Stays -1 when there is no response or it has no message, so the caller sees the generic
        // network error text.
        mCode = -1;
        String message = NET_ERROR;

        if (response != null && response.message() != null) {
            mCode = response.code();
            message = response.message();
        }

        onResponseError(response, mCode, message);
        GSRequest.getCallbackErrorListener().onError(response != null ? response.getException() : null, mUrl, getErrorCode(), message);
    }

    @Override
    protected E getResult() {
        return null;
    }

    @Override
    public abstract void onResponseSuccess(com.lzy.okgo.model.Response response, int code, E result);
    @Override
    public abstract void onResponseError(com.lzy.okgo.model.Response response, int code, String result);
}
