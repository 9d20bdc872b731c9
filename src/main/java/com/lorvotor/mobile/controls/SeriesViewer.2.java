package com.lorvotor.mobile.controls;
import java.util.HashMap;

/**
 * Abstract base viewer that registers its dependency properties as static fields. Every
 * registration's change callback forwards the old and new value to raisePropertyChanged under the
 * property's name, which feeds the INotifyPropertyChanged contract. Static field initializers and
 * static blocks in this class run once, in textual order, when the class is initialized.
 */
abstract class SeriesViewer extends Control implements INotifyPropertyChanged, ILegendOwner, IInternalLegendOwner, IDataLegendTarget
{
	/**
	 * The static block further down assigns Rect.getEmpty() to this field. Once class
	 * initialization finishes, the field holds that empty rect, not (0, 0, 1, 1). Only an
	 * initializer placed between here and that block would see the unit rect.
	 */
	public static Rect standardRect = new Rect(0, 0, 1, 1);

	/**
	 * Defaults to null, so code reading Brushes must allow for no collection having been set. The
	 * (BrushCollection) cast only gives the null a type; it creates no collection.
	 */
	public static DependencyProperty brushesProperty =  DependencyProperty.register(
		"Brushes",
		BrushCollection.class,
		SeriesViewer.class, new PropertyMetadata((BrushCollection)null, 
			new PropertyChangedCallback() {
				// The name string passed to raisePropertyChanged repeats the name given to
				// register. If you rename one, rename the other, or listeners receive a name that
				// matches no registered property. This callback uses a plain cast, so it throws
				// ClassCastException if d is not a SeriesViewer.
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("Brushes", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * Outlines has the same null default and the same callback shape as Brushes. The two are
	 * separate properties, and setting one does not touch the other.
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

	/**
	 * MarkerBrushes and MarkerOutlines default to null in the same way, independently of Brushes
	 * and Outlines.
	 */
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
	 * Defaults to CIRCLE rather than null, so this property always has a value until it is set
	 * otherwise.
	 */
	public static DependencyProperty markerAutomaticBehaviorProperty =  DependencyProperty.register(
		"MarkerAutomaticBehavior",
		MarkerAutomaticBehavior.class,
		SeriesViewer.class, new PropertyMetadata(MarkerAutomaticBehavior.CIRCLE, 
			new PropertyChangedCallback() {
				// From this property onward, many callbacks go through Caster.dynamicCast instead
				// of a plain cast. Either way, the result is used directly to call
				// raisePropertyChanged.
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)Caster.dynamicCast(d, SeriesViewer.class)).raisePropertyChanged("MarkerAutomaticBehavior", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * The legend defaults to null, so a viewer starts with no legend attached.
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
	 * The default is boxed false, so its runtime type matches the Boolean.class registered as the
	 * property type.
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
	 * Defaults to false, and the callback only re-raises the change.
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

	/**
	 * Defaults to false like the other flags in this group.
	 */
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
	 * HighlightingMode, HighlightingBehavior and LegendHighlightingMode are three separate
	 * properties, each defaulting to AUTO and each raising under its own name.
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
	 * Both scrollbar modes default to NONE. The horizontal and vertical settings are registered
	 * independently, so changing one leaves the other at its own value.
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
	 * Horizontal and vertical scrollbar positions use different enum types, each defaulting to its
	 * own AUTO.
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
	 * The scrollbar fill and outline brushes default to null for both orientations.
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
	 * This and the other Double scrollbar settings default to NaN. NaN is never == to anything,
	 * including itself, so a check for "not set" has to use Double.isNaN. The (Double) cast boxes
	 * the value to match Double.class; a bare int literal here would box as Integer instead.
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

	/**
	 * Defaults to NaN like the other Double scrollbar settings; see the note on StrokeThickness
	 * about testing with Double.isNaN.
	 */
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
	 * The horizontal bar sizes by height, while its vertical counterpart sizes by width.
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
	 * Unlike most Boolean flags here, this one defaults to true. The vertical counterpart does the
	 * same.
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

	/**
	 * The vertical scrollbar properties mirror the horizontal ones, with the same defaults. The
	 * one difference is that VerticalViewScrollbarWidth takes the place of
	 * HorizontalViewScrollbarHeight.
	 */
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

	/**
	 * Defaults to true, matching the horizontal flag.
	 */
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
	 * Defaults to AUTO and is kept separate from HighlightingMode.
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
	 * LegendItemBadgeShape defaults to AUTOMATIC, while LegendItemBadgeMode below defaults to
	 * SIMPLIFIED.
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
	 * The default is its own new Rect(0, 0, 1, 1) object, not the standardRect field. Reassigning
	 * standardRect in the static block therefore leaves this default as the unit rect at origin
	 * 0,0 with width and height 1.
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
	 * Tiled zooming and the higher-resolution tile preference both default to false.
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
	 * The default cache size is 30, boxed as Integer to match the registered Integer.class.
	 */
	public static DependencyProperty zoomTileCacheSizeProperty =  DependencyProperty.register(
		"ZoomTileCacheSize",
		Integer.class,
		SeriesViewer.class, new PropertyMetadata((Integer)30, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)  {
					((SeriesViewer)d).raisePropertyChanged("ZoomTileCacheSize", e.getOldValue(), e.getNewValue());
				}
			}
		));

	/**
	 * Shares the default of 300 with ScrollbarsAnimationDuration. The two are independent, so
	 * changing one leaves the other at 300.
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
	 * Defaults to true, unlike the neighbouring IsSurfaceInteractionDisabled, which defaults to
	 * false.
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
	 * Defaults to IMMEDIATE.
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
	 * Next to the default WindowRect width of 1, this default of 0.0001 is one ten-thousandth of
	 * that width.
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
	 * The overview-plus-detail pane starts COLLAPSED, while the crosshair below starts VISIBLE.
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

	/**
	 * Both crosshair brushes default to null.
	 */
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
	 * Defaults to AUTO.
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

	/**
	 * Registered separately from PlotAreaBorderBrush, with its own null default and its own change
	 * name. Nothing in this registration links the two values.
	 */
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
	 * DefaultInteraction and RightButtonDefaultInteraction are separate properties, both
	 * defaulting to AUTO.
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
	 * DragModifier defaults to CONTROL and PanModifier to SHIFT, so the two defaults never name
	 * the same key.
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
	 * Both window position values default to NaN; test them with Double.isNaN rather than ==.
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

	static {
		// This block runs after every field initializer above it. It replaces the (0, 0, 1, 1)
		// first stored in standardRect with the empty rect.
		standardRect = Rect.getEmpty();
	}

	/**
	 * Unlike the other registrations, no default value is passed here; the metadata gets only the
	 * change callback.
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
	 * Each marker shape's template is its own property, defaulting to null, and raises under its
	 * own name.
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

	static {
		// These assignments sit in a static block, so they run after all the field initializers
		// above in textual order. Until then these fields are not yet assigned, so any earlier
		// static initializer reading them would get null.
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

		// Title and Subtitle default to null, while both alignments default to CENTER.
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

		// The preview path stroke and fill default to null.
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

		// Defaults to NaN, so a check for "not set" has to use Double.isNaN rather than ==.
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

}
