package com.callerex.gsl.gslsaascore;

/**
 * 接入方配置
 */
public class Config {
    /** 接入域名 */
    public static String baseHost = "";
}
