/*
 * parseToBundle wraps the text in a JSONObject, and toBundle walks its keys and recurses into
 * nested objects. For example, {"a":1,"b":{"c":"x"}} gives int a and Bundle b holding string c. A
 * parse error is logged and turns into null.
 */
package app.optional.rn;

import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Turns a JSON object into a Bundle: strings, ints, longs, doubles and booleans keep their types,
 * nested objects become Bundles. Other values (arrays, null) are left out.
 */
public class JsonBundleParser {
    private static final String TAG = "gsdk_JsonBundleParser";

    /**
     * Invalid JSON gives null.
     */
    public static Bundle parseToBundle(String json) {
        try {
            return toBundle(new JSONObject(json));
        } catch (JSONException e) {
            Timber.tag(TAG).e(e, "parse to bundle failed: " + json);
            return null;
        }
    }

    private static Bundle toBundle(JSONObject jsonObject) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A JSON null comes back as JSONObject.NULL, which matches no branch and is dropped.
            Object value = jsonObject.get(key);
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof JSONObject) {
                bundle.putBundle(key, toBundle((JSONObject) value));
            }
        }
        return bundle;
    }
}
