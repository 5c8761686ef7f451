package com.velnevio.a91edu.net;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

/**
 * A request's answer parsed into the class Api was given; onResponse on success, onError when no
 * answer came or it could not be parsed.
 */
public abstract class ResponseCallback<T> extends AbsCallback<T> {
    private Class<T> resultClass;

    void setResultClass(Class<T> resultClass) {
        this.resultClass = resultClass;
    }

    public abstract void onResponse(T data, boolean isFromCache);

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        if (!response.isSuccessful() || response.body() == null) {
            throw new IllegalStateException("HTTP " + response.code());
        }
        return new Gson().fromJson(response.body().string(), resultClass);
    }

    @Override
    public void onSuccess(Response<T> response) {
        onResponse(response.body(), false);
    }
}
