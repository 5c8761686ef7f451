/*
 * Creates and configures one web view per instance, then relays page events outward and
 * page-script calls inward. The constructor builds the view with its clients, the script bridge
 * and default settings. Callers then attach the view with attachTo, forward activity lifecycle
 * through onResume, onPause and onDestroy, and set the optional callbacks. Load events go to the
 * lifecycle and state callbacks, which are read when each event fires, so setters may run after
 * construction. Script calls arrive at the nested bridge, which moves them to the main thread
 * through the handler-backed wrapper built in setUIMethodsProvider before they reach the caller's
 * UI provider.
 */
package com.soldador.largeclasshomework.view.webkit;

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

import com.blankj.utilcode.util.LogUtils;

import java.util.Locale;

/**
 * 封装webview，集成一些公共方法。
 */
public class GSWebViewProvider {

    private static final String DB_NAME = "webview_provider_db";
    private static final String TAG = "GSWebViewProvider";
    /**
     * Created once in the constructor and never reassigned. The null check in onDestroy is its
     * only guard; onResume, onPause and attachTo use it directly.
     */
    private GSWebView mWebView;
    /**
     * The context passed to the constructor, used only to resolve the web database path in
     * initDefaultWebViewSettings.
     */
    private Context mContext;
    private WebLifecycleCallback mLifecycleCallback;
    private CustomViewInterface mCustomViewInterface;
    private WebStateCallback mWebStateCallback;

    /**
     * The caller's UI handler as given. The bridge never calls it directly and always goes through
     * the wrapper in mMainThreadMethodsProvider.
     */
    private WebUIMethodsProvider mMethodsProvider;
    /**
     * 主线程提供服务: UI相关
     */
    private WebUIMethodsProvider mMainThreadMethodsProvider;

    /**
     * Any of these callbacks may be null, and each client callback checks for null before calling.
     * The field is read when the event fires, so replacing it affects only later events.
     */
    public void setLifecycleCallback(WebLifecycleCallback webLifecycleCallback) {
        mLifecycleCallback = webLifecycleCallback;
    }

    public void setCustomViewInterface(CustomViewInterface customViewInterface) {
        mCustomViewInterface = customViewInterface;
    }

    /**
     * After this, onShowCustomView and onHideCustomView fall back to the WebChromeClient base
     * behaviour, and getVideoLoadingProgressView returns null.
     */
    public void rmCustomViewInterface() {
        mCustomViewInterface = null;
    }

    public void setWebStateCallback(WebStateCallback webStateCallback) {
        mWebStateCallback = webStateCallback;
    }

    /**
     * Must be called before page script calls any JSBridge method, because the bridge casts and
     * dereferences mainThreadMethodsProvider(). Each call builds a new wrapper around the given
     * provider, which the wrapper captures at construction.
     */
    public void setUIMethodsProvider(WebUIMethodsProvider methodsProvider) {
        mMethodsProvider = methodsProvider;
        mMainThreadMethodsProvider = new MainThreadUIMethodsProvider(mMethodsProvider);
    }


    private WebUIMethodsProvider getUIMethodsProvider() {
        return mMethodsProvider;
    }

    /**
     * Returns the handler-backed wrapper, or null until setUIMethodsProvider has run.
     */
    public WebUIMethodsProvider mainThreadMethodsProvider() {
        return mMainThreadMethodsProvider;
    }


    /**
     * The view is built immediately, so getWebView and attachTo can be used right after
     * construction.
     */
    public GSWebViewProvider(Context context) {
        mContext = context;
        webViewInitialize(context);
    }

    /**
     * resumeTimers acts on the JavaScript timers of every web view in the process, not only this
     * one.
     */
    public void onResume() {
        mWebView.onResume();
        mWebView.resumeTimers(); // 激活Js定时器
    }

    public void onPause() {
        mWebView.onPause();
    }

    /**
     * Tears the view down in a fixed order: detach it from its parent, stop and blank the page,
     * then destroy it. Any exception is caught and printed, so teardown never propagates an
     * exception to the caller.
     */
    public void onDestroy() {
        try {
            if (mWebView != null) {
                ViewParent parent = mWebView.getParent();
                // The parent is cast to ViewGroup; any other ViewParent type would throw
                // ClassCastException, which the catch below absorbs.
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mWebView);
                }

                // Stopping the load and turning script off before blanking keeps the current
                // page's script from running while the view winds down.
                mWebView.stopLoading();
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearHistory();
                // Clears history first and then replaces the page content with about:blank, before
                // destroy.
                mWebView.loadUrl("about:blank");
                mWebView.removeAllViews();

                // Called last, once the view has no parent; no other WebView method should be used
                // on this instance afterwards.
                mWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 将Webview添加到ViewGroup中。
     *
     * @param viewGroup viewGroup
     */
    public void attachTo(ViewGroup viewGroup) {
        // Defaults to filling the parent in both directions.
        attachTo(viewGroup, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 将Webview添加到ViewGroup中。
     *
     * @param parentView     parentView
     * @param layoutParams   layoutParams
     */
    public void attachTo(ViewGroup parentView, ViewGroup.LayoutParams layoutParams) {

        // Does nothing when the view already has any parent, even a different one, so the view is
        // added at most once until something removes it.
        if (mWebView.getParent() != null) {
            return;
        }

        // A null layoutParams keeps whatever parameters the view already has.
        if (layoutParams != null) {
            mWebView.setLayoutParams(layoutParams);
        }


        // Makes the view focusable, including in touch mode, and requests focus so the page can
        // take keyboard input.
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.setFocusableInTouchMode(true);
        mWebView.setFocusable(true);

        parentView.addView(mWebView);
    }

    public GSWebView getWebView() {
        return mWebView;
    }

    /**
     * Runs once from the constructor, before any setter can be called, which is why each client
     * callback checks its field for null.
     */
    private void webViewInitialize(final Context context) {

        // Built with the application context; the context passed in is kept only in mContext.
        mWebView = new GSWebView(context.getApplicationContext());

        // 关闭越界滚动效果
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 添加 WebViewClient
        mWebView.setWebViewClient(new WebViewClient() {

            // The lifecycle callback is notified first, then the state moves to LOADING.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mLifecycleCallback != null) {
                    mLifecycleCallback.onPageStarted(view);
                }
                if (mWebStateCallback != null) {
                    mWebStateCallback.changeState(PageState.LOADING);
                }
                super.onPageStarted(view, url, favicon);
            }

            /**
             *  证书错误时交由默认处理，取消加载
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            // Reports COMPLETE. This can follow an ERROR from the same load, so the last state
            // seen for a failed load may be COMPLETE.
            @Override
            public void onPageFinished(WebView view, String url) {
                if (mLifecycleCallback != null) {
                    mLifecycleCallback.onPageEnded(view);
                }
                if (mWebStateCallback != null) {
                    mWebStateCallback.changeState(PageState.COMPLETE);
                }
                LogUtils.i("url = " + url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                LogUtils.d(TAG, "onScaleChanged() called with: view = [" + view + "], oldScale = [" + oldScale + "], newScale = [" + newScale + "]");
            }

            /**
             * V<23的版本通过该方法获取错误
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The version check means each failure is reported by only one of the two
                // onReceivedError overloads: this deprecated one before M, and the request-based
                // one from M on.
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                LogUtils.e("onReceivedError", "onReceivedError6.0以下==============================");
                if (mWebStateCallback != null) {
                    mWebStateCallback.changeState(PageState.ERROR);
                }
            }

            /**
             * M及以上只在主页面出错时 (request.isForMainFrame()) 切换为错误状态
             */
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtils.e("onReceivedError", " description = " + error.getDescription() + "  code = " + error.getErrorCode());
                // Before M this overload returns after logging. From M on, only main-frame
                // failures switch the state to ERROR, so a failed image or script inside a loaded
                // page leaves the state unchanged.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                }
                if (mWebStateCallback != null && request.isForMainFrame()) {
                    // <23的情况统统由view.onReceivedError()方法
                    mWebStateCallback.changeState(PageState.ERROR);
                }
            }
        });

        // 添加 WebChromeClient
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String log = String.format(Locale.ENGLISH, "%s--(line:%d of %s )", consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
                // Each of the five console levels maps to the log level of the same meaning,
                // except LOG, which goes to verbose.
                switch (consoleMessage.messageLevel()) {
                    case DEBUG:
                        LogUtils.d(log);
                        break;
                    case LOG:
                        LogUtils.v(log);
                        break;
                    case ERROR:
                        LogUtils.e(log);
                        break;
                    case TIP:
                        LogUtils.i(log);
                        break;
                    case WARNING:
                        LogUtils.w(log);
                        break;
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The framework reports progress from 0 to 100, and the value goes to the
                // lifecycle callback unchanged.
                super.onProgressChanged(view, newProgress);
                if (mLifecycleCallback != null) {
                    mLifecycleCallback.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public View getVideoLoadingProgressView() {
                // Without a CustomViewInterface this returns null, the same result as the base
                // implementation.
                if (mCustomViewInterface != null) {
                    return mCustomViewInterface.getVideoLoadingProgressView();
                }
                return null;
            }

            private View mCustomView;
            private CustomViewCallback mCustomViewCallback;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Full-screen content such as video goes to the caller's interface when one is
                // set; otherwise the base class handles it.
                if (mCustomViewInterface != null) {
                    mCustomViewInterface.onShowCustomView(view, callback);
                } else {
                    super.onShowCustomView(view, callback);
                }
            }

            @Override
            public void onHideCustomView() {
                if (mCustomViewInterface != null) {
                    mCustomViewInterface.onHideCustomView();
                } else {
                    super.onHideCustomView();
                }

            }
        });

        // The bridge holds this provider, so script calls reach the UI wrapper through it.
        mWebView.addNamespacedJSInterface(new GSNativeCommonJSBridge(this));

        initDefaultWebViewSettings(mWebView);
    }

    private void initDefaultWebViewSettings(WebView webView) {

        WebSettings mWebSettings = webView.getSettings();

        //设置渲染优先级
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        mWebSettings.setLoadsImagesAutomatically(true); //加载图片
        mWebSettings.setDatabaseEnabled(true);
        // Resolves the app's database directory entry for DB_NAME through the constructor's
        // context.
        mWebSettings.setDatabasePath(mContext.getDatabasePath(DB_NAME).getAbsolutePath());//设置数据库路径
        mWebSettings.setAllowContentAccess(true);
        mWebSettings.setDomStorageEnabled(true);//设置DOM存储API可用（通常在启用JavaScript时设置）
        // 8 * 1024 * 1024 = 8,388,608 bytes, which is 8 MiB.
        mWebSettings.setAppCacheMaxSize(8 * 1024 * 1024);//设置应用缓存最大大小
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setAllowFileAccess(true);//设置是否启用文件系统上的文件access
        mWebSettings.setAllowFileAccessFromFileURLs(false);//设置是否允许从URL加载访问（JavaScript）文件方案URL上下文定义，不涉及其他方案的URL（非文件）
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);//设置是否允许文件URL（即“file://”）中的JavaScript访问任意来源的内容
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 将结合本地缓存和网络数据(网络资源发生变化，也做相应的更新)
        // Script is turned on here; onDestroy turns it off again before destroying the view.
        mWebSettings.setJavaScriptEnabled(true); //Js 语言

        // This false is overridden by the true set further down, so the wide viewport ends up
        // enabled.
        mWebSettings.setUseWideViewPort(false);

        // On KitKat and later, layout uses text autosizing. setSupportZoom is set again
        // unconditionally below, so zoom support does not depend on this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 文字自动缩放
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            mWebSettings.setSupportZoom(true);//支持缩放
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure subresources, such as
            // images, while blocking others.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setScrollContainer(false);

        // 其他细节操作
        mWebSettings.setDefaultTextEncodingName("utf-8"); //设置编码格式

        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With a wide viewport and overview mode together, pages without a viewport tag start
        // zoomed out to fit the view width.
        mWebSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        mWebSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        // With built-in zoom controls off, the view shows no zoom buttons and does not handle
        // pinch zoom itself, even though setSupportZoom is true.
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setDisplayZoomControls(false);

        mWebSettings.setSavePassword(false);
        // Media may start without a tap, so page script can autoplay audio and video.
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        mWebSettings.setBlockNetworkImage(false);

    }


    /**
     * 加载页面时，注入到Js的方法。
     */
    static class GSNativeCommonJSBridge implements NamespacedJSInterface {

        /**
         * Holds the provider so each call looks up the current main-thread wrapper when the call
         * happens rather than at registration.
         */
        private GSWebViewProvider mProvider;

        public GSNativeCommonJSBridge(GSWebViewProvider provider) {
            mProvider = provider;
        }

        @JavascriptInterface
        public void pageInited() {
            LogUtils.i();
            ((MainThreadUIMethodsProvider) mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    // The wrapper's pageInited calls through directly, so this single post is the
                    // only thread hop for this method.
                    mProvider.mainThreadMethodsProvider().pageInited();
                }
            });
        }

        @JavascriptInterface
        public void showBigImg(final String url) {
            LogUtils.i();
            ((MainThreadUIMethodsProvider) mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    // The wrapper's showBigImg posts again, so the inner call runs on a later
                    // main-loop turn than this runnable.
                    mProvider.mainThreadMethodsProvider().showBigImg(url);
                }
            });
        }

        @JavascriptInterface
        public void showSubjectKeyBoard() {
            LogUtils.i();
            ((MainThreadUIMethodsProvider) mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().showSubjectKeyBoard();
                }
            });
        }

        @JavascriptInterface
        public void hideSubjectKeyBoard() {
            LogUtils.i();
            ((MainThreadUIMethodsProvider) mProvider.mainThreadMethodsProvider()).post(new Runnable() {

                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().hideSubjectKeyBoard();
                }
            });


        }

        @JavascriptInterface
        public void gsCallBack(final String json) {
            LogUtils.i();
            ((MainThreadUIMethodsProvider) mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().gsCallBack(json);
                }
            });

        }

        @JavascriptInterface
        public void openAnalysis(final String json) {
            LogUtils.i();
            ((MainThreadUIMethodsProvider) mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().openAnalysis(json);
                }
            });
        }

        @JavascriptInterface
        public void changeAnswer(final int questionIndex) {
            // The index is logged before posting. The wrapper's changeAnswer calls through
            // directly, so the index reaches the inner provider within this same runnable.
            LogUtils.i(questionIndex);
            ((MainThreadUIMethodsProvider) mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().changeAnswer(questionIndex);
                }
            });
        }

        /**
         * The only bridge method that does not log on entry. It posts here and then posts again
         * through the wrapper.
         */
        @JavascriptInterface
        public void goBackRead(final String data) {
            ((MainThreadUIMethodsProvider)mProvider.mainThreadMethodsProvider()).post(new Runnable() {
                @Override
                public void run() {
                    mProvider.mainThreadMethodsProvider().goBackRead(data);
                }
            });
        }


        /**
         * The namespace under which page script reaches these methods.
         */
        @Override
        public String getInterfaceName() {
            return "JSBridge";
        }

        @Override
        public Object provideJavascriptInterface() {
            return this;
        }

        /**
         * Returns false for every URL, so no call is handled through URL interception.
         */
        @Override
        public boolean handleJSCallFromUrlIntercept(String url) {
            return false;
        }
    }


    // 拼装 js 代码段 ，用做 evaluate 加载JS时使用
    public static String genJavaScript(String methodName, String[] params) {
        // Builds a call expression from raw pieces without quoting or escaping, so each parameter
        // must already be a valid script literal. Example: ("show", {"1", "'a'"}) gives
        // show(1,'a'), and a null or empty array gives show().
        if (params == null || params.length == 0) {
            return methodName + "()";
        }
        StringBuilder sbField = new StringBuilder();
        sbField.append(methodName);
        sbField.append("(");
        // A null element is appended as the text null.
        for (String str : params) {
            sbField.append(str).append(",");
        }
        // The last comma is always the one appended after the final parameter, even when a
        // parameter contains commas itself, so only that trailing separator is removed.
        int pos = sbField.lastIndexOf(",");
        if (pos >= 0) {
            sbField.deleteCharAt(pos);
        }
        sbField.append(")");
        return sbField.toString();
    }

    public static String genJavaScript(String methodName, String params) {
        // The whole string goes between the parentheses unchanged; null or "" gives a call with no
        // arguments. Example: ("init", "{a:1}") gives init({a:1}).
        if (TextUtils.isEmpty(params)) {
            return methodName + "()";
        }
        StringBuilder sbField = new StringBuilder();
        sbField.append(methodName);
        sbField.append("(");
        sbField.append(params);
        sbField.append(")");
        return sbField.toString();
    }


    /**
     * In each page event, the lifecycle callback is called before the state callback of the same
     * event.
     */
    public interface WebLifecycleCallback {

        void onPageEnded(WebView view);

        void onPageStarted(WebView view);

        void onProgressChanged(WebView view, int newProgress);
    }

    /**
     * LOADING on page start, COMPLETE on page finish, and ERROR on a reported failure.
     */
    public enum PageState {
        LOADING, ERROR, COMPLETE
    }


    public interface CustomViewInterface {
        View getVideoLoadingProgressView();

        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

        void onHideCustomView();
    }

    public interface WebStateCallback {
        void changeState(PageState pageState);
    }

    /**
     * 对UI相关的js方法进行再次一层的抽象
     */
    public interface WebUIMethodsProvider {
        /**
         * js初始化完成
         */
        void pageInited();

        /**
         * 显示大图
         *
         * @param data
         */
        void showBigImg(String data);

        /**
         * 唤起主观题输入键盘
         */
        void showSubjectKeyBoard();

        /**
         * 关闭主观题输入键盘
         */
        void hideSubjectKeyBoard();

        /**
         * js专门提供的回调接口
         *
         * @param data
         */
        void gsCallBack(String data);

        /**
         * 解析
         *
         * @param data
         */
        void openAnalysis(String data);


        /**
         * 换答案
         *
         * @param position
         */
        void changeAnswer(int position);

        /**
         * 返回教材阅读
         */
        void goBackRead(String bookpath);
    }

    /**
     * 将回调切换到主线程执行，确保UI相关操作在主线程中进行
     **/
    private static class MainThreadUIMethodsProvider implements WebUIMethodsProvider {

        /**
         * Fixed at construction; setUIMethodsProvider replaces the whole wrapper instead of
         * changing this field.
         */
        private WebUIMethodsProvider mInnerProvider;
        private Handler mMainThreadHandler;


        public MainThreadUIMethodsProvider(WebUIMethodsProvider innerProvider) {
            // Bound to the main looper, so posted runnables run on the main thread whichever
            // thread created the wrapper.
            mMainThreadHandler = new Handler(Looper.getMainLooper());
            mInnerProvider = innerProvider;
        }

        /**
         * Exposed so the bridge can queue its own runnables on the same main-thread handler.
         */
        public void post(Runnable runnable) {
            mMainThreadHandler.post(runnable);
        }

        @Override
        public void pageInited() {
            //已经在主线程
            mInnerProvider.pageInited();
        }

        /**
         * Unlike pageInited and changeAnswer, this method and the remaining string methods post to
         * the handler, so they return before the inner provider runs.
         */
        @Override
        public void showBigImg(final String data) {
            mMainThreadHandler.post(() -> mInnerProvider.showBigImg(data));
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
        public void gsCallBack(final String data) {
            mMainThreadHandler.post(() -> mInnerProvider.gsCallBack(data));
        }

        @Override
        public void openAnalysis(final String data) {
            mMainThreadHandler.post(() -> mInnerProvider.openAnalysis(data));
        }

        /**
         * Calls through on the caller's thread. The bridge reaches it only from a runnable it has
         * already posted to the main thread.
         */
        @Override
        public void changeAnswer(int position) {
            mInnerProvider.changeAnswer(position);
        }

        @Override
        public void goBackRead(final String bookpath) {
            mMainThreadHandler.post(() -> mInnerProvider.goBackRead(bookpath));
        }

    }

}
