/*
 * Configures the Azure Synapse data-source editor. It reuses RPSqlDataSourceViewController's
 * fields and flow unchanged and only overrides the header title and the help link.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public class RPAzureSynapseDataSourceViewController extends RPSqlDataSourceViewController {
    public RPAzureSynapseDataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock onComplete) {
        super(dataSource, isEditing, onComplete);
    }

    public RPAzureSynapseDataSourceViewController(String contextId, BaseDataSource dataSource, boolean isEditing, ObjectBlock onComplete)
    {
        this(dataSource, isEditing, onComplete);
    }

    @Override
    public String getHeaderTitle() {
        // _isEditing picks between the edit and add localization keys, and the chosen key is
        // localized before being returned.
        return NativeEMLocalizeUtil.localize(_isEditing ? EMLocalizationKeys.editAzureSynapse : EMLocalizationKeys.addNewAzureSynapse);
    }

    @Override
    protected void openHelp() {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.azureSynapseAnalytics, EMProductType.REVEAL));
    }
}
