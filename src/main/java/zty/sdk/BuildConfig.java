package zty.sdk;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String LIBRARY_PACKAGE_NAME = "zty.sdk";
    public static final String BUILD_TYPE = "debug";

    //SDK内部的版本标识
    public static final String GAME_SDK_VERSION = "4.3.3";

}
