/*
 * Answers host queries with fixed values, except the server region, which comes from the SDK
 * config.
 */
package app.optional.rn;

import android.app.Activity;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

public class HostEnvironment {

    public static boolean isSupported(Activity activity) {
        return false;
    }

    public static String getHostName() {
        return "";
    }

    public static int getServerRegion() {
        if (SdkCoreData.getInstance().getConfig() != null) {
            return SdkCoreData.getInstance().getConfig().serverRegion;
        }
        // Fallback region used while the SDK config is null.
        return 10;
    }
}
