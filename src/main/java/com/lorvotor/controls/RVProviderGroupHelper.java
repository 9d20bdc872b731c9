/*
 * Defines the string IDs of the provider groups that a data source picker can show, a fixed
 * display order for them, and a map from each ID to its localization key. The map is built once
 * when the class initializes, from the ID fields. getLocalizationKey reads that map, and
 * getPreferredDisplayOrderForGroups lists the same eight IDs.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class RVProviderGroupHelper {
	/**
	 * The two-letter prefixes make the IDs sort alphabetically in the same order that
	 * getPreferredDisplayOrderForGroups uses.
	 */
	public static String PROVIDER_GROUP_ID_EXISTING = "am_existing";
	public static String PROVIDER_GROUP_ID_DOCUMENTS = "ba_documents";
	public static String PROVIDER_GROUP_ID_DATABASES = "ca_databases"; 
	public static String PROVIDER_GROUP_ID_MARKETING_SALES_CRMS = "da_crms";
	public static String PROVIDER_GROUP_ID_BIGDATA = "ea_bigdata";
	public static String PROVIDER_GROUP_ID_FROMWEB = "fa_web";
	public static String PROVIDER_GROUP_ID_SOCIALMEDIA = "ga_social";
	public static String PROVIDER_GROUP_ID_SAMPLES = "za_samples";

	/**
	 * Must stay below the ID fields: static initializers run in source order, so placed above them
	 * this would map null keys.
	 */
	private static HashMap _groupLocalizationKeys = loadGroupLocalizationKeys();

	public static String getLocalizationKey(String providerGroupID)
	{
		// Returns null for any ID that is not in the map, including null itself.
		return _groupLocalizationKeys.containsKey(providerGroupID) ? (String)_groupLocalizationKeys.get(providerGroupID) : null;
	}

	public static ArrayList getPreferredDisplayOrderForGroups()
	{
		// A new list is built on each call, so a caller may reorder or trim it without affecting
		// later calls.
		ArrayList orderedGroupIDs = new ArrayList();

		orderedGroupIDs.add(PROVIDER_GROUP_ID_EXISTING);
		orderedGroupIDs.add(PROVIDER_GROUP_ID_DOCUMENTS);
		orderedGroupIDs.add(PROVIDER_GROUP_ID_DATABASES);
		orderedGroupIDs.add(PROVIDER_GROUP_ID_MARKETING_SALES_CRMS);
		orderedGroupIDs.add(PROVIDER_GROUP_ID_BIGDATA);
		orderedGroupIDs.add(PROVIDER_GROUP_ID_FROMWEB);
		orderedGroupIDs.add(PROVIDER_GROUP_ID_SOCIALMEDIA);
		orderedGroupIDs.add(PROVIDER_GROUP_ID_SAMPLES);

		return orderedGroupIDs;
	}

	private static HashMap loadGroupLocalizationKeys()
	{
		HashMap globalizedGroupNames = new HashMap();
		globalizedGroupNames.put(PROVIDER_GROUP_ID_DOCUMENTS, EMLocalizationKeys.files);
		globalizedGroupNames.put(PROVIDER_GROUP_ID_DATABASES, EMLocalizationKeys.databases);
		globalizedGroupNames.put(PROVIDER_GROUP_ID_MARKETING_SALES_CRMS, EMLocalizationKeys.marketingSalesCrm);
		globalizedGroupNames.put(PROVIDER_GROUP_ID_BIGDATA, EMLocalizationKeys.bigDataStorages);
		globalizedGroupNames.put(PROVIDER_GROUP_ID_FROMWEB, EMLocalizationKeys.fromWeb);
		globalizedGroupNames.put(PROVIDER_GROUP_ID_SOCIALMEDIA, EMLocalizationKeys.socialMedia);
		globalizedGroupNames.put(PROVIDER_GROUP_ID_SAMPLES, EMLocalizationKeys.samples);
		globalizedGroupNames.put(PROVIDER_GROUP_ID_EXISTING, EMLocalizationKeys.dataInDashboard);

		return globalizedGroupNames;
	}
}
