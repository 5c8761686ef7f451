/*
 * Wraps OkGo's string callback so each request gets headers added, the raw body and HTTP code
 * captured, and the result passed to one of two abstract hooks. onStart applies the optional
 * global header setter and records the URL. convertResponse reads the body into mResponse, stores
 * the code in mCode and calls parseResult to build mJsonObjectResponse; onSuccess relies on these
 * fields, so convertResponse must run first. onSuccess then calls onResponseSuccess with
 * getResult() for 2xx codes and onResponseError otherwise, and onError handles transport failures.
 * Failures also go to GSRequest's shared error listener, tagged with getErrorCode().
 */
package com.solvadex.net.callback;

import android.text.TextUtils;

import com.solvadex.InitBaseLib;
import com.solvadex.base.log.LogUtil;
import com.solvadex.net.GSRequest;
import com.solvadex.utils.LOGGER;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求结果本地回调
 */

public abstract class AbsGsCallback<E> extends AbsCallback<String> {

    /**
     * Set in onStart and passed to the error listener so a failure can be tied to its request URL.
     */
    public String  mUrl;
    /**
     * Starts as an empty string and stays empty for a null response, so parseResult skips JSON
     * parsing.
     */
    public String  mResponse     = "";
    /**
     * HTTP status from convertResponse, or -1 when there was no response; onSuccess treats only
     * 200 to 299 as success.
     */
    protected int     mCode;
    /**
     * Filled by subclasses from the response JSON; when empty, getErrorCode falls back to mCode.
     */
    protected String  mErrorCode;
    /**
     * Null until parseResult succeeds, so subclasses check it before reading fields.
     */
    protected JSONObject mJsonObjectResponse;
    private final String NET_ERROR = "网络出现异常！";




    /**
     * 进行请求时的一些请求头设置
     *
     * @param request
     */
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
        // The header setter is optional; without it the request goes out with only the headers it
        // already has.
        if (InitBaseLib.getInstance().getRequestHeader() != null) {
            InitBaseLib.getInstance().getRequestHeader().setRequestHeader(request);
        }
        mUrl = request.getUrl();
    }

    /**
     * 表示收到响应后，对响应数据的一个转换
     * 默认 response.body.string() 返回
     *
     * @param response
     */
    @Override
    public String convertResponse(Response response) {
        // A null response yields code -1 and an empty body, which parseResult ignores.
        if (response == null) {
            mResponse = "";
            mCode = -1;
        } else {
            mCode = response.code();
            if (response.body() != null) {
                try {
                    // If reading the body throws, the error is passed on so the request is
                    // reported as failed.
                    mResponse = response.body().string();
                } catch (Exception e) {
                    LOGGER.log("context", e);
                    throw new RuntimeException(e);
                }
            }
        }
        // Parsing here fills the fields that onSuccess reads later, such as the mErrorCode set by
        // GSJsonCallback.
        parseResult();
        return mResponse;
    }

    protected void parseResult() {
        if (TextUtils.isEmpty(mResponse)) {
            return;
        }
        try {
            // Invalid JSON is reported to the error listener rather than thrown, so the request
            // can still reach onSuccess; valid JSON is passed through the global response
            // interceptor, and its result replaces the parsed object.
            mJsonObjectResponse = new JSONObject(mResponse);
            //处理返回字段
            mJsonObjectResponse = GSRequest.getResponseInterceptor().response(mJsonObjectResponse);
        } catch (JSONException e) {
            GSRequest.getCallbackErrorListener().onError(null, mUrl, getErrorCode(), mResponse);
        }
    }

    /**
     * 请求成功回调，在主线程中，可以显示对话框
     *
     * @param response
     */
    @Override
    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
        // A missing wrapper or body is treated as a network error with code -1 and the NET_ERROR
        // text.
        if (response != null && response.body() != null) {
            LogUtil.w("=onSuccess=" + response.body() + mUrl);
            // 如果是请求失败不丢给外面处理
            // 请求服务端成功，仅仅只代表http 200，当请求服务端异常，服务端返回错误值
            if (mCode >= 200 && mCode < 300) {
                // For 2xx codes, any exception from the subclass's onResponseSuccess is caught and
                // only reported to the error listener, so onResponseError is not called for it.
                try{
                    onResponseSuccess(response, mCode, getResult());
                }catch (Exception e){
                    GSRequest.getCallbackErrorListener().onError(null, mUrl, getErrorCode(), mResponse);
                }
            } else {
                // For non-2xx codes the error listener is notified first, and then the subclass
                // gets the code and OkGo's message.
                GSRequest.getCallbackErrorListener().onError(null, mUrl, getErrorCode(), mResponse);
                onResponseError(response, mCode, response.message());
            }
        } else {
            onResponseError(null, -1, NET_ERROR);
        }
    }

    /**
     * 网络出现异常
     *
     * 当网络请求之前，以及解析过程中出现异常时，会被捕获，并执行onError方法
     *
     * @param response
     */
    public void onError(com.lzy.okgo.model.Response<String> response) {
        super.onError(response);
        // mCode starts at -1 and takes the response's code only when a response with a message
        // exists; no response gives onResponseError(null, -1, NET_ERROR).
        mCode = -1;
        String errorMsg = NET_ERROR;
        if (response != null && response.message() != null) {
            mCode = response.code();
            errorMsg = response.message();
        }
        // The subclass hook runs before the global listener, which also receives the exception
        // when a response is present.
        onResponseError(response, mCode, errorMsg);
        GSRequest.getCallbackErrorListener().onError(response != null ? response.getException() : null, mUrl, getErrorCode(), errorMsg);
    }

    /**
     * 响应成功，并请求成功
     *
     * @param response
     * @param code     http code
     * @param body
     */
    public abstract void onResponseSuccess(com.lzy.okgo.model.Response response, int code, E body);

    /**
     * 响应失败，请求不成功，根据code 来区分错误
     *
     * @param response
     * @param code
     * @param msg
     */
    public abstract void onResponseError(com.lzy.okgo.model.Response response, int code, String msg);

    /**
     * 解析JSON之后的结果
     *
     * @return
     */
    protected E getResult() {
        // Returns null here; subclasses that parse the body override it, as GSJsonCallback does.
        return null;
    }

    /**
     * 返回响应的body的类型，用于解析的时候明确是哪一种类型
     *
     * @return
     */
    protected Type getBodyType() {
        // Reads the first type argument of the runtime class's immediate superclass; for a class
        // extending GSJsonCallback<User> that is User. The runtime class must extend its parent
        // with a concrete type argument, otherwise the cast to ParameterizedType throws.
        Type[] type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments();
        if (type != null && type.length > 0) {
            return type[0];
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected E getBodyInstance() {
        // Uses the same lookup as getBodyType; the argument must be a plain class with an
        // accessible no-argument constructor, otherwise the failure is logged and null is
        // returned.
        Class<E> clazz = (Class<E>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            return clazz.newInstance();
        } catch (InstantiationException e) {
            LOGGER.log("context", e);
        } catch (IllegalAccessException e) {
            LOGGER.log("context", e);
        }
        return null;
    }

    public String getErrorCode(){
        // Prefers the server's error code; when none was parsed it falls back to the HTTP code as
        // text, such as "404" or "-1".
        if (TextUtils.isEmpty(mErrorCode)){
            return mCode+"";
        }
        return mErrorCode;
    }
}
