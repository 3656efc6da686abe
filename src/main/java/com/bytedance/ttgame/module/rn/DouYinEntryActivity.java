/*
 * Receives the result of an external authorization flow and hands it to a static ResultCallback.
 * onCreate builds an AuthClient and passes it the launching intent with this activity as the
 * handler. Callers set the callback before starting the flow and may clear it afterwards.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import app.optional.rn.AuthClient;
import app.optional.rn.AuthClientFactory;
import app.optional.rn.AuthEventHandler;
import app.optional.rn.AuthRequest;
import app.optional.rn.RequestMessage;
import app.optional.rn.ResponseMessage;

public class DouYinEntryActivity extends Activity implements AuthEventHandler {

  AuthClient authClient;
  /**
   * Static, so one callback is shared by every instance and stays set until clearCallback or
   * another setCallback replaces it.
   */
  static ResultCallback callback;

  public interface ResultCallback {
    void onSuccess(AuthRequest.AuthResult result);

    void onFailure(AuthRequest.AuthResult result);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    authClient = AuthClientFactory.create(this);
    authClient.handleIntent(getIntent(), this);
  }

  /**
   * 设置回调，用于接收登录成功或失败的结果
   * @param resultCallback 结果回调
   */
  public static void setCallback(ResultCallback resultCallback) {
    callback = resultCallback;
  }

  /**
   * 清除回调（置为null）
   */
  public static void clearCallback() {
    callback = null;
  }

  @Override
  public void onRequest(RequestMessage event) {

  }

  @Override
  public void onResponse(ResponseMessage result) {
    // Only non-null responses of type 2 are cast to AuthResult and handled; any other response
    // leaves the activity open.
    if (result != null && result.getType() == 2) {
      AuthRequest.AuthResult authResult = (AuthRequest.AuthResult) result;
      if (authResult.isSuccess()) {
        //登录成功
        if (callback != null) callback.onSuccess(authResult);
      } else {
        //登录失败
        if (callback != null) callback.onFailure(authResult);
      }
      // Finishes even with no callback registered, in which case the result is dropped.
      finish();
    }
  }

  @Override
  public void onIntentError(@Nullable Intent intent) {
    finish();
  }
}
