/*
 * Shows a popup with a grid describing one catalog data source item. Once the popup has finished
 * showing, it asks the metadata client for that item's parameters and builds a parameters view
 * below the grid. The constructor resolves the resource source, creates the metadata client and
 * the header overflow block, seeds the selected metadata from the given MetadataItem, and then
 * builds the grid. When the parameters view completes, datasourceItemSelected packs the item, spec
 * and metadata flags into a SelectedDataSourceItemInfo and passes it to the caller's block.
 * sizeChanged lets the grid fill the view until the parameters view exists, then splits the height
 * into grid, section header and parameters.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

import java.util.ArrayList;

public class RVFacebookItemContentView extends RVPopupContentView implements CPGridViewCellSetupDelegate
{
	public static String dataSpecReference = "DataSpecReference";
	public static String metadataParametersKeyName = "MetadataParameters";
	
	public DataSourceSelectorMode mode;
		
	RVDataSourceItemParametersView _dataSourceItemParametersView;	
	protected ObjectBlock headerOverflowBlock;	
	
    CPGridView _grid;
    
    CPIconLabelButton _helpButton;
    CPGridViewItemSectionHeaderCell _sectionCell;
    
    BaseDataSource _resourceSource;
    MetadataItem _metadataItem;    
    RVCatalogDataSourceBrowserBaseDSH _dsh;

    ObjectBlock _dataSourceItemSelected;
    ExecutionBlock _closeAndRefreshBlock;
    
    RVCatalogDatasourceCellData _catalogDsData;
    boolean _isEditing;
    
    DataSourceItemMetadata _selectedDataSourceItemMetadata;
    
    public DataSourceItemMetadata setSelectedDataSourceItemMetadata(DataSourceItemMetadata value)
    { _selectedDataSourceItemMetadata = value; return value;  }
    
    public DataSourceItemMetadata getSelectedDataSourceItemMetadata()
    { return _selectedDataSourceItemMetadata; }

    protected BaseDataSourceItem getSelectedDataSourceItem()
    {
        // Falls back to _metadataItem only when the selection is null; the constructor sets a
        // selection, so the fallback is used only after a later null is set.
        return (!(getSelectedDataSourceItemMetadata() == null) ? getSelectedDataSourceItemMetadata() : _metadataItem).getDataSourceItem();
    }

    protected void datasourceItemSelected()
    {
    	SelectedDataSourceItemInfo selectedItemInfo = new SelectedDataSourceItemInfo();
    	selectedItemInfo.setDataSource(_metadataItem.getDataSource());
    	selectedItemInfo.setResourceSource(_resourceSource);
    	selectedItemInfo.setDataSourceItem(getSelectedDataSourceItem());
    	selectedItemInfo.setDataSpec(getDataSpec());
    	selectedItemInfo.setExpiration(_metadataItem.getExpiration());
    	selectedItemInfo.setProviderType(_metadataItem.getProviderType());
    	selectedItemInfo.setAllowAccess(_metadataItem.getAllowAccess());
		// The server aggregation property is written only when an item exists and the metadata
		// carries a non-null flag, so an unset flag leaves the item's existing property alone.
		if(selectedItemInfo.getDataSourceItem() != null && !NativeNullableUtility.isNullBool(_metadataItem.getServerSideAggregation()))
			selectedItemInfo.getDataSourceItem().getProperties().setBoolValue(ProviderKeys.serverAggregationMode, NativeNullableUtility.unwrapBool(_metadataItem.getServerSideAggregation()));
    	selectedItemInfo.setHasPreLoadSupport(_metadataItem.getHasPreLoadSupport());
    	// The caller's block is invoked without a null check, so the constructor must be given a
    	// non-null dataSourceItemSelected.
    	_dataSourceItemSelected.invoke(selectedItemInfo);
    }

    protected TabularDataSpec getDataSpec()
    { return (TabularDataSpec)(!(getSelectedDataSourceItemMetadata() == null) ? getSelectedDataSourceItemMetadata() : (new DataSourceItemMetadata(_metadataItem))).getDataSpec(); }
    
    protected RVCatalogDatasourceCellData getCatalogDsData()
    { return _catalogDsData; }
    
    protected CPGridView getGrid()
    { return _grid; }
    
    IMetadataProviderNativeClient _metadataClient;
	public IMetadataProviderNativeClient getMetadataClient()
	{
		return _metadataClient;
	}
    
    protected boolean showHelpButton()
    { return true; }
    
    @Override
    protected int getPopupSize()
    { return 1; }

    public RVFacebookItemContentView(RVCatalogDatasourceCellData catalogDsData,MetadataItem metadataSourceItem,boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock closeAndRefreshBlock)
    {
    	// The cast requires the catalog data's provider to be an RPExistingProvider.
    	RPExistingProvider existingItemProvider = (RPExistingProvider)catalogDsData.getProvider();
        // The provider's resource source is preferred, and its data source is used only when the
        // resource source is null.
        _resourceSource = existingItemProvider.getResourceSource() == null ? existingItemProvider.getDataSource() : existingItemProvider.getResourceSource();

         _metadataItem = metadataSourceItem;
         _dataSourceItemSelected = dataSourceItemSelected;
         _closeAndRefreshBlock = closeAndRefreshBlock;

        _catalogDsData = catalogDsData;
        _isEditing = isEditing;
        // The client is picked from the item's data source and is later used by
        // loadMetadtaItemParameters to fetch parameters.
        _metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(metadataSourceItem.getDataSource());

        // Runs when a header cell's overflow button is pressed: it builds menu items for the
        // current user's team and its derived catalog id, then shows them anchored to that cell's
        // button. The block given to the helper forwards to _closeAndRefreshBlock.
        headerOverflowBlock = new ObjectBlock() {public void invoke(Object p1) 
	    {
    		RVCatalogDatasourceHeaderCell headerCell = (RVCatalogDatasourceHeaderCell)p1 ;
    		String teamId = EMUserFileManager.getUserFile().getIdentifier();
    		String catalogId = RevealDataCatalogItemManager.convertTeamIdToCatalogId(teamId);
    		
    		ArrayList overflowItems = RVDataCatalogHelper.getCatalogDsOverflowItems(_catalogDsData, RVFacebookItemContentView.this, teamId, catalogId, new ExecutionBlock() {public void invoke() 
    		{ _closeAndRefreshBlock.invoke(); }});
    		
  	    	CPPopupManager.showList(headerCell.getOverFlowButton(), headerCell.getOverFlowButton(), overflowItems, CPPopupPosition.AUTO, null, null);
	    }};

        // Seeds the selection so that getSelectedDataSourceItem, getDataSpec and the parameters
        // request read from it instead of the fallback.
        setSelectedDataSourceItemMetadata(new DataSourceItemMetadata(_metadataItem));

        // Must come after headerOverflowBlock is assigned, because getMetadataBrowserDSH hands
        // that block to the data source helper.
        loadSubviews();
    }
    
    protected com.lorvotor.controls.RVCatalogDataSourceBrowserBaseDSH getMetadataBrowserDSH()
    {
    	// An overridable factory. Its refresh callback reloads the grid data and re-runs layout so
    	// that a changed description height reaches sizeChanged. loadSubviews accepts a null
    	// return by leaving the grid without a data source.
    	return new RVCatalogDataSourceBrowserBaseDSH(new CPGridViewColumnDefinition(this, null), getCatalogDsData(), _metadataItem, null, new ExecutionBlock() {public void invoke() 
    	{ getGrid().updateData(true); triggerSizeChanged();}}, headerOverflowBlock);
    }
    
    protected void openHelp()
    {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.facebook, EMProductType.REVEAL));
    }
    
    public String getTitle()
    {
    	return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSourceDetails);
    }
    
    public PathIcon getTitleIcon()
    {
        return EMIcons.icons().getDatasourceIcon();
    }
    
    public ArrayList getNavBarButtons() 
    {
        ArrayList list = new ArrayList();
        // Each call creates a new help button and replaces the one held in _helpButton.
        _helpButton = ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getHelpIcon(), new PointExecutionBlock() {public void invoke(int p1, int p2) {openHelp();} });
        list.add(_helpButton);
        return list;
    }

    public BaseDataSource getResourceSource()
    { return _resourceSource; }

    public void loadSubviews()
    {
        _grid = new CPGridView("grid_metadata_item");
        _grid.setIsFocusable(false);
        
        _grid.headerHeight = 0;
        _grid.rowSeparatorHeight = NativeUIUtility.utility().densify(1);
        _grid.selectionType = CPGridViewSelectionType.CELL;
        _grid.setScrollBarVisiblitity(false, true);

        _dsh = getMetadataBrowserDSH();
        if(_dsh != null)
        {
            _dsh.setExpirationChangedBlock(new ExecutionBlock() { 
            	public void invoke()
            	{ 
            		if (_isEditing) { }
            	} 
            });

            _grid.setDataSource(_dsh);
        }
      
        addView(_grid);
    }

    public void unload()
    { 
        super.unload();
        EMOnBoardingUtility.unRegister();
    }

    public void sizeChanged(int width,int height)
    {
        super.sizeChanged(width, height);
        // Example: with height 800, a description height of 200 and a header height of 48, the
        // grid takes 0 to 200, the header 200 to 248, and the parameters view starts at 248 with
        // height 552.
        if(_dataSourceItemParametersView != null)
        {
            int descriptionHeight = _dsh.getDescriptionHeight();
            measureView(_grid, 0, 0, width,descriptionHeight);
            // Created only on the first split layout and reused afterwards, so repeated layouts
            // never add a second header.
            if(_sectionCell == null)
            {
                _sectionCell = new CPGridViewItemSectionHeaderCell(CPTheme.itemGuideStyleMedium, "sectionCellF");
                _sectionCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupData));
                addView(_sectionCell);
            }
            int sectionCellHeight = ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleMedium).getHeight();
            measureView(_sectionCell, 0, descriptionHeight, width, sectionCellHeight);
            measureView(_dataSourceItemParametersView, 0, descriptionHeight + sectionCellHeight, width, height - descriptionHeight - sectionCellHeight);
        }
        else
            measureView(_grid, 0, 0, width, height);
    }
    
    protected void displayError(Object error)
    {
        String errorMessage = RPUIUtility.getErrorMessage(error);

        CPPopupManager.alertRich(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), errorMessage, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
    }

    protected void loadMetadtaItemParameters()
    {
        // Both the success and the error callback hide this progress indicator.
        ProgressHelper.showProgress(this);
        getMetadataClient().getParameters(getResourceSource(), getSelectedDataSourceItemMetadata(), new ObjectBlock() {  
        	public void invoke(Object params)
        	{
        		ProgressHelper.hideProgress(RVFacebookItemContentView.this, false);
                ArrayList parameters = (ArrayList)params;
                // Any earlier parameters view is removed before it is replaced, so a reload does
                // not stack views.
                if(_dataSourceItemParametersView != null)
                    RVFacebookItemContentView.this.removeView(_dataSourceItemParametersView);
                // The completion block calls datasourceItemSelected, which is how the chosen item
                // reaches the caller.
                _dataSourceItemParametersView = new RVDataSourceItemParametersView(getSelectedDataSourceItemMetadata(), getResourceSource(), null, parameters, _isEditing, new ExecutionBlock() { public void invoke() { datasourceItemSelected(); }}, true, null);
                _dataSourceItemParametersView.setHidePreview(true);
                RVFacebookItemContentView.this.addView(_dataSourceItemParametersView);
                // Forces a relayout so that sizeChanged switches to the split layout now that the
                // parameters view exists.
                triggerSizeChanged();
        	}
        }, new ObjectBlock() {  
        	public void invoke(Object error)
        	{
        		ProgressHelper.hideProgress(RVFacebookItemContentView.this, false);
        		displayError(error);
        	}
        });
    }
    
    /**
     * Parameter loading waits until the popup is fully shown.
     */
    public void popupFinishedShowing()
    { loadMetadtaItemParameters(); }

	/**
	 * The grid delegate callbacks are empty, and the overflow resolver returns null.
	 */
	@Override
	public void cellClicked(CPGridViewCellBase cell) {}

	@Override
	public void cellDataSet(CPGridViewCellBase cell) {}

	@Override
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) { return null; }
    
}
