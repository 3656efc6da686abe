/** Stand-in for the host's app log agent: hands on to AppLogContext, so both give the same device id. */
package com.ss.android.common.applog;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;

public class TeaAgent {
    public static String getServerDeviceId() {
        return AppLogContext.getInstance().getServerDeviceId();
    }
}
