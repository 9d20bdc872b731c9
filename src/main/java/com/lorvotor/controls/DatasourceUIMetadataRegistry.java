/*
 * Builds and serves a per-context catalog that maps provider-key strings to DatasourceUIMetadata,
 * which pairs each data source with its group, localization keys, icons, flags and provider UI
 * object. The constructor fills the map group by group through private create*Metadata methods.
 * Those methods call protected create*UI factories, so a subclass can swap a provider's UI, and
 * registerProvider adds or replaces entries afterwards. Lookups go through getMetadataForProvider,
 * which falls back to a fresh placeholder for unknown keys. allProviderKeys lazily builds and
 * caches a list of supported keys that isProviderSupported scans, and instances are obtained per
 * context id from CPContextManager under ContextManagerKey.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.IProviderBaseDataSource;
import com.lorvotor.reportplus.datalayer.api.IProviderModel;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

import java.util.ArrayList;
import java.util.HashMap;
import com.lorvotor.reportplus.datalayer.providers.datadotworld.DataDotWorldProviderModel;

/**
 * The registry that holds the complete list of Datasource provider types
 *  and data source group names.
 *  UI providers register the default Datasource providers for their UI into  this registry. For example, base controls will
 *  register the spreadsheet datasources, OData, etc.
 */
public class DatasourceUIMetadataRegistry
{
	/**
	 * The ContextManager key.
	 */
	public final static String ContextManagerKey = "DatasourceUIMetadataRegistry";

	/**
	 * Gets the DatasourceUIMetadataRegistry instance for the specified ReportPlusCoreContext.
	 */
	public static DatasourceUIMetadataRegistry instance(String contextId)
	{
		// The object stored under ContextManagerKey for this context is cast to this class, so
		// whatever was registered there must be a DatasourceUIMetadataRegistry or a subclass of
		// it, or the cast throws ClassCastException.
		return (DatasourceUIMetadataRegistry)CPContextManager.resolveManager(contextId, ContextManagerKey);
	}
	
	/**
	 * Initializes a new instance of the DatasourceUIMetadataRegistry class.
	 * Creates the built-in metadata items for all the known data sources.
	 */
	public DatasourceUIMetadataRegistry(String contextId)
	{
		// The context id must be stored before any create*Metadata call, since every entry and
		// every provider UI built below reads it through getContextId().
		_contextId = contextId;
		// The map must exist before the create*Metadata calls below, which all put into it
		// directly.
		_metadataItems = new HashMap();
		
		// Groups are filled in this fixed order, and HashMap.put overwrites, so if two groups ever
		// used the same provider key the later group's entry would silently replace the earlier
		// one. The protected create*UI factories run here, inside the base constructor, so a
		// subclass override executes before the subclass's own field initializers and constructor
		// body and must not depend on them.
		createSpreadsheetProvidersMetadata();
		createContentManagerProvidersMetadata();
		createCrmProvidersMetadata();
		createDatastoresProvidersMetadata();
		createSocialProvidersMetadata();
		createAnalyticsProvidersMetadata();
		createOtherProvidersMetadata();
		createMultipleProviderMetadata();
	}
	
	
	
	/**
	 * Represents the ReportPlusCoreContext for this instance.
	 */
	String _contextId;
	public String getContextId() 
	{ 
		return _contextId; 
	}
	
	/**
	 * Maps a provider-key string to its DatasourceUIMetadata; as a raw HashMap, every read casts
	 * the value back to DatasourceUIMetadata. Built-in entries are keyed by the ProviderKeys
	 * constant they are created with, while registerProvider keys by the provider model's key.
	 */
	HashMap /*<string,DatasourceUIMetadata*/ _metadataItems;
	
	/**
	 * Register a new provider by providing the provider model and UI.
	 */
	public void registerProvider(IProviderModel providerModel, IProviderUI providerUI, PathIcon icon, boolean isBlendingSupported)
	{
		// The model's own key is passed as the new entry's provider key.
		String key = providerModel.getProviderKey();
		
		// Entries added this way have no group and no label or description keys, and they use the
		// single icon as both small and adorner icon. They always pass true for requiresSubSite
		// and requiresAuthorization and false for enableChooseMultipleSubsites; only the blending
		// flag, model and UI come from the caller.
		registerProvider(new DatasourceUIMetadata(getContextId(), /*groupName*/ null, 
			key, 
			/*shortProviderLabelKey*/ null, 
			/*providerDescriptionKey*/ null, 
			/*smallIcon*/ icon, 
			/*adornerIcon*/ icon, 
			/*requiresSubSite*/ true,			
			/*requiresAuthorization*/ true,
			isBlendingSupported,
			providerModel, 
			providerUI, 
			/*enableChooseMultipleSubsites*/ false));
	}
	
	/**
	 * Register an item in the registry, keyed by the key of its provider model.
	 * Extenders can register their own items or override the items for the controls available in the library.
	 */
	public void registerProvider(DatasourceUIMetadata metadata)
	{
		// HashMap.put replaces any entry already held under the same key, which is how an extender
		// overrides a built-in item: the provider model's key must equal the ProviderKeys constant
		// used for that item. The metadata must carry a non-null provider model, or this throws
		// NullPointerException. Entries added after allProviderKeys has first run do not reach its
		// cached list.
		_metadataItems.put(metadata.getProviderModel().getProviderKey(), metadata);
	}
	
	/**
	 * Spreadsheet entries; none requires a subsite. The Excel and Google Sheets
	 * provider/data-source pairs share label, description and icons, but only the provider key of
	 * each pair gets a UI object.
	 */
	private void createSpreadsheetProvidersMetadata()
	{
		String group = DatasourceGroup.spreadsheets;
		// Each createExcelUI call returns a new ExcelUI, so the Excel and Google Sheets provider
		// entries hold separate UI instances.
		_metadataItems.put(ProviderKeys.excelProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.excelProviderKey, 
			EMLocalizationKeys.dataFiles, 
			EMLocalizationKeys.spreadSheetsDescription, 
			EMDataSourceIcons.icons().getExcelIcon(), 
			EMDataSourceIcons.icons().getExcelAdornerIcon(),
			/*requiresSubSite*/ false,
			createExcelUI()
		));
		
		// The Excel data-source key gets the same label, description and icons as the provider
		// key, but a null UI.
		_metadataItems.put(ProviderKeys.excelDataSourceKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.excelDataSourceKey,
			EMLocalizationKeys.dataFiles, 
			EMLocalizationKeys.spreadSheetsDescription, 
			EMDataSourceIcons.icons().getExcelIcon(), 
			EMDataSourceIcons.icons().getExcelAdornerIcon(),
			/*requiresSubSite*/ false,
			null
		));

		// The Google Sheets provider entry below reuses the Excel UI factory rather than a
		// sheets-specific one, so overriding createExcelUI changes both providers.
		_metadataItems.put(ProviderKeys.googleSheetDataSourceKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.googleSheetDataSourceKey,
			EMLocalizationKeys.dataFiles, 
			EMLocalizationKeys.spreadSheetsDescription, 
			EMDataSourceIcons.icons().getGooglesheetsIcon(), 
			EMDataSourceIcons.icons().getGooglesheetsAdornerIcon(), 
			/*requiresSubSite*/ false,
			null
		));
		
		_metadataItems.put(ProviderKeys.googleSheetProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.googleSheetProviderKey,		
			EMLocalizationKeys.dataFiles, 
			EMLocalizationKeys.spreadSheetsDescription, 
			EMDataSourceIcons.icons().getGooglesheetsIcon(), 
			EMDataSourceIcons.icons().getGooglesheetsAdornerIcon(),
			/*requiresSubSite*/ false,
			createExcelUI()
		));
		
		// CSV has only a provider key, with its own factory, createCsvUI.
		_metadataItems.put(ProviderKeys.cSVProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.cSVProviderKey,		
			EMLocalizationKeys.dataFiles, 
			EMLocalizationKeys.spreadSheetsDescription, 
			EMDataSourceIcons.icons().getCsvIcon(), 
			EMDataSourceIcons.icons().getCsvAdornerIcon(),
			/*requiresSubSite*/ false,
			createCsvUI()
		));
	}
	
	/**
	 * Content-manager entries. The first five use the shorter constructor that takes only key,
	 * icon, requiresSubSite and UI, and all five have no UI object.
	 */
	private void createContentManagerProvidersMetadata()
	{
		String group = DatasourceGroup.contentManagers;

		_metadataItems.put(ProviderKeys.dropboxProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.dropboxProviderKey, 
			EMDataSourceIcons.icons().getDropboxIcon(), 
			/*requiresSubSite*/ false,
			null
		));

		_metadataItems.put(ProviderKeys.oneDriveProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.oneDriveProviderKey, 
			EMDataSourceIcons.icons().getOnedriveIcon(), 
			/*requiresSubSite*/ false,
			null
		));

		_metadataItems.put(ProviderKeys.boxProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.boxProviderKey, 
			EMDataSourceIcons.icons().getBoxIcon(), 
			/*requiresSubSite*/ false,
			null
		));

		_metadataItems.put(ProviderKeys.googleDriveProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.googleDriveProviderKey,
			EMDataSourceIcons.icons().getGoogleDriveIcon(), 
			/*requiresSubSite*/ false,
			null
		));

		_metadataItems.put(ProviderKeys.localFileProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.localFileProviderKey,
			EMDataSourceIcons.icons().getOn_My_DeviceSmallIcon(), 
			/*requiresSubSite*/ false,
			null
		));

		// SharePoint has no short label key and passes null in the adorner position, so it carries
		// only the small icon.
		_metadataItems.put(ProviderKeys.sharepointProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.sharepointProviderKey, 
			/*shortProviderLabelKey*/ null,
			EMLocalizationKeys.sharePointDescription, 
			EMDataSourceIcons.icons().getSharepointIcon(), 
			/*darkIcon*/ null,
			/*requiresSubSite*/ false,
			createSharepointUI()
		));
		
		// S3 is the only entry in this group that requires a subsite. Its S3UI is built inline
		// rather than through a protected factory, so a subclass cannot replace it by overriding a
		// create*UI method.
		_metadataItems.put(ProviderKeys.s3ProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.s3ProviderKey,
			/*shortProviderLabelKey*/ null,
			/*providerDescriptionKey*/ null, 
			EMDataSourceIcons.icons().getAwsS3Icon(), 
			EMDataSourceIcons.icons().getAwsS3AdornerIcon(), 
			/*requiresSubSite*/ true,
			new S3UI(getContextId()) 
		));
	}
	
	/**
	 * CRM entries; Dynamics CRM is the only one here that requires a subsite.
	 */
	private void createCrmProvidersMetadata()
	{
		String group = DatasourceGroup.CRM;
		// Salesforce has no short label key; its UI comes from createSalesForceUI.
		_metadataItems.put(ProviderKeys.salesforceProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.salesforceProviderKey,
			/*shortProviderLabelKey*/ null, 
			EMLocalizationKeys.cRMDescription, 
			EMDataSourceIcons.icons().getSalesforceIcon(), 
			EMDataSourceIcons.icons().getSalesforceAdornerIcon(),
			/*requiresSubSite*/ false,			
			createSalesForceUI()
		));

		_metadataItems.put(ProviderKeys.dynamicsCRMProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.dynamicsCRMProviderKey,
			EMLocalizationKeys.dynamicsCRMProviderShortKey, 
			EMLocalizationKeys.cRMDescription, 
			EMDataSourceIcons.icons().getDynamicsCRMIcon(), 
			EMDataSourceIcons.icons().getDynamicsCRMAdornerIcon(),
			/*requiresSubSite*/ true,
			createDynamicsCRMUI()
		));

		_metadataItems.put(ProviderKeys.quickBooksProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.quickBooksProviderKey,
			/*shortProviderLabelKey*/ null, 
			EMLocalizationKeys.quickBooksDescription, 
			EMDataSourceIcons.icons().getQuickbooksIcon(), 			
			EMDataSourceIcons.icons().getQuickbooksAdornerIcon(),
			/*requiresSubSite*/ false,
			createQuickBooksUI()
		));
		
		// QuickBooks Desktop uses the long constructor so it can carry its own
		// QuickBooksDesktopProviderModel instance. It is built into a local variable first and
		// then put under the same key it was created with.
		DatasourceUIMetadata m = new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.quickBooksDesktopProviderKey,
			/*shortProviderLabelKey*/ null, 
			EMLocalizationKeys.quickBooksDescription, 
			EMDataSourceIcons.icons().getQuickbooksIcon(), 
			EMDataSourceIcons.icons().getQuickbooksAdornerIcon(),
			/*requiresSubSite*/ false, 			
			/*requiresAuthorization*/ true, 
			/*isBlendingSupported*/ false,
			new QuickBooksDesktopProviderModel(),
			createQuickBooksDesktopUI(), 
			/*enableChooseMultipleSubsites*/ false);
			
		_metadataItems.put(ProviderKeys.quickBooksDesktopProviderKey,  m);
	}

	/**
	 * Datastore entries; all require a subsite except BigQuery and data.world.
	 */
	private void createDatastoresProvidersMetadata()
	{
		String group = DatasourceGroup.datastores;
		// SQL Server, SSAS and SSRS carry short label keys. MySQL, Oracle, Sybase and Postgres
		// below have none and share the generic databases description.
		_metadataItems.put(ProviderKeys.sQLServerProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.sQLServerProviderKey,
			EMLocalizationKeys.sQLServerShortKey, 
			EMLocalizationKeys.databasesDescription, 
			EMDataSourceIcons.icons().getSqlServerIcon(), 
			EMDataSourceIcons.icons().getSqlServerAdornerIcon(),
			/*requiresSubSite*/ true,
			createMsSqlUI()
		));
		
		_metadataItems.put(ProviderKeys.sSASProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.sSASProviderKey,
			EMLocalizationKeys.sSASProviderShortKey, 
			EMLocalizationKeys.sSASDescription, 
			EMDataSourceIcons.icons().getSsasIcon(), 
			EMDataSourceIcons.icons().getSsasAdornerIcon(),
			/*requiresSubSite*/ true,
			createSSASUI()
		));
		
		_metadataItems.put(ProviderKeys.sSRSProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.sSRSProviderKey,
			EMLocalizationKeys.sSRSProviderShortKey, 
			EMLocalizationKeys.sSRSDescription, 
			EMDataSourceIcons.icons().getSsrsIcon(), 
			EMDataSourceIcons.icons().getSsrsAdornerIcon(),
			/*requiresSubSite*/ true,
			createSSRSUI()
		));
		
		_metadataItems.put(ProviderKeys.mySQLProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.mySQLProviderKey,
			/*shortProviderLabelKey*/ null,
			EMLocalizationKeys.databasesDescription, 
			EMDataSourceIcons.icons().getMysqlIcon(), 
			EMDataSourceIcons.icons().getMysqlAdornerIcon(), 
			/*requiresSubSite*/ true,
			createMySqlUI()
		));
		
		_metadataItems.put(ProviderKeys.oracleProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.oracleProviderKey, 
			/*shortProviderLabelKey*/ null,
			EMLocalizationKeys.databasesDescription, 
			EMDataSourceIcons.icons().getOracleIcon(), 
			EMDataSourceIcons.icons().getOracleAdornerIcon(), 		
			/*requiresSubSite*/ true,
			createOracleUI()
		));
		
		_metadataItems.put(ProviderKeys.sybaseProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.sybaseProviderKey,
			/*shortProviderLabelKey*/ null,
			EMLocalizationKeys.databasesDescription, 
			EMDataSourceIcons.icons().getSybaseIcon(), 
			EMDataSourceIcons.icons().getSybaseAdornerIcon(), 
			/*requiresSubSite*/ true,
			createSybaseUI()
		));

		_metadataItems.put(ProviderKeys.postgresProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.postgresProviderKey,
			/*shortProviderLabelKey*/ null,
			EMLocalizationKeys.databasesDescription, 			
			EMDataSourceIcons.icons().getPostgreSQLIcon(), 
			EMDataSourceIcons.icons().getPostgreSQLAdornerIcon(), 
			/*requiresSubSite*/ true,
			createPostgresUI()
		));

		// Hive has no UI object, so its entry supplies only group, description and icons.
		_metadataItems.put(ProviderKeys.hiveProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.hiveProviderKey,  
			/*shortProviderLabelKey*/ null, 			
			EMLocalizationKeys.databasesDescription, 
			EMDataSourceIcons.icons().getHadoopIcon(), 
			EMDataSourceIcons.icons().getHadoopAdornerIcon(), 
			/*requiresSubSite*/ true,
			null
		));

		// TFS reuses the web-resource icons and gets a new WebResourceUI from createWebResourceUI,
		// the same factory the web-service entry calls, so overriding that factory affects both.
		_metadataItems.put(ProviderKeys.tFSProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.tFSProviderKey,  
			/*shortProviderLabelKey*/ null, 
			EMLocalizationKeys.databasesDescription, 
			EMDataSourceIcons.icons().getWebresourceIcon(), 
			EMDataSourceIcons.icons().getWebresourceAdornerIcon(), 
			/*requiresSubSite*/ true,
			createWebResourceUI()
		));


		// The flag in the slot labelled requiresAuthorization is read from BigQueryProviderModel's
		// static getter instead of a literal, so this entry follows whatever the model reports
		// when the registry is built; data.world, Athena, Snowflake and Google Ads use the same
		// pattern. supportsSubsites reports true for BigQuery by key, whatever this entry's flags
		// are.
		_metadataItems.put(ProviderKeys.bigQueryProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.bigQueryProviderKey, 
			/*shortProviderLabelKey*/ null, 
			EMLocalizationKeys.googleBigQueryDescription, 
			EMDataSourceIcons.icons().getBigQueryIcon(), 
			EMDataSourceIcons.icons().getBigQueryAdornerIcon(), 
			/*requiresSubSite*/ false, 
			/*requiresAuthorization*/ BigQueryProviderModel.getIsBlendingSupported(), 
			/*blendingVisibleToUser*/ false, /*subsiteProviderModel*/ null,
			createBigQueryUI(),
			/*enableChooseMultipleSubsites*/ false));
			
		_metadataItems.put(ProviderKeys.azureSQLProviderKey, new DatasourceUIMetadata(getContextId(), group,	
			ProviderKeys.azureSQLProviderKey, 		
			EMLocalizationKeys.azureSQLProviderShortKey, 		
			EMLocalizationKeys.databasesDescription, 		
			EMDataSourceIcons.icons().getAzureSqlIcon(), 		
			EMDataSourceIcons.icons().getAzureSqlAdornerIcon(),		
			/*requiresSubSite*/ true,
			createAzureSqlUI()
		));
			
		_metadataItems.put(ProviderKeys.azureSynapseProviderKey, new DatasourceUIMetadata(getContextId(), group,	 
			ProviderKeys.azureSynapseProviderKey, 		
			EMLocalizationKeys.azureSynapseProviderShortKey, 		
			EMLocalizationKeys.azureSynapseDescription, 		
			EMDataSourceIcons.icons().getAzureSynapseIcon(), 		
			EMDataSourceIcons.icons().getAzureSynapseAdornerIcon(), 		
			/*requiresSubSite*/ true,
			createAzureSynapseUI()
		));	
			
		// data.world passes its light and dark icons in the small and adorner slots. Like BigQuery
		// and Azure Analysis Services, it is matched by key in supportsSubsites.
		_metadataItems.put(ProviderKeys.dataDotWorldProviderKey, new DatasourceUIMetadata(getContextId(), group,
			ProviderKeys.dataDotWorldProviderKey,
			/*shortProviderLabelKey*/ null,
			/*providerDescriptionKey*/ null,
			EMDataSourceIcons.icons().getDataWorldLightIcon(),
			EMDataSourceIcons.icons().getDataWorldDarkIcon(),
			/*requiresSubSite*/ false, 
			/*requiresAuthorization*/ DataDotWorldProviderModel.getIsBlendingSupported(), 
			/*blendingVisibleToUser*/ false, /*subsiteProviderModel*/ null,
			new DataDotWorldUI(getContextId()),
			/*enableChooseMultipleSubsites*/ false
			));
			
		_metadataItems.put(ProviderKeys.azureAnalysisServicesKey, new DatasourceUIMetadata(getContextId(), group,
			ProviderKeys.azureAnalysisServicesKey,
			/*shortProviderLabelKey*/ EMLocalizationKeys.azureAnalysisServicesShortKey,
			/*providerDescriptionKey*/ EMLocalizationKeys.azureSSASDescription,
			EMDataSourceIcons.icons().getAzureAnalysisServicesIcon(),
			EMDataSourceIcons.icons().getAzureAnalysisServicesAdornerIcon(),
			/*requiresSubSite*/ true, 
			createAzureASUI()
		));		
		

		// Athena uses the long constructor with a null model slot, and its flag is read from
		// AthenaProviderModel.
		_metadataItems.put(ProviderKeys.athenaProviderKey, new DatasourceUIMetadata(getContextId(), group,
			ProviderKeys.athenaProviderKey,  
			/*shortProviderLabelKey*/ null, 
			EMLocalizationKeys.athenaDescription, 
			EMDataSourceIcons.icons().getAwsAthenaIcon(), 
			EMDataSourceIcons.icons().getAwsAthenaAdornerIcon(), 
			/*requiresSubSite*/ true,
			/*requiresAuthorization*/ AthenaProviderModel.getIsBlendingSupported(),
			/*blendingVisibleToUser*/ false, /*subsiteProviderModel*/ null,
			createAthenaUI(), 
			/*enableChooseMultipleSubsites*/ false
		));

		// Redshift passes a literal true where the neighbouring entries read a model's blending
		// getter.
		_metadataItems.put(ProviderKeys.redshiftProviderKey, new DatasourceUIMetadata(getContextId(), group,  
			ProviderKeys.redshiftProviderKey, 
			/*shortProviderLabelKey*/ null, 
			EMLocalizationKeys.redshiftDescription, 
			EMDataSourceIcons.icons().getAwsRedshiftIcon(), 
			EMDataSourceIcons.icons().getAwsRedshiftAdornerIcon(), 
			/*requiresSubSite*/ true, 
			/*requiresAuthorization*/ true, 
			/*blendingVisibleToUser*/ false, 
			/*subsiteProviderModel*/ null, 
			createRedshiftUI(), 
			/*enableChooseMultipleSubsites*/ false
		));

		// Snowflake is the only built-in entry passing true in the slot labelled
		// blendingVisibleToUser, and its model getter is getBlendingSupported rather than
		// getIsBlendingSupported.
		_metadataItems.put(ProviderKeys.snowflakeProviderKey, new DatasourceUIMetadata(getContextId(), group,
			ProviderKeys.snowflakeProviderKey,
			/*shortProviderLabelKey*/ null,  
			EMLocalizationKeys.snowflakeDescription, 
			EMDataSourceIcons.icons().getSnowflakeIcon(), 
			EMDataSourceIcons.icons().getSnowflakeAdornerIcon(), 
			/*requiresSubSite*/  true,
			/*requiresAuthorization*/ SnowflakeProviderModel.getBlendingSupported(), 
			/*blendingVisibleToUser*/ true, 
			/*subsiteProviderModel*/ null,
			createSnowflakeUI(), 
			/*enableChooseMultipleSubsites*/ false
		));		
	}
	
	/**
	 * The social group holds only Twitter, with no UI object.
	 */
	private void createSocialProvidersMetadata()
	{
		String group = DatasourceGroup.social;
		_metadataItems.put(ProviderKeys.twitterProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.twitterProviderKey, 
			/*shortProviderLabelKey*/ null,
			EMLocalizationKeys.twitterDescription, 
			EMDataSourceIcons.icons().getTwitterIcon(), 
			EMDataSourceIcons.icons().getTwitterAdornerIcon(), 
			/*requiresSubSite*/ false,
			null
		));		
	}
	
	/**
	 * Analytics entries. Those built with the long constructor pass a new provider-model instance
	 * in the slot labelled subsiteProviderModel, so each registry gets its own model objects.
	 */
	private void createAnalyticsProvidersMetadata()
	{
		String group = DatasourceGroup.analytics;

		// Flurry uses the short constructor and has no UI object.
		_metadataItems.put(ProviderKeys.flurryProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.flurryProviderKey,
			EMDataSourceIcons.icons().getFlurryIcon(), 
			/*requiresSubSite*/ false,
			null
		));
		
		// AppFigures has no label or description keys and no UI object.
		_metadataItems.put(ProviderKeys.appFiguresProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.appFiguresProviderKey,
			/*shortProviderLabelKey*/ null, 
			/*providerDescriptionKey*/ null, 
			EMDataSourceIcons.icons().getAppfiguresIcon(), 
			EMDataSourceIcons.icons().getAppfiguresAdornerIcon(),
			/*requiresSubSite*/ false,
			null
		));

		_metadataItems.put(ProviderKeys.marketoProviderKey, new DatasourceUIMetadata(getContextId(), group,  
			ProviderKeys.marketoProviderKey, 
			/*shortProviderLabelKey*/ null, 
			EMLocalizationKeys.marketingDescription, 
			EMDataSourceIcons.icons().getMarketoIcon(), 
			EMDataSourceIcons.icons().getMarketoAdornerIcon(), 
			/*requiresSubSite*/ true,
			createMarketoUI()
		));
			
		_metadataItems.put(ProviderKeys.hubSpotProviderKey, new DatasourceUIMetadata(getContextId(), group,  
			ProviderKeys.hubSpotProviderKey,			
			/*shortProviderLabelKey*/ null, 
			EMLocalizationKeys.marketingDescription, 
			EMDataSourceIcons.icons().getHubspotIcon(), 
			EMDataSourceIcons.icons().getHubspotAdornerIcon(), 
			/*requiresSubSite*/ false,
			createHubSpotUI()
		));
		
		// Google Ads reads its flag from the model's static getter, while the entries after it
		// pass a literal false.
		_metadataItems.put(ProviderKeys.googleAdsProviderKey, new DatasourceUIMetadata(getContextId(), group,  
			ProviderKeys.googleAdsProviderKey,			
			/*shortProviderLabelKey*/ null, 
			EMLocalizationKeys.googleAdsDescription, 
			EMDataSourceIcons.icons().getGoogleAdsIcon(), 
			EMDataSourceIcons.icons().getGoogleAdsAdornerIcon(), 
			/*requiresSubSite*/ false, 
			/*requiresAuthorization*/ GoogleAdsProviderModel.getIsBlendingSupported(), 
			/*blendingVisibleToUser*/ false, /*subsiteProviderModel*/ new GoogleAdsProviderModel(),
			createGoogleAdsUI(),
			/*enableChooseMultipleSubsites*/ false
		));
		
		_metadataItems.put(ProviderKeys.facebookProviderKey, new DatasourceUIMetadata(getContextId(), group,  
			ProviderKeys.facebookProviderKey,			
			/*shortProviderLabelKey*/ null, 
			EMLocalizationKeys.facebookAdsDescription, 
			EMDataSourceIcons.icons().getFacebookIcon(), 
			EMDataSourceIcons.icons().getFacebookAdornerIcon(), 
			/*requiresSubSite*/ false, 
			/*requiresAuthorization*/ false, 
			/*blendingVisibleToUser*/ false, /*subsiteProviderModel*/ new FacebookProviderModel(),
			createFacebookUI(), 
			/*enableChooseMultipleSubsites*/ false
		));

		_metadataItems.put(ProviderKeys.instagramProviderKey, new DatasourceUIMetadata(getContextId(), group,  
			ProviderKeys.instagramProviderKey,			
			/*shortProviderLabelKey*/ null, 
			EMLocalizationKeys.instagramDescription, 
			EMDataSourceIcons.icons().getInstagramIcon(), 
			EMDataSourceIcons.icons().getInstagramAdornerIcon(), 
			/*requiresSubSite*/             false, 
			/*requiresAuthorization*/       false, 
			/*blendingVisibleToUser*/       false, 
			/*subsiteProviderModel*/        new InstagramProviderModel(),
			createInstagramUI(),
			/*enableChooseMultipleSubsites*/ false
		));
				
		_metadataItems.put(ProviderKeys.linkedInProviderKey, new DatasourceUIMetadata(getContextId(), group,  
			ProviderKeys.linkedInProviderKey,			
			/*shortProviderLabelKey*/ null, 
			EMLocalizationKeys.linkedInAdsDescription, 
			EMDataSourceIcons.icons().getLinkedInAdsIcon(), 
			EMDataSourceIcons.icons().getLinkedInAdsAdornerIcon(), 
			/*requiresSubSite*/ false, 
			/*requiresAuthorization*/ false, 
			/*blendingVisibleToUser*/ false, /*subsiteProviderModel*/ new LinkedInProviderModel(),
			createLinkedInUI(),
			/*enableChooseMultipleSubsites*/ false
		));

		// Slingshot Analytics takes its logo from EMIcons instead of EMDataSourceIcons and has no
		// adorner icon. It is the only entry in this file that passes true for
		// enableChooseMultipleSubsites.
		_metadataItems.put(ProviderKeys.slingshotAnalyticsProviderKey, new DatasourceUIMetadata(getContextId(), group,
			ProviderKeys.slingshotAnalyticsProviderKey, 
			/*shortProviderLabelKey*/ null, 
			/*providerDescriptionKey*/ null,
			EMIcons.icons().getSlingshotLogoColorIcon(), 
			/*adornerIcon*/ null, 
			/*requiresSubSite*/ true, 
			/*requiresAuthorization*/ false, 
			/*blendingVisibleToUser*/ false, 
			/*subsiteProviderModel*/ new SlingshotAnalyticsProviderModel(),
			createSlingshotAnalyticsUI(),
			/*enableChooseMultipleSubsites*/ true
		));

		// Salesforce Marketing Cloud carries both a short title key and a description key, uses
		// light/dark icons and requires a subsite.
		_metadataItems.put(ProviderKeys.salesForceMarketingCloudProviderKey, new DatasourceUIMetadata(getContextId(), group,
			ProviderKeys.salesForceMarketingCloudProviderKey, 
			EMLocalizationKeys.salesforceMarketingCloudShortTitle, 
			EMLocalizationKeys.salesforceMarketingCloudDescription,
			EMDataSourceIcons.icons().getSalesforceMarketingCloudLightIcon(), 
			EMDataSourceIcons.icons().getSalesforceMarketingCloudDarkIcon(), 
			/*requiresSubSite*/ true, 
			/*requiresAuthorization*/ false, 
			/*blendingVisibleToUser*/ false, 
			/*subsiteProviderModel*/ new SalesForceMarketingCloudProviderModel(),
			createSalesForceMarketingCloudUI(), 
			/*enableChooseMultipleSubsites*/ false
		));
						
		_metadataItems.put(ProviderKeys.googleSearchProviderKey, new DatasourceUIMetadata(getContextId(), group,  
			ProviderKeys.googleSearchProviderKey,			
			/*shortProviderLabelKey*/ null, 
			EMLocalizationKeys.googleSearchDescription, 
			EMDataSourceIcons.icons().getGoogleSearchConsoleIcon(), 
			EMDataSourceIcons.icons().getGoogleSearchConsoleAdornerIcon(), 
			/*requiresSubSite*/             false, 
			/*requiresAuthorization*/       false, 
			/*blendingVisibleToUser*/       false, 
			/*subsiteProviderModel*/        new GoogleSearchProviderModel(),
			createGoogleSearchUI(),
			/*enableChooseMultipleSubsites*/ false
		));
			
		_metadataItems.put(ProviderKeys.googleAnalytics4ProviderKey, new DatasourceUIMetadata(getContextId(), group,  
			ProviderKeys.googleAnalytics4ProviderKey, 			
			/*shortProviderLabelKey*/      null, 
			EMLocalizationKeys.googleAnalyticsDescription, 
			EMDataSourceIcons.icons().getGoogleAnalytics4Icon(), 
			EMDataSourceIcons.icons().getGoogleAnalytics4AdornerIcon(), 
			/*requiresSubSite*/             false, 
			/*requiresAuthorization*/       false, 
			/*blendingVisibleToUser*/       false, 
			/*subsiteProviderModel*/        new GoogleAnalytics4ProviderModel(),
			createGoogleAnalytics4UI(),
			/*enableChooseMultipleSubsites*/ false
		));		   
	}

	/**
	 * Entries for the other group; OData, web service, REST and JSON require a subsite, the rest
	 * do not.
	 */
	private void createOtherProvidersMetadata()	
	{
		String group = DatasourceGroup.other;
		_metadataItems.put(ProviderKeys.oDataProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.oDataProviderKey, 
			/*shortProviderLabelKey*/ null, 
			EMLocalizationKeys.oDataDescription, 
			EMDataSourceIcons.icons().getOdataIcon(), 
			EMDataSourceIcons.icons().getOdataAdornerIcon(), 
			/*requiresSubSite*/ true,
			createODataUI()
		));

		// IMAP and UserVoice have no label or description keys and no UI object.
		_metadataItems.put(ProviderKeys.imapProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.imapProviderKey,
			/*shortProviderLabelKey*/ null, 
			/*providerDescriptionKey*/ null, 
			EMDataSourceIcons.icons().getImapIcon(), 
			EMDataSourceIcons.icons().getImapAdornerIcon(), 
			/*requiresSubSite*/ false,
			null
		));
		_metadataItems.put(ProviderKeys.uservoiceProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.uservoiceProviderKey, 
			/*shortProviderLabelKey*/ null, 
			/*providerDescriptionKey*/ null, 
			EMDataSourceIcons.icons().getUservoiceIcon(), 
			EMDataSourceIcons.icons().getUservoiceAdornerIcon(), 
			/*requiresSubSite*/ false,
			null
		));

		// The web-service entry has no adorner icon and shares the web-resource UI factory with
		// TFS.
		_metadataItems.put(ProviderKeys.webServiceProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.webServiceProviderKey,			
			/*shortProviderLabelKey*/ null,
			EMLocalizationKeys.webResourceDescription, 
			EMDataSourceIcons.icons().getWebresourceIcon(), 
			/*darkIcon*/ null,
			/*requiresSubSite*/ true,
			createWebResourceUI()
		));

		_metadataItems.put(ProviderKeys.rESTProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.rESTProviderKey, 
			/*shortProviderLabelKey*/ null, 
			EMLocalizationKeys.restApiDescription, 
			EMDataSourceIcons.icons().getRestApiIcon(), 
			EMDataSourceIcons.icons().getRestApiAdornerIcon(), 
			/*requiresSubSite*/ true,
			createRestUI()
		));

		// BambooHR uses the short constructor and has no UI object.
		_metadataItems.put(ProviderKeys.bambooProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.bambooProviderKey,
			EMDataSourceIcons.icons().getBambooHRIcon(), 
			/*requiresSubSite*/ false,
			null
		));

		// The JSON icons are the only ones in this file fetched with the context id as an
		// argument.
		_metadataItems.put(ProviderKeys.jsonProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.jsonProviderKey, 
			/*shortProviderLabelKey*/ null, 
			/*providerDescriptionKey*/ null, 
			EMDataSourceIcons.icons().getJsonIcon(getContextId()), 
			EMDataSourceIcons.icons().getJsonAdornerIcon(getContextId()), 
			/*requiresSubSite*/ true,
			createJsonUI()
		));

		// The in-memory entry builds its InMemoryUI inline, as S3 does, so no factory override can
		// replace it. It and the asset entry take their icons from EMContentIcons.
		_metadataItems.put(ProviderKeys.inMemoryProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.inMemoryProviderKey, 
			EMContentIcons.icons().getDataTableIcon(), 
			/*requiresSubSite*/ false,
			new InMemoryUI(getContextId())
		));

		_metadataItems.put(ProviderKeys.assetProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.assetProviderKey, 
			EMContentIcons.icons().getFileIcon(), 
			/*requiresSubSite*/ false,
			null
		));
	}

	/**
	 * The composite entry requires a subsite but has no UI object.
	 */
	private void createMultipleProviderMetadata()
	{
		// Composite datasource provider. This creates datasources based on multiple providers.
		String group = DatasourceGroup.multiple;
		_metadataItems.put(ProviderKeys.compositeProviderKey, new DatasourceUIMetadata(getContextId(), group, 
			ProviderKeys.compositeProviderKey,
			/*shortProviderLabelKey*/ null, 
			/*providerDescriptionKey*/ null, 
			EMDataSourceIcons.icons().getMultipleDatasourcesIcon(), 
			EMDataSourceIcons.icons().getMultipleDatasourcesAdornerIcon(),  
			/*requiresSubSite*/ true,
			null
		));
	}

	/**
	 * Each factory returns a new UI bound to this registry's context id. They are protected so a
	 * subclass can return its own IProviderUI for a built-in entry, and they run from the
	 * constructor during base construction.
	 */
	protected IProviderUI createAzureASUI() 
	{ return new AzureASUI(getContextId()); }	
	/**
	 * Called for both the Excel and the Google Sheets provider entries, each call giving its own
	 * instance.
	 */
	protected IProviderUI createExcelUI() 
	{ return new ExcelUI(getContextId()); }
	
	protected IProviderUI createCsvUI() 
	{ return new CsvUI(getContextId()); }
			
	protected IProviderUI createJsonUI() 
	{ return new JsonUI(getContextId()); }
	
	protected IProviderUI createAthenaUI() 
	{ return new AthenaUI(getContextId()); }

	protected IProviderUI createRedshiftUI()
	{ return new RedshiftUI(getContextId()); }
	
	protected IProviderUI createAzureSynapseUI()
	{ return new AzureSynapseUI(getContextId()); }
	
	protected IProviderUI createDynamicsCRMUI()
	{ return new DynamicsCRMUI(getContextId()); }
	
	protected IProviderUI createBigQueryUI()
	{ return new BigQueryUI(getContextId()); }
	
	protected IProviderUI createGoogleAdsUI()
	{ return new GoogleAdsUI(getContextId()); }
	
	protected IProviderUI createGoogleAnalytics4UI()
	{ return new GoogleAnalytics4UI(getContextId()); }
	
	protected IProviderUI createGoogleSearchUI()
	{ return new GoogleSearchUI(getContextId()); }
	
	protected IProviderUI createHubSpotUI()
	{ return new HubSpotUI(getContextId()); }
	
	protected IProviderUI createInstagramUI()
	{ return new InstagramUI(getContextId()); }
	
	protected IProviderUI createMarketoUI()
	{ return new MarketoUI(getContextId()); }
	
	protected IProviderUI createODataUI()
	{ return new ODataUI(getContextId()); }
	
	protected IProviderUI createQuickBooksUI()
	{ return new QuickBooksUI(getContextId()); }
	
	protected IProviderUI createQuickBooksDesktopUI()
	{ return new QuickBooksDesktopUI(getContextId()); }
	
	protected IProviderUI createSalesForceMarketingCloudUI()
	{ return new SalesForceMarketingCloudUI(getContextId()); }
	
	protected IProviderUI createSalesForceUI()
	{ return new SalesForceUI(getContextId()); }
	
	protected IProviderUI createSharepointUI()
	{ return new SharepointUI(getContextId()); }
	
	protected IProviderUI createSSRSUI()
	{ return new SSRSUI(getContextId()); }
	
	protected IProviderUI createSSASUI()
	{ return new SSASUI(getContextId()); }
	
	protected IProviderUI createAzureSqlUI()
	{ return new AzureSqlUI(getContextId()); }
	
	protected IProviderUI createFacebookUI()
	{ return new FacebookUI(getContextId()); }
	
	protected IProviderUI createLinkedInUI()
	{ return new LinkedInUI(getContextId()); }
	
	protected IProviderUI createMsSqlUI()
	{ return new MsSqlUI(getContextId()); }
	
	protected IProviderUI createMySqlUI()
	{ return new MySqlUI(getContextId()); }
	
	protected IProviderUI createOracleUI()
	{ return new OracleUI(getContextId()); }
	
	protected IProviderUI createPostgresUI()
	{ return new PostgresUI(getContextId()); }
	
	protected IProviderUI createRestUI() 
	{ return new RestUI(getContextId()); }
	
	protected IProviderUI createSlingshotAnalyticsUI()
	{ return new SlingshotAnalyticsUI(getContextId()); }
	
	protected IProviderUI createSlingshotUI()
	{ return new SlingshotUI(getContextId()); }
	
	protected IProviderUI createSnowflakeUI()
	{ return new SnowflakeUI(getContextId()); }
	
	protected IProviderUI createSybaseUI()
	{ return new SybaseUI(getContextId()); }
	
	/**
	 * Called for both the TFS and the web-service entries, each getting a separate instance.
	 */
	protected IProviderUI createWebResourceUI()
	{ return new WebResourceUI(getContextId()); }
	
	/**
	 * Converts the cloud type to a key through RPDatasourceHelper and then looks that key up here,
	 * so a key with no entry yields the placeholder rather than null. This is a different route
	 * from providerKeyFromCloudProviderType, which scans the registered models instead.
	 */
	public DatasourceUIMetadata getMetadataForCloudProvider(CloudProviderType cloudProviderType)
	{
		String providerKey = RPDatasourceHelper.getProviderFromCloudProviderType(getContextId(), cloudProviderType);
		
		return getMetadataForProvider(providerKey);
	}
	
	public DatasourceUIMetadata getMetadataForProvider(String providerKey)
	{
		
		// Known keys return the stored instance itself, so changes made to it are seen by every
		// later lookup of that key.
		if (NativeDictionaryUtility.containsKey(_metadataItems, providerKey))
		{
			return (DatasourceUIMetadata)_metadataItems.get(providerKey);
		}
		else
		{
			// if we couldn't find it. 
			// return a placeholder for web resource.
	 		DatasourceUIMetadata datasourceUIMetadata = new DatasourceUIMetadata(getContextId(), "", 
	 			ProviderKeys.notImplementedProviderKey, 
	 			/*shortProviderLabelKey*/ null, 
	 			/*providerDescriptionKey*/ null, 
	 			EMDataSourceIcons.icons().getWebresourceIcon(), 
	 			EMDataSourceIcons.icons().getWebresourceAdornerIcon(),  
				/*requiresSubSite*/ true,
				null
			);
	
			return datasourceUIMetadata;
		}
	}
	
	/**
	* Determines whether the given provider supports subsites.
	*/
	public boolean supportsSubsites(String providerKey)
	{
		// providerKey must be non-null, since equals is called on it. All four flags are computed
		// before the return, so the metadata lookup below runs even for the three hard-coded keys.
		boolean bigQueryResult = providerKey.equals(ProviderKeys.bigQueryProviderKey);
		boolean dataDotWorldResult = providerKey.equals(ProviderKeys.dataDotWorldProviderKey);
		boolean azureSSASResult = providerKey.equals(ProviderKeys.azureAnalysisServicesKey);
		// For an unregistered key this reads the placeholder built by getMetadataForProvider.
		boolean extensionResult = getMetadataForProvider(providerKey).getSubsiteProviderModel() != null;
		
		// Example: supportsSubsites(ProviderKeys.bigQueryProviderKey) is true from the first flag
		// alone, whatever its metadata holds; any other key depends only on its metadata's subsite
		// provider model being non-null.
		return bigQueryResult || dataDotWorldResult || azureSSASResult || extensionResult;
	}
	
	
	/**
	 * The cached list of supported providers.
	 */
	private ArrayList _supportedProviders;
	
	/**
	 * Gets the list of supported provider keys.
	 */
	public static ArrayList allProviderKeys(String contextId)
	{
		// Resolves the registry for the context first, so the context must already have one
		// registered with CPContextManager under ContextManagerKey.
		DatasourceUIMetadataRegistry registry = DatasourceUIMetadataRegistry.instance(contextId);
		
		return registry.allProviderKeys();
	}
	
	private ArrayList allProviderKeys()
	{
		// Lazy initialisation: the hard-coded keys and the model-derived keys are gathered once,
		// and later registerProvider calls do not refresh this list.
		if (_supportedProviders == null)
		{
			_supportedProviders = new ArrayList();
		
			// The hard-coded keys come first, in this order, followed by the model-derived keys; a
			// model key equal to one of them is added again, leaving a duplicate in the list.
			_supportedProviders.add(ProviderKeys.dropboxProviderKey);
			_supportedProviders.add(ProviderKeys.oneDriveProviderKey);
			_supportedProviders.add(ProviderKeys.boxProviderKey);
			_supportedProviders.add(ProviderKeys.dynamicsCRMProviderKey);
			_supportedProviders.add(ProviderKeys.googleDriveProviderKey);
			_supportedProviders.add(ProviderKeys.sharepointProviderKey);
			_supportedProviders.add(ProviderKeys.sQLServerProviderKey);
			_supportedProviders.add(ProviderKeys.mySQLProviderKey);
			_supportedProviders.add(ProviderKeys.rESTProviderKey);
			_supportedProviders.add(ProviderKeys.oDataProviderKey);
			_supportedProviders.add(ProviderKeys.marketoProviderKey);
			_supportedProviders.add(ProviderKeys.postgresProviderKey);
			_supportedProviders.add(ProviderKeys.sybaseProviderKey);
			_supportedProviders.add(ProviderKeys.oracleProviderKey);
			_supportedProviders.add(ProviderKeys.webServiceProviderKey);
			_supportedProviders.add(ProviderKeys.sSASProviderKey);
			_supportedProviders.add(ProviderKeys.sSRSProviderKey);
			_supportedProviders.add(ProviderKeys.bigQueryProviderKey);
			_supportedProviders.add(ProviderKeys.azureSQLProviderKey);
			_supportedProviders.add(ProviderKeys.azureSynapseProviderKey);
			_supportedProviders.add(ProviderKeys.salesforceProviderKey);
			_supportedProviders.add(ProviderKeys.dataDotWorldProviderKey);
			_supportedProviders.add(ProviderKeys.azureAnalysisServicesKey);	
			_supportedProviders.add(ProviderKeys.hubSpotProviderKey);
			_supportedProviders.add(ProviderKeys.quickBooksProviderKey);
			_supportedProviders.add(ProviderKeys.athenaProviderKey);
			_supportedProviders.add(ProviderKeys.redshiftProviderKey);
			_supportedProviders.add(ProviderKeys.s3ProviderKey);
			_supportedProviders.add(ProviderKeys.snowflakeProviderKey);
		
			// Providers with extension model -> add the extension model key
			addProvidersWithModel(_supportedProviders);
		}
		
		// Callers get the result of ArrayUtility.copyCPList applied to the cache, not the cache
		// field itself.
		return ArrayUtility.copyCPList(_supportedProviders);
	}
	
	/**
	 * Appends the provider-model key of each registered entry whose model is non-null; entries
	 * without a model add nothing. The list passed in is changed in place, which is how the cache
	 * receives these keys.
	 */
	private void addProvidersWithModel(ArrayList extensionModelProviders) 
	{
		// The appended keys follow the order in which NativeDictionaryUtility.getValues returns
		// the map's values.
		ArrayList providers = NativeDictionaryUtility.getValues(_metadataItems);
		for (int i = 0; i < providers.size(); i++)
		{
			DatasourceUIMetadata provider = (DatasourceUIMetadata)(providers.get(i));
			
			if (provider.getProviderModel() != null)
			{
				String key = provider.getProviderModel().getProviderKey();
				extensionModelProviders.add(key);
			}
		}
	}
	
	/**
	 * Indicates whether the specified provider is supported.
	 */
	public static boolean isProviderSupported(String contextId, String providerName)
	{
		// Each call goes through the static allProviderKeys, which resolves the registry for the
		// context and copies the cached list, then scans that list linearly. Example:
		// isProviderSupported(ctx, ProviderKeys.snowflakeProviderKey) returns true because that
		// key is in the hard-coded list; a key that is neither hard-coded nor any entry's model
		// key returns false.
		ArrayList providers = allProviderKeys(contextId);
		for (int i = 0; i < providers.size(); i++)
		{
			// Each element is cast to String and compared with String.equals, so the match is
			// exact and case-sensitive.
			if (((String)providers.get(i)).equals(providerName))
				return true;
		}

		return false;
	}
	
	/**
	 * Only entries whose provider model implements IProviderBaseDataSource take part. The first
	 * one, in getValues order, whose cloud type matches by == wins, and the returned key is the
	 * metadata's own provider key rather than the model's.
	 */
	public String providerKeyFromCloudProviderType(CloudProviderType cloudProviderType)
	{
		ArrayList providers = NativeDictionaryUtility.getValues(_metadataItems);
		for (int i = 0; i < providers.size(); i++)
		{
			DatasourceUIMetadata provider = (DatasourceUIMetadata)(providers.get(i));
			// The && chain short-circuits, so the cast to IProviderBaseDataSource runs only after
			// the null and instanceof tests have passed.
			if (provider.getProviderModel() != null && 
				provider.getProviderModel() instanceof IProviderBaseDataSource &&
				((IProviderBaseDataSource)provider.getProviderModel()).getCloudProviderType() == cloudProviderType)
			{
				return provider.getProviderKey();
			}
		}
		
		// With no matching entry this returns notImplementedProviderKey, the same key the
		// placeholder from getMetadataForProvider carries, so both lookups report an unknown
		// provider with the same key.
		return ProviderKeys.notImplementedProviderKey;
	}
}
