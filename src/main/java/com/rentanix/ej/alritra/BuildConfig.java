package com.rentanix.ej.alritra;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.rentanix.ej.alritra";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hykbNormal";
  public static final int VERSION_CODE = 45;
  public static final String VERSION_NAME = "0.41.10.2";
  public static final String APK_NAME = "hykb";
  public static final String FLAVOR_channel = "hykb";
  public static final String FLAVOR_bundleMode = "normal";
}
