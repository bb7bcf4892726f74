package com.lanvevio.base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvevio.base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from product flavor: default
  public static final String ADVIEW_ID = "YOUR_ADVIEW_ID";
  public static final String DRAgent = "YOUR_DRAGENT_ID";
  public static final String PlatformConfig_Mobile_Appid = "YOUR_CMCC_APP_ID";
  public static final String PlatformConfig_Mobile_Appkey = "YOUR_CMCC_APP_KEY";
  public static final String SwoAppId = "YOUR_SWO_APP_ID";
  public static final String SwoCategory = "3701";
  public static final String SwoSpaceId = "YOUR_SWO_SPACE_ID";
  public static final String WXAPIFactory_WXAPI = "YOUR_WECHAT_APP_ID";
}
