package com.lorvotor.reportplus.datalayer.providers.odata;

import com.lorvotor.reportplus.datalayer.engine.NativeSqlBaseDateTimeFormatter;

import java.util.Calendar;

/**
 * V4 writes Edm.Date, Edm.DateTimeOffset and Edm.TimeOfDay literals unquoted and with no type
 * prefix. includeRootPrefix has no effect here.
 */
public class ODataValueSerializerV4 extends ODataValueSerializer {
	
	private NativeSqlBaseDateTimeFormatter _dateTimeFormatter = new NativeSqlBaseDateTimeFormatter("yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd", "HH:mm:ss");
	
	@Override
	public String serializeDateValue(Calendar dateValue, boolean includeRootPrefix) {
		return _dateTimeFormatter.formatDate(dateValue);
	}
	
	@Override
	public String serializeDateTimeValue(Calendar dateValue, boolean includeRootPrefix) {
		return _dateTimeFormatter.formatDateTime(dateValue);
	}
	
	@Override
	public String serializeTimeValue(Calendar dateValue) {
		return _dateTimeFormatter.formatTime(dateValue);
	}
}
