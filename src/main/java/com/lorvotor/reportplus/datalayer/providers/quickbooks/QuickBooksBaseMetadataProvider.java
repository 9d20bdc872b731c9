/*
 * Exposes QuickBooks entities as a browsable metadata tree for the provider key given at
 * construction. getRoot and getChildren build items through QuickBooksProviderModel, and the child
 * names come from QuickBooksSchemeMan through the overridable getEntitiesName and getMetadataItem
 * hooks. Parameter, parameter-value and additional-item lookups each hand their handler an empty
 * list through the context's task executor. Resource lookup reports an error instead.
 * getProviderMetadata describes the provider as an OAuth-based container in the datastores group.
 */
package com.lorvotor.reportplus.datalayer.providers.quickbooks;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerValueDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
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
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

public class QuickBooksBaseMetadataProvider implements IMetadataProvider
{
	
	private String providerKey;
	
	public QuickBooksBaseMetadataProvider(String providerKey) {
		this.providerKey = providerKey;
	}
	
	/**
	 * Builds one item per entity name, in the order the names are returned, and calls handler
	 * before returning. errorBlock is not used here, and the returned TaskHandle is a new one that
	 * is not tied to any work.
	 */
	public TaskHandle getChildren(IDataLayerContext context, MetadataProviderChildrenRequest request, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorBlock)
	{
		BaseDataSource dataSource = request.getDataSource();
		ArrayList<MetadataItem> list = new ArrayList<MetadataItem>();
		ArrayList entitiesName = this.getEntitiesName();
		for (int i = 0; i < entitiesName.size(); i++)
		{
		  list.add(this.getMetadataItem(dataSource, (String)entitiesName.get(i)));
		}
		handler.invoke(list);
		return new TaskHandle();
	}

	/**
	 * Hook that subclasses can override to change how an entity name becomes an item. The default
	 * passes the request's data source and the name to QuickBooksProviderModel.
	 */
	protected MetadataItem getMetadataItem(BaseDataSource source, String entityName)
	{
		return QuickBooksProviderModel.metadataItem(source, entityName);
	}

	/**
	 * Hook that supplies the child entity names. getChildren casts each element to String, so an
	 * override must return only strings.
	 */
	protected ArrayList getEntitiesName()
	{
		return QuickBooksSchemeMan.entityNames();
	}
	
	/**
	 * Posts a block to the task executor that gives the handler an empty list, and passes
	 * errorBlock to the executor. The id, user context, data source and authentication arguments
	 * are not read.
	 */
	public TaskHandle getAdditionalMetadataItems(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, AuthenticationInfo authenticationInfo, String id, 
			DataLayerMetadataItemListSuccessBlock handler, 
			DataLayerErrorBlock errorBlock)
	{
		// The anonymous async block reads the handler through this holder.
		final AdditionalMetadataItemsHandlerHolder holder = new AdditionalMetadataItemsHandlerHolder();
		holder.handler = handler;
		context.getTaskExecutor().executeAsync(
		  new DataLayerAsyncBlock() {
			
			@Override
			public void invoke() {
				 holder.handler.invoke(new ArrayList<MetadataItem>());
			}
		 }
		 ,
		 errorBlock
		);

		return new TaskHandle();
	}
	
	/**
	 * This provider is not resource based (see setIsResourceBased(false) below). The failure goes
	 * out through block, and the caller gets null back.
	 */
	public MetadataItem getFromResource(IDataLayerContext context, MetadataProviderResourceRequest request, DataLayerErrorBlock block)
	{
		block.invoke(new ReportPlusError("Not a resource provider"));
		return null;
	}
	
	/**
	 * Follows the same pattern as getAdditionalMetadataItems: an empty parameter list is delivered
	 * through the task executor, and the request is not read.
	 */
	public TaskHandle getParameters(IDataLayerContext context, MetadataProviderParametersRequest request, 
			DataLayerPropertyDescriptorListSuccessBlock handler, 
			DataLayerErrorBlock errorBlock)
	{
		final ParametersHandlerHolder holder = new ParametersHandlerHolder();
		holder.handler = handler;
		
		context.getTaskExecutor().executeAsync(
		new DataLayerAsyncBlock() {
			
			@Override
			public void invoke() {
				 holder.handler.invoke(new ArrayList<>());
			}
		},
		errorBlock);
		
		return new TaskHandle();
	}
	
	/**
	 * An empty value list is delivered through the task executor in the same way; the request is
	 * not read.
	 */
	public TaskHandle getParameterValues(IDataLayerContext context, MetadataProviderParameterValuesRequest request, 
			DataLayerValueDescriptorListSuccessBlock handler, 
			DataLayerErrorBlock errorBlock)
	{
		final ParameterValuesHandlerHolder holder = new ParameterValuesHandlerHolder();
		holder.handler = handler;
		context.getTaskExecutor().executeAsync(
						    new DataLayerAsyncBlock() {
							
								@Override
								public void invoke() {
									 holder.handler.invoke(new ArrayList<>());
								}
							 }, 
							 errorBlock);
		return new TaskHandle();
	}

	/**
	 * Builds a new metadata object on each call. The provider key is passed to the localize
	 * utility to get the display name and is also used as the id. Both calculated-function lists
	 * are set to null rather than to empty lists.
	 */
	public ProviderMetadata getProviderMetadata(IDataLayerContext context)
	{
		ProviderMetadata metadata = new ProviderMetadata();
		metadata.setDisplayName(NativeDataLayerLocalizeUtil.localizeWithContext(this, this.providerKey));
		metadata.setGroupId("GROUP-DATASTORES");
		metadata.setId(this.providerKey);
		metadata.setIsContainer(true);
		metadata.setIsResourceBased(false);
		metadata.setItemType("METADATA-ITEM-TYPE-PROVIDER");
		metadata.setIconId("METADATA-ITEM-TYPE-PROVIDER");
		metadata.setDataSourceProperties(new ArrayList());
		metadata.setIsOAuthBased(true);
		metadata.setIsBlendingSupported(true);
		metadata.setIsMachineLearningIntegrationSupported(true);
		metadata.setPostCalculatedFieldsSupported(true);
		metadata.setPreCalculatedFieldsSupported(true);
		metadata.setSupportedPreCalculatedFunctions(null);
		metadata.setSupportedPostCalculatedFunctions(null);
		metadata.setIsAnonymousAuthenticationSupported(false);
		return metadata;
	}
	
	/**
	 * The root item is built only from the request's data source.
	 */
	public MetadataItem getRoot(IDataLayerContext context, MetadataProviderRootRequest request)
	{
		return QuickBooksProviderModel.metadataItemRoot(request.getDataSource());
	}
	
	/**
	 * Supplies no group information for any groupId.
	 */
	public GroupMetadata getGroupInfo(IDataLayerContext context, String groupId)
	{
		return null;
	}
	
	/**
	 * Supplies no icon for any iconId.
	 */
	public MetadataIcon getIcon(IDataLayerContext context, String iconId) {
		return null;
	}

	/**
	 * Mutable holders, one per callback type, each carrying a handler into an anonymous async
	 * block.
	 */
	class AdditionalMetadataItemsHandlerHolder
	{
		 public DataLayerMetadataItemListSuccessBlock handler;	
	}
	
	class ParametersHandlerHolder
	{
		 public DataLayerPropertyDescriptorListSuccessBlock handler;	
	}
	
	class ParameterValuesHandlerHolder
	{
		 public DataLayerValueDescriptorListSuccessBlock handler;	
	}
	

}
