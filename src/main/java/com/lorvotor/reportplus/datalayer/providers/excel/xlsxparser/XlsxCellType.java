/*
 * Kinds of value an xlsx cell holds, each paired with an integer code from 0 to 2.
 */
package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

public enum XlsxCellType
{
	XLSX_CELL_TYPE_STRING(0),
	XLSX_CELL_TYPE_NUMBER(1),
	XLSX_CELL_TYPE_BOOLEAN(2);

	private int _value;

	private XlsxCellType(int value)
	{
		this._value = value;
	}

	public int getValue()
	{
		return this._value;
	}
}
