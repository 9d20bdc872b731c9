/*
 * Serves the data source icons from one shared EMDataSourceIcons. Each getter hands the inherited
 * placeholder method its own name without the get prefix and one of eight shape constants, and
 * returns the PathIcon it gets back. Most sources come as a family of plain, Dark, Adorner and
 * Small getters, and most families share one shape, so those variants differ in name only. The
 * comments below list where a variant's shape departs from its family.
 */
package com.lorvotor.controls;

/**
 * The data sources' icons. Their art is missing: each icon is a placeholder shape
 * (PlaceholderPathIcons); icons that stand side by side on one screen get different shapes.
 */
public class EMDataSourceIcons extends PlaceholderPathIcons
{
	private static EMDataSourceIcons _icons;

	/**
	 * Created on the first call and held in the static field, so every later call returns the same
	 * object. It is separate from the EMContentIcons instance, and same-named getters can differ
	 * between the two: getBoxIcon is TRIANGLE there and PLUS here, and getDropboxIcon is BARS
	 * there and CIRCLE here.
	 */
	public static EMDataSourceIcons icons()
	{
		if (_icons == null)
		{
			_icons = new EMDataSourceIcons();
		}
		return _icons;
	}

	public PathIcon getApiIcon() { return placeholder("ApiIcon", PLUS); }
	/**
	 * Appfigures plain and Adorner are DIAMOND, while getappFiguresSmallIcon, with its lower-case
	 * first letter, is SQUARE.
	 */
	public PathIcon getAppfiguresAdornerIcon() { return placeholder("AppfiguresAdornerIcon", DIAMOND); }
	public PathIcon getAppfiguresIcon() { return placeholder("AppfiguresIcon", DIAMOND); }
	public PathIcon getappFiguresSmallIcon() { return placeholder("appFiguresSmallIcon", SQUARE); }
	/**
	 * AthenaIconSmall is BARS, while the three AwsAthena getters that follow are PLUS.
	 */
	public PathIcon getAthenaIconSmall() { return placeholder("AthenaIconSmall", BARS); }
	public PathIcon getAwsAthenaAdornerIcon() { return placeholder("AwsAthenaAdornerIcon", PLUS); }
	public PathIcon getAwsAthenaDarkIcon() { return placeholder("AwsAthenaDarkIcon", PLUS); }
	public PathIcon getAwsAthenaIcon() { return placeholder("AwsAthenaIcon", PLUS); }
	/**
	 * All four AwsRedshift getters are HEXAGON, and the three AwsS3 getters are PLUS, the same
	 * shape as AwsAthena.
	 */
	public PathIcon getAwsRedshiftAdornerIcon() { return placeholder("AwsRedshiftAdornerIcon", HEXAGON); }
	public PathIcon getAwsRedshiftDarkIcon() { return placeholder("AwsRedshiftDarkIcon", HEXAGON); }
	public PathIcon getAwsRedshiftIcon() { return placeholder("AwsRedshiftIcon", HEXAGON); }
	public PathIcon getAwsRedshiftIconSmall() { return placeholder("AwsRedshiftIconSmall", HEXAGON); }
	public PathIcon getAwsS3AdornerIcon() { return placeholder("AwsS3AdornerIcon", PLUS); }
	public PathIcon getAwsS3DarkIcon() { return placeholder("AwsS3DarkIcon", PLUS); }
	public PathIcon getAwsS3Icon() { return placeholder("AwsS3Icon", PLUS); }
	/**
	 * The underscore names Azure_SQL_ServerSmallIcon (BAND) and Azure_SynapseSmallIcon (CIRCLE)
	 * differ from the AzureSql family (HEXAGON) and the AzureSynapse family (DIAMOND) below.
	 */
	public PathIcon getAzure_SQL_ServerSmallIcon() { return placeholder("Azure_SQL_ServerSmallIcon", BAND); }
	public PathIcon getAzure_SynapseSmallIcon() { return placeholder("Azure_SynapseSmallIcon", CIRCLE); }
	/**
	 * The four AzureAnalysisServices getters are HEXAGON, the shape AzureSql and AwsRedshift also
	 * use.
	 */
	public PathIcon getAzureAnalysisServicesAdornerIcon() { return placeholder("AzureAnalysisServicesAdornerIcon", HEXAGON); }
	public PathIcon getAzureAnalysisServicesDarkIcon() { return placeholder("AzureAnalysisServicesDarkIcon", HEXAGON); }
	public PathIcon getAzureAnalysisServicesIcon() { return placeholder("AzureAnalysisServicesIcon", HEXAGON); }
	public PathIcon getAzureAnalysisServicesIconSmall() { return placeholder("AzureAnalysisServicesIconSmall", HEXAGON); }
	public PathIcon getAzureSqlAdornerIcon() { return placeholder("AzureSqlAdornerIcon", HEXAGON); }
	public PathIcon getAzureSqlDarkIcon() { return placeholder("AzureSqlDarkIcon", HEXAGON); }
	public PathIcon getAzureSqlIcon() { return placeholder("AzureSqlIcon", HEXAGON); }
	public PathIcon getAzureSynapseAdornerIcon() { return placeholder("AzureSynapseAdornerIcon", DIAMOND); }
	public PathIcon getAzureSynapseDarkIcon() { return placeholder("AzureSynapseDarkIcon", DIAMOND); }
	public PathIcon getAzureSynapseIcon() { return placeholder("AzureSynapseIcon", DIAMOND); }
	public PathIcon getBambooHRIcon() { return placeholder("BambooHRIcon", SQUARE); }
	/**
	 * The four BigQuery getters are BARS, while GoogleBigQueryModelIcon further down is TRIANGLE.
	 */
	public PathIcon getBigQueryAdornerIcon() { return placeholder("BigQueryAdornerIcon", BARS); }
	public PathIcon getBigQueryDarkIcon() { return placeholder("BigQueryDarkIcon", BARS); }
	public PathIcon getBigQueryIcon() { return placeholder("BigQueryIcon", BARS); }
	public PathIcon getBigQuerySmallIcon() { return placeholder("BigQuerySmallIcon", BARS); }
	public PathIcon getBoxDarkIcon() { return placeholder("BoxDarkIcon", PLUS); }
	public PathIcon getBoxIcon() { return placeholder("BoxIcon", PLUS); }
	/**
	 * The three Csv getters are BAND, but CSVSmallIcon, with its capitals, is HEXAGON.
	 */
	public PathIcon getCsvAdornerIcon() { return placeholder("CsvAdornerIcon", BAND); }
	public PathIcon getCsvDarkIcon() { return placeholder("CsvDarkIcon", BAND); }
	public PathIcon getCsvIcon() { return placeholder("CsvIcon", BAND); }
	public PathIcon getCSVSmallIcon() { return placeholder("CSVSmallIcon", HEXAGON); }
	public PathIcon getDatabricksAdornerIcon() { return placeholder("DatabricksAdornerIcon", CIRCLE); }
	public PathIcon getDatabricksIcon() { return placeholder("DatabricksIcon", CIRCLE); }
	/**
	 * All six DataWorld getters are SQUARE; getDataWorldIcon takes a contextId it never reads and
	 * has no form without the argument.
	 */
	public PathIcon getDataWorldAdornerDarkIcon() { return placeholder("DataWorldAdornerDarkIcon", SQUARE); }
	public PathIcon getDataWorldAdornerLightIcon() { return placeholder("DataWorldAdornerLightIcon", SQUARE); }
	public PathIcon getDataWorldDarkIcon() { return placeholder("DataWorldDarkIcon", SQUARE); }
	public PathIcon getDataWorldIcon(String contextId) { return placeholder("DataWorldIcon", SQUARE); }
	public PathIcon getDataWorldIconSmall() { return placeholder("DataWorldIconSmall", SQUARE); }
	public PathIcon getDataWorldLightIcon() { return placeholder("DataWorldLightIcon", SQUARE); }
	public PathIcon getDropboxDarkIcon() { return placeholder("DropboxDarkIcon", CIRCLE); }
	public PathIcon getDropboxIcon() { return placeholder("DropboxIcon", CIRCLE); }
	/**
	 * DynamicsCRM and its Adorner are DIAMOND, DynamicsDark is TRIANGLE, and
	 * Microsoft_Dynamics_CRMSmallIcon further down is HEXAGON.
	 */
	public PathIcon getDynamicsCRMAdornerIcon() { return placeholder("DynamicsCRMAdornerIcon", DIAMOND); }
	public PathIcon getDynamicsCRMIcon() { return placeholder("DynamicsCRMIcon", DIAMOND); }
	public PathIcon getDynamicsDarkIcon() { return placeholder("DynamicsDarkIcon", TRIANGLE); }
	/**
	 * All four Excel getters are BAND.
	 */
	public PathIcon getExcelAdornerIcon() { return placeholder("ExcelAdornerIcon", BAND); }
	public PathIcon getExcelDarkIcon() { return placeholder("ExcelDarkIcon", BAND); }
	public PathIcon getExcelIcon() { return placeholder("ExcelIcon", BAND); }
	public PathIcon getExcelSmallIcon() { return placeholder("ExcelSmallIcon", BAND); }
	/**
	 * The Facebook Adorner, AdsAccount, plain and Small getters are BARS, while the
	 * FacebookOrganic pair is SQUARE.
	 */
	public PathIcon getFacebookAdornerIcon() { return placeholder("FacebookAdornerIcon", BARS); }
	public PathIcon getFacebookAdsAccountIcon() { return placeholder("FacebookAdsAccountIcon", BARS); }
	public PathIcon getFacebookIcon() { return placeholder("FacebookIcon", BARS); }
	public PathIcon getFacebookOrganicAdornerIcon() { return placeholder("FacebookOrganicAdornerIcon", SQUARE); }
	public PathIcon getFacebookOrganicIcon() { return placeholder("FacebookOrganicIcon", SQUARE); }
	public PathIcon getFacebookSmallIcon() { return placeholder("FacebookSmallIcon", BARS); }
	public PathIcon getFlurryIcon() { return placeholder("FlurryIcon", TRIANGLE); }
	/**
	 * The two Google_Analytics getters are BARS, GoogleAnalyticsDark is TRIANGLE, and the
	 * GoogleAnalytics4 pair is CIRCLE.
	 */
	public PathIcon getGoogle_AnalyticsIcon() { return placeholder("Google_AnalyticsIcon", BARS); }
	public PathIcon getGoogle_AnalyticsSmallIcon() { return placeholder("Google_AnalyticsSmallIcon", BARS); }
	/**
	 * Google_SheetsSmallIcon is BAND, the Googlesheets pair SQUARE, and GoogleSpreadsheetDark
	 * HEXAGON.
	 */
	public PathIcon getGoogle_SheetsSmallIcon() { return placeholder("Google_SheetsSmallIcon", BAND); }
	/**
	 * The four GoogleAds getters are DIAMOND, as are GoogleML and the two GoogleSearch small
	 * getters, while the GoogleSearchConsole pair is PLUS.
	 */
	public PathIcon getGoogleAdsAdornerIcon() { return placeholder("GoogleAdsAdornerIcon", DIAMOND); }
	public PathIcon getGoogleAdsDarkIconSmall() { return placeholder("GoogleAdsDarkIconSmall", DIAMOND); }
	public PathIcon getGoogleAdsIcon() { return placeholder("GoogleAdsIcon", DIAMOND); }
	public PathIcon getGoogleAdsIconSmall() { return placeholder("GoogleAdsIconSmall", DIAMOND); }
	public PathIcon getGoogleAnalytics4AdornerIcon() { return placeholder("GoogleAnalytics4AdornerIcon", CIRCLE); }
	public PathIcon getGoogleAnalytics4Icon() { return placeholder("GoogleAnalytics4Icon", CIRCLE); }
	public PathIcon getGoogleAnalyticsDarkIcon() { return placeholder("GoogleAnalyticsDarkIcon", TRIANGLE); }
	public PathIcon getGoogleBigQueryModelIcon() { return placeholder("GoogleBigQueryModelIcon", TRIANGLE); }
	public PathIcon getGoogleDriveDarkIcon() { return placeholder("GoogleDriveDarkIcon", BAND); }
	public PathIcon getGoogleDriveIcon() { return placeholder("GoogleDriveIcon", BAND); }
	public PathIcon getGoogleMLIcon() { return placeholder("GoogleMLIcon", DIAMOND); }
	public PathIcon getGoogleSearchConsoleAdornerIcon() { return placeholder("GoogleSearchConsoleAdornerIcon", PLUS); }
	public PathIcon getGoogleSearchConsoleIcon() { return placeholder("GoogleSearchConsoleIcon", PLUS); }
	public PathIcon getGoogleSearchDarkIconSmall() { return placeholder("GoogleSearchDarkIconSmall", DIAMOND); }
	public PathIcon getGoogleSearchIconSmall() { return placeholder("GoogleSearchIconSmall", DIAMOND); }
	public PathIcon getGooglesheetsAdornerIcon() { return placeholder("GooglesheetsAdornerIcon", SQUARE); }
	public PathIcon getGooglesheetsIcon() { return placeholder("GooglesheetsIcon", SQUARE); }
	public PathIcon getGoogleSpreadsheetDarkIcon() { return placeholder("GoogleSpreadsheetDarkIcon", HEXAGON); }
	/**
	 * Hadoop_Hive_ServerSmallIcon is CIRCLE, while the three Hadoop getters are BARS.
	 */
	public PathIcon getHadoop_Hive_ServerSmallIcon() { return placeholder("Hadoop_Hive_ServerSmallIcon", CIRCLE); }
	public PathIcon getHadoopAdornerIcon() { return placeholder("HadoopAdornerIcon", BARS); }
	public PathIcon getHadoopDarkIcon() { return placeholder("HadoopDarkIcon", BARS); }
	public PathIcon getHadoopIcon() { return placeholder("HadoopIcon", BARS); }
	/**
	 * The three Hubspot getters are CIRCLE, while HubSpotSmallIcon is PLUS.
	 */
	public PathIcon getHubspotAdornerIcon() { return placeholder("HubspotAdornerIcon", CIRCLE); }
	public PathIcon getHubspotDarkIcon() { return placeholder("HubspotDarkIcon", CIRCLE); }
	public PathIcon getHubspotIcon() { return placeholder("HubspotIcon", CIRCLE); }
	public PathIcon getHubSpotSmallIcon() { return placeholder("HubSpotSmallIcon", PLUS); }
	/**
	 * IMAP_Mail_ServerSmallIcon is TRIANGLE, while the Imap pair is BARS.
	 */
	public PathIcon getIMAP_Mail_ServerSmallIcon() { return placeholder("IMAP_Mail_ServerSmallIcon", TRIANGLE); }
	public PathIcon getImapAdornerIcon() { return placeholder("ImapAdornerIcon", BARS); }
	public PathIcon getImapIcon() { return placeholder("ImapIcon", BARS); }
	/**
	 * All four Instagram getters are HEXAGON.
	 */
	public PathIcon getInstagramAdornerIcon() { return placeholder("InstagramAdornerIcon", HEXAGON); }
	public PathIcon getInstagramDarkIcon() { return placeholder("InstagramDarkIcon", HEXAGON); }
	public PathIcon getInstagramIcon() { return placeholder("InstagramIcon", HEXAGON); }
	public PathIcon getInstagramSmallIcon() { return placeholder("InstagramSmallIcon", HEXAGON); }
	/**
	 * All four Json getters are PLUS; getJsonAdornerIcon and getJsonIcon take a contextId they
	 * never read.
	 */
	public PathIcon getJsonAdornerIcon(String contextId) { return placeholder("JsonAdornerIcon", PLUS); }
	public PathIcon getJsonDarkIcon() { return placeholder("JsonDarkIcon", PLUS); }
	public PathIcon getJsonIcon(String contextId) { return placeholder("JsonIcon", PLUS); }
	public PathIcon getJsonSmallIcon() { return placeholder("JsonSmallIcon", PLUS); }
	/**
	 * LinkedIn splits in three: the Ads pair is BAND, the plain, Dark and Small getters SQUARE,
	 * and the Organic pair DIAMOND.
	 */
	public PathIcon getLinkedInAdsAdornerIcon() { return placeholder("LinkedInAdsAdornerIcon", BAND); }
	public PathIcon getLinkedInAdsIcon() { return placeholder("LinkedInAdsIcon", BAND); }
	public PathIcon getLinkedInDarkIcon() { return placeholder("LinkedInDarkIcon", SQUARE); }
	public PathIcon getLinkedInIcon() { return placeholder("LinkedInIcon", SQUARE); }
	public PathIcon getLinkedInOrganicAdornerIcon() { return placeholder("LinkedInOrganicAdornerIcon", DIAMOND); }
	public PathIcon getLinkedInOrganicIcon() { return placeholder("LinkedInOrganicIcon", DIAMOND); }
	public PathIcon getLinkedInSmallIcon() { return placeholder("LinkedInSmallIcon", SQUARE); }
	/**
	 * All four Marketo getters are HEXAGON.
	 */
	public PathIcon getMarketoAdornerIcon() { return placeholder("MarketoAdornerIcon", HEXAGON); }
	public PathIcon getMarketoDarkIcon() { return placeholder("MarketoDarkIcon", HEXAGON); }
	public PathIcon getMarketoIcon() { return placeholder("MarketoIcon", HEXAGON); }
	public PathIcon getMarketoSmallIcon() { return placeholder("MarketoSmallIcon", HEXAGON); }
	/**
	 * The Microsoft_ underscore small getters differ from their counterparts: Analysis Services is
	 * PLUS against Ssas BARS, Reporting Services BAND against Ssrs PLUS, and SQL Server TRIANGLE
	 * against SqlServer CIRCLE.
	 */
	public PathIcon getMicrosoft_Analysis_ServicesSmallIcon() { return placeholder("Microsoft_Analysis_ServicesSmallIcon", PLUS); }
	public PathIcon getMicrosoft_Dynamics_CRMSmallIcon() { return placeholder("Microsoft_Dynamics_CRMSmallIcon", HEXAGON); }
	public PathIcon getMicrosoft_Reporting_ServicesSmallIcon() { return placeholder("Microsoft_Reporting_ServicesSmallIcon", BAND); }
	public PathIcon getMicrosoft_SQL_ServerSmallIcon() { return placeholder("Microsoft_SQL_ServerSmallIcon", TRIANGLE); }
	/**
	 * Multiple_DataSourcesSmallIcon is DIAMOND, MultipleDark SQUARE, and the MultipleDatasources
	 * pair CIRCLE.
	 */
	public PathIcon getMultiple_DataSourcesSmallIcon() { return placeholder("Multiple_DataSourcesSmallIcon", DIAMOND); }
	public PathIcon getMultipleDarkIcon() { return placeholder("MultipleDarkIcon", SQUARE); }
	public PathIcon getMultipleDatasourcesAdornerIcon() { return placeholder("MultipleDatasourcesAdornerIcon", CIRCLE); }
	public PathIcon getMultipleDatasourcesIcon() { return placeholder("MultipleDatasourcesIcon", CIRCLE); }
	/**
	 * The three Mysql getters are CIRCLE, while MySQLSmallIcon is BARS.
	 */
	public PathIcon getMysqlAdornerIcon() { return placeholder("MysqlAdornerIcon", CIRCLE); }
	public PathIcon getMysqlDarkIcon() { return placeholder("MysqlDarkIcon", CIRCLE); }
	public PathIcon getMysqlIcon() { return placeholder("MysqlIcon", CIRCLE); }
	public PathIcon getMySQLSmallIcon() { return placeholder("MySQLSmallIcon", BARS); }
	/**
	 * OData_ServiceSmallIcon is PLUS, while the three Odata getters are BAND.
	 */
	public PathIcon getOData_ServiceSmallIcon() { return placeholder("OData_ServiceSmallIcon", PLUS); }
	public PathIcon getOdataAdornerIcon() { return placeholder("OdataAdornerIcon", BAND); }
	public PathIcon getOdataDarkIcon() { return placeholder("OdataDarkIcon", BAND); }
	public PathIcon getOdataIcon() { return placeholder("OdataIcon", BAND); }
	public PathIcon getOn_My_DeviceSmallIcon() { return placeholder("On_My_DeviceSmallIcon", HEXAGON); }
	/**
	 * The Onedrive pair is SQUARE; all four Oracle getters are BAND.
	 */
	public PathIcon getOnedriveDarkIcon() { return placeholder("OnedriveDarkIcon", SQUARE); }
	public PathIcon getOnedriveIcon() { return placeholder("OnedriveIcon", SQUARE); }
	public PathIcon getOracleAdornerIcon() { return placeholder("OracleAdornerIcon", BAND); }
	public PathIcon getOracleDarkIcon() { return placeholder("OracleDarkIcon", BAND); }
	public PathIcon getOracleIcon() { return placeholder("OracleIcon", BAND); }
	public PathIcon getOracleSmallIcon() { return placeholder("OracleSmallIcon", BAND); }
	/**
	 * PostgreSQL Adorner, plain and Small are TRIANGLE, PostgreSqlDark SQUARE; likewise Quickbooks
	 * Adorner and plain are TRIANGLE, QuickBooksDark and QuickBooksIconSmall SQUARE.
	 */
	public PathIcon getPostgreSQLAdornerIcon() { return placeholder("PostgreSQLAdornerIcon", TRIANGLE); }
	public PathIcon getPostgreSqlDarkIcon() { return placeholder("PostgreSqlDarkIcon", SQUARE); }
	public PathIcon getPostgreSQLIcon() { return placeholder("PostgreSQLIcon", TRIANGLE); }
	public PathIcon getPostgreSQLSmallIcon() { return placeholder("PostgreSQLSmallIcon", TRIANGLE); }
	public PathIcon getQuickbooksAdornerIcon() { return placeholder("QuickbooksAdornerIcon", TRIANGLE); }
	public PathIcon getQuickBooksDarkIcon() { return placeholder("QuickBooksDarkIcon", SQUARE); }
	public PathIcon getQuickbooksIcon() { return placeholder("QuickbooksIcon", TRIANGLE); }
	public PathIcon getQuickBooksIconSmall() { return placeholder("QuickBooksIconSmall", SQUARE); }
	/**
	 * The three RestApi getters are TRIANGLE.
	 */
	public PathIcon getRestApiAdornerIcon() { return placeholder("RestApiAdornerIcon", TRIANGLE); }
	public PathIcon getRestApiDarkIcon() { return placeholder("RestApiDarkIcon", TRIANGLE); }
	public PathIcon getRestApiIcon() { return placeholder("RestApiIcon", TRIANGLE); }
	/**
	 * The four Salesforce getters are CIRCLE, and the six SalesforceMarketingCloud getters,
	 * counting the contextId overload, are TRIANGLE.
	 */
	public PathIcon getSalesforceAdornerIcon() { return placeholder("SalesforceAdornerIcon", CIRCLE); }
	public PathIcon getSalesforceDarkIcon() { return placeholder("SalesforceDarkIcon", CIRCLE); }
	public PathIcon getSalesforceIcon() { return placeholder("SalesforceIcon", CIRCLE); }
	public PathIcon getSalesforceMarketingCloudAdornerIcon() { return placeholder("SalesforceMarketingCloudAdornerIcon", TRIANGLE); }
	public PathIcon getSalesforceMarketingCloudDarkIcon() { return placeholder("SalesforceMarketingCloudDarkIcon", TRIANGLE); }
	public PathIcon getSalesforceMarketingCloudIcon() { return placeholder("SalesforceMarketingCloudIcon", TRIANGLE); }
	/**
	 * contextId is not read; this returns exactly what the no-argument
	 * getSalesforceMarketingCloudIcon returns.
	 */
	public PathIcon getSalesforceMarketingCloudIcon(String contextId) { return getSalesforceMarketingCloudIcon(); }
	public PathIcon getSalesforceMarketingCloudLightIcon() { return placeholder("SalesforceMarketingCloudLightIcon", TRIANGLE); }
	public PathIcon getSalesforceMarketingCloudSmallIcon() { return placeholder("SalesforceMarketingCloudSmallIcon", TRIANGLE); }
	public PathIcon getSalesforceSmallIcon() { return placeholder("SalesforceSmallIcon", CIRCLE); }
	/**
	 * SassDark is CIRCLE and has no other getter of its name; the Sharepoint pair is DIAMOND.
	 */
	public PathIcon getSassDarkIcon() { return placeholder("SassDarkIcon", CIRCLE); }
	public PathIcon getSharepointDarkIcon() { return placeholder("SharepointDarkIcon", DIAMOND); }
	public PathIcon getSharepointIcon() { return placeholder("SharepointIcon", DIAMOND); }
	/**
	 * All four Snowflake getters are TRIANGLE.
	 */
	public PathIcon getSnowflakeAdornerIcon() { return placeholder("SnowflakeAdornerIcon", TRIANGLE); }
	public PathIcon getSnowflakeIcon() { return placeholder("SnowflakeIcon", TRIANGLE); }
	public PathIcon getSnowflakeSmallDarkIcon() { return placeholder("SnowflakeSmallDarkIcon", TRIANGLE); }
	public PathIcon getSnowflakeSmallIcon() { return placeholder("SnowflakeSmallIcon", TRIANGLE); }
	/**
	 * The three SqlServer getters are CIRCLE; SrssDarkIcon is DIAMOND, while the Ssrs pair is PLUS
	 * and the Ssas pair BARS.
	 */
	public PathIcon getSqlServerAdornerIcon() { return placeholder("SqlServerAdornerIcon", CIRCLE); }
	public PathIcon getSqlServerDarkIcon() { return placeholder("SqlServerDarkIcon", CIRCLE); }
	public PathIcon getSqlServerIcon() { return placeholder("SqlServerIcon", CIRCLE); }
	public PathIcon getSrssDarkIcon() { return placeholder("SrssDarkIcon", DIAMOND); }
	public PathIcon getSsasAdornerIcon() { return placeholder("SsasAdornerIcon", BARS); }
	public PathIcon getSsasIcon() { return placeholder("SsasIcon", BARS); }
	public PathIcon getSsrsAdornerIcon() { return placeholder("SsrsAdornerIcon", PLUS); }
	public PathIcon getSsrsIcon() { return placeholder("SsrsIcon", PLUS); }
	/**
	 * All four Sybase getters are HEXAGON and all four Twitter getters BARS.
	 */
	public PathIcon getSybaseAdornerIcon() { return placeholder("SybaseAdornerIcon", HEXAGON); }
	public PathIcon getSybaseDarkIcon() { return placeholder("SybaseDarkIcon", HEXAGON); }
	public PathIcon getSybaseIcon() { return placeholder("SybaseIcon", HEXAGON); }
	public PathIcon getSybaseSmallIcon() { return placeholder("SybaseSmallIcon", HEXAGON); }
	public PathIcon getTwitterAdornerIcon() { return placeholder("TwitterAdornerIcon", BARS); }
	public PathIcon getTwitterDarkIcon() { return placeholder("TwitterDarkIcon", BARS); }
	public PathIcon getTwitterIcon() { return placeholder("TwitterIcon", BARS); }
	public PathIcon getTwitterSmallIcon() { return placeholder("TwitterSmallIcon", BARS); }
	/**
	 * User_VoiceSmallIcon is BAND, while the three Uservoice getters are DIAMOND.
	 */
	public PathIcon getUser_VoiceSmallIcon() { return placeholder("User_VoiceSmallIcon", BAND); }
	public PathIcon getUservoiceAdornerIcon() { return placeholder("UservoiceAdornerIcon", DIAMOND); }
	public PathIcon getUservoiceDarkIcon() { return placeholder("UservoiceDarkIcon", DIAMOND); }
	public PathIcon getUservoiceIcon() { return placeholder("UservoiceIcon", DIAMOND); }
	/**
	 * The Web_Resource pair is BARS, while the three Webresource getters that close the class are
	 * SQUARE.
	 */
	public PathIcon getWeb_ResourceIcon() { return placeholder("Web_ResourceIcon", BARS); }
	public PathIcon getWeb_ResourceSmallIcon() { return placeholder("Web_ResourceSmallIcon", BARS); }
	public PathIcon getWebresourceAdornerIcon() { return placeholder("WebresourceAdornerIcon", SQUARE); }
	public PathIcon getWebresourceDarkIcon() { return placeholder("WebresourceDarkIcon", SQUARE); }
	public PathIcon getWebresourceIcon() { return placeholder("WebresourceIcon", SQUARE); }
}
