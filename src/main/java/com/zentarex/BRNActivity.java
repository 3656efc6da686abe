/*
 * Supplies the component name and script path from the inherited mRnModuleInfo, returning null for
 * both when it is absent. The script source type comes from the shared host held by RnHostManager.
 */
package com.zentarex;

import com.facebook.zentarex.AsyncReactActivity;
import com.facebook.zentarex.CustomReactNativeHost;

import app.optional.rn.RnHostManager;

import javax.annotation.Nullable;

public class BRNActivity extends AsyncReactActivity {
    @Override
    @Nullable
    public String getMainComponentName() {
        return mRnModuleInfo == null ? null : mRnModuleInfo.getMainComponentName();
    }

    @Override
    public String getScriptPath() {
        return mRnModuleInfo == null ? null : mRnModuleInfo.getScriptPath();
    }

    @Override
    public CustomReactNativeHost.ScriptType getScriptPathType() {
        return RnHostManager.getHost().getScriptType();
    }
}
