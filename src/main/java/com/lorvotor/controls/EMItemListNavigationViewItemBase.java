/*
 * Navigation item for a document list that holds the list's item info and the selection type
 * identifier, and decides whether this list is the final selection step. getIsFinalSelection is
 * true only when the item's own type identifier is non-empty and equals the selection identifier.
 * Since getItemSelectionType returns null here, the base item is never final unless a subclass
 * overrides it.
 */
package com.lorvotor.controls;

abstract class EMItemListNavigationViewItemBase extends EMPrimaryNavigationViewItem {
	public EMItemListNavigationViewItemBase(EMTeamListNavigationViewItemInfo info, String selectionItemTypeIdentifier) {		
		_itemInfo = info;
		_selectionItemType = selectionItemTypeIdentifier;
	}
	
	/**
	 * The selection type's name is the selection identifier, matched against
	 * getItemTypeIdentifier.
	 */
	public EMItemListNavigationViewItemBase(String contextId, EMTeamListNavigationViewItemInfo info, EMDocumentSelectionType selectionType) {
		this(info, selectionType != null ? selectionType.name() : null);
	}

	/**
	 * The kind of document this item lists; null for items that name it by getItemTypeIdentifier.
	 */
	public EMDocumentSelectionType getItemSelectionType() {
		return null;
	}

	String _selectionItemType;
	public String getSelectionItemTypeIdentifier() {
		return _selectionItemType;
	}
	
	EMTeamListNavigationViewItemInfo _itemInfo;
	public EMTeamListNavigationViewItemInfo getItemInfo() {
		return _itemInfo;
	}

	public boolean getIsFinalSelection() {
		if (CPStringUtility.isNullOrEmpty(getItemTypeIdentifier())) {
			return false;
		}
		
		return getItemTypeIdentifier().equals(getSelectionItemTypeIdentifier());
	}
	
	@Override
	public void unload() {
		super.unload();
		
		// Drops the item info reference after the parent has unloaded.
		_itemInfo = null;
		
	}	
	
	public String getItemTypeIdentifier() {
		return getItemSelectionType() != null ? getItemSelectionType().name() : null;
	}
}
