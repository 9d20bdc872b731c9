/*
 * Looks up localized strings by key in the LocalizableSPEvo resource bundle, which is loaded once
 * when the class is initialized.
 */
package com.lorvotor.controls;

import java.util.ResourceBundle;

public class NativeSPEvoLocalizeUtil {
	
	private static ResourceBundle bundle = ResourceBundle.getBundle("LocalizableSPEvo");
	
	public static String localize(String key) {
		return getLocalizedMessage(key);
	}
	
	private static String getLocalizedMessage(String key) {
		return ResourceBundleUtility.getString(bundle, key);
	}
}
