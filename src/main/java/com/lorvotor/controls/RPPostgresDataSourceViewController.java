/*
 * Configures a PostgreSQL connection on the generic SQL data source editor. It overrides only the
 * header texts, the help link and the port hint, so all fields and validation come from the base
 * class.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public class RPPostgresDataSourceViewController extends RPSqlDataSourceViewController {
	public RPPostgresDataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock newDataSourceSaved) {
		super(dataSource, isEditing, newDataSourceSaved);
	}

	/**
	 * contextId is not used; construction is the same as the three-argument form.
	 */
	public RPPostgresDataSourceViewController(String contextId, BaseDataSource dataSource, boolean isEditing, ObjectBlock newDataSourceSaved)
	{
		this(dataSource, isEditing, newDataSourceSaved);
	}

	@Override
	public String getHeaderTitle() {
		// The title switches between edit and add wording depending on _isEditing.
		return NativeEMLocalizeUtil.localize(_isEditing ? EMLocalizationKeys.editPostgres : EMLocalizationKeys.addNewPostgres);
	}

	@Override
	public String getHeaderSubTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureDbConnection);
	}
	
	@Override
	protected void openHelp() {
		final NativeUIUtility utility = NativeUIUtility.utility();
		utility.openUrl(EMHelpManager.urlFor(EMHelpManager.postgreSQL, EMProductType.REVEAL));
	}

	@Override
	protected String getPortHint() {
		// Shown as a hint for the port field; 5432 is PostgreSQL's default port.
		return "5432";
	}
}
