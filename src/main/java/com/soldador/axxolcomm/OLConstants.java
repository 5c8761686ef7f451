/*
 * Holds static settings for online live code: a log tag, a source label, and a login route path
 * whose default can be replaced at runtime.
 */
package com.soldador.axxolcomm;

/**
 * 常量定义
 */
public class OLConstants {


    //在线直播相关常量定义
    public static String TAG = "olConstants";//Log 打印统一的TAG

    public static String fromBeixiao    = "beixiao";

    private static String loginRouterUrl = "/login/login_service";                        //在线直播登录页面标识






    public static void setLoginRouterServerUrl(String serverUrl) {
        loginRouterUrl   = serverUrl;
    }


    public static String getLoginRouterUrl() {
        return loginRouterUrl;
    }

}
