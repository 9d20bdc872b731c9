/*
 * Backing-store object built empty or from a CPJSONObject passed to its base.
 */
package com.lorvotor.controls;

class ServerObject extends BackingStoreObjectBase
{
    public ServerObject(CPJSONObject jObj)
    {
        super(jObj);
    }

    public ServerObject()
    {
    }
}
