/*
 * Describes the Google Search provider to the data layer: its key, its cloud type, its field and
 * property names, and flags. The flags make a date filter mandatory and turn off both local
 * dimension search and the default XMLA measures group. Static helpers read and write the site URL
 * in an item's properties and the pivot-table source flag in its parameters; GoogleSearchProvider
 * sets that flag on tabular specs.
 */
package com.lorvotor.reportplus.datalayer.providers.googlesearch;

import com.lorvotor.controls.CloudProviderType;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.api.IProviderBaseDataSource;
import com.lorvotor.reportplus.datalayer.api.IProviderModel;
import com.lorvotor.reportplus.datalayer.api.IXmlaPretenderProviderModel;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class GoogleSearchProviderModel implements IProviderModel, IProviderBaseDataSource, IXmlaPretenderProviderModel
{
    /**
     * The two country fields: GoogleSearchFilterBuilder rewrites filters on countryname into
     * filters on country codes under the country dimension.
     */
    public static String COUNTRY_CODE_FIELD = "country";
    public static String COUNTRY_NAME_FIELD = "countryname";

    public static String DATE_FIELD = "date";
    public static String DATE_RANGE_START = "startDate";
    public static String DATE_RANGE_END = "endDate";
    
    public static String googleSearchSiteGroupId = "GROUP-SITES";
    public static String googleSearchSiteItemType = "TYPE-SITE";
    
    private static String PIVOT_TABLE_SOURCE_DATA_REQUEST = "pivotTableSourceDataRequest";
    
    public static String SITE_URL_PROPERTY = "siteUrl";

    @Override
    public String getProviderKey()
    {
        return ProviderKeys.googleSearchProviderKey;
    }

    @Override
    public String dataSourceSelectorSubtitle(BaseDataSource ds)
    {
        // The subtitle is the account id stored in the data source properties, returned as is.
        return (String) ds.getProperties().getObjectValue(EngineConstants.accountIdPropertyName);
    }

    @Override
    public CloudProviderType getCloudProviderType()
    {
        return CloudProviderType.GOOGLE_SEARCH;
    }

    @Override
    public String accountId(TokenState tokenState)
    {
        // Uses the signed-in user's email as the account id; without user info the result is null.
        return tokenState.getUserInfo() == null ? null : tokenState.getUserInfo().getEmail();
    }

    @Override
    public boolean getDisableXmlaMeasuresDefaultGroup()
    {
        return true;
    }
    
    public static String getSiteUrl(BaseDataSourceItem baseDataSourceItem) {
        return (String)baseDataSourceItem.getProperties().getObjectValue(SITE_URL_PROPERTY);
    }
    
    public static void setSiteUrl(BaseDataSourceItem dataSourceItem, String value) {
        dataSourceItem.getProperties().setObjectValue(SITE_URL_PROPERTY, value);
    }

    @Override
    public boolean getIsDateFilterMandatory()
    {
        return true;
    }
    
    @Override
    public boolean getUseLocalDimensionSearch()
    {
        return false;
    }
    
    @Override
    public boolean isDateField(String fieldName)
    {
        // A case-sensitive exact match against the date field name.
        return fieldName.equals(DATE_FIELD);
    }
    
    public static void setPivotTableSourceDataRequestFlag(BaseDataSourceItem dataSourceItem, boolean value)
    {
        dataSourceItem.getParameters().setBoolValue(PIVOT_TABLE_SOURCE_DATA_REQUEST, value);
    }
    
    public static boolean getPivotTableSourceDataRequestFlag(BaseDataSourceItem dataSourceItem)
    {
        // Reads false when the flag was never set.
        return dataSourceItem.getParameters().getBoolValue(PIVOT_TABLE_SOURCE_DATA_REQUEST, false);
    }
}
