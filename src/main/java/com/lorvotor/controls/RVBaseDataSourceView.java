/*
 * Base popup for setting up one data source. It shows a grid of rows supplied by subclasses and,
 * unless a subclass opts out, a button area holding Done and, when editing, Cancel. The
 * constructor picks the working data source, either from an existing catalog entry or as a new
 * DataSource for the named provider, then builds a metadata client and the subviews. Once the
 * popup has shown, an account is fetched for the data source, and each account change adjusts the
 * anonymous-authentication flag and re-evaluates the picker and Done states.
 * convertToCatalogAndShowAdditionalSettings turns fetched metadata into a catalog data source and
 * hands it to the basic settings view.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadataRoot;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public abstract class RVBaseDataSourceView extends RVPopupContentView {
    private static ILogger logger = LoggerFactory.getInstance().getLogger("RVBaseDataSourceView");

    protected abstract String getDoneButtonText();

    protected abstract void doneButtonPressed();

    protected abstract boolean shouldEnableDoneButton();

    protected abstract ArrayList resolveGridItems();

    protected abstract void showHelp();

    //hooks
    protected boolean shouldEnableCredentialsPicker() {
        return true;
    }

    protected boolean getShouldHideCredentialsSectionLabel() {
        return false;
    }

    protected boolean hasButtonArea() {
        return true;
    }

    protected ObjectBlock getSuccessBlock() {
        return _successBlock;
    }

    protected AccountMetadata setAccount(AccountMetadata account) {
        _account = account;
        return account;
    }

    protected AccountMetadata getAccount() {
        return _account;
    }

    protected AccountMetadata getInitialAccount() {
        return _initialAccount;
    }

    protected RevealDataCatalogDataSource getCatalogDs() {
        return _catalogDs;
    }

    protected String getTeamId() {
        return _teamId;
    }

    protected RPEditorSettingsDSH getDsh() {
        return _dsh;
    }

    protected CPGridView getGrid() {
        return _grid;
    }

    /**
     * After setCredential has built a credentials model, reads go to the data source held in that
     * model's context. Before then, they go to _datasource.
     */
    protected BaseDataSource getDatasource() {
        if (_credentials != null)
            return _credentials.getContext().getDataSource();
        else
            return _datasource;
    }

    protected ObjectBlock headerOverflowBlock;
    /**
     * Static, so every instance shares it. It names the section of the spacer and credential rows,
     * and the header filter in loadSubviews compares section names against it.
     */
    protected static String CREDENTIALS_SECTION_NAME = EMLocalizationKeys.credentials;

    CPButtonAreaView _buttonArea;
    CPIconLabelButton _doneButton;
    CPIconLabelButton _helpButton;
    CPGridView _grid;
    RPEditorSettingsDSH _dsh;

    /**
     * Read by setupCredential to disable the credential row. It is set from
     * shouldEnableCredentialsPicker in the constructor and later by toggleCredentialsPicker.
     */
    private boolean _enableCreds;

    RVAccountController _accountController;
    private AccountMetadata _account;
    /**
     * The account found when the popup first shows. verifyAccount assigns it back to the data
     * source after checking a newly chosen account.
     */
    AccountMetadata _initialAccount;

    SelectCredentialsForDatasource _credentials;

    boolean _isEditing;
    boolean _isWindowsCurrentUserAuthenticationSupported = false;
    protected String _repoId;

    BaseDataSource _datasource;
    /**
     * Only set when the view starts from a catalog entry. For a new source it stays null, so
     * verifyAccount never reassigns the initial account.
     */
    String _dsUID;
    RevealDataCatalogDataSource _catalogDs;
    protected String _teamId;
    IMetadataProviderNativeClient _metadataClient;
    ObjectBlock _successBlock;

    public RVBaseDataSourceView(RevealDataCatalogDataSource catalogDs, String providerName, String teamId,
            String repoId, ObjectBlock successBlock) {
        if (catalogDs != null) {
            // For an existing provider, the resource source is used when present, and the plain
            // data source otherwise.
            RPExistingProvider existingProvider = RVDataCatalogHelper.getExistingProviderFromDs(catalogDs);
            _datasource = existingProvider.getResourceSource() != null ? existingProvider.getResourceSource()
                    : existingProvider.getDataSource();
            _catalogDs = catalogDs;
            _dsUID = DashboardModelUtils.getUniqueDataSourceIdentifier(_datasource);
        } else {
            _datasource = new DataSource();
            _datasource.setDescription(DatasourceUIMetadata.getProviderName(providerName));
            _datasource.setId(NativeStringUtility.generateUID());
            _datasource.setProvider(providerName);
        }
        
        _teamId = teamId;
        _repoId = repoId;
        _successBlock = successBlock;

        _isEditing = false;
        // Editing needs a catalog entry that has an identifier. A catalog entry without one still
        // supplies the data source, but it is treated as new.
        if (catalogDs != null && catalogDs.getIdentifier() != null)
            _isEditing = true;

        // Built once, for the data source known at this point. _credentials is still null here, so
        // this is _datasource.
        _metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(getDatasource());
        // Both this hook and loadSubviews (through resolveGridItems) run inside the constructor.
        // Subclass overrides therefore run before the subclass's own field initializers, and must
        // not depend on those fields.
        setEnableCreds(shouldEnableCredentialsPicker());
        loadSubviews();
    }

    protected boolean setEnableCreds(boolean enableCreds) {
        _enableCreds = enableCreds;
        return enableCreds;
    }

    protected boolean getEnableCreds() {
        return _enableCreds;
    }

    protected boolean getIsEditing() {
        return _isEditing;
    }

    /**
     * Holder objects let the anonymous callbacks below share values across nested blocks, since
     * captured locals must be effectively final.
     */
    class VerifyAccountState {
        public IAccountManager accountManager;
        public ExecutionBlock successBlock;
    }

    class GetMetadataItemState {
        public ObjectBlock successHandler;
    }

    class ConvertToCatalogState {
        public RevealDataCatalogDataSource catalogDs;
    };

    // loading
    public void loadSubviews() {
        if (hasButtonArea()) {
            _buttonArea = new CPButtonAreaView();
            // A size change in the button area re-runs this view's layout, so sizeChanged can
            // re-measure the grid against the new button height.
            _buttonArea.notifySizeChangedBlock = new ExecutionBlock() {
                @Override
                public void invoke() {
                    RVBaseDataSourceView.this.triggerSizeChanged();
                }
            };
            addView(_buttonArea);
            // Cancel is only offered when editing an existing entry. It is added before Done.
            if (getIsEditing()) {
                _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                        new PointExecutionBlock() {
                            @Override
                            public void invoke(int _x, int _y) {
                                cancelButtonPressed();
                            }
                        }, CPIconButtonStyle.BORDERED);
            }

            _doneButton = _buttonArea.addCenterButton(null, getDoneButtonText(), new PointExecutionBlock() {
                @Override
                public void invoke(int _x, int _y) {
                    doneButtonPressed();
                }
            }, CPIconButtonStyle.ACCENT);
            // Done starts disabled. credentialsRecieved enables it once shouldEnableDoneButton
            // returns true.
            _doneButton.disable();
        }
        _grid = new CPGridView("ds_grid");
        _grid.setIsFocusable(false);
        _grid.headerHeight = 0;
        _grid.rowSeparatorHeight = NativeUIUtility.utility().densify(1);
        _grid.selectionType = CPGridViewSelectionType.CELL;
        _dsh = new RPEditorSettingsDSH();
        _dsh.setData(resolveGridItems());
        _grid.setDataSource(_dsh);
        addView(_grid);

        // When the subclass asks for it, section headers show only for non-blank names other than
        // the empty marker and the credentials section. So rows in CREDENTIALS_SECTION_NAME get no
        // header label.
        if (getShouldHideCredentialsSectionLabel()) {
            this.getDsh().setShouldDisplayHeaderForSectionName(new CancellableObjectBlock() {

                @Override
                public boolean invoke(Object arg) {
                    String name = (String) arg;
                    return CPStringUtility.isBlank(name) || name.equals(RPEditorSettingsDSH.rPEditorSettingsDSH_EMPTY) ? false : !name.equals(CREDENTIALS_SECTION_NAME);
                }

            });

        }
    }

    // subclass hooks

    protected void updateGrid() {
        // The rows are rebuilt from the hook and the old data is invalidated before the grid is
        // told to update. Otherwise the grid would redraw stale rows.
        _dsh.setData(resolveGridItems());
        _dsh.invalidateData();
        _grid.updateData(true);
    }

    protected void refreshData(RPEditorSettingsInfo info) {
        //refresh only visible cell paths if possible
        ArrayList cellPaths = _grid.getVisibleCellsPaths();
        // When there is an info and some cells are visible, each visible cell is redrawn by
        // setting its own data again. The cell holding that exact info object, and any cell with
        // null data, are skipped. A null info always falls through to a full updateGrid.
        if (info != null && cellPaths.size() > 0) {
            for (int i = 0; i < cellPaths.size(); i++) {
                CPCellPath cellPath = (CPCellPath) cellPaths.get(i);
                CPGridViewCellBase cell = _grid.cellAtPath(cellPath);
                if (cell.getData() != info && cell.getData() != null)
                    cell.setData(cell.getData());
            }
        } else {
            updateGrid();
        }
    }

    // error handling

    protected void showInitLoadingProgress() {
        ProgressHelper.showProgress(this, null, null, true, true);
    }

    public void stopAndPopUpError(Object error) {
        // Progress is hidden first, so the spinner does not stay behind the error popup.
        hideProgress();
        displayError(error, false);
    }

    // hide progress
    public void hideProgress() {
        ProgressHelper.hideProgress(this, false);
    }

    protected void cancelButtonPressed() {
        // Closes this popup and reopens the basic settings view for the current catalog entry. For
        // a new source that entry is null.
        closeAndShowAdditionalSettings(getCatalogDs());
    }

    protected void convertToCatalogAndShowAdditionalSettings() {
        // The flow is: show progress, fetch the metadata item, convert it to a catalog data
        // source, and verify the account when editing. It then closes and opens the basic settings
        // view. Every exit hides progress first.
        final ConvertToCatalogState state = new ConvertToCatalogState();
        showInitLoadingProgress();
        getMetadataItem(new ObjectBlock() {

            @Override
            public void invoke(Object arg) {
                DataSourceItemMetadata tempDSItem = new DataSourceItemMetadata((MetadataItem) arg);
                BaseDataSourceItem mstType = tempDSItem.getDataSourceItem();
                state.catalogDs = RVDataCatalogHelper.convertToCatalogDataSource(tempDSItem.getDataSource(), mstType, null,
                        null, tempDSItem.getProperties());
                // If conversion fails, progress is hidden and the failure is logged, and the popup
                // stays open without a message to the user.
                if (state.catalogDs == null) {
                    hideProgress();
                    logger.error("error converting to catalog datasource: ds {}, dsItem {}", getDatasource(), mstType);
                    return;
                }
                if (getCatalogDs() != null) {
                    // The existing entry keeps its description, even though the converted object
                    // is new.
                    state.catalogDs.setDescription(getCatalogDs().getDescription());
                    if (getCatalogDs().getIdentifier() != null) {
                        // When editing, the existing catalog entry takes the converted provider
                        // and properties after verification and is passed on in place of the new
                        // object. This keeps its identifier.
                        verifyAccount(new ExecutionBlock() {
                            @Override
                            public void invoke() {
                                getCatalogDs().setProvider(state.catalogDs.getProvider());

                                getCatalogDs().setProperties(state.catalogDs.getProperties());

                                state.catalogDs = getCatalogDs();
                                hideProgress();
                                closeAndShowAdditionalSettings(state.catalogDs);
                            }

                        });
                        // Returning here stops the method from also reaching the non-editing close
                        // below while verification is still running.
                        return;
                    }
                }
                hideProgress();
                closeAndShowAdditionalSettings(state.catalogDs);
            }
        });

    }

    protected void closeAndShowAdditionalSettings(RevealDataCatalogDataSource catalogDs) {
        // This popup is closed before the settings view opens. The account id is passed, or null
        // when no account has been chosen.
        close(false);
        RVDataSourceBasicSettingsView sourceSettings;
        sourceSettings = new RVDataSourceBasicSettingsView(catalogDs, getTeamId(), _repoId, getIsEditing(), getAccount() != null ? getAccount().getId() : null, _successBlock);
        sourceSettings.show(null);

    }

    private void enableDone() {

        // The button area's height is recalculated before this view's own size change, so the
        // layout uses the new height.
        _doneButton.enable();
        _buttonArea.calculateAndTriggerSizeChanged();
        triggerSizeChanged();

    }

    @Override
    public void unload() {
        super.unload();
        EMOnBoardingUtility.unRegister();
    }

    private void disableDone() {

        // Unlike enableDone, this does not recalculate the button area's height.
        _doneButton.disable();
        triggerSizeChanged();

    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        int buttonAreaHeight;
        if (!hasButtonArea()) {
            buttonAreaHeight = 0;
        } else {
            buttonAreaHeight = _buttonArea.getCalculatedHeight(width);
        }
        // The grid fills whatever the button area leaves. For example, with height 600 and a
        // button area of 80, the grid spans 0 to 520 and the button area spans 520 to 600. Without
        // a button area, the grid gets all 600.
        int gridHeight = height - buttonAreaHeight;
        measureView(_grid, 0, 0, width, gridHeight);
        if (hasButtonArea()) {
            measureView(_buttonArea, 0, gridHeight, width, buttonAreaHeight);
        }
    }

    /**
     * A root that is a single-item provider passes its first child to successHandler. A plain
     * MetadataItem is wrapped in a root and passed on. Any other root is passed on as is.
     */
    protected void getMetadataItem(final ObjectBlock successHandler) {

        final GetMetadataItemState state = new GetMetadataItemState();
        state.successHandler = successHandler;
        _metadataClient.getRoot(getDatasource(), new ObjectBlock() {

            @Override
            public void invoke(Object arg) {
                // This default is replaced by whichever type the client returns. If the result is
                // neither type, successHandler is not called and no error is shown.
                DataSourceItemMetadataRoot rootItem = new DataSourceItemMetadataRoot();
                if (arg instanceof DataSourceItemMetadataRoot) {
                    rootItem = (DataSourceItemMetadataRoot) arg;
                    if (rootItem.getIsSingleItemProvider()) {
                        _metadataClient.getChildren(getDatasource(), rootItem, new ObjectBlock() {

                            @Override
                            public void invoke(Object arg) {
                                ArrayList childrenDataSourceItems = (ArrayList) arg;
                                // A null or empty child list is shown as an error popup, and
                                // successHandler is not called.
                                if (childrenDataSourceItems != null && childrenDataSourceItems.size() != 0) {
                                    state.successHandler.invoke(childrenDataSourceItems.get(0));
                                } else {
                                    stopAndPopUpError(new ReportPlusError("Unexpected empty result in getChildren"));
                                }
                            }
                        }, new ObjectBlock() {

                            @Override
                            public void invoke(Object arg) {
                                // Errors from getChildren and from getRoot both go through
                                // stopAndPopUpError, which hides progress and shows the error.
                                stopAndPopUpError((ReportPlusError) arg);
                            }
                        });
                    } else {
                        state.successHandler.invoke(rootItem);
                    }
                } else if (arg instanceof MetadataItem) {
                    rootItem = new DataSourceItemMetadataRoot((MetadataItem) arg);
                    state.successHandler.invoke(rootItem);
                }

            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object arg) {
                stopAndPopUpError((ReportPlusError) arg);
            }
        });
    }

    @Override
    public PathIcon getTitleIcon() {
        // When editing, the generic data-source icon is shown. A new source shows its provider's
        // dark icon.
        if (getIsEditing())
            return EMIcons.icons().getDatasourceIcon();

        return DatasourceUIMetadata.getInstance().getMetadataForProvider(_datasource.getProvider()).getDarkIcon();
    }

    @Override
    public ArrayList getNavBarButtons() {

        // The nav bar holds only the help button, which calls the subclass's showHelp.
        ArrayList buttons = new ArrayList();
        _helpButton = ThemeManager.theme().createNavBarButton(null,
                EMIcons.icons().getHelpIcon(), new PointExecutionBlock() {

                    @Override
                    public void invoke(int _x, int _y) {
                        showHelp();
                    }
                });
        buttons.add(_helpButton);
        return buttons;
    }

    @Override
    protected int getPopupSize() {
        return 1;
    }

    @Override
    public void popupFinishedShowing() {
        super.popupFinishedShowing();
        // An account that is already set is kept, so showing the popup again does not replace the
        // user's choice.
        if (this.getAccount() != null)
            return;

        ServiceProvider.accountManager(getDatasource()).getAccount(getDatasource(), new ObjectBlock() {

            @Override
            public void invoke(Object arg) {
                AccountMetadata account = (AccountMetadata) arg;
                // The fetched account is recorded as the initial account and applied in one step.
                RVBaseDataSourceView.this.updateAccount(RVBaseDataSourceView.this._initialAccount = account);
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object arg) {
                // If the fetch fails, the subclass default is used instead. The base hook returns
                // null, so by default nothing changes.
                AccountMetadata account = RVBaseDataSourceView.this.getDefaultAccountForDatasource();
                if (account != null) {
                    RVBaseDataSourceView.this.updateAccount(RVBaseDataSourceView.this._initialAccount = account);
                }
            }
        });
    }

    protected RVAccountController getAccountController() {
        return _accountController;
    }

    // override in concrete view
    protected AccountMetadata getDefaultAccountForDatasource() {
        return null;
    }

    protected void addCredentialsField(ArrayList rows) {
        // A spacer row goes before the credential row, in the same section. The block given the
        // cell opens the credentials picker, and the block given the info fills in the row's text.
        RPEditorSettingsInfo spacer = RPEditorSettingsInfo
                .createProperty(null, CREDENTIALS_SECTION_NAME, RPEditorSettingsDisplayValueType.SPACER, null, null);

        rows.add(spacer);

        RPEditorSettingsInfo cred = RPEditorSettingsInfo.createProperty(
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.credentials), CREDENTIALS_SECTION_NAME,
                RPEditorSettingsDisplayValueType.CREDENTIAL, new ObjectBlock() {

                    @Override
                    public void invoke(Object arg) {
                        setCredential((RPEditorSettingsCredentialCell) arg);
                    }
                }, new ObjectBlock() {

                    @Override
                    public void invoke(Object arg) {
                        setupCredential((RPEditorSettingsInfo) arg);
                    }
                });

        rows.add(cred);
    }

    protected void setCredential(RPEditorSettingsCredentialCell cell) {
        // A new credentials model is built each time, seeded with the current account. From here
        // on, getDatasource returns the model's data source.
        _credentials = RVCredentialsHelper.createCredentialModel(getDatasource());
        _credentials.setAccountMetadata(getAccount());
        _accountController = new RVAccountController(_credentials, this);
        showSelectCredentialsViewController(cell);
    }

    protected void setupCredential(RPEditorSettingsInfo info) {
        // With no account, the display strings are left as they are. The empty-account type shows
        // the "don't need credentials" text. Any other account shows its title, with its name as
        // the subtitle.
        if (getAccount() != null) {
            if (getAccount() instanceof EmptyAccountMetadata) {
                info.displayString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.dontNeedCredentials);
                info.displaySubString = null;
            } else {
                info.displayString = RVCredentialsHelper.getAccountMetadataTitle(getAccount(),
                        _isWindowsCurrentUserAuthenticationSupported);
                info.displaySubString = getAccount().getName();
            }
        }

        info.displayDropDown = true;
        // The dropdown is always shown, but the row is disabled whenever the picker has been
        // turned off.
        info.isDisabled = getEnableCreds() ? false : true;
    }

    private void showMessageForModelError(String localizedString) {
        // The "{0}" in the localized message is replaced with the data source subtitle. Any extra
        // text from the model is added after a blank line.
        String message = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailedMessage), "{0}",
                RPDatasourceHelper.getSubtitleForDataSource(_credentials.getContext().getDataSource()));

        if (localizedString != null)
            message = message + "\n" + "\n" + localizedString;

        CPPopupManager.alertRich(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailed),
                message, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
    }

    protected void showSelectCredentialsViewController(RPEditorSettingsCredentialCell cell) {
        RVCredentialsHelper.showCredentialsPopup(cell.getTriggerIconView(), this, _credentials, _isEditing,
                new ExecutionBlock() {

                    @Override
                    public void invoke() {
                        // On success, the view takes whatever account the credentials model now
                        // holds.
                        updateAccount(_credentials.getAccountMetadata());
                    }
                },
                new ObjectBlock() {

                    @Override
                    public void invoke(Object arg) {
                        showMessageForModelError((String) arg);
                    }
                });
    }

    protected void updateAccount(AccountMetadata account) {
        setAccount(account);

        // An empty account sets the anonymous flag to true. Any other account clears the flag only
        // if the key already exists, so a source that never had the flag does not gain one. This
        // writes to _datasource directly.
        if (getAccount() instanceof EmptyAccountMetadata) {
            _datasource.getProperties().setBoolValue(EngineConstants.useAnonymousAuthentication, true);
        } else if (_datasource.getProperties().containsKey(EngineConstants.useAnonymousAuthentication)) {
            _datasource.getProperties().setBoolValue(EngineConstants.useAnonymousAuthentication, false);
        }
        updateAfterCredentialsSet();
    }

    protected void updateAfterCredentialsSet() {
        // The picker and Done states are updated first, then the grid is rebuilt in full, because
        // the info passed is null.
        credentialsRecieved();
        refreshData(null);
    }

    protected void credentialsRecieved() {
        toggleCredentialsPicker(shouldEnableCredentialsPicker(), null);
        toggleDoneButton(shouldEnableDoneButton());

    }

    /**
     * The chain is: assign the current account to the data source, verify the connection, then run
     * successBlock. Any failed step hides progress, shows the error, and skips successBlock.
     * getAccount() must be non-null when this is called.
     */
    private void verifyAccount(ExecutionBlock successBlock) {
        final VerifyAccountState state = new VerifyAccountState();
        state.successBlock = successBlock;
        state.accountManager = ServiceProvider.accountManager(getDatasource());

        state.accountManager.setAssignment(getAccount().getId(), getDatasource(), new ExecutionBlock() {

            @Override
            public void invoke() {
                state.accountManager.verifyConnection(getDatasource(), new ExecutionBlock() {

                    @Override
                    public void invoke() {
                        // If the data source's unique identifier still matches the one captured at
                        // construction, the initial account is assigned back before success.
                        // getInitialAccount() must then be non-null.
                        if (_dsUID != null && _dsUID.equals(DashboardModelUtils.getUniqueDataSourceIdentifier(getDatasource()))) {
                            // need to reassign initial account back to old ds
                            state.accountManager.setAssignment(getInitialAccount().getId(), getDatasource(),
                                    new ExecutionBlock() {

                                        @Override
                                        public void invoke() {
                                            state.successBlock.invoke();
                                        }
                                    }, new ObjectBlock() {
                                        @Override
                                        public void invoke(Object arg) {
                                            hideProgress();
                                            displayError(arg, false);
                                        }
                                    });
                        } else {
                            state.successBlock.invoke();
                        }
                    }
                }, new DataLayerErrorBlock() {
                    @Override
                    public void invoke(ReportPlusError error) {
                        hideProgress();
                        displayError(error, false);
                    }
                });
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object arg) {
                hideProgress();
                displayError(arg, false);
            }
        });
    }

    protected void toggleDoneButton(boolean show) {
        if (show)
            enableDone();
        else
            disableDone();
    }

    protected void toggleCredentialsPicker(boolean show, RPEditorSettingsInfo info) {
        setEnableCreds(show);
        // Turning the picker off also disables Done. Turning it on leaves Done as it is.
        if (!show)
            disableDone();
        refreshData(info);
    }

}
