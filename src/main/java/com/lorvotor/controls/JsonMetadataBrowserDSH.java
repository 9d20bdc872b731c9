/*
 * Lists the tables of a JSON data source under a required section header that carries a plus
 * "table" button, which runs the advanced-edit block. The EMPTY_STATE marker row gets an
 * empty-state cell. Its "show me how" action opens a highlight popup on that header button, and
 * tapping the popup clicks the button. Section 0 holds the description cell, has no header and
 * uses the description cell's height. Filtering is turned off.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class JsonMetadataBrowserDSH extends MetadataBrowserBaseDSH {
	/**
	 * Replaced on every getSectionHeaderCell call. It is null until a header has been built, and
	 * highlightAddButton always uses the latest one.
	 */
	RPGridViewRequiredSectionHeaderCell _jsonHeaderCell;
	ExecutionBlock	_advancedEditClicked;
	public JsonMetadataBrowserDSH(CPGridViewColumnDefinition columnDef, MetadataItem metadataItem, BaseDataSource resourceSource, ExecutionBlock changeDataSourceClicked, ExecutionBlock advancedEditClicked, ObjectBlock searchChanged)
	{
		super(columnDef, metadataItem, resourceSource, null, changeDataSourceClicked, searchChanged);
		this._advancedEditClicked = advancedEditClicked;
	}

	void highlightAddButton()
	{
		// The popup's block clicks the highlighted button, which runs the same advanced-edit block
		// as tapping the button directly.
		CPPopupManager.showHighlightViewPopup(
				this._jsonHeaderCell.actionButton,
				new ExecutionBlock(){public void invoke(){
					
					JsonMetadataBrowserDSH.this._jsonHeaderCell.actionButton.triggerClick();
				}});
	}
	
	/**
	 * Section 0 is the description cell and gets zero height when there is none. Metadata items get
	 * the large hit size, and anything else gets the empty-state height.
	 */
	public int heightForRowInSection(int row, int section)
	{
		if(section == 0)
		{
			if(this._descriptionCell != null)
			{
				return this._descriptionCell.getCalculatedHeight();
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
		// Only the EMPTY_STATE string outside section 0 gets the empty-state cell. Every other row
		// is built by the base class.
		if(indexPath.sectionIndex > 0 && currentObject instanceof String && RPJsonMetadataBrowserViewController.EMPTY_STATE.equals(((String)(currentObject))))
		{
			EMEmptyStateCell emptyStateCell = (EMEmptyStateCell)(tableView.dequeueReusableCellWithIdentifier("emptyState"));
			// Message and action are set only on creation, so a dequeued cell keeps the action
			// bound to this browser when it was made.
			if (emptyStateCell == null)
			{
				emptyStateCell = new EMEmptyStateCell("emptyState");
				emptyStateCell.setEmptyState(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.noTablesFound), NativeEMLocalizeUtil.localize(EMLocalizationKeys.addTablesManually));
				emptyStateCell.showMeHowAction = new ExecutionBlock() {public void invoke(){JsonMetadataBrowserDSH.this.highlightAddButton();}};
			}

			return emptyStateCell;

		}
		return super.getCell(tableView, indexPath);
	}
	
	public MetadataBrowserCellBase getMetadataBrowserCell()
	{
		// The description cell shows the item's display name, the data source subtitle and both
		// providers under the localized tables title.
		return new MetadataBrowserCellBase("descriptionCell", NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlTables), "", _metadataItem.getDisplayName(), RPDatasourceHelper.getSubtitleForDataSource(this._resourceSource), _metadataItem.getDataSource().getProvider(), this._resourceSource.getProvider(), null, _metadataItem, this._resourceSource, null);
	}
	
	protected boolean canFilter()
	{
		return false;
    }
    
    public boolean displayHeaderForSection(CPGridView gridView, int section) {
        // Section 0 is the description cell and has no header. Every other section gets the tables
        // header.
        return section != 0;
    }

	public CPGridViewCellBase getSectionHeaderCell(CPGridView tableView, int section)
	{
		// A new header is made on each call instead of being dequeued, and it is stored so
		// highlightAddButton can reach its button.
		_jsonHeaderCell = new RPGridViewRequiredSectionHeaderCell("fieldHeader");
		_jsonHeaderCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlTables));
		_jsonHeaderCell.isRequired = true;

		this._jsonHeaderCell.setHeaderAction(EMIcons.icons().getPlusIcon(),NativeEMLocalizeUtil.localize(EMLocalizationKeys.table), this._advancedEditClicked);

		return _jsonHeaderCell;
	}


}
