/*
 * Shows the objects of a data source as one tab of cells with per-entity icons, and ties the
 * view's current data source item to the matching cell. The constructor registers the entities
 * group as a group that takes parameters. When an id matches, checkIfSelectedItem moves the
 * current item's parameters and data spec onto the selected cell's metadata, so editing starts
 * from the saved settings. The preview title and icon switch from generic ones to entity ones once
 * a cell is selected.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.hubspot.HubspotProviderModel;

import java.util.ArrayList;
import java.util.HashMap;

public class RVHubspotItemView extends RVTabbedItemContentView
{

	public RVHubspotItemView(final RVCatalogDatasourceCellData data, final MetadataItem metadataItem, final boolean isEditing, final ObjectBlock dataSourceItemSelected, final ExecutionBlock changeDatasourceBlock, final ExecutionBlock closeAndRefreshBlock)
	{
		super(data, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);

		// The entities group is added right after the base constructor, so it is registered among
		// the groups that take parameters.
		this.getGroupsWithParams().add(HubspotProviderModel.hubspotEntitiesGroupId);
	}

	/**
	 * The context id is not used; this builds the same view as the constructor above.
	 */
	public RVHubspotItemView(String contextId, final RVCatalogDatasourceCellData data, final MetadataItem metadataItem, final boolean isEditing, final ObjectBlock dataSourceItemSelected, final ExecutionBlock changeDatasourceBlock, final ExecutionBlock closeAndRefreshBlock)
	{
		this(data, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
	}

	@Override
	protected String getPreviewTitle()
	{
		if (this.getSelectedDataSourceItemMetadata() != null)
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.hubspotEntityPreview);
		}
		else
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewData);
		}
	}
	
	protected PathIcon getPreviewTitleIcon()
	{
		if (this.getSelectedDataSourceItemMetadata() != null)
		{
			return RPHubspotMetadataBrowserViewController.getEntityIcon(this.getSelectedDataSourceItemMetadata().getId());
		}
		else
		{
			return EMContentIcons.icons().getDataTableIcon();
		}
	}

	@Override
	protected HashMap getTabs()
	{
		HashMap tabs = new HashMap();

		tabs.put(HubspotProviderModel.hubspotEntitiesGroupId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.objects));

		return tabs;
	}
	
	@Override
	protected ArrayList getOrderedTabKeys()
	{
		ArrayList keys = new ArrayList();
		
		keys.add(HubspotProviderModel.hubspotEntitiesGroupId);
		
		return keys;
	}
	
	@Override
	protected void checkIfSelectedItem(DataSourceItemMetadata item)
	{
		String itemName = null;
		
		// The current item counts as a candidate only if its properties contain the entity
		// property; its id then becomes the name to match.
		if (this.getMetadataItem().getDataSourceItem() != null)
		{
			if (this.getMetadataItem().getDataSourceItem().getProperties().containsKey(EngineConstants.entityPropertyName))
			{
				itemName = this.getMetadataItem().getDataSourceItem().getId();
			}
		}
		
		// On a match, the cell's data source item takes the current parameters. When the view's
		// metadata item is a DataSourceItemMetadata, its data spec is copied as well.
		if (itemName != null && item.getId().equals(itemName))
		{
			RVHubspotItemView.this.setSelectedDataSourceItemMetadata(item);
			item.getDataSourceItem().setParameters(this.getMetadataItem().getDataSourceItem().getParameters());
			if (this.getMetadataItem() instanceof DataSourceItemMetadata)
			{
				DataSourceItemMetadata itemMetadata = (DataSourceItemMetadata)this.getMetadataItem();
				
				this.getSelectedDataSourceItemMetadata().setDataSpec(itemMetadata.getDataSpec());
			}
		}
	}

	/**
	 * Every item in this view may take parameters.
	 */
	@Override
	protected boolean groupCanHaveParams(DataSourceItemMetadata metadata)
	{
		return true;
	}

	@Override
	public void cellDataSet(CPGridViewCellBase cell)
	{
		// The base class fills the cell first; this method only replaces the icon, which it
		// chooses from the entity id.
		super.cellDataSet(cell);
		
		DataSourceItemMetadata item = (DataSourceItemMetadata)cell.getData();

		RPGridViewRadioButtonCell myCell = (RPGridViewRadioButtonCell)cell;

		myCell.setIcon(RPHubspotMetadataBrowserViewController.getEntityIcon(item.getId()));

		this.completeCellSetup(myCell);
	}
	
	@Override
	protected void openHelp()
	{
		NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.hubspot, EMProductType.REVEAL));
	}
}
