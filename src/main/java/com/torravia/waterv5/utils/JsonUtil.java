/*
 * Turns JSON into plain Java collections: each JSON object becomes a HashMap and each array a
 * List, built recursively by getMap(JSONObject), which the string overloads call after parsing.
 * Null or empty text yields an empty map instead of a parse error. One overload adds an integer
 * "flagwhat" entry before conversion, while getMap2 skips parsing and wraps the raw text under
 * "result" beside that flag.
 */
package com.torravia.waterv5.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static Map<String,Object> getMap(String jsonString) throws JSONException {
        JSONObject jsonObject = TextUtils.isEmpty(jsonString) ? new JSONObject() : new JSONObject(jsonString);
        return getMap(jsonObject);
    }

    /**
     * The flag is put into the parsed object, so it replaces any "flagwhat" key the JSON already
     * had and shows up in the map like any other top-level entry.
     */
    public static Map<String,Object> getMap(int flagwhat,String jsonString) throws JSONException {
        JSONObject jsonObject = null;
        if (TextUtils.isEmpty(jsonString)){
            jsonObject = new JSONObject();
        }else {
            jsonObject = new JSONObject(jsonString);
        }
        jsonObject.put("flagwhat",flagwhat);
        return getMap(jsonObject);
    }
    public static Map<String,Object> getMap2(int flagwhat,String jsonString) throws JSONException {
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("flagwhat",flagwhat);
        map.put("result",jsonString);
        return map;
    }
    public static Map<String,Object> getMap(JSONObject jsonObject) throws JSONException {
        Map<String,Object> valueMap = new HashMap<String,Object>();
        Iterator<String> keyIter = jsonObject.keys();
        String key;
        Object value;
        while (keyIter.hasNext()) {
            key = keyIter.next();
            value = jsonObject.get(key);

            if (value instanceof JSONArray) {
                JSONArray jsonArray= (JSONArray) value;
                List<Object> values = new ArrayList<Object>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        // Each element is first tried as an object; for [1,{"a":2}] the first
                        // attempt fails and stores "1", while the second yields the map {a=2}.
                        Map<String,Object> m = getMap(jsonArray.getJSONObject(i));
                        values.add(m);
                    }catch (JSONException e){
                        // Elements that are not objects are stored as strings
                        values.add(jsonArray.get(i).toString());
                    }

                }
                valueMap.put(key, values);
            }else if (value instanceof JSONObject) {
                Map<String,Object> map = getMap((JSONObject) value);
                valueMap.put(key, map);
            }else {
                // Strings, numbers, booleans and JSONObject.NULL are stored unchanged.
                valueMap.put(key, value);
            }

        }
        return valueMap;
    }
}
