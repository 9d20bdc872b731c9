/*
 * Drives the editor screen for an Azure Analysis Services data source, which shows a required URL
 * field and a sign-in action in place of name and credential fields. Editing the URL writes it to
 * the data source through the provider model, marks server settings as changed, enables or
 * disables sign-in by URL validity and refreshes the row. Sign-in pushes an OAuth web view. When
 * it completes, the linked provider's account id is stored on the data source, the view is popped
 * and credentials are applied. The signInActionInfo field is created in setSubSectionItems, so
 * updateSignInState can only run after that.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.providers.ssas.AzureAnalysisServicesProviderModel;

import java.util.ArrayList;

public class RPAzureASDataSourceViewController extends RPSqlDataSourceViewController {
    private RPEditorSettingsInfo signInActionInfo;

    public RPAzureASDataSourceViewController(BaseDataSource dataSource, boolean isEditing,
                                             ObjectBlock onComplete) {
        super(dataSource, isEditing, onComplete);
        // Runs after the base constructor, so the provider model prepares the data source already
        // held by the base controller.
        AzureAnalysisServicesProviderModel.setupDataSource(dataSource);
    }

    public RPAzureASDataSourceViewController(String contextId, BaseDataSource dataSource, boolean isEditing, ObjectBlock onComplete)
    {
        this(dataSource, isEditing, onComplete);
    }

    @Override
    public String getHeaderTitle() {
        // The localized template's "%@" placeholder is replaced with the provider's display name,
        // so one string serves every provider.
        String title = NativeEMLocalizeUtil.localize(this._isEditing ? EMLocalizationKeys.editDataSourceTitle : EMLocalizationKeys.addDataSourceTitle);
        title = NativeStringUtility.replace(title, "%@", DatasourceUIMetadata.getProviderName(ProviderKeys.azureAnalysisServicesKey));
        return title;
    }

    @Override
    public String getHeaderSubTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureUrlEndpoint);
    }

    @Override
    protected boolean getHasNameProperty() {
        // Returning false hides the data source name property for this provider.
        return false;
    }

    @Override
    protected boolean getHasCredentials() {
        // Returning false shows no credential fields; the account comes from the sign-in action
        // instead.
        return false;
    }

    @Override
    protected void setSubSectionItems(ArrayList items) {
        // The first block runs signIn when the action is used. The second recomputes the row's
        // label from the linked account.
        this.signInActionInfo = RPEditorSettingsInfo.createProperty(null, "", RPEditorSettingsDisplayValueType.ACTION, new ObjectBlock() {
            @Override
            public void invoke(Object arg) {
                RPAzureASDataSourceViewController.this.signIn();
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object arg) {
                String accountId = AzureAnalysisServicesProviderModel.getAccountId(RPAzureASDataSourceViewController.this._dataSource);
                String signInMessage = null;
                // With no account id, or no resolved token state, signInMessage stays null and the
                // label falls back to the sign-in key.
                if (accountId != null) {
                    final ProviderTokenState tokenState = (ProviderTokenState) EMUserFileManager.getUserFile().resolveProvider(accountId);
                    if (tokenState != null) {
                        signInMessage = tokenState.getTokenState().getUserInfo().getEmail();
                    }
                }

                // This field holds either a localization key or a raw email address, depending on
                // whether an account is linked.
                RPAzureASDataSourceViewController.this.signInActionInfo.displayNameLocalizationKey = signInMessage == null ? EMLocalizationKeys.signIn : signInMessage;
            }
        });
        // No refresh is passed here because the row is not yet in the list; only the disabled flag
        // is set from the current URL.
        this.updateSignInState(false, null);
        items.add(signInActionInfo);
        // Called after the add, so the sign-in row comes before the base class's items.
        super.setSubSectionItems(items);
    }

    @Override
    protected void setChildrenItems(ArrayList items) {
        RPEditorSettingsInfo url = RPEditorSettingsInfo.createProperty(
                EMLocalizationKeys.urlEndpoint,
                "",
                RPEditorSettingsDisplayValueType.TEXT_INPUT,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object arg) {
                        RPEditorSettingsInfo item = (RPEditorSettingsInfo) arg;
                        // The order matters: store the URL, flag the settings change, then
                        // recompute the sign-in state so the disabled flag reflects the new URL.
                        AzureAnalysisServicesProviderModel.setURL(RPAzureASDataSourceViewController.this._dataSource, item.displayString);
                        RPAzureASDataSourceViewController.this.dataSourceServerSettingsChanged();
                        RPAzureASDataSourceViewController.this.updateSignInState(true, item);
                        // If an account is already linked, credentials are applied again for the
                        // new URL without asking the user to sign in again.
                        if (AzureAnalysisServicesProviderModel.getAccountId(RPAzureASDataSourceViewController.this._dataSource) != null) {
                            RPAzureASDataSourceViewController.this.updateAfterCredentialsSet();
                        }
                    }
                },
                new ObjectBlock() {
                    @Override
                    public void invoke(Object arg) {
                        // Reads the URL back from the model, so the field always shows the stored
                        // value.
                        String url = AzureAnalysisServicesProviderModel.getURL(RPAzureASDataSourceViewController.this._dataSource);
                        ((RPEditorSettingsInfo) arg).displayString = url;
                    }
                });
        url.preventInputSpaces = true;
        url.isRequired = true;
        url.displayHint = "asazure://";
        url.accessibilityName = "textField_UrlEndpoint";
        url.validationErrorMsg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidDsUrl);
        // The "%@" in the error text is replaced with the localized provider name.
        url.validationErrorMsg = url.validationErrorMsg.replace("%@", NativeEMLocalizeUtil.localize(this._dataSource.getProvider()));

        items.add(url);
    }

    private void signIn() {
        // On completion, the returned provider id is resolved from the user file and saved as the
        // data source's account, and the web view is popped before credentials are applied.
        LinkProviderWebViewController controller = linkProviderWebViewController(new ObjectBlock() {
            @Override
            public void invoke(Object arg) {
                EMProviderInfo providerInfo = (EMProviderInfo) arg;
                ProviderBase providerBase = EMUserFileManager.getUserFile().resolveProvider(providerInfo.providerId);
                // Tells listeners that the user file changed now that it holds the newly linked
                // provider.
                EMUserFileManager.notifyUserFileChanged();
                AzureAnalysisServicesProviderModel.setAccountId(RPAzureASDataSourceViewController.this._dataSource, providerBase);
                RPAzureASDataSourceViewController.this.getNavigationController().popViewController(false);
                RPAzureASDataSourceViewController.this.updateAfterCredentialsSet();
            }
        });

        getNavigationController().pushViewController(controller, true);
    }

    public static LinkProviderWebViewController linkProviderWebViewController(ObjectBlock onComplete) {
        // Passes the authorize resource, the native-client redirect on the common login endpoint
        // and a callback path built from the API base URL.
        return new LinkProviderWebViewController(CloudProviderType.AZURE_ANALYSIS_SERVICES,
                AzureAnalysisServicesOAuthProvider.getAuthorizeResource(),
                null,
                "https://login.microsoftonline.com/common/oauth2/nativeclient",
                LorvotorAPIRequestBase.getBaseLorvotorAPIURL() + "Link/CallbackAzureAnalysisServices",
                onComplete);
    }

    private void updateSignInState(boolean shouldRefreshProvider, RPEditorSettingsInfo item) {
        // Sign-in is disabled whenever the stored URL fails the provider model's validity check.
        this.signInActionInfo.isDisabled = !AzureAnalysisServicesProviderModel.hasValidURL(this._dataSource);
        if (shouldRefreshProvider) {
            this.refreshData(item);
        }
    }

    @Override
    protected void doneButtonPressed() {
        // Done goes straight to callOnComplete with false.
        this.callOnComplete(false);
    }

    @Override
    protected void openHelp() {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.azureAnalysisServices, EMProductType.REVEAL));
    }
}
