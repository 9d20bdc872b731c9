/*
 * Supplies a CPWrappingListView with its item count and per-index data, the unique and recycling
 * ids for each item, and the creation, binding and cleanup of item views.
 */
package com.lorvotor.controls;

public interface CPWrappingListViewDataDelegate
{
    public int resolveDataCount();
    public Object resolveItemDataForIndex(int index);

    public String resolveUniqueIdForItemData(Object item);
    public String resolveRecyclingIdForItemData(Object item);

    public CPViewBase createItemView(String recyclingKey);
    public void hookupItemView(Object item, CPViewBase view);
    public void cleanupItemView(String recyclingKey, CPViewBase view);
}
