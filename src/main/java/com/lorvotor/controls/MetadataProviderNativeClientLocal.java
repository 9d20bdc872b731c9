/*
 * Wraps a data-layer metadata provider, looked up by name, behind callback-style client methods
 * whose results and errors are handed to the main thread. The constructor fixes one context and
 * one provider, and every request shares them. Asynchronous calls pass the provider success and
 * error blocks; the success block copies the typed result list into a raw ArrayList and posts it
 * through executeOnMainThread. Calls where the provider returns a value directly post that value
 * right away and return a new TaskHandle. getProviderMetadata is the one method that calls its
 * completion block on the caller's thread.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerService;
import com.lorvotor.reportplus.datalayer.DataLayerValueDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestCacheSettings;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParameterValuesRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParametersRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderRequestContext;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderRootRequest;
import com.lorvotor.reportplus.datalayer.api.ParameterState;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.ResourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.api.ValueDescriptor;
import com.lorvotor.reportplus.datalayer.providers.BaseCloudMetadataProvider;

import java.util.ArrayList;

public class MetadataProviderNativeClientLocal implements IMetadataProviderNativeClient
{
	/**
	 * Taken once at construction from DataLayerContextManager and passed to every provider call,
	 * so all requests from this client run against the same context.
	 */
	private IDataLayerContext _context;

	private IDataLayerContext setContext(IDataLayerContext value)
	{
		_context = value;
		return value;
	}

	private IDataLayerContext getContext()
	{
		return _context;
	}

	private IMetadataProvider _metadataProvider;

	private IMetadataProvider setMetadataProvider(IMetadataProvider value)
	{
		_metadataProvider = value;
		return value;
	}

	private IMetadataProvider getMetadataProvider()
	{
		return _metadataProvider;
	}

	/**
	 * Only used by getAdditionalMetadata, to turn account metadata into authentication info for
	 * the provider.
	 */
	private AccountManagerLocal _accountManager;

	public MetadataProviderNativeClientLocal(String providerName)
	{
		// The context has to be set first, because the provider lookup on the next line reads it
		// through getContext().
		setContext(DataLayerContextManager.context());
		setMetadataProvider(DataLayerService.getMetadataProvider(getContext(), providerName));
		// The service is cast to AccountManagerLocal, so a registered service of any other type
		// throws ClassCastException here.
		_accountManager = (AccountManagerLocal)ServiceProvider.getService(ServiceNames.accountManagerLocal);
	}

	public MetadataProviderNativeClientLocal(String contextId, String providerName)
	{
		this(providerName);
	}

	public TaskHandle getChildren(BaseDataSource fromDataSource, MetadataItem parent, ObjectBlock success, ObjectBlock error)
	{
		// The basic overload always sends forceRefresh as false.
		return getChildren(fromDataSource, parent, false, success, error);
	}

	public TaskHandle getChildren(BaseDataSource fromDataSource, MetadataItem parent, boolean forceRefresh, ObjectBlock success_, ObjectBlock error_)
	{
		// The callbacks are stored in a capture object, and the anonymous blocks below read them
		// from its fields.
		GetChildrenCapture captured = new GetChildrenCapture();
		captured.success = success_;
		captured.error = error_;

		return getMetadataProvider().getChildren(
			getContext(),
			new MetadataProviderChildrenRequest(fromDataSource, parent, forceRefresh),
			new DataLayerMetadataItemListSuccessBlock()
			{
				@Override
				public void invoke(ArrayList<MetadataItem> p0)
				{
					// Copies the typed list into a raw ArrayList in the same order, so three
					// MetadataItems arrive as a three-element list; a null p0 would throw
					// NullPointerException here.
					ArrayList resultArray = new ArrayList();
					for (int i = 0; i < p0.size(); i++)
					{
						resultArray.add(p0.get(i));
					}
					// Success is posted through executeOnMainThread rather than invoked directly,
					// so the caller's block runs on the main thread.
					executeOnMainThread(captured.success, resultArray);
				}
			},
			new DataLayerErrorBlock()
			{
				@Override
				public void invoke(ReportPlusError p0)
				{
					executeOnMainThread(captured.error, p0);
				}
			});
	}

	/**
	 * Inner, non-static holder for the two callbacks of one getChildren call; each call creates
	 * its own.
	 */
	class GetChildrenCapture
	{
		public ObjectBlock success;
		public ObjectBlock error;
	}

	public TaskHandle getAdditionalMetadata(BaseDataSource dataSource, String itemId, AccountMetadata itemMetadata, ObjectBlock success_, ObjectBlock error_)
	{
		GetAdditionalMetadataCapture captured = new GetAdditionalMetadataCapture();
		captured.success = success_;
		captured.error = error_;

		// Authentication is resolved from the account metadata before the request is built, so a
		// failure here surfaces synchronously, not through error_.
		AuthenticationInfo authInfo = _accountManager.getAuthenticationInfo(itemMetadata);

		return getMetadataProvider().getAdditionalMetadataItems(
			getContext(),
			null,
			dataSource,
			authInfo,
			itemId,
			new DataLayerMetadataItemListSuccessBlock()
			{
				@Override
				public void invoke(ArrayList<MetadataItem> p0)
				{
					ArrayList resultArray = new ArrayList();
					for (int i = 0; i < p0.size(); i++)
					{
						resultArray.add(p0.get(i));
					}
					executeOnMainThread(captured.success, resultArray);
				}
			},
			new DataLayerErrorBlock()
			{
				@Override
				public void invoke(ReportPlusError p0)
				{
					executeOnMainThread(captured.error, p0);
				}
			});
	}

	class GetAdditionalMetadataCapture
	{
		public ObjectBlock success;
		public ObjectBlock error;
	}

	public TaskHandle getFromResource(ResourceItemMetadata metadataItem, ObjectBlock success, ObjectBlock error_)
	{
		GetFromResourceCapture captured = new GetFromResourceCapture();
		captured.error = error_;

		// The provider returns the resource result directly, and that value is posted to success
		// whatever it is; error_ is reached only if the provider calls the error block.
		executeOnMainThread(success, getMetadataProvider().getFromResource(getContext(), new MetadataProviderResourceRequest(metadataItem), new DataLayerErrorBlock()
		{
			@Override
			public void invoke(ReportPlusError p0)
			{
				executeOnMainThread(captured.error, p0);
			}
		}));

		// The handle is created here and is not linked to the provider request.
		return new TaskHandle();
	}

	class GetFromResourceCapture
	{
		public ObjectBlock error;
	}

	public TaskHandle getGroupInfo(String groupName, ObjectBlock completion, ObjectBlock error)
	{
		// The group info is computed synchronously on the caller's thread; only delivery to
		// completion is moved to the main thread.
		executeOnMainThread(completion, getMetadataProvider().getGroupInfo(getContext(), groupName));
		return new TaskHandle();
	}

	public TaskHandle getIcon(String icon, ObjectBlock completion, ObjectBlock error)
	{
		executeOnMainThread(completion, getMetadataProvider().getIcon(getContext(), icon));
		return new TaskHandle();
	}

    public TaskHandle getParameters(BaseDataSource dataSource, MetadataItem metadataItem, ObjectBlock success_, ObjectBlock error_)
    {
    	GetParametersCapture captured = new GetParametersCapture();
    	captured. success = success_;
    	captured.error = error_;

    	// The request is built from metadataItem's data source item, so a null metadataItem throws
    	// NullPointerException before the provider is called.
    	return getMetadataProvider().getParameters(
    		getContext(),
    		new MetadataProviderParametersRequest(dataSource, metadataItem.getDataSourceItem()),
    		new DataLayerPropertyDescriptorListSuccessBlock()
    		{
				@Override
				public void invoke(ArrayList<PropertyDescriptor> p0)
				{
					ArrayList resultArray = new ArrayList();
					for (int i = 0; i < p0.size(); i++)
					{
						resultArray.add(p0.get(i));
					}
					executeOnMainThread(captured.success, resultArray);
				}
			},
			new DataLayerErrorBlock()
			{
				@Override
				public void invoke(ReportPlusError p0)
				{
					executeOnMainThread(captured.error, p0);
				}
			});
	}

	class GetParametersCapture
	{
		public ObjectBlock success;
		public ObjectBlock error;
	}

    public TaskHandle getParameterValues(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, String parameterName, ArrayList parameterState, ObjectBlock success_, ObjectBlock error_)
    {
    	GetParameterValuesCapture captured = new GetParameterValuesCapture();
    	captured.success = success_;
    	captured.error = error_;

    	ArrayList<ParameterState> parameterStateArray = new ArrayList<>();
    	// Each element of the untyped list is cast to ParameterState; an element of another type
    	// throws ClassCastException and no request is sent.
    	for (int i = 0; i < parameterState.size(); i++)
    	{
    		parameterStateArray.add((ParameterState)parameterState.get(i));
    	}

    	return getMetadataProvider().getParameterValues(
    		getContext(),
    		new MetadataProviderParameterValuesRequest(dataSource, dataSourceItem, parameterName, parameterStateArray),
    		new DataLayerValueDescriptorListSuccessBlock()
    		{
				@Override
				public void invoke(ArrayList<ValueDescriptor> p0)
				{
					// Same copy as in getChildren: ValueDescriptors keep their order in a raw
					// ArrayList before being posted to success.
					ArrayList resultArray = new ArrayList();
					for (int i = 0; i < p0.size(); i++)
					{
						resultArray.add(p0.get(i));
					}
					executeOnMainThread(captured.success, resultArray);
				}
			},
			new DataLayerErrorBlock()
			{
				@Override
				public void invoke(ReportPlusError p0)
				{
					executeOnMainThread(captured.error, p0);
				}
			});
	}

	class GetParameterValuesCapture
	{
		public ObjectBlock success;
		public ObjectBlock error;
	}

    /**
     * Unlike the other methods, completion is invoked immediately on the calling thread with the
     * provider metadata, not posted to the main thread.
     */
    public TaskHandle getProviderMetadata(ObjectBlock completion, ObjectBlock error_)
    {
    	// TODO: Async?
    	completion.invoke(getMetadataProvider().getProviderMetadata(getContext()));
    	return new TaskHandle();
    }

    public TaskHandle getRoot(BaseDataSource dataSource, ObjectBlock completion, ObjectBlock error)
    {
    	// The root is fetched synchronously, and only its delivery to completion is deferred to
    	// the main thread.
    	executeOnMainThread(completion, getMetadataProvider().getRoot(getContext(), new MetadataProviderRootRequest(dataSource)));
    	return new TaskHandle();
    }

    public TaskHandle processCloudFileItem(BaseDataSource datasource,CloudFile file,ObjectBlock success)
    {
    	// The provider must be a BaseCloudMetadataProvider or the cast throws. The cache threshold
    	// is the time 60 minutes before now, so the request is built to accept cached data no
    	// older than one hour.
    	executeOnMainThread(success, ((BaseCloudMetadataProvider)getMetadataProvider()).processCloudItem(getContext(), new MetadataProviderRequestContext(), datasource, file, RequestCacheSettings.createNotOlderThanSettings(NativeDataLayerUtility.getDateTimeWithMinutesFromNow(-60))));
       	return new TaskHandle();
    }

    /**
     * Static because executeOnMainThread is static; it holds the block and its argument for the
     * deferred call.
     */
    static class ExecuteOnMainThreadCapture
    {
    	public ObjectBlock block;
    	public Object param;
    }

    /**
     * Wraps the block and argument in a DataLayerBlock for NativeRPUIUtility. The block is invoked
     * only when that runnable executes, so a null block fails then, on the main thread, rather
     * than here.
     */
    private static void executeOnMainThread(ObjectBlock block, Object param)
    {
    	ExecuteOnMainThreadCapture captured = new ExecuteOnMainThreadCapture();
    	captured.block = block;
    	captured.param = param;

    	NativeRPUIUtility.executeOnMainThread(new DataLayerBlock()
    	{
			@Override
			public void invoke()
			{
				captured.block.invoke(captured.param);
			}
		});
	}
}
