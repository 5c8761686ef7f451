package com.soldador.weex.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.soldador.weex.WeexConstants;
import com.soldador.weex.util.JSMethod;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.solvadex.InitBaseLib;
import com.solvadex.base.log.LogUtil;
import com.solvadex.routers.AxxRouter;
import com.solvadex.utils.ActivityCollector;
import com.solvadex.utils.LOGGER;
import com.solvadex.utils.ToastUtil;
import com.brararel.SDKConfig;
import com.brararel.base.BaseActivity;
import com.brararel.base.STBaseConstants;
import com.brararel.util.SchemeDispatcher;
import com.brararel.util.SystemUtil;

import java.util.Map;

import org.json.JSONObject;

public class AXXNavigationModule extends AXXBaseModule {

    @Override
    public String getModuleName() {
        return "gsnavigator";
    }

    @JSMethod(uiThread = true)
    public void push(String params, CallBackFunction jsCallback) {

        try {
            LogUtil.w("jumpPage-params" + params);
            if (TextUtils.isEmpty(params)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(params);
            StringBuilder builder = new StringBuilder(jsonObject.optString("url", ""));
            String type = jsonObject.optString("type", "");
            JSONObject optJSONObject = jsonObject.optJSONObject("params");
            if (TextUtils.isEmpty(builder.toString())) {
                return;
            }
            // Stored globally so the opened page can answer later, and each push or showDialog
            // replaces the previous callback.
            WeexConstants.jsCallback = jsCallback;
            // Any non-empty type takes the web page route whatever its value, and a
            // params.landscape of "1" picks the landscape variant.
            if (!TextUtils.isEmpty(type)) {
                String optString = optJSONObject != null ? optJSONObject.optString("landscape") : "";
                String packageTag = jsonObject.optString("packageTag", "axx");
                if (optString.equals("1")) {
                    SystemUtil.gotoLandscapeWebPage(getCurrentActivity(), builder.toString(),
                            params, packageTag);
                } else {
                    SystemUtil.gotoWebPage(getCurrentActivity(), builder.toString(), params,
                            packageTag);
                }
                return;
            }
            String title = "";
            Map<String, Object> map = null;
            if (optJSONObject != null) {
                map = JSON.parseObject(optJSONObject.toString());
                if (map != null && map.size() > 0) {
                    if (builder.toString().contains("axx://rnPage")) {
                        JSONObject param = new JSONObject();
                        for (String key : map.keySet()) {
                            if (!(key.equals("url"))) {
                                param.put(key, map.get(key));
                            }else{
                                title = String.valueOf(map.get(key));
                            }
                        }
                        if (!map.containsKey("userId") && STBaseConstants.userId != null) {
                            param.put("userId", STBaseConstants.userId);
                        }
                        String rnUrl = String.format("axx://rnPage?url=%s&param=%s", title, param.toString());
                        SchemeDispatcher.jumpPage(getCurrentActivity(), rnUrl);
                        return;
                    } else {
                        builder.append(builder.indexOf("?") < 0 ? "?" : "&");
                        int i = 0;
                        for (String key : map.keySet()) {
                            Object value = map.get(key);
                            if (!TextUtils.isEmpty(key) && value != null) {
                                // i counts the pairs already written, so "&" goes only between
                                // pairs, and entries with an empty key or a null value are
                                // skipped.
                                if (i > 0)
                                    builder.append("&");
                                builder.append(key).append("=").append(map.get(key));
                                i++;
                            }
                        }
                    }
                }
            }
            LogUtil.w("url:" + builder);
            /**跳转http协议的h5页面**/
            if (builder.toString().contains("axx://httpWebView")) {
                // Without params nothing opens for httpWebView, and params lacking "url" throw a
                // NullPointerException that the outer catch logs.
                if (map != null) {
                    String openType = "5";
                    String h5Url = map.get("url").toString();
                    // title is still empty here unless params has a "title" entry, because the
                    // rnPage branch returned earlier.
                    if (map.containsKey("title")) {
                        title = map.get("title").toString();
                    }
                    String messageData = SystemUtil.generateJsonStr(null, h5Url, openType);
                    SchemeDispatcher.gotoHttpWebPage(getCurrentActivity(), h5Url, title,
                            messageData);
                }
            } else {
                /**跳转主流程的loadUrl**/
                SchemeDispatcher.jumpPage(getCurrentActivity(), builder.toString());
            }
        } catch (Exception e) {
            LOGGER.log(e);
        }
    }

    /**
     * 关闭Activity
     */
    @JSMethod(uiThread = true)
    public void pop(String params, CallBackFunction jsCallback) {
        if (getCurrentActivity() != null) {
            if (jsCallback != null) {
                // The callback is answered before the activity finishes.
                jsCallback.onCallBack(MSG_SUCCESS);
            }
            getCurrentActivity().finish();
        }
    }

    public static final String MSG_SUCCESS = "WX_SUCCESS";

    @JSMethod(uiThread = true)
    public void showDialog(String params, CallBackFunction jsCallback) {
        try {
            // Empty or "{}" params do nothing and leave the stored callback unchanged.
            if (TextUtils.isEmpty(params) || TextUtils.equals("{}", params)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(params);
            String dialogType = STBaseConstants.suffixPopup;
            WeexConstants.jsCallback = jsCallback;
            // The dialog URL is the H5 server URL with suffixPopup appended, and the whole params
            // object goes along as message data.
            String finalUrl = InitBaseLib.getInstance().getConfigManager().getH5ServerUrl() + dialogType;
            SchemeDispatcher.openH5Dialog(getCurrentActivity(), finalUrl, SystemUtil
                    .generateDefautJsonStr(jsonObject, dialogType));
        } catch (Exception e) {
            LOGGER.log(e);
        }
    }

    @JSMethod(uiThread = true)
    public void gsWebViewClose(String params, CallBackFunction callBackFunction) {
        if (ActivityCollector.mActivityStack == null) {
            return;
        }
        // params is taken as a page name, e.g. "order" matches the first activity whose page name
        // contains "order.web.js", and the callback fires only if one is found.
        if (!TextUtils.isEmpty(params) && !TextUtils.equals(params, "{}")) {
            // 如果参数不为空，根据参数找到Activity进行关闭
            BaseActivity oneActivity = null;
            for (int i = 0; i < ActivityCollector.mActivityStack.size(); i++) {
                BaseActivity activity = (BaseActivity) ActivityCollector.mActivityStack.get(i);
                if (activity != null && activity.getPageName() != null && activity.getPageName().contains(params + ".web.js")) {
                    oneActivity = activity;
                    break;
                }
            }
            if (oneActivity != null) {
                oneActivity.finish();
                if (callBackFunction != null) {
                    callBackFunction.onCallBack("SUCCESS");
                }
            }
        } else {
            if (getCurrentActivity() != null) {
                getCurrentActivity().finish();
                if (callBackFunction != null) {
                    callBackFunction.onCallBack("SUCCESS");
                }
            }
        }
    }

    @JSMethod
    public void backToMainPage() {
        ActivityCollector.getInstance().backToMainPage();
    }

    @JSMethod
    public void closeSomeWebPage(String page) {
        if (ActivityCollector.mActivityStack == null) {
            return;
        }

        if (TextUtils.isEmpty(page)) {
            return;
        }
        BaseActivity oneActivity = null;
        for (int i = 0; i < ActivityCollector.mActivityStack.size(); i++) {
            BaseActivity activity = (BaseActivity) ActivityCollector.mActivityStack.get(i);
            if (activity != null) {
                String pageName = activity.getPageName();

                if (pageName != null) {
                    // E.g. page name "a/b/detail" gives "detail"; with no "/" lastIndexOf is -1
                    // and the whole name is kept. Unlike gsWebViewClose, the match must be exact.
                    int startIndex = pageName.lastIndexOf("/");
                    String pageNameId = pageName.substring(startIndex + 1);

                    if (pageNameId.equals(page)) {
                        oneActivity = activity;
                        break;
                    }
                }
            }
        }

        if (oneActivity != null) {
            // This method has no callback to confirm the close.
            oneActivity.finish();
        }
    }

    /**
     * 退出登录
     */
    @JSMethod(uiThread = true)
    public void exitLogin() {
        // The SDK logout runs first, then the login page is opened and all tracked activities are
        // finished.
        if (getCurrentActivity() != null) {
            SDKConfig.INSTANCE.exitLogin();
            AxxRouter.navigation("/login/LoginActivity");
            ActivityCollector.getInstance().finishAllActivity();
        } else {
            // Without a current activity nothing is logged out, and only a toast is shown.
            ToastUtil.showToast("系统错误");
        }
    }
}
