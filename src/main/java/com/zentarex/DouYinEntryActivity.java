/*
 * Receives an authorization result intent and reports it through a static ResultCallback. onCreate
 * hands the intent to an AuthClient from AuthClientFactory, which then calls onResponse or
 * onIntentError on this activity. A caller sets the callback with setCallback before the result
 * arrives and should clear it afterwards, since the static field outlives the activity.
 */
package com.zentarex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.optional.rn.AuthClient;
import app.optional.rn.AuthClientFactory;
import app.optional.rn.AuthEventHandler;
import app.optional.rn.AuthRequest;
import app.optional.rn.RequestMessage;
import app.optional.rn.ResponseMessage;

public class DouYinEntryActivity extends Activity implements AuthEventHandler {

    AuthClient handler;
    static ResultCallback callback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 创建handler与ui处理回调
        handler = AuthClientFactory.create(this);
        // 让handler处理intent事件，这样你可以在回调方法中收到相应的回调
        handler.handleIntent(getIntent(), this);
    }

    public static void setCallback(ResultCallback resultCallback) {
        callback = resultCallback;
    }

    public static void clearCallback() {
        callback = null;
    }

    @Override
    public void onRequest(RequestMessage req) {
    }

    @Override
    public void onResponse(ResponseMessage resp) {

        // Only responses of type 2 are treated as auth results and close the activity; other types
        // leave it open and invoke no callback.
        if (resp.getType() == 2) {
            AuthRequest.AuthResult authResult = (AuthRequest.AuthResult) resp;
            if (authResult.isSuccess()) {
                if (callback != null) {
                    callback.onSuccess(authResult);
                }
            } else if (callback != null) {
                callback.onFailure(authResult);
            }
            finish();
        }
    }

    @Override
    public void onIntentError(@Nullable Intent intent) {
        // 这个intent是有问题的
        Toast.makeText(this, "intent出错啦", Toast.LENGTH_LONG).show();
        finish();
    }

    public interface ResultCallback {
        void onSuccess(AuthRequest.AuthResult result);
        void onFailure(AuthRequest.AuthResult result);
    }
}
