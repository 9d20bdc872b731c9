/*
 * Describes CSV resources to the metadata layer. getFromResource turns a resource item into a
 * tabular data source item bound to the fixed "__CSV" data source built by getCsvDataSource.
 * getParameters offers three optional string settings, date format, encoding and separator, each
 * limited to a fixed list of allowed values. That list is built on the calling thread but
 * delivered through the context's task executor, not by calling the success handler directly.
 */
package com.lorvotor.reportplus.datalayer.providers.csv;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParametersRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;
import com.lorvotor.reportplus.datalayer.api.ResourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.api.ValueDescriptor;
import com.lorvotor.reportplus.datalayer.engine.util.EncodingUtility;
import com.lorvotor.reportplus.datalayer.providers.BaseFileMetadataProvider;

import java.util.ArrayList;

public class CsvMetadataProvider extends BaseFileMetadataProvider {

    /**
     * Fixed id given to every CSV data source item that getFromResource creates.
     */
    public static final String CsvDataSourceId = "__CSV";
    public static final String CsvProviderId = "CSVLOCALFILEPROVIDER";

    /**
     * Creates a new DataSource on each call, pairing the fixed id with the provider id.
     */
    public static DataSource getCsvDataSource() {
        DataSource dataSource = new DataSource();
        dataSource.setId(CsvDataSourceId);
        dataSource.setProvider(CsvProviderId);
        return dataSource;
    }

    @Override
    public MetadataItem getFromResource(IDataLayerContext context, MetadataProviderResourceRequest request, DataLayerErrorBlock errorHandler) {
        ResourceItemMetadata dataSourceItem = request.getResourceItemMetadata();
        // Without a data source item there is nothing to wrap, so the request's metadata is
        // returned unchanged.
        if (dataSourceItem.getDataSourceItem() == null) {
            return dataSourceItem;
        }

        BaseDataSourceItem resourceItem = dataSourceItem.getDataSourceItem();
        // The original item is kept as the resource item, which is the field
        // CsvDataProvider.loadCsvFile requires to be non-null.
        DataSourceItem item = new DataSourceItem();
        item.setId(resourceItem.getId());
        item.setTitle(resourceItem.getTitle());
        item.setResourceItem(resourceItem);
        item.setDataSourceId(CsvDataSourceId);
        // These flags mark the item as tabular with no asset.
        item.setHasAsset(false);
        item.setHasTabularData(true);


        MetadataItem dashboardModelItem = new MetadataItem();
        dashboardModelItem.setDataSource(getCsvDataSource());
        dashboardModelItem.setDataSourceItem(item);
        // Display name, item type and icon come from the incoming metadata, not from the resource
        // item.
        dashboardModelItem.setDisplayName(dataSourceItem.getDisplayName());
        dashboardModelItem.setHasData(true);
        dashboardModelItem.setHasResource(false);
        dashboardModelItem.setItemType(dataSourceItem.getItemType());
        dashboardModelItem.setIconId(dataSourceItem.getIconId());

        return dashboardModelItem;
    }

    @Override
    protected String getProviderLocalizedName() {
        // The localization key is the provider id.
        return NativeDataLayerLocalizeUtil.localize(getProviderId());
    }

    @Override
    public TaskHandle getParameters(final IDataLayerContext context, MetadataProviderParametersRequest request, final DataLayerPropertyDescriptorListSuccessBlock successHandler, final DataLayerErrorBlock errorHandler) {

        // Final so the async block can capture it; the list is complete before the block is
        // scheduled.
        final ArrayList<PropertyDescriptor> parameters = new ArrayList<PropertyDescriptor>();

        PropertyDescriptor dateFormatProperty = new PropertyDescriptor();
        dateFormatProperty.setName("DateFormat");
        dateFormatProperty.setIsRequired(false);
        dateFormatProperty.setHasDynamicValidValues(false);
        dateFormatProperty.setType(PropertyDescriptorType.STRING1);
        dateFormatProperty.setValidValues(getDateFormatValidValues());
        parameters.add(dateFormatProperty);

        PropertyDescriptor encodingProperty = new PropertyDescriptor();
        encodingProperty.setName("Encoding");
        encodingProperty.setIsRequired(false);
        encodingProperty.setHasDynamicValidValues(false);
        encodingProperty.setType(PropertyDescriptorType.STRING1);
        encodingProperty.setValidValues(EncodingUtility.getValueDescriptorsEncodingTypes());
        parameters.add(encodingProperty);

        PropertyDescriptor separatorProperty = new PropertyDescriptor();
        separatorProperty.setName("Separator");
        separatorProperty.setIsRequired(false);
        separatorProperty.setHasDynamicValidValues(false);
        separatorProperty.setType(PropertyDescriptorType.STRING1);
        separatorProperty.setValidValues(getSeparatorValidValues());
        parameters.add(separatorProperty);

        // errorHandler is passed to the executor together with the block; the TaskHandle returned
        // below is built empty and holds no reference to this block.
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                successHandler.invoke(parameters);
            }
        }, errorHandler);

        return new TaskHandle();
    }

    /**
     * Tab is offered as the text "TAB" for both value and display, while the other three
     * separators appear as themselves.
     */
    private static ArrayList<ValueDescriptor> getSeparatorValidValues() {
        ArrayList<ValueDescriptor> validValues = new ArrayList<ValueDescriptor>();
        validValues.add(new ValueDescriptor(",", ","));
        validValues.add(new ValueDescriptor(";", ";"));
        validValues.add(new ValueDescriptor("TAB", "TAB"));
        validValues.add(new ValueDescriptor("|", "|"));
        return validValues;
    }

    private static ArrayList<ValueDescriptor> getDateFormatValidValues() {
        // Each descriptor uses the same pattern string for its value and its display text, and the
        // list order is the order offered to callers.
        ArrayList<ValueDescriptor> validValues = new ArrayList<ValueDescriptor>();

        // default formats
        validValues.add(new ValueDescriptor("MM/dd/yyyy", "MM/dd/yyyy"));
        validValues.add(new ValueDescriptor("dd/MM/yyyy", "dd/MM/yyyy"));
        validValues.add(new ValueDescriptor("yyyy-MM-dd", "yyyy-MM-dd"));
        validValues.add(new ValueDescriptor("yyyyMMdd", "yyyyMMdd"));
        validValues.add(new ValueDescriptor("MM/dd/yyyy HH:mm", "MM/dd/yyyy HH:mm"));
        validValues.add(new ValueDescriptor("dd/MM/yyyy HH:mm", "dd/MM/yyyy HH:mm"));
        validValues.add(new ValueDescriptor("dd-MM-yyyy HH:mm", "dd-MM-yyyy HH:mm"));
        validValues.add(new ValueDescriptor("yyyy-MM-dd HH:mm:ss Z", "yyyy-MM-dd HH:mm:ss Z"));
        validValues.add(new ValueDescriptor("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
        validValues.add(new ValueDescriptor("MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy hh:mm:ss a"));
        validValues.add(new ValueDescriptor("dd-MMM-yyyy hh:mm:ss a", "dd-MMM-yyyy hh:mm:ss a"));

        // formats with fraction of seconds
        validValues.add(new ValueDescriptor("yyyy-MM-dd HH:mm:ss.S", "yyyy-MM-dd HH:mm:ss.S"));
        validValues.add(new ValueDescriptor("yyyy-MM-dd HH:mm:ss.S ZZZZZ", "yyyy-MM-dd HH:mm:ss.S ZZZZZ"));
        return validValues;
    }

    @Override
    protected String getProviderId() {
        return CsvProviderId;
    }
}
