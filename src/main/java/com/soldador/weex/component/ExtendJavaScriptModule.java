/*
 * Handles hybrid events for the module named extendModule, dispatching on functionName like the
 * default module but choosing between GET and POST itself. For gsFetch, method 0 sends a GET with
 * the parameters; any other value sends a POST whose body flag depends on requestType. Both
 * request paths tag the request with the module name and relay the response body or error text to
 * the callback. getData returns the host page's parameters. Exceptions in parsing or dispatch are
 * reported to the callback as text.
 */
package com.soldador.weex.component;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.soldador.weex.base.BaseWebActivity;
import com.soldador.weex.hy.GSHybridCallback;
import com.solvadex.net.GSRequest;
import com.solvadex.net.callback.GSStringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class ExtendJavaScriptModule extends BaseJavaScriptModule {
    public static String moduleName = "extendModule";

    //get
    private final int METHOD_GET = 0;
    //post
    private final int METHOD_POST = 1;

    private final String CONTENT_TYPE_JSON = "application/json";
    private final String CONTENT_TYPE_FORM = "form-data";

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

            if ("gsFetch".equalsIgnoreCase(functionName)) {
                JSONObject param = jsonObject.getJSONObject("param");

                if (param != null) {
                    String url = param.getString("url");
                    String requestType = param.getString("requestType");
                    // A missing method value fails on unboxing and lands in the catch below, which
                    // reports the exception text to the callback.
                    int method = param.getInteger("method");
                    //请求参数
                    Map<String, String> map = new HashMap<>();

                    // Without requestParam the empty map is sent, so the request carries no
                    // parameters.
                    if (param.containsKey("requestParam")) {
                        map = parseJsonObject(param.getJSONObject("requestParam"));
                    }

                    if (method == METHOD_GET) {
                        gsGetFetch(url, map, callback);
                    } else {
                        // Example: requestType "form-data" gives flag 1; "application/json", any
                        // other string, or a missing value gives flag 2, which gsPostFetch passes
                        // to the request helper unchanged.
                        int formBody = !TextUtils.isEmpty(requestType) && requestType.equals(CONTENT_TYPE_FORM) ? 1 : 2;
                        gsPostFetch(url, formBody, map, callback);
                    }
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
    private void gsGetFetch(String url, Map<String, String> map, final GSHybridCallback callback) {
        // Passes the static module name alongside the parameters. Success delivers the body and
        // failure delivers the error string through the same callback, so the page cannot tell
        // them apart by channel.
        GSRequest.startGetRequest(url, map, moduleName, new GSStringCallback() {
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
     * 数据请求
     *
     * @param url   url
     * @param map   参数
     * @param callback 回调
     */
    private void gsPostFetch(String url, int flag, Map<String, String> map, final GSHybridCallback callback) {
        // flag is the 1 or 2 chosen in dealWithHyEvent; responses are relayed exactly as in
        // gsGetFetch.
        GSRequest.startPostRequest(url, flag, map, moduleName, new GSStringCallback() {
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
        // Replies only when the weakly held activity still exists and is a BaseWebActivity; if
        // not, the callback is never called.
        if (mCurrentActivity != null && mCurrentActivity.get() != null
                && mCurrentActivity.get() instanceof BaseWebActivity) {
            callback.callback(((BaseWebActivity) mCurrentActivity.get()).getPageParam());
        }
    }

    private Map<String, String> parseJsonObject(JSONObject jsonObject) {
        Map<String, String> map = new HashMap<>();
        // Each value becomes a string via String.valueOf, so a number like 3 becomes "3" and a
        // nested object becomes its JSON text.
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }
}
