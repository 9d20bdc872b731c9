/*
 * Wraps a CustomContentUpdateInfo and exposes its string-keyed items; the constructor creates and
 * links a fresh inner object, while _provideImplementation swaps in an existing one and relinks it
 * to this wrapper.
 */
package com.lorvotor.mobile.controls;

public class IgaCustomContentUpdateInfo  {

CustomContentUpdateInfo _implementation;

protected CustomContentUpdateInfo createImplementation ()
{
	return new CustomContentUpdateInfo ();
}

protected CustomContentUpdateInfo getCustomContentUpdateInfo_i () { return _implementation; }

public IgaCustomContentUpdateInfo()
{
    this._implementation = this.createImplementation();
    this._implementation.setExternalObject(this);
    this.onImplementationCreated();
}



protected void _provideImplementation (Object impl)
{
    this._implementation = (CustomContentUpdateInfo)impl;
    this._implementation.setExternalObject(this);
    this.onImplementationCreated();
}


/**
 * Keys and values pass through unchanged; what an unknown key returns is decided by the inner
 * object.
 */
public Object getItem (String index)
{
    return this.getCustomContentUpdateInfo_i().getItem(index);
}

public void setItem (String index, Object value)
{
    this.getCustomContentUpdateInfo_i().setItem(index, value);
}


private void onImplementationCreated ()
{

}

}
