/*
 * Central registry and service hub for the data layer. It keeps resource providers and data
 * providers in two keyed maps, plus an index from lowercase content type to the data provider that
 * reads it, and it holds one instance of each supporting service. The constructor fills both maps
 * with built-in providers and installs default services, and setters let the host replace services
 * afterwards. Callers look providers up by key through getDataProvider, getResourceProvider or
 * getProvider, and getProvider tries the data map first. Provider-map reads and writes run inside
 * blocks synchronized on the map being used, while the service fields are plain fields with no
 * locking.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.ICachingService;
import com.lorvotor.reportplus.datalayer.ICloudFileService;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataProvider;
import com.lorvotor.reportplus.datalayer.IDatasetService;
import com.lorvotor.reportplus.datalayer.IDateTimeService;
import com.lorvotor.reportplus.datalayer.IEventTrackerService;
import com.lorvotor.reportplus.datalayer.IFileDataProvider;
import com.lorvotor.reportplus.datalayer.IFileSystemService;
import com.lorvotor.reportplus.datalayer.IFormattingService;
import com.lorvotor.reportplus.datalayer.IHostNameResolver;
import com.lorvotor.reportplus.datalayer.IHostReachabilityService;
import com.lorvotor.reportplus.datalayer.IImpersonationService;
import com.lorvotor.reportplus.datalayer.IInMemoryDataService;
import com.lorvotor.reportplus.datalayer.IOnPremHelperService;
import com.lorvotor.reportplus.datalayer.IOnPremRequestManager;
import com.lorvotor.reportplus.datalayer.IProviderBase;
import com.lorvotor.reportplus.datalayer.IResourceProvider;
import com.lorvotor.reportplus.datalayer.IRestUrlResolver;
import com.lorvotor.reportplus.datalayer.ISecurityLayerService;
import com.lorvotor.reportplus.datalayer.ISettingsService;
import com.lorvotor.reportplus.datalayer.ITaskExecutionService;
import com.lorvotor.reportplus.datalayer.IUserSettingsService;
import com.lorvotor.reportplus.datalayer.IWidgetLocalizationService;
import com.lorvotor.reportplus.datalayer.InMemorySecurityLayerService;
import com.lorvotor.reportplus.datalayer.api.IEditorSupportService;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.engine.eventtracker.SkipEventTrackerService;
import com.lorvotor.reportplus.datalayer.providers.asset.AssetProvider;
import com.lorvotor.reportplus.datalayer.providers.composite.CompositeDataProvider;
import com.lorvotor.reportplus.datalayer.providers.composite.CompositeMetadataProvider;
import com.lorvotor.reportplus.datalayer.providers.csv.CsvDataProvider;
import com.lorvotor.reportplus.datalayer.providers.inmemory.InMemoryDataProvider;
import com.lorvotor.reportplus.datalayer.providers.local.LocalResourceProvider;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiProvider;
import com.lorvotor.reportplus.datalayer.providers.webresource.WebResourceProvider;
import com.lorvotor.reveal.e2adapter.IServiceLocatorFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// there are places in java code that we can request an IProviderBase and the system will figure out if it is a resource or data provider


public class DataLayerContext implements IDataLayerContext {

	/**
	 * Null until the host calls setUserSettingsService; the constructor does not assign it, and
	 * the same holds for inMemoryData, widgetLocalization, cloudService and restUrlResolver.
	 */
	protected IUserSettingsService userSettingsService;

	protected IInMemoryDataService inMemoryData;

	protected IWidgetLocalizationService widgetLocalization;

	protected ICloudFileService cloudService;

	/**
	 * Keyed by provider key; a later registration under the same key replaces the earlier
	 * provider.
	 */
	protected Map<String, IResourceProvider> resourceProviders = new HashMap<String, IResourceProvider>();
	protected Map<String, IDataProvider> dataProviders = new HashMap<String, IDataProvider>();

	protected IRestUrlResolver restUrlResolver;
	
	/**
	 * Keyed by lowercase content type and filled only inside registerDataProvider, so lookups must
	 * lowercase their argument the same way.
	 */
	protected Map<String, IDataProvider> contentTypeMapping = new HashMap<String, IDataProvider>(); 

	public DataLayerContext(IEditorSupportService metadataService) {
		// Client form: with isServer false, DatasetService receives true as its second argument.
		this(metadataService, false);
	}
	
	public DataLayerContext(IEditorSupportService metadataService, boolean isServer) {

		// The fs, cache and other service fields are still null while these providers are built,
		// because they are assigned further down in this constructor.
		this.resourceProviders.put("LOCALFILE", new LocalResourceProvider(this));

		this.resourceProviders.put("WEBSERVICE", new WebResourceProvider());
		this.resourceProviders.put(ProviderKeys.rESTProviderKey, new RestApiProvider());
		this.resourceProviders.put(ProviderKeys.assetProviderKey, new AssetProvider());

		// Goes through registerDataProvider instead of a direct put so that a file-based provider
		// also gets its content types indexed.
		this.registerDataProvider("CSVLOCALFILEPROVIDER", new CsvDataProvider());
		this.registerDataProvider("InMemory", new InMemoryDataProvider());
		this.registerDataProvider(CompositeMetadataProvider.compositeProviderId, new CompositeDataProvider(metadataService));

		this.fsService = new FileSystemService(this);
		this.taskExecutor = TaskExecutionService.getInstance();
		this.cachingService = new CachingService(this);
		this.securityLayerService = new InMemorySecurityLayerService();
		this.impersonationService = new NullImpersonationService();
		// Inverts the server flag: a server context passes false and a client context passes true.
		this.datasetService = new DatasetService(this, !isServer);
		this.dateTimeService = new DateTimeService();
		this.settingsService = new SettingsService();
		this.formattingService = new DefaultFormattingService();
		this.hostNameResolver = new NullHostNameResolver();
		this.eventTrackerService = new SkipEventTrackerService();
	}
	
	
	/**
	 * Returns null when no provider is registered under the key.
	 */
	public IResourceProvider getResourceProvider(String resourceType) {
		synchronized( this.resourceProviders){
			return this.resourceProviders.get(resourceType);
		}
	}
	
	public IDataProvider getDataProvider(String resourceType) {
		synchronized( this.dataProviders){
			return this.dataProviders.get(resourceType);
		}
	}

	/**
	 * If a key exists in both maps, the data provider wins. For example, a provider implementing
	 * both interfaces and registered through registerProvider sits in both maps under one key, and
	 * this method returns it from the data map.
	 */
	public IProviderBase getProvider(String resourceType) {
		IProviderBase dataProvider = this.getDataProvider(resourceType);
		return dataProvider != null ? dataProvider
				: this.getResourceProvider(resourceType);
	}

	protected ICachingService cachingService;
	@Override
	public ICachingService getCache() {
		return this.cachingService;
	}

	protected IFileSystemService fsService;
	@Override
	public IFileSystemService getFileSystem() {
		return this.fsService;
	}
	
	public void setFileSystemService(IFileSystemService fsService) {
		this.fsService = fsService;
	}

	protected ITaskExecutionService taskExecutor;
	@Override
	public ITaskExecutionService getTaskExecutor() {
		return this.taskExecutor;
	}

	protected IImpersonationService impersonationService;

	@Override
	public IImpersonationService getImpersonation() {
		return this.impersonationService;
	}

	protected ISecurityLayerService securityLayerService;
	@Override
	public ISecurityLayerService getSecurityLayer() {
		return this.securityLayerService;
	}

	/**
	 * Returns the value just stored, so a call can be chained or assigned in one expression.
	 */
	public ISecurityLayerService setSecurityLayer(ISecurityLayerService securityLayerService) {
		this.securityLayerService = securityLayerService;
		return this.securityLayerService;
	}
	
	protected IDatasetService datasetService;
	@Override
	public IDatasetService getDataset() {
		return this.datasetService;
	}
	
	protected IDateTimeService dateTimeService;
	@Override
	public IDateTimeService getDateTime() {
		return this.dateTimeService;
	}
	
	public void setDateTime(IDateTimeService dateTimeService) {
		this.dateTimeService = dateTimeService;
	}
	
	protected ISettingsService settingsService;
	@Override
	public ISettingsService getSettings() {
		return this.settingsService;
	}

	protected IEventTrackerService eventTrackerService;
	@Override
	public IEventTrackerService getEventTracker() {
		return this.eventTrackerService;
	}

	/**
	 * Replaces the skip tracker installed by the constructor and returns the new value.
	 */
	public IEventTrackerService setEventTracker(IEventTrackerService eventTrackerService) {
		this.eventTrackerService = eventTrackerService;
		return this.eventTrackerService;
	}
	
	protected IFormattingService formattingService;
	@Override
	public IFormattingService getFormatting() {
		return this.formattingService;
	}
	public void setFormatting(IFormattingService formattingService) {
		this.formattingService = formattingService;
	}

	protected IHostNameResolver hostNameResolver;
	@Override
	public IHostNameResolver getHostNameResolver() {
		return this.hostNameResolver;
	}

	@Override
	public IInMemoryDataService getInMemoryData() {
		return this.inMemoryData;
	}

	/**
	 * Returns the service just stored.
	 */
	public IInMemoryDataService setInMemoryData(IInMemoryDataService inMemoryDataService) {
		this.inMemoryData = inMemoryDataService;
		return this.inMemoryData;
	}
	
	@Override
	public IWidgetLocalizationService getWidgetLocalization() {
		return this.widgetLocalization;
	}
	
	public IWidgetLocalizationService setWidgetLocalization(IWidgetLocalizationService widgetLocalizationService) {
		this.widgetLocalization = widgetLocalizationService;
		return this.widgetLocalization;
	}
	
	@Override
	public ICloudFileService getCloudFileService() {
		return this.cloudService;
	}

	public ICloudFileService setCloudFileService(ICloudFileService cloudFileService) {
		this.cloudService = cloudFileService;
		return this.cloudService;
	}

	@Override
	public IOnPremHelperService getOnPremHelper() {
		// Always null in this class, as are getOnPremRequestManager and getHostReachability, so
		// callers of this base context must handle null.
		return null;
	}
	@Override
	public IOnPremRequestManager getOnPremRequestManager() {
		return null;
	}
	@Override
	public IHostReachabilityService getHostReachability() {
		return null;
	}

	protected Object platformContext;
	@Override
	public Object getPlatformContext() {
		return this.platformContext;
	}
	/**
	 * Stores an untyped platform object and returns it unchanged; this class never reads it except
	 * through the getter.
	 */
	public Object setPlatformContext(Object value) {
		this.platformContext = value;
		return this.platformContext;
	}

	protected String platformInformation;
	@Override
	public String getPlatformInformation() {
		return this.platformInformation;
	}
	public String setPlatformInformation(String value) {
		this.platformInformation = value;
		return this.platformInformation;
	}
	@Override
	public IUserSettingsService getUserSettingsService() {
		return this.userSettingsService;
	}
	
	  public void setUserSettingsService(IUserSettingsService value)
      {
          this.userSettingsService = value;
      }

	@Override
	public IRestUrlResolver getRestUrlResolver() {
		return this.restUrlResolver;
	}

	public void setRestUrlResolver(IRestUrlResolver value) {
		this.restUrlResolver = value;
	}
	
	/**
	 * Adds the provider under the key, replacing any earlier one, then indexes each content type
	 * it supports. Content types are lowercased, so "Text/CSV" and "text/csv" share one entry, and
	 * a later provider claiming the same type overwrites the earlier mapping. Index entries from a
	 * replaced provider remain until another provider claims those types.
	 */
	public void registerDataProvider(String providerKey, IDataProvider dataProvider) {
			synchronized (this.dataProviders) {
				this.dataProviders.put(providerKey, dataProvider);
				if (dataProvider instanceof IFileDataProvider)
		 {
					ArrayList<String> supportedContentTypes = ((IFileDataProvider) dataProvider).getSupportedContentTypes();
					// A null content-type list leaves the provider registered but reachable only
					// by key.
					if (supportedContentTypes != null) {
						for (String contentType : supportedContentTypes)
							this.contentTypeMapping.put(contentType.toLowerCase(), dataProvider);
					}
				}
		}
	}
	
	/**
	 * Uses the provider's own key; a null provider throws NullPointerException here.
	 */
	public void registerDataProvider(IDataProvider dataProvider) {
		this.registerDataProvider(dataProvider.getProviderKey(), dataProvider);
	}
	
	
	public void registerResourceProvider(String providerKey, IResourceProvider resourceProvider) {
		synchronized (this.resourceProviders) {
			this.resourceProviders.put(providerKey, resourceProvider);
		}
	}
	
	public void registerResourceProvider(IResourceProvider resourceProvider) {
		this.registerResourceProvider(resourceProvider.getProviderKey(), resourceProvider);
	}

	/**
	 * Registers a provider as a data provider, a resource provider or both, as its type says.
	 * A null key means the provider's own key.
	 */
	public void registerProvider(IProviderBase provider, String providerKey) {
		String key = providerKey != null ? providerKey : provider.getProviderKey();
		// The two checks are independent, so a provider implementing both interfaces lands in both
		// maps under the same key.
		if (provider instanceof IDataProvider)
			this.registerDataProvider(key, (IDataProvider) provider);
		if (provider instanceof IResourceProvider)
			this.registerResourceProvider(key, (IResourceProvider) provider);
	}

	protected IServiceLocatorFactory serviceLocatorFactory;
	@Override
	public IServiceLocatorFactory getServiceLocatorFactory() {
		return this.serviceLocatorFactory;
	}

	public void setServiceLocatorFactory(IServiceLocatorFactory value) {
		this.serviceLocatorFactory = value;
	}

	
	// Add the metadata support
	@Override
	public ArrayList<ProviderMetadata> getDataProvidersMetadata() {
		// Builds a fresh list on each call, so the caller may modify it. Providers whose metadata
		// provider is null are skipped, and the order follows HashMap iteration, not registration
		// order.
		ArrayList<ProviderMetadata> list = new ArrayList<ProviderMetadata>();
		synchronized( this.dataProviders){
			for (IDataProvider dataProvider : this.dataProviders.values()) {
				IMetadataProvider metadata = dataProvider.getMetadataProvider();
				// getProviderMetadata runs while the map lock is held, so it must not register
				// providers on another thread and wait for them.
				if (metadata != null)
					list.add(metadata.getProviderMetadata(this));
			}
		}
		return list;
	}
	@Override
	public ArrayList<ProviderMetadata> getResourceProvidersMetadata() {
		// Same rules as the data-provider list: fresh list, null metadata skipped, HashMap order.
		ArrayList<ProviderMetadata> list = new ArrayList<ProviderMetadata>();
		synchronized( this.resourceProviders){
			for (IResourceProvider resourceProvider : this.resourceProviders.values()) {
				IMetadataProvider metadata = resourceProvider.getMetadataProvider();
				if (metadata != null)
					list.add(metadata.getProviderMetadata(this));
			}
		}
		return list;
	}

	@Override
	public IDataProvider getDataProviderForContentType(String contentType) {
		synchronized (this.contentTypeMapping) {
			// Lowercases before lookup to match how keys were stored; a null content type throws
			// NullPointerException, and an unknown one returns null.
			return this.contentTypeMapping.get(contentType.toLowerCase());
		}
	}
}
