// Stand-in for React Native's (com.facebook.react) ReactContext: the context native modules live in.
// It knows the hosting activity, its native modules, and hands activity results to the registered listeners.
// No JS engine runs here: calls on a JS module are kept, in order, as the messages JS would have received.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
    private final CopyOnWriteArraySet<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArraySet<>();
    private Activity mCurrentActivity;
    private final Map<Class<?>, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final List<String> mJSCalls = new CopyOnWriteArrayList<>();

    public ReactContext(Context base) {
        super(base);
    }

    /** A JS module whose calls are kept as "Module.method(args)": there is no JS engine to receive them. */
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        Object proxy = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object self, Method method, Object[] args) {
                        switch (method.getName()) {
                            case "hashCode":
                                return System.identityHashCode(self);
                            case "equals":
                                return self == args[0];
                            case "toString":
                                return jsInterface.getName();
                            default:
                                mJSCalls.add(jsInterface.getSimpleName() + "." + method.getName()
                                        + "(" + (args == null ? "" : java.util.Arrays.toString(args).replaceAll("^\\[|\\]$", "")) + ")");
                                return null;
                        }
                    }
                });
        return jsInterface.cast(proxy);
    }

    /** The calls native code made on JS modules, oldest first. */
    public List<String> getJSCalls() {
        return mJSCalls;
    }

    /** Called by the instance manager for each module its packages create. */
    public void addNativeModule(NativeModule module) {
        mNativeModules.put(module.getClass(), module);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : mNativeModules.values()) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.remove(listener);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
