/** Stand-in for the host game SDK's app log context: a device id made once per process (a random UUID). */
package com.bytedance.ttgame.framework.module.applog;

import java.util.UUID;

public class AppLogContext {
    private static final AppLogContext INSTANCE = new AppLogContext();

    private final String mServerDeviceId = UUID.randomUUID().toString();

    private AppLogContext() {
    }

    public static AppLogContext getInstance() {
        return INSTANCE;
    }

    public String getServerDeviceId() {
        return mServerDeviceId;
    }
}
