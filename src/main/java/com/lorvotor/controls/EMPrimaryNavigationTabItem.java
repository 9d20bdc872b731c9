/*
 * Abstract base for one primary navigation tab. It holds per-tab settings behind setters that
 * return the value they store, and it supplies default text, icons and flags that subclasses can
 * override. Subclasses must provide the path, the analytics path and the title. The sub-item list
 * starts as null, which means "not ready". setItems replaces the list and then runs the before
 * hook, the registered listener and the after hook, in that order. Unloading marks the tab
 * unloaded and unloads each sub-item returned by resolveSubItems.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMPrimaryNavigationTabItem {
	public EMPrimaryNavigationTabItem() { }

	/**
	 * Stores the context id. The no-argument constructor leaves it null.
	 */
	public EMPrimaryNavigationTabItem(String contextId) { _contextId = contextId; }

	String _contextId;

	public String getContextId() { return _contextId; }

	String _infoTitle;
	String _infoMessage;
	private boolean _disableSideBar;
	private String
	_selectionManagerId;

	/**
	 * Like the other setters here, it returns its argument so the call can be used as a value.
	 */
	public String setSelectionManagerId(String value) {
		_selectionManagerId = value;
		return value;
	}

	public String getSelectionManagerId() {
		return _selectionManagerId;
	}

	private String _previewAndSelectManagerId;

	public String setPreviewAndSelectManagerId(String value) {
		_previewAndSelectManagerId = value;
		return value;
	}

	public String getPreviewAndSelectManagerId() {
		return _previewAndSelectManagerId;
	}
	private boolean
	_supportsNavigationTracking;

	public boolean setSupportsNavigationTracking(boolean value) {
		_supportsNavigationTracking = value;
		return value;
	}

	public boolean getSupportsNavigationTracking() {
		return _supportsNavigationTracking;
	}
	private String
	_parentPathPart;

	public String setParentPathPart(String value) {
		_parentPathPart = value;
		return value;
	}

	public String getParentPathPart() {
		return _parentPathPart;
	}
	public abstract String getAnalyticsPath();
	public boolean getAlwaysDisplaySectionHeaders() {
		return false;
	}

	/**
	 * By default the empty-state title and the tooltip title both reuse getTitle, so a subclass
	 * only overrides them when the text should differ.
	 */
	public String getEmptyStateTitle() {
		return this.getTitle();
	}

	public String getEmptyStateSubtitle() {
		return null;
	}

	public String getEmptyStateMessage() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.comingSoon);
	}

	public PathIcon getEmptyStateIcon() {
		return null;
	}
	/**
	 * Null until setItems is called. getSubItemsReady checks only for non-null, so setItems(null)
	 * makes the tab not ready again.
	 */
	ArrayList _items;

	public boolean getSubItemsReady() {
		return _items != null;
	}
	/**
	 * Only one listener is kept; registering again replaces the previous one.
	 */
	ObjectBlock _subItemListener;

	public void registerSubItemsListener(ObjectBlock listenerBlock) {
		_subItemListener = listenerBlock;
	}

	/**
	 * Passes this tab to the listener, and does nothing when none is registered.
	 */
	protected void notifySubitemsReady() {
		if (_subItemListener != null) {
			_subItemListener.invoke(this);
		}
	}

	public ArrayList resolveSubItems() {
		return _items;
	}

	/**
	 * Each old element is cast to EMPrimaryNavigationSubitem, so an element of another type throws
	 * ClassCastException. If the same list is passed again, its items are unloaded and the list is
	 * then kept.
	 */
	public void setItems(ArrayList items) {
		int i;
		if (_items != null) {
			for (i = 0; i < _items.size(); i++) {
				EMPrimaryNavigationSubitem subItem = (EMPrimaryNavigationSubitem)_items.get(i);
				subItem.unload();
			}
		}
		_items = items;
		// The hooks bracket the listener call, so subclass work in beforeNotifyItemsReady is
		// visible to the listener.
		beforeNotifyItemsReady();
		notifySubitemsReady();
		afterNotifyItemsReady();
	}

	protected void beforeNotifyItemsReady() {
	}

	protected void afterNotifyItemsReady() {
	}

	protected ArrayList getItems() {
		return _items;
	}

	public String getToolTipTitle() {
		return this.getTitle();
	}

	public String getTooltipDescription() {
		return null;
	}

	/**
	 * Returns a new empty list on each call, so callers may add to it freely.
	 */
	public ArrayList getSupportedKeyCommands() {
		return new ArrayList();
	}
	String _lastPath;

	public String setLastPath(String value) {
		_lastPath = value;
		return value;
	}

	public String getLastPath() {
		return _lastPath;
	}

	public abstract String getPath();

	public PathIcon getSelectedIcon() {
		return null;
	}

	public PathIcon getIcon() {
		return null;
	}

	public int getSubItemsLineCount() {
		return 1;
	}

	public abstract String getTitle();
	private boolean _isUnloaded;

	public boolean setIsUnloaded(boolean value) {
		_isUnloaded = value;
		return value;
	}

	public boolean getIsUnloaded() {
		return _isUnloaded;
	}

	/**
	 * Sets the flag before unloading sub-items, and goes through resolveSubItems, so an override
	 * decides which items get unloaded. _items itself is not cleared.
	 */
	public void unload() {
		this.setIsUnloaded(true);
		ArrayList items = this.resolveSubItems();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				EMPrimaryNavigationSubitem item = (EMPrimaryNavigationSubitem)items.get(i);
				item.unload();
			}
		}
	}

	public boolean supportsDropOverSecondaryNavArea(Object data) {
		return false;
	}

	public ArrayList getDropKeys() {
		return null;
	}
	public String getScorecardActionId() {
		return null;
	}

	public boolean setDisableSideBar(boolean value) {
		_disableSideBar = value;
		return value;
	}

	public boolean getDisableSideBar() {
		return _disableSideBar;
	}

	public boolean getIsEmpty() {
		return false;
	}

	public boolean getIsHidden() {
		return false;
	}

	/**
	 * The side bar is supported unless setDisableSideBar(true) was called.
	 */
	public boolean getSupportsSideBar() {
		return !this.getDisableSideBar();
	}
	CPNavigatorManager _navigator;

	public CPNavigatorManager setNavigator(CPNavigatorManager value) {
		return _navigator = value;
	}

	public CPNavigatorManager getNavigator() {
		return _navigator;
	}

	public String getDisplayAreaType() {
		return EMAppDisplayArea.displayTypeFullScreen;
	}

	public String getInfoBannerTitle() {
		return _infoTitle;
	}

	public String getInfoBannerMessage() {
		return _infoMessage;
	}

	public void setInfoBanner(String messageTitle, String message) {
		_infoTitle = messageTitle;
		_infoMessage = message;
	}

	public String getDocType() {
		return null;
	}

	public String getUserStateDocType() {
		return null;
	}

	public String getUserStateDocId() {
		return null;
	}

	/**
	 * Reuses a cell dequeued under the "sh" identifier, or creates one with the given title.
	 * Either way, its data is set to the upper-cased identifier, for example "recent" becomes
	 * "RECENT". A null identifier throws NullPointerException.
	 */
	public CPGridViewCellBase resolveSectionHeaderCellForGroup(int sectionIndex, String identifier, String title, CPGridView listView, ObjectBlock actionBlock) {
		EMSecondaryNavigationSubgroupHeaderCell headerCell = (EMSecondaryNavigationSubgroupHeaderCell)listView.dequeueReusableCellWithIdentifier("sh");
		if (headerCell == null) {
			headerCell = new EMSecondaryNavigationSubgroupHeaderCell(title, "sh");
		}
		headerCell.setData(identifier.toUpperCase());
		return headerCell;
	}

	public PathIcon actionIconForGroup(String identifier) {
		return null;
	}

	public String actionTitleForGroup(String identifier) {
		return null;
	}

	public String actionTooltipForGroup(String identifier) {
		return null;
	}

	public ObjectBlock actionForGrouping(String identifier) {
		return null;
	}

}
