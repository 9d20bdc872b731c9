/*
 * Abstract base for chart series that plot values against a category axis and a numeric value
 * axis, which subclasses supply through fetchXAxis and fetchYAxis. Rendering runs through three
 * CategoryFrame buffers: renderSeriesOverride swaps previousFrame and currentFrame (or
 * previousFrame and transitionFrame while animating) and prepares the destination, and each
 * TransitionProgress update interpolates transitionFrame between the other two. Window, viewport,
 * viewer and template changes each recompute the view's buckets before rendering. Custom category
 * and marker styles need both a handler and an "actual" flag, copied from dependency properties
 * when those change. Hit testing and specific highlighting are delegated to a lazily created
 * interaction manager.
 */
package com.lorvotor.mobile.controls;

abstract class CategorySeries extends MarkerSeries implements IHasCategoryModePreference, ISupportsErrorBars {
	/**
	 * These names are used both to register the dependency properties below and as case labels in
	 * propertyUpdatedOverride, so a string changed here also changes which branch reacts to that
	 * property.
	 */
	public final static String IsCustomCategoryStyleAllowedPropertyName = "IsCustomCategoryStyleAllowed";

	public final static String IsCustomCategoryMarkerStyleAllowedPropertyName = "IsCustomCategoryMarkerStyleAllowed";

	public final static String ErrorBarSettingsPropertyName = "ErrorBarSettings";

	public final static String UseHighMarkerFidelityPropertyName = "UseHighMarkerFidelity";

	public final static String TransitionInModePropertyName = "TransitionInMode";

	public final static String IsTransitionInEnabledPropertyName = "IsTransitionInEnabled";

	/**
	 * Only stored and returned here; getFramePreparerForView hands back this same instance
	 * whatever view it is given.
	 */
	private CategoryFramePreparer _framePreparer;

	public CategoryFramePreparer setFramePreparer(CategoryFramePreparer value) {
		_framePreparer = value; return value;
	}

	public CategoryFramePreparer getFramePreparer() {
		return _framePreparer;
	}
	
	@Override
	protected SeriesView createView() {		
		// Other methods in this class cast the series view to CategorySeriesView (onViewCreated,
		// getBucketSize, clearMarkers), so any override must keep returning that type or those
		// casts throw ClassCastException.
		return new CategorySeriesView(this);
	}
	
	/**
	 * Set in onViewCreated; until then it is null, and onApplyTemplate, renderSeriesOverride and
	 * the rect-change handlers dereference it directly.
	 */
	private CategorySeriesView _categoryView;
	
	public CategorySeriesView setCategoryView(CategorySeriesView value) {
		_categoryView = value; return value;
	}

	public CategorySeriesView getCategoryView() {
		return _categoryView;
	}
	
	private ICategorySeriesInteractionManager _categorySeriesInteractionManager;

	/**
	 * Created on first access through the container and cached, so every later hit-test and
	 * highlighting call reuses one instance; the supplier passed along yields a resource string
	 * and runs only if the container calls it.
	 */
	public ICategorySeriesInteractionManager getCategorySeriesInteractionManager() {
		if (_categorySeriesInteractionManager == null) {
			_categorySeriesInteractionManager = (ICategorySeriesInteractionManager) DVContainer.getInstance().createInstance(ICategorySeriesInteractionManager.class, new Func__1<String>() {
				@Override
				public String invoke() {
					return getRes().getDataChart_InteractivityNotLoaded();
				}
			});
		}
		return _categorySeriesInteractionManager;
	}
	
	/**
	 * Fills points with one entry per visible marker that lies inside the viewport and returns
	 * true. It returns false when the series has no markers, and in that case the caller's list is
	 * left as it was because the clear happens later. Positions are converted back to data space
	 * with scalers built from the same window rect, viewport and effective viewport.
	 */
	public boolean getVisiblePointsOfInterest(List__1<SeriesPointOfInterest> points, boolean useValueAsLabel, boolean useInterpolatedValueForLabel, int labelPrecision) {
		// A local class lets the anonymous marker callback below both read and write this state,
		// which plain captured locals would not allow because they must be effectively final.
		class VisiblePointsClosure {
			
			 CategoryAxisBase catAxis;
			 ScalerParams catParams;
			 
			 NumericAxisBase valueAxis;
			 ScalerParams valueParams;
			 
			 double xPos;
			 double yPos;
			 
			 double value;
			 double horizontalValue;
			 
			 SeriesPointOfInterest p;
			
			 List__1<SeriesPointOfInterest> points;
			 boolean useValueAsLabel;
			 boolean useInterpolatedValueForLabel;
			 int labelPrecision;
		}
		
		final VisiblePointsClosure closure = new VisiblePointsClosure();
		closure.points = points;
		closure.useValueAsLabel = useValueAsLabel;
		closure.useInterpolatedValueForLabel = useInterpolatedValueForLabel;
		closure.labelPrecision = labelPrecision;
		if (!this.getHasMarkers()) return false;
		Rect viewport = this.getEffectiveViewport(this.getView());
		closure.catAxis = this.getCategoryAxis();
		// Each axis scaler honours its own inversion flag, but both get the same effective
		// viewport, so the category and value coordinates of a marker are unscaled against the
		// same plot area.
		closure.catParams = new ScalerParams(this.getSeriesViewer().getActualWindowRect(), this.getViewport(),
				closure.catAxis.getIsInverted());
		closure.catParams.effectiveViewportRect = viewport;
		closure.valueAxis = this.getValueAxis();
		closure.valueParams = new ScalerParams(this.getSeriesViewer().getActualWindowRect(), this.getViewport(),
				closure.valueAxis.getIsInverted());
		closure.valueParams.effectiveViewportRect = viewport;

		Rect windowRect = this.getSeriesViewer().getActualWindowRect();
		Rect portionRect = this.getViewport();
		int index = ((IIsCategoryBased) this).getCurrentMode2Index();

		if (closure.catAxis.getIsDateTime() && closure.catAxis.getIsCategoryDateTime()) {
			closure.catAxis.getSeriesOffset(windowRect, portionRect, viewport, index,
					closure.catAxis.getScalerCategoryMode().getValue());
		}

		// Cleared only after the marker check passes, so the list holds exactly the points
		// gathered by this call.
		closure.points.clear();

		this.getMarkerView().doToAllMarkers(new Action__1<Marker>() {
			public void invoke(Marker m) {
				if (m.getVisibility() == Visibility.VISIBLE) {					
					closure.p = new SeriesPointOfInterest();
					closure.xPos = m.getCanvasLeft();
					closure.yPos = m.getCanvasTop();
					// Bounds are inclusive: with a viewport left of 0 and right of 400, a marker
					// at x = 400 is kept and one at x = 400.5 is skipped. The same test applies
					// vertically.
					if (closure.xPos < getViewport()._left || closure.xPos > getViewport()._right) return;
					if (closure.yPos < getViewport()._top || closure.yPos > getViewport()._bottom) return;
					// Vertical series swap the roles, putting the category on y and the value on
					// x; every branch below mirrors this.
					if (getIsVertical()) {
						// For a plain (non-date-time) category axis in any mode other than MODE0,
						// the category coordinate is the marker's item index rather than a
						// position unscaled from pixels.
						if (closure.catAxis.getIsCategory() && !closure.catAxis.getIsDateTime() && closure.catAxis.getCategoryMode() != CategoryMode.MODE0)
							closure.p.setYValue(m.getCurrentIndex());
						else
							closure.p.setYValue(closure.catAxis.getUnscaledValue(closure.yPos, closure.catParams));
						closure.p.setXValue(closure.valueAxis.getUnscaledValue(closure.xPos, closure.valueParams));
					} else {
						if (closure.catAxis.getIsCategory() && !closure.catAxis.getIsDateTime() && closure.catAxis.getCategoryMode() != CategoryMode.MODE0)
							closure.p.setXValue(m.getCurrentIndex());
						else
							closure.p.setXValue(closure.catAxis.getUnscaledValue(closure.xPos, closure.catParams));
						closure.p.setYValue(closure.valueAxis.getUnscaledValue(closure.yPos, closure.valueParams));
					}
					// The marker content must be a DataContext; anything else makes this cast
					// throw.
					closure.p.setDataContext((DataContext) m.getContent());
					// With useValueAsLabel the label shows the value coordinate. Interpolated
					// labels use the value unscaled from the marker's pixel position. Otherwise
					// getValueForMarker is tried first and the unscaled value is the fallback when
					// it returns NaN. Without useValueAsLabel the category axis label for the
					// marker's index is used.
					if (closure.useValueAsLabel) {
						if (getIsVertical()) {
							if (closure.useInterpolatedValueForLabel) {
								// On a vertical series the x value was always set from
								// valueAxis.getUnscaledValue, so this unboxing cast holds.
								closure.p.setLabel(applyLabelPrecision((Double) closure.p.getXValue(), closure.labelPrecision));
							}
							else {
								closure.value = getValueForMarker(m);
								if (!Double.isNaN(closure.value))
									closure.p.setLabel(applyLabelPrecision(closure.value, closure.labelPrecision));
								else
									closure.p.setLabel(applyLabelPrecision((Double) closure.p.getXValue(), closure.labelPrecision));
							}
						} else {
							if (closure.useInterpolatedValueForLabel) {
								closure.p.setLabel(applyLabelPrecision((Double) closure.p.getYValue(), closure.labelPrecision));
							}
							else {
								closure.horizontalValue = getValueForMarker(m);
								if (!Double.isNaN(closure.horizontalValue))
									closure.p.setLabel(applyLabelPrecision(closure.horizontalValue, closure.labelPrecision));
								else
									closure.p.setLabel(applyLabelPrecision((Double) closure.p.getYValue(), closure.labelPrecision));
							}
						}
					} else {						
						closure.p.setLabel(closure.catAxis.getValueLabel(m.getCurrentIndex()));
					}
					// A fresh SeriesPointOfInterest is created per marker, so list entries stay
					// distinct even though closure.p is reused as a variable.
					closure.points.add(closure.p);
				}
			}
		});
		return true;
	}

	/**
	 * A non-negative precision passes the value through MathHelpers.round10N before formatting. A
	 * negative precision formats the raw value, which the callers above use to turn rounding off.
	 */
	private String applyLabelPrecision(double value, int labelPrecision) {
		String label;
		if (labelPrecision >= 0) {
			double roundedVal = MathHelpers.round10N(value, labelPrecision);
			label = NumberUtil.doubleToString(roundedVal);
		} else {
			label = NumberUtil.doubleToString(value);
		}
		return label;
	}

	@Override
	public void onViewCreated(SeriesView view) {
		super.onViewCreated(view);
		// Caches the typed view that bucket, marker and frame code reads through getCategoryView.
		this.setCategoryView((CategorySeriesView)view);		
	}

	/**
	 * Defaults to MODE0; subclasses override it, and getMode2Index relies on it to count the MODE2
	 * series that share an axis.
	 */
	public CategoryMode preferredCategoryMode(CategoryAxisBase categoryAxis) {
		return CategoryMode.MODE0;
	}

	public CategoryMode modePreference(CategoryAxisBase axis) {
		return preferredCategoryMode(axis);
	}

	@Override
	public CategoryAxisBase getAssociatedCategoryAxis() {
		return this.getCategoryAxis();
	}

	public CategoryAxisBase getCategoryAxis() {
		return (CategoryAxisBase) this.fetchXAxis();
	}

	public NumericAxisBase getValueAxis() {
		return (NumericAxisBase) this.fetchYAxis();
	}

	public CategorySeries() {
		// renderSeriesOverride uses this preparer to build the starting frame of a transition-in.
		// The two actual flags start false, the same as the defaults of their dependency
		// properties.
		this.setSourceFramePreparer(new CategoryTransitionSourceFramePreparer());
		this.setActualIsCustomCategoryStyleAllowed(false);
		this.setActualIsCustomCategoryMarkerStyleAllowed(false);		
		setDefaultStyleKey(CategorySeries.class); 
	}

	@Override
	public void onApplyTemplate() {
		super.onApplyTemplate();
		// Buckets are recomputed at the current resolution as soon as the template is applied, so
		// the first render has valid bucket bounds.
		this.getCategoryView().getBucketCalculator().calculateBuckets(this.getActualResolution());		
	}

	public abstract Axis fetchXAxis();

	public abstract Axis fetchYAxis();

	/**
	 * The base returns null; colorizeMarkers hands this method to the render manager as the item
	 * lookup, so subclasses that support style overrides supply real items.
	 */
	public Object[] getCategoryItems(int startIndex, int count) {
		return null;
	}

	/**
	 * The change callback re-raises the change under the property name that
	 * propertyUpdatedOverride switches on, where it is copied into the actual flag.
	 */
	public static DependencyProperty isCustomCategoryStyleAllowedProperty = DependencyProperty.register(IsCustomCategoryStyleAllowedPropertyName,
			Boolean.class, CategorySeries.class, new PropertyMetadata(Boolean.valueOf(false), new PropertyChangedCallback() { public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((CategorySeries)d).raisePropertyChanged("IsCustomCategoryStyleAllowed", e.getOldValue(), e.getNewValue()); } } ));

	public boolean setIsCustomCategoryStyleAllowed(boolean value) {
		setValue(CategorySeries.isCustomCategoryStyleAllowedProperty, value);
		return value;
	}

	public boolean getIsCustomCategoryStyleAllowed() {
		return ((Boolean) this.getValue(CategorySeries.isCustomCategoryStyleAllowedProperty)).booleanValue();
	}

	public static DependencyProperty isCustomCategoryMarkerStyleAllowedProperty = DependencyProperty.register(
			IsCustomCategoryMarkerStyleAllowedPropertyName, Boolean.class, CategorySeries.class, new PropertyMetadata(
					Boolean.valueOf(false), new PropertyChangedCallback() {
						public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
							((CategorySeries) d).raisePropertyChanged("IsCustomCategoryMarkerStyleAllowed", e.getOldValue(), e.getNewValue());
						}
					}));

	public boolean setIsCustomCategoryMarkerStyleAllowed(boolean value) {
		setValue(CategorySeries.isCustomCategoryMarkerStyleAllowedProperty, value);
		return value;
	}

	public boolean getIsCustomCategoryMarkerStyleAllowed() {
		return ((Boolean) this.getValue(CategorySeries.isCustomCategoryMarkerStyleAllowedProperty)).booleanValue();
	}

	/**
	 * This effective flag, not the dependency property, is what shouldOverrideCategoryStyle and
	 * raiseAssigningCategoryStyles test. It is refreshed from fetchGetIsCustomCategoryStyleAllowed
	 * only when the property change is processed.
	 */
	private boolean _actualIsCustomCategoryStyleAllowed;

	protected boolean setActualIsCustomCategoryStyleAllowed(boolean value) {
		_actualIsCustomCategoryStyleAllowed = value; return value;
	}

	protected boolean getActualIsCustomCategoryStyleAllowed() {
		return _actualIsCustomCategoryStyleAllowed;
	}

	protected boolean fetchGetIsCustomCategoryStyleAllowed() {
		return getIsCustomCategoryStyleAllowed();
	}

	private boolean _actualIsCustomCategoryMarkerStyleAllowed;

	protected boolean setActualIsCustomCategoryMarkerStyleAllowed(boolean value) {
		_actualIsCustomCategoryMarkerStyleAllowed = value; return value;
	}

	protected boolean getActualIsCustomCategoryMarkerStyleAllowed() {
		return _actualIsCustomCategoryMarkerStyleAllowed;
	}

	/**
	 * Null means no handler; it is both a public field and exposed through the accessor pair
	 * below.
	 */
	public AssigningCategoryStyleEventHandler assigningCategoryStyle = null;

	public void setAssigningCategoryStyle(AssigningCategoryStyleEventHandler value) {
		this.assigningCategoryStyle = value;
	}

	public AssigningCategoryStyleEventHandler getAssigningCategoryStyle() {
		return this.assigningCategoryStyle;
	}

	public AssigningCategoryMarkerStyleEventHandler assigningCategoryMarkerStyle = null;

	public void setAssigningCategoryMarkerStyle(AssigningCategoryMarkerStyleEventHandler value) {
		this.assigningCategoryMarkerStyle = value;
	}

	public AssigningCategoryMarkerStyleEventHandler getAssigningCategoryMarkerStyle() {
		return this.assigningCategoryMarkerStyle;
	}

	/**
	 * Because && binds tighter than ||, this is (handler set and allowed) or highlighting on. For
	 * example, with no handler but a highlighting mode other than NONE, the override still runs.
	 */
	public boolean shouldOverrideCategoryStyle() {
		return getAssigningCategoryStyle() != null
				&& this.getActualIsCustomCategoryStyleAllowed()
				|| this.getActualHighlightingMode() != SeriesHighlightingMode.NONE;
	}

	protected boolean shouldOverrideMarkerStyle() {
		return this.getAssigningCategoryMarkerStyle() != null
				&& this.getActualIsCustomCategoryMarkerStyleAllowed()
				|| this.getActualHighlightingMode() != SeriesHighlightingMode.NONE;
	}

	/**
	 * Highlighting alone enables the override pass but never calls the handler; it runs only when
	 * a handler exists and the actual flag is set.
	 */
	protected void raiseAssigningCategoryStyles(AssigningCategoryStyleEventArgs e) {
		if (getAssigningCategoryStyle() != null
				&& this.getActualIsCustomCategoryStyleAllowed())
			this.getAssigningCategoryStyle().invoke(this, e);
	}

	protected void raiseAssigningCategoryMarkerStyles(AssigningCategoryMarkerStyleEventArgs e) {
		if (getAssigningCategoryMarkerStyle() != null
				&& this.getActualIsCustomCategoryMarkerStyleAllowed())
			this.getAssigningCategoryMarkerStyle().invoke(this, e);
	}

	@Override
	public void clearRendering(boolean markers, SeriesView view) {
		super.clearRendering(markers, view);
		// Markers are dropped by setting the view's marker pool count to zero rather than by
		// removing them one by one.
		if (markers)
			clearMarkers(view);
	}

	public void clearMarkers(SeriesView view) {
		((CategorySeriesView) view).getMarkers().setCount(0);
	}

	@Override
	public SeriesComponentsForView getSeriesComponentsForView() {
		return super.getSeriesComponentsForView();
	}

	@Override
	public void invalidateAxes() {
		// Each axis that is present is asked to re-render after the base invalidation; a missing
		// axis is skipped.
		super.invalidateAxes();
		Axis xAxis = this.fetchXAxis();
		if (xAxis != null)
			xAxis.renderAxis(false);
		Axis yAxis = this.fetchYAxis();
		if (yAxis != null)
			yAxis.renderAxis(false);
	}

	public static DependencyProperty useHighMarkerFidelityProperty = DependencyProperty.register(
			UseHighMarkerFidelityPropertyName, Boolean.class, CategorySeries.class, new PropertyMetadata(
					Boolean.valueOf(false), new PropertyChangedCallback() {
						public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
							((CategorySeries) d).raisePropertyChanged(UseHighMarkerFidelityPropertyName, e.getOldValue(), e.getNewValue());
						}
					}));

	public boolean setUseHighMarkerFidelity(boolean value) {
		setValue(CategorySeries.useHighMarkerFidelityProperty, value);
		return value;
	}

	public boolean getUseHighMarkerFidelity() {
		return ((Boolean) this.getValue(CategorySeries.useHighMarkerFidelityProperty)).booleanValue();
	}

	@Override
	protected void windowRectChangedOverride(Rect oldWindowRect, Rect windowRect) {
		super.windowRectChangedOverride(oldWindowRect, windowRect);
		// The new window rect changes which items fall into the buckets, so they are recomputed
		// before the non-animated render.
		this.getCategoryView().getBucketCalculator().calculateBuckets(this.getActualResolution());
		this.renderSeries(false);
	}

	/**
	 * Defaults to AUTO. getDefaultTransitionInMode is passed next to this value when the source
	 * frame is prepared.
	 */
	public static DependencyProperty transitionInModeProperty = DependencyProperty.register(TransitionInModePropertyName, 
			CategoryTransitionInMode.class, CategorySeries.class, 
			new PropertyMetadata(CategoryTransitionInMode.AUTO, 
			new PropertyChangedCallback() {
				public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
					((CategorySeries)d).raisePropertyChanged(TransitionInModePropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public CategoryTransitionInMode setTransitionInMode(CategoryTransitionInMode value) {
		this.setValue(CategorySeries.transitionInModeProperty, value);
		return value;
	}

	public CategoryTransitionInMode getTransitionInMode() {
		return (CategoryTransitionInMode)this.getValue(CategorySeries.transitionInModeProperty);
	}

	public static DependencyProperty isTransitionInEnabledProperty = DependencyProperty.register(IsTransitionInEnabledPropertyName, 
			Boolean.class, CategorySeries.class, 
			new PropertyMetadata(Boolean.valueOf(false), 
					new PropertyChangedCallback() {
						public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
							((CategorySeries)d).raisePropertyChanged(IsTransitionInEnabledPropertyName, e.getOldValue(), e.getNewValue());
						}
					}));

	public boolean setIsTransitionInEnabled(boolean value) {
		this.setValue(CategorySeries.isTransitionInEnabledProperty, value);
		return value;
	}

	public boolean getIsTransitionInEnabled() {
		return (boolean)this.getValue(CategorySeries.isTransitionInEnabledProperty);
	}

	@Override
	protected void viewportRectChangedOverride(Rect oldViewportRect, Rect viewportRect) {
		// Transition-in is re-armed only if it is running, has progressed under 5 percent, and the
		// viewer is absent or did not just zoom. For example, progress 0.03 after a resize re-arms
		// it, while 0.2 lets the animation continue against the new viewport.
		if (this.getTransitionInIsInProgress() 
				&& this.getTransitionProgress() < 0.05 
				&& (this.getSeriesViewer() == null || !this.getSeriesViewer().justZoomed()))
			this.setTransitionInViable(true);
		
		super.viewportRectChangedOverride(oldViewportRect, viewportRect);
		this.getCategoryView().getBucketCalculator().calculateBuckets(this.getActualResolution());
		this.renderSeries(false);
	}

	@Override
	protected boolean shouldTransitionIn() {
		return this.getIsTransitionInEnabled();
	}

	protected CategoryTransitionInMode getDefaultTransitionInMode() {
		return CategoryTransitionInMode.SWEEP_FROM_CATEGORY_AXIS_MINIMUM;
	}

	@Override
	protected TransitionInSpeedType getDefaultTransitionInSpeedType() {
		return TransitionInSpeedType.INDEX_SCALED;
	}

	/**
	 * Supplies the pixel baseline that transition-in animates from: the viewport's left edge for
	 * vertical series and its bottom edge otherwise.
	 */
	protected double getTransitionFromZeroValue() {
		if (this.getIsVertical())
			return this.getViewport()._left;
		return this.getViewport()._bottom;
	}

	public abstract boolean updateNumericAxisRange();

	public abstract double getCategoryWidth();

	public abstract double getOffsetValue();

	/**
	 * previousFrame is the animation start, currentFrame the destination and transitionFrame the
	 * interpolated state on screen. renderSeriesOverride swaps these references, so code must read
	 * the fields each time rather than keep a frame across renders.
	 */
	public CategoryFrame previousFrame = new CategoryFrame(3);

	public CategoryFrame transitionFrame = new CategoryFrame(3);

	public CategoryFrame currentFrame = new CategoryFrame(3);

	public CategoryFrame thumbnailFrame = new CategoryFrame(3);

	/**
	 * Holds the reusable style-override argument objects filled by the perform*StyleOverride
	 * methods.
	 */
	public CategorySeriesRenderManager renderManager = new CategorySeriesRenderManager();

	private CategoryTransitionSourceFramePreparer _sourceFramePreparer;

	public CategoryTransitionSourceFramePreparer setSourceFramePreparer(CategoryTransitionSourceFramePreparer value) {
		_sourceFramePreparer = value; return value;
	}

	public CategoryTransitionSourceFramePreparer getSourceFramePreparer() {
		return _sourceFramePreparer;
	}

	@Override
	protected void clearSpeedModifiers() {
		super.clearSpeedModifiers();
		// thumbnailFrame is not included here; only the three animation frames carry speed
		// modifiers that are cleared.
		this.previousFrame.clearSpeedModifiers();
		this.currentFrame.clearSpeedModifiers();
		this.transitionFrame.clearSpeedModifiers();
	}

	@Override
	public void renderSeriesOverride(boolean animate) {
		super.renderSeriesOverride(animate);
		// Buckets are recomputed before the validity check; on failure validateSeries zeroes
		// bucketSize so later bucket reads see zero.
		this.getCategoryView().getBucketCalculator().calculateBuckets(this.getActualResolution());
		if (this.clearAndAbortIfInvalid(this.getView())) {
			// An invalid series resets all three frames so no stale geometry is interpolated once
			// it becomes valid again.
			this.currentFrame.resetFrame();
			this.transitionFrame.resetFrame();
			this.previousFrame.resetFrame();
			return;
		}
		// When preparation is skipped, the existing frame is drawn again: transitionFrame during
		// an animation (after flushing pending animator work) and currentFrame otherwise.
		if (this.getSkipPrepare()) {
			if (this.animationActive()) {
				if (this.getAnimator().getNeedsFlush()) this.getAnimator().flush();
				this.renderFrame(this.transitionFrame, this.getCategoryView());
			} else {
				this.renderFrame(this.currentFrame, this.getCategoryView());
			}
			return;
		}
		if (this.shouldAnimate(animate)) {
			// The frame being replaced is recycled as the new destination frame.
			CategoryFrame recycledFrame = this.previousFrame;
			// With an animation running, the on-screen transition frame becomes the new start and
			// currentFrame is prepared again as the destination. When idle, the displayed current
			// frame becomes the start. Trace with A as previous, B as current, C as transition:
			// idle gives previous B and current A; running gives previous C and transition A, with
			// B prepared again.
			if (this.animationActive()) {
				if (this.getAnimator().getNeedsFlush()) this.getAnimator().flush();
				this.previousFrame = this.transitionFrame;
				this.transitionFrame = recycledFrame;
			} else {
				this.previousFrame = this.currentFrame;
				this.currentFrame = recycledFrame;
			}
			this.prepareFrame(this.currentFrame, this.getCategoryView());
			// Transition-in stops the animator and sets its duration to the transition-in total,
			// cast to int so fractions of a millisecond are dropped. The easing falls back to the
			// general transition easing when none is set. The source preparer gets previousFrame
			// as the start, currentFrame as the destination, and the mode, speed and baseline
			// supplier.
			if (this.getTransitionInViableResolved()) {
				this.getAnimator().stop();
				this.getAnimator().setIntervalMilliseconds((int)this.getTotalTransitionInMilliseconds());
				this.getAnimator().setEasingFunction(this.getTransitionInEasingFunction() != null ? this.getTransitionInEasingFunction() : this.getTransitionEasingFunction());
				this.getSourceFramePreparer().prepareSourceFrame(this.previousFrame, this.currentFrame, this.getIsVertical(),
						this.fetchXAxis(), this.fetchYAxis(), this.getTransitionInMode(), this.getDefaultTransitionInMode(),
						this.getTransitionInSpeedType(), this.getDefaultTransitionInSpeedType(),
						new Func__1<Double>(this, "Lorvotor.Controls.Charts.CategorySeries.GetTransitionFromZeroValue") {
							@Override
							public Double invoke() {
								return getTransitionFromZeroValue();
							}
						}, this.getCategoryView().getViewport());
			}
			this.checkTransitionInterrupted();
			this.startAnimation();
			// These flags are flipped after the animation starts so later renders in this
			// animation do not prepare the transition-in again. The progress handler clears the
			// in-progress flag at 1.
			if (this.getTransitionInViableResolved()) {
				this.setTransitionInViable(false);
				this.setTransitionInIsInProgress(true);
			}
		} else {
			// Without animation, the frame is prepared and drawn in one pass and the other frames
			// are left untouched.
			this.prepareFrame(this.currentFrame, this.getCategoryView());
			this.renderFrame(this.currentFrame, this.getCategoryView());
		}
	}

	@Override
	protected void propertyUpdatedOverride(Object source, String propertyName, Object oldValue, Object newValue) {
		super.propertyUpdatedOverride(source, propertyName, oldValue, newValue);
		// Switching on a null String throws NullPointerException, so null names must return before
		// the switch.
		if (propertyName == null) {
			return;
		}
		switch (propertyName) {
		case "SeriesViewer":
			Axis frameworkElement1 = this.fetchYAxis();
			Axis frameworkElement2 = this.fetchXAxis();
			// Axis registration changes only on a null to non-null attach or a non-null to null
			// detach. The x and y axes are deregistered or registered as a pair.
			if (oldValue != null && newValue == null) {
				this.deregisterForAxis(frameworkElement2);
				this.deregisterForAxis(frameworkElement1);
			}
			if (oldValue == null && newValue != null) {
				this.registerForAxis(frameworkElement2);
				this.registerForAxis(frameworkElement1);
			}
			this.getCategoryView().getBucketCalculator().calculateBuckets(this.getActualResolution());
			this.renderSeries(false);
			break;
		case "SyncLink":
			if (getSyncLink() != null && getSeriesViewer() != null) {
				this.getCategoryView().getBucketCalculator().calculateBuckets(this.getActualResolution());
			}										
			this.renderSeries(false);
			break;
		case "TransitionProgress":
			// Interpolation runs before the validity check, so transitionFrame tracks the progress
			// even when this render is aborted.
			this.transitionFrame.interpolate((float)this.getTransitionProgress(), this.previousFrame, this.currentFrame);
			if (clearAndAbortIfInvalid(getView()))
				return;
			// At progress 1 the exact destination frame is drawn instead of an interpolated one. A
			// finished transition-in then restores the normal duration and easing for later
			// animations.
			if (this.getTransitionProgress() == 1) {
				this.currentFrame.clearSpeedModifiers();
				this.renderFrame(this.currentFrame, this.getCategoryView());
				if (this.getTransitionInIsInProgress()) {
					this.setTransitionInIsInProgress(false);
					this.clearSpeedModifiers();
					this.getAnimator().setIntervalMilliseconds((int)this.getTotalMilliseconds());
					this.getAnimator().setEasingFunction(this.getTransitionEasingFunction());
				}
			} else {
				this.renderFrame(this.transitionFrame, this.getCategoryView());				
			}

			if (this.getSeriesViewer() != null) {
				// The viewer is notified on every progress step, including the final one.
				this.getSeriesViewer().raiseSeriesAnimating(this);
			}
			break;
		case ErrorBarSettingsPropertyName:
			this.notifyThumbnailAppearanceChanged();
			break;
		case UseHighMarkerFidelityPropertyName:
			this.renderSeries(false);
			break;
		case IsCustomCategoryStyleAllowedPropertyName:
			// Copies the effective value into the actual flag that the style checks read, then
			// re-renders so the change shows at once.
			this.setActualIsCustomCategoryStyleAllowed(this.fetchGetIsCustomCategoryStyleAllowed());
			this.renderSeries(false);
			break;
		case IsCustomCategoryMarkerStyleAllowedPropertyName:
			this.setActualIsCustomCategoryMarkerStyleAllowed(this.fetchIsCustomCategoryMarkerStyleAllowed());
			this.renderSeries(false);
			break;
		}
	}

	protected boolean fetchIsCustomCategoryMarkerStyleAllowed() {
		return getIsCustomCategoryMarkerStyleAllowed();
	}
	
	/**
	 * Resolves the index against the category (x) axis through the shared helper.
	 */
	public double getExactUnsortedItemIndex(Point coordinates) {
		Axis categoryAxis = fetchXAxis();
		return getExactUnsortedItemIndexHelper(coordinates, categoryAxis);
		
	}

	public boolean getIsPrimaryAxisSortingAxis() {
		// True exactly when the category axis implements ISortingAxis.
		return Caster.dynamicCast(this.getCategoryAxis(), ISortingAxis.class) != null;
	}

	public CategoryAxisBase getCategoryAxisIfPresent() {
		return this.getCategoryAxis();
	}
	
	public int getItemIndexSorted(Point coordinates) {
		return getCategorySeriesInteractionManager().getItemIndexSorted(this, coordinates);
	}

	public Object getItem(Point coordinates) {
		return getCategorySeriesInteractionManager().getItem(this, coordinates);
	}
	
	public int getItemIndex(Point coordinates) {
			// Math.round rounds halves up, so 2.5 gives 3 and -0.5 gives 0; a NaN exact index
			// yields 0.
			return (int) Math.round(this.getExactItemIndex(coordinates));
	}
	
	public double getExactItemIndex(Point coordinates) {
		return getCategorySeriesInteractionManager().getExactItemIndex(this, coordinates);
	}

	public boolean getIsCategory() {
		return true;
	}

	protected boolean getIsHighlightingSupported() {
		return true;
	}
	
	/**
	 * Series and marker highlighting keep separate previous results, so each can return the same
	 * object while its range is unchanged.
	 */
	private HighlightingInfo _prevHighlightingInfo;

	private HighlightingInfo setPrevHighlightingInfo(HighlightingInfo value) {
		_prevHighlightingInfo = value; return value;
	}

	private HighlightingInfo getPrevHighlightingInfo() {
		return _prevHighlightingInfo;
	}

	private HighlightingInfo _prevMarkerHighlightingInfo;

	private HighlightingInfo setPrevMarkerHighlightingInfo(HighlightingInfo value) {
		_prevMarkerHighlightingInfo = value; return value;
	}

	private HighlightingInfo getPrevMarkerHighlightingInfo() {
		return _prevMarkerHighlightingInfo;
	}
	
	public HighlightingInfo getMarkerHighlightingInfo(Object positionReference, Point pos, boolean isDetail) {
		// Specific mode without detail delegates to the specific lookup, which may return null and
		// then clears the stored previous. Otherwise the full-series info is used. setIsMarker
		// then mutates it, even when it is the reused previous object.
		if (isSpecificHighlightingMode(this.getActualHighlightingMode()) && !isDetail) {
		    HighlightingInfo _highlightingInfo = getSpecificMarkerHighlightingInfo(positionReference, pos, this.getPrevMarkerHighlightingInfo());
		    this.setPrevMarkerHighlightingInfo(_highlightingInfo);
		    return _highlightingInfo;
		}
		
		HighlightingInfo highlightingInfo = getFullSeriesInfo(positionReference, pos, this.getPrevMarkerHighlightingInfo());
		highlightingInfo.setIsMarker(true);
	    this.setPrevMarkerHighlightingInfo(highlightingInfo);
	    return highlightingInfo;
	}

	public void clearHighlights() {
		super.clearHighlights();
		this.setPrevHighlightingInfo(null);
		this.setPrevMarkerHighlightingInfo(null);
	}
	
	public HighlightingInfo getHighlightingInfo(Object positionReference, Point pos, boolean isDetail) {
		// Specific series highlighting also needs individual elements; series without them always
		// get full-series info.
		if (this.getHasIndividualElements() && isSpecificHighlightingMode(this.getActualHighlightingMode()) && !isDetail) {
		    HighlightingInfo specificInfo = getSpecificHighlightingInfo(positionReference, pos, this.getPrevHighlightingInfo());
		    this.setPrevHighlightingInfo(specificInfo);
		    return specificInfo;
		}
		
		HighlightingInfo __highlightingInfo = getFullSeriesInfo(positionReference, pos, this.getPrevHighlightingInfo());
		this.setPrevHighlightingInfo(__highlightingInfo);
		return __highlightingInfo;
	}

	protected List__1<Marker> getActiveMarkers() {
		return getCategoryView().getMarkers().getActive();
	}

	protected HighlightingInfo getSpecificMarkerHighlightingInfo(Object positionReference, Point pos, HighlightingInfo previousInfo) {
		// Returns null when markers are not displayed, so callers must handle no marker highlight.
		if (!this.shouldDisplayMarkers()) {
		    return null;
		}
		
		CategoryFrame currentFrame = this.getActiveFrame();
		List__1<Marker> markers = this.getActiveMarkers();
		// Reads bucket positions from the active frame, which is the interpolated frame during an
		// animation.
		return getCategorySeriesInteractionManager().getSpecificMarkerHighlightingInfo(this, markers, this.getFirstBucket(getView()), this.getBucketSize(getView()), currentFrame.buckets, positionReference, pos, previousInfo);
	}
	
	protected HighlightingInfo getSpecificHighlightingInfo(Object positionReference, Point pos, HighlightingInfo previousInfo) {
		int firstBucket = this.getFirstBucket(getView());
		int lastBucket = this.getLastBucket(getView());
		int bucketSize = this.getBucketSize(getView());
		CategoryFrame currentFrame = this.getActiveFrame();
		return getCategorySeriesInteractionManager().getSpecificHighlightingInfo(this, currentFrame.buckets, firstBucket, lastBucket, bucketSize, positionReference, pos, previousInfo);
	}

	protected HighlightingInfo getFullSeriesInfo(Object positionReference, Point pos, HighlightingInfo previousInfo) {
		HighlightingInfo result = new HighlightingInfo();
		result.setSeries(this);
		result.setStartIndex(0);
		// Covers every item: indices 0 to count - 1, so an empty source gives an end index of -1.
		result.setEndIndex(this.getFastItemsSource().getCount() - 1);
		result.setIsFullRange(true);
		// Returning the previous instance when the bounds match keeps the object identity stable
		// across repeated calls for the same range.
		if (previousInfo != null 
		    && previousInfo.getStartIndex() == result.getStartIndex() 
		    && previousInfo.getEndIndex() == result.getEndIndex())
		    return previousInfo;
		return result;
	}
	
	public CategoryFrame getActiveFrame() {
		CategoryFrame frame = this.currentFrame;
		// While an animation runs, the interpolated frame is what is on screen, so hit testing
		// reads that frame after flushing pending animator work.
		if (this.animationActive()) {
			if (this.getAnimator().getNeedsFlush()) this.getAnimator().flush();
			frame = this.transitionFrame;
		}
		return frame;
	}

	protected void performCategoryMarkerStyleOverride(List__1<double[]> points,
			int startIndex, int endIndex, CategoryAxisBase categoryAxis,
			ScalerParams categoryParams, boolean useForLegend) {
		boolean hasHighlighting = false;
		SeriesHighlightingMode highlightingMode = this.getActualHighlightingMode();
		if (highlightingMode != SeriesHighlightingMode.NONE) {
			hasHighlighting = true;
		}
		boolean isSorting = categoryAxis.getIsSorting();
		// Fills the marker argument object for the range, then applies the fade opacity before any
		// handler sees it.
		this.renderManager.populateArgsBounds(this.renderManager.getMarkerOverrideArgs(),
				isSorting, points, startIndex, endIndex, categoryAxis, categoryParams, useForLegend, true);
		this.renderManager.prePerformMarkerStyleOverride(this.getActualHighlightingFadeOpacity());
		AssigningCategoryMarkerStyleEventArgs style = this.renderManager.categoryMarkerOverrideArgs;
		IFastItemsSource fis = this.getFastItemsSource();
		HighlightingInfo info = null;
		// Highlighting info is looked up only when a highlighting mode is set and a viewer exists;
		// otherwise info stays null for the post step.
		if (hasHighlighting && this.getSeriesViewer() != null) {
			info = this.getSeriesViewer().getHighlightingManager().getHighlightingInfo(this, fis, style.getStartIndex(), style.getEndIndex(), true);
			if (this.getSeriesViewer().getHighlightingManager().isCrossSeriesHighlight(this))
			{
				this.getSeriesViewer().getHighlightingManager().getHighlightingInfo(this, fis, style.getStartIndex(), style.getEndIndex(), true);
			}
			style.setHighlightingInfo(info);
		}
		
		style.setIsThumbnail(useForLegend);
		// Runs only if a handler is set and the actual marker flag is on; the post step applies
		// the results either way.
		this.raiseAssigningCategoryMarkerStyles(style);
		
		this.renderManager.postPerformMarkerStyleOverride(this, info, useForLegend, hasHighlighting, style.getTotalAllSeriesHighlightingProgress(), this.getSeriesViewer().getHighlightingManager().getTotalHighlightingProgress());
	}
	
	public void performCategoryStyleOverride(List__1<double[]> points,
			int startIndex, int endIndex, CategoryAxisBase categoryAxis,
			ScalerParams categoryParams, boolean useForLegend) {
		boolean hasHighlighting = false;
		SeriesHighlightingMode highlightingMode = this.getActualHighlightingMode();
		if (highlightingMode != SeriesHighlightingMode.NONE) {
			hasHighlighting = true;
		}
		boolean isSorting = categoryAxis.getIsSorting();
		
		// Same sequence as the marker variant, but uses the series argument object. The post step
		// receives whether startIndex is negative.
		this.renderManager.populateArgsBounds(this.renderManager.getOverrideArgs(),
				isSorting, points, startIndex, endIndex, categoryAxis, categoryParams, useForLegend, false);
		this.renderManager.prePerformStyleOverride(this.getActualHighlightingFadeOpacity());
		AssigningCategoryStyleEventArgs style = this.renderManager.categoryOverrideArgs;
		IFastItemsSource fis = this.getFastItemsSource();
		HighlightingInfo info = null;
		if (hasHighlighting && this.getSeriesViewer() != null){
			info = this.getSeriesViewer().getHighlightingManager().getHighlightingInfo(this, fis, style.getStartIndex(), style.getEndIndex(), false);
			style.setHighlightingInfo(info);
		}
		
		style.setIsThumbnail(useForLegend);
		this.raiseAssigningCategoryStyles(style);
		
		this.renderManager.postPerformStyleOverride(this, info, useForLegend, hasHighlighting, startIndex < 0);
	}
	
	public boolean validateSeries(Rect viewportRect, Rect windowRect, SeriesView view) {
		boolean result = super.validateSeries(viewportRect, windowRect, view);
		// Short-circuit chaining stops at the first failing axis. The view and rect checks then
		// can only turn the result false.
		result = result && validateAxis(this.fetchXAxis());
		result = result && validateAxis(this.fetchYAxis());
		CategorySeriesView catView = (CategorySeriesView)view;
		if (!view.hasSurface() ||
		windowRect.getIsEmpty() || 
		viewportRect.getIsEmpty() || 
		this.getFastItemsSource() == null)
		result = false;
		if (!result)
			catView.getBucketCalculator().bucketSize = 0;
		return result;
	}

	private boolean validateAxis(Axis axis) {
		// An axis must exist and be attached to a viewer.
		if (axis == null || axis.getSeriesViewer() == null) return false;
		CategoryAxisBase xAxis = (CategoryAxisBase) Caster.dynamicCast(axis, CategoryAxisBase.class);
		if (xAxis != null) {
			// A category axis also needs an items source and at least one cached item.
			if(xAxis.getItemsSource() == null) return false;
			if (xAxis.cachedItemsCount < 1) return false;
		} else {
			NumericAxisBase nxAxis = (NumericAxisBase) Caster.dynamicCast(axis, NumericAxisBase.class);
			// A numeric axis is invalid when its actual range is zero wide, for example minimum
			// and maximum both 5. Other axis types pass once attached.
			if (nxAxis != null) return nxAxis.getActualMinimumValue() != nxAxis.getActualMaximumValue();			
		}
		return true;
	}

	public CategoryFramePreparer getFramePreparerForView(
			CategorySeriesView v) {
		return getFramePreparer();
	}

	// Counts the mode-2 series on the same category axis that precede this one; -1 if not found.
	public int getMode2Index() {
		Axis xAxis = this.fetchXAxis();
		IEnumerator__1<Series> enumerator = this.getSeriesViewer().getSeries().getEnumerator();
		int index = 0;
		while (enumerator.moveNext()) {
			Series current = enumerator.getCurrent();
			// Returns the count reached so far. For example, with series [A: MODE2 on this axis,
			// B: MODE0, C: MODE2 on another axis, this], the result is 1.
			if (current == this)
				return index;
			CategorySeries categorySeries = (CategorySeries) Caster.dynamicCast(current, CategorySeries.class);
			if (categorySeries != null) {
				CategoryAxisBase seriesAxis = (CategoryAxisBase) Caster.dynamicCast(categorySeries.fetchXAxis(), CategoryAxisBase.class);
				// Axes are compared by reference, so only series bound to this same axis instance
				// count.
				if (seriesAxis == xAxis && categorySeries.preferredCategoryMode(seriesAxis) == CategoryMode.MODE2)
					index++;
			}
		}
		return -1;
	}

	@Override
	public Axis getGetErrorBarsXAxis() {
		return this.fetchXAxis();
	}

	@Override
	public Axis getGetErrorBarsYAxis() {
		return this.fetchYAxis();
	}
	
	public void colorizeMarkers(CategorySeriesView view, CategoryFrame frame) {
		// The render settings are initialised before the axis check, so they are set even when the
		// method returns early for a missing category axis.
		this.renderManager.initCategoryMarkerRenderSettings(this, this.shouldOverrideMarkerStyle(), 
			new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.CategorySeries.GetCategoryItems") { 
				public Object[] invoke(int arg0, int arg1) {
					return getCategoryItems(arg0, arg1);
				} },
				this.getBucketSize(view), this.getFirstBucket(view));

		boolean hasMarkerOverride = this.renderManager.getMarkerOverrideArgs() != null;
		CategoryAxisBase xAxis = this.getCategoryAxis();
		if (xAxis == null) return;
		Rect effectiveViewportRect = this.getEffectiveViewport(view);
		ScalerParams xParams = new ScalerParams(view.getWindowRect(), view.getViewport(), xAxis.getIsInverted(),
			effectiveViewportRect);
		// A missing items source counts as zero items.
		int count = this.getFastItemsSource() == null ? 0 : this.getFastItemsSource().getCount();
		List__1<double[]> bufferedPoints = frame.buckets;
		int first = view.getBucketCalculator().firstBucket;
		int last = view.getBucketCalculator().lastBucket;
		int bucketSize = view.getBucketCalculator().bucketSize;
		for (int i = 0; i < view.getMarkers().getCount(); i++) {
			Marker marker = view.getMarkers().getItem(i);
			DataContext dataContext = (DataContext)marker.getContent();
			// With override arguments present, each marker gets its own override pass, starting at
			// its bucket with the item count as the end bound, before its appearance is applied.
			if (hasMarkerOverride) this.performCategoryMarkerStyleOverride(bufferedPoints, marker.getMarkerBucket(), count, xAxis, xParams, view.getIsThumbnailView());
			this.renderManager.setMarkerAppearance(marker, dataContext);	  			
		}
	}

	public void renderFrame(CategoryFrame findDestination, CategorySeriesView view) {
		// Applies the frame's custom clip before the view draws, so each frame renders with its
		// own clip.
		this.setCustomClipRect(findDestination.getCustomClip());
		view.onRenderFrame();
	}

	public void prepareFrame(CategoryFrame values, CategorySeriesView view) {
		// The base only empties the frame; subclasses add the frame contents for the current
		// buckets.
		values.clearFrame();		
	}

	public int getBucketSize(SeriesView view) {
		return ((CategorySeriesView)view).getBucketCalculator().bucketSize;
	}

	public int getFirstBucket(SeriesView view) {
		return ((CategorySeriesView)view).getBucketCalculator().firstBucket;
	}

	public int getLastBucket(SeriesView view) {
		return ((CategorySeriesView)view).getBucketCalculator().lastBucket;
	}

	@Override
	public void renderThumbnail(final Rect maxBounds, RenderSurface renderTarget) {
		super.renderThumbnail(maxBounds, renderTarget);
		// A clean thumbnail only has its surface prepared. A dirty one recomputes its own buckets,
		// validates, and is drawn.
		if (!this.getThumbnailDirty()) {
			this.getView().prepSurface(renderTarget);
			return;
		}
		((CategorySeriesView) Caster.dynamicCast(this.getThumbnailView(), CategorySeriesView.class))
			.getBucketCalculator().calculateBuckets(this.getActualResolution());
		this.getView().prepSurface(renderTarget);
		// If validation fails the dirty flag stays set, so the next call tries again.
		if (clearAndAbortIfInvalid(getThumbnailView())) return;
		this.renderThumbnailFrame();
		this.setThumbnailDirty(false);
	}

	public void renderThumbnailFrame() {
		CategorySeriesView view = (CategorySeriesView) Caster.dynamicCast(this.getThumbnailView(), CategorySeriesView.class);
		
		if (!this.getSkipThumbnailPrepare())
			this.prepareFrame(this.thumbnailFrame, view);
		// The skip flag is used once: it is reset after every call, so only the next thumbnail
		// render skips preparation.
		this.setSkipThumbnailPrepare(false);
		this.renderFrame(this.thumbnailFrame, view);
	}

	public Axis getMatchingAxis(Axis axis) {
		// Returns the other axis of the pair, or null when the given axis is neither.
		if (this.fetchXAxis() == axis) {
			return this.fetchYAxis();
		} else if (this.fetchYAxis() == axis) {
			return this.fetchXAxis();
		}
		return null;
	}

	@Override
	public Axis[] getAxes() {
		return new Axis[] { this.fetchXAxis(), this.fetchYAxis() };
	}	
	
	public static Clipper getClipper(List__1<double[]> bufferedPoints, int last, Rect effectiveViewport, Rect plottingRect, boolean animating)
	{
		// Returns null when there are no points (last is -1) or either rect is empty. Otherwise
		// the caller must supply valid entries at index 0 and index last.
		if (last > -1 && !plottingRect.getIsEmpty() && !effectiveViewport.getIsEmpty())
		{
			double clipLeft = Double.NaN;
			double clipRight = Double.NaN;
			double bufferOffset = 10.0;
			double visibilityBufferOffset = 2000.0;
			Clipper clipper = null;
			// Only clip the left if left hand side overlaps with edge of window.
			if (bufferedPoints.inner[0][0] < effectiveViewport._left - visibilityBufferOffset)
				clipLeft = effectiveViewport._left - bufferOffset;
			// Only clip the right if right hand side overlaps with edge of
			// window.
			if (bufferedPoints.inner[last][0] > effectiveViewport._right + visibilityBufferOffset)
				clipRight = effectiveViewport._right + bufferOffset;
			// Bottom and top always receive a 10 px margin: bottom + 10 and top - 10.
			clipper = new Clipper(clipLeft, effectiveViewport._bottom + bufferOffset, clipRight, effectiveViewport._top - bufferOffset, animating);			
			return clipper;
		}
		return null;
	}

	@Override
	Object _createExternal() {
		return null;
	}

}
