/*
 * Turns QuickBooks Online string values into dates, choosing the parser by the characters in the
 * string. It also acts as its own factory for the REST configuration.
 */
package com.lorvotor.reportplus.datalayer.providers.quickbooks;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.engine.NativeDateTimeParser;
import com.lorvotor.reportplus.datalayer.providers.json.ValueConverter;
import com.lorvotor.reportplus.datalayer.providers.restapi.IConfigurationObjectFactory;

import java.util.HashMap;

public class QuickBooksOnlineDateParser implements ValueConverter, IConfigurationObjectFactory
{
	private NativeDateTimeParser _standardDateParser;
	private NativeDateTimeParser _timestampDateParser;

	public QuickBooksOnlineDateParser()
	{
		this._standardDateParser = new NativeDateTimeParser(null, "yyyy-MM-dd", null);
		this._timestampDateParser = new NativeDateTimeParser("yyyy-MM-dd'T'HH:mm:ssZZZZ", null, null);
	}

	/**
	 * config is ignored, so this builds the same parsers as the no-argument constructor.
	 */
	public QuickBooksOnlineDateParser(HashMap config)
	{
		this();
	}

	/**
	 * The value must be a String. Null, or a string without "-", gives null. A string containing
	 * both "-" and "T" uses the timestamp pattern; otherwise the plain yyyy-MM-dd pattern is used.
	 */
	public Object convert(Object value)
	{
		if (value != null)
		{
			  String str = (String)value;
			  if (NativeStringUtility.contains(str, "-"))
			  {
			    if (NativeStringUtility.contains(str, "T"))
			    {
			      return this._timestampDateParser.parseDateTime(str);
			    }
			    return this._standardDateParser.parseDate(str);
			  }
		 }
		 return null;
	}
	
	public Object create(HashMap config)
	{	
		return new QuickBooksOnlineDateParser(config);
	}
}
