/*
 * Turns JSON text into plain Java maps and lists, recursing through nested objects. parseToMap
 * parses the string and hands the root object to toMap, which walks its keys and converts each
 * value by type.
 */
package app.optional.rn;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KvConfigParser {

    /**
     * Converts a JSONObject to a HashMap; nested objects become maps and arrays become lists, with
     * object elements as maps.
     */
    public static HashMap<String, Object> toMap(JSONObject json){
        HashMap<String, Object> retMap = new HashMap<String, Object>();
        Iterator<String> keysItr = json.keys();
        while (keysItr.hasNext()){
            String key = keysItr.next();
            try {
                Object value = json.get(key);
                if (value instanceof JSONArray) {
                    // Arrays nested directly inside an array stay as JSONArray, because only
                    // object elements are converted.
                    List<Object> arrayList = new ArrayList<>();
                    JSONArray jsonArray = (JSONArray) value;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each object element becomes its own map; other elements stay as they are.
                        Object element = jsonArray.get(i);
                        arrayList.add(element instanceof JSONObject ? toMap((JSONObject) element) : element);
                    }
                    retMap.put(key, arrayList);
                } else if (value instanceof JSONObject) {
                    retMap.put(key, toMap((JSONObject) value));
                } else {
                    retMap.put(key, value);
                }
            } catch (JSONException e) {
                // A key whose value cannot be read is skipped, and the rest of the object is still
                // converted.
                Log.d("KV_Config", "parse to hashmap failed" + e.toString());
                e.printStackTrace();
            }

        }

        return retMap;

    }
    /**
     * Example: {"a":{"b":[1,{"c":2}]}} gives a map whose a is a map whose b is a list holding 1
     * and a map with c=2.
     */
    public static HashMap<String, Object> parseToMap(String jsonString){
        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            Log.d("KV_Config", "parse exception happened" + e.toString());
            e.printStackTrace();
        }
        // Text that fails to parse gives an empty map instead of an exception, so callers cannot
        // tell it apart from the input {}.
        if (json == null) {
            Log.d("KV_Config", "parse exception happened, return empty map");
            return new HashMap<>();
        }
        return toMap(json);
    }
}
