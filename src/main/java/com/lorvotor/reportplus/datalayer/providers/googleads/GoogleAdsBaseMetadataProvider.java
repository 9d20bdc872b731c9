/*
 * Abstract base for a Google Ads metadata provider that builds a browsable tree: a root item for
 * the data source, customers beneath it, and resource fields beneath the two resource item types.
 * Subclasses supply the customer and field fetching, the provider id, the main icon and the
 * construction of resource data-source items. getChildren dispatches on the parent item's type,
 * calls the matching subclass fetcher, turns each returned data-source item into a MetadataItem
 * and hands the finished list to the caller's success block. Additional items, parameters and
 * parameter values are answered through the context's task executor with empty lists. The OAuth
 * endpoints and properties come from the Google OAuth provider, with the AdWords scope added.
 */
package com.lorvotor.reportplus.datalayer.providers.googleads;

import com.lorvotor.controls.GoogleOAuthProvider;
import com.lorvotor.controls.OAuthProvider;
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
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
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
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class GoogleAdsBaseMetadataProvider implements IMetadataProvider,IOAuthMetadataProvider { 
    protected abstract String getMainProviderIcon();
    protected abstract TaskHandle getCustomers(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, MetadataItem parentItem, final DataLayerListSuccessBlock successBlock, DataLayerErrorBlock errorBlock);
    /**
     * Fetches field items for the given resource names; getChildren passes a fixed list of ten
     * names for the resource item type and null for the all-resources item type.
     */
    protected abstract TaskHandle getResources(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, MetadataItem parentItem, ArrayList resourceNames, final DataLayerListSuccessBlock successBlock, DataLayerErrorBlock errorBlock);
    protected abstract DataSourceItem createResourceDataSourceItem(String resourceName, String fieldName, String fieldDataType, String fieldDisplayName, String parentResourceDisplayName, BaseDataSource dataSource, boolean isRepeated);
    protected abstract String  getProviderId();
    /**
     * Never yields any extra items: it schedules a block on the context's task executor that
     * passes an empty list to the success block, and any failure goes to the errorBlock given to
     * the executor.
     */
    public TaskHandle getAdditionalMetadataItems(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, AuthenticationInfo authenticationInfo, String id, final DataLayerMetadataItemListSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        
        // Holder for the success block, which the anonymous async block reads when it runs.
        class GetAdditionalMetadataItemsClosure {
            public DataLayerMetadataItemListSuccessBlock handler;
        }

        final GetAdditionalMetadataItemsClosure closure = new GetAdditionalMetadataItemsClosure();
        closure.handler = successBlock;

        // execute the call async
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            public void invoke() {

                closure.handler.invoke(new ArrayList()); 
            }
        }, errorBlock);

        // This handle is created separately here and is not linked to the task that was scheduled.
        return new TaskHandle();
    }

    /**
     * Builds the single top-level item synchronously from the request's data source. Its id is the
     * data source id and its item type is the datasource type, which getChildren answers with the
     * customer list. It is a container and carries no data of its own.
     */
    public MetadataItem getRoot(IDataLayerContext context, MetadataProviderRootRequest request) {
        BaseDataSource dataSource = request.getDataSource();

        MetadataItem item = new MetadataItem();
        item.setDataSource(dataSource);
        // The root stands for the whole data source, so no single data-source item is attached to
        // it.
        item.setDataSourceItem(null);
        item.setDisplayName(dataSource.getDescription());
        item.setGroupId("GROUP-WEB-ANALYTICS");
        item.setHasData(false);
        item.setHasResource(false);
        item.setIconId("METADATA-ITEM-TYPE-DATASOURCE");
        item.setId(dataSource.getId());
        item.setIsContainer(true);
        item.setItemType("METADATA-ITEM-TYPE-DATASOURCE");

        return item;
    }

    /**
     * Always fails, because the provider is not resource based; the error block is called first
     * and null is still returned, so callers must handle both.
     */
    public MetadataItem getFromResource(IDataLayerContext context, MetadataProviderResourceRequest request, DataLayerErrorBlock errorBlock) {

        errorBlock.invoke(new ReportPlusError("Not a resource provider"));
        return null;
    }

    /**
     * Resolves the children of a parent item asynchronously through the subclass fetchers, keyed
     * on the parent's item type. For a null or unknown type, the error block is called and an
     * empty handle is returned without the success block ever running.
     */
    public TaskHandle getChildren(IDataLayerContext context, MetadataProviderChildrenRequest request, final DataLayerMetadataItemListSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        
        class GetChildrenClosure {
            public BaseDataSource dataSource;
            public DataLayerMetadataItemListSuccessBlock handler;
        }

        final GetChildrenClosure closure = new GetChildrenClosure();
        closure.handler = successBlock;
        closure.dataSource = request.getDataSource();

        MetadataItem parentItem = request.getParentItem();

        String itemType = parentItem.getItemType();
        if (itemType == null) {
            errorBlock.invoke(new ReportPlusError("Invalid item type: null"));
            return new TaskHandle();
        }

        // For a data-source parent, each customer returned becomes a leaf item that has data; its
        // display name is the item title and its id is the customer id property.
        if (itemType.equals("METADATA-ITEM-TYPE-DATASOURCE")) { // return customers list
            return getCustomers(context, request.getContext().getUserContext(), closure.dataSource, parentItem, new DataLayerListSuccessBlock() {
                @Override
                public void invoke(ArrayList dataSourceItems) {

                    ArrayList<MetadataItem> metadataItems = new ArrayList<MetadataItem>();

                    for (int index = 0; index < dataSourceItems.size(); index++) {
                        // Every element must be a BaseDataSourceItem, or this cast throws inside
                        // the callback.
                        BaseDataSourceItem dataSourceItem = (BaseDataSourceItem) dataSourceItems.get(index);
                        MetadataItem metadataItem = new MetadataItem();
                        metadataItem.setDataSource(closure.dataSource);
                        metadataItem.setDataSourceItem(dataSourceItem);
                        metadataItem.setDisplayName(dataSourceItem.getTitle());
                        metadataItem.setGroupId(GoogleAdsProviderModel.googleAdsCustomerGroupId);
                        metadataItem.setHasData(true);
                        metadataItem.setHasResource(false);
                        metadataItem.setIconId(GoogleAdsProviderModel.googleAdsCustomerItemType);

                        // The id is read from the generic property bag and cast to String, so a
                        // non-string value there throws ClassCastException.
                        String originalModelName = (String) (dataSourceItem.getProperties().getObjectValue(EngineConstants.customerIdPropertyName));
                        metadataItem.setId(originalModelName);

                        metadataItem.setIsContainer(false);
                        metadataItem.setItemType(GoogleAdsProviderModel.googleAdsCustomerItemType);

                        // The level is read from transient properties and stored as an int
                        // property on the new item, with 0 passed to unwrapInt as the default.
                        Number objLevel = (Number) dataSourceItem.getProperties().getTransientValue("level");

                        metadataItem.getProperties().setIntValue("level", NativeDataLayerUtility.unwrapInt(objLevel, 0));

                        metadataItems.add(metadataItem);
                    }

                    // The list is delivered once, after every item is converted; an empty input
                    // list gives an empty result.
                    closure.handler.invoke(metadataItems);
                }
            }, errorBlock);
        } else if (itemType.equals(GoogleAdsProviderModel.googleAdsResourceItemType)) { 
            // Fixed set of ten resource names requested for the resource item type; adding a name
            // here widens what the subclass is asked to fetch.
            ArrayList resourceNames = new ArrayList();
            resourceNames.add("campaign");
            resourceNames.add("ad_group");
            resourceNames.add("ad_group_ad");
            resourceNames.add("extension_feed_item");
            resourceNames.add("keyword_view");
            resourceNames.add("search_term_view");
            resourceNames.add("ad_group_audience_view");
            resourceNames.add("age_range_view");
            resourceNames.add("gender_view");
            resourceNames.add("location_view");

            return getResources(context, request.getContext().getUserContext(), closure.dataSource, parentItem, resourceNames, new DataLayerListSuccessBlock() {
                @Override
                public void invoke(ArrayList fields) {

                    ArrayList metadataItems = new ArrayList();

                    for (int index = 0; index < fields.size(); index++) {
                        DataSourceItem field = (DataSourceItem) fields.get(index);
                        // Fields under this parent are tagged with the resource group id; the
                        // all-resources branch below differs only in passing null names and using
                        // the all-resources group id.
                        MetadataItem metadataItem = createResourceMetadataItem(GoogleAdsProviderModel.googleAdsResourceGroupId, closure.dataSource, field);
                        metadataItems.add(metadataItem);
                    }

                    closure.handler.invoke(metadataItems);
                }
            }, errorBlock); 
        } else if (itemType.equals(GoogleAdsProviderModel.googleAdsAllResourceItemType)) { 
            return getResources(context, request.getContext().getUserContext(), closure.dataSource, parentItem, null, new DataLayerListSuccessBlock() {
                @Override
                public void invoke(ArrayList fields) {

                    ArrayList metadataItems = new ArrayList();

                    for (int index = 0; index < fields.size(); index++) {
                        DataSourceItem field = (DataSourceItem) fields.get(index);
                        MetadataItem metadataItem = createResourceMetadataItem(GoogleAdsProviderModel.googleAdsAllResourceGroupId, closure.dataSource, field);
                        metadataItems.add(metadataItem);
                    }

                    closure.handler.invoke(metadataItems);
                }
            }, errorBlock); 
        } else {
            // Any other item type is rejected here, and the success block is not called.
            errorBlock.invoke(new ReportPlusError("Invalid item type: " + itemType));
            return new TaskHandle();
        }
    }

    /**
     * Builds a leaf item that has data for one field, with the field's id and title. Item type and
     * icon are always the resource item type whichever branch calls it, so only the group id tells
     * the two resource lists apart.
     */
    private MetadataItem createResourceMetadataItem(String groupId, BaseDataSource dataSource, DataSourceItem field) {

        MetadataItem metadataItem = new MetadataItem();
        metadataItem.setDataSource(dataSource);
        metadataItem.setDataSourceItem(field);
        metadataItem.setDisplayName(field.getTitle());
        metadataItem.setGroupId(groupId);
        metadataItem.setHasData(true);
        metadataItem.setHasResource(false);
        metadataItem.setIconId(GoogleAdsProviderModel.googleAdsResourceItemType);
        metadataItem.setId(field.getId());
        metadataItem.setIsContainer(false);
        metadataItem.setItemType(GoogleAdsProviderModel.googleAdsResourceItemType);

        return metadataItem;
    }

    /**
     * Describes the provider itself: OAuth based, a container, not resource based, with the id and
     * localized name taken from getProviderId. Blending support is read from
     * GoogleAdsProviderModel.
     */
    public ProviderMetadata getProviderMetadata(IDataLayerContext context) {
        ProviderMetadata providerMetadata = new ProviderMetadata();

        providerMetadata.setIsOAuthBased(true);
        providerMetadata.setDisplayName(getProviderLocalizedName());
        providerMetadata.setGroupId("GROUP-CUSTOMER-RELATIONSHIP-MANAGERS");
        providerMetadata.setId(getProviderId());
        providerMetadata.setIsContainer(true);
        providerMetadata.setIsResourceBased(false);
        providerMetadata.setItemType("METADATA-ITEM-TYPE-PROVIDER");
        providerMetadata.setIconId("METADATA-ITEM-TYPE-PROVIDER");
        providerMetadata.setIsBlendingSupported(GoogleAdsProviderModel.getIsBlendingSupported());

        // No extra data-source properties are declared, so the list is left empty.
        ArrayList dataSourceProperties = new ArrayList();

        providerMetadata.setDataSourceProperties(dataSourceProperties);

        return providerMetadata;
    }

    protected String getProviderLocalizedName() {
        // The provider id doubles as the localization key for the display name.
        return NativeDataLayerLocalizeUtil.localizeWithContext(this, getProviderId());

    }

    /**
     * Returns null for every icon id.
     */
    public MetadataIcon getIcon(IDataLayerContext context, String iconId) {
        return null;
    }

    /**
     * Declares no parameters: an empty list is delivered asynchronously, following the same
     * pattern as getAdditionalMetadataItems.
     */
    public TaskHandle getParameters(IDataLayerContext context, MetadataProviderParametersRequest request, final DataLayerPropertyDescriptorListSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {

        class GetParametersClosure {
            public DataLayerPropertyDescriptorListSuccessBlock handler;
        }

        final GetParametersClosure closure = new GetParametersClosure();

        closure.handler = successBlock;

        // execute the call async
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            public void invoke() {

                closure.handler.invoke(new ArrayList()); 
            }
        }, errorBlock);

        return new TaskHandle();
    }

    /**
     * No parameter has values, so an empty list is delivered asynchronously in the same way.
     */
    public TaskHandle getParameterValues(IDataLayerContext context, MetadataProviderParameterValuesRequest request, final DataLayerValueDescriptorListSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {

        class GetParameterValuesClosure {
            public DataLayerValueDescriptorListSuccessBlock handler;
        }

        final GetParameterValuesClosure closure = new GetParameterValuesClosure();

        closure.handler = successBlock;

        // execute the call async
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            public void invoke() {

                closure.handler.invoke(new ArrayList()); 
            }
        }, errorBlock);

        return new TaskHandle();
    }

	/**
	 * No group metadata is offered for any id, so this returns null.
	 */
	@Override
	public GroupMetadata getGroupInfo(IDataLayerContext context, String id) {

		return null; 
	}
	
	public String getOAuthAuthorizeUrl(IDataLayerContext context) {
		// The authorize URL is the Google auth base URL followed by its authorize action.
		return GoogleOAuthProvider.authURL + GoogleOAuthProvider.authAction;
	}

	public String getOAuthTokenUrl(IDataLayerContext context) {
		// The token action comes from the OAuthProvider base class, while the token base URL comes
		// from GoogleOAuthProvider.
		return GoogleOAuthProvider.tokenUrl + OAuthProvider.tokenAction;
	}

	public HashMap getOAuthProperties(IDataLayerContext context) {
		// A new map is built on every call, so callers can change it without affecting later
		// calls.
		HashMap additionalParams = new HashMap();

		GoogleOAuthProvider.addAdditionalAccessCodeParamsStatic(additionalParams);
		// The scope is put after the Google defaults, so it replaces any scope key they added.
		additionalParams.put("scope", "https://www.googleapis.com/auth/adwords");

		return additionalParams;
	}
}
