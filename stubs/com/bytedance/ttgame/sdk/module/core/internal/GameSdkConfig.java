/** Stand-in for the host game SDK's game config: the current role and server, set by the game. */
package com.bytedance.ttgame.sdk.module.core.internal;

public class GameSdkConfig {
    public static String roleId;
    public static String serverID;
    public static String roleName;
}
