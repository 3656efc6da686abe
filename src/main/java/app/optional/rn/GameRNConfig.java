package app.optional.rn;

import android.app.Application;

import com.bytedance.ttgame.module.rn.manager.RNBundleManager;
import com.facebook.react.GReactPackage;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.shell.MainReactPackage;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

/**
 * The metro-mode host: starts from the common bundle, the downloaded one when it is on disk,
 * else the asset, and reports the instance's JS exceptions to RNBundleManager.
 */
public class GameRNConfig extends ReactNativeHost {

    public GameRNConfig(Application application) {
        super(application);
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        return Arrays.<ReactPackage>asList(new MainReactPackage(), new GReactPackage());
    }

    @Override
    protected String getBundleAssetName() {
        return RnConstants.BUNDLES_DIR + File.separator + RnConstants.COMMON_BUNDLE_NAME;
    }

    /**
     * storageDir/DEFAULT_HOST/common/common.bundle when it exists; null lets the asset be used.
     */
    @Nullable
    @Override
    protected String getJSBundleFile() {
        File file = RnBundleUtil.getModuleBundleFile(RnBundleUtil.COMMON_MODULE);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * Sets RNBundleManager's hasError and errorMsg, which BaseReactActivity.onResume checks.
     */
    @Nullable
    @Override
    protected JSExceptionHandler getJSExceptionHandler() {
        return e -> RNBundleManager.getInstance().rnCrash(e.getMessage() != null ? e.getMessage() : e.toString());
    }
}
