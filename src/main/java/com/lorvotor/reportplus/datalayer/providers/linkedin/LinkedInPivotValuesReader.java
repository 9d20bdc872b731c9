/*
 * Gives each field a JSON read key of the form "/pivotValues/<idx>". idx comes from looking up the
 * field's projection name in the pivots list that LinkedInPivotSParameter stored for the current
 * request. When no list is stored, as in the single-pivot analytics query, idx stays 0.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.reportplus.datalayer.providers.restapi.IFieldJsonReadDynamicConfiguration;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiExecution;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiProviderField;

import java.util.ArrayList;
import java.util.HashMap;

public class LinkedInPivotValuesReader implements IFieldJsonReadDynamicConfiguration {

	@Override
	public HashMap configuration(RestApiProviderField field, RestApiExecution rest) {

		Object pivotsArray = rest.getBuildUrlContext().getUrlParameterValues().get(LinkedInPivotSParameter.p_PIVOTS);
		
		int idx = 0;
		
		if(pivotsArray != null) {	
			// idx is whatever arrayContains returns for the projection name, so the list order
			// built in process (the fetched-field order) decides each field's position.
			idx = ArrayUtility.arrayContains(field.getProjectionName(), (ArrayList)pivotsArray);
		}
		
		HashMap result = new HashMap();
		result.put("key", "/pivotValues/" + idx);
		return result;
	}

	@Override
	public Object create(HashMap init) {
		return new LinkedInPivotValuesReader();
	}

}
