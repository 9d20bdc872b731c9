/*
 * Draws data tooltips for chart series as an annotation layer. Depending on the grouping mode it
 * places one shared tooltip or one tooltip per series near the cursor point held in
 * currentPosition. Almost every setting is a dependency property whose change callback calls
 * raisePropertyChanged, which arrives in propertyUpdatedOverride; there the layer re-renders,
 * re-resolves an actual mode, notifies the view, or stores the value in an overlay list that
 * overlayDataLegendProperties later replays onto each tooltip's IDataLegend. Each render,
 * prepareFrame fills the eight index-aligned lists of a DataToolTipLayerFrame, using
 * prepareIndividualSeries plus antiCollide, or getSeriesInfo plus prepareGroupedSeries with
 * resolveTooltipPosition and its fallback chains. renderFrame then hides or moves each container
 * through the DataToolTipLayerView, which also owns the container pool.
 */
package com.lorvotor.mobile.controls;

import java.util.HashMap;

/**
 * Package-private layer. The view, the three frames and the pooled containers belong to each
 * instance. The dependency properties and the two name-to-case maps below are static and shared by
 * all instances.
 */
class DataToolTipLayer extends AnnotationLayer
{
	/**
	 * The two actual-mode names are not keys in the propertyUpdatedOverride map, so raising them
	 * never selects a case there and causes no re-render from this class.
	 */
	private static final String ActualGroupedPositionModeXPropertyName = "ActualGroupedPositionModeX";
	/**
	 * These name strings are the keys that the change callbacks raise and that the maps in
	 * propertyUpdatedOverride and updatePropertyByName match. The callbacks and maps use string
	 * literals rather than these constants, so renaming a value here without changing those
	 * literals breaks dispatch.
	 */
	public static final String LayoutModePropertyName = "LayoutMode";
	/**
	 * Its value is "ActualPositionModeY", the exact name setActualGroupedPositionModeY raises, so
	 * code matching that event must use this string as written.
	 */
	private static final String ActualGroupedPositionModeYPropertyName = "ActualPositionModeY";
	/**
	 * ActualGroupingMode is case 3 in propertyUpdatedOverride, so every change raised by
	 * setActualGroupingMode re-renders the layer with animation.
	 */
	private static final String ActualGroupingModePropertyName = "ActualGroupingMode";
	public static final String BadgeMarginPropertyName = "BadgeMargin";
	public static final String BadgeShapePropertyName = "BadgeShape";
	public static final String DefaultPositionOffsetXPropertyName = "DefaultPositionOffsetX";
	public static final String DefaultPositionOffsetYPropertyName = "DefaultPositionOffsetY";
	public static final String ExcludedColumnsPropertyName = "ExcludedColumns";
	public static final String ExcludedSeriesPropertyName = "ExcludedSeries";
	public static final String GroupRowMarginPropertyName = "GroupRowMargin";
	public static final String GroupRowVisiblePropertyName = "GroupRowVisible";
	public static final String GroupTextColorPropertyName = "GroupTextColor";
	public static final String GroupTextMarginPropertyName = "GroupTextMargin";
	public static final String GroupTextStylePropertyName = "GroupTextStyle";
	public static final String GroupedPositionModeXPropertyName = "GroupedPositionModeX";
	public static final String GroupedPositionModeYPropertyName = "GroupedPositionModeY";
	public static final String GroupingModePropertyName = "GroupingMode";
	public static final String HeaderFormatCulturePropertyName = "HeaderFormatCulture";
	public static final String HeaderFormatDatePropertyName = "HeaderFormatDate";
	public static final String HeaderFormatSpecifiersPropertyName = "HeaderFormatSpecifiers";
	public static final String HeaderFormatStringPropertyName = "HeaderFormatString";
	public static final String HeaderFormatTimePropertyName = "HeaderFormatTime";
	public static final String HeaderRowMarginPropertyName = "HeaderRowMargin";
	public static final String HeaderRowVisiblePropertyName = "HeaderRowVisible";
	public static final String HeaderTextColorPropertyName = "HeaderTextColor";
	public static final String HeaderTextMarginPropertyName = "HeaderTextMargin";
	public static final String HeaderTextPropertyName = "HeaderText";
	public static final String HeaderTextStylePropertyName = "HeaderTextStyle";
	public static final String IncludedColumnsPropertyName = "IncludedColumns";
	public static final String IncludedSeriesPropertyName = "IncludedSeries";
	public static final String LabelDisplayModePropertyName = "LabelDisplayMode";
	public static final String LabelTextColorPropertyName = "LabelTextColor";
	public static final String LabelTextMarginPropertyName = "LabelTextMargin";
	public static final String LabelTextStylePropertyName = "LabelTextStyle";
	public static final String PositionOffsetXPropertyName = "PositionOffsetX";
	public static final String PositionOffsetYPropertyName = "PositionOffsetY";
	public static final String ShouldUpdateWhenSeriesDataChangesPropertyName = "ShouldUpdateWhenSeriesDataChanges";
	public static final String SummaryLabelTextColorPropertyName = "SummaryLabelTextColor";
	public static final String SummaryLabelTextPropertyName = "SummaryLabelText";
	public static final String SummaryLabelTextStylePropertyName = "SummaryLabelTextStyle";
	public static final String SummaryRowMarginPropertyName = "SummaryRowMargin";
	public static final String SummaryTitleTextColorPropertyName = "SummaryTitleTextColor";
	public static final String SummaryTitleTextMarginPropertyName = "SummaryTitleTextMargin";
	public static final String SummaryTitleTextPropertyName = "SummaryTitleText";
	public static final String SummaryTitleTextStylePropertyName = "SummaryTitleTextStyle";
	public static final String SummaryTypePropertyName = "SummaryType";
	public static final String SummaryUnitsTextColorPropertyName = "SummaryUnitsTextColor";
	public static final String SummaryUnitsTextPropertyName = "SummaryUnitsText";
	public static final String SummaryUnitsTextStylePropertyName = "SummaryUnitsTextStyle";
	public static final String SummaryValueTextColorPropertyName = "SummaryValueTextColor";
	public static final String SummaryValueTextStylePropertyName = "SummaryValueTextStyle";
	public static final String TargetAxisPropertyName = "TargetAxis";
	public static final String TitleTextColorPropertyName = "TitleTextColor";
	public static final String TitleTextMarginPropertyName = "TitleTextMargin";
	public static final String TitleTextStylePropertyName = "TitleTextStyle";
	public static final String ToolTipBackgroundPropertyName = "ToolTipBackground";
	public static final String ToolTipBorderBrushPropertyName = "ToolTipBorderBrush";
	public static final String ToolTipBorderThicknessPropertyName = "ToolTipBorderThickness";
	public static final String UnitsDisplayModePropertyName = "UnitsDisplayMode";
	public static final String UnitsTextColorPropertyName = "UnitsTextColor";
	public static final String UnitsTextMarginPropertyName = "UnitsTextMargin";
	public static final String UnitsTextPropertyName = "UnitsText";
	public static final String UnitsTextStylePropertyName = "UnitsTextStyle";
	/**
	 * UseInterpolation is case 1 in propertyUpdatedOverride and only forces a re-render;
	 * prepareFrame reads it once per frame.
	 */
	public static final String UseInterpolationPropertyName = "UseInterpolation";
	public static final String ValueFormatAbbreviationPropertyName = "ValueFormatAbbreviation";
	public static final String ValueFormatCulturePropertyName = "ValueFormatCulture";
	public static final String ValueFormatMaxFractionsPropertyName = "ValueFormatMaxFractions";
	public static final String ValueFormatMinFractionsPropertyName = "ValueFormatMinFractions";
	public static final String ValueFormatModePropertyName = "ValueFormatMode";
	public static final String ValueFormatSpecifiersPropertyName = "ValueFormatSpecifiers";
	public static final String ValueFormatStringPropertyName = "ValueFormatString";
	public static final String ValueFormatUseGroupingPropertyName = "ValueFormatUseGrouping";
	public static final String ValueRowMarginPropertyName = "ValueRowMargin";
	public static final String ValueRowVisiblePropertyName = "ValueRowVisible";
	public static final String ValueTextColorPropertyName = "ValueTextColor";
	public static final String ValueTextMarginPropertyName = "ValueTextMargin";
	public static final String ValueTextStylePropertyName = "ValueTextStyle";
	public static final String ValueTextUseSeriesColorsPropertyName = "ValueTextUseSeriesColors";
	public static final String ValueTextWhenMissingDataPropertyName = "ValueTextWhenMissingData";
	/**
	 * Axis the tooltips follow. The null default makes getAutoTargetAxis search the series viewer,
	 * first for a category axis and then for a value axis. A change reaches case 0 of
	 * propertyUpdatedOverride, which re-renders with animation.
	 */
	public static DependencyProperty targetAxisProperty = DependencyProperty.register(TargetAxisPropertyName, Axis.class, DataToolTipLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
		{
			// Runs on each change of the property and casts the sender to DataToolTipLayer,
			// passing old and new values unchanged to raisePropertyChanged.
			@Override
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
			{
				((DataToolTipLayer)d).raisePropertyChanged(TargetAxisPropertyName, e.getOldValue(), e.getNewValue());
			}
		}));
	/**
	 * Defaults to false. prepareFrame copies it into the closure state and passes it as the
	 * crosshairs argument of prepareIndividualSeries and as the third argument of getSeriesInfo.
	 * When it is true, prepareIndividualSeries keeps the raw cursor point instead of converting
	 * the series value position to world coordinates.
	 */
	public static DependencyProperty useInterpolationProperty = 
	DependencyProperty.register("UseInterpolation", Boolean.class, DataToolTipLayer.class, new PropertyMetadata(
        false,
        new PropertyChangedCallback()
        {
            @Override
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
            {
                ((DataToolTipLayer)sender).raisePropertyChanged("UseInterpolation", e.getOldValue(), e.getNewValue());
            }
        }));

	/**
	 * Requested grouping, with AUTO as the default. A change reaches case 2, which resolves the
	 * mode and stores the result through setActualGroupingMode. prepareFrame also resolves it
	 * again on every frame, so AUTO follows the series currently on the target axis.
	 */
	public static DependencyProperty groupingModeProperty =
            DependencyProperty.register("GroupingMode", DataToolTipLayerGroupingMode.class, DataToolTipLayer.class, new PropertyMetadata(
                DataToolTipLayerGroupingMode.AUTO,
                new PropertyChangedCallback()
                {
                    @Override
                    public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
                    {
                        ((DataToolTipLayer)Caster.dynamicCast(sender, DataToolTipLayer.class)).raisePropertyChanged("GroupingMode", e.getOldValue(), e.getNewValue());
                    }
                }));
	/**
	 * Lookup tables that turn a property name into a case number for the string switches in
	 * propertyUpdatedOverride and updatePropertyByName. Each is filled on the first call of its
	 * method and then reused by every instance.
	 */
	private static HashMap<String, Integer> __switch_DataToolTipLayer_PropertyUpdatedOverride0 = null;
	private static HashMap<String, Integer> __switch_DataToolTipLayer_UpdatePropertyByName0 = null;
	/**
	 * NaN marks this offset as unset. resolvePositionOffsetX uses it only when it is not NaN, and
	 * otherwise picks DefaultPositionOffsetX or 0 according to the mode. Only grouped placement
	 * reads it; prepareIndividualSeries uses its own fixed gap.
	 */
	public static DependencyProperty positionOffsetXProperty =
	    DependencyProperty.register("PositionOffsetX", Double.class, DataToolTipLayer.class, new PropertyMetadata(
	        Double.NaN,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("PositionOffsetX", e.getOldValue(), e.getNewValue());
	            }
	        }));
	/**
	 * Follows the same NaN rule as PositionOffsetX; resolvePositionOffsetY applies it to every
	 * vertical placement mode.
	 */
	public static DependencyProperty positionOffsetYProperty =
	    DependencyProperty.register("PositionOffsetY", Double.class, DataToolTipLayer.class, new PropertyMetadata(
	        Double.NaN,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("PositionOffsetY", e.getOldValue(), e.getNewValue());
	            }
	        }));
	/**
	 * Horizontal gap used by the non-middle modes when PositionOffsetX is NaN. The default of 10
	 * is converted through DeviceUtils.toPixelUnits once, when the class is initialized.
	 */
	public static DependencyProperty defaultPositionOffsetXProperty =
	    DependencyProperty.register("DefaultPositionOffsetX", Double.class, DataToolTipLayer.class, new PropertyMetadata(
	        (Double)DeviceUtils.toPixelUnits((double)10),
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("DefaultPositionOffsetX", e.getOldValue(), e.getNewValue());
	            }
	        }));
	/**
	 * Vertical counterpart that resolvePositionOffsetY returns for every non-middle Y mode,
	 * including TRACK_BOTTOM and AUTO.
	 */
	public static DependencyProperty defaultPositionOffsetYProperty =
	DependencyProperty.register("DefaultPositionOffsetY", Double.class, DataToolTipLayer.class, new PropertyMetadata(
	    (Double)DeviceUtils.toPixelUnits((double)10),
	    new PropertyChangedCallback()
	    {
	        @Override
	        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	        {
	            ((DataToolTipLayer)(sender)).raisePropertyChanged("DefaultPositionOffsetY", e.getOldValue(), e.getNewValue());
	        }
	    }));
	/**
	 * Requested horizontal placement of the grouped tooltip. With AUTO,
	 * resolveGroupedPositionModeX chooses a mode from the kinds of series on the target axis; any
	 * other value is used as given.
	 */
	public static DependencyProperty groupedPositionModeXProperty =
    DependencyProperty.register("GroupedPositionModeX", DataTooltipGroupedPositionX.class, DataToolTipLayer.class, new PropertyMetadata(
        DataTooltipGroupedPositionX.AUTO,
        new PropertyChangedCallback()
        {
            @Override
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
            {
                ((DataToolTipLayer)(sender)).raisePropertyChanged("GroupedPositionModeX", e.getOldValue(), e.getNewValue());
            }
        }));
	/**
	 * Requested vertical placement. AUTO is resolved by resolveGroupedPositionModeY; any other
	 * value is used as given.
	 */
	public static DependencyProperty groupedPositionModeYProperty =
            DependencyProperty.register("GroupedPositionModeY", DataTooltipGroupedPositionY.class, DataToolTipLayer.class, new PropertyMetadata(
                DataTooltipGroupedPositionY.AUTO,
                new PropertyChangedCallback()
                {
                    @Override
                    public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
                    {
                        ((DataToolTipLayer)(sender)).raisePropertyChanged("GroupedPositionModeY", e.getOldValue(), e.getNewValue());
                    }
                }));
	/**
	 * This property and every legend-style property after it are case 7 in
	 * propertyUpdatedOverride. A change is stored in the overlay dictionary and pushed unchanged
	 * to each tooltip's data legend. Only values assigned after construction are stored, because
	 * the overlay list is filled from change notifications.
	 */
	public static DependencyProperty shouldUpdateWhenSeriesDataChangesProperty =
            DependencyProperty.register("ShouldUpdateWhenSeriesDataChanges", Boolean.class, DataToolTipLayer.class, new PropertyMetadata(
                true,
                new PropertyChangedCallback()
                {
                    @Override
                    public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
                    {
                        ((DataToolTipLayer)(sender)).raisePropertyChanged("ShouldUpdateWhenSeriesDataChanges", e.getOldValue(), e.getNewValue());
                    }
                }));
	/**
	 * Series filter stored as an overlay. overlayDataLegendProperties runs after the prepare
	 * methods set their own included and excluded series, so once this has been assigned it
	 * replaces those per-tooltip filters.
	 */
	public static DependencyProperty includedSeriesProperty =
	    DependencyProperty.register("IncludedSeries", String[].class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("IncludedSeries", e.getOldValue(), e.getNewValue());
	            }
	        }));
	/**
	 * Stored and replayed like IncludedSeries; once assigned, it replaces the exclusions each
	 * prepare method computes.
	 */
	public static DependencyProperty excludedSeriesProperty =
	    DependencyProperty.register("ExcludedSeries", String[].class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("ExcludedSeries", e.getOldValue(), e.getNewValue());
	            }
	        }));
	/**
	 * Column filters have no handling in this class beyond the overlay; they reach the data legend
	 * only through the replay in overlayDataLegendProperties.
	 */
	public static DependencyProperty includedColumnsProperty =
	    DependencyProperty.register("IncludedColumns", String[].class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("IncludedColumns", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty excludedColumnsProperty =
	    DependencyProperty.register("ExcludedColumns", String[].class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("ExcludedColumns", e.getOldValue(), e.getNewValue());
	            }
	        }));
	/**
	 * Abbreviation mode, AUTOMATIC by default. Like the other value-format settings, the layer
	 * never reads it; it matters only after it is forwarded to the data legend.
	 */
	public static DependencyProperty valueFormatAbbreviationProperty =
	    DependencyProperty.register("ValueFormatAbbreviation", DataAbbreviationMode.class, DataToolTipLayer.class, new PropertyMetadata(
	        DataAbbreviationMode.AUTOMATIC,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("ValueFormatAbbreviation", e.getOldValue(), e.getNewValue());
	            }
	        }));
	/**
	 * The default of -1 stays with this property. The legend receives a number only after one is
	 * assigned, which adds the name to the overlay list.
	 */
	public static DependencyProperty valueFormatMaxFractionsProperty =
	    DependencyProperty.register("ValueFormatMaxFractions", Integer.class, DataToolTipLayer.class, new PropertyMetadata(
	        -1,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("ValueFormatMaxFractions", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty valueFormatMinFractionsProperty =
	    DependencyProperty.register("ValueFormatMinFractions", Integer.class, DataToolTipLayer.class, new PropertyMetadata(
	        -1,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("ValueFormatMinFractions", e.getOldValue(), e.getNewValue());
	            }
	        }));
	/**
	 * Value display mode, AUTO by default, forwarded unchanged through the overlay.
	 */
	public static DependencyProperty valueFormatModeProperty =
	    DependencyProperty.register("ValueFormatMode", DataLegendValueMode.class, DataToolTipLayer.class, new PropertyMetadata(
	        DataLegendValueMode.AUTO,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("ValueFormatMode", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty valueFormatCultureProperty =
	    DependencyProperty.register("ValueFormatCulture", String.class, DataToolTipLayer.class, new PropertyMetadata(
	        "",
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("ValueFormatCulture", e.getOldValue(), e.getNewValue());
	            }
	        }));
	/**
	 * Grouping separators default to on (true).
	 */
	public static DependencyProperty valueFormatUseGroupingProperty =
	    DependencyProperty.register("ValueFormatUseGrouping", Boolean.class, DataToolTipLayer.class, new PropertyMetadata(
	        true,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("ValueFormatUseGrouping", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty valueFormatStringProperty =
	    DependencyProperty.register("ValueFormatString", String.class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("ValueFormatString", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty valueFormatSpecifiersProperty =
	    DependencyProperty.register("ValueFormatSpecifiers", Object[].class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("ValueFormatSpecifiers", e.getOldValue(), e.getNewValue());
	            }
	        }));
	/**
	 * A uniform Thickness of 5, created once when the class is initialized and used as the default
	 * of this property.
	 */
	public static DependencyProperty valueRowMarginProperty =
	    DependencyProperty.register("ValueRowMargin", Thickness.class, DataToolTipLayer.class, new PropertyMetadata(
	        new Thickness(5),
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("ValueRowMargin", e.getOldValue(), e.getNewValue());
	            }
	        }));
	/**
	 * The row visibility flags for value, header and group rows are legend settings. The layer
	 * draws no rows itself and only forwards changes.
	 */
	public static DependencyProperty valueRowVisibleProperty =
	    DependencyProperty.register("ValueRowVisible", Boolean.class, DataToolTipLayer.class, new PropertyMetadata(
	        true,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("ValueRowVisible", e.getOldValue(), e.getNewValue());
	            }
	        }));
	/**
	 * The default text "N/A" stays on the layer. The legend receives a replacement only after one
	 * is assigned.
	 */
	public static DependencyProperty valueTextWhenMissingDataProperty =
	    DependencyProperty.register("ValueTextWhenMissingData", String.class, DataToolTipLayer.class, new PropertyMetadata(
	        "N/A",
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("ValueTextWhenMissingData", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty valueTextUseSeriesColorsProperty =
	    DependencyProperty.register("ValueTextUseSeriesColors", Boolean.class, DataToolTipLayer.class, new PropertyMetadata(
	        false,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("ValueTextUseSeriesColors", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty valueTextMarginProperty =
	    DependencyProperty.register("ValueTextMargin", Thickness.class, DataToolTipLayer.class, new PropertyMetadata(
	        new Thickness(2, 0, 2, 0),
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("ValueTextMargin", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty valueTextColorProperty =
	    DependencyProperty.register("ValueTextColor", Brush.class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("ValueTextColor", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty headerFormatStringProperty =
	    DependencyProperty.register("HeaderFormatString", String.class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("HeaderFormatString", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty headerFormatSpecifiersProperty =
	    DependencyProperty.register("HeaderFormatSpecifiers", Object[].class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("HeaderFormatSpecifiers", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty headerFormatCultureProperty =
	    DependencyProperty.register("HeaderFormatCulture", String.class, DataToolTipLayer.class, new PropertyMetadata(
	        "",
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("HeaderFormatCulture", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty headerFormatDateProperty =
	    DependencyProperty.register("HeaderFormatDate", DataLegendHeaderDateMode.class, DataToolTipLayer.class, new PropertyMetadata(
	        DataLegendHeaderDateMode.AUTO,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("HeaderFormatDate", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty headerFormatTimeProperty =
	    DependencyProperty.register("HeaderFormatTime", DataLegendHeaderTimeMode.class, DataToolTipLayer.class, new PropertyMetadata(
	        DataLegendHeaderTimeMode.AUTO,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("HeaderFormatTime", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty headerTextProperty =
	    DependencyProperty.register("HeaderText", String.class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("HeaderText", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty headerTextColorProperty =
	    DependencyProperty.register("HeaderTextColor", Brush.class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("HeaderTextColor", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty headerTextMarginProperty =
	    DependencyProperty.register("HeaderTextMargin", Thickness.class, DataToolTipLayer.class, new PropertyMetadata(
	        new Thickness(2, 0, 0, 0),
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("HeaderTextMargin", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty headerRowMarginProperty =
	    DependencyProperty.register("HeaderRowMargin", Thickness.class, DataToolTipLayer.class, new PropertyMetadata(
	        new Thickness(5),
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("HeaderRowMargin", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty headerRowVisibleProperty =
	    DependencyProperty.register("HeaderRowVisible", Boolean.class, DataToolTipLayer.class, new PropertyMetadata(
	        true,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("HeaderRowVisible", e.getOldValue(), e.getNewValue());
	            }
	        }));
	/**
	 * The group row defaults to hidden (false), unlike the value and header rows, which default to
	 * visible.
	 */
	public static DependencyProperty groupRowVisibleProperty =
	    DependencyProperty.register("GroupRowVisible", Boolean.class, DataToolTipLayer.class, new PropertyMetadata(
	        false,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("GroupRowVisible", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty groupTextColorProperty =
	    DependencyProperty.register("GroupTextColor", Brush.class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("GroupTextColor", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty groupTextMarginProperty =
	    DependencyProperty.register("GroupTextMargin", Thickness.class, DataToolTipLayer.class, new PropertyMetadata(
	        new Thickness(2, 0, 0, 0),
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("GroupTextMargin", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty groupRowMarginProperty =
	    DependencyProperty.register("GroupRowMargin", Thickness.class, DataToolTipLayer.class, new PropertyMetadata(
	        new Thickness(5),
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("GroupRowMargin", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty summaryTitleTextColorProperty =
	    DependencyProperty.register("SummaryTitleTextColor", Brush.class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("SummaryTitleTextColor", e.getOldValue(), e.getNewValue());
	            }
	        }));
	/**
	 * Summary type defaults to AUTOMATIC and is only forwarded.
	 */
	public static DependencyProperty summaryTypeProperty =
	    DependencyProperty.register("SummaryType", DataLegendSummaryType.class, DataToolTipLayer.class, new PropertyMetadata(
	        DataLegendSummaryType.AUTOMATIC,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("SummaryType", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty summaryTitleTextProperty =
	    DependencyProperty.register("SummaryTitleText", String.class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("SummaryTitleText", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty summaryTitleTextMarginProperty =
	    DependencyProperty.register("SummaryTitleTextMargin", Thickness.class, DataToolTipLayer.class, new PropertyMetadata(
	        new Thickness(2, 0, 0, 0),
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("SummaryTitleTextMargin", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty summaryRowMarginProperty =
	    DependencyProperty.register("SummaryRowMargin", Thickness.class, DataToolTipLayer.class, new PropertyMetadata(
	        new Thickness(5),
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("SummaryRowMargin", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty summaryValueTextColorProperty =
	    DependencyProperty.register("SummaryValueTextColor", Brush.class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("SummaryValueTextColor", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty summaryLabelTextProperty =
	    DependencyProperty.register("SummaryLabelText", String.class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("SummaryLabelText", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty summaryLabelTextColorProperty =
	    DependencyProperty.register("SummaryLabelTextColor", Brush.class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("SummaryLabelTextColor", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty summaryUnitsTextProperty =
	    DependencyProperty.register("SummaryUnitsText", String.class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("SummaryUnitsText", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty summaryUnitsTextColorProperty =
	    DependencyProperty.register("SummaryUnitsTextColor", Brush.class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("SummaryUnitsTextColor", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty badgeMarginProperty =
	    DependencyProperty.register("BadgeMargin", Thickness.class, DataToolTipLayer.class, new PropertyMetadata(
	        new Thickness(0, 0, 0, 0),
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("BadgeMargin", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty badgeShapeProperty =
	    DependencyProperty.register("BadgeShape", LegendItemBadgeShape.class, DataToolTipLayer.class, new PropertyMetadata(
	        LegendItemBadgeShape.AUTOMATIC,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("BadgeShape", e.getOldValue(), e.getNewValue());
	            }
	        }));
	/**
	 * Layout defaults to TABLE; once changed, it is forwarded to every tooltip's legend as an
	 * overlay.
	 */
	public static DependencyProperty layoutModeProperty =
	    DependencyProperty.register("LayoutMode", DataLegendLayoutMode.class, DataToolTipLayer.class, new PropertyMetadata(
	        DataLegendLayoutMode.TABLE,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("LayoutMode", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty unitsDisplayModeProperty =
	    DependencyProperty.register("UnitsDisplayMode", DataLegendUnitsMode.class, DataToolTipLayer.class, new PropertyMetadata(
	        DataLegendUnitsMode.AUTOMATIC,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("UnitsDisplayMode", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty unitsTextProperty =
	    DependencyProperty.register("UnitsText", String.class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("UnitsText", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty unitsTextColorProperty =
	    DependencyProperty.register("UnitsTextColor", Brush.class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("UnitsTextColor", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty unitsTextMarginProperty =
	    DependencyProperty.register("UnitsTextMargin", Thickness.class, DataToolTipLayer.class, new PropertyMetadata(
	        new Thickness(0, 0, 0, 0),
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("UnitsTextMargin", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty titleTextMarginProperty =
	    DependencyProperty.register("TitleTextMargin", Thickness.class, DataToolTipLayer.class, new PropertyMetadata(
	        new Thickness(0, 0, 0, 0),
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("TitleTextMargin", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty titleTextColorProperty =
	    DependencyProperty.register("TitleTextColor", Brush.class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("TitleTextColor", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty labelDisplayModeProperty =
	    DependencyProperty.register("LabelDisplayMode", DataLegendLabelMode.class, DataToolTipLayer.class, new PropertyMetadata(
	        DataLegendLabelMode.AUTO,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("LabelDisplayMode", e.getOldValue(), e.getNewValue());
	            }
	        }));
	public static DependencyProperty labelTextColorProperty =
	    DependencyProperty.register("LabelTextColor", Brush.class, DataToolTipLayer.class, new PropertyMetadata(
	        null,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("LabelTextColor", e.getOldValue(), e.getNewValue());
	            }
	        }));
	/**
	 * The label margin is 8 in the first Thickness component and 0 in the other three.
	 */
	public static DependencyProperty labelTextMarginProperty =
	    DependencyProperty.register("LabelTextMargin", Thickness.class, DataToolTipLayer.class, new PropertyMetadata(
	        new Thickness((double)8, (double)0, (double)0, (double)0),
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("LabelTextMargin", e.getOldValue(), e.getNewValue());
	            }
	        }));
	/**
	 * ToolTipBackground, ToolTipBorderBrush and ToolTipBorderThickness are case 8 in
	 * propertyUpdatedOverride. A change only forces renderSeries(true), and none of them is stored
	 * in the overlay list.
	 */
	public static DependencyProperty toolTipBackgroundProperty =
            DependencyProperty.register("ToolTipBackground", Brush.class, DataToolTipLayer.class, new PropertyMetadata(
                null,
                new PropertyChangedCallback()
                {
                    @Override
                    public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
                    {
                        ((DataToolTipLayer)Caster.dynamicCast(sender, DataToolTipLayer.class)).raisePropertyChanged("ToolTipBackground", e.getOldValue(), e.getNewValue());
                    }
                }));
	public static DependencyProperty toolTipBorderBrushProperty =
            DependencyProperty.register("ToolTipBorderBrush", Brush.class, DataToolTipLayer.class, new PropertyMetadata(
                null,
                new PropertyChangedCallback()
                {
                    @Override
                    public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
                    {
                        ((DataToolTipLayer)Caster.dynamicCast(sender, DataToolTipLayer.class)).raisePropertyChanged("ToolTipBorderBrush", e.getOldValue(), e.getNewValue());
                    }
                }));
	/**
	 * Defaults to NaN; a change only triggers a re-render.
	 */
	public static DependencyProperty toolTipBorderThicknessProperty =
            DependencyProperty.register("ToolTipBorderThickness", Double.class, DataToolTipLayer.class, new PropertyMetadata(
                Double.NaN,
                new PropertyChangedCallback()
                {
                    @Override
                    public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
                    {
                        ((DataToolTipLayer)Caster.dynamicCast(sender, DataToolTipLayer.class)).raisePropertyChanged("ToolTipBorderThickness", e.getOldValue(), e.getNewValue());
                    }
                }));
	/**
	 * View created by createView and stored by onViewCreated. It is null until then, yet onFlush,
	 * prepareFrame, the hide methods and the placement code all dereference it.
	 */
	private DataToolTipLayerView _dataTooltipView;
	/**
	 * Resolved grouping mode, starting as GROUPED. setActualGroupingMode raises ActualGroupingMode
	 * when the value changes, while prepareFrame writes the field directly so that resolving it on
	 * each frame raises nothing.
	 */
	private DataToolTipLayerGroupingMode _actualGroupingMode = DataToolTipLayerGroupingMode.GROUPED;
	/**
	 * Latest value of each legend-style property set on the layer, keyed by property name.
	 * onDataLegendPropertyChanged fills it and overlayDataLegendProperties reads it. Entries are
	 * never removed, so a property set once keeps being forwarded.
	 */
	private Dictionary__2<String, Object> _dataLegendOverlays = new Dictionary__2<String, Object>(new TypeInfo(String.class), new TypeInfo(Object.class));
	/**
	 * Property names in the order they were first set. overlayDataLegendProperties walks this list
	 * rather than the dictionary, so replay order is stable and matches first assignment.
	 */
	private List__1<String> _dataLegendOverlaysList = new List__1<String>(new TypeInfo(String.class));
	/**
	 * Placement modes read by resolveTooltipPosition. These starting values hold until
	 * prepareGroupedSeries, or a GroupedPositionMode change, resolves them.
	 */
	private DataTooltipGroupedPositionX _actualGroupedPositionModeX = DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_RIGHT;
	private DataTooltipGroupedPositionY _actualGroupedPositionModeY = DataTooltipGroupedPositionY.TRACK_BOTTOM;
	/**
	 * Text styles are plain fields rather than dependency properties. Their setters raise the
	 * change themselves; the name reaches case 7, so the new FontInfo is forwarded to the legends
	 * like the other styling properties.
	 */
	private FontInfo _valueTextStyle = null;
	private FontInfo _headerTextStyle = null;
	private FontInfo _groupTextStyle = null;
	private FontInfo _summaryTitleTextStyle = null;
	private FontInfo _summaryValueTextStyle = null;
	private FontInfo _summaryLabelTextStyle = null;
	private FontInfo _summaryUnitsTextStyle = null;
	private FontInfo _unitsTextStyle = null;
	private FontInfo _titleTextStyle = null;
	private FontInfo _labelTextStyle = null;

    /**
     * Flushes the base layer first and then the tooltip view. It needs onViewCreated to have run,
     * because the view field is null before that.
     */
    @Override
    public void onFlush() {
        super.onFlush();
        getDataTooltipView().onFlush();
    }

	/**
	 * Stores the view and returns it, so the caller can assign and use it in one expression.
	 */
	protected DataToolTipLayerView setDataTooltipView(DataToolTipLayerView value) {
		this._dataTooltipView = value;
		return value;
	}

	/**
	 * Returns null until onViewCreated has stored the view.
	 */
	protected DataToolTipLayerView getDataTooltipView() {
		return this._dataTooltipView;
	}

    /**
     * Gives the layer its own previous, current and transition frames of type
     * DataToolTipLayerFrame. prepareFrame and renderFrame cast their Frame argument to that type.
     * The default style key is this class.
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
     * Stores the axis through the dependency property, so the change callback fires and the layer
     * re-renders; the argument is returned unchanged.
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

    /**
     * Unboxes the stored Boolean; the default of false means there is a value to unbox.
     */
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
	 * Raises ActualGroupingMode only when the new constant differs from the old one; case 3 of
	 * propertyUpdatedOverride then re-renders.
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
	 * Returns an explicit mode as set; for AUTO it inspects the direct series of the auto target
	 * axis. Each flag starts true and is cleared by the first non-annotation series that lacks
	 * that trait, so the result is INDIVIDUAL only when every such series is scatter, or every one
	 * is polar, shape or radial. Two scatter series keep isScatter true and give INDIVIDUAL; a
	 * line series plus a column series clear all four flags and give GROUPED. A null axis, or an
	 * axis with no non-annotation series, leaves all flags true and also gives INDIVIDUAL.
	 */
	private DataToolTipLayerGroupingMode resolveGroupingMode()
	{
		if (this.getGroupingMode() != DataToolTipLayerGroupingMode.AUTO)
		{
			return this.getGroupingMode();
		}
		Axis axis = this.getAutoTargetAxis();
		boolean isScatter = true, isPolar = true, isShape = true, isRadial = true;
		if (axis != null)
		{
			for (IEnumerator__1<Series> i = axis.directSeries().getEnumerator(); i.moveNext();)
			{
				Series s = i.getCurrent();
				// Annotation layers are skipped, so they do not affect the decision.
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
		if (isScatter || isPolar || isShape || isRadial)
		{
			return DataToolTipLayerGroupingMode.INDIVIDUAL;
		}
		return DataToolTipLayerGroupingMode.GROUPED;
	}
	
	/**
	 * Calls the base handler first, then dispatches on the property name through the map below.
	 * Names that are not in the map fall to the default branch and do nothing.
	 */
	@Override
	protected void propertyUpdatedOverride(Object target, String propertyName, Object oldValue, Object newValue) {
        super.propertyUpdatedOverride(target, propertyName, oldValue, newValue);
		// Filled once; many names share case 7, so all legend-style properties go through one
		// handler.
		if (__switch_DataToolTipLayer_PropertyUpdatedOverride0 == null)
		{
			__switch_DataToolTipLayer_PropertyUpdatedOverride0 = new HashMap<String, Integer>();
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("TargetAxis", 0);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("UseInterpolation", 1);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("GroupingMode", 2);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("ActualGroupingMode", 3);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("GroupedPositionModeX", 4);
			__switch_DataToolTipLayer_PropertyUpdatedOverride0.put("GroupedPositionModeY", 5);
			// Case 6 is the only branch that notifies the view instead of rendering, and it
			// expects the view to exist already.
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
		// containsKey guards the unboxing of get, which would return null for an unknown name; -1
		// selects the default branch.
		switch (__switch_DataToolTipLayer_PropertyUpdatedOverride0.containsKey(propertyName)
				? __switch_DataToolTipLayer_PropertyUpdatedOverride0.get(propertyName).intValue() : -1)
		{
			case 0:
				this.renderSeries(true);
				break;
			case 1:
				this.renderSeries(true);
				break;
			// GroupingMode does not render directly. setActualGroupingMode raises
			// ActualGroupingMode only when the resolved value changes, and that notification comes
			// back here as case 3, which renders. A new requested mode that resolves to the same
			// actual mode therefore renders nothing from this case.
			case 2:
				this.setActualGroupingMode(this.resolveGroupingMode());
				break;
			case 3:
				this.renderSeries(true);
				break;
			// Cases 4 and 5 store the resolved actual mode. The names they raise are not in this
			// map, so no render follows from here; prepareGroupedSeries resolves both modes again
			// on each grouped frame.
			case 4:
				this.setActualGroupedPositionModeX(this.resolveGroupedPositionModeX());
				break;
			case 5:
				this.setActualGroupedPositionModeY(this.resolveGroupedPositionModeY());
				break;
			case 6:
				this.getDataTooltipView().onSeriesViewerChanged();
				break;
			// Case 7 stores the new value for replay onto the data legends and re-renders.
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
	 * Adds a name to the ordered list on its first change only and overwrites the stored value on
	 * later changes. Setting ValueTextColor to red, then HeaderText, then ValueTextColor to blue
	 * leaves the list as ValueTextColor, HeaderText, with blue stored for ValueTextColor. The
	 * method always ends by re-rendering with animation.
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

    /**
     * Supplies the DataToolTipLayerView that onViewCreated casts back and stores.
     */
    @Override
    protected SeriesView createView() {
        return new DataToolTipLayerView(this);
    }

	@Override
	public void onViewCreated(SeriesView view) {
		super.onViewCreated(view);
		// The cast relies on createView having produced a DataToolTipLayerView.
		this.setDataTooltipView((DataToolTipLayerView)view);
	}

    /**
     * The clone instance is a newly constructed layer, built by this class's constructor.
     */
    @Override
    protected Series createCloneInstance() {
        return new DataToolTipLayer();
    }
	// Captured state shared with the anonymous callbacks in prepareFrame
	class __closure_DataToolTipLayer_PrepareFrame
	{
		/**
		 * The frame being filled, shared by reference so the nested callbacks append to the same
		 * lists.
		 */
		public DataToolTipLayerFrame frame;
		/**
		 * Copy of UseInterpolation, taken once per frame.
		 */
		public boolean useInterpolation;
		/**
		 * Passed to prepareIndividualSeries as snapY; prepareFrame sets it to false.
		 */
		public boolean skipUnknowns;
		/**
		 * Next container slot in the pool. It is incremented once per valid series, fragment or
		 * layer, and at the end becomes the pool count.
		 */
		public int index;
	}

	/**
	 * Calls the typed setter that matches a property name. It covers the case 7 and case 8 names
	 * plus the grouping and position properties; unknown names, including TargetAxis and
	 * UseInterpolation, are ignored. The value must have the setter's type: any other type throws
	 * ClassCastException, and null for a primitive setter such as setPositionOffsetX or
	 * setHeaderRowVisible throws NullPointerException when unboxed.
	 */
	public void updatePropertyByName(String name, final Object value)
	{
		// Filled on the first call and reused afterwards. Its numbers are independent of the map
		// in propertyUpdatedOverride.
		if (__switch_DataToolTipLayer_UpdatePropertyByName0 == null)
		{
			(__switch_DataToolTipLayer_UpdatePropertyByName0 = new HashMap<String, Integer>()).put("GroupingMode", 0);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("PositionOffsetX", 1);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("PositionOffsetY", 2);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("DefaultPositionOffsetX", 3);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("DefaultPositionOffsetY", 4);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("GroupedPositionModeX", 5);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("GroupedPositionModeY", 6);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ShouldUpdateWhenSeriesDataChanges", 7);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("IncludedSeries", 8);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ExcludedSeries", 9);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("IncludedColumns", 10);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ExcludedColumns", 11);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueFormatAbbreviation", 12);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueFormatMaxFractions", 13);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueFormatMinFractions", 14);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueFormatMode", 15);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueFormatCulture", 16);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueFormatUseGrouping", 17);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueFormatString", 18);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueFormatSpecifiers", 19);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueRowMargin", 20);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueRowVisible", 21);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueTextWhenMissingData", 22);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueTextUseSeriesColors", 23);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueTextMargin", 24);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueTextColor", 25);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueTextStyle", 26);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("HeaderFormatString", 27);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("HeaderFormatSpecifiers", 28);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("HeaderFormatCulture", 29);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("HeaderFormatDate", 30);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("HeaderFormatTime", 31);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("HeaderText", 32);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("HeaderTextColor", 33);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("HeaderTextMargin", 34);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("HeaderRowMargin", 35);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("HeaderRowVisible", 36);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("HeaderTextStyle", 37);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("LayoutMode", 38);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("GroupTextColor", 39);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("GroupTextMargin", 40);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("GroupRowMargin", 41);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("GroupRowVisible", 42);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("GroupTextStyle", 43);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryTitleTextColor", 44);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryTitleTextStyle", 45);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryType", 46);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryTitleText", 47);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryTitleTextMargin", 48);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryRowMargin", 49);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryValueTextColor", 50);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryValueTextStyle", 51);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryLabelText", 52);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryLabelTextColor", 53);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryLabelTextStyle", 54);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryUnitsText", 55);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryUnitsTextColor", 56);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryUnitsTextStyle", 57);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("BadgeMargin", 58);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("BadgeShape", 59);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("UnitsDisplayMode", 60);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("UnitsText", 61);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("UnitsTextColor", 62);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("UnitsTextMargin", 63);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("UnitsTextStyle", 64);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("TitleTextMargin", 65);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("TitleTextColor", 66);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("TitleTextStyle", 67);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("LabelDisplayMode", 68);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("LabelTextColor", 69);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("LabelTextMargin", 70);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("LabelTextStyle", 71);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ToolTipBorderThickness", 72);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ToolTipBorderBrush", 73);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ToolTipBackground", 74);
		}
		switch (__switch_DataToolTipLayer_UpdatePropertyByName0.containsKey(name) ? __switch_DataToolTipLayer_UpdatePropertyByName0.get(name).intValue() : -1)
		{
			case 0:
			{this.setGroupingMode( (DataToolTipLayerGroupingMode) value);break;}
			case 1:
			{this.setPositionOffsetX( (Double) value);break;}
			case 2:
			{this.setPositionOffsetY( (Double) value);break;}
			case 3:
			{this.setDefaultPositionOffsetX( (Double) value);break;}
			case 4:
			{this.setDefaultPositionOffsetY( (Double) value);break;}
			case 5:
			{this.setGroupedPositionModeX( (DataTooltipGroupedPositionX) value);break;}
			case 6:
			{this.setGroupedPositionModeY( (DataTooltipGroupedPositionY) value);break;}
			case 7:
			{this.setShouldUpdateWhenSeriesDataChanges( (Boolean) value);break;}
			case 8:
			{this.setIncludedSeries( (String[]) value);break;}
			case 9:
			{this.setExcludedSeries( (String[]) value);break;}
			case 10:
			{this.setIncludedColumns( (String[]) value);break;}
			case 11:
			{this.setExcludedColumns( (String[]) value);break;}
			case 12:
			{this.setValueFormatAbbreviation( (DataAbbreviationMode) value);break;}
			case 13:
			{this.setValueFormatMaxFractions( (Integer) value);break;}
			case 14:
			{this.setValueFormatMinFractions( (Integer) value);break;}
			case 15:
			{this.setValueFormatMode( (DataLegendValueMode) value);break;}
			case 16:
			{this.setValueFormatCulture( (String) value);break;}
			case 17:
			{this.setValueFormatUseGrouping( (Boolean) value);break;}
			case 18:
			{this.setValueFormatString( (String) value);break;}
			case 19:
			{this.setValueFormatSpecifiers( (Object[]) value);break;}
			case 20:
			{this.setValueRowMargin( (Thickness) value);break;}
			case 21:
			{this.setValueRowVisible( (Boolean) value);break;}
			case 22:
			{this.setValueTextWhenMissingData( (String) value);break;}
			case 23:
			{this.setValueTextUseSeriesColors( (Boolean) value);break;}
			case 24:
			{this.setValueTextMargin( (Thickness) value);break;}
			case 25:
			{this.setValueTextColor( (Brush) value);break;}
			case 26:
			{this.setValueTextStyle( (FontInfo) value);break;}
			case 27:
			{this.setHeaderFormatString( (String) value);break;}
			case 28:
			{this.setHeaderFormatSpecifiers( (Object[]) value);break;}
			case 29:
			{this.setHeaderFormatCulture( (String) value);break;}
			case 30:
			{this.setHeaderFormatDate( (DataLegendHeaderDateMode) value);break;}
			case 31:
			{this.setHeaderFormatTime( (DataLegendHeaderTimeMode) value);break;}
			case 32:
			{this.setHeaderText( (String) value);break;}
			case 33:
			{this.setHeaderTextColor( (Brush) value);break;}
			case 34:
			{this.setHeaderTextMargin( (Thickness) value);break;}
			case 35:
			{this.setHeaderRowMargin( (Thickness) value);break;}
			case 36:
			{this.setHeaderRowVisible( (Boolean) value);break;}
			case 37:
			{this.setHeaderTextStyle( (FontInfo) value);break;}
			case 38:
			{this.setLayoutMode( (DataLegendLayoutMode) value);break;}
			case 39:
			{this.setGroupTextColor( (Brush) value);break;}
			case 40:
			{this.setGroupTextMargin( (Thickness) value);break;}
			case 41:
			{this.setGroupRowMargin( (Thickness) value);break;}
			case 42:
			{this.setGroupRowVisible( (Boolean) value);break;}
			case 43:
			{this.setGroupTextStyle( (FontInfo) value);break;}
			case 44:
			{this.setSummaryTitleTextColor( (Brush) value);break;}
			case 45:
			{this.setSummaryTitleTextStyle( (FontInfo) value);break;}
			case 46:
			{this.setSummaryType( (DataLegendSummaryType) value);break;}
			case 47:
			{this.setSummaryTitleText( (String) value);break;}
			case 48:
			{this.setSummaryTitleTextMargin( (Thickness) value);break;}
			case 49:
			{this.setSummaryRowMargin( (Thickness) value);break;}
			case 50:
			{this.setSummaryValueTextColor( (Brush) value);break;}
			case 51:
			{this.setSummaryValueTextStyle( (FontInfo) value);break;}
			case 52:
			{this.setSummaryLabelText( (String) value);break;}
			case 53:
			{this.setSummaryLabelTextColor( (Brush) value);break;}
			case 54:
			{this.setSummaryLabelTextStyle( (FontInfo) value);break;}
			case 55:
			{this.setSummaryUnitsText( (String) value);break;}
			case 56:
			{this.setSummaryUnitsTextColor( (Brush) value);break;}
			case 57:
			{this.setSummaryUnitsTextStyle( (FontInfo) value);break;}
			case 58:
			{this.setBadgeMargin( (Thickness) value);break;}
			case 59:
			{this.setBadgeShape( (LegendItemBadgeShape) value);break;}
			case 60:
			{this.setUnitsDisplayMode( (DataLegendUnitsMode) value);break;}
			case 61:
			{this.setUnitsText( (String) value);break;}
			case 62:
			{this.setUnitsTextColor( (Brush) value);break;}
			case 63:
			{this.setUnitsTextMargin( (Thickness) value);break;}
			case 64:
			{this.setUnitsTextStyle( (FontInfo) value);break;}
			case 65:
			{this.setTitleTextMargin( (Thickness) value);break;}
			case 66:
			{this.setTitleTextColor( (Brush) value);break;}
			case 67:
			{this.setTitleTextStyle( (FontInfo) value);break;}
			case 68:
			{this.setLabelDisplayMode( (DataLegendLabelMode) value);break;}
			case 69:
			{this.setLabelTextColor( (Brush) value);break;}
			case 70:
			{this.setLabelTextMargin( (Thickness) value);break;}
			case 71:
			{this.setLabelTextStyle( (FontInfo) value);break;}
			case 72:
			{this.setToolTipBorderThickness( (Double) value);break;}
			case 73:
			{this.setToolTipBorderBrush( (Brush) value);break;}
			case 74:
			{this.setToolTipBackground( (Brush) value);break;}
		}
		return;
	}
	/**
	 * Replays every stored legend-style value onto the given legend, in first-set order, by
	 * calling the legend's own updatePropertyByName. Both prepare methods call it after setting
	 * their series filters, so a stored IncludedSeries or ExcludedSeries value overrides those
	 * filters.
	 */
	private void overlayDataLegendProperties(IDataLegend legend)
	{
		int i = 0;
		while (i < _dataLegendOverlaysList.getCount())
		{
			// Reads the list's backing array directly; only indices below getCount hold entries.
			String name = _dataLegendOverlaysList.inner[i];
			// The dictionary returns the latest value stored for this name.
			legend.updatePropertyByName(name, _dataLegendOverlays.getItem(name));
			 ++i;
		}
	}

	/**
	 * Re-renders with the same animate flag when a dependent axis renders, skipping it while the
	 * content info is marked dirty.
	 */
	@Override
	protected void onDependentAxisRender(Axis axis, boolean animate)
	{
		//  do not render data tooltips if the content changed
		if (!this.getContentInfo().getIsDirty())
		{
			this.renderSeries(animate);
		}
		return;
	}
	/**
	 * Same rule for a dependent series render.
	 */
	@Override
	protected void onDependentSeriesRender(Series series, boolean animate)
	{
		//  do not render data tooltips if the content changed
		if (!this.getContentInfo().getIsDirty())
		{
			this.renderSeries(animate);
		}
		return;
	}
	/**
	 * Fills the frame for one render pass. After the base class prepares, the grouping mode is
	 * resolved again and the eight frame lists are cleared, so each pass starts from empty,
	 * index-aligned lists. With no cursor position the pool is emptied. Otherwise INDIVIDUAL mode
	 * appends one entry per prepared series and runs antiCollide, and GROUPED mode appends exactly
	 * one entry.
	 */
	@Override
	protected void prepareFrame(final Frame frame, final SeriesView view)
	{
		// Holder for the values that the anonymous callbacks read and change, because Java inner
		// classes can only capture effectively final locals.
		final __closure_DataToolTipLayer_PrepareFrame state = new __closure_DataToolTipLayer_PrepareFrame();
		super.prepareFrame(frame, view);
		// Assigned directly, without raising ActualGroupingMode, so resolving the mode on each
		// frame cannot start another render from inside prepare.
		this._actualGroupingMode = this.resolveGroupingMode();
		// The cast needs a DataToolTipLayerFrame, which is the type the constructor gives the
		// layer's own frames.
		state.frame = (DataToolTipLayerFrame) frame;
		// Pool of tooltip containers owned by the view. Its count is set at the end of each
		// branch: 0 when there is no cursor, the slot index in INDIVIDUAL mode, and 1 inside
		// prepareGroupedSeries.
		Pool__1<Object> xPool = this.getDataTooltipView().getContainerPool();
		state.useInterpolation = this.getUseInterpolation();
		state.index = 0;
		// Always false here; it reaches getSeriesValuePosition as the snap argument.
		state.skipUnknowns = false;
		(state.frame.getTooltipYCoords()).clear();
		(state.frame.getTooltipContainers()).clear();
		(state.frame.getTooltipXCoords()).clear();
		(state.frame.getActualTooltipYCoords()).clear();
		(state.frame.getActualTooltipXCoords()).clear();
		(state.frame.getTooltipWidths()).clear();
		(state.frame.getTooltipHeights()).clear();
		(state.frame.getLeaderBrushes()).clear();
		// Both coordinates NaN is the hidden state that hideToolTips and hideToolTipsImmediate
		// set. A position with only one NaN coordinate still goes on to preparation.
		if (Double.isNaN(this.currentPosition.getX()) && Double.isNaN(this.currentPosition.getY()))
		{
			// A count of 0 leaves no containers in use, matching the lists cleared above.
			xPool.setCount(0);
			return;
		}
		if (this.getActualGroupingMode() == DataToolTipLayerGroupingMode.INDIVIDUAL)
		{
			// Needs a series viewer and walks its full series list, so series from every axis are
			// considered, unlike in grouped mode.
			IEnumerator__1<Series> enumerator = this.getSeriesViewer().getFullSeries().getEnumerator();
			while (enumerator.moveNext())
			{
				Series series = enumerator.getCurrent();
				if (this.isSeriesValid(series))
				{
					// Each valid top-level series takes the next container slot before its
					// fragments and layers do, so container order follows this traversal.
					this.prepareIndividualSeries(series, state.frame, state.useInterpolation, state.skipUnknowns, state.index);
					(state.index)++;
				}
				// For stacked series, each valid fragment and each valid layer of a fragment gets
				// its own tooltip.
				if (series.getIsStacked())
				{
					series.forSubVisualSeries(new Func__2<Series,Boolean>()
					{
						@Override
						public Boolean invoke(Series subSeries)
						{
							if (isSeriesValid(subSeries))
							{
								// state.index is read and incremented through the shared holder,
								// so every nested callback continues the same numbering.
								prepareIndividualSeries(subSeries, state.frame, state.useInterpolation, state.skipUnknowns, state.index);
								state.index++;
							}
							if (subSeries.getHasLayers())
							{
								// Layers of stacked fragments are visited too, so a layered
								// fragment can take one slot for itself and one for each valid
								// layer.
								subSeries.forLayers(new Func__2<Series,Boolean>()
								{
									@Override
									public Boolean invoke(Series subSubSeries)
									{
										if (isSeriesValid(subSubSeries))
										{
											prepareIndividualSeries(subSubSeries, state.frame, state.useInterpolation, state.skipUnknowns, state.index);
											state.index++;
										}
										return true;
									}
								});
							}
							return true;
						}
					});
				}
				// Layers of a top-level series are visited separately. prepareIndividualSeries
				// excludes those valid layers from the parent's legend, so each layer's values
				// appear only in its own tooltip.
				if (series.getHasLayers())
				{
					series.forLayers(new Func__2<Series,Boolean>()
					{
						@Override
						public Boolean invoke(Series subSeries)
						{
							if (isSeriesValid(subSeries))
							{
								prepareIndividualSeries(subSeries, state.frame, state.useInterpolation, state.skipUnknowns, state.index);
								state.index++;
							}
							return true;
						}
					});
				}
			}
			// Anti-collision has to run after every entry is appended, because it sorts and shifts
			// all tooltips together.
			this.antiCollide(state.frame);
			// index counts every valid series, including those for which prepareIndividualSeries
			// appended nothing, so the pool count can exceed the number of frame entries.
			xPool.setCount(state.index);
			return;
		}

		// Grouped mode shows one tooltip for all series on the auto target axis. A null axis gives
		// an empty series list and the default position computed by getSeriesInfo.
		Axis axis = this.getAutoTargetAxis();

		List__1<Series> series = this.getActiveSeries(axis);
		// useInterpolation is passed as getSeriesInfo's third argument, which reaches
		// getSeriesValuePosition.
		DataToolTipSeriesInfo seriesInfo = this.getSeriesInfo(axis, series, state.useInterpolation);

		// prepareGroupedSeries appends the single entry and sets the pool count to 1.
		this.prepareGroupedSeries(seriesInfo, state.frame, state.useInterpolation);

		return;
	}
	/**
	 * Copies the axis's series into a new list that callers can index freely; a null axis gives an
	 * empty list. It uses getSeries, whereas resolveGroupingMode and prepareGroupedSeries use
	 * directSeries.
	 */
	private List__1<Series> getActiveSeries(Axis axis)
	{
		List__1<Series> targetSeries = new List__1<Series>(new TypeInfo(Series.class));

		if (axis != null)
		{
			IEnumerator__1<Series> enumerator = axis.getSeries().getEnumerator();
			while (enumerator.moveNext())
			{
				targetSeries.add(enumerator.getCurrent());
			}
		}
		return targetSeries;
	}

    /**
     * Mutable holder so the forSubVisualSeries and forLayers callbacks can add to the list.
     */
    class __closure_DataToolTipLayer_GetSeriesInfo {
        public List__1<Series> allCatSeries;
    }

    /**
     * Finds the axis the tooltip follows, in this order: the explicit TargetAxis; null when there
     * is no series viewer; the category axis of the first category series whose axis is valid; the
     * first axis of the first non-category series whose axis is valid; otherwise null. It is
     * computed again on every call, and it is called several times per frame.
     */
    private Axis getAutoTargetAxis()
    {
        // if targetAxis is specified use that
        if (getTargetAxis() != null)
        {
            return getTargetAxis();
        } else if (getSeriesViewer() == null) {
            // With no viewer there are no series to search, so there is no axis.
            return null;
        }
        else
        {
            // find first category axis
            IEnumerator__1<Series> catSeriesEnumerator = getSeriesViewer().getFullSeries().getEnumerator();
            while(catSeriesEnumerator.moveNext())
            {
                Series series = catSeriesEnumerator.getCurrent();
                // Only category series count in this pass. A category series without a category
                // axis, or whose axis is not valid, is passed over in favour of later ones.
                if (series.getIsCategory())
                {
                    CategoryAxisBase categoryAxis = series.getCategoryAxisIfPresent();
                    // Invalid axes are skipped, so a later series can supply the axis.
                    if (categoryAxis != null && categoryAxis.isValid()) {
                        return categoryAxis;
                    }
                }
            }

            // if none found, get first value axis
            IEnumerator__1<Series> valueSeriesEnumerator = getSeriesViewer().getFullSeries().getEnumerator();
            while( valueSeriesEnumerator.moveNext())
            {
                Series series = valueSeriesEnumerator.getCurrent();
                // Category series were handled by the first pass, so this pass looks only at the
                // others.
                if (series.getIsCategory())
                {
                    continue;
                }
                Axis[] axes = series.getAxes();
                // A series with a null or empty axes array is skipped instead of being indexed.
                Axis axis =  axes != null && axes.length > 0 ? axes[0] : null;
                if (axis != null && axis.isValid()) {
                    return axis;
                }
            }

            return null;
        }
    }

    /**
     * Builds the grouped tooltip's anchor. For each series it adds a value position to min and
     * max, overwrites actualPosition with the screen position of the matched point, and collects
     * one DataContext for the item under the cursor. For vertical series the anchor Y is the
     * midpoint of the Y range and X comes from actualPosition; for other series the anchor X is
     * the midpoint of the X range and Y comes from actualPosition. A midpoint outside the viewport
     * becomes NaN, which leads renderFrame to hide the tooltip when the chosen mode uses that
     * coordinate.
     */
    private DataToolTipSeriesInfo getSeriesInfo(Axis axis, IList__1<Series> series, boolean dateTimeYAxisNotInverted) {
        final __closure_DataToolTipLayer_GetSeriesInfo seriesCapture = new __closure_DataToolTipLayer_GetSeriesInfo();
        Point actualPosition = new Point(Double.NaN, Double.NaN);
        boolean isBarSeries = false;
        // min and max start at the extremes, so the first real value replaces both. If no series
        // supplies a value they stay there, and their sum is 0, which gives a midpoint of 0 rather
        // than NaN.
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;

        List__1<DataContext> dataContexts = new List__1<DataContext>(new TypeInfo(DataContext.class));
        List__1<Object> items = new List__1<Object>(new TypeInfo(Object.class));

        // Series are visited in list order, so later series overwrite isBarSeries and
        // actualPosition.
        for (int i = 0; i < series.getCount(); i++) {
            Series s = series.getItem(i);

            s.getSeriesViewer().getActualHeight();
            s.getSeriesViewer().getActualWidth();

            if (s.getIsCategory())
            {
                // A fresh list for each category series. A stacked series adds its fragments and
                // their layers but not itself, a layered series adds itself and its layers, and
                // any other series adds only itself.
                seriesCapture.allCatSeries = new List__1<Series>(new TypeInfo(Series.class));

                if (s.getIsStacked()) {
                    final __closure_DataToolTipLayer_GetSeriesInfo capture = seriesCapture;
                    s.forSubVisualSeries(new Func__2<Series, Boolean>() {
                        @Override
                        public Boolean invoke(Series sub) {
                            capture.allCatSeries.add(sub);
                            if (sub.getHasLayers()) {
                                sub.forLayers(new Func__2<Series, Boolean>() {
                                    @Override
                                    public Boolean invoke(Series layer) {
                                        capture.allCatSeries.add(layer);
                                        return true;
                                    }
                                });
                            }
                            return true;
                        }
                    });
                } else if (s.getHasLayers()) {
                    seriesCapture.allCatSeries.add(s);
                    final __closure_DataToolTipLayer_GetSeriesInfo capture = seriesCapture;
                    s.forLayers(new Func__2<Series, Boolean>() {
                        @Override
                        public Boolean invoke(Series layer) {
                            capture.allCatSeries.add(layer);
                            return true;
                        }
                    });
                }
                else {
                    seriesCapture.allCatSeries.add(s);
                }

                for (int j = 0; j < seriesCapture.allCatSeries.getCount(); j++) {
                    // Every collected series must implement IHasCategoryAxis, or this cast throws
                    // ClassCastException.
                    IHasCategoryAxis ihcs = (IHasCategoryAxis)seriesCapture.allCatSeries.inner[j];
                    Series catAxisSeries = seriesCapture.allCatSeries.inner[j];
                    // Series that are not attached to a viewer are skipped.
                    if (catAxisSeries.getSeriesViewer() != null)
                    {
                        Axis associatedAxis = ihcs.getAssociatedCategoryAxis();
                        if (associatedAxis.isValid())
                        {
                            // isBarSeries is overwritten by each series with a valid axis, so the
                            // last one decides. The value also carries into later non-category
                            // series in this loop.
                            isBarSeries = catAxisSeries.getIsVertical();
                            // getCategoryPosition reports whether the cursor maps to a category
                            // position and returns that world point. When it does not, this series
                            // adds nothing to min, max or actualPosition.
                            Tuple__2<Boolean, Point> pOut = getCategoryPosition(catAxisSeries, currentPosition);
                            if (pOut.getItem1())
                            {
                                // actualPosition is overwritten, so the last matching series
                                // supplies the point that the track modes follow.
                                actualPosition = catAxisSeries.fromWorldPosition(pOut.getItem2());

                                Point seriesValPos = catAxisSeries.getSeriesValuePosition(pOut.getItem2(), dateTimeYAxisNotInverted, false);
                                // Vertical series contribute their Y value and others their X
                                // value. NaN values are ignored, so missing data does not pull the
                                // midpoint.
                                if (isBarSeries)
                                {
                                    if (!((Double)seriesValPos.getY()).isNaN())
                                    {
                                        min = Math.min(min, seriesValPos.getY());
                                        max = Math.max(max, seriesValPos.getY());
                                    }
                                }
                                else // not a bar series
                                {
                                    if (!((Double)seriesValPos.getX()).isNaN())
                                    {
                                        min = Math.min(min, seriesValPos.getX());
                                        max = Math.max(max, seriesValPos.getX());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else // not a category series
            {
                // Non-category series use the raw cursor position instead of a category point.
                Axis[] valueAxes = s.getAxes();

                for (int j = 0; j < valueAxes.length; j++) {
                    valueAxes[j].isValid();
                }

                Point seriesValuePos = s.getSeriesValuePosition(currentPosition, dateTimeYAxisNotInverted, false);

                actualPosition = s.fromWorldPosition(currentPosition);

                // Here isBarSeries is whatever an earlier category series left, or false if none
                // came first.
                if (isBarSeries)
                {
                    if (!((Double)seriesValuePos.getY()).isNaN())
                    {
                        min = Math.min(min, seriesValuePos.getY());
                        max = Math.max(max, seriesValuePos.getY());
                    }
                }
                else
                {
                    if (!((Double)seriesValuePos.getX()).isNaN())
                    {
                        min = Math.min(min, seriesValuePos.getX());
                        max = Math.max(max, seriesValuePos.getX());
                    }
                }
            }

            // collect the item
            Object item = s.getItem(currentPosition);

            DataContext dataContext = null;
            // A series that has the default tooltip selected and a real item under the cursor gets
            // its own tooltip context. Otherwise a bare DataContext holds the item and the series.
            if (s.getIsDefaultToolTipSelected() && item != null)
            {
                dataContext = s.getTooltipContext(item);
            }
            else
            {
                // The fallback context carries the item, which is null when the cursor is over no
                // item.
                dataContext = new DataContext();
                dataContext.setItem(item);
                dataContext.setSeries(s);
            }

            // Each series adds exactly one context, so dataContexts has the same length and order
            // as series.
            dataContexts.add(dataContext);
        }

        double pX = 0;
        double pY = 0;

        // For a vertical series, Y values 100 and 140 give pY 120. pX is the actual X when known,
        // otherwise the viewport right. A pY below 0 or past the viewport bottom becomes NaN.
        if (isBarSeries) {
            pY = (min + max) / 2;
            pX = getViewport()._right;
            if (!((Double)(actualPosition.getX())).isNaN()) {
                pX = actualPosition.getX();
            }
            if (pY < 0 || pY > getViewport()._bottom) {
                pY = Double.NaN;
            }
        } else {
            // For other series, X values 200 and 220 give pX 210, which lies inside a viewport
            // from 0 to 400. pY falls back to 0 when the actual Y is NaN.
            pX = (min + max) / 2;
            pY = ((Double)actualPosition.getY()).isNaN() ? 0 : actualPosition.getY();
            if (pX < 0 || pX > getViewport()._right) {
                pX = Double.NaN;
            }
        }

        DataToolTipSeriesInfo si = new DataToolTipSeriesInfo();
        si.setPosition(new Point(pX, pY));
        // A new Point is stored, so later in-place changes to one point do not affect the other.
        si.setActualPosition(new Point(actualPosition.getX(), actualPosition.getY()));
        si.setDataContexts(dataContexts);
        si.setIsBarSeries(isBarSeries);

        return si;
    }

    /**
     * Moves the cursor to (NaN, NaN), which prepareFrame treats as hidden, so the re-render
     * without animation empties the pool. The view is then asked to hide its tooltips with the
     * immediate flag set to false.
     */
    @Override
    public void hideToolTips() {
        currentPosition = new Point(Double.NaN, Double.NaN);
        renderSeries(false);
        getDataTooltipView().hideTooltips(false);
    }

    /**
     * Same as hideToolTips, except that it passes true as the view's immediate flag.
     */
    @Override
    public void hideToolTipsImmediate() {
        currentPosition = new Point(Double.NaN, Double.NaN);
        renderSeries(false);
        getDataTooltipView().hideTooltips(true);
    }

    // Calculates the Plot Area portion of the chart, relative to the view
    public Rect getPlotAreaRect() {
        // The plot area in this view's coordinates: the viewport's top-left corner and its width
        // and height. These are the coordinates the grouped placement helpers work in.
        Point topLeft = RectUtil.getTopLeft(getView().getViewport());

        Size size = new Size(getView().getViewport()._width, getView().getViewport()._height);
        return new Rect(topLeft, size);
    }

    // Calculates the Plot Area portion of the chart, absolute
    public Rect getPlotAreaAbsoluteRect() {
        Point topLeft = RectUtil.getTopLeft(getView().getViewport());

        Size size = new Size(getView().getViewport()._width, getView().getViewport()._height);

        // Same rectangle with only its top-left corner converted through the view's
        // relativeToAbsolute; width and height are reused as they are.
        return new Rect(getDataTooltipView().relativeToAbsolute(topLeft), size);
    }

    // Calculates the Entire Chart Canvas portion of the chart, absolute
    public Rect getChartAbsoluteRect() {
        // Covers the whole viewer from (0, 0) with its actual width and height, before the corner
        // is converted to absolute coordinates.
        Rect r = new Rect(0.0, 0.0, getSeriesViewer().getActualWidth(), getSeriesViewer().getActualHeight());

        Point topLeft = RectUtil.getTopLeft(r);

        Size size = new Size(r._width, r._height);

        return new Rect(getDataTooltipView().relativeToAbsolute(topLeft), size);
    }

    // Calculates the actual area where a tooltip can be set, absolute, from the (0,0) position
    public Rect getValidAreaAbsoluteRect() {
        // Starts at (0, 0) and takes its size from the view's valid area.
        Point topLeft = new Point(0.0, 0.0);

        Size size = getDataTooltipView().getValidAreaSize();

        return new Rect(topLeft, size);
    }

    /**
     * Retrieve the bounding Rect that is used when checking the bounds of the
     * tooltip.
     */
    private Rect resolveConstraintBounds() {
        // All grouped bound checks use the plot area, so snap and edge modes are checked against
        // the same rectangle the pin modes place into.
        return this.getPlotAreaRect();
    }

    /**
     * Check if a position is Out of Top Bound.
     *
     * @param plo
     *            ; bound Rect
     * @param off
     *            ; offset
     * @param val
     *            ; value to be checked
     * @return True if Out of Bounds, false otherwise
     */
    private boolean isOutOfTopBound(Rect plo, double off, double val) {
        // The offset plays no part in the test, and a value equal to the top edge counts as
        // inside. The check is skipped when plo is the Rect.getEmpty() object.
        return plo == Rect.getEmpty() ? false : val < plo._top;
    }

    /**
     * Check if a position is Out of Bottom Bound.
     *
     * @param plo;
     *            bound Rect
     * @param off;
     *            offset
     * @param val;
     *            value to be checked
     * @param sz;
     *            size of Tooltip
     * @return True if Out of Bounds, false otherwise
     */
    private boolean isOutOfBottomBound(Rect plo, double off, double val, Size sz) {
        if (plo == Rect.getEmpty()) {
            return false;
        } else {
            double bottom = plo._bottom;
            // Uses >=, so a tooltip whose bottom exactly touches the bound counts as out. With
            // bottom 300, val 250 and height 50 the test is 300 >= 300, so the position fails.
            return val + sz.getHeight() >= bottom;
        }
    }

    /**
     * Check if a position is Out of Left Bound.
     *
     * @param plo;
     *            bound Rect
     * @param off;
     *            offset
     * @param val;
     *            value to be checked
     * @return True if Out of Bounds, false otherwise
     */
    private boolean isOutOfLeftBound(Rect plo, double off, double val) {
        // A left coordinate equal to the bound is inside; only smaller values fail.
        return plo == Rect.getEmpty() ? false : val < plo._left;
    }

    /**
     * Check if a position is Out of Right Bound.
     *
     * @param plo;
     *            bound Rect
     * @param off;
     *            offset
     * @param val;
     *            value to be checked
     * @param sz;
     *            size of Tooltip
     * @return True if Out of Bounds, false otherwise
     */
    private boolean isOutOfRightBound(Rect plo, double off, double val, Size sz) {
        // Uses a strict >, unlike the bottom test. Right 400, val 350 and width 50 give 400 > 400,
        // which is false, so the tooltip fits.
        return plo == Rect.getEmpty() ? false : val + sz.getWidth() > plo._right;
    }

    private double yPinTop(Rect plo, double off) {
        // Top 20 and offset 10 put the tooltip's top edge at 30.
        return plo._top + off;
    }

    private double yPinBottom(Rect plo, double off, Size sz) {
        // Bottom 300, height 40 and offset 10 give 250, leaving a gap of 10 above the bottom edge.
        return plo._bottom - sz.getHeight() - off;
    }

    private double yPinMiddle(Rect plo, Size sz) {
        // Centres the tooltip vertically with no offset: top 0, bottom 300 and height 40 give 130.
        return (((plo._bottom + plo._top) / 2) - (sz.getHeight() / 2));
    }

    private double yTrackTop(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        // Places the tooltip fully above the point with a gap: Y 200, height 40 and offset 10 give
        // 150. The bounds and flag arguments are not used.
        return pos.getY() - sz.getHeight() - off;
    }

    private double yTrackBottom(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        // The top edge sits offset below the point: Y 200 and offset 10 give 210.
        return pos.getY() + off;
    }

    private double yTrackMiddle(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        // Centres the tooltip on the point and ignores the offset: Y 200 and height 40 give 180.
        return pos.getY() - sz.getHeight() / 2;
    }

    private double ySnapTop(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        // Same formula as yTrackTop. Only the point differs: resolveTooltipCoordinateY passes the
        // snap anchor here and the series actual position to the track helpers.
        return pos.getY() - sz.getHeight() - off;
    }

    private double ySnapBottom(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        // Matches yTrackBottom, applied to the snap anchor.
        return pos.getY() + off;
    }

    private double ySnapMiddle(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        return pos.getY() - sz.getHeight() / 2;
    }

    private double xPinLeft(Rect plo, double off) {
        // Left 0 and offset 10 give 10.
        return plo._left + off;
    }

    private double xPinRight(Rect plo, double off, Size sz) {
        // Right 400, width 80 and offset 10 give 310.
        return plo._right - sz.getWidth() - off;
    }

    private double xPinMiddle(Rect plo, double off, Size sz) {
        // Centres the tooltip horizontally and then adds the offset, unlike yPinMiddle. Left 0,
        // right 400, width 80 and offset 0 give 160.
        return ((plo._right + plo._left) / 2 - sz.getWidth() / 2) + off;
    }

    private double xTrackLeft(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        // Places the tooltip left of the point: X 200, width 80 and offset 10 give 110.
        return (pos.getX() - sz.getWidth()) - off;
    }

    private double xTrackRight(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        // The left edge sits offset to the right of the point: 200 plus 10 gives 210.
        return pos.getX() + off;
    }

    private double xTrackMiddle(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        // Centres the tooltip on the point and adds the offset. Middle modes get an offset of 0
        // from resolvePositionOffsetX unless PositionOffsetX is set.
        return pos.getX() - sz.getWidth() / 2 + off;
    }

    private double xSnapLeft(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        return pos.getX() - sz.getWidth() - off;
    }

    private double xSnapRight(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        // Also serves as the default for any X mode not listed in resolveTooltipCoordinateX,
        // including AUTO.
        return pos.getX() + off;
    }

    private double xSnapMiddle(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        return pos.getX() - (sz.getWidth() / 2) + off;
    }

    /**
     * Maps a vertical mode to its helper. Edge-snap and snap modes use currentPos, edge modes also
     * use categoryWidth, track modes use actualPosition, and pin modes use rect. TRACK_BOTTOM and
     * any unlisted mode, such as AUTO, fall to the default branch and yTrackBottom.
     */
    private double resolveTooltipCoordinateY(DataTooltipGroupedPositionY mode, double offset, double categoryWidth, Rect rect, Rect bounds,
            Size s, Point actualPosition, Point currentPos) {

        switch (mode) {
        case TOP_EDGE_SNAP_BOTTOM:
            return yTopEdgeSnapBottom(bounds, categoryWidth, offset, currentPos, s);
        case TOP_EDGE_SNAP_MIDDLE:
            return yTopEdgeSnapMiddle(bounds, categoryWidth, offset, currentPos, s);
        case TOP_EDGE_SNAP_TOP:
            return yTopEdgeSnapTop(bounds, categoryWidth, offset, currentPos, s);
        case BOTTOM_EDGE_SNAP_BOTTOM:
            return yBottomEdgeSnapBottom(bounds, categoryWidth, offset, currentPos, s);
        case BOTTOM_EDGE_SNAP_MIDDLE:
            return yBottomEdgeSnapMiddle(bounds, categoryWidth, offset, currentPos, s);
        case BOTTOM_EDGE_SNAP_TOP:
            return yBottomEdgeSnapTop(bounds, categoryWidth, offset, currentPos, s);
        // Pin modes receive rect and ignore both points.
        case PIN_TOP:
            return yPinTop(rect, offset);
        case PIN_BOTTOM:
            return yPinBottom(rect, offset, s);
        case PIN_MIDDLE:
            return yPinMiddle(rect, s);
        // Track modes follow actualPosition, the screen position of the last matching series from
        // getSeriesInfo.
        case TRACK_TOP:
            return yTrackTop(bounds, offset, actualPosition, s, true);
        case TRACK_MIDDLE:
            return yTrackMiddle(bounds, offset, actualPosition, s, true);
        // Snap modes follow currentPos, the midpoint anchor computed by getSeriesInfo.
        case SNAP_TOP:
            return ySnapTop(bounds, offset, currentPos, s, true);
        case SNAP_BOTTOM:
            return ySnapBottom(bounds, offset, currentPos, s, true);
        case SNAP_MIDDLE:
            return ySnapMiddle(bounds, offset, currentPos, s, true);
        default:
            return yTrackBottom(bounds, offset, actualPosition, s, true);
        }
    }

    private double xRightEdgeSnapLeft(Rect plo, double categoryWidth, double off, Point currentPos, Size s) {
        // Edge modes measure from the category edge that lies half a category away from the
        // cursor. Right edge, tooltip to the left: X 200, category width 40, width 80 and offset
        // 10 give 200 + 20 - 80 - 10 = 130.
        return currentPos.getX() + (categoryWidth / 2) - s.getWidth() - off;
    }

    private double xRightEdgeSnapMiddle(Rect plo, double categoryWidth, double off, Point currentPos, Size s) {
        // Centres the tooltip on the right category edge and adds the offset: 200 + 20 - 40 = 180
        // for width 80 and offset 0.
        return (currentPos.getX() + (categoryWidth / 2) - (s.getWidth() / 2)) + off;
    }

    private double xRightEdgeSnapRight(Rect plo, double categoryWidth, double off, Point currentPos, Size s) {
        // Starts at the right category edge plus the offset: 200 + 20 + 10 = 230. This is the
        // layer's starting actual X mode.
        return (currentPos.getX() + (categoryWidth / 2)) + off;
    }

    private double xLeftEdgeSnapLeft(Rect plo, double categoryWidth, double off, Point currentPos, Size s) {
        // Mirror of the right-edge case: 200 - 20 - 80 - 10 = 90.
        return (currentPos.getX() - (categoryWidth / 2) - s.getWidth()) - off;
    }

    private double xLeftEdgeSnapMiddle(Rect plo, double categoryWidth, double off, Point currentPos, Size s) {
        // Centres the tooltip on the left category edge: 200 - 20 - 40 = 140 for width 80 and
        // offset 0.
        return (currentPos.getX() - (categoryWidth / 2) - (s.getWidth() / 2)) + off;
    }

    private double xLeftEdgeSnapRight(Rect plo, double categoryWidth, double off, Point currentPos, Size s) {
        // Left category edge plus the offset: 200 - 20 + 10 = 190.
        return currentPos.getX() - (categoryWidth / 2) + off;
    }

    private double yBottomEdgeSnapTop(Rect plo, double categoryWidth, double off, Point currentPos, Size s) {
        // Vertical edge modes reuse categoryWidth. With Y 150, category width 40, height 30 and
        // offset 10 this gives 150 + 20 - 30 - 10 = 130.
        return (currentPos.getY() + (categoryWidth / 2) - s.getHeight()) - off;
    }

    private double yBottomEdgeSnapMiddle(Rect plo, double categoryWidth, double off, Point currentPos, Size s) {
        return (currentPos.getY() + (categoryWidth / 2) - (s.getHeight() / 2)) + off;
    }

    private double yBottomEdgeSnapBottom(Rect plo, double categoryWidth, double off, Point currentPos, Size s) {
        // 150 + 20 + 10 = 180, so the tooltip starts below the lower category edge.
        return (currentPos.getY() + (categoryWidth / 2)) + off;
    }

    private double yTopEdgeSnapTop(Rect plo, double categoryWidth, double off, Point currentPos, Size s) {
        // 150 - 20 - 30 - 10 = 90, so the tooltip ends above the upper category edge.
        return (currentPos.getY() - (categoryWidth / 2) - s.getHeight()) - off;
    }

    private double yTopEdgeSnapMiddle(Rect plo, double categoryWidth, double off, Point currentPos, Size s) {
        return (currentPos.getY() - (categoryWidth / 2) - (s.getHeight() / 2)) + off;
    }

    private double yTopEdgeSnapBottom(Rect plo, double categoryWidth, double off, Point currentPos, Size s) {
        return (currentPos.getY() - (categoryWidth / 2)) + off;
    }

    /**
     * Horizontal counterpart of resolveTooltipCoordinateY. Only PIN_LEFT reads rect; PIN_RIGHT and
     * PIN_MIDDLE read bounds, which resolveTooltipPosition fills with the same plot-area values.
     * SNAP_RIGHT, AUTO and any unlisted mode use xSnapRight.
     */
    private double resolveTooltipCoordinateX(DataTooltipGroupedPositionX mode, double offset, double categoryWidth, Rect rect,
            Rect bounds, Size s, Point actualPosition, Point currentPos) {
        switch (mode) {
        case TRACK_LEFT:
            return xTrackLeft(bounds, offset, actualPosition, s, true);
        case TRACK_RIGHT:
            return xTrackRight(bounds, offset, actualPosition, s, true);
        case TRACK_MIDDLE:
            return xTrackMiddle(bounds, offset, actualPosition, s, true);
        case SNAP_LEFT:
            return xSnapLeft(bounds, offset, currentPos, s, true);
        case SNAP_MIDDLE:
            return xSnapMiddle(bounds, offset, currentPos, s, true);
        case PIN_LEFT:
            return xPinLeft(rect, offset);
        case PIN_RIGHT:
            return xPinRight(bounds, offset, s);
        case PIN_MIDDLE:
            return xPinMiddle(bounds, offset, s);
        case RIGHT_EDGE_SNAP_RIGHT:
            return xRightEdgeSnapRight(bounds, categoryWidth, offset, currentPos, s);
        case RIGHT_EDGE_SNAP_MIDDLE:
            return xRightEdgeSnapMiddle(bounds, categoryWidth, offset, currentPos, s);
        case RIGHT_EDGE_SNAP_LEFT:
            return xRightEdgeSnapLeft(bounds, categoryWidth, offset, currentPos, s);
        case LEFT_EDGE_SNAP_LEFT:
            return xLeftEdgeSnapLeft(bounds, categoryWidth, offset, currentPos, s);
        case LEFT_EDGE_SNAP_MIDDLE:
            return xLeftEdgeSnapMiddle(bounds, categoryWidth, offset, currentPos, s);
        case LEFT_EDGE_SNAP_RIGHT:
            return xLeftEdgeSnapRight(bounds, categoryWidth, offset, currentPos, s);
        default:
            return xSnapRight(bounds, offset, currentPos, s, true);
        }
    }

    /**
     * Return a Point with the Position of the tooltip based on the grouped
     * position modes, trying the fallback modes when a position is not valid.
     *
     * @param plo;
     *            bounding rect
     * @param sz;
     *            tooltip Size
     * @param actualPosition;
     *            value position of the closest item to the current cursor
     *            position
     * @param currentPos;
     *            current position of the cursor on the plot area
     * @return New Point of the Top-Left corner where the tooltip
     *         needs to be rendered
     */
    private Point resolveTooltipPosition(Rect plo, Size sz, Point actualPosition, Point currentPos) {
        // Reads the resolved modes that prepareGroupedSeries stores just before calling this
        // method.
        DataTooltipGroupedPositionX GroupedPositionModeX = getActualGroupedPositionModeX();
        DataTooltipGroupedPositionY GroupedPositionModeY = getActualGroupedPositionModeY();

        // Stays 0 unless the target axis is a category axis, so on other axes the edge modes
        // reduce to placement relative to the cursor anchor.
        double categoryWidth = 0;

        Axis targetAxis = this.getAutoTargetAxis();
        // category width used by the edge snap modes
        if (targetAxis != null && targetAxis.getIsCategory() && getSeriesViewer() != null) {
            // The category axis must implement ICategoryScaler for this cast.
            ICategoryScaler catAxis = (ICategoryScaler)targetAxis;
            {
                // Category size for the current window and viewports; it is the distance between
                // the two category edges around the cursor.
                categoryWidth = catAxis.getScalerCategorySize(getSeriesViewer().getActualWindowRect(), getViewport(),
                        getEffectiveViewport());

                // CategoryMode.MODE0 forces the width to 0, so edge modes then place relative to
                // the anchor point itself.
                if (catAxis.getScalerCategoryMode() == CategoryMode.MODE0) {
                    categoryWidth = 0.0;
                }
            }
        }

        // An explicit PositionOffset wins for every mode. Otherwise middle modes get 0 and all
        // other modes get the default offset.
        double xOffset = resolvePositionOffsetX(GroupedPositionModeX);
        double yOffset = resolvePositionOffsetY(GroupedPositionModeY);

        // Default Modes

        double widthoffset = this.resolveTooltipCoordinateX(GroupedPositionModeX, xOffset, categoryWidth, getPlotAreaRect(), plo, sz,
                actualPosition, currentPos);
        double heightoffset = this.resolveTooltipCoordinateY(GroupedPositionModeY, yOffset, categoryWidth, getPlotAreaRect(), plo, sz,
                actualPosition, currentPos);

        // X and Y are checked separately, so an X fallback never changes Y and a Y fallback never
        // changes X.
        boolean xValid = this.isXPositionValid(plo, xOffset, widthoffset, sz);
        boolean yValid = this.isYPositionValid(plo, yOffset, heightoffset, sz);
        int modeIndex;

        // Tries the fallback chain in order, computing the offset again for each candidate, and
        // stops at the first one that fits inside plo. If none fits, the coordinate from the last
        // candidate tried is kept, not the original one. For example, TRACK_BOTTOM at Y 280 with
        // height 40, offset 10 and plot bottom 300 gives 330 >= 300, so TRACK_TOP is tried and 280
        // - 40 - 10 = 230 passes.
        if (xValid == false) {
            DataTooltipGroupedPositionX[] outOfBoundModes = this.getFallbackChainX(GroupedPositionModeX);
            modeIndex = 0;

            while (xValid == false && modeIndex < outOfBoundModes.length) {
                xOffset = this.resolvePositionOffsetX(outOfBoundModes[modeIndex]);
                widthoffset = this.resolveTooltipCoordinateX(outOfBoundModes[modeIndex], xOffset, categoryWidth, getPlotAreaRect(), plo, sz,
                        actualPosition, currentPos);
                xValid = this.isXPositionValid(plo, xOffset, widthoffset, sz);

                modeIndex++;
            }
        }

        // Same fallback for Y. A one-element chain, which is what modes without a listed chain
        // get, simply retries the original mode.
        if (yValid == false) {
            DataTooltipGroupedPositionY[] outOfBoundModes = this.getFallbackChainY(GroupedPositionModeY);
            modeIndex = 0;

            while (yValid == false && modeIndex < outOfBoundModes.length) {
                yOffset = this.resolvePositionOffsetY(outOfBoundModes[modeIndex]);
                heightoffset = this.resolveTooltipCoordinateY(outOfBoundModes[modeIndex], yOffset, categoryWidth, getPlotAreaRect(), plo, sz,
                        actualPosition, currentPos);
                yValid = this.isYPositionValid(plo, yOffset, heightoffset, sz);

                modeIndex++;
            }
        }

        // The returned point is the tooltip's top-left corner.
        return new Point(widthoffset, heightoffset);
    }
    /**
     * An explicit PositionOffsetY is used for every mode. Otherwise SNAP_MIDDLE,
     * BOTTOM_EDGE_SNAP_MIDDLE, PIN_MIDDLE and TRACK_MIDDLE get 0, and every other mode, including
     * TOP_EDGE_SNAP_MIDDLE and AUTO, gets DefaultPositionOffsetY.
     */
    private double resolvePositionOffsetY(DataTooltipGroupedPositionY groupedPositionY)
    {
        if (!Double.isNaN(getPositionOffsetY()))
        {
            return getPositionOffsetY();
        }

        switch (groupedPositionY)
        {
            case SNAP_TOP:
                return getDefaultPositionOffsetY();
            case SNAP_BOTTOM:
                return getDefaultPositionOffsetY();
            case SNAP_MIDDLE:
                return 0d;
            case TOP_EDGE_SNAP_BOTTOM:
                return getDefaultPositionOffsetY();
            case TOP_EDGE_SNAP_MIDDLE:
                return getDefaultPositionOffsetY();
            case TOP_EDGE_SNAP_TOP:
                return getDefaultPositionOffsetY();
            case BOTTOM_EDGE_SNAP_BOTTOM:
                return getDefaultPositionOffsetY();
            case BOTTOM_EDGE_SNAP_MIDDLE:
                return 0d;
            case BOTTOM_EDGE_SNAP_TOP:
                return getDefaultPositionOffsetY();
            case PIN_TOP:
                return getDefaultPositionOffsetY();
            case PIN_BOTTOM:
                return getDefaultPositionOffsetY();
            case PIN_MIDDLE:
                return 0d;
            case TRACK_TOP:
                return getDefaultPositionOffsetY();
            case TRACK_MIDDLE:
                return 0d;
            case TRACK_BOTTOM:
                return getDefaultPositionOffsetY();
            default:
                return getDefaultPositionOffsetY();
        }
    }

    /**
     * Same rule for X. An explicit PositionOffsetX wins; TRACK_MIDDLE, PIN_MIDDLE,
     * LEFT_EDGE_SNAP_MIDDLE, RIGHT_EDGE_SNAP_MIDDLE and SNAP_MIDDLE get 0; every other mode,
     * including AUTO, gets DefaultPositionOffsetX.
     */
    private double resolvePositionOffsetX(DataTooltipGroupedPositionX groupedPositionX)
    {
        if (!Double.isNaN(getPositionOffsetX()))
        {
            return getPositionOffsetX();
        }

        switch (groupedPositionX)
        {
            case TRACK_LEFT:
                return getDefaultPositionOffsetX();
            case TRACK_RIGHT:
                return getDefaultPositionOffsetX();
            case TRACK_MIDDLE:
                return 0d;
            case PIN_LEFT:
                return getDefaultPositionOffsetX();
            case PIN_RIGHT:
                return getDefaultPositionOffsetX();
            case PIN_MIDDLE:
                return 0d;
            case LEFT_EDGE_SNAP_RIGHT:
                return getDefaultPositionOffsetX();
            case LEFT_EDGE_SNAP_MIDDLE:
                return 0d;
            case LEFT_EDGE_SNAP_LEFT:
                return getDefaultPositionOffsetX();
            case RIGHT_EDGE_SNAP_RIGHT:
                return getDefaultPositionOffsetX();
            case RIGHT_EDGE_SNAP_MIDDLE:
                return 0d;
            case RIGHT_EDGE_SNAP_LEFT:
                return getDefaultPositionOffsetX();
            case SNAP_LEFT:
                return getDefaultPositionOffsetX();
            case SNAP_MIDDLE:
                return 0d;
            case SNAP_RIGHT:
                return getDefaultPositionOffsetX();
            default:
                return getDefaultPositionOffsetX();
        }
    }

    /**
     * Ordered alternatives that resolveTooltipPosition tries when the chosen Y mode falls outside
     * the bounds; the original mode is not repeated in its chain. Most chains first try the
     * opposite side, then middle and pin placements. Modes without a case, such as the pin modes
     * and AUTO, return a one-element chain holding the mode itself.
     */
    private DataTooltipGroupedPositionY[] getFallbackChainY(DataTooltipGroupedPositionY groupedPosition)
    {
        switch (groupedPosition)
        {
            case SNAP_TOP:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.SNAP_BOTTOM,
                                DataTooltipGroupedPositionY.SNAP_MIDDLE,
                                DataTooltipGroupedPositionY.PIN_TOP,
                                DataTooltipGroupedPositionY.PIN_BOTTOM
                        };
            case SNAP_BOTTOM:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.SNAP_TOP,
                                DataTooltipGroupedPositionY.SNAP_MIDDLE,
                                DataTooltipGroupedPositionY.PIN_BOTTOM,
                                DataTooltipGroupedPositionY.PIN_TOP
                        };
            case SNAP_MIDDLE:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.SNAP_TOP,
                                DataTooltipGroupedPositionY.SNAP_BOTTOM
                        };
            case TOP_EDGE_SNAP_BOTTOM:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.BOTTOM_EDGE_SNAP_TOP,
                                DataTooltipGroupedPositionY.BOTTOM_EDGE_SNAP_BOTTOM,
                                DataTooltipGroupedPositionY.SNAP_MIDDLE,
                                DataTooltipGroupedPositionY.PIN_TOP,
                                DataTooltipGroupedPositionY.PIN_BOTTOM
                        };
            case TOP_EDGE_SNAP_MIDDLE:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.BOTTOM_EDGE_SNAP_MIDDLE,
                                DataTooltipGroupedPositionY.BOTTOM_EDGE_SNAP_BOTTOM,
                                DataTooltipGroupedPositionY.TOP_EDGE_SNAP_TOP,
                                DataTooltipGroupedPositionY.SNAP_MIDDLE
                        };
            case TOP_EDGE_SNAP_TOP:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.BOTTOM_EDGE_SNAP_BOTTOM,
                                DataTooltipGroupedPositionY.BOTTOM_EDGE_SNAP_TOP,
                                DataTooltipGroupedPositionY.SNAP_MIDDLE,
                                DataTooltipGroupedPositionY.PIN_TOP,
                                DataTooltipGroupedPositionY.PIN_BOTTOM
                        };
            case BOTTOM_EDGE_SNAP_BOTTOM:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.TOP_EDGE_SNAP_TOP,
                                DataTooltipGroupedPositionY.TOP_EDGE_SNAP_BOTTOM,
                                DataTooltipGroupedPositionY.SNAP_MIDDLE,
                                DataTooltipGroupedPositionY.PIN_BOTTOM,
                                DataTooltipGroupedPositionY.PIN_TOP
                        };
            case BOTTOM_EDGE_SNAP_MIDDLE:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.TOP_EDGE_SNAP_MIDDLE,
                                DataTooltipGroupedPositionY.TOP_EDGE_SNAP_TOP,
                                DataTooltipGroupedPositionY.BOTTOM_EDGE_SNAP_BOTTOM,
                                DataTooltipGroupedPositionY.SNAP_MIDDLE
                        };
            case BOTTOM_EDGE_SNAP_TOP:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.TOP_EDGE_SNAP_BOTTOM,
                                DataTooltipGroupedPositionY.TOP_EDGE_SNAP_TOP,
                                DataTooltipGroupedPositionY.SNAP_BOTTOM,
                                DataTooltipGroupedPositionY.PIN_BOTTOM,
                                DataTooltipGroupedPositionY.PIN_TOP
                        };
            case TRACK_TOP:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.TRACK_BOTTOM,
                                DataTooltipGroupedPositionY.TRACK_MIDDLE,
                                DataTooltipGroupedPositionY.SNAP_BOTTOM,
                                DataTooltipGroupedPositionY.SNAP_TOP,
                                DataTooltipGroupedPositionY.SNAP_MIDDLE,
                                DataTooltipGroupedPositionY.PIN_TOP,
                                DataTooltipGroupedPositionY.PIN_BOTTOM
                        };
            case TRACK_MIDDLE:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.TRACK_TOP,
                                DataTooltipGroupedPositionY.TRACK_BOTTOM
                        };
            // TRACK_BOTTOM, the starting actual Y mode, has the longest chain: the other two track
            // modes, the three snap modes, then both pins.
            case TRACK_BOTTOM:
                return new DataTooltipGroupedPositionY[]
                        {
                                DataTooltipGroupedPositionY.TRACK_TOP,
                                DataTooltipGroupedPositionY.TRACK_MIDDLE,
                                DataTooltipGroupedPositionY.SNAP_TOP,
                                DataTooltipGroupedPositionY.SNAP_BOTTOM,
                                DataTooltipGroupedPositionY.SNAP_MIDDLE,
                                DataTooltipGroupedPositionY.PIN_BOTTOM,
                                DataTooltipGroupedPositionY.PIN_TOP
                        };
            default:
                return new DataTooltipGroupedPositionY[]{groupedPosition};
        }
    }

    /**
     * Ordered X alternatives, selected by the constant's ordinal. Reordering or inserting
     * constants in DataTooltipGroupedPositionX changes which chain each mode gets. Ordinals
     * without a case return a chain holding only the given mode.
     */
    private DataTooltipGroupedPositionX[] getFallbackChainX(DataTooltipGroupedPositionX groupedPositionX)
    {
        // Cases are ordinals of DataTooltipGroupedPositionX.
        switch (groupedPositionX.ordinal())
        {
            case 10:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.TRACK_RIGHT,
                                DataTooltipGroupedPositionX.TRACK_MIDDLE,
                                DataTooltipGroupedPositionX.SNAP_RIGHT,
                                DataTooltipGroupedPositionX.SNAP_LEFT,
                                DataTooltipGroupedPositionX.SNAP_MIDDLE,
                                DataTooltipGroupedPositionX.PIN_LEFT,
                                DataTooltipGroupedPositionX.PIN_RIGHT
                        };
            case 11:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.TRACK_LEFT,
                                DataTooltipGroupedPositionX.TRACK_MIDDLE,
                                DataTooltipGroupedPositionX.SNAP_LEFT,
                                DataTooltipGroupedPositionX.SNAP_RIGHT,
                                DataTooltipGroupedPositionX.SNAP_MIDDLE,
                                DataTooltipGroupedPositionX.PIN_RIGHT,
                                DataTooltipGroupedPositionX.PIN_LEFT
                        };
            case 12:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.TRACK_LEFT,
                                DataTooltipGroupedPositionX.TRACK_RIGHT
                        };
            case 5:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_LEFT,
                                DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_RIGHT,
                                DataTooltipGroupedPositionX.SNAP_LEFT,
                                DataTooltipGroupedPositionX.PIN_RIGHT,
                                DataTooltipGroupedPositionX.PIN_LEFT
                        };
            case 6:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_MIDDLE,
                                DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_RIGHT,
                                DataTooltipGroupedPositionX.LEFT_EDGE_SNAP_LEFT,
                                DataTooltipGroupedPositionX.SNAP_MIDDLE
                        };
            case 4:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_RIGHT,
                                DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_LEFT,
                                DataTooltipGroupedPositionX.SNAP_MIDDLE,
                                DataTooltipGroupedPositionX.PIN_LEFT,
                                DataTooltipGroupedPositionX.PIN_RIGHT
                        };
            case 8:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.LEFT_EDGE_SNAP_LEFT,
                                DataTooltipGroupedPositionX.LEFT_EDGE_SNAP_RIGHT,
                                DataTooltipGroupedPositionX.SNAP_MIDDLE,
                                DataTooltipGroupedPositionX.PIN_LEFT,
                                DataTooltipGroupedPositionX.PIN_RIGHT
                        };
            case 9:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.LEFT_EDGE_SNAP_MIDDLE,
                                DataTooltipGroupedPositionX.LEFT_EDGE_SNAP_LEFT,
                                DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_RIGHT,
                                DataTooltipGroupedPositionX.SNAP_MIDDLE
                        };
            case 7:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.LEFT_EDGE_SNAP_RIGHT,
                                DataTooltipGroupedPositionX.LEFT_EDGE_SNAP_LEFT,
                                DataTooltipGroupedPositionX.SNAP_RIGHT,
                                DataTooltipGroupedPositionX.PIN_RIGHT,
                                DataTooltipGroupedPositionX.PIN_LEFT
                        };
            case 1:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.SNAP_RIGHT,
                                DataTooltipGroupedPositionX.SNAP_MIDDLE,
                                DataTooltipGroupedPositionX.PIN_LEFT,
                                DataTooltipGroupedPositionX.PIN_RIGHT
                        };
            case 3:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.SNAP_LEFT,
                                DataTooltipGroupedPositionX.SNAP_RIGHT
                        };
            case 2:
                return new DataTooltipGroupedPositionX[]
                        {
                                DataTooltipGroupedPositionX.SNAP_LEFT,
                                DataTooltipGroupedPositionX.SNAP_MIDDLE,
                                DataTooltipGroupedPositionX.PIN_RIGHT,
                                DataTooltipGroupedPositionX.PIN_LEFT
                        };
            default:
                return new DataTooltipGroupedPositionX[]{groupedPositionX};
        }
    }

    /**
     * The position is valid when the third argument, the candidate left coordinate, is neither
     * left of plo nor past its right edge. The second argument is not used by either bound test.
     */
    private boolean isXPositionValid(Rect rect, double originAngle, double top, Size size)
    {
        return !isOutOfLeftBound(rect, originAngle, top) &&
                !isOutOfRightBound(rect, originAngle, top, size);
    }

    /**
     * Same check for Y, with the third argument as the candidate top; the second argument is
     * passed through unused.
     */
    private boolean isYPositionValid(Rect rect, double left, double width, Size size)
    {
        return !isOutOfTopBound(rect, left, width) &&
                !isOutOfBottomBound(rect, left, width, size);
    }

    /**
     * Spreads overlapping individual tooltips apart vertically. It copies every tooltip whose
     * actual X and Y are both numbers and sorts them by top Y, then by anchor Y. If any adjacent
     * pair overlaps, it pushes each tooltip below its predecessor, pulls the last one back inside
     * the viewport height, and walks upward pushing predecessors above their successors. Only Y
     * changes, and the new values are written back by original frame index.
     */
    private void antiCollide(DataToolTipLayerFrame frame)
    {

        //Anti-collision
        final List__1<DataTooltipCollisionInfo> tooltipCollisionInfos = new List__1<DataTooltipCollisionInfo>(new TypeInfo(DataTooltipCollisionInfo.class));
        // Iterates over the actual X list. All frame lists have the same length, because
        // prepareIndividualSeries appends to them together.
        for (int i = 0; i < frame.getActualTooltipXCoords().getCount(); i++)
        {
            DataTooltipCollisionInfo dataTooltipCollisionInfo = new DataTooltipCollisionInfo();
            // The original frame index, used at the end to write the result back to the right
            // slot.
            dataTooltipCollisionInfo.setIndex(i);
            dataTooltipCollisionInfo.setPosition(new Point(frame.getActualTooltipXCoords().inner[i], frame.getActualTooltipYCoords().inner[i]));
            dataTooltipCollisionInfo.setWidth(frame.getTooltipWidths().inner[i]);
            dataTooltipCollisionInfo.setHeight(frame.getTooltipHeights().inner[i]);
            // Anchor Y, used only to break ties between tooltips with the same top.
            dataTooltipCollisionInfo.setOrder(frame.getTooltipYCoords().inner[i]);

            // Tooltips with a NaN coordinate are left out of the arrangement and keep their
            // coordinates.
            if (!Double.isNaN(dataTooltipCollisionInfo.getPosition().getX()) && !Double.isNaN(dataTooltipCollisionInfo.getPosition().getY()))
            {
                tooltipCollisionInfos.add(dataTooltipCollisionInfo);
            }
        }

        // Sorts by current top, with ties broken by anchor Y, so the passes below work from top to
        // bottom in screen order.
        tooltipCollisionInfos.sort(new Func__3<DataTooltipCollisionInfo, DataTooltipCollisionInfo, Integer>() {
            @Override
            public Integer invoke(DataTooltipCollisionInfo a, DataTooltipCollisionInfo b)
            {
                if (a.getPosition().getY() < b.getPosition().getY())
                {
                    return -1;
                }
                else if (a.getPosition().getY() > b.getPosition().getY())
                {
                    return 1;
                }
                else if (a.getOrder() < b.getOrder())
                {
                    return -1;
                }
                else if (a.getOrder() > b.getOrder())
                {
                    return 1;
                }
                else
                {
                    return 0;
                }
            }
        });

        //Arrangement
        if (collisionsExist(tooltipCollisionInfos))
        {
            //Move towards down
            for (int i = 0; i < tooltipCollisionInfos.getCount() - 1; i++)
            {
                DataTooltipCollisionInfo tooltip1 = tooltipCollisionInfos.inner[i];
                DataTooltipCollisionInfo tooltip2 = tooltipCollisionInfos.inner[i + 1];
                Rect rect1 = new Rect(tooltip1.getPosition().getX(), tooltip1.getPosition().getY(), tooltip1.getWidth(), tooltip1.getHeight());
                Rect rect2 = new Rect(tooltip2.getPosition().getX(), tooltip2.getPosition().getY(), tooltip2.getWidth(), tooltip2.getHeight());

                // Downward pass: the next tooltip moves to 1 below the previous bottom when the
                // two overlap, or when the previous one starts below the next one's bottom. With
                // height 30, tops 100, 110 and 120 become 100, 131 and 162.
                if (rect1.intersectsWith(rect2) || rect1._top > rect2._bottom)
                {
                    tooltip2.setPosition(new Point(tooltip2.getPosition().getX(), (rect1._bottom + 1)));
                }
            }

            //Pull the last one back up inside the viewport's height
            if (tooltipCollisionInfos.inner[tooltipCollisionInfos.getCount() - 1].getPosition().getY() + tooltipCollisionInfos.inner[tooltipCollisionInfos.getCount() - 1].getHeight() > getView().getViewport()._height)
            {
                // If the last tooltip now extends past the viewport height, it moves up by the
                // overflow. With viewport height 180, a last top of 162 and height 30 overflow by
                // 12, so the top becomes 150.
                tooltipCollisionInfos.inner[tooltipCollisionInfos.getCount() - 1].setPosition(new Point(tooltipCollisionInfos.inner[tooltipCollisionInfos.getCount() - 1].getPosition().getX(), tooltipCollisionInfos.inner[tooltipCollisionInfos.getCount() - 1].getPosition().getY() - (tooltipCollisionInfos.inner[tooltipCollisionInfos.getCount() - 1].getPosition().getY() + tooltipCollisionInfos.inner[tooltipCollisionInfos.getCount() - 1].getHeight() - getView().getViewport()._height)));
            }

            //Adjust up
            for (int i = tooltipCollisionInfos.getCount() - 1; i >= 1; i--)
            {
                DataTooltipCollisionInfo tooltip1 = tooltipCollisionInfos.inner[i];
                DataTooltipCollisionInfo tooltip2 = tooltipCollisionInfos.inner[i - 1];
                Rect rect1 = new Rect(tooltip1.getPosition().getX(), tooltip1.getPosition().getY(), tooltip1.getWidth(), tooltip1.getHeight());
                Rect rect2 = new Rect(tooltip2.getPosition().getX(), tooltip2.getPosition().getY(), tooltip2.getWidth(), tooltip2.getHeight());

                // Upward pass from the bottom: a predecessor whose bottom reaches past its
                // successor's top is moved to end 1 above it. Continuing the example, 131 becomes
                // 150 - 31 = 119, and then 100 becomes 119 - 31 = 88.
                if (rect1.intersectsWith(rect2) || rect1._top < rect2._bottom)
                {
                    tooltip2.setPosition(new Point(tooltip2.getPosition().getX(), rect1._top - (rect2._height + 1)));
                }
            }


            // Writes back only the moved coordinates. Widths, heights and anchor coordinates stay
            // as prepareIndividualSeries recorded them.
            for (int i = 0; i < tooltipCollisionInfos.getCount(); i++)
            {
                int index = tooltipCollisionInfos.inner[i].getIndex();
                DataTooltipCollisionInfo collisionInfo = tooltipCollisionInfos.inner[i];
                frame.getActualTooltipXCoords().inner[index] = collisionInfo.getPosition().getX();
                frame.getActualTooltipYCoords().inner[index] = collisionInfo.getPosition().getY();
            }
        }
    }

    /**
     * Checks only adjacent pairs in the sorted order. A list with fewer than two tooltips reports
     * no collision.
     */
    private boolean collisionsExist(List__1<DataTooltipCollisionInfo> tooltipCollisionInfos)
    {
        //Check if collisions exist
        if (tooltipCollisionInfos.getCount() > 1)
        {
            getView().getViewport();

            for (int i = 0; i < tooltipCollisionInfos.getCount() - 1; i++)
            {
                DataTooltipCollisionInfo tooltip1 = tooltipCollisionInfos.inner[i];
                DataTooltipCollisionInfo tooltip2 = tooltipCollisionInfos.inner[i + 1];
                Rect rect1 = new Rect(tooltip1.getPosition().getX(), tooltip1.getPosition().getY(), tooltip1.getWidth(), tooltip1.getHeight());
                Rect rect2 = new Rect(tooltip2.getPosition().getX(), tooltip2.getPosition().getY(), tooltip2.getWidth(), tooltip2.getHeight());
                // Overlap is decided by Rect.intersectsWith, so how touching edges count depends
                // on that method.
                if (rect1.intersectsWith(rect2))
                {
                    return true;
                }
            }
        }

        return false;
    }

	// holds the state shared with the layer callbacks of prepareIndividualSeries
	class __closure_DataToolTipLayer_PrepareIndividualSeries {
		/**
		 * Keys of the valid layers to exclude from a parent series' tooltip, filled by the
		 * forLayers callback.
		 */
		public List__1<String> exclusions;
	}

	// holds the state shared with the series callbacks of prepareGroupedSeries
	class __closure_DataToolTipLayer_PrepareGroupedSeries {
		/**
		 * Series keys that the single grouped tooltip shows, filled by the nested callbacks.
		 */
		public List__1<String> includedSeries;
	}

	/**
	 * Prepares one tooltip for one series, provided the cursor maps to a category position. The
	 * container at slot index gets its legend pointed at the viewer and limited to this series
	 * minus its valid layers, then the overlays are replayed and the cursor position is set. If
	 * configureTooltip accepts the container, one entry is appended to every frame list: the
	 * anchor clamped into the viewport, and a box placed a gap above and to the right of the
	 * anchor, flipped or clamped to stay inside the viewport.
	 */
	private void prepareIndividualSeries(Series s,
			DataToolTipLayerFrame frame, boolean crosshairs, boolean snapY,
			int index) {
		__closure_DataToolTipLayer_PrepareIndividualSeries closure = new __closure_DataToolTipLayer_PrepareIndividualSeries();

		// A false first item means the cursor does not map to this series, and nothing is added
		// for it.
		Tuple__2<Boolean, Point> xResult = getCategoryPosition(s, 
				this.currentPosition);

		if (xResult.getItem1()) {

			// crosshairs is the layer's UseInterpolation and snapY is the skipUnknowns flag; both
			// are forwarded unchanged.
			Point position = s.getSeriesValuePosition(xResult.getItem2(),
					crosshairs, snapY);

			Pool__1<Object> pool = getDataTooltipView().getContainerPool();
			Point p = this.currentPosition;	

			// Without interpolation the lookup point is the series value position converted to
			// world coordinates; with interpolation the raw cursor point is used.
			if (!crosshairs) {
				p = toWorldPosition(position);
			}
			s.getItem(p);

			// get container
			Object c = pool.getItem(index);

			Rect viewportRect = getView().getViewport();
			IDataLegend dataLegend = getDataTooltipView()
					.getDataLegend(c);

			// The target is reassigned only when it differs, which avoids setting it again on
			// every frame.
			if (!ObjectUtil.equalsStatic(dataLegend.getTarget(),
					getSeriesViewer())) {
				dataLegend.setTarget(getSeriesViewer());
			}
			
			closure.exclusions = new List__1<String>(new TypeInfo(String.class));

			// Valid layers are excluded because prepareFrame visits them separately and gives each
			// its own container.
			if (s.getHasLayers() && this.getActualGroupingMode() == DataToolTipLayerGroupingMode.INDIVIDUAL) {
				s.forLayers(new Func__2<Series, Boolean>() {

					@Override
					public Boolean invoke(Series param) {

						if (DataToolTipLayer.this.isSeriesValid(param)) {
							closure.exclusions.add(param.getDataLegendKey());
						}

						return true;
					}

				});
			}
			// Each individual legend shows exactly this series' key.
			dataLegend.setIncludedSeries(new String[] { s.getDataLegendKey() });
			dataLegend.setExcludedSeries(closure.exclusions.toArray());
			// The overlay replay runs after the filters are set, so a stored IncludedSeries or
			// ExcludedSeries value replaces them.
			this.overlayDataLegendProperties(dataLegend);
			dataLegend.setTargetCursorPositionX(this.currentPosition.getX());
			dataLegend.setTargetCursorPositionY(this.currentPosition.getY());
			// The size is read only after the container has been configured, so it reflects the
			// content just set.
			if (getDataTooltipView().configureTooltip(c, s)) {

				Size tooltipSize = getDataTooltipView()
						.getTooltipSize(c);

				// The container is recorded first, but every list gains exactly one item inside
				// this block, which keeps indices aligned.
				frame.getTooltipContainers().addObject(c);

				// The anchor is the series value position clamped to the viewport, so the leader
				// line never starts outside it. X 420 in a viewport from 0 to 400 becomes 400.
				double topLeftX = position.getX() * 1d;
				topLeftX = Math.min(
						Math.max(topLeftX, viewportRect._left),
						viewportRect._right);
				frame.getTooltipXCoords().add(topLeftX);

				double topLeftY = position.getY() * 1d;
				topLeftY = Math.min(
						Math.max(topLeftY, viewportRect._top),
						viewportRect._bottom);

				frame.getTooltipYCoords().add(topLeftY);

				// A fixed gap of 10, converted with DeviceUtils.toPixelUnits. The PositionOffset
				// and DefaultPositionOffset properties do not affect individual tooltips.
				double xOffset = DeviceUtils.toPixelUnits(10);
				double yOffset = xOffset;
				double propertyLeftPos = position.getX() * 1d
						+ xOffset;
				// When the box would cross the right edge, it flips to the left of the point with
				// the same gap. Right 400, X 390 and width 80 give 400 + 80 > 400, so left becomes
				// 400 - 80 - 10 = 310.
				if (propertyLeftPos + tooltipSize.getWidth() > viewportRect._right) {
					propertyLeftPos = viewportRect._right
							- tooltipSize.getWidth() - xOffset;
				}
				// A tooltip wider than the viewport would have a negative left after the flip;
				// this pins it to the left edge instead.
				if (propertyLeftPos < viewportRect._left) {
					propertyLeftPos = viewportRect._left;
				}

				// The actual X is the box's left edge, kept separate from the anchor X recorded
				// above.
				frame.getActualTooltipXCoords().add(propertyLeftPos);

				// The top is placed above the point with the gap. Y 20, height 40 and gap 10 give
				// -30, which the top clamp below raises to the viewport top.
				double propertyTopPos = position.getY() * 1d
						- tooltipSize.getHeight() - yOffset;

				// The box is lifted to end a gap above the bottom only when it would pass the
				// bottom edge.
				if (propertyTopPos + tooltipSize.getHeight() > viewportRect._bottom) {
					propertyTopPos = viewportRect._bottom
							- tooltipSize.getHeight() - yOffset;
				}

				if (propertyTopPos < viewportRect._top) {
					propertyTopPos = viewportRect._top;
				}

				// Width and height are stored for antiCollide and renderFrame.
				frame.getActualTooltipYCoords().add(propertyTopPos);
				frame.getTooltipWidths().add(tooltipSize.getWidth());
				frame.getTooltipHeights().add(tooltipSize.getHeight());

				// Leader-line brush: the layer's actual brush, then its own brush, then the
				// series' actual brush, so a layer without a brush takes the series brush.
				Brush leaderBrush = getActualBrush();

				if (leaderBrush == null) {
					leaderBrush = getBrush();
				}

				if (leaderBrush == null) {
					leaderBrush = s.getActualBrush();
				}

				// The brush added here can still be null if the series has no actual brush.
				frame.getLeaderBrushes().add(leaderBrush);
			}
		}

	}
	
	

	/**
	 * Prepares the single grouped tooltip. It resolves both actual placement modes without raising
	 * change events and configures pool container 0 with no series. Its legend is pointed at the
	 * viewer and limited to every series key on the auto target axis, then the overlays are
	 * replayed, the tooltip is measured and resolveTooltipPosition finds its top-left. It appends
	 * one entry with identical anchor and actual coordinates and a null leader brush, and sets the
	 * pool count to 1.
	 */
	private void prepareGroupedSeries(DataToolTipSeriesInfo info, 
			DataToolTipLayerFrame frame, boolean crosshairs) {
		__closure_DataToolTipLayer_PrepareGroupedSeries closure = new __closure_DataToolTipLayer_PrepareGroupedSeries();

		// Resolved on every grouped frame so that AUTO follows the current series; assigning the
		// fields directly raises no notification.
		this._actualGroupedPositionModeX = this.resolveGroupedPositionModeX();
		this._actualGroupedPositionModeY = this.resolveGroupedPositionModeY();

		// position is the anchor from getSeriesInfo, which snap and edge modes use as the cursor
		// point. unsetPointPosition is the last series' actual position, which track modes use.
		Point position = info.getPosition();
		Point unsetPointPosition = info.getActualPosition();

		Object c = getDataTooltipView().getContainerPool().getItem(0);
		// Configured with no series. The result is not used, so the grouped entry is appended
		// whether or not configuration succeeds.
		getDataTooltipView().configureTooltip(c,null);

		IDataLegend dataLegend = getDataTooltipView().getDataLegend(c);

		if (!ObjectUtil.equalsStatic(dataLegend.getTarget(), getSeriesViewer())) {
			dataLegend.setTarget(getSeriesViewer());
		}
		
		closure.includedSeries = new List__1<String>(new TypeInfo(String.class));

		Axis axis = this.getAutoTargetAxis();

		// With an axis, the legend shows exactly the collected keys and has no exclusions; without
		// an axis, both filters are set to null.
		if(axis != null)
		{
			// Get information about the target series of this data tool tip
		IEnumerator__1<Series> seriesEnumerator = axis.
				directSeries().getEnumerator();
		
		while(seriesEnumerator.moveNext()) {
			Series s = seriesEnumerator.getCurrent();
			// case: For stacked series we should add all category series on the subseries
			if (s.getIsStacked()) {
				// A stacked series contributes its fragment keys and each fragment's layer keys,
				// but not its own key.
				s.forSubVisualSeries(new Func__2<Series, Boolean>() {

					@Override
					public Boolean invoke(Series param) {
						closure.includedSeries.add(param.getDataLegendKey());
						if (param.getHasLayers()) {
							param.forLayers(new Func__2<Series, Boolean>() {

								@Override
								public Boolean invoke(Series param) {
									closure.includedSeries.add(param.getDataLegendKey());
									return true;
								}

							});
						}
						return true;
					}

				});
			} else {
				// A layered series contributes its own key followed by every layer key, and a
				// plain series contributes only its key. Unlike individual mode, validity is not
				// checked here.
				if (s.getHasLayers()) {
					closure.includedSeries.add(s.getDataLegendKey());
					s.forLayers(new Func__2<Series, Boolean>() {
						@Override
						public Boolean invoke(Series param) {
							closure.includedSeries.add(param.getDataLegendKey());
							return true;
						}
					});
				}
				else {
					closure.includedSeries.add(s.getDataLegendKey());
				}

			}
		}

		dataLegend.setIncludedSeries(closure.includedSeries.toArray());
		dataLegend.setExcludedSeries(null);
		}
		else {
			dataLegend.setIncludedSeries(null);
			dataLegend.setExcludedSeries(null);
		}

		// Overlay datalegend properties
		this.overlayDataLegendProperties(dataLegend);
		dataLegend.setTargetCursorPositionX(this.currentPosition.getX());
		dataLegend.setTargetCursorPositionY(this.currentPosition.getY());

		// prepare tooltips and save sizes
		Size tooltipSize = getDataTooltipView().getTooltipSize(c);

		double centerX = position.getX();
		double centerY = position.getY();

		Rect viewportRect = this.getView().getViewport();
		Size fullSize = getDataTooltipView().getValidAreaSize();

		// getPlotAreaRect builds a new rectangle, so changing its fields below affects only this
		// call.
		Rect constraintBounds = this.resolveConstraintBounds();

		position.setX(position.getX() * 1d);
		position.setY(position.getY() * 1d);

		constraintBounds.setX(constraintBounds._x * 1d);
		constraintBounds.setY(constraintBounds._y * 1d);
		constraintBounds.setWidth(constraintBounds._width * 1d);
		constraintBounds.setHeight(constraintBounds._height * 1d);
		unsetPointPosition.setX(unsetPointPosition.getX() * 1d);
		unsetPointPosition.setY(unsetPointPosition.getY() * 1d);

		// Top-left corner from the resolved modes and their fallbacks, checked against the plot
		// area.
		Point p = this.resolveTooltipPosition(constraintBounds, tooltipSize, unsetPointPosition, position);
		double topleftX = p.getX();
		double topleftY = p.getY();

		
		// Anchor and actual coordinates are the same point, so renderFrame computes a leader size
		// of zero for the grouped tooltip.
		frame.getTooltipXCoords().add(topleftX);
		frame.getTooltipYCoords().add(topleftY);
		frame.getActualTooltipXCoords().add(topleftX);
		frame.getActualTooltipYCoords().add(topleftY);

		frame.getTooltipWidths().add(tooltipSize.getWidth());
		frame.getTooltipHeights().add(tooltipSize.getHeight());

		frame.getTooltipContainers().addObject(c);
		// Grouped mode has no leader brush, but the list still gets an entry so it stays aligned
		// with the other frame lists.
		frame.getLeaderBrushes().add(null);
		// only one container in grouped mode

		getDataTooltipView().getContainerPool().setCount(1);
	}


	private Object getTooltipObject(Series s) {
		return s.getToolTip();
	}

	/**
	 * Applies a prepared frame after the base render. For each index it hides the container when
	 * any of its four coordinates is NaN, and otherwise moves it through the view. The move passes
	 * the top-left of the box spanning the actual point and the anchor, plus the signed
	 * anchor-minus-actual extents. Actual (310, 0) and anchor (390, 20) give left 310, top 0,
	 * width 80 and height 20; in grouped mode both extents are 0.
	 */
	@Override
	protected void renderFrame(Frame frame, SeriesView layerView) {
		super.renderFrame(frame, layerView);
		
		DataToolTipLayerFrame dataTooltipFrame = ((DataToolTipLayerFrame)frame);
		
		// The count comes from the anchor Y list. The other lists must be the same length, which
		// both prepare methods ensure by appending to all of them together.
		int framesCount = dataTooltipFrame.getTooltipYCoords().getCount();
		
		double frameLeft = layerView.getViewport()._left;
		double frameRight = layerView.getViewport()._right;
		double frameTop = layerView.getViewport()._top;
		double frameBottom = layerView.getViewport()._bottom;
		
		// go through all the frames, and render their values
		
		for(int i = 0; i < framesCount; i++)
		{
			// NaN coordinates come from positions that cannot be mapped, such as a grouped
			// midpoint outside the viewport.
			if(Double.isNaN(dataTooltipFrame.getTooltipXCoords().inner[i])
				|| Double.isNaN(dataTooltipFrame.getTooltipYCoords().inner[i])
				|| Double.isNaN(dataTooltipFrame.getActualTooltipXCoords().inner[i])
				|| Double.isNaN(dataTooltipFrame.getActualTooltipYCoords().inner[i]))
				{
				// the tooltip should be hidden.
				this.getDataTooltipView().hideContainer(dataTooltipFrame.getTooltipContainers().inner[i]);
				
			}
			else {
				double left = dataTooltipFrame.getActualTooltipXCoords().inner[i];
				double top = dataTooltipFrame.getActualTooltipYCoords().inner[i];
				
				double width = dataTooltipFrame.getTooltipWidths().inner[i];
				double height = dataTooltipFrame.getTooltipHeights().inner[i];
				
				Object container = dataTooltipFrame.getTooltipContainers().inner[i];
				// the tooltip should be visible
				double leaderLineLeft = Math.min(dataTooltipFrame.getActualTooltipXCoords().inner[i], dataTooltipFrame.getTooltipXCoords().inner[i]);
				// Math.min picks the top-left of the rectangle between the box corner and the
				// anchor, whichever of the two lies above or to the left.
				double leaderLineTop = Math.min(dataTooltipFrame.getActualTooltipYCoords().inner[i],dataTooltipFrame.getTooltipYCoords().inner[i]);
				
				// The extents are signed: positive when the anchor lies to the right of or below
				// the box corner, negative otherwise.
				double leaderLineWidth = dataTooltipFrame.getTooltipXCoords().inner[i] - dataTooltipFrame.getActualTooltipXCoords().inner[i];
				double leaderLineHeight = dataTooltipFrame.getTooltipYCoords().inner[i] - dataTooltipFrame.getActualTooltipYCoords().inner[i];
				
				// Null containers are skipped but still count toward the loop index.
				if(container != null) {
					this.getDataTooltipView().moveTooltip(container, 
							leaderLineLeft, 
							leaderLineTop, 
							leaderLineWidth, 
							leaderLineHeight);
				}
				
				
				
			}
		}
		
	
	}

	/**
	 * Stores the offset through the dependency property. Passing NaN restores the unset state, in
	 * which the per-mode defaults apply.
	 */
	public double setPositionOffsetX(double value) {
		
		this.setValue(DataToolTipLayer.positionOffsetXProperty, value);
		return value;
	}

	public double getPositionOffsetX() {
		// Unboxes the stored Double; NaN is the unset marker that resolvePositionOffsetX checks
		// for.
		return (Double)this.getValue(DataToolTipLayer.positionOffsetXProperty);
	}
			public double setPositionOffsetY(double value) {
		this.setValue(DataToolTipLayer.positionOffsetYProperty, value);
		return value;
	}

	public double getPositionOffsetY() {
		return 
				(Double)this.getValue(DataToolTipLayer.positionOffsetYProperty);
	}

	public double setDefaultPositionOffsetX(double value) {
		this.setValue(DataToolTipLayer.defaultPositionOffsetXProperty, value);
		return value;
	}

	public double getDefaultPositionOffsetX() {
		return 
				(Double)this.getValue(DataToolTipLayer.defaultPositionOffsetXProperty);
	}

	public double setDefaultPositionOffsetY(double value) {
		this.setValue(DataToolTipLayer.defaultPositionOffsetYProperty, value);
		return value;
	}

	
	public double getDefaultPositionOffsetY() {
		return 
				(Double)this.getValue(DataToolTipLayer.defaultPositionOffsetYProperty);
	}

	public DataTooltipGroupedPositionX setGroupedPositionModeX(DataTooltipGroupedPositionX value) {
		this.setValue(DataToolTipLayer.groupedPositionModeXProperty, value);
		return value;
	}


	public DataTooltipGroupedPositionX getGroupedPositionModeX() {
		return 
				(DataTooltipGroupedPositionX)this.getValue(DataToolTipLayer.groupedPositionModeXProperty);
	}
	

	/**
	 * Raises ActualGroupedPositionModeX only when the value changes; no case in
	 * propertyUpdatedOverride handles that name.
	 */
	private DataTooltipGroupedPositionX setActualGroupedPositionModeX(DataTooltipGroupedPositionX value) {
		DataTooltipGroupedPositionX old = this._actualGroupedPositionModeX;
		this._actualGroupedPositionModeX = value;
		if(old != value) this.raisePropertyChanged("ActualGroupedPositionModeX", old, value);

		return value;
	}

	
	public DataTooltipGroupedPositionX getActualGroupedPositionModeX() {
		
		return this._actualGroupedPositionModeX;
	}
	

	/**
	 * Chooses the actual X mode. Without a viewer it is SNAP_RIGHT. Without a target axis, an
	 * explicit mode is kept and AUTO becomes SNAP_RIGHT. With an axis, any non-AUTO mode is
	 * returned as set; AUTO becomes TRACK_RIGHT when any series on the axis is polar, scatter or
	 * vertical, and RIGHT_EDGE_SNAP_RIGHT otherwise. An axis holding only column series gives
	 * RIGHT_EDGE_SNAP_RIGHT, and adding a scatter series changes it to TRACK_RIGHT.
	 */
	private DataTooltipGroupedPositionX resolveGroupedPositionModeX() {

		if(this.getSeriesViewer() == null) return DataTooltipGroupedPositionX.SNAP_RIGHT;
		
		Axis categoryAxis  = this.getAutoTargetAxis();	
		
		if(categoryAxis == null && this.getGroupedPositionModeX() != DataTooltipGroupedPositionX.AUTO) {
			return this.getGroupedPositionModeX();
		}
		if(categoryAxis == null) {
			return DataTooltipGroupedPositionX.SNAP_RIGHT;
		}
		// Scans getSeries, while the Y resolver scans directSeries. Each flag is set as soon as
		// any one series has that trait.
		IEnumerator__1<Series> seriesEnumerator = categoryAxis.getSeries().getEnumerator();
		boolean hasColumn = false, hasVerticalSeries = false, hasPolar = false, hasScatter = false;

		while(seriesEnumerator.moveNext()) {
			Series series = seriesEnumerator.getCurrent();

			if(series.getIsColumn()) hasColumn = true;
			if(series.getIsVertical()) hasVerticalSeries = true;
			if(series.getIsPolar()) hasPolar = true;
			if(series.getIsScatter()) hasScatter = true;

		}
		
		// True when the requested mode is one of the nine snap or edge-snap X modes.
		boolean isManual = new Object() { public HashSet__1<DataTooltipGroupedPositionX> invoke() { HashSet__1<DataTooltipGroupedPositionX> $q = new HashSet__1<DataTooltipGroupedPositionX>(new TypeInfo(DataTooltipGroupedPositionX.class)); $q.add(DataTooltipGroupedPositionX.SNAP_LEFT); $q.add(DataTooltipGroupedPositionX.SNAP_RIGHT); $q.add(DataTooltipGroupedPositionX.SNAP_MIDDLE); $q.add(DataTooltipGroupedPositionX.LEFT_EDGE_SNAP_LEFT); $q.add(DataTooltipGroupedPositionX.LEFT_EDGE_SNAP_RIGHT); $q.add(DataTooltipGroupedPositionX.LEFT_EDGE_SNAP_MIDDLE); $q.add(DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_LEFT); $q.add(DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_RIGHT); $q.add(DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_MIDDLE); return $q; } }.invoke().contains(this.getGroupedPositionModeX());

		if(this.getGroupedPositionModeX() != DataTooltipGroupedPositionX.AUTO) {
			return this.getGroupedPositionModeX();
		}

		if(isManual && hasVerticalSeries) {
			return DataTooltipGroupedPositionX.TRACK_RIGHT;
		}

		// polar and scatter series track the position
		if(hasPolar || hasScatter) return DataTooltipGroupedPositionX.TRACK_RIGHT;

		// vertical series track the position
		if(hasVerticalSeries) return DataTooltipGroupedPositionX.TRACK_RIGHT;

		// there are no vertical series
		if(!hasVerticalSeries) {
			if(hasColumn) {
				return DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_RIGHT;
			}
			else {
				return DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_RIGHT;
			}
		}
		

		return DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_RIGHT;

	}
	public DataTooltipGroupedPositionY setGroupedPositionModeY(DataTooltipGroupedPositionY value) {
		this.setValue(DataToolTipLayer.groupedPositionModeYProperty, value);
		return value;
	}

	public DataTooltipGroupedPositionY getGroupedPositionModeY() {
		return 
				(DataTooltipGroupedPositionY)this.getValue(DataToolTipLayer.groupedPositionModeYProperty);
	}

	/**
	 * Raises the change under the name "ActualPositionModeY", matching
	 * ActualGroupedPositionModeYPropertyName. Like the X event, it has no case in
	 * propertyUpdatedOverride.
	 */
	private DataTooltipGroupedPositionY setActualGroupedPositionModeY(DataTooltipGroupedPositionY value) {
		DataTooltipGroupedPositionY old = this._actualGroupedPositionModeY ;
		this._actualGroupedPositionModeY = value;
		if(old != value) this.raisePropertyChanged("ActualPositionModeY", old, value);

		return value;
	}
	
	public DataTooltipGroupedPositionY getActualGroupedPositionModeY() {
		
		return this._actualGroupedPositionModeY;
	}

	/**
	 * Chooses the actual Y mode. Without a viewer it is TRACK_BOTTOM. Without an axis, an explicit
	 * mode is kept and AUTO becomes TRACK_BOTTOM. With an axis, a non-AUTO mode is returned as
	 * set; AUTO gives TRACK_BOTTOM when any direct series is polar or scatter,
	 * BOTTOM_EDGE_SNAP_BOTTOM when any is vertical, and TRACK_BOTTOM otherwise. One vertical
	 * series gives BOTTOM_EDGE_SNAP_BOTTOM, but adding a scatter series gives TRACK_BOTTOM,
	 * because the polar and scatter test comes first.
	 */
	private DataTooltipGroupedPositionY resolveGroupedPositionModeY()
	{
		if(this.getSeriesViewer() == null) return DataTooltipGroupedPositionY.TRACK_BOTTOM;

		Axis valueAxis = this.getAutoTargetAxis();
		
		if(valueAxis == null && this.getGroupedPositionModeY() != DataTooltipGroupedPositionY.AUTO)
		{
			return this.getGroupedPositionModeY();
		}

		if(valueAxis == null) return DataTooltipGroupedPositionY.TRACK_BOTTOM;
		
		IEnumerator__1<Series> seriesEnumerator = valueAxis.directSeries().getEnumerator();

		boolean hasVerticalSeries = false, hasPolar = false, hasScatter = false;

		while(seriesEnumerator.moveNext())
		{
			Series series = seriesEnumerator.getCurrent();

			if(series.getIsVertical()) hasVerticalSeries = true;
			if(series.getIsPolar()) hasPolar = true;
			if(series.getIsScatter()) hasScatter = true;

		}

		// True when the requested mode is one of the nine snap or edge-snap Y modes.
		boolean isManual = new Object() { public HashSet__1<DataTooltipGroupedPositionY> invoke() { HashSet__1<DataTooltipGroupedPositionY> $q = new HashSet__1<DataTooltipGroupedPositionY>(new TypeInfo(DataTooltipGroupedPositionY.class)); $q.add(DataTooltipGroupedPositionY.SNAP_TOP); $q.add(DataTooltipGroupedPositionY.SNAP_BOTTOM); $q.add(DataTooltipGroupedPositionY.SNAP_MIDDLE); $q.add(DataTooltipGroupedPositionY.TOP_EDGE_SNAP_TOP); $q.add(DataTooltipGroupedPositionY.TOP_EDGE_SNAP_BOTTOM); $q.add(DataTooltipGroupedPositionY.TOP_EDGE_SNAP_MIDDLE); $q.add(DataTooltipGroupedPositionY.BOTTOM_EDGE_SNAP_TOP); $q.add(DataTooltipGroupedPositionY.BOTTOM_EDGE_SNAP_BOTTOM); $q.add(DataTooltipGroupedPositionY.BOTTOM_EDGE_SNAP_MIDDLE); return $q; } }.invoke().contains(this.getGroupedPositionModeY());

		if(this.getGroupedPositionModeY() != DataTooltipGroupedPositionY.AUTO)
		{
			return this.getGroupedPositionModeY();
		}

		if(isManual && !hasVerticalSeries) return DataTooltipGroupedPositionY.TRACK_BOTTOM;

		// polar and scatter series track the position
		if(hasPolar || hasScatter) return DataTooltipGroupedPositionY.TRACK_BOTTOM;

		if(hasVerticalSeries) return DataTooltipGroupedPositionY.BOTTOM_EDGE_SNAP_BOTTOM;

		if(!hasVerticalSeries) return DataTooltipGroupedPositionY.TRACK_BOTTOM;

		return DataTooltipGroupedPositionY.TRACK_BOTTOM;
	}

	
	public boolean setShouldUpdateWhenSeriesDataChanges(boolean value) {
		this.setValue(DataToolTipLayer.shouldUpdateWhenSeriesDataChangesProperty, value);
		return value;
	}

	public boolean getShouldUpdateWhenSeriesDataChanges() {
		return 
				(Boolean)this.getValue(DataToolTipLayer.shouldUpdateWhenSeriesDataChangesProperty);
	}

	public String[] setIncludedSeries(String[] value) {
		this.setValue(DataToolTipLayer.includedSeriesProperty, value);
		return value;
	}

	public String[] getIncludedSeries() {
		return 
				(String[])this.getValue(DataToolTipLayer.includedSeriesProperty);
	}

	public String[] setExcludedSeries(String[] value) {
		this.setValue(DataToolTipLayer.excludedSeriesProperty, value);
		return value;
	}

		public String[] getExcludedSeries() {
		return 
				(String[])this.getValue(DataToolTipLayer.excludedSeriesProperty);
	}

	public String[] setIncludedColumns(String[] value) {
		this.setValue(DataToolTipLayer.includedColumnsProperty, value);
		return value;
	}


	public String[] getIncludedColumns() {
		return 
				(String[])this.getValue(DataToolTipLayer.includedColumnsProperty);
	}


	public String[] setExcludedColumns(String[] value) {
		this.setValue(DataToolTipLayer.excludedColumnsProperty, value);
		return value;
	}


	public String[] getExcludedColumns() {
		return 
				(String[])this.getValue(DataToolTipLayer.excludedColumnsProperty);
	}


	public DataAbbreviationMode setValueFormatAbbreviation(DataAbbreviationMode value) {
		this.setValue(DataToolTipLayer.valueFormatAbbreviationProperty, value);
		return value;
	}


	public DataAbbreviationMode getValueFormatAbbreviation() {
		return 
				(DataAbbreviationMode)this.getValue(DataToolTipLayer.valueFormatAbbreviationProperty);
	}


	public int setValueFormatMaxFractions(int value) {
		this.setValue(DataToolTipLayer.valueFormatMaxFractionsProperty, value);
		return value;
	}
    //}
    //{ region Axe Properties 
    /**
     * Gets or sets the maximum number of digits allowed for the fractional part of the formatted value, 
     * that is the value items. 
     */
    public int getValueFormatMaxFractions()
    {
        return (Integer)(this.getValue(DataToolTipLayer.valueFormatMaxFractionsProperty));
    }
    /**
     * Gets or sets the minimum number of digits allowed for the fractional part of the formatted value, 
     * that is the value items. 
     */
    public int setValueFormatMinFractions(int value)
    {
        this.setValue(DataToolTipLayer.valueFormatMinFractionsProperty, value);
        return value;
    }
    /**
     * Gets or sets the minimum number of digits allowed for the fractional part of the formatted value, 
     * that is the value items. 
     */
    public int getValueFormatMinFractions()
    {
        return (Integer)(this.getValue(DataToolTipLayer.valueFormatMinFractionsProperty));
    }
    /**
     * Gets or sets the way how the value items of series are displayed.
     */
    public DataLegendValueMode setValueFormatMode(DataLegendValueMode value)
    {
        this.setValue(DataToolTipLayer.valueFormatModeProperty, value);
        return value;
    }
    /**
     * Gets or sets the way how the value items of series are displayed.
     */
    public DataLegendValueMode getValueFormatMode()
    {
        return (DataLegendValueMode)(this.getValue(DataToolTipLayer.valueFormatModeProperty));
    }
    /**
     * Gets or sets the culture to use for value items.
     */
    public String setValueFormatCulture(String value)
    {
        this.setValue(DataToolTipLayer.valueFormatCultureProperty, value);
        return value;
    }
    /**
     * Gets or sets the culture to use for value items.
     */
    public String getValueFormatCulture()
    {
        return (String)(this.getValue(DataToolTipLayer.valueFormatCultureProperty));
    }
    /**
     * Gets or sets the value that indicates whether grouping separators are chosen for value items.
     */
    public boolean setValueFormatUseGrouping(boolean value)
    {
        this.setValue(DataToolTipLayer.valueFormatUseGroupingProperty, value);
        return value;
    }
    /**
     * Gets or sets the value that indicates whether grouping separators are chosen for value items.
     */
    public boolean getValueFormatUseGrouping()
    {
        // Casting the Object to boolean unboxes a Boolean; the default of true means there is a
        // value to unbox.
        return (boolean)this.getValue(DataToolTipLayer.valueFormatUseGroupingProperty);
    }
    /**
     * Gets or sets value to format for value items.
     */
    public String setValueFormatString(String value)
    {
        this.setValue(DataToolTipLayer.valueFormatStringProperty, value);
        return value;
    }
    /**
     * Gets or sets value to format for value items.
     */
    public String getValueFormatString()
    {
        return (String)(this.getValue(DataToolTipLayer.valueFormatStringProperty));
    }
    /**
     * Gets or sets the (optional) instances for tokens in value format.
     */
    public Object[] setValueFormatSpecifiers(Object[] value)
    {
        this.setValue(DataToolTipLayer.valueFormatSpecifiersProperty, value);
        return value;
    }
    /**
     * Gets or sets the (optional) instances for tokens in value format.
     */
    public Object[] getValueFormatSpecifiers()
    {
        return (Object[])(this.getValue(DataToolTipLayer.valueFormatSpecifiersProperty));
    }
    /**
     * Gets or sets the margin between rows in the value area.
     */

    public Thickness setValueRowMargin(Thickness value)
    {
        this.setValue(valueRowMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin between rows in the value area.
     */

    public Thickness getValueRowMargin()
    {
        return (Thickness)(this.getValue(valueRowMarginProperty));
    }
    /**
     * Gets or sets a value indicating whether value items are displayed.
     */

    public boolean setValueRowVisible(boolean value)
    {
        this.setValue(valueRowVisibleProperty, value);
        return value;
    }
    /**
     * Gets or sets a value indicating whether value items are displayed.
     */

    public boolean getValueRowVisible()
    {
        return (boolean)this.getValue(valueRowVisibleProperty);
    }
    /**
     * Gets or sets the text to display for the value item when a data is missing.
     */

    public String setValueTextWhenMissingData(String value)
    {
        this.setValue(valueTextWhenMissingDataProperty, value);
        return value;
    }
    /**
     * Gets or sets the text to display for the value item when a data is missing.
     */

    public String getValueTextWhenMissingData()
    {
        return (String)(this.getValue(valueTextWhenMissingDataProperty));
    }
    /**
     * Gets or sets a value indicating whether the brush color of each value item should by taken from the series
     * color.
     */

    public boolean setValueTextUseSeriesColors(boolean value)
    {
        this.setValue(valueTextUseSeriesColorsProperty, value);
        return value;
    }
    /**
     * Gets or sets a value indicating whether the brush color of each value item should by taken from the series
     * color.
     */

    public boolean getValueTextUseSeriesColors()
    {
        return (boolean)this.getValue(valueTextUseSeriesColorsProperty);
    }
    /**
     * Gets or sets the margin around the text of the value items.
     */

    public Thickness setValueTextMargin(Thickness value)
    {
        this.setValue(valueTextMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin around the text of the value items.
     */

    public Thickness getValueTextMargin()
    {
        return (Thickness)(this.getValue(valueTextMarginProperty));
    }
    /**
     * Gets or sets the color of the text of the value items.
     */

    public Brush setValueTextColor(Brush value)
    {
        this.setValue(valueTextColorProperty, value);
        return value;
    }
    /**
     * Gets or sets the color of the text of the value items.
     */

    public Brush getValueTextColor()
    {
        return (Brush)(this.getValue(valueTextColorProperty));
    }
    public FontInfo setValueTextStyle(FontInfo value)
    {
        // Compares by reference, so an equal but distinct FontInfo still raises a change. The
        // raised name reaches case 7, which stores the style and forwards it to the legends.
        FontInfo fi = _valueTextStyle;
        _valueTextStyle = value;
        if (fi != value)
        {
            this.raisePropertyChanged("ValueTextStyle", fi, value);
        }
        return value;
    }
    public FontInfo getValueTextStyle()
    {
        return _valueTextStyle;
    }

    /**
     * Gets or sets the string used to format the date contained in the date/time data value appearing in the tooltip.
     */
    public String setHeaderFormatString(String value)
    {
        this.setValue(DataToolTipLayer.headerFormatStringProperty, value);
        return value;
    }
    /**
     * Gets or sets the string used to format the date contained in the date/time data value appearing in the tooltip.
     */
    public String getHeaderFormatString()
    {
        return (String)(this.getValue(DataToolTipLayer.headerFormatStringProperty));
    }
    /**
     * Gets or sets a value that specifies the (optional) instances to use for tokens in the header format string.
     */
    public Object[] setHeaderFormatSpecifiers(Object[] value)
    {
        this.setValue(DataToolTipLayer.headerFormatSpecifiersProperty, value);
        return value;
    }
    /**
     * Gets or sets a value that specifies the (optional) instances to use for tokens in the header format string.
     */
    public Object[] getHeaderFormatSpecifiers()
    {
        return (Object[])(this.getValue(DataToolTipLayer.headerFormatSpecifiersProperty));
    }
    /**
     * Gets or sets the culture to use for the header text.
     */
    public String setHeaderFormatCulture(String value)
    {
        this.setValue(DataToolTipLayer.headerFormatCultureProperty, value);
        return value;
    }
    /**
     * Gets or sets the culture to use for the header text.
     */
    public String getHeaderFormatCulture()
    {
        return (String)(this.getValue(DataToolTipLayer.headerFormatCultureProperty));
    }
    /**
     * Gets or sets the mode that determines the date part of the header text of the tooltip.
     */
    public DataLegendHeaderDateMode setHeaderFormatDate(DataLegendHeaderDateMode value)
    {
        this.setValue(DataToolTipLayer.headerFormatDateProperty, value);
        return value;
    }
    /**
     * Gets or sets the mode that determines the date part of the header text of the tooltip.
     */
    public DataLegendHeaderDateMode getHeaderFormatDate()
    {
        return (DataLegendHeaderDateMode)(this.getValue(DataToolTipLayer.headerFormatDateProperty));
    }
    /**
     * Gets or sets the mode that determines the time part of the header text of the tooltip.
     */
    public DataLegendHeaderTimeMode setHeaderFormatTime(DataLegendHeaderTimeMode value)
    {
        this.setValue(DataToolTipLayer.headerFormatTimeProperty, value);
        return value;
    }
    /**
     * Gets or sets the mode that determines the time part of the header text of the tooltip.
     */
    public DataLegendHeaderTimeMode getHeaderFormatTime()
    {
        return (DataLegendHeaderTimeMode)(this.getValue(DataToolTipLayer.headerFormatTimeProperty));
    }
    /**
     * Gets or sets the text used for the value header in data row of the tooltip.
     */
    public String setHeaderText(String value)
    {
        this.setValue(DataToolTipLayer.headerTextProperty, value);
        return value;
    }
    /**
     * Gets or sets the text used for the value header in data row of the tooltip.
     */
    public String getHeaderText()
    {
        return (String)(this.getValue(DataToolTipLayer.headerTextProperty));
    }
    /**
     * Gets or sets the color of the header in data row text.
     */
    public Brush setHeaderTextColor(Brush value)
    {
        this.setValue(DataToolTipLayer.headerTextColorProperty, value);
        return value;
    }
    /**
     * Gets or sets the color of the header in data row text.
     */
    public Brush getHeaderTextColor()
    {
        return (Brush)(this.getValue(DataToolTipLayer.headerTextColorProperty));
    }

    /**
     * Gets or sets the margin of the header in data row text, e.g. "date".
     */
    public Thickness setHeaderTextMargin(Thickness value)
    {
        this.setValue(DataToolTipLayer.headerTextMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin of the header in data row text, e.g. "date".
     */
    public Thickness getHeaderTextMargin()
    {
        return (Thickness)(this.getValue(DataToolTipLayer.headerTextMarginProperty));
    }
    /**
     * Gets or sets the margin of the row containing date and time labels.
     */
    public Thickness setHeaderRowMargin(Thickness value)
    {
        this.setValue(DataToolTipLayer.headerRowMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin of the row containing date and time labels.
     */
    public Thickness getHeaderRowMargin()
    {
        return (Thickness)(this.getValue(DataToolTipLayer.headerRowMarginProperty));
    }
    /**
     * Gets or sets the value indicating whether the header item is displayed.
     */
    public boolean setHeaderRowVisible(boolean value)
    {
        this.setValue(DataToolTipLayer.headerRowVisibleProperty, value);
        return value;
    }
    /**
     * Gets or sets the value indicating whether the header item is displayed.
     */
    public boolean getHeaderRowVisible()
    {
        return (boolean)(this.getValue(DataToolTipLayer.headerRowVisibleProperty));
    }

    /**
     * Gets or sets the text style used for the header date and/or time in the tooltip.
     */
    public FontInfo setHeaderTextStyle(FontInfo value)
    {
        // Same pattern as setValueTextStyle: a reference comparison, then a HeaderTextStyle
        // notification that is stored as an overlay.
        FontInfo fi = _headerTextStyle;
        _headerTextStyle = value;
        if (fi != value)
        {
            this.raisePropertyChanged("HeaderTextStyle", fi, value);
        }
        return value;
    }

    /**
     * Gets or sets the text style used for the header date and/or time in the tooltip.
     */
    public FontInfo getHeaderTextStyle()
    {
        return _headerTextStyle;
    }
    //}

    //{ region Group Area 
    /**
     * Gets or sets the value indicating whether the group item is displayed.
     */
    public boolean setGroupRowVisible(boolean value)
    {
        this.setValue(DataToolTipLayer.groupRowVisibleProperty, value);
        return value;
    }
    /**
     * Gets or sets the value indicating whether the group item is displayed.
     */
    public boolean getGroupRowVisible()
    {
        return (boolean)(this.getValue(DataToolTipLayer.groupRowVisibleProperty));
    }
    /**
     * Gets or sets the color of the group text.
     */
    public Brush setGroupTextColor(Brush value)
    {
        this.setValue(DataToolTipLayer.groupTextColorProperty, value);
        return value;
    }
    /**
     * Gets or sets the color of the group text.
     */
    public Brush getGroupTextColor()
    {
        return (Brush)(this.getValue(DataToolTipLayer.groupTextColorProperty));
    }
    /**
     * Gets or sets the margin around the group text.
     */
    public Thickness setGroupTextMargin(Thickness value)
    {
        this.setValue(DataToolTipLayer.groupTextMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin around the group text.
     */
    public Thickness getGroupTextMargin()
    {
        return (Thickness)(this.getValue(DataToolTipLayer.groupTextMarginProperty));
    }
    /**
     * Gets or sets the margin of the group row.
     */
    public Thickness setGroupRowMargin(Thickness value)
    {
        this.setValue(DataToolTipLayer.groupRowMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin of the group row.
     */
    public Thickness getGroupRowMargin()
    {
        return (Thickness)(this.getValue(DataToolTipLayer.groupRowMarginProperty));
    }
    /**
     * Gets or sets the text style used for the label or header in a group row.
     */
    public FontInfo setGroupTextStyle(FontInfo value)
    {
        // Only a different object raises GroupTextStyle. Setting null after a style raises a
        // change with a null new value, and that null is then forwarded.
        FontInfo fi = _groupTextStyle;
        _groupTextStyle = value;
        if (fi != value)
        {
            this.raisePropertyChanged("GroupTextStyle", fi, value);
        }
        return value;
    }
    /**
     * Gets or sets the text style used for the label or header in a group row.
     */
    public FontInfo getGroupTextStyle()
    {
        return _groupTextStyle;
    }

    //}
    //{ region Summary area

    /**
     * Gets or sets the color of the data summary area title text; for example; "Stats".
     */
    public Brush setSummaryTitleTextColor(Brush value)
    {
        this.setValue(DataToolTipLayer.summaryTitleTextColorProperty, value);
        return value;
    }
    /**
     * Gets or sets the color of the data summary area title text; for example; "Stats".
     */
    public Brush getSummaryTitleTextColor()
    {
        return (Brush)(this.getValue(DataToolTipLayer.summaryTitleTextColorProperty));
    }
    /**
     * Gets or sets the text style used for the summary title textblock.
     */
    public FontInfo setSummaryTitleTextStyle(FontInfo value)
    {
        // Reference comparison, then a SummaryTitleTextStyle notification that reaches the overlay
        // list.
        FontInfo fi = _summaryTitleTextStyle;
        _summaryTitleTextStyle = value;
        if (fi != value)
        {
            this.raisePropertyChanged("SummaryTitleTextStyle", fi, value);
        }
        return value;
    }
    /**
     * Gets or sets the text style used for the summary title textblock.
     */
    public FontInfo getSummaryTitleTextStyle()
    {
        return _summaryTitleTextStyle;
    }
    /**
     * Gets or sets the display mode for an integrated summary area; for example; Average, Min, Max.
     */
    public DataLegendSummaryType setSummaryType(DataLegendSummaryType value)
    {
        this.setValue(DataToolTipLayer.summaryTypeProperty, value);
        return value;
    }
    /**
     * Gets or sets the display mode for an integrated summary area; for example; Average, Min, Max.
     */
    public DataLegendSummaryType getSummaryType()
    {
        return (DataLegendSummaryType)(this.getValue(DataToolTipLayer.summaryTypeProperty));
    }
    /**
     * Gets or sets the text to use in the title area of an integrated summary area; for example, "Stats".
     */
    public String setSummaryTitleText(String value)
    {
        this.setValue(DataToolTipLayer.summaryTitleTextProperty, value);
        return value;
    }
    /**
     * Gets or sets the text to use in the title area of an integrated summary area; for example, "Stats".
     */
    public String getSummaryTitleText()
    {
        return (String)(this.getValue(DataToolTipLayer.summaryTitleTextProperty));
    }
    /**
     * Gets or sets the margin around the text in the title area of an integrated summary area.
     */
    public Thickness setSummaryTitleTextMargin(Thickness value)
    {
        this.setValue(DataToolTipLayer.summaryTitleTextMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin around the text in the title area of an integrated summary area.
     */
    public Thickness getSummaryTitleTextMargin()
    {
        return (Thickness)(this.getValue(DataToolTipLayer.summaryTitleTextMarginProperty));
    }
    /**
     * Gets or sets the margin between rows of a summary item.
     */

    public Thickness setSummaryRowMargin(Thickness value)
    {
        this.setValue(summaryRowMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin between rows of a summary item.
     */

    public Thickness getSummaryRowMargin()
    {
        return (Thickness)(this.getValue(summaryRowMarginProperty));
    }
    /**
     * Gets or sets the color of the value in a summary area.
     */
    public Brush setSummaryValueTextColor(Brush value)
    {
        this.setValue(DataToolTipLayer.summaryValueTextColorProperty, value);
        return value;
    }
    /**
     * Gets or sets the color of the value in a summary area.
     */
    public Brush getSummaryValueTextColor()
    {
        return (Brush)(this.getValue(DataToolTipLayer.summaryValueTextColorProperty));
    }
    /**
     * Gets or sets the text style used for the value textblock in the summary area of the tooltip.
     */
    public FontInfo setSummaryValueTextStyle(FontInfo value)
    {
        // Same reference check; the SummaryValueTextStyle change is stored and replayed onto each
        // legend.
        FontInfo fi = _summaryValueTextStyle;
        _summaryValueTextStyle = value;
        if (fi != value)
        {
            this.raisePropertyChanged("SummaryValueTextStyle", fi, value);
        }
        return value;
    }
    /**
     * Gets or sets the text style used for the value textblock in the summary area of the tooltip.
     */
    public FontInfo getSummaryValueTextStyle()
    {
        return _summaryValueTextStyle;
    }
    /**
     * Gets or sets the text to display for a summary; for example, "PV".
     */
    public String setSummaryLabelText(String value)
    {
        this.setValue(DataToolTipLayer.summaryLabelTextProperty, value);
        return value;
    }
    /**
     * Gets or sets the text to display for a summary; for example, "PV".
     */
    public String getSummaryLabelText()
    {
        return (String)(this.getValue(DataToolTipLayer.summaryLabelTextProperty));
    }
    /**
     * Gets or sets the color of the summary label.
     */
    public Brush setSummaryLabelTextColor(Brush value)
    {
        this.setValue(DataToolTipLayer.summaryLabelTextColorProperty, value);
        return value;
    }
    /**
     * Gets or sets the color of the summary label.
     */
    public Brush getSummaryLabelTextColor()
    {
        return (Brush)(this.getValue(DataToolTipLayer.summaryLabelTextColorProperty));
    }
    /**
     * Gets or sets the text style used for the label textblock in a summary row.
     */
    public FontInfo setSummaryLabelTextStyle(FontInfo value)
    {
        // Reference check followed by a SummaryLabelTextStyle notification for the overlay.
        FontInfo fi = _summaryLabelTextStyle;
        _summaryLabelTextStyle = value;
        if (fi != value)
        {
            this.raisePropertyChanged("SummaryLabelTextStyle", fi, value);
        }
        return value;
    }
    /**
     * Gets or sets the text style used for the label textblock in a summary row.
     */
    public FontInfo getSummaryLabelTextStyle()
    {
        return _summaryLabelTextStyle;
    }
    /**
     * Gets or sets units label text; for example, "psi".
     */
    public String setSummaryUnitsText(String value)
    {
        this.setValue(DataToolTipLayer.summaryUnitsTextProperty, value);
        return value;
    }
    /**
     * Gets or sets units label text; for example, "psi".
     */
    public String getSummaryUnitsText()
    {
        return (String)(this.getValue(DataToolTipLayer.summaryUnitsTextProperty));
    }
    /**
     * Gets or sets the color of the summary units text.
     */
    public Brush setSummaryUnitsTextColor(Brush value)
    {
        this.setValue(DataToolTipLayer.summaryUnitsTextColorProperty, value);
        return value;
    }
    /**
     * Gets or sets the color of the summary units text.
     */
    public Brush getSummaryUnitsTextColor()
    {
        return (Brush)(this.getValue(DataToolTipLayer.summaryUnitsTextColorProperty));
    }
    /**
     * Gets or sets the text style used for the units textblock on an integrated summary area.
     */
    public FontInfo setSummaryUnitsTextStyle(FontInfo value)
    {
        // Reference check followed by a SummaryUnitsTextStyle notification for the overlay.
        FontInfo fi = _summaryUnitsTextStyle;
        _summaryUnitsTextStyle = value;
        if (fi != value)
        {
            this.raisePropertyChanged("SummaryUnitsTextStyle", fi, value);
        }
        return value;
    }
    /**
     * Gets or sets the text style used for the units textblock on an integrated summary area.
     */
    public FontInfo getSummaryUnitsTextStyle()
    {
        return _summaryUnitsTextStyle;
    }
    //}
    //{ region Badge properties
    /**
     * Gets or sets the margin around the badge icon.
     */
    public Thickness setBadgeMargin(Thickness value)
    {
        this.setValue(DataToolTipLayer.badgeMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin around the badge icon.
     */
    public Thickness getBadgeMargin()
    {
        return (Thickness)(this.getValue(DataToolTipLayer.badgeMarginProperty));
    }
    /**
     * Gets or sets the shape of the badge to the left of labels.
     */

    public LegendItemBadgeShape setBadgeShape(LegendItemBadgeShape value)
    {
        this.setValue(badgeShapeProperty, value);
        return value;
    }
    /**
     * Gets or sets the shape of the badge to the left of labels.
     */

    public LegendItemBadgeShape getBadgeShape()
    {
        return (LegendItemBadgeShape)(this.getValue(badgeShapeProperty));
    }
    //}
    //{ region TOP LEVEL TOOLTIP STUFF 
    /**
     * Gets or sets the arrangement of the legend elements.
     */

    public DataLegendLayoutMode setLayoutMode(DataLegendLayoutMode value)
    {
        this.setValue(layoutModeProperty, value);
        return value;
    }
    /**
     * Gets or sets the arrangement of the legend elements.
     */

    public DataLegendLayoutMode getLayoutMode()
    {
        return (DataLegendLayoutMode)(this.getValue(layoutModeProperty));
    }

    /**
     * Gets or sets a value indicating whether to read the label for every value item or\nspecify a string for all items in that series.
     */
    public DataLegendUnitsMode setUnitsDisplayMode(DataLegendUnitsMode value)
    {
        this.setValue(DataToolTipLayer.unitsDisplayModeProperty, value);
        return value;
    }
    /**
     * Gets or sets a value indicating whether to read the label for every value item or\nspecify a string for all items in that series.
     */
    public DataLegendUnitsMode getUnitsDisplayMode()
    {
        return (DataLegendUnitsMode)(this.getValue(DataToolTipLayer.unitsDisplayModeProperty));
    }
    /**
     * Gets or sets the text to use for a value with respect to the units of its data property.
     */
    public String setUnitsText(String value)
    {
        this.setValue(DataToolTipLayer.unitsTextProperty, value);
        return value;
    }
    /**
     * Gets or sets the text to use for a value with respect to the units of its data property.
     */
    public String getUnitsText()
    {
        return (String)(this.getValue(DataToolTipLayer.unitsTextProperty));
    }
    /**
     * Gets or sets the color of the series units.
     */
    public Brush setUnitsTextColor(Brush value)
    {
        this.setValue(DataToolTipLayer.unitsTextColorProperty, value);
        return value;
    }
    /**
     * Gets or sets the color of the series units.
     */
    public Brush getUnitsTextColor()
    {
        return (Brush)(this.getValue(DataToolTipLayer.unitsTextColorProperty));
    }
    /**
     * Gets or sets the margin around each series units area.
     */
    public Thickness setUnitsTextMargin(Thickness value)
    {
        this.setValue(DataToolTipLayer.unitsTextMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin around each series units area.
     */
    public Thickness getUnitsTextMargin()
    {
        return (Thickness)(this.getValue(DataToolTipLayer.unitsTextMarginProperty));
    }
    /**
     * Gets or sets the text style used for the units textblock in each series units display.
     */
    public FontInfo setUnitsTextStyle(FontInfo value)
    {
        // Reference check; the UnitsTextStyle notification reaches case 7 and re-renders.
        FontInfo fi = _unitsTextStyle;
        _unitsTextStyle = value;
        if (fi != value)
        {
            this.raisePropertyChanged("UnitsTextStyle", fi, value);
        }
        return value;
    }
    /**
     * Gets or sets the text style used for the units textblock in each series units display.
     */
    public FontInfo getUnitsTextStyle()
    {
        return _unitsTextStyle;
    }
    /**
     * Gets or sets the margin around each series title area.
     */
    public Thickness setTitleTextMargin(Thickness value)
    {
        this.setValue(DataToolTipLayer.titleTextMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin around each series title area.
     */
    public Thickness getTitleTextMargin()
    {
        return (Thickness)(this.getValue(DataToolTipLayer.titleTextMarginProperty));
    }
    /**
     * Gets or sets the color of the series titles.
     */
    public Brush setTitleTextColor(Brush value)
    {
        this.setValue(DataToolTipLayer.titleTextColorProperty, value);
        return value;
    }
    /**
     * Gets or sets the color of the series titles.
     */
    public Brush getTitleTextColor()
    {
        return (Brush)(this.getValue(DataToolTipLayer.titleTextColorProperty));
    }
    /**
     * Gets or sets the text style used for the title textblock if showing the Title (the series title such as `New Series`) in each legend item.
     */
    public FontInfo setTitleTextStyle(FontInfo value)
    {
        // Reference check; the TitleTextStyle notification is stored and replayed in first-set
        // order.
        FontInfo fi = _titleTextStyle;
        _titleTextStyle = value;
        if (fi != value)
        {
            this.raisePropertyChanged("TitleTextStyle", fi, value);
        }
        return value;
    }
    /**
     * Gets or sets the text style used for the title textblock if showing the Title (the series title such as `New Series`) in each legend item.
     */
    public FontInfo getTitleTextStyle()
    {
        return _titleTextStyle;
    }
    /**
     * Gets or sets the source of a tooltip label for a series in the legend.
     */
    public DataLegendLabelMode setLabelDisplayMode(DataLegendLabelMode value)
    {
        this.setValue(DataToolTipLayer.labelDisplayModeProperty, value);
        return value;
    }
    /**
     * Gets or sets the source of a tooltip label for a series in the legend.
     */
    public DataLegendLabelMode getLabelDisplayMode()
    {
        return (DataLegendLabelMode)(this.getValue(DataToolTipLayer.labelDisplayModeProperty));
    }
    /**
     * Gets or sets the color of each series tooltip label.
     */
    public Brush setLabelTextColor(Brush value)
    {
        this.setValue(DataToolTipLayer.labelTextColorProperty, value);
        return value;
    }
    /**
     * Gets or sets the color of each series tooltip label.
     */
    public Brush getLabelTextColor()
    {
        return (Brush)(this.getValue(DataToolTipLayer.labelTextColorProperty));
    }
    /**
     * Gets or sets the margin around each series label.
     */
    public Thickness setLabelTextMargin(Thickness value)
    {
        this.setValue(DataToolTipLayer.labelTextMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin around each series label.
     */
    public Thickness getLabelTextMargin()
    {
        return (Thickness)(this.getValue(DataToolTipLayer.labelTextMarginProperty));
    }
    /**
     * Gets or sets the text style used for the label textblock used for the tooltip label for each series in a legend item.
     */
    public FontInfo setLabelTextStyle(FontInfo value)
    {
        // Reference check; the LabelTextStyle notification is stored for replay like the other
        // text styles.
        FontInfo fi = _labelTextStyle;
        _labelTextStyle = value;
        if (fi != value)
        {
            this.raisePropertyChanged("LabelTextStyle", fi, value);
        }
        return value;
    }
    /**
     * Gets or sets the text style used for the label textblock used for the tooltip label for each series in a legend item.
     */
    public FontInfo getLabelTextStyle()
    {
        return _labelTextStyle;
    }
    /**
     * Gets or sets the background of the actual tooltip.
     */
    public Brush setToolTipBackground(Brush value)
    {
        this.setValue(DataToolTipLayer.toolTipBackgroundProperty, value);
        return value;
    }
    /**
     * Gets or sets the background of the actual tooltip.
     */
    public Brush getToolTipBackground()
    {
        return (Brush)(this.getValue(DataToolTipLayer.toolTipBackgroundProperty));
    }
    /**
     * Gets or sets the border brush of the actual tooltip.
     */
    public Brush setToolTipBorderBrush(Brush value)
    {
        this.setValue(DataToolTipLayer.toolTipBorderBrushProperty, value);
        return value;
    }
    /**
     * Gets or sets the border brush of the actual tooltip.
     */
    public Brush getToolTipBorderBrush()
    {
        return (Brush)(this.getValue(DataToolTipLayer.toolTipBorderBrushProperty));
    }
    /**
     * Gets or sets the border thickness.
     */

    public double setToolTipBorderThickness(double value)
    {
        this.setValue(toolTipBorderThicknessProperty, value);
        return value;
    }
    /**
     * Gets or sets the border thickness.
     */

    public double getToolTipBorderThickness()
    {
        return (double)(this.getValue(toolTipBorderThicknessProperty));
    }
    //}

    @Override
    Object _createExternal()
    {
        return new IgaDataToolTipLayer();
    }
    /**
     * Together with the next two overrides, this returns constant flags that describe the layer as
     * a hover annotation layer and a tooltip layer with the default tooltip behavior disabled.
     */
    @Override
    public boolean getIsAnnotationHoverLayer() { return true; }
    @Override
    public boolean getIsDefaultTooltipBehaviorDisabled() { return true; }
    @Override
    public boolean getIsToolTipLayer() { return true; }
    /**
     * Always reports that a prepare step is needed; prepareFrame is this layer's prepare step.
     */
    @Override
    protected boolean requiresPrepare()
    {
        return true;
    }
	
}
