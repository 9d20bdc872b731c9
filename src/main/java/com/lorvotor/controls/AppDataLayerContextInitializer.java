/*
 * Fills a DataLayerContext with data providers and platform services, and creates editor support
 * services on request. completeSetup registers each provider in a fixed order, each with a null
 * second argument. It then installs a new security layer, event tracker and cloud file service,
 * builds the platform information string, and sets a service locator factory. Nothing is stored on
 * the initializer itself, so every call creates new providers and service instances.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.EditorSupportService;
import com.lorvotor.reportplus.datalayer.api.IEditorSupportService;
import com.lorvotor.reportplus.datalayer.engine.DataLayerContext;
import com.lorvotor.reportplus.datalayer.providers.athena.AthenaDataProvider;
import com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryDataProvider;
import com.lorvotor.reportplus.datalayer.providers.box.BoxProvider;
import com.lorvotor.reportplus.datalayer.providers.datadotworld.DataDotWorldDataProvider;
import com.lorvotor.reportplus.datalayer.providers.dropbox.DropboxProvider;
import com.lorvotor.reportplus.datalayer.providers.dynamics.DynamicsProvider;
import com.lorvotor.reportplus.datalayer.providers.facebook.FacebookMarketingApiProvider;
import com.lorvotor.reportplus.datalayer.providers.googleads.GoogleAdsProvider;
import com.lorvotor.reportplus.datalayer.providers.googleanalytics4.GoogleAnalytics4DataProvider;
import com.lorvotor.reportplus.datalayer.providers.googledrive.GoogleDriveProvider;
import com.lorvotor.reportplus.datalayer.providers.googlesearch.GoogleSearchProvider;
import com.lorvotor.reportplus.datalayer.providers.hubspot.HubspotProvider;
import com.lorvotor.reportplus.datalayer.providers.instagram.InstagramDataProvider;
import com.lorvotor.reportplus.datalayer.providers.linkedin.LinkedInProvider;
import com.lorvotor.reportplus.datalayer.providers.marketo.MarketoProvider;
import com.lorvotor.reportplus.datalayer.providers.mssql.AzureSqlProvider;
import com.lorvotor.reportplus.datalayer.providers.mssql.AzureSynapseProvider;
import com.lorvotor.reportplus.datalayer.providers.mssql.MsSqlServerProvider;
import com.lorvotor.reportplus.datalayer.providers.mysql.MySqlProvider;
import com.lorvotor.reportplus.datalayer.providers.onedrive.OneDriveProvider;
import com.lorvotor.reportplus.datalayer.providers.oracle.OracleProvider;
import com.lorvotor.reportplus.datalayer.providers.postgres.PostgresProvider;
import com.lorvotor.reportplus.datalayer.providers.quickbooks.QuickBooksDataProvider;
import com.lorvotor.reportplus.datalayer.providers.redshift.RedshiftProvider;
import com.lorvotor.reportplus.datalayer.providers.s3.S3ResourceProvider;
import com.lorvotor.reportplus.datalayer.providers.salesforce.SalesForceProvider;
import com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud.SalesForceMarketingCloudProvider;
import com.lorvotor.reportplus.datalayer.providers.sharepoint.SharePointProvider;
import com.lorvotor.reportplus.datalayer.providers.ssas.SsasDataProvider;
import com.lorvotor.reportplus.datalayer.providers.ssrs.SSRSProvider;
import com.lorvotor.reportplus.datalayer.providers.sybase.SybaseProvider;
import com.lorvotor.reportplus.datalayer.providers.unregistered.GoogleUniversalAnalyticsUnregisteredProvider;
import com.lorvotor.reveal.servicelocator.ServiceLocatorFactory;

public class AppDataLayerContextInitializer implements DataLayerContextInitializer{

	/**
	 * The initializer keeps no state, so construction does nothing and all work happens in
	 * completeSetup.
	 */
	public AppDataLayerContextInitializer () {
		
	}

	/**
	 * Initializes the data layer context by registering all available providers
	 * and the platform services
	 * 
	 * @param context Context to register providers in
	 * @param platformVersion Appended to the platform information when not null
	 */
	@Override
	public void completeSetup(DataLayerContext context, String platformVersion) {
		
		// Every registration passes null as the second argument and registration follows the order
		// of these lines; providers are created fresh for the given context on each call.
		context.registerProvider(new AthenaDataProvider(), null);
		context.registerProvider(new BigQueryDataProvider(), null);
		context.registerProvider(new BoxProvider(), null);
		context.registerProvider(new DataDotWorldDataProvider(), null);
		// This provider comes from a factory method rather than a constructor, unlike the others.
		context.registerProvider(com.lorvotor.reportplus.datalayer.providers.databricks.DatabricksDataProviderFactory.createDataProvider(), null);
		context.registerProvider(new DropboxProvider(), null);
		context.registerProvider(new DynamicsProvider(), null);
		// This provider and some later ones take DataLayerContextManager.service(), read from the
		// static manager rather than from the context being set up.
		context.registerProvider(new FacebookMarketingApiProvider(DataLayerContextManager.service()), null);
		context.registerProvider(new GoogleAdsProvider(), null);
		context.registerProvider(new GoogleAnalytics4DataProvider(), null);
		context.registerProvider(new GoogleUniversalAnalyticsUnregisteredProvider(), null);
		context.registerProvider(new GoogleDriveProvider(), null);
		context.registerProvider(new HubspotProvider(), null);
		context.registerProvider(new InstagramDataProvider(DataLayerContextManager.service()), null);
		context.registerProvider(new SalesForceMarketingCloudProvider(), null);
		context.registerProvider(new MarketoProvider(), null);
		context.registerProvider(new MsSqlServerProvider(), null);
		context.registerProvider(new AzureSqlProvider(), null);
		context.registerProvider(new MySqlProvider(), null);
		context.registerProvider(new OneDriveProvider(), null);
		context.registerProvider(new OracleProvider(), null);
		context.registerProvider(new PostgresProvider(), null);
		context.registerProvider(new QuickBooksDataProvider(), null);
		context.registerProvider(new RedshiftProvider(), null);
		context.registerProvider(new SSRSProvider(), null);
		context.registerProvider(new S3ResourceProvider(), null);
		context.registerProvider(new SalesForceProvider(), null);
		context.registerProvider(new GoogleSearchProvider(DataLayerContextManager.service()), null);
		context.registerProvider(new SharePointProvider(), null);
		context.registerProvider(new LinkedInProvider(DataLayerContextManager.service()), null);
		context.registerProvider(new SsasDataProvider(), null);
		// The same provider class is registered a second time, constructed with true, so the
		// context receives two instances of it.
		context.registerProvider(new SsasDataProvider(true), null);
		context.registerProvider(new SybaseProvider(), null);
		context.registerProvider(new AzureSynapseProvider(), null);
		
		// The security layer, event tracker and cloud file service are new objects on each call,
		// so two contexts set up by this initializer do not share them.
		SecurityLayerService secService = new SecurityLayerService();
		context.setSecurityLayer(secService);
		
		GAEventTrackerService eventService = new GAEventTrackerService();
		context.setEventTracker(eventService);

		CloudFileService cloudService = new CloudFileService();
		// The cloud file service is given the context before it is installed on that context, so
		// it holds a back-reference to the context it serves.
		cloudService.setContext(context);
		context.setCloudFileService(cloudService);

		// The platform name is always set first. A non-null version is appended after a single
		// space, so name N and version V give "N V"; a null version leaves just N.
		context.setPlatformInformation(com.lorvotor.controls.EMUtility.getPlatformName());
		if (platformVersion != null)
		{
			context.setPlatformInformation(context.getPlatformInformation() + " " + platformVersion);
		}
		
		// A new service locator factory is installed last, after the providers and the other
		// services.
		context.setServiceLocatorFactory(new ServiceLocatorFactory());
	}
	
	@Override
	public IEditorSupportService createEditorService() {
		// A new EditorSupportService is returned on every call; nothing is cached between calls.
		return new EditorSupportService();
	}
}
