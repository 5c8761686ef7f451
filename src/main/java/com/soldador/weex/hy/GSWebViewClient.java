package com.soldador.weex.hy;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * GSWebView的默认WebViewClient：页面内的跳转留在当前WebView中加载
 */
public class GSWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
