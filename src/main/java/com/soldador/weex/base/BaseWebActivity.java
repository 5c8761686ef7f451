/*
 * Base screen that owns a GSWebView and clears its cache when an H5 update event arrives on the
 * event bus. It registers with the bus in onCreate and unregisters in onDestroy, which also stops
 * and destroys the view.
 */
package com.soldador.weex.base;

import android.os.Bundle;

import com.soldador.weex.hy.GSWebView;
import com.solvadex.base.log.LogUtil;
import com.solvadex.utils.update.bean.UpdateEventBean;
import com.brararel.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseWebActivity extends BaseActivity {
    protected GSWebView mWebView;
    protected String mUrl;
    protected String mPageParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    public String getPageParam() {
        return this.mPageParam;
    }

    /**
     * H5升级成功事件.
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5UpdateEvent(UpdateEventBean event) {
        LogUtil.d("开始检查：接收到H5升级成功事件");
        try {
            // Only type 2 events clear the cache, and any exception raised here is swallowed
            // silently.
            if (event.getType() == 2) {
                if (mWebView != null) {
                    mWebView.clearCache(true);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The view is torn down after super.onDestroy: loading is stopped and JavaScript is turned
        // off before destroy.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }
}
