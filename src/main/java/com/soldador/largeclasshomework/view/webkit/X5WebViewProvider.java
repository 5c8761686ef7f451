/*
 * Builds and owns one Tencent X5 WebView for H5 pages and wires its page events back to the host
 * through a set of callback interfaces. The constructor creates the view, installs a
 * WebViewClient, a WebChromeClient and the "JSBridge" object, then applies default settings; the
 * host then calls attachTo, the lifecycle methods and finally onDestroy. Page events go out as
 * PageState changes and lifecycle calls, while load success and failure are recorded in a
 * LoadStateManager that the host can query and reset. JavaScript reaches native code two ways:
 * bridge methods posted to the main thread and sent to a WebUIMethodsProvider, and prompt messages
 * with the "axx" scheme routed to a WebPromptCallback.
 */
package com.soldador.largeclasshomework.view.webkit;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.soldador.axxolcomm.utils.NGLog;
import com.soldador.axxolcomm.utils.ReportLog;
import com.soldador.largeclasshomework.LargeClassHomeworkApi;
import com.soldador.largeclasshomework.LcTopCfgKt;
import com.soldador.studycenter.ui.activity.ZoomImgImlActivity;
import com.soldador.largeclasshomework.util.LoadStateManager;
import com.soldador.largeclasshomework.util.report.ReportUtil;
import com.solvadex.base.GSBaseActivity;
import com.solvadex.utils.ActivityCollector;
import com.lzy.okgo.model.Response;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Locale;

public class X5WebViewProvider {
    private static final String TAG = "X5WebViewProvider";

    /**
     * Name of the database file. Its path is resolved under mContext's database directory and
     * handed to the WebView settings in initDefaultWebViewSettings.
     */
    private static final String DB_NAME = "webview_provider_db";

    /**
     * 定义三种模式：为了兼容一些做种情况
     */
    /**
     * https和http内容都加载
     */
    public static final int MIXED_CONTENT_ALWAYS_ALLOW = 0;

    /**
     * 不加载https里面的内容
     */
    public static final int MIXED_CONTENT_NEVER_ALLOW = 1;

    /**
     * https中有http内容 会加载一些不安全资源
     */
    public static final int MIXED_CONTENT_COMPATIBILITY_MODE = 2;

    /**
     * Used to start activities for custom URL schemes and to resolve colours and the database
     * path. It may differ from the context the WebView itself was built on.
     */
    private Context mContext;
    private X5ImlWebView mWebView;
    /**
     * Host-supplied UI handler set through setUIMethodsProvider. onDestroy sets it to null.
     */
    private WebUIMethodsProvider mMethodsProvider;

    private WebUIMethodsProvider mMainThreadMethodsProvider;
    /**
     * The callbacks below are optional. Every use in the clients checks for null first, so a
     * missing callback just skips that notification.
     */
    private WebLifecycleCallback mLifecycleCallback;

    private CustomViewInterface mCustomViewInterface;

    private WebStateCallback mWebStateCallback;
    private WebPromptCallback mWebPromptCallback;

    /**
     * Tracks whether the page and the server data have loaded. Only the single-argument
     * constructor creates it, and onDestroy sets it to null. Without it, each load-state method
     * below does nothing and each isXxxLoaded query returns false.
     */
    private LoadStateManager mLoadStateManager;

    /**
     * Receives "axx" prompt calls from the page. While this is null, onJsPrompt cancels every such
     * prompt.
     */
    public void setWebPromptCallback(WebPromptCallback webPromptCallback) {
        this.mWebPromptCallback = webPromptCallback;
    }

    public X5WebViewProvider(Context context) {
        // mContext is assigned before webViewInitialize, because initDefaultWebViewSettings
        // resolves the database path through mContext.
        this.mContext = context;
        mLoadStateManager = new LoadStateManager();
        webViewInitialize(context , false);
    }

    public X5WebViewProvider(Context context, boolean applyApplicationContext) {
        // When applyApplicationContext is true, the WebView is built on the application context.
        // mContext still keeps the given context for activity starts and resources. No
        // LoadStateManager is created on this path.
        this.mContext = context;
        webViewInitialize(context, applyApplicationContext);
    }

    public void setLifecycleCallback(WebLifecycleCallback lifecycleCallback) {
        this.mLifecycleCallback = lifecycleCallback;
    }

    public void setCustomViewInterface(CustomViewInterface customViewInterface) {
        mCustomViewInterface = customViewInterface;
    }

    /**
     * After this, full-screen show and hide requests from the page are ignored.
     */
    public void rmCustomViewInterface() {
        mCustomViewInterface = null;
    }


    public void setWebStateCallback(WebStateCallback webStateCallback) {
        this.mWebStateCallback = webStateCallback;
    }

    public void setUIMethodsProvider(WebUIMethodsProvider provider) {
        // The raw provider and its main-thread wrapper are replaced together, so the wrapper
        // always forwards to the provider passed in last.
        mMethodsProvider = provider;
        mMainThreadMethodsProvider = new MainThreadUIMethodsProvider(mMethodsProvider);
    }

    private WebUIMethodsProvider getUIMethodsProvider() {
        return mMethodsProvider;
    }

    public WebUIMethodsProvider mainThreadMethodsProvider() {
        return mMainThreadMethodsProvider;
    }

    public void switchWebHardware(boolean enable) {
        // Does nothing when the view is null. false forces a software layer; true sets
        // LAYER_TYPE_NONE, which returns layer choice to the view's default.
        X5ImlWebView cWebView = mWebView;
        if (cWebView == null) {
            return;
        }
        if (!enable) {
            cWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            cWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    public void onResume() {
        // Resumes the view and its JavaScript timers. There is no null check; it relies on the
        // constructors having created mWebView.
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    public void onPause() {
        mWebView.onPause();
    }

    public void onDestroy() {
        // Host callbacks are dropped first, so WebView events arriving afterwards find null
        // references and skip them. The load-state tracker is then reset and released, and the
        // view is destroyed; any exception from destroy is printed and swallowed.
        // mMainThreadMethodsProvider is not cleared here and still wraps the earlier provider.
        if (mMethodsProvider != null) {
            mMethodsProvider = null;
        }
        if (mLifecycleCallback != null) {
            mLifecycleCallback = null;
        }
        if (mWebStateCallback != null) {
            mWebStateCallback = null;
        }
        if (mLoadStateManager != null) {
            mLoadStateManager.resetAll();
        }
        mLoadStateManager = null;
        try {
            if (mWebView != null) {
                mWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void attachTo(ViewGroup fakeWebContainer) {
        // Overload that makes the view fill the container in both directions.
        this.attachTo(fakeWebContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void reloadOrNot() {
        // Reloads only when the page has not been marked loaded. The web state is reset first, so
        // the reload's own success or error is recorded from a clean state. Without a
        // LoadStateManager, isWebLoaded is false, so this always reloads.
        if (!isWebLoaded()) {
            resetWebLoadState();
            if (null != mWebView) {
                mWebView.reload();
            }

        }
    }

    public void resetWebLoadState(){
        if (null != mLoadStateManager) {
            mLoadStateManager.resetWebLoadState();
        }
    }

    public void resetServerLoadState(){
        if (null != mLoadStateManager) {
            mLoadStateManager.resetServerLoadState();
        }
    }

    /**
     * The two server-side outcomes are reported by the host. Nothing in the WebView clients calls
     * them.
     */
    public void reqServerError() {
        if (null != mLoadStateManager) {
            mLoadStateManager.onLoadServerDataError();
        }
    }

    public void reqServerSuccess() {
        if (null != mLoadStateManager) {
            mLoadStateManager.onLoadServerDataSuccess();
        }
    }

    /**
     * Called from the bridge's pageInited. The page therefore counts as loaded when its script
     * reports readiness, not when onPageFinished fires.
     */
    public void webLoadSuccess() {
        if(null != mLoadStateManager){
            mLoadStateManager.onLoadWebSuccess();
        }
    }

    /**
     * Called from both onReceivedError overloads, only for errors that they count as page
     * failures.
     */
    public void webLoadErr() {
        if(null != mLoadStateManager){
            mLoadStateManager.onLoadWebError();
        }
    }

    public boolean isWebLoaded() {
        // Each query returns false when no LoadStateManager exists. The integer passed to isLoaded
        // selects which state the manager checks.
        if (null != mLoadStateManager) {
            return mLoadStateManager.isLoaded(2);
        } else {
            return false;
        }
    }

    public boolean isServerLoaded() {
        if(null != mLoadStateManager){
            return mLoadStateManager.isLoaded(1);
        }else{
            return false;
        }
    }

    public boolean isAllLoaded() {
        if(null != mLoadStateManager){
            return mLoadStateManager.isLoaded(3);
        }else{
            return false;
        }
    }

    /**
     * 添加webview到布局
     */
    public void attachTo(ViewGroup fakeWebContainer, ViewGroup.LayoutParams lp) {
        // Returns unchanged when the view already has a parent, so a second attachTo, even with a
        // different container, leaves it where it is. This also avoids the exception
        // ViewGroup.addView raises for a child that already has a parent. Note that the later
        // setBackgroundResource replaces the transparent colour set just before it.
        if (mWebView.getParent() != null) {
            return;
        }
        if (lp != null) {
            mWebView.setLayoutParams(lp);
        }
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.setFocusableInTouchMode(true);
        mWebView.setFocusable(true);
        mWebView.getView().setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        mWebView.getView().setBackgroundResource(android.R.color.background_light);
        fakeWebContainer.addView(mWebView);
    }

    public X5ImlWebView getWebView() {
        return mWebView;
    }

    @SuppressWarnings("deprecation")
    private void webViewInitialize(Context context, boolean applyApplicationContext) {
        // The WebView is built on either the given context or its application context, as the
        // caller chose.
        mWebView = new X5ImlWebView(applyApplicationContext ? context.getApplicationContext() : context);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The X5 extension is only used when present. Scroll bars are hidden through it, and
        // over-scroll effects are turned off on the view itself.
        if (null != mWebView.getX5WebViewExtension()) {
            mWebView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
            mWebView.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
        }
        mWebView.setWebViewClientExtension(new X5ImlWebViewEventHandler(mWebView));

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtils.dTag(TAG, "shouldOverrideUrlLoading() called with: webView = [" + webView + "], url = [" + url + "]");
                LogUtils.file(TAG, "shouldOverrideUrlLoading() called with: webView = [" + webView + "], url = [" + url + "]");
                if (url == null) return false;
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                } else if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("dianping://")) {//其他自定义scheme
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        // 没有可处理该scheme的应用时忽略
                    }
                    return true;
                }
                return false;
            }



            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favIcon) {
                LogUtils.dTag(TAG, "onPageStarted() called with: view = [" + webView + "], url = [" + url + "], favIcon = [" + favIcon + "]");
                LogUtils.file(TAG, "onPageStarted() called with: view = [" + webView + "], url = [" + url + "], favIcon = [" + favIcon + "]");
                // Listeners are told before the super call. LOADING is sent on every page start,
                // reloads included.
                if (mLifecycleCallback != null) {
                    mLifecycleCallback.onPageStarted(webView);
                }
                if (mWebStateCallback != null) {
                    mWebStateCallback.changeState(PageState.LOADING);
                }
                super.onPageStarted(webView, url, favIcon);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Every certificate error cancels the load. This path records nothing in
                // LoadStateManager and sends no ERROR state.
                LogUtils.eTag(TAG, "onReceivedSslError() called with: view = [" + webView + "], handler = [" + sslErrorHandler + "], error = [" + sslError + "]");
                LogUtils.file(TAG, "onReceivedSslError() called with: view = [" + webView + "], handler = [" + sslErrorHandler + "], error = [" + sslError + "]");
                //证书校验失败时中止加载
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                LogUtils.dTag(TAG, "onPageFinished() called with: view = [" + webView + "], url = [" + url + "]");
                LogUtils.file(TAG, "onPageFinished() called with: view = [" + webView + "], url = [" + url + "]");
                if (mLifecycleCallback != null) {
                    mLifecycleCallback.onPageEnded(webView);
                }
                if (mWebStateCallback != null) {
                    mWebStateCallback.changeState(PageState.COMPLETE);
                }
                // Network images were blocked in initDefaultWebViewSettings. The block is lifted
                // once a page finishes, and the null checks guard the view and its settings.
                if (null != mWebView && null != mWebView.getSettings()) {
                    mWebView.getSettings().setBlockNetworkImage(false);
                }
                super.onPageFinished(webView, url);
            }

            /**
             * android 6.0 以下
             * @param webView
             * @param errorCode
             * @param description
             * @param failingUrl
             */
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Legacy error callback. On M and above it returns after logging, because the
                // request-based overload handles errors there. Below M every error here counts as
                // a page failure, since this overload carries no main-frame flag to filter on.
                super.onReceivedError(webView, errorCode, description, failingUrl);
                LogUtils.eTag(TAG, "onReceivedError() called with: view = [" + webView + "], errorCode = [" + errorCode + "], description = [" + description + "], failingUrl = [" + failingUrl + "]");
                LogUtils.file(TAG, "onReceivedError() called with: view = [" + webView + "], errorCode = [" + errorCode + "], description = [" + description + "], failingUrl = [" + failingUrl + "]");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                webLoadErr();
                if (mWebStateCallback != null) {
                    mWebStateCallback.changeState(PageState.ERROR);
                }

            }

            /**
             * android 6.0 及以上
             * @param webView
             * @param webResourceRequest
             * @param webResourceError
             */
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                // Below M this overload returns after logging, so one error is never reported by
                // both overloads. On M and above only main-frame failures mark the load as failed
                // and send ERROR; sub-resource failures such as images or scripts are only logged.
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                LogUtils.eTag(TAG, "onReceivedError() called with: view = [" + webView + "], request = [" + webResourceRequest.toString() + "], error = [" + webResourceError.getDescription() + "]");
                LogUtils.file(TAG, "onReceivedError() called with: view = [" + webView + "], request = [" + webResourceRequest.toString() + "], error = [" + webResourceError.getDescription() + "]");

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                }
                //偶发的错误造成onReceiverError被莫名的调用，有可能和第三方的js调用有关系
                if (webResourceRequest.isForMainFrame()) {
                    webLoadErr();
                    if (mWebStateCallback != null) {
                        mWebStateCallback.changeState(PageState.ERROR);
                    }
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage msg) {
                // Locale.ENGLISH keeps the formatted line number in ASCII digits whatever the
                // device locale. Message levels outside the five cases get no logcat line, but
                // every message is still written to the log file.
                String content = String.format(Locale.ENGLISH, "onConsoleMessage() called %s--(line:%d of %s )", msg.message(), msg.lineNumber(), msg.sourceId());
                switch (msg.messageLevel()) {
                    case TIP:
                        LogUtils.iTag(TAG, content);
                        break;
                    case LOG:
                        LogUtils.vTag(TAG, content);
                        break;
                    case WARNING:
                        LogUtils.wTag(TAG, content);
                        break;
                    case ERROR:
                        LogUtils.eTag(TAG, content);
                        break;
                    case DEBUG:
                        LogUtils.dTag(TAG, content);
                        break;
                }
                LogUtils.file(TAG, content);
                return super.onConsoleMessage(msg);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is forwarded to the lifecycle callback after the default handling has
                // run.
                super.onProgressChanged(view, newProgress);
                LogUtils.dTag(TAG, "onProgressChanged() called with: progress = [" + newProgress + "]");
                LogUtils.file(TAG, "onProgressChanged() called with: progress = [" + newProgress + "]");
                if (mLifecycleCallback != null) {
                    mLifecycleCallback.onProgressChanged(view, newProgress);
                }
            }

            // Page titles are ignored.
            @Override
            public void onReceivedTitle(WebView webView, String s) {

            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                LogUtils.dTag(TAG, "onJsAlert() called with: , url = [" + url + "], message = [" + message + "], result = [" + jsResult + "]");
                LogUtils.file(TAG, "onJsAlert() called with: , url = [" + url + "], message = [" + message + "], result = [" + jsResult + "]");
                // Alerts are only logged; display is left to the default handling.
                return super.onJsAlert(webView, url, message, jsResult);
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
                LogUtils.d(TAG, "onJsPrompt() called with: webView = [" + webView + "], url = [" + url
                    + "], message = [" + message + "], defaultValue = [" + defaultValue + "], jsPromptResult = [" + jsPromptResult + "]");
                // Prompts are the channel for native calls: the message is parsed as a URI and
                // defaultValue carries a JSON payload. A null or empty message gets the default
                // prompt handling.
                if (message == null || "".equals(message)) {
                    return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
                }
                Uri uri = Uri.parse(message);
                String scheme = uri.getScheme();
                if ("axx".equals(scheme)) {
                    if (uri.getAuthority() == null) {
                        return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
                    }
                    // A known authority with no callback, or any unknown authority, cancels the
                    // prompt. In every "axx" case with an authority, true is returned, so the
                    // WebView shows no prompt dialog.
                    if (mWebPromptCallback != null) {
                        switch (uri.getAuthority()) {
                            case "studycenter":
                            case "newGroupLive":
                            case "studentCenter":
                                try {
                                    // Malformed JSON, a missing functionName (null reaches
                                    // toLowerCase), or an exception from either handler is caught.
                                    // The prompt is then cancelled, so the page's prompt call
                                    // still completes.
                                    JSONObject jsonObject = JSON.parseObject(defaultValue);
                                    String funcName = jsonObject.getString("functionName");
                                    String param = jsonObject.getString("param");
                                    LogUtils.i("onJsPrompt,,,funName = " + funcName + ",,param = " + param);
                                    if ("gsfetch".equals(funcName.toLowerCase(Locale.getDefault()))) {
                                        X5WebHelper.handleH5NetworkReq(param, jsPromptResult, mWebPromptCallback);
                                        addReqUrl2List(param);
                                    } else {
                                        mWebPromptCallback.dispatch(funcName, param, jsPromptResult);
                                    }
                                } catch (Exception e) {
                                    LogUtils.e("onJsPrompt() error = " + e.getMessage());
                                    jsPromptResult.cancel();
                                }
                                break;
                            default:
                                jsPromptResult.cancel();
                        }
                    } else {
                        jsPromptResult.cancel();
                    }
                    return true;
                }
                // Prompts with any other scheme get the default handling.
                return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                LogUtils.dTag(TAG, "onShowCustomView() called");
                LogUtils.file(TAG, "onShowCustomView() called");
                // Full-screen requests are dropped when no CustomViewInterface is set.
                if (mCustomViewInterface != null) {
                    mCustomViewInterface.onShowCustomView(view, customViewCallback);
                }
            }

            @Override
            public void onHideCustomView() {
                LogUtils.dTag(TAG, "onHideCustomView() called");
                LogUtils.file(TAG, "onHideCustomView() called");
                if (mCustomViewInterface != null) {
                    mCustomViewInterface.onHideCustomView();
                }
            }

        });

        // The bridge gets this provider so its methods can reach the load state and the
        // main-thread UI provider.
        mWebView.addNamespacedJSInterface(new GSNativeCommonJSBridge(this));
        //仅在可调试版本中允许chrome调试模式，开启谷歌浏览器调试H5页面调试
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        initDefaultWebViewSettings(mWebView);
    }

    private void addReqUrl2List(String param) {
        // Parses the gsFetch param again and passes its "url" field to LargeClassHomeworkApi; a
        // param without "url" passes null. Parse failures are printed and ignored, so the request
        // already handed to X5WebHelper is unaffected.
        try {
            JSONObject jsonObject1 = JSON.parseObject(param);
            String url = jsonObject1.getString("url");
            LargeClassHomeworkApi.INSTANCE.add(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统一默认设置
     *
     * @param x5WebView
     */
    @SuppressWarnings("deprecation")
    private void initDefaultWebViewSettings(WebView x5WebView) {
        // Turns on JavaScript, window opening, DOM storage, database, app cache and zoom gestures,
        // with the on-screen zoom buttons hidden. File and content access are allowed, but
        // universal access from file URLs is off. Media may play without a user gesture.
        WebSettings defaultWebSettings = x5WebView.getSettings();
        defaultWebSettings.setJavaScriptEnabled(true);
        defaultWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        defaultWebSettings.setAllowFileAccess(true);
        defaultWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        defaultWebSettings.setSupportZoom(true);
        defaultWebSettings.setBuiltInZoomControls(true);
        defaultWebSettings.setDisplayZoomControls(false);
        defaultWebSettings.setUseWideViewPort(true);
        defaultWebSettings.setSupportMultipleWindows(true);
        defaultWebSettings.setAppCacheEnabled(true);
        defaultWebSettings.setDomStorageEnabled(true);
        defaultWebSettings.setGeolocationEnabled(true);
        defaultWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        defaultWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        defaultWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        defaultWebSettings.setLoadsImagesAutomatically(true);
        defaultWebSettings.setDatabaseEnabled(true);
        // The database path comes from mContext, which can differ from the context the view was
        // built on.
        String dbPath = mContext.getDatabasePath(DB_NAME).getAbsolutePath();
        defaultWebSettings.setDatabasePath(dbPath);
        defaultWebSettings.setAllowContentAccess(true);
        // The mixed-content API exists from Lollipop on. The value 2 matches the platform's
        // compatibility-mode constant.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            defaultWebSettings.setMixedContentMode(MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        defaultWebSettings.setAllowUniversalAccessFromFileURLs(false);
        defaultWebSettings.setMediaPlaybackRequiresUserGesture(false);
        // Network images start blocked so the page text can load first. onPageFinished lifts the
        // block.
        defaultWebSettings.setBlockNetworkImage(true);
    }

    /**
     * H5框架NamespacedJSInterface
     */
    static class GSNativeCommonJSBridge implements NamespacedJSInterface {

        public GSNativeCommonJSBridge(X5WebViewProvider provider) {
            // Keeps the provider so bridge calls can reach mainThreadMethodsProvider and
            // webLoadSuccess.
            mProvider = provider;
        }

        private X5WebViewProvider mProvider;

        /**
         * Every bridge method follows the same pattern. It casts the provider's wrapper to
         * MainThreadUIMethodsProvider and posts a Runnable to the main looper, so the host handler
         * runs on the main thread whichever thread JavaScript calls from. Here the web load is
         * marked successful inside the same Runnable, before the host hears of it.
         */
        @JavascriptInterface
        public void pageInited() {
            LogUtils.i();
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.webLoadSuccess();
                    mProvider.mainThreadMethodsProvider().pageInited();
                }
            });
        }

        /**
         * The wrapper's showBigImg posts once more, so the host handler runs one queued message
         * after this Runnable. The keyboard, gsCallBack and openAnalysis methods below behave the
         * same way.
         */
        @JavascriptInterface
        public void showBigImg(final String url) {
            LogUtils.i();
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().showBigImg(url);
                }
            });
        }

        /**
         * Forwards with no arguments; the wrapper posts again before the host handler runs.
         */
        @JavascriptInterface
        public void showSubjectKeyBoard() {
            LogUtils.i();
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().showSubjectKeyBoard();
                }
            });
        }

        @JavascriptInterface
        public void hideSubjectKeyBoard() {
            LogUtils.i();
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().hideSubjectKeyBoard();
                }
            });
        }

        /**
         * The JSON string goes to the host unparsed; the wrapper posts again before forwarding.
         */
        @JavascriptInterface
        public void gsCallBack(final String json) {
            LogUtils.i();
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().gsCallBack(json);
                }
            });
        }

        @JavascriptInterface
        public void openAnalysis(final String json) {
            LogUtils.i();
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().openAnalysis(json);
                }
            });
        }

        /**
         * The question index arrives as an int. The wrapper forwards it directly inside this
         * posted Runnable.
         */
        @JavascriptInterface
        public void changeAnswer(final int questionIndex) {
            LogUtils.i(questionIndex);
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().changeAnswer(questionIndex);
                }
            });
        }

        /**
         * From here on the methods do no logging and are forwarded by the wrapper without a second
         * post.
         */
        @JavascriptInterface
        public void takePhoto() {
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().takePhoto();
                }
            });
        }

        @JavascriptInterface
        public void previewMultiImg(final String json) {
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().previewMultiImg(json);
                }
            });
        }

        @JavascriptInterface
        public void gsPerformance(final String json) {
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().gsPerformance(json);
                }
            });
        }

        @JavascriptInterface
        public void goBackRead(final String data) {
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().goBackRead(data);
                }
            });
        }

        @JavascriptInterface
        public void gsClick(final String data) {
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().gsClick(data);
                }
            });
        }

        @JavascriptInterface
        public void gsPage(final String data) {
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().gsPage(data);
                }
            });
        }

        @JavascriptInterface
        public void gsPop() {
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().gsPop();
                }
            });
        }

        @JavascriptInterface
        public void turnToDiamondStrategy() {
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().turnToDiamondStrategy();
                }
            });
        }

        @JavascriptInterface
        public void externalUrl(final String url) {
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().externalUrl(url);
                }
            });
        }

        @JavascriptInterface
        public void clickblank(final String data) {
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().clickblank(data);
                }
            });
        }

        /**
         * The next two methods share a name, one with no arguments and one with a data string.
         * Each forwards to the provider method with the matching parameters.
         */
        @JavascriptInterface
        public void doSimilarQuestions() {
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().doSimilarQuestions();
                }
            });
        }

        @JavascriptInterface
        public void doSimilarQuestions(final String data) {
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().doSimilarQuestions(data);
                }
            });
        }

        @JavascriptInterface
        public void toSimilarPreview() {
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().toSimilarPreview();
                }
            });
        }

        @JavascriptInterface
        public void showSelfEvaluation() {
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().showSelfEvaluation();
                }
            });
        }

        @JavascriptInterface
        public void hideSelfEvaluation(final String data) {
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().hideSelfEvaluation(data);
                }
            });
        }

        @JavascriptInterface
        public void copyFlowNumber(final String data) {
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().copyFlowNumber(data);
                }
            });
        }

        @JavascriptInterface
        public void myHead() {
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().myHead();
                }
            });
        }

        @JavascriptInterface
        public void statisticEvent(final String extra) {
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().statisticEvent(extra);
                }
            });
        }

        @Override
        public String getInterfaceName() {
            return "JSBridge";
        }

        @Override
        public boolean handleJSCallFromUrlIntercept(String s) {
            return false;
        }

        @Override
        public Object provideJavascriptInterface() {
            return this;
        }
    }

    /**
     * 拼接js调用语句
     *
     * @param functionName
     * @param varParam
     * @return
     */
    public static String genJavaScript(String functionName, String[] varParam) {
        // Arguments are joined verbatim, so callers must pass ready JavaScript literals. Example:
        // ("show", {"1", "'a'"}) builds "show(1,'a',". lastIndexOf then finds the trailing comma
        // just appended, even when an argument contains commas, giving "show(1,'a')". A null or
        // empty array gives "show()", and a null element is written as null.
        if (varParam == null || varParam.length == 0) {
            return functionName + "()";
        }
        StringBuilder script = new StringBuilder();
        script.append(functionName);
        script.append("(");
        for (String p : varParam) {
            script.append(p);
            script.append(",");
        }

        int last = script.lastIndexOf(",");
        if (last >= 0) {
            script.deleteCharAt(last);
        }

        script.append(")");

        return script.toString();
    }

    /**
     * 拼接js调用语句
     *
     * @param functionName
     * @param oneParam
     * @return
     */
    public static String genJavaScript(String functionName, String oneParam) {
        // The single argument is inserted as is. Example: ("done", "true") gives "done(true)",
        // while a null or empty argument gives "done()".
        if (TextUtils.isEmpty(oneParam)) {
            return functionName + "()";
        }
        StringBuilder script = new StringBuilder();
        script.append(functionName);
        script.append("(");
        script.append(oneParam);
        script.append(")");
        return script.toString();
    }

    /**
     * onShowCustomView and onHideCustomView are forwarded from the WebChromeClient when the page
     * enters or leaves full screen.
     */
    public interface CustomViewInterface {
        /**
         * 进入全屏
         *
         * @param view
         * @param customViewCallback
         */
        void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback);

        /**
         * 退出全屏
         */
        void onHideCustomView();

        /**
         * 获取发起全屏的loading图
         */
        View getVideoLoadingProgressView();
    }

    // -**************************************回调-**************************************

    public interface WebStateCallback {
        /**
         * Receives LOADING on page start, COMPLETE on page finish, and ERROR for the load errors
         * that the clients count.
         */
        void changeState(X5WebViewProvider.PageState state);
    }

    public interface WebLifecycleCallback {
        /**
         * onPageStarted and onPageEnded are called before the WebViewClient's default handling.
         * Progress comes after the chrome client's default handling.
         */
        void onPageStarted(WebView webView);

        void onProgressChanged(WebView webView, int i);

        void onPageEnded(WebView webView);
    }

    /**
     * Target of "axx" prompt calls. reqErr and reqSuccess default to doing nothing, so
     * implementers override only what they need.
     */
    public interface WebPromptCallback {
        /**
         * 请求error时调用
         *
         * @param response
         * @param libType
         * @param tag
         */
        default void reqErr(Response response, int libType, String tag) {

        }

        /**
         * web请求成功时调用
         *
         * @param response
         * @param libType
         * @param tag
         */
        default void  reqSuccess(Response response, int libType, String tag) {

        }

        /**
         * Gets every function name except gsfetch, with its param and the result. onJsPrompt
         * returns true without confirming or cancelling that result, so completing it is left to
         * this method.
         */
        void dispatch(String funcName, String params, JsPromptResult result);
    }

    // -**************************************UI回调-**************************************

    public interface WebUIMethodsProvider {

        /**
         * 页面加载完成
         */
        default void pageInited() {

        }

        default void showBigImg(String url) {
            // Opens ZoomImgImlActivity with the url under "data", starting it from the current
            // activity. When ActivityCollector has none, the intent is built on the application
            // context and started through ActivityUtils.
            GSBaseActivity activity = ActivityCollector.getInstance().getCurrentActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, ZoomImgImlActivity.class);
                intent.putExtra("data", url);
                activity.startActivity(intent);
            } else {
                Intent mIntent = new Intent(LcTopCfgKt.appContext(), ZoomImgImlActivity.class);
                mIntent.putExtra("data", url);
                ActivityUtils.startActivity(mIntent);
            }

        }

        default void showSubjectKeyBoard() {

        }

        default void hideSubjectKeyBoard() {

        }

        default void gsCallBack(String json) {

        }

        default void openAnalysis(String json) {

        }

        default void changeAnswer(int num) {

        }

        default void takePhoto() {

        }

        default void previewMultiImg(String json) {

        }

        default void gsPerformance(String json) {

        }

        default void goBackRead(String data) {

        }

        default void gsClick(String data) {
            // Logs the data and reports it with event code 256; gsPage uses 257.
            LogUtils.dTag(TAG, "gsClick, data = " + data);
            ReportUtil.collectEvent(data, 256);
        }

        default void gsPage(String data) {
            LogUtils.dTag(TAG, "gsPage, data = " + data);
            ReportUtil.collectEvent(data, 257);
        }

        default void gsPop() {

        }

        default void turnToDiamondStrategy() {

        }

        default void externalUrl(String url) {

        }

        default void clickblank(String data) {

        }

        // 相似题本题解
        default void doSimilarQuestions() {

        }

        // 相似题重做
        default void doSimilarQuestions(String questions) {

        }

        // 相似题预览，暂无实现
        default void toSimilarPreview() {

        }

        // 打开标答
        default void showSelfEvaluation() {

        }

        // 关闭标答，暂无实现
        default void hideSelfEvaluation(String questions) {

        }

        // 复制
        default void copyFlowNumber(String flownumber) {

        }


        // 头像
        default void myHead() {

        }

        default void statisticEvent(String extra) {
            // Logs extra under the "h5voice" tag and sends it to ReportLog under "OnlineH5".
            NGLog.d("h5voice","H5-statisticEvent埋点,extra=" + extra);
            ReportLog.INSTANCE.log("OnlineH5",extra);
        }
    }

    private static class MainThreadUIMethodsProvider implements WebUIMethodsProvider {
        /**
         * Decorator around the host provider. The Handler is bound to the main looper when the
         * wrapper is created, so anything posted through it runs on the main thread.
         */
        private WebUIMethodsProvider mInnerProvider;
        private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

        public void post(Runnable runnable) {
            // Used by the bridge to run a whole call, including any of its own side effects, on
            // the main thread.
            mMainThreadHandler.post(runnable);
        }

        public MainThreadUIMethodsProvider(WebUIMethodsProvider provider) {
            mInnerProvider = provider;
        }

        @Override
        public void pageInited() {
            // pageInited, and every method from changeAnswer on, calls the inner provider
            // directly, since the bridge already runs it on the main thread. showBigImg through
            // openAnalysis post again instead.
            mInnerProvider.pageInited();
        }

        @Override
        public void showBigImg(String url) {
            // Posting again queues the inner call behind any messages already waiting on the main
            // looper.
            mMainThreadHandler.post(() -> mInnerProvider.showBigImg(url));
        }

        @Override
        public void showSubjectKeyBoard() {
            mMainThreadHandler.post(() -> mInnerProvider.showSubjectKeyBoard());
        }

        @Override
        public void hideSubjectKeyBoard() {
            mMainThreadHandler.post(() -> mInnerProvider.hideSubjectKeyBoard());
        }

        @Override
        public void gsCallBack(String json) {
            mMainThreadHandler.post(() -> mInnerProvider.gsCallBack(json));
        }

        @Override
        public void openAnalysis(String json) {
            mMainThreadHandler.post(() -> mInnerProvider.openAnalysis(json));
        }

        @Override
        public void changeAnswer(int num) {
            mInnerProvider.changeAnswer(num);
        }

        @Override
        public void takePhoto() {
            mInnerProvider.takePhoto();
        }

        @Override
        public void previewMultiImg(String json) {
            mInnerProvider.previewMultiImg(json);
        }

        @Override
        public void gsPerformance(String json) {
            mInnerProvider.gsPerformance(json);
        }

        @Override
        public void goBackRead(String data) {
            mInnerProvider.goBackRead(data);
        }

        @Override
        public void gsClick(String data) {
            mInnerProvider.gsClick(data);
        }

        @Override
        public void gsPage(String data) {
            mInnerProvider.gsPage(data);
        }

        @Override
        public void gsPop() {
            mInnerProvider.gsPop();
        }

        @Override
        public void turnToDiamondStrategy() {
            mInnerProvider.turnToDiamondStrategy();
        }

        @Override
        public void externalUrl(String url) {
            mInnerProvider.externalUrl(url);
        }

        @Override
        public void clickblank(String data) {
            mInnerProvider.clickblank(data);
        }

        // 相似题本题解
        @Override
        public void doSimilarQuestions() {
            mInnerProvider.doSimilarQuestions();
        }

        @Override
        public void doSimilarQuestions(String questions) {
            mInnerProvider.doSimilarQuestions(questions);
        }

        // 相似题预览，暂无实现
        @Override
        public void toSimilarPreview() {
            mInnerProvider.toSimilarPreview();
        }

        // 打开标答
        @Override
        public void showSelfEvaluation() {
            mInnerProvider.showSelfEvaluation();
        }

        // 关闭标答，暂无实现
        @Override
        public void hideSelfEvaluation(String string) {
            mInnerProvider.hideSelfEvaluation(string);
        }

        // 复制
        @Override
        public void copyFlowNumber(String content) {
            mInnerProvider.copyFlowNumber(content);
        }

        // 头像
        @Override
        public void myHead() {
            mInnerProvider.myHead();
        }

        @Override
        public void statisticEvent(String extra) {
            mInnerProvider.statisticEvent(extra);
        }
    }

    /**
     * Values delivered through WebStateCallback.changeState by the WebViewClient.
     */
    public enum PageState {
        /**
         * 开始加载
         */
        LOADING,

        /**
         * 错误
         */
        ERROR,

        /**
         * 完成
         */
        COMPLETE
    }

}
