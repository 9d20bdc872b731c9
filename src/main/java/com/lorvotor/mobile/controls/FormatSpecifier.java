/*
 * Wraps an optional external counterpart object that callers set and read; _createExternal returns
 * a new IgaFormatSpecifier without storing it, and toPlatform returns null.
 */
package com.lorvotor.mobile.controls;

class FormatSpecifier
{
    private Object _externalObject = null;
    public Object setExternalObject(Object value)
    {
        return _externalObject = value;
    }
    public Object getExternalObject()
    {
        return _externalObject;
    }

        Object _createExternal()
        {
            return new IgaFormatSpecifier();
        }
    
        public Object toPlatform()
        {
            return null;
        }
}
