/*
 * Looks up display text by key in the LocalizableEM resource bundle, which is loaded once for the
 * default locale when the class initializes. It also reports the default locale as a language tag.
 */
package com.lorvotor.controls;

import java.util.Locale;
import java.util.ResourceBundle;

public class NativeEMLocalizeUtil
{
    private static ResourceBundle bundle = ResourceBundle.getBundle("LocalizableEM");

    public static String localize(String message)
    {
        return getLocalizedMessage(message);
    }

    public static String getCurrentNativeLocale()
    {
        return Locale.getDefault().toLanguageTag();
    }

    private static String getLocalizedMessage(String key)
    {
        return ResourceBundleUtility.getString(NativeEMLocalizeUtil.bundle, key);
    }

}
