package cn.belmelor.module_auditing;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.belmelor.module_auditing";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final boolean LOG_DEBUG = false;
  public static final boolean USE_CANARY = false;
  public static final boolean IS_BUILD_MODULE = false;
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "2.3.3";
}
