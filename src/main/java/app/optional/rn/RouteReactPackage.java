/*
 * Each call to createNativeModules gives JavaScript one new RouteModule on the given
 * ReactApplicationContext. No view managers are added.
 */
package app.optional.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.selvavio.route.RouteModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Offers the RouteModule native module to JavaScript.
 */
public class RouteReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The list is mutable and rebuilt on every call, so each React context gets its own
        // RouteModule instance.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RouteModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
