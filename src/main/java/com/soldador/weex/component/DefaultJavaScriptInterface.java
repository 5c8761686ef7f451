/*
 * Exposes native actions to page scripts under the name JSBridge. Scripts can open a page through
 * the scheme dispatcher, close the hosting activity with or without a result, and report click and
 * performance logs. The host activity is taken from the web view's context only when that context
 * is a BaseWebActivity, so closing and page-id lookup depend on it. Methods that touch views or
 * the activity post their work to the web view, because bridge calls arrive off the UI thread.
 */
package com.soldador.weex.component;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.soldador.weex.base.BaseWebActivity;
import com.soldador.weex.hy.GSWebView;
import com.dalnora.log.GSLogUtil;
import com.brararel.util.SchemeDispatcher;

import org.json.JSONObject;

public class DefaultJavaScriptInterface implements GSJSInterface {
    protected GSWebView mWebView;
    /**
     * Null when the web view's context is not a BaseWebActivity; both gsPop variants then return
     * without doing anything.
     */
    protected BaseWebActivity mCurrentActivity;

    public DefaultJavaScriptInterface(GSWebView webView) {
        mWebView = webView;
        if (mWebView.getContext() instanceof BaseWebActivity) {
            mCurrentActivity = (BaseWebActivity) mWebView.getContext();
        }
    }

    @Override
    public String getInterfaceName() {
        return "JSBridge";
    }

    @Override
    public Object provideJavascriptInterface() {
        // Returns the instance itself, so every method here annotated with JavascriptInterface
        // becomes callable from script.
        return this;
    }

    /**
     * 跳转页面
     *
     * @param url 跳转的URL
     */
    @JavascriptInterface
    public void gsPush(final String url) {
        if (mWebView == null) {
            return;
        }

        mWebView.post(() -> SchemeDispatcher.jumpPage(mCurrentActivity, url));
    }

    /**
     * 关闭web页面
     */
    @JavascriptInterface
    public void gsPop() {
        if (mWebView == null || mCurrentActivity == null) {
            return;
        }
        mWebView.post(() -> mCurrentActivity.finish());
    }

    /**
     * 关闭web页面
     * @param json
     */
    @JavascriptInterface
    public void gsPop(final String json) {
        if (mWebView == null || mCurrentActivity == null) {
            return;
        }

        // The intent is built before posting, so a parse failure still closes the page, only
        // without a result extra. For input {"result":"ok"} the extra result is "ok"; optString
        // yields an empty string when the key is missing.
        final Intent intent = new Intent();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String result = jsonObject.optString("result");
            intent.putExtra("result", result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mWebView.post(() -> {
            mCurrentActivity.setResult(Activity.RESULT_OK, intent);
            mCurrentActivity.finish();
        });
    }

    /**
     * h5 回调 点击事件
     * @param json
     */
    @JavascriptInterface
    public void gsClick(final String json) {
        try {
            // Empty input is dropped before parsing; any other failure is swallowed by the empty
            // catch, so logging errors never reach the page.
            if (TextUtils.isEmpty(json)) {
                return;
            }

            JSONObject jsonObject = new JSONObject(json);
            String keyName = jsonObject.optString("key");
            JSONObject valueObject = jsonObject.optJSONObject("value");
            String value = "";
            if (valueObject != null) {
                value = valueObject.toString();
            }
            String fromPage = "";
            if (mCurrentActivity != null) {
                // fromPage stays empty when the host is not a BaseWebActivity.
                fromPage = mCurrentActivity.getPageId();
            }
            GSLogUtil.collectClickLog(fromPage, keyName, value);
        } catch (Exception e) {
        }
    }

    /**
     * h5 回调 上报web页面性能数据
     * @param json
     */
    @JavascriptInterface
    public void gsPerformance(final String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                return;
            }

            JSONObject jsonObject = new JSONObject(json);
            String type = jsonObject.optString("type");
            String url = jsonObject.optString("url");
            JSONObject value = jsonObject.optJSONObject("value");
            String valueStr = "";
            if (value != null) {
                valueStr = value.toString();
            }

            GSLogUtil.collectPerformanceLog(type, url, valueStr);
        } catch (Exception e) {
        }
    }
}
