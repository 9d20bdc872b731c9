package com.lorvotor.mobile.controls;

/**
 * Told when a series viewer has finished refreshing; IgaRefreshCompletedEventArgs wraps it.
 */
class RefreshCompletedEventArgs extends EventArgs
{
    private Object _externalObject;
    public Object setExternalObject(Object value) { _externalObject = value; return value; }
    public Object getExternalObject() { return _externalObject; }
}
