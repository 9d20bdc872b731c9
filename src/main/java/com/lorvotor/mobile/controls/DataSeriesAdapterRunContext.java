/*
 * Holds the mutable state of one adapter run: stacks of data sources, highlighting data sources,
 * path segments and parent titles that track where the recursion is in the data, plus the
 * collected properties and the resulting data series. getSubProvider pushes a provider, its
 * highlighting provider and a path segment together, and popSubProvider pops all three, so the two
 * calls must be paired to keep the stacks at the same depth. When a series is added or inserted,
 * populateDataSeries fills its unset fields from the current stack tops. The constructor copies
 * the include and exclude lists, the fitness flag and the supported series types from the owning
 * adapter.
 */
package com.lorvotor.mobile.controls;

public class DataSeriesAdapterRunContext
{
	private DataSeriesDataProviderAnalyzer _analyzer;
	
	private DataSeriesAdapter _owner;
	private DataSeriesAdapter setOwner(DataSeriesAdapter value) { return _owner = value; }
	private DataSeriesAdapter getOwner() { return _owner; }
	
	public DataSeriesDataProviderAnalyzer setAnalyzer(DataSeriesDataProviderAnalyzer value) { return _analyzer = value; }
	public DataSeriesDataProviderAnalyzer getAnalyzer() { return _analyzer; }
	
	public DataSeriesAdapterRunContext(Object owner)
	{
		_adjustPrioritiesBasedOnFitness = false;
		_recursionType = DataAdapterRunContextRecursionType.NONE;
		// The cast requires owner to be a DataSeriesAdapter, and the following calls read from the
		// owner, so a null owner fails on the next line.
		setOwner((DataSeriesAdapter)owner);

		this.setAnalyzer(new DataSeriesDataProviderAnalyzer(this));
		this.getAnalyzer().setIncludedProperties(this.getOwner().getIncludedProperties());
		this.getAnalyzer().setExcludedProperties(this.getOwner().getExcludedProperties());

    	_dataSeries = new DataSeriesCollection();
    	_dataSources = new Stack__1<IDataSourceLocalDataProvider>(new TypeInfo(IDataSourceLocalDataProvider.class));
    	_highlightingDataSources = new Stack__1<IDataSourceLocalDataProvider>(new TypeInfo(IDataSourceLocalDataProvider.class));
    	_paths = new Stack__1<String>(new TypeInfo(String.class));
    	_parentTitles = new Stack__1<String>(new TypeInfo(String.class));
    	
		_includedProperties = this.getOwner().getIncludedProperties();
		_excludedProperties = this.getOwner().getExcludedProperties();
    	_supportedSeriesMap = null;
    	
		_adjustPrioritiesBasedOnFitness = this.getOwner().getAdjustPrioritiesBasedOnFitness();

    	_properties = new List__1<String>(new TypeInfo(String.class));
    	_propertiesPaths = new List__1<String>(new TypeInfo(String.class));
    	_propertyTypes = new List__1<DataSeriesPropertyType>(new TypeInfo(DataSeriesPropertyType.class));
    	
		// When the owner gives no supported types the map stays null, which hasValidType reads as
		// "accept every type"; duplicate types collapse into one set entry.
		if (this.getOwner().getSupportedSeriesTypes() != null)
		{
			_supportedSeriesMap = new HashSet__1<DataSeriesType>(new TypeInfo(DataSeriesType.class));
			for (int i = 0; i < this.getOwner().getSupportedSeriesTypes().length; i++)
			{
				_supportedSeriesMap.add(this.getOwner().getSupportedSeriesTypes()[i]);
			}
		}
	}
	
	public IDataSourceLocalDataProvider getSubProvider(Object key, String path)
	{
		// The provider info must be non-null, and its provider becomes the new current data
		// source.
		DataSeriesAdapterProviderInfo pi = this.getOwner().getProvider(key, false);
		this.pushDataSource(pi.getProvider());

		// A null is pushed when no highlighting provider exists so the highlighting stack keeps
		// the same depth as the data-source stack, which popSubProvider relies on.
		if (pi.getHighlightingProvider() != null)
		{
			this.pushHighlightingDataSource(pi.getHighlightingProvider());
		}
		else
		{
			this.pushHighlightingDataSource(null);
		}
		this.pushPath(path);
		return pi.getProvider();
	}
	
	/**
	 * Undoes one getSubProvider call by popping one entry from each of the three stacks it pushed
	 * to.
	 */
	public void popSubProvider()
	{
		this.popDataSource();
		this.popHighlightingDataSource();
		this.popPath();
	}

	private boolean _adjustPrioritiesBasedOnFitness;
	private String [] _excludedProperties;
	private String [] _includedProperties;
	private List__1<String> _properties;
	private List__1<String> _propertiesPaths;
	private List__1<DataSeriesPropertyType> _propertyTypes;
	private Stack__1<String> _paths;
	private DataSeriesCollection _dataSeries;
	private Stack__1<IDataSourceLocalDataProvider> _dataSources;
	private Stack__1<IDataSourceLocalDataProvider> _highlightingDataSources;
	private Stack__1<String> _parentTitles;
	private HashSet__1<DataSeriesType> _supportedSeriesMap;

	public String localize(String key, String defaultValue)
	{
		return getOwner().localize(key, defaultValue);
	}
	
	public void recurseRules(Object target, String path, boolean update)
	{
		this.getOwner().recurseRules(this, target, path, update);
	}

	public boolean getAdjustPrioritiesBasedOnFitness()
	{
		return this._adjustPrioritiesBasedOnFitness;
	}

	public String[] getIncludedProperties()
	{
		return this._includedProperties;
	}

	public String[] getExcludedProperties()
	{
		return this._excludedProperties;
	}

	public IDataSourceLocalDataProvider getCurrentDataSource()
	{
		return this._dataSources.peek();
	}

	public IDataSourceLocalDataProvider getCurrentHighlightingDataSource()
	{
		return this._highlightingDataSources.peek();
	}

	public void pushDataSource(IDataSourceLocalDataProvider dataSource)
	{
		this._dataSources.push(dataSource);
	}

	public void pushHighlightingDataSource(IDataSourceLocalDataProvider dataSource)
	{
		this._highlightingDataSources.push(dataSource);
	}

	/**
	 * Returns true when no restriction was configured; otherwise only when the series' suggested
	 * type is in the set.
	 */
	public boolean hasValidType(DataSeries series)
	{
		if (this._supportedSeriesMap == null)
		{
			return true;
		}

		if (this._supportedSeriesMap.contains(series.getSuggestedSeries()))
		{
			return true;
		}

		return false;
	}

	private DataAdapterRunContextRecursionType _recursionType;
	public DataAdapterRunContextRecursionType getRecursionType()
	{
		return this._recursionType;
	}

	public void setRecursionType(DataAdapterRunContextRecursionType value)
	{
		this._recursionType = value;
	}

	/**
	 * This overload appends only the name, so index i refers to the same property in the name,
	 * path and type lists only while every addition goes through the three-argument overload.
	 */
	public void addProperty(String name)
	{
		this._properties.add(name);
	}

	/**
	 * Copies the names in enumeration order into an array sized by the current count; an empty
	 * list gives an empty array.
	 */
	public String[] getPropertyArray()
	{
		String[] result = new String[this._properties.getCount()];

		IEnumerator__1<String> e = this._properties.getEnumerator();
		for (int i = 0; e.moveNext(); i++)
		{
			result[i] = e.getCurrent();
		}

		return result;
	}

	public void clearProperties()
	{
		this._propertiesPaths.clear();
		this._properties.clear();
		this._propertyTypes.clear();
	}

	public void addProperty(String path, String name, DataSeriesPropertyType type)
	{
		this._propertiesPaths.add(path);
		this._properties.add(name);
		this._propertyTypes.add(type);
	}

	/**
	 * Reads the list's backing array directly, so the index should stay below the number of added
	 * properties.
	 */
	public DataSeriesPropertyType getPropertyType(int index)
	{
		return this._propertyTypes.inner[index];
	}

	public String getPropertyPath(int index)
	{
		return this._propertiesPaths.inner[index];
	}

	public Object popDataSource()
	{
		return this._dataSources.pop();
	}

	public Object popHighlightingDataSource()
	{
		return this._highlightingDataSources.pop();
	}

	public String getCurrentPathSegment()
	{
		return this._paths.peek();
	}

	/**
	 * Joins the path stack with dots in the stack's enumeration order, e.g. segments "orders" and
	 * "items" become two names joined by one dot; an empty stack yields an empty string.
	 */
	public String getCurrentPath()
	{
		IEnumerator__1<String> e = this._paths.getEnumerator();
		String text = "";

		for (boolean first = true; e.moveNext(); )
		{
			String item = e.getCurrent();
			if (first)
			{
				first = false;
			}
			else
			{
				text += ".";
			}

			text += item;
		}

		return text;
	}

	/**
	 * Checks the count first so an empty title stack returns null instead of peeking.
	 */
	public String getParentTitle()
	{
		if (this._parentTitles.getCount() == 0)
		{
			return null;
		}

		return this._parentTitles.peek();
	}

	public void pushPath(String value)
	{
		this._paths.push(value);
	}

	public Object popPath()
	{
		return this._paths.pop();
	}

	public void pushParentTitle(String title)
	{
		this._parentTitles.push(title);
	}

	public Object popParentTitle()
	{
		return this._parentTitles.pop();
	}

	/**
	 * Fills only fields the series left unset: priority -1 takes the rule's priority, a null path
	 * takes the dotted current path, and null data takes the top data source's data, so a source
	 * must be pushed first; highlighted data stays null when the top highlighting entry is null.
	 */
	private void populateDataSeries(DataSeries series, DataSeriesAdapterRule rule)
	{
		if (series.getPriority() == -1)
		{
			series.setPriority(rule.getPriority());
		}

		if (series.getDataPath() == null)
		{
			series.setDataPath(this.getCurrentPath());
		}

		if (series.getData() == null)
		{
			IDataSourceLocalDataProvider dp = this.getCurrentDataSource();
			series.setData(dp.getDataSource());
		}

		if (series.getHighlightedData() == null)
		{
			IDataSourceLocalDataProvider dp = this.getCurrentHighlightingDataSource();
			if (dp != null)
			{
				series.setHighlightedData(dp.getDataSource());
			}
		}
	}

	/**
	 * The series is populated before it enters the collection, so it already carries its defaults
	 * when added.
	 */
	public void addDataSeries(DataSeries series, DataSeriesAdapterRule rule)
	{
		this.populateDataSeries(series, rule);
		this._dataSeries.add(series);
	}

	public void removeDataSeries(DataSeries series)
	{
		this._dataSeries.remove(series);
	}

	public void insertDataSeries(int index, DataSeries series, DataSeriesAdapterRule rule)
	{
		this.populateDataSeries(series, rule);
		this._dataSeries.insert(index, series);
	}

	public void clearDataSeries()
	{
		this._dataSeries.clear();
	}

	public int getDataSeriesCount()
	{
		return this._dataSeries.getCount();
	}

	/**
	 * Reads the backing array directly; the index should be below getDataSeriesCount.
	 */
	public DataSeries getDataSeriesAt(int index)
	{
		return this._dataSeries.inner[index];
	}
}
