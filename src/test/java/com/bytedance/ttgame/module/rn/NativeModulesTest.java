/*
 * Drives the SDK's React Native bridge modules the way JavaScript reaches them, and checks what
 * they start or call back. Most tests open a React window through a market link and wait for its
 * React context, then take a native module from that context and call it. Route pushes are checked
 * against the BRNActivity intent and its parsed bundle, or against the message callback, and back
 * is checked against the page finishing. The Douyin auth call is followed through its entry
 * activity. Callbacks append to the calls list, so assertions compare the exact values in order.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.selvavio.auth.AuthApi;
import com.selvavio.route.RouteModule;
import com.zentarex.BRNActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.optional.rn.AuthRequest;
import app.optional.rn.RnHostManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NativeModulesTest extends RnTestCase {
    /**
     * Holds the React page that module() launched, so the back test can check that this page is
     * the one finished.
     */
    private Activity page;
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list; callbacks
     * append their arguments in arrival order.
     */
    private final List<Object> calls = new ArrayList<>();

    /** A React window is resumed, then the module is reached as JavaScript reaches it. */
    private <T extends NativeModule> T module(Class<T> type) throws Exception {
        // The window link makes the host ask Android for the React page, and nextStarted pops that
        // intent. launch then runs the page to resumed, so the module has a current activity to
        // act on.
        startHost("home", 1).appOpenMarketUrl(game(),
                "snssdkrn1128://window?rctModule=home");
        page = launch(nextStarted());
        ReactInstanceManager manager = RnHostManager.getHost().getReactInstanceManager();
        // The React context is created in the background; without this wait getCurrentReactContext
        // is still null and the next line would throw.
        runUntil(() -> manager.getCurrentReactContext() != null);
        return manager.getCurrentReactContext().getNativeModule(type);
    }

    @Test
    public void pushRnLinkStartsBrnActivityWithParsedPage() throws Exception {
        module(RouteModule.class).push("rn://invite?a=1&b=2", null);
        Intent intent = nextStarted();
        assertEquals(BRNActivity.class.getName(), intent.getComponent().getClassName());
        Bundle bundle = intent.getBundleExtra("rctModuleName");
        assertEquals("rn", bundle.getString("pageType"));
        assertEquals("invite", bundle.getString("moduleName"));
        assertEquals("1", bundle.getBundle("params").getString("a"));
        assertEquals("2", bundle.getBundle("params").getString("b"));
    }

    @Test
    public void pushRnLinkTakesQueryKeysWithoutValues() throws Exception {
        RouteModule route = module(RouteModule.class);
        // A key with "=" but no value ("a=") and a bare key ("b" in "a=1&b") both give "", not
        // null. Each push starts its own intent, so nextStarted is called after each push.
        route.push("rn://invite?a=", null);
        assertEquals("", nextStarted().getBundleExtra("rctModuleName").getBundle("params").getString("a"));
        route.push("rn://invite?a=1&b", null);
        assertEquals("", nextStarted().getBundleExtra("rctModuleName").getBundle("params").getString("b"));
    }

    @Test
    public void pushTextGoesToMessageCallback() throws Exception {
        // A push whose argument is not a link, such as "share_done", reaches the message callback
        // unchanged and exactly once.
        RnHostManager.setMessageCallback(calls::add);
        module(RouteModule.class).push("share_done", null);
        assertEquals(Collections.singletonList("share_done"), calls);
    }

    @Test
    public void backFinishesCurrentActivity() throws Exception {
        module(RouteModule.class).back(null);
        assertTrue(page.isFinishing());
    }

    private Intent authorize() throws Exception {
        // The JavaScript callback gets varargs, and addAll keeps each argument in order: one
        // element on success, two on failure.
        module(AuthApi.class).getDouYinAuthCode("user_info", args -> calls.addAll(Arrays.asList(args)));
        Intent entry = nextStarted();
        assertEquals("com.zentarex.DouYinEntryActivity", entry.getComponent().getClassName());
        return entry;
    }

    @Test
    public void authCodeReachesJavaScript() throws Exception {
        Intent entry = authorize();
        // The expected code is read from the intent itself, so the test does not fix its value;
        // after reporting it, the entry activity must finish itself.
        Activity entryPage = launch(entry);
        assertEquals(Collections.singletonList(entry.getStringExtra("auth_code")), calls);
        assertTrue(entryPage.isFinishing());
    }

    @Test
    public void authFailureReachesJavaScript() throws Exception {
        // With error code 1 and message "denied", JavaScript gets two arguments: null in the code
        // position and then "denied".
        launch(authorize().putExtra("auth_error_code", 1).putExtra("auth_error_msg", "denied"));
        assertEquals(Arrays.asList(null, "denied"), calls);
    }

    @Test
    public void sdkEntryActivityHandsResultToCallbackOnly() throws Exception {
        // A callback set straight on the entry activity receives the result: authCode on success,
        // errorMsg on failure.
        DouYinEntryActivity.setCallback(new DouYinEntryActivity.ResultCallback() {
            @Override
            public void onSuccess(AuthRequest.AuthResult result) {
                calls.add(result.authCode);
            }

            @Override
            public void onFailure(AuthRequest.AuthResult result) {
                calls.add(result.errorMsg);
            }
        });
        // auth_error_code 0 with code "c1" counts as success.
        Activity granted = launch(new Intent(app, DouYinEntryActivity.class)
                .putExtra("auth_code", "c1").putExtra("auth_error_code", 0));
        // An intent with no extras calls neither method, since calls stays ["c1"], yet the
        // activity still finishes.
        Activity empty = launch(new Intent(app, DouYinEntryActivity.class));
        assertEquals(Collections.singletonList("c1"), calls);
        assertTrue(granted.isFinishing() && empty.isFinishing());
    }
}
