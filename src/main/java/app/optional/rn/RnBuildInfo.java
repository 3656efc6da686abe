/*
 * Compile-time build settings; VERSION_NAME is also the version RnGeckoManager sends when it
 * builds its downloader.
 */
package app.optional.rn;

public final class RnBuildInfo {

    public static final boolean DEBUG = false;
    public static final String MODULE_IMPL_PACKAGE = "com.bytedance.ttgame.module.rn.impl";
    public static final String BUILD_CHANNEL = "release";
    public static final String I18N_FLAVOR = "i18n";
    public static final int BUILD_CODE = 1;
    public static final String VERSION_NAME = "2.5.0-alpha7";
    public static final String SDK_VERSION = "2.5.0-alpha7";
}
