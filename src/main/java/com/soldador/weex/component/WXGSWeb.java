/*
 * A bridge-capable web view that forwards page messages sent to the callObjC handler into a
 * HybridInstance, which routes them by module and method name. On construction it configures
 * settings and appends a JSON block of device and app details to the system user agent. It also
 * installs a chrome client that moves full-screen video into a black holder over the activity's
 * decor view and back out again. setInstance must be called before messages arrive, or they are
 * dropped. The full-screen path casts the construction context to GSBaseActivity, so the view must
 * be built with such an activity.
 */
package com.soldador.weex.component;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.soldador.weex.util.HybridInstance;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.solvadex.base.GSBaseActivity;
import com.solvadex.base.GSBaseConstants;
import com.solvadex.utils.AppInfo;

public class WXGSWeb extends BridgeWebView {
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Keeps the context originally passed in, not the configuration context given to the
     * superclass, because the full-screen code casts it to an activity.
     */
    private Context mContext;

    //全屏容器界面
    private FrameLayout fullscreenContainer;
    //全屏时视频加载view
    private View customView;
    /**
     * Set together with customView while in full screen; hideCustomView invokes it to tell the
     * page that playback left full screen.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    private HybridInstance mInstance;

    public WXGSWeb(Context context) {
        super(getFixedContext(context));
        initView(context);
    }

    public WXGSWeb(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
        initView(context);
    }

    public WXGSWeb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
        initView(context);
    }

    /**
     * On API 18 and newer this returns a context derived from the given one with a new default
     * Configuration; older versions get the context unchanged.
     */
    public static Context getFixedContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }

    public void setInstance(HybridInstance instance) {
        this.mInstance = instance;
    }

    private void initView(Context context) {
        this.mContext = context;

        //初始化web
        initWebSetting();
        //设置父容器不允许拦截触摸事件
        requestDisallowInterceptTouchEvent(true);

        registerHandler("callObjC", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("mHandler", "handlercallObjC = submitFromWeb, data from web = " + data);
                JSONObject jsonObject;
                // Malformed JSON is logged and ignored, and a null parse result also returns, so
                // in both cases the page's callback function is never answered.
                try {
                    jsonObject = JSONObject.parseObject(data);
                } catch (RuntimeException e) {
                    Log.e("mHandler", "handlercallObjC parse failed", e);
                    return;
                }
                if (jsonObject == null) {
                    return;
                }
                String moduleName = jsonObject.getString("moduleName");
                String methodName = jsonObject.getString("methodName");
                String params = jsonObject.getString("params");

                // Messages that arrive before setInstance are dropped silently; otherwise the
                // module name, method name and raw params string go to the instance together with
                // the reply function.
                if (mInstance != null) {
                    mInstance.callMethod(moduleName, methodName, params, function);
                }
            }
        });
    }

    /**
     * 初始化web设置
     */
    private void initWebSetting() {
        AppInfo.getLocation(getContext());

        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        WebSettings settings = getSettings();
        String userAgent = System.getProperty("http.agent");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("weex", "weex/1.0 Android");
        jsonObject.put("udid", GSBaseConstants.deviceInfoBean.getDeviceId());
        jsonObject.put("lat", GSBaseConstants.deviceInfoBean.getLatitude());
        jsonObject.put("lng", GSBaseConstants.deviceInfoBean.getLongitude());
        jsonObject.put("w", GSBaseConstants.deviceInfoBean.getScreenWidth());
        jsonObject.put("h", GSBaseConstants.deviceInfoBean.getScreenHeight());
        jsonObject.put("deviceV", AppInfo.getDeviceModel());
        jsonObject.put("sysV", AppInfo.getDeviceOS());
        jsonObject.put("brand", AppInfo.getDeviceBrand());
        jsonObject.put("appV", GSBaseConstants.deviceInfoBean.getAppVersion());
        jsonObject.put("lang", AppInfo.getDeviceLanguage(getContext()));
        jsonObject.put("netType", AppInfo.getDeviceNetWorkStatus(getContext()));
        // The result is the system http.agent value followed directly by the JSON text with no
        // separator, so pages that read it must locate the trailing JSON object themselves.
        settings.setUserAgentString(userAgent + jsonObject.toString());

        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);    // https网页中不加载http的脚本等主动资源
        }

        settings.setDatabaseEnabled(true);//开启 database storage API 功能
        settings.setDatabasePath(getContext().getApplicationContext().getCacheDir().getAbsolutePath());
        // 1024 * 1024 * 8 = 8,388,608 bytes, that is 8 MB.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);//设置 Application Caches 缓存大小
        settings.setAppCachePath(getContext().getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);

        setWebViewClient(new BridgeWebViewClient(this));

        WebChromeClient mChromeClient = new WebChromeClient() {
            //获取加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return super.getVideoLoadingProgressView();
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The chrome client only delegates; full-screen state lives in customView and
                // customViewCallback on this view.
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            /**
             * 当WebView加载之后，返回 HTML 页面的标题 Title
             * @param view
             * @param title
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };

        setWebChromeClient(mChromeClient);
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        //已处于全屏播放状态
        if (customView != null) {
            // A second request while already in full screen is refused at once by reporting it
            // hidden, which leaves the current custom view in place.
            callback.onCustomViewHidden();
            return;
        }

        // Nothing is attached to a finishing or destroyed activity, and the callback is then left
        // unanswered.
        if (((GSBaseActivity)mContext).isDestroyed() || ((GSBaseActivity)mContext).isFinishing()) {
            return;
        }

        // The holder goes directly on the window's decor view, so it covers the whole window above
        // the activity content.
        FrameLayout decorView = (FrameLayout) ((GSBaseActivity)mContext).getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(getContext());
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decorView.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        //顶部视频播放有高度，这里设置成全屏
        ViewGroup.LayoutParams params = fullscreenContainer.getLayoutParams();
        Rect rect = new Rect();
        fullscreenContainer.getWindowVisibleDisplayFrame(rect);
        // Height is set to the bottom of the visible display frame. For example, a frame ending at
        // 2200 px makes the holder 2200 px tall, spanning from the window top to the bottom of the
        // visible area.
        params.height = rect.bottom;
        // Recorded last, only after attaching succeeded; hideCustomView relies on customView being
        // non-null to know a holder is showing.
        customView = view;
        customViewCallback = callback;
    }

    // 退出视频全屏播放
    private void hideCustomView() {
        if (customView == null) {
            return;
        }

        if (((GSBaseActivity)mContext).isDestroyed() || ((GSBaseActivity)mContext).isFinishing()) {
            return;
        }

        FrameLayout decorView = (FrameLayout) ((GSBaseActivity)mContext).getWindow().getDecorView();
        // Removing the holder also detaches the video view inside it. The fields are cleared
        // before the callback runs, so a later show request is accepted again.
        decorView.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        setVisibility(View.VISIBLE);
    }

    @Override
    public void destroy() {
        // Detaches from the parent before tearing down, then clears child views, passes null to
        // setCollector, and only then calls the superclass destroy.
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }

        removeAllViews();
        setCollector(null);
        super.destroy();
    }

    /**
     * Black, full-window container for the video; consuming every touch keeps taps from passing
     * through to the views beneath it.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        /*
         * 可以拦截触摸事件
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
}
