package com.welneza.art;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.beautiful.wallpapers.best.hdwallpapers.nature.backgrounds.beach";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1130;
  public static final String VERSION_NAME = "6.1.1";
}
