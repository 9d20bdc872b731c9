/*
 * Builds the form for an account that signs in with a client id and a client secret, on top of the
 * base add-credentials screen. loadSubviews adds the two fields below the base content, filled
 * from the account metadata. Each edit in either field calls accountFieldsChanged, which turns
 * Save on or off. When saving, loadAccountMetadata copies the header title and both fields into
 * the shared metadata object and then validates it, and layoutFields stacks the two fields under
 * the base layout.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPAddNewTwoLeggedOAuthCredentialsViewController extends RPAddNewCredentialsViewController {

    CPLabelTextView _accountClientIdView;
    CPLabelTextView _accountCliendSecretView;

    public RPAddNewTwoLeggedOAuthCredentialsViewController(SelectCredentialsForDatasource credentialsModel, TwoLeggedOAuthAccountMetadata accountMetadata, ArrayList accounts, IAccountManager accountManager, boolean editExistingAccount, boolean managingCredentials, ExecutionBlock onCompleted) {
        super(credentialsModel, accountMetadata, accounts, accountManager, editExistingAccount, managingCredentials, onCompleted);
        
    }

    public void loadSubviews() {
        super.loadSubviews();
        AccountMetadata m = _accountMetadata;
        // The cast relies on the constructor having been given TwoLeggedOAuthAccountMetadata; the
        // base type is kept in m only for the null check.
        TwoLeggedOAuthAccountMetadata twoLeggedOAuthMetadata = (TwoLeggedOAuthAccountMetadata) _accountMetadata;

        // These stay null when there is no metadata, so both fields are then built with a null
        // initial text.
        String clientId = null;
        String clientSecret = null;
        if (m != null) {
            if (_editExistingAccount) {
                _accountMetadata.getName();
            } else {
                RVCredentialsHelper.validateName(_accountMetadata.getName(), _accounts);
            }
            clientId = twoLeggedOAuthMetadata.getClientId();
            clientSecret = twoLeggedOAuthMetadata.getClientSecret();
        }

        // Unlike the secret field below, the last flag is false here, and this field registers its
        // textView rather than a passwordTextView.
        _accountClientIdView = new CPLabelTextView(NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthClientId), clientId, true, false);
        _accountClientIdView.registerTextChanged(new ExecutionBlock() {
            @Override
            public void invoke() {
                accountFieldsChanged();
            }
        });

        // Both fields register under the same name from getTextViewScreenName.
        CPTextViewManager.register(_accountClientIdView.textView, getTextViewScreenName());
        _scrollViewContainer.addView(_accountClientIdView);
        
        _accountCliendSecretView = new CPLabelTextView(NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthClientSecret), clientSecret, true, true);
        _accountCliendSecretView.registerTextChanged(new ExecutionBlock() {
            @Override
            public void invoke() {
                accountFieldsChanged();
            }
        });
        CPTextViewManager.register(_accountCliendSecretView.passwordTextView, getTextViewScreenName());
        // Only the secret field reacts to Enter, handing it to the inherited
        // passwordEnterKeyPressed.
        _accountCliendSecretView.passwordTextView.registerEnterKeyPressed(new ExecutionBlock() {
            @Override
            public void invoke() {
                passwordEnterKeyPressed();
            }
        });
        _scrollViewContainer.addView(_accountCliendSecretView);
    }

    /**
     * Save is on only when the header title and both fields are non-null and non-empty; for
     * example title "Sales", client id "abc" and an empty secret leave it off.
     */
    protected void accountFieldsChanged() {
        String title = _accountNameHeader.getTitle();
        String clientId = _accountClientIdView.getText();
        String clientSecret = _accountCliendSecretView.getText();

        if (title == null || title.equals("") || clientId == null || clientId.equals("") || clientSecret == null || clientSecret.equals("")) {
            toggleSaveButtonEnabled(false);
        } else {
            toggleSaveButtonEnabled(true);
        }
    }

    /**
     * The form values are written into the metadata before any check, so the metadata holds them
     * even when this returns false. True is returned only when the name, client id and secret are
     * all non-empty and no other account uses the name.
     */
    protected boolean loadAccountMetadata() {

        _accountMetadata.setName(_accountNameHeader.getTitle());
        ((TwoLeggedOAuthAccountMetadata) _accountMetadata).setClientId(_accountClientIdView.getText());
        ((TwoLeggedOAuthAccountMetadata) _accountMetadata).setClientSecret(_accountCliendSecretView.getText());

        // An empty value does not show an error here; the screen is popped and false is returned.
        if (CPStringUtility.isNullOrEmpty(_accountMetadata.getName())) {
            getNavigationController().popViewController(true);
            return false;
        }
        if (CPStringUtility.isNullOrEmpty(((TwoLeggedOAuthAccountMetadata) _accountMetadata).getClientId())) {
            getNavigationController().popViewController(true);
            return false;
        }
        if (CPStringUtility.isNullOrEmpty(((TwoLeggedOAuthAccountMetadata) _accountMetadata).getClientSecret())) {
            getNavigationController().popViewController(true);
            return false;
        }

        // Each account is compared except the one with the same id, so saving an edited account
        // under its own name is not a clash. String.equals makes the name match exact and
        // case-sensitive.
        for (int i = 0; i < _accounts.size(); i++) {

            AccountMetadata othreAccount = (AccountMetadata) _accounts.get(i);
            if (!(othreAccount.getId().equals(_accountMetadata.getId()))) {
                if (_accountMetadata.getName().equals(othreAccount.getName())) {

                    CPPopupManager.alertRich(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountDetails), NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountNameIsNotUnique), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock() {
                        @Override
                        public void invoke(Object index) {

                            // When the alert is closed, Save is turned back on so the user can
                            // pick another name and try again.
                            toggleSaveButtonEnabled(true);
                        }
                    });
                    return false;
                }
            }

        }
        return true;
    }
    
    //Laying out the views
    protected int layoutFields(int width, int availableHeight, int currentY) {
        // The fields start at x 0 and are given width minus padding on both sides. For example,
        // width 400, padding 20, field height 44 and a gap of 2 give two 360-wide fields at
        // currentY and currentY + 46, and the method returns currentY + 90.
        int sidePadding = ThemeManager.theme().resolvePaddingForModal(width);
        int fieldHeight = ThemeManager.theme().resolveItemGuide(RPEditorSettingsBaseCell.getDefaultItemSizingGuide()).getHeight();
        int verticalDistance = NativeUIUtility.utility().densify(2);

        _scrollViewContainer.measureView(_accountClientIdView, 0, currentY, width - sidePadding * 2, fieldHeight);
        _scrollViewContainer.measureView(_accountCliendSecretView, 0, currentY + fieldHeight + verticalDistance, width - sidePadding * 2, fieldHeight);
        return currentY + fieldHeight * 2 + verticalDistance;

    }

    protected String getTextViewScreenName() {
        return "RPAddNewTwoLeggedOAuthScreen";

    }

}
