/*
 * Static helpers and the provider model for Google Ads: they read a property from an item or its
 * source, sort field names by their "segments." and "metrics." prefixes, recognise the five
 * date-like segments, and group ten-digit customer IDs as 3-3-4. copyProperties moves a chosen
 * metadata item's customer ID and display name onto a data source, and the subtitle later reads
 * that display name back.
 */
package com.lorvotor.reportplus.datalayer.providers.googleads;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.IProviderModel;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class GoogleAdsProviderModel implements IProviderModel {

	public static String SEGMENTS_DATE = "segments.date";
	
	public static String HAS_DATE_SEGMENT = "hasDateSegment";


	public static String googleAdsCustomerItemType = "TYPE-CUSTOMER";
	public static String googleAdsResourceItemType = "TYPE-RESOURCE";
	public static String googleAdsAllResourceItemType = "TYPE-ALL-RESOURCE";
	
	public static String googleAdsCustomerGroupId = "GROUP-CUSTOMER";
	public static String googleAdsResourceGroupId = "GROUP-RESOURCE";
	public static String googleAdsAllResourceGroupId = "GROUP-ALL-RESOURCE";	

	
	/**
	 * Looks on the data source item first and falls back to the data source, so an item-level
	 * value wins when both define the property; returns null when neither has it or both are
	 * absent.
	 */
	public static Object getPropertyValue(MetadataItem mdItem, String propertyName) {
		if (mdItem.getDataSourceItem()!= null && mdItem.getDataSourceItem().getProperties().containsKey(propertyName)) 
			return mdItem.getDataSourceItem().getProperties().getObjectValue(propertyName);
		else if (mdItem.getDataSource() != null && mdItem.getDataSource().getProperties().containsKey(propertyName))
			return mdItem.getDataSource().getProperties().getObjectValue(propertyName);
		
		return null;
	}
	
	public static String formatCustomerId(String customerId) {
		if (customerId == null)
			return null;
		
		// Only a ten-character numeric ID is grouped: the substrings at 0/3, 3/3 and 6/4 turn
		// "1234567890" into "123-456-7890"; any other value, such as an ID that already has
		// dashes, is returned unchanged.
		if (NativeStringUtility.isNumeric(customerId) && customerId.length() == 10) {
			return NativeStringUtility.substring(customerId, 0, 3) + "-" +
					NativeStringUtility.substring(customerId, 3, 3) + "-" +
					NativeStringUtility.substring(customerId, 6, 4);
		}
		
		return customerId;
	}
	
	public static boolean isSegmentDimension(String dimensionName) {
		return dimensionName.equals("dim:Segments");		
	}	
	
	public static boolean isSegmentFieldName(String fieldName) {
		return NativeStringUtility.startsWith(fieldName, "segments.");		
	}
	
	public static boolean isMetricFieldName(String fieldName) {
		return NativeStringUtility.startsWith(fieldName, "metrics.");		
	}
	
	/**
	 * Week, month, quarter and year count as date segments along with segments.date; a null name
	 * throws because equals is called on it.
	 */
	public static boolean isDateSegment(String segmentFieldName) {
		// we support only this
		return segmentFieldName.equals(SEGMENTS_DATE) || 
				segmentFieldName.equals("segments.week") || 
				segmentFieldName.equals("segments.month") || 
				segmentFieldName.equals("segments.quarter") || 
				segmentFieldName.equals("segments.year");			
	}	
	
	public static boolean isGoogleAds(String providerKey) {
		return providerKey != null && providerKey.equals(ProviderKeys.googleAdsProviderKey);		
	}
	
	public static boolean getIsBlendingSupported() {
		return false;
	}


	@Override
	public String getProviderKey() {
		return ProviderKeys.googleAdsProviderKey;
	}

	@Override
	public String dataSourceSelectorSubtitle(BaseDataSource dataSource) {
		// Returns the display name that copyProperties stored, or null if none was set.
		return (String) dataSource.getProperties().getObjectValue(EngineConstants.displayNamePropertyName);
	}
	
	public static void copyProperties(MetadataItem mdItem, BaseDataSource dataSource) {
		// Without a data source item, the data source's properties are left untouched.
		if (mdItem.getDataSourceItem() == null)
			return;

		String customerId = (String) mdItem.getDataSourceItem().getProperties().getObjectValue(EngineConstants.customerIdPropertyName);
		if (customerId != null) {
			dataSource.getProperties().setObjectValue(EngineConstants.customerIdPropertyName, customerId);
		}
		
		String displayName = mdItem.getDisplayName();
		String formattedCustomerId = formatCustomerId(customerId);
		
		// formatCustomerId returns non-null for every non-null ID, so this runs whenever the item
		// has a customer ID. If the display name is the raw ID, it is replaced by the formatted
		// one; otherwise the formatted ID is appended, e.g. "Acme" with "1234567890" becomes "Acme
		// (123-456-7890)".
		if (formattedCustomerId != null) {
			if (customerId.equals(displayName)) {
				displayName = formattedCustomerId;
			} else {
				displayName = displayName + " (" + formattedCustomerId + ")";
			}
		}
		
		// default for the data source
		dataSource.getProperties().setObjectValue(EngineConstants.displayNamePropertyName, displayName);
	}


}
