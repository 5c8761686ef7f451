package com.callerex.gsl.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.callerex.gsl.common";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME. For the application id, use the value specified in the [App project] build.gradle file, or use "BuildConfig.APPLICATION_ID" if retrieving values from the [App project] namespace is required.
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.callerex.gsl.common";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_TYPE = "12";
  public static final String SDK_VERSION = "1.1.1";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "1.1.1.3";
}
