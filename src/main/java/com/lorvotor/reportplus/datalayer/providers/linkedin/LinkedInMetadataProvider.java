/*
 * Supplies account-level metadata for the provider key from the "linkedin-accounts.json" resource.
 * The Configuration is keyed on the ad account id property and flagged as an XMLA pretender, then
 * passed to the base metadata provider.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.providers.NativeConnectorsUtility;
import com.lorvotor.reportplus.datalayer.providers.restapi.Configuration;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConfigurableMetadataProvider;

import java.util.HashMap;

public class LinkedInMetadataProvider extends RestApiConfigurableMetadataProvider {

	public LinkedInMetadataProvider() {
		super(ProviderKeys.linkedInProviderKey,createConfiguration());
	}
	
	static private Configuration createConfiguration() {
		String configurationJsonString = NativeConnectorsUtility.loadResource("linkedin-accounts.json");
		
		HashMap json = NativeJSONUtility.deserialize(configurationJsonString); 
		
		// AD_ACCOUNT_ID_PROPERTY is the same property that LinkedInProviderModel writes to and
		// reads from data sources.
		Configuration config = new Configuration(LinkedInProviderModel.AD_ACCOUNT_ID_PROPERTY, json);
		
		config.setIsXmlaPretender(true);
		
		return config;
	}
}
