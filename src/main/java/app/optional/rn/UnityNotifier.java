/*
 * Passes messages to one registered Unity listener and offers helpers that build those messages
 * and read the rctModule query parameter from a URL. The listener is a static field, so
 * setListener replaces it for every caller, and notifyListener drops messages until one is set.
 */
package app.optional.rn;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ttgame.module.rn.api.IUnityNotificationListener;
import com.bytedance.ttgame.module.rn.api.model.UnityMessage;

import java.util.Map;
import java.util.Set;

public class UnityNotifier {

    private static IUnityNotificationListener listener;
    public static final String SHOW_ICON_KEY = "show_icon";

    public static void setListener(IUnityNotificationListener updateListener) {
        // A null argument is ignored, so this method cannot clear a listener once it is set.
        if (updateListener == null) {
            return;
        }
        listener = updateListener;
    }

    public static void notifyListener(UnityMessage unityMessage) {
        if (null != listener) {
            listener.OnUnityRegisterUpdateListener(unityMessage);
        }
    }

    public static UnityMessage buildMessage(String action, Map<String, String> params) {
        // The two-argument form sets an empty message.
        return buildMessage(action, params, "");
    }

    public static UnityMessage buildMessage(String action, Map<String, String> params, String message) {
        UnityMessage result = new UnityMessage();
        result.setAction(action);
        result.setParams(params);
        result.setMessage(message);
        return result;
    }

    public static String parseRctModule(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        // Opaque URIs such as mailto:x have no query to read, so they give an empty string.
        if (!uri.isHierarchical()) {
            return "";
        }
        final Set<String> names = uri.getQueryParameterNames();
        for (String name : names) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if ("rctModule".equals(name)) {
                String module = uri.getQueryParameter(name);
                if (null == module) {
                    return "";
                }
                return module;
            }
        }
        return "";
    }
}
