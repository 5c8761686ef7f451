/*
 * Provides general runtime services to Weex pages: reloading a bundle, returning the host
 * activity's page parameters, relaying results into WebView bridge callbacks, reporting
 * connectivity and status-bar height, and making HTTP requests. Page parameters come from
 * BaseActivity.navigate_params, a JSON string that is parsed on each call. gsFetch runs off the UI
 * thread and answers through GSRequest's callback with either code and body or code and message.
 */
package soldador.com.learn.weexmodule;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lzy.okgo.model.Response;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;

import soldador.com.learn.base.BaseActivity;
import soldador.com.learn.base.net.GSRequest;
import soldador.com.learn.base.net.GSWebViewCallback;
import soldador.com.learn.util.LogUtil;
import soldador.com.learn.util.NetworkTools;

import java.util.HashMap;
import java.util.Map;

public class WXGSRuntimeModule extends WXModule {
    @JSMethod(uiThread = true)
    public void refresh(String url) {
        // The instance is refreshed with the new bundleUrl, then renders that URL under the name
        // wxmodule with asynchronous append rendering.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("bundleUrl", url);
        mWXSDKInstance.refreshInstance(hashMap);
        mWXSDKInstance.renderByUrl("wxmodule", url, null, null, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * 输出参数
     */
    @JSMethod(uiThread = true)
    public void getCurrentParams(JSCallback callback) {
        BaseActivity context = (BaseActivity) mWXSDKInstance.getContext();
        String navigate_params = context.navigate_params;
        // navigate_params must be a JSON string; because it is parsed on every call, changes to
        // the field show up on the next call.
        callback.invoke(JSONObject.parseObject(navigate_params));

    }

    /**
     * 解析导航栏背景颜色参数，并返回当前页面参数
     */
    @JSMethod(uiThread = true)
    public void gsSetBackgroundColor(String params, JSCallback callback) {
        BaseActivity context = (BaseActivity) mWXSDKInstance.getContext();
        String navigate_params = context.navigate_params;
        JSONObject paramsObj = JSONObject.parseObject(params);
        // 红色
        String red = Integer.toHexString(Integer.parseInt(paramsObj.getString("red")));
        // 绿色
        String green = Integer.toHexString(Integer.parseInt(paramsObj.getString("green")));
        // 蓝色
        String blue = Integer.toHexString(Integer.parseInt(paramsObj.getString("blue")));

        String alpha = Integer.toHexString(Integer.parseInt(paramsObj.getString("alpha")));

        // Returns the page parameters; the colour values above must be integer strings, or parsing
        // throws before this callback runs.
        callback.invoke(JSONObject.parseObject(navigate_params));
    }

    /**
     * webview 回调调用 weex
     *
     * @param params 参数
     */
    @JSMethod(uiThread = true)
    public void webviewWeex(String params, String jsCallbackFunc) {

        // JsCallBackMap maps a bridge callback name to its pending CallBackFunction. Params pass
        // through unchanged, unknown or empty names are ignored, and the entry stays in the map
        // after use.
        if (mWXSDKInstance.JsCallBackMap != null && jsCallbackFunc != null && !"".equals(jsCallbackFunc)) {
            CallBackFunction callBackFunction = mWXSDKInstance.JsCallBackMap.get(jsCallbackFunc);
            if (callBackFunction != null) {
                callBackFunction.onCallBack(params);
            }
        }
    }

    /**
     * 获取网络状态
     */
    @JSMethod(uiThread = true)
    public void netStatus(String params, JSCallback callback) {
        boolean connected = NetworkTools.isConnected(mWXSDKInstance.getContext());
        JSONObject returnParams = new JSONObject();
        // Sent as 1 or 0 inside a JSON string, for example {"isConnect":1}.
        returnParams.put("isConnect", connected ? 1 : 0);
        callback.invoke(returnParams.toString());
    }


    @JSMethod(uiThread = true)
    public void getNotBarHeight(String params, JSCallback callback) {
        // A fixed 20 on KitKat and newer and 0 below; the value is not read from the system.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            callback.invoke("20");
        } else {
            callback.invoke("0");
        }

    }


    /**
     * 发起网络请求，并将结果回调给 weex
     */
    @JSMethod(uiThread = false)
    public void gsFetch(String params, final JSCallback callback) {
        // Null params produce no callback at all.
        if (params != null) {
            try {
                LogUtil.e("HTTPS: onResponse start1 " + params);
                // Expects url, method and param keys; param is itself a JSON string holding the
                // request parameters.
                Map<String, String> paramsObj = (Map<String, String>) JSON.parse(params);
                if (paramsObj != null) {
                    String url = paramsObj.get("url");
                    String http_method = paramsObj.get("method");
                    String strParam = paramsObj.get("param");

                    Map<String, String> mapParams = new HashMap<>();
                    try {
                        // If parsing fails, the empty map above is kept and the request is sent
                        // without parameters.
                        mapParams = (Map<String, String>) JSON.parse(strParam);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    GSRequest.startRequest(url, GSRequest.getHttpMethod(http_method), mapParams,
                            new GSWebViewCallback() {
                                @Override
                                public void onResponseSuccess(Response response, int code, String result) {
                                    // Success replies with code and body and errors with code and
                                    // message, so the page can tell them apart by which key is
                                    // present.
                                    Map<String, Object> returnMap = new HashMap<>();
                                    returnMap.put("code", code);
                                    returnMap.put("body", result);
                                    if (callback != null) {
                                        callback.invoke(JSON.toJSON(returnMap));
                                    }
                                }

                                @Override
                                public void onResponseError(Response response, int code, String message) {
                                    Map<String, Object> returnMap = new HashMap<>();
                                    returnMap.put("code", code);
                                    returnMap.put("message", message);
                                    if (callback != null) {
                                        callback.invoke(JSON.toJSON(returnMap));
                                    }
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Failures while building the request reply with only a message and no code: for
                // example, invalid params JSON gives a message-only result.
                if (callback != null) {
                    Map<String, Object> returnMap = new HashMap<>();
                    returnMap.put("message", String.valueOf(e.getMessage()));
                    callback.invoke(JSON.toJSON(returnMap));
                }
            }
        }
    }
}
