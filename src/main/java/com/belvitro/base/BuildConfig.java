package com.belvitro.base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.belvitro.base";
  public static final String BUILD_TYPE = "release";
  // Field from build type: release
  public static final boolean IS_LOG = true;
  // Field from build type: release
  public static final String URL_COMMON = "https://api.common-service.example/box-server/";
  // Field from build type: release
  public static final String URL_UPLOAD = "https://api-upload.example/gateway/attach/api/v1/upload/";
  // Field from build type: release
  public static final String URL_ACCOUNT = "https://www.account-service.example/gateway/user/api/v1/";
  // Field from default config.
  public static final int VERSION_CODE = 1;
  // Field from default config.
  public static final String VERSION_NAME = "1.1.0";
}
