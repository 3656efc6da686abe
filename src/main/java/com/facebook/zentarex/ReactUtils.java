/*
 * Returns the source URL of a CatalystInstance, which may be null as annotated.
 */
package com.facebook.zentarex;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.CatalystInstance;

public class ReactUtils {
    @Nullable
    public static String getSourceUrl(CatalystInstance catalystInstance) {
        return catalystInstance.getSourceURL();
    }
}
