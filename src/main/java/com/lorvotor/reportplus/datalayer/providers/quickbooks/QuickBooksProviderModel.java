/*
 * Static helpers that build metadata items for QuickBooks and read and write string values in the
 * property bags of data sources and items, each under a fixed key. metadataItemRoot makes the
 * container item for a data source, and metadataItem makes a data-bearing item for one entity. The
 * entity name is stored on both the DataSourceItem and the MetadataItem, so entity() can read it
 * back later from the data source item. The realm id and account id are kept on the data source.
 */
package com.lorvotor.reportplus.datalayer.providers.quickbooks;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class QuickBooksProviderModel
{
	/**
	 * Casts the value stored under "entity" to String, so a value of another type throws
	 * ClassCastException.
	 */
	public static String entity(BaseDataSourceItem item)
	{
		return (String) item.getProperties().getObjectValue(ENTITY);
	}
	public static void setEntity(MetadataItem item, String entity)
	{
		item.getProperties().setObjectValue(ENTITY, entity);
	}
	/**
	 * The root item has no data source item and no data, and it takes its id and display name from
	 * the data source's id and description.
	 */
	public static MetadataItem metadataItemRoot(BaseDataSource dataSource)
	{
		MetadataItem item = new MetadataItem();
		
		item.setDataSource(dataSource);
		item.setDataSourceItem(null);
		item.setHasData(false);
		item.setHasResource(false);
		item.setIsContainer(true);
		item.setId(dataSource.getId());
		item.setDisplayName(dataSource.getDescription());
		item.setGroupId("GROUP-CUSTOMER-RELATIONSHIP-MANAGERS");
		item.setIconId("METADATA-ITEM-TYPE-DATASOURCE");
		item.setItemType("METADATA-ITEM-TYPE-DATASOURCE");
	
		return item;
	}
	/**
	 * For an entity name such as "Invoice", the id, title and display name all become "Invoice",
	 * dataSourceId copies dataSource.getId(), and "entity"="Invoice" is written into the
	 * properties of both objects.
	 */
	public static MetadataItem metadataItem(BaseDataSource dataSource, String entity)
	{
		DataSourceItem dataSourceItem = new DataSourceItem();
	
		dataSourceItem.setId(entity);
		dataSourceItem.setHasAsset(false);
		dataSourceItem.setHasTabularData(true);
		dataSourceItem.setTitle(entity);
		dataSourceItem.setDataSourceId(dataSource.getId());
		
		// Writing the name on the data source item lets entity(BaseDataSourceItem) recover it from
		// that item alone.
		setEntityWithItem(dataSourceItem, entity);
		
		MetadataItem item = new MetadataItem();
		
		item.setId(dataSourceItem.getId());
		item.setDataSource(dataSource);
		
		item.setDisplayName(dataSourceItem.getTitle());
		item.setHasData(true);
		item.setDataSourceItem(dataSourceItem);
		
		setEntity(item, entity);
		
		return item;
	}
	public static void setEntityWithItem(BaseDataSourceItem item, String value) {
		item.getProperties().setObjectValue(ENTITY, value);
	}
	/**
	 * The key for the account id comes from EngineConstants, while the realm id uses this class's
	 * own key.
	 */
	public static String accountId(BaseDataSource ds)
	{
		return (String) ds.getProperties().getObjectValue(EngineConstants.accountIdPropertyName);
	}
	public static String realmId(BaseDataSource ds)
	{
		return (String) ds.getProperties().getObjectValue(REALM_ID);
	}
	public static void setRealmId(BaseDataSource ds, String newValue)
	{
		ds.getProperties().setObjectValue(REALM_ID, newValue);
	}
	private static String ENTITY = "entity";
	private static String REALM_ID = "realm-id";
}
