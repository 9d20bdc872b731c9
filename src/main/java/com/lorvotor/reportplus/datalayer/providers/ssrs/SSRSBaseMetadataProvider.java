/*
 * Abstract base for SSRS metadata providers that turns what subclasses fetch into the data layer's
 * metadata objects. The public methods check the request, call an abstract hook
 * (getChildrenForPath, getParametersForReport or getParameterValuesForReport), and then convert
 * the raw list in the hook's callback before passing it to the caller's handler. Small state
 * classes let the anonymous callbacks reach the handler, data source and context. The root item,
 * provider metadata, group info and icons are built synchronously. Requests go through one
 * SimpleRequestManager per instance, through executeReq and cancelReq.
 */
package com.lorvotor.reportplus.datalayer.providers.ssrs;

import com.lorvotor.controls.Request;
import com.lorvotor.controls.SSRSCatalogItem;
import com.lorvotor.controls.SSRSItemTypes;
import com.lorvotor.controls.SSRSNameValue;
import com.lorvotor.controls.SSRSParameterTypeEnum;
import com.lorvotor.controls.SSRSReportParameter;
import com.lorvotor.controls.SimpleRequestManager;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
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
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.api.ValueDescriptor;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public abstract class SSRSBaseMetadataProvider implements IMetadataProvider
{
    /**
     * Item type and group ids that getChildren, getGroupInfo and getIcon match against. The plain
     * entity values come from EngineConstants and the linked and folder ones are literals, so
     * linked reports carry a type of their own.
     */
    public static String sSRSEntityItemType = EngineConstants.entityItemType;
    public static String sSRSLinkedEntityItemType = "TYPE-LINKED-ENTITY";
    public static String sSRSEntitiesGroupId = EngineConstants.entitiesGroupId;
    public static String sSRSLinkedEntitiesGroupId = "GROUP-LINKED-ENTITIES";
    public static String sSRSFolderEntitiesGroupId = "GROUP-FOLDER-ENTITIES";

    /**
     * One manager per provider instance, so only ids returned by this instance's executeReq are
     * meaningful to its cancelReq.
     */
    SimpleRequestManager _reqManager = new SimpleRequestManager();

    /**
     * Hands the request to the manager and returns the id it assigns; callers must keep that id to
     * cancel the request later through cancelReq.
     */
    protected String executeReq(Request request) {
        String reqId = this._reqManager.executeAndManage(request);

        return reqId;
    }

    protected void cancelReq(String id) {
        this._reqManager.cancelRequest(id);
    }

    /**
     * Holder that the anonymous list callback in getChildren reads, because the callback can only
     * capture the final local that refers to it.
     */
    class GetChildrenState
    {
        public BaseDataSource dataSource;
        public DataLayerMetadataItemListSuccessBlock handler;
    }

    /**
     * Only the data source root and folder items can be expanded. Any other type, or a null type,
     * is reported to errorHandler synchronously, before returning, and the returned TaskHandle is
     * not tied to any work. For valid parents, the catalog list fetched by the subclass is
     * filtered and mapped to MetadataItems.
     */
    @Override
    public TaskHandle getChildren(IDataLayerContext context, MetadataProviderChildrenRequest request, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        final GetChildrenState state = new GetChildrenState();

        state.handler = handler;
        state.dataSource = request.getDataSource();

        MetadataItem parentItem = request.getParentItem();

        String itemType = parentItem.getItemType();

        if (itemType == null) {
            // String concatenation with null yields the message "Invalid item type: null".
            errorHandler.invoke(new ReportPlusError("Invalid item type: " + null));
            return new TaskHandle();
        }

        if (!itemType.equals("METADATA-ITEM-TYPE-DATASOURCE")
        && !itemType.equals(EngineConstants.sSRSFolderEntityItemType)) {
            errorHandler.invoke(new ReportPlusError("Invalid item type: " + itemType));
            return new TaskHandle();
        }

        // Data source root lists the server root; folders list their own path
        String parentPath = "/";

        // A folder's path is read back from the parameters that the conversion below stored on its
        // DataSourceItem. A data source root has no DataSourceItem, so it keeps "/". The cast
        // assumes that the stored value is a String.
        if (parentItem.getDataSourceItem() != null && parentItem.getItemType().equals(EngineConstants.sSRSFolderEntityItemType)) {
            BaseDataSourceItem dsItem = parentItem.getDataSourceItem();
            Object obj = dsItem.getParameters().getObjectValue(EngineConstants.pathPropertyName);
            parentPath = (String)obj;
        }

        // The subclass must call the success block with SSRSCatalogItem elements. Each one is
        // cast, so a list holding another type throws inside the callback instead of reaching
        // errorHandler.
        TaskHandle task = getChildrenForPath(context, request.getContext().getUserContext(), state.dataSource, parentItem,
                parentPath, new DataLayerListSuccessBlock() {
            @Override
            public void invoke(ArrayList list) {
                ArrayList<MetadataItem> result = new ArrayList<MetadataItem>();

                for (int i = 0, size = list.size(); i < size; i++) {
                    SSRSCatalogItem item = (SSRSCatalogItem)list.get(i);

                    // Storing the catalog path under pathPropertyName lets a later getChildren
                    // call on this item, if it is a folder, list the right path.
                    DataSourceItem dsItem = new DataSourceItem();

                    dsItem.setId(item.getItemId());
                    dsItem.setHasAsset(false);
                    dsItem.setHasTabularData(true);
                    dsItem.setTitle(item.getName());
                    dsItem.setDataSourceId(state.dataSource.getId());
                    dsItem.getParameters().setObjectValue(EngineConstants.pathPropertyName, item.getPath());

                    // The item starts as a data-bearing report entity in the entities group; the
                    // branches below adjust only what differs by catalog type.
                    MetadataItem metadataItem = new MetadataItem();

                    metadataItem.setDataSource(state.dataSource);
                    metadataItem.setDataSourceItem(dsItem);
                    metadataItem.setDisplayName(item.getName());
                    metadataItem.setGroupId(sSRSEntitiesGroupId);
                    metadataItem.setHasData(true);
                    metadataItem.setHasResource(true);
                    metadataItem.setIconId(sSRSEntityItemType);
                    metadataItem.setId(item.getItemId());
                    metadataItem.setIsContainer(false);

                    // Folders and sites become containers without data. They keep hasResource true
                    // and the entities group id, and their item type is what getChildren accepts
                    // for expansion.
                    if (item.getItemType() == SSRSItemTypes.SSRSITEM_TYPE_FOLDER
                        || item.getItemType() == SSRSItemTypes.SSRSITEM_TYPE_SITE) {
                        metadataItem.setItemType(EngineConstants.sSRSFolderEntityItemType);
                        metadataItem.setIconId(EngineConstants.sSRSFolderEntityItemType);
                        metadataItem.setIsContainer(true);
                        metadataItem.setHasData(false);
                    }
                    else if (item.getItemType() == SSRSItemTypes.SSRSITEM_TYPE_REPORT 
                    || item.getItemType() == SSRSItemTypes.SSRSITEM_TYPE_LINKED_REPORT) {
                        if (item.getItemType() == SSRSItemTypes.SSRSITEM_TYPE_LINKED_REPORT) {
                            metadataItem.setIconId(sSRSLinkedEntityItemType);
                            metadataItem.setItemType(sSRSLinkedEntityItemType);
                        }
                        else {
                            metadataItem.setItemType(sSRSEntityItemType);
                        }
                    }
                    else
                    {
                        // Every other catalog type is dropped, so the result can be shorter than
                        // the fetched list, or empty.
                        continue;
                    }

                    result.add(metadataItem);
                }

                // The handler is called exactly once per callback, even when every item was
                // filtered out.
                state.handler.invoke(result);
            }
        }, errorHandler);

        return task;
    }

    class GetAdditionalMetadataItemsState
    {
        public DataLayerMetadataItemListSuccessBlock handler;
    }

    /**
     * Always delivers an empty list, whatever the group or auth info, but it does so through the
     * task executor rather than inline. The returned TaskHandle is new and not linked to that
     * async work.
     */
    @Override
    public TaskHandle getAdditionalMetadataItems(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, AuthenticationInfo authInfo, String groupId, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        final GetAdditionalMetadataItemsState state = new GetAdditionalMetadataItemsState();

        state.handler = handler;

        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            @Override
            public void invoke()
            {
                state.handler.invoke(new ArrayList());
            }
        }, errorHandler);

        return new TaskHandle();
    }

    @Override
    public MetadataItem getFromResource(IDataLayerContext context, MetadataProviderResourceRequest request, DataLayerErrorBlock errorHandler) {
        // The error is raised synchronously and null is returned, so callers must check for null
        // as well as the error.
        errorHandler.invoke(new ReportPlusError("Not supported"));

        return null;
    }

    /**
     * The group id is also used as the icon id. A group whose id matches neither icon id that
     * getIcon checks gets the subclass's main provider icon.
     */
    @Override
    public GroupMetadata getGroupInfo(IDataLayerContext context, String groupId) {
        GroupMetadata metadata = new GroupMetadata();

        metadata.setId(groupId);
        metadata.setIcon(getIcon(context, groupId));

        // Only the entities group gets a localized display name; any other group is returned with
        // its id and icon but no name.
        if (groupId.equals(sSRSEntitiesGroupId)) {
            metadata.setDisplayName(NativeDataLayerLocalizeUtil.localize("EntitiesGroupLabel"));
        }
        return metadata;
    }

    /**
     * All icons share the content type and the two colors set here; only the XAML data differs by
     * id. Ids other than the entity and folder types, including the linked entity type, fall
     * through to getMainProviderIcon.
     */
    @Override
    public MetadataIcon getIcon(IDataLayerContext context, String iconId){
        MetadataIcon icon = new MetadataIcon();
        icon.setContentType("text/xaml");
        icon.setBackgroundColor("#E02327");
        icon.setForegroundColor("#FFFFFF");

        if (iconId.equals(sSRSEntityItemType)) {
            icon.setData("<Grid xmlns=\"http://schemas.microsoft.com/winfx/2006/xaml/presentation\" xmlns:x=\"http://schemas.microsoft.com/winfx/2006/xaml\" Width=\"14\" Height=\"18\"><Path  Data=\"M 13.7313 4.4208 C 13.5983 4.639 13.4113 4.848 13.1776 5.0444 C 11.9966 6.0376 9.6135 6.7164 6.8657 6.7164 C 3.5741 6.7164 0.8055 5.7423 0 4.4208 L 0 6.9851 C 0 8.6172 3.0739 9.9403 6.8657 9.9403 C 10.6576 9.9403 13.7313 8.6172 13.7313 6.9851 L 13.7313 4.4208 ZM 13.1582 5.0399 L 13.1776 5.0444 L 13.4329 4.8 L 13.1582 5.0399 ZM 11.9895 9.7965 C 12.4612 9.5352 12.8617 9.241 13.1761 8.9535 L 13.1283 8.9445 C 12.6007 9.3553 12.0273 9.731 11.4329 10.0229 C 10.198 10.4745 8.605 10.7462 6.8657 10.7462 C 3.5741 10.7462 0.8055 9.7721 0 8.4506 L 0 11.0149 C 0 12.6471 3.0739 13.9701 6.8657 13.9701 C 10.6576 13.9701 13.7313 12.6471 13.7313 11.0149 L 13.7313 8.4506 C 13.4186 8.9637 12.8101 9.4248 11.9895 9.7965 ZM 13.0492 13.2075 C 11.8292 14.1442 9.5172 14.7761 6.8657 14.7761 C 3.5741 14.7761 0.8055 13.802 0 12.4805 L 0 15.0448 C 0 16.6769 3.0739 18 6.8657 18 C 10.6576 18 13.7313 16.6769 13.7313 15.0448 L 13.7313 12.4805 C 13.616 12.6698 13.4603 12.8512 13.2687 13.0244 L 13.4329 12.9 C 13.3226 13.007 13.1936 13.1095 13.0492 13.2075 ZM 13.0492 13.2075 C 13.1936 13.1095 13.3226 13.007 13.4329 12.9 L 13.2687 13.0244 L 13.0492 13.2075 ZM 11.8552 13.812 C 12.309 13.632 12.7195 13.4313 13.0492 13.2075 L 13.2687 13.0244 C 12.834 13.3408 12.3352 13.594 11.8329 13.803 L 11.8552 13.812 ZM 12.2478 4.7985 L 12.2747 4.8075 C 12.9723 4.4226 13.5472 3.8788 13.7313 3.3 C 13.681 3.4308 13.6061 3.5664 13.5105 3.702 C 13.6544 3.4636 13.7313 3.2129 13.7313 2.9552 C 13.7313 1.3231 10.6576 0 6.8657 0 C 3.0739 0 0 1.3231 0 2.9552 C 0 4.5874 3.0739 5.9104 6.8657 5.9104 C 9.1621 5.9104 11.1953 5.4253 12.4418 4.6799 L 12.2478 4.7985 Z\" Fill=\"#F4511E\"/></Grid>");
        } else if (iconId.equals(EngineConstants.sSRSFolderEntityItemType)) {
            icon.setData("<Grid xmlns=\"http://schemas.microsoft.com/winfx/2006/xaml/presentation\" xmlns:x=\"http://schemas.microsoft.com/winfx/2006/xaml\" Width=\"20\" Height=\"15\"><Path  Data=\"M 2 2 L 7 2 L 7 4 L 14 4 L 14 6 L 5 6 L 2 12 L 2 2 ZM 0 0 L 0 15 L 15 15 L 20 6 L 16 6 L 16 2 L 9 2 L 9 0 L 0 0 Z\" Fill=\"#666666\"/></Grid>");
        }
        else {
            icon.setData(getMainProviderIcon());
        }

        return icon;
    }

    /**
     * Keeps the context and errorHandler as well as the handler, because the fetch callback
     * schedules a second async task that needs both.
     */
    class GetParametersState
    {
        public IDataLayerContext context;
        public DataLayerPropertyDescriptorListSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;
        public ArrayList<PropertyDescriptor> parameters;
    }

    /**
     * The subclass fetches SSRSReportParameter objects for the report item, and each is converted
     * to a PropertyDescriptor. The finished list is then handed to the caller's handler on a
     * separate executor task, not inside the fetch callback.
     */
    @Override
    public TaskHandle getParameters(IDataLayerContext context, MetadataProviderParametersRequest request, DataLayerPropertyDescriptorListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        final GetParametersState state = new GetParametersState();

        state.context = context;
        state.handler = handler;
        state.errorHandler = errorHandler;

        BaseDataSource dataSource = request.getDataSource();
        BaseDataSourceItem dataSourceItem = request.getDataSourceItem();

        TaskHandle task = getParametersForReport(state.context, request.getContext().getUserContext(),
                dataSource, dataSourceItem, new DataLayerListSuccessBlock() {
            @Override
            public void invoke(ArrayList list) {
                // The list lives in the shared state so that the async block created below can
                // read it after this callback returns.
                state.parameters = new ArrayList<PropertyDescriptor>();

                for (int i = 0; i < list.size(); i++) {
                    SSRSReportParameter item = (SSRSReportParameter)list.get(i);
                    PropertyDescriptor propertyDescriptor = new PropertyDescriptor();
                    propertyDescriptor.setName(item.getName());
                    // Whether the parameter prompts the user decides whether it is required;
                    // multi-value maps directly.
                    propertyDescriptor.setIsRequired(item.getPromptUser());
                    propertyDescriptor.setMultiValued(item.getMultiValue());

                    // A parameter with any dependencies is marked as having dynamic valid values,
                    // and its dependency names are copied as strings. That flag makes the fixed
                    // valid-value step below skip it.
                    if (item.getDependencies().size() > 0) {
                        propertyDescriptor.setHasDynamicValidValues(true);
                        propertyDescriptor.setDependencies(new ArrayList<String>());

                        for (int j = 0; j < item.getDependencies().size(); j++) {
                            propertyDescriptor.getDependencies().add((String)item.getDependencies().get(j));
                        }
                    }

                    // Fixed valid values are copied only for parameters without dependencies. For
                    // example, a parameter with two valid values and one dependency ends up with
                    // one dependency and no valid values, while the same parameter without the
                    // dependency gets both values.
                    if (item.getValidValues().size() > 0 
                    && !propertyDescriptor.getHasDynamicValidValues()) {
                        ArrayList<ValueDescriptor> validValues = new ArrayList<ValueDescriptor>();

                        for (int j = 0; j < item.getValidValues().size(); j++) {
                            SSRSNameValue nameValue = (SSRSNameValue)item.getValidValues().get(j);
                            // ValueDescriptor receives the value first and the name second, the
                            // same order that getParameterValues uses.
                            validValues.add(new ValueDescriptor(nameValue.getValue(), nameValue.getName()));
                        }

                        propertyDescriptor.setValidValues(validValues);
                    }

                    propertyDescriptor.setType(propertyDescriptorFromParameterType(item.getParameterType()));
                    state.parameters.add(propertyDescriptor);
                }

                DataLayerAsyncBlock block = new DataLayerAsyncBlock() {
                    @Override
                    public void invoke() {
                        state.handler.invoke(state.parameters);
                    }
                };

                // Errors raised while running the block go to the same errorHandler that the fetch
                // uses.
                state.context.getTaskExecutor().executeAsync(block, state.errorHandler);
            }
        }, state.errorHandler);

        return task;
    }

    class GetParameterValuesState
    {
        public DataLayerValueDescriptorListSuccessBlock handler;
    }

    /**
     * Fetches the values for one named parameter through the subclass and maps each SSRSNameValue
     * to a ValueDescriptor. An empty fetch result gives the handler a fresh empty list.
     */
    @Override
    public TaskHandle getParameterValues(IDataLayerContext context, MetadataProviderParameterValuesRequest request, DataLayerValueDescriptorListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        final GetParameterValuesState state = new GetParameterValuesState();

        state.handler = handler;

        TaskHandle task = getParameterValuesForReport(context, request.getContext().getUserContext(),
            request.getDataSource(), request.getDataSourceItem(), request.getParameterName(),
            new DataLayerListSuccessBlock() {
            @Override
            public void invoke(ArrayList items) {
                if (items.size() == 0) {
                    state.handler.invoke(new ArrayList<ValueDescriptor>());
                    return;
                }

                ArrayList<ValueDescriptor> result = new ArrayList<ValueDescriptor>();

                for (int i = 0; i < items.size(); i++) {
                    SSRSNameValue item = (SSRSNameValue)items.get(i);

                    result.add(new ValueDescriptor(item.getValue(), item.getName()));
                }

                state.handler.invoke(result);
            }
        }, errorHandler);

        return task;
    }

    /**
     * Implementations must call the handler with SSRSNameValue elements for the given parameter,
     * or report through errorHandler.
     */
    protected abstract TaskHandle getParameterValuesForReport(IDataLayerContext context, 
            IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, 
            String parameterName, DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler);

    /**
     * Describes the provider itself as a resource-based container in the data stores group, with
     * an empty list of data source properties, so no extra connection fields are declared here.
     */
    @Override
    public ProviderMetadata getProviderMetadata(IDataLayerContext context) {
        ProviderMetadata metadata = new ProviderMetadata();

        metadata.setDisplayName(getProviderLocalizedName());
        metadata.setGroupId("GROUP-DATASTORES");
        metadata.setId(getProviderId());
        metadata.setIsContainer(true);
        metadata.setIsResourceBased(true);
        metadata.setItemType("METADATA-ITEM-TYPE-PROVIDER");
        metadata.setIconId("METADATA-ITEM-TYPE-PROVIDER");
        metadata.setDataSourceProperties(new ArrayList<PropertyDescriptor>());

        return metadata;
    }

    /**
     * The provider id doubles as the localization key, resolved in the context of this instance.
     */
    protected String getProviderLocalizedName() {
        return NativeDataLayerLocalizeUtil.localizeWithContext(this, this.getProviderId());
    }

    /**
     * The root's item type is the data source type that getChildren accepts. It has no
     * DataSourceItem, so expanding it lists the path "/". Its display name is the data source's
     * description, not the provider name.
     */
    @Override
    public MetadataItem getRoot(IDataLayerContext context, MetadataProviderRootRequest request) {
        BaseDataSource dataSource = request.getDataSource();

        MetadataItem metadataItem = new MetadataItem();

        metadataItem.setDataSource(dataSource);
        metadataItem.setDataSourceItem(null);
        metadataItem.setDisplayName(dataSource.getDescription());
        metadataItem.setGroupId("GROUP-DATASTORES");
        metadataItem.setHasData(false);
        metadataItem.setHasResource(false);
        metadataItem.setIconId("METADATA-ITEM-TYPE-DATASOURCE");
        metadataItem.setId(dataSource.getId());
        metadataItem.setIsContainer(true);
        metadataItem.setItemType("METADATA-ITEM-TYPE-DATASOURCE");

        return metadataItem;
    }

    /**
     * Maps the five known parameter types to property types. Any other value, including null,
     * which the == comparisons handle without throwing, falls back to STRING1.
     */
    public PropertyDescriptorType propertyDescriptorFromParameterType(SSRSParameterTypeEnum paramType) {
        if (paramType == SSRSParameterTypeEnum.STRING) {
            return PropertyDescriptorType.STRING1;
        }
        else if (paramType == SSRSParameterTypeEnum.INTEGER) {
            return PropertyDescriptorType.INT;
        }
        else if (paramType == SSRSParameterTypeEnum.FLOAT) {
            return PropertyDescriptorType.DOUBLE1;
        }
        else if (paramType == SSRSParameterTypeEnum.BOOLEAN) {
            return PropertyDescriptorType.BOOL;
        }
        else if (paramType == SSRSParameterTypeEnum.DATETIME) {
           return PropertyDescriptorType.DATE_TIME;
        }
        else {
            return PropertyDescriptorType.STRING1;
        }

    }

    /**
     * Must report the catalog entries directly under parentPath as SSRSCatalogItem elements, or
     * call errorHandler. The returned handle is what getChildren passes back to its caller.
     */
    protected abstract TaskHandle getChildrenForPath(IDataLayerContext context,
            IDataLayerUserContext userContext, BaseDataSource dataSource, MetadataItem parentItem,
            String parentPath, DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler);

    /**
     * Must return SSRSReportParameter elements whose dependencies are strings and whose valid
     * values are SSRSNameValue objects, because getParameters casts both.
     */
    protected abstract TaskHandle getParametersForReport(IDataLayerContext context,
            IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem,
            DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler);

    /**
     * Used as the metadata id in getProviderMetadata and as the key for the localized provider
     * name.
     */
    protected abstract String getProviderId();
    /**
     * The result is used as the XAML icon data for every icon id that getIcon does not match, with
     * the shared colors and content type.
     */
    protected abstract String getMainProviderIcon();
}
