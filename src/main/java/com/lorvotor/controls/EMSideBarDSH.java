/*
 * Feeds a grid of side-bar navigation items that are grouped into sections, and keeps a saved
 * per-document item order in step with the incoming data. Each invalidateData pass rebuilds
 * rawData and the section lookups. With no document set, it only drops hidden items and collects
 * group ids and footer items. With a document, it reconciles each group's stored item ids against
 * the visible items and flushes the rows group by group through ensureOrderedSubItems and
 * ensureUserStateHasLatest. The section, footer and move callbacks read _groupIds, _footerItems
 * and _items from the last pass, and a refresh listener attached to stored groups is detached on
 * the next pass or in unload.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMSideBarDSH extends CPGridViewSingleFieldMultiColumnDataSourceHelper
{
    /**
     * Listener that invalidateData adds to each stored group's refresh listeners; it must be set
     * before that pass to be attached.
     */
    ExecutionBlock _refreshItemslistener;
    String _sizingGuide;
    /**
     * Group ids in section order, so index i is the group shown as section i.
     */
    ArrayList _groupIds;
    /**
     * Maps unique id to item for items already present in their stored group this pass; moveItem
     * only lets a row land on one of these.
     */
    HashMap _items;
    /**
     * Maps group id to that group's add item, drawn as the section footer; a later add item in the
     * same group replaces an earlier one.
     */
    HashMap _footerItems;
    /**
     * Per group, a copy of the stored item ids; ids of visible items are struck off, and whatever
     * is left is removed from the stored group when that group is flushed.
     */
    HashMap _itemsToRemove;
    /**
     * Kept in step with _itemsToAdd: ids and items missing from their stored group, appended to
     * the group's end on the next flush.
     */
    ArrayList _itemIdsToAdd;
    ArrayList _itemsToAdd;
    /**
     * Maps group id to the listener attached to that group, so unregisterListeners detaches
     * exactly those.
     */
    HashMap _refreshItemsListeners;
    String _docType;
    String _docId;
    public String getDocType()
    {
        return _docType;
    }
    public String getDocId()
    {
        return _docId;
    }
    public void setDoc(String docType, String docId)
    {
        // Only a changed document id replaces both values; a new type with the same id is ignored.
        if(!CPStringUtility.areStringsEqual(docId, getDocId()))
        {
            _docId = docId;
            _docType = docType;
        }
    }
    public ExecutionBlock setRefreshItemsListener(ExecutionBlock value)
    {
        _refreshItemslistener = value;
        return value;
    }
    public ExecutionBlock getRefreshItemsListener()
    {
        return _refreshItemslistener;
    }
    public EMReorderableSideBarUserState getUserState()
    {
        // Null until both document type and id are set; otherwise the document is resolved through
        // the manager for its type and the saved side-bar state is read from it.
        if(getDocType() == null || getDocId() == null)
        {
            return null;
        }
        else
        {
            EMLinkedDocument doc = (EMLinkedDocument)EMManager.managerForDocType(getDocType()).resolveDocumentById(getDocId());
            return EMReorderableSideBarUserState.resolveFromUserState(doc);
        }
    }
    public EMSideBarDSH(String value, CPGridViewColumnDefinition column)
    {
        super(column);
        _sizingGuide = value;
        sectionSortType = CPSectionSortType.NONE;
    }
    @Override
    public void invalidateData()
    {
        // Every pass starts from empty collections; if a document id is set but the document does
        // not resolve, rawData keeps its old value while these stay empty.
        _groupIds = new ArrayList();
        _itemsToAdd = new ArrayList();
        _itemIdsToAdd = new ArrayList();
        _itemsToRemove = new HashMap();
        _items = new HashMap();
        _footerItems = new HashMap();
        ArrayList dataSet = getData();
        // Without a document there is no saved order: hidden items are dropped, the given order is
        // kept, and each group id is recorded once, in first-seen order.
        if(getDocType() == null || getDocId() == null)
        {
            int i = 0;
            ArrayList newRawData = new ArrayList();
            for (i = 0; i < dataSet.size(); i++)
            {
                EMPrimaryNavigationSubitem item = (EMPrimaryNavigationSubitem)dataSet.get(i);
                if(!item.getIsHiddenItem())
                {
                    newRawData.add(item);
                    String group = item.getNavigationItemGroup();
                    if(item.getIsAddItem())
                    {
                        // An add item stays among the rows as well as becoming its group's footer.
                        _footerItems.put(group, item);
                    }
                    if(!_groupIds.contains(group))
                    {
                        _groupIds.add(group);
                    }
                }
            }
            this.rawData = newRawData;
        }
        else
        {
            EMLinkedDocument doc = (EMLinkedDocument)EMManager.managerForDocType(getDocType()).resolveDocumentById(getDocId());
            if(doc != null)
            {
                ArrayList orderedItems = new ArrayList();
                ArrayList itemsToInsert = new ArrayList();
                EMReorderableSideBarUserState userState = getUserState();
                // Detaches the listeners of the previous pass before they are attached again
                // below.
                unregisterListeners();
                if(_refreshItemsListeners == null)
                {
                    _refreshItemsListeners = new HashMap();
                }
                // An empty starting group makes the first visible item open a new section; the
                // flush this triggers has nothing pending.
                String currentGroup = "";
                for (int i = 0; i < dataSet.size(); i++)
                {
                    EMPrimaryNavigationSubitem item = (EMPrimaryNavigationSubitem)dataSet.get(i);
                    if(!item.getIsHiddenItem())
                    {
                        String group = item.getNavigationItemGroup();
                        EMNavigationSideBarGroup existingGroup = userState.resolveGroupForId(group);
                        // A new section starts whenever the group differs from the previous
                        // visible item's group, so a group's items are expected to be contiguous;
                        // the previous group is flushed first.
                        if(!group.equals(currentGroup))
                        {
                            ensureOrderedSubItems(userState, currentGroup, orderedItems, itemsToInsert);
                            if(existingGroup != null)
                            {
                                // Snapshot of the stored ids; those not matched by a visible item
                                // are removed at the flush.
                                _itemsToRemove.put(group, ArrayUtility.copyCPList(existingGroup.getItemIds()));
                            }
                            _groupIds.add(group);
                            currentGroup = group;
                        }
                        // True when the next visible item belongs to another group or there is no
                        // next visible item.
                        boolean lastInGroup = isLastVisibleInGroup(dataSet, i, group);
                        // Items under the no-group key, or not navigable, bypass the saved order
                        // and go straight into the rows. Unless such an item is the group's last,
                        // it lands ahead of the group's pending ordered items; as the last,
                        // pending items are flushed first, so a trailing add item ends the group.
                        if(group.equals(EMPrimaryNavigationSubitem.noGroupKey) || !item.getIsNavigatableItem())
                        {
                            if(item.getIsAddItem())
                            {
                                _footerItems.put(group, item);
                            }
                            if(lastInGroup)
                            {
                                ensureOrderedSubItems(userState, currentGroup, orderedItems, itemsToInsert);
                            }
                            orderedItems.add(item);
                        }
                        else
                        {
                            if(existingGroup != null)
                            {
                                // An item that cannot be reordered is pinned in the stored order
                                // at the count of items already kept for this group. Example: seen
                                // after two kept items but stored at index 4, it is removed and
                                // reinserted at index 2.
                                if(!item.getSupportsReordering())
                                {
                                    if(existingGroup.getItemIds().contains(item.getViewItem().getUniqueIdentifier()))
                                    {
                                        int index = existingGroup.getItemIds().indexOf(item.getViewItem().getUniqueIdentifier());
                                        if(itemsToInsert.size() != index)
                                        {
                                            userState.removeItemFromGroup(item.getViewItem().getUniqueIdentifier(), group);
                                            userState.insertItemIntoGroup(itemsToInsert.size(), item.getViewItem().getUniqueIdentifier(), group);
                                        }
                                    }
                                    else
                                    {
                                        userState.insertItemIntoGroup(itemsToInsert.size(), item.getViewItem().getUniqueIdentifier(), group);
                                    }
                                }
                                // Ids the stored group lacks are queued to follow the kept items;
                                // known ids are struck from the removal list and kept for
                                // ordering.
                                if(!existingGroup.getItemIds().contains(item.getViewItem().getUniqueIdentifier()))
                                {
                                    _itemsToAdd.add(item);
                                    _itemIdsToAdd.add(item.getViewItem().getUniqueIdentifier());
                                }
                                else
                                {
                                    if(NativeDictionaryUtility.containsKey(_itemsToRemove, group))
                                    {
                                        ArrayList items = (ArrayList)_itemsToRemove.get(group);
                                        items.remove(item.getViewItem().getUniqueIdentifier());
                                    }
                                    itemsToInsert.add(item);
                                    _items.put(item.getViewItem().getUniqueIdentifier(), item);
                                }
                                // Attaches the listener once per group and records the group so it
                                // can be detached later.
                                if(_refreshItemslistener != null && !existingGroup.getRefreshItemListeners().contains(_refreshItemslistener))
                                {
                                    existingGroup.getRefreshItemListeners().add(_refreshItemslistener);
                                    if(!NativeDictionaryUtility.containsKey(_refreshItemsListeners, group))
                                    {
                                        _refreshItemsListeners.put(group, _refreshItemslistener);
                                    }
                                }
                            }
                            else
                            {
                                // With no stored group yet, one is created holding this item.
                                // Later items of the group look it up again, find it, and are
                                // queued as new ids because it lacks them.
                                itemsToInsert.add(item);
                                _items.put(item.getViewItem().getUniqueIdentifier(), item);
                                userState.createNewGroupWithItem(group, item.getViewItem().getUniqueIdentifier(), true);
                            }
                            // The group's last visible item triggers the flush, so its items
                            // precede the next group's.
                            if(lastInGroup)
                            {
                                ensureOrderedSubItems(userState, currentGroup, orderedItems, itemsToInsert);
                            }
                        }
                    }
                }
                this.rawData = ArrayUtility.copyCPList(orderedItems);
            }
        }
        super.invalidateData();
    }
    /**
     * Flushes one group: kept items are put in stored order by resolveOrderedItems, appended to
     * the rows and cleared, then new and stale ids are reconciled. A second call for the same
     * group finds nothing pending.
     */
    private void ensureOrderedSubItems(EMReorderableSideBarUserState userState, String group, ArrayList orderedItems, ArrayList itemsToInsert)
    {
        if(itemsToInsert.size() > 0)
        {
            userState.resolveOrderedItems(group, itemsToInsert);
            ArrayUtility.addToCPReadOnlyList(orderedItems, itemsToInsert);
            itemsToInsert.clear();
        }
        ensureUserStateHasLatest(userState, group, orderedItems);
    }
    private boolean isLastVisibleInGroup(ArrayList dataSet, int index, String group)
    {
        // Skips hidden items; returns true when the next visible item is in another group or none
        // remains. Example: A, A (hidden), B gives true for index 0.
        for (int j = index + 1; j < dataSet.size(); j++)
        {
            EMPrimaryNavigationSubitem next = (EMPrimaryNavigationSubitem)dataSet.get(j);
            if(!next.getIsHiddenItem())
            {
                return !group.equals(next.getNavigationItemGroup());
            }
        }
        return true;
    }
    private void ensureUserStateHasLatest(EMReorderableSideBarUserState userState, String group, ArrayList orderedItems)
    {
        if(group != null)
        {
            // New items go after the group's ordered kept items, matching their ids appended to
            // the stored group.
            if(_itemsToAdd.size() > 0)
            {
                ArrayUtility.addToCPReadOnlyList(orderedItems, _itemsToAdd);
                userState.addItemsToGroup(_itemIdsToAdd, group);
                _itemsToAdd.clear();
                _itemIdsToAdd.clear();
            }
            if(NativeDictionaryUtility.containsKey(_itemsToRemove, group))
            {
                ArrayList items = (ArrayList)_itemsToRemove.get(group);
                // An empty leftover list means every stored id was seen, so nothing is removed and
                // the entry stays.
                if(items.size() > 0)
                {
                    userState.removeItemsFromGroup(items, group);
                    _itemsToRemove.remove(group);
                }
            }
        }
    }
    public String groupIdForSection(int section)
    {
        // Throws IndexOutOfBoundsException for a section beyond the groups of the last pass.
        return (String)_groupIds.get(section);
    }
    public EMNavigationSideBarGroup resolveGroupForSection(int section)
    {
        EMReorderableSideBarUserState userState = getUserState();
        if(userState != null)
        {
            return userState.resolveGroupForId((String)_groupIds.get(section));
        }
        return null;
    }
    @Override
    public CPCellPath moveItem(CPCellPath originIndex, CPCellPath destinationIndex)
    {
        CPCellPath returnValue = originIndex;
        // Only same-section moves with a saved state are handled here, and != compares path
        // references, not positions. Every other move goes to the base class.
        if(_groupIds != null && getUserState() != null && originIndex != destinationIndex && originIndex.sectionIndex == destinationIndex.sectionIndex)
        {
            if(_groupIds.size() > 0)
            {
                EMNavigationSideBarGroup originGroup = resolveGroupForSection(originIndex.sectionIndex);
                EMNavigationSideBarGroup destinationGroup = resolveGroupForSection(destinationIndex.sectionIndex);
                // The destination row indexes the stored id list. The move succeeds only when that
                // id belongs to an item kept this pass that supports reordering; it then swaps the
                // two rows' ids in the stored group. Otherwise the origin is returned and the move
                // is refused.
                if(destinationIndex.rowIndex < destinationGroup.getItemIds().size())
                {
                    String destinationFullId = (String)destinationGroup.getItemIds().get(destinationIndex.rowIndex);
                    if(destinationFullId != null)
                    {
                        if(NativeDictionaryUtility.containsKey(_items, destinationFullId))
                        {
                            EMPrimaryNavigationSubitem destinationItem = (EMPrimaryNavigationSubitem)_items.get(destinationFullId);
                            if(destinationItem.getSupportsReordering())
                            {
                                returnValue = destinationIndex;
                                swapData(originGroup.getItemIds(), originIndex.rowIndex, destinationIndex.rowIndex);
                            }
                        }
                    }
                }
            }
        }
        else
        {
            returnValue = super.moveItem(originIndex, destinationIndex);
        }
        return returnValue;
    }
    private EMPrimaryNavigationSubitem resolveFooterItem(String group)
    {
        if(NativeDictionaryUtility.containsKey(_footerItems, group))
        {
            return (EMPrimaryNavigationSubitem)_footerItems.get(group);
        }
        return null;
    }
    @Override
    public boolean displayHeaderForSection(CPGridView dataGrid, int section)
    {
        // If the data object this cell path gives for the section asks to hide its group header,
        // no header is shown.
        EMPrimaryNavigationSubitem groupItem = (EMPrimaryNavigationSubitem)resolveDataObjectForRow(new CPCellPath(0, section, 0));
        if(groupItem != null && groupItem.getHideGroupHeader())
        {
            return false;
        }
        return super.displayHeaderForSection(dataGrid, section);
    }
    @Override
    public boolean displayFooterForSection(CPGridView dataGrid, int section)
    {
        // A footer is shown only for groups that had an add item in the last pass.
        return (_groupIds != null && _groupIds.size() > 0 && resolveFooterItem((String)_groupIds.get(section)) != null);
    }
    @Override
    public CPGridViewCellBase getSectionFooterCell(CPGridView dataGrid, int section)
    {
        // Footer cells are reused under one identifier and created with the sizing guide when none
        // is free.
        EMAppSideBarAddItem cell = (EMAppSideBarAddItem)dataGrid.dequeueReusableCellWithIdentifier("groupfooter");
        if(cell == null)
        {
            cell = new EMAppSideBarAddItem(_sizingGuide, "groupfooter");
        }
        // Relies on displayFooterForSection having approved this section, because the item is
        // dereferenced without a null check.
        EMPrimaryNavigationSubitem item = resolveFooterItem((String)_groupIds.get(section));
        cell.setData(item);
        cell.setOnboarding(item.getOnboardingKeyForAddItem());
        return cell;
    }
    private void unregisterListeners()
    {
        // Removes each recorded listener from its group if the group still resolves, then drops
        // the record; with no user state, the record is dropped without detaching anything.
        if(_refreshItemsListeners != null)
        {
            EMReorderableSideBarUserState userState = getUserState();
            if(userState != null)
            {
                ArrayList groupIds = NativeDictionaryUtility.getKeys(_refreshItemsListeners);
                for (int i = 0; i < groupIds.size(); i++)
                {
                    String groupId = (String)groupIds.get(i);
                    EMNavigationSideBarGroup group = userState.resolveGroupForId(groupId);
                    ExecutionBlock listener = (ExecutionBlock)_refreshItemsListeners.get(groupId);
                    if(group != null && group.getRefreshItemListeners() != null)
                    {
                        if(group.getRefreshItemListeners().contains(listener))
                        {
                            group.getRefreshItemListeners().remove(listener);
                        }
                    }
                }
            }
            _refreshItemsListeners = null;
        }
    }
    public void unload()
    {
        // Detaches this helper's listeners from the saved groups.
        unregisterListeners();
    }
}
