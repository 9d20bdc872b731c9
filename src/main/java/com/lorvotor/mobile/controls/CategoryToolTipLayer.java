/*
 * Builds one hover tooltip that collects values from category and financial series at the current
 * pointer position and pins it to one edge of the viewport. prepareFrame gathers series in one of
 * two ways: from the target axis, or, when there is none, from every valid non-angular category
 * axis of a XamDataChart that matches the first such axis's orientation. getSeriesInfo turns those
 * series into matching lists of data contexts and tooltip objects plus an anchor point.
 * prepareSeries has the view fill and measure the tooltip, then writes box and pointer coordinates
 * into a CategoryToolTipLayerFrame, which renderFrame later uses to move or hide the view's
 * container.
 */
package com.lorvotor.mobile.controls;

class CategoryToolTipLayer 
	extends com.lorvotor.mobile.controls.AnnotationLayer
{
	public static final String TargetAxisPropertyName = "TargetAxis";
	public static final String UseInterpolationPropertyName = "UseInterpolation";
	public static final String ToolTipPositionPropertyName = "ToolTipPosition";
	/**
	 * Assigned only in onViewCreated, so prepareFrame, prepareSeries, renderFrame and the
	 * SeriesViewer branch of propertyUpdatedOverride all need the view to have been created first.
	 */
	private CategoryToolTipLayerView _categoryToolTipView;
	public CategoryToolTipLayer() {
		super();
		
		// Each new frame starts with every coordinate NaN. renderFrame hides the tooltip until a
		// prepare pass fills them in, and interpolation from an unplaced previous frame jumps
		// straight to the first computed position.
		com.lorvotor.mobile.controls.CategoryToolTipLayerFrame currentFrame = new com.lorvotor.mobile.controls.CategoryToolTipLayerFrame();
		com.lorvotor.mobile.controls.CategoryToolTipLayerFrame previousFrame = new com.lorvotor.mobile.controls.CategoryToolTipLayerFrame();
		com.lorvotor.mobile.controls.CategoryToolTipLayerFrame transitionFrame = new com.lorvotor.mobile.controls.CategoryToolTipLayerFrame();
		
		this.setPreviousFrame(previousFrame);
		this.setCurrentFrame(currentFrame);
		this.setTransitionFrame(transitionFrame);
		
		this.setDefaultStyleKey(CategoryToolTipLayer.class);
	}
	protected com.lorvotor.mobile.controls.SeriesView createView() {
		return new com.lorvotor.mobile.controls.CategoryToolTipLayerView(this);
	}
	public void onViewCreated(com.lorvotor.mobile.controls.SeriesView view) {
		super.onViewCreated(view);
		// The cast holds because createView always builds a CategoryToolTipLayerView.
		this.setCategoryToolTipView((com.lorvotor.mobile.controls.CategoryToolTipLayerView)view);
	}
	protected CategoryToolTipLayerView setCategoryToolTipView(CategoryToolTipLayerView value) {
		this._categoryToolTipView = value;
		return value;
	}
	protected CategoryToolTipLayerView getCategoryToolTipView() {
		return this._categoryToolTipView;
	}
	/**
	 * The default is null, meaning no target axis; prepareFrame then scans the chart's axes
	 * instead. The callback raises the change under TargetAxisPropertyName, one of the names
	 * propertyUpdatedOverride matches in order to re-render.
	 */
	public static DependencyProperty targetAxisProperty = DependencyProperty.register(TargetAxisPropertyName, Axis.class, CategoryToolTipLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {

		public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) {

			((CategoryToolTipLayer)dependencyObject).raisePropertyChanged(TargetAxisPropertyName, args.getOldValue(), args.getNewValue());

		}
	}));
	public Axis setTargetAxis(Axis value) {
		this.setValue(CategoryToolTipLayer.targetAxisProperty, value);
		return value;
	}
	public Axis getTargetAxis() {
		return (Axis)this.getValue(CategoryToolTipLayer.targetAxisProperty);
	}
	/**
	 * Defaults to false. The value reaches getSeriesValuePosition when each series' position at
	 * the pointer is looked up.
	 */
	public static DependencyProperty useInterpolationProperty = DependencyProperty.register(UseInterpolationPropertyName, Boolean.class, CategoryToolTipLayer.class, new PropertyMetadata(Boolean.valueOf(false), new PropertyChangedCallback() {

		public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) {

			((CategoryToolTipLayer)dependencyObject).raisePropertyChanged(UseInterpolationPropertyName, args.getOldValue(), args.getNewValue());

		}
	}));
	public boolean setUseInterpolation(boolean value) {
		this.setValue(CategoryToolTipLayer.useInterpolationProperty, value);
		return value;
	}
	public boolean getUseInterpolation() {
		// The stored value is unboxed, which relies on the registered default being a non-null
		// Boolean.
		return (Boolean)this.getValue(CategoryToolTipLayer.useInterpolationProperty);
	}
	/**
	 * Defaults to AUTO. INSIDE_START and OUTSIDE_START anchor the tooltip to the viewport's left
	 * edge (vertical) or bottom edge (horizontal); every other value uses the right or top edge.
	 * The two INSIDE values also turn off flipping in prepareSeries.
	 */
	public static DependencyProperty toolTipPositionProperty = DependencyProperty.register(ToolTipPositionPropertyName, CategoryTooltipLayerPosition.class, CategoryToolTipLayer.class, new PropertyMetadata(CategoryTooltipLayerPosition.AUTO, new PropertyChangedCallback() {

		public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) {

			((CategoryToolTipLayer)Caster.dynamicCast(dependencyObject, CategoryToolTipLayer.class)).raisePropertyChanged(ToolTipPositionPropertyName, args.getOldValue(), args.getNewValue());

		}
	}));
	public CategoryTooltipLayerPosition setToolTipPosition(CategoryTooltipLayerPosition value) {
		this.setValue(CategoryToolTipLayer.toolTipPositionProperty, value);
		return value;
	}
	public CategoryTooltipLayerPosition getToolTipPosition() {
		return (CategoryTooltipLayerPosition)this.getValue(CategoryToolTipLayer.toolTipPositionProperty);
	}
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue) {
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
		// Needed because a switch on a null String throws NullPointerException.
		if (propertyName == null)
			return;
		switch (propertyName) {
			case TargetAxisPropertyName:
			case UseInterpolationPropertyName:
			case ToolTipPositionPropertyName:
				// Each of these properties changes which series are gathered or where the tooltip
				// goes, so the whole layer is rendered again.
				this.renderSeries(true);
				break;
			case "SeriesViewer":
				// Hands the new viewer to the view; this needs the view to exist already.
				this.getCategoryToolTipView().onSeriesViewerChanged();
				break;
		}
	}
	/**
	 * Overrides the OnDependentAxisRender in the series.
	 * @param axis
	 * @param renderDataForSelection
	 */
	protected void onDependentAxisRender(Axis axis, boolean renderDataForSelection) {

		// When no target axis is set, every non-null axis fails the identity test, so axis-driven
		// renders are skipped. Renders are also skipped while the content info is dirty.
		if (this.getTargetAxis() != axis || this.getContentInfo().getIsDirty())
			return;

		this.renderSeries(renderDataForSelection);
	}
	/**
	 * Overrides the OnDependentSeriesRender in the series.
	 * @param series
	 * @param renderDataForSelection
	 */
	protected void onDependentSeriesRender(Series series, boolean renderDataForSelection) {

		if (this.getContentInfo().getIsDirty())
			return;

		this.renderSeries(renderDataForSelection);
	}
	protected void prepareFrame(Frame frame, SeriesView view) {
		super.prepareFrame(frame, view);
		
		com.lorvotor.mobile.controls.CategoryToolTipLayerFrame f = (com.lorvotor.mobile.controls.CategoryToolTipLayerFrame)frame;
		
		boolean useInterpolation = this.getUseInterpolation();
		
		// Clearing first means every early return below leaves NaN coordinates, which renderFrame
		// treats as a request to hide the tooltip.
		f.setTooltipYCoord(Double.NaN);
		f.setTooltipXCoord(Double.NaN);
		f.setPointerPositionXCoord(Double.NaN);
		f.setPointerPositionYCoord(Double.NaN);
		f.setTooltipXCoord(Double.NaN);
		f.setTooltipYCoord(Double.NaN);
		

		// Both coordinates NaN is the state hideToolTips sets. In that case the container is
		// hidden immediately and the frame stays cleared.
		if (Double.isNaN(this.currentPosition.getX()) && Double.isNaN(this.currentPosition.getY())) {
			this.getCategoryToolTipView().hideContainer(this.getCategoryToolTipView().getContainer());
			return;
		}

		if (this.getTargetAxis() != null) {
			Axis axis = this.getTargetAxis();
			// Only a valid, non-angular category axis is used; its series list is read through a
			// cast to CategoryAxisBase.
			if (axis == null || !axis.getIsCategory() || axis.getIsAngular()) {
				return;
			}
			
			if (!axis.isValid())
				return;

			CategoryTooltipSeriesInfo info = this.getSeriesInfo(((CategoryAxisBase)axis).getSeries(), useInterpolation);
			this.prepareSeries(info, f, useInterpolation);
		}
		else if (Caster.dynamicCast(this.getSeriesViewer(), XamDataChart.class) != null) {
			XamDataChart sv = (XamDataChart)this.getSeriesViewer();
			IEnumerator__1<Axis> enumerator = sv.getAxes().getEnumerator();
			boolean isFirst = true;
			boolean isVertical = false;
			List__1<Series> swap = new List__1<Series>(new TypeInfo(Series.class));

			while (enumerator.moveNext()) {
				Axis axis = enumerator.getCurrent();
				if (axis.getIsCategory() && !axis.getIsAngular() && axis.isValid()) {
					// The first qualifying axis fixes the orientation. For example, if a
					// horizontal category axis comes first, the series of any later vertical
					// category axis are left out.
					if (isFirst) {
						isVertical = axis.getIsVertical();
						isFirst = false;
					}
					else if (axis.getIsVertical() != isVertical) {
						continue;
					}

					IEnumerator__1<Series> seriesEnumerator = axis.getSeries().getEnumerator();
					while(seriesEnumerator.moveNext()) {
						Series s = seriesEnumerator.getCurrent();
						swap.add(s);
					}
				}
			}
			CategoryTooltipSeriesInfo info = this.getSeriesInfo(swap, useInterpolation);
			this.prepareSeries(info, f, useInterpolation);
		}
	}

	/**
	 * Returns the series info.
	 * @param series
	 * @param useInterpolation
	 * @return
	 */
	private CategoryTooltipSeriesInfo getSeriesInfo(IList__1<Series> series, boolean useInterpolation) {
		// The two lists stay index-aligned because every accepted series appends exactly one entry
		// to each; prepareSeries reads both by the same index.
		List__1<DataContext> objects = new List__1<DataContext>(new TypeInfo(DataContext.class));
		List__1<Object> objectTooltips = new List__1<Object>(new TypeInfo(Object.class));

		// These starting values are replaced by the first real coordinate. If no series supplies
		// one, the midpoint works out to (-MAX + MAX) / 2 = 0, which passes the range checks
		// below.
		double maxLocation = -Double.MAX_VALUE;
		double minLocation = Double.MAX_VALUE;
		boolean isVertical = false;

		for (int i = 0; i < series.getCount(); i++) {
			Series item = series.getItem(i);
			// Stacked series are excluded. The cast to IHasCategoryAxis assumes every financial or
			// category series implements it.
			if ((item.getIsFinancial() || item.getIsCategory()) && !item.getIsStacked()) {
				if (((com.lorvotor.mobile.controls.IHasCategoryAxis)item).getAssociatedCategoryAxis().isValid()) {
					// Each accepted series overwrites this flag, so the last qualifying series
					// decides the orientation used for the anchor below.
					isVertical = item.getIsVertical();
					Tuple__2<Boolean, Point> pair = this.getCategoryPosition(item);
					// When Item1 is false the series has no category position here, so it
					// contributes neither a location nor a tooltip.
					if (pair.getItem1()) {
						Point p = item.getSeriesValuePosition(pair.getItem2(), useInterpolation, false);
						if (isVertical) {
							// NaN values are skipped because Math.min or Math.max with NaN returns
							// NaN and would spoil the range.
							if (!Double.isNaN(p.getY())) {
								minLocation = Math.min(minLocation, p.getY());
								maxLocation = Math.max(maxLocation, p.getY());
							}
						}
						else {
							if (!Double.isNaN(p.getX())) {
								minLocation = Math.min(minLocation, p.getX());
								maxLocation = Math.max(maxLocation, p.getX());
							}
						}
						Object tooltip = this.getTooltipObject(item);
						/* Series without a tooltip are skipped. */
						if (tooltip != null) {
							Object seriesItem = item.getItem(this.currentPosition);
							DataContext context;

							// The series builds its own context only when its default tooltip is
							// selected and an item was found. Otherwise a plain DataContext is
							// built, holding the item (which may be null) and the series.
							if (item.getIsDefaultToolTipSelected() && seriesItem != null)
							{
								context = item.getTooltipContext(seriesItem);
							}
							else
							{
								context = new DataContext();
								context.setItem(seriesItem);
								context.setSeries(item);
							}

							objects.add(context);
							objectTooltips.addObject(tooltip);
						}
					}
				}
			}
		}

		//tooltip position is calculated as x or y of middle location based on calculated point above
		//x,y - coordinates used for tooltip positioning
		//isVertical - orientation of the last processed series
		double x = Double.NaN, y = Double.NaN;
		// Example: horizontal series located at x 120 and 180 give x = 150, with y at the viewport
		// top, or at the bottom for the START positions. A midpoint outside 0 to right (or 0 to
		// bottom for vertical) becomes NaN.
		if (isVertical) {
			y = (minLocation + maxLocation) / 2;
			x = this.getViewport()._right;
			if (this.getToolTipPosition() == CategoryTooltipLayerPosition.INSIDE_START || this.getToolTipPosition() == CategoryTooltipLayerPosition.OUTSIDE_START) {
				x = this.getViewport()._left;
			}

			if (y < 0 || y > this.getViewport()._bottom) {
				y = Double.NaN;
			}
		}
		else {
			x = (minLocation + maxLocation) / 2;
			y = this.getViewport()._top;
			if (this.getToolTipPosition() == CategoryTooltipLayerPosition.INSIDE_START || this.getToolTipPosition() == CategoryTooltipLayerPosition.OUTSIDE_START) {
				y = this.getViewport()._bottom;
			}
				

			if (x < 0 || x > this.getViewport()._right) {
				x = Double.NaN;
			}
		}

		CategoryTooltipSeriesInfo categoryTooltipSeriesInfo = new CategoryTooltipSeriesInfo();
		categoryTooltipSeriesInfo.setPosition(new Point(x, y));
		categoryTooltipSeriesInfo.setDataContexts(objects);
		categoryTooltipSeriesInfo.setTooltipObjects(objectTooltips);

		return categoryTooltipSeriesInfo;
	}

	public void hideToolTips() {
		// The NaN pair is what prepareFrame checks to hide the container on its next pass.
		this.currentPosition = new Point(Double.NaN, Double.NaN);
		this.getView().hideTooltip();
	}

	/**
	 * Prepares the series for rendering by calculating the correct position for the tooltip.
	 * @param seriesInfo
	 * @param frame
	 * @param useInterpolation
	 */
	private void prepareSeries(CategoryTooltipSeriesInfo seriesInfo, com.lorvotor.mobile.controls.CategoryToolTipLayerFrame frame, boolean useInterpolation) {

		Point position = seriesInfo.getPosition();
		List__1<DataContext> dataContexts = seriesInfo.getDataContexts();
		List__1<Object> tooltips = seriesInfo.getTooltipObjects();
		// The anchor from getSeriesInfo is converted to absolute coordinates; all flip and clamp
		// tests below work in that space against getValidAreaSize.
		Point tooltipPosition = this.getCategoryToolTipView().relativeToAbsolute(position);
		this.getView().getViewport();
		Object toolTipContainer = this.getCategoryToolTipView().getContainer();

		// Cleared before refilling so entries from the previous pointer position do not remain.
		this.getCategoryToolTipView().clearTooltipContent();
		
		if (dataContexts.getCount() == 0) {
			this.getView().hideTooltip();
			return;
		}

		boolean isFlipped = false, isCustomPosition = false;
		boolean isVertical = false;
		boolean skippedProcessingItem = true;
		// The container stays visible only if configureTooltip reports that it handled at least
		// one entry. isVertical ends with the last entry's orientation.
		for (int i = 0; i < dataContexts.getCount(); i++) {
			Series item = (Series)(dataContexts.inner)[i].getSeries();
			isVertical = item.getIsVertical();

			DataContext dataContext = dataContexts.inner[i];
			Object tooltip = tooltips.inner[i];
			boolean didProcessItem = getCategoryToolTipView().configureTooltip(item, tooltip, dataContext);
			if (didProcessItem)
				skippedProcessingItem = false;
		}

		if (skippedProcessingItem) {
			this.getCategoryToolTipView().hideContainer(toolTipContainer);
			return;
		}
		/* Size of ToolTip element */
		Size tooltipElementSize = this.getCategoryToolTipView().getTooltipSize(toolTipContainer);

		CategoryTooltipLayerPosition position2 = this.getToolTipPosition();
		// Only the INSIDE positions are custom, and custom positions never flip.
		if (position2 == CategoryTooltipLayerPosition.INSIDE_START || position2 == CategoryTooltipLayerPosition.INSIDE_END) {
			isCustomPosition = true;
		}

		boolean isStartPosition = (position2 == CategoryTooltipLayerPosition.INSIDE_START || position2 == CategoryTooltipLayerPosition.OUTSIDE_START);

		Size validSize = getCategoryToolTipView().getValidAreaSize();
		if (isVertical) {
			// A vertical tooltip on the right flips when anchor x + width + 10 px would pass the
			// valid width. One on the left flips when anchor x − (width + 10 px) would go below 0.
			if (!isStartPosition && !isCustomPosition && tooltipPosition.getX() + (tooltipElementSize.getWidth() + DeviceUtils.toPixelUnits(10.0)) > validSize.getWidth()) {
				isFlipped = true;
			}

			if (isStartPosition && !isCustomPosition && tooltipPosition.getX() - (tooltipElementSize.getWidth() + DeviceUtils.toPixelUnits(10.0)) < 0) {
				isFlipped = true;
			}
		}
		else {
			// A horizontal tooltip on the top flips when it would rise above 0. One on the bottom
			// flips when it would pass the valid height. Both tests use a raw 10.0 gap.
			if (!isStartPosition && !isCustomPosition && (tooltipPosition.getY() - (tooltipElementSize.getHeight() + 10.0)) < 0) {
				isFlipped = true;
			}

			if (isStartPosition && !isCustomPosition && (tooltipPosition.getY() + (tooltipElementSize.getHeight() + 10.0)) > validSize.getHeight()) {
				isFlipped = true;
			}
		}

		double offset = DeviceUtils.toPixelUnits(10.0);
		double secondLayerOffset = DeviceUtils.toPixelUnits(5.0);

		double fromPointerOffset;

		// fromPointerOffset is subtracted from the anchor along the orientation axis. Example,
		// horizontal END with height 40 and a 10 px offset: the box top is anchor y − 50, so it
		// sits above the anchor; when flipped the offset is 0 and the box hangs below.
		if (isStartPosition) {
			if (!isVertical) {
				fromPointerOffset = DeviceUtils.toPixelUnits(5.0);
				if (isFlipped) {
					fromPointerOffset += tooltipElementSize.getHeight() + offset;
				}
			}
			else {
				fromPointerOffset = tooltipElementSize.getWidth() + offset;
				if (isFlipped) {
					fromPointerOffset = 0;
				}
			}
		}
		else {
			fromPointerOffset = secondLayerOffset;
			if (!isVertical) {
				fromPointerOffset = tooltipElementSize.getHeight() + offset;
			}
			if (isFlipped) {
				if (isVertical) {
					fromPointerOffset += tooltipElementSize.getWidth() + offset;
				}
				else {
					fromPointerOffset = 0;
				}
			}
		}
		double pointerPositionX, pointerPositionY;
		if (isVertical) {
			// The pointer position is relative to the box. For a vertical layout it sits 15 px
			// left of the box, or at width + 15 for START, and is centred vertically.
			pointerPositionX = 0 - (offset + DeviceUtils.toPixelUnits(5.0));
			if (isStartPosition) {
				pointerPositionX = pointerPositionX * -1 + tooltipElementSize.getWidth();
			}

			pointerPositionY = tooltipElementSize.getHeight() / (double)2;

			double tooltipYCoord = tooltipPosition.getY() - tooltipElementSize.getHeight() / (double)2;
			double tooltipXCoord = tooltipPosition.getX() - fromPointerOffset;

			// If the box would start at y −20, it is clamped to 0 and the pointer moves up 20 so
			// it still aims at the anchor.
			if (tooltipYCoord < 0) {
				pointerPositionY -= 0 - tooltipYCoord;

				tooltipYCoord = 0;
			}

			// Example: valid height 300, box y 280, height 40. The overshoot is 20, so the box
			// moves to 260 and the pointer moves down 20.
			if (tooltipYCoord + tooltipElementSize.getHeight() > validSize.getHeight()) {
				pointerPositionY += (tooltipYCoord + tooltipElementSize.getHeight()) - validSize.getHeight();

				tooltipYCoord = validSize.getHeight() - tooltipElementSize.getHeight();
			}

			frame.setTooltipXCoord(tooltipXCoord);
			frame.setTooltipYCoord(tooltipYCoord);
			frame.setPointerPositionXCoord(pointerPositionX);
			frame.setPointerPositionYCoord(pointerPositionY);
		}
		else {
			// For a horizontal layout the pointer is centred horizontally and sits height + 15 px
			// below the box top, or 15 px above it for START.
			pointerPositionX = tooltipElementSize.getWidth() / (double)2;
			pointerPositionY = tooltipElementSize.getHeight() + DeviceUtils.toPixelUnits(10.0) + DeviceUtils.toPixelUnits(5.0);
			if (isStartPosition) {
				pointerPositionY = 0 - (offset + DeviceUtils.toPixelUnits(5.0));
			}

			double tooltipYCoord = tooltipPosition.getY() - fromPointerOffset;
			double tooltipXCoord = tooltipPosition.getX() - tooltipElementSize.getWidth() / (double)2;

			// Horizontal clamping follows the same rule: the pointer shifts by the amount the box
			// is pushed back inside the valid width.
			if (tooltipXCoord < 0) {
				pointerPositionX -= 0 - tooltipXCoord;

				tooltipXCoord = 0;
			}

			if (tooltipXCoord + tooltipElementSize.getWidth() > validSize.getWidth()) {
				pointerPositionX += (tooltipXCoord + tooltipElementSize.getWidth()) - validSize.getWidth();

				tooltipXCoord = validSize.getWidth() - tooltipElementSize.getWidth();
			}

			frame.setTooltipXCoord(tooltipXCoord);
			frame.setTooltipYCoord(tooltipYCoord);
			frame.setPointerPositionXCoord(pointerPositionX);
			frame.setPointerPositionYCoord(pointerPositionY);
		}

		// The size is stored in the frame so that interpolation blends it along with the
		// coordinates.
		frame.setTooltipWidth(tooltipElementSize.getWidth());
		frame.setTooltipHeight(tooltipElementSize.getHeight());
	}
	private Object getTooltipObject(Series item) {
		return item.getToolTip();
	}
	/**
	 * Uses whatever frame it is given. If any of the four coordinates is NaN, for example after an
	 * early return in prepareFrame or a blend toward a NaN frame, the container is hidden instead
	 * of moved.
	 */
	protected void renderFrame(Frame frame, SeriesView view) {
		super.renderFrame(frame, view);
		com.lorvotor.mobile.controls.CategoryToolTipLayerFrame f = (com.lorvotor.mobile.controls.CategoryToolTipLayerFrame)frame;

		double left = view.getViewport()._left;
		double right = view.getViewport()._right;
		double top = view.getViewport()._top;
		double bottom = view.getViewport()._bottom;
		Object toolTipContainer = this.getCategoryToolTipView().getContainer();

		/* Hides the tooltip if any of its coordinates is NaN. */
		if (!Double.isNaN(f.getTooltipXCoord()) && !Double.isNaN(f.getTooltipYCoord()) && !Double.isNaN(f.getPointerPositionXCoord()) && !Double.isNaN(f.getPointerPositionYCoord())) {
			double tooltipXCoord = f.getTooltipXCoord();
			double tooltipYCoord = f.getTooltipYCoord();

			double pointerPositionX = f.getPointerPositionXCoord();
			double pointerPositionY = f.getPointerPositionYCoord();

			this.getCategoryToolTipView().moveTooltip(toolTipContainer, tooltipXCoord, tooltipYCoord, pointerPositionX, pointerPositionY);
		}
		else {
			this.getCategoryToolTipView().hideContainer(toolTipContainer);
		}
	}
	Object _createExternal() {
		return new IgaCategoryToolTipLayer();
	}
	public boolean getIsAnnotationHoverLayer() {
		return true;
	}
	public boolean getIsDefaultTooltipBehaviorDisabled() {
		return true;
	}
	protected boolean requiresPrepare() {
		return true;
	}
	
}
