package com.lorvotor.controls;

/**
 * The method that is used for creating a row layout item.
 */
public abstract class CPRowLayoutViewCreateItemBlock {
    /**
     * Returns the item info built for the given item id and its JSON config.
     */
    public abstract CPRowLayoutItemInfo invoke(String itemId, CPJSONObject itemConfig);
}
