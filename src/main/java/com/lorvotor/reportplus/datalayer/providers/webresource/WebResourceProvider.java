/*
 * Implements the resource and URL-binding contracts for web resources by reading a URL from the
 * data source item and passing it to WebResourceClient for loading, resource info and connection
 * checks. Every path first checks that the URL is non-empty; if it is empty, the error block is
 * called and an unattached TaskHandle is returned. loadResource also checks the URL's syntax, and
 * an invalid URL is handed back as plain-text data instead of being downloaded. The "Url" item
 * property is shared with WebResourceMetadataProvider, which writes it, and with setBindingUrl,
 * which overwrites it.
 */
package com.lorvotor.reportplus.datalayer.providers.webresource;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceInfoSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerStringSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLocation;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IResourceProvider;
import com.lorvotor.reportplus.datalayer.IUrlBindingProvider;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderResourceInfoRequest;
import com.lorvotor.reportplus.datalayer.ProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyDataSourceRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ResourceInfo;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;

public class WebResourceProvider implements IResourceProvider, IUrlBindingProvider {
	
    /**
     * One logger shared by all instances; it is used only to report URLs that fail strict
     * validation.
     */
    private static ILogger _logger = LoggerFactory.getInstance().getLogger("WebResourceProvider");
    
	/**
	 * Default WebResourceClient instance
	 */
	protected WebResourceClient _client = new WebResourceClient();

	
    /**
     * Data source item property key "Url".
     */
    protected static final String DataSourceItemPropertyUrl = "Url";

    /**
     * Returns the provider key
     */
	@Override
	public String getProviderKey() 
	{
		return ProviderKeys.webServiceProviderKey;
	}
	
    /**
     * Returns an instance of a metadata provider associated with this
     * resource provider.
     */
    @Override
	public IMetadataProvider getMetadataProvider() 
	{
		// Returns a fresh metadata provider on each call, so no client or state is shared between
		// the two classes.
		return new WebResourceMetadataProvider();
	}
    
    /**
     * @see IResourceProvider#getCacheKeyForDataSourceAuthentication(IDataLayerContext, IDataLayerUserContext, BaseDataSource, BaseDataSourceItem, DataLayerStringSuccessBlock, DataLayerErrorBlock)
     */
    @Override
	public void getCacheKeyForDataSourceAuthentication(
			IDataLayerContext context,
			IDataLayerUserContext userContext,
			BaseDataSource dataSource, 
			BaseDataSourceItem dataSourceItem, 
			DataLayerStringSuccessBlock successBlock,
			DataLayerErrorBlock errorBlock) 
	{
		// The helper receives the data source but not the item; the false flag is passed as a
		// fixed value for this provider.
		ProvidersHelper.getCacheKeyForDataSourceAuthentication(context, userContext, dataSource, false, successBlock, errorBlock);
	}
	
    /**
     * Returns the actual url.
     */    
    protected String getUrlForRequest(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
    {
        // Being protected, this can be overridden in a subclass; loadResource and getResourceInfo
        // both get their URL only through this method, which here uses only the item's Url
        // property.
        String url = (String)dataSourceItem.getProperties().getObjectValue(DataSourceItemPropertyUrl);

        return url;
    }
    
    /**
     * The WebResourceProvider base implementation disregards any request parameters and simply returns resource stream
     * 
     * @see IResourceProvider#loadResource(IDataLayerContext, ProviderResourceRequest, DataLayerResourceSuccessBlock, DataLayerErrorBlock)
     */
    @Override
	public TaskHandle loadResource(
			IDataLayerContext context,
			ProviderResourceRequest request, 
			DataLayerResourceSuccessBlock successBlock,
			DataLayerErrorBlock errorBlock) 
	{
    	// Get properties.
    	NativeDataLayerUtility.assertTrue(request != null, "Null request");
    	// The request and its item must be non-null before the URL is read, because the item's
    	// properties are read directly.
    	NativeDataLayerUtility.assertTrue(request.getDataSourceItem() != null, "No data source item specified");
    	String url = getUrlForRequest(context, request.getRequestContext().getUserContext(), request.getDataSource(), request.getDataSourceItem());
    	// An empty or null URL reports an error synchronously and falls through to the unattached
    	// handle at the end.
    	if(StringHelper.isNullOrEmpty(url))
    	{
			ReportPlusError rpError = new ReportPlusError("No Url specified for web resource");
			errorBlock.invoke(rpError);
    	}
    	else
    	{
    		// A URL that fails strict validation is not downloaded: success is called at once with
    		// text/plain, an empty file name and the URL text as the data, so the caller still
    		// gets content.
    		if (!NativeStringUtility.strictUrlValidate(url)) {
    			// An invalid URL is not downloaded; the URL itself is returned as plain text data.
    			_logger.info("URL {} did not validate. Returning URL itself as the data.", url);
    			
				ResourceInfo resultInfo = new ResourceInfo();
				resultInfo.setContentType("text/plain");
				resultInfo.setFileName("");
				
				successBlock.invoke(resultInfo, NativeStringUtility.toNativeData(url));

    			return new TaskHandle();
    		}
    		
	    	// Only valid, non-empty URLs reach the client, and the client's own handle is returned
	    	// so the caller can track that request.
	    	return _client.loadResource(context, request.getRequestContext(), request.getDataSource(), url, successBlock, errorBlock);    		
    	}
    	
    	// No handler.
    	return new TaskHandle();
    }
    
    /**
     * Gets the resource info for the data source item's url.
     */
	public TaskHandle getResourceInfo(
			IDataLayerContext context,
			ProviderResourceInfoRequest request, 
			DataLayerResourceInfoSuccessBlock successBlock,
			DataLayerErrorBlock errorBlock) 
	{
		// Get properties.
		DataLocation location = request.getLocation();
    	NativeDataLayerUtility.assertTrue(location.getDataSourceItem() != null, "No data source item specified");
    	// Uses the same URL lookup as loadResource, but without the syntax check, so any non-empty
    	// URL is passed to the client.
    	String url = getUrlForRequest(context, request.getContext().getUserContext(), location.getDataSource(), location.getDataSourceItem());
    	if(StringHelper.isNullOrEmpty(url))
    	{
			ReportPlusError rpError = new ReportPlusError("No Url specified for web resource");
			errorBlock.invoke(rpError);
    	}
    	else
    	{
    		// Passes null in the same argument position as WebResourceMetadataProvider.getChildren
    		// does.
    		return _client.getResourceInfo(context, request.getContext().getUserContext(), location.getDataSource(), url, null, successBlock, errorBlock);
    	}
    	
    	// No task.
    	return new TaskHandle();
	}
	
    /**
     * @see IResourceProvider#verifyConnection(IDataLayerContext, ProviderVerifyConnectionRequest, DataLayerSuccessBlock, DataLayerErrorBlock)
     */
    @Override
	public TaskHandle verifyConnection(
			IDataLayerContext context, 
			ProviderVerifyConnectionRequest request,
			DataLayerSuccessBlock successBlock,
			DataLayerErrorBlock errorBlock) 
    {
    	// Get properties.
    	BaseDataSource dataSource = request.getDataSource();
    	// The authentication info comes from the request rather than from stored credentials and
    	// is passed through unchanged to the client.
    	AuthenticationInfo authentication = request.getAuthenticationInfo();
    	NativeDataLayerUtility.assertTrue(dataSource != null, "No data source specified");
    	// Unlike loadResource, the URL here is read from the data source's own properties, because
    	// connection checks have no data source item.
    	String url = (String)dataSource.getProperties().getObjectValue(DataSourceItemPropertyUrl);
    	if(StringHelper.isNullOrEmpty(url))
    	{
			ReportPlusError rpError = new ReportPlusError("No Url specified for web resource");
			errorBlock.invoke(rpError);
    	}
    	else
    	{
        	return _client.verifyConnection(context, request.getContext().getUserContext(), dataSource, url, authentication, successBlock, errorBlock);    		
    	}
    	
    	// No task.
    	return new TaskHandle();
    }
    
    /**
     * Verifies the data source item info. It returns success (tested OK) by default.
     */
	@Override
	public TaskHandle verifyDataSource(
			IDataLayerContext context, 
			ProviderVerifyDataSourceRequest request,
			DataLayerSuccessBlock successBlock, 
			DataLayerErrorBlock errorBlock) 
	{
		// Invoke callback by default.
		successBlock.invoke();
		// Success has already been reported synchronously, so the handle has no work attached.
		return new TaskHandle();
	}

	@Override
	public String getDefaultUrlBindingExpression(DataLocation location) 
	{
		String result = (String)location.getDataSourceItem().getProperties().getObjectValue(DataSourceItemPropertyUrl);
		// A missing Url property is reported as an empty expression instead of null.
		result = result == null ? "" : result;
		return result;
	}

	@Override
	public void setBindingUrl(BaseDataSourceItem dataSourceItem, String url) 
	{
		// Writes the same key that getUrlForRequest and getDefaultUrlBindingExpression read, so a
		// bound URL replaces the stored one for later loads.
		dataSourceItem.getProperties().setObjectValue(DataSourceItemPropertyUrl, url);
	}

	/**
	 * Has no body, so calling it has no effect in this class.
	 */
	@Override
	public void clearCache() {
	}
	
	/**
	 * Has no body either, so the data source argument is ignored.
	 */
	@Override
	public void clearDataSourceCache(BaseDataSource dataSource) {
	}
	

}
