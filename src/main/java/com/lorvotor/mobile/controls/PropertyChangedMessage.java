/*
 * A configuration message recording one property change as a name with its old and new values.
 * toString renders it as PropertyChangedMessage[name, old, new], printing a null old or new value
 * as null. For example, name Width with old 10 and new 20 gives "PropertyChangedMessage[Width, 10,
 * 20]".
 */
package com.lorvotor.mobile.controls;

class PropertyChangedMessage extends ConfigurationMessage {
    private String _propertyName;
    public String setPropertyName(String value) {
        _propertyName = value;
        return value;
    }
    public String getPropertyName() {
        return _propertyName;
    }
    private Object _oldValue;
    public Object setOldValue(Object value) {
        _oldValue = value;
        return value;
    }
    public Object getOldValue() {
        return _oldValue;
    }
    private Object _newValue;
    public Object setNewValue(Object value) {
        _newValue = value;
        return value;
    }
    public Object getNewValue() {
        return _newValue;
    }
    public String toString() {
        String oldValue = getOldValue() != null ? getOldValue().toString() : "null";
        String newValue = getNewValue() != null ? getNewValue().toString() : "null";
        return StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("PropertyChangedMessage[", getPropertyName().toString()), ", "), oldValue), ", "), newValue), "]");
    }
}
