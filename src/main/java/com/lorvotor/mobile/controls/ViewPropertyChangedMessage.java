/*
 * Message carrying a property name with its old and new values, each held in a plain field through
 * a setter that returns what it stores.
 */
package com.lorvotor.mobile.controls;

/**
* @hide
 */
class ViewPropertyChangedMessage extends InteractionMessage
{
    public String setPropertyName(String value)
    {
        this._propertyName = value;
        return value;
    }

    public String getPropertyName()
    {
        return this._propertyName;
    }

    private String _propertyName;

    public Object setOldValue(Object value)
    {
        this._oldValue = value;
        return value;
    }

    public Object getOldValue()
    {
        return this._oldValue;
    }

    private Object _oldValue;

    public Object setNewValue(Object value)
    {
        this._newValue = value;
        return value;
    }

    public Object getNewValue()
    {
        return this._newValue;
    }

    private Object _newValue;

    /**
 The default constructor.
    */
    public ViewPropertyChangedMessage()
    {
        super();
    }

    /**
 Overrides string conversion.
    */
    public String toString()
    {
        // Formats as ViewPropertyChangedMessage[name, old, new]. The property name must be set,
        // since toString() is called on it, while null old or new values print as null through
        // String.valueOf.
        return StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("ViewPropertyChangedMessage[", this.getPropertyName().toString()), ", "), String.valueOf(this.getOldValue())), ", "), String.valueOf(this.getNewValue())), "]");
    }
}
