/*
 * Exposes a REST endpoint as a metadata tree for the data layer, built on the web-resource
 * metadata provider. Browsing has two levels. A root request yields one synthetic item of
 * restApiItemType with no data. Expanding that item resolves the final URL, asking the context's
 * REST URL resolver first and then appending parameters; it then fetches resource info through the
 * inherited client and returns a single file item. getParameters turns each URL placeholder into a
 * required parameter descriptor. prepareForSdkModel and unprepareForSdkModel convert a REST item
 * in opposite directions between a parameters property and an attached data source item.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceInfoSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ResourceInfo;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadataRoot;
import com.lorvotor.reportplus.datalayer.api.ISdkModelAware;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParametersRequest;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.ResourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.BaseResourceMetadataProvider;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;
import com.lorvotor.reportplus.datalayer.providers.webresource.WebResourceMetadataProvider;
import com.lorvotor.reportplus.datalayer.providers.webresource.WebResourceParameterInfo;
import com.lorvotor.reportplus.datalayer.providers.webresource.WebResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RestApiMetadataProvider extends WebResourceMetadataProvider implements ISdkModelAware
{
    /**
     * This is the same key RestApiProvider returns from getProviderKey, so the provider and this
     * metadata provider are registered under one id.
     */
    public static String providerId = ProviderKeys.rESTProviderKey;

    protected String getProviderId()
    {
        return providerId;
    }

    /**
     * Marks the synthetic REST node; getChildren, prepareForSdkModel and unprepareForSdkModel all
     * branch on this type.
     */
    public static String restApiItemType = "TYPE-REST";

    public ProviderMetadata getProviderMetadata(IDataLayerContext context)
    {
        // Starts from the inherited metadata and sets five REST properties as its data source
        // property list. URL and method are required, and method defaults to GET. Content type,
        // result type and headers are optional; headers is an object rather than a string.
        ProviderMetadata metadata = super.getProviderMetadata(context);
        ArrayList<PropertyDescriptor> properties = new ArrayList<PropertyDescriptor>();
        properties.add(ProvidersHelper.createPropertyDescriptor(EngineConstants.urlPropertyName, PropertyDescriptorType.STRING1, true));
        PropertyDescriptor pd = ProvidersHelper.createPropertyDescriptor(EngineConstants.methodPropertyName, PropertyDescriptorType.STRING1, true);
        pd.setDefaultValue(EngineConstants.httpMethodGet);
        properties.add(pd);
        properties.add(ProvidersHelper.createPropertyDescriptor(EngineConstants.contentTypePropertyName, PropertyDescriptorType.STRING1, false));
        properties.add(ProvidersHelper.createPropertyDescriptor(EngineConstants.resultTypePropertyName, PropertyDescriptorType.STRING1, false));
        properties.add(ProvidersHelper.createPropertyDescriptor(EngineConstants.headersPropertyName, PropertyDescriptorType.OBJECT1, false));
        metadata.setDataSourceProperties(properties);
        return metadata;
    }

    public TaskHandle getChildren(final IDataLayerContext context, final MetadataProviderChildrenRequest request, final DataLayerMetadataItemListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        final MetadataItem parentItem = request.getParentItem();
        final BaseDataSource dataSource = request.getDataSource();
        // The URL is checked before any branching, so even a root request fails through
        // errorHandler when the data source has none.
        final String url = (String) dataSource.getProperties().getObjectValue(WebResourceMetadataProvider.dataSourcePropertyUrl);
        if (StringHelper.isNullOrEmpty(url))
        {
            errorHandler.invoke(new ReportPlusError("No Url specified for web resource"));
            return new TaskHandle();
        }

        if (parentItem instanceof DataSourceItemMetadataRoot)
        {
            // The root expands to exactly one node carrying the parent's display name and icon;
            // hasData false with hasResource true marks it as something to expand further rather
            // than read directly.
            DataSourceItemMetadata fileItem = new DataSourceItemMetadata();
            fileItem.setDataSource(dataSource);
            fileItem.setDisplayName(parentItem.getDisplayName());
            fileItem.setHasData(false);
            fileItem.setHasResource(true);
            fileItem.setItemType(restApiItemType);
            fileItem.setIconId(request.getParentItem().getIconId());
            ArrayList<MetadataItem> items = new ArrayList<MetadataItem>();
            items.add(fileItem);
            handler.invoke(items);
            return new TaskHandle();
        }
        else if (parentItem.getItemType().equals(restApiItemType))
        {
            // Anything stored under the parameters property that is not a HashMap becomes null
            // here, and resolveUrl then falls back to the data source item's own parameters.
            final HashMap parameters = toCPDictionary(parentItem.getProperties().getObjectValue(EngineConstants.dsParametersPropertyName));

            final String parsedUrl = resolveUrl(context, request.getContext().getUserContext(), dataSource, parentItem.getDataSourceItem(), parameters);
            // When no URL results, the call returns at once and neither handler is invoked.
            if (parsedUrl == null)
                return new TaskHandle();

            // Resource info arrives asynchronously; the success block builds the file item, and
            // failures go straight to errorHandler.
            _client.getResourceInfo(context, request.getContext().getUserContext(), dataSource, parsedUrl, null, new DataLayerResourceInfoSuccessBlock()
            {
                public void invoke(ResourceInfo resourceInfo)
                {
                    // The data source item is titled with the fetched file name and carries the
                    // same parameters used to build the URL.
                    DataSourceItem dataSourceItem = RestApiMetadataProvider.dataSourceItem(dataSource, resourceInfo.getFileName(), parameters);

                    ResourceItemMetadata resourceItem = new ResourceItemMetadata();
                    resourceItem.setDataSource(dataSource);
                    // An explicit result type on the data source wins. Otherwise the response's
                    // content type is used, and when that is empty the type comes from the file
                    // name's extension.
                    if (dataSource.getProperties().containsKey(WebResourceMetadataProvider.dataSourcePropertyResultType))
                    {
                        resourceItem.setContentType(BaseResourceMetadataProvider.getContentType((String) dataSource.getProperties().getObjectValue(WebResourceMetadataProvider.dataSourcePropertyResultType)));
                    }
                    else
                    {
                        resourceItem.setContentType(StringHelper.isNullOrEmpty(resourceInfo.getContentType()) ? BaseResourceMetadataProvider.getContentType(NativeDataLayerUtility.getFileExtension(resourceInfo.getFileName())) : resourceInfo.getContentType());
                    }
                    resourceItem.setDisplayName(resourceInfo.getFileName());
                    resourceItem.setGroupId("Files");
                    // The id is the unresolved data source URL, not parsedUrl, so the same id is
                    // produced whatever parameters were applied.
                    resourceItem.setId(url);
                    resourceItem.setIsContainer(false);
                    resourceItem.setItemType("WebResourceFile");
                    resourceItem.setDataSourceItem(dataSourceItem);

                    ArrayList<MetadataItem> items = new ArrayList<MetadataItem>();
                    // The file item passes through the shared file-item processing with the
                    // request's cache settings. The parent's expiration is then copied onto the
                    // result.
                    MetadataItem fileItem = BaseResourceMetadataProvider.processFileItem(context, request.getContext(), resourceItem, request.getCacheSettings());
                    fileItem.setExpiration(parentItem.getExpiration());
                    items.add(fileItem);

                    handler.invoke(items);
                }
            },errorHandler);
        }
        else
        {
            // Any other item type has no children: success is reported with an empty list.
            ArrayList<MetadataItem> items = new ArrayList<MetadataItem>();
            handler.invoke(items);
        }
        // In the asynchronous branch this handle is returned before the resource info arrives; the
        // items reach the caller later through handler.
        return new TaskHandle();
    }

    /**
     * When the context has a resolver, it is asked first; if no data source item was given, a
     * temporary one titled restItem is built from the parameters for it to inspect. Parameters
     * fall back to the item's own only when none were passed, so with no resolver, no item and no
     * parameters they stay null. The base URL is the resolver's result or, failing that, the data
     * source's Url property.
     */
    private String resolveUrl(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dsi, HashMap parameters)
    {
        String resolvedUrl = null;
        if (context.getRestUrlResolver() != null)
        {
            if (dsi == null)
                dsi = dataSourceItem(dataSource, "restItem", parameters);
            resolvedUrl = context.getRestUrlResolver().resolveRestUrl(context, userContext, dataSource, dsi);
        }
        if (parameters == null && dsi != null)
            parameters = WebResourceUtils.getParametersAsDictionary(dsi.getParameters());
        return WebResourceUtils.addURLParameters(resolvedUrl != null ? resolvedUrl : (String) dataSource.getProperties().getObjectValue(WebResourceMetadataProvider.dataSourcePropertyUrl), parameters);
    }

    /**
     * Builds an item that points at the data source URL both as its Url property and as its id,
     * marked as having an asset but no tabular data. Parameters are copied only when a map is
     * given.
     */
    private static DataSourceItem dataSourceItem(BaseDataSource dataSource, String title, HashMap parameters)
    {
        String url = (String) dataSource.getProperties().getObjectValue(WebResourceMetadataProvider.dataSourcePropertyUrl);
        DataSourceItem dataSourceItem = new DataSourceItem();
        dataSourceItem.getProperties().setObjectValue(WebResourceMetadataProvider.dataSourcePropertyUrl, url);
        if (parameters != null)
            WebResourceUtils.copyParameters(dataSourceItem.getParameters(), parameters);
        dataSourceItem.setDataSourceId(dataSource.getId());
        dataSourceItem.setHasAsset(true);
        dataSourceItem.setHasTabularData(false);
        dataSourceItem.setId(url);
        dataSourceItem.setTitle(title);
        return dataSourceItem;
    }

    public TaskHandle getParameters(final IDataLayerContext context, final MetadataProviderParametersRequest request, final DataLayerPropertyDescriptorListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        // The work runs on the context's task executor, so the returned handle comes back before
        // descriptors are produced.
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock()
        {
            public void invoke()
            {
                String url = (String) request.getDataSource().getProperties().getObjectValue("Url");
                if (StringHelper.isNullOrEmpty(url))
                {
                    errorHandler.invoke(new ReportPlusError("No Url specified for REST resource"));
                    return;
                }

                // Every placeholder in the URL becomes a required parameter
                ArrayList<WebResourceParameterInfo> placeholderNames = WebResourceUtils.getURLPlaceHolders(url);
                int placeholderNamesCount = placeholderNames.size();
                ArrayList<PropertyDescriptor> parameters = new ArrayList<PropertyDescriptor>();
                // Each descriptor takes its name and data type from the placeholder info, in the
                // order getURLPlaceHolders returns them; a URL with no placeholders gives an empty
                // list that is still passed to handler.
                for (int i = 0; i < placeholderNamesCount; i++)
                {
                    String name = placeholderNames.get(i).getName();

                    PropertyDescriptor propDescriptor = new PropertyDescriptor();
                    propDescriptor.setName(name);
                    propDescriptor.setType(placeholderNames.get(i).getDataType());
                    propDescriptor.setIsRequired(true);

                    parameters.add(propDescriptor);
                }
                handler.invoke(parameters);
            }
        },errorHandler);
        return new TaskHandle();
    }

    /**
     * Only a HashMap or a subclass passes through; any other value, including null, yields null.
     */
    private static HashMap toCPDictionary(Object o)
    {
        if (o instanceof HashMap)
            return (HashMap)o;
        return null;
    }

    /**
     * Before a REST item goes to the SDK model, a data source item is attached, titled with the
     * display name and carrying the parameters property.
     */
    public void prepareForSdkModel(MetadataItem metadataItem)
    {
        if (metadataItem.getItemType().equals(restApiItemType))
        {
            metadataItem.setDataSourceItem(dataSourceItem(metadataItem.getDataSource(), metadataItem.getDisplayName(), toCPDictionary(metadataItem.getProperties().getObjectValue(EngineConstants.dsParametersPropertyName))));
        }
    }

    /**
     * Reverses prepareForSdkModel: the title goes back into the display name, and the parameter
     * values go back into the parameters property. The data source item is then detached, so an
     * item must have been prepared first.
     */
    public void unprepareForSdkModel(MetadataItem metadataItem)
    {
        if (metadataItem.getItemType().equals(restApiItemType))
        {
            BaseDataSourceItem dataSourceItem = metadataItem.getDataSourceItem();
            metadataItem.setDisplayName(dataSourceItem.getTitle());
            metadataItem.getProperties().setObjectValue(EngineConstants.dsParametersPropertyName, dataSourceItem.getParameters().getValuesDictionary());
            metadataItem.setDataSourceItem(null);
        }
    }
}
