package com.soldador.weex.hy;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.soldador.weex.component.BaseJavaScriptModule;
import com.soldador.weex.component.GSJSInterface;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * hy页面的WebView：
 * 1）addJavascriptInterface(GSJSInterface) 以接口自己的名字注入页面；
 * 2）registerJavaScriptModule 注册的模块由页面通过
 *    window.GSHybrid.dealWithHyEvent(moduleName, params, callbackName) 调用，
 *    模块的结果以 callbackName(result) 回传页面；
 * 3）param 为当前页面参数。
 */
public class GSWebView extends WebView {
    public static final String HYBRID_INTERFACE_NAME = "GSHybrid";

    private final Map<String, BaseJavaScriptModule> mModules = new HashMap<>();
    private String mParam = "{}";

    public GSWebView(Context context) {
        this(context, null);
    }

    public GSWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public GSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new GSWebViewClient());
        super.addJavascriptInterface(new HybridInterface(), HYBRID_INTERFACE_NAME);
    }

    public void addJavascriptInterface(GSJSInterface jsInterface) {
        if (jsInterface == null || jsInterface.provideJavascriptInterface() == null) {
            return;
        }
        super.addJavascriptInterface(jsInterface.provideJavascriptInterface(), jsInterface.getInterfaceName());
    }

    public void registerJavaScriptModule(BaseJavaScriptModule module) {
        if (module != null) {
            mModules.put(module.getModuleName(), module);
        }
    }

    public void setParam(String param) {
        mParam = param;
    }

    public String getParam() {
        return mParam;
    }

    /**
     * 把h5的请求交给对应名字的模块；没有该模块时回传空串
     */
    public void dealWithHyEvent(String moduleName, String params, final String callbackName) {
        GSHybridCallback callback = result -> post(() -> {
            if (callbackName != null && !callbackName.isEmpty()) {
                evaluateJavascript(callbackName + "(" + JSONObject.quote(result == null ? "" : result) + ")", null);
            }
        });
        BaseJavaScriptModule module = mModules.get(moduleName);
        if (module == null) {
            callback.callback("");
            return;
        }
        module.dealWithHyEvent(params, callback);
    }

    private final class HybridInterface {
        @JavascriptInterface
        public void dealWithHyEvent(final String moduleName, final String params, final String callbackName) {
            post(() -> GSWebView.this.dealWithHyEvent(moduleName, params, callbackName));
        }
    }
}
