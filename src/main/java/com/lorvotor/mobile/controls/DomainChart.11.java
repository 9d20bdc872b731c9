package com.lorvotor.mobile.controls;

abstract class DomainChart implements INotifyPropertyChanged, IDataLegendTarget, IToolbarTarget, IDomainChartLike
{
	/**
	 * Holds the parse result so that the anonymous class building the error arguments can read it.
	 */
	class __closure_DomainChart_setInitialFilter
	{
		public FilterExpressionParsingResult exprRes;
	}

	class __closure_DomainChart_setInitialHighlightFilter
	{
		public FilterExpressionParsingResult exprRes;
	}

	/**
	 * Holds the current parser callback's values for the anonymous class that builds each summary
	 * description.
	 */
	class __closure_DomainChart_setInitialSummaries
	{
		public String alias;
		public DataSourceSummaryOperand op;
		public String prop;
	}

	private void onDataToolTipPropertyChanged(String propertyName, Object oldValue, Object newValue)
	{
		applyDataTooltipProperty(propertyName, newValue);
	}

	/**
	 * Records a data tooltip setting and pushes the full set of recorded settings to every data
	 * tooltip annotation layer. A name's first assignment appends it to _dataToolTipOverlaysList.
	 * Later assignments only replace the value, so the replay order is the order in which each
	 * name was first set.
	 */
	private void applyDataTooltipProperty(final String name, Object value)
	{
		if (!_dataToolTipOverlays.containsKey(name))
		{
			_dataToolTipOverlaysList.add(name);
			_dataToolTipOverlays.add(name, value);
		}
		else
		{
			_dataToolTipOverlays.setItem(name, value);
		}

		forEachAnnotationLayer(new Action__1<Series>()
		{
			public void invoke(Series layer)
			{
				if (getAnnotationLayerProxy().isDataToolTipLayer(layer))
				{
					applyDataTooltipOverlays(layer);
				}
			}
		});
	}

	/**
	 * Replays every recorded tooltip setting onto one layer, in first-set order, using each name's
	 * latest value. A freshly created tooltip layer can be given this call to pick up settings
	 * made before it existed.
	 */
	private void applyDataTooltipOverlays(Series layer)
	{
		// Reads the list's backing array directly. The loop bound comes from getCount(), not the
		// array length, so slots past the count are never touched.
		for (int i = 0; i < _dataToolTipOverlaysList.getCount(); i++)
		{
			String name = _dataToolTipOverlaysList.inner[i];
			Object val = _dataToolTipOverlays.getItem(name);

			// Chart-level names carry a "DataToolTip" prefix that the layer does not use, so it is
			// stripped. For example, "DataToolTipTitle" becomes "Title". Names without the prefix
			// are passed through unchanged.
			if (name.startsWith("DataToolTip"))
			{
				name = name.substring("DataToolTip".length());
			}

			getAnnotationLayerProxy().updateDataToolTipPropertyByName(layer, name, val);
		}
	}

	/**
	 * Marker settings are reapplied to every data series with its index, whatever kind of
	 * collection change occurred.
	 */
	private void onMarkerTypesCollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
		forEachDataSeries(new Action__2<Series, Integer>()
		{
			public void invoke(Series series, Integer index)
			{
				applyMarkers(series, index);
			}
		});
	}

	private void onValueModesCollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
		// The repopulating flag is passed by reference and then copied back, so any change
		// queueWork makes to it persists in the field for the next queued request.
		ByRefParam<Boolean> isRepopulating = new ByRefParam<Boolean>(isRepopulatingSeries);
		queueWork(new Action(this, "Lorvotor.Controls.Charts.DomainChart.DoRepopulateSeriesFromDataAdapter")
		{
			public void invoke()
			{
				doRepopulateSeriesFromDataAdapter();
			}
		}, isRepopulating);
		isRepopulatingSeries = isRepopulating.value;
	}

	public void onDataSourcePropertiesRequestedChanged(Object sender, DataSourcePropertiesRequestedChangedEventArgs args)
	{
		updateIncludedProperties();
	}

	/**
	 * Included properties are taken from the actual items source only when it is an IDataSource.
	 * For any other source, or none, the current value is left unchanged.
	 */
	private void updateIncludedProperties()
	{
		if (getActualItemsSource() != null && Caster.dynamicCast(getActualItemsSource(), IDataSource.class) != null)
		{
			setIncludedProperties(((IDataSource) Caster.dynamicCast(getActualItemsSource(), IDataSource.class)).getPropertiesRequested());
		}
	}

	/**
	 * Trend line type changes rebuild the series, like value mode changes, rather than patching
	 * existing series.
	 */
	private void onTrendLineTypesCollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
		ByRefParam<Boolean> isRepopulating = new ByRefParam<Boolean>(isRepopulatingSeries);
		queueWork(new Action(this, "Lorvotor.Controls.Charts.DomainChart.DoRepopulateSeriesFromDataAdapter")
		{
			public void invoke()
			{
				doRepopulateSeriesFromDataAdapter();
			}
		}, isRepopulating);
		isRepopulatingSeries = isRepopulating.value;
	}

	private ChartSortDescriptionCollection _sortDescriptions;
	public ChartSortDescriptionCollection getSortDescriptions()
	{
		return _sortDescriptions;
	}

	private ChartSortDescriptionCollection _groupSortDescriptions;
	public ChartSortDescriptionCollection getGroupSortDescriptions()
	{
		return _groupSortDescriptions;
	}

	private ChartSortDescriptionCollection _groupDescriptions;
	public ChartSortDescriptionCollection getGroupDescriptions()
	{
		return _groupDescriptions;
	}

	private FilterExpressionCollection _filterExpressions;
	public FilterExpressionCollection getFilterExpressions()
	{
		return _filterExpressions;
	}

	private FilterExpressionCollection _highlightFilterExpressions;
	public FilterExpressionCollection getHighlightFilterExpressions()
	{
		return _highlightFilterExpressions;
	}

	private ChartSummaryDescriptionCollection _summaryDescriptions;
	public ChartSummaryDescriptionCollection getSummaryDescriptions()
	{
		return _summaryDescriptions;
	}

	private SeriesSelectionMode _selectionMode = SeriesSelectionMode.AUTO;
	/**
	 * The setters store first and notify only when the value differs. They return the argument
	 * passed in, not a value read back.
	 */
	public SeriesSelectionMode setSelectionMode(SeriesSelectionMode value)
	{
		SeriesSelectionMode oldValue = _selectionMode;
		_selectionMode = value;
		if (oldValue != value)
		{
			onPropertyUpdated("SelectionMode", oldValue, value);
		}
		return value;
	}

	public SeriesSelectionMode getSelectionMode()
	{
		return _selectionMode;
	}

	private SeriesSelectionMode _focusMode = SeriesSelectionMode.AUTO;
	public SeriesSelectionMode setFocusMode(SeriesSelectionMode value)
	{
		SeriesSelectionMode oldValue = _focusMode;
		_focusMode = value;
		if (oldValue != value)
		{
			onPropertyUpdated("FocusMode", oldValue, value);
		}
		return value;
	}

	public SeriesSelectionMode getFocusMode()
	{
		return _focusMode;
	}

	/**
	 * Gets or sets the selection brush override to use when selecting series and series items
	 */
	private Brush _selectionBrush = null;
	/**
	 * Brushes are compared by reference. A different instance with identical content still raises
	 * a notification, and changing the same instance in place raises none.
	 */
	public Brush setSelectionBrush(Brush value)
	{
		Brush oldValue = _selectionBrush;
		_selectionBrush = value;
		if (oldValue != value)
		{
			onPropertyUpdated("SelectionBrush", oldValue, value);
		}
		return value;
	}

	public Brush getSelectionBrush()
	{
		return _selectionBrush;
	}

	/**
	 * Gets or sets the focus brush override to use when focusing series and series items
	 */
	private Brush _focusBrush = null;
	public Brush setFocusBrush(Brush value)
	{
		Brush oldValue = _focusBrush;
		_focusBrush = value;
		if (oldValue != value)
		{
			onPropertyUpdated("FocusBrush", oldValue, value);
		}
		return value;
	}

	public Brush getFocusBrush()
	{
		return _focusBrush;
	}

	/**
	 * Gets or sets the selection/focusing behavior to apply in the Chart.
	 */
	private SeriesSelectionBehavior _selectionBehavior = SeriesSelectionBehavior.AUTO;
	public SeriesSelectionBehavior setSelectionBehavior(SeriesSelectionBehavior value)
	{
		SeriesSelectionBehavior oldValue = _selectionBehavior;
		_selectionBehavior = value;
		if (oldValue != value)
		{
			onPropertyUpdated("SelectionBehavior", oldValue, value);
		}
		return value;
	}

	public SeriesSelectionBehavior getSelectionBehavior()
	{
		return _selectionBehavior;
	}

	private ChartSelectedItemCollection _initialSelectedSeriesItems = new ChartSelectedItemCollection();
	/**
	 * Specifies the series items to be selected in the DomainChart.
	 */
	public ChartSelectedItemCollection getSelectedSeriesItems()
	{
		// Before the data chart exists, selections are held in a local collection. Afterwards, the
		// chart's own collection is returned, so a reference obtained earlier is not the one
		// returned later.
		if (getDataChart() != null)
		{
			return getDataChart().getSelectedSeriesItems();
		}

		return _initialSelectedSeriesItems;
	}

	private ChartSelectedItemCollection _initialFocusedSeriesItems = new ChartSelectedItemCollection();
	/**
	 * Specifies the series items to be focused in the DomainChart.
	 */
	public ChartSelectedItemCollection getFocusedSeriesItems()
	{
		// Same switch as for selected items: the local collection before the data chart exists,
		// the chart's collection after.
		if (getDataChart() != null)
		{
			return getDataChart().getFocusedSeriesItems();
		}

		return _initialFocusedSeriesItems;
	}

	/**
	* The sort descriptions parsed from the initial sorts string.
	*/
	private ChartSortDescriptionCollection _initialSortDescriptions;
	public ChartSortDescriptionCollection getInitialSortDescriptions()
	{
		return _initialSortDescriptions;
	}

	private ChartSortDescriptionCollection _initialGroupSortDescriptions;
	public ChartSortDescriptionCollection getInitialGroupSortDescriptions()
	{
		return _initialGroupSortDescriptions;
	}

	/**
	* The group descriptions parsed from the initial groups string.
	*/
	private ChartSortDescriptionCollection _initialGroupDescriptions;
	public ChartSortDescriptionCollection getInitialGroupDescriptions()
	{
		return _initialGroupDescriptions;
	}

	/**
	* The filter expressions parsed from the initial filter string.
	*/
	private FilterExpressionCollection _initialFilterExpressions;
	public FilterExpressionCollection getInitialFilterExpressions()
	{
		return _initialFilterExpressions;
	}

	/**
	* The filter expressions parsed from the initial highlight filter string.
	*/
	private FilterExpressionCollection _initialHighlightFilterExpressions;
	public FilterExpressionCollection getInitialHighlightFilterExpressions()
	{
		return _initialHighlightFilterExpressions;
	}

	/**
	 * The summary descriptions parsed from the initial summaries string.
	 */
	private ChartSummaryDescriptionCollection _initialSummaryDescriptions;
	public ChartSummaryDescriptionCollection getInitialSummaryDescriptions()
	{
		return _initialSummaryDescriptions;
	}

	/**
	 * Sort string that is parsed into the initial sort descriptions.
	 */
	private String _initialSorts = null;
	/**
	 * The descriptions are rebuilt only when the string changes. Setting an equal string keeps any
	 * descriptions added directly to the collection. A null string leaves the collection empty.
	 */
	public String setInitialSorts(String value)
	{
		String oldValue = _initialSorts;
		_initialSorts = value;
		if (StringHelper.areNotEqual(oldValue, value))
		{
			_initialSortDescriptions.clear();

			if (_initialSorts != null)
			{
				_sortGroupParser.parse(_initialSorts, new Action__3<String, ListSortDirection, String>()
				{
					public void invoke(String propName, ListSortDirection sortDir, String format)
					{
						// Only the property name and direction are kept. The format reported by
						// the parser is discarded.
						_initialSortDescriptions.getAll().add(new ChartSortDescription(propName, sortDir));
					}
				});
			}
		}

		return value;
	}

	public String getInitialSorts()
	{
		return _initialSorts;
	}

	/**
	 * Sort string that is parsed into the initial group sort descriptions.
	 */
	private String _groupSorts = null;
	/**
	 * Clears and reparses the group sort descriptions when the string changes, keeping only the
	 * property name and direction.
	 */
	public String setGroupSorts(String value)
	{

		String oldValue = _groupSorts;
		_groupSorts = value;
		if (StringHelper.areNotEqual(oldValue, value))
		{
			_initialGroupSortDescriptions.clear();
			_sortGroupParser.parse(_groupSorts, new Action__3<String, ListSortDirection, String>()
			{
				public void invoke(String propName, ListSortDirection sortDir, String format)
				{
					_initialGroupSortDescriptions.getAll().add(new ChartSortDescription(propName, sortDir));
				}
			});
		}

		return value;
	}

	public String getGroupSorts()
	{
		return _groupSorts;
	}

	/**
	 * Group string that is parsed into the initial group descriptions.
	 */
	private String _initialGroups = null;
	/**
	 * Parsed with the same sort/group parser as sorts. Each group becomes a ChartSortDescription,
	 * with its direction taken from the string.
	 */
	public String setInitialGroups(String value)
	{
		String oldValue = _initialGroups;
		_initialGroups = value;
		if (StringHelper.areNotEqual(oldValue, value))
		{
			_initialGroupDescriptions.clear();

			if (_initialGroups != null)
			{
				_sortGroupParser.parse(_initialGroups, new Action__3<String, ListSortDirection, String>()
				{
					public void invoke(String propName, ListSortDirection sortDir, String format)
					{
						_initialGroupDescriptions.getAll().add(new ChartSortDescription(propName, sortDir));
					}
				});
			}
		}

		return value;
	}
	public String getInitialGroups()
	{
		return _initialGroups;
	}

	/**
	 * Filter string that is parsed into the initial filter expressions.
	 * Parsing errors are reported through the filter string errors parsing handler.
	 */
	private String _initialFilter = null;
	/**
	 * The expressions are rebuilt only on a change. A string with parse errors leaves the
	 * collection empty rather than partly filled.
	 */
	public String setInitialFilter(String value)
	{
		final __closure_DomainChart_setInitialFilter closure = new __closure_DomainChart_setInitialFilter();


		String oldValue = _initialFilter;
		_initialFilter = value;

		if (StringHelper.areNotEqual(oldValue, value))
		{
			_initialFilterExpressions.clear();

			if (_initialFilter != null)
			{
				closure.exprRes = FilterExpressionParsingHelper.getFilterExpression(_initialFilter);

				if (!StringHelper.isNullOrEmpty(closure.exprRes.getErrors()))
				{
					// With no handler attached, parse errors are dropped silently and the filter
					// has no effect.
					if (getFilterStringErrorsParsing() != null)
					{
						getFilterStringErrorsParsing().invoke(this, new Object()
							{
								public FilterStringErrorsParsingEventArgs invoke()
								{

									FilterStringErrorsParsingEventArgs args = new FilterStringErrorsParsingEventArgs();
									// The property name tells a shared handler which of the two
									// filter strings failed.
									args.setPropertyName("InitialFilter");
									args.setErrors(closure.exprRes.getErrors());
									return args;
								}
							}
							.invoke());
					}
				}
				else
				{
					_initialFilterExpressions.getAll().add(closure.exprRes.getResult());
				}
			}
		}



		return value;
	}

	public String getInitialFilter()
	{
		return _initialFilter;
	}

	/**
	 * Filter string that is parsed into the initial highlight filter expressions.
	 * Parsing errors are reported through the filter string errors parsing handler.
	 */
	private String _initialHighlightFilter = null;
	/**
	 * Same rules as the initial filter: rebuilt only on a change, and left empty on any parse
	 * error.
	 */
	public String setInitialHighlightFilter(String value)
	{
		final __closure_DomainChart_setInitialHighlightFilter closure = new __closure_DomainChart_setInitialHighlightFilter();


		String oldValue = _initialHighlightFilter;
		_initialHighlightFilter = value;
		if (StringHelper.areNotEqual(oldValue, value))
		{
			_initialHighlightFilterExpressions.clear();
			if (_initialHighlightFilter != null)
			{
				closure.exprRes = FilterExpressionParsingHelper.getFilterExpression(_initialHighlightFilter);

				if (!StringHelper.isNullOrEmpty(closure.exprRes.getErrors()))
				{
					if (getFilterStringErrorsParsing() != null)
					{
						getFilterStringErrorsParsing().invoke(this, new Object()
							{
								public FilterStringErrorsParsingEventArgs invoke()
								{

									FilterStringErrorsParsingEventArgs args = new FilterStringErrorsParsingEventArgs();
									// Distinguishes highlight filter errors from initial filter
									// errors in a shared handler.
									args.setPropertyName("InitialHighlightFilter");
									args.setErrors(closure.exprRes.getErrors());
									return args;
								}
							}
							.invoke());
					}
				}
				else
				{
					_initialHighlightFilterExpressions.getAll().add(closure.exprRes.getResult());
				}
			}
		}



		return value;
	}
	public String getInitialHighlightFilter()
	{
		return _initialHighlightFilter;
	}

	// Handler notified when an initial filter string fails to parse
	public FilterStringErrorsParsingEventHandler filterStringErrorsParsing = null;
	public void setFilterStringErrorsParsing(FilterStringErrorsParsingEventHandler value)
	{
		this.filterStringErrorsParsing = value;
	}
	public FilterStringErrorsParsingEventHandler getFilterStringErrorsParsing()
	{
		return filterStringErrorsParsing;
	}

	/**
	 * Summary string that is parsed into the initial summary descriptions,
	 * each with a property name, an operand and an optional alias.
	 */
	private String _initialSummaries = null;
	/**
	 * The descriptions are rebuilt only on a change. A null string leaves the collection empty. An
	 * alias may be null when the string gives none.
	 */
	public String setInitialSummaries(String value)
	{
		final __closure_DomainChart_setInitialSummaries closure = new __closure_DomainChart_setInitialSummaries();

		String oldValue = _initialSummaries;
		_initialSummaries = value;

		if (StringHelper.areNotEqual(oldValue, value))
		{
			_initialSummaryDescriptions.clear();
			if (_initialSummaries != null)
			{
				_summaryParser.parse(_initialSummaries, new Action__3<String, DataSourceSummaryOperand, String>()
				{
					public void invoke(String prop, DataSourceSummaryOperand op, String alias)
					{
						// The closure fields are overwritten on every parser callback. This is
						// sound only because the description below is built immediately, before
						// the next callback runs.
						closure.prop = prop;
						closure.op = op;
						closure.alias = alias;

						_initialSummaryDescriptions.getAll().add(new Object()
							{
								public ChartSummaryDescription invoke()
								{
									ChartSummaryDescription summDescr = new ChartSummaryDescription(closure.prop, closure.op);
									summDescr.setAlias(closure.alias);
									return summDescr;
								}
							}
							.invoke());
					}
				});
			}
		}

		return value;
	}
	public String getInitialSummaries()
	{
		return _initialSummaries;
	}

	private SortGroupParser _sortGroupParser;
	private SummaryParser _summaryParser;

	private Object _itemsSource;
	/**
	 * Compared by reference, so reassigning the same source object raises no notification even if
	 * its content changed.
	 */
	public Object setItemsSource(Object value)
	{
		Object old = getItemsSource();
		if (old != value)
		{
			_itemsSource = value;
			onPropertyUpdated("ItemsSource", old, getItemsSource());
		}

		return value;
	}

	@Override
	public Object getItemsSource()
	{
		return _itemsSource;
	}

	private Object _actualItemsSource;
	/**
	 * Kept separate from ItemsSource so that the source in effect can differ from the one the user
	 * assigned. Notifies only when the reference changes.
	 */
	public Object setActualItemsSource(Object value)
	{
		Object old = getActualItemsSource();
		if (old != value)
		{
			_actualItemsSource = value;
			onPropertyUpdated("ActualItemsSource", old, getActualItemsSource());
		}

		return value;
	}

	public Object getActualItemsSource()
	{
		return _actualItemsSource;
	}

	private Object _highlightedItemsSource;
	public Object setHighlightedItemsSource(Object value)
	{
		Object old = getHighlightedItemsSource();
		if (old != value)
		{
			_highlightedItemsSource = value;
			onPropertyUpdated("HighlightedItemsSource", old, getHighlightedItemsSource());
		}

		return value;
	}

	public Object getHighlightedItemsSource()
	{
		return _highlightedItemsSource;
	}

	private Object _actualHighlightedItemsSource;
	public Object setActualHighlightedItemsSource(Object value)
	{
		Object old = getActualHighlightedItemsSource();
		if (old != value)
		{
			_actualHighlightedItemsSource = value;
			onPropertyUpdated("ActualHighlightedItemsSource", old, getActualHighlightedItemsSource());
		}

		return value;
	}

	public Object getActualHighlightedItemsSource()
	{
		return _actualHighlightedItemsSource;
	}

	private String[] _includedProperties = null;
	/**
	 * Arrays are compared by reference. Passing a new array with the same names still notifies,
	 * while editing the current array in place does not.
	 */
	@Override
	public String[] setIncludedProperties(String[] value)
	{
		String[] old = _includedProperties;
		_includedProperties = value;
		if (old != value)
		{
			onPropertyUpdated("IncludedProperties", old, value);
		}

		return value;
	}

	@Override
	public String[] getIncludedProperties()
	{
		return _includedProperties;
	}

	private String[] _excludedProperties = null;
	/**
	 * Same reference comparison as included properties, so in-place edits to the array go
	 * unnoticed.
	 */
	@Override
	public String[] setExcludedProperties(String[] value)
	{
		String[] old = _excludedProperties;
		_excludedProperties = value;
		if (old != value)
		{
			onPropertyUpdated("ExcludedProperties", old, value);
		}

		return value;
	}

	@Override
	public String[] getExcludedProperties()
	{
		return _excludedProperties;
	}

	private BrushCollection _brushes;
	public BrushCollection setBrushes(BrushCollection value)
	{
		BrushCollection old = getBrushes();
		if (value != old)
		{
			_brushes = value;
			onPropertyUpdated("Brushes", old, getBrushes());
		}

		return value;
	}

	public BrushCollection getBrushes()
	{
		return _brushes;
	}

	private BrushCollection _outlines;
	public BrushCollection setOutlines(BrushCollection value)
	{
		BrushCollection old = getOutlines();
		if (value != old)
		{
			_outlines = value;
			onPropertyUpdated("Outlines", old, getOutlines());
		}

		return value;
	}

	public BrushCollection getOutlines()
	{
		return _outlines;
	}

	private BrushCollection _actualBrushes;
	/**
	 * Compares against the field directly rather than through the getter, unlike Brushes and
	 * Outlines.
	 */
	public BrushCollection setActualBrushes(BrushCollection value)
	{
		BrushCollection old = _actualBrushes;
		if (value != old)
		{
			_actualBrushes = value;
			onPropertyUpdated("ActualBrushes", old, getActualBrushes());
		}

		return value;
	}

	public BrushCollection getActualBrushes()
	{
		return _actualBrushes;
	}

	private BrushCollection _actualOutlines;
	public BrushCollection setActualOutlines(BrushCollection value)
	{
		BrushCollection old = _actualOutlines;
		if (value != old)
		{
			_actualOutlines = value;
			onPropertyUpdated("ActualOutlines", old, getActualOutlines());
		}

		return value;
	}

	public BrushCollection getActualOutlines()
	{
		return _actualOutlines;
	}

	private LegendBase _legend;
	public LegendBase setLegend(LegendBase value)
	{
		LegendBase old = getLegend();
		if (value != old)
		{
			_legend = value;
			onPropertyUpdated("Legend", old, getLegend());
		}

		return value;
	}

	public LegendBase getLegend()
	{
		return _legend;
	}

	private boolean _isHorizontalZoomEnabled = true;
	/**
	 * Zoom on each axis is on by default and can be turned off independently.
	 */
	public boolean setIsHorizontalZoomEnabled(boolean value)
	{
		boolean old = getIsHorizontalZoomEnabled();
		if (value != old)
		{
			_isHorizontalZoomEnabled = value;
			onPropertyUpdated("IsHorizontalZoomEnabled", old, getIsHorizontalZoomEnabled());
		}

		return value;
	}

	public boolean getIsHorizontalZoomEnabled()
	{
		return _isHorizontalZoomEnabled;
	}

	private boolean _isVerticalZoomEnabled = true;
	public boolean setIsVerticalZoomEnabled(boolean value)
	{
		boolean old = getIsVerticalZoomEnabled();
		if (value != old)
		{
			_isVerticalZoomEnabled = value;
			onPropertyUpdated("IsVerticalZoomEnabled", old, getIsVerticalZoomEnabled());
		}

		return value;
	}

	public boolean getIsVerticalZoomEnabled()
	{
		return _isVerticalZoomEnabled;
	}

	private boolean _shouldDisplayMockData = false;
	public boolean setShouldDisplayMockData(boolean value)
	{
		boolean old = getShouldDisplayMockData();
		if (value != old)
		{
			_shouldDisplayMockData = value;
			onPropertyUpdated("ShouldDisplayMockData", old, getShouldDisplayMockData());
		}

		return value;
	}

	public boolean getShouldDisplayMockData()
	{
		return _shouldDisplayMockData;
	}

	private boolean _shouldUseSkeletonStyleForMockData = false;
	public boolean setShouldUseSkeletonStyleForMockData(boolean value)
	{
		boolean old = getShouldUseSkeletonStyleForMockData();
		if (value != old)
		{
			_shouldUseSkeletonStyleForMockData = value;
			onPropertyUpdated("ShouldUseSkeletonStyleForMockData", old, getShouldUseSkeletonStyleForMockData());
		}

		return value;
	}

	public boolean getShouldUseSkeletonStyleForMockData()
	{
		return _shouldUseSkeletonStyleForMockData;
	}

	/**
	 * Shared by the value mode and trend line handlers and passed by reference to queueWork for
	 * each repopulation request.
	 */
	private boolean isRepopulatingSeries = false;

	/**
	 * Holds the latest value per tooltip setting name. Every key here also appears exactly once in
	 * _dataToolTipOverlaysList, which keeps the first-set order that the dictionary does not.
	 */
	private Dictionary__2<String, Object> _dataToolTipOverlays = new Dictionary__2<String, Object>(new TypeInfo(String.class), new TypeInfo(Object.class));
	private List__1<String> _dataToolTipOverlaysList = new List__1<String>(new TypeInfo(String.class));
}
