package com.lorvotor.controls;

abstract class EMItemListNavigationViewItemBase extends EMPrimaryNavigationViewItem {
	public EMItemListNavigationViewItemBase(EMTeamListNavigationViewItemInfo info, String selectionItemTypeIdentifier) {		
		_itemInfo = info;
		_selectionItemType = selectionItemTypeIdentifier;
	}
	
	String _selectionItemType;
	public String getSelectionItemTypeIdentifier() {
		return _selectionItemType;
	}
	
	EMTeamListNavigationViewItemInfo _itemInfo;
	public EMTeamListNavigationViewItemInfo getItemInfo() {
		return _itemInfo;
	}

	/**
	 * Final when the item type equals the selection type. A null or empty item type is never
	 * final.
	 */
	public boolean getIsFinalSelection() {
		if (CPStringUtility.isNullOrEmpty(getItemTypeIdentifier())) {
			return false;
		}
		
		return getItemTypeIdentifier().equals(getSelectionItemTypeIdentifier());
	}
	
	@Override
	public void unload() {
		super.unload();
		
		// After unload, getItemInfo returns null. Callers that check for null then skip the ignore
		// rules.
		_itemInfo = null;
		
	}	
	
	public String getItemTypeIdentifier() {
		return null;
	}
}
