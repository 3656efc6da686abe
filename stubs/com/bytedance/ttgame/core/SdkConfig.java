/** Stand-in for the host game SDK's config: the values the host fills in before it starts its modules. */
package com.bytedance.ttgame.core;

public class SdkConfig {
    public String appId;
    public int serverRegion;
    public boolean mIsDebug;
    public RnConfig rnConfig;

    public static class RnConfig {
        public int bundleMode;
        public String moduleName;
    }
}
