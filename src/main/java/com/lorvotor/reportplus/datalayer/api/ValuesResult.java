/*
 * Holds the filter values returned by a request, read from and written to a JSON map under the key
 * Values, on top of what BaseDataResult stores.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class ValuesResult extends BaseDataResult {

    private ArrayList<FilterValue> _values;
    public ArrayList<FilterValue> setValues(ArrayList<FilterValue> value)
    { return _values = value; }
    public ArrayList<FilterValue> getValues()
    { return _values; }

    public ValuesResult() {
        this.setValues(new ArrayList<FilterValue>());
    }

    public ValuesResult(HashMap json) {
        super(json);

        // Set before the key check, so getValues is never null after this constructor, even when
        // Values is absent.
        this.setValues(new ArrayList<FilterValue>());

        if (JsonUtility.containsKey(json, "Values")) {
            ArrayList valuesProxy = NativeDataLayerUtility.getJsonList(json, "Values");
            int len0 = (valuesProxy.size());
            for (int i0 = 0; i0 < len0; i0++)
            {
                HashMap json2 = NativeDataLayerUtility.getJsonObject((valuesProxy).get(i0));
                // The _type entry picks the class: "HierarchicalFilterValue" builds a
                // HierarchicalFilterValue, while any other text or a missing _type builds a plain
                // FilterValue. Entries keep their JSON order.
                if (JsonUtility.containsKey(json2, "_type") && JsonUtility.loadString(json2, "_type").equals("HierarchicalFilterValue")) {
                    FilterValue valuesItem = new HierarchicalFilterValue(json2);
                    (this.getValues()).add(valuesItem);
                }
                else {
                    FilterValue valuesItem = new FilterValue(json2);
                    (this.getValues()).add(valuesItem);
                }
            }
        }
    }

    public HashMap toJson() {
        HashMap json = super.toJson();
        // Writes the list under the same Values key the map constructor reads.
        JsonUtility.saveContainer(json, "Values", this.getValues());
        return json;
    }
}
