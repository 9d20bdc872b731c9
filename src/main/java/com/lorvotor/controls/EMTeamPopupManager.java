/*
 * Shows a fixed list of five workspace status pills as a multi-select popup. It hands the caller
 * the chosen statuses once the popup closes. All picker state lives on one lazily created shared
 * instance. Each item tap rebuilds `_selectedStates` from the items' `isSelected` flags. The close
 * notification then passes that list to the stored callback and clears the fields.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMTeamPopupManager
{
	/**
	 * Single shared instance, so the fields below hold the state of whichever picker was opened
	 * last.
	 */
	private static EMTeamPopupManager _manager;
	
	private static void ensureManager()
	{
		if (_manager == null)
			_manager = new EMTeamPopupManager();
	}
	
	private static CPPopupListItemBase createStatePopupItem(String statusString, CancellableObjectBlock block)
	{
		return EMTeamPopupManager.createStatePopupItem(statusString, block, false, false);
	}
	
	/**
	 * `selected` only sets the initial `isSelected` flag. With multiple selection on, the radial
	 * indicator is always shown.
	 */
	private static CPPopupListItemBase createStatePopupItem(String statusString, CancellableObjectBlock block, boolean selected, boolean allowMultipleSelection)
	{
		EMTeamStatusPillView item = new EMTeamStatusPillView(ThemeManager.theme().getPopupListSizingGuide().getButtonStyleName());
		item.setStatus(statusString);

		CPPopupListButtonItem listItem = new CPPopupListButtonItem(item, statusString, block);

		if (selected)
			listItem.isSelected = true;
		
		listItem.selectionMode = CPPopupListItemSelectionMode.RADIAL;
		listItem.allowMultipleSelection = allowMultipleSelection;
		listItem.alwaysShowRadialSelectionIndicator = allowMultipleSelection;

		return listItem;
	}
	
	ArrayList _selectedStates;
	ArrayList _currentStateItems;
	/**
	 * Called once when the popup closes, with the final status list.
	 */
	ListBlock _multiSelecdtStateListCallback;
	CancellableObjectBlock _selectedStateBlock;
	String _multiSelectStatePopupId;
	public static String showMultiSelectStatePicker(	CPViewBase parentView,
			CPViewBase anchorView,
			ArrayList selectedStates, 
			CPPopupPosition popupPosition, 
			ListBlock selectedStateListCallback)
	{
		EMTeamPopupManager.ensureManager();
		// `selectedStates` must not be null, because its size is read directly.
		return EMTeamPopupManager._manager.handleShowMultiSelectStatPicker(	parentView,
				anchorView,
				selectedStates,
				popupPosition,
				selectedStateListCallback);
	}

	private String handleShowMultiSelectStatPicker(CPViewBase parentView,
			CPViewBase anchorView,
			ArrayList selectedStates, 
			CPPopupPosition popupPosition, 
			ListBlock selectedStateListCallback)
	{
		this._selectedStates = selectedStates;
		this._multiSelecdtStateListCallback = selectedStateListCallback;
		// The same block is shared by all five items; it ignores which item was tapped and rereads
		// every item's flag.
		this._selectedStateBlock = new CancellableObjectBlock(){
			public boolean invoke(Object item){
				EMTeamPopupManager.this.multiSelectStateChanged();
				return false;
			}};
		
		// Turns the incoming list into a key set so each of the five fixed statuses can be marked
		// selected with a lookup.
		HashMap selectedHash = new HashMap();
		for (int i = 0; i < this._selectedStates.size(); i++) {
			selectedHash.put((String)this._selectedStates.get(i), "");
		}
		
		ArrayList popupItems = new ArrayList();
		popupItems.add(EMTeamPopupManager.createStatePopupItem(EMTeam.workspaceStatus_None, this._selectedStateBlock, NativeDictionaryUtility.containsKey(selectedHash, EMTeam.workspaceStatus_None), true));
		popupItems.add(EMTeamPopupManager.createStatePopupItem(EMTeam.workspaceStatus_OnTarget, this._selectedStateBlock, NativeDictionaryUtility.containsKey(selectedHash, EMTeam.workspaceStatus_OnTarget), true));
		popupItems.add(EMTeamPopupManager.createStatePopupItem(EMTeam.workspaceStatus_AtRisk, this._selectedStateBlock, NativeDictionaryUtility.containsKey(selectedHash, EMTeam.workspaceStatus_AtRisk), true));
		popupItems.add(EMTeamPopupManager.createStatePopupItem(EMTeam.workspaceStatus_Danger, this._selectedStateBlock, NativeDictionaryUtility.containsKey(selectedHash, EMTeam.workspaceStatus_Danger), true));
		popupItems.add(EMTeamPopupManager.createStatePopupItem(EMTeam.workspaceStatus_Completed, this._selectedStateBlock, NativeDictionaryUtility.containsKey(selectedHash, EMTeam.workspaceStatus_Completed), true));
		
		this._currentStateItems = popupItems;
		
		this._multiSelectStatePopupId = CPPopupManager.showList(parentView, anchorView, popupItems, popupPosition, null, null);
		CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(this._multiSelectStatePopupId, new ExecutionBlock()
		{
			public void invoke()
			{
				EMTeamPopupManager.this.multiSelectStateFinished();
			}
		});
		return this._multiSelectStatePopupId;
	}
	
	/**
	 * If no item was tapped, the callback receives the caller's original list object unchanged.
	 * Nulling the fields afterwards leaves the manager ready for the next picker.
	 */
	private void multiSelectStateFinished()
	{
		this._multiSelecdtStateListCallback.invoke(this._selectedStates);
		this._selectedStates = null;
		this._multiSelecdtStateListCallback = null;
		this._currentStateItems = null;
		this._selectedStateBlock = null;
	}
	
	private void multiSelectStateChanged()
	{
		// A new list is built on each tap, filled with the `tag` of every item whose `isSelected`
		// flag is set, in the fixed item order.
		this._selectedStates = new ArrayList();
		for (int i = 0; i < this._currentStateItems.size(); i++) {
			CPPopupListItemBase item = (CPPopupListItemBase)this._currentStateItems.get(i);
			if (item.isSelected)
				this._selectedStates.add(item.tag);
		}
	}
}
