/*
 * Holds a path-components array and the last value seen, with no logic of its own.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

public class JSONPathValueListener {

    private Object _lastValue;
    private Object[] _pathComponents;

    public Object[] setPathComponents(Object[] value) {
        _pathComponents = value;
        return value;
    }

    public Object[] getPathComponents() {
        return _pathComponents;
    }

    public Object setLastValue(Object value) {
        _lastValue = value;
        return value;
    }

    public Object getLastValue() {
        return _lastValue;
    }

}
