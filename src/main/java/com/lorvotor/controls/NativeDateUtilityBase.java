/*
 * Translates date format strings into SimpleDateFormat patterns. f and F become S, t becomes a,
 * dddd and ddd become EEEE and EEE, and K becomes a zone pattern chosen by API level.
 */
package com.lorvotor.controls;

import android.os.Build;

public class NativeDateUtilityBase {
    public static String convertFormatString(String format) {
        // "dddd" is replaced before "ddd" so that a four-letter run is not split. For example,
        // "HH:mm:ss.fff tt" becomes "HH:mm:ss.SSS aa".
        if ((format = format.replaceAll("f", "S").replaceAll("F", "S").replaceAll("t", "a").replaceAll("dddd", "EEEE").replaceAll("ddd", "EEE")).indexOf("K") >= 0) {
            // An SDK_INT of zero or less falls through to the "XXX" pattern.
            int sdkVersion = Build.VERSION.SDK_INT;
            // The "XXX" zone pattern is only supported from API level 24
            if (sdkVersion > 0 && sdkVersion < 24) {
                return format.replace('K', 'Z');
            }
            format = format.replace("K", "XXX");
        }
        return format;
    }
}
