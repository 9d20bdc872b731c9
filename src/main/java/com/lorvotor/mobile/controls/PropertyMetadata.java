/*
 * Per-property settings made of a default value and an optional change callback. The three
 * constructors set the default only, the callback only, or both, and whichever is not given is set
 * to null.
 */
package com.lorvotor.mobile.controls;

class PropertyMetadata {
    private Object _defaultValue;
    public Object setDefaultValue(Object value) {
        _defaultValue = value;
        return value;
    }
    public Object getDefaultValue() {
        return _defaultValue;
    }
    private PropertyChangedCallback _propertyChangedCallback;
    public PropertyChangedCallback setPropertyChangedCallback(PropertyChangedCallback value) {
        _propertyChangedCallback = value;
        return value;
    }
    public PropertyChangedCallback getPropertyChangedCallback() {
        return _propertyChangedCallback;
    }
    public PropertyMetadata(Object defaultValue) {
        setDefaultValue(defaultValue);
        setPropertyChangedCallback(null);
    }
    /**
     * When a call passes a bare null, Java picks this constructor over the Object one because
     * PropertyChangedCallback is the more specific type, so the default value also ends up null.
     */
    public PropertyMetadata(PropertyChangedCallback propertyChangedCallback) {
        setDefaultValue(null);
        setPropertyChangedCallback(propertyChangedCallback);
    }
    public PropertyMetadata(Object defaultValue, PropertyChangedCallback propertyChangedCallback) {
        setDefaultValue(defaultValue);
        setPropertyChangedCallback(propertyChangedCallback);
    }
    
}
