package com.zalvefen.faner.hygienekey;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zalvefen.faner.hygienekey";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.3.23";
  public static final int VERSION_CODE = 260339135;
  // Field from release build type
  public static final boolean API_DEBUG = false;
}
