package com.solvivel.user;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.solvivel.user";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "solvivel_XiaoMi";
  public static final int VERSION_CODE = 33;
  public static final String VERSION_NAME = "1.9.0";
  public static final boolean LOG_DEBUG = false;
}
