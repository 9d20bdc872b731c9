/*
 * Presents an editable grid for creating or changing one credential account and saves the result.
 * The account type comes from the metadata passed to the constructor: OAuth, AWS or two-legged
 * OAuth each get their own rows, and a null metadata (a new account) falls through to user name
 * and password. Each row has two blocks: a setup block that reads the controller's string fields
 * into the row, and an action block that writes the typed value back and re-runs that type's
 * required-field check to enable or disable the done button. Pressing done builds fresh metadata
 * from those fields and checks URLs and name uniqueness. OAuth accounts then go through a web
 * sign-in before saving; other types are saved directly, and on success the screen closes and the
 * success block receives the metadata.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Lets the user enter or edit the credentials of an account (generic, OAuth, AWS or two-legged OAuth).
 */
public abstract class RVCredentialViewController extends RPViewControllerBase {

    /**
     * Invoked with the saved metadata after the screen has closed, once saving succeeds.
     */
    ObjectBlock _successBlock;
    /**
     * Other accounts; loadAccountMetadata casts each entry to AccountMetadata and compares ids and
     * names to keep the new name unique.
     */
    ArrayList _accounts;
    CPGridView _grid;
    CPButtonAreaView _buttonArea;
    /**
     * Grid data source; loadSubviews fills it from resolveGridItems, and updateGrid replaces its
     * data later.
     */
    com.lorvotor.controls.RPEditorSettingsDSH _dsh;
    IAccountManager _accountManager;
    SelectCredentialsForDatasource _credentialsModel;
    /**
     * Null for a new account. Its type picks which rows resolveGridItems builds.
     * loadAccountMetadata replaces it with a freshly built object on every save attempt, so later
     * type checks read that object.
     */
    AccountMetadata _accountMetadata;

    private static ILogger logger = LoggerFactory.getInstance().getLogger(
            "RVCredentialViewController");
    
    /**
     * True when constructed with existing metadata. It selects the edit or add labels, keeps the
     * original alias, and limits the uniqueness check to renames.
     */
    boolean _editExistingAccount;
    String _defaultName;
    /**
     * Name at construction, passed to the save call so a renamed account can be matched to its old
     * entry.
     */
    String _previousAccountName;

    /**
     * OAuth and two-legged OAuth values. The constructor seeds them from existing metadata, row
     * actions overwrite them, and loadAccountMetadata copies them into the new metadata.
     */
    String _clientId;
    String _clientSecret;
    String _authenticateUrl;
    String _tokenUrl;
    String _logoutUrl;
    String _scope;
    String _resource;
    String _additionalParameters;
    CPIconLabelButton _doneButton;
    RVOAuthRedirectUrlInfoContentView _redirectUrlCell;
    RVEditorSettingsMessageContentView _credentialsMessage;

    /**
     * Values for generic accounts and the alias shared by all types. Setup blocks seed them from
     * metadata or empty strings, so validation sees stored values even before the user types.
     */
    protected String _userNameValue;
    protected String _passwordValue;
    protected String _aliasValue;

    /**
     * AWS key values, seeded by the setup blocks and replaced by the row actions.
     */
    String _secretKeyValue;
    String _accessKeyValue;

    /**
     * Types offered in the credential-type popup; the type row only appears when this returns more
     * than one entry.
     */
    protected abstract ArrayList getAccountTypes();

    /**
     * Initializes an instance of <code>RVCredentialViewController</code>
     * @param datasource The credentials model of the data source
     * @param accountMetadata The account metadata to edit or null to create a new account
     * @param accountName The name of the new account (ignored if editing an existing account)
     * @param otherAccounts The existing accounts, used to check that the name is unique
     * @param accountManager The account manager used to save the account
     * @param onSuccess Called when the account metadata was edited successfully
     */
    public RVCredentialViewController(SelectCredentialsForDatasource datasource, AccountMetadata accountMetadata, String accountName, ArrayList otherAccounts, IAccountManager accountManager, ObjectBlock onSuccess) {

        // Keeps the other accounts list by reference; it is later read only for the uniqueness
        // scan.
        _successBlock = onSuccess;
        _accounts = otherAccounts;
        _accountManager = accountManager;
        _credentialsModel = datasource;
        _accountMetadata = accountMetadata;
        // A non-null metadata means edit mode, and its name then becomes the default alias instead
        // of accountName.
        _editExistingAccount = _accountMetadata != null;
        _defaultName = _editExistingAccount ? _accountMetadata.getName() : accountName;
        _previousAccountName = null;

        // Copies the existing OAuth settings into the fields so the setup blocks show them. For
        // two-legged OAuth only the client id and secret exist.
        if (_accountMetadata != null)
        {
            _previousAccountName = _accountMetadata.getName();
            if (_accountMetadata instanceof OAuthAccountMetadata)
            {
                OAuthAccountMetadata oAuthAccountMetadata = (OAuthAccountMetadata)_accountMetadata;
                _clientId = oAuthAccountMetadata.getClientId();
                _clientSecret = oAuthAccountMetadata.getClientSecret();
                _authenticateUrl = oAuthAccountMetadata.getAuthenticateUrl();
                _tokenUrl = oAuthAccountMetadata.getTokenUrl();
                _logoutUrl = oAuthAccountMetadata.getLogoutUrl();
                _scope = oAuthAccountMetadata.getScope();
                _resource = oAuthAccountMetadata.getResource();
                _additionalParameters = oAuthAccountMetadata.getAdditionalParameters();
            }
            else if (_accountMetadata instanceof TwoLeggedOAuthAccountMetadata)
            {
                TwoLeggedOAuthAccountMetadata oAuthAccountMetadata = (TwoLeggedOAuthAccountMetadata)_accountMetadata;
                _clientId = oAuthAccountMetadata.getClientId();
                _clientSecret = oAuthAccountMetadata.getClientSecret();
            }
        }
    }

    /**
     * Loads predefined OAuth authentication and token URLs.
     * @param authenticateUrl Predefined authenticate URL.
     * @param tokenUrl Predefined token URL.
     */
    public void loadOAuthPredefinedValues(String authenticateUrl, String tokenUrl)
    {
        // The OAuth rows read these fields in their setup blocks, so the values set here appear
        // whenever those blocks next run.
        _authenticateUrl = authenticateUrl;
        _tokenUrl = tokenUrl;
    }

    /**
     * Returns true if credential type is OAuth.
     */
    protected boolean isOAuthAccount()
    {
        // A new account has null metadata, so this and the two checks below are false and the
        // generic user-name rows are used.
        return _accountMetadata != null && _accountMetadata.getAccountType() == AccountType.OAUTH;
    }

    protected boolean isAwsAccount()
    {
        return _accountMetadata != null && _accountMetadata.getAccountType() == AccountType.AWS;
    }

    protected boolean isTwoLeggedOAuthAccount()
    {
        return _accountMetadata != null && _accountMetadata.getAccountType() == AccountType.TWO_LEGGED_OAUTH;
    }

    /**
     * Builds the row list in display order. There is an optional type row, then the type-specific
     * rows, a spacer, the alias row, and the storage message content. The type-specific rows are
     * picked by the same OAuth, AWS, two-legged OAuth, generic order used in loadAccountMetadata
     * and userUpdatedAlias.
     */
    protected ArrayList resolveGridItems() {

        final ArrayList result = new ArrayList();

        final ArrayList accountTypes = getAccountTypes();
        // With one account type or none there is nothing to choose, so the type row is left out.
        if (accountTypes.size() > 1) {
            result.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.credentialType, "", RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    RPEditorSettingsBaseCell cell = (RPEditorSettingsBaseCell)row;
                    // The action opens a popup listing the same types returned above.
                    cell.showCellPopup(accountTypes);
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    RPEditorSettingsInfo rowInfo = (RPEditorSettingsInfo)row;
                    boolean isOauth = isOAuthAccount();
                    // The label shows the OAuth or the generic credential name, depending on the
                    // current metadata type.
                    rowInfo.displayString = NativeEMLocalizeUtil.localize(isOauth ? EMLocalizationKeys.oAuthCredential : EMLocalizationKeys.genericCredential);
                }
            }));

        }

        if (isOAuthAccount()) {
            // Shows the redirect URL info; _redirectUrlCell must already exist, which loadSubviews
            // ensures before calling this.
            result.add(RPEditorSettingsInfo.createContent("", _redirectUrlCell));
            // Each OAuth text row follows one pattern: the action stores displayString in its
            // field and revalidates, and the setup block loads the field back into the row.
            result.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthAuthenticateUrl), "", RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    RPEditorSettingsInfo rowInfo = (RPEditorSettingsInfo)row;
                    _authenticateUrl = rowInfo.displayString;
                    oAuthAccountFieldsChanged();
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    RPEditorSettingsInfo rowInfo = (RPEditorSettingsInfo)row;
                    // Marked required to match verifyOAuthRequiredFields, which needs the
                    // authenticate URL, token URL, client id and alias.
                    rowInfo.isRequired = true;
                    rowInfo.displayString = _authenticateUrl;
                    rowInfo.displayHint =  "";
                }
            }));

            result.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthTokenUrl), "", RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    RPEditorSettingsInfo rowInfo = (RPEditorSettingsInfo)row;
                    _tokenUrl = rowInfo.displayString;
                    oAuthAccountFieldsChanged();
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    RPEditorSettingsInfo rowInfo = (RPEditorSettingsInfo)row;
                    rowInfo.isRequired = true;
                    rowInfo.displayString = _tokenUrl;
                    rowInfo.displayHint =  "";
                }
            }));

            result.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthClientId), "", RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    RPEditorSettingsInfo rowInfo = (RPEditorSettingsInfo)row;
                    _clientId = rowInfo.displayString;
                    oAuthAccountFieldsChanged();
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    RPEditorSettingsInfo rowInfo = (RPEditorSettingsInfo)row;
                    rowInfo.isRequired = true;
                    rowInfo.displayString = _clientId;
                    rowInfo.displayHint =  "";
                }
            }));

            result.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthClientSecret), "", RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    RPEditorSettingsInfo rowInfo = (RPEditorSettingsInfo)row;
                    _clientSecret = rowInfo.displayString;
                    oAuthAccountFieldsChanged();
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    // The client secret row has no isRequired flag, and verifyOAuthRequiredFields
                    // does not check the secret.
                    RPEditorSettingsInfo rowInfo = (RPEditorSettingsInfo)row;
                    rowInfo.displayString = _clientSecret;
                    rowInfo.displayHint =  "";
                }
            }));

            // Logout URL is optional, but a non-blank value must still pass isValidUrl when
            // saving.
            result.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthLogoutUrl), "", RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    RPEditorSettingsInfo rowInfo = (RPEditorSettingsInfo)row;
                    _logoutUrl = rowInfo.displayString;
                    oAuthAccountFieldsChanged();
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    RPEditorSettingsInfo rowInfo = (RPEditorSettingsInfo)row;
                    rowInfo.displayString = _logoutUrl;
                    rowInfo.displayHint =  "";
                }
            }));

            result.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthScope), "", RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    RPEditorSettingsInfo rowInfo = (RPEditorSettingsInfo)row;
                    _scope = rowInfo.displayString;
                    oAuthAccountFieldsChanged();
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    RPEditorSettingsInfo rowInfo = (RPEditorSettingsInfo)row;
                    rowInfo.displayString = _scope;
                    rowInfo.displayHint =  "";
                }
            }));

            result.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthResource), "", RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    RPEditorSettingsInfo rowInfo = (RPEditorSettingsInfo)row;
                    _resource = rowInfo.displayString;
                    oAuthAccountFieldsChanged();
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    RPEditorSettingsInfo rowInfo = (RPEditorSettingsInfo)row;
                    rowInfo.displayString = _resource;
                    rowInfo.displayHint =  "";
                }
            }));

            result.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthAdditionalParameters), "", RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    RPEditorSettingsInfo rowInfo = (RPEditorSettingsInfo)row;
                    _additionalParameters = rowInfo.displayString;
                    oAuthAccountFieldsChanged();
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    RPEditorSettingsInfo rowInfo = (RPEditorSettingsInfo)row;
                    rowInfo.displayString = _additionalParameters;
                    // Hint shows the expected query-string style of name=value pairs joined by
                    // ampersands.
                    rowInfo.displayHint =  "param1=value1&param2=value2";
                }
            }));



        }
        else if (isAwsAccount())
        {
            // Both AWS keys use password-style input. Their helpers store the value and run
            // awsAccountFieldsChanged.
            result.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.accessKey, "", RPEditorSettingsDisplayValueType.TEXT_INPUT_PASSWORD, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    userUpdatedAccessKey((RPEditorSettingsInfo)row);
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    setupAccessKey((RPEditorSettingsInfo)row);
                }
            }));

            result.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.secretKey, "", RPEditorSettingsDisplayValueType.TEXT_INPUT_PASSWORD, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    userUpdatedSecretKey((RPEditorSettingsInfo)row);
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    setupSecretKey((RPEditorSettingsInfo)row);
                }
            }));
        }
        else if (isTwoLeggedOAuthAccount())
        {
            // Two-legged OAuth needs only a client id and secret, both required, matching
            // verifyTwoLeggedOAuthRequiredFields.
            result.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthClientId), "", RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    RPEditorSettingsInfo rowInfo = (RPEditorSettingsInfo)row;
                    _clientId = rowInfo.displayString;
                    twoLeggedOAuthAccountFieldsChanged();
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    RPEditorSettingsInfo rowInfo = (RPEditorSettingsInfo)row;
                    rowInfo.isRequired = true;
                    rowInfo.displayString = _clientId;
                }
            }));

            result.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthClientSecret), "", RPEditorSettingsDisplayValueType.TEXT_INPUT_PASSWORD, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    RPEditorSettingsInfo rowInfo = (RPEditorSettingsInfo)row;
                    _clientSecret = rowInfo.displayString;
                    twoLeggedOAuthAccountFieldsChanged();
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    RPEditorSettingsInfo rowInfo = (RPEditorSettingsInfo)row;
                    rowInfo.isRequired = true;
                    rowInfo.displayString = _clientSecret;
                }
            }));
        }
        else
        {
            // Generic account rows; the user name may carry a domain prefix separated by a
            // backslash, which loadAccountMetadata splits off.
            final RPEditorSettingsInfo userNameInfo = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.username, "", RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    userUpdatedUserName((RPEditorSettingsInfo)row);
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    setupUserName((RPEditorSettingsInfo)row);
                }
            });
            // The secondary action also commits the current text, so validation runs on that path
            // as well as on the main action.
            userNameInfo.secondaryActionBlock = new ExecutionBlock() {
                @Override
                public void invoke() {
                    userUpdatedUserName(userNameInfo);
                }
            };
            // Autocorrect is turned off so typed user names are not altered.
            userNameInfo.useAutoCorrect = NativeNullableUtility.wrapBool(false);

            result.add(userNameInfo);


            final RPEditorSettingsInfo passwordInfo = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.password, "", RPEditorSettingsDisplayValueType.TEXT_INPUT_PASSWORD, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    userUpdatedPassword((RPEditorSettingsInfo)row);
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(final Object row) {
                    setupPassword((RPEditorSettingsInfo)row);
                }
            });
            passwordInfo.secondaryActionBlock = new ExecutionBlock() {
                @Override
                public void invoke() {
                    userUpdatedPassword(passwordInfo);
                }
            };

            result.add(passwordInfo);
        }

        // Spacer row with no title and no blocks, separating the credential rows from the alias.
        result.add(RPEditorSettingsInfo.createProperty(null, "", RPEditorSettingsDisplayValueType.SPACER, null, null));

        // The alias row is common to all account types; its action dispatches to the validator for
        // the current type.
        final RPEditorSettingsInfo aliasInfo = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.alias, "", RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock() {
            @Override
            public void invoke(final Object row) {
                userUpdatedAlias((RPEditorSettingsInfo)row);
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(final Object row) {
                setupAlias((RPEditorSettingsInfo)row);
            }
        });
        aliasInfo.secondaryActionBlock = new ExecutionBlock() {
            @Override
            public void invoke() {
                userUpdatedAlias(aliasInfo);
            }
        };
        result.add(aliasInfo);

        // The storage message built in loadSubviews from the credentials model is always the last
        // row.
        result.add(RPEditorSettingsInfo.createContent("", _credentialsMessage));

        return result;
    }

    /**
     * Rebuilds every row from the current fields, then invalidates the source and refreshes the
     * grid, in that order, so the grid reads the new list.
     */
    protected void updateGrid() {
        _dsh.setData(resolveGridItems());
        _dsh.invalidateData();
        _grid.updateData(true);
    }

    /**
     * With no owner row or no visible cells, this falls back to a full rebuild. Otherwise it
     * re-assigns each visible cell its own data object but skips the cell bound to ownerInfo.
     */
    protected void refreshData(RPEditorSettingsInfo ownerInfo)
    {
        ArrayList cellPaths = _grid.getVisibleCellsPaths();
        if (ownerInfo == null || cellPaths.size() <= 0)
        {
            updateGrid();
            return;
        }

        for (int i=0;i < cellPaths.size(); i++) {
            CPCellPath cellPath = (CPCellPath)cellPaths.get(i);
            CPGridViewCellBase cell = _grid.cellAtPath(cellPath);
            Object cellData = cell.getData();
            if (cellData != ownerInfo)
            {
                cell.setData(cell.getData());
            }
        }
    }

    @Override
    public void layoutSubviews(int width, int height) {
        super.layoutSubviews(width, height);

        // Example: height 600, button area 60 and padding 10 put the buttons at y 540 and the grid
        // from y 10 with height 530.
        int dialogPadding = ThemeManager.theme().getPadding10();
        int dialogActionHeight = _buttonArea.getCalculatedHeight(width);

        int buttonAreaY = height - dialogActionHeight;

        getView().measureView(_grid, 0, dialogPadding, width, buttonAreaY - dialogPadding, 1.0);
        getView().measureView(_buttonArea, 0, buttonAreaY, width, dialogActionHeight, 1.0);
    }

    @Override
    protected CPViewBase getInitialFocusElement()
    {
        return _grid;
    }

    @Override
    public void loadSubviews() {
        super.loadSubviews();
        // Single-cell selection with only a vertical scroll bar, and a 1-unit separator scaled by
        // the display density.
        _grid = new CPGridView();
        _grid.headerHeight = 0;
        _grid.rowSeparatorHeight = NativeUIUtility.utility().densify(1);
        _grid.selectionType = CPGridViewSelectionType.CELL;
        _grid.setScrollBarVisiblitity(false, true);
        getView().addView(_grid);

        _buttonArea = new CPButtonAreaView();
        getView().addView(_buttonArea);

        // The button reads Edit or Add by mode and triggers the save flow. It starts disabled
        // until a type validator passes.
        _doneButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(_editExistingAccount ? EMLocalizationKeys.edit : EMLocalizationKeys.add), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                verifyAndSaveAccount();
            }
        }, CPIconButtonStyle.ACCENT);
        disableDone();

        // The localized text gets a %@ placeholder appended, which the content view fills with the
        // redirect URI.
        String redirectUrlInfoFormat = NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthRedirectUrlInfo) + " %@";
        _redirectUrlCell = new RVOAuthRedirectUrlInfoContentView(redirectUrlInfoFormat, RPAddNewOAuthCredentialViewController.redirectUri());

        // Both content views are created before resolveGridItems below; built earlier, the content
        // rows would hold null views.
        String credentialsStorageMessage = RVCredentialsHelper.getCredentialsStorageMessage(_credentialsModel);
        _credentialsMessage = new RVEditorSettingsMessageContentView(credentialsStorageMessage);
        _dsh = new RPEditorSettingsDSH();

        _dsh.setData(resolveGridItems());
        _grid.setDataSource(_dsh);
    }

    @Override
    public void viewDidLoad() {
        super.viewDidLoad();
        // The title and a close button are set once the view has loaded; the close button leaves
        // without saving.
        setTitle(NativeEMLocalizeUtil.localize(_editExistingAccount ? EMLocalizationKeys.editCredentials : EMLocalizationKeys.addCredentials));
        addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                close();
            }
        }));
    }

    @Override
    public void viewDidAppear(boolean animated)
    {
        super.viewDidAppear(animated);
    }

    @Override
    protected boolean getCustomNavBarExeperience() {
        return true;
    }


    @Override
    protected boolean getHasTitleIcon() {
        return false;
    }


    /**
     * Row action: stores the typed user name, still with any domain prefix, and revalidates the
     * generic fields.
     */
    private void userUpdatedUserName(RPEditorSettingsInfo rowInfo)
    {
        _userNameValue = rowInfo.displayString;
        genericAccountFieldsChanged();
    }

    /**
     * The cast assumes non-null metadata here is generic, which holds because only the generic
     * branch uses this row. A stored domain is shown as a prefix: domain CORP with user jdoe
     * displays as CORP\jdoe, the form loadAccountMetadata splits back.
     */
    private void setupUserName(RPEditorSettingsInfo rowInfo)
    {
        String domain = _accountMetadata != null ? ((GenericAccountMetadata) _accountMetadata).getDomain() : "";
        _userNameValue = _accountMetadata != null ? ((GenericAccountMetadata) _accountMetadata).getUsername() : "";
        if (!CPStringUtility.isBlank(domain))
        {
            _userNameValue = domain + "\\" + _userNameValue;
        }
        rowInfo.displayString = _userNameValue;

        // The localized hint has its %@ replaced by a backslash to show the domain separator.
        rowInfo.displayHint =NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.usernameHint), "%@", "\\");
    }

    private void userUpdatedPassword(RPEditorSettingsInfo rowInfo)
    {
        _passwordValue = rowInfo.displayString;
        genericAccountFieldsChanged();
    }

    /**
     * Loads the stored password into the field. Enter commits the row and saves right away, but
     * only if the done button is already enabled.
     */
    private void setupPassword(final RPEditorSettingsInfo rowInfo)
    {
        _passwordValue = _accountMetadata != null ? ((GenericAccountMetadata) _accountMetadata).getPassword() : "";
        rowInfo.displayHint = "1234";

        rowInfo.enterKeyPressedBlock = new ExecutionBlock() {
            @Override
            public void invoke() {
                userUpdatedPassword(rowInfo);
                if (!_doneButton.isDisabled())
                    verifyAndSaveAccount();
            }
        };
    }

    private void userUpdatedSecretKey(RPEditorSettingsInfo rowInfo)
    {
        _secretKeyValue = rowInfo.displayString;
        awsAccountFieldsChanged();
    }

    /**
     * Same pattern as the password: seed from AWS metadata, and on Enter commit and save only when
     * done is enabled.
     */
    private void setupSecretKey(final RPEditorSettingsInfo rowInfo)
    {
        _secretKeyValue = _accountMetadata != null ? ((AwsAccountMetadata)_accountMetadata).getSecretKey() : "";

        rowInfo.enterKeyPressedBlock = new ExecutionBlock() {
            @Override
            public void invoke() {
                userUpdatedSecretKey(rowInfo);
                if (!_doneButton.isDisabled())
                    verifyAndSaveAccount();
            }
        };

    }

    private void userUpdatedAccessKey(RPEditorSettingsInfo rowInfo)
    {
        _accessKeyValue = rowInfo.displayString;
        awsAccountFieldsChanged();
    }

    /**
     * Only seeds the access key field from existing AWS metadata or an empty string.
     */
    private void setupAccessKey(RPEditorSettingsInfo rowInfo)
    {
        _accessKeyValue = _accountMetadata != null ? ((AwsAccountMetadata)_accountMetadata).getAccessKey() : "";
    }

    /**
     * The alias is required by every type, so a change revalidates with the check for the current
     * type.
     */
    private void userUpdatedAlias(RPEditorSettingsInfo rowInfo) {
        _aliasValue = rowInfo.displayString;

        if (isOAuthAccount()) {
            oAuthAccountFieldsChanged();
        }
        else if (isAwsAccount())
        {
            awsAccountFieldsChanged();
        }
        else if (isTwoLeggedOAuthAccount())
        {
            twoLeggedOAuthAccountFieldsChanged();
        }
        else {
            genericAccountFieldsChanged();
        }
    }

    private void setupAlias(final RPEditorSettingsInfo rowInfo)
    {
        // An edited account keeps its name; a new one gets the default passed through
        // RVCredentialsHelper.validateName against the other accounts.
        _aliasValue = _editExistingAccount ? _defaultName : RVCredentialsHelper.validateName(_defaultName, _accounts);
        rowInfo.displayString = _aliasValue;
        rowInfo.enterKeyPressedBlock = new ExecutionBlock() {
            @Override
            public void invoke() {
                userUpdatedAlias(rowInfo);
                if (!_doneButton.isDisabled())
                    verifyAndSaveAccount();
            }
        };
    }

    /**
     * Enables done only when client id, client secret and alias are all non-blank.
     */
    private void twoLeggedOAuthAccountFieldsChanged()
    {
        boolean valid = verifyTwoLeggedOAuthRequiredFields();
        toggleDoneButtonEnabled(valid);
    }

    private boolean verifyTwoLeggedOAuthRequiredFields()
    {
        return !CPStringUtility.isBlank(_clientId) &&
                !CPStringUtility.isBlank(_clientSecret) &&
                !CPStringUtility.isBlank(_aliasValue);
    }

    /**
     * Example: all required OAuth values set but a blank token URL makes the check false, which
     * disables done.
     */
    private void oAuthAccountFieldsChanged()
    {
        boolean valid = verifyOAuthRequiredFields();
        toggleDoneButtonEnabled(valid);
    }

    private boolean verifyOAuthRequiredFields()
    {
        return !CPStringUtility.isBlank(_clientId) &&
                !CPStringUtility.isBlank(_authenticateUrl) &&
                !CPStringUtility.isBlank(_tokenUrl) &&
                !CPStringUtility.isBlank(_aliasValue);
    }

    private void genericAccountFieldsChanged()
    {
        boolean valid = !CPStringUtility.isBlank(_aliasValue) &&
            !CPStringUtility.isBlank(_userNameValue) &&
            !CPStringUtility.isBlank(_passwordValue);

        toggleDoneButtonEnabled(valid);
    }

    private void awsAccountFieldsChanged()
    {
        boolean valid = !CPStringUtility.isBlank(_aliasValue) &&
                !CPStringUtility.isBlank(_secretKeyValue) &&
                !CPStringUtility.isBlank(_accessKeyValue);

        toggleDoneButtonEnabled(valid);
    }

    /**
     * Does nothing before loadSubviews creates the button. Otherwise it only calls enableDone or
     * disableDone when the state actually changes, so triggerLayout runs only on transitions.
     */
    void toggleDoneButtonEnabled(boolean enabled) {
        if (_doneButton == null) {
            return;
        }

        if (enabled) {
            if (_doneButton != null && _doneButton.isDisabled()) {
                enableDone();
            }
        } else {
            if (_doneButton != null && !_doneButton.isDisabled()) {
                disableDone();
            }
        }
    }

    /**
     * Layout is triggered after each change so the button is redrawn in its new state.
     */
    protected void enableDone() {
        _doneButton.enable();
        triggerLayout();
    }

    protected void disableDone() {
        _doneButton.disable();
        triggerLayout();
    }

    /**
     * loadAccountMetadata shows its own alert and returns false on bad URLs or duplicate names,
     * and the save stops there. The type check below reads the newly built metadata.
     */
    private void verifyAndSaveAccount() {
        if (!loadAccountMetadata()) {
            return;
        }

        if (_accountMetadata.getAccountType() == AccountType.OAUTH)
        {
            // OAuth needs a sign-in token before saving, so it goes through the web sign-in flow
            // instead of saving directly.
            verifyAndSetOAuthAccount();
        }
        else
        {
            // Other types are saved directly. Success closes the screen without animation and then
            // passes the metadata to the success block; failure re-enables done so the user can
            // retry.
            RVAccountController accountController = new RVAccountController(_accountManager, _credentialsModel, getView());

            accountController.verifyAndSaveAccount(_accountMetadata, _editExistingAccount, _previousAccountName, new ExecutionBlock() {
                @Override
                public void invoke() {
                    close(false, new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            _successBlock.invoke(_accountMetadata);
                        }
                    });
                }
            }, new ExecutionBlock() {
                @Override
                public void invoke() {
                    enableDone();
                }
            });
        }
    }

    private void verifyAndSetOAuthAccount()
    {
        // The cast relies on loadAccountMetadata having just built OAuthAccountMetadata; the
        // provider gets every OAuth value, including the redirect URI set there.
        OAuthAccountMetadata accountMetadata = (OAuthAccountMetadata)_accountMetadata;
        GenericOAuthProvider oauthProvider = new GenericOAuthProvider(
                accountMetadata.getClientId(),
                accountMetadata.getClientSecret(),
                accountMetadata.getAuthenticateUrl(),
                accountMetadata.getTokenUrl(),
                accountMetadata.getLogoutUrl(),
                accountMetadata.getScope(),
                accountMetadata.getResource(),
                accountMetadata.getAdditionalParameters(),
                accountMetadata.getRedirectUri());

        // On success the sign-in screen is popped with animation before the token is handled.
        // Errors are moved to the main thread, and the alert's dismissal pops the sign-in screen
        // and re-enables done.
        GenericOAuthSignInWebViewController oauthLoginController = new GenericOAuthSignInWebViewController(oauthProvider, new ObjectBlock() {
            @Override
            public void invoke(final Object param) {
                getNavigationController().popViewController(true);
                oAuthLoginFinished((TokenObject)param);
            }
        }, new ErrorBlock() {
            @Override
            public void invoke(final CPError error) {
                NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        CPPopupManager.alert(
                                getView(),
                                NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
                                error.getErrorMessage(),
                                NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                                null,
                                new ObjectBlock() {
                                    @Override
                                    public void invoke(final Object param) {
                                        getNavigationController().popViewController(false);
                                        toggleDoneButtonEnabled(true);
                                    }
                                }
                        );
                    }
                });
            }
        });
        // Pushed onto this controller's navigation stack, so both callbacks pop back to this
        // screen.
        getNavigationController().pushViewController(oauthLoginController, true);
    }

    private void oAuthLoginFinished(TokenObject tokenObject)
    {
        // A null token ends the flow with no save and no message.
        if (tokenObject != null)
        {
            final OAuthAccountMetadata oauthAccountMetadata = (OAuthAccountMetadata)_accountMetadata;
            oauthAccountMetadata.setToken(tokenObject);

            final RVAccountController accountController = new RVAccountController(_accountManager, _credentialsModel, getView());
            // The metadata with its token is captured in a final local so the nested success block
            // can pass it on.
            final OAuthAccountMetadata finalMetadata = oauthAccountMetadata;

            ExecutionBlock onSuccess = new ExecutionBlock() {
                @Override
                public void invoke() {
                    close(false, new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            _successBlock.invoke(finalMetadata);
                        }
                    });
                }
            };

            accountController.verifyAndSaveAccount(oauthAccountMetadata, _editExistingAccount, _previousAccountName, onSuccess,
                    new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            // Re-enables done when saving fails; toggleDoneButtonEnabled skips the
                            // call if it is already enabled.
                            toggleDoneButtonEnabled(true);
                        }
                    });
        }
    }

    /**
     * Blank values, as judged by CPStringUtility.isBlank, become null so optional OAuth settings
     * are stored as absent.
     */
    private String nullIfEmpty(String value)
    {
        return CPStringUtility.isBlank(value) ? null : value;
    }
    
    /**
     * Blank URLs pass, so optional fields like the logout URL may stay empty. A non-blank invalid
     * URL shows an alert with {0} replaced by the URL and returns false; dismissing the alert
     * re-enables done.
     */
    private boolean isValidUrl(String url) {
        if (!CPStringUtility.isBlank(url) && !NativeStringUtility.isValidUrl(url)) {
            String message = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthCredentialsInvalidUrl),"{0}",url);
            CPPopupManager.alertRich(
                    getView(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountDetails),
                    message,
                    null,
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                    null,
                    new ObjectBlock() {
                        @Override
                        public void invoke(final Object o) {
                            toggleDoneButtonEnabled(true);
                        }
                    });
            return false;
        }
        return true;
    }

    /**
     * The original name and id are read before _accountMetadata is replaced below. A new account
     * gets a null id, so the saved metadata has no id yet.
     */
    protected boolean loadAccountMetadata()
    {
        String originalAccountName = _editExistingAccount ? _accountMetadata.getName() : null;
        String accountId = _editExistingAccount ? _accountMetadata.getId() : null;
        //Create the account metadata
        if (isOAuthAccount()) {
            OAuthAccountMetadata oauthAccountMetadata = new OAuthAccountMetadata(accountId, _aliasValue);
            oauthAccountMetadata.setClientId(nullIfEmpty(_clientId));
            oauthAccountMetadata.setClientSecret(nullIfEmpty(_clientSecret));
            oauthAccountMetadata.setAuthenticateUrl(nullIfEmpty(_authenticateUrl));
            oauthAccountMetadata.setTokenUrl(nullIfEmpty(_tokenUrl));
            oauthAccountMetadata.setLogoutUrl(nullIfEmpty(_logoutUrl));
            oauthAccountMetadata.setScope(nullIfEmpty(_scope));
            oauthAccountMetadata.setResource(nullIfEmpty(_resource));
            oauthAccountMetadata.setAdditionalParameters(nullIfEmpty(_additionalParameters));
            oauthAccountMetadata.setRedirectUri(RPAddNewOAuthCredentialViewController.redirectUri());

            _accountMetadata = oauthAccountMetadata;
            // The || chain stops at the first invalid URL, so at most one alert is shown.
            // _accountMetadata is already replaced at this point.
            if (!isValidUrl(oauthAccountMetadata.getAuthenticateUrl()) ||
                    !isValidUrl(oauthAccountMetadata.getTokenUrl()) ||
                    !isValidUrl(oauthAccountMetadata.getLogoutUrl())) {
                return false;
            }
        }
        else if (isAwsAccount())
        {
            // The constructor's last argument is null; the secret key is set separately
            // afterwards.
            AwsAccountMetadata awsAccountMetadata = new AwsAccountMetadata(accountId, _aliasValue, _accessKeyValue,  null);
            awsAccountMetadata.setSecretKey(_secretKeyValue);
            _accountMetadata = awsAccountMetadata;
        }
        else if (isTwoLeggedOAuthAccount())
        {
            TwoLeggedOAuthAccountMetadata oauthAccountMetadata = new TwoLeggedOAuthAccountMetadata(accountId, _aliasValue, _clientId);
            oauthAccountMetadata.setClientSecret(_clientSecret);
            _accountMetadata = oauthAccountMetadata;
        }
        else {
            // Starts with the full typed name and overwrites it if a backslash is present. The
            // split is at the first backslash only: CORP\jdoe gives domain CORP and user jdoe, and
            // A\B\C gives domain A and user B\C.
            GenericAccountMetadata genericAccountMetadata = new GenericAccountMetadata(accountId, _aliasValue, _userNameValue, null);
            if (NativeStringUtility.contains(_userNameValue, "\\"))
            {
                int slashIndex = _userNameValue.indexOf("\\");

                genericAccountMetadata.setDomain(_userNameValue.substring(0, slashIndex));
                genericAccountMetadata.setUsername(_userNameValue.substring(slashIndex + 1));
            }
            genericAccountMetadata.setPassword(_passwordValue);
            _accountMetadata = genericAccountMetadata;
        }

        // Names are only checked for new accounts, or when an edit changed the name; keeping the
        // same name needs no check.
        if (!_editExistingAccount || !originalAccountName.equals(_accountMetadata.getName())) {
            //New or renamed account
            for (int i = 0; i < _accounts.size(); i++)
            {
                // A name clash with an account of a different id fails. A new account's null id
                // never equals an existing id, so with an existing Sales account with id a1, a new
                // account named Sales is rejected.
                AccountMetadata metadata = (AccountMetadata)_accounts.get(i);

                //Account with different Id but with an existing name indicating account name is not unique and has to be validated
                if (!metadata.getId().equals(_accountMetadata.getId()) &&
                        _accountMetadata.getName().equals(metadata.getName())) {
                    // The alert's dismissal re-enables done so the user can pick another alias and
                    // retry.
                    CPPopupManager.alertRich(
                            getView(),
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountNameIsNotUnique),
                            null,
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                            null,
                            new ObjectBlock() {
                                @Override
                                public void invoke(final Object numberResult) {
                                    enableDone();
                                }
                            });
                    return false;
                }
            }
        }

        // Reached when URLs are valid and the name is unique; _accountMetadata now holds the
        // metadata to verify and save.
        return true;
    }
}
