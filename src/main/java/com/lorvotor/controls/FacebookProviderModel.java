/*
 * Provider model for Facebook ads data. It stores the ad account id in data-source properties and
 * uses that id as the subsite identity. Date filtering is mandatory, and "date_start" is the only
 * date field. setupDataSource and copyProperties both write AD_ACCOUNT_ID_PROPERTY, which
 * subsiteIdentifier reads back. Static helpers read and write a pivot-table source-data flag in an
 * item's parameters.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.api.BaseProviderModel;
import com.lorvotor.reportplus.datalayer.api.IProviderNeedsDataSourceItemOnInstantiation;
import com.lorvotor.reportplus.datalayer.api.ISubsiteProviderModel;
import com.lorvotor.reportplus.datalayer.api.IXmlaPretenderProviderModel;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class FacebookProviderModel extends BaseProviderModel implements IXmlaPretenderProviderModel, ISubsiteProviderModel, IProviderNeedsDataSourceItemOnInstantiation {
    /**
     * These constants are public, static and non-final. The first four name entities; the ones
     * after DATE_FIELD are parameter and property keys.
     */
    public static String ENTITY_CAMPAIGNS = "campaigns";
    public static String ENTITY_ADSETS = "adsets";
    public static String ENTITY_ADS = "ads";
    public static String ENTITY_INSIGHTS = "insights";
    public static String DATE_FIELD = "date_start";
    public static String ACTION_ATTRIBUTION_WINDOWS_PARAM = "action_attribution_windows";
    public static String ACTION_REPORT_TIME_PARAM = "action_report_time";
    public static String AD_ACCOUNT_ID_PROPERTY = "adAccountId";
    public static String USE_ACCOUNT_ATTRIBUTION_SETTING_PARAM = "use_account_attribution_setting";
    public static String USE_UNIFIED_ATTRIBUTION_SETTING_PARAM = "use_unified_attribution_setting";

    public FacebookProviderModel() {
        super(ProviderKeys.facebookProviderKey);
    }

    @Override
    public CloudProviderType getCloudProviderType() {
        return CloudProviderType.FACEBOOK;
    }

    @Override
    public void copyProperties(MetadataItem item, BaseDataSource dataSource) {
        // The cast assumes the stored value is a String or null.
        String adId = (String) item.getProperties().getObjectValue(AD_ACCOUNT_ID_PROPERTY);
        dataSource.getProperties().setObjectValue(AD_ACCOUNT_ID_PROPERTY, adId);
        // The item's display name also becomes the data source's display-name property.
        dataSource.getProperties().setObjectValue(EngineConstants.displayNamePropertyName, item.getDisplayName());
    }

    @Override
    public boolean isDateField(String fieldName)
    {
        // The match is exact and case-sensitive. A null fieldName throws a NullPointerException.
        return fieldName.equals(DATE_FIELD);
    }

    @Override
    public boolean getIsDateFilterMandatory() {
        return true;
    }

    @Override
    public void setupDataSource(BaseDataSource dataSource, SharePointSubsite subsite, ProviderBase provider) {
        // The account id comes from the provider's string form. The ad account id comes from the
        // subsite's secondary resource.
        dataSource.getProperties().setObjectValue(EngineConstants.accountIdPropertyName, FacebookOAuthProvider.accountId(provider.convertToString()));
        dataSource.getProperties().setObjectValue(AD_ACCOUNT_ID_PROPERTY, subsite.getSecondaryResource());
    }

    @Override
    public String subsiteIdentifier(BaseDataSource dataSource) {
        // Returns the ad account id written by setupDataSource or copyProperties, or null if
        // neither has run.
        return (String)dataSource.getProperties().getObjectValue(AD_ACCOUNT_ID_PROPERTY);
    }

    @Override
    public String accountId(TokenState tokenState) {
        return FacebookOAuthProvider.accountId(tokenState);
    }

    @Override
    public String dataSourceSelectorSubtitle(BaseDataSource dataSource) {
        // The selector subtitle is the data source's description.
        return dataSource.getDescription();
    }

    @Override
    public boolean getDisableXmlaMeasuresDefaultGroup() {
        return true;
    }


    /**
     * The flag is stored in the item's parameters under PIVOT_TABLE_SOURCE_DATA_REQUEST.
     */
    public static void setPivotTableSourceDataRequestFlag(BaseDataSourceItem dataSourceItem, boolean value) {
        // The flag is stored in the item's parameters, not its properties.
        dataSourceItem.getParameters().setBoolValue(EngineConstants.PIVOT_TABLE_SOURCE_DATA_REQUEST, value);
    }
    public static boolean getPivotTableSourceDataRequestFlag(BaseDataSourceItem dataSourceItem) {
        // An item whose parameters hold no flag reads as false.
        return dataSourceItem.getParameters().getBoolValue(EngineConstants.PIVOT_TABLE_SOURCE_DATA_REQUEST, false);
    }

    public boolean getAllowsUpdateWidgetWhenChangingDataSource() {
        return true;
    }
}
