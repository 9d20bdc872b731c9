/*
 * Turns JSON text or a stream into nested HashMaps with Gson. A stream is read whole into one
 * string first. A top-level array is wrapped as the value of a "root" key so Gson still yields a
 * map. Nested objects are then copied into HashMaps recursively.
 */
package com.lorvotor.reportplus;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class HashMapJsonDeserializer {
    
    public static HashMap deserializeJsonFromStream(InputStream stream) throws IOException {
        StringBuilder sb = new StringBuilder();
        String line = null;
        
        // Decoded with the platform default charset, and lines are appended without their line
        // breaks.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        while ((line = reader.readLine()) != null) {
          sb.append(line);
        }
        
        return deserializeFromJson(sb.toString());
    }
    
    public static HashMap deserializeFromJson(String json) {
        // we support root arrays by converting them to objects in Java
        String adoptedJson = ensureJsonDictionary(json);
        
        HashMap map = new Gson().fromJson(adoptedJson, HashMap.class);
        map = convertNestedJsonObjects(map);
        
        return map;
    }
    
    private static HashMap convertNestedJsonObjects(HashMap map) {
        
        for (Object key : map.keySet()) {
            Object value = map.get(key);
            
            // Only values that are maps themselves are converted; maps inside lists stay as Gson
            // built them. Putting to an existing key does not change the key set being iterated.
            if (value instanceof Map) {
                map.put(key, convertNestedJsonObjects(new HashMap<>((Map) value)));
            }
        }
        
        return map;
    }
    
    private static String ensureJsonDictionary(String json) {
        String trimmedJson = json.trim();
        
        if (trimmedJson.startsWith("[")) {
            return "{\"root\":" + json + "}";
        }
        
        return json;
    }
}
