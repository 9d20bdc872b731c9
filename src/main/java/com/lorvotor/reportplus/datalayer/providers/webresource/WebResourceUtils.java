/*
 * Builds web-resource request URLs from {text} placeholders and classifies host names. One shared
 * regex finds the placeholders. getURLPlaceHolders parses each one into parameter info.
 * addURLParameters encodes each String value as a path segment or a query parameter, depending on
 * whether its placeholder sits before the first "?", then passes the encoded map to
 * replaceURLPlaceholders, which formats dates and turns other values into text. Other helpers copy
 * parameter maps between HashMap and NativeTypedDictionary, split "name=value" text, open a local
 * resource file for a success callback, and use host-name patterns to decide whether a host looks
 * local or private.
 */
package com.lorvotor.reportplus.datalayer.providers.webresource;

import com.lorvotor.controls.CPRegex;
import com.lorvotor.controls.CPRegexGroup;
import com.lorvotor.controls.CPRegexMatch;
import com.lorvotor.controls.CPRegexMatchEvaluator;
import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeDictionaryUtility;
import com.lorvotor.controls.NativeFileUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceSuccessBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.ResourceInfo;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class WebResourceUtils
{
	/**
	 * Returns one WebResourceParameterInfo per placeholder match, in the order the regex returns
	 * them, and keeps duplicates, so "{id}/{id}" yields two entries.
	 */
	public static ArrayList getURLPlaceHolders(String url) {
		ArrayList matches = _placeholdersRegex.matches(url);

		ArrayList parameters = new ArrayList();
		for (int i = 0; i < matches.size(); i++) {
			CPRegexMatch m = (CPRegexMatch) matches.get(i);
			// Group 1 is the text between the braces, without the braces themselves.
			String name = ((CPRegexGroup)m.getGroups().get(1)).getValue();
			WebResourceParameterInfo paramInfo = WebResourceParameterInfo.parseParameterInfo(name);
			parameters.add(paramInfo);
		}

		return parameters;
	}

	/**
	 * Matches "{", one or more characters that are not braces, then "}", so "{}" never matches and
	 * "{{a}}" matches only "{a}".
	 */
	private static CPRegex _placeholdersRegex = new CPRegex("\\{([^\\{\\}]+)\\}");
	public static String replaceURLPlaceholders(String url, final HashMap parameters) {
		return _placeholdersRegex.replace(url, new CPRegexMatchEvaluator() {
			@Override
			public String invoke(CPRegexMatch m) {
				String name = ((CPRegexGroup)m.getGroups().get(1)).getValue();
				WebResourceParameterInfo paramInfo = WebResourceParameterInfo.parseParameterInfo(name);
				Object value = parameters.get(paramInfo.getName());
				// The lookup uses the parsed name, not the raw text between the braces. A name
				// missing from the map leaves the whole placeholder, braces included, in the
				// result.
				return value != null ? getStringValueForParameter(paramInfo, value) : m.getValue();
			}
		});
	}

	private static String getStringValueForParameter(WebResourceParameterInfo paramInfo, Object value) {
		PropertyDescriptorType dataType = paramInfo.getDataType();
		// Only Calendar values of date or time parameters are formatted here; any other value,
		// such as a String passed for a DATE parameter, falls through to toString.
		if ((dataType == PropertyDescriptorType.DATE ||
				dataType == PropertyDescriptorType.TIME ||
				dataType == PropertyDescriptorType.DATE_TIME)
				&& (value instanceof Calendar)) {
			// A blank date format on the parameter falls back to the "yyyy-MM-dd" pattern.
			String outputFormat = CPStringUtility.isBlank(paramInfo.getDateFormat()) ? "yyyy-MM-dd" : paramInfo.getDateFormat();
			return NativeDateUtility.getStringForDate((Calendar)value, outputFormat, true);
		} else {
			return value == null ? "" : value.toString();
		}
	}

	/**
	 * Writes each key of src into dest, replacing any value dest already holds under that key; a
	 * key that is not a String makes the cast throw ClassCastException.
	 */
	public static void copyParameters(NativeTypedDictionary dest, HashMap src) {
		ArrayList keys = NativeDictionaryUtility.getKeys(src);
		int count = keys.size();
		for (int i = 0; i < count; i++) {
			String key = (String)keys.get(i);
			dest.setObjectValue(key, src.get(key));
		}
	}

	/**
	 * Builds a new HashMap holding every key of the typed dictionary together with its object
	 * value.
	 */
	public static HashMap getParametersAsDictionary(NativeTypedDictionary nativeDictionary) {
		ArrayList<String> keys = nativeDictionary.getAllKeys();
		HashMap dictionary = new HashMap();
		for (String key : keys) {
			dictionary.put(key, nativeDictionary.getObjectValue(key));
		}
		return dictionary;
	}

	public static String addURLParameters(String url, HashMap parameters) {
		// A null or empty map returns url unchanged, leaving any placeholders in place.
		if (parameters != null && parameters.size() > 0) {
			// Parameters before the "?" are encoded as path segments, the ones after it as query parameters
			int pivotIndex = NativeStringUtility.indexOf(url, "?");

			// Encode the parameters and replace the placeholders in the url with their values
			ArrayList keys = NativeDictionaryUtility.getKeys(parameters);
			HashMap encodedParameters = new HashMap();
			for (int i = 0; i < keys.size(); i++) {
				String key = (String)keys.get(i);
				boolean isPathParam = isPathParameter(url, key, pivotIndex);
				Object value = parameters.get(key);
				// Only String values are encoded. Other values pass through unencoded and are
				// later turned into text by getStringValueForParameter.
				if (value instanceof String) {
					String strValue = (String)value;
					value = isPathParam ? NativeStringUtility.encodeURIPathSegment(strValue) : NativeStringUtility.encodeURIQueryParam(strValue);
				}
				encodedParameters.put(key, value);
			}

			// Substitution runs on the encoded map, so only encoded text is inserted into the URL.
			url = replaceURLPlaceholders(url, encodedParameters);
		}

		return url;
	}

	/**
	 * When the file cannot be opened, the error is logged and forwarded to errorHandler, and
	 * callback is not invoked; when it opens, the stream goes to callback and is not closed here.
	 */
	public static void invokeLoadResourceCallback(RequestContext requestContext, final ILogger logger, DataLayerResourceSuccessBlock callback,
			final DataLayerErrorBlock errorHandler, String resourcePath, ResourceInfo resourceInfo) {
		InputStream stream = NativeDataLayerUtility.openFile(resourcePath, new DataLayerErrorBlock() {

			@Override
			public void invoke(ReportPlusError error) {
				logger.info("Open file to load resource failed: {}", error);
				errorHandler.invoke(error);
			}
		});
		if (stream != null) {
			// The file size is recorded as the download size before the callback receives the
			// stream.
			requestContext.getExecutionInfo().setDownloadSize(NativeFileUtility.getFileSize(resourcePath));
			callback.invoke(resourceInfo, stream);
		}
	}

	private static boolean isPathParameter(String url, String paramName, int pivotIndex) {
		if (pivotIndex == -1) {
			return true;
		} else {
			// Uses the first occurrence of "{" followed by the name. For
			// "/items/{id}?q={q}", "?" is at 11, "{id" is found at 7 (path) and "{q" at 14 (query).
			int placeHolderIndex = NativeStringUtility.indexOf(url, "{" + paramName);
			return placeHolderIndex < pivotIndex;
		}
	}

	/**
	 * Splits at the first "=", so "a=b=c" gives {"a", "b=c"} and "=x" gives {"", "x"}; text
	 * without "=" yields null.
	 */
	public static String[] splitParameter(String param) {
		int equalsIndex = NativeStringUtility.indexOf(param, "=");
		if (equalsIndex == -1) {
			return null;
		} else {
			return new String[] {
				NativeDataLayerUtility.stringSubstring(param, 0, equalsIndex),
				NativeDataLayerUtility.stringSubstring(param, equalsIndex+1)
			};
		}
	}

	public static boolean isDynamicsOnline(String url) {
		// A null url is false. Otherwise the url must contain ".crm" anywhere and end with the
		// ".dynamics.com" suffix, with or without one trailing slash.
		return url != null && NativeStringUtility.contains(url, ".crm") && (NativeStringUtility.endsWith(url, ".dynamics.com") || NativeStringUtility.endsWith(url, ".dynamics.com/"));
	}

	public static boolean isOnPremUnreachableHost(String hostName) {
		// A null host counts as unreachable; otherwise any one matching check is enough.
		return hostName == null || isSimpleHostName(hostName) || isLocalDomain(hostName) || isInternalIpAddress(hostName);
	}

	/**
	 * @param hostName A host name is considered simple when it contains at most one dot.
	 */
	private static boolean isSimpleHostName(String hostName) {
		// "server" has no dot and is simple; for "srv.corp" the second search runs in "corp" and
		// finds nothing, so it is simple; "a.b.c" is not.
		int firstDot = NativeDataLayerUtility.stringIndexOf(hostName, ".");
		if (firstDot < 0) {
			return true;
		} else {
			String substringAfterDot = NativeDataLayerUtility.stringSubstring(hostName, firstDot + 1);
			int dotAfterAfterFirstDot = NativeDataLayerUtility.stringIndexOf(substringAfterDot, ".");
			return dotAfterAfterFirstDot < 0;
		}
	}

	private static boolean isLocalDomain(String hostName) {
		// The name is lower-cased first, so "NAS.LOCAL" also matches.
		return NativeStringUtility.endsWith(StringHelper.toLowerCaseInvariant(hostName), ".local");
	}

	private static boolean isInternalIpAddress(String hostName) {

		/*
		 * 10.x.x.x
		 * 172.16.x.x - 172.31.x.x
		 * 192.168.x.x
		 */

		if (hostName.startsWith("10.") || hostName.startsWith("192.168."))
		{
			return true;
		}

		if (hostName.startsWith("172."))
		{
			String hostName_172_substring = NativeDataLayerUtility.stringSubstring(hostName,4);
			int end172Index = NativeDataLayerUtility.stringIndexOf(hostName_172_substring, ".");
			// An index of 0 (as in "172..") or -1 (no further dot) returns false; a non-numeric
			// octet falls through to the final false.
			if(end172Index > 0)
			{
				String ip172_value = NativeDataLayerUtility.stringSubstring(hostName_172_substring, 0, end172Index);
				//check if it is numeric
				if(NativeStringUtility.isNumeric(ip172_value))
				{
					double ip172_value_double = NativeStringUtility.parseNumber(ip172_value);
					return ip172_value_double >= 16 && ip172_value_double <= 31;
				}
			}
			else
			{
				return false;
			}
		}

		return false;
	}

}
