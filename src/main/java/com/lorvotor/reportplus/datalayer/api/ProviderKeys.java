package com.lorvotor.reportplus.datalayer.api;

/**
 * The fields are static but not final, so any code can reassign a key, and the new value is seen
 * everywhere in the process. Keys without a leading "__" name providers. The "__" keys name data
 * source kinds; for example, "__EXCEL" sits alongside the provider key "EXCELLOCALFILEPROVIDER".
 */
public class ProviderKeys
{
    /**
     * Key for the automatically registered inmemory file system data provider
     */
    public static String inMemoryProviderKey = "InMemory";
    /**
     * Key used to identify composite data sources.
     */
    public static String compositeProviderKey = "COMPOSITE";
    /**
     * Key used to identify not implemented data sources.
     */
    public static String notImplementedProviderKey = "NOT_IMPLEMENTED";
    /**
     * Key of the picked file provider
     */
    public static String localFileProviderKey = "LOCALFILE";
    /**
     * Key of the asset provider
     */
    public static String assetProviderKey = "ASSET_PROVIDER";
    /**
     * Dropbox file provider key
     */
    public static String dropboxProviderKey = "DROPBOXPROVIDER";
    /**
     * C:SVLocalFile file system data provider
     */
    public static String cSVProviderKey = "CSVLOCALFILEPROVIDER";
    /**
     * Key used to identify data sources that use Excel provider
     */
    public static String excelProviderKey = "EXCELLOCALFILEPROVIDER";
    /**
     * Key used to identify data sources that use Google Sheet provider
     */
    public static String googleSheetProviderKey = "GOOGLESHEETLOCALFILEPROVIDER";
    /**
     * Key used to identify data sources that use BoxProvider provider
     */
    public static String boxProviderKey = "BOXPROVIDER";
    /**
     * Key used to identify data sources that use Google Drive provider
     */
    public static String googleDriveProviderKey = "GOOGLEDRIVEPROVIDER";
    /**
     * Key used to identify data sources that use Microsoft's One Drive provider
     */
    public static String oneDriveProviderKey = "ONEDRIVEPROVIDER";
    /**
     * Key used to identify data sources that use Microsoft's SharePoint provider
     */
    public static String sharepointProviderKey = "SHAREPOINT";
    /**
     * A property name, not a provider key. It sits beside the SharePoint key because it holds that
     * provider's authentication method.
     */
    public static String sharepointAuthenticationMethodKey = "AuthenticationMethod";
    /**
     * One value for the authentication method property above.
     */
    public static String sharepointAuthenticationMethodO365 = "Office365";
    /**
     * Key used to identify local machine sources.
     */
    public static String localDataKey = "__LOCAL";
    /**
     * Key used to identify web service based JSON datasources
     */
    public static String jsonDataKey = "__JSON";
    /**
     * Key used to identify asset datasources
     */
    public static String assetDataSourceKey = "__ASSET";
    /**
     * Key used to identify excel datasources
     */
    public static String excelDataSourceKey = "__EXCEL";
    /**
     * Unlike its upper-case siblings, this key is mixed case. String.equals is case-sensitive, so
     * "__GSHEET" would not match it.
     */
    public static String googleSheetDataSourceKey = "__GSheet";

    /**
     * Key used to identify c:sv datasources
     */
    public static String cSVDataSourceKey = "__CSV";
    /**
     * Key used to identify in memory datasources
     */
    public static String inMemoryDataSourceKey = "__INMEMORY";
    /**
     * Key used to identify JSON provider.
     */
    public static String jsonProviderKey = "JSON";
    /**
     * Key used to identify REST web service based providers.
     */
    public static String rESTProviderKey = "REST";
    /// <summary>
    /// Key used identify OData providers
    /// </summary>
    public static String oDataProviderKey = "ODATAPROVIDER";
    /**
     * Key used to identify web service based providers.
     */
    public static String webServiceProviderKey = "WEBSERVICE";
    /**
     * Key used to identify Salesforce providers.
     */
    public static String salesforceProviderKey = "SALESFORCE";
    /**
     * Key used to identify Dynamics CRM providers.
     */
    public static String dynamicsCRMProviderKey = "DYNAMICS_CRM";
    /**
     * Key used to identify MS SQL Server.
     */
    public static String sQLServerProviderKey = "SQLSERVER";
    /**
     * Key used to identify Sybase.
     */
    public static String sybaseProviderKey = "SYBASE";
    /**
     * Key used to identify Analysis Services.
     */
    public static String sSASProviderKey = "ANALYSISSERVICES";
    /// <summary>
    /// Azure Analysis Services
    /// </summary>
    public static String azureAnalysisServicesKey = "AZURE_ANALYSIS_SERVICES";
    /// <summary>
    /// Oracle key
    /// </summary>
    public static String oracleProviderKey = "ORACLE";
    /// <summary>
    /// Key used to identify Reporting Services.
    /// </summary>
    public static String sSRSProviderKey = "SSRS";
    /**
     * Key used to interact with twitter API
     */
    public static String twitterProviderKey = "TWITTER";
    /**
     * Key used to interact with Azure SQL key
     */
    public static String azureSQLProviderKey = "AZURE_SQL";
    /**
     * Key used to interact with Azure Synapse key
     */
    public static String azureSynapseProviderKey = "AZURE_SYNAPSE";
    /// <summary>
    /// Snowflake data source
    /// </summary>
    public static String snowflakeProviderKey = "SNOWFLAKE";
    /**
     * Key used to interact with Google Analytics
     */
    public static String googleAnalyticsProviderKey = "GOOGLE_ANALYTICS";
    /**
     * Key used to interact with Google Search Console
     */
    public static String googleSearchProviderKey = "GOOGLE_SEARCH_CONSOLE";
    /**
     * Key used to interact with Google Ads
     */
    public static String googleAdsProviderKey = "GOOGLE_ADS";
    /**
     * Key used to interact with Facebook
     */
    public static String facebookProviderKey = "FACEBOOK";
    /**
     * Key used to interact with LinkedIn
     */
    public static String linkedInProviderKey = "LINKEDIN";
    /**
     * Key used to interact with Instagram
     */
    public static String instagramProviderKey = "INSTAGRAM";
    /**
     * Key used to interact with Flurry
     */
    public static String flurryProviderKey = "FLURRY";
    /**
     * Key used to interact with appFigures
     */
    public static String appFiguresProviderKey = "APPFIGURES";
    /**
     * Key used to interact with Bamboo HR
     */
    public static String bambooProviderKey = "BAMBOO_HR";
    /**
     * Postgres provider
     */
    public static String postgresProviderKey = "POSTGRES";
    /**
     * MySQL provider
     */
    public static String mySQLProviderKey = "MYSQL";
    /**
     * Quicbooks
     */
    public static String quickBooksProviderKey = "QUICK_BOOKS";
    /**
     * Quicbooks Desktop
     */
    public static String quickBooksDesktopProviderKey = "QUICK_BOOKS_DESKTOP";
    /**
     * Salesforce Marketing Cloud
     */
    public static String salesForceMarketingCloudProviderKey = "SALESFORCE_MARKETING_CLOUD";
    /**
     * Slingshot
     */
    public static String slingshotAnalyticsProviderKey = "SLINGSHOT_ANALYTICS";
    /**
     * Key used to interact with Uservoice
     */
    public static String uservoiceProviderKey = "USERVOICE";
    /**
     * Key used to interact with Hubspot
     */
    public static String hubSpotProviderKey = "HUBSPOT";
    /**
     * Key used to interact with Marketo
     */
    public static String marketoProviderKey = "MARKETO";
    /**
     * Key used to interact with TFS
     */
    public static String tFSProviderKey = "TFS";
    /**
     * Key used to interact with s3 file system
     */
    public static String s3ProviderKey = "AMAZON_S3";
    /// <summary>
    /// Amazon Athena provider
    /// </summary>
    public static String athenaProviderKey = "AMAZON_ATHENA";
    /**
     * Key used to interact with dataDotWorld file system
     */
    public static String dataDotWorldProviderKey = "DATA_DOT_WORLD";
    /**
     * Key used to interact with Redshift service
     */
    public static String redshiftProviderKey = "AMAZON_REDSHIFT";
    /**
     * Like the other provider keys, this is a plain string. Changing it changes the identifier
     * that code compares against.
     */
    public static String imapProviderKey = "IMAP";
    /**
     * Key used to identify Big Query
     */
    public static String bigQueryProviderKey = "BIG_QUERY";
    /**
     * Key used to identify Hive
     */
    public static String hiveProviderKey = "HIVE";
    /**
     * Key used to identify Google Analytics 4
     */
    public static String googleAnalytics4ProviderKey = "GOOGLE_ANALYTICS_4";
    /**
     * Key used to identify Databricks
     */
    public static String databricksProviderKey = "DATABRICKS";
    /**
     * Key used to identify MongoDB
     */
    public static String mongoDBProviderKey = "MONGODB";
    /**
     * Key used to identify the Slingshot test data source
     */
    public static String slingshotProviderKey = "SLINGSHOT";
    /**
     * Key used to identify Facebook organic data
     */
    public static String facebookOrganicProviderKey = "FACEBOOK_ORGANIC";
    /**
     * Key used to identify LinkedIn organic data
     */
    public static String linkedInOrganicProviderKey = "LINKEDIN_ORGANIC";
    /**
     * Key used to identify the data agent information source
     */
    public static String dataAgentInfoProviderKey = "DATA_AGENT_INFO";
    /**
     * Key which defines how the datasource aggregates data when loading it.
     */
    public static String serverAggregationMode = "ServerAggregation";

    /**
     * Key which defines how the datasource aggregates data when loading it. This value is used in case no explicit configuration is set.
     */
    public static String serverAggregationModeDefaultValue = "ServerAggregationDefault";

    /**
     * Key which defines how the datasource aggregates data when loading it. This value is the one used when the aggregation is read only and therefore cannot be modified.
     * This value has priority over the other two.
     */
    public static String serverAggregationModeReadOnly = "ServerAggregationReadOnly";

    /**
     * Key which defines the property used to specifying an expected refresh rate for data sources that support it.
     */
    public static String defaultDataSourceRefreshRate = "DefaultRefreshRate";
}
