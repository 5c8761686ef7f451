/*
 * Runs a hybrid page: a WXGSWeb view loads a local HTML shell generated from an asset template,
 * and lifecycle, result, permission, task-switch and key events are forwarded to a HybridInstance.
 * Subclasses first assign mWebView and then call getData with their container; getData reads the
 * intent extras and calls loadWXPage. A one-shot JavaScript callback is taken from WeexConstants
 * on create and again on every pause, and on resume it receives the shared pop params. The screen
 * also clears the WebView cache on H5 update events, reports render timings, and tells the page
 * about keyboard changes.
 */
package com.soldador.weex.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldador.routerservice.AxxRouterManager;
import com.soldador.routerservice.common.bi.IAxxBiLogService;
import com.soldador.weex.R;
import com.soldador.weex.WeexConstants;
import com.soldador.weex.component.WXGSWeb;
import com.soldador.weex.util.H5Util;
import com.soldador.weex.util.HybridInstance;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.solvadex.InitBaseLib;
import com.solvadex.base.log.LogUtil;
import com.solvadex.utils.FileUtil;
import com.solvadex.utils.GSSoftKeyboardManager;
import com.solvadex.utils.LOGGER;
import com.solvadex.utils.net.NetworkUtil;
import com.solvadex.utils.update.bean.UpdateEventBean;
import com.brararel.StatisticsDictionary;
import com.brararel.base.BaseActivity;
import com.brararel.base.STBaseConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseWebViewActivity extends BaseActivity implements GSSoftKeyboardManager.OnSoftKeyboardShowOrHideListener {
    protected WebView mWebView;
    protected String mUrl;
    /**
     * Starts as "{}", but getData overwrites it with the data extra, which may be null.
     */
    protected String mPageParams = "{}";
    protected String mData;
    protected HybridInstance mInstance;
    protected CallBackFunction mJSCallback;
    /**
     * Set to false on the first onStop and never set back to true in this class.
     */
    protected boolean isFirstVisible = true;
    private long startRenderPagerTime = 0;  //webview页面加载开始时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mInstance = new HybridInstance();
        mInstance.onActivityCreate();
        // Takes the callback stored in WeexConstants, which clears it there; the result is null if
        // none was stored.
        mJSCallback = WeexConstants.getJsCallback();
    }

    /** Called by each screen once its content is set, which the keyboard listener needs. */
    public void getData(ViewGroup viewGroup) {
        // Registers this activity as the keyboard listener that drives onKeyboardShow and
        // onKeyboardHide.
        GSSoftKeyboardManager.build(this, this);
        mUrl = getIntent().getStringExtra("url");
        String packageTag = (getIntent().getStringExtra("packageTag"));
        mData = getIntent().getStringExtra("data");
        LogUtil.d("encode: " + mData);
        if (mUrl != null && mUrl.contains("gaosiapp")) {
            mUrl = mUrl.replace("gaosiapp", "http");
        }
        mPageParams = mData;
        loadWXPage(viewGroup, mUrl, packageTag);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Delivers the shared pop params only when they are non-empty and a callback is held;
        // afterwards the shared value is always reset to "{}", which also replaces the null set
        // just above.
        if (!TextUtils.isEmpty(STBaseConstants.ActivityPopParams) && (null != mJSCallback)) {
            mJSCallback.onCallBack(STBaseConstants.ActivityPopParams);
            STBaseConstants.ActivityPopParams = null;
        }
        mInstance.onActivityResume();
        STBaseConstants.ActivityPopParams = "{}";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Replaces the held callback with whatever was stored in WeexConstants since it was last
        // taken, or with null.
        mJSCallback = WeexConstants.getJsCallback();
        mInstance.onActivityPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isFirstVisible = false;
        mInstance.onActivityStop();
    }

    protected void loadWXPage(ViewGroup viewGroup, String url, String packageTag) {
        // An empty url or a missing container does nothing at all, not even the offline mask.
        if (TextUtils.isEmpty(url) || null == viewGroup) {
            return;
        }
        startRenderPagerTime = System.currentTimeMillis();
        LogUtil.e("weex加载页面地址：" + mUrl + "  页面加载开始时间：" + startRenderPagerTime);
        viewGroup.removeAllViews();
        // When offline, the container shows a mask whose button retries with the same arguments
        // and whose back icon closes the screen; no page is loaded.
        if (!NetworkUtil.isConnected(mContext)) {
            View view = getLayoutInflater().inflate(
                    R.layout.weex_mask, viewGroup, false);
            TextView button = view.findViewById(R.id.button);
            ImageView ivBack = view.findViewById(R.id.ivBack);
            button.setOnClickListener(v -> loadWXPage(viewGroup, url, packageTag));
            ivBack.setOnClickListener(v -> finish());
            viewGroup.addView(view);
            return;
        }
        // This step is skipped when mWebView is null; when it is set, it must be a WXGSWeb or the
        // cast throws.
        if (null != mWebView) {
            ((WXGSWeb) mWebView).setInstance(mInstance);
            ((WXGSWeb) mWebView).setCollector(new BridgeWebView.IRenderCollector() {
                @Override
                public void collectRenderTime(String pageName, long time) {
                    LogUtil.e("weex页面加载时间：" + mUrl + "=====" + (System.currentTimeMillis() - startRenderPagerTime));
                    // Times above 9999 are reported under code "5" without a value, and other
                    // times under code "6" with the time as text.
                    if (time > 9999) {
                        AxxRouterManager.Companion.getInstance()
                                .getService(IAxxBiLogService.class)
                                .collectPerformanceLog("5", pageName, "");
                    } else {
                        AxxRouterManager.Companion.getInstance()
                                .getService(IAxxBiLogService.class)
                                .collectPerformanceLog("6", pageName, time + "");
                    }
                }

                @Override
                public void collectRenderError(String pageName, String errPploadPointCode, String errCode) {
                    // Render errors are reported under code "5" with the failing point code and
                    // the error code.
                    AxxRouterManager.Companion.getInstance()
                            .getService(IAxxBiLogService.class)
                            .collectPerformanceLog("5", pageName, errPploadPointCode, errCode);
                }
            });
            viewGroup.addView(mWebView, viewGroup.getLayoutParams());
        }
        try {
            // The shell file name is the url's name plus "staticHtml.html", stored under the H5
            // resource directory in the packageTag subfolder.
            String webName = FileUtil.getNameFromUrl(url, true) + "staticHtml.html";
            File fileTemp = new File(FileUtil.getH5ResourceDir() + File.separator + packageTag);
            // The text after the last "/" is the bundle file name; for a url without "/",
            // lastIndexOf gives -1, so the whole url is used.
            String path = FileUtil.getHtmlPath(packageTag, url.substring(url.lastIndexOf("/") + 1));
            String vendorJsPath = FileUtil.getHtmlPath(packageTag, "http://app.example/vendor.web.js".substring(19));//vendor.web.js
            InputStream templateStream = mContext.getAssets().open("staticHtml.html");
            // The template is filled with the remote url in online mode and with the local bundle
            // path otherwise; both use the bundle name and the local vendor script.
            if (InitBaseLib.getInstance().getConfigManager().getUseOnlineH5()) {
                //获得路径,从assets目录下复制staticHtml，然后替换成bundleurl的实际url
                H5Util.INSTANCE.copyToFile(templateStream, new File(fileTemp, webName), url,
                        url.substring(url.lastIndexOf("/") + 1), "file://" + vendorJsPath);
            } else {
                H5Util.INSTANCE.copyToFile(templateStream, new File(fileTemp, webName), "file://" + path,
                        url.substring(url.lastIndexOf("/") + 1), "file://" + vendorJsPath);
            }
            File file = new File(path);
            // The shell is loaded only when the local bundle file exists, even in online mode;
            // otherwise the container stays empty.
            if (file.exists()) {
                /*weex文件存在 再加载*/
                mWebView.loadUrl("file://" + fileTemp + "/" + webName);
            }
        } catch (IOException e) {
            // An IOException from the asset or the copy is logged, and nothing is loaded.
            LOGGER.log(e);
        }
    }

    public String getNavigateParams() {
        return mPageParams;
    }

    @Override
    public String getPageName() {
        return mUrl;
    }

    @Override
    public String getPageId() {
        // The id is kept only when non-empty, so an empty result is recomputed on every call.
        if (!TextUtils.isEmpty(mPageId)) {
            return mPageId;
        }
        mPageId = "";
        if (TextUtils.isEmpty(mUrl)) {
            return mPageId;
        }
        int lastIndex = mUrl.lastIndexOf("/");
        // A url with no "/" or only a leading "/" gives an empty id.
        if (lastIndex <= 0) {
            return mPageId;
        }
        String htmlName = mUrl.substring(lastIndex + 1);
        mPageId = StatisticsDictionary.INSTANCE.getWebPageId(htmlName);
        if (TextUtils.isEmpty(mPageId)) {
            mPageId = mUrl;
        }
        return mPageId;
    }

    /**
     * H5升级成功事件.
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5UpdateEvent(UpdateEventBean event) {
        LogUtil.d("开始检查：接收到H5升级成功事件");
        try {
            // Only type 2 events clear the cache; any exception is logged.
            if (event.getType() == 2) {
                if (mWebView != null) {
                    mWebView.clearCache(true);
                }
            }
        } catch (Exception e) {
            LOGGER.log(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results and permission outcomes go to the base class first and then to the hybrid
        // instance.
        mInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTaskSwitchToForeground() {
        super.onTaskSwitchToForeground();
        // Foreground passes null as the event data, while background passes an empty map.
        mInstance.fireGlobalEventCallback("enterFrontStage", null);
    }

    @Override
    public void onTaskSwitchToBackground() {
        super.onTaskSwitchToBackground();
        HashMap hashMap = new HashMap();
        mInstance.fireGlobalEventCallback("enterAfterStage", hashMap);
    }

    /* 拦截返回键，交给H5页处理  */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed; on the home alert page nothing else happens.
            if (mUrl != null && mUrl.contains("homeActivityAlert.web.js")) {
                return true;//拦截返回键
            }
            HashMap hashMap = new HashMap();
            // The page receives popGesture and decides what to do; the activity does not finish
            // itself here.
            mInstance.fireGlobalEventCallback("popGesture", hashMap);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The hybrid instance is torn down after the parent, and the bus is unregistered last.
        mInstance.onActivityDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onKeyboardShow() {
        if (mWebView != null && !isFinishing()) {
            // Calls the page's keyboard function with 1 for shown and 0 for hidden, and skips it
            // while the screen is finishing.
            mWebView.loadUrl("javascript:CallbackSystemKeyBoardStatus(1)");
        }
    }

    @Override
    public void onKeyboardHide() {
        if (mWebView != null && !isFinishing()) {
            mWebView.loadUrl("javascript:CallbackSystemKeyBoardStatus(0)");
        }
    }
}
