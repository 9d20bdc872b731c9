/*
 * Rewrites company-size codes into readable employee ranges by splitting on underscores: a
 * four-part value such as "SIZE_11_TO_50" becomes "11-50 employees", and non-strings and values of
 * other shapes come back unchanged.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.providers.json.ValueConverter;
import com.lorvotor.reportplus.datalayer.providers.restapi.IConfigurationObjectFactory;

import java.util.HashMap;

public class LinkedInCompanySizeValueConverter implements ValueConverter, IConfigurationObjectFactory
{
    /**
     * The configuration is ignored because the converter holds no state.
     */
    @Override
    public Object create(HashMap config) {
        return new LinkedInCompanySizeValueConverter();
    }

    @Override
    public Object convert(Object value) {
        if (!(value instanceof String)) {
            return value;
        }
        String[] parts = NativeStringUtility.split((String) value, "_");
        // Only the second part is checked, so any two-part value ending in "_1" becomes "1
        // employee"; other two-part values pass through untouched.
        if (parts.length == 2 && parts[1].equals("1")) {
            return "1 employee";
        }
        if (parts.length == 4) {
            // An upper bound of "MORE" gives an open range, e.g. "X_10001_Y_MORE" becomes "10001+
            // employees"; parts 0 and 2 are never read.
            if (parts[3].equals("MORE")) {
                value = parts[1] + "+ employees";
            } else {
                value = parts[1] + "-" + parts[3] + " employees";
            }
        }

        return value;
    }

}
