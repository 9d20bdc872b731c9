/*
 * Adds domain, username and password fields to the base credentials screen for accounts stored as
 * GenericAccountMetadata. The fields are created after the base views, prefilled from the
 * metadata, and each edit re-checks that name, username and password are non-empty to enable
 * confirming; domain is optional. On save the values are copied into the metadata and checked
 * again, first for emptiness and then for a name that no other account uses. The three fields are
 * stacked one row apart in the scroll area.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPAddNewGenericCredentialsViewController extends RPAddNewCredentialsViewController
{
    CPLabelTextView _accountDomainView;
    CPLabelTextView _accountPasswordView;
    CPLabelTextView _accountUsernameView;
    
    /**
     * The metadata must be a GenericAccountMetadata, because loadSubviews and loadAccountMetadata
     * cast it to that type.
     */
    public RPAddNewGenericCredentialsViewController(final SelectCredentialsForDatasource selectCredentialsForDatasource, final GenericAccountMetadata genericAccountMetadata, final ArrayList list, final IAccountManager accountManager, final boolean editExistingAccount, final boolean managingCredentials, final ExecutionBlock executionBlock) {
        super(selectCredentialsForDatasource, genericAccountMetadata, list, accountManager, editExistingAccount, managingCredentials, executionBlock);
    }
    
    public void loadSubviews() {
        super.loadSubviews();
        final GenericAccountMetadata genericMetadata = (GenericAccountMetadata)this._accountMetadata;
        String domain = null;
        String username = null;
        String password = null;
        if (this._accountMetadata != null) {
            if (this._editExistingAccount) {
                this._accountMetadata.getName();
            }
            else {
                RVCredentialsHelper.validateName(this._accountMetadata.getName(), this._accounts);
            }
            // Prefill values come from the metadata; when it is null all three stay null and the
            // fields start empty.
            domain = genericMetadata.getDomain();
            username = genericMetadata.getUsername();
            password = genericMetadata.getPassword();
        }
        (this._accountDomainView = new CPLabelTextView(NativeEMLocalizeUtil.localize(EMLocalizationKeys.domain), domain, false, false)).registerTextChanged(new ExecutionBlock() {
            @Override
            public void invoke() {
                RPAddNewGenericCredentialsViewController.this.accountFieldsChanged();
            }
        });
        // Registered under the screen name so the base class's unload can unregister the whole
        // group.
        CPTextViewManager.register(this._accountDomainView.textView, this.getTextViewScreenName());
        this._scrollViewContainer.addView(this._accountDomainView);
        (this._accountUsernameView = new CPLabelTextView(NativeEMLocalizeUtil.localize(EMLocalizationKeys.username), username, true, false)).registerTextChanged(new ExecutionBlock() {
            @Override
            public void invoke() {
                RPAddNewGenericCredentialsViewController.this.accountFieldsChanged();
            }
        });
        CPTextViewManager.register(this._accountUsernameView.textView, this.getTextViewScreenName());
        this._scrollViewContainer.addView(this._accountUsernameView);
        (this._accountPasswordView = new CPLabelTextView(NativeEMLocalizeUtil.localize(EMLocalizationKeys.password), password, true, true)).registerTextChanged(new ExecutionBlock() {
            @Override
            public void invoke() {
                RPAddNewGenericCredentialsViewController.this.accountFieldsChanged();
            }
        });
        // The password row is registered through its passwordTextView, and Enter there routes to
        // the base passwordEnterKeyPressed, which confirms only while the form is complete.
        CPTextViewManager.register(this._accountPasswordView.passwordTextView, this.getTextViewScreenName());
        this._accountPasswordView.passwordTextView.registerEnterKeyPressed(new ExecutionBlock() {
            @Override
            public void invoke() {
                RPAddNewGenericCredentialsViewController.this.passwordEnterKeyPressed();
            }
        });
        this._scrollViewContainer.addView(this._accountPasswordView);
    }
    
    /**
     * Enables confirm only when all three required values are non-null and non-empty; for example
     * name "Sales", username "user1" and an empty password disables it.
     */
    protected void accountFieldsChanged() {
        final String title = this._accountNameHeader.getTitle();
        final String text = this._accountUsernameView.getText();
        final String text2 = this._accountPasswordView.getText();
        boolean b = false;
        if (title != null) {
            b = !title.equals("");
        }
        boolean b2 = false;
        if (text != null) {
            b2 = !text.equals("");
        }
        boolean b3 = false;
        if (text2 != null) {
            b3 = !text2.equals("");
        }
        if (b && b2 && b3) {
            this.toggleSaveButtonEnabled(true);
        }
        else {
            this.toggleSaveButtonEnabled(false);
        }
    }
    
    /**
     * Writes all four values before validating, so the metadata holds the form contents even when
     * validation fails.
     */
    protected boolean loadAccountMetadata() {
        this._accountMetadata.setName(this._accountNameHeader.getTitle());
        ((GenericAccountMetadata)this._accountMetadata).setDomain(this._accountDomainView.getText());
        ((GenericAccountMetadata)this._accountMetadata).setUsername(this._accountUsernameView.getText());
        ((GenericAccountMetadata)this._accountMetadata).setPassword(this._accountPasswordView.getText());
        // An empty required value pops the screen with animation and returns false, so no save
        // happens.
        if (this._accountMetadata.getName() == null || this._accountMetadata.getName().equals("") || ((GenericAccountMetadata)this._accountMetadata).getUsername() == null || ((GenericAccountMetadata)this._accountMetadata).getUsername().equals("") || ((GenericAccountMetadata)this._accountMetadata).getPassword() == null || ((GenericAccountMetadata)this._accountMetadata).getPassword().equals("")) {
            this.getNavigationController().popViewController(true);
            return false;
        }
        // Names are compared exactly and case-sensitively; the account whose id matches the one
        // being saved is skipped so an edit does not clash with itself, and closing the
        // duplicate-name alert re-enables confirm.
        for (int i = 0; i < this._accounts.size(); ++i) {
            final AccountMetadata accountMetadata = (AccountMetadata)this._accounts.get(i);
            if (!accountMetadata.getId().equals(this._accountMetadata.getId()) && this._accountMetadata.getName().equals(accountMetadata.getName())) {
                CPPopupManager.alertRich(this.getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountDetails), NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountNameIsNotUnique), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock() {
                    @Override
                    public void invoke(final Object o) {
                        RPAddNewGenericCredentialsViewController.this.toggleSaveButtonEnabled(true);
                    }
                });
                return false;
            }
        }
        return true;
    }
    
    /**
     * Rows are one item height tall with a gap of densify(2); for top 60, height 48 and gap 2, the
     * rows start at 60, 110 and 160 and the method returns 208.
     */
    protected int layoutFields(final int width, final int availableHeight, final int top) {
        final int resolvePaddingForModal = ThemeManager.theme().resolvePaddingForModal(width);
        final int height = ThemeManager.theme().resolveItemGuide(RPEditorSettingsBaseCell.getDefaultItemSizingGuide()).getHeight();
        final int densify = NativeUIUtility.utility().densify(2);
        this._scrollViewContainer.measureView(this._accountDomainView, 0, top, width - resolvePaddingForModal * 2, height);
        this._scrollViewContainer.measureView(this._accountUsernameView, 0, top + (height + densify), width - resolvePaddingForModal * 2, height);
        this._scrollViewContainer.measureView(this._accountPasswordView, 0, top + (height + densify + height + densify), width - resolvePaddingForModal * 2, height);
        return top + (height + densify + height + densify + height);
    }
    
    /**
     * Constant group name shared by the three registrations in loadSubviews and the unregistration
     * in the base unload.
     */
    protected String getTextViewScreenName() {
        return "RPAddNewGenericScreen";
    }
}
