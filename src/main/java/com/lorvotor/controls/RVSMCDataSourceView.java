/*
 * Collects the tenant subdomain and credentials for a Salesforce Marketing Cloud data source, then
 * hands off to the account view. resolveGridItems builds a spacer row, a tenant subdomain text
 * input and the credentials field. Each subdomain edit writes into the data source and
 * re-evaluates whether the credentials picker and the Done button are enabled. Done, labelled
 * Continue, converts the data source into a catalog data source, keeps the existing catalog entry
 * when it has an identifier, closes this view and opens RVSMCDataSourceAccountView with the
 * selected account and the success block.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud.SalesForceMarketingCloudProviderModel;

import java.util.ArrayList;

public class RVSMCDataSourceView extends RVBaseDataSourceView {
    private static ILogger logger = LoggerFactory.getInstance().getLogger(RVSMCDataSourceView.class.getSimpleName());

    public RVSMCDataSourceView(RVCatalogDatasourceCellData selectedDataSource, String workspaceId, String repositoryId, boolean useCatalogSource, ObjectBlock blockDidDismissWithSuccess) {
        // The catalog data source is passed on only when useCatalogSource is true; otherwise the
        // base view gets null.
        super(useCatalogSource ? selectedDataSource.getCatalogDs() : null, ProviderKeys.salesForceMarketingCloudProviderKey, workspaceId, repositoryId, blockDidDismissWithSuccess);
    }

    @Override
    public String getTitle() {
        // The title switches on editing state: the edit title for an existing source, the
        // add-account title otherwise.
        return NativeEMLocalizeUtil.localize(this.getIsEditing() ? EMLocalizationKeys.editDataSource : EMLocalizationKeys.salesForceMarketingCloudAddAccount);
    }

    @Override
    protected void doneButtonPressed() {
        RevealDataCatalogDataSource ds = RVDataCatalogHelper.convertToCatalogDataSource(getDatasource(), null, null, null, null);

        // If conversion yields null the error is logged and the method returns, leaving this view
        // open and the account view unshown.
        if (ds == null) {
            logger.error("error converting to catalog datasource: ds {}", getDatasource());
            return;
        }

        // With an existing catalog entry that has an identifier, the freshly converted provider
        // and resource are copied onto it and that entry is used, so its identifier is kept for
        // the update.
        if (getCatalogDs() != null) {
            if (getCatalogDs().getIdentifier() != null) {
                getCatalogDs().setProvider(ds.getProvider());
                getCatalogDs().setResource(ds.getResource());
                ds = getCatalogDs();
            }
            // Carries the existing entry's description over; when the entry had an identifier ds
            // is already that entry, so this only changes ds when the identifier was null.
            ds.setDescription(getCatalogDs().getDescription());
        }
        showAccountView(ds);
    }

    private void showAccountView(RevealDataCatalogDataSource ds) {
        RVCatalogDatasourceCellData selectedDataSorce = new RVCatalogDatasourceCellData(ds);
        RVSMCDataSourceAccountView accountView = new RVSMCDataSourceAccountView(getAccount(), selectedDataSorce, this.getTeamId(), this._repoId, getSuccessBlock());
        // This view is closed before the account view is shown.
        close(false);
        accountView.show(null);
    }

    @Override
    protected String getDoneButtonText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.continueLabel);
    }

    @Override
    protected ArrayList resolveGridItems() {
        ArrayList sections = new ArrayList();
        // A spacer row with an empty label comes first in the grid.
        sections.add(RPEditorSettingsInfo.createProperty(null, "", RPEditorSettingsDisplayValueType.SPACER, null, null));
        addTenantSubdomainProperty(sections);
        addCredentialsField(sections);
        return sections;
    }

    private void addTenantSubdomainProperty(ArrayList sections) {
        // The first block runs when the text changes and writes it into the data source; the
        // second fills displayString from the data source when the row is shown.
        RPEditorSettingsInfo info = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.salesForceMarketingCloudTenantSubdomain, "",
                RPEditorSettingsDisplayValueType.TEXT_INPUT,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object obj) {
                        RPEditorSettingsInfo si = (RPEditorSettingsInfo)obj;
                        SalesForceMarketingCloudProviderModel.setTenantSubdomain(getDatasource(), si.displayString);
                        // the credentials picker and done button depend on a non-empty tenant subdomain
                        toggleCredentialsPicker(shouldEnableCredentialsPicker(), null);
                        updateDoneButtonState();

                    }
                }, new ObjectBlock() {
                    @Override
                    public void invoke(Object obj) {
                        RPEditorSettingsInfo info = (RPEditorSettingsInfo)obj;
                        info.displayString = SalesForceMarketingCloudProviderModel.getTenantSubdomain(getDatasource());
                    }
                });
        // Spaces are blocked in input and the field is marked required.
        info.preventInputSpaces = true;
        info.isRequired = true;
        info.accessibilityName = "textField_tenantSubdomain";
        sections.add(info);
    }

    private void updateDoneButtonState(){
        this.toggleDoneButton(this.shouldEnableDoneButton());
    }

    protected boolean shouldEnableCredentialsPicker() {
        return isValidTenantSubdomain();
    }

    /**
     * Done needs both a selected account and a non-empty subdomain, while the credentials picker
     * needs only the subdomain; for example, a subdomain with no account enables the picker but
     * not Done.
     */
    protected boolean shouldEnableDoneButton(){
        return this.getAccount() != null && isValidTenantSubdomain();
    }

    private boolean isValidTenantSubdomain(){
        String tenantSubdomain = SalesForceMarketingCloudProviderModel.getTenantSubdomain(getDatasource());
        // Null and the empty string both count as invalid.
        return !CPStringUtility.isNullOrEmpty(tenantSubdomain);
    }

    @Override
    protected void showHelp() {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.salesforceMarketingCloud, EMProductType.REVEAL));
    }

    /**
     * Always true, so this view hides the credentials section label.
     */
    protected boolean getShouldHideCredentialsSectionLabel(){
        return true;
    }
}
