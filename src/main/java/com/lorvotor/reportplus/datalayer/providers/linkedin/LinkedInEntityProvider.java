/*
 * Builds a sub-provider for one entity type from a per-entity JSON resource merged with a shared
 * "linkedin-commons.json" resource. It also registers named converter and pagination prototypes
 * that the configuration can pick by key. The resulting RestApiConfiguration goes to
 * SimpleXmlaHierarchyHelper together with the name, display name, foreign key and
 * entity-to-foreign-key map. Column selection and filtering are reported as unsupported for every
 * data source and field.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.providers.NativeConnectorsUtility;
import com.lorvotor.reportplus.datalayer.providers.json.UnixTimeValueConverter;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConfiguration;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiStartAndCountPagination;
import com.lorvotor.reportplus.datalayer.providers.restapi.SimpleXmlaHierarchyHelper;

import java.util.HashMap;

public class LinkedInEntityProvider extends SimpleXmlaHierarchyHelper {

	public LinkedInEntityProvider(String configName, String displayName, String foreignKey, HashMap entitiesToForeignKeys) {
		// createConfiguration has to be static because it is evaluated as an argument of the super
		// call, before the instance exists.
		super(
				 createConfiguration(configName),
				 configName,
				 displayName,
				 null,
				 foreignKey,
				 entitiesToForeignKeys
			 );	
	}

	private static RestApiConfiguration createConfiguration(String entityName) {
		String commonJsonString = NativeConnectorsUtility.loadResource("linkedin-commons.json");
		HashMap common = NativeJSONUtility.deserialize(commonJsonString);
		
		HashMap thisConfig = new HashMap();
						
		// The map keys are the names the JSON configuration uses to choose converters; one
		// instance of each is registered as a prototype.
		HashMap converters = new HashMap();
		converters.put("urn-value-converter", new LinkedInUrnValueConverter());
		converters.put("unix-time-value-converter", new UnixTimeValueConverter());
		converters.put("unix-time-value-converter", new UnixTimeValueConverter());
		converters.put("creative-variables-value-converter", new LinkedInCreativeVariableValueConverter());
		thisConfig.put("configurationExtensionsPrototypes", converters);
		
		// The pagination prototype is registered under "start-and-count" next to the converters
		// map.
		thisConfig.put("start-and-count", new RestApiStartAndCountPagination());

		// The entity name picks the resource file, so each name passed to the constructor needs a
		// matching "linkedin-<name>.json" resource.
		String configJsonString = NativeConnectorsUtility.loadResource("linkedin-" + entityName + ".json");
		HashMap thisJson = NativeJSONUtility.deserialize(configJsonString);
		
		// Only thisJson goes on to the configuration below, so the shared settings reach it only
		// through this merge.
		JsonUtility.merge(thisJson, common);
		
		return new RestApiConfiguration(thisJson, thisConfig);
	}

	@Override
	public boolean isColumnSelectionSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
		return false;
	}

	@Override
	public boolean isFilterSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, Field field, Filter filter) {
		return false;
	}
}
