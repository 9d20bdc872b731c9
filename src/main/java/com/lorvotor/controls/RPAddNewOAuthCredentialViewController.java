/*
 * Lets the user create or edit a generic OAuth account, sign in with it, and save or delete it.
 * The constructor copies the given account metadata into editable string fields. loadSubviews
 * builds a name header, a grid of text rows from resolveOauthFields and a button area; each row
 * edit writes back into a field and re-checks the three required values to enable or disable the
 * done button. Pressing done disables the button, and startOAuthLogin copies the fields into the
 * metadata, validates them, and pushes a sign-in web view. A returned token is saved through
 * RVAccountController, after which this screen pops and the completion block runs.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPAddNewOAuthCredentialViewController extends RPViewControllerBase {

    /**
     * Appended to the service base URL by redirectUri(); the same result is shown in the redirect
     * info row and set on the metadata for the provider, so both always agree.
     */
    public static String REDIRECT_URI_PATH = "/callback/generic_oauth";

    /**
     * Key of the text-view group that unload() removes from CPTextViewManager.
     */
    public static String textViewScreenName = "RPAddNewOAuthCredentialScreen";

    CPEditableTitle _accountNameHeader;
    CPIconButton _backButton;
    CPIconLabelButton _doneButton;

    RPOAuthBottomMessageContentView _credentialsMessage;

    RPOAuthRedirectUrlInfoContentView _redirectUrlCell;

    CPButtonAreaView _buttonArea;
    CPIconLabelButton _deleteButton;
    private CPGridView _gridView;
    private RPEditorSettingsDSH _dsh;
    /**
     * Model used to delete an account and handed to RVAccountController on save; also feeds the
     * bottom message row.
     */
    SelectCredentialsForDatasource _credentialsModel;
    /**
     * Shared metadata object that loadAccountMetadata overwrites from the editable fields and that
     * the token is stored on; it must be non-null before the done button is used.
     */
    OAuthAccountMetadata _accountMetadata;
    /**
     * Existing AccountMetadata entries, scanned by loadAccountMetadata to reject a name already
     * used by a different account id.
     */
    ArrayList _accounts;
    IAccountManager _accountManager;
    /**
     * Together with _managingCredentials, selects which buttons loadSubviews creates and which
     * label the done button gets.
     */
    boolean _editExistingAccount;
    /**
     * Name as it was before any edits, passed to the save calls so a renamed account can still be
     * matched to its earlier entry.
     */
    String _previousAccountName;
    /**
     * When true, there is no back button and no delete button, and oAuthLoginFinished calls
     * saveAccount instead of verifyAndSaveAccount.
     */
    boolean _managingCredentials = false;
    /**
     * Run after a successful save and pop; may be null, which oAuthLoginFinished checks.
     */
    ExecutionBlock _onCompleted;

    /**
     * Editable copies of the metadata values, null for a new account; row and header blocks update
     * them, and loadAccountMetadata writes them back with empty strings turned into null.
     */
    String _accountName = null;
    String _clientId = null;
    String _clientSecret = null;
    String _authenticateUrl = null;
    String _tokenUrl = null;
    String _logoutUrl = null;
    String _scope = null;
    String _resource = null;
    String _additionalParameters = null;

    public RPAddNewOAuthCredentialViewController(SelectCredentialsForDatasource credentialsModel, OAuthAccountMetadata accountMetadata, ArrayList accounts, IAccountManager accountManager, boolean editExistingAccount, boolean managingCredentials, ExecutionBlock onCompleted)
    {
        this._credentialsModel = credentialsModel;

        this._accountMetadata = accountMetadata;
        this._accounts = accounts;
        this._accountManager = accountManager;
        this._editExistingAccount = editExistingAccount;
        // Calls getName() whenever editing is requested, so editing requires non-null metadata
        // even though the copy below checks for null.
        this._previousAccountName = this._editExistingAccount ? this._accountMetadata.getName() : null;
        this._onCompleted = onCompleted;
        this._managingCredentials = managingCredentials;

        // copy the values of the given metadata into the editable fields
        if (this._accountMetadata != null) {
            this._accountName = this._accountMetadata.getName();
            this._clientId = this._accountMetadata.getClientId();
            this._clientSecret = this._accountMetadata.getClientSecret();
            this._authenticateUrl = this._accountMetadata.getAuthenticateUrl();
            this._tokenUrl = this._accountMetadata.getTokenUrl();
            this._logoutUrl = this._accountMetadata.getLogoutUrl();
            this._scope = this._accountMetadata.getScope();
            this._resource = this._accountMetadata.getResource();
            this._additionalParameters = this._accountMetadata.getAdditionalParameters();
        }
    }

    public static String redirectUri()
    {
        return LorvotorAPIRequestBase.currentConfiguration.getBaseServiceFabricURL() + RPAddNewOAuthCredentialViewController.REDIRECT_URI_PATH;
    }

    @Override
    public void loadSubviews()
    {
        super.loadSubviews();

        // The close button is added in every mode, unlike the back button below.
        this.addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null,
                EMIcons.icons().getCloseIcon(),
                new PointExecutionBlock() {
                    @Override
                    public void invoke(int arg1, int arg2) {
                        close();
                    }
                }
        ));

        // Only the non-managing flow gets an inline back button; layoutSubviews checks it for null
        // and shifts the header only when it exists.
        if (!this._managingCredentials)
        {
            this._backButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
            this._backButton.setIcon(UIPathIcons.icons().getBackButtonArrowIcon());
            this._backButton.addClickHandler(
                    new PointExecutionBlock() {
                        @Override
                        public void invoke(int arg1, int arg2) {
                            navigateBack();
                        }
                    }
            );
            this.getView().addView(this._backButton);

        }

        // When the title is committed, the block stores it as the account name, re-checks the
        // required fields, and re-lays out since the title width may change; the name itself is
        // not a required field.
        this._accountNameHeader = new CPEditableTitle(
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.name),
                "",
                new ObjectBlock() {
                    @Override
                    public void invoke(Object arg1) {
                        _accountName = _accountNameHeader.getTitle();
                        accountFieldsChanged();
                        triggerLayout();
                    }
                },
                EMIcons.icons().getEditIcon(),
                null,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.done),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                EMIcons.icons().getDoneColorlessIcon());
        // For a new account this sets a null title.
        this._accountNameHeader.setTitle(this._accountName);
        this.getView().addView(this._accountNameHeader);

        // The localized text gets a trailing %@ placeholder and is passed to the info row together
        // with the redirect URI.
        String format = NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthRedirectUrlInfo) + " %@";
        this._redirectUrlCell = new RPOAuthRedirectUrlInfoContentView(format, redirectUri());
        // Both content views are created before resolveOauthFields runs, because the first and
        // last rows embed them.
        this._credentialsMessage = new RPOAuthBottomMessageContentView(this._credentialsModel);

        // create grid
        this._gridView = new CPGridView();
        // No header and no separators, with a one-unit densified gap between rows.
        this._gridView.headerHeight = 0;
        this._gridView.rowSeparatorHeight = 0;
        this._gridView.rowSpacing = NativeUIUtility.utility().densify(1);
        this.getView().addView(this._gridView);

        // create DSH and add data
        this._dsh = new RPEditorSettingsDSH();
        // The grid reads its rows through the DSH, which holds the list built by
        // resolveOauthFields.
        this._dsh.setData(this.resolveOauthFields());
        this._gridView.setDataSource(this._dsh);

        // create button group
        this._buttonArea = new CPButtonAreaView();
        // When the button area changes size, the layout is redone, since layoutSubviews subtracts
        // the area's height from the grid's height.
        this._buttonArea.notifySizeChangedBlock = new ExecutionBlock() {
            @Override
            public void invoke() {
                triggerLayout();
            }
        };
        this.getView().addView(this._buttonArea);

        // Editing from the non-managing flow gets two buttons: a delete link on the left and a
        // modify-and-use accent button on the right.
        if (this._editExistingAccount && !this._managingCredentials)
        {
            this._deleteButton = this._buttonArea.addLeftButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteAccount), new PointExecutionBlock() {
                @Override
                public void invoke(int arg1, int arg2) {
                    askToDeleteAccount(_accountMetadata);
                }
            }, CPIconButtonStyle.LINK);
            this._deleteButton.setColor(ThemeManager.theme().getErrorColorTextOnly().getNative());

            this._doneButton = this._buttonArea.addRightButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.modifyAndUse), new PointExecutionBlock() {
                @Override
                public void invoke(int arg1, int arg2) {
                    useAccountClicked();
                }
            }, CPIconButtonStyle.ACCENT);

        }
        else
        {
            // Label choice: managing and editing gives modify, managing a new account gives
            // create, and any non-managing case reaching here (always a new account) gives
            // createAndUse.
            String key = this._managingCredentials ?
                    (this._editExistingAccount ? EMLocalizationKeys.modify : EMLocalizationKeys.create) :
                    EMLocalizationKeys.createAndUse;

            this._doneButton = this._buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(key), new PointExecutionBlock() {
                @Override
                public void invoke(int arg1, int arg2) {
                    useAccountClicked();
                }
            }, CPIconButtonStyle.ACCENT);

        }
    }

    /**
     * Builds the grid rows in display order: redirect info, authenticate URL, token URL, client
     * id, client secret, logout URL, scope, resource, additional parameters, credentials message,
     * all in the "fields" group. Each text row has two blocks: the first receives the edited row
     * and copies its displayString into the matching field before re-checking the required values;
     * the second fills the row from that field. Only the authenticate URL, token URL and client id
     * rows are marked required, matching verifyRequiredFields.
     */
    private ArrayList resolveOauthFields()
    {
        ArrayList array = new ArrayList();

        // oauth info (redirect url notice)
        array.add(RPEditorSettingsInfo.createContent("fields", this._redirectUrlCell));

        // oauth authenticate url
        array.add(RPEditorSettingsInfo.createProperty(
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthAuthenticateUrl),
                "fields",
                RPEditorSettingsDisplayValueType.TEXT_INPUT,
                new ObjectBlock() {
                    // Setter block: takes the edited value from the row and refreshes the done
                    // button state.
                    @Override
                    public void invoke(Object arg1) {
                        RPEditorSettingsInfo val = (RPEditorSettingsInfo) arg1;
                        _authenticateUrl = val.displayString;
                        accountFieldsChanged();
                    }
                },
                new ObjectBlock() {
                    // Getter block: fills the row from the current field, so rows show constructor
                    // values or earlier edits.
                    @Override
                    public void invoke(Object arg1) {
                        RPEditorSettingsInfo info = (RPEditorSettingsInfo) arg1;
                        // Marked required to match verifyRequiredFields; the client secret and
                        // later rows are optional.
                        info.isRequired = true;
                        info.displayString = _authenticateUrl;
                        info.displayHint = "";
                    }
                }
        ));

        // oauth token url
        array.add(RPEditorSettingsInfo.createProperty(
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthTokenUrl),
                "fields",
                RPEditorSettingsDisplayValueType.TEXT_INPUT,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object arg1) {
                        RPEditorSettingsInfo val = (RPEditorSettingsInfo) arg1;
                        _tokenUrl = val.displayString;
                        accountFieldsChanged();
                    }
                },
                new ObjectBlock() {
                    @Override
                    public void invoke(Object arg1) {
                        RPEditorSettingsInfo info = (RPEditorSettingsInfo) arg1;
                        info.isRequired = true;
                        info.displayString = _tokenUrl;
                        info.displayHint = "";
                    }
                }
        ));

        // oauth client id
        array.add(RPEditorSettingsInfo.createProperty(
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthClientId),
                "fields",
                RPEditorSettingsDisplayValueType.TEXT_INPUT,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object arg1) {
                        RPEditorSettingsInfo val = (RPEditorSettingsInfo) arg1;
                        _clientId = val.displayString;
                        accountFieldsChanged();
                    }
                },
                new ObjectBlock() {
                    @Override
                    public void invoke(Object arg1) {
                        RPEditorSettingsInfo info = (RPEditorSettingsInfo) arg1;
                        info.isRequired = true;
                        info.displayString = _clientId;
                        info.displayHint = "";
                    }
                }
        ));

        // oauth client secret
        array.add(RPEditorSettingsInfo.createProperty(
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthClientSecret),
                "fields",
                RPEditorSettingsDisplayValueType.TEXT_INPUT,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object arg1) {
                        RPEditorSettingsInfo val = (RPEditorSettingsInfo) arg1;
                        _clientSecret = val.displayString;
                        accountFieldsChanged();
                    }
                },
                new ObjectBlock() {
                    // Client secret is optional: an empty value is stored as null by
                    // loadAccountMetadata.
                    @Override
                    public void invoke(Object arg1) {
                        RPEditorSettingsInfo info = (RPEditorSettingsInfo) arg1;
                        info.displayString = _clientSecret;
                        info.displayHint = "";
                    }
                }
        ));

        // oauth logout url
        array.add(RPEditorSettingsInfo.createProperty(
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthLogoutUrl),
                "fields",
                RPEditorSettingsDisplayValueType.TEXT_INPUT,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object arg1) {
                        RPEditorSettingsInfo val = (RPEditorSettingsInfo) arg1;
                        _logoutUrl = val.displayString;
                        accountFieldsChanged();
                    }
                },
                new ObjectBlock() {
                    @Override
                    public void invoke(Object arg1) {
                        RPEditorSettingsInfo info = (RPEditorSettingsInfo) arg1;
                        info.displayString = _logoutUrl;
                        info.displayHint = "";
                    }
                }
        ));

        // oauth scope
        array.add(RPEditorSettingsInfo.createProperty(
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthScope),
                "fields",
                RPEditorSettingsDisplayValueType.TEXT_INPUT,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object arg1) {
                        RPEditorSettingsInfo val = (RPEditorSettingsInfo) arg1;
                        _scope = val.displayString;
                        accountFieldsChanged();
                    }
                },
                new ObjectBlock() {
                    @Override
                    public void invoke(Object arg1) {
                        RPEditorSettingsInfo info = (RPEditorSettingsInfo) arg1;
                        info.displayString = _scope;
                        info.displayHint = "";
                    }
                }
        ));

        // oauth resource
        array.add(RPEditorSettingsInfo.createProperty(
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthResource),
                "fields",
                RPEditorSettingsDisplayValueType.TEXT_INPUT,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object arg1) {
                        RPEditorSettingsInfo val = (RPEditorSettingsInfo) arg1;
                        _resource = val.displayString;
                        accountFieldsChanged();
                    }
                },
                new ObjectBlock() {
                    @Override
                    public void invoke(Object arg1) {
                        RPEditorSettingsInfo info = (RPEditorSettingsInfo) arg1;
                        info.displayString = _resource;
                        info.displayHint = "";
                    }
                }
        ));

        // oauth additional parameters
        array.add(RPEditorSettingsInfo.createProperty(
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthAdditionalParameters),
                "fields",
                RPEditorSettingsDisplayValueType.TEXT_INPUT,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object arg1) {
                        RPEditorSettingsInfo val = (RPEditorSettingsInfo) arg1;
                        _additionalParameters = val.displayString;
                        accountFieldsChanged();
                    }
                },
                new ObjectBlock() {
                    // The hint shows the ampersand-separated key=value form; the text is passed to
                    // the provider as typed.
                    @Override
                    public void invoke(Object arg1) {
                        RPEditorSettingsInfo info = (RPEditorSettingsInfo) arg1;
                        info.displayString = _additionalParameters;
                        info.displayHint = "param1=value1&param2=value2";
                    }
                }
        ));

        // oauth credentials (message notice)
        array.add(RPEditorSettingsInfo.createContent("fields", this._credentialsMessage));
        return array;
    }

    @Override
    protected CPViewBase getInitialFocusElement()
    {
        // Keyboard focus starts on the grid of fields.
        return this._gridView;
    }

    @Override
    public void viewDidAppear(boolean animated)
    {
        super.viewDidAppear(animated);
        // Sets the done button state once the screen shows, so a new account with empty fields
        // starts disabled while an edited one with all three required values starts enabled.
        this.toggleSaveButtonEnabled(this.verifyRequiredFields());
    }

    @Override
    public void viewDidLoad() {
        super.viewDidLoad();

        this.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthAccountDetails));


    }

    @Override
    public void unload() {
        super.unload();

        // Removes the text-view group registered under this screen's name.
        CPTextViewManager.unregisterGroup(RPAddNewOAuthCredentialViewController.textViewScreenName);

    }

    @Override
    public void layoutSubviews(int x, int y)
    {
        // Header band is one large hit size tall and starts at space from the top; the grid fills
        // the area between it and the bottom button area. Example: x=800, y=600, menuPadding=40,
        // height=48, space=10, buttons 60 tall gives a grid at (40,58) of 720x482 and buttons at
        // (0,540) of 800x60.
        super.layoutSubviews(x, y);
        int height = ThemeManager.theme().getLargeHitSize();
        int menuPadding = ThemeManager.theme().resolvePaddingForModal(x);
        ThemeManager.theme().getPadding20();

        int space = ThemeManager.theme().getPadding10();
        NativeUIUtility.utility().densify(2);

        int editableTitleX = menuPadding;

        // place the back button inline with the header
        if (this._backButton != null)
        {
            // The back button is square, sized by its own calculated height, and centered in the
            // header band; with height 48, button 32 and space 10, backY = (48-32)/2+10 = 18.
            int buttonWidth = this._backButton.getCalculatedHeight();
            int backY = ((height - buttonWidth) / 2) + space;
            this.measureView(this._backButton, space, backY, buttonWidth, buttonWidth, 1.0);

            // The header then starts right of the button: 32+10+5 = 47 in the example above,
            // instead of menuPadding.
            editableTitleX = buttonWidth + space + ThemeManager.theme().getPadding5();
        }

        // Header width is whatever remains between its x and the right padding.
        this._accountNameHeader.calculateSize(x - editableTitleX - menuPadding);
        this.measureView(this._accountNameHeader, editableTitleX, space, this._accountNameHeader.getCalculatedWidth(), height, 1.0);

        int topY = space + height;
        int buttonsHeight = this._buttonArea.getCalculatedHeight(x);

        int gridWidth = x - menuPadding - menuPadding;
        // The DSH gets the grid width before the grid is measured so its rows can size to it.
        this._dsh.setContainerWidth(gridWidth);
        this.getView().measureView(this._gridView, menuPadding, topY, gridWidth, y - topY - buttonsHeight, 1.0);

        this.getView().measureView(this._buttonArea, 0, y - buttonsHeight, x, buttonsHeight, 1.0);

    }

    /**
     * Pops this screen with animation; used by the back button and backClicked.
     */
    private void navigateBack()
    {
        this.getNavigationController().popViewController(true);
    }

    @Override
    protected void backClicked()
    {
        this.navigateBack();
    }

    /**
     * Backspace pops the screen, the custom nav bar is used, and the default back button is hidden
     * in favour of the one made in loadSubviews.
     */
    @Override
    protected boolean getBackspaceCausesPop() {
        return true;
    }

    @Override
    protected boolean getCustomNavBarExeperience()
    {
        return true;
    }

    @Override
    protected boolean getHideCustomBackButton() {
        return true;
    }


    @Override
    public ArrayList getSupportedKeyCommands()
    {
        // Confirm (key code 66, with all three boolean flags false) is offered only while the done
        // button is enabled at the time this list is built; _doneButton is always created in
        // loadSubviews, so this must not run before it.
        ArrayList commands = super.getSupportedKeyCommands();

        if (!this._doneButton.isDisabled())
        {
            commands.add(new CPKeyCommand(new CPKeyCombo("Confirm", 66, false, false, false), new CPKeyboardCommandBlock() {

                @Override
                public void invoke(CPKeyCombo keyCombo) {
                    useAccountClicked();
                }
            }));
        }

        return commands;
    }

    /**
     * Called by every row and header setter so the done button follows each edit.
     */
    private void accountFieldsChanged()
    {
        this.toggleSaveButtonEnabled(this.verifyRequiredFields());
    }

    /**
     * Only client id, authenticate URL and token URL must be non-empty; e.g. id "a", authenticate
     * URL "b", token URL "" gives false.
     */
    private boolean verifyRequiredFields()
    {
        return !CPStringUtility.isNullOrEmpty(this._clientId) &&
            !CPStringUtility.isNullOrEmpty(this._authenticateUrl) &&
            !CPStringUtility.isNullOrEmpty(this._tokenUrl);
    }

    /**
     * Skips layout while the view has zero width or height, i.e. before it has been sized, then
     * re-lays out at the current size.
     */
    void forceLayout()
    {
        if (this.getView().getCurrentHeight() > 0 && this.getView().getCurrentWidth() > 0)
        {
            this.layoutSubviews(this.getView().getCurrentWidth(), this.getView().getCurrentHeight());
        }
    }


    /**
     * Guards against a call before loadSubviews has made the button, and re-lays out only when the
     * enabled state actually flips, so repeated calls with the same value do nothing.
     */
    void toggleSaveButtonEnabled(boolean enabled)
    {
        if (this._doneButton == null)
        {
            return;
        }

        if (enabled && this._doneButton.isDisabled())
        {
            this._doneButton.enable();
            this.forceLayout();
        }
        else if (!enabled && !this._doneButton.isDisabled())
        {
            this._doneButton.disable();
            this.forceLayout();
        }
    }

    /**
     * The holder gives the anonymous confirm block a final reference to the metadata; confirming
     * calls deleteAccount, and cancelling has no block.
     */
    private void askToDeleteAccount(final OAuthAccountMetadata metadata)
    {
        final DeleteAccountHolder holder = new DeleteAccountHolder();
        holder.metadata = metadata;
        NativeEMLocalizeUtil.localize(EMLocalizationKeys.del);
        CPPopupManager.ask(this.getView(),
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteAccount),
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure),
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.del),
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
            ThemeManager.theme().getErrorColor().getNative(),
            holder.metadata,
            new ObjectBlock() {
                @Override
                public void invoke(Object arg1) {

                    deleteAccount(holder.metadata);

                }
            },
            null);

    }

    /**
     * Shows a blocking progress indicator while the model deletes; the callback always hides it,
     * pops this screen on success, shows an error alert on error, and otherwise only hides the
     * progress.
     */
    private void deleteAccount(OAuthAccountMetadata metadata)
    {
        ProgressHelper.showProgress(this.getView(),null,  null, true, true);

        this._credentialsModel.deleteAccount(metadata, new ObjectBlock() {
            @Override
            public void invoke(Object arg1)
            {
                ProgressHelper.hideProgress(getView(), true);
                ModelResult r = (ModelResult) arg1;
                if (ModelResult.success.equals(r.getStatus()))
                {
                    getNavigationController().popViewController(true);
                }
                else if ((ModelResult.error.equals(r.getStatus())))
                {

                    CPPopupManager.alertRich(getView(),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountDeleteErrorMessage),
                        null,
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                        null,
                        null
                    );

                }
            }
        });
    }

    /**
     * Writes every field into the shared metadata (empty becomes null) and sets the redirect URI
     * before validating, so the metadata is changed even when false is returned. Validation stops
     * at the first failure, so at most one alert shows. Each alert's dismiss block re-enables the
     * done button that useAccountClicked disabled.
     */
    private boolean loadAccountMetadata()
    {
        this._accountMetadata.setName(nullIfEmpty(this._accountName));
        this._accountMetadata.setClientId(nullIfEmpty(this._clientId));
        this._accountMetadata.setClientSecret(nullIfEmpty(this._clientSecret));
        this._accountMetadata.setAuthenticateUrl(nullIfEmpty(this._authenticateUrl));
        this._accountMetadata.setTokenUrl(nullIfEmpty(this._tokenUrl));
        this._accountMetadata.setLogoutUrl(nullIfEmpty(this._logoutUrl));
        this._accountMetadata.setScope(nullIfEmpty(this._scope));
        this._accountMetadata.setResource(nullIfEmpty(this._resource));
        this._accountMetadata.setAdditionalParameters(nullIfEmpty(this._additionalParameters));
        this._accountMetadata.setRedirectUri(redirectUri());

        if (!this.isValidUrl(this._accountMetadata.getAuthenticateUrl()) ||
            !this.isValidUrl(this._accountMetadata.getTokenUrl()) ||
            !this.isValidUrl(this._accountMetadata.getLogoutUrl()))
        {
            return false;
        }

        // Entries with this metadata's id are skipped so an edited account never clashes with its
        // own stored entry; a null name skips the check, and matching is exact, case-sensitive
        // string equality.
        for (int i = 0; i < this._accounts.size(); i++) {
            AccountMetadata a = (AccountMetadata) this._accounts.get(i);
            if (!a.getId().equals(this._accountMetadata.getId())) {
                if (this._accountMetadata.getName() != null && this._accountMetadata.getName().equals(a.getName())) {
                    CPPopupManager.alertRich(
                        this.getView(),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountDetails),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountNameIsNotUnique),
                        null,
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                        null,
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object arg1) {
                                toggleSaveButtonEnabled(true);
                            }
                        });
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Maps null and empty to null so optional values are stored as absent rather than as empty
     * strings.
     */
    private String nullIfEmpty(String s)
    {
        return CPStringUtility.isNullOrEmpty(s) ? null : s;
    }

    private boolean isValidUrl(String url)
    {
        // Null or empty counts as valid, which lets the optional logout URL be blank; a non-empty
        // value that NativeStringUtility rejects triggers an alert with the URL substituted for
        // {0}.
        if (!CPStringUtility.isNullOrEmpty(url) && !NativeStringUtility.isValidUrl(url))
        {
            String validUrlString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthCredentialsInvalidUrl);
            validUrlString = NativeStringUtility.replace(validUrlString, "{0}", url);
            CPPopupManager.alertRich(this.getView(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountDetails),
                validUrlString,
                null,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                null,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object arg1) {
                        toggleSaveButtonEnabled(true);
                    }
                });
            return false;
        }
        return true;
    }

    private void useAccountClicked()
    {
        // The button stays disabled while validation and sign-in run; each failure path and the
        // save error block re-enable it.
        this.toggleSaveButtonEnabled(false);

        this.startOAuthLogin();
    }

    /**
     * Mutable box so the anonymous confirm block can read the metadata to delete.
     */
    class DeleteAccountHolder {
        public OAuthAccountMetadata metadata;
    }


    /**
     * Does nothing further when loadAccountMetadata fails. Otherwise builds the provider from the
     * normalized metadata and pushes a sign-in web view; on success the web view is popped and the
     * token handed to oAuthLoginFinished, and on error an alert is shown whose dismissal pops the
     * web view without animation and re-enables the done button.
     */
    private void startOAuthLogin() {

        final OAuthErrorHolder holder = new OAuthErrorHolder();
        if (this.loadAccountMetadata()) {
            GenericOAuthProvider provider = new GenericOAuthProvider(
                this._accountMetadata.getClientId(),
                this._accountMetadata.getClientSecret(),
                this._accountMetadata.getAuthenticateUrl(),
                this._accountMetadata.getTokenUrl(),
                this._accountMetadata.getLogoutUrl(),
                this._accountMetadata.getScope(),
                this._accountMetadata.getResource(),
                this._accountMetadata.getAdditionalParameters(),
                this._accountMetadata.getRedirectUri());
            GenericOAuthSignInWebViewController vc = new GenericOAuthSignInWebViewController(provider, new ObjectBlock() {
                @Override
                public void invoke(Object arg1) {
                    getNavigationController().popViewController(true);
                    oAuthLoginFinished((TokenObject) arg1);
                }
            }, new ErrorBlock() {
                @Override
                public void invoke(CPError arg1) {
                    // The error is stored in a holder and the alert is posted through
                    // executeOnMainThread, so this block may run on any thread.
                    holder.e = arg1;
                    NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            CPPopupManager.alert(getView(),
                                NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
                                holder.e.getErrorMessage(),
                                NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                                null,
                                new ObjectBlock() {
                                    @Override
                                    public void invoke(Object arg1) {
                                        getNavigationController().popViewController(false);
                                        toggleSaveButtonEnabled(true);
                                    }
                                }
                            );
                        }
                    });

                }
            });

            this.getNavigationController().pushViewController(vc, true);
        }
    }

    /**
     * Mutable box that carries the sign-in error into the main-thread block.
     */
    class OAuthErrorHolder {
        public CPError e;
    }

    /**
     * A null token is ignored; otherwise the token is stored on the metadata and the account is
     * saved through RVAccountController, which is given this view.
     */
    private void oAuthLoginFinished(TokenObject accessToken) {
        if (null != accessToken) {
            this._accountMetadata.setToken(accessToken);
            RVAccountController accountController = new RVAccountController(this._accountManager, this._credentialsModel, this.getView());
            // pops this view once the account has been saved
            ExecutionBlock executionBlockOnComplete = new ExecutionBlock() {
                @Override
                public void invoke() {

                    // Hides the progress on this view, pops it without animation, then runs the
                    // optional completion block.
                    ProgressHelper.hideProgress(RPAddNewOAuthCredentialViewController.this.getView(), true);
                    getNavigationController().popViewController(false);
                    if (_onCompleted != null) {
                        _onCompleted.invoke();
                    }
                }
            };

            ExecutionBlock executionBlockonError = new ExecutionBlock() {
                @Override
                public void invoke() {

                    // On a failed save only the done button is re-enabled, leaving the form and
                    // its values as they were for another try.
                    toggleSaveButtonEnabled(true);
                }
            };

            // The non-managing flow calls verifyAndSaveAccount and the managing flow calls
            // saveAccount; both receive the edit flag and previous name.
            if (!this._managingCredentials) {
                accountController.verifyAndSaveAccount(
                    this._accountMetadata,
                    this._editExistingAccount,
                    this._previousAccountName,
                    executionBlockOnComplete,
                    executionBlockonError

                );
            }
            else
            {
                accountController.saveAccount(this._accountMetadata,
                    this._editExistingAccount,
                    this._previousAccountName,
                    executionBlockOnComplete,
                    executionBlockonError);
            }
        }
    }



}
