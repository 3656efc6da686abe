/** Stand-in for the host's monitor events: logs each event it is given. */
package app.main;

import android.util.Log;

import org.json.JSONObject;

public class MonitorEvents {
    private static final String TAG = "MonitorEvents";

    public static void monitorEvent(String key, JSONObject status, JSONObject duration, JSONObject value) {
        Log.i(TAG, "event " + key + " status=" + status + " duration=" + duration + " value=" + value);
    }
}
