package com.brararel;

import soldador.com.learn.BuildConfig;

/**
 * Base addresses of the student servers. Not final: a debug build or a test points them elsewhere.
 */
public class GSAPI {
    /** The student app's own API. */
    public static String BASE_URL = BuildConfig.BASEURL_STUDENT;
    /** The open API gateway the feature SDKs call. */
    public static String SDK_BASE_URL = "https://openapi.learning.example/xsd/";
    public static String SDK_AXX_BASE_URL = "https://openapi.learning.example/";
    public static String SIGAO_BASE_URL = "https://api.sigao.example/";
}
