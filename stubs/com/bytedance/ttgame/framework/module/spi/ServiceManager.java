/** Stand-in for the host game SDK's service registry: the host registers each service, the modules look them up. */
package com.bytedance.ttgame.framework.module.spi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    private final Map<Class<?>, Object> mServices = new ConcurrentHashMap<>();

    private ServiceManager() {
    }

    public static ServiceManager get() {
        return INSTANCE;
    }

    /**
     * The service registered for the class, null when none is.
     */
    public <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(mServices.get(serviceClass));
    }

    public <T> void registerService(Class<T> serviceClass, T service) {
        mServices.put(serviceClass, service);
    }
}
