/*
 * Builds a fixed table from AWS region codes to display labels once, in a static initializer,
 * along with a list of the codes in sorted order. getRegionNames hands out that code list, and
 * getRegionDisplayName looks up one label by its code.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class RPAWSCommons
{
	/**
	 * This is a raw map keyed by region code. Each value is a readable name followed by the code
	 * itself.
	 */
	private static HashMap regions;
	private static ArrayList regionNames;
	static
	{
		regions = new HashMap();
		
		regions.put("us-east-2", "US East (Ohio) us-east-2");
		regions.put("us-east-1", "US East (N. Virginia) us-east-1");
		regions.put("us-west-1", "US West (N. California) us-west-1");
		regions.put("us-west-2", "US West (Oregon) us-west-2");
		regions.put("af-south-1", "Africa (Cape Town) af-south-1");
		regions.put("ap-east-1", "Asia Pacific (Hong Kong) ap-east-1");
		regions.put("ap-south-1", "Asia Pacific (Mumbai) ap-south-1");
		regions.put("ap-northeast-3", "Asia Pacific (Osaka-Local) ap-northeast-3");
		regions.put("ap-northeast-2", "Asia Pacific (Seoul) ap-northeast-2");
		regions.put("ap-southeast-1", "Asia Pacific (Singapore) ap-southeast-1");
		regions.put("ap-southeast-2", "Asia Pacific (Sydney) ap-southeast-2");
		regions.put("ap-northeast-1", "Asia Pacific (Tokyo) ap-northeast-1");
		regions.put("ca-central-1", "Canada (Central) ca-central-1");
		regions.put("cn-north-1", "China (Beijing) cn-north-1");
		regions.put("cn-northwest-1", "China (Ningxia) cn-northwest-1");
		regions.put("eu-central-1", "Europe (Frankfurt) eu-central-1");
		regions.put("eu-west-1", "Europe (Ireland) eu-west-1");
		regions.put("eu-west-2", "Europe (London) eu-west-2");
		regions.put("eu-south-1", "Europe (Milan) eu-south-1");
		regions.put("eu-west-3", "Europe (Paris) eu-west-3");
		regions.put("eu-north-1", "Europe (Stockholm) eu-north-1");
		regions.put("me-south-1", "Middle East (Bahrain) me-south-1");
		regions.put("sa-east-1", "South America (São Paulo) sa-east-1"); 

		// Only the 23 keys are sorted, through a property sort converter built with no property.
		// The display labels are not part of regionNames.
		regionNames = NativeSortUtility.sortListAlpha(new CPPropertySortConverter(null), NativeDictionaryUtility.getKeys(regions), false);
	}
	
	public static ArrayList getRegionNames()
	{
		// Returns the result of ArrayUtility.copyCPList on the sorted codes rather than the static
		// field itself.
		return ArrayUtility.copyCPList(regionNames);
	}
	
	public static String getRegionDisplayName(String regionCode)
	{
		// HashMap.get returns null for a code that is not in the table, so an unknown or null code
		// yields null.
		return (String)regions.get(regionCode);
	}
}
