/*
 * Builds and serves a registry of display metadata for each data-source provider: localization
 * keys for titles and descriptions, light and dark icons, blending flags, an optional provider
 * model and an optional UI object that produces the provider's screens. A lazily created singleton
 * fills a HashMap keyed by provider key. It does this through eight group-specific methods that
 * its private constructor calls. Each map value is itself an instance built by the public
 * constructors, which all funnel into the twelve-argument one. Callers look up an entry with
 * getMetadataForProvider, then ask it for localized strings, the theme-appropriate icon or view
 * controllers, which it hands to its UI object when one is set. Static helpers keep a lazily built
 * list of supported provider keys and a shared list of keys flagged as disabled by default.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.datalayer.api.IProviderBaseDataSource;
import com.lorvotor.reportplus.datalayer.api.IProviderModel;
import com.lorvotor.reportplus.datalayer.api.ISubsiteProviderModel;
import com.lorvotor.reportplus.datalayer.api.IXmlaPretenderProviderModel;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.providers.athena.AthenaProviderModel;
import com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryProviderModel;
import com.lorvotor.reportplus.datalayer.providers.datadotworld.DataDotWorldProviderModel;
import com.lorvotor.reportplus.datalayer.providers.facebook.FacebookProviderModel;
import com.lorvotor.reportplus.datalayer.providers.googleads.GoogleAdsProviderModel;
import com.lorvotor.reportplus.datalayer.providers.googlesearch.GoogleSearchProviderModel;
import com.lorvotor.reportplus.datalayer.providers.instagram.InstagramProviderModel;
import com.lorvotor.reportplus.datalayer.providers.linkedin.LinkedInProviderModel;
import com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud.SalesForceMarketingCloudProviderModel;
import com.lorvotor.reportplus.datalayer.providers.snowflake.SnowflakeProviderModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One class plays two roles: the singleton from getInstance owns the registry map, and every map
 * value is a separate instance holding one provider's fields. The registry instance's own provider
 * fields stay at their defaults because the private constructor sets none of them.
 */
public class DatasourceUIMetadata
{
	/**
	 * Cached registry instance, created on the first getInstance call and reused afterwards.
	 */
	static DatasourceUIMetadata _store;

	private String _group;

	private String _providerKey;

	private PathIcon _icon;

	private String _shortTitleKey;

	private String _descriptionKey;

	private boolean _hasCustomAddScreen;

	private PathIcon _darkIcon;

	/**
	 * Defaults to true in every constructor path that does not take it explicitly.
	 */
	private boolean _isBlendingSupported;

	/**
	 * Defaults to false when not given; among registry entries only the redshiftProviderKey and
	 * snowflakeProviderKey entries set it true.
	 */
	private boolean _onlySameDatasourceBlendingSupport;

	/**
	 * In the registry only the six analytics entries built with a model instance carry one; the
	 * XMLA, subsite and cloud-type queries all test this field's runtime type.
	 */
	private IProviderModel _providerModel;

	/**
	 * Provider key to entry map, filled only on the registry instance; it stays null on every
	 * entry the public constructors build, so lookups such as getMetadataForProvider or
	 * supportsSubsites belong on getInstance().
	 */
	HashMap _metadataItems;

	/**
	 * Cache of supported keys built on the first allProviderKeys call; null until then.
	 */
	static ArrayList _supportedProviders;

	/**
	 * Static, so shared by all instances: every constructor call with disabledByDefault true
	 * appends its key, and nothing removes duplicates.
	 */
	static ArrayList providersDisabledByDefault = new ArrayList();

	/**
	 * Produces this provider's screens; null for several entries, in which case the view methods
	 * return null and getCatalogGroup falls back to the documents group.
	 */
	private IProviderUI providerUI;

	/**
	 * Returns the one registry instance, constructing it, and so every provider entry, on the
	 * first call.
	 */
	public static DatasourceUIMetadata getInstance()
	{
		if (DatasourceUIMetadata._store == null)
		{
			DatasourceUIMetadata._store = new DatasourceUIMetadata();
		}
		return DatasourceUIMetadata._store;
	}

	/**
	 * Registers the five spreadsheet entries, all with the dataFiles short title and spreadsheets
	 * description key. The provider-key forms of Excel and Google Sheets get an ExcelUI, while the
	 * data-source-key forms get none, so view requests on them return null. All use the
	 * eight-argument constructor, so blending defaults to true.
	 */
	private void createSpreadsheetProvidersMetadata()
	{
		String group = DatasourceGroup.spreadsheets;
		this._metadataItems.put(ProviderKeys.excelProviderKey, new DatasourceUIMetadata(group, ProviderKeys.excelProviderKey, EMLocalizationKeys.dataFiles, EMLocalizationKeys.spreadSheetsDescription, EMDataSourceIcons.icons().getExcelSmallIcon(), EMDataSourceIcons.icons().getExcelDarkIcon(), false, new ExcelUI()));
		this._metadataItems.put(ProviderKeys.excelDataSourceKey, new DatasourceUIMetadata(group, ProviderKeys.excelDataSourceKey, EMLocalizationKeys.dataFiles, EMLocalizationKeys.spreadSheetsDescription, EMDataSourceIcons.icons().getExcelSmallIcon(), EMDataSourceIcons.icons().getExcelDarkIcon(), false, null));
		this._metadataItems.put(ProviderKeys.googleSheetDataSourceKey, new DatasourceUIMetadata(group, ProviderKeys.googleSheetDataSourceKey, EMLocalizationKeys.dataFiles, EMLocalizationKeys.spreadSheetsDescription, EMDataSourceIcons.icons().getGoogle_SheetsSmallIcon(), EMDataSourceIcons.icons().getGoogleSpreadsheetDarkIcon(), false, null));
		this._metadataItems.put(ProviderKeys.googleSheetProviderKey, new DatasourceUIMetadata(group, ProviderKeys.googleSheetProviderKey, EMLocalizationKeys.dataFiles, EMLocalizationKeys.spreadSheetsDescription, EMDataSourceIcons.icons().getGoogle_SheetsSmallIcon(), EMDataSourceIcons.icons().getGoogleSpreadsheetDarkIcon(), false, new ExcelUI()));
		this._metadataItems.put(ProviderKeys.cSVProviderKey, new DatasourceUIMetadata(group, ProviderKeys.cSVProviderKey, EMLocalizationKeys.dataFiles, EMLocalizationKeys.spreadSheetsDescription, EMDataSourceIcons.icons().getCSVSmallIcon(), EMDataSourceIcons.icons().getCsvDarkIcon(), false, new CsvUI()));
	}

	/**
	 * Registers seven content-manager entries, mostly through the shorter constructors, so they
	 * have no short title or description key and blending defaults to true.
	 */
	private void createContentManagerProvidersMetadata()
	{
		String group = DatasourceGroup.contentManagers;
		this._metadataItems.put(ProviderKeys.dropboxProviderKey, new DatasourceUIMetadata(group, ProviderKeys.dropboxProviderKey, EMContentIcons.icons().getDropboxIcon(), EMDataSourceIcons.icons().getDropboxDarkIcon(), false, null));
		this._metadataItems.put(ProviderKeys.oneDriveProviderKey, new DatasourceUIMetadata(group, ProviderKeys.oneDriveProviderKey, EMContentIcons.icons().getOnedriveIcon(), EMDataSourceIcons.icons().getOnedriveDarkIcon(), false, null));
		this._metadataItems.put(ProviderKeys.boxProviderKey, new DatasourceUIMetadata(group, ProviderKeys.boxProviderKey, EMContentIcons.icons().getBoxIcon(), EMDataSourceIcons.icons().getBoxDarkIcon(), false, null));
		this._metadataItems.put(ProviderKeys.googleDriveProviderKey, new DatasourceUIMetadata(group, ProviderKeys.googleDriveProviderKey, EMContentIcons.icons().getGoogleDriveIcon(), EMDataSourceIcons.icons().getGoogleDriveDarkIcon(), false, null));
		// No dark icon here, so getAdjustedIcon returns the normal icon even on a dark background.
		this._metadataItems.put(ProviderKeys.localFileProviderKey, new DatasourceUIMetadata(group, ProviderKeys.localFileProviderKey, EMDataSourceIcons.icons().getOn_My_DeviceSmallIcon(), false, null));
		// A null short title key makes getLocalizedShortTitle fall back to the full localized
		// title.
		this._metadataItems.put(ProviderKeys.sharepointProviderKey, new DatasourceUIMetadata(group, ProviderKeys.sharepointProviderKey, null, EMLocalizationKeys.sharePointDescription, EMContentIcons.icons().getSharepointIcon(), EMDataSourceIcons.icons().getSharepointDarkIcon(), false, new SharepointUI()));
		// The only entry in this group with a custom add screen.
		this._metadataItems.put(ProviderKeys.s3ProviderKey, new DatasourceUIMetadata(group, ProviderKeys.s3ProviderKey, EMDataSourceIcons.icons().getAwsS3Icon(), EMDataSourceIcons.icons().getAwsS3DarkIcon(), true, new S3UI()));
	}

	/**
	 * Registers three CRM entries; only the Dynamics entry names a short title key and has a
	 * custom add screen.
	 */
	private void createCrmProvidersMetadata()
	{
		String group = DatasourceGroup.CRM;
		this._metadataItems.put(ProviderKeys.salesforceProviderKey, new DatasourceUIMetadata(group, ProviderKeys.salesforceProviderKey, null, EMLocalizationKeys.cRMDescription, EMDataSourceIcons.icons().getSalesforceSmallIcon(), EMDataSourceIcons.icons().getSalesforceDarkIcon(), false, new SalesForceUI()));
		this._metadataItems.put(ProviderKeys.dynamicsCRMProviderKey, new DatasourceUIMetadata(group, ProviderKeys.dynamicsCRMProviderKey, EMLocalizationKeys.dynamicsCRMProviderShortKey, EMLocalizationKeys.cRMDescription, EMDataSourceIcons.icons().getMicrosoft_Dynamics_CRMSmallIcon(), EMDataSourceIcons.icons().getDynamicsDarkIcon(), true, new DynamicsCRMUI()));
		this._metadataItems.put(ProviderKeys.quickBooksProviderKey, new DatasourceUIMetadata(group, ProviderKeys.quickBooksProviderKey, null, EMLocalizationKeys.quickBooksDescription, EMDataSourceIcons.icons().getQuickBooksIconSmall(), EMDataSourceIcons.icons().getQuickBooksDarkIcon(), false, new QuickBooksUI()));
	}

	/**
	 * Registers database and warehouse entries. Most use the eight-argument form, which sets
	 * blending to true. The bigQuery, dataDotWorld and athena entries take blending from a static
	 * query on their model class, and redshift and snowflake also turn on same-source-only
	 * blending. None of these pass a provider model, so they add nothing to the model-derived part
	 * of allProviderKeys.
	 */
	private void createDatastoresProvidersMetadata()
	{
		String group = DatasourceGroup.datastores;
		this._metadataItems.put(ProviderKeys.sQLServerProviderKey, new DatasourceUIMetadata(group, ProviderKeys.sQLServerProviderKey, EMLocalizationKeys.sQLServerShortKey, EMLocalizationKeys.databasesDescription, EMDataSourceIcons.icons().getMicrosoft_SQL_ServerSmallIcon(), EMDataSourceIcons.icons().getSqlServerDarkIcon(), true, new MsSqlUI()));
		this._metadataItems.put(ProviderKeys.sSASProviderKey, new DatasourceUIMetadata(group, ProviderKeys.sSASProviderKey, EMLocalizationKeys.sSASProviderShortKey, EMLocalizationKeys.sSASDescription, EMDataSourceIcons.icons().getMicrosoft_Analysis_ServicesSmallIcon(), EMDataSourceIcons.icons().getSassDarkIcon(), true, new SSASUI()));
		this._metadataItems.put(ProviderKeys.sSRSProviderKey, new DatasourceUIMetadata(group, ProviderKeys.sSRSProviderKey, EMLocalizationKeys.sSRSProviderShortKey, EMLocalizationKeys.sSRSDescription, EMDataSourceIcons.icons().getMicrosoft_Reporting_ServicesSmallIcon(), EMDataSourceIcons.icons().getSrssDarkIcon(), true, new SSRSUI()));
		this._metadataItems.put(ProviderKeys.mySQLProviderKey, new DatasourceUIMetadata(group, ProviderKeys.mySQLProviderKey, null, EMLocalizationKeys.databasesDescription, EMDataSourceIcons.icons().getMySQLSmallIcon(), EMDataSourceIcons.icons().getMysqlDarkIcon(), true, new MySqlUI()));
		this._metadataItems.put(ProviderKeys.oracleProviderKey, new DatasourceUIMetadata(group, ProviderKeys.oracleProviderKey, null, EMLocalizationKeys.databasesDescription, EMDataSourceIcons.icons().getOracleSmallIcon(), EMDataSourceIcons.icons().getOracleDarkIcon(), true, new OracleUI()));
		this._metadataItems.put(ProviderKeys.sybaseProviderKey, new DatasourceUIMetadata(group, ProviderKeys.sybaseProviderKey, null, EMLocalizationKeys.databasesDescription, EMDataSourceIcons.icons().getSybaseSmallIcon(), EMDataSourceIcons.icons().getSybaseDarkIcon(), true, new SybaseUI()));
		this._metadataItems.put(ProviderKeys.postgresProviderKey, new DatasourceUIMetadata(group, ProviderKeys.postgresProviderKey, null, EMLocalizationKeys.databasesDescription, EMDataSourceIcons.icons().getPostgreSQLSmallIcon(), EMDataSourceIcons.icons().getPostgreSqlDarkIcon(), true, new PostgresUI()));
		// No UI object, so this entry's view and catalog methods return null and the documents
		// group is used.
		this._metadataItems.put(ProviderKeys.hiveProviderKey, new DatasourceUIMetadata(group, ProviderKeys.hiveProviderKey, null, EMLocalizationKeys.databasesDescription, EMDataSourceIcons.icons().getHadoop_Hive_ServerSmallIcon(), EMDataSourceIcons.icons().getHadoopDarkIcon(), true, null));
		// Reuses the web resource UI and icons under a different key.
		this._metadataItems.put(ProviderKeys.tFSProviderKey, new DatasourceUIMetadata(group, ProviderKeys.tFSProviderKey, null, EMLocalizationKeys.databasesDescription, EMDataSourceIcons.icons().getWeb_ResourceSmallIcon(), EMDataSourceIcons.icons().getWebresourceDarkIcon(), true, new WebResourceUI()));
		// Blending comes from BigQueryProviderModel's static flag; unlike most database entries
		// the custom add screen is off.
		this._metadataItems.put(ProviderKeys.bigQueryProviderKey, new DatasourceUIMetadata(group, ProviderKeys.bigQueryProviderKey, null, EMLocalizationKeys.googleBigQueryDescription, EMDataSourceIcons.icons().getBigQuerySmallIcon(), EMDataSourceIcons.icons().getBigQueryDarkIcon(), false, BigQueryProviderModel.getIsBlendingSupported(), false, null, new BigQueryUI(), false));
		this._metadataItems.put(ProviderKeys.azureSQLProviderKey, new DatasourceUIMetadata(group, ProviderKeys.azureSQLProviderKey, EMLocalizationKeys.azureSQLProviderShortKey, EMLocalizationKeys.databasesDescription, EMDataSourceIcons.icons().getAzure_SQL_ServerSmallIcon(), EMDataSourceIcons.icons().getAzureSqlDarkIcon(), true, new AzureSqlUI()));
		this._metadataItems.put(ProviderKeys.azureSynapseProviderKey, new DatasourceUIMetadata(group, ProviderKeys.azureSynapseProviderKey, EMLocalizationKeys.azureSynapseProviderShortKey, EMLocalizationKeys.azureSynapseDescription, EMDataSourceIcons.icons().getAzure_SynapseSmallIcon(), EMDataSourceIcons.icons().getAzureSynapseDarkIcon(), true, new AzureSynapseUI()));
		// Both title and description keys are null: the short title falls back to the full title
		// and the description is the empty string.
		this._metadataItems.put(ProviderKeys.dataDotWorldProviderKey, new DatasourceUIMetadata(group, ProviderKeys.dataDotWorldProviderKey, null, null, EMDataSourceIcons.icons().getDataWorldIconSmall(), EMDataSourceIcons.icons().getDataWorldDarkIcon(), false, DataDotWorldProviderModel.getIsBlendingSupported(), false, null, new DataDotWorldUI(), false));
		this._metadataItems.put(ProviderKeys.azureAnalysisServicesKey, new DatasourceUIMetadata(group, ProviderKeys.azureAnalysisServicesKey, EMLocalizationKeys.azureAnalysisServicesShortKey, EMLocalizationKeys.azureSSASDescription, EMDataSourceIcons.icons().getAzureAnalysisServicesIconSmall(), EMDataSourceIcons.icons().getAzureAnalysisServicesDarkIcon(), true, new AzureASUI()));
		this._metadataItems.put(ProviderKeys.athenaProviderKey, new DatasourceUIMetadata(group, ProviderKeys.athenaProviderKey, null, EMLocalizationKeys.athenaDescription, EMDataSourceIcons.icons().getAthenaIconSmall(), EMDataSourceIcons.icons().getAwsAthenaDarkIcon(), true, AthenaProviderModel.getIsBlendingSupported(), false, null, new AthenaUI(), false));
		// Blending and same-source-only blending are both fixed at true here rather than read from
		// a model class.
		this._metadataItems.put(ProviderKeys.redshiftProviderKey, new DatasourceUIMetadata(group, ProviderKeys.redshiftProviderKey, null, EMLocalizationKeys.redshiftDescription, EMDataSourceIcons.icons().getAwsRedshiftIconSmall(), EMDataSourceIcons.icons().getAwsRedshiftDarkIcon(), true, true, true, null, new RedshiftUI(), false));
		// Blending comes from SnowflakeProviderModel while same-source-only blending is fixed at
		// true.
		this._metadataItems.put(ProviderKeys.snowflakeProviderKey, new DatasourceUIMetadata(group, ProviderKeys.snowflakeProviderKey, null, EMLocalizationKeys.snowflakeDescription, EMDataSourceIcons.icons().getSnowflakeSmallIcon(), EMDataSourceIcons.icons().getSnowflakeSmallDarkIcon(), true, SnowflakeProviderModel.getBlendingSupported(), true, null, new SnowflakeUI(), false));
	}

	/**
	 * Registers the single social entry, which has no UI object.
	 */
	private void createSocialProvidersMetadata()
	{
		String group = DatasourceGroup.social;
		this._metadataItems.put(ProviderKeys.twitterProviderKey, new DatasourceUIMetadata(group, ProviderKeys.twitterProviderKey, null, EMLocalizationKeys.twitterDescription, EMDataSourceIcons.icons().getTwitterSmallIcon(), EMDataSourceIcons.icons().getTwitterDarkIcon(), false, null));
	}

	/**
	 * Registers analytics and marketing entries. The six built with the twelve-argument form, from
	 * googleAds down, pass a new provider model instance. That makes them the only registry
	 * entries with a model, the ones whose keys addProvidersWithModel appends, and the only ones
	 * the XMLA, subsite and cloud-type checks can answer from a model.
	 */
	private void createAnalyticsProvidersMetadata()
	{
		String group = DatasourceGroup.analytics;
		this._metadataItems.put(ProviderKeys.googleAnalyticsProviderKey, new DatasourceUIMetadata(group, ProviderKeys.googleAnalyticsProviderKey, null, EMLocalizationKeys.googleAnalyticsDescription, EMDataSourceIcons.icons().getGoogle_AnalyticsSmallIcon(), EMDataSourceIcons.icons().getGoogleAnalyticsDarkIcon(), false, new GoogleAnalyticsUI()));
		// Five-argument form: no dark icon, no UI, blending true.
		this._metadataItems.put(ProviderKeys.flurryProviderKey, new DatasourceUIMetadata(group, ProviderKeys.flurryProviderKey, EMDataSourceIcons.icons().getFlurryIcon(), false, null));
		this._metadataItems.put(ProviderKeys.appFiguresProviderKey, new DatasourceUIMetadata(group, ProviderKeys.appFiguresProviderKey, EMDataSourceIcons.icons().getappFiguresSmallIcon(), false, null));
		this._metadataItems.put(ProviderKeys.marketoProviderKey, new DatasourceUIMetadata(group, ProviderKeys.marketoProviderKey, null, EMLocalizationKeys.marketingDescription, EMDataSourceIcons.icons().getMarketoSmallIcon(), EMDataSourceIcons.icons().getMarketoDarkIcon(), true, new MarketoUI()));
		this._metadataItems.put(ProviderKeys.hubSpotProviderKey, new DatasourceUIMetadata(group, ProviderKeys.hubSpotProviderKey, null, EMLocalizationKeys.marketingDescription, EMDataSourceIcons.icons().getHubSpotSmallIcon(), EMDataSourceIcons.icons().getHubspotDarkIcon(), false, new HubSpotUI()));
		// Blending comes from the model class's static flag while a separate model instance is
		// stored.
		this._metadataItems.put(ProviderKeys.googleAdsProviderKey, new DatasourceUIMetadata(group, ProviderKeys.googleAdsProviderKey, null, EMLocalizationKeys.googleAdsDescription, EMDataSourceIcons.icons().getGoogleAdsIconSmall(), EMDataSourceIcons.icons().getGoogleAdsDarkIconSmall(), false, GoogleAdsProviderModel.getIsBlendingSupported(), false, new GoogleAdsProviderModel(), new GoogleAdsUI(), false));
		this._metadataItems.put(ProviderKeys.facebookProviderKey, new DatasourceUIMetadata(group, ProviderKeys.facebookProviderKey, null, EMLocalizationKeys.facebookDescription, EMDataSourceIcons.icons().getFacebookIcon(), EMDataSourceIcons.icons().getFacebookSmallIcon(), false, false, false, new FacebookProviderModel(), new FacebookUI(), false));
		this._metadataItems.put(ProviderKeys.instagramProviderKey, new DatasourceUIMetadata(group, ProviderKeys.instagramProviderKey, null, EMLocalizationKeys.instagramDescription, EMDataSourceIcons.icons().getInstagramIcon(), EMDataSourceIcons.icons().getInstagramDarkIcon(), false, false, false, new InstagramProviderModel(), new InstagramUI(), false));
		this._metadataItems.put(ProviderKeys.linkedInProviderKey, new DatasourceUIMetadata(group, ProviderKeys.linkedInProviderKey, null, EMLocalizationKeys.linkedInDescription, EMDataSourceIcons.icons().getLinkedInIcon(), EMDataSourceIcons.icons().getLinkedInDarkIcon(), false, false, false, new LinkedInProviderModel(), new LinkedInUI(), false));
		// The only model-carrying entry with a custom add screen and a short title key.
		this._metadataItems.put(ProviderKeys.salesForceMarketingCloudProviderKey, new DatasourceUIMetadata(group, ProviderKeys.salesForceMarketingCloudProviderKey, EMLocalizationKeys.salesforceMarketingCloudShortTitle, EMLocalizationKeys.salesforceMarketingCloudDescription, EMDataSourceIcons.icons().getSalesforceMarketingCloudIcon(), EMDataSourceIcons.icons().getSalesforceMarketingCloudDarkIcon(), true, false, false, new SalesForceMarketingCloudProviderModel(), new SalesForceMarketingCloudUI(), false));
		this._metadataItems.put(ProviderKeys.googleSearchProviderKey, new DatasourceUIMetadata(group, ProviderKeys.googleSearchProviderKey, null, EMLocalizationKeys.googleSearchDescription, EMDataSourceIcons.icons().getGoogleSearchIconSmall(), EMDataSourceIcons.icons().getGoogleSearchDarkIconSmall(), false, false, false, new GoogleSearchProviderModel(), new GoogleSearchUI(), false));
	}

	/**
	 * Registers miscellaneous entries. The imap, bamboo, inMemory and asset entries use the
	 * five-argument form and have no dark icon. Only the oData, webService, rEST and json entries
	 * have a custom add screen.
	 */
	private void createOtherProvidersMetadata()
	{
		String group = DatasourceGroup.other;
		this._metadataItems.put(ProviderKeys.oDataProviderKey, new DatasourceUIMetadata(group, ProviderKeys.oDataProviderKey, null, EMLocalizationKeys.oDataDescription, EMDataSourceIcons.icons().getOData_ServiceSmallIcon(), EMDataSourceIcons.icons().getOdataDarkIcon(), true, new ODataUI()));
		this._metadataItems.put(ProviderKeys.imapProviderKey, new DatasourceUIMetadata(group, ProviderKeys.imapProviderKey, EMDataSourceIcons.icons().getIMAP_Mail_ServerSmallIcon(), false, null));
		this._metadataItems.put(ProviderKeys.uservoiceProviderKey, new DatasourceUIMetadata(group, ProviderKeys.uservoiceProviderKey, EMDataSourceIcons.icons().getUser_VoiceSmallIcon(), EMDataSourceIcons.icons().getUservoiceDarkIcon(), false, null));
		this._metadataItems.put(ProviderKeys.webServiceProviderKey, new DatasourceUIMetadata(group, ProviderKeys.webServiceProviderKey, null, EMLocalizationKeys.webResourceDescription, EMDataSourceIcons.icons().getWeb_ResourceSmallIcon(), EMDataSourceIcons.icons().getWebresourceDarkIcon(), true, new WebResourceUI()));
		this._metadataItems.put(ProviderKeys.rESTProviderKey, new DatasourceUIMetadata(group, ProviderKeys.rESTProviderKey, null, EMLocalizationKeys.restApiDescription, EMDataSourceIcons.icons().getApiIcon(), EMDataSourceIcons.icons().getRestApiDarkIcon(), true, new RestUI()));
		this._metadataItems.put(ProviderKeys.bambooProviderKey, new DatasourceUIMetadata(group, ProviderKeys.bambooProviderKey, EMDataSourceIcons.icons().getBambooHRIcon(), false, null));
		this._metadataItems.put(ProviderKeys.jsonProviderKey, new DatasourceUIMetadata(group, ProviderKeys.jsonProviderKey, EMDataSourceIcons.icons().getJsonSmallIcon(), EMDataSourceIcons.icons().getJsonDarkIcon(), true, new JsonUI()));
		// The in-memory entry has a UI object but no dark icon.
		this._metadataItems.put(ProviderKeys.inMemoryProviderKey, new DatasourceUIMetadata(group, ProviderKeys.inMemoryProviderKey, EMContentIcons.icons().getDataTableIcon(), false, new InMemoryUI()));
		this._metadataItems.put(ProviderKeys.assetProviderKey, new DatasourceUIMetadata(group, ProviderKeys.assetProviderKey, EMContentIcons.icons().getFileIcon(), false, null));
	}

	/**
	 * Registers the composite entry, with a custom add screen and no UI object.
	 */
	private void createMultipleProviderMetadata()
	{
		String group = DatasourceGroup.multiple;
		this._metadataItems.put(ProviderKeys.compositeProviderKey, new DatasourceUIMetadata(group, ProviderKeys.compositeProviderKey, EMDataSourceIcons.icons().getMultiple_DataSourcesSmallIcon(), EMDataSourceIcons.icons().getMultipleDarkIcon(), true, null));
	}

	/**
	 * Allocates the map, then fills it group by group. Only this constructor allocates
	 * _metadataItems. HashMap put replaces on equal keys, so if two ProviderKeys constants ever
	 * share a value, the entry from the later method wins.
	 */
	private DatasourceUIMetadata()
	{
		this._metadataItems = new HashMap();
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
	 * Maps the cloud type to a key through RPDatasourceHelper, then looks that key up;
	 * providerKeyFromCloudProviderType maps the other way by scanning models instead.
	 */
	public DatasourceUIMetadata getMetadataForCloudProvider(CloudProviderType type)
	{
		return this.getMetadataForProvider(RPDatasourceHelper.getProviderFromCloudProviderType(type));
	}

	/**
	 * Returns the registered entry or, for an unknown key, a new placeholder built on each miss:
	 * empty group, notImplementedProviderKey, web resource icon, no dark icon, custom add screen,
	 * blending true, no model and no UI. The placeholder is not stored, so two misses return
	 * distinct objects.
	 */
	public DatasourceUIMetadata getMetadataForProvider(String providerKey)
	{
		if (NativeDictionaryUtility.containsKey(this._metadataItems, providerKey))
		{
			return (DatasourceUIMetadata)this._metadataItems.get(providerKey);
		}
		return new DatasourceUIMetadata("", ProviderKeys.notImplementedProviderKey, EMDataSourceIcons.icons().getWeb_ResourceSmallIcon(), true, null);
	}

	/**
	 * Setters return the value they store, so a call can sit inside an expression; the constructor
	 * ignores the result.
	 */
	public String setGroup(String value)
	{
		_group = value;
		return value;
	}

	public String getGroup()
	{
		return _group;
	}

	public PathIcon setDarkIcon(PathIcon value)
	{
		_darkIcon = value;
		return value;
	}

	public PathIcon getDarkIcon()
	{
		return _darkIcon;
	}

	public PathIcon setIcon(PathIcon value)
	{
		_icon = value;
		return value;
	}

	public PathIcon getIcon()
	{
		return _icon;
	}

	public String setProviderKey(String value)
	{
		_providerKey = value;
		return value;
	}

	public String getProviderKey()
	{
		return _providerKey;
	}

	public String setShortTitleKey(String value)
	{
		_shortTitleKey = value;
		return value;
	}

	public String getShortTitleKey()
	{
		return _shortTitleKey;
	}

	public String setDescriptionKey(String value)
	{
		_descriptionKey = value;
		return value;
	}

	public String getDescriptionKey()
	{
		return _descriptionKey;
	}

	public boolean setHasCustomAddScreen(boolean value)
	{
		_hasCustomAddScreen = value;
		return value;
	}

	public boolean getHasCustomAddScreen()
	{
		return _hasCustomAddScreen;
	}

	public boolean setIsBlendingSupported(boolean value)
	{
		_isBlendingSupported = value;
		return value;
	}

	public boolean getIsBlendingSupported()
	{
		return _isBlendingSupported;
	}

	public boolean setOnlySameDatasourceBlendingSupport(boolean value)
	{
		_onlySameDatasourceBlendingSupport = value;
		return value;
	}

	public boolean getOnlySameDatasourceBlendingSupport()
	{
		return _onlySameDatasourceBlendingSupport;
	}

	public IProviderModel setProviderModel(IProviderModel value)
	{
		_providerModel = value;
		return value;
	}

	public IProviderModel getProviderModel()
	{
		return _providerModel;
	}

	/**
	 * Null when there is no model or the model does not implement ISubsiteProviderModel.
	 */
	public ISubsiteProviderModel getSubsiteProviderModel()
	{
		return (this.getProviderModel() instanceof ISubsiteProviderModel) ? (ISubsiteProviderModel)this.getProviderModel() : null;
	}

	/**
	 * True for four keys listed by name regardless of their entries; otherwise true only when the
	 * key's entry has a subsite-capable model. providerKey must not be null, since equals is
	 * called on it. An unknown key reaches the placeholder, whose null model gives false. Only the
	 * registry instance has a map, so call this on getInstance().
	 */
	public boolean supportsSubsites(String providerKey)
	{
		return ( (providerKey.equals(ProviderKeys.googleAnalyticsProviderKey)) || (providerKey.equals(ProviderKeys.bigQueryProviderKey)) || (providerKey.equals(ProviderKeys.dataDotWorldProviderKey)) || (providerKey.equals(ProviderKeys.azureAnalysisServicesKey)) || (this.getMetadataForProvider(providerKey).getSubsiteProviderModel() != null) );
	}

	/**
	 * Acts only when the theme's item background counts as dark; on a light background the view is
	 * left as it is. With no new icon it dims the current one by desaturating 25% and lightening
	 * by half. With a new icon it first clears both adjustments to 0, so an earlier dimming does
	 * not carry over to the new icon.
	 */
	public static void adjustIconView(PathIconView iconView, PathIcon newIcon)
	{
		if (ColorUtility.isDarkColor(ThemeManager.theme().getItemBackgroundColor().getColor()))
		{
			if (newIcon == null)
			{
				iconView.desaturatePercent = 0.25D;
				iconView.lightenOrDarkenIconColorByPercentage(true, 0.5D);
			}
			else
			{
				iconView.desaturatePercent = 0D;
				iconView.lightenOrDarkenIconColorByPercentage(true, 0D);
				iconView.setIcon(newIcon);
			}
		}
	}

	/**
	 * Picks the dark variant only when the background is dark and a dark icon exists; entries
	 * built without one, such as localFileProviderKey, always yield the normal icon.
	 */
	public PathIcon getAdjustedIcon()
	{
		if (ColorUtility.isDarkColor(ThemeManager.theme().getItemBackgroundColor().getColor()))
		{
			if (this.getDarkIcon() != null)
			{
				return this.getDarkIcon();
			}
		}
		return this.getIcon();
	}

	/**
	 * Hands the request to the UI object; returns null when this entry has none, so callers must
	 * handle a null controller.
	 */
	public ViewControllerBase dataSourceViewController(DataSource dataSource, boolean includeCancel, ObjectBlock productSelectionCompletionHandler)
	{
		if (this.providerUI == null)
		{
			return null;
		}
		return this.providerUI.dataSourceViewController(dataSource, includeCancel, productSelectionCompletionHandler);
	}

	/**
	 * Same null rule as dataSourceViewController; the result is typed Object because it is
	 * whatever the UI object's catalogDataSourceView returns.
	 */
	public Object catalogDataSourceViewController(RVCatalogDatasourceCellData data, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock)
	{
		if (this.providerUI == null)
		{
			return null;
		}
		return this.providerUI.catalogDataSourceView(data, workspaceId, repoId, isEditing, successBlock);
	}

	/**
	 * Falls back to the documents group both when there is no UI object and when the UI object
	 * reports no group.
	 */
	public String getCatalogGroup()
	{
		if (this.providerUI == null)
		{
			return RVProviderGroupHelper.PROVIDER_GROUP_ID_DOCUMENTS;
		}
		// The UI object's getCatalogGroup is called twice, once to test and once to return.
		return this.providerUI.getCatalogGroup() != null ? this.providerUI.getCatalogGroup() : RVProviderGroupHelper.PROVIDER_GROUP_ID_DOCUMENTS;
	}

	/**
	 * Ignores the short title key and derives the title from the provider key via getProviderName.
	 */
	public String getLocalizedTitle()
	{
		return DatasourceUIMetadata.getProviderName(this.getProviderKey());
	}

	/**
	 * Passes the group string straight to localization, so group values serve as localization
	 * keys.
	 */
	public String getLocalizedGroupName()
	{
		return NativeEMLocalizeUtil.localize(this.getGroup());
	}
	/**
	 * Empty string when no description key was given, as for dataDotWorld or any entry built with
	 * a short constructor.
	 */
	public String getLocalizedDescription()
	{
		if (this.getDescriptionKey() != null)
		{
			return NativeEMLocalizeUtil.localize(this.getDescriptionKey());
		}
		return "";
	}
	/**
	 * Falls back to the full localized title when no short title key is set.
	 */
	public String getLocalizedShortTitle()
	{
		if (this.getShortTitleKey() != null)
		{
			return NativeEMLocalizeUtil.localize(this.getShortTitleKey());
		}
		return this.getLocalizedTitle();
	}
	/**
	 * Decided by the model's runtime type; false when no model is stored, since instanceof on null
	 * is false.
	 */
	public boolean getIsXmlaPretenderProvider()
	{
		return this.getProviderModel() instanceof IXmlaPretenderProviderModel;
	}
	public boolean getIsProviderBaseDataSource()
	{
		return this.getProviderModel() instanceof IProviderBaseDataSource;
	}
	/**
	 * NOT_SET when the model is missing or is not an IProviderBaseDataSource.
	 */
	public CloudProviderType getCloudProviderType()
	{
		return this.getProviderModel() instanceof IProviderBaseDataSource ? ((IProviderBaseDataSource)this.getProviderModel()).getCloudProviderType() : CloudProviderType.NOT_SET;
	}
	/**
	 * Gives the same answer as getIsXmlaPretenderProvider.
	 */
	public boolean getDisableXmlaEditorMoreFieldsFolder()
	{
		return this.getProviderModel() instanceof IXmlaPretenderProviderModel;
	}
	/**
	 * False unless the model is an XMLA pretender, in which case the model decides.
	 */
	public boolean getDisableXmlaMeasuresDefaultGroup()
	{
		return this.getProviderModel() instanceof IXmlaPretenderProviderModel ? ((IXmlaPretenderProviderModel)this.getProviderModel()).getDisableXmlaMeasuresDefaultGroup() : false;
	}
	/**
	 * Casts without checking, so call it only when getIsXmlaPretenderProvider is true. Otherwise
	 * the cast throws ClassCastException, or a null model throws NullPointerException.
	 */
	public boolean isXmlaPretenderDateField(String dateField)
	{
		return ((IXmlaPretenderProviderModel)this.getProviderModel()).isDateField(dateField);
	}

	/**
	 * Same precondition as isXmlaPretenderDateField.
	 */
	public boolean isXmlaPretenderDateFilterMandatory()
	{
		return ((IXmlaPretenderProviderModel)this.getProviderModel()).getIsDateFilterMandatory();
	}

	/**
	 * Checked form: false for any model that is not an XMLA pretender.
	 */
	public boolean useLocalDimensionSearch()
	{
		return this.getProviderModel() instanceof IXmlaPretenderProviderModel ? ((IXmlaPretenderProviderModel)this.getProviderModel()).getUseLocalDimensionSearch() : false;
	}

	/**
	 * Short form without title or description keys; fills in blending true, same-source-only
	 * false, no model and not disabled by default.
	 */
	public DatasourceUIMetadata(String group, String providerKey, PathIcon icon, PathIcon darkIcon, boolean hasCustomAddScreen, IProviderUI providerUI)
	{
		this(group, providerKey, null, null, icon, darkIcon, hasCustomAddScreen, true, false, null, providerUI, false);
	}

	/**
	 * contextId is accepted and dropped; the result equals the six-argument form.
	 */
	public DatasourceUIMetadata(String contextId, String group, String providerKey, PathIcon icon, PathIcon darkIcon, boolean hasCustomAddScreen, IProviderUI providerUI)
	{
		this(group, providerKey, icon, darkIcon, hasCustomAddScreen, providerUI);
	}

	/**
	 * Form without a dark icon; it passes null for that icon and for both localization keys
	 * through the eight-argument form.
	 */
	public DatasourceUIMetadata(String group, String providerKey, PathIcon icon, boolean hasCustomAddScreen, IProviderUI providerUI)
	{
		this(group, providerKey, null, null, icon, null, hasCustomAddScreen, providerUI);
	}

	/**
	 * contextId is dropped; the result equals the five-argument form.
	 */
	public DatasourceUIMetadata(String contextId, String group, String providerKey, PathIcon icon, boolean hasCustomAddScreen, IProviderUI providerUI)
	{
		this(group, providerKey, icon, hasCustomAddScreen, providerUI);
	}

	/**
	 * Adds title and description keys; the remaining fields get the same defaults as the short
	 * form.
	 */
	public DatasourceUIMetadata(String group, String providerKey, String shortTitleKey, String descriptionKey, PathIcon icon, PathIcon darkIcon, boolean hasCustomAddScreen, IProviderUI providerUI)
	{
		this(group, providerKey, shortTitleKey, descriptionKey, icon, darkIcon, hasCustomAddScreen, true, false, null, providerUI, false);
	}

	/**
	 * The forms that name the window (app) context; the metadata is the same for the one app.
	 */
	public DatasourceUIMetadata(String contextId, String group, String providerKey, String shortTitleKey, String descriptionKey, PathIcon icon, PathIcon darkIcon, boolean hasCustomAddScreen, IProviderUI providerUI)
	{
		this(group, providerKey, shortTitleKey, descriptionKey, icon, darkIcon, hasCustomAddScreen, providerUI);
	}

	/**
	 * contextId is ignored, so this equals the twelve-argument form with the same remaining
	 * arguments.
	 */
	public DatasourceUIMetadata(String contextId, String group, String providerKey, String shortTitleKey, String descriptionKey, PathIcon icon, PathIcon darkIcon, boolean hasCustomAddScreen, boolean isBlendingSupported, boolean onlySameDatasourceBlendingSupport, IProviderModel providerModel, IProviderUI providerUI, boolean disabledByDefault)
	{
		this(group, providerKey, shortTitleKey, descriptionKey, icon, darkIcon, hasCustomAddScreen, isBlendingSupported, onlySameDatasourceBlendingSupport, providerModel, providerUI, disabledByDefault);
	}

	/**
	 * Every public constructor ends here. Fields are set through the setters, while the provider
	 * UI has no setter and is assigned directly. A disabledByDefault key is added to the shared
	 * static list at construction, so building an entry has a global effect even if the entry is
	 * then discarded. Every entry the registry builds passes false.
	 */
	public DatasourceUIMetadata(String group, String providerKey, String shortTitleKey, String descriptionKey, PathIcon icon, PathIcon darkIcon, boolean hasCustomAddScreen, boolean isBlendingSupported, boolean onlySameDatasourceBlendingSupport, IProviderModel providerModel, IProviderUI providerUI, boolean disabledByDefault)
	{
		this.setGroup(group);
		this.setProviderKey(providerKey);
		this.setShortTitleKey(shortTitleKey);
		this.setDescriptionKey(descriptionKey);
		this.setIcon(icon);
		this.setDarkIcon(darkIcon);
		this.setHasCustomAddScreen(hasCustomAddScreen);
		this.setIsBlendingSupported(isBlendingSupported);
		this.setOnlySameDatasourceBlendingSupport(onlySameDatasourceBlendingSupport);
		this.setProviderModel(providerModel);

		this.providerUI = providerUI;

		if(disabledByDefault){
			providersDisabledByDefault.add(providerKey);
		}
	}

	/**
	 * Removes every underscore from the key before localizing, so a key written as A_B_C is looked
	 * up as ABC.
	 */
	public static String getProviderName(String providerKey)
	{
		return NativeEMLocalizeUtil.localize(NativeStringUtility.replace(providerKey, "_", ""));
	}
	/**
	 * Built once: 30 hard-coded keys, then the key reported by each model-carrying registry entry,
	 * in HashMap iteration order. With the six analytics entries that carry a model, the list
	 * holds 36 keys. Calling this first also triggers construction of the registry. Later calls
	 * skip the build and return ArrayUtility.copyCPList of the cached list, which is never
	 * rebuilt.
	 */
	public static ArrayList allProviderKeys()
	{
		if (DatasourceUIMetadata._supportedProviders == null)
		{
			DatasourceUIMetadata._supportedProviders = new ArrayList();
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.dropboxProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.oneDriveProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.boxProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.dynamicsCRMProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.googleAnalyticsProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.googleDriveProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.sharepointProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.sQLServerProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.mySQLProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.rESTProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.oDataProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.marketoProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.postgresProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.sybaseProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.oracleProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.webServiceProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.sSASProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.sSRSProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.bigQueryProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.azureSQLProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.azureSynapseProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.salesforceProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.dataDotWorldProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.azureAnalysisServicesKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.hubSpotProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.quickBooksProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.athenaProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.redshiftProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.s3ProviderKey);
			DatasourceUIMetadata._supportedProviders.add(ProviderKeys.snowflakeProviderKey);
			// Appends the model's own getProviderKey, not the map key the entry was registered
			// under.
			DatasourceUIMetadata.getInstance().addProvidersWithModel(DatasourceUIMetadata._supportedProviders);
		}
		return ArrayUtility.copyCPList(DatasourceUIMetadata._supportedProviders);
	}

	/**
	 * Appends to the list it is given rather than building a new one; entries without a model are
	 * skipped.
	 */
	private void addProvidersWithModel(ArrayList modelProviders)
	{
		ArrayList allProviders = NativeDictionaryUtility.getValues(this._metadataItems);
		for (int i = 0; i < allProviders.size(); i++)
		{
			DatasourceUIMetadata item = (DatasourceUIMetadata)allProviders.get(i);
			if (item.getProviderModel() != null)
				modelProviders.add(item.getProviderModel().getProviderKey());
		}
	}

	/**
	 * Linear scan over allProviderKeys that calls equals on each stored key, so a null providerKey
	 * yields false.
	 */
	public static boolean isProviderSupported(String providerKey)
	{
		ArrayList allSupportedProviders = DatasourceUIMetadata.allProviderKeys();

		for (int i = 0; i < allSupportedProviders.size(); i++)
		{
			if (((String)(allSupportedProviders.get(i))).equals(providerKey))
				return true;
		}

		return false;
	}

	/**
	 * Returns the key of the first registry entry whose model is an IProviderBaseDataSource with
	 * the given cloud type. Iteration follows HashMap order, so if several entries match, which
	 * one wins is unspecified. With no match it returns notImplementedProviderKey, the same key
	 * the lookup placeholder uses.
	 */
	public String providerKeyFromCloudProviderType(CloudProviderType type)
	{
		ArrayList allProviders = NativeDictionaryUtility.getValues(this._metadataItems);
		for (int i = 0; i < allProviders.size(); i++)
		{
			DatasourceUIMetadata item = (DatasourceUIMetadata)allProviders.get(i);
			if (item.getProviderModel() != null && item.getProviderModel() instanceof IProviderBaseDataSource
				&& ((IProviderBaseDataSource)item.getProviderModel()).getCloudProviderType() == type)
				return item.getProviderKey();
		}
		return ProviderKeys.notImplementedProviderKey;
	}

	/**
	 * Passes every callback to the UI object unchanged; null when no UI object is set.
	 */
	public Object metadataBrowserViewController(RVCatalogDatasourceCellData data, BaseDataSource dataSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock)
	{
		if (this.providerUI == null)
		{
			return null;
		}
		return this.providerUI.metadataBrowserView(data, dataSource, metadataItem, editMode, dataSourceItemSelectedBlock, closeBlock, showDataSourceSelectorBlock, showCreateDataSourceSwitcherBlock);
	}


	/**
	 * Membership test on the shared static list; the registry's own entries never add to it, so
	 * only keys flagged by other constructor calls return true.
	 */
	public static boolean isProviderDisabledByDefault(String providerKey)
	{
		return providersDisabledByDefault.contains(providerKey);
	}


}
