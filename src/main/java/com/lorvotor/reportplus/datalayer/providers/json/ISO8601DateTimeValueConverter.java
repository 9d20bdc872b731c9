/*
 * Converts ISO 8601 strings to dates with ISO8601DateParser.tryParse; any non-string value, null
 * included, yields null.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

import com.lorvotor.controls.ISO8601DateParser;
import com.lorvotor.controls.ISO8601ParseReturnType;

public class ISO8601DateTimeValueConverter implements ValueConverter {

    /**
     * A single shared instance, since the converter keeps no state.
     */
    public static ValueConverter instance = new ISO8601DateTimeValueConverter();

    @Override
    public Object convert(Object value) {
        if (!(value instanceof String)) {
            return null;
        }
        return ISO8601DateParser.tryParse((String)value, ISO8601ParseReturnType.DATE);
    }
}
