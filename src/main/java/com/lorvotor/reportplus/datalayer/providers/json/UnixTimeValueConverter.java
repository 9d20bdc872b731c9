/*
 * Converts a Unix timestamp given as a numeric string, a Long or a Double through
 * NativeDateTimeParser.parseUnixTimestamp; any other type, or a non-numeric string, gives null.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.NativeDateTimeParser;

public class UnixTimeValueConverter implements ValueConverter
{

	/**
	 * Shared instance; the converter holds no state.
	 */
	public static ValueConverter instance = new UnixTimeValueConverter();
	
	public Object convert(Object item)
	{
		if ( item instanceof String )
		{
			String stringValue = (String)item;
			if (NativeStringUtility.isCultureInvariantNumber(stringValue))
			{
				// Casting to long drops any fraction, so '1.9' and 1.9 both become 1.
				return NativeDateTimeParser.parseUnixTimestamp((long)NativeStringUtility.parseCultureInvariantNumber(stringValue));
			}
		}
		else if (item instanceof Long)
		{
			return (NativeDateTimeParser.parseUnixTimestamp(((Long)item).longValue()));
		}
		else if (item instanceof Double)
		{
			double doubleValue = NativeDataLayerUtility.unwrapDouble((Double)item);
			return (NativeDateTimeParser.parseUnixTimestamp((long)doubleValue));
		}
		return null;
	}

}
