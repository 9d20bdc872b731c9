/*
 * Record for one cached local data provider of the data series adapter. It keeps the cached
 * provider type, the provider, a separate highlighting provider, an in-use flag and a list of
 * Action callbacks. Every setter returns the value it stored.
 */
package com.lorvotor.mobile.controls;

class DataSeriesAdapterProviderInfo
{
	public DataSeriesAdapterProviderInfo()
	{
		// The release list starts empty rather than null, so callers can add to it directly;
		// setToRelease can still replace it, even with null.
		this._toRelease = new List__1<Action>(new TypeInfo(Action.class));
	}

	private List__1<Action> _toRelease;
	public List__1<Action> setToRelease(List__1<Action> value)
	{
		return this._toRelease = value;
	}

	public List__1<Action> getToRelease()
	{
		return this._toRelease;
	}

	private DataSeriesAdapterCachedProviderType _providerType;
	public DataSeriesAdapterCachedProviderType setProviderType(DataSeriesAdapterCachedProviderType value)
	{
		return this._providerType = value;
	}

	public DataSeriesAdapterCachedProviderType getProviderType()
	{
		return this._providerType;
	}

	private IDataSourceLocalDataProvider _provider;
	public IDataSourceLocalDataProvider setProvider(IDataSourceLocalDataProvider value)
	{
		return this._provider = value;
	}

	public IDataSourceLocalDataProvider getProvider()
	{
		return this._provider;
	}

	private IDataSourceLocalDataProvider _highlightingProvider;
	public IDataSourceLocalDataProvider setHighlightingProvider(IDataSourceLocalDataProvider value)
	{
		return this._highlightingProvider = value;
	}

	public IDataSourceLocalDataProvider getHighlightingProvider()
	{
		return this._highlightingProvider;
	}

	/**
	 * Starts false until a caller marks the entry as in use.
	 */
	private boolean _inUse = false;
	public boolean setInUse(boolean value)
	{
		return this._inUse = value;
	}

	public boolean getInUse()
	{
		return this._inUse;
	}

}
