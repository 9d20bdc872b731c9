/*
 * Reshapes JSON maps in place, either by moving a value to a new, possibly nested, key path or by
 * capitalizing a key's first letter. The path walkers descend through existing maps and create
 * empty ones where a step is missing, then put the value under the last key. Nothing happens when
 * the source key is absent.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.StringHelper;

import java.util.HashMap;

public class DTOUtil {

	// Moves the value under key into map[parentKey], optionally capitalizing the key's first letter.
	public static void move(HashMap map, String key, String parentKey, boolean capitalizeKey) {
		String newKey = key;

		if (capitalizeKey) {
			newKey = StringHelper.toUpperCaseInvariant(StringHelper.substring(key, 0, 1))
					+ CPStringUtility.substring(key, 1);
		}

		move(map, key, new String[]{parentKey, newKey});
	}

	/**
	 * The array lists the path: every entry but the last names a nested map, and the last entry is
	 * the final key. So {"Context","DataSources"} puts the value at map["Context"]["DataSources"].
	 * An existing non-map value on the path makes the cast throw ClassCastException, and the array
	 * needs at least one entry.
	 */
	public static void move(HashMap map, String key, String[] newKeyArray) {

		if (map.containsKey(key)) {
			Object value = map.get(key);
			map.remove(key);

			// The key is removed before the walk, so a path that starts with that same key gets a
			// fresh map in its place.
			int length = newKeyArray.length - 1;

			for (int i = 0; i < length; i++) {
				String keyString = newKeyArray[i];

				if (map.containsKey(keyString)) {
					map = (HashMap)map.get(keyString);
				} else {
					HashMap property = new HashMap();
					map.put(keyString, property);
					map = property;
				}
			}

			map.put(newKeyArray[length], value);
		}
	}

	public static void rename(HashMap map, String key, String newKey) {
		rename(map, key, new String[]{newKey});
	}

	/**
	 * Walks and creates the path exactly as the array form of move does.
	 */
	public static void rename(HashMap map, String key, String[] newKeyArray) {

		if (!map.containsKey(key)) return;

		Object value = map.get(key);
		map.remove(key);

		int length = newKeyArray.length - 1;

		for (int i = 0; i < length; i++) {
			String keyString = newKeyArray[i];

			if (map.containsKey(keyString)) {
				map = (HashMap)map.get(keyString);
			} else {
				HashMap property = new HashMap();
				map.put(keyString, property);
				map = property;
			}
		}

		map.put(newKeyArray[length], value);
	}

	public static void capitalize(HashMap map, String key) {

		// An empty key is skipped. A key that is already capitalized is removed and put back
		// unchanged, and any existing entry under the capitalized key is replaced.
		if (!map.containsKey(key) || key.length() <= 0) return;

		Object value = map.get(key);
		map.remove(key);
		map.put(StringHelper.toUpperCaseInvariant(StringHelper.substring(key, 0, 1)) + CPStringUtility.substring(key, 1), value);
	}
}
