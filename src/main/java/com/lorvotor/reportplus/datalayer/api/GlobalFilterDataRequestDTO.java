/*
 * Renames camelCase client keys and relocates entries into the layout GlobalFilterDataRequest's
 * JSON constructor reads. transform is static because it must finish before the super call runs,
 * and it mutates the caller's map in place instead of copying it.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.IJSONDeserializable;
import com.lorvotor.reportplus.datalayer.GlobalFilterDataRequest;

import java.util.HashMap;

public class GlobalFilterDataRequestDTO extends GlobalFilterDataRequest implements IJSONDeserializable {

	public GlobalFilterDataRequestDTO(HashMap json) {
		super(transform(json));
	}

	private static HashMap transform(HashMap json) {
		DTOUtil.capitalize(json, "globalFilterId");
		DTOUtil.capitalize(json, "returnSelectedValuesOnly");
		DTOUtil.capitalize(json, "searchTerm");

		// Both globalFilters and dataSources are moved under "Context" by DTOUtil.move before the
		// remaining renames.
		DTOUtil.move(json, "globalFilters", "Context", true);
		DTOUtil.move(json, "dataSources", "Context", true);

		DTOUtil.capitalize(json, "requiredFields");
		DTOUtil.capitalize(json, "expansionPath");
		return json;
	}

}
