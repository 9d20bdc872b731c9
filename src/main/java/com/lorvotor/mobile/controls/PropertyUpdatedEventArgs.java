/*
 * Event arguments for a property update, carrying the property name, the old value and the new
 * value. The three setters are private, so these values are fixed by the constructor and can only
 * be read afterwards. A separate external-object slot can be set by any caller. _createExternal
 * returns a new IgaPropertyUpdatedEventArgs without storing it in that slot.
 */
package com.lorvotor.mobile.controls;

class PropertyUpdatedEventArgs extends EventArgs {
    private String _propertyName;
    private String setPropertyName(String value) {
        _propertyName = value;
        return value;
    }
    public String getPropertyName() {
        return _propertyName;
    }
    private Object _oldValue;
    private Object setOldValue(Object value) {
        _oldValue = value;
        return value;
    }
    public Object getOldValue() {
        return _oldValue;
    }
    private Object _newValue;
    private Object setNewValue(Object value) {
        _newValue = value;
        return value;
    }
    public Object getNewValue() {
        return _newValue;
    }
    public PropertyUpdatedEventArgs(String propertyName, Object oldValue, Object newValue) {
        setPropertyName(propertyName);
        setOldValue(oldValue);
        setNewValue(newValue);
    }
    private Object _externalObject = null;
    public Object setExternalObject(Object value) {
        _externalObject = value;
        return value;
    }
    public Object getExternalObject() {
        return _externalObject;
    }
    Object _createExternal() {
        return new IgaPropertyUpdatedEventArgs();
    }
}
