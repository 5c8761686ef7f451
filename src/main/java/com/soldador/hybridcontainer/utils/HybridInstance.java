/*
 * Ties one hybrid page to GSModuleManager. The constructor gets an id and registers this object in
 * the manager's instance map under it. Every module call and activity lifecycle callback is then
 * forwarded with that id. Alongside, it keeps per-type lists of JS callbacks for global events,
 * which fireGlobalEventCallback calls in the order they were added. onActivityDestroy forwards the
 * destroy and then drops all listeners.
 */
package com.soldador.hybridcontainer.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class HybridInstance {
    // 全局事件监听
    private final ConcurrentHashMap<String, List<CallBackFunction>> mGlobalEvents = new ConcurrentHashMap<String, List<CallBackFunction>>();
    private final String mInstanceId;

    public String getInstanceId() {
        return mInstanceId;
    }

    public HybridInstance() {
        mInstanceId = GSModuleManager.INSTANCE.generateInstanceId();
        // Registration happens during construction, so the id returned by getInstanceId is already
        // a key in the manager's instance map.
        GSModuleManager.INSTANCE.getSInstanceMap().put(mInstanceId, this);
    }

    public void callMethod(String moduleName, String methodName, String params, CallBackFunction function) {
        GSModuleManager.INSTANCE.callModuleMethod(mInstanceId, moduleName, methodName, params, function);
    }

    public void addEventListener(String type, CallBackFunction function) {
        if (TextUtils.isEmpty(type)) return;
        // The first listener for a type creates its list; for example, two adds for the same type
        // leave one list of two callbacks.
        List<CallBackFunction> functions = mGlobalEvents.get(type);
        if (functions == null) {
            functions = new ArrayList<>();
            mGlobalEvents.put(type, functions);
        }
        functions.add(function);
    }

    /**
     * Drops every callback for the type at once; a single callback cannot be removed on its own.
     */
    public void removeEventListener(String type) {
        if (TextUtils.isEmpty(type)) return;
        mGlobalEvents.remove(type);
    }

    public void fireGlobalEventCallback(String type, String params) {
        // Passes params to each callback registered for the type; a type with no listeners does
        // nothing.
        List<CallBackFunction> callbackFunctions = mGlobalEvents.get(type);
        if (callbackFunctions != null) {
            for (CallBackFunction callback : callbackFunctions) {
                callback.onCallBack(params);
            }
        }
    }

    public void onActivityCreate() {
        GSModuleManager.INSTANCE.onActivityCreate(mInstanceId);
    }

    public void onActivityStart() {
        GSModuleManager.INSTANCE.onActivityStart(mInstanceId);
    }

    public void onActivityPause() {
        GSModuleManager.INSTANCE.onActivityPause(mInstanceId);
    }

    public void onActivityResume() {
        GSModuleManager.INSTANCE.onActivityResume(mInstanceId);
    }

    public void onActivityStop() {
        GSModuleManager.INSTANCE.onActivityStop(mInstanceId);
    }

    public void onActivityDestroy() {
        GSModuleManager.INSTANCE.onActivityDestroy(mInstanceId);
        // Clearing comes after the manager call, so any global event fired during that call still
        // reaches the listeners.
        mGlobalEvents.clear();
    }

    public boolean onActivityBack() {
        // The boolean comes straight from the manager's answer for this instance id.
        return GSModuleManager.INSTANCE.onActivityBack(mInstanceId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GSModuleManager.INSTANCE.onActivityResult(mInstanceId, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GSModuleManager.INSTANCE.onRequestPermissionsResult(mInstanceId, requestCode, permissions, grantResults);
    }
}
