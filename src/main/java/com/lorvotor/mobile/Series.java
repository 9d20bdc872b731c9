package com.lorvotor.mobile;

import com.lorvotor.mobile.controls.TransitionInSpeedType;

/**
 * Represents a series in a XamChart.
 */
public abstract class Series extends BaseRendererElement
{
	/**
	 * Holds the ref of the RenderRequested forwarder. It starts as null, and null means no
	 * forwarder is installed.
	 */
	private String _renderRequestedRef = null;

	/***** Class Members for Series *****/

	private Object _dataSource;
	/**
	 * Holds the reference string that is serialized for the data source, not the data itself.
	 */
	private String _dataSourceRef;
	/**
	 * Gets or sets the data source for the series.
	 * Data source can be an array of numbers or an array of objects or a string that is in valid JSON format.
	 * When array of objects is provided as data source, the series's ValueProperty and CategoryProperty properties can be used to retrieve specific properties from the object.
	 */
	public Object getDataSource()
	{
		return _dataSource;
	}
	public void setDataSource(Object value)
	{
		// The old value is read before the field is overwritten so onRefChanged receives both the
		// old and the new value. Moving the assignment above this line would hand it the new value
		// twice.
		final Object oldValue = this._dataSource;
		// The dirty mark is set even when the new value equals the old one, so setting the same
		// value again still sends it on the next serialization.
		markDirty("DataSource");

		this._dataSource = value;
		// series names this instance inside the anonymous callback, which writes the private ref
		// field.
		final Series series = this;
		// The callback stores the ref string that onRefChanged hands back and marks
		// "DataSourceRef" dirty. That ref, not the object, is what serializeCore sends.
		onRefChanged("DataSource", oldValue, value, false, new IOnRefChanged() {
            @Override
            public void refChanged(String newRef, Object oldValue, Object newValue) {
                series._dataSourceRef = newRef;
                markDirty("DataSourceRef");
            } });
	}
	public void setDataSourceScript(String script)
	{
		// This leaves _dataSource as it was, so getDataSource keeps returning the last object
		// given to setDataSource while the ref now comes from the script. The true flag passed
		// below marks the value as script text rather than an object.
		final Object oldValue = this._dataSource;
		markDirty("DataSource");

		final Series series = this;
		onRefChanged("DataSource", oldValue, script, true, new IOnRefChanged() {
            @Override
            public void refChanged(String newRef, Object oldValue, Object newValue) {
                series._dataSourceRef = newRef;
                markDirty("DataSourceRef");
            } });
	}

	private Object _legend;
	private String _legendRef;
	/**
	 * Gets or sets the legend associated with this series.
	 */
	public Object getLegend()
	{
		return _legend;
	}
	public void setLegend(Object value)
	{
		final Object oldValue = this._legend;
		markDirty("Legend");

		this._legend = value;
		final Series series = this;
		onRefChanged("Legend", oldValue, value, false, new IOnRefChanged() {
            @Override
            public void refChanged(String newRef, Object oldValue, Object newValue) {
                series._legendRef = newRef;
                markDirty("LegendRef");
            } });
	}
	public void setLegendScript(String script)
	{
		// Same as setDataSourceScript: _legend keeps its previous object and only the ref follows
		// the script.
		final Object oldValue = this._legend;
		markDirty("Legend");

		final Series series = this;
		onRefChanged("Legend", oldValue, script, true, new IOnRefChanged() {
            @Override
            public void refChanged(String newRef, Object oldValue, Object newValue) {
                series._legendRef = newRef;
                markDirty("LegendRef");
            } });
	}

	private Visibility _legendItemVisibility;
	/**
	 * Gets or sets the visibility of this series' items in its associated legend.
	 */
	public Visibility getLegendItemVisibility()
	{
		return _legendItemVisibility;
	}
	public void setLegendItemVisibility(Visibility visibility)
	{
		// The enum may be null. A null value is stored and, once dirty, handed to addEnumProp
		// unchanged.
		markDirty("LegendItemVisibility");

		this._legendItemVisibility = visibility;
	}

	private Object _legendItemBadgeTemplate;
	private String _legendItemBadgeTemplateRef;
	/**
	 * Gets or sets the badge template of the legend items in the associated legend.
	 */
	public Object getLegendItemBadgeTemplate()
	{
		return _legendItemBadgeTemplate;
	}
	public void setLegendItemBadgeTemplate(Object value)
	{
		final Object oldValue = this._legendItemBadgeTemplate;
		markDirty("LegendItemBadgeTemplate");

		this._legendItemBadgeTemplate = value;
		final Series series = this;
		onRefChanged("LegendItemBadgeTemplate", oldValue, value, false, new IOnRefChanged() {
            @Override
            public void refChanged(String newRef, Object oldValue, Object newValue) {
                series._legendItemBadgeTemplateRef = newRef;
                markDirty("LegendItemBadgeTemplateRef");
            } });
	}
	public void setLegendItemBadgeTemplateScript(String script)
	{
		final Object oldValue = this._legendItemBadgeTemplate;
		markDirty("LegendItemBadgeTemplate");

		final Series series = this;
		onRefChanged("LegendItemBadgeTemplate", oldValue, script, true, new IOnRefChanged() {
            @Override
            public void refChanged(String newRef, Object oldValue, Object newValue) {
                series._legendItemBadgeTemplateRef = newRef;
                markDirty("LegendItemBadgeTemplateRef");
            } });
	}

	private Object _legendItemTemplate;
	private String _legendItemTemplateRef;
	/**
	 * Gets or sets the template of the legend items in the associated legend, when the legend displays in chart mode.
	 */
	public Object getLegendItemTemplate()
	{
		return _legendItemTemplate;
	}
	public void setLegendItemTemplate(Object value)
	{
		final Object oldValue = this._legendItemTemplate;
		markDirty("LegendItemTemplate");

		this._legendItemTemplate = value;
		final Series series = this;
		onRefChanged("LegendItemTemplate", oldValue, value, false, new IOnRefChanged() {
            @Override
            public void refChanged(String newRef, Object oldValue, Object newValue) {
                series._legendItemTemplateRef = newRef;
                markDirty("LegendItemTemplateRef");
            } });
	}
	public void setLegendItemTemplateScript(String script)
	{
		final Object oldValue = this._legendItemTemplate;
		markDirty("LegendItemTemplate");

		final Series series = this;
		onRefChanged("LegendItemTemplate", oldValue, script, true, new IOnRefChanged() {
            @Override
            public void refChanged(String newRef, Object oldValue, Object newValue) {
                series._legendItemTemplateRef = newRef;
                markDirty("LegendItemTemplateRef");
            } });
	}

	private Object _discreteLegendItemTemplate;
	private String _discreteLegendItemTemplateRef;
	/**
	 * Gets or sets the template of the discrete legend items in the associated legend, when the legend displays in chart mode.
	 */
	public Object getDiscreteLegendItemTemplate()
	{
		return _discreteLegendItemTemplate;
	}
	public void setDiscreteLegendItemTemplate(Object value)
	{
		final Object oldValue = this._discreteLegendItemTemplate;
		markDirty("DiscreteLegendItemTemplate");

		this._discreteLegendItemTemplate = value;
		final Series series = this;
		onRefChanged("DiscreteLegendItemTemplate", oldValue, value, false, new IOnRefChanged() {
            @Override
            public void refChanged(String newRef, Object oldValue, Object newValue) {
                series._discreteLegendItemTemplateRef = newRef;
                markDirty("DiscreteLegendItemTemplateRef");
            } });
	}
	public void setDiscreteLegendItemTemplateScript(String script)
	{
		final Object oldValue = this._discreteLegendItemTemplate;
		markDirty("DiscreteLegendItemTemplate");

		final Series series = this;
		onRefChanged("DiscreteLegendItemTemplate", oldValue, script, true, new IOnRefChanged() {
            @Override
            public void refChanged(String newRef, Object oldValue, Object newValue) {
                series._discreteLegendItemTemplateRef = newRef;
                markDirty("DiscreteLegendItemTemplateRef");
            } });
	}

	private int _transitionDuration;
	/**
	 * Gets or sets the duration of the series value transitions.
	 * This value is expressed in milliseconds.
	 */
	public int getTransitionDuration()
	{
		return _transitionDuration;
	}
	/**
	 * There is no range check. A zero or negative duration is stored and serialized as given.
	 */
	public void setTransitionDuration(int value)
	{
		markDirty("TransitionDuration");

		this._transitionDuration = value;
	}

	/**
	 * Measured in pixels and stored without a range check.
	 */
	private double _resolution;
	/**
	 * Gets or sets the minimum interval
	 * between plotted data entries, specified in pixels.
	 */
	public double getResolution()
	{
		return _resolution;
	}
	public void setResolution(double value)
	{
		markDirty("Resolution");

		this._resolution = value;
	}

	private Brush _brush;
	/**
	 * Gets or sets the brush of the series.
	 */
	public Brush getBrush()
	{
		return _brush;
	}
	public void setBrush(Brush brush)
	{
		markDirty("Brush");

		this._brush = brush;
	}

	/**
	 * Getters return only what was last set through this object. Values the renderer works out,
	 * such as the actual brush, are not read back into these fields, so a getter that was never
	 * set returns null, 0 or false.
	 */
	private Brush _actualBrush;
	/**
	 * Gets or sets the actual uncolliding brush.
	 */
	public Brush getActualBrush()
	{
		return _actualBrush;
	}
	public void setActualBrush(Brush brush)
	{
		markDirty("ActualBrush");

		this._actualBrush = brush;
	}

	private Brush _outline;
	/**
	 * Gets or sets the outline of the series.
	 */
	public Brush getOutline()
	{
		return _outline;
	}
	public void setOutline(Brush brush)
	{
		markDirty("Outline");

		this._outline = brush;
	}

	private Brush _actualOutline;
	/**
	 * Gets or sets the actual uncolliding outline.
	 */
	public Brush getActualOutline()
	{
		return _actualOutline;
	}
	public void setActualOutline(Brush brush)
	{
		markDirty("ActualOutline");

		this._actualOutline = brush;
	}

	private double _thickness;
	/**
	 * Gets or sets the thickness of the series.
	 */
	public double getThickness()
	{
		return _thickness;
	}
	public void setThickness(double value)
	{
		markDirty("Thickness");

		this._thickness = value;
	}

	private boolean _isHighlightingEnabled;
	/**
	 * Gets or sets a value indicating whether highlighting the series is enabled.
	 */
	public boolean getIsHighlightingEnabled()
	{
		return _isHighlightingEnabled;
	}
	public void setIsHighlightingEnabled(boolean enabled)
	{
		markDirty("IsHighlightingEnabled");

		this._isHighlightingEnabled = enabled;
	}

	private boolean _isDropShadowEnabled;
	/**
	 * Gets or sets a value indicating whether drop shadow for the series is enabled.
	 */
	public boolean getIsDropShadowEnabled()
	{
		return _isDropShadowEnabled;
	}
	public void setIsDropShadowEnabled(boolean enabled)
	{
		markDirty("IsDropShadowEnabled");

		this._isDropShadowEnabled = enabled;
	}

	private double _shadowBlur;
	/**
	 * Gets or sets the Blur amount used in the shadow.
	 */
	public double getShadowBlur()
	{
		return _shadowBlur;
	}
	public void setShadowBlur(double value)
	{
		markDirty("ShadowBlur");

		this._shadowBlur = value;
	}

	/**
	 * The colour is kept as an int, and serializeCore writes it with addColorProp rather than
	 * addNumberProp.
	 */
	private int _shadowColor;
	/**
	 * Gets or sets the color of the shadow of a series.
	 */
	public int getShadowColor()
	{
		return _shadowColor;
	}
	public void setShadowColor(int value)
	{
		markDirty("ShadowColor");

		this._shadowColor = value;
	}

	private boolean _useSingleShadow;
	/**
	 * Gets or Sets a value indicating whether a single shadow
	 * should be used for all the entries of areas in the chart.
	 */
	public boolean getUseSingleShadow()
	{
		return _useSingleShadow;
	}
	public void setUseSingleShadow(boolean enabled)
	{
		markDirty("UseSingleShadow");

		this._useSingleShadow = enabled;
	}

	private double _shadowOffsetX;
	/**
	 * Gets or sets an offset in the x axis for the shadow from where the shadow is cast.
	 */
	public double getShadowOffsetX()
	{
		return _shadowOffsetX;
	}
	public void setShadowOffsetX(double value)
	{
		markDirty("ShadowOffsetX");

		this._shadowOffsetX = value;
	}

	private double _shadowOffsetY;
	/**
	 * Gets or sets an offset in the y axis for the shadow from where the shadow is cast.
	 */
	public double getShadowOffsetY()
	{
		return _shadowOffsetY;
	}
	public void setShadowOffsetY(double value)
	{
		markDirty("ShadowOffsetY");

		this._shadowOffsetY = value;
	}

	private double _areaFillOpacity;
	/**
	 * Gets or sets the opacity of the fill area for this series.
	 */
	public double getAreaFillOpacity()
	{
		return _areaFillOpacity;
	}
	public void setAreaFillOpacity(double value)
	{
		markDirty("AreaFillOpacity");

		this._areaFillOpacity = value;
	}

	private double _actualAreaFillOpacity;
	/**
	 * Gets or sets the actual opacity of the fill area for this series.
	 */
	public double getActualAreaFillOpacity()
	{
		return _actualAreaFillOpacity;
	}
	public void setActualAreaFillOpacity(double value)
	{
		markDirty("ActualAreaFillOpacity");

		this._actualAreaFillOpacity = value;
	}

	private boolean _isDefaultToolTipSelected;
	/**
	 * Gets or sets a value indicating whether the default tooltip is selected.
	 */
	public boolean getIsDefaultToolTipSelected()
	{
		return _isDefaultToolTipSelected;
	}
	public void setIsDefaultToolTipSelected(boolean selected)
	{
		markDirty("IsDefaultToolTipSelected");

		this._isDefaultToolTipSelected = selected;
	}

	private boolean _showDefaultTooltip;
	/**
	 * Gets or sets a value indicating whether the default tooltip is shown.
	 */
	public boolean getShowDefaultTooltip()
	{
		return _showDefaultTooltip;
	}
	public void setShowDefaultTooltip(boolean show)
	{
		markDirty("ShowDefaultTooltip");

		this._showDefaultTooltip = show;
	}

	private int _transitionInDuration;
	/**
	 * Gets or sets the duration of transition in animation.
	 * The unit is in milliseconds.
	 * Use this property along with TransitionInSpeedType property to change the speed or duration of the
	 * transition animation.
	 */
	public int getTransitionInDuration()
	{
		return _transitionInDuration;
	}
	public void setTransitionInDuration(int value)
	{
		markDirty("TransitionInDuration");

		this._transitionInDuration = value;
	}

	private TransitionInSpeedType _transitionInSpeedType;
	/**
	 * Gets or sets the speed of transition in animation.
	 * This is an enum which determines how slow or fast the transition in animation happens.
	 */
	public TransitionInSpeedType getTransitionInSpeedType()
	{
		return _transitionInSpeedType;
	}
	public void setTransitionInSpeedType(TransitionInSpeedType type)
	{
		markDirty("TransitionInSpeedType");

		this._transitionInSpeedType = type;
	}

	private boolean _mouseOverEnabled;
	/**
	 * Specifies whether the Series will propagate MouseOver and MouseOut events.
	 */
	public boolean getMouseOverEnabled()
	{
		return _mouseOverEnabled;
	}
	public void setMouseOverEnabled(boolean enabled)
	{
		markDirty("MouseOverEnabled");

		this._mouseOverEnabled = enabled;
	}

	private Object _coercionMethods;
	String _coercionMethodsRef;
	/**
	 * Defines the custom coercion methods used when converting values.
	 */
	public Object getCoercionMethods()
	{
		return _coercionMethods;
	}
	public void setCoercionMethods(Object value)
	{
		final Object oldValue = this._coercionMethods;
		markDirty("CoercionMethods");

		this._coercionMethods = value;
		final Series series = this;
		onRefChanged("CoercionMethods", oldValue, value, false, new IOnRefChanged() {
            @Override
            public void refChanged(String newRef, Object oldValue, Object newValue) {
                series._coercionMethodsRef = newRef;
                markDirty("CoercionMethodsRef");
            } });
	}
	public void setCoercionMethodsScript(String script)
	{
		final Object oldValue = this._coercionMethods;
		markDirty("CoercionMethods");

		final Series series = this;
		onRefChanged("CoercionMethods", oldValue, script, true, new IOnRefChanged() {
            @Override
            public void refChanged(String newRef, Object oldValue, Object newValue) {
                series._coercionMethodsRef = newRef;
                markDirty("CoercionMethodsRef");
            } });
	}

	private boolean _expectFunctions;
	/**
	 * Specifies whether functions are expected and deserialized from their string representation.
	 */
	public boolean getExpectFunctions()
	{
		return _expectFunctions;
	}
	public void setExpectFunctions(boolean expect)
	{
		markDirty("ExpectFunctions");

		this._expectFunctions = expect;
	}

	private SeriesHitTestMode _hitTestMode;
	/**
	 * Gets or sets the Hit Testing mode will be used for this series.
	 */
	public SeriesHitTestMode getHitTestMode()
	{
		return _hitTestMode;
	}
	public void setHitTestMode(SeriesHitTestMode mode)
	{
		markDirty("HitTestMode");

		this._hitTestMode = mode;
	}

	/**
	 * Holds only what setActualHitTestMode stored. It is null until then.
	 */
	private SeriesHitTestMode _actualHitTestMode;
	/**
	 * Gets or sets the actual hit test mode that is currently applied.
	 */
	public SeriesHitTestMode getActualHitTestMode()
	{
		return _actualHitTestMode;
	}
	public void setActualHitTestMode(SeriesHitTestMode mode)
	{
		markDirty("ActualHitTestMode");

		this._actualHitTestMode = mode;
	}

	/**
	 * By the same rule, getFinalValue returns 0 until setFinalValue is called on this object.
	 */
	private double _finalValue;
	/**
	 * Returns the final value of the current series.
	 */
	public double getFinalValue()
	{
		return _finalValue;
	}
	public void setFinalValue(double value)
	{
		markDirty("FinalValue");

		this._finalValue = value;
	}

	private double _percentChange;
	/**
	 * Gets the change in the data along the x-axis for a series, expressed as a percent value.
	 */
	public double getPercentChange()
	{
		return _percentChange;
	}
	public void setPercentChange(double value)
	{
		markDirty("PercentChange");

		this._percentChange = value;
	}

	private double _opacity;
	/**
	 * Gets or sets the opacity of the whole series.
	 */
	public double getOpacity()
	{
		return _opacity;
	}
	public void setOpacity(double value)
	{
		markDirty("Opacity");

		this._opacity = value;
	}

	private Visibility _visibility;
	/**
	 * Gets or sets the visibility of the series.
	 */
	public Visibility getVisibility()
	{
		return _visibility;
	}
	public void setVisibility(Visibility visibility)
	{
		markDirty("Visibility");

		this._visibility = visibility;
	}

	/***** Class Methods for Series *****/

	/**
	 * Find a child element with a specific name.
	 */
	public Object findByName(String name)
	{
		// Always returns null here, because no child is searched.
		return null;
	}

	/**
	 * Gets the type of this class as a string.
	 */
	protected String getType()
	{
		// Series is abstract, so this value is seen only through a subclass that does not override
		// getType.
		return "Series";
	}

    /**
     * Resolves a color for the tooltip brush.
     */
	public String resolveTooltipBrush()
	{
		// Empty argument and tag arrays are still passed. The reply goes through returnToString
		// and is cast to String.
		Object result = invokeMethod("resolveTooltipBrush", new Object[] {  }, new String[] {  });
		return returnToString(result);
	}

    /**
     * Gets the value of the specified property of an item.
     * @param item An item from the data source.
     * @param label The property of the data object containing the data.
     */
	public Object getItemValue(Object item, String label)
	{
		// Argument values and the type tags in the second array pair by position, so both arrays
		// must keep the same length and order. The item is tagged "Json" and the label "String".
		Object result = invokeMethod("getItemValue", new Object[] { objectToParam(item), stringToString(label) }, new String[] { "Json", "String" });
		// A null reply returns null before any conversion is attempted.
		if (result == null)
			return null;
		return returnToObject(result, Object.class);
	}

    /**
     * Retrieves the exact item index that corresponds to the specified point on the plot area.
     * @param point A point in the plot area.
     */
    public double getExactItemIndex(Point point)
    {
		// The point goes through pointToJson and is tagged "String".
		Object result = invokeMethod("getExactItemIndex", new Object[] { pointToJson(point) }, new String[] { "String" });
		return returnToDouble(result);
    }


    /**
     * Gets the item index of nearest visible point to the given point.
     * @param point The target Point
     */
	public int getItemIndex(Point point)
	{
		Object result = invokeMethod("getItemIndex", new Object[] { pointToJson(point) }, new String[] { "String" });
		return returnToInt(result);
	}

    /**
     * Retrieves the data item that corresponds to the specified point on the plot area.
     * @param point A point in the plot area.
     */
	public Object getItem(Point point)
	{
		Object result = invokeMethod("getItem", new Object[] { pointToJson(point) }, new String[] { "String" });
		// As in getItemValue, a null reply short-circuits before conversion.
		if (result == null)
			return null;
		return returnToObject(result, Object.class);
	}

    /**
     * Returns the index of the data point on the Series that's closest to the passed point parameter.
     * @param point The passed Point.
     * @param onlyBehind Determines whether the data point returned can only be behind the given point or it can be ahead.
     */
	public int getPreviousOrExactIndex(Point point, boolean onlyBehind)
	{
		// The boolean goes through booleanToString but is tagged "Boolean". The tags follow
		// argument order: point, then onlyBehind.
		Object result = invokeMethod("getPreviousOrExactIndex", new Object[] { pointToJson(point), booleanToString(onlyBehind) }, new String[] { "String", "Boolean" });
		return returnToInt(result);
	}

    /**
     * Returns the index of the data point on the Series that's closest to the passed point parameter.
     * @param point The passed Point.
     * @param onlyAhead Determines whether the data point returned can only be ahead of the given point or it can be behind.
     */
	public int getNextOrExactIndex(Point point, boolean onlyAhead)
	{
		// Tags follow argument order: point, then onlyAhead.
		Object result = invokeMethod("getNextOrExactIndex", new Object[] { pointToJson(point), booleanToString(onlyAhead) }, new String[] { "String", "Boolean" });
		return returnToInt(result);
	}

    /**
     * Returns the value of the data point on the Series that has index at the specified point parameter.
     * @param point The passed point.
     * @param exact Determines whether there should be an exact data point returned, whose index is the same as the point.x.
     * @param validPoint Determines whether the data point should be a valid one.
     */
    public double getSeriesValue(Point point, boolean exact, boolean validPoint)
    {
		// There are three arguments and three tags, in the order point, exact, validPoint.
		// Reordering either array alone would pair a value with the wrong tag.
		Object result = invokeMethod("getSeriesValue", new Object[] { pointToJson(point), booleanToString(exact), booleanToString(validPoint) }, new String[] { "String", "Boolean", "Boolean" });
		return returnToDouble(result);
    }


    /**
     * Returns the position of the data point on the Series that has index at the specified point parameter.
     * @param point The passed point.
     * @param exact Determines whether there should be an exact data point returned, whose index is the same as the point.x.
     * @param validPoint Determines whether the data point should be a valid one.
     */
	public Point getSeriesValuePosition(Point point, boolean exact, boolean validPoint)
	{
		// The reply is turned back into a Point with jsonToPoint.
		Object result = invokeMethod("getSeriesValuePosition", new Object[] { pointToJson(point), booleanToString(exact), booleanToString(validPoint) }, new String[] { "String", "Boolean", "Boolean" });
		return jsonToPoint(result);
	}

    /**
     * Returns the boundingBox of the data point on the Series at the specified point.x.
     * @param point The passed point.
     */
	public Rect getSeriesValueBoundingBox(Point point)
	{
		// The reply is turned back into a Rect with jsonToRect.
		Object result = invokeMethod("getSeriesValueBoundingBox", new Object[] { pointToJson(point) }, new String[] { "String" });
		return jsonToRect(result);
	}

    /**
     * Returns the bounds of the marker of the data point (if present) on the Series at the specified point.
     * @param point The passed point.
     */
	public Rect getSeriesValueMarkerBoundingBox(Point point)
	{
		Object result = invokeMethod("getSeriesValueMarkerBoundingBox", new Object[] { pointToJson(point) }, new String[] { "String" });
		return jsonToRect(result);
	}

    /**
     * Returns the high value of the data point on the Series that has index at the specified point parameter.
     * @param point The passed point.
     * @param exact Determines whether there should be an exact data point returned, whose index is the same as the point.x.
     * @param validPoint Determines whether the data point should be a valid one.
     */
    public double getSeriesHighValue(Point point, boolean exact, boolean validPoint)
    {
		Object result = invokeMethod("getSeriesHighValue", new Object[] { pointToJson(point), booleanToString(exact), booleanToString(validPoint) }, new String[] { "String", "Boolean", "Boolean" });
		return returnToDouble(result);
    }


    /**
     * Returns the high value position of the data point on the Series that has index at the specified point parameter.
     * @param point The passed point.
     * @param exact Determines whether there should be an exact data point returned, whose index is the same as the point.x.
     * @param validPoint Determines whether the data point should be a valid one.
     */
	public Point getSeriesHighValuePosition(Point point, boolean exact, boolean validPoint)
	{
		Object result = invokeMethod("getSeriesHighValuePosition", new Object[] { pointToJson(point), booleanToString(exact), booleanToString(validPoint) }, new String[] { "String", "Boolean", "Boolean" });
		return jsonToPoint(result);
	}

    /**
     * Returns the low value of the data point on the Series that has index at the specified point parameter.
     * @param point The passed point.
     * @param exact Determines whether there should be an exact data point returned, whose index is the same as the point.x.
     * @param validPoint Determines whether the data point should be a valid one.
     */
    public double getSeriesLowValue(Point point, boolean exact, boolean validPoint)
    {
		Object result = invokeMethod("getSeriesLowValue", new Object[] { pointToJson(point), booleanToString(exact), booleanToString(validPoint) }, new String[] { "String", "Boolean", "Boolean" });
		return returnToDouble(result);
    }


    /**
     * Returns the low value position of the data point on the Series that has index at the specified point parameter.
     * @param point The passed point.
     * @param exact Determines whether there should be an exact data point returned, whose index is the same as the point.x.
     * @param validPoint Determines whether the data point should be a valid one.
     */
	public Point getSeriesLowValuePosition(Point point, boolean exact, boolean validPoint)
	{
		Object result = invokeMethod("getSeriesLowValuePosition", new Object[] { pointToJson(point), booleanToString(exact), booleanToString(validPoint) }, new String[] { "String", "Boolean", "Boolean" });
		return jsonToPoint(result);
	}

    /**
     * Returns the value position of the data point on the Series for the specified series pixel.
     * @param point The passed point.
     * @param exact Determines whether there should be an exact data point returned, whose index is the same as the point.x.
     * @param validPoint Determines whether the data point should be a valid one.
     */
	public Point getSeriesValuePositionFromSeriesPixel(Point point, boolean exact, boolean validPoint)
	{
		Object result = invokeMethod("getSeriesValuePositionFromSeriesPixel", new Object[] { pointToJson(point), booleanToString(exact), booleanToString(validPoint) }, new String[] { "String", "Boolean", "Boolean" });
		return jsonToPoint(result);
	}

    /**
     * Returns the value of the data point on the Series for the specified series pixel.
     * @param point The passed point.
     * @param exact Determines whether there should be an exact data point returned, whose index is the same as the point.x.
     * @param validPoint Determines whether the data point should be a valid one.
     */
    public double getSeriesValueFromSeriesPixel(Point point, boolean exact, boolean validPoint)
    {
		Object result = invokeMethod("getSeriesValueFromSeriesPixel", new Object[] { pointToJson(point), booleanToString(exact), booleanToString(validPoint) }, new String[] { "String", "Boolean", "Boolean" });
		return returnToDouble(result);
    }


    /**
     * Return the space occupied by an item in this instance.
     */
    public double getItemSpan()
    {
		// There are no arguments. The reply is converted to a double.
		Object result = invokeMethod("getItemSpan", new Object[] { }, new String[] {  });
		return returnToDouble(result);
    }


    /**
     * Hides any tooltips that might be displayed.
     */
    public void hideToolTips()
    {
		invokeMethod("hideToolTips", new Object[] {  }, new String[] {  });
    }

    /**
     * Converts a data point to a screen point.
     * @param dataSeriesPoint The point to convert.
     */
	public Point toWorldPosition(Point dataSeriesPoint)
	{
		Object result = invokeMethod("toWorldPosition", new Object[] { pointToJson(dataSeriesPoint) }, new String[] { "String" });
		return jsonToPoint(result);
	}

    /**
     * Converts a screen point to a data point.
     * @param plotAreaPoint The point to convert.
     */
	public Point fromWorldPosition(Point plotAreaPoint)
	{
		Object result = invokeMethod("fromWorldPosition", new Object[] { pointToJson(plotAreaPoint) }, new String[] { "String" });
		return jsonToPoint(result);
	}

    /**
     * Tries to scroll the item into view.
     * @param item The item to scroll into view.
     */
	public boolean scrollIntoView(Object item)
	{
		// The item is sent tagged "Json", and the reply is converted to a boolean.
		Object result = invokeMethod("scrollIntoView", new Object[] { objectToParam(item) }, new String[] { "Json" });
		return returnToBoolean(result);
	}

    /**
     * Re-renders this series.
     * @param requested Whether this is being widely requested.
     */
	public void renderSeries(boolean requested)
	{
		// The flag travels through booleanToString, tagged "Boolean".
		invokeMethod("renderSeries", new Object[] { booleanToString(requested) }, new String[] { "Boolean" });
	}

    /**
     * Gets the effective viewport associated with this instance.
     */
	public Rect getEffectiveViewport()
	{
		Object result = invokeMethod("getEffectiveViewport", new Object[] {  }, new String[] {  });
		return jsonToRect(result);
	}

    /**
     * Removes all data views used by this series.
     */
	public void removeAllAlternateViews()
	{
		invokeMethod("removeAllAlternateViews", new Object[] {  }, new String[] {  });
	}

    /**
     * Removes a data view that was used by the series.
     * @param viewName The name of the view to remove.
     */
	public void removeAlternateView(String viewName)
	{
		// The view name goes through stringToString, tagged "String".
		invokeMethod("removeAlternateView", new Object[] { stringToString(viewName) }, new String[] { "String" });
	}

    /**
     * Replays transition in animation at the series' level.
     */
	public void replayTransitionIn()
	{
		invokeMethod("replayTransitionIn", new Object[] {  }, new String[] {  });
	}

    /**
     * Removes axes.
     */
	public void removeAxes()
	{
		invokeMethod("removeAxes", new Object[] {  }, new String[] {  });
	}

    /**
     * Simulates hovering a point.
     * @param pixelPoint The position to simulate hovering to.
     */
	public void simulateHover(Point pixelPoint)
	{
		// The pixel point is tagged "String", like every other point argument here.
		invokeMethod("simulateHover", new Object[] { pointToJson(pixelPoint) }, new String[] { "String" });
	}

    /**
     * Called to inform the series that its style has been updated.
     */
	public void styleUpdated()
	{
		invokeMethod("styleUpdated", new Object[] {  }, new String[] {  });
	}

    /**
     * Sets the positive and negative colors of this series.
     * @param positive The fill brush to use for values above the zero-line.
     * @param negative The fill brush to use for values below the zero-line.
     */
	public void setNegativeColors(Brush positive, Brush negative)
	{
		// Both brushes go through brushToString and are tagged "String". Positive comes first, and
		// the argument order must match the tag order.
		invokeMethod("setNegativeColors", new Object[] { brushToString(positive), brushToString(negative) }, new String[] { "String", "String" });
	}

    /**
     * Moves the cursor based on item found at given point.
     * @param point The target point.
     */
	public void moveCursorPoint(Point point)
	{
		// The point is tagged "String", like the other point arguments.
		invokeMethod("moveCursorPoint", new Object[] { pointToJson(point) }, new String[] { "String" });
	}

	/***** Class Events and Back Events *****/

	/**
	 * Sets the script callback function for the RenderRequested event
	 */
	public void setRenderRequestedScript(String script)
	{
		final Series series = this;
		// An event has no stored value, so null is passed as the old value. The true flag marks
		// the value as script text, and the resulting ref replaces any forwarder installed earlier
		// through setRenderRequested.
		onRefChanged("RenderRequested", null, script, true, new IOnRefChanged() {
            @Override
            public void refChanged(String newRef, Object oldValue, Object newValue) {
                series._renderRequestedRef = newRef;
                markDirty("RenderRequestedRef");
            } });
    }

    /**
     * Sets the handler for the RenderRequested event
     * @param handler The handler to be invoked when the RenderRequested event is raised
     */
    public void setRenderRequested(IEventHandler<RenderRequestedEventArgs> handler)
    {
    	// A non-null handler is registered under this element's name, and a forwarding script is
    	// installed that raises the event back through raiseEvent. A null handler removes the
    	// registration and clears the ref.
    	if (handler != null) {
    		setHandler(RenderRequestedEventArgs.class, getName(), "RenderRequested", handler);

        	// series names this instance inside the callback, which writes _renderRequestedRef.
        	final Series series = this;
    		// This script text routes the renderer-side event to the handler registered above. The
    		// event name inside it must stay equal to the one given to setHandler, or the handler
    		// is never reached.
    		onRefChanged("RenderRequested", null, "function(sender, args) { raiseEvent('RenderRequested', sender, args); }", true, new IOnRefChanged() {
                @Override
                public void refChanged(String newRef, Object oldValue, Object newValue) {
                    series._renderRequestedRef = newRef;
                    markDirty("RenderRequestedRef");
                } });
    	} else {
    		// Passing null here removes the handler registered for this element's name.
    		setHandler(RenderRequestedEventArgs.class, getName(), "RenderRequested", null);

        	final Series series = this;
    		// Passing a null script, and forcing the ref to null in the callback, leaves no
    		// forwarder once the dirty ref is serialized.
    		onRefChanged("RenderRequested", null, null, true, new IOnRefChanged() {
                @Override
                public void refChanged(String newRef, Object oldValue, Object newValue) {
                    // The ref is set to null whatever newRef holds, so a cleared handler always
                    // serializes as a null ref.
                    series._renderRequestedRef = null;
                    markDirty("RenderRequestedRef");
                } });
    	}
    }

	/***** Class Serialization for Series *****/

	/**
	 * Serializes the current instance of a Series to a RendererSerializer
	 * @param serializer The RendererSerializer to use to serialize this instance.
	 */
	@Override
	public void serializeCore(RendererSerializer serializer)
	{
		// Base properties are written before this type's own. Each property below is written only
		// when its name was marked dirty, so a property never set on this object is never sent and
		// the renderer keeps its own value for it.
		super.serializeCore(serializer);

		// For object-valued properties only the reference string is sent. The object held in
		// _dataSource is never written here, and the plain "DataSource" dirty mark set by the
		// setters has no branch of its own.
		if (isDirty("DataSourceRef"))
			serializer.addStringProp("dataSourceRef", _dataSourceRef);

		if (isDirty("LegendRef"))
			serializer.addStringProp("legendRef", _legendRef);

		if (isDirty("LegendItemVisibility"))
			serializer.addEnumProp("legendItemVisibility", _legendItemVisibility);

		if (isDirty("LegendItemBadgeTemplateRef"))
			serializer.addStringProp("legendItemBadgeTemplateRef", _legendItemBadgeTemplateRef);

		if (isDirty("LegendItemTemplateRef"))
			serializer.addStringProp("legendItemTemplateRef", _legendItemTemplateRef);

		if (isDirty("DiscreteLegendItemTemplateRef"))
			serializer.addStringProp("discreteLegendItemTemplateRef", _discreteLegendItemTemplateRef);

		if (isDirty("TransitionDuration"))
			serializer.addNumberProp("transitionDuration", _transitionDuration);

		if (isDirty("Resolution"))
			serializer.addNumberProp("resolution", _resolution);

		if (isDirty("Brush"))
			serializer.addBrushProp("brush", _brush);

		if (isDirty("ActualBrush"))
			serializer.addBrushProp("actualBrush", _actualBrush);

		if (isDirty("Outline"))
			serializer.addBrushProp("outline", _outline);

		if (isDirty("ActualOutline"))
			serializer.addBrushProp("actualOutline", _actualOutline);

		if (isDirty("Thickness"))
			serializer.addNumberProp("thickness", _thickness);

		if (isDirty("IsHighlightingEnabled"))
			serializer.addBooleanProp("isHighlightingEnabled", _isHighlightingEnabled);

		if (isDirty("IsDropShadowEnabled"))
			serializer.addBooleanProp("isDropShadowEnabled", _isDropShadowEnabled);

		if (isDirty("ShadowBlur"))
			serializer.addNumberProp("shadowBlur", _shadowBlur);

		if (isDirty("ShadowColor"))
			serializer.addColorProp("shadowColor", _shadowColor);

		if (isDirty("UseSingleShadow"))
			serializer.addBooleanProp("useSingleShadow", _useSingleShadow);

		if (isDirty("ShadowOffsetX"))
			serializer.addNumberProp("shadowOffsetX", _shadowOffsetX);

		if (isDirty("ShadowOffsetY"))
			serializer.addNumberProp("shadowOffsetY", _shadowOffsetY);

		if (isDirty("AreaFillOpacity"))
			serializer.addNumberProp("areaFillOpacity", _areaFillOpacity);

		if (isDirty("ActualAreaFillOpacity"))
			serializer.addNumberProp("actualAreaFillOpacity", _actualAreaFillOpacity);

		if (isDirty("IsDefaultToolTipSelected"))
			serializer.addBooleanProp("isDefaultToolTipSelected", _isDefaultToolTipSelected);

		if (isDirty("ShowDefaultTooltip"))
			serializer.addBooleanProp("showDefaultTooltip", _showDefaultTooltip);

		if (isDirty("TransitionInDuration"))
			serializer.addNumberProp("transitionInDuration", _transitionInDuration);

		if (isDirty("TransitionInSpeedType"))
			serializer.addEnumProp("transitionInSpeedType", _transitionInSpeedType);

		if (isDirty("MouseOverEnabled"))
			serializer.addBooleanProp("mouseOverEnabled", _mouseOverEnabled);

		if (isDirty("CoercionMethodsRef"))
			serializer.addStringProp("coercionMethodsRef", _coercionMethodsRef);

		if (isDirty("ExpectFunctions"))
			serializer.addBooleanProp("expectFunctions", _expectFunctions);

		if (isDirty("HitTestMode"))
			serializer.addEnumProp("hitTestMode", _hitTestMode);

		if (isDirty("ActualHitTestMode"))
			serializer.addEnumProp("actualHitTestMode", _actualHitTestMode);

		if (isDirty("FinalValue"))
			serializer.addNumberProp("finalValue", _finalValue);

		if (isDirty("PercentChange"))
			serializer.addNumberProp("percentChange", _percentChange);

		if (isDirty("Opacity"))
			serializer.addNumberProp("opacity", _opacity);

		if (isDirty("Visibility"))
			serializer.addEnumProp("visibility", _visibility);

		// The ref is written whenever it is dirty, even when it is null. That is how clearing the
		// RenderRequested handler reaches the renderer.
		if (isDirty("RenderRequestedRef"))
			serializer.addStringProp("renderRequestedRef", _renderRequestedRef);
	}
}
