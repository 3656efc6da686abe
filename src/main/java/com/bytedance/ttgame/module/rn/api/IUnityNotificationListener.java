package com.bytedance.ttgame.module.rn.api;

import com.bytedance.ttgame.module.rn.api.model.UnityMessage;

/**
 * Set by the game to receive the module's messages, e.g. "show_icon".
 */
public interface IUnityNotificationListener {

    void OnUnityRegisterUpdateListener(UnityMessage message);
}
