/** Stand-in for the host game SDK's monitor manager: logs each common log it is given. */
package com.bytedance.ttgame.sdk.module.core.internal.monitor;

import android.util.Log;

import org.json.JSONObject;

public class MonitorManager {
    public static final MonitorManager INSTANCE = new MonitorManager();
    private static final String TAG = "MonitorManager";

    private MonitorManager() {
    }

    public void monitorCommonLog(String logType, JSONObject value) {
        Log.i(TAG, "commonLog " + logType + " value=" + value);
    }
}
