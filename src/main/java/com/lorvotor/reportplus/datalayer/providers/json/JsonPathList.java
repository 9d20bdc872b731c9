/*
 * Keeps a path through nested JSON containers as a stack of entries whose logical length _count
 * can be smaller than the stored list. Pushing reuses and resets a stored entry when one exists
 * past the count, so setCount can shorten a path and later restore it with its entries intact.
 * Other methods compare paths, reduce one to the prefix shared with another, or mark differing
 * steps as any.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

import com.lorvotor.controls.ArrayListHelper;

import java.util.ArrayList;

public class JsonPathList {

    /**
     * Stored entries; those at positions _count and above are spare and are reset when pushed
     * again.
     */
    private ArrayList _entries = new ArrayList();

    private int _count = 0;

    public JsonPathList() {
    }

    public void addDictionary() {
        _count++;
        if (_count > _entries.size()) {
            JsonPathListEntry e = JsonPathListEntry.dictionary();
            _entries.add(e);
        } else {
            JsonPathListEntry existing = ((JsonPathListEntry)(_entries.get(_count - 1)));
            existing.recycleDictionary();
        }
    }

    public void addArray() {
        _count++;
        if (_count > _entries.size()) {
            JsonPathListEntry e = JsonPathListEntry.array();
            _entries.add(e);
        } else {
            JsonPathListEntry existing = ((JsonPathListEntry)(_entries.get(_count - 1)));
            existing.recycleArray();
        }
    }

    /**
     * Reads the stored list directly, so an index past _count returns a spare entry rather than
     * failing.
     */
    public JsonPathListEntry get(int index) {
        return ((JsonPathListEntry)(_entries.get(index)));
    }

    /**
     * Returns null for an empty path.
     */
    public JsonPathListEntry getLast() {
        JsonPathListEntry entry = _count > 0 ? ((JsonPathListEntry)(_entries.get(_count - 1))) : ((JsonPathListEntry)(null));
        return entry;
    }

    public int getCount() {
        return _count;
    }

    /**
     * Physically drops entries from truncationIndex on and sets the count to what remains.
     */
    public void truncateAt(int truncationIndex) {
        ArrayListHelper.removeRange(_entries, truncationIndex, (_entries.size() - truncationIndex));
        _count = _entries.size();
    }

    public void removeLast() {
        _count -= 1;
    }

    /**
     * Keeps only the prefix shared with select and truncates at the first differing step; a path
     * longer than select is cut at select's length.
     */
    public void update(JsonPathList select) {
        for (int i = 0; i < _count; ++i) {
            JsonPathListEntry selfEntry = ((JsonPathListEntry)(_entries.get(i)));
            if (!(i < select._count && selfEntry.areEqual(((JsonPathListEntry)(select._entries.get(i)))))) {
                truncateAt(i);
                break;
            }
        }
    }

    /**
     * Turns every step that differs from select into an any step of the same kind. Select's stored
     * list must have at least _count entries, since its count is not checked.
     */
    public void updateWithAnys(JsonPathList select) {
        for (int i = 0; i < _count; ++i) {
            JsonPathListEntry selfEntry = ((JsonPathListEntry)(_entries.get(i)));
            if (!(selfEntry.areEqual(((JsonPathListEntry)(select._entries.get(i)))))) {
                selfEntry.setAsAny();
            }
        }
    }

    /**
     * Each dictionary step must face a dictionary with an equal key on the other side, and a step
     * on the right beyond the left's length fails if it is a dictionary. Positions where the left
     * entry is an array are not compared.
     */
    public boolean sameDictionaryKeys(JsonPathList select) {
        for (int i = 0; i < Math.max(_count, select._count); ++i) {
            JsonPathListEntry left = i < _count ? ((JsonPathListEntry)(_entries.get(i))) : ((JsonPathListEntry)(null));
            JsonPathListEntry right = i < select._count ? ((JsonPathListEntry)(select._entries.get(i))) : ((JsonPathListEntry)(null));
            JsonPathListEntry first = left != null ? left : right;
            JsonPathListEntry second = left != null ? right : ((JsonPathListEntry)(null));
            if (first.isDictionary && !(second != null && (second.isDictionary && (first.key == null ? second.key == null : first.key.equals(second.key))))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies only the first _count entries, so the clone has no spare entries.
     */
    public JsonPathList deepClone() {
        JsonPathList newClone = new JsonPathList();
        for (int i = 0; i < _count; ++i) {
            JsonPathListEntry cloned = ((JsonPathListEntry)(_entries.get(i))).clonedMe();
            newClone._entries.add(cloned);
        }
        newClone._count = _count;
        return newClone;
    }

    public void setCount(int count) {
        _count = count;
    }

    /**
     * True when this path is a prefix of the other one, including when both are equal.
     */
    public boolean ancestorOf(JsonPathList groupPathList) {
        if (_count > groupPathList._count) {
            return false;
        }
        for (int i = 0; i < _count; ++i) {
            if (!get(i).areEqual(groupPathList.get(i))) {
                return false;
            }
        }
        return true;
    }
}
