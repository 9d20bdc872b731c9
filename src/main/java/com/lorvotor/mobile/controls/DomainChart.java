package com.lorvotor.mobile.controls;

/**
 * Abstract, so it is never instantiated itself, and it need not implement the methods of the four
 * interfaces it lists. Any concrete subclass must provide them, unless a class between the two
 * already does. The class has no access modifier, so it is visible only inside
 * com.lorvotor.mobile.controls. Code in other packages can reach even its public constants
 * only through a public subclass.
 */
abstract class DomainChart implements INotifyPropertyChanged, IDataLegendTarget, IToolbarTarget, IDomainChartLike
{
    /**
     * Each key is a static final String set from a literal, which makes it a constant expression.
     * Classes that read it hold a copy of the literal, so after changing a value, recompile every
     * class that refers to it, not just this one. Being constants, these keys can also serve as
     * case labels in a switch on a String. Visibility varies from line to line: public keys are
     * open to any class that can reach DomainChart, while protected ones are open only to
     * subclasses and the package.
     */
    protected static final String AlignsGridLinesToPixelsPropertyName = "AlignsGridLinesToPixels";
    protected static final String AnimateSeriesWhenAxisRangeChangesPropertyName = "AnimateSeriesWhenAxisRangeChanges";
    public static final String AutoCalloutsVisiblePropertyName = "AutoCalloutsVisible";
    protected static final String CalloutsAutoLabelPrecisionPropertyName = "CalloutsAutoLabelPrecision";
    protected static final String CalloutsContentMemberPathPropertyName = "CalloutsContentMemberPath";
    protected static final String CalloutsLabelMemberPathPropertyName = "CalloutsLabelMemberPath";
    public static final String CalloutsVisiblePropertyName = "CalloutsVisible";
    protected static final String CalloutsXMemberPathPropertyName = "CalloutsXMemberPath";
    protected static final String CalloutsYMemberPathPropertyName = "CalloutsYMemberPath";
    public static final String CrosshairsAnnotationXAxisBackgroundPropertyName = "CrosshairsAnnotationXAxisBackground";
    public static final String CrosshairsAnnotationXAxisPrecisionPropertyName = "CrosshairsAnnotationXAxisPrecision";
    public static final String CrosshairsAnnotationXAxisTextColorPropertyName = "CrosshairsAnnotationXAxisTextColor";
    public static final String CrosshairsAnnotationYAxisBackgroundPropertyName = "CrosshairsAnnotationYAxisBackground";
    public static final String CrosshairsAnnotationYAxisPrecisionPropertyName = "CrosshairsAnnotationYAxisPrecision";
    public static final String CrosshairsAnnotationYAxisTextColorPropertyName = "CrosshairsAnnotationYAxisTextColor";
    public static final String CrosshairsDisplayModePropertyName = "CrosshairsDisplayMode";
    public static final String CrosshairsLineHorizontalStrokePropertyName = "CrosshairsLineHorizontalStroke";
    public static final String CrosshairsLineThicknessPropertyName = "CrosshairsLineThickness";
    public static final String CrosshairsLineVerticalStrokePropertyName = "CrosshairsLineVerticalStroke";
    protected static final String CrosshairsSnapToDataPropertyName = "CrosshairsSnapToData";
    public static final String FinalValueAnnotationsBackgroundPropertyName = "FinalValueAnnotationsBackground";
    public static final String FinalValueAnnotationsPrecisionPropertyName = "FinalValueAnnotationsPrecision";
    public static final String FinalValueAnnotationsTextColorPropertyName = "FinalValueAnnotationsTextColor";
    public static final String FinalValueAnnotationsVisiblePropertyName = "FinalValueAnnotationsVisible";
    public static final String GroupSortsPropertyName = "GroupSorts";
    public static final String InitialFilterPropertyName = "InitialFilter";
    public static final String InitialGroupsPropertyName = "InitialGroups";
    public static final String InitialHighlightFilterPropertyName = "InitialFilter";
    public static final String InitialSortsPropertyName = "InitialSorts";
    public static final String InitialSummariesPropertyName = "InitialSummaries";
    public static final String IsUserAnnotationsEnabledPropertyName = "IsUserAnnotationsEnabled";
    protected static final String LegendItemBadgeModePropertyName = "LegendItemBadgeMode";
    protected static final String LegendItemBadgeShapePropertyName = "LegendItemBadgeShape";
    /**
     * "Legend" is also the start of LegendItemBadgeMode, LegendItemBadgeShape,
     * LegendHighlightingMode and LegendItemVisibility. Compare these keys with full string
     * equality, because a startsWith test on "Legend" would match all five.
     */
    protected static final String LegendPropertyName = "Legend";
    protected static final String MarkerAutomaticBehaviorPropertyName = "MarkerAutomaticBehavior";
    protected static final String MarkerTypesPropertyName = "MarkerTypes";
    protected static final String MarkerFillModePropertyName = "MarkerFillMode";
    protected static final String MarkerOutlineModePropertyName = "MarkerOutlineMode";
    /**
     * These four public PlotAreaMargin* keys are distinct from the private BottomMargin,
     * LeftMargin, RightMargin and TopMargin keys further down. A name from one set never equals a
     * name from the other.
     */
    public static final String PlotAreaMarginBottomPropertyName = "PlotAreaMarginBottom";
    public static final String PlotAreaMarginLeftPropertyName = "PlotAreaMarginLeft";
    public static final String PlotAreaMarginRightPropertyName = "PlotAreaMarginRight";
    public static final String PlotAreaMarginTopPropertyName = "PlotAreaMarginTop";
    
    /**
     * The Actual* keys are not the plain keys they resemble: "ActualBrushes" is not "Brushes", and
     * "ActualItemsSource" is not "ItemsSource". The same goes for ActualOutlines and
     * ActualHighlightedItemsSource. A check for one name will not match the other.
     */
    protected static final String ActualBrushesPropertyName = "ActualBrushes";
    protected static final String ActualHighlightedItemsSourcePropertyName = "ActualHighlightedItemsSource";
    protected static final String ActualItemsSourcePropertyName = "ActualItemsSource";
    protected static final String ActualOutlinesPropertyName = "ActualOutlines";
    protected static final String AreaFillOpacityPropertyName = "AreaFillOpacity";
    private static final String BottomMarginPropertyName = "BottomMargin";
    protected static final String BrushesPropertyName = "Brushes";
    protected static final String CalloutCollisionModePropertyName = "CalloutCollisionMode";
    protected static final String CalloutStyleUpdatingEventEnabledPropertyName = "CalloutStyleUpdatingEventEnabled";
    protected static final String CalloutsAllowedPositionsPropertyName = "CalloutsAllowedPositions";
    protected static final String CalloutsBackgroundPropertyName = "CalloutsBackground";
    protected static final String CalloutsDarkTextColorPropertyName = "CalloutsDarkTextColor";
    protected static final String CalloutsItemsSourcePropertyName = "CalloutsItemsSource";
    protected static final String CalloutsLightTextColorPropertyName = "CalloutsLightTextColor";
    protected static final String CalloutsLeaderBrushPropertyName = "CalloutsLeaderBrush";
    protected static final String CalloutsOutlinePropertyName = "CalloutsOutline";
    protected static final String CalloutsStrokeThicknessPropertyName = "CalloutsStrokeThickness";
    protected static final String CalloutsTextColorPropertyName = "CalloutsTextColor";
    protected static final String CalloutsTextStylePropertyName = "CalloutsTextStyle";
    protected static final String CalloutsUseAutoContrastingLabelColorsPropertyName = "CalloutsUseAutoContrastingLabelColors";
    protected static final String CalloutsUseItemColorForFillPropertyName = "CalloutsUseItemColorForFill";
    protected static final String CalloutsUseItemColorForOutlinePropertyName = "CalloutsUseItemColorForOutline";
    protected static final String ComputedPlotAreaMarginModePropertyName = "ComputedPlotAreaMarginMode";
    protected static final String CrosshairsAnnotationEnabledPropertyName = "CrosshairsAnnotationEnabled";
    protected static final String CrosshairsSkipInvalidDataPropertyName = "CrosshairsSkipInvalidData";
    protected static final String CrosshairsSkipZeroValueFragmentsPropertyName = "CrosshairsSkipZeroValueFragments";
    protected static final String DataChartPropertyName = "DataChart";
    /**
     * Unlike the public DataToolTip* keys further down, this one is private, so subclasses cannot
     * refer to it.
     */
    private static final String DataToolTipGroupingModePropertyName = "DataToolTipGroupingMode";
    protected static final String ExcludedPropertiesPropertyName = "ExcludedProperties";
    protected static final String FocusDismissDelayMillisecondsPropertyName = "FocusDismissDelayMilliseconds";
    private static final String FocusBrushPropertyName = "FocusBrush";
    private static final String FocusModePropertyName = "FocusMode";
    private static final String FocusTransitionDurationPropertyName = "FocusTransitionDuration";
    protected static final String HighlightedItemsSourcePropertyName = "HighlightedItemsSource";
    protected static final String HighlightedLegendItemVisibilityPropertyName = "HighlightedLegendItemVisibility";
    protected static final String HighlightedValuesDisplayModePropertyName = "HighlightedValuesDisplayMode";
    protected static final String HighlightingBehaviorPropertyName = "HighlightingBehavior";
    protected static final String HighlightingDismissDelayMillisecondsPropertyName = "HighlightingDismissDelayMilliseconds";
    protected static final String HighlightingFadeOpacityPropertyName = "HighlightingFadeOpacity";
    protected static final String HighlightingModePropertyName = "HighlightingMode";
    private static final String HighlightingTransitionDurationPropertyName = "HighlightingTransitionDuration";
    protected static final String IncludedPropertiesPropertyName = "IncludedProperties";
    protected static final String IsHorizontalZoomEnabledPropertyName = "IsHorizontalZoomEnabled";
    protected static final String IsSeriesHighlightingEnabledPropertyName = "IsSeriesHighlightingEnabled";
    protected static final String IsVerticalZoomEnabledPropertyName = "IsVerticalZoomEnabled";
    protected static final String ItemsSourcePropertyName = "ItemsSource";
    private static final String LeftMarginPropertyName = "LeftMargin";
    protected static final String LegendHighlightingModePropertyName = "LegendHighlightingMode";
    protected static final String LegendItemVisibilityPropertyName = "LegendItemVisibility";
    protected static final String MarkerBrushesPropertyName = "MarkerBrushes";
    protected static final String MarkerFillOpacityPropertyName = "MarkerFillOpacity";
    protected static final String MarkerMaxCountPropertyName = "MarkerMaxCount";
    protected static final String MarkerOutlinesPropertyName = "MarkerOutlines";
    protected static final String MarkerThicknessPropertyName = "MarkerThickness";
    protected static final String OutlineModePropertyName = "OutlineMode";
    protected static final String OutlinesPropertyName = "Outlines";
    private static final String PixelScalingRatioPropertyName = "PixelScalingRatio";
    protected static final String ResolutionPropertyName = "Resolution";
    private static final String RightMarginPropertyName = "RightMargin";
    private static final String SelectionBehaviorPropertyName = "SelectionBehavior";
    private static final String SelectionBrushPropertyName = "SelectionBrush";
    protected static final String SelectionDismissDelayMillisecondsPropertyName = "SelectionDismissDelayMilliseconds";
    private static final String SelectionModePropertyName = "SelectionMode";
    private static final String SelectionTransitionDurationPropertyName = "SelectionTransitionDuration";
    protected static final String SeriesPlotAreaMarginHorizontalModePropertyName = "SeriesPlotAreaMarginHorizontalMode";
    protected static final String SeriesPlotAreaMarginVerticalModePropertyName = "SeriesPlotAreaMarginVerticalMode";
    protected static final String SeriesValueLayerUseLegendPropertyName = "SeriesValueLayerUseLegend";
    protected static final String ShouldAvoidAxisAnnotationCollisionsPropertyName = "ShouldAvoidAxisAnnotationCollisions";
    protected static final String ShouldDisplayMockDataPropertyName = "ShouldDisplayMockData";
    protected static final String ShouldPanOnMaximumZoomPropertyName = "ShouldPanOnMaximumZoom";
    protected static final String ShouldSimulateHoverMoveCrosshairPointPropertyName = "ShouldSimulateHoverMoveCrosshairPoint";
    protected static final String ShouldUseSkeletonStyleForMockDataPropertyName = "ShouldUseSkeletonStyleForMockData";
    /**
     * "Subtitle" and "Title" each start the names of their own group: Alignment, the four margins,
     * TextColor and TextStyle. As with "Legend", only whole-string comparison keeps the short key
     * apart from the longer ones.
     */
    protected static final String SubtitlePropertyName = "Subtitle";
    protected static final String SubtitleAlignmentPropertyName = "SubtitleAlignment";
    private static final String SubtitleBottomMarginPropertyName = "SubtitleBottomMargin";
    private static final String SubtitleLeftMarginPropertyName = "SubtitleLeftMargin";
    private static final String SubtitleRightMarginPropertyName = "SubtitleRightMargin";
    private static final String SubtitleTextColorPropertyName = "SubtitleTextColor";
    private static final String SubtitleTextStylePropertyName = "SubtitleTextStyle";
    private static final String SubtitleTopMarginPropertyName = "SubtitleTopMargin";
    /**
     * "Thickness" is the tail of CrosshairsLineThickness, MarkerThickness, TrendLineThickness,
     * ValueLinesThickness, CalloutsStrokeThickness and HorizontalViewScrollbarStrokeThickness. An
     * endsWith check on this key would match all of them, so only an exact comparison singles it
     * out.
     */
    protected static final String ThicknessPropertyName = "Thickness";
    protected static final String TitlePropertyName = "Title";
    protected static final String TitleAlignmentPropertyName = "TitleAlignment";
    private static final String TitleBottomMarginPropertyName = "TitleBottomMargin";
    private static final String TitleLeftMarginPropertyName = "TitleLeftMargin";
    private static final String TitleRightMarginPropertyName = "TitleRightMargin";
    private static final String TitleTextColorPropertyName = "TitleTextColor";
    private static final String TitleTextStylePropertyName = "TitleTextStyle";
    private static final String TitleTopMarginPropertyName = "TitleTopMargin";
    private static final String ToolTipPropertyName = "ToolTip";
    protected static final String ToolTipTypePropertyName = "ToolTipType";
    /**
     * Note the lowercase t in "Tooltip" here and on the next line, against "ToolTip" on the two
     * lines above. String equality is case-sensitive, so a name built as "ToolTip" + "Template"
     * would not equal this value.
     */
    private static final String TooltipTemplatePropertyName = "TooltipTemplate";
    private static final String TooltipTemplatesPropertyName = "TooltipTemplates";
    private static final String TopMarginPropertyName = "TopMargin";
    private static final String TransitionDurationPropertyName = "TransitionDuration";
    private static final String TransitionEasingFunctionPropertyName = "TransitionEasingFunction";
    protected static final String TrendLineBrushesPropertyName = "TrendLineBrushes";
    protected static final String TrendLineLayerUseLegendPropertyName = "TrendLineLayerUseLegend";
    private static final String TrendLinePeriodPropertyName = "TrendLinePeriod";
    protected static final String TrendLineThicknessPropertyName = "TrendLineThickness";
    /**
     * "TrendLineType" and the public "TrendLineTypes" on the next line differ only by the final s.
     * They are separate keys with different visibility, and changing one name does not change the
     * other.
     */
    protected static final String TrendLineTypePropertyName = "TrendLineType";
    public static final String TrendLineTypesPropertyName = "TrendLineTypes";
    protected static final String UnknownValuePlottingPropertyName = "UnknownValuePlotting";
    protected static final String UseValueForAutoCalloutLabelsPropertyName = "UseValueForAutoCalloutLabels";
    
    /**
     * From here to the end every key is public. Renaming or removing one can affect code anywhere
     * that reaches these names through a public subclass, not just code in this package.
     */
    public static final String ValueLinesBrushesPropertyName = "ValueLinesBrushes";
    /**
     * "ValueLines" is the start of ValueLinesBrushes and ValueLinesThickness. It is still a
     * separate key of its own.
     */
    public static final String ValueLinesPropertyName = "ValueLines";
    public static final String ValueLinesThicknessPropertyName = "ValueLinesThickness";
    public static final String DataToolTipBadgeMarginPropertyName = "DataToolTipBadgeMargin";
    public static final String DataToolTipBadgeShapePropertyName = "DataToolTipBadgeShape";
    public static final String DataToolTipDefaultPositionOffsetXPropertyName = "DataToolTipDefaultPositionOffsetX";
    public static final String DataToolTipDefaultPositionOffsetYPropertyName = "DataToolTipDefaultPositionOffsetY";
    public static final String DataToolTipExcludedColumnsPropertyName = "DataToolTipExcludedColumns";
    public static final String DataToolTipExcludedSeriesPropertyName = "DataToolTipExcludedSeries";
    public static final String DataToolTipGroupRowMarginPropertyName = "DataToolTipGroupRowMargin";
    public static final String DataToolTipGroupRowVisiblePropertyName = "DataToolTipGroupRowVisible";
    public static final String DataToolTipGroupTextColorPropertyName = "DataToolTipGroupTextColor";
    public static final String DataToolTipGroupTextMarginPropertyName = "DataToolTipGroupTextMargin";
    public static final String DataToolTipGroupTextStylePropertyName = "DataToolTipGroupTextStyle";
    public static final String DataToolTipGroupedPositionModeXPropertyName = "DataToolTipGroupedPositionModeX";
    public static final String DataToolTipGroupedPositionModeYPropertyName = "DataToolTipGroupedPositionModeY";
    public static final String DataToolTipHeaderFormatCulturePropertyName = "DataToolTipHeaderFormatCulture";
    public static final String DataToolTipHeaderFormatDatePropertyName = "DataToolTipHeaderFormatDate";
    public static final String DataToolTipHeaderFormatSpecifiersPropertyName = "DataToolTipHeaderFormatSpecifiers";
    public static final String DataToolTipHeaderFormatStringPropertyName = "DataToolTipHeaderFormatString";
    public static final String DataToolTipHeaderFormatTimePropertyName = "DataToolTipHeaderFormatTime";
    public static final String DataToolTipHeaderRowMarginPropertyName = "DataToolTipHeaderRowMargin";
    public static final String DataToolTipHeaderRowVisiblePropertyName = "DataToolTipHeaderRowVisible";
    public static final String DataToolTipHeaderTextColorPropertyName = "DataToolTipHeaderTextColor";
    public static final String DataToolTipHeaderTextMarginPropertyName = "DataToolTipHeaderTextMargin";
    /**
     * "DataToolTipHeaderText" is a prefix of the HeaderTextColor, HeaderTextMargin and
     * HeaderTextStyle keys around it. SummaryLabelText, SummaryTitleText, SummaryUnitsText and
     * UnitsText below have the same overlap.
     */
    public static final String DataToolTipHeaderTextPropertyName = "DataToolTipHeaderText";
    public static final String DataToolTipHeaderTextStylePropertyName = "DataToolTipHeaderTextStyle";
    public static final String DataToolTipIncludedColumnsPropertyName = "DataToolTipIncludedColumns";
    public static final String DataToolTipIncludedSeriesPropertyName = "DataToolTipIncludedSeries";
    public static final String DataToolTipLabelDisplayModePropertyName = "DataToolTipLabelDisplayMode";
    public static final String DataToolTipLabelTextColorPropertyName = "DataToolTipLabelTextColor";
    public static final String DataToolTipLabelTextMarginPropertyName = "DataToolTipLabelTextMargin";
    public static final String DataToolTipLabelTextStylePropertyName = "DataToolTipLabelTextStyle";
    public static final String DataToolTipPositionOffsetXPropertyName = "DataToolTipPositionOffsetX";
    public static final String DataToolTipPositionOffsetYPropertyName = "DataToolTipPositionOffsetY";
    public static final String DataToolTipShouldUpdateWhenSeriesDataChangesPropertyName = "DataToolTipShouldUpdateWhenSeriesDataChanges";
    public static final String DataToolTipSummaryLabelTextColorPropertyName = "DataToolTipSummaryLabelTextColor";
    public static final String DataToolTipSummaryLabelTextPropertyName = "DataToolTipSummaryLabelText";
    public static final String DataToolTipSummaryLabelTextStylePropertyName = "DataToolTipSummaryLabelTextStyle";
    public static final String DataToolTipSummaryRowMarginPropertyName = "DataToolTipSummaryRowMargin";
    public static final String DataToolTipSummaryTitleTextColorPropertyName = "DataToolTipSummaryTitleTextColor";
    public static final String DataToolTipSummaryTitleTextMarginPropertyName = "DataToolTipSummaryTitleTextMargin";
    public static final String DataToolTipSummaryTitleTextPropertyName = "DataToolTipSummaryTitleText";
    public static final String DataToolTipSummaryTitleTextStylePropertyName = "DataToolTipSummaryTitleTextStyle";
    public static final String DataToolTipSummaryTypePropertyName = "DataToolTipSummaryType";
    public static final String DataToolTipSummaryUnitsTextColorPropertyName = "DataToolTipSummaryUnitsTextColor";
    public static final String DataToolTipSummaryUnitsTextPropertyName = "DataToolTipSummaryUnitsText";
    public static final String DataToolTipSummaryUnitsTextStylePropertyName = "DataToolTipSummaryUnitsTextStyle";
    public static final String DataToolTipSummaryValueTextColorPropertyName = "DataToolTipSummaryValueTextColor";
    public static final String DataToolTipSummaryValueTextStylePropertyName = "DataToolTipSummaryValueTextStyle";
    public static final String DataToolTipTitleTextColorPropertyName = "DataToolTipTitleTextColor";
    public static final String DataToolTipTitleTextMarginPropertyName = "DataToolTipTitleTextMargin";
    public static final String DataToolTipTitleTextStylePropertyName = "DataToolTipTitleTextStyle";
    public static final String DataToolTipUnitsDisplayModePropertyName = "DataToolTipUnitsDisplayMode";
    public static final String DataToolTipUnitsTextColorPropertyName = "DataToolTipUnitsTextColor";
    public static final String DataToolTipUnitsTextMarginPropertyName = "DataToolTipUnitsTextMargin";
    public static final String DataToolTipUnitsTextPropertyName = "DataToolTipUnitsText";
    public static final String DataToolTipUnitsTextStylePropertyName = "DataToolTipUnitsTextStyle";
    public static final String DataToolTipValueFormatAbbreviationPropertyName = "DataToolTipValueFormatAbbreviation";
    public static final String DataToolTipValueFormatCulturePropertyName = "DataToolTipValueFormatCulture";
    /**
     * MaxFractions and MinFractions differ only in the first three letters of the last word. Keep
     * the two literals apart when copying either one.
     */
    public static final String DataToolTipValueFormatMaxFractionsPropertyName = "DataToolTipValueFormatMaxFractions";
    public static final String DataToolTipValueFormatMinFractionsPropertyName = "DataToolTipValueFormatMinFractions";
    public static final String DataToolTipValueFormatModePropertyName = "DataToolTipValueFormatMode";
    public static final String DataToolTipValueFormatSpecifiersPropertyName = "DataToolTipValueFormatSpecifiers";
    public static final String DataToolTipValueFormatStringPropertyName = "DataToolTipValueFormatString";
    public static final String DataToolTipValueFormatUseGroupingPropertyName = "DataToolTipValueFormatUseGrouping";
    public static final String DataToolTipValueRowMarginPropertyName = "DataToolTipValueRowMargin";
    public static final String DataToolTipValueRowVisiblePropertyName = "DataToolTipValueRowVisible";
    public static final String DataToolTipValueTextColorPropertyName = "DataToolTipValueTextColor";
    public static final String DataToolTipValueTextMarginPropertyName = "DataToolTipValueTextMargin";
    public static final String DataToolTipValueTextStylePropertyName = "DataToolTipValueTextStyle";
    public static final String DataToolTipValueTextUseSeriesColorsPropertyName = "DataToolTipValueTextUseSeriesColors";
    public static final String DataToolTipValueTextWhenMissingDataPropertyName = "DataToolTipValueTextWhenMissingData";
    /**
     * The scrollbar keys share the "HorizontalViewScrollbar" prefix. HorizontalViewScrollbarInset
     * is separate from the TrackStartInset and TrackEndInset keys, and from
     * ShouldAddAutoTrackInsets.
     */
    public static final String HorizontalViewScrollbarCornerRadiusPropertyName = "HorizontalViewScrollbarCornerRadius";
    public static final String HorizontalViewScrollbarFillPropertyName = "HorizontalViewScrollbarFill";
    public static final String HorizontalViewScrollbarHeightPropertyName = "HorizontalViewScrollbarHeight";
    public static final String HorizontalViewScrollbarInsetPropertyName = "HorizontalViewScrollbarInset";
    public static final String HorizontalViewScrollbarMaxOpacityPropertyName = "HorizontalViewScrollbarMaxOpacity";
    public static final String HorizontalViewScrollbarModePropertyName = "HorizontalViewScrollbarMode";
    public static final String HorizontalViewScrollbarOutlinePropertyName = "HorizontalViewScrollbarOutline";
    public static final String HorizontalViewScrollbarPositionPropertyName = "HorizontalViewScrollbarPosition";
    public static final String HorizontalViewScrollbarShouldAddAutoTrackInsetsPropertyName = "HorizontalViewScrollbarShouldAddAutoTrackInsets";
    public static final String HorizontalViewScrollbarStrokeThicknessPropertyName = "HorizontalViewScrollbarStrokeThickness";
    public static final String HorizontalViewScrollbarTrackEndInsetPropertyName = "HorizontalViewScrollbarTrackEndInset";
    public static final String HorizontalViewScrollbarTrackStartInsetPropertyName = "HorizontalViewScrollbarTrackStartInset";
}
