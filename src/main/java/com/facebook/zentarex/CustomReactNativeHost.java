/*
 * A React Native host configured by script type, bundle mode and module name. It decides whether
 * developer support is on, where the JS bundle comes from, and which native packages are
 * registered. mBundleMode is static, so all instances share it, and the last constructor call or
 * setBundleMode call sets it for every host.
 */
package com.facebook.zentarex;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import app.optional.rn.BundlePathUtils;
import app.optional.rn.AuthReactPackage;
import app.optional.rn.RouteReactPackage;
import app.optional.rn.DefaultViewPackage;
import app.optional.rn.CustomReactPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class CustomReactNativeHost extends ReactNativeHost {
    public enum ScriptType {
        ASSET, FILE, DEBUG
    }

    public enum BundleMode {
        COMPLETE, METRO
    }

    private ScriptType mScriptType;
    private List<ReactPackage> mCustomPackages;
    private static BundleMode mBundleMode;
    private String mModuleName;

    /**
     * Shared by every host and returned as-is by getPackages when no custom packages are given, so
     * changing the returned list changes it for all hosts.
     */
    private static List<ReactPackage> defaultPackageList = new ArrayList<ReactPackage>() {
        {
            add(new MainReactPackage());
            add(new CustomReactPackage());
            add(new DefaultViewPackage());
            add(new AuthReactPackage());
            add(new RouteReactPackage());
        }
    };

    public CustomReactNativeHost( Application application, ScriptType scriptType, List<ReactPackage> customPackages, BundleMode bundleMode, String moduleName) {
        super(application);
        mScriptType = scriptType;
        mCustomPackages = customPackages;
        mBundleMode = bundleMode;
        mModuleName = moduleName;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // Developer support is on only for DEBUG, which is why loadScript skips loading in that
        // mode.
        return mScriptType.equals(ScriptType.DEBUG);
    }

    @Nullable
    protected String getBundleAssetName() {
        if (mScriptType.equals(ScriptType.DEBUG)) return "bundles/debug.bundle";
        // In METRO mode every module uses the shared "bundles/common.bundle"; in COMPLETE mode the
        // module's own asset path comes from BundlePathUtils.
        return BundleMode.METRO.equals(mBundleMode) ? "bundles/common.bundle": BundlePathUtils.getBundlePath(mModuleName);
    }

    @Nullable
    protected String getJSBundleFile() {
        if (ScriptType.FILE.equals(mScriptType)) {
            // Only FILE bundles resolve to an absolute path under the app's files dir, either the
            // common bundle or the module's file; other types defer to the base class.
            return BundleMode.METRO.equals(mBundleMode) ? getApplication().getFilesDir() + File.separator + "bundles/common/common.bundle" : getApplication().getFilesDir() + File.separator + BundlePathUtils.getBundleFilePath(mModuleName);
        }
        return super.getJSBundleFile();
    }

    protected List<ReactPackage> getPackages() {
        // A null or empty custom list gives just the defaults; otherwise a new list holds the
        // defaults first, then the custom packages.
        if (mCustomPackages != null && !mCustomPackages.isEmpty()) {
            List<ReactPackage> packages = new ArrayList<ReactPackage>();
            packages.addAll(defaultPackageList);
            packages.addAll(mCustomPackages);
            return packages;
        }
        return defaultPackageList;
    }

    protected String getJSMainModuleName() {
        // Entry module name asked of the development server when developer support is on.
        return "debug";
    }

    public ScriptType getScriptType() {
        return mScriptType;
    }

    public static BundleMode getBundleMode() {
        return mBundleMode;
    }

    public static void setBundleMode(BundleMode bundleMode) {
        if (mBundleMode != bundleMode) {
            mBundleMode = bundleMode;
        }
    }
}
