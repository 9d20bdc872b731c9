package com.lorvotor.mobile.controls;

import java.util.HashMap;

/**
 * Abstract chart that keeps a XamDataChart, its series, axes and data adapters in step with its
 * own properties. Every property change is routed by name through onPropertyUpdated.
 */
abstract class DomainChart implements INotifyPropertyChanged, IDataLegendTarget, IToolbarTarget, IDomainChartLike 
{

	// #region Member Variables

	// maps property names to the cases of onPropertyUpdated, built on first use
	private static HashMap<String, Integer> __switch_DomainChart_OnPropertyUpdated0 = null;

	/**
	 * Moved from the old data source to the new one whenever ActualItemsSource changes. A source
	 * that is not an IDataSource gets no listener.
	 */
	private OnPropertiesRequestedChangedListener _dataSourcePropertiesRequestedChangedListener;

	/**
	 * Read into a holder and written back around each queueWork call in the branches that
	 * repopulate series (cases 65, 91 and 92). Each later property change sees the value the
	 * previous call left behind.
	 */
	private boolean isRepopulatingSeries = false;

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
					chart.isRepopulatingSeries = (Boolean)repopulating.value;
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
					chart.isRepopulatingSeries = (Boolean)repopulating.value;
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
					chart.isRepopulatingSeries = (Boolean)repopulating.value;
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

}
