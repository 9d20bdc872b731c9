/*
 * Exposes QuickBooks as a metadata provider for either the online or the desktop edition, chosen
 * by the constructor flag. The flag fixes the provider key, which getProviderMetadata uses as its
 * id and localized display name, along with the OAuth and anonymous-authentication flags. getRoot
 * returns a container item for the data source, and getChildren lists one tabular item per entity
 * name that QuickBooksSchemeMan loaded. Parameter, parameter-value and additional-item requests
 * all answer with empty lists through the context's task executor. Resource lookups report an
 * error, and group and icon lookups return null.
 */
package com.lorvotor.reportplus.datalayer.providers.quickbooks;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerValueDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.GroupMetadata;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.MetadataIcon;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParameterValuesRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParametersRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderRootRequest;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

public class QuickBooksMetadataProvider implements IMetadataProvider
{
	/**
	 * The flag and the key derived from it are set only here: true selects the online provider key
	 * and false selects the desktop key.
	 */
	public QuickBooksMetadataProvider(boolean isQbOnline)
	{
		this.isQbOnline = isQbOnline;
		this.providerKey = isQbOnline ? ProviderKeys.quickBooksProviderKey : ProviderKeys.quickBooksDesktopProviderKey;
	}
	/**
	 * The handler is invoked synchronously on the calling thread before the TaskHandle is
	 * returned, and errorHandler is not used. The items follow the order that entityNames returns,
	 * and each one is built by QuickBooksProviderModel.metadataItem against the request's data
	 * source.
	 */
	public TaskHandle getChildren(IDataLayerContext context, MetadataProviderChildrenRequest request, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		BaseDataSource ds = request.getDataSource();
		ArrayList<MetadataItem> result = new ArrayList<MetadataItem>();
		// The list is raw, so each element is cast to String when it is read below.
		ArrayList entities = QuickBooksSchemeMan.entityNames();
		for (int i = 0; i < entities.size(); i++)
		{
			result.add(QuickBooksProviderModel.metadataItem(ds, (String)entities.get(i)));
		}
		
		handler.invoke(result);
		return new TaskHandle();
	}
	/**
	 * Always delivers an empty list, asynchronously, through the context's task executor; failures
	 * in the block go to errorHandler.
	 */
	public TaskHandle getAdditionalMetadataItems(IDataLayerContext context, final IDataLayerUserContext userContext, BaseDataSource dataSource, AuthenticationInfo authenticationInfo, final String parentId, final DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		// This must be final because the anonymous block captures it.
		final ArrayList<MetadataItem> items = new ArrayList<MetadataItem>();
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			public void invoke() {
				handler.invoke(items);
			}
			
		}, errorHandler);
		
		return new TaskHandle();
	}
	/**
	 * Reports the error through the handler synchronously and returns null, so callers cannot use
	 * the return value as an item.
	 */
	public MetadataItem getFromResource(IDataLayerContext context, MetadataProviderResourceRequest request, DataLayerErrorBlock handler)
	{
		handler.invoke(new ReportPlusError("Not a resource provider"));
		return null;
	}
	/**
	 * Always delivers an empty parameter list asynchronously, in the same way as
	 * getAdditionalMetadataItems.
	 */
	public TaskHandle getParameters(IDataLayerContext context, MetadataProviderParametersRequest request, final DataLayerPropertyDescriptorListSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final ArrayList parameters = new ArrayList();
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			public void invoke() {
				handler.invoke(parameters);
			}
			
		}, errorHandler);
		
		return new TaskHandle();
	}
	/**
	 * Always delivers an empty value list asynchronously, whatever the request.
	 */
	public TaskHandle getParameterValues(IDataLayerContext context, MetadataProviderParameterValuesRequest request, final DataLayerValueDescriptorListSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final ArrayList values = new ArrayList();
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			public void invoke() {
				handler.invoke(values);
			}
			
		}, errorHandler);
		
		return new TaskHandle();
	}
	/**
	 * Returns null for any group id.
	 */
	public GroupMetadata getGroupInfo(IDataLayerContext context, String groupId)
	{
		return null;
	}
	/**
	 * Returns null for any icon id.
	 */
	public MetadataIcon getIcon(IDataLayerContext context, String iconId)
	{
		return null;
	}
	/**
	 * Builds a new metadata object on each call, so changes a caller makes to it do not affect
	 * later calls.
	 */
	public ProviderMetadata getProviderMetadata(IDataLayerContext context)
	{
		ProviderMetadata metadata = new ProviderMetadata();
		metadata.setDisplayName(NativeDataLayerLocalizeUtil.localizeWithContext(this, providerKey));
		metadata.setGroupId("GROUP-DATASTORES");
		metadata.setId(providerKey);
		metadata.setIsContainer(true);
		metadata.setIsResourceBased(false);
		metadata.setItemType("METADATA-ITEM-TYPE-PROVIDER");
		metadata.setIconId("METADATA-ITEM-TYPE-PROVIDER");
		metadata.setDataSourceProperties(new ArrayList<>());
		// The OAuth flag and the anonymous-authentication flag below are always opposite: online
		// uses OAuth, and only desktop allows anonymous access.
		metadata.setIsOAuthBased(isQbOnline);
		metadata.setIsBlendingSupported(true);
		metadata.setIsMachineLearningIntegrationSupported(true);
		metadata.setPostCalculatedFieldsSupported(true);
		metadata.setPreCalculatedFieldsSupported(true);
		// Both function lists are left null.
		metadata.setSupportedPreCalculatedFunctions(null);
		metadata.setSupportedPostCalculatedFunctions(null);
		metadata.setIsAnonymousAuthenticationSupported(!isQbOnline);
		return metadata;
	}
	public MetadataItem getRoot(IDataLayerContext context, MetadataProviderRootRequest request)
	{
		return QuickBooksProviderModel.metadataItemRoot(request.getDataSource());
	}
	/**
	 * Set in the constructor; getProviderMetadata reads this for its OAuth and
	 * anonymous-authentication flags.
	 */
	private boolean isQbOnline = false;
	/**
	 * Holds either the online or the desktop provider key and serves as both the metadata id and
	 * the localization key.
	 */
	private String providerKey = null;
}
