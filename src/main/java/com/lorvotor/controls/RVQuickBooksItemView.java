/*
 * Tabbed browser for the entities of a QuickBooks source, with a common-entities tab and an
 * all-entities tab. When metadata arrives, processChildrenData wraps each item, fills both tab
 * groups, picks a tab if none is chosen and displays it. Cells are radio-button rows whose
 * selection follows the currently chosen metadata item.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;
import java.util.HashMap;

public class RVQuickBooksItemView extends RVTabbedItemContentView {

	public RVQuickBooksItemView (RVCatalogDatasourceCellData dataSourceCellData, MetadataItem dataSourceItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock) {
		super(dataSourceCellData, dataSourceItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
	}

	public RVQuickBooksItemView(String contextId, RVCatalogDatasourceCellData dataSourceCellData, MetadataItem dataSourceItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
	{
		// The context ID is ignored; this overload forwards every other argument to the main
		// constructor.
		this(dataSourceCellData, dataSourceItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
	}
	
	// MARK: Overrides
	
	protected HashMap getTabs() {
		// Maps each tab key to its localized title; tab order comes from getOrderedTabKeys, not
		// from this unordered map.
		HashMap result = new HashMap();
		
		result.put(EMLocalizationKeys.quickBooksCommonEntities, NativeEMLocalizeUtil.localize(EMLocalizationKeys.quickBooksCommonEntities));
		result.put(EMLocalizationKeys.quickBooksAllEntities, NativeEMLocalizeUtil.localize(EMLocalizationKeys.quickBooksAllEntities));
		
		return result;
	}
	
	protected ArrayList getOrderedTabKeys() {
		ArrayList result = new ArrayList();
		
		result.add(EMLocalizationKeys.quickBooksCommonEntities);
		result.add(EMLocalizationKeys.quickBooksAllEntities);
		
		return result;
	}
	
	protected void processChildrenData(ArrayList metadata) {
		// Progress is hidden first, so it goes away even when the metadata list is empty.
		this.hideProgress();
	
		ArrayList content = new ArrayList();
		
		for (int i = 0; i < metadata.size(); i++) {
			content.add(new DataSourceItemMetadata((MetadataItem)metadata.get(i)));
		}
		
		this.getGroups().put(EMLocalizationKeys.quickBooksAllEntities, content);
		
		// The common tab gets whatever filterCommonItems keeps from the same wrapped objects held
		// by the all-entities tab.
		ArrayList quickBooksCommonEntities = RPQuickBooksMetadataBrowserViewController.filterCommonItems(content);
		this.getGroups().put(EMLocalizationKeys.quickBooksCommonEntities, quickBooksCommonEntities);
		
		// A group that is already chosen is kept. Otherwise the common tab is chosen, or the group
		// of an already selected item, so editing an existing item opens on that item's tab.
		if (this.getSelectedGroup() == null) {
			this.setSelectedGroup(this.getSelectedDataSourceItemMetadata() == null ? EMLocalizationKeys.quickBooksCommonEntities : this.getSelectedDataSourceItemMetadata().getGroupId());
		}
		
		this.displayGroup(this.getSelectedGroup());
	}
	
	protected CPGridViewCellBase createCell(String reuseIdentifier) {
		return new RPGridViewRadioButtonCell( reuseIdentifier);
	}
	
	public void cellDataSet(CPGridViewCellBase cell) {
		DataSourceItemMetadata metadata = (DataSourceItemMetadata) cell.getData();
		
		RPGridViewRadioButtonCell theCell = (RPGridViewRadioButtonCell) cell;
		theCell.getTextLabel().setText(metadata.getDisplayName());
		// Selection uses object identity (==) with the current metadata item, not equals().
		theCell.setSelected(metadata == this.getMetadataItem(), false);
		theCell.setIconOutline(false);
		theCell.setIcon(EMIcons.icons().getQuickBookEntityIcon(metadata.getId()));
		
		completeCellSetup(theCell);
	}
	
	protected void openHelp() {
		NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.quickBooks, EMProductType.REVEAL));
	}
	
}
