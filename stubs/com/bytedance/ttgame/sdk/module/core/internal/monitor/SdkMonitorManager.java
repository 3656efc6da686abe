/** Stand-in for the host game SDK's monitor: logs each event and common log it is given. */
package com.bytedance.ttgame.sdk.module.core.internal.monitor;

import android.util.Log;

import org.json.JSONObject;

public class SdkMonitorManager {
    public static final SdkMonitorManager INSTANCE = new SdkMonitorManager();
    private static final String TAG = "SdkMonitorManager";

    private SdkMonitorManager() {
    }

    public void monitorEvent(String key, JSONObject status, JSONObject duration, JSONObject value) {
        Log.i(TAG, "event " + key + " status=" + status + " duration=" + duration + " value=" + value);
    }

    public void monitorCommonLog(String logType, JSONObject value) {
        Log.i(TAG, "commonLog " + logType + " value=" + value);
    }
}
