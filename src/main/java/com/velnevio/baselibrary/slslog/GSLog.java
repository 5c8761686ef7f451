/*
 * SLS Log subclass whose constructor prefills common fields. These are the build fingerprint, a
 * fixed product tag, creation time, manufacturer_model, OS release, network type and screen size
 * in pixels. The putContent overloads return this so calls can be chained. The single-key versions
 * drop null or empty keys and store null values as "".
 */
package com.velnevio.baselibrary.slslog;

import android.os.Build;

import com.aliyun.sls.android.sdk.model.Log;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;

import java.util.Map;

public class GSLog extends Log {

    public static final String STROE_PAGE = "store_page";
    public static final String STORE_CLICK = "store_click";
    public static final String STORE_LIVE = "store_live";


    public GSLog() {
        GetContent().put("u2", Build.FINGERPRINT);
        GetContent().put("pd", "axxol-live");
        // Records construction time in milliseconds as a string, not the time the log is sent.
        GetContent().put("et", System.currentTimeMillis() + "");
        //app_version 设备信息
        GetContent().put("app_device", Build.MANUFACTURER + "_" + Build.MODEL);
        GetContent().put("app_ver", Build.VERSION.RELEASE);
        GetContent().put("net_type", getNetType());
        //屏幕宽高
        GetContent().put("w", Utils.getApp().getResources().getDisplayMetrics().widthPixels + "");
        GetContent().put("h", Utils.getApp().getResources().getDisplayMetrics().heightPixels + "");
    }

    public static String getNetType() {
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        // Any network type not listed below returns "unknown".
        switch (type) {
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_ETHERNET:
                return "以太网";
            case NETWORK_2G:
                return "2G";
            case NETWORK_3G:
                return "3G";
            case NETWORK_4G:
                return "4G";
            default:
                return "unknown";
        }
    }




    @Override
    public void PutContent(String key, String value) {
        // For example, key "uid" with a null value stores "uid" -> "", so a key that is set never
        // maps to null.
        if (key == null || key.isEmpty()) return;
        if (value == null) GetContent().put(key, "");
        else GetContent().put(key, value);
    }

    public GSLog putContent(String key, String value) {
        if (key == null || key.isEmpty()) return this;
        if (value == null) GetContent().put(key, "");
        else GetContent().put(key, value);
        return this;
    }
    /**
     * Copies every entry and replaces existing keys. Unlike the single-key version, it does not
     * filter out null keys or values.
     */
    public GSLog putContent(Map<String, ?> map) {
        if (map == null || map.size()<=0) return this;
        GetContent().putAll(map);
        return this;
    }

    @Override
    public Map<String, Object> GetContent() {
        return super.GetContent();
    }
}
