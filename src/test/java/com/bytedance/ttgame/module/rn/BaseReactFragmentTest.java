/*
 * Checks that a BaseReactFragment subclass renders its component inside a plain AppCompat
 * activity. It does so both when the fragment is first added and when its view is rebuilt after a
 * return from the back stack.
 */
package com.bytedance.ttgame.module.rn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.bytedance.ttgame.module.rn.impl.R;
import com.facebook.react.BaseReactFragment;
import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.optional.rn.RnBundleUtil;

import static org.junit.Assert.assertEquals;

public class BaseReactFragmentTest extends RnTestCase {

    public static class HomeFragment extends BaseReactFragment {
        @Override
        protected String getScriptPath() {
            // Names the script of module home, which is the module startHost is given below.
            return "home/home.bundle";
        }
    }

    public static class GameActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // AppCompatActivity needs an AppCompat theme, and the theme must be set before
            // super.onCreate.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    private static void assertShowsHome(Fragment fragment) {
        ReactRootView root = fragment.getView().findViewById(R.id.rrv_root);
        runUntil(() -> root.getChildCount() > 0);
        assertEquals("Home", ((TextView) root.getChildAt(0)).getText().toString());
    }

    private HomeFragment showHome(FragmentManager fragments) {
        startHost("home", 2);
        // The fragment is added only once the home bundle is ready, so its script can load.
        runUntil(() -> RnBundleUtil.isBundleReady("home"));
        HomeFragment fragment = new HomeFragment();
        fragment.setComponentName("Home");
        // commitNow runs the transaction at once, so the fragment's view exists when
        // assertShowsHome looks for it.
        fragments.beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertShowsHome(fragment);
        return fragment;
    }

    @Test
    public void fragmentShowsItsComponent() {
        showHome(Robolectric.buildActivity(GameActivity.class).setup().get().getSupportFragmentManager());
    }

    @Test
    public void fragmentShowsItsComponentAgainBackFromTheBackStack() {
        FragmentManager fragments = Robolectric.buildActivity(GameActivity.class).setup().get().getSupportFragmentManager();
        HomeFragment fragment = showHome(fragments);
        // Replacing it with an empty fragment on the back stack tears down its view but keeps the
        // fragment instance.
        fragments.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        fragments.executePendingTransactions();
        // Popping the back stack rebuilds the view, so the check runs against the new root view.
        fragments.popBackStackImmediate();
        assertShowsHome(fragment);
    }
}
