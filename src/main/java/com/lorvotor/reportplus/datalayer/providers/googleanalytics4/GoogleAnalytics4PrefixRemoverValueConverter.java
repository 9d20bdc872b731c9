/*
 * Strips a configured prefix from string values, and acts as its own factory so a configuration
 * object can create instances with their own prefix.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics4;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.providers.json.ValueConverter;
import com.lorvotor.reportplus.datalayer.providers.restapi.IConfigurationObjectFactory;

import java.util.HashMap;

public class GoogleAnalytics4PrefixRemoverValueConverter implements ValueConverter, IConfigurationObjectFactory  {
	private String _prefix;
	
	public GoogleAnalytics4PrefixRemoverValueConverter() {
		// The no-argument instance has an empty prefix and serves as the prototype whose create
		// builds configured copies.
		this._prefix = "";
	}
	
	public GoogleAnalytics4PrefixRemoverValueConverter(HashMap obj) {
		this._prefix = JsonUtility.loadString(obj, "prefix");
	}
	
	@Override
	public Object convert(Object value) {
		// The input is cast to String, so a non-string value throws ClassCastException.
		String strVal = (String) value;
		if (NativeStringUtility.startsWith(strVal, this._prefix)) {
			return NativeStringUtility.substring(strVal, this._prefix.length(), strVal.length() - this._prefix.length());
		}
		else {
			// Values that don't start with the prefix are returned as they are.
			return strVal;
		}
	}

	@Override
	public Object create(HashMap obj) {
		return new GoogleAnalytics4PrefixRemoverValueConverter(obj);
	}
}
