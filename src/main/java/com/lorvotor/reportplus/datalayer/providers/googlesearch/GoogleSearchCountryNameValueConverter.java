/*
 * Converts a country code value to its display name through GoogleSearchCountryHelper, and passes
 * unknown codes through unchanged. The value must be a String, or the cast throws.
 */
package com.lorvotor.reportplus.datalayer.providers.googlesearch;

import com.lorvotor.reportplus.datalayer.providers.json.ValueConverter;

public class GoogleSearchCountryNameValueConverter implements ValueConverter
{

    @Override
    public Object convert(Object value)
    {
        return GoogleSearchCountryHelper.getCountryName((String)value);
    }

    
    
}
