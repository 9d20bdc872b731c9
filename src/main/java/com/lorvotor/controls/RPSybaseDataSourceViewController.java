/*
 * Sybase variant of the SQL data source editor. It keeps all of RPSqlDataSourceViewController's
 * host, port, account and database-list behaviour and changes only the header title, the help link
 * and the port hint.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public class RPSybaseDataSourceViewController extends RPSqlDataSourceViewController {
    public RPSybaseDataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock onFinishBlock) {
        super(dataSource, isEditing, onFinishBlock);
    }

    public RPSybaseDataSourceViewController(String contextId, BaseDataSource dataSource, boolean isEditing, ObjectBlock onFinishBlock)
    {
        this(dataSource, isEditing, onFinishBlock);
    }
	
	@Override
	public String getHeaderTitle()
	{
		return NativeEMLocalizeUtil.localize( this._isEditing ? EMLocalizationKeys.editSybase : EMLocalizationKeys.addNewSybase);
	}

	@Override
	public String getHeaderSubTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureDbConnection);
	}
	
	@Override
	protected void openHelp()
	{
		NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.sybase, EMProductType.REVEAL));
	}

	@Override
	protected String getPortHint()
	{
		// Replaces the parent's "1433" as the hint in the empty port field.
		return "5000";
	}
}
