package app.optional.rn;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.bytedance.ttgame.module.rn.api.BundlePullApi;
import com.bytedance.ttgame.module.rn.manager.RNBundleManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import timber.log.Timber;

/**
 * Checks and file work around the bundles on disk: storageDir/DEFAULT_HOST/module/module.bundle.
 */
public class RnBundleUtil {
    private static final String TAG = "gsdk_RnBundleUtil";
    static final String COMMON_MODULE = "common";

    /**
     * React Native needs API 16 (Jelly Bean) or later.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * True once RNBundleManager holds a host, in either mode.
     */
    public static boolean isAvailable() {
        return RNBundleManager.getInstance().getReactNativeHost() != null;
    }

    /**
     * Invalid JSON gives null.
     */
    public static Bundle parseParams(String json) {
        return JsonBundleParser.parseToBundle(json);
    }

    public static boolean isBundleReady(String module) {
        return getModuleBundleFile(module).exists();
    }

    /**
     * Unzips the asset into dir, creating the folders it needs. Failures are only logged, and the
     * entries written before the failure stay.
     */
    public static void copyAssetBundle(Context context, String assetName, String dir) {
        if (context == null || dir == null) {
            Timber.tag(TAG).e("copy " + assetName + ": no context or no target dir");
            return;
        }
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(assetName))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    int count;
                    while ((count = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
        } catch (IOException e) {
            Timber.tag(TAG).e(e, "copy " + assetName + " to " + dir + " failed");
        }
    }

    /**
     * Records the common bundle's folder in geckoBundles when its bundle file is on disk, as a
     * downloaded channel would be.
     */
    public static void prepareCommonBundle() {
        File commonBundle = getModuleBundleFile(COMMON_MODULE);
        if (commonBundle.exists()) {
            BundlePullApi.geckoBundles.put(COMMON_MODULE, commonBundle.getParentFile().getAbsolutePath());
        }
    }

    static File getModuleBundleFile(String module) {
        return new File(RnConstants.storageDir + File.separator + RnConstants.DEFAULT_HOST
                + File.separator + module + File.separator + module + RnConstants.BUNDLE_SUFFIX);
    }
}
