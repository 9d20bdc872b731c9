/*
 * Configures the Azure SQL data-source editor. It keeps every field and behavior of
 * RPSqlDataSourceViewController and only supplies its own localized add or edit title and help
 * page.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public class RPAzureSqlDataSourceViewController extends RPSqlDataSourceViewController {

    public RPAzureSqlDataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock onComplete) {
        super(dataSource, isEditing, onComplete);
    }

    public RPAzureSqlDataSourceViewController(String contextId, BaseDataSource dataSource, boolean isEditing, ObjectBlock onComplete)
    {
        this(dataSource, isEditing, onComplete);
    }

    @Override
    public String getHeaderTitle() {
        // The edit title is used when an existing source is being edited, and the add title
        // otherwise.
        return NativeEMLocalizeUtil.localize(this._isEditing ? EMLocalizationKeys.editAzureSQL : EMLocalizationKeys.addNewAzureSQL);
    }

    @Override
    protected void openHelp() {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.azureSql, EMProductType.REVEAL));
    }
}
