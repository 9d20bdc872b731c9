/*
 * Looks up request-related localized strings by key in the LocalizableRequests resource bundle,
 * which is loaded once when the class is initialized.
 */
package com.lorvotor.controls;

import java.util.ResourceBundle;

public class NativeRequestLocalizeUtil {
	
	private static ResourceBundle bundle = ResourceBundle.getBundle("LocalizableRequests");
	
	public static String localize(String key) {
		return getLocalizedMessage(key);
	}
	
	private static String getLocalizedMessage(String key) {
		return ResourceBundleUtility.getString(bundle, key);
	}
}
