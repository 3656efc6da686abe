/*
 * Thin wrappers that load a JS bundle into a CatalystInstance, either from app assets or from a
 * file, and do nothing when the instance is null.
 */
package com.facebook.zentarex.bridge;

import android.content.Context;

import com.facebook.react.bridge.CatalystInstance;

public class BridgeUtil {
    public static void loadScriptFromAsset(Context applicationContext, CatalystInstance catalystInstance, String jsBundleAssetPath, boolean loadSynchronously) {
        String url = "assets://";
        if (!jsBundleAssetPath.startsWith(url)) {
            jsBundleAssetPath = url + jsBundleAssetPath;
        }
        if (catalystInstance != null) {
            catalystInstance.loadScriptFromAssets(applicationContext.getAssets(), jsBundleAssetPath, loadSynchronously);
        }
    }

    public static void loadScriptFromFile(String jsBundleFile, CatalystInstance catalystInstance, String sourceURL, boolean loadSynchronously) {
        if (catalystInstance != null) {
            catalystInstance.loadScriptFromFile(jsBundleFile, sourceURL, loadSynchronously);
        }
    }
}
