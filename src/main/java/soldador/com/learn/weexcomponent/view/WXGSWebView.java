/*
 * Wraps a jsbridge BridgeWebView and a pull-to-refresh layout, inflated together, behind Weex's
 * IWebView interface so a Weex web component can drive it. getView must be called first: it
 * inflates the layout, sets mWebView and srlayout, and configures the web view through
 * initWebView. After that, the navigation methods pass calls to the web view, and they do nothing
 * once destroy has cleared it. The chrome client drives the progress HUD from page progress (only
 * while mShowLoading is set), sends page titles to the page listener, and moves fullscreen custom
 * views into a black holder on the activity's decor view. Pull-to-refresh stays off until
 * setRefresh(true); a pull calls the page's "onRefresh" bridge handler.
 */
package soldador.com.learn.weexcomponent.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.taobao.weex.ui.view.IWebView;
import com.taobao.weex.utils.WXLogUtils;

import soldador.com.learn.R;
import soldador.com.learn.application.Constants;
import soldador.com.learn.base.BaseActivity;
import soldador.com.learn.util.AppInfo;
import soldador.com.learn.util.SVProgressHUD;

public class WXGSWebView implements IWebView {

    /**
     * Null until getView runs and null again after destroy, which is why every forwarding method
     * checks it first.
     */
    private BridgeWebView mWebView;
    private Context mContext;
    private OnErrorListener mOnErrorListener;
    private OnPageListener mOnPageListener;
    /**
     * Read on every showProgressBar call; while false, the HUD is neither shown nor dismissed by
     * this view.
     */
    private boolean mShowLoading = true;
    /**
     * Match-parent params that stretch both the fullscreen holder and the custom view placed
     * inside it.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Set by showCustomView and cleared by hideCustomView, so non-null means a fullscreen custom
     * view is on screen.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Assigned only in getView, so getView must run before setRefresh.
     */
    public SwipeRefreshLayout srlayout;
    public WXGSWebView(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Pull-to-refresh starts disabled in getView and is enabled only through this call.
     */
    public void setRefresh(boolean isRefresh){
        srlayout.setEnabled(isRefresh);
    }
    @Override
    public View getView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout parent = (FrameLayout) inflater.inflate(R.layout.view_wxgswebview, null);
        mWebView = (BridgeWebView)parent.findViewById(R.id.bwv);
        srlayout = (SwipeRefreshLayout) parent.findViewById(R.id.srlayout);
        srlayout.setEnabled(false);
        srlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The handler binds to the looper of the thread running onRefresh, so the bridge
                // call runs as a later message on that thread rather than inside the refresh
                // callback.
                Handler h = new Handler();
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.callHandler("onRefresh", "", new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {

                            }
                        });
                        // The spinner stops as soon as the call is dispatched; the page's reply to
                        // onRefresh is not awaited.
                        srlayout.setRefreshing(false);
                    }
                });
            }

        });
        // Must follow the assignment of mWebView, because initWebView hands mWebView to the
        // BridgeWebViewClient.
        initWebView(mWebView);
        mWebView.requestDisallowInterceptTouchEvent(true);
        // Dismisses any HUD already showing, if loading display is enabled.
        this.showProgressBar(false);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
                , FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        return parent;
    }

    @Override
    public void destroy() {
        // Child views are removed before the web view is destroyed, and the reference is then
        // dropped, so any later loadUrl, reload, goBack or goForward does nothing.
        if(getWebView() != null){
            getWebView().removeAllViews();
            getWebView().destroy();
            mWebView = null;
        }
    }

    @Override
    public void loadUrl(String s) {
        if(getWebView() != null){
            getWebView().loadUrl(s);
        }
    }

    @Override
    public void reload() {
        if(getWebView() != null){
            getWebView().reload();
        }
    }

    @Override
    public void goBack() {
        if(getWebView() != null){
            getWebView().goBack();
        }
    }

    @Override
    public void goForward() {
        if(getWebView() != null){
            getWebView().goForward();
        }
    }

    @Override
    public void setShowLoading(boolean shown) {
        this.mShowLoading = shown;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        this.mOnErrorListener = listener;
    }

    @Override
    public void setOnPageListener(OnPageListener listener) {
        this.mOnPageListener = listener;
    }

    /**
     * Shows or dismisses the shared SVProgressHUD for this context, but only while mShowLoading is
     * true.
     */
    private void showProgressBar(boolean shown){
        if(mShowLoading){
            if(shown){
                SVProgressHUD.show(mContext);
            }else{
                SVProgressHUD.dismiss(mContext);
            }
        }
    }

    private void showWebView(boolean shown){

    }

    @Nullable
    public BridgeWebView getWebView() {
        return mWebView;
    }

    /**
     * Device details are collected into a JSON object and appended directly, with no separator, to
     * the system http.agent string, so the user agent looks like "<agent>{"weex":"weex/1.0
     * Android","udid":...}" and goes with every request the page makes.
     */
    private void initWebView(WebView webView){

        // Called before Constants.Latitude and Constants.Longitude are read below.
        AppInfo.getLocation(mContext);

        WebSettings settings = webView.getSettings();

        // If the property is absent, Java string concatenation turns the null into the text "null"
        // in front of the JSON.
        String ua = System.getProperty("http.agent");

        JSONObject initData = new JSONObject();
        initData.put("weex", "weex/1.0 Android");
        initData.put("udid", AppInfo.getDeviceID(mContext));
        initData.put("lat", Constants.Latitude);
        initData.put("lng", Constants.Longitude);
        initData.put("w", Constants.screenWidth);
        initData.put("h", Constants.screenHeight);
        initData.put("deviceV", AppInfo.getDeviceModel());
        initData.put("sysV", AppInfo.getDeviceOS());
        initData.put("brand", AppInfo.getDeviceBrand());
        initData.put("appV", AppInfo.getVersionName(mContext));
        initData.put("lang", AppInfo.getDeviceLanguage(mContext));
        initData.put("netType", AppInfo.getDeviceNetWorkStatus(mContext));

        ua = ua + initData.toString();

        settings.setUserAgentString(ua);

        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        //硬件加速器的使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This setting exists only from API 21. Compatibility mode lets an HTTPS page load
            // some HTTP content.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(mContext.getApplicationContext().getCacheDir().getAbsolutePath());
        // 8 * 1024 * 1024 = 8,388,608 bytes (8 MB) of application cache, kept in the same cache
        // directory as the database.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(mContext.getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);

        // The jsbridge client carries messages between Java and the page, including the
        // callHandler("onRefresh") call from the refresh listener.
        webView.setWebViewClient(new BridgeWebViewClient(mWebView));
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Only 100 counts as loaded: progress 40 shows the HUD, and 100 dismisses it.
                showWebView(newProgress == 100);
                showProgressBar(newProgress != 100);

                WXLogUtils.v("tag", "onPageProgressChanged " + newProgress);
            }

            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(mContext);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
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

            // The listener gets view.getTitle() rather than the title argument.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mOnPageListener != null) {
                    mOnPageListener.onReceivedTitle(view.getTitle());
                }
            }
        });

    }

    /**
     * Only one custom view at a time: while one is showing, a new request is ended at once through
     * its own callback. mContext must be a BaseActivity, because the window is taken by casting to
     * it.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        Window window = ((BaseActivity) mContext).getWindow();
        FrameLayout windowContent = (FrameLayout) window.getDecorView();// 获得activity当前显示的view
        fullscreenContainer = new FullscreenHolder(mContext);// 用来显示视频的全屏容器
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);// 播放内容填充新开辟的内容
        windowContent.addView(fullscreenContainer, COVER_SCREEN_PARAMS); // 把全屏容器添加到当前显示的view

        ViewGroup.LayoutParams layoutParams = fullscreenContainer.getLayoutParams();
        Rect rect = new Rect();
        fullscreenContainer.getWindowVisibleDisplayFrame(rect);
        // Sets the holder's height to the bottom edge of the visible display frame. For example, a
        // frame ending at y=1800 gives a height of 1800 pixels.
        layoutParams.height = rect.bottom;

        customView = view;
        customViewCallback = callback;
    }

    /**
     * Does nothing when no custom view is showing. Otherwise it removes the holder, clears the
     * state, tells the web view through the stored callback that the view was hidden, and makes
     * the web view visible again.
     */
    private void hideCustomView() {
        // Check if the custom view is current showing
        if (customView == null) {
            return;
        }

        Window window = ((BaseActivity) mContext).getWindow();
        FrameLayout windowContent = (FrameLayout) window.getDecorView();// 获得activity当前显示的view
        windowContent.removeView(fullscreenContainer);// 删除全屏容器
        fullscreenContainer = null;
        customView = null;
        // Call the custom view callback
        customViewCallback.onCustomViewHidden();

        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * FLAG_FULLSCREEN is passed as the mask, so only that flag changes: visible=true clears it and
     * false sets it.
     */
    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        ((BaseActivity) mContext).getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Black backdrop for fullscreen content. Its onTouchEvent always returns true, so touches the
     * content does not handle stop here instead of reaching the views beneath it in the decor
     * view.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }
}
