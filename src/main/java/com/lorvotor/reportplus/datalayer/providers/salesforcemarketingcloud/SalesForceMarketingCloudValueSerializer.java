/*
 * Converts filter values to text according to their data type. serializeValue dispatches on the
 * DashboardDataType: numbers go through serializeDoubleValue, and calendars go through
 * serializeDateValue using the pattern set up in the constructor. Problems are reported through
 * the optional error block, after which the method returns null. It also returns null for a null
 * value or an unhandled type.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud;

import com.lorvotor.controls.CPDateTimeFormatter;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.Calendar;

class SalesForceMarketingCloudValueSerializer 
{
	private CPDateTimeFormatter _dateTimeFormatter;
	
	public SalesForceMarketingCloudValueSerializer()
	{
		_dateTimeFormatter = new CPDateTimeFormatter("yyyy-MM-dd'T'HH:mm:ss");
	}
	
	public String serializeValue(Object value, DashboardDataType dataType, DataLayerErrorBlock errorBlock)
	{
		if (value == null)
		{
			return null;
		}
		
		switch (dataType)
		{
			case NUMBER:
				{
					double doubleValue = NativeDataLayerUtility.toDouble(value);
					if (!Double.isNaN(doubleValue))
					{
						return serializeDoubleValue(doubleValue);
					}
					else
					{
						notifyError(errorBlock, "Invalid Numeric value: " + value);
					}
				}
			break;
				
			case STRING1:
				return value.toString();

			case DATE:
			case DATE_TIME:
			// TIME values also get the full date-and-time pattern; anything that is not a Calendar
			// is reported as an invalid date.
			case TIME:
				if (value instanceof Calendar)
				{
					return serializeDateValue((Calendar)value, false);
				}
				else
				{
					notifyError(errorBlock, "Invalid Date value: " + value);
				}
			break;

			default:
			break;
		}	
		
		return null;
	}
	
	public String serializeDoubleValue(double aDouble)
	{
		return NativeDataLayerUtility.formatDecimal(aDouble, 0, 4);
	}	
	
	public String serializeDateValue(Calendar valueAsDate, boolean dateOnly)
	{
		// ISO 8601 date and time, without fractional seconds or time zone
		String dateString =  _dateTimeFormatter.format(valueAsDate);
		return dateString;
	}	
	
	private void notifyError(DataLayerErrorBlock errorBlock, String messageKey)
	{
		// A null error block is allowed and just suppresses the report.
		if (errorBlock != null)
			errorBlock.invoke(new ReportPlusError(messageKey));
	}	
}
