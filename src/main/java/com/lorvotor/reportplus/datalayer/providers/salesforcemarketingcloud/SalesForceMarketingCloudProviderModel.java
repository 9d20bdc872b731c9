/*
 * Identifies the marketing-cloud provider and holds static helpers for its settings. Those
 * settings live in property bags: account id and display name on the data source, tenant subdomain
 * for the OAuth endpoint hosts, and object type on items. It also builds the metadata entries (a
 * root container for the data source, account items and object-type items) and their matching
 * DataSourceItems. Object-type items store their id as the ObjectType property, which the provider
 * reads back when loading data.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud;

import com.lorvotor.controls.CloudProviderType;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.api.IProviderBaseDataSource;
import com.lorvotor.reportplus.datalayer.api.IProviderModel;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

/**
 * Holds no instance state; every instance method answers from constants or the data source passed
 * in.
 */
public class SalesForceMarketingCloudProviderModel implements IProviderModel, IProviderBaseDataSource {

	//region Constants

	/// Metadata IDs.

	public static String sMCAccountGroupId = "GROUP-ACCOUNT";
	/**
	 * The account and object item types also serve as icon ids in the metadata items built below.
	 */
	public static String sMCAccountItemType = "TYPE-ACCOUNT";
	public static String sMCObjectGroupId = "GROUP-OBJECT";
	public static String sMCObjectItemType = "TYPE-OBJECT";

	/// Property names.

	/// The API object type name used to query for data, for example "Send".
	public static String sMCObjectTypePropertyName = "ObjectType";
	/**
	 * The tenant subdomain is stored on the data source and placed into both OAuth endpoint hosts.
	 */
	public static String sMCTenantSubdomainPropertyName = "TenantSubdomain";

	//endregion


	//region IProviderModel implementation

	@Override
	public String getProviderKey() {
		return ProviderKeys.salesForceMarketingCloudProviderKey;
	}

	@Override
	public String dataSourceSelectorSubtitle(BaseDataSource dataSource) {
		// A subtitle is produced only when both values are set. For example, name Sales and id 123
		// give "Sales (123)"; otherwise the result is null.
		String accountName = getAccountName(dataSource);
		String accountId = getAccountId(dataSource);
		if (accountName != null && accountId != null) return accountName + " (" + accountId + ")";

		return null;
	}

	//endregion

	@Override
	public CloudProviderType getCloudProviderType() {
		return CloudProviderType.SALES_FORCE_MARKETING_CLOUD;
	}

	//region Static utils
	
	/// Copies the account id and display name from the metadata item to the data source.
	public static void copyProperties(MetadataItem metadataItem, BaseDataSource dataSource)
	{
		// The account id is copied only when the item has one, but the display name is always
		// written with whatever the metadata item reports.
		String accountId = (String)metadataItem.getDataSourceItem().getProperties().getObjectValue(EngineConstants.accountIdPropertyName);
		if (accountId != null)
		{
			dataSource.getProperties().setObjectValue(EngineConstants.accountIdPropertyName, accountId);
		}

		dataSource.getProperties().setObjectValue(EngineConstants.displayNamePropertyName, metadataItem.getDisplayName());
	}

	public static boolean isSalesForceMarketingCloud(String providerKey) {
		// A null key returns false rather than throwing.
		return providerKey != null && providerKey.equals(ProviderKeys.salesForceMarketingCloudProviderKey);
	}
	
	//endregion
	
	
	//region OAuth
	
	public static String buildOAuthAuthenticateUrl(BaseDataSource dataSource) {
		// The host is built from the subdomain set by setTenantSubdomain. The authorize and token
		// endpoints differ only in their final path segment.
		return "https://" + getTenantSubdomain(dataSource) + ".auth.marketingcloudapis.com/v2/authorize";
	}
	
	public static String buildOAuthTokenUrl(BaseDataSource dataSource) {
		return "https://" + getTenantSubdomain(dataSource) + ".auth.marketingcloudapis.com/v2/token";
	}
	
	public static String getTenantSubdomain(BaseDataSource dataSource) {
		return (String)dataSource.getProperties().getObjectValue(sMCTenantSubdomainPropertyName);
	}
	
	public static void setTenantSubdomain(BaseDataSource dataSource, String subdomain) {
		dataSource.getProperties().setObjectValue(sMCTenantSubdomainPropertyName, subdomain);
	}
	
	//endregion
	
	
	//region Properties
	
	/// Account.
	
	public static boolean hasAccountId(BaseDataSource dataSource) {
		// Tests for the key only; getAccountId reads its value.
		return dataSource.getProperties().containsKey(EngineConstants.accountIdPropertyName);
	}
	
	public static void setAccountId(BaseDataSourceItem dataSourceItem, String accountId) {
		// Writes to an item, while getAccountId reads from a data source; copyProperties carries
		// the value from the item to the data source.
		dataSourceItem.getProperties().setObjectValue(EngineConstants.accountIdPropertyName, accountId);
	}

	public static String getAccountId(BaseDataSource dataSource) {
		return (String)dataSource.getProperties().getObjectValue(EngineConstants.accountIdPropertyName);
	}
	
	public static String getAccountName(BaseDataSource dataSource) {
		return (String)dataSource.getProperties().getObjectValue(EngineConstants.displayNamePropertyName);
	}

	public static void setObjectType(BaseDataSourceItem dataSourceItem, String objectType) {
		dataSourceItem.getProperties().setObjectValue(sMCObjectTypePropertyName, objectType);
	}

	public static String getObjectType(BaseDataSourceItem dataSourceItem) {
		return (String)dataSourceItem.getProperties().getObjectValue(sMCObjectTypePropertyName);
	}
	
	//endregion
	
	
	//region Metadata creation utilities
	
	public static MetadataItem createRootMetadataItem(BaseDataSource dataSource) {
		// The root is a container without data, keyed by the data source id and titled with its
		// description.
		MetadataItem item = new MetadataItem();
		item.setDataSource(dataSource);
		item.setDataSourceItem(null);
		item.setDisplayName(dataSource.getDescription());
		item.setGroupId("GROUP-CUSTOMER-RELATIONSHIP-MANAGERS");
		item.setHasData(false);
		item.setHasResource(false);
		item.setIconId("METADATA-ITEM-TYPE-DATASOURCE");
		item.setId(dataSource.getId());
		item.setIsContainer(true);
		item.setItemType("METADATA-ITEM-TYPE-DATASOURCE");
		
		return item;
	}
	
	public static MetadataItem createAccountMetadataItem(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
		MetadataItem item = new MetadataItem();
		item.setDataSource(dataSource);
		item.setDataSourceItem(dataSourceItem);
		item.setDisplayName(dataSourceItem.getTitle());
		item.setGroupId(sMCAccountGroupId);
		item.setHasData(true);
		item.setHasResource(false);
		item.setIconId(sMCAccountItemType);
		// The metadata id is the account id stored on the item, which createAccountDataSourceItem
		// sets to the item id.
		item.setId((String)dataSourceItem.getProperties().getObjectValue(EngineConstants.accountIdPropertyName));
		item.setIsContainer(false);
		item.setItemType(sMCAccountItemType);
		
		return item;
	}

	public static MetadataItem createObjectTypeMetadataItem(BaseDataSource dataSource, BaseDataSourceItem objectType) {
		MetadataItem item = new MetadataItem();
		item.setDataSource(dataSource);
		item.setDataSourceItem(objectType);
		item.setDisplayName(objectType.getTitle());
		item.setGroupId(sMCObjectGroupId);
		item.setHasData(true);
		item.setHasResource(false);
		item.setIconId(sMCObjectItemType);
		// Keyed by the item id, which createObjectTypeDataSourceItem also stores as the object
		// type.
		item.setId(objectType.getId());
		item.setIsContainer(false);
		item.setItemType(sMCObjectItemType);
		
		return item;
	}

	public static DataSourceItem createAccountDataSourceItem(BaseDataSource dataSource, String id, String name) {
		DataSourceItem dataSourceItem = new DataSourceItem();
		dataSourceItem.setId(id);
		dataSourceItem.setHasAsset(false);
		dataSourceItem.setHasTabularData(true);
		// A null or empty name falls back to the id. For example, id 42 with name "" is titled 42.
		if (name == null || name.length() <= 0) {
			dataSourceItem.setTitle(id);
		}
		else {
			dataSourceItem.setTitle(name);
		}
		dataSourceItem.setDataSourceId(dataSource.getId());
		SalesForceMarketingCloudProviderModel.setAccountId(dataSourceItem, id);
		
		return dataSourceItem;
	}

	public static DataSourceItem createObjectTypeDataSourceItem(BaseDataSource dataSource, String id, String title) {
		DataSourceItem dataSourceItem = new DataSourceItem();
		dataSourceItem.setId(id);
		dataSourceItem.setHasAsset(false);
		// Unlike account items, object-type items are not marked as having tabular data.
		dataSourceItem.setHasTabularData(false);
		dataSourceItem.setTitle(title);
		dataSourceItem.setDataSourceId(dataSource.getId());
		setObjectType(dataSourceItem, id);
		
		return dataSourceItem;
	}

	//endregion


	@Override
	public String accountId(TokenState state) {
		// Returns null for any token state.
		return null;
	}
}
