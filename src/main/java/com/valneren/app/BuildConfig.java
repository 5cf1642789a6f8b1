package com.valneren.app;

/**
 * Compile-time app configuration.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pastor_bible.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 26;
  public static final String VERSION_NAME = "2.0";
  public static final String AI_GATEWAY_BASE_URL = "https://gateway.example:8443";
  public static final String APP_UPDATE_MANIFEST_URL = "https://gateway.example:8443/v1/mobile/update-manifest/android";
  public static final String APP_UPDATE_CHANNEL_URL = "https://t.me/example_channel";
}
