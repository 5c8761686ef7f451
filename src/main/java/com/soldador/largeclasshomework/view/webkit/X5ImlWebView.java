/*
 * Extends the SDK WebView with a JavaScript bridge layer and scroll callbacks. Bridges register
 * only through addNamespacedJSInterface, and setWebViewClient wraps the client so that each bridge
 * can claim URLs first. Before KitKat, each script is wrapped in a call to the private
 * webview_private bridge, and its callback is stored under the script text. The bridge's
 * receivedCallback then finds that callback, posts the value to the main thread and removes the
 * entry. jsService turns interface calls into JavaScript calls.
 */
package com.soldador.largeclasshomework.view.webkit;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对基础的webview进行功能扩展，例如：
 * * 对 js 调用环境进行统一包装及管理
 * * 对基础 api 进行路由包装
 */

public class X5ImlWebView extends WebView {

    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Bridges in insertion order; null until the first add, and free of duplicates because
     * addNamespacedJSInterface checks contains before adding.
     */
    private List<NamespacedJSInterface> mNamespacedJSInterfaces;
    /**
     * Pending pre-KitKat callbacks keyed by the script text, so a second pending evaluation of the
     * same script replaces the first callback; held weakly, so a callback the caller drops can be
     * collected before its result arrives.
     */
    private Map<String, WeakReference<ValueCallback<String>>> mValueCallbacks;
    /**
     * Pending method-definition callbacks keyed by method name and held weakly; a second check of
     * the same name before the first answer replaces the first callback.
     */
    private Map<String, WeakReference<MethodDefinedCallback>> mJSMethodDefinitionCallbacks;
    public OnScrollChangeListener listener;

    public interface MethodDefinedCallback {

        void methodDefinition(String methodName, boolean defined);
    }

    public X5ImlWebView(Context context) {
        this(context,null);
    }

    public X5ImlWebView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public X5ImlWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Registers the private bridge as webview_private at construction, so the compat
        // evaluation scripts and the method check can call back into Java.
        addNamespacedJSInterface(new PrivateCallbackJSInterface(this));
    }

    /**
     * 替代 eveluateJavascript api，兼容较低版本。
     *
     * @param script js 脚本
     * @param callback 回调
     */
    public void evaluateJavascriptScriptCompat(String script, ValueCallback<String> callback) {
        LogUtils.i("evaluateJavascriptScriptCompat -> " + script);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, callback);
        } else {
            // 4.4以下需要以回调的方式传递值
            String realScript = "webview_private.receivedCallback(\"" + script + "\", " + script + ")";
            LogUtils.d("realScript:" + realScript);

            if (mValueCallbacks == null) {
                // Synchronized because receivedCallback reads and removes entries from the bridge
                // call while this method adds them.
                mValueCallbacks = Collections.synchronizedMap(new HashMap<>());
            }
            // Example: for script document.title the page runs
            // webview_private.receivedCallback("document.title", document.title), and
            // receivedCallback finds this callback under the key document.title.
            mValueCallbacks.put(script, new WeakReference<>(callback));

            loadUrl("javascript:" + realScript);
        }
    }

    /**
     * 包装自 {@link #evaluateJavascriptScriptCompat(String, ValueCallback)}，支持延迟执行js代码。
     * @param script js 脚本
     * @param delay 延迟毫秒
     * @param callback 回调
     */
    public void evaluateJavascriptScriptCompatDelay(final String script, long delay, final ValueCallback<String> callback) {
        // Repeats the compat branches inside a main-looper post rather than calling
        // evaluateJavascriptScriptCompat; even a delay of 0 runs on a later pass of the loop, not
        // inline.
        mMainThreadHandler.postDelayed(() -> {
            LogUtils.i("evaluateJavascriptScriptCompatDelay -> " + script);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                evaluateJavascript(script, callback);
            } else {
                // 4.4以下需要以回调的方式传递值
                String realScript = "webview_private.receivedCallback(\"" + script + "\", " + script + ")";
                LogUtils.d("realScript:" + realScript);

                if (mValueCallbacks == null) {
                    mValueCallbacks = new HashMap<>();
                }
                mValueCallbacks.put(script, new WeakReference<>(callback));

                loadUrl("javascript:" + realScript);
            }
        }, delay);
    }

    /**
     * The injected script passes methodName and its typeof to the bridge's checkMethodDefinition,
     * which posts the answer. Example: for share the page runs
     * webview_private.checkMethodDefinition('share', typeof share); and defined is true only if
     * typeof gives "function".
     */
    public void checkJavascriptMethodDefined(String methodName, MethodDefinedCallback callback) {
        if (mJSMethodDefinitionCallbacks == null) {
            mJSMethodDefinitionCallbacks = new HashMap<>();
        }
        mJSMethodDefinitionCallbacks.put(methodName, new WeakReference<>(callback));

        loadUrl("javascript:webview_private.checkMethodDefinition('" + methodName + "', typeof " + methodName
                + ");");
    }

    /**
     * @deprecated prefer to use {@link #addNamespacedJSInterface(NamespacedJSInterface)} instead of this.
     */
    @Deprecated
    @Override
    public final void addJavascriptInterface(Object object, String name) {
        // no-op
    }

    /**
     * @deprecated use {@link #removeNamespacedJSInterface(NamespacedJSInterface)} instead of {@link WebView#removeJavascriptInterface(String)}.
     */
    @Deprecated
    @Override
    public final void removeJavascriptInterface(String name) {
        // no-op
    }

    /**
     * Registers a bridge once, ignoring null and duplicates, and exposes its object through the
     * superclass method, since this class's own addJavascriptInterface does nothing; a bridge with
     * no JavaScript object is still listed for URL interception.
     */
    public void addNamespacedJSInterface(NamespacedJSInterface njsi) {
        if (njsi != null) {
            if (mNamespacedJSInterfaces == null) {
                mNamespacedJSInterfaces = new ArrayList<>();
            }

            if (!mNamespacedJSInterfaces.contains(njsi)) {
                mNamespacedJSInterfaces.add(njsi);
                if (njsi.provideJavascriptInterface() != null) {
                    super.addJavascriptInterface(njsi.provideJavascriptInterface(), njsi.getInterfaceName());
                }
            }
        }
    }

    /**
     * Removes the JavaScript object by name through the superclass and drops the bridge from the
     * list; null, an empty registry or a bridge never added leaves everything unchanged.
     */
    public void removeNamespacedJSInterface(NamespacedJSInterface njsi) {
        if (njsi != null && mNamespacedJSInterfaces != null && mNamespacedJSInterfaces.contains(njsi)) {
            super.removeJavascriptInterface(njsi.getInterfaceName());
            mNamespacedJSInterfaces.remove(njsi);
        }
    }

    /**
     * Returns a proxy of interface clz whose every call is sent to the page as a JavaScript call
     * of the same name; the handler returns null, so no value from the page comes back to the
     * caller.
     */
    @SuppressWarnings("unchecked")
    public <T> T jsService(Class<T> clz) {
        return (T) Proxy.newProxyInstance(clz.getClassLoader(), new Class<?>[]{clz}, new InvocationHandler() {

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String methodName = method.getName();

                StringBuilder builder = new StringBuilder();
                builder.append(methodName).append("(");
                if (args != null && args.length > 0) {
                    // Booleans print as true or false, CharSequence values are wrapped in double
                    // quotes, and the rest use their string form, separated by commas. Example:
                    // show("hi", 3, true) on the proxy builds show("hi",3,true);.
                    for (int i = 0; i < args.length; i++) {
                        Object arg = args[i];
                        if (arg.getClass() == Boolean.TYPE || arg.getClass() == Boolean.class) {
                            builder.append(((boolean) arg) ? "true" : "false");
                        } else if (arg.getClass().isPrimitive()) {
                            builder.append("" + arg);
                        } else {
                            if (CharSequence.class.isAssignableFrom(arg.getClass())) {
                                builder.append("\"").append(arg.toString()).append("\"");
                            } else {
                                builder.append(arg);
                            }
                        }

                        if (i != args.length - 1) {
                            builder.append(",");
                        }
                    }
                }
                builder.append(");");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript(builder.toString(), null);
                } else {
                    builder.insert(0, "javascript:");
                    loadUrl(builder.toString());
                }

                return null;
            }
        });
    }

    /**
     * Offers url to each bridge in order and stops at the first that returns true; returns false
     * when none claims it or none is registered.
     */
    private boolean dispatchNamespacedJSInterfaceUrlIntercept(String url) {
        if (mNamespacedJSInterfaces != null) {
            int size = mNamespacedJSInterfaces.size();
            for (int i = 0; i < size; i++) {
                if (mNamespacedJSInterfaces.get(i).handleJSCallFromUrlIntercept(url)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Wraps every client so that bridge interception runs before the caller's
     * shouldOverrideUrlLoading; a claimed URL returns true and never reaches that client. A null
     * client throws IllegalArgumentException from X5WebClientWrapper.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new X5WebClientWrapper(client) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (dispatchNamespacedJSInterfaceUrlIntercept(url)) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    WebViewInputConnection mOuterInputConnection;
    /**
     * Routes each InputConnection call by reflection to the method with the same name and
     * parameter types declared on WebViewInputConnection, invoked on mOuterInputConnection.
     */
    InputConnection mInputConnectionProxy = (InputConnection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{InputConnection.class}, new InvocationHandler() {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Method declaredMethod = null;
            Class<WebViewInputConnection> outerClass = WebViewInputConnection.class;
            declaredMethod = outerClass.getDeclaredMethod(method.getName(), method.getParameterTypes());

            if (declaredMethod == null) {
                // 外层未声明的方法转发给内部持有的 InputConnection
                InputConnection inner = null;
                Field innerConnection = null;
                Field[] fields = WebViewInputConnection.class.getDeclaredFields();
                for (Field field : fields) {
                    if (field.getType() == InputConnection.class) {
                        innerConnection = field;
                        break;
                    }
                }

                if (innerConnection != null) {
                    innerConnection.setAccessible(true);
                    inner = (InputConnection) innerConnection.get(mOuterInputConnection);

                    if (inner != null) {
                        return method.invoke(inner, args);
                    }
                }

                return null;
            } else {
                return declaredMethod.invoke(mOuterInputConnection, args);
            }
        }
    });



    /**
     * Counts consecutive onScrollChanged calls that pass the first check; scrollToBottom fires
     * only when the count reaches 1, and any failing call resets it to 0.
     */
    private int calCount;
    /**
     * 扩展滚动监听
     * @param listener listener
     */

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {

        this.listener = listener;
    }

    /**
     * After the counted check, each call reports one event: onPageEnd when the bottom of the
     * scaled content is within tolerance of the viewport bottom, else onPageTop at scroll offset
     * 0, else onScrollChanged.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getHeight() + getScrollY() == getHeight()) {
            calCount++;
            if (calCount == 1) {
                OnScrollChangeListener listeners = listener;
                if (listeners != null) {
                    listeners.scrollToBottom(l, t, oldl, oldt);
                }
            }

        } else {
            calCount = 0;

        }
        OnScrollChangeListener listener = this.listener;
        if (listener != null) {
            // Example: content height 1000 at scale 1.5 gives 1500; with view height 800 and
            // scrollY 698 the gap is 2, so onPageEnd fires; at scrollY 690 the gap is 10 and the
            // next branch runs.
            if (Math.abs(getContentHeight() * getScale() - (getHeight() + getScrollY())) < 5) { //判断是否滑到底部，5是精度误差的容差
                listener.onPageEnd(l, t, oldl, oldt);
            } else {
                if (getScrollY() == 0) {
                    //判断是否到顶部
                    listener.onPageTop(l, t, oldl, oldt);
                } else {
                    //判断是否在上下滑动中
                    listener.onScrollChanged(l, t, oldl, oldt);
                }
            }

        }
    }

    public interface OnScrollChangeListener {
        /**
         * 是否到顶部
         * @param l
         * @param t
         * @param oldl
         * @param oldt
         */
        default void onPageTop(int l, int t, int oldl, int oldt) {
        }

        /**
         * 是否滑到底部
         * @param l
         * @param t
         * @param oldl
         * @param oldt
         */
        default void onPageEnd(int l, int t, int oldl, int oldt) {
        }

        /**
         * 是否在上下滑动中
         * @param l
         * @param t
         * @param oldl
         * @param oldt
         */
        default void onScrollChanged(int l, int t, int oldl, int oldt) {
        }

        default void scrollToBottom(int l, int t, int oldl, int oldt) {
        }


    }

    /**
     * Wraps an InputConnection and logs three of its calls before passing them to
     * oldInputConnection, which must be non-null when they run.
     */
    static class WebViewInputConnection {

        InputConnection oldInputConnection;
        public WebViewInputConnection(InputConnection oldInputConnection) {
            this.oldInputConnection = oldInputConnection;
        }

        public void setInnerInputConnection(InputConnection oldInputConnection) {
            this.oldInputConnection = oldInputConnection;
        }

        public boolean performPrivateCommand(String action, Bundle data) {
            // Example: action "go" with null data logs action:go,; a null action drops the prefix
            // entirely.
            String prefix = action == null ? "" : "action:" + action + ",";
            String msg = prefix + (data != null ? data : "");
            LogUtils.w(msg);

            return oldInputConnection.performPrivateCommand(action, data);
        }

        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            LogUtils.w("delete for range:" + beforeLength + "-" + afterLength);

            return oldInputConnection.deleteSurroundingText(beforeLength, afterLength);
        }

        public boolean sendKeyEvent(KeyEvent event) {
            LogUtils.w("keyevent:" + event.toString());

            boolean result = oldInputConnection.sendKeyEvent(event);

            // After the release of a delete key is forwarded, an empty commitText is also sent to
            // the wrapped connection; the value returned is still the result of sendKeyEvent.
            if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                oldInputConnection.commitText("", 1);
            }

            return result;
        }
    }

    /**
     * Private bridge exposed as webview_private: it resolves the weak callbacks stored for compat
     * evaluations and method checks and posts them to the main thread; it claims no intercepted
     * URLs.
     */
    private static class PrivateCallbackJSInterface implements NamespacedJSInterface {
        private X5ImlWebView mWebView;

        PrivateCallbackJSInterface(X5ImlWebView webView) {
            mWebView = webView;
        }

        @Override
        public Object provideJavascriptInterface() {
            return this;
        }

        @JavascriptInterface
        public void receivedCallback(final String from, final String result) {
            LogUtils.d("from:" + from, "called, result:" + result);

            // A result of "undefined" returns here, before the lookup, so the entry stays in
            // mValueCallbacks and its callback is not called.
            if (result.equals("undefined")) {
                return;
            }

            // A missing entry, or a callback that has already been collected, is simply skipped.
            final WeakReference<ValueCallback<String>> valueRef = mWebView.mValueCallbacks == null ? null : mWebView.mValueCallbacks.get(from);
            final ValueCallback<String> valueCallback = valueRef == null ? null : valueRef.get();

            if (valueCallback != null) {
                mWebView.mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        valueCallback.onReceiveValue(result);
                    }
                });
            }

            // Removed whether or not the callback was still reachable, so each stored callback
            // runs at most once.
            if (mWebView.mValueCallbacks != null) {
                mWebView.mValueCallbacks.remove(from);
            }
        }

        @JavascriptInterface
        public void checkMethodDefinition(final String methodName, String typeOfValue) {
            // Only the exact string "function" counts; "undefined", "object" and every other
            // typeof result give false.
            final boolean defined = typeOfValue.equals("function");
            final MethodDefinedCallback callback = mWebView.mJSMethodDefinitionCallbacks.get(methodName).get();

            if (callback != null) {
                mWebView.mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.methodDefinition(methodName, defined);
                    }
                });
            }

            // Removal after posting means a later answer for the same name needs a new
            // checkJavascriptMethodDefined call.
            mWebView.mJSMethodDefinitionCallbacks.remove(methodName);
        }

        @Override
        public String getInterfaceName() {
            return "webview_private";
        }

        @Override
        public boolean handleJSCallFromUrlIntercept(String url) {
            // Always false, so interception passes on to bridges added later or to the wrapped
            // client.
            return false;
        }
    }
}
