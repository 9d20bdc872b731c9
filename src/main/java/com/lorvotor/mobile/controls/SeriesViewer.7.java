package com.lorvotor.mobile.controls;

/** The base class for viewer controls containing one or more data series. */
abstract class SeriesViewer extends Control implements INotifyPropertyChanged, ILegendOwner, IInternalLegendOwner, IDataLegendTarget {
	/** Represents the default unmodified interaction state. This is a dependency property. */
	public static DependencyProperty defaultInteractionProperty;
	/** Represents the default unmodified right-button interaction state. This is a dependency property. */
	public static DependencyProperty rightButtonDefaultInteractionProperty;
	/** Represents the modifier keys pressed for a quick drag operation. This is a dependency property. */
	public static DependencyProperty dragModifierProperty;
	/** Represents the modifier keys pressed for a quick pan operation. This is a dependency property. */
	public static DependencyProperty panModifierProperty;

	private Series _closestSeries;
	private boolean _suspendWindowRect;
	/** The mode currently resolved for the horizontal scrollbar. */
	protected SeriesViewerScrollbarMode cachedHorizontalViewScrollbarMode = SeriesViewerScrollbarMode.NONE;
	/** The mode currently resolved for the vertical scrollbar. */
	protected SeriesViewerScrollbarMode cachedVerticalViewScrollbarMode = SeriesViewerScrollbarMode.NONE;
	private SeriesHighlightingBehavior _actualHighlightingBehavior = SeriesHighlightingBehavior.DIRECTLY_OVER;
	private boolean _contentViewportDirty = true;
	private int _windowEventDepth = 0;
	private boolean _useOPD = false;

	/**
	 * The anonymous callback can only capture effectively final locals. Its running minimum and
	 * winner therefore live in the fields of this object.
	 */
	class NearestSeriesState {
		public Tuple__2<java.lang.Double, Series> ans2;
		public Series closest;
		public double minDist;
		public Point world;
	}

	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue) {
		// a null name matches no case
		switch (propertyName == null ? "" : propertyName) {
		case "Title":
		case "Subtitle":
			getView().onTitlesChanged();
			break;
		case "ZoomCoercionMode":
			setCachedZoomCoercionMode(resolveZoomCoercionMode());
			break;
		case "HorizontalViewScrollbarMode":
			// The cached mode is always updated. The scrollbar manager is told only once
			// scrollbars exist or interactivity is loaded.
			cachedHorizontalViewScrollbarMode = getHorizontalViewScrollbarMode();

			// if we want to apply the scrollbar mode changes,
			// the scrollbars must already exist
			// OR
			// the interactivity functionality must be loaded
			if (getAreScrollbarsInitialized() || getIsInteractivityLoaded())
				getScrollbarManager().onHorizontalScrollbarModeChanged(cachedHorizontalViewScrollbarMode);
			break;
		case "VerticalViewScrollbarMode":
			// The cached mode is always updated. The scrollbar manager is told only once
			// scrollbars exist or interactivity is loaded.
			cachedVerticalViewScrollbarMode = getVerticalViewScrollbarMode();

			// if we want to apply the scrollbar mode changes,
			// the scrollbars must already exist
			// OR
			// the interactivity functionality must be loaded
			if (getAreScrollbarsInitialized() || getIsInteractivityLoaded())
				getScrollbarManager().onVerticalScrollbarModeChanged(cachedVerticalViewScrollbarMode);
			break;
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
		case "PixelScalingRatio":
			// A ratio that is NaN after clamping falls back to initializeScalingRatio. Any other
			// value is stored clamped.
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
		case "ActualSyncLink":
			updateSyncLink((SyncLink) Caster.dynamicCast(oldValue, SyncLink.class), 
				(SyncLink) Caster.dynamicCast(newValue, SyncLink.class));
			break;
		case "CrosshairVisibility":
			// While crosshair visibility changes are ignored, the change is not recorded as
			// user-set.
			if (!getIgnoreCrosshairVisibilityChange()) {
				setUserSetCrosshairVisibility(true);
			}

			// VISIBLE always shows the crosshairs. Any other value leaves them to the actual
			// mobile mode.
			if(getCrosshairVisibility() == Visibility.VISIBLE) {
				setCrosshairsVisible(true);
			} else {
				setCrosshairsVisible(getActualMobileMode());
			}

			if(getIsInteractivityLoaded()) {
				getSeriesViewerInteractionManager().renderCrosshairs(this);
			}
			break;
		case "CrosshairPoint":
			if(getIsInteractivityLoaded()) {
				// The nearest series is refreshed before rendering, so the crosshairs are drawn
				// against the current closest series.
				if(getNeedsNearestSeries()) {
					updateNearestSeries(getCrosshairPoint());
				}
				getSeriesViewerInteractionManager().renderCrosshairs(this);
			}
			// Listeners are notified even when interactivity is not loaded.
			notifyCrosshairUpdate();
			break;
		case "WindowRect":
			if(getActualSyncLink() != null) {
				// Nested WindowRect updates made while the sync link is being notified see a
				// nonzero depth and skip onWindowRectChanged. Only the outermost change raises it.
				_windowEventDepth++;
				windowNotify((Rect)newValue, false);
				_windowEventDepth--;
			}
			// This compares against the current WindowRect, not newValue. A null oldValue counts
			// as a change.
			if (!getWindowRect().equals((Rect) oldValue) && _windowEventDepth == 0) {
				onWindowRectChanged((Rect) oldValue, getWindowRect());
			}
			invalidateActualWindowRect();
			break;
		case "WindowPositionHorizontal":
			setActualWindowPositionHorizontal(getWindowPositionHorizontal());
			break;
		case "WindowPositionVertical":
			setActualWindowPositionVertical(getWindowPositionVertical());
			break;
		case "ActualWindowPositionVertical":
		case "ActualWindowPositionHorizontal":
			// While suspended, changes to the actual window positions leave the window rect as it
			// is.
			if(!getSuspendWindowRect()) {
				updateWindowRect(fetchActualWindowScaleHorizontal(), fetchActualWindowScaleVertical());
			}
			break;
		case "IsSurfaceInteractionDisabled":
			getView().onIsInteractionDisabledChanged();
			break;
		case "HighlightingTransitionDuration":
			getHighlightingAnimator().setIntervalMilliseconds(getHighlightingTransitionDuration());
			break;
		case "OverviewPlusDetailPaneVisibility":
			updateOverviewPlusDetailPaneVisibility();
			break;
		case "ActualWindowRect":
			// The viewport is marked dirty on every ActualWindowRect update, even when rectChanged
			// reports no difference.
			_contentViewportDirty = true;
			Rect oldRect = (Rect) oldValue;
			Rect newRect = (Rect) newValue;
			if (rectChanged(oldRect, newRect)) {
				actualWindowRectUpdated(oldRect, newRect);
			}

			// This flags only the step from an empty rect to a window of exactly 1 by 1, not every
			// change to 1 by 1.
			if (newRect._width == 1.0 && newRect._height == 1.0 && oldRect.getIsEmpty()) {
				setZoomLongAgo(true);
			}

			raiseActualWindowRectChanged(oldRect, newRect);
			break;
		case "PlotAreaBackground":
			getView().onPlotAreaBackgroundChanged((Brush) newValue);
			break;
		case "UseTiledZooming":
			setActualUseTiledZooming(getUseTiledZooming());
			break;
		case "ZoomTileCacheSize":
			setActualZoomTileCacheSize(getZoomTileCacheSize());
			// The tile cache is cleared after the new size is set.
			clearTileZoomCache();
			break;
		case "PreferHigherResolutionTiles":
			getSeriesViewerInteractionManager().onPreferHigherResolutionTilesChanged(this);
			break;
		case "HighlightingMode":
		case "HighlightingBehavior":
			// Both properties feed one resolved behavior. The highlighting manager only receives
			// it once interactivity is loaded.
			_actualHighlightingBehavior = resolveSeriesHighlightingBehavior();
			if(getIsInteractivityLoaded()) {
				getHighlightingManager().setHighlightingBehavior(getActualHighlightingBehavior());
			}
			break;
		case "LegendItemBadgeShape": {
			// The viewer-level shape is pushed to every series currently in the collection.
			IEnumerator__1<Series> enumerator = getSeries().getEnumerator();
			while (enumerator.moveNext()) {
				enumerator.getCurrent().setLegendItemBadgeShape(getLegendItemBadgeShape());
			}
			break;
		}
		case "LegendItemBadgeMode": {
			// The viewer-level mode is pushed to every series currently in the collection.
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
			// Each series is told to refresh its indexed properties, so it picks up the changed
			// palette or marker setting.
			IEnumerator__1<Series> enumerator = getSeries().getEnumerator();
			while (enumerator.moveNext()) {
				enumerator.getCurrent().notifyIndexedPropertiesChanged();
			}
			break;
		}
		case "HorizontalViewScrollbarHeight":
		case "HorizontalViewScrollbarInset":
		case "HorizontalViewScrollbarShouldAddAutoTrackInsets":
		case "HorizontalViewScrollbarTrackStartInset":
		case "HorizontalViewScrollbarTrackEndInset":
			if (getIsInteractivityLoaded()) {
				// Every horizontal and vertical dimension is passed at once, so one change
				// re-applies all of them.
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
	 * This covers the same behaviors as getNeedsNearestSeries.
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
	 * This picks the series whose value position is nearest to the world point. The search uses
	 * squared distance: a local point of (3, 4) against a value at (0, 0) gives 25. minDist starts
	 * at MAX_VALUE, so any finite distance wins. If no series yields a value, the closest series
	 * becomes null.
	 */
	public void updateNearestSeries(Point world) {
		NearestSeriesState state = new NearestSeriesState();
		state.world = world;
		state.minDist = Double.MAX_VALUE;
		state.closest = null;

		for (int i = 0; i < this.getSeries().getCount(); i++) {
			final Series series = this.getSeries().inner[i];

			// Annotation layers are skipped. So are series that have individual elements and also
			// their own highlighting mode.
			if (!series.getIsAnnotationLayer() && 
				!(series.getHasIndividualElements() && series.getHasSpecificHighlightingMode())) {
				// Sub-series of a stacked series are tested before the stacked series itself, all
				// against one shared minimum.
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

				Tuple__2<java.lang.Double, Series> ans = checkClosest(series, state.minDist, state.closest, state.world);

				if (ans != null) {
					state.minDist = ans.getItem1();
					state.closest = ans.getItem2();
				}
			}
		}

		setClosestSeries(state.closest);
	}

	private Tuple__2<java.lang.Double, Series> checkClosest(Series s, double minDist, Series value, Point world) {
		Point localPoint = s.fromWorldPosition(world);

		Point seriesValuePosition = s.getSeriesValuePosition(world, true, true);

		// A NaN coordinate means the series has no value here. Null tells the caller to keep its
		// current best.
		if (Double.isNaN(seriesValuePosition.getX()) || Double.isNaN(seriesValuePosition.getY()))
			return null;

		double distSq = (localPoint.getX() - seriesValuePosition.getX()) * (localPoint.getX() - seriesValuePosition.getX()) + (localPoint.getY() - seriesValuePosition.getY()) * (localPoint.getY() - seriesValuePosition.getY());

		// The test is strict, so on equal distances the series tested earlier is kept.
		if (distSq < minDist) {
			minDist = distSq;
		} else {
			// When not closer, this returns the caller's own minDist and series, so assigning the
			// result changes nothing.
			s = value;
		}

		return new Tuple__2<>(new TypeInfo(java.lang.Double.class), new TypeInfo(Series.class), minDist, s);
	}

	/* Overview Plus Detail Pane */

	public void updateOverviewPlusDetailPaneVisibility() {
		// Only VISIBLE turns the pane on; every other visibility turns it off.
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
	 * Returns the value so the call can be used in an expression.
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
}
