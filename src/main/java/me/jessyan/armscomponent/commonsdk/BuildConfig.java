package me.jessyan.armscomponent.commonsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "me.jessyan.armscomponent.commonsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "2.3.3";
  // Field from build type: release
  public static final String API_HOST = "service.example/";
  public static final boolean LOG_DEBUG = false;
  public static final boolean USE_CANARY = false;
}
