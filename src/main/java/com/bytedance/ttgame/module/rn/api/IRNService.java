/*
 * Game-facing interface of the module: setup from the Application and SdkConfig, a listener for
 * the module's messages, opening pages, copying the common bundle, reports of game events,
 * activity links and queries of server key-value config.
 */
package com.bytedance.ttgame.module.rn.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.module.rn.api.model.GmUploadInfo;

import org.jetbrains.annotations.NotNull;

/**
 * What the module offers the game: setup, pages, activity links and the server's key-value config.
 */
public interface IRNService {

    void init(@NotNull Application app, @NotNull SdkConfig config);

    void registerRNUnityNotificationListener(@NotNull IUnityNotificationListener listener);

    void openPage(@NotNull Activity context, @NotNull Bundle bundle);

    void copyCommonBundle(@NotNull Context context);

    void gameWarDidFinish(@NotNull Activity activity);

    void gameHomeDidLoadWithRoleId(@NotNull Activity activity, @NotNull GmUploadInfo gmUploadInfo);

    boolean appOpenMarketUrl(@NotNull Activity activity, @NotNull String uri);

    void fetchActivityUrlById(@NotNull String activityName, @NotNull IMarketListener callback);

    void queryConfigValueByKey(@NotNull Activity context, @NotNull String key, IConfigLoadListener listener);

    /**
     * Answers in the same way as queryConfigValueByKey, but takes no key.
     */
    void queryActivityNotify(@NotNull Activity context, IConfigLoadListener listener);
}
