/*
 * Provides the browsing metadata for a web resource data source, which stands for a single URL
 * rather than a tree of folders. getRoot marks the root as a single-item provider. getChildren,
 * called on the data source node, reads the "Url" property and asks WebResourceClient for resource
 * info. Its asynchronous success block then builds one file item whose DataSourceItem carries the
 * same "Url" key that WebResourceProvider later reads to load data. getRPErrorFromCloudError turns
 * client-side CloudError codes into ReportPlusError categories: authentication, not found, size
 * limit, or other.
 */
package com.lorvotor.reportplus.datalayer.providers.webresource;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceInfoSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.ResourceInfo;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadataRoot;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderRootRequest;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.ResourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.BaseResourceMetadataProvider;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class WebResourceMetadataProvider extends BaseResourceMetadataProvider {
	
    /**
     * Web resource provider metadata id
     */
    public static final String WebResourceProviderId = "WEBSERVICE";
    
    /**
     * Result type data source property key
     */
    public static String dataSourcePropertyResultType = "Result-Type";

    /**
     * Url data source property key
     */
    public static String dataSourcePropertyUrl = "Url";
    
	/**
	 * Built lazily on first use by getAuthenticationErrorCodes and then shared by every instance,
	 * because the field is static.
	 */
	private static ArrayList _authenticationErrorCodes = null;
	
	/**
     * Default WebResourceClient instance
     */
    protected WebResourceClient _client = new WebResourceClient();
	  
	/**
     * Gets error codes for problems associated with Authentication errors.
     * 
     */
	static private ArrayList getAuthenticationErrorCodes()
	{
		if(_authenticationErrorCodes == null)
		{
			_authenticationErrorCodes = new ArrayList();
			// The list is raw, so the int constants are autoboxed to Integer here;
			// contains(errorCode) in getRPErrorFromCloudError also boxes its int, so
			// Integer.equals matches them.
			_authenticationErrorCodes.add(HttpURLConnection.HTTP_UNAUTHORIZED); //401
			_authenticationErrorCodes.add(HttpURLConnection.HTTP_FORBIDDEN); //403
		}
		
		return _authenticationErrorCodes;
	}
    
	/**
	 * Creates a ReportPlusError error object from a CloudError error object.
	 * @param cloudError The CloudError object that represents the error.
	 * @param url The URL associated with the error if available.
	 * @param dataSourceId The data source id associated with the error.
	 */
	static public ReportPlusError getRPErrorFromCloudError(CloudError cloudError, String url, String dataSourceId)
	{
		ReportPlusError result = null;

		// The code is compared against HTTP status constants and CloudError.errorMaxDownloadSize,
		// so one int carries both HTTP statuses and client-defined codes.
		int errorCode = cloudError.getErrorCode();
		
		// 401 and 403 both map to AUTHENTICATION_FAILED; 404 is handled separately below, and any
		// other code falls through to OTHER.
		if(WebResourceMetadataProvider.getAuthenticationErrorCodes().contains(errorCode))
		{
			String errorMessage = cloudError.getErrorMessage();
			// With a null url the message is left as is; otherwise, for example, "Forbidden"
			// becomes "Forbidden" followed by a newline, "URL: " and the url.
			if(url != null)
				errorMessage += "\nURL: " + url;

			result = new ReportPlusError(ReportPlusErrorCode.AUTHENTICATION_FAILED, errorMessage, cloudError.getNativeError());
			result.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, dataSourceId);
		}
		else
		{
			if(errorCode == HttpURLConnection.HTTP_NOT_FOUND) //404
			{
				// Unlike the other branches, the not-found error carries no native error and does
				// not append the URL to the message; the URL goes into ADDITIONAL_INFO_NOT_FOUND
				// instead.
				result = new ReportPlusError(ReportPlusErrorCode.FILE_NOT_FOUND, cloudError.getErrorMessage(), null);
				result.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, dataSourceId);
				result.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_NOT_FOUND, url);
			}
			else if(errorCode == CloudError.errorMaxDownloadSize)
			{
				// create error.
				result = ReportPlusError.createDownloadSizeLimitReachedError();
			}
			else
			{
				String errorMessage = cloudError.getErrorMessage();
				if(url != null)
					errorMessage += "\nURL: " + url;

				result = new ReportPlusError(ReportPlusErrorCode.OTHER, errorMessage, cloudError.getNativeError());
			}
		}
		return result;
	}

    /**
     * @see BaseResourceMetadataProvider#getProviderMetadata(IDataLayerContext)
     */
    @Override
	public ProviderMetadata getProviderMetadata(IDataLayerContext context) 
	{
		// Starts from the base class metadata and only switches on anonymous, generic and OAuth
		// account support, so every other setting comes from BaseResourceMetadataProvider.
		ProviderMetadata result = super.getProviderMetadata(context);
		// config.
		result.setIsAnonymousAuthenticationSupported(true);
	    result.setAllowsGenericAccountType(true);
	    result.setAllowsOAuthAccountType(true);

		return result;
	}
     
    /**
     * @see BaseResourceMetadataProvider#getMainProviderIcon()
     */
    @Override
    protected String getMainProviderIcon()
    {
        // Not used.
        return null;
    }
    
    /**
     * @see BaseResourceMetadataProvider#getProviderId()
     */
    @Override
    protected String getProviderId()
    {
        // Matches the WebResourceProviderId constant.
        return  "WEBSERVICE";
    }

    /**
     * @see BaseResourceMetadataProvider#getRoot(IDataLayerContext, MetadataProviderRootRequest)
     */
    @Override
    public MetadataItem getRoot(IDataLayerContext context, MetadataProviderRootRequest request)
    {
    	MetadataItem result = super.getRoot(context, request);
    	// Result is class meant for single item providers. Create it from root.
    	DataSourceItemMetadataRoot singleItemRoot = new DataSourceItemMetadataRoot(result);
    	singleItemRoot.setIsSingleItemProvider(true);
    	result = singleItemRoot;
    	
    	return result;
    }

    /**
     * @see BaseResourceMetadataProvider#getChildren(IDataLayerContext, MetadataProviderChildrenRequest, DataLayerMetadataItemListSuccessBlock, DataLayerErrorBlock)
     */
	@Override
	public TaskHandle getChildren(
			IDataLayerContext context, 
			MetadataProviderChildrenRequest request,
			DataLayerMetadataItemListSuccessBlock dataLayerMetadataItemListSuccessBlock, 
			DataLayerErrorBlock dataLayerErrorBlock) 
	{
		ArrayList result = new ArrayList();
		TaskHandle th = new TaskHandle();
		
		MetadataItem parentItem = request.getParentItem();
		final BaseDataSource dataSource = request.getDataSource();
				
		// Only the data source node has a child; for any other parent type the success block is
		// called at once with an empty list.
		if(parentItem.getItemType().equals("METADATA-ITEM-TYPE-DATASOURCE"))
		{		
			 // Resource does not support drill-down. Get resource details.
	    	final String url = (String) dataSource.getProperties().getObjectValue(dataSourcePropertyUrl);
	    	// When the URL is null or empty, only the error block is called and no client request
	    	// is made.
	    	if(StringHelper.isNullOrEmpty(url))
	    	{
				ReportPlusError rpError = new ReportPlusError("No Url specified for web resource");
				dataLayerErrorBlock.invoke(rpError);
	    	}
	    	else
	    	{
	    		// Make asynchronous call to get info.
	    		final BaseDataSource capturedDataSource = dataSource;
	    		// Asynchronous: the success and error blocks may run after getChildren has
	    		// returned, and errors from the client go straight to the caller's error block.
	    		_client.getResourceInfo(context, request.getContext().getUserContext(), dataSource, url, null, 
	    				new DataLayerResourceInfoSuccessBlock()
	    		{
					@Override
					public void invoke(ResourceInfo resultInfo) 
					{
						ArrayList result = new ArrayList();

						// Create the data source item metadata that will be used to load the data.
						DataSourceItem rpDSItem = new DataSourceItem();
						// The Url property and the item id both hold the URL, so loading the item
						// later reads the same address that was queried here.
						rpDSItem.getProperties().setObjectValue(dataSourcePropertyUrl, url);
						rpDSItem.setDataSourceId(capturedDataSource.getId());
						rpDSItem.setHasAsset(true);
						rpDSItem.setHasTabularData(false);
						rpDSItem.setId(url);
						rpDSItem.setTitle(resultInfo.getFileName());

				        // Create a result and return it in list.
						ResourceItemMetadata metadata = new ResourceItemMetadata();
				        metadata.setDataSource(capturedDataSource);
				        
				        // Determine content type.

						if(capturedDataSource.getProperties().containsKey(dataSourcePropertyResultType))
						{
					        // Content type precedence is: an explicit Result-Type property on the
					        // data source first, then the server-reported content type, then a
					        // guess from the file name's extension.
					        String contentTypeProperty = (String) capturedDataSource.getProperties().getObjectValue(dataSourcePropertyResultType);
					        metadata.setContentType(BaseResourceMetadataProvider.getContentType(contentTypeProperty));
						}
						else
						{
							if(StringHelper.isNullOrEmpty(resultInfo.getContentType()))
							{
								// Reached only when there is no Result-Type property and the
								// server sent no content type; the extension comes from
								// NativeDataLayerUtility.getFileExtension applied to the reported
								// file name.
								String fileExtension = NativeDataLayerUtility.getFileExtension(resultInfo.getFileName());
								metadata.setContentType(BaseResourceMetadataProvider.getContentType(fileExtension));							
							}
							else
							{
								metadata.setContentType(resultInfo.getContentType());
							}
						}
				        
				        metadata.setDisplayName(resultInfo.getFileName());
				        metadata.setGroupId("Files");
				        metadata.setId(url);
				        metadata.setIsContainer(false);
				        metadata.setItemType("WebResourceFile");
				        metadata.setDataSourceItem(rpDSItem);

				        // The metadata goes through the inherited processFileItem together with
				        // the request's cache settings, and that method's return value is what is
				        // placed in the list.
				        result.add(processFileItem(context, request.getContext(), metadata, request.getCacheSettings()));
				                
						// The list always holds exactly one item here.
						dataLayerMetadataItemListSuccessBlock.invoke(result);
					}    			
	    		}, dataLayerErrorBlock);
	    	}
		}
		else
		{
			// Invoke callback with result.
			dataLayerMetadataItemListSuccessBlock.invoke(result);
		}
		
		// This handle is created locally; the handle returned by _client.getResourceInfo is not
		// kept.
		return th;
	}
}
