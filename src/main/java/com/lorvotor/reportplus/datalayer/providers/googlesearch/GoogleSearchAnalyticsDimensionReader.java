/*
 * Gives each Search Analytics dimension field its JSON read settings. The value comes from the
 * row's keys array, at the field's position among the requested dimensions. Date and country name
 * fields also get a value converter.
 */
package com.lorvotor.reportplus.datalayer.providers.googlesearch;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.providers.restapi.IFieldJsonReadDynamicConfiguration;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConfiguration;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiExecution;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiProviderField;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleSearchAnalyticsDimensionReader implements IFieldJsonReadDynamicConfiguration {
	public HashMap configuration(RestApiProviderField field, RestApiExecution execution)
	{
		ArrayList dimensions = this.buildDimensionsList(execution.getBuildUrlContext().getNamesOfFieldsToFetch(), execution.getBuildUrlContext().getConfiguration());
		// Example: fetching date, query and clicks, where clicks is not a dimension, gives the
		// list [date, query], so query reads "/keys/1".
		int dimensionsOrdinal = ArrayUtility.arrayContains(field.getProjectionName(), dimensions);

		HashMap config = new HashMap();
		config.put("key", "/keys/" + dimensionsOrdinal);

		if (NativeStringUtility.startsWith(field.getInternalName(), GoogleSearchProviderModel.DATE_FIELD))
		{
			config.put("valueConverter", new GoogleSearchDateParser());
		}
		else if (field.getInternalName().equals(GoogleSearchProviderModel.COUNTRY_NAME_FIELD))
		{
			config.put("valueConverter", new GoogleSearchCountryNameValueConverter());
		}

		return config;
	}

	private ArrayList buildDimensionsList(ArrayList projectionNames, RestApiConfiguration configuration)
	{
		ArrayList result = new ArrayList();
		int i = 0;
		for (; i < projectionNames.size(); i++)
		{
			RestApiProviderField field = configuration.fieldByInternalName((String)projectionNames.get(i));

			// Metrics are skipped so they do not shift the positions of later dimensions.
			if (field.getIsDimension())
				result.add(field.getProjectionName());
		}
		return result;
	}

	/**
	 * Registered as the dimension-reader prototype, and params are ignored.
	 */
	public Object create(HashMap params)
	{
		return new GoogleSearchAnalyticsDimensionReader();
	}
}
