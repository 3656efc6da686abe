/*
 * Checks the monitor reporter, the key-value config parser and the rctModule link parser. The
 * reports are read back from Robolectric's log under three tags, each holding a different subset
 * of events, in call order. The parsers are checked on nested, missing and malformed input.
 */
package com.bytedance.ttgame.module.rn;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.optional.rn.KvConfigParser;
import app.optional.rn.RnMonitorReporter;
import app.optional.rn.UnityNotifier;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RnReportAndParseTest extends RnTestCase {

    @Test
    public void monitorReportsReachBothMonitorsAndTheCommonLog() {
        RnMonitorReporter.reportLoadStart();
        RnMonitorReporter.reportLoadStatus(-3, "error page");
        RnMonitorReporter.reportJsError(7, "boom");

        // Every report's extra embeds the server device id, so the expected strings are built from
        // it.
        String id = AppLogContext.getInstance().getServerDeviceId();
        String load = "{\"error_code\":-3,\"error_msg\":\"error page\",\"device_id\":\"" + id + "\"}";
        String js = "{\"error_code\":7,\"error_msg\":\"boom\",\"device_id\":\"" + id + "\"}";
        // A load start is logged as status 0 with an empty value; a load failure is status 1 with
        // the error code, and its extra holds code, message and device id.
        String start = "event rn_load_status_all status={\"status\":0} duration=null value={}";
        String all = "event rn_load_status_all status={\"status\":1,\"error_code\":-3} duration=null value={\"extra\":" + load + "}";
        // The same failure is also sent as rn_load_status_error with identical content.
        String error = all.replace("_all", "_error");
        String jsError = "event rn_runtime_js_error status={\"status\":1,\"error_code\":7} duration=null value={\"extra\":" + js + "}";
        String loadLog = "commonLog game_debug_monitor value=" + load;
        String jsLog = "commonLog game_debug_monitor value=" + js;
        // MonitorEvents gets only events, MonitorManager only common logs, and SdkMonitorManager
        // both, each common log right after its event.
        assertEquals(asList(start, all, error, jsError), messages("MonitorEvents"));
        assertEquals(asList(start, all, error, loadLog, jsError, jsLog), messages("SdkMonitorManager"));
        assertEquals(asList(loadLog, jsLog), messages("MonitorManager"));
    }

    @Test
    public void kvConfigParserMapsNestedObjectsAndArraysAndRejectsBadJson() {
        // Objects become Maps and arrays become Lists, including Maps inside Lists; a mixed array
        // keeps "x" as a String and 2 as an Integer.
        Map<String, Object> map = KvConfigParser.parseToMap("{\"a\":{\"b\":\"c\"},\"l\":[{\"d\":1}],\"s\":[\"x\",2]}");
        assertEquals(singletonMap("b", "c"), map.get("a"));
        assertEquals(singletonList(singletonMap("d", 1)), map.get("l"));
        assertEquals(asList("x", 2), map.get("s"));
        // Malformed JSON gives an empty map rather than an exception.
        assertTrue(KvConfigParser.parseToMap("not json").isEmpty());
    }

    @Test
    public void parseRctModuleReadsTheQueryValue() {
        // The parameter is found wherever it sits in the query. A link without it gives "", and so
        // does a mailto link.
        assertEquals("home", UnityNotifier.parseRctModule("snssdkrn1128://rnpage?rctModuleName=Home&rctModule=home"));
        assertEquals("", UnityNotifier.parseRctModule("snssdkrn1128://rnpage?rctModuleName=Home"));
        assertEquals("", UnityNotifier.parseRctModule("mailto:a@b.example?rctModule=home"));
    }

    private static List<String> messages(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
