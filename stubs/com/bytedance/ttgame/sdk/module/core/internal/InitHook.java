/** Stand-in for the host game SDK's init hook: a module the SDK calls once it has its context and config. */
package com.bytedance.ttgame.sdk.module.core.internal;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;

public interface InitHook {
    void onInit(Context context, SdkConfig config);
}
