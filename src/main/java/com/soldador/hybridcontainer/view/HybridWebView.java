/*
 * A bridge-enabled WebView that hosts hybrid H5 pages. At construction it switches to a fresh
 * configuration context, applies WebView settings and installs its own page and chrome clients. It
 * also exposes a plain object to script as "axxBridge" and registers a "callObjC" bridge handler
 * that parses JSON and forwards module calls to the HybridInstance given by setInstance. The
 * container passed to setBaseHybridContainer gets show and hide loading signals from page events
 * and supplies the tag for the local H5 root. Fullscreen video views are laid over the activity's
 * decor view and removed again when the page leaves fullscreen.
 */
package com.soldador.hybridcontainer.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.soldador.hybridcontainer.activity.AXXWebActivity;
import com.soldador.hybridcontainer.modules.base.IBaseHybridContainer;
import com.solvadex.utils.AndroidBug5497Workaround;
import com.soldador.hybridcontainer.utils.HybridContainerCollector;
import com.soldador.weex.util.HybridInstance;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.solvadex.base.GSBaseActivity;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.base.log.LogUtil;
import com.solvadex.utils.FileUtil;
import com.brararel.base.STBaseConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HybridWebView extends BridgeWebView {
    /**
     * Shared match-parent params, used both for the video view inside the holder and for the
     * holder inside the decor view.
     */
    private static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.
            LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private String TAG = getClass().getSimpleName();
    private HybridInstance mInstance;
    private IBaseHybridContainer mBaseHybridContainer;
    private Context mContext;
    private FrameLayout mFullscreenContainer;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Local H5 root for this container, empty until setBaseHybridContainer builds it; getFiles
     * removes it from the paths it collects.
     */
    private String H5_Root_Path = "";

    public HybridWebView(Context context) {
        super(getFixedContext(context));
        initView(context);
    }

    public HybridWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
        initView(context);
    }

    public HybridWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
        initView(context);
    }

    public static Context getFixedContext(Context context) {
        // On API 18 and up the view itself is built on a context created from a
        // default-constructed Configuration, while initView still receives the caller's context,
        // so mContext can be the Activity.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? context.createConfigurationContext(new Configuration()) : context;
    }

    private void initView(Context context) {
        mContext = context;
        // The keyboard workaround is only created for an Activity context; otherwise
        // androidBug5497Workaround stays null and setAdjustResize has no effect.
        if (mContext instanceof Activity) {
            androidBug5497Workaround = new AndroidBug5497Workaround((Activity) mContext);
        }
        initWebSetting();
        requestDisallowInterceptTouchEvent(true);

        // 区分方法回调的webview
        registerHandler("callObjC", (data, callbackFun) -> {
            // Expects JSON such as {"moduleName":"m","methodName":"f","params":"..."}; the bridge
            // callback is passed on so the module can answer the page.
            LogUtil.i("handlercallObjC = submitFromWeb, data from web = " + data);
            JSONObject jsonObject;
            // Unparseable text is logged and ignored; in that case, and when parsing yields null,
            // the JS callback is never called.
            try {
                jsonObject = JSONObject.parseObject(data);
            } catch (RuntimeException e) {
                LogUtil.e("handlercallObjC parse failed: " + e);
                return;
            }
            if (jsonObject == null) {
                return;
            }
            String moduleName = jsonObject.getString("moduleName");
            String methodName = jsonObject.getString("methodName");
            String params = jsonObject.getString("params");
            // Calls that arrive before setInstance are dropped without reply.
            if (mInstance != null) {
                mInstance.callMethod(moduleName, methodName, params, callbackFun);
            }
        });
    }

    private void initWebSetting() {
        // Removes interfaces under these names, so page script cannot reach objects through them.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        WebSettings webSettings = getSettings();
        String ua = System.getProperty("http.agent");
        JSONObject uaObject = new JSONObject();
        uaObject.put("hybrid", "hybrid/1.0 Android");
        // The UA becomes the system http.agent followed directly by {"hybrid":"hybrid/1.0
        // Android"}, which pages can match to detect the container.
        webSettings.setUserAgentString(ua + uaObject.toString());
        // HTTP caching is off, so every load goes to the network, while DOM storage, the database
        // and the app cache stay enabled under the app cache directory.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, mixed content follows compatibility mode, and file URLs may not read
            // content from any origin.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(getContext().getApplicationContext().getCacheDir().getAbsolutePath());
        // 8388608 bytes is 8 × 1024 × 1024, an 8 MiB limit.
        webSettings.setAppCacheMaxSize(8388608L);
        webSettings.setAppCachePath(getContext().getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);

        // onPageStarted calls showLoading on mBaseHybridContainer directly, so
        // setBaseHybridContainer must run before any page load starts.
        setWebViewClient(new AXXBridgeWebViewClient(this));
        setWebChromeClient(new AXXWebChromeClient());
        // jsObject is a field initializer, so it runs after super() and before the constructor
        // body; it is therefore non-null here even though it is declared further down.
        addJavascriptInterface(jsObject, "axxBridge");

    }

    /**
     * js与方法调自己方法
     */
    private final Object jsObject = new Object() {
        // Only @JavascriptInterface methods of this object can be called from script, and they run
        // on a WebView background thread rather than the UI thread.
        @JavascriptInterface
        public boolean isApp() {
            LogUtil.i("HybridWebView ->" + "isApp");
            return true; //在APP端提供该方法则返回true，用于standalone=false的时候时候自动显示/隐藏顶部栏；
        }

        /**
         * @Description: android上 统一调整h5输入框弹出键盘不遮盖问题
         */
        @JavascriptInterface
        public void setAdjustResize(boolean adjustResize) {
            // Null when the context is not an Activity; a change only takes effect at the
            // workaround's next layout pass with a changed visible height.
            if (androidBug5497Workaround != null) {
                androidBug5497Workaround.isAdjustResize = adjustResize;
            }
        }

        @JavascriptInterface
        public void setStatusBarMode(String json) {
            LogUtil.i("HybridWebView ->setStatusBarMode: " + json);
            // Expects JSON like {"mode":1}; getIntValue gives 0 when mode is missing, and any
            // exception, including one from a missing current container, is swallowed.
            try {
                JSONObject jsonObject = JSONObject.parseObject(json);
                int mode = jsonObject.getIntValue("mode");
                HybridContainerCollector.Companion.getInstance().getCurrentContainer().setStatusBarMode(mode);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void setKeyDownMode(String json) {
            LogUtil.i("HybridWebView ->setKeyDownMode: " + json);
            // Same parsing and silent failure as setStatusBarMode, applied to the current
            // container's key-down mode.
            try {
                JSONObject jsonObject = JSONObject.parseObject(json);
                int mode = jsonObject.getIntValue("mode");
                HybridContainerCollector.Companion.getInstance().getCurrentContainer().setKeyDownMode(mode);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public int getAppId() {
            return STBaseConstants.appId;
        }

        @JavascriptInterface
        public String getAppVersion() {
            return STBaseConstants.deviceInfoBean.getAppVersion();
        }

        @JavascriptInterface
        public void checkUpdate(boolean isCheckVersion) {
            // The current activity must be an AXXWebActivity for the cast to work; when there is
            // no current activity, the request is skipped.
            AXXWebActivity activity = (AXXWebActivity) GSBaseApplication.getApplication().getCurrentActivity();
            if (activity != null) {
                activity.requestPermissionsDownLoadH5Resource(isCheckVersion);
            }
        }
    };


    /**
     * Hides loading once progress reaches 100 and routes fullscreen video enter and exit to
     * showCustomView and hideCustomView.
     */
    private class AXXWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress >= 100) {
                // With no container set, there is no loading view to hide, so the call is skipped.
                if (mBaseHybridContainer != null) {
                    mBaseHybridContainer.hideLoading();
                }
            }
        }

        @Override
        public View getVideoLoadingProgressView() {
            if (!((Activity) mContext).isDestroyed() && !((Activity) mContext).isFinishing()) {
                new FrameLayout(mContext).setLayoutParams(
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return super.getVideoLoadingProgressView();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            showCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }
    }

    /**
     * Extends the bridge client so bridge messages keep flowing; its only addition is showing
     * loading when a page starts, and request interception is passed straight to the base class.
     */
    private class AXXBridgeWebViewClient extends BridgeWebViewClient {

        public AXXBridgeWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            //开始加载，展示loading动画；
            mBaseHybridContainer.showLoading();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }
    }

    public void setInstance(HybridInstance instance) {
        mInstance = instance;
    }

    public void setBaseHybridContainer(IBaseHybridContainer baseHybridContainer) {
        mBaseHybridContainer = baseHybridContainer;
        // The root becomes the H5 resource dir, a separator and the container's package tag, for
        // example <h5dir>/shop for tag "shop"; the container must be non-null.
        H5_Root_Path = FileUtil.getH5ResourceDir() + File.separator + mBaseHybridContainer.getPackageTag();
    }


    /**
     * Black backdrop that consumes every touch, so views beneath the fullscreen video receive
     * none.
     */
    private class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));

        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // mContext must be an Activity here; if it is destroyed or finishing, the view is neither
        // attached nor remembered, so a later hide returns early.
        Activity activity = (Activity) mContext;
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
            mFullscreenContainer = new FullscreenHolder(getContext());
            mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
            decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
            ViewGroup.LayoutParams layoutParams = mFullscreenContainer.getLayoutParams();
            // 全屏容器高度限制在可见区域内
            Rect rect = new Rect();
            mFullscreenContainer.getWindowVisibleDisplayFrame(rect);
            // Height is set to the bottom of the visible window frame, for example 1700 instead of
            // a 1920 px screen, so the holder stops where the visible area ends.
            layoutParams.height = rect.bottom;
            // Stored only after attaching, so a non-null mCustomView means a holder is in the
            // decor view.
            mCustomView = view;
            mCustomViewCallback = callback;
        }
    }


    private void hideCustomView() {
        if (mCustomView == null) {
            return;
        }
        Activity activity = (Activity) mContext;
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            FrameLayout decor = (FrameLayout) ((GSBaseActivity) mContext).getWindow().getDecorView();
            // Removing the holder also detaches the video view, and the fields are cleared before
            // the WebView is told, so state already reads as not fullscreen.
            decor.removeView(mFullscreenContainer);
            mFullscreenContainer = null;
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void destroy() {
        // Detaches from the parent and clears child views before the base class destroys the
        // WebView.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        removeAllViews();
        setCollector(null);
        super.destroy();
    }

    /**
     * @Description: android上 统一调整h5输入框弹出键盘不遮盖问题
     */
    private AndroidBug5497Workaround androidBug5497Workaround;

    /**
     * Filled by getFiles with paths that have H5_Root_Path removed; entries build up across calls,
     * since nothing here clears the list.
     */
    private List<String> cache_info = new ArrayList<>();

    /**
     * Walks path recursively and adds each regular file's path without the root; a path that is
     * not a directory is added itself. With root /data/h5/shop, the file /data/h5/shop/js/a.js is
     * stored as /js/a.js.
     */
    private void getFiles(String path) {
        File file = new File(path);

        if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    getFiles(fileList[i].getPath());
                } else {
                    String file_path = fileList[i].getPath();
                    file_path = file_path.replaceAll(H5_Root_Path, "");
                    cache_info.add(file_path);
                }
            }
        } else {
            String file_path = file.getPath();
            file_path = file_path.replaceAll(H5_Root_Path, "");
            cache_info.add(file_path);
        }
    }

}
