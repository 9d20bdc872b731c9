/*
 * Helpers for HTTP headers and URL query strings, all static and sharing no state but one date
 * formatter. getLastModifiedHeaderValue finds the header with the case-insensitive lookup in
 * getHeaderValue and parses it with that formatter. buildQueryString turns a map into "key=value"
 * pairs joined by '&', and both appendQueryParameters and replaceQueryString build on it to merge
 * that string into a URL.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * @hidden 
 */
public class RQHTTPUtils
{
	/**
	 * Shared by every call to getLastModifiedHeaderValue; the pattern matches the fixed-width GMT
	 * date form used in HTTP headers, e.g. "Tue, 05 Mar 2019 10:00:00 GMT".
	 */
	private static CPDateTimeFormatter _lastModifiedFormatter = new CPDateTimeFormatter("ddd, dd MMM yyyy HH:mm:ss 'GMT'");
	
	public RQHTTPUtils()
	{
	}
	
	/**
	 * Header names are compared case-insensitively, so "last-modified" finds "Last-Modified"; the
	 * first matching key in getKeys order wins, and null is returned when none matches. The key
	 * argument must be non-null because it is lower-cased.
	 */
	public static String getHeaderValue(HashMap headers, String key)
	{
		ArrayList keys = NativeDictionaryUtility.getKeys(headers);
		for (int i = 0; i < headers.size(); i++)
		{
			String k = (String)keys.get(i);
			if (k != null && k.toLowerCase().equals(key.toLowerCase()))
			{
				return (String)headers.get(k);
			}
		}
		return null;
	}
	
	public static Calendar getLastModifiedHeaderValue(HashMap headers)
	{
		// A missing header gives null without calling the formatter; otherwise whatever tryParse
		// yields is returned as is.
		String strHeader = getHeaderValue(headers, "Last-Modified");
		if (strHeader == null)
		{
			return null;
		}
		return _lastModifiedFormatter.tryParse(strHeader);
	}
	
	/**
	 * Returns null for a null or empty map, so callers test with isNullOrEmpty. Pair order follows
	 * getKeys; for example {a:"1", b:[2,3]} gives "a=1&b=2&b=3". When addEncoding is set, keys and
	 * values are encoded one by one, and the '=' and '&' separators are left as they are.
	 */
	public static String buildQueryString(HashMap queryParameters, boolean addEncoding)
	{
		if (!(queryParameters == null))
		{
			ArrayList allKeys = NativeDictionaryUtility.getKeys(queryParameters);
			int keyCount = allKeys.size();
			if (keyCount > 0)
			{
				String str = "";
				for (int i = 0; i < keyCount; i++)
				{
					String key = (String)allKeys.get(i);
					Object dictValue = queryParameters.get(key);
					if (addEncoding)
					{
						key = NativeStringUtility.encodeURIQueryParam(key);
					}
					// A list value repeats its key once per element, so b:[2,3] becomes "b=2&b=3"
					// rather than a single joined value.
					if (dictValue instanceof ArrayList)
					{
						// unpack this array into multiple values with the same key
						ArrayList values = (ArrayList)dictValue;
						int valueCount = values.size();
						String strParam = "";
						for (int v = 0; v < valueCount; v++)
						{
							// append '&' between k/v pairs
							if (v > 0)
							{
								strParam += "&";
							}
							String val = NativeStringUtility.toString(values.get(v));
							if (addEncoding)
							{
								val = NativeStringUtility.encodeURIQueryParam(val);
							}
							strParam = strParam + key + "=" + val;
						}
						str += strParam;
					}
					else
					{
						// assume this is a string
						String strValue = NativeStringUtility.toString(dictValue);
						if (addEncoding)
						{
							strValue = NativeStringUtility.encodeURIQueryParam(strValue);
						}
						str = str + key + "=" + strValue;
					}
					// append '&' between k/v pairs
					if (i != keyCount - 1)
					{
						// A separator goes only between keys, so no trailing '&' is produced.
						str += "&";
					}
				}
				return str;
			}
		}
		return null;
	}
	
	/**
	 * Parameters are always encoded here. Examples: "p" becomes "p?a=1", "p?x=1" becomes
	 * "p?x=1&a=1", and "p?" or "p?x=1&" just get "a=1" appended. A null or empty parameter map
	 * returns the URL unchanged.
	 */
	public static String appendQueryParameters(String url, HashMap parameters)
	{
		String newQueryString = RQHTTPUtils.buildQueryString(parameters, true);
		if (CPStringUtility.isNullOrEmpty(newQueryString))
		{
			return url;
		}
		if (NativeStringUtility.contains(url, "?"))
		{
			// The URL contains '?', so it has at least one character and length() - 1 is a valid
			// index.
			char lastChar = NativeStringUtility.charAt(url, url.length() - 1);
			if (lastChar == '?' || lastChar == '&')
			{
				url += newQueryString;
			}
			else
			{
				url = url + "&" + newQueryString;
			}
		}
		else
		{
			url = url + "?" + newQueryString;
		}
		return url;
	}
	
	/**
	 * Everything after the first '?' is dropped and replaced. For example "p?x=1" with {a:2} gives
	 * "p?a=2". With no parameters the '?' is removed too, giving "p", and a URL without '?' and no
	 * parameters comes back unchanged.
	 */
	public static String replaceQueryString(String url, HashMap parameters, boolean addEncoding)
	{
		String newQueryString = RQHTTPUtils.buildQueryString(parameters, addEncoding);
		boolean isNullOrEmpty = CPStringUtility.isNullOrEmpty(newQueryString);
		int index = NativeStringUtility.indexOf(url, "?");
		if (index >= 0)
		{
			// replace query string
			if (isNullOrEmpty)
			{
				// no query now
				url = NativeStringUtility.substringToIndex(url, 0, index);
			}
			else
			{
				// index + 1 keeps the '?' itself before the new query.
				url = NativeStringUtility.substringToIndex(url, 0, index + 1) + newQueryString;
			}
		}
		else if (!isNullOrEmpty)
		{
			// query didn't exist, append it
			url = url + "?" + newQueryString;
		}
		return url;
	}
}
