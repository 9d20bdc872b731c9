package com.lorvotor.mobile.controls;

import android.content.Context;

/**
 * Abstract wrapper in which every property reads and writes through the DataPieBaseChart held in
 * _implementation. This class keeps no chart state of its own.
 */
public abstract class IgaDataPieBaseChart extends IgaRadialBaseChart
{
	/**
	 * The cast fails with ClassCastException if the subclass supplied an implementation of another
	 * type. The implementation must be installed before any accessor below is used.
	 */
	protected DataPieBaseChart getDataPieBaseChart_i() { return (DataPieBaseChart)_implementation; }

	public IgaDataPieBaseChart(android.content.Context context)
	{
		// No implementation is supplied here. IgaDataPieChart installs one by calling setup after
		// this constructor returns.
		super(context);
	}

	/**
	 * Gets the format of slice labels using C# format syntax.Property should be assigned a value between{ } characters.
	 */
	public String getSliceLabelFormat() { return getDataPieBaseChart_i().getSliceLabelFormat(); }
	/**
	 * The format string is forwarded unchanged. Nothing here checks for the braces the
	 * documentation asks for.
	 */
	public void setSliceLabelFormat(String value) { getDataPieBaseChart_i().setSliceLabelFormat(value); }

	/**
	 * Each label format has a matching specifiers array: slice, legend slice, others, and legend
	 * others. Like the format strings, the arrays are forwarded without checks.
	 */
	public Object[] getSliceLabelFormatSpecifiers() { return getDataPieBaseChart_i().getSliceLabelFormatSpecifiers(); }
	public void setSliceLabelFormatSpecifiers(Object[] value) { getDataPieBaseChart_i().setSliceLabelFormatSpecifiers(value); }

	/**
	 * Gets the format of slices labels in the legend using C# format syntax.Property should be assigned a value between{ } characters.
	 */
	public String getLegendSliceLabelFormat() { return getDataPieBaseChart_i().getLegendSliceLabelFormat(); }
	public void setLegendSliceLabelFormat(String value) { getDataPieBaseChart_i().setLegendSliceLabelFormat(value); }

	public Object[] getLegendSliceLabelFormatSpecifiers() { return getDataPieBaseChart_i().getLegendSliceLabelFormatSpecifiers(); }
	public void setLegendSliceLabelFormatSpecifiers(Object[] value) { getDataPieBaseChart_i().setLegendSliceLabelFormatSpecifiers(value); }

	/**
	 * Gets the format of the &quot;other&quot; category labels using C# format syntax.Property should be assigned a value between{ } characters.
	 */
	public String getOthersSliceLabelFormat() { return getDataPieBaseChart_i().getOthersSliceLabelFormat(); }
	public void setOthersSliceLabelFormat(String value) { getDataPieBaseChart_i().setOthersSliceLabelFormat(value); }

	public Object[] getOthersSliceLabelFormatSpecifiers() { return getDataPieBaseChart_i().getOthersSliceLabelFormatSpecifiers(); }
	public void setOthersSliceLabelFormatSpecifiers(Object[] value) { getDataPieBaseChart_i().setOthersSliceLabelFormatSpecifiers(value); }

	/**
	 * Gets the format of the &quot;other&quot; category labels in the legend using C# format syntax.Property should be assigned a value between{ } characters.
	 */
	public String getLegendOthersSliceLabelFormat() { return getDataPieBaseChart_i().getLegendOthersSliceLabelFormat(); }
	public void setLegendOthersSliceLabelFormat(String value) { getDataPieBaseChart_i().setLegendOthersSliceLabelFormat(value); }

	public Object[] getLegendOthersSliceLabelFormatSpecifiers() { return getDataPieBaseChart_i().getLegendOthersSliceLabelFormatSpecifiers(); }
	public void setLegendOthersSliceLabelFormatSpecifiers(Object[] value) { getDataPieBaseChart_i().setLegendOthersSliceLabelFormatSpecifiers(value); }

	/**
	 * Gets the inner extent of the ring that makes up the doughnut chart when the {@link ChartBase#getChartType ChartType}
	 * is set to a radial chart.
	 * The inner extent must be a value between 0 and 1.
	 * If the {@link ChartBase#getUseInsetOutlines UseInsetOutlines} property is set to true then
	 * outlines are drawn inside the ring that is defined by the inner extent value, otherwise
	 * outlines are drawn with the center of the line falling on the edge of the ring.
	 */
	public double getInnerExtent() { return getDataPieBaseChart_i().getInnerExtent(); }
	/**
	 * The documented range of 0 to 1 is not enforced at this layer. Out-of-range values reach the
	 * implementation as given.
	 */
	public void setInnerExtent(double value) { getDataPieBaseChart_i().setInnerExtent(value); }

	/**
	 * Gets or sets a value that indicates whether the slices are added in a clockwise or counter-clockwise
	 * manner as the slices are added to the pie chart.
	 */
	public PieChartSweepDirection getSweepDirection() { return getDataPieBaseChart_i().getSweepDirection(); }
	public void setSweepDirection(PieChartSweepDirection value) { getDataPieBaseChart_i().setSweepDirection(value); }

	/**
	 * Gets or sets the {@link CalloutCollisionMode CalloutCollisionMode} for slice labels.
	 */
	public CalloutCollisionMode getSliceLabelPositionMode() { return getDataPieBaseChart_i().getSliceLabelPositionMode(); }
	/**
	 * Enum-valued properties pass straight through. The wrapper does no enum conversion.
	 */
	public void setSliceLabelPositionMode(CalloutCollisionMode value) { getDataPieBaseChart_i().setSliceLabelPositionMode(value); }

	/**
	 * Gets or sets the Brush to apply to the slice label when the slice is in un-highlighted state
	 */
	public IgaBrush getLightSliceLabelColor() { return ComponentUtil.fromBrush(getDataPieBaseChart_i().getLightSliceLabelColor()); }
	/**
	 * Brushes are the only properties converted in this class. IgaBrush values go through
	 * ComponentUtil.toBrush on set and back through ComponentUtil.fromBrush on get.
	 */
	public void setLightSliceLabelColor(IgaBrush value) { getDataPieBaseChart_i().setLightSliceLabelColor(ComponentUtil.toBrush(value)); }

	/**
	 * Gets or sets the Brush to apply to the slice label when the slice is in highlighted state
	 */
	public IgaBrush getDarkSliceLabelColor() { return ComponentUtil.fromBrush(getDataPieBaseChart_i().getDarkSliceLabelColor()); }
	/**
	 * Uses the same two-way ComponentUtil conversion as the light label color, applied to the
	 * highlighted-state brush.
	 */
	public void setDarkSliceLabelColor(IgaBrush value) { getDataPieBaseChart_i().setDarkSliceLabelColor(ComponentUtil.toBrush(value)); }

	/**
	 * Gets or sets the name of the property from the data source that will supply the values of the
	 * slices used by the pie chart.
	 */
	public String getValueMemberPath() { return getDataPieBaseChart_i().getValueMemberPath(); }
	/**
	 * Takes a property name on the data items, not a value. The string is forwarded without
	 * checking that such a property exists.
	 */
	public void setValueMemberPath(String value) { getDataPieBaseChart_i().setValueMemberPath(value); }

	/**
	 * Gets or sets the name of the property from the data source that will supply label values to the
	 * legend.
	 */
	public String getLegendLabelMemberPath() { return getDataPieBaseChart_i().getLegendLabelMemberPath(); }
	/**
	 * Names the item property for legend text only. Slice labels use LabelMemberPath instead.
	 */
	public void setLegendLabelMemberPath(String value) { getDataPieBaseChart_i().setLegendLabelMemberPath(value); }

	public LegendEmptyValuesMode getLegendEmptyValuesMode() { return getDataPieBaseChart_i().getLegendEmptyValuesMode(); }
	public void setLegendEmptyValuesMode(LegendEmptyValuesMode value) { getDataPieBaseChart_i().setLegendEmptyValuesMode(value); }

	/**
	 * Gets or sets whether and how categories of slices are combined (into the &quot;Others&quot; slice) when their
	 * value satisfies certain criteria (such as they are less than a certain value range compared to the
	 * total value of all slices, or their value falls below a given threshold).
	 */
	public OthersCategoryType getOthersCategoryType() { return getDataPieBaseChart_i().getOthersCategoryType(); }
	public void setOthersCategoryType(OthersCategoryType value) { getDataPieBaseChart_i().setOthersCategoryType(value); }

	/**
	 * Gets or sets the threshold value below which slices will be placed under the &quot;Others&quot; category.
	 * This value is percentage-based in relation to the total value of all slices.
	 * The {@link #getOthersCategoryType OthersCategoryType} property must be set to
	 * <b>OthersCategoryType.PERCENT_THRESHOLD</b> for the new value to take effect.
	 */
	public double getOthersCategoryThreshold() { return getDataPieBaseChart_i().getOthersCategoryThreshold(); }
	/**
	 * The value is stored whatever the current OthersCategoryType is. It only affects grouping
	 * once the type is PERCENT_THRESHOLD, as documented above.
	 */
	public void setOthersCategoryThreshold(double value) { getDataPieBaseChart_i().setOthersCategoryThreshold(value); }

	/**
	 * Gets or sets the text to use for the label of &quot;other&quot; slices.
	 */
	public String getOthersCategoryText() { return getDataPieBaseChart_i().getOthersCategoryText(); }
	/**
	 * The label text for the combined slice. Its formatting is controlled separately by the others
	 * format properties above.
	 */
	public void setOthersCategoryText(String value) { getDataPieBaseChart_i().setOthersCategoryText(value); }

	/**
	 * Gets or sets the name of the property from the data source that will supply the label values for the slices
	 * used by the ring series.
	 */
	public String getLabelMemberPath() { return getDataPieBaseChart_i().getLabelMemberPath(); }
	public void setLabelMemberPath(String value) { getDataPieBaseChart_i().setLabelMemberPath(value); }

	/**
	 * Gets or sets a value indicating whether labels are priortized for labeling at the scale end.
	 * When false then labels are labeled in order starting from smallest to largest, otherwise labels that are closer to the scale end are labeled first and the gridlines at or beyond these labels are the last to be hidden.
	 */
	public boolean getValueAxisFavorLabellingScaleEnd() { return getDataPieBaseChart_i().getValueAxisFavorLabellingScaleEnd(); }
	/**
	 * Controls the order in which value-axis labels are chosen when not all of them fit.
	 */
	public void setValueAxisFavorLabellingScaleEnd(boolean value) { getDataPieBaseChart_i().setValueAxisFavorLabellingScaleEnd(value); }

	/**
	 * Gets or sets a value indicating whether axis range buffers should be applied in auto range calculations.
	 * If the actual min and max of the axis is specified (by calling 
	 * {@link NumericYAxis#setMinimumValue(double) IgaNumericYAxis.setMinimumValue(double)} and 
	 * {@link NumericYAxis#setMaximumValue(double) IgaNumericYAxis.setMaximumValue(double)}) range buffers aren't applied. 
	 */
	public AxisRangeBufferMode getValueAxisAutoRangeBufferMode() { return getDataPieBaseChart_i().getValueAxisAutoRangeBufferMode(); }
	public void setValueAxisAutoRangeBufferMode(AxisRangeBufferMode value) { getDataPieBaseChart_i().setValueAxisAutoRangeBufferMode(value); }

	/**
	 * Gets or sets the interval between the major tick marks for
	 * the angle axis.
	 * A negative value means interval will be auto-calculated based on the angular extent of the radial {@link IgaChart chart}.
	 */
	public double getAngleAxisInterval() { return getDataPieBaseChart_i().getAngleAxisInterval(); }
	/**
	 * A negative interval is passed on as is. Per the documentation, it requests an automatically
	 * calculated interval rather than being rejected.
	 */
	public void setAngleAxisInterval(double value) { getDataPieBaseChart_i().setAngleAxisInterval(value); }

	/**
	 * Gets or sets the interval between the minor tick marks for
	 * the angle axis.
	 * A negative value prevents minor ticks from appearing.
	 */
	public double getAngleAxisMinorInterval() { return getDataPieBaseChart_i().getAngleAxisMinorInterval(); }
	public void setAngleAxisMinorInterval(double value) { getDataPieBaseChart_i().setAngleAxisMinorInterval(value); }

	/**
	 * Gets or sets the interval between the major tick marks for
	 * the value axis.
	 * A negative value means interval will be auto-calculated based on the value range of the radial {@link IgaChart chart}.
	 */
	public double getValueAxisInterval() { return getDataPieBaseChart_i().getValueAxisInterval(); }
	/**
	 * Uses the same negative-means-automatic rule as the angle axis interval.
	 */
	public void setValueAxisInterval(double value) { getDataPieBaseChart_i().setValueAxisInterval(value); }

	/**
	 * Gets a value indicating whether the value is to be treated as a logarithmic value axis.
	 * You may need to manually label tick values, use the 
	 * {@link IgaNumericYAxis IgaNumericYAxis}.
	 * Items must be {@link IgaNumericYAxis IgaNumericYAxis}.
	 */
	public boolean getValueAxisIsLogarithmic() { return getDataPieBaseChart_i().getValueAxisIsLogarithmic(); }
	public void setValueAxisIsLogarithmic(boolean value) { getDataPieBaseChart_i().setValueAxisIsLogarithmic(value); }

	/**
	 * Gets or sets the numeric base to use for logarithmic calculations on the value axis.
	 */
	public int getValueAxisLogarithmBase() { return getDataPieBaseChart_i().getValueAxisLogarithmBase(); }
	/**
	 * Base for logarithmic value-axis calculations, stored as an int.
	 */
	public void setValueAxisLogarithmBase(int value) { getDataPieBaseChart_i().setValueAxisLogarithmBase(value); }

	/**
	 * Gets or sets the explicit minimum value of the value axis.
	 */
	public double getValueAxisMinimumValue() { return getDataPieBaseChart_i().getValueAxisMinimumValue(); }
	public void setValueAxisMinimumValue(double value) { getDataPieBaseChart_i().setValueAxisMinimumValue(value); }

	/**
	 * Gets or sets the explicit maximum value of the value axis.
	 */
	public double getValueAxisMaximumValue() { return getDataPieBaseChart_i().getValueAxisMaximumValue(); }
	/**
	 * When set, this explicit maximum is what getValueAxisActualMaximum reports. Otherwise that
	 * getter returns a maximum computed from the series data.
	 */
	public void setValueAxisMaximumValue(double value) { getDataPieBaseChart_i().setValueAxisMaximumValue(value); }

	/**
	 * Gets or sets the interval between the minor tick marks for
	 * the value axis.
	 * A negative value prevents minor ticks from appearing.
	 */
	public double getValueAxisMinorInterval() { return getDataPieBaseChart_i().getValueAxisMinorInterval(); }
	/**
	 * A negative minor interval hides minor ticks rather than being treated as invalid.
	 */
	public void setValueAxisMinorInterval(double value) { getDataPieBaseChart_i().setValueAxisMinorInterval(value); }

	/**
	 * Gets value of the minimum of the value axis which are actually in use.
	 * If the <b>NumericYAxisMinimumValue</b> property is set, then 
	 * the same value is reported, otherwise the <b>ActualNumericYAxisMinimum</b> 
	 * is calculated based on the minimum value of the series attached to this value axis.
	 */
	public double getValueAxisActualMinimum() { return getDataPieBaseChart_i().getValueAxisActualMinimum(); }

	/**
	 * Gets value of the maximum of the value axis which are actually in use.
	 * If the <b>NumericYAxisMaximumValue</b> property is set, then 
	 * the same value is reported, otherwise the <b>ActualNumericYAxisMaximum</b> 
	 * is calculated based on the maximum value of the series attached to this value axis.
	 */
	public double getValueAxisActualMaximum() { return getDataPieBaseChart_i().getValueAxisActualMaximum(); }

	/**
	 * Gets or sets the radius extent as a percent of half of the diameter of the InnerRadiusXInForItems and InnerRadiusYInForItems bounding rect. This does not include any input outline.
	 */
	public double getRadiusExtent() { return getDataPieBaseChart_i().getRadiusExtent(); }
	public void setRadiusExtent(double value) { getDataPieBaseChart_i().setRadiusExtent(value); }

	/**
	 * Gets or sets the start angle of the first slice in the doughnut chart
	 */
	public double getStartAngle() { return getDataPieBaseChart_i().getStartAngle(); }
	public void setStartAngle(double value) { getDataPieBaseChart_i().setStartAngle(value); }

	/**
	 * Gets or sets the separator to be used inside the label content if <b>ShowCategoryLabel</b>, <b>ValueLabel</b> or <b>DoughnutSeriesLabelMode</b> are set.
	 */
	public String getSliceLabelContentSeparator() { return getDataPieBaseChart_i().getSliceLabelContentSeparator(); }
	public void setSliceLabelContentSeparator(String value) { getDataPieBaseChart_i().setSliceLabelContentSeparator(value); }

	/**
	 * Gets or sets the {@link RadialLabelMode RadialLabelMode} for slice labels.
	 */
	public RadialLabelMode getSliceLabelContentMode() { return getDataPieBaseChart_i().getSliceLabelContentMode(); }
	public void setSliceLabelContentMode(RadialLabelMode value) { getDataPieBaseChart_i().setSliceLabelContentMode(value); }

	/**
	 * Gets or sets the {@link RadialLabelMode RadialLabelMode} for slices labels in the legend.
	 */
	public RadialLabelMode getLegendSliceLabelContentMode() { return getDataPieBaseChart_i().getLegendSliceLabelContentMode(); }
	public void setLegendSliceLabelContentMode(RadialLabelMode value) { getDataPieBaseChart_i().setLegendSliceLabelContentMode(value); }

	/**
	 * Gets or sets the ellipse's width scale factor of this radial chart. This does not include any outline strokes.
	 */
	public double getRadiusX() { return getDataPieBaseChart_i().getRadiusX(); }
	public void setRadiusX(double value) { getDataPieBaseChart_i().setRadiusX(value); }

	/**
	 * Gets or sets the ellipse's height scale factor of this radial chart. This does not include any outline strokes.
	 */
	public double getRadiusY() { return getDataPieBaseChart_i().getRadiusY(); }
	public void setRadiusY(double value) { getDataPieBaseChart_i().setRadiusY(value); }

	/**
	 * Gets the number of pixels that the radius should grow when a slice is selected in this radial chart. This does not include any outline strokes.
	 */
	public double getSelectionThickness() { return getDataPieBaseChart_i().getSelectionThickness(); }
	/**
	 * Measured in pixels, unlike RadiusX and RadiusY, which are scale factors.
	 */
	public void setSelectionThickness(double value) { getDataPieBaseChart_i().setSelectionThickness(value); }

	/**
	 * Gets whether outlines are now drawn fully inside of the slice. This does not include any outline strokes.
	 */
	public boolean getUseInsetOutlines() { return getDataPieBaseChart_i().getUseInsetOutlines(); }
	public void setUseInsetOutlines(boolean value) { getDataPieBaseChart_i().setUseInsetOutlines(value); }

	/**
	 * Gets or sets whether labels on the angle axis are prioritized for labeling at the scale end.
	 */
	public boolean getAngleAxisFavorLabellingScaleEnd() { return getDataPieBaseChart_i().getAngleAxisFavorLabellingScaleEnd(); }
	public void setAngleAxisFavorLabellingScaleEnd(boolean value) { getDataPieBaseChart_i().setAngleAxisFavorLabellingScaleEnd(value); }

	/**
	 * Gets or sets whether large number labels will be abbreviated.
	 */
	public boolean getValueAxisAbbreviateLargeNumbers() { return getDataPieBaseChart_i().getValueAxisAbbreviateLargeNumbers(); }
	public void setValueAxisAbbreviateLargeNumbers(boolean value) { getDataPieBaseChart_i().setValueAxisAbbreviateLargeNumbers(value); }

	/**
	 * Determines the collision avoidance type for markers 
	 */
	public CollisionAvoidanceType getMarkerCollision() { return getDataPieBaseChart_i().getMarkerCollision(); }
	public void setMarkerCollision(CollisionAvoidanceType value) { getDataPieBaseChart_i().setMarkerCollision(value); }

	/**
	 * Gets or sets whether mouseleave event is fired when the user instantiates a manipulation gesture.
	 */
	public boolean getFireMouseLeaveOnManipulationStart() { return getDataPieBaseChart_i().getFireMouseLeaveOnManipulationStart(); }
	public void setFireMouseLeaveOnManipulationStart(boolean value) { getDataPieBaseChart_i().setFireMouseLeaveOnManipulationStart(value); }

	/**
	 * Gets a context object that contains the dynamic information about the &quot;Other&quot; category slice in this chart.
	 */
	public IgaOthersCategoryContext getOthersContext() 
	{
		// The implementation may have no others context, so null is returned in that case.
		OthersCategoryContext othersContext = getDataPieBaseChart_i().getOthersContext();
		if (othersContext == null)
			return null;
		// The cast expects the implementation's external object to be an IgaOthersCategoryContext.
		// A null external object casts to null, so callers must handle null from either path.
		return (IgaOthersCategoryContext)othersContext.getExternalObject(); 
	}

}
