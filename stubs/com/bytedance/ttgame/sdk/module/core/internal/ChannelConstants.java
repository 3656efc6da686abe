/** Stand-in for the host game SDK's channel constants: the game server's base URL, a setting. */
package com.bytedance.ttgame.sdk.module.core.internal;

public class ChannelConstants {
    public static String GSDK_SERVER_URL = System.getProperty("gsdk.server.url", "http://127.0.0.1:8080/");
}
