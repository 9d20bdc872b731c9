/*
 * Turns dashboard filter values into quoted query literals: dates as 'yyyy-MM-dd', strings quoted
 * with backslash escapes, and numbers through the decimal formatter. Values that cannot be written
 * are reported to the optional error handler and yield null.
 */
package com.lorvotor.reportplus.datalayer.providers.googleads;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.NativeSqlBaseDateTimeFormatter;

import java.util.Calendar;

public class GoogleAdsValueSerializer {
	
	private NativeSqlBaseDateTimeFormatter _dateTimeFormatter; 
	
	public GoogleAdsValueSerializer() {		
		_dateTimeFormatter = new NativeSqlBaseDateTimeFormatter( null,
                										"yyyy-MM-dd",
                										null);
	}
	
	public String serializeValue(Object fieldValue, DashboardDataType fieldType, DataLayerErrorBlock errorHandler) {
		if (fieldValue == null)
			return null;
		
		// Types with no case here fall through to null without any error report.
		switch (fieldType) {
			case DATE:
			case DATE_TIME:
				// DATE and DATE_TIME are both written as a bare date, so any time of day is
				// dropped.
				if (fieldValue instanceof Calendar) {
					return serializeDateValue((Calendar)fieldValue, false);
				}
				else {
					notifyError(errorHandler, "Invalid Date value: " + fieldValue);
				}	
				break;
			case TIME:
				notifyError(errorHandler, "Time values are not supported: " + fieldValue);
				break;
			case STRING1:
				return "'" + escapeStringLiteral(fieldValue.toString()) + "'";
			case NUMBER:
				double doubleValue = NativeDataLayerUtility.toDouble(fieldValue);
				if (!Double.isNaN(doubleValue)) {
					return serializeDoubleValue(doubleValue);
				}
				else {
					notifyError(errorHandler, "Invalid Numeric value: " + fieldValue);
				}
				break;
		}
		
		return null;
	}
	
	public String serializeDoubleValue(double value) {
		return NativeDataLayerUtility.formatDecimal(value, 0, 4);
	}
	
	public String serializeDateValue(Calendar value, boolean hasTime) {
		if (!hasTime) {
			return "'" + _dateTimeFormatter.formatDate(value) + "'";
		}
		
		return "'" + _dateTimeFormatter.formatDate(value) + "'";		
	}
	
	private static String escapeStringLiteral(String value) {
		// Backslashes are doubled before quotes are escaped; the reverse order would double the
		// backslash added for each quote. O'Brien becomes 'O\'Brien'.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	private void notifyError(DataLayerErrorBlock errorHandler, String message) {
		// A null handler makes failures silent, leaving only the null result.
		if (errorHandler != null) {
			errorHandler.invoke(new ReportPlusError(message));
		}
	}

}
