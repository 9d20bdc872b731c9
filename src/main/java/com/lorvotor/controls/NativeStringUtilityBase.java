/*
 * Validates email addresses, URLs and phone numbers with Android's Patterns expressions, and joins
 * paths with Uri.withAppendedPath.
 */
package com.lorvotor.controls;

import android.net.Uri;
import android.os.Build;
import android.util.Patterns;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NativeStringUtilityBase {

    public static boolean  isValidEmailAddress(String emailAddress) {
        if (emailAddress == null) {
            return false;
        } else {
            Pattern p = Patterns.EMAIL_ADDRESS;
            Matcher m = p.matcher(emailAddress);
            return m.matches();
        }
    }

    /**
     * Patterns.WEB_URL must match the whole string, so a URL with surrounding text fails.
     */
    @SuppressWarnings("deprecation")
    public static boolean isValidUrl(String linkUrl) {
        boolean valid = false;
        if (Build.VERSION.SDK_INT > 0) {
            Pattern p = Patterns.WEB_URL;
            Matcher m = p.matcher(linkUrl);
            valid = m.matches();
        } else {
            try {
                URL url = new URL(linkUrl);
                valid = true;
            } catch (MalformedURLException ex) {
                valid = false;
            }
        }
        return valid;
    }

    public static boolean isValidPhoneNumber(String phoneNumber) {
        return Patterns.PHONE.matcher(phoneNumber).matches();
    }

    public static String combinePath(String path1, String path2) {
        return Uri.withAppendedPath(Uri.parse(path1), path2).toString();
    }

}
