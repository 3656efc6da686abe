package app.optional.rn;

import java.io.File;

/**
 * Bundle paths of a module: the file path relative to the files directory and the asset path.
 */
public class BundlePathUtils {

    private static String sCachedBundlePath;

    /**
     * Once set, this path is the file path of every module.
     */
    public static void setCachedBundlePath(String bundlePath) {
        sCachedBundlePath = bundlePath;
    }

    /**
     * For module "x" without a cached path this gives "bundles/x/x.bundle".
     */
    public static String getBundleFilePath(String moduleName) {
        if (sCachedBundlePath != null && !sCachedBundlePath.isEmpty()) {
            return sCachedBundlePath;
        }
        return RnConstants.BUNDLES_DIR + File.separator + moduleName + File.separator + moduleName + RnConstants.BUNDLE_SUFFIX;
    }

    /**
     * For module "x" this gives the asset "bundles/x.bundle".
     */
    public static String getBundlePath(String moduleName) {
        return RnConstants.BUNDLES_DIR + File.separator + moduleName + RnConstants.BUNDLE_SUFFIX;
    }
}
