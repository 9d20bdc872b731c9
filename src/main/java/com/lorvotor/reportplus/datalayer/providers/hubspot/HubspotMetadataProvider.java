/*
 * Describes the Hubspot provider to the metadata layer. It supplies static provider information, a
 * root data-source item, a fixed list of entity items under that root, group and icon descriptors,
 * and date parameters that apply only to the calendar-events entity. getRoot returns a container
 * of type METADATA-ITEM-TYPE-DATASOURCE. getChildren answers only for that type, building one leaf
 * item per entity through createMetadataItemForEntity. Each entity item stores its entity id in
 * the entity property, which getParameters and getParameterValues later read back. getChildren
 * calls its blocks directly, while the other list methods hand their results to the context's task
 * executor. Every TaskHandle returned is a new one.
 */
package com.lorvotor.reportplus.datalayer.providers.hubspot;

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

/**
 *  The metadata provider for Hubspot data sources
 *
 */
public class HubspotMetadataProvider implements IMetadataProvider {

	/**
	 * The ID of the provider
	 */
	public static String providerId = "HUBSPOT";

	/**
	 * Returns a TaskHandle that asynchronously provides the children for the given request.
	 */
	public TaskHandle getChildren(IDataLayerContext context, MetadataProviderChildrenRequest request, DataLayerMetadataItemListSuccessBlock success, DataLayerErrorBlock fail) {
	    // The data source is read first so that each entity item can be linked to it.
	    BaseDataSource dataSource = request.getDataSource();

		// Extract entity
		String itemType = request.getParentItem().getItemType();
		// Null is checked before equals is called. The fail block is invoked, success is never
		// called, and a TaskHandle is still returned.
		if (itemType == null) {
			fail.invoke(new ReportPlusError("Invalid item type: null"));
		}
		else if (itemType.equals("METADATA-ITEM-TYPE-DATASOURCE")) {
			// The items appear in the same order as they are added below.
			ArrayList<MetadataItem> items = new ArrayList<MetadataItem>();
			items.add(createMetadataItemForEntity(HubspotProviderModel.hubspotEntityItemCompany, dataSource));
			items.add(createMetadataItemForEntity(HubspotProviderModel.hubspotEntityItemDeals, dataSource));
			items.add(createMetadataItemForEntity(HubspotProviderModel.hubspotEntityItemContacts, dataSource));
			items.add(createMetadataItemForEntity(HubspotProviderModel.hubspotEntityItemProducts, dataSource));
			items.add(createMetadataItemForEntity(HubspotProviderModel.hubspotEntityItemLineItems, dataSource));
			items.add(createMetadataItemForEntity(HubspotProviderModel.hubspotEntityItemTickets, dataSource));
			items.add(createMetadataItemForEntity(HubspotProviderModel.hubspotEntityItemOwners, dataSource));
			items.add(createMetadataItemForEntity(HubspotProviderModel.hubspotEntityItemCalendarEvents, dataSource));
			items.add(createMetadataItemForEntity(HubspotProviderModel.hubspotEntityItemTicketPipeline, dataSource));
			items.add(createMetadataItemForEntity(HubspotProviderModel.hubspotEntityItemDealPipeline, dataSource));
			// The success block runs on the caller's thread, before the TaskHandle is returned.
			success.invoke(items);
		} else {
			// Any other type fails, including the entity items this method creates, since they are
			// not containers.
			fail.invoke(new ReportPlusError("Not supported type: " + itemType));
		}
	    return new TaskHandle();
    }

	/**
	 * Asynchronously provides additional metadata items for the given parentId
	 */
	public TaskHandle getAdditionalMetadataItems(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, AuthenticationInfo authenticationInfo, final String parentId, final DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock dataLayerErrorBlock) {
		// The result is always an empty list, delivered through the task executor with
		// dataLayerErrorBlock as its error path. The other arguments are not read.
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			@Override
			public void invoke() {
                handler.invoke(new ArrayList<MetadataItem>());
			}
		}, dataLayerErrorBlock);
		return new TaskHandle();
    }

	/**
	 * The entity id serves as the id of both the DataSourceItem and the MetadataItem, and as the
	 * localization key for the title and display name. For example, "DEALS" produces an item with
	 * id "DEALS" titled by the "DEALS" string.
	 */
	private MetadataItem createMetadataItemForEntity(String entityID, BaseDataSource dataSource) {
		DataSourceItem item = new DataSourceItem();
		item.setId(entityID);
		item.setHasAsset(false);
		item.setHasTabularData(true);
		item.setTitle(NativeDataLayerLocalizeUtil.localizeWithContext(this, entityID));
		// getParameters and getParameterValues read this property later to tell which entity an
		// item is.
		item.getProperties().setObjectValue(EngineConstants.entityPropertyName, entityID);
		item.setDataSourceId(dataSource.getId());

		MetadataItem metadataItem = new MetadataItem();
		metadataItem.setDataSource(dataSource);
		metadataItem.setDataSourceItem(item);
		metadataItem.setDisplayName(NativeDataLayerLocalizeUtil.localizeWithContext(this, entityID));
		// The group id is the one getGroupInfo recognizes, and the icon id is the item type that
		// getIcon matches to draw the entity icon.
		metadataItem.setGroupId(HubspotProviderModel.hubspotEntitiesGroupId);
		metadataItem.setHasData(true);
		metadataItem.setHasResource(false);
		metadataItem.setIconId(HubspotProviderModel.hubspotEntityItemType);
		metadataItem.setId(entityID);
		metadataItem.setIsContainer(false);
		metadataItem.setItemType(HubspotProviderModel.hubspotEntityItemType);
		return metadataItem;
	}

	/**
	 * Provides a MetadataItem object given a resource identifier.
	 */
	public MetadataItem getFromResource(IDataLayerContext context, MetadataProviderResourceRequest request, DataLayerErrorBlock errorBlock) {
		// This always reports failure through errorBlock and returns null.
		errorBlock.invoke(new ReportPlusError("not implemented"));
		return null;
	}

	/**
	 * Provides metadata for the given groupId
	 */
	public GroupMetadata getGroupInfo(IDataLayerContext context, String groupId) {
		// The group id is passed to getIcon as the item type. Only the entities group gets a
		// localized display name; any other id is returned without one.
		GroupMetadata group = new GroupMetadata();
		group.setId(groupId);
		group.setIcon(getIcon(context, groupId));
		if (groupId.equals(HubspotProviderModel.hubspotEntitiesGroupId)) {
			group.setDisplayName(NativeDataLayerLocalizeUtil.localize("EntitiesGroupLabel"));
		}
		return group;
	}

	/**
	 * Provides an icon descriptor to be used in the UI for the given itemType identifier.
	 */
	public MetadataIcon getIcon(IDataLayerContext context, String itemType) {
		// Every icon gets the same content type and colors; only the shape data depends on
		// itemType. itemType must not be null, because equals is called on it.
		MetadataIcon icon = new MetadataIcon();
		icon.setContentType("text/xaml");
        icon.setBackgroundColor("#E02327");
        icon.setForegroundColor("#FFFFFF");
		if (itemType.equals(HubspotProviderModel.hubspotEntityItemType)) {
			icon.setData("<Grid xmlns=\"http://schemas.microsoft.com/winfx/2006/xaml/presentation\" xmlns:x=\"http://schemas.microsoft.com/winfx/2006/xaml\" Width=\"14\" Height=\"18\"><Path  Data=\"M 13.7313 4.4208 C 13.5983 4.639 13.4113 4.848 13.1776 5.0444 C 11.9966 6.0376 9.6135 6.7164 6.8657 6.7164 C 3.5741 6.7164 0.8055 5.7423 0 4.4208 L 0 6.9851 C 0 8.6172 3.0739 9.9403 6.8657 9.9403 C 10.6576 9.9403 13.7313 8.6172 13.7313 6.9851 L 13.7313 4.4208 ZM 13.1582 5.0399 L 13.1776 5.0444 L 13.4329 4.8 L 13.1582 5.0399 ZM 11.9895 9.7965 C 12.4612 9.5352 12.8617 9.241 13.1761 8.9535 L 13.1283 8.9445 C 12.6007 9.3553 12.0273 9.731 11.4329 10.0229 C 10.198 10.4745 8.605 10.7462 6.8657 10.7462 C 3.5741 10.7462 0.8055 9.7721 0 8.4506 L 0 11.0149 C 0 12.6471 3.0739 13.9701 6.8657 13.9701 C 10.6576 13.9701 13.7313 12.6471 13.7313 11.0149 L 13.7313 8.4506 C 13.4186 8.9637 12.8101 9.4248 11.9895 9.7965 ZM 13.0492 13.2075 C 11.8292 14.1442 9.5172 14.7761 6.8657 14.7761 C 3.5741 14.7761 0.8055 13.802 0 12.4805 L 0 15.0448 C 0 16.6769 3.0739 18 6.8657 18 C 10.6576 18 13.7313 16.6769 13.7313 15.0448 L 13.7313 12.4805 C 13.616 12.6698 13.4603 12.8512 13.2687 13.0244 L 13.4329 12.9 C 13.3226 13.007 13.1936 13.1095 13.0492 13.2075 ZM 13.0492 13.2075 C 13.1936 13.1095 13.3226 13.007 13.4329 12.9 L 13.2687 13.0244 L 13.0492 13.2075 ZM 11.8552 13.812 C 12.309 13.632 12.7195 13.4313 13.0492 13.2075 L 13.2687 13.0244 C 12.834 13.3408 12.3352 13.594 11.8329 13.803 L 11.8552 13.812 ZM 12.2478 4.7985 L 12.2747 4.8075 C 12.9723 4.4226 13.5472 3.8788 13.7313 3.3 C 13.681 3.4308 13.6061 3.5664 13.5105 3.702 C 13.6544 3.4636 13.7313 3.2129 13.7313 2.9552 C 13.7313 1.3231 10.6576 0 6.8657 0 C 3.0739 0 0 1.3231 0 2.9552 C 0 4.5874 3.0739 5.9104 6.8657 5.9104 C 9.1621 5.9104 11.1953 5.4253 12.4418 4.6799 L 12.2478 4.7985 Z\" Fill=\"#F4511E\"/></Grid>");
		} else {
			// getMainProviderIcon returns null, so any type other than the entity item type gets
			// colors but no shape data.
			icon.setData(getMainProviderIcon());
		}
		return icon;
	}

	/**
	 * Returns a TaskHandle that asynchronously provides the parameters for the given request.
	 */
	public TaskHandle getParameters(IDataLayerContext context, MetadataProviderParametersRequest request, final DataLayerPropertyDescriptorListSuccessBlock handler, DataLayerErrorBlock block) {
		// The entity id comes from the property set in createMetadataItemForEntity. It must be a
		// non-null String for the cast and the equals call.
		String entity = (String)request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.entityPropertyName);
		if (entity.equals(HubspotProviderModel.hubspotEntityItemCalendarEvents)) {
			// Calendar events take two required, single-valued date-time parameters, from date and
			// to date, with no dynamic valid values. The list is final so the async block can
			// capture it.
			final ArrayList<PropertyDescriptor>  parameters = new ArrayList<PropertyDescriptor>();
			PropertyDescriptor parameter = new PropertyDescriptor();
			parameter.setName(EngineConstants.lK_ParamFromDate);
			parameter.setIsRequired(true);
			parameter.setMultiValued(false);
			parameter.setType(PropertyDescriptorType.DATE_TIME);
			parameter.setHasDynamicValidValues(false);
			parameters.add(parameter);
			// A new object is needed here because the first descriptor is already in the list.
			parameter = new PropertyDescriptor();
			parameter.setName(EngineConstants.lK_ParamToDate);
			parameter.setIsRequired(true);
			parameter.setMultiValued(false);
			parameter.setType(PropertyDescriptorType.DATE_TIME);
			parameter.setHasDynamicValidValues(false);
			parameters.add(parameter);
			context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
				@Override
				public void invoke() {
					handler.invoke(parameters);
				}
			}, block);
		} else {
			// Every other entity gets an empty parameter list, also delivered through the
			// executor.
			context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
				@Override
				public void invoke() {
					handler.invoke(new ArrayList<PropertyDescriptor>());
				}
			}, block);
		}
		return new TaskHandle();
	}

	/**
	 * Returns a TaskHandle that asynchronously provides the parameter values for the given request.
	 */
	public TaskHandle getParameterValues(IDataLayerContext context, MetadataProviderParameterValuesRequest request, final DataLayerValueDescriptorListSuccessBlock handler, DataLayerErrorBlock block) {
		// Same entity lookup as in getParameters, with the same non-null String requirement.
		String entity = (String)request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.entityPropertyName);
		if (entity.equals(HubspotProviderModel.hubspotEntityItemCalendarEvents)) {
			final ArrayList<ValueDescriptor> valuesList =  new ArrayList<ValueDescriptor>();
			// Values are read from the item's parameters under the paramFromDate and paramToDate
			// keys. They are labeled with the lK_ names that getParameters uses, so each value
			// matches its descriptor. A missing key is skipped, so if only a from date is set, the
			// list has one entry.
			if (request.getDataSourceItem().getParameters().containsKey(EngineConstants.paramFromDate)) {
				valuesList.add(new ValueDescriptor(request.getDataSourceItem().getParameters().getObjectValue(EngineConstants.paramFromDate), EngineConstants.lK_ParamFromDate));
			}
			if (request.getDataSourceItem().getParameters().containsKey(EngineConstants.paramToDate)) {
				valuesList.add(new ValueDescriptor(request.getDataSourceItem().getParameters().getObjectValue(EngineConstants.paramToDate), EngineConstants.lK_ParamToDate));
			}
			context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
				@Override
				public void invoke() {
					handler.invoke(valuesList);
				}
			}, block);
		} else {
			context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
				@Override
				public void invoke() {
					handler.invoke(new ArrayList<ValueDescriptor>());
				}
			}, block);
		}
		return new TaskHandle();
	}

	/**
	 * Provides the driver static metadata.
	 */
	public ProviderMetadata getProviderMetadata(IDataLayerContext context) {
		// The display name is localized with the provider id as the key. The provider is a
		// container, is not resource based and uses OAuth. It declares one data-source property,
		// "UserId", of type STRING1.
		ProviderMetadata providerMetadata = new ProviderMetadata();
		providerMetadata.setDisplayName(NativeDataLayerLocalizeUtil.localizeWithContext(this, providerId));
		providerMetadata.setGroupId("GROUP-CUSTOMER-RELATIONSHIP-MANAGERS");
		providerMetadata.setId(providerId);
		providerMetadata.setIsContainer(true);
		providerMetadata.setIsResourceBased(false);
		providerMetadata.setItemType("METADATA-ITEM-TYPE-PROVIDER");
		providerMetadata.setIconId("METADATA-ITEM-TYPE-PROVIDER");
		ArrayList<PropertyDescriptor> dataSourceProperties = new ArrayList<PropertyDescriptor>();
		dataSourceProperties.add(ProvidersHelper.createPropertyDescriptor("UserId", PropertyDescriptorType.STRING1, true));
		providerMetadata.setDataSourceProperties(dataSourceProperties);
		providerMetadata.setIsOAuthBased(true);
		return providerMetadata;
	}

	/**
	 * Returns this data source MetadataItem.
	 */
	public MetadataItem getRoot(IDataLayerContext context, MetadataProviderRootRequest request) {
	    // The root item has no data of its own and no DataSourceItem. Its display name is the data
	    // source's description, and its item type is the one getChildren expands.
	    BaseDataSource dataSource = request.getDataSource();
		MetadataItem ds = new MetadataItem();
		ds.setDataSource(dataSource);
		ds.setDataSourceItem(null);
		ds.setDisplayName(dataSource.getDescription());
		ds.setGroupId("GROUP-CUSTOMER-RELATIONSHIP-MANAGERS");
		ds.setHasData(false);
		ds.setHasResource(false);
		ds.setIconId("METADATA-ITEM-TYPE-DATASOURCE");
		ds.setId(dataSource.getId());
		ds.setIsContainer(true);
		ds.setItemType("METADATA-ITEM-TYPE-DATASOURCE");
		return ds;
	}

	/**
	 * Returns null, so icons for non-entity types carry no shape data.
	 */
	private String getMainProviderIcon() {
		return null;
	}
}
