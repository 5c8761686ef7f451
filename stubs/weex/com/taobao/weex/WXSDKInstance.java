// Stand-in for the Weex SDK's (com.taobao.weex) WXSDKInstance: one Weex page. No JS engine runs here,
// so a render draws nothing: the listener gets an empty container as the page view and is told the
// render (or refresh) finished, on the main thread, as the engine reports it after an async render.
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

public class WXSDKInstance {
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IWXRenderListener mRenderListener;
    private RenderContainer mRenderContainer;
    private String mBundleUrl;
    private boolean mTrackComponent;
    private String mPageName;
    private String mTemplate;
    private Map<String, Object> mOptions;
    private String mJsonInitData;
    private int mWidth;
    private int mHeight;
    private boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void setRenderContainer(RenderContainer container) {
        mRenderContainer = container;
    }

    public void setBundleUrl(String url) {
        mBundleUrl = url;
    }

    public void setTrackComponent(boolean trackComponent) {
        mTrackComponent = trackComponent;
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       int width, int height, WXRenderStrategy flag) {
        mTemplate = template;
        startRender(pageName, options, jsonInitData, width, height);
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
        renderByUrl(pageName, url, options, jsonInitData, -1, -1, flag);
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            int width, int height, WXRenderStrategy flag) {
        mBundleUrl = url;
        startRender(pageName, options, jsonInitData, width, height);
    }

    public void refreshInstance(Map<String, Object> data) {
        mOptions = data;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mRenderListener != null) {
                    mRenderListener.onRefreshSuccess(WXSDKInstance.this, mWidth, mHeight);
                }
            }
        });
    }

    private void startRender(String pageName, Map<String, Object> options, String jsonInitData, int width, int height) {
        mPageName = pageName;
        mOptions = options;
        mJsonInitData = jsonInitData;
        mWidth = width;
        mHeight = height;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed || mRenderListener == null) {
                    return;
                }
                View view = mRenderContainer != null ? mRenderContainer : new RenderContainer(mContext);
                mRenderListener.onViewCreated(WXSDKInstance.this, view);
                mRenderListener.onRenderSuccess(WXSDKInstance.this, mWidth, mHeight);
            }
        });
    }

    /** Sends a global event to the page's JS; no JS runs here, so nobody receives it. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void destroy() {
        mDestroyed = true;
        mMainHandler.removeCallbacksAndMessages(null);
    }
}
