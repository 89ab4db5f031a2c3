package com.telmetec.candykey;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.telmetec.candykey";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "Xiaomi";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "1.0.0";

  public static final String CHANNEL = "xiaomi";
}
