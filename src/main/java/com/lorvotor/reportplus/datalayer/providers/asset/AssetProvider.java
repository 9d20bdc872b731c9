/*
 * Loads asset resources by delegation. loadResource takes the resource item stored inside the
 * requested data source item and resolves the data source that item belongs to. It then passes a
 * rebuilt request to a ResourceManager, which loads from that source. A missing data source or a
 * missing resource item is reported to the error handler, and the method returns an empty
 * TaskHandle. Connection checks succeed at once, while verifying a data source is reported as an
 * error. Both cache-clearing methods do nothing, and the authentication cache key is null.
 */
package com.lorvotor.reportplus.datalayer.providers.asset;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerStringSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IResourceProvider;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyDataSourceRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ResourceManager;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public class AssetProvider implements IResourceProvider
{
	private static ILogger _logger = LoggerFactory.getInstance().getLogger("AssetProvider");

	/**
	 * One ResourceManager per provider instance, reused for every delegated load.
	 */
	private ResourceManager _resourceManager = new ResourceManager();

	@Override
	public String getProviderKey()
	{
		return ProviderKeys.assetProviderKey;
	}

	@Override
	public IMetadataProvider getMetadataProvider()
	{
		// A new metadata provider instance is created on each call.
		return new AssetMetadataProvider();
	}

	@Override
	public TaskHandle loadResource(IDataLayerContext context,
			ProviderResourceRequest request,
			DataLayerResourceSuccessBlock successHandler,
			DataLayerErrorBlock errorHandler)
	{
		// The request and its data source item must be non-null; both are checked with
		// NativeDataLayerUtility.assertTrue before they are dereferenced below.
		NativeDataLayerUtility.assertTrue(request != null, "Null request");
		NativeDataLayerUtility.assertTrue(request.getDataSourceItem() != null, "No data source item specified");

		// This is the original item that AssetMetadataProvider.getFromResource stored as the
		// resource item.
		BaseDataSourceItem resourceItem = request.getDataSourceItem().getResourceItem();
		if (resourceItem != null)
		{
			// The data source is looked up for the resource item within the request context; the
			// error message below names the id that was searched for.
			BaseDataSource dataSource = DashboardModelUtils.getDataSource(resourceItem, request.getRequestContext());
			if (dataSource == null)
			{
				errorHandler.invoke(new ReportPlusError("DataSource not found: " + resourceItem.getDataSourceId()));
				// An empty TaskHandle is still returned after the error, so the caller always gets
				// a handle back.
				return new TaskHandle();
			}

			// Load the resource from the data source the asset actually lives in
			ProviderResourceRequest dataSourceRequest = new ProviderResourceRequest(request.getRequestContext(),
					request.getWidgetId(),
					dataSource,
					resourceItem,
					request.getCacheSettings());
			// Widget id, request context and cache settings are carried over unchanged, and only
			// the data source and item are replaced. The ResourceManager's own handle is returned
			// to the caller.
			return _resourceManager.loadResource(context, dataSourceRequest, successHandler, errorHandler);
		}

		// Reached when the data source item carries no resource item, so there is nothing to
		// redirect to.
		errorHandler.invoke(new ReportPlusError("Asset provider requires a resource item"));
		return new TaskHandle();
	}

	@Override
	public TaskHandle verifyConnection(IDataLayerContext context,
			ProviderVerifyConnectionRequest request,
			DataLayerSuccessBlock successHandler,
			DataLayerErrorBlock errorHandler)
	{
		// No remote check is made; success is invoked synchronously before the handle is returned.
		successHandler.invoke();
		return new TaskHandle();
	}

	@Override
	public TaskHandle verifyDataSource(IDataLayerContext context,
			ProviderVerifyDataSourceRequest request,
			DataLayerSuccessBlock successHandler,
			DataLayerErrorBlock errorHandler)
	{
		// A request to verify the asset data source is treated as an internal error and never
		// succeeds.
		errorHandler.invoke(new ReportPlusError("Internal error: unexpected call to verify datasource"));
		return new TaskHandle();
	}

	@Override
	public void clearCache()
	{
	}

	@Override
	public void clearDataSourceCache(BaseDataSource dataSource)
	{
	}

	@Override
	public void getCacheKeyForDataSourceAuthentication(IDataLayerContext context,
			IDataLayerUserContext userContext,
			BaseDataSource dataSource,
			BaseDataSourceItem datasourceItem,
			DataLayerStringSuccessBlock successBlock,
			DataLayerErrorBlock errorBlock)
	{
		// The success block receives null as the cache key, synchronously.
		successBlock.invoke(null);
	}

}
