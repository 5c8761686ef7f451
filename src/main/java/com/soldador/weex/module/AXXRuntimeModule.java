/*
 * Exposes JS-callable bridge methods, marked with @JSMethod, that reply through a
 * CallBackFunction. They cover current page parameters, network and notification status, HTTP
 * requests routed to SDK base URLs, local images returned as base64 data URIs, image and
 * screenshot uploads, resource versions, and system intents for the dialler, a browser and the
 * settings screens. Methods reach the foreground activity through getCurrentActivity(). gsCapture
 * writes a PNG to FileUtil.getCapturePath(), and gsGetCapture and axxFeedbackGetCapture upload
 * that same file, so a capture must exist before either upload is called. The static base64Image
 * map is shared by every instance and caches encoded images by file name.
 */
package com.soldador.weex.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.soldador.weex.WebPageEventDispatcher;
import com.soldador.weex.base.BaseWebViewActivity;
import com.soldador.weex.util.JSMethod;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.base.event.EventBean;
import com.solvadex.base.log.LogUtil;
import com.solvadex.net.GSRequest;
import com.solvadex.net.callback.GSStringCallback;
import com.solvadex.update.UpdateResUtil;
import com.solvadex.utils.FileUtil;
import com.solvadex.utils.LOGGER;
import com.solvadex.utils.LangUtil;
import com.solvadex.utils.ViewUtil;
import com.solvadex.utils.net.NetworkUtil;
import com.solvadex.utils.upload.Upload;
import com.brararel.GSAPI;
import com.brararel.SDK;
import com.brararel.SDKConfig;
import com.brararel.base.STBaseActivity;
import com.brararel.base.STBaseConstants;
import com.lzy.okgo.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 基础模块 包括：截屏、上传、获取版本号等
 */
public class AXXRuntimeModule extends AXXBaseModule {

    /**
     * Cache of base64 image strings keyed by the image file name. Values are soft references, so
     * the runtime may clear them under memory pressure, and getLocalImageFile then re-encodes the
     * bitmap.
     */
    private static final HashMap<String, SoftReference<String>> base64Image = new HashMap<>();

    /**
     * 获取当前路由页面参数
     *
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void getCurrentParams(CallBackFunction callback) {
        // A web page activity supplies its own navigation parameters; any other activity falls
        // back to the shared STBaseConstants.mPageParams string, which is parsed into a JSON
        // object either way.
        JSONObject jsonObject = JSONObject.parseObject(getCurrentActivity() instanceof BaseWebViewActivity ? ((BaseWebViewActivity) getCurrentActivity()).getNavigateParams() : STBaseConstants.mPageParams);
        callback.onCallBack(jsonObject);
    }

    /**
     * 获取当前网络状态
     *
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void netStatus(String params, CallBackFunction callback) {
        // The result is sent as 1 or 0 rather than a boolean, e.g. {"isConnect":1} when connected.
        int isConnect = NetworkUtil.isConnected(getCurrentActivity()) ? 1 : 0;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("isConnect", isConnect);
        callback.onCallBack(jsonObject.toString());
    }

    /**
     * 获取通知栏高度
     *
     * @param params
     * @param callback 返回给JS的通知栏高度
     */
    @JSMethod(uiThread = true)
    public void getNotBarHeight(String params, CallBackFunction callback) {
        // 20 is used only below KitKat; from KitKat on, the measured status bar height is halved,
        // e.g. 48 becomes 24.
        int statusBarHeight = 20;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = (ViewUtil.getStatusBarHeight()) / 2;
        }
        callback.onCallBack(statusBarHeight);
    }

    /**
     * 请求接口用的服务
     *
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void gsFetch(String params, final CallBackFunction callback) {
        LogUtil.w(params + "params");
        if (params == null) {
            return;
        }
        try {
            JSONObject paramsObject = JSON.parseObject(params);
            if (paramsObject != null) {
                String url = paramsObject.getString("url");
                String web_method = paramsObject.getString("method");
                JSONObject property = paramsObject.getJSONObject("param");

                // Every parameter value is turned into a string, so {"page":2} is sent as "2", and
                // a JSON null becomes the text "null".
                Map<String, Object> bundleMap = new HashMap<>();
                if (property != null) {
                    try {
                        Set<String> keys = property.keySet();
                        for (String key : keys) {
                            bundleMap.put(key, property.get(key) + "");
                        }
                    } catch (Exception e) {
                        LOGGER.log("context", e);
                    }
                }

                // Looks for the first configured SDK API whose path appears in the request url and
                // prefixes the url with that SDK's base URL. The labelled break leaves both loops
                // at the first match. If nothing matches, the url is requested as given.
                sdkLoop:
                for (String sdkName : SDKConfig.INSTANCE.getSDK().keySet()) {
                    SDK sdk = SDKConfig.INSTANCE.getSDK().get(sdkName);
                    if (sdk.getApis() != null && sdk.getApis().size() > 0) {
                        for (String api : sdk.getApis()) {
                            int length = api.length();
                            // Each branch strips a known host prefix so that only the API path is
                            // compared. The fixed offsets 32 and 23 equal the lengths of the
                            // prefixes they match.
                            if (api.contains(GSAPI.BASE_URL)) {
                                api = api.substring(GSAPI.BASE_URL.length(), length);
                            } else if (api.contains("https://openapi.abc.example/xsd/")) {
                                api = api.substring(32, length);
                            } else if (api.contains("https://openapi.abc.example/wjd/")) {
                                api = api.substring(32, length);
                            } else if (api.contains("https://ss.abc.example/")) {
                                api = api.substring(23, length);
                            } else if (api.contains(GSAPI.SDK_AXX_BASE_URL)) {
                                api = api.substring(GSAPI.SDK_AXX_BASE_URL.length(), length);
                            }

                            if (url.contains(api)) {
                                url = sdk.getBaseUrl() + url;
                                break sdkLoop;
                            }
                        }
                    }
                }
                // The callback receives {code, body} on success, with body parsed as JSON, or
                // {code, message} on failure.
                GSRequest.startRequest(url, GSRequest.getHttpMethod(web_method), bundleMap, new GSStringCallback() {

                    @Override
                    public void onResponseSuccess(Response response, int status, String result) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("code", status);
                        map.put("body", JSON.parse(result));
                        if (callback != null) {
                            callback.onCallBack(JSON.toJSON(map));
                        }
                    }

                    @Override
                    public void onResponseError(Response response, int status, String errorMessage) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("code", status);
                        map.put("message", errorMessage);
                        if (callback != null) {
                            callback.onCallBack(JSON.toJSON(map));
                        }
                    }
                });
            }
        } catch (Exception e) {
            // A parse failure or other exception thrown here is reported to JS as code -1 with a
            // fixed message, so the caller still gets an answer.
            LOGGER.log("context", e);
            Map<String, Object> map = new HashMap<>();
            map.put("code", -1);
            map.put("message", "请求异常");
            if (callback != null) {
                callback.onCallBack(JSON.toJSON(map));
            }
        }
    }

    /**
     * 分发网页事件
     *
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void onWebPageEvent(String params, CallBackFunction callback) {
        LogUtil.w("onWebPageEvent" + params);
        // Empty or "{}" input returns without calling the callback, so JS gets no reply.
        if (LangUtil.isEmpty(params) || LangUtil.equal("{}", params)) {
            return;
        }


        JSONObject json = JSONObject.parseObject(params);
        // The callback gets "SUCCESS" or "ERROR" depending on whether the dispatcher accepted the
        // event.
        if (WebPageEventDispatcher.INSTANCE.dispatch(json)) {
            if (callback != null) {
                callback.onCallBack("SUCCESS");
            }
        } else {
            if (callback != null) {
                callback.onCallBack("ERROR");
            }
        }
    }

    /**
     * 从本地获取图片
     *
     * @param params   包含获取图片的文件名code
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void getLocalImageFile(String params, CallBackFunction callback) {
        // Empty or "{}" input returns without any callback.
        if (TextUtils.isEmpty(params) || TextUtils.equals("{}", params)) {
            return;
        }

        try {
            org.json.JSONObject paramsObject = new org.json.JSONObject(params);
            String imageName = paramsObject.optString("code");

            // Images are looked up only in an "images" folder under the app files directory, and
            // that folder is created if it is absent.
            String appFilePath = FileUtil.getFilesDir(GSBaseApplication.getApplication());
            final String imageDir = appFilePath + File.separator + "images";
            File dirFile = new File(imageDir);
            if (!dirFile.exists()) {
                try {
                    dirFile.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String imagePath = imageDir + File.separator + imageName;

            File imageFile = new File(imagePath);
            // A name that resolves outside the images folder, such as "../a.png", is answered the
            // same way as a missing file: status 0 with the requested code.
            if (!isInsideDir(dirFile, imageFile) || !imageFile.exists()) {
                if (callback != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("code", imageName);
                    map.put("status", 0);
                    callback.onCallBack(JSON.toJSONString(map));
                }
                return;
            }

            // The file is decoded on every call, even when a cached string exists, because the
            // status field depends on whether decoding succeeded.
            FileInputStream imageStream = new FileInputStream(imageFile);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(imageStream);
            } finally {
                try {
                    imageStream.close();
                } catch (IOException e) {
                    LOGGER.log("context", e);
                }
            }

            if (callback != null) {
                String imageBase64 = "";
                // A cached entry whose soft reference was cleared, or which holds an empty string
                // from a failed decode, is encoded again from the bitmap.
                if (base64Image.containsKey(imageName)) {
                    imageBase64 = base64Image.get(imageName).get();
                    if (LangUtil.isEmpty(imageBase64)) {
                        LogUtil.w("没有读取缓存");
                        imageBase64 = bitmapToString(bitmap);
                    } else {
                        LogUtil.w("读取缓存");
                    }
                } else {
                    LogUtil.w("没有读取缓存");
                    imageBase64 = bitmapToString(bitmap);
                }
                base64Image.put(imageName, new SoftReference<String>(imageBase64));

                Map<String, Object> map = new HashMap<>();
                // The MIME subtype is the text after the first dot: "a.jpg" gives image/jpeg's
                // "jpg", "a.b.png" gives "b", and a name with no dot falls back to "png".
                String[] nameParts = imageName.split("\\.");
                map.put("image", "data:image/" + (nameParts.length > 1 ? nameParts[1] : "png") + ";base64," + imageBase64);
                map.put("code", imageName);
                // A null bitmap still produces a data URI, but with an empty payload and status 0.
                if (null == bitmap) {
                    map.put("status", 0);
                } else {
                    map.put("status", 1);
                }
                callback.onCallBack(JSON.toJSON(map));
                LogUtil.w("code1====" + JSON.toJSON(map));
            }

        } catch (JSONException e) {
            LOGGER.log("context", e);
        } catch (FileNotFoundException e) {
            LOGGER.log("context", e);
        }
    }

    /**
     * 上传图片
     *
     * @param params   包含上传的参数
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void uploadImage(String params, final CallBackFunction callback) {
        // Empty or "{}" params are answered with the string "Error".
        if (TextUtils.isEmpty(params) || TextUtils.equals("{}", params)) {
            if (callback != null) {
                callback.onCallBack("Error");
            }
            return;
        }

        try {
            org.json.JSONObject paramsObject = new org.json.JSONObject(params);
            String qiniu = paramsObject.optString("token", "");
            String extName = paramsObject.optString("extName", "png");
            String base64 = paramsObject.optString("image");
            // On success, result[0] is sent back as key and result[1] as url in a JSON string.
            Upload.upload(0, qiniu, base64, extName, false, new Upload.UploadListener() {
                @Override
                public void uploadSuccess(String... result) {
                    LogUtil.i("base64上传成功：" + result[0]);
                    if (callback != null) {
                        org.json.JSONObject uploadResult = new org.json.JSONObject();
                        try {
                            uploadResult.put("key", result[0]);
                            uploadResult.put("url", result[1]);
                            callback.onCallBack(uploadResult.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.i("base64上传失败");
                            callback.onCallBack("Error");
                        }
                    }
                }

                @Override
                public void uploadError() {
                    LogUtil.i("base64上传失败");
                    if (callback != null) {
                        callback.onCallBack("Error");
                    }
                }
            });
        } catch (JSONException e) {
            LOGGER.log("context", e);
            if (callback != null) {
                callback.onCallBack("Error");
            }
        }
    }

    @JSMethod(uiThread = true)
    public void gsCapture() {
        if (getCurrentActivity() == null) {
            return;
        }

        //获取当前Activity
        Activity act = getCurrentActivity();

        View view = act.getWindow().getDecorView();

        // Builds the decor view's drawing cache so the whole window, including the status bar area
        // it covers, can be copied.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        Bitmap imageCache = view.getDrawingCache();

        // The bitmap is taken from the cache before destroyDrawingCache releases it.
        Bitmap bitmap = Bitmap.createBitmap(imageCache);
        //销毁生成cache
        view.destroyDrawingCache();

        if (null != bitmap) {
            try {
                // The PNG goes to the shared capture path and replaces any earlier capture, which
                // is what gsGetCapture and axxFeedbackGetCapture upload.
                File file = new File(FileUtil.getCapturePath());

                FileOutputStream fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                LOGGER.log("context", e);
            }
        }

    }

    /**
     * 上传截图，返回七牛key
     *
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void gsGetCapture(String params, final CallBackFunction callback) {
        // params is passed straight through as the upload token. Only result[0], the key, is
        // returned, and "ERROR" is returned on failure.
        Upload.upload(0, params, FileUtil.getCapturePath(), true, false, new Upload.UploadListener() {
            @Override
            public void uploadSuccess(String... result) {
                LogUtil.i("上传成功：" + JSON.toJSONString(result));
                if (callback != null) {
                    callback.onCallBack(result[0]);
                }
            }

            @Override
            public void uploadError() {
                LogUtil.i("上传失败");
                if (callback != null) {
                    callback.onCallBack("ERROR");
                }
            }
        });
    }

    /**
     * 上传截图，返回key和url
     *
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void axxFeedbackGetCapture(String params, final CallBackFunction callback) {
        // Uploads the same capture file as gsGetCapture but returns both key and url, and sends an
        // empty JSON object on failure instead of an error string.
        Upload.upload(0, params, FileUtil.getCapturePath(), true, false, new Upload.UploadListener() {
            @Override
            public void uploadSuccess(String... result) {
                LogUtil.i("上传成功：" + JSON.toJSONString(result));
                if (callback != null) {
                    JSONObject callbackJson = new JSONObject();
                    callbackJson.put("key", result[0]);
                    callbackJson.put("url", result[1]);
                    callback.onCallBack(callbackJson);
                }
            }

            @Override
            public void uploadError() {
                LogUtil.i("上传失败");
                if (callback != null) {
                    callback.onCallBack(new JSONObject());
                }
            }
        });
    }

    /**
     * 获取H5包版本号
     *
     * @param params
     * @param callback
     */
    @JSMethod
    public void getH5Version(String params, final CallBackFunction callback) {
        if (callback != null) {
            // The three resource version numbers are joined with dashes, e.g. "1.0-2.1-3.0".
            String axxH5 = UpdateResUtil.Companion.getInstance().getResVersionNum("prod-axx");
            String tolH5 = UpdateResUtil.Companion.getInstance().getResVersionNum("prod-tol");
            String reactH5 = UpdateResUtil.Companion.getInstance().getResVersionNum("react-axx");
            callback.onCallBack(axxH5 + "-" + tolH5 + "-" + reactH5);
        }
    }

    /**
     * 判断当前设备是否为BKL-AL20机型
     *
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void gsPhoneIsHUAWEIV20(String params, final CallBackFunction callback) {
        // The answer is the string "true" or "false", not a boolean.
        if ("BKL-AL20".equals(STBaseConstants.deviceInfoBean.getDeviceType())) {
            if (callback != null) {
                callback.onCallBack("true");
            }
        } else {
            if (callback != null) {
                callback.onCallBack("false");
            }
        }
    }

    /**
     * 返回资源是否更新成功
     *
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void gsIsResourceUpdateSuccess(String params, final CallBackFunction callback) {
        if (callback != null) {
            // The flag is reported as "1" or "0".
            callback.onCallBack(STBaseConstants.isResourceUpdateSuccess ? "1" : "0");
        }
    }

    /**
     * 跳转H5应用的方法
     *
     * @param params
     */
    @JSMethod(uiThread = false)
    public void goExternalBrowser(String params) {
        try {
            if (getCurrentActivity() != null) {
                Activity activity = getCurrentActivity();
                if (activity == null) {
                    return;
                }
                // 判断目标应用是否已安装
                if (IsInstall(activity, "com.soldador.student")) {
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.soldador.student");
                    activity.startActivity(intent);
                } else {
                    // 没有则跳转到浏览器
                    org.json.JSONObject json = new org.json.JSONObject(params);
                    String url = json.optString("url", "");
                    Uri content_url = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到App通知权限设置页面
     */

    @JSMethod(uiThread = false)
    public void goAppNotificationSettings() {
        try {
            if (getCurrentActivity() != null) {
                //进入设置系统应用权限界面
                Activity activity = getCurrentActivity();
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent();
                // O and later use the public notification settings action and extra. Lollipop up
                // to O uses the same action string with "app_package" and "app_uid" extras. Older
                // versions open the app details page instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("app_package", activity.getPackageName());
                    intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                } else {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The intent is started only if some activity resolves it, so a device without
                // that settings screen simply does nothing.
                if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                        != null) {
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 查看App通知权限
     *
     */
    @JSMethod(uiThread = true)
    public void isNotificationEnabled(CallBackFunction callback) {
        boolean res = false;

        if (getCurrentActivity() != null) {
            try {
                // Stays false when there is no activity or the check throws.
                res = NotificationManagerCompat.from(getCurrentActivity()).areNotificationsEnabled();
            } catch (Exception e) {
                res = false;
            }
        }

        if (callback != null) {
            callback.onCallBack(res);
        }
    }

    /**
     * 判断指定包名的应用是否已安装
     */
    private boolean IsInstall(Context context, String pkgName) {
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo pInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which leaves pInfo null and yields false.
            pInfo = packageManager.getPackageInfo(pkgName.trim(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    @JSMethod
    public void showLoading() {
        STBaseActivity stBaseActivity = getCurrentActivity();
        // The instanceof test also filters out a null activity.
        if (stBaseActivity instanceof STBaseActivity) {
            stBaseActivity.showLoadingProgressDialog();
        }
    }

    @JSMethod
    public void dismissLoading() {
        STBaseActivity stBaseActivity = getCurrentActivity();
        if (stBaseActivity instanceof STBaseActivity) {
            stBaseActivity.dismissLoadingProgressDialog();
        }
    }

    /**
     * 跳转拨号界面，输入电话号码
     *
     * @param phone
     */
    @JSMethod
    public void callTelephone(String phone) {
        // ACTION_DIAL opens the dialler with the trimmed number filled in and does not place the
        // call.
        String telUri = "tel:" + phone.trim();
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(telUri));
        getCurrentActivity().startActivity(intent);
    }

    /**
     * 发送通知
     *
     * @param params 包含事件编号eventNum
     */
    @JSMethod
    public void sendNotification(String params) {
        if (params == null) {
            return;
        }

        try {
            JSONObject paramsObject = JSON.parseObject(params);
            if (paramsObject != null) {
                String eventNum = paramsObject.getString("eventNum");
                // eventNum must be a numeric string. A non-number throws NumberFormatException,
                // which is only logged, and no event is posted.
                int num = Integer.parseInt(eventNum);

                EventBean eventBean = new EventBean(num);
                // The whole parameter object rides along on the event, so subscribers can read any
                // other fields JS sent.
                eventBean.obj = paramsObject;
                EventBus.getDefault().post(eventBean);
            }
        } catch (Exception e) {
            LOGGER.log(e);
        }
    }

    /**
     * 判断文件是否位于指定目录之下
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            // Adding the separator stops a sibling such as ".../images2/x" from matching
            // ".../images". Both paths are canonical, so ".." segments and links are resolved
            // before the comparison.
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * bitmap转为base64
     *
     * @param bitmap
     * @return
     */
    private String bitmapToString(Bitmap bitmap) {
        // A failed decode yields an empty string, which getLocalImageFile reports with status 0.
        if (bitmap == null) {
            return "";
        }
        java.io.ByteArrayOutputStream byteArrayOutputStream = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream
                .toByteArray();
        // DEFAULT mode inserts line breaks into the output, and these end up inside the data URI.
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    @Override
    public String getModuleName() {
        return "gsruntime";
    }
}
