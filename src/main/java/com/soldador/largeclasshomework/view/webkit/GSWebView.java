/*
 * WebView subclass that routes JavaScript bridges through NamespacedJSInterface objects and
 * evaluates scripts with a fallback for devices before KitKat. On older versions a script is
 * wrapped in a call to the built-in webview_private bridge, and its callback is stored under the
 * script text in mValueCallbacks. PrivateCallbackJSInterface later finds that callback, posts the
 * result to the main thread and drops the entry; checkJavascriptMethodDefined uses the same
 * pattern with mJSMethodDefinitionCallbacks. Callbacks are held weakly, so callers must keep them
 * alive until they fire. jsService turns interface method calls into JavaScript calls, and
 * setWebViewClient lets registered interfaces claim URL loads first.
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
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.LogUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GSWebView extends WebView {
    /**
     * JavaScript bridge methods run on a WebView background thread; results and delayed scripts
     * are posted through this handler so they run on the main thread.
     */
    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by the exact script text, so two pending evaluations of the same script share one
     * entry, and the later callback replaces the earlier one.
     */
    private Map<String, WeakReference<ValueCallback<String>>> mValueCallbacks;
    /**
     * Keyed by JavaScript method name; a second check of the same name before the first answer
     * replaces the stored callback.
     */
    private Map<String, WeakReference<MethodDefinedCallback>> mJSMethodDefinitionCallbacks;
    /**
     * Registration order decides which interface gets the first chance to claim an intercepted
     * URL.
     */
    private List<NamespacedJSInterface> mNamespacedJSInterfaces;

    /*package*/ WebViewInputConnection mOuterInputConnection;
    /**
     * Dynamic InputConnection. A call whose name and parameter types match a method declared on
     * WebViewInputConnection runs that wrapper method on mOuterInputConnection. Any other call is
     * forwarded to the first InputConnection-typed field of the wrapper, read by reflection. If
     * there is no such field, or its value is null, the call returns null. mOuterInputConnection
     * is read on every call, so it must be set before the proxy is used.
     */
    InputConnection mInputConnectionProxy = (InputConnection) java.lang.reflect.Proxy.newProxyInstance
            (getClass().getClassLoader(), new Class[]{InputConnection.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    Method m;
                    try {
                        // getDeclaredMethod sees only the wrapper's own methods, so inherited ones
                        // such as toString fall through to delegation.
                        m = WebViewInputConnection.class.getDeclaredMethod(method.getName(), method.getParameterTypes());
                    } catch (NoSuchMethodException e) {
                        // not declared by the wrapper: delegate to the wrapped InputConnection
                        m = null;
                    }
                    Object returnValue = null;
                    if (m == null) {
                        // The field is found by type, not by name; the first matching field wins.
                        Field[] fields = WebViewInputConnection.class.getDeclaredFields();
                        Field f = null;
                        for (int i = 0; i < fields.length; i++) {
                            if (fields[i].getType() == InputConnection.class) {
                                f = fields[i];
                                break;
                            }
                        }
                        if (f != null) {
                            f.setAccessible(true);
                            InputConnection _inputConnection = (InputConnection) f.get(mOuterInputConnection);
                            if (_inputConnection != null) {
                                returnValue = method.invoke(_inputConnection, args);
                            }
                        }
                    } else {
                        returnValue = m.invoke(mOuterInputConnection, args);
                    }
                    return returnValue;
                }
            });

    public GSWebView(Context context) {
        this(context, null);
    }

    public GSWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The private callback bridge is registered in the constructor, so the fallback evaluation and
     * the method-definition checks need no setup by callers.
     */
    public GSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        addNamespacedJSInterface(new PrivateCallbackJSInterface(this));
    }

    /**
     * @deprecated use {@link #addNamespacedJSInterface(NamespacedJSInterface)} instead
     */
    @Deprecated
    @Override
    public final void addJavascriptInterface(Object object, String name) {
        // do nothing
    }

    /**
     * @deprecated use {@link #removeNamespacedJSInterface(NamespacedJSInterface)} instead
     */
    @Deprecated
    @Override
    public final void removeJavascriptInterface(String name) {
        // do nothing
    }

    /**
     * On KitKat and later this delegates to evaluateJavascript. Otherwise it builds
     * webview_private.receivedCallback("<script>", <script>) and loads it as a javascript: URL.
     * The page evaluates the script as the second argument, and the quoted text comes back as the
     * key that finds resultCallback. For example getTitle() becomes
     * webview_private.receivedCallback("getTitle()", getTitle()).
     */
    public void evaluateJavascriptScriptCompat(final String script,
                                               final ValueCallback<String> resultCallback) {
        LogUtils.i("evaluateJavascriptScriptCompat -> " + script);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, resultCallback);
        } else {
            StringBuilder scriptBuilder = new StringBuilder();
            scriptBuilder.append("webview_private.receivedCallback(");
            scriptBuilder.append("\"");
            scriptBuilder.append(script);
            scriptBuilder.append("\"");
            scriptBuilder.append(", ");
            scriptBuilder.append(script);
            scriptBuilder.append(")");
            
            String realScript = scriptBuilder.toString();
            LogUtils.d("realScript:" + realScript);
            if (mValueCallbacks == null) {
                mValueCallbacks = new HashMap<>();
            }
            // Stored before loading, so the entry exists by the time the bridge calls back.
            mValueCallbacks.put(script, new WeakReference<>(resultCallback));
            loadUrl("javascript:" + realScript);
        }
    }

    /**
     * Same two paths as evaluateJavascriptScriptCompat, but posted to the main thread after
     * delayMillis. The version check and callback registration happen when the runnable runs, not
     * when this is called.
     */
    public void evaluateJavascriptScriptCompatDelay(final String script,
                                                    final long delayMillis,
                                                    final ValueCallback<String> resultCallback) {
        mMainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("evaluateJavascriptScriptCompatDelay -> " + script);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript(script, resultCallback);
                } else {
                    StringBuilder scriptBuilder = new StringBuilder();
                    scriptBuilder.append("webview_private.receivedCallback(");
                    scriptBuilder.append("\"");
                    scriptBuilder.append(script);
                    scriptBuilder.append("\"");
                    scriptBuilder.append(", ");
                    scriptBuilder.append(script);
                    scriptBuilder.append(")");

                    String realScript = scriptBuilder.toString();
                    LogUtils.d("realScript:" + realScript);
                    if (mValueCallbacks == null) {
                        mValueCallbacks = new HashMap<>();
                    }
                    mValueCallbacks.put(script, new WeakReference<>(resultCallback));
                    loadUrl("javascript:" + realScript);
                }
            }
        }, delayMillis);
    }

    /**
     * Wrapper around the real InputConnection whose declared methods are the ones the proxy
     * intercepts. Each logs the call and forwards it to oldInputConnection, which must be non-null
     * by then.
     */
    static class WebViewInputConnection {
        InputConnection oldInputConnection;

        public WebViewInputConnection(InputConnection oldInputConnection) {
            this.oldInputConnection = oldInputConnection;
        }

        /**
         * Replaces the connection that these methods, and the proxy's delegation through this
         * field, forward to.
         */
        public void setInnerInputConnection(InputConnection oldInputConnection) {
            this.oldInputConnection = oldInputConnection;
        }

        public boolean performPrivateCommand(String action, Bundle extras) {
            LogUtils.w((action == null ? "" : ("action:" + action + ",")) + (extras == null ? "" : extras));
            return oldInputConnection.performPrivateCommand(action, extras);
        }

        public boolean deleteSurroundingText(int deleteBefore, int deleteAfter) {
            LogUtils.w("delete for range:" + deleteBefore + "-" + deleteAfter);
            return oldInputConnection.deleteSurroundingText(deleteBefore, deleteAfter);
        }

        public boolean sendKeyEvent(KeyEvent event) {
            LogUtils.w("keyevent:" + event.toString());
            boolean ret = oldInputConnection.sendKeyEvent(event);
            if (event.getAction() == KeyEvent.ACTION_UP
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                // commit empty text after the delete key is released
                oldInputConnection.commitText("", 1);
            }
            // The result reflects only the key event; the result of the extra commitText is
            // discarded.
            return ret;
        }
    }

    /**
     * Bridge object exposed to pages as webview_private. It keeps a strong reference to its
     * GSWebView to reach the callback maps and the main-thread handler, and it never claims URL
     * loads.
     */
    private static class PrivateCallbackJSInterface implements NamespacedJSInterface {
        private GSWebView mWebView;

        PrivateCallbackJSInterface(GSWebView webView) {
            mWebView = webView;
        }

        @Override
        public String getInterfaceName() {
            return "webview_private";
        }

        @Override
        public Object provideJavascriptInterface() {
            return this;
        }

        @Override
        public boolean handleJSCallFromUrlIntercept(String url) {
            return false;
        }

        @JavascriptInterface
        public void receivedCallback(String from, final String result) {
            LogUtils.d("from:" + from, "called, result:" + result);
            if (result.equals("undefined")) {
                return;
            }

            final ValueCallback<String> callback = mWebView.mValueCallbacks.get(from).get();
            if (callback != null) {
                mWebView.mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReceiveValue(result);
                    }
                });
            }

            mWebView.mValueCallbacks.remove(from);
        }

        @JavascriptInterface
        public void checkMethodDefinition(final String methodName, String type) {
            // typeof yields the string "function" only for callable values; every other type,
            // including "undefined" for a missing name, reports false.
            final boolean defined = type.equals("function");

            final MethodDefinedCallback callback = mWebView.mJSMethodDefinitionCallbacks.get(methodName).get();
            if (callback != null) {
                mWebView.mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.methodDefinition(methodName, defined);
                    }
                });
            }

            // Removed even when the weak callback was already collected, so stale entries do not
            // pile up.
            mWebView.mJSMethodDefinitionCallbacks.remove(methodName);
        }
    }

    public interface MethodDefinedCallback {
        void methodDefinition(String method, boolean defined);
    }

    /**
     * Stores the callback under the method name, then loads
     * javascript:webview_private.checkMethodDefinition('foo', typeof foo); for a method named foo.
     * typeof on an undeclared name yields "undefined" instead of throwing, so a missing method
     * reports false rather than failing in the page.
     */
    public void checkJavascriptMethodDefined(final String method,
                                             final MethodDefinedCallback callback) {
        if (mJSMethodDefinitionCallbacks == null) {
            mJSMethodDefinitionCallbacks = new HashMap<>();
        }
        mJSMethodDefinitionCallbacks.put(method, new WeakReference<>(callback));

        StringBuilder scriptBuilder = new StringBuilder();
        scriptBuilder.append("javascript:");

        scriptBuilder.append("webview_private.checkMethodDefinition('");
        scriptBuilder.append(method);
        scriptBuilder.append("', typeof ");
        scriptBuilder.append(method);
        scriptBuilder.append(");");

        loadUrl(scriptBuilder.toString());
    }

    /**
     * Ignores null and duplicates (by equals) and keeps the interface for URL interception. Its
     * object is exposed to JavaScript under getInterfaceName() only when
     * provideJavascriptInterface returns non-null. super is called because this class's own
     * addJavascriptInterface does nothing.
     */
    public void addNamespacedJSInterface(NamespacedJSInterface njsi) {
        if (njsi == null) {
            return;
        }

        if (mNamespacedJSInterfaces == null) {
            mNamespacedJSInterfaces = new ArrayList<>();
        }
        if (mNamespacedJSInterfaces.contains(njsi)) {
            return;
        }

        mNamespacedJSInterfaces.add(njsi);
        if (njsi.provideJavascriptInterface() != null) {
            super.addJavascriptInterface(njsi.provideJavascriptInterface(), njsi.getInterfaceName());
        }
    }

    /**
     * The JavaScript name is removed through super, because the overridden
     * removeJavascriptInterface does nothing; null or unregistered interfaces are ignored.
     */
    public void removeNamespacedJSInterface(NamespacedJSInterface njsi) {
        if (njsi == null) {
            return;
        }

        if (mNamespacedJSInterfaces == null || !mNamespacedJSInterfaces.contains(njsi)) {
            return;
        }

        super.removeJavascriptInterface(njsi.getInterfaceName());

        mNamespacedJSInterfaces.remove(njsi);
    }

    @SuppressWarnings("unchecked")
    public <T> T jsService(Class<T> serviceInterface) {
        return (T) Proxy.newProxyInstance(serviceInterface.getClassLoader(),
                new Class[] { serviceInterface },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String methodName = method.getName();
                        StringBuilder scriptBuilder = new StringBuilder();
                        scriptBuilder.append(methodName);
                        scriptBuilder.append("(");
                        if (args != null && args.length > 0) {
                            for (int i = 0; i < args.length; ++i) {
                                Object arg = args[i];
                                if (arg.getClass() == boolean.class
                                        || arg.getClass() == Boolean.class) {
                                    scriptBuilder.append((Boolean) arg ?
                                            "true" : "false");
                                } else if (arg.getClass().isPrimitive()) {
                                    scriptBuilder.append("" + arg);
                                } else if (arg instanceof CharSequence) {
                                    scriptBuilder.append("\"");
                                    // escape so the argument stays inside the JS string literal
                                    scriptBuilder.append(arg.toString().replace("\\", "\\\\").replace("\"", "\\\"")
                                            .replace("\n", "\\n").replace("\r", "\\r"));
                                    scriptBuilder.append("\"");
                                } else {
                                    // Other objects, boxed numbers among them, are inserted by
                                    // toString without quotes, so their text must already be valid
                                    // JavaScript.
                                    scriptBuilder.append(arg);
                                }

                                if (i != args.length - 1) {
                                    scriptBuilder.append(",");
                                }
                            }
                        }
                        scriptBuilder.append(");");

                        // evaluateJavascript takes a bare script, while the older loadUrl path
                        // needs the javascript: scheme prefix added first.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            evaluateJavascript(scriptBuilder.toString(), null);
                        } else {
                            scriptBuilder.insert(0, "javascript:");
                            loadUrl(scriptBuilder.toString());
                        }
                        return null;
                    }
                });
    }

    /**
     * Asks the interfaces in registration order and stops at the first one that claims the URL.
     */
    private boolean dispatchNamespacedJSInterfaceUrlIntercept(String url) {
        if (mNamespacedJSInterfaces == null) {
            return false;
        }

        final int size = mNamespacedJSInterfaces.size();
        for (int i = 0; i < size; ++i) {
            if (mNamespacedJSInterfaces.get(i).handleJSCallFromUrlIntercept(url)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Every client passed in is wrapped, so registered interfaces see each URL before it does.
     * Only the String overload of shouldOverrideUrlLoading is intercepted here.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new WebClientWrapper(client) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (dispatchNamespacedJSInterfaceUrlIntercept(url)) {
                    return true;
                }

                // No interface claimed the URL, so the decision falls to the wrapped client
                // through WebClientWrapper.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }


}
