package com.lorvotor.reportplus.datalayer.providers;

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

/// <summary>
/// Base class for metadata providers.
/// </summary>
public abstract class BaseMetadataProvider implements IMetadataProvider 
{
    /**
     * Set once in the constructor. It serves both as the provider id and as the key for localizing
     * the display name. A null key passes into both unchanged.
     */
    private String providerKey;

    //region constructor
    /// <summary>
    /// Constructor for the base metadata provider.
    /// </summary>
    /// <param name="key">The provider key.</param>
    public BaseMetadataProvider(String key)
    {
        providerKey = key;
    }
    //endregion

    //region Public Methods

    /// <summary>
    /// Gets the additional metadta items.
    /// </summary>
    /// <param name="context">The datalayer context.</param>
    /// <param name="userContext">The user context.</param>
    /// <param name="dataSource">The data source to get additional metadata for.</param>
    /// <param name="authenticationInfo">Optional authentication info.</param>
    /// <param name="resourceKey">The resource key to get additional metadata for.</param>
    /// <param name="onSuccess">The success callback handling the result.</param>
    /// <param name="onError">The error callback invoked in case of a failure.</param>
    /// <returns>The task handle used for interrupting the task.</returns>
    @Override
    public TaskHandle getAdditionalMetadataItems(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, AuthenticationInfo authenticationInfo, String resourceKey, DataLayerMetadataItemListSuccessBlock onSuccess, DataLayerErrorBlock onError)
    {
        // An empty list, delivered through the executor, so onSuccess may run after the handle is
        // returned.
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock(){
            @Override
            public void invoke() {
                ArrayList<MetadataItem> list = new ArrayList<MetadataItem>();
                onSuccess.invoke(list);
            }
        }, onError);
        return new TaskHandle();
    }

    /// <summary>
    /// Gets the child items for the specified request. Always returns an empty list.
    /// </summary>
    /// <param name="context">The datalayer context.</param>
    /// <param name="getChildren">The request for the children.</param>
    /// <param name="onSuccess">The callback with the list of children.</param>
    /// <param name="onError">The error callback.</param>
    /// <returns>The task handle used for interrupting the task.</returns>
    @Override
    public TaskHandle getChildren(IDataLayerContext context, MetadataProviderChildrenRequest getChildren, DataLayerMetadataItemListSuccessBlock onSuccess, DataLayerErrorBlock onError )
    {
        // The request is not read. The result is always an empty list, delivered asynchronously.
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock(){
            @Override
            public void invoke() {
                ArrayList<MetadataItem> list = new ArrayList<MetadataItem>();
                onSuccess.invoke(list);
            }
        }, onError);
        return new TaskHandle();
    }

    /// <summary>
    /// Returns the metadata item from the requested resource. Returns null by default.
    /// </summary>
    /// <param name="context">The datalayer context.</param>
    /// <param name="getFromResource">The resource request.</param>
    /// <param name="onError">The error callback.</param>
    /// <returns>The resource item.</returns>
    @Override
    public MetadataItem getFromResource(IDataLayerContext context, MetadataProviderResourceRequest getFromResource, DataLayerErrorBlock onError )
    {
        // This returns null rather than an error, and onError is never called. Subclasses that
        // resolve resources must override it.
        return null;
    }

    /// <summary>
    /// Gets additional group related information (e.g. group title).
    /// </summary>
    /// <param name="context">The data layer context.</param>
    /// <param name="groupId">The group to get information for.</param>
    /// <returns>The group metadata information.</returns>
    @Override
    public GroupMetadata getGroupInfo(IDataLayerContext context, String groupId)
    {
        // Null means no group information, so callers must allow for it.
        return null;
    }

    /// <summary>
    /// Get the icon for the item.
    /// </summary>
    /// <param name="iconKey">The key associated with the icon.</param>
    /// <returns>The icon.</returns>
    @Override
    public MetadataIcon getIcon(IDataLayerContext context, String iconKey)
    {
        // No icon by default. The file variant instead returns a fixed icon for every key.
        return null;
    }

    /// <summary>
    /// Gets the parameters for the specified item. Always returns an empty list.
    /// </summary>
    /// <param name="req">The parameters request.</param>
    /// <param name="onSuccess">The callback with the parameters.</param>
    /// <param name="onError">The error callback.</param>
    /// <returns>The task handle used for interrupting the task.</returns>
    @Override
    public TaskHandle getParameters(IDataLayerContext context, MetadataProviderParametersRequest req, DataLayerPropertyDescriptorListSuccessBlock onSuccess, DataLayerErrorBlock onError )
    {
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock(){
            @Override
            public void invoke() {
                // An empty list, delivered asynchronously. The request is not read.
                onSuccess.invoke(new ArrayList<>());
            }
        }, onError);
        return new TaskHandle();
    }

    /// <summary>
    /// Gets the parameter values for the specified item and parameter. Always returns an empty list.
    /// </summary>
    /// <param name="req">The parameter values request.</param>
    /// <param name="onSuccess">The callback with the parameter values.</param>
    /// <param name="onError">The error callback.</param>
    /// <returns>The task handle used for interrupting the task.</returns>
    @Override
    public TaskHandle getParameterValues(IDataLayerContext context, MetadataProviderParameterValuesRequest req, DataLayerValueDescriptorListSuccessBlock onSuccess, DataLayerErrorBlock onError )
    {
        // This succeeds with an empty list through the executor.
        // BaseFileMetadataProvider.getParameterValues instead reports an error synchronously.
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock(){
            @Override
            public void invoke() {
                onSuccess.invoke(new ArrayList<>());
            }
        }, onError);
        return new TaskHandle();
    }

    /// <summary>
    /// Get the top level container information for the provider.  This information is used for resource lookup and as the top level node in the metadata tree.
    /// </summary>
    /// <param name="context">The datalayer context.</param>
    /// <returns>The metadata item.</returns>
    @Override
    public ProviderMetadata getProviderMetadata(IDataLayerContext context)
    {
        ProviderMetadata pmd = new ProviderMetadata();
        // The display name is the localized providerKey, while the id below keeps the raw key.
        pmd.setDisplayName(NativeDataLayerLocalizeUtil.localizeWithContext(this, providerKey));
        pmd.setId(providerKey);
        pmd.setIsContainer(true);
        pmd.setIsResourceBased(false);
        pmd.setItemType("METADATA-ITEM-TYPE-PROVIDER");
        pmd.setIconId("METADATA-ITEM-TYPE-PROVIDER");
        // Unlike the file metadata provider, this sets an empty data source property list and no
        // group id.
        pmd.setDataSourceProperties(new ArrayList<>());

        return pmd;

    }


    /// <summary>
    /// Gets the root item for the provider.  It forms the second level in the metadata tree.
    /// </summary>
    /// <param name="context">The datalayer context.</param>
    /// <param name="request">The request object for getting the root item.</param>
    /// <returns>The root item.</returns>
    @Override
    public abstract MetadataItem getRoot(IDataLayerContext context, MetadataProviderRootRequest request);
    //endregion
}
