/*
 * Lists the pages of a data source in one tab of radio-button cells, each with the same page icon,
 * and marks the cell whose id matches the view's current data source item. A match is only
 * possible when the current item's parameters contain the page parameter. The matched cell then
 * gets those parameters and, when the view's metadata item is a DataSourceItemMetadata, its data
 * spec. Groups here never take parameters, and the preview uses a fixed title and icon.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.providers.instagram.InstagramProviderModel;

import java.util.ArrayList;
import java.util.HashMap;

public class RVInstagramItemView extends RVTabbedItemContentView
{

	public RVInstagramItemView(final RVCatalogDatasourceCellData data, final MetadataItem metadataItem, final boolean isEditing, final ObjectBlock dataSourceItemSelected, final ExecutionBlock changeDatasourceBlock, final ExecutionBlock closeAndRefreshBlock)
	{
		super(data, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
	}

	/**
	 * The context id is dropped; the constructor above does the work.
	 */
	public RVInstagramItemView(String contextId, final RVCatalogDatasourceCellData data, final MetadataItem metadataItem, final boolean isEditing, final ObjectBlock dataSourceItemSelected, final ExecutionBlock changeDatasourceBlock, final ExecutionBlock closeAndRefreshBlock)
	{
		this(data, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
	}
	@Override
	protected String getPreviewTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewData);
	}
	
	protected PathIcon getPreviewTitleIcon()
	{
		return EMContentIcons.icons().getInstagramPageIcon();
	}


	@Override
	protected HashMap getTabs()
	{
		HashMap tabs = new HashMap();

		tabs.put(InstagramProviderModel.instagramPagesGroupId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.pages));

		return tabs;
	}
	
	@Override
	protected ArrayList getOrderedTabKeys()
	{
		ArrayList keys = new ArrayList();
		
		keys.add(InstagramProviderModel.instagramPagesGroupId);
		
		return keys;
	}
	
	@Override
	protected boolean groupCanHaveParams(DataSourceItemMetadata metadata)
	{
		// No group in this view takes parameters.
		return false;
	}
	
	@Override
	protected void checkIfSelectedItem(DataSourceItemMetadata item)
	{
		String itemName = null;
		
		// If the current item lacks the page parameter, itemName stays null and no cell is
		// selected.
		if (this.getMetadataItem().getDataSourceItem() != null && this.getMetadataItem().getDataSourceItem().getParameters().containsKey(InstagramProviderModel.PAGE_PARAM))
		{
			itemName = this.getMetadataItem().getDataSourceItem().getId();
		}
		
		if (itemName != null && item.getId().equals(itemName))
		{
			RVInstagramItemView.this.setSelectedDataSourceItemMetadata(item);
			// Copying the parameters and data spec onto the matched cell keeps the saved page
			// settings when work continues from that cell.
			item.getDataSourceItem().setParameters(this.getMetadataItem().getDataSourceItem().getParameters());
			if (this.getMetadataItem() instanceof DataSourceItemMetadata)
			{
				DataSourceItemMetadata itemMetadata = (DataSourceItemMetadata)this.getMetadataItem();
				
				this.getSelectedDataSourceItemMetadata().setDataSpec(itemMetadata.getDataSpec());
			}
		}
	}

	@Override
	public void cellDataSet(CPGridViewCellBase cell)
	{
		// The base class sets up the cell; only the icon is replaced here.
		super.cellDataSet(cell);

		RPGridViewRadioButtonCell myCell = (RPGridViewRadioButtonCell)cell;

		
		myCell.setIcon(EMContentIcons.icons().getInstagramPageIcon());

		this.completeCellSetup(myCell);
	}

	@Override
	protected void openHelp()
	{
		NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.instagram, EMProductType.REVEAL));
	}
}
