/*
 * Exposes native services to React Native JavaScript under the name "ASRuntime": HTTP requests
 * relayed through the app's networking layers, lookup of cached image files, event-bus posts,
 * click logging, loading-dialog and back-button control, and jumps to room, playback and service
 * pages. Every entry point takes a JSON string or no argument, and a reply, when there is one, is
 * a fastjson-built JSON string passed to a React Native Callback. Most methods act on whatever
 * activity GSBaseApplication reports as current at call time, so their effect depends on which
 * screen is in front.
 */
package com.soldador.rn.student.module;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.soldador.rn.base.GSBaseReactModule;
import com.soldador.rn.student.GSReactActivity;
import com.soldador.rn.student.router.IRnStuTKService;
import com.soldador.routerservice.AxxRouterManager;
import com.soldador.routerservice.common.bi.IAxxBiLogService;
import com.solvadex.base.GSBaseActivity;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.base.GSBaseConstants;
import com.solvadex.base.event.EventBean;
import com.solvadex.base.log.LogUtil;
import com.solvadex.net.GSRequest;
import com.solvadex.net.callback.GSStringCallback;
import com.solvadex.routers.AxxRouter;
import com.solvadex.utils.FileUtil;
import com.solvadex.utils.LOGGER;
import com.brararel.GSAPI;
import com.brararel.SDK;
import com.brararel.SDKConfig;
import com.brararel.base.STBaseActivity;
import com.brararel.util.SchemeDispatcher;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RuntimeModule extends GSBaseReactModule {

    public RuntimeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches these methods as NativeModules.ASRuntime, so renaming this string
        // breaks every JS caller.
        return "ASRuntime";
    }


    /**
     * Reads url, method, axxDataType and param from requestJson and puts an SDK base URL in front
     * of url when it contains a known API path. It then sends either a JSON-body POST through OkGo
     * or a form request through GSRequest. Success gives {code, body} to successCallback and
     * failure gives {code, message} to errorCallback. A null requestJson returns without invoking
     * either callback.
     */
    @ReactMethod
    public void gsFetch(String requestJson, final Callback successCallback, Callback errorCallback) {
        LogUtil.w("json : " + requestJson);
        if (requestJson == null) return;

        try {
            JSONObject requestObj = new JSONObject(requestJson);
            String url = requestObj.optString("url");

            final int method;
            String requestMethod = requestObj.optString("method");
            String axxDataType = requestObj.optString("axxDataType", "xxx");
            // Only the exact lowercase "post" selects 1; "POST", "get" or a missing key all give
            // 0.
            if (requestMethod.equals("post")) {
                method = 1;
            } else {
                method = 0;
            }

            // 0: get, 1: post, 2: post with json body
            int type;
            // "json" forces type 2 whatever the method, e.g. method "get" with axxDataType "json"
            // still becomes a JSON POST; the default "xxx" leaves type equal to method.
            if (axxDataType.equals("json")) {
                type = 2;
            } else {
                type = method;
            }

            // getJSONObject throws when "param" is absent or not an object, which lands in the
            // outer catch and reports code -1, so callers must send a param object even when it is
            // empty.
            JSONObject requestParam = requestObj.getJSONObject("param");


            // prefix the url with the base url of the SDK whose api path it contains
            sdkLoop:
            for (String key : SDKConfig.INSTANCE.getSDK().keySet()) {
                SDK sdk = SDKConfig.INSTANCE.getSDK().get(key);
                if (sdk.getApis() == null || sdk.getApis().size() <= 0) {
                    continue;
                }
                for (String api : sdk.getApis()) {
                    int apiLength = api.length();
                    if (api.contains(GSAPI.BASE_URL)) {
                        api = api.substring(GSAPI.BASE_URL.length(), apiLength);
                    } else if (api.contains("https://openapi.edu.example/xsd/")) {
                        api = api.substring(32, apiLength);
                    } else if (api.contains("https://openapi.edu.example/wjd/")) {
                        api = api.substring(32, apiLength);
                    } else if (api.contains("https://ss.edu.example/")) {
                        api = api.substring(23, apiLength);
                    } else if (api.contains(GSAPI.SDK_AXX_BASE_URL)) {
                        api = api.substring(GSAPI.SDK_AXX_BASE_URL.length(), apiLength);
                    }
                    // Containment decides the match, so a relative url "/v1/list?x=1" matched by
                    // "v1/list" becomes sdk.getBaseUrl() + "/v1/list?x=1". The label makes the
                    // first match end both loops, so at most one prefix is added, and the SDK
                    // visited first wins when paths overlap. With no match, url is left unchanged.
                    if (url.contains(api)) {
                        url = sdk.getBaseUrl() + url;
                        break sdkLoop;
                    }
                }
            }

            // JSON path: requestParam is sent as the body unchanged, without the studentId default
            // that the form path adds.
            if (type == 2) {
                ((PostRequest) OkGo.post(url).tag("tag")).upJson(requestParam).execute(new GSStringCallback() {

                    @Override
                    public void onResponseSuccess(Response response, int responseCode, String responseBody) {
                        // The HTTP code and the raw body text are passed on unparsed, so JS must
                        // parse body itself.
                        Map<String, Object> resultObj = new HashMap<>();
                        resultObj.put("code", responseCode);
                        resultObj.put("body", responseBody);
                        if (successCallback != null) {
                            successCallback.invoke(JSON.toJSONString(resultObj));
                        }
                        LogUtil.e("onRNFetch : " + JSON.toJSONString(resultObj));
                    }

                    @Override
                    public void onResponseError(Response response, int code, String message) {
                        Map<String, Object> resultObj = new HashMap<>();
                        resultObj.put("code", code);
                        resultObj.put("message", message);
                        if (errorCallback != null) {
                            errorCallback.invoke(JSON.toJSONString(resultObj));
                        }
                        LogUtil.e("onRNFetch : " + JSON.toJSONString(resultObj));
                    }
                });
            } else {
                // Form path: each param value is turned into a string with String.valueOf, so
                // nested objects become their JSON text and null values become "null".
                com.alibaba.fastjson.JSONObject paramObj = JSON.parseObject(requestParam.toString());
                Map<String, String> paramMap = new HashMap<String, String>();
                try {

                    if (paramObj != null) {

                        for (Map.Entry<String, Object> entry : paramObj.entrySet()) {
                            paramMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                        }

                        // studentId falls back to the logged-in GSBaseConstants.userId only when
                        // the caller sent none; an explicit value, even an empty one, is kept.
                        if (!paramMap.containsKey("studentId")) {
                            paramMap.put("studentId", GSBaseConstants.userId);
                        }

                    }

                } catch (Exception e) {
                    // A failure while copying params is only logged, and the request still goes
                    // out with whatever entries were copied.
                    LOGGER.log("", e);
                }

                // On this path type is 0 for GET or 1 for POST, and the flattened string map
                // supplies the parameters.
                GSRequest.startRequest(url, type == 2 ? 3 : type, paramMap, new GSStringCallback() {
                    @Override
                    public void onResponseSuccess(Response response, int code, String body) {
                        Map<String, Object> resultObj = new HashMap<>();
                        resultObj.put("code", code);
                        resultObj.put("body", body);
                        if (successCallback != null) {
                            successCallback.invoke(JSON.toJSONString(resultObj));
                        }
                        LogUtil.e("onRNFetch : " + JSON.toJSONString(resultObj));
                    }

                    @Override
                    public void onResponseError(Response response, int code, String message) {
                        Map<String, Object> resultObj = new HashMap<>();
                        resultObj.put("code", code);
                        resultObj.put("message", message);
                        if (errorCallback != null) {
                            errorCallback.invoke(JSON.toJSONString(resultObj));
                        }
                        LogUtil.e("onRNFetch : " + JSON.toJSONString(resultObj));
                    }
                });
            }
        } catch (Exception e) {
            // Local failures reach errorCallback in the same {code, message} shape as HTTP errors,
            // with code -1.
            LOGGER.log("", e);
            Map<String, Object> resultObj = new HashMap<>();
            resultObj.put("code", -1);
            resultObj.put("message", "请求异常");
            if (errorCallback != null) {
                errorCallback.invoke(JSON.toJSONString(resultObj));
            }
            LogUtil.e("onRNFetch : " + JSON.toJSONString(resultObj));
        }

    }


    /**
     *   code:图片code
     */
    @ReactMethod
    public void getLocalImageFile(String params, Callback callback) {
        // Looks for a file named by "code" in the images folder under the app files directory,
        // creating that folder first when it is absent. The reply is status 1 with the file path
        // in body, or status 0 with a message. A null params, a JSON parse failure or a null
        // callback produces no reply.
        if (params == null) return;
        try {

            com.alibaba.fastjson.JSONObject paramObj = JSON.parseObject(params);

            if (null != paramObj) {
                String code = paramObj.getString("code");

                String filePath = FileUtil.getFilesDir(GSBaseApplication.getApplication()) + File.separator + "images";

                File fileDir = new File(filePath);
                if (!fileDir.exists()) {
                    try {
                        fileDir.mkdirs();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // code is appended as is, so a missing "code" key turns into a file name of
                // "null".
                String path = filePath + File.separator + code;

                File file = new File(path);
                if (file.exists()) {
                    if (null != callback) {
                        Map<String, Object> resultObj = new HashMap<>();
                        resultObj.put("status", 1);
                        resultObj.put("code", code);
                        resultObj.put("body", path);
                        callback.invoke(JSON.toJSONString(resultObj));
                    }
                } else {
                    if (null != callback) {
                        Map<String, Object> resultObj = new HashMap<>();
                        resultObj.put("status", 0);
                        resultObj.put("code", code);
                        resultObj.put("message", "图片资源异常");
                        callback.invoke(JSON.toJSONString(resultObj));
                    }
                }
            }

        } catch (Exception e) {
            LOGGER.log(e);
        }
    }


    @ReactMethod
    public void sendEvent(String params) {
        // Only type "chooseDress" is forwarded, as EventBean(20) carrying the whole parsed object
        // on the default EventBus; other types and parse failures are dropped and nothing is sent
        // back to JS.
        if (params == null) return;
        try {
            com.alibaba.fastjson.JSONObject paramObj = JSON.parseObject(params);
            if (paramObj != null) {
                String type = paramObj.getString("type");
                if (TextUtils.equals("chooseDress", type)) {
                    EventBean eventBean = new EventBean(20);
                    eventBean.obj = paramObj;
                    EventBus.getDefault().post(eventBean);
                }
            }
        } catch (Exception e) {
            LOGGER.log(e);
        }
    }

    @ReactMethod
    public void gsClick(String params) {

        // Records a click with the BI log service, using the current activity's page id as the
        // source ("" when there is none), "key" as the key and "introduction" as the value. Any
        // exception is caught and nothing is reported to JS.
        if (TextUtils.isEmpty(params)) {
            return;
        }

        try {
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(params);
            String key = object.getString("key");
            String value = object.getString("introduction");


            String from = "";
            if (GSBaseApplication.getApplication().getCurrentActivity() != null) {
                from = GSBaseApplication.getApplication().getCurrentActivity().getPageId();
            }

            AxxRouterManager.Companion.getInstance().getService(IAxxBiLogService.class).collectClickLog(from, key, value);

        } catch (Exception e) {
        }
    }


    @ReactMethod
    public void showLoading() {
        // Acts only when the current activity is an STBaseActivity; the dialog call is posted to
        // that activity's UI thread because React methods are not invoked on the main thread.
        final GSBaseActivity activity = GSBaseApplication.getApplication().getCurrentActivity();
        if (activity instanceof STBaseActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((STBaseActivity) activity).showLoadingProgressDialog();
                }
            });
        }
    }


    @ReactMethod
    public void dismissLoading() {
        // Targets whichever activity is current now, so it pairs with showLoading only while the
        // same STBaseActivity is still in front.
        final GSBaseActivity activity = GSBaseApplication.getApplication().getCurrentActivity();
        if (activity instanceof STBaseActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((STBaseActivity) activity).dismissLoadingProgressDialog();
                }
            });
        }
    }

    @ReactMethod
    public void enterRoom(String params, Callback callback) {

        // With no current activity the method returns and the callback is never invoked; otherwise
        // params and callback go unchanged to the IRnStuTKService implementation, which is then
        // responsible for the reply.
        GSBaseActivity activity = GSBaseApplication.getApplication().getCurrentActivity();
        if(activity==null){
            return;
        }

        AxxRouter.getService(IRnStuTKService.class).enterRoom(params, callback);
    }


    @ReactMethod
    public void enterPlaybackRoom(String params, Callback callback) {

        GSBaseActivity activity = GSBaseApplication.getApplication().getCurrentActivity();

        try {
            JSONObject jsonObject = new JSONObject(params);
            String url = jsonObject.optString("url");
            String title = jsonObject.optString("title");
            String classId = jsonObject.optString("classId");
            String jcId = jsonObject.optString("lessonId");
            String pad = jsonObject.optString("pad");
            // playType is always "5" for this entry point.
            String playType = String.valueOf(5);
            // Only url and title are percent-encoded, so an "&" inside them cannot split the
            // query; classId, lessonId (sent as jcId) and pad are inserted raw.
            String finalUrl = String.format("axx://playBack?vUrl=%s&title=%s&classId=%s&jcId=%s&pad=%s&playType=%s", Uri.encode(url), Uri.encode(title), classId, jcId, pad, playType);
            LogUtil.d("url: " + url);
            SchemeDispatcher.jumpPage(activity, finalUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @ReactMethod
    public void gotoQiyuService(String contentExtra) {

        // A null, empty or unparsable contentExtra is passed on as null data, and the jump still
        // happens.
        JSONObject data = null;
        if (contentExtra != null && contentExtra.length() > 0) {
            try {
                data = new JSONObject(contentExtra);
            } catch (Exception e) {
                LOGGER.log("context", e);
            }
        }

        SchemeDispatcher.gotoQiniu(GSBaseApplication.getApplication().getCurrentActivity(), data);
    }

    @ReactMethod
    public void closePhysicalReturn() {
        // Only a GSReactActivity in front is affected: its canBackPressed flag is set to false
        // until openPhysicalReturn sets it back to true.
        GSBaseActivity baseActivity = GSBaseApplication.getApplication().getCurrentActivity();
        if (baseActivity instanceof GSReactActivity) {
            ((GSReactActivity) baseActivity).setCanBackPressed(false);
        }
    }

    @ReactMethod
    public void openPhysicalReturn() {
        // Applies to the activity in front at this call, which may not be the one
        // closePhysicalReturn changed.
        GSBaseActivity baseActivity = GSBaseApplication.getApplication().getCurrentActivity();
        if (baseActivity instanceof GSReactActivity) {
            ((GSReactActivity) baseActivity).setCanBackPressed(true);
        }
    }


}
