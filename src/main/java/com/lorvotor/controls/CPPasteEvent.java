/*
 * Carries pasted content: an event type, meant to match one of the two constants, plus raw bytes
 * or text. It also holds a handled flag that a receiver can set. Each setter returns the value it
 * stored.
 */
package com.lorvotor.controls;

public class CPPasteEvent
{
	public static String imageEventType  = "IMAGE";
	public static String textEventType = "TEXT";
	
	private String _eventType;
	public String setEventType(String value)
	{
		_eventType = value;
		return value;
	}
	public String getEventType()
	{
		return _eventType;
	}
	
	private byte[] _data;
	public byte[] setData(byte[] value)
	{
		_data = value;
		return value;
	}
	public byte[] getData()
	{
		return _data;
	}

	private String _text;
	public String setText(String value)
	{
		_text = value;
		return value;
	}
	public String getText()
	{
		return _text;
	}
	
	private boolean _handled;
	public boolean setHandled(boolean value)
	{
		_handled = value;
		return value;
	}
	public boolean getHandled()
	{
		return _handled;
	}
}
