/*
 * Lists the language codes the app supports and maps the device's native locale to one of them,
 * falling back to "en".
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMLocalizationHelper
{
    public static ArrayList getSupportedLocales()
    {
        // A new list is built on each call, so a caller that changes it affects no other caller.
        ArrayList supportedLocales = new ArrayList();
        supportedLocales.add("en");
        supportedLocales.add("de");
        supportedLocales.add("es");
        supportedLocales.add("fr");
        supportedLocales.add("it");
        supportedLocales.add("ja");
        supportedLocales.add("ko");
        supportedLocales.add("ms");
        supportedLocales.add("nl");
        supportedLocales.add("pt");
        supportedLocales.add("ru");
        supportedLocales.add("zh-cn");
        supportedLocales.add("zh-tw");
        return supportedLocales;
    }

    public static String getCurrentSupportedLocale()
    {
        String currentLocale = NativeEMLocalizeUtil.getCurrentNativeLocale();

        // Matching ignores case through lower-casing; an exact code such as "zh-tw" wins,
        // otherwise the part before the first hyphen is tried, so "pt-BR" gives "pt" while "zh-HK"
        // gives "en", as does a null or empty locale.
        if (currentLocale != null && currentLocale.length() > 0)
        {
            currentLocale = currentLocale.toLowerCase();
            ArrayList supportedLocales = EMLocalizationHelper.getSupportedLocales();
            if (supportedLocales.contains(currentLocale))
            {
                return currentLocale;
            }
            else
            {
                String[] components = NativeStringUtility.split(currentLocale, "-");
                currentLocale = components[0];
                if (supportedLocales.contains(currentLocale))
                {
                    return currentLocale;
                }
            }
        }

        return "en";
    }

}
