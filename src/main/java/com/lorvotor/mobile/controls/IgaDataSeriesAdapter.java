package com.lorvotor.mobile.controls;

/**
 * Wrapper over DataSeriesAdapter. Each side refers to the other: this class holds the
 * implementation, and the implementation holds this as its external object.
 */
public class IgaDataSeriesAdapter implements IExternalDataSeriesAdapter
{
	DataSeriesAdapter _implementation;
	/**
	 * Called from the constructor. An override therefore runs before any subclass field
	 * initializers.
	 */
	DataSeriesAdapter createImplementation() { return new DataSeriesAdapter(); }

	protected DataSeriesAdapter getDataSeriesAdapter_i() { return _implementation; }

	public IgaDataSeriesAdapter()
	{
		// The implementation is created, then linked back to this wrapper, then the creation hook
		// runs, in that order.
		_implementation = createImplementation();
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	protected void _provideImplementation(Object implementation)
	{
		// Replaces the implementation made by the constructor and repeats the same link-and-hook
		// steps on the new one.
		_implementation = ((DataSeriesAdapter)(implementation));
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	/** 
	 * Gets or sets the supported series types. 
	 */
	public DataSeriesType[] getSupportedSeriesTypes() { return getDataSeriesAdapter_i().getSupportedSeriesTypes(); }
	public void setSupportedSeriesTypes(DataSeriesType[] value) { getDataSeriesAdapter_i().setSupportedSeriesTypes(value); }

	/** 
	 * Gets or sets the included data source properties. If not set, it includes all properties. 
	 */
	public String[] getIncludedProperties() { return getDataSeriesAdapter_i().getIncludedProperties(); }
	public void setIncludedProperties(String[] value) { getDataSeriesAdapter_i().setIncludedProperties(value); }

	/** 
	 * Gets or sets the data source properties that should be excluded. If not set, it does not exclude any additional properties. 
	 */
	public String[] getExcludedProperties() { return getDataSeriesAdapter_i().getExcludedProperties(); }
	public void setExcludedProperties(String[] value) { getDataSeriesAdapter_i().setExcludedProperties(value); }

	/** 
	 * Controls whether a best fit is respected when there are ambiguities in the mapping, or a specific priority should be assumed 
	 */
	public boolean getAdjustPrioritiesBasedOnFitness() { return getDataSeriesAdapter_i().getAdjustPrioritiesBasedOnFitness(); }
	public void setAdjustPrioritiesBasedOnFitness(boolean value) { getDataSeriesAdapter_i().setAdjustPrioritiesBasedOnFitness(value); }

	/** 
	 * Triggers regeneration of the entire list of series and back into the parent chart 
	 */
	public void refresh() { getDataSeriesAdapter_i().refresh(); }

	/**
	 * Operates like refresh, but uses existing series instances, simply replacing the count of them in the parent chart, and not the actual instances themselves in the chart. This should be trivial in most cases, and helps in cases where client code locates the series programmatically.
	 */
	public void flush() { getDataSeriesAdapter_i().flush(); }

	public void notifyClearItems(Object dataSource) { getDataSeriesAdapter_i().notifyClearItems(dataSource); }
	public void notifyInsertItem(Object dataSource,int index,Object item) { getDataSeriesAdapter_i().notifyInsertItem(dataSource,index,item); }
	public void notifyRemoveItem(Object dataSource,int index,Object item) { getDataSeriesAdapter_i().notifyRemoveItem(dataSource,index,item); }
	public void notifySetItem(Object dataSource,int index,Object oldItem,Object newItem) { getDataSeriesAdapter_i().notifySetItem(dataSource,index,oldItem,newItem); }
	public void onSchemaChanged(IDataSourceDataProvider provider,IgaDataSourceDataProviderSchemaChangedEventArgs e) { 
		// Null event args are forwarded as null instead of being unwrapped.
		getDataSeriesAdapter_i().onSchemaChanged(provider,(e == null ? null : e.getDataSourceDataProviderSchemaChangedEventArgs_i())); 
	}

	/** 
	 * Gets the associated IDataProvider from the Data Source 
	 */
	public IDataSourceLocalDataProvider getDataProvider(Object dataSource)
	{
		// Each call creates a new provider for the given source. Nothing is cached between calls.
		DataSourceLocalDataProvider provider = new DataSourceLocalDataProvider();
		provider.setDataSource(dataSource);
		return provider;
	}

	/** 
	 * Gets the IDataSource from the Data Source. Override this as needed to deal with the Data Source directly. 
	 */
	public IDataSource getLocalDataSource(Object dataSource)
	{
		// Each call creates a new LocalDataSource as well, so repeated calls do not share one.
		LocalDataSource listDataSource = new LocalDataSource();
		listDataSource.setDataSource(dataSource);
		return listDataSource;
	}

	private void onImplementationCreated()
	{
	}

}
