/*
 * Stores one row-layout item's settings as short-keyed properties in the inherited backing store
 * and reads them back with defaults for missing or out-of-range values. Child identifiers live in
 * a list under "cids" that is never edited in place: each mutator copies the stored list, changes
 * the copy and writes the whole list back. setupItemForLayout asks the mapped layout to place the
 * item, then decides whether it counts as wrapped, skipping that test for a non-group item whose
 * parent groups horizontally. Views for items come from a lazily built block that constructs a
 * CPRowLayoutItemView in the same context.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * An object used to represent a single child item within it's parent row
 */
public class CPRowLayoutItemInfo extends ActivityTrackingBackingStore
{
    public CPRowLayoutItemInfo(String contextId, CPJSONObject jsonObject)
    {
        super(contextId, jsonObject);
    }

    /**
     * Kept in a plain field rather than a stored property, so it is not written to the JSON and an
     * instance built by the constructor starts with it false; the setter returns the value it was
     * given.
     */
    public boolean setJustAddedItem(boolean _value)
    {
        this._justAddedItem = _value;
        return _value;
    }
    private boolean _justAddedItem;
    public boolean getJustAddedItem()
    {
        return this._justAddedItem;
    }

    public boolean setIsHorizontalGrouping(boolean _value)
    {
        setBoolProperty("ihg", _value, null);
        return _value;
    }
    public boolean getIsHorizontalGrouping()
    {
        return resolveBoolForKey("ihg");
    }

    /**
     * The unique identifier for defining the layout of this item
     * This is used to determine if an old view can be recycled into a new one or not
     */
    public String getRecyclingIdentifier()
    {
        // Returns the stored value as is; nothing is computed here, so it always equals
        // getSavedRecyclingIdentifier.
        return getSavedRecyclingIdentifier();
    }

    /**
     * Returns the saved recycling identifier to compare with the computed recycling identifier
     * Used to determine whether or not an item can be recycled
     */
    public String getSavedRecyclingIdentifier()
    {
        return resolveStringForKey(recyclingIdentifierPropery);
    }
    /**
     * Public, static and not final, so reassigning it changes the key for both
     * updateRecyclingIdentifier and getSavedRecyclingIdentifier on every instance.
     */
    public static String recyclingIdentifierPropery = "ri";
    public void updateRecyclingIdentifier(String _value)
    {
        setStringProperty(recyclingIdentifierPropery, _value, null);
    }

    /**
     * The identifier for the row this item is contained within
     */
    public String setRowIdentifier(String _value)
    {
        setStringProperty("rowId", _value, null);
        return _value;
    }
    public String getRowIdentifier()
    {
        return resolveStringForKey("rowId");
    }

    /**
     * The identifier of the parent CPRowLayoutItemInfo object
     * Used if one CPRowLayoutItemInfo is a group of another CPRowLayoutItemInfo
     */
    public String setParentItemIdentifier(String _value)
    {
        // Null is stored as an empty string, so the getter's null fallback only covers items never
        // assigned; the return value is still the argument, which may be null.
        setStringProperty("parentItemId", (_value == null)
            ? ""
            : _value, null);
        return _value;
    }
    public String getParentItemIdentifier()
    {
        String val = resolveStringForKey("parentItemId");
        return (val == null)
            ? ""
            : val;
    }
    public boolean getHasChildren()
    {
        return getNumberOfChildren() > 0;
    }
    public int getNumberOfChildren()
    {
        // Testing for the key first lets an item with no child list report 0 without resolving a
        // list.
        if (containsKey(childItemIdsKey))
        {
            return resolveChildItemIds().size();
        }
        else
        {
            return 0;
        }
    }
    public static String childItemIdsKey = "cids";
    public int resolveIndexOfChildId(String childId)
    {
        // Gives -1 when the id is not among the children, as ArrayList.indexOf does.
        return resolveChildItemIds().indexOf(childId);
    }
    public String resolveChildIdAtIndex(int index)
    {
        ArrayList childIds = resolveChildItemIds();
        // Only the upper bound is checked, so indexes at or past the end return null instead of
        // throwing.
        if (index < childIds.size())
        {
            return (String)childIds.get(index);
        }
        else
        {
            return null;
        }
    }
    public ArrayList resolveChildItemIds()
    {
        return resolveListForKey(childItemIdsKey);
    }
    public void addChildId(String childId)
    {
        // Works on a copy and writes it back through updateChildIdsList, so the store sees one new
        // list; duplicates are not checked, so the same id can be added twice.
        ArrayList ids = ArrayUtility.copyCPList(resolveChildItemIds());
        ids.add(childId);
        updateChildIdsList(ids);
    }

    public void insertChildIdAtIndex(String childId, int index)
    {
        ArrayList ids = ArrayUtility.copyCPList(resolveChildItemIds());
        // ArrayList.add accepts an index from 0 to size inclusive, where size appends; anything
        // beyond throws.
        ids.add(index ,childId);
        updateChildIdsList(ids);
    }

    public void removeChildId(String childId)
    {
        ArrayList ids = ArrayUtility.copyCPList(resolveChildItemIds());
        // remove(Object) drops only the first matching id and leaves the list unchanged when
        // absent, yet the list is still written back.
        ids.remove(childId);
        updateChildIdsList(ids);
    }
    public void replaceChildId(int index, String newChildId)
    {
        ArrayList ids = ArrayUtility.copyCPList(resolveChildItemIds());
        // Unlike insertChildIdAtIndex, set needs an existing index below size.
        ids.set(index ,newChildId);
        updateChildIdsList(ids);
    }
    public void swapChildId(int index, int toIndex)
    {
        ArrayList ids = ArrayUtility.copyCPList(resolveChildItemIds());
        ArrayUtility.swapData(ids, index, toIndex);
        updateChildIdsList(ids);
    }

    private void updateChildIdsList(ArrayList jsonList)
    {
        // Every child mutation funnels through this single write so the list is stored as a list
        // of strings under childItemIdsKey.
        setListOfStringsProperty(childItemIdsKey, jsonList, null);
    }

    //region Layout
    /**
     * The width value to use to refer to this item when laying out
     * Values of 0 or below are treated as 1
     */
    public double setWidthValue(double _value)
    {
        setDoubleProperty("w", _value, null);
        return _value;
    }
    public double getWidthValue()
    {
        // A stored width of 0 or -2 is read as 1.0, while 2.5 is returned as 2.5.
        double val = resolveDoubleForKey("w");
        return (val <= 0)
            ? 1.0D
            : val;
    }

    /**
     * The id of the next item to layout after this one
     */
    public String setNextItemIdentifier(String _value)
    {
        setStringProperty("next", _value, null);
        return _value;
    }
    public String getNextItemIdentifier()
    {
        return resolveStringForKey("next");
    }

    ViewForIdBlock _newViewBlock;
    public ViewForIdBlock getNewViewBlock()
    {
        // Built on first request and cached, so each later call returns the same block instance.
        if (_newViewBlock == null)
        {
            _newViewBlock = new ViewForIdBlock()
            {
                @Override
                public CPViewBase invoke(String itemId)
                {
                    return createItemView(itemId);
                }
                            
            };
        }

        return _newViewBlock;
    }
    public CPRowLayoutItemView createItemView(String itemId)
    {
        // The item id is passed as the view's recycling id.
        return new CPRowLayoutItemView(getContextId(), itemId);
    }

    /**
     * Sets up the item to be layed out in the provided row
     */
    public CPRowLayoutMappedItem setupItemForLayout(CPRowLayoutInfo layoutInfo , CPRowLayoutMappedBase mappedLayout, int startingOffset, int itemWidthOffset, int itemHeight, int itemWidth, int columnWidth, int itemHeightWithSpacing, int spacing, boolean recordSpot)
    {
        // Placement happens first; the rest of the method only decides the wrapped flag on the
        // returned mapped item.
        CPRowLayoutMappedItem mappedItem = mappedLayout.addItem(startingOffset,itemWidthOffset,itemHeight,itemWidth, getIdentifier(), spacing, recordSpot);

        //Items inside a horizontal group are never wrapped
        boolean wrapped = false;
        if (!getIsGroup())
        {
            // The parent is read from the item resolved by the mapped id, and must be resolvable
            // in layoutInfo.
            CPRowLayoutItemInfo item = layoutInfo.resolveItem(mappedItem.getItemId());
            String parentItemId = item.getParentItemIdentifier();
            if (!CPStringUtility.isNullOrEmpty(parentItemId))
            {
                CPRowLayoutItemInfo parentItem = layoutInfo.resolveItem(parentItemId);
                // Children of a horizontal group return early as not wrapped, skipping the column
                // test below.
                if (parentItem.getIsHorizontalGrouping())
                {
                    mappedItem.setIsWrapped(false);
                    return mappedItem;
                }
            }
        }
        // A group is measured against its child count, a single item against one column.
        int numberToCheck = (getIsGroup())
            ? getNumberOfChildren()
            : 1;
        
        // Counts whole columns the item spans; with columnWidth 100 and spacing 10, W 100 gives
        // 110/110 = 1, which is not above 1, so wrapped, while W 210 gives floor(220/110) = 2, so
        // not wrapped.
        if ((int)Math.floor((double)(mappedItem.getW() + spacing) / (double)(columnWidth + spacing)) <= numberToCheck)
        {
            wrapped = true;
        }

        mappedItem.setIsWrapped(wrapped);
        return mappedItem;
    }
    
    /**
     * Always false in this class, so setupItemForLayout tests against one column and runs the
     * horizontal-parent check.
     */
    public boolean getIsGroup()
    {
        return false;
    }

    public void updateHeight(CPRowLayoutInfo layoutInfo , CPRowLayoutMappedItem mappedItem, int availableRowHeight, int spacing)
    {
        // Keeps the current x, y and width and stretches the height to the whole available row
        // height.
        mappedItem.updateRect(mappedItem.getX(), mappedItem.getY(), mappedItem.getW(), availableRowHeight);
    }
    //endregion

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject clonedJSONObject)
    {
        // The clone keeps this item's context id and takes the cloned JSON as its data.
        return new CPRowLayoutItemInfo(getContextId(), clonedJSONObject);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String itemId) {
        // Starts from no JSON, so the only property set on the new item is its identifier.
        CPRowLayoutItemInfo item = new CPRowLayoutItemInfo(getContextId(), null);
        item.setIdentifier(itemId);
        return item;
    }
}
