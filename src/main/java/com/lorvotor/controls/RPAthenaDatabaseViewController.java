/*
 * Second step of the Athena setup, reached with the account from the first screen. It hides the
 * credential, host, port and name rows and disables the credentials picker. It sets
 * skipGetDatabases, and when the view loads it forces an account update and starts fetching the
 * databases while verifying the account.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public class RPAthenaDatabaseViewController extends RPSqlDataSourceViewController
{
	public RPAthenaDatabaseViewController(BaseDataSource dataSource, boolean isEditing, AccountMetadata account, ObjectBlock onCompleted)
	{
		super(dataSource, isEditing, onCompleted);
		
		_account = account;
	}
	
	public String getHeaderTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.connectYourDataBase);
	}
	
	public String getHeaderSubTitle()
	{
		return null;
	}
	
	protected String getDatabaseSectionTitle()
	{
		return "";
	}
	
	protected boolean getHasCredentials()
	{
		return false;
	}
	
	protected boolean getHasHostProperty()
	{
		return false;
	}
	
	protected boolean getHasPortProperty()
	{
		return false;
	}
	
	protected boolean getHasNameProperty()
	{
		return false;
	}
	
	protected String getNoDatabasesFoundSubtitleKey()
	{
		return EMLocalizationKeys.athenaNoDatabasesFoundSubTitle;
	}
	
	protected boolean shouldEnableCredentialsPicker()
	{
		return false;
	}
	
	protected boolean skipGetDatabases()
	{
		return true;
	}
	
	protected DataSourceBaseDSH getDataSourceDSH()
	{
		return new AthenaDataSourceDSH(filterSubItemsBlock);
	}
	
	protected void openHelp()
	{
		String url = EMHelpManager.urlFor(EMHelpManager.athena, EMProductType.REVEAL);
		
		NativeUIUtility.utility().openUrl(url);
	}
	
	public void viewDidLoad()
	{
		super.viewDidLoad();
		
		// The account comes from the constructor, so the fetch can start right away.
		_updateAccount = true;
		this.getDatabasesAndVerifyAccount();
	}
}
