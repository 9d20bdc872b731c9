/*
 * Turns argument values into OData URI literal text according to their dashboard data type, with
 * subclasses supplying the date and time forms. Values that do not fit their type are reported
 * through the optional error block and yield null.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.Calendar;

public abstract class ODataValueSerializer {
	
	public abstract String serializeDateValue(Calendar dateValue, boolean includeRootPrefix);
	
	public abstract String serializeDateTimeValue(Calendar dateValue, boolean includeRootPrefix);
	
	public abstract String serializeTimeValue(Calendar dateValue);
	
	/**
	 * Doubles each single quote so a string fits inside a quoted literal: it's becomes it''s. Null
	 * passes through.
	 */
	public String encodeString(String s) {
		if (s != null) {
			//To-Do check if filter has Uri.EscapeDataString equivalent
			return s.replace("'", "''");
		} else {
			return s;
		}
	}
	
	/**
	 * A null value becomes the text null for any type; types outside the listed cases and failed
	 * conversions return null.
	 */
	public String serializeValue(Object value, DashboardDataType dataType, DataLayerErrorBlock error) {
		String retVal = null;
		if (value == null) {
			retVal= "null";
		} else {
			switch (dataType) {
				case DATE:
					if (value instanceof Calendar) {
						retVal = this.serializeDateValue((Calendar)value, false);
					} else {
						notifyError(error, "Invalid Date value: " + value);
					}
				break;
				case DATE_TIME:
					if (value instanceof Calendar) {
						retVal = this.serializeDateTimeValue((Calendar)value, false);
					} else {
						notifyError(error, "Invalid DateTime value: " + value);
					}
				break;
				case TIME:
					if (value instanceof Calendar) {
						retVal = this.serializeTimeValue((Calendar)value);
					} else {
						notifyError(error, "Invalid DateTime value: " + value);
					}
				break;
				case NUMBER:
					double dblVal = NativeDataLayerUtility.toDouble(value);
					if (!Double.isNaN(dblVal)) {
						retVal = this.serializeDoubleValue(dblVal);
					} else {
						notifyError(error, "Invalid Numeric value: " + value);
					}
				break;
				case STRING1:
					retVal = "'" + encodeString(value.toString()) + "'"; 
				break;
				default:
				break;
			}
		}
		
		return retVal;
	}
	
	public String serializeDoubleValue(double value) {
		String strValue;
		
		// Magnitudes under 1e-4, zero included, use exponential notation; all other values go
		// through formatDecimal with arguments 0 and 4.
		if (Math.abs(value) < Math.pow(10, -4)) {
			strValue = NativeDataLayerUtility.formatDoubleToExponentialNotation(value, 4);
		} else {
			strValue = NativeDataLayerUtility.formatDecimal(value, 0, 4);
		}
		
		return strValue;
	}
	
	private void notifyError(DataLayerErrorBlock error, String msg) {
		if (error != null) {
			error.invoke(new ReportPlusError(msg));
		}
	}
}
