package com.velvonex.sdk.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean prelease = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.velvonex.sdk.core";
  public static final String BUILD_TYPE = "release";
  public static final String BASE_URL = "https://api.example/v1/";
  public static final String BASE_TEST_URL = "https://test.api.example/v1/";
  public static final String SDK_VERSION = "9.1.7";
}
