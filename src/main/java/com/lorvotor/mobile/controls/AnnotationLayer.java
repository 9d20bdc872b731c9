/*
 * An abstract series that draws over a chart's other series and redraws when they or the chart's
 * axes ask to render. When the layer joins a viewer, it hooks the render requests of every other
 * series, and of every axis when the viewer is a XamDataChart, and it follows both collections so
 * that added or removed items are hooked or unhooked. Those requests pass through the
 * isDependentOn* checks to empty hooks that subclasses fill. Rendering rotates three frames
 * (previous, current, transition) so a change can animate. The cursor position, taken from the
 * user-set property or from pointer moves, feeds currentPosition, and appearance values resolve
 * from overridable defaults.
 */
package com.lorvotor.mobile.controls;

import java.util.HashMap;

/**
     Base class for all annotation layer series, which are series drawn over a chart, and used for annotating 
            a chart.
    */
abstract class AnnotationLayer extends Series {
	/**
	 * Assigned in onViewCreated; renderFrame and onCursorPointMoved dereference it, so both need
	 * the view to exist first.
	 */
	private AnnotationLayerView _annotationView;
	/**
	 * The three frames are swapped in renderSeriesOverride, not reallocated. Previous holds the
	 * animation's start, current holds the target filled by prepareFrame, and transition holds the
	 * blend drawn while TransitionProgress is below 1.
	 */
	private Frame _previousFrame;
	private Frame _currentFrame;
	private Frame _transitionFrame;
	public static final String UseIndexPropertyName =  "UseIndex";
	
	/**
	 * Registered in the static block with a default of false. Its change callback raises the
	 * change again under UseIndexPropertyName, the name that propertyUpdatedOverride switches on.
	 */
	public static DependencyProperty useIndexProperty;
		
	/**
	 * Returns the argument it was given, not a value read back from the property.
	 */
	public boolean setUseIndex(boolean value)
	{
		this.setValue(AnnotationLayer.useIndexProperty, value);
		return value;
	}
		
	/**
	            Gets/sets a value of whether the index should be generated for this series.
	    */
	public boolean getUseIndex()
	{
		return (Boolean)this.getValue(AnnotationLayer.useIndexProperty);
	}
	public static final String UseLegendPropertyName =  "UseLegend";
	
	public static DependencyProperty useLegendProperty;
		
	public boolean setUseLegend(boolean value)
	{
		this.setValue(AnnotationLayer.useLegendProperty, value);
		return value;
	}
		
	/**
	            Gets/sets a value of whether the this series should be presented in the legend and have a brush 
	            generated for it.
	    */
	public boolean getUseLegend()
	{
		return (Boolean)this.getValue(AnnotationLayer.useLegendProperty);
	}
	public static final String CursorPositionPropertyName =  "CursorPosition";
	
	/**
	 * Defaults to (NaN, NaN), which onCursorPointMoved reads as no user-set position, so the
	 * pointer is followed.
	 */
	public static DependencyProperty cursorPositionProperty;
		
	public Point setCursorPosition(Point value)
	{
		this.setValue(AnnotationLayer.cursorPositionProperty, value);
		return value;
	}
		
	/**
	            Gets/sets the position that the annotation will attempt to display.
	    */
	public Point getCursorPosition()
	{
		return (Point)this.getValue(AnnotationLayer.cursorPositionProperty);
	}
	public static final String IsDefaultCrosshairDisabledPropertyName =  "IsDefaultCrosshairDisabled";
	
	/**
	 * Defaults to true, so the viewer's own crosshair is off until this is set to false.
	 */
	public static DependencyProperty isDefaultCrosshairDisabledProperty;
		
	public boolean setIsDefaultCrosshairDisabled(boolean value)
	{
		this.setValue(AnnotationLayer.isDefaultCrosshairDisabledProperty, value);
		return value;
	}
		
	/**
	            Gets/sets a value indicating whether the SeriesViewer's default behavior for drawing crosshairs is disabled.
	    */
	public boolean getIsDefaultCrosshairDisabled()
	{
		return (Boolean)this.getValue(AnnotationLayer.isDefaultCrosshairDisabledProperty);
	}
	
	/**
	        Returns value indicating whether default crosshair behavior is disabled.
	    */
	@Override
	public boolean getIsDefaultCrosshairBehaviorDisabled()
	{
		// The viewer reads the override through this getter. Changes to the flag reach it through
		// onHoverBehaviorOverridesChanged in propertyUpdatedOverride.
		return this.getIsDefaultCrosshairDisabled();
	}
	
	@Override
	protected SeriesHitTestMode getResolvedHitTestMode()
	{
		// Only AUTO is remapped here; annotation layers hit-test computationally instead of
		// through the base's automatic choice. Every other mode falls through to the base
		// resolution.
		if (this.getHitTestMode() == SeriesHitTestMode.AUTO)
		{
			return SeriesHitTestMode.COMPUTATIONAL;
		}
		return super.getResolvedHitTestMode();
	}

	
	/**
	        Gets a boolean which indicates whether this series should have an actual brush generated
	            by the viewer.
	    */
	@Override
	public boolean getIsIndexed()
	{
		// Either flag is enough. For example, UseLegend true with UseIndex false still counts as
		// indexed, so the viewer generates a brush for the layer.
		return this.getUseIndex() || this.getUseLegend();
	}
	
	/**
	        Gets a value indicating whether the series should
	            be added to the legend and use an actual brush set up by the series viewer.
	    */
	@Override
	public boolean getIsUsableInLegend()
	{
		return this.getUseLegend();
	}
	
	@Override
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		// The base handles the change first; the cases below only add layer-specific reactions.
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
		switch (propertyName)
		{
			case AnnotationLayer.UseLegendPropertyName:
			// The literal equals UseIndexPropertyName, so both flags share this branch: each can
			// change getIsIndexed.
			case "UseIndex":
				if (this.getIsIndexed())
				{
					// An index is assigned only when none is held (-1). Turning on the second flag
					// while the first is already on keeps the existing index.
					if (this.getIndex() == -1)
					{
						this.setIndex(XamDataChart.findSeriesIndex(this));
					}
				}
				else
				{
					// Dropping the index also clears the actual brush and outline, so
					// getCurrentBrush and getCurrentOutline fall back to the plain Brush and
					// Outline.
					this.setIndex(-1);
					this.setActualBrush(null);
					this.setActualOutline(null);
				}
				if (this.getSeriesViewer() != null)
				{
					// Legend membership may have changed, so the viewer is told to re-sort the
					// legend.
					this.getSeriesViewer().onLegendSortChanged();
				}
				this.renderSeries(true);
				break;
			case "TransitionProgress":
				// The blend is built before the validity check. The transition frame therefore
				// tracks the progress even when this tick draws nothing.
				this.getTransitionFrame().interpolate((float)this.getTransitionProgress(), this.getPreviousFrame(), this.getCurrentFrame());
				if (this.clearAndAbortIfInvalid(this.getView()))
				{
					return;
				}
				// At progress 1 the finished current frame is drawn directly. At, say, 0.5 the
				// half-blended transition frame is drawn instead.
				if (this.getTransitionProgress() == 1)
				{
					this.renderFrame(this.getCurrentFrame(), this.getView());
				}
				else
				{
					this.renderFrame(this.getTransitionFrame(), this.getView());
				}
				if (this.getSeriesViewer() != null)
				{
					this.getSeriesViewer().raiseSeriesAnimating(this);
				}
				break;
			case AnnotationLayer.IsDefaultCrosshairDisabledPropertyName:
				if (this.getSeriesViewer() != null)
				{
					this.getSeriesViewer().onHoverBehaviorOverridesChanged();
				}
				break;
			case AnnotationLayer.CursorPositionPropertyName:
				// The user position is stored before onCursorPointMoved runs, because that method
				// gives it priority over the pointer position it is passed.
				this.setUserCursorPosition(this.getCursorPosition());
				this.onCursorPointMoved(this.getCursorPosition());
				break;
			case "ShouldRenderAsOverlay":
				if (this.getSeriesViewer() != null)
				{
					// The view is detached and reattached so it is placed again under the new
					// overlay setting. Nothing happens while the layer has no viewer.
					this.getView().detachFromChart(this.getSeriesViewer());
					this.getView().attachToChart(this.getSeriesViewer());
				}
				break;
			case "SeriesViewer":
				// The old viewer's hooks are removed before the new viewer's are added. Each
				// handler given to remove is built with the same target and name string as the one
				// given to combine.
				SeriesViewer oldViewer = (SeriesViewer)oldValue;
				SeriesViewer newViewer = (SeriesViewer)newValue;
				if (oldViewer != null)
				{
					this.unregisterSeries(oldViewer.getSeries());
					oldViewer.getSeries().setCollectionChanged(FunctionDelegate.remove(oldViewer.getSeries().getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.AnnotationLayer.Series_CollectionChanged") {
			            @Override
			            public void invoke(Object sender, NotifyCollectionChangedEventArgs e)
			            {
							AnnotationLayer.this.series_CollectionChanged(sender, e);
						}
					}));
					// Axes are hooked only when the viewer is a XamDataChart, which is where
					// getAxes is reached. Other viewers get series hooks only.
					if (Caster.dynamicCast(oldViewer, XamDataChart.class) != null)
					{
						this.unregisterAxes(((XamDataChart)oldViewer).getAxes());
						((XamDataChart)oldViewer).getAxes().setCollectionChanged(FunctionDelegate.remove(((XamDataChart)oldViewer).getAxes().getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.AnnotationLayer.Axes_CollectionChanged") {
					        @Override
					        public void invoke(Object sender, NotifyCollectionChangedEventArgs e)
					        {
								AnnotationLayer.this.axes_CollectionChanged(sender, e);
							}
						}));
					}
				}
				if (newViewer != null)
				{
					this.registerSeries(newViewer.getSeries());
					newViewer.getSeries().setCollectionChanged(FunctionDelegate.combine(newViewer.getSeries().getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.AnnotationLayer.Series_CollectionChanged") {
			            @Override
			            public void invoke(Object sender, NotifyCollectionChangedEventArgs e)
			            {
							AnnotationLayer.this.series_CollectionChanged(sender, e);
						}
					}));
					if (Caster.dynamicCast(newViewer, XamDataChart.class) != null)
					{
						this.registerAxes(((XamDataChart)newViewer).getAxes());
						((XamDataChart)newViewer).getAxes().setCollectionChanged(FunctionDelegate.combine(((XamDataChart)newViewer).getAxes().getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.AnnotationLayer.Axes_CollectionChanged") {
					        @Override
					        public void invoke(Object sender, NotifyCollectionChangedEventArgs e)
					        {
								AnnotationLayer.this.axes_CollectionChanged(sender, e);
							}
						}));
					}
				}
				break;
		}
	}
	
	/**
	 * (NaN, NaN) means no user-set position; the constructor starts it there.
	 */
	private Point _userCursorPosition;
	protected Point setUserCursorPosition(Point value)
	{
		_userCursorPosition = value;
		return value;
	}
	protected Point getUserCursorPosition()
	{
		return _userCursorPosition;
	}
	/**
	 * The position the layer reads series at (see getCategoryPosition). It is replaced, not
	 * mutated, by onCursorPointMoved.
	 */
	public Point currentPosition = new Point(Double.NaN, Double.NaN);
	public AnnotationLayer()
	{
		this.setUserCursorPosition(new Point(Double.NaN, Double.NaN));
	}
	
	/**
	 * Unhooks the layer from the render requests of every series except itself, then re-renders
	 * with animation.
	 */
	private void unregisterSeries(SeriesCollection allSeries)
	{
					IEnumerator__1<Series> enumerator = allSeries.getEnumerator();
					while (enumerator.moveNext())
					{
						Series s = enumerator.getCurrent();
						// The layer is skipped here as in registerSeries, so it is never hooked to
						// its own render requests.
						if (s != this)
						{
							s.setRenderRequested(FunctionDelegate.remove(s.getRenderRequested(), new RenderRequestedEventHandler(this, "Lorvotor.Controls.Charts.AnnotationLayer.series_RenderRequested") {
						        @Override
						        public void invoke(Object sender, RenderRequestedEventArgs e)
						        {
									AnnotationLayer.this.series_RenderRequested(sender, e);
								}
							}));
						}
					}
		this.renderSeries(true);
	}
	
	/**
	 * Mirrors unregisterAxes without a self check, since every axis in the collection is hooked.
	 */
	private void unregisterAxes(AxisCollection allAxes)
	{
					IEnumerator__1<Axis> enumerator = allAxes.getEnumerator();
					while (enumerator.moveNext())
					{
						Axis axis = enumerator.getCurrent();
						axis.setRenderRequested(FunctionDelegate.remove(axis.getRenderRequested(), new RenderRequestedEventHandler(this, "Lorvotor.Controls.Charts.AnnotationLayer.axis_RenderRequested") {
					        @Override
					        public void invoke(Object sender, RenderRequestedEventArgs e)
					        {
								AnnotationLayer.this.axis_RenderRequested(sender, e);
							}
						}));
					}
		this.renderSeries(true);
	}
	
	/**
	 * Hooks every other series in the collection once, when a viewer is attached. Later additions
	 * are hooked in onSeriesCollectionChanged.
	 */
	private void registerSeries(SeriesCollection allSeries)
	{
					IEnumerator__1<Series> enumerator = allSeries.getEnumerator();
					while (enumerator.moveNext())
					{
						Series s = enumerator.getCurrent();
						if (s != this)
						{
							s.setRenderRequested(FunctionDelegate.combine(s.getRenderRequested(), new RenderRequestedEventHandler(this, "Lorvotor.Controls.Charts.AnnotationLayer.series_RenderRequested") {
						        @Override
						        public void invoke(Object sender, RenderRequestedEventArgs e)
						        {
									AnnotationLayer.this.series_RenderRequested(sender, e);
								}
							}));
						}
					}
		this.renderSeries(true);
	}
	
	private void registerAxes(AxisCollection allAxes)
	{
					IEnumerator__1<Axis> enumerator = allAxes.getEnumerator();
					while (enumerator.moveNext())
					{
						Axis axis = enumerator.getCurrent();
						axis.setRenderRequested(FunctionDelegate.combine(axis.getRenderRequested(), new RenderRequestedEventHandler(this, "Lorvotor.Controls.Charts.AnnotationLayer.axis_RenderRequested") {
					        @Override
					        public void invoke(Object sender, RenderRequestedEventArgs e)
					        {
								AnnotationLayer.this.axis_RenderRequested(sender, e);
							}
						}));
					}
		this.renderSeries(true);
	}
	
	/**
	 * The sender is expected to be an Axis. The event's animate flag is passed on so dependent
	 * redraws match the axis.
	 */
	private void axis_RenderRequested(Object sender, RenderRequestedEventArgs e)
	{
		Axis axis = (Axis)sender;
		if (this.isDependentOnAxis(axis))
		{
			this.onDependentAxisRender(axis, e.getAnimate());
		}
	}
	
	/**
	 * The base rule accepts any non-null series that is not itself an annotation layer, so layers
	 * do not react to one another's renders. Subclasses may narrow it.
	 */
	protected boolean isDependentOnSeries(Series series)
	{
		if (series == null)
		{
			return false;
		}
		if (series.getIsAnnotationLayer())
		{
			return false;
		}
		return true;
	}
	
	/**
	 * The sender is cast to Series, filtered by isDependentOnSeries and forwarded with its animate
	 * flag.
	 */
	private void series_RenderRequested(Object sender, RenderRequestedEventArgs e)
	{
		Series series = (Series)sender;
		if (this.isDependentOnSeries(series))
		{
			this.onDependentSeriesRender(series, e.getAnimate());
		}
	}
	
	/**
	 * Forwards to the overridable handler. The sender is dropped because the event args carry the
	 * changed items.
	 */
	private void series_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
		this.onSeriesCollectionChanged(e);
	}
	
	private void axes_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
		this.onAxisCollectionChanged(e);
	}
	
	/**
	        Returns the current non-null brush for this series based on the ActualBrush 
	            and Brush properties.
	    */
	protected Brush getCurrentBrush()
	{
		// For example, a layer that lost its index has a null ActualBrush, so its Brush is used.
		return this.getActualBrush() != null ? this.getActualBrush() : this.getBrush();
	}
	
	/**
	        Returns the current non-null outline for this series based on the ActualOutline 
	            and Outline properties.
	    */
	protected Brush getCurrentOutline()
	{
		return this.getActualOutline() != null ? this.getActualOutline() : this.getOutline();
	}
	
	/**
	        Internal method called when an axis is added/removed.
	    */
	protected void onAxisCollectionChanged(NotifyCollectionChangedEventArgs e)
	{
		// Removed axes are unhooked before added ones are hooked, so a change that carries both
		// lists is handled in one pass.
		if (e.getOldItems() != null)
		{
			IEnumerator items = e.getOldItems().getEnumeratorObject();
			while (items.moveNext())
			{
				Axis item = (Axis)items.getCurrentObject();
				item.setRenderRequested(FunctionDelegate.remove(item.getRenderRequested(), new RenderRequestedEventHandler(this, "Lorvotor.Controls.Charts.AnnotationLayer.axis_RenderRequested") {
			        @Override
			        public void invoke(Object sender, RenderRequestedEventArgs e)
			        {
						AnnotationLayer.this.axis_RenderRequested(sender, e);
					}
				}));
			}
		}
		// New axes get the same handler as registerAxes, then the layer re-renders with animation.
		if (e.getNewItems() != null)
		{
			IEnumerator items = e.getNewItems().getEnumeratorObject();
			while (items.moveNext())
			{
				Axis item = (Axis)items.getCurrentObject();
				item.setRenderRequested(FunctionDelegate.combine(item.getRenderRequested(), new RenderRequestedEventHandler(this, "Lorvotor.Controls.Charts.AnnotationLayer.axis_RenderRequested") {
			        @Override
			        public void invoke(Object sender, RenderRequestedEventArgs e)
			        {
						AnnotationLayer.this.axis_RenderRequested(sender, e);
					}
				}));
			}
		}
		this.renderSeries(true);
	}
	
	/**
	 * The same unhook-then-hook pattern for series. There is no self check here, unlike
	 * registerSeries.
	 */
	protected void onSeriesCollectionChanged(NotifyCollectionChangedEventArgs e)
	{
		if (e.getOldItems() != null)
		{
			IEnumerator items = e.getOldItems().getEnumeratorObject();
			while (items.moveNext())
			{
				Series item = (Series)items.getCurrentObject();
				item.setRenderRequested(FunctionDelegate.remove(item.getRenderRequested(), new RenderRequestedEventHandler(this, "Lorvotor.Controls.Charts.AnnotationLayer.series_RenderRequested") {
			        @Override
			        public void invoke(Object sender, RenderRequestedEventArgs e)
			        {
						AnnotationLayer.this.series_RenderRequested(sender, e);
					}
				}));
			}
		}
		if (e.getNewItems() != null)
		{
			IEnumerator items = e.getNewItems().getEnumeratorObject();
			while (items.moveNext())
			{
				Series item = (Series)items.getCurrentObject();
				item.setRenderRequested(FunctionDelegate.combine(item.getRenderRequested(), new RenderRequestedEventHandler(this, "Lorvotor.Controls.Charts.AnnotationLayer.series_RenderRequested") {
			        @Override
			        public void invoke(Object sender, RenderRequestedEventArgs e)
			        {
						AnnotationLayer.this.series_RenderRequested(sender, e);
					}
				}));
			}
		}
		this.renderSeries(true);
	}
	
	@Override
	protected SeriesView createView()
	{
		// onViewCreated casts the view back to AnnotationLayerView, so an override must return
		// that type or the cast throws ClassCastException.
		return new AnnotationLayerView(this);
	}
	
	@Override
	public void onViewCreated(SeriesView view)
	{
		super.onViewCreated(view);
		this.setAnnotationView((AnnotationLayerView)view);
	}
	
	/**
	        Returns whether the given series is a valid, non-annotation series other than this one.
	    */
	protected boolean isSeriesValid(Series series)
	{
		// The checks run cheapest first. Annotation layers, value overlays and this layer itself
		// are rejected before the series is asked to validate against its own view's viewport and
		// window.
		if (series == null)
		{
			return false;
		}
		if (series.getIsAnnotationLayer())
		{
			return false;
		}
		if (series.getIsValueOverlay())
		{
			return false;
		}
		if (series == this)
		{
			return false;
		}
		return series.validateSeries(series.getView().getViewport(), series.getView().getWindowRect(), series.getView());
	}
	
	protected AnnotationLayerView setAnnotationView(AnnotationLayerView value)
	{
		_annotationView = value;
		return value;
	}
	protected AnnotationLayerView getAnnotationView()
	{
		return _annotationView;
	}
	protected Frame setPreviousFrame(Frame value)
	{
		_previousFrame = value;
		return value;
	}
	protected Frame getPreviousFrame()
	{
		return _previousFrame;
	}
	protected Frame setCurrentFrame(Frame value)
	{
		_currentFrame = value;
		return value;
	}
	protected Frame getCurrentFrame()
	{
		return _currentFrame;
	}
	protected Frame setTransitionFrame(Frame value)
	{
		_transitionFrame = value;
		return value;
	}
	protected Frame getTransitionFrame()
	{
		return _transitionFrame;
	}
	
	@Override
	protected void windowRectChangedOverride(Rect oldWindowRect, Rect newWindowRect)
	{
		// Window changes (zoom or pan) redraw without animation, while viewport changes redraw
		// with it.
		this.renderSeries(false);
	}
	
	@Override
	protected void viewportRectChangedOverride(Rect oldViewportRect, Rect newViewportRect)
	{
		this.renderSeries(true);
	}

	
	/**
	        Called when the series is determined to have non-empty and valid data. Prepares the view for 
	            hit testing and then rendering.
	    */
	@Override
	public void renderSeriesOverride(boolean animate)
	{
		super.renderSeriesOverride(animate);
		// An invalid view is cleared and nothing is drawn. The frames are left as they were.
		if (this.clearAndAbortIfInvalid(this.getView()))
		{
			return;
		}
		// Animated path. If no animation is running, previous takes the current frame and current
		// takes the old previous to be refilled, so the animation runs from what was last shown.
		// If one is running, pending work is flushed, and previous takes the transition frame that
		// is mid-blend on screen, so the new animation starts from there without a jump.
		if (this.shouldAnimate(animate) && !this.getSkipPrepare())
		{
			Frame temp = this.getPreviousFrame();
			if (this.animationActive())
			{
				if (this.getAnimator().getNeedsFlush())
				{
					this.getAnimator().flush();
				}
				this.setPreviousFrame(this.getTransitionFrame());
				this.setTransitionFrame(temp);
			}
			else
			{
				this.setPreviousFrame(this.getCurrentFrame());
				this.setCurrentFrame(temp);
			}
			this.prepareFrame(this.getCurrentFrame(), this.getView());
			this.startAnimation();
		}
		else
		{
			// Without animation, a set SkipPrepare redraws the already prepared current frame
			// unchanged.
			if (!this.getSkipPrepare())
			{
				this.prepareFrame(this.getCurrentFrame(), this.getView());
			}
			this.renderFrame(this.getCurrentFrame(), this.getView());
		}
	}
	
	/**
	        Prepares the given frame for rendering.
	    */
	protected void prepareFrame(Frame frame, SeriesView view)
	{
		
	}
	
	/**
	        Renders the given frame.
	    */
	protected void renderFrame(Frame frame, SeriesView view)
	{
		// The base only tells the view a frame is being drawn. Subclasses draw and should keep
		// this call.
		this.getAnnotationView().onRenderingFrame();
	}
	
	protected Tuple__2<Boolean,Point> getCategoryPosition(Series series)
	{
		// Reads at the layer's tracked currentPosition.
		return getCategoryPosition(series, this.currentPosition);
	}

	/**
	 * The world position to read the series at for the given position: a missing coordinate
	 * along the series' value direction is taken as 0, a missing one along its category direction
	 * gives false.
	 */
	protected static Tuple__2<Boolean,Point> getCategoryPosition(Series series, Point position)
	{
		// A copy is made so the zeroing below never changes the caller's Point. Horizontal series:
		// (5, NaN) gives (5, 0) and true; (NaN, 3) gives false. Vertical series swap the roles:
		// (NaN, 3) gives (0, 3) and true.
		Point positionToUse = new Point(position.getX(), position.getY());
		if (series.getIsVertical())
		{
			// With both coordinates NaN, the category check comes first, so the result is false
			// for either orientation.
			if (Double.isNaN(position.getY()))
			{
				return new Tuple__2<Boolean,Point>(new TypeInfo(Boolean.class),new TypeInfo(Point.class),false,positionToUse);
			}
			else if (Double.isNaN(position.getX()))
			{
				positionToUse.setX(0);
				return new Tuple__2<Boolean,Point>(new TypeInfo(Boolean.class),new TypeInfo(Point.class),true,positionToUse);
			}
		}
		else if (Double.isNaN(position.getX()))
		{
			return new Tuple__2<Boolean,Point>(new TypeInfo(Boolean.class),new TypeInfo(Point.class),false,positionToUse);
		}
		else if (Double.isNaN(position.getY()))
		{
			positionToUse.setY(0);
			return new Tuple__2<Boolean,Point>(new TypeInfo(Boolean.class),new TypeInfo(Point.class),true,positionToUse);
		}
		return new Tuple__2<Boolean,Point>(new TypeInfo(Boolean.class),new TypeInfo(Point.class),true,positionToUse);
	}
	
	/**
	        Called when the CursorPosition property is changed or when the cursor has moved.
	    */
	@Override
	protected void onCursorPointMoved(Point currentPoint)
	{
		super.onCursorPointMoved(currentPoint);
		// A user position counts as set unless both of its coordinates are NaN, and a set one
		// always wins over the pointer. For example, a user position of (NaN, 40) becomes
		// currentPosition as is.
		if (Double.isNaN(this.getUserCursorPosition().getX()) && Double.isNaN(this.getUserCursorPosition().getY()))
		{
			// With no user position and a pointer at (NaN, NaN), the view is asked to clear later
			// and no render happens.
			if (Double.isNaN(currentPoint.getX()) && Double.isNaN(currentPoint.getY()))
			{
				this.getAnnotationView().deferPositionClear();
				return;
			}
			else
			{
				this.getAnnotationView().resetDeferredClear();
				this.currentPosition = currentPoint;
			}
		}
		else
		{
			this.getAnnotationView().resetDeferredClear();
			this.currentPosition = this.getUserCursorPosition();
		}
		this.renderSeries(true);
	}
	
	@Override
	public boolean validateSeries(Rect viewport, Rect windowRect, SeriesView view)
	{
		// The base check runs even when the view is not ready, but a view that is not ready always
		// makes the result false.
		boolean ret = super.validateSeries(viewport, windowRect, view);
		if (!this.getView().ready())
		{
			return false;
		}
		return ret;
	}
	
	
	/**
	        Returns whether this layer depends on the given axis.
	    */
	protected boolean isDependentOnAxis(Axis axis)
	{
		// The base rule treats every non-null axis as a dependency. Subclasses may limit this to
		// their own axes.
		if (axis == null)
		{
			return false;
		}
		return true;
	}
	
	/**
	        Prepares the view after an axis has been rendered. Derived types
	            may re-render when a dependent axis is rendered.
	    */
	protected void onDependentAxisRender(Axis source, boolean sourceRenderAnimate)
	{
		
	}
	
	/**
	        Prepares the view after another series has been rendered.
	    */
	protected void onDependentSeriesRender(Series dependentLayer, boolean dependentLayerRenderAnimate)
	{
		
	}
	
	/**
	        Overridden. Uses the overlay scheduler when the layer should render as an overlay.
	    */
	@Override
	public boolean getUseOverlayScheduler()
	{
		// The overlay scheduler is used exactly when the layer renders as an overlay.
		return this.getShouldRenderAsOverlay();
	}
	
	/**
	 * A plain field rather than a dependency property. Its setter raises ShouldRenderAsOverlay on
	 * every call with no equality check, and propertyUpdatedOverride handles that name by
	 * reattaching the view.
	 */
	private boolean _shouldRenderAsOverlay = false;
	public boolean setShouldRenderAsOverlay(boolean value)
	{
		boolean oldValue = _shouldRenderAsOverlay;
		_shouldRenderAsOverlay = value;
		this.raisePropertyChanged("ShouldRenderAsOverlay", oldValue, _shouldRenderAsOverlay);
		return value;
	}
	public boolean getShouldRenderAsOverlay()
	{
		return _shouldRenderAsOverlay;
	}
	
	@Override
	Object _createExternal()
	{
		// The base makes no public wrapper, so ensureExternalCreated attaches one only when a
		// subclass overrides this.
		return null;
	}

	/**
	 * Gives a layer made inside the engine (not through its public wrapper) its public wrapper,
	 * and the platform settings of the viewer when one is given.
	 */
	public void ensureExternalCreated(SeriesViewer viewer)
	{
		// A wrapper is created and linked both ways only when none exists yet, so repeated calls
		// keep the first one.
		if (getExternalObject() == null)
		{
			IgaSeries external = (IgaSeries)_createExternal();
			if (external != null)
			{
				external.provideImplementation(this);
				setExternalObject(external);
			}
		}
		// Platform settings are applied on every call that gives a viewer and has a handler, even
		// when the wrapper already existed.
		if (viewer != null && ensurePlatformSettings != null)
		{
			ensurePlatformSettings.invoke(viewer);
		}
	}

	/*
	 * #region appearance
	 * A layer draws in its series' colour shifted by its appearance mode: a dash pattern, or a
	 * brightness, saturation or opacity shift. Layers pick their defaults by overriding the
	 * getDefault* members; the horizontal and vertical lines of a layer follow the layer's own
	 * mode, amount and dash array.
	 */

	protected AnnotationAppearanceMode getDefaultAppearanceMode()
	{
		return AnnotationAppearanceMode.BRIGHTNESS_SHIFT;
	}

	public AnnotationAppearanceMode getActualAppearanceMode()
	{
		// No setter is shown; the actual mode is always the subclass default.
		return getDefaultAppearanceMode();
	}

	public AnnotationAppearanceMode getActualHorizontalAppearanceMode()
	{
		return getActualAppearanceMode();
	}

	public AnnotationAppearanceMode getActualVerticalAppearanceMode()
	{
		return getActualAppearanceMode();
	}

	protected double getDefaultBrightnessShift()
	{
		return 0.0;
	}

	protected double getDefaultSaturationShift()
	{
		return 0.0;
	}

	protected double getDefaultOpacityShift()
	{
		return 0.0;
	}

	/**
	 * NaN (unset) takes the default shift of the actual appearance mode.
	 */
	private double _shiftAmount = Double.NaN;
	/**
	 * Raises ShiftAmount with the old and new value. The cached actual amount changes only on the
	 * next updateAppearanceSettings.
	 */
	public double setShiftAmount(double value)
	{
		double oldValue = _shiftAmount;
		_shiftAmount = value;
		raisePropertyChanged("ShiftAmount", oldValue, value);
		return value;
	}
	public double getShiftAmount()
	{
		return _shiftAmount;
	}

	private double _actualShiftAmount = Double.NaN;
	protected double setActualShiftAmount(double value)
	{
		_actualShiftAmount = value;
		return value;
	}
	/**
	 * Returns the amount cached by updateAppearanceSettings. Until that runs the cache is NaN, and
	 * the amount is resolved on each call instead.
	 */
	public double getActualShiftAmount()
	{
		if (Double.isNaN(_actualShiftAmount))
		{
			return getResolvedShiftAmount();
		}
		return _actualShiftAmount;
	}

	public double getActualHorizontalShiftAmount()
	{
		return getActualShiftAmount();
	}

	public double getActualVerticalShiftAmount()
	{
		return getActualShiftAmount();
	}

	protected double getResolvedShiftAmount()
	{
		if (Double.isNaN(getShiftAmount()))
		{
			// An unset amount takes the default for the current mode. For example,
			// BRIGHTNESS_SHIFT with the base default gives 0.0, and a mode outside these three
			// gives NaN.
			switch (getActualAppearanceMode())
			{
				case BRIGHTNESS_SHIFT:
					return getDefaultBrightnessShift();
				case SATURATION_SHIFT:
					return getDefaultSaturationShift();
				case OPACITY_SHIFT:
					return getDefaultOpacityShift();
				default:
					return Double.NaN;
			}
		}
		return getShiftAmount();
	}

	@Override
	protected void updateAppearanceSettings()
	{
		super.updateAppearanceSettings();
		// The base settings are updated first, then the resolved amount is cached for
		// getActualShiftAmount.
		setActualShiftAmount(getResolvedShiftAmount());
	}

	protected DoubleCollection getDefaultDashArray()
	{
		return null;
	}

	/**
	 * The layer's dash array when one is set, otherwise its default.
	 */
	public DoubleCollection getActualDashArray()
	{
		// An explicit DashArray wins; otherwise the subclass default is used, which is null in the
		// base.
		return getDashArray() != null ? getDashArray() : getDefaultDashArray();
	}

	protected DoubleCollection getDefaultHorizontalDashArray()
	{
		return getActualDashArray();
	}

	protected DoubleCollection getDefaultVerticalDashArray()
	{
		return getActualDashArray();
	}

	/**
	 * Unless a subclass overrides getDefaultHorizontalDashArray, this resolves exactly like
	 * getActualDashArray. The vertical getter below works the same way.
	 */
	public DoubleCollection getActualHorizontalDashArray()
	{
		return getDashArray() != null ? getDashArray() : getDefaultHorizontalDashArray();
	}

	public DoubleCollection getActualVerticalDashArray()
	{
		return getDashArray() != null ? getDashArray() : getDefaultVerticalDashArray();
	}

	/**
	 * Both ends of a layer's lines take the cap of its dashes.
	 */
	public PenLineCap getLineCap()
	{
		// The layer has no separate cap setting; line ends follow DashCap.
		return getDashCap();
	}

	/*
	 * #endregion
	 */

	@Override
	public boolean getIsAnnotationLayer() {
		// isDependentOnSeries and isSeriesValid use this flag to exclude layers like this one.
		return true;
	}
	
	static {
		// The four properties are registered with defaults of false, false, (NaN, NaN) and true.
		// Each callback raises the change again under its property name so propertyUpdatedOverride
		// can react to it.
		useIndexProperty = DependencyProperty.register(UseIndexPropertyName,
			Boolean.class,
			AnnotationLayer.class,
			new PropertyMetadata(false, 
				new PropertyChangedCallback() {
			        @Override
			        public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
			        {
						((AnnotationLayer)d).raisePropertyChanged(UseIndexPropertyName, e.getOldValue(), e.getNewValue());
					}
				}));
		useLegendProperty = DependencyProperty.register(UseLegendPropertyName,
			Boolean.class,
			AnnotationLayer.class,
			new PropertyMetadata(false, 
				new PropertyChangedCallback() {
			        @Override
			        public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
			        {
						((AnnotationLayer)d).raisePropertyChanged(UseLegendPropertyName, e.getOldValue(), e.getNewValue());
					}
				}));
		cursorPositionProperty = DependencyProperty.register(CursorPositionPropertyName,
			Point.class,
			AnnotationLayer.class,
			new PropertyMetadata(new Point(Double.NaN, Double.NaN), 
				new PropertyChangedCallback() {
			        @Override
			        public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
			        {
						((AnnotationLayer)d).raisePropertyChanged(CursorPositionPropertyName, e.getOldValue(), e.getNewValue());
					}
				}));
		isDefaultCrosshairDisabledProperty = DependencyProperty.register(IsDefaultCrosshairDisabledPropertyName,
			Boolean.class,
			AnnotationLayer.class,
			new PropertyMetadata(true, 
				new PropertyChangedCallback() {
			        @Override
			        public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
			        {
						((AnnotationLayer)d).raisePropertyChanged(IsDefaultCrosshairDisabledPropertyName, e.getOldValue(), e.getNewValue());
					}
				}));
	}
}
