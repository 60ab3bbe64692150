package com.renlavex.lvxingyongche;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renlavex.lvxingyongche";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lvxingyongche";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "1.0453";
}
