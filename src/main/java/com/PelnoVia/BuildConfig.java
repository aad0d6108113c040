package com.PelnoVia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.PelnoVia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hykb";
  public static final String VERSION_NAME = "1.0";

  public static final int VERSION_CODE = 1;
  public static final String CLIENT_ID = "YOUR_CLIENT_ID";
  public static final int CLIENT_ID_INT = 32615;
  public static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
  public static final String UMENG_APPSECRET = "YOUR_UMENG_APPSECRET";
  public static final String XIAOMI_APPID = "YOUR_XIAOMI_APPID";
  public static final String XIAOMI_APPKEY = "YOUR_XIAOMI_APPKEY";
  public static final String OPPO_APPKEY = null;
  public static final String OPPO_APPSECRET = null;

  public static final boolean USE_SURVEY = true;
}
