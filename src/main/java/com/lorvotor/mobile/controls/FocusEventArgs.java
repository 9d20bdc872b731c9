/*
 * Carries the arguments of a focus event: two untyped target references and a slot for an external
 * counterpart object.
 */
package com.lorvotor.mobile.controls;

class FocusEventArgs {
    public Object setTarget(Object value)
    {
        _target = value;
        return value;
    }
    public Object getTarget()
    {
        return _target;
    }
    private Object _target;
    public Object setFromTarget(Object value)
    {
        _fromTarget = value;
        return value;
    }
    public Object getFromTarget()
    {
        return _fromTarget;
    }
    private Object _fromTarget;
    public Object setExternalObject(Object value)
    {
        _externalObject = value;
        return value;
    }
    public Object getExternalObject()
    {
        return _externalObject;
    }
    private Object _externalObject;
    /**
     * Builds a fresh IgaFocusEventArgs on each call without storing it in the external object
     * slot, so a caller that needs it kept must assign it with setExternalObject.
     */
    Object _createExternal()
    {
IgaFocusEventArgs args = new IgaFocusEventArgs();
return args;
}
    /**
     * Public default constructor
     */
    public FocusEventArgs () {
    // The external counterpart starts absent until something sets it.
    _externalObject = null;
    }
}
