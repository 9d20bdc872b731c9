/*
 * Lazily builds one data layer context for the whole process, registers a fixed set of data and
 * resource providers on it, and hands out the editor support service that the context and several
 * providers share. All state lives in three static fields, so every caller of context() or
 * service() gets the same cached instances. A custom initializer must be set through
 * setContextInitializer before the first call to context() or service(), because it creates the
 * editor service and finishes the context's setup. The service is created before the context,
 * since the context's constructor receives it.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.EditorSupportService;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.api.IEditorSupportService;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.DataLayerContext;
import com.lorvotor.reportplus.datalayer.providers.appfigures.AppFiguresProvider;
import com.lorvotor.reportplus.datalayer.providers.athena.AthenaDataProvider;
import com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryDataProvider;
import com.lorvotor.reportplus.datalayer.providers.box.BoxProvider;
import com.lorvotor.reportplus.datalayer.providers.datadotworld.DataDotWorldDataProvider;
import com.lorvotor.reportplus.datalayer.providers.dropbox.DropboxProvider;
import com.lorvotor.reportplus.datalayer.providers.dynamics.DynamicsProvider;
import com.lorvotor.reportplus.datalayer.providers.excel.ExcelDataProvider;
import com.lorvotor.reportplus.datalayer.providers.excel.GoogleSheetDataProvider;
import com.lorvotor.reportplus.datalayer.providers.facebook.FacebookMarketingApiProvider;
import com.lorvotor.reportplus.datalayer.providers.googleads.GoogleAdsProvider;
import com.lorvotor.reportplus.datalayer.providers.googleanalytics.GoogleAnalyticsProvider;
import com.lorvotor.reportplus.datalayer.providers.googleanalytics4.GoogleAnalytics4DataProvider;
import com.lorvotor.reportplus.datalayer.providers.googledrive.GoogleDriveProvider;
import com.lorvotor.reportplus.datalayer.providers.googlesearch.GoogleSearchProvider;
import com.lorvotor.reportplus.datalayer.providers.hubspot.HubspotProvider;
import com.lorvotor.reportplus.datalayer.providers.instagram.InstagramDataProvider;
import com.lorvotor.reportplus.datalayer.providers.json.JSONProvider;
import com.lorvotor.reportplus.datalayer.providers.linkedin.LinkedInProvider;
import com.lorvotor.reportplus.datalayer.providers.marketo.MarketoProvider;
import com.lorvotor.reportplus.datalayer.providers.mssql.AzureSqlProvider;
import com.lorvotor.reportplus.datalayer.providers.mssql.AzureSynapseProvider;
import com.lorvotor.reportplus.datalayer.providers.mssql.MsSqlServerProvider;
import com.lorvotor.reportplus.datalayer.providers.mysql.MySqlServerProvider;
import com.lorvotor.reportplus.datalayer.providers.odata.ODataProvider;
import com.lorvotor.reportplus.datalayer.providers.onedrive.OneDriveProvider;
import com.lorvotor.reportplus.datalayer.providers.oracle.OracleProvider;
import com.lorvotor.reportplus.datalayer.providers.postgres.PostgresProvider;
import com.lorvotor.reportplus.datalayer.providers.quickbooks.QuickBooksDataProvider;
import com.lorvotor.reportplus.datalayer.providers.redshift.RedshiftProvider;
import com.lorvotor.reportplus.datalayer.providers.s3.S3ResourceProvider;
import com.lorvotor.reportplus.datalayer.providers.salesforce.SalesForceProvider;
import com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud.SalesForceMarketingCloudProvider;
import com.lorvotor.reportplus.datalayer.providers.sharepoint.SharePointProvider;
import com.lorvotor.reportplus.datalayer.providers.snowflake.SnowflakeProvider;
import com.lorvotor.reportplus.datalayer.providers.ssas.SsasDataProvider;
import com.lorvotor.reportplus.datalayer.providers.ssrs.SSRSProvider;
import com.lorvotor.reportplus.datalayer.providers.sybase.SybaseProvider;
import com.lorvotor.reportplus.datalayer.providers.tfs.TFSProvider;

/**
 * Holds only static members; no instance is needed to reach the context or the service.
 */
public class DataLayerContextManager
{
    
    /**
     * Null until the first context() call; it is never reset here, so later calls skip the whole
     * build.
     */
    static DataLayerContext _context;
    /**
     * Built on demand by service() and then reused, so the context and the providers that take a
     * service all receive the same object.
     */
    static IEditorSupportService _service;
    /**
     * Null until the caller sets one or the default is filled in on first use.
     */
    static DataLayerContextInitializer _initializer;
    
    /**
     * The initializer completes the setup of the context and builds the editor service; without
     * one, the app's own AppDataLayerContextInitializer is used.
     */
    public static void setContextInitializer(DataLayerContextInitializer initializer)
    {
        // Takes effect only for objects not yet built: once service() or context() has cached its
        // result, a new initializer is not consulted for it.
        _initializer = initializer;
    }
    
    static DataLayerContextInitializer initializer()
    {
        // The default is stored, so repeated calls return the same default instance rather than
        // creating a new one each time.
        if (_initializer == null)
        {
            _initializer = new AppDataLayerContextInitializer();
        }
        return _initializer;
    }
    
    public static IDataLayerContext context()
    {
        if (_context == null)
        {
            // Calling service() here creates the editor service through the initializer before the
            // context exists; _context is assigned before the remaining steps, so if a later step
            // throws, the next call returns this partly set up context without repeating them.
            _context = new DataLayerContext(service());
            DataLayerContext ctx = _context;
            // The security layer is attached before any provider is registered.
            ctx.setSecurityLayer(new SecurityLayerService());
            // Each provider is registered under its ProviderKeys constant; data providers and
            // resource providers are registered through separate calls.
            ctx.registerDataProvider(ProviderKeys.excelProviderKey, new ExcelDataProvider());
            ctx.registerDataProvider(ProviderKeys.googleSheetProviderKey, new GoogleSheetDataProvider());
            ctx.registerDataProvider(ProviderKeys.sQLServerProviderKey, new MsSqlServerProvider());
            ctx.registerDataProvider(ProviderKeys.sybaseProviderKey, new SybaseProvider());
            ctx.registerDataProvider(ProviderKeys.postgresProviderKey, new PostgresProvider());
            ctx.registerDataProvider(ProviderKeys.redshiftProviderKey, new RedshiftProvider());
            ctx.registerDataProvider(ProviderKeys.mySQLProviderKey, new MySqlServerProvider());
            ctx.registerDataProvider(ProviderKeys.oDataProviderKey, new ODataProvider());
            ctx.registerResourceProvider(ProviderKeys.dropboxProviderKey, new DropboxProvider());
            ctx.registerResourceProvider(ProviderKeys.googleDriveProviderKey, new GoogleDriveProvider());
            ctx.registerResourceProvider(ProviderKeys.boxProviderKey, new BoxProvider());
            // SSRS and, below, SharePoint are registered twice under the same key, once as a
            // resource provider and once as a data provider, each with its own instance.
            ctx.registerResourceProvider(ProviderKeys.sSRSProviderKey, new SSRSProvider());
            ctx.registerDataProvider(ProviderKeys.sSRSProviderKey, new SSRSProvider());
            ctx.registerDataProvider(ProviderKeys.dynamicsCRMProviderKey, new DynamicsProvider());
            ctx.registerDataProvider(ProviderKeys.googleAnalyticsProviderKey, new GoogleAnalyticsProvider());
            ctx.registerDataProvider(ProviderKeys.salesforceProviderKey, new SalesForceProvider());
            ctx.registerResourceProvider(ProviderKeys.oneDriveProviderKey, new OneDriveProvider());
            ctx.registerResourceProvider(ProviderKeys.sharepointProviderKey, new SharePointProvider());
            ctx.registerDataProvider(ProviderKeys.sharepointProviderKey, new SharePointProvider());
            ctx.registerDataProvider(ProviderKeys.sSASProviderKey, new SsasDataProvider());
            
            ctx.registerDataProvider(ProviderKeys.oracleProviderKey, new OracleProvider());
            ctx.registerDataProvider(ProviderKeys.tFSProviderKey, new TFSProvider());
            ctx.registerDataProvider(ProviderKeys.jsonProviderKey, new JSONProvider());
            ctx.registerDataProvider(ProviderKeys.bigQueryProviderKey, new BigQueryDataProvider());
            ctx.registerDataProvider(ProviderKeys.azureSQLProviderKey, new AzureSqlProvider());
            ctx.registerDataProvider(ProviderKeys.azureSynapseProviderKey, new AzureSynapseProvider());
            ctx.registerDataProvider(ProviderKeys.dataDotWorldProviderKey, new DataDotWorldDataProvider());
            // Azure Analysis Services reuses SsasDataProvider, built with the flag true, under its
            // own key.
            ctx.registerDataProvider(ProviderKeys.azureAnalysisServicesKey, new SsasDataProvider(true));
            ctx.registerDataProvider(ProviderKeys.hubSpotProviderKey, new HubspotProvider());
            ctx.registerDataProvider(ProviderKeys.quickBooksProviderKey, new QuickBooksDataProvider());
            ctx.registerDataProvider(ProviderKeys.athenaProviderKey, new AthenaDataProvider());
            ctx.registerDataProvider(ProviderKeys.marketoProviderKey, new MarketoProvider());
            // S3 is registered only as a resource provider.
            ctx.registerResourceProvider(ProviderKeys.s3ProviderKey, new S3ResourceProvider());
        	ctx.registerDataProvider(ProviderKeys.googleAdsProviderKey, new GoogleAdsProvider());
        	ctx.registerDataProvider(ProviderKeys.googleAnalytics4ProviderKey, new GoogleAnalytics4DataProvider());
        	ctx.registerDataProvider(ProviderKeys.snowflakeProviderKey, new SnowflakeProvider());
        	ctx.registerDataProvider(ProviderKeys.appFiguresProviderKey, new AppFiguresProvider());
        	// These providers take the editor service; service() returns the cached instance here,
        	// the same one given to the context.
        	ctx.registerDataProvider(ProviderKeys.facebookProviderKey,
        			new FacebookMarketingApiProvider(service()));
        	ctx.registerDataProvider(ProviderKeys.instagramProviderKey,
        			new InstagramDataProvider(service()));
        	ctx.registerDataProvider(ProviderKeys.linkedInProviderKey, new LinkedInProvider(service()));
        	ctx.registerDataProvider(ProviderKeys.salesForceMarketingCloudProviderKey,
        			new SalesForceMarketingCloudProvider());
        	ctx.registerDataProvider(ProviderKeys.googleSearchProviderKey, new GoogleSearchProvider(service()));
            
            ctx.setEventTracker(new GAEventTrackerService());
            ctx.setCloudFileService(new CloudFileService());
            // Platform information starts as the platform name; when app info exists its version
            // is appended after a space, so a name P and a version V give "P V".
            ctx.setPlatformInformation(EMUtility.getPlatformName());
            if (EMApplication.getAppInfo() != null)
            {
                ctx.setPlatformInformation(ctx.getPlatformInformation() + " " + EMApplication.getAppInfo().getVersion());
            }
            // Runs after providers, trackers and platform information are set, and receives the
            // app version, or null when there is no app info.
            initializer().completeSetup(ctx, EMApplication.getAppInfo() != null ? EMApplication.getAppInfo().getVersion() : null);
            ctx.setUserSettingsService(new SingleUserSettingsService());
            ctx.setPlatformContext(UIApplication.getAppContext());
            // The cache is started last, after every service above has been attached.
            ctx.getCache().start();
        }
        return _context;
    }

    /**
     * The id is ignored: every id returns the one shared context.
     */
    public static IDataLayerContext context(String contextId) { return context(); }
    
    public static IEditorSupportService service()
    {
        // Created once through the active initializer and cached; context() asks for it first, so
        // it exists before the context is built.
        if (_service == null)
        {
            _service = initializer().createEditorService();
        }
        return _service;
    }
    
    public static IEditorSupportService editorService()
    {
        // Alias for service(); both return the same cached object.
        return service();
    }
}
