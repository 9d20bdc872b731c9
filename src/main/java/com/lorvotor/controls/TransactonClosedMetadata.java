/*
 * Holds a single committed flag that can be set only through the constructor, because its setter
 * is private, and is read with getCommited.
 */
package com.lorvotor.controls;

public class TransactonClosedMetadata
{

    private boolean _commited;

    private boolean setCommited(boolean value)
    {
        this._commited = value;
        return value;
    }

    public boolean getCommited()
    {
        return this._commited;
    }

    public TransactonClosedMetadata(boolean commited)
    {
       this.setCommited(commited);
    }
}
