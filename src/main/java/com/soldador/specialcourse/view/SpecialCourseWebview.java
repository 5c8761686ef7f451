/*
 * A WebView subclass that sets up its own settings and clients. It loads a course page from a
 * configured online server or from a local HTML file, and exposes a "JSBridge" object to that
 * page. Page calls on the bridge go to the proseminar callback, to click and performance logging,
 * to a native HTTP request, or to a toast. In the other direction, the invoke overloads call page
 * functions by loading "javascript:" URLs. The WebViewClient times each page load, logs load
 * errors, and stops the page from navigating on its own.
 */
package com.soldador.specialcourse.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easefun.polyvsdk.player.proseminar.Proseminar;
import com.solvadex.InitBaseLib;
import com.solvadex.base.log.LogUtil;
import com.solvadex.net.GSRequest;
import com.solvadex.net.callback.GSStringCallback;
import com.solvadex.utils.FileUtil;
import com.solvadex.utils.LOGGER;
import com.solvadex.utils.ToastUtil;
import com.dalnora.log.GSLogUtil;
import com.brararel.base.STBaseApplication;
import com.brararel.base.STBaseConstants;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class SpecialCourseWebview extends WebView {
    /**
     * Receives the raw string the page passes to ztkGsCallBack. It stays null until
     * setOnProseminarJsCallback is called, and any page calls made before then are dropped.
     */
    private Proseminar.OnJsCallback onProseminarJsCallback;

    public SpecialCourseWebview(Context context) {
        super(getFixedContext(context));
        init();
    }

    public SpecialCourseWebview(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
        init();
    }

    /**
     * On API 18 and above, returns a new context built from an empty Configuration instead of the
     * caller's context. On older versions it passes the context through unchanged. Every
     * constructor sends its context through here before calling super.
     */
    public static Context getFixedContext(Context context) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) ? context.createConfigurationContext(new Configuration()) : context;
    }

    public SpecialCourseWebview(Context context, AttributeSet attrs, int defStyle) {
        super(getFixedContext(context), attrs, defStyle);
        init();
    }

    private void init() {
        // Unregisters any objects under these three names before the page can see them, so that
        // only the interface added below is deliberately exposed by this class.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        WebSettings webSettings = getSettings();
        //开启JavaScript支持
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        //设置js打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //启用localstorage  和 sessionstorage
        webSettings.setDomStorageEnabled(true);
        //禁止缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        //适应屏幕
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置js打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //默认编码
        webSettings.setDefaultTextEncodingName("utf-8");
        //启用localstorage  和 sessionstorage
        webSettings.setDomStorageEnabled(true);
        //缓存设置
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAppCacheEnabled(true);
        //设置缓存路径
        webSettings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        webSettings.setDatabaseEnabled(true);
        //开启硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, this also allows mixed content in compatibility mode before
            // using a hardware layer. API 19 and 20 get only the hardware layer, and anything
            // below 19 falls back to a software layer.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        this.setScrollContainer(false);
        this.setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // The page reaches the methods of mJavaScriptObject as JSBridge.gsClick(...) and so on.
        // Only methods marked @JavascriptInterface are visible. The WebView calls them on its own
        // background thread, not the UI thread.
        this.addJavascriptInterface(mJavaScriptObject(), "JSBridge");

        this.setWebViewClient(new GSWebViewClient());
        this.setWebChromeClient(new WebChromeClient());
    }

    public void loadData(String androidId) {
        String url = FileUtil.getHtmlPath("axx", androidId);
        if (InitBaseLib.getInstance().getConfigManager().getUseOnlineH5()) {
            this.loadUrl(InitBaseLib.getInstance().getConfigManager().getH5ServerUrl() + androidId);
            ToastUtil.showToast("当前加载地址为：" + InitBaseLib.getInstance().getConfigManager().getH5ServerUrl() + androidId);
        } else {
            this.loadUrl("file://" + url);
        }

    }

    public void setOnProseminarJsCallback(Proseminar.OnJsCallback onProseminarJsCallback) {
        this.onProseminarJsCallback = onProseminarJsCallback;
    }

    /**
     * 供页面调用的 JSBridge 对象
     *
     * @return Object
     */
    private Object mJavaScriptObject() {
        // Each method below receives one string from the page. Most expect a JSON object and look
        // up fields by name, so fields that are missing come back as null.
        return new Object() {
            @JavascriptInterface
            public void ztkGsCallBack(String str) {
                //传递到专题课
                if (onProseminarJsCallback != null) {
                    onProseminarJsCallback.onSuccess(str);
                }
            }

            /**
             * 处理click事件
             */
            @JavascriptInterface
            public void gsClick(String message) {
                // An empty or null message is ignored. The page id comes from the current
                // activity, or is "" when there is none. Any exception from parsing or logging is
                // caught and ignored, so nothing reaches the page.
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                try {
                    JSONObject object = JSON.parseObject(message);
                    String key = object.getString("key");
                    String introduction = object.getString("introduction");
                    GSLogUtil.collectClickLog(STBaseApplication.getApplication().getCurrentActivity() != null ? STBaseApplication.getApplication().getCurrentActivity().getPageId() : "", key, introduction);
                } catch (Exception e) {
                }
            }

            /**
             * 处理fetch事件
             */
            @JavascriptInterface
            public void gsFetch(String message) {
                // Only null is rejected here. Other input goes to the parser, and any exception is
                // logged, not rethrown.
                if (message == null) {
                    return;
                }
                try {
                    JSONObject object = JSON.parseObject(message);
                    if (object != null) {
                        String url = object.getString("url");
                        String method = object.getString("method");
                        JSONObject paramJsonObject = object.getJSONObject("param");
                        Map<String, String> paramMap = new HashMap<>();
                        if (paramJsonObject != null) {
                            try {
                                for (Map.Entry<String, Object> entry : paramJsonObject.entrySet()) {
                                    // String.valueOf turns a nested object into its JSON text and
                                    // a null value into "null". For example, param
                                    // {"a":1,"b":null} gives {"a":"1","b":"null"}.
                                    paramMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                                }
                                // studentId is added from STBaseConstants.userId only when the
                                // page sent a "param" object without one. If "param" is missing,
                                // the map stays empty and no studentId is sent.
                                if (!paramMap.containsKey("studentId")) {
                                    paramMap.put("studentId", STBaseConstants.userId);
                                }
                            } catch (Exception e) {
                                LOGGER.log("context", e);
                            }
                        }
                        // The method string is turned into an HTTP method by
                        // GSRequest.getHttpMethod, and the request goes to the page-supplied url
                        // with the string map built above.
                        GSRequest.startRequest(url, GSRequest.getHttpMethod(method), paramMap, new GSStringCallback() {

                            @Override
                            public void onResponseSuccess(Response response, int requestCode, String result) {

                            }

                            @Override
                            public void onResponseError(Response response, int requestCode, String result) {

                            }
                        });
                    }
                } catch (Exception e) {
                    LOGGER.log("context", e);
                }
            }

            /**
             * 处理Performance事件
             */
            @JavascriptInterface
            public void gsPerformance(String message) {
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                try {
                    JSONObject object = JSON.parseObject(message);
                    // The three fields are passed straight through to performance logging. A
                    // missing field arrives as null.
                    GSLogUtil.collectPerformanceLog(object.getString("type"), object.getString("url"), object.getString("introduction"));
                } catch (Exception e) {
                }
            }

            /**
             * 弹出toast
             */
            @JavascriptInterface
            public void gsToast(String message) {
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                // Shows the message text as is. Nothing is parsed here.
                ToastUtil.showToast(message);
            }

        };
    }


    /**
     * js调用方法
     *
     * @param methodName
     * @param obj
     */
    public void invoke(final String methodName, final Object obj) {
        // Posting queues the loadUrl call on the view's UI thread, so invoke can be called from
        // any thread. A null obj does nothing. For example, invoke("show", map {"a":1}) loads
        // javascript:show( {"a":1} ). A call with exactly one argument resolves to this overload
        // rather than the varargs one.
        try {
            post(new Runnable() {
                @Override
                public void run() {
                    if (obj != null) {
                        loadUrl("javascript:" + methodName + "( " + JSON.toJSON(obj) + " )");
                    }
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Joins each argument's JSON with commas, with no comma after the last. For example,
     * invoke("f", 1, 2) loads javascript:f( 1,2 ). invoke("f") with no extra arguments passes an
     * empty array and loads javascript:f(  ).
     */
    public void invoke(final String methodName, final Object... obj) {
        try {
            post(new Runnable() {
                @Override
                public void run() {
                    if (obj != null) {
                        StringBuilder sb = new StringBuilder("javascript:" + methodName + "( ");
                        for (int i = 0; i < obj.length; i++) {
                            if (i == obj.length - 1) {
                                sb.append(JSON.toJSON(obj[i]));
                            } else {
                                sb.append(JSON.toJSON(obj[i]) + ",");
                            }
                        }
                        sb.append(" )");
                        LogUtil.i("" + sb.toString());
                        loadUrl(sb.toString());
                    }
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * 记录页面加载性能并拦截页面跳转
     */
    private class GSWebViewClient extends WebViewClient {
        /**
         * Holds the start timestamp between onPageStarted and onPageFinished. Inside
         * onPageFinished it briefly holds the elapsed milliseconds.
         */
        private long mTime;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mTime = System.currentTimeMillis();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Loads longer than 9999 ms log type "5" with an empty detail. Anything else logs "6"
            // with the duration, so a 1200 ms load logs "6", url, "1200".
            mTime = System.currentTimeMillis() - mTime;
            if (mTime > 9999) {
                //加载超时
                GSLogUtil.collectPerformanceLog("5", url, "");
            } else {
                GSLogUtil.collectPerformanceLog("6", url, mTime + "");
            }
            // Restarting the clock here means that a second onPageFinished without a new
            // onPageStarted measures from the previous finish.
            mTime = System.currentTimeMillis();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d("shouldOverrideUrlLoading:" + url);
            // Returning true tells the WebView not to load the URL itself. Nothing else happens
            // with it here, so links followed inside the page do not navigate.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            //记录错误日志
            GSLogUtil.collectPerformanceLog("5", failingUrl, errorCode + "", description);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
