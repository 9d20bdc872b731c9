/*
 * Lets the user pick an existing data source from a grid grouped into sections, with an optional
 * search box and an empty-state panel. Subclasses build the rows by implementing createDataItems;
 * updateDatasources keeps them as the unfiltered list, and applySearch filters that list into the
 * grid. dataUpdated decides whether the empty state and the search cell show, and layoutSubviews
 * places the header, search cell, grid and empty state from those flags. The data source explorer
 * is created lazily on first use. In PRE_SELECTED_DATA_SOURCE mode, viewDidAppear finds the
 * matching row and opens it in the explorer without waiting for a click.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;

import java.util.ArrayList;
import com.lorvotor.mobile.controls.Func__3;

public abstract class RPBaseSelectExistingDatasourceViewController extends RPViewControllerBase implements CPGridViewCellSetupDelegate {

    /**
     * Set by dataUpdated and read by layoutSubviews, so a data update must come before the next
     * layout for the empty state to show or hide correctly.
     */
    protected boolean _displayEmptyState = false;
    protected CPViewBase _innerView;
    /**
     * Created on first use by ensureExplorer rather than in the constructor; code that needs it
     * should go through ensureExplorer.
     */
    protected RVDataSourceExplorer _explorer;
    protected BaseDataSourceItem _selectedDataSourceItem;
    protected ArrayList _existingProviders;
    CPGridViewSingleFieldDynamicColumnDataSourceHelper _dsh;
    CPModalHeaderLabel _header;
    CPEmptyStateView _emptyState;
    protected CPSearchCell _searchCell;
    CPDynamicColumnGridView _gridView;
    IDataClientFactory dataClientFactory;
    IDashboardDocument _dashboard;
    protected ObjectBlock _dataSourceItemSelected;
    protected String _preSelectedDataSourceId;
    protected String _preSelectedSubsiteId;
    /**
     * Written by the explorer's update-existing callback that initExplorer registers.
     */
    boolean _updateExisting;
    DataSourceSelectorMode _mode;
    /**
     * Makes the automatic navigation in viewDidAppear happen only on the first appearance; later
     * appearances show an error first.
     */
    private boolean preSelectedMode_alreadyNavigated;
    /**
     * Unfiltered rows from createDataItems. Every search filters this list, not the grid's current
     * data, so a shorter term after a longer one widens the results again.
     */
    ArrayList _originalGridData;
    protected Func__3<AssetType, Object, AssetResult> _assetRequestBlock;
    private BoolForObjectBlock _providerValidatorBlock;

    public BoolForObjectBlock setProviderValidatorBlock(BoolForObjectBlock value) {
        _providerValidatorBlock = value;
        return value;

    }
    public BoolForObjectBlock getProviderValidatorBlock() {
        return _providerValidatorBlock;

    }

    /**
     * Gives the view that initExplorer hands to the explorer; subclasses can override it to supply
     * a different view.
     */
    protected CPViewBase resolveView()
    {
        return getView();
    }

    /**
     * Builds the explorer once on the first call and returns the same instance afterwards.
     */
    protected RVDataSourceExplorer ensureExplorer()
    {
        if (_explorer == null)
        {
            initExplorer();
        }

        return _explorer;
    }

    protected void initExplorer()
    {
        // Hands the explorer the constructor's factory, dashboard, mode, selection callback and
        // asset callback, together with the resolved view, so it reports results through the same
        // blocks this controller was given.
        _explorer = RVUtility.utility(getContextId()).createDataSourceExplorer(
               dataClientFactory,
               resolveView(),
               _dashboard,
               _mode,
               _dataSourceItemSelected,
               _assetRequestBlock);

        _explorer.setNavigationController(getNavigationController());
        // Copies the explorer's update-existing flag into _updateExisting each time the explorer
        // reports it.
        _explorer.setUpdateExistingBlock(new ExecutionBoolBlock()
        {
            public void invoke(boolean value)
            {
                _updateExisting = value;
            }

        });
    }

    /**
     * Only stores its arguments; views are built in viewDidLoad and the explorer on first use.
     */
    public RPBaseSelectExistingDatasourceViewController(IDataClientFactory dataClientFactory, String contextId, IDashboardDocument dashboard, ObjectBlock dataSourceItemSelected, String preSelectedDataSourceId, String preSelectedSubsiteId, DataSourceSelectorMode mode, Func__3<AssetType, Object, AssetResult> assetRequestBlock)
    {
        super(contextId);
        this.dataClientFactory = dataClientFactory;

        _dashboard = dashboard;
        _dataSourceItemSelected = dataSourceItemSelected;
        _preSelectedDataSourceId = preSelectedDataSourceId;
        _preSelectedSubsiteId = preSelectedSubsiteId;
        _updateExisting = false;
        _mode = mode;
        _assetRequestBlock = assetRequestBlock;

    }

    protected ObjectBlock getDataSourceItemSelected()
    {
        return _dataSourceItemSelected;
    }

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

    protected boolean getSupportsInsets()
    {
        return true;
    }

    protected void viewInsetsChanged()
    {
        super.viewInsetsChanged();

        // Gives the grid the new bottom inset and redraws its data so the rows are laid out again
        // against it.
        _gridView.getGrid().gridBottomInset = getBottomInset();
        _gridView.getGrid().updateData(true);
    }

    public void close()
    {
        // Removes the metadata browser's parameters from this context's memory state before
        // closing, so they do not carry over to the next time the browser opens.
        if (CPMemoryStateManager.manager(getContextId()).containsKey(RPBaseMetadataBrowserViewController.metadataParametersKeyName))
        {
            CPMemoryStateManager.manager(getContextId()).remove(RPBaseMetadataBrowserViewController.metadataParametersKeyName);
        }
        super.close();
    }

    public void viewDidLoad()
    {
        super.viewDidLoad();

        // Every child view is added to this inner view, and layoutSubviews sizes it to fill the
        // controller's view.
        _innerView = new CPViewBase(getContextId());
        getView().addView(_innerView);

        // Sets the title and icon from the mode; PRE_SELECTED_DATA_SOURCE and any other mode leave
        // both unset.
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

        // The stock back button is hidden because the header draws its own. It gets a back action
        // only in EDIT and FILTER modes; other modes pass null.
        super.setHidesBackButton(true);
        PointExecutionBlock backButtonBlock = (_mode == DataSourceSelectorMode.EDIT || _mode == DataSourceSelectorMode.FILTER)
                ? new PointExecutionBlock()
                {
                    public void invoke(int x, int y)
                    {
                        backClicked();
                    }
                }
                : null;

        _header = new CPModalHeaderLabel(getContextId(), "x", NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectDataSourcePrimaryTitle), "", backButtonBlock, new ArrayList());

        _header.setShowSeparator(true);
        _innerView.addView(_header);

        _dsh = getDataSourceHelper();

        // Starts hidden; layoutSubviews shows it when dataUpdated has set _displayEmptyState.
        _emptyState = new CPEmptyStateView(this.getContextId(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.showMeHow), EMIcons.icons().getEmptyDataSourceIcon(), getEmptyStateTitle(), getEmptyStateSubTitle(), null, null);
        _emptyState.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
        _emptyState.setIsHidden(true);
        _emptyState.iconScale = 0.9;
        _innerView.addView(_emptyState);


        // Each text change in the search box runs applySearch with the whole current text.
        _searchCell = new CPSearchCell("dsSearchCell", new StringBlock()
                {
                    public void invoke(String val)
                    {
                        applySearch(val);
                    }
                }, CPTheme.itemGuideStyleMedium);
        _searchCell.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchByName));
        _searchCell.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
        _innerView.addView(_searchCell);


        // The grid reads its rows and sections through the helper built by getDataSourceHelper.
        _gridView = new CPDynamicColumnGridView(_dsh);
        _gridView.isModal = true;
        _innerView.addView(_gridView);

        // The close button on the right of the nav bar calls close, which also clears the metadata
        // parameters.
        addRightBarButtonItem(getCurrentTheme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock()
                {
                    public void invoke(int x, int y)
                    {
                        close();
                    }

                }));
    }

    protected CPGridViewSingleFieldDynamicColumnDataSourceHelper getDataSourceHelper()
    {
        // Cells come from createCell, so subclasses can supply their own cell type by overriding
        // it.
        CPGridViewSingleFieldDynamicColumnDataSourceHelper dsh = new CPGridViewSingleFieldDynamicColumnDataSourceHelper(new CPGridViewColumnDefinition(getContextId(), this, new CreateNewCellBlock()
                {
                    public CPGridViewCellBase invoke(String identifier)
                    {
                        return createCell(identifier);
                    }
                }));
        // Rows are grouped by their "GroupName" value, section headers are shown even for a single
        // section, and with no section sorting the groups keep the order of the data list.
        dsh.sectionKey = "GroupName";
        dsh.setAlwaysDisplaySectionHeaders(true);
        dsh.sectionSortType = CPSectionSortType.NONE;
        dsh.setRowHeight(getCurrentTheme().getExtraLargeHitSize());
        dsh.sectionHeaderCellGenerator = new CreateCellBlock()
                {
                    public CPGridViewCellBase invoke(CPGridView sender, CPCellPath indexPath)
                    {
                        return createSectionHeaderCell(sender, indexPath.sectionIndex);
                    }
                };
        return dsh;
    }


    /**
     * Lets the anonymous alert callback in viewDidAppear read the matching row, which a local
     * variable reassigned inside the loop could not provide.
     */
    static class ViewDidAppearHolder {
        public RPSelectDatasourceCellData matchingCellData;
    }


    protected boolean getIsSearchBoxVisible() {
        return false;
    }


    protected boolean getCustomNavBarExeperience() {
        return true;
    }

    protected boolean getHasTitleIcon() {
        return true;
    }

    protected boolean getHideCustomBackButton() {
        return true;
    }

    public void viewDidAppear(boolean isReappearing)
    {
        ViewDidAppearHolder holder = new ViewDidAppearHolder();

        super.viewDidAppear(isReappearing);

        // Only PRE_SELECTED_DATA_SOURCE mode does anything here. The grid data must already be
        // loaded and _preSelectedDataSourceId must not be null, because equals is called on it.
        if (_mode == DataSourceSelectorMode.PRE_SELECTED_DATA_SOURCE)
        {
            ArrayList allCells = _gridView.getDataSourceHelper().getData();
            holder.matchingCellData = null;
            RPExistingProvider matchingProvider = null;

            // Scans every row without stopping early, so if several existing providers share the
            // id, the last one wins.
            for (int i = 0; i < allCells.size(); i++)
            {
                RPSelectDatasourceCellData cellData = (RPSelectDatasourceCellData)allCells.get(i);
                ProviderBase provider = cellData.getProvider();

                if (provider instanceof RPExistingProvider && _preSelectedDataSourceId.equals(((RPExistingProvider)provider).getDataSource().getId()))
                {
                    holder.matchingCellData = cellData;
                    matchingProvider = (RPExistingProvider)provider;
                }
            }

            // If no row matches, an alert is shown and OK closes the controller.
            if (matchingProvider == null)
            {
                CPPopupManager.alert(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), "The Datasource is missing", NativeDataLayerLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock()
                        {
                                public void invoke(Object button)
                                {
                                    close();
                                }
                        });

                return;
            }

            // On a later appearance, such as coming back from the explorer, the user sees an error
            // naming the provider in place of "%@", and OK opens the same data source again.
            if (preSelectedMode_alreadyNavigated)
            {

                // Already navigated once: show the error, then explore the data source again
                String errorMessage = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.blendingWithSameDatasourceOnly), "%@",
                    DatasourceUIMetadata.getProviderName(matchingProvider.getDataSource().getProvider()));

                CPPopupManager.alert(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), errorMessage, NativeDataLayerLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock()
                        {
                            public void invoke(Object button)
                            {
                                ensureExplorer().exploreDataSource(holder.matchingCellData);
                            }
                        });

                return;
            }

            // The flag is set before exploring, so the next appearance takes the error branch
            // above.
            preSelectedMode_alreadyNavigated = true;

            ensureExplorer().exploreDataSource(holder.matchingCellData);

        }
    }

    protected RPDatasourceCell createCell(String identifier)
    {
        return new RPDatasourceCell(getContextId(), identifier, null);
    }

    protected abstract ArrayList createDataItems();

    protected void updateDatasources()
    {
        // Keeps the new rows as the search base; any active search text is not reapplied, so the
        // grid shows the full list.
        _originalGridData = createDataItems();
        ArrayList data = _originalGridData;

        _gridView.setData(data);
    }

    protected void applySearch(String searchExpression)
    {
        // A blank term restores the full list. updateDatasources must have run before this,
        // because _originalGridData is null until then.
        if (CPStringUtility.isBlank(searchExpression))
        {
            _gridView.setData(_originalGridData);
        }
        else
        {
            ArrayList results = filterDataSources(_originalGridData, searchExpression);
            _gridView.setData(results);
        }
    }

    /**
     * A null or empty list is returned as given, so null stays null. Otherwise a row is kept when
     * its title or subtitle contains the term, ignoring case. For example, the term "Sales" keeps
     * a row titled "Q1 sales report".
     */
    private static ArrayList filterDataSources(ArrayList dataSources, String searchTerm)
    {
        int count = dataSources == null ? 0 : dataSources.size();
        if (count == 0)
        {
            return dataSources;
        }

        String searchTermLower = StringHelper.toLowerCaseInvariant(searchTerm);

        ArrayList results = new ArrayList();

        for (int i = 0; i < count; i++)
        {
            RPSelectDatasourceCellData dataSource = (RPSelectDatasourceCellData)dataSources.get(i);
            String dataSourceTitle = dataSource.getTitleText();
            String dataSourceSubTitle = dataSource.getSubTitleText();

            boolean matchesTitle = matchesSearchTerm(dataSourceTitle, searchTermLower);
            boolean matchesSubTitle = matchesSearchTerm(dataSourceSubTitle, searchTermLower);

            if (matchesTitle || matchesSubTitle)
            {
                results.add(dataSource);
            }
        }

        return results;
    }

    /**
     * Lowercases both sides with the invariant rules and tests for a substring. A null display
     * string never matches, so a row with no subtitle can still match on its title.
     */
    private static boolean matchesSearchTerm(String dataSourceDisplayString, String searchTerm)
    {
        if (dataSourceDisplayString == null)
        {
            return false;
        }

        String dataSourceDisplayStringLower = StringHelper.toLowerCaseInvariant(dataSourceDisplayString);

        boolean matches = NativeStringUtility.contains(dataSourceDisplayStringLower, searchTerm);

        return matches;
    }

    /**
     * In the base class the empty state shows when there is exactly one row, for example only an
     * entry for adding a new source. Subclasses can override this test.
     */
    protected boolean shouldEmptyStateBeDisplayed(ArrayList data)
    {
        return data.size() == 1;
    }

    protected void dataUpdated(ArrayList data)
    {

        if (shouldEmptyStateBeDisplayed(data))
        {
            _displayEmptyState = true;
        }
        else
        {
            _displayEmptyState = false;
        }

        // The search cell shows only when the subclass turns it on (the base returns false) and
        // there are at least two rows.
        _searchCell.setIsHidden(!getIsSearchBoxVisible() || data.size() < 2);

        if (!_searchCell.getIsHidden())
        {
            _searchCell.enableSearch();
        }
    }

    protected CPGridViewItemExpandableCell createSectionHeaderCell(CPGridView sender, int sectionIdex)
    {

        String identifier = "sectionHeader";
        // Section headers are reused by identifier. Background, font, auto expand/collapse and
        // corner radius are set only when a new cell is created.
        CPGridViewItemExpandableCell sectionHeaderCell = (CPGridViewItemExpandableCell)sender.dequeueReusableCellWithIdentifier(identifier);

        if (sectionHeaderCell == null)
        {
            sectionHeaderCell = new CPGridViewItemExpandableCell(getContextId(), CPTheme.itemGuideStyleLarge, identifier);
            sectionHeaderCell.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
            sectionHeaderCell.setFont(getCurrentTheme().getMediumFont());
            sectionHeaderCell.autoExpandCollapseSection = true;
            sectionHeaderCell.setCornerRadius(0);
        }

        // The section key is the row's group name. A registered localization key is used if there
        // is one; otherwise the raw name is passed to localize. With a null name the label keeps
        // whatever text it had.
        String providerName = _gridView.getDataSourceHelper().resolveSectionKey(sectionIdex);
        if (providerName != null)
        {
            String locKey = RVProviderGroupHelper.getLocalizationKey(providerName);
            if (locKey == null)
            {
                locKey = providerName;
            }

            providerName = NativeEMLocalizeUtil.localize(locKey);
            sectionHeaderCell.getTextLabel().setText(providerName);
        }

        sectionHeaderCell.layoutCell();

        return sectionHeaderCell;
    }

    public void layoutSubviews(int width, int height)
    {
        super.layoutSubviews(width, height);

        // The header is measured first, and its height becomes the starting offset for everything
        // below it.
        _header.calculateSizeToFit(width);

        int headerHeight = _header.getCalculatedHeight();
        _innerView.measureView(_header, 0, 0, width, headerHeight, 1.0);
        int gridOffset = headerHeight;

        // With the empty state on, the grid gets room for two rows and the empty state starts
        // below the first row plus a large hit size. For example, with a 60 header, 80 rows and a
        // 40 hit size, the grid spans 60 to 220 and the empty state starts at 180.
        if (_displayEmptyState)
        {
            if (_dsh.getData() != null && _dsh.getData().size() > 0)
            {
                int rowHeight = _dsh.getRowHeight();
                _innerView.measureView(_gridView, 0, gridOffset, width, rowHeight * 2, 1.0);
                //empty state view starts down below first row
                gridOffset += rowHeight + getCurrentTheme().getLargeHitSize();
            }

            _innerView.measureView(_emptyState, 0, gridOffset, width, height - gridOffset, 1.0);
        } 
        else {
            // The search cell is inset by a density-scaled 57 on each side, so its width is the
            // full width less twice that. It is placed a padding gap below the header and pushes
            // the grid down by its height.
            if (!_searchCell.getIsHidden()) {
                int leftOverflow = NativeUIUtility.utility().densify(57);
                gridOffset += getCurrentTheme().getPadding20();
                _innerView.measureView(_searchCell, leftOverflow, gridOffset, width - (2 * leftOverflow), getCurrentTheme().getMediumHitSize());
                gridOffset += getCurrentTheme().getMediumHitSize();
            }
            _innerView.measureView(_gridView, 0, gridOffset, width, height - gridOffset, 1.0);
        }

        // The grid hides when it has no rows, whatever the empty-state flag is.
        _gridView.setIsHidden(_dsh.getData() == null || _dsh.getData().size() == 0);
        _emptyState.setIsHidden(!_displayEmptyState);

        this.getView().measureView(_innerView, 0, 0, width, height);
    }

    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        ArrayList overflow = new ArrayList();

        ((RPSelectDatasourceCellData)cell.getData()).getProvider();

        if (overflow.size() > 0)
        {
            overflow.add(new CPPopupListItemSpacer(getContextId()));
        }

        return overflow;

    }

    public void cellClicked(CPGridViewCellBase cell)
    {
    }

    /**
     * Draws an accent border on cells whose data is marked selected; other data types and
     * unselected items are left untouched.
     */
    public void cellDataSet(CPGridViewCellBase cell) {

        if (cell.getData() instanceof RPDatasourceCellDataBase && ((RPDatasourceCellDataBase)cell.getData()).getIsSelected()) {
            cell.setBorderWidth(getCurrentTheme().getBorderWidth1());
            cell.setBorderColor(getCurrentTheme().getAccentColor().getNative());
        }
    }

}
