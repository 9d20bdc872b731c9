/*
 * Turns any value into a String with Caster.dynamicCast, then returns the HTML-flattened text from
 * NativeDataLayerUtility; the shared instance is used as a stateless converter.
 */
package com.lorvotor.reportplus.datalayer.providers.sharepoint;

import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.providers.json.ValueConverter;

class HTMLFlattenerConverter implements ValueConverter {
    
    public static ValueConverter instance = new HTMLFlattenerConverter();
    
    @Override
    public Object convert(Object value) {
        return NativeDataLayerUtility.flattenHtml((String)Caster.dynamicCast(value, String.class));
    }    
}
