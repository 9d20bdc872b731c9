/*
 * Event arguments carrying only the name of a changed property; the name is stored as given,
 * including null, and setPropertyName can replace it later.
 */
package com.lorvotor.mobile.controls;

class PropertyChangedEventArgs extends EventArgs {
    private String _propertyName = null;
    public String setPropertyName(String value) {
        _propertyName = value;
        return value;
    }
    public String getPropertyName() {
        return _propertyName;
    }
    public PropertyChangedEventArgs(String propertyName) {
        _propertyName = propertyName;
    }
    
}
