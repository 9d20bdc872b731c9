/*
 * Sets the time granularity query parameter from the fields being fetched. The first fetched field
 * that appears in the static map decides the value: the year field gives YEARLY, the month field
 * MONTHLY and the date field DAILY. When none of them is fetched the value is ALL. Instances built
 * from an init map are marked as query parameters.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.providers.restapi.BuildUrlContext;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiRequestParameter;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiRequestParameterFactory;

import java.util.HashMap;
import java.util.Iterator;

public class LinkedInGranularityParameter extends RestApiRequestParameter implements RestApiRequestParameterFactory {

	private static String DATE_MONTH = "date.month";
	private static String DATE_YEAR = "date.year";

	/**
	 * Filled once in the static block and only read afterwards; a field name absent from it leaves
	 * the aggregation unchanged.
	 */
	private static HashMap fieldNameToAggregation;
	
	static {
		fieldNameToAggregation = new HashMap();
		fieldNameToAggregation.put(DATE_YEAR, "YEARLY");
		fieldNameToAggregation.put(DATE_MONTH, "MONTHLY");
		fieldNameToAggregation.put(LinkedInProviderModel.DATE_FIELD, "DAILY");
	}

	public LinkedInGranularityParameter() {}
	
	public LinkedInGranularityParameter(HashMap init) {
		super(init);
		setIsQueryParameter(true);
	}

	@Override
	public RestApiRequestParameter restApiRequestParameter(HashMap init) {
		return new LinkedInGranularityParameter(init);
	}

	@Override
	public boolean process(BuildUrlContext context, DataLayerErrorBlock errorHandler) {
		// Example: fetching a metric, then "date.month", then "date" gives MONTHLY, because the
		// loop stops at the first match, so the field order decides the result when several date
		// levels are fetched.
		String aggregation = "ALL";
		
		Iterator<String> iterator = context.getNamesOfFieldsToFetch().iterator();
		while(iterator.hasNext()) {
			String fieldName = iterator.next();
			if(fieldNameToAggregation.containsKey(fieldName)) {
				aggregation = (String)fieldNameToAggregation.get(fieldName);
				break;
			}
		}

    	// Written under the configured parameter name, not under a fixed key.
    	context.getUrlParameterValues().put(getParameterName(), aggregation);
		
		return true;
	}

}
