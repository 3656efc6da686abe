/** Stand-in for React Native's CatalystInstance: no JavaScript runs; a script is read as text and its source URL recorded. */
package com.facebook.react.bridge;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.annotation.Nullable;

public class CatalystInstance {
    private static final String TAG = "CatalystInstance";
    private static final String ASSETS_PREFIX = "assets://";

    private final List<NativeModule> mNativeModules;
    private final @Nullable JSExceptionHandler mJSExceptionHandler;
    private volatile @Nullable String mSourceURL;

    public CatalystInstance(List<NativeModule> nativeModules, @Nullable JSExceptionHandler jsExceptionHandler) {
        mNativeModules = nativeModules;
        mJSExceptionHandler = jsExceptionHandler;
    }

    /**
     * loadSynchronously is ignored, and the script is read on the calling thread with its text
     * discarded; React Native hands the script to the JS engine instead.
     */
    public void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {
        String path = assetURL.startsWith(ASSETS_PREFIX) ? assetURL.substring(ASSETS_PREFIX.length()) : assetURL;
        String sourceURL = ASSETS_PREFIX + path;
        try {
            readFully(assetManager.open(path));
            mSourceURL = sourceURL;
        } catch (IOException e) {
            reportError(sourceURL, e);
        }
    }

    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        try {
            readFully(new FileInputStream(fileName));
            mSourceURL = sourceURL;
        } catch (IOException e) {
            reportError(sourceURL, e);
        }
    }

    public @Nullable String getSourceURL() {
        return mSourceURL;
    }

    public @Nullable <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : mNativeModules) {
            if (nativeModuleInterface.isInstance(module)) {
                return nativeModuleInterface.cast(module);
            }
        }
        return null;
    }

    private static String readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private void reportError(String sourceURL, IOException cause) {
        IOException e = new IOException("Could not load script " + sourceURL, cause);
        if (mJSExceptionHandler != null) {
            mJSExceptionHandler.handleException(e);
        } else {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
