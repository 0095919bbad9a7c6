package com.torrorio.Metaworld;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torrorio.Metaworld";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 138;
  public static final String VERSION_NAME = "1.3.8";
  public static final String OAK = "YOUR_OAK_KEY";
  public static final String UTSVersion = "39463244363535";
}
