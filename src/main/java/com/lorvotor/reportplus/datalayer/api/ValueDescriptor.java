/*
 * Pairs a value with a display label and converts the pair to and from a JSON map.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class ValueDescriptor implements IDashboardModelObject {

    private Object _value;
    public Object setValue(Object value)
    { return _value = value; }
    public Object getValue()
    { return _value; }

    private String _label;
    public String setLabel(String value)
    { return _label = value; }
    public String getLabel()
    { return _label; }

    public ValueDescriptor(Object value, String label) {
        this.setValue(value);
        // A null label falls back to the value's text: value 42 with a null label gives the label
        // "42"; if both are null, the label stays null.
        this.setLabel(label == null ? (value == null ? null : value.toString()) : label);
    }

    /**
     * There is no label fallback here; the label is whatever loadString returns for Label, even
     * when Value is set.
     */
    public ValueDescriptor(HashMap json) {
        this.setValue(JsonUtility.loadObject(json, "Value"));
        this.setLabel(JsonUtility.loadString(json, "Label"));
    }

    public HashMap toJson() {
        HashMap json = new HashMap();
        JsonUtility.saveObject(json, "Value", this.getValue());
        JsonUtility.saveObject(json, "Label", this.getLabel());
        return json;
    }

    public Object clone() {
        // Goes through the first constructor, so if this object's label is null, the copy gets the
        // value's text instead.
        return new ValueDescriptor(this.getValue(), this.getLabel());
    }
}
