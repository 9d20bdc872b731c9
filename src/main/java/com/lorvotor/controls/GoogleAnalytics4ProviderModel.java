/*
 * Describes the Google Analytics 4 provider: it registers under the GA4 provider key, maps a
 * token's signed-in user to an account id, and treats the single "date" field as its date field
 * with a mandatory date filter. The static getters and setters read and write the account id,
 * property id and property name as string entries in a data source item's property bag, under the
 * key constants declared here.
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

public class GoogleAnalytics4ProviderModel extends BaseProviderModel implements IProviderBaseDataSource, IXmlaPretenderProviderModel, IProviderNeedsDataSourceItemOnInstantiation
{
    public static String accountIdProperty = "ga4AccountId";

    public static String propertiesItemType = "TYPE-PROPERTIES";

    public static String DATE_FIELD = "date";

    public static String propertyIdProperty = "PropertyId";

    public static String propertyNameProperty = "PropertyName";

    public static String DATE_RANGE_END = "endDate";

    public static String DATE_RANGE_START = "startDate";

    public GoogleAnalytics4ProviderModel()
    {
        super(ProviderKeys.googleAnalytics4ProviderKey);
    }

    @Override
    public String dataSourceSelectorSubtitle(
        BaseDataSource ds)
    {
        // Reads EngineConstants.accountIdPropertyName from the data source, not the item-level
        // accountIdProperty key that getAccountId and setAccountId use.
        return (String)ds.getProperties().getObjectValue(EngineConstants.accountIdPropertyName);
    }

    @Override
    public CloudProviderType getCloudProviderType()
    {
        return CloudProviderType.GOOGLE_ANALYTICS4;
    }

    @Override
    public String accountId(
        TokenState state)
    {
        // With no user info there is no email, so null is returned; state itself must be non-null.
        if (state.getUserInfo() == null)
        {
            return null;
        }

        return state.getUserInfo().getEmail();
    }

    @Override
    public boolean isDateField(
        String bdsiName)
    {
        // Exact, case-sensitive match; a null name throws.
        return bdsiName.equals(DATE_FIELD);
    }

    public static String getAccountId(
        BaseDataSourceItem ds)
    {
        // The cast throws ClassCastException if a non-string value was stored under this key.
        return (String)ds.getProperties().getObjectValue(accountIdProperty);
    }

    public static void setAccountId(
        BaseDataSourceItem ds, 
        String accountId)
    {
        ds.getProperties().setObjectValue(accountIdProperty, accountId);
    }

    public static String getPropertyId(
        BaseDataSourceItem ds)
    {
        return (String)ds.getProperties().getObjectValue(propertyIdProperty);
    }

    public static void setPropertyId(
        BaseDataSourceItem ds, 
        String propertyId)
    {
        ds.getProperties().setObjectValue(propertyIdProperty, propertyId);
    }

    public static String getPropertyName(
        BaseDataSourceItem ds)
    {
        return (String)ds.getProperties().getObjectValue(propertyNameProperty);
    }

    public static void setPropertyName(
        BaseDataSourceItem ds, 
        String propertyName)
    {
        ds.getProperties().setObjectValue(propertyNameProperty, propertyName);
    }

    public static boolean isGA4(
        String providerKey)
    {
        // Unlike GoogleAdsProviderModel.isGoogleAds, a null key throws here instead of giving
        // false.
        return providerKey.equals(ProviderKeys.googleAnalytics4ProviderKey);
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
        // Returns false, while GoogleSearchProviderModel returns true for the same setting.
        return false;
    }
}
