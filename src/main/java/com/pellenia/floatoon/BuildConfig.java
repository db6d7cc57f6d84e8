package com.pellenia.floatoon;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pellenia.floatoon";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 83;
  public static final String VERSION_NAME = "6.1";
  public static final boolean IS_ADMIN = false;
  public static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
  public static final String REWARDED_AD_UNIT_ID = "ca-app-pub-0000000000000000/1111111111";
}
