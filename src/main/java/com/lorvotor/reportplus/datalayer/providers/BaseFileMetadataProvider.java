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

/**
 * Metadata defaults for file providers. The provider node sits in the data store group, and each
 * data source gets a container root. There are no children, parameters or additional items by
 * default. Subclasses supply the provider id and resolve resources.
 */
public abstract class BaseFileMetadataProvider implements IMetadataProvider 
{
    /**
     * Gets the child items for the specified request. Always returns an empty list.
     * 
     * @param context
     *            The datalayer context.
     * @param request
     *            The request for the children.
     * @param onSuccess
     *            The callback with the list of children.
     * @param onError
     *            The error callback.
     * @return The task handle used for interrupting the task.
     */
    @Override
    public TaskHandle getChildren(IDataLayerContext context, MetadataProviderChildrenRequest request, DataLayerMetadataItemListSuccessBlock onSuccess, DataLayerErrorBlock onError)
    {
        // The empty list is delivered through the task executor rather than directly, so onSuccess
        // may run after this method returns. The request is not read. onError is passed to the
        // executor along with the block.
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock(){
            @Override
            public void invoke() {
                ArrayList<MetadataItem> list = new ArrayList<MetadataItem>();
                onSuccess.invoke(list);
            }
        }, onError);
        // A fresh handle, not linked to the scheduled block.
        return new TaskHandle();
    }

    /**
     * Gets the additional metadta items.
     * @param context The datalayer context.
     * @param userContext The user context.
     * @param dataSource The data source to get additional metadata for.
     * @param authenticationInfo Optional authentication info.
     * @param resourceKey The resource key to get additional metadata for.
     * @param onSuccess The success callback handling the result.
     * @param onError The error callback invoked in case of a failure.
     * @return The task handle used for interrupting the task.
     */
    @Override
    public TaskHandle getAdditionalMetadataItems(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, AuthenticationInfo authenticationInfo, String resourceKey, DataLayerMetadataItemListSuccessBlock onSuccess, DataLayerErrorBlock onError)
    {
        // Like getChildren, this returns an empty list through the executor. No argument besides
        // the context is read.
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock(){
            @Override
            public void invoke() {
                ArrayList<MetadataItem> list = new ArrayList<MetadataItem>();
                onSuccess.invoke(list);
            }
        }, onError);
        return new TaskHandle();
    }

    /**
     * Returns the metadata item from the requested resource.
     * @param context The datalayer context.
     * @param request The resource request.
     * @param onError The error callback.
     * @return The resource item.
     */
    @Override
    public abstract MetadataItem getFromResource(IDataLayerContext context, MetadataProviderResourceRequest request, DataLayerErrorBlock onError);

    /// <summary>
    /// Get the icon for the item.
    /// </summary>
    /// <param name="iconKey">The key associated with the icon.</param>
    /// <returns>The icon.</returns>
    @Override
    public MetadataIcon getIcon(IDataLayerContext context, String iconKey)
    {
        // Every icon key yields the same new icon, and iconKey is not read. The data below is XAML
        // markup, which matches the content type set next.
        MetadataIcon mdi = new MetadataIcon();
        mdi.setContentType("text/xaml");
        mdi.setBackgroundColor("#E02327");
        mdi.setForegroundColor("#FFFFFF");
        mdi.setData("<Grid xmlns=\"http://schemas.microsoft.com/winfx/2006/xaml/presentation\" xmlns:x=\"http://schemas.microsoft.com/winfx/2006/xaml\" Width=\"20\" Height=\"21\"><Path  Data=\"M 15 5 L 17 5 L 17 6 L 15 6 L 15 7 L 17 7 L 17 8 L 15 8 L 15 9 L 17 9 L 17 10 L 15 10 L 15 11 L 17 11 L 17 12 L 15 12 L 15 13 L 17 13 L 17 14 L 15 14 L 15 17 L 20 17 L 20 0 L 6 0 L 6 3 L 15 3 L 17 3 L 17 4 L 15 4 L 15 5 ZM 3 17 L 11 17 L 11 18 L 3 18 L 3 17 ZM 3 15 L 11 15 L 11 16 L 3 16 L 3 15 ZM 3 13 L 11 13 L 11 14 L 3 14 L 3 13 ZM 3 11 L 11 11 L 11 12 L 3 12 L 3 11 ZM 3 9 L 11 9 L 11 10 L 3 10 L 3 9 ZM 3 7 L 11 7 L 11 8 L 3 8 L 3 7 ZM 0 4 L 0 21 L 14 21 L 14 4 L 0 4 Z\" Fill=\"#666666\"/></Grid>");
        return mdi;
    }
    /**
     * Gets additional group related information (e.g. group title).
     * @param context The data layer context.
     * @param groupId The group to get information for.
     * @return The group metadata information.
     */
    @Override
    public GroupMetadata getGroupInfo(IDataLayerContext context, String groupId)
    {
        // Null means no group information. Callers must allow for it.
        return null;
    }

    /**
     * Get the top level container information for the provider.  This information is used for resource lookup and as the top level node in the metadata tree.
     * @param context The datalayer context.
     * @return The metadata item.
     */
    @Override
    public ProviderMetadata getProviderMetadata(IDataLayerContext context)
    {
        // The display name is the localized form of the subclass's provider id. The id itself is
        // set unlocalized.
        ProviderMetadata pmd = new ProviderMetadata();
        pmd.setDisplayName(this.getProviderLocalizedName());
        // This uses the same group id as the root item from getRoot.
        pmd.setGroupId("GROUP-DATASTORES");
        pmd.setId(getProviderId());
        pmd.setIsContainer(true);
        pmd.setIsResourceBased(false);
        pmd.setItemType("METADATA-ITEM-TYPE-PROVIDER");
        pmd.setIconId("METADATA-ITEM-TYPE-PROVIDER");
        return pmd;
    }

    /// <summary>
    /// Gets the localized name.
    /// </summary>
    /// <returns>The localized name.</returns>
    protected String getProviderLocalizedName()
    {
        // The subclass's provider id doubles as the localization key.
        return NativeDataLayerLocalizeUtil.localizeWithContext(this, this.getProviderId());
    }

    /// <summary>
    /// Gets the id of the metadata provider.
    /// </summary>
    /// <returns>The provider id.</returns>
    protected abstract String getProviderId();

    /**
     * Gets the root item for the provider.  It forms the second level in the metadata tree.
     * @param context
     *            The datalayer context.
     * @param request The request object for getting the root item.
     * @return The root item.
     */
    @Override
    public MetadataItem getRoot(IDataLayerContext context, MetadataProviderRootRequest request)
    {
        MetadataItem mdi = new MetadataItem();

        // request.getDataSource() is dereferenced three times here. A request with no data source
        // throws NullPointerException. The root's id and display name both come from that data
        // source.
        mdi.setDataSource(request.getDataSource());
        // The root stands for the whole data source, not one item. It therefore has no item, no
        // data and no resource of its own.
        mdi.setDataSourceItem(null);
        mdi.setDisplayName(request.getDataSource().getDescription());
        mdi.setGroupId("GROUP-DATASTORES");
        mdi.setHasData(false);
        mdi.setHasResource(false);
        mdi.setIconId("METADATA-ITEM-TYPE-DATASOURCE");
        mdi.setId(request.getDataSource().getId());
        mdi.setIsContainer(true);
        mdi.setItemType("METADATA-ITEM-TYPE-DATASOURCE");
        return mdi;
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

            DataLayerPropertyDescriptorListSuccessBlock onSuccess;
            
            // This copies the callback into the block's own field and returns the block, so it can
            // be passed inline. invoke reads this field, not the method parameter. setParams must
            // therefore run before executeAsync receives the block, or invoke would see null.
            DataLayerAsyncBlock setParams( DataLayerPropertyDescriptorListSuccessBlock onSuccess ){
                this.onSuccess = onSuccess;
                return this;
            }
            
            @Override
            public void invoke() {
                // An empty list, delivered through the executor.
                onSuccess.invoke(new ArrayList<>());
            }
            
        }.setParams(onSuccess), onError);
        return new TaskHandle();
    }

    /// <summary>
    /// Gets the parameter values for the specified item and parameter. Not implemented; always reports an error.
    /// </summary>
    /// <param name="req">The parameter values request.</param>
    /// <param name="onSuccess">The callback with the parameter values.</param>
    /// <param name="onError">The error callback.</param>
    /// <returns>The task handle used for interrupting the task.</returns>
    @Override
    public TaskHandle getParameterValues(IDataLayerContext context, MetadataProviderParameterValuesRequest req, DataLayerValueDescriptorListSuccessBlock onSuccess, DataLayerErrorBlock onError)
    {
        // Unlike getParameters, this fails synchronously rather than through the executor.
        // onSuccess is never called, and onError runs before the handle is returned.
        onError.invoke(new ReportPlusError("not implemented"));
        return new TaskHandle();
    }

    /**
     * Gets the uri for getting the provider's main icon (provider icon).
     * If not provided or null is returned, a default icon will be used.
     * @return The provider icon uri.
     */
    protected String getMainProviderIcon() {
        return null;
    }
}
