/*
 * Adds a data source to the base metadata request. The data source is supplied directly,
 * optionally with cache bypass, or read from JSON.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public abstract class MetadataProviderBaseDSRequest extends MetadataProviderBaseRequest
{
	private BaseDataSource _dataSource;

	public BaseDataSource setDataSource(BaseDataSource value)
	{
		return _dataSource = value;
	}

	public BaseDataSource getDataSource()
	{
		return this._dataSource;
	}

	public MetadataProviderBaseDSRequest(BaseDataSource dataSource)
	{
		super();
		setDataSource(dataSource);
	}

	public MetadataProviderBaseDSRequest(BaseDataSource dataSource, boolean ignoreCache)
	{
		super(ignoreCache);
		setDataSource(dataSource);
	}

	/**
	 * Reads forceRefresh as the ignoreCache flag, so true tightens the cache window to now. The
	 * data source is set only when a dataSource key is present, and otherwise it stays null.
	 */
	public MetadataProviderBaseDSRequest(HashMap $$json)
	{
		super(JsonUtility.loadBool($$json,"forceRefresh"));

		if ($$json.containsKey("dataSource"))
		{
			setDataSource(BaseDataSource.fromJson(((HashMap)$$json.get("dataSource"))));
		}

	}

}
