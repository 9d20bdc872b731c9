/*
 * Keeps calendar items in step with linked documents. getItems registers unseen document ids with
 * the manager, adding a callback and a reference under this adapter's own _refId, and builds items
 * through the factory. It then returns the items that intersect a date window. Each item is held
 * twice: in _calendarItemTable by document id, and in _calendarItemList sorted by tick range for
 * binary search, and every change must keep the two in step. Manager callbacks update both
 * structures and fire the block set by registerForUpdates, and clearCache/unload undo all
 * registrations.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class LinkedDocumentCalendarAdapter implements LinkedDocumentDelegate {

    /**
     * Set by registerForUpdates; invoked after received or removed documents change the items.
     */
    private ExecutionBlock _onUpdatedBlock;

    private LinkedDocumentCalendarItemFactory _itemFactory;

    /**
     * Sorted by start tick ascending, and for equal starts by end tick descending;
     * binarySearchItems relies on this order.
     */
    private ArrayList _calendarItemList;

    /**
     * Document id to its CalendarItem; only documents with a nonzero start or end date have an
     * entry.
     */
    private HashMap _calendarItemTable;

    /**
     * Document id to the callback id from registerGenericCallback; a key here means the document
     * is tracked, even with no item.
     */
    private HashMap _docRegistrations;

    /**
     * Unique id that ties the manager references added in getItems to removeReference in
     * removeItem and clearCache.
     */
    private String _refId;

    public LinkedDocumentCalendarAdapter(LinkedDocumentCalendarItemFactory itemFactory) {
        _itemFactory = itemFactory;
        _calendarItemList = new ArrayList();
        _calendarItemTable = new HashMap();
        _docRegistrations = new HashMap();
        _refId = CPStringUtility.generateUniquieID();
    }

    //add to the list only since there are situations where we don't want to update the table and we still want the item to appear in the calendar
    private void addItemToListOnly(CalendarItem item) {
        // A negative result is the complement of the insertion point, so ~ turns it back into an
        // index that keeps the list sorted.
        int binSearchIndex = binarySearchItems(_calendarItemList, item.getTickRange());
        if(binSearchIndex < 0) {
            binSearchIndex = ~binSearchIndex;
        }
        _calendarItemList.add(binSearchIndex, item);
    }

    /**
     * Returns the index of an item with the same start and end, or ~insertionPoint if there is
     * none. Example: for ranges (0,5),(0,3),(4,8), searching (0,4) checks mid 1 (0,3), where the
     * end 3 < 4 sends it left. Mid 0 (0,5) then has end 5 > 4, giving first = 1, so it returns ~1
     * = -2 and the insert lands between (0,5) and (0,3).
     */
    public static int binarySearchItems(ArrayList list, XPlatTickRange findRange) {
        int first = 0;
        int last = list.size() - 1;

        while (first <= last) {
            int mid = (first + last) / 2;
            XPlatTickRange midRange = ((CalendarItem) list.get(mid)).getTickRange();
            if (midRange.getStart() > findRange.getStart() || (midRange.getStart() == findRange.getStart() && midRange.getEnd() < findRange.getEnd())) {
                last = mid - 1;
            } else if (midRange.getStart() < findRange.getStart() || (midRange.getStart() == findRange.getStart() && midRange.getEnd() > findRange.getEnd())) {
                first = mid + 1;
            } else {
                return mid;
            }
        }
        // ~first is always negative, even for first = 0 (giving -1), so callers can tell a miss
        // from a hit at index 0.
        return ~first;
    }

    //postcondition: either the document and item are both in the list, or neither is returned.
    private CalendarItem createOrUpdateItem(LinkedDocument doc) {
        long startDate = _itemFactory.getStartDateLong(doc);
        long endDate = _itemFactory.getEndDateLong(doc);
        String docId = doc.getIdentifier();
        boolean exists = NativeDictionaryUtility.containsKey(_calendarItemTable, docId);
        boolean isNew = !exists;
        XPlatTickRange oldRange = null;

        // Both dates 0 means the document has no dates; any existing item is removed from table
        // and list. The registration stays, so a later update that adds dates creates the item
        // again.
        if (startDate == 0 && endDate == 0) {
            if (exists) {
                CalendarItem item = (CalendarItem)_calendarItemTable.get(docId);
                NativeDictionaryUtility.removeValue(_calendarItemTable, docId);
                removeItemFromListOnly(item);
            }
            return null;
        }

        CalendarItem result;
        if (exists) {
            result = (CalendarItem) _calendarItemTable.get(doc.getIdentifier());
            // Copied because updateItem changes result's range in place, and the old range is
            // needed to find the item's current list slot.
            oldRange = result.getTickRange().copy();
        } else {
            result = new CalendarItem(doc.getIdentifier());
        }
        // Ends can be resized only when the user may edit the document and the factory isn't using
        // a single date field.
        boolean canEdit = EMUserFileManager.canEdit(doc);
        result.setCanResizeEnd(canEdit && !_itemFactory.getIsSingleDateField());
        result.setCanResizeStart(canEdit && !_itemFactory.getIsSingleDateField());
        // We can do a normal insert sort since we trust the items to be in order before we do the update and trust that the one item we are updating the dates for may be out of place
        // Not the most efficient way but ensure the integrity of the array.
        boolean hasUpdatedDates = _itemFactory.updateItem(doc, result, isNew);

        // if the old range is set it means it exists
        if (oldRange != null) {
            // Could have no date information originally even if it still exists
            if (hasUpdatedDates && (oldRange.getStart() != result.getTickRange().getStart() || oldRange.getEnd() != result.getTickRange().getEnd())) {
                // oldStart/oldEnd hold the newly set range. The item briefly takes back its old
                // range so removeItemFromListOnly searches where it actually sits, then it gets
                // the new range again and is reinserted in sorted order.
                long oldStart = result.getTickRange().getStart();
                long oldEnd = result.getTickRange().getEnd();
                result.getTickRange().setStart(oldRange.getStart());
                result.getTickRange().setEnd(oldRange.getEnd());
                removeItemFromListOnly(result);
                result.getTickRange().setStart(oldStart);
                result.getTickRange().setEnd(oldEnd);
                addItemToListOnly(result);
            }
            // Releases the copy taken above once the reposition is done.
            XPlatTickRange.release(oldRange);
        } else if (!exists) { //add a completely new item to the table
            // A brand-new item goes into both the table and the sorted list.
            _calendarItemTable.put(docId, result);
            addItemToListOnly(result);
        }
        return result;
    }

    /**
     * Unregisters the callback and drops the reference for each tracked id, then empties all three
     * collections.
     */
    public void clearCache() {
        EMLinkedDocumentManager manager = _itemFactory.getManager();
        ArrayList keys = NativeDictionaryUtility.getKeys(_docRegistrations);
        for(int i = 0; i < keys.size(); i++) {
            String key = (String) keys.get(i);
            manager.unregisterGenericCallback((String) _docRegistrations.get(key), key);
            manager.removeReference(_refId, key);
        }
        _docRegistrations.clear();
        _calendarItemTable.clear();
        _calendarItemList.clear();
    }

    public CalendarItem getCachedItem(String identifier) {
        if(NativeDictionaryUtility.containsKey(_calendarItemTable, identifier)) {
            return (CalendarItem) _calendarItemTable.get(identifier);
        }
        return null;
    }

    /**
     * The binary search may land on any of several items with the same range. Earlier items in
     * sort order can only pass this test with an identical range, so the loop walks back to the
     * first duplicate. On a miss it returns the insertion point.
     */
    private int getCalendarItemListIndex(XPlatTickRange range) {
        int listIndex = binarySearchItems(_calendarItemList, range);
        if (listIndex < 0) {
            return ~listIndex;
        }
        while (listIndex > 0) {
            CalendarItem item = (CalendarItem) _calendarItemList.get(listIndex - 1);
            if (item.getTickRange().getStart() >= range.getStart() && item.getTickRange().getEnd() <= range.getEnd()) {
                --listIndex;
            } else {
                break;
            }
        }
        return listIndex;
    }

    /**
     * Items that intersect both the window and the special range, and whose ids weren't passed in
     * this call, are left out of the result and then removed and unregistered.
     */
    public CalendarItemManager getItems(ArrayList ids, CPDateTime start, CPDateTime end, XPlatTickRange special) {
        EMLinkedDocumentManager manager = _itemFactory.getManager();

        ArrayList specialItems = null;
        HashMap initialMap = null;
        if (special != null) {
            initialMap = new HashMap();
        }

        // Register any documents not yet tracked and build their items.
        if (ids != null) {
            for (int i = 0; i < ids.size(); i++) {
                String id = (String) ids.get(i);

                // Only untracked ids are registered. An id whose document can't be resolved stays
                // untracked and is tried again on the next call.
                if (NativeDictionaryUtility.containsKey(_docRegistrations, id) == false) {
                    LinkedDocument doc = manager.resolveDocumentById(id);
                    if (doc != null) {
                        String genericCallbackId = manager.registerGenericCallback(id, this, false, false);
                        manager.addRef(_refId, doc, false);
                        _docRegistrations.put(id, genericCallbackId);
                        createOrUpdateItem(doc);
                    }
                }

                // initialMap records items for every id passed in, including ones tracked earlier,
                // so the special-range filter spares them.
                if (initialMap != null && NativeDictionaryUtility.containsKey(_calendarItemTable, id)) {
                    initialMap.put(id, _calendarItemTable.get(id));
                }
            }
        }

        CalendarItemManager result = new CalendarItemManager();

        // pull out the range the caller wants first.

        XPlatTickRange tickRange = GanttDateUtilities.tickRangeFromUtc(GanttDateUtilities.adjustTimezoneNeutralUTCDate(start.getRawDate()), GanttDateUtilities.adjustTimezoneNeutralUTCDate(end.getRawDate()));
        // The list is sorted by start, so the first item starting at or after the window's end
        // ends the scan.
        for (int i = 0; i < _calendarItemList.size(); i++) {
            CalendarItem ci = (CalendarItem) _calendarItemList.get(i);
            if(ci.getTickRange().intersectsWithExclusive(tickRange)) {
                if (special != null && ci.getTickRange().intersectsWithExclusive(special) && initialMap != null && !NativeDictionaryUtility.containsKey(initialMap, ci.getKey())) {
                    if (specialItems == null) {
                        specialItems = new ArrayList();
                    }
                    specialItems.add(ci);
                } else {
                    result.addItem(ci);
                }
            } else if(ci.getTickRange().getStart() >= tickRange.getEnd()) {
                break;
            }
        }

        // Removal waits until after the scan because removeItem shrinks _calendarItemList.
        if (specialItems != null) {
            for (int i = 0; i < specialItems.size(); i++) {
                removeItem(((CalendarItem) specialItems.get(i)).getKey());
            }
        }

        return result;
    }

    /**
     * Failed requests change no items.
     */
    @Override
    public void linkedDocumentRequestFailed(String documentId, CloudError error) {
    }

    @Override
    public void linkedDocumentReceived(LinkedDocument doc, boolean isExternallyUpdated) {
        // Documents no longer tracked are ignored; tracked ones update their item and notify.
        String id = doc.getIdentifier();
        if (NativeDictionaryUtility.containsKey(_docRegistrations, id)) {
            createOrUpdateItem(doc);
            notifyUpdated();
        }
    }

    @Override
    public void linkedDocumentRemoved(String id) {
        linkedDocumentRemovedImpl(id, true);
    }

    /**
     * The notify flag lets refreshCachedDocuments drop documents without firing the update block
     * for each one.
     */
    private void linkedDocumentRemovedImpl(String id, boolean notify) {
        if (NativeDictionaryUtility.containsKey(_docRegistrations, id)) {
            removeItem(id);
            if(notify) {
                notifyUpdated();
            }
        }
    }

    public void registerForUpdates(ExecutionBlock onUpdated) {
        _onUpdatedBlock = onUpdated;
    }

    private void notifyUpdated() {
        // Read once into a local so the null check and the invoke use the same block.
        ExecutionBlock onUpdated = _onUpdatedBlock;
        if (onUpdated != null) {
            onUpdated.invoke();
        }
    }

    // removes item from both the table and the list
    private void removeItem(String id) {
        String callbackId = (String) _docRegistrations.get(id);
        NativeDictionaryUtility.removeValue(_docRegistrations, id);
        EMLinkedDocumentManager manager = _itemFactory.getManager();
        manager.unregisterGenericCallback(callbackId, id);
        manager.removeReference(_refId, id);

        if (NativeDictionaryUtility.containsKey(_calendarItemTable, id)) {
            CalendarItem item = (CalendarItem) _calendarItemTable.get(id);
            NativeDictionaryUtility.removeValue(_calendarItemTable,id);
            removeItemFromListOnly(item);
        }
    }

    /**
     * Scans forward from the first item with this range and removes the entry that is this exact
     * object; if none matches, the list is unchanged.
     */
    private void removeItemFromListOnly(CalendarItem item) {
        int searchIndex = getCalendarItemListIndex(item.getTickRange());
        for(int i = searchIndex; i < _calendarItemList.size(); i++) {
            if((CalendarItem) _calendarItemList.get(i) == item) {
                _calendarItemList.remove(i);
                return;
            }
        }
    }

    /**
     * Re-resolves each tracked id: a resolved document updates its item, and an unresolved one is
     * removed silently.
     */
    public void refreshCachedDocuments() {
        EMLinkedDocumentManager manager = _itemFactory.getManager();
        ArrayList keys = NativeDictionaryUtility.getKeys(_docRegistrations);

        for(int i = 0; i < keys.size(); i++) {
            String key = (String) keys.get(i);
            LinkedDocument doc = manager.resolveDocumentById(key);
            if (doc != null) {
                createOrUpdateItem(doc);
            } else {
                linkedDocumentRemovedImpl(key, false);
            }
        }
    }


    /**
     * Releases all registrations and cached items through clearCache.
     */
    public void unload() {
        clearCache();
    }
}
