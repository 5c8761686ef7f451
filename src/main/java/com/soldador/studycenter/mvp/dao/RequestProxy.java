/*
 * Reports whether an HTTP proxy is set, reading host and port from JVM system properties on newer
 * API levels, or from the platform proxy settings for the current activity on older ones.
 */
package com.soldador.studycenter.mvp.dao;

import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.solvadex.utils.ActivityCollector;

public class RequestProxy {
    /**
     * 获取手机当前是否有wifi代理
     * @return 是否有wifi代理
     */
    public static boolean isProxy() {
        String proxyAddress;
        int proxyPort;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port becomes -1, and a proxy counts only when the host is non-empty and
            // the port is not -1.
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = Proxy.getHost(ActivityCollector.getInstance().getCurrentActivity());
            proxyPort = Proxy.getPort(ActivityCollector.getInstance().getCurrentActivity());
        }
        return !TextUtils.isEmpty(proxyAddress) && (proxyPort != -1);
    }
}
