package com.lorvotor.controls;

/**
 * Represents a Athena data source item.
 */
public class RVAthenaDataSourceItem extends RVDataSourceItem
{
	/**
	 * The selected table name.
	 */
	private String _table;
	/**
	 * Returns the assigned table name, so the call can be used as an expression.
	 */
	public String setTable(String value)
	{
		_table = value;
		return value;
	}
	/**
	 * The selected table name.
	 */
	public String getTable()
	{
		return _table;
	}

	/**
	 * Initializes a new instance of the <see cref="RVAthenaDataSourceItem"/> class.
	 */
	public RVAthenaDataSourceItem(RVAthenaDataSource data)
	{
		super(data);	   
	}
}
