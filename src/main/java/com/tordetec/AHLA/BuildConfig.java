package com.tordetec.AHLA;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.tordetec.AHLA";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "appLive";
    public static final int VERSION_CODE = 11;
    public static final String VERSION_NAME = "5.5";
}
