/*
 * Sets up one shared GeckoClient that downloads the listed packages into the bundles directory.
 * init picks the update host and app id from the build flavor and server region, builds the client
 * with the access key, version and device id, and starts a sync. getDownloader returns that
 * client, or null until a build succeeds.
 */
package app.optional.rn;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.common.applog.TeaAgent;

import app.main.GeckoClient;
import app.main.GeckoPackage;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class RnGeckoManager {

    private static RnGeckoManager instance;
    /**
     * Static, so a later successful init replaces the client for every caller of getDownloader.
     */
    private static GeckoClient downloader;

    private RnGeckoManager() {
    }

    public static RnGeckoManager getInstance() {
        if (null == instance) {
            // Double-checked locking creates the single instance only once, even when several
            // threads call at the same time.
            synchronized (RnGeckoManager.class) {
                if (null == instance) {
                    instance = new RnGeckoManager();
                }
            }
        }
        return instance;
    }

    public GeckoClient getDownloader() {
        return downloader;
    }

    public void init(final List<String> packages) {
        // With no SDK config or an empty package list nothing is built, and the downloader keeps
        // its earlier value.
        if (SdkCoreData.getInstance().getConfig() == null || packages.size() < 1) {
            return;
        }

        String accessKey = GeckoConfig.getAccessKey();
        String version = getGeckoVersion();
        String deviceId = TeaAgent.getServerDeviceId();
        String rootDir = GeckoConfig.getBundlesDir();
        String geckoHost = "update.primary.example";
        int appId = 10123;

        // For non-CN flavors, region 20 and region 10 each pick their own host and both use app id
        // 34; any other region keeps the defaults.
        if (!FlavorUtilKt.isCnFlavor()) {
            SdkConfig config = SdkCoreData.getInstance().getConfig();
            if (config != null) {
                if (config.serverRegion == 20) {
                    geckoHost = "update-east.overseas.example";
                    appId = 34;
                } else if (config.serverRegion == 10) {
                    geckoHost = "update-south.overseas.example";
                    appId = 34;
                }
            }
        }
        if (SdkCoreData.getInstance().getConfig().mIsDebug) {
            // 内测环境
            GeckoClient.debug();
        }
        // If build throws, downloader keeps its earlier value; if sync throws, the newly built
        // client is still kept.
        try {
            GeckoClient.Builder builder = GeckoClient.builder(SdkCoreData.appContext, accessKey, version, deviceId, rootDir, "gsdk_gecko", appId)
                    .setListener(new GeckoListener()).setHost(geckoHost).setConnectTimeout(60L, TimeUnit.SECONDS)
                    .setReadTimeout(60L, TimeUnit.SECONDS);
            for (int i = 0; i < packages.size(); i++) {
                builder.addPackage(new GeckoPackage(packages.get(i)));
            }
            downloader = builder.build();
            downloader.sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getGeckoVersion() {
        if (FlavorUtilKt.isCnFlavor()) {
            return RnBuildInfo.VERSION_NAME;
        }
        return RnBuildInfo.VERSION_NAME;
    }
}
