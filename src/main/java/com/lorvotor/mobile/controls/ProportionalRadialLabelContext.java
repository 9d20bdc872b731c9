package com.lorvotor.mobile.controls;

/**
 * Holds the value, label text, percent and source item for one proportional slice label. Each
 * setter returns the value it stored.
 */
public class ProportionalRadialLabelContext {

    private double _value;

    /**
     * The value for the given label.
     */

    public double setValue(double val) {
        _value = val;
        return val;
    }

    public double getValue() {
        return _value;
    }

    private String _label;

    /**
     * The label that will be shown for the given value.
     */

    public String setLabel(String label) {
        _label = label;
        return label;
    }

    public String getLabel() {
        return _label;
    }

    private double _percent;

    /**
     * The percent value of this slice.
     */

    public double setPercent(double percentage) {
        _percent = percentage;
        return percentage;
    }

    public double getPercent() {
        return _percent;
    }

    private Object _item;

    /**
     * The item represented by the slice.
     */

    public Object setItem(Object value) {
        _item = value;
        return value;
    }

    public Object getItem() {
        return _item;
    }
}
