/*
 * Builds the Instagram browsing tree. getRoot returns one non-data item for the data source, and
 * getChildren returns one data item per account row. Those rows come from getParameters, which
 * runs the "instagram-accounts" REST configuration through a connector into a data loader and
 * reads the loaded table back. Each row becomes a valid value of a single required "page"
 * parameter. getChildren calls getParameters, turns those values into items grouped under
 * instagramPagesGroupId, and sets the page parameter on each one. Provider metadata is marked as
 * OAuth-based.
 */
package com.lorvotor.reportplus.datalayer.providers.instagram;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerInMemoryTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.InMemoryDataTable;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParametersRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderRootRequest;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.api.ValueDescriptor;
import com.lorvotor.reportplus.datalayer.providers.BaseMetadataProvider;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConfiguration;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConnector;

import java.util.ArrayList;

public class InstagramMetadataProvider extends BaseMetadataProvider
{
    /**
     * One connector per provider instance, built from the accounts JSON without parameter
     * factories; getParameters and, through it, getChildren use it.
     */
    private RestApiConnector connector = 
        new RestApiConnector(
            new RestApiConfiguration(RestApiConfiguration.readJson("instagram-accounts")));

    public InstagramMetadataProvider()
    {
        super(ProviderKeys.instagramProviderKey);
    }

    //#region getParameters
    @Override
    public TaskHandle getParameters(
    final IDataLayerContext context, 
    final MetadataProviderParametersRequest request, 
    final DataLayerPropertyDescriptorListSuccessBlock handler, 
    final DataLayerErrorBlock errorHandler)
    {
        // The anonymous callbacks read the context, handlers and loader from this state object.
        final GetParametersState state = 
            new GetParametersState();
        state.context = context;
        state.handler = handler;
        state.errorHandler = errorHandler;
        // The connector fills this loader, and the success block reads the table back from the
        // same loader's dataset, so both must be the same object.
        state.loader = state.context.getDataset().getNewDataLoader(
            false, 
            false, 
            request.getContext().getUserContext());
        return connector.loadData(
            state.context, 
            request.getContext().getUserContext(), 
            null, 
            null, 
            request.getDataSource(), 
            request.getDataSourceItem(), 
            state.loader, 
            new DataLayerSuccessBlock()
            {
                @Override
                public void invoke()
                {
                    // Runs only after the connector has finished loading, so the table holds the
                    // account rows.
                    state.loader.getDataset().getTabularData(
                        state.context, 
                        0, 
                        new DataLayerInMemoryTableSuccessBlock()
                        {
                            @Override
                            public void invoke(InMemoryDataTable table)
                            {
                                ArrayList<PropertyDescriptor> list = 
                                    new ArrayList<PropertyDescriptor>();
                                PropertyDescriptor descriptor = 
                                    new PropertyDescriptor();
                                descriptor.setName(InstagramProviderModel.PAGE_PARAM);
                                descriptor.setIsRequired(true);
                                // Exactly one descriptor is added; getChildren relies on reading
                                // it at index 0.
                                descriptor.setType(PropertyDescriptorType.OBJECT1);

                                list.add(
                                    descriptor);

                                // One valid value per row: column 0 holds the value, column 1 its label
                                ArrayList<ValueDescriptor> values = 
                                    new ArrayList<ValueDescriptor>();
                                // With zero rows the valid-value list is empty, so getChildren
                                // produces no child items. Column 1 must hold strings because of
                                // the cast.
                                for (int i = 0; i < table.getRowCount(); i++)
                                {
                                    values.add(
                                        new ValueDescriptor(
                                            table.getDataColumn(0).getObjectValue(i), 
                                            (String) table.getDataColumn(1).getObjectValue(i)
                                        ));
                                }
                                descriptor.setValidValues(values);
                                state.handler.invoke(
                                    list);
                            }
                        }, 
                        state.errorHandler
                    );
                }
            }, 
            state.errorHandler
        );
    }
    /**
     * Shared by getParameters and its nested callbacks; loader is set before the connector call.
     */
    class GetParametersState 
    {
        public IDataLoader loader;
        public IDataLayerContext context;
        public DataLayerPropertyDescriptorListSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;
    }
    //#endregion

    //#region getProviderMetadata
    @Override
    public ProviderMetadata getProviderMetadata(IDataLayerContext context)
    {
        ProviderMetadata providerMetadata = 
            super.getProviderMetadata(
                context);
        // Flags the provider as OAuth-based on top of the base metadata.
        providerMetadata.setIsOAuthBased(true);
        return 
            providerMetadata;
    }
    //#endregion

    @Override
    public MetadataItem getRoot(
    IDataLayerContext context, 
    MetadataProviderRootRequest request)
    {
        // The root only describes the data source: it carries no data and no resource. Its id is
        // the data source id, and its name is the data source description.
        BaseDataSource dataSource = 
            request.getDataSource();
        // The source item gets no id of its own, only the owning data source id and, below, the
        // same title as the root.
        DataSourceItem sourceItem = 
            new DataSourceItem();
        sourceItem.setDataSourceId(
            dataSource.getId());

        MetadataItem rootItem = 
            new MetadataItem();
        rootItem.setDataSource(dataSource);
        rootItem.setDataSourceItem(sourceItem);
        rootItem.setHasData(false);
        rootItem.setHasResource(false);
        rootItem.setId(dataSource.getId());
        rootItem.setDisplayName(dataSource.getDescription());

        sourceItem.setTitle(
            rootItem.getDisplayName());
        rootItem.setItemType("METADATA-ITEM-TYPE-DATASOURCE");
        return 
            rootItem;
    }

    //#region getChildren
    @Override
    public TaskHandle getChildren(
    final IDataLayerContext context, 
    final MetadataProviderChildrenRequest request, 
    final DataLayerMetadataItemListSuccessBlock handler, 
    DataLayerErrorBlock errorBlock)
    {
        final GetChildrenState state = 
            new GetChildrenState();
        state.request = request;
        state.handler = 
            handler;

        // Asks for the accounts under the parent item's data source item. The user context is
        // copied across so the loader inside getParameters is created for the same user as the
        // children request.
        MetadataProviderParametersRequest request1 = 
            new MetadataProviderParametersRequest(
                state.request.getDataSource(), 
                state.request.getParentItem().getDataSourceItem()
            );
        request1.getContext().setUserContext(
            state.request.getContext().getUserContext());

        return getParameters(
            context, 
            request1, 
            new DataLayerPropertyDescriptorListSuccessBlock()
            {
                @Override
                public void invoke(ArrayList<PropertyDescriptor> list)
                {
                    ArrayList<MetadataItem> items = 
                        new ArrayList<MetadataItem>();
                    // An empty descriptor list yields an empty item list rather than an error.
                    if (list.size() > 0)
                    {
                        PropertyDescriptor descriptor = 
                            list.get(0);
                        ArrayList<ValueDescriptor> validValues = 
                            descriptor.getValidValues();
                        int size = validValues.size();
                        for (int i = 0; i < size; i++)
                        {
                            ValueDescriptor validValue = 
                                validValues.get(
                                    i);
                            // The value must be a string here, although ValueDescriptor holds any
                            // object. A row ("123", "Main page") gives item id "123", title "Main
                            // page", parameter page = "123", and metadata id "123".
                            String value = 
                                (String) validValue.getValue();
                            DataSourceItem item = 
                                new DataSourceItem();
                            item.setId(value);
                            item.setTitle(
                                validValue.getLabel());
                            // Sets the parameter named "page" to the account value; the item
                            // carries this page value along with it.
                            item.getParameters().setObjectValue(descriptor.getName(), value);
                            item.setDataSourceId(
                                state.request.getDataSource().getId());
                            // The data source item has no tabular data or asset, yet its metadata
                            // wrapper below is marked as having data.
                            item.setHasTabularData(false);
                            item.setHasAsset(false);

                            DataSourceItemMetadata metadata = 
                                new DataSourceItemMetadata();
                            metadata.setId(value);
                            metadata.setDisplayName(validValue.getLabel());
                            metadata.setDataSource(state.request.getDataSource());
                            metadata.setDataSourceItem(item);
                            metadata.setGroupId(InstagramProviderModel.instagramPagesGroupId);
                            metadata.setHasData(true);
                            metadata.setHasResource(false);
                            items.add(
                                    metadata);
                        }
                    }
                    // Always invoked once, with an empty list when no accounts were found.
                    state.handler.invoke(
                        items);
                }
            }, 
            errorBlock
        );
    }
    /**
     * Carries the children request and handler into the anonymous callback.
     */
    class GetChildrenState 
    {
        public MetadataProviderChildrenRequest request;
        public DataLayerMetadataItemListSuccessBlock handler;
    }
    //#endregion
}
