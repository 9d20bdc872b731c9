/*
 * Mouse event arguments plus a handled flag; setHandled returns the value it stores.
 */
package com.lorvotor.mobile.controls;

class MouseButtonEventArgs extends MouseEventArgs
{
	private boolean _handled;

	public boolean setHandled(boolean value)
	{
		return _handled = value;
	}

	public boolean getHandled()
	{
		return _handled;
	}
}
