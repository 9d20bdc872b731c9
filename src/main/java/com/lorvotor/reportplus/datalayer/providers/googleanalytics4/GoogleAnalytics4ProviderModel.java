/*
 * Describes the GA4 provider to the data layer: its cloud provider type, an account identity taken
 * from the signed-in user's email, which field counts as a date, and flags such as a mandatory
 * date filter. Static helpers read and write the account id, property id and property name in a
 * data source item's properties under the keys declared here, which the metadata provider uses
 * when building property items.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics4;

import com.lorvotor.controls.CloudProviderType;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.api.BaseProviderModel;
import com.lorvotor.reportplus.datalayer.api.IProviderBaseDataSource;
import com.lorvotor.reportplus.datalayer.api.IProviderNeedsDataSourceItemOnInstantiation;
import com.lorvotor.reportplus.datalayer.api.IXmlaPretenderProviderModel;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class GoogleAnalytics4ProviderModel extends BaseProviderModel implements IProviderBaseDataSource, IXmlaPretenderProviderModel, IProviderNeedsDataSourceItemOnInstantiation {
	/**
	 * Keys into data source and data source item properties; propertiesItemType marks the metadata
	 * items whose children are listed as properties.
	 */
	public static String accountIdProperty = "ga4AccountId";
	public static String propertyIdProperty = "PropertyId";
	public static String propertyNameProperty = "PropertyName";
	public static String propertiesItemType = "TYPE-PROPERTIES";
	
	/**
	 * Names of the URL parameters from which the query body builder reads the date range.
	 */
	public static String DATE_RANGE_START = "startDate";
	public static String DATE_RANGE_END = "endDate";
	
	public static String DATE_FIELD = "date";
	
	public GoogleAnalytics4ProviderModel() {
		super(ProviderKeys.googleAnalytics4ProviderKey);
	}
	
	@Override
	public String dataSourceSelectorSubtitle(BaseDataSource dataSource) {
		// The subtitle reads the key from EngineConstants rather than accountIdProperty.
		return (String) dataSource.getProperties().getObjectValue(EngineConstants.accountIdPropertyName);
	}
	
	@Override
	public CloudProviderType getCloudProviderType() {
		return CloudProviderType.GOOGLE_ANALYTICS4;
	}
	
	@Override
	public String accountId(TokenState state) {		
		// No user info means no account id; otherwise the user's email serves as the account id.
		if (state.getUserInfo() == null) {
			return null;
		}
		
		return state.getUserInfo().getEmail();
	}
	
	@Override
	public boolean isDateField(String propertyFieldName) {
		// An exact, case-sensitive match on the date field name; a null name throws
		// NullPointerException.
		return propertyFieldName.equals(GoogleAnalytics4ProviderModel.DATE_FIELD);
	}
	
	public static String getAccountId(BaseDataSourceItem dataSourceItem) {
		// The getters cast to String, so a non-string value stored under these keys throws
		// ClassCastException.
		return (String) dataSourceItem.getProperties().getObjectValue(GoogleAnalytics4ProviderModel.accountIdProperty);
	}

	public static void setAccountId(BaseDataSourceItem dataSourceItem, String value) {
		dataSourceItem.getProperties().setObjectValue(GoogleAnalytics4ProviderModel.accountIdProperty, value);
	}
	
	public static String getPropertyId(BaseDataSourceItem dataSourceItem) {
		return (String) dataSourceItem.getProperties().getObjectValue(GoogleAnalytics4ProviderModel.propertyIdProperty);
	}
	
	public static void setPropertyId(BaseDataSourceItem dataSourceItem, String value) {
		dataSourceItem.getProperties().setObjectValue(GoogleAnalytics4ProviderModel.propertyIdProperty, value);
	}
	
	public static String getPropertyName(BaseDataSourceItem dataSourceItem) {
		return (String) dataSourceItem.getProperties().getObjectValue(GoogleAnalytics4ProviderModel.propertyNameProperty);
	}
	
	public static void setPropertyName(BaseDataSourceItem dataSourceItem, String value) {
		dataSourceItem.getProperties().setObjectValue(GoogleAnalytics4ProviderModel.propertyNameProperty, value);
	}

	public static boolean isGA4(String providerKey) {
		return providerKey.equals(ProviderKeys.googleAnalytics4ProviderKey);
	}

	public boolean getAllowsUpdateWidgetWhenChangingDataSource() {
		return true;
	}
	
	@Override
	public boolean getDisableXmlaMeasuresDefaultGroup() {
		return false;
	}

	@Override
	public boolean getIsDateFilterMandatory() {
		// Date filtering is required for this provider; the query body builder in this package
		// always formats a start date into each request body.
		return true;
	}
}
