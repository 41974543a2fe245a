package com.yy.yylivekit;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.yy.yylivekit";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2239;
  public static final String VERSION_NAME = "1.11.2_vv-SNAPSHOT";
  // Fields from build type: debug
  public static final String CompileType = "1";
  public static final String MOCK_YY_VERSION = "1.11.2_vv-SNAPSHOT";
}
