package com.lorvotor.mobile.controls;

import java.util.HashMap;

/**
 * An annotation layer whose tooltip settings are held as dependency properties. Each property has
 * a matching name constant, and the callback passes that name when it reports a change.
 */
class DataToolTipLayer extends AnnotationLayer
{
	/**
	 * These names belong to the Actual values held in private fields below. They stay private,
	 * while the names of settable properties are public.
	 */
	private static final String ActualGroupedPositionModeXPropertyName = "ActualGroupedPositionModeX";
	public static final String LayoutModePropertyName = "LayoutMode";
	private static final String ActualGroupedPositionModeYPropertyName = "ActualPositionModeY";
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
	 * The callback casts the changed object to DataToolTipLayer, the owner type registered here.
	 * Every change to the target axis is passed to raisePropertyChanged under
	 * TargetAxisPropertyName with its old and new values, including a reset to the default of
	 * null.
	 */
	public static DependencyProperty targetAxisProperty = DependencyProperty.register(TargetAxisPropertyName, Axis.class, DataToolTipLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
		{
			@Override
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
			{
				((DataToolTipLayer)d).raisePropertyChanged(TargetAxisPropertyName, e.getOldValue(), e.getNewValue());
			}
		}));
	
	/**
	 * Unlike targetAxisProperty, these fields have no initializer and stay null until assigned.
	 */
	public static DependencyProperty useInterpolationProperty;
	public static DependencyProperty groupingModeProperty;
	/**
	 * These lookup tables have no initializer and are null until assigned.
	 */
	private static HashMap<String, Integer> __switch_DataToolTipLayer_PropertyUpdatedOverride0;
	private static HashMap<String, Integer> __switch_DataToolTipLayer_UpdatePropertyByName0;
	public static DependencyProperty positionOffsetXProperty;
	public static DependencyProperty positionOffsetYProperty;
	public static DependencyProperty defaultPositionOffsetXProperty;
	public static DependencyProperty defaultPositionOffsetYProperty;
	public static DependencyProperty groupedPositionModeXProperty;
	public static DependencyProperty groupedPositionModeYProperty;
	public static DependencyProperty shouldUpdateWhenSeriesDataChangesProperty;
	public static DependencyProperty includedSeriesProperty;
	public static DependencyProperty excludedSeriesProperty;
	public static DependencyProperty includedColumnsProperty;
	public static DependencyProperty excludedColumnsProperty;
	public static DependencyProperty valueFormatAbbreviationProperty;
	public static DependencyProperty valueFormatMaxFractionsProperty;
	public static DependencyProperty valueFormatMinFractionsProperty;
	public static DependencyProperty valueFormatModeProperty;
	public static DependencyProperty valueFormatCultureProperty;
	public static DependencyProperty valueFormatUseGroupingProperty;
	public static DependencyProperty valueFormatStringProperty;
	public static DependencyProperty valueFormatSpecifiersProperty;
	public static DependencyProperty valueRowMarginProperty;
	public static DependencyProperty valueRowVisibleProperty;
	public static DependencyProperty valueTextWhenMissingDataProperty;
	public static DependencyProperty valueTextUseSeriesColorsProperty;
	public static DependencyProperty valueTextMarginProperty;
	public static DependencyProperty valueTextColorProperty;
	public static DependencyProperty headerFormatStringProperty;
	public static DependencyProperty headerFormatSpecifiersProperty;
	public static DependencyProperty headerFormatCultureProperty;
	public static DependencyProperty headerFormatDateProperty;
	public static DependencyProperty headerFormatTimeProperty;
	public static DependencyProperty headerTextProperty;
	public static DependencyProperty headerTextColorProperty;
	public static DependencyProperty headerTextMarginProperty;
	public static DependencyProperty headerRowMarginProperty;
	public static DependencyProperty headerRowVisibleProperty;
	public static DependencyProperty groupRowVisibleProperty;
	public static DependencyProperty groupTextColorProperty;
	public static DependencyProperty groupTextMarginProperty;
	public static DependencyProperty groupRowMarginProperty;
	public static DependencyProperty summaryTitleTextColorProperty;
	public static DependencyProperty summaryTypeProperty;
	public static DependencyProperty summaryTitleTextProperty;
	public static DependencyProperty summaryTitleTextMarginProperty;
	public static DependencyProperty summaryRowMarginProperty;
	public static DependencyProperty summaryValueTextColorProperty;
	public static DependencyProperty summaryLabelTextProperty;
	public static DependencyProperty summaryLabelTextColorProperty;
	public static DependencyProperty summaryUnitsTextProperty;
	public static DependencyProperty summaryUnitsTextColorProperty;
	public static DependencyProperty badgeMarginProperty;
	public static DependencyProperty badgeShapeProperty;
	public static DependencyProperty layoutModeProperty;
	public static DependencyProperty unitsDisplayModeProperty;
	public static DependencyProperty unitsTextProperty;
	public static DependencyProperty unitsTextColorProperty;
	public static DependencyProperty unitsTextMarginProperty;
	public static DependencyProperty titleTextMarginProperty;
	public static DependencyProperty titleTextColorProperty;
	public static DependencyProperty labelDisplayModeProperty;
	public static DependencyProperty labelTextColorProperty;
	public static DependencyProperty labelTextMarginProperty;
	public static DependencyProperty toolTipBackgroundProperty;
	public static DependencyProperty toolTipBorderBrushProperty;
	public static DependencyProperty toolTipBorderThicknessProperty;
	private DataToolTipLayerView _dataTooltipView;
	/**
	 * The resolved grouping mode starts as GROUPED and is kept apart from groupingModeProperty, so
	 * it holds a definite mode from construction.
	 */
	private DataToolTipLayerGroupingMode _actualGroupingMode = DataToolTipLayerGroupingMode.GROUPED;
	/**
	 * Both collections are created empty at construction, so they can be read before any entry is
	 * added without a null check.
	 */
	private Dictionary__2<String, Object> _dataLegendOverlays = new Dictionary__2<String, Object>(new TypeInfo(String.class), new TypeInfo(Object.class));
	private List__1<String> _dataLegendOverlaysList = new List__1<String>(new TypeInfo(String.class));
	/**
	 * The resolved placement starts as RIGHT_EDGE_SNAP_RIGHT horizontally and TRACK_BOTTOM
	 * vertically, so a position mode exists from construction, separate from the
	 * GroupedPositionModeX and GroupedPositionModeY properties.
	 */
	private DataTooltipGroupedPositionX _actualGroupedPositionModeX = DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_RIGHT;
	private DataTooltipGroupedPositionY _actualGroupedPositionModeY = DataTooltipGroupedPositionY.TRACK_BOTTOM;
	/**
	 * Text styles are plain fields, not dependency properties, though each has a property-name
	 * constant above. They start as null until a style is assigned.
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
	
}
