package com.garlavel.privacy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garlavel.privacy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dordevo";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.0.0";
}
