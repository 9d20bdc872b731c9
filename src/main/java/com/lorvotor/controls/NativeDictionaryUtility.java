/*
 * Thin static wrappers over HashMap. copyDictionary, getKeys and getValues return new shallow
 * collections, so changing them leaves the map as it was, while the keys and values themselves are
 * shared.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class NativeDictionaryUtility {
    public static HashMap copyDictionary(HashMap map) {
        return new HashMap(map);
    }

    public static boolean containsKey(HashMap map, String key) {
        return map.containsKey(key);
    }

    public static ArrayList getKeys(HashMap map) {
        return new ArrayList(map.keySet());
    }

    public static ArrayList getValues(HashMap map) {
        return new ArrayList(map.values());
    }

    public static void removeValue(HashMap map, String key) {
        map.remove(key);
    }
}
