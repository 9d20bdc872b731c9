/*
 * Tells the REST reader where each field's value sits in a report row's JSON. The location is a
 * key path into the ColData array by the field's position, plus a date converter for the report
 * date field.
 */
package com.lorvotor.reportplus.datalayer.providers.quickbooks;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.QuickBooksProviderModel;
import com.lorvotor.reportplus.datalayer.providers.restapi.BuildUrlContext;
import com.lorvotor.reportplus.datalayer.providers.restapi.IFieldJsonReadDynamicConfiguration;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiExecution;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiProviderField;

import java.util.HashMap;

public class QuickBooksOnlineFieldValueReader implements IFieldJsonReadDynamicConfiguration
{

	/**
	 * Returns a new map on each call. "key" holds the path, and "valueConverter" is added only
	 * when the internal name ends with REPORT_DATE_FIELD.
	 */
	public HashMap configuration(RestApiProviderField field, RestApiExecution execution)
	{
		HashMap keyPathDefinition = new HashMap();
		String fieldPath = this.getFieldPath(field, execution.getBuildUrlContext());
		keyPathDefinition.put("key", fieldPath);
		if
		(
		    NativeStringUtility.endsWith(field.getInternalName(),QuickBooksProviderModel.REPORT_DATE_FIELD) 
		)
		{

			keyPathDefinition.put("valueConverter", new QuickBooksOnlineDateParser());
		}
		return keyPathDefinition;
	}

	// The column index of the field is its position among the fields to fetch
	private String getFieldPath(RestApiProviderField field, BuildUrlContext context)
	{	
		// Example: with fields to fetch A, B, C, field B gives /ColData/1/value. A field that is
		// not in the list gets index 3, which is the list size.
		int index = 0;
		for (int j = 0; j < context.getNamesOfFieldsToFetch().size(); j++)
		{
			String fieldName = context.getNamesOfFieldsToFetch().get(j);
			context.getConfiguration().fieldByInternalName(fieldName);
			if (field.getInternalName().equals(fieldName))
			{
				break;
			}
			index++;
		}
		return("/ColData/" + index + "/value");
	}

	public Object create(HashMap config)
	{	
		return new QuickBooksOnlineFieldValueReader();
	}

}
