/*
 * Drives a modal screen that creates or edits a data source: a header with a back action, a
 * settings grid with a name row and a credentials row, and a Continue button that starts disabled.
 * loadSubviews builds the views and grid rows, and viewDidAppear loads the account once. Each
 * credential choice goes through updateAccount, which refreshes the grid. Pressing Continue checks
 * for a duplicate, verifies the account, fetches root metadata and hands a MetadataBrowserItem to
 * the completion block. Subclasses shape the screen through hook methods with defaults, and
 * _dataSource and _account are the shared state that the grid callbacks, verification and
 * completion all read.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadataRoot;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;

/**
 * Subclasses must supply the header title and subtitle. Row actions named by a string arrive
 * through actionOccurred.
 */
public abstract class RPBaseDataSourceViewController extends RPViewControllerBase implements CPObjectDelegate
{
    /**
     * Mutable holder captured by the anonymous success block in callOnComplete, carrying the
     * hide-progress flag into the asynchronous path.
     */
    class CallOnCompleteState
    {
        public boolean callHideProgress;
    }

    /**
     * Holder captured by the nested blocks in getMetadataItem, so both the root callback and the
     * children callback reach the same success handler.
     */
    class GetMetadataItemState
    {
        public ObjectBlock successHandler;
    }

    protected BaseDataSource _dataSource;
    protected ObjectBlock _onCompleted;
    /**
     * Set in resolveGridItems to the row count after the name row and subclass child rows are
     * added. This is the index the credentials row gets when it is shown: a name row plus two
     * child rows gives 3.
     */
    protected int _rowIndexCredentialsSetting;
    protected CPButtonAreaView _buttonArea;
    protected DataSourceBaseDSH _dsh;
    protected CPGridView _grid;
    protected CPModalHeaderLabel _navigationHeader;
    protected SelectCredentialsForDatasource _credentials;
    protected boolean _isEditing;
    protected AccountMetadata _account;
    /**
     * Action name that actionOccurred matches to open the credentials picker.
     */
    public static String credentialsPropertyName = "Credentials";
    /**
     * When true, updateDescription may replace even a non-empty description of a new data source.
     */
    protected boolean _descriptionChanged = false;
    /**
     * Starts from shouldEnableCredentialsPicker and is changed by toggleCredentialsPicker.
     * setupCredential inverts it into the row's isDisabled flag.
     */
    protected boolean _enableCreds = false;
    /**
     * When true, doneButtonPressed skips the duplicate data source lookup.
     */
    private boolean _disableDuplicateValidation;
    private IMetadataProviderNativeClient _metadataClient;
    private CPIconLabelButton _doneButton;

    public RPBaseDataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock onCompleted)
    {
        _dataSource = dataSource;
        _isEditing = isEditing;
        _onCompleted = onCompleted;
        // The client is chosen once per data source here and later used by getMetadataItem for the
        // root and children lookups.
        _metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(_dataSource);
        _enableCreds = shouldEnableCredentialsPicker();

    }

    public RPBaseDataSourceViewController(String contextId, BaseDataSource dataSource, boolean isEditing, ObjectBlock onCompleted)
    {
        this(dataSource, isEditing, onCompleted);
    }
    /**
     * Builds the rows in a fixed order: optional name row, subclass rows from setChildrenItems,
     * optional credentials row, then subclass rows from setSubSectionItems. Each row gets two
     * blocks: the first receives the edited setting, and the second fills the setting's display
     * fields.
     */
    protected ArrayList resolveGridItems()
    {
        ArrayList items = new ArrayList();

        if (getHasNameProperty()) {
            items.add(RPEditorSettingsInfo.createProperty(_dataSource.getDescription(), "", RPEditorSettingsDisplayValueType.TITLE_INPUT, new ObjectBlock()
            {

                                                              @Override
                                                              public void invoke(Object newValue)
                                                              {

                                                                  RPEditorSettingsInfo setting = (RPEditorSettingsInfo)newValue;
                                                                  userUpdatedDescription(setting);

                                                              }
                                                          }
                    ,
                    new ObjectBlock()
                    {
                        public void invoke(Object newValue)
                        {
                            RPEditorSettingsInfo setting = (RPEditorSettingsInfo)newValue;
                            setupDescription(setting);
                        }
                    }));
        }
        setChildrenItems(items);
        // Recorded before the credentials row is appended, so it equals that row's position in the
        // list.
        _rowIndexCredentialsSetting = items.size();


        if (getHasCredentials()) {
            items.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.credentials), "", RPEditorSettingsDisplayValueType.CREDENTIAL
                    , new ObjectBlock()
                    {
                        public void invoke(Object newValue)
                        {
                            setCredential();
                        }
                    }, new ObjectBlock()
                    {
                        public void invoke(Object newValue)
                        {
                            RPEditorSettingsInfo setting = (RPEditorSettingsInfo)newValue;
                            setupCredential(setting);
                        }
                    }));
        }

        setSubSectionItems(items);

        return items;
    }
    /**
     * Rebuilds the whole row list rather than patching it, because row content and visibility come
     * from fields such as _account and _enableCreds.
     */
    protected void updateGrid()
    {
        _dsh.setData(resolveGridItems());
        _dsh.invalidateData();
        _grid.updateData(true);
    }
    @Override
    protected CPViewBase getInitialFocusElement() {
        return _grid;
    }
    /**
     * Hook: returning false drops the name row, and the credentials index then starts at the
     * subclass rows.
     */
    protected boolean getHasNameProperty()
    {
        return true;
    }
    /**
     * Hook: returning false omits the credentials row. _rowIndexCredentialsSetting is still set.
     */
    protected boolean getHasCredentials()
    {
        return true;
    }
    /**
     * No-op hook where subclasses append rows that sit between the name row and the credentials
     * row.
     */
    protected void setChildrenItems(ArrayList items)
    {

    }

    /**
     * No-op hook where subclasses append rows after the credentials row.
     */
    protected void setSubSectionItems(ArrayList items)
    {

    }
    //Facilitate the override of the user description update
    protected void userUpdatedDescription(RPEditorSettingsInfo setting) {
        _dataSource.setDescription(setting.displayString);
    }
    //Facilitate a override for setting the description
    protected void setupDescription(RPEditorSettingsInfo newValue)
    {
        // Icons come from provider-level UI metadata. The display string is read live, so it shows
        // the current description after updateDescription or callOnComplete changes it.
        DatasourceUIMetadata dsMetadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(_dataSource.getProvider());
        newValue.displayString = _dataSource.getDescription();
        newValue.displayIcon = dsMetadata.getIcon();
        newValue.displayDarkIcon = dsMetadata.getDarkIcon();
    }

    protected void setupCredential(RPEditorSettingsInfo newValue)
    {
        // The credentials row always shows as required and is disabled unless the picker was
        // enabled by the hook or toggleCredentialsPicker.
        newValue.accountProvider = _dataSource.getProvider();
        newValue.account = _account;
        newValue.isDisabled = !_enableCreds;
        newValue.isRequired = true;
    }

    protected void updateDescription(String title){
        if(!_isEditing) {
            // Only a new data source gets an automatic title. It is applied when a subclass marked
            // the description as changed or it is null or empty, so a name the user typed is kept.
            // Once editing, the description is never overwritten here.
            if(_descriptionChanged || _dataSource.getDescription() == null || _dataSource.getDescription().equals(""))
            {
                _dataSource.setDescription(title);
                _grid.updateData(true);
            }
        }

    }
    /**
     * With a setting and at least one visible cell, each visible cell other than the one bound to
     * that setting gets its current data assigned again, and the triggering cell is left
     * untouched. A null setting or no visible cells falls back to a full rebuild through
     * updateGrid.
     */
    protected void refreshData(RPEditorSettingsInfo setting) {
        ArrayList cells = _grid.getVisibleCellsPaths();

        if (setting != null && cells.size() > 0) {
            for (int i = 0; i < cells.size(); i++) {
                CPCellPath cellPath = (CPCellPath) cells.get(i);
                CPGridViewCellBase cell = _grid.cellAtPath(cellPath);
                if (cell.getData() != setting) {
                    cell.setData(cell.getData());
                }
            }
        }
        else {
            updateGrid();
        }
    }
    public BaseDataSource getDataSource() {
        return _dataSource;
    }

    @Override
    public void loadSubviews()
    {


        super.loadSubviews();

        // Back action handed to the header at creation. It is set again below only when there is
        // something to pop.
        PointExecutionBlock backAction = new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                backClicked();
            }
        };

        _navigationHeader = new CPModalHeaderLabel("header", getHeaderTitle(), getHeaderSubTitle(), backAction, null);
        _navigationHeader.setShowSeparator(true);
        getView().addView(_navigationHeader);

        _grid = new CPGridView();
        // The grid has no header row, 1-density-pixel separators and whole-cell selection.
        _grid.headerHeight = 0;
        _grid.rowSeparatorHeight = NativeUIUtility.utility().densify(1);
        _grid.selectionType = CPGridViewSelectionType.CELL;
        _grid.setScrollBarVisiblitity(false,true);

        getView().addView(_grid);

        _buttonArea = new CPButtonAreaView();
        // The button area reports size changes here, because layoutSubviews reads its height to
        // size the grid.
        _buttonArea.notifySizeChangedBlock = new ExecutionBlock(){

            @Override
            public void invoke() {
                triggerLayout();
            }

        };
        getView().addView(_buttonArea);

        _doneButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.continueLabel), new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                doneButtonPressed();
            }
        }, CPIconButtonStyle.ACCENT);

        // Continue starts disabled, and subclasses turn it on through enableDone once their inputs
        // are valid.
        _doneButton.disable();


        // The back action is installed again only when this controller has a predecessor on the
        // navigation stack.
        if (getNavigationController().getViewControllers().size() > 1) {
            _navigationHeader.setBackPressedAction(new PointExecutionBlock() {
                @Override
                public void invoke(int x, int y)
                {
                    backClicked();
                }
            });

        }

        // Grid data is assigned to the handler before the handler is attached to the grid, so the
        // grid's first read sees the rows.
        _dsh = getDataSourceDSH();
        _dsh.setData(resolveGridItems());
        _grid.setDataSource(_dsh);


    }

    public IMetadataProviderNativeClient getMetadataClient(){
        return _metadataClient;
    }
    @Override
    public void viewDidLoad()
    {
        super.viewDidLoad();
        // The title reflects whether an existing data source is being edited or a new one is being
        // added.
        setTitle(NativeEMLocalizeUtil.localize(_isEditing?EMLocalizationKeys.editDataSource:EMLocalizationKeys.newDataSource));
        setTitleIcon(EMIcons.icons().getWidgetIcon());

        addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock()
        {

            @Override
            public void invoke(int x, int y)
            {
                RPBaseDataSourceViewController.this.close();
            }

        }));

        addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getHelpIcon(), new PointExecutionBlock()
        {

            @Override
            public void invoke(int x, int y)
            {
                RPBaseDataSourceViewController.this.openHelp();
            }

        }));
    }

    /**
     * The account is fetched only while _account is null. On failure it falls back to
     * getDefaultAccountForDatasource, which returns null by default, so _account stays null and
     * the next appearance tries again.
     */
    public void viewDidAppear(boolean animated)
    {
        super.viewDidAppear(animated);
        if (_account != null) return;

        IAccountManager accountManager = ServiceProvider.accountManager(_dataSource);
        accountManager.getAccount(_dataSource,new ObjectBlock()
        {
            @Override
            public void invoke(Object value)
            {
                updateAccount((AccountMetadata)value);
            }

        }, new ObjectBlock()
        {
            @Override
            public void invoke(Object value)
            {
                AccountMetadata account = getDefaultAccountForDatasource();
                if (account != null)
                {
                    updateAccount(account);
                }
            }

        });
    }
    /**
     * Shared failure path for metadata lookups: it hides any progress indicator before showing the
     * error message.
     */
    protected void stopAndPopUpError(ReportPlusError reason) {
        ProgressHelper.hideProgress(getView(), false);
        CPPopupManager.alertRich(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), reason.getErrorMessage(),
                null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null );
    }
    /**
     * Resolves the item passed to successHandler. A single-item provider root yields the first of
     * its children, any other root is passed as is, and a bare MetadataItem is wrapped in a new
     * root. Empty children show an error instead, and a value of any other type invokes nothing.
     */
    protected void getMetadataItem(final ObjectBlock successHandler){
        final GetMetadataItemState state = new GetMetadataItemState();
        state.successHandler = successHandler;

        getMetadataClient().getRoot(_dataSource, new ObjectBlock(){

            @Override
            public void invoke(Object value) {
                // This default root is replaced in both handled branches and is never passed on by
                // itself.
                DataSourceItemMetadataRoot  rootItem = new DataSourceItemMetadataRoot();
                if (value instanceof DataSourceItemMetadataRoot ){
                    rootItem = (DataSourceItemMetadataRoot) value;
                    if (rootItem.getIsSingleItemProvider()){
                        getMetadataClient().getChildren(_dataSource, rootItem, new ObjectBlock()
                                        {
                                            @Override
                                            public void invoke(Object children)
                                            {
                                                ArrayList limitedChildren = (ArrayList) children;
                                                if (limitedChildren != null && limitedChildren.size() != 0){
                                                    state.successHandler.invoke(limitedChildren.get(0));
                                                }
                                                else { stopAndPopUpError(new ReportPlusError("Unexpected empty result in getChildren"));  }
                                            }
                                        }, new ObjectBlock()
                                        {
                                            @Override
                                            public void invoke(Object value)
                                            {
                                                stopAndPopUpError((ReportPlusError)value);
                                            }
                                        }
                        );
                    }
                    else {
                        state.successHandler.invoke(rootItem);
                    }
                }
                else if (value instanceof MetadataItem){
                    MetadataItem item = (MetadataItem) value;
                    rootItem = new DataSourceItemMetadataRoot(item);
                    state.successHandler.invoke(rootItem);
                }
            }
        },
                new ObjectBlock()
                {

                    @Override
                    public void invoke(Object error)
                    {
                        stopAndPopUpError((ReportPlusError) error);

                    }
                }
        );
    }

    protected DataSourceBaseDSH getDataSourceDSH()
    {
        return new DataSourceBaseDSH();
    }

    /**
     * Relayout follows the state change so the button area is measured again.
     */
    protected void enableDone()
    {
        _doneButton.enable();
        triggerLayout();
    }

    protected void disableDone()
    {
        _doneButton.disable();
        triggerLayout();
    }

    protected boolean shouldEnableCredentialsPicker() {
        return false;
    }

    /**
     * Stacks the views top to bottom: a full-width header, the grid inset horizontally by
     * gridPadding, and a full-width button area at the bottom. For height 800, header 60 and
     * bottom 100, the grid spans y 60 with height 640 and the button area starts at 700.
     */
    @Override
    public void layoutSubviews(int width, int height)
    {
        super.layoutSubviews(width, height);

        int gridPadding = ThemeManager.theme().resolvePaddingForModalGridContent(width);
        ThemeManager.theme().resolvePaddingForModal(width);

        _navigationHeader.calculateSizeToFit(width);
        int headerHeight = _navigationHeader.getCalculatedHeight();

        getView().measureView(_navigationHeader, 0, 0, width, headerHeight, 1.0);

        int y = 0;
        y += headerHeight;

        int bottomHeight = _buttonArea.getCalculatedHeight(width);

        getView().measureView(_grid, gridPadding, y, width - (gridPadding * 2), height - y - bottomHeight, 1.0);
        // y becomes height minus bottomHeight, the top edge of the button area.
        y += height - y - bottomHeight;

        getView().measureView(_buttonArea, 0, y, width, bottomHeight, 1.0);



    }
    protected boolean getBackspaceCausesPop()
    {
        return true;
    }




    /**
     * A new credential model is built on each open and seeded with the current account, so the
     * picker starts from the current selection.
     */
    protected void setCredential()
    {
        _credentials = createCredentialModel(getDataSource());
        _credentials.setAccountMetadata(_account);
        showSelectCredentialsViewController();
    }

    /**
     * A feature flag picks between a small-screen modal dialog and a pushed controller. Both
     * completion blocks pop the navigation controller and read the chosen account back from the
     * shared _credentials model.
     */
    protected void showSelectCredentialsViewController(){

        if (EMFeaturesUtility.dataCatalogsEnabled()){
            RVSelectCredentialsViewController vc = new RVSelectCredentialsViewController(_credentials, new ExecutionBlock()
            {

                @Override
                public void invoke()
                {
                    getNavigationController().popViewController(true);
                    AccountMetadata account = _credentials.getAccountMetadata();
                    updateAccount(account);
                }

            }, false, false );
            CPPopupManager.showSmallScreenModalDialog(getView(), vc, true);
        }
        else {
            final RPSelectCredentialsViewController selectCredentialsController = new RPSelectCredentialsViewController(_credentials, new ExecutionBlock()
            {

                @Override
                public void invoke()
                {
                    getNavigationController().popViewController(true);
                    AccountMetadata account = _credentials.getAccountMetadata();
                    updateAccount(account);
                }

            }, false);

            getNavigationController().pushViewController(selectCredentialsController, true);
        }
    }

    /**
     * The single entry point for account changes from the fetch callbacks and the picker. It
     * always ends in a full grid refresh.
     */
    private void updateAccount(AccountMetadata newAccount)
    {
        _account = newAccount;
        updateAfterCredentialsSet();
    }

    /**
     * The subclass hook runs before the refresh, so any state it changes shows up in the rebuilt
     * rows.
     */
    protected void updateAfterCredentialsSet()
    {
        credentialsRecieved();
        refreshData(null);
    }

    protected SelectCredentialsForDatasource createCredentialModel(BaseDataSource dataSource)
    {
        IAccountManager accountManager = ServiceProvider.accountManager(dataSource);
        return new SelectCredentialsForDatasource(dataSource, accountManager);
    }


    /**
     * The action is cast to String, and only the credentials action name is handled.
     */
    public void actionOccurred(Object action, Object value)
    {


        String actionString = (String)action;

        if (actionString.equals(credentialsPropertyName))
        {
            setCredential();
        }


    }
    public boolean setDisableDuplicateValidation(boolean disable)
    {
        return _disableDuplicateValidation = disable;
    }
    public boolean getDisableDuplicateValidation()
    {
        return _disableDuplicateValidation;
    }

    /**
     * The duplicate lookup runs unless it is disabled or the SDK is embedded. A match shows the
     * duplicate's description in place of {0} and stops. Otherwise the account is verified on a
     * new credential model, and success continues to callOnComplete.
     */
    protected void doneButtonPressed()
    {
        BaseDataSource duplicatedDataSource;
        if (!getDisableDuplicateValidation() && !SdkUtility.isEmbedded())
        {
            duplicatedDataSource = RPDataSourceStorageManager.getDuplicatedDataSource(_dataSource, _isEditing);
        }
        else
        {
            duplicatedDataSource = null;
        }
        if (duplicatedDataSource != null)
        {

            String message = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.duplicatedDataSourceMessage), "{0}", duplicatedDataSource.getDescription());
            CPPopupManager.alertRich(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), message, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
            return;
        }
        _credentials = createCredentialModel(_dataSource);

        // Progress stays visible across the asynchronous steps. It is hidden here on verification
        // failure, in callOnComplete on success, and in stopAndPopUpError on metadata errors.
        ProgressHelper.showProgress(getView());


        _credentials.verifyAndSetAccount(_account,new ObjectBlock()
        {
            @Override
            public void invoke(Object result)
            {
                if (((ModelResult)result).getStatus().equals(ModelResult.success))
                {
                    callOnComplete(true);
                }
                else
                {
                    ProgressHelper.hideProgress(getView(), false);
                    String message = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailedMessage), "{0}", RPDatasourceHelper.getSubtitleForDataSource(_dataSource));
                    CPPopupManager.alertRich(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailed), message, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
                }

            }
        });

    }

    /**
     * Passing false leaves hiding the progress indicator to the caller.
     */
    protected void callOnComplete(boolean callHideProgress)
    {
        final CallOnCompleteState state = new CallOnCompleteState();
        state.callHideProgress = callHideProgress;

        getMetadataItem(new ObjectBlock() {
            @Override
            public void invoke(Object item){

                if (state.callHideProgress)
                {
                    ProgressHelper.hideProgress(getView(), false);
                }
                MetadataBrowserItem browserItem = new MetadataBrowserItem();
                browserItem.setDataSource(_dataSource);
                browserItem.setDataSourceItemMetadata(new DataSourceItemMetadata((MetadataItem)item));
                // A non-null display name from the metadata replaces the data source description
                // before completion.
                if (browserItem.getDataSourceItemMetadata().getDisplayName() != null)
                {
                    _dataSource.setDescription(browserItem.getDataSourceItemMetadata().getDisplayName());
                }

                onCompleted(browserItem);
                // Set only after the completion block returns. Afterwards updateDescription no
                // longer renames, and a later Continue press looks for duplicates in edit mode.
                _isEditing = true;

            }
        });
    }

    protected void onCompleted(MetadataBrowserItem item)
    {
        _onCompleted.invoke(item);
    }
    /**
     * Hook used in viewDidAppear when fetching the stored account fails. Null means no fallback
     * account.
     */
    protected AccountMetadata getDefaultAccountForDatasource()
    {
        return null;
    }

    protected void credentialsRecieved(){


    }
    protected boolean getHideCustomBackButton()
    {
        return true;
    }

    protected boolean getHasTitleIcon()
    {
        return true;
    }
    /**
     * Stores the flag and refreshes the rows, so the credentials row's disabled state follows it.
     */
    protected void toggleCredentialsPicker(boolean enabled, RPEditorSettingsInfo setting) {
        _enableCreds = enabled;
        refreshData(setting);
    }
    /**
     * Clears the account without refreshing the grid, and the next viewDidAppear fetches an
     * account again.
     */
    protected void emptyCredentialsPicker() {
        _account = null;
    }

    public abstract String getHeaderTitle();

    public abstract String getHeaderSubTitle();

    protected void openHelp()
    {

        // The provider name "REST" selects the REST API help page, and every other provider gets
        // the general new-data-source page.
        if (getDataSource().getProvider().equals("REST")){
            NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.restApi, EMProductType.REVEAL));
        }
        else{
            NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.newDataSource, EMProductType.REVEAL));
        }

    }

    protected boolean getCustomNavBarExeperience() {
        return true;
    }

}
