/*
 * Stores, per document, a user-chosen order of sidebar items for each group. The groups load
 * lazily from the "groups" list into _groups, which holds ordered ids, and _groupsById. Every
 * change writes the whole list back and asks the document's user state to save after a delay.
 * resolveOrderedItems sorts views by the stored order. The first time it sees a group, it records
 * that group from the incoming order.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMReorderableSideBarUserState extends ActivityTrackingBackingStore
{

	/**
	 * Doc type and id let getUserState() find the owning document again; resolveFromUserState()
	 * sets them when it creates a new instance.
	 */
	String _docType;
	String _documentIdentifier;
	/**
	 * Null until ensureGroups() runs; its order is the order written back under "groups".
	 */
	ArrayList _groups;
	HashMap _groupsById;
	/**
	 * Key under which this object is stored as a child of the document's user state.
	 */
	private static String userStateKey = "reordersidebar";

	public EMReorderableSideBarUserState()
	{
	}

	public EMReorderableSideBarUserState(CPJSONObject json)
	{
		super(json);
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
	{
		return new EMReorderableSideBarUserState(json);
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		EMReorderableSideBarUserState userState = new EMReorderableSideBarUserState();
		userState.setIdentifier(identifier);
		return userState;
	}

	/**
	 * Returns the child already stored on the document, or creates, registers and returns a new
	 * one; a null document gives null.
	 */
	public static EMReorderableSideBarUserState resolveFromUserState(EMLinkedDocument linkedDocument)
	{
		

		if (linkedDocument != null)
		{
			EMUserStateBase userState = linkedDocument.resolveUserState();
			
			EMReorderableSideBarUserState pushedUserState = (EMReorderableSideBarUserState)userState.resolveChildTrackingObject(userStateKey);

			if (pushedUserState == null)
			{
				pushedUserState = new EMReorderableSideBarUserState();
				pushedUserState._documentIdentifier = linkedDocument.getIdentifier();
				pushedUserState._docType = linkedDocument.getDocType();
				userState.resolveChildTrackingObject(userStateKey, pushedUserState);
			}
			
			return pushedUserState;
		}
		return null;
	}
	
	private EMUserStateBase getUserState()
	{
		EMLinkedDocument document = (EMLinkedDocument)EMManager.managerForDocType(_docType).resolveDocumentById(_documentIdentifier);
		return document.resolveUserState();
	}

	@SuppressWarnings("unchecked")
	public ArrayList resolveOrderedItems(final String groupId, final ArrayList viewsToSort)
	{
		if (viewsToSort.size() > 0 && groupId != null)
		{
			ensureGroups();
			
			if (_groups.size() == 0 || this.resolveGroupForId(groupId) == null)
			{
				this.createNewGroupWithSubItems(groupId, viewsToSort);
			}
			
			final ArrayList userStateItems = this.resolveGroupForId(groupId).getItemIds();
			
			return NativeSortUtility.sortListCustom(viewsToSort, null, new CustomSortComparisonBlock()
			{
				public int invoke(Object obj1, Object obj2, ArrayList objects)
				{
					EMPrimaryNavigationSubitem item1 = (EMPrimaryNavigationSubitem)obj1;
					EMPrimaryNavigationSubitem item2 = (EMPrimaryNavigationSubitem)obj2;

					if (!item2.getSupportsReordering())
					{
						return 0;
					}

					int result = 0;

					if (item1 != null && item2 != null)
					{
						EMPrimaryNavigationViewItem mvi1 = item1.getViewItem();
						EMPrimaryNavigationViewItem mvi2 = item2.getViewItem();

						int index1 = resolveSortedIndex(userStateItems, mvi1.getUniqueIdentifier());
						int index2 = resolveSortedIndex(userStateItems, mvi2.getUniqueIdentifier());

						if (index1 < index2)
						{
							result = -1;
						}
						else
						{
							if (index1 > index2)
							{
								result = 1;
							}
						}

						if (result != 0)
						{
							return result;
						}
					}

					return 0;
				}
			});
		}
		return viewsToSort;
	}
	
	/**
	 * A missing id maps to 0 rather than -1.
	 */
	private int resolveSortedIndex(ArrayList sortedItemOrderedIds,  String guid)
	{
		if (sortedItemOrderedIds.contains(guid))
		{
			return sortedItemOrderedIds.indexOf(guid);
		}

		return 0;
	}

	public EMNavigationSideBarGroup resolveGroupForId(String groupId)
	{
		ensureGroups();

		if (NativeDictionaryUtility.containsKey(_groupsById, groupId))
		{
			return (EMNavigationSideBarGroup)(_groupsById.get(groupId));
		}

		return null;
	}

    /**
     * Appends itemId without checking for duplicates, and adds a new group id to the end of
     * _groups. A null group id skips the change but still saves when immediate is true.
     */
    public void createNewGroupWithItem(String groupId, String itemId, boolean immediate)
	{
		ensureGroups();

		if (groupId != null)
		{
			EMNavigationSideBarGroup group = this.resolveGroupForId(groupId);

			if (group == null)
			{
				group = new EMNavigationSideBarGroup();
				group.setGroupId(groupId);
			}

			group.getItemIds().add(itemId);

			_groupsById.put(groupId, group);

			if (!_groups.contains(groupId))
			{
				_groups.add(_groups.size(), groupId);
			}
		}

		if (immediate)
		{
			this.updateGroups();
		}
	}

	// Creates a group and adds items to that group, but in the order of the array. All items in the array will have the same group Id
	public void createNewGroupWithSubItems(String groupId, ArrayList items)
	{
		// Passes immediate = false for each item, so the groups are saved once after the loop.
		for (int i = 0; i < items.size(); i++)
		{
			createNewGroupWithItem(groupId, ((EMPrimaryNavigationSubitem)items.get(i)).getViewItem().getUniqueIdentifier(), false);
		}

		this.updateGroups();
	}

	/**
	 * The group must already exist, since resolveGroupForId() returns null for an unknown id; the
	 * same holds for the other edit methods below.
	 */
	public void addItemsToGroup(ArrayList items, String groupId)
	{
		ArrayUtility.addToCPReadOnlyList(this.resolveGroupForId(groupId).getItemIds(), items);

		this.updateGroups();
	}

	public void removeItemsFromGroup(ArrayList items, String groupId)
	{
		this.resolveGroupForId(groupId).getItemIds().removeAll(items);

		this.updateGroups();
	}

	public void removeItemFromGroup(String itemId,  String groupId)
	{
		this.resolveGroupForId(groupId).getItemIds().remove(itemId);

		this.updateGroups();
	}

	public void insertItemIntoGroup(int index, String itemId, String groupId)
	{
		this.resolveGroupForId(groupId).getItemIds().add(index, itemId);

		this.updateGroups();
	}

	/**
	 * Saves first, then invokes each refresh listener of the group.
	 */
	public void dragFinished(String groupId)
	{
		this.updateGroups();
		this.refreshItemsListeners(this.resolveGroupForId(groupId));
	}
	
	/**
	 * Loads only once; list entries without an "id" are skipped.
	 */
	private void ensureGroups()
	{
		if (_groups == null)
		{
			_groups = new ArrayList();
			_groupsById = new HashMap();

			ArrayList grpsAL = this.resolveListForKey("groups");

			for (int i = 0; i < grpsAL.size(); i ++)
			{
				CPJSONObject jo = CPJSONObject.createFromJSONObject(grpsAL.get(i));

				if (jo.containsKey("id"))
				{
					jo.resolveStringForKey("id");
					EMNavigationSideBarGroup group = new EMNavigationSideBarGroup(jo);
					_groups.add(group.getGroupId());
					_groupsById.put(group.getGroupId(), group);
				}
			}
		}
	}
	
	private void refreshItemsListeners(EMNavigationSideBarGroup group)
	{
		if (group.getRefreshItemListeners() != null)
		{
			for (int i = 0; i < group.getRefreshItemListeners().size(); i++)
			{
				ExecutionBlock eb = (ExecutionBlock)group.getRefreshItemListeners().get(i);
				eb.invoke();
			}
		}
	}

	/**
	 * Writes the groups in _groups order; if they were never loaded, nothing is written or saved.
	 */
	private void updateGroups()
	{
		if (_groups != null)
		{
			ArrayList grpsJoArray = new ArrayList();

			for (int i = 0; i < _groups.size(); i ++)
			{
				String groupId = (String)_groups.get(i);

				EMNavigationSideBarGroup group = (EMNavigationSideBarGroup)_groupsById.get(groupId);

				grpsJoArray.add(group.getJSONObject());
			}

			this.setObjectProperty("groups", grpsJoArray);
			EMUserStateBase userState = this.getUserState();
			userState.updateWithDelay();
		}
	}
}
