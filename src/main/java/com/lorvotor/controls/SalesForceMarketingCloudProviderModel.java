/*
 * Provider model plus static helpers for a marketing-cloud data source whose settings live in the
 * property bags of BaseDataSource and BaseDataSourceItem objects. The create methods build a
 * two-level browse tree. createRootMetadataItem makes a container node for the data source.
 * Account and object-type entries are first built as DataSourceItem objects and then wrapped by
 * the matching create*MetadataItem method. Account id, object type and tenant subdomain are read
 * and written under the property-name keys below, so each getter only sees what a setter or
 * copyProperties stored under the same key.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class SalesForceMarketingCloudProviderModel extends com.lorvotor.reportplus.datalayer.api.BaseProviderModel implements com.lorvotor.reportplus.datalayer.api.IProviderBaseDataSource
{
    // region Constants
	public static String ENTITY_EMAIL = "Email";
	public static String ENTITY_LINK_SEND = "LinkSend";
	public static String ENTITY_SEND = "Send";
	public static String ENTITY_TRIGGERED_SEND = "TriggeredSend";
	public static String ENTITY_TRIGGERED_SEND_DEFINITION = "TriggeredSendDefinition";
	public static String ENTITY_TRIGGERED_SEND_SUMMARY = "TriggeredSendSummary";
	/**
	 * Group id and item type given to account metadata items. The item type also serves as their
	 * icon id.
	 */
	public static String sMCAccountGroupId = "GROUP-ACCOUNT";
	public static String sMCAccountItemType = "TYPE-ACCOUNT";
	/**
	 * Group id and item type given to object-type metadata items. The item type again doubles as
	 * the icon id.
	 */
	public static String sMCObjectGroupId = "GROUP-OBJECT";
	public static String sMCObjectItemType = "TYPE-OBJECT";
	/**
	 * ObjectType is stored on a data source item, while TenantSubdomain is stored on the data
	 * source itself.
	 */
	public static String sMCObjectTypePropertyName = "ObjectType";
	public static String sMCTenantSubdomainPropertyName = "TenantSubdomain";
    // endregion 
    
    /**
     *  Create an instance of the class SalesForceMarketingCloudProviderModel .
     */
	public SalesForceMarketingCloudProviderModel()
	{
	    super(com.lorvotor.reportplus.datalayer.api.ProviderKeys.salesForceMarketingCloudProviderKey);
	}
	
    public String dataSourceSelectorSubtitle(BaseDataSource dataSource)
	{
        String name = getAccountName(dataSource);
        String accoutId = getAccountId(dataSource);

        // Returns text only when both the display name and the account id are set, otherwise null;
        // for example, display name Main and account id 42 give Main (42).
        return (name != null && accoutId != null) ? (name + " (" + accoutId + ")") : null;
	}
	
    public CloudProviderType getCloudProviderType()
	{
        return CloudProviderType.SALES_FORCE_MARKETING_CLOUD;
	}
	
	/**
	 * Lifts the account id from the metadata item's underlying data source item up to the data
	 * source, and copies the display name that getAccountName later reads. The source must carry a
	 * data source item, so the root item from createRootMetadataItem, whose item is null, cannot
	 * be passed here.
	 */
	public static void copyProperties(MetadataItem source, BaseDataSource dataSource)
    {
        String accountId = (String)source.getDataSourceItem().getProperties().getObjectValue(com.lorvotor.reportplus.datalayer.engine.util.EngineConstants.accountIdPropertyName);
        // A null account id leaves any existing one on the data source as it was, whereas the
        // display name is written every time.
        if (accountId != null)
            dataSource.getProperties().setObjectValue(com.lorvotor.reportplus.datalayer.engine.util.EngineConstants.accountIdPropertyName, accountId);
        dataSource.getProperties().setObjectValue(com.lorvotor.reportplus.datalayer.engine.util.EngineConstants.displayNamePropertyName, source.getDisplayName());
    }
	
	public static boolean isSalesForceMarketingCloud(String providerKey)
	{
        return providerKey != null && providerKey.equals(com.lorvotor.reportplus.datalayer.api.ProviderKeys.salesForceMarketingCloudProviderKey);
	}
	
	/**
	 * The URL is built by plain concatenation around getTenantSubdomain, so setTenantSubdomain
	 * must run first; otherwise Java string concatenation puts the text null into the host name.
	 */
	public static String buildOAuthAuthenticateUrl(BaseDataSource dataSource)
	{
        return "https://" + getTenantSubdomain(dataSource) + ".auth.marketingcloudapis.com/v2/authorize";
	}
	
	public static String buildOAuthTokenUrl(BaseDataSource dataSource)
	{
        return "https://" + getTenantSubdomain(dataSource) + ".auth.marketingcloudapis.com/v2/token";
	}
	
	public static String getTenantSubdomain(BaseDataSource dataSource)
	{
        return (String)dataSource.getProperties().getObjectValue(sMCTenantSubdomainPropertyName);
    }
	
	public static void setTenantSubdomain(BaseDataSource dataSource, String tenantSubdomain)
	{
        dataSource.getProperties().setObjectValue(sMCTenantSubdomainPropertyName, tenantSubdomain);
    }
	
    public static boolean hasAccountId(BaseDataSource dataSource)
    {
        // Looks at the data source's own properties, which copyProperties fills, not at a data
        // source item, which is where setAccountId writes.
        return dataSource.getProperties().containsKey(EngineConstants.accountIdPropertyName);
    }
    
    public static void setAccountId(BaseDataSourceItem dataSourceItem, String value)
    {
        dataSourceItem.getProperties().setObjectValue(com.lorvotor.reportplus.datalayer.engine.util.EngineConstants.accountIdPropertyName, value);
    }
    
    public static String getAccountId(BaseDataSource dataSource)
    {
        return (String)dataSource.getProperties().getObjectValue(com.lorvotor.reportplus.datalayer.engine.util.EngineConstants.accountIdPropertyName);
    }
    
    public static String getAccountName(BaseDataSource dataSource)
    {
        return (String)dataSource.getProperties().getObjectValue(com.lorvotor.reportplus.datalayer.engine.util.EngineConstants.displayNamePropertyName);
    }
    
    public static void setObjectType(BaseDataSourceItem dataSourceItem, String value)
    {
        dataSourceItem.getProperties().setObjectValue(sMCObjectTypePropertyName, value);
    }
    
    public static String getObjectType(BaseDataSourceItem dataSourceItem)
    {
        return (String)dataSourceItem.getProperties().getObjectValue(sMCObjectTypePropertyName);
    }
    
    public static MetadataItem createRootMetadataItem(BaseDataSource dataSource)
    {
        // Top node of the browse tree: a container with no data and no data source item,
        // identified by the data source id and labelled with its description.
        MetadataItem rv = new MetadataItem();
        
        rv.setDataSource(dataSource);
        rv.setDataSourceItem(null);
        rv.setDisplayName(dataSource.getDescription());
        rv.setGroupId("GROUP-CUSTOMER-RELATIONSHIP-MANAGERS");
        rv.setHasData(false);
        rv.setHasResource(false);
        rv.setIconId("METADATA-ITEM-TYPE-DATASOURCE");
        rv.setId(dataSource.getId());
        rv.setIsContainer(true);
        rv.setItemType("METADATA-ITEM-TYPE-DATASOURCE");
        
        return rv;
    }
    
    public static MetadataItem createAccountMetadataItem(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
    {
        // Leaf node for an account, with data. Its id is the item's account id property, which for
        // items from createAccountDataSourceItem equals the item id.
        MetadataItem rv = new MetadataItem();
        
        rv.setDataSource(dataSource);
        rv.setDataSourceItem(dataSourceItem);
        rv.setDisplayName(dataSourceItem.getTitle());
        rv.setGroupId(sMCAccountGroupId);
        rv.setHasData(true);
        rv.setHasResource(false);
        rv.setIconId(sMCAccountItemType);
        rv.setId((String)dataSourceItem.getProperties().getObjectValue(com.lorvotor.reportplus.datalayer.engine.util.EngineConstants.accountIdPropertyName));
        rv.setIsContainer(false);
        rv.setItemType(sMCAccountItemType);
        
        return rv;
    }
    
    public static MetadataItem createObjectTypeMetadataItem(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
    {
        // Leaf node for an object type, with data, identified by the data source item's own id.
        MetadataItem rv = new MetadataItem();
        
        rv.setDataSource(dataSource);
        rv.setDataSourceItem(dataSourceItem);
        rv.setDisplayName(dataSourceItem.getTitle());
        rv.setGroupId(sMCObjectGroupId);
        rv.setHasData(true);
        rv.setHasResource(false);
        rv.setIconId(sMCObjectItemType);
        rv.setId(dataSourceItem.getId());
        rv.setIsContainer(false);
        rv.setItemType(sMCObjectItemType);
        
        return rv;
    }
    
    public static DataSourceItem createAccountDataSourceItem(BaseDataSource dataSource, String id, String title)
    {
        // Builds an account item with tabular data and also stores the id as its account id. A
        // null or empty title falls back to the id, so id 42 with an empty title is shown as 42.
        DataSourceItem rv = new DataSourceItem();
        
        rv.setId(id);
        rv.setHasAsset(false);
        rv.setHasTabularData(true);
        if (title != null && title.length() > 0)
            rv.setTitle(title);
        else
            rv.setTitle(id);
        rv.setDataSourceId(dataSource.getId());
        setAccountId(rv, id);
        
        return rv;
    }
    
    public static DataSourceItem createObjectTypeDataSourceItem(BaseDataSource dataSource, String id, String title)
    {
        // Builds an object-type item without tabular data. The title is used as given, with no
        // fallback to the id, and the id is also stored as the object type, for example Send from
        // ENTITY_SEND.
        DataSourceItem rv = new DataSourceItem();
        
        rv.setId(id);
        rv.setHasAsset(false);
        rv.setHasTabularData(false);
        rv.setTitle(title);
        rv.setDataSourceId(dataSource.getId());
        setObjectType(rv, id);
        
        return rv;
    }
    
    public String accountId(TokenState state)
    {
        return null;
    }
}
