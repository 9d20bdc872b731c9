/*
 * Shows a searchable grid of data source providers under group section headers and starts the
 * connection flow for the provider a user clicks. A static metadata list, built once and shared by
 * every instance, is filtered by the search field into _filteredProviders, which createDataItems
 * turns into sorted cell data for the grid. Clicks on a fixed set of cloud providers either reuse
 * a saved provider or start OAuth sign-in, and both paths end in resolveNewProvider. Other
 * providers open the controller their metadata returns, else a caller-supplied fallback, else an
 * alert. The constructor builds the subviews that getNavBarButtons and sizeChanged later place.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.CloneUtils;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

import java.util.ArrayList;
import java.util.HashMap;

public class RVSelectDatasourceTypeView extends RVPopupContentView implements CPGridViewCellSetupDelegate 
{
    /**
     * Static and lazily filled by getSupportedProviders, so the metadata list is built once and
     * then shared by every instance of this view.
     */
    static ArrayList _supportedProviders;

    CPDynamicColumnGridView _gridView;
    CPGridViewSingleFieldDynamicColumnDataSourceHelper _dsh;
    protected DataSourceItemsFilterBlock _filter;
    CPSearchCell _searchField;
    
    /**
     * Extra search words per provider key, consulted by matchSearch only after the title,
     * description and group name have all failed to match.
     */
    static HashMap _providerAdditionalKeysSearch;
    
    /**
     * Built on first call and then reused; both analysis services keys share the same words, and
     * the Excel entry lets names of file services and file types find the Excel provider.
     */
    protected HashMap getProviderAdditionalKeysSearch()
    {
        if (_providerAdditionalKeysSearch == null)
        {
            _providerAdditionalKeysSearch = new HashMap();
            _providerAdditionalKeysSearch.put(ProviderKeys.sSASProviderKey, "analysis services");
            _providerAdditionalKeysSearch.put(ProviderKeys.azureAnalysisServicesKey, "analysis services");
            _providerAdditionalKeysSearch.put(ProviderKeys.sSRSProviderKey, "reporting services");
            _providerAdditionalKeysSearch.put(ProviderKeys.excelProviderKey, "google drive one box sharepoint dropbox excel sheet csv xls");
        }

        return _providerAdditionalKeysSearch;
    }

    /**
     * Starts from the helper's provider keys, adds Excel, drops S3 and the cloud file services,
     * then maps each remaining key to its UI metadata in that order. Every later call returns the
     * same cached list, so changes to the helper's keys after the first call are not seen.
     */
    protected ArrayList getSupportedProviders()
    {
        if (_supportedProviders == null)
        {
            _supportedProviders = new ArrayList();

            ArrayList providerKeys = RPDatasourceHelper.getSupportedProviders();
            providerKeys.add(ProviderKeys.excelProviderKey);
            providerKeys.remove(ProviderKeys.s3ProviderKey);

            // cloud file sources are not listed here
            providerKeys.remove(ProviderKeys.dropboxProviderKey);
            providerKeys.remove(ProviderKeys.googleDriveProviderKey);
            providerKeys.remove(ProviderKeys.oneDriveProviderKey);
            providerKeys.remove(ProviderKeys.boxProviderKey);

            for (int i=0; i<providerKeys.size(); i++)
            {
                String key = (String)providerKeys.get(i);
                DatasourceUIMetadata metadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(key);
                _supportedProviders.add(metadata);
            }
        }

            return _supportedProviders;
    }
    
 /**
  * Only read in unload, where a non-null value unregisters team notifications for _teamId.
  */
 String _teamRegKey;
    String _teamId;
    String _repoId;

    /**
     * Handed on to each controller this view opens, both from cellClicked and from
     * resolveNewProvider.
     */
    ObjectBlock _successBlock;
    /**
     * Used with _fallbackBlock in cellClicked when a provider's metadata gives no controller; if
     * either is null the fallback is skipped.
     */
    CancellableStringBlock _isFallbackSupportedBlock;
    StringBlock _fallbackBlock;
    
    /**
     * Decided once from the root view's width at construction and not recomputed on resize; it
     * chooses whether the search field sits in the nav bar or inside this view.
     */
    boolean _isSmallScreen;
    public RVSelectDatasourceTypeView(String teamId, String repoId, ObjectBlock successBlock, CancellableStringBlock isFallbackSupportedBlock, StringBlock fallbackBlock)
    {
    	
    		_teamId = teamId;
    		_repoId = repoId;
    		// The grid starts with every supported provider before any search text is typed.
    		_filteredProviders = ArrayUtility.copyCPList(getSupportedProviders());

    		_successBlock = successBlock;
    		_isFallbackSupportedBlock = isFallbackSupportedBlock;
    		_fallbackBlock = fallbackBlock;		
    		_isSmallScreen = ThemeManager.theme().isSmallArea(EMUtility.getRootView().getCurrentWidth());

    		loadSubviews();
    }

    /**
     * Runs the main constructor first, so the context id is recorded only after the subviews
     * exist.
     */
    public RVSelectDatasourceTypeView(String contextId, String teamId, String repoId, ObjectBlock successBlock, CancellableStringBlock isFallbackSupportedBlock, StringBlock fallbackBlock)
    {
        this(teamId, repoId, successBlock, isFallbackSupportedBlock, fallbackBlock);
        _contextId = contextId;
    }
    
    public String getTitle() {
    	return NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectProviderScreenDescription);
    }

    /**
     * On wide screens the search field is returned as a nav bar button; on small screens it is
     * added to this view, the returned list stays empty, and sizeChanged positions the field.
     */
    public ArrayList getNavBarButtons()
    {
        ArrayList list = new ArrayList();

        if (!_isSmallScreen) {
            list.add(_searchField);
        } else {
            addView(_searchField);
        }
        
        return list;
    }
    
    public void loadSubviews() 
    {
        // DYNAMIC COLUMN
                //
                CPGridViewColumnDefinition cdef = new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
                {
                    @Override
                    public CPGridViewCellBase invoke(String cellIdentifier)
                    {
                        return createCell(cellIdentifier);                   
                    }
                });

                // Each cell shows one field and the column count follows the available width;
                // sections are keyed by the GroupName value, and with section sorting turned off
                // their order comes from the sorted data built in createDataItems.
                _dsh = new CPGridViewSingleFieldDynamicColumnDataSourceHelper(cdef);
                _dsh.setMinWidthThreshold(.9);
                
                _dsh.sectionKey = "GroupName";
                _dsh.setAlwaysDisplaySectionHeaders(true);
                _dsh.sectionSortType = CPSectionSortType.NONE;
                _dsh.setRowHeight(NativeUIUtility.utility().densify(100));
                _dsh.sectionHeaderCellGenerator = new CreateCellBlock()
                {
                    @Override
                    public CPGridViewCellBase invoke(CPGridView grid, CPCellPath cellPath)
                    {
                        return createSectionHeaderCell(grid, cellPath.sectionIndex);
                    }
                    
                };

                _gridView = new CPDynamicColumnGridView(_dsh);
                _gridView.defaultRowSpacingSize = ThemeManager.theme().getPadding5();
                _gridView.defaultColumnSpacingSize = ThemeManager.theme().getPadding5();
                addView(_gridView);

                // Every change of the search text runs executeSearch, which rebuilds the grid.
                _searchField = new CPSearchCell("searchField", new StringBlock()
                {

                    @Override
                    public void invoke(String s)
                    {
                        RVSelectDatasourceTypeView.this.executeSearch(s);
                    }
                    
                }, .1, CPTheme.itemGuideStyleSmall);

                _searchField.enableSearch();
        _searchField.applyFocus();



    }
    


    /**
     * A null or empty query restores the full list; otherwise each cached provider that
     * matchSearch accepts is kept in cached order. The grid is then rebuilt from the new list.
     */
    protected void executeSearch(String searchText)
    {
        if (CPStringUtility.isNullOrEmpty(searchText))
        {
            _filteredProviders = ArrayUtility.copyCPList(getSupportedProviders());
        }
        else
        {
            _filteredProviders = new ArrayList();
            for (int i=0; i<getSupportedProviders().size(); i++)
            {

                DatasourceUIMetadata m = (DatasourceUIMetadata)getSupportedProviders().get(i);
                if (matchSearch(m, searchText))
                    _filteredProviders.add(m);
            }
        }

        this.invalidateData();
        this.updateDatasources();

    }

    /**
     * Case-insensitive substring match on the short title, description and localized group name;
     * the keyword table decides only when all three miss. For example, the query "CSV" is lowered
     * to "csv", which occurs in the Excel keyword string, so Excel is listed even if none of its
     * own texts contain it.
     */
    protected boolean matchSearch(DatasourceUIMetadata datasourceMetadata, String searchText)
    {


        if (!NativeStringUtility.contains(datasourceMetadata.getLocalizedShortTitle().toLowerCase(), searchText.toLowerCase()) &&
        		!NativeStringUtility.contains(datasourceMetadata.getLocalizedDescription().toLowerCase(), searchText.toLowerCase()) &&
                !NativeStringUtility.contains(NativeEMLocalizeUtil.localize(RVProviderGroupHelper.getLocalizationKey(datasourceMetadata.getGroup())).toLowerCase(), searchText.toLowerCase()))
        {
            if (this.getProviderAdditionalKeysSearch().containsKey(datasourceMetadata.getProviderKey()))
            {
                String keys = (String)this.getProviderAdditionalKeysSearch().get(datasourceMetadata.getProviderKey());
                return NativeStringUtility.contains(keys.toLowerCase(), searchText.toLowerCase());
            }

            return false;
        }

        return true;

    }

    
    /**
     * Unregisters team notifications only when a registration key has been stored.
     */
    public void unload()
    {
        super.unload();
        
        if(_teamRegKey != null)
        {
            EMTeamManager.unregisterNotifications(_teamRegKey, _teamId);
        }
    }
    
    private RPDatasourceTypeCell createCell(String key)
    {
        return new RPDatasourceTypeCell(key, null);
    }
    
   
    protected void updateDatasources()
    {
        _gridView.setData(createDataItems());
    }
    
    /**
     * Each filtered metadata is passed through CloneUtils.cloneObject, and setGroup acts on the
     * returned object so that sections follow the catalog group. Sorting by group and then title
     * keeps each section's items together, for example group "A" titles "Zeta", "Beta" then group
     * "B" come out as A/Beta, A/Zeta, B. A null filter list yields an empty list.
     */
    protected ArrayList createDataItems()
    {
        ArrayList data = new ArrayList();

        if (_filteredProviders != null)
        {

            for(int i = 0; i < _filteredProviders.size(); i++)
            {
                DatasourceUIMetadata d = (DatasourceUIMetadata)CloneUtils.cloneObject(_filteredProviders.get(i));
                d.setGroup(d.getCatalogGroup());
   
                RPDatasourceTypeCellData item = new RPDatasourceTypeCellData(d);
                data.add(item);
            }
        
            //Sort and group items by their UI metadata group
            NativeSortUtility.sortListCustom(data, null, new CustomSortComparisonBlock(){
    			public int invoke(Object item1, Object item2, ArrayList ascendingSortTerms)
    			{
    				RPDatasourceTypeCellData c1 = (RPDatasourceTypeCellData)item1;
    				RPDatasourceTypeCellData c2 = (RPDatasourceTypeCellData)item2;
    				
    				int comparison = NativeStringUtility.compare(c1.getProviderMetadata().getGroup(), c2.getProviderMetadata().getGroup());
    				
    				if(comparison == 0){
    					comparison = NativeStringUtility.compare(c1.getTitleText(), c2.getTitleText());
    				}
    				
    				return comparison;
    			}});
        }
        
        this.triggerSizeChanged();
        return data;
    }
    
    /**
     * Section headers are reused by the identifier "sh"; styling is applied only when a new cell
     * has to be created.
     */
    protected CPGridViewItemExpandableCell createSectionHeaderCell (CPGridView grid, int sectionIndex)
    {
        String cellIdentifier = "sh";
        
        CPGridViewItemExpandableCell shc =
            (CPGridViewItemExpandableCell)grid.dequeueReusableCellWithIdentifier(cellIdentifier);
        
        if(shc == null)
        {
            shc = new CPGridViewItemExpandableCell(CPTheme.itemGuideStyleLarge, cellIdentifier);
            
            // disable cell so that it's not selected
            shc.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
            shc.setFont(ThemeManager.theme().getMediumFont());
            shc.setCornerRadius(0.0);
            shc.setIsExpandable(false); // don't show the expand icon
            // Disabled so the header cannot be selected, while the next call keeps it at full
            // opacity.
            shc.disable();
            shc.setIgnoreDisabledOpacity(true);
            shc.setCustomLeftEdgePadding(ThemeManager.theme().getDisplayAreaPadding());
            shc.setUseZeroLeftEdgePaddingWhenGridHasContentOffset(true);
        }
        
        // The title is set on every call, because a reused header may still carry another
        // section's text; a null key leaves the cell's text unchanged.
        String key = _gridView.getDataSourceHelper().resolveSectionKey(sectionIndex);
        
        if(key != null)
        {
            String providerKey = RVProviderGroupHelper.getLocalizationKey(key);
            shc.getTextLabel().setText(NativeEMLocalizeUtil.localize(providerKey));
            shc.gridView = _gridView.getGrid();
            shc.layoutCell();
        }
        
        return shc;
    }
 
    
    /**
     * On small screens the search field is placed above the grid with equal space above and below
     * it. For example, with a 40 pixel field and 5 pixels of padding, the field sits at y = 5,
     * runningY becomes 5 + 40 + 5 = 50, and the grid gets y = 50 and height h - 50.
     */
    @Override
    public void sizeChanged(int w, int h)     
    {
        
        super.sizeChanged(w, h);
        
        int x = 0;
        int y = 0;
        
        int h2 = h;
        int searchHeight = 0;
        if (_isSmallScreen) {
            searchHeight = _searchField.getSizingGuide().getHeight();

            int topPadding = NativeUIUtility.utility().densify(5);
            int runningY = topPadding;

            int padding = _gridView.defaultColumnSpacingSize;
            measureView(_searchField, x + padding, y + runningY, w - 2*padding, searchHeight);

            // same spacing below the search field as above it
            runningY += searchHeight + topPadding;

            y += runningY;
            h2 -=runningY;

        }
        
        measureView(_gridView, x, y, w, h2, 1.0);

        // The grid is hidden whenever the helper holds no data, such as after a search with no
        // matches.
        _gridView.setIsHidden(_dsh.getData() == null || _dsh.getData().size() == 0);




    }

    /**
     * True for exactly seven provider keys; these take the saved-provider or OAuth path in
     * cellClicked instead of asking the metadata for a controller.
     */
    private boolean isCloudBasedProvider(String providerKey)
    {

        return ProviderKeys.facebookProviderKey.equals(providerKey) || ProviderKeys.instagramProviderKey.equals(providerKey) || ProviderKeys.linkedInProviderKey.equals(providerKey) || ProviderKeys.quickBooksProviderKey.equals(providerKey) || ProviderKeys.hubSpotProviderKey.equals(providerKey) || ProviderKeys.salesforceProviderKey.equals(providerKey) || ProviderKeys.googleSearchProviderKey.equals(providerKey);

    }

    /**
     * The clicked cell's data holds the provider metadata that decides which of three outcomes
     * runs: open a controller, run the fallback, or show an alert.
     */
    @Override
    public void cellClicked(CPGridViewCellBase cp)
    {
        RPDatasourceTypeCellData providerMetadata = (RPDatasourceTypeCellData)cp.getData();
        String providerKey = providerMetadata.getProviderMetadata().getProviderKey();

        if (isCloudBasedProvider(providerKey))
        {
            addOrSelectCloudProvider(providerKey, cp);
        }
        else
        {
            Object controller = providerMetadata.getProviderMetadata().catalogDataSourceViewController(null, _teamId, _repoId, false, _successBlock);
            if (controller != null)
            {
                // This view is closed before the new controller is shown.
                this.close(true);
                if (controller instanceof IDataSourceNavigationItem)
                    ((IDataSourceNavigationItem)controller).showNavigationItem();
                else
                    ((RVPopupContentView)controller).show(null);

            }
            else if (_isFallbackSupportedBlock != null && _fallbackBlock != null && _isFallbackSupportedBlock.invoke(providerKey))
            {
                this.close(true);
                _fallbackBlock.invoke(providerKey);
            }
            else
            {
                CPPopupManager.alert(this, "Coming Soon", "Unsupported feature, work in progress :)", "OK", null, new ObjectBlock()
                {
                    @Override
                    public void invoke(Object result)
                    {
                    }
                });
            }

        }

    }

    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cp)
    {
        return new ArrayList();
    }

    /**
     * The action link label depends on the group, which at this point is the catalog group set in
     * createDataItems: documents get the choose-file label, databases get the connect-a-database
     * label, and any other group gets plain connect.
     */
    @Override
    public void cellDataSet(CPGridViewCellBase cell)
    {
        if (cell instanceof RPDatasourceTypeCell)
        {
            RPDatasourceTypeCellData data = (RPDatasourceTypeCellData) cell.getData();
            DatasourceUIMetadata datasourceUIMetadata = data.getProviderMetadata();

            String connectLocKey = EMLocalizationKeys.connect;

            if (datasourceUIMetadata.getGroup().equals(RVProviderGroupHelper.PROVIDER_GROUP_ID_DOCUMENTS))
            {
                connectLocKey = EMLocalizationKeys.chooseFile;
            }
            else if (datasourceUIMetadata.getGroup().equals(RVProviderGroupHelper.PROVIDER_GROUP_ID_DATABASES))
            {
                connectLocKey = EMLocalizationKeys.connectADataBase;
            }
            ((RPDatasourceTypeCell) cell).createActionLink(NativeEMLocalizeUtil.localize(connectLocKey));
        }
    }

    // data
    RVOAuthSignInHelper _signInHelper;
    /**
     * Current search result, replaced as a whole by executeSearch and read by createDataItems.
     */
    ArrayList _filteredProviders;

    // data source
    private void invalidateData()
    {
        // Hides any progress indicator on this view before the grid data is rebuilt.
        ProgressHelper.hideProgress(this, true);

        this.updateDatasources();


    }

    /**
     * Collects the providers in the current user file whose cloud type equals the type mapped from
     * providerKey; returns an empty list when there is no user file or it has no provider list.
     */
    private ArrayList getExistingProvidersFromTeam(String providerKey)
    {
        ArrayList providers = new ArrayList();

        EMUserFile userFile = EMUserFileManager.getUserFile();
        CloudProviderType cloudProviderType = RPDatasourceHelper.getCloudProviderType(providerKey, null);

        if (userFile != null)
        {
            ArrayList allProviders = userFile.getProviders();
            if (allProviders != null)
            {

                for (int i=0; i<allProviders.size(); i++)
                {
                    ProviderBase p = (ProviderBase)allProviders.get(i);
                    if (p.getProvider() == cloudProviderType)
                        providers.add(p);
                }
            }
        }

        return providers;


    }

    /**
     * Lets the list item blocks read the popup id, which is known only after the popup has been
     * created.
     */
    class AddOrSelectCloudProviderState
    {
        public String popupId;
        public String provider;
    }
    private void addOrSelectCloudProvider(String provider, CPViewBase sender)
    {
        final AddOrSelectCloudProviderState state = new AddOrSelectCloudProviderState();

        state.provider = provider;
        ArrayList existingProviders = this.getExistingProvidersFromTeam(state.provider);

        // Stays null until showList returns, so a list item block that runs before then skips
        // closing the popup.
        state.popupId = null;

        // With no saved provider of this type, sign-in starts at once without a list.
        if (existingProviders == null || existingProviders.size() <= 0)
        {
            this.initOauthSignIn(state.provider);
        }
        else
        {
            ArrayList providerItems = new ArrayList();

            DatasourceUIMetadata meta = DatasourceUIMetadata.getInstance().getMetadataForProvider(state.provider);

            for (int i=0; i<existingProviders.size(); i++) 
            {
                ProviderBase existingProvider = (ProviderBase)existingProviders.get(i);
                
                // Each saved provider becomes a list entry; choosing one closes the list and
                // continues with that provider.
                CPPopupListItem item = new CPPopupListItem(meta.getAdjustedIcon(), existingProvider.getName(), existingProvider, new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object sender) 
                    {
                        if(state.popupId != null)
                        {
                            CPPopupManager.closePopup(state.popupId, false);
                        }
                        
                        RVSelectDatasourceTypeView.this.resolveNewProvider((ProviderBase)sender);

                        return true;
                        
                    }
                    
                });

                item.description = existingProvider.getSubTitle();
                providerItems.add(item);
            }

            // The final entry starts a new sign-in for the same provider type.
            providerItems.add(new CPPopupListItem(UIPathIcons.icons().getPlusIcon(), ThemeManager.theme().getAccentColorTextOnly().getColor(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.add), null, new CancellableObjectBlock()
            {

                public boolean invoke(Object sender)
                {

                    RVSelectDatasourceTypeView.this.initOauthSignIn(state.provider);

                    return true;

                }
            }));

            state.popupId = CPPopupManager.showList(sender, providerItems, CPPopupPosition.AUTO, null);

        }
    }

    /**
     * The helper is kept in _signInHelper while sign-in runs and cleared by either block; a
     * successful sign-in passes the new provider to resolveNewProvider.
     */
    private void initOauthSignIn(String provider)
    {
        final CloudProviderType sdkType = RPDatasourceHelper.getCloudProviderType(provider, null);
        _signInHelper = RVOAuthSignInHelper.signIn (this, "", sdkType, new ObjectBlock() {
          
            public void invoke(Object providerToSave) 
            {
                RVSelectDatasourceTypeView.this.resolveNewProvider((ProviderBase)providerToSave);

                RVSelectDatasourceTypeView.this._signInHelper = null;
            }
            
        }, new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                RVSelectDatasourceTypeView.this._signInHelper = null;
            }
        }, false);
    }

    /**
     * Turns a provider into a catalog data source and opens the controller its metadata returns
     * for it, or the basic settings view when there is none. This view closes before the
     * controller is shown.
     */
    public void resolveNewProvider(ProviderBase provider)
    {
        BaseDataSource newDataSource = RPDatasourceHelper.createDataSourceForProvider(provider, null);
        RevealDataCatalogDataSource convertedDataSource = RVDataCatalogHelper.convertToCatalogDataSource(newDataSource, null, null, null, null);
        RVCatalogDatasourceCellData data = new RVCatalogDatasourceCellData(convertedDataSource);
        Object controller = DatasourceUIMetadata.getInstance().getMetadataForProvider(newDataSource.getProvider()).catalogDataSourceViewController(data, _teamId, _repoId, false, this._successBlock);

        if (controller == null)
        {
            controller = new RVDataSourceBasicSettingsView(convertedDataSource, _teamId, _repoId, false, null, _successBlock);
        }
        this.close(true);

        if (controller instanceof IDataSourceNavigationItem)
            ((IDataSourceNavigationItem)controller).showNavigationItem();
        else
            ((RVPopupContentView)controller).show(null);

    }

    /**
     * Rebuilds the data and layout once the popup is visible, then focuses the search field.
     */
    public void popupFinishedShowing()
    {
        this.invalidateData();
        this.triggerSizeChanged();
        
        _searchField.applyFocus();
    }
    
    @Override
    public boolean getHasCloseButton()
    {
        return true;
    }
}
