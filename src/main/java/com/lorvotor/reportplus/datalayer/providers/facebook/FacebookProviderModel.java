/*
 * Describes the Facebook data provider to the data layer. It reports its provider type and key,
 * and copies the ad account id and display name from a picked metadata item onto a data source.
 * When a data source is set up, it stores the OAuth account id and the subsite's secondary
 * resource on it. subsiteIdentifier reads the ad account property written there, so
 * setupDataSource or copyProperties must run first for it to find a value. It also declares the
 * date field, entity and query-parameter names, and a per-item boolean flag that marks pivot-table
 * source-data requests.
 */
package com.lorvotor.reportplus.datalayer.providers.facebook;

import com.lorvotor.controls.CloudProviderType;
import com.lorvotor.controls.FacebookOAuthProvider;
import com.lorvotor.controls.ProviderBase;
import com.lorvotor.controls.SharePointSubsite;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.api.IProviderModel;
import com.lorvotor.reportplus.datalayer.api.ISubsiteProviderModel;
import com.lorvotor.reportplus.datalayer.api.IXmlaPretenderProviderModel;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

/**
 * FacebookProvider<br>
 */
public class FacebookProviderModel implements IProviderModel, IXmlaPretenderProviderModel, ISubsiteProviderModel {

    /**
     * Name of the provider's date field. isDateField matches it exactly, and
     * FacebookTimeRangesParameter uses it to find the date filter and to build its
     * aggregation-field map.
     */
    public static String DATE_FIELD = "date_start";

    public static String ENTITY_ADSETS = "adsets";
    public static String ENTITY_ADS = "ads";
    public static String ENTITY_CAMPAIGNS = "campaigns";
    public static String ENTITY_INSIGHTS = "insights";

    public static String ACTION_ATTRIBUTION_WINDOWS_PARAM = "action_attribution_windows";
    public static String USE_UNIFIED_ATTRIBUTION_SETTING_PARAM = "use_unified_attribution_setting";
    public static String USE_ACCOUNT_ATTRIBUTION_SETTING_PARAM = "use_account_attribution_setting";
    public static String ACTION_REPORT_TIME_PARAM = "action_report_time";

    /**
     * Key under which the ad account id is kept in a data source's properties. copyProperties and
     * setupDataSource write it, and subsiteIdentifier reads it.
     */
    public static String AD_ACCOUNT_ID_PROPERTY = "adAccountId";

    @Override
    public CloudProviderType getCloudProviderType() {
        return CloudProviderType.FACEBOOK;
    }

    @Override
    public String getProviderKey() {
        return ProviderKeys.facebookProviderKey;
    }

    //    * Setting Custom Properties to The DataSource From Provider
    @Override
    public void copyProperties(MetadataItem source, BaseDataSource target) {

        // Whatever the metadata item holds under this key is passed on unchanged; the cast
        // requires it to be a String.
        String adAccountId = (String) source.getProperties().getObjectValue(FacebookProviderModel.AD_ACCOUNT_ID_PROPERTY);
        target.getProperties().setObjectValue(FacebookProviderModel.AD_ACCOUNT_ID_PROPERTY, adAccountId);
        target.getProperties().setObjectValue(com.lorvotor.reportplus.datalayer.engine.util.EngineConstants.displayNamePropertyName, source.getDisplayName());
    }

    @Override
    public boolean isDateField(String name) {
        // Exact, case-sensitive match; equals is called on name, so a null name throws
        // NullPointerException.
        return name.equals(DATE_FIELD);
    }

    //    * Setting The Account ID For The Data Source and AdAccountId Property
    @Override
    public void setupDataSource(BaseDataSource dataSource, SharePointSubsite subsite, ProviderBase provider) {
        // The account id is taken from the provider's string form, and the ad account from the
        // chosen subsite's secondary resource, so subsite must not be null.
        dataSource.getProperties().setObjectValue(com.lorvotor.reportplus.datalayer.engine.util.EngineConstants.accountIdPropertyName, FacebookOAuthProvider.accountId(provider.convertToString()));

        dataSource.getProperties().setObjectValue(AD_ACCOUNT_ID_PROPERTY, subsite.getSecondaryResource());
    }

    @Override
    public String subsiteIdentifier(BaseDataSource dataSource) {
        // Reads back the ad account id stored by setupDataSource or copyProperties; it is what
        // ties this data source to a subsite.
        return (String) dataSource.getProperties().getObjectValue(AD_ACCOUNT_ID_PROPERTY);
    }

    @Override
    public boolean getIsDateFilterMandatory() {
        // FacebookTimeRangesParameter relies on a date always being present, falling back to the
        // item's start/end dates or a maximum preset when no date filter exists.
        return true;
    }

    @Override
    public boolean getDisableXmlaMeasuresDefaultGroup() {
        return true;
    }

    @Override
    public boolean getUseLocalDimensionSearch() {
        return false;
    }

    /**
     * Parameter key for the pivot-table flag, stored in the data source item's own parameters so
     * the flag travels with the item.
     */
    private static String PIVOT_TABLE_SOURCE_DATA_REQUEST = "pivotTableSourceDataRequest";
    public static void setPivotTableSourceDataRequestFlag(BaseDataSourceItem dataSourceItem, boolean value) {
        dataSourceItem.getParameters().setBoolValue(PIVOT_TABLE_SOURCE_DATA_REQUEST, value);
    }
    public static boolean getPivotTableSourceDataRequestFlag(BaseDataSourceItem dataSourceItem) {
        // Defaults to false when the flag was never set; FacebookTimeRangesParameter checks it
        // before adding the maximum date preset.
        return dataSourceItem.getParameters().getBoolValue(PIVOT_TABLE_SOURCE_DATA_REQUEST, false);
    }

    @Override
    public String accountId(TokenState tokenState) {
        return FacebookOAuthProvider.accountId(tokenState);
    }

    @Override
    public String dataSourceSelectorSubtitle(BaseDataSource dataSource) {
        // The selector subtitle is simply the data source's description.
        return dataSource.getDescription();
    }
}
