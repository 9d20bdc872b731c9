package com.lorvotor.mobile.controls;

import java.util.HashMap;

/**
 * Chart annotation layer whose settings are all dependency properties held in static fields below.
 * Every registration follows one shape: the property name, its value type, this class as owner,
 * and a PropertyMetadata with a default and a callback that re-raises the change under the same
 * name with the old and new values. A new property should copy that shape, keeping the registered
 * name and the raised name identical.
 */
class DataToolTipLayer
    extends AnnotationLayer 
{
	/**
	 * The string given to register and the string given to raisePropertyChanged must match
	 * exactly. Listeners only see the raised string, so a mismatch would report the change under a
	 * name that no registered property has. The false default is boxed to Boolean, matching
	 * Boolean.class.
	 */
	public static DependencyProperty useInterpolationProperty = 
	DependencyProperty.register("UseInterpolation", Boolean.class, DataToolTipLayer.class, new PropertyMetadata(
        false,
        new PropertyChangedCallback()
        {
            // The plain cast assumes the sender is a DataToolTipLayer. Any other DependencyObject
            // makes Java throw ClassCastException here, before the change is raised.
            @Override
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
            {
                ((DataToolTipLayer)sender).raisePropertyChanged("UseInterpolation", e.getOldValue(), e.getNewValue());
            }
        }));

	/**
	 * Grouping starts at AUTO. Unlike most callbacks in this class, this one goes through
	 * Caster.dynamicCast instead of a plain cast. Its result is dereferenced at once, so it has to
	 * come back as a non-null DataToolTipLayer or the call throws.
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
	private static HashMap<String, Integer> __switch_DataToolTipLayer_PropertyUpdatedOverride0 = null;
	private static HashMap<String, Integer> __switch_DataToolTipLayer_UpdatePropertyByName0 = null;
	/**
	 * The default is NaN. Any test for this value has to use Double.isNaN, because NaN compares
	 * unequal to everything, itself included, so value == Double.NaN is always false.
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
	 * Mirrors PositionOffsetX in type, NaN default and callback. Keep the two in step when
	 * changing either.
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
	 * The default is computed once, when the class is first initialized, by converting 10 through
	 * DeviceUtils.toPixelUnits. Every later instance gets that same number, not a fresh
	 * conversion. The (Double) cast makes the default a Double to match Double.class.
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
	 * Y twin of DefaultPositionOffsetX, fixed at class initialization from the same conversion of
	 * 10, so both axes start with equal values.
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
	 * The value type is spelled DataTooltipGroupedPositionX, with a lower-case t, unlike the class
	 * name DataToolTipLayer. It defaults to AUTO.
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
	 * Uses its own enum type, DataTooltipGroupedPositionY, separate from the X mode. Both start at
	 * AUTO.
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
	 * Default true, boxed to Boolean. UseInterpolation, by contrast, starts false.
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
	 * Defaults to null, not an empty array, so code reading the series and column filters has to
	 * accept null as an ordinary value. The registered type is String[].class, so a value must be
	 * an array of String.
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
	 * Separate property from IncludedSeries, with its own callback. Changing both raises two
	 * separate notifications, one per name.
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
	 * The column filters repeat the series filters' shape: typed as String[], null by default, one
	 * change event each.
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
	public static DependencyProperty valueFormatAbbreviationProperty =
	    DependencyProperty.register("ValueFormatAbbreviation", DataAbbreviationMode.class, DataToolTipLayer.class, new PropertyMetadata(
	        DataAbbreviationMode.AUTO,
	        new PropertyChangedCallback()
	        {
	            @Override
	            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
	            {
	                ((DataToolTipLayer)(sender)).raisePropertyChanged("ValueFormatAbbreviation", e.getOldValue(), e.getNewValue());
	            }
	        }));
	/**
	 * The -1 default is an int literal, boxed to Integer to match Integer.class. Writing -1.0 or
	 * -1L would box to Double or Long instead, and the default would no longer be of the
	 * registered type.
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
	/**
	 * Same -1 default as ValueFormatMaxFractions. Nothing in this class ties the two together;
	 * each is stored and reported on its own, so a reader cannot assume min does not exceed max.
	 */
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
	/**
	 * Defaults to an empty string rather than null, so the default read returns a non-null String.
	 * HeaderFormatCulture uses the same default.
	 */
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
	/**
	 * Null by default, unlike ValueFormatCulture's empty string. A reader of the default has to
	 * check for null, since calling isEmpty on it would throw.
	 */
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
	/**
	 * Typed as Object[].class, so elements of any type are accepted. Defaults to null, like
	 * HeaderFormatSpecifiers.
	 */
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
	 * The Thickness default is built once, in the static initializer, and kept inside this
	 * property's metadata.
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
	 * The default here is the literal text "N/A", a real string rather than null.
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
	/**
	 * Four-argument Thickness with 2 in the first and third positions and 0 in the others. The
	 * header, group and summary-title text margins use (2, 0, 0, 0), which differs only in the
	 * third position.
	 */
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
	/**
	 * Every Brush property in this class defaults to null: value, header, group, summary, units,
	 * title, label and tooltip colors. No fallback brush is supplied here.
	 */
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
	/**
	 * Header date and time modes are two separate properties, each with its own enum type and an
	 * AUTO default.
	 */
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
	/**
	 * Header and value rows start visible, while GroupRowVisible below starts hidden with a false
	 * default.
	 */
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
	 * Starts false, unlike the header and value rows, which start true.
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
	public static DependencyProperty summaryTypeProperty =
	    DependencyProperty.register("SummaryType", DataLegendSummaryType.class, DataToolTipLayer.class, new PropertyMetadata(
	        DataLegendSummaryType.AUTO,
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
	/**
	 * Zero on all four sides by default. UnitsTextMargin and TitleTextMargin use the same all-zero
	 * Thickness.
	 */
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
	/**
	 * The default constant is AUTOMATIC, not AUTO as on the other enum properties here. Keep the
	 * spelling when referring to it.
	 */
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
	 * LayoutMode is the one enum property whose default is a concrete mode, TABLE, rather than an
	 * automatic one.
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
	        DataLegendUnitsMode.AUTO,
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
	 * The label margin places 8 in the first position. The other text margins use 2 or 0 there.
	 * Its arguments are written as doubles, unlike the int literals used by the other margins.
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
	 * The three tooltip appearance properties reach the instance through Caster.dynamicCast, like
	 * GroupingMode, rather than through a plain cast. Background and border brush both default to
	 * null.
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
	 * Unlike the margin properties, the border thickness is a single Double rather than a
	 * Thickness. Its NaN default needs Double.isNaN for any check, as with the position offsets.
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
}
