/*
 * Reuses the SQL source form and overrides four hooks: header title and subtitle come from
 * localized strings, openHelp opens the Snowflake help page for the REVEAL product, and the port
 * field hint shows 443.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

/**
 * Snowflake variant of the SQL source form. Only the titles, the help link and the port hint
 * differ.
 */
public class RPSnowflakeDataSourceViewController extends RPSqlDataSourceViewController {
    public RPSnowflakeDataSourceViewController(BaseDataSource resourceSource, boolean isEditing, ObjectBlock onContinue) {
        super(resourceSource, isEditing, onContinue);
    }

    public RPSnowflakeDataSourceViewController(String contextId, BaseDataSource resourceSource, boolean isEditing, ObjectBlock onContinue)
    {
        // Both constructors end in the same base constructor with the source, editing flag and
        // continue block.
        this(resourceSource, isEditing, onContinue);
    }

    @Override
    public String getHeaderTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.snowflakeDescription);
    }

    @Override
    public String getHeaderSubTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureDbConnection);
    }

    @Override
    protected void openHelp() {
        // The help address is built from the Snowflake help key and the product type each time
        // help is opened.
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.snowflake, EMProductType.REVEAL));
    }

    /**
     * Snowflake is reached over HTTPS.
     */
    @Override
    protected String getPortHint() {
        return "443";
    }
}
