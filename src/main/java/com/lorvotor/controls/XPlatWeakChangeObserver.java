/*
 * Wraps another change observer and forwards each onChange call to it unchanged; getInner returns
 * the wrapped observer.
 */
package com.lorvotor.controls;

class XPlatWeakChangeObserver implements IXPlatChangeObserver
{
    public XPlatWeakChangeObserver(IXPlatChangeObserver inner)
    {
        _inner = inner;
    }

    private IXPlatChangeObserver _inner;
    public IXPlatChangeObserver getInner()
    {
        return _inner;
    }

    @Override
    public void onChange(Object sender, String propertyName, Object newValue)
    {
        _inner.onChange(sender, propertyName, newValue);
    }
}
