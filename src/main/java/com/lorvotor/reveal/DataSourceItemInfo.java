/*
 * Describes one item within a data source: its own id and title, the DataSourceInfo it belongs to,
 * a refresh rate and a process-on-server flag. Id, title and data source are fixed after
 * construction because their setters are private. The refresh rate and flag have public setters
 * that return the stored value. Nothing is validated, so any field may be null.
 */
package com.lorvotor.reveal;

public class DataSourceItemInfo
{
	private String _id;
	private String _title;
	/**
	 * Held by reference, so later changes made through that DataSourceInfo's public setters are
	 * visible through this item too.
	 */
	private DataSourceInfo _dataSource;
	private Number _defaultRefreshRate;
	private Boolean _processDataOnServer;

    private String setId(String id)
	{
		return this._id = id;
	}

	public String getId()
	{
		return this._id;
	}

    private String setTitle(String title)
	{
		return this._title = title;
	}

	public String getTitle()
	{
		return this._title;
	}

    private DataSourceInfo setDataSource(DataSourceInfo dataSource)
	{
		return this._dataSource = dataSource;
	}

	public DataSourceInfo getDataSource()
	{
		return this._dataSource;
	}

	public Number setDefaultRefreshRate(Number defaultRefreshRate)
	{
		return this._defaultRefreshRate = defaultRefreshRate;
	}

	public Number getDefaultRefreshRate()
	{
		return this._defaultRefreshRate;
	}

	public Boolean setProcessDataOnServer(Boolean processDataOnServer)
	{
		return this._processDataOnServer = processDataOnServer;
	}

	public Boolean getProcessDataOnServer()
	{
		return this._processDataOnServer;
	}

	/**
	 * Values are stored exactly as passed. A null data source is accepted.
	 */
	public DataSourceItemInfo(String id, String title, DataSourceInfo dataSource, Number defaultRefreshRate, Boolean processDataOnServer)
	{
		this.setId(id);
		this.setTitle(title);
		this.setDataSource(dataSource);
		this.setDefaultRefreshRate(defaultRefreshRate);
		this.setProcessDataOnServer(processDataOnServer);
	}
}
