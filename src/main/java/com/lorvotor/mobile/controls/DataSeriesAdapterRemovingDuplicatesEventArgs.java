/*
 * Event data for removing-duplicates handlers: the run context, the data source path, the
 * duplicate path and the matching series. It also carries a Handled flag that starts false and
 * that a handler can set.
 */
package com.lorvotor.mobile.controls;

class DataSeriesAdapterRemovingDuplicatesEventArgs
{
	private DataSeriesAdapterRunContext _runContext;
	public DataSeriesAdapterRunContext setRunContext(DataSeriesAdapterRunContext value)
	{
		return this._runContext = value;
	}

	public DataSeriesAdapterRunContext getRunContext()
	{
		return this._runContext;
	}

	private String _dataSourcePath;
	public String setDataSourcePath(String value)
	{
		return this._dataSourcePath = value;
	}

	public String getDataSourcePath()
	{
		return this._dataSourcePath;
	}

	private String _duplicatePath;
	public String setDuplicatePath(String value)
	{
		return this._duplicatePath = value;
	}

	public String getDuplicatePath()
	{
		return this._duplicatePath;
	}

	/**
	 * The array reference is stored as given, so changes made through either reference are visible
	 * to the other.
	 */
	private DataSeries[] _matchingSeries;
	public DataSeries[] setMatchingSeries(DataSeries[] value)
	{
		return this._matchingSeries = value;
	}

	public DataSeries[] getMatchingSeries()
	{
		return this._matchingSeries;
	}

	private boolean _handled = false;
	/** Whether the event has been handled. */
	public boolean setHandled(boolean value)
	{
		return this._handled = value;
	}

	public boolean getHandled()
	{
		return this._handled;
	}

}
