/*
 * Attaches the account chosen earlier to a new Salesforce Marketing Cloud data source before the
 * base view finishes creating it. completeDataSourceCreation first builds a credentials model from
 * the data source's account manager and shows progress. It then calls setAccount with the stored
 * account. On a success status the progress is hidden and the base class's creation runs with the
 * caller's continue block. On any other status an alert names the data source, and neither the
 * base creation nor the continue block runs.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud.SalesForceMarketingCloudProviderModel;

public class RVSMCDataSourceAccountView extends RVConfigurableDataSourceHierPropView {

    /**
     * Account passed in at construction; it is only read when creation completes, where it is
     * handed to setAccount.
     */
    private AccountMetadata _account;
    /**
     * Credentials model of the latest creation attempt; each call to
     * associateAccountWithDataSourceAndContinue replaces it, so it keeps the model alive while
     * setAccount's callback is pending.
     */
    private SelectCredentialsForDatasource _credentials;

    public RVSMCDataSourceAccountView(AccountMetadata account, RVCatalogDatasourceCellData selectedDataSource, String teamId, String repoId, ObjectBlock blockDidDismissWithSuccess) {
        super(selectedDataSource, teamId, repoId, blockDidDismissWithSuccess);
        _account = account;
    }

    /**
     * Tells the base view that the sub-account is stored under the engine's account id property.
     */
    protected String getSubAccountPropertyName() {
        return EngineConstants.accountIdPropertyName;
    }

    protected void copyProperties(MetadataItem from, BaseDataSource to){
        SalesForceMarketingCloudProviderModel.copyProperties(from, to);
    }

    protected void completeDataSourceCreation(final BaseDataSource ds, final ExecutionBlock blockContinue){
        // The account must be associated first; the base creation is deferred into the success
        // callback, so a failed verification stops the whole creation.
        associateAccountWithDataSourceAndContinue(ds, new ExecutionBlock() {
            @Override
            public void invoke(){
                callBaseCompleteDataSourceCreation(ds, blockContinue);
            }
        });
    }

    /**
     * Needed because inside the anonymous ExecutionBlock, super refers to the anonymous class, so
     * the base implementation can only be reached through a method of this class.
     */
    private void callBaseCompleteDataSourceCreation(BaseDataSource ds, final ExecutionBlock blockContinue){
        super.completeDataSourceCreation(ds, blockContinue);
    }

    private void associateAccountWithDataSourceAndContinue(final BaseDataSource ds, final ExecutionBlock successBlock){
        _credentials = createCredentialModel(ds);

        ProgressHelper.showProgress(this);

        _credentials.setAccount(_account, new ObjectBlock() {
            @Override
            public void invoke(Object result) {
                ModelResult modelResult = (ModelResult)result;
                // Compared with equals against ModelResult.success; every other status value falls
                // through to the failure alert.
                if(modelResult.getStatus().equals(ModelResult.success)){
                    ProgressHelper.hideProgress(RVSMCDataSourceAccountView.this, false);
                    successBlock.invoke();
                } else {
                    ProgressHelper.hideProgress(RVSMCDataSourceAccountView.this, false);
                    // The localized failure text has a {0} placeholder that is replaced by the
                    // data source's subtitle, so the alert names which source failed.
                    String message = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailedMessage), "{0}", RPDatasourceHelper.getSubtitleForDataSource(ds));
                    CPPopupManager.alertRich(RVSMCDataSourceAccountView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailed), message, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
                }
            }
        });
    }

    private SelectCredentialsForDatasource createCredentialModel(BaseDataSource ds){
        // The account manager is resolved per data source, so each creation gets a model bound to
        // that source's manager.
        IAccountManager accountManager = ServiceProvider.accountManager(ds);
        return new SelectCredentialsForDatasource(ds, accountManager);
    }
}
