package com.velnevio.a91edu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.velnevio.a91edu";
  public static final String LIBRARY_PACKAGE_NAME = "com.velnevio.a91edu";
  public static final String BUILD_TYPE = "release";
  public static final String BASEURL_LIVE = "https://api3.eduapp.example";
  public static final String BASEURL_LMC = "https://lmc.eduapp.example";
  public static final String BASEURL_IM = "https://im.eduapp.example";
  public static final String BASEURL_WEB = "https://m.eduapp.example";
  public static final String BASEURL_SCC = "https://scc3.eduapp.example";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 199;
  public static final String VERSION_NAME = "2.4.9";
}
