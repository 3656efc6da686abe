package app.optional.rn;

import android.app.Application;

import com.bytedance.ttgame.module.rn.manager.RNBundleManager;
import com.facebook.react.ReactPackage;
import com.facebook.zentarex.CustomReactNativeHost;

import java.util.List;

/**
 * Holds the one CustomReactNativeHost of the module and the host's message callback.
 */
public class RnHostManager {

    private static CustomReactNativeHost sHost;
    private static MessageCallback sMessageCallback;

    /**
     * Receives the events that JavaScript posts through RouteModule.push.
     */
    public interface MessageCallback {
        void postEvent(String event);
    }

    /**
     * Each call replaces the host, and RNBundleManager gets the same host, so pages opened
     * through either see the new one.
     */
    public static void init(Application application, List<ReactPackage> packages,
                            CustomReactNativeHost.ScriptType scriptType,
                            CustomReactNativeHost.BundleMode bundleMode, String moduleName) {
        sHost = new CustomReactNativeHost(application, scriptType, packages, bundleMode, moduleName);
        RNBundleManager.getInstance().init(sHost);
    }

    /**
     * Null until init has run.
     */
    public static CustomReactNativeHost getHost() {
        return sHost;
    }

    public static MessageCallback getMessageCallback() {
        return sMessageCallback;
    }

    public static void setMessageCallback(MessageCallback messageCallback) {
        sMessageCallback = messageCallback;
    }
}
