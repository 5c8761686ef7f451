// Stand-in for the Weex SDK's (com.taobao.weex) IWebView: the view behind a Weex <web> component.
package com.taobao.weex.ui.view;

import android.view.View;

public interface IWebView {
    View getView();

    void destroy();

    void loadUrl(String url);

    void reload();

    void goBack();

    void goForward();

    void setShowLoading(boolean shown);

    void setOnErrorListener(OnErrorListener listener);

    void setOnPageListener(OnPageListener listener);

    interface OnErrorListener {
    }

    interface OnPageListener {
        void onReceivedTitle(String title);
    }
}
