/*
 * Holds an optional list of doubles and reports its size. getCount returns 0 while the list is
 * null instead of throwing.
 */
package com.lorvotor.mobile.controls;

class SingleValuesHolder extends ValuesHolder {
    private IList__1<Double> _values;
    public IList__1<Double> setValues(IList__1<Double> value) {
        this._values = value;
        return value;
    }

    public IList__1<Double> getValues() {
        return this._values;
    }

    public int getCount() {
        if (this.getValues() != null) {
            return this.getValues().getCount();
        }
        return 0;
    }
}
