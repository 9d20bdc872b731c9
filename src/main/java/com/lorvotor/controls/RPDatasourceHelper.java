/*
 * Static helpers that copy and create data sources, map provider keys to and from
 * CloudProviderType, and match data sources to connected accounts in the user file. They also
 * build selector subtitles, merge newly picked data sources into a dashboard without duplicates,
 * and keep cloud file public links up to date. Account matching lives in
 * getProviderFromEMUserFile, and subtitle building, public link updates and data source id
 * generation all depend on it. The credential-selection factories return view controllers whose
 * completion callbacks first import the chosen data source and then run the caller's block.
 * updatePublicLink is asynchronous: it fetches file metadata, ensures a public link, writes the
 * link into matching items and, when data catalogs are enabled, into the catalog entry, and
 * retries once the user grants authorization.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.CompositeDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.api.DataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.IProviderBaseDataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.athena.AthenaProviderModel;
import com.lorvotor.reportplus.datalayer.providers.s3.S3ProviderModel;
import com.lorvotor.reportplus.datalayer.providers.snowflake.SnowflakeProviderModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All members are static; the only state kept between calls is the lazily created _reqManager and
 * the public id strings at the ends of the class.
 */
public class RPDatasourceHelper {

	/**
	 * Copies through the matching subclass copy constructor; a null input, or a subclass other
	 * than DataSource or CompositeDataSource, returns null.
	 */
	public static BaseDataSource copyDatasource(BaseDataSource dataSource) {
		BaseDataSource result = null;
		if (dataSource != null) {
			if (dataSource instanceof DataSource) {
				result = new DataSource(((DataSource)dataSource));
			} else if (dataSource instanceof CompositeDataSource) {
				result = new CompositeDataSource(((CompositeDataSource)dataSource));
			}
		}
		
		return result;
	}
	
	/**
	 * Builds the sample web-service data source with anonymous authentication; its id
	 * SAMPLE_DATASOURCE_ID is what isSampleDatasourceId and isValidDataSourceForCatalog look for,
	 * and isSampleDatasource also recognises it by its URL.
	 */
	public static BaseDataSource createSampleDataSource()
	{
	    DataSource ds = new DataSource();
	    ds.getProperties().setObjectValue(EngineConstants.urlPropertyName, RPAppUtility.revealSamplesUrl());
	    ds.getProperties().setObjectValue(EngineConstants.useAnonymousAuthentication, true);
        // The localization key depends on the running product type: sampleData for
        // EMProductType.SLINGSHOT, revealSampleData for every other type.
        ds.setDescription(NativeEMLocalizeUtil.localize((EMUtility.getProductType() == EMProductType.SLINGSHOT) ? EMLocalizationKeys.sampleData : EMLocalizationKeys.revealSampleData));
        ds.setId(SAMPLE_DATASOURCE_ID);
        ds.setProvider(ProviderKeys.webServiceProviderKey);

        return ds;
	}
	
	/**
	 * Convenience overload that passes skipConfirmation as false.
	 */
	public static ViewControllerBase getCloudLoginViewController(String datasourceId, CloudProviderType providerType, ObjectBlock onCompleted){
		return getCloudLoginViewController(datasourceId, providerType, false, onCompleted);

	}
	
	/**
	 * Logs an analytics event under the provider's display title, then returns the controller that
	 * performs the login; onCompleted is handed to that controller, which calls it when linking
	 * finishes.
	 */
	public static ViewControllerBase getCloudLoginViewController(String datasourceId, CloudProviderType providerType, boolean skipConfirmation, ObjectBlock onCompleted){
		String name = CloudProviderTypeUtility.convertTypeToTitle(providerType);
		
		EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryProviders, EMGoogleAnalyticsConstants.actionAdding, name);
		
		// Azure Analysis Services has its own link controller, so it returns here before the user
		// file is touched.
		if (providerType == CloudProviderType.AZURE_ANALYSIS_SERVICES) {
			return RPAzureASDataSourceViewController.linkProviderWebViewController(onCompleted);
		}

		EMUserFileManager.getUserFile();
		LinkProviderWebViewController vc = new LinkProviderWebViewController(providerType, null, null, onCompleted);
		
		return vc;
	}
	
	/**
	 * Picks one of four controllers. An OAuth model for the marketo key gets
	 * RPMarketoDataSourceViewController; any other OAuth model goes through the cloud login flow;
	 * every non-OAuth model gets RVSelectCredentialsViewController when data catalogs are enabled
	 * and RPSelectCredentialsViewController otherwise. A null document skips the import step.
	 */
	public static ViewControllerBase createSelectCredentialsViewController(DashboardDocument document, SelectCredentialsForDatasource model, boolean asSheet, ExecutionBlock onCompleted) {
		
		// A mutable holder lets the anonymous callbacks read the arguments and write values, such
		// as providerId, that only become known inside later callbacks.
		class CreateSelectCredentialsCapture {
			public DashboardDocument dashboard;
			public SelectCredentialsForDatasource model;
			public BaseDataSource datasource;
			public String providerId;
			public ProviderTokenState returnedProvider;
			
			public ExecutionBlock onCompleted;
		}
		;
		
		final CreateSelectCredentialsCapture capture = new CreateSelectCredentialsCapture();
		capture.dashboard = document;
		capture.model = model;
		capture.onCompleted = onCompleted;
				
		// The context's data source must be non-null, since the OAuth branch calls getProvider on
		// it straight away.
		capture.datasource = capture.model.getContext().getDataSource();
		if (capture.model instanceof SelectOAuthCredentials) {
			SelectOAuthCredentials oauthModel = (SelectOAuthCredentials)capture.model;
			if(capture.datasource.getProvider().equals(ProviderKeys.marketoProviderKey)){
				return new RPMarketoDataSourceViewController(capture.datasource, true, new ObjectBlock() {	
					@Override
					public void invoke(Object o) {
						if (capture.dashboard != null) {
							importDataSource(capture.model, capture.dashboard);	
						}
						// Completion is posted to the main thread only after the import, so the
						// caller sees the document already updated.
						executeOnMainThread(capture.onCompleted);
					}
				});
			}
			else{
				// In this path the callback gets an EMProviderInfo. The new provider is resolved
				// from the user file, the data source is assigned to it, the user file is saved,
				// and only after the save is the account set on the model and onCompleted invoked.
				// No importDataSource call happens here, and the completion is not routed through
				// executeOnMainThread.
				return getCloudLoginViewController(capture.model.getContext().getDataSource().getId(), oauthModel.getCloudProviderType(), new ObjectBlock() {
					
					@Override
					public void invoke(Object  arg) {
						
						capture.providerId = ((EMProviderInfo)arg).providerId;
						EMUserFile userFile = EMUserFileManager.getUserFile();				

						// The cast expects the user file to resolve this id to a token-state
						// provider; getName and getSubTitle are read from it later.
						capture.returnedProvider = (ProviderTokenState)userFile.resolveProvider(capture.providerId);

						// add new provider to datasource
						setDsOauthProviderAssigment(capture.datasource, capture.providerId);						
						// The assignment above changes provider token state held by userFile, so
						// the save must follow it for the assignment to persist.
						EMUserFileManager.manager().updateDocument(userFile, null, true, new ExecutionBlock() {
							
							@Override
							public void invoke() {
								// The account metadata carries the provider id, name and subtitle;
								// the fourth argument is passed as null.
								capture.model.setAccount(new GenericAccountMetadata(capture.providerId, capture.returnedProvider.getName(), capture.returnedProvider.getSubTitle(), null), new ObjectBlock() {
									
									@Override
									public void invoke(Object arg) {
										capture.onCompleted.invoke();
										
									}
								});
								
							}
						}, null);
						}
					});
			}
		}

		boolean aws = capture.model instanceof SelectAwsCredentials;		
		// The two branches differ only in controller class; both callbacks import into the
		// dashboard when one was given and then run onCompleted on the main thread.
		if(EMFeaturesUtility.dataCatalogsEnabled()){
			return new RVSelectCredentialsViewController(capture.model, new ExecutionBlock() {
				
				@Override
				public void invoke() {
					if (capture.dashboard != null) {
						importDataSource(capture.model, capture.dashboard);	
					}
					executeOnMainThread(capture.onCompleted);
				}
			}, true, asSheet);
		}
		else{
			return new RPSelectCredentialsViewController(capture.model, new ExecutionBlock() {
				
				@Override
				public void invoke() {
					if (capture.dashboard != null) {
						importDataSource(capture.model, capture.dashboard);	
					}
					executeOnMainThread(capture.onCompleted);
				}
			}, true, asSheet);
		}
		
			


	}
	
	/**
	 * Starts from every known provider key and removes those turned off by configuration; the
	 * returned list is the one DatasourceUIMetadata.allProviderKeys() returned, changed in place.
	 */
	public static ArrayList getSupportedProviders(){
		// Get known providers
		ArrayList list = DatasourceUIMetadata.allProviderKeys();
		
		// Filter out providers based on enablement
		for(int i = list.size() - 1; i >= 0; i--){
			// The loop runs backwards so that removing index i leaves the indexes still to visit
			// unchanged; with [a, b, c], removing c at i = 2 leaves a and b at 0 and 1.
			String providerKey = (String)list.get(i);
			if(
		
				// Don't allow Google Analytics creation if disabled by configuration
				(providerKey.equals(ProviderKeys.googleAnalyticsProviderKey) && !EMFeaturesUtility.supportsGoogleAnalyticsDatasource()) ||

				// Don't allow Data.world creation if disabled by configuration
				(providerKey.equals(ProviderKeys.dataDotWorldProviderKey) && !EMFeaturesUtility.supportsDataDotWorldDatasource()) ||
				
				// If a provider that is supposed to be disabled by default has not been explicitly enabled by configuration
				isProviderDisabled(providerKey)
			){
				// Removal by index is correct here because every lower index is still ahead of the
				// descending loop.
				list.remove(i);
			}
		}
		
		return list;
	}
	
	/////////////////////
	//
	// A provider that is disabled by default stays disabled unless its feature has been explicitly enabled by configuration
	//
	/////////////////////
	private static boolean isProviderDisabled(String providerKey){
		// The feature flag name is the key with a fixed prefix, so key "k" checks feature
		// "revealProvider_k"; providers not disabled by default are never filtered here.
		return DatasourceUIMetadata.isProviderDisabledByDefault(providerKey) && !EMFeaturesUtility.isFeatureEnabled("revealProvider_" + providerKey);
	}
	
	/**
	 * Only the snowflake key returns true; because equals is called on the constant, a null key
	 * returns false instead of throwing.
	 */
	public static boolean dataSourceShouldUseServerEngine(String providerKey)
	{
	    if (ProviderKeys.snowflakeProviderKey.equals(providerKey)) {
	    	return true;
	    }
	    return false;
	}
	
	/**
	 * ds must be non-null; the decision rests only on its provider key.
	 */
	public static boolean dataSourceShouldUseServerEngine(BaseDataSource ds)
	{
		return dataSourceShouldUseServerEngine(ds.getProvider());
	}
	
	/**
	 * Wraps the ExecutionBlock in the DataLayerBlock type that NativeRPUIUtility expects; the
	 * action must be non-null by the time the main thread runs it.
	 */
	private static void executeOnMainThread(final ExecutionBlock action){
		
		class MainThreadCapture{
			public ExecutionBlock action;
		}
		
		final MainThreadCapture capture = new MainThreadCapture();
		capture.action = action;
		
		NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
			
			@Override
			public void invoke() {
				capture.action.invoke();
				
			}
		});
	}
	
	/**
	 * Treats a sharepoint data source as on-premises unless its authentication method property
	 * equals the O365 constant, so a missing property counts as on-premises; every other provider
	 * returns false.
	 */
	public static boolean isSharePointOnPrem(BaseDataSource ds){
		
		if(ds.getProvider().equals(ProviderKeys.sharepointProviderKey)){
		
			Object authenticationMethodVal = ds.getProperties().getObjectValue(ProviderKeys.sharepointAuthenticationMethodKey);
			return authenticationMethodVal == null || !authenticationMethodVal.equals(ProviderKeys.sharepointAuthenticationMethodO365); 
		}
		return false;
		
	}
	
	/**
	 * Adds the selected data source to local storage. Database-style providers that have no
	 * database set are instead split into one copy per database the dashboard's widgets use, and
	 * each stored copy is assigned to the account picked in the model.
	 */
	private static void importDataSource(SelectCredentialsForDatasource model, DashboardDocument document){
		
		class ImportDataSourceCapture{
			public SelectCredentialsForDatasource model;
			public IAccountManager accountManager;
			public BaseDataSource dataSourceWithDB;
		}
		
		final ImportDataSourceCapture capture = new ImportDataSourceCapture();
		capture.model = model;
		
		BaseDataSource dataSource = capture.model.getContext().getDataSource();
		
				
		//for SQL server, azure sql, azure synapse, mysql, PostgreSQL, Sybase, Oracle, SSAS and Redshift without a database set, one data source is created per database used in the dashboard
		if((!dataSource.getProvider().equals(ProviderKeys.sQLServerProviderKey) && !dataSource.getProvider().equals(ProviderKeys.mySQLProviderKey) && !dataSource.getProvider().equals(ProviderKeys.sSASProviderKey) && !dataSource.getProvider().equals(ProviderKeys.postgresProviderKey)
				&& !dataSource.getProvider().equals(ProviderKeys.sybaseProviderKey) && !dataSource.getProvider().equals(ProviderKeys.oracleProviderKey) && !dataSource.getProvider().equals(ProviderKeys.sSASProviderKey) && !dataSource.getProvider().equals(ProviderKeys.azureSQLProviderKey)
				&& !dataSource.getProvider().equals(ProviderKeys.azureSynapseProviderKey) && !dataSource.getProvider().equals(ProviderKeys.redshiftProviderKey))
				|| dataSource.getProperties().containsKey(EngineConstants.databasePropertyName)){
			// onCompleted is null because no account assignment is needed; addDataSource still
			// skips the add when an identical data source is already stored.
			addDataSource(dataSource, null);
		} else{
			
			// The account manager is captured once so every per-database callback in the loop
			// below can use it.
			capture.accountManager = ServiceProvider.accountManager(dataSource);
			
			// SSAS widgets keep their database under "Catalog" and the others under the database
			// property; each copy still stores the value under the database property.
			String dsKey = dataSource.getProvider().equals(ProviderKeys.sSASProviderKey) ? "Catalog" : EngineConstants.databasePropertyName;
			
			//create 1 data source for each db used in the dashboard
			ArrayList array = createDataSourcesWithDatabase(dataSource, document, dsKey);
			
			for(int j = 0; j < array.size(); j++){
				// The capture field is overwritten on every pass, so the callback reads the
				// per-iteration final local instead; otherwise every callback could see the last
				// copy.
				capture.dataSourceWithDB = (BaseDataSource)array.get(j);
				final BaseDataSource dataSourceWithDB = capture.dataSourceWithDB;
										
				//don't add the same datasource twice if it already exists
				
				//replace assignment to selected account
				addDataSource(capture.dataSourceWithDB, new ExecutionBlock() {
					
					@Override
					public void invoke() {
						// Assigns the stored copy to the selected account; both the success and
						// the error callbacks are empty. If the copy already exists, addDataSource
						// never runs this block, so no assignment is made for it.
						capture.accountManager.setAssignment(capture.model.getAccountMetadata().getId(), dataSourceWithDB, new ExecutionBlock() {
							
							@Override
							public void invoke() {
							}
						}, new ObjectBlock() {
							
							@Override
							public void invoke(Object user) {
								
							}
						});									
					}
				});
			}		
		}	     	
	}
	
	/**
	 * onCompleted reaches the storage manager only when no duplicate is found; on a duplicate it
	 * is not invoked at all.
	 */
	private static void addDataSource(BaseDataSource dataSource, ExecutionBlock onCompleted){
		//if same exact datasource already exists in file - don't add it
		if(RPDataSourceStorageManager.getDuplicatedDataSource(dataSource, false) == null){
			RPDataSourceStorageManager.addDataSource(dataSource, onCompleted);
		}
	}
	
	/**
	 * Outside embedded mode, makes providerId the only token-state provider assigned to ds. Each
	 * other provider holding ds loses that assignment, and the target gains one when it has none.
	 * updateTokenState runs only after an assignment is added to the target.
	 */
	public static void setDsOauthProviderAssigment(BaseDataSource ds, String providerId) {
	    if (!SdkUtility.isEmbedded())
	    {
		    EMUserFile userFile = EMUserFileManager.getUserFile();
	
		    // Just for searching ProviderTokenState providers currently 
	
		    for(int i = 0; i < userFile.getProviders().size(); i++){
		    	ProviderBase provider = (ProviderBase)userFile.getProviders().get(i);
		    	
		    	// The instanceof test also rejects null, so the explicit null check adds nothing
		    	// to the result.
		    	if(provider != null && provider instanceof ProviderTokenState ){
		    		ProviderTokenState tokenProvider = (ProviderTokenState)provider;
		    		boolean isSameProvider = tokenProvider.getIdentifier().equals(providerId);
		    		// Providers other than the target that have no assignments are skipped, since
		    		// there is nothing to remove from them.
		    		if(isSameProvider || tokenProvider.getTokenState().getDataSources().size() != 0){
		    			//look through datasources assigned to provider and see if any match new one
				    	boolean dSExists = false;
		    			for(int j = 0; j < tokenProvider.getTokenState().getDataSources().size(); j++){
		    				DataSourceAssignment dSAssignment = (DataSourceAssignment)tokenProvider.getTokenState().getDataSources().get(j);

		    				//if match - keep it on the selected provider, remove it from any other provider
		    				if(ds.getId().equals(dSAssignment.getDataSourceId())){
		    					dSExists = true;
		    					if(!isSameProvider){
		    						//remove datasource from the old provider TokenObject datasources array
		    						tokenProvider.getTokenState().getDataSources().remove(dSAssignment);
		    					}
		    					// Breaking right after a removal avoids continuing over the
		    					// shifted list and handles at most one assignment per provider.
		    					break;
		    				}
		    			}

				    	if(isSameProvider){
					    	if(!dSExists){
		    					// Example: target "p2" has no entry for ds "d1", so an assignment
		    					// with a new UID and data source id "d1" is appended and p2's
		    					// token state is updated.
		    					DataSourceAssignment assignment = new DataSourceAssignment();
								assignment.setId(NativeStringUtility.generateUID());
								
								assignment.setDataSourceId(ds.getId());
								tokenProvider.getTokenState().getDataSources().add(assignment);
								
								tokenProvider.updateTokenState();
                        	}
		    			}
		    			
		    		}
		    	}
		    }
	    }

	}
	
	/**
	 * Maps a provider key to its cloud provider type
	 */
	public static CloudProviderType getCloudProviderType(String providerStr, BaseDataSource ds){
		
		// Checks fixed provider keys first and then asks DatasourceUIMetadata; a key unknown to
		// both yields NOT_SET. providerStr must be non-null.
		CloudProviderType providerType;
		
		if(providerStr.equals(ProviderKeys.boxProviderKey)){
			providerType = CloudProviderType.BOX;
		}
		
		else if(providerStr.equals(ProviderKeys.salesforceProviderKey)){
			providerType = CloudProviderType.SALES_FORCE;
		}
		
		else if(providerStr.equals(ProviderKeys.sharepointProviderKey)){
			providerType =  CloudProviderType.SHARE_POINT;
			
			// An on-premises sharepoint data source yields NOT_SET instead of SHARE_POINT; with a
			// null ds the result stays SHARE_POINT.
			if(ds != null && isSharePointOnPrem(ds)){
				providerType =  CloudProviderType.NOT_SET;
			}
		}
		
		else if(providerStr.equals(ProviderKeys.dropboxProviderKey)){
			providerType =  CloudProviderType.DROPBOX;
		}
		
		else if(providerStr.equals(ProviderKeys.googleAnalyticsProviderKey)){
			providerType =  CloudProviderType.GOOGLE_ANALYTICS;
		}
		
		else if(providerStr.equals(ProviderKeys.googleDriveProviderKey)){
			providerType =  CloudProviderType.GOOGLE_PROVIDER;
		}
		
		else if(providerStr.equals(ProviderKeys.oneDriveProviderKey)){
			providerType =  CloudProviderType.MICROSOFT_PROVIDER;
		}
		
		else if(providerStr.equals(ProviderKeys.rESTProviderKey)){
			providerType =  CloudProviderType.REST_API;
		}
		
		else if(providerStr.equals(ProviderKeys.bigQueryProviderKey)){
			providerType =  CloudProviderType.BIG_QUERY;
		}
		
		else if(providerStr.equals(ProviderKeys.dataDotWorldProviderKey)){
			providerType =  CloudProviderType.DATA_DOT_WORLD;
		}
		else if(providerStr.equals(ProviderKeys.azureAnalysisServicesKey)){
			providerType =  CloudProviderType.AZURE_ANALYSIS_SERVICES;
		}
		else if(providerStr.equals(ProviderKeys.hubSpotProviderKey)){
			providerType =  CloudProviderType.HUB_SPOT;
		}
		else if(providerStr.equals(ProviderKeys.quickBooksProviderKey)){
			providerType =  CloudProviderType.QUICK_BOOKS;
		}
		else if (providerStr.equals(ProviderKeys.googleAdsProviderKey)){
			providerType =  CloudProviderType.GOOGLE_ADS;
		}
		else{
			DatasourceUIMetadata metadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(providerStr); 
			// Metadata can be missing for an unknown key, and NOT_SET covers that case.
			providerType = metadata != null ? metadata.getCloudProviderType() : CloudProviderType.NOT_SET;
		} 
		return providerType;
	}

	/**
	 * The contextId argument is ignored.
	 */
	public static CloudProviderType getCloudProviderType(String contextId, String providerStr, BaseDataSource ds) { return getCloudProviderType(providerStr, ds); }
	
	public static String getProviderFromCloudProviderType(CloudProviderType providerType){
		String providerKey;
		
		// Not an exact inverse of getCloudProviderType: GOOGLE and GOOGLE_PROVIDER both map to the
		// drive key, and getCloudProviderType turns that key back into GOOGLE_PROVIDER; the same
		// holds for MICROSOFT and MICROSOFT_PROVIDER.
		switch(providerType){
			case BOX:
				providerKey = ProviderKeys.boxProviderKey;
				break;
			case SALES_FORCE:
				providerKey = ProviderKeys.salesforceProviderKey;
				break;
			case SHARE_POINT:
				providerKey = ProviderKeys.sharepointProviderKey;
				break;
			case DROPBOX:
				providerKey = ProviderKeys.dropboxProviderKey;
				break;
			case GOOGLE_ANALYTICS:
				providerKey = ProviderKeys.googleAnalyticsProviderKey;
				break;
			case GOOGLE_PROVIDER:
			case GOOGLE:
				providerKey = ProviderKeys.googleDriveProviderKey;
				break;
			case MICROSOFT_PROVIDER:
			case MICROSOFT:
				providerKey = ProviderKeys.oneDriveProviderKey;
				break;
			case BIG_QUERY:
				providerKey = ProviderKeys.bigQueryProviderKey;
				break;
			case DATA_DOT_WORLD:
				providerKey = ProviderKeys.dataDotWorldProviderKey;
				break;
			case AZURE_ANALYSIS_SERVICES:
				providerKey = ProviderKeys.azureAnalysisServicesKey;
				break;
			case HUB_SPOT:
				providerKey = ProviderKeys.hubSpotProviderKey;
				break;
			case QUICK_BOOKS:
				providerKey = ProviderKeys.quickBooksProviderKey;
				break;
			case GOOGLE_ADS:
				providerKey = ProviderKeys.googleAdsProviderKey;
				break;
			case MARKETO:
				providerKey = ProviderKeys.marketoProviderKey;
				break;
			default:
				// Types without a fixed case, REST_API among them, are resolved by
				// DatasourceUIMetadata.
				providerKey = DatasourceUIMetadata.getInstance().providerKeyFromCloudProviderType(providerType);
				break;
		}
		
		return providerKey;
	}

	/**
	 * The contextId argument is ignored.
	 */
	public static String getProviderFromCloudProviderType(String contextId, CloudProviderType providerType) { return getProviderFromCloudProviderType(providerType); }
	
	/**
	 * Computes an account id only for token-state providers: a provider model that implements
	 * IProviderBaseDataSource computes it from the token state, otherwise DataLayerUtility does.
	 * Microsoft types fall back to the provider identifier when the result is null, and any other
	 * non-token provider returns null.
	 */
	public static String getAccountIdForProvider(ProviderBase provider)
	{
		CloudProviderType providerType = provider.getProvider();
		
		String accountId = null;
      	if (provider instanceof ProviderTokenState) {
      		ProviderTokenState tokenProvider = (ProviderTokenState)provider;
      		TokenState state = tokenProvider.getTokenState();
      		
      		// The metadata lookup is assumed to succeed for the mapped key; getProviderModel is
      		// called on it without a null check.
      		DatasourceUIMetadata metadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(getProviderFromCloudProviderType(providerType));
      		
      		if(metadata.getProviderModel() != null && metadata.getProviderModel() instanceof IProviderBaseDataSource){
      			accountId = ((IProviderBaseDataSource)metadata.getProviderModel()).accountId(state);
      		}
      		else{
      			
      			//providers without an IProviderBaseDataSource model fall back to the data layer utility
      			accountId =  DataLayerUtility.getAccountIdForProviderTokenState(providerType, state);
      		}
      	}
      	
      	
      	if(accountId == null && (providerType == CloudProviderType.MICROSOFT || providerType == CloudProviderType.MICROSOFT_PROVIDER)){
      		//Microsoft providers fall back to the provider identifier
      		accountId = provider.getIdentifier();
      	}
	  
      	return accountId;
		}

		/**
		 * The contextId argument is ignored.
		 */
		public static String getAccountIdForProvider(String contextId, ProviderBase provider) { return getAccountIdForProvider(provider); }
	
	
	/**
	 * Builds a data source for a connected account. Its id is the provider identifier, plus "-"
	 * and the subsite id when one is given: identifier "p1" with subsite "s2" gives "p1-s2", and a
	 * null subsite gives "p1". An empty subsite gives "p1-" but sets no SubsiteId property.
	 */
	public static BaseDataSource createDataSourceForProvider(ProviderBase provider, String subsiteId){
		CloudProviderType providerType = provider.getProvider();
		
		if (providerType == CloudProviderType.SHARE_POINT){
			
			// SHARE_POINT providers are expected to be token-state providers; the service URL is
			// the token's resource.
			String sharepointServiceUrl = ((ProviderTokenState)provider).getTokenState().getToken().getResource();

			
			DataSource ds = new DataSource();
		    ds.setId(provider.getIdentifier() + (subsiteId != null ? "-" + subsiteId : ""));
		    ds.setDescription(provider.getName());
		    ds.setProvider(getProviderFromCloudProviderType(provider.getProvider()));
		    ds.setProperties(new NativeTypedDictionary());
		    
	    	ds.getProperties().setObjectValue(EngineConstants.urlPropertyName, sharepointServiceUrl);
	    	ds.getProperties().setObjectValue(EngineConstants.authenticationMethodPropertyName, "Office365");
	    	
	    	if(!CPStringUtility.isNullOrEmpty(subsiteId)){
	    		ds.getProperties().setObjectValue("SubsiteId", subsiteId);
	    	}
			
		    return ds;
	      	
		}
		else if (provider instanceof ProviderTokenState){
	
			// For every other token-state provider the computed account id goes into the accountId
			// property, and a few types then add or override properties.
			String accountId = getAccountIdForProvider(provider);
			 
	
			DataSource ds = new DataSource();
		    ds.setId(provider.getIdentifier() + (subsiteId != null ? "-" + subsiteId : ""));
		    ds.setDescription(provider.getName());
		    ds.setProvider(getProviderFromCloudProviderType(provider.getProvider()));
			ds.setProperties(new NativeTypedDictionary());
			ds.getProperties().setObjectValue(EngineConstants.accountIdPropertyName, accountId);
	      	
			if(provider.getProvider() == CloudProviderType.GOOGLE_ANALYTICS){
				String sharepointServiceUrl = ((ProviderTokenState)provider).getTokenState().getToken().getResource();

				//the token resource, when present, is stored as the accountId
				if(sharepointServiceUrl != null){
			    	// For GOOGLE_ANALYTICS a non-null token resource replaces the account id
			    	// computed above.
			    	ds.getProperties().setObjectValue(EngineConstants.accountIdPropertyName, sharepointServiceUrl);
				}
				
				if(!CPStringUtility.isNullOrEmpty(subsiteId)){
		    		ds.getProperties().setObjectValue("SubsiteId", subsiteId);
		    	}
			}
			
			else if(provider.getProvider() == CloudProviderType.SALES_FORCE){
				TokenObject tokenObject = ((ProviderTokenState)provider).getTokenState().getToken();
				
				// The Salesforce URL comes from the token's "instance_url" entry.
				ds.getProperties().setObjectValue(EngineConstants.urlPropertyName, tokenObject.resolveStringForKey("instance_url"));
			}
			
			else if(provider.getProvider() == CloudProviderType.HUB_SPOT){
				TokenObject tokenObject = ((ProviderTokenState)provider).getTokenState().getToken();
				
				// The HubSpot domain comes from the token's "hub_domain" entry.
				ds.getProperties().setObjectValue("HubDomain", tokenObject.resolveStringForKey("hub_domain"));
			}
		    return ds;
		}
		
		// Providers that are neither SHARE_POINT nor token-state get no data source.
		return null;
	}

	public static BaseDataSource createDataSourceForProvider(String contextId, ProviderBase provider, String subsiteId) { return createDataSourceForProvider(provider, subsiteId); }
	
	public static BaseDataSource createCloudFileDummyDataSource(CloudFile file)
	{
	/// Create a brand new data source, that represents the cloud provider
		DataSource newds = new DataSource();

		
		// id: __ CloudProviderKey
		// Provider: CloudProviderKey
		String cloudProviderKey = getProviderFromCloudProviderType(file.getProviderType());
		// The id is the provider key with a "__" prefix, so key "K" gives id "__K" and provider
		// "K".
		newds.setId("__" + cloudProviderKey);
		newds.setProvider(cloudProviderKey);
	
		return newds;
	}
	
	/**
	 * Returns ds itself when no connected account matches. Otherwise it returns a new DataSource
	 * rebuilt from ds's JSON with "ProviderId" set to the account's identifier; the result is a
	 * DataSource even when ds is a composite.
	 */
	public static BaseDataSource generateDataSourceWithProviderId(BaseDataSource ds){

		ProviderBase foundProvider = getProviderFromEMUserFile(ds);
		
		if(foundProvider == null){
			//no connection found that matches this data source
			//keep the same data source that we just had
			return ds;
		}
		
		
		//copy original datasource
		CPJSONObject jsonObject = CPJSONObject.createFromJSONObject(ds.toJson());
		
		// Serializing to a string and parsing it back gives the new DataSource its own parsed tree
		// instead of the object ds.toJson() returned.
		String newJson = jsonObject.convertToString();
		
		jsonObject = CPJSONObject.createFromString(newJson);
		
		BaseDataSource dataSource = new DataSource(jsonObject.getJSONObject());
			
		//append provider identifier to new datasource
		dataSource.getProperties().setObjectValue("ProviderId", foundProvider.getIdentifier());
		return dataSource;
		
	}
	
	/**
	 * Finds the connected account for ds: on-premises sharepoint, embedded mode and a missing user
	 * file all give null. Providers are scanned in order, and the first one that matches by key
	 * and account id, or that holds an assignment for ds's id, is returned.
	 */
	public static ProviderBase getProviderFromEMUserFile(BaseDataSource ds){
		
		if(isSharePointOnPrem(ds)){
			//no provider found
			//we use traditional Sharepoint which takes in the url directly
			return null;
		}
	    if (!SdkUtility.isEmbedded())
	    {
		    EMUserFile userFile = EMUserFileManager.getUserFile();
		    
		    if(userFile == null)
		    {
		    	return null;
		    }
	
		    // Just for searching ProviderTokenState providers currently 
	    
		    for(int i = 0; i < userFile.getProviders().size(); i++){
		    	ProviderBase provider = (ProviderBase)userFile.getProviders().get(i);

		    	if(provider != null){
		    	
			    	if(doesProviderMatchDataSource(provider, ds)){
			    		return provider;
			    	}
			    	else if(provider instanceof ProviderTokenState){
			    		ProviderTokenState tokenProvider = (ProviderTokenState)provider;
			    		
				    	for(int j = 0; j < tokenProvider.getTokenState().getDataSources().size(); j++){
			    			DataSourceAssignment dSAssignment = (DataSourceAssignment)tokenProvider.getTokenState().getDataSources().get(j);
	
			    			// A null or empty data source id never matches an assignment, so such
			    			// data sources can match only through the account id.
			    			if(!CPStringUtility.isNullOrEmpty(ds.getId()) && ds.getId().equals(dSAssignment.getDataSourceId())){
			    				return tokenProvider;
			    			}
			    		}
			    	}
				    	
		    	}
		    }
	    }
	    
	    return null;
	}
	
	/**
	 * Reads the accountId property. Dropbox falls back to "DropboxId" when it is absent, and
	 * sharepoint always uses "Url" whatever accountId holds.
	 */
	public static String getAccountIdForDataSource(BaseDataSource ds){
		String accountId = (String)ds.getProperties().getObjectValue(EngineConstants.accountIdPropertyName);
		
		if(ds.getProvider().equals(ProviderKeys.dropboxProviderKey)){
			if(accountId == null){
				accountId = (String)ds.getProperties().getObjectValue("DropboxId");
			}
		}
		else if(ds.getProvider().equals(ProviderKeys.sharepointProviderKey)){
			accountId = (String)ds.getProperties().getObjectValue("Url");
		}
		
		return accountId;
	}
	
	/**
	 * A provider matches when its mapped key equals the data source's provider and the account ids
	 * agree after one trailing slash is stripped: exactly for most providers, as a prefix for
	 * sharepoint and Google Analytics. Example: data source "host/sites/a" and provider "host/"
	 * become "host/sites/a" and "host", which matches by prefix.
	 */
	private static boolean doesProviderMatchDataSource(ProviderBase provider, BaseDataSource ds){
		String providerKey = getProviderFromCloudProviderType(provider.getProvider());
		
		if(providerKey.equals(ds.getProvider())){
			String dsAccountId = removeExcessCharacters(getAccountIdForDataSource(ds));
			String providerAccountId = removeExcessCharacters(getAccountIdForProvider(provider));
			
			//sharepoint and google analytics account ids only need to share the provider prefix
			if(!providerKey.equals(ProviderKeys.sharepointProviderKey) && !providerKey.equals(ProviderKeys.googleAnalyticsProviderKey)){
				// A data source with no account id never matches.
				return dsAccountId != null && dsAccountId.equals(providerAccountId);
			}
			return dsAccountId != null && dsAccountId.startsWith(providerAccountId);
		}
		return false;
	}
	
	//strips a trailing slash
	private static String removeExcessCharacters(String value){
		// Strips only one slash, so "a//" becomes "a/"; null is returned unchanged.
		if(value != null && NativeStringUtility.endsWith(value, "/")){
			return NativeStringUtility.substring(value, 0, value.length() - 1);
		}
		return value;
	}
	
	public static BaseDataSource findDataSourceById(DashboardDocument document, String id){
		// Looks the id up among the document's own data sources.
		return DashboardDocumentUtils.getDataSource(document.getDataSources(), id);
	}
	
	/**
	 * Lists the data sources to offer from a dashboard in two passes. First, one entry per
	 * distinct item for file-backed items and the listed providers. Then the document's remaining
	 * data sources, skipping file and cloud providers and ids already listed, with database-style
	 * providers lacking a database expanded into one entry per database used. A null document
	 * gives an empty list.
	 */
	public static ArrayList getExistingDatasources(DashboardDocument document){
		ArrayList existingProviders = new ArrayList();

		if(document != null){
				HashMap existingIdentifiers = new HashMap();
										
				ArrayList items = DashboardDocumentUtils.getAllDataSourceItems(document, false, true);
				
				//add all existing providers
				for(int j = 0; j < items.size(); j++){
					BaseDataSourceItem dsItem = (BaseDataSourceItem)items.get(j);
					
					BaseDataSource dataSource = findDataSourceById(document, dsItem.getDataSourceId());
					
					// Items whose data source id isn't in the document are skipped.
					if(dataSource == null){
						continue;
					}
					
					if(dsItem.getResourceItem() != null || dataSource.getProvider().equals(ProviderKeys.sharepointProviderKey) || dataSource.getProvider().equals(ProviderKeys.googleAnalyticsProviderKey) || dataSource.getProvider().equals(ProviderKeys.bigQueryProviderKey) || dataSource.getProvider().equals(ProviderKeys.dataDotWorldProviderKey)
							|| dataSource.getProvider().equals(ProviderKeys.inMemoryProviderKey) || dataSource.getProvider().equals(ProviderKeys.azureAnalysisServicesKey) || DatasourceUIMetadata.getInstance().supportsSubsites(dataSource.getProvider())){
		
						// When the item has a resource item, that item decides uniqueness, so two
						// widgets reading the same file give one entry.
						BaseDataSourceItem dataSourceItem = dsItem.getResourceItem() == null ? dsItem : dsItem.getResourceItem();
	
						String uniqueId = DashboardModelUtils.getUniqueDataSourceItemIdentifier(dataSourceItem);
	
						if(!NativeDictionaryUtility.containsKey(existingIdentifiers, uniqueId)){
							
							// The resource's data source is looked up only when a resource item
							// exists; otherwise the entry carries null.
							BaseDataSource resourceDs = (dsItem.getResourceItem() != null) ? RPDatasourceHelper.findDataSourceById(document, dataSourceItem.getDataSourceId()) : null;
							
							if(dataSource != null){
								existingProviders.add(new RPExistingProvider(dataSource, resourceDs, dsItem));
								existingIdentifiers.put(uniqueId, true);
							}
						}
						
					}
				}
				
				
				//add basic data sources
				for(int i = 0; i < document.getDataSources().size(); i++){
					boolean shouldAdd = true;
					BaseDataSource dataSource = (BaseDataSource)document.getDataSources().get(i);
					
					String provider = dataSource.getProvider();
					
					if(provider.equals(ProviderKeys.excelProviderKey) || provider.equals(ProviderKeys.googleSheetProviderKey) || provider.equals(ProviderKeys.cSVProviderKey) || provider.equals(ProviderKeys.localFileProviderKey)
							|| provider.equals(ProviderKeys.boxProviderKey) || provider.equals(ProviderKeys.dropboxProviderKey) || provider.equals(ProviderKeys.googleDriveProviderKey) || provider.equals(ProviderKeys.oneDriveProviderKey) ||
							provider.equals(ProviderKeys.sharepointProviderKey) || provider.equals(ProviderKeys.googleAnalyticsProviderKey) || provider.equals(ProviderKeys.bigQueryProviderKey) || provider.equals(ProviderKeys.dataDotWorldProviderKey)
							|| provider.equals(ProviderKeys.azureAnalysisServicesKey) || DatasourceUIMetadata.getInstance().supportsSubsites(provider) ){
						shouldAdd = false;
					}
					else{
						// Compares ids against every entry added so far, including those from the
						// first pass.
						for(int n = 0; n < existingProviders.size(); n++){
							RPExistingProvider existingProvider = (RPExistingProvider)existingProviders.get(n);
							if(existingProvider.getDataSource().getId().equals(dataSource.getId())){
								shouldAdd = false;
								break;
							}
						}
					}
					
					if(shouldAdd){
						if(dataSource.getProvider().equals(ProviderKeys.sQLServerProviderKey) || dataSource.getProvider().equals(ProviderKeys.mySQLProviderKey) || dataSource.getProvider().equals(ProviderKeys.postgresProviderKey) || dataSource.getProvider().equals(ProviderKeys.sybaseProviderKey)
						|| dataSource.getProvider().equals(ProviderKeys.oracleProviderKey) || dataSource.getProvider().equals(ProviderKeys.sSASProviderKey) || dataSource.getProvider().equals(ProviderKeys.azureSQLProviderKey)
						|| dataSource.getProvider().equals(ProviderKeys.azureSynapseProviderKey) || dataSource.getProvider().equals(ProviderKeys.redshiftProviderKey)){
							// Example: a SQL Server data source with no database, used by widgets
							// on databases A, A and B, adds two entries, A and B; one that already
							// has a database is added once as is.
							if(!dataSource.getProperties().containsKey(EngineConstants.databasePropertyName)){
								String dsKey = dataSource.getProvider().equals(ProviderKeys.sSASProviderKey) ? "Catalog" : EngineConstants.databasePropertyName;
								
								//create 1 data source for each db used in the dashboard
								ArrayList array = createDataSourcesWithDatabase(dataSource, document, dsKey);
								
								for(int j = 0; j < array.size(); j++){
									BaseDataSource newDatasource = (BaseDataSource)array.get(j);
									existingProviders.add(new RPExistingProvider(newDatasource, null, null));
								}		
							}
							else{
								existingProviders.add(new RPExistingProvider(dataSource, null, null));
							}
						}
						else{
							existingProviders.add(new RPExistingProvider(dataSource, null, null));
						}
					}
				}

		}
			
		return existingProviders;
	}
	
	/**
	 * Returns null for a null item or null properties; the value is cast to String.
	 */
	public static String getPropertyFromDatasourceItem(BaseDataSourceItem dsItem, String key){
		if(dsItem != null && dsItem.getProperties() != null){
			return (String)dsItem.getProperties().getObjectValue(key);
		}
		return null;
	}
	
	/**
	 * Returns the data source's own subtitle when set, otherwise a provider-specific string.
	 * Branches that return nothing fall through to the description, and a null data source gives
	 * "".
	 */
	public static String getSubtitleForDataSource(BaseDataSource ds){
		
		String subTitle = "";
		
		if(ds != null){
			if(ds.getSubtitle() != null)
			{
				return ds.getSubtitle();
			}
			
			else if(ds.getProvider().equals(ProviderKeys.sQLServerProviderKey) || ds.getProvider().equals(ProviderKeys.mySQLProviderKey) || ds.getProvider().equals(ProviderKeys.sybaseProviderKey) || ds.getProvider().equals(ProviderKeys.oracleProviderKey) 
					|| ds.getProvider().equals(ProviderKeys.hiveProviderKey) || ds.getProvider().equals(ProviderKeys.postgresProviderKey) || ds.getProvider().equals(ProviderKeys.imapProviderKey) || ds.getProvider().equals(ProviderKeys.azureSQLProviderKey)
					|| ds.getProvider().equals(ProviderKeys.azureSynapseProviderKey) || ds.getProvider().equals(ProviderKeys.redshiftProviderKey)) {
				String host = (String)ds.getProperties().getObjectValue(EngineConstants.hostPropertyName);
				String db = (String)ds.getProperties().getObjectValue(EngineConstants.databasePropertyName);
				
				// Example: database "sales" on host "srv" gives "sales @ srv"; with no database
				// only the host is returned.
				if(db != null)
					return db + " @ " + host;
				else{
					return host;
				}
			}				
			else if (ds.getProvider().equals(ProviderKeys.athenaProviderKey))
			{
				// A missing database becomes "", giving " @ " followed by the data catalog.
				String database = AthenaProviderModel.database(ds) != null ? AthenaProviderModel.database(ds) : "";
				
				String dataCatalog = AthenaProviderModel.dataCatalog(ds);
				
				return database + " @ " + dataCatalog;
			}
			
			else if (ds.getProvider().equals(ProviderKeys.s3ProviderKey))
			{
				String account = S3ProviderModel.formattedAWSAccount(ds);
				
				// Example: account "123" in region "r" gives "123 r"; without an account only the
				// region is shown.
				String formattedAccount = account != null ? account + " " : "";
				
				return formattedAccount + S3ProviderModel.region(ds);
				
			}
			
			else if(ds.getProvider().equals(ProviderKeys.webServiceProviderKey) || ds.getProvider().equals(ProviderKeys.rESTProviderKey) || ds.getProvider().equals(ProviderKeys.oDataProviderKey) || 
					ds.getProvider().equals(ProviderKeys.uservoiceProviderKey) || ds.getProvider().equals(ProviderKeys.sSRSProviderKey) || ds.getProvider().equals(ProviderKeys.dynamicsCRMProviderKey)){
				String url = (String)ds.getProperties().getObjectValue(EngineConstants.urlPropertyName);
				return url;
			}
						
			else if(ds.getProvider().equals(ProviderKeys.sSASProviderKey) || ds.getProvider().equals(ProviderKeys.azureAnalysisServicesKey)){
				
				String location;
				
				String cnnMode = (String)ds.getProperties().getObjectValue(EngineConstants.modePropertyName);
				
				//XMLA path is in the url
				if((cnnMode != null && cnnMode.equals("HTTP")) || ds.getProvider().equals(ProviderKeys.azureAnalysisServicesKey)){
					location = (String)ds.getProperties().getObjectValue(EngineConstants.urlPropertyName);
				}
				else{
					location = (String)ds.getProperties().getObjectValue(EngineConstants.hostPropertyName);
				}
				
				String catalog = (String)ds.getProperties().getObjectValue(EngineConstants.databasePropertyName);
				
				if(catalog != null)
					return catalog + " @ " + location;
				else{
					return location;
				}
			}
			else if(ds.getProvider().equals(ProviderKeys.sharepointProviderKey) || ds.getProvider().equals(ProviderKeys.googleAnalyticsProviderKey) || ds.getProvider().equals(ProviderKeys.bigQueryProviderKey) || ds.getProvider().equals(ProviderKeys.dataDotWorldProviderKey)){
				// Example: display name "D", profile "P" and id "7" give "D / P (7)".
				if( ((ds.getProperties().containsKey(EngineConstants.gAProfileNamePropertyName))) ){
					String profileName = (String)ds.getProperties().getObjectValue(EngineConstants.displayNamePropertyName);
					profileName += " / " + (String)ds.getProperties().getObjectValue(EngineConstants.gAProfileNamePropertyName) + " (" + (String)ds.getProperties().getObjectValue(EngineConstants.gAProfileIdPropertyName) + "" + ")";
					
					return profileName;
				}
				else if((ds.getProperties().containsKey(EngineConstants.bQProjectName))){
					// BigQuery-style entries show the display name followed by " @ " and the
					// project name.
					String profileName = (String)ds.getProperties().getObjectValue(EngineConstants.displayNamePropertyName);
					profileName += " @ " + (String)(ds.getProperties().getObjectValue(EngineConstants.bQProjectName));

					return profileName;
				}
				else if(ds.getProperties().containsKey(EngineConstants.subsiteIdPropertyName)){
					// Shows the title of the subsite held by the matching connected account; when
					// no account or subsite is found, control falls through to the description.
					String subsiteId = (String)ds.getProperties().getObjectValue(EngineConstants.subsiteIdPropertyName);

					ProviderBase provider = RPDatasourceHelper.getProviderFromEMUserFile(ds);
					
					if(provider != null){
						SharePointSubsite subsite = provider.getSubsiteById(subsiteId);
						
						if(subsite != null){
							return subsite.getTitle();
						}
					}
				}
				else if(ds.getProvider().equals(ProviderKeys.sharepointProviderKey) && ds.getProperties().containsKey(EngineConstants.urlPropertyName))
				{
					String host = (String)ds.getProperties().getObjectValue(EngineConstants.urlPropertyName);
					
		    		//path -- Use site relative urls in subtitle for sharepoint
	    			String fullUrl = "";
		    		if(ds.getProperties().containsKey(EngineConstants.listItemUrlPropertyName)){
		    			fullUrl = (String)ds.getProperties().getObjectValue(EngineConstants.listItemUrlPropertyName);
		    		}
		    		else if(ds.getProperties().containsKey(EngineConstants.listUrlPropertyName)){
		    			fullUrl = (String)ds.getProperties().getObjectValue(EngineConstants.listUrlPropertyName);
		    		}
		    		else if(ds.getProperties().containsKey(EngineConstants.webUrlPropertyName)){
		    			fullUrl = (String)ds.getProperties().getObjectValue(EngineConstants.webUrlPropertyName);
		    		}

		    		// Removes the host from the full URL: host "h" with list URL "h/lists/x" gives
		    		// "/lists/x". With none of the three URL properties set, the empty string
		    		// becomes "/".
		    		String relativeUrl = NativeStringUtility.replace(fullUrl, host, "");
		    		
		    		if(CPStringUtility.isBlank(relativeUrl)){
		    			relativeUrl = "/";
		    		}
		    		
		    		return relativeUrl;
		    	}
			}
			else if(ds.getProvider().equals(ProviderKeys.hubSpotProviderKey) || ds.getProvider().equals(ProviderKeys.quickBooksProviderKey)){
				ProviderBase provider = RPDatasourceHelper.getProviderFromEMUserFile(ds);
				
				if(provider != null)
				{
					// The cast expects the matched account for these providers to be a token-state
					// provider; with no user info the description is used.
					ProviderTokenState tokenProvider = (ProviderTokenState)provider;
					
					if(tokenProvider.getTokenState() != null && tokenProvider.getTokenState().getUserInfo() != null){
						return tokenProvider.getTokenState().getUserInfo().getEmail();
					}
				}
			}
			else if(ds.getProvider().equals(ProviderKeys.marketoProviderKey)){
				String url = (String)ds.getProperties().getObjectValue(EngineConstants.urlPropertyName);
				return url;
			}
			else if(ds.getProvider().equals(ProviderKeys.salesforceProviderKey)){
				return (String)ds.getProperties().getObjectValue(EngineConstants.accountIdPropertyName);
			}
			else if(ds.getProperties().containsKey(EngineConstants.accountNamePropertyName) && ds.getProperties().containsKey(EngineConstants.displayNamePropertyName)){
				return (String)ds.getProperties().getObjectValue(EngineConstants.accountNamePropertyName) + " / " + (String)ds.getProperties().getObjectValue(EngineConstants.displayNamePropertyName);
			}
			else if (ds.getProvider().equals(ProviderKeys.snowflakeProviderKey))
			{
				// Starts from the account, replaces it with the host when one is set, and prefixes
				// the database: account "acc", host "h", database "d" give "d @ h".
				String subTitleVal = SnowflakeProviderModel.account(ds);
				String host = SnowflakeProviderModel.host(ds);
				String db = SnowflakeProviderModel.database(ds);
				
				if(!CPStringUtility.isNullOrEmpty(host)){
					subTitleVal = host;
				}
				
				if(!CPStringUtility.isNullOrEmpty(db)){
					subTitleVal = db +" @ " + subTitleVal;
				}
				
				return subTitleVal;
			}
			else{
				// The metadata is assumed to exist for any provider reaching this branch; a
				// provider model, when present, supplies the subtitle.
				DatasourceUIMetadata metadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(ds.getProvider());
				if(metadata.getProviderModel() != null){
					return metadata.getProviderModel().dataSourceSelectorSubtitle(ds);
				}
			}
		} 
		
		if(ds != null){
			return ds.getDescription();
		}

		return subTitle; 
	}
	
	//get datasources per database used in the dashboard
	public static ArrayList createDataSourcesWithDatabase(BaseDataSource ds, DashboardDocument document, String dsKey) {
		// Makes one copy of ds per widget bound to it, with the widget's value under dsKey set as
		// both description and database, and drops copies whose unique identifier repeats. Widgets
		// on A, B and A give [A, B].
		ArrayList array = new ArrayList();
		
		HashMap _addedDataSourceMap = new HashMap();
		
		//create 1 data source for each db used in the dashboard
		for(int k = 0; k < document.getWidgets().size(); k++){
			Widget widget = (Widget)document.getWidgets().get(k);
						
			// Assumes every widget has a data spec with a data source item.
			if(ds.getId().equals(widget.getDataSpec().getDataSourceItem().getDataSourceId())){
				String database = (String)widget.getDataSpec().getDataSourceItem().getProperties().getObjectValue(dsKey);

				// The cast requires ds to be a DataSource; the copy constructor keeps the original
				// id.
				DataSource newDataSource = new DataSource((DataSource)ds);
				newDataSource.setDescription(database);
				
				newDataSource.getProperties().setObjectValue(EngineConstants.databasePropertyName, database);
				
				// The identifier is taken after the database is set, so copies for different
				// databases stay distinct.
				String uid = DashboardModelUtils.getUniqueDataSourceIdentifier(newDataSource);
				
				//don't create the datasource if we have already - prevents duplicates!
				if(!NativeDictionaryUtility.containsKey(_addedDataSourceMap, uid))
				{	
					_addedDataSourceMap.put(uid, true);
					array.add(newDataSource);
				}
			}
		}

		return array;
	}
	
	/**
	 * Created on first use by updatePublicLink and shared by later calls, which run their metadata
	 * requests through it.
	 */
	static SimpleRequestManager _reqManager;
	 
	/**
	 * Id given to the sample data source built by createSampleDataSource.
	 */
	public static String SAMPLE_DATASOURCE_ID = "revealSampleDataSource";


	/**
	 * Merges the selected data source and its resource source into the document. A new data source
	 * whose unique identifier matches an existing one takes over that existing id, and so do the
	 * item references pointing to it; only unmatched sources are appended. Returns the resource's
	 * provider key, or null when there is no separate resource.
	 */
	public static String addNewDataSources(DashboardDocument doc, SelectedDataSourceItemInfo sourceItem){
		String providerKey = null;
		
		BaseDataSource dataSource = sourceItem.getDataSource();
		if (dataSource == null)
		{
			return providerKey;
		}
		// A resource source with the same id as the data source counts as no resource at all.
		BaseDataSource resourceSource = RPDatasourceHelper.areDatasourcesEqual(sourceItem.getResourceSource(), sourceItem.getDataSource()) ? null : sourceItem.getResourceSource();
		
		providerKey = resourceSource != null ? resourceSource.getProvider() : null;
		
		// With no resource, the flag starts true so nothing extra is appended at the end.
		boolean alreadyAddedResource = resourceSource == null ? true : false;
		
		if(resourceSource != null && doc.getDataSources().contains(resourceSource)){
			alreadyAddedResource = true;
		}

		boolean alreadyAddedDs = false  ;

		String dataSourceUniqueIdentifier = DashboardModelUtils.getUniqueDataSourceIdentifier(dataSource);
		String resourceUniqueIdentifier = resourceSource != null ? DashboardModelUtils.getUniqueDataSourceIdentifier(resourceSource) : null;
		
		for(int n = 0; n < doc.getDataSources().size(); n++){
			BaseDataSource existingDataSource = (BaseDataSource)doc.getDataSources().get(n);
			
			//First check or the datasource
			//If we find an already existing one. Return that instead
			String extDsUid = DashboardModelUtils.getUniqueDataSourceIdentifier(existingDataSource);

			// Every existing data source with the same identifier rewrites the ids, so if several
			// match, the last one in the list supplies the final id.
			if (dataSourceUniqueIdentifier.equals(extDsUid))
			{
			    dataSource.setId(existingDataSource.getId());
			    sourceItem.getDataSourceItem().setDataSourceId(existingDataSource.getId());
			    // Items inside the data spec are updated too, so both references point at the
			    // document's copy.
			    if ((sourceItem.getDataSpec() != null) && (sourceItem.getDataSpec().getDataSourceItem() != null))
			    {
			        sourceItem.getDataSpec().getDataSourceItem().setDataSourceId(existingDataSource.getId());
			    }
			    alreadyAddedDs = true;
			}


			//next check if the resource matches if one exists. 
            if (resourceSource != null)
			{
            	//no need to check again once the resource has been matched
            	if(alreadyAddedResource == false){
            		// Once a resource has matched, the flag stops further checks, so the first
            		// match supplies the resource id.
            		if(RPDatasourceHelper.isSameResourceSource(resourceSource.getId(), resourceUniqueIdentifier,existingDataSource.getId(), extDsUid)){
            			//if new one does equal the existing one return existing one

            			resourceSource.setId(existingDataSource.getId());
					    if (sourceItem.getDataSourceItem().getResourceItem() != null)
					    {
					        sourceItem.getDataSourceItem().getResourceItem().setDataSourceId(existingDataSource.getId());
					    }
					    if ((sourceItem.getDataSpec() != null) && (sourceItem.getDataSpec().getDataSourceItem() != null))
					    {
					        if (sourceItem.getDataSpec().getDataSourceItem().getResourceItem() != null)
					        {
					            sourceItem.getDataSpec().getDataSourceItem().getResourceItem().setDataSourceId(existingDataSource.getId());
					        }
					    }

					    alreadyAddedResource = true;
            			
            		}
            	}
			}
		}
		
	    if (!alreadyAddedDs)
	    {
	        // The object appended is the one held by sourceItem, with its original id.
	        doc.getDataSources().add(sourceItem.getDataSource());
	    }

	    //  add the resource source when no existing one matched
	    if (!alreadyAddedResource)
	    {
	        doc.getDataSources().add(sourceItem.getResourceSource());
	    }
	    
	    return providerKey;
	}
	
	/**
	 * Resource ids that RVDataCatalogHelper recognises are compared by id; all others are compared
	 * by unique identifier.
	 */
	private static boolean isSameResourceSource(String dataSourceId, String dataSourceIdentifier, String existingDocumentDsId, String existingDocumentDsIdentifier){
		if(RVDataCatalogHelper.isResourceDataSourceId(dataSourceId)){
			return dataSourceId.equals(existingDocumentDsId);
		}
		else{
			return dataSourceIdentifier.equals(existingDocumentDsIdentifier);
		}
	}
	
	/**
	 * Compares ids only; if either argument is null the result is false.
	 */
	private static boolean areDatasourcesEqual(BaseDataSource ds1, BaseDataSource ds2){
		boolean rv = false;
		
		if(ds1 != null && ds2 != null){
			rv = ds1.getId().equals(ds2.getId());
		}
		
		return rv;
	}
  
	/**
	 * Brings the public link on the item that holds the file (the resource item when present) in
	 * line with isPublicLink. A missing link is created through updatePublicLink, an unwanted one
	 * is removed, and otherwise nothing changes. onCompleted receives dsItem when it has a
	 * resource item, and the file item itself otherwise.
	 */
	public static void validateCloudFilePublicLink(final boolean isPublicLink, BaseDataSource ds, BaseDataSourceItem dsItem, final ObjectBlock onCompleted, final ObjectBlock onError){
		class ValidatePublicLinkCapture{
			public BaseDataSourceItem dsItem;
			public ObjectBlock onCompleted;
			public BaseDataSourceItem resourceItem;
			public ObjectBlock completeValidation;
		}
		
		final ValidatePublicLinkCapture capture = new ValidatePublicLinkCapture();
		
		capture.dsItem = dsItem;
		capture.onCompleted = onCompleted;
		// dsItem is dereferenced here, so it must be non-null.
		capture.resourceItem = capture.dsItem.getResourceItem() == null ? capture.dsItem : capture.dsItem.getResourceItem();

		// Sets the updated resource item back on dsItem before reporting, so callers get the outer
		// item with its resource attached.
		capture.completeValidation = new ObjectBlock() {
			
			@Override
			public void invoke(Object arg) {
				if(capture.dsItem.getResourceItem() != null){
					capture.dsItem.setResourceItem((BaseDataSourceItem)arg);
					capture.onCompleted.invoke(capture.dsItem);
				}
				else{
					capture.onCompleted.invoke(arg);
					
				}
			}
		};
		
		if(isPublicLink && capture.resourceItem != null && !capture.resourceItem.getProperties().containsKey(EngineConstants.publicLinkId)){
			// A null dashboard makes the link go only onto this item rather than onto every
			// matching item in a document; errors go straight to onError.
			updatePublicLink(null, capture.resourceItem, ds, new ExecutionBlock() {
				
				@Override
				public void invoke() {
					capture.completeValidation.invoke(capture.resourceItem);
				}
			}, onError);
		}
		else if(!isPublicLink && capture.resourceItem != null && capture.resourceItem.getProperties().containsKey(EngineConstants.publicLinkId)){
			//Remove existing public link from file
			capture.resourceItem.getProperties().removeKey(EngineConstants.publicLinkId);
			capture.completeValidation.invoke(capture.resourceItem);
			
		}
		else{
			capture.completeValidation.invoke(capture.resourceItem);
		}
	}
	
	private static String getCloudFilePath(String providerKey, BaseDataSourceItem dataSourceItem){
		// Returns the path for OneDrive or Box items that have a path but no identifier, and
		// always for Dropbox; every other case returns the identifier.
		if((providerKey.equals(ProviderKeys.oneDriveProviderKey) || providerKey.equals(ProviderKeys.boxProviderKey)) && !dataSourceItem.getProperties().containsKey(EngineConstants.identifierPropertyName) && dataSourceItem.getProperties().containsKey(EngineConstants.pathPropertyName)){
			return (String)dataSourceItem.getProperties().getObjectValue(EngineConstants.pathPropertyName);
		}
		else{
			if(providerKey.equals(ProviderKeys.dropboxProviderKey)){
				return (String)dataSourceItem.getProperties().getObjectValue(EngineConstants.pathPropertyName);
			}
			else{
				return (String)dataSourceItem.getProperties().getObjectValue(EngineConstants.identifierPropertyName);
			}
		}
	}
	
	/**
	 * Gets a public link for the cloud file behind dataSourceItem and stores it. It finds the
	 * account, fetches file metadata, ensures a link, writes it into the items, optionally updates
	 * the catalog, and then runs onCompleted. Authorization errors can start an authorization
	 * prompt followed by a full retry.
	 */
	public static void updatePublicLink(final DashboardDocument dashboard, final BaseDataSourceItem dataSourceItem, final BaseDataSource ds, final ExecutionBlock onCompleted, final ObjectBlock onError){
		class UpdatePublicLinkCapture{
			public CloudFileManager manager;
			public DashboardDocument dashboard;
			public BaseDataSourceItem resourceItem;
			public ExecutionBlock continuation;
			public ObjectBlock errorHandler;
			public ProviderBase provider;
			public BaseDataSource ds;
			public OAuthorizeHelper helper;
		}
		
		final UpdatePublicLinkCapture capture = new UpdatePublicLinkCapture();
		
		capture.dashboard = dashboard;
		capture.resourceItem = dataSourceItem;
		capture.ds = ds;
		capture.continuation = onCompleted;
		capture.errorHandler = onError;
		
		// Without a matching connected account, the error callback receives a "Data Source not
		// found" CloudError naming the data source id.
		capture.provider = RPDatasourceHelper.getProviderFromEMUserFile(capture.ds);

		if(capture.provider != null){
			
			capture.manager = CloudProviderTypeUtility.createFileManagerForProvider(capture.provider);
			
			String resourceId = getCloudFilePath(capture.ds.getProvider(), capture.resourceItem);
				
			// The request is only built here; it runs when executeAndManage is called below.
			Request request = capture.manager.getMetadata(resourceId, new CloudFileBlock() {
				
				@Override
				public void invoke(CloudFile arg) {
					// Wraps the metadata result in a generic cloud file before asking for its
					// public link; the string callback receives the link.
					EMCloudFileManager.ensureCloudFilePublicLink(EMCloudFileManager.createGenericCloudFile(arg, arg.getProviderId(), arg.getProviderType()), new StringBlock() {
						
						@Override
						public void invoke(String arg) {

							// Writes the link into the dashboard's matching items, or only into
							// the given item when dashboard is null; with catalogs enabled, the
							// catalog update calls the continuation itself.
							RPDatasourceHelper.updatePublicLink(capture.dashboard, capture.resourceItem, arg);
							
							if(EMFeaturesUtility.dataCatalogsEnabled()){
								RPDatasourceHelper.updatePublicLinkInCatalogDataSource(capture.dashboard, capture.resourceItem, arg, capture.continuation);
							}
							else{
								capture.continuation.invoke();
								
							}
						}
						}, new CloudErrorBlock() {
							
							@Override
							public void invoke(CloudError arg) {
								// An authorization error leads to a prompt only when the token
								// state is logged in or the provider type is GOOGLE or MICROSOFT;
								// every other error goes to the error handler.
								if(arg.getErrorType() == CloudErrorType.NEEDS_OAUTHORIZE && (capture.manager.getTokenState().getIsLogin() || capture.provider.getProvider() == CloudProviderType.GOOGLE ||  capture.provider.getProvider() == CloudProviderType.MICROSOFT )){
									
									// "%@" in the localized message is replaced by the provider's
									// display title.
									String localizedString = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessProviderRequiresAuthorization), "%@", CloudProviderTypeUtility.convertTypeToTitle(capture.provider.getProvider()));
									String relatedAcct = capture.manager.getTokenState().getAdditionalIdentifier();
							
									// The helper returned by authorize is stored on capture and
									// cleared in both the success and the cancel callbacks.
									capture.helper = null;
									
									//they want to update public link -- need to authorize for required scope
									capture.helper = OAuthorizeHelper.authorize(EMUtility.getRootView(), relatedAcct, capture.manager.getShareLinkScope(), null, new ExecutionBlock() {
								
										// After authorization succeeds, the whole update runs
										// again with the same arguments, which sends a new
										// metadata request.
										@Override
										public void invoke() {

											//try to update the link again
											RPDatasourceHelper.updatePublicLink(capture.dashboard, capture.resourceItem, capture.ds, capture.continuation, capture.errorHandler);

											capture.helper = null;
										}
									}, 
									new ExecutionBlock() {
										
										@Override
										public void invoke() {
											
											capture.helper = null;
											
											// Cancelling reports a localized CloudError to the
											// error handler.
											capture.errorHandler.invoke(new CloudError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessAuthorizationCancelled), null));	
										}
									}, true, localizedString);
									// Returning here keeps the generic error handler from also
									// running once the prompt has started.
									return;
								}
								
								
								capture.errorHandler.invoke(arg);
								
							}
						});
					
				}
			}, new CloudErrorBlock() {
				
				@Override
				public void invoke(CloudError arg) {
					capture.errorHandler.invoke(arg);
				}
			});
			
			if (_reqManager == null)
			{
			    _reqManager = new SimpleRequestManager();
			}

			// Hands the metadata request to the shared request manager to run.
			_reqManager.executeAndManage(request);		
		}
		else{
			capture.errorHandler.invoke(new CloudError("Data Source not found: " + capture.ds.getId(), null));
		}
	}
	
	/**
	 * With a dashboard, sets the link on every item whose resource item, or the item itself when
	 * it has no resource, has the same unique identifier as dataSourceItem; without a dashboard,
	 * sets it only on dataSourceItem.
	 */
	private static void updatePublicLink(DashboardDocument dashboard, BaseDataSourceItem dataSourceItem, String value){
		if(dashboard != null){
			String dsItemId = DashboardModelUtils.getUniqueDataSourceItemIdentifier(dataSourceItem, false);
			
			ArrayList items = DashboardDocumentUtils.getAllDataSourceItems(dashboard, false, false);
			int count = items.size();
	
			//set the link on every matching item in the dashboard
			for(int j = 0; j < count; j++){
				BaseDataSourceItem dsItem = (BaseDataSourceItem)items.get(j);
				BaseDataSourceItem dataSourceItemWithResource = dsItem.getResourceItem() == null ? dsItem : dsItem.getResourceItem();
	
				String existingDsItemId = DashboardModelUtils.getUniqueDataSourceItemIdentifier(dataSourceItemWithResource, false);
				
				if(existingDsItemId.equals(dsItemId)){
					dataSourceItemWithResource.getProperties().setObjectValue(EngineConstants.publicLinkId, value);
				}
			}
		}
		else{
			dataSourceItem.getProperties().setObjectValue(EngineConstants.publicLinkId, value);
		}
	}
	
	
	/**
	 * Copies the link onto the catalog entry that the item's data source id references, then saves
	 * it. The continuation runs on a successful save, on a failed save, and right away when the
	 * entry or its resource is absent.
	 */
	private static void updatePublicLinkInCatalogDataSource(final DashboardDocument dashboard, final BaseDataSourceItem dataSourceItem, final String value, final ExecutionBlock onCompleted){
		class CatalogPublicLinkCapture{
			public ExecutionBlock continuation;
		}
		
		final CatalogPublicLinkCapture capture = new CatalogPublicLinkCapture();
		capture.continuation = onCompleted;

		String catalogIdentifier = RVDataCatalogHelper.getReferencedCatalogItemId(dataSourceItem.getDataSourceId());
		LinkedDocument linkedCatalogDs = RevealDataCatalogItemManager.manager().resolveDocumentById(catalogIdentifier);

		if(linkedCatalogDs instanceof RevealDataCatalogDataSource){
			RevealDataCatalogDataSource catalogDataSource = (RevealDataCatalogDataSource)linkedCatalogDs;
			RevealDataCatalogResource resource = catalogDataSource.getResource();
			
			if(resource != null){
				resource.setPublicLinkId(value);
				catalogDataSource.setResource(resource);
				RevealDataCatalogItemManager.manager().updateDocument(linkedCatalogDs, null, false, capture.continuation, new CloudErrorBlock() {
					
					@Override
					public void invoke(CloudError arg) {
						//continue even if saving the catalog datasource fails
						capture.continuation.invoke();
					}
				});
				
			}
			else{
				capture.continuation.invoke();
			}

		}
		else{
			capture.continuation.invoke();
		}

	}
	
	public static boolean couldTakeLongTimeToLoad(BaseDataSourceItem dsItem){
		// True only when the long-load property is present and true; a null item gives false.
		return dsItem != null && dsItem.getProperties().containsKey(EngineConstants.longLoadTimePropertyName) && dsItem.getProperties().getBoolValue(EngineConstants.longLoadTimePropertyName);
	}
	
	public static boolean isDatabaseProvider(String provider){
	    // Recognises the relational, warehouse and Analysis Services keys; unlike
	    // importDataSource's per-database split list, it includes snowflake and Azure Analysis
	    // Services.
	    return (provider.equals(ProviderKeys.sQLServerProviderKey) || provider.equals(ProviderKeys.mySQLProviderKey) || provider.equals(ProviderKeys.postgresProviderKey) || provider.equals(ProviderKeys.sybaseProviderKey) 
	    	    || provider.equals(ProviderKeys.snowflakeProviderKey) || provider.equals(ProviderKeys.redshiftProviderKey) || provider.equals(ProviderKeys.oracleProviderKey) || provider.equals(ProviderKeys.azureSQLProviderKey)
	    	    || provider.equals(ProviderKeys.azureSynapseProviderKey) || provider.equals(ProviderKeys.azureAnalysisServicesKey) || provider.equals(ProviderKeys.sSASProviderKey) || provider.equals(ProviderKeys.redshiftProviderKey));  
	}
	
	/////////////////
	//
	// base cloud provider check. Checks using provider key
	//
	/////////////////
	public static boolean isCloudProvider(CloudProviderType cloudProviderType)
	{
		// Maps the type to a provider key first, so GOOGLE and GOOGLE_PROVIDER both count as
		// cloud, and so do MICROSOFT and MICROSOFT_PROVIDER.
		return isCloudProvider(getProviderFromCloudProviderType(cloudProviderType));
	}
	
	/////////////////
	//
	// base cloud provider check. Checks using provider key
	//
	/////////////////
	public static boolean isCloudProvider(String providerKey){
		// Exactly four file-storage keys count; other OAuth providers such as sharepoint do not.
		return providerKey.equals(ProviderKeys.oneDriveProviderKey) || providerKey.equals(ProviderKeys.googleDriveProviderKey) || providerKey.equals(ProviderKeys.dropboxProviderKey) || providerKey.equals(ProviderKeys.boxProviderKey);
	}
  
	/////////////////
	//
	// Checks if a given datasource represents a cloud provider, such as Google Drive
	//
	/////////////////
	public static boolean isCloudProviderDatasource(BaseDataSource dataSource){
		
		if(dataSource == null){
			return false;
		}
		else{
			return isCloudProvider(dataSource.getProvider());
		}
	}
	
	///////////////////
	//
	// Checks whether the id is one of the sample data source ids
	//
	///////////////////
	public static boolean isSampleDatasourceId(String dataSourceId){
		// Matches either of the two sample ids; null gives false.
		if(dataSourceId != null){
			return dataSourceId.equals(SAMPLE_DATASOURCE_ID) || dataSourceId.equals(SLINGSHOT_ANALYTICS_DATASOURCE_ID);
		} 
		else return false;
	}
	
	public static boolean isSampleDatasource(BaseDataSource dataSource) {
		// Decides by provider and URL rather than id: the slingshot analytics provider, or a web
		// service whose URL equals the samples URL.
		if(dataSource.getProvider().equals(ProviderKeys.slingshotAnalyticsProviderKey)) {
			return true;
		} else if (dataSource.getProvider().equals(ProviderKeys.webServiceProviderKey)){
			if(dataSource.getProperties() != null){
				String urlDataSource = (String)dataSource.getProperties().getObjectValue(EngineConstants.urlPropertyName);
				if(urlDataSource != null && urlDataSource.equals(RPAppUtility.revealSamplesUrl())){
					return true;
				}
			}
		}
		
		return false;
	}
	
	

	public static boolean isWellKnownDataSourceProvider(String provider)
	{
		// Seven file, sheet, JSON, in-memory and asset keys; the check is an exact key comparison.
		return provider.equals(ProviderKeys.localFileProviderKey) || provider.equals(ProviderKeys.cSVProviderKey) 
				|| provider.equals(ProviderKeys.googleSheetProviderKey) || provider.equals(ProviderKeys.excelProviderKey) || provider.equals(ProviderKeys.jsonProviderKey) || provider.equals(ProviderKeys.inMemoryProviderKey) || provider.equals(ProviderKeys.assetProviderKey);
	}
	
	/**
	 * Checks if we support catalog resource for the given data source
	 */
	public static boolean isValidDataSourceForCatalog(BaseDataSource dataSource)
	{
		// SSAS and Azure Analysis Services need "Catalog" or "Database", other database providers
		// need "Database", sharepoint and the two sample ids are rejected, and everything else is
		// accepted. Example: a SQL Server data source without "Database" gives false.
		if(dataSource.getProvider().equals(ProviderKeys.sSASProviderKey) || dataSource.getProvider().equals(ProviderKeys.azureAnalysisServicesKey)){
			//SSAS/Azure AS data source with catalog or database set in the properties are valid
			if(!dataSource.getProperties().containsKey("Catalog") && !dataSource.getProperties().containsKey("Database")){
				return false;
			}
		} else if(RPDatasourceHelper.isDatabaseProvider(dataSource.getProvider())){
			//Database data source with database set in the properties are valid
			if(!dataSource.getProperties().containsKey("Database")){
				return false;
			}
		} else if (dataSource.getProvider().equals(ProviderKeys.sharepointProviderKey)){
			//Sharepoint is not valid for the catalog
			return false;
		} else if (dataSource.getId().equals(RPDatasourceHelper.SAMPLE_DATASOURCE_ID) || dataSource.getId().equals(RPDatasourceHelper.SLINGSHOT_ANALYTICS_DATASOURCE_ID)){
			//Sample datasources
			return false;
		}
		return true;
	}
	
	/**
	 * Checks whether a DataSource's provider is capable to load data using Xmla.
	 */
	public static boolean isXmlaCompatibleProvider(String provider)
	{
		// True when the provider is Analysis Services or one of the providers that can load data
		// through XMLA anyway.
		return isAnalysisServicesProvider(provider) || isXmlaPretenderProvider(provider);
	}

	/**
	 * The contextId argument is ignored.
	 */
	public static boolean isXmlaCompatibleProvider(String contextId, String provider) { return isXmlaCompatibleProvider(provider); }
	
	/**
	 * Checks whether a DataSource's provider is not actually XMLA compatible but
	 * is still capable to load data using Xmla.
	 */
	public static boolean isXmlaPretenderProvider(String provider)
	{
		// Google Ads and Google Analytics are accepted directly; any other key is asked of its
		// metadata, which must exist for that key.
		return (provider.equals(ProviderKeys.googleAdsProviderKey) || provider.equals(ProviderKeys.googleAnalyticsProviderKey)) || DatasourceUIMetadata.getInstance().getMetadataForProvider(provider).getIsXmlaPretenderProvider();
	}
	
	/**
	 * Checks if a DataSource's provider is an Analysis Services provider
	 */
	public static boolean isAnalysisServicesProvider(String provider)
	{
		// Only the SSAS and Azure Analysis Services keys count.
		return provider.equals(ProviderKeys.sSASProviderKey) || provider.equals(ProviderKeys.azureAnalysisServicesKey);
	}
	
	/**
	 * Second sample id, checked alongside SAMPLE_DATASOURCE_ID by isSampleDatasourceId and
	 * isValidDataSourceForCatalog.
	 */
	public static String SLINGSHOT_ANALYTICS_DATASOURCE_ID = "revealSlingshotAnalyticsDataSource";

}
