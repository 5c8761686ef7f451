/*
 * Shows one web page, taken from the launch intent, in a WebView that is built in code and placed
 * into the layout's container. onCreate picks the layout, which an int extra can replace, and
 * getData then reads the url and title extras and loads the page if the WebView already exists.
 * initView configures the WebView and installs two clients. The page client cancels on certificate
 * errors and records pauseTime when a page finishes, and the chrome client copies page titles onto
 * the title bar. The left title button and the back key both step back through WebView history
 * before closing the screen, and onDestroy detaches and destroys the WebView.
 */
package com.soldador.weex.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldador.weex.R;
import com.solvadex.base.log.LogUtil;
import com.solvadex.utils.AndroidBug5497Workaround;
import com.solvadex.utils.LOGGER;
import com.solvadex.utils.title.TitleBar;
import com.brararel.base.BaseActivity;
import com.brararel.base.STBaseApplication;

public class SecondWebActivity extends BaseActivity {

    private WebView mWebView;
    protected ViewGroup mContainer;
    private TitleBar mTitleBar;
    /**
     * Wall-clock milliseconds of the last finished page load; 0 until a page finishes.
     */
    protected long pauseTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "layout" extra replaces the default layout, which must still contain the container,
        // title bar and left title views looked up later.
        if (getIntent().hasExtra("layout")) {
            setContentView(getIntent().getIntExtra("layout", R.layout.weex_activity_second_web));
        } else {
            setContentView(R.layout.weex_activity_second_web);
        }
        // Runs right after setContentView, so a page is loaded only if mWebView has been created
        // by then.
        getData();
    }

    @Override
    protected void initView() {
        LogUtil.w("SecondWebActivity====initView");
        super.initView();
        mContainer = findViewById(R.id.container);
        // The WebView is built on the application context rather than this activity, and added
        // with the container's own layout params, so it gets the same width and height values.
        mWebView = new WebView(STBaseApplication.getApplication());
        mContainer.addView(mWebView, mContainer.getLayoutParams());
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setLeftListener(this);
        AndroidBug5497Workaround.assistActivity(this);
        //移除系统自带的隐藏JS接口
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);

        //缓存
        webSettings.setAppCacheEnabled(true);

        //根据宽度自适应页面大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        // 单列显示，页面内容将根据控件的大小调整页面的显示
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setBuiltInZoomControls(false);

        /*不允许字体进行放大缩小*/
        mWebView.getSettings().setTextZoom(100);
        //兼容模式：Https页面中不加载Http的脚本等主动资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //仅在可调试版本中启用webView 调试模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        //缓存
        webSettings.setDatabaseEnabled(true);
        // The database and the app cache both use the application's cache directory.
        webSettings.setDatabasePath(mContext.getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAppCachePath(mContext.getApplicationContext().getCacheDir().getAbsolutePath());
        // The clients are installed after all settings; both setters are protected, so a subclass
        // can replace them.
        setWebViewClient();
        setWebChromeClient();
    }

    protected void setWebViewClient() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Does not call super; it only stores the finish time in pauseTime.
                pauseTime = System.currentTimeMillis();
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时不继续加载
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view,
                                        WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            // Both overloads only log and return the default result, so the WebView handles every
            // navigation itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("tag", "shouldOverrideUrlLoading");
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.e("tag", "shouldOverrideUrlLoading11");
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    protected void setWebChromeClient() {
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {

            }

            @Override
            public void onHideCustomView() {

            }

            @Override
            public View getVideoLoadingProgressView() {
                return super.getVideoLoadingProgressView();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are ignored, so the title bar keeps its current text until the page
                // reports a non-empty title.
                if (!TextUtils.isEmpty(title)) {
                    mTitleBar.setTitle(title);
                }
            }
        });
    }

    /**
     * A non-empty title extra needs mTitleBar, which only initView assigns; the url extra may be
     * null and is passed to loadUrl as it is.
     */
    public void getData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            mTitleBar.setTitle(title);
        }
        if (mWebView != null) {
            LogUtil.i("url" + url);
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the left title area reacts: it steps back one history entry while one exists,
        // otherwise it closes the screen.
        if (v.getId() == R.id.llTitleLeft) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in both branches; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Detaches the view and removes its children before destroy; errors from destroy are
        // logged, not rethrown, and the field is nulled so the view is not used again.
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Exception e) {
                LOGGER.log(e);
            }
            mWebView = null;
        }
        // The parent teardown runs only after the WebView is gone.
        super.onDestroy();
    }

}
