/*
 * Enumerates the value types a schema property can hold, each paired with an integer code used for
 * conversion to and from numbers.
 */
package com.lorvotor.mobile.controls;

/**
 * Constants are declared in code order 0 to 11, so each ordinal equals its code; reordering them
 * would break that match without changing valueOf.
 */
public enum DataSourceSchemaPropertyType  {

	STRING_VALUE(0),
	
	INT_VALUE(1),
	
	BOOLEAN_VALUE(2),
	
	LONG_VALUE(3),
	
	SHORT_VALUE(4),
	
	DOUBLE_VALUE(5),
	
	DECIMAL_VALUE(6),
	
	SINGLE_VALUE(7),
	
	DATE_TIME_VALUE(8),
	
	DATE_TIME_OFFSET_VALUE(9),
	
	BYTE_VALUE(10),
	
	OBJECT_VALUE(11);

	private int _value;
	
	DataSourceSchemaPropertyType(int value)
	{
		_value = value;
	}
	
	public int getValue()
	{
		return _value;
	}
	
	/**
	 * Converts a numeric code to its property type by explicit cases rather than by ordinal, so
	 * codes below 0 or above 11 yield null instead of throwing.
	 */
	public static DataSourceSchemaPropertyType valueOf(int value)
	{
		DataSourceSchemaPropertyType enumObj = null;
		switch(value)
		{
		case 0:
			enumObj = DataSourceSchemaPropertyType.STRING_VALUE;
			break;
        case 1:
        	enumObj = DataSourceSchemaPropertyType.INT_VALUE;
			break;
        case 2:
        	enumObj = DataSourceSchemaPropertyType.BOOLEAN_VALUE;
			break;
        case 3:
        	enumObj = DataSourceSchemaPropertyType.LONG_VALUE;
			break;
        case 4:
        	enumObj = DataSourceSchemaPropertyType.SHORT_VALUE;
			break;
        case 5:
        	enumObj = DataSourceSchemaPropertyType.DOUBLE_VALUE;
			break;

        case 6:
        	enumObj = DataSourceSchemaPropertyType.DECIMAL_VALUE;
			break;
        case 7:
        	enumObj = DataSourceSchemaPropertyType.SINGLE_VALUE;
			break;
        case 8:
        	enumObj = DataSourceSchemaPropertyType.DATE_TIME_VALUE;
			break;
        case 9:
        	enumObj = DataSourceSchemaPropertyType.DATE_TIME_OFFSET_VALUE;
			break;
        case 10:
        	enumObj = DataSourceSchemaPropertyType.BYTE_VALUE;
			break;
        case 11:
        	enumObj = DataSourceSchemaPropertyType.OBJECT_VALUE;
			break;

		}
		
		return enumObj;
		
		
	}
}
