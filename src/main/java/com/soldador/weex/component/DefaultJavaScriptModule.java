/*
 * Handles hybrid events for the module named default by dispatching on the functionName field of a
 * JSON payload. gsFetch sends a url, a numeric method and stringified parameters to the shared
 * request helper, then passes the response body or error text to the callback. getData returns the
 * host page's parameters. Any exception while parsing or dispatching is reported to the callback
 * as its text.
 */
package com.soldador.weex.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.soldador.weex.base.BaseWebActivity;
import com.soldador.weex.hy.GSHybridCallback;
import com.solvadex.net.GSRequest;
import com.solvadex.net.callback.GSStringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class DefaultJavaScriptModule extends BaseJavaScriptModule {
    /**
     * Public and non-final, so the value returned by getModuleName can be changed at runtime.
     */
    public static String moduleName = "default";

    @Override
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public void dealWithHyEvent(String params, GSHybridCallback callback) {
        super.dealWithHyEvent(params, callback);

        try {
            JSONObject jsonObject = JSON.parseObject(params);
            String functionName = jsonObject.getString("functionName");

            // Names are compared ignoring case; an unknown name, or gsFetch without a param
            // object, does nothing and never invokes the callback.
            if ("gsFetch".equalsIgnoreCase(functionName)) {
                JSONObject param = jsonObject.getJSONObject("param");

                if (param != null) {
                    String url = param.getString("url");
                    // Unboxing a missing method value throws, which the catch below turns into a
                    // callback carrying the exception text.
                    int method = param.getInteger("method");
                    Map<String, String> map = new HashMap<>();

                    if (param.containsKey("requestParam")) {
                        map = parseJsonObject(param.getJSONObject("requestParam"));
                    }

                    gsFetch(url, method, map, callback);
                }
            } else if ("getData".equalsIgnoreCase(functionName)) {
                getData(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.callback(e.toString());
            }
        }
    }

    /**
     * 数据请求
     *
     * @param url   url
     * @param map   参数
     * @param callback 回调
     */
    private void gsFetch(String url, int method, Map<String, String> map, final GSHybridCallback callback) {
        GSRequest.startRequest(url, method, map, new GSStringCallback() {
            @Override
            public void onResponseSuccess(Response response, int code, String entity) {
                if (callback != null) {
                    callback.callback(entity);
                }
            }

            @Override
            public void onResponseError(Response response, int code, String errorString) {
                if (callback != null) {
                    callback.callback(errorString);
                }
            }
        });
    }

    /**
     * 获取当前页面参数
     * @param callback
     */
    private void getData(GSHybridCallback callback) {
        // Replies only when the weakly held activity is still alive and is a BaseWebActivity;
        // otherwise the callback is not called.
        if (mCurrentActivity != null && mCurrentActivity.get() != null
                && mCurrentActivity.get() instanceof BaseWebActivity) {
            callback.callback(((BaseWebActivity) mCurrentActivity.get()).getPageParam());
        }
    }

    private Map<String, String> parseJsonObject(JSONObject jsonObject) {
        Map<String, String> map = new HashMap<>();
        // Every value is stringified with String.valueOf, so nested objects become JSON text and a
        // null value becomes the string "null".
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }
}
