/*
 * Names the two section header display modes, combined and split, with integer codes 0 and 1.
 */
package com.lorvotor.mobile.controls;

public enum DataSourceSectionHeaderDisplayMode  {

	COMBINED(0),
	
	SPLIT(1);


	private int _value;
	
	DataSourceSectionHeaderDisplayMode(int value)
	{
		_value = value;
	}
	
	public int getValue()
	{
		return _value;
	}
	
	/**
	 * Any code other than 0 or 1 returns null.
	 */
	public static DataSourceSectionHeaderDisplayMode valueOf(int value)
	{
		DataSourceSectionHeaderDisplayMode enumObj = null;
		switch(value)
		{
		case 0:
			enumObj = DataSourceSectionHeaderDisplayMode.COMBINED;
			break;
        case 1:
        	enumObj = DataSourceSectionHeaderDisplayMode.SPLIT;
			break;

		}
		
		return enumObj;
		
		
	}
}
