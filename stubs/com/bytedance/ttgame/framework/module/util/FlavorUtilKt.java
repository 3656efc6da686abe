/** Stand-in for the host game SDK's flavor helper: the host's flavor comes from the System property gsdk.flavor. */
package com.bytedance.ttgame.framework.module.util;

public class FlavorUtilKt {
    public static boolean isCnFlavor() {
        return "cn".equals(System.getProperty("gsdk.flavor"));
    }
}
