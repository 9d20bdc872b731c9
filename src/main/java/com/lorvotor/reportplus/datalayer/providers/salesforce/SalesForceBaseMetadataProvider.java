/*
 * Builds a Salesforce connection's browse tree for the metadata-provider contract: the data source
 * root, a fixed set of seven preset entities, all entities and all reports, plus report
 * parameters, icons and OAuth endpoints. Subclasses do the actual fetching through abstract hooks.
 * Their results arrive through DataLayerListSuccessBlock callbacks, and each raw list is cast
 * element by element to the Salesforce metadata types and rebuilt as MetadataItem or
 * PropertyDescriptor lists for the caller's handler. Each public method stores its caller's
 * handler in a small closure object so the anonymous callbacks can reach it. Subclasses can run
 * and cancel Request objects through a single SimpleRequestManager created with each instance.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

import com.lorvotor.controls.Request;
import com.lorvotor.controls.SalesForceOAuthProvider;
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
import com.lorvotor.reportplus.datalayer.api.IOAuthMetadataProvider;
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
import java.util.HashMap;

/**
 * Concrete subclasses must supply the six abstract hooks at the end of the class; everything else
 * here is shared plumbing and shaping of their results.
 */
public abstract class SalesForceBaseMetadataProvider
    implements IMetadataProvider,
               IOAuthMetadataProvider 
{
    /**
     * Creates the request manager up front, so subclasses can use executeReq and cancelReq from
     * construction on.
     */
    public SalesForceBaseMetadataProvider()
    {
        _reqManager = new SimpleRequestManager();
    }

    /**
     * Package-private and shared by every request this instance runs; the string executeReq
     * returns comes from this manager, and cancelReq passes ids back to the same manager.
     */
    SimpleRequestManager _reqManager;
    protected String executeReq(Request request)
    {
        return _reqManager.executeAndManage(request);
    }

    protected void cancelReq(String requestId)
    {
        _reqManager.cancelRequest(requestId);
    }





    /**
     * Dispatches on the parent item's type, and three types are handled. The preset branch
     * finishes synchronously. The other two return whatever handle the subclass fetch returns, and
     * the handler is called later from its success callback. A null type or any unmatched type
     * falls through to the error block with a fresh TaskHandle.
     */
    @Override
    public TaskHandle getChildren(IDataLayerContext context, MetadataProviderChildrenRequest request, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorBlock) 
    {
        // The anonymous callbacks read closure.dataSource to stamp every item they build with the
        // request's data source.
        final GetChildrenClosure closure = new GetChildrenClosure();
        closure.handler = handler;
        closure.dataSource = request.getDataSource();
        final MetadataItem parentItem = request.getParentItem();
        final String itemType = parentItem.getItemType();
        if (itemType != null)
        {
            // Children of an entity-typed item are the seven presets. The subclass builds each one
            // from a name and label pair, for instance INCIDENTS with the label Case, and the
            // handler gets them before this method returns.
            if (itemType.equals(SalesForceProviderModel.salesForceEntityItemType))
            {
                final ArrayList<MetadataItem> items = new ArrayList<MetadataItem>();
                items.add(getPresetMetadataItem(closure.dataSource, parentItem, new String("OPPORTUNITIES"), new String("Opportunity")));
                items.add(getPresetMetadataItem(closure.dataSource, parentItem, new String("LEADS"), new String("Lead")));
                items.add(getPresetMetadataItem(closure.dataSource, parentItem, new String("TASKS"), new String("Task")));
                items.add(getPresetMetadataItem(closure.dataSource, parentItem, new String("ACCOUNTS"), new String("Account")));
                items.add(getPresetMetadataItem(closure.dataSource, parentItem, new String("CONTACTS"), new String("Contact")));
                items.add(getPresetMetadataItem(closure.dataSource, parentItem, new String("CAMPAIGNS"), new String("Campaign")));
                items.add(getPresetMetadataItem(closure.dataSource, parentItem, new String("INCIDENTS"), new String("Case")));
                closure.handler.invoke(items);
                    
                // No work is pending, so the handle is not tied to any task.
                return new TaskHandle();
            }
            else if (itemType.equals(SalesForceProviderModel.salesForceAllEntityItemType))
            {
                // The subclass must pass SalesForceEntityMetadata elements to this success block;
                // any other element type fails the cast below.
                return this.getAllEntities(context, request.getContext().getUserContext(), closure.dataSource, parentItem,
                    new DataLayerListSuccessBlock() { 
                    public void invoke(ArrayList result)
                    {
                        final ArrayList<MetadataItem> closure_callbackData = new ArrayList<MetadataItem>();
                        int count = result.size();
                        for (int i = 0; i < count; i++)
                        {
                            SalesForceEntityMetadata entity = (SalesForceEntityMetadata)result.get(i);
                            // The data source item's id and its entity property both hold the
                            // entity's getName value. The label is used only for the title and
                            // display name.
                            DataSourceItem dataSourceItem = new DataSourceItem();
                            dataSourceItem.setId(entity.getName());
                            dataSourceItem.setHasAsset(false);
                            dataSourceItem.setHasTabularData(true);
                            dataSourceItem.setTitle(entity.getLabel());                        
                            dataSourceItem.setDataSourceId(closure.dataSource.getId());
                            dataSourceItem.getProperties().setObjectValue(EngineConstants.entityPropertyName, entity.getName());
                        
                            MetadataItem metadataItem = new MetadataItem();
                            metadataItem.setDataSource(closure.dataSource);
                            metadataItem.setDataSourceItem(dataSourceItem);
                            metadataItem.setDisplayName(entity.getLabel());
                            metadataItem.setGroupId(SalesForceProviderModel.salesForceAllEntitiesGroupId);
                            metadataItem.setHasData(true);
                            metadataItem.setHasResource(false);
                            // Using the entity item type as icon id makes getIcon return the
                            // inline entity graphic for these items. The group id files them under
                            // the all-entities group.
                            metadataItem.setIconId(SalesForceProviderModel.salesForceEntityItemType);
                            metadataItem.setId(entity.getName());
                            metadataItem.setIsContainer(false);
                            metadataItem.setItemType(SalesForceProviderModel.salesForceEntityItemType);
                            closure_callbackData.add(metadataItem);                           
                        }
                        
                        closure.handler.invoke(closure_callbackData);
                    }
                }
                ,errorBlock);
            
            }
            else if (itemType.equals(SalesForceProviderModel.salesForceReportItemType))
            {
                // The subclass must deliver SalesForceReportMetadata elements. Each report becomes
                // a tabular item keyed by its report id, flagged with isReport, and carrying the
                // id again under the reportId property; entity items carry an entity name instead.
                return getAllReports(context, request.getContext().getUserContext(), closure.dataSource, parentItem,
                    new DataLayerListSuccessBlock() { 
                    public void invoke(ArrayList result)
                    {
                        final ArrayList<MetadataItem> closure_callbackData = new ArrayList<MetadataItem>();
                        for (int i = 0; i < result.size(); i++)
                        {
                            SalesForceReportMetadata report = (SalesForceReportMetadata)result.get(i);
                            
                            DataSourceItem dataSourceItem = new DataSourceItem();
                            dataSourceItem.setId(report.getId());
                            dataSourceItem.setHasAsset(false);
                            dataSourceItem.setHasTabularData(true);
                            dataSourceItem.setTitle(report.getName());
                            dataSourceItem.setDataSourceId(closure.dataSource.getId());
                            dataSourceItem.getProperties().setBoolValue(EngineConstants.isReportPropertyName, true);
                            dataSourceItem.getProperties().setObjectValue(EngineConstants.reportIdPropertyName, report.getId());                 
                            
                            MetadataItem metadataItem = new MetadataItem();
                            metadataItem.setDataSource(closure.dataSource);
                            metadataItem.setDataSourceItem(dataSourceItem);
                            metadataItem.setDisplayName(report.getName());
                            metadataItem.setGroupId(SalesForceProviderModel.salesForceAllReportsGroupId);
                            metadataItem.setHasData(true);
                            metadataItem.setHasResource(false);
                            // "Report" is not the entity item type, so getIcon gives these items
                            // the subclass's main provider icon.
                            metadataItem.setIconId("Report");
                            metadataItem.setId(report.getId());
                            metadataItem.setIsContainer(false);
                            metadataItem.setItemType(SalesForceProviderModel.salesForceReportItemType);
            
                            closure_callbackData.add(metadataItem);
                        }
                        
                        closure.handler.invoke(closure_callbackData);
                    }
                }
                ,errorBlock);
            }
            
        }
        
        // Reached only when itemType is null or matches none of the three branches, because every
        // branch returns.
        errorBlock.invoke(new ReportPlusError("Invalid item type: " + itemType));
        return new TaskHandle();
    }

    /**
     * Ignores the data source, filter and authentication arguments. It hands the handler an empty
     * list from a block run by the context's task executor. The returned handle is a new one and
     * is not tied to that block.
     */
    @Override
    public TaskHandle getAdditionalMetadataItems(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, AuthenticationInfo authenticationInfo, String filter, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorBlock) 
    {
        final GetAdditionalMetadataItemsClosure closure = new GetAdditionalMetadataItemsClosure();
        closure.handler = handler;
        
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() { 
                public void invoke()
                {
                    closure.handler.invoke(new ArrayList<MetadataItem>());
                }
            }
            ,errorBlock);
        return new TaskHandle();
    }

    /**
     * Resource-based lookup is not supported: the error block is called at once and the caller
     * receives null.
     */
    @Override
    public MetadataItem getFromResource(IDataLayerContext context, MetadataProviderResourceRequest request, DataLayerErrorBlock errorBlock) 
    {
        errorBlock.invoke(new ReportPlusError("Not supported"));
        return null;
    }

    /**
     * The icon is looked up with the group id as if it were an item type, so any group id other
     * than the entity item type gets the main provider icon. Only the entities group gets a
     * localized display name; every other id comes back without one. groupId must be non-null,
     * because equals is called on it here and in getIcon.
     */
    @Override
    public GroupMetadata getGroupInfo(IDataLayerContext context, String groupId) 
    {
        GroupMetadata meta = new GroupMetadata();
        meta.setId(groupId);
        meta.setIcon(getIcon(context, groupId));

        if (groupId.equals(SalesForceProviderModel.salesForceEntitiesGroupId))
        {
            meta.setDisplayName(NativeDataLayerLocalizeUtil.localize("EntitiesGroupLabel"));
        }
        
        return meta;
    }

    /**
     * The content type and both colours are the same for every item type. Only the entity item
     * type receives the inline XAML graphic below; any other non-null type takes
     * getMainProviderIcon's data. A null itemType throws at the equals call.
     */
    @Override
    public MetadataIcon getIcon(IDataLayerContext context, String itemType) 
    {
        MetadataIcon icon = new MetadataIcon();
        icon.setContentType("text/xaml");
        icon.setBackgroundColor("#E02327");
        icon.setForegroundColor("#FFFFFF");
        
        if (itemType.equals(SalesForceProviderModel.salesForceEntityItemType))
        {
            String resource = "<Grid xmlns=\"http://schemas.microsoft.com/winfx/2006/xaml/presentation\" xmlns:x=\"http://schemas.microsoft.com/winfx/2006/xaml\" Width=\"14\" Height=\"18\"><Path  Data=\"M 13.7313 4.4208 C 13.5983 4.639 13.4113 4.848 13.1776 5.0444 C 11.9966 6.0376 9.6135 6.7164 6.8657 6.7164 C 3.5741 6.7164 0.8055 5.7423 0 4.4208 L 0 6.9851 C 0 8.6172 3.0739 9.9403 6.8657 9.9403 C 10.6576 9.9403 13.7313 8.6172 13.7313 6.9851 L 13.7313 4.4208 ZM 13.1582 5.0399 L 13.1776 5.0444 L 13.4329 4.8 L 13.1582 5.0399 ZM 11.9895 9.7965 C 12.4612 9.5352 12.8617 9.241 13.1761 8.9535 L 13.1283 8.9445 C 12.6007 9.3553 12.0273 9.731 11.4329 10.0229 C 10.198 10.4745 8.605 10.7462 6.8657 10.7462 C 3.5741 10.7462 0.8055 9.7721 0 8.4506 L 0 11.0149 C 0 12.6471 3.0739 13.9701 6.8657 13.9701 C 10.6576 13.9701 13.7313 12.6471 13.7313 11.0149 L 13.7313 8.4506 C 13.4186 8.9637 12.8101 9.4248 11.9895 9.7965 ZM 13.0492 13.2075 C 11.8292 14.1442 9.5172 14.7761 6.8657 14.7761 C 3.5741 14.7761 0.8055 13.802 0 12.4805 L 0 15.0448 C 0 16.6769 3.0739 18 6.8657 18 C 10.6576 18 13.7313 16.6769 13.7313 15.0448 L 13.7313 12.4805 C 13.616 12.6698 13.4603 12.8512 13.2687 13.0244 L 13.4329 12.9 C 13.3226 13.007 13.1936 13.1095 13.0492 13.2075 ZM 13.0492 13.2075 C 13.1936 13.1095 13.3226 13.007 13.4329 12.9 L 13.2687 13.0244 L 13.0492 13.2075 ZM 11.8552 13.812 C 12.309 13.632 12.7195 13.4313 13.0492 13.2075 L 13.2687 13.0244 C 12.834 13.3408 12.3352 13.594 11.8329 13.803 L 11.8552 13.812 ZM 12.2478 4.7985 L 12.2747 4.8075 C 12.9723 4.4226 13.5472 3.8788 13.7313 3.3 C 13.681 3.4308 13.6061 3.5664 13.5105 3.702 C 13.6544 3.4636 13.7313 3.2129 13.7313 2.9552 C 13.7313 1.3231 10.6576 0 6.8657 0 C 3.0739 0 0 1.3231 0 2.9552 C 0 4.5874 3.0739 5.9104 6.8657 5.9104 C 9.1621 5.9104 11.1953 5.4253 12.4418 4.6799 L 12.2478 4.7985 Z\" Fill=\"#F4511E\"/></Grid>";
            icon.setData(resource);                    
        }
        else
        {
            icon.setData(getMainProviderIcon());
        }
        
        return icon;
    }

    /**
     * Turns the subclass's report parameters into property descriptors in the same order. The
     * subclass must deliver SalesForceParam elements of the three kinds handled below. The handler
     * gets an empty list if there are no parameters.
     */
    @Override
    public TaskHandle getParameters(IDataLayerContext context, MetadataProviderParametersRequest request, DataLayerPropertyDescriptorListSuccessBlock handler, DataLayerErrorBlock errorBlock) 
    {
        final GetParametersClosure closure = new GetParametersClosure();
        closure.handler = handler;
        BaseDataSource dataSource = request.getDataSource();
        BaseDataSourceItem dataSourceItem = request.getDataSourceItem();
        return getParametersForReport(context, request.getContext().getUserContext(), dataSource, dataSourceItem,
            new DataLayerListSuccessBlock() { 
            public void invoke(ArrayList parameters)
            {
                final ArrayList<PropertyDescriptor> descriptors = new ArrayList<PropertyDescriptor>();
                for (int i = 0; i < parameters.size(); i++)
                {
                    SalesForceParam param = (SalesForceParam)parameters.get(i);
                    PropertyDescriptor descriptor = new PropertyDescriptor();
                    descriptor.setIsRequired(true); // all these parameters are required
                    descriptor.setMultiValued(false); // filters are not multivalued
                    descriptor.setHasDynamicValidValues(false);

                    // Scope parameters get a fixed localized description and use their current
                    // value as default. Standard filters use their own label and default value.
                    // Both are typed STRING1.
                    if (param instanceof SalesForceScopeParam)
                    {
                        SalesForceScopeParam scopeParam = (SalesForceScopeParam)param;
                        descriptor.setName(scopeParam.getName());
                        descriptor.setDescription(NativeDataLayerLocalizeUtil.localize("Salesforce_ShowMe"));
                        descriptor.setDefaultValue(scopeParam.getValue());
                        descriptor.setType(PropertyDescriptorType.STRING1);
                    }
                    else if (param instanceof SalesForceStandardFilterInfo)
                    {
                        SalesForceStandardFilterInfo filterInfo = (SalesForceStandardFilterInfo)param;
                        descriptor.setName(filterInfo.getName());
                        descriptor.setDescription(filterInfo.getLabel());
                        descriptor.setDefaultValue(filterInfo.getDefaultValue());
                        descriptor.setType(PropertyDescriptorType.STRING1);
                    }
                    else // SalesForceStandardDateFilter
                    {
                        // Any parameter that is neither a scope nor a standard filter is cast
                        // here, so any other SalesForceParam subtype throws ClassCastException.
                        // Date filters are typed OBJECT1 and also keep their column under the
                        // "column" property.
                        SalesForceStandardDateFilter dateFilter = (SalesForceStandardDateFilter)param;
                        descriptor.setName(dateFilter.getName());
                        descriptor.setDescription(dateFilter.getLabel());
                        descriptor.setDefaultValue(dateFilter.getDefaultValue());
                        descriptor.setType(PropertyDescriptorType.OBJECT1);
                        descriptor.getProperties().setObjectValue("column", dateFilter.getColumn());
                    }

                    // Valid values are attached only when the parameter has some; each
                    // SalesForceParamValidValue becomes a ValueDescriptor of its value and label.
                    // With none, setValidValues is never called.
                    if (param.getValidValues().size() > 0)
                    {
                        ArrayList<ValueDescriptor> validValues = new ArrayList<ValueDescriptor>();
                        for (int j = 0; j < param.getValidValues().size(); j++)
                        {
                            SalesForceParamValidValue validValue = (SalesForceParamValidValue)param.getValidValues().get(j);
                            validValues.add(new ValueDescriptor(validValue.getValue(), validValue.getLabel()));
                        }

                        descriptor.setValidValues(validValues);
                    }

                    descriptors.add(descriptor);
                }

                closure.handler.invoke(descriptors);
            }
        }
        ,errorBlock);
    
    }

    /**
     * getParameters marks every descriptor as having no dynamic valid values. This method answers
     * any request with an empty list, delivered from a block run by the task executor, and returns
     * an unrelated new handle.
     */
    @Override
    public TaskHandle getParameterValues(IDataLayerContext context, MetadataProviderParameterValuesRequest request, DataLayerValueDescriptorListSuccessBlock handler, DataLayerErrorBlock errorBlock) 
    {
        final GetParameterValuesClosure closure = new GetParameterValuesClosure();
        closure.handler = handler;
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() { 
            public void invoke()
            {
                closure.handler.invoke(new ArrayList<ValueDescriptor>());
            }
        }
        ,errorBlock);
        return new TaskHandle();
    }

    /**
     * Marks the provider as OAuth-based and as a container, with an empty list of data-source
     * properties. The id comes from getProviderId, and the display name comes from localizing that
     * same id.
     */
    @Override
    public ProviderMetadata getProviderMetadata(IDataLayerContext context) 
    {
        ProviderMetadata meta = new ProviderMetadata();
        meta.setIsOAuthBased(true);

        meta.setDisplayName(getProviderLocalizedName());

        // The same group id string is given to the root item in getRoot.
        meta.setGroupId("GROUP-CUSTOMER-RELATIONSHIP-MANAGERS");
        meta.setId(getProviderId());
        meta.setIsContainer(true);
        meta.setIsResourceBased(false);
        meta.setItemType("METADATA-ITEM-TYPE-PROVIDER");
        meta.setIconId("METADATA-ITEM-TYPE-PROVIDER");
        meta.setDataSourceProperties(new ArrayList<PropertyDescriptor>());
        return meta;
    }

    /**
     * The provider id doubles as the localization key and is looked up with this instance as
     * context.
     */
    protected String getProviderLocalizedName()
    {
        return NativeDataLayerLocalizeUtil.localizeWithContext(this, getProviderId());
    }

    /**
     * The root is a container with no data and no data source item. Its id is the data source id
     * and its display name is the data source description.
     */
    @Override
    public MetadataItem getRoot(IDataLayerContext context, MetadataProviderRootRequest request) 
    {
        BaseDataSource dataSource = request.getDataSource();
                
        MetadataItem metadataItem = new MetadataItem();
        metadataItem.setDataSource(dataSource);
        metadataItem.setDataSourceItem(null);
        metadataItem.setDisplayName(dataSource.getDescription());
        metadataItem.setGroupId("GROUP-CUSTOMER-RELATIONSHIP-MANAGERS");
        metadataItem.setHasData(false);
        metadataItem.setHasResource(false);
        metadataItem.setIconId("METADATA-ITEM-TYPE-DATASOURCE");
        metadataItem.setId(dataSource.getId());
        metadataItem.setIsContainer(true);
        metadataItem.setItemType("METADATA-ITEM-TYPE-DATASOURCE");
        return metadataItem;
    }

    /**
     * Both OAuth URLs come from a new SalesForceOAuthProvider constructed with null, joining the
     * base URL and the action by plain concatenation. No instance state is read.
     */
    @Override
    public String getOAuthAuthorizeUrl(IDataLayerContext context) 
    {
        SalesForceOAuthProvider oAuthProvider = new SalesForceOAuthProvider(null);
        return oAuthProvider.getAuthURL() + oAuthProvider.getAuthAction();
    }

    /**
     * Returns null rather than an empty map, so callers must check for null before reading
     * properties.
     */
    @Override
    public HashMap getOAuthProperties(IDataLayerContext context) 
    {
        return null;
    }

    @Override
    public String getOAuthTokenUrl(IDataLayerContext context) 
    {
        SalesForceOAuthProvider oAuthProvider = new SalesForceOAuthProvider(null);
        return oAuthProvider.getTokenURL() + oAuthProvider.getTokenAction();
    }

    /**
     * One final object holding the caller's handler and data source, read by getChildren's
     * anonymous callbacks after that method has returned.
     */
    class GetChildrenClosure
    {
        public BaseDataSource dataSource;
        public DataLayerMetadataItemListSuccessBlock handler;
    }

    /**
     * The remaining closure classes each carry only the handler for their matching method's
     * callback.
     */
    class GetAdditionalMetadataItemsClosure
    {
        public DataLayerMetadataItemListSuccessBlock handler;
    }

    class GetParametersClosure
    {
        public DataLayerPropertyDescriptorListSuccessBlock handler;
    }

    class GetParameterValuesClosure
    {
        public DataLayerValueDescriptorListSuccessBlock handler;
    }

    /**
     * getChildren calls this with the parent item and one of its seven name and label pairs; it
     * must return the finished child item.
     */
    protected abstract MetadataItem getPresetMetadataItem(BaseDataSource dataSource, MetadataItem parentItem, String entityName, String entityLabel);

    /**
     * Must call successHandler with SalesForceParam objects (scope, standard filter or standard
     * date filter) for the report item, or call errorBlock on failure. getParameters returns its
     * handle unchanged.
     */
    protected abstract TaskHandle getParametersForReport(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, DataLayerListSuccessBlock successHandler, DataLayerErrorBlock errorBlock);

    /**
     * Supplies the icon data for every item type except the entity type, under the "text/xaml"
     * content type that getIcon sets.
     */
    protected abstract String getMainProviderIcon();

    /**
     * Used as the provider metadata id and as the localization key for the provider's display
     * name.
     */
    protected abstract String getProviderId();

    /**
     * Must deliver SalesForceReportMetadata elements; getChildren returns its handle for the
     * report item type.
     */
    protected abstract TaskHandle getAllReports(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, MetadataItem parentItem, DataLayerListSuccessBlock successHandler, DataLayerErrorBlock errorBlock);

    /**
     * Must deliver SalesForceEntityMetadata elements; getChildren returns its handle for the
     * all-entities item type.
     */
    protected abstract TaskHandle getAllEntities(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, MetadataItem parentItem, DataLayerListSuccessBlock successHandler, DataLayerErrorBlock errorBlock);

}
