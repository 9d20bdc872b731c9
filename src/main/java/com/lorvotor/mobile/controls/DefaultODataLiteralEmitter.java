/*
 * Turns values into OData literal text: null, booleans, Calendar date-times and strings get their
 * own forms, and any other value falls back to toString.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
* Emits OData literal strings for values.
*/
public class DefaultODataLiteralEmitter implements ODataLiteralEmitter
{
	public String emitLiteral(Object val, boolean raw){
		if (val == null)
			return "null";
			
		if (Caster.dynamicCast(val, Boolean.class) != null) {
			if ((Boolean)val)
				return "true";
			return "false";
		}
		else if (val instanceof Calendar) {
			return emitDateTime((Calendar)val);
		}
		else if (val instanceof String) {
			String valString = val.toString();
			// Unless raw is set, strings are quoted and each embedded single quote doubled, so
			// it's becomes 'it''s'.
			if (!raw)
				return "'" + valString.replace("'", "''") + "'";
			return valString;
		}
		return val.toString();
	}
	
	private String emitDateTime(Calendar value){
		String dateString;
		// Trailing zero parts are dropped: zero seconds and milliseconds give HH:mm, zero
		// milliseconds alone give HH:mm:ss, otherwise milliseconds are written too.
		if (DateHelpers.getSecond(value) == 0 && DateHelpers.getMillisecond(value) == 0) {
			dateString = DateHelpers.dateToString(value, "yyyy'-'MM'-'dd'T'HH:mm");
		}
		else if (DateHelpers.getMillisecond(value) == 0) {
			dateString = DateHelpers.dateToString(value, "yyyy'-'MM'-'dd'T'HH:mm:ss");
		}
		else {
			dateString = DateHelpers.dateToString(value, "yyyy'-'MM'-'dd'T'HH:mm:ss.SSS");
		}
		dateString = "datetime'" + dateString + "'";
		return dateString;
	}
}
