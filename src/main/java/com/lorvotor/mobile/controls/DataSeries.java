package com.lorvotor.mobile.controls;

/** Supporting data from a data source for a series in the chart. */
public class DataSeries
{
	public DataSeries()
	{
		// Hints keep insertion order, and lookups by intent take the first match.
		this._memberPathHints = new List__1<DataSeriesMemberPathHint>(new TypeInfo(DataSeriesMemberPathHint.class));
		this.setSuggestedMarker(DataSeriesMarker.SMART);
		// Index and priority start at -1, not at the field defaults of 0.
		this.setIndex(-1);
		this.setPriority(-1);
	}

	private String _name;
	/** Name of the data series. */
	public String setName(String value)
	{
		return this._name = value;
	}

	public String getName()
	{
		return this._name;
	}

	private String _title;
	/** Title of the data series. */
	public String setTitle(String value)
	{
		return this._title = value;
	}

	public String getTitle()
	{
		return this._title;
	}

	private Object _data;
	/** The data from the data source. */
	public Object setData(Object value)
	{
		return this._data = value;
	}

	public Object getData()
	{
		return this._data;
	}

	private Object _highlightedData;
	/** The data that should be highlighted for this data series. */
	public Object setHighlightedData(Object value)
	{
		return this._highlightedData = value;
	}

	public Object getHighlightedData()
	{
		return this._highlightedData;
	}

	private int _priority = 0;
	/**
	 How important it is that this series be represented in the chart.
	  
	  Higher values indicate greater importance.
	 */
	public int setPriority(int value)
	{
		return this._priority = value;
	}

	public int getPriority()
	{
		return this._priority;
	}

	private int _index = 0;
	/**
	 The order in which the series appeared in the data source or adapter.
	  
	  It is -1 by default.
	 */
	public int setIndex(int value)
	{
		return this._index = value;
	}

	public int getIndex()
	{
		return this._index;
	}

	private DataSeriesAxisType _suggestedPrimaryAxis;
	/** Primary axis suggestion (scale) */
	public DataSeriesAxisType setSuggestedPrimaryAxis(DataSeriesAxisType value)
	{
		return this._suggestedPrimaryAxis = value;
	}

	public DataSeriesAxisType getSuggestedPrimaryAxis()
	{
		return this._suggestedPrimaryAxis;
	}

	private DataSeriesAxisType _suggestedSecondaryAxis;
	/** Secondary axis suggestion (scale) if any */
	public DataSeriesAxisType setSuggestedSecondaryAxis(DataSeriesAxisType value)
	{
		return this._suggestedSecondaryAxis = value;
	}

	public DataSeriesAxisType getSuggestedSecondaryAxis()
	{
		return this._suggestedSecondaryAxis;
	}

	private DataSeriesType _suggestedSeries;
	/** Series that is suggested for rendering the data series. */
	public DataSeriesType setSuggestedSeries(DataSeriesType value)
	{
		return this._suggestedSeries = value;
	}

	public DataSeriesType getSuggestedSeries()
	{
		return this._suggestedSeries;
	}

	private String _dataPath;
	/** Optional path describing where in the data source this series came from. */
	public String setDataPath(String value)
	{
		return this._dataPath = value;
	}

	public String getDataPath()
	{
		return this._dataPath;
	}

	private DataSeriesMarker _suggestedMarker;
	/** Marker type preferred by the data item. SMART by default. */
	public DataSeriesMarker setSuggestedMarker(DataSeriesMarker value)
	{
		return this._suggestedMarker = value;
	}

	public DataSeriesMarker getSuggestedMarker()
	{
		return this._suggestedMarker;
	}

	private List__1<DataSeriesMemberPathHint> _memberPathHints;
	/** List of hints for determining what data series properties might be derivable from the various members of the data item */
	public void addMemberPathHint(DataSeriesMemberPathHint value)
	{
		this._memberPathHints.add(value);
	}

	/** Adds a copy of the given hint with the given intent */
	public void addMemberPathHint(DataSeriesMemberPathHint value, DataSeriesIntent intent)
	{
		// The hint is cloned so that setting the intent leaves the caller's instance unchanged.
		DataSeriesMemberPathHint cloneHint = value.clone();
		cloneHint.setIntent(intent);
		this._memberPathHints.add(cloneHint);
	}

	/** Adds a new hint with the given path and intent */
	public void addMemberPathHint(String path, DataSeriesIntent intent)
	{
		DataSeriesMemberPathHint cloneHint = new DataSeriesMemberPathHint();
		cloneHint.setIntent(intent);
		cloneHint.setPath(path);
		this._memberPathHints.add(cloneHint);
	}

	public void removeMemberPathHint(DataSeriesMemberPathHint value)
	{
		this._memberPathHints.remove(value);
	}

	public void clearMemberPathHints()
	{
		this._memberPathHints.clear();
	}

	public int getMemberPathHintCount()
	{
		return this._memberPathHints.getCount();
	}

	public DataSeriesMemberPathHint getMemberPathHintAt(int index)
	{
		// Reads the backing array directly, so index must be below getMemberPathHintCount.
		return this._memberPathHints.inner[index];
	}

	/** Returns the first matching hint for the given intent */
	public DataSeriesMemberPathHint findMatchingHint(DataSeriesIntent intent)
	{
		int i;
		// Linear scan in insertion order. Only the first hint with the intent is returned, even if
		// a later one has a non-empty path.
		for (i = 0; i < this.getMemberPathHintCount(); i++)
		{
			DataSeriesMemberPathHint hint = this.getMemberPathHintAt(i);
			if (hint.getIntent() == intent)
			{
				return hint;
			}
		}
		return null;
	}

	/** Returns the path for the first hint that matches the requested intent */
	public String getMemberPathFor(DataSeriesIntent intent)
	{
		DataSeriesMemberPathHint hint = this.findMatchingHint(intent);
		if (hint == null)
		{
			// No hint gives "", but a hint with a null path returns null, so callers may see
			// either value.
			return "";
		}
		String path = hint.getPath();
		return path;
	}

	/** Whether there is a hint with matching intent and non-empty path */
	public boolean hasMatchingHint(DataSeriesIntent intent)
	{
		// Only the first hint for the intent is checked. If its path is null or empty this is
		// false, even when a later hint with that intent has a path.
		DataSeriesMemberPathHint hint = this.findMatchingHint(intent);
		if (hint == null)
		{
			return false;
		}
		String path = hint.getPath();
		return !StringHelper.isNullOrEmpty(path);
	}

	/** Returns the first hint that matches the requested intent with non-empty path */
	public DataSeriesMemberPathHint getMatchingHint(DataSeriesIntent intent)
	{
		// Same first-hint rule as hasMatchingHint. Null means either no hint or an empty path.
		DataSeriesMemberPathHint hint = this.findMatchingHint(intent);
		if (hint == null)
		{
			return null;
		}
		String path = hint.getPath();
		if (StringHelper.isNullOrEmpty(path))
		{
			return null;
		}
		return hint;
	}

	public IList__1<DataSeriesMemberPathHint> getAllPathHints()
	{
		// Returns the live list, so changes made through it affect this series.
		return this._memberPathHints;
	}

	/** Creates a new DataSeries with the member values copied over from the current instance */
	public DataSeries clone()
	{
		// Every default set by the constructor is overwritten below.
		DataSeries clone = new DataSeries();

		clone.setData(this.getData());
		clone.setDataPath(this.getDataPath());
		clone.setName(this.getName());
		clone.setTitle(this.getTitle());
		clone.setHighlightedData(this.getHighlightedData());
		clone.setIndex(this.getIndex());
		clone.setSuggestedMarker(this.getSuggestedMarker());
		clone.setSuggestedPrimaryAxis(this.getSuggestedPrimaryAxis());
		clone.setSuggestedSecondaryAxis(this.getSuggestedSecondaryAxis());
		clone.setSuggestedSeries(this.getSuggestedSeries());
		clone.setPriority(this.getPriority());

		int count = this.getMemberPathHintCount();
		for (int i = 0; i < count; i++)
		{
			DataSeriesMemberPathHint h = this.getMemberPathHintAt(i);
			// Hints are added by reference, not cloned, so both series share the same hint
			// objects.
			clone.addMemberPathHint(h);
		}

		return clone;
	}

	/**
	 The data series are considered equal if their properties and hints are equal and they refer to the same data and highlighted data.
	 */
	public boolean equals(Object value)
	{
		// A null or non-DataSeries argument gives false. Data and highlighted data are compared by
		// reference, index is not compared, and hints must be equal in the same order.
		DataSeries that = (DataSeries)Caster.dynamicCast(value, DataSeries.class);
		if (that == null)
		{
			return false;
		}

		if (!StringHelper.areEqual(this.getName(), that.getName()))
		{
			return false;
		}

		if (!StringHelper.areEqual(this.getTitle(), that.getTitle()))
		{
			return false;
		}

		if (this.getData() != that.getData())
		{
			return false;
		}

		if (this.getHighlightedData() != that.getHighlightedData())
		{
			return false;
		}

		if (this.getPriority() != that.getPriority())
		{
			return false;
		}

		if (this.getSuggestedPrimaryAxis() != that.getSuggestedPrimaryAxis())
		{
			return false;
		}

		if (this.getSuggestedSecondaryAxis() != that.getSuggestedSecondaryAxis())
		{
			return false;
		}

		if (this.getSuggestedSeries() != that.getSuggestedSeries())
		{
			return false;
		}

		if (this.getSuggestedMarker() != that.getSuggestedMarker())
		{
			return false;
		}

		if (!StringHelper.areEqual(this.getDataPath(), that.getDataPath()))
		{
			return false;
		}

		IList__1<DataSeriesMemberPathHint> hints0 = this.getAllPathHints();
		IList__1<DataSeriesMemberPathHint> hints1 = that.getAllPathHints();

		if (hints0.getCount() != hints1.getCount())
		{
			return false;
		}

		int hintCount = hints0.getCount();
		for (int i = 0; i < hintCount; i++)
		{
			DataSeriesMemberPathHint hint0 = hints0.getItem(i);
			DataSeriesMemberPathHint hint1 = hints1.getItem(i);

			if (!hint0.equals(hint1))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 Like equals, but does not compare the data and highlighted data references.
	 */
	public boolean isMatch(Object value)
	{
		// Index is ignored here, as it is in equals.
		DataSeries that = (DataSeries)Caster.dynamicCast(value, DataSeries.class);
		if (that == null)
		{
			return false;
		}

		if (!StringHelper.areEqual(this.getName(), that.getName()))
		{
			return false;
		}

		if (!StringHelper.areEqual(this.getTitle(), that.getTitle()))
		{
			return false;
		}

		if (this.getPriority() != that.getPriority())
		{
			return false;
		}

		if (this.getSuggestedPrimaryAxis() != that.getSuggestedPrimaryAxis())
		{
			return false;
		}

		if (this.getSuggestedSecondaryAxis() != that.getSuggestedSecondaryAxis())
		{
			return false;
		}

		if (this.getSuggestedSeries() != that.getSuggestedSeries())
		{
			return false;
		}

		if (this.getSuggestedMarker() != that.getSuggestedMarker())
		{
			return false;
		}

		if (!StringHelper.areEqual(this.getDataPath(), that.getDataPath()))
		{
			return false;
		}

		IList__1<DataSeriesMemberPathHint> hints0 = this.getAllPathHints();
		IList__1<DataSeriesMemberPathHint> hints1 = that.getAllPathHints();

		if (hints0.getCount() != hints1.getCount())
		{
			return false;
		}

		int hintCount = hints0.getCount();
		for (int i = 0; i < hintCount; i++)
		{
			DataSeriesMemberPathHint hint0 = hints0.getItem(i);
			DataSeriesMemberPathHint hint1 = hints1.getItem(i);

			if (!hint0.equals(hint1))
			{
				return false;
			}
		}

		return true;
	}

	public String toString()
	{
		// Each hint is appended as " {hint}, ", so a non-empty list leaves a trailing separator.
		String str = StringHelper.add(this.getSuggestedSeries(), " hints: ");
		for (IEnumerator__1<DataSeriesMemberPathHint> it = this._memberPathHints.getEnumerator(); it.moveNext();)
		{
			str += StringHelper.add(StringHelper.add(" {", it.getCurrent().toString()), "}, ");
		}
		return str;
	}
}
