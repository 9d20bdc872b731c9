/*
 * Supplies string, long and double sort keys for an item by calling one of three blocks given at
 * construction. Each getter invokes its block directly, so a block must be given for every kind of
 * key a sort asks for.
 */
package com.lorvotor.controls;

public class CPObjectSortConverter extends CPSortConverter
{
	StringForObjectBlock _stringFromObj;
	LongForObjectBlock _longForObj;
	DoubleForObjectBlock _doubleForObj;
	
	public CPObjectSortConverter(StringForObjectBlock sBlock, LongForObjectBlock longBlock, DoubleForObjectBlock dBlock)
	{
		_stringFromObj = sBlock;
		_longForObj = longBlock;
		_doubleForObj = dBlock;
	}

	public String getStringValue(Object object)
	{
		return _stringFromObj.invoke(object);
	}
	
	public double getNumericDoubleValue(Object object)
	{
		return _doubleForObj.invoke(object);
	}
	
	public long getNumericLongValue(Object object)
	{
		return _longForObj.invoke(object);
	}
}
