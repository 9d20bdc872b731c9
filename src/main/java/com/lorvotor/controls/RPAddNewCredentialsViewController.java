/*
 * Provides the base screen for creating or editing an account's credentials. It builds a name
 * header, an optional back button, a scroll area holding a subtitle, the subclass's fields and a
 * storage message, and a bottom button area whose confirm button starts disabled. Subclasses
 * report edits through accountFieldsChanged, which drives toggleSaveButtonEnabled, and copy field
 * values into the shared _accountMetadata in loadAccountMetadata before any save. Confirming runs
 * saveAccount when editing or verifyAndSaveAccount when creating; both lead to
 * saveAccountInternal, which stores the account through the account manager, may assign it to the
 * credentials model, then pops the screen and runs the completion block. The editing and
 * managing-credentials flags decide which buttons exist and whether verification and assignment
 * happen.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.ArrayList;

public abstract class RPAddNewCredentialsViewController extends RPViewControllerBase
{
    /**
     * When true, confirming saves without verifying the connection, and a delete button is added
     * unless credentials are being managed.
     */
    protected boolean _editExistingAccount;
    /**
     * The same object is filled by loadAccountMetadata and then passed to verification, storage
     * and assignment, so every step sees the form values.
     */
    protected AccountMetadata _accountMetadata;
    CPButtonAreaView _buttonArea;
    /**
     * Mirrors the last value given to toggleSaveButtonEnabled; the password Enter key confirms
     * only while it is true. It starts false, matching the confirm button being disabled at load.
     */
    boolean _isAccountBtnEnabled = false;
    SelectCredentialsForDatasource _credentialsModel;
    IAccountManager _accountManager;
    /**
     * Other stored accounts, used by subclasses for name checks such as uniqueness.
     */
    protected ArrayList _accounts;
    CPIconButton _backButton;
    CPLabel _credentialsMessage;
    CPIconLabelButton _deleteButton;
    CPIconLabelButton _doneButton;
    CPScrollView _scrollView;
    protected CPViewBase _scrollViewContainer;
    CPLabel _subtitle;
    /**
     * When true there is no back button, no connection verification and no assignment of the saved
     * account to the credentials model; the screen just stores the account and closes.
     */
    boolean _managingCredentials;
    protected CPEditableTitle _accountNameHeader;
    /**
     * Name captured at construction when editing, otherwise null; saveAccountInternal compares
     * against it to detect a rename.
     */
    String _previousAccountName;
    /**
     * Optional callback run after a successful save (and assignment, when not managing); null is
     * allowed and skipped.
     */
    ExecutionBlock _onCompleted;
    
    /**
     * When editing, the account's name is read here, so accountMetadata must be non-null in that
     * case.
     */
    public RPAddNewCredentialsViewController(final SelectCredentialsForDatasource credentialsModel, final AccountMetadata accountMetadata, final ArrayList accounts, final IAccountManager accountManager, final boolean _editExistingAccount, final boolean _managingCredentials, final ExecutionBlock _onCompleted) {
        this._credentialsModel = credentialsModel;
        this._accountManager = accountManager;
        this._accounts = accounts;
        this._editExistingAccount = _editExistingAccount;
        this._accountMetadata = accountMetadata;
        this._previousAccountName = (_editExistingAccount ? this._accountMetadata.getName() : (String)null);
        this._onCompleted = _onCompleted;
        this._managingCredentials = _managingCredentials;
    }
    
    public void loadSubviews() {
        super.loadSubviews();
        this.addRightBarButtonItem(ThemeManager.theme().createNavBarButton((String)null, EMIcons.icons().getCloseIcon(), (PointExecutionBlock)new PointExecutionBlock() {
            @Override
            public void invoke(final int x, final int y) {
                RPAddNewCredentialsViewController.this.close();
            }
        }));
        (this._accountNameHeader = new CPEditableTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.name), "", (ObjectBlock)new ObjectBlock() {
            @Override
            public void invoke(final Object o) {
                RPAddNewCredentialsViewController.this.accountFieldsChanged();
                RPAddNewCredentialsViewController.this.triggerLayout();
            }
        }, EMIcons.icons().getEditIcon(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.done), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon())).setTitle(this._accountMetadata.getName());
        this.getView().addView(this._accountNameHeader);
        // The back button exists only outside managing mode; layoutSubviews uses whether it is
        // null to decide where the header starts.
        if (!this._managingCredentials) {
            (this._backButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD)).setIcon(UIPathIcons.icons().getBackButtonArrowIcon());
            this._backButton.addClickHandler((PointExecutionBlock)new PointExecutionBlock() {
                @Override
                public void invoke(final int x, final int y) {
                    RPAddNewCredentialsViewController.this.navigateBack();
                }
            });
            this.getView().addView(this._backButton);
        }
        this._scrollView = new CPScrollView();
        this.getView().addView(this._scrollView);
        this._scrollViewContainer = new CPViewBase();
        this._scrollView.addView(this._scrollViewContainer);
        this._subtitle = new CPLabel();
        this._subtitle.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.useCredentialsMessage));
        this._subtitle.setTextWrapping(true);
        this._subtitle.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        this._scrollViewContainer.addView(this._subtitle);
        (this._buttonArea = new CPButtonAreaView()).notifySizeChangedBlock = (ExecutionBlock)new ExecutionBlock() {
            @Override
            public void invoke() {
                RPAddNewCredentialsViewController.this.triggerLayout();
            }
        };
        this.getView().addView(this._buttonArea);
        this._credentialsMessage = new CPLabel();
        this._credentialsMessage.setText(RVCredentialsHelper.getCredentialsStorageMessage(this._credentialsModel));
        this._credentialsMessage.setTextWrapping(true);
        this._credentialsMessage.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        this._scrollViewContainer.addView(this._credentialsMessage);
        // Editing an account for a data source gets a delete button on the left and a
        // modify-and-use button on the right; every other case gets one centered button labelled
        // modify, create or create-and-use according to the two flags.
        if (this._editExistingAccount && !this._managingCredentials) {
            this._deleteButton = this._buttonArea.addLeftButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteAccount), (PointExecutionBlock)new PointExecutionBlock() {
                @Override
                public void invoke(final int x, final int y) {
                    RPAddNewCredentialsViewController.this.askToDeleteAccount(RPAddNewCredentialsViewController.this._accountMetadata);
                }
            }, CPIconButtonStyle.LINK);
            this._deleteButton.setColor(ThemeManager.theme().getErrorColorTextOnly().getNative());
            this._doneButton = this._buttonArea.addRightButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.modifyAndUse), (PointExecutionBlock)new PointExecutionBlock() {
                @Override
                public void invoke(final int x, final int y) {
                    RPAddNewCredentialsViewController.this.useAccountClicked();
                }
            }, CPIconButtonStyle.ACCENT);
        }
        else {
            String localize;
            if (this._managingCredentials) {
                if (this._editExistingAccount) {
                    localize = EMLocalizationKeys.modify;
                }
                else {
                    localize = EMLocalizationKeys.create;
                }
            }
            else {
                localize = EMLocalizationKeys.createAndUse;
            }
            this._doneButton = this._buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(localize), (PointExecutionBlock)new PointExecutionBlock() {
                @Override
                public void invoke(final int x, final int y) {
                    RPAddNewCredentialsViewController.this.useAccountClicked();
                }
            }, CPIconButtonStyle.ACCENT);
        }
        // Confirm stays disabled until toggleSaveButtonEnabled(true) is called, in the shown
        // subclass only once name, username and password are all non-empty.
        this._doneButton.disable();
    }
    
    /**
     * Uses the flag rather than the button, so Enter cannot submit while the form is incomplete or
     * a save is in progress.
     */
    protected void passwordEnterKeyPressed() {
        if (this._isAccountBtnEnabled) {
            this.useAccountClicked();
        }
    }
    
    protected CPViewBase getInitialFocusElement() {
        return this._accountNameHeader;
    }
    
    /**
     * Existing accounts are saved directly; new ones go through verification unless credentials
     * are being managed.
     */
    private void useAccountClicked() {
        if (this._editExistingAccount) {
            this.saveAccount();
        }
        else {
            this.verifyAndSaveAccount();
        }
    }
    
    public void viewDidLoad() {
        super.viewDidLoad();
        this.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountDetails));
        this.setTitleIcon(EMIcons.icons().getWidgetIcon());
    }
    
    /**
     * Releases the text views the subclass registered under the same screen name in its
     * loadSubviews.
     */
    public void unload() {
        super.unload();
        CPTextViewManager.unregisterGroup(this.getTextViewScreenName());
    }
    
    private void navigateBack() {
        this.getNavigationController().popViewController(true);
    }
    
    protected void backClicked() {
        this.navigateBack();
    }
    
    /**
     * Disabling first blocks repeated clicks during the asynchronous work; if loadAccountMetadata
     * returns false nothing more happens here, and re-enabling is left to the subclass.
     */
    public void verifyAndSaveAccount() {
        this.toggleSaveButtonEnabled(false);
        if (this.loadAccountMetadata()) {
            if (!this._managingCredentials) {
                // The progress overlay is hidden in both callbacks before continuing, so the
                // failure alert and the save never appear under it.
                ProgressHelper.showProgress(this.getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.verifyingCredentials), null, true, true);
                this._credentialsModel.verifyConnection(this._accountMetadata, (ExecutionBlock)new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        ProgressHelper.hideProgress(RPAddNewCredentialsViewController.this.getView(), false);
                        RPAddNewCredentialsViewController.this.saveAccountInternal();
                    }
                }, (DataLayerErrorBlock)new DataLayerErrorBlock() {
                    @Override
                    public void invoke(final ReportPlusError reportPlusError) {
                        ProgressHelper.hideProgress(RPAddNewCredentialsViewController.this.getView(), false);
                        // The failure text is the localized template with {0} replaced by the data
                        // source's subtitle, followed by a blank line and the error detail when
                        // one exists; dismissing the alert re-enables confirm.
                        final String replace = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailedMessage), "{0}", RPDatasourceHelper.getSubtitleForDataSource(RPAddNewCredentialsViewController.this._credentialsModel.getContext().getDataSource()));
                        final String errorMessage = RPUIUtility.getErrorMessage(reportPlusError);
                        final String message = (errorMessage != null) ? (replace + "\n\n" + errorMessage) : replace;
                        CPPopupManager.alertRich(RPAddNewCredentialsViewController.this.getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailed), message, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock() {
                            @Override
                            public void invoke(final Object o) {
                                RPAddNewCredentialsViewController.this.toggleSaveButtonEnabled(true);
                            }
                        });
                    }
                });
            }
            else {
                this.saveAccountInternal();
            }
        }
    }
    
    /**
     * Same as verifyAndSaveAccount but without the connection check, for accounts that already
     * exist.
     */
    public void saveAccount() {
        this.toggleSaveButtonEnabled(false);
        if (this.loadAccountMetadata()) {
            this.saveAccountInternal();
        }
    }
    
    /**
     * On a rename the account is deleted and then added again; the delete's callbacks are empty
     * and addAccount is called right after it rather than from those callbacks.
     */
    private void saveAccountInternal() {
        if (this._editExistingAccount && !this._accountMetadata.getName().equals(this._previousAccountName)) {
            this._accountManager.deleteAccount(this._accountMetadata, (ExecutionBlock)new ExecutionBlock() {
                @Override
                public void invoke() {
                }
            }, (ObjectBlock)new ObjectBlock() {
                @Override
                public void invoke(final Object o) {
                }
            });
        }
        this._accountManager.addAccount(this._accountMetadata, (ExecutionBlock)new ExecutionBlock() {
            @Override
            public void invoke() {
                // Outside managing mode the stored account is also assigned to the credentials
                // model; only a success status closes the screen, otherwise the model's error
                // message, or a templated one when it has none, is shown and confirm is
                // re-enabled.
                if (!RPAddNewCredentialsViewController.this._managingCredentials) {
                    ProgressHelper.showProgress(RPAddNewCredentialsViewController.this.getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.verifyingCredentials), null, true, true);
                    RPAddNewCredentialsViewController.this._credentialsModel.setAccount(RPAddNewCredentialsViewController.this._accountMetadata, new ObjectBlock() {
                        @Override
                        public void invoke(final Object o) {
                            ProgressHelper.hideProgress(RPAddNewCredentialsViewController.this.getView(), false);
                            final ModelResult modelResult = (ModelResult)o;
                            if (ModelResult.success.equals(modelResult.getStatus())) {
                                RPAddNewCredentialsViewController.this.getNavigationController().popViewController(false);
                                if (RPAddNewCredentialsViewController.this._onCompleted != null) {
                                    RPAddNewCredentialsViewController.this._onCompleted.invoke();
                                }
                            }
                            else {
                                final String messageFromError = modelResult.getMessageFromError();
                                final String s = (messageFromError == null) ? NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountSavedErrorMessage), "{0}", RPDatasourceHelper.getSubtitleForDataSource(RPAddNewCredentialsViewController.this._credentialsModel.getContext().getDataSource())) : messageFromError;
                                CPPopupManager.alertRich(RPAddNewCredentialsViewController.this.getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountDetails), s, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock() {
                                    @Override
                                    public void invoke(final Object o) {
                                        RPAddNewCredentialsViewController.this.toggleSaveButtonEnabled(true);
                                    }
                                });
                            }
                        }
                    });
                }
                else {
                    // In managing mode storing the account is enough: the screen pops without
                    // animation and the completion block runs.
                    RPAddNewCredentialsViewController.this.getNavigationController().popViewController(false);
                    if (RPAddNewCredentialsViewController.this._onCompleted != null) {
                        RPAddNewCredentialsViewController.this._onCompleted.invoke();
                    }
                }
            }
        }, (ObjectBlock)new ObjectBlock() {
            @Override
            public void invoke(final Object o) {
                // If storing fails, {0} becomes the generic data source word in managing mode,
                // otherwise the data source's subtitle; closing the alert re-enables confirm.
                final String replace = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountSavedErrorMessage), "{0}", RPAddNewCredentialsViewController.this._managingCredentials ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSource) : RPDatasourceHelper.getSubtitleForDataSource(RPAddNewCredentialsViewController.this._credentialsModel.getContext().getDataSource()));
                CPPopupManager.alert(RPAddNewCredentialsViewController.this.getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountDetails), replace, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock() {
                    @Override
                    public void invoke(final Object o) {
                        RPAddNewCredentialsViewController.this.toggleSaveButtonEnabled(true);
                    }
                });
            }
        });
    }
    
    /**
     * Shows a yes/no prompt with the delete button in the error colour; only the confirm callback
     * deletes, cancel does nothing.
     */
    private void askToDeleteAccount(final AccountMetadata accountMetadata) {
        final DeleteAccountHolder deleteAccountHolder = new DeleteAccountHolder();
        deleteAccountHolder.metadata = accountMetadata;
        final String localize = NativeEMLocalizeUtil.localize(EMLocalizationKeys.del);
        CPPopupManager.ask(this.getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteAccount), NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure), localize, NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(), deleteAccountHolder.metadata, (ObjectBlock)new ObjectBlock() {
            // The holder keeps the account reachable from the anonymous callback after this method
            // returns.
            @Override
            public void invoke(final Object o) {
                RPAddNewCredentialsViewController.this.deleteAccount(deleteAccountHolder.metadata);
            }
        }, null);
    }
    
    /**
     * Deletes through the credentials model, not the account manager; the screen pops only on a
     * success status, and any other status leaves it open with no message.
     */
    private void deleteAccount(final AccountMetadata accountMetadata) {
        this._credentialsModel.deleteAccount(accountMetadata, (ObjectBlock)new ObjectBlock() {
            @Override
            public void invoke(final Object o) {
                final ModelResult modelResult = (ModelResult)o;
                if (ModelResult.success.equals(modelResult.getStatus())) {
                    RPAddNewCredentialsViewController.this.getNavigationController().popViewController(true);
                }
            }
        });
    }
    
    /**
     * The flag is recorded even before the button exists; the button is toggled and layout rerun
     * only when its state actually differs, so repeated calls with the same value are no-ops.
     */
    protected void toggleSaveButtonEnabled(final boolean isAccountBtnEnabled) {
        this._isAccountBtnEnabled = isAccountBtnEnabled;
        if (this._doneButton == null) {
            return;
        }
        if (isAccountBtnEnabled && this._doneButton.isDisabled()) {
            this._doneButton.enable();
            this.triggerLayout();
        }
        else if (!isAccountBtnEnabled && !this._doneButton.isDisabled()) {
            this._doneButton.disable();
            this.triggerLayout();
        }
    }
    
    /**
     * Adds the Confirm shortcut only while the done button is enabled; the button is used without
     * a null check, so this assumes loadSubviews has run.
     */
    public ArrayList getSupportedKeyCommands() {
        final ArrayList<CPKeyCommand> supportedKeyCommands = (ArrayList<CPKeyCommand>)super.getSupportedKeyCommands();
        if (!this._doneButton.isDisabled()) {
            supportedKeyCommands.add(new CPKeyCommand(new CPKeyCombo("Confirm", 66, false, false, false), (CPKeyboardCommandBlock)new CPKeyboardCommandBlock() {
                @Override
                public void invoke(final CPKeyCombo cpKeyCombo) {
                    RPAddNewCredentialsViewController.this.useAccountClicked();
                }
            }));
        }
        return supportedKeyCommands;
    }
    
    /**
     * Lays out the header row at the top, the button area at the bottom and the scroll view in
     * between, with the subclass's fields stacked inside the scroll content.
     */
    public void layoutSubviews(final int width, final int height) {
        super.layoutSubviews(width, height);
        final int largeHitSize = ThemeManager.theme().getLargeHitSize();
        final int resolvePaddingForModal = ThemeManager.theme().resolvePaddingForModal(width);
        final int padding20 = ThemeManager.theme().getPadding20();
        final int padding10 = ThemeManager.theme().getPadding10();
        // Content is inset by the modal padding on both sides; for example width 400 with padding
        // 20 gives 360.
        final int contentWidth = width - resolvePaddingForModal * 2;
        int headerX;
        // With a back button of height 30, padding10 of 10, padding5 of 5 and large hit size 44,
        // the button sits at (10, 17), vertically centred in the header row, and the header starts
        // at x 45.
        if (this._backButton != null) {
            final int calculatedHeight = this._backButton.getCalculatedHeight();
            this.measureView(this._backButton, padding10, padding10 + (largeHitSize - calculatedHeight) / 2, calculatedHeight, calculatedHeight, 1.0);
            headerX = (padding10 + calculatedHeight + ThemeManager.theme().getPadding5());
        }
        else {
            headerX = resolvePaddingForModal;
        }
        this._accountNameHeader.calculateSize(width - headerX - resolvePaddingForModal);
        this.measureView(this._accountNameHeader, headerX, padding10, this._accountNameHeader.getCalculatedWidth(), largeHitSize, 1.0);
        // The scroll area begins below the header row; with padding10 10 and hit size 44 that is y
        // 54.
        final int scrollTop = 0 + (padding10 + largeHitSize);
        this._subtitle.calculateSizeToFit(contentWidth);
        this._scrollViewContainer.measureView(this._subtitle, 0, 0, this._subtitle.getCalculatedWidth(), this._subtitle.getCalculatedHeight(), 1.0);
        // Fields start one padding20 below the subtitle; layoutFields returns their bottom edge,
        // which positions the storage message.
        final int layoutFields = this.layoutFields(width, height, this._subtitle.getCalculatedHeight() + padding20);
        final int messageTop = layoutFields + padding20;
        this._credentialsMessage.calculateSizeToFit(contentWidth);
        final int messageHeight = this._credentialsMessage.getCalculatedHeight();
        this._scrollViewContainer.measureView(this._credentialsMessage, 0, messageTop, this._credentialsMessage.getCalculatedWidth(), messageHeight, 1.0);
        final int buttonAreaHeight = this._buttonArea.getCalculatedHeight(width);
        // The scroll view fills whatever height remains between the header row and the button
        // area.
        final int scrollHeight = height - scrollTop - buttonAreaHeight;
        this.getView().measureView(this._scrollView, resolvePaddingForModal, scrollTop, contentWidth, scrollHeight);
        // Content height is at least the visible height, growing to the message's bottom edge when
        // the form is taller.
        this._scrollView.setContentSize(contentWidth, Math.max(scrollHeight, messageTop + messageHeight));
        this.getView().measureView(this._buttonArea, 0, height - buttonAreaHeight, width, buttonAreaHeight);
    }
    
    /**
     * Back navigation uses the screen's own back button instead of the navigation bar's.
     */
    protected boolean getHideCustomBackButton() {
        return true;
    }
    
    protected boolean getCustomNavBarExeperience() {
        return true;
    }
    
    /**
     * Backspace outside a text field pops this screen.
     */
    protected boolean getBackspaceCausesPop() {
        return true;
    }
    
    /**
     * Called on every header or field edit; implementations are expected to call
     * toggleSaveButtonEnabled to reflect whether the form can be confirmed.
     */
    protected abstract void accountFieldsChanged();
    
    /**
     * Receives the view width, view height and the y where fields start inside the scroll
     * container, and must return the y of the last field's bottom edge.
     */
    protected abstract int layoutFields(final int p0, final int p1, final int p2);
    
    /**
     * Must copy the form into _accountMetadata; returning false stops the save with confirm still
     * disabled unless the implementation re-enables it.
     */
    protected abstract boolean loadAccountMetadata();
    
    /**
     * Group name used for text view registration by subclasses and for unregistration in unload.
     */
    protected abstract String getTextViewScreenName();
    
    /**
     * Mutable box that carries the account to be deleted into the confirmation callback.
     */
    class DeleteAccountHolder
    {
        public AccountMetadata metadata;
    }
}
