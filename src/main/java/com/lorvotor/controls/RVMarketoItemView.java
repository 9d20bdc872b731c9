/*
 * Browser view for one Marketo data source that lists its entities under a single "objects" tab,
 * keyed by the entities group id. Each listed entity gets an icon chosen by its id. The preview
 * title and icon switch to the entity form once an entity is selected. When an item already chosen
 * by the user is listed again, checkIfSelectedItem marks it as selected and carries over its
 * parameters and data spec, so editing resumes where it left off.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class RVMarketoItemView extends RVTabbedItemContentView
{
	//region Constructor
	    
	/**
	 * Used for Creating new Marketo Item Views
	 * @param parent
	 * @param metadataItem
	 * @param dataSourceItemSelected
	 */
	public RVMarketoItemView(RVCatalogDatasourceCellData parent, MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
	{
		super(parent, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
	    // Registers the entities group as a group that takes parameters, which fits
	    // groupCanHaveParams returning true for every group.
	    this.getGroupsWithParams().add(EngineConstants.entitiesGroupId);
	}

	public RVMarketoItemView(String contextId, RVCatalogDatasourceCellData parent, MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
	{
		this(parent, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
	}
	
	//endregion Constructor
	
	
	//region Overridden Properties
	    
	@Override
	protected void loadIcons(HashMap icons)
	{
		 icons.put(EngineConstants.entitiesGroupId, EMContentIcons.icons().getDataTableIcon());
	}
	    
	@Override
	protected String getPreviewTitle()
	{
		 // With an entity selected, the title becomes the entity preview title; otherwise it is
		 // the generic data preview title.
		 if (this.getSelectedDataSourceItemMetadata() != null)
		 {
		     return NativeEMLocalizeUtil.localize(EMLocalizationKeys.marketoEntityPreview);
		 }
	    
		 return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewData);
	}
	    
	@Override
	protected PathIcon getPreviewTitleIcon()
	{
		 if (this.getSelectedDataSourceItemMetadata() != null)
		 {
			// The icon follows the selected entity id; with no selection, the generic data table
			// icon is used.
			return RPMarketoMetadataBrowserViewController.getEntityIcon(this.getSelectedDataSourceItemMetadata().getId());
		 }
	    
		 return EMContentIcons.icons().getDataTableIcon();
	}
	
	@Override
	protected HashMap getTabs()
	{
		 HashMap tabs = new HashMap();
		 // Only one tab exists, so the tab map and the ordered key list each hold just the
		 // entities group id.
		 tabs.put(EngineConstants.entitiesGroupId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.objects));
	    
		 return tabs;
	}
	    
	@Override
	protected ArrayList getOrderedTabKeys()
	{
		 ArrayList orderedKeys = new ArrayList();
	        
		 orderedKeys.add(EngineConstants.entitiesGroupId);
	        
		 return orderedKeys;    
	}
	    
	@Override
	protected void checkIfSelectedItem(DataSourceItemMetadata metadataItem)
	{
		 // Check if this item was selected
		 String entity = null;
		 // An entity counts as previously chosen only when the current data source item has the
		 // entity property set; its id then names that entity.
		 if (this.getMetadataItem().getDataSourceItem() != null && this.getMetadataItem().getDataSourceItem().getProperties().containsKey(EngineConstants.entityPropertyName))
		 {
		     entity = this.getMetadataItem().getDataSourceItem().getId();
		 }
	
		 // For example, if the current item's id is "Leads", only the listed metadata with id
		 // "Leads" is selected; when no entity property exists, entity stays null and nothing is
		 // selected.
		 if (entity != null && metadataItem.getId().equals(entity))
		 {
		     this.setSelectedDataSourceItemMetadata(metadataItem);
		     // The listed item takes over the existing item's parameters, so the values set
		     // earlier stay in place.
		     metadataItem.getDataSourceItem().setParameters(this.getMetadataItem().getDataSourceItem().getParameters());
		     // The data spec is only copied when the current metadata item is itself data source
		     // item metadata.
		     if (this.getMetadataItem() instanceof DataSourceItemMetadata)
		     {
				this.getSelectedDataSourceItemMetadata().setDataSpec(((DataSourceItemMetadata)this.getMetadataItem()).getDataSpec());
		     }
		 }
	}

	//endregion Overridden Properties
	
	
	//region Overridden Methods
	    
	@Override
	public void cellDataSet(CPGridViewCellBase gridViewCellBase)
	{
		super.cellDataSet(gridViewCellBase);
	    
		 // The casts assume every cell in this grid holds DataSourceItemMetadata and is a radio
		 // button cell; any other cell throws ClassCastException.
		 DataSourceItemMetadata item = (DataSourceItemMetadata)gridViewCellBase.getData();
		 RPGridViewRadioButtonCell cell = (RPGridViewRadioButtonCell)gridViewCellBase;
	    
		 cell.setIcon(RPMarketoMetadataBrowserViewController.getEntityIcon(item.getId()));
	    
		 // The entity icon is set before completeCellSetup finishes the cell.
		 this.completeCellSetup(cell);
	}
	    
	@Override
	protected void openHelp()
	{
		 NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.marketo, EMProductType.REVEAL));
	}
	
	
	@Override
	protected boolean groupCanHaveParams(DataSourceItemMetadata parentItem)
	{
		 // Every group may carry parameters, whatever its parent item is.
		 return true;
	}

	//endregion Overridden Methods
}
