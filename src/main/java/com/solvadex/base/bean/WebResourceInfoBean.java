/*
 * Serializable descriptor of a downloadable web resource package: platform type, archive url,
 * version, description, time and force-update flag. getResourceVersion packs a dotted version as
 * major*1000000 + minor*1000 + patch, e.g. 2.4.10 gives 2004010. An empty version gives 0, and a
 * non-numeric part ends parsing with the sum of the parts after it. isForceUpdate is true only
 * when the flag is exactly 1.
 */
package com.solvadex.base.bean;

import android.text.TextUtils;

import com.solvadex.utils.LOGGER;

import java.io.Serializable;

public class WebResourceInfoBean implements Serializable {
    private static final long serialVersionUID = 111211L;

    /**
     * platformType : 1
     * url : dist-200817-3245.zip
     * version : 3245
     * describe : 描述x
     * time : 2020-01-01T20:00:00.000
     */

    public int platformType;
    public String url;
    public String version;
    public String describe;
    public String time;
    public int isForceUpdate;//是否强制更新 0:不强制，1:强制

    public int getResourceVersion() {

        if (TextUtils.isEmpty(version)) {
            return 0;
        }
        int finalResourceVersion = 0;
        try {
            String divide = "\\.";
            String[] versionParts = version.split(divide);
            if (versionParts.length > 2) {
                finalResourceVersion += Integer.parseInt(versionParts[2]);
            }
            if (versionParts.length > 1) {
                finalResourceVersion += Integer.parseInt(versionParts[1]) * 1000;
            }
            if (versionParts.length > 0) {
                finalResourceVersion += Integer.parseInt(versionParts[0]) * 1000000;
            }
        } catch (Exception e) {
            LOGGER.log("context", e);
            return finalResourceVersion;
        }

        return finalResourceVersion;

    }

    public boolean isForceUpdate() {
        return isForceUpdate == 1;
    }
}
