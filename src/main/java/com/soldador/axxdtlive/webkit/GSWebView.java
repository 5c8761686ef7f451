/*
 * Wraps an Android WebView so that Java objects are exposed to page JavaScript as named interface
 * objects, and so that script results and "is this name a function" checks come back to Java
 * callbacks. On KitKat and later, scripts run through evaluateJavascript. On older versions the
 * script is wrapped in a call to the built-in "webview_private" bridge, which looks up the pending
 * callback in a map keyed by the script text or method name and posts it to the main thread.
 * jsService builds proxies whose method calls become JavaScript calls, and setWebViewClient wraps
 * the client so registered interfaces can claim URLs first. The plain addJavascriptInterface and
 * removeJavascriptInterface overrides are empty, so registration goes only through the namespaced
 * methods.
 */
package com.soldador.axxdtlive.webkit;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldador.axxdtlive.utils.DTLiveLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * for webview with some helper methods and functions
 * 1） evaluateJavascriptScriptCompat()兼容低版本，内部创建mValueCallbacks储存数据回调并通过PrivateCallbackJSInterface回调由js回传的执行结果。
 * 2） checkJavascriptMethodDefined()当需要判断某个js方法是否存在。
 */

public class GSWebView extends WebView {

    /**
     * Bridge methods are invoked by WebView on a background thread, so every Java callback is
     * posted through this main-looper handler.
     */
    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Pending result callbacks for the pre-KitKat path, keyed by the exact script text and created
     * on first use. The weak references mean the caller must keep the callback alive; if it is
     * collected, the result is dropped silently.
     */
    private Map<String, WeakReference<ValueCallback<String>>> mValueCallbacks = null;
    /**
     * Pending definition checks keyed by method name; a second check for the same name before the
     * first answers replaces the earlier callback.
     */
    private Map<String, WeakReference<MethodDefinedCallback>> mJSMethodDefinitionCallbacks = null;

    /**
     * Registered interfaces in registration order, which is also the order in which they are
     * offered intercepted URLs.
     */
    private List<NamespacedJSInterface> mNamespacedJSInterfaces;

    public GSWebView(Context context) {
        this(context, null);
    }


    public GSWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Registering the private bridge here puts "webview_private" in place before any compat call
     * can generate scripts that call it.
     */
    public GSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //init NamespacedJSInterface To support callback
        addNamespacedJSInterface(new PrivateCallbackJSInterface(this));
    }

    /**
     * Bridge object exposed as "webview_private"; it receives the values sent back by scripts that
     * the compat methods generate, and it holds a strong reference to the view.
     */
    private static class PrivateCallbackJSInterface implements NamespacedJSInterface {

        private GSWebView mWebView;

        PrivateCallbackJSInterface(GSWebView webView) {
            mWebView = webView;
        }

        /**
         * JavaScript passes the script text as from and the evaluated value as result. A result of
         * "undefined" returns before any lookup, so no callback runs and the map entry stays.
         * Otherwise the callback is posted to the main thread, and the entry is removed whether or
         * not the weak reference still held it.
         */
        @JavascriptInterface
        public void receivedCallback(String from, final String result) {
            DTLiveLog.d("from:" + from, "called, result:" + result);
            if (result.equals("undefined")) {
                return;
            }
            final ValueCallback<String> valueCallback = mWebView.mValueCallbacks.get(from).get();

            if (valueCallback != null) {
                mWebView.mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        valueCallback.onReceiveValue(result);
                    }
                });
            }
            mWebView.mValueCallbacks.remove(from);
        }

        @JavascriptInterface
        public void checkMethodDefinition(final String methodName, String typeMethodString) {
            // typeof yields "function" only for callables; "undefined", "object" or "string" all
            // report false.
            final boolean defined = typeMethodString.equals("function");

            final MethodDefinedCallback callback = mWebView.mJSMethodDefinitionCallbacks.get
                    (methodName).get();

            if (callback != null) {
                mWebView.mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.methodDefinition(methodName, defined);
                    }
                });
            }
            mWebView.mJSMethodDefinitionCallbacks.remove(methodName);
        }


        /**
         * Must match the prefix used in every generated compat script.
         */
        @Override
        public String getInterfaceName() {
            return "webview_private";
        }


        @Override
        public Object provideJavascriptInterface() {
            return this;
        }

        /**
         * Never claims a URL, so the WebViewClient wrapper lets every URL fall through past this
         * interface.
         */
        @Override
        public boolean handleJSCallFromUrlIntercept(String urlString) {
            return false;
        }
    }


    /**
     * 对低于api的版本提供统一的调用封装
     */
    public void evaluateJavascriptScriptCompat(final String script, final ValueCallback<String>
            valueCallback) {
        // On KitKat and later the platform delivers the result to valueCallback itself, and the
        // callback map is not used.
        DTLiveLog.i("evaluateJavascriptScriptCompat -> " + script);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, valueCallback);
        } else {
            // For the script "getTitle()" this loads
            // javascript:webview_private.receivedCallback("getTitle()", getTitle()), so the script
            // text doubles as its own lookup key.
            String realScript = "webview_private.receivedCallback(\"" + script + "\", " + script
                    + ")";
            DTLiveLog.d("realScript:" + realScript);
            if (mValueCallbacks == null) {
                mValueCallbacks = new HashMap<>();
            }
            // Stored before loadUrl so the entry exists when the bridge answers; running an
            // identical script again overwrites the earlier callback.
            mValueCallbacks.put(script, new WeakReference<>(valueCallback));
            loadUrl("javascript:" + realScript);

        }
    }

    public void evaluateJavascriptScriptCompatDelay(final String script, long delay, final
    ValueCallback<String>
            valueCallback) {
        // The whole compat path runs after delay milliseconds on the main-thread handler, with
        // script and callback captured by the lambda.
        mMainThreadHandler.postDelayed(()->{
        DTLiveLog.i("evaluateJavascriptScriptCompatDelay -> " + script);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, valueCallback);
        } else {
            String realScript = "webview_private.receivedCallback(\"" + script + "\", " + script
                    + ")";
            DTLiveLog.d("realScript:" + realScript);
            if (mValueCallbacks == null) {
                mValueCallbacks = new HashMap<>();
            }
            mValueCallbacks.put(script, new WeakReference<>(valueCallback));
            loadUrl("javascript:" + realScript);

        }},delay);
    }

    /**
     * The answer arrives later through checkMethodDefinition, on the main thread, not as a return
     * value.
     */
    public void checkJavascriptMethodDefined(String methodName, MethodDefinedCallback callback) {
        if (mJSMethodDefinitionCallbacks == null) {
            mJSMethodDefinitionCallbacks = new HashMap<>();
        }
        mJSMethodDefinitionCallbacks.put(methodName, new WeakReference<>(callback));

        // For "init" this loads javascript:webview_private.checkMethodDefinition('init', typeof
        // init); typeof on an undeclared name yields "undefined" instead of throwing, so the
        // result is false.
        loadUrl("javascript:webview_private.checkMethodDefinition('" + methodName + "', " +
                "typeof " + methodName + ");");

    }

    public interface MethodDefinedCallback {
        void methodDefinition(String methodName, boolean defined);
    }


    /**
     * Interfaces are deduplicated with List.contains, i.e. by equals. The exposed object is passed
     * to the superclass method because this class's own addJavascriptInterface is empty. An
     * interface whose provideJavascriptInterface returns null is still tracked, so it can only
     * take part in URL interception.
     */
    public void addNamespacedJSInterface(NamespacedJSInterface njsi) {
        if (njsi == null) {
            return;
        }

        if (mNamespacedJSInterfaces == null) {
            mNamespacedJSInterfaces = new ArrayList<>();
        }

        if (!mNamespacedJSInterfaces.contains(njsi)) {
            mNamespacedJSInterfaces.add(njsi);
            if (njsi.provideJavascriptInterface() != null) {
                super.addJavascriptInterface(njsi.provideJavascriptInterface(), njsi
                        .getInterfaceName());
            }
        }
    }

    /**
     * Removes the JavaScript name from the WebView and drops the entry from the list; null or
     * unregistered interfaces are ignored.
     */
    public void removeNamespacedJSInterface(NamespacedJSInterface njsi) {
        if (njsi == null) {
            return;
        }
        if (mNamespacedJSInterfaces != null && mNamespacedJSInterfaces.contains(njsi)) {
            super.removeJavascriptInterface(njsi.getInterfaceName());
            mNamespacedJSInterfaces.remove(njsi);
        }
    }


    /**
     * Each call on the returned proxy is turned into JavaScript source and run without waiting.
     * For example, show("hi", true) becomes show("hi",true); because the CharSequence is quoted
     * and the Boolean is written as true. Every call returns null, so JavaScript results never
     * reach the Java caller.
     */
    public <T> T jsService(Class<T> serviceInterface) {
        return (T) Proxy.newProxyInstance(serviceInterface.getClassLoader(),
                new Class[]{serviceInterface}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws
                            Throwable {
                        String methodName = method.getName();
                        StringBuilder builder = new StringBuilder();
                        builder.append(methodName);
                        builder.append("(");

                        if (args != null && args.length > 0) {
                            for (int i = 0; i < args.length; i++) {
                                final Object arg = args[i];
                                if (arg.getClass() == boolean.class || arg.getClass() ==
                                        Boolean.class) {
                                    builder.append((((boolean) arg) ? "true" : "false"));
                                } else if (arg.getClass().isPrimitive()) {
                                    builder.append((arg + ""));
                                } else if (CharSequence.class.isAssignableFrom(arg.getClass())) {
                                    // Text is wrapped in double quotes as-is, so it appears in the
                                    // script as a JavaScript string literal.
                                    builder.append("\"");
                                    builder.append(arg.toString());
                                    builder.append("\"");
                                } else {
                                    // Any other object is appended in its toString form, as raw
                                    // JavaScript.
                                    builder.append(arg);
                                }

                                if (i != (args.length - 1)) {
                                    builder.append(",");
                                }
                            }

                        }

                        builder.append(");");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // The result is discarded; older versions use a javascript: URL
                            // instead.
                            evaluateJavascript(builder.toString(), null);
                        } else {
                            loadUrl(builder.insert(0, "javascript:").toString());
                        }
                        return null;
                    }
                });

    }


    /**
     * The first interface that returns true stops the loop, so earlier registrations take
     * precedence.
     */
    private boolean dispatchNamespacedJSInterfaceUrlIntercept(String urlString) {
        if (mNamespacedJSInterfaces != null) {
            int n = mNamespacedJSInterfaces.size();
            for (int i = 0; i < n; i++) {
                if (mNamespacedJSInterfaces.get(i).handleJSCallFromUrlIntercept(urlString)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // The supplied client is wrapped, and only URL loading is overridden here.
        super.setWebViewClient(new WebClientWrapper(client) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL claimed by a namespaced interface is consumed and never loaded.
                if (dispatchNamespacedJSInterfaceUrlIntercept(url)) {
                    return true;
                }
                // Any other URL is loaded in this same view and reported as handled, so navigation
                // stays inside the view, and this override does not call the wrapped client's
                // shouldOverrideUrlLoading.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Dispatches each InputConnection call to the WebViewInputConnection method with the same name
     * and parameter types, invoking it on mOuterInputConnection.
     */
    InputConnection mInputConnectionProxy = (InputConnection) Proxy
            .newProxyInstance(this.getClass().getClassLoader(),
                    new Class[]{InputConnection.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws
                                Throwable {

                            Method connectionMethod = WebViewInputConnection.class.getDeclaredMethod(method
                                    .getName(), method.getParameterTypes());

                            if (connectionMethod == null) {//这里的判断不严谨
                                //try to use inner inputConnection for more robust
                                Field inputConnectionField = null;
                                // Finds the first declared field of type InputConnection, which is
                                // oldInputConnection, and invokes the original method on the
                                // connection it holds.
                                Field[] declaredFields = WebViewInputConnection.class.getDeclaredFields();
                                for (int i = 0; i < declaredFields.length; i++) {
                                    if (declaredFields[i].getType() == InputConnection.class) {
                                        inputConnectionField = declaredFields[i];
                                        break;
                                    }
                                }
                                if (inputConnectionField != null) {
                                    inputConnectionField.setAccessible(true);
                                    InputConnection innerConnection = (InputConnection) inputConnectionField
                                            .get(mOuterInputConnection);
                                    if (innerConnection != null) {
                                        return method.invoke(innerConnection, args);
                                    }
                                }
                            } else {
                                return connectionMethod.invoke(mOuterInputConnection, args);
                            }
                            return null;
                        }
                    });
    /**
     * Target object that the proxy above dispatches to.
     */
    WebViewInputConnection mOuterInputConnection;

    /**
     * Forwards a few InputConnection calls to the wrapped oldInputConnection after logging each
     * one.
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
            // A null action logs with no "action:" prefix, but it is still forwarded unchanged.
            String actionString = action == null ? "" : "action:" + action + ",";
            DTLiveLog.w(actionString + (data != null ? data : ""));
            return oldInputConnection.performPrivateCommand(action, data);
        }

        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            DTLiveLog.w("delete" + " for range:" + beforeLength + "-" + afterLength);
            return oldInputConnection.deleteSurroundingText(beforeLength, afterLength);
        }


        public boolean sendKeyEvent(KeyEvent event) {
            DTLiveLog.w("keyevent:" + event.toString());
            // The value returned to the caller is the result of sendKeyEvent; the extra commit
            // below does not affect it.
            boolean b = oldInputConnection.sendKeyEvent(event);
            // commit empty text after the delete key is released
            if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent
                    .KEYCODE_DEL) {
                // After the delete key is released, an empty string is committed with new cursor
                // position 1.
                oldInputConnection.commitText("", 1);
            }
            return b;
        }
    }

    // disabled; use addNamespacedJSInterface instead
    @Override
    @Deprecated
    public final void addJavascriptInterface(Object object, String name) {
    }

    // disabled; use removeNamespacedJSInterface instead
    @Override
    @Deprecated
    public final void removeJavascriptInterface(String name) {
    }
}
