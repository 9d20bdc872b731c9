package com.lorvotor.mobile.controls;

class DataToolTipLayer extends AnnotationLayer {

	public static DependencyProperty positionOffsetXProperty;
	public static DependencyProperty positionOffsetYProperty;
	public static DependencyProperty defaultPositionOffsetXProperty;
	public static DependencyProperty defaultPositionOffsetYProperty;
	public static DependencyProperty groupedPositionModeXProperty;
	public static DependencyProperty groupedPositionModeYProperty;
	public static DependencyProperty shouldUpdateWhenSeriesDataChangesProperty;
	public static DependencyProperty includedSeriesProperty;
	public static DependencyProperty excludedSeriesProperty;
	public static DependencyProperty includedColumnsProperty;
	public static DependencyProperty excludedColumnsProperty;
	public static DependencyProperty valueFormatAbbreviationProperty;
	public static DependencyProperty valueFormatMaxFractionsProperty;

	/**
	 * These are the starting values until the first grouped prepare resolves the modes.
	 */
	private DataTooltipGroupedPositionX _actualGroupedPositionModeX = DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_RIGHT;
	private DataTooltipGroupedPositionY _actualGroupedPositionModeY = DataTooltipGroupedPositionY.TRACK_BOTTOM;

	// holds the state shared with the layer callbacks of prepareIndividualSeries
	class __closure_DataToolTipLayer_PrepareIndividualSeries {
		/**
		 * Anonymous callbacks can only capture effectively final locals, so the list lives in a
		 * field of this holder and the callbacks add to it.
		 */
		public List__1<String> exclusions;
	}

	// holds the state shared with the series callbacks of prepareGroupedSeries
	class __closure_DataToolTipLayer_PrepareGroupedSeries {
		public List__1<String> includedSeries;
	}

	private void prepareIndividualSeries(Series s,
			DataToolTipLayerFrame frame, boolean crosshairs, boolean snapY,
			int index) {
		__closure_DataToolTipLayer_PrepareIndividualSeries closure = new __closure_DataToolTipLayer_PrepareIndividualSeries();

		Tuple__2<Boolean, Point> xResult = getCategoryPosition(s, 
				this.currentPosition);

		// When no category position is found for the current position, nothing is added to the
		// frame for this series.
		if (xResult.getItem1()) {

			Point position = s.getSeriesValuePosition(xResult.getItem2(),
					crosshairs, snapY);

			Pool__1<Object> pool = getDataTooltipView().getContainerPool();
			Point p = this.currentPosition;	

			if (!crosshairs) {
				p = toWorldPosition(position);
			}
			s.getItem(p);

			// get container
			Object c = pool.getItem(index);

			Rect viewportRect = getView().getViewport();
			IDataLegend dataLegend = getDataTooltipView()
					.getDataLegend(c);

			// The target is reassigned only when it differs, so an unchanged target is not set
			// again.
			if (!ObjectUtil.equalsStatic(dataLegend.getTarget(),
					getSeriesViewer())) {
				dataLegend.setTarget(getSeriesViewer());
			}
			
			// A new list is made on every call, so exclusions never carry over from another
			// series.
			closure.exclusions = new List__1<String>(new TypeInfo(String.class));

			// Layers are excluded only in INDIVIDUAL grouping, so this legend shows the series
			// itself and not its layers. Layers that fail isSeriesValid stay unexcluded.
			if (s.getHasLayers() && this.getActualGroupingMode() == DataToolTipLayerGroupingMode.INDIVIDUAL) {
				s.forLayers(new Func__2<Series, Boolean>() {

					@Override
					public Boolean invoke(Series param) {

						if (DataToolTipLayer.this.isSeriesValid(param)) {
							closure.exclusions.add(param.getDataLegendKey());
						}

						return true;
					}

				});
			}
			dataLegend.setIncludedSeries(new String[] { s.getDataLegendKey() });
			dataLegend.setExcludedSeries(closure.exclusions.toArray());
			this.overlayDataLegendProperties(dataLegend);
			dataLegend.setTargetCursorPositionX(this.currentPosition.getX());
			dataLegend.setTargetCursorPositionY(this.currentPosition.getY());
			// Frame entries are added only when configureTooltip returns true, so a frame index
			// can differ from the pool index used for the container.
			if (getDataTooltipView().configureTooltip(c, s)) {

				Size tooltipSize = getDataTooltipView()
						.getTooltipSize(c);

				frame.getTooltipContainers().addObject(c);

				// The anchor is clamped into the viewport on each axis, so a point outside it
				// still gets a leader end on the edge.
				double topLeftX = position.getX() * 1d;
				topLeftX = Math.min(
						Math.max(topLeftX, viewportRect._left),
						viewportRect._right);
				frame.getTooltipXCoords().add(topLeftX);

				double topLeftY = position.getY() * 1d;
				topLeftY = Math.min(
						Math.max(topLeftY, viewportRect._top),
						viewportRect._bottom);

				frame.getTooltipYCoords().add(topLeftY);

				// The same 10 units, converted to pixels, are used as both the horizontal and the
				// vertical gap.
				double xOffset = DeviceUtils.toPixelUnits(10);
				double yOffset = xOffset;
				// The tooltip starts one offset to the right of the point and moves to its left if
				// it would overflow. With right 500, x 450, width 100 and offset 10, 560 > 500
				// gives 500 - 100 - 10 = 390.
				double propertyLeftPos = position.getX() * 1d
						+ xOffset;
				if (propertyLeftPos + tooltipSize.getWidth() > viewportRect._right) {
					propertyLeftPos = viewportRect._right
							- tooltipSize.getWidth() - xOffset;
				}
				if (propertyLeftPos < viewportRect._left) {
					propertyLeftPos = viewportRect._left;
				}

				frame.getActualTooltipXCoords().add(propertyLeftPos);

				// The tooltip sits above the point by its height plus the offset. With y 200,
				// height 40 and offset 10, the top is 150. The top clamp below runs last, so it
				// wins when the tooltip is taller than the viewport.
				double propertyTopPos = position.getY() * 1d
						- tooltipSize.getHeight() - yOffset;

				if (propertyTopPos + tooltipSize.getHeight() > viewportRect._bottom) {
					propertyTopPos = viewportRect._bottom
							- tooltipSize.getHeight() - yOffset;
				}

				if (propertyTopPos < viewportRect._top) {
					propertyTopPos = viewportRect._top;
				}

				frame.getActualTooltipYCoords().add(propertyTopPos);
				frame.getTooltipWidths().add(tooltipSize.getWidth());
				frame.getTooltipHeights().add(tooltipSize.getHeight());

				// The leader brush falls back from the actual brush to the brush and then to the
				// series' actual brush. It can still be null.
				Brush leaderBrush = getActualBrush();

				if (leaderBrush == null) {
					leaderBrush = getBrush();
				}

				if (leaderBrush == null) {
					leaderBrush = s.getActualBrush();
				}

				frame.getLeaderBrushes().add(leaderBrush);
			}
		}

	}
	
	

	private void prepareGroupedSeries(DataToolTipSeriesInfo info, 
			DataToolTipLayerFrame frame, boolean crosshairs) {
		__closure_DataToolTipLayer_PrepareGroupedSeries closure = new __closure_DataToolTipLayer_PrepareGroupedSeries();

		// The fields are assigned directly, so no ActualGroupedPositionMode change is raised from
		// here.
		this._actualGroupedPositionModeX = this.resolveGroupedPositionModeX();
		this._actualGroupedPositionModeY = this.resolveGroupedPositionModeY();

		Point position = info.getPosition();
		Point unsetPointPosition = info.getActualPosition();

		// Grouped mode always uses pool item 0, and later trims the pool to one container. The
		// configureTooltip result is ignored here.
		Object c = getDataTooltipView().getContainerPool().getItem(0);
		getDataTooltipView().configureTooltip(c,null);

		IDataLegend dataLegend = getDataTooltipView().getDataLegend(c);

		if (!ObjectUtil.equalsStatic(dataLegend.getTarget(), getSeriesViewer())) {
			dataLegend.setTarget(getSeriesViewer());
		}
		
		closure.includedSeries = new List__1<String>(new TypeInfo(String.class));

		Axis axis = this.getAutoTargetAxis();

		// Without an auto target axis, both series filters are set to null.
		if(axis != null)
		{
			// Get information about the target series of this data tool tip
		IEnumerator__1<Series> seriesEnumerator = axis.
				directSeries().getEnumerator();
		
		while(seriesEnumerator.moveNext()) {
			Series s = seriesEnumerator.getCurrent();
			// case: For stacked series we should add all category series on the subseries
			if (s.getIsStacked()) {
				s.forSubVisualSeries(new Func__2<Series, Boolean>() {

					@Override
					public Boolean invoke(Series param) {
						closure.includedSeries.add(param.getDataLegendKey());
						if (param.getHasLayers()) {
							param.forLayers(new Func__2<Series, Boolean>() {

								@Override
								public Boolean invoke(Series param) {
									closure.includedSeries.add(param.getDataLegendKey());
									return true;
								}

							});
						}
						return true;
					}

				});
			} else {
				if (s.getHasLayers()) {
					closure.includedSeries.add(s.getDataLegendKey());
					s.forLayers(new Func__2<Series, Boolean>() {
						@Override
						public Boolean invoke(Series param) {
							closure.includedSeries.add(param.getDataLegendKey());
							return true;
						}
					});
				}
				else {
					closure.includedSeries.add(s.getDataLegendKey());
				}

			}
		}

		dataLegend.setIncludedSeries(closure.includedSeries.toArray());
		dataLegend.setExcludedSeries(null);
		}
		else {
			dataLegend.setIncludedSeries(null);
			dataLegend.setExcludedSeries(null);
		}

		// Overlay datalegend properties
		this.overlayDataLegendProperties(dataLegend);
		dataLegend.setTargetCursorPositionX(this.currentPosition.getX());
		dataLegend.setTargetCursorPositionY(this.currentPosition.getY());

		// prepare tooltips and save sizes
		Size tooltipSize = getDataTooltipView().getTooltipSize(c);

		double centerX = position.getX();
		double centerY = position.getY();

		Rect viewportRect = this.getView().getViewport();
		Size fullSize = getDataTooltipView().getValidAreaSize();

		Rect constraintBounds = this.resolveConstraintBounds();

		position.setX(position.getX() * 1d);
		position.setY(position.getY() * 1d);

		constraintBounds.setX(constraintBounds._x * 1d);
		constraintBounds.setY(constraintBounds._y * 1d);
		constraintBounds.setWidth(constraintBounds._width * 1d);
		constraintBounds.setHeight(constraintBounds._height * 1d);
		unsetPointPosition.setX(unsetPointPosition.getX() * 1d);
		unsetPointPosition.setY(unsetPointPosition.getY() * 1d);

		// The resolved corner is used for both anchor and actual coordinates, which makes the
		// leader box empty.
		Point p = this.resolveTooltipPosition(constraintBounds, tooltipSize, unsetPointPosition, position);
		double topleftX = p.getX();
		double topleftY = p.getY();

		
		frame.getTooltipXCoords().add(topleftX);
		frame.getTooltipYCoords().add(topleftY);
		frame.getActualTooltipXCoords().add(topleftX);
		frame.getActualTooltipYCoords().add(topleftY);

		frame.getTooltipWidths().add(tooltipSize.getWidth());
		frame.getTooltipHeights().add(tooltipSize.getHeight());

		frame.getTooltipContainers().addObject(c);
		// Grouped tooltips carry a null leader brush.
		frame.getLeaderBrushes().add(null);
		// only one container in grouped mode

		getDataTooltipView().getContainerPool().setCount(1);
	}


	private Object getTooltipObject(Series s) {
		return s.getToolTip();
	}

	@Override
	protected void renderFrame(Frame frame, SeriesView layerView) {
		super.renderFrame(frame, layerView);
		
		DataToolTipLayerFrame dataTooltipFrame = ((DataToolTipLayerFrame)frame);
		
		// The count is read from the Y list and relies on all the lists having the same length.
		int framesCount = dataTooltipFrame.getTooltipYCoords().getCount();
		
		double frameLeft = layerView.getViewport()._left;
		double frameRight = layerView.getViewport()._right;
		double frameTop = layerView.getViewport()._top;
		double frameBottom = layerView.getViewport()._bottom;
		
		// go through all the frames, and render their values
		
		for(int i = 0; i < framesCount; i++)
		{
			// The seven frame lists are parallel and indexed together, so every prepare step must
			// append to all of them or to none. A NaN in any of the four coordinates hides that
			// container instead of moving it.
			if(Double.isNaN(dataTooltipFrame.getTooltipXCoords().inner[i])
				|| Double.isNaN(dataTooltipFrame.getTooltipYCoords().inner[i])
				|| Double.isNaN(dataTooltipFrame.getActualTooltipXCoords().inner[i])
				|| Double.isNaN(dataTooltipFrame.getActualTooltipYCoords().inner[i]))
				{
				// the tooltip should be hidden.
				this.getDataTooltipView().hideContainer(dataTooltipFrame.getTooltipContainers().inner[i]);
				
			}
			else {
				double left = dataTooltipFrame.getActualTooltipXCoords().inner[i];
				double top = dataTooltipFrame.getActualTooltipYCoords().inner[i];
				
				double width = dataTooltipFrame.getTooltipWidths().inner[i];
				double height = dataTooltipFrame.getTooltipHeights().inner[i];
				
				Object container = dataTooltipFrame.getTooltipContainers().inner[i];
				// the tooltip should be visible
				double leaderLineLeft = Math.min(dataTooltipFrame.getActualTooltipXCoords().inner[i], dataTooltipFrame.getTooltipXCoords().inner[i]);
				double leaderLineTop = Math.min(dataTooltipFrame.getActualTooltipYCoords().inner[i],dataTooltipFrame.getTooltipYCoords().inner[i]);
				
				double leaderLineWidth = dataTooltipFrame.getTooltipXCoords().inner[i] - dataTooltipFrame.getActualTooltipXCoords().inner[i];
				double leaderLineHeight = dataTooltipFrame.getTooltipYCoords().inner[i] - dataTooltipFrame.getActualTooltipYCoords().inner[i];
				
				// A null container is skipped rather than moved.
				if(container != null) {
					this.getDataTooltipView().moveTooltip(container, 
							leaderLineLeft, 
							leaderLineTop, 
							leaderLineWidth, 
							leaderLineHeight);
				}
				
				
				
			}
		}
		
	
	}

	/**
	 * Setters return the value they were given, so a call can be used inside an expression.
	 */
	public double setPositionOffsetX(double value) {
		
		this.setValue(DataToolTipLayer.positionOffsetXProperty, value);
		return value;
	}

	public double getPositionOffsetX() {
		// The cast unboxes the stored value, so a null value would throw NullPointerException.
		return (Double)this.getValue(DataToolTipLayer.positionOffsetXProperty);
	}
			public double setPositionOffsetY(double value) {
		this.setValue(DataToolTipLayer.positionOffsetYProperty, value);
		return value;
	}

	public double getPositionOffsetY() {
		return 
				(Double)this.getValue(DataToolTipLayer.positionOffsetYProperty);
	}

	public double setDefaultPositionOffsetX(double value) {
		this.setValue(DataToolTipLayer.defaultPositionOffsetXProperty, value);
		return value;
	}

	public double getDefaultPositionOffsetX() {
		return 
				(Double)this.getValue(DataToolTipLayer.defaultPositionOffsetXProperty);
	}

	public double setDefaultPositionOffsetY(double value) {
		this.setValue(DataToolTipLayer.defaultPositionOffsetYProperty, value);
		return value;
	}

	
	public double getDefaultPositionOffsetY() {
		return 
				(Double)this.getValue(DataToolTipLayer.defaultPositionOffsetYProperty);
	}

	public DataTooltipGroupedPositionX setGroupedPositionModeX(DataTooltipGroupedPositionX value) {
		this.setValue(DataToolTipLayer.groupedPositionModeXProperty, value);
		return value;
	}


	public DataTooltipGroupedPositionX getGroupedPositionModeX() {
		return 
				(DataTooltipGroupedPositionX)this.getValue(DataToolTipLayer.groupedPositionModeXProperty);
	}
	

	/**
	 * A change is raised only when the new value differs from the old one.
	 */
	private DataTooltipGroupedPositionX setActualGroupedPositionModeX(DataTooltipGroupedPositionX value) {
		DataTooltipGroupedPositionX old = this._actualGroupedPositionModeX;
		this._actualGroupedPositionModeX = value;
		if(old != value) this.raisePropertyChanged("ActualGroupedPositionModeX", old, value);

		return value;
	}

	
	public DataTooltipGroupedPositionX getActualGroupedPositionModeX() {
		
		return this._actualGroupedPositionModeX;
	}
	

	/**
	 * Order of checks: no viewer gives SNAP_RIGHT. A non-AUTO setting is returned as is, and AUTO
	 * with no axis gives SNAP_RIGHT. Polar, scatter or vertical series give TRACK_RIGHT, and
	 * anything else gives RIGHT_EDGE_SNAP_RIGHT.
	 */
	private DataTooltipGroupedPositionX resolveGroupedPositionModeX() {

		if(this.getSeriesViewer() == null) return DataTooltipGroupedPositionX.SNAP_RIGHT;
		
		Axis categoryAxis  = this.getAutoTargetAxis();	
		
		if(categoryAxis == null && this.getGroupedPositionModeX() != DataTooltipGroupedPositionX.AUTO) {
			return this.getGroupedPositionModeX();
		}
		if(categoryAxis == null) {
			return DataTooltipGroupedPositionX.SNAP_RIGHT;
		}
		// This scans getSeries, while the Y resolution scans directSeries.
		IEnumerator__1<Series> seriesEnumerator = categoryAxis.getSeries().getEnumerator();
		boolean hasColumn = false, hasVerticalSeries = false, hasPolar = false, hasScatter = false;

		while(seriesEnumerator.moveNext()) {
			Series series = seriesEnumerator.getCurrent();

			if(series.getIsColumn()) hasColumn = true;
			if(series.getIsVertical()) hasVerticalSeries = true;
			if(series.getIsPolar()) hasPolar = true;
			if(series.getIsScatter()) hasScatter = true;

		}
		
		boolean isManual = new Object() { public HashSet__1<DataTooltipGroupedPositionX> invoke() { HashSet__1<DataTooltipGroupedPositionX> $q = new HashSet__1<DataTooltipGroupedPositionX>(new TypeInfo(DataTooltipGroupedPositionX.class)); $q.add(DataTooltipGroupedPositionX.SNAP_LEFT); $q.add(DataTooltipGroupedPositionX.SNAP_RIGHT); $q.add(DataTooltipGroupedPositionX.SNAP_MIDDLE); $q.add(DataTooltipGroupedPositionX.LEFT_EDGE_SNAP_LEFT); $q.add(DataTooltipGroupedPositionX.LEFT_EDGE_SNAP_RIGHT); $q.add(DataTooltipGroupedPositionX.LEFT_EDGE_SNAP_MIDDLE); $q.add(DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_LEFT); $q.add(DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_RIGHT); $q.add(DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_MIDDLE); return $q; } }.invoke().contains(this.getGroupedPositionModeX());

		if(this.getGroupedPositionModeX() != DataTooltipGroupedPositionX.AUTO) {
			return this.getGroupedPositionModeX();
		}

		if(isManual && hasVerticalSeries) {
			return DataTooltipGroupedPositionX.TRACK_RIGHT;
		}

		// polar and scatter series track the position
		if(hasPolar || hasScatter) return DataTooltipGroupedPositionX.TRACK_RIGHT;

		// vertical series track the position
		if(hasVerticalSeries) return DataTooltipGroupedPositionX.TRACK_RIGHT;

		// there are no vertical series
		if(!hasVerticalSeries) {
			if(hasColumn) {
				return DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_RIGHT;
			}
			else {
				return DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_RIGHT;
			}
		}
		

		return DataTooltipGroupedPositionX.RIGHT_EDGE_SNAP_RIGHT;

	}
	public DataTooltipGroupedPositionY setGroupedPositionModeY(DataTooltipGroupedPositionY value) {
		this.setValue(DataToolTipLayer.groupedPositionModeYProperty, value);
		return value;
	}

	public DataTooltipGroupedPositionY getGroupedPositionModeY() {
		return 
				(DataTooltipGroupedPositionY)this.getValue(DataToolTipLayer.groupedPositionModeYProperty);
	}

	private DataTooltipGroupedPositionY setActualGroupedPositionModeY(DataTooltipGroupedPositionY value) {
		DataTooltipGroupedPositionY old = this._actualGroupedPositionModeY ;
		this._actualGroupedPositionModeY = value;
		if(old != value) this.raisePropertyChanged("ActualPositionModeY", old, value);

		return value;
	}
	
	public DataTooltipGroupedPositionY getActualGroupedPositionModeY() {
		
		return this._actualGroupedPositionModeY;
	}

	/**
	 * Order of checks: no viewer gives TRACK_BOTTOM. A non-AUTO setting is returned as is, and
	 * AUTO with no axis gives TRACK_BOTTOM. Polar or scatter series give TRACK_BOTTOM, vertical
	 * series give BOTTOM_EDGE_SNAP_BOTTOM, and anything else gives TRACK_BOTTOM.
	 */
	private DataTooltipGroupedPositionY resolveGroupedPositionModeY()
	{
		if(this.getSeriesViewer() == null) return DataTooltipGroupedPositionY.TRACK_BOTTOM;

		Axis valueAxis = this.getAutoTargetAxis();
		
		if(valueAxis == null && this.getGroupedPositionModeY() != DataTooltipGroupedPositionY.AUTO)
		{
			return this.getGroupedPositionModeY();
		}

		if(valueAxis == null) return DataTooltipGroupedPositionY.TRACK_BOTTOM;
		
		IEnumerator__1<Series> seriesEnumerator = valueAxis.directSeries().getEnumerator();

		boolean hasVerticalSeries = false, hasPolar = false, hasScatter = false;

		while(seriesEnumerator.moveNext())
		{
			Series series = seriesEnumerator.getCurrent();

			if(series.getIsVertical()) hasVerticalSeries = true;
			if(series.getIsPolar()) hasPolar = true;
			if(series.getIsScatter()) hasScatter = true;

		}

		boolean isManual = new Object() { public HashSet__1<DataTooltipGroupedPositionY> invoke() { HashSet__1<DataTooltipGroupedPositionY> $q = new HashSet__1<DataTooltipGroupedPositionY>(new TypeInfo(DataTooltipGroupedPositionY.class)); $q.add(DataTooltipGroupedPositionY.SNAP_TOP); $q.add(DataTooltipGroupedPositionY.SNAP_BOTTOM); $q.add(DataTooltipGroupedPositionY.SNAP_MIDDLE); $q.add(DataTooltipGroupedPositionY.TOP_EDGE_SNAP_TOP); $q.add(DataTooltipGroupedPositionY.TOP_EDGE_SNAP_BOTTOM); $q.add(DataTooltipGroupedPositionY.TOP_EDGE_SNAP_MIDDLE); $q.add(DataTooltipGroupedPositionY.BOTTOM_EDGE_SNAP_TOP); $q.add(DataTooltipGroupedPositionY.BOTTOM_EDGE_SNAP_BOTTOM); $q.add(DataTooltipGroupedPositionY.BOTTOM_EDGE_SNAP_MIDDLE); return $q; } }.invoke().contains(this.getGroupedPositionModeY());

		if(this.getGroupedPositionModeY() != DataTooltipGroupedPositionY.AUTO)
		{
			return this.getGroupedPositionModeY();
		}

		if(isManual && !hasVerticalSeries) return DataTooltipGroupedPositionY.TRACK_BOTTOM;

		// polar and scatter series track the position
		if(hasPolar || hasScatter) return DataTooltipGroupedPositionY.TRACK_BOTTOM;

		if(hasVerticalSeries) return DataTooltipGroupedPositionY.BOTTOM_EDGE_SNAP_BOTTOM;

		if(!hasVerticalSeries) return DataTooltipGroupedPositionY.TRACK_BOTTOM;

		return DataTooltipGroupedPositionY.TRACK_BOTTOM;
	}

	
	public boolean setShouldUpdateWhenSeriesDataChanges(boolean value) {
		this.setValue(DataToolTipLayer.shouldUpdateWhenSeriesDataChangesProperty, value);
		return value;
	}

	public boolean getShouldUpdateWhenSeriesDataChanges() {
		return 
				(Boolean)this.getValue(DataToolTipLayer.shouldUpdateWhenSeriesDataChangesProperty);
	}

	public String[] setIncludedSeries(String[] value) {
		this.setValue(DataToolTipLayer.includedSeriesProperty, value);
		return value;
	}

	public String[] getIncludedSeries() {
		return 
				(String[])this.getValue(DataToolTipLayer.includedSeriesProperty);
	}

	public String[] setExcludedSeries(String[] value) {
		this.setValue(DataToolTipLayer.excludedSeriesProperty, value);
		return value;
	}

		public String[] getExcludedSeries() {
		return 
				(String[])this.getValue(DataToolTipLayer.excludedSeriesProperty);
	}

	public String[] setIncludedColumns(String[] value) {
		this.setValue(DataToolTipLayer.includedColumnsProperty, value);
		return value;
	}


	public String[] getIncludedColumns() {
		return 
				(String[])this.getValue(DataToolTipLayer.includedColumnsProperty);
	}


	public String[] setExcludedColumns(String[] value) {
		this.setValue(DataToolTipLayer.excludedColumnsProperty, value);
		return value;
	}


	public String[] getExcludedColumns() {
		return 
				(String[])this.getValue(DataToolTipLayer.excludedColumnsProperty);
	}


	public DataAbbreviationMode setValueFormatAbbreviation(DataAbbreviationMode value) {
		this.setValue(DataToolTipLayer.valueFormatAbbreviationProperty, value);
		return value;
	}


	public DataAbbreviationMode getValueFormatAbbreviation() {
		return 
				(DataAbbreviationMode)this.getValue(DataToolTipLayer.valueFormatAbbreviationProperty);
	}


	public int setValueFormatMaxFractions(int value) {
		this.setValue(DataToolTipLayer.valueFormatMaxFractionsProperty, value);
		return value;
	}


	
}
