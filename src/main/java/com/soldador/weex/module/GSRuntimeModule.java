/*
 * Bridges Weex script calls to native services: page reload, navigation parameters, network
 * status, HTTP requests routed to SDK base URLs, local images returned as base64 data URIs, image
 * and screen uploads, launching an installed app or a browser, and several app-state queries. Most
 * methods reply through the JSCallback they are given, usually with a map or JSON text.
 * getLocalImageFile keeps a static, process-wide cache of encoded images keyed by the requested
 * code. gsCapture writes the screen to FileUtil.getCapturePath() and gsGetCapture uploads that
 * same path, so a capture has to be taken before it is uploaded.
 */
package com.soldador.weex.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.soldador.weex.WebPageEventDispatcher;
import com.soldador.weex.WeexConstants;
import com.soldador.weex.base.BaseWebViewActivity;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.solvadex.base.log.LogUtil;
import com.solvadex.net.GSRequest;
import com.solvadex.net.callback.GSStringCallback;
import com.solvadex.utils.FileUtil;
import com.solvadex.utils.LOGGER;
import com.solvadex.utils.LangUtil;
import com.solvadex.utils.ViewUtil;
import com.solvadex.utils.net.NetworkUtil;
import com.solvadex.utils.upload.Upload;
import com.brararel.GSAPI;
import com.brararel.SDK;
import com.brararel.SDKConfig;
import com.brararel.base.STBaseConstants;
import com.soldador.app.utils.HyConfig;
import com.lzy.okgo.model.Response;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class GSRuntimeModule extends GSWXModule {
    /**
     * Maps an image code to its base64 PNG text. Soft references let the garbage collector clear
     * entries under memory pressure, after which get() yields null and the image is encoded again.
     * Being static, it is shared by every instance of this module.
     */
    private static final HashMap<String, SoftReference<String>> base64Image = new HashMap();

    /**
     * Hands the new bundle url to refreshInstance before renderByUrl loads the same url with the
     * page name "wxmodule" and APPEND_ASYNC, so the instance options and the rendered page name
     * the same bundle.
     */
    @JSMethod(uiThread = true)
    public void refresh(String url) {
        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", url);
        mWXSDKInstance.refreshInstance(options);
        mWXSDKInstance.renderByUrl(
                "wxmodule",
                url,
                null,
                null,
                WXRenderStrategy.APPEND_ASYNC);
    }


    /**
     * Parameters come from the hosting BaseWebViewActivity when there is one, otherwise from the
     * global STBaseConstants.mPageParams. The string is parsed into a JSON object before it is
     * handed to the script.
     */
    @JSMethod(uiThread = true)
    public void getCurrentParams(final JSCallback callback) {
        String param = null;
        if (mWXSDKInstance.getContext() instanceof BaseWebViewActivity) {
            BaseWebViewActivity activity = (BaseWebViewActivity) mWXSDKInstance.getContext();
            param = activity.getNavigateParams();
        } else {
            param = STBaseConstants.mPageParams;
        }
        callback.invoke(JSONObject.parseObject(param));
    }

    /**
     * Requires the instance context to be a BaseWebViewActivity, since the cast below is
     * unchecked. The reply is that activity's navigation parameters parsed as JSON.
     */
    @JSMethod(uiThread = true)
    public void gsSetBackgroundColor(String params, final JSCallback callback) {
        String param;
        BaseWebViewActivity activity = (BaseWebViewActivity) mWXSDKInstance.getContext();
        param = activity.getNavigateParams();
        JSONObject jsonObject = JSONObject.parseObject(params);
        // Each channel arrives as decimal text and becomes lowercase hex without padding, so "255"
        // gives "ff" and "5" gives "5". A missing or non-numeric value throws
        // NumberFormatException.
        String red = Integer.toHexString(Integer.parseInt(jsonObject.getString("red")));       //16进制颜色字符串。
        String green = Integer.toHexString(Integer.parseInt(jsonObject.getString("green")));       //16进制颜色字符串。
        String blue = Integer.toHexString(Integer.parseInt(jsonObject.getString("blue")));       //16进制颜色字符串。
        String alpha = Integer.toHexString(Integer.parseInt(jsonObject.getString("alpha")));       //16进制颜色字符串。
        callback.invoke(JSONObject.parseObject(param));
    }

    //webview接口 回调处理
    @JSMethod(uiThread = true)
    public void webviewWeex(String param, String callbackId) {
        // Passes param to the WebView bridge callback stored in WeexConstants.JsCallBackMap under
        // callbackId. A null or empty id, or an id with no entry, is ignored and nothing is
        // called.
        if (callbackId != null && !"".equals(callbackId)) {
            CallBackFunction callBackFunction = WeexConstants.JsCallBackMap.get(callbackId);
            if (callBackFunction != null) {
                callBackFunction.onCallBack(param);
            }

        }
    }

    /**
     * Replies with JSON text, {"isConnect":1} or {"isConnect":0}, rather than an object, so the
     * script has to parse it.
     */
    @JSMethod(uiThread = true)
    public void netStatus(String param, final JSCallback callback) {
        boolean netStatus = NetworkUtil.isConnected(mWXSDKInstance.getContext());
        JSONObject result = new JSONObject();
        result.put("isConnect", netStatus ? 1 : 0);
        callback.invoke(result.toString());
    }

    /**
     * 获取刘海屏的高度
     *
     * @param param
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void getNotBarHeight(String param, final JSCallback callback) {
        // On KitKat and later the reply is half the status bar height from ViewUtil, using integer
        // division: 48 gives 24 and 49 also gives 24. Older releases get a fixed 20.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = ViewUtil.getStatusBarHeight() / 2;
            callback.invoke(height);
        } else {
            callback.invoke(20);
        }
    }

    @JSMethod(uiThread = false)
    public void gsFetch(String paramStr, final JSCallback callback) {
        LogUtil.w(paramStr + "params");

        // A null request string returns without invoking the callback, so the script gets no reply
        // at all.
        if (paramStr == null) {
            return;
        }

        try {
            JSONObject param = JSON.parseObject(paramStr);

            if (param != null) {
                // Expects url, method and an optional nested param object. If any SDK has
                // registered apis, a missing url makes url.contains below throw, and the outer
                // catch answers with code -1.
                String url = param.getString("url");
                String method = param.getString("method");
                JSONObject jsonObject = param.getJSONObject("param");

                Map<String, String> params = new HashMap<>();
                if (jsonObject != null) {
                    try {
                        Set<Map.Entry<String, Object>> entrys = jsonObject.entrySet();
                        for (Map.Entry<String, Object> entry : entrys) {
                            // Each value is flattened with String.valueOf, so 3 becomes "3" and a
                            // null value becomes the text "null".
                            params.put(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    } catch (Exception e) {
                        LOGGER.log("context", e);
                    }
                }

                // For each SDK, a known base URL is stripped from every registered API. If the
                // request url contains what remains, the SDK base URL is prepended. The break
                // leaves every SDK loop, so the url is prefixed at most once.
                sdkLoop:
                for (String name : SDKConfig.INSTANCE.getSDK().keySet()) {
                    SDK sdk = (SDK) SDKConfig.INSTANCE.getSDK().get(name);
                    if (sdk.getApis() != null && sdk.getApis().size() > 0) {
                        Iterator iterator = sdk.getApis().iterator();
                        while (iterator.hasNext()) {
                            String api = (String) iterator.next();
                            int urlLength = api.length();
                            // Only the first of the three base URLs that the api contains is
                            // stripped; an api containing none keeps its full text. For example,
                            // an api of BASE_URL + "/user/info" reduces to "/user/info", and a url
                            // "/user/info?id=1" then becomes the SDK base URL + "/user/info?id=1".
                            if (api.contains(GSAPI.BASE_URL)) {
                                api = api.substring(GSAPI.BASE_URL.length(), urlLength);
                            } else if (api.contains(GSAPI.SDK_BASE_URL)) {
                                api = api.substring(GSAPI.SDK_BASE_URL.length(), urlLength);
                            } else if (api.contains(GSAPI.SIGAO_BASE_URL)) {
                                api = api.substring(GSAPI.SIGAO_BASE_URL.length(), urlLength);
                            }

                            if (url.contains(api)) {
                                url = sdk.getBaseUrl() + url;
                                break sdkLoop;
                            }
                        }
                    }
                }


                // The reply is a map: code and body on success, or code and message on error,
                // converted with JSON.toJSON. A null callback means the response is dropped.
                GSRequest.startRequest(url, GSRequest.getHttpMethod(method), params, new GSStringCallback() {
                    @Override
                    public void onResponseSuccess(Response response, int code, String msg) {
                        Map<String, Object> resultMap = new HashMap<>();
                        resultMap.put("code", code);
                        resultMap.put("body", msg);
                        if (callback != null) {
                            callback.invoke(JSON.toJSON(resultMap));
                        }
                    }

                    @Override
                    public void onResponseError(Response response, int code, String msg) {
                        Map<String, Object> resultMap = new HashMap<>();
                        resultMap.put("code", code);
                        resultMap.put("message", msg);
                        if (callback != null) {
                            callback.invoke(JSON.toJSON(resultMap));
                        }
                    }
                });
            }
        } catch (Exception e) {
            // has exception
            LOGGER.log("context", e);

            // An exception anywhere in parsing, routing or starting the request is logged and
            // answered with code -1 and a fixed message.
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("code", -1);
            resultMap.put("message", "请求异常");
            if (callback != null) {
                callback.invoke(JSON.toJSON(resultMap));
            }
        }
    }

    /**
     * Empty text or "{}" gets no reply. Otherwise the parsed object goes to
     * WebPageEventDispatcher, and the callback receives "SUCCESS" when dispatch returns true or
     * "ERROR" when it returns false.
     */
    @JSMethod(uiThread = false)
    public void onWebPageEvent(String paramStr, JSCallback callback) {
        LogUtil.w("onWebPageEvent" + paramStr);
        if (!LangUtil.isEmpty(paramStr) && !LangUtil.equal("{}", paramStr)) {
            JSONObject params = JSONObject.parseObject(paramStr);
            if (WebPageEventDispatcher.INSTANCE.dispatch(params)) {
                if (callback != null) {
                    callback.invoke("SUCCESS");
                }
            } else {
                if (callback != null) {
                    callback.invoke("ERROR");
                }
            }
        }
    }

    @JSMethod(uiThread = false)
    public void getLocalImageFile(String paramStr, JSCallback callback) {
        if (!TextUtils.isEmpty(paramStr) && !TextUtils.equals("{}", paramStr)) {
            try {
                org.json.JSONObject params = new org.json.JSONObject(paramStr);
                String code = params.optString("code");
                // The code is appended to the hybrid image folder. isInsideFolder compares
                // canonical paths, so a code such as "../x.png" that resolves outside the folder
                // gets the same status 0 reply as a missing file.
                String basePath = HyConfig.INSTANCE.getHyResourceImagePath() + File.separator;
                String path = basePath + code;
                File imageFile = new File(path);
                if (!isInsideFolder(new File(basePath), imageFile) || !imageFile.exists()) {
                    if (callback != null) {
                        Map<String, Object> resultMap = new HashMap<>();
                        resultMap.put("code", code);
                        resultMap.put("status", 0);
                        callback.invoke(JSON.toJSONString(resultMap));
                    }
                    return;
                }

                FileInputStream imageStream = new FileInputStream(imageFile);
                // A file that BitmapFactory cannot decode gives a null bitmap. That leads to an
                // empty base64 string and status 0 below.
                Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                if (callback != null) {
                    String base64;
                    // A cached entry whose soft reference was cleared, or that holds empty text,
                    // is encoded again. In every case the result is stored back under the code,
                    // replacing the old reference.
                    if (base64Image.containsKey(code)) {
                        base64 = (String) ((SoftReference) base64Image.get(code)).get();
                        if (LangUtil.isEmpty(base64)) {
                            LogUtil.w("没有读取缓存");
                            base64 = bitmapToString(bitmap);
                        } else {
                            LogUtil.w("读取缓存");
                        }
                    } else {
                        LogUtil.w("没有读取缓存");
                        base64 = bitmapToString(bitmap);
                    }
                    base64Image.put(code, new SoftReference(base64));
                    Map<String, Object> resultMap = new HashMap<>();
                    // The MIME subtype is the text after the first dot: "a.png" gives "png" and
                    // "a.b.png" gives "b". A code with no dot throws
                    // ArrayIndexOutOfBoundsException, which is caught below and reported as status 0.
                    resultMap.put("image", "data:image/" + code.split("\\.")[1] + ";base64," + base64);
                    resultMap.put("code", code);
                    if (null == bitmap) {
                        resultMap.put("status", 0);
                    } else {
                        resultMap.put("status", 1);
                    }
                    callback.invoke(JSON.toJSON(resultMap));
                    LogUtil.w("code1====" + JSON.toJSON(resultMap));
                }
            } catch (JSONException e) {
                LOGGER.log("context", e);
                invokeImageFailure(callback);
            } catch (FileNotFoundException e) {
                LOGGER.log("context", e);
                invokeImageFailure(callback);
            } catch (IOException e) {
                LOGGER.log("context", e);
                invokeImageFailure(callback);
            } catch (ArrayIndexOutOfBoundsException e) {
                LOGGER.log("context", e);
                invokeImageFailure(callback);
            }
        }
    }

    /**
     * Empty text or "{}" replies "Error" immediately. Otherwise the image text, the token (default
     * empty) and extName (default "png") go to Upload.upload. Success replies with data[0] and
     * failure replies with "Error".
     */
    @JSMethod(uiThread = false)
    public void uploadImage(String paramStr, JSCallback callback) {
        if (TextUtils.isEmpty(paramStr) || TextUtils.equals("{}", paramStr)) {
            if (callback != null) {
                callback.invoke("Error");
            }
            return;
        }
        try {
            org.json.JSONObject params = new org.json.JSONObject(paramStr);
            String token = params.optString("token", "");
            String extName = params.optString("extName", "png");
            Upload.upload(1, token, params.optString("image"), extName, false, new Upload.UploadListener() {
                @Override
                public void uploadSuccess(String... data) {
                    LogUtil.i("base64上传成功：" + data[0]);
                    if (callback != null) {
                        callback.invoke(data[0]);
                    }
                }

                @Override
                public void uploadError() {
                    LogUtil.i("base64上传失败");
                    if (callback != null) {
                        callback.invoke("Error");
                    }
                }
            });
        } catch (JSONException e) {
            LOGGER.log("context", e);
            if (callback != null) {
                callback.invoke("Error");
            }
        }

    }

    /**
     * Captures the current activity's decor view from its drawing cache. The bitmap is copied
     * before destroyDrawingCache releases the cache, then written as PNG to the capture path,
     * replacing any earlier capture. The PNG format ignores the quality value, and errors are only
     * logged.
     */
    @JSMethod(uiThread = true)
    public void gsCapture() {
        if (getCurrentActivity() == null) {
            return;
        }
        View cv = getCurrentActivity().getWindow().getDecorView();
        // 开启cache.
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap cache = cv.getDrawingCache();
        Bitmap bmp = cache != null ? Bitmap.createBitmap(cache) : null;
        cv.destroyDrawingCache();
        if (bmp != null) {
            try {
                File file = new File(FileUtil.getCapturePath());
                FileOutputStream os = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
            } catch (Exception e) {
                LOGGER.log("context", e);
            }
        }
    }

    /**
     * Uploads the file gsCapture wrote, passing paramStr through unchanged. Success replies with
     * data[0]; failure replies "ERROR" in capitals, unlike uploadImage's "Error".
     */
    @JSMethod(uiThread = true)
    public void gsGetCapture(String paramStr, final JSCallback callback) {
        Upload.upload(0, paramStr, FileUtil.getCapturePath(), true, false, new Upload.UploadListener() {
            @Override
            public void uploadSuccess(String... data) {
                LogUtil.i("上传成功：" + JSON.toJSONString(data));
                if (callback != null) {
                    callback.invoke(data[0]);
                }
            }

            @Override
            public void uploadError() {
                LogUtil.i("上传失败");
                if (callback != null) {
                    callback.invoke("ERROR");
                }
            }
        });
    }

    @JSMethod(uiThread = false)
    public void submitHomework(String paramStr, final JSCallback callback) {
    }

    /**
     * Joins the h5 and rn versions with a dash, so "2.1" and "3.0" give "2.1-3.0". Without the h5
     * bean the reply is "-3.0", without the rn bean it is just the h5 version, and with neither it
     * is an empty string.
     */
    @JSMethod
    public void getH5Version(String paramStr, JSCallback callback) {
        if (callback != null) {
            String version = "";
            if (STBaseConstants.h5InfoBean != null) {
                version += STBaseConstants.h5InfoBean.version;
            }
            if (STBaseConstants.rnInfoBean != null) {
                version += ("-" + STBaseConstants.rnInfoBean.version);
            }
            callback.invoke(version);
        }
    }


    /*
     * @des 判断手机机型
     */
    @JSMethod(uiThread = true)
    public void gsPhoneIsHUAWEIV20(String paramStr, JSCallback callback) {
        // True only when the device type equals the model code "BKL-AL20" exactly, including case.
        // STBaseConstants.deviceInfoBean must already be set.
        if ("BKL-AL20".equals(STBaseConstants.deviceInfoBean.getDeviceType())) {
            if (callback != null) {
                callback.invoke(true);
            }
        } else {
            if (callback != null) {
                callback.invoke(false);
            }
        }

    }

    /**
     * Replies with the resource update flag as the string "1" or "0", not as a boolean.
     */
    @JSMethod(uiThread = true)
    public void gsIsResourceUpdateSuccess(String paramStr, JSCallback callback) {
        if (callback != null) {
            callback.invoke(STBaseConstants.isResourceUpdateSuccess ? "1" : "0");
        }
    }

    /**
     * 已安装学生端时直接打开，否则用浏览器打开 url
     */
    @JSMethod(uiThread = false)
    public void goExternalBrowser(String paramStr) {
        // If the student package checked by IsInstall is installed, it is launched and paramStr is
        // ignored. Otherwise the url field of paramStr is opened with an ACTION_VIEW intent. Any
        // failure, such as bad JSON or no app able to handle the intent, is printed and dropped.
        try {
            if (null == getCurrentActivity()) {
                return;
            }
            Activity activity = getCurrentActivity();
            if (activity == null) {
                return;
            }
            if (IsInstall(activity, "com.soldador.student")) {
                PackageManager packageManager = activity.getPackageManager();
                Intent intent = new Intent();
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity. startActivity then throws, and the catch below swallows the error.
                intent = packageManager.getLaunchIntentForPackage("com.soldador.student");
                activity.startActivity(intent);
            } else {

                org.json.JSONObject params = new org.json.JSONObject(paramStr);
                String urlPath = params.optString("url", "");
                Uri uri = Uri.parse(urlPath);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A package counts as installed when getPackageInfo finds its trimmed name.
     * NameNotFoundException gives false.
     */
    private boolean IsInstall(Context context, String PackageName) {
        //通过包管理器判断应用是否已安装
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(PackageName.trim(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return null != PackageName;
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The trailing separator stops a sibling
     * folder such as "images2" from matching a base of "images". An IOException counts as outside.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            LOGGER.log("context", e);
            return false;
        }
    }

    /**
     * Shared failure reply for getLocalImageFile: a map holding only status 0, sent as JSON text.
     */
    private void invokeImageFailure(JSCallback callback) {
        if (callback != null) {
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("status", 0);
            callback.invoke(JSON.toJSONString(resultMap));
        }
    }

    //将Bitmap转换成字符串
    private String bitmapToString(Bitmap bitmap) {
        // A null bitmap yields an empty string, which getLocalImageFile treats as not cached.
        // Otherwise the PNG bytes are encoded with Base64.DEFAULT, which wraps lines at 76
        // characters and ends with a newline.
        if (bitmap == null) {
            return "";
        }
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        string = Base64.encodeToString(bytes, Base64.DEFAULT);
        return string;
    }
}
