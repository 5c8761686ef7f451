/*
 * Holds shared static state for the web screens: cache paths built from the preload directory, and
 * JavaScript callbacks that screens pick up once.
 */
package com.soldador.weex;

import com.soldador.weex.preload.FileManagerUtils;
import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * DESC：Weex常量类
 */
public class WeexConstants {

    public static final String defaultDownloadDir = FileManagerUtils.getH5PreloadCacheDir();
    public static final String backgroundCachePath = defaultDownloadDir + "bgres";
    public static CallBackFunction jsCallback;         // H5的jsCallback 只能被调用一次 调用过后需刷新赋值

    /**
     * Hands the stored callback out once by returning it and setting the field to null, so a
     * second call returns null.
     */
    public static CallBackFunction getJsCallback() {
        CallBackFunction callBackFunction = jsCallback;
        jsCallback = null;
        return callBackFunction;
    }

    public static CallBackFunction mJsCallBack; //weex的callback
}
