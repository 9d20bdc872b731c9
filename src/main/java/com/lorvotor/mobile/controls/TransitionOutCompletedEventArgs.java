/*
 * Event data with no fields of its own beyond an external-object slot; _createExternal returns a
 * fresh IgaTransitionOutCompletedEventArgs and does not store it.
 */
package com.lorvotor.mobile.controls;

class TransitionOutCompletedEventArgs extends EventArgs  
{

	private Object _externalObject = null;
	public Object setExternalObject(Object value)
	{
	    _externalObject = value;
	    return value;
	}
	public Object getExternalObject()
	{
	    return _externalObject;
	}

	public TransitionOutCompletedEventArgs()
	{
		super();
	}

	Object _createExternal()
	{
	    return new IgaTransitionOutCompletedEventArgs();
	}
}
