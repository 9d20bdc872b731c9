/*
 * Contract for browsing a provider's metadata tree. getRoot and getFromResource return a
 * MetadataItem synchronously. Children, parameters, parameter values and additional items load
 * asynchronously, returning a TaskHandle and reporting through typed success blocks or an error
 * block. Icons and group details are looked up by id.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerValueDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;

public interface IMetadataProvider {

	MetadataItem getRoot(IDataLayerContext context, MetadataProviderRootRequest request);

	/**
	 * Synchronous, yet it also takes an error block for reporting failures.
	 */
	MetadataItem getFromResource(IDataLayerContext context, MetadataProviderResourceRequest request, DataLayerErrorBlock error);
	

	
	/**
	 * The child items are delivered as a metadata item list through completionBlock.
	 */
	TaskHandle getChildren(IDataLayerContext context, MetadataProviderChildrenRequest request, DataLayerMetadataItemListSuccessBlock completionBlock, DataLayerErrorBlock errorHandler);

	
	TaskHandle getParameters(IDataLayerContext context, MetadataProviderParametersRequest request, DataLayerPropertyDescriptorListSuccessBlock completionBlock, DataLayerErrorBlock errorHandler);

	
	/**
	 * Candidate values arrive as value descriptors, unlike getParameters, which yields property
	 * descriptors.
	 */
	TaskHandle getParameterValues(IDataLayerContext context, MetadataProviderParameterValuesRequest request, DataLayerValueDescriptorListSuccessBlock completionBlock, DataLayerErrorBlock errorHandler);

	
	ProviderMetadata getProviderMetadata(IDataLayerContext context);


	/**
	 * Takes explicit authentication info and an id, together with the user context and the data
	 * source.
	 */
	TaskHandle getAdditionalMetadataItems(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, AuthenticationInfo authenticationInfo, String id, DataLayerMetadataItemListSuccessBlock completionBlock, DataLayerErrorBlock errorHandler);

	
	/**
	 * Resolves an icon id to a MetadataIcon, the same type GroupMetadata holds.
	 */
	MetadataIcon getIcon(IDataLayerContext context, String iconId);

	
	/**
	 * Returns the GroupMetadata for a group id.
	 */
	GroupMetadata getGroupInfo(IDataLayerContext context, String groupId);
}
