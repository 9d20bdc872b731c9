/*
 * Account selection screen for a marketing cloud data source, built on the hierarchical property
 * selector. On Done it checks a copy carrying the chosen item's properties for duplicates. It then
 * copies those properties into the live data source and into the item's own data source, and
 * verifies the account through a credentials model. Only a successful check calls the completion
 * block; any other result shows an alert naming the data source.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud.SalesForceMarketingCloudProviderModel;

public class RPSMCDataSourceAccountViewController extends RPConfigurableDataSourceHierPropSelectorViewController
{
	private SelectCredentialsForDatasource _credentials;
	private AccountMetadata _account;
	
	public RPSMCDataSourceAccountViewController(AccountMetadata account, BaseDataSource ds, boolean isEditing, ObjectBlock onCompleted)
	{
		super(ds, isEditing, onCompleted);
		_account = account;
	}
	
	@Override
	protected void copyProperties(MetadataItem source, BaseDataSource destination)
	{
		SalesForceMarketingCloudProviderModel.copyProperties(source, destination);
	}
	
	private SelectCredentialsForDatasource createCredentialModel(BaseDataSource _dataSource)
	{
		IAccountManager am = ServiceProvider.accountManager(_dataSource);
		
		SelectCredentialsForDatasource tmp = new SelectCredentialsForDatasource(_dataSource, am);
		return tmp;
	}

	@Override
	public void doneButtonPressed()
	{
        // A trial copy from JSON lets the duplicate check run without changing _dataSource; on a
        // duplicate nothing is modified.
        DataSource ds = new DataSource(_dataSource.toJson());
		copyProperties( getSelectedMetadataItem(), ds);
		
		if ( isDuplicatedDataSource(ds) )
			return;
		
		final MetadataBrowserItem metadataItem = new MetadataBrowserItem();
		metadataItem.setDataSource(_dataSource);
		
		copyProperties( getSelectedMetadataItem(), _dataSource);
		// The selected item's own data source is updated as well, so the item metadata built from
		// it below carries the same properties.
		copyProperties( getSelectedMetadataItem(), getSelectedMetadataItem().getDataSource());
		
		metadataItem.setDataSourceItemMetadata( new DataSourceItemMetadata(getSelectedMetadataItem()));
		
		onCompleted(metadataItem);
	}
	
	private void onCompleted(final MetadataBrowserItem metadataItem)
	{
    	// The holder gives the anonymous result block final access to the item and its data
    	// source.
    	final CompletionData data = new CompletionData();
    	data.metadataItem = metadataItem;
    	data.ds = data.metadataItem.getDataSource();
    	
    	_credentials = createCredentialModel(data.ds);
    	
    	ProgressHelper.showProgress(getView());
    	_credentials.setAccount(_account, new ObjectBlock() {
    		public void invoke(Object arg) {
    			ModelResult mr = (ModelResult)arg;
				// Progress is hidden on both branches before the completion block or the alert
				// runs.
				if ( mr.getStatus().equals(ModelResult.success) ) {
					// workflow succeeded 
					ProgressHelper.hideProgress(getView(), false);
					_onCompleted.invoke( data.metadataItem );				
				} else {
    				// workflow error or cancelled 
					ProgressHelper.hideProgress(getView(), false);
					String msg =  NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailedMessage);
					// The {0} placeholder in the localized message is replaced with the data
					// source's subtitle.
					msg = NativeStringUtility.replace(msg, "{0}",  RPDatasourceHelper.getSubtitleForDataSource(data.ds) );
					
					CPPopupManager.alertRich(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailed), msg, null , 
							NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null); 				
				}
    		}
    	});
		
	}
	
	class CompletionData
	{
		public MetadataBrowserItem metadataItem;
		public BaseDataSource ds;
	}
}
