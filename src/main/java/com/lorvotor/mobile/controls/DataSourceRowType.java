/*
 * Enumerates the kinds of row a data source can produce, from plain data rows to section headers,
 * footers, shifted rows, summary rows and custom rows, each paired with a fixed integer code.
 */
package com.lorvotor.mobile.controls;

public enum DataSourceRowType  {

	NORMAL(0),
	
	SECTION_HEADER(1),
	
	SECTION_FOOTER(2),
	
	SHIFTED_ROW(3),
	
	SUMMARY_ROW_ROOT(4),
	
	SUMMARY_ROW_SECTION(5),
	
	CUSTOM(6);

	private int _value;
	
	DataSourceRowType(int value)
	{
		_value = value;
	}
	
	public int getValue()
	{
		return _value;
	}
	
	/**
	 * Maps an integer code back to its constant; codes outside 0 to 6 return null rather than
	 * throwing, so callers must check the result.
	 */
	public static DataSourceRowType valueOf(int value)
	{
		DataSourceRowType enumObj = null;
		switch(value)
		{
		case 0:
			enumObj = DataSourceRowType.NORMAL;
			break;
        case 1:
        	enumObj = DataSourceRowType.SECTION_HEADER;
			break;
        case 2:
        	enumObj = DataSourceRowType.SECTION_FOOTER;
			break;
        case 3:
        	enumObj = DataSourceRowType.SHIFTED_ROW;
			break;
        case 4:
        	enumObj = DataSourceRowType.SUMMARY_ROW_ROOT;
			break;
        case 5:
        	enumObj = DataSourceRowType.SUMMARY_ROW_SECTION;
			break;

        case 6:
        	enumObj = DataSourceRowType.CUSTOM;
			break;

		}
		
		return enumObj;
		
		
	}
}
