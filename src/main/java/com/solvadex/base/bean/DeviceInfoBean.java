/*
 * Serializable holder of device and app facts (screen size, density, font scale, ids, OS and app
 * versions, location) with plain getters and setters, plus version helpers. getAppVersionNoHasTime
 * drops the fourth dotted part of a non-release app version. isLargeVersion compares a given
 * version with the app's own, either as an integer version code or as a dotted name packed into
 * one number by parseVersion.
 */
package com.solvadex.base.bean;

import android.text.TextUtils;

import com.solvadex.InitBaseLib;
import com.solvadex.base.log.LogUtil;
import com.solvadex.utils.LOGGER;

import java.io.Serializable;

public class DeviceInfoBean implements Serializable {
    private int screenHeight;
    private int screenWidth;
    private String appVersion;
    private float density;
    /**
     * Defaults to 1, meaning unscaled text until a value is set.
     */
    private float fontScale = 1f;
    private String deviceId;
    private String deviceType;
    private String systemType;
    private int systemVersion;
    private int appVersionCode;
    private float scaledDensity;
    /**
     * Location stays 0.0, 0.0 until set.
     */
    private double Longitude = 0.0, Latitude = 0.0;

    public float getFontScale() {
        return fontScale;
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public float getScaledDensity() {
        return scaledDensity;
    }

    public void setScaledDensity(float scaledDensity) {
        this.scaledDensity = scaledDensity;
    }

    /**
     * @return the longitude
     */
    public double getLongitude() {
        return Longitude;
    }

    /**
     * @param longitude the longitude to set
     */
    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    /**
     * @return the latitude
     */
    public double getLatitude() {
        return Latitude;
    }

    /**
     * @param latitude the latitude to set
     */
    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    /**
     * @return the appVersion
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 版本号是1.1.1.20190218105505   时间被过滤掉
     */
    public String getAppVersionNoHasTime() {
        // Release builds return the version unchanged.
        if (InitBaseLib.getInstance().getConfigManager().isRelease()) {
            LogUtil.i("getAppVersionNoHasTime:1appVersion" + appVersion);
            return appVersion;
        }
        try {
            String[] split = appVersion.split("\\.");
            //截取数组下标为3  的字符串
            if (split != null && split.length == 4) {
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < split.length - 1; i++) {
                    if (i == 2) stringBuffer.append(split[i]);
                    else stringBuffer.append(split[i] + ".");
                }
                return stringBuffer.toString();
            }
        } catch (Exception exception) {
            LogUtil.i("getAppVersionNoHasTime:1appVersion" + exception.toString());
        }
        return appVersion;
    }

    /**
     * @param appVersion the appVersion to set
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * @return the appVersionCode
     */
    public int getAppVersionCode() {
        return appVersionCode;
    }

    /**
     * @param appVersionCode the appVersionCode to set
     */
    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    /**
     * @return the deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * @param deviceId the deviceId to set
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * @return the deviceType
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * @param deviceType the deviceType to set
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * @return the systemType
     */
    public String getSystemType() {
        return systemType;
    }

    /**
     * @param systemType the systemType to set
     */
    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    /**
     * @return the systemVersion
     */
    public int getSystemVersion() {
        return systemVersion;
    }

    /**
     * @param systemVersion the systemVersion to set
     */
    public void setSystemVersion(int systemVersion) {
        this.systemVersion = systemVersion;
    }

    public boolean isLargeVersion(String versionParams) {
        // A plain integer above zero is taken as a version code and compared with appVersionCode.
        // Anything else (a dotted name, zero, a negative or unparsable value) goes to parseVersion
        // on both sides. The result is true only when the given version is strictly newer: "120"
        // against code 118 gives true, and "2.1.0" against "2.0.9" gives 2001000 > 2000009, so
        // true.
        int newVersionCode = -1;
        try {
            newVersionCode = Integer.parseInt(versionParams);
        } catch (Exception e) {
            LOGGER.log("context", e);
        }
        if (newVersionCode > 0) {
            return !(newVersionCode <= getAppVersionCode());
        } else {
            int paramsVersion = parseVersion(versionParams);
            int currentVersion = parseVersion(getAppVersion());
            return !(paramsVersion <= currentVersion);
        }
    }

    /**
     * Packs major.minor.patch as major*1000000 + minor*1000 + patch, e.g. 3.12.5 gives 3012005.
     * Parts beyond the third are ignored, and empty or null gives 0. Ordering holds only while
     * minor and patch stay below 1000.
     */
    private int parseVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return 0;
        }
        String divide = "\\.";
        String[] versions = version.split(divide);
        int parseVersion = 0;
        try {
            if (versions.length > 2) {
                // Parts are added from the last one back, so a non-numeric part stops parsing and
                // keeps only the parts after it: 1.x.5 gives 5.
                parseVersion += Integer.parseInt(versions[2]);
            }
            if (versions.length > 1) {
                parseVersion += Integer.parseInt(versions[1]) * 1000;
            }
            if (versions.length > 0) {
                parseVersion += Integer.parseInt(versions[0]) * 1000000;
            }
        } catch (Exception e) {
            LOGGER.log("context", e);
        }

        return parseVersion;
    }

}
