/*
 * Browses a catalog data source in tabs and replaces rows that hold the EMPTY_STATE marker with an
 * empty-state cell. When not in selection mode, it also puts a plus "table" button in each section
 * header that runs the advanced-edit block. The empty-state cell's "show me how" action highlights
 * that same header button. The message and the action are set only when the cell is first created.
 * Row heights follow the same split as the cells.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class JsonCatalogBrowserDSH extends RVTabbedDatasourceBrowserDSH
{
	/**
	 * Run by the header's plus button. It is attached only when the browser is not in selection
	 * mode.
	 */
	ExecutionBlock _advancedEditClicked;
	public JsonCatalogBrowserDSH(CPGridViewColumnDefinition columnDef, RVCatalogDatasourceCellData dataCell, MetadataItem metadataItem, String defaultSelectedTab, ExecutionBlock advancedEditClicked, ObjectBlock searchChanged, ExecutionBlock refreshViewBlock, ObjectBlock overflowBlock)
	{
		super(columnDef, dataCell, metadataItem, defaultSelectedTab, searchChanged, refreshViewBlock, overflowBlock);
		this._advancedEditClicked = advancedEditClicked;
	}
	
	/**
	 * Section 0 is the description cell and gets zero height when there is none. Metadata items get
	 * the large hit size, and any other object gets the empty-state height.
	 */
	public int heightForRowInSection(int row, int section)
	{
		if(section == 0)
		{
			if(this.getDescriptionCell() != null)
			{
				return this.getDescriptionCell().getCalculatedHeight();
			}
			
			return 0;
		}
		else 
		{
			Object currentObject = this.resolveDataObjectForRow(new CPCellPath(row, section, 0));
			
			if(currentObject instanceof DataSourceItemMetadata)
			{
				return ThemeManager.theme().getLargeHitSize();
			}
			else
			{
				return EMEmptyStateCell.getPreferredSize();
			}
		}
	}
	
	public CPGridViewCellBase getCell(CPGridView tableView, CPCellPath indexPath)
	{
		Object currentObject = this.resolveDataObjectForRow(indexPath);
		// The empty-state cell is used only outside section 0, and only when the row's object is
		// the EMPTY_STATE string. Every other row, including metadata items, is built by the base
		// class.
		if(indexPath.sectionIndex > 0 && currentObject instanceof String && RPJsonMetadataBrowserViewController.EMPTY_STATE.equals(((String)(currentObject)))){
			EMEmptyStateCell emptyStateCell = (EMEmptyStateCell)(tableView.dequeueReusableCellWithIdentifier("emptyState"));
			// Text and action are set only on a newly created cell. A dequeued "emptyState" cell
			// keeps whatever it was given when it was made.
			if(emptyStateCell == null)
			{
				emptyStateCell = new EMEmptyStateCell("emptyState");
				emptyStateCell.setEmptyState(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.noTablesFound), NativeEMLocalizeUtil.localize(EMLocalizationKeys.addTablesManually));
				emptyStateCell.showMeHowAction =  new ExecutionBlock(){public void invoke(){
					JsonCatalogBrowserDSH.this.getTabbedSectionHeaderCell().highlightAdditionalButton();
				}};
			}
			
			return emptyStateCell;
			
		}
		return super.getCell(tableView, indexPath);
	}
	
	public CPGridViewCellBase getSectionHeaderCell(CPGridView tableView, int section)
	{
		RVMetadataTabbedViewSectionHeaderCell cell = ((RVMetadataTabbedViewSectionHeaderCell)(super.getSectionHeaderCell(tableView, section)));
		
		// In selection mode the header shows no add button, so advanced editing cannot be reached
		// from here.
		if(!this.getSelectionMode())
		{
			cell.setAdditionalHeaderButton(EMIcons.icons().getPlusIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.table), this._advancedEditClicked);
		}
		
		return cell;
	}
}
