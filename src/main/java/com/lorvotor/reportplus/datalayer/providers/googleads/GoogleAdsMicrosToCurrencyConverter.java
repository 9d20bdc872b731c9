/*
 * Turns Google Ads micro amounts into currency units by dividing by one million, and names the
 * metric fields that need this conversion.
 */
package com.lorvotor.reportplus.datalayer.providers.googleads;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.providers.json.ValueConverter;

/**
 * Converts Google Ads micro amounts to currency units
 */
class GoogleAdsMicrosToCurrencyConverter implements ValueConverter
{
//~
	//region Public

	@Override
	public Object convert(Object value)
	{
		return NativeDataLayerUtility.wrapDouble(convertMicroToCurrency(value));
	}
	
	public static double convertMicroToCurrency(Object value)
	{
		// Example: 2500000 micros gives 2.5.
		return NativeDataLayerUtility.toDouble(value) / 1000000;
	}

	/**
	 * Uses an exact, case-sensitive match against a fixed list of field names. Any other name
	 * returns false.
	 */
	public static boolean fieldNeedsConversion(String name)
	{
		return name.equals("metrics.active_view_cpm") ||
				name.equals("metrics.active_view_measurable_cost_micros") ||
				name.equals("metrics.average_cost") ||
				name.equals("metrics.average_cpc") ||
				name.equals("metrics.average_cpe") ||
				name.equals("metrics.average_cpm") ||
				name.equals("metrics.average_cpv") ||
				name.equals("metrics.cost_micros") ||
				name.equals("metrics.cost_per_all_conversions") ||
				name.equals("metrics.cost_per_conversion") ||
				name.equals("metrics.cost_per_current_model_attributed_conversion");
	}
	
	//endregion Public

	public static ValueConverter instance = new GoogleAdsMicrosToCurrencyConverter();

}
