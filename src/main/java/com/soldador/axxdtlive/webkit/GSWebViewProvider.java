/*
 * Creates one WebView with common settings, reports page start, finish and main-frame errors to
 * optional callbacks, and exposes a JavaScript bridge whose calls are handed on to an app-supplied
 * WebUIMethodsProvider. The bridge's methods are called by WebView on a background thread, so all
 * but jsEvent go through MainThreadUIMethodsProvider, which posts each call onto the main looper.
 * Callback fields are read when each event fires, so setters may be called at any time after
 * construction. A typical order is: construct, set callbacks and provider, attachTo a container,
 * forward onResume and onPause, and call onDestroy last. Two static helpers build JavaScript call
 * strings for evaluation in the page.
 */
package com.soldador.axxdtlive.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldador.axxdtlive.utils.DTLiveLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;

/**
 * 提供一个基本webview以及通用基本事件的支持
 */
public class GSWebViewProvider {

    /**
     * Created once in the constructor and used by every method without a null check, except
     * onDestroy.
     */
    private GSWebView mWebView;
    /**
     * App handler for bridge calls; null until setUIMethodsProvider is called.
     */
    private WebUIMethodsProvider mMethodsProvider;
    /**
     * Wrapper around mMethodsProvider that re-posts each call to the main thread; rebuilt whenever
     * the provider is replaced.
     */
    private WebUIMethodsProvider mMainThreadMethodsProvider;
    /**
     * Optional; null means page start and end are not reported.
     */
    private WebLifecycleCallback mLifecycleCallback;
    /**
     * Optional; receives LOADING, COMPLETE and ERROR as the WebViewClient callbacks fire.
     */
    private WebStateCallback mWebStateCallback;
    /**
     * Read by initDefaultWebViewSettings to resolve the WebView database path.
     */
    private Context mContext;

    /**
     * No-op fallback that the getters return while no provider is set, so callers need no null
     * checks.
     */
    private WebUIMethodsProvider mEmptyMethodsProvider = new WebUIMethodsProvider() {

        @Override
        public void jsEvent(String eventType, String jsontData) {
        }

        @Override
        public void closePage() {
        }

        @Override
        public void sendWSmsg(String wsMessage) {
        }

        @Override
        public void sendChannelMsg(String jsMethod) {
        }

        @Override
        public void nextPlay() {
        }

        @Override
        public void hideWebView() {
        }

        @Override
        public void toInit(String url) {
        }

        @Override
        public void closeAllRank() {
        }

        @Override
        public void rankInited() {

        }

        @Override
        public void redBagMounted() {
        }

        @Override
        public void closeRedBag() {
        }

        @Override
        public void playAppAudio(String audio) {

        }

        @Override
        public void showToast(String msg) {

        }

    };

    /**
     * Resolved through Context.getDatabasePath, so the WebView database lives in the app's own
     * database directory.
     */
    private static final String DB_NAME = "webview_provider_db";

    public GSWebViewProvider(Context context) {
        // Must be assigned before webViewInitialize, because initDefaultWebViewSettings reads
        // mContext for the database path.
        mContext = context;
        webViewInitialize(context);
    }

    public void setLifecycleCallback(WebLifecycleCallback callback) {
        mLifecycleCallback = callback;
    }

    public void setWebStateCallback(WebStateCallback callback) {
        mWebStateCallback = callback;
    }

    public void setUIMethodsProvider(WebUIMethodsProvider provider) {
        mMethodsProvider = provider;
        // The wrapper captures the provider passed here; a later call replaces both fields
        // together.
        mMainThreadMethodsProvider = new MainThreadUIMethodsProvider(mMethodsProvider);
    }

    /**
     * Returns the raw provider, or the no-op one when none is set; calls made through it run on
     * the caller's thread.
     */
    private WebUIMethodsProvider getUIMethodsProvider() {
        //noinspection ConstantConditions
        return mMethodsProvider == null ? mEmptyMethodsProvider : mMethodsProvider;
    }

    /**
     * Returns the no-op provider until setUIMethodsProvider has installed the main-thread wrapper.
     */
    public WebUIMethodsProvider mainThreadMethodsProvider() {
        //noinspection ConstantConditions
        return mMainThreadMethodsProvider == null ? mEmptyMethodsProvider : mMainThreadMethodsProvider;
    }


    /**
     * 恢复webview及其计时器
     */
    public void onResume() {
        // resumeTimers acts on every WebView in the process, not only this one.
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    public void onPause() {
        // Pauses this view only; it does not pause JavaScript timers.
        mWebView.onPause();
    }

    /**
     * 销毁webview资源
     */
    public void onDestroy() {
        // Any exception during teardown is printed and swallowed, so the caller's own destroy path
        // carries on.
        try {
            if (mWebView != null) {
                // The view is removed from its parent before being destroyed, so destroy never
                // runs on a view that is still attached.
                ViewParent parent = mWebView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mWebView);
                }
                mWebView.stopLoading();
                // With JavaScript off, the page can make no further bridge calls while the view is
                // being torn down.
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearHistory();
                // Loading a blank page drops the current document before destroy.
                mWebView.loadUrl("about:blank");
                mWebView.removeAllViews();
                // mWebView still refers to the destroyed view afterward, so no other method of
                // this provider should be called after onDestroy.
                mWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void attachTo(ViewGroup container) {
        // Fills the container in both dimensions.
        attachTo(container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 在某个父容器中显示，并且设置layout布局属性，如果被设置了父容器，则不会被再次添加
     *
     * @param container    父容器
     * @param childLpToSet 若需要设置布局属性，则需要传入该参数，可为空
     */
    public void attachTo(ViewGroup container, ViewGroup.LayoutParams childLpToSet) {
        // A view that already has a parent is left where it is, and the layout params passed in
        // are ignored as well.
        if (mWebView.getParent() != null) {
            return;
        }

        if (childLpToSet != null) {
            mWebView.setLayoutParams(childLpToSet);
        }
        // Focus is requested and enabled in touch mode so that page inputs can receive keyboard
        // input.
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.setFocusableInTouchMode(true);
        mWebView.setFocusable(true);
        container.addView(mWebView);
    }

    public GSWebView getWebView() {
        return mWebView;
    }

    private void webViewInitialize(Context context) {
        // Built with the application context rather than the passed one, so the view does not hold
        // on to an Activity.
        mWebView = new GSWebView(context.getApplicationContext());
        // Settings are applied before the clients and the bridge are installed.
        initDefaultWebViewSettings(mWebView);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The lifecycle callback is notified before the state callback changes to LOADING.
                if (mLifecycleCallback != null) {
                    mLifecycleCallback.onPageStarted(view);
                }
                if (mWebStateCallback != null) {
                    mWebStateCallback.changeState(PageState.LOADING);
                }

                DTLiveLog.i("url = " + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时使用系统默认处理（取消加载）
                super.onReceivedSslError(view, handler, error);

            }

            @SuppressWarnings("NullableProblems")
            @Override
            public void onPageFinished(WebView view, String url) {
                // On finish, the lifecycle callback runs first, then the state changes to
                // COMPLETE.
                if (mLifecycleCallback != null) {
                    mLifecycleCallback.onPageEnded(view);
                }
                if (mWebStateCallback != null) {
                    mWebStateCallback.changeState(PageState.COMPLETE);
                }
                DTLiveLog.i("url = " + url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The legacy overload: from M onward it returns early, because the framework's
                // default request-based overload forwards main-frame errors to this one, and
                // reporting here too would send ERROR twice.
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                DTLiveLog.e("onReceivedError", "onReceivedError6.0以下==============================");
                if (mWebStateCallback != null) {
                    mWebStateCallback.changeState(PageState.ERROR);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The request-based overload exists only from M; below M it returns, and the
                // legacy overload reports errors instead.
                super.onReceivedError(view, request, error);
                DTLiveLog.e("onReceivedError", "onReceivedError==============================" + error);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                }

                // Only main-frame failures set ERROR, so a failed image or script does not mark
                // the whole page as failed.
                if (mWebStateCallback != null && request.isForMainFrame()) {
                    mWebStateCallback.changeState(PageState.ERROR);
                }

            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String msg = String.format(Locale.ENGLISH, "%s--(line:%d of %s )", consoleMessage.message(),
                        consoleMessage.lineNumber(), consoleMessage.sourceId());
                // Each console level maps to a log level of the same severity; any other level is
                // not logged.
                switch (consoleMessage.messageLevel()) {
                    case DEBUG:
                        DTLiveLog.d(msg);
                        break;
                    case LOG:
                        DTLiveLog.v(msg);
                        break;
                    case ERROR:
                        DTLiveLog.e(msg);
                        break;
                    case TIP:
                        DTLiveLog.i(msg);
                        break;
                    case WARNING:
                        DTLiveLog.w(msg);
                        break;
                    default:
                        break;
                }
                // Returns super's result, so the default console handling still happens after
                // logging.
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Runs on every progress tick, so the crash reporter's JavaScript monitor is
                // attached to each page as it loads.
                CrashReport.setJavascriptMonitor(webView, true);
                super.onProgressChanged(webView, progress);
            }

            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsAlert(webView, s, s1, jsResult);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
            }

        });

        // Registered under GSNativeCommonJSBridge.getInterfaceName(), so pages call it as
        // ssInteraction.
        mWebView.addNamespacedJSInterface(new GSNativeCommonJSBridge(this));

    }

    /**
     * 初始化一些通用的必要配置
     */
    private void initDefaultWebViewSettings(WebView webView) {

        WebSettings settings = webView.getSettings();
        // Removes interfaces that some older system WebViews register on their own, so pages see
        // only the bridge added in webViewInitialize.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        settings.setLoadsImagesAutomatically(true);
        settings.setDatabaseEnabled(true);
        // Pairs with setDatabaseEnabled above; the path comes from DB_NAME under the app's
        // database directory.
        settings.setDatabasePath(mContext.getDatabasePath(DB_NAME).getAbsolutePath());
        settings.setAllowContentAccess(true);
        settings.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);// 缓存为8M
        settings.setAppCacheEnabled(true);
        // 设置允许访问文件数据
        settings.setAllowFileAccess(true);
        // LOAD_DEFAULT uses cached resources under normal HTTP cache rules and fetches from the
        // network otherwise.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 允许执行js脚本，必要功能
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(false);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置此属性，可任意比例缩放﹐大视图模式
        settings.setUseWideViewPort(true);
        // 和setUseWideViewPort(true)一起解决网页自适应问题
        settings.setLoadWithOverviewMode(true);
        // 不支持缩放，默认为true
        settings.setSupportZoom(false);
        // On KitKat and later this is replaced by TEXT_AUTOSIZING below, so SINGLE_COLUMN stays in
        // effect only on older versions.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 不支持缩放按钮，默认为true
        settings.setBuiltInZoomControls(false);
        // 设置显示的大小倍数
        settings.setTextZoom(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources instead of
            // blocking them all.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This also turns zoom support back on, so zoom ends up enabled on KitKat and later
            // and disabled below it.
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            settings.setSupportZoom(true);
        }
        // 允许file协议下的页面访问任意来源
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // ICE_CREAM_SANDWICH_MR1 is API 15, so this runs from API 16, the level that added the
            // setter.
            settings.setAllowUniversalAccessFromFileURLs(true);
        }

    }


    /**
     * Arguments are inserted as raw JavaScript, so string arguments must already be quoted: ("f",
     * {"1", "'a'"}) gives "f(1,'a')", and a null or empty array gives "f()".
     */
    public static String genJavaScript(String functionName, String[] args) {
        if (args == null || args.length == 0) {
            return functionName + "()";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(functionName);
        sb.append("(");
        for (String arg : args) {
            sb.append(arg);
            sb.append(",");
        }
        // Every argument is followed by a comma, so the last comma is always the trailing one;
        // commas inside arguments are kept.
        int index = sb.lastIndexOf(",");
        if (index >= 0) {
            sb.deleteCharAt(index);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * jsonData is inserted raw as one argument: ("onData", "{\"a\":1}") gives onData({"a":1}),
     * while null or "" gives "onData()".
     */
    public static String genJavaScript(String functionName, String jsonData) {
        if (TextUtils.isEmpty(jsonData))
            return functionName + "()";
        String javaScript = functionName + "(" + jsonData + ")";
        DTLiveLog.i("javaScript  = " + javaScript);
        return javaScript;
    }

    /**
     * h5调用的通用方法
     */
    static class GSNativeCommonJSBridge implements NamespacedJSInterface {

        /**
         * Back-reference whose private fields the bridge reads directly.
         */
        private GSWebViewProvider mProvider;

        public GSNativeCommonJSBridge(GSWebViewProvider gsWebViewProvider) {
            mProvider = gsWebViewProvider;
        }

        @JavascriptInterface
        public void jsEvent(String eventType, String jsontData) {
            // Unlike the other bridge methods, this calls mMethodsProvider directly, so the app
            // handler runs on the bridge's background thread and setUIMethodsProvider must have
            // been called.
            mProvider.mMethodsProvider.jsEvent(eventType, jsontData);
        }

        @JavascriptInterface
        public void clearHistory() {
            ((MainThreadUIMethodsProvider) mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    // WebView methods must run on the UI thread, so this is posted through the
                    // wrapper's handler; the cast relies on setUIMethodsProvider having installed
                    // the wrapper.
                    mProvider.mWebView.clearHistory();
                }
            });
        }

        @JavascriptInterface
        public void closePage() {
            // From here on, each bridge method logs the call and hands it to the main-thread
            // provider; the handler runs later on the main thread, after the JavaScript call has
            // already returned.
            DTLiveLog.i();
            mProvider.mainThreadMethodsProvider().closePage();
        }


        @JavascriptInterface
        public void sendWSmsg(String wsMessage) {
            mProvider.mainThreadMethodsProvider().sendWSmsg(wsMessage);
        }

        @JavascriptInterface
        public void sendChannelMsg(String jsMethod) {
            DTLiveLog.i();
            mProvider.mainThreadMethodsProvider().sendChannelMsg(jsMethod);
        }

        @JavascriptInterface
        public void nextPlay() {
            DTLiveLog.i();
            mProvider.mainThreadMethodsProvider().nextPlay();
        }


        @JavascriptInterface
        public void toInit(String url) {
            DTLiveLog.i();
            mProvider.mainThreadMethodsProvider().toInit(url);
        }


        /**
         * 隐藏webview
         */
        @JavascriptInterface
        public void hideWebView() {
            DTLiveLog.i();
            mProvider.mainThreadMethodsProvider().hideWebView();
        }

        /**
         * 关闭所有排行榜
         */
        @JavascriptInterface
        public void closeAllRank() {
            DTLiveLog.i();
            mProvider.mainThreadMethodsProvider().closeAllRank();
        }

        /**
         * 排行榜初始化完成
         */
        @JavascriptInterface
        public void rankInited() {
            DTLiveLog.i();
            mProvider.mainThreadMethodsProvider().rankInited();
        }


        /**
         * 红包挂载完成
         */
        @JavascriptInterface
        public void redBagMounted() {
            DTLiveLog.i();
            mProvider.mainThreadMethodsProvider().redBagMounted();
        }

        /**
         * 关闭红包
         */
        @JavascriptInterface
        public void closeRedBag() {
            DTLiveLog.i();
            mProvider.mainThreadMethodsProvider().closeRedBag();
        }

        @JavascriptInterface
        public void playAppAudio(String url) {
            DTLiveLog.i();
            mProvider.mainThreadMethodsProvider().playAppAudio(url);
        }

        @JavascriptInterface
        public void showToast(String msg) {
            DTLiveLog.i();
            mProvider.mainThreadMethodsProvider().showToast(msg);
        }

        @Override
        public String getInterfaceName() {
            // Name of the global object the page uses to call the bridge.
            return "ssInteraction";
        }

        @Override
        public Object provideJavascriptInterface() {
            // The bridge exposes itself, so only its @JavascriptInterface methods can be called
            // from the page.
            return this;
        }

        @Override
        public boolean handleJSCallFromUrlIntercept(String url) {
            // Calls made by URL interception are never handled by this bridge.
            return false;
        }

    }

    /**
     * Invoked from the WebViewClient's page start and finish callbacks.
     */
    public interface WebLifecycleCallback {
        void onPageStarted(WebView view);

        void onPageEnded(WebView view);
    }


    /**
     * Implemented by the app; the bridge calls jsEvent on its background thread and every other
     * method on the main thread through MainThreadUIMethodsProvider.
     */
    public interface WebUIMethodsProvider {

        /**
         * @param eventType 事件类型
         * @param jsonData  json数据
         */
        void jsEvent(String eventType, String jsonData);


        void closePage();

        /**
         * 发送wsmessage
         */
        void sendWSmsg(String wsMessage);

        /**
         * 发送需要执行的js方法
         */
        void sendChannelMsg(String jsMethod);

        /**
         * 播放下一期
         */
        void nextPlay();

        /**
         * 隐藏webview
         */
        void hideWebView();


        void toInit(String url);

        /**
         * 关闭排行榜
         */
        void closeAllRank();

        /**
         * 排行榜初始化完成
         */
        void rankInited();

        /**
         * 红包挂载完成
         */
        void redBagMounted();

        /**
         * 关闭红包
         */
        void closeRedBag();

        /**
         * 播放音频
         */
        void playAppAudio(String url);

        /**
         * 显示提示信息
         */
        void showToast(String msg);
    }

    /**
     * 将所有回调切换到主线程执行
     */
    private static class MainThreadUIMethodsProvider implements WebUIMethodsProvider {

        /**
         * Bound to the main looper, so posted work runs on the main thread whichever thread posts
         * it.
         */
        private Handler mMainThreadHandler;
        private WebUIMethodsProvider mInnerProvider;

        public MainThreadUIMethodsProvider(WebUIMethodsProvider webUIMethodsProvider) {
            mMainThreadHandler = new Handler(Looper.getMainLooper());
            mInnerProvider = webUIMethodsProvider;
        }

        @Override
        public void jsEvent(final String eventType, final String jsontData) {
            // Each method posts and returns at once; calls posted through the same handler run in
            // the order they were posted.
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    mInnerProvider.jsEvent(eventType, jsontData);
                }
            });
        }


        @Override
        public void closePage() {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    mInnerProvider.closePage();
                }
            });
        }

        @Override
        public void sendWSmsg(final String wsMessage) {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    mInnerProvider.sendWSmsg(wsMessage);
                }
            });
        }

        @Override
        public void sendChannelMsg(final String jsMethod) {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    mInnerProvider.sendChannelMsg(jsMethod);
                }
            });
        }

        @Override
        public void nextPlay() {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    mInnerProvider.nextPlay();
                }
            });
        }

        @Override
        public void hideWebView() {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    mInnerProvider.hideWebView();
                }
            });
        }



        @Override
        public void toInit(final String url) {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    mInnerProvider.toInit(url);
                }
            });
        }

        @Override
        public void closeAllRank() {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    mInnerProvider.closeAllRank();
                }
            });
        }

        @Override
        public void rankInited() {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    mInnerProvider.rankInited();
                }
            });
        }

        @Override
        public void redBagMounted() {
            // These lambdas behave the same as the Runnables above.
            mMainThreadHandler.post(() -> mInnerProvider.redBagMounted());
        }

        @Override
        public void closeRedBag() {
            mMainThreadHandler.post(() -> mInnerProvider.closeRedBag());
        }

        @Override
        public void playAppAudio(String url) {
            mMainThreadHandler.post(() -> mInnerProvider.playAppAudio(url));
        }

        @Override
        public void showToast(String msg) {
            mMainThreadHandler.post(() -> mInnerProvider.showToast(msg));
        }

        /**
         * Lets the bridge post arbitrary work, such as clearHistory, onto the same main-thread
         * queue.
         */
        public void post(final Runnable runnable) {
            mMainThreadHandler.post(runnable);
        }
    }

    public interface WebStateCallback {
        /**
         * Called with LOADING at page start, COMPLETE at page finish and ERROR on main-frame load
         * errors.
         */
        void changeState(PageState state);
    }

    public enum PageState {
        LOADING,
        ERROR,
        COMPLETE
    }

}
