/*
 * Holds one captured group's start index and text. The setters are private, so only the
 * constructor sets them.
 */
package com.lorvotor.controls;

public class CPRegexGroup
{
	public CPRegexGroup(int i, String v)
	{
		setIndex(i);
		setValue(v);
	}
	
	private int _index;
	private int setIndex(int value)
	{
		_index = value;
		return value;
	}
	public int getIndex()
	{
		return _index;
	}
	
	private String _value;
	private String setValue(String value)
	{
		_value = value;
		return value;
	}
	public String getValue()
	{
		return _value;
	}
}
