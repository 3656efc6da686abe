/*
 * Builds JSON payloads for bundle load and runtime script error events and sends each one to two
 * monitor sinks. The report methods put the code in a status object and the message and device id
 * in an error object, then pass both to sendMonitorEvent, which nests the error object under
 * extra. The same error object also goes out as a common log on a debug channel.
 */
package app.optional.rn;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;

import app.main.MonitorEvents;

import org.json.JSONException;
import org.json.JSONObject;

public class RnMonitorReporter {
    public static final String EVENT_LOAD_STATUS_ALL = "rn_load_status_all";
    public static final String EVENT_LOAD_STATUS_ERROR = "rn_load_status_error";
    public static final String EVENT_RUNTIME_JS_ERROR = "rn_runtime_js_error";

    private static final String STATUS_KEY = "status";
    private static final String ERROR_CODE_KEY = "error_code";
    private static final String ERROR_MSG_KEY = "error_msg";
    private static final String DEVICE_ID_KEY = "device_id";
    private static final String DURATION_KEY = "duration";
    private static final String EXTRA_KEY = "extra";
    private static final String DEBUG_MONITOR_CHANNEL = "game_debug_monitor";

    public static void reportLoadStatus(int status, String msg) {
        JSONObject log = null;
        try {
            log = buildErrorJson(status, msg, "");
            // A failed load is counted under both the overall event and the error-only event with
            // service status 1, while reportLoadStart sends status 0 to the overall event only.
            sendMonitorEvent(EVENT_LOAD_STATUS_ALL, buildStatusJson(1, status), null, log);
            sendMonitorEvent(EVENT_LOAD_STATUS_ERROR, buildStatusJson(1, status), null, log);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent outside the try, so the common log still goes out when sending a monitor event
        // throws.
        sendCommonLog(log);
    }

    public static void reportJsError(int status, String msg) {
        JSONObject log = null;
        try {
            log = buildErrorJson(status, msg, "");
            sendMonitorEvent(EVENT_RUNTIME_JS_ERROR, buildStatusJson(1, status), null, log);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendCommonLog(log);
    }

    public static void reportLoadStart() {
        sendMonitorEvent(EVENT_LOAD_STATUS_ALL, buildStatusOnlyJson(0), null, null);
    }

    /**
     * Example: buildStatusJson(1, 404) gives {"status":1,"error_code":404}.
     */
    private static JSONObject buildStatusJson(int serviceState, int businessState) {
        JSONObject status = new JSONObject();
        try {
            status.put(STATUS_KEY, serviceState);
            status.put(ERROR_CODE_KEY, businessState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    public static JSONObject buildDurationJson(long duration) {
        JSONObject value = new JSONObject();
        try {
            // A negative duration leaves out the duration key, so the payload is just {}.
            if (duration >= 0) {
                value.put(DURATION_KEY, duration);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    private static JSONObject buildErrorJson(int errorCode, String errorMsg, String jsonMsg) {
        JSONObject log = new JSONObject();
        try {
            log.put(ERROR_CODE_KEY, errorCode);
            log.put(ERROR_MSG_KEY, errorMsg);
            // The device id is read from AppLogContext at the moment the error is built.
            log.put(DEVICE_ID_KEY, AppLogContext.getInstance().getServerDeviceId());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return log;
    }

    public static JSONObject buildStatusOnlyJson(int value) {
        JSONObject status = new JSONObject();
        try {
            status.put(STATUS_KEY, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    public static void sendMonitorEvent(String key, JSONObject status, JSONObject duration, JSONObject extra) {
        JSONObject value = new JSONObject();
        try {
            // With a null extra, as reportLoadStart passes, org.json's put drops the key and an
            // empty object is sent.
            value.put(EXTRA_KEY, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both sinks receive the same key and objects.
        MonitorEvents.monitorEvent(key, status, duration, value);
        SdkMonitorManager.INSTANCE.monitorEvent(key, status, duration, value);
    }

    public static void sendCommonLog(JSONObject value) {
        MonitorManager.INSTANCE.monitorCommonLog(DEBUG_MONITOR_CHANNEL, value);
        SdkMonitorManager.INSTANCE.monitorCommonLog(DEBUG_MONITOR_CHANNEL, value);
    }
}
