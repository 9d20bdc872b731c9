/*
 * Flattens a multi-value taxonomy field into one comma-separated string of term labels. The value
 * may be a JSON object holding the terms under "results", or a bare JSON array. Each element is
 * read as a dictionary and its "Label" is appended, with an empty entry when the label is missing.
 * An object without "results" comes back unchanged.
 */
package com.lorvotor.reportplus.datalayer.providers.sharepoint;

import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.providers.json.ValueConverter;

import java.util.ArrayList;
import java.util.HashMap;

class TaxonomyFieldTypeMultiValueConverter implements ValueConverter
{
	public Object convert(Object value)
	{
		ArrayList<Object> arr = null;

		if (NativeDataLayerUtility.isJsonObject(value))
		{
			// we should convert this object into an array
			HashMap<String, Object> dict = NativeJSONUtility.convertJsonObjectToDictionary(value);
			if (dict.containsKey("results"))
			{
				// this is the content of the field
				arr = NativeJSONUtility.convertJsonArrayToList(dict.get("results"));
			}
		}
		else
		{
			// this is probably an array
			arr = NativeJSONUtility.convertJsonArrayToList(value);
		}
		
		if (arr != null)
		{
			int count = arr.size();
			StringBuilder builder = new StringBuilder();
			
			for (int i = 0; i < count; i++)
			{
				// The separator goes before every entry but the first, so the labels A and B give
				// "A, B".
				if (i > 0)
				{
					builder.append(", ");
				}
				
				HashMap<String, Object> subFieldValue = NativeJSONUtility.convertJsonObjectToDictionary(arr.get(i));
				String taxonomyLabelValue = subFieldValue.containsKey("Label") ? (String)subFieldValue.get("Label") : "";
				builder.append(taxonomyLabelValue);
			}
			
			return NativeDataLayerUtility.getStringFromBuilder(builder);
		}
		else
		{
			return value;
		}
	}

	public static ValueConverter instance = new TaxonomyFieldTypeMultiValueConverter();
}
