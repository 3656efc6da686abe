/*
 * Both methods return Collections.emptyList, so adding this package to a host changes no view or
 * module that JavaScript can use.
 */
package app.optional.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * The module's place for its own view managers; it has none yet.
 */
public class DefaultViewPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The returned list is immutable, so a view manager added later needs a new list here.
        return Collections.emptyList();
    }
}
