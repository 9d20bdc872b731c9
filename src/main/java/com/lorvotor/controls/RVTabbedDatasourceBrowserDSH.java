/*
 * Supplies a grid with a tabbed section header, keeping the tab labels, their display order, each
 * tab's item list and the selected tab. It builds the header cell once, then pushes the selected
 * tab, the available groups and the search state to it on every request. Whether search is shown
 * follows canFilter, which setSelectedTab caches in enableFilter. The one-tab constructor sets
 * everything up itself. The other constructor takes the tabs, their order, a lazy-load flag and a
 * tab-changed callback, and leaves tab contents and the selected tab to later calls.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("nls")
public class RVTabbedDatasourceBrowserDSH extends RVCatalogDataSourceBrowserBaseDSH {

	/**
	 * Single-tab mode: the tab's label is its own key localised, its content starts as an empty
	 * list, and there is no tab-changed callback.
	 */
	public RVTabbedDatasourceBrowserDSH(CPGridViewColumnDefinition listColumn, RVCatalogDatasourceCellData catalogDsData, MetadataItem metadataItem, String defaultSelectedTab, ObjectBlock searchChanged, ExecutionBlock refreshViewBlock, ObjectBlock overflowBlock) {
		super(listColumn, catalogDsData, metadataItem, searchChanged, refreshViewBlock, overflowBlock);
		_tabs = new HashMap();
		_tabs.put(defaultSelectedTab, NativeEMLocalizeUtil.localize(defaultSelectedTab));
		_orderedTabsKeys = new ArrayList();
		_orderedTabsKeys.add(defaultSelectedTab);
		_tabChanged = null;
		_hasLazyTabLoad = false;
		this.setTabsContent(new HashMap());
		this.getTabsContent().put(defaultSelectedTab, new ArrayList());
		// Selection comes last so that canFilter, run inside setSelectedTab, finds the content map
		// already in place.
		this.setSelectedTab(defaultSelectedTab);
	}
	
	/**
	 * Tab contents and the selected tab are not set here, so canGroupFilter returns false until
	 * setSelectedTab is called.
	 */
	public RVTabbedDatasourceBrowserDSH(CPGridViewColumnDefinition listColumn, RVCatalogDatasourceCellData catalogDsData, MetadataItem metadataItem, HashMap tabs, ArrayList orderedTabKeys, boolean hasLazyTabLoad, ObjectBlock tabChangedDelegate, ObjectBlock searchChanged, ExecutionBlock refreshViewBlock, ObjectBlock overflowBlock) {
		super(listColumn, catalogDsData, metadataItem, searchChanged, refreshViewBlock, overflowBlock);
		_tabChanged = tabChangedDelegate;
		_tabs = tabs;
		_orderedTabsKeys = orderedTabKeys;
		_hasLazyTabLoad = hasLazyTabLoad;
	}
	
	/**
	 * Once the header cell exists it is reused, so the new tabs and order passed here never reach
	 * it; only the selected tab and the content groups are pushed on the next header request.
	 */
	public void setTabs(HashMap tabs, ArrayList orderedTabKeys, String selectedTabKey) {
		_tabs = tabs;
		_orderedTabsKeys = orderedTabKeys;
		this.setSelectedTab(selectedTabKey);
	}
	
	public void setProviderMetadata(ProviderMetadata metadata) {
		if (this.getDescriptionCell() != null) {
			this.getDescriptionCell().setProviderMetadata(metadata);
		}
	}
	
	HashMap _tabs;
	ArrayList _orderedTabsKeys;
	ObjectBlock _tabChanged;
	boolean _hasLazyTabLoad;
	
	private HashMap _tabsContent;
	public HashMap setTabsContent(HashMap value) {
		_tabsContent = value;
		return value;
	}
	public HashMap getTabsContent() {
		return _tabsContent;
	}
	
	String _selectedTab;
	/**
	 * The value must be non-null. enableFilter is recomputed only when the tab actually changes.
	 */
	public String setSelectedTab(String value) {
		if (!value.equals(_selectedTab)) {
			_selectedTab = value;
			this.enableFilter = this.canFilter();
		}
		return value;
	}
	public String getSelectedTab() {
		return _selectedTab;
	}
	
	public int getEmptyStateHeaderHeight() {
		return this.getDescriptionHeight() + ThemeManager.theme().getMediumHitSize();
	}
	
	/**
	 * Stores the flag on the metadata item and mirrors it to the description cell when one exists.
	 * The getter reads it back from that cell and returns false when there is no cell.
	 */
	public boolean setIsServerSideAggregationSupportedByGroup(boolean value) {
		this.getMetadataItem().setServerSideAggregation(value);
		if (this.getDescriptionCell() != null) {
			this.getDescriptionCell().setIsServerSideAggregationSupportedByGroup(value);
		}
		return value;
	}
	
	public boolean getIsServerSideAggregationSupportedByGroup() {
		return (this.getDescriptionCell() == null) ? false : this.getDescriptionCell().getIsServerSideAggregationSupportedByGroup();
	}
	
	public CPGridViewCellBase getSectionHeaderCell(CPGridView tableView, int section) {
		RVMetadataTabbedViewSectionHeaderCell headerCell = null;
		if (this._headerCell == null) {
			HashMap tabs = _tabs;
			// With lazy loading every ordered tab is offered. Otherwise only tabs that also have
			// an entry in the content map are offered, so tabs with no loaded content are hidden.
			ArrayList sortedTabKeys = (this._hasLazyTabLoad) ? _orderedTabsKeys : ArrayUtility.intersect(_orderedTabsKeys, NativeDictionaryUtility.getKeys(this.getTabsContent()));
			ObjectBlock toggleBlock = null;
			ObjectBlock showAllBlock = null;
			// Toggle and show-all callbacks exist only in selection mode. The toggle does nothing,
			// and show-all passes its Boolean on to the editor delegate.
			if (this.getSelectionMode()) {
				toggleBlock = new ObjectBlock() {
					public void invoke(Object value) {
					}
				};
				
				showAllBlock = new ObjectBlock() {
					public void invoke(Object value) {
						RVTabbedDatasourceBrowserDSH.this.getEditorDelegate().updateAllItemsVisibility(((Boolean)value).booleanValue());
					}
				};
			}
			headerCell = new RVMetadataTabbedViewSectionHeaderCell(tabs, sortedTabKeys, this.getSelectedTab(), _tabChanged, this.getSearchChanged(), toggleBlock, showAllBlock);
			headerCell.getTabbedView().headerHeight = ThemeManager.theme().getMediumHitSize();
			headerCell.getTabbedView().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		}
		else {
			headerCell = (RVMetadataTabbedViewSectionHeaderCell)this._headerCell;
		}
		// lock is raised before the updates below and is not lowered here.
		headerCell.lock = true;
		headerCell.setSelectedGroup(this.getSelectedTab());
		headerCell.setAvailableGroups(this.getTabsContent());
		headerCell.setEnableSearch(this.canFilter());
		_headerCell = headerCell;
		return this._headerCell;
	}
	
	public RVMetadataTabbedViewSectionHeaderCell getTabbedSectionHeaderCell() {
		return (RVMetadataTabbedViewSectionHeaderCell)_headerCell;
	}
	
	public int heightForSectionHeader(int row, int section) {
		// A filterable header stacks two medium hit sizes plus extra space: the very small hit
		// size plus padding15 in selection mode, or padding10 otherwise. Example: with medium 44,
		// very small 24 and padding15 at 15, the height is 44+44+24+15 = 127.
		if (this.canFilter()) {
			return ThemeManager.theme().getMediumHitSize() + ThemeManager.theme().getMediumHitSize() + ((this.getSelectionMode() ? ThemeManager.theme().getVerySmallHitSize() + ThemeManager.theme().getPadding15() : ThemeManager.theme().getPadding10()));
		}
		return ThemeManager.theme().getMediumHitSize();
	}
	
	public ArrayList getUnfilteredTabContent() {
		// Returns the full list stored for the selected tab, or null when that tab has no entry.
		return (ArrayList)this.getTabsContent().get(this._selectedTab);
	}

	/**
	 * A search in progress keeps the filter whatever the count. Otherwise a tab needs more than
	 * five items: 5 items gives no filter, 6 gives one.
	 */
	private boolean canGroupFilter(String selectedTab) {
		if (selectedTab == null) {
			return false;
		}
		
		if (this._headerCell != null && this._headerCell.isSearching()) {
			return true;
		}
		
		if (this.getTabsContent() != null && NativeDictionaryUtility.containsKey(this.getTabsContent(), selectedTab) && this.getTabsContent().get(selectedTab) != null && ((ArrayList)this.getTabsContent().get(selectedTab)).size() > 5) {
			return true;
		}
		return false;
	}
	
	protected boolean canFilter() {
		// Selection mode always allows filtering.
		return this.getSelectionMode() || this.canGroupFilter(_selectedTab);
	}
	
	public boolean displayHeaderForSection(CPGridView tableView, int section) {
		// Section 0 never shows a header. Other sections show one under lazy loading or when the
		// data is non-empty.
		return (section == 0) ? false : (_hasLazyTabLoad || this.getData() != null && this.getData().size() > 0);
	}
}
