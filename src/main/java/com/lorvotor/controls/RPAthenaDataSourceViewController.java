/*
 * Drives the first screen for configuring an Athena data source, built on the SQL data source
 * editor. It adds a Region row to the top items, and adds workgroup and query result location rows
 * to the subsection. The region and account decide what is enabled: the credentials picker needs a
 * region, while the workgroup and location rows need both a region and an account. Once
 * credentials arrive, the data catalogs are fetched, and only after that succeeds are the
 * workgroups loaded. Done pushes the database screen with the same data source and account.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.athena.AthenaProviderModel;

import java.util.ArrayList;

public class RPAthenaDataSourceViewController extends RPSqlDataSourceViewController
{
	/**
	 * Read from the data source in the constructor. It stays null until a region is saved or
	 * chosen.
	 */
	String _region;
	/**
	 * MetadataItem list filled by loadWorkgroups. It stays null until that load succeeds.
	 */
	ArrayList _workgroups;
	/**
	 * Holds the chosen workgroup's display name, which is also what gets written to the data
	 * source.
	 */
	String _workgroup;
	
	public RPAthenaDataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock onCompleted)
	{
		super(dataSource, isEditing, onCompleted);
		
		_region = AthenaProviderModel.region(dataSource);
		_workgroup = AthenaProviderModel.workgroup(dataSource);
	}

	/**
	 * contextId is ignored.
	 */
	public RPAthenaDataSourceViewController(String contextId, BaseDataSource dataSource, boolean isEditing, ObjectBlock onCompleted)
	{
		this(dataSource, isEditing, onCompleted);
	}
	
	public void viewDidAppear(boolean animated)
	{
		super.viewDidAppear(animated);

		// Re-evaluates whether the credentials picker is enabled each time the view appears, based
		// on the region.
		toggleCredentialsPicker(shouldEnableCredentialsPicker(), null);
	}
	
	/**
	 * Checks only for null, while isAuthorizationInfoReady also rejects an empty region.
	 */
	protected boolean shouldEnableCredentialsPicker()
	{
		return _region != null;
	}
	
	@Override
	public String getHeaderTitle()
	{
		return NativeEMLocalizeUtil.localize(_isEditing ? EMLocalizationKeys.editAthena : EMLocalizationKeys.addNewAthena);
	}
	
	@Override
	public String getHeaderSubTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureDataConnection);
	}
	
	@Override
	protected String getDatabaseSectionTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.athenaDataSource);
	}
	
	protected DataSourceBaseDSH getDataSourceDSH()
	{
		return new AthenaDataSourceDSH(filterSubItemsBlock);
	}
	
	@Override
	protected void setChildrenItems(final ArrayList items)
	{
		// The first block runs when the cell is tapped and the second fills in the row's display.
		// The row is added to the list before the base class adds its items.
		RPEditorSettingsInfo regionInfo = RPEditorSettingsInfo.createProperty("Region", "", RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {
			
			@Override
			public void invoke(Object param)
			{
				showRegionList((RPEditorSettingsBaseCell)param);
			}
			
		},
		new ObjectBlock() {
			
			@Override
			public void invoke(Object param)
			{
				setupRegion((RPEditorSettingsInfo)param);
			}
			
		});
		
		items.add(regionInfo);
		
		super.setChildrenItems(items);
	}
	
	protected void setSubSectionItems(final ArrayList subItems)
	{
		// The base sub items come first, then the workgroup row, then the query result location
		// row.
		super.setSubSectionItems(subItems);
		
		RPEditorSettingsInfo workGroupInfo = RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.workgroup), "", RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {
			
			@Override
			public void invoke(Object param)
			{
				showWorkgroupList((RPEditorSettingsBaseCell)param);
			}
			
		},
		new ObjectBlock() {
			
			@Override
			public void invoke(Object param)
			{
				setupWorkgroup((RPEditorSettingsInfo)param);
			}
			
		});
		
		subItems.add(workGroupInfo);
		
		// A text input row. Each edit passes the info to userUpdatedUrl, which writes the output
		// location to the data source.
		RPEditorSettingsInfo urlInfo = RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.queryResultLocation), "", RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock() {
			
			@Override
			public void invoke(Object param)
			{
				userUpdatedUrl((RPEditorSettingsInfo)param);
			}
			
		},
		new ObjectBlock() {
			
			@Override
			public void invoke(Object param)
			{
				setupUrl((RPEditorSettingsInfo)param);
			}
			
		});
		
		subItems.add(urlInfo);
	}
	
	private void showRegionList(RPEditorSettingsBaseCell cell)
	{
		// Builds one popup entry per region: the display name is shown, the region code is the
		// value, and an entry is checked when it equals _region.
		ArrayList items = new ArrayList();
		ArrayList regions = RPAWSCommons.getRegionNames();
		
		for(int i = 0; i < regions.size(); i++)
		{
			String region = (String)regions.get(i);
			String displayName = RPAWSCommons.getRegionDisplayName(region);
			
			items.add(new CPPopupListItem(null,
										  0,
										  displayName,
										  region.equals(_region),
										  region,
										  new CancellableObjectBlock() {
											  
											  @Override
											  public boolean invoke(Object param)
											  {
												  _region = (String)param;
												  AthenaProviderModel.setRegion(_dataSource, _region);
												  
												  // If an account is already known, changing the
												  // region forces an account update and refetches the
												  // catalogs. Otherwise it only refreshes the picker
												  // state.
												  if(isAuthorizationInfoReady())
												  {
													  _updateAccount = true;
													  getDatabasesAndVerifyAccount();
												  }
												  else
													  toggleCredentialsPicker(shouldEnableCredentialsPicker(), null);
												  
												  return true;
											  }
											  
										  }));
		}
		
		cell.showCellPopup(items);
	}
	
	private void setupRegion(RPEditorSettingsInfo setupInfo)
	{
		setupInfo.displayString = _region != null ? RPAWSCommons.getRegionDisplayName(_region) : "";
		setupInfo.isRequired = true;
	}
	
	private void showWorkgroupList(RPEditorSettingsBaseCell cell)
	{
		ArrayList items = new ArrayList();
		
		// Before the workgroups have loaded, the popup is shown with no entries.
		if(_workgroups != null)
		{
			for(int i = 0; i < _workgroups.size(); i++)
			{
				final MetadataItem item = (MetadataItem)_workgroups.get(i);
				
				// The display name serves as both the label and the value that is stored.
				items.add(new CPPopupListItem(null,
											  0,
											  item.getDisplayName(),
											  item.getDisplayName().equals(_workgroup),
											  item.getDisplayName(),
											  new CancellableObjectBlock() {
												  
												  @Override
												  public boolean invoke(Object param)
												  {
													  _workgroup = (String)param;
													  AthenaProviderModel.setWorkGroup(_dataSource, _workgroup);
													  
													  // Refreshes the grid so the row shows the new
													  // workgroup.
													  updateGrid();
													  
													  return true;
												  }
												  
											  }));
			}
		}
		
		cell.showCellPopup(items);;
	}
	
	private void setupWorkgroup(RPEditorSettingsInfo setupInfo)
	{
		// Disabled until both a non-empty region and an account exist. The display may be null
		// when no workgroup is set.
		setupInfo.isDisabled = !isAuthorizationInfoReady();
		setupInfo.displayString = this._workgroup;
	}
	
	protected void userUpdatedUrl(RPEditorSettingsInfo info)
	{
		AthenaProviderModel.setOutputLocation(_dataSource, info.displayString);
	}
	
	private void setupUrl(RPEditorSettingsInfo setupInfo)
	{
		String url = AthenaProviderModel.outputLocation(_dataSource);
		
		if(url != null)
		{
			// An existing output location also switches the controller into editing mode.
			_isEditing = true;
			setupInfo.displayString = url;
		}
		
		setupInfo.preventInputSpaces = true;
		setupInfo.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.athenaUrlHint);
		setupInfo.accessibilityName = "textField_UrlEndpoint";
		setupInfo.isDisabled = !isAuthorizationInfoReady();
	}
	
	private boolean isAuthorizationInfoReady()
	{
		// Requires a non-empty region and a non-null account.
		return !CPStringUtility.isNullOrEmpty(_region) && _account != null;
	}
	
	private void loadWorkgroups()
	{
		// The task handle is kept in a holder so the cancel block can reach it. The handle is
		// assigned from the request's return value before the progress view is shown.
		LoadWorkgroupsClosure closure = new LoadWorkgroupsClosure();
		
		closure.task = this.getMetadataClient().getAdditionalMetadata(_dataSource, EngineConstants.athenaWorkgroups, _account, new ObjectBlock() {
			
			@Override
			public void invoke(Object param)
			{
				hideProgress();
				
				ArrayList metadatas = (ArrayList)param;
				// The list is stored on success. The workgroup row reads it when its popup is next
				// opened.
				_workgroups = metadatas;
			}
			
		},
		new ObjectBlock() {
			
			@Override
			public void invoke(Object param)
			{
				hideProgress();
				
				// On failure, an alert with the error message is shown and _workgroups is left as
				// it was.
				CPPopupManager.alertRich(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), RPUIUtility.getErrorMessage(param), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
			}
			
		});
		
		showProgress(NativeEMLocalizeUtil.localize(EMLocalizationKeys.loadingWorkgroups), new ExecutionBlock() {
			
			@Override
			public void invoke()
			{
				closure.task.cancel();
				
			}
			
		});
	}
	
	class LoadWorkgroupsClosure
	{
		public TaskHandle task;
	}
	
	/**
	 * Receiving credentials starts the catalog fetch.
	 */
	protected void credentialsRecieved()
	{
		this.getDatabases();
	}
	
	public String getDbPropertyName()
	{
		// The data catalog property fills the role of the database name in the base editor.
		return AthenaProviderModel.DATASOURCE_DATACATALOG;
	}
	
	protected void getDatabases()
	{
		final GetDatabasesClosure closure = new GetDatabasesClosure();
		closure.task = this.getMetadataClient().getAdditionalMetadata(_dataSource, EngineConstants.athenaDataCatalogs, _account, new ObjectBlock() {
			
			@Override
			public void invoke(Object param)
			{
				hideProgress();
				
				ArrayList metadatas = (ArrayList)param;
				// Loading the workgroups is chained after the catalogs, so a failed catalog fetch
				// never loads workgroups.
				setDatabases(metadatas);
				
				loadWorkgroups();
			}
			
		},
		new ObjectBlock() {
			
			@Override
			public void invoke(Object param)
			{
				hideProgress();
				
				CPPopupManager.alertRich(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), RPUIUtility.getErrorMessage(param), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
			}
			
		});
		
		// The progress view has an empty message, and cancelling it cancels the catalog request.
		showProgress("", new ExecutionBlock() {
			
			@Override
			public void invoke()
			{
				closure.task.cancel();
				
			}
			
		});
	}
	
	class GetDatabasesClosure
	{
		public TaskHandle task;
	}
	
	protected void databaseItemSelected(RPEditorSettingsInfo setupInfo, MetadataItem dbItem)
	{
		// This is a reference comparison. The data catalog is written only when a different item
		// is chosen, but refreshData always runs.
		if (getSelectedMetadataItem() != dbItem)
		{
			// only prevent doing this if this didn't change
			setSelectedMetadataItem(dbItem);
			AthenaProviderModel.setDataCatalog(_dataSource, dbItem.getDisplayName());
		}
		
		refreshData(setupInfo);
	}
	
	protected void doneButtonPressed()
	{
		// Passes on the data source, editing flag, verified account and completion callback.
		RPAthenaDatabaseViewController databaseViewController = new RPAthenaDatabaseViewController(_dataSource, _isEditing, _account, _onCompleted);
		this.getNavigationController().pushViewController(databaseViewController, true);
	}
	
	protected void openHelp()
	{
		String url = EMHelpManager.urlFor(EMHelpManager.athena, EMProductType.REVEAL);
		
		NativeUIUtility.utility().openUrl(url);
	}
	
	protected String getNoDatabasesFoundKey()
	{
		return EMLocalizationKeys.sQLNoDataCatalogFound;
	}
	
	/**
	 * Neither a host row nor a port row is shown for this source.
	 */
	protected boolean getHasHostProperty()
	{
		return false;
	}
	
	protected boolean getHasPortProperty()
	{
		return false;
	}
}
