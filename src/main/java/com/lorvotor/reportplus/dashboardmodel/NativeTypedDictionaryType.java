/*
 * Numbers OBJECT1, INT, DOUBLE1 and BOOLEAN1 as 0 to 3; NativeXmlUtility.writeDictionaryObject
 * picks a typed getter for the last three and getObjectValue otherwise. valueOf(int) returns null
 * outside 0 to 3.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum NativeTypedDictionaryType
{
	OBJECT1(0),
	INT(1),
	DOUBLE1(2),
	BOOLEAN1(3);

	private int _value;

	private NativeTypedDictionaryType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static NativeTypedDictionaryType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return OBJECT1;

			case 1:
				return INT;

			case 2:
				return DOUBLE1;

			case 3:
				return BOOLEAN1;

			default:
				return null;
		}
	}
}
