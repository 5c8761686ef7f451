/*
 * Fragment version of the web base screen: it holds a GSWebView with its url and page parameter,
 * and stops the view, turns off its JavaScript and destroys it before the fragment's own teardown.
 */
package com.soldador.weex.base;

import com.soldador.weex.hy.GSWebView;
import com.brararel.base.STBaseFragment;

public abstract class BaseWebFragment extends STBaseFragment {
    protected GSWebView mWebView;
    protected String mUrl;
    protected String mPageParam;

    public String getPageParam() {
        return this.mPageParam;
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
