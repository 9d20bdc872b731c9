/*
 * Exposes a data source as a browsable metadata tree: getRoot yields the data source item, and
 * getChildren expands it into organization items. getChildren expands an organization into five
 * preset entity items, and an all-entities item into every entity the subclass returns, sorted by
 * display name. Subclasses supply the organization and entity lookups, the preset items, the
 * provider id and the main icon. This base class builds the MetadataItem and DataSourceItem
 * shapes, icons and group labels, and it hands results and errors to callbacks through the
 * context's task executor. Each call keeps its callbacks in a small state object that the
 * anonymous blocks capture.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.SimpleRequestManager;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerCompareBlock;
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

/**
 * Base for metadata providers that share one tree layout and differ only in how organizations and
 * entities are fetched and how preset items are built.
 */
public abstract class DynamicsBaseMetadataProvider implements IMetadataProvider {	

	/**
	 * Item-type and group-id strings that getChildren, getIcon and getGroupInfo compare with
	 * equals. They are public, static and not final, so any reassignment changes how every
	 * instance dispatches.
	 */
	public static String dynamicsOrganizationItemType = "TYPE-ORGANIZATION";
	public static String metadataItemDataSourceType = "METADATA-ITEM-TYPE-DATASOURCE";
	public static String dynamicsEntityItemType = EngineConstants.entityItemType;
	public static String dynamicsAllEntityItemType = "TYPE-ALL-ENTITY";
	public static String dynamicsOrganizationGroupId = "GROUP-ORGANIZATIONS";
	public static String dynamicsEntitiesGroupId = EngineConstants.entitiesGroupId;
	public static String dynamicsAllEntitiesGroupId = "GROUP-ALL-ENTITIES";
	
	/**
	 * Subclasses send their requests through this per-instance manager via executeReq, so those
	 * requests are tracked together on one provider instance.
	 */
	SimpleRequestManager _reqManager = new SimpleRequestManager();
    protected String executeReq(Request req)
    {
    	return _reqManager.executeAndManage(req);
    }
    /**
     * Cancels by id through the same manager that executeReq uses, so it reaches only requests
     * managed by this instance.
     */
    protected void cancelReq(String id)
    {
    	_reqManager.cancelRequest(id);
    }
    
	/**
	 * Dispatches on the parent item's type. A data source yields organizations, an organization
	 * yields presets, an all-entities item yields entities, and anything else yields an error.
	 * Every handled branch returns, so control only falls through to the final error for an
	 * unknown type.
	 */
	public TaskHandle getChildren(final IDataLayerContext context, MetadataProviderChildrenRequest request, final DataLayerMetadataItemListSuccessBlock _handler, final DataLayerErrorBlock _errorHandler) {
		final ChildrenState state = new ChildrenState();
		state.handler = _handler;
		state.errorHandler = _errorHandler;
		state.dataSource = request.getDataSource();
		state.parentItem = request.getParentItem();
		state.parentType = state.parentItem.getItemType();
		// Checked before any equals call, so a missing type produces an error callback instead of
		// a NullPointerException. The error is still queued on the executor, so it reaches the
		// caller the same way results do.
		if (state.parentType == null)
		{
			context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
				@Override
				public void invoke()
				{
					state.errorHandler.invoke(new ReportPlusError("Invalid item type: null"));
				}
			}, state.errorHandler);
			// A fresh TaskHandle is returned, not tied to the queued block.
			return new TaskHandle();
		}
		if (state.parentType.equals(metadataItemDataSourceType))
		{
			// When isOnlineRequest accepts the Url property, the single organization is derived
			// from the Url itself and no lookup is made.
			if (DynamicsUtility.isOnlineRequest((String)state.dataSource.getProperties().getObjectValue("Url")))
			{
				// Organization name is the first host label of the online URL
				String name = (String)state.dataSource.getProperties().getObjectValue("Url");
				name = name.replace("http://", "").replace("https://", "");
				String[] parts = NativeStringUtility.split(name, ".");
				String orgName = parts[0];
				
				// Kept on state rather than in a local so the queued block can still read it after
				// getChildren returns.
				state.result = new ArrayList();
				
				MetadataItem metadataItem = new MetadataItem();
					
				metadataItem.setDataSource(state.dataSource);
				metadataItem.setDataSourceItem(null);
				metadataItem.setDisplayName(orgName);
				metadataItem.setGroupId(dynamicsOrganizationGroupId);
				metadataItem.setHasData(false);
				metadataItem.setHasResource(false);
				metadataItem.setIconId(dynamicsOrganizationItemType);
				metadataItem.setId(orgName);
				metadataItem.setIsContainer(true);
				metadataItem.setItemType(dynamicsOrganizationItemType);		
				
				// The organization name is stored as a property because the all-entities expansion
				// below copies the organization from its parent item's properties.
				metadataItem.getProperties().setObjectValue(EngineConstants.orgPropertyName, orgName);
				
				state.result.add(metadataItem);

				// Delivered through the executor even though the list is already complete, so the
				// online case calls back the same way as the lookup case.
				context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
					@Override
					public void invoke()
					{
						state.handler.invoke(state.result);
					}
				}, state.errorHandler);
				return new TaskHandle();
			}
			else
				return getOrganizations(context, request.getContext().getUserContext(), state.dataSource, state.parentItem, new DataLayerListSuccessBlock() {
					@Override
					public void invoke(final ArrayList list)
					{
						ArrayList<MetadataItem> result = new ArrayList();
						for (int i = 0; i < list.size(); i++)
						{
							MetadataItem metadataItem = new MetadataItem();
								
							metadataItem.setDataSource(state.dataSource);
							metadataItem.setDataSourceItem(null);
							metadataItem.setDisplayName((String)list.get(i));
							metadataItem.setGroupId(dynamicsOrganizationGroupId);
							metadataItem.setHasData(false);
							metadataItem.setHasResource(false);
							metadataItem.setIconId(dynamicsOrganizationItemType);
							metadataItem.setId((String)list.get(i));
							metadataItem.setIsContainer(true);
							metadataItem.setItemType(dynamicsOrganizationItemType);		
							
							// Id and display name are the same name string, so this property
							// carries that name too.
							metadataItem.getProperties().setObjectValue(EngineConstants.orgPropertyName, metadataItem.getId());
							
							result.add(metadataItem);
						}
						
						state.handler.invoke(result);
					}
				}, state.errorHandler);
		}
		// An organization expands into five fixed entity items, in this order. The subclass builds
		// each one from a name key and an entity logical name, and no request is made.
		if (state.parentType.equals(dynamicsOrganizationItemType))
		{
			state.presetResult = new ArrayList<MetadataItem>();
			
			state.presetResult.add(getPresetMetadataItem(state.dataSource, state.parentItem, "INCIDENTS", "incident"));
			state.presetResult.add(getPresetMetadataItem(state.dataSource, state.parentItem, "LEADS", "lead"));
			state.presetResult.add(getPresetMetadataItem(state.dataSource, state.parentItem, "OPPORTUNITIES", "opportunity"));
			state.presetResult.add(getPresetMetadataItem(state.dataSource, state.parentItem, "OPPORTUNITIES_PRODUCTS", "opportunityproduct"));
			state.presetResult.add(getPresetMetadataItem(state.dataSource, state.parentItem, "TASKS", "task"));
			
			context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
				@Override
				public void invoke()
				{
					state.handler.invoke(state.presetResult);
				}
			}, state.errorHandler);
			
			return new TaskHandle();
		}
		// The subclass fetches every entity of the organization. Each result becomes a leaf item
		// with data, then the list is sorted by display name before delivery.
		if (state.parentType.equals(dynamicsAllEntityItemType))
		{
			// All entities
			return getAllEntities(context, request.getContext().getUserContext(), state.dataSource, state.parentItem, new DataLayerListSuccessBlock() {
				@Override
				public void invoke(final ArrayList list)
				{
					ArrayList<MetadataItem> result = new ArrayList();
					for (int i = 0; i < list.size(); i++)
					{
						// The cast requires getAllEntities to hand back DynamicsEntityMetadata
						// elements.
						DynamicsEntityMetadata meta = (DynamicsEntityMetadata)list.get(i);

						DataSourceItem dataSourceItem = new DataSourceItem();
						dataSourceItem.setId(meta.getLogicalName());
						dataSourceItem.setHasAsset(false);
						dataSourceItem.setHasTabularData(true);
						dataSourceItem.setTitle(meta.getLogicalName());
						dataSourceItem.setDataSourceId(state.dataSource.getId());
						
						// The entity and organization properties on the DataSourceItem identify
						// what to load later. The organization is read from the parent item, so
						// that parent must carry the organization property.
						dataSourceItem.getProperties().setObjectValue(EngineConstants.entityPropertyName, meta.getLogicalName());
						dataSourceItem.getProperties().setObjectValue(EngineConstants.orgPropertyName, state.parentItem.getProperties().getObjectValue(EngineConstants.orgPropertyName));

						MetadataItem metadataItem = new MetadataItem();
							
						metadataItem.setDataSource(state.dataSource);
						metadataItem.setDataSourceItem(dataSourceItem);
						// Falls back to the logical name when there is no localized label, so
						// every item has a display name to sort on.
						metadataItem.setDisplayName(meta.getUserLocLabel() == null ? meta.getLogicalName() : meta.getUserLocLabel());
						metadataItem.setGroupId(DynamicsBaseMetadataProvider.dynamicsAllEntitiesGroupId);
						metadataItem.setHasData(true);
						metadataItem.setHasResource(false);
						metadataItem.setIconId(dynamicsEntityItemType);
						metadataItem.setId(meta.getLogicalName());
						metadataItem.setIsContainer(false);
						metadataItem.setItemType(dynamicsEntityItemType);		

						result.add(metadataItem);
					}
					
					// Sorted through the native utility on an untyped copy, then copied back into
					// a typed list. Example: display names "lead", "Account" and "contact" come
					// out as "Account", "contact", "lead" because the comparison ignores case.
					ArrayList nativeList = convertToNativeList(result);

					NativeDataLayerUtility.sortArray(nativeList, new DataLayerCompareBlock() {
						@Override
						public int invoke(Object o1, Object o2)
						{
							return NativeDataLayerUtility.compareLiteralCaseInsensitive(((MetadataItem)o1).getDisplayName(), ((MetadataItem)o2).getDisplayName());
						}
					});
					
					result = convertFromNativeList(nativeList);
					
					state.handler.invoke(result);
				}
			}, state.errorHandler);
		}
		
		// Reached only for a non-null type that matched none of the handled branches.
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			@Override
			public void invoke()
			{
				state.errorHandler.invoke(new ReportPlusError("Invalid item type: " + state.parentType));
			}
		}, state.errorHandler);
		return new TaskHandle();
	}
	
	/**
	 * Builds one preset entity item under an organization parent. In getChildren, name is an
	 * upper-case key such as "LEADS" and entity is a logical name such as "lead".
	 */
	protected abstract MetadataItem getPresetMetadataItem(BaseDataSource dataSource, MetadataItem parent, String name, String entity);
	
	protected abstract String getProviderId();
	
	protected abstract String getMainProviderIcon();
	
	/**
	 * The handler must receive a list of String organization names, since getChildren casts each
	 * element to String.
	 */
	protected abstract TaskHandle getOrganizations(final IDataLayerContext context, IDataLayerUserContext userContext, final BaseDataSource dataSource, final MetadataItem parentItem, final DataLayerListSuccessBlock handler, final DataLayerErrorBlock errorHandler);

	/**
	 * The handler must receive a list of DynamicsEntityMetadata, since getChildren casts each
	 * element to that type.
	 */
	protected abstract TaskHandle getAllEntities(final IDataLayerContext context, IDataLayerUserContext userContext, final BaseDataSource dataSource, final MetadataItem parentItem, final DataLayerListSuccessBlock handler, final DataLayerErrorBlock errorHandler);
	
	/**
	 * Always delivers an empty list through the executor, so this provider adds no extra items
	 * whatever data source or item id is passed.
	 */
	public TaskHandle getAdditionalMetadataItems(final IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, AuthenticationInfo authInfo, String itemId, final DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
		final AdditionalMetadataItemsState state = new AdditionalMetadataItemsState();
		state.handler = handler;
		
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			@Override
			public void invoke()
			{
				state.handler.invoke(new ArrayList<MetadataItem>());
			}
		}, errorHandler);
		return new TaskHandle();
	}
	
    /**
     * Copies the item references into a raw list for NativeDataLayerUtility.sortArray. The items
     * themselves are shared with the input list.
     */
    public ArrayList convertToNativeList(ArrayList<MetadataItem> list)
    {
    	ArrayList list11 = new ArrayList();
	    for (int i = 0; i < list.size(); i++)
	    	list11.add(list.get(i));
	    return list11;
    }
    
    /**
     * Copies back into a typed list, casting each element. An element that is not a MetadataItem
     * would throw ClassCastException.
     */
    public ArrayList<MetadataItem> convertFromNativeList(ArrayList list1)
    {
    	ArrayList<MetadataItem> list = new ArrayList();
	    for (int i = 0; i < list1.size(); i++)
	    	list.add((MetadataItem)list1.get(i));
	    return list;
    }

	/**
	 * Reports "Not supported" through the error handler on the executor and returns null at once,
	 * so callers learn of the failure only through the callback.
	 */
	public MetadataItem getFromResource(final IDataLayerContext context, MetadataProviderResourceRequest request, final DataLayerErrorBlock _errorHandler) {
		final FromResourceState state = new FromResourceState();
		state.errorHandler = _errorHandler;
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			@Override
			public void invoke()
			{
				state.errorHandler.invoke(new ReportPlusError("Not supported"));
			}
		}, state.errorHandler);
		
		return null;
	}

	/**
	 * The group id is passed to getIcon as an item type, so it gets a specific icon only if it
	 * equals one of the item-type strings. A display name is set only for the organizations and
	 * entities group ids. Any other id, including the all-entities group, keeps whatever display
	 * name GroupMetadata starts with.
	 */
	public GroupMetadata getGroupInfo(final IDataLayerContext context, String groupId) {

		
		GroupMetadata md = new GroupMetadata();
		md.setId(groupId);
		md.setIcon(getIcon(context, groupId));
		
		if (groupId.equals(dynamicsOrganizationGroupId))
			md.setDisplayName(NativeDataLayerLocalizeUtil.localize("OrganizationsGroupLabel"));
		else if (groupId.equals(dynamicsEntitiesGroupId))
			md.setDisplayName(NativeDataLayerLocalizeUtil.localize("EntitiesGroupLabel"));
		
		return md;
	}

	/**
	 * All icons share the content type and colors. Organization and entity item types get inline
	 * XAML path data. Any other type, including the data source item type, falls back to the
	 * subclass's getMainProviderIcon.
	 */
	public MetadataIcon getIcon(final IDataLayerContext context, String itemType) {
		MetadataIcon icon = new MetadataIcon();
		icon.setContentType("text/xaml");
		icon.setBackgroundColor("#E02327");     //Microsoft Dynamics CRM Red
		icon.setForegroundColor("#FFFFFF");     //Microsoft Dynamics CRM title text (White)
		
		if (itemType.equals(dynamicsOrganizationItemType))
			icon.setData("<Grid xmlns=\"http://schemas.microsoft.com/winfx/2006/xaml/presentation\" xmlns:x=\"http://schemas.microsoft.com/winfx/2006/xaml\" Width=\"20\" Height=\"18\"><Path  Data=\"M 13.7313 4.4208 C 13.5983 4.639 13.4113 4.848 13.1776 5.0444 C 11.9966 6.0376 9.6135 6.7164 6.8657 6.7164 C 3.5741 6.7164 0.8055 5.7423 0 4.4208 L 0 6.9851 C 0 8.6172 3.0739 9.9403 6.8657 9.9403 C 10.6576 9.9403 13.7313 8.6172 13.7313 6.9851 L 13.7313 4.4208 ZM 13.1582 5.0399 L 13.1776 5.0444 C 13.2701 4.9612 13.356 4.8784 13.4329 4.8 L 13.1582 5.0399 ZM 14.3284 8.2574 C 14.6184 8.2808 14.9178 8.2925 15.2239 8.2925 C 17.8617 8.2925 20 7.3884 20 6.2731 L 20 4.5209 C 19.4396 5.4238 17.5137 6.0895 15.2239 6.0895 C 14.9231 6.0895 14.6278 6.0774 14.3418 6.0554 C 14.359 6.4708 14.3806 7.1326 14.3284 7.5 L 14.3284 8.2574 ZM 14.3387 11.3115 C 14.6255 11.3341 14.9216 11.3462 15.2239 11.3462 C 17.8617 11.3462 20 10.4421 20 9.3269 L 20 7.5746 C 19.4396 8.4777 17.5137 9.1433 15.2239 9.1433 C 14.9292 9.1433 14.6401 9.1322 14.3597 9.111 C 14.3536 9.4539 14.3284 9.7677 14.3284 9.9 C 14.3284 10.0419 14.3947 10.7869 14.3387 11.3115 ZM 11.9895 9.7965 C 12.4612 9.5352 12.8617 9.241 13.1761 8.9535 L 13.1283 8.9445 C 12.6007 9.3553 12.0273 9.731 11.4329 10.0229 C 10.198 10.4745 8.605 10.7462 6.8657 10.7462 C 3.5741 10.7462 0.8055 9.7721 0 8.4506 L 0 11.0149 C 0 12.6471 3.0739 13.9701 6.8657 13.9701 C 10.6576 13.9701 13.7313 12.6471 13.7313 11.0149 L 13.7313 8.4506 C 13.4186 8.9637 12.8101 9.4248 11.9895 9.7965 ZM 14.2836 14.361 C 14.5875 14.3866 14.9021 14.4 15.2239 14.4 C 17.8617 14.4 20 13.4958 20 12.3806 L 20 10.6283 C 19.4396 11.5314 17.5137 12.197 15.2239 12.197 C 14.9181 12.197 14.6188 12.1847 14.3284 12.162 L 14.3284 12.3 C 14.403 12.825 14.3284 13.575 14.3284 13.8 C 14.3284 13.8627 14.3151 14.0825 14.2836 14.361 ZM 13.4329 12.9 C 13.3793 12.9427 13.3245 12.9838 13.2687 13.0244 C 13.2001 13.0864 13.1268 13.1479 13.0492 13.2075 C 13.1936 13.1095 13.3226 13.007 13.4329 12.9 ZM 13.0492 13.2075 C 11.8292 14.1442 9.5172 14.7761 6.8657 14.7761 C 3.5741 14.7761 0.8055 13.802 0 12.4805 L 0 15.0448 C 0 16.6769 3.0739 18 6.8657 18 C 10.6576 18 13.7313 16.6769 13.7313 15.0448 L 13.7313 12.4805 C 13.616 12.6698 13.4603 12.8512 13.2687 13.0244 C 13.3245 12.9838 13.3793 12.9427 13.4329 12.9 C 13.3226 13.007 13.1936 13.1095 13.0492 13.2075 ZM 11.8552 13.812 C 12.309 13.632 12.7195 13.4313 13.0492 13.2075 C 13.1268 13.1479 13.2001 13.0864 13.2687 13.0244 C 12.834 13.3408 12.3352 13.594 11.8329 13.803 L 11.8552 13.812 ZM 12.988 1.434 L 12.8851 1.458 C 13.3046 1.7242 13.5967 2.0309 13.7313 2.4 C 13.6156 1.9919 13.3508 1.6812 12.988 1.434 ZM 14.3507 5.205 C 14.6339 5.2272 14.9258 5.2388 15.2239 5.2388 C 17.8617 5.2388 20 4.3347 20 3.2194 C 20 2.1041 17.8617 1.2 15.2239 1.2 C 14.6565 1.2 14.1122 1.2419 13.6074 1.3185 C 14.0532 1.7681 14.3284 2.3206 14.3284 3 L 14.3284 4.2 C 14.3722 4.5081 14.3645 4.8936 14.3507 5.205 ZM 12.2478 4.7985 L 12.2747 4.8075 C 12.9723 4.4226 13.5472 3.8788 13.7313 3.3 C 13.681 3.4308 13.6061 3.5664 13.5105 3.702 C 13.6544 3.4636 13.7313 3.2129 13.7313 2.9552 C 13.7313 1.3231 10.6576 0 6.8657 0 C 3.0739 0 0 1.3231 0 2.9552 C 0 4.5874 3.0739 5.9104 6.8657 5.9104 C 9.1621 5.9104 11.1953 5.4253 12.4418 4.6799 C 12.3788 4.7206 12.3138 4.76 12.2478 4.7985 Z\" Fill=\"#F4511E\"/></Grid>");
		else if (itemType.equals(dynamicsEntityItemType))
			icon.setData("<Grid xmlns=\"http://schemas.microsoft.com/winfx/2006/xaml/presentation\" xmlns:x=\"http://schemas.microsoft.com/winfx/2006/xaml\" Width=\"14\" Height=\"18\"><Path  Data=\"M 13.7313 4.4208 C 13.5983 4.639 13.4113 4.848 13.1776 5.0444 C 11.9966 6.0376 9.6135 6.7164 6.8657 6.7164 C 3.5741 6.7164 0.8055 5.7423 0 4.4208 L 0 6.9851 C 0 8.6172 3.0739 9.9403 6.8657 9.9403 C 10.6576 9.9403 13.7313 8.6172 13.7313 6.9851 L 13.7313 4.4208 ZM 13.1582 5.0399 L 13.1776 5.0444 L 13.4329 4.8 L 13.1582 5.0399 ZM 11.9895 9.7965 C 12.4612 9.5352 12.8617 9.241 13.1761 8.9535 L 13.1283 8.9445 C 12.6007 9.3553 12.0273 9.731 11.4329 10.0229 C 10.198 10.4745 8.605 10.7462 6.8657 10.7462 C 3.5741 10.7462 0.8055 9.7721 0 8.4506 L 0 11.0149 C 0 12.6471 3.0739 13.9701 6.8657 13.9701 C 10.6576 13.9701 13.7313 12.6471 13.7313 11.0149 L 13.7313 8.4506 C 13.4186 8.9637 12.8101 9.4248 11.9895 9.7965 ZM 13.0492 13.2075 C 11.8292 14.1442 9.5172 14.7761 6.8657 14.7761 C 3.5741 14.7761 0.8055 13.802 0 12.4805 L 0 15.0448 C 0 16.6769 3.0739 18 6.8657 18 C 10.6576 18 13.7313 16.6769 13.7313 15.0448 L 13.7313 12.4805 C 13.616 12.6698 13.4603 12.8512 13.2687 13.0244 L 13.4329 12.9 C 13.3226 13.007 13.1936 13.1095 13.0492 13.2075 ZM 13.0492 13.2075 C 13.1936 13.1095 13.3226 13.007 13.4329 12.9 L 13.2687 13.0244 L 13.0492 13.2075 ZM 11.8552 13.812 C 12.309 13.632 12.7195 13.4313 13.0492 13.2075 L 13.2687 13.0244 C 12.834 13.3408 12.3352 13.594 11.8329 13.803 L 11.8552 13.812 ZM 12.2478 4.7985 L 12.2747 4.8075 C 12.9723 4.4226 13.5472 3.8788 13.7313 3.3 C 13.681 3.4308 13.6061 3.5664 13.5105 3.702 C 13.6544 3.4636 13.7313 3.2129 13.7313 2.9552 C 13.7313 1.3231 10.6576 0 6.8657 0 C 3.0739 0 0 1.3231 0 2.9552 C 0 4.5874 3.0739 5.9104 6.8657 5.9104 C 9.1621 5.9104 11.1953 5.4253 12.4418 4.6799 L 12.2478 4.7985 Z\" Fill=\"#F4511E\"/></Grid>");
		else
			icon.setData(getMainProviderIcon());
		
		return icon;
	}
	
	/**
	 * This provider declares no parameters, so an empty list is delivered through the executor.
	 */
	public TaskHandle getParameters(final IDataLayerContext context, MetadataProviderParametersRequest request, final DataLayerPropertyDescriptorListSuccessBlock _handler, final DataLayerErrorBlock _errorHandler) {
		final ParametersState state = new ParametersState();
		state.handler = _handler;
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			@Override
			public void invoke() {
				state.handler.invoke(new ArrayList<PropertyDescriptor>());
			}
		}, _errorHandler);
		
		return new TaskHandle();
	}
	
	/**
	 * Likewise no parameter values: an empty list is delivered asynchronously, whatever the
	 * request.
	 */
	public TaskHandle getParameterValues(final IDataLayerContext context, MetadataProviderParameterValuesRequest request, final DataLayerValueDescriptorListSuccessBlock _handler, final DataLayerErrorBlock _errorHandler) {
		final ParameterValuesState state = new ParameterValuesState();
		state.handler = _handler;
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			@Override
			public void invoke() {
				state.handler.invoke(new ArrayList<>());
			}
		}, _errorHandler);
		
		return new TaskHandle();
	}

	/**
	 * The provider entry in the data source picker. Its id and localized name come from the
	 * subclass, and Url is its only declared data source property.
	 */
	public ProviderMetadata getProviderMetadata(final IDataLayerContext context) {
		ProviderMetadata metadata = new ProviderMetadata();

		metadata.setDisplayName(getProviderLocalizedName());
		metadata.setGroupId("GROUP-CUSTOMER-RELATIONSHIP-MANAGERS");
		metadata.setId(getProviderId());
		metadata.setIsContainer(true);
		metadata.setIsResourceBased(false);
		metadata.setItemType("METADATA-ITEM-TYPE-PROVIDER");
		metadata.setIconId("METADATA-ITEM-TYPE-PROVIDER");
		
		ArrayList<PropertyDescriptor> meta = new ArrayList<PropertyDescriptor>();
		
		// This Url is the value getChildren reads to choose between deriving the organization
		// locally and calling getOrganizations.
		meta.add(ProvidersHelper.createPropertyDescriptor("Url", PropertyDescriptorType.STRING1, true));
		
		metadata.setDataSourceProperties(meta);

		return metadata;
	}
	
	/**
	 * Localized with this provider as context, keyed by the subclass's provider id.
	 */
	protected String getProviderLocalizedName() {
		return NativeDataLayerLocalizeUtil.localizeWithContext(this, getProviderId());
	}

	/**
	 * Builds the root item synchronously from the data source alone. It is a container keyed by
	 * the data source id, and its type is metadataItemDataSourceType, so getChildren's first
	 * branch expands it. Its display name is the data source description.
	 */
	public MetadataItem getRoot(IDataLayerContext context, MetadataProviderRootRequest request) {
		
		BaseDataSource ds = request.getDataSource();

		MetadataItem metadataItem = new MetadataItem();
			
		metadataItem.setDataSource(ds);
		metadataItem.setDataSourceItem(null);
		metadataItem.setDisplayName(ds.getDescription());
		metadataItem.setHasData(false);
		metadataItem.setHasResource(false);
		metadataItem.setIsContainer(true);
		metadataItem.setGroupId("GROUP-CUSTOMER-RELATIONSHIP-MANAGERS");
		metadataItem.setIconId(metadataItemDataSourceType);
		metadataItem.setId(ds.getId());
		metadataItem.setItemType(metadataItemDataSourceType);		

		return metadataItem;
	}
	
	
	/**
	 * Holder that the anonymous blocks capture through a final reference, which lets them read
	 * fields set after the block is created, such as result and presetResult. It is a non-static
	 * inner class, so each instance also refers to its enclosing provider.
	 */
	class ChildrenState {
		public DataLayerMetadataItemListSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public BaseDataSource dataSource;
		public MetadataItem parentItem;
		public String parentType;
		public ArrayList<MetadataItem> result;
		public ArrayList<MetadataItem> presetResult;
	}
	
	/**
	 * Single-field holder so the queued block can reach the success handler.
	 */
	class AdditionalMetadataItemsState {
		public DataLayerMetadataItemListSuccessBlock handler;
	}
	
	/**
	 * Single-field holder so the queued block can reach the error handler.
	 */
	class FromResourceState {
		public DataLayerErrorBlock errorHandler;
	}
	
	/**
	 * Single-field holder so the queued block can reach the parameter list handler.
	 */
	class ParametersState {
		public DataLayerPropertyDescriptorListSuccessBlock handler;
	}
	
	/**
	 * Single-field holder so the queued block can reach the value list handler.
	 */
	class ParameterValuesState {
		public DataLayerValueDescriptorListSuccessBlock handler;
	}
	
}
