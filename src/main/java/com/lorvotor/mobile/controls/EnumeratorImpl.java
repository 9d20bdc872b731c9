/*
 * Empty enumerator: moveNext always returns false, the current value is null and reset does
 * nothing.
 */
package com.lorvotor.mobile.controls;

class EnumeratorImpl implements IEnumerator
{
    public Object getCurrentObject()
    {
        return null;
    }

    public boolean moveNext()
    {
        return false;
    }

    public void reset()
    {
    }
}
