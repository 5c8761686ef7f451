/*
 * Ties one hybrid page to GSModuleManager.INSTANCE. The constructor takes a new id from the
 * manager and registers this object in the manager's instance map under that id. Bridge calls and
 * Activity lifecycle events are forwarded to the manager tagged with that id. Separately, each
 * instance keeps its own map from event type to callbacks, filled by addEventListener and invoked
 * by fireGlobalEventCallback; onActivityDestroy notifies the manager and then drops all listeners.
 */
package com.soldador.weex.util;

import android.content.Intent;
import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @desc: Hybrid实例
 */

public class HybridInstance {
    /**
     * 全局事件
     */
    private final ConcurrentHashMap<String, List<CallBackFunction>> mGlobalEvents = new ConcurrentHashMap<>();
    /**
     * 当前实例id
     */
    private final String mInstanceId;

    /**
     * Registration happens in the constructor, so the instance is in the manager's map as soon as
     * it exists.
     */
    public HybridInstance() {
        mInstanceId = GSModuleManager.INSTANCE.generateInstanceId();
        GSModuleManager.INSTANCE.getSInstanceMap().put(mInstanceId, this);
    }

    /**
     * 获取实例id
     */
    public String getInstanceId() {
        return mInstanceId;
    }

    /**
     * 调用jsb
     *
     * @param module         模块名
     * @param method         方法名
     * @param paramsPosition 参数
     * @param callback       回调
     */
    public void callMethod(String module, String method, String paramsPosition, CallBackFunction callback) {
        GSModuleManager.INSTANCE.callModuleMethod(mInstanceId, module, method, paramsPosition, callback);
    }

    /**
     * 监听全局事件
     */
    public void addEventListener(String type, CallBackFunction callback) {
        // Null or empty types are ignored.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // A type gets its list on first use; the same callback added twice is invoked twice on
        // each fire.
        List<CallBackFunction> list = mGlobalEvents.get(type);
        if (list == null) {
            list = new ArrayList<>();
            mGlobalEvents.put(type, list);
        }
        list.add(callback);
    }

    /**
     * 删除监听全局事件
     */
    public void removeEventListener(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // Drops every callback registered for the type at once; no single callback can be removed.
        mGlobalEvents.remove(type);
    }

    /**
     * 响应全局事件
     *
     * @param type 全局事件类型
     * @param args 参数
     */
    public void fireGlobalEventCallback(String type, Object args) {
        // Callbacks run in the order they were added, each receiving the same args; a type with no
        // listeners does nothing.
        List<CallBackFunction> list = mGlobalEvents.get(type);
        if (null != list) {
            for (CallBackFunction cb : list) {
                cb.onCallBack(args);
            }
        }
    }

    /**
     * -----------------------------------------------------------------------
     *
     * 生命周期回调
     */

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
        // Cleared after the manager is notified, so later fireGlobalEventCallback calls on this
        // instance find no callbacks.
        mGlobalEvents.clear();
    }


    public boolean onActivityBack() {
        // Reports whether the manager handled the back event.
        return GSModuleManager.INSTANCE.onActivityBack(mInstanceId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GSModuleManager.INSTANCE.onActivityResult(mInstanceId, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GSModuleManager.INSTANCE.onRequestPermissionsResult(mInstanceId, requestCode, permissions, grantResults);
    }
}
