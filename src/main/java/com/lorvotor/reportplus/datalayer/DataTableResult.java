package com.lorvotor.reportplus.datalayer;

import java.util.HashMap;

/**
 * The table a widget request answers with, the widget it belongs to and the cell limit it was
 * read under.
 */
public class DataTableResult implements IDataTableResult
{
	private String _widgetId;
	private IDataTable _table;
	private Number _maxCells;

	public DataTableResult(String widgetId, IDataTable table, Number maxCells)
	{
		this._widgetId = widgetId;
		this._table = table;
		this._maxCells = maxCells;
	}

	public DataTableResult(HashMap json)
	{
		this(JsonUtility.loadString(json, "WidgetId"),
				JsonUtility.containsKey(json, "Table") ? ClientDataTable.fromJSON(NativeDataLayerUtility.getJsonObject(json.get("Table"))) : null,
				(Number)JsonUtility.loadObject(json, "MaxCells"));
	}

	public String getWidgetId()
	{
		return this._widgetId;
	}

	public IDataTable getTable()
	{
		return this._table;
	}

	public Number getMaxCells()
	{
		return this._maxCells;
	}
}
