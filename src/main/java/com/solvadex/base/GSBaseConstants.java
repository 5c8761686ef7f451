/*
 * Holds process-wide static configuration and session values (app id, build type, device info, web
 * resource descriptors, token, user id) that a concrete subclass fills in through init, plus
 * build-type names and network class codes. The fields are plain mutable statics with no
 * synchronization, so any reader sees whatever was last written.
 */
package com.solvadex.base;

import com.solvadex.base.bean.DeviceInfoBean;
import com.solvadex.base.bean.WebResourceInfoBean;

public abstract class GSBaseConstants {
    public static int appId;
    public static String buildType;
    public static WebResourceInfoBean h5InfoBean, rnInfoBean;
    abstract public void init(GSBaseApplication context);
    /*  是否关闭弱密码认证检测*/
    public static boolean isCloseWeakPswCheck;
    public static boolean isSupportProxy;

    public static String applicationId;
    public static DeviceInfoBean deviceInfoBean;
    public static final String BUILDTYPE_DEBUG = "debug";
    public static final String BUILDTYPE_BETA = "beta";
    public static final String BUILDTYPE_RELEASE = "release";
    public static final String BUILDTYPE_DOCKER3 = "docker3";
    public static final String BUILDTYPE_MONKEY = "monkey";

    /**
     * 业务
     */
    // 项目名
    public static String projectName = "temp";

    public static String channel = "aixuexi";
    public static String apiVersion;

    public static boolean isDebug = true;

    public static String Token = "";
    public static String userId = "";
    public static String UserInfo = "";
    private static String pageResult = "";

    public static void setPageResult(String pageResult) {
        GSBaseConstants.pageResult = pageResult;
    }

    /**
     * The page result is a one-shot slot: reading clears it, so set("ok") followed by two reads
     * returns "ok" and then "".
     */
    public static String getPageResult() {
        String pageResult = GSBaseConstants.pageResult;
        GSBaseConstants.pageResult = "";
        return pageResult;
    }

    /**
     * Network class codes: 0 is unknown, 1 is Wi-Fi and 2 to 5 match the generation number; the
     * fields are not final, so they can be reassigned.
     */
    public static final class NET {
        public static int NETWORK_WIFI = 0x0001;
        public static int NETWORK_CLASS_2_G = 0x0002;
        public static int NETWORK_CLASS_3_G = 0x0003;
        public static int NETWORK_CLASS_4_G = 0x0004;
        public static int NETWORK_CLASS_5_G = 0x0005;
        public static int NETWORK_CLASS_UNKNOWN = 0x0000;
    }

}
