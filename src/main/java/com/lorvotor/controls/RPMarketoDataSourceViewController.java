/*
 * Sets up the Marketo data-source editor on top of the URL data-source controller. It supplies the
 * localized header text and the help link, and keeps the Done button in step with the URL and the
 * account. Done is checked again when the view loads and after each successful URL validation. It
 * is enabled only when the URL property is present, non-empty and marked valid, and an account is
 * set. The credentials picker uses the same URL test.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class RPMarketoDataSourceViewController extends RPUrlDataSourceViewController
{

	public RPMarketoDataSourceViewController(BaseDataSource dataSource, boolean isEditing, final ObjectBlock oKBlock)
	{
		super(dataSource, isEditing, oKBlock);
	}

	/**
	 * The contextId argument is ignored, so this builds exactly what the three-argument
	 * constructor builds.
	 */
	public RPMarketoDataSourceViewController(String contextId, BaseDataSource dataSource, boolean isEditing, ObjectBlock oKBlock)
	{
		this(dataSource, isEditing, oKBlock);
	}

	@Override
	public String getHeaderTitle()
	{
		return NativeEMLocalizeUtil.localize(_isEditing ? EMLocalizationKeys.editMarketo : EMLocalizationKeys.addNewMarketo);
	}

	@Override
	public String getHeaderSubTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureDataConnection);
	}

	@Override
	protected DataSourceBaseDSH getDataSourceDSH()
	{
		return new DataSourceBaseDSH();
	}

	@Override
	public void viewDidLoad()
	{
		super.viewDidLoad();
		// Runs after the base view setup, so the first Done state reflects the URL and account
		// loaded with the data source.
		accountChanged();
	}

	@Override
	public boolean urlValidation(boolean succeeded, String url)
	{
		if (succeeded)
		{
			accountChanged();
		}

		// The grid is redrawn whether validation passed or failed, and the validation result is
		// passed back unchanged.
		_grid.updateData(true);
		return succeeded;
	}

	private boolean shouldEnableDoneButton()
	{
		return urlOK() && _account != null;
	}

	private boolean urlOK()
	{
		// The URL must pass three tests: the URL key exists, its value is non-null and non-empty,
		// and _isValidURL is set.
		return _dataSource.getProperties().containsKey(EngineConstants.urlPropertyName)
				&& !CPStringUtility.isNullOrEmpty((String) _dataSource.getProperties().getObjectValue(EngineConstants.urlPropertyName)) && _isValidURL;
	}

	private void accountChanged()
	{
		if (!shouldEnableDoneButton())
		{
			disableDone();
		}
		else
		{
			enableDone();
		}
	}

	@Override
	protected boolean shouldEnableCredentialsPicker()
	{
		return urlOK();
	}

	@Override
	protected void toggleCredentialsPicker(boolean shouldEnable, RPEditorSettingsInfo info)
	{
		// The shouldEnable flag is ignored, so the picker data is refreshed from info every time.
		refreshData(info);
	}

	@Override
	protected void openHelp()
	{
		NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.marketo, EMProductType.REVEAL));
	}

	@Override
	protected AccountMetadata getDefaultAccountForDatasource()
	{
		// Offers no default account for this source.
		return null;
	}

}
