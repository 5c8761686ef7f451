package com.velnevio.a91edu.net;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.util.Map;

/**
 * The live entry's requests: a GET with query parameters or a POST with a JSON body, answered
 * through a ResponseCallback as the given class. The tag lets a caller cancel them through OkGo.
 */
public class Api {
    private static final Api INSTANCE = new Api();

    public static Api getInstance() {
        return INSTANCE;
    }

    public <T> void post(String url, Map<String, ?> params, Class<T> resultClass, ResponseCallback<T> callback, Object tag) {
        callback.setResultClass(resultClass);
        OkGo.<T>post(url).tag(tag).upJson(new Gson().toJson(params)).execute(callback);
    }

    public <T> void get(String url, Map<String, String> params, Class<T> resultClass, ResponseCallback<T> callback, Object tag) {
        callback.setResultClass(resultClass);
        GetRequest<T> request = OkGo.<T>get(url).tag(tag);
        if (params != null) {
            request.params(params);
        }
        request.execute(callback);
    }
}
