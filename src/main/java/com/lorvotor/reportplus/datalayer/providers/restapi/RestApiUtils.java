/*
 * Helpers for date fields in REST API requests. They build a map from parameter names to
 * aggregations, pick the first field named in a parameter map, and read a field's aggregation back
 * from that map.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.Field;

import java.util.ArrayList;
import java.util.HashMap;

public class RestApiUtils
{
	/**
	 * For field "created", maps names such as "created.month" to the serialized MONTH aggregation,
	 * and maps the bare name "created" to DAY, the same as "created.day".
	 */
	public static HashMap fieldNameToAggregation(String fieldName)
	{
		String prefix = fieldName + ".";
		HashMap result = new HashMap();
		result.put(prefix + "year", DashboardEnumSerialization.writeDateAggregationType(DashboardDateAggregationType.YEAR));
		result.put(prefix + "semester", DashboardEnumSerialization.writeDateAggregationType(DashboardDateAggregationType.SEMESTER));
		result.put(prefix + "quarter", DashboardEnumSerialization.writeDateAggregationType(DashboardDateAggregationType.QUARTER));
		result.put(prefix + "month", DashboardEnumSerialization.writeDateAggregationType(DashboardDateAggregationType.MONTH));
		result.put(prefix + "day", DashboardEnumSerialization.writeDateAggregationType(DashboardDateAggregationType.DAY));
		result.put(fieldName, DashboardEnumSerialization.writeDateAggregationType(DashboardDateAggregationType.DAY));
		return result;
	}
	
	/**
	 * Returns the first field, in list order, whose name is a key of parameters, or null when none
	 * matches or the list is empty.
	 */
	public static Field dateField(ArrayList<Field> fields, HashMap parameters)
	{
		for(Field field : fields)
		{
			if(parameters.containsKey(field.getFieldName()))
			{
				return field;
			}
		}
		
		return null;
	}
	
	public static DashboardDateAggregationType dateAggregation(HashMap parameters, String fieldName)
	{
		// The value is cast to String, so a non-string entry throws ClassCastException; a missing
		// key passes null to the reader.
		return DashboardEnumDeserialization.readDateAggregationType((String)parameters.get(fieldName));
	}
}
