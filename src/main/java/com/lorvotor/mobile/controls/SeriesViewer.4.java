package com.lorvotor.mobile.controls;

abstract class SeriesViewer extends Control implements INotifyPropertyChanged, ILegendOwner, IInternalLegendOwner, IDataLegendTarget
{
	// Holds the hover point in world coordinates for the sub-series callback.
	class __closure_SeriesViewer_SimulatePlotHover
	{
		/**
		 * Assigned once per simulatePlotHover call before the callback runs.
		 */
		public Point world;
	}



	/**
	 * These are the keys used by the typed accessors below. Each getter casts what getValue
	 * returns, so a property must hold a value of the matching type.
	 */
	public static DependencyProperty highlightingModeProperty;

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

	/**
	 * The starting value matches what AUTO resolves to.
	 */
	private SeriesHighlightingBehavior _actualHighlightingBehavior = SeriesHighlightingBehavior.DIRECTLY_OVER;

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
		// The setter returns its argument so the call can be used as an expression. Change
		// notification, if any, comes from setValue.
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
		// Unboxing requires the property to hold a non-null Double. A null value throws
		// NullPointerException here, and the other double and boolean getters follow the same
		// rule.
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
	 * Maps the requested HighlightingBehavior to the one to use. AUTO becomes DIRECTLY_OVER.
	 * NEAREST_ITEMS becomes NEAREST_ITEMS_AND_SERIES when HighlightingMode is BRIGHTEN or
	 * FADE_OTHERS, so those modes also get a series to act on. Every other value is returned as
	 * set.
	 */
	private SeriesHighlightingBehavior resolveSeriesHighlightingBehavior()
	{
		// AUTO is checked first, so the mode test below never sees AUTO.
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
		// Returns the stored field, not a fresh call to resolveSeriesHighlightingBehavior. The
		// value is DIRECTLY_OVER until the field is assigned.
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
	 * A single handler, not a list. Setting it replaces any previous handler, and null disables
	 * the event.
	 */
	public PropertyChangedEventHandler propertyChanged = null;	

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
	 * A single handler. Setting it replaces the previous one.
	 */
	public PropertyUpdatedEventHandler propertyUpdated = null;	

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
	 * PropertyChanged receives only the name. PropertyUpdated also receives the old and new
	 * values. PropertyChanged is raised first when both are set.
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
	 * Re-sorts legend items by taking each series' item out of its legend and putting it back with
	 * addChildInOrder. A series with no actual legend or no legend item is skipped.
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

			Control li = s.getLegendItem();
			if (li == null)
			{
				continue;
			}

			// The badge is told to skip detach cleanup before removal, so this move is not treated
			// as a real detach.
			if (l.containsChild(li))
			{

				// we're moving the child...
				s.getCurrentLegendBadge().setSkipDetachCleanup(true);
				l.removeChild(li);
			}

			// Also adds items that were not in the legend before. A collapsed item is not
			// re-added, and its badge keeps the skip flag set here.
			if (!l.containsChild(li) && s.getLegendItemVisibility() != Visibility.COLLAPSED)
			{
				l.addChildInOrder(li, s);

				// The skip flag is cleared only after the item is back in the legend.
				s.getCurrentLegendBadge().setSkipDetachCleanup(false);
			}
		}
	}

	public void onSeriesMouseEnter(final Series series, final Object item, Object e)
	{
		// The cast result is passed on without a null check, so handlers may receive null mouse
		// args.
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
	 * Unlike the other series mouse forwarders, this one raises nothing when the cast result is
	 * null.
	 */
	public void onSeriesMouseLeftButtonUp(final Series series, final Object item, Object e)
	{
		MouseButtonEventArgs mouseEventArgs = (MouseButtonEventArgs)Caster.dynamicCast(e, MouseButtonEventArgs.class);
		if (mouseEventArgs != null)
		{
			this.raiseSeriesMouseLeftButtonUp(series, item, mouseEventArgs);
		}
	}

	private boolean _manipulationOccurred = false;

	public boolean getManipulationOccurred()
	{
		return _manipulationOccurred;
	}

	/**
	 * The _dragZooming guard makes the starting event fire once per drag. Repeated calls during
	 * the same drag do nothing.
	 */
	public void onCheckDragZoomStarting()
	{
		if (!_dragZooming)
		{
			_dragZooming = true;
			// Set when a drag zoom starts and not cleared here or in onCheckDragZoomEnding.
			_manipulationOccurred = true;

			if (this.getViewerManipulationStarting() != null)
			{
				SeriesViewerManipulationEventArgs args = new SeriesViewerManipulationEventArgs();
				args.setIsDragZoom(true);
				this.getViewerManipulationStarting().invoke(this, args);
			}

		}

	}

	/**
	 * A single handler. Setting it replaces the previous one, and null disables the event.
	 */
	public DataChartCursorEventHandler seriesCursorMouseMove = null;

	public void setSeriesCursorMouseMove(DataChartCursorEventHandler value)
	{
		seriesCursorMouseMove = value;
	}

	public DataChartCursorEventHandler getSeriesCursorMouseMove()
	{
		return seriesCursorMouseMove;
	}

	/**
	 * The event fires only when a handler is set and crosshairs are visible. Hidden crosshairs
	 * suppress it even with a handler attached.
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

	public DataChartMouseButtonEventHandler seriesMouseLeftButtonDown = null;

	public void setSeriesMouseLeftButtonDown(DataChartMouseButtonEventHandler value)
	{
		seriesMouseLeftButtonDown = value;
	}

	public DataChartMouseButtonEventHandler getSeriesMouseLeftButtonDown()
	{
		return seriesMouseLeftButtonDown;
	}

	/**
	 * The event args carry this viewer, the series, the item and the original button args.
	 */
	public void raiseSeriesMouseLeftButtonDown(Series series, Object item, MouseButtonEventArgs e)
	{
		if (this.getSeriesMouseLeftButtonDown() != null)
		{
			this.getSeriesMouseLeftButtonDown().invoke(this, 
					new DataChartMouseButtonEventArgs(this, series, item, e));
		}
	}

	public DataChartMouseButtonEventHandler seriesMouseLeftButtonUp = null;

	public void setSeriesMouseLeftButtonUp(DataChartMouseButtonEventHandler value)
	{
		seriesMouseLeftButtonUp = value;
	}

	public DataChartMouseButtonEventHandler getSeriesMouseLeftButtonUp()
	{
		return seriesMouseLeftButtonUp;
	}

	public void raiseSeriesMouseLeftButtonUp(Series series, Object item, MouseButtonEventArgs e)
	{
		if (this.getSeriesMouseLeftButtonUp() != null)
		{
			this.getSeriesMouseLeftButtonUp().invoke(this, 
					new DataChartMouseButtonEventArgs(this, series, item, e));
		}
	}

	public DataChartMouseEventHandler seriesMouseMove = null;

	public void setSeriesMouseMove(DataChartMouseEventHandler value)
	{
		seriesMouseMove = value;
	}

	public DataChartMouseEventHandler getSeriesMouseMove()
	{
		return seriesMouseMove;
	}

	/**
	 * Delegates to the interaction manager without a null check on it. Unlike simulatePlotHover,
	 * the point is passed on untranslated.
	 */
	public void simulateHover(Point point)
	{
		ISeriesViewerInteractionManager man = this.getSeriesViewerInteractionManager();
		man.simulateHover(this, point);
	}

	/**
	 * Takes a point in control coordinates and makes it relative to the viewport before converting
	 * to world coordinates. For example, with a viewport left of 50 and top of 20, the point (150,
	 * 80) becomes (100, 60) before toWorld is called.
	 */
	public void simulatePlotHover(Point point)
	{
		final __closure_SeriesViewer_SimulatePlotHover hoverState = new __closure_SeriesViewer_SimulatePlotHover();

		// Reads _left and _top of the current viewport rect, so the result depends on the viewport
		// having been laid out.
		point = new Point(
				point.getX() - this.getViewportRect()._left, 
				point.getY() - this.getViewportRect()._top);

		// Stored on the final holder object because the anonymous callback below can only capture
		// final locals.
		hoverState.world = this.toWorld(point);

		// In crosshair mode only the crosshair point moves. No proximity highlighting is updated
		// on this path.
		if (this.getShouldSimulateHoverMoveCrosshairPoint())
		{
			this.crosshairNotify(hoverState.world);
		}
		else
		{
			SeriesHighlightingBehavior behavior = this.getActualHighlightingBehavior();
			// Only the nearest-item behaviors track proximity. With DIRECTLY_OVER or any other
			// behavior, a simulated plot hover changes nothing.
			boolean updateNearestSeries = behavior == SeriesHighlightingBehavior.NEAREST_ITEMS
					|| behavior == SeriesHighlightingBehavior.NEAREST_ITEMS_RETAIN_MAIN_SHAPES
					|| behavior == SeriesHighlightingBehavior.NEAREST_ITEMS_AND_SERIES;

			if (updateNearestSeries)
			{
				this.updateNearestSeries(hoverState.world);

				// Walks the inner array up to getCount, so the count must not exceed the array
				// length.
				for (int i = 0; i < this.getSeries().getCount(); i++)
				{

					// Each top-level series is updated before its sub-series.
					Series rawValue = this.getSeries().inner[i];
					rawValue.updateProximityHighlights(hoverState.world);

					// Sub-series of a stacked series are visited as well, so each stack fragment
					// gets its own proximity highlight.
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
	 * The mouse args are forwarded as given, including null from a failed cast.
	 */
	public void raiseSeriesMouseMove(Series series, Object item, MouseEventArgs mouseEventArgs)
	{
		if (this.getSeriesMouseMove() != null)
		{
			this.getSeriesMouseMove().invoke(this, 
					new ChartMouseEventArgs(this, series, item, mouseEventArgs));
		}
	}

	public DataChartMouseEventHandler seriesMouseEnter = null;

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

	public DataChartMouseEventHandler seriesMouseLeave = null;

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

	private boolean _dragZooming = false;

	/**
	 * Raises the ending event only if a start was recorded. Starting and ending events therefore
	 * come in pairs, each flagged as a drag zoom.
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

	/**
	 * Starts as the empty rect. simulatePlotHover offsets by its left and top, so calls made
	 * before a viewport is set use the empty rect's values.
	 */
	private Rect _viewport = Rect.getEmpty();

	public Rect getViewportRect()
	{
		return _viewport;
	}
}
