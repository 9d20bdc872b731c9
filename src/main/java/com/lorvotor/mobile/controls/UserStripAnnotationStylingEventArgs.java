/*
 * Carries a UserStripAnnotation and an optional external object to styling handlers through plain
 * fields whose setters return the stored value; _createExternal builds a new
 * IgaUserStripAnnotationStylingEventArgs.
 */
package com.lorvotor.mobile.controls;

class UserStripAnnotationStylingEventArgs extends EventArgs
{
    private UserStripAnnotation _annotation;
    public UserStripAnnotation setAnnotation(UserStripAnnotation value)
    {
        this._annotation = value;
        return this._annotation;
    }
    public UserStripAnnotation getAnnotation()
    {
        return this._annotation;
    }
    private Object _externalObject = null;
    public Object setExternalObject(Object value)
    {
        this._externalObject = value;
        return this._externalObject;
    }
    public Object getExternalObject()
    {
        return this._externalObject;
    }

    Object _createExternal()
    {
        return new IgaUserStripAnnotationStylingEventArgs();
    }
}
