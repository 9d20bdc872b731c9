/*
 * Editor screen for an S3 data source that adds a required Region setting and enables the
 * credentials picker only once a region is chosen. Picking a region writes it to the data source
 * and re-checks the picker. After credentials arrive, it fetches account metadata. When exactly
 * one account comes back, it stores that id on the data source and enables Done. Credential
 * selection works on a JSON copy of the data source with its account cleared.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.s3.S3ProviderModel;

import java.util.ArrayList;

public class RPS3DataSourceViewController extends RPBaseDataSourceViewController
{
	private String _region;
	
	public RPS3DataSourceViewController(BaseDataSource ds, boolean isEditing, ObjectBlock onCompleted)
	{
		super(ds, isEditing, onCompleted);
		// A null region keeps the credentials picker disabled until one is picked.
		_region = S3ProviderModel.region(ds);		
	}

	public RPS3DataSourceViewController(String contextId, BaseDataSource ds, boolean isEditing, ObjectBlock onCompleted)
	{
		this(ds, isEditing, onCompleted);
	}
	
	@Override
	public String getHeaderTitle()
	{
		String editingTitle = NativeEMLocalizeUtil.localize(_isEditing ? EMLocalizationKeys.editDataSourceTitle : EMLocalizationKeys.addDataSourceTitle);
		
		return NativeStringUtility.replace( editingTitle, "%@", DatasourceUIMetadata.getProviderName(ProviderKeys.s3ProviderKey));
	}
	
	@Override
	public String getHeaderSubTitle()
	{
		return "";
	}

	@Override
	protected boolean shouldEnableCredentialsPicker()
	{
		return _region != null;
	}
	
	@Override
	public void viewDidAppear(boolean animated)
	{
		super.viewDidAppear(animated);
		// Checked again on appear so the picker state matches the region loaded in the
		// constructor.
		toggleCredentialsPicker(shouldEnableCredentialsPicker(), null);
	}
	
	@Override
	protected void setChildrenItems(ArrayList l)
	{
		l.add(RPEditorSettingsInfo.createProperty("Region", "", RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {
			public void invoke(Object arg) {
				showRegionList( (RPEditorSettingsBaseCell)arg);
			}
		}, new ObjectBlock() {
			public void invoke(Object arg) {
				setupRegion( (RPEditorSettingsInfo)arg);
			}
		}));
		
		// The Region row goes into the list before the base class adds its rows.
		super.setChildrenItems(l);
	}
	
	private void showRegionList(RPEditorSettingsBaseCell cell)
	{
		final ArrayList regions = new ArrayList();
		
		ArrayList regionNames = RPAWSCommons.getRegionNames();
		
		for(int x = 0; x < regionNames.size(); x++)
		{
			final String regionStr = (String)regionNames.get(x);
			String regionLocStr = RPAWSCommons.getRegionDisplayName(regionStr);
			
			// The current region is marked as selected, and the region code is the value the block
			// receives as arg.
			regions.add(new CPPopupListItem(null, 0, regionLocStr, regionStr.equals(_region), regionStr, new CancellableObjectBlock() {
				public boolean invoke(Object arg) {
					_region = (String)arg;
					S3ProviderModel.setRegion(_dataSource, _region);
					
					toggleCredentialsPicker(shouldEnableCredentialsPicker(), null);
					
					return true;
				}
			}));
		}
		
		cell.showCellPopup(regions);

	}
	
	private void setupRegion( RPEditorSettingsInfo info)
	{
		// The display string is empty when no region is set, and isRequired marks the row as
		// mandatory.
		info.displayString = _region != null ? RPAWSCommons.getRegionDisplayName(_region) : "";
		info.isRequired = true;
	}
	
	@Override
	protected void credentialsRecieved()
	{
		//we need to find the 1 account that was created that we use, so we ask for metadata...
		final TaskHolder holder = new TaskHolder();
		
		// The holder lets the cancel block see the task handle assigned after the progress overlay
		// is shown; if cancel comes first, th is still null and nothing is cancelled.
		holder.th = null;
		ProgressHelper.showProgress(getView(), null, new ExecutionBlock() { public void invoke() {
				if ( holder.th == null )
					return;
				
				holder.th.cancel();
			}}, true, true);
		holder.th = getMetadataClient().getAdditionalMetadata(_dataSource, null, _account, new ObjectBlock() { public void invoke(Object arg) {
			ProgressHelper.hideProgress(getView(), true);
			ArrayList obs = (ArrayList)arg;
			// Any count other than one hides the progress and leaves Done disabled, with no
			// message.
			if ( obs.size() != 1 )
				return;
			
			MetadataItem accountItem = (MetadataItem)obs.get(0);
			S3ProviderModel.setAWSAccount(_dataSource, accountItem.getId());
			
			//this will enable done...
			enableDone();
		}}, new ObjectBlock() {public void invoke(Object arg) {
			ProgressHelper.hideProgress(getView(), true);
			CPPopupManager.alertRich(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), RPUIUtility.getErrorMessage(arg), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
		}});
	}
	
	@Override
	protected void setCredential()
	{
		// Work on a copy so that clearing the account for the credentials flow leaves the account
		// on _dataSource in place.
		DataSource ds = new DataSource(getDataSource().toJson());
		S3ProviderModel.setAWSAccount(ds, null);
		
		_credentials = createCredentialModel(ds);
		
		_credentials.setSkipAssignment(true);
		_credentials.setAccountMetadata(_account);
		
		showSelectCredentialsViewController();
	}
	
	@Override
	protected void openHelp()
	{
		NativeUIUtility.utility().openUrl( EMHelpManager.urlFor( EMHelpManager.s3, EMProductType.REVEAL));
	}
	
	class TaskHolder
	{
		public TaskHandle th;
	}
}
