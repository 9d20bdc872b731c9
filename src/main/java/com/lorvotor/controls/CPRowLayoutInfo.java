package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class CPRowLayoutInfo extends ActivityTrackingBackingStore
{
    public static String rowsKey = "rows";
    public static String itemsKey = "items";
    boolean _layoutDirty;
    HashMap _itemsByRow;
    HashMap _groupedItemsByParent;
    ArrayList _unusedRows;
    boolean _needsMapping;
    boolean _needsAnimation;
    boolean _needsAnimationPreCalc;
    private CPRowLayoutViewCreateItemBlock _createItemBlock;
    public static String beforeFirstRowKey = "first";
    public static String lastItemKey = "last";

    HashMap _nextItemLookupTable;
    HashMap _allItemsById;

    public static int maxNumberOfGroupedItems = 3;


    /**
     * Rebuilds the cached row maps whenever they are missing or marked dirty. Only top-level items
     * (those with no parent id) go into _itemsByRow and the lookup table; grouped children are
     * reached only through their group's child list. _nextItemLookupTable is a reverse index: it
     * maps an item's next id to the id of the item pointing at it, so it answers "what comes
     * before X". If two items name the same next id, the later one in the items collection wins.
     */
    private void ensureLayoutStructure()
    {
        if (_itemsByRow == null || _layoutDirty)
        {
            _layoutDirty = false;

            _groupedItemsByParent = new HashMap<String, ArrayList<CPRowLayoutItemGroupInfo>>();
            ArrayList itemIds = this.getItemIds();
            
            _itemsByRow = new HashMap<String,ArrayList<String>>();
            _unusedRows = new ArrayList<String>();
            _nextItemLookupTable = new HashMap<String,String>();
            
            for (int i = 0; i < itemIds.size(); i++)
            {
                String itemId = (String)itemIds.get(i);
                CPRowLayoutItemInfo item = this.resolveItem(itemId);
                
                if (!CPStringUtility.isNullOrEmpty(item.getRowIdentifier()))
                {
                    if (CPStringUtility.isNullOrEmpty(item.getParentItemIdentifier()))
                    {
                        if (!NativeDictionaryUtility.containsKey(_itemsByRow, item.getRowIdentifier()))
                        {
                            _itemsByRow.put(item.getRowIdentifier(), new ArrayList<String>());
                        }
                        
                        // Set up next item lookup table if we have next item info
                        if (!CPStringUtility.isNullOrEmpty(item.getNextItemIdentifier()) && !CPStringUtility.areStringsEqual(item.getNextItemIdentifier(), CPRowLayoutInfo.lastItemKey))
                        {
                            _nextItemLookupTable.put(item.getNextItemIdentifier(), item.getIdentifier());
                        }
                        
                        // Put the item in the items by row collection
                        ArrayList<String> itemIdsForRow = (ArrayList<String>)_itemsByRow.get(item.getRowIdentifier());
                        itemIdsForRow.add(item.getIdentifier());
                    }
                    
                    if (item.getIsGroup())
                    {
                        String parentId = item.getParentItemIdentifier();
                        // A top-level group is filed under its row id, which lets
                        // resolveVerticalDepthForRow pass a row id where a parent id is expected.
                        if (CPStringUtility.isNullOrEmpty(parentId)) parentId = item.getRowIdentifier();
                        
                        if (!NativeDictionaryUtility.containsKey(_groupedItemsByParent, parentId))
                        {
                            _groupedItemsByParent.put(parentId, new ArrayList<CPRowLayoutItemGroupInfo>());
                        }
                        
                        ArrayList groupItemsForParent = (ArrayList)_groupedItemsByParent.get(parentId);
                        groupItemsForParent.add(item);
                    }
                }
            }

            ArrayList rowIds = this.getRowIds();
            for (int i = 0; i < rowIds.size(); i++)
            {
                String rowId = (String)rowIds.get(i);
                // Rows with no top-level item are collected so cleanupUnusedRows can delete them.
                if (!NativeDictionaryUtility.containsKey(_itemsByRow, rowId)) _unusedRows.add(rowId);
            }
            
            ArrayList otherKeys = NativeDictionaryUtility.getKeys(_itemsByRow);
            for (int i = 0; i < otherKeys.size(); i++)
            {
                String rowId = (String)otherKeys.get(i);
                
                ArrayList rowItems = (ArrayList)_itemsByRow.get(rowId);

                ArrayList sortedRowItems = new ArrayList();
                // The first collected item is only a starting point; sortItems finds the real
                // head.
                String startItemId = (String)rowItems.get(0);

                this.sortItems(startItemId, sortedRowItems, _nextItemLookupTable);

                _itemsByRow.put(rowId, sortedRowItems);
            }

        }
    }

    /**
     * Returns 1 until ensureLayoutStructure has run once, since the group map is built there.
     */
    public int resolveVerticalDepthForRow(String rowId)
    {
        int retVal = 1;

        // Resolve the depth from the groups under this id.
        if (_groupedItemsByParent != null)
        {
            retVal = this.resolveDepthByGroup(false, _groupedItemsByParent, rowId);
        }
        
        return retVal;
    }

    public int resolveHorizontalDepthForParentId(String parentId)
    {
        int retVal = 1;
        
        // Resolve the depth from the groups under this id.
        if (_groupedItemsByParent != null)
        {
            retVal = this.resolveDepthByGroup(true, _groupedItemsByParent, parentId);
        }
        
        return retVal;
    }
    
    /**
     * Depth is the most slots needed along one axis. A group counts its children only when its
     * orientation matches the axis. A nested group fills one of those slots, hence the minus one.
     * Example: a horizontal group of 3 holding a horizontal group of 2 gives 2 for the inner group
     * and 3 + (2 - 1) = 4 for the outer. A group of the other orientation adds 0 and passes its
     * nested depth through unchanged. The result is never below 1.
     */
    private int resolveDepthByGroup(boolean isHorizontal, HashMap groupedItems, String parentId)
    {
        int retVal = 1;
        
        if (NativeDictionaryUtility.containsKey(groupedItems, parentId))
        {
            ArrayList<CPRowLayoutItemGroupInfo> groups = (ArrayList<CPRowLayoutItemGroupInfo>)groupedItems.get(parentId);
            
            for (int i = 0; i < groups.size(); i++)
            {
                CPRowLayoutItemGroupInfo group = groups.get(i);
                int groupDepth = isHorizontal == group.getIsHorizontalGrouping() ? group.getNumberOfChildren() : 0;
                int totalDepth = this.resolveDepthByGroup(isHorizontal, groupedItems, group.getIdentifier());
                if (groupDepth > 0 && totalDepth >= 1) totalDepth -= 1;
                retVal = Math.max(retVal, groupDepth + totalDepth);
            }
        }
        
        return retVal;
    }

    /**
     * Deletes rows that held no top-level item as of the rebuild above, then empties the list so
     * they are not removed twice.
     */
    public void cleanupUnusedRows()
    {
        this.ensureLayoutStructure();

        if (_unusedRows.size() > 0)
        {
            for (int i = 0; i < _unusedRows.size(); i++)
            {
                String rowId = (String)_unusedRows.get(i);
                CPRowLayoutRowInfo row = this.resolveRow(rowId);
                this.removeChildItemForProperty(CPRowLayoutInfo.rowsKey, row, true, null);
            }

            _unusedRows.clear();
        }
    }

    public HashMap getItemsByRow()
    {
        this.ensureLayoutStructure();
        return _itemsByRow;
    }

    /**
     * Orders one row by its links. walkBack follows the reverse index from the start item back to
     * the head and adds ids head first, ending with the start item. walkForward then appends the
     * items after it. Example: A→B→C→last with B collected first gives [A, B] from walkBack and
     * [C] from walkForward. Row items that this chain does not reach are left out of the sorted
     * list.
     */
    private void sortItems(String startItemId, ArrayList sortedItems, HashMap nextItemLookup)
    {
        // Recursively walk back to find the first item in the list.
        this.walkBack(startItemId, sortedItems, nextItemLookup);

        // Recursively walk forward along the next item ids.
        CPRowLayoutItemInfo startItem = this.resolveItem(startItemId);
        String nextItemId = startItem.getNextItemIdentifier();
        this.walkForward(nextItemId, sortedItems);
    }

    private void walkForward(String itemId, ArrayList outList)
    {
        if (itemId != null && !CPStringUtility.areStringsEqual(itemId, CPRowLayoutInfo.lastItemKey))
        {
            outList.add(itemId);

            CPRowLayoutItemInfo item = this.resolveItem(itemId);
            String nextItemId = item.getNextItemIdentifier();

            this.walkForward(nextItemId, outList);
        }
    }

    private void walkBack(String itemId, ArrayList outList, HashMap nextItemLookup)
    {
        if (NativeDictionaryUtility.containsKey(nextItemLookup, itemId))
        {
            String nextItemId = (String)nextItemLookup.get(itemId);
            this.walkBack(nextItemId, outList, nextItemLookup);
        }

        outList.add(itemId);
    }

    @Override
    public CPRowLayoutInfo clone()
    {
        // The clone shares the same create-item block.
        CPRowLayoutInfo newItem = new CPRowLayoutInfo(this.getContextId(), this.cloneJSON());
        newItem.setCreateItemBlock(this.getCreateItemBlock());
        
        return newItem;
    }

    @Override
    protected void finishedUpdatingPartialForKeys(ArrayList keys)
    {
        super.finishedUpdatingPartialForKeys(keys);

        // Any partial update touching rows or items invalidates the cached maps.
        if (keys.contains(CPRowLayoutInfo.rowsKey) || keys.contains(CPRowLayoutInfo.itemsKey))
        {
            this.markDirty(false);
        }
    }

    /**
     * changedContent only drives the pre-calculation flag; structure, mapping and animation are
     * always flagged. markMapped clears all of these except the structure flag.
     */
    public void markDirty(boolean changedContent)
    {
        _layoutDirty = true;
        _needsMapping = true;
        _needsAnimation = true;
        _needsAnimationPreCalc = changedContent;
    }

    public boolean getNeedsAnimation()
    {
        return _needsAnimation;
    }

    public boolean getNeedsAnimationPreCalc()
    {
        return _needsAnimationPreCalc;
    }

    public boolean getNeedsMapping()
    {
        return _needsMapping;
    }

    public void markMapped()
    {
        _needsMapping = false;
        _needsAnimation = false;
        _needsAnimationPreCalc = false;
    }

    private String addRow(double defaultHeight)
    {
        return this.insertRow(defaultHeight, -1);
    }

    /**
     * A height of zero or less becomes 0.3, and insertIndex -1 appends.
     */
    public String insertRow(double defaultHeight, int insertIndex)
    {
        double idealHeight = defaultHeight;
        if (idealHeight <= 0) idealHeight = .3;
        
        CPRowLayoutRowInfo row = new CPRowLayoutRowInfo();
        row.setIdentifier(NativeStringUtility.generateUID());
        row.setHeightPercent(idealHeight);
        
        if (insertIndex == -1)
        {
            this.addChildItemForProperty(CPRowLayoutInfo.rowsKey, row, true, null);
        }
        else
        {
            this.insertChildItemForProperty(CPRowLayoutInfo.rowsKey, row, insertIndex, true, null);
        }
        
        return row.getIdentifier();
    }

    /**
     * Returns the top-level item whose next id is itemId, or null for a row head, a grouped child
     * or an unknown id. Answers come from the cached table, so inside one edit every call sees the
     * links as they were before that edit, until markDirty sets the dirty flag.
     */
    public String getItemPointingToItemWithId(String itemId)
    {
        String retVal = null;
        this.ensureLayoutStructure();

        if (itemId != null && _nextItemLookupTable != null && _nextItemLookupTable.containsKey(itemId))
        {
            retVal = (String)_nextItemLookupTable.get(itemId);
        }

        return retVal;
    }

    /**
     * Returns the index after previousRowId, 0 for the "first" marker, or -1 for an unknown id.
     */
    private int getNextRowIndex(String previousRowId)
    {
        int retVal = -1;
        
        if (this.getRowIds().contains(previousRowId))
        {
            retVal = this.getRowIds().indexOf(previousRowId) + 1;
        }
        else
        {
            if (CPStringUtility.areStringsEqual(previousRowId, CPRowLayoutInfo.beforeFirstRowKey)) retVal = 0;
        }
        
        return retVal;
    }

    /**
     * Reuses the next row when it is empty or holds only the moving item. Otherwise it inserts a
     * new row at that index, including past the last row. Returns null only for an unknown
     * previousRowId. Reads _itemsByRow as cached, without a rebuild.
     */
    public String getNextEmptyRowId(String previousRowId, String movingItemId)
    {
        // Resolve the next row to consider.
    
        int nextRowIndex = this.getNextRowIndex(previousRowId);
        
        if (nextRowIndex >= 0)
        {
            if (nextRowIndex != this.getRowIds().size())
            {
                String nextRowId = (String)this.getRowIds().get(nextRowIndex);
                ArrayList items = null;
                
                if (NativeDictionaryUtility.containsKey(_itemsByRow, nextRowId))
                    items = (ArrayList)_itemsByRow.get(nextRowId);

                if (items == null || items.size() == 0 || (items.size() == 1 && items.contains(movingItemId)))
                {
                    return nextRowId;
                }
            }
            
            this.markDirty(false);
            
            return this.insertRow(0, nextRowIndex);
        }
        
        return null;
    }

    /**
     * Returns null past the last row or for an unknown id, and never creates a row.
     */
    public String resolveNextRowId(String previousRowId)
    {
        // Resolve the next row to consider.
        
        int nextRowIndex = this.getNextRowIndex(previousRowId);
        
        if (nextRowIndex >= 0 && nextRowIndex != this.getRowIds().size())
        {
            return (String)this.getRowIds().get(nextRowIndex);
        }
        
        return null;
    }

    public boolean rowOnlyContainsItem(String rowId, String itemId)
    {
        HashMap itemsByRow = this.getItemsByRow();
        if (NativeDictionaryUtility.containsKey(itemsByRow, rowId))
        {
            ArrayList ogRowItems = (ArrayList)itemsByRow.get(rowId);
            if (ogRowItems.size() == 1 && ogRowItems.contains(itemId))
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * itemsByRow is read before the new item is added, so the last id for the row is the previous
     * tail, which is then linked to the new item. An item with no row id gets a new row appended
     * at the end. That row is not in the cached map yet, so nothing is linked. markDirty(true)
     * also requests the animation pre-calculation.
     */
    public void addItem(CPRowLayoutItemInfo item)
    {
        // Make sure item has an id.
        if (item.getIdentifier() == null)
            item.setIdentifier(NativeStringUtility.generateUID());
        
        // Get starting location and assign to row
        HashMap itemsByRow = this.getItemsByRow();
    
        // Set up next item info on the item.
        item.setNextItemIdentifier(CPRowLayoutInfo.lastItemKey);
        item.setJustAddedItem(true);
    
        // Add the item to the end of the list for the starting row.
    
        if (item.getRowIdentifier() == null) item.setRowIdentifier(this.addRow(0));

        if (NativeDictionaryUtility.containsKey(itemsByRow, item.getRowIdentifier()))
        {
            ArrayList ogRowItems = (ArrayList)itemsByRow.get(item.getRowIdentifier());
            if (ogRowItems.size() > 0)
            {
                String previousLastId = (String)ogRowItems.get(ogRowItems.size() - 1);
                CPRowLayoutItemInfo previousLast = this.resolveItem(previousLastId);
                previousLast.setNextItemIdentifier(item.getIdentifier());
            }
        }
    
        // Add the item to the items array.
        this.addChildItemForProperty(CPRowLayoutInfo.itemsKey, item, true, null);
    
        // Mark the layout as dirty so we'll regenerate the mapping info on layout.
        this.markDirty(true);
    }

    /**
     * A grouped item leaves its group through removeFromGroup. A top-level item is bypassed by
     * pointing its predecessor at its next id. Unknown ids are ignored.
     */
    public void removeItem(String itemId)
    {
        // RESOLVE THE ITEM.
        CPRowLayoutItemInfo item = this.resolveItem(itemId);
        if (item != null)
        {
            if (!CPStringUtility.isNullOrEmpty(item.getParentItemIdentifier()))
            {
                this.removeFromGroup(itemId);
            }
            else
            {
                // Adjust next item on the item pointing to the item being removed.
                String previousItemId = this.getItemPointingToItemWithId(itemId);
                if (previousItemId != null)
                {
                    CPRowLayoutItemInfo previousItem = this.resolveItem(previousItemId);
                    previousItem.setNextItemIdentifier(item.getNextItemIdentifier());
                }
            }
    
            // Remove the item.
            this.removeChildItemForProperty(CPRowLayoutInfo.itemsKey, item, true, null);
    
            // Mark the layout as dirty so we'll regenerate the mapping info on layout.
            this.markDirty(false);
        }
    }

    /**
     * The new item inherits the old one's row, parent and next id. It takes the old item's place
     * in its predecessor's link and, at the same index, in its parent's child list. It is re-added
     * at the end of the items collection; row order comes from the links, not from that position.
     */
    public void replaceItem(String itemId, CPRowLayoutItemInfo newItem)
    {
        // RESOLVE THE ITEM.
        CPRowLayoutItemInfo item = this.resolveItem(itemId);
        if (item != null)
        {
            // Make sure item has an id.
            if (newItem.getIdentifier() == null)
                newItem.setIdentifier(NativeStringUtility.generateUID());
            
            // Get starting location and assign to row
            newItem.setRowIdentifier(item.getRowIdentifier());
            
            // Set up next item info on the item.
            newItem.setNextItemIdentifier(item.getNextItemIdentifier());
            newItem.setParentItemIdentifier(item.getParentItemIdentifier());
            newItem.setJustAddedItem(true);
            
            // Adjust next item on the item pointing to the item being removed.
            String previousItemId = this.getItemPointingToItemWithId(itemId);
            if (previousItemId != null)
            {
                CPRowLayoutItemInfo previousItem = this.resolveItem(previousItemId);
                previousItem.setNextItemIdentifier(newItem.getIdentifier());
            }
            
            // If needed update the item in the group.
            if (item.getParentItemIdentifier() != null)
            {
                CPRowLayoutItemInfo parentItem = this.resolveItem(item.getParentItemIdentifier());
                if (parentItem != null)
                {
                    int replaceIndex = parentItem.resolveIndexOfChildId(itemId);
                    if (replaceIndex != -1)
                    {
                        parentItem.removeChildId(itemId);
                        parentItem.insertChildIdAtIndex(newItem.getIdentifier(), replaceIndex);
                    }
                }
            }
            
            // Remove the item.
            this.removeChildItemForProperty(CPRowLayoutInfo.itemsKey, item, true, null);
            
            // Add the item back in
            this.addChildItemForProperty(CPRowLayoutInfo.itemsKey, newItem, true, null);
            
            // Mark the layout as dirty so we'll regenerate the mapping info on layout.
            this.markDirty(true);
        }
    }

    /**
     * Unlinks the item from its current spot, then links it in front of moveBeforeId. Every lookup
     * here sees the links from before the move, because the layout is only marked dirty at the
     * end. A null moveBeforeId leaves the item pointing at "last". The group is left only after
     * relinking, because removeFromGroup reads where the item now points.
     */
    public void moveItemBefore(String movingItemId, String moveToRowId, String moveBeforeId)
    {
        // Resolve items
        CPRowLayoutItemInfo itemToMove = this.resolveItem(movingItemId);
    
        // Set row id to new row
        itemToMove.setRowIdentifier(moveToRowId);
    
        // Adjust next item on the item pointing to the item being moved.
        String previousItemId = this.getItemPointingToItemWithId(movingItemId);
        if (previousItemId != null)
        {
            CPRowLayoutItemInfo previousItem = this.resolveItem(previousItemId);
            previousItem.setNextItemIdentifier(itemToMove.getNextItemIdentifier());
        }
    
        // Adjust the next item on the item being moved to the one that is moving after.
        if (moveBeforeId == null)
        {
            moveBeforeId = CPRowLayoutInfo.lastItemKey;
        }
        else
        {
            // If moveBeforeId is a row head, nothing points at it; the moved item becomes the head
            // once the table is rebuilt.
            String itemPointingToMoveBeforeItem = this.getItemPointingToItemWithId(moveBeforeId);
            if (CPStringUtility.areStringsEqual(itemPointingToMoveBeforeItem, movingItemId)) itemPointingToMoveBeforeItem = previousItemId;
            if (itemPointingToMoveBeforeItem != null)
            {
                CPRowLayoutItemInfo previousItem = this.resolveItem(itemPointingToMoveBeforeItem);
                previousItem.setNextItemIdentifier(movingItemId);
            }
        }
    
        itemToMove.setNextItemIdentifier(moveBeforeId);
    
        // If necessary remove from group
        this.removeFromGroup(movingItemId);
    
        // Mark the layout as dirty so we'll regenerate the mapping info on layout.
        this.markDirty(false);
    }

    public void moveItemAfter(String movingItemId, String moveToRowId, String moveAfterId)
    {
        // Resolve items
        CPRowLayoutItemInfo itemToMove = this.resolveItem(movingItemId);
    
        // Set row id to new row
        itemToMove.setRowIdentifier(moveToRowId);
    
        // Adjust next item on the item pointing to the item being moved.
        String previousItemId = this.getItemPointingToItemWithId(movingItemId);
        if (previousItemId != null)
        {
            CPRowLayoutItemInfo previousItem = this.resolveItem(previousItemId);
            previousItem.setNextItemIdentifier(itemToMove.getNextItemIdentifier());
        }
    
        // Adjust the next item on the item being moved to the one that is moving after.
        CPRowLayoutItemInfo itemToMoveAfter = this.resolveItem(moveAfterId);
    
        // The moved item must take the target's next id before the target is repointed. In the
        // other order the item would point at itself.
        itemToMove.setNextItemIdentifier(itemToMoveAfter.getNextItemIdentifier());
        itemToMoveAfter.setNextItemIdentifier(movingItemId);
    
        // If necessary remove from group
        this.removeFromGroup(movingItemId);
    
        // Mark the layout as dirty so we'll regenerate the mapping info on layout.
        this.markDirty(false);
    }

    /**
     * Detaches an item from its parent group and returns true without changes when it has no
     * parent. A group with more than two children only drops the child id, and the caller fixes
     * the next links. With exactly two children the group is dissolved: it leaves the items
     * collection and the remaining child takes its place. That is either the same index in the
     * grandparent's child list, or top level with the group's next id. Returns false only when the
     * remaining child was a horizontal group that ended up at top level and was flattened into the
     * row.
     */
    private boolean removeFromGroup(String movingItemId)
    {
        boolean retVal = true;
    
        CPRowLayoutItemInfo itemToMove = this.resolveItem(movingItemId);
    
        if (!CPStringUtility.isNullOrEmpty(itemToMove.getParentItemIdentifier()))
        {
            CPRowLayoutItemInfo parentItem = this.resolveItem(itemToMove.getParentItemIdentifier());
            if (parentItem.getNumberOfChildren() == 2)
            {
                // Remove the parent group and promote the remaining item
                String itemInParentId;
                if (CPStringUtility.areStringsEqual(parentItem.resolveChildIdAtIndex(0), movingItemId))
                {
                    itemInParentId = parentItem.resolveChildIdAtIndex(1);
                }
                else
                {
                    itemInParentId = parentItem.resolveChildIdAtIndex(0);
                }
                
                CPRowLayoutItemInfo itemInParent = this.resolveItem(itemInParentId);
                
                // Remove the parent from the item list
                this.removeChildItemForProperty(CPRowLayoutInfo.itemsKey, parentItem, true, null);
                
                // Patch up the parent info for the item.
                // If we have a grandparent, make it the new parent for the item and swap the items in the parent's list.
                itemInParent.setParentItemIdentifier(null);
                
                if (!CPStringUtility.isNullOrEmpty(parentItem.getParentItemIdentifier()))
                {
                    CPRowLayoutItemInfo grandParentItem = this.resolveItem(parentItem.getParentItemIdentifier());
                    if (grandParentItem != null)
                    {
                        itemInParent.setParentItemIdentifier(grandParentItem.getIdentifier());
                        
                        if (grandParentItem.getIsGroup())
                        {
                            int replaceIndex = grandParentItem.resolveIndexOfChildId(parentItem.getIdentifier());
                            if (replaceIndex >= 0)
                            {
                                grandParentItem.removeChildId(parentItem.getIdentifier());
                                grandParentItem.insertChildIdAtIndex(itemInParentId, replaceIndex);
                            }
                        }
                    }
                }
                
                // Records which item now points at the remaining child, so the flattening below
                // can redirect it to the first child.
                String itemToUpdateId = null;
    
                // Patch up the next item pointers.
                itemToMove.setParentItemIdentifier(null);
                
                // Assign next item for the item to move.
                itemInParent.setNextItemIdentifier(parentItem.getNextItemIdentifier());
                
                // Find the item that is pointing to the parent item and then update that item to point to our itemInParent item.
                String itemPointingToParent = this.getItemPointingToItemWithId(parentItem.getIdentifier());
                if (itemPointingToParent != null)
                {
                    CPRowLayoutItemInfo itemPointingToParentItem = this.resolveItem(itemPointingToParent);
                    
                    // When a move has already put the moving item right after the dissolved
                    // group's predecessor, the moving item, not that predecessor, is linked to the
                    // remaining child.
                    if (CPStringUtility.areStringsEqual(itemPointingToParentItem.getNextItemIdentifier(), movingItemId))
                    {
                        itemToMove.setNextItemIdentifier(itemInParentId);
                        itemToUpdateId = itemToMove.getIdentifier();
                    }
                    else
                    {
                        itemPointingToParentItem.setNextItemIdentifier(itemInParentId);
                        itemToUpdateId = itemPointingToParentItem.getIdentifier();
                    }
                }
                
                // Covers a move that put the item directly in front of the dissolved group.
                if (CPStringUtility.areStringsEqual(itemToMove.getNextItemIdentifier(), parentItem.getIdentifier()))
                    itemToMove.setNextItemIdentifier(itemInParentId);
                
                if (CPStringUtility.isNullOrEmpty(itemInParent.getParentItemIdentifier()))
                {
                    if (itemInParent.getIsGroup() && itemInParent.getIsHorizontalGrouping())
                    {
                        // If the remaining item is a horizontal group, flatten its children into the row.
                        int itemInParentNumChildren = itemInParent.getNumberOfChildren();
                        
                        // The item pointing here will point to the first child of the group.
                        String lastItemId = itemInParent.resolveChildIdAtIndex(0);
                        
                        if (itemToUpdateId != null)
                        {
                            CPRowLayoutItemInfo itemToUpdate = this.resolveItem(itemToUpdateId);
                            itemToUpdate.setNextItemIdentifier(lastItemId);
                        }
                        
                        // The last child needs to point to the item after the group.
                        String itemAfterParentItemId = itemInParent.getNextItemIdentifier();
    
                        // Start at the end
                        for (int i = itemInParentNumChildren - 1; i >= 0; i--)
                        {
                            // Resolve the child id
                            String currentItemId = itemInParent.resolveChildIdAtIndex(i);
                            
                            // Resolve the current item
                            CPRowLayoutItemInfo currentItem = this.resolveItem(currentItemId);
    
                            // Patch up the info for the item.
                            currentItem.setParentItemIdentifier(null);
                            // Walking the children from the end lets each child point at the one
                            // after it. Example: children X, Y, Z with group next N give Z→N, Y→Z
                            // and X→Y, and the recorded predecessor points at X.
                            currentItem.setNextItemIdentifier(itemAfterParentItemId);
    
                            // Remove the item.
                            itemInParent.removeChildId(currentItemId);
    
                            // Set up itemAfterParentItemId to current id.
                            itemAfterParentItemId = currentItemId;
                        }
    
                        // We've added the kids to the items array. Remove the old containing item.
                        itemInParent.setParentItemIdentifier(null);
                        this.removeChildItemForProperty(CPRowLayoutInfo.itemsKey, itemInParent, true, null);
                        retVal = false;
                    }
                }
            }
            else
            {
                // With three or more children the group still holds at least two after this, so
                // only the child id is removed.
                itemToMove.setParentItemIdentifier(null);
    
                // Remove the item from the parent
                parentItem.removeChildId(movingItemId);
            }
        }
        
        return retVal;
    }

    public void moveBeforeItem(boolean horizontalGrouping, String primaryId, String targetId)
    {
        // sourceId and targetId set the child order: the primary goes first here, and the target
        // goes first in moveAfterItem.
        this.groupItems(horizontalGrouping, primaryId, targetId, primaryId, targetId);
    }

    public void moveAfterItem(boolean horizontalGrouping, String primaryId, String targetId)
    {
        this.groupItems(horizontalGrouping, targetId, primaryId, primaryId, targetId);
    }

    public void swapChildren(String parentId, int firstIndex, int secondIndex)
    {
        CPRowLayoutItemInfo parentItem = this.resolveItem(parentId);
        parentItem.swapChildId(firstIndex, secondIndex);
        this.markDirty(false);
    }

    /**
     * Adds childId to the group's child list at toIndex, then detaches the child from any previous
     * group. If that detach flattened a horizontal group, the method stops after marking the
     * layout dirty. Otherwise the child gets the group's parent id and row, and "last" as its next
     * id.
     */
    public void insertChildAtIndexInGroup(String childId, int toIndex, String groupId)
    {
        CPRowLayoutItemInfo group = this.resolveItem(groupId);
        group.insertChildIdAtIndex(childId, toIndex);
        
        CPRowLayoutItemInfo childItem = this.resolveItem(childId);
        
        if (!CPStringUtility.isNullOrEmpty(childItem.getParentItemIdentifier()))
        {
            boolean finalRemoval = this.removeFromGroup(childId);
            
            // Dirty ensureLayoutStructure so we'll reflect next item changes and re-update
            _layoutDirty = true;
            this.ensureLayoutStructure();
            
            if (!finalRemoval)
            {
                this.markDirty(false);
                return;
            }
        }
        
        // If we're the next item then patch up the item.
        if (CPStringUtility.areStringsEqual(group.getNextItemIdentifier(), childId))
        {
            group.setNextItemIdentifier(childItem.getNextItemIdentifier());
        }
        
        // If item was not a group then we need to fix the item pointing to us.
        String previousItemId = this.getItemPointingToItemWithId(childId);
        if (previousItemId != null)
        {
            CPRowLayoutItemInfo previousItem = this.resolveItem(previousItemId);
            // Skips the group itself, whose next id was handled above, and any predecessor that no
            // longer points at the child.
            if (CPStringUtility.areStringsEqual(previousItem.getNextItemIdentifier(), childId) && !CPStringUtility.areStringsEqual(previousItemId, groupId))
            {
                previousItem.setNextItemIdentifier(childItem.getNextItemIdentifier());
            }
        }
        
        // patch up the child item.
        childItem.setParentItemIdentifier(groupId);
        childItem.setRowIdentifier(group.getRowIdentifier());
        // Children inside a group carry "last" as next id; their order comes from the group's
        // child list.
        childItem.setNextItemIdentifier(CPRowLayoutInfo.lastItemKey);
        
        // Dirty ensureLayoutStructure so we'll reflect next item changes and re-update
        this.markDirty(false);
    }

    /**
     * Wraps primaryId and secondaryId in a new group that takes the secondary item's place in its
     * row. The primary leaves any old group first and the structure is rebuilt, so the link
     * lookups below see that change.
     */
    private void groupItems(boolean horizontalGrouping, String sourceId, String targetId, String primaryId, String secondaryId)
    {
        // RESOLVE THE ITEMS
        
        CPRowLayoutItemInfo firstItem = this.resolveItem(secondaryId);
        CPRowLayoutItemInfo secondItem = this.resolveItem(primaryId);
    
        // REMOVE ITEMS FROM EXISTING GROUP IF NEEDED.
    
        if (!CPStringUtility.isNullOrEmpty(secondItem.getParentItemIdentifier()))
        {
            this.removeFromGroup(primaryId);
            
            // Dirty ensureLayoutStructure so we'll reflect next item changes and re-update
            _layoutDirty = true;
            this.ensureLayoutStructure();
        }
    
        // CREATE THE NEW PARENT ITEM
    
        CPRowLayoutItemInfo containingItem = new CPRowLayoutItemGroupInfo(this.getContextId(), horizontalGrouping);
    
        // Assign to row
        containingItem.setRowIdentifier(firstItem.getRowIdentifier());
    
        // Add existing items to it's list
        containingItem.addChildId(sourceId);
        containingItem.addChildId(targetId);
    
        // Gen a unique name id
        containingItem.setIdentifier(NativeStringUtility.generateUID());
        
        // Patch up the linked list for the new parent.
        if (CPStringUtility.areStringsEqual(firstItem.getNextItemIdentifier(), primaryId))
        {
            containingItem.setNextItemIdentifier(secondItem.getNextItemIdentifier());
        }
        else
        {
            containingItem.setNextItemIdentifier(firstItem.getNextItemIdentifier());
        }
    
        // Point the item that pointed to the first item at the new parent.
        String itemPointingToFirstId = this.getItemPointingToItemWithId(secondaryId);
        if (itemPointingToFirstId != null)
        {
            // When the primary directly precedes the target, the primary's own predecessor must
            // point at the group, because the primary is leaving the chain.
            if (!CPStringUtility.areStringsEqual(itemPointingToFirstId, primaryId))
            {
                // Patch up the item
                CPRowLayoutItemInfo itemPointingToFirstItem = this.resolveItem(itemPointingToFirstId);
                itemPointingToFirstItem.setNextItemIdentifier(containingItem.getIdentifier());
            }
            else
            {
                // If the item pointing to the first item is the second item then grab whatever is pointing to the second item and set its next to the new item.
                String itemPointingToSecondItemId = this.getItemPointingToItemWithId(primaryId);
                if (itemPointingToSecondItemId != null)
                {
                    CPRowLayoutItemInfo itemPointingToSecondItem = this.resolveItem(itemPointingToSecondItemId);
                    itemPointingToSecondItem.setNextItemIdentifier(containingItem.getIdentifier());
                }
            }
        }
    
        // If second item had item pointing to it then patch it up.
        String itemPointingToSecondItemId = this.getItemPointingToItemWithId(primaryId);
        if (itemPointingToSecondItemId != null)
        {
            CPRowLayoutItemInfo itemPointingToSecondItem = this.resolveItem(itemPointingToSecondItemId);
            // Unlinks the primary from its old place. This is skipped when its predecessor is the
            // target, whose slot the group already covers, or when that predecessor was already
            // repointed above.
            if (CPStringUtility.areStringsEqual(itemPointingToSecondItem.getNextItemIdentifier(), primaryId) && !CPStringUtility.areStringsEqual(itemPointingToSecondItemId, secondaryId))
            {
                itemPointingToSecondItem.setNextItemIdentifier(secondItem.getNextItemIdentifier());
            }
        }

        // If the target sits inside a group, the new group replaces it at the same child index and
        // becomes that group's child.
        if (firstItem.getParentItemIdentifier() != null)
        {
            CPRowLayoutItemInfo parentItem = this.resolveItem(firstItem.getParentItemIdentifier());
            
            if (parentItem != null)
            {
                int replaceIndex = parentItem.resolveIndexOfChildId(secondaryId);
                if (replaceIndex != -1)
                {
                    parentItem.removeChildId(secondaryId);
                    parentItem.insertChildIdAtIndex(containingItem.getIdentifier(), replaceIndex);
                    containingItem.setParentItemIdentifier(parentItem.getIdentifier());
                }
            }
        }
    
        // Assign the items to the new parent
    
        secondItem.setParentItemIdentifier(containingItem.getIdentifier());
        firstItem.setParentItemIdentifier(containingItem.getIdentifier());
    
        secondItem.setRowIdentifier(containingItem.getRowIdentifier());
        firstItem.setRowIdentifier(containingItem.getRowIdentifier());
    
        // This will reset the next item info if we have to reorder the items.
        secondItem.setNextItemIdentifier(CPRowLayoutInfo.lastItemKey);
        // Both children end with "last", because links between them no longer apply inside the
        // group.
        firstItem.setNextItemIdentifier(CPRowLayoutInfo.lastItemKey);
    
        this.addChildItemForProperty(CPRowLayoutInfo.itemsKey, containingItem, true, null);
    
        // Mark the layout as dirty so we'll regenerate the mapping info on layout.
        this.markDirty(false);
    }

    /**
     * Renames an id across every item: its own id, recycling id, parent and next links, and one
     * matching entry in its child list.
     */
    public void replaceItemId(String oldItemId, String newItemId)
    {
        ArrayList itemIds = this.getItemIds();
        for (int i = 0; i < itemIds.size(); i++)
        {
            String itemId = (String)itemIds.get(i);
            CPRowLayoutItemInfo item = this.resolveItem(itemId);
    
            if (CPStringUtility.areStringsEqual(itemId, oldItemId)) item.setIdentifier(newItemId);
            if (CPStringUtility.areStringsEqual(item.getSavedRecyclingIdentifier(), oldItemId)) item.updateRecyclingIdentifier(newItemId);
            if (CPStringUtility.areStringsEqual(item.getParentItemIdentifier(), oldItemId)) item.setParentItemIdentifier(newItemId);
            if (CPStringUtility.areStringsEqual(item.getNextItemIdentifier(), oldItemId)) item.setNextItemIdentifier(newItemId);
    
            if (item.getHasChildren())
            {
                int replaceIndex = item.resolveIndexOfChildId(oldItemId);
                if (replaceIndex >= 0)
                {
                    item.replaceChildId(replaceIndex, newItemId);
                }
            }
        }
    }

    /**
     * Lays rows out top to bottom into the map and stores the content size. Rows without top-level
     * items add nothing, not even a separator. markMapped clears the mapping and animation flags
     * first.
     */
    public void updateMap(CPRowLayoutMap map, boolean isRetry, int containerWidth, int containerHeight, int itemHPad, int vPad, int scrollbarWidth, int itemMaxWidth, int hUnitHeight, int itemHSpacer, int rowHSpacer, int nameHeight, boolean hasName, boolean forceName)
    {
        // RESET THE MAP
        
        map.reset();
        
        this.markMapped();
        
        map.setDisplayPortWidth(containerWidth);
        map.setDisplayPortHeight(containerHeight);
    
        int containerSansScrollWidth = containerWidth - (isRetry ? scrollbarWidth : 0);
        // Both widths lose the scrollbar only on the retry pass. The item area also loses itemHPad
        // on each side. Example: 1000 wide with itemHPad 10 gives 980, or 964 on a retry with a
        // 16-wide scrollbar.
        int itemAreaWidth = (containerWidth - itemHPad - (isRetry ? scrollbarWidth : 0) - itemHPad);
        int rowMaxItemWidth = Math.min(itemAreaWidth, itemMaxWidth);
        
        // KICK OFF THE LOOP
        
        // Add an initial row that is used for animations when the first row separator exists.
        map.addRow(0, 0, containerSansScrollWidth, vPad, CPRowLayoutInfo.beforeFirstRowKey, -1, CPRowLayoutMap.cPRowLayoutPreRowSepInternalRowIndex, 0, false);
        
        ArrayList rowIds = this.getRowIds();
        int rowCount = this.getRowIds().size();
    
        // Content starts below the vPad-high "first" row added above.
        int rowY = vPad;
    
        for (int i = 0; i < rowCount; i++)
        {
            String rowId = (String)rowIds.get(i);
            
            // Resolve the items for the current row.
            HashMap itemsByRow = this.getItemsByRow();
    
            if (NativeDictionaryUtility.containsKey(itemsByRow, rowId))
            {
                ArrayList items = (ArrayList)itemsByRow.get(rowId);
                
                int numItems = items.size();
                
                // RESOLVE RECORD ON ROW INFO
    
                CPRowLayoutRowInfo rowInfo = this.resolveRow(rowId);
                
                // RESOLVE THE NUMBER OF HORIZONTAL SUB ROWS.
    
                int vMulti = 0;
                int hMulti = 0;
    
                // Do we need to wrap the items created into sub rows
                if (((itemAreaWidth - (numItems * itemHSpacer) + itemHSpacer) / numItems) < rowMaxItemWidth)
                {
                    // Wrapping applies when the average width left per item after spacers is under
                    // rowMaxItemWidth. Each sub row then holds as many full-width items as fit,
                    // and vMulti is the number of sub rows. Example: area 1000, spacer 20, max 300
                    // and 5 items: (1000 - 80) / 5 = 184 is under 300, so hMulti = floor(1020 /
                    // 320) = 3 and vMulti = ceil(5 / 3) = 2. numItems is at least 1, because a row
                    // only enters the map together with an item.
                    hMulti = (int)Math.floor((double)(itemAreaWidth + itemHSpacer) / (rowMaxItemWidth + itemHSpacer));
                    vMulti = (int)Math.ceil(numItems / ((double)hMulti));
                }
                else
                {
                    // All items fit in one sub row
                    vMulti = 1;
                    hMulti = numItems;
                }
                
                // MEASURE THE ITEM HEIGHT.
                
                int minItemHeight = this.resolveVerticalDepthForRow(rowId) * hUnitHeight;
                // Height is heightPercent of the container, for example 0.3 × 1000 = 300. Group
                // depth sets a floor of depth × hUnitHeight.
                int itemHeight = (int)Math.ceil(rowInfo.getHeightPercent() * containerHeight);
    
                // Pre row separator height
                int preRowSep = hasName ? vPad + itemHPad : vPad;
                // The separator above a row is vPad. With names it adds itemHPad, plus nameHeight,
                // or another itemHPad when the row's name is hidden. Each sub row loses only
                // preRowSep / vMulti. Example: 300 - 42 / 2 = 279.
                if (hasName) preRowSep += (!forceName && !rowInfo.getHasName()) ? itemHPad : nameHeight;
    
                // Subtract the preRowSep from the itemHeight and divide by vMulti so we can balance subrows
                itemHeight = Math.max(minItemHeight, (int)(itemHeight - (preRowSep / (double)vMulti)));
                
                // INSERT EACH SUBROW
                
                CPRowLayoutMappedRow nameRow = null;

                // Keep track of the items we've created
                int itemCounter = 0;
                int innerPadding = itemHPad;
    
                int itemsRHeight = 0;
                int yOff = rowY;

                for (int v = 0; v < vMulti; v++)
                {
                    // INSERT OUR LOCATION
                    
                    CPRowLayoutMappedRow parentRow = map.addRow(0, yOff, containerSansScrollWidth, itemHeight, rowId, i, v, rowHSpacer, v != vMulti - 1);
                    
                    // If first row in the row then jack up the height to allow for the sep.
                    if (v == 0)
                    {
                        if (hasName)
                        {
                            // On the first sub row the items move down by nameHeight when the name
                            // shows, and by itemHPad otherwise. innerPadding keeps that value for
                            // postRowSep.
                            if (forceName || rowInfo.getHasName()) innerPadding = nameHeight;
                            yOff += innerPadding;
                        }
                        // The first sub row is kept so the space after the row can be added to its
                        // height.
                        nameRow = parentRow;
                    }
                    
                    // INSERT EACH ITEM INTO THE ROW CREATING SUBRECORDS
                    
                    int itemHSub = itemCounter + hMulti;
                    
                    // The last sub row may hold fewer than hMulti items.
                    if (itemHSub > numItems) itemHSub = numItems;
                    
                    // FIRST ITERATE THE INNER ITEMS SO WE KNOW HOW MANY TO FIT
                    
                    double fixedTotal = 0;
                    
                    for (int j = itemCounter; j < itemHSub; j++)
                    {
                        CPRowLayoutItemInfo itemRow = this.resolveItem((String)items.get(j));
                        fixedTotal += itemRow.getWidthValue();
                    }
                    
                    // SAVE OFF THE PART VALUE FOR ITERATING THEM LATER.
    
                    double widthPartValue = ((double)(itemAreaWidth - ((itemHSub - itemCounter - 1) * itemHSpacer)) - (itemHSub - itemCounter) * rowMaxItemWidth) / fixedTotal;
                    // This is the spare width per unit of width value. hMulti and the wrap test
                    // keep the items at rowMaxItemWidth plus spacers within itemAreaWidth, so with
                    // positive width values items only grow. Example: area 1000, spacer 20, max
                    // 300 and width values 1, 1, 2: (1000 - 40 - 900) / 4 = 15. That gives widths
                    // 315, 315 and 330, which fill 1000 together with the two spacers.
                    parentRow.setItemWidthPartValue(widthPartValue);
                    parentRow.setTotalStarWidth(fixedTotal);
    
                    // ITERATE THE INNER ITEMS AGAIN AND ASSIGN SIZE AND POSITION
    
                    int xPos = itemHPad;
                    int maxHeight = 0;
    
                    for (int h = itemCounter; h < itemHSub; h++)
                    {
                        // RESOLVE ITEM ROW
    
                        CPRowLayoutItemInfo itemRow = this.resolveItem((String)items.get(h));
    
                        // GET WIDTH TO SHRINK ITEMS TO FIT.
    
                        int multi = (int)(widthPartValue * itemRow.getWidthValue());
                        // The int cast truncates, so a sub row can end a few pixels short of the
                        // right edge.
                        int useWidth = rowMaxItemWidth + multi;
                        
                        // APPEND OUR LOCATION AND ITEM TO THE MAP
                        
                        CPRowLayoutMappedItem mapItem = itemRow.setupItemForLayout(this, parentRow, xPos, yOff, useWidth, itemHeight, rowMaxItemWidth, hUnitHeight, itemHSpacer, h != itemHSub - 1);
    
                        // INCREMENT FOR THE NEXT ONE
                        int currHeight = mapItem.getH();
                        
                        if (maxHeight < currHeight) maxHeight = currHeight;
                        
                        xPos += useWidth + itemHSpacer;
                    }
                    
                    // The tallest mapped item sets the sub row height, which may be above or below
                    // itemHeight, and every item in it is resized to match.
                    if (maxHeight != parentRow.getH())
                    {
                        ArrayList mapItems = parentRow.getItems();
                        parentRow.updateRect(parentRow.getX(), parentRow.getY(), parentRow.getW(), maxHeight);
    
                        for (int ipr = 0; ipr < mapItems.size(); ipr++)
                        {
                            CPRowLayoutMappedItem mapItem = (CPRowLayoutMappedItem)mapItems.get(ipr);
                            CPRowLayoutItemInfo currentItem = this.resolveItem(mapItem.getItemId());
                            currentItem.updateHeight(this, mapItem, maxHeight, itemHSpacer);
                        }
                    }
                    
                    itemsRHeight += maxHeight;
                    
                    // MOVE FOR NEXT HORIZONTAL POSITION
                    
                    itemCounter = itemHSub;
                    yOff += maxHeight + rowHSpacer;
                }
                
                // ADD POST ROW FOR NAME
                
                int postRowSep = innerPadding + itemHPad;
                
                // The space after the row, innerPadding plus itemHPad, is added to the first sub
                // row's height.
                if (postRowSep > 0 && nameRow != null)
                    nameRow.updateRect(nameRow.getX(), nameRow.getY(), nameRow.getW(), nameRow.getH() + postRowSep);
                
                // INCREMENT OUR OFFSET
                
                rowY += (itemsRHeight + (rowHSpacer * (vMulti - 1)) + postRowSep);
    
                // INSERT ROW SEPERATOR.
                
                if (forceName || i < rowCount - 1)
                {
                    // A separator follows every row but the last, and the last as well when
                    // forceName is set. It spans the item area and covers the vPad just added.
                    rowY += vPad;
                    map.addRow(itemHPad, rowY - vPad, itemAreaWidth, vPad, rowId, i, CPRowLayoutMap.cPRowLayoutRowSepInternalRowIndex, 0, false);
                }
            }
        }
        
        // FLUSH OUR MAIN META DATA
        
        map.setContentWidth(containerWidth);
        // The final separator is included only when forceName is set.
        map.setContentHeight(rowY);
    
        // A second pass runs once when content overflows and itemHPad is narrower than the
        // scrollbar. isRetry stops any further pass, and map.reset at the top discards the first
        // pass.
        if (!isRetry && rowY > containerHeight && itemHPad < scrollbarWidth)
        {
            this.updateMap(map, true, containerWidth, containerHeight, itemHPad, vPad, scrollbarWidth, itemMaxWidth, hUnitHeight, itemHSpacer, rowHSpacer, nameHeight, hasName, forceName);
        }
    }

    public boolean setSupportsRowContainers(boolean value)
    {
        this.setBoolProperty("rowContainers", value, null);
        return value;
    }

    public boolean getSupportsRowContainers()
    {
        return this.resolveBoolForKey("rowContainers");
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonData)
    {
        ActivityTrackingBackingStore retVal = new CPRowLayoutInfo(this.getContextId(), jsonData);
        return retVal;
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifierValue)
    {
        CPRowLayoutInfo retVal = new CPRowLayoutInfo(this.getContextId(), null);
        retVal.setIdentifier(identifierValue);
        return retVal;
    }

    @Override
    protected ArrayList registerCollectionProperties()
    {
        ArrayList retVal = super.registerCollectionProperties();
        
        retVal.add(CPRowLayoutInfo.itemsKey);
        retVal.add(CPRowLayoutInfo.rowsKey);
        
        return retVal;
    }

    public CPRowLayoutInfo(String contextId)
    {
        this(contextId, null);
    }

    public CPRowLayoutInfo(String contextId, CPJSONObject jsonData)
    {
        super(contextId, jsonData);
    }

    public CPRowLayoutViewCreateItemBlock setCreateItemBlock(CPRowLayoutViewCreateItemBlock value)
    {
        _createItemBlock = value;
        return value;
    }

    public CPRowLayoutViewCreateItemBlock getCreateItemBlock()
    {
        return _createItemBlock;
    }

    @Override
    protected ActivityTrackingBackingStore createChildItemForProperty(String propertyName, CPJSONObject collectionItemDict)
    {
        ActivityTrackingBackingStore retVal = null;

        if (CPStringUtility.areStringsEqual(propertyName, CPRowLayoutInfo.itemsKey))
        {
            // Resolve the type so we can create the appropriate subtype
            String itemRecyclingId = collectionItemDict.resolveStringForKey(CPRowLayoutItemInfo.recyclingIdentifierPropery);
            // Items whose recycling id is the group id always become groups. Others come from the
            // create-item block when one is set, and are plain items otherwise.
            if (CPStringUtility.areStringsEqual(itemRecyclingId, CPRowLayoutItemGroupInfo.groupRecyclingId)) 
            {
                retVal = new CPRowLayoutItemGroupInfo(this.getContextId(), collectionItemDict);
            } 
            else 
            {
                if (this.getCreateItemBlock() != null)
                {
                    retVal = this.getCreateItemBlock().invoke(itemRecyclingId, collectionItemDict);
                }
                else
                {
                    retVal = new CPRowLayoutItemInfo(this.getContextId(), collectionItemDict);
                }
            }
        }
        else if (CPStringUtility.areStringsEqual(propertyName, CPRowLayoutInfo.rowsKey))
        {
            retVal = new CPRowLayoutRowInfo(collectionItemDict);
        }
        else
        {
            retVal = super.createChildItemForProperty(propertyName, collectionItemDict);
        }

        return retVal;
    }

    public ArrayList getItemIds()
    {
        return this.resolveChildListIds(CPRowLayoutInfo.itemsKey);
    }

    public ArrayList getRowIds()
    {
        return this.resolveChildListIds(CPRowLayoutInfo.rowsKey);
    }

    public CPRowLayoutRowInfo resolveRow(String rowId)
    {
        return (CPRowLayoutRowInfo)this.resolveChildListItembyId(CPRowLayoutInfo.rowsKey, rowId);
    }

    public CPRowLayoutItemInfo resolveItem(String itemId)
    {
        return (CPRowLayoutItemInfo)this.resolveChildListItembyId(CPRowLayoutInfo.itemsKey, itemId);
    }

}
