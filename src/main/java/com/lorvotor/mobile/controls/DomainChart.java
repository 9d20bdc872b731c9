package com.lorvotor.mobile.controls;
import android.content.Context;
import java.util.HashMap;
import java.util.Random;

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
	private Object _container;
	
	/**
	 * This returns the value passed in, so the call can be used as an expression.
	 */
	protected Object setContainer(Object value)
	{
		_container = value;
		
		return value;
	}
	
	protected Object getContainer()
	{
		return _container;
	}

	
	/**
	 * A null container tears the chart down. A non-null one builds a new host and XamDataChart
	 * pair, wires them together, stores the chart, and then applies the default palette.
	 */
	public void provideContainer(Object container)
	{
		if (container == null) {
			// With no container, the chart is destroyed first and its own container is cleared
			// afterwards.
			this.onDataChart(new Action__1<XamDataChart>()
				{
					public void invoke(XamDataChart chart) {
						chart.destroy();
						chart.provideContainer(null);
					}
				});
		}
		else {
			if (getContainer() != null) {
			}
	
			// The container is stored before the chart is built, so getContainer already returns
			// it during initialization.
			setContainer(container);
    
    		// getContext() must return an Android Context, or this cast throws ClassCastException.
    		IgaDataChart host = new IgaDataChart(((Context)getContext()));
    		XamDataChart implementation = new XamDataChart();
    		(host)._implementation = implementation;
    		// The host and the implementation point at each other: the host through
    		// _implementation and the implementation through its external object.
    		implementation.setExternalObject(host);
    
			implementation.setIsHosted( true);
			// The chart runs hosted, with the minimal surface usage.
			implementation.setSurfaceUsage(ViewerSurfaceUsage.MINIMAL);
			// The chart keeps a back reference to this wrapper as its host component.
			implementation.setHostComponent(this);
    
    		// propagate the container into the chart's view
    		implementation.getView().ensureContainerPropagated(container);
			
			this.setDataChart(implementation);
		
			// This must follow setDataChart. initializeDefaults returns without applying the
			// palette while getDataChart is null.
			initializeDefaults();
		}
	}
	
    private Object _externalObject = null;
    
	
	/**
	 * The destroyed flag is set before teardown, and teardown goes through the null-container path
	 * of provideContainer.
	 */
	public void destroy()
	{
		this._isDestroyed = true;
		provideContainer(null);
	}
	
	/**
	 * This does nothing until a data chart exists.
	 */
	private void initializeDefaults()
	{
		if (this.getDataChart() == null) {
			return;
		}
		else {
			DefaultPaletteInfo defaultPalette = SeriesViewerViewManager.getDefaultPalette();

			setBrushes(defaultPalette.getBrushes());

			setOutlines(defaultPalette.getOutlines());

			setMarkerBrushes(defaultPalette.getMarkerBrushes());

			setMarkerOutlines(defaultPalette.getMarkerOutlines());

			setTrendLineBrushes(defaultPalette.getTrendLineBrushes());

			setCrosshairsLineThickness(Defaults.crosshairLineThickness);

			// The subclass hook runs after the base palette and crosshair thickness, so anything
			// it sets replaces these defaults.
			initializeDefaultsOverride();
		}
	}

	/**
	 * This copies the stored title and subtitle settings onto the given chart. A null chart is
	 * ignored.
	 */
	protected void initializeChartOverride(XamDataChart chart)
	{
		if (chart != null) {
			chart.setTitleTopMargin(this.getTitleTopMargin());

			chart.setTitleLeftMargin(getTitleLeftMargin());

			chart.setTitleRightMargin(getTitleRightMargin());

			chart.setTitleBottomMargin(getTitleBottomMargin());

			chart.setTitleTextColor(getTitleTextColor());

			chart.setSubtitleLeftMargin(getSubtitleLeftMargin());

			chart.setSubtitleTopMargin(getSubtitleTopMargin());

			chart.setSubtitleRightMargin(getSubtitleRightMargin());

			chart.setSubtitleBottomMargin(getSubtitleBottomMargin());

			chart.setSubtitleTextColor(getSubtitleTextColor());

			// NaN is the default and means unset. The ratio is copied to the chart only after a
			// real value has been assigned, so the chart keeps its own ratio until then.
			if (!(Double.isNaN(this.getPixelScalingRatio()))) {
				chart.setPixelScalingRatio(getPixelScalingRatio());
			}
		}
	}

	/**
	 * series is dereferenced without a check, so it must not be null. The index is not used here.
	 */
	protected void initializeSeriesOverride(Series series, int index)
	{
		series.setTransitionDuration(getTransitionDuration());

		series.setTransitionEasingFunction(getTransitionEasingFunction());
	}

	private static HashMap<String, Integer> __switch_DomainChart_PropertyUpdatedOverride0;
	
	/**
	 * This handles only the names in the map below. Each case pushes the stored value to the data
	 * chart if one exists, or to every data series for the transition settings.
	 */
	protected void propertyUpdatedOverride(String propertyName, Object oldValue, Object newValue)
	{
		// The map is built once, on the first call, and shared by every instance. Its keys are
		// case-sensitive and must match the names passed to onPropertyUpdated exactly, or the
		// update is silently ignored.
		if (__switch_DomainChart_PropertyUpdatedOverride0 == null) {
            __switch_DomainChart_PropertyUpdatedOverride0 = new HashMap<String, Integer>();
            __switch_DomainChart_PropertyUpdatedOverride0.put("TitleTopMargin", 0);
            __switch_DomainChart_PropertyUpdatedOverride0.put("TitleLeftMargin", 1);
            __switch_DomainChart_PropertyUpdatedOverride0.put("PixelScalingRatio", 2);
            __switch_DomainChart_PropertyUpdatedOverride0.put("TitleRightMargin", 3);
            __switch_DomainChart_PropertyUpdatedOverride0.put("TitleBottomMargin", 4);
            __switch_DomainChart_PropertyUpdatedOverride0.put("TitleTextColor", 5);
            __switch_DomainChart_PropertyUpdatedOverride0.put("SubtitleLeftMargin", 6);
            __switch_DomainChart_PropertyUpdatedOverride0.put("SubtitleTopMargin", 7);
            __switch_DomainChart_PropertyUpdatedOverride0.put("SubtitleRightMargin", 8);
            __switch_DomainChart_PropertyUpdatedOverride0.put("SubtitleBottomMargin", 9);
            __switch_DomainChart_PropertyUpdatedOverride0.put("SubtitleTextColor", 10);
            __switch_DomainChart_PropertyUpdatedOverride0.put("LeftMargin", 11);
            __switch_DomainChart_PropertyUpdatedOverride0.put("TopMargin", 12);
            __switch_DomainChart_PropertyUpdatedOverride0.put("RightMargin", 13);
            __switch_DomainChart_PropertyUpdatedOverride0.put("BottomMargin", 14);
            __switch_DomainChart_PropertyUpdatedOverride0.put("TransitionDuration", 15);
            __switch_DomainChart_PropertyUpdatedOverride0.put("TransitionEasingFunction", 16);
		}
		
		// The containsKey check comes before get because unboxing a missing key's null into an int
		// would throw. Names not in the map become -1 and fall through to default, so they do
		// nothing.
		int switchInd = __switch_DomainChart_PropertyUpdatedOverride0.containsKey(propertyName) ?__switch_DomainChart_PropertyUpdatedOverride0.get(propertyName) : -1;
		
		switch (switchInd) {
			case 0:

				if (getDataChart() != null) {
					getDataChart().setTitleTopMargin(this.getTitleTopMargin());
				}

				return;
			case 1:

				if (getDataChart() != null) {
					getDataChart().setTitleLeftMargin(getTitleLeftMargin());
				}

				return;
			case 2:

				// Like the other cases, this reaches the chart only when one exists. Here the
				// change is applied through onDataChart instead of a direct call.
				if (getDataChart() != null) {
					onDataChart(new Action__1<XamDataChart>() {
					public void invoke(XamDataChart chart) {
						chart.setPixelScalingRatio(DomainChart.this.getPixelScalingRatio());
					}
				});
				}

				return;
			case 3:

				if (getDataChart() != null) {
					getDataChart().setTitleRightMargin(getTitleRightMargin());
				}

				return;
			case 4:

				if (getDataChart() != null) {
					getDataChart().setTitleBottomMargin(getTitleBottomMargin());
				}

				return;
			case 5:

				if (getDataChart() != null) {
					getDataChart().setTitleTextColor(getTitleTextColor());
				}

				return;
			case 6:

				if (getDataChart() != null) {
					getDataChart().setSubtitleLeftMargin(getSubtitleLeftMargin());
				}

				return;
			case 7:

				if (getDataChart() != null) {
					getDataChart().setSubtitleTopMargin(getSubtitleTopMargin());
				}

				return;
			case 8:

				if (getDataChart() != null) {
					getDataChart().setSubtitleRightMargin(getSubtitleRightMargin());
				}

				return;
			case 9:

				if (getDataChart() != null) {
					getDataChart().setSubtitleBottomMargin(getSubtitleBottomMargin());
				}

				return;
			case 10:

				if (getDataChart() != null) {
					getDataChart().setSubtitleTextColor(getSubtitleTextColor());
				}

				return;
			case 11:

				if (getDataChart() != null) {
					getDataChart().setLeftMargin(getLeftMargin());
				}

				return;
			case 12:

				if (getDataChart() != null) {
					getDataChart().setTopMargin(getTopMargin());
				}

				return;
			case 13:

				if (getDataChart() != null) {
					getDataChart().setRightMargin(getRightMargin());
				}

				return;
			case 14:

				if (getDataChart() != null) {
					getDataChart().setBottomMargin(getBottomMargin());
				}

				return;
			case 15:

				// No chart null check is made here. The value is pushed to each data series that
				// forEachDataSeries visits.
				this.forEachDataSeries(new Action__1<Series>() {
					public void invoke(Series series) {
						series.setTransitionDuration(DomainChart.this.getTransitionDuration());
					}
				});
				return;
			case 16:

				this.forEachDataSeries(new Action__1<Series>() {
					public void invoke(Series series) {
						series.setTransitionEasingFunction(DomainChart.this.getTransitionEasingFunction());
					}
				});
				return;
        default:
			break;
		}
	}

	/**
	 * A single template is stored as a one-element list, and null clears the whole list to null.
	 */
	public Object setTooltipTemplate(Object value)
	{
		setTooltipTemplates(value == null 
				? null 
				: new List__1<Object>(new TypeInfo(Object.class), new Object[]{value}));

		return value;
	}

	public Object getTooltipTemplate()
	{
		// This reads entry 0 of the template list.
		return ArrayUtil.getModulus(new TypeInfo(Object.class), getTooltipTemplates(), 0);
	}

	private List__1<Object> _tooltipTemplates;

	public List__1<Object> setTooltipTemplates(List__1<Object> value)
	{
		List__1<Object> oldValue = this.getTooltipTemplates();

		// This is a reference comparison, so changing the existing list in place raises no
		// TooltipTemplates update. Only assigning a different list instance does.
		if (value != oldValue) {
			_tooltipTemplates = value;

            onPropertyUpdated("TooltipTemplates", oldValue, this.getTooltipTemplates());
		}

		return value;
	}

	public List__1<Object> getTooltipTemplates()
	{
		return _tooltipTemplates;
	}

	public DomainChart()
	{
		// The queued-action list is created first, so it is in place before the data adapter and
		// axes are set up.
		setQueuedActions(new List__1<Action>(new TypeInfo(Action.class)));
		initializeDataAdapter();
		createAxes();
	}

	private Object _toolTip;

	/**
	 * This is private, so only code inside this class can change ToolTip. Each change still raises
	 * ToolTip.
	 */
	private Object setToolTip(Object value)
	{
		Object oldValue = this.getToolTip();

		if (value != oldValue) {
			_toolTip = value;

            onPropertyUpdated("ToolTip", oldValue, this.getToolTip());
		}

		return value;
	}

	private Object getToolTip()
	{
		return _toolTip;
	}


	// DOMAIN CHART
	private double _pixelScalingRatio = Double.NaN;
	  
    /**
     * The stored ratio starts as NaN, meaning no ratio has been chosen.
     */
    public double setPixelScalingRatio(double value)
    {
       double oldValue = this._pixelScalingRatio;
       // NaN never equals itself, so setting NaN always counts as a change. Assigning NaN while
       // the ratio is already NaN still raises a PixelScalingRatio update.
       if (value != oldValue)
       {
           this._pixelScalingRatio = value;
           this.onPropertyUpdated("PixelScalingRatio", oldValue, this.getPixelScalingRatio());
       }
       return value;
    }

    public double getPixelScalingRatio()
    {
        return this._pixelScalingRatio;
    }

	/// A double value specifying the space between the title and subtitle and the left edge of the chart.
	private double _titleLeftMargin;

	public double setTitleLeftMargin(double value)
	{
		double oldValue = this.getTitleLeftMargin();

		if (value != oldValue) {
			_titleLeftMargin = value;

            onPropertyUpdated("TitleLeftMargin", oldValue, this.getTitleLeftMargin());
		}

		return value;
	}

	public double getTitleLeftMargin()
	{
		return _titleLeftMargin;
	}

	/// A double value specifying the space between the title and subtitle and the right edge of the chart.
	private double _titleRightMargin;

	public double setTitleRightMargin(double value)
	{
		double oldValue = this.getTitleRightMargin();

		if (value != oldValue) {
			this._titleRightMargin = value;

            onPropertyUpdated("TitleRightMargin", oldValue, this.getTitleRightMargin());
		}

		return value;
	}

	public double getTitleRightMargin()
	{
		return this._titleRightMargin;
	}

	/// A double value specifying the space between the top of the chart and the title.
	private double _titleTopMargin;

	public double setTitleTopMargin(double value)
	{
		double oldValue = this.getTitleTopMargin();

		if (value != oldValue) {
			this._titleTopMargin = value;

            onPropertyUpdated("TitleTopMargin", oldValue, this.getTitleTopMargin());
		}

		return value;
	}

	public double getTitleTopMargin()
	{
		return _titleTopMargin;
	}

	/// A double value specifying the space between the title and the subtitle.
	private double _titleBottomMargin;

	public double setTitleBottomMargin(double value)
	{
		double oldValue = this.getTitleBottomMargin();

		if (value != oldValue) {
			_titleBottomMargin = value;

            onPropertyUpdated("TitleBottomMargin", oldValue, this.getTitleBottomMargin());
		}

		return value;
	}

	public double getTitleBottomMargin()
	{
		return _titleBottomMargin;
	}

	/// Gets or sets the width of the left space between the subtitle and the left side of the chart.
	private double _subtitleLeftMargin;

	public double setSubtitleLeftMargin(double value)
	{
		double oldValue = this.getSubtitleLeftMargin();

		if (value != oldValue) {
			_subtitleLeftMargin = value;

            onPropertyUpdated("SubtitleLeftMargin", oldValue, this.getSubtitleLeftMargin());
		}

		return value;
	}

	public double getSubtitleLeftMargin()
	{
		return _subtitleLeftMargin;
	}

	/// Gets or sets the height of the top space between the subtitle and the top of the chart.
	private double _subtitleTopMargin;

	public double setSubtitleTopMargin(double value)
	{
		double oldValue = this.getSubtitleTopMargin();

		if (value != oldValue) {
			_subtitleTopMargin = value;

            onPropertyUpdated("SubtitleTopMargin", oldValue, this.getSubtitleTopMargin());
		}

		return value;
	}

	public double getSubtitleTopMargin()
	{
		return _subtitleTopMargin;
	}

	/// Gets or sets the width of the right space between the subtitle text and the right side of the chart.
	private double _subtitleRightMargin;

	public double setSubtitleRightMargin(double value)
	{
		double oldValue = this.getSubtitleRightMargin();

		if (value != oldValue) {
			_subtitleRightMargin = value;

            onPropertyUpdated("SubtitleRightMargin", oldValue, this.getSubtitleRightMargin());
		}

		return value;
	}

	public double getSubtitleRightMargin()
	{
		return _subtitleRightMargin;
	}

	/// Gets or sets the height of the space between the bottom of the subtitle and the bottom of the chart.
	private double _subtitleBottomMargin;

	public double setSubtitleBottomMargin(double value)
	{
		double oldValue = this.getSubtitleBottomMargin();

		if (value != oldValue) {
			_subtitleBottomMargin = value;

            onPropertyUpdated("SubtitleBottomMargin", oldValue, this.getSubtitleBottomMargin());
		}

		return value;
	}

	public double getSubtitleBottomMargin()
	{
		return _subtitleBottomMargin;
	}

	/// Gets or sets the brush to use for the subtitle text color.
	private Brush _subtitleTextColor;

	/**
	 * Brushes are compared by reference, so a distinct but equal brush still raises an update.
	 */
	public Brush setSubtitleTextColor(Brush value)
	{
		Brush oldValue = this.getSubtitleTextColor();

		if (value != oldValue) {
			_subtitleTextColor = value;

            onPropertyUpdated("SubtitleTextColor", oldValue, this.getSubtitleTextColor());
		}

		return value;
	}

	public Brush getSubtitleTextColor()
	{
		return _subtitleTextColor;
	}

	/// Gets or sets brush to use for the title text color.
	private Brush _titleTextColor;

	public Brush setTitleTextColor(Brush value)
	{
		Brush oldValue = this.getTitleTextColor();

		if (value != oldValue) {
			_titleTextColor = value;

            onPropertyUpdated("TitleTextColor", oldValue, this.getTitleTextColor());
		}

		return value;
	}

	public Brush getTitleTextColor()
	{
		return _titleTextColor;
	}

	/// Gets or sets the left margin.
	private double _leftMargin = Double.NaN;

	public double setLeftMargin(double value)
	{
		double oldValue = this.getLeftMargin();

		// With the NaN default, writing NaN again still raises LeftMargin, because NaN != NaN is
		// true. The same holds for the top, right and bottom margin setters.
		if (value != oldValue) {
			_leftMargin = value;

            onPropertyUpdated("LeftMargin", oldValue, this.getLeftMargin());
		}

		return value;
	}

	public double getLeftMargin()
	{
		return _leftMargin;
	}

	/// Gets or sets the top margin.
	private double _topMargin = Double.NaN;

	public double setTopMargin(double value)
	{
		double oldValue = this.getTopMargin();

		if (value != oldValue) {
			_topMargin = value;

            onPropertyUpdated("TopMargin", oldValue, this.getTopMargin());
		}

		return value;
	}

	public double getTopMargin()
	{
		return _topMargin;
	}

	/// Gets or sets the right margin.
	private double _rightMargin = Double.NaN;

	public double setRightMargin(double value)
	{
		double oldValue = this.getRightMargin();

		if (value != oldValue) {
			_rightMargin = value;

            onPropertyUpdated("RightMargin", oldValue, this.getRightMargin());
		}

		return value;
	}

	public double getRightMargin()
	{
		return this._rightMargin;
	}

	/// Gets or sets the bottom margin.
	private double _bottomMargin = Double.NaN;

	public double setBottomMargin(double value)
	{
		double oldValue = this.getBottomMargin();

		if (value != oldValue) {
			_bottomMargin = value;

            onPropertyUpdated("BottomMargin", oldValue, this.getBottomMargin());
		}

		return value;
	}

	public double getBottomMargin()
	{
		return _bottomMargin;
	}
	
	/// An integer specifying the duration of the transition between states of data items.
	private int _transitionDuration;

	/**
	 * Changing this retimes every data series that exists at that moment, via the
	 * TransitionDuration case.
	 */
	public int setTransitionDuration(int value)
	{
		int oldValue = this.getTransitionDuration();

		if (value != oldValue) {
			_transitionDuration = value;

            onPropertyUpdated("TransitionDuration", oldValue, this.getTransitionDuration());
		}

		return value;
	}

	public int getTransitionDuration()
	{
		return _transitionDuration;
	}

	/// An easing function used to define the transition between series states.
	private EasingFunctionHandler _transitionEasingFunction;

	/**
	 * A null function is stored as given and passed on to each series unchanged.
	 */
	public EasingFunctionHandler setTransitionEasingFunction(EasingFunctionHandler value)
	{
		EasingFunctionHandler oldValue = this.getTransitionEasingFunction();

		if (value != oldValue) {
			_transitionEasingFunction = value;

            onPropertyUpdated("TransitionEasingFunction", oldValue, this.getTransitionEasingFunction());
		}

		return value;
	}

	public EasingFunctionHandler getTransitionEasingFunction()
	{
		return _transitionEasingFunction;
	}

	/// An integer specifying the duration in milliseconds of the transition when a series changes to the Highlighted state.
	private int _highlightingTransitionDuration = 300;

	/**
	 * This defaults to 300 milliseconds, and an update is raised only when the value actually
	 * changes.
	 */
	public int setHighlightingTransitionDuration(int value)
	{
		int oldValue = this.getHighlightingTransitionDuration();

		if (value != oldValue) {
			_highlightingTransitionDuration = value;

            onPropertyUpdated("HighlightingTransitionDuration", oldValue, this.getHighlightingTransitionDuration());
		}

		return value;
	}

	public int getHighlightingTransitionDuration()
	{
		return _highlightingTransitionDuration;
	}

	/// An integer specifying the duration in milliseconds of the transition when a series changes to the selected state.
	private int _selectionTransitionDuration = 300;

	/**
	 * This defaults to 300 milliseconds. It is not forwarded by the update switch here.
	 */
	public int setSelectionTransitionDuration(int value)
	{
		int oldValue = this.getSelectionTransitionDuration();

		if (value != oldValue) {
			_selectionTransitionDuration = value;

            onPropertyUpdated("SelectionTransitionDuration", oldValue, this.getSelectionTransitionDuration());
		}

		return value;
	}

	public int getSelectionTransitionDuration()
	{
		return _selectionTransitionDuration;
	}

	/// An integer specifying the duration in milliseconds of the transition when a series changes to the focused state.
	private int _focusTransitionDuration = 300;

	/**
	 * This defaults to 300 milliseconds. It is not forwarded by the update switch here.
	 */
	public int setFocusTransitionDuration(int value)
	{
		int oldValue = this.getFocusTransitionDuration();

		if (value != oldValue) {
			_focusTransitionDuration = value;

            onPropertyUpdated("FocusTransitionDuration", oldValue, this.getFocusTransitionDuration());
		}

		return value;
	}

	public int getFocusTransitionDuration()
	{
		return _focusTransitionDuration;
	}

	private boolean _isDestroyed = false;

	private static HashMap<String, Integer> __switch_DomainChart_PropertyUpdatedOverridePlatform0;
	
	/**
	 * This uses the same name-to-case dispatch as propertyUpdatedOverride, but only for the title
	 * and subtitle text styles.
	 */
	protected void propertyUpdatedOverridePlatform(String propertyName, Object oldValue, Object newValue)
	{
		if (__switch_DomainChart_PropertyUpdatedOverridePlatform0 == null) {
            __switch_DomainChart_PropertyUpdatedOverridePlatform0 = new HashMap<String, Integer>();
            __switch_DomainChart_PropertyUpdatedOverridePlatform0.put("SubtitleTextStyle", 0);
            __switch_DomainChart_PropertyUpdatedOverridePlatform0.put("TitleTextStyle", 1);
		}
		
		int switchInd = __switch_DomainChart_PropertyUpdatedOverridePlatform0.containsKey(propertyName) ?__switch_DomainChart_PropertyUpdatedOverridePlatform0.get(propertyName) : -1;
		
		switch (switchInd) {
			case 0:
				if (this.getDataChart() != null) {
					getDataChart().setSubtitleTextStyle(getSubtitleTextStyle());
				}

				return;
			case 1:
				if (this.getDataChart() != null) {
					getDataChart().setTitleTextStyle(getTitleTextStyle());
				}

				return;
        default:
			break;
		}
	}

	/// Gets or sets the style to use for the chart title text.
	private FontInfo _titleTextStyle;

	/**
	 * FontInfo values are compared by reference, so a new but equal style object still raises
	 * TitleTextStyle.
	 */
	public FontInfo setTitleTextStyle(FontInfo value)
	{
		FontInfo oldValue = this.getTitleTextStyle();

		if (value != oldValue) {
			_titleTextStyle = value;

            onPropertyUpdated("TitleTextStyle", oldValue, this.getTitleTextStyle());
		}

		return value;
	}

	public FontInfo getTitleTextStyle()
	{
		return _titleTextStyle;
	}

	/// Gets or sets the style to use for the chart subtitle text.
	private FontInfo _subtitleTextStyle;

	public FontInfo setSubtitleTextStyle(FontInfo value)
	{
		FontInfo oldValue = this.getSubtitleTextStyle();

		if (value != oldValue) {
			_subtitleTextStyle = value;

            onPropertyUpdated("SubtitleTextStyle", oldValue, this.getSubtitleTextStyle());
		}

		return value;
	}

	public FontInfo getSubtitleTextStyle()
	{
		return _subtitleTextStyle;
	}

	// CATEGORY CHART 
    
    private Brush _horizontalViewScrollbarFill = null;

    private Brush _horizontalViewScrollbarOutline = null;

    private double _horizontalViewScrollbarStrokeThickness = Double.NaN;
 
    private double _horizontalViewScrollbarMaxOpacity = Double.NaN;
    

    private double _horizontalViewScrollbarCornerRadius = Double.NaN;

    private double _horizontalViewScrollbarHeight = Double.NaN;

    private double _horizontalViewScrollbarInset = Double.NaN;

    private double _horizontalViewScrollbarTrackStartInset = Double.NaN;

    private double _horizontalViewScrollbarTrackEndInset = Double.NaN;

    private boolean _horizontalViewScrollbarShouldAddAutoTrackInsets = true;

    private Brush _verticalViewScrollbarFill = null;

    private Brush _verticalViewScrollbarOutline = null;

    private double _verticalViewScrollbarStrokeThickness = Double.NaN;

    private double _verticalViewScrollbarMaxOpacity = Double.NaN;

    private double _verticalViewScrollbarCornerRadius = Double.NaN;

    private double _verticalViewScrollbarWidth = Double.NaN;

    private double _verticalViewScrollbarInset = Double.NaN;

    private double _verticalViewScrollbarTrackStartInset = Double.NaN;
 
    private double _verticalViewScrollbarTrackEndInset = Double.NaN;
  

    private boolean _verticalViewScrollbarShouldAddAutoTrackInsets = true;
 
	/**
	 * NaN here means no minimum window size has been set.
	 */
	private double _windowRectMinWidth = Double.NaN;

	private double _windowRectMinHeight = Double.NaN;

	private double _windowSizeMinWidth = Double.NaN;

	private double _windowSizeMinHeight = Double.NaN;

	private boolean _isUserAnnotationsEnabled = false;

    /**
     * Both view scrollbars default to NONE.
     */
    private SeriesViewerScrollbarMode _horizontalViewScrollbarMode = SeriesViewerScrollbarMode.NONE;

    private SeriesViewerScrollbarMode _verticalViewScrollbarMode = SeriesViewerScrollbarMode.NONE;

	private SeriesViewerHorizontalScrollbarPosition _horizontalViewScrollbarPosition 
		= SeriesViewerHorizontalScrollbarPosition.AUTO;

	private SeriesViewerVerticalScrollbarPosition _verticalViewScrollbarPosition 
		= SeriesViewerVerticalScrollbarPosition.AUTO;

	private XamDataChart _dataChart;

	/**
	 * DataChart is raised only when a different chart instance is assigned. Passing the current
	 * chart again is a no-op.
	 */
	public XamDataChart setDataChart(XamDataChart value)
	{
		XamDataChart oldValue = this.getDataChart();

		if (oldValue != value) {
			_dataChart = value;

            onPropertyUpdated("DataChart", oldValue, this.getDataChart());
		}

		return value;
	}
    class __closure_DomainChart_ForAllSeries {
        public Action__1<Series> action;
    }

    class __closure_DomainChart_ForEachAnnotationLayer {
        public Action__1<Series> action;
    }

    class __closure_DomainChart_ForEachDataSeries {
        public Action__1<Series> action;
    }

    class __closure_DomainChart_NotifyVisualPropertiesChanged {
        public int i;
    }

    private static Random _rand = new Random();

    private Object _context;
    private boolean _duringCapture = false;
    private DataSeriesAdapter _dataAdapter;
    private Action__2<Object, Object> _pendingCaptureCallback;
    private Object _externalAdapter;
    private FilterExpressionCollection _filterExpressions;
    private ChartSortDescriptionCollection _groupDescriptions;
    private ChartSortDescriptionCollection _groupSortDescriptions;
    private FilterExpressionCollection _highlightFilterExpressions;
    private DataSeriesAdapter _highlightedDataAdapter;
    private Object _highlightedExternalAdapter;
    private FilterExpressionCollection _initialFilterExpressions;
    private ChartSortDescriptionCollection _initialGroupDescriptions;
    private ChartSortDescriptionCollection _initialGroupSortDescriptions;
    private FilterExpressionCollection _initialHighlightFilterExpressions;
    private ChartSortDescriptionCollection _initialSortDescriptions;
    private ChartSummaryDescriptionCollection _initialSummaryDescriptions;
    private ChartSortDescriptionCollection _sortDescriptions;
    private SortGroupParser _sortGroupParser;
    private List__1<MarkerType> _suggestedMarkerTypes;
    private ChartSummaryDescriptionCollection _summaryDescriptions;
    private SummaryParser _summaryParser;
    public PropertyChangedEventHandler propertyChanged = null;
    public PropertyChangedEventHandler seriesDataChanged = null;
    private boolean isRepopulatingSeries = false;
    private boolean isRepopulatingHighlightedSeries = false;
    private boolean _isDetached = false;
    private Dictionary__2<String, DataSeries> _highlightedDataSeriesCache = new Dictionary__2<String, DataSeries>(
            new TypeInfo(String.class),
            new TypeInfo(DataSeries.class));
    public XamDataChart getDataChart() {
        return _dataChart;
    }
    public DataSeriesAdapter setDataAdapter(DataSeriesAdapter value) {
        _dataAdapter = value;
        return value;
    }

    public DataSeriesAdapter getDataAdapter() {
        return _dataAdapter;
    }

    public DataSeriesAdapter getCurrentDataAdapter() {
        return getDataAdapter();
    }

    public void sendCommandCompleted(ToolCommand args) {
        if (getCommandCompleted() != null) {
            getCommandCompleted().invoke(args);
        }
    }

    /**
     * A request made while a capture is pending returns at once, and its callback is never called.
     */
    public void captureTargetImageToClipboard(Action__2<Object, Object> callback) {
        if (_duringCapture) {
            return;
        }
        _duringCapture = true;
        _pendingCaptureCallback = callback;
        CaptureImageSettings settings = new CaptureImageSettings();
        settings.setAddToClipboard(true);
        settings.setFormat(CaptureImageFormat.PNG);
    }

    /**
     * Image was captured, pass it on to the requester
     */
    private void onImageCaptured(Object sender, ImageCapturedEventArgs args) {
        // The flag is cleared before the callback runs, so the callback may request another
        // capture. The stored callback is then dropped, so each capture notifies once.
        _duringCapture = false;
        if (_pendingCaptureCallback != null) {
            _pendingCaptureCallback.invoke(this, args);
            _pendingCaptureCallback = null;
        }
    }

    /**
     * By default, this is the actual IgaDataSeriesAdapter.  Set by initializeDataAdapterInternal(true).  
     * Can be set to use an alternate proxy/custom object.
     */
    public Object setExternalAdapter(Object value) {
        _externalAdapter = value;
        return value;
    }

    public Object getExternalAdapter() {
        return _externalAdapter;
    }

    public Object setHighlightedExternalAdapter(Object value) {
        _highlightedExternalAdapter = value;
        return value;
    }

    public Object getHighlightedExternalAdapter() {
        return _highlightedExternalAdapter;
    }

    /**
     * The secondary data adapter that creates the highlighted data
     */
    public DataSeriesAdapter setHighlightedDataAdapter(DataSeriesAdapter value) {
        _highlightedDataAdapter = value;
        return value;
    }

    public DataSeriesAdapter getHighlightedDataAdapter() {
        return _highlightedDataAdapter;
    }

    /**
     * True if the chart is detached or destroyed
     */
    public boolean getIsDetached() {
        return _isDetached || _isDestroyed;
    }

    /**
     * To be called when the chart is detached from the UI
     */
    public void onDetachedFromUI() {
        // The flag is set even when no data chart exists yet. Only the chart notification is
        // skipped in that case.
        _isDetached = true;
        onDataChart(new Action__1<XamDataChart>() {
            public void invoke(XamDataChart dc) {
                dc.onDetachedFromUI();
            }
        });
    }

    /**
     * To be called when the chart reattaches
     */
    public void onAttachedToUI() {
        _isDetached = false;
        onDataChart(new Action__1<XamDataChart>() {
            public void invoke(XamDataChart dc) {
                dc.onAttachedToUI();
            }
        });
    }

    public void ensureDataAdapterCreated() {
        initializeDataAdapter();
    }

    /**
     * The main adapter is created first because initializeDataAdapterInternal(false) depends on
     * the collections made by the main call. Each collection-changed handler is attached only when
     * its adapter is created, so repeated calls do not stack handlers.
     */
    protected void initializeDataAdapter() {
        if (getDataAdapter() == null) {
            setDataAdapter(initializeDataAdapterInternal(true));
            getDataAdapter().getDataSeries().setCollectionChanged(FunctionDelegate.combine(
                    getDataAdapter().getDataSeries().getCollectionChanged(),
                    new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.DomainChart.OnDataSeriesChanged") {
                        public void invoke(Object o, NotifyCollectionChangedEventArgs e) {
                            DomainChart.this.onDataSeriesChanged(o, e);
                        }
                    }));
        }
        if (getHighlightedDataAdapter() == null) {
            setHighlightedDataAdapter(initializeDataAdapterInternal(false));
            getHighlightedDataAdapter().getDataSeries().setCollectionChanged(FunctionDelegate.combine(
                    getHighlightedDataAdapter().getDataSeries().getCollectionChanged(),
                    new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.DomainChart.OnHighlightedDataSeriesChanged") {
                        public void invoke(Object o, NotifyCollectionChangedEventArgs e) {
                            DomainChart.this.onHighlightedDataSeriesChanged(o, e);
                        }
                    }));
        }
    }

    private void setSortTarget(boolean isMain, ChartSortDescriptionCollection collection, SortDescriptionCollection target) {
        if (isMain) {
            collection.setSyncTarget(target);
        } else {
            collection.addOneWayTarget(target);
        }
    }

    private void setFilterTarget(boolean isMain, FilterExpressionCollection collection, FilterExpressionCollection target) {
        if (isMain) {
            collection.setSyncTarget(target);
        } else {
            collection.addOneWayTarget(target);
        }
    }

    private void setSummaryTarget(boolean isMain, ChartSummaryDescriptionCollection collection, SummaryDescriptionCollection target) {
        if (isMain) {
            collection.setSyncTarget(target);
        } else {
            collection.addOneWayTarget(target);
        }
    }

    public Object setContext(Object value) {
        _context = value;
        return value;
    }

    public Object getContext() {
        return _context;
    }

    /**
     * Initializes a DataSeriesAdapter for domain charts, setting the IncludedProperties, ExcludedProperties, SupportedSeriesTypes,
     * plus adding the subset of rules that are appropriate for the given chart type.
     * Rules will be provided via a call to getSupportedDataRules(), so override it to provide a custom set of rules.
     */
    public DataSeriesAdapter initializeDataAdapterInternal(boolean isMain) {
        // The suggested marker list is replaced on every call. initializeDataAdapter calls this
        // twice, so the highlighted adapter's call leaves a fresh empty list.
        setSuggestedMarkerTypes(new List__1<MarkerType>(new TypeInfo(MarkerType.class)));
        DataSeriesAdapter adapter;
        if (isMain) {
            setExternalAdapter(new IgaDataSeriesAdapter());
            adapter = ((IgaDataSeriesAdapter)getExternalAdapter())._implementation;
        } else {
            setHighlightedExternalAdapter(new IgaDataSeriesAdapter());
            adapter = ((IgaDataSeriesAdapter)getHighlightedExternalAdapter())._implementation;
        }
        // The highlighted adapter reuses the collections built for the main one and only receives
        // one-way updates from them. These collections are created only when isMain is true, so
        // the main adapter must be initialized before the highlighted one.
        if (isMain) {
            _sortDescriptions = new ChartSortDescriptionCollection();
            _groupSortDescriptions = new ChartSortDescriptionCollection();
            _groupDescriptions = new ChartSortDescriptionCollection();
            _summaryDescriptions = new ChartSummaryDescriptionCollection();
            _filterExpressions = new FilterExpressionCollection();
            _highlightFilterExpressions = new FilterExpressionCollection();
        }
        // The main adapter syncs both ways with these collections. The highlighted adapter only
        // follows them, so changes to its own descriptions never flow back to the chart.
        setSortTarget(isMain, getSortDescriptions(), adapter.getSortDescriptions());
        setSortTarget(isMain, getGroupDescriptions(), adapter.getGroupDescriptions());
        setFilterTarget(isMain, getFilterExpressions(), adapter.getFilterExpressions());
        setFilterTarget(isMain, getHighlightFilterExpressions(), adapter.getHighlightFilterExpressions());
        setSummaryTarget(isMain, getSummaryDescriptions(), adapter.getSummaryDescriptions());
        setSortTarget(isMain, getGroupSortDescriptions(), adapter.getPostSortDescriptions());
        if (isMain) {
            _sortGroupParser = new SortGroupParser();
            _summaryParser = new SummaryParser();
            _initialSortDescriptions = new Object() {
                ChartSortDescriptionCollection invoke() {
                    ChartSortDescriptionCollection _this = new ChartSortDescriptionCollection();
                    _this.setShouldDetachOnTargetChange(true);
                    return _this;
                }
            }.invoke();
            _initialGroupSortDescriptions = new Object() {
                ChartSortDescriptionCollection invoke() {
                    ChartSortDescriptionCollection _this = new ChartSortDescriptionCollection();
                    _this.setShouldDetachOnTargetChange(true);
                    return _this;
                }
            }.invoke();
            _initialGroupDescriptions = new Object() {
                ChartSortDescriptionCollection invoke() {
                    ChartSortDescriptionCollection _this = new ChartSortDescriptionCollection();
                    _this.setShouldDetachOnTargetChange(true);
                    return _this;
                }
            }.invoke();
            _initialSummaryDescriptions = new Object() {
                ChartSummaryDescriptionCollection invoke() {
                    ChartSummaryDescriptionCollection _this = new ChartSummaryDescriptionCollection();
                    _this.setShouldDetachOnTargetChange(true);
                    return _this;
                }
            }.invoke();
            _initialFilterExpressions = new Object() {
                FilterExpressionCollection invoke() {
                    FilterExpressionCollection _this = new FilterExpressionCollection();
                    _this.setShouldDetachOnTargetChange(true);
                    return _this;
                }
            }.invoke();
            _initialHighlightFilterExpressions = new Object() {
                FilterExpressionCollection invoke() {
                    FilterExpressionCollection _this = new FilterExpressionCollection();
                    _this.setShouldDetachOnTargetChange(true);
                    return _this;
                }
            }.invoke();
        }
        // The initial collections feed the adapter only while the matching user collection is
        // empty. They detach once that target changes.
        if (getFilterExpressions().getAll().getCount() == 0) {
            setFilterTarget(isMain, _initialFilterExpressions, adapter.getFilterExpressions());
        }
        if (getHighlightFilterExpressions().getAll().getCount() == 0) {
            setFilterTarget(isMain, _initialHighlightFilterExpressions, adapter.getHighlightFilterExpressions());
        }
        if (getSortDescriptions().getAll().getCount() == 0) {
            setSortTarget(isMain, _initialSortDescriptions, adapter.getSortDescriptions());
        }
        if (getGroupSortDescriptions().getAll().getCount() == 0) {
            setSortTarget(isMain, _initialGroupSortDescriptions, adapter.getPostSortDescriptions());
        }
        if (getGroupDescriptions().getAll().getCount() == 0) {
            setSortTarget(isMain, _initialGroupDescriptions, adapter.getGroupDescriptions());
        }
        if (getSummaryDescriptions().getAll().getCount() == 0) {
            setSummaryTarget(isMain, _initialSummaryDescriptions, adapter.getSummaryDescriptions());
        }
        if (getIncludedProperties() != null) {
            adapter.setIncludedProperties(getIncludedProperties());
        }
        if (getExcludedProperties() != null) {
            adapter.setExcludedProperties(getExcludedProperties());
        }
        adapter.setSupportedSeriesTypes(getSupportedDataSeries().toArray());
        // The rules are cleared before refilling, so calling this again replaces the rule set
        // instead of appending duplicates.
        adapter.getRules().clear();
        IEnumerator__1<DataSeriesAdapterRule> it = getSupportedDataRules().getEnumerator();
        while (it.moveNext()) {
            DataSeriesAdapterRule rule = it.getCurrent();
            adapter.getRules().add(rule);
        }
        List__1<String> typeString = new List__1<String>(new TypeInfo(String.class));
        it = adapter.getRules().getEnumerator();
        while (it.moveNext()) {
            typeString.add(it.getCurrent().getClass().getSimpleName());
        }
        return adapter;
    }

    public void simulateHover(Point screenPoint) {
        if (getDataChart() != null) {
            getDataChart().simulateHover(screenPoint);
        }
    }

    public void simulatePressAndHold(Point screenPoint) {
        if (getDataChart() != null) {
            getDataChart().simulatePressAndHold(screenPoint);
        }
    }

    public void simulatePlotPointerUp(Point screenPoint) {
        if (getDataChart() != null) {
            getDataChart().simulatePlotPointerUp(screenPoint);
        }
    }

    public void simulateClick(Point screenPoint) {
        if (getDataChart() != null) {
            getDataChart().simulateClick(screenPoint);
        }
    }

    protected List__1<MarkerType> setSuggestedMarkerTypes(List__1<MarkerType> value) {
        _suggestedMarkerTypes = value;
        return value;
    }

    protected List__1<MarkerType> getSuggestedMarkerTypes() {
        return _suggestedMarkerTypes;
    }

    /**
     * UNKNOWN is never supported, even if the supported list contains it.
     */
    protected boolean isSupported(DataSeriesType type) {
        return type != DataSeriesType.UNKNOWN && getSupportedDataSeries().contains(type);
    }

    public void notifyResized() {
        onDataChart(new Action__1<XamDataChart>() {
            public void invoke(XamDataChart dc) {
                dc.notifyContainerResized();
            }
        });
    }

    /**
     * Notifies every series of the chart that its visual properties changed
     */
    public void notifyVisualPropertiesChanged() {
        // The loop counter is kept in a holder object so the anonymous action can update it.
        final __closure_DomainChart_NotifyVisualPropertiesChanged closure = new __closure_DomainChart_NotifyVisualPropertiesChanged();
        onDataChart(new Action__1<XamDataChart>() {
            public void invoke(XamDataChart dc) {
                for (closure.i = 0; closure.i < dc.getFullSeries().getCount(); closure.i++) {
                    dc.getFullSeries().inner[closure.i].notifyVisualPropertiesChanged();
                }
            }
        });
    }

    /**
     * The adapters flush before any pending repopulation, so the series are rebuilt from current
     * data. The chart flushes last, so it renders the rebuilt series.
     */
    public void flush() {
        if (getDataChart() == null) {
            return;
        }
        if (getDataAdapter() != null) {
            getDataAdapter().flush();
        }
        if (getHighlightedDataAdapter() != null) {
            getHighlightedDataAdapter().flush();
        }
        if (isRepopulatingSeries) {
            doRepopulateSeriesFromDataAdapter();
        }
        getDataChart().flush();
    }

    public void hideToolTip() {
        if (getDataChart() == null) {
            return;
        }
        getDataChart().hideToolTip();
    }

    public void setPropertyChanged(PropertyChangedEventHandler value) {
        propertyChanged = value;
    }

    public PropertyChangedEventHandler getPropertyChanged() {
        return propertyChanged;
    }

    public void setSeriesDataChanged(PropertyChangedEventHandler value) {
        seriesDataChanged = value;
    }

    public PropertyChangedEventHandler getSeriesDataChanged() {
        return seriesDataChanged;
    }

    protected void raisePropertyChanged(String propertyName) {
        if (getPropertyChanged() != null) {
            getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
        }
    }

    /**
     * This adapts a one-argument action to the indexed overload. Series are visited only when a
     * data chart exists.
     */
    protected void forAllSeries(final Action__1<Series> action) {
        final __closure_DomainChart_ForAllSeries closure = new __closure_DomainChart_ForAllSeries();
        closure.action = action;
        forAllSeries(new Action__2<Series, Integer>() {
            public void invoke(Series s, Integer i) {
                closure.action.invoke(s);
            }
        });
    }

    protected void forAllSeries(Action__2<Series, Integer> action) {
        if (getDataChart() != null) {
            for (int i = 0; i < getDataChart().getFullSeries().getCount(); i++) {
                action.invoke(getDataChart().getFullSeries().inner[i], i);
            }
        }
    }

    protected void forEachDataSeries(final Action__1<Series> action) {
        final __closure_DomainChart_ForEachDataSeries closure = new __closure_DomainChart_ForEachDataSeries();
        closure.action = action;
        forEachDataSeries(new Action__2<Series, Integer>() {
            public void invoke(Series s, Integer i) {
                closure.action.invoke(s);
            }
        });
    }

    /**
     * The index passed to the action is the position in the full series list, so skipped hover
     * layers leave gaps in it.
     */
    protected void forEachDataSeries(Action__2<Series, Integer> action) {
        if (getDataChart() != null) {
            for (int i = 0; i < getDataChart().getFullSeries().getCount(); i++) {
                Series s = getDataChart().getFullSeries().inner[i];
                if (s.getIsAnnotationHoverLayer()) {
                    continue;
                }
                action.invoke(s, i);
            }
        }
    }

    protected void forEachAnnotationLayer(final Action__1<Series> action) {
        final __closure_DomainChart_ForEachAnnotationLayer closure = new __closure_DomainChart_ForEachAnnotationLayer();
        closure.action = action;
        forEachAnnotationLayer(new Action__2<Series, Integer>() {
            public void invoke(Series s, Integer i) {
                closure.action.invoke(s);
            }
        });
    }

    /**
     * Only annotation layers reach the action, and the index is their position in the full series
     * list.
     */
    protected void forEachAnnotationLayer(Action__2<Series, Integer> action) {
        if (getDataChart() != null) {
            for (int i = 0; i < getDataChart().getFullSeries().getCount(); i++) {
                Series s = getDataChart().getFullSeries().inner[i];
                if (!s.getIsAnnotationLayer()) {
                    continue;
                }
                action.invoke(s, i);
            }
        }
    }

    public void replayTransitionIn() {
        forAllSeries(new Action__1<Series>() {
            public void invoke(Series s) {
                s.replayTransitionIn();
            }
        });
    }

    protected void onDataChart(Action__1<XamDataChart> action) {
        onDataChart(action, true);
    }

    protected void onDataChart(Action__1<XamDataChart> action, boolean isOptional) {
        onDataChart(action, isOptional, null);
    }

    /**
     * The action runs only when a data chart exists and is silently skipped otherwise. isOptional
     * and loadingText do not change this here.
     */
    protected void onDataChart(Action__1<XamDataChart> action, boolean isOptional, String loadingText) {
        if (getDataChart() == null) {
            return;
        }
        action.invoke(getDataChart());
    }

    /**
     * A series needs both a supported suggested type and non-null data.
     */
    protected boolean isValid(DataSeries ds) {
        if (!isSupported(ds.getSuggestedSeries())) {
            return false;
        }
        return ds.getData() != null;
    }

    protected boolean isChartReady() {
        return getDataChart() != null;
    }

    /**
     * The index is shifted to one-based. Index 2 gives "series_3_" followed by the type name.
     */
    protected String getSeriesName(DataSeries ds) {
        String part_type = ds.getSuggestedSeries().toString();
        return StringHelper.add(StringHelper.add(StringHelper.add("series_", (ds.getIndex() + 1)), "_"), part_type);
    }

    /**
     * The skeleton title has 5 to 9 block characters. For example, nextDouble 0.6 gives round(2.4)
     * = 2, so the title has 7 characters.
     */
    protected String getSeriesTitle(DataSeries ds, DataSeriesType type) {
        if (getIsDisplayingMockData() && getShouldUseSkeletonStyleForMockData()) {
            double rand = Math.round(_rand.nextDouble() * 4) + 5;
            String s = "";
            for (int i = 0; i < rand; i++) {
                s = StringHelper.add(s, "\u2588");
            }
            return s;
        }
        // The fallback title numbers from the current series count. With 2 series already in the
        // chart the result is the type name followed by 3. This path needs a non-null data chart.
        if (StringHelper.isNullOrEmpty(ds.getTitle())) {
            return StringHelper.add(type.toString(), (getDataChart().getFullSeries().getCount() + 1));
        } else {
            return ds.getTitle();
        }
    }

    public String getChartTypeName() {
        return "";
    }

    /**
     * The repopulation flag is passed by reference so queueWork can mark the work as pending. The
     * updated value is copied back after the call.
     */
    protected void queueRefresh() {
        new Object() {
            void invoke() {
                DomainChart _this = DomainChart.this;
                ByRefParam<Boolean> param = new ByRefParam<Boolean>(_this.isRepopulatingSeries);
                _this.queueWork(new Action(this, "Lorvotor.Controls.Charts.DomainChart.DoRepopulateSeriesFromDataAdapter") {
                    public void invoke() {
                        DomainChart.this.doRepopulateSeriesFromDataAdapter();
                    }
                }, param);
                _this.isRepopulatingSeries = param.value;
            }
        }.invoke();
    }

    /**
     * The cache lives only for one ensureHighlightedData pass and is cleared right after, so stale
     * highlight series are never reused on the next check.
     */
    protected void checkHighlightedData() {
        if (getDataChart() == null) {
            return;
        }
        isRepopulatingHighlightedSeries = false;
        // The highlighted series are refreshed only when highlightedDataMatches allows it. The
        // repopulating flag is reset either way.
        if (highlightedDataMatches()) {
            buildHighlightedDataCache();
            ensureHighlightedData();
            teardownHighlightedDataCache();
        }
    }

    private void teardownHighlightedDataCache() {
        _highlightedDataSeriesCache.clear();
    }

    /**
     * Highlighted data series are keyed by the same name their main counterparts get. A series
     * with index -1 is given its position first, so the name stays stable. If two series share a
     * name, the later one replaces the earlier.
     */
    private void buildHighlightedDataCache() {
        DataSeries ds;
        IEnumerator__1<DataSeries> it = getHighlightedDataAdapter().getDataSeries().getEnumerator();
        int j = 0;
        while (it.moveNext()) {
            ds = it.getCurrent();
            if (ds.getIndex() == -1) {
                ds.setIndex(j);
            }
            if (!StringHelper.isNullOrEmpty(getSeriesName(ds))) {
                _highlightedDataSeriesCache.setItem(getSeriesName(ds), ds);
            }
            j++;
        }
    }

    protected IEnumerable getDataSource(DataSeries ds) {
       return new CollectionWrapper(ds.getData());
    }

    protected IEnumerable getHighlightedDataSource(DataSeries ds) {
        return new CollectionWrapper(ds.getHighlightedData());
    }

    /**
     * While series are being repopulated, highlighted data is copied onto the data series so it is
     * carried into the new series. Otherwise it is pushed straight into the existing series. In
     * both cases matching is by name, so a series is only found when its name follows the
     * getSeriesName format.
     */
    private void ensureHighlightedData() {
        DataSeries ds;
        Series s;
        if (isRepopulatingSeries) {
            IEnumerator__1<DataSeries> it = getDataAdapter().getDataSeries().getEnumerator();
            int j = 0;
            while (it.moveNext()) {
                ds = it.getCurrent();
                if (ds.getIndex() == -1) {
                    ds.setIndex(j);
                }
                if (!StringHelper.isNullOrEmpty(getSeriesName(ds)) && _highlightedDataSeriesCache.containsKey(getSeriesName(ds))) {
                    ds.setHighlightedData(_highlightedDataSeriesCache.getItem(getSeriesName(ds)).getData());
                }
                j++;
            }
        }
        if (!isRepopulatingSeries && getDataChart() != null) {
            for (int i = 0; i < getDataChart().getFullSeries().getCount(); i++) {
                s = getDataChart().getFullSeries().inner[i];
                if (_highlightedDataSeriesCache.containsKey(s.getName())) {
                    s.setHighlightedItemsSource(getDataSource(_highlightedDataSeriesCache.getItem(s.getName())));
                }
            }
        }
    }
	private CalloutPlacementPositionsCollection _calloutsAllowedPositions;

	private IEnumerable _calloutsItemsSource;

	private String _calloutsXMemberPath;

	private String _calloutsYMemberPath;

	private Brush _crosshairsAnnotationXAxisBackground;

	private Brush _crosshairsAnnotationXAxisTextColor;

	private Brush _crosshairsAnnotationYAxisBackground;

	private Brush _crosshairsAnnotationYAxisTextColor;

	private Brush _crosshairsLineHorizontalStroke;

	private Brush _crosshairsLineVerticalStroke;

	private Brush _finalValueAnnotationsBackground;

	private Brush _finalValueAnnotationsTextColor;

	private IAnnotationLayerProxy _annotationLayerProxy = null;

	private ToolTipType _toolTipType = ToolTipType.DATA;

	private CrosshairsDisplayMode _crosshairsDisplayMode = CrosshairsDisplayMode.AUTO;

	private boolean _crosshairsSnapToData = false;

	private double _crosshairsLineThickness = Double.NaN;

	private boolean _crosshairsAnnotationEnabled = true;

	private boolean _crosshairsSkipZeroValueFragments = false;

	private boolean _crosshairsSkipInvalidData = false;

	private int _crosshairsAnnotationXAxisPrecision = -1;

	private int _crosshairsAnnotationYAxisPrecision = -1;

	private boolean _finalValueAnnotationsVisible = false;

	private int _finalValueAnnotationsPrecision = -1;

	private boolean _autoCalloutsVisible = false;

	private boolean _calloutsVisible = false;

	private String _calloutsLabelMemberPath = "CalloutLabel";

	private String _calloutsContentMemberPath = "CalloutContent";

	/**
	 * This holds only for a non-empty highlighted set whose count equals the data series count.
	 * The match does not have to be one-to-one, so two highlighted series may match the same data
	 * series.
	 */
	private boolean highlightedDataMatches() {
		if (getActualHighlightedItemsSource() == null) {
			return false;
		}
		if (getHighlightedDataAdapter().getDataSeries().getCount() != getDataAdapter().getDataSeries()
				.getCount()) {
			return false;
		}
		if (getHighlightedDataAdapter().getDataSeries().getCount() == 0) {
			return false;
		}
		// every highlighted series must match the series at its own index or any other one
		hds: for (int i = 0; i < getHighlightedDataAdapter().getDataSeries()
				.getCount(); i++) {
			DataSeries hds = getHighlightedDataAdapter().getDataSeries().inner[i];
			if (!hds.isMatch(getDataAdapter().getDataSeries().inner[i])) {
				for (int j = 0; j < getDataAdapter().getDataSeries().getCount(); j++) {
					if (j != i) {
						if (hds.isMatch(getDataAdapter().getDataSeries().inner[j])) {
							// The series found a match elsewhere, so go on to the next highlighted
							// series.
							continue hds;
						}
					}
				}

				return false;
			}
		}

		return true;
	}

	protected void repopulateSeriesFromDataAdapter() {
		if (getDataChart() != null) {
			// Clearing the flag before the rebuild reopens onDataSeriesChanged to queue work for
			// any change that arrives from here on.
			isRepopulatingSeries = false;
			resetChart();
			if (getActualItemsSource() != null) {
				List__1<MarkerType> markerTypes = new List__1<MarkerType>(
						new TypeInfo(MarkerType.class));
				IEnumerator__1<DataSeries> markerEnumerator = getDataAdapter()
						.getDataSeries().getEnumerator();
				while (markerEnumerator.moveNext()) {
					// Marker types are collected for every data series, including ones skipped as
					// invalid below, so this list follows data-adapter order rather than
					// seriesIndex.
					markerTypes.add(getMarkerType(markerEnumerator.getCurrent()
							.getSuggestedMarker()));
				}
				setSuggestedMarkerTypes(markerTypes);
				// seriesIndex counts only valid series, and an index is assigned only when none
				// was set. For example, with valid, invalid, valid and no preset indexes, the two
				// valid series get 0 and 1.
				int seriesIndex = 0;
				IEnumerator__1<DataSeries> dataEnumerator = getDataAdapter()
						.getDataSeries().getEnumerator();
				while (dataEnumerator.moveNext()) {
					DataSeries data = dataEnumerator.getCurrent();
					if (!isValid(data)) {
						continue;
					}
					if (data.getIndex() < 0) {
						data.setIndex(seriesIndex);
					}
					repopulateAxisBasedOn(data);
					repopulateSeriesBasedOn(data);
					seriesIndex++;
				}
				// Annotation layers are added only after every data series is in the chart,
				// because callout, value and trend layers enumerate getFullSeries and would
				// otherwise find nothing to target.
				updateAnnotationLayers();
				forAllSeries(new Action__2<Series, Integer>(this,
						"Lorvotor.Controls.Charts.DomainChart.InitializeSeries") {
					@Override
					public void invoke(Series s, Integer index) {
						initializeSeries(s, index);
					}
				});
			}
		}
	}

	private Series createCalloutLayer() {
		final Series series = new CalloutLayer();
		return series;
	}

	private Series createCrosshairLayer() {
		return new CrosshairLayer();
	}
	
	private Series createFinalValueLayer() {
		return new FinalValueLayer();
	}
	
	private Series createItemToolTipLayer() {
		return new ItemToolTipLayer();
	}
	
	private Series createCategoryToolTipLayer() {
		return new CategoryToolTipLayer();
	}
	
	private Series createDataToolTipLayer() {
		return new DataToolTipLayer();
	}
	
	private Series createValueLayer() {
		return new ValueLayer();
	}
	
	private Series createTrendLineLayer() {
		return new TrendLineLayer();
	}

	/**
	 * The proxy is created on first use and kept for the life of the chart.
	 */
	protected IAnnotationLayerProxy getAnnotationLayerProxy() {
		if (_annotationLayerProxy == null) {
			_annotationLayerProxy = new AnnotationLayerProxy();
		}
		return _annotationLayerProxy;
	}

	protected boolean isAnnotationLayer(Series s) {
		if (!getHasAnnotationLayerProxy()) {
			return false;
		}
		return getAnnotationLayerProxy().matchesType(s);
	}

	private void updateAnnotationLayers() {
		// An empty prefix with interactive layers means callouts and the tooltip layer are
		// included.
		List__1<Series> layers = getAnnotationLayers("", true);
		if (layers != null) {
			for (int i = 0; i < layers.getCount(); i++) {
				getDataChart().getSeries().add(layers.inner[i]);
			}
		}
	}

	protected boolean isCrosshairHorizontalLineVisible() {
		return getCrosshairsDisplayMode() == CrosshairsDisplayMode.AUTO
				|| getCrosshairsDisplayMode() == CrosshairsDisplayMode.BOTH
				|| getCrosshairsDisplayMode() == CrosshairsDisplayMode.HORIZONTAL;
	}

	protected boolean isCrosshairVerticalLineVisible() {
		return getCrosshairsDisplayMode() == CrosshairsDisplayMode.AUTO
				|| getCrosshairsDisplayMode() == CrosshairsDisplayMode.BOTH
				|| getCrosshairsDisplayMode() == CrosshairsDisplayMode.VERTICAL;
	}

	protected boolean getIsAutoCalloutMode() {
		return getAutoCalloutsVisible();
	}

	protected List__1<Series> getAnnotationLayers(String indexCharacterProxyMinor,
			boolean interactableProxyMinor) {
		// This returns null rather than an empty list when there is no annotation proxy, and
		// callers check for null.
		if (!getHasAnnotationLayerProxy()) {
			return null;
		}
		List__1<Series> layers = new List__1<Series>(new TypeInfo(Series.class));
		int i;
		// Callout and tooltip layers are built only for interactive charts. Crosshair,
		// final-value, value and trend layers are built either way.
		if (interactableProxyMinor) {
			i = 1;
			if (_calloutsVisible) {
				if (_calloutsItemsSource == null) {
					// The label and content paths have non-null defaults, so unless both are
					// cleared this branch normally runs whenever callouts are visible without
					// their own items source.
					if (_calloutsXMemberPath != null
							|| _calloutsYMemberPath != null
							|| _calloutsLabelMemberPath != null
							|| _calloutsContentMemberPath != null) {
						IEnumerator__1<Series> fullSeries = getDataChart()
								.getFullSeries().getEnumerator();
						while (fullSeries.moveNext()) {
							Series ser = fullSeries.getCurrent();
							Series calloutLayer = createCalloutLayer();
							getAnnotationLayerProxy().setTargetSeries(
									calloutLayer, ser);
							getAnnotationLayerProxy().setCollisionChannel(
									calloutLayer, "MainChartCollisionChannel");
							// The n-th chart series is paired with the data series at index n-1,
							// because i starts at 1.
							setCalloutMemberPaths(calloutLayer, ser,
									getDataAdapter().getDataSeries().inner[i - 1]);
							calloutLayer
									.setName(StringHelper
											.add(
													StringHelper
															.add(
																	indexCharacterProxyMinor,
																	calloutLayer
																			.getClass()
																			.getSimpleName()),
													NumberUtil.intToString(i)));
							layers.add(calloutLayer);
							i++;
						}
					}
				} else {
					Series calloutLayer = createCalloutLayer();
					setCalloutMemberPaths(calloutLayer, null, getDataAdapter()
							.getDataSeries().inner[0]);
					calloutLayer
							.setName(StringHelper
									.add(
											StringHelper
													.add(indexCharacterProxyMinor,
															calloutLayer
																	.getClass()
																	.getSimpleName()),
											NumberUtil.intToString(1)));
					// A callout layer over its own items source shares the main collision channel
					// only while auto callouts are also on, so the two layers avoid each other.
					if (_calloutsVisible && _autoCalloutsVisible) {
						getAnnotationLayerProxy().setCollisionChannel(
								calloutLayer, "MainChartCollisionChannel");
					}
					layers.add(calloutLayer);
				}
			}
			// In the per-series case i has moved past the callout layers, so the auto layer takes
			// the next number. With 3 series the callouts end in 1 to 3 and this layer ends in 4.
			if (_autoCalloutsVisible) {
				Series calloutLayer = createCalloutLayer();
				configureAutoCalloutLayer(calloutLayer,
						getShouldUseDedicatedLanesForCallouts());
				calloutLayer
						.setName(StringHelper
								.add(StringHelper.add(indexCharacterProxyMinor,
										calloutLayer.getClass()
												.getSimpleName()), NumberUtil
										.intToString(i)));
				if (_calloutsVisible && _autoCalloutsVisible) {
					getAnnotationLayerProxy().setCollisionChannel(
							calloutLayer, "MainChartCollisionChannel");
				}
				layers.add(calloutLayer);
			}
		}
		switch (_crosshairsDisplayMode) {
		// AUTO falls through and builds the same layer as BOTH, with both lines visible. Any mode
		// not listed here adds no crosshair layer.
		case AUTO:
			;
		case BOTH:
		case VERTICAL:
		case HORIZONTAL:
			Series crosshairLayer = createCrosshairLayer();
			getAnnotationLayerProxy().setCrosshairThickness(crosshairLayer,
					_crosshairsLineThickness);
			// Interpolation is the inverse of snapping: with snap-to-data on, the crosshair sticks
			// to data points.
			getAnnotationLayerProxy().setCrosshairUseInterpolation(
					crosshairLayer, !_crosshairsSnapToData);
			getAnnotationLayerProxy().setCrosshairHorizontalLineVisibility(
					crosshairLayer,
					isCrosshairHorizontalLineVisible() ? Visibility.VISIBLE
							: Visibility.COLLAPSED);
			getAnnotationLayerProxy().setCrosshairHorizontalLineStroke(
					crosshairLayer, _crosshairsLineHorizontalStroke);
			getAnnotationLayerProxy().setCrosshairVerticalLineVisibility(
					crosshairLayer,
					isCrosshairVerticalLineVisible() ? Visibility.VISIBLE
							: Visibility.COLLAPSED);
			getAnnotationLayerProxy().setCrosshairVerticalLineStroke(
					crosshairLayer, _crosshairsLineVerticalStroke);
			getAnnotationLayerProxy().setCrosshairOnAxesEnabled(
					crosshairLayer, _crosshairsAnnotationEnabled);
			getAnnotationLayerProxy().setCrosshairXAxisBackground(
					crosshairLayer, _crosshairsAnnotationXAxisBackground);
			getAnnotationLayerProxy().setCrosshairXAxisForeground(
					crosshairLayer, _crosshairsAnnotationXAxisTextColor);
			getAnnotationLayerProxy().setCrosshairYAxisBackground(
					crosshairLayer, _crosshairsAnnotationYAxisBackground);
			getAnnotationLayerProxy().setCrosshairYAxisForeground(
					crosshairLayer, _crosshairsAnnotationYAxisTextColor);
			getAnnotationLayerProxy().setCrosshairXAxisPrecision(
					crosshairLayer, _crosshairsAnnotationXAxisPrecision);
			getAnnotationLayerProxy().setCrosshairYAxisPrecision(
					crosshairLayer, _crosshairsAnnotationYAxisPrecision);
			getAnnotationLayerProxy().setCrosshairSkipZeroValueFragments(
					crosshairLayer, _crosshairsSkipZeroValueFragments);
			getAnnotationLayerProxy().setCrosshairSkipInvalidData(
					crosshairLayer, _crosshairsSkipInvalidData);
			layers.add(crosshairLayer);
			break;
		}
		if (_finalValueAnnotationsVisible) {
			Series finalValueLayer = createFinalValueLayer();
			getAnnotationLayerProxy().setFinalValueBackground(finalValueLayer,
					_finalValueAnnotationsBackground);
			getAnnotationLayerProxy().setFinalValueForeground(finalValueLayer,
					_finalValueAnnotationsTextColor);
			getAnnotationLayerProxy().setFinalValuePrecision(finalValueLayer,
					_finalValueAnnotationsPrecision);
			layers.add(finalValueLayer);
		}
		if (interactableProxyMinor) {
			switch (_toolTipType) {
			case ITEM:
				layers.add(createItemToolTipLayer());
				break;
			case CATEGORY:
				layers.add(createCategoryToolTipLayer());
				break;
			case DATA:
				layers.add(createDataToolTipLayer());
				break;
			}
		}
		if ((getValueLines() != null && getValueLines().getCount() > 0)) {
			for (int j = 0; j < getValueLines().getCount(); j++) {
				ValueLayerValueMode valueMode = getValueLines().inner[j];
				// per-series modes get one layer for each series of the chart
				if ((valueMode == ValueLayerValueMode.AVERAGE)
						|| (valueMode == ValueLayerValueMode.MINIMUM)
						|| (valueMode == ValueLayerValueMode.MAXIMUM)) {
					IEnumerator__1<Series> valueSeries = getDataChart().getFullSeries()
							.getEnumerator();
					while (valueSeries.moveNext()) {
						Series series = valueSeries.getCurrent();
						addValueLayer(layers, j, valueMode, series);
					}
				} else {
					addValueLayer(layers, j, valueMode, null);
				}

			}
		}
		if ((getTrendLineTypes() != null && getTrendLineTypes().getCount() > 0)) {
			// One trend layer is made for each pair of type and series. With 2 types and 3 series
			// that is 6 layers, and every series shares the brush at the type's index j.
			for (int j = 0; j < getTrendLineTypes().getCount(); j++) {
				TrendLineType trendLineType = getTrendLineTypes().inner[j];
				IEnumerator__1<Series> trendSeries = getDataChart().getFullSeries()
						.getEnumerator();
				while (trendSeries.moveNext()) {
					Series series = trendSeries.getCurrent();
					addTrendLineLayer(layers, j, trendLineType, series);
				}
			}
		}
		// Layers that were numbered above keep their names. The rest get the prefix plus the class
		// name only.
		IEnumerator__1<Series> layerEnumerator = layers.getEnumerator();
		while (layerEnumerator.moveNext()) {
			Series ser = layerEnumerator.getCurrent();
			if (!StringHelper.isNullOrEmpty(ser.getName())) {
				continue;
			}
			ser.setName(StringHelper.add(indexCharacterProxyMinor, ser
					.getClass().getSimpleName()));
		}

		return layers;
	}

	private void addValueLayer(List__1<Series> layers, int j,
			ValueLayerValueMode valueMode, Series series) {
		Series valueLayer = createValueLayer();
		getAnnotationLayerProxy().setValueMode(valueLayer, valueMode);
		getAnnotationLayerProxy().setValueAxisAnnotationEnabled(valueLayer,
				true);
		getAnnotationLayerProxy().setTargetSeries(valueLayer, series);
		if (series != null) {
			getAnnotationLayerProxy()
					.setBrush(valueLayer, series.getActualBrush());
		} else {
			// A per-line brush is used only for global modes and only when index j is within the
			// brush list. Otherwise the proxy's default brush is left in place.
			if (getValueLinesBrushes() != null
					&& j < getValueLinesBrushes().getCount()
					&& (!(valueMode == ValueLayerValueMode.AVERAGE)
							&& !(valueMode == ValueLayerValueMode.MINIMUM) && !(valueMode == ValueLayerValueMode.MAXIMUM))) {
				getAnnotationLayerProxy().setBrush(valueLayer,
						getValueLinesBrushes().getItem(j));
			}
		}
		// Per-series value layers follow the series-value legend setting, while global ones always
		// appear in the legend.
		if (valueMode == ValueLayerValueMode.MINIMUM
				|| valueMode == ValueLayerValueMode.MAXIMUM
				|| valueMode == ValueLayerValueMode.AVERAGE) {
			getAnnotationLayerProxy().setUseLegend(valueLayer,
					getSeriesValueLayerUseLegend());
		} else {
			getAnnotationLayerProxy().setUseLegend(valueLayer, true);
		}
		// With a string title the layer is named after its series, for example "Sales Max".
		// Otherwise it falls back to a generic "Maximum", "Average" or "Minimum".
		if (series != null
				&& series.getTitle() != null
				&& (series.getTitle() instanceof String)) {
			String title = (String) series.getTitle();
			String extra = valueMode == ValueLayerValueMode.MAXIMUM ? " Max"
					: " Min";
			if (valueMode == ValueLayerValueMode.AVERAGE) {
				extra = " Avg";
			}
			getAnnotationLayerProxy().setTitle(valueLayer,
					StringHelper.add(title, extra));
		} else {
			String title = valueMode == ValueLayerValueMode.GLOBAL_MAXIMUM ? "Maximum"
					: "Minimum";
			if (valueMode == ValueLayerValueMode.GLOBAL_AVERAGE) {
				title = "Average";
			}
			getAnnotationLayerProxy().setTitle(valueLayer, title);
		}
		getAnnotationLayerProxy().setLegendItemBadgeShape(valueLayer,
				LegendItemBadgeShape.LINE);
		layers.add(valueLayer);
	}

	private void addTrendLineLayer(List__1<Series> layers, int j,
			TrendLineType trendLineType, Series series) {
		Series trendLineLayer = createTrendLineLayer();
		getAnnotationLayerProxy().setTrendLineType(trendLineLayer,
				trendLineType);
		getAnnotationLayerProxy().setTrendLineTarget(trendLineLayer, series);
		getAnnotationLayerProxy().setUseLegend(trendLineLayer,
				getTrendLineLayerUseLegend());
		if (getTrendLineBrushes() != null
				&& j < getTrendLineBrushes().getCount()) {
			getAnnotationLayerProxy().setBrush(trendLineLayer,
					getTrendLineBrushes().getItem(j));
		}
		if (series != null
				&& series.getTitle() != null
				&& (series.getTitle() instanceof String)) {
			String title = (String) series.getTitle();
			String extra = "";
			switch (trendLineType) {
			case LINEAR_FIT:
				extra = " Linear Fit";
				break;
			case LOGARITHMIC_FIT:
				extra = " LogarithmicFit";
				break;
			case EXPONENTIAL_FIT:
				extra = " Exponential Fit";
				break;
			case POWER_LAW_FIT:
				extra = " Power Law Fit";
				break;
			case QUADRATIC_FIT:
				extra = " Quadratic Fit";
				break;
			case CUBIC_FIT:
				extra = " Cubic Fit";
				break;
			case QUARTIC_FIT:
				extra = " Quartic Fit";
				break;
			case QUINTIC_FIT:
				extra = " Quintic Fit";
				break;
			case SIMPLE_AVERAGE:
				extra = " Simple Average";
				break;
			case CUMULATIVE_AVERAGE:
				extra = " Cumulative Average";
				break;
			case EXPONENTIAL_AVERAGE:
				extra = " Exponential Average";
				break;
			case MODIFIED_AVERAGE:
				extra = " Modified Average";
				break;
			case WEIGHTED_AVERAGE:
				extra = " Weighted Average";
				break;
			}
			getAnnotationLayerProxy().setTitle(trendLineLayer,
					StringHelper.add(title, extra));
		}
		layers.add(trendLineLayer);
	}

	protected void configureAutoCalloutLayer(Series s,
			boolean useDedicatedLanes) {
		getAnnotationLayerProxy().setIsAutoCalloutBehaviorEnabled(s, true);
		// Greedy collision handling is turned on only in AUTO collision mode, and other modes
		// leave the layer's setting alone.
		if (getCalloutCollisionMode() == CalloutCollisionMode.AUTO) {
			getAnnotationLayerProxy().setGreedyCollisionMode(s, true);
		}
		getAnnotationLayerProxy()
				.setUseDedicatedLanes(s, useDedicatedLanes);
		getAnnotationLayerProxy().setShouldTruncateOnBoundaryCollisions(s,
				resolveShouldTruncateOnBoundaryCollisions());
	}

	protected void setCalloutMemberPaths(Series calloutLayer,
			Series s2, DataSeries ds) {
		// With no callout items source the target series supplies the data, so s2 must be non-null
		// in that case.
		if (_calloutsItemsSource == null) {
			calloutLayer.setItemsSource(s2.getItemsSource());
		} else {
			calloutLayer.setItemsSource(_calloutsItemsSource);
		}
		getAnnotationLayerProxy().setXMemberPath(calloutLayer,
				_calloutsXMemberPath);
		getAnnotationLayerProxy().setYMemberPath(calloutLayer,
				_calloutsYMemberPath);
		getAnnotationLayerProxy().setLabelMemberPath(calloutLayer,
				_calloutsLabelMemberPath);
		getAnnotationLayerProxy().setContentMemberPath(calloutLayer,
				_calloutsContentMemberPath);
		// Allowed positions are set only when provided, leaving the layer's own default otherwise.
		if (_calloutsAllowedPositions != null) {
			getAnnotationLayerProxy().setCalloutsAllowedPositions(
					calloutLayer, _calloutsAllowedPositions);
		}
	}

	protected void resetChart() {
		resetChart(getDataChart());
	}

	/**
	 * The tooltip is hidden first so it does not outlive the series it describes.
	 */
	public void onDetach() {
		hideToolTip();
		resetChart();
	}

	private void resetChart(XamDataChart c) {
		// Axes are reset only for the chart this control currently owns.
		if (c != null && c == getDataChart()) {
			resetAxes();
		}
		if (c != null && c.getSeries().getCount() != 0) {
			// Callout handlers are detached and removal is raised for each series before the
			// series are reset and the collection is cleared.
			forAllSeries(new Action__1<Series>() {
				@Override
				public void invoke(Series removedSeries) {
					if (isAnnotationLayer(removedSeries)) {
						if (getAnnotationLayerProxy().isCalloutLayer(
								removedSeries)) {
							getAnnotationLayerProxy()
									.removeCalloutStyleUpdating(
											removedSeries,
											new CalloutStyleUpdatingEventHandler(this,
													"Lorvotor.Controls.Charts.DomainChart.RaiseCalloutStyleUpdating") {
												@Override
												public void invoke(Object sender,
														CalloutStyleUpdatingEventArgs e) {
													raiseCalloutStyleUpdating(
															sender, e);
												}
											});
							getAnnotationLayerProxy().removeCalloutLabelUpdating(
									removedSeries,
									new CalloutLabelUpdatingEventHandler(this,
											"Lorvotor.Controls.Charts.DomainChart.RaiseCalloutLabelUpdating") {
										@Override
										public void invoke(Object sender,
												CalloutLabelUpdatingEventArgs e) {
											raiseCalloutLabelUpdating(sender, e);
										}
									});
						}
					}
					if (isAnnotationLayer(removedSeries)) {
						if (getAnnotationLayerProxy().isCalloutLayer(
								removedSeries)) {
							getAnnotationLayerProxy()
									.removeCalloutRenderStyleUpdating(
											removedSeries,
											new CalloutRenderStyleUpdatingEventHandler(this,
													"Lorvotor.Controls.Charts.DomainChart.RaiseCalloutRenderStyleUpdating") {
												@Override
												public void invoke(Object sender,
														CalloutRenderStyleUpdatingEventArgs e) {
													raiseCalloutRenderStyleUpdating(
															sender, e);
												}
											});
						}
					}
					raiseSeriesRemoved(removedSeries);
				}
			});
			IEnumerator__1<Series> seriesEnumerator = c.getSeries().getEnumerator();
			while (seriesEnumerator.moveNext()) {
				Series series = seriesEnumerator.getCurrent();
				resetSeries(series);
			}
			c.getSeries().clear();
		}
	}

	/**
	 * The items source, legend and axes are released before the series is dropped from the chart.
	 */
	protected void resetSeries(Series series) {
		series.setItemsSource(null);
		series.setLegend(null);
		series.clearAxes();
	}

	private void onDataSeriesChanged(Object sender,
			NotifyCollectionChangedEventArgs args) {
		if (getDataChart() != null) {
			if (args.getOldItems() != null) {
				NumberUtil.intToString(args.getOldItems().getCount());
			}
			if (args.getNewItems() != null) {
				NumberUtil.intToString(args.getNewItems().getCount());
			}
			// The flag lets many collection changes share one queued repopulation; it is cleared
			// again at the start of repopulateSeriesFromDataAdapter, so changes made after that
			// start queue a new pass.
			if (!isRepopulatingSeries) {
				// queueWork reports through the by-ref flag whether a repopulation is pending
				ByRefParam<Boolean> param = new ByRefParam<Boolean>(isRepopulatingSeries);
				queueWork(new Action(this,
						"Lorvotor.Controls.Charts.DomainChart.DoRepopulateSeriesFromDataAdapter") {
					@Override
					public void invoke() {
						doRepopulateSeriesFromDataAdapter();
					}
				}, param);
				isRepopulatingSeries = param.value;
			}

		}
	}
    private IDataLegend _attachedLegend = null;
    private boolean _isLegendAttached = false;

    //#endregion

    //#region HighlightedDataSource

    private void onHighlightedDataSeriesChanged(Object sender, NotifyCollectionChangedEventArgs e)
    {
        if (getDataChart() != null)
        {
            if (e.getOldItems() != null)
            {
                NumberUtil.intToString(e.getOldItems().getCount());
            }
            if (e.getNewItems() != null)
            {
                NumberUtil.intToString(e.getNewItems().getCount());
            }

            // Queue a highlighted-data check only when none is marked pending. queueWork may
            // update the flag through param, and it is copied back on line 41, so later change
            // events see the new state.
            if (!isRepopulatingHighlightedSeries)
            {
                // The flag is passed by reference and written back after the work is queued
                ByRefParam<Boolean> param = new ByRefParam<Boolean>(isRepopulatingHighlightedSeries);
                queueWork(new Action(this, "Lorvotor.Controls.Charts.DomainChart.DoCheckHighlightedData") {
                    @Override
                    public void invoke()
                    {
                        doCheckHighlightedData();
                    }
                }, param);
                isRepopulatingHighlightedSeries = param.value;
            }
        }
    }

    protected void doCheckHighlightedData()
    {
        checkHighlightedData();
    }

    //#endregion

    //#region SkipEmptyRefreshes

    private boolean _skipEmptyRefreshes;
    /**
     * Plain store that returns the new value. Unlike the tooltip setters below, it raises no
     * property update.
     */
    protected boolean setSkipEmptyRefreshes(boolean value)
    {
        return _skipEmptyRefreshes = value;
    }
    protected boolean getSkipEmptyRefreshes()
    {
        return _skipEmptyRefreshes;
    }

    //#endregion

    //#region DoRepopulateSeriesFromDataAdapter

    protected void doRepopulateSeriesFromDataAdapter()
    {
        if (!isRepopulatingSeries && this.getSkipEmptyRefreshes())
        {
            return;
        }

        // The highlighted-data cache must be built and filled before series are repopulated. It is
        // torn down only when it was built here.
        boolean usingHighlightedData = false;
        if (this.highlightedDataMatches())
        {
            buildHighlightedDataCache();
            ensureHighlightedData();
            usingHighlightedData = true;
        }

        repopulateSeriesFromDataAdapter();

        if (usingHighlightedData)
        {
            teardownHighlightedDataCache();
        }
    }

    //#endregion

    //#region Brushes
    protected Brush getBrushByIndex(int index)
    {
        // The index wraps over the collection size. For example, with 3 brushes, index 4 gives
        // brush 1. The same holds for the three lookups below.
        return ArrayUtil.getModulus(new TypeInfo(Brush.class), getActualBrushes(), index);
    }

    protected Brush getOutlineByIndex(int index)
    {
        return ArrayUtil.getModulus(new TypeInfo(Brush.class), getActualOutlines(), index);
    }

    protected Brush getMarkerBrushByIndex(int index)
    {
        return ArrayUtil.getModulus(new TypeInfo(Brush.class), getMarkerBrushes(), index);
    }

    protected Brush getMarkerOutlineByIndex(int index)
    {
        return ArrayUtil.getModulus(new TypeInfo(Brush.class), getMarkerOutlines(), index);
    }

    //#endregion 

    //#region PaletteColor

    protected Color getPaletteColor(int index)
    {
        // A null or empty brush collection falls back to the default palette at the same index. So
        // does a null entry inside a non-empty collection.
        if (getActualBrushes() != null && getActualBrushes().getCount() != 0)
        {
            Brush brush = ArrayUtil.getModulus(new TypeInfo(Brush.class), this.getActualBrushes(), index);

            if (brush == null)
            {
                return ArrayUtil.getModulus(new TypeInfo(Color.class), this.getDefaultPaletteColors(), index);
            }
            else
            {
                return ColorUtil.fromBrush(brush);
            }
        }
        else
        {
            return (ArrayUtil.getModulus(new TypeInfo(Color.class), this.getDefaultPaletteColors(), index));
        }
    }

    /**
     * Two-entry palette, in order: the base color lightened by 0.5, then the base color itself.
     */
    protected ObservableCollection__1<Color> getPaletteColors(Color baseColor)
    {
        ObservableCollection__1<Color> defaultPaletteColors = new ObservableCollection__1<Color>(new TypeInfo(Color.class));
        defaultPaletteColors.add(ColorUtil.getLightened(baseColor, 0.5));
        defaultPaletteColors.add(baseColor);
        return defaultPaletteColors;
    }

    protected BrushCollection getPaletteBrushes(Color baseColor)
    {
        return BrushCollectionUtil.from(getPaletteColors(baseColor));
    }

    protected List__1<Color> _defaultPaletteColors;
    /**
     * Built once and cached. Every caller gets the same mutable list, so adding to it changes the
     * palette for all. With 10 entries, index 10 wraps back to the first color.
     */
    protected List__1<Color> getDefaultPaletteColors()
    {
        if (_defaultPaletteColors != null)
        {
            return _defaultPaletteColors;
        }

        _defaultPaletteColors = new List__1<Color>(new TypeInfo(Color.class));
        _defaultPaletteColors.add(ColorUtil.fromString("#8BDC5C")); //Green
        _defaultPaletteColors.add(ColorUtil.fromString("#8961A9")); //Purple		
        _defaultPaletteColors.add(ColorUtil.fromString("#6DB1FF")); //Blue
        _defaultPaletteColors.add(ColorUtil.fromString("#82E9D9")); //Cyan		
        _defaultPaletteColors.add(ColorUtil.fromString("#EA3C63")); //Red
        _defaultPaletteColors.add(ColorUtil.fromString("#735656")); //Brown
        _defaultPaletteColors.add(ColorUtil.fromString("#F8CE4F")); //Yellow
        _defaultPaletteColors.add(ColorUtil.fromString("#A8A8B7")); //Grey
        _defaultPaletteColors.add(ColorUtil.fromString("#E051A9")); //Pink
        _defaultPaletteColors.add(ColorUtil.fromString("#FF903B")); //Orange

        return _defaultPaletteColors;
    }

    //#endregion 

    //#region ExportVisualData

    public ChartVisualData exportVisualData()
    {
        // Returns null while there is no data chart.
        if (getDataChart() == null)
        {
            return null;
        }

        return this.getDataChart().exportVisualData();
    }

    public String exportSerializedVisualData()
    {
        // Scaling happens in this order: by viewport first, then from device pixels, and only then
        // serialization.
        ChartVisualData vd = exportVisualData();

        vd.scaleByViewport();
        vd.scaleFromDevicePixels(new VisualDataPixelScalingOptions());

        return vd.serialize();
    }

    public DomainChartTestingInfo exportDomainChartTestingInfo()
    {
        DomainChartTestingInfo dst = new DomainChartTestingInfo();
        dst.setMainDataChart(this.getDataChart());
        return dst;
    }


    /**
     * Each named marker maps to the matching marker type, except SMART, which maps to UNSET. Any
     * other value, including null, gives AUTOMATIC.
     */
    public MarkerType getMarkerType(DataSeriesMarker dataSeriesMarker)
    {
        if (dataSeriesMarker == DataSeriesMarker.CIRCLE)
        {
            return MarkerType.CIRCLE;
        }
        if (dataSeriesMarker == DataSeriesMarker.HIDDEN)
        {
            return MarkerType.HIDDEN;
        }
        if (dataSeriesMarker == DataSeriesMarker.DIAMOND)
        {
            return MarkerType.DIAMOND;
        }
        if (dataSeriesMarker == DataSeriesMarker.HEXAGON)
        {
            return MarkerType.HEXAGON;
        }
        if (dataSeriesMarker == DataSeriesMarker.HEXAGRAM)
        {
            return MarkerType.HEXAGRAM;
        }
        if (dataSeriesMarker == DataSeriesMarker.NONE)
        {
            return MarkerType.NONE;
        }
        if (dataSeriesMarker == DataSeriesMarker.PENTAGON)
        {
            return MarkerType.PENTAGON;
        }
        if (dataSeriesMarker == DataSeriesMarker.PENTAGRAM)
        {
            return MarkerType.PENTAGRAM;
        }
        if (dataSeriesMarker == DataSeriesMarker.PYRAMID)
        {
            return MarkerType.PYRAMID;
        }
        if (dataSeriesMarker == DataSeriesMarker.SQUARE)
        {
            return MarkerType.SQUARE;
        }
        if (dataSeriesMarker == DataSeriesMarker.TETRAGRAM)
        {
            return MarkerType.TETRAGRAM;
        }
        if (dataSeriesMarker == DataSeriesMarker.TRIANGLE)
        {
            return MarkerType.TRIANGLE;
        }
        if (dataSeriesMarker == DataSeriesMarker.SMART)
        {
            return MarkerType.UNSET;
        }

        return MarkerType.AUTOMATIC;
    }

    //#endregion

    //#region Data Legend

    @Override 
    public void attachDataLegend(IDataLegend dataLegend)
    {
        this.attachDataLegendOverride(dataLegend);
    }

    /**
     * The legend is always remembered, even with no data chart yet. It is forwarded to the chart
     * only on the first attach. A second legend attached before a detach is stored but never
     * reaches the chart.
     */
    protected void attachDataLegendOverride(IDataLegend dataLegend)
    {
        _attachedLegend = dataLegend;

        if (this.getDataChart() != null && !_isLegendAttached)
        {
            // Attach the legend only once then the _isLegendAttached flag will prevent another attach from happening
            _isLegendAttached = true;
            this.getDataChart().attachDataLegend(dataLegend);
        }
    }

    @Override 
    public void detachDataLegend(IDataLegend dataLegend)
    {
        this.detachDataLegendOverride(dataLegend);
    }

    /**
     * The attached flag is cleared only when a data chart exists. The stored legend is cleared
     * either way, and it is not compared with the one passed in.
     */
    protected void detachDataLegendOverride(IDataLegend dataLegend)
    {
        if (this.getDataChart() != null)
        {
            _isLegendAttached = false;
            this.getDataChart().detachDataLegend(dataLegend);
        }

        _attachedLegend = null;
    }

    @Override 
    public IDataLegendSeries[] getDataLegendSeries()
    {
        return this.getDataLegendSeriesOverride();
    }

    /**
     * Returns an empty array rather than null when there is no data chart.
     */
    protected IDataLegendSeries[] getDataLegendSeriesOverride()
    {
        if (this.getDataChart() != null)
        {
            return this.getDataChart().getDataLegendSeries();
        }

        return new IDataLegendSeries[0];
    }
    // #endregion 

    //#region Zoom

    @Override 
    public void zoomIn(double percentageChange)
    {
        // Zoom and annotation calls do nothing while there is no data chart.
        if (this.getDataChart() != null)
        {
            this.getDataChart().zoomIn(percentageChange);
        }
    }

    @Override 
    public void zoomOut(double percentageChange)
    {
        if (getDataChart() != null)
        {
            this.getDataChart().zoomOut(percentageChange);
        }
    }

    @Override 
    public void resetZoom()
    {
        if (this.getDataChart() != null)
        {
            this.getDataChart().resetZoom();
        }
    }
    //#endregion 

    //#region Annotations

    @Override
    public void startCreatingAnnotation()
    {
        if (this.getDataChart() != null)
        {
            this.getDataChart().startCreatingAnnotation();
        }
    }
    @Override
    public void startDeletingAnnotation()
    {
        if (this.getDataChart() != null)
        {
            this.getDataChart().startDeletingAnnotation();
        }
    }
    @Override
    public void resetAnnotations()
    {
        if (this.getDataChart() != null)
        {
            this.getDataChart().resetAnnotations();
        }
    }

    /**
     * Returns null while there is no data chart.
     */
    public String saveAnnotationsToJson()
    {
        if (this.getDataChart() != null)
        {
            return this.getDataChart().saveAnnotationsToJson();
        }

        return null;
    }

    public void loadAnnotationsFromJson(String json)
    {
        if (this.getDataChart() != null)
        {
            this.getDataChart().loadAnnotationsFromJson(json);
        }
    }

    public void cancelAnnotationFlow(String reason)
    {
        if (this.getDataChart() != null)
        {
            this.getDataChart().cancelAnnotationFlow(reason);
        }
    }

    public void finishAnnotationFlow(UserAnnotationInformation info)
    {
        if (this.getDataChart() != null)
        {
            this.getDataChart().finishAnnotationFlow(info);
        }
    }

    //#endregion 

    //#region Toolbar

    private IDomainChartToolbarProvider _domainChartToolbarProvider;
    /**
     * The provider is created on first use. The supplied text is the message handed to the
     * container for when the toolbar module is not loaded. The command-changed hook is wired once,
     * at creation.
     */
    public IDomainChartToolbarProvider getDomainChartToolbarProvider()
    {
        if (_domainChartToolbarProvider == null)
        {
            _domainChartToolbarProvider = (IDomainChartToolbarProvider)DVContainer.getInstance().createInstance(
                    IDomainChartToolbarProvider.class,
                    new Func__1<String>() {
                @Override
                public String invoke()
                {
                    return "Domain chart toolbar module is not loaded.";
                }
            });
            _domainChartToolbarProvider.setCommandChanged(new Action__1<ToolCommandStateChanged>(this, "Lorvotor.Controls.Charts.DomainChart.OnToolbarActionValueChanged") {
                @Override
                public void invoke(ToolCommandStateChanged p)
                {
                    onToolbarActionValueChanged(p);
                }
            });
        }

        return _domainChartToolbarProvider;
    }

    private void onToolbarActionValueChanged(ToolCommandStateChanged args)
    {
        // Every registered listener is notified in registration order. The duplicate check on add
        // means each listener is notified once per change.
        IEnumerator__1<ICommandStateChangedListener> commandListenerEnumerator = this._commandListeners.getEnumerator();
        while (commandListenerEnumerator.moveNext())
        {
            ICommandStateChangedListener current = commandListenerEnumerator.getCurrent();

            current.onCommandStateChanged(args.getCommandId(), args.getStateType(), args.getState());
        }
    }

    private HashSet__1<IToolbarContextAccessor> _contextAccessors;

    List__1<ICommandStateChangedListener> _commandListeners = new List__1<ICommandStateChangedListener>(new TypeInfo(ICommandStateChangedListener.class));

    @Override
    public ToolActionInfo[] getDesiredToolbarActions()
    {
        // Returns null when the toolbar provider is not loaded, and also when there is no data
        // chart.
        if (!getIsToolbarProviderLoaded())
        {
            return null;
        }

        if (getDataChart() != null)
        {
            // Every accessor is handed to the data chart before its actions are requested. This
            // way the chart's actions see the same contexts the provider receives.
            IEnumerator__1<IToolbarContextAccessor> accessorEnumerator = _contextAccessors.getEnumerator();
            while (accessorEnumerator.moveNext())
            {
                IToolbarContextAccessor currentAccessor = accessorEnumerator.getCurrent();
                this.getDataChart().provideContextAccessor(currentAccessor);
            }

            ToolActionInfo[] dataChartActions = this.getDataChart().getDesiredToolbarActions();

            return this.getDomainChartToolbarProvider().getDesiredToolbarActions(this, dataChartActions, _contextAccessors);
        }

        return null;
    }

    @Override 
    public ToolCommandExecutionState onToolCommandExecuting(ToolCommand command)
    {
        if (!getIsToolbarProviderLoaded())
        {
            // Without a toolbar provider the command is reported as FAILED and never runs.
            return ToolCommandExecutionState.FAILED;
        }

        return this.getDomainChartToolbarProvider().onToolCommandExecuting(this, command);
    }

    private Action__1<ToolCommand> _commandCompleted;
    @Override
    public Action__1<ToolCommand> setCommandCompleted(Action__1<ToolCommand> value)
    {
        return _commandCompleted = value;
    }
    @Override
    public Action__1<ToolCommand> getCommandCompleted()
    {
        return _commandCompleted;
    }

    private Action _invalidateActions;
    @Override
    public Action setInvalidateActions(Action value)
    {
        return _invalidateActions = value;
    }
    @Override
    public Action getInvalidateActions()
    {
        return _invalidateActions;
    }
    @Override 
    public void provideContextAccessor(IToolbarContextAccessor contextAccessor)
    {
        // The set is created on first use. dismissContextAccessor does nothing until then.
        if (_contextAccessors == null)
        {
            _contextAccessors = new HashSet__1<IToolbarContextAccessor>(new TypeInfo(IToolbarContextAccessor.class));
        }

        // The supported data rules are written into the accessor each time it is provided, even
        // when the set already holds it and ignores the duplicate add.
        contextAccessor.setContextValue("FieldSelectorRules", ToolContextValueType.DATA, this.getSupportedDataRules());
        _contextAccessors.add(contextAccessor);
    }

    @Override
    public void dismissContextAccessor(IToolbarContextAccessor contextAccessor)
    {
        if (_contextAccessors == null)
        {
            return;
        }
        _contextAccessors.remove(contextAccessor);
    }

    @Override
    public void addCommandStateChangedListener(ICommandStateChangedListener listener)
    {
        // The contains check keeps the list free of duplicates.
        if (!_commandListeners.contains(listener))
        {
            _commandListeners.add(listener);
        }
    }

    @Override 
    public void removeCommandStateChangedListener(ICommandStateChangedListener listener)
    {
        if (_commandListeners.contains(listener))
        {
            _commandListeners.remove(listener);
        }
    }

    private void invalidateToolbarActions()
    {
        // Invoked only when a callback has been set.
        if (getInvalidateActions() != null)
        {
            getInvalidateActions().invoke();
        }
    }


    public void notifySeriesDataChanged()
    {
        if (this.getSeriesDataChanged() != null)
        {
            // Subscribers receive null as the event args.
            this.getSeriesDataChanged().invoke(this, null);
        }
    }

    /**
     * Forwards a replaced data item to the data adapter and the data chart.
     */
    public void notifySetItem(Object collection, int index, Object oldItem, Object newItem)
    {
        // The data adapter is notified before the data chart. Either one may be absent, and the
        // other is still notified. The three methods below follow the same order.
        if (this.getDataAdapter() != null)
        {
            this.getDataAdapter().notifySetItem(collection, index, oldItem, newItem);
        }

        if (this.getDataChart() != null)
        {
            this.getDataChart().notifySetItem(collection, index, oldItem, newItem);
        }
    }

    public void notifyClearItems(Object collection)
    {
        if (this.getDataAdapter() != null)
        {
            this.getDataAdapter().notifyClearItems(collection);
        }

        if (this.getDataChart() != null)
        {
            this.getDataChart().notifyClearItems(collection);
        }
    }

    public void notifyInsertItem(Object collection, int index, Object item)
    {
        if (this.getDataAdapter() != null)
        {
            this.getDataAdapter().notifyInsertItem(collection, index, item);
        }

        if (this.getDataChart() != null)
        {
            this.getDataChart().notifyInsertItem(collection, index, item);
        }
    }

    public void notifyRemoveItem(Object collection, int index, Object item)
    {
        if (this.getDataAdapter() != null)
        {
            this.getDataAdapter().notifyRemoveItem(collection, index, item);
        }

        if (this.getDataChart() != null)
        {
            this.getDataChart().notifyRemoveItem(collection, index, item);
        }
    }

    private DataToolTipLayerGroupingMode _dataToolTipGroupingMode = DataToolTipLayerGroupingMode.AUTO;
    public DataToolTipLayerGroupingMode setDataToolTipGroupingMode(DataToolTipLayerGroupingMode value)
    {
        // The new value is stored first, and a property update is raised only when it differs from
        // the old one. The setter returns the value passed in.
        DataToolTipLayerGroupingMode old = _dataToolTipGroupingMode;
        _dataToolTipGroupingMode = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipGroupingMode", old, value);
        }

        return value;
    }
    public DataToolTipLayerGroupingMode getDataToolTipGroupingMode()
    {
        return _dataToolTipGroupingMode;
    }

    private double _dataToolTipPositionOffsetX = Double.NaN;
    public double setDataToolTipPositionOffsetX(double value)
    {
        // Doubles compare with !=. Because NaN != NaN is true, setting NaN over the NaN default
        // still raises an update.
        double old = _dataToolTipPositionOffsetX;
        _dataToolTipPositionOffsetX = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipPositionOffsetX", old, _dataToolTipPositionOffsetX);
        }

        return value;
    }

    public double getDataToolTipPositionOffsetX()
    {
        return _dataToolTipPositionOffsetX;
    }

    private double _dataToolTipPositionOffsetY = Double.NaN;
    public double setDataToolTipPositionOffsetY(double value)
    {
        double old = _dataToolTipPositionOffsetY;
        _dataToolTipPositionOffsetY = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipPositionOffsetY", old, _dataToolTipPositionOffsetY);
        }

        return value;

    }
    public double getDataToolTipPositionOffsetY()
    {
        return _dataToolTipPositionOffsetY;
    }

    /**
     * The default of 10 is converted to pixel units once, when the field is initialized.
     */
    private double _dataToolTipDefaultPositionOffsetX = DeviceUtils.toPixelUnits(10.0);
    public double setDataToolTipDefaultPositionOffsetX(double value)
    {
        double old = _dataToolTipDefaultPositionOffsetX;
        _dataToolTipDefaultPositionOffsetX = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipDefaultPositionOffsetX", old, _dataToolTipDefaultPositionOffsetX);
        }

        return value;

    }
    public double getDataToolTipDefaultPositionOffsetX()
    {
        return _dataToolTipDefaultPositionOffsetX;
    }

    private double _dataToolTipDefaultPositionOffsetY = DeviceUtils.toPixelUnits(10.0);
    public double setDataToolTipDefaultPositionOffsetY(double value)
    {
        double old = _dataToolTipDefaultPositionOffsetY;
        _dataToolTipDefaultPositionOffsetY = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipDefaultPositionOffsetY", old, _dataToolTipDefaultPositionOffsetY);
        }

        return value;

    }
    public double getDataToolTipDefaultPositionOffsetY()
    {
        return _dataToolTipDefaultPositionOffsetY;
    }

    private DataTooltipGroupedPositionX _dataToolTipGroupedPositionX = DataTooltipGroupedPositionX.AUTO;
    public DataTooltipGroupedPositionX setDataToolTipGroupedPositionModeX(DataTooltipGroupedPositionX value)
    {
        DataTooltipGroupedPositionX old = _dataToolTipGroupedPositionX;
        _dataToolTipGroupedPositionX = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipGroupedPositionModeX", old, _dataToolTipGroupedPositionX);
        }

        return value;
    }
    public DataTooltipGroupedPositionX getDataToolTipGroupedPositionModeX()
    {
        return _dataToolTipGroupedPositionX;
    }

    private DataTooltipGroupedPositionY _dataToolTipGroupedPositionY = DataTooltipGroupedPositionY.AUTO;
    public DataTooltipGroupedPositionY setDataToolTipGroupedPositionModeY(DataTooltipGroupedPositionY value)
    {
        DataTooltipGroupedPositionY old = _dataToolTipGroupedPositionY;
        _dataToolTipGroupedPositionY = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipGroupedPositionModeY", old, _dataToolTipGroupedPositionY);
        }

        return value;

    }
    public DataTooltipGroupedPositionY getDataToolTipGroupedPositionModeY()
    {
        return _dataToolTipGroupedPositionY;
    }

    private boolean _dataToolTipShouldUpdateWhenSeriesDataChanges = true;
    public boolean setDataToolTipShouldUpdateWhenSeriesDataChanges(boolean value)
    {
        boolean old = _dataToolTipShouldUpdateWhenSeriesDataChanges;
        _dataToolTipShouldUpdateWhenSeriesDataChanges = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipShouldUpdateWhenSeriesDataChanges", old, _dataToolTipShouldUpdateWhenSeriesDataChanges);
        }

        return value;

    }
    public boolean getDataToolTipShouldUpdateWhenSeriesDataChanges()
    {
        return _dataToolTipShouldUpdateWhenSeriesDataChanges;
    }

    private String[] _dataToolTipIncludedSeries = null;
    public String[] setDataToolTipIncludedSeries(String[] value)
    {
        // Arrays compare by reference. Changing the contents of the current array raises no
        // update, while a new array with equal contents does.
        String[] old = _dataToolTipIncludedSeries;
        _dataToolTipIncludedSeries = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipIncludedSeries", old, _dataToolTipIncludedSeries);
        }

        return value;
    }
    public String[] getDataToolTipIncludedSeries()
    {
        return _dataToolTipIncludedSeries;
    }

    private String[] _dataToolTipExcludedSeries = null;
    public String[] setDataToolTipExcludedSeries(String[] value)
    {
        String[] old = _dataToolTipExcludedSeries;
        _dataToolTipExcludedSeries = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipExcludedSeries", old, _dataToolTipExcludedSeries);
        }

        return value;
    }
    public String[] getDataToolTipExcludedSeries()
    {
        return _dataToolTipExcludedSeries;
    }

    private String[] _dataToolTipIncludedColumns = null;
    public String[] setDataToolTipIncludedColumns(String[] value)
    {
        String[] old = _dataToolTipIncludedColumns;
        _dataToolTipIncludedColumns = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipIncludedColumns", old, _dataToolTipIncludedColumns);
        }

        return value;
    }
    public String[] getDataToolTipIncludedColumns()
    {
        return _dataToolTipIncludedColumns;
    }

    private String[] _dataToolTipExcludedColumns = null;
    public String[] setDataToolTipExcludedColumns(String[] value)
    {
        String[] old = _dataToolTipExcludedColumns;
        _dataToolTipExcludedColumns = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipExcludedColumns", old, _dataToolTipExcludedColumns);
        }

        return value;
    }
    public String[] getDataToolTipExcludedColumns()
    {
        return _dataToolTipExcludedColumns;
    }

    private DataAbbreviationMode _dataToolTipValueFormatAbbreviation = DataAbbreviationMode.AUTOMATIC;
    public DataAbbreviationMode setDataToolTipValueFormatAbbreviation(DataAbbreviationMode value)
    {
        DataAbbreviationMode old = _dataToolTipValueFormatAbbreviation;
        _dataToolTipValueFormatAbbreviation = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipValueFormatAbbreviation", old, _dataToolTipValueFormatAbbreviation);
        }

        return value;
    }

	/// <summary>
	/// Gets the abbreviation mode used when formatting values.
	/// The default is Auto.
	/// </summary>
	public DataAbbreviationMode getDataToolTipValueFormatAbbreviation() {
		return this._dataToolTipValueFormatAbbreviation;
	}

	/**
	 * Starts at -1. The setter takes any int without a range check and does not compare it with
	 * the minimum fraction count, so a minimum above the maximum is stored as given.
	 */
	private int _dataToolTipValueFormatMaxFractions = -1;

	/// <summary>
	/// Gets or sets the maximum number of decimal places to put in the value string.
	/// </summary>
	public int getDataToolTipValueFormatMaxFractions() {
		return this._dataToolTipValueFormatMaxFractions;
	}

	/// <summary>
	/// Gets or sets the maximum number of decimal places to put in the value string.
	/// </summary>
	public int setDataToolTipValueFormatMaxFractions(int value) {
		int oldValue = this._dataToolTipValueFormatMaxFractions;
		// The field is assigned before the notification, so a handler that reads the getter during
		// onPropertyUpdated already sees the new value. Moving the assignment after the call would
		// give listeners the previous state.
		this._dataToolTipValueFormatMaxFractions = value;
		// Setting the same number again raises no update.
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipValueFormatMaxFractions", oldValue, this._dataToolTipValueFormatMaxFractions);
			}
		// Returns the argument, not the previous value. A caller that needs the old value must
		// read the getter before setting.
		return value;
	}

	/**
	 * Also starts at -1. There is the same lack of range check and no comparison against the
	 * maximum fraction count.
	 */
	private int _dataToolTipValueFormatMinFractions = -1;

	/// <summary>
	/// Gets or sets the minimum number of decimal places to put in the value string.
	/// </summary>
	public int getDataToolTipValueFormatMinFractions() {
		return this._dataToolTipValueFormatMinFractions;
	}

	/// <summary>
	/// Gets or sets the minimum number of decimal places to put in the value string.
	/// </summary>
	public int setDataToolTipValueFormatMinFractions(int value) {
		int oldValue = this._dataToolTipValueFormatMinFractions;
		this._dataToolTipValueFormatMinFractions = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipValueFormatMinFractions", oldValue, this._dataToolTipValueFormatMinFractions);
			}
		return value;
	}

	private DataLegendValueMode _dataToolTipValueFormatMode = DataLegendValueMode.AUTO;

	/// <summary>
	/// Gets or sets the data legend value mode which specifies the base behavior for formatting values.
	/// The default is Auto.
	/// </summary>
	public DataLegendValueMode getDataToolTipValueFormatMode() {
		return this._dataToolTipValueFormatMode;
	}

	/// <summary>
	/// Gets or sets the data legend value mode which specifies the base behavior for formatting values.
	/// The default is Auto.
	/// </summary>
	public DataLegendValueMode setDataToolTipValueFormatMode(DataLegendValueMode value) {
		DataLegendValueMode oldValue = this._dataToolTipValueFormatMode;
		this._dataToolTipValueFormatMode = value;
		// Enum constants are single instances, so != is a correct equality test for this mode and
		// the other enum-typed settings below.
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipValueFormatMode", oldValue, value);
			}
		return value;
	}

	/**
	 * Starts as an empty string rather than null, though the setter will store null if given one.
	 */
	private String _dataToolTipValueFormatCulture = "";

	/// <summary>
	/// Gets or sets the culture name to use for formatting.
	/// </summary>
	public String getDataToolTipValueFormatCulture() {
		return this._dataToolTipValueFormatCulture;
	}

	/// <summary>
	/// Gets or sets the culture name to use for formatting.
	/// </summary>
	public String setDataToolTipValueFormatCulture(String value) {
		String oldValue = this._dataToolTipValueFormatCulture;
		this._dataToolTipValueFormatCulture = value;
		// Strings go through StringHelper.areNotEqual rather than !=, because != on Java strings
		// compares references. With != alone, two equal texts held in different objects could be
		// reported as a change.
		if (StringHelper.areNotEqual(oldValue, value)) {
			this.onPropertyUpdated("DataToolTipValueFormatCulture", oldValue, this._dataToolTipValueFormatCulture);
			}
		return value;
	}

	private boolean _dataToolTipValueFormatUseGrouping = true;

	/// <summary>
	/// Gets or sets whether grouping separators (for example, "1,000,000") may be used
	/// when formatting numbers.
	/// The default is true.
	/// </summary>
	public boolean getDataToolTipValueFormatUseGrouping() {
		return this._dataToolTipValueFormatUseGrouping;
	}

	/// <summary>
	/// Gets or sets whether grouping separators (for example, "1,000,000") may be used
	/// when formatting numbers.
	/// The default is true.
	/// </summary>
	public boolean setDataToolTipValueFormatUseGrouping(boolean value) {
		boolean oldValue = this._dataToolTipValueFormatUseGrouping;
		this._dataToolTipValueFormatUseGrouping = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipValueFormatUseGrouping", oldValue, this._dataToolTipValueFormatUseGrouping);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the data legend value format string, such as "{0:N2}" or "c".
	/// </summary>
	private String _dataToolTipValueFormatString = null;

	/// <summary>
	/// Gets or sets the data legend value format string, such as "{0:N2}" or "c".
	/// </summary>
	public String getDataToolTipValueFormatString() {
		return this._dataToolTipValueFormatString;
	}

	/// <summary>
	/// Gets or sets the data legend value format string, such as "{0:N2}" or "c".
	/// </summary>
	public String setDataToolTipValueFormatString(String value) {
		String oldValue = this._dataToolTipValueFormatString;
		this._dataToolTipValueFormatString = value;
		if (StringHelper.areNotEqual(oldValue, value)) {
			this.onPropertyUpdated("DataToolTipValueFormatString", oldValue, this._dataToolTipValueFormatString);
			}
		return value;
	}

	/// <summary>
	/// Gets a collection of additional parameters to supply to the data legend item formatting string.
	/// </summary>
	private Object[] _dataToolTipValueFormatSpecifiers = null;

	/// <summary>
	/// Gets a collection of additional parameters to supply to the data legend item formatting string.
	/// </summary>
	public Object[] getDataToolTipValueFormatSpecifiers() {
		return this._dataToolTipValueFormatSpecifiers;
	}

	/// <summary>
	/// Gets a collection of additional parameters to supply to the data legend item formatting string.
	/// </summary>
	public Object[] setDataToolTipValueFormatSpecifiers(Object[] value) {
		// The array is kept by reference, and the getter hands back that same array. Changes a
		// caller makes to its elements never reach onPropertyUpdated.
		Object[] oldValue = this._dataToolTipValueFormatSpecifiers;
		this._dataToolTipValueFormatSpecifiers = value;
		// Arrays are compared by reference here. Filling the current array in place and setting it
		// again raises no update, while a new array with the same elements does raise one.
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipValueFormatSpecifiers", oldValue, value);
			}
		return value;
	}

	/**
	 * Built once per instance when the field is initialized. The 5.0 is passed through
	 * DeviceUtils.toPixelUnits, so the stored default is that method's result, not the raw 5.0.
	 * The header, group and summary row margins start from the same converted 5.0.
	 */
	private Thickness _dataToolTipValueRowMargin = new Thickness(DeviceUtils.toPixelUnits(5.0));

	/// <summary>
	/// Gets or sets the margin of the data legend value row.
	/// </summary>
	public Thickness getDataToolTipValueRowMargin() {
		return this._dataToolTipValueRowMargin;
	}

	/// <summary>
	/// Gets or sets the margin of the data legend value row.
	/// </summary>
	public Thickness setDataToolTipValueRowMargin(Thickness value) {
		Thickness oldValue = this._dataToolTipValueRowMargin;
		this._dataToolTipValueRowMargin = value;
		// Thickness is compared with !=, which compares references. A new Thickness with the same
		// sides still raises an update, and any in-place change to the held instance does not.
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipValueRowMargin", oldValue, value);
			}
		return value;
	}

	private boolean _dataToolTipValueRowVisible = true;

	/// <summary>
	/// Gets or sets whether the value row is shown.
	/// </summary>
	public boolean getDataToolTipValueRowVisible() {
		return this._dataToolTipValueRowVisible;
	}

	/// <summary>
	/// Gets or sets whether the value row is shown.
	/// </summary>
	public boolean setDataToolTipValueRowVisible(boolean value) {
		boolean oldValue = this._dataToolTipValueRowVisible;
		this._dataToolTipValueRowVisible = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipValueRowVisible", oldValue, this._dataToolTipValueRowVisible);
			}
		return value;
	}

	/**
	 * This is the default fallback text. The setter also accepts null or an empty string and
	 * stores it unchanged.
	 */
	private String _dataToolTipValueTextWhenMissingData = "N/A";

	/// <summary>
	/// Gets or sets the text to use when the data legend item is for a value which does not exist.
	/// The default is "N/A".
	/// </summary>
	public String getDataToolTipValueTextWhenMissingData() {
		return this._dataToolTipValueTextWhenMissingData;
	}

	/// <summary>
	/// Gets or sets the text to use when the data legend item is for a value which does not exist.
	/// The default is "N/A".
	/// </summary>
	public String setDataToolTipValueTextWhenMissingData(String value) {
		String oldValue = this._dataToolTipValueTextWhenMissingData;
		this._dataToolTipValueTextWhenMissingData = value;
		if (StringHelper.areNotEqual(oldValue, value)) {
			this.onPropertyUpdated("DataToolTipValueTextWhenMissingData", oldValue, this._dataToolTipValueTextWhenMissingData);
			}
		return value;
	}

	private boolean _dataToolTipValueTextUseSeriesColors = false;

	/// <summary>
	/// Gets or sets whether to use series colors for the value text.
	/// </summary>
	public boolean getDataToolTipValueTextUseSeriesColors() {
		return this._dataToolTipValueTextUseSeriesColors;
	}

	/// <summary>
	/// Gets or sets whether to use series colors for the value text.
	/// </summary>
	public boolean setDataToolTipValueTextUseSeriesColors(boolean value) {
		boolean oldValue = this._dataToolTipValueTextUseSeriesColors;
		this._dataToolTipValueTextUseSeriesColors = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipValueTextUseSeriesColors", oldValue, this._dataToolTipValueTextUseSeriesColors);
			}
		return value;
	}

	/**
	 * The four sides are 2, 0, 2, 0 in the order the Thickness constructor takes them, each
	 * converted with DeviceUtils.toPixelUnits. The header, group and summary title text margins
	 * use 2, 0, 0, 0 instead.
	 */
	private Thickness _dataToolTipValueTextMargin = new Thickness(DeviceUtils.toPixelUnits(2.0), DeviceUtils.toPixelUnits(0.0), DeviceUtils.toPixelUnits(2.0), DeviceUtils.toPixelUnits(0.0));

	/// <summary>
	/// Gets or sets the margin of the value text.
	/// </summary>
	public Thickness getDataToolTipValueTextMargin() {
		return this._dataToolTipValueTextMargin;
	}

	/// <summary>
	/// Gets or sets the margin of the value text.
	/// </summary>
	public Thickness setDataToolTipValueTextMargin(Thickness value) {
		Thickness oldValue = this._dataToolTipValueTextMargin;
		this._dataToolTipValueTextMargin = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipValueTextMargin", oldValue, value);
			}
		return value;
	}

	/**
	 * Starts null. Setting null again is not reported, since oldValue != value is false when both
	 * are null.
	 */
	private Brush _dataToolTipValueTextColor = null;

	/// <summary>
	/// Gets or sets the color of the value text.
	/// </summary>
	public Brush getDataToolTipValueTextColor() {
		return this._dataToolTipValueTextColor;
	}

	/// <summary>
	/// Gets or sets the color of the value text.
	/// </summary>
	public Brush setDataToolTipValueTextColor(Brush value) {
		Brush oldValue = this._dataToolTipValueTextColor;
		this._dataToolTipValueTextColor = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipValueTextColor", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the text style of the value text.
	/// </summary>
	private FontInfo _dataToolTipValueTextStyle = null;

	/// <summary>
	/// Gets or sets the text style of the value text.
	/// </summary>
	public FontInfo getDataToolTipValueTextStyle() {
		return this._dataToolTipValueTextStyle;
	}

	/// <summary>
	/// Gets or sets the text style of the value text.
	/// </summary>
	public FontInfo setDataToolTipValueTextStyle(FontInfo value) {
		FontInfo oldValue = this._dataToolTipValueTextStyle;
		this._dataToolTipValueTextStyle = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipValueTextStyle", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the data tooltip header format string.
	/// </summary>
	private String _dataToolTipHeaderFormatString = null;

	/// <summary>
	/// Gets or sets the data tooltip header format string.
	/// </summary>
	public String getDataToolTipHeaderFormatString() {
		return this._dataToolTipHeaderFormatString;
	}

	/// <summary>
	/// Gets or sets the data tooltip header format string.
	/// </summary>
	public String setDataToolTipHeaderFormatString(String value) {
		String oldValue = this._dataToolTipHeaderFormatString;
		this._dataToolTipHeaderFormatString = value;
		if (StringHelper.areNotEqual(oldValue, value)) {
			this.onPropertyUpdated("DataToolTipHeaderFormatString", oldValue, this._dataToolTipHeaderFormatString);
			}
		return value;
	}

	/// <summary>
	/// Gets a collection of additional parameters to supply to the data tooltip header formatting string.
	/// </summary>
	private Object[] _dataToolTipHeaderFormatSpecifiers = null;

	/// <summary>
	/// Gets a collection of additional parameters to supply to the data tooltip header formatting string.
	/// </summary>
	public Object[] getDataToolTipHeaderFormatSpecifiers() {
		return this._dataToolTipHeaderFormatSpecifiers;
	}

	/// <summary>
	/// Gets a collection of additional parameters to supply to the data tooltip header formatting string.
	/// </summary>
	public Object[] setDataToolTipHeaderFormatSpecifiers(Object[] value) {
		// This uses the same reference comparison as the value specifiers. Only a different array
		// instance counts as a change, and edits to the elements of the stored array raise
		// nothing.
		Object[] oldValue = this._dataToolTipHeaderFormatSpecifiers;
		this._dataToolTipHeaderFormatSpecifiers = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipHeaderFormatSpecifiers", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets/sets the culture name to use for formatting.
	/// </summary>
	private String _dataToolTipHeaderFormatCulture = "";

	/// <summary>
	/// Gets/sets the culture name to use for formatting.
	/// </summary>
	public String getDataToolTipHeaderFormatCulture() {
		return this._dataToolTipHeaderFormatCulture;
	}

	/// <summary>
	/// Gets/sets the culture name to use for formatting.
	/// </summary>
	public String setDataToolTipHeaderFormatCulture(String value) {
		String oldValue = this._dataToolTipHeaderFormatCulture;
		this._dataToolTipHeaderFormatCulture = value;
		if (StringHelper.areNotEqual(oldValue, value)) {
			this.onPropertyUpdated("DataToolTipHeaderFormatCulture", oldValue, this._dataToolTipHeaderFormatCulture);
			}
		return value;
	}

	/// <summary>
	/// Gets/sets the date mode for the data tooltip header.
	/// The default is Auto.
	/// </summary>
	private DataLegendHeaderDateMode _dataToolTipHeaderFormatDate = DataLegendHeaderDateMode.AUTO;

	/// <summary>
	/// Gets/sets the date mode for the data tooltip header.
	/// The default is Auto.
	/// </summary>
	public DataLegendHeaderDateMode getDataToolTipHeaderFormatDate() {
		return this._dataToolTipHeaderFormatDate;
	}

	/// <summary>
	/// Gets/sets the date mode for the data tooltip header.
	/// The default is Auto.
	/// </summary>
	public DataLegendHeaderDateMode setDataToolTipHeaderFormatDate(DataLegendHeaderDateMode value) {
		DataLegendHeaderDateMode oldValue = this._dataToolTipHeaderFormatDate;
		this._dataToolTipHeaderFormatDate = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipHeaderFormatDate", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the time mode for the data tooltip header.
	/// The default is Auto.
	/// </summary>
	private DataLegendHeaderTimeMode _dataToolTipHeaderFormatTime = DataLegendHeaderTimeMode.AUTO;

	/// <summary>
	/// Gets or sets the time mode for the data tooltip header.
	/// The default is Auto.
	/// </summary>
	public DataLegendHeaderTimeMode getDataToolTipHeaderFormatTime() {
		return this._dataToolTipHeaderFormatTime;
	}

	/// <summary>
	/// Gets or sets the time mode for the data tooltip header.
	/// The default is Auto.
	/// </summary>
	public DataLegendHeaderTimeMode setDataToolTipHeaderFormatTime(DataLegendHeaderTimeMode value) {
		DataLegendHeaderTimeMode oldValue = this._dataToolTipHeaderFormatTime;
		this._dataToolTipHeaderFormatTime = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipHeaderFormatTime", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets text which is shown in the data tooltip header.
	/// </summary>
	private String _dataToolTipHeaderText = null;

	/// <summary>
	/// Gets or sets text which is shown in the data tooltip header.
	/// </summary>
	public String getDataToolTipHeaderText() {
		return this._dataToolTipHeaderText;
	}

	/// <summary>
	/// Gets or sets text which is shown in the data tooltip header.
	/// </summary>
	public String setDataToolTipHeaderText(String value) {
		String oldValue = this._dataToolTipHeaderText;
		this._dataToolTipHeaderText = value;
		if (StringHelper.areNotEqual(oldValue, value)) {
			this.onPropertyUpdated("DataToolTipHeaderText", oldValue, this._dataToolTipHeaderText);
			}
		return value;
	}

	/// <summary>
	/// Gets/sets the text color for the data tooltip header text.
	/// </summary>
	private Brush _dataToolTipHeaderTextColor = null;

	/// <summary>
	/// Gets/sets the text color for the data tooltip header text.
	/// </summary>
	public Brush getDataToolTipHeaderTextColor() {
		return this._dataToolTipHeaderTextColor;
	}

	/// <summary>
	/// Gets/sets the text color for the data tooltip header text.
	/// </summary>
	public Brush setDataToolTipHeaderTextColor(Brush value) {
		Brush oldValue = this._dataToolTipHeaderTextColor;
		this._dataToolTipHeaderTextColor = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipHeaderTextColor", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets/sets the margin for the data tooltip header text.
	/// </summary>
	private Thickness _dataToolTipHeaderTextMargin = new Thickness(DeviceUtils.toPixelUnits(2.0), DeviceUtils.toPixelUnits(0.0), DeviceUtils.toPixelUnits(0.0), DeviceUtils.toPixelUnits(0.0));

	/// <summary>
	/// Gets/sets the margin for the data tooltip header text.
	/// </summary>
	public Thickness getDataToolTipHeaderTextMargin() {
		return this._dataToolTipHeaderTextMargin;
	}

	/// <summary>
	/// Gets/sets the margin for the data tooltip header text.
	/// </summary>
	public Thickness setDataToolTipHeaderTextMargin(Thickness value) {
		Thickness oldValue = this._dataToolTipHeaderTextMargin;
		this._dataToolTipHeaderTextMargin = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipHeaderTextMargin", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets/sets the row margin for the data tooltip header text.
	/// </summary>
	private Thickness _dataToolTipHeaderRowMargin = new Thickness(DeviceUtils.toPixelUnits(5.0));

	/// <summary>
	/// Gets/sets the row margin for the data tooltip header text.
	/// </summary>
	public Thickness getDataToolTipHeaderRowMargin() {
		return this._dataToolTipHeaderRowMargin;
	}

	/// <summary>
	/// Gets/sets the row margin for the data tooltip header text.
	/// </summary>
	public Thickness setDataToolTipHeaderRowMargin(Thickness value) {
		Thickness oldValue = this._dataToolTipHeaderRowMargin;
		this._dataToolTipHeaderRowMargin = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipHeaderRowMargin", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets/sets whether the header row is displayed for the data tooltip.
	/// </summary>
	private boolean _dataToolTipHeaderRowVisible = true;

	/// <summary>
	/// Gets/sets whether the header row is displayed for the data tooltip.
	/// </summary>
	public boolean getDataToolTipHeaderRowVisible() {
		return this._dataToolTipHeaderRowVisible;
	}

	/// <summary>
	/// Gets/sets whether the header row is displayed for the data tooltip.
	/// </summary>
	public boolean setDataToolTipHeaderRowVisible(boolean value) {
		boolean oldValue = this._dataToolTipHeaderRowVisible;
		this._dataToolTipHeaderRowVisible = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipHeaderRowVisible", oldValue, this._dataToolTipHeaderRowVisible);
			}
		return value;
	}

	/// <summary>
	/// Gets/sets the text style for the data tooltip header text.
	/// </summary>
	private FontInfo _dataToolTipHeaderTextStyle = null;

	/// <summary>
	/// Gets/sets the text style for the data tooltip header text.
	/// </summary>
	public FontInfo getDataToolTipHeaderTextStyle() {
		return this._dataToolTipHeaderTextStyle;
	}

	/// <summary>
	/// Gets/sets the text style for the data tooltip header text.
	/// </summary>
	public FontInfo setDataToolTipHeaderTextStyle(FontInfo value) {
		FontInfo oldValue = this._dataToolTipHeaderTextStyle;
		this._dataToolTipHeaderTextStyle = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipHeaderTextStyle", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the text color for the data tooltip group text.
	/// </summary>
	private Brush _dataToolTipGroupTextColor = null;

	/// <summary>
	/// Gets or sets the text color for the data tooltip group text.
	/// </summary>
	public Brush getDataToolTipGroupTextColor() {
		return this._dataToolTipGroupTextColor;
	}

	/// <summary>
	/// Gets or sets the text color for the data tooltip group text.
	/// </summary>
	public Brush setDataToolTipGroupTextColor(Brush value) {
		Brush oldValue = this._dataToolTipGroupTextColor;
		this._dataToolTipGroupTextColor = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipGroupTextColor", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets margin for the data tooltip group text.
	/// </summary>
	private Thickness _dataToolTipGroupTextMargin = new Thickness(DeviceUtils.toPixelUnits(2.0), DeviceUtils.toPixelUnits(0.0), DeviceUtils.toPixelUnits(0.0), DeviceUtils.toPixelUnits(0.0));

	/// <summary>
	/// Gets or sets margin for the data tooltip group text.
	/// </summary>
	public Thickness getDataToolTipGroupTextMargin() {
		return this._dataToolTipGroupTextMargin;
	}

	/// <summary>
	/// Gets or sets margin for the data tooltip group text.
	/// </summary>
	public Thickness setDataToolTipGroupTextMargin(Thickness value) {
		Thickness oldValue = this._dataToolTipGroupTextMargin;
		this._dataToolTipGroupTextMargin = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipGroupTextMargin", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets group row margin for the data tooltip group text.
	/// </summary>
	private Thickness _dataToolTipGroupRowMargin = new Thickness(DeviceUtils.toPixelUnits(5.0));

	/// <summary>
	/// Gets or sets group row margin for the data tooltip group text.
	/// </summary>
	public Thickness getDataToolTipGroupRowMargin() {
		return this._dataToolTipGroupRowMargin;
	}

	/// <summary>
	/// Gets or sets group row margin for the data tooltip group text.
	/// </summary>
	public Thickness setDataToolTipGroupRowMargin(Thickness value) {
		Thickness oldValue = this._dataToolTipGroupRowMargin;
		this._dataToolTipGroupRowMargin = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipGroupRowMargin", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets/sets whether the group row is displayed for the data tooltip.
	/// </summary>
	private boolean _dataToolTipGroupRowVisible = false;

	/// <summary>
	/// Gets/sets whether the group row is displayed for the data tooltip.
	/// </summary>
	public boolean getDataToolTipGroupRowVisible() {
		// Unlike the header and value rows, which start visible, the group row starts hidden
		// because its field defaults to false.
		return this._dataToolTipGroupRowVisible;
	}

	/// <summary>
	/// Gets/sets whether the group row is displayed for the data tooltip.
	/// </summary>
	public boolean setDataToolTipGroupRowVisible(boolean value) {
		boolean oldValue = this._dataToolTipGroupRowVisible;
		this._dataToolTipGroupRowVisible = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipGroupRowVisible", oldValue, this._dataToolTipGroupRowVisible);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the text style for the data tooltip group text.
	/// </summary>
	private FontInfo _dataToolTipGroupTextStyle = null;

	/// <summary>
	/// Gets or sets the text style for the data tooltip group text.
	/// </summary>
	public FontInfo getDataToolTipGroupTextStyle() {
		return this._dataToolTipGroupTextStyle;
	}

	/// <summary>
	/// Gets or sets the text style for the data tooltip group text.
	/// </summary>
	public FontInfo setDataToolTipGroupTextStyle(FontInfo value) {
		FontInfo oldValue = this._dataToolTipGroupTextStyle;
		this._dataToolTipGroupTextStyle = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipGroupTextStyle", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the text color for the data tooltip summary title text.
	/// </summary>
	private Brush _dataToolTipSummaryTitleTextColor = null;

	/// <summary>
	/// Gets or sets the text color for the data tooltip summary title text.
	/// </summary>
	public Brush getDataToolTipSummaryTitleTextColor() {
		return this._dataToolTipSummaryTitleTextColor;
	}

	/// <summary>
	/// Gets or sets the text color for the data tooltip summary title text.
	/// </summary>
	public Brush setDataToolTipSummaryTitleTextColor(Brush value) {
		Brush oldValue = this._dataToolTipSummaryTitleTextColor;
		this._dataToolTipSummaryTitleTextColor = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipSummaryTitleTextColor", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the text style for the data tooltip summary title text.
	/// </summary>
	private FontInfo _dataToolTipSummaryTitleTextStyle = null;

	/// <summary>
	/// Gets or sets the text style for the data tooltip summary title text.
	/// </summary>
	public FontInfo getDataToolTipSummaryTitleTextStyle() {
		return this._dataToolTipSummaryTitleTextStyle;
	}

	/// <summary>
	/// Gets or sets the text style for the data tooltip summary title text.
	/// </summary>
	public FontInfo setDataToolTipSummaryTitleTextStyle(FontInfo value) {
		FontInfo oldValue = this._dataToolTipSummaryTitleTextStyle;
		this._dataToolTipSummaryTitleTextStyle = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipSummaryTitleTextStyle", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the summary data legend summary type
	/// </summary>
	private DataLegendSummaryType _dataToolTipSummaryType = DataLegendSummaryType.AUTOMATIC;

	/// <summary>
	/// Gets or sets the summary data legend summary type
	/// </summary>
	public DataLegendSummaryType getDataToolTipSummaryType() {
		return this._dataToolTipSummaryType;
	}

	/// <summary>
	/// Gets or sets the summary data legend summary type
	/// </summary>
	public DataLegendSummaryType setDataToolTipSummaryType(DataLegendSummaryType value) {
		DataLegendSummaryType oldValue = this._dataToolTipSummaryType;
		this._dataToolTipSummaryType = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipSummaryType", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the summary title text for the data tooltip.
	/// </summary>
	private String _dataToolTipSummaryTitleText = null;

	/// <summary>
	/// Gets or sets the summary title text for the data tooltip.
	/// </summary>
	public String getDataToolTipSummaryTitleText() {
		return this._dataToolTipSummaryTitleText;
	}

	/// <summary>
	/// Gets or sets the summary title text for the data tooltip.
	/// </summary>
	public String setDataToolTipSummaryTitleText(String value) {
		String oldValue = this._dataToolTipSummaryTitleText;
		this._dataToolTipSummaryTitleText = value;
		if (StringHelper.areNotEqual(oldValue, value)) {
			this.onPropertyUpdated("DataToolTipSummaryTitleText", oldValue, this._dataToolTipSummaryTitleText);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the margin for the data tooltip summary title text, if any.
	/// </summary>
	private Thickness _dataToolTipSummaryTitleTextMargin = new Thickness(DeviceUtils.toPixelUnits(2.0), DeviceUtils.toPixelUnits(0.0), DeviceUtils.toPixelUnits(0.0), DeviceUtils.toPixelUnits(0.0));

	/// <summary>
	/// Gets or sets the margin for the data tooltip summary title text, if any.
	/// </summary>
	public Thickness getDataToolTipSummaryTitleTextMargin() {
		return this._dataToolTipSummaryTitleTextMargin;
	}

	/// <summary>
	/// Gets or sets the margin for the data tooltip summary title text, if any.
	/// </summary>
	public Thickness setDataToolTipSummaryTitleTextMargin(Thickness value) {
		Thickness oldValue = this._dataToolTipSummaryTitleTextMargin;
		this._dataToolTipSummaryTitleTextMargin = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipSummaryTitleTextMargin", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the row margin for the data tooltip summary text.
	/// </summary>
	private Thickness _dataToolTipSummaryRowMargin = new Thickness(DeviceUtils.toPixelUnits(5.0));

	/// <summary>
	/// Gets or sets the row margin for the data tooltip summary text.
	/// </summary>
	public Thickness getDataToolTipSummaryRowMargin() {
		return this._dataToolTipSummaryRowMargin;
	}

	/// <summary>
	/// Gets or sets the row margin for the data tooltip summary text.
	/// </summary>
	public Thickness setDataToolTipSummaryRowMargin(Thickness value) {
		Thickness oldValue = this._dataToolTipSummaryRowMargin;
		this._dataToolTipSummaryRowMargin = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipSummaryRowMargin", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the text color for the data tooltip summary value text, if any.
	/// </summary>
	private Brush _dataToolTipSummaryValueTextColor = null;

	/// <summary>
	/// Gets or sets the text color for the data tooltip summary value text, if any.
	/// </summary>
	public Brush getDataToolTipSummaryValueTextColor() {
		return this._dataToolTipSummaryValueTextColor;
	}

	/// <summary>
	/// Gets or sets the text color for the data tooltip summary value text, if any.
	/// </summary>
	public Brush setDataToolTipSummaryValueTextColor(Brush value) {
		Brush oldValue = this._dataToolTipSummaryValueTextColor;
		this._dataToolTipSummaryValueTextColor = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipSummaryValueTextColor", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the text style for the data tooltip summary value text, if any.
	/// </summary>
	private FontInfo _dataToolTipSummaryValueTextStyle = null;

	/// <summary>
	/// Gets or sets the text style for the data tooltip summary value text, if any.
	/// </summary>
	public FontInfo getDataToolTipSummaryValueTextStyle() {
		return this._dataToolTipSummaryValueTextStyle;
	}

	/// <summary>
	/// Gets or sets the text style for the data tooltip summary value text, if any.
	/// </summary>
	public FontInfo setDataToolTipSummaryValueTextStyle(FontInfo value) {
		FontInfo oldValue = this._dataToolTipSummaryValueTextStyle;
		this._dataToolTipSummaryValueTextStyle = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipSummaryValueTextStyle", oldValue, value);
			}
		return value;
	}
    public UserAnnotationInformationRequestedEventHandler getUserAnnotationInformationRequested()
    {
        return this.userAnnotationInformationRequested;
    }

    /**
     * The field is public, so code can assign it directly without going through the setter.
     * Neither path raises a property notification for handler changes, because onPropertyUpdated
     * is used only for the styling properties.
     */
    public UserAnnotationInformationRequestedEventHandler userAnnotationInformationRequested = null;

    public void setUserAnnotationInformationRequested(UserAnnotationInformationRequestedEventHandler value)
    {
        this.userAnnotationInformationRequested = value;
    }

    public UserAnnotationToolTipContentUpdatingEventHandler getUserAnnotationToolTipContentUpdating()
    {
        return this.userAnnotationToolTipContentUpdating;
    }

    public UserAnnotationToolTipContentUpdatingEventHandler userAnnotationToolTipContentUpdating = null;

    public void setUserAnnotationToolTipContentUpdating(UserAnnotationToolTipContentUpdatingEventHandler value)
    {
        this.userAnnotationToolTipContentUpdating = value;
    }

    public ChartSeriesEventHandler getSeriesAdded()
    {
        return this.seriesAdded;
    }

    public ChartSeriesEventHandler seriesAdded = null;

    public void setSeriesAdded(ChartSeriesEventHandler value)
    {
        this.seriesAdded = value;
    }

    public ChartSeriesEventHandler getSeriesRemoved()
    {
        return this.seriesRemoved;
    }

    public ChartSeriesEventHandler seriesRemoved = null;

    public void setSeriesRemoved(ChartSeriesEventHandler value)
    {
        this.seriesRemoved = value;
    }

    public DomainChartSeriesPointerEventHandler getSeriesPointerEnter()
    {
        return this.seriesPointerEnter;
    }

    public DomainChartSeriesPointerEventHandler seriesPointerEnter = null;

    public void setSeriesPointerEnter(DomainChartSeriesPointerEventHandler value)
    {
        this.seriesPointerEnter = value;
    }

    public DomainChartSeriesPointerEventHandler getSeriesPointerLeave()
    {
        return this.seriesPointerLeave;
    }

    public DomainChartSeriesPointerEventHandler seriesPointerLeave = null;

    public void setSeriesPointerLeave(DomainChartSeriesPointerEventHandler value)
    {
        this.seriesPointerLeave = value;
    }

    public DomainChartSeriesPointerEventHandler getSeriesPointerMove()
    {
        return this.seriesPointerMove;
    }

    public DomainChartSeriesPointerEventHandler seriesPointerMove = null;

    public void setSeriesPointerMove(DomainChartSeriesPointerEventHandler value)
    {
        this.seriesPointerMove = value;
    }

    public DomainChartSeriesPointerEventHandler getSeriesPointerDown()
    {
        return this.seriesPointerDown;
    }

    public DomainChartSeriesPointerEventHandler seriesPointerDown = null;

    public void setSeriesPointerDown(DomainChartSeriesPointerEventHandler value)
    {
        this.seriesPointerDown = value;
    }

    public DomainChartSeriesPointerEventHandler getSeriesPointerUp()
    {
        return this.seriesPointerUp;
    }

    public DomainChartSeriesPointerEventHandler seriesPointerUp = null;

    public void setSeriesPointerUp(DomainChartSeriesPointerEventHandler value)
    {
        this.seriesPointerUp = value;
    }

    public DomainChartSeriesPointerEventHandler getSeriesClick()
    {
        return this.seriesClick;
    }

    public DomainChartSeriesPointerEventHandler seriesClick = null;

    public void setSeriesClick(DomainChartSeriesPointerEventHandler value)
    {
        this.seriesClick = value;
    }

    public DomainChartPlotAreaPointerEventHandler getPlotAreaPointerEnter()
    {
        return this.plotAreaPointerEnter;
    }

    public DomainChartPlotAreaPointerEventHandler plotAreaPointerEnter = null;

    public void setPlotAreaPointerEnter(DomainChartPlotAreaPointerEventHandler value)
    {
        this.plotAreaPointerEnter = value;
    }

    public DomainChartPlotAreaPointerEventHandler getPlotAreaPointerLeave()
    {
        return this.plotAreaPointerLeave;
    }

    public DomainChartPlotAreaPointerEventHandler plotAreaPointerLeave = null;

    public void setPlotAreaPointerLeave(DomainChartPlotAreaPointerEventHandler value)
    {
        this.plotAreaPointerLeave = value;
    }

    public DomainChartPlotAreaPointerEventHandler getPlotAreaPointerMove()
    {
        return this.plotAreaPointerMove;
    }

    public DomainChartPlotAreaPointerEventHandler plotAreaPointerMove = null;

    public void setPlotAreaPointerMove(DomainChartPlotAreaPointerEventHandler value)
    {
        this.plotAreaPointerMove = value;
    }

    public DomainChartPlotAreaPointerEventHandler getPlotAreaPointerDown()
    {
        return this.plotAreaPointerDown;
    }

    public DomainChartPlotAreaPointerEventHandler plotAreaPointerDown = null;

    public void setPlotAreaPointerDown(DomainChartPlotAreaPointerEventHandler value)
    {
        this.plotAreaPointerDown = value;
    }

    public DomainChartPlotAreaPointerEventHandler getPlotAreaPointerUp()
    {
        return this.plotAreaPointerUp;
    }

    public DomainChartPlotAreaPointerEventHandler plotAreaPointerUp = null;

    public void setPlotAreaPointerUp(DomainChartPlotAreaPointerEventHandler value)
    {
        this.plotAreaPointerUp = value;
    }

    public CalloutStyleUpdatingEventHandler getCalloutStyleUpdating()
    {
        return this.calloutStyleUpdating;
    }

    public CalloutStyleUpdatingEventHandler calloutStyleUpdating = null;

    public void setCalloutStyleUpdating(CalloutStyleUpdatingEventHandler value)
    {
        this.calloutStyleUpdating = value;
    }

    public CalloutRenderStyleUpdatingEventHandler getCalloutRenderStyleUpdating()
    {
        return this.calloutRenderStyleUpdating;
    }

    public CalloutRenderStyleUpdatingEventHandler calloutRenderStyleUpdating = null;

    public void setCalloutRenderStyleUpdating(CalloutRenderStyleUpdatingEventHandler value)
    {
        this.calloutRenderStyleUpdating = value;
    }

    public String getDataToolTipSummaryLabelText()
    {
        return this._dataToolTipSummaryLabelText;
    }

    /**
     * The new value is stored before the comparison, so the field always ends up equal to the
     * argument. The update notification fires only when StringHelper.areNotEqual reports a change.
     * The return value is the argument, not the previous value.
     */
    public String setDataToolTipSummaryLabelText(String value)
    {
        String oldValue = this._dataToolTipSummaryLabelText;
        this._dataToolTipSummaryLabelText = value;
        if (StringHelper.areNotEqual(oldValue, value))
        {
            this.onPropertyUpdated("DataToolTipSummaryLabelText", oldValue, this._dataToolTipSummaryLabelText);
        }

        return value;
    }

    /**
     * The default is null. Because the field initializer runs without calling the setter, no
     * "DataToolTipSummaryLabelText" update is raised at construction.
     */
    private String _dataToolTipSummaryLabelText = null;

    public Brush getDataToolTipSummaryLabelTextColor()
    {
        return this._dataToolTipSummaryLabelTextColor;
    }

    /**
     * Unlike the String setters, this one uses !=, which compares references. Passing a different
     * but equivalent Brush instance still raises "DataToolTipSummaryLabelTextColor". Passing the
     * same instance again raises nothing.
     */
    public Brush setDataToolTipSummaryLabelTextColor(Brush value)
    {
        Brush oldValue = this._dataToolTipSummaryLabelTextColor;
        this._dataToolTipSummaryLabelTextColor = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipSummaryLabelTextColor", oldValue, this._dataToolTipSummaryLabelTextColor);
        }

        return value;
    }

    private Brush _dataToolTipSummaryLabelTextColor = null;

    public FontInfo getDataToolTipSummaryLabelTextStyle()
    {
        return this._dataToolTipSummaryLabelTextStyle;
    }

    public FontInfo setDataToolTipSummaryLabelTextStyle(FontInfo value)
    {
        FontInfo oldValue = this._dataToolTipSummaryLabelTextStyle;
        this._dataToolTipSummaryLabelTextStyle = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipSummaryLabelTextStyle", oldValue, this._dataToolTipSummaryLabelTextStyle);
        }

        return value;
    }

    private FontInfo _dataToolTipSummaryLabelTextStyle = null;

    public String getDataToolTipSummaryUnitsText()
    {
        return this._dataToolTipSummaryUnitsText;
    }

    public String setDataToolTipSummaryUnitsText(String value)
    {
        String oldValue = this._dataToolTipSummaryUnitsText;
        this._dataToolTipSummaryUnitsText = value;
        if (StringHelper.areNotEqual(oldValue, value))
        {
            this.onPropertyUpdated("DataToolTipSummaryUnitsText", oldValue, this._dataToolTipSummaryUnitsText);
        }

        return value;
    }

    private String _dataToolTipSummaryUnitsText = null;

    public Brush getDataToolTipSummaryUnitsTextColor()
    {
        return this._dataToolTipSummaryUnitsTextColor;
    }

    public Brush setDataToolTipSummaryUnitsTextColor(Brush value)
    {
        Brush oldValue = this._dataToolTipSummaryUnitsTextColor;
        this._dataToolTipSummaryUnitsTextColor = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipSummaryUnitsTextColor", oldValue, this._dataToolTipSummaryUnitsTextColor);
        }

        return value;
    }

    private Brush _dataToolTipSummaryUnitsTextColor = null;

    public FontInfo getDataToolTipSummaryUnitsTextStyle()
    {
        return this._dataToolTipSummaryUnitsTextStyle;
    }

    public FontInfo setDataToolTipSummaryUnitsTextStyle(FontInfo value)
    {
        FontInfo oldValue = this._dataToolTipSummaryUnitsTextStyle;
        this._dataToolTipSummaryUnitsTextStyle = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipSummaryUnitsTextStyle", oldValue, this._dataToolTipSummaryUnitsTextStyle);
        }

        return value;
    }

    private FontInfo _dataToolTipSummaryUnitsTextStyle = null;

    public Thickness getDataToolTipBadgeMargin()
    {
        return this._dataToolTipBadgeMargin;
    }

    /**
     * Reference comparison applies here too. Assigning a new Thickness with the same four values
     * still raises an update, so callers that want to avoid redundant notifications must reuse the
     * stored instance.
     */
    public Thickness setDataToolTipBadgeMargin(Thickness value)
    {
        Thickness oldValue = this._dataToolTipBadgeMargin;
        this._dataToolTipBadgeMargin = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipBadgeMargin", oldValue, this._dataToolTipBadgeMargin);
        }

        return value;
    }

    /**
     * Each chart instance builds its own default Thickness through DeviceUtils.toPixelUnits. The
     * first setter call therefore always sees a non-null oldValue, even when the caller passes an
     * equal margin.
     */
    private Thickness _dataToolTipBadgeMargin = new Thickness(DeviceUtils.toPixelUnits(0.0));

    public LegendItemBadgeShape getDataToolTipBadgeShape()
    {
        return this._dataToolTipBadgeShape;
    }

    public LegendItemBadgeShape setDataToolTipBadgeShape(LegendItemBadgeShape value)
    {
        LegendItemBadgeShape oldValue = this._dataToolTipBadgeShape;
        this._dataToolTipBadgeShape = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipBadgeShape", oldValue, this._dataToolTipBadgeShape);
        }

        return value;
    }

    /**
     * The setter compares enum constants with !=, which is exact for enums. Setting AUTOMATIC
     * while it is still the default raises no update.
     */
    private LegendItemBadgeShape _dataToolTipBadgeShape = LegendItemBadgeShape.AUTOMATIC;

    public DataLegendUnitsMode getDataToolTipUnitsDisplayMode()
    {
        return this._dataToolTipUnitsDisplayMode;
    }

    public DataLegendUnitsMode setDataToolTipUnitsDisplayMode(DataLegendUnitsMode value)
    {
        DataLegendUnitsMode oldValue = this._dataToolTipUnitsDisplayMode;
        this._dataToolTipUnitsDisplayMode = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipUnitsDisplayMode", oldValue, this._dataToolTipUnitsDisplayMode);
        }

        return value;
    }

    private DataLegendUnitsMode _dataToolTipUnitsDisplayMode = DataLegendUnitsMode.AUTOMATIC;

    public String getDataToolTipUnitsText()
    {
        return this._dataToolTipUnitsText;
    }

    public String setDataToolTipUnitsText(String value)
    {
        String oldValue = this._dataToolTipUnitsText;
        this._dataToolTipUnitsText = value;
        if (StringHelper.areNotEqual(oldValue, value))
        {
            this.onPropertyUpdated("DataToolTipUnitsText", oldValue, this._dataToolTipUnitsText);
        }

        return value;
    }

    private String _dataToolTipUnitsText = null;

    public Brush getDataToolTipUnitsTextColor()
    {
        return this._dataToolTipUnitsTextColor;
    }

    public Brush setDataToolTipUnitsTextColor(Brush value)
    {
        Brush oldValue = this._dataToolTipUnitsTextColor;
        this._dataToolTipUnitsTextColor = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipUnitsTextColor", oldValue, this._dataToolTipUnitsTextColor);
        }

        return value;
    }

    private Brush _dataToolTipUnitsTextColor = null;

    public Thickness getDataToolTipUnitsTextMargin()
    {
        return this._dataToolTipUnitsTextMargin;
    }

    public Thickness setDataToolTipUnitsTextMargin(Thickness value)
    {
        Thickness oldValue = this._dataToolTipUnitsTextMargin;
        this._dataToolTipUnitsTextMargin = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipUnitsTextMargin", oldValue, this._dataToolTipUnitsTextMargin);
        }

        return value;
    }

    private Thickness _dataToolTipUnitsTextMargin = new Thickness(DeviceUtils.toPixelUnits(0.0));

    public FontInfo getDataToolTipUnitsTextStyle()
    {
        return this._dataToolTipUnitsTextStyle;
    }

    public FontInfo setDataToolTipUnitsTextStyle(FontInfo value)
    {
        FontInfo oldValue = this._dataToolTipUnitsTextStyle;
        this._dataToolTipUnitsTextStyle = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipUnitsTextStyle", oldValue, this._dataToolTipUnitsTextStyle);
        }

        return value;
    }

    private FontInfo _dataToolTipUnitsTextStyle = null;

    public Thickness getDataToolTipTitleTextMargin()
    {
        return this._dataToolTipTitleTextMargin;
    }

    public Thickness setDataToolTipTitleTextMargin(Thickness value)
    {
        Thickness oldValue = this._dataToolTipTitleTextMargin;
        this._dataToolTipTitleTextMargin = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipTitleTextMargin", oldValue, this._dataToolTipTitleTextMargin);
        }

        return value;
    }

    private Thickness _dataToolTipTitleTextMargin = new Thickness(DeviceUtils.toPixelUnits(0.0));

    public Brush getDataToolTipTitleTextColor()
    {
        return this._dataToolTipTitleTextColor;
    }

    public Brush setDataToolTipTitleTextColor(Brush value)
    {
        Brush oldValue = this._dataToolTipTitleTextColor;
        this._dataToolTipTitleTextColor = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipTitleTextColor", oldValue, this._dataToolTipTitleTextColor);
        }

        return value;
    }

    private Brush _dataToolTipTitleTextColor = null;

    public FontInfo getDataToolTipTitleTextStyle()
    {
        return this._dataToolTipTitleTextStyle;
    }

    public FontInfo setDataToolTipTitleTextStyle(FontInfo value)
    {
        FontInfo oldValue = this._dataToolTipTitleTextStyle;
        this._dataToolTipTitleTextStyle = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipTitleTextStyle", oldValue, this._dataToolTipTitleTextStyle);
        }

        return value;
    }

    private FontInfo _dataToolTipTitleTextStyle = null;

    public DataLegendLabelMode getDataToolTipLabelDisplayMode()
    {
        return this._dataToolTipLabelDisplayMode;
    }

    public DataLegendLabelMode setDataToolTipLabelDisplayMode(DataLegendLabelMode value)
    {
        DataLegendLabelMode oldValue = this._dataToolTipLabelDisplayMode;
        this._dataToolTipLabelDisplayMode = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipLabelDisplayMode", oldValue, this._dataToolTipLabelDisplayMode);
        }

        return value;
    }

    private DataLegendLabelMode _dataToolTipLabelDisplayMode = DataLegendLabelMode.AUTO;

    public Brush getDataToolTipLabelTextColor()
    {
        return this._dataToolTipLabelTextColor;
    }

    public Brush setDataToolTipLabelTextColor(Brush value)
    {
        Brush oldValue = this._dataToolTipLabelTextColor;
        this._dataToolTipLabelTextColor = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipLabelTextColor", oldValue, this._dataToolTipLabelTextColor);
        }

        return value;
    }

    private Brush _dataToolTipLabelTextColor = null;

    public Thickness getDataToolTipLabelTextMargin()
    {
        return this._dataToolTipLabelTextMargin;
    }

    public Thickness setDataToolTipLabelTextMargin(Thickness value)
    {
        Thickness oldValue = this._dataToolTipLabelTextMargin;
        this._dataToolTipLabelTextMargin = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipLabelTextMargin", oldValue, this._dataToolTipLabelTextMargin);
        }

        return value;
    }

    /**
     * This is the only tooltip margin default with a non-zero component: 8.0 in the first argument
     * and 0.0 in the other three, each passed through DeviceUtils.toPixelUnits.
     */
    private Thickness _dataToolTipLabelTextMargin = new Thickness(DeviceUtils.toPixelUnits(8.0), DeviceUtils.toPixelUnits(0.0), DeviceUtils.toPixelUnits(0.0), DeviceUtils.toPixelUnits(0.0));

    public FontInfo getDataToolTipLabelTextStyle()
    {
        return this._dataToolTipLabelTextStyle;
    }

    public FontInfo setDataToolTipLabelTextStyle(FontInfo value)
    {
        FontInfo oldValue = this._dataToolTipLabelTextStyle;
        this._dataToolTipLabelTextStyle = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipLabelTextStyle", oldValue, this._dataToolTipLabelTextStyle);
        }

        return value;
    }

    private FontInfo _dataToolTipLabelTextStyle = null;

    /**
     * The handler runs only when getDataChart() is non-null, even though the arguments do not use
     * it. An annotation request made before a chart exists is silently dropped. A null e is passed
     * straight to the handler.
     */
    public void raiseUserAnnotationInformationRequested(UserAnnotationInformationEventArgs e)
    {
        if (getUserAnnotationInformationRequested() != null && getDataChart() != null)
        {
            getUserAnnotationInformationRequested().invoke(this, e);
        }
    }

    /**
     * Same rule as the information request: the event is skipped when either the handler or
     * getDataChart() is null.
     */
    public void raiseUserAnnotationToolTipContentUpdating(UserAnnotationToolTipContentUpdatingEventArgs e)
    {
        if (getUserAnnotationToolTipContentUpdating() != null && getDataChart() != null)
        {
            getUserAnnotationToolTipContentUpdating().invoke(this, e);
        }
    }

    /**
     * A null series skips the event, so handlers never receive ChartSeriesEventArgs built around
     * null. Each call builds a new ChartSeriesEventArgs.
     */
    public void raiseSeriesAdded(Series series)
    {
        if (getSeriesAdded() != null && series != null)
        {
            getSeriesAdded().invoke(this, new ChartSeriesEventArgs(series));
        }
    }

    public void raiseSeriesRemoved(Series series)
    {
        if (getSeriesRemoved() != null && series != null)
        {
            getSeriesRemoved().invoke(this, new ChartSeriesEventArgs(series));
        }
    }

    /**
     * Only series is checked. A null item or pt is placed in the arguments as given. Each call
     * builds new DomainChartSeriesPointerEventArgs, so handlers cannot keep state between enter,
     * move and leave calls through the args object.
     */
    public void raiseSeriesPointerEnter(Series series, Object item, Point pt)
    {
        if (getSeriesPointerEnter() != null && series != null)
        {
            getSeriesPointerEnter().invoke(this, new DomainChartSeriesPointerEventArgs(series, item, pt));
        }
    }

    public void raiseSeriesPointerLeave(Series series, Object item, Point pt)
    {
        if (getSeriesPointerLeave() != null && series != null)
        {
            getSeriesPointerLeave().invoke(this, new DomainChartSeriesPointerEventArgs(series, item, pt));
        }
    }

    public void raiseSeriesPointerMove(Series series, Object item, Point pt)
    {
        if (getSeriesPointerMove() != null && series != null)
        {
            getSeriesPointerMove().invoke(this, new DomainChartSeriesPointerEventArgs(series, item, pt));
        }
    }

    public void raiseSeriesPointerDown(Series series, Object item, Point pt)
    {
        if (getSeriesPointerDown() != null && series != null)
        {
            getSeriesPointerDown().invoke(this, new DomainChartSeriesPointerEventArgs(series, item, pt));
        }
    }

    public void raiseSeriesPointerUp(Series series, Object item, Point pt)
    {
        if (getSeriesPointerUp() != null && series != null)
        {
            getSeriesPointerUp().invoke(this, new DomainChartSeriesPointerEventArgs(series, item, pt));
        }
    }

    /**
     * Unlike the other series pointer methods, this one forwards the caller's args instance
     * instead of building one. The series parameter is used only for the null check and is not
     * checked against the series inside args.
     */
    public void raiseSeriesClick(Series series, DomainChartSeriesPointerEventArgs args)
    {
        if (getSeriesClick() != null && series != null)
        {
            getSeriesClick().invoke(this, args);
        }
    }

    /**
     * getDataChart() is called once for the guard and again for the arguments. The handler
     * receives whatever the second call returns. pt is not checked.
     */
    public void raisePlotAreaPointerEnter(Point pt)
    {
        if (getPlotAreaPointerEnter() != null && getDataChart() != null)
        {
            getPlotAreaPointerEnter().invoke(this, new DomainChartPlotAreaPointerEventArgs(getDataChart(), pt));
        }
    }

    public void raisePlotAreaPointerLeave(Point pt)
    {
        if (getPlotAreaPointerLeave() != null && getDataChart() != null)
        {
            getPlotAreaPointerLeave().invoke(this, new DomainChartPlotAreaPointerEventArgs(getDataChart(), pt));
        }
    }

    public void raisePlotAreaPointerMove(Point pt)
    {
        if (getPlotAreaPointerMove() != null && getDataChart() != null)
        {
            getPlotAreaPointerMove().invoke(this, new DomainChartPlotAreaPointerEventArgs(getDataChart(), pt));
        }
    }

    public void raisePlotAreaPointerDown(Point pt)
    {
        if (getPlotAreaPointerDown() != null && getDataChart() != null)
        {
            getPlotAreaPointerDown().invoke(this, new DomainChartPlotAreaPointerEventArgs(getDataChart(), pt));
        }
    }

    public void raisePlotAreaPointerUp(Point pt)
    {
        if (getPlotAreaPointerUp() != null && getDataChart() != null)
        {
            getPlotAreaPointerUp().invoke(this, new DomainChartPlotAreaPointerEventArgs(getDataChart(), pt));
        }
    }

    /**
     * The guard tests item, not e. A null e reaches the handler whenever item is non-null, and
     * item itself is not passed to the handler.
     */
    public void raiseCalloutStyleUpdating(Object item, CalloutStyleUpdatingEventArgs e)
    {
        if (getCalloutStyleUpdating() != null && item != null)
        {
            getCalloutStyleUpdating().invoke(this, e);
        }
    }

    /**
     * Same guard as the style event: the handler is skipped only when it is null or when item is
     * null.
     */
    public void raiseCalloutRenderStyleUpdating(Object item, CalloutRenderStyleUpdatingEventArgs e)
    {
        if (getCalloutRenderStyleUpdating() != null && item != null)
        {
            getCalloutRenderStyleUpdating().invoke(this, e);
        }
    }
	
	public CalloutLabelUpdatingEventHandler calloutLabelUpdating = null;

	public void setCalloutLabelUpdating(CalloutLabelUpdatingEventHandler value)
	{
		this.calloutLabelUpdating = value;
	}

	public CalloutLabelUpdatingEventHandler getCalloutLabelUpdating()
	{
		return this.calloutLabelUpdating;
	}	
	
	/**
	 * Handlers always receive this chart as the sender, not the passed sender. A null sender
	 * suppresses the event entirely.
	 */
	public void raiseCalloutLabelUpdating(Object sender, CalloutLabelUpdatingEventArgs e)
	{
		if (this.getCalloutLabelUpdating() != null && sender != null)
		{
			this.getCalloutLabelUpdating().invoke(this, e);
		}
	}
	
	public SeriesViewerSelectedSeriesItemsChangedEventHandler selectedSeriesItemsChanged = null;

	public void setSelectedSeriesItemsChanged(SeriesViewerSelectedSeriesItemsChangedEventHandler value)
	{
		this.selectedSeriesItemsChanged = value;
	}

	public SeriesViewerSelectedSeriesItemsChangedEventHandler getSelectedSeriesItemsChanged()
	{
		return this.selectedSeriesItemsChanged;
	}
	
	public void raiseSelectedSeriesItemsChanged(Object sender, com.lorvotor.mobile.controls.SeriesViewerSelectedSeriesItemsChangedEventArgs e)
	{
		if (this.getSelectedSeriesItemsChanged() != null && sender != null)
		{
			this.getSelectedSeriesItemsChanged().invoke(this, e);
		}
	}
	
	public SeriesViewerSelectedSeriesItemsChangedEventHandler focusedSeriesItemsChanged = null;

	public void setFocusedSeriesItemsChanged(SeriesViewerSelectedSeriesItemsChangedEventHandler value)
	{
		this.focusedSeriesItemsChanged = value;
	}

	public SeriesViewerSelectedSeriesItemsChangedEventHandler getFocusedSeriesItemsChanged()
	{
		return this.focusedSeriesItemsChanged;
	}
	
	public void raiseFocusedSeriesItemsChanged(Object sender, com.lorvotor.mobile.controls.SeriesViewerSelectedSeriesItemsChangedEventArgs e)
	{
		if (this.getFocusedSeriesItemsChanged() != null && sender != null)
		{
			this.getFocusedSeriesItemsChanged().invoke(this, e);
		}
	}
	
	/**
	 * Items collected before a chart exists. initializeChart copies them into the default chart
	 * only.
	 */
	private ChartSelectedItemCollection _initialSelectedSeriesItems = new ChartSelectedItemCollection();
	
	private ChartSelectedItemCollection _initialFocusedSeriesItems = new ChartSelectedItemCollection();
	
	private void raiseSeriesDataChanged(Object sender, PropertyChangedEventArgs e)
	{
		if (this.getSeriesDataChanged() != null && sender != null)
		{
			this.getSeriesDataChanged().invoke(this, e);
		}
	}
	
	private List__1<Action> _queuedActions;
	
	private List__1<Action> setQueuedActions(List__1<Action> value)
	{
		_queuedActions = value;
		return value;
	}
	
	private List__1<Action> getQueuedActions()
	{
		return _queuedActions;
	}

	/**
	 * Holder for the queued action and the queueing flag used inside queueSingleInvoke.
	 */
	class __closure_DomainChart_QueueSingleInvoke
	{
		public Action action;
		public boolean unused;
	}

	/**
	 * Queues an action at most once while it is pending. Duplicates are detected by contains() on
	 * the queued list, so the same Action instance passed twice before it runs is queued once.
	 */
	public void queueSingleInvoke(final Action action)
	{

		final __closure_DomainChart_QueueSingleInvoke state = new __closure_DomainChart_QueueSingleInvoke();
		state.action = action;

		// The action stays in the list until the queued wrapper runs, so repeat calls in the
		// meantime are dropped.
		if (!this.getQueuedActions().contains(state.action))
		{
			this.getQueuedActions().add(state.action);
			state.unused = false;
			ByRefParam<Boolean> param = new ByRefParam<Boolean>(state.unused);
			this.queueWork(new Action()
			{
				public void invoke()
				{
					state.action.invoke();
					// The action is removed only after it has run, so a call made while it is
					// executing is still treated as a duplicate.
					DomainChart.this.getQueuedActions().remove(state.action);
				}

			}
				, param);
			// Copies the flag back from the by-ref holder: true if the container accepted the
			// work, false otherwise.
			state.unused = param.value;
			if (!state.unused)
			{
				this.getQueuedActions().remove(state.action);
			}
		}
	}

	// Hands the action to the container as pending work; the flag tells whether it was queued.
	public void queueWork(Action action, final ByRefParam<Boolean> unused)
	{
		// Does nothing if the flag is already true, so one flag queues at most one piece of work.
		if (unused.value == false)
		{
			unused.value = true;
			if (Caster.dynamicCast(this.getContainer(), ComponentContainer.class) != null)
			{
				((ComponentContainer)this.getContainer()).makePending(action, null);
			}
			else
			{
				// With no ComponentContainer nothing was queued. The flag is reset so the caller
				// can tell, and can try again.
				unused.value = false;
			}
		}
	}

	private OnPropertiesRequestedChangedListener _dataSourcePropertiesRequestedChangedListener;
	
	class __closure_DomainChart_InitializeChart
	{
		public DomainChartSeriesPointerEventArgs args;
	}

	/**
	 * Pushes this control's settings and event forwarding onto a chart. Brushes, outlines, initial
	 * selection and focus, scrollbars, selection and focus modes, the window rect, titles and
	 * repopulation apply only when the chart is getDataChart(). Each call adds another set of
	 * forwarding handlers, so calling it twice for the same chart raises each event twice.
	 */
	protected void initializeChart(final XamDataChart domainChart, final Object container)
	{
		final __closure_DomainChart_InitializeChart state = new __closure_DomainChart_InitializeChart();

		boolean isDefaultChart = domainChart == this.getDataChart();

		if (isDefaultChart)
		{
			domainChart.setBrushes(this.getActualBrushes());
		}
		if (isDefaultChart)
		{
			domainChart.setOutlines(this.getActualOutlines());
		}
		domainChart.getView().ensureContainerPropagated(container);
		domainChart.setMarkerBrushes(this.getMarkerBrushes());
		domainChart.setMarkerOutlines(this.getMarkerOutlines());
		domainChart.setMarkerAutomaticBehavior(this.getMarkerAutomaticBehavior());

		domainChart.setLegend(this.getLegend());
		domainChart.setIsHorizontalZoomEnabled(this.getIsHorizontalZoomEnabled());
		// Vertical zoom is on only when it is both enabled and allowed.
		domainChart.setIsVerticalZoomEnabled(this.getIsVerticalZoomEnabled() && this.getIsVerticalZoomAllowed());
		domainChart.setShouldPanOnMaximumZoom(this.getShouldPanOnMaximumZoom());
		domainChart.setShouldSimulateHoverMoveCrosshairPoint(this.getShouldSimulateHoverMoveCrosshairPoint());
		domainChart.setIsUserAnnotationsEnabled(this.getIsUserAnnotationsEnabled());

		// A value of 200 is not pushed, so the chart keeps its own setting in that case. The same
		// applies to the two delays below.
		if (this.getHighlightingDismissDelayMilliseconds() != 200)
		{
			domainChart.setHighlightingDismissDelayMilliseconds(this.getHighlightingDismissDelayMilliseconds());
		}
		if (this.getSelectionDismissDelayMilliseconds() != 200)
		{
			domainChart.setSelectionDismissDelayMilliseconds(this.getSelectionDismissDelayMilliseconds());
		}
		if (this.getFocusDismissDelayMilliseconds() != 200)
		{
			domainChart.setFocusDismissDelayMilliseconds(this.getFocusDismissDelayMilliseconds());
		}

		_dataSourcePropertiesRequestedChangedListener = new DefaultDataSourcePropertiesRequestedInitializedListener(this);

		if (isDefaultChart)
		{
			// Items are added on top of whatever the chart already holds. Nothing is cleared
			// first.
			if (_initialFocusedSeriesItems != null && _initialFocusedSeriesItems.getCount() > 0)
			{
				IEnumerator__1<ChartSelection> focusedEnumerator = _initialFocusedSeriesItems.getEnumerator();
				while (focusedEnumerator.moveNext())
				{
					ChartSelection item = focusedEnumerator.getCurrent();
					domainChart.getFocusedSeriesItems().add(item);
				}
			}
			if (_initialSelectedSeriesItems != null && _initialSelectedSeriesItems.getCount() > 0)
			{
				IEnumerator__1<ChartSelection> selectedEnumerator = _initialSelectedSeriesItems.getEnumerator();
				while (selectedEnumerator.moveNext())
				{
					ChartSelection item = selectedEnumerator.getCurrent();
					domainChart.getSelectedSeriesItems().add(item);
				}
			}

			domainChart.setHorizontalViewScrollbarMode(this.getHorizontalViewScrollbarMode());
			domainChart.setVerticalViewScrollbarMode(this.getVerticalViewScrollbarMode());
			domainChart.setHorizontalViewScrollbarCornerRadius(this.getHorizontalViewScrollbarCornerRadius());
			domainChart.setHorizontalViewScrollbarFill(this.getHorizontalViewScrollbarFill());
			domainChart.setHorizontalViewScrollbarHeight(this.getHorizontalViewScrollbarHeight());
			domainChart.setHorizontalViewScrollbarInset(this.getHorizontalViewScrollbarInset());
			domainChart.setHorizontalViewScrollbarMaxOpacity(this.getHorizontalViewScrollbarMaxOpacity());
			domainChart.setHorizontalViewScrollbarOutline(this.getHorizontalViewScrollbarOutline());
			domainChart.setHorizontalViewScrollbarPosition(this.getHorizontalViewScrollbarPosition());
			domainChart.setHorizontalViewScrollbarShouldAddAutoTrackInsets(this.getHorizontalViewScrollbarShouldAddAutoTrackInsets());
			domainChart.setHorizontalViewScrollbarStrokeThickness(this.getHorizontalViewScrollbarStrokeThickness());
			domainChart.setHorizontalViewScrollbarTrackEndInset(this.getHorizontalViewScrollbarTrackEndInset());
			domainChart.setHorizontalViewScrollbarTrackStartInset(this.getHorizontalViewScrollbarTrackStartInset());
			domainChart.setVerticalViewScrollbarCornerRadius(this.getVerticalViewScrollbarCornerRadius());
			domainChart.setVerticalViewScrollbarFill(this.getVerticalViewScrollbarFill());
			domainChart.setVerticalViewScrollbarWidth(this.getVerticalViewScrollbarWidth());
			domainChart.setVerticalViewScrollbarInset(this.getVerticalViewScrollbarInset());
			domainChart.setVerticalViewScrollbarMaxOpacity(this.getVerticalViewScrollbarMaxOpacity());
			domainChart.setVerticalViewScrollbarOutline(this.getVerticalViewScrollbarOutline());
			domainChart.setVerticalViewScrollbarPosition(this.getVerticalViewScrollbarPosition());
			domainChart.setVerticalViewScrollbarShouldAddAutoTrackInsets(this.getVerticalViewScrollbarShouldAddAutoTrackInsets());
			domainChart.setVerticalViewScrollbarStrokeThickness(this.getVerticalViewScrollbarStrokeThickness());
			domainChart.setVerticalViewScrollbarTrackEndInset(this.getVerticalViewScrollbarTrackEndInset());
			domainChart.setVerticalViewScrollbarTrackStartInset(this.getVerticalViewScrollbarTrackStartInset());
			domainChart.setWindowRectMinHeight(this.getWindowRectMinHeight());
			domainChart.setWindowRectMinWidth(this.getWindowRectMinWidth());
			domainChart.setWindowSizeMinWidth(this.getWindowSizeMinWidth());
			domainChart.setWindowSizeMinHeight(this.getWindowSizeMinHeight());

			// The container is propagated again right before the new modes are set, so the view
			// has it when the change is applied. The modes are set only when they differ.
			if (domainChart.getSelectionMode() != this.getSelectionMode() || domainChart.getSelectionBehavior() != this.getSelectionBehavior())
			{
				domainChart.getView().ensureContainerPropagated(container);
				domainChart.setSelectionMode(this.getSelectionMode());
				domainChart.setSelectionBehavior(this.getSelectionBehavior());
			}
			if (domainChart.getFocusMode() != this.getFocusMode())
			{
				domainChart.getView().ensureContainerPropagated(container);
				domainChart.setFocusMode(this.getFocusMode());
			}
			// A null brush leaves the chart's own selection or focus brush in place.
			if (this.getSelectionBrush() != null)
			{
				domainChart.setSelectionBrush(this.getSelectionBrush());
			}
			if (this.getFocusBrush() != null)
			{
				domainChart.setFocusBrush(this.getFocusBrush());
			}
			domainChart.setSelectedSeriesItemsChanged(FunctionDelegate.combine(domainChart.getSelectedSeriesItemsChanged(), new SeriesViewerSelectedSeriesItemsChangedEventHandler(this, "Lorvotor.Controls.Charts.DomainChart.RaiseSelectedSeriesItemsChanged")
			{
				public void invoke(Object sender, SeriesViewerSelectedSeriesItemsChangedEventArgs e)
				{
					DomainChart.this.raiseSelectedSeriesItemsChanged(sender, e);
				}
			}));
			domainChart.setFocusedSeriesItemsChanged(FunctionDelegate.combine(domainChart.getFocusedSeriesItemsChanged(), new SeriesViewerSelectedSeriesItemsChangedEventHandler(this, "Lorvotor.Controls.Charts.DomainChart.RaiseFocusedSeriesItemsChanged")
			{
				public void invoke(Object sender, SeriesViewerSelectedSeriesItemsChangedEventArgs e)
				{
					DomainChart.this.raiseFocusedSeriesItemsChanged(sender, e);
				}
			}));
			domainChart.setSeriesDataChanged(FunctionDelegate.combine(domainChart.getSeriesDataChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Charts.DomainChart.RaiseSeriesDataChanged")
			{
				public void invoke(Object sender, PropertyChangedEventArgs e)
				{
					DomainChart.this.raiseSeriesDataChanged(sender, e);
				}
			}));
			domainChart.setSelectionTransitionDuration(this.getSelectionTransitionDuration());
			domainChart.setFocusTransitionDuration(this.getFocusTransitionDuration());
		}
		domainChart.setSeriesPlotAreaMarginHorizontalMode(this.getSeriesPlotAreaMarginHorizontalMode());
		domainChart.setSeriesPlotAreaMarginVerticalMode(this.getSeriesPlotAreaMarginVerticalMode());
		// Attaches a legend that was stored before the chart was initialized, exactly once.
		if (_attachedLegend != null && _isLegendAttached == false)
		{
			this.attachDataLegendOverride(_attachedLegend);
		}
		// Duration, mode and behavior are written only when they differ, so an unchanged chart is
		// not touched.
		if (domainChart.getHighlightingTransitionDuration() != this.getHighlightingTransitionDuration())
		{
			domainChart.setHighlightingTransitionDuration(this.getHighlightingTransitionDuration());
		}
		if (domainChart.getHighlightingMode() != this.getHighlightingMode() || domainChart.getHighlightingBehavior() != this.getHighlightingBehavior())
		{
			domainChart.getView().ensureContainerPropagated(container);
			domainChart.setHighlightingMode(this.getHighlightingMode());
			domainChart.setHighlightingBehavior(this.getHighlightingBehavior());
		}
		domainChart.setHighlightingFadeOpacity(this.getHighlightingFadeOpacity());

		// The margin mode is set before the individual margins. A NaN margin means unset and
		// leaves the chart's value.
		domainChart.setComputedPlotAreaMarginMode(this.resolveComputedPlotAreaMarginMode());
		if (!Double.isNaN(this.getPlotAreaMarginLeft()))
		{
			domainChart.setPlotAreaMarginLeft(this.getPlotAreaMarginLeft());
		}
		if (!Double.isNaN(this.getPlotAreaMarginTop()))
		{
			domainChart.setPlotAreaMarginTop(this.getPlotAreaMarginTop());
		}
		if (!Double.isNaN(this.getPlotAreaMarginRight()))
		{
			domainChart.setPlotAreaMarginRight(this.getPlotAreaMarginRight());
		}
		if (!Double.isNaN(this.getPlotAreaMarginBottom()))
		{
			domainChart.setPlotAreaMarginBottom(this.getPlotAreaMarginBottom());
		}
		domainChart.setLegendHighlightingMode(this.getLegendHighlightingMode());
		domainChart.setUserAnnotationInformationRequested(FunctionDelegate.combine(domainChart.getUserAnnotationInformationRequested(), new UserAnnotationInformationRequestedEventHandler()
		{
			public void invoke(Object sender, UserAnnotationInformationEventArgs args)
			{
				DomainChart.this.raiseUserAnnotationInformationRequested(args);
			}
		}));

		domainChart.setUserAnnotationToolTipContentUpdating(FunctionDelegate.combine(domainChart.getUserAnnotationToolTipContentUpdating(), new UserAnnotationToolTipContentUpdatingEventHandler()
		{
			public void invoke(Object sender, UserAnnotationToolTipContentUpdatingEventArgs args)
			{
				DomainChart.this.raiseUserAnnotationToolTipContentUpdating(args);
			}
		}));

		domainChart.setSeriesMouseEnter(FunctionDelegate.combine(domainChart.getSeriesMouseEnter(), new DataChartMouseEventHandler()
		{
			public void invoke(Object sender, ChartMouseEventArgs e)
			{
				DomainChart.this.raiseSeriesPointerEnter(e.getSeries(), e.getItem(), e.getChartPosition());
			}
		}));
		domainChart.setSeriesMouseLeave(FunctionDelegate.combine(domainChart.getSeriesMouseLeave(), new DataChartMouseEventHandler()
		{
			public void invoke(Object sender, ChartMouseEventArgs e)
			{
				DomainChart.this.raiseSeriesPointerLeave(e.getSeries(), e.getItem(), e.getChartPosition());
			}
		}));
		domainChart.setSeriesMouseMove(FunctionDelegate.combine(domainChart.getSeriesMouseMove(), new DataChartMouseEventHandler()
		{
			public void invoke(Object sender, ChartMouseEventArgs e)
			{
				DomainChart.this.raiseSeriesPointerMove(e.getSeries(), e.getItem(), e.getChartPosition());
			}
		}));
		domainChart.setSeriesMouseLeftButtonDown(FunctionDelegate.combine(domainChart.getSeriesMouseLeftButtonDown(), new DataChartMouseButtonEventHandler()
		{
			public void invoke(Object sender, DataChartMouseButtonEventArgs e)
			{
				DomainChart.this.raiseSeriesPointerDown(e.getSeries(), e.getItem(), e.getChartPosition());
			}
		}));
		domainChart.setSeriesMouseLeftButtonUp(FunctionDelegate.combine(domainChart.getSeriesMouseLeftButtonUp(), new DataChartMouseButtonEventHandler()
		{
			public void invoke(Object sender, DataChartMouseButtonEventArgs e)
			{
				DomainChart.this.raiseSeriesPointerUp(e.getSeries(), e.getItem(), e.getChartPosition());
			}
		}));
		domainChart.setSeriesClick(FunctionDelegate.combine(domainChart.getSeriesClick(), new DataChartMouseButtonEventHandler()
		{
			public void invoke(Object sender, DataChartMouseButtonEventArgs e)
			{
				// The args are kept in the closure state, and the cancel flag is copied back
				// afterwards. A click handler that sets cancelSelection therefore stops the
				// chart's own selection for that click.
				state.args = new DomainChartSeriesPointerEventArgs(e.getSeries(), e.getItem(), e.getChartPosition());
				DomainChart.this.raiseSeriesClick(e.getSeries(), state.args);
				e.setCancelSelection(state.args.getCancelSelection());
			}
		}));
		domainChart.setPlotAreaMouseEnter(FunctionDelegate.combine(domainChart.getPlotAreaMouseEnter(), new PlotAreaMouseEventHandler()
		{
			public void invoke(Object sender, PlotAreaMouseEventArgs e)
			{
				DomainChart.this.raisePlotAreaPointerEnter(e.getChartPosition());
			}
		}));
		domainChart.setPlotAreaMouseLeave(FunctionDelegate.combine(domainChart.getPlotAreaMouseLeave(), new PlotAreaMouseEventHandler()
		{
			public void invoke(Object sender, PlotAreaMouseEventArgs e)
			{
				DomainChart.this.raisePlotAreaPointerLeave(e.getChartPosition());
			}
		}));
		domainChart.setPlotAreaMouseOver(FunctionDelegate.combine(domainChart.getPlotAreaMouseOver(), new PlotAreaMouseEventHandler()
		{
			public void invoke(Object sender, PlotAreaMouseEventArgs e)
			{
				DomainChart.this.raisePlotAreaPointerMove(e.getChartPosition());
			}
		}));
		domainChart.setPlotAreaMouseLeftButtonDown(FunctionDelegate.combine(domainChart.getPlotAreaMouseLeftButtonDown(), new PlotAreaMouseButtonEventHandler()
		{
			public void invoke(Object sender, PlotAreaMouseButtonEventArgs e)
			{
				DomainChart.this.raisePlotAreaPointerDown(e.getChartPosition());
			}
		}));
		domainChart.setPlotAreaMouseLeftButtonUp(FunctionDelegate.combine(domainChart.getPlotAreaMouseLeftButtonUp(), new PlotAreaMouseButtonEventHandler()
		{
			public void invoke(Object sender, PlotAreaMouseButtonEventArgs e)
			{
				DomainChart.this.raisePlotAreaPointerUp(e.getChartPosition());
			}
		}));

		// The window rect is set after all handlers are attached.
		if (isDefaultChart)
		{
			domainChart.setWindowRect(this.getWindowRect());
		}
		if (isDefaultChart)
		{
			domainChart.setTitle(this.getTitle());
		}
		// Alignment is applied to every chart, but the title text only to the default chart.
		domainChart.setTitleHorizontalAlignment(this.getTitleAlignment());
		if (isDefaultChart)
		{
			domainChart.setSubtitle(this.getSubtitle());
		}
		domainChart.setSubtitleHorizontalAlignment(this.getSubtitleAlignment());
		domainChart.setAlignsGridLinesToPixels(this.getAlignsGridLinesToPixels());
		domainChart.setAnimateSeriesWhenAxisRangeChanges(this.getAnimateSeriesWhenAxisRangeChanges());

		if(domainChart == this.getDataChart())
		{
			// Repopulation and the highlight check run only for the default chart. They run before
			// the overrides, so overrides see the populated series.
			this.forceRepopulateSeriesFromAdapter();
		}
		if (this.getHighlightedItemsSource() != null && domainChart == this.getDataChart())
		{
			this.doCheckHighlightedData();
		}
		// The overrides run last so they can replace any value copied above. The common override
		// runs before the platform one.
		this.initializeChartOverride(domainChart);
		this.initializeChartOverridePlatform(domainChart);
		this.invalidateToolbarActions();
	}
	
	protected void forceRepopulateSeriesFromAdapter()
	{
		this.isRepopulatingSeries = true;
		this.doRepopulateSeriesFromDataAdapter();
	}
	
	/**
	 * In skeleton mock mode, meaning mock data is shown, skeleton style is on and the items source
	 * is null, this returns a new collection with each brush converted to grayscale, in the same
	 * order. In every other case the given collection is returned as is. For example, with mock
	 * display on, skeleton on and no items source, two brushes in give two grayscale brushes out.
	 * A null input returns null.
	 */
	protected BrushCollection resolveBrushCollection(BrushCollection brushes)
	{
		if (this.getShouldDisplayMockData() && this.getShouldUseSkeletonStyleForMockData() &&
			this.getItemsSource() == null)
		{
			if (brushes == null)
			{
				return null;
			}
			BrushCollection grayBrushes = new BrushCollection();
			IEnumerator__1<Brush> brushEnumerator = brushes.getEnumerator();
			while (brushEnumerator.moveNext())
			{
				Brush brush = brushEnumerator.getCurrent();
				grayBrushes.add(BrushUtil.toGrayscale(brush));
			}

			return grayBrushes;
		}
		else
		{
			return brushes;
		}
	}
	
	protected Brush resolvePossiblyTransparentBrush(Brush brush)
	{
		// Same skeleton condition as resolveBrushCollection. An alpha of 0 gives a fully
		// transparent brush in place of the given one.
		return this.getShouldDisplayMockData() && this.getShouldUseSkeletonStyleForMockData() && this.getItemsSource() == null ? BrushUtil.fromArgb((byte)0, (byte)0, (byte)0, (byte)0) : brush;
	}
  private boolean _areAxesInitialized = false;

  protected void initializeSeries(Series series, int index)
  {
    if (!Double.isNaN(getResolution())) {
      series.setResolution(getResolution());
    }
    // NaN means the chart-level value is unset, so the series keeps its own. Annotation layers are
    // skipped here because they get their thickness from the crosshair or value-line settings
    // below.
    if ((!Double.isNaN(getThickness())) && (!series.getIsAnnotationLayer())) {
      series.setThickness(getThickness());
    }
    // These run after the general thickness, so a crosshair or value layer ends up with its own
    // setting.
    if ((!Double.isNaN(getCrosshairsLineThickness())) && (series.getIsAnnotationCrosshairLayer())) {
      series.setThickness(getCrosshairsLineThickness());
    }
    if ((!Double.isNaN(getValueLinesThickness())) && (series.getIsAnnotationValueLayer())) {
      series.setThickness(getValueLinesThickness());
    }
    // Only a series still on AUTOMATIC takes the chart's badge shape; an explicit shape on the
    // series is kept.
    if (series.getLegendItemBadgeShape() == LegendItemBadgeShape.AUTOMATIC) {
      series.setLegendItemBadgeShape(getLegendItemBadgeShape());
    }
    series.setLegendItemBadgeMode(getLegendItemBadgeMode());

    series.setOutlineMode(getOutlineMode());

    series.updateMarkerOutlineMode(getMarkerOutlineMode());

    series.updateMarkerFillMode(getMarkerFillMode());

    series.setMarkerFillOpacity(getMarkerFillOpacity());

    if (!Double.isNaN(getMarkerThickness())) {
      series.updateMarkerThickness(getMarkerThickness());
    }

    if (!Double.isNaN(getAreaFillOpacity())) {
      series.setAreaFillOpacity(getAreaFillOpacity());
    }

    // Only series that can appear in a legend get the chart's legend.
    if (series.getIsUsableInLegend()) {
      series.setLegend(getLegend());
    }
    // Only series implementing IUnknownValuePlotting take the chart's unknown-value setting.
    if (Caster.dynamicCast(series, IUnknownValuePlotting.class) != null) {
      ((IUnknownValuePlotting)series).setUnknownValuePlotting(getUnknownValuePlotting());
    }

    series.setIsHighlightingEnabled(getIsSeriesHighlightingEnabled());
    series.setHighlightedValuesDisplayMode(getHighlightedValuesDisplayMode());

    series.setHighlightedLegendItemVisibility(getHighlightedLegendItemVisibility());
    series.setLegendItemVisibility(getLegendItemVisibility());

    if ((isAnnotationLayer(series)) && (getAnnotationLayerProxy().isCalloutLayer(series))) {
      getAnnotationLayerProxy().setCalloutStyleUpdatingEventEnabled(series, getCalloutStyleUpdatingEventEnabled());

      getAnnotationLayerProxy().addCalloutStyleUpdating(
        series, 
        new CalloutStyleUpdatingEventHandler(this, "Lorvotor.Controls.Charts.DomainChart.RaiseCalloutStyleUpdating")
      {
        public void invoke(Object sender, CalloutStyleUpdatingEventArgs args)
        {
          DomainChart.this.raiseCalloutStyleUpdating(sender, args);
        }
      });
      getAnnotationLayerProxy().setUseValueForAutoCalloutLabels(series, getUseValueForAutoCalloutLabels());

      getAnnotationLayerProxy().setCollisionMode(series, getCalloutCollisionMode());
      getAnnotationLayerProxy().setUseItemColorForFill(series, getCalloutsUseItemColorForFill());
      getAnnotationLayerProxy().setUseItemColorForOutline(series, getCalloutsUseItemColorForOutline());
      getAnnotationLayerProxy().setCalloutStrokeThickness(series, getCalloutsStrokeThickness());

      getAnnotationLayerProxy().setUseAutoContrastingLabelColors(series, getCalloutsUseAutoContrastingLabelColors());

      getAnnotationLayerProxy().setCalloutBackground(series, getCalloutsBackground());
      getAnnotationLayerProxy().setCalloutTextStyle(series, getCalloutsTextStyle());

      getAnnotationLayerProxy().setCalloutDarkColor(series, getCalloutsDarkTextColor());
      getAnnotationLayerProxy().setCalloutLightColor(series, getCalloutsLightTextColor());
      getAnnotationLayerProxy().setCalloutTextColor(series, getCalloutsTextColor());
      getAnnotationLayerProxy().setCalloutOutline(series, getCalloutsOutline());
      getAnnotationLayerProxy().setCalloutLeaderBrush(series, getCalloutsLeaderBrush());
      // A negative precision leaves the layer's own auto-label precision unchanged.
      if (getCalloutsAutoLabelPrecision() >= 0) {
        getAnnotationLayerProxy().setAutoCalloutLabelPrecision(series, getCalloutsAutoLabelPrecision());
      }

      getAnnotationLayerProxy().addCalloutLabelUpdating(
        series, 
        new CalloutLabelUpdatingEventHandler(this, "Lorvotor.Controls.Charts.DomainChart.RaiseCalloutLabelUpdating")
      {
        public void invoke(Object sender, CalloutLabelUpdatingEventArgs args)
        {
          DomainChart.this.raiseCalloutLabelUpdating(sender, args);
        }
      });
    }
    if ((isAnnotationLayer(series)) && (getAnnotationLayerProxy().isCalloutLayer(series))) {
      // The render-style event is enabled by the same flag as the style-updating event above.
      getAnnotationLayerProxy().setCalloutRenderStyleUpdatingEventEnabled(series, getCalloutStyleUpdatingEventEnabled());

      getAnnotationLayerProxy().addCalloutRenderStyleUpdating(
        series, 
        new CalloutRenderStyleUpdatingEventHandler(this, "Lorvotor.Controls.Charts.DomainChart.RaiseCalloutRenderStyleUpdating")
      {
        public void invoke(Object sender, CalloutRenderStyleUpdatingEventArgs args)
        {
          DomainChart.this.raiseCalloutRenderStyleUpdating(sender, args);
        }
      });
    }

    if ((isAnnotationLayer(series)) && (getAnnotationLayerProxy().isDataToolTipLayer(series))) {
      applyDataTooltipOverlays(series);
    }

    // Markers and trend lines are applied before the override hooks, so those hooks can change
    // them. SeriesAdded is raised last, after every setting is applied.
    applyMarkers(series, index);

    applyTrendLines(series, index);
    initializeSeriesOverride(series, index);
    initializeSeriesOverridePlatform(series, index);
    raiseSeriesAdded(series);
  }

  protected boolean getAreAxesInitialized()
  {
    return this._areAxesInitialized;
  }

  protected void ensureAxesInitialized()
  {
    // The flag is set before initializeAxes runs, so a nested call cannot run it again. If
    // initialization throws, the flag stays set and no retry happens.
    if (!this._areAxesInitialized) {
      this._areAxesInitialized = true;
      initializeAxes();
    }
  }

  protected void initializeAxes() {
    initializeAxesOverride();
    initializeAxesOverridePlatform();
  }

  protected void releaseChart(XamDataChart chart)
  {
    // The attached flag is cleared even when no chart is given. resetChart runs whether or not a
    // legend was attached.
    if ((this._isLegendAttached) && (this._attachedLegend != null)) {
      IDataLegend legend = this._attachedLegend;
      this._isLegendAttached = false;
      if (chart != null) {
        chart.detachDataLegend(legend);
      }
    }
    resetChart(chart);
  }

  protected void applyTrendLines(Series series, int index)
  {
    ITrendLineSeries trendLineSeries = (ITrendLineSeries)Caster.dynamicCast(series, ITrendLineSeries.class);
    // Series without trend-line support are left unchanged.
    if (trendLineSeries == null) return;

    // The brush is picked from the brush list by the series index through ArrayUtil.getModulus.
    trendLineSeries.setTrendLineBrush(ArrayUtil.getModulus(new TypeInfo(Brush.class), getTrendLineBrushes(), index));
    trendLineSeries.setTrendLineThickness(getTrendLineThickness());
    trendLineSeries.setTrendLineType(getTrendLineType());
    trendLineSeries.setTrendLinePeriod(getTrendLinePeriod());
  }

  protected MarkerType resolveMarkerType(Series series, int index)
  {
    // Explicit marker types win; otherwise fall back to the suggested ones.
    if ((getMarkerTypes() == null) || (getMarkerTypes().getCount() == 0)) {
      MarkerType noneType = resolveNoneMarkerType(series);

      if ((getSuggestedMarkerTypes() == null) || (getSuggestedMarkerTypes().getCount() == 0))
      {
        if ((series != null) && (series.getIsMarkerlessDisplayPreferred())) {
          return noneType;
        }

        return MarkerType.AUTOMATIC;
      }

      MarkerType suggested = ArrayUtil.getModulus(new TypeInfo(MarkerType.class), getSuggestedMarkerTypes(), index);

      // An UNSET suggestion is resolved per series. A series that prefers no markers gets
      // resolveNoneMarkerType; any other series gets resolveDefaultMarkerType.
      if ((suggested == MarkerType.UNSET) && (series != null)) {
        if (!series.getIsMarkerlessDisplayPreferred()) {
          noneType = MarkerType.AUTOMATIC;
        }
        if (noneType == MarkerType.AUTOMATIC)
          suggested = resolveDefaultMarkerType(series);
        else {
          suggested = noneType;
        }
      }
      // AUTOMATIC without a series becomes NONE. An UNSET suggestion with a null series is
      // returned as UNSET.
      return suggested == MarkerType.AUTOMATIC ? series == null ? MarkerType.NONE : MarkerType.AUTOMATIC : suggested;
    }

    return ArrayUtil.getModulus(new TypeInfo(MarkerType.class), getMarkerTypes(), index);
  }
  protected MarkerType resolveDefaultMarkerType(Series series) {
    return MarkerType.AUTOMATIC; } 
  protected MarkerType resolveNoneMarkerType(Series series) { return MarkerType.NONE; }

  protected Object resolveItemsSource()
  {
    if (getItemsSource() != null) {
      return getItemsSource();
    }
    // Mock data is used only when no items source is set and the chart is asked to show it;
    // otherwise the result is null.
    return (getShouldDisplayMockData()) ? resolveMockData() : null;
  }

  protected Object resolveHighlightedItemsSource()
  {
    // Unlike resolveItemsSource, there is no mock-data fallback here.
    if (getHighlightedItemsSource() != null) return getHighlightedItemsSource();

    return null;
  }

  protected boolean getIsDisplayingMockData() {
    // This uses the same conditions as resolveItemsSource, and it calls resolveMockData again to
    // check for a result.
    return (getItemsSource() == null) && (getShouldDisplayMockData()) && (resolveMockData() != null);
  }

	// #region Member Variables

	// maps property names to the cases of onPropertyUpdated, built on first use
	private static HashMap<String, Integer> __switch_DomainChart_OnPropertyUpdated0 = null;

	// #endregion Member Variables

	class __closure_DomainChart_OnPropertyUpdated 
	{
		/**
		 * A field on a holder object because the anonymous action in case 42 can only capture
		 * effectively final locals. The holder is final and its field is not. It is overwritten
		 * for each matching series and stays null if none matches.
		 */
		public IUnknownValuePlotting unknownPlotting;
	};
	/**
	 * Order of work: raise PropertyChanged, dispatch by name, run the two override hooks, then
	 * tell the toolbar provider. Every name reaches the hooks, whether or not a case handled it.
	 */
	protected void onPropertyUpdated(String property, Object oldValue, Object newValue) 
	{
		__closure_DomainChart_OnPropertyUpdated closure = new __closure_DomainChart_OnPropertyUpdated();
		// Raised before the chart, series or adapters are updated below, and also for names the
		// map does not list.
		if (getPropertyChanged() != null)
			getPropertyChanged().invoke(this, new PropertyChangedEventArgs(property));
		// The map is static, so it is built once on the first call from any instance and shared
		// after that. Several names share one number and so run the same branch.
		if (__switch_DomainChart_OnPropertyUpdated0 == null) {
			(__switch_DomainChart_OnPropertyUpdated0 = new HashMap<>()).put("DataChart", 0);
			__switch_DomainChart_OnPropertyUpdated0.put("SelectionTransitionDuration", 1);
			__switch_DomainChart_OnPropertyUpdated0.put("FocusTransitionDuration", 2);
			__switch_DomainChart_OnPropertyUpdated0.put("HighlightingTransitionDuration", 3);
			__switch_DomainChart_OnPropertyUpdated0.put("SelectionDismissDelayMilliseconds", 4);
			__switch_DomainChart_OnPropertyUpdated0.put("FocusDismissDelayMilliseconds", 5);
			__switch_DomainChart_OnPropertyUpdated0.put("HighlightingDismissDelayMilliseconds", 6);
			// Both mock-data flags share case 7.
			__switch_DomainChart_OnPropertyUpdated0.put("ShouldUseSkeletonStyleForMockData", 7);
			__switch_DomainChart_OnPropertyUpdated0.put("ShouldDisplayMockData", 7);
			__switch_DomainChart_OnPropertyUpdated0.put("ActualBrushes", 8);
			__switch_DomainChart_OnPropertyUpdated0.put("ActualOutlines", 9);
			__switch_DomainChart_OnPropertyUpdated0.put("ActualItemsSource", 10);
			__switch_DomainChart_OnPropertyUpdated0.put("ActualHighlightedItemsSource", 11);
			__switch_DomainChart_OnPropertyUpdated0.put("ItemsSource", 12);
			__switch_DomainChart_OnPropertyUpdated0.put("HighlightedItemsSource", 13);
			__switch_DomainChart_OnPropertyUpdated0.put("IncludedProperties", 14);
			__switch_DomainChart_OnPropertyUpdated0.put("ExcludedProperties", 15);
			__switch_DomainChart_OnPropertyUpdated0.put("Brushes", 16);
			__switch_DomainChart_OnPropertyUpdated0.put("Outlines", 17);
			__switch_DomainChart_OnPropertyUpdated0.put("Legend", 18);
			__switch_DomainChart_OnPropertyUpdated0.put("ShouldSimulateHoverMoveCrosshairPoint", 19);
			__switch_DomainChart_OnPropertyUpdated0.put("HighlightingMode", 20);
			__switch_DomainChart_OnPropertyUpdated0.put("HighlightingBehavior", 21);
			__switch_DomainChart_OnPropertyUpdated0.put("HighlightingFadeOpacity", 22);
			__switch_DomainChart_OnPropertyUpdated0.put("LegendHighlightingMode", 23);
			__switch_DomainChart_OnPropertyUpdated0.put("LegendItemBadgeShape", 24);
			__switch_DomainChart_OnPropertyUpdated0.put("LegendItemBadgeMode", 25);
			__switch_DomainChart_OnPropertyUpdated0.put("PlotAreaMarginLeft", 26);
			__switch_DomainChart_OnPropertyUpdated0.put("PlotAreaMarginTop", 27);
			__switch_DomainChart_OnPropertyUpdated0.put("PlotAreaMarginRight", 28);
			__switch_DomainChart_OnPropertyUpdated0.put("PlotAreaMarginBottom", 29);
			__switch_DomainChart_OnPropertyUpdated0.put("ComputedPlotAreaMarginMode", 30);
			__switch_DomainChart_OnPropertyUpdated0.put("IsHorizontalZoomEnabled", 31);
			__switch_DomainChart_OnPropertyUpdated0.put("IsVerticalZoomEnabled", 32);
			__switch_DomainChart_OnPropertyUpdated0.put("WindowRect", 33);
			__switch_DomainChart_OnPropertyUpdated0.put("WindowRectMinWidth", 34);
			__switch_DomainChart_OnPropertyUpdated0.put("WindowRectMinHeight", 35);
			__switch_DomainChart_OnPropertyUpdated0.put("WindowSizeMinWidth", 36);
			__switch_DomainChart_OnPropertyUpdated0.put("WindowSizeMinHeight", 37);
			__switch_DomainChart_OnPropertyUpdated0.put("Title", 38);
			__switch_DomainChart_OnPropertyUpdated0.put("Subtitle", 39);
			__switch_DomainChart_OnPropertyUpdated0.put("TitleAlignment", 40);
			__switch_DomainChart_OnPropertyUpdated0.put("SubtitleAlignment", 41);
			__switch_DomainChart_OnPropertyUpdated0.put("UnknownValuePlotting", 42);
			__switch_DomainChart_OnPropertyUpdated0.put("IsSeriesHighlightingEnabled", 43);
			__switch_DomainChart_OnPropertyUpdated0.put("HighlightedLegendItemVisibility", 44);
			__switch_DomainChart_OnPropertyUpdated0.put("LegendItemVisibility", 45);
			__switch_DomainChart_OnPropertyUpdated0.put("HighlightedValuesDisplayMode", 46);
			__switch_DomainChart_OnPropertyUpdated0.put("Thickness", 47);
			__switch_DomainChart_OnPropertyUpdated0.put("OutlineMode", 48);
			__switch_DomainChart_OnPropertyUpdated0.put("MarkerFillOpacity", 49);
			__switch_DomainChart_OnPropertyUpdated0.put("MarkerThickness", 50);
			__switch_DomainChart_OnPropertyUpdated0.put("MarkerOutlineMode", 51);
			__switch_DomainChart_OnPropertyUpdated0.put("MarkerFillMode", 52);
			__switch_DomainChart_OnPropertyUpdated0.put("Resolution", 53);
			__switch_DomainChart_OnPropertyUpdated0.put("AreaFillOpacity", 54);
			__switch_DomainChart_OnPropertyUpdated0.put("ShouldAvoidAxisAnnotationCollisions", 55);
			__switch_DomainChart_OnPropertyUpdated0.put("ShouldPanOnMaximumZoom", 56);
			// All four trend line properties share case 57.
			__switch_DomainChart_OnPropertyUpdated0.put("TrendLineBrushes", 57);
			__switch_DomainChart_OnPropertyUpdated0.put("TrendLineType", 57);
			__switch_DomainChart_OnPropertyUpdated0.put("TrendLineThickness", 57);
			__switch_DomainChart_OnPropertyUpdated0.put("TrendLinePeriod", 57);
			__switch_DomainChart_OnPropertyUpdated0.put("MarkerMaxCount", 58);
			__switch_DomainChart_OnPropertyUpdated0.put("MarkerTypes", 59);
			__switch_DomainChart_OnPropertyUpdated0.put("MarkerAutomaticBehavior", 60);
			__switch_DomainChart_OnPropertyUpdated0.put("MarkerBrushes", 61);
			__switch_DomainChart_OnPropertyUpdated0.put("MarkerOutlines", 62);
			__switch_DomainChart_OnPropertyUpdated0.put("AlignsGridLinesToPixels", 63);
			__switch_DomainChart_OnPropertyUpdated0.put("AnimateSeriesWhenAxisRangeChanges", 64);
			// ToolTipType and the crosshair, final value and callout properties all share case 65,
			// which queues a repopulation of the series.
			__switch_DomainChart_OnPropertyUpdated0.put("ToolTipType", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CrosshairsDisplayMode", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CrosshairsSnapToData", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CrosshairsLineVerticalStroke", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CrosshairsLineHorizontalStroke", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CrosshairsLineThickness", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CrosshairsAnnotationXAxisBackground", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CrosshairsAnnotationXAxisTextColor", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CrosshairsAnnotationYAxisBackground", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CrosshairsAnnotationYAxisTextColor", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CrosshairsAnnotationEnabled", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CrosshairsAnnotationXAxisPrecision", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CrosshairsAnnotationYAxisPrecision", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("FinalValueAnnotationsVisible", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("FinalValueAnnotationsPrecision", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("FinalValueAnnotationsTextColor", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("FinalValueAnnotationsBackground", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CalloutsVisible", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("AutoCalloutsVisible", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CalloutsAllowedPositions", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CalloutsItemsSource", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CalloutsXMemberPath", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CalloutsYMemberPath", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CalloutsLabelMemberPath", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CalloutsContentMemberPath", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CalloutsUseItemColorForFill", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CalloutsBackground", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CalloutsTextStyle", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CalloutsDarkTextColor", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CalloutsLightTextColor", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CalloutsTextColor", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CalloutsOutline", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CalloutsLeaderBrush", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CalloutsStrokeThickness", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CalloutsUseItemColorForOutline", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CalloutsUseAutoContrastingLabelColors", 65);
			__switch_DomainChart_OnPropertyUpdated0.put("CalloutCollisionMode", 65);
			// Every DataToolTip property shares case 66.
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipGroupingMode", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipPositionOffsetX", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipPositionOffsetY", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipDefaultPositionOffsetX", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipDefaultPositionOffsetY", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipGroupedPositionModeX", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipGroupedPositionModeY", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipShouldUpdateWhenSeriesDataChanges", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipIncludedSeries", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipExcludedSeries", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipIncludedColumns", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipExcludedColumns", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipValueFormatAbbreviation", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipValueFormatMaxFractions", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipValueFormatMinFractions", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipValueFormatMode", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipValueFormatCulture", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipValueFormatUseGrouping", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipValueFormatString", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipValueFormatSpecifiers", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipValueRowMargin", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipValueRowVisible", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipValueTextWhenMissingData", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipValueTextUseSeriesColors", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipValueTextMargin", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipValueTextColor", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipValueTextStyle", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipHeaderFormatString", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipHeaderFormatSpecifiers", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipHeaderFormatCulture", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipHeaderFormatDate", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipHeaderFormatTime", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipHeaderText", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipHeaderTextColor", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipHeaderTextMargin", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipHeaderRowMargin", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipHeaderRowVisible", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipHeaderTextStyle", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipGroupTextColor", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipGroupTextMargin", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipGroupRowMargin", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipGroupRowVisible", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipGroupTextStyle", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipSummaryTitleTextColor", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipSummaryTitleTextStyle", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipSummaryType", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipSummaryTitleText", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipSummaryTitleTextMargin", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipSummaryRowMargin", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipSummaryValueTextColor", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipSummaryValueTextStyle", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipSummaryLabelText", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipSummaryLabelTextColor", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipSummaryLabelTextStyle", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipSummaryUnitsText", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipSummaryUnitsTextColor", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipSummaryUnitsTextStyle", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipBadgeMargin", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipBadgeShape", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipUnitsDisplayMode", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipUnitsText", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipUnitsTextColor", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipUnitsTextMargin", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipUnitsTextStyle", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipTitleTextMargin", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipTitleTextColor", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipTitleTextStyle", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipLabelDisplayMode", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipLabelTextColor", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipLabelTextMargin", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("DataToolTipLabelTextStyle", 66);
			__switch_DomainChart_OnPropertyUpdated0.put("SelectionMode", 67);
			__switch_DomainChart_OnPropertyUpdated0.put("FocusMode", 68);
			__switch_DomainChart_OnPropertyUpdated0.put("SelectionBehavior", 69);
			__switch_DomainChart_OnPropertyUpdated0.put("SelectionBrush", 70);
			__switch_DomainChart_OnPropertyUpdated0.put("FocusBrush", 71);
			__switch_DomainChart_OnPropertyUpdated0.put("HorizontalViewScrollbarMode", 72);
			__switch_DomainChart_OnPropertyUpdated0.put("VerticalViewScrollbarMode", 73);
			__switch_DomainChart_OnPropertyUpdated0.put("HorizontalViewScrollbarCornerRadius", 74);
			__switch_DomainChart_OnPropertyUpdated0.put("HorizontalViewScrollbarFill", 75);
			__switch_DomainChart_OnPropertyUpdated0.put("HorizontalViewScrollbarMaxOpacity", 76);
			__switch_DomainChart_OnPropertyUpdated0.put("HorizontalViewScrollbarOutline", 77);
			__switch_DomainChart_OnPropertyUpdated0.put("HorizontalViewScrollbarStrokeThickness", 78);
			__switch_DomainChart_OnPropertyUpdated0.put("VerticalViewScrollbarCornerRadius", 79);
			__switch_DomainChart_OnPropertyUpdated0.put("VerticalViewScrollbarFill", 80);
			__switch_DomainChart_OnPropertyUpdated0.put("VerticalViewScrollbarMaxOpacity", 81);
			__switch_DomainChart_OnPropertyUpdated0.put("VerticalViewScrollbarOutline", 82);
			__switch_DomainChart_OnPropertyUpdated0.put("VerticalViewScrollbarStrokeThickness", 83);
			__switch_DomainChart_OnPropertyUpdated0.put("HorizontalViewScrollbarHeight", 84);
			__switch_DomainChart_OnPropertyUpdated0.put("HorizontalViewScrollbarInset", 85);
			__switch_DomainChart_OnPropertyUpdated0.put("HorizontalViewScrollbarShouldAddAutoTrackInsets", 86);
			__switch_DomainChart_OnPropertyUpdated0.put("HorizontalViewScrollbarTrackStartInset", 87);
			__switch_DomainChart_OnPropertyUpdated0.put("HorizontalViewScrollbarTrackEndInset", 88);
			__switch_DomainChart_OnPropertyUpdated0.put("VerticalViewScrollbarPosition", 89);
			__switch_DomainChart_OnPropertyUpdated0.put("HorizontalViewScrollbarPosition", 90);
			// Cases 91 and 92 are handled right after case 64 in the switch. The order of cases
			// has no effect on dispatch.
			__switch_DomainChart_OnPropertyUpdated0.put("ValueLines", 91);
			__switch_DomainChart_OnPropertyUpdated0.put("TrendLineTypes", 92);
			__switch_DomainChart_OnPropertyUpdated0.put("IsUserAnnotationsEnabled", 93);
		}
		// Names are matched exactly, case included. An unknown or null name yields -1, which
		// matches no case, so only PropertyChanged, the override hooks and the toolbar provider
		// see it.
		switch (__switch_DomainChart_OnPropertyUpdated0.containsKey(property)
				? __switch_DomainChart_OnPropertyUpdated0.get(property).intValue() : -1) {
		case 0: 
		{
			// The old chart is released before the new one is initialized against the current
			// container.
			releaseChart((XamDataChart)Caster.dynamicCast(oldValue, XamDataChart.class));
	
			// initialize new chart
			initializeChart((XamDataChart)Caster.dynamicCast(newValue, XamDataChart.class), getContainer());
			break;
		}
		case 1: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					// The getter runs inside invoke, so the chart gets the value current when the
					// action executes, not one captured at the time of the change. The other
					// chart, series and axis actions below work the same way.
					dataChart.setSelectionTransitionDuration(getSelectionTransitionDuration());
				}
			});
			break;
		case 2: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setFocusTransitionDuration(getFocusTransitionDuration());
				}
			});
			break;
		case 3: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setHighlightingTransitionDuration(getHighlightingTransitionDuration());
				}
			});
			break;
		case 4: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setSelectionDismissDelayMilliseconds(getSelectionDismissDelayMilliseconds());
				}
			});
			break;
		case 5: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setFocusDismissDelayMilliseconds(getFocusDismissDelayMilliseconds());
				}
			});
			break;
		case 6: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setHighlightingDismissDelayMilliseconds(getHighlightingDismissDelayMilliseconds());
				}
			});
			break;

		// Both mock-data flags land here and recompute all three derived values together: items
		// source, brushes and outlines.
		case 7: 
		{
			setActualItemsSource(resolveItemsSource());
			setActualBrushes(resolveBrushCollection(getBrushes()));
			setActualOutlines(resolveBrushCollection(getOutlines()));
			break;
		}
		case 8: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setBrushes(getActualBrushes());
				}
			}, true, property);
			break;
		case 9: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setOutlines(getActualOutlines());
				}
			}, true, property);
			break;

		case 10: 
		{
			// stop listening to the old data source
			if (oldValue != null && Caster.dynamicCast(oldValue, IDataSource.class) != null) {
				((IDataSource)Caster.dynamicCast(oldValue, IDataSource.class)).removeOnPropertiesRequestedChangedListener(_dataSourcePropertiesRequestedChangedListener);
			}
	
			// listen to the new data source
			if (newValue != null && Caster.dynamicCast(newValue, IDataSource.class) != null) {
				((IDataSource)Caster.dynamicCast(newValue, IDataSource.class)).addOnPropertiesRequestedChangedListener(_dataSourcePropertiesRequestedChangedListener);
			}
			// Runs only after the listener has moved to the new source.
			updateIncludedProperties();
	
			// Brushes and outlines are resolved again only while mock data is displayed. Otherwise
			// a new items source leaves them as they were.
			if (getShouldDisplayMockData()) {
				setActualBrushes(resolveBrushCollection(getBrushes()));
				setActualOutlines(resolveBrushCollection(getOutlines()));
			}
	
			// The adapter receives the new source after the listener swap and the brush update.
			// The toolbar actions are invalidated last.
			getDataAdapter().setItemsSource(getActualItemsSource());
	
			// update actions
			invalidateToolbarActions();
			break;
		}
		case 11: 
		{
			// The highlighted source goes to its own adapter, separate from the main data adapter
			// fed in case 10.
			getHighlightedDataAdapter().setItemsSource(getActualHighlightedItemsSource());
			break;
		}
		case 12: 
		{
			// Only the derived ActualItemsSource is set here. The data adapter receives it in case
			// 10, not in this branch.
			setActualItemsSource(resolveItemsSource());
			break;
		}
		case 13: 
		{
			// Only the derived value is set here. The highlighted adapter receives it in case 11.
			setActualHighlightedItemsSource(resolveHighlightedItemsSource());
			break;
		}
		case 14: 
			getDataAdapter().setIncludedProperties(getIncludedProperties());
			break;
		case 15: 
			getDataAdapter().setExcludedProperties(getExcludedProperties());
			break;
		case 16: 
		{
			setActualBrushes(resolveBrushCollection(getBrushes()));
			break;
		}
		case 17: 
		{
			setActualOutlines(resolveBrushCollection(getOutlines()));
			break;
		}
		case 18: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setLegend(getLegend());
				}
			});
			break;
		case 19: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setShouldSimulateHoverMoveCrosshairPoint(getShouldSimulateHoverMoveCrosshairPoint());
				}
			});
			break;
		case 20: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setHighlightingMode(getHighlightingMode());
				}
			});
			break;
		case 21: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setHighlightingBehavior(getHighlightingBehavior());
				}
			});
			break;
		case 22: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setHighlightingFadeOpacity(getHighlightingFadeOpacity());
				}
			});
			break;
		case 23: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setLegendHighlightingMode(getLegendHighlightingMode());
				}
			});
			break;
		case 24: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setLegendItemBadgeShape(getLegendItemBadgeShape());
				}
			});
			break;
		case 25: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setLegendItemBadgeMode(getLegendItemBadgeMode());
				}
			});
			break;
	
		case 26: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setPlotAreaMarginLeft(getPlotAreaMarginLeft());
				}
			});
			break;
		case 27: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setPlotAreaMarginTop(getPlotAreaMarginTop());
				}
			});
			break;
		case 28: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setPlotAreaMarginRight(getPlotAreaMarginRight());
				}
			});
			break;
		case 29: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setPlotAreaMarginBottom(getPlotAreaMarginBottom());
				}
			});
			break;
		case 30: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					// The chart gets the resolved mode, not the raw ComputedPlotAreaMarginMode
					// value.
					dataChart.setComputedPlotAreaMarginMode(resolveComputedPlotAreaMarginMode());
				}
			});
			break;
		case 31: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setIsHorizontalZoomEnabled(getIsHorizontalZoomEnabled());
				}
			});
			break;
		case 32: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setIsVerticalZoomEnabled(getIsVerticalZoomEnabled());
				}
			});
			break;
		case 33: 
			// Window, minimum size and title settings pass false as the extra argument of
			// onDataChart, as do the selection and focus settings in cases 67 to 71. Brushes and
			// outlines pass true and the property name; the rest use the one-argument form.
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setWindowRect(getWindowRect());
				}
			}, false);
			break;
		case 34: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setWindowRectMinWidth(getWindowRectMinWidth());
				}
			}, false);
			break;
		case 35: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setWindowRectMinHeight(getWindowRectMinHeight());
				}
			}, false);
			break;
		case 36: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setWindowSizeMinWidth(getWindowSizeMinWidth());
				}
			}, false);
			break;
		case 37: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setWindowSizeMinHeight(getWindowSizeMinHeight());
				}
			}, false);
			break;
		case 38: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setTitle(getTitle());
				}
			}, false);
			break;
		case 39: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setSubtitle(getSubtitle());
				}
			}, false);
			break;
		case 40: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					// The chart's setters are named TitleHorizontalAlignment and
					// SubtitleHorizontalAlignment, while this class uses TitleAlignment and
					// SubtitleAlignment.
					dataChart.setTitleHorizontalAlignment(getTitleAlignment());
				}
			});
			break;
		case 41: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setSubtitleHorizontalAlignment(getSubtitleAlignment());
				}
			});
			break;
		case 42: 
			forAllSeries(new Action__1<Series>() {
				public void invoke(Series series) {
					// Series that do not implement IUnknownValuePlotting are skipped and keep
					// their own setting.
					if (Caster.dynamicCast(series, IUnknownValuePlotting.class) != null) {
						closure.unknownPlotting = (IUnknownValuePlotting)series;
						closure.unknownPlotting.setUnknownValuePlotting(getUnknownValuePlotting());
					}
				}
			});
			break;
		case 43: 
			forAllSeries(new Action__1<Series>() {
				public void invoke(Series series) {
					series.setIsHighlightingEnabled(getIsSeriesHighlightingEnabled());
				}
			});
			break;
		case 44: 
			forAllSeries(new Action__1<Series>() {
				public void invoke(Series series) {
					series.setHighlightedLegendItemVisibility(getHighlightedLegendItemVisibility());
				}
			});
			break;
		case 45: 
			forAllSeries(new Action__1<Series>() {
				public void invoke(Series series) {
					series.setLegendItemVisibility(getLegendItemVisibility());
				}
			});
			break;
		case 46: 
			// Highlighted values, thickness, outline and marker settings go through
			// forEachDataSeries. Unknown value plotting, highlighting, legend visibility,
			// resolution and area fill opacity go through forAllSeries.
			forEachDataSeries(new Action__1<Series>() {
				public void invoke(Series series) {
					series.setHighlightedValuesDisplayMode(getHighlightedValuesDisplayMode());
				}
			});
			break;
		case 47: 
			// NaN means no value was set. The series keep their own thickness instead of being
			// handed NaN.
			if (!Double.isNaN(getThickness()))
				forEachDataSeries(new Action__1<Series>() {
					public void invoke(Series series) {
						series.setThickness(getThickness());
					}
				});
			break;
		case 48: 
			forEachDataSeries(new Action__1<Series>() {
				public void invoke(Series series) {
					series.setOutlineMode(getOutlineMode());
				}
			});
			break;
		case 49: 
			forEachDataSeries(new Action__1<Series>() {
				public void invoke(Series series) {
					series.setMarkerFillOpacity(getMarkerFillOpacity());
				}
			});
			break;
		case 50: 
			// A NaN marker thickness is not pushed, so each data series keeps its current marker
			// thickness.
			if (!Double.isNaN(getMarkerThickness()))
				forEachDataSeries(new Action__1<Series>() {
					public void invoke(Series series) {
						series.updateMarkerThickness(getMarkerThickness());
					}
				});
			break;
		case 51: 
			forEachDataSeries(new Action__1<Series>() {
				public void invoke(Series series) {
					series.updateMarkerOutlineMode(getMarkerOutlineMode());
				}
			});
			break;
		case 52: 
			forEachDataSeries(new Action__1<Series>() {
				public void invoke(Series series) {
					series.updateMarkerFillMode(getMarkerFillMode());
				}
			});
			break;
		case 53: 
			// A NaN resolution is not pushed, so every series keeps its current resolution.
			if (!Double.isNaN(getResolution()))
				forAllSeries(new Action__1<Series>() {
					public void invoke(Series series) {
						series.setResolution(getResolution());
					}
				});
			break;
		case 54: 
			// A NaN area fill opacity is not pushed, so every series keeps its current opacity.
			if (!Double.isNaN(getAreaFillOpacity()))
				forAllSeries(new Action__1<Series>() {
					public void invoke(Series series) {
						series.setAreaFillOpacity(getAreaFillOpacity());
					}
				});
			break;
		case 55: 
			forAllAxes(new Action__1<Axis>() {
				public void invoke(Axis axis) {
					// One flag drives two axis settings: collision avoidance and keeping
					// annotations in view.
					axis.setShouldAvoidAnnotationCollisions(getShouldAvoidAxisAnnotationCollisions());
					axis.setShouldKeepAnnotationsInView(getShouldAvoidAxisAnnotationCollisions());
				}
			}, true);
			break;
		case 56: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setShouldPanOnMaximumZoom(getShouldPanOnMaximumZoom());
				}
			});
			break;
		case 57: 
		{
			// Brushes, type, thickness and period all map here. Every series gets the full set
			// applied again together with its index.
			forAllSeries(new Action__2<Series, Integer>() {
				public void invoke(Series series, Integer seriesIndex) {
					applyTrendLines(series, seriesIndex);
				}
			});
			break;
		}
		case 58: 
		{
			// applyMarkers receives each data series together with its index, the same call used
			// after the marker types and automatic behavior change.
			forEachDataSeries(new Action__2<Series, Integer>() {
				public void invoke(Series series, Integer i) {
					applyMarkers(series, i);
				}
			});
			break;
		}
		case 59: 
		{
			// unsubscribe from the old collection's changes
			ObservableCollection__1 typeOldVal = (ObservableCollection__1)Caster.genericDynamicCast(oldValue,
					new TypeInfo(ObservableCollection__1.class, new TypeInfo[]{new TypeInfo(MarkerType.class)}));
			// A value that is not an observable collection of MarkerType casts to null and is
			// neither unsubscribed nor subscribed. The markers are still reapplied below.
			if (typeOldVal != null) {
				// The handler is a new object on every call, so this removal can only match the
				// one added earlier through its target and name string. The string must stay
				// identical to the one passed to combine below, or the old collection keeps
				// calling back.
				typeOldVal.setCollectionChanged(FunctionDelegate.remove(typeOldVal.getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.DomainChart.OnMarkerTypesCollectionChanged") {
					public void invoke(Object sender, NotifyCollectionChangedEventArgs e) {
						onMarkerTypesCollectionChanged(sender, e);
					}
				}));
			}
			ObservableCollection__1 typeNewVal = (ObservableCollection__1)Caster.genericDynamicCast(newValue,
					new TypeInfo(ObservableCollection__1.class, new TypeInfo[]{new TypeInfo(MarkerType.class)}));
			if (typeNewVal != null) {
				typeNewVal.setCollectionChanged(FunctionDelegate.combine(typeNewVal.getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.DomainChart.OnMarkerTypesCollectionChanged") {
					public void invoke(Object sender, NotifyCollectionChangedEventArgs e) {
						onMarkerTypesCollectionChanged(sender, e);
					}
				}));
			}
			// reapply the markers to the data series
			forEachDataSeries(new Action__2<Series, Integer>() {
				public void invoke(Series series, Integer i) {
					applyMarkers(series, i);
				}
			});
			break;
		}
		case 60: 
			// The chart gets the new behavior before the markers are reapplied to every data
			// series.
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setMarkerAutomaticBehavior(getMarkerAutomaticBehavior());
				}
			});
			forEachDataSeries(new Action__2<Series, Integer>() {
				public void invoke(Series series, Integer i) {
					applyMarkers(series, i);
				}
			});
			break;
		case 61: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setMarkerBrushes(getMarkerBrushes());
				}
			});
			break;
		case 62: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setMarkerOutlines(getMarkerOutlines());
				}
			});
			break;
		case 63: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setAlignsGridLinesToPixels(getAlignsGridLinesToPixels());
				}
			});
			break;
		case 64: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setAnimateSeriesWhenAxisRangeChanges(getAnimateSeriesWhenAxisRangeChanges());
				}
			});
			break;
		case 91: 
		{
			// unsubscribe from the old collection's changes
			ObservableCollection__1 oldCol = (ObservableCollection__1)Caster.genericDynamicCast(oldValue,
					new TypeInfo(ObservableCollection__1.class, new TypeInfo[]{new TypeInfo(ValueLayerValueMode.class)}));
			// ValueLines is handled as an observable collection of ValueLayerValueMode. Any other
			// value casts to null and is skipped, but the series are still repopulated below.
			if (oldCol != null) {
				// Same rule as for marker types: this name string must match the one in the
				// combine call below for the old collection to be unsubscribed.
				oldCol.setCollectionChanged(FunctionDelegate.remove(oldCol.getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.DomainChart.OnValueModesCollectionChanged") {
					public void invoke(Object sender, NotifyCollectionChangedEventArgs e) {
						onValueModesCollectionChanged(sender, e);
					}
				}));
			}
			ObservableCollection__1 newCol = (ObservableCollection__1)Caster.genericDynamicCast(newValue,
					new TypeInfo(ObservableCollection__1.class, new TypeInfo[]{new TypeInfo(ValueLayerValueMode.class)}));
			if (newCol != null) {
				newCol.setCollectionChanged(FunctionDelegate.combine(newCol.getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.DomainChart.OnValueModesCollectionChanged") {
					public void invoke(Object sender, NotifyCollectionChangedEventArgs e) {
						onValueModesCollectionChanged(sender, e);
					}
				}));
			}
			// queue a repopulation of the series; the flag is passed by reference
			(new Object() {
				public void invoke() {
					DomainChart chart = DomainChart.this;
					// The holder starts with the current flag value. queueWork receives the
					// holder, not the boolean, so anything it writes is kept only through the
					// write-back below.
					ByRefParam<Boolean> repopulating = new ByRefParam<Boolean>(chart.isRepopulatingSeries);
					chart.queueWork(new Action(this, "Lorvotor.Controls.Charts.DomainChart.DoRepopulateSeriesFromDataAdapter") {
						public void invoke() {
							doRepopulateSeriesFromDataAdapter();
						}
					}, repopulating);
					// Without this write-back, any change queueWork made to the flag would be
					// lost, because the holder has its own boxed copy, not the field.
					chart.isRepopulatingSeries = repopulating.value;
				}
			}).invoke();
			break;
		}
		case 92: 
		{
			// unsubscribe from the old collection's changes
			TrendLineTypeCollection oldCol = (TrendLineTypeCollection)Caster.dynamicCast(oldValue, TrendLineTypeCollection.class);
			// Only a TrendLineTypeCollection is unsubscribed or subscribed. Any other value is
			// skipped, and the series are still repopulated below.
			if (oldCol != null) {
				// Same rule again: the name string here and in the combine call below must stay
				// identical for the removal to find the earlier handler.
				oldCol.setCollectionChanged(FunctionDelegate.remove(oldCol.getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.DomainChart.OnTrendLineTypesCollectionChanged") {
					public void invoke(Object sender, NotifyCollectionChangedEventArgs e) {
						onTrendLineTypesCollectionChanged(sender, e);
					}
				}));
			}
			TrendLineTypeCollection newCol = (TrendLineTypeCollection)Caster.dynamicCast(newValue, TrendLineTypeCollection.class);
			if (newCol != null) {
				newCol.setCollectionChanged(FunctionDelegate.combine(newCol.getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.DomainChart.OnTrendLineTypesCollectionChanged") {
					public void invoke(Object sender, NotifyCollectionChangedEventArgs e) {
						onTrendLineTypesCollectionChanged(sender, e);
					}
				}));
			}
			// queue a repopulation of the series; the flag is passed by reference
			(new Object() {
				public void invoke() {
					DomainChart chart = DomainChart.this;
					ByRefParam<Boolean> repopulating = new ByRefParam<Boolean>(chart.isRepopulatingSeries);
					chart.queueWork(new Action(this, "Lorvotor.Controls.Charts.DomainChart.DoRepopulateSeriesFromDataAdapter") {
						public void invoke() {
							doRepopulateSeriesFromDataAdapter();
						}
					}, repopulating);
					chart.isRepopulatingSeries = repopulating.value;
				}
			}).invoke();
			break;
		}
		case 65: 
		{
			// queue a repopulation of the series; the flag is passed by reference
			(new Object() {
				// ToolTipType and every crosshair, final value annotation and callout property map
				// here. None is forwarded directly; the series are rebuilt from the data adapter
				// instead.
				public void invoke() {
					DomainChart chart = DomainChart.this;
					ByRefParam<Boolean> repopulating = new ByRefParam<Boolean>(chart.isRepopulatingSeries);
					chart.queueWork(new Action(DomainChart.this, "Lorvotor.Controls.Charts.DomainChart.DoRepopulateSeriesFromDataAdapter") {
						public void invoke() {
							doRepopulateSeriesFromDataAdapter();
						}
					}, repopulating);
					chart.isRepopulatingSeries = repopulating.value;
				}
			}).invoke();
			break;
		}
		case 66: 
		{
			// Every DataToolTip property maps here and is handed on with its name and both values.
			onDataToolTipPropertyChanged(property, oldValue, newValue);
			break;
		}
		case 67: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setSelectionMode(getSelectionMode());
				}
			}, false);
			break;
		case 68: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setFocusMode(getFocusMode());
				}
			}, false);
			break;
		case 69: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setSelectionBehavior(getSelectionBehavior());
				}
			}, false);
			break;
		case 70: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setSelectionBrush(getSelectionBrush());
				}
			}, false);
			break;
		case 71: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setFocusBrush(getFocusBrush());
				}
			}, false);
			break;
		case 72: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setHorizontalViewScrollbarMode(getHorizontalViewScrollbarMode());
				}
			});
			break;
		case 73: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setVerticalViewScrollbarMode(getVerticalViewScrollbarMode());
				}
			});
			break;
		case 74: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setHorizontalViewScrollbarCornerRadius(getHorizontalViewScrollbarCornerRadius());
				}
			});
			break;
		case 75: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setHorizontalViewScrollbarFill(getHorizontalViewScrollbarFill());
				}
			});
			break;
		case 76: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setHorizontalViewScrollbarMaxOpacity(getHorizontalViewScrollbarMaxOpacity());
				}
			});
			break;
		case 77: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setHorizontalViewScrollbarOutline(getHorizontalViewScrollbarOutline());
				}
			});
			break;
		case 78: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setHorizontalViewScrollbarStrokeThickness(getHorizontalViewScrollbarStrokeThickness());
				}
			});
			break;
		case 79: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setVerticalViewScrollbarCornerRadius(getVerticalViewScrollbarCornerRadius());
				}
			});
			break;
		case 80: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setVerticalViewScrollbarFill(getVerticalViewScrollbarFill());
				}
			});
			break;
		case 81: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setVerticalViewScrollbarMaxOpacity(getVerticalViewScrollbarMaxOpacity());
				}
			});
			break;
		case 82: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setVerticalViewScrollbarOutline(getVerticalViewScrollbarOutline());
				}
			});
			break;
		case 83: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setVerticalViewScrollbarStrokeThickness(getVerticalViewScrollbarStrokeThickness());
				}
			});
			break;
		case 84: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setHorizontalViewScrollbarHeight(getHorizontalViewScrollbarHeight());
				}
			});
			break;
		case 85: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setHorizontalViewScrollbarInset(getHorizontalViewScrollbarInset());
				}
			});
			break;
		case 86: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setHorizontalViewScrollbarShouldAddAutoTrackInsets(getHorizontalViewScrollbarShouldAddAutoTrackInsets());
				}
			});
			break;
		case 87: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setHorizontalViewScrollbarTrackStartInset(getHorizontalViewScrollbarTrackStartInset());
				}
			});
			break;
		case 88: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setHorizontalViewScrollbarTrackEndInset(getHorizontalViewScrollbarTrackEndInset());
				}
			});
			break;
		case 89: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setVerticalViewScrollbarPosition(getVerticalViewScrollbarPosition());
				}
			});
			break;
		case 90: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setHorizontalViewScrollbarPosition(getHorizontalViewScrollbarPosition());
				}
			});
			break;
		case 93: 
			onDataChart(new Action__1<XamDataChart>() {
				public void invoke(XamDataChart dataChart) {
					dataChart.setIsUserAnnotationsEnabled(getIsUserAnnotationsEnabled());
				}
			});
			break;
		}
		// Runs for every property after the built-in handling, including names no case handles.
		propertyUpdatedOverride(property, oldValue, newValue); // hook for derived classes
		propertyUpdatedOverridePlatform(property, oldValue, newValue); // hook for platforms
		// The toolbar provider is told last, and only when it is loaded.
		if (getIsToolbarProviderLoaded())
			getDomainChartToolbarProvider().onTargetPropertyChanged(this, property, oldValue, newValue);
	}
	/**
	 * Holds the parse result so that the anonymous class building the error arguments can read it.
	 */
	class __closure_DomainChart_setInitialFilter
	{
		public FilterExpressionParsingResult exprRes;
	}

	class __closure_DomainChart_setInitialHighlightFilter
	{
		public FilterExpressionParsingResult exprRes;
	}

	/**
	 * Holds the current parser callback's values for the anonymous class that builds each summary
	 * description.
	 */
	class __closure_DomainChart_setInitialSummaries
	{
		public String alias;
		public DataSourceSummaryOperand op;
		public String prop;
	}

	private void onDataToolTipPropertyChanged(String propertyName, Object oldValue, Object newValue)
	{
		applyDataTooltipProperty(propertyName, newValue);
	}

	/**
	 * Records a data tooltip setting and pushes the full set of recorded settings to every data
	 * tooltip annotation layer. A name's first assignment appends it to _dataToolTipOverlaysList.
	 * Later assignments only replace the value, so the replay order is the order in which each
	 * name was first set.
	 */
	private void applyDataTooltipProperty(final String name, Object value)
	{
		if (!_dataToolTipOverlays.containsKey(name))
		{
			_dataToolTipOverlaysList.add(name);
			_dataToolTipOverlays.add(name, value);
		}
		else
		{
			_dataToolTipOverlays.setItem(name, value);
		}

		forEachAnnotationLayer(new Action__1<Series>()
		{
			public void invoke(Series layer)
			{
				if (getAnnotationLayerProxy().isDataToolTipLayer(layer))
				{
					applyDataTooltipOverlays(layer);
				}
			}
		});
	}

	/**
	 * Replays every recorded tooltip setting onto one layer, in first-set order, using each name's
	 * latest value. A freshly created tooltip layer can be given this call to pick up settings
	 * made before it existed.
	 */
	private void applyDataTooltipOverlays(Series layer)
	{
		// Reads the list's backing array directly. The loop bound comes from getCount(), not the
		// array length, so slots past the count are never touched.
		for (int i = 0; i < _dataToolTipOverlaysList.getCount(); i++)
		{
			String name = _dataToolTipOverlaysList.inner[i];
			Object val = _dataToolTipOverlays.getItem(name);

			// Chart-level names carry a "DataToolTip" prefix that the layer does not use, so it is
			// stripped. For example, "DataToolTipTitle" becomes "Title". Names without the prefix
			// are passed through unchanged.
			if (name.startsWith("DataToolTip"))
			{
				name = name.substring("DataToolTip".length());
			}

			getAnnotationLayerProxy().updateDataToolTipPropertyByName(layer, name, val);
		}
	}

	/**
	 * Marker settings are reapplied to every data series with its index, whatever kind of
	 * collection change occurred.
	 */
	private void onMarkerTypesCollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
		forEachDataSeries(new Action__2<Series, Integer>()
		{
			public void invoke(Series series, Integer index)
			{
				applyMarkers(series, index);
			}
		});
	}

	private void onValueModesCollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
		// The repopulating flag is passed by reference and then copied back, so any change
		// queueWork makes to it persists in the field for the next queued request.
		ByRefParam<Boolean> isRepopulating = new ByRefParam<Boolean>(isRepopulatingSeries);
		queueWork(new Action(this, "Lorvotor.Controls.Charts.DomainChart.DoRepopulateSeriesFromDataAdapter")
		{
			public void invoke()
			{
				doRepopulateSeriesFromDataAdapter();
			}
		}, isRepopulating);
		isRepopulatingSeries = isRepopulating.value;
	}

	public void onDataSourcePropertiesRequestedChanged(Object sender, DataSourcePropertiesRequestedChangedEventArgs args)
	{
		updateIncludedProperties();
	}

	/**
	 * Included properties are taken from the actual items source only when it is an IDataSource.
	 * For any other source, or none, the current value is left unchanged.
	 */
	private void updateIncludedProperties()
	{
		if (getActualItemsSource() != null && Caster.dynamicCast(getActualItemsSource(), IDataSource.class) != null)
		{
			setIncludedProperties(((IDataSource) Caster.dynamicCast(getActualItemsSource(), IDataSource.class)).getPropertiesRequested());
		}
	}

	/**
	 * Trend line type changes rebuild the series, like value mode changes, rather than patching
	 * existing series.
	 */
	private void onTrendLineTypesCollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
		ByRefParam<Boolean> isRepopulating = new ByRefParam<Boolean>(isRepopulatingSeries);
		queueWork(new Action(this, "Lorvotor.Controls.Charts.DomainChart.DoRepopulateSeriesFromDataAdapter")
		{
			public void invoke()
			{
				doRepopulateSeriesFromDataAdapter();
			}
		}, isRepopulating);
		isRepopulatingSeries = isRepopulating.value;
	}
	public ChartSortDescriptionCollection getSortDescriptions()
	{
		return _sortDescriptions;
	}
	public ChartSortDescriptionCollection getGroupSortDescriptions()
	{
		return _groupSortDescriptions;
	}
	public ChartSortDescriptionCollection getGroupDescriptions()
	{
		return _groupDescriptions;
	}
	public FilterExpressionCollection getFilterExpressions()
	{
		return _filterExpressions;
	}
	public FilterExpressionCollection getHighlightFilterExpressions()
	{
		return _highlightFilterExpressions;
	}
	public ChartSummaryDescriptionCollection getSummaryDescriptions()
	{
		return _summaryDescriptions;
	}

	private SeriesSelectionMode _selectionMode = SeriesSelectionMode.AUTO;
	/**
	 * The setters store first and notify only when the value differs. They return the argument
	 * passed in, not a value read back.
	 */
	public SeriesSelectionMode setSelectionMode(SeriesSelectionMode value)
	{
		SeriesSelectionMode oldValue = _selectionMode;
		_selectionMode = value;
		if (oldValue != value)
		{
			onPropertyUpdated("SelectionMode", oldValue, value);
		}
		return value;
	}

	public SeriesSelectionMode getSelectionMode()
	{
		return _selectionMode;
	}

	private SeriesSelectionMode _focusMode = SeriesSelectionMode.AUTO;
	public SeriesSelectionMode setFocusMode(SeriesSelectionMode value)
	{
		SeriesSelectionMode oldValue = _focusMode;
		_focusMode = value;
		if (oldValue != value)
		{
			onPropertyUpdated("FocusMode", oldValue, value);
		}
		return value;
	}

	public SeriesSelectionMode getFocusMode()
	{
		return _focusMode;
	}

	/**
	 * Gets or sets the selection brush override to use when selecting series and series items
	 */
	private Brush _selectionBrush = null;
	/**
	 * Brushes are compared by reference. A different instance with identical content still raises
	 * a notification, and changing the same instance in place raises none.
	 */
	public Brush setSelectionBrush(Brush value)
	{
		Brush oldValue = _selectionBrush;
		_selectionBrush = value;
		if (oldValue != value)
		{
			onPropertyUpdated("SelectionBrush", oldValue, value);
		}
		return value;
	}

	public Brush getSelectionBrush()
	{
		return _selectionBrush;
	}

	/**
	 * Gets or sets the focus brush override to use when focusing series and series items
	 */
	private Brush _focusBrush = null;
	public Brush setFocusBrush(Brush value)
	{
		Brush oldValue = _focusBrush;
		_focusBrush = value;
		if (oldValue != value)
		{
			onPropertyUpdated("FocusBrush", oldValue, value);
		}
		return value;
	}

	public Brush getFocusBrush()
	{
		return _focusBrush;
	}

	/**
	 * Gets or sets the selection/focusing behavior to apply in the Chart.
	 */
	private SeriesSelectionBehavior _selectionBehavior = SeriesSelectionBehavior.AUTO;
	public SeriesSelectionBehavior setSelectionBehavior(SeriesSelectionBehavior value)
	{
		SeriesSelectionBehavior oldValue = _selectionBehavior;
		_selectionBehavior = value;
		if (oldValue != value)
		{
			onPropertyUpdated("SelectionBehavior", oldValue, value);
		}
		return value;
	}

	public SeriesSelectionBehavior getSelectionBehavior()
	{
		return _selectionBehavior;
	}
	/**
	 * Specifies the series items to be selected in the DomainChart.
	 */
	public ChartSelectedItemCollection getSelectedSeriesItems()
	{
		// Before the data chart exists, selections are held in a local collection. Afterwards, the
		// chart's own collection is returned, so a reference obtained earlier is not the one
		// returned later.
		if (getDataChart() != null)
		{
			return getDataChart().getSelectedSeriesItems();
		}

		return _initialSelectedSeriesItems;
	}
	/**
	 * Specifies the series items to be focused in the DomainChart.
	 */
	public ChartSelectedItemCollection getFocusedSeriesItems()
	{
		// Same switch as for selected items: the local collection before the data chart exists,
		// the chart's collection after.
		if (getDataChart() != null)
		{
			return getDataChart().getFocusedSeriesItems();
		}

		return _initialFocusedSeriesItems;
	}
	public ChartSortDescriptionCollection getInitialSortDescriptions()
	{
		return _initialSortDescriptions;
	}
	public ChartSortDescriptionCollection getInitialGroupSortDescriptions()
	{
		return _initialGroupSortDescriptions;
	}
	public ChartSortDescriptionCollection getInitialGroupDescriptions()
	{
		return _initialGroupDescriptions;
	}
	public FilterExpressionCollection getInitialFilterExpressions()
	{
		return _initialFilterExpressions;
	}
	public FilterExpressionCollection getInitialHighlightFilterExpressions()
	{
		return _initialHighlightFilterExpressions;
	}
	public ChartSummaryDescriptionCollection getInitialSummaryDescriptions()
	{
		return _initialSummaryDescriptions;
	}

	/**
	 * Sort string that is parsed into the initial sort descriptions.
	 */
	private String _initialSorts = null;
	/**
	 * The descriptions are rebuilt only when the string changes. Setting an equal string keeps any
	 * descriptions added directly to the collection. A null string leaves the collection empty.
	 */
	public String setInitialSorts(String value)
	{
		String oldValue = _initialSorts;
		_initialSorts = value;
		if (StringHelper.areNotEqual(oldValue, value))
		{
			_initialSortDescriptions.clear();

			if (_initialSorts != null)
			{
				_sortGroupParser.parse(_initialSorts, new Action__3<String, ListSortDirection, String>()
				{
					public void invoke(String propName, ListSortDirection sortDir, String format)
					{
						// Only the property name and direction are kept. The format reported by
						// the parser is discarded.
						_initialSortDescriptions.getAll().add(new ChartSortDescription(propName, sortDir));
					}
				});
			}
		}

		return value;
	}

	public String getInitialSorts()
	{
		return _initialSorts;
	}

	/**
	 * Sort string that is parsed into the initial group sort descriptions.
	 */
	private String _groupSorts = null;
	/**
	 * Clears and reparses the group sort descriptions when the string changes, keeping only the
	 * property name and direction.
	 */
	public String setGroupSorts(String value)
	{

		String oldValue = _groupSorts;
		_groupSorts = value;
		if (StringHelper.areNotEqual(oldValue, value))
		{
			_initialGroupSortDescriptions.clear();
			_sortGroupParser.parse(_groupSorts, new Action__3<String, ListSortDirection, String>()
			{
				public void invoke(String propName, ListSortDirection sortDir, String format)
				{
					_initialGroupSortDescriptions.getAll().add(new ChartSortDescription(propName, sortDir));
				}
			});
		}

		return value;
	}

	public String getGroupSorts()
	{
		return _groupSorts;
	}

	/**
	 * Group string that is parsed into the initial group descriptions.
	 */
	private String _initialGroups = null;
	/**
	 * Parsed with the same sort/group parser as sorts. Each group becomes a ChartSortDescription,
	 * with its direction taken from the string.
	 */
	public String setInitialGroups(String value)
	{
		String oldValue = _initialGroups;
		_initialGroups = value;
		if (StringHelper.areNotEqual(oldValue, value))
		{
			_initialGroupDescriptions.clear();

			if (_initialGroups != null)
			{
				_sortGroupParser.parse(_initialGroups, new Action__3<String, ListSortDirection, String>()
				{
					public void invoke(String propName, ListSortDirection sortDir, String format)
					{
						_initialGroupDescriptions.getAll().add(new ChartSortDescription(propName, sortDir));
					}
				});
			}
		}

		return value;
	}
	public String getInitialGroups()
	{
		return _initialGroups;
	}

	/**
	 * Filter string that is parsed into the initial filter expressions.
	 * Parsing errors are reported through the filter string errors parsing handler.
	 */
	private String _initialFilter = null;
	/**
	 * The expressions are rebuilt only on a change. A string with parse errors leaves the
	 * collection empty rather than partly filled.
	 */
	public String setInitialFilter(String value)
	{
		final __closure_DomainChart_setInitialFilter closure = new __closure_DomainChart_setInitialFilter();


		String oldValue = _initialFilter;
		_initialFilter = value;

		if (StringHelper.areNotEqual(oldValue, value))
		{
			_initialFilterExpressions.clear();

			if (_initialFilter != null)
			{
				closure.exprRes = FilterExpressionParsingHelper.getFilterExpression(_initialFilter);

				if (!StringHelper.isNullOrEmpty(closure.exprRes.getErrors()))
				{
					// With no handler attached, parse errors are dropped silently and the filter
					// has no effect.
					if (getFilterStringErrorsParsing() != null)
					{
						getFilterStringErrorsParsing().invoke(this, new Object()
							{
								public FilterStringErrorsParsingEventArgs invoke()
								{

									FilterStringErrorsParsingEventArgs args = new FilterStringErrorsParsingEventArgs();
									// The property name tells a shared handler which of the two
									// filter strings failed.
									args.setPropertyName("InitialFilter");
									args.setErrors(closure.exprRes.getErrors());
									return args;
								}
							}
							.invoke());
					}
				}
				else
				{
					_initialFilterExpressions.getAll().add(closure.exprRes.getResult());
				}
			}
		}



		return value;
	}

	public String getInitialFilter()
	{
		return _initialFilter;
	}

	/**
	 * Filter string that is parsed into the initial highlight filter expressions.
	 * Parsing errors are reported through the filter string errors parsing handler.
	 */
	private String _initialHighlightFilter = null;
	/**
	 * Same rules as the initial filter: rebuilt only on a change, and left empty on any parse
	 * error.
	 */
	public String setInitialHighlightFilter(String value)
	{
		final __closure_DomainChart_setInitialHighlightFilter closure = new __closure_DomainChart_setInitialHighlightFilter();


		String oldValue = _initialHighlightFilter;
		_initialHighlightFilter = value;
		if (StringHelper.areNotEqual(oldValue, value))
		{
			_initialHighlightFilterExpressions.clear();
			if (_initialHighlightFilter != null)
			{
				closure.exprRes = FilterExpressionParsingHelper.getFilterExpression(_initialHighlightFilter);

				if (!StringHelper.isNullOrEmpty(closure.exprRes.getErrors()))
				{
					if (getFilterStringErrorsParsing() != null)
					{
						getFilterStringErrorsParsing().invoke(this, new Object()
							{
								public FilterStringErrorsParsingEventArgs invoke()
								{

									FilterStringErrorsParsingEventArgs args = new FilterStringErrorsParsingEventArgs();
									// Distinguishes highlight filter errors from initial filter
									// errors in a shared handler.
									args.setPropertyName("InitialHighlightFilter");
									args.setErrors(closure.exprRes.getErrors());
									return args;
								}
							}
							.invoke());
					}
				}
				else
				{
					_initialHighlightFilterExpressions.getAll().add(closure.exprRes.getResult());
				}
			}
		}



		return value;
	}
	public String getInitialHighlightFilter()
	{
		return _initialHighlightFilter;
	}

	// Handler notified when an initial filter string fails to parse
	public FilterStringErrorsParsingEventHandler filterStringErrorsParsing = null;
	public void setFilterStringErrorsParsing(FilterStringErrorsParsingEventHandler value)
	{
		this.filterStringErrorsParsing = value;
	}
	public FilterStringErrorsParsingEventHandler getFilterStringErrorsParsing()
	{
		return filterStringErrorsParsing;
	}

	/**
	 * Summary string that is parsed into the initial summary descriptions,
	 * each with a property name, an operand and an optional alias.
	 */
	private String _initialSummaries = null;
	/**
	 * The descriptions are rebuilt only on a change. A null string leaves the collection empty. An
	 * alias may be null when the string gives none.
	 */
	public String setInitialSummaries(String value)
	{
		final __closure_DomainChart_setInitialSummaries closure = new __closure_DomainChart_setInitialSummaries();

		String oldValue = _initialSummaries;
		_initialSummaries = value;

		if (StringHelper.areNotEqual(oldValue, value))
		{
			_initialSummaryDescriptions.clear();
			if (_initialSummaries != null)
			{
				_summaryParser.parse(_initialSummaries, new Action__3<String, DataSourceSummaryOperand, String>()
				{
					public void invoke(String prop, DataSourceSummaryOperand op, String alias)
					{
						// The closure fields are overwritten on every parser callback. This is
						// sound only because the description below is built immediately, before
						// the next callback runs.
						closure.prop = prop;
						closure.op = op;
						closure.alias = alias;

						_initialSummaryDescriptions.getAll().add(new Object()
							{
								public ChartSummaryDescription invoke()
								{
									ChartSummaryDescription summDescr = new ChartSummaryDescription(closure.prop, closure.op);
									summDescr.setAlias(closure.alias);
									return summDescr;
								}
							}
							.invoke());
					}
				});
			}
		}

		return value;
	}
	public String getInitialSummaries()
	{
		return _initialSummaries;
	}

	private Object _itemsSource;
	/**
	 * Compared by reference, so reassigning the same source object raises no notification even if
	 * its content changed.
	 */
	public Object setItemsSource(Object value)
	{
		Object old = getItemsSource();
		if (old != value)
		{
			_itemsSource = value;
			onPropertyUpdated("ItemsSource", old, getItemsSource());
		}

		return value;
	}

	@Override
	public Object getItemsSource()
	{
		return _itemsSource;
	}

	private Object _actualItemsSource;
	/**
	 * Kept separate from ItemsSource so that the source in effect can differ from the one the user
	 * assigned. Notifies only when the reference changes.
	 */
	public Object setActualItemsSource(Object value)
	{
		Object old = getActualItemsSource();
		if (old != value)
		{
			_actualItemsSource = value;
			onPropertyUpdated("ActualItemsSource", old, getActualItemsSource());
		}

		return value;
	}

	public Object getActualItemsSource()
	{
		return _actualItemsSource;
	}

	private Object _highlightedItemsSource;
	public Object setHighlightedItemsSource(Object value)
	{
		Object old = getHighlightedItemsSource();
		if (old != value)
		{
			_highlightedItemsSource = value;
			onPropertyUpdated("HighlightedItemsSource", old, getHighlightedItemsSource());
		}

		return value;
	}

	public Object getHighlightedItemsSource()
	{
		return _highlightedItemsSource;
	}

	private Object _actualHighlightedItemsSource;
	public Object setActualHighlightedItemsSource(Object value)
	{
		Object old = getActualHighlightedItemsSource();
		if (old != value)
		{
			_actualHighlightedItemsSource = value;
			onPropertyUpdated("ActualHighlightedItemsSource", old, getActualHighlightedItemsSource());
		}

		return value;
	}

	public Object getActualHighlightedItemsSource()
	{
		return _actualHighlightedItemsSource;
	}

	private String[] _includedProperties = null;
	/**
	 * Arrays are compared by reference. Passing a new array with the same names still notifies,
	 * while editing the current array in place does not.
	 */
	@Override
	public String[] setIncludedProperties(String[] value)
	{
		String[] old = _includedProperties;
		_includedProperties = value;
		if (old != value)
		{
			onPropertyUpdated("IncludedProperties", old, value);
		}

		return value;
	}

	@Override
	public String[] getIncludedProperties()
	{
		return _includedProperties;
	}

	private String[] _excludedProperties = null;
	/**
	 * Same reference comparison as included properties, so in-place edits to the array go
	 * unnoticed.
	 */
	@Override
	public String[] setExcludedProperties(String[] value)
	{
		String[] old = _excludedProperties;
		_excludedProperties = value;
		if (old != value)
		{
			onPropertyUpdated("ExcludedProperties", old, value);
		}

		return value;
	}

	@Override
	public String[] getExcludedProperties()
	{
		return _excludedProperties;
	}

	private BrushCollection _brushes;
	public BrushCollection setBrushes(BrushCollection value)
	{
		BrushCollection old = getBrushes();
		if (value != old)
		{
			_brushes = value;
			onPropertyUpdated("Brushes", old, getBrushes());
		}

		return value;
	}

	public BrushCollection getBrushes()
	{
		return _brushes;
	}

	private BrushCollection _outlines;
	public BrushCollection setOutlines(BrushCollection value)
	{
		BrushCollection old = getOutlines();
		if (value != old)
		{
			_outlines = value;
			onPropertyUpdated("Outlines", old, getOutlines());
		}

		return value;
	}

	public BrushCollection getOutlines()
	{
		return _outlines;
	}

	private BrushCollection _actualBrushes;
	/**
	 * Compares against the field directly rather than through the getter, unlike Brushes and
	 * Outlines.
	 */
	public BrushCollection setActualBrushes(BrushCollection value)
	{
		BrushCollection old = _actualBrushes;
		if (value != old)
		{
			_actualBrushes = value;
			onPropertyUpdated("ActualBrushes", old, getActualBrushes());
		}

		return value;
	}

	public BrushCollection getActualBrushes()
	{
		return _actualBrushes;
	}

	private BrushCollection _actualOutlines;
	public BrushCollection setActualOutlines(BrushCollection value)
	{
		BrushCollection old = _actualOutlines;
		if (value != old)
		{
			_actualOutlines = value;
			onPropertyUpdated("ActualOutlines", old, getActualOutlines());
		}

		return value;
	}

	public BrushCollection getActualOutlines()
	{
		return _actualOutlines;
	}

	private LegendBase _legend;
	public LegendBase setLegend(LegendBase value)
	{
		LegendBase old = getLegend();
		if (value != old)
		{
			_legend = value;
			onPropertyUpdated("Legend", old, getLegend());
		}

		return value;
	}

	public LegendBase getLegend()
	{
		return _legend;
	}

	private boolean _isHorizontalZoomEnabled = true;
	/**
	 * Zoom on each axis is on by default and can be turned off independently.
	 */
	public boolean setIsHorizontalZoomEnabled(boolean value)
	{
		boolean old = getIsHorizontalZoomEnabled();
		if (value != old)
		{
			_isHorizontalZoomEnabled = value;
			onPropertyUpdated("IsHorizontalZoomEnabled", old, getIsHorizontalZoomEnabled());
		}

		return value;
	}

	public boolean getIsHorizontalZoomEnabled()
	{
		return _isHorizontalZoomEnabled;
	}

	private boolean _isVerticalZoomEnabled = true;
	public boolean setIsVerticalZoomEnabled(boolean value)
	{
		boolean old = getIsVerticalZoomEnabled();
		if (value != old)
		{
			_isVerticalZoomEnabled = value;
			onPropertyUpdated("IsVerticalZoomEnabled", old, getIsVerticalZoomEnabled());
		}

		return value;
	}

	public boolean getIsVerticalZoomEnabled()
	{
		return _isVerticalZoomEnabled;
	}

	private boolean _shouldDisplayMockData = false;
	public boolean setShouldDisplayMockData(boolean value)
	{
		boolean old = getShouldDisplayMockData();
		if (value != old)
		{
			_shouldDisplayMockData = value;
			onPropertyUpdated("ShouldDisplayMockData", old, getShouldDisplayMockData());
		}

		return value;
	}

	public boolean getShouldDisplayMockData()
	{
		return _shouldDisplayMockData;
	}

	private boolean _shouldUseSkeletonStyleForMockData = false;
	public boolean setShouldUseSkeletonStyleForMockData(boolean value)
	{
		boolean old = getShouldUseSkeletonStyleForMockData();
		if (value != old)
		{
			_shouldUseSkeletonStyleForMockData = value;
			onPropertyUpdated("ShouldUseSkeletonStyleForMockData", old, getShouldUseSkeletonStyleForMockData());
		}

		return value;
	}

	public boolean getShouldUseSkeletonStyleForMockData()
	{
		return _shouldUseSkeletonStyleForMockData;
	}

	/**
	 * Holds the latest value per tooltip setting name. Every key here also appears exactly once in
	 * _dataToolTipOverlaysList, which keeps the first-set order that the dictionary does not.
	 */
	private Dictionary__2<String, Object> _dataToolTipOverlays = new Dictionary__2<String, Object>(new TypeInfo(String.class), new TypeInfo(Object.class));
	private List__1<String> _dataToolTipOverlaysList = new List__1<String>(new TypeInfo(String.class));
    
	/**
	 * Whether hover moves of the crosshair point should be simulated.
	 */
	private boolean _shouldSimulateHoverMoveCrosshairPoint = false;
	
	/**
	 * Defaults to HIDDEN, so highlighted values are not displayed until a mode is assigned.
	 */
	private SeriesHighlightedValuesDisplayMode _highlightedValuesDisplayMode = SeriesHighlightedValuesDisplayMode.HIDDEN;
	
	/**
	* A highlighting enabled flag value.
	*/
	private boolean _isSeriesHighlightingEnabled = false;
			
	/**
	 * A highlighted legend item visibility value.
	 */
	private Visibility _highlightedLegendItemVisibility = Visibility.VISIBLE;
	
	/**
	 * Series item legend visibility value.
	 */
	private Visibility _legendItemVisibility = Visibility.VISIBLE;
	
	/**
	 * A rectangle, specified in percent coordinates, representing the "active" area of the chart.
	 */
	private Rect _windowRect = new Rect(0.0d, 0.0d, 1.0d, 1.0d);

	/**
	 * Null until setTitle is called; there is no default text.
	 */
	private String _title;
	
	/**
	 * A subtitle text for the data chart.
	 */
	private String _subtitle;
		
	/**
	 * A horizontal alignment of the chart's title element.
	 */
	private HorizontalAlignment _titleAlignment = HorizontalAlignment.CENTER;
		
	/**
	 * A horizontal alignment of the chart's subtitle element.
	 */
	private HorizontalAlignment _subtitleAlignment = HorizontalAlignment.CENTER;	
	
	/**
	 * Defaults to LINEAR_INTERPOLATE.
	 */
	private UnknownValuePlotting _unknownValuePlotting = UnknownValuePlotting.LINEAR_INTERPOLATE;
	
	/**
	 * A defining resolution used to render the plot.
	 */
	private double _resolution = Double.NaN;
	
	/**
	 * A thickness that is applied to the series.
	 */
	private double _thickness = Double.NaN;
	
	/**
	 * A mode specifying whether series' outlines use their own brush/thickness or use shared Outlines/Thickness.
	 */
	private SeriesOutlineMode _outlineMode = SeriesOutlineMode.AUTO;
	
	/**
	 * A mode specifying whether marker outlines use their own brush/thickness or use shared MarkerOutlines/MarkerThickness.
	 */
	private MarkerOutlineMode _markerOutlineMode = MarkerOutlineMode.AUTO;
	
	/**
	 * A mode specifying whether marker fills use their own brush/opacity or use shared MarkerBrushes/MarkerFillOpacity.
	 */
	private MarkerFillMode _markerFillMode = MarkerFillMode.AUTO;
	
	/**
	 * An opacity value for marker fill brush in the range of 0.0-1.0.
	 */
	private double _markerFillOpacity = Double.NaN;
	
	/**
	 * A thickness that is applied to the marker outlines.
	 */
	private double _markerThickness = Double.NaN;
	
	/**
	 * Null until setMarkerTypes is called; this class never creates a collection itself.
	 */
	private MarkerTypeCollection _markerTypes;
	
	/**
	 * Defaults to CIRCLE.
	 */
	private MarkerAutomaticBehavior _markerAutomaticBehavior = MarkerAutomaticBehavior.CIRCLE;

	/**
	 * An object representing brush collection for markers.
	 */
	private BrushCollection _markerBrushes;
	
	/**
	 * An object representing outline color collection for markers.
	 */
	private BrushCollection _markerOutlines;
	
	/**
	 * The maximum number of markers that will be displayed by a single indexable series.
	 */
	private int _markerMaxCount = 400;
	
	/**
	 * An opacity value that is applied to any area series' fill.
	 */
	private double _areaFillOpacity = Double.NaN;
	
	/**
	 * Defines whether the chart will animate the locations of its elements when the axis ranges change.
	 */
	private boolean _animateSeriesWhenAxisRangeChanges = false;
	
	/**
	 * An object representing brush collection for trend line elements.
	 */
	private BrushCollection _trendLineBrushes;
	
	/**
	 * An object representing the type of trend line to be used.
	 */
	private TrendLineType _trendLineType = TrendLineType.NONE;
	
	/**
	 * An object encapsulating the thickness of the trend line.
	 */
	private double _trendLineThickness = DeviceUtils.toPixelUnits(1.5d);
	
	/**
	 * Null until setTrendLineTypes is called.
	 */
	private TrendLineTypeCollection _trendLineTypes;
	
	/**
	 * An object representing the trend line layer's 'use legend' flag value.
	 */
	private boolean _trendLineLayerUseLegend = false;
	
	/**
	 * An object representing grid lines alignment to integer point coordinates.
	 */
	private boolean _alignsGridLinesToPixels = true;
		
	/**
	 * Specifies left outer margin of the plot area.
	 * Default value is: Double.NaN.
	 */
	private double _plotAreaMarginLeft = Double.NaN;
	
	/**
	 * Specifies top outer margin of the plot area.
	 * Default value is: Double.NaN.
	 */
	private double _plotAreaMarginTop = Double.NaN;
	
	/**
	 * Specifies right outer margin of the plot area.
	 * Default value is: Double.NaN.
	 */
	private double _plotAreaMarginRight = Double.NaN;
	
	/**
	 * Specifies bottom outer margin of the plot area.
	 * Default value is: Double.NaN.
	 */
	private double _plotAreaMarginBottom = Double.NaN;
	
	/**
	 * A number specifying the delay in milliseconds between the highlighting target 'unhighlighted'
	 *  event and actual hiding the ToolTip and CrosshairLabels in the case if it was not
	 *  highlighted by another target in the meantime. The default value is 200 milliseconds.
	 */
	private int _highlightingDismissDelayMilliseconds = 200;
	
	/**
	 * A number specifying the delay in milliseconds between the element losing focus and 
	 * the moment when the focus is dismissed. The default value is 200 milliseconds.
	 */
	private int _focusDismissDelayMilliseconds = 200;
	
	/**
	 * A number specifying the delay in milliseconds between the SelectionChanged 
	 * event and the moment when the selection is dismissed. The default value is 200 milliseconds
	 */
	private int _selectionDismissDelayMilliseconds = 200;
	
	/**
	 * The mode in which computation of plot area is performed.
	 */
	private ComputedPlotAreaMarginMode _computedPlotAreaMarginMode = ComputedPlotAreaMarginMode.AUTO;

	/**
	 * The mode in which computation horizontal plot area margin is performed.
	 */
	private SeriesPlotAreaMarginHorizontalMode _seriesPlotAreaMarginHorizontalMode = SeriesPlotAreaMarginHorizontalMode.AUTO;
	
	/**
	 * The mode in which computation vertical plot area margin is performed.
	 */
	private SeriesPlotAreaMarginVerticalMode _seriesPlotAreaMarginVerticalMode = SeriesPlotAreaMarginVerticalMode.AUTO;
	
	/**
	 * Whether hover moves of the crosshair point should be simulated.
	 */
	public boolean setShouldSimulateHoverMoveCrosshairPoint(boolean value) {
		// The old value is read through the getter, so a subclass that overrides the getter
		// changes what counts as a change here.
		boolean old = this.getShouldSimulateHoverMoveCrosshairPoint();
		if (value != old)
		{
			this._shouldSimulateHoverMoveCrosshairPoint = value;
			// The value reported as new is read back through the getter after the store, not taken
			// from the argument.
			this.onPropertyUpdated("ShouldSimulateHoverMoveCrosshairPoint", old, this.getShouldSimulateHoverMoveCrosshairPoint());
		}
		
		// The argument is returned even when it matched the old value and nothing was raised.
		return value;
	}
	
	/**
	 * Whether hover moves of the crosshair point should be simulated.
	 */
	public boolean getShouldSimulateHoverMoveCrosshairPoint() {
		return this._shouldSimulateHoverMoveCrosshairPoint;
	}
	
	/**
	 * The display mode of the series' highlighted values.
	 */
	public SeriesHighlightedValuesDisplayMode setHighlightedValuesDisplayMode(SeriesHighlightedValuesDisplayMode mode)
	{
		SeriesHighlightedValuesDisplayMode old = this.getHighlightedValuesDisplayMode();
		if (mode != old)
		{
			this._highlightedValuesDisplayMode = mode;
			this.onPropertyUpdated("HighlightedValuesDisplayMode", old, this.getHighlightedValuesDisplayMode());
		}
		
		return mode;
	}
	
	/**
	 * The display mode of the series' highlighted values.
	 */
	public SeriesHighlightedValuesDisplayMode getHighlightedValuesDisplayMode()
	{
		return this._highlightedValuesDisplayMode;
	}
	
	/**
	 * Toggles series of the chart to highlight.
	 * Default value is false.
	 */
	public boolean setIsSeriesHighlightingEnabled(boolean value)
	{
		boolean old = this.getIsSeriesHighlightingEnabled();
		if (value != old)
		{
			this._isSeriesHighlightingEnabled = value;
			this.onPropertyUpdated("IsSeriesHighlightingEnabled", old, this.getIsSeriesHighlightingEnabled());
		}
		
		return value;
	}
	
	/**
	 * An object representing highlight enabled value.
	 */
	public boolean getIsSeriesHighlightingEnabled()
	{
		return this._isSeriesHighlightingEnabled;
	}

	/**
	 * A highlighted item legend item visibility value.
	 */
	public Visibility setHighlightedLegendItemVisibility(Visibility value) {
		Visibility old = this.getHighlightedLegendItemVisibility();
		if (value != old)
		{
			this._highlightedLegendItemVisibility = value;
			this.onPropertyUpdated("HighlightedLegendItemVisibility", old, this.getHighlightedLegendItemVisibility());
		}
		
		return value;
	}
	
	/**
	 * A highlighted item legend item visibility value.
	 */
	public Visibility getHighlightedLegendItemVisibility() {
		return this._highlightedLegendItemVisibility;
	}

	/**
	 * An object representing legend item visibility value. By default, all items are visible.
	 */
	public Visibility setLegendItemVisibility(Visibility value) {
		Visibility old = this.getLegendItemVisibility();
		if (value != old)
		{
			this._legendItemVisibility = value;
			this.onPropertyUpdated("LegendItemVisibility", old, this.getLegendItemVisibility());
		}
		
		return value;
	}
	
	/**
	 * An object representing legend item visibility value.
	 */
	public Visibility getLegendItemVisibility() {
		return this._legendItemVisibility;
	}
	
	
	/**
	 * A rectangle, specified in percent coordinates, representing the "active" area of
	 * the chart.
	 */
	public Rect setWindowRect(Rect value)
	{
		Rect old = this.getWindowRect();
		// Rects are compared by reference. A new Rect with the same bounds still raises
		// WindowRect, and changing the stored instance in place raises nothing. The stored default
		// spans 0 to 1 on both axes, the whole chart in percent coordinates.
		if (value != old)
		{
			this._windowRect = value;
			this.onPropertyUpdated("WindowRect", old, this.getWindowRect());
		}
		
		return value;
	}
	
	/**
	 * A rectangle, specified in percent coordinates, representing the "active" area of
	 * the chart.
	 */
	public Rect getWindowRect()
	{
		return this._windowRect;
	}
	
	/**
	 * A rectangle representing entire area visible in the current view.
	 */
	public Rect getViewport()
	{
		// Without a data chart there is no viewport to report, so callers get Rect.getEmpty()
		// instead of null.
		if (this.getDataChart() != null)
		{
			return getDataChart().getViewportRect();
		}
		else
		{
			return Rect.getEmpty();
		}
	}
	
	/**
	 * A title text for the data chart.
	 */
	public String setTitle(String value)
	{
		String old = this.getTitle();
		// Titles are compared through StringHelper.areNotEqual, not by reference, so an equal
		// string held in a different instance raises nothing.
		if (StringHelper.areNotEqual(value, old))
		{
			this._title = value;
			this.onPropertyUpdated("Title", old, this.getTitle());
		}
		
		return value;
	}
	
	/**
	 * A title text for the data chart.
	 */
	public String getTitle()
	{
		return this._title;
	}

	/**
	 * A subtitle text for the data chart.
	 */
	public String setSubtitle(String value)
	{
		String old = this.getSubtitle();
		// Same StringHelper comparison as setTitle.
		if (StringHelper.areNotEqual(value, old))
		{
			this._subtitle = value;
			this.onPropertyUpdated("Subtitle", old, this.getSubtitle());
		}
		
		return value;
	}

	/**
	 * A subtitle text for the data chart.
	 */
	public String getSubtitle()
	{
		return this._subtitle;
	}

	/**
	 * A horizontal alignment of the chart's title element.
	 */
	public HorizontalAlignment setTitleAlignment(HorizontalAlignment value)
	{
		HorizontalAlignment old = this.getTitleAlignment();
		if (old != value)
		{
			this._titleAlignment = value;
			this.onPropertyUpdated("TitleAlignment", old, this.getTitleAlignment());
		}
		
		return value;
	}

	/**
	 * A horizontal alignment of the chart's title element.
	 */
	public HorizontalAlignment getTitleAlignment()
	{
		return this._titleAlignment;
	}

	/**
	 * A horizontal alignment of the chart's subtitle element.
	 */
	public HorizontalAlignment setSubtitleAlignment(HorizontalAlignment value)
	{
		HorizontalAlignment old = this.getSubtitleAlignment();
		if (old != value)
		{
			this._subtitleAlignment = value;
			this.onPropertyUpdated("SubtitleAlignment", old, this.getSubtitleAlignment());
		}
		
		return value;
	}

	/**
	 * A horizontal alignment of the chart's subtitle element.
	 */
	public HorizontalAlignment getSubtitleAlignment()
	{
		return this._subtitleAlignment;
	}	
	
	public UnknownValuePlotting setUnknownValuePlotting(UnknownValuePlotting value)
	{
		UnknownValuePlotting old = this.getUnknownValuePlotting();
		if (value != old)
		{
			this._unknownValuePlotting = value;
			this.onPropertyUpdated("UnknownValuePlotting", old, this.getUnknownValuePlotting());
		}
		
		return value;
	}
	
	public UnknownValuePlotting getUnknownValuePlotting()
	{
		return this._unknownValuePlotting;
	}
	
	/**
	 * A defining resolution used to render the plot.
	 */
	public double setResolution(double value)
	{
		double old = this.getResolution();
		// With doubles, NaN != NaN is true. Assigning NaN while the stored value is already NaN,
		// which is the default, counts as a change and raises Resolution every time.
		if (value != old)
		{
			this._resolution = value;
			this.onPropertyUpdated("Resolution", old, this.getResolution());
		}
		
		return value;
	}
	
	/**
	 * A defining resolution used to render the plot.
	 */
	public double getResolution()
	{
		return this._resolution;
	}
	
	/**
	 * A thickness that is applied to the series.
	 */
	public double setThickness(double value)
	{
		double old = this.getThickness();
		// Same NaN rule as setResolution: assigning NaN over NaN raises Thickness again.
		if (value != old)
		{
			this._thickness = value;
			this.onPropertyUpdated("Thickness", old, this.getThickness());
		}
		
		return value;
	}
	
	/**
	 * A thickness that is applied to the series.
	 */
	public double getThickness()
	{
		return this._thickness;
	}
	
	/**
	 * A mode specifying whether series' outlines use their own brush/thickness or use shared Outlines/Thickness.
	 */
	public SeriesOutlineMode setOutlineMode(SeriesOutlineMode mode)
	{
		SeriesOutlineMode old = this.getOutlineMode();
		if (mode != old)
		{
			this._outlineMode = mode;
			this.onPropertyUpdated("OutlineMode", old, this.getOutlineMode());
		}
		
		return mode;
	}	
	
	/**
	 * A mode specifying whether series' outlines use their own brush/thickness or use shared Outlines/Thickness.
	 */
	public SeriesOutlineMode getOutlineMode()
	{
		return this._outlineMode;
	}
	
	/**
	 * A mode specifying whether marker outlines use their own brush/thickness or use shared MarkerOutlines/MarkerThickness.
	 */
	public MarkerOutlineMode setMarkerOutlineMode(MarkerOutlineMode mode)
	{
		MarkerOutlineMode old = this.getMarkerOutlineMode();
		if (mode != old)
		{
			this._markerOutlineMode = mode;
			this.onPropertyUpdated("MarkerOutlineMode", old, this.getMarkerOutlineMode());
		}
		
		return mode;
	}	
	
	/**
	 * A mode specifying whether marker outlines use their own brush/thickness or use shared MarkerOutlines/MarkerThickness.
	 */
	public MarkerOutlineMode getMarkerOutlineMode()
	{
		return this._markerOutlineMode;
	}	
	
	/**
	 * A mode specifying whether marker fills use their own brush/opacity or use shared MarkerBrushes/MarkerFillOpacity.
	 */
	public MarkerFillMode setMarkerFillMode(MarkerFillMode mode)
	{
		MarkerFillMode old = this.getMarkerFillMode();
		if (mode != old)
		{
			this._markerFillMode = mode;
			this.onPropertyUpdated("MarkerFillMode", old, this.getMarkerFillMode());
		}
		
		return mode;
	}	
	
	/**
	 * A mode specifying whether marker fills use their own brush/opacity or use shared MarkerBrushes/MarkerFillOpacity.
	 */
	public MarkerFillMode getMarkerFillMode()
	{
		return this._markerFillMode;
	}	
	
	/**
	 * An opacity value for marker fill brush in the range of 0.0 - 1.0.
	 */
	public double setMarkerFillOpacity(double value)
	{
		double old = this.getMarkerFillOpacity();
		// The 0.0 to 1.0 range is not enforced here; any double, NaN included, is stored, and NaN
		// over NaN raises an update.
		if (value != old)
		{
			this._markerFillOpacity = value;
			this.onPropertyUpdated("MarkerFillOpacity", old, this.getMarkerFillOpacity());
		}
		
		return value;
	}	
	
	/**
	 * An opacity value for marker fill brush in the range of 0.0 - 1.0.
	 */
	public double getMarkerFillOpacity()
	{
		return this._markerFillOpacity;
	}	
	
	/**
	 * A thickness that is applied to the marker outlines.
	 */
	public double setMarkerThickness(double value)
	{
		// Same NaN rule as setResolution applies to MarkerThickness.
		double old = this.getMarkerThickness();
		if (value != old)
		{
			this._markerThickness = value;
			this.onPropertyUpdated("MarkerThickness", old, this.getMarkerThickness());
		}
		
		return value;
	}	
	
	/**
	 * A thickness that is applied to the marker outlines.
	 */
	public double getMarkerThickness()
	{
		return this._markerThickness;
	}	
	
	/**
	 * A marker type collection.
	 */
	public MarkerTypeCollection setMarkerTypes(MarkerTypeCollection collection)
	{
		MarkerTypeCollection oldCollection = this.getMarkerTypes();
		// Collections are compared by reference. Adding to or removing from the stored collection
		// raises nothing here; only assigning a different instance does.
		if (collection != oldCollection)
		{
			this._markerTypes = collection;
			this.onPropertyUpdated("MarkerTypes", oldCollection, this.getMarkerTypes());
		}
		
		return collection;
	}	
	
	/**
	 * A marker type collection.
	 */
	public MarkerTypeCollection getMarkerTypes()
	{
		return this._markerTypes;
	}	
	
	/**
	 * An automatic behavior for markers.
	 */
	public MarkerAutomaticBehavior setMarkerAutomaticBehavior(MarkerAutomaticBehavior behavior)
	{
		MarkerAutomaticBehavior old = this.getMarkerAutomaticBehavior();
		if (behavior != old)
		{
			this._markerAutomaticBehavior = behavior;
			this.onPropertyUpdated("MarkerAutomaticBehavior", old, this.getMarkerAutomaticBehavior());
		}
		
		return behavior;
	}
	
	/**
	 * An automatic behavior for markers.
	 */
	public MarkerAutomaticBehavior getMarkerAutomaticBehavior()
	{
		return this._markerAutomaticBehavior;
	}	
	
	
	/**
	 * An object representing brush collection for markers.
	 */
	public BrushCollection setMarkerBrushes(BrushCollection collection)
	{
		BrushCollection oldCollection = this.getMarkerBrushes();
		// Reference comparison, as in setMarkerTypes.
		if (collection != oldCollection)
		{
			this._markerBrushes = collection;
			this.onPropertyUpdated("MarkerBrushes", oldCollection, this.getMarkerBrushes());
		}
		
		return collection;
	}
	
	/**
	 * An object representing brush collection for markers.
	 */
	public BrushCollection getMarkerBrushes()
	{
		return this._markerBrushes;
	}
	
	/**
	 * An object representing outline color collection for markers.
	 */
	public BrushCollection setMarkerOutlines(BrushCollection collection)
	{
		BrushCollection oldCollection = this.getMarkerOutlines();
		// Unlike the other collection setters, this comparison goes through
		// ObjectUtil.equalsStatic instead of !=.
		if (!ObjectUtil.equalsStatic(collection, oldCollection))
		{
			this._markerOutlines = collection;
			this.onPropertyUpdated("MarkerOutlines", oldCollection, this.getMarkerOutlines());
		}
		
		return collection;
	}
	
	/**
	 * An object representing outline color collection for markers.
	 */
	public BrushCollection getMarkerOutlines()
	{
		return this._markerOutlines;
	}
	
	/**
	 * The maximum number of markers that will be displayed by a single indexable series.
	 */
	public int setMarkerMaxCount(int value)
	{
		// Reads the field directly instead of the getter. The value is stored as given, with no
		// range check. The stored default is 400.
		int old = this._markerMaxCount;
		if (value != old)
		{
			this._markerMaxCount = value;
			this.onPropertyUpdated("MarkerMaxCount", old, this._markerMaxCount);
		}
		
		return value;
	}
	
	/**
	 * The maximum number of markers that will be displayed by a single indexable series.
	 */
	public int getMarkerMaxCount()
	{
		return this._markerMaxCount;
	}
	
	/**
	 * An opacity value that is applied to any area series' fill.
	 */
	public double setAreaFillOpacity(double value)
	{
		double old = this.getAreaFillOpacity();
		// Same NaN rule as setResolution applies to AreaFillOpacity.
		if (value != old)
		{
			this._areaFillOpacity = value;
			this.onPropertyUpdated("AreaFillOpacity", old, this.getAreaFillOpacity());
		}
		
		return value;
	}
	
	/**
	 * An opacity value that is applied to any area series' fill.
	 */
	public double getAreaFillOpacity()
	{
		return this._areaFillOpacity;
	}
	
	/**
	 * A boolean value indicating whether chart series should animate position transitions during axis range change.
	 */
	public boolean setAnimateSeriesWhenAxisRangeChanges(boolean value)
	{
		// Reads and reports the field directly, bypassing the getter.
		boolean old = this._animateSeriesWhenAxisRangeChanges;
		if (value != old)
		{
			this._animateSeriesWhenAxisRangeChanges = value;
			this.onPropertyUpdated("AnimateSeriesWhenAxisRangeChanges", old, this._animateSeriesWhenAxisRangeChanges);
		}
		
		return value;
	}
	
	/**
	 * A boolean value indicating whether chart series should animate position transitions during axis range change.
	 */
	public boolean getAnimateSeriesWhenAxisRangeChanges()
	{
		return this._animateSeriesWhenAxisRangeChanges;
	}
	
	/**
	 * An object representing brush collection for trend line elements.
	 */
	public BrushCollection setTrendLineBrushes(BrushCollection collection)
	{
		BrushCollection oldCollection = this.getTrendLineBrushes();
		// Reference comparison, as in setMarkerTypes.
		if (collection != oldCollection)
		{
			this._trendLineBrushes = collection;
			this.onPropertyUpdated("TrendLineBrushes", oldCollection, this.getTrendLineBrushes());
		}
		
		return collection;
	}
	
	/**
	 * An object representing brush collection for trend line elements.
	 */
	public BrushCollection getTrendLineBrushes()
	{
		return this._trendLineBrushes;
	}
	
	/**
	 * An object representing the type of trend line to be used.
	 */
	public TrendLineType setTrendLineType(TrendLineType type)
	{
		TrendLineType old = this.getTrendLineType();
		if (type != old)
		{
			this._trendLineType = type;
			this.onPropertyUpdated("TrendLineType", old, this.getTrendLineType());
		}
		
		return type;
	}
	
	/**
	 * An object representing the type of trend line to be used.
	 */
	public TrendLineType getTrendLineType()
	{
		return this._trendLineType;
	}
	
	/**
	 * An object encapsulating the thickness of the trend line.
	 */
	public double setTrendLineThickness(double value)
	{
		// The stored default comes from DeviceUtils.toPixelUnits(1.5d), computed once per
		// instance. NaN over NaN raises an update, as in setResolution.
		double old = this.getTrendLineThickness();
		if (value != old)
		{
			this._trendLineThickness = value;
			this.onPropertyUpdated("TrendLineThickness", old, this.getTrendLineThickness());
		}
		
		return value;
	}
	
	/**
	 * An object encapsulating the thickness of the trend line.
	 */
	public double getTrendLineThickness()
	{
		return this._trendLineThickness;
	}
	
	/**
	 * A trend line collection.
	 */
	@Override
	public TrendLineTypeCollection setTrendLineTypes(TrendLineTypeCollection collection)
	{
		// Implements the interface setter. It reads the field directly, so an overridden getter is
		// not consulted.
		TrendLineTypeCollection oldCollection = this._trendLineTypes;
		if (collection != oldCollection)
		{
			this._trendLineTypes = collection;
			// Reports the argument itself as the new value, not a re-read through the getter.
			this.onPropertyUpdated("TrendLineTypes", oldCollection, collection);
		}
		
		return collection;
	}
	
	/**
	 * A trend line collection.
	 */
	@Override
	public TrendLineTypeCollection getTrendLineTypes()
	{
		return this._trendLineTypes;
	}
	
	/**
	 * An object representing the trend line layer's 'use legend' flag value.
	 */
	public boolean setTrendLineLayerUseLegend(boolean value)
	{
		// Reads and reports the field directly, bypassing the getter.
		boolean old = this._trendLineLayerUseLegend;
		if (value != old)
		{
			this._trendLineLayerUseLegend = value;
			this.onPropertyUpdated("TrendLineLayerUseLegend", old, this._trendLineLayerUseLegend);
		}
		
		return value;
	}
	
	/**
	 * An object representing the trend line layer's 'use legend' flag value.
	 */
	public boolean getTrendLineLayerUseLegend()
	{
		return this._trendLineLayerUseLegend;
	}
	
	/**
	 * An object representing grid lines alignment to integer point coordinates.
	 */
	public boolean setAlignsGridLinesToPixels(boolean value)
	{
		boolean old = this.getAlignsGridLinesToPixels();
		if (value != old)
		{
			this._alignsGridLinesToPixels = value;
			this.onPropertyUpdated("AlignsGridLinesToPixels", old, this.getAlignsGridLinesToPixels());
		}
		
		return value;
	}
	
	/**
	 * An object representing grid lines alignment to integer point coordinates.
	 */
	public boolean getAlignsGridLinesToPixels()
	{
		return this._alignsGridLinesToPixels;
	}
	
	/**
	 * Specifies left outer margin of the plot area.
	 *  Default value is: Double.NaN.
	 */
	public double setPlotAreaMarginLeft(double value)
	{
		double old = this._plotAreaMarginLeft;
		// The field is assigned before the comparison, so listeners already see the new value
		// stored when the update fires. Equal values are rewritten, which has no effect. Because
		// the default is NaN and NaN != NaN, assigning NaN again still raises PlotAreaMarginLeft.
		this._plotAreaMarginLeft = value;
		
		if (value != old)
		{
			this.onPropertyUpdated("PlotAreaMarginLeft", old, value);
		}
		
		return value;
	}
	
	/**
	 * Specifies left outer margin of the plot area.
	 *  Default value is: Double.NaN.
	 */
	public double getPlotAreaMarginLeft()
	{
		return this._plotAreaMarginLeft;
	}
	
	/**
	 * Specifies top outer margin of the plot area.
	 * Default value is: Double.NaN.
	 */
	public double setPlotAreaMarginTop(double value)
	{
		double old = this._plotAreaMarginTop;
		// Assigned before the comparison, as in setPlotAreaMarginLeft, with the same NaN
		// behaviour.
		this._plotAreaMarginTop = value;
		if (value != old)
		{
			this.onPropertyUpdated("PlotAreaMarginTop", old, value);
		}
		
		return value;
	}
	
	/**
	 * Specifies top outer margin of the plot area.
	 * Default value is: Double.NaN.
	 */
	public double getPlotAreaMarginTop()
	{
		return this._plotAreaMarginTop;
	}
	
	/**
	 * Specifies right outer margin of the plot area.
	 * Default value is: Double.NaN.
	 */
	public double setPlotAreaMarginRight(double value)
	{
		double old = this._plotAreaMarginRight;
		// Assigned before the comparison, as in setPlotAreaMarginLeft, with the same NaN
		// behaviour.
		this._plotAreaMarginRight = value;
		
		if (value != old)
		{
			this.onPropertyUpdated("PlotAreaMarginRight", old, value);
		}
		
		return value;
	}
	
	/**
	 * Specifies right outer margin of the plot area.
	 * Default value is: Double.NaN.
	 */
	public double getPlotAreaMarginRight()
	{
		return this._plotAreaMarginRight;
	}
	
	/**
	 * Specifies bottom outer margin of the plot area.
	 * Default value is: Double.NaN.
	 */
	public double setPlotAreaMarginBottom(double value)
	{
		double old = this._plotAreaMarginBottom;
		// Assigned before the comparison, as in setPlotAreaMarginLeft, with the same NaN
		// behaviour.
		this._plotAreaMarginBottom = value;
		
		if (value != old)
		{
			this.onPropertyUpdated("PlotAreaMarginBottom", old, value);
		}
		
		return value;
	}
	
	/**
	 * Specifies bottom outer margin of the plot area.
	 * Default value is: Double.NaN.
	 */
	public double getPlotAreaMarginBottom()
	{
		return this._plotAreaMarginBottom;
	}
	
	/**
	 * A number specifying the delay in milliseconds between the highlighting target 'unhighlighted' event and
	 * actual hiding the ToolTip and CrosshairLabels in the case if it was not
	 * highlighted by another target in the meantime.
	 * The default value is 200 milliseconds.
	 */
	public int setHighlightingDismissDelayMilliseconds(int value)
	{
		// The delay is stored as given, with no check for zero or negative values.
		int old = this.getHighlightingDismissDelayMilliseconds();
		if (value != old)
		{
			this._highlightingDismissDelayMilliseconds = value;
			this.onPropertyUpdated("HighlightingDismissDelayMilliseconds", old, this.getHighlightingDismissDelayMilliseconds());
		}
		
		return value;
	}
	
	/**
	 * A number specifying the delay in milliseconds between the highlighting target 'unhighlighted' event and
	 * actual hiding the ToolTip and CrosshairLabels in the case if it was not
	 * highlighted by another target in the meantime.
	 * The default value is 200 milliseconds.
	 */
	public int getHighlightingDismissDelayMilliseconds()
	{
		return this._highlightingDismissDelayMilliseconds;
	}
	
	/**
	 * A number specifying the delay in milliseconds between the element losing focus and 
	 * the moment when the focus is dismissed. The default value is 200 milliseconds.
	 */
	public int setFocusDismissDelayMilliseconds(int value)
	{
		// Stored as given, with no range check, as in setHighlightingDismissDelayMilliseconds.
		int old = this.getFocusDismissDelayMilliseconds();
		if (value != old)
		{
			this._focusDismissDelayMilliseconds = value;
			this.onPropertyUpdated("FocusDismissDelayMilliseconds", old, this.getFocusDismissDelayMilliseconds());
		}
		
		return value;
	}
	
	/**
	 * A number specifying the delay in milliseconds between the element losing focus and 
	 * the moment when the focus is dismissed. The default value is 200 milliseconds.
	 */
	public int getFocusDismissDelayMilliseconds()
	{
		return this._focusDismissDelayMilliseconds;
	}
	
	/**
	 * A number specifying the delay in milliseconds between the SelectionChanged 
	 * event and the moment when the selection is dismissed. The default value is 200 milliseconds
	 */
	public int setSelectionDismissDelayMilliseconds(int value)
	{
		// Stored as given, with no range check, as in setHighlightingDismissDelayMilliseconds.
		int old = this.getSelectionDismissDelayMilliseconds();
		if (value != old)
		{
			this._selectionDismissDelayMilliseconds = value;
			this.onPropertyUpdated("SelectionDismissDelayMilliseconds", old, this.getSelectionDismissDelayMilliseconds());
		}
		
		return value;
	}
	
	/**
	 * A number specifying the delay in milliseconds between the SelectionChanged 
	 * event and the moment when the selection is dismissed. The default value is 200 milliseconds
	 */
	public int getSelectionDismissDelayMilliseconds()
	{
		return this._selectionDismissDelayMilliseconds;
	}
	
	/**
	 * The mode in which computation of plot area is performed.
	 */
	public ComputedPlotAreaMarginMode setComputedPlotAreaMarginMode(ComputedPlotAreaMarginMode mode)
	{
		ComputedPlotAreaMarginMode old = this.getComputedPlotAreaMarginMode();
		if (mode != old)
		{
			this._computedPlotAreaMarginMode = mode;
			this.onPropertyUpdated("ComputedPlotAreaMarginMode", old, this.getComputedPlotAreaMarginMode());
		}
		
		return mode;
	}

	/**
	 * The mode in which computation of plot area is performed.
	 */
	public ComputedPlotAreaMarginMode getComputedPlotAreaMarginMode()
	{
		return this._computedPlotAreaMarginMode;
	}
	
	/**
	 * Overridable hook. This base version returns the stored mode unchanged, so a subclass can
	 * substitute a resolved mode without altering what getComputedPlotAreaMarginMode reports.
	 */
	protected ComputedPlotAreaMarginMode resolveComputedPlotAreaMarginMode()
	{
		return this.getComputedPlotAreaMarginMode();
	}
	
	/**
	 * The mode in which computation horizontal plot area margin is performed.
	 */
	public SeriesPlotAreaMarginHorizontalMode setSeriesPlotAreaMarginHorizontalMode(SeriesPlotAreaMarginHorizontalMode mode)
	{
		SeriesPlotAreaMarginHorizontalMode old = this.getSeriesPlotAreaMarginHorizontalMode();
		if (mode != old)
		{
			this._seriesPlotAreaMarginHorizontalMode = mode;
			this.onPropertyUpdated("SeriesPlotAreaMarginHorizontalMode", old, this.getSeriesPlotAreaMarginHorizontalMode());
		}
		
		return mode;
	}
	
	/**
	 * The mode in which computation horizontal plot area margin is performed.
	 */
	public SeriesPlotAreaMarginHorizontalMode getSeriesPlotAreaMarginHorizontalMode()
	{
		return this._seriesPlotAreaMarginHorizontalMode;
	}
	
	/**
	 * The mode in which computation vertical plot area margin is performed.
	 */
	public SeriesPlotAreaMarginVerticalMode setSeriesPlotAreaMarginVerticalMode(SeriesPlotAreaMarginVerticalMode mode)
	{
		SeriesPlotAreaMarginVerticalMode old = this.getSeriesPlotAreaMarginVerticalMode();
		if (mode != old)
		{
			this._seriesPlotAreaMarginVerticalMode = mode;
			this.onPropertyUpdated("SeriesPlotAreaMarginVerticalMode", old, this.getSeriesPlotAreaMarginVerticalMode());
		}
		
		return mode;
	}
	
	/**
	 * The mode in which computation vertical plot area margin is performed.
	 */
	public SeriesPlotAreaMarginVerticalMode getSeriesPlotAreaMarginVerticalMode()
	{
		return this._seriesPlotAreaMarginVerticalMode;
	}
	private SeriesHighlightingMode _highlightingMode = SeriesHighlightingMode.AUTO;
	private SeriesHighlightingBehavior _highlightingBehavior = SeriesHighlightingBehavior.AUTO;
	/**
	 * NaN is the initial value. Any real number passed to the setter is treated as a change.
	 */
	private double _highlightingFadeOpacity = Double.NaN;
	private LegendHighlightingMode _legendHighlightingMode = LegendHighlightingMode.AUTO;
	private LegendItemBadgeShape _legendItemBadgeShape = LegendItemBadgeShape.AUTOMATIC;
	private LegendItemBadgeMode _legendItemBadgeMode = LegendItemBadgeMode.SIMPLIFIED;
	private int _trendLinePeriod = 7;
	private boolean _shouldAvoidAxisAnnotationCollisions = false;
	/**
	 * Starts as true. Only a call that passes false will notify before the flag has been changed.
	 */
	private boolean _shouldPanOnMaximumZoom = true;
	private boolean _calloutStyleUpdatingEventEnabled = false;
	/**
	 * Starts as true. The first call that passes true produces no notification.
	 */
	private boolean _useValueForAutoCalloutLabels = true;
	private CalloutCollisionMode _calloutCollisionMode = CalloutCollisionMode.AUTO;
	private boolean _calloutsUseItemColorForFill = false;
	private boolean _calloutsUseItemColorForOutline = false;
	private boolean _calloutsUseAutoContrastingLabelColors = false;
	
	/**
	 * The field is assigned before onPropertyUpdated runs, so any handler that calls
	 * getHighlightingMode sees the new mode. The method returns the argument, which matches the
	 * stored value whether or not it changed.
	 */
	public SeriesHighlightingMode setHighlightingMode(SeriesHighlightingMode value) {
		SeriesHighlightingMode prevValue = this.getHighlightingMode();
		if (value != prevValue) {
			this._highlightingMode = value;
			// The new value is read back through the getter. If a subclass overrides the getter,
			// what listeners receive is what the getter reports, which may differ from the
			// argument.
			this.onPropertyUpdated("HighlightingMode", prevValue, this.getHighlightingMode());
		}
		return value;
	}

	public SeriesHighlightingMode getHighlightingMode() {
		return this._highlightingMode;
	}

	public SeriesHighlightingBehavior setHighlightingBehavior(SeriesHighlightingBehavior value) {
		SeriesHighlightingBehavior prevValue = this.getHighlightingBehavior();
		if (value != prevValue) {
			this._highlightingBehavior = value;
			this.onPropertyUpdated("HighlightingBehavior", prevValue, this.getHighlightingBehavior());
		}
		return value;
	}

	public SeriesHighlightingBehavior getHighlightingBehavior() {
		return this._highlightingBehavior;
	}

	/**
	 * The change test uses !=, and NaN != NaN is true. Because the field starts as NaN, assigning
	 * NaN while it is already NaN still counts as a change and raises "HighlightingFadeOpacity"
	 * every time. This setter also reads the raw field, not the getter, for the previous value.
	 */
	public double setHighlightingFadeOpacity(double value) {
		double prevValue = this._highlightingFadeOpacity;
		if (value != prevValue) {
			this._highlightingFadeOpacity = value;
			this.onPropertyUpdated("HighlightingFadeOpacity", prevValue, this.getHighlightingFadeOpacity());
		}
		return value;
	}

	public double getHighlightingFadeOpacity() {
		return this._highlightingFadeOpacity;
	}

	public LegendHighlightingMode setLegendHighlightingMode(LegendHighlightingMode value) {
		LegendHighlightingMode prevValue = this.getLegendHighlightingMode();
		if (value != prevValue) {
			this._legendHighlightingMode = value;
			this.onPropertyUpdated("LegendHighlightingMode", prevValue, this.getLegendHighlightingMode());
		}
		return value;
	}

	public LegendHighlightingMode getLegendHighlightingMode() {
		return this._legendHighlightingMode;
	}

	public LegendItemBadgeShape setLegendItemBadgeShape(LegendItemBadgeShape value) {
		LegendItemBadgeShape prevValue = this.getLegendItemBadgeShape();
		if (value != prevValue) {
			this._legendItemBadgeShape = value;
			this.onPropertyUpdated("LegendItemBadgeShape", prevValue, this.getLegendItemBadgeShape());
		}
		return value;
	}

	public LegendItemBadgeShape getLegendItemBadgeShape() {
		return this._legendItemBadgeShape;
	}

	public LegendItemBadgeMode setLegendItemBadgeMode(LegendItemBadgeMode value) {
		LegendItemBadgeMode prevValue = this.getLegendItemBadgeMode();
		if (value != prevValue) {
			this._legendItemBadgeMode = value;
			this.onPropertyUpdated("LegendItemBadgeMode", prevValue, this.getLegendItemBadgeMode());
		}
		return value;
	}

	public LegendItemBadgeMode getLegendItemBadgeMode() {
		return this._legendItemBadgeMode;
	}

	/**
	 * No range check is made. Zero or negative periods are stored and announced as given; the
	 * period starts at 7.
	 */
	public int setTrendLinePeriod(int value) {
		int prevValue = this.getTrendLinePeriod();
		if (value != prevValue) {
			this._trendLinePeriod = value;
			this.onPropertyUpdated("TrendLinePeriod", prevValue, this.getTrendLinePeriod());
		}
		return value;
	}

	public int getTrendLinePeriod() {
		return this._trendLinePeriod;
	}

	public ToolTipType setToolTipType(ToolTipType value) {
		ToolTipType prevValue = this.getToolTipType();
		if (value != prevValue) {
			this._toolTipType = value;
			this.onPropertyUpdated("ToolTipType", prevValue, this.getToolTipType());
		}
		return value;
	}

	public ToolTipType getToolTipType() {
		return this._toolTipType;
	}

	/**
	 * Enum values are singletons, so != is an exact identity check. Assigning the current mode
	 * again raises nothing.
	 */
	@Override
	public CrosshairsDisplayMode setCrosshairsDisplayMode(CrosshairsDisplayMode value) {
		CrosshairsDisplayMode prevValue = this.getCrosshairsDisplayMode();
		if (value != prevValue) {
			this._crosshairsDisplayMode = value;
			this.onPropertyUpdated("CrosshairsDisplayMode", prevValue, this.getCrosshairsDisplayMode());
		}
		return value;
	}

	@Override
	public CrosshairsDisplayMode getCrosshairsDisplayMode() {
		return this._crosshairsDisplayMode;
	}

	public boolean setCrosshairsSnapToData(boolean value) {
		boolean prevValue = this.getCrosshairsSnapToData();
		if (value != prevValue) {
			this._crosshairsSnapToData = value;
			this.onPropertyUpdated("CrosshairsSnapToData", prevValue, this.getCrosshairsSnapToData());
		}
		return value;
	}

	public boolean getCrosshairsSnapToData() {
		return this._crosshairsSnapToData;
	}

	/**
	 * Brushes are compared by reference, not by content. A new Brush describing the same color
	 * still raises a notification, while passing the same instance again does not. Going from null
	 * to null is also silent.
	 */
	public Brush setCrosshairsLineVerticalStroke(Brush value) {
		Brush prevValue = this.getCrosshairsLineVerticalStroke();
		if (value != prevValue) {
			this._crosshairsLineVerticalStroke = value;
			this.onPropertyUpdated("CrosshairsLineVerticalStroke", prevValue, this.getCrosshairsLineVerticalStroke());
		}
		return value;
	}

	public Brush getCrosshairsLineVerticalStroke() {
		return this._crosshairsLineVerticalStroke;
	}

	/**
	 * The field starts as NaN, and NaN != NaN is true, so passing NaN while the thickness is still
	 * NaN stores it again and raises "CrosshairsLineThickness" on every call. Any other repeated
	 * value is ignored.
	 */
	public double setCrosshairsLineThickness(double value) {
		double prevValue = this.getCrosshairsLineThickness();
		if (value != prevValue) {
			this._crosshairsLineThickness = value;
			this.onPropertyUpdated("CrosshairsLineThickness", prevValue, this.getCrosshairsLineThickness());
		}
		return value;
	}

	public double getCrosshairsLineThickness() {
		return this._crosshairsLineThickness;
	}

	public Brush setCrosshairsLineHorizontalStroke(Brush value) {
		Brush prevValue = this.getCrosshairsLineHorizontalStroke();
		if (value != prevValue) {
			this._crosshairsLineHorizontalStroke = value;
			this.onPropertyUpdated("CrosshairsLineHorizontalStroke", prevValue, this.getCrosshairsLineHorizontalStroke());
		}
		return value;
	}

	public Brush getCrosshairsLineHorizontalStroke() {
		return this._crosshairsLineHorizontalStroke;
	}

	/**
	 * This boolean starts as true, unlike most flags here. Setting it to true before any other
	 * change is therefore silent.
	 */
	@Override
	public boolean setCrosshairsAnnotationEnabled(boolean value) {
		boolean prevValue = this.getCrosshairsAnnotationEnabled();
		if (value != prevValue) {
			this._crosshairsAnnotationEnabled = value;
			this.onPropertyUpdated("CrosshairsAnnotationEnabled", prevValue, this.getCrosshairsAnnotationEnabled());
		}
		return value;
	}

	@Override
	public boolean getCrosshairsAnnotationEnabled() {
		return this._crosshairsAnnotationEnabled;
	}

	public boolean setCrosshairsSkipZeroValueFragments(boolean value) {
		boolean prevValue = this.getCrosshairsSkipZeroValueFragments();
		if (value != prevValue) {
			this._crosshairsSkipZeroValueFragments = value;
			this.onPropertyUpdated("CrosshairsSkipZeroValueFragments", prevValue, this.getCrosshairsSkipZeroValueFragments());
		}
		return value;
	}

	public boolean getCrosshairsSkipZeroValueFragments() {
		return this._crosshairsSkipZeroValueFragments;
	}

	public boolean setCrosshairsSkipInvalidData(boolean value) {
		boolean prevValue = this.getCrosshairsSkipInvalidData();
		if (value != prevValue) {
			this._crosshairsSkipInvalidData = value;
			this.onPropertyUpdated("CrosshairsSkipInvalidData", prevValue, this.getCrosshairsSkipInvalidData());
		}
		return value;
	}

	public boolean getCrosshairsSkipInvalidData() {
		return this._crosshairsSkipInvalidData;
	}

	public Brush setCrosshairsAnnotationXAxisBackground(Brush value) {
		Brush prevValue = this.getCrosshairsAnnotationXAxisBackground();
		if (value != prevValue) {
			this._crosshairsAnnotationXAxisBackground = value;
			this.onPropertyUpdated("CrosshairsAnnotationXAxisBackground", prevValue, this.getCrosshairsAnnotationXAxisBackground());
		}
		return value;
	}

	public Brush getCrosshairsAnnotationXAxisBackground() {
		return this._crosshairsAnnotationXAxisBackground;
	}

	public Brush setCrosshairsAnnotationYAxisBackground(Brush value) {
		Brush prevValue = this.getCrosshairsAnnotationYAxisBackground();
		if (value != prevValue) {
			this._crosshairsAnnotationYAxisBackground = value;
			this.onPropertyUpdated("CrosshairsAnnotationYAxisBackground", prevValue, this.getCrosshairsAnnotationYAxisBackground());
		}
		return value;
	}

	public Brush getCrosshairsAnnotationYAxisBackground() {
		return this._crosshairsAnnotationYAxisBackground;
	}

	public Brush setCrosshairsAnnotationXAxisTextColor(Brush value) {
		Brush prevValue = this.getCrosshairsAnnotationXAxisTextColor();
		if (value != prevValue) {
			this._crosshairsAnnotationXAxisTextColor = value;
			this.onPropertyUpdated("CrosshairsAnnotationXAxisTextColor", prevValue, this.getCrosshairsAnnotationXAxisTextColor());
		}
		return value;
	}

	public Brush getCrosshairsAnnotationXAxisTextColor() {
		return this._crosshairsAnnotationXAxisTextColor;
	}

	public Brush setCrosshairsAnnotationYAxisTextColor(Brush value) {
		Brush prevValue = this.getCrosshairsAnnotationYAxisTextColor();
		if (value != prevValue) {
			this._crosshairsAnnotationYAxisTextColor = value;
			this.onPropertyUpdated("CrosshairsAnnotationYAxisTextColor", prevValue, this.getCrosshairsAnnotationYAxisTextColor());
		}
		return value;
	}

	public Brush getCrosshairsAnnotationYAxisTextColor() {
		return this._crosshairsAnnotationYAxisTextColor;
	}

	/**
	 * Any int, negative included, is stored unchanged. Only a differing value raises
	 * "CrosshairsAnnotationXAxisPrecision".
	 */
	public int setCrosshairsAnnotationXAxisPrecision(int value) {
		int prevValue = this.getCrosshairsAnnotationXAxisPrecision();
		if (value != prevValue) {
			this._crosshairsAnnotationXAxisPrecision = value;
			this.onPropertyUpdated("CrosshairsAnnotationXAxisPrecision", prevValue, this.getCrosshairsAnnotationXAxisPrecision());
		}
		return value;
	}

	public int getCrosshairsAnnotationXAxisPrecision() {
		return this._crosshairsAnnotationXAxisPrecision;
	}

	public int setCrosshairsAnnotationYAxisPrecision(int value) {
		int prevValue = this.getCrosshairsAnnotationYAxisPrecision();
		if (value != prevValue) {
			this._crosshairsAnnotationYAxisPrecision = value;
			this.onPropertyUpdated("CrosshairsAnnotationYAxisPrecision", prevValue, this.getCrosshairsAnnotationYAxisPrecision());
		}
		return value;
	}

	public int getCrosshairsAnnotationYAxisPrecision() {
		return this._crosshairsAnnotationYAxisPrecision;
	}

	@Override
	public boolean setShouldAvoidAxisAnnotationCollisions(boolean value) {
		boolean prevValue = this.getShouldAvoidAxisAnnotationCollisions();
		if (value != prevValue) {
			this._shouldAvoidAxisAnnotationCollisions = value;
			this.onPropertyUpdated("ShouldAvoidAxisAnnotationCollisions", prevValue, this.getShouldAvoidAxisAnnotationCollisions());
		}
		return value;
	}

	@Override
	public boolean getShouldAvoidAxisAnnotationCollisions() {
		return this._shouldAvoidAxisAnnotationCollisions;
	}

	/**
	 * Unlike most setters here, this one compares and reports the raw field instead of calling the
	 * getter. An override of getShouldPanOnMaximumZoom therefore has no effect on change detection
	 * or on the values sent with "ShouldPanOnMaximumZoom".
	 */
	public boolean setShouldPanOnMaximumZoom(boolean value) {
		boolean prevValue = this._shouldPanOnMaximumZoom;
		if (value != prevValue) {
			this._shouldPanOnMaximumZoom = value;
			this.onPropertyUpdated("ShouldPanOnMaximumZoom", prevValue, this._shouldPanOnMaximumZoom);
		}
		return value;
	}

	public boolean getShouldPanOnMaximumZoom() {
		return this._shouldPanOnMaximumZoom;
	}

	@Override
	public boolean setFinalValueAnnotationsVisible(boolean value) {
		boolean prevValue = this.getFinalValueAnnotationsVisible();
		if (value != prevValue) {
			this._finalValueAnnotationsVisible = value;
			this.onPropertyUpdated("FinalValueAnnotationsVisible", prevValue, this.getFinalValueAnnotationsVisible());
		}
		return value;
	}

	@Override
	public boolean getFinalValueAnnotationsVisible() {
		return this._finalValueAnnotationsVisible;
	}

	public Brush setFinalValueAnnotationsBackground(Brush value) {
		Brush prevValue = this.getFinalValueAnnotationsBackground();
		if (value != prevValue) {
			this._finalValueAnnotationsBackground = value;
			this.onPropertyUpdated("FinalValueAnnotationsBackground", prevValue, this.getFinalValueAnnotationsBackground());
		}
		return value;
	}

	public Brush getFinalValueAnnotationsBackground() {
		return this._finalValueAnnotationsBackground;
	}

	public Brush setFinalValueAnnotationsTextColor(Brush value) {
		Brush prevValue = this.getFinalValueAnnotationsTextColor();
		if (value != prevValue) {
			this._finalValueAnnotationsTextColor = value;
			this.onPropertyUpdated("FinalValueAnnotationsTextColor", prevValue, this.getFinalValueAnnotationsTextColor());
		}
		return value;
	}

	public Brush getFinalValueAnnotationsTextColor() {
		return this._finalValueAnnotationsTextColor;
	}

	/**
	 * No bounds are applied. The value starts at -1 and any differing int raises
	 * "FinalValueAnnotationsPrecision".
	 */
	public int setFinalValueAnnotationsPrecision(int value) {
		int prevValue = this.getFinalValueAnnotationsPrecision();
		if (value != prevValue) {
			this._finalValueAnnotationsPrecision = value;
			this.onPropertyUpdated("FinalValueAnnotationsPrecision", prevValue, this.getFinalValueAnnotationsPrecision());
		}
		return value;
	}

	public int getFinalValueAnnotationsPrecision() {
		return this._finalValueAnnotationsPrecision;
	}

	@Override
	public boolean setAutoCalloutsVisible(boolean value) {
		boolean prevValue = this.getAutoCalloutsVisible();
		if (value != prevValue) {
			this._autoCalloutsVisible = value;
			this.onPropertyUpdated("AutoCalloutsVisible", prevValue, this.getAutoCalloutsVisible());
		}
		return value;
	}

	@Override
	public boolean getAutoCalloutsVisible() {
		return this._autoCalloutsVisible;
	}

	public boolean setCalloutsVisible(boolean value) {
		boolean prevValue = this.getCalloutsVisible();
		if (value != prevValue) {
			this._calloutsVisible = value;
			this.onPropertyUpdated("CalloutsVisible", prevValue, this.getCalloutsVisible());
		}
		return value;
	}

	public boolean getCalloutsVisible() {
		return this._calloutsVisible;
	}

	public boolean setCalloutStyleUpdatingEventEnabled(boolean value) {
		boolean prevValue = this.getCalloutStyleUpdatingEventEnabled();
		if (value != prevValue) {
			this._calloutStyleUpdatingEventEnabled = value;
			this.onPropertyUpdated("CalloutStyleUpdatingEventEnabled", prevValue, this.getCalloutStyleUpdatingEventEnabled());
		}
		return value;
	}

	public boolean getCalloutStyleUpdatingEventEnabled() {
		return this._calloutStyleUpdatingEventEnabled;
	}

	public boolean setUseValueForAutoCalloutLabels(boolean value) {
		boolean prevValue = this.getUseValueForAutoCalloutLabels();
		if (value != prevValue) {
			this._useValueForAutoCalloutLabels = value;
			this.onPropertyUpdated("UseValueForAutoCalloutLabels", prevValue, this.getUseValueForAutoCalloutLabels());
		}
		return value;
	}

	public boolean getUseValueForAutoCalloutLabels() {
		return this._useValueForAutoCalloutLabels;
	}

	public CalloutCollisionMode setCalloutCollisionMode(CalloutCollisionMode value) {
		CalloutCollisionMode prevValue = this.getCalloutCollisionMode();
		if (value != prevValue) {
			this._calloutCollisionMode = value;
			this.onPropertyUpdated("CalloutCollisionMode", prevValue, this.getCalloutCollisionMode());
		}
		return value;
	}

	public CalloutCollisionMode getCalloutCollisionMode() {
		return this._calloutCollisionMode;
	}

	public boolean setCalloutsUseItemColorForFill(boolean value) {
		boolean prevValue = this.getCalloutsUseItemColorForFill();
		if (value != prevValue) {
			this._calloutsUseItemColorForFill = value;
			this.onPropertyUpdated("CalloutsUseItemColorForFill", prevValue, this.getCalloutsUseItemColorForFill());
		}
		return value;
	}

	public boolean getCalloutsUseItemColorForFill() {
		return this._calloutsUseItemColorForFill;
	}

	public boolean setCalloutsUseItemColorForOutline(boolean value) {
		boolean prevValue = this.getCalloutsUseItemColorForOutline();
		if (value != prevValue) {
			this._calloutsUseItemColorForOutline = value;
			this.onPropertyUpdated("CalloutsUseItemColorForOutline", prevValue, this.getCalloutsUseItemColorForOutline());
		}
		return value;
	}

	public boolean getCalloutsUseItemColorForOutline() {
		return this._calloutsUseItemColorForOutline;
	}

	public boolean setCalloutsUseAutoContrastingLabelColors(boolean value) {
		boolean prevValue = this.getCalloutsUseAutoContrastingLabelColors();
		if (value != prevValue) {
			this._calloutsUseAutoContrastingLabelColors = value;
			this.onPropertyUpdated("CalloutsUseAutoContrastingLabelColors", prevValue, this.getCalloutsUseAutoContrastingLabelColors());
		}
		return value;
	}

	public boolean getCalloutsUseAutoContrastingLabelColors() {
		return this._calloutsUseAutoContrastingLabelColors;
	}
	/**
	 * Double settings start as NaN rather than 0. Because NaN != NaN is true, setting NaN onto a
	 * NaN field still counts as a change and notifies again each time.
	 */
	private double _calloutsStrokeThickness = Double.NaN;
	private Brush _calloutsBackground = null;

	private Brush _calloutsOutline = null;

	private Brush _calloutsTextColor = null;

	private Brush _calloutsLightTextColor = null;

	private Brush _calloutsDarkTextColor = null;

	private Brush _calloutsLeaderBrush = null;

	/**
	 * The initial value is -1. Setting -1 again compares equal and raises no notification.
	 */
	private int _calloutsAutoLabelPrecision = -1;

	/**
	 * The primitive compare means 2.0 then 2.0 notifies once. NaN then NaN notifies on every call.
	 */
	public double setCalloutsStrokeThickness(double value)
	{
		double oldValue = getCalloutsStrokeThickness();
		if (value != oldValue)
		{
			_calloutsStrokeThickness = value;
			// The new value is read back through the getter after the store, so an overriding
			// getter decides what listeners receive.
			onPropertyUpdated("CalloutsStrokeThickness", oldValue, getCalloutsStrokeThickness());
		}
		return value;
	}

	public double getCalloutsStrokeThickness()
	{
		return _calloutsStrokeThickness;
	}

	/**
	 * Brushes are compared by reference, not equals(). A distinct but identical brush still
	 * notifies, and passing the same instance does not.
	 */
	public Brush setCalloutsBackground(Brush value)
	{
		Brush oldValue = getCalloutsBackground();
		if (value != oldValue)
		{
			_calloutsBackground = value;
			onPropertyUpdated("CalloutsBackground", oldValue, getCalloutsBackground());
		}
		return value;
	}

	public Brush getCalloutsBackground()
	{
		return _calloutsBackground;
	}

	public Brush setCalloutsOutline(Brush value)
	{
		Brush oldValue = getCalloutsOutline();
		if (value != oldValue)
		{
			_calloutsOutline = value;
			onPropertyUpdated("CalloutsOutline", oldValue, getCalloutsOutline());
		}
		return value;
	}

	public Brush getCalloutsOutline()
	{
		return _calloutsOutline;
	}

	public Brush setCalloutsTextColor(Brush value)
	{
		Brush oldValue = getCalloutsTextColor();
		if (value != oldValue)
		{
			_calloutsTextColor = value;
			onPropertyUpdated("CalloutsTextColor", oldValue, getCalloutsTextColor());
		}
		return value;
	}

	public Brush getCalloutsTextColor()
	{
		return _calloutsTextColor;
	}

	public Brush setCalloutsLightTextColor(Brush value)
	{
		Brush oldValue = getCalloutsLightTextColor();
		if (value != oldValue)
		{
			_calloutsLightTextColor = value;
			onPropertyUpdated("CalloutsLightTextColor", oldValue, getCalloutsLightTextColor());
		}
		return value;
	}

	public Brush getCalloutsLightTextColor()
	{
		return _calloutsLightTextColor;
	}

	public Brush setCalloutsDarkTextColor(Brush value)
	{
		Brush oldValue = getCalloutsDarkTextColor();
		if (value != oldValue)
		{
			_calloutsDarkTextColor = value;
			onPropertyUpdated("CalloutsDarkTextColor", oldValue, getCalloutsDarkTextColor());
		}
		return value;
	}

	public Brush getCalloutsDarkTextColor()
	{
		return _calloutsDarkTextColor;
	}

	public Brush setCalloutsLeaderBrush(Brush value)
	{
		Brush oldValue = getCalloutsLeaderBrush();
		if (value != oldValue)
		{
			_calloutsLeaderBrush = value;
			onPropertyUpdated("CalloutsLeaderBrush", oldValue, getCalloutsLeaderBrush());
		}
		return value;
	}

	public Brush getCalloutsLeaderBrush()
	{
		return _calloutsLeaderBrush;
	}

	public int setCalloutsAutoLabelPrecision(int value)
	{
		int oldValue = getCalloutsAutoLabelPrecision();
		if (value != oldValue)
		{
			_calloutsAutoLabelPrecision = value;
			onPropertyUpdated("CalloutsAutoLabelPrecision", oldValue, getCalloutsAutoLabelPrecision());
		}
		return value;
	}

	public int getCalloutsAutoLabelPrecision()
	{
		return _calloutsAutoLabelPrecision;
	}

	/// <summary>
	/// Gets the callouts items source.
	/// </summary>
	public IEnumerable getCalloutsItemsSource()
	{
		return _calloutsItemsSource;
	}

	/**
	 * The comparison is by reference. Changing the contents of the same source object in place
	 * never reaches onPropertyUpdated, so only a new instance notifies.
	 */
	public IEnumerable setCalloutsItemsSource(IEnumerable value)
	{
		IEnumerable oldValue = getCalloutsItemsSource();
		if (value != oldValue)
		{
			_calloutsItemsSource = value;
			onPropertyUpdated("CalloutsItemsSource", oldValue, getCalloutsItemsSource());
		}
		return value;
	}

	public CalloutPlacementPositionsCollection getCalloutsAllowedPositions()
	{
		return _calloutsAllowedPositions;
	}

	/**
	 * This setter also compares by reference. Adding or removing positions on the current
	 * collection raises no notification from here.
	 */
	public CalloutPlacementPositionsCollection setCalloutsAllowedPositions(CalloutPlacementPositionsCollection value)
	{
		CalloutPlacementPositionsCollection oldValue = getCalloutsAllowedPositions();
		if (value != oldValue)
		{
			_calloutsAllowedPositions = value;
			onPropertyUpdated("CalloutsAllowedPositions", oldValue, getCalloutsAllowedPositions());
		}
		return value;
	}

	public String getCalloutsXMemberPath()
	{
		return _calloutsXMemberPath;
	}

	/**
	 * Strings go through StringHelper.areNotEqual rather than !=. Two distinct String objects with
	 * the same text are then not forced to count as a change.
	 */
	public String setCalloutsXMemberPath(String value)
	{
		String oldValue = getCalloutsXMemberPath();
		if (StringHelper.areNotEqual(value, oldValue))
		{
			_calloutsXMemberPath = value;
			onPropertyUpdated("CalloutsXMemberPath", oldValue, getCalloutsXMemberPath());
		}
		return value;
	}

	public String getCalloutsYMemberPath()
	{
		return _calloutsYMemberPath;
	}

	public String setCalloutsYMemberPath(String value)
	{
		String oldValue = getCalloutsYMemberPath();
		if (StringHelper.areNotEqual(value, oldValue))
		{
			_calloutsYMemberPath = value;
			onPropertyUpdated("CalloutsYMemberPath", oldValue, getCalloutsYMemberPath());
		}
		return value;
	}

	public String getCalloutsLabelMemberPath()
	{
		return _calloutsLabelMemberPath;
	}

	public String setCalloutsLabelMemberPath(String value)
	{
		String oldValue = getCalloutsLabelMemberPath();
		if (StringHelper.areNotEqual(value, oldValue))
		{
			_calloutsLabelMemberPath = value;
			onPropertyUpdated("CalloutsLabelMemberPath", oldValue, getCalloutsLabelMemberPath());
		}
		return value;
	}

	public String getCalloutsContentMemberPath()
	{
		return _calloutsContentMemberPath;
	}

	public String setCalloutsContentMemberPath(String value)
	{
		String oldValue = getCalloutsContentMemberPath();
		if (StringHelper.areNotEqual(value, oldValue))
		{
			_calloutsContentMemberPath = value;
			onPropertyUpdated("CalloutsContentMemberPath", oldValue, getCalloutsContentMemberPath());
		}
		return value;
	}

	/**
	 * FontInfo is compared by reference, so a rebuilt but equal style still notifies.
	 */
	private FontInfo _calloutsTextStyle = null;

	public FontInfo getCalloutsTextStyle()
	{
		return _calloutsTextStyle;
	}

	public FontInfo setCalloutsTextStyle(FontInfo value)
	{
		FontInfo oldValue = getCalloutsTextStyle();
		if (value != oldValue)
		{
			_calloutsTextStyle = value;
			onPropertyUpdated("CalloutsTextStyle", oldValue, getCalloutsTextStyle());
		}
		return value;
	}

//--------------------------------------------------------------------------


	private double _valueLinesThickness = Double.NaN;
	
	//--------------------------------------------------------------------------

	private ValueModeCollection _valueLines;

	@Override
	public ValueModeCollection getValueLines() { return _valueLines; }

	@Override
	public ValueModeCollection setValueLines(ValueModeCollection value)
	{
		// The old value is captured before the field is overwritten. Otherwise listeners would get
		// the new collection as both old and new.
		Object oldValue = _valueLines;
		if (value != oldValue)
		{
			_valueLines = value;
			onPropertyUpdated("ValueLines", oldValue, value);
		}
		
		return value;
	}
	
	//--------------------------------------------------------------------------

	private BrushCollection _valueLinesBrushes;

	@Override
	public BrushCollection getValueLinesBrushes() { return _valueLinesBrushes; }
	
	@Override
	public BrushCollection setValueLinesBrushes(BrushCollection value)
	{
		// The same in-place rule applies: mutating the current BrushCollection does not notify.
		Object oldValue = _valueLinesBrushes;
		if (value != oldValue)
		{
			_valueLinesBrushes = value;
			onPropertyUpdated("ValueLinesBrushes", oldValue, value);
		}
		
		return value;
	}

	public double getValueLinesThickness() { return _valueLinesThickness; }
	
	/**
	 * The old value is boxed into an Object for onPropertyUpdated. The change test on the next
	 * line still compares primitives against the field, not against the box.
	 */
	public double setValueLinesThickness(double value)
	{
		Object oldValue = _valueLinesThickness;
		if (value != _valueLinesThickness)
		{
			_valueLinesThickness = value;
			// The field is autoboxed again here, so listeners receive a Double for both old and
			// new.
			onPropertyUpdated("ValueLinesThickness", oldValue, _valueLinesThickness);
		}
		return value;
	}

	//---- Series
	private boolean _seriesValueLayerUseLegend = false;

	public boolean getSeriesValueLayerUseLegend() { return _seriesValueLayerUseLegend; }
	
	/**
	 * The boolean is boxed to Boolean for the notification. It starts false, so the first call
	 * with true is the first notification.
	 */
	public boolean setSeriesValueLayerUseLegend(boolean value) 
	{
		Object oldValue = _seriesValueLayerUseLegend;
		if (value != _seriesValueLayerUseLegend)
		{
			_seriesValueLayerUseLegend = value;
			onPropertyUpdated("SeriesValueLayerUseLegend", oldValue, _seriesValueLayerUseLegend);
		}
		return value;
	}

	public SeriesViewerScrollbarMode getHorizontalViewScrollbarMode()
	{
		return _horizontalViewScrollbarMode;
	}

	/**
	 * The scrollbar setters assign the field unconditionally and notify only if modeChanged.
	 * Writing the same value again is therefore a no-op for listeners.
	 */
	public SeriesViewerScrollbarMode setHorizontalViewScrollbarMode(SeriesViewerScrollbarMode value)
	{
		Object oldValue = _horizontalViewScrollbarMode;
		// modeChanged must be computed before the assignment below. After it, the comparison would
		// always be false and no change would ever be reported.
		boolean modeChanged = value != _horizontalViewScrollbarMode;
		_horizontalViewScrollbarMode = value;
		
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarMode", oldValue, _horizontalViewScrollbarMode);
		}
		
		return value;
	}

	public SeriesViewerScrollbarMode getVerticalViewScrollbarMode()
	{
		return _verticalViewScrollbarMode;
	}

	public SeriesViewerScrollbarMode setVerticalViewScrollbarMode(SeriesViewerScrollbarMode value)
	{
		
		Object oldValue = _verticalViewScrollbarMode;
		boolean modeChanged = value != _verticalViewScrollbarMode;
		_verticalViewScrollbarMode = value;
		
		if (modeChanged)
		{
			onPropertyUpdated("VerticalViewScrollbarMode", oldValue, _verticalViewScrollbarMode);
		}
		
		return value;
	}

	/**
	 * Gets the position of the horizontal scrollbar
	 */
	public SeriesViewerHorizontalScrollbarPosition getHorizontalViewScrollbarPosition()
	{
		return _horizontalViewScrollbarPosition;
	}

	/**
	 * Sets the position of the horizontal scrollbar
	 *
	 * @param value
	 */
	
	public SeriesViewerHorizontalScrollbarPosition setHorizontalViewScrollbarPosition(SeriesViewerHorizontalScrollbarPosition value)
	{
		Object oldValue = _horizontalViewScrollbarPosition;
		boolean modeChanged = value != _horizontalViewScrollbarPosition;
			_horizontalViewScrollbarPosition = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarPosition", oldValue, _horizontalViewScrollbarPosition);
		}
		
		return value;
	} 

	public SeriesViewerVerticalScrollbarPosition getVerticalViewScrollbarPosition()
	{
		return _verticalViewScrollbarPosition;
	}

	public SeriesViewerVerticalScrollbarPosition setVerticalViewScrollbarPosition(SeriesViewerVerticalScrollbarPosition value)
	{
		Object oldValue = _verticalViewScrollbarPosition;
		boolean modeChanged = value != _verticalViewScrollbarPosition;
		_verticalViewScrollbarPosition = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("VerticalViewScrollbarPosition", oldValue, _verticalViewScrollbarPosition);
		}
	
		return value;
	}

	/**
	 * Gets the brush used to fill the horizontal scrollbar.
	 *
	 * @return The brush used to fill the horizontal scrollbar.
	 */
	public Brush getHorizontalViewScrollbarFill()
	{
		return _horizontalViewScrollbarFill;
	}

	/**
	 * Sets the brush used to fill the horizontal scrollbar.
	 *
	 * @param value The brush used to fill the horizontal scrollbar.
	 */
	
	public Brush setHorizontalViewScrollbarFill(Brush value)
	{
		Object oldValue = _horizontalViewScrollbarFill;
		boolean modeChanged = value != _horizontalViewScrollbarFill;
		_horizontalViewScrollbarFill = value;
			
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarFill", oldValue, _horizontalViewScrollbarFill);
		}
		
		return value;
	}

	/**
	 * Gets the brush used to draw the horizontal scrollbar's outline.
	 *
	 * @return The brush used to draw the horizontal scrollbar's outline.
	 */
	public Brush getHorizontalViewScrollbarOutline()
	{
		return _horizontalViewScrollbarOutline;
	}

	/**
	 * Sets the brush used to draw the horizontal scrollbar's outline.
	 *
	 * @param value
	 */
	
	public Brush setHorizontalViewScrollbarOutline(Brush value)
	{
		Object oldValue = _horizontalViewScrollbarOutline;
		boolean modeChanged = value != _horizontalViewScrollbarOutline;
		_horizontalViewScrollbarOutline = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarOutline", oldValue, _horizontalViewScrollbarOutline);
		}
		
		return value;
	}

	public double getHorizontalViewScrollbarStrokeThickness()
	{
		return _horizontalViewScrollbarStrokeThickness;
	}

	public double setHorizontalViewScrollbarStrokeThickness(double value)
	{
		Object oldValue = _horizontalViewScrollbarStrokeThickness;
		boolean modeChanged = value != _horizontalViewScrollbarStrokeThickness;
		_horizontalViewScrollbarStrokeThickness = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarStrokeThickness", oldValue, _horizontalViewScrollbarStrokeThickness);
		}
		
		return value;
	}
	
	public double getHorizontalViewScrollbarMaxOpacity()
	{
		return _horizontalViewScrollbarMaxOpacity;
	}

	public double setHorizontalViewScrollbarMaxOpacity(double value)
	{
		Object oldValue = _horizontalViewScrollbarMaxOpacity;
		boolean modeChanged = value != _horizontalViewScrollbarMaxOpacity;
		_horizontalViewScrollbarMaxOpacity = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarMaxOpacity", oldValue, _horizontalViewScrollbarMaxOpacity);
		}
		
		return value;
	}
	
	public double getHorizontalViewScrollbarCornerRadius()
	{
		return _horizontalViewScrollbarCornerRadius;
	}

	public double setHorizontalViewScrollbarCornerRadius(double value)
	{
		Object oldValue = _horizontalViewScrollbarCornerRadius;
		boolean modeChanged = value != _horizontalViewScrollbarCornerRadius;
		_horizontalViewScrollbarCornerRadius = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarCornerRadius", oldValue, _horizontalViewScrollbarCornerRadius);
		}
		
		return value;
	}

	public double getHorizontalViewScrollbarHeight()
	{
		return _horizontalViewScrollbarHeight;
	}

	public double setHorizontalViewScrollbarHeight(double value)
	{
		Object oldValue = _horizontalViewScrollbarHeight;
		boolean modeChanged = value != _horizontalViewScrollbarHeight;
		_horizontalViewScrollbarHeight = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarHeight", oldValue, _horizontalViewScrollbarHeight);
		}
		
		return value;
	}

	/**
	 * Gets the inset of the HorizontalViewScrollbar.
	 *
	 * @return The inset of the scrollbar.
	 */
	public double getHorizontalViewScrollbarInset()
	{
		return _horizontalViewScrollbarInset;
	}

	/**
	 * Sets the inset of the HorizontalViewScrollbar.
	 *
	 * @param value The inset.
	 */
	
	public double setHorizontalViewScrollbarInset(double value)
	{
		Object oldValue = _horizontalViewScrollbarInset;
		boolean modeChanged = value != _horizontalViewScrollbarInset;
		_horizontalViewScrollbarInset = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarInset", oldValue, _horizontalViewScrollbarInset);
		}
		
		return value;
	}

	/**
	 * Gets the amount of padding at the start of the HorizontalViewScrollbar track.
	 *
	 * @return The amount of padding at the start of the scrollbar track.
	 **/
	public double getHorizontalViewScrollbarTrackStartInset()
	{
		return _horizontalViewScrollbarTrackStartInset;
	}

	/**
	 * Sets the amount of padding at the start of the HorizontalViewScrollbar track.
	 *
	 * @param value The amount of padding at the start of the scrollbar track.
	 **/
	
	public double setHorizontalViewScrollbarTrackStartInset(double value)
	{
		Object oldValue = _horizontalViewScrollbarTrackStartInset;
		boolean modeChanged = value != _horizontalViewScrollbarTrackStartInset;
		_horizontalViewScrollbarTrackStartInset = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarTrackStartInset", oldValue, _horizontalViewScrollbarTrackStartInset);
		}
		
		return value;
	}

	/**
	 * Gets the amount of padding at the end of the HorizontalViewScrollbar track.
	 *
	 * @return The amount of padding at the end of the scrollbar track.
	 **/
	public double getHorizontalViewScrollbarTrackEndInset()
	{
		return _horizontalViewScrollbarTrackEndInset;
	}

	/**
	 * Sets the amount of padding at the end of the HorizontalViewScrollbar track.
	 *
	 * @param value  The amount of padding at the end of the scrollbar track.
	 **/
	
	public double setHorizontalViewScrollbarTrackEndInset(double value)
	{
		Object oldValue = _horizontalViewScrollbarTrackEndInset;
		boolean modeChanged = value != _horizontalViewScrollbarTrackEndInset;
		_horizontalViewScrollbarTrackEndInset = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarTrackEndInset", oldValue, _horizontalViewScrollbarTrackEndInset);
		}
		
		return value;
	}
	
	/**
	 * Gets whether auto scrollbar track insets can be automatically applied.
	 *
	 * @return Whether auto scrollbar track insets can be automatically applied.
	 */
	public boolean getHorizontalViewScrollbarShouldAddAutoTrackInsets()
	{
		return _horizontalViewScrollbarShouldAddAutoTrackInsets;
	}

	/**
	 * Sets whether auto scrollbar track insets can be automatically applied.
	 *
	 * @param value  Whether auto scrollbar track insets can be automatically applied.
	 *
	 * @remarks
	 * The default value is true.
	 */
	
	public boolean setHorizontalViewScrollbarShouldAddAutoTrackInsets(boolean value)
	{
		// The boolean is boxed here only for the notification payload. The change test compares
		// the primitive field.
		Object oldValue = _horizontalViewScrollbarShouldAddAutoTrackInsets;
		boolean modeChanged = value != _horizontalViewScrollbarShouldAddAutoTrackInsets;
		_horizontalViewScrollbarShouldAddAutoTrackInsets = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarShouldAddAutoTrackInsets", oldValue, _horizontalViewScrollbarShouldAddAutoTrackInsets);
		}
		
		return value;
	}

	/**
	 * Gets the brush used to fill the vertical scrollbar.
	 *
	 * @return The brush used to fill the vertical scrollbar.
	 */
	public Brush getVerticalViewScrollbarFill()
	{
		return _verticalViewScrollbarFill;
	}

	/**
	 * Sets the brush used to fill the vertical scrollbar.
	 *
	 * @param value The brush used to fill the vertical scrollbar.
	 */
	
	public Brush setVerticalViewScrollbarFill(Brush value)
	{
		Object oldValue = _verticalViewScrollbarFill;
		boolean modeChanged = value != _verticalViewScrollbarFill;
		_verticalViewScrollbarFill = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("VerticalViewScrollbarFill", oldValue, _verticalViewScrollbarFill);
		}
		
		return value;
	}

	/**
	 * Gets the brush used to draw the vertical scrollbar's outline.
	 *
	 * @return The brush used to draw the vertical scrollbar's outline.
	 */
	public Brush getVerticalViewScrollbarOutline()
	{
		return _verticalViewScrollbarOutline;
	}

	/**
	 * Sets the brush used to draw the vertical scrollbar's outline.
	 *
	 * @param value
	 */
	
	public Brush setVerticalViewScrollbarOutline(Brush value)
	{
		Object oldValue = _verticalViewScrollbarOutline;
		boolean modeChanged = value != _verticalViewScrollbarOutline;
		_verticalViewScrollbarOutline = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("VerticalViewScrollbarOutline", oldValue, _verticalViewScrollbarOutline);
		}
		
		return value;
	}

	public double getVerticalViewScrollbarStrokeThickness()
	{
		return _verticalViewScrollbarStrokeThickness;
	}

	public double setVerticalViewScrollbarStrokeThickness(double value)
	{
		Object oldValue = _verticalViewScrollbarStrokeThickness;
		boolean modeChanged = value != _verticalViewScrollbarStrokeThickness;
		_verticalViewScrollbarStrokeThickness = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("VerticalViewScrollbarStrokeThickness", oldValue, _verticalViewScrollbarStrokeThickness);
		}
		
		return value;
	}

	public double getVerticalViewScrollbarMaxOpacity()
	{
		return _verticalViewScrollbarMaxOpacity;
	}

	public double setVerticalViewScrollbarMaxOpacity(double value)
	{
		Object oldValue = _verticalViewScrollbarMaxOpacity;
		boolean modeChanged = value != _verticalViewScrollbarMaxOpacity;
		_verticalViewScrollbarMaxOpacity = value;
			
		if (modeChanged)
		{
			onPropertyUpdated("VerticalViewScrollbarMaxOpacity", oldValue, _verticalViewScrollbarMaxOpacity);
		}
		
		return value;
	}

	public double getVerticalViewScrollbarCornerRadius()
	{
		return _verticalViewScrollbarCornerRadius;
	}

	public double setVerticalViewScrollbarCornerRadius(double value)
	{
		Object oldValue = _verticalViewScrollbarCornerRadius;
		boolean modeChanged = value != _verticalViewScrollbarCornerRadius;
		_verticalViewScrollbarCornerRadius = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("VerticalViewScrollbarCornerRadius", oldValue, _verticalViewScrollbarCornerRadius);
		}
		
		return value;
	}

	public double getVerticalViewScrollbarWidth()
	{
		return _verticalViewScrollbarWidth;
	}

	public double setVerticalViewScrollbarWidth(double value)
	{
		Object oldValue = _verticalViewScrollbarWidth;
		boolean modeChanged = value != _verticalViewScrollbarWidth;
		_verticalViewScrollbarWidth = value;
			
		if (modeChanged)
		{
			onPropertyUpdated("VerticalViewScrollbarWidth", oldValue, _verticalViewScrollbarWidth);
		}
		
		return value;
	}

	/**
	 * Gets the inset of the VerticalViewScrollbar.
	 *
	 * @return The inset of the VerticalViewScrollbar.
	 */
	public double getVerticalViewScrollbarInset()
	{
		return _verticalViewScrollbarInset;
	}

	/**
	 * Sets the inset of the VerticalViewScrollbar.
	 *
	 * @param value The inset.
	 */
	
	public double setVerticalViewScrollbarInset(double value)
	{
		Object oldValue = _verticalViewScrollbarInset;
		boolean modeChanged = value != _verticalViewScrollbarInset;
		_verticalViewScrollbarInset = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("VerticalViewScrollbarInset", oldValue, _verticalViewScrollbarInset);
		}
		
		return value;
	}

/**
 * Gets the amount of padding at the start of the VerticalViewScrollbar track.
 *
 * @return The amount of padding at the start of the scrollbar track.
 **/
public double getVerticalViewScrollbarTrackStartInset()
	{
		return _verticalViewScrollbarTrackStartInset;
	}

/**
 * Sets the amount of padding at the start of the VerticalViewScrollbar track.
 *
 * @param value The amount of padding at the start of the scrollbar track.
 **/
public double setVerticalViewScrollbarTrackStartInset(double value)
	{
		Object oldValue = _verticalViewScrollbarTrackStartInset;
		boolean modeChanged = value != _verticalViewScrollbarTrackStartInset;
		_verticalViewScrollbarTrackStartInset = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("VerticalViewScrollbarTrackStartInset", oldValue, _verticalViewScrollbarTrackStartInset);
		}
		
		return value;
	}

    /**
     * Callouts get no dedicated lanes unless a subclass overrides this.
     */
    protected boolean getShouldUseDedicatedLanesForCallouts()
    {
        return false;
    }

    protected abstract DataSeriesType getSeriesType(DataSeries source);

    protected abstract List__1<DataSeriesType> getSupportedDataSeries();

    public abstract DomainType getDomainType();

    protected abstract Series createSeries(DataSeries series, DataSeriesType seriesType);

    protected abstract List__1<DataSeriesAdapterRule> getSupportedDataRules();

    protected abstract void repopulateAxisBasedOn(DataSeries source);

    protected abstract void forAllAxes(Action__1<Axis> action, boolean inReverseOrder);

    protected void onPlotAreaMarginsChanged()
    {
    }

    protected abstract void repopulateSeriesBasedOn(DataSeries source);

    protected abstract void resetAxes();

    protected abstract void createAxes();

    protected abstract void applyMarkers(Series series, int seriesIndex);

    // Platform hooks; nothing to do on this platform.
    private void initializeAxesOverridePlatform()
    {
    }

    private void initializeChartOverridePlatform(XamDataChart chart)
    {
    }

    protected void initializeSeriesOverridePlatform(Series series, int seriesIndex)
    {
    }

    protected void initializeAxesOverride()
    {
    }

    protected void initializeDefaultsOverride()
    {
    }

    /**
     * Null means no series is taken from an external chart unless a subclass overrides this.
     */
    protected Series getSeriesFromExternalChart(DataSeriesType seriesType)
    {
        return null;
    }

    /**
     * Always true in this class.
     */
    private boolean getHasAnnotationLayerProxy()
    {
        return true;
    }

    public boolean getIsToolbarProviderLoaded()
    {
        return false;
    }

    protected IEnumerable resolveMockData()
    {
        return null;
    }

    protected boolean resolveShouldTruncateOnBoundaryCollisions()
    {
        return false;
    }

    /**
     * Messages are dropped; both overloads do nothing in this class.
     */
    public void log(String category, String message)
    {
    }

    public void log(String category, String message, Series series)
    {
    }

    /**
     * The listener is not kept, so it is never called; removal is equally a no-op.
     */
    @Override
    public void addCommandAvailabilityListener(ICommandAvailabilityListener listener)
    {
    }

    @Override
    public void removeCommandAvailabilityListener(ICommandAvailabilityListener listener)
    {
    }

    /**
     * The field is written before notifying, so a listener that reads the getter sees the new
     * value. The method returns the argument, not the previous value.
     */
    public double setVerticalViewScrollbarTrackEndInset(double value)
    {
        double oldValue = this._verticalViewScrollbarTrackEndInset;
        this._verticalViewScrollbarTrackEndInset = value;
        // NaN never equals itself, so storing NaN while the field already holds NaN still raises
        // the notification; any other repeated value stays silent.
        if (oldValue != value)
        {
            onPropertyUpdated("VerticalViewScrollbarTrackEndInset", oldValue, this._verticalViewScrollbarTrackEndInset);
        }
        return value;
    }

    public double getVerticalViewScrollbarTrackEndInset()
    {
        return this._verticalViewScrollbarTrackEndInset;
    }

    /**
     * Notifies only when the value actually flips; the default is true.
     */
    public boolean setVerticalViewScrollbarShouldAddAutoTrackInsets(boolean value)
    {
        boolean oldValue = this._verticalViewScrollbarShouldAddAutoTrackInsets;
        this._verticalViewScrollbarShouldAddAutoTrackInsets = value;
        if (oldValue != value)
        {
            onPropertyUpdated("VerticalViewScrollbarShouldAddAutoTrackInsets", oldValue, this._verticalViewScrollbarShouldAddAutoTrackInsets);
        }
        return value;
    }

    public boolean getVerticalViewScrollbarShouldAddAutoTrackInsets()
    {
        return this._verticalViewScrollbarShouldAddAutoTrackInsets;
    }

    /**
     * Vertical zoom is allowed unless a subclass overrides this.
     */
    protected boolean getIsVerticalZoomAllowed()
    {
        return true;
    }

    /**
     * Same store-then-notify pattern as setVerticalViewScrollbarTrackEndInset, including the
     * NaN-to-NaN notification.
     */
    public double setWindowRectMinWidth(double value)
    {
        double oldValue = this._windowRectMinWidth;
        this._windowRectMinWidth = value;
        if (oldValue != value)
        {
            onPropertyUpdated("WindowRectMinWidth", oldValue, this._windowRectMinWidth);
        }
        return value;
    }

    public double getWindowRectMinWidth()
    {
        return this._windowRectMinWidth;
    }

    /**
     * Same store-then-notify pattern as setVerticalViewScrollbarTrackEndInset, including the
     * NaN-to-NaN notification.
     */
    public double setWindowRectMinHeight(double value)
    {
        double oldValue = this._windowRectMinHeight;
        this._windowRectMinHeight = value;
        if (oldValue != value)
        {
            onPropertyUpdated("WindowRectMinHeight", oldValue, this._windowRectMinHeight);
        }
        return value;
    }

    public double getWindowRectMinHeight()
    {
        return this._windowRectMinHeight;
    }

    /**
     * Same store-then-notify pattern as setVerticalViewScrollbarTrackEndInset, including the
     * NaN-to-NaN notification.
     */
    public double setWindowSizeMinWidth(double value)
    {
        double oldValue = this._windowSizeMinWidth;
        this._windowSizeMinWidth = value;

        if (oldValue != value)
        {
            onPropertyUpdated("WindowSizeMinWidth", oldValue, this._windowSizeMinWidth);
        }
        return value;
    }

    public double getWindowSizeMinWidth()
    {
        return this._windowSizeMinWidth;
    }

    /**
     * Same store-then-notify pattern as setVerticalViewScrollbarTrackEndInset, including the
     * NaN-to-NaN notification.
     */
    public double setWindowSizeMinHeight(double value)
    {
        double oldValue = this._windowSizeMinHeight;
        this._windowSizeMinHeight = value;

        if (oldValue != value)
        {
            onPropertyUpdated("WindowSizeMinHeight", oldValue, this._windowSizeMinHeight);
        }
        return value;
    }

    public double getWindowSizeMinHeight()
    {
        return this._windowSizeMinHeight;
    }

    public boolean getIsUserAnnotationsEnabled()
    {
        return this._isUserAnnotationsEnabled;
    }

    public boolean setIsUserAnnotationsEnabled(boolean value)
    {
        boolean oldValue = this._isUserAnnotationsEnabled;
        this._isUserAnnotationsEnabled = value;
        if (oldValue != value)
        {
            onPropertyUpdated("IsUserAnnotationsEnabled", oldValue, this._isUserAnnotationsEnabled);
        }
        return value;
    }

    public Object getExternalObject()
    {
        return this._externalObject;
    }

    /**
     * Unlike the other setters, this raises no property notification, so listeners are not told
     * when the external object changes.
     */
    public Object setExternalObject(Object value)
    {
        this._externalObject = value;
        return value;
    }

    /**
     * Always returns null in this class; the context is not used.
     */
    Object _createExternal(Context context)
    {
        return null;
    }
}
