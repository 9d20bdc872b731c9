/*
 * Defines an abstract base for pie-style charts. It builds a RadialPieSeries from the data adapter
 * and binds it to one ProportionalCategoryAngleAxis and one NumericRadiusAxis, which all its
 * series share. createAxes builds the two axes and subscribes to their property changes.
 * createSeries and createPieSeries copy the chart's current label formats, member paths, radii and
 * other options onto each new series, and initializeValueAxis and initializeAngleAxis apply the
 * extent, others-category, start-angle and sweep settings. Each setter except
 * setCreateLegendItemContent stores its field only when the value changes, then calls
 * onPropertyUpdated, whose switch pushes the new value to the existing series or axes.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;

abstract class DataPieBaseChart extends RadialBaseChart
{
    /**
     * No setup happens here. The axis fields stay null until createAxes runs, so getAngleAxis and
     * getValueAxis return null before then.
     */
    public DataPieBaseChart()
    {
    }

    /**
     * Returns false. As a result, createSeries returns null for every data series whose index is
     * above 0.
     */
    protected boolean getSupportsMultipleSeries()
    {
        return false;
    }


    /**
     * Adapts a one-argument action to the indexed overload by dropping the index. Both overloads
     * therefore visit the same series in the same order.
     */
    protected void forEachRadialSeries(final Action__1<RadialBase> action)
    {
        forEachRadialSeries(new Action__2<RadialBase, Integer>()
        {
    		@Override
    		public void invoke(RadialBase arg1, Integer arg2) {
    	    	action.invoke(arg1);
    		}
        	
        });
        
    }

    /**
     * Walks the data chart's full series list by position and calls the action with each radial
     * series and its position. Non-radial entries are skipped but still advance the index, so the
     * index is the list position, not a count of radial series. For example, the list [radial,
     * annotation, radial] gives calls with indices 0 and 2. Nothing happens when there is no data
     * chart.
     */
    protected void forEachRadialSeries(Action__2<RadialBase, Integer> action)
    {
        if (this.getDataChart() != null)
        {
            for (int i = 0; i < this.getDataChart().getFullSeries().getCount(); i++)
            {
                Series ser = this.getDataChart().getFullSeries().inner[i];
                if (ser.getIsRadial())
                {
                    RadialBase radialSeries = (RadialBase)ser;
                    action.invoke(radialSeries, i);
                }
            }
        }
    }

    /**
     * Adapts a one-argument pie action to the indexed overload and ignores the position it
     * receives.
     */
    protected void forEachPieSeries(Action__1<RadialPieSeries> action)
    {
        forEachPieSeries(new Action__2<RadialPieSeries, Integer>()
        {
    		@Override
    		public void invoke(RadialPieSeries arg1, Integer arg2) {
    	    	action.invoke(arg1);
    		}
        	
        });        
    }

    /**
     * Uses the same positional walk as the indexed forEachRadialSeries, but casts each radial
     * entry to RadialPieSeries. Every radial series in the full list must therefore be a
     * RadialPieSeries, or the cast throws ClassCastException. The index passed is again the
     * position in the full list.
     */
    protected void forEachPieSeries(Action__2<RadialPieSeries, Integer> action)
    {
        if (this.getDataChart() != null)
        {
            for (int i = 0; i < this.getDataChart().getFullSeries().getCount(); i++)
            {
                Series ser = this.getDataChart().getFullSeries().inner[i];
                if (ser.getIsRadial())
                {
                    RadialPieSeries radialSeries = (RadialPieSeries)ser;
                    action.invoke(radialSeries, i);
                }
            }
        }
    }

    /**
     * The base class rebuilds the series first. The angle axis is then set up from the result: its
     * label comes from a member path or an axis label, its items from the first series, and its
     * value path from the chart or that first series. If the order is reversed, the items source
     * and fallback value path are read from series that do not exist yet.
     */
    @Override
    protected void repopulateSeriesFromDataAdapter()
    {
    
        if (this.getDataAdapter().getDataSeries() != null)
        {
            this.getDataAdapter().getDataSeries().getCount();
        }
    
        // Must run before the angle axis is configured below, because inner[0] and its items
        // source are read from the series this call creates.
        super.repopulateSeriesFromDataAdapter();
    
        // An explicit label member path takes priority over any angle axis label setting.
        if (this.getLabelMemberPath() != null)
        {
            String value = this.getLabelMemberPath();
            this.getAngleAxis().setLabel(value);
        }
        else
        {
            // With no label member path, getAngleAxisLabel is used when it is set. When it is
            // null, the static RadialBaseChart.getAngleAxisLabel computes a label from the angle
            // axis and the adapter's data series.
            Object value = this.getAngleAxisLabel();
            this.getAngleAxis().setLabel(value == null ? RadialBaseChart.getAngleAxisLabel(this.getAngleAxis(), this.getDataAdapter().getDataSeries()) : this.getAngleAxisLabel());
        }
    
        // The angle axis takes its items from the first series in the full list. If there is no
        // data chart, or the list is empty, the axis receives null.
        Object ags = (this.getDataChart() != null && this.getDataChart().getFullSeries().getCount() > 0) ? this.getDataChart().getFullSeries().inner[0].getItemsSource() : null;
        this.getAngleAxis().setItemsSource((IEnumerable)ags);
    
        if (this.getValueMemberPath() != null)
        {
            this.getAngleAxis().setValueMemberPath(this.getValueMemberPath());
        }
        else
        {
            // Falls back to the first series' own value path only when that series is a
            // RadialPieSeries. In every other case, including an empty list, the axis value path
            // is set to null.
            String value = (this.getDataChart() != null && this.getDataChart().getFullSeries().getCount() > 0 && Caster.dynamicCast(this.getDataChart().getFullSeries().inner[0], RadialPieSeries.class) != null) ? ((RadialPieSeries)this.getDataChart().getFullSeries().inner[0]).getValueMemberPath() : null;
            this.getAngleAxis().setValueMemberPath(value);
        }
    
    }

    /**
     * When no marker types are configured, markers are hidden without asking the base class.
     * Otherwise the base choice is kept, except that NONE is turned into HIDDEN, so this method
     * never returns NONE.
     */
    @Override
    protected MarkerType resolveMarkerType(Series series, int index)
    {
        if (this.getMarkerTypes() == null || this.getMarkerTypes().getCount() == 0)
        {
            return MarkerType.HIDDEN;
        }
    
        MarkerType retval = super.resolveMarkerType(series, index);
        if (retval == MarkerType.NONE)
        {
            return MarkerType.HIDDEN;
        }
    
        return retval;
    }

    /**
     * Accepts exactly the series the base class accepts and adds no pie-specific check.
     */
    @Override
    protected boolean isValid(DataSeries series)
    {
        if (!super.isValid(series))
        {
            return false;
        }
    
        return true;
    }

    /**
     * Restores only the value axis logarithmic flag and logarithm base from the chart's
     * properties. The angle axis is not touched here.
     */
    @Override
    protected void resetAxes()
    {
        this.getValueAxis().setIsLogarithmic(this.getValueAxisIsLogarithmic());
        this.getValueAxis().setLogarithmBase(this.getValueAxisLogarithmBase());
    }

    /**
     * Replaces the angle axis and reports the change under the name AngleAxis, but only when a
     * different instance is passed. This class's onPropertyUpdated has no case for that name, so
     * the report is handled only by the base class. The argument is returned either way.
     */
    public ProportionalCategoryAngleAxis setAngleAxis(ProportionalCategoryAngleAxis value)
    {
        ProportionalCategoryAngleAxis oldValue = this.getAngleAxis();
        if (value != oldValue)
        {
            this._angleAxis = value;
            this.onPropertyUpdated(XAxisPropertyName, oldValue, this.getAngleAxis());
        }
        return value;
    }
    
    /**
     * Assigned by createAxes and null before that. Some onPropertyUpdated cases check it for null
     * before use.
     */
    private ProportionalCategoryAngleAxis _angleAxis;
    
    public ProportionalCategoryAngleAxis getAngleAxis()
    {
        return this._angleAxis;
    }

    /**
     * The name reported to onPropertyUpdated when the angle axis instance changes.
     */
    private static final String XAxisPropertyName = "AngleAxis";
    /**
     * Replaces the value axis and reports the change under the name ValueAxis when a different
     * instance is passed. The argument is returned either way.
     */
    public NumericRadiusAxis setValueAxis(NumericRadiusAxis value)
    {
        NumericRadiusAxis oldValue = this.getValueAxis();
        if (value != oldValue)
        {
            this._valueAxis = value;
            onPropertyUpdated(ValueAxisPropertyName, oldValue, getValueAxis());
        }
        return value;
    }

    /**
     * Assigned by createAxes. Several onPropertyUpdated cases use it without a null check, so they
     * assume the axes already exist.
     */
    private NumericRadiusAxis _valueAxis;
    public NumericRadiusAxis getValueAxis()
    {
        return this._valueAxis;
    }

    /**
     * The name reported to onPropertyUpdated when the value axis instance changes.
     */
    private static final String ValueAxisPropertyName = "ValueAxis";
    /**
     * Only the PIE type produces a series. Any other type leaves series1 null and so returns null.
     * For example, a PIE data series with index 1 is built, has its axes cleared, and then null is
     * returned, because getSupportsMultipleSeries is false here.
     */
    @Override
    protected Series createSeries(DataSeries ds, DataSeriesType dst)
    {
        Series series1 = null;
        if (dst == DataSeriesType.PIE)
            series1 = createPieSeries(ds, dst);
    
        // The pie series is built before this check, so a rejected series is first detached from
        // the shared axes with clearAxes before null is returned.
        if (ds.getIndex() > 0 && !getSupportsMultipleSeries())
        {
            if (series1 != null)
            {
                series1.clearAxes();
            }
    
            return null;
        }
    
        return series1;
    }

    /**
     * After the base setup, only callout annotation layers get extra work. Light and dark label
     * brushes are applied only when non-null, so a null brush leaves the layer's own colour in
     * place. A collision mode is then chosen for the callouts.
     */
    @Override
    protected void initializeSeries(Series series, int index)
    {
        super.initializeSeries(series, index);
    
        if (isAnnotationLayer(series) && this.getAnnotationLayerProxy().isCalloutLayer(series))
        {
            if (this.getLightSliceLabelColor() != null)
            {
                this.getAnnotationLayerProxy().setCalloutLightColor(series, this.getLightSliceLabelColor());
            }
    
            if (this.getDarkSliceLabelColor() != null)
                this.getAnnotationLayerProxy().setCalloutDarkColor(series, this.getDarkSliceLabelColor());
    
            // An explicit slice label position mode overrides the chart's callout collision mode.
            CalloutCollisionMode mode = this.getCalloutCollisionMode();
            // For example, the field default RADIAL_OUTSIDE_END replaces whatever
            // getCalloutCollisionMode returns. The chart's own mode is used only when
            // SliceLabelPositionMode is AUTO.
            if (this.getSliceLabelPositionMode() != CalloutCollisionMode.AUTO)
            {
                mode = this.getSliceLabelPositionMode();
            }
    
            this.getAnnotationLayerProxy().setCollisionMode(series, mode);
        }

    }

    /**
     * Both branches construct a RadialPieSeries, and the chart's current settings are copied onto
     * it. Later changes to these settings reach existing series through the matching
     * onPropertyUpdated cases, not through this method.
     */
    private Series createPieSeries(DataSeries ds, DataSeriesType dst)
    {
        RadialPieSeries series = null;
        if (dst == DataSeriesType.PIE)
            series = new RadialPieSeries();
        else
            series = new RadialPieSeries();
    
        // The chart-wide ValueMemberPath takes priority. Otherwise the data series' member path
        // for DataSeriesIntent.PRIMARY_SERIES_VALUE is used.
        if (this.getValueMemberPath() != null)
            series.setValueMemberPath(this.getValueMemberPath());
        else
            series.setValueMemberPath(ds.getMemberPathFor(DataSeriesIntent.PRIMARY_SERIES_VALUE));
    
        // When there is no chart-level legend label path, the series keeps whatever legend label
        // path it already has.
        if (this.getLegendLabelMemberPath() != null)
            series.setLegendLabelMemberPath(this.getLegendLabelMemberPath());
    
        // Copied only when the series is built. The onPropertyUpdated switch has no case for this
        // mode.
        series.setLegendEmptyValuesMode(this.getLegendEmptyValuesMode());
    
        // Pie series share the chart's category and value axes.
        series.setAngleAxis(this.getAngleAxis());
        // The value axis passed here is the same instance the chart replaces only through
        // createAxes or setValueAxis.
        series.setValueAxis(this.getValueAxis());
    
        // Item-wise colours and category-normalized values are switched on for every series built
        // here. No chart property changes them afterwards.
        series.setUseItemWiseColors(true);    
        series.setUseCategoryNormalizedValues(true);
    
        // Associate the label formats with the series
        series.setProportionalRadialLabelFormat(this.getSliceLabelFormat());
        series.setProportionalRadialLabelFormatSpecifiers(this.getSliceLabelFormatSpecifiers());
        series.setOthersProportionalRadialLabelFormat(this.getOthersSliceLabelFormat());
        series.setOthersProportionalRadialLabelFormatSpecifiers(this.getOthersSliceLabelFormatSpecifiers());
    
        // Legend label formats are kept apart from the formats drawn on the slices. Each has an
        // others variant, which is pushed by its own onPropertyUpdated case.
        series.setLegendProportionalRadialLabelFormat(this.getLegendSliceLabelFormat());
        series.setLegendProportionalRadialLabelFormatSpecifiers(this.getLegendSliceLabelFormatSpecifiers());
        series.setOthersLegendProportionalRadialLabelFormat(this.getLegendOthersSliceLabelFormat());
        series.setOthersLegendProportionalRadialLabelFormatSpecifiers(this.getLegendOthersSliceLabelFormatSpecifiers());
    
        // The callout content mode and separator control the automatic callout labels. The legend
        // has its own content mode, and all three are updated separately when their properties
        // change.
        series.setAutoCalloutRadialLabelMode(this.getSliceLabelContentMode());
        series.setLegendRadialLabelMode(this.getLegendSliceLabelContentMode());
        series.setAutoCalloutLabelValueSeparator(this.getSliceLabelContentSeparator());
    
        // The field defaults are RadiusX 2.0, RadiusY 2.0, SelectionThickness NaN and
        // UseInsetOutlines false. A series built before any setter call receives these values.
        series.setRadiusX(this.getRadiusX());
        series.setRadiusY(this.getRadiusY());
        series.setSelectionThickness(this.getSelectionThickness());
        series.setUseInsetOutlines(this.getUseInsetOutlines());
    
        // The handler is passed by reference. A later setCreateLegendItemContent pushes the new
        // handler to every data series, not only to pie series.
        series.setCreateLegendItemContent(this.getCreateLegendItemContent());
    
        return series;
    }

    /**
     * Gives the base class the one shared angle axis. It is null until createAxes has run.
     */
    @Override
    protected Axis resolveAngleAxis()
    {
        return this.getAngleAxis();
    }

    /**
     * Gives the base class the one shared value axis. It is null until createAxes has run.
     */
    @Override
    protected Axis resolveValueAxis()
    {
        return this.getValueAxis();
    }

    /**
     * Creates new angle and value axes through the setters, so each replacement is reported
     * through onPropertyUpdated. It then subscribes to each axis's property changes and makes sure
     * both axes have label settings. Calling it again builds and subscribes to two new axes, while
     * existing series keep whichever axes createPieSeries gave them.
     */
    @Override
    protected void createAxes()
    {
        this.setAngleAxis(new ProportionalCategoryAngleAxis());
        this.getAngleAxis().setName("angleAxis");
        // The new handler is combined with any handler the axis already carries, so earlier
        // subscribers keep receiving events alongside this chart.
        this.getAngleAxis().setPropertyChanged(FunctionDelegate.combine(this.getAngleAxis().getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Charts.DataPieBaseChart.OnAngleAxisPropertyChanged")
        {
        	@Override
        	public void invoke(Object sender, PropertyChangedEventArgs e)
        	{
                // Passes the axis event on, so the chart can raise its own AngleAxisActualMinimum
                // or AngleAxisActualMaximum notification.
                onAngleAxisPropertyChanged(sender, e);
        	}
        }));
    
        // No gap between the categories.
        this.getAngleAxis().setGap(.0);
    
        // Created after the angle axis is fully wired, and reported under ValueAxis through
        // setValueAxis.
        this.setValueAxis(new NumericRadiusAxis());
        this.getValueAxis().setName("valueAxis");                
    
        // Combined with any existing handler in the same way as the angle axis subscription.
        this.getValueAxis().setPropertyChanged(FunctionDelegate.combine(this.getValueAxis().getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Charts.DataPieBaseChart.OnValueAxisPropertyChanged")
        {
        	@Override
        	public void invoke(Object sender, PropertyChangedEventArgs e)
        	{
                onValueAxisPropertyChanged(sender, e);
        	}
        }));
    
        // Label settings are created only when missing, so settings already on the axis are kept.
        if (this.getAngleAxis().getLabelSettings() == null)
        {
            this.getAngleAxis().setLabelSettings(new AxisLabelSettings());
        }

    
        if (this.getValueAxis().getLabelSettings() == null)
        {
            this.getValueAxis().setLabelSettings(new AxisLabelSettings());
        }

    
    }

    /**
     * Turns the axis's ActualMinimumValue and ActualMaximumValue notifications into chart-level
     * AngleAxisActualMinimum and AngleAxisActualMaximum notifications. Every other property name
     * is ignored.
     */
    protected void onAngleAxisPropertyChanged(Object sender, PropertyChangedEventArgs e)
    {
        String propertyName = e.getPropertyName();
        // A Java switch on a null String throws NullPointerException, so a notification without a
        // property name returns here.
        if (propertyName == null)
        {
            return;
        }

        switch (propertyName)
        {
            case "ActualMinimumValue":
                this.raisePropertyChanged("AngleAxisActualMinimum");
                break;
            case "ActualMaximumValue":
                this.raisePropertyChanged("AngleAxisActualMaximum");
                break;
            default:
                break;
        }
    }

    /**
     * Turns the value axis range notifications into ValueAxisActualMinimum and
     * ValueAxisActualMaximum on the chart. Listeners can then reread getValueAxisActualMinimum and
     * getValueAxisActualMaximum, which read the axis live.
     */
    protected void onValueAxisPropertyChanged(Object sender, PropertyChangedEventArgs e)
    {
        // Guards the switch below, which would throw NullPointerException on a null property name.
        String propertyName = e.getPropertyName();
        if (propertyName == null)
        {
            return;
        }

        switch (propertyName)
        {
            case "ActualMinimumValue":
                this.raisePropertyChanged("ValueAxisActualMinimum");
                break;
            case "ActualMaximumValue":
                this.raisePropertyChanged("ValueAxisActualMaximum");
                break;
            default:
                break;
        }
    }

    /**
     * Only series that cast to RadialBase receive a marker type; other series are left as they
     * are. Because resolveMarkerType never returns NONE, a radial series ends up with either the
     * base-chosen type or HIDDEN.
     */
    @Override
    protected void applyMarkers(Series series, int seriesIndex)
    {
        RadialBase rs = (RadialBase)Caster.dynamicCast(series, RadialBase.class);
        if (rs != null)
        {
            MarkerType markerType = this.resolveMarkerType(series, seriesIndex);
            rs.setMarkerType(markerType);
        }
    }

    /**
     * The cast requires the axis to be a NumericRadiusAxis. After the base setup, it applies
     * number abbreviation, scale-end labelling, the inner extent (default 0.0) and the outer
     * radius extent.
     */
    @Override
    protected void initializeValueAxis(Axis axis)
    {
        super.initializeValueAxis(axis);
        NumericRadiusAxis va = (NumericRadiusAxis)axis;
        va.setAbbreviateLargeNumbers(this.getValueAxisAbbreviateLargeNumbers());
        va.setFavorLabellingScaleEnd(this.getValueAxisFavorLabellingScaleEnd());
        
        va.setInnerRadiusExtentScale(this.getInnerExtent());
    
        // Use the custom radius extent if set, otherwise default to 0.65.
        if (!Double.isNaN(this.getRadiusExtent()))
        {
            va.setRadiusExtentScale(this.getRadiusExtent());
        }
        else
        {
            // The same 0.65 default is used by onPropertyUpdated when RadiusExtent is set back to
            // NaN, so both paths give the same result.
            va.setRadiusExtentScale(0.65);
        }

    }

    /**
     * Pie-specific settings apply only when the axis reports that it is piecewise, and the cast to
     * ProportionalCategoryAngleAxis relies on that. A NaN start angle leaves the axis offset
     * untouched here, whereas the StartAngle case in onPropertyUpdated sets the offset to 0.0 for
     * NaN.
     */
    @Override
    protected void initializeAngleAxis(Axis axis)
    {
        super.initializeAngleAxis(axis);

        if (axis.getIsPiecewise())
        {
            ProportionalCategoryAngleAxis angleAxis = (ProportionalCategoryAngleAxis)axis;
            // The others category text, type and threshold are applied together, so the angle axis
            // uses all three from the same chart state.
            angleAxis.setOthersCategoryText(this.getOthersCategoryText());
            angleAxis.setOthersCategoryType(this.getOthersCategoryType());
            angleAxis.setOthersCategoryThreshold(this.getOthersCategoryThreshold());
    
            if (!Double.isNaN(this.getStartAngle()))
            {
                angleAxis.setStartAngleOffset(this.getStartAngle());
            }

    
            // Sweep direction support
            if (this.getSweepDirection() != PieChartSweepDirection.AUTO)
            {
                // With AUTO the inversion is not changed here. CLOCKWISE clears the inversion, and
                // any other non-AUTO direction sets it.
                if (this.getSweepDirection() == PieChartSweepDirection.CLOCKWISE)
                {
                    angleAxis.setIsInverted(false);
                }
                else
                {
                    angleAxis.setIsInverted(true);
                }

            }

        }

    }

    /**
     * Copies FireMouseLeaveOnManipulationStart onto the data chart after the base setup. Later
     * changes reach the chart through the onDataChart call in onPropertyUpdated.
     */
    @Override
    protected void initializeChartOverride(XamDataChart chart)
    {
        super.initializeChartOverride(chart);
        chart.setFireMouseLeaveOnManipulationStart(this.getFireMouseLeaveOnManipulationStart());
    }

    /**
     * Runs the base handling first, then sends each known property name to whatever holds a copy
     * of that value. Series settings go through forEachPieSeries, forEachDataSeries or
     * forAllSeries, and axis settings go straight to the angle or value axis. Names with no case
     * here, such as AngleAxis, ValueAxis and LegendEmptyValuesMode, are handled only by the base
     * class.
     */
    @Override
    protected void onPropertyUpdated(String propertyName, Object oldValue, Object newValue)
    {
        super.onPropertyUpdated(propertyName, oldValue, newValue);

        // Required before the switch, because switching on a null String throws
        // NullPointerException.
        if (propertyName == null)
        {
            return;
        }

        switch (propertyName)
        {
            // Unlike initializeSeries, this case applies SliceLabelPositionMode as it is,
            // including AUTO, without falling back to the chart's callout collision mode.
            case SliceLabelPositionModePropertyName:
                this.forEachAnnotationLayer(new Action__1<Series>() {

					@Override
					public void invoke(Series s) {
                        if (s.getIsAnnotationCalloutLayer())
                            DataPieBaseChart.this.getAnnotationLayerProxy().setCollisionMode(s, getSliceLabelPositionMode());						
					}
                	
                });
                break;
    
            // This and the other slice label cases reread the chart getter inside the callback.
            // Every pie series therefore gets the value currently stored in the field, not the
            // newValue argument.
            case SliceLabelContentSeparatorPropertyName:
                this.forEachPieSeries(new Action__1<RadialPieSeries>() {

					@Override
					public void invoke(RadialPieSeries arg1) {
                        arg1.setAutoCalloutLabelValueSeparator(DataPieBaseChart.this.getSliceLabelContentSeparator());
					}
                	
                });
                break;
            case SliceLabelContentModePropertyName:
                this.forEachPieSeries(new Action__1<RadialPieSeries>() {

					@Override
					public void invoke(RadialPieSeries arg1) {
                        arg1.setAutoCalloutRadialLabelMode(DataPieBaseChart.this.getSliceLabelContentMode());
					}
                	
                });
                break;    
            case LegendSliceLabelContentModePropertyName:
                this.forEachPieSeries(new Action__1<RadialPieSeries>() {

					@Override
					public void invoke(RadialPieSeries arg1) {
                        arg1.setLegendRadialLabelMode(DataPieBaseChart.this.getLegendSliceLabelContentMode());
					}
                	
                });
                break;
            // The format and its specifiers are separate properties, and each change pushes only
            // its own half to the series.
            case SliceLabelFormatPropertyName:
                this.forEachPieSeries(new Action__1<RadialPieSeries>() {

					@Override
					public void invoke(RadialPieSeries arg1) {
                        arg1.setProportionalRadialLabelFormat(DataPieBaseChart.this.getSliceLabelFormat());
					}
                	
                });
                break;    
            case SliceLabelFormatSpecifiersPropertyName:
                this.forEachPieSeries(new Action__1<RadialPieSeries>() {

					@Override
					public void invoke(RadialPieSeries arg1) {
                        arg1.setProportionalRadialLabelFormatSpecifiers(DataPieBaseChart.this.getSliceLabelFormatSpecifiers());
					}
                	
                });
                break;    
            case OthersSliceLabelFormatPropertyName:
                this.forEachPieSeries(new Action__1<RadialPieSeries>() {

					@Override
					public void invoke(RadialPieSeries arg1) {
                        arg1.setOthersProportionalRadialLabelFormat(DataPieBaseChart.this.getOthersSliceLabelFormat());
					}
                	
                });
                break;    
            case OthersSliceLabelFormatSpecifiersPropertyName:
                this.forEachPieSeries(new Action__1<RadialPieSeries>() {

					@Override
					public void invoke(RadialPieSeries arg1) {
                        arg1.setOthersProportionalRadialLabelFormatSpecifiers(DataPieBaseChart.this.getOthersSliceLabelFormatSpecifiers());
					}
                	
                });
                break;    
            case LegendSliceLabelFormatPropertyName:
                this.forEachPieSeries(new Action__1<RadialPieSeries>() {

					@Override
					public void invoke(RadialPieSeries arg1) {
                        arg1.setLegendProportionalRadialLabelFormat(DataPieBaseChart.this.getLegendSliceLabelFormat());
					}
                	
                });
                break;    
            case LegendSliceLabelFormatSpecifiersPropertyName:
                this.forEachPieSeries(new Action__1<RadialPieSeries>() {

					@Override
					public void invoke(RadialPieSeries arg1) {
                        arg1.setLegendProportionalRadialLabelFormatSpecifiers(DataPieBaseChart.this.getLegendSliceLabelFormatSpecifiers());

					}
                	
                });                
                break;    
            case LegendOthersSliceLabelFormatPropertyName:
                this.forEachPieSeries(new Action__1<RadialPieSeries>() {

					@Override
					public void invoke(RadialPieSeries arg1) {
                        arg1.setOthersLegendProportionalRadialLabelFormat(DataPieBaseChart.this.getLegendOthersSliceLabelFormat());
					}
                	
                });
                break;    
            case LegendOthersSliceLabelFormatSpecifiersPropertyName:
                this.forEachPieSeries(new Action__1<RadialPieSeries>() {

					@Override
					public void invoke(RadialPieSeries arg1) {
                        arg1.setOthersLegendProportionalRadialLabelFormatSpecifiers(DataPieBaseChart.this.getLegendOthersSliceLabelFormatSpecifiers());
					}
                	
                });
                break;    
            // Radius and selection changes go only to pie series found by the positional walk.
            // Non-radial series are not touched.
            case RadiusXPropertyName:
                this.forEachPieSeries(new Action__1<RadialPieSeries>() {

					@Override
					public void invoke(RadialPieSeries arg1) {
                        arg1.setRadiusX(DataPieBaseChart.this.getRadiusX());
					}
                	
                });
                break;
    
            case RadiusYPropertyName:
                this.forEachPieSeries(new Action__1<RadialPieSeries>() {

					@Override
					public void invoke(RadialPieSeries arg1) {
                        arg1.setRadiusY(DataPieBaseChart.this.getRadiusY());
					}
                	
                });
                break;
            case SelectionThicknessPropertyName:
                this.forEachPieSeries(new Action__1<RadialPieSeries>() {

					@Override
					public void invoke(RadialPieSeries arg1) {
                        arg1.setSelectionThickness(DataPieBaseChart.this.getSelectionThickness());
					}
                	
                });
                break;            
            case UseInsetOutlinesPropertyName:
                this.forEachPieSeries(new Action__1<RadialPieSeries>() {

					@Override
					public void invoke(RadialPieSeries arg1) {
                        arg1.setUseInsetOutlines(DataPieBaseChart.this.getUseInsetOutlines());
					}
                	
                });
                break;            
            // Needs an existing angle axis. Going back to AUTO restores the inversion from
            // getAngleAxisInverted, whereas initializeAngleAxis leaves the inversion unchanged for
            // AUTO.
            case SweepDirectionPropertyName:
                if (this.getAngleAxis() != null)
                {
                    if (this.getSweepDirection() != PieChartSweepDirection.AUTO)
                    {
                        if (this.getSweepDirection() == PieChartSweepDirection.CLOCKWISE)
                            this.getAngleAxis().setIsInverted(false);
                        else
                            this.getAngleAxis().setIsInverted(true);
                    }
                    else
                    {
                        this.getAngleAxis().setIsInverted(this.getAngleAxisInverted());
                    }
                }
                break;
    
            // A NaN start angle resets the offset to 0.0. For example, setStartAngle(90) followed
            // by setStartAngle(NaN) leaves the axis offset at 0.0, not 90.
            case StartAnglePropertyName:
                if (this.getAngleAxis() != null)
                    this.getAngleAxis().setStartAngleOffset(Double.isNaN(this.getStartAngle()) ? 0.0 : this.getStartAngle());
                break;    
            // A NaN extent falls back to 0.65, the same default initializeValueAxis uses.
            case RadiusExtentPropertyName:
                if (this.getValueAxis() != null)
                    this.getValueAxis().setRadiusExtentScale(Double.isNaN(this.getRadiusExtent()) ? 0.65 : this.getRadiusExtent());
                break;    
            // Each others-category case is skipped when the angle axis does not exist yet.
            // initializeAngleAxis applies the stored value once the axis is set up.
            case OthersCategoryTextPropertyName:
                if (this.getAngleAxis() != null)
                    this.getAngleAxis().setOthersCategoryText(this.getOthersCategoryText());
                break;    
            case OthersCategoryTypePropertyName:
                if (this.getAngleAxis() != null)
                    this.getAngleAxis().setOthersCategoryType(this.getOthersCategoryType());
                break;    
            case OthersCategoryThresholdPropertyName:
                if (this.getAngleAxis() != null)
                    this.getAngleAxis().setOthersCategoryThreshold(this.getOthersCategoryThreshold());
                break;    
            // The inner extent is passed as it is, with no NaN fallback, unlike the outer radius
            // extent above.
            case InnerExtentPropertyName:
                if (this.getValueAxis() != null)
                {
                    this.getValueAxis().setInnerRadiusExtentScale(this.getInnerExtent());
                }
                break;    
            // Uses forAllSeries and filters for callout layers, because the callout layers are not
            // pie series. A null colour is passed to the layers here, while initializeSeries skips
            // null colours.
            case LightSliceLabelColorPropertyName:
                this.forAllSeries(new Action__1<Series>() {

					@Override
					public void invoke(Series arg1) {
		                if (arg1.getIsAnnotationCalloutLayer())
		                {
		                    DataPieBaseChart.this.getAnnotationLayerProxy().setCalloutLightColor(arg1, DataPieBaseChart.this.getLightSliceLabelColor());
		                }						
					}
                	
                });
                break;    
            case DarkSliceLabelColorPropertyName:
                this.forAllSeries(new Action__1<Series>() {

					@Override
					public void invoke(Series arg1) {
                        if (arg1.getIsAnnotationCalloutLayer())
                            DataPieBaseChart.this.getAnnotationLayerProxy().setCalloutDarkColor(arg1, DataPieBaseChart.this.getDarkSliceLabelColor());						
					}
                	
                });                
                break;    
            // A non-null path is pushed to every anchored radial data series and to the angle
            // axis. Setting the path back to null instead queues a refresh, which leaves the
            // existing paths in place until the refresh runs.
            case ValueMemberPathPropertyName:
                if (newValue != null)
                {
                    this.forEachDataSeries(new Action__1<Series>() {

						@Override
						public void invoke(Series arg1) {
		                    AnchoredRadialSeries radialSeries = (AnchoredRadialSeries)Caster.dynamicCast(arg1, AnchoredRadialSeries.class);
		                    if (radialSeries != null)
		                    {
		                        radialSeries.setValueMemberPath(DataPieBaseChart.this.getValueMemberPath());
		                    }							
						}
                    	
                    });
                    this.getAngleAxis().setValueMemberPath(this.getValueMemberPath());
                }
                else
                    this.queueRefresh();
                break;    
            // A non-null label member path becomes the angle axis label at once. Clearing it
            // queues a refresh instead of computing a fallback label here.
            case LabelMemberPathPropertyName:
                if (newValue != null)
                {
                    String v = this.getLabelMemberPath();
                    this.getAngleAxis().setLabel(v);
                }
                else
                    this.queueRefresh();
                break;    
            // Only data series that cast to RadialPieSeries receive the new legend label path. A
            // null path queues a refresh.
            case LegendLabelMemberPathPropertyName:
                if (newValue != null)
                {
                    this.forEachDataSeries(new Action__1<Series>() {

						@Override
						public void invoke(Series arg1) {
		                    RadialPieSeries radPieSeries = (RadialPieSeries)Caster.dynamicCast(arg1, RadialPieSeries.class);
		                    if (radPieSeries != null)
		                    {
		                        radPieSeries.setLegendLabelMemberPath(DataPieBaseChart.this.getLegendLabelMemberPath());
		                    }                        
						}
                    	
                    });
                }
                else
                    this.queueRefresh();
                break;    
    
            // These axis cases call the axis with no null check, so the property must not change
            // before createAxes has run. The interval fields default to 0.0, since they have no
            // initializer.
            case AngleAxisIntervalPropertyName:
                this.getAngleAxis().setInterval(this.getAngleAxisInterval());
                break;
    
            case ValueAxisIntervalPropertyName:
                this.getValueAxis().setInterval(this.getValueAxisInterval());
                break;
    
            case ValueAxisFavorLabellingScaleEndPropertyName:
                this.getValueAxis().setFavorLabellingScaleEnd(this.getValueAxisFavorLabellingScaleEnd());
                break;
    
            case ValueAxisAutoRangeBufferModePropertyName:
                this.getValueAxis().setAutoRangeBufferMode(this.getValueAxisAutoRangeBufferMode());
                break;
    
            case AngleAxisMinorIntervalPropertyName:
                this.getAngleAxis().setMinorInterval(this.getAngleAxisMinorInterval());
                break;
    
            case ValueAxisMinorIntervalPropertyName:
                this.getValueAxis().setMinorInterval(this.getValueAxisMinorInterval());
                break;
                
            // The logarithmic flag and base are also reapplied whenever resetAxes runs.
            case ValueAxisIsLogarithmicPropertyName:
                this.getValueAxis().setIsLogarithmic(this.getValueAxisIsLogarithmic());
                break;
    
            case ValueAxisLogarithmBasePropertyName:
                this.getValueAxis().setLogarithmBase(this.getValueAxisLogarithmBase());
                break;
                
            // The minimum and maximum default to NaN in their fields, and that value is passed to
            // the axis unchanged.
            case ValueAxisMinimumValuePropertyName:
                this.getValueAxis().setMinimumValue(this.getValueAxisMinimumValue());
                break;
    
            case ValueAxisMaximumValuePropertyName:
                this.getValueAxis().setMaximumValue(this.getValueAxisMaximumValue());
                break;
    
            // Does not read the collision setting itself. It reapplies markers to every data
            // series, using the index forEachDataSeries supplies.
            case MarkerCollisionPropertyName:
                this.forEachDataSeries(new Action__2<Series, Integer>() {

					@Override
					public void invoke(Series arg1, Integer arg2) {
                        DataPieBaseChart.this.applyMarkers(arg1, arg2);						
					}
                	
                });
                break;    
            // onValueAxis passes the value axis as a plain Axis, so the callback casts it to
            // NumericRadiusAxis.
            case ValueAxisAbbreviateLargeNumbersPropertyName:
                this.onValueAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis axis) {
                        ((NumericRadiusAxis)axis).setAbbreviateLargeNumbers(DataPieBaseChart.this.getValueAxisAbbreviateLargeNumbers());						
					}
                	
                });
                break;      
            // Pushes the handler to every data series, not only to pie series.
            case CreateLegendItemContentPropertyName:
                forEachDataSeries(new Action__2<Series, Integer>()
                {
					@Override
					public void invoke(Series arg1, Integer arg2) {
	                    arg1.setCreateLegendItemContent(DataPieBaseChart.this.getCreateLegendItemContent());                   						
					}
                }
                );
                break;                              
    
    
            // onDataChart supplies the chart as scopedPlaceholder, which receives the flag just
            // stored.
            case FireMouseLeaveOnManipulationStartPropertyName:
                onDataChart(new Action__1<XamDataChart>() {

					@Override
					public void invoke(XamDataChart scopedPlaceholder) {
                        scopedPlaceholder.setFireMouseLeaveOnManipulationStart(DataPieBaseChart.this.getFireMouseLeaveOnManipulationStart());												
					}                	
                });
                break;
            default:
                break;
        }
    
    }
    
    
    
    
    /**
     * Returns true for every chart built on this class.
     */
    @Override
    protected boolean resolveShouldTruncateOnBoundaryCollisions()
    {
        return true;
    }

    /**
     * Empty, so the per-series axis repopulation does nothing here.
     * repopulateSeriesFromDataAdapter configures the angle axis directly instead.
     */
    @Override
    protected void repopulateAxisBasedOn(DataSeries series)
    {
    }
    
    
    
    private static final String SliceLabelFormatPropertyName = "SliceLabelFormat";
    private String _sliceLabelFormat = null;
    /**
     * String setters compare through StringHelper.areNotEqual. Only when that reports a difference
     * is the field stored and the update raised, which then pushes the format to every pie series.
     */
    public String setSliceLabelFormat(String value)
    {
        String oldValue = this.getSliceLabelFormat();
        if (StringHelper.areNotEqual(value, oldValue))
        {
            this._sliceLabelFormat = value;
            this.onPropertyUpdated(SliceLabelFormatPropertyName, oldValue, this.getSliceLabelFormat());
        }        
        return value;
    }
    
    public String getSliceLabelFormat()
    {
        return this._sliceLabelFormat;
    }
    
    
    private static final String SliceLabelFormatSpecifiersPropertyName = "SliceLabelFormatSpecifiers";
    private Object[] _sliceLabelFormatSpecifiers = null;

    /**
     * Arrays are compared by reference. Changing elements of the array already set raises no
     * update, so a new array must be assigned before the pie series receive it.
     */
    public Object[] setSliceLabelFormatSpecifiers(Object[] value)
    {
        Object[] oldValue = this.getSliceLabelFormatSpecifiers();
        if (value != oldValue)
        {
            this._sliceLabelFormatSpecifiers = value;
            this.onPropertyUpdated(SliceLabelFormatSpecifiersPropertyName, oldValue, this.getSliceLabelFormatSpecifiers());
        }        
        return value;
    }
    
    public Object[] getSliceLabelFormatSpecifiers()
    {
        return this._sliceLabelFormatSpecifiers;
    }
    
    
    
    
    
    
    private static final String LegendSliceLabelFormatPropertyName = "LegendSliceLabelFormat";
    private String _legendSliceLabelFormat = null;
    /**
     * Stores the legend-side format, which onPropertyUpdated pushes to every pie series' legend
     * label format.
     */
    public String setLegendSliceLabelFormat(String value)
    {
        String oldValue = this.getLegendSliceLabelFormat();
        if (StringHelper.areNotEqual(value, oldValue))
        {
            this._legendSliceLabelFormat = value;
            this.onPropertyUpdated(LegendSliceLabelFormatPropertyName, oldValue, this.getLegendSliceLabelFormat());
        }        
        return value;
    }
    
    public String getLegendSliceLabelFormat()
    {
        return this._legendSliceLabelFormat;
    }
    
    
    private static final String LegendSliceLabelFormatSpecifiersPropertyName = "LegendSliceLabelFormatSpecifiers";
    private Object[] _legendSliceLabelFormatSpecifiers = null;
    /**
     * Compared by reference like the other specifier arrays, so only a different array instance
     * triggers an update.
     */
    public Object[] setLegendSliceLabelFormatSpecifiers(Object[] value)
    {
        Object[] oldValue = this.getLegendSliceLabelFormatSpecifiers();
        if (value != oldValue)
        {
            this._legendSliceLabelFormatSpecifiers = value;
            this.onPropertyUpdated(LegendSliceLabelFormatSpecifiersPropertyName, oldValue, this.getLegendSliceLabelFormatSpecifiers());
        }        
        return value;
    }
    

    public Object[] getLegendSliceLabelFormatSpecifiers()
    {
        return this._legendSliceLabelFormatSpecifiers;
    }
    
    private static final String OthersSliceLabelFormatPropertyName = "OthersSliceLabelFormat";
    private String _othersSliceLabelFormat = null;
    /**
     * The format used for the others category on the slices. It reaches existing pie series
     * through onPropertyUpdated.
     */
    public String setOthersSliceLabelFormat(String value)
    {
        String oldValue = this.getOthersSliceLabelFormat();
        if (StringHelper.areNotEqual(value, oldValue))
        {
            this._othersSliceLabelFormat = value;
            this.onPropertyUpdated(OthersSliceLabelFormatPropertyName, oldValue, this.getOthersSliceLabelFormat());
        }        
        return value;
    }

    public String getOthersSliceLabelFormat()
    {
        return this._othersSliceLabelFormat;
    }
    
    private static final String OthersSliceLabelFormatSpecifiersPropertyName = "OthersSliceLabelFormatSpecifiers";
    private Object[] _othersSliceLabelFormatSpecifiers = null;
    /**
     * Compared by reference. Assigning the same array after changing its contents pushes nothing.
     */
    public Object[] setOthersSliceLabelFormatSpecifiers(Object[] value)
    {
        Object[] oldValue = this.getOthersSliceLabelFormatSpecifiers();
        if (value != oldValue)
        {
            this._othersSliceLabelFormatSpecifiers = value;
            this.onPropertyUpdated(OthersSliceLabelFormatSpecifiersPropertyName, oldValue, this.getOthersSliceLabelFormatSpecifiers());
        }        
        return value;
    }
    
    public Object[] getOthersSliceLabelFormatSpecifiers()
    {
        return this._othersSliceLabelFormatSpecifiers;
    }
    
    
    private static final String LegendOthersSliceLabelFormatPropertyName = "LegendOthersSliceLabelFormat";
    private String _legendOthersSliceLabelFormat = null;
    /**
     * The legend format for the others category, copied to new series by createPieSeries and to
     * existing ones by onPropertyUpdated.
     */
    public String setLegendOthersSliceLabelFormat(String value)
    {
        String oldValue = this.getLegendOthersSliceLabelFormat();
        if (StringHelper.areNotEqual(value, oldValue))
        {
            this._legendOthersSliceLabelFormat = value;
            this.onPropertyUpdated(LegendOthersSliceLabelFormatPropertyName, oldValue, this.getLegendOthersSliceLabelFormat());
        }        
        return value;
    }
    
    public String getLegendOthersSliceLabelFormat()
    {
        return this._legendOthersSliceLabelFormat;
    }
    

    
    private static final String LegendOthersSliceLabelFormatSpecifiersPropertyName = "LegendOthersSliceLabelFormatSpecifiers";
    private Object[] _legendOthersSliceLabelFormatSpecifiers = null;
    /**
     * Compared by reference like the other specifier arrays.
     */
    public Object[] setLegendOthersSliceLabelFormatSpecifiers(Object[] value)
    {
        Object[] oldValue = this.getLegendOthersSliceLabelFormatSpecifiers();
        if (value != oldValue)
        {
            this._legendOthersSliceLabelFormatSpecifiers = value;
            this.onPropertyUpdated(LegendOthersSliceLabelFormatSpecifiersPropertyName, oldValue, this.getLegendOthersSliceLabelFormatSpecifiers());
        }        
        return value;
    }

    public Object[] getLegendOthersSliceLabelFormatSpecifiers()
    {
        return this._legendOthersSliceLabelFormatSpecifiers;
    }
    
    
    
    
    private static final String InnerExtentPropertyName = "InnerExtent";
    private double _innerExtent = 0.0;
    /**
     * The default 0.0 is applied by initializeValueAxis. Later changes reach the value axis only
     * when it already exists.
     */
    public double setInnerExtent(double value)
    {
        double oldValue = this.getInnerExtent();
        if (value != oldValue)
        {
            this._innerExtent = value;
            this.onPropertyUpdated(InnerExtentPropertyName, oldValue, this.getInnerExtent());
        }        
        return value;
    }
    
    public double getInnerExtent()
    {
        return this._innerExtent;
    }
    
    
    private static final String SweepDirectionPropertyName = "SweepDirection";
    private PieChartSweepDirection _sweepDirection = PieChartSweepDirection.AUTO;
    /**
     * The default AUTO leaves the angle axis inversion to the axis itself until another direction
     * is chosen.
     */
    public PieChartSweepDirection setSweepDirection(PieChartSweepDirection value)
    {
        PieChartSweepDirection oldValue = this.getSweepDirection();
        if (value != oldValue)
        {
            this._sweepDirection = value;
            this.onPropertyUpdated(SweepDirectionPropertyName, oldValue, this.getSweepDirection());
        }
        return value;
    }
    public PieChartSweepDirection getSweepDirection()
    {
        return this._sweepDirection;
    }
    
    
    private static final String SliceLabelPositionModePropertyName = "SliceLabelPositionMode";
    /**
     * Because the default is RADIAL_OUTSIDE_END rather than AUTO, initializeSeries overrides the
     * chart's callout collision mode unless this is set to AUTO.
     */
    private CalloutCollisionMode _sliceLabelPositionMode = CalloutCollisionMode.RADIAL_OUTSIDE_END;
    public CalloutCollisionMode setSliceLabelPositionMode(CalloutCollisionMode value)
    {
        CalloutCollisionMode oldValue = this.getSliceLabelPositionMode();
        if (value != oldValue)
        {
            this._sliceLabelPositionMode = value;
            this.onPropertyUpdated(SliceLabelPositionModePropertyName, oldValue, this.getSliceLabelPositionMode());
        }        
        return value;
    }

    public CalloutCollisionMode getSliceLabelPositionMode()
    {
        return this._sliceLabelPositionMode;
    }

    private static final String LightSliceLabelColorPropertyName = "LightSliceLabelColor";
    private Brush _lightSliceLabelColor = null;
    /**
     * While this is null, initializeSeries does not touch a callout layer's light colour. A change
     * after setup passes the value, including null, to every callout layer.
     */
    public Brush setLightSliceLabelColor(Brush value)
    {
        Brush oldValue = this.getLightSliceLabelColor();
        if (value != oldValue)
        {
            this._lightSliceLabelColor = value;
            this.onPropertyUpdated(LightSliceLabelColorPropertyName, oldValue, this.getLightSliceLabelColor());
        }        
        return value;
    }
    
    public Brush getLightSliceLabelColor()
    {
        return this._lightSliceLabelColor;
    }


    private static final String DarkSliceLabelColorPropertyName = "DarkSliceLabelColor";
    private Brush _darkSliceLabelColor = null;
    /**
     * Handled the same way as the light colour, but through the dark colour setter of the
     * annotation layer proxy.
     */
    public Brush setDarkSliceLabelColor(Brush value)
    {
        Brush oldValue = this.getDarkSliceLabelColor();
        if (value != oldValue)
        {
            this._darkSliceLabelColor = value;
            this.onPropertyUpdated(DarkSliceLabelColorPropertyName, oldValue, this.getDarkSliceLabelColor());
        }        
        return value;
    }
    
    public Brush getDarkSliceLabelColor()
    {
        return this._darkSliceLabelColor;
    }
    
    
    
    private static final String ValueMemberPathPropertyName = "ValueMemberPath";
    private String _valueMemberPath = null;
    /**
     * Overrides the value path of new pie series and of the angle axis. Setting null queues a
     * refresh rather than clearing the existing paths.
     */
    public String setValueMemberPath(String value)
    {
        String oldValue = this.getValueMemberPath();
        if (StringHelper.areNotEqual(value, oldValue))
        {
            this._valueMemberPath = value;
            this.onPropertyUpdated(ValueMemberPathPropertyName, oldValue, this.getValueMemberPath());
        }        
        return value;
    }
    
    public String getValueMemberPath()
    {
        return this._valueMemberPath;
    }
    
    
    
    private static final String LegendLabelMemberPathPropertyName = "LegendLabelMemberPath";
    private String _legendLabelMemberPath = null;
    /**
     * Reads and writes the field directly rather than through the getter, and raises the update
     * only when StringHelper.areNotEqual reports a difference.
     */
    public String setLegendLabelMemberPath(String value)
    {
        String oldValue = this._legendLabelMemberPath;
        if (StringHelper.areNotEqual(value, oldValue))
        {
            this._legendLabelMemberPath = value;
            this.onPropertyUpdated(LegendLabelMemberPathPropertyName, oldValue, this._legendLabelMemberPath);
        }
        return value;
    }
    public String getLegendLabelMemberPath()
    {
        return this._legendLabelMemberPath;
    }
    
    
    
    private static final String LegendEmptyValuesModePropertyName = "LegendEmptyValuesMode";
    private LegendEmptyValuesMode _legendEmptyValuesMode;
    /**
     * This class's onPropertyUpdated has no case for this name, so the mode reaches a series only
     * when createPieSeries reads it while building that series.
     */
    public LegendEmptyValuesMode setLegendEmptyValuesMode(LegendEmptyValuesMode value)
    {
        LegendEmptyValuesMode oldValue = this._legendEmptyValuesMode;
        if (value != oldValue)
        {
            this._legendEmptyValuesMode = value;
            this.onPropertyUpdated(LegendEmptyValuesModePropertyName, oldValue, this._legendLabelMemberPath);
        }
        return value;
    }
    public LegendEmptyValuesMode getLegendEmptyValuesMode()
    {
        return this._legendEmptyValuesMode;
    }



    private static final String OthersCategoryTypePropertyName = "OthersCategoryType";
    private OthersCategoryType _othersCategoryType = OthersCategoryType.PERCENT;
    /**
     * The default PERCENT is applied by initializeAngleAxis together with the text and threshold.
     */
    public OthersCategoryType setOthersCategoryType(OthersCategoryType value)
    {
        OthersCategoryType oldValue = this.getOthersCategoryType();
        if (value != oldValue)
        {
            this._othersCategoryType = value;
            this.onPropertyUpdated(OthersCategoryTypePropertyName, oldValue, this.getOthersCategoryType());
        }
        return value;
    }
    
    public OthersCategoryType getOthersCategoryType()
    {
        return this._othersCategoryType;
    }


    private static final String OthersCategoryThresholdPropertyName = "OthersCategoryThreshold";
    private double _othersCategoryThreshold = 3.0;
    /**
     * Defaults to 3.0 and is copied to the angle axis when it is set up and on each change.
     */
    public double setOthersCategoryThreshold(double value)
    {
        double oldValue = this.getOthersCategoryThreshold();
        if (value != oldValue)
        {
            this._othersCategoryThreshold = value;
            this.onPropertyUpdated(OthersCategoryThresholdPropertyName, oldValue, this.getOthersCategoryThreshold());
        }
        return value;
    }
    
    public double getOthersCategoryThreshold()
    {
        return this._othersCategoryThreshold;
    }
    
    
    
    private static final String OthersCategoryTextPropertyName = "OthersCategoryText";
    private String _othersCategoryText = null;    
    /**
     * The label shown for the others category, applied to the angle axis when it is set up and on
     * each change.
     */
    public String setOthersCategoryText(String value)
    {
        String oldValue = this.getOthersCategoryText();
        if (StringHelper.areNotEqual(value, oldValue))
        {
            this._othersCategoryText = value;
            this.onPropertyUpdated(OthersCategoryTextPropertyName, oldValue, this.getOthersCategoryText());
        }        
        return value;
    }
    
    public String getOthersCategoryText()
    {
        return this._othersCategoryText;
    }
    
    
    
    
    /**
     * Scans every position of the angle axis's fast items source and collects the items the axis
     * reports as others values, in source order. For example, items A, B and C with only C flagged
     * give [C]. With no axis or no items source, the returned context has no items set.
     */
    public OthersCategoryContext getOthersContext()
    {
        // A new context is created on each call, holding the items that fall into the others category.
        OthersCategoryContext othersCntx = new OthersCategoryContext();

        if (this.getAngleAxis() != null && this.getAngleAxis().getFastItemsSource() != null)
        {

            List__1<Object> items = new List__1<Object>(new TypeInfo(Object.class));
            for (int i = 0; i < this.getAngleAxis().getFastItemsSource().getCount(); i++)
            {
                if (this.getAngleAxis().isOthersValue(i))
                {
                    Object item = this.getAngleAxis().getFastItemsSource().getItem(i);
                    items.addObject(item);
                }
            }
            othersCntx.setItems(items.toArray());
        }
        return othersCntx;
    }
    
    
    
    private static final String LabelMemberPathPropertyName = "LabelMemberPath";
    
    private String _labelMemberPath = null;    
    /**
     * When set, this path is the angle axis label in repopulateSeriesFromDataAdapter, ahead of any
     * angle axis label setting.
     */
    public String setLabelMemberPath(String value)
    {
        String oldValue = this.getLabelMemberPath();
        if (StringHelper.areNotEqual(value, oldValue))
        {
            this._labelMemberPath = value;
            this.onPropertyUpdated(LabelMemberPathPropertyName, oldValue, this.getLabelMemberPath());
        }        
        return value;
    }
    
    public String getLabelMemberPath()
    {
        return this._labelMemberPath;
    }
    
    
    
    private static final String ValueAxisFavorLabellingScaleEndPropertyName = "ValueAxisFavorLabellingScaleEnd";
    private boolean _valueAxisFavorLabellingScaleEnd = true;
    /**
     * Defaults to true and is applied by initializeValueAxis and on each change.
     */
    public boolean setValueAxisFavorLabellingScaleEnd(boolean value)
    {
        boolean oldValue = this.getValueAxisFavorLabellingScaleEnd();
        if (value != oldValue)
        {
            this._valueAxisFavorLabellingScaleEnd = value;
            this.onPropertyUpdated(ValueAxisFavorLabellingScaleEndPropertyName, oldValue, this.getValueAxisFavorLabellingScaleEnd());
        }        
        return value;
    }

    public boolean getValueAxisFavorLabellingScaleEnd()
    {
        return this._valueAxisFavorLabellingScaleEnd;
    }
    

    private static final String ValueAxisAutoRangeBufferModePropertyName = "ValueAxisAutoRangeBufferMode";
    private AxisRangeBufferMode _valueAxisAutoRangeBufferMode = AxisRangeBufferMode.AUTO;
    /**
     * Defaults to AUTO. It reaches the value axis only through onPropertyUpdated, so it must be
     * set after the axes exist.
     */
    public AxisRangeBufferMode setValueAxisAutoRangeBufferMode(AxisRangeBufferMode value)
    {
        AxisRangeBufferMode oldValue = this.getValueAxisAutoRangeBufferMode();
        if (value != oldValue)
        {
            this._valueAxisAutoRangeBufferMode = value;
            this.onPropertyUpdated(ValueAxisAutoRangeBufferModePropertyName, oldValue, this.getValueAxisAutoRangeBufferMode());
        }
        return value;
    }
    public AxisRangeBufferMode getValueAxisAutoRangeBufferMode()
    {
        return this._valueAxisAutoRangeBufferMode;
    }
    
    
    private static final String AngleAxisIntervalPropertyName = "AngleAxisInterval";
    private double _angleAxisInterval;
    /**
     * Pushed straight to the angle axis on change, with no null check.
     */
    public double setAngleAxisInterval(double value)
    {
        double oldValue = this.getAngleAxisInterval();
        if (value != oldValue)
        {
            this._angleAxisInterval = value;
            this.onPropertyUpdated(AngleAxisIntervalPropertyName, oldValue, this.getAngleAxisInterval());
        }        
        return value;
    }
    
    public double getAngleAxisInterval()
    {
        return this._angleAxisInterval;
    }
    

    private static final String AngleAxisMinorIntervalPropertyName = "AngleAxisMinorInterval";
    private double _angleAxisMinorInterval;
    /**
     * Pushed straight to the angle axis as its minor interval on change.
     */
    public double setAngleAxisMinorInterval(double value)
    {
        double oldValue = this.getAngleAxisMinorInterval();
        if (value != oldValue)
        {
            this._angleAxisMinorInterval = value;
            this.onPropertyUpdated(AngleAxisMinorIntervalPropertyName, oldValue, this.getAngleAxisMinorInterval());
        }
        return value;
    }

    public double getAngleAxisMinorInterval()
    {
        return this._angleAxisMinorInterval;
    }


    private static final String ValueAxisIntervalPropertyName = "ValueAxisInterval";
    private double _valueAxisInterval;
    /**
     * Pushed straight to the value axis on change.
     */
    public double setValueAxisInterval(double value)
    {
        double oldValue = this.getValueAxisInterval();
        if (value != oldValue)
        {
            this._valueAxisInterval = value;
            this.onPropertyUpdated(ValueAxisIntervalPropertyName, oldValue, this.getValueAxisInterval());
        }        
        return value;
    }
    
    public double getValueAxisInterval()
    {
        return this._valueAxisInterval;
    }
    
    
    private static final String ValueAxisIsLogarithmicPropertyName = "ValueAxisIsLogarithmic";
    private boolean _valueAxisIsLogarithmic;
    /**
     * Also read by resetAxes, which restores the value axis from this field.
     */
    public boolean setValueAxisIsLogarithmic(boolean value)
    {
        boolean oldValue = this.getValueAxisIsLogarithmic();
        if (value != oldValue)
        {
            this._valueAxisIsLogarithmic = value;
            this.onPropertyUpdated(ValueAxisIsLogarithmicPropertyName, oldValue, this.getValueAxisIsLogarithmic());
        }        
        return value;
    }

    public boolean getValueAxisIsLogarithmic()
    {
        return this._valueAxisIsLogarithmic;
    }
    
    
    private static final String ValueAxisLogarithmBasePropertyName = "ValueAxisLogarithmBase";
    private int _valueAxisLogarithmBase = 10;
    /**
     * Defaults to 10 and is applied together with the logarithmic flag by resetAxes.
     */
    public int setValueAxisLogarithmBase(int value)
    {
        int oldValue = this.getValueAxisLogarithmBase();
        if (value != oldValue)
        {
            this._valueAxisLogarithmBase = value;
            this.onPropertyUpdated(ValueAxisLogarithmBasePropertyName, oldValue, this.getValueAxisLogarithmBase());
        }        
        return value;
    }
    
    public int getValueAxisLogarithmBase()
    {
        return this._valueAxisLogarithmBase;
    }
    
    
    private static final String ValueAxisMinimumValuePropertyName = "ValueAxisMinimumValue";
    private double _valueAxisMinimumValue = Double.NaN;
    /**
     * NaN by default. The value is passed to the axis as it is, with no fallback.
     */
    public double setValueAxisMinimumValue(double value)
    {
        double oldValue = this.getValueAxisMinimumValue();
        if (value != oldValue)
        {
            this._valueAxisMinimumValue = value;
            this.onPropertyUpdated(ValueAxisMinimumValuePropertyName, oldValue, this.getValueAxisMinimumValue());
        }        
        return value;
    }
    
    public double getValueAxisMinimumValue()
    {
        return this._valueAxisMinimumValue;
    }
    
    
    private static final String ValueAxisMaximumValuePropertyName = "ValueAxisMaximumValue";
    private double _valueAxisMaximumValue = Double.NaN;
    /**
     * NaN by default, passed to the value axis as it is.
     */
    public double setValueAxisMaximumValue(double value)
    {
        double oldValue = this.getValueAxisMaximumValue();
        if (value != oldValue)
        {
            this._valueAxisMaximumValue = value;
            this.onPropertyUpdated(ValueAxisMaximumValuePropertyName, oldValue, this.getValueAxisMaximumValue());
        }        
        return value;
    }
    
    public double getValueAxisMaximumValue()
    {
        return this._valueAxisMaximumValue;
    }
    

    private static final String ValueAxisMinorIntervalPropertyName = "ValueAxisMinorInterval";
    private double _valueAxisMinorInterval;
    /**
     * Pushed straight to the value axis as its minor interval on change.
     */
    public double setValueAxisMinorInterval(double value)
    {
        double oldValue = this.getValueAxisMinorInterval();
        if (value != oldValue)
        {
            this._valueAxisMinorInterval = value;
            this.onPropertyUpdated(ValueAxisMinorIntervalPropertyName, oldValue, this.getValueAxisMinorInterval());
        }
        return value;
    }

    public double getValueAxisMinorInterval()
    {
        return this._valueAxisMinorInterval;
    }
    
    /**
     * Reads the live value from the axis, so createAxes must have run. The chart raises
     * ValueAxisActualMinimum whenever the axis reports that ActualMinimumValue changed.
     */
    public double getValueAxisActualMinimum()
    {
        return this.getValueAxis().getActualMinimumValue();
    }
    
    /**
     * Reads the live axis value. ValueAxisActualMaximum is raised when the axis reports that
     * ActualMaximumValue changed.
     */
    public double getValueAxisActualMaximum()
    {
        return this.getValueAxis().getActualMaximumValue();
    }
    
    
    private static final String RadiusExtentPropertyName = "RadiusExtent";
    private double _radiusExtent = Double.NaN;
    /**
     * NaN by default, which both initializeValueAxis and onPropertyUpdated turn into a radius
     * extent scale of 0.65.
     */
    public double setRadiusExtent(double value)
    {
        double oldValue = this.getRadiusExtent();
        if (value != oldValue)
        {
            this._radiusExtent = value;
            this.onPropertyUpdated(RadiusExtentPropertyName, oldValue, this.getRadiusExtent());
        }        
        return value;
    }
    
    public double getRadiusExtent()
    {
        return this._radiusExtent;
    }
    
    
    
    private static final String StartAnglePropertyName = "StartAngle";
    private double _startAngle = Double.NaN;
    /**
     * NaN by default. initializeAngleAxis then leaves the offset unchanged, while a later change
     * back to NaN sets the offset to 0.0.
     */
    public double setStartAngle(double value)
    {
        double oldValue = this.getStartAngle();
        if (value != oldValue)
        {
            this._startAngle = value;
            this.onPropertyUpdated(StartAnglePropertyName, oldValue, this.getStartAngle());
        }        
        return value;
    }
    
    public double getStartAngle()
    {
        return this._startAngle;
    }

    
    
    
    
    private static final String SliceLabelContentSeparatorPropertyName = "SliceLabelContentSeparator";
    private String _sliceLabelContentSeparator = " - ";
    /**
     * Defaults to " - ", the text placed between label parts in automatic callouts.
     */
    public String setSliceLabelContentSeparator(String value)
    {
        String oldValue = this.getSliceLabelContentSeparator();
        if (StringHelper.areNotEqual(value, oldValue))
        {
            this._sliceLabelContentSeparator = value;
            this.onPropertyUpdated(SliceLabelContentSeparatorPropertyName, oldValue, this.getSliceLabelContentSeparator());
        }        
        return value;
    }
    
    public String getSliceLabelContentSeparator()
    {
        return this._sliceLabelContentSeparator;
    }
    
    
    private static final String SliceLabelContentModePropertyName = "SliceLabelContentMode";
    private RadialLabelMode _sliceLabelContentMode = RadialLabelMode.AUTO;
    /**
     * Defaults to AUTO and is copied to each pie series' automatic callout label mode.
     */
    public RadialLabelMode setSliceLabelContentMode(RadialLabelMode value)
    {
        RadialLabelMode oldValue = this.getSliceLabelContentMode();
        if (value != oldValue)
        {
            this._sliceLabelContentMode = value;
            this.onPropertyUpdated(SliceLabelContentModePropertyName, oldValue, this.getSliceLabelContentMode());
        }        
        return value;
    }
    
    public RadialLabelMode getSliceLabelContentMode()
    {
        return this._sliceLabelContentMode;
    }
    
    
    private static final String LegendSliceLabelContentModePropertyName = "LegendSliceLabelContentMode";
    private RadialLabelMode _legendSliceLabelContentMode = RadialLabelMode.AUTO;
    /**
     * Defaults to AUTO and controls the legend label mode of each pie series, separately from the
     * slice callouts.
     */
    public RadialLabelMode setLegendSliceLabelContentMode(RadialLabelMode value)
    {
        RadialLabelMode oldValue = this.getLegendSliceLabelContentMode();
        if (value != oldValue)
        {
            this._legendSliceLabelContentMode = value;
            this.onPropertyUpdated(LegendSliceLabelContentModePropertyName, oldValue, this.getLegendSliceLabelContentMode());
        }        
        return value;
    }
    
    public RadialLabelMode getLegendSliceLabelContentMode()
    {
        return this._legendSliceLabelContentMode;
    }
    
    
    
    private static final String RadiusXPropertyName = "RadiusX";
    private double _radiusX = 2.0;
    /**
     * Defaults to 2.0. It is copied to new pie series and pushed to existing ones on change.
     */
    public double setRadiusX(double value)
    {
        double oldValue = this._radiusX;
        if (value != oldValue)
        {
            this._radiusX = value;
            this.onPropertyUpdated(RadiusXPropertyName, oldValue, this._radiusX);
        }
        
        return value;
    }
    public double getRadiusX()
    {
        return this._radiusX;
    }
    
    
    
    private static final String RadiusYPropertyName = "RadiusY";
    private double _radiusY = 2.0;
    /**
     * Defaults to 2.0 and is handled the same way as RadiusX.
     */
    public double setRadiusY(double value)
    {
        double oldValue = this._radiusY;
        if (value != oldValue)
        {
            this._radiusY = value;
            this.onPropertyUpdated(RadiusYPropertyName, oldValue, this._radiusY);
        }
        
        return value;
    }
    public double getRadiusY()
    {
        return this._radiusY;
    }
    
    
    
    private static final String SelectionThicknessPropertyName = "SelectionThickness";
    private double _selectionThickness = Double.NaN;
    /**
     * NaN by default and passed to the pie series as it is.
     */
    public double setSelectionThickness(double value)
    {
        double oldValue = this._selectionThickness;
        if (value != oldValue)
        {
            this._selectionThickness = value;
            this.onPropertyUpdated(SelectionThicknessPropertyName, oldValue, this._selectionThickness);
        }
        
        return value;
    }
    public double getSelectionThickness()
    {
        return this._selectionThickness;
    }
    
    
    
    
    public static final String UseInsetOutlinesPropertyName = "UseInsetOutlines";
    private boolean _useInsetOutlines = false;
    /**
     * Defaults to false. It is copied to new pie series and pushed to existing ones on change.
     */
    public boolean setUseInsetOutlines(boolean value)
    {
        boolean oldValue = this._useInsetOutlines;
        if (value != oldValue)
        {
            this._useInsetOutlines = value;
            this.onPropertyUpdated(UseInsetOutlinesPropertyName, oldValue, this._useInsetOutlines);
        }
        
        return value;
    }
    public boolean getUseInsetOutlines()
    {
        return this._useInsetOutlines;
    }


    private static final String AngleAxisFavorLabellingScaleEndPropertyName = "AngleAxisFavorLabellingScaleEnd";
    private boolean _angleAxisFavorLabellingScaleEnd = true;
    /**
     * Compared and reported like the other boolean settings.
     */
    public boolean setAngleAxisFavorLabellingScaleEnd(boolean value)
    {
        boolean oldValue = this.getAngleAxisFavorLabellingScaleEnd();
        if (value != oldValue)
        {
            this._angleAxisFavorLabellingScaleEnd = value;
            this.onPropertyUpdated(AngleAxisFavorLabellingScaleEndPropertyName, oldValue, this.getAngleAxisFavorLabellingScaleEnd());
        }
        return value;
    }
    
    public boolean getAngleAxisFavorLabellingScaleEnd()
    {
        return this._angleAxisFavorLabellingScaleEnd;
    }
    
    private static final String ValueAxisAbbreviateLargeNumbersPropertyName = "ValueAxisAbbreviateLargeNumbers";
    private boolean _valueAxisAbbreviateLargeNumbers = true;
    /**
     * Defaults to true. initializeValueAxis applies it, and later changes reach the axis through
     * onValueAxis.
     */
    public boolean setValueAxisAbbreviateLargeNumbers(boolean value)
    {
        boolean oldValue = this.getValueAxisAbbreviateLargeNumbers();
        if (value != oldValue)
        {
            this._valueAxisAbbreviateLargeNumbers = value;
            this.onPropertyUpdated(ValueAxisAbbreviateLargeNumbersPropertyName, oldValue, this.getValueAxisAbbreviateLargeNumbers());
        }
        return value;
    }
    
    public boolean getValueAxisAbbreviateLargeNumbers()
    {
        return this._valueAxisAbbreviateLargeNumbers;
    }

    protected static final String MarkerCollisionPropertyName = "MarkerCollision";
    private CollisionAvoidanceType _markerCollision = CollisionAvoidanceType.NONE;
    /**
     * A change reapplies markers to every data series through applyMarkers. The value itself is
     * passed as newValue.
     */
    public CollisionAvoidanceType setMarkerCollision(CollisionAvoidanceType value)
    {
        CollisionAvoidanceType temp = this._markerCollision;
        if (value != temp)
        {
            this._markerCollision = value;
            this.onPropertyUpdated(MarkerCollisionPropertyName, temp, value);
        }
        return value;
    }
    public CollisionAvoidanceType getMarkerCollision()
    {
        return this._markerCollision;
    }

    private static final String FireMouseLeaveOnManipulationStartPropertyName = "FireMouseLeaveOnManipulationStart";
    private boolean _fireMouseLeaveOnManipulationStart = false;
    /**
     * Defaults to false. initializeChartOverride copies it to the data chart, and onDataChart
     * updates it later.
     */
    public boolean setFireMouseLeaveOnManipulationStart(boolean value)
    {
        boolean temp = this._fireMouseLeaveOnManipulationStart;
        if (value != temp)
        {
            this._fireMouseLeaveOnManipulationStart = value;
            this.onPropertyUpdated(FireMouseLeaveOnManipulationStartPropertyName, temp, this._fireMouseLeaveOnManipulationStart);
        }
        return value;
    }
    public boolean getFireMouseLeaveOnManipulationStart()
    {
        return this._fireMouseLeaveOnManipulationStart;
    }

    
    public static final String CreateLegendItemContentPropertyName = "CreateLegendItemContent";
    private CreateCustomContentHandler _createLegendItemContent;
    /**
     * Unlike the other setters, this stores the handler and raises an update even when the same
     * handler is passed again. Every call therefore pushes the handler to all data series.
     */
    public CreateCustomContentHandler setCreateLegendItemContent(CreateCustomContentHandler value)
    {
        final CreateCustomContentHandler oldValue = this._createLegendItemContent;
        this._createLegendItemContent = value;
        this.onPropertyUpdated(CreateLegendItemContentPropertyName, oldValue, this._createLegendItemContent);
        return value;
    }
    public CreateCustomContentHandler getCreateLegendItemContent()
    {
        return this._createLegendItemContent;
    }

	@Override
	Object _createExternal(Context context) {
		return null;
	}
    
    
    
}
