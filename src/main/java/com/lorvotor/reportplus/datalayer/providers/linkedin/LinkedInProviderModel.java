/*
 * Describes the provider to the rest of the data layer: its cloud type and key, how an account id
 * is read from a token, and how a data source stores the chosen ad account. setupDataSource and
 * copyProperties both write the ad account id under AD_ACCOUNT_ID_PROPERTY, and subsiteIdentifier
 * reads it back. It declares "date" as the only date field and a date filter as mandatory. It also
 * disables the default XMLA measures group and turns off local dimension search.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

import com.lorvotor.controls.CloudProviderType;
import com.lorvotor.controls.LinkedInOAuthProvider;
import com.lorvotor.controls.ProviderBase;
import com.lorvotor.controls.SharePointSubsite;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.IProviderModel;
import com.lorvotor.reportplus.datalayer.api.ISubsiteProviderModel;
import com.lorvotor.reportplus.datalayer.api.IXmlaPretenderProviderModel;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class LinkedInProviderModel implements IProviderModel, ISubsiteProviderModel, IXmlaPretenderProviderModel {

	/**
	 * The entity names also serve as resource suffixes in LinkedInEntityProvider
	 * ("linkedin-<name>.json"), and DATE_FIELD is the name used for the filter lookup and the
	 * DAILY granularity.
	 */
	public static String ENTITY_CAMPAIGN_GROUPS = "campaignGroups";
	public static String ENTITY_CAMPAIGNS = "campaigns";
	public static String ENTITY_CONVERSIONS = "conversions";
	public static String ENTITY_CREATIVES = "creatives";
	public static String DATE_FIELD = "date";
	public static String AD_ACCOUNT_ID_PROPERTY = "adAccountId";

	@Override
	public CloudProviderType getCloudProviderType() {
		return CloudProviderType.LINKED_IN;
	}

	@Override
	public String getProviderKey() {
		return ProviderKeys.linkedInProviderKey;
	}

	@Override
	public String accountId(TokenState tokenState) {
		return LinkedInOAuthProvider.accountId(tokenState);
	}

	@Override
	public String dataSourceSelectorSubtitle(BaseDataSource dataSource) {
		return dataSource.getDescription();
	}

	@Override
	public void setupDataSource(BaseDataSource dataSource, SharePointSubsite subsite, ProviderBase provider) {
		// The account id comes from the provider's string form and the ad account id from the
		// subsite's secondary resource; both are stored on the data source properties.
		dataSource.getProperties().setObjectValue(EngineConstants.accountIdPropertyName, LinkedInOAuthProvider.accountId(provider.convertToString()));
        dataSource.getProperties().setObjectValue(LinkedInProviderModel.AD_ACCOUNT_ID_PROPERTY, subsite.getSecondaryResource());		
	}

	@Override
	public String subsiteIdentifier(BaseDataSource dataSource){
		// Returns the value stored by setupDataSource or copyProperties; the cast expects that
		// value to be a String.
		return (String)dataSource.getProperties().getObjectValue(AD_ACCOUNT_ID_PROPERTY);
	}

	@Override
	public void copyProperties(MetadataItem metadataItem, BaseDataSource dataSource) {
		String identifier = (String)metadataItem.getProperties().getObjectValue(AD_ACCOUNT_ID_PROPERTY);
		dataSource.getProperties().setObjectValue(AD_ACCOUNT_ID_PROPERTY, identifier);
		// The display name is copied alongside the id, under the literal key "DisplayName".
		dataSource.getProperties().setObjectValue("DisplayName", metadataItem.getDisplayName());
	}
	
	@Override
	public boolean isDateField(String fieldName){
		// The match is exact and case sensitive, and a null fieldName throws NullPointerException.
		return fieldName.equals(DATE_FIELD);
	}

	@Override
	public boolean getDisableXmlaMeasuresDefaultGroup() {
        return true;
	}
	
	@Override
	public boolean getIsDateFilterMandatory() {
        return true;
	}

	@Override
	public boolean getUseLocalDimensionSearch() {
        return false;
	}
}
