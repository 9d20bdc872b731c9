/*
 * Shows the contents of one cloud-provider folder as a grid, a list or a column layout, with an
 * error panel and an empty-folder placeholder over the same area. The constructor works out the
 * provider, its file manager, whether the current user owns the content, and which identifiers to
 * fetch with. Owners then wait for a user-file notification before fetching, and others fetch at
 * once. A fetch runs from syncFiles through the manager's request to gotFiles or
 * errorLoadingFiles. gotFiles stores the list and calls loadFiles, which copies and sorts it and
 * hands it to the datasource helper for the current display mode. While _getFilesRequest is set a
 * fetch is in flight: no second fetch starts and loadFiles does nothing.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Shared behavior for the various content views.
 */
public class EMContentNavigationViewBase extends EMPrimaryNavigationViewBase implements CPGridViewCellSetupDelegate, EMUserFileDelegate
{
    /**
     * Takes the content item, a folder path, a provider id, the folder's owning file, a
     * folders-only flag and the block that starts provider sign-in. Resolution order matters: the
     * provider is found first, then the file manager, then ownership, then identifiers, and last
     * the fetch or the notification registration.
     */
    public EMContentNavigationViewBase(EMContentNavigationViewItem item, String path, String providerId, CloudFile owner, boolean getFoldersOnly, ObjectBlock signIntoProviderBlock)
    {
        super(item);

        _providerId = providerId;
        _getFoldersOnly = getFoldersOnly;
        _signIntoProviderBlock = signIntoProviderBlock;
        _isSmallScreen = false;//todo should this be automatically set at startup?
        showOwnerColumn = true;

        //the content nav view will always have a reference to the selection manager created in the tree view
        if (item != null && item.supportsSelection() && item.getSelectionManager() != null)
            item.getSelectionManager().selectionViewChanged();

        //check if "this.item.overrideProvider != null" by seeing if shortcutted
        if (item != null && item.getProviderBase() != null && item.getProviderBase() instanceof ProviderLorvotorWebProxy) {
            // A web-proxy provider means the item is a shortcut. The proxy is kept in
            // _shortcutProvider so resolveContentTitle can name it in error messages. _provider is
            // replaced only when the user file knows the proxy's provider id; otherwise the proxy
            // itself stays the provider.
            _provider = item.getProviderBase();
            _shortcutProvider = _provider;
            ProviderBase actualProvider = EMUserFileManager.getUserFile().resolveProvider(((ProviderLorvotorWebProxy) _provider).getProviderId());
            if (actualProvider != null) {
                _provider = actualProvider;
            }
            // In the shortcut case the path comes from the item, not from the path argument.
            _pathIdentifier = item.getPath();
        } else {
            // This lookup may return null. _providerType and _manager then stay null, and
            // syncFiles shows the error view instead of fetching.
            _provider = EMUserFileManager.getUserFile().resolveProvider(providerId);
            _pathIdentifier = path;
        }

        if (_provider != null) {
            _providerType = _provider.getActualProvider();
            _manager = CloudProviderTypeUtility.createFileManagerForProvider(_provider);
        }

        // With an owning file, ownership is a user-id match. Owners take the owner's path
        // identifier as the parent, others take its plain identifier. This parent later goes to
        // permission checks and to opening files.
        if (owner != null) {
            _isContentOwner = EMUserFileManager.getUserId().equals(owner.getUserId());
            if (_isContentOwner) {
                _parentIdentifier = owner.getPathIdentifier();
            }
            else {
                _parentIdentifier = owner.getIdentifier();
            }
        }

        // Fallback ownership test. A proxy counts as owned when its owner user id is the current
        // user. Any other provider counts as owned when the user file resolves a provider with the
        // same identifier.
        if (! _isContentOwner && _provider != null) {
            if (_provider instanceof ProviderLorvotorWebProxy) {
                _isContentOwner = EMUserFileManager.getUserId().equals(((ProviderLorvotorWebProxy)_provider).getOwnerUserId());
            }
            else {
                ProviderBase actualProvider = EMUserFileManager.getUserFile().resolveProviderForID(_provider.getIdentifier());
                _isContentOwner = actualProvider != null;
            }
        }

        // A null or empty path means the manager's root. _identifier is used for fetching by
        // non-owners, and _pathIdentifier by owners.
        if (CPStringUtility.isNullOrEmpty(path) && _manager != null) {
            _identifier = _manager.getRootPath();
        }
        else {
            _identifier = path;
        }

        _gridView = new CPGridView();
        _gridView.neverUseSideSpacing = true;
        addView(_gridView);

        // The error view's retry hands back a Boolean, which is unboxed as the userTriggered flag
        // of refreshToken.
        _errorView = new EMContentProviderErrorView(new ObjectBlock() {
            @Override
            public void invoke(Object refreshToken) {
                refreshToken((Boolean) refreshToken);
            }
        });
        _errorView.setIsHidden(true);
        addView(_errorView);

        // The icon and the label below stay hidden until sizeChanged finds the current helper's
        // data empty with no error showing.
        _emptyIcon = new PathIconView();
        _emptyIcon.setIcon(EMIcons.icons().getFolderOutlineIcon());
        _emptyIcon.setIconColor(ThemeManager.theme().getForegroundColor().getNative());
        _emptyIcon.setIsHidden(true);
        addView(_emptyIcon);

        _emptyLabel = new CPOverflowLabel();
        _emptyLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _emptyLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _emptyLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.thisFolderIsEmpty));
        _emptyLabel.setIsHidden(true);
        addView(_emptyLabel);

        setGridAppearance();
        // The progress indicator is hidden again by stopProgress, once loading or an error ends.
        ProgressHelper.showProgress(this);

        // Owners fetch only after a user-file update reaches updatedUserFileReceived, which calls
        // refresh. Non-owners fetch now, with progress.
        if (_isContentOwner) {
            //todo not sure when this is unioned
            _userFileRegId = EMUserFileManager.registerUserFileNotifications(this);
        }
        else {
            syncFiles(true);
        }
    }

    /**
     * Retry path from the error view. A user-triggered retry with a provider resolves a web proxy
     * to its real provider and builds a fresh manager for it. It then refreshes the OAuth token,
     * which requires the provider to implement ProviderTokenState, or the cast throws. When the
     * proxy cannot be resolved, or the retry was not user-triggered, it goes straight to the
     * sign-in hand-off.
     */
    void refreshToken(boolean userTriggered)
    {
        //todo error scenarios:
        //if shortcut to onedrive"page", delete onedrive, error should say "could not access" instead of "refresh"
        //if shortcut to shortcutted onedrive"page", delete backing onedrive, error should say "could not access" instead of "refresh"

        //todo move to helper

        ProviderBase actualProvider = _provider;
        CloudFileManager manager = _manager;

        if (userTriggered && actualProvider != null)
        {
            boolean canRefresh = true;

            //check if computer sync
            if (actualProvider instanceof ProviderLorvotorWebProxy)
            {
                actualProvider = EMUserFileManager.getUserFile().resolveProvider(((ProviderLorvotorWebProxy) actualProvider).getProviderId());
                if (actualProvider == null) {
                    //not a valid computer sync provider
                    actualProvider = _provider;
                    canRefresh = false;
                }
                else {
                    manager = CloudProviderTypeUtility.createFileManagerForProvider(actualProvider);
                }
            }

            if (canRefresh)
            {
                //todo flickers
                ensureNavigatorIsSaved();

                //need to wait until an updated userfile is set before resurfacing view
                OAuthorizeHelper.refreshToken(actualProvider, this, manager.getShareLinkScope(), ((ProviderTokenState)actualProvider).getTokenState(), new ExecutionBoolBlock() {
                    @Override
                    public void invoke(boolean wasSuccessful) {
                        // Success only broadcasts a user-file change. The reload happens when that
                        // notification reaches this view.
                        EMUserFileManager.notifyUserFileChanged();
                    }
                }, new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        fixProvider(true);
                    }
                });

                // Returning here stops the sign-in hand-off below from also running straight away.
                // It runs only through the second callback.
                return;
            }
        }

        fixProvider(userTriggered);
    }

    /**
     * Copies the item's current navigator into _navigator. updatedUserFileReceived moves it back
     * onto the item when the item's own navigator is null, then clears the copy.
     */
    private void ensureNavigatorIsSaved()
    {
        _navigator = getItem().getNavigator();
    }

    /**
     * Builds an EMProviderAccessItem for _identifier and passes it to the sign-in block given to
     * the constructor. Without that block nothing happens. When _provider is null the stored type
     * is first passed through resolveContentProviderType, so the sign-in prompt can still name a
     * provider type.
     */
    private void fixProvider(boolean userTriggered)
    {
//todo why would this be null? when shortcutted it was not.
        CloudProviderType resolvedProviderType = _providerType;

        if (_provider == null) {
            //if manual provider with refresh token error, display error and prompt re-auth, even if provider type not resolvable
            resolvedProviderType = CloudProviderTypeUtility.resolveContentProviderType(resolvedProviderType);
        }

        ensureNavigatorIsSaved();

        EMProviderAccessItem accessItem = new EMProviderAccessItem(_identifier, _provider, resolvedProviderType, userTriggered, true, null);
        if (_signIntoProviderBlock != null) {
            _signIntoProviderBlock.invoke(accessItem);
        }
    }

    /**
     * Maps the enum to the string stored as the user's preference. Only LIST_VIEW and COLUMN have
     * their own strings. Any other value, including null, gives "Grid".
     */
    public static String resolveDisplayMode(EMContentNavigationDisplayMode mode)
    {
        if (mode == EMContentNavigationDisplayMode.LIST_VIEW) {
            return listDisplayMode;
        }
        else if (mode == EMContentNavigationDisplayMode.COLUMN) {
            return columnDisplayMode;
        }

        return gridDisplayMode;
    }

    /**
     * Creates one datasource helper per display mode on first use and caches it, so columns are
     * built once per mode. A list helper is rebuilt only after its field is set to null, as
     * sizeChanged does. When the display mode is none of the three, the result is null.
     */
    protected CPGridViewDatasourceHelper resolveDsh()
    {
        CPGridViewDatasourceHelper dsh = null;

        if (getDisplayMode() == EMContentNavigationDisplayMode.GRID)
        {
            if (_gridViewDsh == null)
            {
                // Grid mode uses a single column definition and a dynamic-column helper, whose
                // column count sizeChanged sets through forcedNumberOfColumns.
                CPGridViewColumnDefinition column = new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
                    @Override
                    public CPGridViewCellBase invoke(String cellId) {
                        return new EMCloudNavigationViewCell(cellId);
                    }
                });

                _gridViewDsh = new CPGridViewSingleFieldDynamicColumnDataSourceHelper(column);
                _gridViewDsh.sectionKey = "SectionKey";
            }

            dsh = _gridViewDsh;
        }
        else if (getDisplayMode() == EMContentNavigationDisplayMode.LIST_VIEW)
        {
            if (_listViewDsh == null)
            {
                // List mode builds four columns. Name has a percentage-based width, given 150
                // density-scaled units as its second argument. Owner and modified date are fixed
                // at 150 and the overflow button at 50.
                CPGridViewColumnDefinition nameColumn = createListViewColumn(TITLE_CELL_ID, EMLocalizationKeys.name, true);
                CPGridViewColumnDefinition ownerColumn = createListViewColumn(OWNER_CELL_ID, EMLocalizationKeys.owner, false);
                CPGridViewColumnDefinition modifiedColumn = createListViewColumn(LASTMODIFIED_CELL_ID, EMLocalizationKeys.lastModified, false);
                CPGridViewColumnDefinition overflowColumn = createListViewColumn(OVERFLOW_CELL_ID, null, false);

                nameColumn.setWidth(CPColumnWidth.createWithPercentWidth(1, NativeUIUtility.utility().densify(150)));
                ownerColumn.setWidth(CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(150)));
                modifiedColumn.setWidth(CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(150)));
                overflowColumn.setWidth(CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(50)));

                _listViewDsh = new CPGridViewDatasourceHelper();
                _listViewDsh.autoGenerateColumns = false;
                _listViewDsh.sectionKey = "SectionKey";

                _listViewDsh.getColumnDefinitions().add(nameColumn);
                // The owner column is included only when showOwnerColumn is set at the moment the
                // helper is built. Changing the flag later has no effect until the cached helper
                // is discarded.
                if (showOwnerColumn) {
                    _listViewDsh.getColumnDefinitions().add(ownerColumn);
                }
                _listViewDsh.getColumnDefinitions().add(modifiedColumn);

                //overflow button added if selectionManager will be added to view
                if (getItem().supportsSelection()) {
                    _listViewDsh.getColumnDefinitions().add(overflowColumn);
                }
            }

            dsh = _listViewDsh;
        }
        else if (getDisplayMode() == EMContentNavigationDisplayMode.COLUMN) {
            if (_columnViewDsh == null) {
                _columnViewDsh = new CPGridViewDatasourceHelper();
            }

            dsh = _columnViewDsh;
        }

        return dsh;
    }

    //todo context menu col header delegate?
    private CPGridViewColumnDefinition createListViewColumn(final String key, final String header, final boolean isTitleCell)
    {
        final CPGridViewColumnDefinition column = new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
            @Override
            public CPGridViewCellBase invoke(String cellId) {
                if (isTitleCell) {
                    return new EMContentNavigationViewTitleCell(cellId);
                }

                return new EMContentNavigationViewCell(cellId);
            }
        });

        column.headerText = NativeEMLocalizeUtil.localize(header);
        column.setKey(key);

        column.createHeaderBlock = new CreateCellBlock() {
            @Override
            public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath cellPath) {
                // Header cells are reused under "header" plus the key, for example "headerowner",
                // so each column reuses only its own headers.
                EMContentNavigationViewHeaderCell headerCell = (EMContentNavigationViewHeaderCell)gridView.dequeueReusableCellWithIdentifier("header" + key);
                if (headerCell == null) {
                    headerCell = new EMContentNavigationViewHeaderCell(CPTheme.itemGuideStyleLarge, "header" + key);
                }

                // The action is registered on every header creation, including reused cells, so a
                // tap always reaches toggleSort with the tapped cell.
                headerCell.registerAction(new ObjectBlock() {
                    @Override
                    public void invoke(Object cell) {
                        toggleSort((EMContentNavigationViewHeaderCell)cell);
                    }
                });
                // Headers share the view's _sortInfo object, so they can reflect the current sort
                // without being recreated.
                headerCell.sortInfo = _sortInfo;
                headerCell.setData(key);
                headerCell.setText(column.headerText);

                return headerCell;
            }
        };

        return column;
    }

    protected ProviderBase setProvider(ProviderBase provider)
    {
        _provider = provider;
        return _provider;
    }

    protected ProviderBase getProvider()
    {
        return _provider;
    }

    protected CloudFileManager setCloudFileManager(CloudFileManager manager)
    {
        _manager = manager;
        return _manager;
    }

    protected CloudFileManager getCloudFileManager()
    {
        return _manager;
    }

    protected CPGridView getGridView()
    {
        return _gridView;
    }

    protected boolean getGetFoldersOnly()
    {
        return _getFoldersOnly;
    }

    protected EMContentNavigationDisplayMode getDisplayMode()
    {
        return _displayMode;
    }

    private void setDisplayMode(EMContentNavigationDisplayMode displayMode)
    {
        _displayMode = displayMode;
    }

    /**
     * Order matters: the data goes into the helper, the helper becomes the data source,
     * invalidation refreshes column properties, and then a size pass runs before the redraw. The
     * size pass lets sizeChanged lay out the grid and the empty placeholder for the new data.
     */
    private void setGridData(ArrayList<CloudFile> data)
    {
        CPGridViewDatasourceHelper dsh = resolveDsh();
        dsh.setData(data);

        _gridView.setDataSource(dsh);
        dsh.invalidateData(true);//to update properties on column
        triggerSizeChanged();//for small screens that need grid itself to be adjusted. //todo should require close
        _gridView.updateData(true);
    }

    /**
     * Grid mode takes its row height from the large item guide and has no header, separators or
     * section headers. List mode shows the header row only while the owner column is shown, so
     * hiding that column also hides the sortable headers. Column mode changes nothing.
     */
    private void setGridAppearance()
    {
        if (_gridView != null)
        {
            //todo only set values when change
            if (getDisplayMode() == EMContentNavigationDisplayMode.GRID)
            {
                _gridView.rowHeight = ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleLarge).getHeight();

                _gridView.headerHeight = 0;

                _gridView.rowSeparatorHeight = 0;
                _gridView.sectionHeaderHeight = 0;
                _gridView.sectionSpacing = ThemeManager.theme().getPadding5();
                _gridView.columnSpacing = NativeUIUtility.utility().densify(1);

                //this is always set so that there is a scrollbar even before loaded for standardizing the look of the views
                _gridView.setScrollBarVisiblitity(false, true);
            }
            else if (getDisplayMode() == EMContentNavigationDisplayMode.LIST_VIEW)
            {
                //todo currently combined with header hiding
                 if (showOwnerColumn) {
                     _gridView.headerHeight = ThemeManager.theme().getSmallHitSize();
                 }
                 else {
                     _gridView.headerHeight = 0;
                 }

                _gridView.sectionHeaderHeight = 0;

                //todo no spacing when inset
                //todo add to android?
                _gridView.sectionSpacing = 0;
                _gridView.rowSpacing = 0;
                _gridView.columnSpacing = 0;

                //this is always set so that there is a scrollbar even before loaded for standardizing the look of the views
                _gridView.setScrollBarVisiblitity(false, true);
            }
            else if (getDisplayMode() == EMContentNavigationDisplayMode.COLUMN)
            {
            }
        }
    }

    /**
     * Tapping the column that is already sorted ascending flips it to descending. Any other tap
     * sorts that column ascending. For example, from NameAsc a title tap gives NameDesc and an
     * owner tap gives OwnerAsc. Any key not matched, such as the overflow column, falls back to
     * NameAsc. Relies on _sortInfo already existing.
     */
    private void toggleSort(EMContentNavigationViewHeaderCell cell)
    {
        String sortKey = (String)cell.getData();
        String newSort = EMSortInfo.eMSortByNameAsc;

        if (sortKey.equals(TITLE_CELL_ID))
        {
            //todo localize
            newSort = _sortInfo.getCurrentSort().equals(EMSortInfo.eMSortByNameAsc) ? EMSortInfo.eMSortByNameDesc : EMSortInfo.eMSortByNameAsc;
        }
        else if (sortKey.equals(OWNER_CELL_ID))
        {
            newSort = _sortInfo.getCurrentSort().equals(EMSortInfo.eMSortByOwnerAsc) ? EMSortInfo.eMSortByOwnerDesc : EMSortInfo.eMSortByOwnerAsc;
        }
        else if (sortKey.equals(LASTMODIFIED_CELL_ID))
        {
            newSort = _sortInfo.getCurrentSort().equals(EMSortInfo.eMSortByDateAsc) ? EMSortInfo.eMSortByDateDesc : EMSortInfo.eMSortByDateAsc;
        }

        sortChanged(newSort);
    }

    /**
     * The redraw removes the check marks drawn for the cleared selection.
     */
    protected void selectionCleared()
    {
        super.selectionCleared();
        _gridView.updateData(true);
    }

    protected void documentUnselected()
    {
        super.documentUnselected();
        // Reloads from the stored list so cells are rebuilt with the right check box state.
        loadFiles();//to update view with proper check boxes
    }

    /**
     * Runs on each user-file update. It looks the provider up again by _providerId only, not
     * through the shortcut-proxy path the constructor can take, then rebuilds the manager and
     * fetches with progress.
     */
    private void refresh()
    {
        _provider = EMUserFileManager.getUserFile().resolveProvider(_providerId);
        if (_provider != null) {
            _manager = CloudProviderTypeUtility.createFileManagerForProvider(_provider);
        }

        syncFiles(true);
    }

    /**
     * Only raises the flag and creates the timer. Nothing is scheduled until syncFilesInIntervals
     * runs.
     */
    protected void initializeFileSyncingTimer()
    {
        _isSyncing = true;

        if (_syncTimer == null) {
            _syncTimer = new CPTimer();
        }
    }

    protected void stopFileSyncingTimer()
    {
        _isSyncing = false;
        if (_syncTimer != null && _syncTimer.getIsActive()) {
            _syncTimer.stop();
        }
    }

    /**
     * Polling chain: each step waits timerInterval, runs a quiet sync, and schedules the next step
     * with syncInterval + 1 from the success block. The chain stops when _isSyncing is cleared or
     * syncInterval leaves 0 to MaxSyncIntervals - 1. Starting from 0, that allows up to five quiet
     * syncs. gotFiles skips the success block when the count is unchanged, and fetch errors never
     * call it, so either case also ends the chain.
     */
    protected void syncFilesInIntervals(final int syncInterval, final double timerInterval)
    {
        if (!_isSyncing || syncInterval >= MaxSyncIntervals || syncInterval < 0) {
            stopFileSyncingTimer();
            return;
        }

        if (_syncTimer == null) {
            _syncTimer = new CPTimer();
        }

        _syncTimer.startAndFireOnce(timerInterval, new ExecutionBlock() {
            @Override
            public void invoke() {
                syncFilesQuietly(new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        stopProgress();
                        syncFilesInIntervals(syncInterval + 1, timerInterval);
                    }
                });
            }
        });
    }

    protected void syncFiles(boolean showProgress)
    {
        syncFiles(showProgress, false, false, null);
    }

    /**
     * Fetches the folder listing. A missing provider, or a manager that needs authentication,
     * cancels any request and shows the cloud-storage error instead. When a request is pending and
     * cancelExisting is false, the call does nothing and successBlock is dropped. Owners fetch by
     * _pathIdentifier and others by _identifier.
     */
    protected void syncFiles(final boolean showProgress, final boolean cancelExisting, final boolean quietly, final ExecutionBlock successBlock)
    {
        if (_provider == null || _manager.requiresAuthentication())
        {
            cancelFilesRequest();
            setCloudStorageError();
            _errorView.setIsHidden(false);
            stopProgress();
            triggerSizeChanged();
            return;
        }

        // A successful start hides any earlier error panel, so a retry clears it.
        _errorView.setIsHidden(true);

        if (cancelExisting) {
            cancelFilesRequest();
        }

        if (_getFilesRequest == null)
        {
            String resolvedIdentifier = _isContentOwner ? _pathIdentifier : _identifier;
            _getFilesRequest = _manager.getFilesInFolder(false, resolvedIdentifier, new CloudFilesBlock() {
                @Override
                public void invoke(ArrayList cloudFiles) {
                    gotFiles(cloudFiles, quietly, successBlock);
                }
            }, new CloudErrorBlock() {
                @Override
                public void invoke(CloudError cloudError) {
                    errorLoadingFiles(cloudError, quietly);
                }
            });

            _getFilesRequest.execute();

            // If the callbacks already ran during execute, they cleared _getFilesRequest, so no
            // progress indicator is shown for a finished fetch.
            if (showProgress && _getFilesRequest != null)
            {
                ProgressHelper.showProgress(this);
            }
        }
    }

    /**
     * Cancels any pending request so the newest fetch wins. No progress is shown, and the quiet
     * flag lets gotFiles skip the reload when the file count has not changed.
     */
    protected void syncFilesQuietly(ExecutionBlock successBlock)
    {
        syncFiles(false, true, true, successBlock);
    }

    /**
     * Item-not-found is treated as an empty folder and is not reported. A refresh-token error
     * shows the error panel. When its message is JSON with "ProviderNotFoundError", that flag
     * inverted decides the panel's third argument. Other JSON gets the generic cloud-storage
     * error. A message that is not JSON leaves the panel's previous content in place. Every error
     * except item-not-found is passed to EMUtility.handleError before the request is cleared.
     */
    private void errorLoadingFiles(CloudError cloudError, boolean quietly)
    {
        if (EMCloudFileManager.manager().hasItemNotFoundError(_manager, cloudError))
        {
            gotFiles(null, quietly, null);
            // gotFiles has already cleared the request and loaded an empty list, so the shared
            // handling below is skipped.
            return;
        }
        else if (EMCloudFileManager.manager().hasRefreshTokenError(_manager, cloudError))
        {
            //pass in provider type and if refresh token was sent, and a string "none was found". If localized valued is null, down't display a message
            String localizedContentTitle = resolveContentTitle();
            CPJSONObject obj = CPJSONObject.createFromString(cloudError.getErrorMessage());

            if (obj != null) {
                if (obj.containsKey("ProviderNotFoundError")) {
                    boolean sentRefreshToken = obj.resolveBoolForKey("ProviderNotFoundError");

                    if (!CPStringUtility.isNullOrEmpty(localizedContentTitle)) {
                        // The browse-location text has "%@" replaced by the shortcut's name. For
                        // example, a shortcut named "Reports" fills that name into the localized
                        // sentence.
                        String replaceKey = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.browseLocation), "%@", localizedContentTitle);
                        _errorView.setError(_provider, false, !sentRefreshToken, replaceKey);
                    }
                    else {
                        _errorView.setError(_provider, false, !sentRefreshToken, null);
                    }
                }
                else {
                    setCloudStorageError();
                }
            }

            _errorView.setIsHidden(false);
            stopProgress();
            triggerSizeChanged();
        }

        EMUtility.handleError(this, _getFilesRequest, cloudError);
        _getFilesRequest = null;
    }

    /**
     * Passes the provider type, ownership and whether a provider was resolved. A custom localized
     * message is passed only when a shortcut name is available.
     */
    private void setCloudStorageError()
    {
        String localizedContentTitle = resolveContentTitle();

        if (!CPStringUtility.isNullOrEmpty(localizedContentTitle))
        {
            String replaceKey = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.browseLocation),"%@", localizedContentTitle);
            _errorView.setCloudStorageError(_providerType, _isContentOwner, _provider == null ? false : true, replaceKey);
        }
        else {
            _errorView.setCloudStorageError(_providerType, _isContentOwner, _provider == null ? false : true, null);
        }
    }

    /**
     * Only shortcut views, with a web-proxy provider, have a content title. For all others it is
     * null and error panels show no custom message.
     */
    private String resolveContentTitle()
    {
        if (_shortcutProvider != null)
        {
            return _shortcutProvider.getName();
        }

        return null;
    }

    /**
     * Receives a listing, where null means an empty folder. The request is cleared first because
     * loadFiles returns early while one is set, and so that later syncs can start. A quiet fetch
     * with the same number of files as before only hides progress. It compares counts alone, so a
     * rename that keeps the count is not shown, and successBlock is not called.
     */
    private void gotFiles(ArrayList<CloudFile> files, boolean quietly, ExecutionBlock successBlock)
    {
        _getFilesRequest = null;//has to come before or it breaks syncing
        if (files == null) {
            files = new ArrayList<CloudFile>();
        }

        if (quietly && _lastSetOfFiles != null && files.size() == _lastSetOfFiles.size()) {
            stopProgress();
            return;
        }

        // Marked before loading, as the line's own note requires.
        setFiledReceived(true);//needs to come before syncing

        _lastSetOfFiles = files;

        if (getGetFoldersOnly()) {
            // Folders-only views count by folders, so resolveNumberOfItemsInView is right before
            // itemUpdated decides which bar buttons to show.
            resolveFolderCount();
        }

        loadFiles();
        itemUpdated();

        if (successBlock != null) {
            successBlock.invoke();
        }
    }

    /**
     * Counts folders in the last fetched list. For example, three entries with two folders give 2.
     * Needs _lastSetOfFiles to be set, which gotFiles guarantees.
     */
    private void resolveFolderCount()
    {
        _folderCount = 0;
        for (int i = 0; i < _lastSetOfFiles.size(); i++)
        {
            CloudFile file = (CloudFile) _lastSetOfFiles.get(i);

            if (file.getIsFolder()) {
                _folderCount++;
            }
        }
    }

    protected boolean setFiledReceived(boolean received)
    {
        _filedReceived = received;
        return received;
    }

    protected boolean getFiledReceived()
    {
        return _filedReceived;
    }

    /**
     * Rebuilds the grid from the stored list plus any upload files. Nothing happens while a fetch
     * is pending or before the grid exists. Name sorting is alphabetic on "Name" and date sorting
     * is numeric on "ModifiedDateInSeconds". Any other sort field leaves the fetched order. An
     * empty result still goes through setGridData, so sizeChanged sees empty data and shows the
     * placeholder.
     */
    protected void loadFiles()
    {
        if (_getFilesRequest != null || _gridView == null) {
            return;
        }

        //recreate the array that is put in the grid view to ensure that uploaded files don't affect _lastSetOfFiles
        ArrayList<CloudFile> data = null;
        if (_lastSetOfFiles != null) {
            // Works on a copy so the appended upload files never enter _lastSetOfFiles, which the
            // quiet count comparison in gotFiles depends on.
            data = ArrayUtility.copyCPList(_lastSetOfFiles);
        }

        if (data == null) {
            data = new ArrayList<CloudFile>();
        }

        // In this class getUploadFiles returns null, so nothing is appended unless an override
        // supplies files.
        ArrayList<CloudFile> uploadFiles = getUploadFiles();
        if (uploadFiles != null) {
            ArrayUtility.addToCPReadOnlyList(data, uploadFiles);
        }

        if (data != null && data.size() > 0)
        {
	        _gridView.setIsHidden(false);

            // ensureSort assigns _sortInfo before calling sortChanged, so a nested loadFiles
            // started from there finds it set and does not recurse again.
            ensureSort();
            //todo set sort alpha correct (& toggle sort display)
            if (_sortInfo.getSortField().equals(EMSortInfo.eMSortFieldName)) {
                data = NativeSortUtility.sortListAlpha(new CPPropertySortConverter("Name"), data, _sortInfo.getSortAsc());
            }
            else if (_sortInfo.getSortField().equals(EMSortInfo.eMSortFieldDate)) {
                data = NativeSortUtility.sortListNumericDouble(new CPPropertySortConverter("ModifiedDateInSeconds"), data, _sortInfo.getSortAsc());
            }
        }
        else {
	        _gridView.setIsHidden(true);
        }

        setGridData(data);
	    stopProgress();

        itemUpdated();
        updateSelectButton();

        // Also covers the empty case, where the sorting branch above was skipped.
        ensureSort();
    }

    /**
     * Tears down everything that could call back into the view: progress, polling, the pending
     * request, and the user-file registration, which exists only for owners.
     */
    public void unload()
    {
        super.unload();

        stopProgress();
        stopFileSyncingTimer();
        cancelFilesRequest();

        if (_userFileRegId != null)
        {
            EMUserFileManager.unregisterUserFileNotifications(_userFileRegId);
            _userFileRegId = null;
        }
    }

    private void cancelFilesRequest()
    {
        if (_getFilesRequest != null) {
            _getFilesRequest.cancel();
            _getFilesRequest = null;
        }
    }

    protected GenericCloudFile convertToGenericCloudFile(CloudFile file)
    {
        return EMCloudFileManager.createGenericCloudFile(file, _manager.getIdentifier(), _manager.getProviderType());
    }

    //todo this would be better implemented down in GridView
    public void cellClicked(CPGridViewCellBase cell)
    {
        final CloudFile file = (CloudFile)cell.getData();

        //todo Android box required drawing selectors, bc when in edit mode is selecting something instead; i believe problem might be padding
        if (((EMContentNavigationViewCellBase)cell).getEditMode() == CPGridViewCheckBoxEditMode.NONE || file.getIsFolder())
        {
            if (file.getIsFolder())
            {
                if (_isContentOwner) {
                    navigateToFolder(file);
                }
                else {
                    //todo current selected value is not updated. method has not been reviewed. see if should be on this path to check perms
                    EMCloudFileManager.manager().checkPermissions(file, _parentIdentifier, new ObjectBlock() {
                        @Override
                        public void invoke(Object o) {
                            navigateToFolder(file);
                        }
                    }, null, null);
                }
            }
            else
            {
                if (getItem().getSelectionManagerId() != null) {
                    updateSelection(file, ! getItem().getSelectionManager().isDocumentSelected(file), true);
                }
                else {
                    //todo android gets a parent path, does iOS need one?
                    //may need to do repository related work here to get a downloadable link
                    EMOpenFileHelper.openFile(cell, convertToGenericCloudFile(file), _parentIdentifier);
                }
            }
        }
    }

    /**
     * Cloud-file document links that carry an identifier are navigated by that identifier instead
     * of the path identifier. The title is registered under the same identifier so the new level
     * shows the folder name. Any deeper views are popped back to this view's path before the new
     * part is pushed.
     */
    private void navigateToFolder(CloudFile file)
    {
        String fileSearchAreaIdentifier = file.getPathIdentifier();

        //android shared password file does not carry over providerid
        if (file.getIdentifier() != null && file.getDocType() != null && file.getDocType().equals(DocumentLink.documentTypeCloudFile))
            fileSearchAreaIdentifier = file.getIdentifier();

        EMContentNavigationViewItem.registerTitle(fileSearchAreaIdentifier, file.getName());
        getItem().getNavigator().popTo(getPath(), false, false, false);
        getItem().pushPathPart(fileSearchAreaIdentifier);
    }

    /**
     * Subclasses override this to show pending uploads next to fetched files.
     */
    public ArrayList<CloudFile> getUploadFiles()
    {
        return null;
    }

    /**
     * Returns null here. The cell delegate below forwards to this method so subclasses can supply
     * overflow menu items.
     */
    public ArrayList resolveOverflowItems(CPGridViewCellBase cell)
    {
        return null;
    }

    public void setCellDataSet(CPGridViewCellBase cell)
    {

    }

    /**
     * Grid-cell delegate callbacks, forwarded to the overridable hooks above.
     */
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        return resolveOverflowItems(cell);
    }

    public void cellDataSet(CPGridViewCellBase cell)
    {
        setCellDataSet(cell);
    }

    /**
     * Lets subclasses add their own buttons before the list is registered.
     */
    protected void addBarItems(ArrayList bar) { }

    /**
     * Rebuilds the nav-bar button list on every call. The first call loads the stored display-mode
     * preference. The shortcut button's icon and label show whether this location already has a
     * shortcut. The display-mode button is recreated each time so its icon matches the mode. The
     * sort button is created once.
     */
    protected void itemUpdated()
    {
        super.itemUpdated();

        ArrayList<EMPrimaryNavigationViewNavBarItem> items = new ArrayList<EMPrimaryNavigationViewNavBarItem>();

        if (_displayModeBarItem == null) {
            adjustDisplayMode(EMUserFileManager.getUserFile().getUserState().getProviderDisplayModePreference());
        }

        EMContentNavigationViewItem item = (EMContentNavigationViewItem)getItem();
        if (item.getFilePath() != null && ! item.getPreventShortcutting())
        {
            EMProviderShortcut shortcut = EMUserFileManager.getUserFile().getShortcutByLocation(item.getFilePath());
            String title = NativeEMLocalizeUtil.localize((shortcut == null ? EMLocalizationKeys.addShortcut : EMLocalizationKeys.removeShortcut));
            EMIcons icon = EMIcons.icons();
            PathIcon icons = (shortcut == null ? icon.getCreateFolderIcon() : icon.getRemoveFolderIcon());

            items.add(new EMPrimaryNavigationViewNavBarItem(icons, title, null, title, false, false, title, null, CPIconButtonStyle.STANDARD, new ObjectBlock() {
                @Override
                public void invoke(Object obj) {
                    // The shortcut state is captured when the bar is built, so a click acts on the
                    // state the button showed.
                    shortcutClicked(shortcut != null);
                }
            }));
        }

        PathIcon newIcon = null;
        if (_displayMode == EMContentNavigationDisplayMode.GRID) {
            newIcon = EMIcons.icons().getGridIcon();
        }
        else if (_displayMode == EMContentNavigationDisplayMode.LIST_VIEW) {
            newIcon = EMIcons.icons().getListIcon();
        }
        else if (_displayMode == EMContentNavigationDisplayMode.COLUMN) {
            newIcon = EMIcons.icons().getKanbanIcon();
        }
        String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewType);
        _displayModeBarItem = new EMPrimaryNavigationViewNavBarItem(newIcon, title, NativeEMLocalizeUtil.localize(resolveDisplayMode(_displayMode)), title, true, true, title, null, CPIconButtonStyle.STANDARD, new ObjectBlock() {
            @Override
            public void invoke(Object view) {
                displayModeClicked((CPViewBase)view);
            }
        });

        setGridAppearance();

        if (_sortBarItem == null)
        {
            _sortBarItem = new EMPrimaryNavigationViewNavBarItem(null, null, null, true, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sortBy), null, new ObjectBlock() {
                @Override
                public void invoke(Object view) {
                    sortClicked((CPViewBase)view);
                }
            });

            // Applies the stored sort preference once the sort button exists, so sortChanged can
            // also update the button's label.
            ensureSort();
        }

        //the display mode and sort buttons are only shown when the view has items
        if (resolveNumberOfItemsInView() > 0)
        {
	        // Small screens are forced to grid by sizeChanged, so the mode switch is left out
	        // there.
	        if (! _isSmallScreen) {
		        items.add(_displayModeBarItem);
	        }

            //user has option to choose if owner column is shown, if it is not they may not be able to see that they can sort be owner
            if ((getDisplayMode() == EMContentNavigationDisplayMode.GRID) || (! showOwnerColumn)) {
	            items.add(_sortBarItem);
            }
        }

        addBarItems(items);
        registerBarItems(items);
    }

    /**
     * Removes the shortcut found at the item's file path, or creates one named after the item's
     * title and tied to its provider's identifier.
     */
    void shortcutClicked(boolean isShortcutted)
    {
        EMContentNavigationViewItem contentItem = (EMContentNavigationViewItem)getItem();

        if (isShortcutted)
        {
            final EMProviderShortcut shortcut = EMUserFileManager.getUserFile().getShortcutByLocation(contentItem.getFilePath());
            EMUserFileManager.getUserFile().deleteShortcut(shortcut.getIdentifier(), true);
        }
        else
        {
            final EMProviderShortcut shortcut = new EMProviderShortcut();
            shortcut.setLocation(contentItem.getFilePath());
            shortcut.setName(contentItem.getTitle());
            shortcut.setProviderId(contentItem.getProvider().getIdentifier());

            EMUserFileManager.getUserFile().addShortcut(shortcut);
        }
    }

    /**
     * Counts fetched entries only, never upload files. Folders-only views count folders, so a
     * folder holding just files counts as empty for the bar buttons.
     */
    protected int resolveNumberOfItemsInView()
    {
        if (getGetFoldersOnly()) {
            return _folderCount;
        }
        else if (_lastSetOfFiles != null && _lastSetOfFiles.size() > 0)
        {
            return _lastSetOfFiles.size();
        }

        return 0;
    }

    /**
     * Reads pinEnabled from the first fetched file, so it needs a non-empty _lastSetOfFiles.
     */
    protected boolean supportsPinning()
    {
        return ((CloudFile) _lastSetOfFiles.get(0)).pinEnabled();
    }

    /**
     * The popup offers grid and list only, with the current mode checked. A choice is saved as the
     * user's preference.
     */
    private void displayModeClicked(CPViewBase view)
    {
        ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();

        CPPopupListItem item;
        item = new CPPopupListItem(EMIcons.icons().getGridIcon(), 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.grid), getDisplayMode() == EMContentNavigationDisplayMode.GRID, null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object obj) {
                displayModeChanged(gridDisplayMode, true);
                return true;
            }
        });
        items.add(item);

        item = new CPPopupListItem(EMIcons.icons().getListIcon(), 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.list), getDisplayMode() == EMContentNavigationDisplayMode.LIST_VIEW, null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object obj) {
                displayModeChanged(listDisplayMode, true);
                return true;
            }
        });
        items.add(item);

        CPPopupManager.showListWithoutCaptureView(view, items, CPPopupPosition.AUTO, null, null);
    }

    //this assumes the display mode is always valid for mode
    private void adjustDisplayMode(String mode)
    {
        if (mode.equals(gridDisplayMode)) {
            setDisplayMode(EMContentNavigationDisplayMode.GRID);
        }
        else if (mode.equals(listDisplayMode)) {
            setDisplayMode(EMContentNavigationDisplayMode.LIST_VIEW);
        }
        else if (mode.equals(columnDisplayMode)) {
            setDisplayMode(EMContentNavigationDisplayMode.COLUMN);
        }
    }

    /**
     * Does nothing before itemUpdated has created the display-mode button. Layout-driven switches
     * from sizeChanged pass false, so a temporary grid on a small screen does not overwrite the
     * saved preference.
     */
    private void displayModeChanged(String mode, boolean storePreference)
    {
        if (_displayModeBarItem != null)
        {
            adjustDisplayMode(mode);
            if (storePreference) {
                EMUserFileManager.getUserFile().getUserState().setProviderDisplayModePreference(mode);
            }

            setGridAppearance();
            loadFiles();
        }
    }

    private void sortClicked(CPViewBase view)
    {
        EMSortInfo.sortListClicked(view, _sortInfo.getCurrentSort(), CPPopupPosition.AUTO, new StringBlock() {
            @Override
            public void invoke(String sort) {
                sortChanged(sort);
            }
        });
    }

    /**
     * Does nothing until the sort button exists. The sort is then applied, shown on the button,
     * used to reload, and stored as read back from _sortInfo.
     */
    private void sortChanged(String sort)
    {
        if (_sortBarItem != null) {
            _sortInfo.setSort(sort);
            EMSortInfo.updateButton(sort, _sortBarItem);
            loadFiles();
            EMUserFileManager.getUserFile().getUserState().setProviderSortByPreference(_sortInfo.getCurrentSort());
        }
    }

    /**
     * Creates the sort state once. The stored preference is applied only if the sort button
     * already exists, because sortChanged ignores calls before that.
     */
    private void ensureSort()
    {
        if (_sortInfo == null) {
            _sortInfo = new EMSortInfo();
            sortChanged(EMUserFileManager.getUserFile().getUserState().getProviderSortByPreference());
        }
    }

    /**
     * Select-all covers every row in the current helper's data. Files are skipped in folders-only
     * views, and only pin-enabled entries change. Each change skips its redraw, and one redraw
     * follows the loop.
     */
    protected void updateAllCheckedState(boolean selected)
    {
        super.updateAllCheckedState(selected);

        //select all applies to all items in the view, update the selection property of each item in the grid
        ArrayList<CloudFile> files = resolveDsh().getData();

        for (int i = 0; i < files.size(); i++) {
            CloudFile file = files.get(i);

            //when only folders are shown, files are not selectable
            boolean isSkipped = ! file.getIsFolder() && getGetFoldersOnly();

            if (! isSkipped && file.pinEnabled()) {
                updateSelection(file, selected, false);
            }
        }

        _gridView.updateData(true);//updates the selection view
    }

    /**
     * Requires the item to have a selection manager, which is handed the generic form of the file.
     */
    protected void updateSelection(CloudFile file, boolean isSelected, boolean reloadData)
    {
        getItem().getSelectionManager().documentSelectionChanged(convertToGenericCloudFile(file), isSelected);
        if (reloadData){_gridView.updateData(true);}
    }

    /**
     * Returns false at the first selectable entry that is not selected. A folders-only view with
     * no folders, or an empty list, also gives false. For example, in a folders-only view with two
     * selected folders and one unselected file, the result is true.
     */
    protected boolean areAllFilesChecked()
    {
        ArrayList<CloudFile> files = resolveDsh().getData();
        boolean hasFolder = false;

        EMLinkedDocumentSelectionManager selMan = getItem().getSelectionManager();
        for (int i = 0; i < files.size(); i++)
        {
            CloudFile file = files.get(i);
            if (file.getIsFolder())
            {
                hasFolder = true;
            }

            //when only folders are shown, files are not selectable
            boolean isSkipped = ! file.getIsFolder() && getGetFoldersOnly();
            if (! isSkipped && ! selMan.isDocumentSelected(file)) {
                return false;
            }
        }

        if (! hasFolder && getGetFoldersOnly()) {
            return false;
        }

        return files.size() > 0;
    }

    /**
     * Each return to the top refetches quietly, and the grid reloads only if the file count
     * changed.
     */
    public void gainedTopView()
    {
        syncFilesQuietly(null);

        super.gainedTopView();
    }

    //todo iOS modal and FullBleedViewBase implement this
    protected boolean getSupportsInsets()
    {
        return true;
    }

    //todo for side floaters question if this is the correct behavior? or should they be hidden?
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        boolean wasSmallScreenChanged = ThemeManager.theme().isSmallArea(width) != _isSmallScreen;

        _isSmallScreen = ThemeManager.theme().isSmallArea(width);
        boolean isEmpty = false;

        if (getDisplayMode() == EMContentNavigationDisplayMode.GRID && _gridViewDsh != null) {
            isEmpty = _gridViewDsh.getData().size() == 0;
        }
        else if (getDisplayMode() == EMContentNavigationDisplayMode.LIST_VIEW && _listViewDsh != null) {
            isEmpty = _listViewDsh.getData().size() == 0;
        }
        else if (getDisplayMode() == EMContentNavigationDisplayMode.COLUMN && _columnViewDsh != null) {
            isEmpty = _columnViewDsh.getData().size() == 0;
        }

        measureView(_errorView, 0, 0, width, height, 1.0);

        if (isEmpty && _errorView.getIsHidden())
        {
            _emptyLabel.calculateSizeToFit();
            int labelWidth = _emptyLabel.getCalculatedWidth();
            int labelHeight = _emptyLabel.getCalculatedHeight();

            _emptyLabel.setIsHidden(false);

            int imageSize = ThemeManager.theme().getExtraLargeHitSize();
            _emptyIcon.setIsHidden(false);

            // Centres the icon and label as one block. For example, with height 600, an icon of 96
            // and a label of 24: 300 - 60 = 240, so the icon starts at 240 and the label at 336.
            int centerHeight = (height / 2) - ((imageSize + labelHeight) / 2);
            measureView(_emptyIcon, (width/2) - (imageSize/2), centerHeight, imageSize, imageSize, ThemeManager.theme().getDisabledOpacity());//disabled opacity is present to match side nav behavior
            measureView(_emptyLabel, (width/2) - (labelWidth/2), centerHeight + imageSize, labelWidth, labelHeight, ThemeManager.theme().getDisabledOpacity());
        }
        else
        {
            int left;
            int top = 0;
            int opacity = 1;

            _emptyLabel.setIsHidden(true);
            _emptyIcon.setIsHidden(true);

            String storedMode = EMUserFileManager.getUserFile().getUserState().getProviderDisplayModePreference();
            String displayMode = resolveDisplayMode(getDisplayMode());
            int displayPadding = ThemeManager.theme().resolveDisplayAreaPadding(width);
            boolean displayModeChanged = false;

            //force the updating of the grid so that the preferred view options will be hit event without sizeChanged getting called
            if (_isSmallScreen && getDisplayMode() != EMContentNavigationDisplayMode.GRID) {
                displayModeChanged(gridDisplayMode, false);
                return;
            }
            else if (! _isSmallScreen && ! displayMode.equals(storedMode)) {
                displayModeChanged(storedMode, false);
                return;
            }

            if (getDisplayMode() == EMContentNavigationDisplayMode.GRID && _gridViewDsh != null)
            {
                if (wasSmallScreenChanged) {
                    displayModeChanged(gridDisplayMode, false);
                    return;
                }

                // Until it is reset below, left holds the usable width, the full width minus
                // padding on both sides. For example, 1000 wide with 20 padding leaves 960 for the
                // column calculation.
                left = width - (displayPadding * 2);
                final CPGridViewSingleFieldDynamicColumnDataSourceHelper newDsh = (CPGridViewSingleFieldDynamicColumnDataSourceHelper)_gridViewDsh;

                //INFO this assumes fixedNumberOfColumns is never set
                //the number of columns is calculated to keep the number of columns consistent when transitioning between small screen and regular sized windows
                if (! _isSmallScreen) {
                    // Setting the column count here keeps it stable when moving between small and
                    // regular windows. Small screens always get one column.
                    newDsh.forcedNumberOfColumns = newDsh.calculateNumberOfColumns(left,height);
                }
                else {
                    newDsh.forcedNumberOfColumns = 1;
                }

                // A single column runs edge to edge with no side padding, one density-scaled unit
                // of row spacing and no column spacing.
                if (newDsh.forcedNumberOfColumns == 1) {
                    displayPadding = 0;
                }

                _gridView.contentOffsetLeft = _gridView.contentOffsetRight = displayPadding;

                if (_isSmallScreen || newDsh.forcedNumberOfColumns == 1) {
                    _gridView.rowSpacing = NativeUIUtility.utility().densify(1); //used in preference to displayPadding to have it always positive. assuming densify will cause rounding to at least 1
                }
                else {
                    _gridView.rowSpacing = ThemeManager.theme().getDisplayAreaPadding();
                }

                if (newDsh != null && newDsh.forcedNumberOfColumns == 1) {
                    _gridView.columnSpacing = 0;
                }
                else {
                    _gridView.columnSpacing = ThemeManager.theme().getDisplayAreaPadding();
                }

                getItem().overrideSupportsNavBarSeparator(true);

                left = 0;
            }
            else if (getDisplayMode() == EMContentNavigationDisplayMode.LIST_VIEW)
            {
                _gridView.contentOffsetLeft = _gridView.contentOffsetRight = 0;//has to be set BEFORE needSeparator is set
                // Large areas show the owner column and medium areas hide it. Any other size keeps
                // the current setting.
                if (ThemeManager.theme().isLargeArea(width))
                {
                    boolean oldSetting = showOwnerColumn;
                    showOwnerColumn = true;
                    if (! showOwnerColumn == oldSetting) {
                        displayModeChanged = true;
                    }
                }
                else if (ThemeManager.theme().isMediumArea(width))
                {
                    boolean oldSetting = showOwnerColumn;
                    showOwnerColumn = false;
                    if (showOwnerColumn != oldSetting) {
                        displayModeChanged = true;
                    }
                }

                getItem().overrideSupportsNavBarSeparator(! showOwnerColumn);

                // Clearing the cached list helper makes resolveDsh build the columns again for the
                // new owner-column setting, and the mode change then reloads into them.
                if (displayModeChanged)
                {
                    _listViewDsh = null;//forces a recalculation of column settings
                    displayModeChanged(listDisplayMode, false);
                }

                left = 0;
            }
            else if (getDisplayMode() == EMContentNavigationDisplayMode.COLUMN)
            {
                getItem().overrideSupportsNavBarSeparator(false);

                _gridView.contentOffsetLeft = _gridView.contentOffsetRight = 0;
                top = 0;
                // Column mode measures the grid with zero size.
                width = 0;
                height = 0;
                left = 0;
            }
            else {
                getItem().overrideSupportsNavBarSeparator(true);
                left = displayPadding;
            }

            // left is an inset on both sides, so the grid width is the view width minus twice
            // left.
            measureView(_gridView, left, top, width - (left * 2), height + top, opacity);
        }
    }

    /**
     * Copies the bottom inset onto the grid, then runs a size pass so the scroll indicator picks
     * up the change.
     */
    protected void viewInsetsChanged()
    {
        super.viewInsetsChanged();

        //note grid does not seem to be getting values entered off the bat when navigating to view / updating
        _gridView.gridBottomInset = getBottomInset();

        triggerSizeChanged();//was needed to pickup the change, otherwise scroll indicator not displayed when others are
    }

    protected void stopProgress()
    {
		ProgressHelper.hideProgress(this, false);
    }

    /**
     * Called for registered views when a new user file arrives. A navigator stashed before a token
     * refresh goes back onto the item only if the item has none. The refresh that follows
     * re-resolves the provider and fetches again.
     */
    public void updatedUserFileReceived(EMUserFile userFile)
    {
        //assign the pending navigator if one exists (there will be pending navigator if an error occurred)
        if (getItem().getNavigator() == null && _navigator != null) {
            getItem().setNavigator(_navigator);
            _navigator = null;
        }

        refresh();
    }
    
    
    CPGridView _gridView;
    private boolean _filedReceived;
    /**
     * Last fetched listing, never including upload files. gotFiles compares its size on quiet
     * fetches, and folder counting reads it.
     */
    ArrayList _lastSetOfFiles;
    /**
     * Pending listing request. While it is set, syncFiles starts no other request unless told to
     * cancel, and loadFiles does nothing.
     */
    RequestBase _getFilesRequest;
    /**
     * Datasource helpers cached per display mode by resolveDsh. Each one keeps the rows it was
     * last given.
     */
    CPGridViewDatasourceHelper _gridViewDsh;
    CPGridViewDatasourceHelper _listViewDsh;
    CPGridViewDatasourceHelper _columnViewDsh;
    EMSortInfo _sortInfo;
    boolean _getFoldersOnly;
    /**
     * Fetch identifier used by owners. For shortcuts it comes from the item's path.
     */
    protected String _pathIdentifier;
    /**
     * Fetch identifier used by non-owners. A null or empty path becomes the manager's root path,
     * and fixProvider's access item is built from it.
     */
    protected String _identifier;
    protected String _parentIdentifier;
    protected String _userFileRegId;
    protected String _providerId;
    ProviderBase _provider;
    /**
     * Set only when the item's provider is a web proxy. resolveContentTitle takes its name for
     * error messages.
     */
    ProviderBase _shortcutProvider;
    CloudProviderType _providerType;
    CloudFileManager _manager;
    ObjectBlock _signIntoProviderBlock;
    /**
     * Number of folders in the last listing, updated only in folders-only views.
     */
    int _folderCount;
    /**
     * Set by adjustDisplayMode, first from the stored preference when itemUpdated runs without a
     * display-mode button.
     */
    EMContentNavigationDisplayMode _displayMode;
    EMPrimaryNavigationViewNavBarItem _displayModeBarItem;
    EMPrimaryNavigationViewNavBarItem _sortBarItem;
    //needs to be stored in case user logs in
    CPNavigatorManager _navigator;

    boolean _isContentOwner;
    EMContentProviderErrorView _errorView;

    CPTimer _syncTimer;

    PathIconView _emptyIcon;
    CPOverflowLabel _emptyLabel;
    /**
     * Polling runs only while this is set. stopFileSyncingTimer clears it and stops the timer.
     */
    protected boolean _isSyncing;
    boolean _isSmallScreen;
    /**
     * Shows the list owner column and, with it, the list header row. Set by sizeChanged from the
     * area size.
     */
    protected boolean showOwnerColumn;

    /**
     * Highest syncInterval plus one that syncFilesInIntervals accepts, allowing at most five quiet
     * syncs in one polling chain.
     */
    static final int MaxSyncIntervals = 5;
    /**
     * Stored display-mode preference values, produced by resolveDisplayMode and read back by
     * adjustDisplayMode.
     */
    public static String gridDisplayMode = "Grid";
    public static String listDisplayMode = "List";
    public static String columnDisplayMode = "Column";

    /**
     * Column keys, which header cells also carry as data so toggleSort can tell which column was
     * tapped.
     */
    public static String TITLE_CELL_ID = "title";
    public static String OWNER_CELL_ID = "owner";
    public static String LASTMODIFIED_CELL_ID = "lastModified";
    public static String OVERFLOW_CELL_ID = "overflow";
}
