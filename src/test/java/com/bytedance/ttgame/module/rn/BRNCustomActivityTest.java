package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.react.ReactRootView;
import com.zentarex.BRNCustomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
import static org.junit.Assert.assertEquals;

public class BRNCustomActivityTest extends RnTestCase {

    private Activity openWindow(String params) throws Exception {
        // The JSON params are URL-encoded so that their quotes and braces survive as a single
        // query value.
        startHost("home", 1).appOpenMarketUrl(game(),
                "snssdkrn1128://window?rctModule=home&rctModuleParams=" + URLEncoder.encode(params, "UTF-8"));
        // The window is created by launching the intent that the service started.
        return launch(nextStarted());
    }

    private static int fullScreen(Activity page) {
        // Masks the window flags so the result is either FLAG_FULLSCREEN or 0.
        return page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    @Test
    public void fullScreenParamGivesFullScreenLandscape() throws Exception {
        // A fullScreen value of "1" gives both the full-screen flag and sensor landscape.
        Activity page = openWindow("{\"fullScreen\":\"1\"}");
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, fullScreen(page));
        assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
    }

    @Test
    public void sensorPortraitParamGivesPortrait() throws Exception {
        Activity page = openWindow("{\"screenOrientation\":\"sensorPortrait\"}");
        assertEquals(0, fullScreen(page));
        assertEquals(SCREEN_ORIENTATION_SENSOR_PORTRAIT, page.getRequestedOrientation());
    }

    @Test
    public void closedWindowUnmountsItsPage() {
        startHost("home", 1).appOpenMarketUrl(game(), "snssdkrn1128://window?rctModule=home");
        // Built through an ActivityController so the test can step the lifecycle down to destroy
        // itself.
        ActivityController<BRNCustomActivity> window = Robolectric.buildActivity(BRNCustomActivity.class, nextStarted()).setup();
        ReactRootView root = (ReactRootView) ((ViewGroup) window.get().findViewById(android.R.id.content)).getChildAt(0);
        runUntil(() -> root.getChildCount() > 0);
        // After destroy the page is unmounted, which leaves the root view with no children.
        window.pause().stop().destroy();
        assertEquals(0, root.getChildCount());
    }
}
