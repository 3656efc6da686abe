/*
 * Lets JavaScript navigate. push turns a scheme string into a Bundle and opens BRNActivity for rn
 * pages, and it forwards strings without a known prefix as events to the host's message callback.
 * back closes the current activity.
 */
package com.selvavio.route;

import android.content.Intent;
import android.os.Bundle;

import com.zentarex.BRNActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.optional.rn.RnHostManager;

import javax.annotation.Nonnull;

public class RouteModule extends ReactContextBaseJavaModule {

    private static final String TAG = "RouteModule";
    private static final String MODULE_NAME = "RouteModule";

    public RouteModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return MODULE_NAME;  //这个是rn页面中NativeModules 里面的名字
    }

    @ReactMethod
    public void push(String param, Callback callback) {
        if (param == null || param.isEmpty()) return;

        // Strings starting with rn or http go through parseScheme; any other string, such as a
        // plain event name, is posted unchanged to RnHostManager's message callback when one is
        // set.
        if (param.startsWith("rn") || param.startsWith("http") || param.startsWith("https")) {
            Bundle bundle = parseScheme(param);

            // parseScheme returns null for unknown schemes or strings without //, and push then
            // does nothing.
            if (bundle == null || bundle.isEmpty()) return;

            if (bundle.getString("pageType").equals("rn")) {
                Intent intent = new Intent(getReactApplicationContext(), BRNActivity.class);
                // The whole parsed Bundle, holding pageType, moduleName and params, travels under
                // the rctModuleName extra.
                intent.putExtra("rctModuleName", bundle);
                getCurrentActivity().startActivity(intent);
            } else if (bundle.getString("pageType").equals("h5")) {

            }
        } else {
            if (RnHostManager.getMessageCallback() != null) {
                RnHostManager.getMessageCallback().postEvent(param);
            }
        }
    }

    @ReactMethod
    public void back(Callback callback) {
        // Finishes the current activity, returning to whatever screen started it.
        getCurrentActivity().finish();
    }

    private Bundle parseScheme(String param) {
        String path;
        Bundle bundle;
        if (param == null || param.isEmpty()) return null;

        bundle = new Bundle();
        if (param.startsWith("rn://")) {
            bundle.putString("pageType", "rn");
        } else if (param.startsWith("native://")) {
            bundle.putString("pageType", "native");
        } else if (param.startsWith("http") || param.startsWith("https")) {
            bundle.putString("pageType", "h5");
        } else {
            return null;
        }
        String[] arr = param.split("//");
        if (arr.length < 2) return null;
        if (param.contains("?")) {
            String[] split = arr[1].split("\\?", -1);
            path = split[0];
            Bundle params = new Bundle();
            // A pair without a value, such as "key" or "key=", maps the key to "".
            if (param.contains("&")) {
                String[] split2 = split[1].split("&");
                for (String s : split2) {
                    String[] str = s.split("=");
                    params.putString(str[0], str.length > 1 ? str[1] : "");
                }
            } else {
                String[] str = split[1].split("=");
                params.putString(str[0], str.length > 1 ? str[1] : "");
            }
            bundle.putBundle("params", params);
        } else {
            path = arr[1];
        }
        bundle.putString("moduleName", path);
        return bundle;
    }
}
