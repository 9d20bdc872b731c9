/*
 * Flattens a JSON array value from a Google Ads response into one comma-separated string and
 * leaves any other value unchanged. An object element contributes the values of all its keys, in
 * the order getKeys returns them; any other element contributes its string form.
 */
package com.lorvotor.reportplus.datalayer.providers.googleads;

import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.providers.json.ValueConverter;

import java.util.ArrayList;
import java.util.HashMap;

class GoogleAdsArrayConverter implements ValueConverter {

    /**
     * Shared instance; the converter keeps no state, so a single object can serve every call.
     */
    public static ValueConverter instance = new GoogleAdsArrayConverter();

    GoogleAdsArrayConverter() {
    }

    /*
     Converts a JSON array into a comma separated string; for objects in the array
     the values of all their keys are joined, e.g.:
         "segments.auction_insight_value": [
      {
        "closeVariation": "MANY_CHANGES",
        "immediateTopImpressionPercentage": "0.3450409851979908",
        "topImpressionPercentage": "0.8747978259855776",
        "outrankingShareNumerator": "-9065619",
        "outrankingShareDenominator": "15715"
      }
    ],
    */
    @Override
    public Object convert(Object value) {

        java.util.ArrayList list = null;
        // Values that are not JSON lists skip conversion and are returned as given.
        if (NativeDataLayerUtility.isJsonList(value)) {
            list = NativeJSONUtility.convertJsonArrayToList(value);
        }

        if (list != null) {
            StringBuilder result = NativeStringUtility.createStringBuilder();
            for (int i = 0; i < list.size(); i++) {
                Object item = list.get(i);
                if (NativeDataLayerUtility.isJsonObject(item)) {
                    HashMap d = NativeJSONUtility.convertJsonObjectToDictionary(item);
                    java.util.ArrayList keys = NativeJSONUtility.getKeys(d);
                    for (int k = 0; k < keys.size(); k++) {
                        Object key = keys.get(k);
                        // The separator goes before every piece except the first in the whole
                        // result, so values from different elements are joined the same way as
                        // keys within one object. For example, [{a:1,b:2},3] gives "1, 2, 3" if
                        // the keys come back as a then b. A piece whose text is empty adds
                        // nothing, and the next piece gets no separator while the result is still
                        // empty.
                        if (NativeStringUtility.getStringBuilderLength(result) > 0) {
                            result.append(", ");
                        }
                        result.append(NativeStringUtility.toString(d.get((String) key)));
                    }
                } else {
                    if (NativeStringUtility.getStringBuilderLength(result) > 0) {
                        result.append(", ");
                    }
                    result.append(NativeStringUtility.toString(item));
                }
            }

            // An empty array yields an empty string rather than the original value.
            return NativeStringUtility.getStringFromBuilder(result);
        } else {
            return value;
        }
    }
}
