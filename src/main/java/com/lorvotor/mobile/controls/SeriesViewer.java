/*
 * Abstract chart control that keeps a chart's settings and its list of series. It turns pointer
 * and gesture input into events and changes to the zoom window. Settings live either in registered
 * dependency properties or in plain fields. Every setter ends in raisePropertyChanged, and the
 * constructor routes propertyUpdated into propertyUpdatedOverride, so one switch reacts to each
 * change. The zoom state is WindowRect, a rectangle in the unit square. calculateActualWindowRect
 * coerces it into ActualWindowRect, and toWorld and fromWorld convert between viewport pixels and
 * that unit space. Gesture work goes to a lazily created interaction manager, while window,
 * preview and crosshair changes travel through a SyncLink shared with synchronized charts.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;
import java.util.HashMap;
import android.content.Context;

/**
 * Subclasses must supply createView, the two zoom-direction checks, the axis line brush, and the
 * font info and font brush. The legend owner interfaces are met by getLegendFontInfo,
 * getLegendFontBrush and getLegendFontHeight, which hand on the subclass's font and the view's
 * font height. The data-legend interface is met by attachDataLegend, detachDataLegend and
 * getDataLegendSeries near the end of the class.
 */
abstract class SeriesViewer extends Control implements INotifyPropertyChanged, ILegendOwner, IInternalLegendOwner, IDataLegendTarget
{
	
	/**
	 * These strings are the names the setters pass to raisePropertyChanged.
	 * propertyUpdatedOverride matches literal strings, not these constants, so a constant's text
	 * must stay equal to the literal used in the registration and in the switch for the change to
	 * be handled.
	 */
	public static final String ActualContentHitTestModePropertyName = "ActualContentHitTestMode";

	/**
	 * Identifies the ActualInteractionPixelScalingRatio dependency property.
	 */
	public static final String ActualInteractionPixelScalingRatioPropertyName = "ActualInteractionPixelScalingRatio";

	/**
	 * Identifies the ActualPixelScalingRatio dependency property.
	 */
	public static final String ActualPixelScalingRatioPropertyName = "ActualPixelScalingRatio";

	
	public static final String ActualPlotAreaBorderBrushPropertyName = "ActualPlotAreaBorderBrush";
	/**
	 * setActualSyncLink raises this on every call, whether or not the link changed. Its case in
	 * propertyUpdatedOverride moves the chart and all its series from the old link to the new one.
	 */
	public static final String ActualSyncLinkPropertyName = "ActualSyncLink";
	/**
	 * Identifies the ActualWindowPositionHorizontal dependency property.
	 */
	public static final String ActualWindowPositionHorizontalPropertyName = "ActualWindowPositionHorizontal";

	/**
	 * Identifies the ActualWindowPositionVertical dependency property.
	 */
	public static final String ActualWindowPositionVerticalPropertyName = "ActualWindowPositionVertical";

	/**
	 * Identifies the ActualWindowRect dependency property.
	 */
	protected static final String ActualWindowRectPropertyName = "ActualWindowRect";

	/**
	 * Identifies the AnimateSeriesWhenAxisRangeChanges dependency property.
	 */
	public static final String AnimateSeriesWhenAxisRangeChangesPropertyName = "AnimateSeriesWhenAxisRangeChanges";

	/**
	 * Identifies the Brushes dependency property.
	 */
	public static final String BrushesPropertyName = "Brushes";

	/**
	 * Identifies the CircleMarkerTemplate dependency property.
	 */
	public static final String CircleMarkerTemplatePropertyName = "CircleMarkerTemplate";

	/**
	 * Backed by a plain field rather than a dependency property. setContentHitTestMode raises it
	 * only when the value really changes, and its handler recomputes the actual hit test mode.
	 */
	public static final String ContentHitTestModePropertyName = "ContentHitTestMode";

	private static final String ContentPresenterName = "ContentPresenter";

	/**
	 * Identifies the CrosshairPoint dependency property.
	 */
	public static final String CrosshairPointPropertyName = "CrosshairPoint";

	/**
	 * Identifies the CrosshairVisibility dependency property.
	 */
	public static final String CrosshairVisibilityPropertyName = "CrosshairVisibility";

	/**
	 * Identifies the DefaultInteraction dependency property.
	 */
	public static final String DefaultInteractionPropertyName = "DefaultInteraction";

	/**
	 * Default of the ZoomTileCacheSize property and starting value of _actualZoomTileCacheSize, so
	 * the two agree until the property is changed.
	 */
	public static final int DefaultZoomCacheSize = 30;

	/**
	 * Identifies the DiamondMarkerTemplate dependency property.
	 */
	public static final String DiamondMarkerTemplatePropertyName = "DiamondMarkerTemplate";

	/**
	 * Identifies the DragModifier dependency property.
	 */
	public static final String DragModifierPropertyName = "DragModifier";

	/**
	 * Identifies the HexagonMarkerTemplate dependency property.
	 */
	public static final String HexagonMarkerTemplatePropertyName = "HexagonMarkerTemplate";

	/**
	 * Identifies the HexagramMarkerTemplate dependency property.
	 */
	public static final String HexagramMarkerTemplatePropertyName = "HexagramMarkerTemplate";

	/**
	 * Identifies the HighlightingBehavior dependency property.
	 */
	public static final String HighlightingBehaviorPropertyName = "HighlightingBehavior";

	/**
	 * Identifies the HighlightingMode dependency property.
	 */
	public static final String HighlightingModePropertyName = "HighlightingMode";

	/**
	 * Identifies the HighlightingTransitionDuration dependency property.
	 */
	public static final String HighlightingTransitionDurationPropertyName = "HighlightingTransitionDuration";

	/**
	 * Identifies the HorizontalCrosshairBrush dependency property.
	 */
	public static final String HorizontalCrosshairBrushPropertyName = "HorizontalCrosshairBrush";

	/**
	 * Identifies the HorizontalViewScrollbarCornerRadius dependency property.
	 */
	public static final String HorizontalViewScrollbarCornerRadiusPropertyName = "HorizontalViewScrollbarCornerRadius";

	/**
	 * Identifies the HorizontalViewScrollbarFill dependency property.
	 */
	public static final String HorizontalViewScrollbarFillPropertyName = "HorizontalViewScrollbarFill";

	/**
	 * Identifies the HorizontalViewScrollbarHeight dependency property.
	 */
	public static final String HorizontalViewScrollbarHeightPropertyName = "HorizontalViewScrollbarHeight";

	/**
	 * Identifies the HorizontalViewScrollbarInset dependency property.
	 */
	public static final String HorizontalViewScrollbarInsetPropertyName = "HorizontalViewScrollbarInset";

	/**
	 * Identifies the HorizontalViewScrollbarMaxOpacity dependency property.
	 */
	public static final String HorizontalViewScrollbarMaxOpacityPropertyName = "HorizontalViewScrollbarMaxOpacity";

	/**
	 * Identifies the HorizontalViewScrollbarMode dependency property.
	 */
	public static final String HorizontalViewScrollbarModePropertyName = "HorizontalViewScrollbarMode";

	/**
	 * Identifies the HorizontalViewScrollbarOutline dependency property.
	 */
	public static final String HorizontalViewScrollbarOutlinePropertyName = "HorizontalViewScrollbarOutline";

	/**
	 * Identifies the HorizontalViewScrollbarPosition dependency property.
	 */
	public static final String HorizontalViewScrollbarPositionPropertyName = "HorizontalViewScrollbarPosition";

	/**
	 * Identifies the HorizontalViewScrollbarShouldAddAutoTrackInsets dependency property.
	 */
	public static final String HorizontalViewScrollbarShouldAddAutoTrackInsetsPropertyName = "HorizontalViewScrollbarShouldAddAutoTrackInsets";

	/**
	 * Identifies the HorizontalViewScrollbarStrokeThickness dependency property.
	 */
	public static final String HorizontalViewScrollbarStrokeThicknessPropertyName = "HorizontalViewScrollbarStrokeThickness";

	/**
	 * Identifies the HorizontalViewScrollbarTrackEndInset dependency property.
	 */
	public static final String HorizontalViewScrollbarTrackEndInsetPropertyName = "HorizontalViewScrollbarTrackEndInset";

	/**
	 * Identifies the HorizontalViewScrollbarTrackStartInset dependency property.
	 */
	public static final String HorizontalViewScrollbarTrackStartInsetPropertyName = "HorizontalViewScrollbarTrackStartInset";

	/**
	 * Identifies the InteractionPixelScalingRatio dependency property.
	 */
	public static final String InteractionPixelScalingRatioPropertyName = "InteractionPixelScalingRatio";

	/**
	 * Identifies the IsAntiAliasingEnabledDuringInteraction dependency property.
	 */
	public static final String IsAntiAliasingEnabledDuringInteractionPropertyName = "IsAntiAliasingEnabledDuringInteraction";

	/**
	 * Identifies the IsPagePanningAllowed dependency property.
	 */
	public static final String IsPagePanningAllowedPropertyName = "IsPagePanningAllowed";

	/**
	 * Identifies the IsSurfaceInteractionDisabled dependency property.
	 */
	public static final String IsSurfaceInteractionDisabledPropertyName = "IsSurfaceInteractionDisabled";

	/**
	 * Identifies the IsWindowSyncedToVisibleRange dependency property.
	 */
	public static final String IsWindowSyncedToVisibleRangePropertyName = "IsWindowSyncedToVisibleRange";

	/**
	 * Identifies the LegendHighlightingMode dependency property.
	 */
	public static final String LegendHighlightingModePropertyName = "LegendHighlightingMode";

	/**
	 * Identifies the LegendItemBadgeMode dependency property.
	 */
	public static final String LegendItemBadgeModePropertyName = "LegendItemBadgeMode";

	/**
	 * Identifies the LegendItemBadgeShape dependency property.
	 */
	public static final String LegendItemBadgeShapePropertyName = "LegendItemBadgeShape";

	/**
	 * Identifies the Legend dependency property.
	 */
	public static final String LegendPropertyName = "Legend";

	/**
	 * Identifies the MarkerAutomaticBehavior dependency property.
	 */
	public static final String MarkerAutomaticBehaviorPropertyName = "MarkerAutomaticBehavior";

	/**
	 * Identifies the MarkerBrushes dependency property.
	 */
	public static final String MarkerBrushesPropertyName = "MarkerBrushes";

	/**
	 * Identifies the MarkerOutlines dependency property.
	 */
	public static final String MarkerOutlinesPropertyName = "MarkerOutlines";

	/**
	 * Identifies the Outlines dependency property.
	 */
	public static final String OutlinesPropertyName = "Outlines";

	/**
	 * Identifies the OverviewPlusDetailPaneVisibility dependency property.
	 */
	public static final String OverviewPlusDetailPaneVisibilityPropertyName = "OverviewPlusDetailPaneVisibility";

	/**
	 * Identifies the PanModifier dependency property.
	 */
	public static final String PanModifierPropertyName = "PanModifier";

	/**
	 * Identifies the PentagonMarkerTemplate dependency property.
	 */
	public static final String PentagonMarkerTemplatePropertyName = "PentagonMarkerTemplate";

	/**
	 * Identifies the PentagramMarkerTemplate dependency property.
	 */
	public static final String PentagramMarkerTemplatePropertyName = "PentagramMarkerTemplate";

	/**
	 * Identifies the PixelScalingRatio dependency property.
	 */
	public static final String PixelScalingRatioPropertyName = "PixelScalingRatio";

	/**
	 * Identifies the PlotAreaBackground dependency property.
	 */
	public static final String PlotAreaBackgroundPropertyName = "PlotAreaBackground";

	/**
	 * Identifies the PlotAreaBorderBrush dependency property.
	 */
	public static final String PlotAreaBorderBrushPropertyName = "PlotAreaBorderBrush";

	/**
	 * Identifies the PlotAreaBorderThickness dependency property.
	 */
	public static final String PlotAreaBorderThicknessPropertyName = "PlotAreaBorderThickness";

	/**
	 * Identifies the PreferHigherResolutionTiles dependency property.
	 */
	public static final String PreferHigherResolutionTilesPropertyName = "PreferHigherResolutionTiles";

	/**
	 * Identifies the PreviewPathFill dependency property.
	 */
	public static final String PreviewPathFillPropertyName = "PreviewPathFill";

	/**
	 * Identifies the PreviewPathOpacity dependency property.
	 */
	public static final String PreviewPathOpacityPropertyName = "PreviewPathOpacity";

	/**
	 * Identifies the PreviewPathStroke dependency property.
	 */
	public static final String PreviewPathStrokePropertyName = "PreviewPathStroke";

	/**
	 * Identifies the PyramidMarkerTemplate dependency property.
	 */
	public static final String PyramidMarkerTemplatePropertyName = "PyramidMarkerTemplate";

	/**
	 * Identifies the RightButtonDefaultInteraction dependency property.
	 */
	public static final String RightButtonDefaultInteractionPropertyName = "RightButtonDefaultInteraction";

	/**
	 * Identifies the ScrollbarsAnimationDuration dependency property.
	 */
	public static final String ScrollbarsAnimationDurationPropertyName = "ScrollbarsAnimationDuration";
	
	/**
	 * When this flag is true, simulatePlotHover moves the crosshair to the simulated point instead
	 * of recomputing proximity highlights on the series.
	 */
	public static final String ShouldSimulateHoverMoveCrosshairPointPropertyName = "ShouldSimulateHoverMoveCrosshairPoint";
	
	/**
	 * Identifies the SquareMarkerTemplate dependency property.
	 */
	public static final String SquareMarkerTemplatePropertyName = "SquareMarkerTemplate";

	/**
	 * Identifies the SubtitleBottomMargin dependency property.
	 */
	public static final String SubtitleBottomMarginPropertyName = "SubtitleBottomMargin";

	/**
	 * Identifies the SubtitleHorizontalAlignment dependency property.
	 */
	public static final String SubtitleHorizontalAlignmentPropertyName = "SubtitleHorizontalAlignment";

	/**
	 * Identifies the SubtitleLeftMargin dependency property.
	 */
	public static final String SubtitleLeftMarginPropertyName = "SubtitleLeftMargin";

	/**
	 * Identifies the Subtitle dependency property.
	 */
	public static final String SubtitlePropertyName = "Subtitle";

	/**
	 * Identifies the SubtitleRightMargin dependency property.
	 */
	public static final String SubtitleRightMarginPropertyName = "SubtitleRightMargin";

	/**
	 * Identifies the SubtitleTextColor dependency property.
	 */
	public static final String SubtitleTextColorPropertyName = "SubtitleTextColor";

	/**
	 * Identifies the SubtitleTextStyle dependency property.
	 */
	public static final String SubtitleTextStylePropertyName = "SubtitleTextStyle";

	/**
	 * Identifies the SubtitleTopMargin dependency property.
	 */
	public static final String SubtitleTopMarginPropertyName = "SubtitleTopMargin";

	/**
	 * Identifies the TetragramMarkerTemplate dependency property.
	 */
	public static final String TetragramMarkerTemplatePropertyName = "TetragramMarkerTemplate";

	/**
	 * Identifies the TitleBottomMargin dependency property.
	 */
	public static final String TitleBottomMarginPropertyName = "TitleBottomMargin";

	/**
	 * Identifies the TitleHorizontalAlignment dependency property.
	 */
	public static final String TitleHorizontalAlignmentPropertyName = "TitleHorizontalAlignment";

	/**
	 * Identifies the TitleLeftMargin dependency property.
	 */
	public static final String TitleLeftMarginPropertyName = "TitleLeftMargin";

	/**
	 * Identifies the Title dependency property.
	 */
	public static final String TitlePropertyName = "Title";

	/**
	 * Identifies the TitleRightMargin dependency property.
	 */
	public static final String TitleRightMarginPropertyName = "TitleRightMargin";

	/**
	 * Identifies the TitleTextColor dependency property.
	 */
	public static final String TitleTextColorPropertyName = "TitleTextColor";

	/**
	 * Identifies the TitleTextStyle dependency property.
	 */
	public static final String TitleTextStylePropertyName = "TitleTextStyle";

	/**
	 * Identifies the TitleTopMargin dependency property.
	 */
	public static final String TitleTopMarginPropertyName = "TitleTopMargin";

	/**
	 * Identifies the TriangleMarkerTemplate dependency property.
	 */
	public static final String TriangleMarkerTemplatePropertyName = "TriangleMarkerTemplate";

	/**
	 * Identifies the UseTiledZooming dependency property.
	 */
	public static final String UseTiledZoomingPropertyName = "UseTiledZooming";

	/**
	 * Identifies the VerticalCrosshairBrush dependency property.
	 */
	public static final String VerticalCrosshairBrushPropertyName = "VerticalCrosshairBrush";

	/**
	 * Identifies the VerticalViewScrollbarCornerRadius dependency property.
	 */
	public static final String VerticalViewScrollbarCornerRadiusPropertyName = "VerticalViewScrollbarCornerRadius";

	/**
	 * Identifies the VerticalViewScrollbarFill dependency property.
	 */
	public static final String VerticalViewScrollbarFillPropertyName = "VerticalViewScrollbarFill";

	/**
	 * Identifies the VerticalViewScrollbarInset dependency property.
	 */
	public static final String VerticalViewScrollbarInsetPropertyName = "VerticalViewScrollbarInset";

	/**
	 * Identifies the VerticalViewScrollbarMaxOpacity dependency property.
	 */
	public static final String VerticalViewScrollbarMaxOpacityPropertyName = "VerticalViewScrollbarMaxOpacity";

	/**
	 * Identifies the VerticalViewScrollbarMode dependency property.
	 */
	public static final String VerticalViewScrollbarModePropertyName = "VerticalViewScrollbarMode";

	/**
	 * Identifies the VerticalViewScrollbarOutline dependency property.
	 */
	public static final String VerticalViewScrollbarOutlinePropertyName = "VerticalViewScrollbarOutline";

	/**
	 * Identifies the VerticalViewScrollbarPosition dependency property.
	 */
	public static final String VerticalViewScrollbarPositionPropertyName = "VerticalViewScrollbarPosition";

	/**
	 * Identifies the VerticalViewScrollbarShouldAddAutoTrackInsets dependency property.
	 */
	public static final String VerticalViewScrollbarShouldAddAutoTrackInsetsPropertyName = "VerticalViewScrollbarShouldAddAutoTrackInsets";

	/**
	 * Identifies the VerticalViewScrollbarStrokeThickness dependency property.
	 */
	public static final String VerticalViewScrollbarStrokeThicknessPropertyName = "VerticalViewScrollbarStrokeThickness";

	/**
	 * Identifies the VerticalViewScrollbarTrackEndInset dependency property.
	 */
	public static final String VerticalViewScrollbarTrackEndInsetPropertyName = "VerticalViewScrollbarTrackEndInset";

	/**
	 * Identifies the VerticalViewScrollbarTrackStartInset dependency property.
	 */
	public static final String VerticalViewScrollbarTrackStartInsetPropertyName = "VerticalViewScrollbarTrackStartInset";

	/**
	 * Identifies the VerticalViewScrollbarWidth dependency property.
	 */
	public static final String VerticalViewScrollbarWidthPropertyName = "VerticalViewScrollbarWidth";

	/**
	 * Identifies the WindowPositionHorizontal dependency property.
	 */
	public static final String WindowPositionHorizontalPropertyName = "WindowPositionHorizontal";

	/**
	 * Identifies the WindowPositionVertical dependency property.
	 */
	public static final String WindowPositionVerticalPropertyName = "WindowPositionVertical";

	/**
	 * Identifies the WindowRectMinWidth dependency property.
	 */
	public static final String WindowRectMinWidthPropertyName = "WindowRectMinWidth";

	/**
	 * Identifies the WindowRect dependency property.
	 */
	public static final String WindowRectPropertyName = "WindowRect";

	/**
	 * Identifies the WindowResponse dependency property.
	 */
	private static final String WindowResponsePropertyName = "WindowResponse";

	/**
	 * Identifies the ZoomCoercionMode dependency property.
	 */
	public static final String ZoomCoercionModePropertyName = "ZoomCoercionMode";

	/**
	 * Identifies the ZoomTileCacheSize dependency property.
	 */
	public static final String ZoomTileCacheSizePropertyName = "ZoomTileCacheSize";

	/**
	 * Identifies the ZoombarStyle dependency property.
	 */
	public static final String ZoombarStylePropertyName = "ZoombarStyle";
	/**
	 * Shared by every viewer. Its initializer runs first, the static block further down then sets
	 * it empty, and each constructor call sets it back to the unit rectangle (0, 0, 1, 1).
	 */
	public static Rect standardRect = new Rect(0, 0, 1, 1);

	/**
	 * Each registration gives the property's name, value type, owning class and default value,
	 * plus a callback that only forwards the old and new values to raisePropertyChanged. The real
	 * reaction to a change lives in propertyUpdatedOverride. For Brushes, that reaction asks every
	 * series to refresh its indexed properties, since getBrushByIndex picks from this collection
	 * by index.
	 */
	public static DependencyProperty brushesProperty =  DependencyProperty.register(
		"Brushes",
		BrushCollection.class,
		SeriesViewer.class, new PropertyMetadata((BrushCollection)null, 
			new PropertyChangedCallback() {
				// The changed object is cast to the viewer, so the change is raised under the
				// property's own name with both values.
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("Brushes", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * Read by getOutlineByIndex. A null or empty collection makes that lookup return null, as it
	 * does for all four brush collections.
	 */
	public static DependencyProperty outlinesProperty =  DependencyProperty.register(
		"Outlines",
		BrushCollection.class,
		SeriesViewer.class, new PropertyMetadata((BrushCollection)null, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("Outlines", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty markerBrushesProperty =  DependencyProperty.register(
		"MarkerBrushes",
		BrushCollection.class,
		SeriesViewer.class, new PropertyMetadata((BrushCollection)null, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("MarkerBrushes", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty markerOutlinesProperty =  DependencyProperty.register(
		"MarkerOutlines",
		BrushCollection.class,
		SeriesViewer.class, new PropertyMetadata((BrushCollection)null, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("MarkerOutlines", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * Defaults to CIRCLE. A change is handled like a brush-collection change: each series is told
	 * to refresh its indexed properties.
	 */
	public static DependencyProperty markerAutomaticBehaviorProperty =  DependencyProperty.register(
		"MarkerAutomaticBehavior",
		MarkerAutomaticBehavior.class,
		SeriesViewer.class, new PropertyMetadata(MarkerAutomaticBehavior.CIRCLE, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("MarkerAutomaticBehavior", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * A change walks every series and calls assertLegendItems with the old legend and the series'
	 * actual legend, so the legend items move from one to the other.
	 */
	public static DependencyProperty legendProperty =  DependencyProperty.register(
		"Legend",
		LegendBase.class,
		SeriesViewer.class, new PropertyMetadata((LegendBase)null, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("Legend", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * Defaults to false. It is stored and raised like the others and read back through
	 * getAnimateSeriesWhenAxisRangeChanges.
	 */
	public static DependencyProperty animateSeriesWhenAxisRangeChangesProperty =  DependencyProperty.register(
		"AnimateSeriesWhenAxisRangeChanges",
		Boolean.class,
		SeriesViewer.class, new PropertyMetadata((Boolean)false, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("AnimateSeriesWhenAxisRangeChanges", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * Read by getShouldSyncWithVerticalRange, which returns this value unchanged.
	 */
	public static DependencyProperty isWindowSyncedToVisibleRangeProperty =  DependencyProperty.register(
		"IsWindowSyncedToVisibleRange",
		Boolean.class,
		SeriesViewer.class, new PropertyMetadata((Boolean)false, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("IsWindowSyncedToVisibleRange", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty shouldSimulateHoverMoveCrosshairPointProperty =  DependencyProperty.register(
		"ShouldSimulateHoverMoveCrosshairPoint",
		Boolean.class,
		SeriesViewer.class, new PropertyMetadata((Boolean)false, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("ShouldSimulateHoverMoveCrosshairPoint", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * Together with HighlightingBehavior, this decides _actualHighlightingBehavior, and a change
	 * to either reruns resolveSeriesHighlightingBehavior. Example: mode BRIGHTEN with behavior
	 * NEAREST_ITEMS resolves to NEAREST_ITEMS_AND_SERIES.
	 */
	public static DependencyProperty highlightingModeProperty =  DependencyProperty.register(
		"HighlightingMode",
		SeriesHighlightingMode.class,
		SeriesViewer.class, new PropertyMetadata(SeriesHighlightingMode.AUTO, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("HighlightingMode", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * Defaults to NONE. A change is first copied into cachedHorizontalViewScrollbarMode, which
	 * getAreScrollbarsEnabled reads, and is then passed to the scrollbar manager.
	 */
	public static DependencyProperty horizontalViewScrollbarModeProperty =  DependencyProperty.register(
		"HorizontalViewScrollbarMode",
		SeriesViewerScrollbarMode.class,
		SeriesViewer.class, new PropertyMetadata(SeriesViewerScrollbarMode.NONE, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("HorizontalViewScrollbarMode", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty verticalViewScrollbarModeProperty =  DependencyProperty.register(
		"VerticalViewScrollbarMode",
		SeriesViewerScrollbarMode.class,
		SeriesViewer.class, new PropertyMetadata(SeriesViewerScrollbarMode.NONE, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("VerticalViewScrollbarMode", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * Position of the horizontal bar, AUTO by default. With interactivity loaded, a change reaches
	 * the scrollbar manager through updateHorizontalScrollbarPosition.
	 */
	public static DependencyProperty horizontalViewScrollbarPositionProperty =  DependencyProperty.register(
		"HorizontalViewScrollbarPosition",
		SeriesViewerHorizontalScrollbarPosition.class,
		SeriesViewer.class, new PropertyMetadata(SeriesViewerHorizontalScrollbarPosition.AUTO, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("HorizontalViewScrollbarPosition", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty verticalViewScrollbarPositionProperty =  DependencyProperty.register(
		"VerticalViewScrollbarPosition",
		SeriesViewerVerticalScrollbarPosition.class,
		SeriesViewer.class, new PropertyMetadata(SeriesViewerVerticalScrollbarPosition.AUTO, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("VerticalViewScrollbarPosition", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * Fill, outline, stroke thickness, maximum opacity and corner radius of both bars are sent
	 * together to updateBarAppearance whenever any one of them changes.
	 */
	public static DependencyProperty horizontalViewScrollbarFillProperty =  DependencyProperty.register(
		"HorizontalViewScrollbarFill",
		Brush.class,
		SeriesViewer.class, new PropertyMetadata((Brush)null, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("HorizontalViewScrollbarFill", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty horizontalViewScrollbarOutlineProperty =  DependencyProperty.register(
		"HorizontalViewScrollbarOutline",
		Brush.class,
		SeriesViewer.class, new PropertyMetadata((Brush)null, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("HorizontalViewScrollbarOutline", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * The double-valued scrollbar settings default to NaN, meaning not set. They are handed to the
	 * scrollbar manager as they are, NaN included.
	 */
	public static DependencyProperty horizontalViewScrollbarStrokeThicknessProperty =  DependencyProperty.register(
		"HorizontalViewScrollbarStrokeThickness",
		Double.class,
		SeriesViewer.class, new PropertyMetadata((Double)Double.NaN, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("HorizontalViewScrollbarStrokeThickness", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty horizontalViewScrollbarMaxOpacityProperty =  DependencyProperty.register(
		"HorizontalViewScrollbarMaxOpacity",
		Double.class,
		SeriesViewer.class, new PropertyMetadata((Double)Double.NaN, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("HorizontalViewScrollbarMaxOpacity", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty horizontalViewScrollbarCornerRadiusProperty =  DependencyProperty.register(
		"HorizontalViewScrollbarCornerRadius",
		Double.class,
		SeriesViewer.class, new PropertyMetadata((Double)Double.NaN, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("HorizontalViewScrollbarCornerRadius", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * Height, inset and track insets go to updateBarDimensions together with every other dimension
	 * of both bars, not one value at a time.
	 */
	public static DependencyProperty horizontalViewScrollbarHeightProperty =  DependencyProperty.register(
		"HorizontalViewScrollbarHeight",
		Double.class,
		SeriesViewer.class, new PropertyMetadata((Double)Double.NaN, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("HorizontalViewScrollbarHeight", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty horizontalViewScrollbarInsetProperty =  DependencyProperty.register(
		"HorizontalViewScrollbarInset",
		Double.class,
		SeriesViewer.class, new PropertyMetadata((Double)Double.NaN, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("HorizontalViewScrollbarInset", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty horizontalViewScrollbarTrackStartInsetProperty =  DependencyProperty.register(
		"HorizontalViewScrollbarTrackStartInset",
		Double.class,
		SeriesViewer.class, new PropertyMetadata((Double)Double.NaN, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("HorizontalViewScrollbarTrackStartInset", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty horizontalViewScrollbarTrackEndInsetProperty =  DependencyProperty.register(
		"HorizontalViewScrollbarTrackEndInset",
		Double.class,
		SeriesViewer.class, new PropertyMetadata((Double)Double.NaN, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("HorizontalViewScrollbarTrackEndInset", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * Defaults to true, unlike most boolean settings in this class, which default to false.
	 */
	public static DependencyProperty horizontalViewScrollbarShouldAddAutoTrackInsetsProperty =  DependencyProperty.register(
		"HorizontalViewScrollbarShouldAddAutoTrackInsets",
		Boolean.class,
		SeriesViewer.class, new PropertyMetadata((Boolean)true, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("HorizontalViewScrollbarShouldAddAutoTrackInsets", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty verticalViewScrollbarFillProperty =  DependencyProperty.register(
		"VerticalViewScrollbarFill",
		Brush.class,
		SeriesViewer.class, new PropertyMetadata((Brush)null, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("VerticalViewScrollbarFill", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty verticalViewScrollbarOutlineProperty =  DependencyProperty.register(
		"VerticalViewScrollbarOutline",
		Brush.class,
		SeriesViewer.class, new PropertyMetadata((Brush)null, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("VerticalViewScrollbarOutline", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty verticalViewScrollbarStrokeThicknessProperty =  DependencyProperty.register(
		"VerticalViewScrollbarStrokeThickness",
		Double.class,
		SeriesViewer.class, new PropertyMetadata((Double)Double.NaN, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("VerticalViewScrollbarStrokeThickness", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty verticalViewScrollbarMaxOpacityProperty =  DependencyProperty.register(
		"VerticalViewScrollbarMaxOpacity",
		Double.class,
		SeriesViewer.class, new PropertyMetadata((Double)Double.NaN, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("VerticalViewScrollbarMaxOpacity", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty verticalViewScrollbarCornerRadiusProperty =  DependencyProperty.register(
		"VerticalViewScrollbarCornerRadius",
		Double.class,
		SeriesViewer.class, new PropertyMetadata((Double)Double.NaN, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("VerticalViewScrollbarCornerRadius", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * Width of the vertical bar. It is one of the values updateBarDimensions receives together
	 * with the horizontal bar's height.
	 */
	public static DependencyProperty verticalViewScrollbarWidthProperty =  DependencyProperty.register(
		"VerticalViewScrollbarWidth",
		Double.class,
		SeriesViewer.class, new PropertyMetadata((Double)Double.NaN, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("VerticalViewScrollbarWidth", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty verticalViewScrollbarInsetProperty =  DependencyProperty.register(
		"VerticalViewScrollbarInset",
		Double.class,
		SeriesViewer.class, new PropertyMetadata((Double)Double.NaN, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("VerticalViewScrollbarInset", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty verticalViewScrollbarTrackStartInsetProperty =  DependencyProperty.register(
		"VerticalViewScrollbarTrackStartInset",
		Double.class,
		SeriesViewer.class, new PropertyMetadata((Double)Double.NaN, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("VerticalViewScrollbarTrackStartInset", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty verticalViewScrollbarTrackEndInsetProperty =  DependencyProperty.register(
		"VerticalViewScrollbarTrackEndInset",
		Double.class,
		SeriesViewer.class, new PropertyMetadata((Double)Double.NaN, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("VerticalViewScrollbarTrackEndInset", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty verticalViewScrollbarShouldAddAutoTrackInsetsProperty =  DependencyProperty.register(
		"VerticalViewScrollbarShouldAddAutoTrackInsets",
		Boolean.class,
		SeriesViewer.class, new PropertyMetadata((Boolean)true, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("VerticalViewScrollbarShouldAddAutoTrackInsets", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * AUTO by default. resolveSeriesHighlightingBehavior maps AUTO to DIRECTLY_OVER, which is also
	 * the initial value of _actualHighlightingBehavior, so the two agree before any change.
	 */
	public static DependencyProperty highlightingBehaviorProperty =  DependencyProperty.register(
		"HighlightingBehavior",
		SeriesHighlightingBehavior.class,
		SeriesViewer.class, new PropertyMetadata(SeriesHighlightingBehavior.AUTO, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("HighlightingBehavior", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty legendHighlightingModeProperty =  DependencyProperty.register(
		"LegendHighlightingMode",
		LegendHighlightingMode.class,
		SeriesViewer.class, new PropertyMetadata(LegendHighlightingMode.AUTO, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("LegendHighlightingMode", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * A change pushes the new shape into every current series through setLegendItemBadgeShape.
	 */
	public static DependencyProperty legendItemBadgeShapeProperty =  DependencyProperty.register(
		"LegendItemBadgeShape",
		LegendItemBadgeShape.class,
		SeriesViewer.class, new PropertyMetadata(LegendItemBadgeShape.AUTOMATIC, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("LegendItemBadgeShape", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * A change pushes the new mode into every current series through setLegendItemBadgeMode.
	 */
	public static DependencyProperty legendItemBadgeModeProperty =  DependencyProperty.register(
		"LegendItemBadgeMode",
		LegendItemBadgeMode.class,
		SeriesViewer.class, new PropertyMetadata(LegendItemBadgeMode.SIMPLIFIED, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("LegendItemBadgeMode", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * The window is a rectangle in the unit square. The default (0, 0, 1, 1) shows everything, and
	 * (0.25, 0, 0.5, 1) shows the middle half horizontally. Its handler notifies the sync link,
	 * raises windowRectChanged when the value differs, and recomputes ActualWindowRect.
	 */
	public static DependencyProperty windowRectProperty =  DependencyProperty.register(
		"WindowRect",
		Rect.class,
		SeriesViewer.class, new PropertyMetadata(new Rect(0, 0, 1, 1), 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("WindowRect", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * The requested value. A change is copied into _actualUseTiledZooming, which is what
	 * getActualUseTiledZooming reports.
	 */
	public static DependencyProperty useTiledZoomingProperty =  DependencyProperty.register(
		"UseTiledZooming",
		Boolean.class,
		SeriesViewer.class, new PropertyMetadata((Boolean)false, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("UseTiledZooming", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * A change is passed straight to the interaction manager's
	 * onPreferHigherResolutionTilesChanged.
	 */
	public static DependencyProperty preferHigherResolutionTilesProperty =  DependencyProperty.register(
		"PreferHigherResolutionTiles",
		Boolean.class,
		SeriesViewer.class, new PropertyMetadata((Boolean)false, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("PreferHigherResolutionTiles", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * A change copies the value into the actual cache size and then clears the tile zoom cache, so
	 * tiles kept under the old size are dropped.
	 */
	public static DependencyProperty zoomTileCacheSizeProperty =  DependencyProperty.register(
		"ZoomTileCacheSize",
		Integer.class,
		SeriesViewer.class, new PropertyMetadata((Integer)DefaultZoomCacheSize, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("ZoomTileCacheSize", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * In milliseconds. The change handler writes it into the highlighting animator's interval, and
	 * the default of 300 is what the constructor gives the animator.
	 */
	public static DependencyProperty highlightingTransitionDurationProperty =  DependencyProperty.register(
		"HighlightingTransitionDuration",
		Integer.class,
		SeriesViewer.class, new PropertyMetadata((Integer)300, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("HighlightingTransitionDuration", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * Read once, by the constructor, as the duration of the scrollbar animator.
	 */
	public static DependencyProperty scrollbarsAnimationDurationProperty =  DependencyProperty.register(
		"ScrollbarsAnimationDuration",
		Integer.class,
		SeriesViewer.class, new PropertyMetadata((Integer)300, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("ScrollbarsAnimationDuration", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * Defaults to true. A change calls the view's isPagePanningAllowedChanged.
	 */
	public static DependencyProperty isPagePanningAllowedProperty =  DependencyProperty.register(
		"IsPagePanningAllowed",
		Boolean.class,
		SeriesViewer.class, new PropertyMetadata((Boolean)true, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("IsPagePanningAllowed", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * A change calls the view's onIsInteractionDisabledChanged.
	 */
	public static DependencyProperty isSurfaceInteractionDisabledProperty =  DependencyProperty.register(
		"IsSurfaceInteractionDisabled",
		Boolean.class,
		SeriesViewer.class, new PropertyMetadata((Boolean)false, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("IsSurfaceInteractionDisabled", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * Defaults to IMMEDIATE. cancelManipulation restores the window from the start of a pan only
	 * when the response is IMMEDIATE.
	 */
	public static DependencyProperty windowResponseProperty =  DependencyProperty.register(
		"WindowResponse",
		WindowResponse.class,
		SeriesViewer.class, new PropertyMetadata(WindowResponse.IMMEDIATE, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("WindowResponse", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * Lower bound for the window's width in updateWindowRect, and also for its height when no
	 * separate height minimum is set. The default of 0.0001 allows a window one ten-thousandth of
	 * the full range.
	 */
	public static DependencyProperty windowRectMinWidthProperty =  DependencyProperty.register(
		"WindowRectMinWidth",
		Double.class,
		SeriesViewer.class, new PropertyMetadata((Double)0.0001, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("WindowRectMinWidth", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * COLLAPSED by default. A change sets _useOPD, true only for VISIBLE, and
	 * getIsThumbnailRequired returns that flag.
	 */
	public static DependencyProperty overviewPlusDetailPaneVisibilityProperty =  DependencyProperty.register(
		"OverviewPlusDetailPaneVisibility",
		Visibility.class,
		SeriesViewer.class, new PropertyMetadata(Visibility.COLLAPSED, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("OverviewPlusDetailPaneVisibility", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * VISIBLE by default. Its handler marks the value as user-set unless the change came while
	 * _ignoreCrosshairVisibilityChange was true, and then sets _crosshairsVisible.
	 */
	public static DependencyProperty crosshairVisibilityProperty =  DependencyProperty.register(
		"CrosshairVisibility",
		Visibility.class,
		SeriesViewer.class, new PropertyMetadata(Visibility.VISIBLE, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("CrosshairVisibility", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty horizontalCrosshairBrushProperty =  DependencyProperty.register(
		"HorizontalCrosshairBrush",
		Brush.class,
		SeriesViewer.class, new PropertyMetadata((Brush)null, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("HorizontalCrosshairBrush", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty verticalCrosshairBrushProperty =  DependencyProperty.register(
		"VerticalCrosshairBrush",
		Brush.class,
		SeriesViewer.class, new PropertyMetadata((Brush)null, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("VerticalCrosshairBrush", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * AUTO by default. A change stores resolveZoomCoercionMode's result in
	 * _cachedZoomCoercionMode, which calculateActualWindowRect reads.
	 */
	public static DependencyProperty zoomCoercionModeProperty =  DependencyProperty.register(
		"ZoomCoercionMode",
		ZoomCoercionMode.class,
		SeriesViewer.class, new PropertyMetadata(ZoomCoercionMode.AUTO, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("ZoomCoercionMode", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty plotAreaBorderBrushProperty =  DependencyProperty.register(
		"PlotAreaBorderBrush",
		Brush.class,
		SeriesViewer.class, new PropertyMetadata((Brush)null, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("PlotAreaBorderBrush", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty actualPlotAreaBorderBrushProperty =  DependencyProperty.register(
		"ActualPlotAreaBorderBrush",
		Brush.class,
		SeriesViewer.class, new PropertyMetadata((Brush)null, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("ActualPlotAreaBorderBrush", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * A change hands the new brush to the view's onPlotAreaBackgroundChanged.
	 */
	public static DependencyProperty plotAreaBackgroundProperty =  DependencyProperty.register(
		"PlotAreaBackground",
		Brush.class,
		SeriesViewer.class, new PropertyMetadata((Brush)null, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("PlotAreaBackground", e.getOldValue(), e.getNewValue());
				}
			}
		));

	private static HashMap<String, Integer> __switch_SeriesViewer_PropertyUpdatedOverride0 = null;

	/**
	 * AUTO by default. resolveDefaultInteraction returns this value as set unless it is AUTO, in
	 * which case the view decides.
	 */
	public static DependencyProperty defaultInteractionProperty =  DependencyProperty.register(
		"DefaultInteraction",
		InteractionState.class,
		SeriesViewer.class, new PropertyMetadata(InteractionState.AUTO, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("DefaultInteraction", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * resolveDefaultInteraction uses this instead of DefaultInteraction while the event proxy
	 * reports the right button down.
	 */
	public static DependencyProperty rightButtonDefaultInteractionProperty =  DependencyProperty.register(
		"RightButtonDefaultInteraction",
		InteractionState.class,
		SeriesViewer.class, new PropertyMetadata(InteractionState.AUTO, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("RightButtonDefaultInteraction", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * CONTROL by default, and SHIFT for PanModifier below. Both are stored and returned through
	 * their getters.
	 */
	public static DependencyProperty dragModifierProperty =  DependencyProperty.register(
		"DragModifier",
		ModifierKeys.class,
		SeriesViewer.class, new PropertyMetadata(ModifierKeys.CONTROL, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("DragModifier", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty panModifierProperty =  DependencyProperty.register(
		"PanModifier",
		ModifierKeys.class,
		SeriesViewer.class, new PropertyMetadata(ModifierKeys.SHIFT, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("PanModifier", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * NaN by default. A change copies the value into the actual horizontal position, whose own
	 * handler rebuilds WindowRect through updateWindowRect.
	 */
	public static DependencyProperty windowPositionHorizontalProperty =  DependencyProperty.register(
		"WindowPositionHorizontal",
		Double.class,
		SeriesViewer.class, new PropertyMetadata((Double)Double.NaN, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("WindowPositionHorizontal", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty windowPositionVerticalProperty =  DependencyProperty.register(
		"WindowPositionVertical",
		Double.class,
		SeriesViewer.class, new PropertyMetadata((Double)Double.NaN, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("WindowPositionVertical", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * The metadata here has only the change callback and no default value, unlike the other
	 * registrations.
	 */
	public static DependencyProperty zoombarStyleProperty =  DependencyProperty.register(
		"ZoombarStyle",
		Style.class,
		SeriesViewer.class, new PropertyMetadata(
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("ZoombarStyle", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * Each marker-shape template defaults to null and is stored and returned by its getter. No
	 * case of propertyUpdatedOverride reacts to these names.
	 */
	public static DependencyProperty circleMarkerTemplateProperty =  DependencyProperty.register(
		"CircleMarkerTemplate",
		DataTemplate.class,
		SeriesViewer.class, new PropertyMetadata((DataTemplate)null, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("CircleMarkerTemplate", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty triangleMarkerTemplateProperty =  DependencyProperty.register(
		"TriangleMarkerTemplate",
		DataTemplate.class,
		SeriesViewer.class, new PropertyMetadata((DataTemplate)null, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("TriangleMarkerTemplate", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty pyramidMarkerTemplateProperty =  DependencyProperty.register(
		"PyramidMarkerTemplate",
		DataTemplate.class,
		SeriesViewer.class, new PropertyMetadata((DataTemplate)null, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("PyramidMarkerTemplate", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty squareMarkerTemplateProperty =  DependencyProperty.register(
		"SquareMarkerTemplate",
		DataTemplate.class,
		SeriesViewer.class, new PropertyMetadata((DataTemplate)null, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("SquareMarkerTemplate", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty diamondMarkerTemplateProperty =  DependencyProperty.register(
		"DiamondMarkerTemplate",
		DataTemplate.class,
		SeriesViewer.class, new PropertyMetadata((DataTemplate)null, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("DiamondMarkerTemplate", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty pentagonMarkerTemplateProperty =  DependencyProperty.register(
		"PentagonMarkerTemplate",
		DataTemplate.class,
		SeriesViewer.class, new PropertyMetadata((DataTemplate)null, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("PentagonMarkerTemplate", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty hexagonMarkerTemplateProperty =  DependencyProperty.register(
		"HexagonMarkerTemplate",
		DataTemplate.class,
		SeriesViewer.class, new PropertyMetadata((DataTemplate)null, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("HexagonMarkerTemplate", e.getOldValue(), e.getNewValue());
				}
			}
		));

	public static DependencyProperty tetragramMarkerTemplateProperty =  DependencyProperty.register(
		"TetragramMarkerTemplate",
		DataTemplate.class,
		SeriesViewer.class, new PropertyMetadata((DataTemplate)null, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("TetragramMarkerTemplate", e.getOldValue(), e.getNewValue());
				}
			}
		));
 
	/**
	 * Declared without a value and registered in the static block below. Static initializers run
	 * in text order, so these are all set before any instance is built.
	 */
	public static DependencyProperty pentagramMarkerTemplateProperty;

	public static DependencyProperty hexagramMarkerTemplateProperty;

	public static DependencyProperty titleProperty;

	
	public static DependencyProperty titleHorizontalAlignmentProperty;
	public static DependencyProperty subtitleHorizontalAlignmentProperty;
	public static DependencyProperty subtitleProperty;
	public static DependencyProperty previewPathStrokeProperty;
	public static DependencyProperty previewPathFillProperty;
	public static DependencyProperty previewPathOpacityProperty;
 
	/**
	 * Link shared with the synchronized charts. Window, preview and crosshair notifications all go
	 * through it, and every series is given the same link.
	 */
	private SyncLink _actualSyncLink;
	/**
	 * Mirror of the UseTiledZooming property, updated in propertyUpdatedOverride.
	 */
	private boolean _actualUseTiledZooming;
	/**
	 * The constructor makes three separate schedulers: the main canvas one, which flushInternal
	 * flushes, one for thumbnails and one for an alternate view.
	 */
	private CanvasRenderScheduler _alternateViewRenderScheduler;
	private boolean _angleJustAltered;

	/**
	 * The single background object registered with the content manager, together with its
	 * subscription info. registerBackgroundContent unsubscribes an earlier background before
	 * storing a new one.
	 */
	private DependencyObject _background;
	private ContentInfo _backgroundContentInfo;
	/**
	 * Snapshot of effectiveIsSquare, taken whenever the series collection changes or resets.
	 * getIsIsoScaled reads this snapshot instead of calling effectiveIsSquare.
	 */
	private boolean _cachedEffectiveIsSquare;

	/**
	 * Flushed by flushInternal when flushCanvas is true, including after a tiled zoom.
	 */
	private CanvasRenderScheduler _canvasRenderScheduler;

	private ChartContentManager _chartContentManager;
	/**
	 * Result of the last updateNearestSeries call. It is null when no series produced a value
	 * position.
	 */
	private Series _closestSeries;
	/**
	 * Cached result of getCurrentContentViewport. It is recomputed only after
	 * _contentViewportDirty is set by an ActualWindowRect change or by computeEffectiveViewport.
	 */
	private Rect _contentViewport;

	/**
	 * Whether crosshairs are shown. raiseSeriesCursorMouseMove fires only while this is true.
	 */
	private boolean _crosshairsVisible;
	
	private boolean _dontNotify;
	private Object _externalObject;
	private DoubleAnimator _highlightingAnimator;
	
	
	/**
	 * While true, invalidateActualWindowRect returns at once and the actual window stays as it is.
	 */
	private boolean _ignoreActualWindowRecalculate = false;
	/**
	 * Raised by updateCrosshairVisibility around its own update. While it is true, a
	 * CrosshairVisibility change is not recorded as the user's choice.
	 */
	private boolean _ignoreCrosshairVisibilityChange;

	private boolean _ignoreWindowChanges;
	/**
	 * Set by onHoverBehaviorOverridesChanged when any series is an annotation layer.
	 */
	private boolean _isAnnotationLayerPresent;
	private boolean _isDefaultCrosshairDisabled;
	private boolean _isDefaultTooltipDisabled;
	
	private boolean _isHosted;
	/**
	 * Set to the current time at construction and on every actual window change. _zoomLongAgo is
	 * the matching flag.
	 */
	private Calendar _lastZoomTime;
	/**
	 * Gate for updateDataSourceFor and updateDataSources. While it is false, those methods leave
	 * the items sources of series and axes alone.
	 */
	private boolean _manageDataSources;
 
	/**
	 * Plain flags with protected accessors. Nothing in this class reads them, so subclasses decide
	 * their meaning.
	 */
	private boolean _marginsJustAltered;
	private DoubleAnimator _scrollbarAnimator;
	/**
	 * Created on first use by getSeriesViewerInteractionManager. getIsHighlightingInitialized and
	 * getAreScrollbarsInitialized test whether it exists.
	 */
	private ISeriesViewerInteractionManager _seriesViewerInteractionManager;
	private boolean _skipDataCleanup;
	private FontInfo _subtitleTextStyle;
	private boolean _suppressSyncLayout;
	/**
	 * While true, changes to the actual window position do not rebuild WindowRect.
	 * actualWindowRectUpdated sets it while it copies the new position out.
	 */
	private boolean _suspendWindowRect;
	private String _syncChannel;
	/**
	 * Created by the constructor with both horizontal and vertical synchronization switched on.
	 */
	private SyncSettings _syncSettings;
 
	
	private CanvasRenderScheduler _thumbnailCanvasRenderScheduler;
	private FontInfo _titleTextStyle;
	private CompositeCustomContent _toolTipContainer;
	private String _tooltipStyle;
	private Object _tooltipTemplate;
	private boolean _userSetCrosshairVisibility;
	private SeriesViewerView _view;
	/**
	 * Window at the start of a pan. cancelManipulation restores it when a pan is cancelled under
	 * an IMMEDIATE window response.
	 */
	private Rect _windowRectAtStartOfWindowOperation;


	private boolean _zoomLongAgo;
	/**
	 * String resource provider, created on first use by getSRP.
	 */
	private SRProvider _sr = null;
 
	/**
	 * The series collection. The constructor hooks its changed and resetting events, so adding or
	 * removing a series attaches or detaches it.
	 */
	private SeriesCollection _series = new SeriesCollection();

	/**
	 * Each plot-area handler holds a single delegate, and its setter replaces the earlier one
	 * instead of adding to it.
	 */
	public PlotAreaMouseButtonEventHandler plotAreaMouseLeftButtonDown = null;
	public PlotAreaMouseButtonEventHandler plotAreaMouseLeftButtonUp = null;
	public PlotAreaMouseButtonEventHandler plotAreaClicked = null;
	public PlotAreaMouseEventHandler plotAreaMouseEnter = null;
	public PlotAreaMouseEventHandler plotAreaMouseLeave = null;
	public PlotAreaMouseEventHandler plotAreaMouseOver = null;
	
	/**
	 * Copies of the scrollbar modes kept by propertyUpdatedOverride, so getAreScrollbarsEnabled
	 * needs no property lookup.
	 */
	protected SeriesViewerScrollbarMode cachedHorizontalViewScrollbarMode = SeriesViewerScrollbarMode.NONE;
	protected SeriesViewerScrollbarMode cachedVerticalViewScrollbarMode = SeriesViewerScrollbarMode.NONE;

	/**
	 * Resolved highlighting behavior. It starts at DIRECTLY_OVER, the result for the default AUTO
	 * behavior, and is recomputed when the highlighting mode or behavior changes.
	 */
	private SeriesHighlightingBehavior _actualHighlightingBehavior = SeriesHighlightingBehavior.DIRECTLY_OVER;
	public PropertyChangedEventHandler propertyChanged = null;
	 
	/**
	 * Besides outside listeners, the constructor combines into this delegate a handler that calls
	 * propertyUpdatedOverride. updateSyncLink adds the same delegate to the sync link's own
	 * propertyUpdated.
	 */
	public PropertyUpdatedEventHandler propertyUpdated = null;
	/**
	 * Set when a drag zoom or zoom/pan starts, and onPlotAreaMouseUp then skips plotAreaClicked.
	 * It is cleared by a press, by a left release after its events, by a trackpad pinch end and by
	 * a deferred zoom/pan end.
	 */
	private boolean _manipulationOccurred = false;
	 
	public DataChartCursorEventHandler seriesCursorMouseMove = null;
	public DataChartMouseButtonEventHandler seriesMouseLeftButtonDown = null;
	public DataChartMouseButtonEventHandler seriesMouseLeftButtonUp = null;
	public DataChartMouseEventHandler seriesMouseMove = null;
	public DataChartMouseEventHandler seriesMouseEnter = null;
	public DataChartMouseEventHandler seriesMouseLeave = null;
	
	 
	/**
	 * True between onCheckDragZoomStarting and onCheckDragZoomEnding, so the starting and ending
	 * events fire once per drag zoom.
	 */
	private boolean _dragZooming = false;

	/**
	 * Plot-area rectangle in pixels. It stays empty until processPlotAreaSizeChanged receives a
	 * non-empty size.
	 */
	private Rect _viewport = Rect.getEmpty();
	private Rect _effectiveViewport = Rect.getEmpty();
	/**
	 * Starts true, so the first getContentViewport computes the value.
	 */
	private boolean _contentViewportDirty = true;

	/**
	 * Copied from ZoomTileCacheSize by its change handler; it starts at the same default of 30.
	 */
	private int _actualZoomTileCacheSize = DefaultZoomCacheSize;

	private SeriesViewerComponentsForView _componentsForView = new SeriesViewerComponentsForView();
	/**
	 * Whether the last position checkPlotEvents saw lay inside the viewport. It decides between
	 * the enter, over and leave events.
	 */
	private boolean _isMouseOverPlot = false;

	private ChartHitTestMode _contentHitTestMode = ChartHitTestMode.AUTO;

	/**
	 * Starts at COMPUTATIONAL, the value getResolvedHitTestMode returns when interactivity is not
	 * loaded.
	 */
	private ChartHitTestMode _actualContentHitTestMode = ChartHitTestMode.COMPUTATIONAL;

	public SeriesAnimatingEventHandler seriesAnimating = null;

	private boolean _interactionHide = false;

	/**
	 * Current interaction state. setState notifies the interaction manager and ends a drag zoom
	 * when leaving DRAG_ZOOM.
	 */
	private InteractionState _state = InteractionState.NONE;
	private boolean _pinching = false;

	/**
	 * Read by getAreCrossHairsActivated and getDragCrosshairActivated. hideDragCrosshairAndTooltip
	 * clears it.
	 */
	private boolean _crossHairActivated = false;
 

	 
	public SeriesViewerManipulationEventHandler viewerManipulationStarting = null;
	public SeriesViewerManipulationEventHandler viewerManipulationEnding = null;

	/**
	 * True while a zoom/pan runs, so its starting and ending events are raised once each.
	 */
	private boolean _zoomPanning = false;
	
	/**
	 * While true, canDisplayAnnotations reports false, which keeps tooltips and crosshairs from
	 * being shown.
	 */
	private boolean _suppressCrosshairChange = false;
 
	public RectChangedEventHandler windowRectChanged = null;
 	public RectChangedEventHandler sizeChanged = null;
 	public RectChangedEventHandler actualWindowRectChanged = null;
 	public RectChangedEventHandler gridAreaRectChanged = null;

	/**
	 * Set by onDeferZoomPanEnd. onDeferredZoomPanEnding ends the zoom/pan only while this is true.
	 */
	private boolean _zoomPanEndIsDeferred = false;

	/**
	 * Resolved zoom coercion mode. It starts at AXIS_CONSTRAINED, the value AUTO resolves to.
	 */
	private ZoomCoercionMode _cachedZoomCoercionMode = ZoomCoercionMode.AXIS_CONSTRAINED;
	/**
	 * Depth of windowNotify calls made from the WindowRect handler. windowRectChanged is raised
	 * only at depth 0.
	 */
	private int _windowEventDepth = 0;
	private boolean _useOPD = false;
	/**
	 * Preview rectangle in window coordinates. An empty rectangle means the preview path is
	 * hidden.
	 */
	private Rect _previewRect = Rect.getEmpty();

	public RefreshCompletedEventHandler refreshCompleted = null;
	/**
	 * Title and subtitle styling are plain fields. Each setter raises a change that makes the view
	 * lay out the titles again, and the NaN margins mean not set.
	 */
	private Brush _titleTextColor = null;
	private Brush _subtitleTextColor = null;
	private double _titleTopMargin = Double.NaN;
	private double _titleLeftMargin = Double.NaN;
	private double _titleRightMargin = Double.NaN;
	private double _titleBottomMargin = Double.NaN;
	private double _subtitleTopMargin = Double.NaN;
	private double _subtitleLeftMargin = Double.NaN;
	private double _subtitleRightMargin = Double.NaN;
	private double _subtitleBottomMargin = Double.NaN;
	private ViewerSurfaceUsage _surfaceUsage = ViewerSurfaceUsage.NORMAL;
	
	/**
	 * Requested and actual mobile modes. Their setters tell the view only when the value changes,
	 * and actual mobile mode also affects crosshair visibility.
	 */
	private boolean _mobileMode = false;
	private boolean _actualMobileMode = false;
	
	 
	/**
	 * Set first by destroy. raiseRefreshCompleted stops firing once it is true.
	 */
	public boolean destroyed = false;
 
	/**
	 * Data source used by every series whose name has no entry in _specificSources.
	 * _specificSources maps a series or axis name to that object's own source.
	 */
	protected Object _widgetLevelSource = null;
	protected Dictionary__2<String, Object> _specificSources = new Dictionary__2<String, Object>(new TypeInfo(String.class), new TypeInfo(Object.class));
	
	/**
	 * Explicit plot margins, NaN when not set. Each setter relays the panels through
	 * invalidatePanels.
	 */
	private double _topMargin = Double.NaN;
	private double _leftMargin = Double.NaN;
	private double _rightMargin = Double.NaN;
	private double _bottomMargin = Double.NaN;
	
	/**
	 * Width of the automatic margin: 20 units converted by DeviceUtils.toPixelUnits. The height
	 * has no default and stays NaN.
	 */
	private double _autoMarginWidth = DeviceUtils.toPixelUnits(20.0);
	private double _autoMarginHeight = Double.NaN;

	

 

 	private boolean _isAntiAliasingEnabledDuringInteraction = true;
	/**
	 * The requested ratios start as NaN, meaning not set. The actual pixel ratio starts at 1.0 and
	 * is taken from the clamped request, or re-initialized through the view when that clamped
	 * request is NaN.
	 */
	private double _pixelScalingRatio = Double.NaN;
	private double _interactionPixelScalingRatio = Double.NaN;
	private double _actualPixelScalingRatio = 1.0;
	private double _actualInteractionPixelScalingRatio = Double.NaN;
	/**
	 * Actual window corner, copied out of the actual window after each change. updateWindowRect
	 * uses it as the corner of a new window.
	 */
	private double _actualWindowPositionHorizontal = 0.0;
	private double _actualWindowPositionVertical = 0.0;
	private boolean _isThumbnailRequired = false;
	/**
	 * Counter behind getNextUniqueIndex.
	 */
	private int _uniqueIndex = 0;
	 
	public EventHandler__1<EventArgs> seriesDataUpdated = null;
	/**
	 * Data legends attached through attachDataLegend. The notify methods walk this list in attach
	 * order.
	 */
	private List__1<IDataLegend> _dataLegends = new List__1<IDataLegend>(new TypeInfo(IDataLegend.class));

	 

 
 
	
	/**
	 * The constructor starts it as empty. setActualWindowRect compares references, so any new Rect
	 * object counts as a change.
	 */
	private Rect _actualWindowRect;
	
	/**
	 * NaN coordinates mean no crosshair position. onMouseLeave and hideDragCrosshairAndTooltip
	 * send such a point through crosshairNotify.
	 */
	private Point _crosshairPoint;

	static {
		// Runs after the field initializers above, so standardRect is empty from class loading
		// until the first constructor sets it again.
		standardRect = Rect.getEmpty();
	}

	static {
		// The remaining registrations follow the same pattern as those above. The alignments
		// default to CENTER and the preview path opacity defaults to NaN.
		pentagramMarkerTemplateProperty =  DependencyProperty.register(
			"PentagramMarkerTemplate",
			DataTemplate.class,
			SeriesViewer.class, new PropertyMetadata((DataTemplate)null, 
				new PropertyChangedCallback() {
					public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
						((SeriesViewer)d).raisePropertyChanged("PentagramMarkerTemplate", e.getOldValue(), e.getNewValue());
					}
				}
			));

		hexagramMarkerTemplateProperty =  DependencyProperty.register(
			"HexagramMarkerTemplate",
			DataTemplate.class,
			SeriesViewer.class, new PropertyMetadata((DataTemplate)null, 
				new PropertyChangedCallback() {
					public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
						((SeriesViewer)d).raisePropertyChanged("HexagramMarkerTemplate", e.getOldValue(), e.getNewValue());
					}
				}
			));

		// A Title or Subtitle change makes the view lay out the titles again through
		// onTitlesChanged.
		titleProperty =  DependencyProperty.register(
			"Title",
			String.class,
			SeriesViewer.class, new PropertyMetadata((String)null, 
				new PropertyChangedCallback() {
					public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
						((SeriesViewer)d).raisePropertyChanged("Title", e.getOldValue(), e.getNewValue());
					}
				}
			));

		// An alignment change hands the view both old and new values through
		// onTitleAlignmentChanged, then lays out the titles again.
		titleHorizontalAlignmentProperty =  DependencyProperty.register(
			"TitleHorizontalAlignment",
			HorizontalAlignment.class,
			SeriesViewer.class, new PropertyMetadata(HorizontalAlignment.CENTER, 
				new PropertyChangedCallback() {
					public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
						((SeriesViewer)d).raisePropertyChanged("TitleHorizontalAlignment", e.getOldValue(), e.getNewValue());
					}
				}
			));

		subtitleHorizontalAlignmentProperty =  DependencyProperty.register(
			"SubtitleHorizontalAlignment",
			HorizontalAlignment.class,
			SeriesViewer.class, new PropertyMetadata(HorizontalAlignment.CENTER, 
				new PropertyChangedCallback() {
					public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
						((SeriesViewer)d).raisePropertyChanged("SubtitleHorizontalAlignment", e.getOldValue(), e.getNewValue());
					}
				}
			));

		subtitleProperty =  DependencyProperty.register(
			"Subtitle",
			String.class,
			SeriesViewer.class, new PropertyMetadata((String)null, 
				new PropertyChangedCallback() {
					public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
						((SeriesViewer)d).raisePropertyChanged("Subtitle", e.getOldValue(), e.getNewValue());
					}
				}
			));

		// Stroke, fill and opacity of the preview path. A change to any of them calls the view's
		// onPreviewPathChanged.
		previewPathStrokeProperty =  DependencyProperty.register(
			"PreviewPathStroke",
			Brush.class,
			SeriesViewer.class, new PropertyMetadata((Brush)null, 
				new PropertyChangedCallback() {
					public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
						((SeriesViewer)d).raisePropertyChanged("PreviewPathStroke", e.getOldValue(), e.getNewValue());
					}
				}
			));

		previewPathFillProperty =  DependencyProperty.register(
			"PreviewPathFill",
			Brush.class,
			SeriesViewer.class, new PropertyMetadata((Brush)null, 
				new PropertyChangedCallback() {
					public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
						((SeriesViewer)d).raisePropertyChanged("PreviewPathFill", e.getOldValue(), e.getNewValue());
					}
				}
			));

		previewPathOpacityProperty =  DependencyProperty.register(
			"PreviewPathOpacity",
			Double.class,
			SeriesViewer.class, new PropertyMetadata((Double)Double.NaN, 
				new PropertyChangedCallback() {
					public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
						((SeriesViewer)d).raisePropertyChanged("PreviewPathOpacity", e.getOldValue(), e.getNewValue());
					}
				}
			));
	}

	/**
	 * Returns the value it stores, as the setters throughout this class do, so a set can be used
	 * inside an expression.
	 */
	public SeriesViewerView setView(SeriesViewerView value) {
		_view = value;
		return value;
	}

	public SeriesViewerView getView() {
		return _view;
	}

	// <summary>
	// Instantiates a new <see cref="T:Lorvotor.SeriesViewer"/>.
	// </summary>
	protected SeriesViewer() {
		// The constructor registers the three factory managers at the start of every construction,
		// before the view, the schedulers and the managers are made.
		AnnotationFactoryManager.register();
		InteractivityFactoryManager.register();
		VisualDataFactoryManager.register();

		// Empty, so the invalidateActualWindowRect call at the end of the constructor sees a
		// change and raises ActualWindowRect for the first time.
		_actualWindowRect = Rect.getEmpty();
		_crosshairPoint = new Point(Double.NaN, Double.NaN);

		// Initial state. The crosshair and tooltip flags are written through their setters, and
		// the three render schedulers are created fresh for this instance.
		setLastZoomTime(Calendar.getInstance());
		setIsDefaultCrosshairDisabled(false);
		setIsDefaultTooltipDisabled(false);
		setCanvasRenderScheduler(new CanvasRenderScheduler());
		setThumbnailCanvasRenderScheduler(new CanvasRenderScheduler());
		setAlternateViewRenderScheduler(new CanvasRenderScheduler());

		// Sets the shared unit rectangle again on every construction.
		SeriesViewer.standardRect = new Rect(0, 0, 1, 1);

		// New charts synchronize in both directions unless a caller replaces these settings.
		SyncSettings syncSettings = new SyncSettings();
		syncSettings.setSynchronizeHorizontally(true);
		syncSettings.setSynchronizeVertically(true);
		setSyncSettings(syncSettings);

		// createView is supplied by the subclass and runs inside this base constructor, so Java
		// has not yet run the subclass's own field initializers at that point. onViewCreated runs
		// before the view's own onInit.
		setView(createView());
		onViewCreated(getView());
		getView().onInit();
		
		// Sets _crosshairsVisible from the mobile mode and CrosshairVisibility. initializeOPD does
		// nothing in this class.
		updateCrosshairVisibility();
		initializeOPD();

		// The link is set and joined before propertyUpdated gets its handler, so the
		// ActualSyncLink change raised here runs no propertyUpdatedOverride. The explicit
		// updateSyncLink call does the joining instead.
		setActualSyncLink(new SyncLink());
		updateSyncLink(null, getActualSyncLink());
		// The content manager gets this viewer as its owner. flushInternal and the background
		// content methods go through it.
		setChartContentManager(new ChartContentManager(this));

		// property updates are routed to propertyUpdatedOverride
		setPropertyUpdated(FunctionDelegate.combine(getPropertyUpdated(), new PropertyUpdatedEventHandler(){
				@Override
				public void invoke(Object sender, PropertyUpdatedEventArgs e) {
					// Unpacks the event arguments, so propertyUpdatedOverride receives the name,
					// old value and new value. Every raisePropertyChanged from here on runs it.
					propertyUpdatedOverride(sender, e.getPropertyName(), e.getOldValue(), e.getNewValue());
				}
		}));

		// Adding or removing series runs series_CollectionChanged. A reset runs
		// series_CollectionResetting, which detaches the series the collection still holds.
		getSeries().setCollectionChanged(FunctionDelegate.combine(
				getSeries().getCollectionChanged(),
				new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.SeriesViewer.Series_CollectionChanged") {
					@Override
					public void invoke(Object sender, NotifyCollectionChangedEventArgs e) {
						series_CollectionChanged(sender, e);
					}
				}));
		getSeries().setCollectionResetting(FunctionDelegate.combine(
				getSeries().getCollectionResetting(),
				new EventHandler__1<EventArgs>(this, "Lorvotor.Controls.SeriesViewer.Series_CollectionResetting") {
					@Override
					public void invoke(Object sender, EventArgs a) {
						series_CollectionResetting(sender, a);
						}
				}));

		// The durations are read now. The HighlightingTransitionDuration handler keeps the
		// highlighting interval in step afterwards.
		setScrollbarAnimator(new DoubleAnimator(0, 1, getScrollbarsAnimationDuration()));
		setHighlightingAnimator(new DoubleAnimator(0, 1, getHighlightingTransitionDuration()));
		// Each property change of the highlighting animator advances the highlights to the
		// animator's current transition progress.
		getHighlightingAnimator().setPropertyChanged(FunctionDelegate.combine(
				getHighlightingAnimator().getPropertyChanged(),
				new PropertyChangedEventHandler(this, "Lorvotor.Controls.SeriesViewer.HighlightingAnimator_PropertyChanged") {
					@Override
					public void invoke(Object sender, PropertyChangedEventArgs a) {
						highlightingAnimator_PropertyChanged(sender, a);
					}
				}));
		
		// The layout is created only after everything above is set. The first actual window rect
		// is then computed, and the scaling ratio is initialized through the view.
		getView().createLayout();
		invalidateActualWindowRect();

		
		initializeScalingRatio();

	}

	/**
	 * Created on the first call and reused after that.
	 */
	private SRProvider getSRP() {
		if (_sr == null) {
			_sr = new SRProvider(); 
		}
		return _sr;
	}


	/**
	 * Returns the interaction manager used to interact with the view's state 
	 * and behavior
	 */
	public ISeriesViewerInteractionManager getSeriesViewerInteractionManager() {
		// Created once through DVContainer. The callback returns a resource string from SRProvider
		// and runs only if createInstance calls it.
		if (_seriesViewerInteractionManager == null) {
			_seriesViewerInteractionManager = (ISeriesViewerInteractionManager) DVContainer.getInstance().createInstance(
					ISeriesViewerInteractionManager.class, new Func__1<String>() {
						@Override
						public String invoke() {
							return getSRP().getDataChart_InteractivityNotLoaded();
						}
					}
			);
		}

		return _seriesViewerInteractionManager;
	}

	/**
	 * The view chooses the ratio. A PixelScalingRatio that clamps to NaN also leads here.
	 */
	public void initializeScalingRatio() {
		getView().initializeScalingRatio();
	}


	/**
	 * The live collection the viewer draws. getFullSeries returns the same object.
	 */
	public SeriesCollection getSeries() {
		return _series;
	}
	
	/**
	 * Removed series are cut loose from viewer, link, data source and view. Added series are
	 * hooked up only if the view does not yet hold them. Afterwards the thumbnails, the plot-area
	 * margin and the hover overrides are refreshed for the new set.
	 */
	private void series_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs e) {
		setCachedEffectiveIsSquare(this.effectiveIsSquare());

		// unhook old series
		if (e.getOldItems() != null) {
			for (IEnumerator enumerator = e.getOldItems().getEnumeratorObject(); enumerator.moveNext();) {
				Series series = (Series)enumerator.getCurrentObject();

				// Clears the link and back-reference before the view drops the series.
				// removeDataSource passes force, so updateDataSources is not rerun for each
				// removed series.
				series.setSyncLink(null);
				series.setSeriesViewer(null);
				removeDataSource(series);

				getView().removeSeries(series);
			}
		}

		// hook new series
		if (e.getNewItems() != null) {
			for (IEnumerator enumerator = e.getNewItems().getEnumeratorObject(); enumerator.moveNext();) {
				Series series = (Series)enumerator.getCurrentObject();
				// Skips a series the view already holds, so adding one twice does not attach it
				// twice.
				if (!getView().seriesAttached(series)) {
					//// this will ensure a data source if needed.
					updateDataSourceFor(series);

					// Optional per-series callback. It runs with this viewer before the series is
					// attached to the view.
					if (series.ensurePlatformSettings != null) {
						series.ensurePlatformSettings.invoke(this);
					}

					getView().attachSeries(series);

					series.setSeriesViewer(this); //// sets a ref back to us from the Series.

					// The back-reference and the link are set after the view attach, and the
					// indexed properties are refreshed last, once the series has both.
					series.setSyncLink(getActualSyncLink()); //// gives the series our current sync link.
					series.updateSeriesIndexedPropertiesInternal();
				}
			}
		}

		// Any change in the set of series can alter the thumbnail, the plot-area margins and which
		// hover defaults are disabled.
		notifyThumbnailAppearanceChanged();
		onComputedPlotAreaMarginInvalidated();
		onHoverBehaviorOverridesChanged();
	}

	public void invalidateComputedPlotAreaMargin() {
		this.onComputedPlotAreaMarginInvalidated();
	}

	public boolean setSkipDataCleanup(boolean value) {
		_skipDataCleanup = value;
		return value;
	}

	public boolean getSkipDataCleanup() {
		return _skipDataCleanup;
	}

	/**
	 * Drops a series' specific data source by its name. force true keeps updateDataSources from
	 * running.
	 */
	protected void removeDataSource(Object series) {
		removeSpecificDataSource(((FrameworkElement)series).getName(), true);
	}

	/**
	 * Detaches each series the same way series_CollectionChanged detaches removed ones, and
	 * refreshes the cached square flag first.
	 */
	private void series_CollectionResetting(Object sender, EventArgs e) {
		setCachedEffectiveIsSquare(this.effectiveIsSquare());

		//// unhook old series
		for (IEnumerator__1<Series> enumerator = getSeries().getEnumerator(); enumerator.moveNext();) {
			Series series = enumerator.getCurrent();

			series.setSyncLink(null);
			series.setSeriesViewer(null);
			removeDataSource(series);

			getView().removeSeries(series);
		}
	}

	// <summary>
	// Helper for keeping ratio between first value, the second, and the aspect ratio.
	// </summary>
	public void matchRatio(ByRefParam<Double> first, ByRefParam<Double> second, boolean forceFirst, boolean forceSecond) {
		// Brings first/second into the viewport's aspect ratio (width/height) and keeps both at
		// most 1. If nothing is forced, or only second is forced, first is derived from second. If
		// only first is forced, second is derived. If both are forced, the larger one is kept.
		// Example: viewport 200x100 (ratio 2), first 0.3, second 0.4, no force: first becomes 0.8.
		Rect physicalViewport = getViewportRect();
		double physicalAspectRatio = physicalViewport._width / physicalViewport._height;
		double ratio = first.value / second.value;

		// handle NaNs
		if (Double.isNaN(physicalAspectRatio)) {
			// An empty or zero-sized viewport gives 0/0 = NaN, and both values are then left
			// untouched.
			return;
		}

		// Values already within 0.0001 of the aspect ratio are kept, unless a side is forced.
		if (Double.isNaN(ratio) || forceFirst || forceSecond || Math.abs(physicalAspectRatio - ratio) > .0001) {
			if (forceFirst && forceSecond) {
				// both forced: derive the smaller value from the larger one
				if (first.value > second.value) {
					second.value = first.value / physicalAspectRatio;
				}
				else {
					first.value = second.value * physicalAspectRatio;
				}
			}
			else {
				if (forceFirst && !forceSecond) {
					second.value = first.value / physicalAspectRatio;
				}
				else {
					first.value = second.value * physicalAspectRatio;
				}
			}
		}

		// Make sure we don't grow beyond the maximum viewport size in either direction
		if (second.value > 1) {
			double scale = 1 / second.value;
			second.value = 1d;
			first.value = first.value * scale;
		}
		if (first.value > 1) {
			double scale = 1 / first.value;
			first.value = 1d;
			second.value = second.value * scale;
		}
	}
	
	public boolean getShouldSyncWithVerticalRange() {
		return getIsWindowSyncedToVisibleRange();
	}

	/**
	 * Highlighting counts as initialized once the interaction manager exists.
	 * getHighlightingManager creates the manager if needed.
	 */
	protected boolean getIsHighlightingInitialized() {
		return _seriesViewerInteractionManager != null;
	}

	protected boolean getAreScrollbarsInitialized() {
		// Scrollbars rely on the same interaction manager that highlighting uses.
		return _seriesViewerInteractionManager != null;
	}

	/**
	 * Enabled when either cached scrollbar mode is not NONE.
	 */
	protected boolean getAreScrollbarsEnabled() {
		return cachedHorizontalViewScrollbarMode != SeriesViewerScrollbarMode.NONE
				|| cachedVerticalViewScrollbarMode != SeriesViewerScrollbarMode.NONE;
	}

	/**
	 * Scrollbars are updated only when the manager exists and a mode is set.
	 * processPlotAreaSizeChanged, crosshairNotify and actualWindowRectUpdated check this before
	 * touching the scrollbar manager.
	 */
	public boolean getAreScrollbarsActive() {
		return getAreScrollbarsInitialized() && getAreScrollbarsEnabled();
	}

	/**
	 * The first time the manager is found without an execution context or an ensure-animator
	 * callback, this fills them in, and later calls reuse them.
	 */
	public IHighlightingManager getHighlightingManager() {
		IHighlightingManager _ret = getSeriesViewerInteractionManager().getHighlightingManager();

		if (_ret.getExecutionContext() == null) {
			_ret.setExecutionContext(getView().createExecutionContext());
		}

		if (_ret.getEnsureAnimator() == null) {
			_ret.setEnsureAnimator(new Action(this, "Lorvotor.Controls.SeriesViewer.EnsureHighlightingAnimator") {

				@Override
				public void invoke() {
					ensureHighlightingAnimator();
				}

			});
		}
		return _ret;
	}

	/**
	 * The animator and owner are set together, the first time the manager is found without an
	 * animator.
	 */
	public ISeriesViewerScrollbarManager getScrollbarManager() {
		ISeriesViewerScrollbarManager _ret = getSeriesViewerInteractionManager().getScrollbarManager();

		if (_ret.getExecutionContext() == null) {
			_ret.setExecutionContext(getView().createExecutionContext());
		}
		if (_ret.getAnimator() == null) {
			_ret.setAnimator(getScrollbarAnimator());
			_ret.setOwner(this);
		}
		return _ret;
	}

	/**
	 * Starts the animator only when it is idle and has a positive interval. With an interval of 0,
	 * the highlights jump straight to progress 1.
	 */
	private void ensureHighlightingAnimator() {
		DoubleAnimator animator = getHighlightingAnimator();
		if (!animator.animationActive() && animator.getIntervalMilliseconds() > 0) {
			animator.start();
		}

		if (animator.getIntervalMilliseconds() == 0) {
			this.updateHighlights(1);
		}
	}

	public DoubleAnimator setHighlightingAnimator(DoubleAnimator value) {
		_highlightingAnimator = value;
		return value;
	}

	public DoubleAnimator getHighlightingAnimator() {
		return _highlightingAnimator;
	}

	public DoubleAnimator setScrollbarAnimator(DoubleAnimator value) {
		_scrollbarAnimator = value;
		return value;
	}
	
	public DoubleAnimator getScrollbarAnimator() {
		return _scrollbarAnimator;
	}

	/**
	 * Reached through the handler the constructor adds to the highlighting animator's
	 * propertyChanged.
	 */
	@SuppressWarnings("unused")
	void highlightingAnimator_PropertyChanged(Object sender, PropertyChangedEventArgs e) {
		this.updateHighlights(getHighlightingAnimator().getTransitionProgress());
	}

	/**
	 * Advances the highlighting manager to progress (0 to 1), repaints the affected series, and
	 * stops the animator once the manager reports no active highlights.
	 */
	public void updateHighlights(double progress) {

		boolean active = getHighlightingManager().tick(progress);

		// At the end of a transition with highlights still active, the animator restarts so the
		// next transition runs.
		if (progress == 1 && active && getHighlightingAnimator().getIntervalMilliseconds() > 0) {
			getHighlightingAnimator().start();
		}

		// Repaints every series when the manager reports everything dirty, otherwise only the
		// series in its dirty list.
		List__1 dirty = getHighlightingManager().getDirtySeries();
		boolean allDirty = getHighlightingManager().getAllDirty();

		if (allDirty) {
			SeriesCollection s2 = getSeries();
			for (int i = 0; i < s2.getCount(); i++) {
				s2.inner[i].onVisualPropertiesChangedImmediate();
			}
		}
		else {
			for (int i = 0; i < dirty.getCount(); i++) {
				((Series[]) dirty.inner)[i].onVisualPropertiesChangedImmediate();
			}
		}

		if (!active) {
			getHighlightingAnimator().stop();
		}
	}

	/**
	 * Hides the view's tooltip, then the drag crosshair and its info box.
	 */
	public void hideToolTip() {
		getView().hideTooltip();
		hideDragCrosshairAndTooltip();

		for (int i = 0; i < getSeries().getCount(); i++) {
			Series s = getSeries().inner[i];
			if (s.getIsAnnotationLayer()) {
			}
		}
	}

	// <summary>
	// Gets a brush from a specified location
	// </summary>
	// <param name="index">int</param>
	// <returns>Brush</returns>
	public Brush getBrushByIndex(int index) {
		return getBrush(getBrushes(), index);
	}

	// <summary>
	// Gets a outline from a specified location
	// </summary>
	// <param name="index">int</param>
	// <returns>Brush</returns>
	public Brush getOutlineByIndex(int index) {
		return getBrush(getOutlines(), index);
	}

	// <summary>
	// Gets a marker brush from a specified location
	// </summary>
	// <param name="index">int</param>
	// <returns>Brush</returns>
	public Brush getMarkerBrushByIndex(int index) {
		return getBrush(getMarkerBrushes(), index);
	}

	// <summary>
	// Gets a marker outline from a specified location
	// </summary>
	// <param name="index">int</param>
	// <returns>Brush</returns>
	public Brush getMarkerOutlineByIndex(int index) {
		return getBrush(getMarkerOutlines(), index);
	}

	/**
	 * Cycles through the collection: with 3 brushes, index 7 gives item 7 % 3 = 1. A null or empty
	 * collection gives null.
	 */
	private Brush getBrush(BrushCollection collection, int index) {
		Brush result = null;
		if (collection != null && collection.getCount() != 0) {
			result = collection.getItem(index % collection.getCount());
		}
		return result;
	}

	// <summary>
	// Gets or sets the collection of brushes used for most chart types.
	// </summary>
	public BrushCollection setBrushes(BrushCollection value) {
		setValue(brushesProperty, value);
		return value;
	}

	public BrushCollection getBrushes() {
		return (BrushCollection)getValue(brushesProperty);
	}

	// <summary>
	// Gets or sets the collection of brushes used for the outlines of most chart types.
	// </summary>
	public BrushCollection setOutlines(BrushCollection value) {
		setValue(outlinesProperty, value);
		return value;
	}

	public BrushCollection getOutlines() {
		return (BrushCollection)getValue(outlinesProperty);
	}

	// <summary>
	// Gets or sets the collection of brushes used for the markers of most chart types.
	// </summary>
	public BrushCollection setMarkerBrushes(BrushCollection value) {
		setValue(markerBrushesProperty, value);
		return value;
	}

	public BrushCollection getMarkerBrushes() {
		return (BrushCollection)getValue(markerBrushesProperty);
	}

	// <summary>
	// Gets or sets the collection of brushes used for the marker outlines of most chart types.
	// </summary>
	public BrushCollection setMarkerOutlines(BrushCollection value) {
		setValue(markerOutlinesProperty, value);
		return value;
	}

	public BrushCollection getMarkerOutlines() {
		return (BrushCollection)getValue(markerOutlinesProperty);
	}

	// <summary>
	// Specifies what automatic behavior related to marker brushes and marker outlines to perform.
	// </summary>
	public MarkerAutomaticBehavior setMarkerAutomaticBehavior(MarkerAutomaticBehavior value) {
		setValue(markerAutomaticBehaviorProperty, value);
		return value;
	}

	public MarkerAutomaticBehavior getMarkerAutomaticBehavior() {
		return (MarkerAutomaticBehavior)getValue(markerAutomaticBehaviorProperty);
	}

	// <summary>
	// Gets chart's content manager. It allows to set content by content items or
	// enables to access chart's elements
	// </summary>
	public ChartContentManager setChartContentManager(ChartContentManager value) {
		_chartContentManager = value;
		return value;
	}

	public ChartContentManager getChartContentManager() {
		return _chartContentManager;
	}
	
	/**
	 * Compares references, so a new Point with the same coordinates still raises CrosshairPoint.
	 * Its handler updates the nearest series and redraws the crosshairs.
	 */
	public Point setCrosshairPoint(Point value) {
		Point oldValue;
		if (_crosshairPoint != value) {
			oldValue = _crosshairPoint;
			_crosshairPoint = value;
			raisePropertyChanged("CrosshairPoint", oldValue, _crosshairPoint);
		}
		return value;
	}

	public Point getCrosshairPoint() {
		return _crosshairPoint;
	}

	// <summary>
	// Gets whether the user is in a drag operation of some kind, Pan or Zoom
	// </summary>
	public boolean getIsInDragOperation() {
		// True only in the two drag states, DRAG_ZOOM and DRAG_PAN.
		return getState() == InteractionState.DRAG_ZOOM || getState() == InteractionState.DRAG_PAN;
	}


	// <summary>
	// Gets or sets the legend for the <see cref="T:Lorvotor.SeriesViewer"/> control.
	// </summary>
	public LegendBase setLegend(LegendBase value) {
		setValue(legendProperty, value);
		return value;
	}

	public LegendBase getLegend() {
		return (LegendBase)getValue(legendProperty);
	}

	// <summary>
	// Gets or sets a value indicating whether the <see cref="T:Lorvotor.SeriesViewer"/> should use an animation when the axis range changes.
	// </summary>
	public boolean setAnimateSeriesWhenAxisRangeChanges(boolean value) {
		setValue(animateSeriesWhenAxisRangeChangesProperty, value);
		return value;
	}

	public boolean getAnimateSeriesWhenAxisRangeChanges() {
		return (Boolean)getValue(animateSeriesWhenAxisRangeChangesProperty);
	}

	// <summary>
	// Event that is fired when mouse down occurs in plot area. Plot area is computed rect for the series calculation.
	// </summary>
	public void setPlotAreaMouseLeftButtonDown(PlotAreaMouseButtonEventHandler value) {
		// The event setters replace any earlier handler rather than adding to it.
		plotAreaMouseLeftButtonDown = value;
	}

	public PlotAreaMouseButtonEventHandler getPlotAreaMouseLeftButtonDown() {
		return plotAreaMouseLeftButtonDown;
	}

	// <summary>
	// Event that is fired when when mouse up occurs in plot area. Plot area is computed rect for the series calculation.
	// </summary>
	public void setPlotAreaMouseLeftButtonUp(PlotAreaMouseButtonEventHandler value) {
		plotAreaMouseLeftButtonUp = value;
	}

	public PlotAreaMouseButtonEventHandler getPlotAreaMouseLeftButtonUp() {
		return plotAreaMouseLeftButtonUp;
	}

	// <summary>
	// Event that is fired when mouse click occurs in plot area. Plot area is computed rect for the series calculation.
	// </summary>
	public void setPlotAreaClicked(PlotAreaMouseButtonEventHandler value) {
		plotAreaClicked = value;
	}

	public PlotAreaMouseButtonEventHandler getPlotAreaClicked() {
		return plotAreaClicked;
	}

	// <summary>
	// Event that is fired when mouse enters plot area. Plot area is computed rect for the series calculation.
	// </summary>
	public void setPlotAreaMouseEnter(PlotAreaMouseEventHandler value) {
		plotAreaMouseEnter = value;
	}

	public PlotAreaMouseEventHandler getPlotAreaMouseEnter() {
		return plotAreaMouseEnter;
	}

	// <summary>
	// Event that is fired when mouse leave occurs in plot area. Plot area is computed rect for the series calculation.
	// </summary>
	public void setPlotAreaMouseLeave(PlotAreaMouseEventHandler value) {
		plotAreaMouseLeave = value;
	}

	public PlotAreaMouseEventHandler getPlotAreaMouseLeave() {
		return plotAreaMouseLeave;
	}

	// <summary>
	// Event that is fired when mouse over occurs in plot area. Plot area is computed rect for the series calculation.
	// </summary>
	public void setPlotAreaMouseOver(PlotAreaMouseEventHandler value) {
		plotAreaMouseOver = value;
	}

	public PlotAreaMouseEventHandler getPlotAreaMouseOver() {
		return plotAreaMouseOver;
	}

	/**
	 * Each press starts with no manipulation, so the release reports a click unless a drag zoom or
	 * zoom/pan began in between.
	 */
	public void onPlotAreaMouseDown(Point position, boolean virtualPosition) {
		_manipulationOccurred = false;

		//// can't handle right button.
		if (getView().getEventProxy().getRightButton()) {
			return;
		}

		if (this.getPlotAreaMouseLeftButtonDown() != null) {
			PlotAreaMouseButtonEventArgs mbea = this.getPlotAreaButtonMouseArgs(position, virtualPosition, false);
			this.getPlotAreaMouseLeftButtonDown().invoke(this, mbea);
		}

	}

	/**
	 * Builds the args from two copies of position. With applyPlotTransform, position is absolute
	 * and local becomes viewport-relative; without it, position is viewport-relative and original
	 * becomes absolute. Example, viewport at (40, 10) and position (100, 50): true gives original
	 * (100, 50) and local (60, 40); false gives original (140, 60) and local (100, 50).
	 */
	private PlotAreaMouseButtonEventArgs getPlotAreaButtonMouseArgs(Point position, boolean virtualPosition, boolean applyPlotTransform) {
		Point original = new Point(position.getX(), position.getY());
		Point local = new Point(position.getX(), position.getY());

		//// if we don't clip, assume we should be in absolute position, and not in view rect relative.
		if (!getViewportRect().getIsEmpty()) {
			if (applyPlotTransform) {
				local.setX(local.getX() - getViewportRect()._left);
				local.setY(local.getY() - getViewportRect()._top);
			}
			else {
				original.setX(original.getX() + getViewportRect()._left);
				original.setY(original.getY() + getViewportRect()._top);
			}
		}

		PlotAreaMouseButtonEventArgs mbea = new PlotAreaMouseButtonEventArgs(this, original, local);
		// Carries the manipulation flag, so handlers can tell a plain press from the end of a
		// drag.
		mbea.setManipulationOccurred(this._manipulationOccurred);
		return mbea;
	}

	/**
	 * Same conversion as getPlotAreaButtonMouseArgs, without the manipulation flag.
	 */
	private PlotAreaMouseEventArgs getPlotAreaMouseArgs(Point position, boolean virtualPosition, boolean applyPlotTransform) {
		Point original = new Point(position.getX(), position.getY());
		Point local = new Point(position.getX(), position.getY());

		//// if we don't clip, assume we should be in absolute position, and not in view rect relative.
		if (!getViewportRect().getIsEmpty()) {
			if (applyPlotTransform) {
				local.setX(local.getX() - getViewportRect()._left);
				local.setY(local.getY() - getViewportRect()._top);
			}
			else {
				original.setX(original.getX() + getViewportRect()._left);
				original.setY(original.getY() + getViewportRect()._top);
			}
		}
		PlotAreaMouseEventArgs mea = new PlotAreaMouseEventArgs(this, original, local);
		return mea;
	}

	/**
	 * Raises left-button-up, then plotAreaClicked when no manipulation occurred and the release
	 * does not come from a drag to the right button. The flag is then cleared for the next press.
	 * A right-button release returns before any of this.
	 */
	public void onPlotAreaMouseUp(Point position, boolean virtualPosition, boolean fromDragToRightButton) {

		if (getView().getEventProxy().getRightButton()) {
			return;
		}

		if (this.getPlotAreaMouseLeftButtonUp() != null) {
			PlotAreaMouseButtonEventArgs mbea = this.getPlotAreaButtonMouseArgs(position, virtualPosition, false);
			this.getPlotAreaMouseLeftButtonUp().invoke(this, mbea);
		}

		if (!this._manipulationOccurred && !fromDragToRightButton && this.getPlotAreaClicked() != null) {
			PlotAreaMouseButtonEventArgs mbea = this.getPlotAreaButtonMouseArgs(position, virtualPosition, false);
			this.getPlotAreaClicked().invoke(this, mbea);
		}

		this._manipulationOccurred = false;
	}

	public boolean setIsWindowSyncedToVisibleRange(boolean value) {
		setValue(isWindowSyncedToVisibleRangeProperty, value);
		return value;
	}

	// <summary>
	// Gets a value indicating whether the window is synced to the visible range
	// </summary>
	public boolean getIsWindowSyncedToVisibleRange() {
		return (Boolean)getValue(isWindowSyncedToVisibleRangeProperty);
	}
	
	public boolean setShouldSimulateHoverMoveCrosshairPoint(boolean value) {
		setValue(shouldSimulateHoverMoveCrosshairPointProperty, value);
		return value;
	}

	public boolean getShouldSimulateHoverMoveCrosshairPoint() {
		return (Boolean)getValue(shouldSimulateHoverMoveCrosshairPointProperty);
	}
	
	public SeriesHighlightingMode setHighlightingMode(SeriesHighlightingMode value) {
		setValue(highlightingModeProperty, value);
		return value;
	}
	// Holds the hover point in world coordinates for the sub-series callback.
	class __closure_SeriesViewer_SimulatePlotHover
	{
		public Point world;
	}

	/**
	* Returns the highlighting mode associated with the current SeriesViewer instance.
	*/
	public SeriesHighlightingMode getHighlightingMode()
	{
		return (SeriesHighlightingMode)this.getValue(SeriesViewer.highlightingModeProperty);
	}



	/**
	* Sets whether the XAM Data Chart control should show its horizontal scrollbar and how.
	*/
	public SeriesViewerScrollbarMode setHorizontalViewScrollbarMode(SeriesViewerScrollbarMode value)
	{
		this.setValue(SeriesViewer.horizontalViewScrollbarModeProperty, value);

		return value;
	}

	/**
	* Obtains whether the XAM Data Chart control should show its horizontal scrollbar and how.
	*/
	public SeriesViewerScrollbarMode getHorizontalViewScrollbarMode()
	{
		return (SeriesViewerScrollbarMode)this.getValue(SeriesViewer.horizontalViewScrollbarModeProperty);
	}



	/**
	* Sets whether the XAM Data Chart control should show its vertical scrollbar and how.
	*/
	public SeriesViewerScrollbarMode setVerticalViewScrollbarMode(SeriesViewerScrollbarMode value)
	{
		this.setValue(SeriesViewer.verticalViewScrollbarModeProperty, value);

		return value;
	}

	/**
	* Obtains whether the XAM Data Chart control should show its vertical scrollbar and how.
	*/
	public SeriesViewerScrollbarMode getVerticalViewScrollbarMode()
	{
		return (SeriesViewerScrollbarMode)this.getValue(SeriesViewer.verticalViewScrollbarModeProperty);
	}



	/**
	* Property for the position of the scrollbar for the horizontal axis
	*/
	public SeriesViewerHorizontalScrollbarPosition setHorizontalViewScrollbarPosition(SeriesViewerHorizontalScrollbarPosition value)
	{
		this.setValue(SeriesViewer.horizontalViewScrollbarPositionProperty, value);

		return value;
	}

	/**
	* Property for the position of the scrollbar for the horizontal axis
	*/
	public SeriesViewerHorizontalScrollbarPosition getHorizontalViewScrollbarPosition()
	{
		return (SeriesViewerHorizontalScrollbarPosition)this.getValue(SeriesViewer.horizontalViewScrollbarPositionProperty);
	}



	/**
	* Property for the position of the scrollbar for the vertical axis
	*/
	public SeriesViewerVerticalScrollbarPosition setVerticalViewScrollbarPosition(SeriesViewerVerticalScrollbarPosition value)
	{
		this.setValue(SeriesViewer.verticalViewScrollbarPositionProperty, value);

		return value;
	}

	/**
	* Property for the position of the scrollbar for the vertical axis
	*/
	public SeriesViewerVerticalScrollbarPosition getVerticalViewScrollbarPosition()
	{
		return (SeriesViewerVerticalScrollbarPosition)this.getValue(SeriesViewer.verticalViewScrollbarPositionProperty);
	}



	/**
	* Gets/sets the fill for the horizontal scrollbar.
	*/
	public Brush setHorizontalViewScrollbarFill(Brush value)
	{
		this.setValue(SeriesViewer.horizontalViewScrollbarFillProperty, value);

		return value;
	}

	/**
	* Gets/sets the fill for the horizontal scrollbar.
	*/
	public Brush getHorizontalViewScrollbarFill()
	{
		return (Brush)this.getValue(SeriesViewer.horizontalViewScrollbarFillProperty);
	}



	/**
	* Gets/sets the outline for the horizontal scrollbar.
	*/
	public Brush setHorizontalViewScrollbarOutline(Brush value)
	{
		this.setValue(SeriesViewer.horizontalViewScrollbarOutlineProperty, value);

		return value;
	}

	/**
	* Gets/sets the outline for the horizontal scrollbar.
	*/
	public Brush getHorizontalViewScrollbarOutline()
	{
		return (Brush)this.getValue(SeriesViewer.horizontalViewScrollbarOutlineProperty);
	}



	/**
	* Gets/sets the stroke thickness for the outline for the horizontal scrollbar.
	*/
	public double setHorizontalViewScrollbarStrokeThickness(double value)
	{
		this.setValue(SeriesViewer.horizontalViewScrollbarStrokeThicknessProperty, value);

		return value;
	}

	/**
	* Gets/sets the stroke thickness for the outline for the horizontal scrollbar.
	*/
	public double getHorizontalViewScrollbarStrokeThickness()
	{
		return (Double)this.getValue(SeriesViewer.horizontalViewScrollbarStrokeThicknessProperty);
	}



	/**
	* Gets/sets the maximum opacity for the horizontal scrollbar.
	*/
	public double setHorizontalViewScrollbarMaxOpacity(double value)
	{
		this.setValue(SeriesViewer.horizontalViewScrollbarMaxOpacityProperty, value);

		return value;
	}

	/**
	* Gets/sets the maximum opacity for the horizontal scrollbar.
	*/
	public double getHorizontalViewScrollbarMaxOpacity()
	{
		return (Double)this.getValue(SeriesViewer.horizontalViewScrollbarMaxOpacityProperty);
	}



	/**
	* Gets/sets the corner radius for the horizontal scrollbar.
	*/
	public double setHorizontalViewScrollbarCornerRadius(double value)
	{
		this.setValue(SeriesViewer.horizontalViewScrollbarCornerRadiusProperty, value);

		return value;
	}

	/**
	* Gets/sets the corner radius for the horizontal scrollbar.
	*/
	public double getHorizontalViewScrollbarCornerRadius()
	{
		return (Double)this.getValue(SeriesViewer.horizontalViewScrollbarCornerRadiusProperty);
	}



	/**
	* Gets/sets the height of the horizontal scrollbar.
	*/
	public double setHorizontalViewScrollbarHeight(double value)
	{
		this.setValue(SeriesViewer.horizontalViewScrollbarHeightProperty, value);

		return value;
	}

	/**
	* Gets/sets the height of the horizontal scrollbar.
	*/
	public double getHorizontalViewScrollbarHeight()
	{
		return (Double)this.getValue(SeriesViewer.horizontalViewScrollbarHeightProperty);
	}



	/**
	* Gets/sets the negative value to counter double stroke width inset for the horizontal scrollbar.
	*/
	public double setHorizontalViewScrollbarInset(double value)
	{
		this.setValue(SeriesViewer.horizontalViewScrollbarInsetProperty, value);

		return value;
	}

	/**
	* Gets/sets the negative value to counter double stroke width inset for the horizontal scrollbar.
	*/
	public double getHorizontalViewScrollbarInset()
	{
		return (Double)this.getValue(SeriesViewer.horizontalViewScrollbarInsetProperty);
	}



	/**
	* Gets/sets the a constant amount to start the track towards the end thumb of the horizontal scrollbar.
	*/
	public double setHorizontalViewScrollbarTrackStartInset(double value)
	{
		this.setValue(SeriesViewer.horizontalViewScrollbarTrackStartInsetProperty, value);

		return value;
	}

	/**
	* Gets/sets the a constant amount to start the track towards the end thumb of the horizontal scrollbar.
	*/
	public double getHorizontalViewScrollbarTrackStartInset()
	{
		return (Double)this.getValue(SeriesViewer.horizontalViewScrollbarTrackStartInsetProperty);
	}



	/**
	* Gets/sets the a constant amount to start the track towards the start thumb of the horizontal scrollbar.
	*/
	public double setHorizontalViewScrollbarTrackEndInset(double value)
	{
		this.setValue(SeriesViewer.horizontalViewScrollbarTrackEndInsetProperty, value);

		return value;
	}

	/**
	* Gets/sets the a constant amount to start the track towards the start thumb of the horizontal scrollbar.
	*/
	public double getHorizontalViewScrollbarTrackEndInset()
	{
		return (Double)this.getValue(SeriesViewer.horizontalViewScrollbarTrackEndInsetProperty);
	}



	/**
	* Gets/sets whether to try to add automatic track insets, given the current theme, on the horizontal scrollbar.
	*/
	public boolean setHorizontalViewScrollbarShouldAddAutoTrackInsets(boolean value)
	{
		this.setValue(SeriesViewer.horizontalViewScrollbarShouldAddAutoTrackInsetsProperty, value);

		return value;
	}

	/**
	* Gets/sets whether to try to add automatic track insets, given the current theme, on the horizontal scrollbar.
	*/
	public boolean getHorizontalViewScrollbarShouldAddAutoTrackInsets()
	{
		return (Boolean)this.getValue(SeriesViewer.horizontalViewScrollbarShouldAddAutoTrackInsetsProperty);
	}



	/**
	* Gets/sets the fill for the vertical scrollbar.
	*/
	public Brush setVerticalViewScrollbarFill(Brush value)
	{
		this.setValue(SeriesViewer.verticalViewScrollbarFillProperty, value);

		return value;
	}

	/**
	* Gets/sets the fill for the vertical scrollbar.
	*/
	public Brush getVerticalViewScrollbarFill()
	{
		return (Brush)this.getValue(SeriesViewer.verticalViewScrollbarFillProperty);
	}



	/**
	* Gets/sets the outline for the vertical scrollbar.
	*/
	public Brush setVerticalViewScrollbarOutline(Brush value)
	{
		this.setValue(SeriesViewer.verticalViewScrollbarOutlineProperty, value);

		return value;
	}

	/**
	* Gets/sets the outline for the vertical scrollbar.
	*/
	public Brush getVerticalViewScrollbarOutline()
	{
		return (Brush)this.getValue(SeriesViewer.verticalViewScrollbarOutlineProperty);
	}



	/**
	* Gets/sets the stroke thickness for the outline for the vertical scrollbar.
	*/
	public double setVerticalViewScrollbarStrokeThickness(double value)
	{
		this.setValue(SeriesViewer.verticalViewScrollbarStrokeThicknessProperty, value);

		return value;
	}

	/**
	* Gets/sets the stroke thickness for the outline for the vertical scrollbar.
	*/
	public double getVerticalViewScrollbarStrokeThickness()
	{
		return (Double)this.getValue(SeriesViewer.verticalViewScrollbarStrokeThicknessProperty);
	}



	/**
	* Gets/sets the maximum opacity for the vertical scrollbar.
	*/
	public double setVerticalViewScrollbarMaxOpacity(double value)
	{
		this.setValue(SeriesViewer.verticalViewScrollbarMaxOpacityProperty, value);

		return value;
	}

	/**
	* Gets/sets the maximum opacity for the vertical scrollbar.
	*/
	public double getVerticalViewScrollbarMaxOpacity()
	{
		return (Double)this.getValue(SeriesViewer.verticalViewScrollbarMaxOpacityProperty);
	}



	/**
	* Gets/sets the corner radius for the vertical scrollbar.
	*/
	public double setVerticalViewScrollbarCornerRadius(double value)
	{
		this.setValue(SeriesViewer.verticalViewScrollbarCornerRadiusProperty, value);

		return value;
	}

	/**
	* Gets/sets the corner radius for the vertical scrollbar.
	*/
	public double getVerticalViewScrollbarCornerRadius()
	{
		return (Double)this.getValue(SeriesViewer.verticalViewScrollbarCornerRadiusProperty);
	}



	/**
	* Gets/sets the width of the vertical scrollbar.
	*/
	public double setVerticalViewScrollbarWidth(double value)
	{
		this.setValue(SeriesViewer.verticalViewScrollbarWidthProperty, value);

		return value;
	}

	/**
	* Gets/sets the width of the vertical scrollbar.
	*/
	public double getVerticalViewScrollbarWidth()
	{
		return (Double)this.getValue(SeriesViewer.verticalViewScrollbarWidthProperty);
	}



	/**
	* Gets/sets the negative value to counter double stroke width inset for the vertical scrollbar.
	*/
	public double setVerticalViewScrollbarInset(double value)
	{
		this.setValue(SeriesViewer.verticalViewScrollbarInsetProperty, value);

		return value;
	}

	/**
	* Gets/sets the negative value to counter double stroke width inset for the vertical scrollbar.
	*/
	public double getVerticalViewScrollbarInset()
	{
		return (Double)this.getValue(SeriesViewer.verticalViewScrollbarInsetProperty);
	}



	/**
	* Gets/sets the a constant amount to start the track towards the end thumb of the vertical scrollbar.
	*/
	public double setVerticalViewScrollbarTrackStartInset(double value)
	{
		this.setValue(SeriesViewer.verticalViewScrollbarTrackStartInsetProperty, value);

		return value;
	}

	/**
	* Gets/sets the a constant amount to start the track towards the end thumb of the vertical scrollbar.
	*/
	public double getVerticalViewScrollbarTrackStartInset()
	{
		return (Double)this.getValue(SeriesViewer.verticalViewScrollbarTrackStartInsetProperty);
	}



	/**
	* Gets/sets the a constant amount to start the track towards the start thumb of the vertical scrollbar.
	*/
	public double setVerticalViewScrollbarTrackEndInset(double value)
	{
		this.setValue(SeriesViewer.verticalViewScrollbarTrackEndInsetProperty, value);

		return value;
	}

	/**
	* Gets/sets the a constant amount to start the track towards the start thumb of the vertical scrollbar.
	*/
	public double getVerticalViewScrollbarTrackEndInset()
	{
		return (Double)this.getValue(SeriesViewer.verticalViewScrollbarTrackEndInsetProperty);
	}



	/**
	* Gets/sets whether to try to add automatic track insets, given the current theme, on the vertical scrollbar.
	*/
	public boolean setVerticalViewScrollbarShouldAddAutoTrackInsets(boolean value)
	{
		this.setValue(SeriesViewer.verticalViewScrollbarShouldAddAutoTrackInsetsProperty, value);

		return value;
	}

	/**
	* Gets/sets whether to try to add automatic track insets, given the current theme, on the vertical scrollbar.
	*/
	public boolean getVerticalViewScrollbarShouldAddAutoTrackInsets()
	{
		return (Boolean)this.getValue(SeriesViewer.verticalViewScrollbarShouldAddAutoTrackInsetsProperty);
	}



	/**
	 * Maps the set behavior to the one actually used. AUTO becomes DIRECTLY_OVER, and
	 * NEAREST_ITEMS becomes NEAREST_ITEMS_AND_SERIES when the mode is BRIGHTEN or FADE_OTHERS.
	 * Anything else is kept as set.
	 */
	private SeriesHighlightingBehavior resolveSeriesHighlightingBehavior()
	{
		if (this.getHighlightingBehavior() == SeriesHighlightingBehavior.AUTO)
		{
			return SeriesHighlightingBehavior.DIRECTLY_OVER;
		}

		if ((this.getHighlightingMode() == SeriesHighlightingMode.BRIGHTEN || this.getHighlightingMode() == SeriesHighlightingMode.FADE_OTHERS) && (this.getHighlightingBehavior() == SeriesHighlightingBehavior.NEAREST_ITEMS))
		{
			return SeriesHighlightingBehavior.NEAREST_ITEMS_AND_SERIES;
		}

		return this.getHighlightingBehavior();
	}

	/**
	* Returns the actual series highlighting behavior used.
	* Due to internal algorithms, this and <b>HighlightingBehavior</b> may not be always equal.
	*/
	public SeriesHighlightingBehavior getActualHighlightingBehavior()
	{
		// Cached value. It changes only when HighlightingMode or HighlightingBehavior changes.
		return _actualHighlightingBehavior;
	}



	/**
	* Gets/sets highlighting behavior to use for this data chart.
	*/
	public SeriesHighlightingBehavior setHighlightingBehavior(SeriesHighlightingBehavior value)
	{
		this.setValue(SeriesViewer.highlightingBehaviorProperty, value);

		return value;
	}

	/**
	* Gets/sets highlighting behavior to use for this data chart.
	*/
	public SeriesHighlightingBehavior getHighlightingBehavior()
	{
		return (SeriesHighlightingBehavior)this.getValue(SeriesViewer.highlightingBehaviorProperty);
	}



	/**
	* Specifies the mode to use for highlighting legend items for the data chart control.
	*/
	public LegendHighlightingMode setLegendHighlightingMode(LegendHighlightingMode value)
	{
		this.setValue(SeriesViewer.legendHighlightingModeProperty, value);

		return value;
	}

	/**
	* Specifies the mode to use for highlighting legend items for the data chart control.
	*/
	public LegendHighlightingMode getLegendHighlightingMode()
	{
		return (LegendHighlightingMode)this.getValue(SeriesViewer.legendHighlightingModeProperty);
	}



	/**
	* Specifies the default badge shape to use for all of the data chart series.
	*/
	public LegendItemBadgeShape setLegendItemBadgeShape(LegendItemBadgeShape value)
	{
		this.setValue(SeriesViewer.legendItemBadgeShapeProperty, value);

		return value;
	}

	/**
	* Specifies the default badge shape to use for all of the data chart series.
	*/
	public LegendItemBadgeShape getLegendItemBadgeShape()
	{
		return (LegendItemBadgeShape)this.getValue(SeriesViewer.legendItemBadgeShapeProperty);
	}



	/**
	* Specifies the mode to use for the badges for the data chart control.
	*/
	public LegendItemBadgeMode setLegendItemBadgeMode(LegendItemBadgeMode value)
	{
		this.setValue(SeriesViewer.legendItemBadgeModeProperty, value);

		return value;
	}

	/**
	* Specifies the mode to use for the badges for the data chart control.
	*/
	public LegendItemBadgeMode getLegendItemBadgeMode()
	{
		return (LegendItemBadgeMode)this.getValue(SeriesViewer.legendItemBadgeModeProperty);
	}	

	/**
	* Used by the owner to specify the event handler for the PropertyChanged event.
	*/
	@Override
	public void setPropertyChanged(PropertyChangedEventHandler value)
	{
		propertyChanged = value;
	}

	/**
	* Used by the owner to specify the event handler for the PropertyChanged event.
	*/
	@Override
	public PropertyChangedEventHandler getPropertyChanged()
	{
		return propertyChanged;
	}	

	/**
	* Used by the owner to specify the event handler for the PropertyUpdated event.
	*/
	public void setPropertyUpdated(PropertyUpdatedEventHandler value)
	{
		propertyUpdated = value;
	}

	/**
	* Used by the owner to specify the event handler for the PropertyUpdated event.
	*/
	public PropertyUpdatedEventHandler getPropertyUpdated()
	{
		return propertyUpdated;
	}



	/**
	 * Fires propertyChanged with just the name, then propertyUpdated with name, old value and new
	 * value. From the constructor on, propertyUpdated includes the handler that runs
	 * propertyUpdatedOverride, so this is how every setter's change takes effect.
	 */
	protected void raisePropertyChanged(String name, Object oldValue, Object newValue)
	{
		if (this.getPropertyChanged() != null)
		{
			this.getPropertyChanged().invoke(this, new PropertyChangedEventArgs(name));
		}

		if (this.getPropertyUpdated() != null)
		{
			this.getPropertyUpdated().invoke(this, new PropertyUpdatedEventArgs(name, oldValue, newValue));
		}
	}


	public void onLegendSortChanged()
	{
		this.onLegendSortChanged(this.getSeries());
	}

	/**
	 * Puts each series' legend item back in sorted order. An item already in the legend is
	 * removed, with its badge told to skip detach cleanup, and is then added back unless it is
	 * collapsed. Series without an actual legend or a legend item are skipped.
	 */
	public void onLegendSortChanged(IEnumerable seriesList)
	{
		IEnumerator series = seriesList.getEnumeratorObject();
		while (series.moveNext())
		{
			Series s = (Series)series.getCurrentObject();

			LegendBase l = s.getActualLegend();

			if (l == null)
			{
				continue;
			}

			UIElement li = s.getLegendItem();
			if (li == null)
			{
				continue;
			}

			if (l.containsChild(li))
			{

				// we're moving the child...
				s.getCurrentLegendBadge().setSkipDetachCleanup(true);
				l.removeChild(li);
			}

			// A collapsed item stays out of the legend. A visible one goes back in its sorted
			// place, and its badge's detach cleanup is enabled again.
			if (!l.containsChild(li) && s.getLegendItemVisibility() != Visibility.COLLAPSED)
			{
				l.addChildInOrder(li, s);

				s.getCurrentLegendBadge().setSkipDetachCleanup(false);
			}
		}
	}

	/**
	 * The platform event object is cast to MouseEventArgs before being wrapped in the viewer's own
	 * event.
	 */
	public void onSeriesMouseEnter(final Series series, final Object item, Object e)
	{
		MouseEventArgs mouseEventArgs = (MouseEventArgs)Caster.dynamicCast(e, MouseEventArgs.class);
		this.raiseSeriesMouseEnter(series, item, mouseEventArgs);
	}

	public void onSeriesMouseMove(final Series series, final Object item, Object e)
	{
		MouseEventArgs mouseEventArgs = (MouseEventArgs)Caster.dynamicCast(e, MouseEventArgs.class);
		this.raiseSeriesMouseMove(series, item, mouseEventArgs);
	}

	public void onSeriesMouseLeave(final Series series, final Object item, Object e)
	{
		MouseEventArgs mouseEventArgs = (MouseEventArgs)Caster.dynamicCast(e, MouseEventArgs.class);
		this.raiseSeriesMouseLeave(series, item, mouseEventArgs);
	}

	public void onSeriesMouseLeftButtonDown(final Series series, final Object item, Object e)
	{
		MouseButtonEventArgs mouseEventArgs = (MouseButtonEventArgs)Caster.dynamicCast(e, MouseButtonEventArgs.class);
		this.raiseSeriesMouseLeftButtonDown(series, item, mouseEventArgs);
	}

	/**
	 * The button-up event is raised only when the cast gives mouse-button args.
	 */
	public void onSeriesMouseLeftButtonUp(final Series series, final Object item, Object e)
	{
		MouseButtonEventArgs mouseEventArgs = (MouseButtonEventArgs)Caster.dynamicCast(e, MouseButtonEventArgs.class);
		if (mouseEventArgs != null)
		{
			this.raiseSeriesMouseLeftButtonUp(series, item, mouseEventArgs);
		}
	}

	public boolean getManipulationOccurred()
	{
		return _manipulationOccurred;
	}

	/**
	 * Starting is reported once per drag zoom. The manipulation flag set here stops the release
	 * from counting as a plot-area click.
	 */
	public void onCheckDragZoomStarting()
	{
		if (!_dragZooming)
		{
			_dragZooming = true;
			_manipulationOccurred = true;

			if (this.getViewerManipulationStarting() != null)
			{
				SeriesViewerManipulationEventArgs args = new SeriesViewerManipulationEventArgs();
				args.setIsDragZoom(true);
				this.getViewerManipulationStarting().invoke(this, args);
			}

		}

	}

	public void setSeriesCursorMouseMove(DataChartCursorEventHandler value)
	{
		seriesCursorMouseMove = value;
	}

	public DataChartCursorEventHandler getSeriesCursorMouseMove()
	{
		return seriesCursorMouseMove;
	}

	/**
	 * Fires only while a handler is set and the crosshairs are visible.
	 */
	public void raiseSeriesCursorMouseMove(Series series, Object item)
	{
		if (this.getSeriesCursorMouseMove() != null)
		{
			if (this.getCrosshairsVisible())
			this.getSeriesCursorMouseMove().invoke(this, 
					new ChartCursorEventArgs(this, series, item));
		}
	}

	public void setSeriesMouseLeftButtonDown(DataChartMouseButtonEventHandler value)
	{
		seriesMouseLeftButtonDown = value;
	}

	public DataChartMouseButtonEventHandler getSeriesMouseLeftButtonDown()
	{
		return seriesMouseLeftButtonDown;
	}

	public void raiseSeriesMouseLeftButtonDown(Series series, Object item, MouseButtonEventArgs e)
	{
		if (this.getSeriesMouseLeftButtonDown() != null)
		{
			this.getSeriesMouseLeftButtonDown().invoke(this, 
					new DataChartMouseButtonEventArgs(this, series, item, e));
		}
	}

	public void setSeriesMouseLeftButtonUp(DataChartMouseButtonEventHandler value)
	{
		seriesMouseLeftButtonUp = value;
	}

	public DataChartMouseButtonEventHandler getSeriesMouseLeftButtonUp()
	{
		return seriesMouseLeftButtonUp;
	}

	/**
	 * The button coming up over a series also counts as a click on it (SeriesClick).
	 */
	public void raiseSeriesMouseLeftButtonUp(Series series, Object item, MouseButtonEventArgs e)
	{
		if (this.getSeriesMouseLeftButtonUp() != null)
		{
			this.getSeriesMouseLeftButtonUp().invoke(this, 
					new DataChartMouseButtonEventArgs(this, series, item, e));
		}
		if (this.getSeriesClick() != null)
		{
			this.getSeriesClick().invoke(this, new DataChartMouseButtonEventArgs(this, series, item, e));
		}
	}

	public void setSeriesMouseMove(DataChartMouseEventHandler value)
	{
		seriesMouseMove = value;
	}

	public DataChartMouseEventHandler getSeriesMouseMove()
	{
		return seriesMouseMove;
	}

	/**
	 * The interaction manager carries out the hover at the given point for this viewer.
	 */
	public void simulateHover(Point point)
	{
		ISeriesViewerInteractionManager man = this.getSeriesViewerInteractionManager();
		man.simulateHover(this, point);
	}

	/**
	 * Simulates a hover at an absolute point. The point is made viewport-relative first, since
	 * toWorld adds the viewport offset back. Example: with the viewport at (50, 20), the point
	 * (150, 70) becomes (100, 50) before the world conversion.
	 */
	public void simulatePlotHover(Point point)
	{
		final __closure_SeriesViewer_SimulatePlotHover hoverState = new __closure_SeriesViewer_SimulatePlotHover();

		point = new Point(
				point.getX() - this.getViewportRect()._left, 
				point.getY() - this.getViewportRect()._top);

		hoverState.world = this.toWorld(point);

		// Either moves the crosshair to the point or, for the three proximity highlighting
		// behaviors, recomputes the closest series and each series' proximity highlights. Any
		// other behavior does nothing here.
		if (this.getShouldSimulateHoverMoveCrosshairPoint())
		{
			this.crosshairNotify(hoverState.world);
		}
		else
		{
			SeriesHighlightingBehavior behavior = this.getActualHighlightingBehavior();
			boolean updateNearestSeries = behavior == SeriesHighlightingBehavior.NEAREST_ITEMS
					|| behavior == SeriesHighlightingBehavior.NEAREST_ITEMS_RETAIN_MAIN_SHAPES
					|| behavior == SeriesHighlightingBehavior.NEAREST_ITEMS_AND_SERIES;

			if (updateNearestSeries)
			{
				this.updateNearestSeries(hoverState.world);

				for (int i = 0; i < this.getSeries().getCount(); i++)
				{

					Series rawValue = this.getSeries().inner[i];
					rawValue.updateProximityHighlights(hoverState.world);

					// Stacked series also update each of their sub-series. The callback returns
					// true every time.
					if (rawValue.getIsStacked())
					{
						rawValue.forSubVisualSeries(new Func__2<Series, Boolean>() {

							@Override
							public Boolean invoke(Series sub)
							{
								sub.updateProximityHighlights(hoverState.world);

								return true;

                            }

                        });
                    }
                }
            }
        }
    }

	/**
	 * Wraps the series, item and mouse args in one event object per call.
	 */
	public void raiseSeriesMouseMove(Series series, Object item, MouseEventArgs mouseEventArgs)
	{
		if (this.getSeriesMouseMove() != null)
		{
			this.getSeriesMouseMove().invoke(this, 
					new ChartMouseEventArgs(this, series, item, mouseEventArgs));
		}
	}

	public void setSeriesMouseEnter(DataChartMouseEventHandler value)
	{
		seriesMouseEnter = value;
	}

	public DataChartMouseEventHandler getSeriesMouseEnter()
	{
		return seriesMouseEnter;
	}

	public void raiseSeriesMouseEnter(Series series, Object item, MouseEventArgs mouseEventArgs)
	{
		if (this.getSeriesMouseEnter() != null)
		{
			this.getSeriesMouseEnter().invoke(this, 
					new ChartMouseEventArgs(this, series, item, mouseEventArgs));
		}
	}

	public void setSeriesMouseLeave(DataChartMouseEventHandler value)
	{
		seriesMouseLeave = value;
	}

	public DataChartMouseEventHandler getSeriesMouseLeave()
	{
		return seriesMouseLeave;
	}

	public void raiseSeriesMouseLeave(Series series, Object item, MouseEventArgs mouseEventArgs)
	{
		if (this.getSeriesMouseLeave() != null)
		{
			this.getSeriesMouseLeave().invoke(this, 
					new ChartMouseEventArgs(this, series, item, mouseEventArgs));
		}
	}

	/**
	 * Reports the end once, and only after a start was reported. setState calls this when the
	 * state leaves DRAG_ZOOM.
	 */
	public void onCheckDragZoomEnding()
	{
		if (_dragZooming)
		{
			_dragZooming = false;
			if (this.getViewerManipulationEnding() != null)
			{
				SeriesViewerManipulationEventArgs args = new SeriesViewerManipulationEventArgs();
				args.setIsDragZoom(true);
				this.getViewerManipulationEnding().invoke(this, args);
			}

		}

	}

	public Rect getViewportRect()
	{
		return _viewport;
	}

    /**
     * Set by processPlotAreaSizeChanged from computeEffectiveViewport. An empty value means the
     * whole viewport is used.
     */
    public Rect setEffectiveViewport(Rect value)
    {
        this._effectiveViewport = value;
        return value;
    }

    public Rect getEffectiveViewport()
    {
        return this._effectiveViewport;
    }

    /**
     * Maps newRect from oldRect's frame into outerRect's frame. Example: outer (0, 0, 200, 100),
     * old (0, 0, 100, 100) and new (10, 20, 50, 50) give fractions l 0.1, t 0.2, r 0.6, b 0.7,
     * hence (20, 20, 100, 50). An empty newRect is returned as it is.
     */
    public Rect getScaledEffectiveViewport(Rect outerRect, Rect oldRect,
            Rect newRect)
    {
        if (newRect.getIsEmpty())
        {
            return newRect;
        }
        double l = (newRect.getLeft() - oldRect.getLeft()) / oldRect.getWidth();
        double t = (newRect.getTop() - oldRect.getTop()) / oldRect.getHeight();
        double r = (newRect.getRight() - oldRect.getLeft()) / oldRect.getWidth();
        double b = (newRect.getBottom() - oldRect.getTop())
                / oldRect.getHeight();
        l = outerRect.getLeft() + l * outerRect.getWidth();
        t = outerRect.getTop() + t * outerRect.getHeight();
        r = outerRect.getLeft() + r * outerRect.getWidth();
        b = outerRect.getTop() + b * outerRect.getHeight();
        return new Rect(l, t, r - l, b - t);
    }

    /**
     * Computed only while dirty. The dirty flag is set by ActualWindowRect changes and by
     * computeEffectiveViewport.
     */
    public Rect getContentViewport()
    {
        if (this._contentViewportDirty)
        {
            this._contentViewportDirty = false;
            this._contentViewport = getCurrentContentViewport(
                    this.getViewportRect(), this.getEffectiveViewport(),
                    this.getActualWindowRect());
        }
        return this._contentViewport;
    }

    /**
     * Pixel area that the whole data range would cover. The effective viewport is taken as
     * fractions of the viewport, mapped through the window, turned back into pixels and clipped to
     * the viewport. Example: viewport (0, 0, 100, 100), effective (10, 10, 80, 80) and window (0,
     * 0, 1, 1) give (10, 10, 80, 80). An empty effective viewport gives the viewport itself.
     */
    public Rect getCurrentContentViewport(Rect viewport,
            Rect effectiveViewport, Rect windowRect)
    {
        if (viewport.getIsEmpty())
        {
            return Rect.getEmpty();
        }
        if (effectiveViewport.getIsEmpty())
        {
            return viewport;
        }
        double l, r, t, b;
        l = (effectiveViewport.getLeft() - viewport.getLeft())
                / viewport.getWidth();
        r = (effectiveViewport.getRight() - viewport.getLeft())
                / viewport.getWidth();
        t = (effectiveViewport.getTop() - viewport.getTop())
                / viewport.getHeight();
        b = (effectiveViewport.getBottom() - viewport.getTop())
                / viewport.getHeight();
        // Maps the fractions through the window. Window (0.5, 0, 0.5, 1) turns l 0 into (0 - 0.5)
        // / 0.5 = -1, so the full range starts one viewport width to the left.
        l = (l - windowRect.getLeft()) / windowRect.getWidth();
        r = (r - windowRect.getLeft()) / windowRect.getWidth();
        t = (t - windowRect.getTop()) / windowRect.getHeight();
        b = (b - windowRect.getTop()) / windowRect.getHeight();
        l = viewport.getLeft() + l * viewport.getWidth();
        r = viewport.getLeft() + r * viewport.getWidth();
        t = viewport.getTop() + t * viewport.getHeight();
        b = viewport.getTop() + b * viewport.getHeight();
        Rect res = new Rect(l, t, r - l, b - t);
        // The intersection keeps the result inside the viewport.
        res.intersect(viewport);
        return res;
    }

    /**
     * Base version: marks the content viewport dirty and returns empty, which
     * getCurrentContentViewport reads as "use the whole viewport". Subclasses may return a smaller
     * area.
     */
    protected Rect computeEffectiveViewport(Rect viewport)
    {
        this._contentViewportDirty = true;
        return Rect.getEmpty();
    }

    /**
     * The viewport unchanged in this class, for subclasses to narrow.
     */
    public Rect getSafeViewportForInitialZoom()
    {
        return this.getViewportRect();
    }

    /**
     * Gives the axis the same pixel viewport the viewer uses.
     */
    protected void updateAxisViewport(Axis axis)
    {
        axis.setViewportRect(this.getViewportRect());
    }

    /**
     * Writes the dependency property. The WindowRect handler notifies the link, raises
     * windowRectChanged and recomputes the actual window.
     */
    public Rect setWindowRect(Rect value)
    {
        this.setValue(SeriesViewer.windowRectProperty, value);
        return value;
    }

    public Rect getWindowRect()
    {
        return (Rect) this.getValue(SeriesViewer.windowRectProperty);
    }

    public boolean setUseTiledZooming(boolean value)
    {
        this.setValue(SeriesViewer.useTiledZoomingProperty, value);
        return value;
    }

    public boolean getUseTiledZooming()
    {
        return (Boolean) this.getValue(SeriesViewer.useTiledZoomingProperty);
    }

    /**
     * Private: only the UseTiledZooming handler writes the actual value.
     */
    private boolean setActualUseTiledZooming(boolean value)
    {
        this._actualUseTiledZooming = value;
        return value;
    }

    public boolean getActualUseTiledZooming()
    {
        return this._actualUseTiledZooming;
    }

    public boolean setPreferHigherResolutionTiles(boolean value)
    {
        this.setValue(SeriesViewer.preferHigherResolutionTilesProperty, value);
        return value;
    }

    public boolean getPreferHigherResolutionTiles()
    {
        return (Boolean) this
                .getValue(SeriesViewer.preferHigherResolutionTilesProperty);
    }

    /**
     * The change handler copies the size into the actual size and clears the tile cache.
     */
    public int setZoomTileCacheSize(int value)
    {
        this.setValue(SeriesViewer.zoomTileCacheSizeProperty, value);
        return value;
    }

    public int getZoomTileCacheSize()
    {
        return (Integer) this
                .getValue(SeriesViewer.zoomTileCacheSizeProperty);
    }

    private int setActualZoomTileCacheSize(int value)
    {
        this._actualZoomTileCacheSize = value;
        return value;
    }

    public int getActualZoomTileCacheSize()
    {
        return this._actualZoomTileCacheSize;
    }

    public int setHighlightingTransitionDuration(int value)
    {
        this.setValue(SeriesViewer.highlightingTransitionDurationProperty,
                value);
        return value;
    }

    public int getHighlightingTransitionDuration()
    {
        return (Integer) this
                .getValue(SeriesViewer.highlightingTransitionDurationProperty);
    }

    public int setScrollbarsAnimationDuration(int value)
    {
        this.setValue(SeriesViewer.scrollbarsAnimationDurationProperty, value);
        return value;
    }

    public int getScrollbarsAnimationDuration()
    {
        return (Integer) this
                .getValue(SeriesViewer.scrollbarsAnimationDurationProperty);
    }

    protected boolean setMarginsJustAltered(boolean value)
    {
        this._marginsJustAltered = value;
        return value;
    }

    protected boolean getMarginsJustAltered()
    {
        return this._marginsJustAltered;
    }

    protected boolean setAngleJustAltered(boolean value)
    {
        this._angleJustAltered = value;
        return value;
    }

    protected boolean getAngleJustAltered()
    {
        return this._angleJustAltered;
    }

    /**
     * Takes a new plot-area size. A non-empty one replaces the viewport and effective viewport and
     * goes to the view. Square charts then re-send their window through the link, the grid-area
     * event fires, and the scrollbars are updated with the same window as old and new.
     */
    public void processPlotAreaSizeChanged(Rect oldValue, Rect newValue)
    {
        // An empty new size leaves the viewport as it was, but the later steps still run.
        if (!newValue.getIsEmpty())
        {
            this._viewport = newValue;
            this._effectiveViewport = this
                    .computeEffectiveViewport(this._viewport);

            this.getView().viewportChanged(this._viewport);
        }
        if (this.effectiveIsSquare() && this.getActualSyncLink() != null)
        {
            this.windowNotify(this.getActualWindowRect(), false);
        }

        this.onPlotAreaSizeChanged(oldValue, newValue);

        if (this.getAreScrollbarsActive())
        {
            this.getScrollbarManager().updateScrollbars(this,
                    this.getActualWindowRect(), this.getActualWindowRect(),
                    oldValue, newValue);
        }
    }

    public SeriesViewerComponentsForView getComponentsForView()
    {
        return this._componentsForView;
    }

    /**
     * Tracks the pointer against the viewport: entering raises plotAreaMouseEnter, staying raises
     * plotAreaMouseOver, and leaving raises plotAreaMouseLeave. position is absolute, and the args
     * carry it together with a viewport-relative copy.
     */
    public void checkPlotEvents(Point position, boolean isDuringManipulation)
    {
        if (this.getViewportRect().containsPoint(position))
        {
            if (!_isMouseOverPlot)
            {
                _isMouseOverPlot = true;
                if (this.getPlotAreaMouseEnter() != null)
                {
                    PlotAreaMouseEventArgs args = getPlotAreaMouseArgs(position,
                            false, true);

                    args.setIsDuringManipulation(isDuringManipulation);

                    this.getPlotAreaMouseEnter().invoke(this, args);
                }
            }
            else
            {
                _isMouseOverPlot = true;
                if (this.getPlotAreaMouseOver() != null)
                {
                    PlotAreaMouseEventArgs args = getPlotAreaMouseArgs(position,
                            false, true);

                    args.setIsDuringManipulation(isDuringManipulation);

                    this.getPlotAreaMouseOver().invoke(this, args);
                }
            }
        }
        else if (_isMouseOverPlot)
        {
            _isMouseOverPlot = false;
            if (this.getPlotAreaMouseLeave() != null)
            {
                PlotAreaMouseEventArgs args = getPlotAreaMouseArgs(position,
                        false, true);

                args.setIsDuringManipulation(isDuringManipulation);

                this.getPlotAreaMouseLeave().invoke(this, args);
            }
        }

    }

    public boolean setIsPagePanningAllowed(boolean value)
    {
        this.setValue(SeriesViewer.isPagePanningAllowedProperty, value);
        return value;
    }

    public boolean getIsPagePanningAllowed()
    {
        return (Boolean) this
                .getValue(SeriesViewer.isPagePanningAllowedProperty);
    }

    /**
     * Raises ContentHitTestMode only when the value changes. Its handler then recomputes the
     * actual mode.
     */
    public ChartHitTestMode setContentHitTestMode(ChartHitTestMode value)
    {
        ChartHitTestMode oldValue = this._contentHitTestMode;
        this._contentHitTestMode = value;
        ChartHitTestMode newValue = this._contentHitTestMode;
        if (oldValue != newValue)
        {
            this.raisePropertyChanged("ContentHitTestMode", oldValue, newValue);
        }
        return value;
    }

    public ChartHitTestMode getContentHitTestMode()
    {
        return this._contentHitTestMode;
    }

    /**
     * Recomputes the actual mode. The setter raises only if the result differs, and that change
     * updates the view.
     */
    public void recalculateResolvedHitTestMode()
    {
        this.setActualContentHitTestMode(this.getResolvedHitTestMode());
    }

    /**
     * Without interactivity the mode is COMPUTATIONAL; otherwise the interaction manager decides.
     * getIsInteractivityLoaded returns true in this class.
     */
    protected ChartHitTestMode getResolvedHitTestMode()
    {
        if (!this.getIsInteractivityLoaded())
        {
            return ChartHitTestMode.COMPUTATIONAL;
        }
        return this.getSeriesViewerInteractionManager().getResolvedHitTestmode(
                this);
    }

    /**
     * Raises only on a change. Its handler calls the view's onActualHitTestModeChanged.
     */
    public ChartHitTestMode setActualContentHitTestMode(ChartHitTestMode value)
    {
        ChartHitTestMode oldValue = this._actualContentHitTestMode;
        this._actualContentHitTestMode = value;
        ChartHitTestMode newValue = this._actualContentHitTestMode;
        if (oldValue != newValue)
        {
            this.raisePropertyChanged("ActualContentHitTestMode", oldValue,
                    newValue);
        }
        return value;
    }

    public ChartHitTestMode getActualContentHitTestMode()
    {
        return this._actualContentHitTestMode;
    }

    public boolean setIsSurfaceInteractionDisabled(boolean value)
    {
        this.setValue(SeriesViewer.isSurfaceInteractionDisabledProperty, value);
        return value;
    }

    public boolean getIsSurfaceInteractionDisabled()
    {
        return (Boolean) this
                .getValue(SeriesViewer.isSurfaceInteractionDisabledProperty);
    }

    // public events
    public void setSeriesAnimating(
            SeriesAnimatingEventHandler seriesAnimating)
    {
        this.seriesAnimating = seriesAnimating;
    }

    public SeriesAnimatingEventHandler getSeriesAnimating()
    {
        return this.seriesAnimating;
    }

    // Events - FireEventMethods
    public void raiseSeriesAnimating(Series series)
    {
        if (this.getSeriesAnimating() != null)
        {
            this.getSeriesAnimating().invoke(series);
        }
    }

    /**
     * Zooming counts as enabled if the subclass allows either direction.
     */
    public boolean isZoomingEnabled()
    {
        return isZoomingHorizontallyEnabled()
                || isZoomingVerticallyEnabled();
    }

    /**
     * Detaching suspends the chart's sync channel and attaching ensures it again. destroy goes
     * through the detach path.
     */
    public void onDetachedFromUI()
    {
        this.getView().onDetachedFromUI();
        SyncManager.suspendSyncChannel(this);
    }

    public void onAttachedToUI()
    {
        this.getView().onAttachedToUI();
        SyncManager.ensureSyncChannel(this);
    }

    /**
     * Sets the state of interactivity for the SeriesViewer.<p>
     */

    public InteractionState setState(InteractionState value)
    {
        // Acts only on a real change. The interaction manager is told, and moving away from
        // DRAG_ZOOM reports the end of the drag zoom.
        if (this.getState() != value)
        {
            InteractionState old = this._state;
            this._state = value;
            if (this.getIsInteractivityLoaded())
            {
                this.getSeriesViewerInteractionManager().onStateChanged(this);
            }
            if (old == InteractionState.DRAG_ZOOM
                    && this._state != InteractionState.DRAG_ZOOM)
            {
                this.onCheckDragZoomEnding();
            }
        }
        return value;
    }

    /**
     * Gets the state of interactivity for the SeriesViewer.<p>
     */

    public InteractionState getState()
    {
        return this._state;
    }

    /**
     * A method called when a MouseEnter event occurs.
     */

    public void onMouseEnter(Point position)
    {
        // position is viewport-relative. toWorld adds the viewport offset before mapping into the
        // window.
        this.crosshairNotify(this.toWorld(position));
    }

    /**
     * A method called when a MouseLeave event occurs.
     */

    public void onMouseLeave(Point position, boolean isDuringManipulation)
    {
        // A NaN point clears the crosshair on every synchronized chart.
        this.crosshairNotify(
                new Point(Double.NaN, Double.NaN));

        if (_isMouseOverPlot)
        {
            _isMouseOverPlot = false;
            if (this.getPlotAreaMouseLeave() != null)
            {
                // Leave args are built with applyPlotTransform false, so position is taken as
                // viewport-relative and its absolute copy is computed.
                PlotAreaMouseEventArgs args = getPlotAreaMouseArgs(position,
                        false, false);

                args.setIsDuringManipulation(isDuringManipulation);

                this.getPlotAreaMouseLeave().invoke(this, args);
            }

        }
    }

    /**
     * A method called when a MouseWheel event occurs.
     *
     * @param position
     *            The mouse position.
     * @param delta
     *            The mouse-wheel delta.
     */

    public boolean onMouseWheel(Point position, double delta)
    {
        // Wheel, double tap, key and drag input are handled by the interaction manager; these
        // methods only pass this viewer and the input on.
        return this.getSeriesViewerInteractionManager().onMouseWheel(this,
                position, delta);
    }

    public void onDoubleTap(Point point)
    {
        this.getSeriesViewerInteractionManager().onDoubleTap(this, point);
    }

    public boolean onKeyDown(Key key)
    {
        return this.getSeriesViewerInteractionManager().onKeyDown(this, key);
    }

    /**
     * A plain field. The CrosshairVisibility handler and updateCrosshairVisibility write it.
     */
    public boolean setCrosshairsVisible(boolean value)
    {
        this._crosshairsVisible = value;

        return value;
    }

    public boolean getCrosshairsVisible()
    {
        return this._crosshairsVisible;
    }

    public boolean setAreCrossHairsActivated(boolean value)
    {
        this._crossHairActivated = value;
        return value;
    }

    public boolean getAreCrossHairsActivated()
    {
        return this._crossHairActivated;
    }

    /**
     * True when the cached square flag is set or the subclass uses fixed-aspect zoom, which is
     * false in this class.
     */
    public boolean getIsIsoScaled()
    {
        return this.getCachedEffectiveIsSquare()
                || this.useFixedAspectZoom();
    }

    public void onDragDelta(Point delta)
    {
        this.getSeriesViewerInteractionManager().onDragDelta(this, delta);
    }

    /**
     * Reads the same field as getAreCrossHairsActivated.
     */
    public boolean getDragCrosshairActivated()
    {
        return this._crossHairActivated;
    }

    public String setTooltipStyle(String value)
    {
        this._tooltipStyle = value;
        return value;
    }

    public String getTooltipStyle()
    {
        return this._tooltipStyle;
    }

    public CompositeCustomContent setToolTipContainer(
            CompositeCustomContent value)
    {
        this._toolTipContainer = value;
        return value;
    }

    public CompositeCustomContent getToolTipContainer()
    {
        return this._toolTipContainer;
    }

    public void onPlotAreaHold(Point startPos)
    {
        this.getSeriesViewerInteractionManager().onPlotAreaHold(this, startPos);
    }

    /**
     * The drag, pinch, zoom and contact methods below all forward to the interaction manager,
     * which owns the gesture logic and calls back into this viewer.
     */
    public void onDragStarted(Point startPos, boolean isLeftButton)
    {
        this.getSeriesViewerInteractionManager().onDragStarted(this, startPos,
                isLeftButton);
    }

    public void onDragCompleted(Point endPos)
    {
        this.getSeriesViewerInteractionManager().onDragCompleted(this, endPos);
    }

    public boolean setPinching(boolean value)
    {
        this._pinching = value;
        return value;
    }

    public boolean getPinching()
    {
        return this._pinching;
    }

    private void onZoomStart()
    {
        this.getSeriesViewerInteractionManager().onZoomStart(this);
    }

    public void onPinchStarted(Point pos1)
    {
        this.getSeriesViewerInteractionManager().onPinchStarted(this, pos1);
    }

    public void onZoomStarted(Point center, double lhsDelta, double rhsDelta,
            double cumulativeScale)
    {
        this.getSeriesViewerInteractionManager().onZoomStarted(this, center,
                lhsDelta, rhsDelta, cumulativeScale);
    }

    public void onPinchDelta(double cumulativeScale)
    {
        this.getSeriesViewerInteractionManager().onPinchDelta(this,
                cumulativeScale);
    }

    public void onZoomDelta(Point center, double lhsDelta, double rhsDelta,
            double cumulativeScale)
    {
        this.getSeriesViewerInteractionManager().onZoomDelta(this, center,
                lhsDelta, rhsDelta, cumulativeScale);
    }

    public void onManipulationStarted(Point pos1)
    {
        this.getSeriesViewerInteractionManager().onManipulationStarted(this,
                pos1);
    }

    public void onPinchCompleted(double cumulativeScale)
    {
        this.getSeriesViewerInteractionManager().onPinchCompleted(this,
                cumulativeScale);
    }

    public void onGestureCompleted(Point currentPoint)
    {
        this.getSeriesViewerInteractionManager().onGestureCompleted(this,
                currentPoint);
    }

    public void onZoomCompleted(Point center, double lhsDelta,
            double rhsDelta, double cumulativeScale)
    {
        this.getSeriesViewerInteractionManager().onZoomCompleted(this, center,
                lhsDelta, rhsDelta, cumulativeScale);
    }

    /**
     * A trackpad pinch leaves no manipulation behind, so the next release can count as a click.
     */
    public void onTrackpadPinchCompleted()
    {
        this._manipulationOccurred = false;
    }

    public void onInfoBoxSizeChanged(Size newValue)
    {
        this.getView().updateInfoBoxYTranslation(newValue.getHeight());
    }

    /**
     * Clears the crosshair and hides the info box only if a drag crosshair was active. The flag is
     * cleared in either case.
     */
    public void hideDragCrosshairAndTooltip()
    {
        if (this._crossHairActivated)
        {
            this.crosshairNotify(
                    new Point(Double.NaN, Double.NaN));

            this.getView().hideInfoBox();
        }
        this._crossHairActivated = false;
    }

    public void onContactStarted(Point startPos, boolean isPrimary)
    {
        this.getSeriesViewerInteractionManager().onContactStarted(this, startPos,
                isPrimary);
    }

    /**
     * Picks the right-button or the normal default. Only AUTO is handed to the view, which
     * resolves it for touch or mouse.
     */
    public InteractionState resolveDefaultInteraction(boolean isTouch)
    {

        InteractionState res;
        if (this.getView().getEventProxy() != null
                && this.getView().getEventProxy()
                .getRightButton() == true)
        {
            res = this.getRightButtonDefaultInteraction();
        }
        else
        {
            res = this.getDefaultInteraction();
        }
        if (res != InteractionState.AUTO)
        {
            return res;
        }
        return this.getView().resolveDefaultInteraction(isTouch);
    }

    public void setViewerManipulationStarting(
            SeriesViewerManipulationEventHandler viewerManipulationStarting)
    {
        this.viewerManipulationStarting = viewerManipulationStarting;
    }

    public SeriesViewerManipulationEventHandler getViewerManipulationStarting()
    {
        return this.viewerManipulationStarting;
    }

    public void setViewerManipulationEnding(
            SeriesViewerManipulationEventHandler viewerManipulationEnding)
    {
        this.viewerManipulationEnding = viewerManipulationEnding;
    }

    public SeriesViewerManipulationEventHandler getViewerManipulationEnding()
    {
        return this.viewerManipulationEnding;
    }

    /**
     * Cancels any deferred end, reports the start once per zoom/pan, marks a manipulation, and
     * then lets the interaction manager start its part.
     */
    public void onZoomPanInteractionStarting()
    {
        this._zoomPanEndIsDeferred = false;

        if (!this._zoomPanning)
        {
            this._zoomPanning = true;
            this._manipulationOccurred = true;

            if (this.getViewerManipulationStarting() != null)
            {
                SeriesViewerManipulationEventArgs args = new SeriesViewerManipulationEventArgs();
                args.setIsZoomPan(true);
                this.getViewerManipulationStarting().invoke(this, args);
            }

        }
        this.getSeriesViewerInteractionManager().onZoomPanInteractionStarting(
                this);
    }

    /**
     * Reports the end only if a zoom/pan was running, but the interaction manager is told in
     * either case.
     */
    public void onZoomPanInteractionEnding()
    {
        if (this._zoomPanning)
        {
            this._zoomPanning = false;

            if (this.getViewerManipulationEnding() != null)
            {
                SeriesViewerManipulationEventArgs args = new SeriesViewerManipulationEventArgs();
                args.setIsZoomPan(true);
                this.getViewerManipulationEnding().invoke(this, args);
            }
        }
        this.getSeriesViewerInteractionManager().onZoomPanInteractionEnding(
                this);
    }

    /**
     * The interaction manager decides whether a tiled zoom is needed.
     */
    public void startTiledZoomingIfNecessary()
    {
        this.getSeriesViewerInteractionManager().startTiledZoomIfNecessary(
                this);
    }

    /**
     * A zoom/pan end that was deferred is completed before the tiled zoom ends.
     */
    public void endTiledZoomingIfRunning()
    {
        if (this._zoomPanEndIsDeferred)
        {
            this.onDeferredZoomPanEnding();
        }

        this.getSeriesViewerInteractionManager().endTiledZoomIfRunning(this);
    }

    /**
     * Visual changes make cached tiles stale, so the cache is cleared. notifyThumbnailDataChanged
     * and notifyThumbnailAppearanceChanged both come here.
     */
    public void clearTileZoomCacheDueToVisualsChange()
    {
        this.clearTileZoomCache();
    }

    /**
     * Clears the tile cache only while interactivity is loaded.
     */
    public void clearTileZoomCache()
    {
        if (this.getIsInteractivityLoaded())
        {
            this.getSeriesViewerInteractionManager().clearTileZoomCache(this);
        }
    }

    /**
     * Re-renders every series, then flushes only the canvas, without arranging panels or flushing
     * the overlay.
     */
    public void refreshAllContentAfterTiledZoom()
    {
        for (int i = 0; i < this.getSeries().getCount(); i++)
        {
            this.getSeries().inner[i].renderSeries(false);
        }

        this.flushInternal(false, false, true);
    }

    public void onContactMoved(Point position, boolean isPrimary)
    {
        this.getSeriesViewerInteractionManager().onContactMoved(this, position,
                isPrimary);
    }

    public boolean setSuppressCrosshairChange(boolean value)
    {
        this._suppressCrosshairChange = value;
        return value;
    }

    public boolean getSuppressCrosshairChange()
    {
        return this._suppressCrosshairChange;
    }

    public void onContactCompleted(Point point, boolean isTouch,
            boolean multitouch)
    {
        this.getSeriesViewerInteractionManager().onContactCompleted(this, point,
                isTouch, multitouch);
    }

    /**
     * Moves the chart from the old sync channel to the new one when SyncChannel changes. Other
     * property names are ignored.
     */
    public void updateSyncSettings(Object sender, PropertyUpdatedEventArgs e)
    {
        if (StringHelper.areEqual(e.getPropertyName(), "SyncChannel"))
        {
            SyncManager.changeSyncChannel(this, (String) e.getOldValue(),
                    (String) e.getNewValue());
        }
    }

    /**
     * Leaves the old link and joins the new one, moving this viewer's propertyUpdated delegate
     * along. Every series then gets the current actual link and this viewer. When called from the
     * ActualSyncLink handler, the actual link is already the new one.
     */
    public void updateSyncLink(SyncLink oldLink, SyncLink newLink)
    {
        if (oldLink != null)
        {
            oldLink.removeChart(this);
            oldLink.setPropertyUpdated(
                    FunctionDelegate
                    .remove(oldLink.getPropertyUpdated(),
                            this.getPropertyUpdated()));
        }

        if (newLink != null)
        {
            newLink.addChart(this);
            newLink.setPropertyUpdated(
                    FunctionDelegate
                    .combine(newLink.getPropertyUpdated(),
                            this.getPropertyUpdated()));
        }

        IEnumerator__1<Series> en = this.getSeries().getEnumerator();
        while (en.moveNext())
        {
            Series series = en.getCurrent();
            series.setSyncLink(this.getActualSyncLink());
            series.setSeriesViewer(this);
        }
    }

    /**
     * crosshair is in world coordinates. The scrollbars get it converted by fromWorld, while the
     * link passes the world point on to the other charts.
     */
    public void crosshairNotify(Point crosshair)
    {
        if (this.getAreScrollbarsActive())
        {
            this.getScrollbarManager().onCrosshairMoved(
                    this.fromWorld(crosshair));
        }
        this.getActualSyncLink().crosshairNotify(this, crosshair);
    }

    public void windowNotify(Rect windowRect, boolean setWindowRectProp)
    {
        // Two-argument form: the zoom/pan manager is notified only when the property is not being
        // set.
        this.windowNotify(windowRect, setWindowRectProp, !setWindowRectProp);
    }

    public void windowNotify(Rect windowRect, boolean setWindowRectProp,
            boolean notifyZoomPanManager)
    {
        // Without setWindowRectProp, the rect goes to the link unchanged, together with the
        // zoom/pan flag.
        if (!setWindowRectProp)
        {
            this.getActualSyncLink().windowNotify(this, windowRect,
                    notifyZoomPanManager);
        }
        else
        {
            // With zooming disabled both ways, the request is dropped.
            if (this.isZoomingHorizontallyEnabled() == false
                    && this.isZoomingVerticallyEnabled() == false)
            {
                return;
            }
            Rect rect = windowRect;
            // A valid rect is non-empty and has no NaN part. An invalid one is passed on
            // unchanged.
            boolean validRect = !windowRect.getIsEmpty()
                    && !Double.isNaN(windowRect.getX())
                    && !Double.isNaN(windowRect.getY())
                    && !Double.isNaN(windowRect.getWidth())
                    && !Double.isNaN(windowRect.getHeight());

            // if horizontal zooming disabled, reset viewport.X to 0 and
            // viewport.Width to 1
            if (validRect && this.isZoomingHorizontallyEnabled() == false)
            {
                // Resets the disabled direction to the full range. Example: with horizontal
                // zooming off, (0.2, 0.3, 0.5, 0.4) becomes (0, 0.3, 1, 0.4).
                rect = new Rect(0, windowRect.getY(), 1,
                        windowRect.getHeight());
            }
            // if vertical zooming disabled, reset viewport.Y to 0 and
            // viewport.Height to 1
            if (validRect && this.isZoomingVerticallyEnabled() == false)
            {
                rect = new Rect(rect.getX(), 0, rect.getWidth(), 1);
            }
            this.getActualSyncLink().windowNotify(this, rect);
        }
    }

	// State shared between the steps of the synchronizedCharts() enumerator.
	class __closure_SeriesViewer_SynchronizedCharts
	{
		public SeriesViewer chart;
		public IEnumerator__1<SeriesViewer> en;
	}

	/**
	 * Sends a preview window to the link. With containSynchronously, the disabled direction is
	 * reset to the full range as in windowNotify. At most one replacement applies, because with
	 * both directions disabled the method has already returned. An empty rect is passed on as it
	 * is.
	 */
	public void previewNotify(Rect windowRect, boolean containSynchronously)
	{
		if (!containSynchronously)
		{
			getActualSyncLink().previewNotify(this, windowRect);
		}
		else
		{
			if (!isZoomingHorizontallyEnabled() && !isZoomingVerticallyEnabled())
			{
				return;
			}
			boolean containsValidCoordinates = !windowRect.getIsEmpty() && !Double.isNaN(windowRect._x) && !Double.isNaN(windowRect._y) && !Double.isNaN(windowRect._width) && !Double.isNaN(windowRect._height);

			Rect constrainedWindow = containsValidCoordinates && !isZoomingHorizontallyEnabled() ? new Rect(0, windowRect._y, 1, windowRect._height) : windowRect;
			constrainedWindow = containsValidCoordinates && !isZoomingVerticallyEnabled() ? new Rect(windowRect._x, 0, windowRect._width, 1) : constrainedWindow;

			getActualSyncLink().previewNotify(this, constrainedWindow);
		}
	}

	/**
	 * Returns a value indicating whether the synchronization group is ready to synchronize.
	 */
	public boolean getIsSyncReady()
	{
		// The constructor sets a link, so this stays true unless ActualSyncLink is later set to
		// null.
		return getActualSyncLink() != null;
	}


	/**
	 * Lazy sequence of the charts in the actual sync link, read each time it is enumerated; with
	 * no link it is empty. Each enumerator gets its own closure, so separate enumerations do not
	 * interfere.
	 */
	public IEnumerable__1<SeriesViewer> synchronizedCharts()
	{
		return new EnumerableImpl__1<SeriesViewer>(new TypeInfo(SeriesViewer.class))
		{
			@SuppressWarnings("unchecked")
			@Override
			public IEnumerator getEnumeratorObject()
			{
				return getEnumerator();
			}
			
			@Override
			public IEnumerator__1<SeriesViewer> getEnumerator()
			{
			final __closure_SeriesViewer_SynchronizedCharts closure = new __closure_SeriesViewer_SynchronizedCharts();
			return new EnumeratorImpl__1<SeriesViewer>(new TypeInfo(SeriesViewer.class))
			{
				public SeriesViewer current;
				
				@Override
				public Object getCurrentObject()
				{
					return current;
				}
				
				@Override
				public SeriesViewer getCurrent()
				{
					return current;
				}
			
				// State machine: 0 starts; 1 checks for a link, going to 2, which ends, when there
				// is none; 4 and 5 take the link's chart enumerator; 8 advances it; 6 yields the
				// current chart and 7 returns to 8; 9 and -2 mark the end.
				private int state = 0;
			
				@Override
				public boolean moveNext()
				{
					// Loops through states until a case returns. A case that only sets the state
					// and breaks moves on to the next state.
					do
					{
					switch (state)
					{
						case -2:
							return false;
						case 0: 
							state = 1;
							break;
						case 1: 
							if (getActualSyncLink() == null)
							{
								state = 2;
								break;
							}
							state = 4;
							break;
						case 2: 
							state = -2;
							return false;
						case 3: 
							state = 4;
							break;
						case 4: 
							state = 5;
							break;
						case 5: 
							// The link is read here, at the first moveNext, not when the sequence
							// is made.
							closure.en = getActualSyncLink().getCharts().getEnumerator();
							state = 8;
							break;
						case 6:
							{
							closure.chart = closure.en.getCurrent();current = closure.chart;
							state = 7;
							return true;
						}
						case 7: 
							state = 8;
							break;
						case 8: 
							if (closure.en.moveNext())
							{
								state = 6;
								break;
							}
							state = 9;
							break;
						case 9: 
							state = -2;
							break;
						default : 
							break;
					}
					}
					while (state > 0);
					return false;
				}
				};
			}
		};

	}

	// region CoordinateConversions
	/**
	 * Converts a pixel of point to x,y.
	 *
	 */
	public Point toWorld(Point viewportPoint)
	{
		// Example: viewport at (50, 20) sized 200x100, content viewport equal to it, window (0.25,
		// 0, 0.5, 1). Viewport point (100, 50) becomes absolute (150, 70), then x = 0.25 + 0.5 *
		// 100 / 200 = 0.5 and y = 0 + 1 * 50 / 100 = 0.5.
		Point point = new Point(viewportPoint.getX() + getViewportRect()._left, viewportPoint.getY() + getViewportRect()._top);
		Rect contentViewport = getContentViewport();
		double newX = getActualWindowRect()._left + (getActualWindowRect()._width * (point.getX() - contentViewport._left)) / contentViewport._width;
		double newY = getActualWindowRect()._top + (getActualWindowRect()._height * (point.getY() - contentViewport._top)) / contentViewport._height;

		return new Point(newX, newY);
	}

	/**
	 * The pixel rectangle of a world rectangle, from its two corners.
	 */
	public Rect fromWorld(Rect worldRect)
	{
		// Converts both corners, and the Rect is built from the two converted points.
		Point topLeft = fromWorld(new Point(worldRect._left, worldRect._top));
		Point bottomRight = fromWorld(new Point(worldRect._left + worldRect._width, worldRect._top + worldRect._height));
		return new Rect(topLeft, bottomRight);
	}

	/**
	 * Converts a x,y point to a pixel.
	 *
	 */
	public Point fromWorld(Point worldPoint)
	{
		// Inverse mapping of toWorld into the content viewport's pixel frame. With the numbers
		// from toWorld, world (0.5, 0.5) gives x = 50 + 0.25 * 200 / 0.5 = 150 and y = 20 + 0.5 *
		// 100 / 1 = 70: the absolute point, not shifted back by the viewport offset.
		Rect contentViewport = getContentViewport();
		double newX = contentViewport._left + ((worldPoint.getX() - getActualWindowRect()._left) * contentViewport._width) / getActualWindowRect()._width;
		double newY = contentViewport._top + ((worldPoint.getY() - getActualWindowRect()._top) * contentViewport._height) / getActualWindowRect()._height;
		new Point(worldPoint.getX() - getViewportRect()._left, worldPoint.getY() - getViewportRect()._top);

		return new Point(newX, newY);
	}

	/**
	 * Converts a pixel rect to x,y.
	 *
	 */
	public Rect toWorld(Rect viewportRect)
	{
		// Same mapping as the point form of toWorld, applied to the rect's left, top, right and
		// bottom after moving the rect by the viewport offset.
		viewportRect = new Rect(viewportRect._left + getViewportRect()._left, viewportRect._top + getViewportRect()._top, viewportRect._width, viewportRect._height);
		Rect contentViewport = getContentViewport();

		double left = getActualWindowRect()._left + (getActualWindowRect()._width * (viewportRect._left - contentViewport._left)) / contentViewport._width;
		double top = getActualWindowRect()._top + (getActualWindowRect()._height * (viewportRect._top - contentViewport._top)) / contentViewport._height;
		double right = getActualWindowRect()._left + (getActualWindowRect()._width * (viewportRect._right - contentViewport._left)) / contentViewport._width;
		double bottom = getActualWindowRect()._top + (getActualWindowRect()._height * (viewportRect._bottom - contentViewport._top)) / contentViewport._height;
		return new Rect(left, top, right - left, bottom - top);
	}

	public void setWindowRectChanged(RectChangedEventHandler value)
	{
		windowRectChanged = value;
	}
	public RectChangedEventHandler getWindowRectChanged()
	{
		return windowRectChanged;
	}
	/**
	 * Compares references, so a new Rect equal in value still counts as changed here.
	 */
	private void raiseWindowRectChanged(Rect oldRect, Rect newRect)
	{
		if (getWindowRectChanged() != null && oldRect != newRect)
		{
			getWindowRectChanged().invoke(this, new RectChangedEventArgs(oldRect, newRect));
		}
	}
	/**
	 * Called by the WindowRect handler at event depth 0 after a real change in value.
	 */
	public void onWindowRectChanged(Rect oldRect, Rect newRect)
	{
		raiseWindowRectChanged(oldRect, newRect);
	}

	public void setSizeChanged(RectChangedEventHandler value)
	{
		sizeChanged = value;
	}
	public RectChangedEventHandler getSizeChanged()
	{
		return sizeChanged;
	}
	/**
	 * Wraps the sizes in rects at the origin. The sizes are compared by reference.
	 */
	public void onSizeChanged(Size oldSize, Size newSize)
	{
		if (getSizeChanged() != null && oldSize != newSize)
			getSizeChanged().invoke(this, new RectChangedEventArgs(new Rect(0, 0, oldSize), new Rect(0, 0, newSize)));
	}

	public boolean setIgnoreWindowChanges(boolean value)
	{
		_ignoreWindowChanges = value;
		return value;
	}
	public boolean getIgnoreWindowChanges()
	{
		return _ignoreWindowChanges;
	}


	/**
	 * Value comparison of position and size. It decides whether the actual window really moved.
	 */
	public boolean rectChanged(Rect rect1, Rect rect2)
	{
		return rect1._width != rect2._width || rect1._height != rect2._height || rect1._x != rect2._x || rect1._y != rect2._y;
	}
	public void setActualWindowRectChanged(RectChangedEventHandler value)
	{
		actualWindowRectChanged = value;
	}
	public RectChangedEventHandler getActualWindowRectChanged()
	{
		return actualWindowRectChanged;
	}
	/**
	 * Fires only when position or size differs in value.
	 */
	private void raiseActualWindowRectChanged(Rect oldRect, Rect newRect)
	{
		if (getActualWindowRectChanged() != null && rectChanged(oldRect, newRect))
		{
			getActualWindowRectChanged().invoke(this, new RectChangedEventArgs(oldRect, newRect));
		}
	}

	/**
	 * The view resets the window rect.
	 */
	public void resetZoom()
	{
		getView().resetWindowRect();
	}


	public void setGridAreaRectChanged(RectChangedEventHandler value)
	{
		gridAreaRectChanged = value;
	}
	public RectChangedEventHandler getGridAreaRectChanged()
	{
		return gridAreaRectChanged;
	}
	private void raiseGridAreaRectChanged(Rect oldRect, Rect newRect)
	{
		if (getGridAreaRectChanged() != null && oldRect != newRect)
		{
			getGridAreaRectChanged().invoke(this, new RectChangedEventArgs(oldRect, newRect));
		}
	}
	/**
	 * Raises gridAreaRectChanged and redraws the crosshairs. It then either re-sends the window,
	 * for map charts on their first real size, or recomputes the actual window.
	 */
	public void onPlotAreaSizeChanged(Rect oldRect, Rect newRect)
	{
		raiseGridAreaRectChanged(oldRect, newRect);

		if (getIsInteractivityLoaded())
		{
			// re-render upon resize if we have available interactivity
			getSeriesViewerInteractionManager().renderCrosshairs(this);
		}

		// For a map, an old size that is null, empty, or zero wide or high counts as the first
		// layout, and the window goes through the link instead.
		if (getIsMap() && (oldRect == null || oldRect.getIsEmpty() || oldRect._width == 0 || oldRect._height == 0))
		{
			windowNotify(getWindowRect(), false);
		}
		else
		{
			invalidateActualWindowRect();
		}
	}
	// endregion

	// region WindowResponse
	public WindowResponse setWindowResponse(WindowResponse value)
	{
		setValue(windowResponseProperty, value);
		return value;
	}
	/**
	 * Specifies the timing of the actions occuring in response to a change in the current window.
	 *
	 */
	public WindowResponse getWindowResponse()
	{
		return (WindowResponse)getValue(windowResponseProperty);
	}
	// endregion

	// region Synchronization
	public void invalidateVisibleRangeSync()
	{
		// Recomputes the actual window from WindowRect.
		invalidateActualWindowRect();
	}


	public boolean setDontNotify(boolean value)
	{
		_dontNotify = value;
		return value;
	}

	public boolean getDontNotify()
	{
		return _dontNotify;
	}

	// endregion

	// region WindowRectMinWidth
	public double setWindowRectMinWidth(double value)
	{
		setValue(windowRectMinWidthProperty, value);
		return value;
	}
	/**
	 * Specifies the minimum width allowed for the window rect; it also bounds the height in updateWindowRect.
	 */
	public double getWindowRectMinWidth()
	{
		return (Double)getValue(windowRectMinWidthProperty);
	}
	// endregion

	// region SyncChannel
	public String setSyncChannel(String value)
	{
		_syncChannel = value;
		return value;
	}
	/**
	 * Gets or sets the string identifier of the synchronized channel to which the chart belongs.
	 *
	 */
	public String getSyncChannel()
	{
		return _syncChannel;
	}
	// endregion

	// region ActualSyncLink
	public SyncLink setActualSyncLink(SyncLink value)
	{
		// Raises ActualSyncLink even when the new link is the same as the old one.
		SyncLink oldValue = _actualSyncLink;
		_actualSyncLink = value;
		raisePropertyChanged("ActualSyncLink", oldValue, _actualSyncLink);
		return value;
	}
	/**
	 * Gets the synchronization group to which the chart belongs, or null if there is none.
	 *
	 */
	public SyncLink getActualSyncLink()
	{
		return _actualSyncLink;
	}

	// endregion

	public boolean setSuppressSyncLayout(boolean value)
	{
		_suppressSyncLayout = value;
		return value;
	}

	public boolean getSuppressSyncLayout()
	{ 
		return _suppressSyncLayout;
	}

	/**
	 * The margin setters call this so the view lays out again.
	 */
	public void invalidatePanels()
	{
		getView().resize();
	}

	// region OverviewPlusDetailPaneVisibility
	/**
	 * Gets or sets the visibility of the OverviewPlusDetailPane that can be used to zoom/scroll through the chart data.
	 *
	 */
	public Visibility setOverviewPlusDetailPaneVisibility(Visibility value)
	{
		setValue(overviewPlusDetailPaneVisibilityProperty, value);
		return value;
	}

	public Visibility getOverviewPlusDetailPaneVisibility()
	{
		return (Visibility)getValue(overviewPlusDetailPaneVisibilityProperty);
	}
	// endregion

	public void onDeferZoomPanEnd()
	{
		// Marks the current zoom/pan end as deferred. onDeferredZoomPanEnding or
		// endTiledZoomingIfRunning completes it later, and onDeferredZoomPanEndCancelled drops the
		// deferral.
		_zoomPanEndIsDeferred = true;
	}

	public void onDeferredZoomPanEndCancelled()
	{
		_zoomPanEndIsDeferred = false;
	}

	/**
	 * Ends a deferred zoom/pan by reporting the end and clearing the running and manipulation
	 * flags. Nothing happens unless both the deferral and a running zoom/pan are present.
	 */
	public void onDeferredZoomPanEnding()
	{
		if (_zoomPanEndIsDeferred && _zoomPanning)
		{
			_zoomPanning = false;

			if (getViewerManipulationEnding() != null)
			{
				SeriesViewerManipulationEventArgs args = new SeriesViewerManipulationEventArgs();
				args.setIsZoomPan((true));

				getViewerManipulationEnding().invoke(this, args);
			}
			_manipulationOccurred = false;
		}
	}

	public Visibility setCrosshairVisibility(Visibility value)
	{
		setValue(crosshairVisibilityProperty, value);

		return value;
	}
	public Visibility getCrosshairVisibility()
	{
		return (Visibility)getValue(crosshairVisibilityProperty);
	}

	public boolean setIgnoreCrosshairVisibilityChange(boolean value)
	{
		_ignoreCrosshairVisibilityChange = value;
		return value;
	}

	public boolean getIgnoreCrosshairVisibilityChange()
	{
		return _ignoreCrosshairVisibilityChange;
	}

	public boolean setUserSetCrosshairVisibility(boolean value)
	{
		_userSetCrosshairVisibility = value;
		return value;
	}

	public boolean getUserSetCrosshairVisibility()
	{
		return _userSetCrosshairVisibility;
	}

	/**
	 * Defines the brush to use to paint the crosshair lines.
	 *
	 */
	public Brush setHorizontalCrosshairBrush(Brush value)
	{
		setValue(horizontalCrosshairBrushProperty, value);
		return value;
	}
	public Brush getHorizontalCrosshairBrush()
	{
		return (Brush)getValue(horizontalCrosshairBrushProperty);
	}

	public Brush setVerticalCrosshairBrush(Brush value)
	{
		setValue(verticalCrosshairBrushProperty, value);
		return value;
	}
	public Brush getVerticalCrosshairBrush()
	{
		return (Brush)getValue(verticalCrosshairBrushProperty);
	}

	public ZoomCoercionMode setCachedZoomCoercionMode(ZoomCoercionMode value)
	{
		_cachedZoomCoercionMode = value;
		return value;
	}

	public ZoomCoercionMode getCachedZoomCoercionMode()
	{
		return _cachedZoomCoercionMode;
	}

	// region ZoomCoercionMode
	public ZoomCoercionMode resolveZoomCoercionMode()
	{
		// AUTO resolves to AXIS_CONSTRAINED; the other modes are used as set.
		if (getZoomCoercionMode() == ZoomCoercionMode.AUTO)
		{
			return ZoomCoercionMode.AXIS_CONSTRAINED;
		}

		return getZoomCoercionMode();
	}

	public ZoomCoercionMode setZoomCoercionMode(ZoomCoercionMode value)
	{
		setValue(zoomCoercionModeProperty, value);
		return value;
	}

	/**
	 * Gets the ZoomCoercionMode to use for coercion of a new Rect to the valid range when a new ActualWindowRect is applied in response to a zoom interaction.
	 * ZoomCoercionMode.AUTO is resolved to ZoomCoercionMode.AXIS_CONSTRAINED by resolveZoomCoercionMode.
	 */
	public ZoomCoercionMode getZoomCoercionMode()
	{
		return (ZoomCoercionMode)getValue(zoomCoercionModeProperty);
    }
	// endregion

	// region PlotAreaBorderBrush
	/**
	 * Gets or sets the Brush used to paint the border for the rect which represents the visible area of the plot area containing all Series elements that get rendered in the chart.
     */
	public Brush setPlotAreaBorderBrush(Brush value)
	{
		setValue(plotAreaBorderBrushProperty, value);
		return value;
	}

	public Brush getPlotAreaBorderBrush()
	{
		return (Brush)getValue(plotAreaBorderBrushProperty);
	}
	// endregion

	// region ActualPlotAreaBorderBrush
	/**
	 * Gets the actual Brush used to paint the border for the rect which represents the visible area of the plot area containing all Series elements that get rendered in the chart.
	 */
	public Brush setActualPlotAreaBorderBrush(Brush value)
	{
		setValue(actualPlotAreaBorderBrushProperty, value);
		return value;
	}

	public Brush getActualPlotAreaBorderBrush()
	{
		return (Brush)getValue(actualPlotAreaBorderBrushProperty);
    }
	// endregion

	// region PlotAreaBackground
	/**
	 * Gets or sets the Brush used to paint the background for the visible area of the rect which represents the plot area containing all Series elements that get rendered in the chart.
	 */
	public Brush setPlotAreaBackground(Brush value)
	{
		setValue(plotAreaBackgroundProperty, value);
		return value;
	}

	public Brush getPlotAreaBackground()
	{
		return (Brush)getValue(plotAreaBackgroundProperty);
	}
	// endregion

	// region InteractionQueries
	public boolean canDisplayAnnotations()
	{
		// Annotations such as tooltips and crosshairs are allowed only with no interaction, no
		// pinch and no suppression of crosshair changes.
		if (getState() == InteractionState.NONE && !_pinching && !_suppressCrosshairChange)
		{
			return true;
		}

		return false;
	}

	/**
	 * Determines if the current interaction state of the chart and all synchronized charts are in a state where they can display annotations such as tooltips or crosshairs.
	 *
	 */
	public boolean allCanDisplayAnnotations()
	{
		// With no link, or an empty one, only this chart is checked. Otherwise this chart and
		// every linked chart must allow annotations.
		if (getActualSyncLink() == null || getActualSyncLink().getCharts().getCount() <= 0)
		{
			return canDisplayAnnotations();			
		}

		if (canDisplayAnnotations())
		{
			for (int i = 0; i < getActualSyncLink().getCharts().getCount(); i++)
			{
				SeriesViewer chart = (getActualSyncLink().getCharts().getItem(i));
				if (!chart.canDisplayAnnotations())
				{
					return false;
				}
			}
			return true;
		}

		return false;
	}
	// endregion

	// region CancelManipulation
	public Rect setWindowRectAtStartOfWindowOperation(Rect value)
	{
		_windowRectAtStartOfWindowOperation = value;
		return value;
	}

	public Rect getWindowRectAtStartOfWindowOperation()
	{
		return _windowRectAtStartOfWindowOperation;
	}

	/**
	 * Cancels a drag pan or drag zoom: mouse interaction stops, the state returns to NONE, the
	 * zoom/pan ends and the preview is cleared. Only a pan restores the window it started with,
	 * and only under an IMMEDIATE response.
	 */
	public void cancelManipulation()
	{
		if (this.getState() == InteractionState.DRAG_PAN)
		{
			this.getView().cancelMouseInteractions();
			setState(InteractionState.NONE);
			onZoomPanInteractionEnding();
			// An empty rect is not valid, so it reaches the link unchanged and clears the preview.
			previewNotify(Rect.getEmpty(), true);
			if (getWindowResponse() == WindowResponse.IMMEDIATE)
			{
				windowNotify(getWindowRectAtStartOfWindowOperation(), true);
			}
		}
		// Checked after the pan branch. setState(NONE) there means at most one branch runs per
		// call.
		if (this.getState() == InteractionState.DRAG_ZOOM)
		{
			this.getView().cancelMouseInteractions();
			setState(InteractionState.NONE);
			onZoomPanInteractionEnding();
			getView().hideDragPath();
			previewNotify(Rect.getEmpty(), true);
		}
	}
	// endregion

	// region UpdateWindowRect
	protected void updateWindowRect(double width, double height)
	{			

		// Builds a new WindowRect from the actual position and the given width and height, each
		// clamped to [minimum, 1].
		double minWidth = getWindowRectMinWidth();
		// The height has its own minimum where one is set; the window's pixel minimums (as parts
		// of the viewport) raise both.
		double minHeight = Double.isNaN(getWindowRectMinHeight()) ? minWidth : getWindowRectMinHeight();
		Rect viewport = getViewportRect();
		if (viewport != null && !viewport.getIsEmpty() && viewport._width > 0 && viewport._height > 0)
		{
			// Pixel minimums become fractions of the viewport: a 40-pixel minimum width in a
			// 400-pixel viewport raises the minimum width to 0.1 if that is larger. The pixel
			// minimums default to 0, which never raises it.
			minWidth = Math.max(minWidth, getWindowSizeMinWidth() / viewport._width);
			minHeight = Math.max(minHeight, getWindowSizeMinHeight() / viewport._height);
		}

		// Width and height are clamped to [minimum, 1]. With minWidth 0.01, a width of 0.001
		// becomes 0.01 and a width of 1.5 becomes 1.
		double desiredWidth = MathUtil.clamp(width, Math.min(minWidth, 1.0), 1.0);
		// Math.min keeps the lower bound at no more than 1, so a minimum above the full range
		// still gives a valid clamp range.
		double desiredHeight = MathUtil.clamp(height, Math.min(minHeight, 1.0), 1.0);

		// The corner comes from the actual window position fields, which is how the position
		// handlers and this method work together.
		Rect newWindowRect = new Rect(getActualWindowPositionHorizontal(), getActualWindowPositionVertical(), desiredWidth, desiredHeight);

		setWindowRect(newWindowRect);
	}

	/**
	 * Mutable holder for updateNearestSeries. The anonymous callback cannot reassign the method's
	 * locals, so the best distance and series live in this object.
	 */
	class NearestSeriesState {
		public Tuple__2<java.lang.Double, Series> ans2;
		public Series closest;
		public double minDist;
		public Point world;
	}

	/**
	 * Central reaction to property changes, reached through propertyUpdated from
	 * raisePropertyChanged. Most cases copy a value into a cached field or forward the change to
	 * the view, scrollbar manager, highlighting manager or series. Names without a case are
	 * ignored. Updates raised through the sync link's propertyUpdated reach here too.
	 */
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue) {
		// a null name matches no case
		switch (propertyName == null ? "" : propertyName) {
		case "Title":
		case "Subtitle":
			getView().onTitlesChanged();
			break;
		// Only the cached mode changes here. The actual window is recomputed with it at the next
		// invalidation.
		case "ZoomCoercionMode":
			setCachedZoomCoercionMode(resolveZoomCoercionMode());
			break;
		// The cached mode is set first, so getAreScrollbarsEnabled already sees it. Since
		// getIsInteractivityLoaded is true here, the scrollbar manager is created if needed and
		// told.
		case "HorizontalViewScrollbarMode":
			cachedHorizontalViewScrollbarMode = getHorizontalViewScrollbarMode();

			// if we want to apply the scrollbar mode changes,
			// the scrollbars must already exist
			// OR
			// the interactivity functionality must be loaded
			if (getAreScrollbarsInitialized() || getIsInteractivityLoaded())
				getScrollbarManager().onHorizontalScrollbarModeChanged(cachedHorizontalViewScrollbarMode);
			break;
		case "VerticalViewScrollbarMode":
			cachedVerticalViewScrollbarMode = getVerticalViewScrollbarMode();

			// if we want to apply the scrollbar mode changes,
			// the scrollbars must already exist
			// OR
			// the interactivity functionality must be loaded
			if (getAreScrollbarsInitialized() || getIsInteractivityLoaded())
				getScrollbarManager().onVerticalScrollbarModeChanged(cachedVerticalViewScrollbarMode);
			break;
		// A ContentHitTestMode change recomputes the actual mode, and an actual change then
		// reaches the view. There are two steps because setActualContentHitTestMode raises only
		// when the result differs.
		case "ActualContentHitTestMode":
			onActualHitTestModeChanged();
			break;
		case "ContentHitTestMode":
			recalculateResolvedHitTestMode();
			break;
		case "TitleHorizontalAlignment":
			getView().onTitleAlignmentChanged(oldValue, newValue);
			getView().onTitlesChanged();
			break;
		case "SubtitleHorizontalAlignment":
			getView().onSubtitleAlignmentChanged(oldValue, newValue);
			getView().onTitlesChanged();
			break;
		case "TitleTextStyle":
		case "TitleTextColor":
		case "SubtitleTextStyle":
		case "SubtitleTextColor":
		case "TitleTopMargin":
		case "TitleLeftMargin":
		case "TitleRightMargin":
		case "TitleBottomMargin":
		case "SubtitleTopMargin":
		case "SubtitleLeftMargin":
		case "SubtitleRightMargin":
		case "SubtitleBottomMargin":
			getView().onTitlesChanged();
			break;
		case "PreviewPathFill":
		case "PreviewPathOpacity":
		case "PreviewPathStroke":
			getView().onPreviewPathChanged();
			break;
		// A ratio that clamps to NaN, such as the unset default, hands the choice back to the
		// view. Otherwise the clamped value becomes the actual ratio, whose own case notifies the
		// view.
		case "PixelScalingRatio":
			if (Double.isNaN(DeviceUtils.clampPixelScalingRatio(getPixelScalingRatio()))) {
				initializeScalingRatio();
			} else {
				setActualPixelScalingRatio(DeviceUtils.clampPixelScalingRatio(getPixelScalingRatio()));
			}
			break;
		case "InteractionPixelScalingRatio":
			setActualInteractionPixelScalingRatio(getInteractionPixelScalingRatio());
			break;
		case "ActualPixelScalingRatio":
			getView().pixelScalingRatioChanged();
			break;
		case "IsPagePanningAllowed":
			getView().isPagePanningAllowedChanged();
			break;
		// Both values are cast to SyncLink before the rewiring.
		case "ActualSyncLink":
			updateSyncLink((SyncLink) Caster.dynamicCast(oldValue, SyncLink.class), 
				(SyncLink) Caster.dynamicCast(newValue, SyncLink.class));
			break;
		case "CrosshairVisibility":
			// A change made while the ignore flag is off is remembered as the user's choice, which
			// stops updateCrosshairVisibility from overriding it in mobile mode.
			if (!getIgnoreCrosshairVisibilityChange()) {
				setUserSetCrosshairVisibility(true);
			}

			// Hidden crosshairs still show in actual mobile mode.
			if(getCrosshairVisibility() == Visibility.VISIBLE) {
				setCrosshairsVisible(true);
			} else {
				setCrosshairsVisible(getActualMobileMode());
			}

			if(getIsInteractivityLoaded()) {
				getSeriesViewerInteractionManager().renderCrosshairs(this);
			}
			break;
		// With a proximity highlighting behavior, the closest series is recomputed at the
		// crosshair before the crosshairs are redrawn.
		case "CrosshairPoint":
			if(getIsInteractivityLoaded()) {
				if(getNeedsNearestSeries()) {
					updateNearestSeries(getCrosshairPoint());
				}
				getSeriesViewerInteractionManager().renderCrosshairs(this);
			}
			notifyCrosshairUpdate();
			break;
		// The new window goes to the link with the depth counter raised, so nested window changes
		// caused by the link do not raise windowRectChanged. At depth 0 it is raised only if the
		// value changed. The actual window is recomputed last in every case.
		case "WindowRect":
			if(getActualSyncLink() != null) {
				_windowEventDepth++;
				windowNotify((Rect)newValue, false);
				_windowEventDepth--;
			}
			if (!getWindowRect().equals((Rect) oldValue) && _windowEventDepth == 0) {
				onWindowRectChanged((Rect) oldValue, getWindowRect());
			}
			invalidateActualWindowRect();
			break;
		// Copying into the actual position triggers the ActualWindowPosition case below.
		case "WindowPositionHorizontal":
			setActualWindowPositionHorizontal(getWindowPositionHorizontal());
			break;
		case "WindowPositionVertical":
			setActualWindowPositionVertical(getWindowPositionVertical());
			break;
		// Rebuilds WindowRect from the new position with the scales from fetchActualWindowScale*,
		// which are 1.0 in this class. A position of (0.3, 0.1) therefore gives WindowRect (0.3,
		// 0.1, 1, 1).
		case "ActualWindowPositionVertical":
		case "ActualWindowPositionHorizontal":
			if(!getSuspendWindowRect()) {
				updateWindowRect(fetchActualWindowScaleHorizontal(), fetchActualWindowScaleVertical());
			}
			break;
		case "IsSurfaceInteractionDisabled":
			getView().onIsInteractionDisabledChanged();
			break;
		// Keeps the animator's interval, in milliseconds, in step with the property.
		case "HighlightingTransitionDuration":
			getHighlightingAnimator().setIntervalMilliseconds(getHighlightingTransitionDuration());
			break;
		case "OverviewPlusDetailPaneVisibility":
			updateOverviewPlusDetailPaneVisibility();
			break;
		// Marks the content viewport dirty first, so conversions made during the update use the
		// new window.
		case "ActualWindowRect":
			_contentViewportDirty = true;
			Rect oldRect = (Rect) oldValue;
			Rect newRect = (Rect) newValue;
			if (rectChanged(oldRect, newRect)) {
				// Only a real change in value runs the heavier update.
				actualWindowRectUpdated(oldRect, newRect);
			}

			// A first change from empty to a 1 by 1 window counts as no recent zoom.
			if (newRect._width == 1.0 && newRect._height == 1.0 && oldRect.getIsEmpty()) {
				setZoomLongAgo(true);
			}

			// Raised after the update, and only for a real change in value.
			raiseActualWindowRectChanged(oldRect, newRect);
			break;
		case "PlotAreaBackground":
			getView().onPlotAreaBackgroundChanged((Brush) newValue);
			break;
		case "UseTiledZooming":
			// Mirrors the property; nothing else is done here.
			setActualUseTiledZooming(getUseTiledZooming());
			break;
		case "ZoomTileCacheSize":
			setActualZoomTileCacheSize(getZoomTileCacheSize());
			// The cache is cleared after the size changes.
			clearTileZoomCache();
			break;
		case "PreferHigherResolutionTiles":
			getSeriesViewerInteractionManager().onPreferHigherResolutionTilesChanged(this);
			break;
		case "HighlightingMode":
		case "HighlightingBehavior":
			// The resolved behavior is cached first, then given to the highlighting manager.
			_actualHighlightingBehavior = resolveSeriesHighlightingBehavior();
			if(getIsInteractivityLoaded()) {
				getHighlightingManager().setHighlightingBehavior(getActualHighlightingBehavior());
			}
			break;
		case "Legend": {
			// Every series moves its legend item from the old legend to its actual legend.
			IEnumerator__1<Series> enumerator = getSeries().getEnumerator();
			// Each series gets the old legend and its own actual legend, which may be a legend set
			// on the series itself.
			while (enumerator.moveNext()) {
				enumerator.getCurrent().assertLegendItems((LegendBase)oldValue, enumerator.getCurrent().getActualLegend());
			}
			break;
		}
		case "LegendItemBadgeShape": {
			IEnumerator__1<Series> enumerator = getSeries().getEnumerator();
			while (enumerator.moveNext()) {
				enumerator.getCurrent().setLegendItemBadgeShape(getLegendItemBadgeShape());
			}
			break;
		}
		case "LegendItemBadgeMode": {
			IEnumerator__1<Series> enumerator = getSeries().getEnumerator();
			while (enumerator.moveNext()) {
				enumerator.getCurrent().setLegendItemBadgeMode(getLegendItemBadgeMode());
			}
			break;
		}
		case "Brushes":
		case "Outlines":
		case "MarkerBrushes":
		case "MarkerOutlines":
		case "MarkerAutomaticBehavior": {
			IEnumerator__1<Series> enumerator = getSeries().getEnumerator();
			while (enumerator.moveNext()) {
				// The brush and marker collections are indexed by series, so each series refreshes
				// its indexed properties.
				enumerator.getCurrent().notifyIndexedPropertiesChanged();
			}
			break;
		}
		case "HorizontalViewScrollbarHeight":
		case "HorizontalViewScrollbarInset":
		case "HorizontalViewScrollbarShouldAddAutoTrackInsets":
		case "HorizontalViewScrollbarTrackStartInset":
		case "HorizontalViewScrollbarTrackEndInset":
			// All dimension values of both bars are sent in one call.
			if (getIsInteractivityLoaded()) {
				getScrollbarManager().updateBarDimensions(this, getHorizontalViewScrollbarHeight(), getHorizontalViewScrollbarCornerRadius(), getHorizontalViewScrollbarInset(), 
					getHorizontalViewScrollbarShouldAddAutoTrackInsets(), getHorizontalViewScrollbarTrackStartInset(), getHorizontalViewScrollbarTrackEndInset(), getVerticalViewScrollbarWidth(),
					getVerticalViewScrollbarCornerRadius(), getVerticalViewScrollbarInset(), getVerticalViewScrollbarShouldAddAutoTrackInsets(), getVerticalViewScrollbarTrackStartInset(),
					getVerticalViewScrollbarTrackEndInset());
			}
			break;
		case "HorizontalViewScrollbarCornerRadius":
		case "HorizontalViewScrollbarFill":
		case "HorizontalViewScrollbarMaxOpacity":
		case "HorizontalViewScrollbarOutline":
		case "HorizontalViewScrollbarStrokeThickness":
		case "VerticalViewScrollbarCornerRadius":
		case "VerticalViewScrollbarFill":
		case "VerticalViewScrollbarMaxOpacity":
		case "VerticalViewScrollbarOutline":
		case "VerticalViewScrollbarStrokeThickness":
			if (getIsInteractivityLoaded()) {
				// All appearance values of both bars are sent in one call.
				getScrollbarManager().updateBarAppearance(this, getHorizontalViewScrollbarFill(), getVerticalViewScrollbarFill(), getHorizontalViewScrollbarOutline(), 
					getVerticalViewScrollbarOutline(), getHorizontalViewScrollbarStrokeThickness(), getVerticalViewScrollbarStrokeThickness(), 
					getHorizontalViewScrollbarMaxOpacity(), getVerticalViewScrollbarMaxOpacity());
			}
			break;
		case "VerticalViewScrollbarPosition":
			if (getIsInteractivityLoaded()) {
				getScrollbarManager().updateVerticalScrollbarPosition(getVerticalViewScrollbarPosition());
			}
			break;
		case "HorizontalViewScrollbarPosition":
			if (getIsInteractivityLoaded()) {
				getScrollbarManager().updateHorizontalScrollbarPosition(getHorizontalViewScrollbarPosition());
			}
			break;
		}
	}

	/**
	 * True for the three nearest-item behaviors. getNeedsNearestSeries tests the same set.
	 */
	public boolean getIsHighlightingProximity() {
		return getActualHighlightingBehavior() == SeriesHighlightingBehavior.NEAREST_ITEMS || getActualHighlightingBehavior() == SeriesHighlightingBehavior.NEAREST_ITEMS_RETAIN_MAIN_SHAPES || getActualHighlightingBehavior() == SeriesHighlightingBehavior.NEAREST_ITEMS_AND_SERIES;
	}

	protected boolean getNeedsNearestSeries() {
		return getActualHighlightingBehavior() == SeriesHighlightingBehavior.NEAREST_ITEMS || getActualHighlightingBehavior() == SeriesHighlightingBehavior.NEAREST_ITEMS_RETAIN_MAIN_SHAPES || getActualHighlightingBehavior() == SeriesHighlightingBehavior.NEAREST_ITEMS_AND_SERIES;
	}

	public Series setClosestSeries(Series value) {
		_closestSeries = value;
		return value;
	}

	public Series getClosestSeries() {
		return _closestSeries;
	}

	/**
	 * Finds the series whose value position lies closest to world, measured as squared distance in
	 * each series' own coordinates. Annotation layers are skipped, as are series with individual
	 * elements and a specific highlighting mode. Stacked series are checked through their
	 * sub-series and then as a whole.
	 */
	public void updateNearestSeries(Point world) {
		NearestSeriesState state = new NearestSeriesState();
		state.world = world;
		// Starts at Double.MAX_VALUE, so the first series with a position wins.
		state.minDist = Double.MAX_VALUE;
		state.closest = null;

		for (int i = 0; i < this.getSeries().getCount(); i++) {
			final Series series = this.getSeries().inner[i];

			if (!series.getIsAnnotationLayer() && 
				!(series.getHasIndividualElements() && series.getHasSpecificHighlightingMode())) {
				if (series.getIsStacked()) {
					series.forSubVisualSeries(new Func__2<Series, Boolean>() {
						@Override
						public Boolean invoke(Series s) {
							state.ans2 = checkClosest(s, state.minDist, state.closest, state.world);

							if (state.ans2 == null)
								return true;

							state.minDist = state.ans2.getItem1().doubleValue();
							state.closest = state.ans2.getItem2();

							return true;
						}
					});
				}

				// The series itself is checked after its sub-series, and the smaller distance
				// keeps its place.
				Tuple__2<java.lang.Double, Series> ans = checkClosest(series, state.minDist, state.closest, state.world);

				if (ans != null) {
					state.minDist = ans.getItem1();
					state.closest = ans.getItem2();
				}
			}
		}

		// Stays null when no series produced a value position.
		setClosestSeries(state.closest);
	}

	/**
	 * Returns the better of the current best and s. Example: a best of 25 and s at distSq 9 give
	 * (9, s); distSq 36 gives (25, previous best). A NaN position gives null, which leaves the
	 * best as it was.
	 */
	private Tuple__2<java.lang.Double, Series> checkClosest(Series s, double minDist, Series value, Point world) {
		// Both points are in the series' local coordinates: the converted world point and the
		// series value nearest to it.
		Point localPoint = s.fromWorldPosition(world);

		Point seriesValuePosition = s.getSeriesValuePosition(world, true, true);

		if (Double.isNaN(seriesValuePosition.getX()) || Double.isNaN(seriesValuePosition.getY()))
			return null;

		double distSq = (localPoint.getX() - seriesValuePosition.getX()) * (localPoint.getX() - seriesValuePosition.getX()) + (localPoint.getY() - seriesValuePosition.getY()) * (localPoint.getY() - seriesValuePosition.getY());

		if (distSq < minDist) {
			minDist = distSq;
		} else {
			s = value;
		}

		return new Tuple__2<>(new TypeInfo(java.lang.Double.class), new TypeInfo(Series.class), minDist, s);
	}

	/* Overview Plus Detail Pane */

	public void updateOverviewPlusDetailPaneVisibility() {
		// Stores whether the pane is visible, then updates the view, its control panel, the detail
		// rects, the layout and the thumbnail cache.
		_useOPD = this.getOverviewPlusDetailPaneVisibility() == Visibility.VISIBLE;

		this.getView().overviewPlusDetailPaneVisibilityChanged();

		this.updateOverviewPlusDetailPaneControlPanelVisibility();

		this.getView().updateOverviewPlusDetailRects();

		this.invalidatePanels();

		this.notifyThumbnailAppearanceChanged();
	}

	protected void onActualHitTestModeChanged() {
		this.getView().onActualHitTestModeChanged();
	}

	/**
	 * The actual window update raises this flag while it copies positions out, so the position
	 * handlers skip updateWindowRect.
	 */
	protected boolean setSuspendWindowRect(boolean value) {
		_suspendWindowRect = value;
		return value;
	}

	protected boolean getSuspendWindowRect() {
		return _suspendWindowRect;
	}

	/** Specifies the default interaction state applied when no modifier keys are pressed. */
	public InteractionState setDefaultInteraction(InteractionState value) {
		this.setValue(defaultInteractionProperty, value);
		return value;
	}

	/** Specifies the default interaction state applied when no modifier keys are pressed. */
	public InteractionState getDefaultInteraction() {
		return (InteractionState) this.getValue(defaultInteractionProperty);
	}

	/** Specifies the default right-button interaction state applied when no modifier keys are pressed. */
	public InteractionState setRightButtonDefaultInteraction(InteractionState value) {
		this.setValue(rightButtonDefaultInteractionProperty, value);
		return value;
	}

	/** Specifies the default right-button interaction state applied when no modifier keys are pressed. */
	public InteractionState getRightButtonDefaultInteraction() {
		return (InteractionState) this.getValue(rightButtonDefaultInteractionProperty);
	}

	/** Specifies the modifier keys for a quick drag operation. */
	public ModifierKeys setDragModifier(ModifierKeys value) {
		this.setValue(dragModifierProperty, value);
		return value;
	}

	/** Specifies the modifier keys for a quick drag operation. */
	public ModifierKeys getDragModifier() {
		return (ModifierKeys) this.getValue(dragModifierProperty);
	}

	/** Specifies the modifier keys for a quick pan operation. */
	public ModifierKeys setPanModifier(ModifierKeys value) {
		this.setValue(panModifierProperty, value);
		return value;
	}
    
    ///<summary>
    ///Gets the modifier key that is used to pan the SeriesViewer.
    ///</summary>
    public ModifierKeys getPanModifier() {
        return (ModifierKeys)this.getValue(SeriesViewer.panModifierProperty);
    }
    
    /**
     * An empty rect hides the preview path without raising a change. Any other rect is mapped to
     * grid-area pixels, shown, and raised as PreviewRect.
     */
    public Rect setPreviewRect(Rect value) {
        Rect oldValue = _previewRect;
        _previewRect = value;
        if (_previewRect.getIsEmpty()) {
            this.getView().hidePreviewPath();
        }
        else {
            this.getView().updatePreviewPath(this.getViewportRect(), this.toGridArea(this.getPreviewRect()));
            this.getView().showPreviewPath();
            this.raisePropertyChanged("PreviewRect", oldValue, _previewRect);
        }
        return value;
    }
    
    public Rect getPreviewRect() {
        return _previewRect;
    }
    
    public Calendar setLastZoomTime(Calendar value) {
        _lastZoomTime = value;
        return value;
    }
    
    public Calendar getLastZoomTime() {
        return _lastZoomTime;
    }
    
    /**
     * Set by flushes and by the first full-size actual window; cleared by each actual window
     * change.
     */
    public boolean setZoomLongAgo(boolean value) {
        _zoomLongAgo = value;
        return value;
    }
    
    public boolean getZoomLongAgo() {
        return _zoomLongAgo;
    }
    
    /**
     * Copies the actual window corner into the actual position fields. Each write raises its own
     * property.
     */
    protected void updateAcutalWindowProperties() {
        this.setActualWindowPositionHorizontal(getActualWindowRect()._x);
        this.setActualWindowPositionVertical(getActualWindowRect()._y);
    }
    
    /**
     * Runs when the actual window changes in value. It records the zoom time, clears highlights,
     * stops the highlighting animation, copies the position out, hides the tooltip, and updates
     * the zoombars and scrollbars. The subclass hook runs last.
     */
    public void actualWindowRectUpdated(Rect oldRect, Rect newRect) {
        this.setZoomLongAgo(false);
        this.setLastZoomTime(Calendar.getInstance());
        // Series highlights are cleared only when the highlighting manager already exists, so this
        // step does not create the interaction manager.
        if (this.getIsHighlightingInitialized()) {
            for (int i = 0; i < this.getSeries().getCount(); i++) {
                this.getSeries().inner[i].clearHighlights();
            }
            this.getHighlightingManager().clear();
        }
        if (this.getHighlightingAnimator().animationActive()) {
            this.getHighlightingAnimator().stop();
        }
        // Suspends window rebuilding while the position is copied, so the position handlers do not
        // make a new WindowRect from the window just applied. The earlier suspend state is
        // restored afterwards.
        boolean previousSuspendWindowRect = this.getSuspendWindowRect();
        this.setSuspendWindowRect(true);
        this.updateAcutalWindowProperties();
        this.setSuspendWindowRect(previousSuspendWindowRect);
        this.getView().hideTooltip();
        this.getView().updateZoombars(getActualWindowRect());
        if (this.getAreScrollbarsActive()) {
            // The scrollbars get the old and new windows, and the same viewport as both old and
            // new size.
            this.getScrollbarManager().updateScrollbars(this, oldRect, getActualWindowRect(), this.getViewportRect(), this.getViewportRect());
        }
        this.onActualWindowRectUpdated(oldRect, newRect);
    }
    
    ///<summary>
    ///Gets or sets the horizontal window position.
    ///</summary>
    public double setWindowPositionHorizontal(double value) {
        this.setValue(windowPositionHorizontalProperty, value);
        return value;
    }
    
    public double getWindowPositionHorizontal() {
        return (Double)this.getValue(windowPositionHorizontalProperty);
    }
    
    ///<summary>
    ///Gets or sets the vertical window position.
    ///</summary>
    public double setWindowPositionVertical(double value) {
        this.setValue(windowPositionVerticalProperty, value);
        return value;
    }
    
    public double getWindowPositionVertical() {
        return (Double)this.getValue(windowPositionVerticalProperty);
    }
    
    /**
     * Maps a window-space rect to absolute pixels of the viewport. Example: viewport (50, 20, 200,
     * 100), window (0.25, 0, 0.5, 1), and rect left 0.5 give 50 + 200 * 0.25 / 0.5 = 150. An empty
     * viewport gives an empty rect.
     */
    private Rect toGridArea(Rect rect) {
        if (this.getViewportRect().getIsEmpty()) {
            return Rect.getEmpty();
        }
        Rect canvasRect = this.getViewportRect();
        double left = canvasRect._left + canvasRect._width * (rect._left - this.getActualWindowRect()._left) / this.getActualWindowRect()._width;
        double top = canvasRect._top + canvasRect._height * (rect._top - this.getActualWindowRect()._top) / this.getActualWindowRect()._height;
        double right = canvasRect._left + canvasRect._width * (rect._right - this.getActualWindowRect()._left) / this.getActualWindowRect()._width;
        double bottom = canvasRect._top + canvasRect._height * (rect._bottom - this.getActualWindowRect()._top) / this.getActualWindowRect()._height;
        Rect normalizedRect = new Rect(left, top, right - left, bottom - top);
        return normalizedRect;
    }
    
    public void setRefreshCompleted(RefreshCompletedEventHandler value) {
        this.refreshCompleted = value;
    }
    
    public RefreshCompletedEventHandler getRefreshCompleted() {
        return this.refreshCompleted;
    }
    
    /**
     * Not raised after destroy.
     */
    public void raiseRefreshCompleted() {
        if (this.getRefreshCompleted() != null && !this.destroyed) {
            this.getRefreshCompleted().invoke(this, new RefreshCompletedEventArgs());
        }
    }
    
    /**
     * Base hook run right after view creation; updateOverviewPlusDetailPaneControlPanelVisibility
     * is empty in this class.
     */
    protected void onViewCreated(SeriesViewerView view) {
        this.updateOverviewPlusDetailPaneControlPanelVisibility();
    }
    
    ///<summary>
    ///Gets or sets the style of the zoombars.
    ///</summary>
    public Style setZoombarStyle(Style value) {
        this.setValue(zoombarStyleProperty, value);
        return value;
    }
    
    public Style getZoombarStyle() {
        return (Style)this.getValue(zoombarStyleProperty);
    }
    
    ///<summary>
    ///Gets or sets the template to use for the circle marker.
    ///</summary>
    public DataTemplate setCircleMarkerTemplate(DataTemplate value) {
        this.setValue(circleMarkerTemplateProperty, value);
        return value;
    }
    
    public DataTemplate getCircleMarkerTemplate() {
        return (DataTemplate)this.getValue(circleMarkerTemplateProperty);
    }
    
    ///<summary>
    ///Gets or sets the template to use for the triangle marker.
    ///</summary>
    public DataTemplate setTriangleMarkerTemplate(DataTemplate value) {
        this.setValue(triangleMarkerTemplateProperty, value);
        return value;
    }
    
    public DataTemplate getTriangleMarkerTemplate() {
        return (DataTemplate)this.getValue(triangleMarkerTemplateProperty);
    }
    
    ///<summary>
    ///Gets or sets the template to use for the pyramid marker.
    ///</summary>
    public DataTemplate setPyramidMarkerTemplate(DataTemplate value) {
        this.setValue(pyramidMarkerTemplateProperty, value);
        return value;
    }
    
    public DataTemplate getPyramidMarkerTemplate() {
        return (DataTemplate)this.getValue(pyramidMarkerTemplateProperty);
    }
    
    ///<summary>
    ///Gets or sets the template to use for the square marker.
    ///</summary>
    public DataTemplate setSquareMarkerTemplate(DataTemplate value) {
        this.setValue(squareMarkerTemplateProperty, value);
        return value;
    }
    
    public DataTemplate getSquareMarkerTemplate() {
        return (DataTemplate)this.getValue(squareMarkerTemplateProperty);
    }
    
    ///<summary>
    ///Gets or sets the template to use for the diamond marker.
    ///</summary>
    public DataTemplate setDiamondMarkerTemplate(DataTemplate value) {
        this.setValue(diamondMarkerTemplateProperty, value);
        return value;
    }
    
    public DataTemplate getDiamondMarkerTemplate() {
        return (DataTemplate)this.getValue(diamondMarkerTemplateProperty);
    }
    
    ///<summary>
    ///Gets or sets the template to use for the pentagon marker.
    ///</summary>
    public DataTemplate setPentagonMarkerTemplate(DataTemplate value) {
        this.setValue(pentagonMarkerTemplateProperty, value);
        return value;
    }
    
    public DataTemplate getPentagonMarkerTemplate() {
        return (DataTemplate)this.getValue(pentagonMarkerTemplateProperty);
    }
    
    ///<summary>
    ///Gets or sets the template to use for the hexagon marker.
    ///</summary>
    public DataTemplate setHexagonMarkerTemplate(DataTemplate value) {
        this.setValue(hexagonMarkerTemplateProperty, value);
        return value;
    }
    
    public DataTemplate getHexagonMarkerTemplate() {
        return (DataTemplate)this.getValue(hexagonMarkerTemplateProperty);
    }
    
    ///<summary>
    ///Gets or sets the template to use for the tetragram marker.
    ///</summary>
    public DataTemplate setTetragramMarkerTemplate(DataTemplate value) {
        this.setValue(tetragramMarkerTemplateProperty, value);
        return value;
    }
    
    public DataTemplate getTetragramMarkerTemplate() {
        return (DataTemplate)this.getValue(tetragramMarkerTemplateProperty);
    }
    
    ///<summary>
    ///Gets or sets the template to use for the pentagram marker.
    ///</summary>
    public DataTemplate setPentagramMarkerTemplate(DataTemplate value) {
        this.setValue(pentagramMarkerTemplateProperty, value);
        return value;
    }
    
    public DataTemplate getPentagramMarkerTemplate() {
        return (DataTemplate)this.getValue(pentagramMarkerTemplateProperty);
    }
    
    ///<summary>
    ///Gets or sets the template to use for the hexagram marker.
    ///</summary>
    public DataTemplate setHexagramMarkerTemplate(DataTemplate value) {
        this.setValue(hexagramMarkerTemplateProperty, value);
        return value;
    }
    
    public DataTemplate getHexagramMarkerTemplate() {
        return (DataTemplate)this.getValue(hexagramMarkerTemplateProperty);
    }
    
    ///<summary>
    ///Gets or sets the chart title.
    ///</summary>
    public String setTitle(String value) {
        this.setValue(titleProperty, value);
        return value;
    }
    
    public String getTitle() {
        return (String)this.getValue(titleProperty);
    }
    
    ///<summary>
    ///Gets or sets the horizontal alignment of the title text in the chart.
    ///</summary>
    public HorizontalAlignment setTitleHorizontalAlignment(HorizontalAlignment value) {
        this.setValue(titleHorizontalAlignmentProperty, value);
        return value;
    }
    
    public HorizontalAlignment getTitleHorizontalAlignment() {
        return (HorizontalAlignment)this.getValue(titleHorizontalAlignmentProperty);
    }
    
    ///<summary>
    ///Gets or sets the horizontal alignment of the subtitle text in the chart.
    ///</summary>
    public HorizontalAlignment setSubtitleHorizontalAlignment(HorizontalAlignment value) {
        this.setValue(subtitleHorizontalAlignmentProperty, value);
        return value;
    }
    
    public HorizontalAlignment getSubtitleHorizontalAlignment() {
        return (HorizontalAlignment)this.getValue(subtitleHorizontalAlignmentProperty);
    }
    
    /**
     * The plain-field setters below raise their change on every call, even with an unchanged
     * value. propertyUpdatedOverride relays each of them to the view's onTitlesChanged.
     */
    public FontInfo setTitleTextStyle(FontInfo value) {
        FontInfo oldValue = _titleTextStyle;
        _titleTextStyle = value;
        this.raisePropertyChanged("TitleTextStyle", oldValue, value);
        return value;
    }
    
    public FontInfo getTitleTextStyle() {
        return _titleTextStyle;
    }
    
    public FontInfo setSubtitleTextStyle(FontInfo value) {
        FontInfo oldValue = _subtitleTextStyle;
        _subtitleTextStyle = value;
        this.raisePropertyChanged("SubtitleTextStyle", oldValue, value);
        return value;
    }
    
    public FontInfo getSubtitleTextStyle() {
        return _subtitleTextStyle;
    }
    
    public Brush setTitleTextColor(Brush value) {
        Brush oldValue = _titleTextColor;
        _titleTextColor = value;
        this.raisePropertyChanged("TitleTextColor", oldValue, value);
        return value;
    }
    
    public Brush getTitleTextColor() {
        return _titleTextColor;
    }
    
    public Brush setSubtitleTextColor(Brush value) {
        Brush oldValue = _subtitleTextColor;
        _subtitleTextColor = value;
        this.raisePropertyChanged("SubtitleTextColor", oldValue, value);
        return value;
    }
    
    public Brush getSubtitleTextColor() {
        return _subtitleTextColor;
    }
    
    public double setTitleTopMargin(double value) {
        double oldValue = _titleTopMargin;
        _titleTopMargin = value;
        this.raisePropertyChanged("TitleTopMargin", oldValue, value);
        return value;
    }
    
    public double getTitleTopMargin() {
        return _titleTopMargin;
    }
    
    public double setTitleLeftMargin(double value) {
        double oldValue = _titleLeftMargin;
        _titleLeftMargin = value;
        this.raisePropertyChanged("TitleLeftMargin", oldValue, value);
        return value;
    }
    
    public double getTitleLeftMargin() {
        return _titleLeftMargin;
    }
    
    public double setTitleRightMargin(double value) {
        double oldValue = _titleRightMargin;
        _titleRightMargin = value;
        this.raisePropertyChanged("TitleRightMargin", oldValue, value);
        return value;
    }
    
    public double getTitleRightMargin() {
        return _titleRightMargin;
    }
    
    public double setTitleBottomMargin(double value) {
        double oldValue = _titleBottomMargin;
        _titleBottomMargin = value;
        this.raisePropertyChanged("TitleBottomMargin", oldValue, value);
        return value;
    }
    
    public double getTitleBottomMargin() {
        return _titleBottomMargin;
    }
    
    public double setSubtitleTopMargin(double value) {
        double oldValue = _subtitleTopMargin;
        _subtitleTopMargin = value;
        this.raisePropertyChanged("SubtitleTopMargin", oldValue, value);
        return value;
    }
    
    public double getSubtitleTopMargin() {
        return _subtitleTopMargin;
    }
    
    public double setSubtitleLeftMargin(double value) {
        double oldValue = _subtitleLeftMargin;
        _subtitleLeftMargin = value;
        this.raisePropertyChanged("SubtitleLeftMargin", oldValue, value);
        return value;
    }
    
    public double getSubtitleLeftMargin() {
        return _subtitleLeftMargin;
    }
    
    public double setSubtitleRightMargin(double value) {
        double oldValue = _subtitleRightMargin;
        _subtitleRightMargin = value;
        this.raisePropertyChanged("SubtitleRightMargin", oldValue, value);
        return value;
    }
    
    public double getSubtitleRightMargin() {
        return _subtitleRightMargin;
    }
    
    public double setSubtitleBottomMargin(double value) {
        double oldValue = _subtitleBottomMargin;
        _subtitleBottomMargin = value;
        this.raisePropertyChanged("SubtitleBottomMargin", oldValue, value);
        return value;
    }
    
    public double getSubtitleBottomMargin() {
        return _subtitleBottomMargin;
    }
    
    ///<summary>
    ///Gets or sets the subtitle text.
    ///</summary>
    public String setSubtitle(String value) {
        this.setValue(subtitleProperty, value);
        return value;
    }
    
    public String getSubtitle() {
        return (String)this.getValue(subtitleProperty);
    }
    
    public Thickness getDefaultHorizontalAxisTitleMargin() {
        return this.getView().getDefaultHorizontalAxisTitleMargin();
    }
    
    public Thickness getDefaultVerticalAxisTitleMargin() {
        return this.getView().getDefaultVerticalAxisTitleMargin();
    }
    
    public AxisTitlePosition getDefaultHorizontalAxisTitlePosition(Axis axis) {
        return this.getView().getDefaultHorizontalAxisTitlePosition(axis);
    }
    
    public AxisTitlePosition getDefaultVerticalAxisTitlePosition(Axis axis) {
        return this.getView().getDefaultVerticalAxisTitlePosition(axis);
    }
    
    ///<summary>
    ///Gets the font info to apply to legend item fonts.
    ///</summary>
    @Override
    public FontInfo getLegendFontInfo() {
        // Legend text uses the subclass's font and brush and the view's font height.
        return this.getFontInfo();
    }
    
    ///<summary>
    ///Gets the font brush to apply to legend item fonts.
    ///</summary>
    @Override
    public Brush getLegendFontBrush() {
        return this.getFontBrush();
    }
    
    ///<summary>
    ///Gets the height of the font.
    ///</summary>
    @Override
    public double getLegendFontHeight() {
        return this.getView().getFontHeight();
    }
    
    public Object setTooltipTemplate(Object value) {
        _tooltipTemplate = value;
        return value;
    }
    
    public Object getTooltipTemplate() {
        return _tooltipTemplate;
    }
    
    public void provideContainer(Object container) {
        this.getView().onContainerProvided(container);
    }
    
    /**
     * MINIMAL makes the view merge its overlay context; any other usage keeps it separate.
     */
    public ViewerSurfaceUsage setSurfaceUsage(ViewerSurfaceUsage value) {
        _surfaceUsage = value;
        if (  _surfaceUsage == ViewerSurfaceUsage.MINIMAL) {
            this.getView().setShouldMergeOverlayContext(true);
        }
        else {
            this.getView().setShouldMergeOverlayContext(false);
        }
        return value;
    }
    
    public ViewerSurfaceUsage getSurfaceUsage() {
        return _surfaceUsage;
    }
    
    /**
     * The container-size methods forward to the view. notifyContainerResized also runs the
     * onContainerSizeChanged hook, which is empty here.
     */
    public void onContainerResized(double width, double height) {
        this.getView().onContainerResized(width, height);
    }
    
    public void notifyContainerResized() {
        this.getView().notifyContainerResized();
        this.onContainerSizeChanged();
    }
    
    public Rect getContainerRect() {
        return this.getView().getContainerRect();
    }
    
    public void ensureCorrectSize() {
        this.getView().ensureCorrectSize();
    }
    
    public Point getContainerOffsets() {
        return this.getView().getContainerOffsets();
    }
    
    public FontInfo getDefaultVerticalAxisFont() {
        return this.getView().getDefaultVerticalAxisFont();
    }
    
    public FontInfo getDefaultHorizontalAxisFont() {
        return this.getView().getDefaultHorizontalAxisFont();
    }
    
    public Brush getDefaultHorizontalAxisColor() {
        return this.getView().getDefaultHorizontalAxisColor();
    }
    
    public Brush getDefaultverticalAxisColor() {
        return this.getView().getDefaultVerticalAxisColor();
    }
    
    public void attachSeries(Series series) {
        this.getView().attachSeries(series);
    }
    
    public void removeSeries(Series series) {
        this.getView().removeSeries(series);
    }
    
    /**
     * The schedulers are replaceable, and the getters return whatever was set last, starting with
     * the constructor's instances.
     */
    public CanvasRenderScheduler setCanvasRenderScheduler(CanvasRenderScheduler value) {
        _canvasRenderScheduler = value;
        return value;
    }
    
    public CanvasRenderScheduler getCanvasRenderScheduler() {
        return _canvasRenderScheduler;
    }
    
    public CanvasRenderScheduler setThumbnailCanvasRenderScheduler(CanvasRenderScheduler value) {
        _thumbnailCanvasRenderScheduler = value;
        return value;
    }
    
    public CanvasRenderScheduler getThumbnailCanvasRenderScheduler() {
        return _thumbnailCanvasRenderScheduler;
    }
    
    public CanvasRenderScheduler setAlternateViewRenderScheduler(CanvasRenderScheduler value) {
        _alternateViewRenderScheduler = value;
        return value;
    }
    
    public CanvasRenderScheduler getAlternateViewRenderScheduler() {
        return _alternateViewRenderScheduler;
    }
    
    /**
     * The view is told only when the value actually changes; setActualMobileMode works the same
     * way.
     */
    public boolean setMobileMode(boolean value) {
        boolean oldMobileMode = _mobileMode;
        _mobileMode = value;
        if (  oldMobileMode != _mobileMode) {
            this.getView().mobileModeChanged(_mobileMode);
        }
        return value;
    }
    
    public boolean getMobileMode() {
        return _mobileMode;
    }
    
    public boolean setActualMobileMode(boolean value) {
        boolean old = _actualMobileMode;
        _actualMobileMode = value;
        if (  old != _actualMobileMode) {
            this.getView().actualMobileModeChanged(_actualMobileMode);
        }
        return value;
    }
    
    public boolean getActualMobileMode() {
        return _actualMobileMode;
    }
    
    public SyncSettings setSyncSettings(SyncSettings value) {
        _syncSettings = value;
        return value;
    }
    
    public SyncSettings getSyncSettings() {
        return _syncSettings;
    }
    
    /**
     * Tooltip objects are added to and removed from the view directly.
     */
    public void addTooltipToView(Object value) {
        this.getView().addTooltipToView(value);
    }
    
    public void removeTooltipFromView(Object value) {
        this.getView().removeTooltipFromView(value);
    }
    
    /**
     * Turns a direct edit of a data source into a REPLACE collection change on the link's fast
     * items source for that source. Sources the link does not track are ignored.
     */
    public void notifySetItem(Object source, int index, Object oldItem, Object newItem) {
        IFastItemsSource fias = this.getActualSyncLink().peekItemsSource((IEnumerable)source);
        if (fias == null) {
            // the source is not tracked by the link.
            return;
        }
        NotifyCollectionChangedEventArgs args = new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.REPLACE, newItem, oldItem, index);
        fias.handleCollectionChanged(args);
    }
    
    /**
     * A RESET change makes the tracked source drop all its items.
     */
    public void notifyClearItems(Object source) {
        IFastItemsSource fias = this.getActualSyncLink().peekItemsSource((IEnumerable)source);
        if (fias == null) {
            // the source is not tracked by the link.
            return;
        }
        NotifyCollectionChangedEventArgs args = new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.RESET);
        fias.handleCollectionChanged(args);
    }
    
    public void notifyInsertItem(Object source, int index, Object newItem) {
        IFastItemsSource fias = this.getActualSyncLink().peekItemsSource((IEnumerable)source);
        if (fias == null) {
            // the source is not tracked by the link.
            return;
        }
        NotifyCollectionChangedEventArgs args = new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.ADD, newItem, index);
        fias.handleCollectionChanged(args);
    }
    
    public void notifyRemoveItem(Object source, int index, Object oldItem) {
        IFastItemsSource fias = this.getActualSyncLink().peekItemsSource((IEnumerable)source);
        if (fias == null) {
            // the source is not tracked by the link.
            return;
        }
        NotifyCollectionChangedEventArgs args = new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.REMOVE, oldItem, index);
        fias.handleCollectionChanged(args);
    }
    
    /**
     * Off by default. Only while it is on do the widget-level and per-name sources get applied to
     * series and axes.
     */
    public boolean setManageDataSources(boolean value) {
        _manageDataSources = value;
        return value;
    }
    
    public boolean getManageDataSources() {
        return _manageDataSources;
    }
    
    /**
     * Tears the chart down. It marks the chart destroyed, detaches every series and its data, runs
     * the subclass hook, drops the widget-level source, leaves the sync channel and releases the
     * container.
     */
    public void destroy() {
        this.destroyed = true;
        // Copy the series first, since they are removed from the collection while iterating.
        List__1<Series> series = new List__1<Series>(new TypeInfo(Series.class));
        // The series are copied into a separate list first, so removing them from getSeries() in
        // the second loop does not skip entries.
        for (int i = 0; i < this.getSeries().getCount(); i++) {
            series.add(this.getSeries().inner[i]);
        }
        for (int i = 0; i < series.getCount(); i++) {
            if (series.inner[i].getView() != null) {
                series.inner[i].getView().destroy();
            }
            // Removing a series from the collection triggers series_CollectionChanged, which
            // detaches it from the view, the link and the viewer.
            this.getSeries().remove(series.inner[i]);
            this.removeSpecificDataSource(series.inner[i].getName(), true);
            // Clears the series' items source and context after it has left the collection.
            series.inner[i].setItemsSource(null);
            series.inner[i].provideContext(null, null);
        }
        
        this.destroyOverride();
        // Runs updateDataSources, which by now finds no series left.
        this.removeWidgetLevelDataSource();
        this.onDetachedFromUI();
        this.getView().onContainerProvided(null);
    }
    
    public void setWidgetLevelDataSource(Object source) {
        _widgetLevelSource = source;
        this.updateDataSources();
    }
    
    public void removeWidgetLevelDataSource() {
        _widgetLevelSource = null;
        this.updateDataSources();
    }
    
    /**
     * A null or empty name stores nothing, but the data sources are still reapplied.
     */
    public void setSpecificDataSource(String series, Object source) {
        if (!StringHelper.isNullOrEmpty(series)) {
            if (!this._specificSources.containsKey(series)) {
                this._specificSources.add(series, source);
            }
            else {
                this._specificSources.setItem(series, source);
            }
        }
        this.updateDataSources();
    }
    
    /**
     * force skips updateDataSources, for callers that remove sources while tearing down or
     * detaching.
     */
    public void removeSpecificDataSource(String seriesName, boolean force) {
        if (!StringHelper.isNullOrEmpty(seriesName)) {
            if (this._specificSources.containsKey(seriesName)) {
                this._specificSources.removeKey(seriesName);
            }
        }
        if (  !force) {
            this.updateDataSources();
        }
    }
    
    /**
     * Sets the items source only when it differs by reference.
     */
    protected void setDataSourceForSeries(Series series, Object source) {
        if (series.getItemsSource() != source) {
            series.setItemsSource((IEnumerable)source);
        }
    }
	
	//#endregion

	//#region Data Source

	protected void updateDataSourceFor(Object source)
	{
		// Series and category axes look up their source by name in _specificSources and fall back
		// to the widget-level source. Other objects are ignored.
		if (!this.getManageDataSources())
		{
			// ignore requested setting if feature is disabled
			return;
		}

		if (Caster.dynamicCast(source, Series.class) != null)
		{
			Series series = (Series)source;
			if (_specificSources.containsKey(series.getName()))
			{
				this.setDataSourceForSeries(series, _specificSources.getItem(series.getName()));
			}
			else
			{
				this.setDataSourceForSeries(series, _widgetLevelSource);
			}
		}

		if (Caster.dynamicCast(source, CategoryAxisBase.class) != null)
		{
			CategoryAxisBase axis = (CategoryAxisBase)source;
			if (_specificSources.containsKey(axis.getName()))
			{
				Object res = _specificSources.getItem(axis.getName());
				if (axis.getItemsSource() != res)
				{
					axis.setItemsSource((IEnumerable)res);
				}
			}
			else if (axis.getItemsSource() != _widgetLevelSource)
			{
				axis.setItemsSource((IEnumerable)_widgetLevelSource);
			}
		}
	}

	/**
	 * Reapplies sources to every series. An axis gets its source only when passed to
	 * updateDataSourceFor directly.
	 */
	protected void updateDataSources()
	{
		if (!this.getManageDataSources())
		{
			// ignore requested setting if feature is disabled
			return;
		}
		for (IEnumerator__1<Series> en = this.getSeries().getEnumerator(); en.moveNext();)
		{
			Series series = en.getCurrent();
			this.updateDataSourceFor(series);
		}

	}
	
	/**
	 * The margin setters store the value and lay out at once. NaN means not set.
	 */
	public double setTopMargin(double value)
	{
		_topMargin = value;
		invalidatePanels();
		return value;
	}
	
	public double getTopMargin()
	{
		return _topMargin;
	}
	
	public double setLeftMargin(double value)
	{
		_leftMargin = value;
		invalidatePanels();
		return value;
	}
	
	public double getLeftMargin()
	{
		return _leftMargin;
	}
	
	public double setRightMargin(double value)
	{
		_rightMargin = value;
		invalidatePanels();
		return value;
	}
	
	public double getRightMargin()
	{
		return _rightMargin;
	}
	
	public double setBottomMargin(double value)
	{
		_bottomMargin = value;
		invalidatePanels();
		return value;
	}
	
	public double getBottomMargin()
	{
		return _bottomMargin;
	}

	public double setAutoMarginWidth(double value)
	{
		_autoMarginWidth = value;
		invalidatePanels();
		return value;
	}
	
	public double getAutoMarginWidth()
	{
		return _autoMarginWidth;
	}
	
	public double setAutoMarginHeight(double value)
	{
		_autoMarginHeight = value;
		invalidatePanels();
		return value;
	}
	
	public double getAutoMarginHeight()
	{
		return _autoMarginHeight;
	}

	/**
	 * Raised on every set, with old and new values.
	 */
	public boolean setIsAntiAliasingEnabledDuringInteraction(boolean value)
	{
		boolean oldValue = _isAntiAliasingEnabledDuringInteraction;
		_isAntiAliasingEnabledDuringInteraction = value;
		raisePropertyChanged("IsAntiAliasingEnabledDuringInteraction", oldValue, _isAntiAliasingEnabledDuringInteraction);
		return value;
	}
	
	public boolean getIsAntiAliasingEnabledDuringInteraction()
	{
		return _isAntiAliasingEnabledDuringInteraction;
	}

	/**
	 * PixelScalingRatio is the request. Its handler sets ActualPixelScalingRatio, and the view
	 * follows that actual value.
	 */
	public double setPixelScalingRatio(double value)
	{
		double oldValue = _pixelScalingRatio;
		_pixelScalingRatio = value;
		raisePropertyChanged("PixelScalingRatio", oldValue, _pixelScalingRatio);
		return value;
	}
	
	public double getPixelScalingRatio()
	{
		return _pixelScalingRatio;
	}

	public double setInteractionPixelScalingRatio(double value)
	{
		double oldValue = _interactionPixelScalingRatio;
		_interactionPixelScalingRatio = value;
		raisePropertyChanged("InteractionPixelScalingRatio", oldValue, _interactionPixelScalingRatio);
		return value;
	}
	
	public double getInteractionPixelScalingRatio()
	{
		return _interactionPixelScalingRatio;
	}
	
	/**
	 * Raised on every set; the handler then tells the view through pixelScalingRatioChanged.
	 */
	public double setActualPixelScalingRatio(double value)
	{
		double oldValue = _actualPixelScalingRatio;
		_actualPixelScalingRatio = value;
		raisePropertyChanged("ActualPixelScalingRatio", oldValue, _actualPixelScalingRatio);
		return value;
	}
		
	public double getActualPixelScalingRatio()
	{
		return _actualPixelScalingRatio;
	}
	
	public double setActualInteractionPixelScalingRatio(double value)
	{
		double oldValue = _actualInteractionPixelScalingRatio;
		_actualInteractionPixelScalingRatio = value;
		raisePropertyChanged("ActualInteractionPixelScalingRatio", oldValue, _actualInteractionPixelScalingRatio);
		return value;
	}
	
	public double getActualInteractionPixelScalingRatio()
	{
		return _actualInteractionPixelScalingRatio;
	}
	
	/**
	 * Reference comparison: a different Rect object with the same values still raises
	 * ActualWindowRect, and the handler then uses rectChanged to detect a real move.
	 */
	protected Rect setActualWindowRect(Rect value)
	{
		boolean changed = this._actualWindowRect != value;
		if (changed)
		{
			Rect oldValue = this._actualWindowRect;
			this._actualWindowRect = value;
			raisePropertyChanged("ActualWindowRect", oldValue, value);
		}
		return value;
	}
	
	public Rect getActualWindowRect()
	{
		return _actualWindowRect;
	}
	
	/**
	 * Same value as getActualWindowRect.
	 */
	public Rect getCurrentActualWindowRect()
	{
		return getActualWindowRect();
	}
	
	public boolean setIgnoreActualWindowRecalculate(boolean value)
	{
		_ignoreActualWindowRecalculate = value;
		return value;
	}

	public boolean getIgnoreActualWindowRecalculate()
	{
		return _ignoreActualWindowRecalculate;
	}


	//#region Actual Window Rect
	
	private void invalidateActualWindowRect()
	{
		// Skipped while recalculation is ignored; otherwise the actual window is recomputed and
		// set.
		if (this.getIgnoreActualWindowRecalculate())
		{
			return;
		}
		setActualWindowRect(calculateActualWindowRect());
	}
	
	/**
	 * Base hooks for subclasses: an empty tileset rect, scales of 1.0, and no fixed-aspect zoom.
	 */
	public Rect scaleTilesetRect()
	{		
		return Rect.getEmpty();
	}
	
	public double fetchActualWindowScaleHorizontal()
	{
		return 1.0;
	}
	
	public double fetchActualWindowScaleVertical()
	{
		return 1.0;
	}
	
	public boolean useFixedAspectZoom() 
	{ 
		return false; 
	}
	
	/**
	 * Coerces WindowRect into the actual window. Under AXIS_CONSTRAINED, each of left, top, width
	 * and height is clamped to [0, 1] on its own, so (-0.1, 0.2, 1.3, 0.5) becomes (0, 0.2, 1,
	 * 0.5). Other modes keep the window as set.
	 */
	protected Rect calculateActualWindowRect()
	{
		double left = getWindowRect()._left;
		double top = getWindowRect()._top;
		double width = getWindowRect()._width;
		double height = getWindowRect()._height;		
		
		if (this.getCachedZoomCoercionMode() == ZoomCoercionMode.AXIS_CONSTRAINED)
		{
			left = Math.min(1d, Math.max(0d, getWindowRect()._left));
			width = Math.min(1d, Math.max(0d, getWindowRect()._width));
		}
		
		if (this.getCachedZoomCoercionMode() == ZoomCoercionMode.AXIS_CONSTRAINED)
		{
			top = Math.min(1d, Math.max(0d, getWindowRect()._top));
			height = Math.min(1d, Math.max(0d, getWindowRect()._height));
		}
		
		return new Rect(left, top, width, height);
	}

	/**
	 * Raises on every call. The handler rebuilds WindowRect unless window rects are suspended.
	 */
	private double setActualWindowPositionHorizontal(double value)
	{
		double oldValue = _actualWindowPositionHorizontal;
		_actualWindowPositionHorizontal = value;
		raisePropertyChanged("ActualWindowPositionHorizontal", oldValue, _actualWindowPositionHorizontal);
		return value;
	}
	
	public double getActualWindowPositionHorizontal()
	{
		return _actualWindowPositionHorizontal;
	}

	private double setActualWindowPositionVertical(double value)
	{
		double oldValue = _actualWindowPositionVertical;
		_actualWindowPositionVertical = value;
		raisePropertyChanged("ActualWindowPositionVertical", oldValue, _actualWindowPositionVertical);
		return value;
	}

	
	public double getActualWindowPositionVertical()
	{
		return _actualWindowPositionVertical;
	}
	
	
	class __closure_SeriesViewer_UpdateNearestSeries
	{
		public Point world;
		public double minDist;
		public Tuple__2<Double, Series> ans2;
		public Series closest;
	}
	//#endregion
	

	protected void onComputedPlotAreaMarginInvalidated()
	{
	}

	/**
	 * Empty hook for subclasses. actualWindowRectUpdated calls it as its last step.
	 */
	protected void onActualWindowRectUpdated(Rect oldValue, Rect newValue)
	{
	}

	/**
	 * Data changes and appearance changes both clear the tile zoom cache.
	 */
	public void notifyThumbnailDataChanged()
	{
		clearTileZoomCacheDueToVisualsChange();
	}

	public void notifyThumbnailAppearanceChanged()
	{
		clearTileZoomCacheDueToVisualsChange();
	}

	
	
	public void onContainerSizeChanged()
	{
	}

	public void initializeOPD()
	{
	}

	public void onSeriesMouseRightButtonDown(Series series, Object sender,Object args)
	{

	}
	public void onSeriesMouseRightButtonUp(Series series, Object sender,Object args)
	{

	}

	public void flush()
	{
		flushInternal(true, true, true);
	}
	
	/**
	 * Forces pending content, and optionally arranges the panels and forces again. It flushes the
	 * canvas and overlay schedulers as asked, then marks the zoom as long ago.
	 */
	public void flushInternal(boolean arrangePanels, boolean flushOverlay, boolean flushCanvas)
	{
		getChartContentManager().force();
		
		if (arrangePanels)
		{
			this.getView().ensurePanelsArranged();
			this.getChartContentManager().force();
		}

		if (flushCanvas)
		{
			getCanvasRenderScheduler().flush();
		}
		
		if (flushOverlay)
		{
			this.getView().getOverlayScheduler().flush();
		}

		this.setZoomLongAgo(true);
	}

	/**
	 * Only one background is kept: an earlier one is unsubscribed first, then the new one is
	 * subscribed with its refresh action.
	 */
	protected void registerBackgroundContent(final DependencyObject background, Action__1<Boolean> action)
	{
		if (_background != null)
		{
			unRegisterBackgroundContent(_background);
			_background = null;
			_backgroundContentInfo = null;
		}
		_background = background;

		_backgroundContentInfo = getChartContentManager().subscribe(ChartContentType.BACKGROUND, background, action);
	}

	protected void unRegisterBackgroundContent(DependencyObject background)
	{
		getChartContentManager().unsubscribe(ChartContentType.BACKGROUND, background);
		_background = null;
		_backgroundContentInfo = null;
	}

	public void deferBackgroundRefresh()
	{
		
		// Refreshes the stored background; the false flag is passed on to the content manager.
		getChartContentManager().refresh(ChartContentType.BACKGROUND, _background, this._backgroundContentInfo, false);
	}

	public abstract boolean isZoomingVerticallyEnabled();
	public abstract boolean isZoomingHorizontallyEnabled();

	/**
	 * These three flags are recomputed from the series by onHoverBehaviorOverridesChanged after
	 * each series change.
	 */
	public boolean setIsDefaultCrosshairDisabled(boolean value)
	{
		this._isDefaultCrosshairDisabled = value;
		return value;
	}
	public boolean getIsDefaultCrosshairDisabled() { return this._isDefaultCrosshairDisabled; }


	public boolean setIsDefaultTooltipDisabled(boolean value)
	{
		this._isDefaultTooltipDisabled = value;
		return value;
	}
	public boolean getIsDefaultTooltipDisabled() { return this._isDefaultTooltipDisabled; }

	public boolean setIsAnnotationLayerPresent(boolean value)
	{
		this._isAnnotationLayerPresent = value;
		return value;
	}
	public boolean getIsAnnotationLayerPresent() { return this._isAnnotationLayerPresent; }


	/**
	 * True in this class, so the loaded-interactivity checks pass and the interaction manager is
	 * created on first use.
	 */
	public boolean getIsInteractivityLoaded()
	{
		return true;
	}

	/**
	 * The map and auto-rotation checks are false here, for subclasses to override.
	 */
	public boolean getIsMap()
	{
		return false;
	}

	public boolean getMustConsiderAutoRotation()
	{
		return false;
	}

	/**
	 * Sets each viewer flag when any series has the matching one. Example: one series with its
	 * default tooltip disabled disables the viewer's default tooltip.
	 */
	public void onHoverBehaviorOverridesChanged()
	{
		boolean disableCrosshair = false;
		boolean disableTooltip = false;
		boolean isAnnotationLayer = false;
		for (int n = 0; n < this.getSeries().getCount(); n++)
		{
			Series series = this.getSeries().inner[n];
			if (series.getIsDefaultCrosshairBehaviorDisabled())
			{
				disableCrosshair = true;
			}
			if (series.getIsDefaultTooltipBehaviorDisabled())
			{
				disableTooltip = true;
			}
			if (series.getIsAnnotationLayer())
			{
				isAnnotationLayer = true;
			}
		}

		setIsDefaultCrosshairDisabled(disableCrosshair);
		setIsDefaultTooltipDisabled(disableTooltip);
		setIsAnnotationLayerPresent(isAnnotationLayer);
	}

	public boolean getMustSuppressAxisLabelTruncation()
	{
		return false;
	}
	
	

	/**
	 * Returns the flag kept by updateOverviewPlusDetailPaneVisibility.
	 */
	public boolean getIsThumbnailRequired()
	{
		return _useOPD;
	}


	/**
	 * The view prepares first, then each series in order.
	 */
	public void beforeContentRefresh()
	{
		this.getView().beforeContentRefresh();

		for (int i = 0; i < this.getSeries().getCount(); i++)
		{
			this.getSeries().inner[i].onBeforeContentRefresh();
		}
	}




	public void reconsiderTruncationScenarios()
	{

	}

	public void prepareAxesForTiledZoom()
	{

	}

	public void releaseAxesFromTiledZoom()
	{

	}

	public boolean justZoomed()
	{
		return this.getView().justZoomed();
	}

	public void updateOverviewPlusDetailPaneControlPanelVisibility()
	{
	

	}

	/**
	 * Post-increment, so successive calls return 0, 1, 2 and so on for each viewer.
	 */
	public int getNextUniqueIndex()
	{
		return (_uniqueIndex)++;

	}
	
	public Object setExternalObject(Object value)
	{
		_externalObject = value;
		return value;
	}
	public Object getExternalObject() { return _externalObject; }

	public boolean shouldAddAutoMargins()
	{
		return false;
	}

	public Tuple__2<Boolean, Double> getHorizontalWrapInfo(Rect targetRect, ScalerParams scalerParams)
	{
		return null;
	}

	public boolean shouldHorizontalWrap()
	{
		return false;
	}






	public FontInfo getTitleFontInfo()
	{
		return this.getTitleTextStyle();
	}

	



	public FontInfo getSubtitleFontInfo()
	{
		return this.getSubtitleTextStyle();
	}
	

	/**
	 * Crosshairs show when CrosshairVisibility is VISIBLE, or in actual mobile mode while the user
	 * has not set visibility. Java's && binds tighter than ||.
	 */
	public void updateCrosshairVisibility()
	{
		boolean crosshairShouldBeEnabled = this.getActualMobileMode() && !this.getUserSetCrosshairVisibility()
				|| this.getCrosshairVisibility() == Visibility.VISIBLE;

		// The ignore flag is raised around the update so it is not recorded as a user choice.
		this.setIgnoreCrosshairVisibilityChange(true);
		this.setCrosshairsVisible(crosshairShouldBeEnabled);
		this.setIgnoreCrosshairVisibilityChange(false);
	}
	public boolean effectiveIsSquare()
	{
		return false;
	}

	protected boolean setCachedEffectiveIsSquare(boolean value)
	{
		_cachedEffectiveIsSquare = value;
		return value;
	}
	protected boolean getCachedEffectiveIsSquare()
	{
		return _cachedEffectiveIsSquare;
	}

	
	public Brush setPreviewPathStroke(Brush value)
	{
		this.setValue(previewPathStrokeProperty, value);
		return value;
	}
	
	public Brush getPreviewPathStroke()
	{
		return (Brush)this.getValue(previewPathStrokeProperty);
	}
	public Brush setPreviewPathFill(Brush value)
	{
		this.setValue(previewPathFillProperty, value);
		return value;
	}
	public Brush getPreviewPathFill()
	{
		return (Brush)this.getValue(previewPathFillProperty);
	}
	
	public double setPreviewPathOpacity(double value)
	{
		this.setValue(previewPathOpacityProperty, value);
		return value;
	}
	/**
	 * Unboxes the stored Double; the default is NaN.
	 */
	public double getPreviewPathOpacity()
	{
		return (double)(Double)this.getValue(previewPathOpacityProperty);
	}

	public abstract Brush getAxisLineBrush();
	
	protected abstract SeriesViewerView createView();
	
	protected void destroyOverride()
	{

	}
	
	public abstract FontInfo getFontInfo();
	public abstract Brush getFontBrush();

	public boolean setIsHosted(boolean value)
	{
		this._isHosted = value;
		return value;
	}
	public boolean getIsHosted()
	{
		return this._isHosted;
	}
	public void setSeriesDataUpdated(EventHandler__1<EventArgs> value)
	{
		seriesDataUpdated = value;
	}
	public EventHandler__1<EventArgs> getSeriesDataUpdated()
	{
		return seriesDataUpdated;
	}

	/**
	 * Returns null in this class.
	 */
	Object _createExternal(Context context)
	{
		return null;
	}

	/**
	 * Fires with the shared empty EventArgs.
	 */
	public void raiseSeriesDataUpdated()
	{
		if (this.getSeriesDataUpdated() != null)
		{
			this.getSeriesDataUpdated().invoke(this, EventArgs.empty);
		}
	}

	private void notifyCrosshairUpdate()
	{
	}

	private void notifyDataLegendsSeriesCollectionChanged()
	{
		for (int i = 0; i < _dataLegends.getCount(); i++)
		{
			_dataLegends.inner[i].notifySeriesCollectionChanged();
		}
	}
	private void notifyDataLegendsVisualPropertiesChangedChanged(IDataLegendSeries series)
	{
		for (int i = 0; i < _dataLegends.getCount(); i++)
		{
			_dataLegends.inner[i].notifyVisualPropertiesChanged(series);
		}
	}

	
	/**
	 * Passes the cursor position to each attached data legend, in attach order.
	 */
	public void notifyDataLegendsCursorPositionChanged(Point position)
	{
		for (int i = 0; i < _dataLegends.getCount(); i++)
		{
			_dataLegends.inner[i].notifyCursorPositionChanged(position);
		}
	}
	


	@Override
	public void attachDataLegend(IDataLegend value)
	{
		// Adds without checking for an existing entry; detach removes one occurrence.
		_dataLegends.add(value);
	}
	@Override
	public void detachDataLegend(IDataLegend value)
	{
		_dataLegends.remove(value);
	}

	@Override
	public IDataLegendSeries[] getDataLegendSeries()
	{
		// Counts first so the array is allocated once at its exact size, then fills it in series
		// order with the series usable in a legend.
		int len = 0;

		//pre-calculate so that we only allocate once
		for (int i = 0; i < this.getSeries().getCount(); i++)
		{
			if (this.getSeries().inner[i].getIsUsableInLegend())
			{
				len++;
			}
		}


		IDataLegendSeries[] result = new IDataLegendSeries[len];
		int index = 0;
		for (int i = 0; i < this.getSeries().getCount(); i++)
		{
			if (this.getSeries().inner[i].getIsUsableInLegend())
			{
				result[index] = this.getSeries().inner[i];
				index++;
			}
		}


		return result;

	}

	// region Automatic series, annotations and toolbar

	private double _windowRectMinHeight = Double.NaN;
	/**
	 * The least height of the window rect; unset (NaN), the least width bounds it too.
	 */
	public double setWindowRectMinHeight(double value)
	{
		// With NaN, the default, updateWindowRect uses the minimum width for the height as well.
		_windowRectMinHeight = value;
		return value;
	}
	public double getWindowRectMinHeight()
	{
		return _windowRectMinHeight;
	}

	/**
	 * The pixel minimums default to 0, which leaves the fractional minimums unchanged.
	 */
	private double _windowSizeMinWidth;
	private double _windowSizeMinHeight;
	/**
	 * The least size, in pixels, of what the zoomed window shows.
	 */
	public double setWindowSizeMinWidth(double value)
	{
		_windowSizeMinWidth = value;
		return value;
	}
	public double getWindowSizeMinWidth()
	{
		return _windowSizeMinWidth;
	}
	public double setWindowSizeMinHeight(double value)
	{
		_windowSizeMinHeight = value;
		return value;
	}
	public double getWindowSizeMinHeight()
	{
		return _windowSizeMinHeight;
	}

	/**
	 * The series the viewer shows, automatic ones included: the Series collection, into which the
	 * automatic series manager puts its series.
	 */
	public SeriesCollection getFullSeries()
	{
		return getSeries();
	}

	/**
	 * A viewer without axes has none; XamDataChart gives its Axes collection.
	 */
	public AxisCollection getFullAxes()
	{
		// A shared empty collection. getAxesWith returns a new empty list on each call.
		return _noAxes;
	}
	private final AxisCollection _noAxes = new AxisCollection();

	/**
	 * The axes that data annotations of the given target mode draw on; none here.
	 */
	public List__1<Axis> getAxesWith(DataAnnotationTargetMode mode)
	{
		return new List__1<Axis>(new TypeInfo(Axis.class));
	}

	/**
	 * Runs the action on each series of getFullSeries, in order.
	 */
	public void forAllVisualSeries(Action__1<Series> action)
	{
		for (int i = 0; i < getFullSeries().getCount(); i++)
		{
			action.invoke(getFullSeries().inner[i]);
		}
	}

	private AutomaticSeriesManager _automaticSeriesManager;
	private SeriesCollection _userSeries;

	/**
	 * The manager that puts automatic series (trend lines, value layers, annotation parts) among
	 * the user's series. Its source is the user's series as they stand at this call (those the
	 * manager did not add), its target the Series collection that the viewer draws.
	 */
	public AutomaticSeriesManager getAutomaticSeriesManager(SeriesViewer viewer)
	{
		// The manager is made on the first call, with the viewer passed then. Later calls reuse it
		// and only refill _userSeries with the series that are not automatic.
		if (_automaticSeriesManager == null)
		{
			_userSeries = new SeriesCollection();
			_automaticSeriesManager = new AutomaticSeriesManager(viewer, _userSeries, getSeries());
		}
		// Cleared and refilled on every call, so the manager's source matches the collection at
		// the moment of the call.
		_userSeries.clear();
		for (int i = 0; i < getSeries().getCount(); i++)
		{
			if (!getSeries().inner[i].getIsAutomaticSeries())
			{
				_userSeries.add(getSeries().inner[i]);
			}
		}
		return _automaticSeriesManager;
	}

	private boolean _isUserAnnotationsEnabled;
	/**
	 * Raises only on a change.
	 */
	public boolean setIsUserAnnotationsEnabled(boolean value)
	{
		boolean old = _isUserAnnotationsEnabled;
		_isUserAnnotationsEnabled = value;
		if (old != value)
		{
			raisePropertyChanged("IsUserAnnotationsEnabled", old, value);
		}
		return value;
	}
	public boolean getIsUserAnnotationsEnabled()
	{
		return _isUserAnnotationsEnabled;
	}

	/**
	 * The user annotation feature (UserAnnotationLayer) is part of this engine.
	 */
	public boolean getIsAnnotationFeatureLoaded()
	{
		// True in this class; nothing else here checks it.
		return true;
	}

	/**
	 * Whether the value layers that the toolbar adds show in the legend: they do not.
	 */
	public boolean getSeriesValueLayerUseLegend()
	{
		return _seriesValueLayerUseLegend;
	}
	private boolean _seriesValueLayerUseLegend = false;

	private boolean _isInCreateAnnotationMode;
	private boolean _isInDeleteAnnotationMode;
	private String _pendingAnnotationId;

	public boolean getIsInCreateAnnotationMode()
	{
		return _isInCreateAnnotationMode;
	}

	public boolean getIsInDeleteAnnotationMode()
	{
		return _isInDeleteAnnotationMode;
	}

	/**
	 * The next click on a series or an axis label starts a new user annotation.
	 */
	public void startCreatingAnnotation()
	{
		// The two modes exclude each other. finishAnnotationAction clears both modes and the
		// pending id.
		_isInDeleteAnnotationMode = false;
		_isInCreateAnnotationMode = true;
	}

	/**
	 * The next click on a user annotation removes it.
	 */
	public void startDeletingAnnotation()
	{
		_isInCreateAnnotationMode = false;
		_isInDeleteAnnotationMode = true;
	}

	/**
	 * An annotation was started and waits for its information (label, ...) from the host.
	 */
	public void waitingForAnnotationCompletion(String annotationId)
	{
		// Keeps the id until finishAnnotationAction clears it.
		_pendingAnnotationId = annotationId;
	}

	/**
	 * The create or delete action is over: the viewer goes back to its normal interaction.
	 */
	public void finishAnnotationAction()
	{
		_pendingAnnotationId = null;
		_isInCreateAnnotationMode = false;
		_isInDeleteAnnotationMode = false;
	}

	/**
	 * Removes every user annotation and leaves any create or delete mode.
	 */
	public void resetAnnotations()
	{
		// Each user annotation layer is loaded with an empty annotation list, then any create or
		// delete mode ends.
		for (int i = 0; i < getFullSeries().getCount(); i++)
		{
			if (getFullSeries().inner[i].getIsUserAnnotationLayer())
			{
				getFullSeries().inner[i].loadAnnotationsFromJson("{\"annotations\":[]}");
			}
		}
		finishAnnotationAction();
	}

	/**
	 * The user annotations of the first user annotation layer as JSON; null without such a layer.
	 */
	public String saveAnnotationsToJson()
	{
		// Only the first user annotation layer is saved.
		for (int i = 0; i < getFullSeries().getCount(); i++)
		{
			if (getFullSeries().inner[i].getIsUserAnnotationLayer())
			{
				return getFullSeries().inner[i].saveAnnotationsToJson();
			}
		}
		return null;
	}

	/**
	 * Loads user annotations into the first user annotation layer, if the chart has one.
	 */
	public void loadAnnotationsFromJson(String json)
	{
		for (int i = 0; i < getFullSeries().getCount(); i++)
		{
			if (getFullSeries().inner[i].getIsUserAnnotationLayer())
			{
				getFullSeries().inner[i].loadAnnotationsFromJson(json);
				return;
			}
		}
	}

	/**
	 * Every user annotation layer is asked to cancel the flow, then the modes end.
	 */
	public void cancelAnnotationFlow(String annotationId)
	{
		for (int i = 0; i < getFullSeries().getCount(); i++)
		{
			if (getFullSeries().inner[i].getIsUserAnnotationLayer())
			{
				getFullSeries().inner[i].cancelAnnotationFlow(annotationId);
			}
		}
		finishAnnotationAction();
	}

	/**
	 * Every user annotation layer receives the information, then the modes end.
	 */
	public void finishAnnotationFlow(UserAnnotationInformation info)
	{
		for (int i = 0; i < getFullSeries().getCount(); i++)
		{
			if (getFullSeries().inner[i].getIsUserAnnotationLayer())
			{
				getFullSeries().inner[i].finishAnnotationFlow(info);
			}
		}
		finishAnnotationAction();
	}

	private UserAnnotationInformationRequestedEventHandler _userAnnotationInformationRequested;
	public void setUserAnnotationInformationRequested(UserAnnotationInformationRequestedEventHandler value)
	{
		_userAnnotationInformationRequested = value;
	}
	public UserAnnotationInformationRequestedEventHandler getUserAnnotationInformationRequested()
	{
		return _userAnnotationInformationRequested;
	}

	/**
	 * A user annotation layer asks the host for a new annotation's information.
	 */
	public void onUserAnnotationInformationRequested(Object sender, UserAnnotationInformationEventArgs e)
	{
		// Forwarded with this viewer as sender, not the layer that asked.
		if (_userAnnotationInformationRequested != null)
		{
			_userAnnotationInformationRequested.invoke(this, e);
		}
	}

	private UserAnnotationToolTipContentUpdatingEventHandler _userAnnotationToolTipContentUpdating;
	public void setUserAnnotationToolTipContentUpdating(UserAnnotationToolTipContentUpdatingEventHandler value)
	{
		_userAnnotationToolTipContentUpdating = value;
	}
	public UserAnnotationToolTipContentUpdatingEventHandler getUserAnnotationToolTipContentUpdating()
	{
		return _userAnnotationToolTipContentUpdating;
	}

	/**
	 * Tooltip content updates are forwarded the same way, with this viewer as sender.
	 */
	public void onUserAnnotationToolTipContentUpdating(Object sender, UserAnnotationToolTipContentUpdatingEventArgs e)
	{
		if (_userAnnotationToolTipContentUpdating != null)
		{
			_userAnnotationToolTipContentUpdating.invoke(this, e);
		}
	}

	/**
	 * Raised by raiseSeriesMouseLeftButtonUp after the button-up event, with its own args object.
	 */
	private DataChartMouseButtonEventHandler _seriesClick;
	public void setSeriesClick(DataChartMouseButtonEventHandler value)
	{
		_seriesClick = value;
	}
	public DataChartMouseButtonEventHandler getSeriesClick()
	{
		return _seriesClick;
	}

	/**
	 * The axis label and panel handlers are stored here for other code to read, and each setter
	 * replaces the earlier handler.
	 */
	private AxisMouseEventHandler _axisLabelMouseClick;
	public void setAxisLabelMouseClick(AxisMouseEventHandler value)
	{
		_axisLabelMouseClick = value;
	}
	public AxisMouseEventHandler getAxisLabelMouseClick()
	{
		return _axisLabelMouseClick;
	}

	private AxisMouseEventHandler _axisLabelMouseOver;
	public void setAxisLabelMouseOver(AxisMouseEventHandler value)
	{
		_axisLabelMouseOver = value;
	}
	public AxisMouseEventHandler getAxisLabelMouseOver()
	{
		return _axisLabelMouseOver;
	}

	private AxisMouseEventHandler _axisLabelMouseLeave;
	public void setAxisLabelMouseLeave(AxisMouseEventHandler value)
	{
		_axisLabelMouseLeave = value;
	}
	public AxisMouseEventHandler getAxisLabelMouseLeave()
	{
		return _axisLabelMouseLeave;
	}

	private AxisMouseEventHandler _axisPanelMouseOver;
	public void setAxisPanelMouseOver(AxisMouseEventHandler value)
	{
		_axisPanelMouseOver = value;
	}
	public AxisMouseEventHandler getAxisPanelMouseOver()
	{
		return _axisPanelMouseOver;
	}

	/**
	 * Stored and returned as set; nothing in this class invokes it.
	 */
	private Action__1<ToolCommand> _commandCompleted;
	public Action__1<ToolCommand> setCommandCompleted(Action__1<ToolCommand> value)
	{
		_commandCompleted = value;
		return value;
	}
	public Action__1<ToolCommand> getCommandCompleted()
	{
		return _commandCompleted;
	}

	private final List__1<IToolbarContextAccessor> _contextAccessors = new List__1<IToolbarContextAccessor>(new TypeInfo(IToolbarContextAccessor.class));

	/**
	 * The toolbar contexts (as the toolbar's menus) handed to this viewer, each once.
	 */
	public List__1<IToolbarContextAccessor> getContextAccessors()
	{
		return _contextAccessors;
	}

	/**
	 * A context that is already in the list is ignored.
	 */
	public void provideContextAccessor(IToolbarContextAccessor value)
	{
		if (!_contextAccessors.contains(value))
		{
			_contextAccessors.add(value);
		}
	}

	/**
	 * Zooms in around the window's center: the window shrinks by the given part of its size
	 * (0.05 makes it 5% smaller each way).
	 */
	public void zoomIn(double percentageChange)
	{
		// A percentage of 0.05 passes a factor of 0.95 to zoomBy.
		zoomBy(1.0 - percentageChange);
	}

	/**
	 * Zooms out around the center with a factor of 1 + percentage; zoomBy caps the size at 1.
	 */
	public void zoomOut(double percentageChange)
	{
		zoomBy(1.0 + percentageChange);
	}

	/**
	 * Scales the actual window by factor around its center and keeps it inside the unit square.
	 * Example: (0.2, 0.2, 0.4, 0.4) with factor 0.95 gives width 0.38 and left 0.2 + 0.02 / 2 =
	 * 0.21.
	 */
	private void zoomBy(double factor)
	{
		Rect window = getActualWindowRect();
		double width = Math.min(1.0, window._width * factor);
		double height = Math.min(1.0, window._height * factor);
		// Left is clamped to [0, 1 - width], so a full-width window zoomed out stays at left 0.
		double left = Math.max(0, Math.min(1.0 - width, window._left + (window._width - width) / 2.0));
		double top = Math.max(0, Math.min(1.0 - height, window._top + (window._height - height) / 2.0));
		// Goes through setWindowRect, so the usual WindowRect handling, sync link and coercion all
		// apply.
		setWindowRect(new Rect(left, top, width, height));
	}

	// endregion
}
