package com.lorvotor.mobile.controls;

import java.util.HashMap;

class DataToolTipLayer extends AnnotationLayer {
	public static DependencyProperty useInterpolationProperty;
	public static DependencyProperty groupingModeProperty;

	// Maps property names to the branches of propertyUpdatedOverride.
	private static HashMap<String, Integer> __switch_DataToolTipLayer_PropertyUpdatedOverride0;

	private DataToolTipLayerView _dataTooltipView;

	/**
	 * Stays GROUPED until a GroupingMode change is handled, even when AUTO would resolve to
	 * INDIVIDUAL.
	 */
	private DataToolTipLayerGroupingMode _actualGroupingMode = DataToolTipLayerGroupingMode.GROUPED;

	private Dictionary__2<String, Object> _dataLegendOverlays = new Dictionary__2<String, Object>(new TypeInfo(String.class), new TypeInfo(Object.class));

	private List__1<String> _dataLegendOverlaysList = new List__1<String>(new TypeInfo(String.class));

    /**
     * The view's flush runs after the base flush. It relies on onViewCreated having already stored
     * the view.
     */
    @Override
    public void onFlush() {
        super.onFlush();
        getDataTooltipView().onFlush();
    }

	protected DataToolTipLayerView setDataTooltipView(DataToolTipLayerView value) {
		this._dataTooltipView = value;
		return value;
	}

	protected DataToolTipLayerView getDataTooltipView() {
		return this._dataTooltipView;
	}

    /**
     * The previous, current and transition frames are three separate instances, so writing to one
     * never changes another.
     */
    public DataToolTipLayer() {
        DataToolTipLayerFrame previousFrame = new DataToolTipLayerFrame();
        DataToolTipLayerFrame currentFrame = new DataToolTipLayerFrame();
        DataToolTipLayerFrame transitionFrame = new DataToolTipLayerFrame();
        this.setPreviousFrame(previousFrame);
        this.setCurrentFrame(currentFrame);
        this.setTransitionFrame(transitionFrame);
		this.setDefaultStyleKey(DataToolTipLayer.class);
    }

    /**
     * The value is stored through targetAxisProperty. Changes to it re-render through the
     * TargetAxis branch.
     */
    public Axis setTargetAxis(Axis value) {
		this.setValue(DataToolTipLayer.targetAxisProperty, value);
        return value;
    }

    public Axis getTargetAxis() {
		return ((Axis)this.getValue(DataToolTipLayer.targetAxisProperty));
	}

    public boolean setUseInterpolation(boolean value) {
		this.setValue(DataToolTipLayer.useInterpolationProperty, value);
        return value;
    }

    public boolean getUseInterpolation() {
		return (Boolean)this.getValue(DataToolTipLayer.useInterpolationProperty);
	}

	public DataToolTipLayerGroupingMode setGroupingMode(DataToolTipLayerGroupingMode value) {
		this.setValue(DataToolTipLayer.groupingModeProperty, value);
		return value;
	}
	public DataToolTipLayerGroupingMode getGroupingMode() {
		return (DataToolTipLayerGroupingMode)this.getValue(DataToolTipLayer.groupingModeProperty);
	}

	/**
	 * Raises ActualGroupingMode only when the value actually changes, so re-resolving to the same
	 * mode fires nothing.
	 */
	private DataToolTipLayerGroupingMode setActualGroupingMode(DataToolTipLayerGroupingMode value) {
		DataToolTipLayerGroupingMode oldValue = this._actualGroupingMode;
		this._actualGroupingMode = value;
		if (oldValue != value)
		{
			this.raisePropertyChanged("ActualGroupingMode", oldValue, value);
		}
		return value;
	}
	
	public DataToolTipLayerGroupingMode getActualGroupingMode() {
		return this._actualGroupingMode;
	}

	/**
	 * Resolves GROUPED, INDIVIDUAL or AUTO to a concrete mode. Any explicit mode is returned as
	 * is. AUTO looks at the series on the auto target axis, skipping annotation layers.
	 */
	private DataToolTipLayerGroupingMode resolveGroupingMode()
	{
		if (this.getGroupingMode() != DataToolTipLayerGroupingMode.AUTO)
		{
			return this.getGroupingMode();
		}
		Axis axis = this.getAutoTargetAxis();
		// Each flag starts true and stays true only if every non-annotation series has that trait.
		// With no axis, or only annotation layers on it, all four stay true and the result is
		// INDIVIDUAL. One scatter series next to one series that is neither scatter, polar, shape
		// nor radial clears all four flags, giving GROUPED.
		boolean isScatter = true, isPolar = true, isShape = true, isRadial = true;
		if (axis != null)
		{
			for (IEnumerator__1<Series> i = axis.directSeries().getEnumerator(); i.moveNext();)
			{
				Series s = i.getCurrent();
				if (!s.getIsAnnotationLayer())
				{
					if (!s.getIsScatter())
					{
						isScatter = false;
					}
					if (!s.getIsPolar())
					{
						isPolar = false;
					}
					if (!s.getIsShape())
					{
						isShape = false;
					}
					if (!s.getIsRadial())
					{
						isRadial = false;
					}
				}
			}
		}
		// A single shared trait is enough for INDIVIDUAL. A mix of scatter-only and polar-only
		// series clears both flags and falls through to GROUPED.
		if (isScatter || isPolar || isShape || isRadial)
		{
			return DataToolTipLayerGroupingMode.INDIVIDUAL;
		}
		return DataToolTipLayerGroupingMode.GROUPED;
	}
	
	@Override
	protected void propertyUpdatedOverride(Object target, String propertyName, Object oldValue, Object newValue) {
        super.propertyUpdatedOverride(target, propertyName, oldValue, newValue);
		// The name-to-branch map is static and built on the first call, so every instance shares
		// it. Names that are not in it map to -1 and fall to the no-op default.
		if (__switch_DataToolTipLayer_PropertyUpdatedOverride0 == null)
		{
			__switch_DataToolTipLayer_PropertyUpdatedOverride0 = new HashMap<String, Integer>();
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("TargetAxis", 0);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("UseInterpolation", 1);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("GroupingMode", 2);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ActualGroupingMode", 3);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("GroupedPositionModeX", 4);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("GroupedPositionModeY", 5);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("SeriesViewer", 6);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ShouldUpdateWhenSeriesDataChanges", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("IncludedSeries", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ExcludedSeries", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("IncludedColumns", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ExcludedColumns", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("LayoutMode", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ValueFormatAbbreviation", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ValueFormatMaxFractions", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ValueFormatMinFractions", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ValueFormatMode", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ValueFormatCulture", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ValueFormatUseGrouping", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ValueFormatString", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ValueFormatSpecifiers", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ValueRowMargin", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ValueRowVisible", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ValueTextWhenMissingData", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ValueTextUseSeriesColors", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ValueTextMargin", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ValueTextColor", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ValueTextStyle", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("HeaderFormatString", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("HeaderFormatSpecifiers", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("HeaderFormatCulture", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("HeaderFormatDate", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("HeaderFormatTime", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("HeaderText", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("HeaderTextColor", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("HeaderTextMargin", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("HeaderRowMargin", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("HeaderRowVisible", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("HeaderTextStyle", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("GroupTextColor", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("GroupTextMargin", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("GroupRowMargin", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("GroupRowVisible", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("GroupTextStyle", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("SummaryTitleTextColor", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("SummaryTitleTextStyle", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("SummaryType", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("SummaryTitleText", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("SummaryTitleTextMargin", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("SummaryRowMargin", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("SummaryValueTextColor", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("SummaryValueTextStyle", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("SummaryLabelText", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("SummaryLabelTextColor", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("SummaryLabelTextStyle", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("SummaryUnitsText", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("SummaryUnitsTextColor", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("SummaryUnitsTextStyle", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("BadgeMargin", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("BadgeShape", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("UnitsDisplayMode", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("UnitsText", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("UnitsTextColor", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("UnitsTextMargin", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("UnitsTextStyle", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("TitleTextMargin", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("TitleTextColor", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("TitleTextStyle", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("LabelDisplayMode", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("LabelTextColor", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("LabelTextMargin", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("LabelTextStyle", 7);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ToolTipBackground", 8);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ToolTipBorderBrush", 8);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ToolTipBorderThickness", 8);
		}
		switch (__switch_DataToolTipLayer_PropertyUpdatedOverride0.containsKey(propertyName)
				? __switch_DataToolTipLayer_PropertyUpdatedOverride0.get(propertyName).intValue() : -1)
		{
			case 0:
				this.renderSeries(true);
				break;
			case 1:
				this.renderSeries(true);
				break;
			// This branch only stores the resolved mode and does not render. Rendering follows
			// from the ActualGroupingMode branch.
			case 2:
				this.setActualGroupingMode(this.resolveGroupingMode());
				break;
			case 3:
				this.renderSeries(true);
				break;
			case 4:
				this.setActualGroupedPositionModeX(this.resolveGroupedPositionModeX());
				break;
			case 5:
				this.setActualGroupedPositionModeY(this.resolveGroupedPositionModeY());
				break;
			case 6:
				this.getDataTooltipView().onSeriesViewerChanged();
				break;
			// All of these legend-style properties share one path that records the latest value by
			// name and then re-renders.
			case 7:
				this.onDataLegendPropertyChanged(propertyName, oldValue, newValue);
				break;
			case 8:
				this.renderSeries(true);
				break;
			default:
				break;
		}
	}
	
	/**
	 * The list keeps each property name once, in the order it was first seen, and the dictionary
	 * holds its latest value. A repeated name updates the value without adding a second list
	 * entry. It re-renders even when the new value equals the old one.
	 */
	private void onDataLegendPropertyChanged(String propertyName, Object oldValue, Object newValue)
	{
		if (!this._dataLegendOverlays.containsKey(propertyName))
		{
			this._dataLegendOverlaysList.add(propertyName);
			this._dataLegendOverlays.add(propertyName, newValue);
		}
		else
		{
			this._dataLegendOverlays.setItem(propertyName, newValue);
		}
		this.renderSeries(true);
	}

    @Override
    protected SeriesView createView() {
        return new DataToolTipLayerView(this);
    }

	/**
	 * The cast assumes the view came from createView, which always builds a DataToolTipLayerView.
	 */
	@Override
	public void onViewCreated(SeriesView view) {
		super.onViewCreated(view);
		this.setDataTooltipView((DataToolTipLayerView)view);
	}

    /**
     * Clones start as a new layer with fresh frames and default grouping state. No recorded legend
     * overrides are carried over.
     */
    @Override
    protected Series createCloneInstance() {
        return new DataToolTipLayer();
    }

}
