/*
 * Configures the SQL data source screen for a Redshift connection, overriding only its header
 * texts, help link and port hint.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public class RPRedshiftDataSourceViewController extends RPSqlDataSourceViewController {
    public RPRedshiftDataSourceViewController(BaseDataSource resourceSource, boolean isEditing, ObjectBlock onContinue) {
        super(resourceSource, isEditing, onContinue);
    }

    /**
     * This overload passes the other arguments unchanged to the constructor above.
     */
    public RPRedshiftDataSourceViewController(String contextId, BaseDataSource resourceSource, boolean isEditing, ObjectBlock onContinue)
    {
        this(resourceSource, isEditing, onContinue);
    }

    @Override
    public String getHeaderTitle() {
        // The header title reads as edit or add depending on whether an existing source is being
        // edited.
        return NativeEMLocalizeUtil.localize(_isEditing? EMLocalizationKeys.editRedshift : EMLocalizationKeys.addNewRedshift);
    }

    @Override
    public String getHeaderSubTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureDbConnection);
    }

    @Override
    protected void openHelp() {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(com.lorvotor.controls.EMHelpManager.redshift,EMProductType.REVEAL));
    }

    @Override
    protected String getPortHint() {
        // 5439 is the standard Redshift port, offered as the port field's hint.
        return "5439";
    }
}
