package com.solvadex.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.solvadex.base.GSBaseConstants;
import com.solvadex.utils.net.NetworkUtil;

import java.util.Locale;

/**
 * 设备信息（型号、系统版本、品牌、语言、网络、位置）。
 */
public class AppInfo {

    private AppInfo() {
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceOS() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage();
    }

    public static String getDeviceNetWorkStatus(Context context) {
        return NetworkUtil.getNetWorkStatus(context);
    }

    /**
     * 有定位权限时把最近一次的位置写入 GSBaseConstants.deviceInfoBean，没有则不变。
     */
    public static void getLocation(Context context) {
        if (GSBaseConstants.deviceInfoBean == null
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                GSBaseConstants.deviceInfoBean.setLatitude(location.getLatitude());
                GSBaseConstants.deviceInfoBean.setLongitude(location.getLongitude());
                return;
            }
        }
    }
}
