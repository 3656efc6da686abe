/*
 * Tests that BRNActivity loads its module's page script from an asset or from a file, according to
 * the script type the host was set up with. It tells which one by reading the source URL of the
 * running React instance.
 */
package com.bytedance.ttgame.module.rn;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ScriptLoadUtil;
import com.facebook.zentarex.CustomReactNativeHost.BundleMode;
import com.facebook.zentarex.CustomReactNativeHost.ScriptType;
import com.zentarex.BRNActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import app.optional.rn.RnHostManager;

import static org.junit.Assert.assertEquals;

public class BRNActivityTest extends RnTestCase {

    /** The host starts from the common bundle, so the source URL tells which page script the activity loaded. */
    private String pageScript(ScriptType type) throws Exception {
        RnHostManager.init(app, Collections.emptyList(), type, BundleMode.COMPLETE, "common");
        Bundle module = new Bundle();
        module.putString("moduleName", "home");
        launch(new Intent(app, BRNActivity.class).putExtra("rctModuleName", module));
        // The catalyst instance stays null until the host's React context exists, so the test
        // waits for it.
        runUntil(() -> ScriptLoadUtil.getCatalystInstance(RnHostManager.getHost()) != null);
        return ScriptLoadUtil.getCatalystInstance(RnHostManager.getHost()).getSourceURL();
    }

    @Test
    public void loadsPageFromAsset() throws Exception {
        assertEquals("assets://bundles/home.bundle", pageScript(ScriptType.ASSET));
    }

    @Test
    public void loadsPageFromFile() throws Exception {
        // With ScriptType.FILE, the page of module home is expected at bundles/home/home.bundle
        // under the app's files directory.
        File file = new File(app.getFilesDir(), "bundles/home/home.bundle");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "// home".getBytes());
        assertEquals(file.getAbsolutePath(), pageScript(ScriptType.FILE));
    }
}
