/*
 * Renders one row of the credentials settings grid: a stored account (AccountMetadata) or a cloud
 * provider token (ProviderTokenState), with edit and delete buttons on the right. dataSet fills
 * one of the two fields, and the other methods branch on whether _metadata is null. Clicking the
 * cell loads the account list and opens an editor, whose completion passes the metadata back
 * through setData. Deleting asks for confirmation, removes the account through the account manager
 * or the provider from the user file, then tells the owner through the delete block.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPCredentialsSettingCell extends CPGridViewItemCell
{

    /**
     * Set by dataSet for account rows and null for provider-token rows, which is what turns
     * editing off.
     */
    AccountMetadata _metadata;
    /**
     * Id of the editor popup, kept so the editor's completion block closes that same popup.
     */
    String _popupId;
    ProviderTokenState _providerTokenState;
    /**
     * Owner's callback after a delete; it receives the deleted AccountMetadata, or null after a
     * provider-token delete.
     */
    ObjectBlock _deleteBlock;
    /**
     * Set to ENTIRE_CELL here, which makes ensureInteractionStates copy the cell's hover and press
     * state onto the edit button.
     */
    CPGridViewCellItemHitArea _hitArea;
    CPIconButton _editButton;
    CPIconButton _deleteButton;

    public RPCredentialsSettingCell(String style, String cellIdentifier, ObjectBlock deleteBlock)
    {
        super(style, cellIdentifier);
        _deleteBlock = deleteBlock;
        _hitArea = CPGridViewCellItemHitArea.ENTIRE_CELL;
        this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        this.setCornerRadius(0);
        // A click anywhere on the cell opens the editor, and editCredentials ignores
        // provider-token rows.
        this.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                editCredentials();
            }
        });

        _editButton = new CPIconButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
        _editButton.setIcon(EMIcons.icons().getEditIcon());
        _editButton.setIgnoreDisabledOpacity(true);
        // The edit button is disabled so it takes no clicks of its own, because the cell's click
        // handler does the editing. Ignoring disabled opacity keeps it from looking greyed out.
        _editButton.disable();
        _editButton.setCursor(CPCursors.CLICKABLE);
        this.addView(_editButton);
        _deleteButton = new CPIconButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
        _deleteButton.setIcon(EMIcons.icons().getTrashIcon());
        _deleteButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                askToDeleteCredentials();
            }
        });

        // When the pointer moves onto or off the delete button, the edit button's state is worked
        // out again so that it drops its hover.
        _deleteButton.addInteractionStateChangedHandler(new ExecutionBlock() {
            public void invoke() {
                ensureInteractionStates();
            }
        });
        this.addView(_deleteButton);
    }

    private IAccountManager getAccountManager() {
        return  ServiceProvider.getAccountManagerPlatformDefault();
    }

    /**
     * Loads the account list first because each editor takes it with the metadata. Both callbacks
     * hide the progress overlay so it does not stay up.
     */
    private void editCredentials() {
        if(_metadata == null) {
            //oauth credentials are not editable
            return;
        }
        ProgressHelper.showProgress(EMUtility.getRootView());
        getAccountManager().getAccounts(new ObjectBlock() {
                                            public void invoke(Object param) {
                                                ProgressHelper.hideProgress(EMUtility.getRootView(), false);

                                                showEditCredentials(getAccountManager(), (ArrayList) param);

                                            }
                                        },
        new ObjectBlock() {
            public void invoke(Object param) {
                ProgressHelper.hideProgress(EMUtility.getRootView(), false);

                CPPopupManager.notifyErrorMessage(RPCredentialsSettingCell.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.failedLoadAccounts), null, null);
            }
        });

    }

    /**
     * Picks the editor by feature flag and account type. The local holder class gives the
     * anonymous completion blocks a final reference to the typed metadata cast below.
     */
    private void showEditCredentials(IAccountManager accountManager, ArrayList accounts) {
        /* captured */
        class EditCredentialsCaptures
        {
            public GenericAccountMetadata genericMetadata;
            public OAuthAccountMetadata oauthMetadata;
            public TwoLeggedOAuthAccountMetadata twoLeggedMetadata;

        }
        final EditCredentialsCaptures captured = new EditCredentialsCaptures();

        RPViewControllerBase vc = null;
        if (EMFeaturesUtility.dataCatalogsEnabled()) {

            // This editor passes the resulting metadata to its callback, which makes it the cell's
            // new data and then closes the popup by its stored id.
            RVEditCredentialViewController vc2 = new RVEditCredentialViewController(_metadata, accounts, accountManager, new ObjectBlock() {
                @Override
                public void invoke(Object param) {
                    setData((AccountMetadata) param);
                    CPPopupManager.closePopup(_popupId, true);

                }
            });
            // OAuth accounts get a narrow, tall dialog, and other types get the very small one.
            if (_metadata.getAccountType() == AccountType.OAUTH) {
                _popupId = CPPopupManager.showNarrowTallScreenModalDialog(EMUtility.getRootView(), vc2, true);
            } else {
                _popupId = CPPopupManager.showVerySmallScreenModalDialog(EMUtility.getRootView(), vc2, true);
            }
        }
        else
        {
        // Without data catalogs the account type picks one of three editors, and the same metadata
        // object goes back to setData when the editor completes.
        if (_metadata.getAccountType() == AccountType.OAUTH) {

            captured.oauthMetadata = (OAuthAccountMetadata) _metadata;
            vc = new RPAddNewOAuthCredentialViewController(null, captured.oauthMetadata, accounts, accountManager, true, true, new ExecutionBlock() {
                @Override
                public void invoke() {
                    setData(captured.oauthMetadata);
                    CPPopupManager.closePopup(_popupId, true);
                }
            });
        } else if (_metadata.getAccountType() == AccountType.TWO_LEGGED_OAUTH) {
            captured.twoLeggedMetadata = (TwoLeggedOAuthAccountMetadata) _metadata;
            vc = new RPAddNewTwoLeggedOAuthCredentialsViewController(null, captured.twoLeggedMetadata, accounts, accountManager, true, true, new ExecutionBlock() {
                @Override
                public void invoke() {
                    setData(captured.twoLeggedMetadata);
                    CPPopupManager.closePopup(_popupId, true);
                }
            });
        } else {
            // Any type other than OAUTH and TWO_LEGGED_OAUTH reaches this branch and is cast to
            // GenericAccountMetadata.
            captured.genericMetadata = (GenericAccountMetadata) _metadata;
            vc = new RPAddNewGenericCredentialsViewController(null, captured.genericMetadata, accounts, accountManager, true, true, new ExecutionBlock() {
                @Override
                public void invoke() {
                    setData(captured.genericMetadata);
                    CPPopupManager.closePopup(_popupId, true);
                }
            });
        }
        
        
            // All three legacy editors share one medium dialog, and its id is stored so the
            // completion block can close it.
            _popupId = CPPopupManager.showMediumScreenModalDialog(EMUtility.getRootView(), vc, false);
        
        }
    }

    /**
     * Both branches ask the same question, with the row's label put in place of %@ in the
     * localized title and the error color on the delete action. Only confirming runs the delete.
     */
    private void askToDeleteCredentials() {

        if (_metadata != null) {
            CPPopupManager.ask(EMUtility.getRootView(), NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteQuestionTitle), "%@", _metadata.getName())
                    , NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del)
                    , NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel)
                    , ThemeManager.theme().getErrorColor().getNative(), null
                    , new ObjectBlock() {
                        @Override
                        public void invoke(Object param) {
                            deleteRegularCredentials();
                        }
                    }
                    , null);
        } else {
            // Built the way dataSet builds the row label. If the provider key localizes to Cloud
            // and the token name is Team, the title reads Cloud: Team in place of %@.
            String title = RPDatasourceHelper.getProviderFromCloudProviderType(_providerTokenState.getProvider());
            title = NativeEMLocalizeUtil.localize(title) + ": " + _providerTokenState.getName();
            CPPopupManager.ask(EMUtility.getRootView(), NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteQuestionTitle), "%@", title)
                    , NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del)
                    , NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel)
                    , ThemeManager.theme().getErrorColor().getNative(), null
                    , new ObjectBlock() {
                        @Override
                        public void invoke(Object param) {
                            deleteOAuthCredentials();
                        }
                    }
                    , null);
        }
    }

    /**
     * Asynchronous: the owner is told and the success message is shown only after the account
     * manager confirms. A failure only shows an error.
     */
    private void deleteRegularCredentials() {
        getAccountManager().deleteAccount(_metadata, new ExecutionBlock() {
            public void invoke() {
                _deleteBlock.invoke(_metadata);
                CPPopupManager.notifyPositiveMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.successfulDeleteAccount), null, null);

            }
        }, new ObjectBlock() {
            public void invoke(Object param) {
                CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.failedDeleteAccount), null, null);

            }
        });
    }

    private void deleteOAuthCredentials() {
        // The provider is removed from the user file at once, so the owner's setData, which reads
        // the providers again, no longer lists it.
        EMUserFileManager.getUserFile().deleteProvider(_providerTokenState.getIdentifier(), _providerTokenState.getProvider());
        _deleteBlock.invoke(null);
        CPPopupManager.notifyPositiveMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.successfulDeleteAccount), null, null);
    }
    
    /**
     * Both fields are cleared first so a reused cell keeps nothing from its previous row. Data
     * that is not an AccountMetadata is cast to ProviderTokenState.
     */
    protected void dataSet() {
        super.dataSet();
        _metadata = null;
        _providerTokenState = null;

        if (this.getData() instanceof AccountMetadata) {
            _metadata = (AccountMetadata) this.getData();
            String title = _metadata.getName();
            this.getTextLabel().setText(_metadata.getName());
            this.getSubTextLabel().setText(_metadata.getAccountDescription());
        } else {
            _providerTokenState = (ProviderTokenState) this.getData();
            String title = RPDatasourceHelper.getProviderFromCloudProviderType(_providerTokenState.getProvider());
            String description = title + "_" + _providerTokenState.getName();
            title = NativeEMLocalizeUtil.localize(title) + ": " + _providerTokenState.getName();
            this.getTextLabel().setText(title);
            this.getSubTextLabel().setText(_providerTokenState.getSubTitle());
        }

        // Provider-token rows cannot be edited, so their edit button is hidden.
        _editButton.setIsHidden(_metadata == null);
    }

    /**
     * Delete takes slot 0 and edit takes slot 1, matching the two items reported by
     * getNumberOfItemsInRightContentArea.
     */
    protected void layoutRightContentArea(int startTopPadding, int endBottomPadding, CPItemLayoutGuide layoutGuide) {
        layoutButton(_deleteButton, 0, true, true, startTopPadding, endBottomPadding, layoutGuide);
        layoutButton(_editButton, 1, true, true, startTopPadding, endBottomPadding, layoutGuide);
        super.layoutRightContentArea(startTopPadding, endBottomPadding, layoutGuide);
    }

    /**
     * Runs after the base class updates the cell's own state, because ensureInteractionStates
     * reads that state.
     */
    protected void updateInteractionStates(boolean hovered, boolean mouseDown) {
        super.updateInteractionStates(hovered, mouseDown);
        ensureInteractionStates();
    }

    /**
     * The delete button's hover wins: while it is hovered the edit button's hover is cleared.
     * Otherwise the edit button shows the cell's hover and pressed state as its own.
     */
    private void ensureInteractionStates() {
        if (_deleteButton.getIsInHoverState()) {
            _editButton.clearHover();
        } else if (_hitArea == CPGridViewCellItemHitArea.ENTIRE_CELL) {
            _editButton.forceInteractionState(this.getIsInHoverState(), this.getIsInMouseDownState());
        }
    }

    public boolean getHasRightContent() {
        return true;
    }

    public int getNumberOfItemsInRightContentArea() {
        return 2;
    }

}
