/*
 * Looks up a string in a ResourceBundle without throwing for a missing key. It falls back to the
 * key itself, and a null bundle or null key also returns the key.
 */
package com.lorvotor.controls;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceBundleUtility
{
    private ResourceBundleUtility()
    {
    }

    public static String getString(ResourceBundle bundle, String key)
    {
        String s;
        
        if (bundle != null && key != null)
        {
            try
            {
                s = bundle.getString(key);
            }
            catch (MissingResourceException ex)
            {
                s = null;
                // A line is written to standard error on each lookup of a missing key.
                System.err.println("Missing localization key: " + key);
            }
        }
        else
        {
            s = null;
        }
        
        // Example: key "Folder" absent from the bundle gives back "Folder", and a null key gives
        // back null.
        return s == null ? key : s;
    }
}
