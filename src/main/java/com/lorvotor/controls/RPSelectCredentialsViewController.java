/*
 * Shows the data source being configured, lists its stored accounts in a grid, and lets the user
 * pick one, add one, edit one or delete one. The constructor records the model, the completion
 * callback, the mode flags and any id that is already selected. loadSubviews builds the header,
 * the data source cell, the grid and the button area. viewDidAppear fetches the accounts and then
 * the provider metadata, and loadAccounts filters and groups them into the grid. A click on a cell
 * sets the selected account; for a new data source that saves at once, while an existing one waits
 * for the done button. Saving runs verifyAndSetAccount behind a cancellable progress overlay, and
 * the onCompleted/modelActionCompleted adapters either continue to _onCompleted or show an error
 * popup.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud.SalesForceMarketingCloudProviderModel;

import java.util.ArrayList;

/**
 * Lets the user pick, add, edit or delete the account used by a data source.
 */
public class RPSelectCredentialsViewController extends RPViewControllerBase implements CPGridViewCellSetupDelegate, CPObjectDelegate {

    /**
     * Holder for the add button, so its click handler can pass the button itself to
     * addButonClicked as the anchor for the popup menu.
     */
    class LoadSubviewsClosure {
        public CPIconLabelButton addButton;
    }

    /**
     * When true, a selection is saved only through the done button and the button area is shown;
     * when false, clicking a cell saves at once and the button area is hidden.
     */
    private boolean _existingDataSource;
    private CPGridView _grid;
    /**
     * Grid data source; loadAccounts gives it the grouped account list and sets the key its
     * sections are grouped by.
     */
    private RPSelectAccountDSH _dsh;
    /**
     * Raw account list from the model, null until the first fetch in viewDidAppear completes; it
     * is also handed to the add and edit controllers.
     */
    private ArrayList _accountsData;

    /**
     * Set by loadAccounts; addButonClicked reads its allow flags to decide which account types can
     * be created.
     */
    private ProviderMetadata _providerMetadata;
    /**
     * Set when the user cancels the verification progress; the verify callback checks it to drop
     * the late result and then clears it.
     */
    boolean _progressCancelled;
    /**
     * Tracks whether a progress overlay is up, so showProgress can remove the old one before
     * showing another.
     */
    private boolean _progressVisible;
    private RPDatasourceCell _dataSourceCell;
    private CPModalHeaderLabel _navigationHeader;
    private CPIconLabelButton _doneButton;
    private CPButtonAreaView _buttonArea;
    /**
     * Created lazily by loadAccounts; once it is non-null, layoutSubviews switches to a one-row
     * grid with this view below it.
     */
    private EMEmptyStateView _emptyStateNoCredentials;
    /**
     * Picks the "connect" wording for the title and the done button instead of the account
     * wording.
     */
    private boolean _connectingWidget;

    /**
     * Account currently chosen; null keeps the done button disabled.
     */
    private AccountMetadata _accountMetadata;
    /**
     * Copied from the provider metadata in loadAccounts; it controls the group names and is passed
     * to each credential cell.
     */
    private boolean _supportsWindowsCurrentUserAuth;
    /**
     * When true, saving writes the anonymous-authentication property on the data source (see
     * setUseAnonymousAuthentication).
     */
    private boolean _supportsAnonymousAuth;

    /**
     * Id of the chosen account, kept so the selection can be restored by id after the account list
     * is fetched again and holds new objects.
     */
    private String _selectedCredentialId;

    private SelectCredentialsForDatasource _credentialsModel;
    private ExecutionBlock _onCompleted;

    /**
     * Same as the four-argument constructor, with the connecting flag false.
     */
    public RPSelectCredentialsViewController(SelectCredentialsForDatasource datasource, ExecutionBlock completed, boolean existing)
    {
        this(datasource, completed, existing, false);
    }

    /**
     * Stores the model and the flags; the account already set on the data source, if any, becomes
     * the preselected id.
     */
    public RPSelectCredentialsViewController(SelectCredentialsForDatasource datasource, ExecutionBlock completed, boolean existing, boolean connecting)
    {
        this._credentialsModel = datasource;
        this._onCompleted = completed;
        this._existingDataSource = existing;
        this._connectingWidget = connecting;

        // With no account on the data source nothing is preselected, and the done button stays
        // disabled until a cell is clicked.
        if(datasource.getAccountMetadata() != null)
        {
            this._selectedCredentialId = datasource.getAccountMetadata().getId();
        }
    }

    /**
     * Same setup as the four-argument constructor.
     */
    public RPSelectCredentialsViewController(String contextId, SelectCredentialsForDatasource datasource, ExecutionBlock completed, boolean existing, boolean connecting)
    {
        this(datasource, completed, existing, connecting);
    }

    /**
     * Build the user interface
     */
    @Override
    public void loadSubviews()
    {
        // Created before the button, so the click handler below can reach the button through the
        // final holder.
        final LoadSubviewsClosure closure = new LoadSubviewsClosure();

        super.loadSubviews();

        // Every part of the screen is built from the data source held by the model's context.
        BaseDataSource dataSource = _credentialsModel.getContext().getDataSource();

        // Supplies the name and subtitle shown in the data source cell at the top.
        RPExistingProvider p = new RPExistingProvider(dataSource, null, null);
        RPMetadataDatasourceCellData cellData = new RPMetadataDatasourceCellData(dataSource.getProvider(), p.getName(), p.getSubTitle(), null, null, null, null);

        this._dataSourceCell = new RPDatasourceCell("datasourceCell", cellData);
        // Fully transparent (alpha 0), so the cell shows the view's background.
        this._dataSourceCell.setBackgroundColor(ColorUtility.createNativeColor(0, 0, 0, 0));

        this.getView().addView(this._dataSourceCell);

        // Back handler given to the header; it runs backClicked.
        PointExecutionBlock o = new PointExecutionBlock() {

            @Override
            public void invoke(int arg0, int arg1) {
                backClicked();
            }

        };

        closure.addButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.BORDERED);
        closure.addButton.setIcon(EMIcons.icons().getPlusIcon());
        closure.addButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.credentials));
        // The button passes itself, so the add menu opens below it.
        closure.addButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int arg0, int arg1) {
                addButonClicked(closure.addButton);
            }
        });

        // Buttons placed in the header beside its text; here only the add button.
        ArrayList e = new ArrayList();
        e.add(closure.addButton);

        // The header shows the explanatory message, uses o as its back action and holds the add
        // button.
        this._navigationHeader = new CPModalHeaderLabel("descriptionCell", NativeEMLocalizeUtil.localize(EMLocalizationKeys.credentialsMessage), "", o, e);
        this._navigationHeader.getTextLabel().setTextWrapping(true);
        this._navigationHeader.setShowSeparator(true);

        this.getView().addView(this._navigationHeader);

        this._grid = new CPGridView();
        // No header row; rows are split by a 1-unit separator scaled for screen density, and their
        // height comes from the shared item sizing guide.
        this._grid.headerHeight = 0;
        this._grid.rowSeparatorHeight = NativeUIUtility.utility().densify(1);
        this._grid.rowHeight = ThemeManager.theme().resolveItemGuide(this.getSizingGuide()).getHeight();
        // Cell selection makes the grid call cellClicked on this controller.
        this._grid.selectionType = CPGridViewSelectionType.CELL;
        this._grid.setScrollBarVisiblitity(false, true);
        this.getView().addView(this._grid);

        // This controller is the setup delegate (cellDataSet, cellClicked), and every cell comes
        // from createCell.
        CPGridViewColumnDefinition colDef = new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {

            @Override
            public CPGridViewCellBase invoke(String key)
            {
                return createCell(key);
            }
        });

        // The data handler starts empty; loadAccounts fills it once the accounts and provider
        // metadata have arrived.
        this._dsh = new RPSelectAccountDSH(colDef, _credentialsModel.getContext(), this);
        this._grid.setDataSource(this._dsh);


        this._buttonArea = new CPButtonAreaView();
        // layoutSubviews reads the button area's calculated height, so a size change there must
        // trigger a new layout.
        this._buttonArea.notifySizeChangedBlock = new ExecutionBlock() {

            @Override
            public void invoke() {
                triggerLayout();
            }
        };

        this.getView().addView(this._buttonArea);

        // The label depends on _connectingWidget; clicking runs the done-button save path.
        this._doneButton = this._buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(this._connectingWidget ? EMLocalizationKeys.connect :EMLocalizationKeys.useThisAccount), new PointExecutionBlock() {

            @Override
            public void invoke(int arg0, int arg1) {
                saveAccountForDatasource();
            }
        }, CPIconButtonStyle.ACCENT);

        // Disabled until validateForm sees a selected account.
        this._doneButton.disable();
    }

    /**
     * Uses the same item sizing guide as the editor settings cells, so row heights match.
     */
    private String getSizingGuide() {
        return RPEditorSettingsBaseCell.getDefaultItemSizingGuide();
    }

    /**
     * Initial focus element.
     */


    @Override
    protected CPViewBase getInitialFocusElement() {
        // Keyboard focus starts on the account grid.
        return this._grid;
    }

    /**
     * Handle view did load
     */
    @Override
    public void viewDidLoad()
    {
        super.viewDidLoad();

        // Connecting takes precedence: connecting=true and existing=true gives the
        // connectDatasource title; existing alone gives dataSourceAccount; neither gives accounts.
        String selectViewTitle = NativeEMLocalizeUtil.localize(
                this._connectingWidget ? EMLocalizationKeys.connectDatasource : (this._existingDataSource ? EMLocalizationKeys.dataSourceAccount : EMLocalizationKeys.accounts));

        this.setTitle(selectViewTitle);

        // The close button closes the view with close(true, null).
        this.addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock() {

            @Override
            public void invoke(int x, int y) {
                close(true, null);
            }
        }));


        this.setTitleIcon(EMIcons.icons().getWidgetIcon());
    }

    /**
     * Done-button save: on success it sets the anonymous-auth property and runs _onCompleted; on
     * failure it shows the result's error, or failedSetAccount when the result has none.
     */
    private void saveAccountForDatasource() {
        this.saveAccountForDataSource(this.onCompleted(new ObjectBlock() {

            @Override
            public void invoke(Object obj)
            {
                setUseAnonymousAuthentication();
                _onCompleted.invoke();
            }
        }, NativeEMLocalizeUtil.localize(EMLocalizationKeys.failedSetAccount)));
    }

    /**
     * Save used when a cell is clicked for a new data source: if it fails, the cell is deselected
     * and the selection cleared before the error popup appears.
     */
    private void saveAccountForDatasourceResetCellIfFail(RPCredentialCell cell) {

        class SaveAccountForDatasourceResetCellIfFailClosure
        {
            public RPCredentialCell cell;
        }

        // The failure block runs later, so the clicked cell is captured in a final holder.
        final SaveAccountForDatasourceResetCellIfFailClosure closure = new SaveAccountForDatasourceResetCellIfFailClosure();
        closure.cell = cell;

        this.saveAccountForDataSource(this.onCompleted(new ObjectBlock() {

            @Override
            public void invoke(Object obj) {
                setUseAnonymousAuthentication();
                _onCompleted.invoke();
            }
        }, new ExecutionBlock() {

            @Override
            public void invoke() {
                // Undoing the selection disables the done button again through validateForm.
                closure.cell.setSelected(false, true);
                _accountMetadata = null;
                _selectedCredentialId = null;
                validateForm();
            }
        }));
    }

    /**
     * Runs only after a successful save, while _accountMetadata still holds the saved account.
     * Does nothing unless the provider supports anonymous auth; an EMPTY account sets the property
     * to true, and any other account sets it to false only if the key already exists, so data
     * sources without the property are not given one.
     */
    private void setUseAnonymousAuthentication() {
        if (this._supportsAnonymousAuth)
        {
            if (this._accountMetadata.getAccountType() == AccountType.EMPTY)
            {
                this._credentialsModel.getContext().getDataSource().getProperties().setBoolValue(EngineConstants.useAnonymousAuthentication, true);
            }
            else if (this._credentialsModel.getContext().getDataSource().getProperties().containsKey(EngineConstants.useAnonymousAuthentication))
            {
                this._credentialsModel.getContext().getDataSource().getProperties().setBoolValue(EngineConstants.useAnonymousAuthentication, false);
            }
        }
    }

    /**
     * Shared save step: it shows the cancellable verifying progress, asks the model to verify and
     * set _accountMetadata, and passes the result to completed unless the user cancelled
     * meanwhile.
     */
    private void saveAccountForDataSource(ObjectBlock completed) {
        class SaveAccountForDataSourceClosure
        {
            public ObjectBlock completed;
        }

        final SaveAccountForDataSourceClosure closure = new SaveAccountForDataSourceClosure();
        closure.completed = completed;

        this.saveAccountStarted();

        this._credentialsModel.verifyAndSetAccount(this._accountMetadata, new ObjectBlock() {

            @Override
            public void invoke(Object obj) {
                // The overlay is hidden whether or not the user cancelled; hiding it again after a
                // cancel just resets the flag.
                progressCompleted();

                if (!_progressCancelled)
                {
                    closure.completed.invoke(obj);
                }

                // Cleared after each result, so a cancel only suppresses this save and not the
                // next.
                _progressCancelled = false;
            }
        });
    }

    /**
     * Error strings are split on ":" and the part after the first colon is returned, e.g.
     * "Auth:Denied" gives "Denied"; a string with no colon is returned whole. The argument must be
     * a String, which the caller checks first.
     */
    private String getErrorMessage(Object error) {
        String s = (String)error;

        String[] lines = NativeStringUtility.split(s, ":");

        if (lines.length > 1)
        {
            return lines[1];
        }

        return lines[0];
    }

    /**
     * Success passes the result payload to success; failure shows the error text, or the payload
     * cast to String when no error text exists.
     */
    private void modelActionCompleted(Object arg, ObjectBlock success) {
        ModelResult result = (ModelResult)arg;

        if (ModelResult.success.equals(result.getStatus()))
        {
            success.invoke(result.getResult());
        }
        else
        {
            String error = result.getMessageFromError();
            this.showMessageForModelError(error != null ? error : (String)result.getResult());
        }
    }

    /**
     * Like the version above, but the error block runs before the popup, so callers can undo UI
     * state first.
     */
    private void modelActionCompleted(Object arg, ObjectBlock success, ExecutionBlock error) {
        ModelResult  result = (ModelResult)arg;

        if (ModelResult.success.equals(result.getStatus()))
        {
            success.invoke(result.getResult());
        }
        else
        {
            error.invoke();

            String err = result.getMessageFromError();
            this.showMessageForModelError(err != null ? err : (String)result.getResult());
        }
    }

    /**
     * Like the versions above, but a failure without error text shows genericError instead of the
     * payload.
     */
    private void modelActionCompleted(Object arg, ObjectBlock success, String genericError) {
        ModelResult result = (ModelResult)arg;

        if (ModelResult.success.equals(result.getStatus()))
        {
            success.invoke(result.getResult());
        }
        else
        {
            String error = result.getMessageFromError();
            this.showMessageForModelError(error != null ? error : genericError);
        }
    }

    /**
     * Adapts a success continuation into a callback that takes the model's ModelResult; failures
     * go to the popup.
     */
    private ObjectBlock onCompleted(final ObjectBlock continuation) {
        class OnCompletedClosure
        {
            public ObjectBlock continuation;
        }

        final OnCompletedClosure closure = new OnCompletedClosure();
        closure.continuation = continuation;

        return new ObjectBlock() {

            @Override
            public void invoke(Object arg) {
                modelActionCompleted(arg, closure.continuation);
            }
        };
    }

    /**
     * Adapter whose failures fall back to the given generic message.
     */
    private ObjectBlock onCompleted(final ObjectBlock success, final String genericError) {
        class OnCompleted2Closure
        {
            public ObjectBlock success;
            public String errorMessage;
        }

        final OnCompleted2Closure closure = new OnCompleted2Closure();
        closure.success = success;
        closure.errorMessage = genericError;

        return new ObjectBlock() {

            @Override
            public void invoke(Object arg) {
                modelActionCompleted(arg, closure.success, closure.errorMessage);
            }
        };
    }

    /**
     * Adapter that also runs an undo block on failure before the popup.
     */
    private ObjectBlock onCompleted(final ObjectBlock success, final ExecutionBlock error) {
        class OnCompleted1Closure
        {
            public ObjectBlock success;
            public ExecutionBlock error;
        }

        final OnCompleted1Closure closure = new OnCompleted1Closure();
        closure.success = success;
        closure.error = error;

        return new ObjectBlock() {

            @Override
            public void invoke(Object arg) {
                modelActionCompleted(arg, closure.success, closure.error);
            }
        };
    }

    /**
     * Shows a success alert with a single done button.
     */
    private void connectionVerifiedSuccessfully() {
        String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.verifyingConnectionResultSuccessful);

        CPPopupManager.alert(this.getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.success), message,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.done), null, null);
    }

    /**
     * Builds the verification-failed text with "{0}" replaced by the data source subtitle; a
     * non-null error is appended after a blank line, and null leaves only the base text.
     */
    private void showMessageForModelError(String errorMessage) {
        String baseMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailedMessage);
        baseMessage = NativeStringUtility.replace(baseMessage, "{0}",
                RPDatasourceHelper.getSubtitleForDataSource(this._credentialsModel.getContext().getDataSource()));

        if (errorMessage != null)
        {
            baseMessage = baseMessage +  "\n" + "\n" + errorMessage;
        }

        CPPopupManager.alertRich(this.getView(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailed), baseMessage, null,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
    }

    /**
     * Linear search that returns the first account whose id equals id, or null; accounts must not
     * be null.
     */
    private AccountMetadata findSelectedAccountById(ArrayList accounts, String id) {
        for (int i = 0; i < accounts.size(); i++)
        {
            AccountMetadata acc = (AccountMetadata)accounts.get(i);
            if (acc.getId().equals(id))
            {
                return acc;
            }
        }

        return null;
    }

    /**
     * Restores the selection after a fetch: with no remembered id nothing changes; an id no longer
     * in the list leaves _accountMetadata null and the done button disabled.
     */
    private void setMetadataForSelectedAccount() {
        String id = this._selectedCredentialId;

        if (id == null)
        {
            return;
        }

        this._accountMetadata = this.findSelectedAccountById(this._accountsData, id);

        this.validateForm();
    }

    /**
     * Handler for view Did appear
     * @param animated
     */
    @Override
    public void viewDidAppear(boolean animated)
    {
        // Also called by deleteAccount to reload. The order is: show progress, fetch accounts,
        // restore the selection, fetch provider metadata, then loadAccounts and hide progress.
        super.viewDidAppear(animated);

        this.showProgress("", null);

        // A failed account fetch goes through the single-argument adapter, which shows the error
        // popup and never calls the block below.
        this._credentialsModel.getAccountsMetadata(this.onCompleted(new ObjectBlock() {

            @Override
            public void invoke(Object result) {
                _accountsData = (ArrayList)result;
                setMetadataForSelectedAccount();

                // Provider metadata is fetched only after the accounts, because loadAccounts reads
                // _accountsData.
                MetadataProviderNativeClientFactory.metadataProviderNativeClient(_credentialsModel.getContext().getDataSource())
                        .getProviderMetadata(new ObjectBlock() {

                            @Override
                            public void invoke(Object ref) {
                                loadAccounts((ProviderMetadata)ref);
                                hideProgress();
                            }
                        }, new ObjectBlock() {

                            @Override
                            public void invoke(Object error) {
                                // The overlay is hidden before the alert; string errors are
                                // trimmed by getErrorMessage, and any other type shows only the
                                // base message.
                                hideProgress();
                                showMessageForModelError(error instanceof String ? getErrorMessage(error) : null);
                            }
                        });
            }
        }));
    }

    /**
     * Caches the provider flags, keeps only the accounts the provider can use, and tags each with
     * a group name that the grid sections on.
     */
    private void loadAccounts(ProviderMetadata data) {
        this._providerMetadata = data;

        this._supportsWindowsCurrentUserAuth = data.getIsWindowsCurrentUserAuthenticationSupported();
        this._supportsAnonymousAuth = data.getIsAnonymousAuthenticationSupported();

        ArrayList accounts = new ArrayList();

        for (int i = 0; i < _accountsData.size(); i++)
        {
            AccountMetadata meta = (AccountMetadata)_accountsData.get(i);

            // Stays null for accounts that are filtered out, so they are skipped below.
            GroupedAccountMetadata item = null;

            if (meta instanceof EmptyAccountMetadata)
            {
                // The empty account is listed only when the provider supports anonymous or Windows
                // current-user auth; its group name is "" with Windows auth and the accounts label
                // otherwise.
                if (this._supportsAnonymousAuth || this._supportsWindowsCurrentUserAuth)
                {
                    item = new GroupedAccountMetadata();
                    item.setAccount(meta);
                    item.setGroupName(this._supportsWindowsCurrentUserAuth ? "" : NativeEMLocalizeUtil.localize(EMLocalizationKeys.accounts));
                }
            }
            else if ((meta.getAccountType() == AccountType.GENERIC && data.getAllowsGenericAccountType()) ||
                      (meta.getAccountType() == AccountType.AWS && data.getAllowsAwsAccountType()) ||
                     (meta.getAccountType() == AccountType.TWO_LEGGED_OAUTH && data.getAllowsTwoLeggedOAuthAccountType()) ||
                       (meta.getAccountType() == AccountType.OAUTH && data.getAllowsOAuthAccountType()) )
            {
                // Reached only for GENERIC, AWS, TWO_LEGGED_OAUTH or OAUTH accounts whose type the
                // provider allows; e.g. an AWS account is dropped when getAllowsAwsAccountType is
                // false. The credentials helper can still reject it.
                if(!RVCredentialsHelper.shouldSkipAccount(meta))
                {
                    item = new GroupedAccountMetadata();
                    item.setAccount(meta);
                    // With Windows auth these rows fall under the "or other account" label, apart
                    // from the empty account's "" group.
                    item.setGroupName(NativeEMLocalizeUtil.localize(this._supportsWindowsCurrentUserAuth ?
                            EMLocalizationKeys.orOtherAccount :  EMLocalizationKeys.accounts));
                }
            }

            if (item != null)
            {
                accounts.add(item);
            }
        }

        // The empty state appears when nothing is left or only the empty account is left; e.g. a
        // list holding just the empty account still shows that one row above the empty state.
        if (accounts.size() == 0 || (accounts.size() == 1 && ((GroupedAccountMetadata)accounts.get(0)).getAccount() instanceof EmptyAccountMetadata))
        {
            // Created once and then reused; triggerLayout is needed because layoutSubviews
            // branches on this field being non-null.
            if(_emptyStateNoCredentials == null)
            {
                _emptyStateNoCredentials = new EMEmptyStateView(null,
                        EMIcons.icons().getEmptyCredentialsIcon(),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyCredentials),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyCredentialsMessage));

                this._emptyStateNoCredentials.setBackgroundColor(this.getView().getBackgroundColor());
                this._emptyStateNoCredentials.iconScale = .9;
                getView().addView(this._emptyStateNoCredentials);
                triggerLayout();
            }
            else
            {
                _emptyStateNoCredentials.setIsHidden(false);
            }
        }
        else if(_emptyStateNoCredentials != null)
        {
            // Hidden, not removed, when real accounts exist; the field stays non-null.
            _emptyStateNoCredentials.setIsHidden(true);
        }

        // Rows are grouped into sections by their GroupName value.
        this._dsh.sectionKey = "GroupName";
        this._dsh.setData(accounts);
        // Redraws the grid with the new rows.
        this._grid.updateData(true);
    }

    /**
     * Override layoutSubviews
     */
    @Override
    public void layoutSubviews(int width, int height)
    {
        // Stacks the views from the top: header, data source cell, then the grid (plus the empty
        // state when it exists); the button area is pinned to the bottom only for existing data
        // sources.
        super.layoutSubviews(width, height);

        int margin = ThemeManager.theme().resolvePaddingForModalGridContent(width);
        int paddingItem = ThemeManager.theme().getPadding20();

        int y = 0;

        int titleHeight;
        int accHeight;
        int buttonAreaHeight = 0;

        // The button area sizes itself; its height is reserved at the bottom for the views below.
        if (this._existingDataSource)
        {

            this._buttonArea.setIsHidden(false);
            accHeight = this._buttonArea.getCalculatedHeight(width);
            buttonAreaHeight = accHeight;

            this.measureView(this._buttonArea, 0, height - buttonAreaHeight, width, accHeight, 1);
        }
        else
        {
            this._buttonArea.setIsHidden(true);
        }

        // The header text wraps, so its height depends on the width and is measured first.
        this._navigationHeader.calculateSizeToFit(width);
        titleHeight = this._navigationHeader.getCalculatedHeight();
        this.getView().measureView(this._navigationHeader, 0, 0, width, titleHeight, 1);

        //update y
        y = y + titleHeight;

        //measure datasource
        int itemHeight = ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleExtraLarge).getHeight();

        // Inset by the modal margin on both sides, with extra-large item height.
        this.getView().measureView(this._dataSourceCell, margin, y, width - 2 * margin, itemHeight, 1);

        //update y
        y = y + itemHeight;

        // When the empty-state view exists, the grid gets one row plus padding and the empty state
        // takes the rest; e.g. height 800, y 200, no button area, row 48 and padding 20 give a
        // 68-high grid and 532 for the empty state.
        if(this._emptyStateNoCredentials != null)
        {
            accHeight = this._grid.rowHeight + paddingItem;

            this.getView().measureView(this._grid, margin, y, width - 2 * margin, accHeight, 1);

            //update y
            y = y + accHeight;

            this.getView().measureView(this._emptyStateNoCredentials, margin, y, width - 2 * margin, height - y - buttonAreaHeight, 1);
        }
        else
        {
            // Otherwise the grid fills all the height between the data source cell and the button
            // area.
            accHeight = height - y - buttonAreaHeight;

            this.getView().measureView(this._grid, margin, y, width - 2 * margin, accHeight, 1);
        }
    }

    /**
     * Handle cell Clicked
     * @param cell
     */
    @Override
    public void cellClicked(CPGridViewCellBase cell)
    {
        // Every cell is an RPCredentialCell, as made by createCell.
        RPCredentialCell labelCell = (RPCredentialCell)cell;

        // A reference comparison; clicking the already selected account does not save it again.
        if (_accountMetadata != labelCell.getMetaData())
        {
            _accountMetadata = labelCell.getMetaData();

            if(!this._existingDataSource)
            {
                // A new data source saves on click; an existing one waits for the done button.
                this.saveAccountForDatasourceResetCellIfFail(labelCell);
            }
        }

        AccountMetadata meta = this._accountMetadata;
        // The id is kept so the selection survives a reload of the accounts.
        this._selectedCredentialId = meta == null ? null : meta.getId();

        this.validateForm();
    }

    /**
     * The done button is enabled exactly when an account is selected; the layout is then
     * refreshed.
     */
    private void validateForm() {
        if (this._accountMetadata == null)
        {
            this._doneButton.disable();
        }
        else
        {
            this._doneButton.enable();
        }

        this.triggerLayout();
    }

    /**
     * Handle Cell Data set
     * @param cell
     */
    @Override
    public void cellDataSet(CPGridViewCellBase cell)
    {
        // Holds the row's data and cell for the overflow menu handlers, which run later.
        class CellDataSetClosure
        {
            public GroupedAccountMetadata meta;
            public RPCredentialCell labelCell;
        }

        final CellDataSetClosure closure = new CellDataSetClosure();
        closure.meta = (GroupedAccountMetadata)cell.getData();

        // Rows without data are left untouched.
        if (closure.meta == null)
        {
            return;
        }

        closure.labelCell = (RPCredentialCell)cell;
        // A row is marked selected when its account is the same object as _accountMetadata.
        closure.labelCell.setAccountData(closure.meta.getAccount(), this._accountMetadata == closure.meta.getAccount(),
                this._supportsWindowsCurrentUserAuth);

        // The overflow button opens a menu with edit, a spacer and delete.
        closure.labelCell.overflowClickedAction = new ObjectBlock() {

            @Override
            public void invoke(Object arg) {
                ArrayList s = new ArrayList();

                CPPopupListItem editItem = new CPPopupListItem(EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), null, new CancellableObjectBlock() {

                    @Override
                    public boolean invoke(Object data2) {
                        editAccount(closure.meta.getAccount());

                        return true;
                    }
                });

                s.add(editItem);
                CPPopupListItemSpacer spacer = new CPPopupListItemSpacer();
                s.add(spacer);

                CPPopupListDeleteItem deleteItem = new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), null, new CancellableObjectBlock() {

                    @Override
                    public boolean invoke(Object data1) {
                        // Delete asks first, with the account name put in place of "%@" and the
                        // confirm choice shown in the error color; only that choice calls
                        // deleteAccount.
                        CPPopupManager.ask(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteAccount),
                                NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSureYouWantToDeleteX),
                                        "%@", closure.meta.getAccount().getName()),
                                NativeEMLocalizeUtil.localize(EMLocalizationKeys.yes),
                                NativeEMLocalizeUtil.localize(EMLocalizationKeys.no),
                                ThemeManager.theme().getErrorColor().getNative(), null, new ObjectBlock() {

                                    @Override
                                    public void invoke(Object result) {
                                        deleteAccount(closure.meta.getAccount());
                                    }
                                }, null);

                        return true;
                    }
                });

                s.add(deleteItem);

                CPPopupManager.showList(closure.labelCell.getOverFlowButton(), s, null);
            }
        };
    }

    /**
     * Resolve overflow items
     * @param cell
     * @return
     */
    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        // Returns null; the overflow menu is built in cellDataSet instead.
        return null;
    }

    private CPGridViewCellBase createCell(String key)
    {
        // Every row uses the credential cell type that cellClicked and cellDataSet cast to.
        return new RPCredentialCell(key);
    }

    /**
     * Opens the editor that matches the account's runtime type. Any account that is not OAuth, AWS
     * or two-legged OAuth must be a GenericAccountMetadata, or the final cast throws.
     */
    void editAccount(AccountMetadata account)
    {

        RPViewControllerBase nextVC;
        IAccountManager accountManager = ServiceProvider.accountManager(this._credentialsModel.getContext().getDataSource());

        if (account instanceof OAuthAccountMetadata)
        {
            // Each editor gets the current account list and the same completion callback as this
            // screen.
            nextVC = new RPAddNewOAuthCredentialViewController(_credentialsModel, (OAuthAccountMetadata)account,
                    this._accountsData, accountManager, true, false, this._onCompleted);
        }
        else if (account instanceof AwsAccountMetadata)
        {
            nextVC = new RPAddNewAwsCredentialsViewController(_credentialsModel,
                    (AwsAccountMetadata)account, this._accountsData, accountManager, true, false, this._onCompleted);
        }
        else if (account instanceof TwoLeggedOAuthAccountMetadata)
        {
            nextVC = new RPAddNewTwoLeggedOAuthCredentialsViewController(_credentialsModel,
                    (TwoLeggedOAuthAccountMetadata)account, this._accountsData, accountManager, true, false, this._onCompleted);
        }
        else
        {
            nextVC = new RPAddNewGenericCredentialsViewController(_credentialsModel,
                    (GenericAccountMetadata)account, this._accountsData, accountManager, true, false, this._onCompleted);
        }

        this.getNavigationController().pushViewController(nextVC, true);
    }

    /**
     * On success the list is reloaded through viewDidAppear and a positive notice is shown; on
     * failure a fixed error notice is shown, without the result's message.
     */
    void deleteAccount(AccountMetadata account) {
        this._credentialsModel.deleteAccount(account, new ObjectBlock() {

            @Override
            public void invoke(Object obj) {
                ModelResult result = (ModelResult) obj;

                if (ModelResult.success.equals(result.getStatus()))
                {
                    viewDidAppear(false);
                    CPPopupManager.notifyPositiveMessage(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.successfulDeleteAccount), null, null);
                }
                else
                {
                    CPPopupManager.notifyErrorMessage(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.failedDeleteAccount), null, null);
                }
            }
        });
    }


    ///////////////////////////////////////////////////////////////////////
    // MODAL MANAGEMENT
    ///////////////////////////////////////////////////////////////////////

    private void showProgress(String message, ExecutionBlock onCancelled) {
        // Removes an overlay that is already up, so only one is shown at a time.
        if (this._progressVisible)
        {
            this.hideProgress();
        }

        this._progressVisible = true;
        ProgressHelper.showProgress(this.getView(), message, onCancelled, true, true);
    }

    private void hideProgress() {
        this._progressVisible = false;
        ProgressHelper.hideProgress(this.getView(), false);
    }

    /**
     * The flag is set before hiding, so the pending verify callback knows to drop its result.
     */
    private void progressCanceled() {
        this._progressCancelled = true;
        this.progressCompleted();
    }

    private void progressCompleted() {
        this.hideProgress();
    }

    /**
     * The verifying overlay is cancellable; cancelling goes through progressCanceled.
     */
    private void saveAccountStarted() {
        this.showProgress(NativeEMLocalizeUtil.localize(EMLocalizationKeys.verifyingCredentials), new ExecutionBlock() {

            @Override
            public void invoke() {
                progressCanceled();
            }
        });
    }

    ////////////////////////////////////////////////////////////////
    /////NAVIGATION
    ////////////////////////////////////////////////////////////////

    public static String backButtonClicked = "BackButtonClicked";

    /**
     * Together with backButtonClicked, these are the action keys matched in actionOccurred.
     */
    public static String addNewButtonClicked = "AddNewButtonClicked";



    /**
     * Whether pressing the backspace key causes the view to be dismissed
     */
    @Override
    protected boolean getBackspaceCausesPop()
    {
        return true;
    }

    /**
     * Whether to hide the custom back button.
     */
    @Override
    protected boolean getHideCustomBackButton()
    {
        return true;
    }


    /**
     * Whether this view uses a custom navigation bar or the default nav bar.
     */
    @Override
    protected boolean getCustomNavBarExeperience()
    {
        return true;
    }

    /**
     * Handle action
     * @param key
     * @param args
     */
    @Override
    public void actionOccurred(Object key, Object args) {
        // The key must be a String; keys other than the two named ones are ignored, and add-new
        // goes straight to a generic credential.
        String ref = (String)key;
        if (ref.equals(backButtonClicked))
        {
            this.getNavigationController().popViewController(true);
        }
        else if (ref.equals(addNewButtonClicked))
        {
            this.addGenericCredential();
        }
    }

    /**
     * Builds the add menu from the provider's allowed types. With exactly one option its handler
     * runs at once with no popup, e.g. only OAuth allowed calls addOAuthCredential directly;
     * otherwise the list opens below the button.
     */
    public void addButonClicked(CPViewBase button)
    {
        ArrayList menu = new ArrayList();

        if (this._providerMetadata.getAllowsGenericAccountType())
        {
            CancellableObjectBlock handler = new CancellableObjectBlock() {

                @Override
                public boolean invoke(Object obj) {
                    addGenericCredential();
                    return true;
                }
            };

            CPPopupListItem item = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.genericCredential), false, null, handler);
            menu.add(item);
        }

        if (this._providerMetadata.getAllowsOAuthAccountType())
        {
            CancellableObjectBlock handler = new CancellableObjectBlock() {

                @Override
                public boolean invoke(Object obj) {
                    addOAuthCredential();
                    return true;
                }
            };

            CPPopupListItem item = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthCredential), false, null, handler);
            menu.add(item);
        }

        if (this._providerMetadata.getAllowsAwsAccountType())
        {
            CancellableObjectBlock handler = new CancellableObjectBlock() {

                @Override
                public boolean invoke(Object obj) {
                    addAwsCredential();
                    return true;
                }
            };

            CPPopupListItem item = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.awsCredential), false, null, handler);
            menu.add(item);
        }

        if (this._providerMetadata.getAllowsTwoLeggedOAuthAccountType())
        {
            CancellableObjectBlock handler = new CancellableObjectBlock() {

                @Override
                public boolean invoke(Object obj) {
                    addTwoLeggedOAuthCredential();
                    return true;
                }
            };

            CPPopupListItem item = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthCredential), false, null, handler);
            menu.add(item);
        }

        if (menu.size() == 1)
        {
            CPPopupListItem item = (CPPopupListItem)menu.get(0);
            // Runs the single option's handler directly with a null argument.
            item.action.invoke(null);
        }
        else
        {
            CPPopupManager.showList(button, button, menu, CPPopupPosition.BELOW, null, null);
        }
    }

    /**
     * The new account has no id and is named after the data source description; the editor opens
     * in add mode.
     */
    private void addGenericCredential()
    {
        BaseDataSource dataSource = this._credentialsModel.getContext().getDataSource();

        String name = dataSource.getDescription();

        GenericAccountMetadata newAccount = new GenericAccountMetadata(null, name, null, null);
        IAccountManager accountManager = ServiceProvider.accountManager(dataSource);

        RPAddNewGenericCredentialsViewController nextVC;
        nextVC = new RPAddNewGenericCredentialsViewController(this._credentialsModel, newAccount,
                this._accountsData, accountManager, false, false,this._onCompleted);
        this.getNavigationController().pushViewController(nextVC, true);
    }

    /**
     * Same flow as addGenericCredential, with an AWS account.
     */
    private void addAwsCredential()
    {
        BaseDataSource dataSource = this._credentialsModel.getContext().getDataSource();

        String name = dataSource.getDescription();

        AwsAccountMetadata newAccount = new AwsAccountMetadata(null, name, null, null);
        IAccountManager accountManager = ServiceProvider.accountManager(dataSource);

        RPAddNewAwsCredentialsViewController nextVC;
        nextVC = new RPAddNewAwsCredentialsViewController(this._credentialsModel, newAccount,
                this._accountsData, accountManager, false, false,this._onCompleted);
        this.getNavigationController().pushViewController(nextVC, true);
    }

    /**
     * Same flow as addGenericCredential, with a two-legged OAuth account.
     */
    private void addTwoLeggedOAuthCredential()
    {
        BaseDataSource dataSource = this._credentialsModel.getContext().getDataSource();

        String name = dataSource.getDescription();

        TwoLeggedOAuthAccountMetadata newAccount = new TwoLeggedOAuthAccountMetadata(null, name, null);
        IAccountManager accountManager = ServiceProvider.accountManager(dataSource);

        RPAddNewTwoLeggedOAuthCredentialsViewController nextVC;
        nextVC = new RPAddNewTwoLeggedOAuthCredentialsViewController(this._credentialsModel, newAccount,
                this._accountsData, accountManager, false, false,this._onCompleted);
        this.getNavigationController().pushViewController(nextVC, true);
    }

    private void addOAuthCredential()
    {
        BaseDataSource dataSource = this._credentialsModel.getContext().getDataSource();

        String name = dataSource.getDescription();

        OAuthAccountMetadata newAccount = new OAuthAccountMetadata(null, name);
        IAccountManager accountManager = ServiceProvider.accountManager(dataSource);

        // Prefills the provider-specific OAuth URLs before the editor opens.
        this.loadOAuthAccountDefaults(newAccount, dataSource);

        RPAddNewOAuthCredentialViewController nextVC;
        nextVC = new RPAddNewOAuthCredentialViewController(this._credentialsModel,
                newAccount, this._accountsData, accountManager, false, false,this._onCompleted);

        this.getNavigationController().pushViewController(nextVC, true);
    }

    /**
     * Only Salesforce Marketing Cloud data sources get authenticate and token URLs built from the
     * data source; for any other provider the account is left as it is.
     */
    private void loadOAuthAccountDefaults(OAuthAccountMetadata account, BaseDataSource dataSource) {
        if (SalesForceMarketingCloudProviderModel.isSalesForceMarketingCloud(dataSource.getProvider()))
        {
            String url = SalesForceMarketingCloudProviderModel.buildOAuthAuthenticateUrl(dataSource);
            account.setAuthenticateUrl(url);

            url = SalesForceMarketingCloudProviderModel.buildOAuthTokenUrl(dataSource);
            account.setTokenUrl(url);
        }

    }

}
