/*
 * Shared keys and names used to load script bundles, plus a few mutable static settings that other
 * code may change at run time.
 */
package app.optional.rn;

public class RnConstants {
    public static final String RN_VERSION_KEY = "rn.version";

    public enum BundleSource {
        ASSET, FILE
    }

    public static final String COMMON_BUNDLE_NAME = "common.bundle";
    public static final String BUNDLE_SUFFIX = ".bundle";
    public static final String DEFAULT_BUNDLE_NAME = "index";
    public static final String MODULE_NAME_KEY = "rctModuleName";
    public static final String MODULE_PARAMS_KEY = "rctModuleParams";
    public static final String MODULE_KEY = "rctModule";
    public static final String FALLBACK_URL_KEY = "fallbackurl";
    public static final String DEGRADE_KEY = "degrade";
    public static final String ORIENTATION_KEY = "screenOrientation";
    /**
     * Computed from GeckoConfig's access key once, when this class is first initialized.
     */
    public static final String DEFAULT_HOST = GeckoConfig.getAccessKey();
    public static final String DEBUG_BUNDLES_KEY = "debugBundles";
    public static boolean debugEnabled = true;
    public static final String BUNDLES_DIR = "bundles";
    public static final String RN_BUNDLE_ZIP_NAME = "rn_bundle.zip";

    /**
     * Starts as GeckoConfig's bundles directory, the same root RnGeckoManager hands to its
     * downloader, but it can be reassigned later.
     */
    public static String storageDir = GeckoConfig.getBundlesDir();
    public static int bundleMode = 0;

    public static String moduleName = null;
}
