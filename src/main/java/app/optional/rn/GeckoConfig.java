package app.optional.rn;

import android.content.Context;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.io.File;

/**
 * Settings of the package update client.
 */
public class GeckoConfig {

    private static final String ACCESS_KEY = "gsdk_rn";

    public static String getAccessKey() {
        return ACCESS_KEY;
    }

    /**
     * "<files dir>/bundles" of the SDK's app context; null while the SDK has no context.
     */
    public static String getBundlesDir() {
        Context context = SdkCoreData.getInstance().getAppContext();
        if (context == null) {
            return null;
        }
        return context.getFilesDir() + File.separator + RnConstants.BUNDLES_DIR;
    }
}
