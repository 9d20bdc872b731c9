/*
 * Shows the credentials settings screen as a grid of stored accounts followed by provider tokens
 * from the user file, or as an empty-state view when there are none. Accounts arrive
 * asynchronously from the account manager, and both the success and the failure path end in
 * setData, which filters, merges and renders them and hides the constructor's progress overlay.
 * The nav bar's new item loads the accounts again and opens an add dialog, whose completion loads
 * them once more. Each cell reports deletions through removeAccount, which rebuilds the list.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

import java.util.ArrayList;

public class RPCredentialsSettingsView extends EMPrimaryNavigationViewBase
{
    /* captured */
    class NewCredentialsPopUpCaptures
    {
        public IAccountManager accountManager;
        public ExecutionBlock completeBlock;

    }
    EMEmptyStateView _emptyStateNoCredentials;
    /**
     * Last loaded accounts. It stays null if the first load fails, and setData removes skipped
     * accounts from it in place.
     */
    ArrayList _accounts;
    IAccountManager _accountManager;
    /**
     * Id of the add dialog, closed by the completion block. Only the medium-dialog path assigns
     * it.
     */
    String _popupId;
    private CPGridView _grid;
    private CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;

    public RPCredentialsSettingsView(EMPrimaryNavigationViewItem primaryNavigationViewItem)
    {
        super(primaryNavigationViewItem);
        // The overlay stays until setData runs from either account callback.
        ProgressHelper.showProgress(this);
        _grid = new CPGridView();

        _grid.headerHeight = 0;

        this.addView(_grid);

        CPGridViewColumnDefinition column1 = new CPGridViewColumnDefinition(null, new CreateNewCellBlock() {
            public CPGridViewCellBase invoke(String cellIdentifier) {
                return RPCredentialsSettingsView.this.createCell(cellIdentifier);
            }
        });
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(column1);
        // A header row is shown even for a single section, and createSectionCell supplies its
        // text.
        _dsh.setAlwaysDisplaySectionHeaders(true);
        _dsh.sectionHeaderCellGenerator = new CreateCellBlock() {
            public CPGridViewCellBase invoke(CPGridView grid, CPCellPath cellPath) {
                return RPCredentialsSettingsView.this.createSectionCell(grid);
            }
        };
        _grid.setDataSource(_dsh);

        _accountManager = ServiceProvider.getAccountManagerPlatformDefault();


        // If this load fails, _accounts stays null, so the grid shows only provider tokens or the
        // empty state.
        _accountManager.getAccounts(new ObjectBlock() {
            public void invoke(Object param) {
                _accounts = (ArrayList) param;
                setData();
            }
        }, new ObjectBlock() {
            public void invoke(Object param) {
                setData();
                CPPopupManager.notifyErrorMessage(RPCredentialsSettingsView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.failedLoadAccounts), null, null);
            }
        });

        ArrayList providers = EMUserFileManager.getUserFile() != null ? EMUserFileManager.getUserFile().getProviders() : null;

        ArrayList<EMPrimaryNavigationViewNavBarMainAddItem> navBarItems = new ArrayList<EMPrimaryNavigationViewNavBarMainAddItem>();
        navBarItems.add(new EMPrimaryNavigationViewNavBarMainAddItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.newKeyword), null, null, null, new ListBlock() {
            public void invoke(ArrayList param) {
                // addCredentials runs only when the demo-user restriction check returns false.
                if (!EMApplication.getAppInfo().registerDemoUserRestriction()) {
                    addCredentials();
                }
            }
        }));

        this.getItem().setNavBarItems(navBarItems);
    }

    /**
     * A visible empty state fills the whole view. Otherwise the grid fills it, with medium rows in
     * large-screen mode and large rows elsewhere.
     */
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        if (_emptyStateNoCredentials != null && !_emptyStateNoCredentials.getIsHidden()) {
            this.measureView(_emptyStateNoCredentials, 0, 0, width, height);
        } else {
            if (EMUtility.isLargeScreenMode()) {
                _grid.rowHeight = ThemeManager.theme().getMediumHitSize();
            } else {
                _grid.rowHeight = ThemeManager.theme().getLargeHitSize();
            }
            this.measureView(_grid, 0, 0, width, height);
        }
    }

    /**
     * Loads the accounts again so the dialog gets the current list. Nothing opens if the load
     * fails.
     */
    private void addCredentials() {
        _accountManager.getAccounts(new ObjectBlock() {
            public void invoke(Object param) {
                _accounts = (ArrayList) param;
                showNewCredentialsPopUp(_accountManager);
            }
        },
        new ObjectBlock() {
            public void invoke(Object param) {
                CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.failedLoadAccounts), null, null);

            }
        });

    }

    private void showNewCredentialsPopUp(IAccountManager accountManager) {
        final NewCredentialsPopUpCaptures captured = new NewCredentialsPopUpCaptures();
        captured.accountManager = accountManager;

        // After an add it records an analytics event, loads and renders the accounts again, and
        // closes the popup by _popupId without waiting for the load.
        captured.completeBlock = new ExecutionBlock() {
            public void invoke() {
                EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categorySettings,
                        EMGoogleAnalyticsConstants.actionAdded,
                        EMGoogleAnalyticsConstants.labelCredentials);

                captured.accountManager.getAccounts(new ObjectBlock() {
                                                        public void invoke(Object param) {
                                                            _accounts = (ArrayList) param;
                                                            setData();
                                                        }
                                                    },
                new ObjectBlock() {
                    public void invoke(Object param) {
                        CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.failedLoadAccounts), null, null);
                    }
                });
                CPPopupManager.closePopup(_popupId, false);
            }
        };

        if (EMFeaturesUtility.dataCatalogsEnabled()) {
            // This controller's callback only passes control on to the shared completion block.
            RVAddNewCredentialViewController vc = new RVAddNewCredentialViewController(null, "", _accounts, accountManager, null, new ObjectBlock() {
                @Override
                public void invoke(Object param) {
                    captured.completeBlock.invoke();
                }
            });
            CPPopupManager.showVerySmallScreenModalDialog(EMUtility.getRootView(), vc, true);
        } else {
            // The legacy path starts from an empty GenericAccountMetadata and hands over the
            // shared completion block directly.
            RPAddNewGenericCredentialsViewController vc = new RPAddNewGenericCredentialsViewController(null, new GenericAccountMetadata("", "", null, null), _accounts, accountManager, false, true, captured.completeBlock);
            _popupId = CPPopupManager.showMediumScreenModalDialog(this, vc, false);
        }
    }

    /**
     * Section headers reuse the identifier s. Styling and the localized subtitle are set only when
     * a new cell is created, and the cell is disabled so the header takes no interaction.
     */
    private CPGridViewItemCell createSectionCell(CPGridView grid) {
        CPGridViewItemCell cell = (CPGridViewItemCell) grid.dequeueReusableCellWithIdentifier("s");
        if (cell == null) {
            cell = new CPGridViewItemCell(CPTheme.itemGuideStyleMedium, "s");
            cell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
            cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.manageCredentialsSubtitle));
            cell.setSupportsInteractionOpacity(false);
            cell.setIgnoreDisabledOpacity(true);
            cell.setCornerRadius(0);
            cell.disable();
        }
        return cell;
    }

    private CPGridViewItemCellBase createCell(String cellIdentifier) {
        // Deletions arrive as the deleted account, or as null for provider tokens, and
        // removeAccount handles both.
        RPCredentialsSettingCell cell = new RPCredentialsSettingCell(CPTheme.itemGuideStyleLarge, cellIdentifier, new ObjectBlock() {
            @Override
            public void invoke(Object obj) {
                removeAccount((AccountMetadata) obj);
            }
        });
        return cell;
    }

    /**
     * Rebuilds the grid contents. It is called after each account load and each delete.
     */
    private void setData() {
        ProgressHelper.hideProgress(this, false);

        if (_accounts != null) {
            // Loops over a copy while removing from _accounts, so the index loop does not skip
            // entries as the list shrinks. With A, B and C where B is skipped, the copy still
            // reaches C after B is removed.
            ArrayList tmp = ArrayUtility.copyCPList(_accounts);
            for (int i = 0; i < tmp.size(); i++) {
                AccountMetadata account = (AccountMetadata) tmp.get(i);
                if (RVCredentialsHelper.shouldSkipAccount(account)) {
                    _accounts.remove(account);
                }
            }
        }

        ArrayList items;
        if (_accounts == null) {
            items = new ArrayList();
        } else {
            // The grid gets its own copy, so adding provider tokens leaves only accounts in
            // _accounts.
            items = ArrayUtility.copyCPList(_accounts);
        }

        addOAuthProviders(items);

        // With no rows, the empty state is created once and reused, and the grid's data is left
        // unchanged.
        if (items.size() == 0) {
            if (_emptyStateNoCredentials == null) {
                _emptyStateNoCredentials = new EMEmptyStateView(null, EMIcons.icons().getEmptyCredentialsIcon(),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyCredentials),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyCredentialsMessage));
                _emptyStateNoCredentials.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
                this.addView(_emptyStateNoCredentials);

            }
            _emptyStateNoCredentials.setIsHidden(false);

        } else {
            if (_emptyStateNoCredentials != null) {
                _emptyStateNoCredentials.setIsHidden(true);
            }

            _dsh.setData(items);
            _dsh.invalidateData();
            _grid.updateData(true);
        }

        // Forces sizeChanged so the empty state or the grid is laid out for the new contents.
        this.triggerSizeChanged();
    }

    /**
     * After the accounts, adds each ProviderTokenState whose token state exists and is not a login
     * and whose provider maps to an implemented provider key. Entries of other types are ignored.
     */
    private void addOAuthProviders(ArrayList items) {
        EMUserFile userFile = EMUserFileManager.getUserFile();
        if (userFile == null) {
            return;
        }

        ArrayList oauthProviders = userFile.getProviders();

        if (oauthProviders == null) {
            return;
        }


        int size = oauthProviders.size();
        for (int i = 0; i < size; i++) {

            Object o = oauthProviders.get(i);
            if (o instanceof ProviderTokenState) {
                ProviderTokenState pt = (ProviderTokenState) o;
                if(pt.getTokenState() ==null || pt.getTokenState().getIsLogin()){
                    continue;
                }
                if(RPDatasourceHelper.getProviderFromCloudProviderType(pt.getProvider()).equals(ProviderKeys.notImplementedProviderKey)){
                    //not implemented
                    continue;

                }
                items.add(pt);
            }

        }

    }
    /**
     * A null account only triggers a refresh. A provider token deleted from the user file
     * disappears because setData reads the providers again.
     */
    private void removeAccount(AccountMetadata account) {
        if (account != null) {
            _accounts.remove(account);
        }

        setData();

    }

    /**
     * Keeps the grid's bottom inset equal to the view's and redraws the grid.
     */
    protected void viewInsetsChanged() {
        super.viewInsetsChanged();
        _grid.gridBottomInset = getBottomInset();
        _grid.updateData(true);
    }

    protected boolean getSupportsInsets() {
        return true;
    }
}
