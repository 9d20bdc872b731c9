/*
 * Describes a Marketo data source to the data layer: the provider entry with its account rules, a
 * root item for each data source, a fixed list of entity items beneath it, and the date parameters
 * some entities need. getRoot yields an item typed "METADATA-ITEM-TYPE-DATASOURCE", which is the
 * only parent type getChildren expands, and createMetadataItemForEntity builds each child.
 * doesEntityNeedExportJob is the one test shared by item building, getParameters and
 * getParameterValues, so Activities and Leads are the entities that get a long-load flag, pre-load
 * support and required from/to dates. List results go to success or error callbacks, some run
 * through the context's task executor and some invoked directly.
 */
package com.lorvotor.reportplus.datalayer.providers.marketo;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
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
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.api.ValueDescriptor;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;

import java.util.ArrayList;

public class MarketoMetadataProvider implements IMetadataProvider {
    /**
     * Carries the success callback into the anonymous block scheduled by
     * getAdditionalMetadataItems.
     */
    class AdditionalMetadataItemsClosure {
        public DataLayerMetadataItemListSuccessBlock handler;
    };
    
    /**
     * Carries the callback and the built value list into the block scheduled by
     * getParameterValues; valuesList is set only on the export-job path.
     */
    class ParameterValuesClosure {
        public DataLayerValueDescriptorListSuccessBlock handler;
        public ArrayList<ValueDescriptor> valuesList;
    }
    
    /**
     * Carries the callback and the built descriptor list into the block scheduled by
     * getParameters; parameters is set only on the export-job path.
     */
    class ParametersClosure {
        public DataLayerPropertyDescriptorListSuccessBlock handler;
        public ArrayList<PropertyDescriptor> parameters;
    }
    
    public static int maxParameterValues = 3000;
    public static String providerId = "MARKETO";

    /**
     * Entity items reuse the engine's shared constants, and the item type doubles as the icon id.
     */
    public static String marketoEntityItemType = EngineConstants.entityItemType;
    public static String marketoEntitiesGroupId = EngineConstants.entitiesGroupId;

    /**
     * Uses only context, handler and errorHandler: an empty list is delivered from a block run on
     * the context's task executor, with errorHandler passed along to it.
     */
    public TaskHandle getAdditionalMetadataItems(IDataLayerContext context,
            IDataLayerUserContext userContext, BaseDataSource dataSource,
            AuthenticationInfo authInfo, String parentId,
            DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        
        final AdditionalMetadataItemsClosure closure = new AdditionalMetadataItemsClosure();
        closure.handler = handler;
        
        DataLayerAsyncBlock successBlock = new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                closure.handler.invoke(new ArrayList<MetadataItem>());
            }
            
        };
        context.getTaskExecutor().executeAsync(successBlock, errorHandler);

        return new TaskHandle();
    }
    
    /**
     * Builds the entity's data source item and the non-container metadata item that wraps it; both
     * use the entity name as id and as the key for the localized title. Example: for Leads
     * needsExportJob is true, so the item gets the long-load flag, a "," separator parameter, a
     * UTC timestamp date format and pre-load support; for Files none of these are set.
     */
    private MetadataItem createMetadataItemForEntity(String entity, BaseDataSource dataSource) {
        
        //Create dataSourceItem
        DataSourceItem dataSourceItem = new DataSourceItem();

        dataSourceItem.setId(entity);
        dataSourceItem.setHasAsset(false);
        dataSourceItem.setHasTabularData(true);
        dataSourceItem.setTitle(NativeDataLayerLocalizeUtil.localizeWithContext(this, entity));
        // getParameters and getParameterValues read the entity name back from this property to
        // decide whether date parameters apply.
        dataSourceItem.getProperties().setObjectValue(EngineConstants.entityPropertyName, entity);
        
        boolean needsExportJob = doesEntityNeedExportJob(entity);
        if(needsExportJob) {
            dataSourceItem.getProperties().setBoolValue(EngineConstants.longLoadTimePropertyName, true);
            dataSourceItem.getParameters().setObjectValue(EngineConstants.paramSeparator, ",");
            dataSourceItem.getParameters().setObjectValue(EngineConstants.paramDateFormat, "yyyy-MM-dd'T'HH:mm:ss'Z'");
        }

        dataSourceItem.setDataSourceId(dataSource.getId());

        //Create metadataItem
        MetadataItem metadataItem = new MetadataItem();
        metadataItem.setDataSource(dataSource);
        metadataItem.setDataSourceItem(dataSourceItem);
        metadataItem.setDisplayName(NativeDataLayerLocalizeUtil.localizeWithContext(this, entity));
        metadataItem.setGroupId(MarketoMetadataProvider.marketoEntitiesGroupId);
        metadataItem.setHasData(true);
        metadataItem.setHasResource(false);
        metadataItem.setIconId(marketoEntityItemType);
        metadataItem.setId(entity);
        metadataItem.setIsContainer(false);
        metadataItem.setItemType(marketoEntityItemType);
        
        // Pre-load support follows the same export-job test, so only the long-loading entities
        // offer it.
        metadataItem.setHasPreLoadSupport(needsExportJob);

        return metadataItem;
    }
    
    /**
     * Expands only the data source root produced by getRoot, chosen by the parent item's type.
     * handler or errorHandler is called directly before this method returns, not through the task
     * executor.
     */
    public TaskHandle getChildren(IDataLayerContext context,
            MetadataProviderChildrenRequest request,
            DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        
        BaseDataSource dataSource = request.getDataSource();
        String parentType = request.getParentItem().getItemType();
        
        // A null item type is reported as an error here, before the equals call below could throw.
        if(parentType == null) {
            ReportPlusError error = new ReportPlusError("Invalid item type: null");
            errorHandler.invoke(error);
            return new TaskHandle();
        }

        if(parentType.equals("METADATA-ITEM-TYPE-DATASOURCE")) {
            
            // Twelve entity items in a fixed order; Activities and Leads come out with export-job
            // settings.
            ArrayList<MetadataItem> children = new ArrayList<MetadataItem>();

            children.add(this.createMetadataItemForEntity(EngineConstants.marketoEntityItemFiles, dataSource));
            children.add(this.createMetadataItemForEntity(EngineConstants.marketoEntityItemFolders, dataSource));
            children.add(this.createMetadataItemForEntity(EngineConstants.marketoEntityItemForms, dataSource));
            children.add(this.createMetadataItemForEntity(EngineConstants.marketoEntityItemLists, dataSource));
            children.add(this.createMetadataItemForEntity(EngineConstants.marketoEntityItemStaticLists, dataSource));
            children.add(this.createMetadataItemForEntity(EngineConstants.marketoEntityItemEmails, dataSource));
            children.add(this.createMetadataItemForEntity(EngineConstants.marketoEntityItemEmailTemplates, dataSource));
            children.add(this.createMetadataItemForEntity(EngineConstants.marketoEntityItemPrograms, dataSource));
            children.add(this.createMetadataItemForEntity(EngineConstants.marketoEntityItemActivities, dataSource));
            children.add(this.createMetadataItemForEntity(EngineConstants.marketoEntityItemActivityTypes, dataSource));
            children.add(this.createMetadataItemForEntity(EngineConstants.marketoEntityItemCampaigns, dataSource));
            children.add(this.createMetadataItemForEntity(EngineConstants.marketoEntityItemLeads, dataSource));

            handler.invoke(children);
        } else {
            // Any other parent, including an entity item, is rejected; entity items are built as
            // non-containers.
            ReportPlusError error = new ReportPlusError("Not supported type: " + parentType);
            errorHandler.invoke(error);
        }
        
        return new TaskHandle();
    }
    
    public GroupMetadata getGroupInfo(IDataLayerContext context, String groupId) {
        return null;
    }
    
    public MetadataIcon getIcon(IDataLayerContext context, String iconId) {
        return null;
    }
    
    /**
     * Resource-based lookup is not offered (getProviderMetadata marks the provider as not
     * resource-based): the error goes to errorHandler and null is returned.
     */
    public MetadataItem getFromResource(IDataLayerContext context,
            MetadataProviderResourceRequest request,
            DataLayerErrorBlock errorHandler) {
        
        ReportPlusError error = new ReportPlusError("not supported");
        errorHandler.invoke(error);
        return null;
    }
    
    /**
     * Export-job entities get two required, single-valued DATE_TIME parameters, from date then to
     * date, without dynamic valid values; every other entity gets an empty list. Both results are
     * delivered by a block run on the context's task executor.
     */
    public TaskHandle getParameters(IDataLayerContext context,
            MetadataProviderParametersRequest request,
            DataLayerPropertyDescriptorListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        
        final ParametersClosure closure = new ParametersClosure();
        closure.handler = handler;
        
        // The entity property must hold a String; a null name makes doesEntityNeedExportJob throw.
        String entityName = (String) request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.entityPropertyName);
        
        if(doesEntityNeedExportJob(entityName)) {
            
            closure.parameters = new ArrayList<PropertyDescriptor>();
            
            PropertyDescriptor property = new PropertyDescriptor();
            property.setName(EngineConstants.lK_ParamFromDate);
            property.setIsRequired(true);
            property.setMultiValued(false);
            property.setType(PropertyDescriptorType.DATE_TIME);
            property.setHasDynamicValidValues(false);

            closure.parameters.add(property);
            
            property = new PropertyDescriptor();
            property.setName(EngineConstants.lK_ParamToDate);
            property.setIsRequired(true);
            property.setMultiValued(false);
            property.setType(PropertyDescriptorType.DATE_TIME);
            property.setHasDynamicValidValues(false);

            closure.parameters.add(property);
            
            DataLayerAsyncBlock getParamsSuccess = new DataLayerAsyncBlock() {
                @Override
                public void invoke() {
                    closure.handler.invoke(closure.parameters);
                }
            };
            
            context.getTaskExecutor().executeAsync(getParamsSuccess, errorHandler);
        
        } else {
            DataLayerAsyncBlock emptyParamsSuccess = new DataLayerAsyncBlock() {
                @Override
                public void invoke() {
                    closure.handler.invoke(new ArrayList<PropertyDescriptor>());
                }
            };
            
            context.getTaskExecutor().executeAsync(emptyParamsSuccess, errorHandler);
        }
        
        return new TaskHandle();
    }
    
    /**
     * For export-job entities, returns the from and to dates already stored in the item's
     * parameters, read under paramFromDate and paramToDate but labelled with the lK_ names that
     * getParameters declares. Only keys present are added, so the list holds zero, one or two
     * values; an item with only a from date yields one descriptor.
     */
    public TaskHandle getParameterValues(IDataLayerContext context,
            MetadataProviderParameterValuesRequest request,
            DataLayerValueDescriptorListSuccessBlock handler,
            DataLayerErrorBlock errorHandler) {
        
        final ParameterValuesClosure closure = new ParameterValuesClosure();
        closure.handler = handler;
        
        String entityName = (String) request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.entityPropertyName);
        
        if(doesEntityNeedExportJob(entityName)) {
            
            closure.valuesList = new ArrayList<ValueDescriptor>();
                    
            if (request.getDataSourceItem().getParameters().containsKey(EngineConstants.paramFromDate)) {
                closure.valuesList.add(new ValueDescriptor(request.getDataSourceItem().getParameters().getObjectValue(EngineConstants.paramFromDate), EngineConstants.lK_ParamFromDate));
            }
            if (request.getDataSourceItem().getParameters().containsKey(EngineConstants.paramToDate)) {
                closure.valuesList.add(new ValueDescriptor(request.getDataSourceItem().getParameters().getObjectValue(EngineConstants.paramToDate), EngineConstants.lK_ParamToDate));
            }
        
            DataLayerAsyncBlock getParamValuesSuccess = new DataLayerAsyncBlock() {
                @Override
                public void invoke() {
                    closure.handler.invoke(closure.valuesList);
                }
            };
            
            context.getTaskExecutor().executeAsync(getParamValuesSuccess, errorHandler);
        
        } else {
            DataLayerAsyncBlock emptyParamsSuccess = new DataLayerAsyncBlock() {
                @Override
                public void invoke() {
                    closure.handler.invoke(new ArrayList<ValueDescriptor>());
                }
            };
            
            context.getTaskExecutor().executeAsync(emptyParamsSuccess, errorHandler);
        }
        
        return new TaskHandle();
    }
    
    /**
     * Display name is localized from providerId. A data source needs one required string property,
     * UserId, and two-legged OAuth is the only account type allowed, matching
     * MarketoOAuthProvider.isTwoLegged.
     */
    public ProviderMetadata getProviderMetadata(IDataLayerContext context) {
        
        ProviderMetadata metadata = new ProviderMetadata();
        metadata.setDisplayName(NativeDataLayerLocalizeUtil.localizeWithContext(this, MarketoMetadataProvider.providerId));
        metadata.setGroupId("GROUP-CUSTOMER-RELATIONSHIP-MANAGERS");
        metadata.setId(MarketoMetadataProvider.providerId);
        metadata.setIsContainer(true);
        metadata.setIsResourceBased(false);
        metadata.setItemType("METADATA-ITEM-TYPE-PROVIDER");
        metadata.setIconId("METADATA-ITEM-TYPE-PROVIDER");
        
        ArrayList<PropertyDescriptor> properties = new ArrayList<PropertyDescriptor>();
        PropertyDescriptor descriptor = ProvidersHelper.createPropertyDescriptor("UserId", PropertyDescriptorType.STRING1, true);
        properties.add(descriptor);
        
        metadata.setDataSourceProperties(properties);
        
        metadata.setIsMachineLearningIntegrationSupported(false);
        metadata.setIsWindowsCurrentUserAuthenticationSupported(false);
        metadata.setAllowsAwsAccountType(false);
        metadata.setAllowsGenericAccountType(false);
        metadata.setAllowsOAuthAccountType(false);
        metadata.setAllowsTwoLeggedOAuthAccountType(true);
        
        return metadata;
    }
    
    /**
     * The root is a container without data, titled by the data source description and keyed by its
     * id. Its item type is the exact string getChildren checks, which is how the entity list
     * appears under it.
     */
    public MetadataItem getRoot(IDataLayerContext context, MetadataProviderRootRequest request) {
        
        BaseDataSource dataSource = request.getDataSource();
        
        MetadataItem rootMetadataItem = new MetadataItem();
        rootMetadataItem.setDataSource(dataSource);
        rootMetadataItem.setDataSourceItem(null);
        rootMetadataItem.setDisplayName(dataSource.getDescription());
        rootMetadataItem.setGroupId("GROUP-CUSTOMER-RELATIONSHIP-MANAGERS");
        rootMetadataItem.setHasData(false);
        rootMetadataItem.setHasResource(false);
        rootMetadataItem.setIconId("METADATA-ITEM-TYPE-DATASOURCE");
        rootMetadataItem.setId(dataSource.getId());
        rootMetadataItem.setIsContainer(true);
        rootMetadataItem.setItemType("METADATA-ITEM-TYPE-DATASOURCE");
        
        return rootMetadataItem;
    }
    
    /**
     * True only for Activities and Leads. The argument must not be null, since equals is called on
     * it.
     */
    public static boolean doesEntityNeedExportJob(String entity) {
        return entity.equals(EngineConstants.marketoEntityItemActivities) || 
                entity.equals(EngineConstants.marketoEntityItemLeads);
    }

}
