/*
 * Exposes one React Native method that starts a third-party authorization and hands the result
 * back to JavaScript through a callback.
 */
package com.selvavio.auth;

import android.app.Activity;

import com.zentarex.DouYinEntryActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.optional.rn.AuthClient;
import app.optional.rn.AuthClientFactory;
import app.optional.rn.AuthRequest;

import javax.annotation.Nonnull;

public class AuthApi extends ReactContextBaseJavaModule {
    private static final String AUTH_MODULE_NAME = "AuthApi";

    public AuthApi(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript finds this module under this name in NativeModules.
        return AUTH_MODULE_NAME;
    }

    @ReactMethod
    public void getDouYinAuthCode(String scope, final Callback callback) {
        Activity activity = getCurrentActivity();
        AuthClient authClient = AuthClientFactory.create(activity);

        AuthRequest.AuthRequestBuilder builder = new AuthRequest.AuthRequestBuilder();
        builder.scope = "user_info,video.list";
        builder.state = "zentarex";
        // Names the activity that receives the authorization result, so it must match
        // DouYinEntryActivity's full class name.
        builder.entryActivity = "com.zentarex.DouYinEntryActivity";

        // The result callback is set before authorize runs, so it is already in place when the
        // entry activity reports back.
        DouYinEntryActivity.setCallback(new DouYinEntryActivity.ResultCallback() {
            @Override
            public void onSuccess(AuthRequest.AuthResult authResult) {
                // Success passes the code alone, while failure passes null first and the error
                // message second, so JavaScript can tell them apart by the first argument.
                callback.invoke(authResult.authCode);
            }

            @Override
            public void onFailure(AuthRequest.AuthResult authResult) {
                callback.invoke(null, authResult.errorMsg);
            }
        });

        authClient.authorize(builder);
    }
}
