/*
 * Observable list of FormatSpecifier items that, like FormatSpecifier, keeps a settable external
 * object; _createExternal returns a new IgaFormatSpecifierCollection without storing it.
 */
package com.lorvotor.mobile.controls;

class FormatSpecifierCollection extends ObservableCollection__1<FormatSpecifier>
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
    public FormatSpecifierCollection()
    {
        // The TypeInfo passes the element type to the base collection.
        super(new TypeInfo(FormatSpecifier.class));
    }

        Object _createExternal()
        {
            return new IgaFormatSpecifierCollection();
        }
    
}
