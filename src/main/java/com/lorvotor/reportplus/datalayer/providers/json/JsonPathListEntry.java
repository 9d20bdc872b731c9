/*
 * Represents one step of a JSON path, either a dictionary step with a key or an array step with an
 * index; a null key or an index of -1 means the step is unset or stands for any key or index.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;

public class JsonPathListEntry {

    public String key;

    public int index;

    public boolean isArray;

    public boolean isDictionary;

    public JsonPathListEntry() {
        reset();
    }

    private void reset() {
        index = -1;
        key = null;
        isArray = false;
        isDictionary = false;
    }

    public static JsonPathListEntry dictionary() {
        JsonPathListEntry entry = new JsonPathListEntry();
        entry.isDictionary = true;
        return entry;
    }

    public static JsonPathListEntry array() {
        JsonPathListEntry entry = new JsonPathListEntry();
        entry.isArray = true;
        return entry;
    }

    public void recycleDictionary() {
        reset();
        isDictionary = true;
    }

    public void recycleArray() {
        reset();
        isArray = true;
    }

    /**
     * Clears the key or index and keeps the container kind; an entry that is not a dictionary
     * becomes an array step.
     */
    public void setAsAny() {
        if (isDictionary) {
            recycleDictionary();
        } else {
            recycleArray();
        }
    }

    /**
     * Dictionary steps compare keys; any other entry is compared as an array step by index, so two
     * any array steps are equal.
     */
    public boolean areEqual(JsonPathListEntry e) {
        if (isDictionary) {
            return (e.isDictionary) && (EngineUtility.objectsAreEqual(key, e.key));
        }
        return (e.isArray) && index == e.index;
    }

    public JsonPathListEntry clonedMe() {
        JsonPathListEntry cloned = new JsonPathListEntry();
        cloned.isArray = isArray;
        cloned.isDictionary = isDictionary;
        cloned.index = index;
        cloned.key = key;
        return cloned;
    }

    /**
     * Compares only the container kind, ignoring keys and indexes.
     */
    public boolean sameContainer(JsonPathListEntry containerTypesEntry) {
        return isDictionary == true ? containerTypesEntry.isDictionary : containerTypesEntry.isArray;
    }
}
