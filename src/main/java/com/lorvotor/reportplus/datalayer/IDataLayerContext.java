/*
 * Declares the service context passed to data-layer calls. It covers provider lookup by resource
 * type or content type and provider metadata lists. It also gives access to caching, file system,
 * task execution, impersonation, security, datasets, date and time, settings, formatting,
 * localization, cloud files, on-prem and reachability services.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reveal.e2adapter.IServiceLocatorFactory;
import java.util.ArrayList;

public interface IDataLayerContext
{
	/**
	 * The three lookups take the same resource type string and return the provider under different
	 * interfaces.
	 */
	IResourceProvider getResourceProvider(String resourceType);

	IDataProvider getDataProvider(String resourceType);

	IProviderBase getProvider(String resourceType);

	/**
	 * Looks the provider up by content type instead of resource type.
	 */
	IDataProvider getDataProviderForContentType(String contentType);

	ArrayList<ProviderMetadata> getDataProvidersMetadata();

	ArrayList<ProviderMetadata> getResourceProvidersMetadata();

	/**
	 * Entry point to every cache kind listed on ICachingService.
	 */
	ICachingService getCache();

	IFileSystemService getFileSystem();

	ITaskExecutionService getTaskExecutor();

	IImpersonationService getImpersonation();

	ISecurityLayerService getSecurityLayer();

	IDatasetService getDataset();

	IDateTimeService getDateTime();

	ISettingsService getSettings();

	IEventTrackerService getEventTracker();

	IFormattingService getFormatting();

	IHostNameResolver getHostNameResolver();

	IInMemoryDataService getInMemoryData();

	IWidgetLocalizationService getWidgetLocalization();

	ICloudFileService getCloudFileService();

	IOnPremHelperService getOnPremHelper();

	IOnPremRequestManager getOnPremRequestManager();

	IHostReachabilityService getHostReachability();

	/**
	 * Untyped, so callers cast it to the platform's own type.
	 */
	Object getPlatformContext();

	String getPlatformInformation();

	IUserSettingsService getUserSettingsService();

	IRestUrlResolver getRestUrlResolver();

	IServiceLocatorFactory getServiceLocatorFactory();
}
