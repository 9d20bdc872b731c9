package com.lorvotor.mobile.controls;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Abstract, package-private base for viewers. It holds the property-name keys, the shared static
 * DependencyProperty handles and the per-instance state. Only subclasses in this package can
 * extend it.
 */
abstract class SeriesViewer extends Control implements INotifyPropertyChanged, ILegendOwner, IInternalLegendOwner, IDataLegendTarget
{
	
	/**
	 * Identifies the ActualContentHitTestMode property. Each PropertyName value is a text key, so
	 * changing the string changes the key. Two constants sharing one value would make their
	 * properties indistinguishable by name.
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

	
	/**
	 * Identifies the ActualPlotAreaBorderBrush property. Its value is kept apart from
	 * PlotAreaBorderBrush at 275, so the requested and actual brushes can be told apart by name.
	 */
	public static final String ActualPlotAreaBorderBrushPropertyName = "ActualPlotAreaBorderBrush";
	/**
	 * Identifies the ActualSyncLink property. The value it names is held in _actualSyncLink at
	 * 624.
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
	 * Identifies the ContentHitTestMode property. The requested mode is held in
	 * _contentHitTestMode at 717, and the resolved one in _actualContentHitTestMode at 719.
	 */
	public static final String ContentHitTestModePropertyName = "ContentHitTestMode";

	/**
	 * A part name, not a property name. It is private, so only this class refers to it.
	 */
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
	 * Seeds _actualZoomTileCacheSize at 712, so a new viewer starts with a tile cache size of 30.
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
	 * Identifies the ShouldSimulateHoverMoveCrosshairPoint property. The handle for it is
	 * shouldSimulateHoverMoveCrosshairPointProperty at 541.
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
	 * Static, so one Rect is shared by every viewer instance. A change made through one viewer is
	 * seen by all of them.
	 */
	public static Rect standardRect;
	
	/**
	 * The static DependencyProperty handles are neither final nor initialized here. Each one reads
	 * as null until it is assigned.
	 */
	public static DependencyProperty brushesProperty;
 
	public static DependencyProperty outlinesProperty;
	
	public static DependencyProperty markerBrushesProperty;

	public static DependencyProperty markerOutlinesProperty;

	public static DependencyProperty markerAutomaticBehaviorProperty;

	public static DependencyProperty legendProperty;

	public static DependencyProperty animateSeriesWhenAxisRangeChangesProperty;

	public static DependencyProperty isWindowSyncedToVisibleRangeProperty;

	public static DependencyProperty shouldSimulateHoverMoveCrosshairPointProperty;	

	public static DependencyProperty highlightingModeProperty;

	/**
	 * Horizontal and vertical scrollbar settings come in matching pairs. A setting added for one
	 * axis usually needs its counterpart for the other.
	 */
	public static DependencyProperty horizontalViewScrollbarModeProperty;
	public static DependencyProperty verticalViewScrollbarModeProperty;

	public static DependencyProperty horizontalViewScrollbarPositionProperty;
	public static DependencyProperty verticalViewScrollbarPositionProperty;
	public static DependencyProperty horizontalViewScrollbarFillProperty;
	public static DependencyProperty horizontalViewScrollbarOutlineProperty;
	public static DependencyProperty horizontalViewScrollbarStrokeThicknessProperty;
	public static DependencyProperty horizontalViewScrollbarMaxOpacityProperty;
	public static DependencyProperty horizontalViewScrollbarCornerRadiusProperty;
	public static DependencyProperty horizontalViewScrollbarHeightProperty;
	public static DependencyProperty horizontalViewScrollbarInsetProperty;
	public static DependencyProperty horizontalViewScrollbarTrackStartInsetProperty;
	public static DependencyProperty horizontalViewScrollbarTrackEndInsetProperty;
	public static DependencyProperty horizontalViewScrollbarShouldAddAutoTrackInsetsProperty;
	public static DependencyProperty verticalViewScrollbarFillProperty;
	public static DependencyProperty verticalViewScrollbarOutlineProperty;
	public static DependencyProperty verticalViewScrollbarStrokeThicknessProperty;
	public static DependencyProperty verticalViewScrollbarMaxOpacityProperty;
	public static DependencyProperty verticalViewScrollbarCornerRadiusProperty;
	public static DependencyProperty verticalViewScrollbarWidthProperty;
	public static DependencyProperty verticalViewScrollbarInsetProperty;
	public static DependencyProperty verticalViewScrollbarTrackStartInsetProperty;
	public static DependencyProperty verticalViewScrollbarTrackEndInsetProperty;
	public static DependencyProperty verticalViewScrollbarShouldAddAutoTrackInsetsProperty;
	public static DependencyProperty highlightingBehaviorProperty;
	public static DependencyProperty legendHighlightingModeProperty;
	public static DependencyProperty legendItemBadgeShapeProperty;
	public static DependencyProperty legendItemBadgeModeProperty;
	public static DependencyProperty windowRectProperty;
	public static DependencyProperty useTiledZoomingProperty;
	public static DependencyProperty preferHigherResolutionTilesProperty;
	public static DependencyProperty zoomTileCacheSizeProperty;
	public static DependencyProperty highlightingTransitionDurationProperty;
	public static DependencyProperty scrollbarsAnimationDurationProperty;
	public static DependencyProperty isPagePanningAllowedProperty;
	public static DependencyProperty isSurfaceInteractionDisabledProperty;
	public static DependencyProperty windowResponseProperty;
	public static DependencyProperty windowRectMinWidthProperty;
	public static DependencyProperty overviewPlusDetailPaneVisibilityProperty;
	public static DependencyProperty crosshairVisibilityProperty;
	public static DependencyProperty horizontalCrosshairBrushProperty;
	public static DependencyProperty verticalCrosshairBrushProperty;
	public static DependencyProperty zoomCoercionModeProperty;
	public static DependencyProperty plotAreaBorderBrushProperty;
	public static DependencyProperty actualPlotAreaBorderBrushProperty;
	public static DependencyProperty plotAreaBackgroundProperty;
	// Maps property names to case indices for the property-updated switch.
	private static HashMap<String, Integer> __switch_SeriesViewer_PropertyUpdatedOverride0;
	/**
	 * Like the other handles, this one is null until assigned. Code that runs before then must not
	 * dereference it.
	 */
	public static DependencyProperty defaultInteractionProperty;
	public static DependencyProperty rightButtonDefaultInteractionProperty;
	public static DependencyProperty dragModifierProperty;
	public static DependencyProperty panModifierProperty;
	public static DependencyProperty windowPositionHorizontalProperty;
	public static DependencyProperty windowPositionVerticalProperty;
	public static DependencyProperty zoombarStyleProperty;
	public static DependencyProperty circleMarkerTemplateProperty;
	public static DependencyProperty triangleMarkerTemplateProperty;
	public static DependencyProperty pyramidMarkerTemplateProperty;
	public static DependencyProperty squareMarkerTemplateProperty;
	public static DependencyProperty diamondMarkerTemplateProperty;
	public static DependencyProperty pentagonMarkerTemplateProperty;
	public static DependencyProperty hexagonMarkerTemplateProperty;
	public static DependencyProperty tetragramMarkerTemplateProperty;
 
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
	 * These fields have no initializer. Object references start as null and booleans start as
	 * false.
	 */
	private SyncLink _actualSyncLink;
	private boolean _actualUseTiledZooming;
	private CanvasRenderScheduler _alternateViewRenderScheduler;
	private boolean _angleJustAltered;

	/**
	 * Null until assigned. Code that reads it before then must expect null.
	 */
	private DependencyObject _background;
	private ContentInfo _backgroundContentInfo;
	private boolean _cachedEffectiveIsSquare;

	private CanvasRenderScheduler _canvasRenderScheduler;

	private ChartContentManager _chartContentManager;
	private Series _closestSeries;
	/**
	 * Has no initializer, so it starts as null, unlike _viewport and _effectiveViewport at 708,
	 * which start as empty rects.
	 */
	private Rect _contentViewport;

	private boolean _crosshairsVisible;
	
	private boolean _dontNotify;
	private Object _externalObject;
	private DoubleAnimator _highlightingAnimator;
	private boolean _ignoreActualWindowRecalculate;
	private boolean _ignoreCrosshairVisibilityChange;

	private boolean _ignoreWindowChanges;
	private boolean _isAnnotationLayerPresent;
	private boolean _isDefaultCrosshairDisabled;
	private boolean _isDefaultTooltipDisabled;
	
	private boolean _isHosted;
	/**
	 * Null until a time is stored. Code that compares against it must handle that first case.
	 */
	private Calendar _lastZoomTime;
	private boolean _manageDataSources;
 
	private boolean _marginsJustAltered;
	private DoubleAnimator _scrollbarAnimator;
	private ISeriesViewerInteractionManager _seriesViewerInteractionManager;
	private boolean _skipDataCleanup;
	private FontInfo _subtitleTextStyle;
	private boolean _suppressSyncLayout;
	private boolean _suspendWindowRect;
	private String _syncChannel;
	private SyncSettings _syncSettings;
 
	
	private CanvasRenderScheduler _thumbnailCanvasRenderScheduler;
	private FontInfo _titleTextStyle;
	private CompositeCustomContent _toolTipContainer;
	private String _tooltipStyle;
	private Object _tooltipTemplate;
	private boolean _userSetCrosshairVisibility;
	private SeriesViewerView _view;
	private Rect _windowRectAtStartOfWindowOperation;


	private boolean _zoomLongAgo;
	/**
	 * Explicitly null and assigned later, so readers must expect null.
	 */
	private SRProvider _sr = null;
 
	/**
	 * Created with the instance, so the series collection is never null after construction.
	 */
	private SeriesCollection _series = new SeriesCollection();

	/**
	 * Each handler field stays null until something assigns it. Raising a handler without a null
	 * check throws NullPointerException when no one has subscribed.
	 */
	public PlotAreaMouseButtonEventHandler plotAreaMouseLeftButtonDown = null;
	public PlotAreaMouseButtonEventHandler plotAreaMouseLeftButtonUp = null;
	public PlotAreaMouseButtonEventHandler plotAreaClicked = null;
	public PlotAreaMouseEventHandler plotAreaMouseEnter = null;
	public PlotAreaMouseEventHandler plotAreaMouseLeave = null;
	public PlotAreaMouseEventHandler plotAreaMouseOver = null;
	
	/**
	 * Both cached scrollbar modes start at NONE. They are a cache, separate from the
	 * horizontalViewScrollbarModeProperty and verticalViewScrollbarModeProperty handles.
	 */
	protected SeriesViewerScrollbarMode cachedHorizontalViewScrollbarMode = SeriesViewerScrollbarMode.NONE;
	protected SeriesViewerScrollbarMode cachedVerticalViewScrollbarMode = SeriesViewerScrollbarMode.NONE;

	/**
	 * Starts at DIRECTLY_OVER, independent of the highlightingBehaviorProperty handle.
	 */
	private SeriesHighlightingBehavior _actualHighlightingBehavior = SeriesHighlightingBehavior.DIRECTLY_OVER;
	/**
	 * Null until a listener is assigned. Raising it needs the same null check as the other
	 * handlers.
	 */
	public PropertyChangedEventHandler propertyChanged = null;
	 
	public PropertyUpdatedEventHandler propertyUpdated = null;
	private boolean _manipulationOccurred = false;
	 
	/**
	 * These series mouse handlers start as null, like the plot-area handlers.
	 */
	public DataChartCursorEventHandler seriesCursorMouseMove = null;
	public DataChartMouseButtonEventHandler seriesMouseLeftButtonDown = null;
	public DataChartMouseButtonEventHandler seriesMouseLeftButtonUp = null;
	public DataChartMouseEventHandler seriesMouseMove = null;
	public DataChartMouseEventHandler seriesMouseEnter = null;
	public DataChartMouseEventHandler seriesMouseLeave = null;
	
	 
	/**
	 * Starts false, so no drag zoom is in progress when the viewer is built.
	 */
	private boolean _dragZooming = false;

	/**
	 * Starts as an empty Rect rather than null, so it can be read before any layout without a null
	 * check.
	 */
	private Rect _viewport = Rect.getEmpty();
	private Rect _effectiveViewport = Rect.getEmpty();
	/**
	 * Starts true. _contentViewport at 637 begins as null, not as a computed value.
	 */
	private boolean _contentViewportDirty = true;

	/**
	 * Starts at DefaultZoomCacheSize, which is 30.
	 */
	private int _actualZoomTileCacheSize = DefaultZoomCacheSize;

	/**
	 * Created with the instance, so it is never null after construction.
	 */
	private SeriesViewerComponentsForView _componentsForView = new SeriesViewerComponentsForView();
	private boolean _isMouseOverPlot = false;

	/**
	 * The requested mode starts at AUTO. The actual mode at 719 starts at a concrete mode,
	 * COMPUTATIONAL, instead of AUTO.
	 */
	private ChartHitTestMode _contentHitTestMode = ChartHitTestMode.AUTO;

	private ChartHitTestMode _actualContentHitTestMode = ChartHitTestMode.COMPUTATIONAL;

	public SeriesAnimatingEventHandler seriesAnimating = null;

	private boolean _interactionHide = false;

	/**
	 * Starts at NONE, with _pinching, _crossHairActivated and _zoomPanning all false. A fresh
	 * viewer begins with no interaction under way.
	 */
	private InteractionState _state = InteractionState.NONE;
	private boolean _pinching = false;

	private boolean _crossHairActivated = false;
 

	 
	public SeriesViewerManipulationEventHandler viewerManipulationStarting = null;
	public SeriesViewerManipulationEventHandler viewerManipulationEnding = null;

	private boolean _zoomPanning = false;
	
	private boolean _suppressCrosshairChange = false;
 
	public RectChangedEventHandler windowRectChanged = null;
 	public RectChangedEventHandler sizeChanged = null;
 	public RectChangedEventHandler actualWindowRectChanged = null;
 	public RectChangedEventHandler gridAreaRectChanged = null;

	/**
	 * Starts false, so no zoom/pan end is pending at construction.
	 */
	private boolean _zoomPanEndIsDeferred = false;

	/**
	 * Starts at AXIS_CONSTRAINED until a value is cached from zoomCoercionModeProperty.
	 */
	private ZoomCoercionMode _cachedZoomCoercionMode = ZoomCoercionMode.AXIS_CONSTRAINED;
	/**
	 * An int depth counter starting at 0. It is only meaningful if every increment is paired with
	 * a decrement.
	 */
	private int _windowEventDepth = 0;
	private boolean _useOPD = false;
	/**
	 * Starts as an empty Rect, not null.
	 */
	private Rect _previewRect = Rect.getEmpty();

	public RefreshCompletedEventHandler refreshCompleted = null;
	private Brush _titleTextColor = null;
	private Brush _subtitleTextColor = null;
	/**
	 * All title and subtitle margins start as NaN. Test them with Double.isNaN, because NaN
	 * compares unequal to every value, itself included, so == NaN is always false.
	 */
	private double _titleTopMargin = Double.NaN;
	private double _titleLeftMargin = Double.NaN;
	private double _titleRightMargin = Double.NaN;
	private double _titleBottomMargin = Double.NaN;
	private double _subtitleTopMargin = Double.NaN;
	private double _subtitleLeftMargin = Double.NaN;
	private double _subtitleRightMargin = Double.NaN;
	private double _subtitleBottomMargin = Double.NaN;
	/**
	 * Starts at NORMAL.
	 */
	private ViewerSurfaceUsage _surfaceUsage = ViewerSurfaceUsage.NORMAL;
	
	/**
	 * Both the requested and the actual mobile flag start false.
	 */
	private boolean _mobileMode = false;
	private boolean _actualMobileMode = false;
	
	 
	/**
	 * Public and starts false. Anything outside the class can read or set it.
	 */
	public boolean destroyed = false;
 
	protected Object _widgetLevelSource = null;
	/**
	 * Keyed by String. Created with the instance, so it is never null, while _widgetLevelSource at
	 * 770 starts as null.
	 */
	protected Dictionary__2<String, Object> _specificSources = new Dictionary__2<String, Object>(new TypeInfo(String.class), new TypeInfo(Object.class));
	
	/**
	 * The four plot margins start as NaN, just like the title margins at 754. Use Double.isNaN to
	 * detect them.
	 */
	private double _topMargin = Double.NaN;
	private double _leftMargin = Double.NaN;
	private double _rightMargin = Double.NaN;
	private double _bottomMargin = Double.NaN;
	
	/**
	 * Evaluated once per instance at construction. It converts 20.0 through
	 * DeviceUtils.toPixelUnits, so the stored value depends on the device and is not always 20.
	 */
	private double _autoMarginWidth = DeviceUtils.toPixelUnits(20.0);
	/**
	 * Starts as NaN, while _autoMarginWidth at 778 starts with a value. The two do not share a
	 * default.
	 */
	private double _autoMarginHeight = Double.NaN;

	

 

 	private boolean _isAntiAliasingEnabledDuringInteraction = true;
	/**
	 * The requested ratios start as NaN. The actual pixel ratio starts at 1.0, but the actual
	 * interaction ratio at 789 starts as NaN, so the two actual values have different defaults.
	 */
	private double _pixelScalingRatio = Double.NaN;
	private double _interactionPixelScalingRatio = Double.NaN;
	private double _actualPixelScalingRatio = 1.0;
	private double _actualInteractionPixelScalingRatio = Double.NaN;
	/**
	 * Both actual window positions start at 0.0, not NaN.
	 */
	private double _actualWindowPositionHorizontal = 0.0;
	private double _actualWindowPositionVertical = 0.0;
	private boolean _isThumbnailRequired = false;
	/**
	 * An int that starts at 0.
	 */
	private int _uniqueIndex = 0;
	 
	public EventHandler__1<EventArgs> seriesDataUpdated = null;
	/**
	 * Created with the instance, so it is never null, and it starts empty.
	 */
	private List__1<IDataLegend> _dataLegends = new List__1<IDataLegend>(new TypeInfo(IDataLegend.class));

	 

 
 
	
	/**
	 * Has no initializer, so it starts as null. _viewport and _previewRect start as empty rects
	 * instead.
	 */
	private Rect _actualWindowRect;
	
	/**
	 * Has no initializer, so it is null until a crosshair point is stored.
	 */
	private Point _crosshairPoint;
 
 
 
}
