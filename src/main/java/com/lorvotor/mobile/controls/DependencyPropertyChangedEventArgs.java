/*
 * Carries the property, the new value and the old value to a property-changed callback.
 * DependencyObject.setValue builds one after storing the new value. Only the property can be
 * replaced after construction.
 */
package com.lorvotor.mobile.controls;

class DependencyPropertyChangedEventArgs {
    private Object _newValue;
    private Object _oldValue;
    private DependencyProperty _property;

    public DependencyPropertyChangedEventArgs(
            DependencyProperty property,
            Object newValue,
            Object oldValue
    ) {
        _newValue = newValue;
        _oldValue = oldValue;
        _property = property;

    }

    public DependencyProperty setProperty(DependencyProperty value){return _property = value;}
    public DependencyProperty getProperty() {
        return _property;
    }

    public Object getNewValue() {
        return _newValue;
    }

    public Object getOldValue() {
        return _oldValue;
    }
    
}
