/*
 * Provides the shared engine for scatter-style chart series, which plot each item at an (x, y)
 * position taken from two numeric columns and two numeric axes. Axes, member paths and styling
 * live in dependency properties, and their change callbacks feed propertyUpdatedOverride, which
 * re-registers columns, moves axis registrations and asks for a re-render. Rendering runs in two
 * steps: prepareFrame fills a ScatterFrame with cached points, markers, a trend line and error
 * bars, then renderFrame draws it onto a ScatterBaseView. Animation cycles the current, previous
 * and transition frames. Item lookup from a world point goes through the resolved item search
 * mode, and cacheViewInfo/unCacheViewInfo bracket each render so getViewInfo returns fixed
 * rectangles.
 */
package com.lorvotor.mobile.controls;

import java.util.HashMap;

/**
 * Subclasses change behaviour mainly through getIsLineOrSpline, the resolve hooks and the
 * highlighting hooks. Every shared piece of state is created in this class: the frames, the axis
 * info cache and the cached scaled arrays.
 */
abstract class ScatterBase extends MarkerSeries implements ISupportsErrorBars, ITrendLineSeries
{
	/**
	 * The x-axis that will process the x-coordinates of this series.
	 */
	public static final String XAxisPropertyName = "XAxis"; //$NON-NLS-1$

	/**
	 * Registered with a null default. The callback re-raises under XAxisPropertyName, and
	 * propertyUpdatedOverride uses that same name as its key for moving the series' registration
	 * from the old axis to the new one.
	 */
	public static DependencyProperty xAxisProperty = DependencyProperty.register(XAxisPropertyName, NumericXAxis.class,
			ScatterBase.class, new PropertyMetadata(null, new PropertyChangedCallback()
			{
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
				{
					// The cast holds because the property is registered with ScatterBase as its
					// owner type.
					ScatterBase instance = (ScatterBase) d;
					instance.raisePropertyChanged(XAxisPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	/**
	 * The y-axis that will process the y-coordinates of this series.
	 */
	public static final String YAxisPropertyName = "YAxis"; //$NON-NLS-1$

	/**
	 * Mirrors the x-axis property. Its change key leads propertyUpdatedOverride to re-register the
	 * series with the new y-axis and refresh the thumbnail.
	 */
	public static DependencyProperty yAxisProperty = DependencyProperty.register(YAxisPropertyName, NumericYAxis.class,
			ScatterBase.class, new PropertyMetadata(null, new PropertyChangedCallback()
			{
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
				{
					ScatterBase instance = (ScatterBase) d;
					instance.raisePropertyChanged(YAxisPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	/**
	 * The name of the property in the data source of the x-axis value (used if
	 * the XColumn property is not set directly).
	 */
	public static final String XMemberPathPropertyName = "XMemberPath"; //$NON-NLS-1$

	/**
	 * A change to this path is handled in propertyUpdatedOverride. When an items source is
	 * present, it drops the old x column and registers a new double column for the new path.
	 */
	public static DependencyProperty xMemberPathProperty = DependencyProperty.register(XMemberPathPropertyName,
			String.class, ScatterBase.class, new PropertyMetadata(null, new PropertyChangedCallback()
			{
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
				{
					ScatterBase instance = (ScatterBase) d;
					instance.raisePropertyChanged(XMemberPathPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	/**
	 * The data column that determines the x-axis placement of data points in
	 * this series.
	 */
	public static final String XColumnPropertyName = "XColumn"; //$NON-NLS-1$

	/**
	 * Not a dependency property. It is written only through setXColumn, which raises the XColumn
	 * change itself so that the trend line reset and the range update still run.
	 */
	private IFastItemColumn__1<Double> _xColumn;

	/**
	 * The name of the property in the data source of the y-axis value (used if
	 * the YColumn property is not set directly).
	 */
	public static final String YMemberPathPropertyName = "YMemberPath"; //$NON-NLS-1$

	/**
	 * A change re-registers the y column through the items source in the same way as the x member
	 * path.
	 */
	public static DependencyProperty yMemberPathProperty = DependencyProperty.register(YMemberPathPropertyName,
			String.class, ScatterBase.class, new PropertyMetadata(null, new PropertyChangedCallback()
			{
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
				{
					ScatterBase instance = (ScatterBase) d;
					instance.raisePropertyChanged(YMemberPathPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	/**
	 * The data column that determines the y-axis placement of data points in
	 * this series.
	 */
	public static final String YColumnPropertyName = "YColumn"; //$NON-NLS-1$

	/**
	 * Written only through setYColumn. It is read by range calculation, frame preparation, the
	 * trend line and the reference value.
	 */
	private IFastItemColumn__1<Double> _yColumn;

	/**
	 * Defaults to NONE. The trend line manager sees this change first in propertyUpdatedOverride,
	 * and the switch there then refreshes only the thumbnail appearance.
	 */
	public static DependencyProperty trendLineTypeProperty = DependencyProperty.register("TrendLineType", //$NON-NLS-1$
			TrendLineType.class, ScatterBase.class, new PropertyMetadata(TrendLineType.NONE,
					new PropertyChangedCallback()
					{
						public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
						{
							ScatterBase instance = (ScatterBase) d;
							instance.raisePropertyChanged("TrendLineType", e.getOldValue(), e.getNewValue()); //$NON-NLS-1$
						}
					}));

	/**
	 * Gets/sets the type of trend line for this series.
	 */
	@Override public TrendLineType setTrendLineType(TrendLineType value)
	{
		// Returns the argument that was passed in, not the value read back from the property
		// store.
		this.setValue(ScatterBase.trendLineTypeProperty, value);
		return value;
	}

	@Override public TrendLineType getTrendLineType()
	{
		return (TrendLineType) this.getValue(trendLineTypeProperty);
	}

	/**
	 * Its case in propertyUpdatedOverride calls updateIndexedProperties, which pushes the brush to
	 * the view only when the series index is not negative.
	 */
	public static DependencyProperty trendLineBrushProperty = DependencyProperty.register("TrendLineBrush", //$NON-NLS-1$
			Brush.class, ScatterBase.class, new PropertyMetadata(null, new PropertyChangedCallback()
			{
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
				{
					ScatterBase instance = (ScatterBase) d;
					instance.raisePropertyChanged("TrendLineBrush", e.getOldValue(), e.getNewValue()); //$NON-NLS-1$
				}
			}));

	/**
	 * Gets/sets the brush that will be used for the trend line on this series.
	 */
	@Override public Brush setTrendLineBrush(Brush value)
	{
		this.setValue(ScatterBase.trendLineBrushProperty, value);
		return value;
	}

	@Override public Brush getTrendLineBrush()
	{
		return (Brush) this.getValue(trendLineBrushProperty);
	}

	/**
	 * Has no entry in the propertyUpdatedOverride case table. Any reaction to it comes from the
	 * base class or from the trend line manager, which sees every property update first.
	 */
	public static DependencyProperty actualTrendLineBrushProperty = DependencyProperty.register(
			"ActualTrendLineBrush", Brush.class, ScatterBase.class, new PropertyMetadata(null, //$NON-NLS-1$
					new PropertyChangedCallback()
					{
						public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
						{
							ScatterBase instance = (ScatterBase) d;
							instance.raisePropertyChanged("ActualTrendLineBrush", e.getOldValue(), e //$NON-NLS-1$
									.getNewValue());
						}
					}));

	/**
	 * Gets/sets the brush that will be used for the trend line on this series.
	 */
	public Brush setActualTrendLineBrush(Brush value)
	{
		this.setValue(ScatterBase.actualTrendLineBrushProperty, value);
		return value;
	}

	public Brush getActualTrendLineBrush()
	{
		return (Brush) this.getValue(actualTrendLineBrushProperty);
	}

	/**
	 * The default comes from DeviceUtils.toPixelUnits(1.5). It is evaluated once, when the class
	 * initialises its static fields, and is shared by every instance.
	 */
	public static DependencyProperty trendLineThicknessProperty = DependencyProperty.register(
			"TrendLineThickness", Double.class, ScatterBase.class, new PropertyMetadata( //$NON-NLS-1$
					DeviceUtils.toPixelUnits(1.5), new PropertyChangedCallback()
					{
						public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
						{
							ScatterBase instance = (ScatterBase) d;
							instance.raisePropertyChanged("TrendLineThickness", e.getOldValue(), e //$NON-NLS-1$
									.getNewValue());
						}
					}));

	/**
	 * Gets/sets the thickness of the outline that will be drawn for trend lines
	 * on this series.
	 */
	@Override public double setTrendLineThickness(double value)
	{
		this.setValue(ScatterBase.trendLineThicknessProperty, value);
		return value;
	}

	@Override public double getTrendLineThickness()
	{
		// The getter unboxes the stored Double. The stored value must therefore not be null, which
		// the default guarantees.
		return (Double) this.getValue(trendLineThicknessProperty);
	}

	/**
	 * Defaults to FLAT line caps.
	 */
	public static DependencyProperty trendLineDashCapProperty = DependencyProperty.register(
			"TrendLineDashCap", LineCapType.class, ScatterBase.class, new PropertyMetadata( //$NON-NLS-1$
					LineCapType.FLAT, new PropertyChangedCallback()
					{
						public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
						{
							ScatterBase instance = (ScatterBase) d;
							instance.raisePropertyChanged("TrendLineDashCap", e.getOldValue(), e.getNewValue()); //$NON-NLS-1$
						}
					}));

	/**
	 * Gets/sets the style of line end caps to use when drawing the trend line
	 * on this series.
	 */
	public LineCapType setTrendLineDashCap(LineCapType value)
	{
		this.setValue(ScatterBase.trendLineDashCapProperty, value);
		return value;
	}

	public LineCapType getTrendLineDashCap()
	{
		return (LineCapType) this.getValue(trendLineDashCapProperty);
	}

	/**
	 * This metadata gets only a callback, so unlike the other properties no default value is
	 * supplied here.
	 */
	public static DependencyProperty trendLineDashArrayProperty = DependencyProperty.register(
			"TrendLineDashArray", DoubleCollection.class, ScatterBase.class, new PropertyMetadata( //$NON-NLS-1$
					new PropertyChangedCallback()
					{
						public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
						{
							ScatterBase instance = (ScatterBase) d;
							instance.raisePropertyChanged("TrendLineDashArray", e.getOldValue(), e //$NON-NLS-1$
									.getNewValue());
						}
					}));

	/**
	 * Gets/sets a collection of values that determine where the trend line will
	 * have visible artifacts and gaps.
	 */
	public DoubleCollection setTrendLineDashArray(DoubleCollection value)
	{
		this.setValue(ScatterBase.trendLineDashArrayProperty, value);
		return value;
	}

	public DoubleCollection getTrendLineDashArray()
	{
		return (DoubleCollection) this.getValue(trendLineDashArrayProperty);
	}

	/**
	 * Defaults to 7. prepareFrame passes the period to the trend line manager's prepareLine along
	 * with the chosen trend line type.
	 */
	public static DependencyProperty trendLinePeriodProperty = DependencyProperty.register(
			"TrendLinePeriod", Integer.class, ScatterBase.class, new PropertyMetadata(7, //$NON-NLS-1$
					new PropertyChangedCallback()
					{
						public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
						{
							ScatterBase instance = (ScatterBase) d;
							instance.raisePropertyChanged("TrendLinePeriod", e.getOldValue(), e.getNewValue()); //$NON-NLS-1$
						}
					}));

	/**
	 * Gets/sets the period value for the the moving average type trend line
	 * type.
	 */
	@Override public int setTrendLinePeriod(int value)
	{
		this.setValue(ScatterBase.trendLinePeriodProperty, value);
		return value;
	}

	@Override public int getTrendLinePeriod()
	{
		// Unboxes the stored Integer. The int setter always stores a boxed value, so the cast
		// succeeds after any set through it.
		return (Integer) this.getValue(trendLinePeriodProperty);
	}

	/**
	 * Gets/sets the type of collision avoidance applied to the markers of this
	 * series.
	 */
	public static final String MarkerCollisionAvoidancePropertyName = "MarkerCollisionAvoidance"; //$NON-NLS-1$

	/**
	 * Defaults to NONE. Changing it re-renders the series and refreshes the thumbnail through the
	 * switch in propertyUpdatedOverride.
	 */
	public static DependencyProperty markerCollisionAvoidanceProperty = DependencyProperty.register(
			MarkerCollisionAvoidancePropertyName, CollisionAvoidanceType.class, ScatterBase.class,
			new PropertyMetadata(CollisionAvoidanceType.NONE, new PropertyChangedCallback()
			{
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
				{
					ScatterBase instance = (ScatterBase) d;
					instance.raisePropertyChanged(MarkerCollisionAvoidancePropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	/**
	 * Gets/sets the type of collision avoidance applied to the markers of this
	 * series.
	 */
	public CollisionAvoidanceType setMarkerCollisionAvoidance(CollisionAvoidanceType value)
	{
		this.setValue(ScatterBase.markerCollisionAvoidanceProperty, value);
		return value;
	}

	public CollisionAvoidanceType getMarkerCollisionAvoidance()
	{
		return (CollisionAvoidanceType) this.getValue(markerCollisionAvoidanceProperty);
	}

	/**
	 * Gets the Axis to use for horizontal error bar calculation.
	 */
	@Override public Axis getGetErrorBarsXAxis()
	{
		// Error bars use the same x-axis object as the series, so the result is null until an axis
		// is assigned.
		return this.getXAxis();
	}

	/**
	 * Gets the Axis to use for vertical error bar calculation.
	 */
	@Override public Axis getGetErrorBarsYAxis()
	{
		// Returns the series' y-axis for vertical error bars, and is null while no y-axis is set.
		return this.getYAxis();
	}

	/**
	 * The default is 1000 + 1, which is 1001, matching the documented default.
	 */
	public static DependencyProperty trendLineZIndexProperty = DependencyProperty.register(
			"TrendLineZIndex", Integer.class, ScatterBase.class, new PropertyMetadata(1000 + 1, //$NON-NLS-1$
					new PropertyChangedCallback()
					{
						public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
						{
							ScatterBase instance = (ScatterBase) d;
							instance.raisePropertyChanged("TrendLineZIndex", e.getOldValue(), e.getNewValue()); //$NON-NLS-1$
						}
					}));

	/**
	 * Gets/sets the absolute Z index of the trend line in this series (default
	 * value is 1001).
	 */
	public int setTrendLineZIndex(int value)
	{
		this.setValue(ScatterBase.trendLineZIndexProperty, value);
		return value;
	}

	public int getTrendLineZIndex()
	{
		return (Integer) this.getValue(trendLineZIndexProperty);
	}

	public static final String MaximumMarkersPropertyName = "MaximumMarkers"; //$NON-NLS-1$

	/**
	 * Defaults to 400, and the cap is used in several places. prepLinePoints returns early above
	 * it. prepareFrame computes cached points only at or below it. renderSeriesOverride turns
	 * animation off when the item count exceeds it. getResolvedHitTestMode compares it with 2000.
	 * winnowMarkers receives it as its limit.
	 */
	public static DependencyProperty maximumMarkersProperty = DependencyProperty.register(
			MaximumMarkersPropertyName, Integer.class, ScatterBase.class, new PropertyMetadata(400,
					new PropertyChangedCallback()
					{
						public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
						{
							ScatterBase instance = (ScatterBase) d;
							instance.raisePropertyChanged(MaximumMarkersPropertyName, e.getOldValue(), e.getNewValue());
						}
					}));

	/**
	 * Gets/sets the cut-off for the number of markers that this series should
	 * try to show.
	 */
	public int setMaximumMarkers(int value)
	{
		this.setValue(ScatterBase.maximumMarkersProperty, value);
		return value;
	}

	public int getMaximumMarkers()
	{
		return (Integer) this.getValue(maximumMarkersProperty);
	}

	public static final String ItemSearchModePropertyName = "ItemSearchMode"; //$NON-NLS-1$

	/**
	 * Defaults to AUTO. Its case in propertyUpdatedOverride recomputes the actual mode, which is
	 * the value getExactItemIndex dispatches on.
	 */
	public static DependencyProperty itemSearchModeProperty = DependencyProperty.register(ItemSearchModePropertyName,
			ScatterItemSearchMode.class, ScatterBase.class, new PropertyMetadata(ScatterItemSearchMode.AUTO,
					new PropertyChangedCallback()
					{
						public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
						{
							ScatterBase instance = (ScatterBase) d;
							instance.raisePropertyChanged(ItemSearchModePropertyName, e.getOldValue(), e.getNewValue());
						}
					}));

	/**
	 * Gets/sets the mode that this series will use when attempting to associate
	 * items with point locations in a chart.
	 */
	public ScatterItemSearchMode setItemSearchMode(ScatterItemSearchMode value)
	{
		this.setValue(ScatterBase.itemSearchModeProperty, value);
		return value;
	}

	public ScatterItemSearchMode getItemSearchMode()
	{
		return (ScatterItemSearchMode) this.getValue(itemSearchModeProperty);
	}

	public static final String ItemSearchThresholdPropertyName = "ItemSearchThreshold"; //$NON-NLS-1$

	/**
	 * Defaults to 10000. The point and line search methods return -1 once the item count (or the
	 * active marker count, for closest-visible-point) is above this value.
	 */
	public static DependencyProperty itemSearchThresholdProperty = DependencyProperty.register(
			ItemSearchThresholdPropertyName, Integer.class, ScatterBase.class, new PropertyMetadata(10000,
					new PropertyChangedCallback()
					{
						public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
						{
							ScatterBase instance = (ScatterBase) d;
							instance.raisePropertyChanged(ItemSearchThresholdPropertyName, e.getOldValue(), e
									.getNewValue());
						}
					}));

	/**
	 * Gets/sets the item count above which this series skips searching for
	 * the item at a point location.
	 */
	public int setItemSearchThreshold(int value)
	{
		this.setValue(ScatterBase.itemSearchThresholdProperty, value);
		return value;
	}

	public int getItemSearchThreshold()
	{
		return (Integer) this.getValue(itemSearchThresholdProperty);
	}

	private static final String ErrorBarSettingsPropertyName = "ErrorBarSettings"; //$NON-NLS-1$

	/**
	 * A change runs case 11 of propertyUpdatedOverride. That case hands the new settings a back
	 * reference to this series, re-renders and refreshes the thumbnail.
	 */
	public static DependencyProperty errorBarSettingsProperty = DependencyProperty.register(
			ErrorBarSettingsPropertyName, ScatterErrorBarSettings.class, ScatterBase.class,
			new PropertyMetadata(null, new PropertyChangedCallback()
			{
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
				{
					ScatterBase instance = (ScatterBase) d;
					instance.raisePropertyChanged(ErrorBarSettingsPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	/**
	 * Gets/sets the error bar settings for this series.
	 */
	public ScatterErrorBarSettings setErrorBarSettings(ScatterErrorBarSettings value)
	{
		this.setValue(ScatterBase.errorBarSettingsProperty, value);
		return value;
	}

	public ScatterErrorBarSettings getErrorBarSettings()
	{
		return (ScatterErrorBarSettings) this.getValue(errorBarSettingsProperty);
	}

	public static final String ActualItemSearchModePropertyName = "ActualItemSearchMode"; //$NON-NLS-1$

	/**
	 * Stores the resolved search mode, because getExactItemIndex reads this field rather than the
	 * dependency property. The constructor and case 15 overwrite it with
	 * getResolvedItemSearchMode.
	 */
	private ScatterItemSearchMode _actualItemSearchMode = ScatterItemSearchMode.CLOSEST_VISIBLE_POINT;

	/**
	 * Raises ActualItemSearchMode only when the enum value actually changes, so resolving AUTO to
	 * the same mode again sends no notification.
	 */
	private ScatterItemSearchMode setActualItemSearchMode(ScatterItemSearchMode value)
	{
		ScatterItemSearchMode oldValue = this._actualItemSearchMode;
		this._actualItemSearchMode = value;
		if (oldValue != _actualItemSearchMode)
		{
			this.raisePropertyChanged(ActualItemSearchModePropertyName, oldValue, _actualItemSearchMode);
		}
		return value;
	}

	public ScatterItemSearchMode getActualItemSearchMode()
	{
		return this._actualItemSearchMode;
	}

	/**
	 * An explicit mode wins. AUTO resolves by series kind: a series whose getIsLineOrSpline is
	 * false gets CLOSEST_VISIBLE_POINT, and one returning true gets CLOSEST_POINT_ON_CLOSEST_LINE.
	 * The constructor calls this method, so a subclass override of getIsLineOrSpline runs before
	 * that subclass's own field initializers.
	 */
	protected ScatterItemSearchMode getResolvedItemSearchMode()
	{
		if (this.getItemSearchMode() != ScatterItemSearchMode.AUTO)
		{
			return this.getItemSearchMode();
		}

		return this.getIsLineOrSpline()
				? ScatterItemSearchMode.CLOSEST_POINT_ON_CLOSEST_LINE
				: ScatterItemSearchMode.CLOSEST_VISIBLE_POINT;
	}

	/**
	 * Holds a snapshot of both axes and their inversion flags, taken at prepare or render time.
	 * Only the snapshot built by prepareFrame also carries the items source, which
	 * getMarkerLocations reads for its item count.
	 */
	private ScatterAxisInfoCache _axisInfoCache;

	public ScatterAxisInfoCache setAxisInfoCache(ScatterAxisInfoCache value)
	{
		this._axisInfoCache = value;
		return value;
	}

	public ScatterAxisInfoCache getAxisInfoCache()
	{
		return this._axisInfoCache;
	}

	public static final String IsCustomScatterStyleAllowedPropertyName = "IsCustomScatterStyleAllowed"; //$NON-NLS-1$

	/**
	 * Defaults to false. Case 13 copies the resolved value into the actual flag that gates the
	 * AssigningScatterStyle event.
	 */
	public static DependencyProperty isCustomScatterStyleAllowedProperty = DependencyProperty.register(
			IsCustomScatterStyleAllowedPropertyName, Boolean.class, ScatterBase.class, new PropertyMetadata(false,
					new PropertyChangedCallback()
					{
						public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
						{
							ScatterBase instance = (ScatterBase) d;
							instance.raisePropertyChanged(IsCustomScatterStyleAllowedPropertyName, e.getOldValue(), e
									.getNewValue());
						}
					}));

	/**
	 * Gets/sets whether [custom scatter style] is allowed for this
	 * XamDataChart.Controls.Charts.ScatterSeries.
	 */
	public boolean setIsCustomScatterStyleAllowed(boolean value)
	{
		// Does not update the actual flag directly. The change callback routes through
		// propertyUpdatedOverride, which calls resolveIsCustomScatterStyleAllowed and re-renders.
		this.setValue(ScatterBase.isCustomScatterStyleAllowedProperty, value);
		return value;
	}

	public boolean getIsCustomScatterStyleAllowed()
	{
		return (Boolean) this.getValue(isCustomScatterStyleAllowedProperty);
	}

	public static final String IsCustomScatterMarkerStyleAllowedPropertyName = "IsCustomScatterMarkerStyleAllowed"; //$NON-NLS-1$

	/**
	 * Defaults to false. Case 14 resolves it into the actual flag that gates the
	 * AssigningScatterMarkerStyle event and shouldOverrideMarkerStyle.
	 */
	public static DependencyProperty isCustomScatterMarkerStyleAllowedProperty = DependencyProperty.register(
			IsCustomScatterMarkerStyleAllowedPropertyName, Boolean.class, ScatterBase.class,
			new PropertyMetadata(false,
					new PropertyChangedCallback()
					{
						public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
						{
							ScatterBase instance = (ScatterBase) d;
							instance.raisePropertyChanged(IsCustomScatterMarkerStyleAllowedPropertyName, e.getOldValue(),
									e.getNewValue());
						}
					}));

	/**
	 * Gets/sets whether [custom marker appearance] is allowed for this
	 * XamDataChart.Controls.Charts.ScatterSeries.
	 */
	public boolean setIsCustomScatterMarkerStyleAllowed(boolean value)
	{
		this.setValue(ScatterBase.isCustomScatterMarkerStyleAllowedProperty, value);
		return value;
	}

	public boolean getIsCustomScatterMarkerStyleAllowed()
	{
		return (Boolean) this.getValue(isCustomScatterMarkerStyleAllowedProperty);
	}

	/**
	 * A static table from property name to switch case number. It is built on the first call to
	 * propertyUpdatedOverride and then reused by every instance.
	 */
	private static HashMap<String, Integer> propertyUpdatedCaseIndexes = null;

	/**
	 * The resolved copy of IsCustomScatterStyleAllowed. It stays false until the property changes,
	 * because only case 13 writes it.
	 */
	private boolean _actualIsCustomScatterStyleAllowed;

	protected boolean setActualIsCustomScatterStyleAllowed(boolean value)
	{
		this._actualIsCustomScatterStyleAllowed = value;
		return value;
	}

	protected boolean getActualIsCustomScatterStyleAllowed()
	{
		return this._actualIsCustomScatterStyleAllowed;
	}

	/**
	 * The resolved copy of IsCustomScatterMarkerStyleAllowed, written only by case 14 and read by
	 * shouldOverrideMarkerStyle and raiseAssigningScatterMarkerStyles.
	 */
	private boolean _actualIsCustomScatterMarkerStyleAllowed;

	protected boolean setActualIsCustomScatterMarkerStyleAllowed(boolean value)
	{
		this._actualIsCustomScatterMarkerStyleAllowed = value;
		return value;
	}

	protected boolean getActualIsCustomScatterMarkerStyleAllowed()
	{
		return this._actualIsCustomScatterMarkerStyleAllowed;
	}

	/**
	 * The frame that prepareFrame fills for normal rendering. During animation it is the target
	 * that the transition frame moves toward.
	 */
	public ScatterFrame currentFrame;

	/**
	 * The starting frame of an animation. renderSeriesOverride rotates frame objects into this
	 * slot instead of allocating new ones.
	 */
	public ScatterFrame previousFrame;

	/**
	 * Holds the interpolated state between previous and current while an animation runs.
	 * getActiveFrame returns it whenever animationActive is true.
	 */
	public ScatterFrame transitionFrame;

	/**
	 * Caches the per-item x and y arrays for the point and line searches. prepareFrame resets both
	 * to null, and ensureCachedArrays refills them on the next search.
	 */
	private double[] _xValues = null;

	private double[] _yValues = null;

	@Override
	protected SeriesView createView()
	{
		// onViewCreated casts the created view to ScatterBaseView, so any override must keep
		// returning that type.
		return new ScatterBaseView(this);
	}

	/**
	 * Clears the X and Y axis so they can be tied to a different instance.
	 */
	@Override
	public void clearAxes()
	{
		// Setting each axis to null fires its property change, which deregisters the series from
		// the old axis in propertyUpdatedOverride.
		super.clearAxes();
		this.setXAxis(null);
		this.setYAxis(null);
	}

	@Override
	public void onViewCreated(SeriesView view)
	{
		super.onViewCreated(view);
		// Keeps a typed reference to the view. propertyUpdatedOverride, dataUpdatedOverride and
		// the search methods reach the trend line manager and markers through it.
		this.setScatterView((ScatterBaseView) view);
	}

	private ScatterBaseView _scatterView;

	public ScatterBaseView setScatterView(ScatterBaseView value)
	{
		this._scatterView = value;
		return value;
	}

	public ScatterBaseView getScatterView()
	{
		return this._scatterView;
	}

	/**
	 * Initializes a new instance of the XamDataChart.Controls.Charts.ScatterBase
	 * class.
	 */
	public ScatterBase()
	{
		// Resolves the search mode first so the actual mode matches the AUTO default. It creates
		// the render manager that colorizeMarkers needs. It sets both cached rectangles to empty
		// so that getViewInfo falls back to the live view until cacheViewInfo runs.
		this.setActualItemSearchMode(this.getResolvedItemSearchMode());
		this.renderManager = new ScatterSeriesRenderManager();
		this.setThumbnailFrame(new ScatterFrame());
		this._cachedWindowRect = Rect.getEmpty();
		this._cachedViewportRect = Rect.getEmpty();
	}

	@Override
	public Axis[] getAxes()
	{
		// Always returns a two-element array, and either slot may be null while that axis is
		// unassigned.
		return new Axis[] { this.getXAxis(), this.getYAxis() };
	}

	/** 
	 Get the x-axis that will process the x-coordinates of this series.
	 
	*/
	public NumericXAxis setXAxis(NumericXAxis value)
	{
		this.setValue(xAxisProperty, value);
		return value;
	}

	public NumericXAxis getXAxis()
	{
		return (NumericXAxis) this.getValue(xAxisProperty);
	}

	/** 
	 Get the y-axis that will process the y-coordinates of this series.
	 
	*/
	public NumericYAxis setYAxis(NumericYAxis value)
	{
		this.setValue(yAxisProperty, value);
		return value;
	}

	public NumericYAxis getYAxis()
	{
		return (NumericYAxis) this.getValue(yAxisProperty);
	}

	/** 
	 Get the name of the property in the data source of the x-axis value (used if the XColumn property is not set directly).
	 
	*/
	public String setXMemberPath(String value)
	{
		this.setValue(xMemberPathProperty, value);
		return value;
	}

	public String getXMemberPath()
	{
		return (String) this.getValue(xMemberPathProperty);
	}

	private IFastItemColumn__1<Double> setXColumn(IFastItemColumn__1<Double> xColumn)
	{
		// Compares by reference. Assigning the same column object again raises nothing, while a
		// change raises XColumn, which resets the trend line and updates the x-axis range in case
		// 4.
		if (this._xColumn != xColumn)
		{
			IFastItemColumn__1<Double> oldValue = this.getXColumn();
			this._xColumn = xColumn;
			this.raisePropertyChanged(XColumnPropertyName, oldValue, this.getXColumn());
		}

		return xColumn;
	}

	public IFastItemColumn__1<Double> getXColumn()
	{
		return this._xColumn;
	}

	/** 
	 Get the name of the property in the data source of the y-axis value (used if the YColumn property is not set directly).
	 
	*/
	public String setYMemberPath(String value)
	{
		this.setValue(yMemberPathProperty, value);
		return value;
	}

	public String getYMemberPath()
	{
		return (String) this.getValue(yMemberPathProperty);
	}

	private IFastItemColumn__1<Double> setYColumn(IFastItemColumn__1<Double> yColumn)
	{
		// Same contract as setXColumn. A change raises YColumn, which leads to case 6 in
		// propertyUpdatedOverride.
		if (this._yColumn != yColumn)
		{
			IFastItemColumn__1<Double> oldValue = this.getYColumn();
			this._yColumn = yColumn;
			this.raisePropertyChanged(YColumnPropertyName, oldValue, this.getYColumn());
		}

		return yColumn;
	}

	public IFastItemColumn__1<Double> getYColumn()
	{
		return this._yColumn;
	}

	@Override
	public void invalidateAxes()
	{
		// After the base invalidation, each assigned axis is re-rendered with false passed to
		// renderAxis. Null axes are skipped.
		super.invalidateAxes();
		if (this.getXAxis() != null)
		{
			this.getXAxis().renderAxis(false);
		}
		if (this.getYAxis() != null)
		{
			this.getYAxis().renderAxis(false);
		}
	}

	/**
	 * Given an object from the FastItemsSource and a path to a column in
	 * the FastItemsSource, retrieves the item value associated with that column.
	 */
	@Override
	public Object getItemValue(Object item, String columnPath)
	{
		// The requested path is resolved first. If it resolves to the x or y member path property
		// name, the value is read with that member path. Any other path yields null.
		String resolvedPath = this.resolveMemberPath(columnPath);

		if (StringHelper.areEqual(resolvedPath, XMemberPathPropertyName))
		{
			return this.getItemValueByMemberPath(item, columnPath, this.getXMemberPath());
		}
		if (StringHelper.areEqual(resolvedPath, YMemberPathPropertyName))
		{
			return this.getItemValueByMemberPath(item, columnPath, this.getYMemberPath());
		}
		return null;
	}

	@Override
	public boolean getVisiblePointsOfInterest(final List__1<SeriesPointOfInterest> points, boolean intermediate,
			boolean overlap, int maxNumber)
	{
		// Returns false without touching the points list when the series has no markers.
		if (!this.getHasMarkers())
		{
			return false;
		}

		final NumericXAxis xAxis = this.getXAxis();
		// Both parameter sets use the viewer's actual window rect and the series viewport, with
		// the effective viewport assigned afterwards. This call expects both axes to be assigned.
		final ScalerParams xParams = new ScalerParams(this.getSeriesViewer().getActualWindowRect(), this.getViewport(),
				xAxis.getIsInverted());
		xParams.effectiveViewportRect = this.getEffectiveViewport(this.getView());
		final NumericYAxis yAxis = this.getYAxis();
		final ScalerParams yParams = new ScalerParams(this.getSeriesViewer().getActualWindowRect(), this.getViewport(),
				yAxis.getIsInverted());
		yParams.effectiveViewportRect = this.getEffectiveViewport(this.getView());

		// The caller's list is cleared only once the marker check has passed, so on a false result
		// it keeps its previous contents.
		points.clear();

		this.getMarkerView().doToAllMarkers(new Action__1<Marker>()
		{
			public void invoke(Marker marker)
			{
				if (marker.getVisibility() == Visibility.VISIBLE)
				{
					SeriesPointOfInterest p = new SeriesPointOfInterest();

					double xPos = marker.getCanvasLeft();
					double yPos = marker.getCanvasTop();
					// A marker whose canvas left/top falls outside the viewport rectangle is left
					// out even if it is visible.
					if (xPos < ScatterBase.this.getViewport()._left || xPos > ScatterBase.this.getViewport()._right || yPos < ScatterBase.this.getViewport()._top || yPos > ScatterBase.this.getViewport()._bottom)
					{
						return;
					}
					// Converts the marker's pixel position back into axis values with the same
					// window and viewport used for scaling.
					p.setXValue(xAxis.getUnscaledValue(xPos, xParams));
					p.setYValue(yAxis.getUnscaledValue(yPos, yParams));

					// The marker content is cast directly to DataContext and becomes the point's
					// data context.
					p.setDataContext((DataContext) marker.getContent());

					points.add(p);
				}
			}
		});
		// Returns true whenever markers exist, even if no marker passed the visibility and bounds
		// checks.
		return true;
	}

	@Override
	protected SeriesHitTestMode getResolvedHitTestMode()
	{
		// Only AUTO is resolved here. With the default cap of 400 markers, any cap up to 2000
		// gives COMPUTATIONAL (for example 2000 gives computational and 2001 defers to the base).
		SeriesHitTestMode mode = this.getHitTestMode();
		if (mode == SeriesHitTestMode.AUTO)
		{
			// automatic hit test detection uses computational mode
			// for scatter series with 2000 or fewer markers
			return this.getMaximumMarkers() <= 2000 ? SeriesHitTestMode.COMPUTATIONAL : super.getResolvedHitTestMode();
		}
		return super.getResolvedHitTestMode();
	}

	@Override
	Object _createExternal()
	{
		// This class creates no external counterpart and returns null.
		return null;
	}

	/**
	 * Gets the Rect that bounds the XamDataChart.Controls.Charts.Marker for the
	 * value at the specified position.
	 */
	@Override
	public Rect getSeriesValueMarkerBoundingBox(Point location)
	{
		// Returns Rect.getEmpty() both when markers are off and when no marker lies under the
		// converted position, so callers must test for emptiness rather than null.
		if (this.getHasMarkers() && this.shouldDisplayMarkers())
		{
			Marker mark = this.getMarkerView().getHitMarker(this.fromWorldPosition(location));
			if (mark != null)
			{
				return this.getMarkerView().getBoundingBoxForMarker(mark);
			}
			return Rect.getEmpty();
		}
		return Rect.getEmpty();
	}

	@Override
	public boolean testHit(Point worldPoint, boolean markersOnly)
	{
		// Only markers are tested, so a hit on a line or trend line does not count here.
		if (this.testMarkersOver(worldPoint, markersOnly))
		{
			return true;
		}
		return false;
	}

	public void prepLinePoints(ScatterFrame frame)
	{
		// With no clipper the sorted points are copied straight into frame.getPoints().
		this.prepLinePoints(frame, null);
	}

	public void prepLinePoints(ScatterFrame frame, Clipper clipper)
	{
		// The usable count is the smaller column count, with a missing column counting as 0. For
		// example, 500 x values and 480 y values give 480.
		int xCount = this.getXColumn() != null ? this.getXColumn().getCount() : 0;
		int yCount = this.getYColumn() != null ? this.getYColumn().getCount() : 0;
		int count = Math.min(xCount, yCount);

		// Above the marker cap the method returns before clearing, so frame.getPoints() keeps
		// whatever it held before.
		if (count > this.getMaximumMarkers())
		{
			return;
		}
		// The line points are copied into a list because dictionary order does not follow data
		// order and has to be sorted.
		frame.getPoints().clear();
		final List__1<OwnedPoint> points = new List__1<OwnedPoint>(new TypeInfo(OwnedPoint.class));
		IEnumerator__1<OwnedPoint> en = frame.getLinePoints().getValues().getEnumerator();
		while (en.moveNext())
		{
			points.add(en.getCurrent());
		}

		// A local holder class lets the comparator store the items source and the two looked-up
		// indexes in fields that the anonymous class can reach.
		class PrepLinePointsClosure
		{
			IFastItemsSource fastItemsSource;
			int index1;
			int index2;
		}
		;

		final PrepLinePointsClosure closure = new PrepLinePointsClosure();

		closure.fastItemsSource = this.getFastItemsSource();

		// Sorts by each owner item's position in the items source so the line follows data order.
		// An owner that is no longer in the source gets -1 and sorts first.
		points.sort(new Func__3<OwnedPoint, OwnedPoint, Integer>()
		{

			@Override public Integer invoke(OwnedPoint p1, OwnedPoint p2)
			{
				closure.index1 = closure.fastItemsSource.indexOf(p1.getOwnerItem());

				closure.index2 = closure.fastItemsSource.indexOf(p2.getOwnerItem());

				if (closure.index1 < closure.index2)
				{
					return -1;
				}
				else if (closure.index1 > closure.index2)
				{
					return 1;
				}
				return 0;
			}
		});

		// With a clipper, points are routed through it and it is given frame.getPoints() as its
		// output target.
		if (clipper != null)
		{
			clipper.setTarget(frame.getPoints());
		}

		IEnumerator__1<OwnedPoint> sortedEnum = points.getEnumerator();
		while (sortedEnum.moveNext())
		{
			OwnedPoint op = sortedEnum.getCurrent();
			// Looks up the owner's index again so that points whose item has left the source
			// (index -1) are dropped from the line.
			int cIndex = closure.fastItemsSource.indexOf(op.getOwnerItem());
			if (cIndex >= 0)
			{
				if (clipper != null)
				{
					clipper.add(op.getPoint());
				}
				else
				{
					// A new Point is built from the coordinates so that frame.getPoints() does not
					// hold the OwnedPoint's own point object.
					frame.getPoints().add(new Point(op.getPoint().getX(), op.getPoint().getY()));
				}
			}
		}
	}

	/**
	 * Gets the AxisRange for the specified Axis.
	 */
	@Override
	public AxisRange getRange(Axis axis)
	{
		// The x branch is tested first, so if one axis object were assigned as both x and y it
		// would receive the x column's range. An unknown axis or a missing column yields null
		// rather than an empty range.
		if (axis != null && axis == this.getXAxis() && this.getXColumn() != null)
		{
			return new AxisRange(this.getXColumn().getMinimum().doubleValue(), this.getXColumn().getMaximum()
					.doubleValue());
		}
		else if (axis != null && axis == this.getYAxis() && this.getYColumn() != null)
		{
			return new AxisRange(this.getYColumn().getMinimum().doubleValue(), this.getYColumn().getMaximum()
					.doubleValue());
		}
		return null;
	}

	/**
	 * Determines which item of this Series was used to create the
	 * XamDataChart.Controls.Charts.Marker at the specified WorldPoint or the
	 * closest item.
	 * 
	 * @param worldPoint The point position in world units.
	 * 
	 * @return The item in the ItemsSource relating to the Marker that was hit
	 *         or the closest item.
	 */
	@Override
	public Object getItem(Point worldPoint)
	{
		// The index comes from the active search mode and is rounded. A -1 from a search or an
		// index outside the items source both give null.
		int itemIndex = this.getItemIndex(worldPoint);

		if (this.getFastItemsSource() == null)
		{
			return null;
		}

		if (itemIndex < 0 || itemIndex >= this.getFastItemsSource().getCount())
		{
			return null;
		}

		return this.getFastItemsSource().getItem(itemIndex);
	}

	/**
	 * Gets the index of the item that resulted in a marker being rendered at
	 * the specified location, or the closest item to the specified location.
	 */
	@Override
	public int getItemIndex(Point worldPoint)
	{
		// Rounds the fractional index, so 3.6 gives 4 and 3.4 gives 3. The -1.0 "not found" value
		// stays -1.
		double exactIndex = this.getExactItemIndex(worldPoint);
		return (int) Math.round(exactIndex);
	}

	@Override
	public double getExactItemIndex(Point worldPoint)
	{
		// Dispatches on the resolved actual mode, not on the ItemSearchMode property. A mode that
		// matches no case yields -1.0.
		switch (this.getActualItemSearchMode())
		{
			case CLOSEST_VISIBLE_POINT:
				return this.getExactItemIndexForClosestVisiblePoint(worldPoint);

			case CLOSEST_VISIBLE_POINT_ON_CLOSEST_LINE:
				return this.getExactItemIndexForClosestVisiblePointOnClosestLine(worldPoint);

			case CLOSEST_POINT:
				return this.getExactItemIndexForClosestPoint(worldPoint);

			case CLOSEST_POINT_ON_CLOSEST_LINE:
				return this.getExactItemIndexForClosestPointOnClosestLine(worldPoint);

			default:
				break;
		}
		return -1.0;
	}

	/**
	 * Moves the window of the series viewer so that the given item comes into
	 * view, and reports whether the item was found.
	 */
	@Override public boolean scrollIntoView(final Object item)
	{
		// Holds the unit rectangle and effective viewport for the anonymous class that builds the
		// y parameters.
		class ScrollIntoViewClosure
		{
			Rect unitRect;
			Rect effectiveViewportRect;
		}
		;

		final ScrollIntoViewClosure closure = new ScrollIntoViewClosure();
		Rect windowRect = this.getSeriesViewer() != null ? this.getSeriesViewer().getActualWindowRect() : Rect
				.getEmpty();
		// The rest of the method works on windowRect.copy(), which setX and setY adjust before it
		// is handed to the sync link.
		windowRect = windowRect.copy();

		Rect viewportRect = this.getSeriesViewer() != null ? this.getSeriesViewer().getViewportRect() : Rect.getEmpty();
		// Both axes scale into a 0..1 unit rectangle, so the scaled item position is in the same
		// space that windowRect is compared in below.
		closure.unitRect = new Rect(0.0, 0.0, 1.0, 1.0);
		closure.effectiveViewportRect = this.getEffectiveViewportForUnitViewport(this.getView());
		ScalerParams xParams = new ScalerParams(closure.unitRect, closure.unitRect, this.getXAxis().getIsInverted(),
				closure.effectiveViewportRect);

		ScalerParams yParams = new Object()
		{
			public ScalerParams invoke()
			{
				ScalerParams instance = new ScalerParams(closure.unitRect, closure.unitRect,
						ScatterBase.this.getYAxis().getIsInverted(), closure.effectiveViewportRect);

				instance.setReferenceValue(ScatterBase.this.getReferenceValue());

				return instance;
			}
		}.invoke();

		// The index stays -1 when the window or viewport is empty or no items source exists. In
		// that case no scaling happens and the method reports false.
		int indexOf = !windowRect.getIsEmpty() && !viewportRect.getIsEmpty() && this.getFastItemsSource() != null
				? this.getFastItemsSource().indexOf(item) : -1;
		double xScaledValue = Double.NaN;
		double yScaledValue = Double.NaN;
		if (this.getXAxis() != null && this.getXColumn() != null && indexOf >= 0 && indexOf < this.getXColumn().getCount())
		{
			xScaledValue = this.getXAxis().getScaledValue(this.getXColumn().getItem(indexOf), xParams);
		}

		if (this.getYAxis() != null && this.getYColumn() != null && indexOf >= 0 && indexOf < this.getYColumn().getCount())
		{
			yScaledValue = this.getYAxis().getScaledValue(this.getYColumn().getItem(indexOf), yParams);
		}

		if (!Double.isNaN(xScaledValue))
		{
			// Recentres the window when the item lies within 10% of its left edge. Example: window
			// left 0.2, width 0.5, item at 0.1. Since 0.1 < 0.25, the value becomes 0.3 and
			// setX(0.3 - 0.25) moves the left edge to 0.05, which puts the item 10% in from the
			// new left edge.
			if (xScaledValue < windowRect._left + windowRect._width * 0.1)
			{
				xScaledValue += windowRect._width * 0.4;

				windowRect.setX(xScaledValue - windowRect._width * 0.5);
			}

			// Handles the right edge in the same way. With the same window, an item at 0.9 exceeds
			// 0.65, so setX(0.9 - 0.2 - 0.25) = 0.45 and the item ends up at 90% of the new width.
			if (xScaledValue > windowRect._right - windowRect._width * 0.1)
			{
				windowRect.setX(xScaledValue - windowRect._width * 0.4 - windowRect._width * 0.5);
			}
		}

		if (!Double.isNaN(yScaledValue))
		{
			if (yScaledValue < windowRect._top + windowRect._height * 0.1)
			{
				yScaledValue += windowRect._height * 0.4;

				windowRect.setY(yScaledValue - windowRect._height * 0.5);
			}

			if (yScaledValue > windowRect._bottom - windowRect._height * 0.1)
			{
				windowRect.setY(yScaledValue - windowRect._height * 0.4 - windowRect._height * 0.5);
			}
		}

		// The adjusted rectangle reaches the viewer only through the sync link. Without a link
		// nothing moves, but the result still reports whether the item was found.
		if (this.getSyncLink() != null)
		{
			this.getSyncLink().windowNotify(this.getSeriesViewer(), windowRect, true);
		}

		// True means only that the item exists in the source, whether or not the window had to
		// move.
		return indexOf < 0 ? false : true;
	}

	/**
	 * Gets the point value position for the specified data point position.
	 */
	@Override
	public Point getSeriesValuePosition(Point worldPoint, boolean useInterpolation, boolean skipUnknowns)
	{
		class GetSeriesValuePositionClosure
		{
			Rect windowRect;
			Rect viewportRect;
			Rect effectiveViewportRect;
		}
		;

		final GetSeriesValuePositionClosure closure = new GetSeriesValuePositionClosure();
		// Any missing axis or column skips to the NaN point at the end.
		if (this.getXAxis() != null && this.getYAxis() != null && this.getXColumn() != null && this.getYColumn() != null)
		{
			closure.windowRect = this.getView().getWindowRect();
			closure.viewportRect = this.getView().getViewport();
			closure.effectiveViewportRect = this.getEffectiveViewport();
			ScalerParams xParams = new ScalerParams(closure.windowRect, closure.viewportRect, this.getXAxis()
					.getIsInverted(), closure.effectiveViewportRect);

			ScalerParams yParams = new Object()
			{
				public ScalerParams invoke()
				{
					ScalerParams instance = new ScalerParams(closure.windowRect, closure.viewportRect,
							ScatterBase.this.getYAxis().getIsInverted(), closure.effectiveViewportRect);

					instance.setReferenceValue(ScatterBase.this.getReferenceValue());

					return instance;
				}
			}.invoke();

			// Without interpolation the nearest whole item is scaled. A -1 index returns a NaN
			// point.
			if (!useInterpolation)
			{
				int index = this.getItemIndex(worldPoint);
				if (index == -1)
				{
					return new Point(Double.NaN, Double.NaN);
				}
				double x = this.getXAxis().getScaledValue(this.getXColumn().getItem(index), xParams);
				double y = this.getYAxis().getScaledValue(this.getYColumn().getItem(index), yParams);

				return new Point(x, y);
			}
			else
			{
				// With interpolation the fractional index blends two neighbouring items. Example:
				// 3.25 gives base 3, next 4 and t 0.25, so the result is x0 + 0.25 * (x1 - x0),
				// and the same for y.
				double dIndex = this.getExactItemIndex(worldPoint);
				if (dIndex == -1)
				{
					return new Point(Double.NaN, Double.NaN);
				}
				int base = (int) Math.floor(dIndex);
				int next = (int) Math.ceil(dIndex);

				// Both indexes are clamped into the range 0 to count minus 1. A whole-number
				// index, or one clamped at an end, makes base equal to next, and that single item
				// is scaled without blending.
				if (base < 0)
				{
					base = 0;
				}

				if (next < 0)
				{
					next = 0;
				}

				if (next > this.getFastItemsSource().getCount() - 1)
				{
					next = this.getFastItemsSource().getCount() - 1;
				}

				if (base > this.getFastItemsSource().getCount() - 1)
				{
					base = this.getFastItemsSource().getCount() - 1;
				}

				if (next == base)
				{
					double x = this.getXAxis().getScaledValue(this.getXColumn().getItem(base), xParams);
					double y = this.getYAxis().getScaledValue(this.getYColumn().getItem(base), yParams);

					return new Point(x, y);
				}

				double t = dIndex - Math.floor(dIndex);

				double x0 = this.getXAxis().getScaledValue(this.getXColumn().getItem(base), xParams);
				double y0 = this.getYAxis().getScaledValue(this.getYColumn().getItem(base), yParams);

				double x1 = this.getXAxis().getScaledValue(this.getXColumn().getItem(next), xParams);
				double y1 = this.getYAxis().getScaledValue(this.getYColumn().getItem(next), yParams);

				double dx = x1 - x0;
				double dy = y1 - y0;

				dx *= t;
				dy *= t;

				return new Point(x0 + dx, y0 + dy);
			}
		}

		return new Point(Double.NaN, Double.NaN);
	}

	@Override protected void viewportRectChangedOverride(Rect oldRect, Rect newRect)
	{
		// Viewport and window changes both redraw without animation.
		this.renderSeries(false);
	}

	@Override protected void windowRectChangedOverride(Rect oldRect, Rect newRect)
	{
		this.renderSeries(false);
	}

	public ScatterFrame getActiveFrame()
	{
		// During an animation the animator is flushed first if it asks for it, so the transition
		// frame returned reflects all pending updates.
		ScatterFrame frame = this.currentFrame;
		if (this.animationActive())
		{
			if (this.getAnimator().getNeedsFlush())
			{
				this.getAnimator().flush();
			}
			frame = this.transitionFrame;
		}
		return frame;
	}

	@Override protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue,
			Object newValue)
	{
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

		// The trend line manager sees every property change first. When it reports handling the
		// change, the series re-renders and refreshes its thumbnail, and then still goes through
		// the switch below.
		if (this.getScatterView().getTrendLineManager().propertyUpdated(sender, propertyName, oldValue, newValue))
		{
			this.renderSeries(false);
			this.notifyThumbnailAppearanceChanged();
		}

		if (propertyUpdatedCaseIndexes == null)
		{
			propertyUpdatedCaseIndexes = new HashMap<String, Integer>();
			propertyUpdatedCaseIndexes.put("FastItemsSource", 0); //$NON-NLS-1$
			propertyUpdatedCaseIndexes.put(XAxisPropertyName, 1);
			propertyUpdatedCaseIndexes.put(YAxisPropertyName, 2);
			propertyUpdatedCaseIndexes.put(XMemberPathPropertyName, 3);
			propertyUpdatedCaseIndexes.put(XColumnPropertyName, 4);
			propertyUpdatedCaseIndexes.put(YMemberPathPropertyName, 5);
			propertyUpdatedCaseIndexes.put(YColumnPropertyName, 6);
			propertyUpdatedCaseIndexes.put(MarkerCollisionAvoidancePropertyName, 7);
			propertyUpdatedCaseIndexes.put(MaximumMarkersPropertyName, 8);
			propertyUpdatedCaseIndexes.put("TransitionProgress", 9); //$NON-NLS-1$
			propertyUpdatedCaseIndexes.put("TrendLineBrush", 10); //$NON-NLS-1$
			propertyUpdatedCaseIndexes.put(ErrorBarSettingsPropertyName, 11);
			propertyUpdatedCaseIndexes.put("TrendLineType", 12); //$NON-NLS-1$
			propertyUpdatedCaseIndexes.put(IsCustomScatterStyleAllowedPropertyName, 13);
			propertyUpdatedCaseIndexes.put(IsCustomScatterMarkerStyleAllowedPropertyName, 14);
			propertyUpdatedCaseIndexes.put(ItemSearchModePropertyName, 15);
		}

		// A name without an entry maps to -1 and falls into the default branch.
		switch (propertyUpdatedCaseIndexes.containsKey(propertyName)
				? propertyUpdatedCaseIndexes.get(propertyName).intValue() : -1)
		{
			case 0:
				// When the items source changes, both columns are deregistered from the old source
				// and cleared, which raises column changes. New columns are then registered from
				// the current member paths of the new source.
				if (Caster.dynamicCast(oldValue, IFastItemsSource.class) != null)
				{
					IFastItemsSource source = (IFastItemsSource) oldValue;
					source.deregisterColumn(this.getXColumn());
					source.deregisterColumn(this.getYColumn());

					this.setXColumn(null);
					this.setYColumn(null);
				}

				if (Caster.dynamicCast(newValue, IFastItemsSource.class) != null)
				{
					this.setXColumn(this.registerDoubleColumn(this.getXMemberPath()));
					this.setYColumn(this.registerDoubleColumn(this.getYMemberPath()));
				}

				// Renders directly when either axis's updateRange call returns false.
				if ((this.getYAxis() != null && !this.getYAxis().updateRange()) || (this.getXAxis() != null && !this
						.getXAxis().updateRange()))
				{
					this.renderSeries(false);
				}

				break;
			case 1:
				// On an x-axis swap, the series is deregistered from the old axis and registered
				// with the new one before any range work, so the new axis's range calculation can
				// include it.
				if (oldValue != null)
				{
					((Axis) oldValue).deregisterSeries(this);
				}

				if (newValue != null)
				{
					((Axis) newValue).registerSeries(this);
				}

				// Re-renders when updateRange returns false, or when the axis was removed (new
				// value null, old value present) so that the old drawing is redone without it.
				if ((this.getXAxis() != null && !this.getXAxis().updateRange()) || (newValue == null && oldValue != null))
				{
					this.renderSeries(false);
				}

				this.notifyThumbnailAppearanceChanged();
				break;
			case 2:
				// Same sequence as the x-axis case, applied to the y-axis.
				if (oldValue != null)
				{
					((Axis) oldValue).deregisterSeries(this);
				}

				if (newValue != null)
				{
					((Axis) newValue).registerSeries(this);
				}

				if ((this.getYAxis() != null && !this.getYAxis().updateRange()) || (newValue == null && oldValue != null))
				{
					this.renderSeries(false);
				}

				this.notifyThumbnailAppearanceChanged();
				break;
			case 3:
				// Without an items source there is nothing to re-register. The column is then
				// registered when the source arrives, in case 0.
				if (this.getFastItemsSource() != null)
				{
					this.getFastItemsSource().deregisterColumn(this.getXColumn());
					this.setXColumn(this.registerDoubleColumn(this.getXMemberPath()));
				}
				break;
			case 4:
				// A new x column makes the trend line manager's state stale, so it is reset before
				// the range update and the possible re-render.
				this.getScatterView().getTrendLineManager().reset();

				if (this.getXAxis() != null && !this.getXAxis().updateRange())
				{
					this.renderSeries(false);
				}
				break;
			case 5:
				// Re-registers the y column for the new path, and setYColumn's own change
				// notification then runs case 6.
				if (this.getFastItemsSource() != null)
				{
					this.getFastItemsSource().deregisterColumn(this.getYColumn());
					this.setYColumn(this.registerDoubleColumn(this.getYMemberPath()));
				}
				break;
			case 6:
				this.getScatterView().getTrendLineManager().reset();

				if (this.getYAxis() != null && !this.getYAxis().updateRange())
				{
					this.renderSeries(false);
				}
				break;
			case 7:
				this.renderSeries(false);
				this.notifyThumbnailAppearanceChanged();
				break;
			case 8:
				this.renderSeries(false);
				this.notifyThumbnailAppearanceChanged();
				break;
			case 9:
				// Each progress step interpolates the transition frame between previous and
				// current, then caches the view rectangles for the duration of the draw.
				this.transitionFrame.interpolate((float) this.getTransitionProgress(), this.previousFrame,
						this.currentFrame);

				this.cacheViewInfo();

				try
				{
					if (this.clearAndAbortIfInvalid(this.getView()))
					{
						// Returning here still runs the finally block, so the cached view
						// rectangles are always cleared.
						return;
					}

					// Progress is rounded to five decimals before comparing with 1. For example,
					// 0.999996 rounds to 1.0 and draws the current frame, while 0.99999 stays
					// below and draws the transition frame.
					if (Math.round(this.getTransitionProgress() * 100000.0) / 100000.0 == 1)
					{
						this.renderFrame(this.currentFrame, this.getScatterView());
					}
					else
					{
						this.renderFrame(this.transitionFrame, this.getScatterView());
					}

					if (this.getSeriesViewer() != null)
					{
						this.getSeriesViewer().raiseSeriesAnimating(this);
					}
				}
				finally
				{
					this.unCacheViewInfo();
				}

				break;
			case 10:
				// Trend line brush changes reuse updateIndexedProperties, which ends in the view's
				// updateTrendlineBrush.
				this.updateIndexedProperties();
				break;
			case 11:
				// New error bar settings get a back reference to this series before the redraw
				// that uses them.
				if (this.getErrorBarSettings() != null)
				{
					this.getErrorBarSettings().setSeries(this);
				}
				this.renderSeries(false);
				this.notifyThumbnailAppearanceChanged();
				break;
			case 12:
				this.notifyThumbnailAppearanceChanged();
				break;

			case 13:
				// Passes through the resolve hook so subclasses can veto or force custom styling,
				// then redraws so the result shows.
				this.setActualIsCustomScatterStyleAllowed(resolveIsCustomScatterStyleAllowed());
				this.renderSeries(false);
				break;
			case 14:
				this.setActualIsCustomScatterMarkerStyleAllowed(resolveIsCustomScatterMarkerStyleAllowed());
				this.renderSeries(false);
				break;
			case 15:
				// Only the resolved field is updated here. No re-render is needed, because
				// searching happens on demand.
				this.setActualItemSearchMode(this.getResolvedItemSearchMode());
				break;

			default:
				break;
		}
	}

	/**
	 * The default resolution is just the property value. Subclasses may override this to add
	 * conditions.
	 */
	protected boolean resolveIsCustomScatterStyleAllowed()
	{
		return this.getIsCustomScatterStyleAllowed();
	}

	protected boolean resolveIsCustomScatterMarkerStyleAllowed()
	{
		return this.getIsCustomScatterMarkerStyleAllowed();
	}

	public boolean canUseAsYAxis(Object axis)
	{
		// Accepts only NumericYAxis instances and returns false for anything else, including null.
		if (Caster.dynamicCast(axis, NumericYAxis.class) != null)
		{
			return true;
		}
		return false;
	}

	public boolean canUseAsXAxis(Object axis)
	{
		if (Caster.dynamicCast(axis, NumericXAxis.class) != null)
		{
			return true;
		}
		return false;
	}

	protected boolean mustReact(String propertyPath, FastItemsSourceEventAction action)
	{
		// Any action other than CHANGE always triggers a reaction.
		if (action != FastItemsSourceEventAction.CHANGE)
		{
			return true;
		}

		if (propertyPath == null)
		{
			// A change with no property path always triggers a reaction, because it could affect
			// either column.
			return true;
		}

		// Otherwise the series reacts only when the changed path equals the x or y member path.
		return StringHelper.areEqual(this.getXMemberPath(), propertyPath)
				|| StringHelper.areEqual(this.getYMemberPath(), propertyPath);
	}

	/**
	 * An empty rectangle means no cached value. getViewInfo uses the cache only when both
	 * rectangles are non-empty.
	 */
	private Rect _cachedWindowRect;

	private Rect _cachedViewportRect;

	private void unCacheViewInfo()
	{
		// Resets both caches to empty so that later getViewInfo calls read the live view again.
		this._cachedViewportRect = Rect.getEmpty();
		this._cachedWindowRect = Rect.getEmpty();
	}

	/**
	 * Seeds the cache through getViewInfo. With empty caches that call returns the live view's
	 * rectangles, which are then stored. If both caches are already non-empty, they are kept as
	 * they are.
	 */
	private void cacheViewInfo()
	{
		class Closure
		{
			public void invoke()
			{
				ByRefParam vp = new ByRefParam<>(ScatterBase.this._cachedViewportRect);
				ByRefParam wp = new ByRefParam<>(ScatterBase.this._cachedWindowRect);

				ScatterBase.this.getViewInfo(vp, wp);

				ScatterBase.this._cachedViewportRect = (Rect) vp.value;
				ScatterBase.this._cachedWindowRect = (Rect) wp.value;
			}
		}
		;

		new Closure().invoke();
	}

	@Override public void getViewInfo(ByRefParam<Rect> viewportRect, ByRefParam<Rect> windowRect)
	{
		// Returns the cached pair only while both are set, which is between cacheViewInfo and
		// unCacheViewInfo during a render or transition step.
		if (!this._cachedViewportRect.getIsEmpty() && !this._cachedWindowRect.getIsEmpty())
		{
			viewportRect.value = this._cachedViewportRect;
			windowRect.value = this._cachedWindowRect;
		}
		else
		{
			viewportRect.value = this.getView().getViewport();
			windowRect.value = this.getView().getWindowRect();
		}
	}

	@Override protected void dataUpdatedOverride(FastItemsSourceEventAction action, int startIndex, int endIndex,
			String propertyName)
	{
		// Data changes to unrelated properties are ignored before any trend line or range work
		// happens.
		if (!this.mustReact(propertyName, action))
		{
			return;
		}

		this.getScatterView().getTrendLineManager().dataUpdated(action, startIndex, endIndex, propertyName);

		// updateRange is called on both axes, because each expression is evaluated before the
		// results are combined. A redraw is needed if either call returns false.
		boolean isRenderSeriesRequired = this.getXAxis() != null && !this.getXAxis().updateRange();

		isRenderSeriesRequired = (this.getYAxis() != null && !this.getYAxis().updateRange()) || isRenderSeriesRequired;

		if (isRenderSeriesRequired)
		{
			// Data-driven renders ask for animation, which renderSeriesOverride may still turn
			// off.
			this.renderSeries(true);
		}
	}

	@Override public void renderSeriesOverride(boolean animate)
	{
		// Rectangles are cached for the whole render and cleared in the finally block even on an
		// early return.
		this.cacheViewInfo();

		try
		{
			if (this.clearAndAbortIfInvalid(this.getView()))
			{
				return;
			}

			// Animation is forced off when the items source holds more items than the marker cap
			// (for example 500 items with a cap of 400), and it is also skipped when preparation
			// is suppressed.
			if (this.shouldAnimate(this.getFastItemsSource() != null && this.getFastItemsSource().getCount() > this
					.getMaximumMarkers() ? false : animate) && !this.getSkipPrepare())
			{
				// cycle the frames
				ScatterFrame temp = this.previousFrame;
				if (this.animationActive())
				{
					if (this.getAnimator().getNeedsFlush())
					{
						this.getAnimator().flush();
					}
					this.previousFrame = this.transitionFrame;
					this.transitionFrame = temp;
				}
				else
				{
					this.previousFrame = this.currentFrame;
					this.currentFrame = temp;
				}

				// prepare the new frame based on the axis ranges
				this.prepareFrame(this.currentFrame, this.getScatterView());

				// The new current frame is prepared before the animation starts, so each
				// interpolation step has both endpoints.
				this.startAnimation();
			}
			else
			{
				// prepare frame based on the axis ranges
				if (!this.getSkipPrepare())
				{
					// With preparation skipped, the existing current frame is drawn again
					// unchanged.
					this.prepareFrame(this.currentFrame, this.getScatterView());
				}
				// render the frame
				this.renderFrame(this.currentFrame, this.getScatterView());
			}
		}

		finally
		{
			this.unCacheViewInfo();
		}
	}

	@Override protected void updateIndexedProperties()
	{
		super.updateIndexedProperties();

		// The trend line brush is left alone while the series index is negative.
		if (this.getIndex() < 0)
		{
			return;
		}

		this.getScatterView().updateTrendlineBrush();
	}

	@Override public double getReferenceValue()
	{
		// The reference value is computed from the y column only, with null as the second
		// argument.
		return Series.getReferenceValue(this.getYColumn(), null);
	}

	protected boolean getIsLineOrSpline()
	{
		// Plain scatter series report false, which keeps AUTO search on visible points and makes
		// the line searches return -1.
		return false;
	}

	@Override
	protected boolean getIsHighlightingSupported()
	{
		return true;
	}

	@Override
	public boolean getIsScatter()
	{
		return true;
	}

	protected HighlightingInfo getSpecificHighlightingInfo(Object values, Point point, HighlightingInfo prevInfo)
	{
		// This class offers no specific highlighting, so the specific branch of
		// getHighlightingInfo yields null unless a subclass overrides this.
		return null;
	}

	/**
	 * Holds the frame drawn into the thumbnail. The constructor creates one, and renderThumbnail
	 * replaces it unless preparation is skipped.
	 */
	private ScatterFrame _thumbnailFrame;

	public ScatterFrame getThumbnailFrame()
	{
		return this._thumbnailFrame;
	}

	public ScatterFrame setThumbnailFrame(ScatterFrame value)
	{
		this._thumbnailFrame = value;
		return value;
	}

	@Override public void renderThumbnail(Rect imageSize, RenderSurface surface)
	{
		super.renderThumbnail(imageSize, surface);

		// An unchanged thumbnail only prepares the surface and returns without redrawing.
		if (!this.getThumbnailDirty())
		{
			this.getView().prepSurface(surface);
			return;
		}

		this.getView().prepSurface(surface);

		if (this.clearAndAbortIfInvalid(this.getThumbnailView()))
		{
			return;
		}

		ScatterBaseView view = (ScatterBaseView) Caster.dynamicCast(this.getThumbnailView(), ScatterBaseView.class);

		// A fresh frame is prepared unless the skip flag is set. The flag is reset afterwards
		// either way, so it applies to one thumbnail render only.
		if (!this.getSkipThumbnailPrepare())
		{
			this.setThumbnailFrame(new ScatterFrame());
			this.prepareFrame(this.getThumbnailFrame(), view);
		}
		this.setSkipThumbnailPrepare(false);
		this.renderFrame(this.getThumbnailFrame(), view);

		// Clearing the dirty flag last means an early invalid-view return leaves the thumbnail
		// marked dirty for the next attempt.
		this.setThumbnailDirty(false);
	}

	// Alternate View canvas.
	private ScatterFrame _alternateFrame;

	private ScatterFrame setAlternateFrame(ScatterFrame value)
	{
		this._alternateFrame = value;
		return value;
	}

	private ScatterFrame getAlternateFrame()
	{
		return this._alternateFrame;
	}

	@Override public void renderAlternateView(Rect imageSize, Rect viewport, RenderSurface surface,
			String alternateViewKey, double axisXPosition)
	{
		super.renderAlternateView(imageSize, viewport, surface, alternateViewKey, axisXPosition);

		// The alternate view is looked up by key and cast, so the key must name a ScatterBaseView
		// registered with the interaction manager.
		ScatterBaseView alternateView = (ScatterBaseView) this.getSeriesInteractionManager().getAlternateViews()
				.getItem(alternateViewKey);
		alternateView.prepAltSurface(surface);
		if (this.clearAndAbortIfInvalid(alternateView))
		{
			return;
		}

		// The alternate frame is created once and then reused, but it is re-prepared on every
		// call.
		if (this.getAlternateFrame() == null)
		{
			this.setAlternateFrame(new ScatterFrame());
		}

		this.prepareFrame(this.getAlternateFrame(), alternateView);
		this.renderFrame(this.getAlternateFrame(), alternateView);
	}

	public void removeUnusedMarkers(IDictionary__2<Object, OwnedPoint> cachedPoints, HashPool__2<Object, Marker> markers)
	{
		// Keys are collected first and removed in a second pass, so the marker pool is not
		// modified while its active keys are being enumerated.
		List__1<Object> itemsToRemove = new List__1<Object>(new TypeInfo(Object.class));

		IEnumerator__1<Object> keyEnum = markers.getActiveKeys().getEnumerator();
		while (keyEnum.moveNext())
		{
			Object val = keyEnum.getCurrent();
			// A marker survives only if its item still has a cached point.
			if (!cachedPoints.containsKey(val))
			{
				itemsToRemove.addObject(val);
			}
		}

		IEnumerator__1<Object> en = itemsToRemove.getEnumerator();
		while (en.moveNext())
		{
			markers.remove(en.getCurrent());
		}
	}

	public void calculateCachedPoints(ScatterBaseView canvas, ScatterFrame frame, final int count, Rect windowRect,
			Rect viewportRect)
	{
		class CalculateCachedPointsClosure
		{
			public ScatterBaseView view;
			public Rect windowRect;
			public Rect viewportRect;
			public Rect effectiveViewportRect;
			public Object item;
			public Point columnValues;
			public Point p;
		}
		;

		final CalculateCachedPointsClosure closure = new CalculateCachedPointsClosure();

		closure.view = canvas;
		closure.windowRect = windowRect;
		closure.viewportRect = viewportRect;
		int calculationsCount = count;
		// The dictionary is replaced on every call, with count given as the initial capacity
		// argument.
		frame.setCachedPoints(new Dictionary__2<Object, OwnedPoint>(new TypeInfo(Object.class),
				new TypeInfo(OwnedPoint.class), calculationsCount));

		closure.effectiveViewportRect = this.getEffectiveViewport(closure.view);
		final IFastItemsSource fastItemsSource = this.getFastItemsSource();

		// Both parameter sets read inversion from the axis info cache, so the caller must set the
		// cache first, as prepareFrame does just before calling.
		final ScalerParams xParams = new Object()
		{
			public ScalerParams invoke()
			{
				ScalerParams instance = new ScalerParams(closure.windowRect, closure.viewportRect,
						ScatterBase.this.getAxisInfoCache().getXAxisIsInverted(), closure.effectiveViewportRect);

				instance.effectiveViewportRect = ScatterBase.this.getEffectiveViewport(closure.view);

				return instance;
			}
		}.invoke();

		final ScalerParams yParams = new Object()
		{
			public ScalerParams invoke()
			{
				ScalerParams instance = new ScalerParams(closure.windowRect, closure.viewportRect,
						ScatterBase.this.getAxisInfoCache().getYAxisIsInverted(), closure.effectiveViewportRect);

				instance.effectiveViewportRect = ScatterBase.this.getEffectiveViewport(closure.view);

				instance.setReferenceValue(ScatterBase.this.getReferenceValue());

				return instance;
			}
		}.invoke();

		boolean isHorizontalWrapped = false;
		double wrapSpan = 0.0;
		// Wrap information is fetched only when the viewer asks for horizontal wrapping. Otherwise
		// no point is shifted.
		if (this.getSeriesViewer() != null && this.getSeriesViewer().shouldHorizontalWrap())
		{
			Tuple__2<Boolean, Double> wrapInfo = this.getSeriesViewer().getHorizontalWrapInfo(closure.windowRect,
					xParams);
			isHorizontalWrapped = wrapInfo.getItem1().booleanValue();
			wrapSpan = wrapInfo.getItem2().doubleValue();
		}

		for (int i = 0; i < count; i++)
		{
			double xVal = this.getXColumn().getItem(i);
			double yVal = this.getYColumn().getItem(i);

			Point p = new Point(this.getAxisInfoCache().getXAxis().getScaledValue(xVal, xParams), this.getAxisInfoCache()
					.getYAxis().getScaledValue(yVal, yParams));

			// if wrapped, and this point is outside the viewport window and wrapping it will bring it inside,
			// then wrap it.
			if (isHorizontalWrapped && (p.getX() < closure.viewportRect._left || p.getX() > closure.viewportRect._right))
			{
				if (p.getX() + wrapSpan >= closure.viewportRect._left && p.getX() + wrapSpan <= closure.viewportRect._right)
				{
					p = new Point(p.getX() + wrapSpan, p.getY());
				}
			}
			// Points with an infinite coordinate are skipped. NaN coordinates are not filtered
			// here.
			if (Double.isInfinite(p.getX()) || Double.isInfinite(p.getY()))
			{
				continue;
			}

			closure.item = fastItemsSource.getItem(i);

			// Items are the dictionary keys, so when the same item object appears twice only its
			// first position is kept.
			if (frame.getCachedPoints().containsKey(closure.item))
			{
				continue;
			}

			// Keeps the raw data values alongside the pixel point, so later code can read both
			// from the OwnedPoint.
			closure.columnValues = new Point(xVal, yVal);

			closure.p = new Point(p.getX(), p.getY());

			frame.getCachedPoints().add(closure.item, new Object()
			{
				public OwnedPoint invoke()
				{
					OwnedPoint instance = new OwnedPoint();

					instance.setOwnerItem(closure.item);
					instance.setColumnValues(closure.columnValues);
					instance.setPoint(closure.p);

					return instance;
				}
			}.invoke());
		}
	}

	public void prepareFrame(ScatterFrame frame, ScatterBaseView canvas)
	{
		class PrepareFrameClosure
		{
			public ScatterFrame frame;
			public Rect windowRect;
			public Rect viewportRect;
			public Rect effectiveViewportRect;
			public ScalerParams xParams;
			public ScalerParams yParams;
		}
		;

		final PrepareFrameClosure closure = new PrepareFrameClosure();

		closure.frame = frame;
		// Dropping the cached arrays forces the next point or line search to rebuild them from the
		// current data.
		this._xValues = null;
		this._yValues = null;

		// Every frame collection is cleared before the early return, so a series with no data ends
		// up with an empty frame rather than stale content.
		closure.frame.getMarkers().clear();

		closure.frame.getTrendLine().clear();

		closure.frame.getHorizontalErrorBars().clear();
		closure.frame.getVerticalErrorBars().clear();
		closure.frame.getHorizontalErrorBarWidths().clear();
		closure.frame.getVerticalErrorBarHeights().clear();

		// The number of points is checked on the minumum count of the two columns
		int xCount = this.getXColumn() != null ? this.getXColumn().getCount() : 0;
		int yCount = this.getYColumn() != null ? this.getYColumn().getCount() : 0;
		int count = Math.min(xCount, yCount);

		closure.windowRect = canvas.getWindowRect();
		closure.viewportRect = canvas.getViewport();

		closure.effectiveViewportRect = this.getEffectiveViewport(canvas);
		// The axes are dereferenced here without checks, so callers must have validated that both
		// axes exist.
		closure.xParams = new ScalerParams(closure.windowRect, closure.viewportRect, this.getXAxis().getIsInverted(),
				closure.effectiveViewportRect);
		closure.xParams.effectiveViewportRect = this.getEffectiveViewport(canvas);

		closure.yParams = new Object()
		{
			public ScalerParams invoke()
			{
				ScalerParams instance = new ScalerParams(closure.windowRect, closure.viewportRect,
						ScatterBase.this.getYAxis().getIsInverted(), closure.effectiveViewportRect);

				instance.setReferenceValue(ScatterBase.this.getReferenceValue());

				return instance;
			}
		}.invoke();

		closure.yParams.effectiveViewportRect = this.getEffectiveViewport(canvas);

		// With fewer than one usable point the frame stays empty, and the axis cache and trend
		// line are not touched.
		if (count < 1)
		{
			return;
		}

		// This snapshot includes the items source, which getMarkerLocations relies on for its loop
		// count.
		this.setAxisInfoCache(new Object()
		{
			public ScatterAxisInfoCache invoke()
			{
				ScatterAxisInfoCache instance = new ScatterAxisInfoCache();
				instance.setXAxis(ScatterBase.this.getXAxis());
				instance.setYAxis(ScatterBase.this.getYAxis());
				instance.setXAxisIsInverted(ScatterBase.this.getXAxis().getIsInverted());
				instance.setYAxisIsInverted(ScatterBase.this.getYAxis().getIsInverted());
				instance.setFastItemsSource(ScatterBase.this.getFastItemsSource());
				return instance;
			}
		}.invoke());

		// marker points are only calculated when there are no more data points than the maximum
		if (count <= this.getMaximumMarkers())
		{
			this.calculateCachedPoints(canvas, closure.frame, count, closure.windowRect, closure.viewportRect);
		}

		if (this.shouldDisplayMarkers())
		{
			// The marker manager is given the frame's marker dictionary, the marker cap and the
			// current resolution. Error bars are later built only for the keys it leaves there.
			canvas.getMarkerManager().winnowMarkers(closure.frame.getMarkers(), this.getMaximumMarkers(),
					closure.windowRect, closure.viewportRect, this.getActualResolution());
		}

		// The trend line is clipped to the viewport and written straight into the frame's trend
		// line list.
		final Clipper clipper = new Object()
		{
			public Clipper invoke()
			{
				Clipper instance = new Clipper(closure.viewportRect, false);
				instance.setTarget(closure.frame.getTrendLine());
				return instance;
			}
		}.invoke();

		Rect clipViewport = this.getContentViewport(canvas);

		// Unscaling the content viewport's left and right edges gives the visible x range in data
		// units, which bounds the trend line.
		double xMin = this.getXAxis().getUnscaledValue(clipViewport._left, closure.xParams);
		double xMax = this.getXAxis().getUnscaledValue(clipViewport._right, closure.xParams);
		// The trend line manager receives both columns, the type and period, scaling callbacks
		// that share this frame's parameters, the resolution and rectangles, the clipper and the
		// visible x range.
		canvas
				.getTrendLineManager()
				.prepareLine(closure.frame.getTrendLine(),
						this.getTrendLineType(),
						this.getXColumn(),
						this.getYColumn(),
						this.getTrendLinePeriod(),

						new Func__2<Double, Double>()
						{
							public Double invoke(Double valueXUnscaled)
							{
								return ScatterBase.this.getXAxis().getScaledValue(valueXUnscaled, closure.xParams);
							}
						},

						new Func__2<Double, Double>()
						{
							public Double invoke(Double valueYUnscaled)
							{
								return ScatterBase.this.getYAxis().getScaledValue(valueYUnscaled, closure.yParams);
							}
						},

						new Object()
						{
							public TrendResolutionParams invoke()
							{
								TrendResolutionParams instance = new TrendResolutionParams();

								instance.setResolution(ScatterBase.this.getActualResolution());
								instance.setViewport(closure.viewportRect);
								instance.setWindow(closure.windowRect);

								return instance;
							}
						}.invoke(), clipper, xMin, xMax);

		// Error bars run last because they iterate the marker keys produced by winnowing.
		this.prepareErrorBars(closure.frame, canvas);
	}

	@Override
	public void clearRendering(boolean wipe, SeriesView view)
	{
		// The base clearing runs first, then the scatter view clears its own elements with the
		// same wipe flag.
		super.clearRendering(wipe, view);
		((ScatterBaseView) view).clearRendering(wipe);
	}

	/**
	 * Mutable holder for the per-marker error bar state, so that the anonymous classes in
	 * prepareErrorBars can write results back.
	 */
	class PrepareErrorBarsClosure
	{
		public ErrorBarsHelper errorBarsHelper;

		public Object key;

		public IErrorBarCalculator horizontalCalculator;

		public IErrorBarCalculator verticalCalculator;

		public OwnedPoint point;

		public double errorBarPositionX;

		public double errorBarPositionY;

		public double errorBarPositiveSize;

		public double errorBarNegativeSize;
	}

	public void prepareErrorBars(ScatterFrame frame, ScatterBaseView canvas)
	{
		final PrepareErrorBarsClosure closure = new PrepareErrorBarsClosure();
		// The helper is created before the settings check, so it exists even when the method
		// returns at once.
		closure.errorBarsHelper = new ErrorBarsHelper(this, canvas);

		if (this.getErrorBarSettings() == null)
		{
			return;
		}

		closure.horizontalCalculator = this.getErrorBarSettings().getHorizontalCalculator();
		closure.verticalCalculator = this.getErrorBarSettings().getVerticalCalculator();

		// Sizes and positions are initialised once before the loop. Each calculator call writes
		// both sizes through ByRefParam.
		closure.errorBarPositionX = 0.0;
		closure.errorBarPositionY = 0.0;
		closure.errorBarPositiveSize = 0.0;
		closure.errorBarNegativeSize = 0.0;

		// Only items that kept a marker after winnowing get error bars.
		IEnumerator__1<Object> keyEnum = frame.getMarkers().getKeys().getEnumerator();
		while (keyEnum.moveNext())
		{
			closure.key = keyEnum.getCurrent();

			closure.point = frame.getMarkers().getItem(closure.key);

			if (closure.horizontalCalculator != null)
			{
				// Determine the size of the error in data coordinates
				switch (closure.horizontalCalculator.getCalculatorType())
				{
					case PERCENTAGE:
						new Object()
						{
							public void invoke()
							{
								ByRefParam positive = new ByRefParam<>(closure.errorBarPositiveSize);
								ByRefParam negative = new ByRefParam<>(closure.errorBarNegativeSize);
								ScatterBase.this.preparePercentageErrorBarSize(closure.point, closure.errorBarsHelper,
										closure.horizontalCalculator, positive, negative, true);
								closure.errorBarPositiveSize = (Double) positive.value;
								closure.errorBarNegativeSize = (Double) negative.value;
							}
						}.invoke();
						break;
					case FIXED:
						new Object()
						{
							public void invoke()
							{
								ByRefParam positive = new ByRefParam<>(closure.errorBarPositiveSize);
								ByRefParam negative = new ByRefParam<>(closure.errorBarNegativeSize);
								ScatterBase.this.prepareFixedErrorBarSize(closure.point, closure.errorBarsHelper, closure.horizontalCalculator, positive, negative, true);
								closure.errorBarPositiveSize = (Double) positive.value;
								closure.errorBarNegativeSize = (Double) negative.value;
							}
						}.invoke();
						break;
					case DATA:
						new Object()
						{
							public void invoke()
							{
								ByRefParam positive = new ByRefParam<>(closure.errorBarPositiveSize);
								ByRefParam negative = new ByRefParam<>(closure.errorBarNegativeSize);
								ScatterBase.this.prepareDataErrorBarSize(closure.point, closure.errorBarsHelper, closure.horizontalCalculator,
										closure.key, positive, negative, true);
								closure.errorBarPositiveSize = (Double) positive.value;
								closure.errorBarNegativeSize = (Double) negative.value;
							}
						}.invoke();
						break;
					case STANDARD_DEVIATION:
						// The standard deviation case also computes the bar's x position, which is
						// used as the bar centre instead of the point itself.
						new Object()
						{
							public void invoke()
							{
								ByRefParam position = new ByRefParam<>(closure.errorBarPositionX);
								ByRefParam positive = new ByRefParam<>(closure.errorBarPositiveSize);
								ByRefParam negative = new ByRefParam<>(closure.errorBarNegativeSize);

								ScatterBase.this.prepareStandardDevErrorBarSize(closure.errorBarsHelper, closure.horizontalCalculator,
										position, positive, negative, true);
								closure.errorBarPositionX = (Double) position.value;
								closure.errorBarPositiveSize = (Double) positive.value;
								closure.errorBarNegativeSize = (Double) negative.value;
							}
						}.invoke();
						break;
					case STANDARD_ERROR:
						new Object()
						{
							public void invoke()
							{
								ByRefParam positive = new ByRefParam<>(closure.errorBarPositiveSize);
								ByRefParam negative = new ByRefParam<>(closure.errorBarNegativeSize);
								ScatterBase.this.prepareFixedErrorBarSize(closure.point, closure.errorBarsHelper, closure.horizontalCalculator, positive, negative, true);
								closure.errorBarPositiveSize = (Double) positive.value;
								closure.errorBarNegativeSize = (Double) negative.value;
							}
						}.invoke();
						break;
					default:
						break;
				}

				// Project the data error into pixel coordinates
				OwnedPoint p = new OwnedPoint();
				// The helper projects the calculated error into a centre point on the x-axis,
				// based on the calculator, the marker's pixel point and the computed position.
				p.setPoint(closure.errorBarsHelper.calculateErrorBarCenterHorizontal(closure.horizontalCalculator, this
						.getAxisInfoCache().getXAxis(), closure.point.getPoint(), closure.errorBarPositionX));
				p.setOwnerItem(closure.point.getOwnerItem());
				frame.getHorizontalErrorBars().add(closure.key, p);

				// Each width entry is stored as positive then negative, and
				// renderErrorBarsHorizontal reads index 0 and index 1 in that order.
				frame.getHorizontalErrorBarWidths().add(closure.key,
						new double[] { closure.errorBarPositiveSize, closure.errorBarNegativeSize });
			}

			// Vertical bars repeat the same steps against the y-axis and store heights in a
			// separate dictionary.
			if (closure.verticalCalculator != null)
			{
				// Determine the size of the error in data coordinates
				switch (closure.verticalCalculator.getCalculatorType())
				{
					case PERCENTAGE:
						new Object()
						{
							public void invoke()
							{
								ByRefParam positive = new ByRefParam<>(closure.errorBarPositiveSize);
								ByRefParam negative = new ByRefParam<>(closure.errorBarNegativeSize);
								ScatterBase.this.preparePercentageErrorBarSize(closure.point, closure.errorBarsHelper,
										closure.verticalCalculator, positive, negative, false);
								closure.errorBarPositiveSize = (Double) positive.value;
								closure.errorBarNegativeSize = (Double) negative.value;
							}
						}.invoke();
						break;
					case FIXED:
						new Object()
						{
							public void invoke()
							{
								ByRefParam positive = new ByRefParam<>(closure.errorBarPositiveSize);
								ByRefParam negative = new ByRefParam<>(closure.errorBarNegativeSize);
								ScatterBase.this.prepareFixedErrorBarSize(closure.point, closure.errorBarsHelper, closure.verticalCalculator, positive, negative, false);
								closure.errorBarPositiveSize = (Double) positive.value;
								closure.errorBarNegativeSize = (Double) negative.value;
							}
						}.invoke();
						break;
					case DATA:
						new Object()
						{
							public void invoke()
							{
								ByRefParam positive = new ByRefParam<>(closure.errorBarPositiveSize);
								ByRefParam negative = new ByRefParam<>(closure.errorBarNegativeSize);
								ScatterBase.this.prepareDataErrorBarSize(closure.point, closure.errorBarsHelper, closure.verticalCalculator,
										closure.key, positive, negative, false);
								closure.errorBarPositiveSize = (Double) positive.value;
								closure.errorBarNegativeSize = (Double) negative.value;
							}
						}.invoke();
						break;
					case STANDARD_DEVIATION:
						new Object()
						{
							public void invoke()
							{
								ByRefParam position = new ByRefParam<>(closure.errorBarPositionY);
								ByRefParam positive = new ByRefParam<>(closure.errorBarPositiveSize);
								ByRefParam negative = new ByRefParam<>(closure.errorBarNegativeSize);

								ScatterBase.this.prepareStandardDevErrorBarSize(closure.errorBarsHelper,
										closure.verticalCalculator, position, positive, negative, false);
								closure.errorBarPositionY = (Double) position.value;
								closure.errorBarPositiveSize = (Double) positive.value;
								closure.errorBarNegativeSize = (Double) negative.value;
							}
						}.invoke();
						break;
					case STANDARD_ERROR:
						new Object()
						{
							public void invoke()
							{
								ByRefParam positive = new ByRefParam<>(closure.errorBarPositiveSize);
								ByRefParam negative = new ByRefParam<>(closure.errorBarNegativeSize);
								ScatterBase.this.prepareFixedErrorBarSize(closure.point, closure.errorBarsHelper, closure.verticalCalculator, positive, negative, false);
								closure.errorBarPositiveSize = (Double) positive.value;
								closure.errorBarNegativeSize = (Double) negative.value;
							}
						}.invoke();
						break;
					default:
						break;
				}

				OwnedPoint p = new OwnedPoint();
				// The vertical centre uses errorBarPositionY, which only the standard deviation
				// case changes.
				p.setPoint(closure.errorBarsHelper.calculateErrorBarCenterVertical(closure.verticalCalculator, this
						.getAxisInfoCache().getYAxis(), closure.point.getPoint(), closure.errorBarPositionY));
				p.setOwnerItem(closure.point.getOwnerItem());
				frame.getVerticalErrorBars().add(closure.key, p);

				frame.getVerticalErrorBarHeights().add(closure.key,
						new double[] { closure.errorBarPositiveSize, closure.errorBarNegativeSize });
			}
		}
	}

	/**
	 * Holds the inputs for the percentage calculation. The fields with a 1 suffix serve the
	 * vertical branch.
	 */
	class PreparePercentageErrorBarSizeClosure
	{
		public ErrorBarsHelper helper;

		public IErrorBarCalculator calculator;

		public ByRefParam<Double> positiveSize;

		public ByRefParam<Double> negativeSize;

		public double value;

		public NumericAxisBase refAxis;

		public NumericAxisBase targetAxis;

		public double value1;

		public NumericAxisBase refAxis1;

		public NumericAxisBase targetAxis1;
	}

	public void preparePercentageErrorBarSize(final OwnedPoint point, final ErrorBarsHelper helper,
			final IErrorBarCalculator calculator, final ByRefParam<Double> positiveSize,
			final ByRefParam<Double> negativeSize, boolean horizontal)
	{
		final PreparePercentageErrorBarSizeClosure closure = new PreparePercentageErrorBarSizeClosure();
		closure.helper = helper;
		closure.calculator = calculator;
		closure.positiveSize = positiveSize;
		closure.negativeSize = negativeSize;

		if (horizontal)
		{
			closure.value = 0;
			closure.refAxis = null;
			closure.targetAxis = null;
			// For horizontal bars the target axis is always x, while the reference axis follows
			// the configured reference.
			closure.targetAxis = this.getAxisInfoCache().getXAxis();

			// Example: horizontal bars with a Y reference take their base value from the point's
			// pixel y and the y-axis, but are sized along the x-axis.
			if (this.getErrorBarSettings().getHorizontalCalculatorReference() == ErrorBarCalculatorReference.X)
			{
				closure.value = point.getPoint().getX();
				closure.refAxis = this.getAxisInfoCache().getXAxis();
			}
			else
			{
				closure.value = point.getPoint().getY();
				closure.refAxis = this.getAxisInfoCache().getYAxis();
			}

			new Object()
			{
				public void invoke()
				{
					// The current sizes are copied into fresh ByRefParam holders, and the helper's
					// results are written back to the caller's holders.
					ByRefParam positive = new ByRefParam<>(closure.positiveSize.value);
					ByRefParam negative = new ByRefParam<>(closure.negativeSize.value);
					closure.helper.calculateDependentErrorBarSize(closure.value, closure.calculator, closure.refAxis, closure.targetAxis,
							positive, negative);
					closure.positiveSize.value = (Double) positive.value;
					closure.negativeSize.value = (Double) negative.value;
				}
			}.invoke();
		}
		else
		{
			closure.value1 = 0;
			closure.refAxis1 = null;
			closure.targetAxis1 = null;
			// Vertical bars always target the y-axis, and the reference again picks which
			// coordinate and axis supply the base value.
			closure.targetAxis1 = this.getAxisInfoCache().getYAxis();

			if (this.getErrorBarSettings().getVerticalCalculatorReference() == ErrorBarCalculatorReference.X)
			{
				closure.value1 = point.getPoint().getX();
				closure.refAxis1 = this.getAxisInfoCache().getXAxis();
			}
			else
			{
				closure.value1 = point.getPoint().getY();
				closure.refAxis1 = this.getAxisInfoCache().getYAxis();
			}

			new Object()
			{
				public void invoke()
				{
					ByRefParam positive = new ByRefParam<>(closure.positiveSize.value);
					ByRefParam negative = new ByRefParam<>(closure.negativeSize.value);
					closure.helper.calculateDependentErrorBarSize(closure.value1, closure.calculator, closure.refAxis1, closure.targetAxis1,
							positive, negative);
					closure.positiveSize.value = (Double) positive.value;
					closure.negativeSize.value = (Double) negative.value;
				}
			}.invoke();
		}
	}

	/**
	 * Holder that lets the anonymous classes reach the point, helper, calculator and result
	 * holders.
	 */
	class PrepareFixedErrorBarSizeClosure
	{
		public ErrorBarsHelper helper;

		public IErrorBarCalculator calculator;

		public ByRefParam<Double> positiveSize;

		public ByRefParam<Double> negativeSize;

		public OwnedPoint point;
	}

	public void prepareFixedErrorBarSize(final OwnedPoint point, final ErrorBarsHelper helper,
			final IErrorBarCalculator calculator, final ByRefParam<Double> positiveSize,
			final ByRefParam<Double> negativeSize, boolean horizontal)
	{
		final PrepareFixedErrorBarSizeClosure closure = new PrepareFixedErrorBarSizeClosure();
		closure.point = point;
		closure.helper = helper;
		closure.calculator = calculator;
		closure.positiveSize = positiveSize;
		closure.negativeSize = negativeSize;

		if (horizontal)
		{
			new Object()
			{
				public void invoke()
				{
					ByRefParam positive = new ByRefParam<>(closure.positiveSize.value);
					ByRefParam negative = new ByRefParam<>(closure.negativeSize.value);
					// Fixed sizes are independent of the other axis: the point's pixel x and the
					// x-axis are passed together with the calculator.
					closure.helper.calculateIndependentErrorBarSize(closure.point.getPoint().getX(), closure.calculator, ScatterBase.this
							.getAxisInfoCache().getXAxis(), positive, negative);
					closure.positiveSize.value = (Double) positive.value;
					closure.negativeSize.value = (Double) negative.value;
				}
			}.invoke();
		}
		else
		{
			new Object()
			{
				public void invoke()
				{
					ByRefParam positive = new ByRefParam<>(closure.positiveSize.value);
					ByRefParam negative = new ByRefParam<>(closure.negativeSize.value);
					// The vertical fixed size uses the point's pixel y and the y-axis.
					closure.helper.calculateIndependentErrorBarSize(closure.point.getPoint().getY(), closure.calculator, ScatterBase.this
							.getAxisInfoCache().getYAxis(), positive, negative);
					closure.positiveSize.value = (Double) positive.value;
					closure.negativeSize.value = (Double) negative.value;
				}
			}.invoke();
		}
	}

	class PrepareDataErrorBarSizeClosure
	{
		public ErrorBarsHelper helper;

		public double unscaledValue;

		public ByRefParam<Double> positiveSize;

		public ByRefParam<Double> negativeSize;

		public OwnedPoint point;
	}

	public void prepareDataErrorBarSize(final OwnedPoint point, final ErrorBarsHelper helper,
			final IErrorBarCalculator calculator, Object key, final ByRefParam<Double> positiveSize,
			final ByRefParam<Double> negativeSize, boolean horizontal)
	{
		final PrepareDataErrorBarSizeClosure closure = new PrepareDataErrorBarSizeClosure();
		closure.point = point;
		closure.helper = helper;
		closure.positiveSize = positiveSize;
		closure.negativeSize = negativeSize;

		// The error values come from the calculator's own column, looked up by the item's position
		// in the items source.
		IFastItemColumn__1<Double> column = calculator.getItemColumn();

		int index = this.getFastItemsSource().indexOf(key);

		// If we don't have a column, or an item with a valid index, don't display an error bar
		if (column == null || index >= column.getCount())
		{
			closure.positiveSize.value = Double.NaN;
			closure.negativeSize.value = Double.NaN;
			return;
		}

		closure.unscaledValue = column.getItem(index);

		if (horizontal)
		{
			new Object()
			{
				public void invoke()
				{
					ByRefParam positive = new ByRefParam<>(closure.positiveSize.value);
					ByRefParam negative = new ByRefParam<>(closure.negativeSize.value);
					// The raw column value is converted into a pixel size relative to the point's
					// x coordinate on the x-axis.
					closure.helper.calculateFromUnscaledErrorBarValue(closure.point.getPoint().getX(), closure.unscaledValue,
							ScatterBase.this.getAxisInfoCache().getXAxis(), positive, negative);
					closure.positiveSize.value = (Double) positive.value;
					closure.negativeSize.value = (Double) negative.value;
				}
			}.invoke();
		}
		else
		{
			new Object()
			{
				public void invoke()
				{
					ByRefParam positive = new ByRefParam<>(closure.positiveSize.value);
					ByRefParam negative = new ByRefParam<>(closure.negativeSize.value);
					closure.helper.calculateFromUnscaledErrorBarValue(closure.point.getPoint().getY(), closure.unscaledValue,
							ScatterBase.this.getAxisInfoCache().getYAxis(), positive, negative);
					closure.positiveSize.value = (Double) positive.value;
					closure.negativeSize.value = (Double) negative.value;
				}
			}.invoke();
		}
	}

	class PrepareStandardDevErrorBarSizeClosure
	{
		public ErrorBarsHelper helper;

		public IErrorBarCalculator calculator;

		public ByRefParam<Double> position;

		public ByRefParam<Double> positiveSize;

		public ByRefParam<Double> negativeSize;
	}

	public void prepareStandardDevErrorBarSize(final ErrorBarsHelper helper,
			final IErrorBarCalculator calculator, final ByRefParam<Double> position,
			final ByRefParam<Double> positiveSize, final ByRefParam<Double> negativeSize, boolean horizontal)
	{
		final PrepareStandardDevErrorBarSizeClosure closure = new PrepareStandardDevErrorBarSizeClosure();
		closure.helper = helper;
		closure.calculator = calculator;
		closure.position = position;
		closure.positiveSize = positiveSize;
		closure.negativeSize = negativeSize;

		new Object()
		{
			public void invoke()
			{
				// The bar position is computed from the calculator first, and the size is then
				// computed around that position.
				ByRefParam positionParam = new ByRefParam<>(closure.position.value);
				closure.helper.calculateIndependentErrorBarPosition(closure.calculator, positionParam);
				closure.position.value = (Double) positionParam.value;
			}
		}.invoke();

		if (horizontal)
		{
			new Object()
			{
				public void invoke()
				{
					ByRefParam positive = new ByRefParam<>(closure.positiveSize.value);
					ByRefParam negative = new ByRefParam<>(closure.negativeSize.value);
					// The size calculation reuses the position that was just written back,
					// measured on the x-axis for horizontal bars.
					closure.helper.calculateStdDevErrorBarSize(closure.position.value.doubleValue(), closure.calculator, ScatterBase.this
							.getAxisInfoCache().getXAxis(), positive, negative);
					closure.positiveSize.value = (Double) positive.value;
					closure.negativeSize.value = (Double) negative.value;
				}
			}.invoke();
		}
		else
		{
			new Object()
			{
				public void invoke()
				{
					ByRefParam positive = new ByRefParam<>(closure.positiveSize.value);
					ByRefParam negative = new ByRefParam<>(closure.negativeSize.value);
					closure.helper.calculateStdDevErrorBarSize(closure.position.value.doubleValue(), closure.calculator, ScatterBase.this
							.getAxisInfoCache().getYAxis(), positive, negative);
					closure.positiveSize.value = (Double) positive.value;
					closure.negativeSize.value = (Double) negative.value;
				}
			}.invoke();
		}
	}

	private void ensureCachedArrays()
	{
		class EnsureCachedArraysClosure
		{
			public Rect windowRect;
			public Rect viewportRect;
			public Rect effectiveViewportRect;
		}
		;

		final EnsureCachedArraysClosure closure = new EnsureCachedArraysClosure();

		// The view rectangles are read before the cache check, but nothing is built until
		// prepareFrame has set an axis info cache.
		closure.windowRect = this.getView().getWindowRect();
		closure.viewportRect = this.getView().getViewport();
		closure.effectiveViewportRect = this.getEffectiveViewport();

		if (this.getAxisInfoCache() == null)
		{
			// Without an axis info cache the arrays stay null and each search method returns -1.
			return;
		}

		final ScalerParams xParams = new ScalerParams(closure.windowRect, closure.viewportRect, this
				.getAxisInfoCache().getXAxisIsInverted(), closure.effectiveViewportRect);

		final ScalerParams yParams = new Object()
		{
			public ScalerParams invoke()
			{
				ScalerParams instance = new ScalerParams(closure.windowRect, closure.viewportRect, ScatterBase.this
						.getAxisInfoCache().getYAxisIsInverted(), closure.effectiveViewportRect);

				instance.setReferenceValue(ScatterBase.this.getReferenceValue());

				return instance;
			}
		}.invoke();

		// the scaled values are only recalculated when no cache exists yet
		if (this._xValues == null || this._yValues == null)
		{
			// Each array is sized by its own column's count, and both are filled with raw column
			// values in item order.
			double[] _x = new double[this.getXColumn().getCount()];
			for (int i = 0; i < this.getXColumn().getCount(); i++)
			{
				double xVal = this.getXColumn().getItem(i);
				_x[i] = xVal;
			}
			double[] _y = new double[this.getYColumn().getCount()];
			for (int i = 0; i < this.getYColumn().getCount(); i++)
			{
				double yVal = this.getYColumn().getItem(i);
				_y[i] = yVal;
			}

			// Both arrays are handed to the axes' getScaledValueList over their full length. The
			// search methods then compare these arrays with pixel positions.
			this.getXAxis().getScaledValueList(ArrayCaster.toIListDouble(_x), 0, _x.length, xParams);
			this.getYAxis().getScaledValueList(ArrayCaster.toIListDouble(_y), 0, _y.length, yParams);

			this._xValues = _x;
			this._yValues = _y;
		}
	}

	protected double getExactItemIndexForClosestPointOnClosestLine(Point worldPoint)
	{
		// Unlike the visible variant, this search measures every line segment, whether or not its
		// end items have markers.
		return this.pointAlongLineHelper(worldPoint, false);
	}

	private double pointAlongLineHelper(Point worldPoint, boolean markersOnly)
	{
		// Only line or spline series have segments, so any other series returns -1.
		if (!this.getIsLineOrSpline())
		{
			return -1;
		}

		Point prevPoint = new Point(0.0, 0.0);

		ScatterFrame currentFrame = this.getActiveFrame();
		if (currentFrame == null)
		{
			return -1;
		}

		if (currentFrame.getPoints() == null)
		{
			return -1;
		}

		if (this.getFastItemsSource() == null)
		{
			return -1;
		}

		// Above the search threshold this search is skipped, to avoid scanning every segment.
		if (this.getFastItemsSource().getCount() > this.getItemSearchThreshold())
		{
			return -1;
		}

		this.ensureCachedArrays();

		double[] xValues = this._xValues;
		double[] yValues = this._yValues;

		if (xValues == null || yValues == null)
		{
			return -1;
		}

		// The world point is converted to the same pixel space as the cached arrays before
		// distances are measured.
		Point worldPos = this.fromWorldPosition(worldPoint);

		double minDist = Double.MAX_VALUE;
		int argMinDist = -1;

		// Each step measures the segment from item prevIndex - 1 to item prevIndex with a squared
		// distance. Strict less-than keeps the first segment on ties.
		for (int prevIndex = 0; prevIndex < this._xValues.length; prevIndex++)
		{
			Point nextPoint = new Point(this._xValues[prevIndex], this._yValues[prevIndex]);
			if (prevIndex > 0)
			{
				// prevIndex = 5 means line segment 4-5
				boolean lineSegmentVisible = true;

				if (markersOnly)
				{
					// In visible-only mode a segment counts when at least one of its two end items
					// still has a marker.
					if (currentFrame.getMarkers().containsKey(this.getFastItemsSource().getItem(prevIndex)) || currentFrame
							.getMarkers().containsKey(this.getFastItemsSource().getItem(prevIndex - 1)))
					{
						lineSegmentVisible = true;
					}
					else
					{
						lineSegmentVisible = false;
					}
				}

				if (lineSegmentVisible)
				{
					double dist = GeometryUtil.distSquaredToLineSegment(worldPos, prevPoint, nextPoint);
					if (dist < minDist)
					{
						argMinDist = prevIndex; // not argMin(prevIndex, prevIndex - 1) because it is lineSegment 4-5 (if
												// prevIndex==5)
						minDist = dist;
					}
				}
			}
			prevPoint = nextPoint;
		}
		if (argMinDist >= 0)
		{
			// get the exact value of which the closestPointOnLine lies between the two end point of the line segment
			Point nextPoint = new Point(this._xValues[argMinDist], this._yValues[argMinDist]);
			Point prevPoint2 = new Point(this._xValues[argMinDist - 1], this._yValues[argMinDist - 1]);

			if (markersOnly)
			{
				// If the closest segment has only one marked end, the search snaps to that item.
				// Example: for segment 4-5 where only item 5 has a marker, the result is 5, and
				// where only item 4 has one, it is 4.
				if (!currentFrame.getMarkers().containsKey(this.getFastItemsSource().getItem(argMinDist)) || !currentFrame
						.getMarkers().containsKey(this.getFastItemsSource().getItem(argMinDist - 1)))
				{
					// was not visible
					if (currentFrame.getMarkers().containsKey(this.getFastItemsSource().getItem(argMinDist)))
					{
						return argMinDist;
					}
					else
					{
						return argMinDist - 1.0;
					}
				}
			}

			// The projection onto the segment is added to the start index. For example, a
			// projection of 0.3 on segment 4-5 gives 4.3.
			return (argMinDist - 1.0) + GeometryUtil.projectPointToLineSegment(worldPos, prevPoint2, nextPoint);
		}

		return -1.0;
	}

	protected double getExactItemIndexForClosestPoint(Point worldPoint)
	{
		Point worldPos = this.fromWorldPosition(worldPoint);

		double x = worldPos.getX();
		double y = worldPos.getY();

		if (this.getFastItemsSource() == null)
		{
			return -1;
		}

		if (this.getXAxis() == null || this.getYAxis() == null)
		{
			return -1;
		}

		if (this.getXColumn() == null || this.getYColumn() == null)
		{
			return -1;
		}

		// The search is skipped when the item count exceeds the threshold, since it is a full
		// linear scan.
		if (this.getFastItemsSource().getCount() > this.getItemSearchThreshold())
		{
			return -1;
		}

		this.ensureCachedArrays();

		double[] xScaledValues = this._xValues;
		double[] yScaledValues = this._yValues;

		if (xScaledValues == null || yScaledValues == null)
		{
			return -1;
		}

		double minDistance = Double.MAX_VALUE;
		int argMinValue = -1;
		// Brute-force squared distance over every item. On ties the lower index wins, and the
		// result is always a whole number.
		for (int i = 0; i < this.getXColumn().getCount(); i++)
		{
			double xValScale = xScaledValues[i];
			double yValScale = yScaledValues[i];

			double distance = (x - xValScale) * (x - xValScale) + (y - yValScale) * (y - yValScale);
			if (distance < minDistance)
			{
				argMinValue = i;
				minDistance = distance;
			}
		}

		return argMinValue;
	}

	protected double getExactItemIndexForClosestVisiblePointOnClosestLine(Point worldPoint)
	{
		return this.pointAlongLineHelper(worldPoint, true);
	}

	protected double getExactItemIndexForClosestVisiblePoint(final Point worldPoint)
	{
		class GetExactItemIndexForClosestVisiblePointClosure
		{
			public double dist;
			public double posX;
			public double posY;
			public Rect mPos;
			public double mPosY;
			public double mPosX;
			public double minDistance;
			public Marker minDistMarker;
		}
		;

		final GetExactItemIndexForClosestVisiblePointClosure closure = new GetExactItemIndexForClosestVisiblePointClosure();
		closure.minDistMarker = null;
		closure.minDistance = Double.MAX_VALUE;

		Point worldPos = this.fromWorldPosition(worldPoint);

		closure.posX = worldPos.getX();
		closure.posY = worldPos.getY();

		// This search is limited by the number of active markers rather than by the item count.
		if (this.getScatterView().getMarkers().getActiveCount() > this.getItemSearchThreshold())
		{
			return -1;
		}

		this.getScatterView().doToAllActiveMarkers(new Action__1<Marker>()
		{
			public void invoke(Marker marker)
			{
				if (marker.getVisibility() == Visibility.VISIBLE)
				{
					closure.mPos = ScatterBase.this.getScatterView().getBoundingBoxForMarker(marker);
					// Distance is measured to the centre of each marker's bounding box, not to its
					// raw data point.
					closure.mPosX = closure.mPos._left + closure.mPos._width / 2;
					closure.mPosY = closure.mPos._top + closure.mPos._height / 2;

					closure.dist = (closure.posX - closure.mPosX) * (closure.posX - closure.mPosX) + (closure.posY - closure.mPosY) * (closure.posY - closure.mPosY);

					if (closure.dist < closure.minDistance)
					{
						closure.minDistance = closure.dist;
						closure.minDistMarker = marker;
					}
				}
			}
		});
		if (closure.minDistMarker != null)
		{
			// Returns the marker's current item index, so the result is always a whole index or
			// -1.0.
			return closure.minDistMarker.getCurrentIndex();
		}
		else
		{
			return -1.0;
		}
	}

	/**
	 * Remembers the last series highlighting result so that an unchanged range can hand back the
	 * same object.
	 */
	private HighlightingInfo _prevHighlightingInfo;

	private HighlightingInfo setPrevHighlightingInfo(HighlightingInfo value)
	{
		this._prevHighlightingInfo = value;
		return value;
	}

	private HighlightingInfo getPrevHighlightingInfo()
	{
		return this._prevHighlightingInfo;
	}

	/**
	 * Kept separate from the series info, so marker and series highlighting each reuse their own
	 * previous result.
	 */
	private HighlightingInfo _prevMarkerHighlightingInfo;

	private HighlightingInfo setPrevMarkerHighlightingInfo(HighlightingInfo value)
	{
		this._prevMarkerHighlightingInfo = value;
		return value;
	}

	private HighlightingInfo getPrevMarkerHighlightingInfo()
	{
		return this._prevMarkerHighlightingInfo;
	}

	protected HighlightingInfo getSpecificMarkerHighlightingInfo(Object value, Point p, HighlightingInfo prevInfo)
	{
		// Called for its effect: during an animation it flushes the animator before the marker hit
		// test.
		this.getActiveFrame();
		int startIndex = -1;
		int endIndex = -1;

		// get the marker we hit
		Marker mark = this.getScatterView().getHitMarker(this.fromWorldPosition(p));

		// A marker under the point takes priority. Otherwise the supplied value is looked up in
		// the items source, and a null value ends the search.
		if (mark == null)
		{
			// check if the value was found in the values array
			if (value == null)
			{
				return null;
			}

			startIndex = this.getFastItemsSource().indexOf(value);
			endIndex = startIndex;
		}
		else
		{
			startIndex = mark.getCurrentIndex();
			endIndex = startIndex;
		}

		// An item not found in the source gives -1, which produces null.
		if (startIndex == -1)
		{
			return null;
		}

		HighlightingInfo info = new HighlightingInfo();
		info.setSeries(this);
		info.setStartIndex(startIndex);
		info.setEndIndex(endIndex);
		info.setIsFullRange(false);
		info.setIsMarker(true);

		// When the index range is the same as before, the previous info object is returned instead
		// of the new one.
		if (prevInfo != null && prevInfo.getStartIndex() == info.getStartIndex() && prevInfo.getEndIndex() == info
				.getEndIndex())
		{
			return prevInfo;
		}

		return info;
	}

	@Override public Thickness resolveDesiredAutoMargin()
	{
		// The margin is half the full marker size plus half the outline thickness. Example: a 20
		// by 20 marker with thickness 2 gives 11 on every side. NONE and HIDDEN marker types need
		// no margin.
		if (this.getMarkerType() != MarkerType.NONE && this.getMarkerType() != MarkerType.HIDDEN)
		{
			Size fullMarkerSize = this.getMarkerView().getFullMarkerSize();
			double xMargin = fullMarkerSize.getWidth() / 2 + this.getMarkerThickness() / 2;
			double yMargin = fullMarkerSize.getHeight() / 2 + this.getMarkerThickness() / 2;
			return new Thickness(xMargin, yMargin, xMargin, yMargin);
		}
		else
		{
			return new Thickness(0, 0, 0, 0);
		}
	}

	protected HighlightingInfo getFullSeriesInfo(Object value, Point p, HighlightingInfo prevInfo)
	{
		HighlightingInfo info = new HighlightingInfo();
		info.setSeries(this);
		info.setStartIndex(0);
		// Covers items 0 to count minus 1, so an empty source gives an end index of -1.
		info.setEndIndex(this.getFastItemsSource().getCount() - 1);
		info.setIsFullRange(true);

		if (prevInfo != null && prevInfo.getStartIndex() == info.getStartIndex() && prevInfo.getEndIndex() == info
				.getEndIndex())
		{
			return prevInfo;
		}
		return info;
	}

	@Override
	public HighlightingInfo getHighlightingInfo(Object value, Point p, boolean full)
	{
		// we have no selectedMarkers for the scatter series
		// so get the marker that we may have hit, or index for a value

		if (this.getHasIndividualElements() && isSpecificHighlightingMode(this.getActualHighlightingMode()) && !full)
		{
			HighlightingInfo res = this.getSpecificHighlightingInfo(value, p, this.getPrevHighlightingInfo());
			this.setPrevHighlightingInfo(res);
			return res;
		}
		else
		{
			HighlightingInfo res = this.getFullSeriesInfo(value, p, this.getPrevHighlightingInfo());
			this.setPrevHighlightingInfo(res);

			return res;
		}
	}

	@Override
	public HighlightingInfo getMarkerHighlightingInfo(Object value, Point p, boolean full)
	{
		// we have no selectedMarkers for the scatter series
		// so get the marker that we may have hit, or index for a value

		if (!isSpecificHighlightingMode(this.getActualHighlightingMode()) || full)
		{
			HighlightingInfo res = this.getFullSeriesInfo(value, p, this.getPrevMarkerHighlightingInfo());
			res.setIsMarker(true);

			this.setPrevMarkerHighlightingInfo(res);
			return res;
		}
		else
		{
			HighlightingInfo res = this.getSpecificMarkerHighlightingInfo(value, p, this.getPrevMarkerHighlightingInfo());
			this.setPrevMarkerHighlightingInfo(res);

			return res;
		}
	}

	/**
	 * Public handler for per-series style assignment. It is invoked only while the resolved custom
	 * style flag is true.
	 */
	public AssigningScatterStyleEventHandler assigningScatterStyle = null;

	public void setAssigningScatterStyle(AssigningScatterStyleEventHandler value)
	{
		this.assigningScatterStyle = value;
	}

	public AssigningScatterStyleEventHandler getAssigningScatterStyle()
	{
		return this.assigningScatterStyle;
	}

	public AssigningScatterMarkerStyleEventHandler assigningScatterMarkerStyle = null;

	public void setAssigningScatterMarkerStyle(AssigningScatterMarkerStyleEventHandler value)
	{
		this.assigningScatterMarkerStyle = value;
	}

	public AssigningScatterMarkerStyleEventHandler getAssigningScatterMarkerStyle()
	{
		return this.assigningScatterMarkerStyle;
	}

	protected boolean shouldOverrideScatterStyle()
	{
		// Because && binds tighter than ||, styles are overridden either when a handler is set and
		// allowed, or whenever highlighting is active.
		return this.getAssigningScatterStyle() != null
				&& this.getActualIsCustomScatterStyleAllowed()
				|| this.getActualHighlightingMode() != SeriesHighlightingMode.NONE;

	}

	protected boolean shouldOverrideMarkerStyle()
	{
		return this.getAssigningScatterMarkerStyle() != null
				&& this.getActualIsCustomScatterMarkerStyleAllowed()
				|| this.getActualHighlightingMode() != SeriesHighlightingMode.NONE;
	}

	public void renderFrame(final ScatterFrame frame, ScatterBaseView canvas)
	{
		class RenderFrameClosure
		{
			public ScatterBaseView view;
			public Rect viewportRect;
		}
		;

		final RenderFrameClosure closure = new RenderFrameClosure();
		closure.view = canvas;

		closure.viewportRect = closure.view.getViewport();

		// The axis snapshot is rebuilt before drawing. This one carries no items source.
		this.setAxisInfoCache(new Object()
		{
			public ScatterAxisInfoCache invoke()
			{
				ScatterAxisInfoCache instance = new ScatterAxisInfoCache();
				instance.setXAxis(ScatterBase.this.getXAxis());
				instance.setYAxis(ScatterBase.this.getYAxis());
				instance.setXAxisIsInverted(ScatterBase.this.getXAxis().getIsInverted());
				instance.setYAxisIsInverted(ScatterBase.this.getYAxis().getIsInverted());
				return instance;
			}
		}.invoke());

		if (this.shouldDisplayMarkers())
		{
			// Markers are drawn from the frame's marker dictionary, and are then colorized only
			// when a style override or highlighting applies.
			closure.view.getMarkerManager().render(frame.getMarkers(), this.getUseLightweightMarkers());
			if (this.shouldOverrideMarkerStyle())
			{
				this.colorizeMarkers(closure.view, frame);
			}
		}

		// renderMarkers is called even when markers are not displayed.
		closure.view.renderMarkers();

		// The trend line clipper gets NaN for both x bounds and the viewport's bottom and top for
		// its y bounds, and writes into the trend polyline's points.
		final Clipper clipper = new Object()
		{
			public Clipper invoke()
			{
				Clipper instance = new Clipper(Double.NaN, closure.viewportRect._bottom, Double.NaN,
						closure.viewportRect._top, false);
				instance.setTarget(closure.view.getTrendLineManager().getTrendPolyline().getPoints());
				return instance;
			}
		}.invoke();

		closure.view.getTrendLineManager().rasterizeTrendLine(frame.getTrendLine(), clipper);
		// Error bars are drawn last, on top of the markers and trend line.
		this.renderErrorBars(frame, closure.view);
	}

	public Object[] getScatterItems(int startIndex, int endIndex)
	{
		return getScatterItemsHelper(startIndex, endIndex);
	}

	protected Object[] getScatterItemsHelper(int startIndex, int endIndex)
	{
		// Returns items from startIndex to endIndex inclusive. For example, 2 to 4 returns three
		// items. A reversed or out-of-bounds range returns null.
		if (endIndex >= startIndex && (startIndex >= 0 && startIndex <= this.getXColumn().getCount() && endIndex >= 0 && endIndex <= this
				.getXColumn().getCount()))
		{
			Object[] objects = new Object[endIndex - startIndex + 1];
			for (int i = startIndex; i <= endIndex; i++)
			{
				objects[i - startIndex] = this.getFastItemsSource().getItem(i);
			}
			return objects;
		}
		return null;
	}

	public void colorizeMarkers(ScatterBaseView view, ScatterFrame frame)
	{
		class ColorizeMarkersClosure
		{
			public ScatterBaseView view;
			public boolean areMarkerStylesOverriden;
			public int valueCount;
			public int index;
			public DataContext context;
		}
		;

		final ColorizeMarkersClosure closure = new ColorizeMarkersClosure();
		closure.view = view;

		// The view is told that marker appearance is handled here before the render settings are
		// initialised.
		closure.view.setMarkerAppearanceHandled(true);
		// The handler lets the render manager fetch item objects by index range through
		// getScatterItems.
		this.renderManager.initScatterMarkerRenderSettings(this,
				this.shouldOverrideMarkerStyle(),
				new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.ScatterBase.GetScatterItems")
				{
					@Override public Object[] invoke(int startIndex, int endIndex)
					{
						return ScatterBase.this.getScatterItems(startIndex, endIndex);
					}
				});
		// When the render manager has no marker override arguments, the per-marker override call
		// below is skipped.
		closure.areMarkerStylesOverriden = this.renderManager.getMarkerOverrideArgs() != null;
		this.getEffectiveViewport(closure.view);
		closure.valueCount = this.getFastItemsSource() != null ? this.getFastItemsSource().getCount() : 0;

		this.getScatterView().doToAllMarkers(new Action__1<Marker>()
		{
			public void invoke(Marker marker)
			{
				if (marker.getVisibility() == Visibility.VISIBLE)
				{
					closure.index = marker.getCurrentIndex();

					closure.context = (DataContext) marker.getContent();

					// A marker without content is given a new DataContext, so every visible marker
					// has a context for the appearance call.
					if (closure.context == null)
					{
						closure.context = new DataContext();
						marker.setContent(closure.context);
					}

					if (closure.areMarkerStylesOverriden)
					{
						// Runs once for each visible marker, passing the marker's item index and
						// the total item count as the two index arguments.
						ScatterBase.this.performScatterMarkerStyleOverride(closure.index, closure.valueCount,
								closure.view.getIsThumbnailView());
					}
					ScatterBase.this.renderManager.setMarkerAppearance(marker, closure.context);
				}
			}
		});
	}

	protected ScatterSeriesRenderManager renderManager;

	protected void performScatterStyleOverride(int xStartIndex, int xEndIndex, boolean renderInThumbnail)
	{
		// The sequence is: fill the argument bounds, prepare the fade, attach highlighting info,
		// raise the event, then let the render manager apply the result.
		boolean highlighting = this.getActualHighlightingMode() != SeriesHighlightingMode.NONE;

		this.renderManager.populateArgsBounds(this.renderManager.getOverrideArgs(), xStartIndex, xEndIndex, false);
		this.renderManager.prePerformStyleOverride(this.getActualHighlightingFadeOpacity());
		AssigningScatterStyleEventArgs args = this.renderManager.scatterOverrideArgs;
		HighlightingInfo nestedHighlightingInfo = null;
		IFastItemsSource items = this.getFastItemsSource();
		if (highlighting && this.getSeriesViewer() != null)
		{
			HighlightingInfo highlightingInfo = this.getSeriesViewer()
					.getHighlightingManager()
					.getHighlightingInfo(this, items, args.getStartIndex(), args.getEndIndex(),
							false);

			nestedHighlightingInfo = highlightingInfo;

			args.setHighlightingInfo(nestedHighlightingInfo);
		}
		args.setIsThumbnail(renderInThumbnail);

		this.raiseAssigningScatterStyles(args);

		// A negative start index is passed on as the final flag to the post step.
		this.renderManager.postPerformStyleOverride(this, nestedHighlightingInfo, renderInThumbnail, highlighting,
				xStartIndex < 0);
	}

	protected void performScatterMarkerStyleOverride(int xStartIndex, int xEndIndex, boolean renderInThumbnail)
	{
		boolean highlighting = this.getActualHighlightingMode() != SeriesHighlightingMode.NONE;

		// The marker variant fills the marker override arguments, with true passed as the marker
		// flag.
		this.renderManager.populateArgsBounds(this.renderManager.getMarkerOverrideArgs(), xStartIndex, xEndIndex, true);
		this.renderManager.prePerformMarkerStyleOverride(this.getActualHighlightingFadeOpacity());
		AssigningScatterMarkerStyleEventArgs args = this.renderManager.scatterMarkerOverrideArgs;
		HighlightingInfo nestedHighlightingInfo = null;
		IFastItemsSource items = this.getFastItemsSource();
		if (highlighting && this.getSeriesViewer() != null)
		{
			HighlightingInfo highlightingInfo = this.getSeriesViewer()
					.getHighlightingManager()
					.getHighlightingInfo(this, items, args.getStartIndex(), args.getEndIndex(),
							true);

			nestedHighlightingInfo = highlightingInfo;
			// The cross-series check triggers a second highlighting request, but the info kept on
			// the arguments is the first one.
			boolean checkCrossSeries = this.getSeriesViewer().getHighlightingManager().isCrossSeriesHighlight(this);

			if (checkCrossSeries)
			{
				this.getSeriesViewer()
						.getHighlightingManager()
						.getHighlightingInfo(this, items, args.getStartIndex(), args.getEndIndex(),
								true);
			}
			args.setHighlightingInfo(nestedHighlightingInfo);
		}
		args.setIsThumbnail(renderInThumbnail);

		this.raiseAssigningScatterMarkerStyles(args);

		// The post step combines the highlighting progress from the arguments with the manager's
		// total progress.
		this.renderManager.postPerformMarkerStyleOverride(this, nestedHighlightingInfo, renderInThumbnail, highlighting,
				args.getTotalAllSeriesHighlightingProgress(), this.getSeriesViewer().getHighlightingManager()
						.getTotalHighlightingProgress());
	}

	protected void raiseAssigningScatterStyles(AssigningScatterStyleEventArgs args)
	{
		// The handler runs only when the resolved flag allows it, so highlighting alone can
		// request an override without any event reaching user code.
		if (this.getAssigningScatterStyle() != null && this.getActualIsCustomScatterStyleAllowed())
		{
			this.getAssigningScatterStyle().invoke(this, args);
		}
	}

	protected void raiseAssigningScatterMarkerStyles(AssigningScatterMarkerStyleEventArgs args)
	{
		if (this.getAssigningScatterMarkerStyle() != null && this.getActualIsCustomScatterMarkerStyleAllowed())
		{
			this.getAssigningScatterMarkerStyle().invoke(this, args);
		}
	}

	public void renderErrorBars(ScatterFrame frame, ScatterBaseView canvas)
	{
		// With no surface or no error bar settings, the existing bars are hidden instead of
		// rebuilt.
		if (!canvas.hasSurface() || this.getErrorBarSettings() == null)
		{
			canvas.hideErrorBars();
			return;
		}

		this.renderErrorBarsHorizontal(frame, canvas);
		this.renderErrorBarsVertical(frame, canvas);
	}

	private void renderErrorBarsHorizontal(ScatterFrame frame, ScatterBaseView canvas)
	{
		// Horizontal bars are attached to the view, and one path geometry collects every bar
		// before it is handed over.
		canvas.attachHorizontalErrorBars();

		ErrorBarsHelper errorBarsHelper = new ErrorBarsHelper(this, canvas);

		PathGeometry geom = new PathGeometry();

		IErrorBarCalculator horizontalCalculator = this.getErrorBarSettings().getHorizontalCalculator();

		IEnumerator__1<Object> keyEnum = frame.getMarkers().getKeys().getEnumerator();
		while (keyEnum.moveNext())
		{
			Object key = keyEnum.getCurrent();

			// Each marker key is looked up in the stored widths, and entries containing NaN (set
			// when data error bars have no value) are skipped.
			if (horizontalCalculator != null && frame.getHorizontalErrorBarWidths().containsKey(key))
			{
				double positive = frame.getHorizontalErrorBarWidths().getItem(key)[0];
				double negative = frame.getHorizontalErrorBarWidths().getItem(key)[1];
				if (!Double.isNaN(positive) && !Double.isNaN(negative))
				{
					Point center = frame.getHorizontalErrorBars().getItem(key).getPoint();

					// The enable setting picks which halves are drawn: BOTH draws both, POSITIVE
					// or NEGATIVE draws one, and any other value draws none.
					if (this.getErrorBarSettings().getEnableErrorBarsHorizontal() == EnableErrorBars.BOTH || this
							.getErrorBarSettings().getEnableErrorBarsHorizontal() == EnableErrorBars.POSITIVE)
					{
						errorBarsHelper.addErrorBarHorizontal(geom, center, positive, true);
					}
					if (this.getErrorBarSettings().getEnableErrorBarsHorizontal() == EnableErrorBars.BOTH || this
							.getErrorBarSettings().getEnableErrorBarsHorizontal() == EnableErrorBars.NEGATIVE)
					{
						errorBarsHelper.addErrorBarHorizontal(geom, center, negative, false);
					}
				}
			}
		}

		canvas.provideHorizontalErrorBarGeometry(geom);
	}

	private void renderErrorBarsVertical(ScatterFrame frame, ScatterBaseView canvas)
	{
		// Vertical bars follow the same steps using the heights dictionary and the vertical enable
		// setting.
		canvas.attachVerticalErrorBars();

		ErrorBarsHelper errorBarsHelper = new ErrorBarsHelper(this, canvas);

		PathGeometry geom = new PathGeometry();

		IErrorBarCalculator verticalCalculator = this.getErrorBarSettings().getVerticalCalculator();

		IEnumerator__1<Object> keyEnum = frame.getMarkers().getKeys().getEnumerator();
		while (keyEnum.moveNext())
		{
			Object key = keyEnum.getCurrent();

			if (verticalCalculator != null && frame.getVerticalErrorBarHeights().containsKey(key))
			{
				double positive = frame.getVerticalErrorBarHeights().getItem(key)[0];
				double negative = frame.getVerticalErrorBarHeights().getItem(key)[1];
				if (!Double.isNaN(positive) && !Double.isNaN(negative))
				{
					Point center = frame.getVerticalErrorBars().getItem(key).getPoint();

					if (this.getErrorBarSettings().getEnableErrorBarsVertical() == EnableErrorBars.BOTH || this
							.getErrorBarSettings().getEnableErrorBarsVertical() == EnableErrorBars.POSITIVE)
					{
						errorBarsHelper.addErrorBarVertical(geom, center, positive, true);
					}
					if (this.getErrorBarSettings().getEnableErrorBarsVertical() == EnableErrorBars.BOTH || this
							.getErrorBarSettings().getEnableErrorBarsVertical() == EnableErrorBars.NEGATIVE)
					{
						errorBarsHelper.addErrorBarVertical(geom, center, negative, false);
					}
				}
			}
		}

		canvas.provideVerticalErrorBarGeometry(geom);
	}

	@Override public boolean validateSeries(Rect plotRect, Rect windowRect, SeriesView view)
	{
		// A series is valid only when both axes and columns exist, both column counts are non-zero
		// and equal to the items source count, the rectangles are non-empty, and each axis has a
		// non-zero span. For example, an axis whose actual minimum equals its maximum makes the
		// series invalid.
		return super.validateSeries(plotRect, windowRect, view) && !windowRect.getIsEmpty() && !plotRect.getIsEmpty()
				&& this.getXAxis() != null && this.getYAxis() != null && this.getXAxis().getSeriesViewer() != null && this
				.getYAxis().getSeriesViewer() != null && this.getXColumn() != null && this.getYColumn() != null && this
						.getXColumn().getCount() != 0 && this.getYColumn().getCount() != 0 && this.getFastItemsSource() != null && this
						.getFastItemsSource().getCount() == this.getXColumn().getCount() && this.getFastItemsSource().getCount() == this
						.getYColumn().getCount() && this.getXAxis().getSeriesViewer() != null && this.getYAxis().getSeriesViewer() != null && (this
						.getXAxis().getActualMinimumValue() != this.getXAxis().getActualMaximumValue() && this.getYAxis().getActualMinimumValue() != this
						.getYAxis().getActualMaximumValue());
	}

	@Override
	protected void exportVisualDataOverride(Object params)
	{
		super.exportVisualDataOverride(params);
		// After the base export, the trend polyline from the scatter view is added to the exported
		// data.
		this.getSeriesVisualDataManager().exportTrendlineData(this, params,
				this.getScatterView().getTrendLineManager().getTrendPolyline());
	}

	class GetMarkerLocationsClosure
	{
		public ScatterBaseView view;
		public Rect windowRect;
		public Rect viewportRect;
		public Rect effectiveViewportRect;
	}

	public Point[] getMarkerLocations(ScatterBaseView canvas,
			final HashPool__2<Object, Marker> markers, Point[] buffer, Rect windowRect, Rect viewportRect)
	{
		final GetMarkerLocationsClosure closure = new GetMarkerLocationsClosure();
		closure.view = canvas;
		closure.windowRect = windowRect;
		closure.viewportRect = viewportRect;
		// The item count comes from the axis snapshot's items source, so this method needs a
		// snapshot built by prepareFrame.
		int count = this.getAxisInfoCache().getFastItemsSource().getCount();
		// A supplied buffer is reused only when its length matches the item count. Otherwise a new
		// buffer of fresh points is allocated.
		if (buffer == null || buffer.length != count)
		{
			buffer = new Point[count];

			for (int k = 0; k < this.getAxisInfoCache().getFastItemsSource().getCount(); k++)
			{
				buffer[k] = new Point();
			}
		}

		closure.effectiveViewportRect = this.getEffectiveViewport(closure.view);

		final ScalerParams xParams = new Object()
		{
			public ScalerParams invoke()
			{
				ScalerParams instance = new ScalerParams(closure.windowRect, closure.viewportRect,
						ScatterBase.this.getXAxis().getIsInverted(), closure.effectiveViewportRect);

				instance.effectiveViewportRect = ScatterBase.this.getEffectiveViewport(closure.view);

				return instance;
			}
		}.invoke();

		final ScalerParams yParams = new Object()
		{
			public ScalerParams invoke()
			{
				ScalerParams instance = new ScalerParams(closure.windowRect, closure.viewportRect,
						ScatterBase.this.getYAxis().getIsInverted(), closure.effectiveViewportRect);

				instance.effectiveViewportRect = ScatterBase.this.getEffectiveViewport(closure.view);

				instance.setReferenceValue(ScatterBase.this.getReferenceValue());

				return instance;
			}
		}.invoke();

		Rect contentViewport = this.getContentViewport(closure.view);
		// The content viewport edges are unscaled into data units so that items can be
		// range-tested before any scaling.
		double xLeft = this.getAxisInfoCache().getXAxis().getUnscaledValue(contentViewport._left, xParams);
		double xRight = this.getAxisInfoCache().getXAxis().getUnscaledValue(contentViewport._right, xParams);
		double yBottom = this.getAxisInfoCache().getYAxis().getUnscaledValue(contentViewport._bottom, yParams);
		double yTop = this.getAxisInfoCache().getYAxis().getUnscaledValue(contentViewport._top, yParams);

		// On an inverted axis the unscaled left edge is the larger value, so the two are swapped.
		// Example: edges giving 100 and 0 become 0 to 100.
		if (this.getAxisInfoCache().getXAxisIsInverted())
		{
			double xTemp = xLeft;
			xLeft = xRight;
			xRight = xTemp;
		}

		if (this.getAxisInfoCache().getYAxisIsInverted())
		{
			double yTemp = yBottom;
			yBottom = yTop;
			yTop = yTemp;
		}

		final ScatterAxisInfoCache axisInfo = this.getAxisInfoCache();
		final NumericXAxis xAxis = axisInfo.getXAxis();
		final NumericYAxis yAxis = axisInfo.getYAxis();
		final IFastItemColumn__1<Double> xColumn = this.getXColumn();
		final IFastItemColumn__1<Double> yColumn = this.getYColumn();

		boolean isHorizontalWrapped = false;
		double wrapSpan = 0.0;
		double unscaledWrapSpan = 0.0;
		if (this.getSeriesViewer() != null && this.getSeriesViewer().shouldHorizontalWrap())
		{
			Tuple__2<Boolean, Double> wrapInfo = this.getSeriesViewer().getHorizontalWrapInfo(closure.windowRect, xParams);
			isHorizontalWrapped = wrapInfo.getItem1();
			wrapSpan = wrapInfo.getItem2();
			// Converts the pixel wrap span into data units as the difference between unscaling at
			// wrapSpan and at 0. Example: if 0 px maps to 10 and 1000 px maps to 60, the span is
			// 50.
			unscaledWrapSpan = xAxis.getUnscaledValue(0.0 + wrapSpan, xParams) - xAxis.getUnscaledValue(0.0, xParams);
		}

		for (int i = 0; i < this.getAxisInfoCache().getFastItemsSource().getCount(); i++)
		{
			double itemXValue = xColumn.getItem(i);
			double itemYValue = yColumn.getItem(i);
			// Check if point is in range

			if (isHorizontalWrapped)
			{
				// When wrapping applies, an out-of-range item is placed one pixel span to the
				// right only if its data value shifted by one data span falls in range. Otherwise
				// it gets NaN.
				if (itemXValue < xLeft || itemXValue > xRight || itemYValue < yBottom || itemYValue > yTop)
				{
					if (itemXValue + unscaledWrapSpan >= xLeft && itemXValue + unscaledWrapSpan <= xRight && itemYValue >= yBottom && itemYValue <= yTop)
					{
						buffer[i].setX(xAxis.getScaledValue(itemXValue, xParams) + wrapSpan);
						buffer[i].setY(yAxis.getScaledValue(itemYValue, yParams));
					}
					else
					{
						buffer[i].setX(Double.NaN);
						buffer[i].setY(Double.NaN);
					}

					continue;
				}
			}
			else if (itemXValue < xLeft || itemXValue > xRight || itemYValue < yBottom || itemYValue > yTop)
			{
				// An item outside the visible data range is written as NaN, which marks "no marker
				// location" in the buffer.
				buffer[i].setX(Double.NaN);
				buffer[i].setY(Double.NaN);

				continue;
			}

			// Items in range are scaled into pixel space with the same parameters used for the
			// range test.
			buffer[i].setX(xAxis.getScaledValue(itemXValue, xParams));
			buffer[i].setY(yAxis.getScaledValue(itemYValue, yParams));
		}

		return buffer;
	}

	public IntList getActiveIndexes(HashPool__2<Object, Marker> markerPool, IntList indexes)
	{
		// A null list is created with the active marker count as its argument, and an existing
		// list is cleared and refilled.
		if (indexes == null)
		{
			indexes = new IntList(markerPool.getActiveCount());
		}
		else
		{
			indexes.clear();
		}

		IFastItemsSource fastItemsSource = this.getFastItemsSource();

		IEnumerator__1<Object> markerPoolEnum = markerPool.getActiveKeys().getEnumerator();
		while (markerPoolEnum.moveNext())
		{
			// Indexes follow the pool's active-key order, and a key no longer in the items source
			// adds whatever indexOf returns for it.
			indexes.add(fastItemsSource.indexOf(markerPoolEnum.getCurrent()));
		}

		return indexes;
	}
}
