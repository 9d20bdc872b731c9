/*
 * Describes the Google Search provider: it registers under the search provider key, uses the
 * signed-in user's email as the account id and treats "date" as its only date field with a
 * mandatory date filter. Static helpers keep the site URL in a data source item's properties and a
 * pivot-table source-data request flag in its parameters, two separate stores on the item.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.api.BaseProviderModel;
import com.lorvotor.reportplus.datalayer.api.IProviderBaseDataSource;
import com.lorvotor.reportplus.datalayer.api.IProviderNeedsDataSourceItemOnInstantiation;
import com.lorvotor.reportplus.datalayer.api.IXmlaPretenderProviderModel;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class GoogleSearchProviderModel extends BaseProviderModel implements IProviderBaseDataSource, IXmlaPretenderProviderModel, IProviderNeedsDataSourceItemOnInstantiation
{
    public static String googleSearchSiteGroupId = "GROUP-SITES";

    public static String googleSearchSiteItemType = "TYPE-SITE";

    public static String DATE_FIELD = "date";

    public static String SITE_URL_PROPERTY = "siteUrl";

    public static String PERMISSION_LEVEL_PROPERTY = "permissionLevel";

    public static String DATE_RANGE_START = "startDate";

    public static String DATE_RANGE_END = "endDate";

    public static String COUNTRY_CODE_FIELD = "country";

    public static String COUNTRY_NAME_FIELD = "countryname";

    public GoogleSearchProviderModel()
    {
        super(ProviderKeys.googleSearchProviderKey);
    }

    @Override
    public String dataSourceSelectorSubtitle(
        BaseDataSource ds)
    {
        // Reads the same data source key as the GA4 model's subtitle.
        return (String)ds.getProperties().getObjectValue(EngineConstants.accountIdPropertyName);
    }

    @Override
    public CloudProviderType getCloudProviderType()
    {
        return CloudProviderType.GOOGLE_SEARCH;
    }

    @Override
    public String accountId(
        TokenState state)
    {
        // Null when the token carries no user info; state must be non-null.
        if (state.getUserInfo() == null)
        {
            return null;
        }

        return state.getUserInfo().getEmail();
    }

    public static String getSiteUrl(
        BaseDataSourceItem ds)
    {
        return (String)ds.getProperties().getObjectValue(SITE_URL_PROPERTY);
    }

    public static void setSiteUrl(
        BaseDataSourceItem ds, 
        String value)
    {
        ds.getProperties().setObjectValue(SITE_URL_PROPERTY, value);
    }

    @Override
    public boolean isDateField(
        String bdsiName)
    {
        // Exact, case-sensitive match; a null name throws.
        return bdsiName.equals(DATE_FIELD);
    }

    public static void setPivotTableSourceDataRequestFlag(
        BaseDataSourceItem bdsi, 
        boolean value)
    {
        // Stored in the item's parameters, not its properties, so the property-bag reads such as
        // getSiteUrl never see it.
        bdsi.getParameters().setBoolValue(EngineConstants.PIVOT_TABLE_SOURCE_DATA_REQUEST, value);
    }

    public static boolean getPivotTableSourceDataRequestFlag(
        BaseDataSourceItem bdsi)
    {
        // An item whose flag was never set reads as false.
        return bdsi.getParameters().getBoolValue(EngineConstants.PIVOT_TABLE_SOURCE_DATA_REQUEST, false);
    }

    public boolean getAllowsUpdateWidgetWhenChangingDataSource()
    {
        return true;
    }

    @Override
    public boolean getIsDateFilterMandatory()
    {
        return true;
    }

    @Override
    public boolean getDisableXmlaMeasuresDefaultGroup()
    {
        // Returns true, while GoogleAnalytics4ProviderModel returns false for the same setting.
        return true;
    }
}
