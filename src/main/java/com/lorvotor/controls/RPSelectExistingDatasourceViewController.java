/*
 * Shows a modal list of data sources for the user to pick from. The list holds the sources already
 * in the dashboard, the sources behind the user's stored providers (subsites get their own rows),
 * and a closing sample-data row, with rows grouped into sections by "GroupName". The constructor
 * takes a snapshot of the dashboard's sources, and viewDidLoad builds the header, empty state,
 * search cell and grid. teamReceived and every storage change run invalidateData, which calls
 * updateDatasources and then createDataItems to rebuild the rows and keep an unfiltered copy for
 * searching. A clicked row passes the optional validator block and is then handed to an
 * RVDataSourceExplorer that is created on first use. The overflow menu's edit and delete, and the
 * add-source popup, each end in a rebuild of the list or in navigation to a login or setup screen.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryProviderModel;
import com.lorvotor.reportplus.datalayer.providers.datadotworld.DataDotWorldProviderModel;
import com.lorvotor.reportplus.datalayer.providers.ssas.AzureAnalysisServicesProviderModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Besides being the screen, this controller is passed as the setup delegate of the grid's column
 * definition in getDataSourceHelper, and as an EMTeamDelegate it receives teamReceived.
 */
public class RPSelectExistingDatasourceViewController extends RPViewControllerBase implements CPGridViewCellSetupDelegate, EMTeamDelegate
	{
	
	/**
	 * Optional gate for row clicks. cellClicked passes it a two-element list holding the provider
	 * key and this view, and explores the row only when the block returns true. When it is null,
	 * every click explores.
	 */
	private BoolForObjectBlock _providerValidatorBlock;
	/**
	 * Returns the value just assigned, so the call can be chained or used in an expression.
	 */
	public BoolForObjectBlock setProviderValidatorBlock(BoolForObjectBlock value) {
		return this._providerValidatorBlock = value;
	}

	public BoolForObjectBlock getProviderValidatorBlock() {
		return this._providerValidatorBlock;
	}	// Page controls

	/**
	 * Created in viewDidLoad. viewInsetsChanged, layoutSubviews, updateDatasources and
	 * viewDidAppear all dereference it, so they rely on viewDidLoad having run first.
	 */
	CPDynamicColumnGridView _gridView;
	/**
	 * The same helper object the grid is built with. layoutSubviews reads its data and row height
	 * to size the grid and the empty state.
	 */
	CPGridViewSingleFieldDynamicColumnDataSourceHelper _dsh;
	EMEmptyStateView _emptyState;
	/**
	 * Written by dataUpdated and updateGridData. layoutSubviews reads it to choose between the
	 * empty-state layout and the search-plus-grid layout.
	 */
	protected boolean _displayEmptyState = false;
	/**
	 * In PRE_SELECTED_DATA_SOURCE mode viewDidAppear calls equals on it, so it must be non-null
	 * there. In other modes teamReceived uses it once and then sets it to null.
	 */
	protected String _preSelectedDataSourceId;
	/**
	 * Assigned only by initExplorer. Read it through ensureExplorer so it is never used while
	 * still null.
	 */
	protected RVDataSourceExplorer _explorer;
	DashboardDocument _dashboard;
	/**
	 * Filled once by the constructor from the dashboard. createDataItems turns each entry into an
	 * RPExistingProvider row.
	 */
	ArrayList _existingProviders;
	/**
	 * createDataItems marks the dashboard row whose data source item id equals this item's id as
	 * selected, and cellDataSet draws an accent border on that row.
	 */
	BaseDataSourceItem _selectedDataSourceItem;
	protected String _preSelectedSubsiteId;
	/**
	 * Starts false. The explorer's update block can set it, and onCreateNewItemSelected sets it to
	 * true after handling a result. Once true, later results from a custom add screen update the
	 * data source instead of adding a new one.
	 */
	boolean _updateExisting;
	/**
	 * The complete row list from the last updateDatasources. applySearch always filters from this
	 * list, so each new search text starts from all rows rather than the previous matches.
	 */
	ArrayList _originalGridData;
	/**
	 * A fresh unique id for each instance, generated in loadDependencies.
	 */
	String _screenId;
	/**
	 * Stores the inputs and takes the dashboard's data source snapshot, but builds no views; those
	 * come in viewDidLoad. loadDependencies runs last, so an override of it sees all fields
	 * already set.
	 */
	public RPSelectExistingDatasourceViewController(DashboardDocument dashboard, ObjectBlock dataSourceItemSelected, String preSelectedDataSourceId, String preSelectedSubsiteId, BaseDataSourceItem selectedDataSourceItem, DataSourceSelectorMode mode)
	{
		_dashboard = dashboard;
		_existingProviders = RPDatasourceHelper.getExistingDatasources(dashboard);
		_dataSourceItemSelected = dataSourceItemSelected;
		_selectedDataSourceItem = selectedDataSourceItem;
		_preSelectedDataSourceId = preSelectedDataSourceId;
		_preSelectedSubsiteId = preSelectedSubsiteId;
		_updateExisting = false;
		_mode = mode;
		loadDependencies();
	}
	CPViewBase _innerView;
	/**
	 * Hook that supplies the view the explorer is created on. Here it returns this controller's
	 * own view.
	 */
	protected CPViewBase resolveView()
	{
		return getView();
	}
	protected void loadDependencies()
	{
		_screenId = NativeStringUtility.generateUID();
	}
	/**
	 * The explorer is built on first request, so every use must go through this method rather than
	 * the field.
	 */
	protected RVDataSourceExplorer ensureExplorer()
	{
		//lazy
		if (_explorer == null)
		{
			initExplorer();
		}
	
		return _explorer;
	}
	
	protected void initExplorer()
	{
		// The explorer gets the view, dashboard, mode and selection callback, plus the navigation
		// controller that is current at creation time.
		_explorer = new RVDataSourceExplorer(resolveView(), _dashboard, _mode, _dataSourceItemSelected);
		_explorer.setNavigationController(getNavigationController());
		_explorer.setUpdateExistingBlock(new ExecutionBoolBlock()
								{
								@Override
								public void invoke(boolean arg0) {
									// The explorer reports through this block whether the next
									// save should update an existing source.
									// onCreateNewItemSelected reads the flag.
									_updateExisting = arg0;
									
								}
								
							});
	}
	protected DashboardDocument getDashboard() {
		return _dashboard;
	}
	protected ObjectBlock getDataSourceItemSelected() {
		return _dataSourceItemSelected;
	}
	protected CPDynamicColumnGridView getGridView() {
		return _gridView;
	}
	protected CPGridViewSingleFieldDynamicColumnDataSourceHelper getDsh() {
		return _dsh;
	}
	/**
	 * Title of the empty state built in viewDidLoad. Subclasses may override it.
	 */
	protected String getEmptyStateTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noDataSources);	
	}
	
	protected String getEmptyStateSubTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noDataSourcesSubTitle);
	}
	
	protected EscapeKeyCloseMode getEscapeKeyMode()
	{
		return EscapeKeyCloseMode.CLOSE;
	}

	/**
	 * Copies the controller's bottom inset onto the grid and refreshes the grid's data, so rows
	 * are laid out against the new inset.
	 */
	protected void viewInsetsChanged()
	{
		super.viewInsetsChanged();
	    
	   _gridView.getGrid().gridBottomInset = getBottomInset();
	   _gridView.getGrid().updateData(true);
	}

	protected CPViewBase getInnerView() {
		return _innerView;
	}
	
	@Override
	public void close()
	{
		// Removes the shared metadata-parameters entry from CPMemoryStateManager before the usual
		// close, so that state does not outlive this screen.
		if (CPMemoryStateManager.containsKey(RPBaseMetadataBrowserViewController.metadataParametersKeyName))
		{
			CPMemoryStateManager.remove(RPBaseMetadataBrowserViewController.metadataParametersKeyName);
		}
		super.close();
	}
	
	@Override
	public void viewDidLoad()
	{
	    super.viewDidLoad();
	    _innerView = new CPViewBase();
	    getView().addView(_innerView);
	    // Only ADD, EDIT, BLEND and FILTER set a title and icon here. PRE_SELECTED_DATA_SOURCE and
	    // any other mode keep whatever the base class shows.
	    if (_mode == DataSourceSelectorMode.ADD)
    	{
    		setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.newVisualization));
    		setTitleIcon(EMIcons.icons().getWidgetIcon());
    	}
    	else if (_mode == DataSourceSelectorMode.EDIT)
    	{
			setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.editDataSource));
    		setTitleIcon(EMIcons.icons().getWidgetIcon());
    	}
    	else if (_mode == DataSourceSelectorMode.BLEND)
    	{
    		setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataBlending));
    		setTitleIcon(EMIcons.icons().getDataBlendIcon());
    	}
    	else if (_mode == DataSourceSelectorMode.FILTER)
    	{
    		setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardFilter));
    		
    		setTitleIcon(EMIcons.icons().getFilterOutlineIcon());
    	}
	    ArrayList headerButtons = getHeaderButtons();
	    
	    super.setHidesBackButton(true);
	
	    // A back action exists only in EDIT and FILTER mode. Every other mode passes null to the
	    // header.
	    PointExecutionBlock backBlock = (_mode == DataSourceSelectorMode.EDIT || _mode == DataSourceSelectorMode.FILTER) ? new PointExecutionBlock()
	    {
	        @Override
	        public void invoke(int x, int y)
	        {
	        	backClicked();
	        }
	    } : null;
	    
	
	    _header = new CPModalHeaderLabel("x", NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectDataSourcePrimaryTitle), "", backBlock, headerButtons);
	    _header.setShowSeparator(true);
	    _innerView.addView(_header);
	
	    // The helper has to exist before the grid, which is constructed with it further down.
	    _dsh = getDataSourceHelper();
	
	    // Stays null when getCanAddDatasource is false, so the empty state offers no add action.
	    ExecutionBlock addBlock = null;
	    if (getCanAddDatasource())
	    {
	        addBlock = new ExecutionBlock()
	        {
	            @Override
	            public void invoke()
	            {
	            	showAddNewDatasourceViewController();
	            }
	        };
	    }
	
	    _emptyState = new EMEmptyStateView(addBlock, EMIcons.icons().getEmptyDataSourceIcon(), getEmptyStateTitle(), getEmptyStateSubTitle());
	    _emptyState.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
	    // Starts hidden. layoutSubviews sets its visibility from _displayEmptyState.
	    _emptyState.setIsHidden(true);
	    _emptyState.iconScale = 0.9;
	    _innerView.addView(_emptyState);
	
	    // Every text change in the search cell goes straight to applySearch.
	    _searchCell = new CPSearchCell("dsSearchCell", new StringBlock()
	    {
	        @Override
	        public void invoke(String text)
	        {
	        	applySearch(text);
	        }
	    }, CPTheme.itemGuideStyleMedium);
	    _searchCell.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchByName));
	    _searchCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
	    _innerView.addView(_searchCell);
	
	    _gridView = new CPDynamicColumnGridView(_dsh);
	    _gridView.isModal = true;
	    _innerView.addView(_gridView);
	
	    addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock()
	    {
	        @Override
	        public void invoke(int x, int y)
	        {
	            close();
	        }
	    }));
	
	    if (getCanShowHelp())
	    {
	        // Kept in a field because showCloudLogin hands this button to the SharePoint setup
	        // screen.
	        _helpButton = ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getHelpIcon(), new PointExecutionBlock()
	        {
	            @Override
	            public void invoke(int x, int y)
	            {
	            	openHelp();
	            }
	        });
	        addRightBarButtonItem(_helpButton);
	    }  
	}
	private CPIconLabelButton _helpButton;
	/**
	 * The add button is always created and stored, even when it is hidden, because
	 * showDatasourceTypeSelector anchors its provider popup to _addDatasourceButton.
	 */
	protected ArrayList getHeaderButtons()
	{
		ArrayList headerButtons = new ArrayList();
		
		this._addDatasourceButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.BORDERED);
		this._addDatasourceButton.setIcon(EMIcons.icons().getPlusIcon());
		_addDatasourceButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSource));
		_addDatasourceButton.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				showAddNewDatasourceViewController();
			}
		});
		headerButtons.add(_addDatasourceButton);
		if (!getCanAddDatasource())
		{
			_addDatasourceButton.setIsHidden(true);
		}

		return headerButtons;
	}
	CPIconLabelButton _addDatasourceButton;
	CPModalHeaderLabel _header;
	/**
	 * Each row is a single-field cell made by createCell, and rows are sectioned by "GroupName".
	 * With sort type NONE, sections keep the order in which createDataItems added their rows.
	 * Headers are always shown and are built by createSectionHeaderCell.
	 */
	protected CPGridViewSingleFieldDynamicColumnDataSourceHelper getDataSourceHelper()
	{
		CPGridViewColumnDefinition columnDefinition = new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {

			@Override
			public RPDatasourceCell invoke(String identifier)
			{
				return createCell(identifier);
			}
		});
		CPGridViewSingleFieldDynamicColumnDataSourceHelper dataSourceHelper = new CPGridViewSingleFieldDynamicColumnDataSourceHelper(columnDefinition);
		dataSourceHelper.sectionKey = "GroupName";
	    dataSourceHelper.setAlwaysDisplaySectionHeaders(true);
	    dataSourceHelper.sectionSortType = CPSectionSortType.NONE;	
	    dataSourceHelper.setRowHeight(ThemeManager.theme().getExtraLargeHitSize());
		dataSourceHelper.sectionHeaderCellGenerator = new CreateCellBlock() {
			
			@Override
			public CPGridViewCellBase invoke(CPGridView grid, CPCellPath path)
			{
				return createSectionHeaderCell(grid, path.sectionIndex);
			}
		};
		return dataSourceHelper;
	}
	public void viewDidAppear(boolean animated)
	{
		
		// A mutable holder lets the anonymous blocks below read values that are assigned after the
		// blocks are written; a plain local variable would have to be effectively final.
		ViewDidAppearCapture capture = new ViewDidAppearCapture();
	    super.viewDidAppear(animated);
	
	
	    // In pre-selected mode the screen is not for browsing: it finds the requested source and
	    // opens it directly.
	    if (_mode == DataSourceSelectorMode.PRE_SELECTED_DATA_SOURCE)
	    {
	        ArrayList dataItems = _gridView.getDataSourceHelper().getData();
	
	        RPExistingProvider existingProvider = null;
	        capture.matchingCellData = null;
	        // The loop does not break on a match, so if several rows share the id, the last one
	        // wins.
	        for (int counter = 0; counter < dataItems.size(); counter++)
	        {
	            RPSelectDatasourceCellData dataItem = (RPSelectDatasourceCellData)dataItems.get(counter);
	
	            ProviderBase dataItemProvider = dataItem.getProvider();
	
	            // Only rows backed by an RPExistingProvider can match, and they are compared by
	            // their data source id.
	            if (dataItemProvider instanceof RPExistingProvider && _preSelectedDataSourceId.equals(((RPExistingProvider)dataItemProvider).getDataSource().getId()))
	            {
	                capture.matchingCellData = dataItem;
	                existingProvider = (RPExistingProvider)dataItemProvider;
	            }
	        }
	
	        // When no row matches, an error alert is shown and OK closes the whole screen.
	        if (existingProvider == null)
	        {
	        	CPPopupManager.alert(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), "The Datasource is missing", 
					NativeDataLayerLocalizeUtil.localize(EMLocalizationKeys.ok), null, 
					new ObjectBlock()
					{
						@Override
						public void invoke(Object obj)
						{
							close();
						}
					});
	            return;
	        }
	
	        // preselected Mode is active so we need to automatically navigate into the selected datasource
	        if (preSelectedMode_alreadyNavigated)
	        {
	        	CPPopupManager.alert(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), 
					NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.blendingWithSameDatasourceOnly), "%@", DatasourceUIMetadata.getProviderName(existingProvider.getDataSource().getProvider())),
					NativeDataLayerLocalizeUtil.localize(EMLocalizationKeys.ok), null, 
					new ObjectBlock()
					{
						@Override
						public void invoke(Object obj)
						{
							ensureExplorer().exploreDataSource(capture.matchingCellData);
						}
					});
	        	
	          
	        }
	        else
	        {
	            preSelectedMode_alreadyNavigated = true;
	            ensureExplorer().exploreDataSource(capture.matchingCellData);
	        }
	        return;
	    }
	
	    // Outside pre-selected mode, visible cells are scanned from last to first to find the
	    // sample-data row for the onboarding bubble.
	    ArrayList visibleCellPaths = _gridView.getGrid().getVisibleCellsPaths();
	    for (int counter = visibleCellPaths.size() - 1; counter >= 0; counter--)
	    {
	        CPCellPath visibleCellPath = (CPCellPath)visibleCellPaths.get(counter);
	        capture.cell = _gridView.getGrid().cellAtPath(visibleCellPath);
	        // Rows are compared against the sampleData key itself, not localized text;
	        // createSamplesDataSourceItem uses that key as the group name.
	        if (capture.cell.getData() instanceof RPSelectDatasourceCellData && ((RPSelectDatasourceCellData)capture.cell.getData()).getGroupName().equals(EMLocalizationKeys.sampleData))
	        {
	            // The bubble is registered only if the row fits fully inside the grid. For
	            // example, a cell at y 400 with height 60 ends at 460, which is more than a grid
	            // height of 450, so no bubble is shown.
	            boolean cellIsVisible = capture.cell.getCurrentY() + capture.cell.getCurrentHeight() <= _gridView.getCurrentHeight() ? true : false;
	            if (cellIsVisible)
	            {
	                {
	                    EMOnBoardingUtility.register(EMOnBoardingFlags.SAMPLE_DATA, new ExecutionBlock()
	                    {
	                        @Override
	                        public void invoke()
	                        {
	                        	EMOnBoardingUtility.showOnBoardingBubble(capture.cell, new ExecutionBlock()
	                            {
	                                @Override
	                                public void invoke()
	                                {
	                                	// Tapping the bubble behaves like tapping the sample row
	                                	// itself.
	                                	cellClicked(capture.cell);
	                                }
	                                
	                            }, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sampleData), NativeEMLocalizeUtil.localize(EMLocalizationKeys.sampleDataMessage), EMOnBoardingFlags.SAMPLE_DATA, NativeUIUtility.utility().densify(275), null);
	                            
	                            
	                        }
	                        
	                    });
	                }
	            }
	        }
	    }
	}
	public void unload()
	{

	    super.unload();
	
	}
	/**
	 * Set on the first automatic navigation in pre-selected mode. viewDidAppear reads it to tell
	 * the first appearance from later ones.
	 */
	private boolean preSelectedMode_alreadyNavigated;
	private void openHelp()
	{
	    NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.newDataSource, EMProductType.REVEAL));
	}
	
	class ViewDidAppearCapture
	{
		public RPSelectDatasourceCellData matchingCellData;
		public CPGridViewCellBase cell;
	}
	/**
	 * Records the analytics event and dismisses the sample-data bubble before checking whether
	 * adding is allowed, so both happen even when the add is refused.
	 */
	private void showAddNewDatasourceViewController()
    {
		EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionDashboardAddDataSource);
        EMOnBoardingUtility.turnOffBubble(EMOnBoardingFlags.SAMPLE_DATA);
	
        // Adding is allowed in embedded mode, or when the demo-user restriction check returns
        // false.
        boolean canAddDatasource = SdkUtility.isEmbedded() || EMApplication.getAppInfo().registerDemoUserRestriction() == false;
        if (canAddDatasource == false)
        {
            return;
        }
	
        showDatasourceTypeSelector();
    }

	protected ArrayList getSupportedProviders()
	{
		return RPDatasourceHelper.getSupportedProviders();
	}
	
	class DatasourceTypeCapture {
		public String popupId;
	}
	
    protected void showDatasourceTypeSelector()
    {
    	DatasourceTypeCapture datasourceTypeCapture = new DatasourceTypeCapture();
        datasourceTypeCapture.popupId = null;

        ArrayList supportedProviders = getSupportedProviders();
        // The slingshot analytics provider key is removed from the list before the popup is built,
        // so it is never offered as a new source type.
        supportedProviders.remove(ProviderKeys.slingshotAnalyticsProviderKey);
        
        ArrayList metadataList = new ArrayList();
        for (int counter = 0; counter < supportedProviders.size(); counter++)
        {
        	metadataList.add(DatasourceUIMetadata.getInstance().getMetadataForProvider((String)supportedProviders.get(counter)));
        }
        
        // Provider entries are shown in alphabetical order of their LocalizedTitle.
        ArrayList sortedProviders = NativeSortUtility.sortListAlpha(new CPPropertySortConverter("LocalizedTitle"), 
                metadataList, true);
        
        ArrayList items = new ArrayList();
        
        // A single handler serves every popup item. popupId is filled in when showList returns,
        // which happens before any item can be clicked, so closePopup receives the real id.
        CancellableObjectBlock onItemSelected = new CancellableObjectBlock()
        {
            @Override
            public boolean invoke(Object obj)
            {
                CPPopupManager.closePopup(datasourceTypeCapture.popupId, false);
                createNewDataSource((String)obj);
                return true;
            }
        };
        for (int counter = 0; counter < sortedProviders.size(); counter++)
        {
        	DatasourceUIMetadata providerInfo = (DatasourceUIMetadata)sortedProviders.get(counter);
        	CPPopupListItem item = new CPPopupListItem(providerInfo.getIcon(),
        			providerInfo.getLocalizedTitle(),
        			providerInfo.getProviderKey(),
                    onItemSelected);

            // On a dark item background, the provider's dark icon is used if it has one. Otherwise
            // the normal icon is desaturated by 0.25 and lightened by 0.5.
            if (ColorUtility.isDarkColor(ThemeManager.theme().getItemBackgroundColor().getColor()))
            {
                if (providerInfo.getDarkIcon() == null)
                {
                    item.iconDesaturatePercent = 0.25f;
                    item.lightenIconColorByPercentage = 0.5f;
                }
                else
                {
                    item.icon = providerInfo.getDarkIcon();
                }
            }

            items.add(item);
        }

        // The popup is anchored below the add button, which is why getHeaderButtons creates the
        // button even when it is hidden.
        datasourceTypeCapture.popupId = CPPopupManager.showList(_addDatasourceButton, _addDatasourceButton,
        		items, CPPopupPosition.BELOW, null, null);
    }
    protected void dataUpdated(ArrayList data)
    {
        _displayEmptyState = shouldEmptyStateBeDisplayed(data);
        // The search box shows only when a subclass enables it and there are at least two rows. A
        // list holding only the sample row hides it.
        _searchCell.setIsHidden(getIsSearchBoxVisible() == false || data.size() < 2);
        if (!_searchCell.getIsHidden())
        {
            _searchCell.enableSearch();
        }
    }
	class EditDataSourceCapture {
		public BaseDataSource datasource;
	}
    /**
     * Opens the edit screen for a stored data source. When editing completes, the data source
     * screens are popped (two for Athena, one otherwise) and the edited source is saved through
     * updateDataSource.
     */
    protected void editDataSource(BaseDataSource datasource)
    {
    	EditDataSourceCapture editDataSourceCapture = new EditDataSourceCapture();
    	editDataSourceCapture.datasource = datasource;
        ViewControllerBase viewController = ensureExplorer().resolveDataSourceViewController(editDataSourceCapture.datasource, true, new ObjectBlock()
        {
					@Override
					public void invoke(Object o) {
					 	// For Athena, countDataSourceViews returns 2, so this loop pops one screen
					 	// without animation and the call after the loop pops the last one with
					 	// animation. For other providers the loop does nothing.
					 	for (int counter = 0; counter < countDataSourceViews(editDataSourceCapture.datasource) - 1; counter++)
				        {
				            getNavigationController().popViewController(false);
				        }
	
				        getNavigationController().popViewController(true);
				        MetadataBrowserItem item = (MetadataBrowserItem)o;
				        updateDataSource(item.getDataSource());
				}
            
        });
        // If the explorer returns no view controller, nothing is pushed.
        if (viewController != null)
        {
            getNavigationController().pushViewController(viewController, true);
        }
    }
    /**
     * Replaces the grid rows directly, without touching _originalGridData. Layout runs only when
     * the inner view already has a non-zero size, meaning viewDidLoad has run and the view has
     * been laid out once.
     */
    protected void updateGridData(ArrayList data)
    {
        _displayEmptyState = shouldEmptyStateBeDisplayed(data);
        _gridView.setData(data);
        if (_innerView.getCurrentWidth() > 0 && _innerView.getCurrentHeight() > 0)
        {
            layoutSubviews(_innerView.getCurrentWidth(), _innerView.getCurrentHeight());
        }
    }
	
	class CreateNewItemCapture {
		public DatasourceUIMetadata item;
		public BaseDataSource datasource;
	}
	/**
	 * Provider keys that have no UI metadata are ignored.
	 */
	public void createNewDataSource(String providerKey)
	{
		DatasourceUIMetadata item = DatasourceUIMetadata.getInstance().getMetadataForProvider(providerKey);
		if (item != null) {
			onCreateNewItemSelected(item);
		}
	}
    protected void onCreateNewItemSelected(DatasourceUIMetadata item)
    {
    	CreateNewItemCapture capture = new CreateNewItemCapture();
    	capture.item = item;
        // Providers without a custom add screen go through the cloud login flow. The rest get a
        // new, empty data source for their custom screen to fill in.
        if (!capture.item.getHasCustomAddScreen())
        {
            showCloudLogin(capture.item.getProviderKey());
        }
        else
        {
            capture.datasource = RVDataSourceExplorer.newDataSource(capture.item.getProviderKey());

            ObjectBlock createViewControllerBlock = new ObjectBlock()
            {
                @Override
                public void invoke(Object o)
                {
                    // The SharePoint screen can return either a chosen MetadataBrowserItem, which
                    // is added, or a provider key string, which starts the cloud login for that
                    // key.
                    if (capture.datasource.getProvider().equals(ProviderKeys.sharepointProviderKey))
                    {
                        if (o instanceof MetadataBrowserItem)
                        {
                            MetadataBrowserItem selectedItem = (MetadataBrowserItem)o;
                            addDataSource(selectedItem.getDataSource());
                        }
                        else if (o instanceof String)
                        {
                            String providerKey = (String)o;
                            showCloudLogin(providerKey);
                        }
                    }
                    else
                    {
                        MetadataBrowserItem selectedItem = (MetadataBrowserItem)o;
                        // An Azure Analysis Services result is registered as a subsite of its
                        // account's provider, not stored as a separate data source.
                        if (capture.item.getProviderKey().equals(ProviderKeys.azureAnalysisServicesKey))
                        {
                            ProviderBase provider = EMUserFileManager.getUserFile().resolveProvider(AzureAnalysisServicesProviderModel.getAccountId(selectedItem.getDataSource()));
                            ensureExplorer().addSubsite(selectedItem, provider, new ObjectBlock()
                                                    {
                								@Override
                								public void invoke(Object arg0) { //nothing
                								}                       	
                                                    });

                        }
                        else if (_updateExisting)
                        {
                            updateDataSource(selectedItem.getDataSource());
                        }
                        else
                        {
                            addDataSource(selectedItem.getDataSource());
                        }

                        // The flag is set after handling any result, Azure included, so every
                        // later result from this flow takes the update branch. The metadata
                        // browser is then opened on the selected item.
                        _updateExisting = true;
                        ensureExplorer().showMetadataBrowser(selectedItem);  
                    }
                }
            };
            ViewControllerBase viewController = ensureExplorer().resolveDataSourceViewController(capture.datasource, false, createViewControllerBlock);
            if (viewController != null)
            {
            	showViewController(viewController);
            }
        }
    }
    /**
     * createDataItems always appends the sample row, so a size of 1 means only the sample row is
     * present. For example, with no dashboard sources and no providers the list is just the sample
     * row, and the empty state is shown.
     */
    protected boolean shouldEmptyStateBeDisplayed(ArrayList dataItems)
    {
        return dataItems.size() == 1;
    }

    protected void showViewController(ViewControllerBase viewController)
    {
        getNavigationController().pushViewController(viewController, true);
    }
	
	class CloudLoginCapture {
		public CloudProviderType cloudProviderType;
	}
    /**
     * Does nothing when the key maps to CloudProviderType.NOT_SET. SharePoint uses its own setup
     * screen when subsites are supported; every other type uses the overridable
     * getCloudLoginViewController. Both paths finish in addProvider.
     */
    protected void showCloudLogin(String providerKey)
    {
    	CloudLoginCapture capture = new CloudLoginCapture();
    	capture.cloudProviderType = RPDatasourceHelper.getCloudProviderType(providerKey, null);
        if (capture.cloudProviderType != CloudProviderType.NOT_SET)
        {
            if (EMFeaturesUtility.supportsSharePointSubsites() && providerKey.equals(ProviderKeys.sharepointProviderKey))
            {
			    RPAddSharePointViewController addSharePointViewController = new RPAddSharePointViewController(null, 
			            new ObjectBlock()
			            {
			                @Override
			                public void invoke(Object o)
			                {
			                    addProvider((EMProviderInfo)o, capture.cloudProviderType);
			                }

							
			            }, providerKey, _helpButton);
			    getNavigationController().pushViewController(addSharePointViewController, true);
            }
            else
            {
            	// An empty string is passed as the provider key. The login screen is chosen by the
            	// cloud provider type.
            	CPViewController loginViewController = getCloudLoginViewController("", capture.cloudProviderType, new ObjectBlock()
                            {
                                @Override
                                public void invoke(Object newProviderInfo)
                                {
                                    addProvider((EMProviderInfo)newProviderInfo, capture.cloudProviderType);
                                }

								
                            });
	
	            if (loginViewController != null)
	            {
	                getNavigationController().pushViewController(loginViewController, true);
	            }
            }
        }
    }
    
    protected CPViewController getCloudLoginViewController(String providerKey, CloudProviderType cloudProviderType, ObjectBlock ObjectBlock) {
    	return RPDatasourceHelper.getCloudLoginViewController(providerKey, cloudProviderType, ObjectBlock);
    }
    /**
     * Pops the login screen without animation, logs the added provider type, and opens the file
     * navigator on the newly resolved provider and subsite. Finally it announces that the user
     * file changed.
     */
    private void addProvider(EMProviderInfo newProviderInfo, CloudProviderType cloudProviderType)
    {
        getNavigationController().popViewController(false);
        EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryProviders, EMGoogleAnalyticsConstants.actionAdded, 
        		CloudProviderTypeUtility.convertTypeToTitle(cloudProviderType));
        ProviderBase provider = EMUserFileManager.getUserFile().resolveProvider(newProviderInfo.providerId);

        ensureExplorer().showFileNavigatorWithId(provider, newProviderInfo.subsiteId);
        EMUserFileManager.notifyUserFileChanged();
    }
    /**
     * The storage manager's completion calls dataSourcesChanged, which rebuilds the list. The same
     * applies to delete and update below.
     */
    protected void addDataSource(BaseDataSource datasource)
    {
		RPDataSourceStorageManager.addDataSource(datasource, new ExecutionBlock()
                        {

							@Override
							public void invoke() {
								dataSourcesChanged();
							
							}
			
                        });

    }
    private void deleteDataSource(BaseDataSource datasource)
    {
		RPDataSourceStorageManager.deleteDataSource(datasource, new ExecutionBlock()
                        {

							@Override
							public void invoke() {
								dataSourcesChanged();
							}
                        	
                        });
    }
    protected void updateDataSource(BaseDataSource datasource)
    {
		RPDataSourceStorageManager.updateDataSource(datasource, new ExecutionBlock()
                        {

							@Override
							public void invoke() {
								dataSourcesChanged();
							}
                        	
                        });
    }
    /**
     * Any change to storage leads to a full rebuild of the rows through invalidateData.
     */
    protected void dataSourcesChanged()
    {
        invalidateData();
    }

	protected ObjectBlock _dataSourceItemSelected;
    protected RPDatasourceCell createCell(String identifier)
    {
        return new RPDatasourceCell(identifier, null);
    }

    /**
     * Rebuilds the rows and stores them as the unfiltered list. It sets the full list on the grid,
     * so a filter typed earlier is not kept.
     */
    protected void updateDatasources()
    {
        ArrayList dataSourceItems = createDataItems();
        _originalGridData = dataSourceItems;
        _gridView.setData(dataSourceItems);
    }
	protected CPSearchCell _searchCell;
    /**
     * Blank search text restores the full list. Any other text filters the full list by title or
     * subtitle.
     */
    protected void applySearch(String searchText)
    {
        if (CPStringUtility.isBlank(searchText))
        {
            _gridView.setData(_originalGridData);
        }
        else
        {
        	_gridView.setData(filterDataSources(_originalGridData, searchText));
        }
    }

    /**
     * A null or empty list is returned as it is. Otherwise the result is a new list of rows whose
     * title or subtitle contains the term, ignoring case. For example, "sql" matches a row titled
     * "MySQL".
     */
    private static ArrayList filterDataSources(ArrayList datasources, String searchTerm)
    {
    	int count = datasources == null ? 0 : datasources.size();
        if (count == 0)
        {
            return datasources;
        }

        // The term is lowercased once here. matchesSearchTerm lowercases only the row text.
        searchTerm = StringHelper.toLowerCaseInvariant(searchTerm);

        ArrayList results = new ArrayList();
        for (int counter = 0; counter < count; counter++)
        {
            RPSelectDatasourceCellData datasource = (RPSelectDatasourceCellData)datasources.get(counter);

            String datasourceName = datasource.getTitleText();
            String localizedTitle = datasource.getSubTitleText();

            if (matchesSearchTerm(datasourceName, searchTerm) || matchesSearchTerm(localizedTitle, searchTerm))
            {
                results.add(datasource);
            }
        }

        return results;
    }

    /**
     * A null text never matches. The term must already be lowercased by the caller.
     */
    private static boolean matchesSearchTerm(String text, String searchTerm)
    {
        if (text == null)
        {
            return false;
        }
        text = StringHelper.toLowerCaseInvariant(text);

        return NativeStringUtility.contains(text, searchTerm);
    }

	/**
	 * Row order decides section order, because sections are not sorted. The order is dashboard
	 * sources first, then the user's providers in stored order, then the sample row last.
	 */
	protected ArrayList createDataItems()
	{
		ArrayList dataItems = new ArrayList();
	
	    if (_existingProviders != null)
	    {
	        for (int counter = 0; counter < _existingProviders.size(); counter++)
	        {
	        	RPExistingProvider provider = (RPExistingProvider)_existingProviders.get(counter);
	        	RPSelectDatasourceCellData dataItem = new RPSelectDatasourceCellData(provider, EMLocalizationKeys.dataInDashboard, false);
	            // The row is marked selected only when both items exist and their ids are equal.
	            if (provider.getDataSourceItem() != null && _selectedDataSourceItem != null && provider.getDataSourceItem().getId().equals(_selectedDataSourceItem.getId()))
	            {
	            	dataItem.setIsSelected(true);
	            }
	
	            dataItems.add(dataItem);
	        }
	    }
	
	    ArrayList providers = EMUserFileManager.getUserFile().getProviders();
	
	    for (int counter = 0; counter < providers.size(); counter++)
	    {
	        ProviderBase provider = (ProviderBase)providers.get(counter);
				// Demo providers never get a row.
				if (provider.getProvider() == CloudProviderType.DEMO) {
					continue;
				}
	        else if (provider.getProvider() == CloudProviderType.WINDOWS)
	        {
	            // windows provider must be unpacked

	            WindowsAuthProvider windowsAuthProvider = (WindowsAuthProvider)provider;
	            // Each stored map becomes a DataSource row, but only when its provider is
	            // supported and passes isValidDataSource.
	            for (int providerCounter = 0; providerCounter < windowsAuthProvider.getDataSources().size(); providerCounter++)
	            {
	                DataSource datasource = new DataSource((HashMap)windowsAuthProvider.getDataSources().get(providerCounter));
	                if(DatasourceUIMetadata.isProviderSupported(datasource.getProvider()) && isValidDataSource(datasource))
	                {
	                	DatasourceUIMetadata item = DatasourceUIMetadata.getInstance().getMetadataForProvider(datasource.getProvider());
	                    dataItems.add(new RPSelectDatasourceCellData(new RPExistingProvider(datasource, null, null), item.getProviderKey(), item.getGroup(), true, null));
	                }
	            }
	        }
	        else if (DatasourceUIMetadata.getInstance().supportsSubsites(RPDatasourceHelper.getProviderFromCloudProviderType(provider.getProvider())))
	        {
	        	DatasourceUIMetadata item = DatasourceUIMetadata.getInstance().getMetadataForProvider(RPDatasourceHelper.getProviderFromCloudProviderType(provider.getProvider()));
	            if (item == null)
	            {
	                continue;
	            }
	
	
	            dataItems.add(new RPSelectDatasourceCellData(provider, item.getProviderKey(), item.getGroup(), true, null));
	            ArrayList subsites = provider.getSubsiteIds();
	            if (subsites != null)
	            {
	                for (int subsitesCounter = 0; subsitesCounter < subsites.size(); subsitesCounter++)
	                {
	                    // For each subsite a DataSource is built from the account and subsite
	                    // fields, so that the row can be explored like a stored data source.
	                    SharePointSubsite subsite = provider.getSubsiteById(subsites.get(subsitesCounter).toString());
	                    DataSource datasource = new DataSource();
	                    datasource.setDescription(provider.getName());
	                    // The id joins the provider identifier and the subsite id with a dash; for
	                    // example "abc" and "42" give "abc-42".
	                    datasource.setId(provider.getIdentifier() + "-" + subsites.get(subsitesCounter).toString());
	                    datasource.setProvider(item.getProviderKey());
	                    // Every provider type except Azure Analysis Services gets an AccountId
	                    // property here. Azure's setup is done by setupDataSource further down.
	                    if (provider.getProvider() != CloudProviderType.AZURE_ANALYSIS_SERVICES)
	                    {
	                        datasource.getProperties().setObjectValue("AccountId", provider.getSubTitle());
	                    }
	
	                    datasource.getProperties().setObjectValue("DisplayName", subsite.getTitle());
	
	                    // Google Analytics, BigQuery, data.world and Azure Analysis Services each
	                    // fill their own fields. Any other provider falls back to its metadata's
	                    // subsite model, if it has one.
	                    if (provider.getProvider() == CloudProviderType.GOOGLE_ANALYTICS)
	                    {
	                        datasource.getProperties().setObjectValue("profileId", subsite.getResource());
	                        datasource.getProperties().setObjectValue("accountId", subsite.getSecondaryResource());
	                    }
	                    else if (provider.getProvider() == CloudProviderType.BIG_QUERY)
	                    {
	                        storeSubsiteData(subsite, datasource);
	                    }
	                    else if (provider.getProvider() == CloudProviderType.DATA_DOT_WORLD)
	                    {
	                    	DataDotWorldProviderModel.setDataSourceRootData(datasource, subsite.getSecondaryResource(), subsite.getResource());
	                    }
	                    else if (provider.getProvider() == CloudProviderType.AZURE_ANALYSIS_SERVICES)
	                    {
	                    	AzureAnalysisServicesProviderModel.setupDataSource(datasource, provider, subsite.getSecondaryResource(), subsite.getResource());
	                    }
	                    else if (item.getSubsiteProviderModel() != null)
	                    {
	                    	item.getSubsiteProviderModel().setupDataSource(datasource, subsite, provider);
	                    }
	
	                    RPExistingProvider existingProvider = new RPExistingProvider(datasource, null, null, provider);
	                    existingProvider.setProvider(provider.getProvider());
	                    dataItems.add(new RPSelectDatasourceCellData(existingProvider, item.getProviderKey(), item.getGroup(), true, subsite.getIdentifier()));
	                }
	            }
	        }
	        else if (provider.getProvider() != CloudProviderType.NOT_SET && provider.getProvider() != CloudProviderType.REPORT_PLUS &&
	            provider.getProvider() != CloudProviderType.LORVOTOR && provider.getProvider() != CloudProviderType.APPLE)
	        {
            	DatasourceUIMetadata item = DatasourceUIMetadata.getInstance().getMetadataForProvider(RPDatasourceHelper.getProviderFromCloudProviderType(provider.getProvider()));
	            if (item == null)
	            {
	                dataItems.add(new RPSelectDatasourceCellData(provider, DatasourceGroup.contentManagers, true));
	            }
	            else
	            {
	                dataItems.add(new RPSelectDatasourceCellData(provider, item.getProviderKey(), item.getGroup(), true, null));
	            }
	
	            // SharePoint adds one more row per subsite. Each of these rows shares the provider
	            // object and carries its own subsite id.
	            if (provider.getProvider() == CloudProviderType.SHARE_POINT)
	            {
	                ArrayList subsites = provider.getSubsiteIds();
	                if (subsites != null)
	                {
	                    for (int subsitesCounter = 0; subsitesCounter < subsites.size(); subsitesCounter++)
	                    {
	                        SharePointSubsite subsite = provider.getSubsiteById(subsites.get(subsitesCounter).toString());
	                        dataItems.add(new RPSelectDatasourceCellData(provider, item != null ? item.getProviderKey() : null, DatasourceGroup.contentManagers, true, subsite.getIdentifier()));
	                    }
	                }
	            }
	        }
	    }
	
	    // Always added last. shouldEmptyStateBeDisplayed relies on this row being present.
	    dataItems.add(createSamplesDataSourceItem());
	
	    // Updates the empty-state flag and search visibility from the new rows before the caller
	    // puts them into the grid.
	    dataUpdated(dataItems);
	
	    if (_innerView.getCurrentWidth() > 0 && _innerView.getCurrentHeight() > 0)
	    {
	        layoutSubviews(_innerView.getCurrentWidth(), _innerView.getCurrentHeight());
	    }
	    return dataItems;
	}
	
	/**
	 * The sample row is grouped under the sampleData key, which viewDidAppear looks for.
	 */
	protected RPSelectDatasourceCellData createSamplesDataSourceItem()
    {
        BaseDataSource datasource = RPDatasourceHelper.createSampleDataSource();
        RPExistingProvider provider = new RPExistingProvider(datasource, null, null);
        return new RPSelectDatasourceCellData(provider, EMLocalizationKeys.sampleData, false);
    }
    private void storeSubsiteData(SharePointSubsite subsite, BaseDataSource datasource)
    {
    	BigQueryProviderModel.setDataSourceRootData(datasource, subsite.getSecondaryResource(), subsite.getResource());
    }
    /**
     * Any provider other than SSAS is valid. An SSAS data source is valid only when its properties
     * contain "Database".
     */
    private static boolean isValidDataSource(BaseDataSource dataSource)
    {
        return !dataSource.getProvider().equals(ProviderKeys.sSASProviderKey) || dataSource.getProperties().containsKey("Database");
    }
    /**
     * Reuses a dequeued header cell when one exists, and otherwise creates and styles a new one.
     * The text comes from the section's localization key, falling back to the raw section key when
     * none is found.
     */
    protected CPGridViewItemExpandableCell createSectionHeaderCell(CPGridView grid, int sectionIndex)
    {
        String cellId = "sectionHeader";
        CPGridViewItemExpandableCell sectionHeaderCell = (CPGridViewItemExpandableCell)grid.dequeueReusableCellWithIdentifier(cellId);
        if (sectionHeaderCell == null)
        {
            sectionHeaderCell = new CPGridViewItemExpandableCell(CPTheme.itemGuideStyleLarge, cellId);
            sectionHeaderCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
            sectionHeaderCell.setFont(ThemeManager.theme().getMediumFont());
            sectionHeaderCell.autoExpandCollapseSection = true;
            sectionHeaderCell.setCornerRadius(0.0f);
        }

        String sectionKey = _gridView.getDataSourceHelper().resolveSectionKey(sectionIndex);
        if (sectionKey != null)
        {
            String key = RVProviderGroupHelper.getLocalizationKey(sectionKey);
            if (key == null)
            {
                key = sectionKey;
            }
            sectionHeaderCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(key));
        }
        sectionHeaderCell.layoutCell();
        return sectionHeaderCell;
    }
    
    /**
     * The header sits at the top with its measured height, and everything else is placed below it.
     */
    public void layoutSubviews(int viewWidth, int viewHeight)
    {
        super.layoutSubviews(viewWidth, viewHeight);
        _header.calculateSizeToFit(viewWidth);
        int headerHeight = _header.getCalculatedHeight();
        _innerView.measureView(_header, 0, 0, viewWidth, headerHeight, 1.0);
	
        int currentYPos = headerHeight + 0;
	
        if (_displayEmptyState)
        {
            // In the empty state, the grid is given two rows of height, but the next view starts
            // one row plus a large hit size lower. For example, with header 60, row height 80 and
            // hit size 50, the grid spans 60 to 220 and the empty state starts at 190.
            if (_dsh.getData() != null && _dsh.getData().size() > 0)
            {
                _innerView.measureView(_gridView, 0, currentYPos, viewWidth, _dsh.getRowHeight() * 2, 1.0);
                currentYPos += _dsh.getRowHeight() + ThemeManager.theme().getLargeHitSize();
            }
	
            _innerView.measureView(_emptyState, 0, currentYPos, viewWidth, viewHeight - currentYPos, 1.0);
        }
        else
        {
            if (!_searchCell.getIsHidden())
            {
            	// The search cell is inset by a densified 57 on each side, with 20 of padding
            	// above it. The grid takes the remaining height.
            	int offset = NativeUIUtility.utility().densify(57);
	            currentYPos += ThemeManager.theme().getPadding20();
	            _innerView.measureView(_searchCell, offset, currentYPos, viewWidth - (offset * 2), ThemeManager.theme().getMediumHitSize());
                currentYPos += ThemeManager.theme().getMediumHitSize();
            }
	
            _innerView.measureView(_gridView, 0, currentYPos, viewWidth, viewHeight - currentYPos, 1.0);
        }
	
        // The grid is hidden whenever the helper has no rows. The empty state is shown only in
        // empty-state mode.
        _gridView.setIsHidden(_dsh.getData() == null || _dsh.getData().size() == 0 ? true : false);
        _emptyState.setIsHidden(_displayEmptyState ? false : true);
        getView().measureView(_innerView, 0, 0, viewWidth, viewHeight);
    }
    /**
     * A row backed by a stored data source uses that source's provider key. A cloud account row
     * maps its cloud provider type to a key.
     */
    protected static String providerKey(ProviderBase provider)
    {
        if (provider instanceof RPExistingProvider)
        {
            return ((RPExistingProvider)provider).getDataSource().getProvider();
        }
        else
        {
            return RPDatasourceHelper.getProviderFromCloudProviderType(provider.getProvider());
        }
    }
    
    
    /**
     * Clicking any row dismisses the sample-data bubble. A cell without data is ignored.
     */
    public void cellClicked(final CPGridViewCellBase cell)
    {
    	EMOnBoardingUtility.turnOffBubble(EMOnBoardingFlags.SAMPLE_DATA);
    	
    	if(cell.getData() == null) return;
        RPSelectDatasourceCellData data = (RPSelectDatasourceCellData)cell.getData();
        ProviderBase provider = data.getProvider();
    	// This list is the argument the validator block receives: the provider key at index 0 and
    	// this view at index 1.
    	ArrayList dismissInformation = new ArrayList();
        dismissInformation.add(providerKey(provider));
        dismissInformation.add(this.getView());
        if (getProviderValidatorBlock() == null || getProviderValidatorBlock().invoke(dismissInformation))
        {
            ensureExplorer().exploreDataSource(data);
        }

    }
    
    class CellOverflowCapture {
    	public ProviderBase provider;
    	public RPSelectDatasourceCellData cellData;
    }
    
    /**
     * Builds the row's overflow menu. The edit item and its spacer appear only when
     * canEditProvider allows it. Delete appears whenever canDeleteProvider allows it, which here
     * is every row.
     */
    public ArrayList cellResolveOverflowItems(final CPGridViewCellBase cell)
    {
    	CellOverflowCapture capture = new CellOverflowCapture();
       ArrayList overflowItems = new ArrayList();
       capture.cellData = (RPSelectDatasourceCellData)cell.getData();

       capture.provider = capture.cellData.getProvider();

       if (canEditProvider(capture.provider, capture.cellData.getSubsiteId()))
       {
           overflowItems.add(new CPPopupListItem(EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), capture.provider,
               new CancellableObjectBlock()
               {
                   @Override
                   public boolean invoke(Object obj)
                   {
                       // The localized message holds the literal two characters backslash and n;
                       // these are turned into real line breaks before display.
                       String message = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.editDataSourceMessage), "\\n", "\n");
                       CPPopupManager.ask(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure), message, NativeEMLocalizeUtil.localize(EMLocalizationKeys.yesContinue),
                           NativeEMLocalizeUtil.localize(EMLocalizationKeys.noCancel), ThemeManager.theme().getAccentColor().getNative(), null, 
                           new ObjectBlock()
                    		   {
								public void invoke(Object param) {
									// canEditProvider only allows RPExistingProvider rows, so the
									// edit item always carries that type.
									editDataSource(((RPExistingProvider)capture.provider).getDataSource());
								}
                    		   }, null);
                       return true;
                   }

				
               })
               );
       }

       if (overflowItems.size() > 0)
       {
           overflowItems.add(new CPPopupListItemSpacer());
       }

       if (canDeleteProvider(capture.provider, capture.cellData.getSubsiteId()))
       {
           overflowItems.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), capture.provider, 
               new CancellableObjectBlock()
               {
                   @Override
                   public boolean invoke(Object data)
                   {
                       CPPopupManager.ask(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteDatasource), NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(),
                           data, new ObjectBlock()
                    		   {
								public void invoke(Object param) {
									// The value handed to ask is passed back here as param. The
									// subsite id from the row decides how deleteProvider removes
									// it.
									deleteProvider((ProviderBase)param, capture.cellData.getSubsiteId());
								}
                    		   }, null);
                       return true;
                   }

				
               })
               );
       }


       return overflowItems;

    }
    /**
     * The number of screens editDataSource pops when editing finishes: 2 for Athena, 1 for every
     * other provider and for null.
     */
    private int countDataSourceViews(BaseDataSource dataSource)
    {
    	if (dataSource != null && dataSource.getProvider().equals(ProviderKeys.athenaProviderKey))
    	{
    		return 2;
    	}
        return 1;
    }
    /**
     * Only rows backed by a stored data source whose provider does not support subsites can be
     * edited. subsiteId is not used here.
     */
    protected boolean canEditProvider(ProviderBase provider, String subsiteId)
    {
        if(provider instanceof RPExistingProvider && !DatasourceUIMetadata.getInstance().supportsSubsites((((RPExistingProvider)provider).getDataSource().getProvider())))
        {
            return true;
        }

        return false;

    }
    /**
     * Shows progress and then picks a removal path. A subsite is removed from the user file, a
     * stored data source goes through deleteDataSource, and any other provider is unlinked from
     * the user file and logged. The data-source path hides the progress indicator when its
     * completion reaches invalidateData.
     */
    protected void deleteProvider(ProviderBase provider, String subsiteId)
    {
    	ProgressHelper.showProgress(getView());
    	if(subsiteId != null)
    	{
    		EMUserFileManager.getUserFile().deleteProviderSubsite(provider.getIdentifier(), subsiteId, provider.getProvider());
    	}
    	else if (provider instanceof RPExistingProvider)
    	{
    		deleteDataSource(((RPExistingProvider)provider).getDataSource());
    	}
    	else
    	{
    		unlinkDatasource(provider.getIdentifier(), provider.getProvider());
    		EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryProviders, EMGoogleAnalyticsConstants.actionRemoved, CloudProviderTypeUtility.convertTypeToTitle(provider.getProvider()));
    	}

    }
	private void unlinkDatasource(String identifier, CloudProviderType cloudProviderType)
	{
		EMUserFileManager.getUserFile().deleteProvider(identifier, cloudProviderType);
	}
    protected boolean canDeleteProvider(ProviderBase provider, String subsiteId)
    {
        return true;
    }
    
    /**
     * Selected rows get an accent-colored border.
     */
    public void cellDataSet(CPGridViewCellBase cell)
    {
        if (cell.getData() instanceof RPDatasourceCellDataBase && ((RPDatasourceCellDataBase)cell.getData()).getIsSelected())
        {
            cell.setBorderWidth(ThemeManager.theme().getBorderWidth1());
            cell.setBorderColor(ThemeManager.theme().getAccentColor().getNative());
        }
     }
	
    /**
     * Hides any progress indicator shown by deleteProvider, then rebuilds the rows.
     */
    protected void invalidateData()
    {
        ProgressHelper.hideProgress(getView(), true);
        updateDatasources();
    }
	@Override
	public void teamReceived(EMTeam argument) {
        // No user file yet means nothing to list, so the call is ignored.
        if (EMUserFileManager.getUserFile() == null)
        {
            return;
        }

        invalidateData();
        // If a data source id was pre-selected and is not the marker for a new source, and the
        // mode is not PRE_SELECTED_DATA_SOURCE, the file navigator opens on it. Both pre-selected
        // ids are then cleared, so this happens only once.
        if (_preSelectedDataSourceId != null && !_preSelectedDataSourceId.equals(RPTeamDashboardsNavigationViewItem.newDatasourceId) && _mode != DataSourceSelectorMode.PRE_SELECTED_DATA_SOURCE)
        {
            ProviderBase provider = EMUserFileManager.getUserFile().resolveProvider(_preSelectedDataSourceId);

            ensureExplorer().showFileNavigatorWithId(provider, _preSelectedSubsiteId);
            _preSelectedDataSourceId = null;
            _preSelectedSubsiteId = null;
        }
        triggerLayout();
	}
	/**
	 * Adding is always allowed here. Subclasses can return false to hide the add button and the
	 * empty state's add action.
	 */
	protected boolean getCanAddDatasource()
	{
		return true;
	}
	
	@Override
	protected boolean getCustomNavBarExeperience() {
		return true;
	}
	@Override
	protected boolean getHasTitleIcon()
	{
		return true;
	}
	@Override
	protected boolean getHideCustomBackButton()
	{
		return true;
	}
	/**
	 * The search box is off by default, so dataUpdated keeps it hidden unless a subclass returns
	 * true.
	 */
	protected boolean getIsSearchBoxVisible() {
		return false;
	}
	/**
	 * Controls whether viewDidLoad creates the help button. When it does not, showCloudLogin
	 * passes a null button to the SharePoint screen.
	 */
	protected boolean getCanShowHelp()
	{
		return true;
	}
    /**
     * Set once in the constructor. It decides the title, the back button, viewDidAppear's flow and
     * whether teamReceived opens a pre-selected source.
     */
    DataSourceSelectorMode _mode;
	@Override
	protected boolean getSupportsInsets() {
		return true;
	}
	
}
