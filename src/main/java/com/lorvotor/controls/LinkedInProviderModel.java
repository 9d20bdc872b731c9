/*
 * Ties data sources to accounts. setupDataSource writes the account id and the ad account id taken
 * from the chosen subsite. copyProperties fills the ad account id and display name from a metadata
 * item, and subsiteIdentifier reads the ad account id back.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.BaseProviderModel;
import com.lorvotor.reportplus.datalayer.api.IProviderNeedsDataSourceItemOnInstantiation;
import com.lorvotor.reportplus.datalayer.api.ISubsiteProviderModel;
import com.lorvotor.reportplus.datalayer.api.IXmlaPretenderProviderModel;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

/**
 * Data sources are identified by the ad account id stored under AD_ACCOUNT_ID_PROPERTY, and a date
 * filter is mandatory.
 */
public class LinkedInProviderModel extends BaseProviderModel implements ISubsiteProviderModel, IXmlaPretenderProviderModel, IProviderNeedsDataSourceItemOnInstantiation
{
    /**
     * Property key shared by setupDataSource, copyProperties and subsiteIdentifier; all three must
     * use the same key for the stored value to be read back.
     */
    public static String AD_ACCOUNT_ID_PROPERTY = "adAccountId";
    
    /**
     * The one name isDateField accepts.
     */
    public static String DATE_FIELD = "date";
    public static String ENTITY_ACCOUNTS = "accounts";
    public static String ENTITY_CAMPAIGNS = "campaigns";
    public static String ENTITY_CAMPAIGN_GROUPS = "campaignGroups";
    public static String ENTITY_COUNTRIES = "countries";
    public static String ENTITY_REGIONS = "regions";
    public static String ENTITY_INDUSTRIES = "industries";
    public static String ENTITY_SENIORITIES = "seniorities";
    public static String ENTITY_TITLES = "titles";
    public static String ENTITY_CREATIVES = "creatives";
    public static String ENTITY_POSTS = "posts";
    public static String ENTITY_CONVERSIONS = "conversions";
    public static String ENTITY_FUNCTIONS = "functions";
    
    public LinkedInProviderModel(){
        super(ProviderKeys.linkedInProviderKey);
    }
        
    @Override
    public CloudProviderType getCloudProviderType()
    {
        return CloudProviderType.LINKED_IN;
    }
    
    @Override
    public String accountId(TokenState tokenState){
        return LinkedInOAuthProvider.accountId(tokenState);
    }

    public boolean getDisableXmlaMeasuresDefaultGroup(){
        return true;
    }

    /**
     * The subtitle is the data source's description, shown as is.
     */
    public String dataSourceSelectorSubtitle(BaseDataSource baseDataSource){
        return baseDataSource.getDescription();
    }
    
    public boolean getAllowsUpdateWidgetWhenChangingDataSource()
    {
        return true;
    }
    
    @Override
    public void setupDataSource(BaseDataSource dataSource, SharePointSubsite subsite, ProviderBase provider){
        // The account id comes from the provider's string form, while the ad account id is the
        // subsite's secondary resource.
        dataSource.getProperties().setObjectValue(EngineConstants.accountIdPropertyName, LinkedInOAuthProvider.accountId(provider.convertToString()));
        dataSource.getProperties().setObjectValue(AD_ACCOUNT_ID_PROPERTY, subsite.getSecondaryResource());
    }

    
    @Override
    public String subsiteIdentifier(BaseDataSource dataSource){
        // Reads back the value that setupDataSource or copyProperties stored under the ad account
        // key.
        return (String)dataSource.getProperties().getObjectValue(AD_ACCOUNT_ID_PROPERTY);
    }
    
    @Override
    public boolean getIsDateFilterMandatory(){
        return true;
    }
    
    @Override
    public void copyProperties(MetadataItem metaItem, BaseDataSource dataSource)
    {
        // Only the ad account id and the display name are copied; an account id set by
        // setupDataSource is left as it is.
        String accountId = (String)metaItem.getProperties().getObjectValue(AD_ACCOUNT_ID_PROPERTY);
        dataSource.getProperties().setObjectValue(AD_ACCOUNT_ID_PROPERTY, accountId);
        dataSource.getProperties().setObjectValue("DisplayName", metaItem.getDisplayName());
    }
    /**
     * Only the exact, case-sensitive name in DATE_FIELD matches, and a null name throws.
     */
    public boolean isDateField(String fieldName){
        return fieldName.equals(DATE_FIELD);
    }

}
