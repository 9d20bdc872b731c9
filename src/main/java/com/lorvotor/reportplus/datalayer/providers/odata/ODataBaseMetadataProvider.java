/*
 * Abstract base for OData metadata providers that turns a service's metadata into the browsable
 * tree for a data source. The tree is a root item for the data source, then one child per entity
 * set and per function import that returns a collection. Subclasses supply the provider id, the
 * main icon and getAllEntities, which delivers the parsed ODataServiceMetadata. getChildren
 * converts that metadata into MetadataItems whose DataSourceItem carries the URL built by
 * appendUrlPath. getParameters parses metadata again through ODataMetadataParser to describe a
 * function's input parameters. Each asynchronous method keeps its callbacks in a per-call state
 * object captured by anonymous blocks.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerValueDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestCacheSettings;
import com.lorvotor.reportplus.datalayer.SettingsConstants;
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
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;

import java.util.ArrayList;

public abstract class ODataBaseMetadataProvider implements IMetadataProvider {
    /**
     * Entity items reuse the engine's shared constants for item type and group id, while function
     * items use this provider's own strings. The item type value also serves as the icon id that
     * getIcon matches against.
     */
    public static String oDataEntityItemType = EngineConstants.entityItemType;
    public static String oDataEntitiesGroupId = EngineConstants.entitiesGroupId;
    public static String oDataFunctionItemType = "TYPE-FUNCTION";
    public static String oDataFunctionsGroupId = "GROUP-FUNCTIONS";

    /**
     * Used as the metadata id in getProviderMetadata and as the localization key in
     * getProviderLocalizedName.
     */
    protected abstract String getProviderId();
    /**
     * Icon data that getIcon returns for every id other than the entity item type.
     */
    protected abstract String getMainProviderIcon();

    /**
     * Carries the data source and success block into the anonymous metadata callback in
     * getChildren.
     */
    class GetChildrenState {
        public BaseDataSource dataSource;
        public DataLayerMetadataItemListSuccessBlock handler;
    }

    /**
     * Only the data source item type has children. For it, entity sets and functions are listed
     * once getAllEntities delivers the metadata. A null or any other item type is reported through
     * error, and an empty TaskHandle is returned.
     */
    public TaskHandle getChildren(final IDataLayerContext context, MetadataProviderChildrenRequest request, DataLayerMetadataItemListSuccessBlock success, DataLayerErrorBlock error) {
        final ODataBaseMetadataProvider.GetChildrenState state = new ODataBaseMetadataProvider.GetChildrenState();
        state.handler = success;
        state.dataSource = request.getDataSource();

        MetadataItem parentItem = request.getParentItem();

        String parentItemType = parentItem.getItemType();
        if (parentItemType == null) {
            error.invoke(new ReportPlusError("Invalid item type: null"));
            return new TaskHandle();
        }

        if (parentItemType.equals("METADATA-ITEM-TYPE-DATASOURCE")) {
            return getAllEntities(context, request.getContext().getUserContext(), state.dataSource, request.getCacheSettings(), parentItem,
                    new DataLayerObjectSuccessBlock() {
				@Override
				public void invoke(Object arg) {
                    ArrayList<MetadataItem> result = new ArrayList<MetadataItem>();
					
					// The object from getAllEntities is cast here, so a subclass has to deliver an
					// ODataServiceMetadata or this cast throws.
					ODataServiceMetadata metadata = (ODataServiceMetadata)arg;

					// Only the default entity container is read. Each entity set becomes one
					// non-container item with tabular data, and both the item and its
					// DataSourceItem use the set's qualified name as id.
					ArrayList<ODataEntitySet> entitySets = metadata.getDefaultEntityContainer().getAllEntitySets();
					for (int i = 0; i < entitySets.size(); i++) {
						ODataEntitySet entitySet = entitySets.get(i);

						DataSourceItem dataSourceItem = new DataSourceItem();
						dataSourceItem.setId(entitySet.getQualifiedName());
						dataSourceItem.setHasAsset(false);
						dataSourceItem.setHasTabularData(true);
						dataSourceItem.setTitle(entitySet.getName());
						dataSourceItem.setDataSourceId(state.dataSource.getId());

						// The Url property of the data source is the base for every child's URL.
						// The set name is appended as one path segment.
						String dataSourceUrl = (String)state.dataSource.getProperties().getObjectValue("Url");
						String url = appendUrlPath(dataSourceUrl, entitySet.getName());
						dataSourceItem.getProperties().setObjectValue(SettingsConstants.oData_Url, url);
						// The set's entity type name is stored beside the URL in the item's
						// properties.
						dataSourceItem.getProperties().setObjectValue(SettingsConstants.oData_EntityType, entitySet.getEntityType());

						MetadataItem metadataItem = new MetadataItem();
						metadataItem.setDataSource(state.dataSource);
						metadataItem.setDataSourceItem(dataSourceItem);
						metadataItem.setDisplayName(entitySet.getName());
						metadataItem.setGroupId(oDataEntitiesGroupId);
						metadataItem.setHasData(true);
						metadataItem.setHasResource(false);
						metadataItem.setIconId(oDataEntityItemType);
						metadataItem.setId(entitySet.getQualifiedName());
						metadataItem.setIsContainer(false);
						metadataItem.setItemType(oDataEntityItemType);
						result.add(metadataItem);
					}

					ArrayList<ODataFunctionImport> functions = metadata.getDefaultEntityContainer().getAllFunctionImports();
					for (int i = 0; i < functions.size(); i++) {
						ODataFunctionImport function = functions.get(i);
						// Functions returning a single value are skipped; only collection results
						// become browsable items.
						if (!function.getReturnsCollection()) {
							continue;
						}

						DataSourceItem dataSourceItem = new DataSourceItem();
						dataSourceItem.setId(function.getQualifiedName());
						dataSourceItem.setHasAsset(false);
						dataSourceItem.setHasTabularData(true);
						dataSourceItem.setTitle(function.getName());
						dataSourceItem.setDataSourceId(state.dataSource.getId());

						String dataSourceUrl = (String)state.dataSource.getProperties().getObjectValue("Url");
						String url = appendUrlPath(dataSourceUrl, function.getName());
						dataSourceItem.getProperties().setObjectValue(SettingsConstants.oData_Url, url);
						// For a function, the stored entity type comes from
						// resolveSingleValuedReturnType. The function's qualified name is also
						// stored, and getParameters reads it to tell function items from entity
						// sets.
						dataSourceItem.getProperties().setObjectValue(SettingsConstants.oData_EntityType, function.resolveSingleValuedReturnType());
						dataSourceItem.getProperties().setObjectValue(SettingsConstants.oData_FunctionQName, function.getQualifiedName());

						MetadataItem metadataItem = new MetadataItem();
						metadataItem.setDataSource(state.dataSource);
						metadataItem.setDataSourceItem(dataSourceItem);
						metadataItem.setDisplayName(function.getName());
						metadataItem.setGroupId(oDataFunctionsGroupId);
						metadataItem.setHasData(true);
						metadataItem.setHasResource(false);
						metadataItem.setIconId(oDataFunctionItemType);
						metadataItem.setId(function.getQualifiedName());
						metadataItem.setIsContainer(false);
						metadataItem.setItemType(oDataFunctionItemType);
						result.add(metadataItem);
					}
	
					// Entity sets come first in the list, then functions, each in container order.
					// The whole list is handed to success from inside the metadata callback.
					state.handler.invoke(result);
				}
			}, error);
        }

		// Reached for every item type except the data source, including entity and function items,
		// which are marked as non-containers.
		error.invoke(new ReportPlusError("Invalid item type: " + parentItemType));
		return new TaskHandle();
    }

    static class GetAdditionalMetadataItemsState {
        public DataLayerMetadataItemListSuccessBlock handler;
    };

    /**
     * Ignores its inputs and posts an empty list to success through the task executor's
     * executeAsync, not directly on the caller's stack.
     */
    public TaskHandle getAdditionalMetadataItems(final IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, AuthenticationInfo authentication, String filter,
												  DataLayerMetadataItemListSuccessBlock success, DataLayerErrorBlock error) {
        final GetAdditionalMetadataItemsState state = new GetAdditionalMetadataItemsState();
        state.handler = success;

        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			@Override
			public void invoke() {
				state.handler.invoke(new ArrayList<MetadataItem>());
			}
		}, error);

        return new TaskHandle();
    }

    /**
     * Joins with a single slash when url has no trailing slash. For example, "svc" and "Orders"
     * give "svc/Orders", and "svc/" and "Orders" give the same result.
     */
    private String appendUrlPath(String url, String urlPath) {
		String result;
		if (NativeStringUtility.endsWith(url, "/")) {
			result = url + urlPath;
		} else {
			result = url + "/" + urlPath;
		}

		return result;
    }

	/**
	 * Resource-based lookup is not offered, since getProviderMetadata sets IsResourceBased to
	 * false. The error block is invoked synchronously and null is returned.
	 */
	public MetadataItem getFromResource(IDataLayerContext context, MetadataProviderResourceRequest request, DataLayerErrorBlock error) {
	    error.invoke(new ReportPlusError("Not supported"));
	    return null;
    }

	/**
	 * The icon comes from getIcon with the same id. Only the entities group gets a localized
	 * display name.
	 */
	public GroupMetadata getGroupInfo(IDataLayerContext context, String id) {
		GroupMetadata group = new GroupMetadata();
		group.setId(id);
		group.setIcon(this.getIcon(context, id));
		if (id.equals(oDataEntitiesGroupId)) {
			group.setDisplayName(NativeDataLayerLocalizeUtil.localize("EntitiesGroupLabel"));
		}

		return group;
	}

	/**
	 * Every icon shares the content type and colours set here. The entity item type gets the
	 * inline vector drawing below, and any other id, including the function item type, gets the
	 * subclass's main icon.
	 */
	public MetadataIcon getIcon(IDataLayerContext context, String id) {
		MetadataIcon icon = new MetadataIcon();
		icon.setContentType("text/xaml");
		icon.setBackgroundColor("#E02327");
		icon.setForegroundColor("#FFFFFF");

		if (id.equals(oDataEntityItemType)) {
			icon.setData("<Grid xmlns=\"http://schemas.microsoft.com/winfx/2006/xaml/presentation\" xmlns:x=\"http://schemas.microsoft.com/winfx/2006/xaml\" Width=\"14\" Height=\"18\"><Path  Data=\"M 13.7313 4.4208 C 13.5983 4.639 13.4113 4.848 13.1776 5.0444 C 11.9966 6.0376 9.6135 6.7164 6.8657 6.7164 C 3.5741 6.7164 0.8055 5.7423 0 4.4208 L 0 6.9851 C 0 8.6172 3.0739 9.9403 6.8657 9.9403 C 10.6576 9.9403 13.7313 8.6172 13.7313 6.9851 L 13.7313 4.4208 ZM 13.1582 5.0399 L 13.1776 5.0444 L 13.4329 4.8 L 13.1582 5.0399 ZM 11.9895 9.7965 C 12.4612 9.5352 12.8617 9.241 13.1761 8.9535 L 13.1283 8.9445 C 12.6007 9.3553 12.0273 9.731 11.4329 10.0229 C 10.198 10.4745 8.605 10.7462 6.8657 10.7462 C 3.5741 10.7462 0.8055 9.7721 0 8.4506 L 0 11.0149 C 0 12.6471 3.0739 13.9701 6.8657 13.9701 C 10.6576 13.9701 13.7313 12.6471 13.7313 11.0149 L 13.7313 8.4506 C 13.4186 8.9637 12.8101 9.4248 11.9895 9.7965 ZM 13.0492 13.2075 C 11.8292 14.1442 9.5172 14.7761 6.8657 14.7761 C 3.5741 14.7761 0.8055 13.802 0 12.4805 L 0 15.0448 C 0 16.6769 3.0739 18 6.8657 18 C 10.6576 18 13.7313 16.6769 13.7313 15.0448 L 13.7313 12.4805 C 13.616 12.6698 13.4603 12.8512 13.2687 13.0244 L 13.4329 12.9 C 13.3226 13.007 13.1936 13.1095 13.0492 13.2075 ZM 13.0492 13.2075 C 13.1936 13.1095 13.3226 13.007 13.4329 12.9 L 13.2687 13.0244 L 13.0492 13.2075 ZM 11.8552 13.812 C 12.309 13.632 12.7195 13.4313 13.0492 13.2075 L 13.2687 13.0244 C 12.834 13.3408 12.3352 13.594 11.8329 13.803 L 11.8552 13.812 ZM 12.2478 4.7985 L 12.2747 4.8075 C 12.9723 4.4226 13.5472 3.8788 13.7313 3.3 C 13.681 3.4308 13.6061 3.5664 13.5105 3.702 C 13.6544 3.4636 13.7313 3.2129 13.7313 2.9552 C 13.7313 1.3231 10.6576 0 6.8657 0 C 3.0739 0 0 1.3231 0 2.9552 C 0 4.5874 3.0739 5.9104 6.8657 5.9104 C 9.1621 5.9104 11.1953 5.4253 12.4418 4.6799 L 12.2478 4.7985 Z\" Fill=\"#F4511E\"/></Grid>");
		} else {
			icon.setData(this.getMainProviderIcon());
		}

		return icon;
	}

    /**
     * Shared by the nested callbacks in getParameters. functionQName is set before the metadata
     * request, and parameters is filled inside the metadata callback before the final async
     * hand-off reads it.
     */
    class GetParametersState {
        public IDataLayerContext context;
        public DataLayerPropertyDescriptorListSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;

        public String functionQName;
        public ArrayList<PropertyDescriptor> parameters;
    };

	/**
	 * Items without a data source item, or without a stored function name, yield an empty list;
	 * entity set items are the case without a function name. Otherwise the service metadata is
	 * fetched and the named function's input parameters are described.
	 */
	public TaskHandle getParameters(final IDataLayerContext context, MetadataProviderParametersRequest request,  DataLayerPropertyDescriptorListSuccessBlock success, DataLayerErrorBlock error) {
        final GetParametersState state = new GetParametersState();
        state.context = context;
        state.handler = success;
        state.errorHandler = error;

        if (request.getDataSourceItem() == null) {
            state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                @Override
                public void invoke() {
                    state.handler.invoke(new ArrayList<PropertyDescriptor>());
                }
            }, state.errorHandler);

            return new TaskHandle();
        }

        // Only function items built by getChildren carry this property, so null here means the
        // item is not a function.
        state.functionQName = (String)request.getDataSourceItem().getProperties().getObjectValue(SettingsConstants.oData_FunctionQName);
        if (state.functionQName == null) {
            state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                @Override
                public void invoke() {
                    state.handler.invoke(new ArrayList<PropertyDescriptor>());
                }
            }, state.errorHandler);

            return new TaskHandle();
        }

		// Metadata is fetched through a new ODataMetadataParser using the data source's Url and
		// the request's cache settings, not through getAllEntities.
		String serviceUrl = (String)request.getDataSource().getProperties().getObjectValue("Url");
		ODataMetadataParser metadataParser = new ODataMetadataParser();

		// The same handle given to getMetadata is the one returned to the caller.
		TaskHandle result = new TaskHandle();
        metadataParser.getMetadata(state.context, request.getContext().getUserContext(), request.getDataSource(), request.getCacheSettings(), serviceUrl, result,
			new ObjectBlock() {
				@Override
				public void invoke(Object arg) {
					state.parameters = new ArrayList<PropertyDescriptor>();

					ODataServiceMetadata metadata = (ODataServiceMetadata)arg;
					// An unknown qualified name leaves the list empty rather than reporting an
					// error.
					ODataFunctionImport function = metadata.getDefaultEntityContainer().getFunctionImport(state.functionQName);
					if (function != null) {
						ArrayList<ODataParameter> parameters = function.resolveParameters();
						for (int i = 0; i < parameters.size(); i++) {
							ODataParameter parameter = parameters.get(i);
							// Parameters that are not input parameters are skipped. Each kept one
							// is single-valued and required exactly when it is not nullable, and
							// its type is mapped from the Edm type.
							if (!parameter.isInputParameter()) {
								continue;
							}

							PropertyDescriptor pd = new PropertyDescriptor();
							pd.setName(parameter.getName());
							pd.setIsRequired(!parameter.getIsNullable());
							pd.setMultiValued(false);
							pd.setType(ODataMetadataParser.mapEdmTypeToPropertyDescriptorType(parameter.getType()));
							pd.setHasDynamicValidValues(false);

							state.parameters.add(pd);
						}
					}

					// The list is delivered through the task executor again instead of directly
					// from the parser callback.
					state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
						@Override
						public void invoke() {
							state.handler.invoke(state.parameters);
						}
					}, state.errorHandler);
				}
			}, state.errorHandler);

		return result;
    }


	class GetParameterValuesState {
		public DataLayerValueDescriptorListSuccessBlock handler;
	}

	/**
	 * Every parameter from getParameters is marked without dynamic valid values, so this always
	 * posts an empty list through the task executor.
	 */
	public TaskHandle getParameterValues(final IDataLayerContext context, MetadataProviderParameterValuesRequest request,  DataLayerValueDescriptorListSuccessBlock success, DataLayerErrorBlock error) {
		final GetParameterValuesState state = new GetParameterValuesState();
		state.handler = success;

		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			@Override
			public void invoke() {
				state.handler.invoke(new ArrayList<>());
			}
		}, error);

		return new TaskHandle();
	}

	/**
	 * Declares OAuth, generic and anonymous access as supported, plus one string data source
	 * property, Url. getChildren and getParameters both read that property.
	 */
	public ProviderMetadata getProviderMetadata(IDataLayerContext context) {
		ProviderMetadata metadata = new ProviderMetadata();
		metadata.setIsOAuthBased(true);
		metadata.setIsAnonymousAuthenticationSupported(true);
		metadata.setAllowsGenericAccountType(true);
		metadata.setAllowsOAuthAccountType(true);
		metadata.setDisplayName(this.getProviderLocalizedName());
		metadata.setGroupId("GROUP-OTHERS");
		metadata.setId(this.getProviderId());
		metadata.setIsContainer(true);
		metadata.setIsResourceBased(false);
		metadata.setItemType("METADATA-ITEM-TYPE-PROVIDER");
		metadata.setIconId("METADATA-ITEM-TYPE-PROVIDER");

		ArrayList<PropertyDescriptor> propertyDescriptors = new ArrayList<PropertyDescriptor>();
		propertyDescriptors.add(ProvidersHelper.createPropertyDescriptor("Url", PropertyDescriptorType.STRING1, true));
		metadata.setDataSourceProperties(propertyDescriptors);

		return metadata;
	}

    /**
     * The provider id doubles as the localization key, looked up with this instance as context.
     */
    protected String getProviderLocalizedName() {
        return NativeDataLayerLocalizeUtil.localizeWithContext(this, this.getProviderId());
    }

    /**
     * Built synchronously from the data source alone. Its item type is the only one getChildren
     * expands, so this root is the single node with children.
     */
    public MetadataItem getRoot(IDataLayerContext context, MetadataProviderRootRequest request) {
        BaseDataSource dataSource = request.getDataSource();
        MetadataItem metadataItem = new MetadataItem();
        metadataItem.setDataSource(dataSource);
        metadataItem.setDataSourceItem(null);
        metadataItem.setDisplayName(dataSource.getDescription());
        metadataItem.setGroupId("GROUP-ENTITIES");
        metadataItem.setHasData(false);
        metadataItem.setHasResource(false);
        metadataItem.setIconId("METADATA-ITEM-TYPE-DATASOURCE");
        metadataItem.setId(dataSource.getId());
        metadataItem.setIsContainer(true);
        metadataItem.setItemType("METADATA-ITEM-TYPE-DATASOURCE");

        return metadataItem;
    }

    /**
     * Subclasses fetch the service metadata and must pass an ODataServiceMetadata to success,
     * because getChildren casts the result to that type.
     */
    protected abstract TaskHandle getAllEntities(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, RequestCacheSettings cacheSettings, MetadataItem parentMetadataItem,
                                                  DataLayerObjectSuccessBlock success, DataLayerErrorBlock error);

}
