package com.lorvotor.mobile.controls;

/**
 * The Data Tool Tip Layer for IgaAnnotationLayer controls.
 */
public class IgaDataToolTipLayer extends IgaAnnotationLayer
{
	/**
	 * Every accessor in this class casts _implementation to DataToolTipLayer. This override must
	 * keep returning that type, or each property call throws ClassCastException.
	 */
	@Override
	protected DataToolTipLayer createImplementation()
	{
		// A new internal layer is created per call. All property values live on that object; this
		// wrapper keeps no copies of them.
		return new DataToolTipLayer();
	}
	
	//region Properties

	protected DataToolTipLayer getDataToolTipLayer_i()
	{
		// This is an unchecked cast. It fails with ClassCastException if _implementation holds
		// another type. It yields null before the implementation is assigned, and then every
		// accessor here throws NullPointerException.
		return (DataToolTipLayer)_implementation;
	}

	/**
	 * Gets a value indicating whether this layer is being used to display tool tips.
	 *
	 * @return A boolean indicating whether this layer is being used to display tool tips. 
	 */
	@Override
	public boolean getIsToolTipLayer()
	{
		// This overrides the base answer by asking the internal layer. The wrapper adds no logic
		// of its own.
		return getDataToolTipLayer_i().getIsToolTipLayer();
	}

	/**
	 * Gets the value indicating whether this layer is being used to display interactive annotations.
	 *
	 * @return A boolean indicating whether this layer is being used to display interactive annotations.
	 */
	@Override
	public boolean getIsAnnotationHoverLayer()
	{
		// Also forwarded, so the result follows the internal layer's state, not a fixed value of
		// this class.
		return getDataToolTipLayer_i().getIsAnnotationHoverLayer();
	}

	/**
	 * Gets a boolean indicating whether to have tooltips follow the default behavior which is to display the info for the nearest datapoint.
	 *
	 * @return A Boolean indicating whether to have tooltips follow the default behavior which is to display the info for the nearest datapoint.
	 */
	@Override
	public boolean getIsDefaultTooltipBehaviorDisabled()
	{
		// The value is forwarded unchanged, so its meaning is that of the internal getter. Read it
		// by the method name rather than the javadoc wording above.
		return getDataToolTipLayer_i().getIsDefaultTooltipBehaviorDisabled();
	}

	/**
	 *
	 * @return The target axis wrapped as an IgaAxis, or null if no target axis is set.
	 */
	public IgaAxis getTargetAxis()
	{

		// With no target axis on the internal layer this returns null, and no wrapper is created
		// or cached.
		if (getDataToolTipLayer_i().getTargetAxis() == null)
		{
			return null;
		}

		// The IgaAxis wrapper is built only once and then cached on the internal axis as its
		// external object. Later calls, and any other code reading the same internal axis, get
		// that same IgaAxis instance instead of a new wrapper each time.
		if (getDataToolTipLayer_i().getTargetAxis().getExternalObject() == null)
		{
			// _createFromInternal picks the wrapper for this internal axis and may return null.
			// Both the binding below and the cache write allow for that.
			IgaAxis retItem = IgaAxis._createFromInternal(getDataToolTipLayer_i().getTargetAxis());
			if (retItem != null)
			{
				// This binds the new wrapper to the exact internal axis the layer already uses, so
				// changes made through the returned IgaAxis reach that axis rather than a copy.
				retItem._implementation = getDataToolTipLayer_i().getTargetAxis();
			}
			// This stores the result even when _createFromInternal returned null. In that case the
			// check above fires again on the next call, creation is retried, and the method keeps
			// returning null.
			getDataToolTipLayer_i().getTargetAxis().setExternalObject(retItem);
		}
		// The cast assumes the external object on this axis is an IgaAxis. If an object of another
		// type was attached to the same internal axis, this line throws ClassCastException.
		return (IgaAxis)getDataToolTipLayer_i().getTargetAxis().getExternalObject();
	}

	/**
	 * Null clears the target axis on the internal layer. Otherwise the layer stores the IgaAxis's
	 * internal axis, not the wrapper object itself.
	 */
	public void setTargetAxis(IgaAxis value)
	{
		// This check must stay ahead of the unwrap, because value.getAxis_i() on a null reference
		// would throw NullPointerException.
		if (value == null)
		{
			getDataToolTipLayer_i().setTargetAxis(null);
			return;
		}
		// getTargetAxis later returns whatever external object is attached to this internal axis.
		// That need not be the same instance passed in here.
		getDataToolTipLayer_i().setTargetAxis(value.getAxis_i());
	}

	/**
	 *
	 * @return Used to determine whether to interpolate data points when the target axis does not have data points that match the indexes of other axis
            */
	public boolean getUseInterpolation()
	{
		return getDataToolTipLayer_i().getUseInterpolation();
	}
	public void setUseInterpolation(boolean value)
	{
		getDataToolTipLayer_i().setUseInterpolation(value);
	}

	/**
	 *
	 * @return The type of tooltip grouping to use.
	 */
	public DataToolTipLayerGroupingMode getGroupingMode()
	{
		return getDataToolTipLayer_i().getGroupingMode();
	}
	/**
	 * The requested mode is stored as given; null is passed on unchanged. The mode in effect is
	 * read through getActualGroupingMode.
	 */
	public void setGroupingMode(DataToolTipLayerGroupingMode value)
	{
		getDataToolTipLayer_i().setGroupingMode(value);
	}

	/**
	 *
	 * @return Gets the DataToolTipGroupingMode that is currently in effect.
	 */
	public DataToolTipLayerGroupingMode getActualGroupingMode()
	{
		// This is read-only with no setter. It is read separately from getGroupingMode, so callers
		// should not assume the two return the same value.
		return getDataToolTipLayer_i().getActualGroupingMode();
	}

	/**
	 *
	 * @return Gets or sets the offset of the ToolTips so that they follow the mouse.

    This can be used for example to keep the ToolTips from following the mouse and to instead head towards part of the chart.
	 */
	public double getPositionOffsetX()
	{
		return getDataToolTipLayer_i().getPositionOffsetX();
	}
	/**
	 * The offset is forwarded without a range check, so negative values and NaN pass through
	 * unchanged.
	 */
	public void setPositionOffsetX(double value)
	{
		getDataToolTipLayer_i().setPositionOffsetX(value);
	}

	/**
	 *
	 * @return Gets or sets the offset of the ToolTips so that they follow the mouse.

    This can be used for example to keep the ToolTips from following the mouse and to instead head towards part of the chart.
	 */
	public double getPositionOffsetY()
	{
		return getDataToolTipLayer_i().getPositionOffsetY();
	}
	public void setPositionOffsetY(double value)
	{
		getDataToolTipLayer_i().setPositionOffsetY(value);
	}

	/**
	 *
	 * @return Gets or sets the horizontal offset of the ToolTips when aligned to a group when no grouped position mode is specified.
	 */
	public double getDefaultPositionOffsetX()
	{
		return getDataToolTipLayer_i().getDefaultPositionOffsetX();
	}
	/**
	 * The default offsets are stored apart from the PositionOffset pair. Setting one pair leaves
	 * the other untouched.
	 */
	public void setDefaultPositionOffsetX(double value)
	{
		getDataToolTipLayer_i().setDefaultPositionOffsetX(value);
	}

	/**
	 *
	 * @return Gets or sets the vertical offset of the ToolTips when aligned to a group when no grouped position mode is specified.
	 */
	public double getDefaultPositionOffsetY()
	{
		return getDataToolTipLayer_i().getDefaultPositionOffsetY();
	}
	public void setDefaultPositionOffsetY(double value)
	{
		getDataToolTipLayer_i().setDefaultPositionOffsetY(value);
	}

	/**
	 *
	 * @return Gets or sets the DataTooltipGroupedPositionModeX value.
	 */
	public DataTooltipGroupedPositionX getGroupedPositionModeX()
	{
		return getDataToolTipLayer_i().getGroupedPositionModeX();
	}
	public void setGroupedPositionModeX(DataTooltipGroupedPositionX value)
	{
		getDataToolTipLayer_i().setGroupedPositionModeX(value);
	}

	/**
	 *
	 * @return Gets the DataTooltipGroupedPositionModeX that is currently in effect.
	 */
	public DataTooltipGroupedPositionX getActualGroupedPositionModeX()
	{
		// This is read-only, like the other Actual getters, and is reported by the internal layer
		// apart from getGroupedPositionModeX.
		return getDataToolTipLayer_i().getActualGroupedPositionModeX();
	}

	/**
	 *
	 * @return Gets or sets the DataTooltipGroupedPositionModeY value.
	 */
	public DataTooltipGroupedPositionY getGroupedPositionModeY()
	{
		return getDataToolTipLayer_i().getGroupedPositionModeY();
	}
	public void setGroupedPositionModeY(DataTooltipGroupedPositionY value)
	{
		getDataToolTipLayer_i().setGroupedPositionModeY(value);
	}

	/**
	 *
	 * @return Gets the DataTooltipgroupedPositionModeY that is currently in effect.
	 */
	public DataTooltipGroupedPositionY getActualGroupedPositionModeY()
	{
		// This is read-only and is reported by the internal layer apart from
		// getGroupedPositionModeY.
		return getDataToolTipLayer_i().getActualGroupedPositionModeY();
	}

	/**
	 *
	 * @return True if the layer should pick up changes in the data source; otherwise False
	 */
	public boolean getShouldUpdateWhenSeriesDataChanges()
	{
		return getDataToolTipLayer_i().getShouldUpdateWhenSeriesDataChanges();
	}
	public void setShouldUpdateWhenSeriesDataChanges(boolean value)
	{
		getDataToolTipLayer_i().setShouldUpdateWhenSeriesDataChanges(value);
	}

	/**
	 * Gets or sets an array of series names to include in this layer. 
	 * 
	 * This property may not be used in conjunction with "ExcludedSeries"
	 * 
	 * @return The IncludedSeries values.
	 */
	public String[] getIncludedSeries()
	{
		return getDataToolTipLayer_i().getIncludedSeries();
	}
	/**
	 * The array reference is passed on without a copy, so edits to the caller's array afterwards
	 * are not isolated by this class. This setter does not check ExcludedSeries, and null passes
	 * through.
	 */
	public void setIncludedSeries(String[] value)
	{
		getDataToolTipLayer_i().setIncludedSeries(value);
	}

	/**
	 * Gets or sets an array of series names to exclude in this layer. 
	 * 
	 * This property may not be used in conjunction with "IncludedSeries"
	 * 
	 * @return The ExcludedSeries values.
	 */
	public String[] getExcludedSeries()
	{
		return getDataToolTipLayer_i().getExcludedSeries();
	}
	/**
	 * This setter does not look at IncludedSeries, so nothing here stops both lists being set. The
	 * array is passed on uncopied.
	 */
	public void setExcludedSeries(String[] value)
	{
		getDataToolTipLayer_i().setExcludedSeries(value);
	}

	/**
	 * Gets or sets an array of column names to include in data tool tips. 
	 * 
	 * This property may not be used in conjunction with "ExcludedColumns"
	 * 
	 * @return The IncludedColumns values.
	 */
	public String[] getIncludedColumns()
	{
		return getDataToolTipLayer_i().getIncludedColumns();
	}
	/**
	 * The array is passed on uncopied and unchecked against ExcludedColumns; null goes through as
	 * given.
	 */
	public void setIncludedColumns(String[] value)
	{
		getDataToolTipLayer_i().setIncludedColumns(value);
	}

	/**
	 * Gets or sets an array of column names to exclude from data tool tips. 
	 * 
	 * This property may not be used in conjunction with "IncludedColumns"
	 * 
	 * @return The ExcludedColumns values.
	 */
	public String[] getExcludedColumns()
	{
		return getDataToolTipLayer_i().getExcludedColumns();
	}
	/**
	 * This setter does not look at IncludedColumns; the array reference goes to the internal layer
	 * as is.
	 */
	public void setExcludedColumns(String[] value)
	{
		getDataToolTipLayer_i().setExcludedColumns(value);
	}

	/**
	 * Gets or sets the abbreviation mode for the actual value when formatting large numbers.
	 * @return The DataAbbreviationMode value to be used.
	 */
	public DataAbbreviationMode getValueFormatAbbreviation()
	{
		return getDataToolTipLayer_i().getValueFormatAbbreviation();
	}
	public void setValueFormatAbbreviation(DataAbbreviationMode value)
	{
		getDataToolTipLayer_i().setValueFormatAbbreviation(value);
	}

	/**
	 * Gets or sets the maximum number of significant digits to appear in a formatted value.
	 * @return The maximum number of digits following the decimal point character to appear in a formatted number.
	 */
	public int getValueFormatMaxFractions()
	{
		return getDataToolTipLayer_i().getValueFormatMaxFractions();
	}
	/**
	 * No check is made here that the maximum is non-negative or not below the minimum.
	 */
	public void setValueFormatMaxFractions(int value)
	{
		getDataToolTipLayer_i().setValueFormatMaxFractions(value);
	}

	/**
	 * Gets or sets the minimum number of significant digits to appear in a formatted value.
	 * @return The minimum number of digits following the decimal point character to appear in a formatted number.
	 */
	public int getValueFormatMinFractions()
	{
		return getDataToolTipLayer_i().getValueFormatMinFractions();
	}
	/**
	 * The minimum is not compared with the maximum here; both values go straight to the internal
	 * layer.
	 */
	public void setValueFormatMinFractions(int value)
	{
		getDataToolTipLayer_i().setValueFormatMinFractions(value);
	}

	/**
	 * Gets or sets the mode for formatting the actual value.
	 * @return The format mode used to format the actual value.
	 */
	public DataLegendValueMode getValueFormatMode()
	{
		return getDataToolTipLayer_i().getValueFormatMode();
	}
	public void setValueFormatMode(DataLegendValueMode value)
	{
		getDataToolTipLayer_i().setValueFormatMode(value);
	}

	/**
	 * Gets or sets the cultural formatting data for the value.
	 * @return The culture to use when formatting the value.
	 */
	public String getValueFormatCulture()
	{
		return getDataToolTipLayer_i().getValueFormatCulture();
	}
	/**
	 * The culture name is forwarded unchanged, including null or an empty string, with no
	 * validation in this class.
	 */
	public void setValueFormatCulture(String value)
	{
		getDataToolTipLayer_i().setValueFormatCulture(value);
	}

	/**
	 * Gets or sets whether to display a group separator, such as a comma.
	 * @return true if the value should contain group separator; otherwise false.
	 */
	public boolean getValueFormatUseGrouping()
	{
		return getDataToolTipLayer_i().getValueFormatUseGrouping();
	}
	public void setValueFormatUseGrouping(boolean value)
	{
		getDataToolTipLayer_i().setValueFormatUseGrouping(value);
	}

	/**
	 * Gets or sets the format compatible string specifying how to format the actual value.
	 * @return The format string used to format the actual value for display.
	 */
	public String getValueFormatString()
	{
		return getDataToolTipLayer_i().getValueFormatString();
	}
	public void setValueFormatString(String value)
	{
		getDataToolTipLayer_i().setValueFormatString(value);
	}

	/**
	 * Gets or sets the format compatible arguments to use during string format to format the actual value.
	 * @return The format compatible arguments to use during string format to format the actual value.
	 */
	public Object[] getValueFormatSpecifiers()
	{
		return getDataToolTipLayer_i().getValueFormatSpecifiers();
	}
	/**
	 * The arguments array is stored by reference without a copy.
	 */
	public void setValueFormatSpecifiers(Object[] value)
	{
		getDataToolTipLayer_i().setValueFormatSpecifiers(value);
	}

	/**
	 *
	 * @return Gets or sets the bottom margin of the row that holds the value for each data point.
	 */
	public double getValueRowMarginBottom()
	{
		// NaN, not 0, signals that no margin object has been set yet, so callers can tell an unset
		// margin from a zero one. Once any side has been written, all four sides return numbers.
		if (getDataToolTipLayer_i().getValueRowMargin() != null)
		{
			return getDataToolTipLayer_i().getValueRowMargin().getBottom();
		}
		else
		{
			return Double.NaN;
		}
	}
	/**
	 * The ensure call must come first. Without it the cast result could be null and setBottom
	 * would throw NullPointerException. Only the bottom side changes; the other three keep their
	 * earlier values, or the Thickness defaults if this call created the object.
	 */
	public void setValueRowMarginBottom(double value)
	{
		ensureValueRowMargin();
		getDataToolTipLayer_i().getValueRowMargin().setBottom(value);
		
	}

	/**
	 *
	 * @return Gets or sets the left margin of the row that holds the value for each data point.
	 */
	public double getValueRowMarginLeft()
	{
		// The same NaN-when-unset rule applies as for the bottom side of the value row margin.
		if (getDataToolTipLayer_i().getValueRowMargin() != null)
		{
			return getDataToolTipLayer_i().getValueRowMargin().getLeft();
		}
		else
		{
			return Double.NaN;
		}
	}
	/**
	 * This runs after ensureValueRowMargin, so the cast always sees a Thickness, and only the left
	 * side is written.
	 */
	public void setValueRowMarginLeft(double value)
	{
		ensureValueRowMargin();
		getDataToolTipLayer_i().getValueRowMargin().setLeft(value);
		
	}

	/**
	 *
	 * @return Gets or sets the right margin of the row that holds the value for each data point.
	 */
	public double getValueRowMarginRight()
	{
		if (getDataToolTipLayer_i().getValueRowMargin() != null)
		{
			return getDataToolTipLayer_i().getValueRowMargin().getRight();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setValueRowMarginRight(double value)
	{
		ensureValueRowMargin();
		getDataToolTipLayer_i().getValueRowMargin().setRight(value);
		
	}

	/**
	 *
	 * @return Gets or sets the top margin of the row that holds the value for each data point.
	 */
	public double getValueRowMarginTop()
	{
		if (getDataToolTipLayer_i().getValueRowMargin() != null)
		{
			return getDataToolTipLayer_i().getValueRowMargin().getTop();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setValueRowMarginTop(double value)
	{
		ensureValueRowMargin();
		getDataToolTipLayer_i().getValueRowMargin().setTop(value);
		
	}
	/**
	 * The margin is created lazily with Thickness defaults on the first write to any side. An
	 * existing margin is never replaced, so setting the four sides in turn builds up one shared
	 * object.
	 */
	private void ensureValueRowMargin()
	{
		if (getDataToolTipLayer_i().getValueRowMargin() != null)
		{
			return;
		}
		// After this line, the getters for the three sides not yet written stop returning NaN and
		// report the Thickness defaults instead.
		getDataToolTipLayer_i().setValueRowMargin(new Thickness());

	}

	/**
	 *
	 * @return Gets or sets a value indicating whether to use a row for the data point values.
	 */
	public boolean getValueRowVisible()
	{
		return getDataToolTipLayer_i().getValueRowVisible();
	}
	public void setValueRowVisible(boolean value)
	{
		getDataToolTipLayer_i().setValueRowVisible(value);
	}

	/**
	 *
	 * @return Get or sets the text to display in a tool tip when the series does not have data for the current visible point.
	 */
	public String getValueTextWhenMissingData()
	{
		return getDataToolTipLayer_i().getValueTextWhenMissingData();
	}
	public void setValueTextWhenMissingData(String value)
	{
		getDataToolTipLayer_i().setValueTextWhenMissingData(value);
	}

	/**
	 *
	 * @return Gets or sets whether the series data legend should use the series color when displaying the value text.
	 */
	public boolean getValueTextUseSeriesColors()
	{
		return getDataToolTipLayer_i().getValueTextUseSeriesColors();
	}
	public void setValueTextUseSeriesColors(boolean value)
	{
		getDataToolTipLayer_i().setValueTextUseSeriesColors(value);
	}

	/**
	 *
	 * @return Gets or sets the bottom margin of the text that is used for each data point value.
	 */
	public double getValueTextMarginBottom()
	{
		// NaN means no value text margin object exists yet. A zero margin returns 0.
		if (getDataToolTipLayer_i().getValueTextMargin() != null)
		{
			return getDataToolTipLayer_i().getValueTextMargin().getBottom();
		}
		else
		{
			return Double.NaN;
		}
	}
	/**
	 * The ensure step must precede the cast; without it the first write on a fresh layer would
	 * throw NullPointerException.
	 */
	public void setValueTextMarginBottom(double value)
	{
		ensureValueTextMargin();
		getDataToolTipLayer_i().getValueTextMargin().setBottom(value);
		
	}

	/**
	 *
	 * @return Gets or sets the left margin of the text that is used for each data point value.
	 */
	public double getValueTextMarginLeft()
	{
		if (getDataToolTipLayer_i().getValueTextMargin() != null)
		{
			return getDataToolTipLayer_i().getValueTextMargin().getLeft();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setValueTextMarginLeft(double value)
	{
		ensureValueTextMargin();
		getDataToolTipLayer_i().getValueTextMargin().setLeft(value);
		
	}

	/**
	 *
	 * @return Gets or sets the right margin of the text that is used for each data point value.
	 */
	public double getValueTextMarginRight()
	{
		if (getDataToolTipLayer_i().getValueTextMargin() != null)
		{
			return getDataToolTipLayer_i().getValueTextMargin().getRight();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setValueTextMarginRight(double value)
	{
		ensureValueTextMargin();
		getDataToolTipLayer_i().getValueTextMargin().setRight(value);
		
	}

	/**
	 *
	 * @return Gets or sets the top margin of the text that is used for each data point value.
	 */
	public double getValueTextMarginTop()
	{
		if (getDataToolTipLayer_i().getValueTextMargin() != null)
		{
			return getDataToolTipLayer_i().getValueTextMargin().getTop();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setValueTextMarginTop(double value)
	{
		ensureValueTextMargin();
		getDataToolTipLayer_i().getValueTextMargin().setTop(value);
		
	}
	/**
	 * This creates the value text margin with Thickness defaults only when none exists, and reuses
	 * it afterwards.
	 */
	private void ensureValueTextMargin()
	{
		if (getDataToolTipLayer_i().getValueTextMargin() != null)
		{
			return;
		}
		// From here on the unwritten sides of this margin report Thickness defaults instead of
		// NaN.
		getDataToolTipLayer_i().setValueTextMargin(new Thickness());

	}

	/**
	 *
	 * @return Gets or sets the color of the text that is used for each data point value.
	 */
	public IgaBrush getValueTextColor()
	{
		// The internal brush is converted through ComponentUtil on every call, and setters convert
		// the other way with toBrush. The internal layer holds only the converted brush.
		return ComponentUtil.fromBrush(getDataToolTipLayer_i().getValueTextColor());
	}
	public void setValueTextColor(IgaBrush value)
	{
		// Whatever toBrush produces for the given value, including for null, is what the internal
		// layer stores.
		getDataToolTipLayer_i().setValueTextColor(ComponentUtil.toBrush(value));
	}

	/**
	 *
	 * @return Gets or sets the font family name for the text that is displayed with data for individual data points.
	 */
	public String getValueTextFontFamily()
	{
		// Verdana is the default family passed for this style. The size and style setters below
		// pass the same name, so the three font accessors of one text style agree on it.
		return AndroidAPIConverter.getFontFamily(getDataToolTipLayer_i().getValueTextStyle(), "Verdana");
	}
	public void setValueTextFontFamily(String value)
	{
		// Changing only the family passes 11 and 0 as the size and style to go with it. These
		// match the defaults used by getValueTextFontSize and getValueTextFontStyle, and must be
		// kept in step with them.
		getDataToolTipLayer_i().setValueTextStyle(AndroidAPIConverter.setFontFamily(getDataToolTipLayer_i().getValueTextStyle(), value, 11, 0));
	}

	/**
	 *
	 * @return Gets or sets the font size for the text that is displayed with data for individual data points.
	 */
	public double getValueTextFontSize()
	{
		// 11 is the default size passed with this style, the same number the family and style
		// setters supply.
		return AndroidAPIConverter.getFontSize(getDataToolTipLayer_i().getValueTextStyle(), 11);
	}
	public void setValueTextFontSize(double value)
	{
		// Changing only the size passes Verdana and 0 for the other two parts, matching the
		// defaults the family and style getters use.
		getDataToolTipLayer_i().setValueTextStyle(AndroidAPIConverter.setFontSize(getDataToolTipLayer_i().getValueTextStyle(), value, "Verdana", 0));
	}

	/**
	 *
	 * @return Gets or sets the font style for the text that is displayed with data for individual data points.
	 */
	public int getValueTextFontStyle()
	{
		// The style is a plain int with 0 as the default. No range check is made here.
		return AndroidAPIConverter.getFontStyle(getDataToolTipLayer_i().getValueTextStyle(), 0);
	}
	public void setValueTextFontStyle(int value)
	{
		// Changing only the style passes Verdana and 11 for the other two parts. Every text style
		// in this class shares these three defaults.
		getDataToolTipLayer_i().setValueTextStyle(AndroidAPIConverter.setFontStyle(getDataToolTipLayer_i().getValueTextStyle(), value, "Verdana", 11));
	}

	/**
	 * Gets or sets the date format string.
	 * @return The format string to use to format dates and times in the field set on the LegendHeaderFormatVariableX or LegendHeaderFormatVariableY properties.
	 */
	public String getHeaderFormatString()
	{
		return getDataToolTipLayer_i().getHeaderFormatString();
	}
	public void setHeaderFormatString(String value)
	{
		getDataToolTipLayer_i().setHeaderFormatString(value);
	}

	/**
	 * Gets or sets the format compatible arguments to use.
	 * @return The arguments for formatting the header when the column value is set on the LegendHeaderFormatVariableX or LegendHeaderFormatVariableY properties.
	 */
	public Object[] getHeaderFormatSpecifiers()
	{
		return getDataToolTipLayer_i().getHeaderFormatSpecifiers();
	}
	/**
	 * The header arguments array is stored by reference, the same way as the value format
	 * specifiers.
	 */
	public void setHeaderFormatSpecifiers(Object[] value)
	{
		getDataToolTipLayer_i().setHeaderFormatSpecifiers(value);
	}

	/**
	 * Gets or sets the culture name to use.
	 * @return The culture name to use in formatting of the legend variable value.
	 */
	public String getHeaderFormatCulture()
	{
		return getDataToolTipLayer_i().getHeaderFormatCulture();
	}
	public void setHeaderFormatCulture(String value)
	{
		getDataToolTipLayer_i().setHeaderFormatCulture(value);
	}

	/**
	 * Gets or sets the date portion of the value.
	 * @return The information about the date portion of the date or the timespan epoch.
	 */
	public DataLegendHeaderDateMode getHeaderFormatDate()
	{
		return getDataToolTipLayer_i().getHeaderFormatDate();
	}
	public void setHeaderFormatDate(DataLegendHeaderDateMode value)
	{
		getDataToolTipLayer_i().setHeaderFormatDate(value);
	}

	/**
	 * Gets or sets the time portion of the value.
	 * @return The information about the time portion of the date.
	 */
	public DataLegendHeaderTimeMode getHeaderFormatTime()
	{
		return getDataToolTipLayer_i().getHeaderFormatTime();
	}
	public void setHeaderFormatTime(DataLegendHeaderTimeMode value)
	{
		getDataToolTipLayer_i().setHeaderFormatTime(value);
	}

	/**
	 *
	 * @return Gets or sets the text to use for the header of the series data.
	 */
	public String getHeaderText()
	{
		return getDataToolTipLayer_i().getHeaderText();
	}
	public void setHeaderText(String value)
	{
		getDataToolTipLayer_i().setHeaderText(value);
	}

	/**
	 *
	 * @return Gets or sets the color of the header text.
	 */
	public IgaBrush getHeaderTextColor()
	{
		return ComponentUtil.fromBrush(getDataToolTipLayer_i().getHeaderTextColor());
	}
	public void setHeaderTextColor(IgaBrush value)
	{
		getDataToolTipLayer_i().setHeaderTextColor(ComponentUtil.toBrush(value));
	}

	/**
	 *
	 * @return Gets or sets the bottom margin of the text that is used for the header of the column name.
	 */
	public double getHeaderTextMarginBottom()
	{
		// NaN is returned until some side of the header text margin has been written.
		if (getDataToolTipLayer_i().getHeaderTextMargin() != null)
		{
			return getDataToolTipLayer_i().getHeaderTextMargin().getBottom();
		}
		else
		{
			return Double.NaN;
		}
	}
	/**
	 * The ensure step comes first so the cast target is never null; the other three sides are left
	 * as they were.
	 */
	public void setHeaderTextMarginBottom(double value)
	{
		ensureHeaderTextMargin();
		getDataToolTipLayer_i().getHeaderTextMargin().setBottom(value);
		
	}

	/**
	 *
	 * @return Gets or sets the left margin of the text that is used for the header of the column name.
	 */
	public double getHeaderTextMarginLeft()
	{
		if (getDataToolTipLayer_i().getHeaderTextMargin() != null)
		{
			return getDataToolTipLayer_i().getHeaderTextMargin().getLeft();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setHeaderTextMarginLeft(double value)
	{
		ensureHeaderTextMargin();
		getDataToolTipLayer_i().getHeaderTextMargin().setLeft(value);
		
	}

	/**
	 *
	 * @return Gets or sets the right margin of the text that is used for the header of the column name.
	 */
	public double getHeaderTextMarginRight()
	{
		if (getDataToolTipLayer_i().getHeaderTextMargin() != null)
		{
			return getDataToolTipLayer_i().getHeaderTextMargin().getRight();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setHeaderTextMarginRight(double value)
	{
		ensureHeaderTextMargin();
		getDataToolTipLayer_i().getHeaderTextMargin().setRight(value);
		
	}

	/**
	 *
	 * @return Gets or sets the top margin of the text that is used for the header of the column name.
	 */
	public double getHeaderTextMarginTop()
	{
		if (getDataToolTipLayer_i().getHeaderTextMargin() != null)
		{
			return getDataToolTipLayer_i().getHeaderTextMargin().getTop();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setHeaderTextMarginTop(double value)
	{
		ensureHeaderTextMargin();
		getDataToolTipLayer_i().getHeaderTextMargin().setTop(value);
		
	}
	/**
	 * The header text margin is created lazily and never replaced, so earlier per-side writes
	 * survive later ones.
	 */
	private void ensureHeaderTextMargin()
	{
		if (getDataToolTipLayer_i().getHeaderTextMargin() != null)
		{
			return;
		}
		getDataToolTipLayer_i().setHeaderTextMargin(new Thickness());

	}

	/**
	 *
	 * @return Gets or sets the bottom margin of the row that holds the column name.
	 */
	public double getHeaderRowMarginBottom()
	{
		// NaN stands for an unset header row margin, kept apart from a margin of 0.
		if (getDataToolTipLayer_i().getHeaderRowMargin() != null)
		{
			return getDataToolTipLayer_i().getHeaderRowMargin().getBottom();
		}
		else
		{
			return Double.NaN;
		}
	}
	/**
	 * This writes one side only, after ensureHeaderRowMargin guarantees a Thickness exists.
	 */
	public void setHeaderRowMarginBottom(double value)
	{
		ensureHeaderRowMargin();
		getDataToolTipLayer_i().getHeaderRowMargin().setBottom(value);
		
	}

	/**
	 *
	 * @return Gets or sets the left margin of the row that holds the column name.
	 */
	public double getHeaderRowMarginLeft()
	{
		if (getDataToolTipLayer_i().getHeaderRowMargin() != null)
		{
			return getDataToolTipLayer_i().getHeaderRowMargin().getLeft();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setHeaderRowMarginLeft(double value)
	{
		ensureHeaderRowMargin();
		getDataToolTipLayer_i().getHeaderRowMargin().setLeft(value);
		
	}

	/**
	 *
	 * @return Gets or sets the right margin of the row that holds the column name.
	 */
	public double getHeaderRowMarginRight()
	{
		if (getDataToolTipLayer_i().getHeaderRowMargin() != null)
		{
			return getDataToolTipLayer_i().getHeaderRowMargin().getRight();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setHeaderRowMarginRight(double value)
	{
		ensureHeaderRowMargin();
		getDataToolTipLayer_i().getHeaderRowMargin().setRight(value);
		
	}

	/**
	 *
	 * @return Gets or sets the top margin of the row that holds the column name.
	 */
	public double getHeaderRowMarginTop()
	{
		if (getDataToolTipLayer_i().getHeaderRowMargin() != null)
		{
			return getDataToolTipLayer_i().getHeaderRowMargin().getTop();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setHeaderRowMarginTop(double value)
	{
		ensureHeaderRowMargin();
		getDataToolTipLayer_i().getHeaderRowMargin().setTop(value);
		
	}
	/**
	 * Creates the header row margin on first write; later calls return at once.
	 */
	private void ensureHeaderRowMargin()
	{
		if (getDataToolTipLayer_i().getHeaderRowMargin() != null)
		{
			return;
		}
		getDataToolTipLayer_i().setHeaderRowMargin(new Thickness());

	}

	/**
	 *
	 * @return Gets or sets a value indicating whether to use a row for the column name string.
	 */
	public boolean getHeaderRowVisible()
	{
		return getDataToolTipLayer_i().getHeaderRowVisible();
	}
	public void setHeaderRowVisible(boolean value)
	{
		getDataToolTipLayer_i().setHeaderRowVisible(value);
	}

	/**
	 *
	 * @return Gets or sets the font family name for the column name header.
	 */
	public String getHeaderTextFontFamily()
	{
		// This uses the same Verdana, 11 and 0 defaults as every other text style here.
		return AndroidAPIConverter.getFontFamily(getDataToolTipLayer_i().getHeaderTextStyle(), "Verdana");
	}
	public void setHeaderTextFontFamily(String value)
	{
		getDataToolTipLayer_i().setHeaderTextStyle(AndroidAPIConverter.setFontFamily(getDataToolTipLayer_i().getHeaderTextStyle(), value, 11, 0));
	}

	/**
	 *
	 * @return Gets or sets the font size for the column name header.
	 */
	public double getHeaderTextFontSize()
	{
		return AndroidAPIConverter.getFontSize(getDataToolTipLayer_i().getHeaderTextStyle(), 11);
	}
	public void setHeaderTextFontSize(double value)
	{
		getDataToolTipLayer_i().setHeaderTextStyle(AndroidAPIConverter.setFontSize(getDataToolTipLayer_i().getHeaderTextStyle(), value, "Verdana", 0));
	}

	/**
	 *
	 * @return Gets or sets the font style for the column name header.
	 */
	public int getHeaderTextFontStyle()
	{
		return AndroidAPIConverter.getFontStyle(getDataToolTipLayer_i().getHeaderTextStyle(), 0);
	}
	public void setHeaderTextFontStyle(int value)
	{
		getDataToolTipLayer_i().setHeaderTextStyle(AndroidAPIConverter.setFontStyle(getDataToolTipLayer_i().getHeaderTextStyle(), value, "Verdana", 11));
	}

	/**
	 *
	 * @return Gets or sets the visibility of the group row.
	 */
	public boolean getGroupRowVisible()
	{
		return getDataToolTipLayer_i().getGroupRowVisible();
	}
	public void setGroupRowVisible(boolean value)
	{
		getDataToolTipLayer_i().setGroupRowVisible(value);
	}

	/**
	 *
	 * @return Gets or sets the color of the text that is used for the group name that displays in each legend item.
	 */
	public IgaBrush getGroupTextColor()
	{
		return ComponentUtil.fromBrush(getDataToolTipLayer_i().getGroupTextColor());
	}
	public void setGroupTextColor(IgaBrush value)
	{
		getDataToolTipLayer_i().setGroupTextColor(ComponentUtil.toBrush(value));
	}

	/**
	 *
	 * @return Gets or sets the bottom margin of the text that is used for each group name.
	 */
	public double getGroupTextMarginBottom()
	{
		// NaN until the group text margin exists; then each side reports its stored or default
		// value.
		if (getDataToolTipLayer_i().getGroupTextMargin() != null)
		{
			return getDataToolTipLayer_i().getGroupTextMargin().getBottom();
		}
		else
		{
			return Double.NaN;
		}
	}
	/**
	 * The ensure step must come first; only the bottom side changes.
	 */
	public void setGroupTextMarginBottom(double value)
	{
		ensureGroupTextMargin();
		getDataToolTipLayer_i().getGroupTextMargin().setBottom(value);
		
	}

	/**
	 *
	 * @return Gets or sets the left margin of the text that is used for each group name.
	 */
	public double getGroupTextMarginLeft()
	{
		if (getDataToolTipLayer_i().getGroupTextMargin() != null)
		{
			return getDataToolTipLayer_i().getGroupTextMargin().getLeft();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setGroupTextMarginLeft(double value)
	{
		ensureGroupTextMargin();
		getDataToolTipLayer_i().getGroupTextMargin().setLeft(value);
		
	}

	/**
	 *
	 * @return Gets or sets the right margin of the text that is used for each group name.
	 */
	public double getGroupTextMarginRight()
	{
		if (getDataToolTipLayer_i().getGroupTextMargin() != null)
		{
			return getDataToolTipLayer_i().getGroupTextMargin().getRight();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setGroupTextMarginRight(double value)
	{
		ensureGroupTextMargin();
		getDataToolTipLayer_i().getGroupTextMargin().setRight(value);
		
	}

	/**
	 *
	 * @return Gets or sets the top margin of the text that is used for each group name.
	 */
	public double getGroupTextMarginTop()
	{
		if (getDataToolTipLayer_i().getGroupTextMargin() != null)
		{
			return getDataToolTipLayer_i().getGroupTextMargin().getTop();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setGroupTextMarginTop(double value)
	{
		ensureGroupTextMargin();
		getDataToolTipLayer_i().getGroupTextMargin().setTop(value);
		
	}
	/**
	 * The group text margin is created once with Thickness defaults and then reused.
	 */
	private void ensureGroupTextMargin()
	{
		if (getDataToolTipLayer_i().getGroupTextMargin() != null)
		{
			return;
		}
		getDataToolTipLayer_i().setGroupTextMargin(new Thickness());

	}

	/**
	 *
	 * @return Gets or sets the bottom margin of the row that is used for each group name.
	 */
	public double getGroupRowMarginBottom()
	{
		// NaN until a group row margin has been created by one of the setters.
		if (getDataToolTipLayer_i().getGroupRowMargin() != null)
		{
			return getDataToolTipLayer_i().getGroupRowMargin().getBottom();
		}
		else
		{
			return Double.NaN;
		}
	}
	/**
	 * This relies on ensureGroupRowMargin to avoid a null cast target.
	 */
	public void setGroupRowMarginBottom(double value)
	{
		ensureGroupRowMargin();
		getDataToolTipLayer_i().getGroupRowMargin().setBottom(value);
		
	}

	/**
	 *
	 * @return Gets or sets the left margin of the row that is used for each group name.
	 */
	public double getGroupRowMarginLeft()
	{
		if (getDataToolTipLayer_i().getGroupRowMargin() != null)
		{
			return getDataToolTipLayer_i().getGroupRowMargin().getLeft();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setGroupRowMarginLeft(double value)
	{
		ensureGroupRowMargin();
		getDataToolTipLayer_i().getGroupRowMargin().setLeft(value);
		
	}

	/**
	 *
	 * @return Gets or sets the right margin of the row that is used for each group name.
	 */
	public double getGroupRowMarginRight()
	{
		if (getDataToolTipLayer_i().getGroupRowMargin() != null)
		{
			return getDataToolTipLayer_i().getGroupRowMargin().getRight();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setGroupRowMarginRight(double value)
	{
		ensureGroupRowMargin();
		getDataToolTipLayer_i().getGroupRowMargin().setRight(value);
		
	}

	/**
	 *
	 * @return Gets or sets the top margin of the row that is used for each group name.
	 */
	public double getGroupRowMarginTop()
	{
		if (getDataToolTipLayer_i().getGroupRowMargin() != null)
		{
			return getDataToolTipLayer_i().getGroupRowMargin().getTop();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setGroupRowMarginTop(double value)
	{
		ensureGroupRowMargin();
		getDataToolTipLayer_i().getGroupRowMargin().setTop(value);
		
	}
	/**
	 * Lazily creates the group row margin and never overwrites an existing one.
	 */
	private void ensureGroupRowMargin()
	{
		if (getDataToolTipLayer_i().getGroupRowMargin() != null)
		{
			return;
		}
		getDataToolTipLayer_i().setGroupRowMargin(new Thickness());

	}

	/**
	 *
	 * @return Gets or sets the font family name for the group name that displays in each legend item.
	 */
	public String getGroupTextFontFamily()
	{
		return AndroidAPIConverter.getFontFamily(getDataToolTipLayer_i().getGroupTextStyle(), "Verdana");
	}
	public void setGroupTextFontFamily(String value)
	{
		getDataToolTipLayer_i().setGroupTextStyle(AndroidAPIConverter.setFontFamily(getDataToolTipLayer_i().getGroupTextStyle(), value, 11, 0));
	}

	/**
	 *
	 * @return Gets or sets the font size for the group name that displays in each legend item.
	 */
	public double getGroupTextFontSize()
	{
		return AndroidAPIConverter.getFontSize(getDataToolTipLayer_i().getGroupTextStyle(), 11);
	}
	public void setGroupTextFontSize(double value)
	{
		getDataToolTipLayer_i().setGroupTextStyle(AndroidAPIConverter.setFontSize(getDataToolTipLayer_i().getGroupTextStyle(), value, "Verdana", 0));
	}

	/**
	 *
	 * @return Gets or sets the font style for the group name that displays in each legend item.
	 */
	public int getGroupTextFontStyle()
	{
		return AndroidAPIConverter.getFontStyle(getDataToolTipLayer_i().getGroupTextStyle(), 0);
	}
	public void setGroupTextFontStyle(int value)
	{
		getDataToolTipLayer_i().setGroupTextStyle(AndroidAPIConverter.setFontStyle(getDataToolTipLayer_i().getGroupTextStyle(), value, "Verdana", 11));
	}

	/**
	 *
	 * @return Gets or sets the color of the text that is used for the summary title that displays in each legend item.
	 */
	public IgaBrush getSummaryTitleTextColor()
	{
		return ComponentUtil.fromBrush(getDataToolTipLayer_i().getSummaryTitleTextColor());
	}
	public void setSummaryTitleTextColor(IgaBrush value)
	{
		getDataToolTipLayer_i().setSummaryTitleTextColor(ComponentUtil.toBrush(value));
	}

	/**
	 *
	 * @return Gets or sets the font family name for the summary title that displays in each legend item.
	 */
	public String getSummaryTitleTextFontFamily()
	{
		return AndroidAPIConverter.getFontFamily(getDataToolTipLayer_i().getSummaryTitleTextStyle(), "Verdana");
	}
	public void setSummaryTitleTextFontFamily(String value)
	{
		getDataToolTipLayer_i().setSummaryTitleTextStyle(AndroidAPIConverter.setFontFamily(getDataToolTipLayer_i().getSummaryTitleTextStyle(), value, 11, 0));
	}

	/**
	 *
	 * @return Gets or sets the font size for the summary title that displays in each legend item.
	 */
	public double getSummaryTitleTextFontSize()
	{
		return AndroidAPIConverter.getFontSize(getDataToolTipLayer_i().getSummaryTitleTextStyle(), 11);
	}
	public void setSummaryTitleTextFontSize(double value)
	{
		getDataToolTipLayer_i().setSummaryTitleTextStyle(AndroidAPIConverter.setFontSize(getDataToolTipLayer_i().getSummaryTitleTextStyle(), value, "Verdana", 0));
	}

	/**
	 *
	 * @return Gets or sets the font style for the summary title that displays in each legend item.
	 */
	public int getSummaryTitleTextFontStyle()
	{
		return AndroidAPIConverter.getFontStyle(getDataToolTipLayer_i().getSummaryTitleTextStyle(), 0);
	}
	public void setSummaryTitleTextFontStyle(int value)
	{
		getDataToolTipLayer_i().setSummaryTitleTextStyle(AndroidAPIConverter.setFontStyle(getDataToolTipLayer_i().getSummaryTitleTextStyle(), value, "Verdana", 11));
	}

	/**
	 *
	 * @return Gets or sets what type of data summary to display.
	 */
	public DataLegendSummaryType getSummaryType()
	{
		return getDataToolTipLayer_i().getSummaryType();
	}
	public void setSummaryType(DataLegendSummaryType value)
	{
		getDataToolTipLayer_i().setSummaryType(value);
	}

	/**
	 *
	 * @return Gets or sets the title for the data summary.
	 */
	public String getSummaryTitleText()
	{
		return getDataToolTipLayer_i().getSummaryTitleText();
	}
	public void setSummaryTitleText(String value)
	{
		getDataToolTipLayer_i().setSummaryTitleText(value);
	}

	/**
	 *
	 * @return Gets or sets the bottom margin of the text that is used for each summary name.
	 */
	public double getSummaryTitleTextMarginBottom()
	{
		// The summary title text margin getters return NaN while no margin object exists.
		if (getDataToolTipLayer_i().getSummaryTitleTextMargin() != null)
		{
			return getDataToolTipLayer_i().getSummaryTitleTextMargin().getBottom();
		}
		else
		{
			return Double.NaN;
		}
	}
	/**
	 * The ensure step precedes the cast; the remaining sides keep their values.
	 */
	public void setSummaryTitleTextMarginBottom(double value)
	{
		ensureSummaryTitleTextMargin();
		getDataToolTipLayer_i().getSummaryTitleTextMargin().setBottom(value);
		
	}

	/**
	 *
	 * @return Gets or sets the left margin of the text that is used for each summary name.
	 */
	public double getSummaryTitleTextMarginLeft()
	{
		if (getDataToolTipLayer_i().getSummaryTitleTextMargin() != null)
		{
			return getDataToolTipLayer_i().getSummaryTitleTextMargin().getLeft();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setSummaryTitleTextMarginLeft(double value)
	{
		ensureSummaryTitleTextMargin();
		getDataToolTipLayer_i().getSummaryTitleTextMargin().setLeft(value);
		
	}

	/**
	 *
	 * @return Gets or sets the right margin of the text that is used for each summary name.
	 */
	public double getSummaryTitleTextMarginRight()
	{
		if (getDataToolTipLayer_i().getSummaryTitleTextMargin() != null)
		{
			return getDataToolTipLayer_i().getSummaryTitleTextMargin().getRight();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setSummaryTitleTextMarginRight(double value)
	{
		ensureSummaryTitleTextMargin();
		getDataToolTipLayer_i().getSummaryTitleTextMargin().setRight(value);
		
	}

	/**
	 *
	 * @return Gets or sets the top margin of the text that is used for each summary name.
	 */
	public double getSummaryTitleTextMarginTop()
	{
		if (getDataToolTipLayer_i().getSummaryTitleTextMargin() != null)
		{
			return getDataToolTipLayer_i().getSummaryTitleTextMargin().getTop();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setSummaryTitleTextMarginTop(double value)
	{
		ensureSummaryTitleTextMargin();
		getDataToolTipLayer_i().getSummaryTitleTextMargin().setTop(value);
		
	}
	/**
	 * Creates the summary title text margin once; per-side writes then accumulate on it.
	 */
	private void ensureSummaryTitleTextMargin()
	{
		if (getDataToolTipLayer_i().getSummaryTitleTextMargin() != null)
		{
			return;
		}
		getDataToolTipLayer_i().setSummaryTitleTextMargin(new Thickness());

	}

	/**
	 *
	 * @return Gets or sets the bottom margin of the row that is used for each summary row.
	 */
	public double getSummaryRowMarginBottom()
	{
		// NaN signals that the summary row margin has not been set.
		if (getDataToolTipLayer_i().getSummaryRowMargin() != null)
		{
			return getDataToolTipLayer_i().getSummaryRowMargin().getBottom();
		}
		else
		{
			return Double.NaN;
		}
	}
	/**
	 * Only the bottom side of the shared summary row margin changes.
	 */
	public void setSummaryRowMarginBottom(double value)
	{
		ensureSummaryRowMargin();
		getDataToolTipLayer_i().getSummaryRowMargin().setBottom(value);
		
	}

	/**
	 *
	 * @return Gets or sets the left margin of the row that is used for each summary row.
	 */
	public double getSummaryRowMarginLeft()
	{
		if (getDataToolTipLayer_i().getSummaryRowMargin() != null)
		{
			return getDataToolTipLayer_i().getSummaryRowMargin().getLeft();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setSummaryRowMarginLeft(double value)
	{
		ensureSummaryRowMargin();
		getDataToolTipLayer_i().getSummaryRowMargin().setLeft(value);
		
	}

	/**
	 *
	 * @return Gets or sets the right margin of the row that is used for each summary row.
	 */
	public double getSummaryRowMarginRight()
	{
		if (getDataToolTipLayer_i().getSummaryRowMargin() != null)
		{
			return getDataToolTipLayer_i().getSummaryRowMargin().getRight();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setSummaryRowMarginRight(double value)
	{
		ensureSummaryRowMargin();
		getDataToolTipLayer_i().getSummaryRowMargin().setRight(value);
		
	}

	/**
	 *
	 * @return Gets or sets the top margin of the row that is used for each summary row.
	 */
	public double getSummaryRowMarginTop()
	{
		if (getDataToolTipLayer_i().getSummaryRowMargin() != null)
		{
			return getDataToolTipLayer_i().getSummaryRowMargin().getTop();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setSummaryRowMarginTop(double value)
	{
		ensureSummaryRowMargin();
		getDataToolTipLayer_i().getSummaryRowMargin().setTop(value);
		
	}
	/**
	 * The summary row margin is created with Thickness defaults on first write, then reused.
	 */
	private void ensureSummaryRowMargin()
	{
		if (getDataToolTipLayer_i().getSummaryRowMargin() != null)
		{
			return;
		}
		getDataToolTipLayer_i().setSummaryRowMargin(new Thickness());

	}

	/**
	 *
	 * @return Gets or sets the color of the text that is used for the summary values that display in each legend item.
	 */
	public IgaBrush getSummaryValueTextColor()
	{
		return ComponentUtil.fromBrush(getDataToolTipLayer_i().getSummaryValueTextColor());
	}
	public void setSummaryValueTextColor(IgaBrush value)
	{
		getDataToolTipLayer_i().setSummaryValueTextColor(ComponentUtil.toBrush(value));
	}

	/**
	 *
	 * @return Gets or sets the font family name for the summary values that displays in each legend item.
	 */
	public String getSummaryValueTextFontFamily()
	{
		return AndroidAPIConverter.getFontFamily(getDataToolTipLayer_i().getSummaryValueTextStyle(), "Verdana");
	}
	public void setSummaryValueTextFontFamily(String value)
	{
		getDataToolTipLayer_i().setSummaryValueTextStyle(AndroidAPIConverter.setFontFamily(getDataToolTipLayer_i().getSummaryValueTextStyle(), value, 11, 0));
	}

	/**
	 *
	 * @return Gets or sets the font size for the summary values that displays in each legend item.
	 */
	public double getSummaryValueTextFontSize()
	{
		return AndroidAPIConverter.getFontSize(getDataToolTipLayer_i().getSummaryValueTextStyle(), 11);
	}
	public void setSummaryValueTextFontSize(double value)
	{
		getDataToolTipLayer_i().setSummaryValueTextStyle(AndroidAPIConverter.setFontSize(getDataToolTipLayer_i().getSummaryValueTextStyle(), value, "Verdana", 0));
	}

	/**
	 *
	 * @return Gets or sets the font style for the summary values that displays in each legend item.
	 */
	public int getSummaryValueTextFontStyle()
	{
		return AndroidAPIConverter.getFontStyle(getDataToolTipLayer_i().getSummaryValueTextStyle(), 0);
	}
	public void setSummaryValueTextFontStyle(int value)
	{
		getDataToolTipLayer_i().setSummaryValueTextStyle(AndroidAPIConverter.setFontStyle(getDataToolTipLayer_i().getSummaryValueTextStyle(), value, "Verdana", 11));
	}

	/**
	 *
	 * @return Gets or sets the label text for the summary.
	 */
	public String getSummaryLabelText()
	{
		return getDataToolTipLayer_i().getSummaryLabelText();
	}
	public void setSummaryLabelText(String value)
	{
		getDataToolTipLayer_i().setSummaryLabelText(value);
	}

	/**
	 *
	 * @return Gets or sets the color of the summary label text.
	 */
	public IgaBrush getSummaryLabelTextColor()
	{
		return ComponentUtil.fromBrush(getDataToolTipLayer_i().getSummaryLabelTextColor());
	}
	public void setSummaryLabelTextColor(IgaBrush value)
	{
		getDataToolTipLayer_i().setSummaryLabelTextColor(ComponentUtil.toBrush(value));
	}

	/**
	 *
	 * @return Gets or sets the font family name for the summary label string.
	 */
	public String getSummaryLabelTextFontFamily()
	{
		return AndroidAPIConverter.getFontFamily(getDataToolTipLayer_i().getSummaryLabelTextStyle(), "Verdana");
	}
	public void setSummaryLabelTextFontFamily(String value)
	{
		getDataToolTipLayer_i().setSummaryLabelTextStyle(AndroidAPIConverter.setFontFamily(getDataToolTipLayer_i().getSummaryLabelTextStyle(), value, 11, 0));
	}

	/**
	 *
	 * @return Gets or sets the font size for the summary label string.
	 */
	public double getSummaryLabelTextFontSize()
	{
		return AndroidAPIConverter.getFontSize(getDataToolTipLayer_i().getSummaryLabelTextStyle(), 11);
	}
	public void setSummaryLabelTextFontSize(double value)
	{
		getDataToolTipLayer_i().setSummaryLabelTextStyle(AndroidAPIConverter.setFontSize(getDataToolTipLayer_i().getSummaryLabelTextStyle(), value, "Verdana", 0));
	}

	/**
	 *
	 * @return Gets or sets the font style for the summary label string.
	 */
	public int getSummaryLabelTextFontStyle()
	{
		return AndroidAPIConverter.getFontStyle(getDataToolTipLayer_i().getSummaryLabelTextStyle(), 0);
	}
	public void setSummaryLabelTextFontStyle(int value)
	{
		getDataToolTipLayer_i().setSummaryLabelTextStyle(AndroidAPIConverter.setFontStyle(getDataToolTipLayer_i().getSummaryLabelTextStyle(), value, "Verdana", 11));
	}

	/**
	 *
	 * @return Gets or sets the units for the summary's value.
	 */
	public String getSummaryUnitsText()
	{
		return getDataToolTipLayer_i().getSummaryUnitsText();
	}
	public void setSummaryUnitsText(String value)
	{
		getDataToolTipLayer_i().setSummaryUnitsText(value);
	}

	/**
	 *
	 * @return Gets or sets the color of the summary value's units' text.
	 */
	public IgaBrush getSummaryUnitsTextColor()
	{
		return ComponentUtil.fromBrush(getDataToolTipLayer_i().getSummaryUnitsTextColor());
	}
	public void setSummaryUnitsTextColor(IgaBrush value)
	{
		getDataToolTipLayer_i().setSummaryUnitsTextColor(ComponentUtil.toBrush(value));
	}

	/**
	 *
	 * @return Gets or sets the font family name for the summary values units string.
	 */
	public String getSummaryUnitsTextFontFamily()
	{
		return AndroidAPIConverter.getFontFamily(getDataToolTipLayer_i().getSummaryUnitsTextStyle(), "Verdana");
	}
	public void setSummaryUnitsTextFontFamily(String value)
	{
		getDataToolTipLayer_i().setSummaryUnitsTextStyle(AndroidAPIConverter.setFontFamily(getDataToolTipLayer_i().getSummaryUnitsTextStyle(), value, 11, 0));
	}

	/**
	 *
	 * @return Gets or sets the font size for the summary values units string.
	 */
	public double getSummaryUnitsTextFontSize()
	{
		return AndroidAPIConverter.getFontSize(getDataToolTipLayer_i().getSummaryUnitsTextStyle(), 11);
	}
	public void setSummaryUnitsTextFontSize(double value)
	{
		getDataToolTipLayer_i().setSummaryUnitsTextStyle(AndroidAPIConverter.setFontSize(getDataToolTipLayer_i().getSummaryUnitsTextStyle(), value, "Verdana", 0));
	}

	/**
	 *
	 * @return Gets or sets the font style for the summary values units string.
	 */
	public int getSummaryUnitsTextFontStyle()
	{
		return AndroidAPIConverter.getFontStyle(getDataToolTipLayer_i().getSummaryUnitsTextStyle(), 0);
	}
	public void setSummaryUnitsTextFontStyle(int value)
	{
		getDataToolTipLayer_i().setSummaryUnitsTextStyle(AndroidAPIConverter.setFontStyle(getDataToolTipLayer_i().getSummaryUnitsTextStyle(), value, "Verdana", 11));
	}

	/**
	 *
	 * @return Gets or sets the bottom margin of the badge.
	 */
	public double getBadgeMarginBottom()
	{
		// NaN is returned until a badge margin exists.
		if (getDataToolTipLayer_i().getBadgeMargin() != null)
		{
			return getDataToolTipLayer_i().getBadgeMargin().getBottom();
		}
		else
		{
			return Double.NaN;
		}
	}
	/**
	 * The ensure step comes first so the cast never sees null; only one side is written.
	 */
	public void setBadgeMarginBottom(double value)
	{
		ensureBadgeMargin();
		getDataToolTipLayer_i().getBadgeMargin().setBottom(value);
		
	}

	/**
	 *
	 * @return Gets or sets the left margin of the badge.
	 */
	public double getBadgeMarginLeft()
	{
		if (getDataToolTipLayer_i().getBadgeMargin() != null)
		{
			return getDataToolTipLayer_i().getBadgeMargin().getLeft();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setBadgeMarginLeft(double value)
	{
		ensureBadgeMargin();
		getDataToolTipLayer_i().getBadgeMargin().setLeft(value);
		
	}

	/**
	 *
	 * @return Gets or sets the right margin of the badge.
	 */
	public double getBadgeMarginRight()
	{
		if (getDataToolTipLayer_i().getBadgeMargin() != null)
		{
			return getDataToolTipLayer_i().getBadgeMargin().getRight();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setBadgeMarginRight(double value)
	{
		ensureBadgeMargin();
		getDataToolTipLayer_i().getBadgeMargin().setRight(value);
		
	}

	/**
	 *
	 * @return Gets or sets the top margin of the badge.
	 */
	public double getBadgeMarginTop()
	{
		if (getDataToolTipLayer_i().getBadgeMargin() != null)
		{
			return getDataToolTipLayer_i().getBadgeMargin().getTop();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setBadgeMarginTop(double value)
	{
		ensureBadgeMargin();
		getDataToolTipLayer_i().getBadgeMargin().setTop(value);
		
	}
	/**
	 * The badge margin is created lazily and is not replaced by later writes.
	 */
	private void ensureBadgeMargin()
	{
		if (getDataToolTipLayer_i().getBadgeMargin() != null)
		{
			return;
		}
		getDataToolTipLayer_i().setBadgeMargin(new Thickness());

	}

	/**
	 *
	 * @return Gets or sets the badge shape.
	 */
	public LegendItemBadgeShape getBadgeShape()
	{
		return getDataToolTipLayer_i().getBadgeShape();
	}
	public void setBadgeShape(LegendItemBadgeShape value)
	{
		getDataToolTipLayer_i().setBadgeShape(value);
	}

	/**
	 *
	 * @return Gets or sets the layout of the legend data.
	 */
	public DataLegendLayoutMode getLayoutMode()
	{
		return getDataToolTipLayer_i().getLayoutMode();
	}
	public void setLayoutMode(DataLegendLayoutMode value)
	{
		getDataToolTipLayer_i().setLayoutMode(value);
	}

	/**
	 *
	 * @return Gets or sets the value indicating whether the series has its own units shown underneath each value.
	 */
	public DataLegendUnitsMode getUnitsDisplayMode()
	{
		return getDataToolTipLayer_i().getUnitsDisplayMode();
	}
	public void setUnitsDisplayMode(DataLegendUnitsMode value)
	{
		getDataToolTipLayer_i().setUnitsDisplayMode(value);
	}

	/**
	 *
	 * @return Gets or sets the units for a series.
	 */
	public String getUnitsText()
	{
		return getDataToolTipLayer_i().getUnitsText();
	}
	public void setUnitsText(String value)
	{
		getDataToolTipLayer_i().setUnitsText(value);
	}

	/**
	 *
	 * @return Gets or sets the color of the series unit displayed under the series name in each item.
	 */
	public IgaBrush getUnitsTextColor()
	{
		return ComponentUtil.fromBrush(getDataToolTipLayer_i().getUnitsTextColor());
	}
	public void setUnitsTextColor(IgaBrush value)
	{
		getDataToolTipLayer_i().setUnitsTextColor(ComponentUtil.toBrush(value));
	}

	/**
	 *
	 * @return Gets or sets the bottom margin of the series unit displayed under the series name in each item.
	 */
	public double getUnitsTextMarginBottom()
	{
		// NaN means no units text margin has been set; 0 is a real margin.
		if (getDataToolTipLayer_i().getUnitsTextMargin() != null)
		{
			return getDataToolTipLayer_i().getUnitsTextMargin().getBottom();
		}
		else
		{
			return Double.NaN;
		}
	}
	/**
	 * This writes the bottom side after ensureUnitsTextMargin guarantees an object exists.
	 */
	public void setUnitsTextMarginBottom(double value)
	{
		ensureUnitsTextMargin();
		getDataToolTipLayer_i().getUnitsTextMargin().setBottom(value);
		
	}

	/**
	 *
	 * @return Gets or sets the left margin of the series unit displayed under the series name in each item.
	 */
	public double getUnitsTextMarginLeft()
	{
		if (getDataToolTipLayer_i().getUnitsTextMargin() != null)
		{
			return getDataToolTipLayer_i().getUnitsTextMargin().getLeft();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setUnitsTextMarginLeft(double value)
	{
		ensureUnitsTextMargin();
		getDataToolTipLayer_i().getUnitsTextMargin().setLeft(value);
		
	}

	/**
	 *
	 * @return Gets or sets the right margin of the series unit displayed under the series name in each item.
	 */
	public double getUnitsTextMarginRight()
	{
		if (getDataToolTipLayer_i().getUnitsTextMargin() != null)
		{
			return getDataToolTipLayer_i().getUnitsTextMargin().getRight();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setUnitsTextMarginRight(double value)
	{
		ensureUnitsTextMargin();
		getDataToolTipLayer_i().getUnitsTextMargin().setRight(value);
		
	}

	/**
	 *
	 * @return Gets or sets the top margin of the series unit displayed under the series name in each item.
	 */
	public double getUnitsTextMarginTop()
	{
		if (getDataToolTipLayer_i().getUnitsTextMargin() != null)
		{
			return getDataToolTipLayer_i().getUnitsTextMargin().getTop();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setUnitsTextMarginTop(double value)
	{
		ensureUnitsTextMargin();
		getDataToolTipLayer_i().getUnitsTextMargin().setTop(value);
		
	}
	/**
	 * Creates the units text margin once with Thickness defaults.
	 */
	private void ensureUnitsTextMargin()
	{
		if (getDataToolTipLayer_i().getUnitsTextMargin() != null)
		{
			return;
		}
		getDataToolTipLayer_i().setUnitsTextMargin(new Thickness());

	}

	/**
	 *
	 * @return Gets or sets the font family name for the series units string.
	 */
	public String getUnitsTextFontFamily()
	{
		return AndroidAPIConverter.getFontFamily(getDataToolTipLayer_i().getUnitsTextStyle(), "Verdana");
	}
	public void setUnitsTextFontFamily(String value)
	{
		getDataToolTipLayer_i().setUnitsTextStyle(AndroidAPIConverter.setFontFamily(getDataToolTipLayer_i().getUnitsTextStyle(), value, 11, 0));
	}

	/**
	 *
	 * @return Gets or sets the font size for the series units string.
	 */
	public double getUnitsTextFontSize()
	{
		return AndroidAPIConverter.getFontSize(getDataToolTipLayer_i().getUnitsTextStyle(), 11);
	}
	public void setUnitsTextFontSize(double value)
	{
		getDataToolTipLayer_i().setUnitsTextStyle(AndroidAPIConverter.setFontSize(getDataToolTipLayer_i().getUnitsTextStyle(), value, "Verdana", 0));
	}

	/**
	 *
	 * @return Gets or sets the font style for the series units string.
	 */
	public int getUnitsTextFontStyle()
	{
		return AndroidAPIConverter.getFontStyle(getDataToolTipLayer_i().getUnitsTextStyle(), 0);
	}
	public void setUnitsTextFontStyle(int value)
	{
		getDataToolTipLayer_i().setUnitsTextStyle(AndroidAPIConverter.setFontStyle(getDataToolTipLayer_i().getUnitsTextStyle(), value, "Verdana", 11));
	}

	/**
	 *
	 * @return Gets or sets the bottom margin of the title text of the legend.
	 */
	public double getTitleTextMarginBottom()
	{
		// NaN until any side of the title text margin has been written.
		if (getDataToolTipLayer_i().getTitleTextMargin() != null)
		{
			return getDataToolTipLayer_i().getTitleTextMargin().getBottom();
		}
		else
		{
			return Double.NaN;
		}
	}
	/**
	 * The ensure step must run before the cast; the other sides keep their earlier or default
	 * values.
	 */
	public void setTitleTextMarginBottom(double value)
	{
		ensureTitleTextMargin();
		getDataToolTipLayer_i().getTitleTextMargin().setBottom(value);
		
	}

	/**
	 *
	 * @return Gets or sets the left margin of the title text of the legend.
	 */
	public double getTitleTextMarginLeft()
	{
		if (getDataToolTipLayer_i().getTitleTextMargin() != null)
		{
			return getDataToolTipLayer_i().getTitleTextMargin().getLeft();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setTitleTextMarginLeft(double value)
	{
		ensureTitleTextMargin();
		getDataToolTipLayer_i().getTitleTextMargin().setLeft(value);
		
	}

	/**
	 *
	 * @return Gets or sets the right margin of the title text of the legend.
	 */
	public double getTitleTextMarginRight()
	{
		if (getDataToolTipLayer_i().getTitleTextMargin() != null)
		{
			return getDataToolTipLayer_i().getTitleTextMargin().getRight();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setTitleTextMarginRight(double value)
	{
		ensureTitleTextMargin();
		getDataToolTipLayer_i().getTitleTextMargin().setRight(value);
		
	}

	/**
	 *
	 * @return Gets or sets the top margin of the title text of the legend.
	 */
	public double getTitleTextMarginTop()
	{
		if (getDataToolTipLayer_i().getTitleTextMargin() != null)
		{
			return getDataToolTipLayer_i().getTitleTextMargin().getTop();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setTitleTextMarginTop(double value)
	{
		ensureTitleTextMargin();
		getDataToolTipLayer_i().getTitleTextMargin().setTop(value);
		
	}
	/**
	 * The title text margin is created only if missing, so sides set earlier are kept.
	 */
	private void ensureTitleTextMargin()
	{
		if (getDataToolTipLayer_i().getTitleTextMargin() != null)
		{
			return;
		}
		getDataToolTipLayer_i().setTitleTextMargin(new Thickness());

	}

	/**
	 *
	 * @return Gets or sets the color of the text used for the legend's title text.
	 */
	public IgaBrush getTitleTextColor()
	{
		return ComponentUtil.fromBrush(getDataToolTipLayer_i().getTitleTextColor());
	}
	public void setTitleTextColor(IgaBrush value)
	{
		getDataToolTipLayer_i().setTitleTextColor(ComponentUtil.toBrush(value));
	}

	/**
	 *
	 * @return Gets or sets the font family name for the legend's title's text. It appears above the legend items.
	 */
	public String getTitleTextFontFamily()
	{
		return AndroidAPIConverter.getFontFamily(getDataToolTipLayer_i().getTitleTextStyle(), "Verdana");
	}
	public void setTitleTextFontFamily(String value)
	{
		getDataToolTipLayer_i().setTitleTextStyle(AndroidAPIConverter.setFontFamily(getDataToolTipLayer_i().getTitleTextStyle(), value, 11, 0));
	}

	/**
	 *
	 * @return Gets or sets the font size for the legend's title's text. It appears above the legend items.
	 */
	public double getTitleTextFontSize()
	{
		return AndroidAPIConverter.getFontSize(getDataToolTipLayer_i().getTitleTextStyle(), 11);
	}
	public void setTitleTextFontSize(double value)
	{
		getDataToolTipLayer_i().setTitleTextStyle(AndroidAPIConverter.setFontSize(getDataToolTipLayer_i().getTitleTextStyle(), value, "Verdana", 0));
	}

	/**
	 *
	 * @return Gets or sets the font style for the legend's title's text. It appears above the legend items.
	 */
	public int getTitleTextFontStyle()
	{
		return AndroidAPIConverter.getFontStyle(getDataToolTipLayer_i().getTitleTextStyle(), 0);
	}
	public void setTitleTextFontStyle(int value)
	{
		getDataToolTipLayer_i().setTitleTextStyle(AndroidAPIConverter.setFontStyle(getDataToolTipLayer_i().getTitleTextStyle(), value, "Verdana", 11));
	}

	/**
	 * Gets or sets a value that indicates the display mode of the x and y variables.
	 */
	public DataLegendLabelMode getLabelDisplayMode()
	{
		return getDataToolTipLayer_i().getLabelDisplayMode();
	}
	public void setLabelDisplayMode(DataLegendLabelMode value)
	{
		getDataToolTipLayer_i().setLabelDisplayMode(value);
	}

	/**
	 *
	 * @return Gets or sets the color of the label for each item in the Legend.
	 */
	public IgaBrush getLabelTextColor()
	{
		return ComponentUtil.fromBrush(getDataToolTipLayer_i().getLabelTextColor());
	}
	public void setLabelTextColor(IgaBrush value)
	{
		getDataToolTipLayer_i().setLabelTextColor(ComponentUtil.toBrush(value));
	}

	/**
	 *
	 * @return Gets or sets the bottom margin of the label text of the legend.
	 */
	public double getLabelTextMarginBottom()
	{
		// The label text margin getters return NaN while no margin object exists.
		if (getDataToolTipLayer_i().getLabelTextMargin() != null)
		{
			return getDataToolTipLayer_i().getLabelTextMargin().getBottom();
		}
		else
		{
			return Double.NaN;
		}
	}
	/**
	 * Only the bottom side changes, after the ensure step creates the margin if needed.
	 */
	public void setLabelTextMarginBottom(double value)
	{
		ensureLabelTextMargin();
		getDataToolTipLayer_i().getLabelTextMargin().setBottom(value);
		
	}

	/**
	 *
	 * @return Gets or sets the Left margin of the label text of the legend.
	 */
	public double getLabelTextMarginLeft()
	{
		if (getDataToolTipLayer_i().getLabelTextMargin() != null)
		{
			return getDataToolTipLayer_i().getLabelTextMargin().getLeft();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setLabelTextMarginLeft(double value)
	{
		ensureLabelTextMargin();
		getDataToolTipLayer_i().getLabelTextMargin().setLeft(value);
		
	}

	/**
	 *
	 * @return Gets or sets the right margin of the label text of the legend.
	 */
	public double getLabelTextMarginRight()
	{
		if (getDataToolTipLayer_i().getLabelTextMargin() != null)
		{
			return getDataToolTipLayer_i().getLabelTextMargin().getRight();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setLabelTextMarginRight(double value)
	{
		ensureLabelTextMargin();
		getDataToolTipLayer_i().getLabelTextMargin().setRight(value);
		
	}

	/**
	 *
	 * @return Gets or sets the top margin of the label text of the legend.
	 */
	public double getLabelTextMarginTop()
	{
		if (getDataToolTipLayer_i().getLabelTextMargin() != null)
		{
			return getDataToolTipLayer_i().getLabelTextMargin().getTop();
		}
		else
		{
			return Double.NaN;
		}
	}
	public void setLabelTextMarginTop(double value)
	{
		ensureLabelTextMargin();
		getDataToolTipLayer_i().getLabelTextMargin().setTop(value);
		
	}
	/**
	 * Creates the label text margin once and reuses it for all later per-side writes.
	 */
	private void ensureLabelTextMargin()
	{
		if (getDataToolTipLayer_i().getLabelTextMargin() != null)
		{
			return;
		}
		getDataToolTipLayer_i().setLabelTextMargin(new Thickness());

	}

	/**
	 *
	 * @return Gets or sets the font family name for the labels in the items in the Legend.
	 */
	public String getLabelTextFontFamily()
	{
		return AndroidAPIConverter.getFontFamily(getDataToolTipLayer_i().getLabelTextStyle(), "Verdana");
	}
	public void setLabelTextFontFamily(String value)
	{
		getDataToolTipLayer_i().setLabelTextStyle(AndroidAPIConverter.setFontFamily(getDataToolTipLayer_i().getLabelTextStyle(), value, 11, 0));
	}

	/**
	 *
	 * @return Gets or sets the font size for the labels in the items in the Legend
	 */
	public double getLabelTextFontSize()
	{
		return AndroidAPIConverter.getFontSize(getDataToolTipLayer_i().getLabelTextStyle(), 11);
	}
	public void setLabelTextFontSize(double value)
	{
		getDataToolTipLayer_i().setLabelTextStyle(AndroidAPIConverter.setFontSize(getDataToolTipLayer_i().getLabelTextStyle(), value, "Verdana", 0));
	}

	/**
	 *
	 * @return Gets or sets the font style for the labels in the items in the Legend
	 */
	public int getLabelTextFontStyle()
	{
		return AndroidAPIConverter.getFontStyle(getDataToolTipLayer_i().getLabelTextStyle(), 0);
	}
	public void setLabelTextFontStyle(int value)
	{
		getDataToolTipLayer_i().setLabelTextStyle(AndroidAPIConverter.setFontStyle(getDataToolTipLayer_i().getLabelTextStyle(), value, "Verdana", 11));
	}

	/**
	 *
	 * @return Gets or sets the background of the ToolTips.
	 */
	public IgaBrush getToolTipBackground()
	{
		return ComponentUtil.fromBrush(getDataToolTipLayer_i().getToolTipBackground());
	}
	public void setToolTipBackground(IgaBrush value)
	{
		getDataToolTipLayer_i().setToolTipBackground(ComponentUtil.toBrush(value));
	}

	/**
	 *
	 * @return Gets or sets the border brush of the ToolTips.
	 */
	public IgaBrush getToolTipBorderBrush()
	{
		return ComponentUtil.fromBrush(getDataToolTipLayer_i().getToolTipBorderBrush());
	}
	public void setToolTipBorderBrush(IgaBrush value)
	{
		getDataToolTipLayer_i().setToolTipBorderBrush(ComponentUtil.toBrush(value));
	}

	/**
	 *
	 * @return Gets or sets the border thickness of the ToolTips.
	 */
	public double getToolTipBorderThickness()
	{
		// Border thickness is a single double, not a four-sided Thickness, so no ensure step or
		// NaN fallback is involved.
		return getDataToolTipLayer_i().getToolTipBorderThickness();
	}
	public void setToolTipBorderThickness(double value)
	{
		getDataToolTipLayer_i().setToolTipBorderThickness(value);
	}

	//endregion Properties

	//region Methods

	//region HideToolTips
		/**
		* Hides all visible data tooltips in the series in the associated plot area.
		* <p>
		* This method takes no parameters.
		* </p>
		*/
		@Override
		public void hideToolTips()
		{
			// This is forwarded to the internal layer, which decides how the tooltips are hidden.
			getDataToolTipLayer_i().hideToolTips();
		}
		//endregion HideToolTips

	//region HideToolTipsImmediate
		/**
		* Hides all visible data tooltips in the series in the associated plot area immediately with no transition.
		* <p>
		* This method takes no parameters.
		* </p>
		*/
		@Override
		public void hideToolTipsImmediate()
		{
			// This is forwarded separately from hideToolTips; per the javadoc it hides with no
			// transition.
			getDataToolTipLayer_i().hideToolTipsImmediate();
		}
		//endregion HideToolTipsImmediate

	//endregion Methods

}
