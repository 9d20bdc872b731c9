/*
 * Plain holder for a sheet's name, sheet id and relationship id, all kept as strings; each setter
 * returns the value it stores.
 */
package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

public class XlsxSheet
{
	private String _name;
	public String setName(String value)
	{
		return _name = value;
	}
	public String getName()
	{
		return _name;
	}

	private String _sheetId;
	public String setSheetId(String value)
	{
		return _sheetId = value;
	}
	public String getSheetId()
	{
		return _sheetId;
	}

	private String _relationshipId;
	public String setRelationshipId(String value)
	{
		return _relationshipId = value;
	}
	public String getRelationshipId()
	{
		return _relationshipId;
	}

}
