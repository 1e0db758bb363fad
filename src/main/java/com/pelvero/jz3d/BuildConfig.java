package com.pelvero.jz3d;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.indie.ys.google.en";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jh_en_google2";
  public static final int VERSION_CODE = 700;
  public static final String VERSION_NAME = "7.0.0";
}
