/*
 * Turns a multi-choice value into one comma-separated string. A JSON object gives its "results"
 * array, and any other value is converted as a JSON array itself. The resulting list is joined
 * with ", ".
 */
package com.lorvotor.reportplus.datalayer.providers.sharepoint;

import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;
import com.lorvotor.reportplus.datalayer.providers.json.ValueConverter;

import java.util.ArrayList;
import java.util.HashMap;

class MultiChoiceConverter implements ValueConverter {
    
    public static ValueConverter instance = new MultiChoiceConverter();
    
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Object convert(Object value) {
        ArrayList list = null;
        
        if (NativeDataLayerUtility.isJsonObject(value)) {
            HashMap valueDict = NativeJSONUtility.convertJsonObjectToDictionary(value);
            if (valueDict.containsKey("results")) {
                list = NativeJSONUtility.convertJsonArrayToList(valueDict.get("results"));
            }
        } else {
            list = NativeJSONUtility.convertJsonArrayToList(value);
        }

        if (list != null) {
            return EngineUtility.cPListToString(list, ", ", null, null);
        }
        
        // Reached when a JSON object has no "results" key or when the array conversion yields
        // null. The input is returned unchanged.
        return value;
    }
}
