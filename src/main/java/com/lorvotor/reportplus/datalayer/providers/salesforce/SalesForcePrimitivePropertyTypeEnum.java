/*
 * Primitive types for a Salesforce property: string, double, date and date-time. Each is paired
 * with an integer code from 0 to 3 that getValue returns.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

public enum SalesForcePrimitivePropertyTypeEnum
{
	SALES_FORCE_PRIMITIVE_PROPERTY_TYPE_STRING(0),
	SALES_FORCE_PRIMITIVE_PROPERTY_TYPE_DOUBLE(1),
	SALES_FORCE_PRIMITIVE_PROPERTY_TYPE_DATE(2),
	SALES_FORCE_PRIMITIVE_PROPERTY_TYPE_DATE_TIME(3);

	private int _value;

	private SalesForcePrimitivePropertyTypeEnum(int value)
	{
		this._value = value;
	}

	public int getValue()
	{
		return this._value;
	}
}
