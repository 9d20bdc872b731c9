package com.lorvotor.mobile.controls;

public class IgaPropertyUpdatedEventArgs
{

    protected PropertyUpdatedEventArgs getPropertyUpdatedEventArgs_i()
    {
        return _implementation;
    }




    /**
     * Nothing here creates an implementation. Until _provideImplementation runs, this is null and
     * the getters throw NullPointerException.
     */
    PropertyUpdatedEventArgs _implementation;

    /**
     * The argument must be a PropertyUpdatedEventArgs or the cast throws. The back link lets code
     * holding only the implementation find this wrapper.
     */
    protected void _provideImplementation(Object implementation)
    {
        _implementation = (PropertyUpdatedEventArgs)implementation;
        _implementation.setExternalObject(this);
        onImplementationCreated();
    }

    /**
     * Gets the name of the property that has been updated.
     */
    public String getPropertyName()
    {
        return getPropertyUpdatedEventArgs_i().getPropertyName();
    }

    /**
     * Gets the old property's value.
     */
    public Object getOldValue()
    {
        return getPropertyUpdatedEventArgs_i().getOldValue();
    }

    /**
     * Gets the new property's value.
     */
    public Object getNewValue()
    {
        return getPropertyUpdatedEventArgs_i().getNewValue();
    }

    private void onImplementationCreated() {
    }

}
