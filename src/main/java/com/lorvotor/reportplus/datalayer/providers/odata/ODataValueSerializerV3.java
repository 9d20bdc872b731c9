/*
 * Supplies OData v3 date literals, writing both dates and date-times as datetime'...' with
 * different inner formats.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import com.lorvotor.reportplus.datalayer.engine.NativeSqlBaseDateTimeFormatter;

import java.util.Calendar;

public class ODataValueSerializerV3 extends ODataValueSerializer {
	
	private NativeSqlBaseDateTimeFormatter _dateTimeFormatter = new NativeSqlBaseDateTimeFormatter("yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd", "HH:mm");
	
	@Override
	public String serializeDateValue(Calendar dateValue, boolean includeRootPrefix) {
		String dateString = _dateTimeFormatter.formatDate(dateValue);
		
		return "datetime'" + dateString + "'";
	}
	
	@Override
	public String serializeDateTimeValue(Calendar dateValue, boolean includeRootPrefix) {
		String dateString = _dateTimeFormatter.formatDateTime(dateValue);
		
		return "datetime'" + dateString + "'";
	}
	
	/**
	 * Returns null, so TIME values serialize to null and the V3 builder leaves such function
	 * arguments out.
	 */
	@Override
	public String serializeTimeValue(Calendar dateValue) {
		//TODO Check if V3 supports serializing Time values
		return null;
	}
}
