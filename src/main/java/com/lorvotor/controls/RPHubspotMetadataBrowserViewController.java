/*
 * Screen for choosing one entity of a data source. On first appearance it asks the metadata client
 * for the children of the metadata item, wraps each one in a DataSourceItemMetadata, shows them in
 * the grid and preselects the one matching the current data source item's id. Selection changes go
 * through setSelectedDataSourceItemMetadata, which keeps Done enabled only while something is
 * selected. The calendar-events entity fetches its parameters once, caches them by id in
 * _loadedParameters, and pushes a parameters screen when there are any. Other entities open a
 * modal preview, and the preview's result sets or clears the selection.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.hubspot.HubspotProviderModel;

import java.util.ArrayList;
import java.util.HashMap;

public class RPHubspotMetadataBrowserViewController extends RPBaseMetadataBrowserViewController implements CPGridViewCellSetupDelegate{
	
	public RPHubspotMetadataBrowserViewController(BaseDataSource ds,
                                                 MetadataItem mi, 
                                                 boolean hasEditPermissions, 
                                                 ObjectBlock dataSourceItemClicked, 
                                                 ExecutionBlock changeDataSourceClicked) 
    {
       
        super(ds, mi, hasEditPermissions, dataSourceItemClicked, changeDataSourceClicked);
        
    }
	
    /**
     * Keeps Done in step with the selection: null disables it and any other value enables it, and
     * the value is returned unchanged. The preview tap in createCell writes the field directly, so
     * Done there changes only when the preview closes.
     */
    public DataSourceItemMetadata setSelectedDataSourceItemMetadata(DataSourceItemMetadata value)
    {
        _selectedDataSourceItemMetadata = value;
        if (_selectedDataSourceItemMetadata == null)
        {
             disableDone();
        }
        else
        {
        	enableDone();
        }
        return value;
    }
    protected DataSourceItemMetadata _selectedDataSourceItemMetadata;
    
    public DataSourceItemMetadata getSelectedDataSourceItemMetadata()
    {
        return _selectedDataSourceItemMetadata;
    }
    
    /**
     * The title depends only on whether an entity is selected, not on which one.
     */
    public String getPreviewTitle()
    {
        if(_selectedDataSourceItemMetadata != null){
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.hubspotEntityPreview);
        }else
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewData);
        }
    }
    public PathIcon getPreviewTitleIcon()
    {
        if(_selectedDataSourceItemMetadata != null){
            // getEntityIcon returns null for ids it does not list, so an unlisted entity gets no
            // icon.
            return getEntityIcon(_selectedDataSourceItemMetadata.getId());
        }
        else
        {
            return EMContentIcons.icons().getDataTableIcon();
        }
    }
    
     public String getScreenTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupHubSpot);
    }
          
    public void viewDidAppear(boolean animated)
    {
        super.viewDidAppear(animated);
        
        // A request is made only when the list is missing or empty; a later appearance with a
        // filled list rebinds the kept list without fetching again.
        if (_objectsList == null || _objectsList.size() == 0)
        {
           loadEntities();
        }
        else
        {
            displayEntities();
        }
    }
    
    
    public void loadEntities()
    {
        showInitLoadingProgress();

        // The handle is kept in _currentDataRequest, and both callbacks check isRequestCancelled
        // so a cancelled request's result or error is dropped. On error only the progress is
        // hidden; _objectsList stays unset, so the next appearance asks again.
        _currentDataRequest = getMetadataClient().getChildren(getMetadataItem().getDataSource(), getMetadataItem(), new ObjectBlock()
            {
                public void invoke(Object entitiesListObject)
                {
                    if (isRequestCancelled() == false)
                    {
                        processEntites((ArrayList)entitiesListObject);
                    } 
                }
            }, 
            new ObjectBlock()
            {
                public void invoke(Object entitiesListObject)
                {
                    if (isRequestCancelled() == false)
                    {
                        ProgressHelper.hideProgress(getView(), false);
                    }  
                }
            });
    }
        
    public void displayEntities()
    {
        // Needs _objectsList to be set; it binds the list to the data helper, hides the progress
        // and refreshes the grid.
        _dsh.setData(_objectsList);
        ProgressHelper.hideProgress(getView(), false);
        _grid.updateData(true);
    }

    public void processEntites(ArrayList entitiesList)
    {
        // An entity is preselected only when the current data source item has the entity property;
        // that item's id is then matched against each child's id.
        String selectedItemId = null;
        if(getMetadataItem().getDataSourceItem() != null && getMetadataItem().getDataSourceItem().getProperties().containsKey(EngineConstants.entityPropertyName))
        {
            selectedItemId = getMetadataItem().getDataSourceItem().getId();
        }   
        // Each call builds a new list, replacing any earlier one instead of adding to it.
        _objectsList = new ArrayList();
        
        DataSourceItemMetadata preSelectedEntity = null;
        for(int i = 0; i<entitiesList.size(); i++)
        {
            DataSourceItemMetadata dataSourceItemMetadata = new DataSourceItemMetadata((MetadataItem)entitiesList.get(i));
            if(selectedItemId != null && dataSourceItemMetadata.getId().equals(selectedItemId))
            {
                preSelectedEntity = dataSourceItemMetadata;
                // The matching entry takes the current item's parameters and, when the metadata
                // item is itself a DataSourceItemMetadata, its data spec, so the chosen entity
                // keeps the settings it already had.
                dataSourceItemMetadata.getDataSourceItem().setParameters(getMetadataItem().getDataSourceItem().getParameters());
                 if(getMetadataItem() instanceof DataSourceItemMetadata)
                 {
                    dataSourceItemMetadata.setDataSpec(((DataSourceItemMetadata)getMetadataItem()).getDataSpec());
                 }
                 
            }
            _objectsList.add(dataSourceItemMetadata);
      
        }
        
        // dataItems refers to the same list object as _objectsList.
        dataItems = _objectsList;
        displayEntities();
        // The selection is set after the list is shown, and the grid is refreshed again so the
        // preselected row draws as selected. With no match the selection is left as it was.
        if(preSelectedEntity != null){
            setSelectedDataSourceItemMetadata(preSelectedEntity);
            _grid.updateData(true);
        }      
    }

    private void loadEntityParams(final  MetadataItem item, 
                                  final ObjectBlock sucess)
    {
        // Groups the item and success block for the anonymous callbacks below.
        final class LoadEntityParamsClosure
        {
            MetadataItem metadataItem;
            ObjectBlock sucess;
        }
        LoadEntityParamsClosure closure = new LoadEntityParamsClosure();
        closure.metadataItem = item;
        closure.sucess = sucess;

       // Parameters are fetched at most once per entity id. When the id is already cached, nothing
       // happens and sucess is not called, so callers that need the list must read the cache
       // themselves in that case.
       if( !NativeDictionaryUtility.containsKey(_loadedParameters, closure.metadataItem.getId()))
       {
            ProgressHelper.showProgress(getView());
            getMetadataClient().getParameters(closure.metadataItem.getDataSource(),
                                          closure.metadataItem,
                                          new ObjectBlock()
                                          {
                                            public void invoke(Object o)
                                            {
                                                ProgressHelper.hideProgress(getView(), false);
                                                ArrayList listData = (ArrayList)o;
                                                // The list is cached even when empty, so an entity
                                                // without parameters is not fetched again.
                                                _loadedParameters.put(closure.metadataItem.getId(), listData);
                                                closure.sucess.invoke(listData);
                                            }
                                          }, 
                                          new ObjectBlock()
                                          {
                                            public void invoke(Object errorObject)
                                            {
                                                // Only the progress is hidden; nothing is cached, so
                                                // the next attempt for this id sends a new request.
                                                ProgressHelper.hideProgress(getView(), false);
                                                //Should handle the error
                                            }
                                          });
       }    
    }
    
    /**
     * Pushes the parameters screen for the entity with the cached list and the base class's
     * editing flag and selection block. The grid refresh lets cellDataSet run again; with the
     * parameters now cached, the row gets its chevron action.
     */
    private void showEntityParameters(MetadataItem item, ArrayList parameters)
    {
        RPHubspotParametersViewController vc = new RPHubspotParametersViewController(this.getResourceSource(),
                                                                                     item,
                                                                                     parameters, 
                                                                                     _isEditing,
                                                                                     _dataSourceItemSelected);
        this.getNavigationController().pushViewController(vc, true);
        _grid.updateData(true);
          
    }

    /**
     * Maps an entity id to its icon and returns null for any other id. id must not be null, since
     * equals is called on it.
     */
    public static PathIcon getEntityIcon(String id)
    {
         if(id .equals(HubspotProviderModel.hubspotEntityItemCompany))
         {
            return EMContentIcons.icons().getCrmCompaniesIcon();
        }
        else if(id.equals(HubspotProviderModel.hubspotEntityItemDeals))
        {
            return EMContentIcons.icons().getCrmDealsIcon();
        }
        else if(id.equals(HubspotProviderModel.hubspotEntityItemContacts))
        {
            return EMContentIcons.icons().getCrmContactsIcon();
        }
        else if(id.equals(HubspotProviderModel.hubspotEntityItemProducts))
        {
            return EMContentIcons.icons().getCrmProductsIcon();
        }
        else if(id.equals(HubspotProviderModel.hubspotEntityItemLineItems))
        {
            return EMContentIcons.icons().getCrmLineItemsIcon();
        }
        else if(id.equals(HubspotProviderModel.hubspotEntityItemTickets))
        {
            return EMContentIcons.icons().getCrmTicketsIcon();
        }
        else if(id.equals(HubspotProviderModel.hubspotEntityItemQuotes))
        {
            return EMContentIcons.icons().getCrmQuotesIcon();
        }  
        else if(id.equals(HubspotProviderModel.hubspotEntityItemOwners))
        {
            return EMContentIcons.icons().getCrmOwnersIcon();
        }     
        else if(id.equals(HubspotProviderModel.hubspotEntityItemCalendarEvents))
        {
            return EMContentIcons.icons().getCrmCalendarEventsIcon();
        }
        else if(id.equals(HubspotProviderModel.hubspotEntityItemTicketPipeline))
        {
            return EMContentIcons.icons().getCrmTicketPipelineIcon();
        }
        else if(id.equals(HubspotProviderModel.hubspotEntityItemDealPipeline))
        {
            return EMContentIcons.icons().getCrmDealPipelineIcon();
        }
        return null;
    }
  
    /**
     * Only the calendar-events entity counts as having parameters; every other id, and null, gives
     * false.
     */
    private boolean hasParameters(DataSourceItemMetadata item)
    {
        return item != null && item.getId().equals(HubspotProviderModel.hubspotEntityItemCalendarEvents);
    }
   
	
    protected MetadataBrowserBaseDSH getMetadataBrowserDSH() 
    {
        // The helper gets a column definition whose cells come from createCell, plus the metadata
        // item, resource source, filter block and change-data-source action.
        return new HubspotMetadataBrowserDSH(new CPGridViewColumnDefinition(RPHubspotMetadataBrowserViewController.this, new CreateNewCellBlock()
            {
                public CPGridViewCellBase invoke(String identifier)
                {
                    return createCell(identifier);
                }
            }), this.getMetadataItem(), this.getResourceSource(), this.metadataFilteredBlock, this._changeDataSourceClicked);
    }         
      
    /**
     * Each cell gets a preview callback. When it fires, the tapped entity becomes the selection
     * without updating Done, and a preview controller is built. Its close callback closes the
     * popup, then keeps or clears the selection and refreshes the grid.
     */
    private CPGridViewCellBase createCell(String identifier)
    {
        final class CreateCellClosure
        {
            DataSourceItemMetadata data;
            RPPreviewDataViewController vc;
        }
        
        final CreateCellClosure closure = new CreateCellClosure();
        RPMetadataItemCell cell = new RPMetadataItemCell(identifier,
                                                         new ObjectBlock()
                                                         {
                                                            public void invoke(Object selectedData)
                                                            {
                                                                closure.data = (DataSourceItemMetadata)selectedData;
                                                                _selectedDataSourceItemMetadata = closure.data;
                                                                closure.vc = new RPPreviewDataViewController(closure.data, 
                                                                                                             getResourceSource(),
                                                                                                             getPreviewTitle(),
                                                                                                             getPreviewTitleIcon(),
                                                                                                             new ObjectBlock(){
                                                                    										 public void invoke(Object value)
                                                                    										 {
                                                                        										CPPopupManager.closePopup(_previewPopupId, false);
                                                                        										// The value must be a Boolean: true keeps the
                                                                        										// previewed entity selected and enables Done, false
                                                                        										// clears the selection.
                                                                        										Boolean isClosedCorrect = (Boolean)value;
                                                                        										if(isClosedCorrect)
                                                                        										{
                                                                            										setSelectedDataSourceItemMetadata(closure.data);
                                                                        										}
																                                                else
                                                                        										{
                                                                            										setSelectedDataSourceItemMetadata(null);
                                                                        										}
                                                                        										_grid.updateData(true);
                                                                    										 }
                                                                										},
                                                                                                              null);
                                                                
                                                                // For calendar events with a cached list, the
                                                                // preview opens directly, whatever the list length.
                                                                // Without a cache, the parameters are loaded first:
                                                                // a non-empty list pushes the parameters screen and
                                                                // an empty one opens the preview. All other entities
                                                                // go straight to the preview.
                                                                if(closure.data.getId().equals(HubspotProviderModel.hubspotEntityItemCalendarEvents))
                                                                {
                                                                    if(NativeDictionaryUtility.containsKey(_loadedParameters, closure.data.getId()))
                                                                    {
                                                                        _previewPopupId = CPPopupManager.showModalDialog(getView(), closure.vc, false);
                                                                    }
                                                                    else
                                                                    {
                                                                    	loadEntityParams(closure.data, new ObjectBlock(){
                                                                    		public void invoke(Object object){
                                                                			    ArrayList entityParams = (ArrayList)object;
                                                                            	if(entityParams.size() > 0)
                                                                            	{
                                                                                	showEntityParameters(closure.data, entityParams);
                                                                            	}
                                                                            	else
                                                                            	{
                                                                                	//Show Preview
                                                                                	_previewPopupId = CPPopupManager.showModalDialog(getView(), closure.vc, false);
                                                                                    
                                                                            	}
                                                                    	}
                                                                      	});
                                                                    }
                                                                    
                                                                }
                                                                else
                                                                {
                                                                	_previewPopupId = CPPopupManager.showModalDialog(getView(), closure.vc, false);
                                                                }
                                                            }
                                                         });
        return cell;
    }
   
    /**
     * The cell's data is wrapped in a new DataSourceItemMetadata, which becomes the selection and
     * enables Done.
     */
    public void cellClicked(CPGridViewCellBase cell)
    {
        final class CellClickedClosure
        {
            CPGridViewCellBase cell;
            DataSourceItemMetadata dataSourceItemMetadata;
        }
        
        final CellClickedClosure closure = new CellClickedClosure();
        closure.cell = cell;
        closure.dataSourceItemMetadata = new DataSourceItemMetadata((MetadataItem)closure.cell.getData());
        if(getSelectedDataSourceItemMetadata() != closure.dataSourceItemMetadata)
        {
            setSelectedDataSourceItemMetadata(closure.dataSourceItemMetadata);

            if(hasParameters(getSelectedDataSourceItemMetadata()))
            {
                // Only the calendar-events entity reaches here. If its parameters are not cached
                // they are fetched; a non-empty list replaces the cell's data with the new wrapper
                // and pushes the parameters screen, and either way the grid is refreshed.
                loadEntityParams(closure.dataSourceItemMetadata, new ObjectBlock(){
                    public void invoke(Object object)
                    {
						ArrayList entityParams = (ArrayList)object;
                            	
						if(entityParams.size() > 0)
						{
							closure.cell.setData(closure.dataSourceItemMetadata);
							showEntityParameters(closure.dataSourceItemMetadata, entityParams);
						}

						_grid.updateData(false);
	 				}
				  });	
             }
        }
        else{
            setSelectedDataSourceItemMetadata(null);
        }
       
    }
   
    /**
     * Expects an RPMetadataItemCell whose data is a DataSourceItemMetadata; the casts throw for
     * anything else.
     */
    public void cellDataSet(CPGridViewCellBase cell )
    {
        final class CellDataSetClosure
        {
            RPMetadataItemCell cell;
            DataSourceItemMetadata dataSourceItemMetadata;
        }
        
        CellDataSetClosure closure = new CellDataSetClosure();
        closure.dataSourceItemMetadata = (DataSourceItemMetadata)cell.getData();
        closure.cell = (RPMetadataItemCell)cell;
        // True only for calendar events whose parameter list is cached and non-empty. For example,
        // a cached list of two parameters gives a chevron action, while a cached empty list or no
        // cache gives the preview action.
        boolean hasAction = hasParameters(closure.dataSourceItemMetadata) && NativeDictionaryUtility.containsKey(_loadedParameters, closure.dataSourceItemMetadata.getId()) && ((ArrayList)_loadedParameters.get(closure.dataSourceItemMetadata.getId())).size() > 0;
        
        closure.cell.getTextLabel().setText(closure.dataSourceItemMetadata.getDisplayName());
        // Selection is compared by reference, so only the exact instance held as the selection
        // draws as selected, not an equal copy.
        closure.cell.setSelected(closure.dataSourceItemMetadata == getSelectedDataSourceItemMetadata(), false);
        closure.cell.setIcon( getEntityIcon(closure.dataSourceItemMetadata.getId()));
        
        if(hasAction){
            closure.cell.setActionAndIcon(new ObjectBlock(){
                public void invoke(Object object)
                {
                    // The chevron selects the entity, which enables Done, makes its row the only
                    // selected one, and opens the parameters screen from the cache without a new
                    // request.
                    setSelectedDataSourceItemMetadata(closure.dataSourceItemMetadata);
                    _grid.deselectAll();
                    _grid.selectCellAtPath(closure.cell.path, false);
                    showEntityParameters(closure.dataSourceItemMetadata,
                    					 (ArrayList)_loadedParameters.get(closure.dataSourceItemMetadata.getId()));
                }
            },
            UIPathIcons.icons().getChevronRightIcon(), 
            null);
        }
        else
        {
            // Rows without cached non-empty parameters get the preview action instead.
            closure.cell.usePreviewAction();
        }
    }
    
    
    
    /**
     * Keyed by entity id, each value an ArrayList of parameters; entries are only added and stay
     * for the life of the controller.
     */
    private HashMap _loadedParameters = new HashMap();
    private ArrayList _objectsList;
    private String _previewPopupId;
  
     protected BaseDataSourceItem getSelectedDataSourceItem()
    {
        // The selected entity's data source item, falling back to the metadata item's own when
        // nothing is selected.
        return (getSelectedDataSourceItemMetadata() == null ?  getMetadataItem() : getSelectedDataSourceItemMetadata()).getDataSourceItem();
    }
    
    protected TabularDataSpec getDataSpec()
    {
        // With no selection, the metadata item is wrapped in a new DataSourceItemMetadata to read
        // its data spec; either way the result is cast to TabularDataSpec.
        return (TabularDataSpec)(getSelectedDataSourceItemMetadata() == null ? new DataSourceItemMetadata(getMetadataItem()) : getSelectedDataSourceItemMetadata()).getDataSpec();
    }
    
     protected void openHelp()
    {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.hubspot, EMProductType.REVEAL));
    }
    
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        // No row has overflow items.
        return null;
    }
    
}
