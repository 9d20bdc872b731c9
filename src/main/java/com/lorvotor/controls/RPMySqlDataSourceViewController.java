/*
 * MySQL variant of the SQL data source form. It supplies a title that depends on edit mode, a
 * subtitle, the help link and the port hint; all other behavior is inherited.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public class RPMySqlDataSourceViewController extends RPSqlDataSourceViewController
{
    public RPMySqlDataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock onDone) {
        super(dataSource, isEditing, onDone);
    }

    /**
     * The context id is ignored.
     */
    public RPMySqlDataSourceViewController(String contextId, BaseDataSource dataSource, boolean isEditing, ObjectBlock onDone)
    {
        this(dataSource, isEditing, onDone);
    }

    public String getHeaderTitle() {
        return NativeEMLocalizeUtil.localize(_isEditing? EMLocalizationKeys.editMySQL : EMLocalizationKeys.addNewMySQL);
    }

    public String getHeaderSubTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureDbConnection);
    }

    protected void openHelp() {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.mySQL, EMProductType.REVEAL));
    }

    /**
     * Hint for the port field: 3306, the standard MySQL port.
     */
    protected String getPortHint() {
        return "3306";
    }
}
