/*
 * Draws a horizontal stacked bar series: categories run along the Y axis and stacked values along
 * the X axis, so ranges, zero lines and hit testing use the axes the other way round from columns.
 * Data and property changes recompute the view's buckets and axis ranges, then call renderSeries.
 * renderFragment draws each stacked fragment from the frame's buckets as rectangles whose
 * thickness is the Y axis group size. validateSeries and validateFragmentSeries decide whether
 * drawing happens, and an invalid series sets the bucket size to zero, which later checks read.
 * createView builds the view and onViewCreated stores it, so getSeriesView returns null until
 * then.
 */
package com.lorvotor.mobile.controls;

class StackedBarSeries
	extends VerticalStackedSeriesBase
	implements IBarSeries
{
	public StackedBarSeries()
	{
		this.setDefaultStyleKey(StackedBarSeries.class);
	}

	@Override
	protected double resolveActualResolution() 
	{
		// An unset (NaN) resolution falls back to the column-series default instead of the base
		// rule.
		if (Double.isNaN(this.getResolution())) {
			return Defaults.columnSeries_Resolution;
		}

		return super.resolveActualResolution();
	}
    @Override
    public void onApplyTemplate()
    {
        super.onApplyTemplate();
        // Renders right after the base template is applied, so the series appears without waiting
        // for a data or property change.
        renderSeries(false);
    }
 
	@Override
	public CategoryMode preferredCategoryMode(CategoryAxisBase axis)
	{
		// Bar-type series take one slot each, ordered by series index, so stacked bars always request mode 2.
		return CategoryMode.MODE2;
	}
	
	@Override
	public int getMode2Index()
	{
        // Walks the viewer's series in order and counts the earlier bar series that share this Y
        // axis and prefer mode 2; the count when this series is reached is its slot. Example: [bar
        // on the same axis in mode 2, line series, this] gives 1, since the line series is not an
        // IBarSeries.
        IEnumerator__1<Series> en = getSeriesViewer().getSeries().getEnumerator();
        int index = 0;

        while (en.moveNext())
        {
            Series series = en.getCurrent();

            if (series == this)
                return index;

            IBarSeries bar = (IBarSeries)Caster.dynamicCast(series, IBarSeries.class);

            if (bar != null && bar.getYAxis() == this.getYAxis() && bar.getPreferredCategoryMode() == CategoryMode.MODE2)
                index++;
        }

        // Reached only if this series is not in the viewer's list; the assert fires and -1 is
        // returned.
        Debug.doAssert(false, "CategorySeries.GetMode2Index failed to find series");
        return -1;
	}
	
	@Override
	public double getScaledWorldZeroValue()
	{
		Rect actualWindowRect;
		if (this.getSeriesViewer() != null)
			actualWindowRect = this.getSeriesViewer().getActualWindowRect();
		else
			actualWindowRect = Rect.getEmpty();

		Rect viewport = this.getView().getViewport();

		double retval = 0;

		// With no viewer, an empty viewport or no X axis, the zero line is 0; otherwise the X axis
		// reference value is scaled to view coordinates, since bars grow horizontally from it.
		if (!actualWindowRect.getIsEmpty() && !viewport.getIsEmpty() &&
			this.getXAxis() != null)
		{
			Rect effectiveViewport = this.getEffectiveViewport(this.getView());
			ScalerParams scalerParams = new ScalerParams(actualWindowRect, viewport, this.getXAxis().getIsInverted(), effectiveViewport);
			retval = this.getXAxis().getScaledValue(this.getXAxis().getReferenceValue(),scalerParams);
		}

		return retval;
		
	}

	@Override
	public double getUnscaledWorldZeroValue()
	{
		double retval = 0.0;

		// The unscaled counterpart is the X axis reference value itself, or 0.0 when there is no X
		// axis.
		if (this.getXAxis() != null)
			retval = this.getXAxis().getReferenceValue();

		return retval;
	}
	
	@Override
	public AxisRange getRange(Axis axis)
	{
		// If no source disregard
		if (this.getItemsSource() == null)
			return null;

		// The Y (category) axis spans item indices; for example, 5 items give 0.0 to 4.0.
		if (axis == this.getYAxis())
		{
			return new AxisRange(0.0, (double)this.getFastItemsSource().getCount() - 1.0);
		}
		// For the value axis, use the stacked minimum and maximum
		else if (axis == this.getXAxis())
		{
			// prepareData runs before the stacked minimum and maximum are read.
			prepareData();
			return new AxisRange(this.getMinimum(), this.getMaximum());
		}

		// An axis that is neither of this series' axes gets no range.
		return null;
	}
	

	
	@Override
	public boolean scrollIntoView(Object item)
	{
		// An item that is not found, or a missing items source, gives -1; that skips all scrolling
		// and makes the method return false.
		int index = this.getFastItemsSource() != null ? this.getFastItemsSource().indexOf(item) : - 1;
        // The window rect is copied, so the adjustments below stay local until windowNotify passes
        // them on.
        Rect windowRect = (this.getSeriesViewer() != null ? this.getSeriesViewer().getActualWindowRect() : Rect.getEmpty()).copy();

        Rect viewport = this.getView().getViewport();

        // Both scalers map onto the unit rectangle, so scaled values are in the same 0-to-1 window
        // coordinates as windowRect.
        Rect fullViewport = new Rect(0,0,1,1);
        Rect effectiveViewport = this.getEffectiveViewportForUnitViewport(this.getView());
        ScalerParams sp = this.getXAxis() != null ? new ScalerParams(fullViewport, fullViewport, this.getXAxis().getIsInverted(), effectiveViewport) : null;
        ScalerParams yAxisSP = this.getYAxis() != null ? new ScalerParams(fullViewport, fullViewport, this.getYAxis().getIsInverted(), effectiveViewport) : null;

        if (index >= 0 && windowRect != null && viewport != null)
        {

            if (this.getYAxis() != null)
            {
                // A target within 10% of the window's top or bottom edge is moved by 40% of the
                // height, and then the window is centred on it. Example: top 0.2 and height 0.5
                // give a limit of 0.25; yValue 0.22 is below it, becomes 0.42, and Y is set to
                // 0.42 - 0.25 = 0.17.
                double yValue = this.getYAxis().getScaledValue(index, yAxisSP);
                double top = windowRect._top + windowRect._height * 0.1;

                if ( yValue < top)                
                    yValue = yValue + windowRect._height * 0.4;

                double bottom = windowRect._bottom - windowRect._height * 0.1;

                if (yValue > bottom)
                    yValue = yValue - windowRect._height * 0.4;

                windowRect.setY(yValue - windowRect._height * 0.5);
            }

            // The bar spans its scaled low and high values. Both are read at the same index, and
            // only the highs are checked against the length.
            if (this.getXAxis() != null && this.getHighs() != null && index < this.getHighs().length)
            {
                double xHigh = this.getXAxis().getScaledValue(this.getHighs()[index], sp);
                double xLow = this.getXAxis().getScaledValue(this.getLows()[index], sp);

                if (!Double.isNaN(xHigh) && !Double.isNaN(xLow))
                {
                    double width = Math.abs(xLow - xHigh);

                    // A bar wider than the window widens the window to the bar and aligns its left
                    // edge with the bar's smaller end. Otherwise the window is nudged and centred
                    // on the low end, as for Y.
                    if (windowRect._width < width)
                    {
                        windowRect.setWidth(width);
                        windowRect.setX(Math.min(xLow, xHigh));
                    }
                    else
                    {
                        double left = windowRect._left + windowRect._width * 0.1;

                        if (xLow < left)
                            xLow = xLow + windowRect._width * 0.4;

                        double right = windowRect._right - windowRect._width * 0.1;

                        if (xLow > right)
                            xLow = xLow - windowRect._width * 0.4;

                        windowRect.setX(xLow - windowRect._width * 0.5);
                    }
                }
            }
            // The adjusted window is handed to the sync link together with the viewer.
            this.getSyncLink().windowNotify(this.getSeriesViewer(), windowRect, true);
        }

        // Returns true whenever the item was found, even if the window did not move.
        return index >= 0;
		
	}

	@Override
	public boolean validateSeries(Rect viewport, Rect windowRect, SeriesView sView)
	{
		boolean isValid = true;

        CategorySeriesView view = (CategorySeriesView)sView;

		// Checks run in order and stop at the first failure. An X axis whose actual minimum equals
		// its maximum gives a zero-width value range and also fails.
		if (!sView.hasSurface())
			isValid = false;
		else if (windowRect.getIsEmpty() || viewport.getIsEmpty())
			isValid = false;
		else if (this.getYAxis() == null)
			isValid = false;
		else if (this.getYAxis().getItemsSource() == null)
			isValid = false;
		else if (this.getXAxis() == null)
			isValid = false;
		else if (this.getFastItemsSource() == null)
			isValid = false;
		else if (this.getXAxis().getSeriesViewer() == null)
			isValid = false;
		else if (this.getYAxis().getSeriesViewer() == null)
			isValid = false;
		else if (this.getXAxis().getActualMinimumValue() == this.getXAxis().getActualMaximumValue())
			isValid = false;
		
		// An invalid series sets the bucket size to 0. The bucketSize checks in
		// dataUpdatedOverride (REPLACE) and validateFragmentSeries then skip rendering until
		// buckets are recalculated.
		if(!isValid)
		{
			view.getBucketCalculator().bucketSize = 0;
		}

		return isValid;
	}	

	@Override
	protected void dataUpdatedOverride(
			FastItemsSourceEventAction action,
			int index,
			int count,
			String propertyName)
	{
		// Reset, insert and remove change the item count, so buckets are recalculated first;
		// change and replace keep the existing buckets.
		switch (action)
		{
			case RESET:
			case INSERT:
			case REMOVE:
				this.getCategoryView().getBucketCalculator().calculateBuckets(getActualResolution());
			default:
				break;
		}

		switch (action)
		{
			case INSERT:
			case REMOVE:
			case RESET:
			case CHANGE:
				// Structural and value changes ask the X axis to update its range;
				// renderSeries(true) is called here only when updateRange returns false.
				if (this.getXAxis() != null && !this.getXAxis().updateRange())
					this.renderSeries(true);
				break;

			case REPLACE:
				// A replace re-renders only when valid buckets exist, that is, when bucketSize is
				// above 0.
				if (this.getCategoryView().getBucketCalculator().bucketSize > 0)
					this.renderSeries(true);
				break;

			default:
				break;
		}
	}

	@Override
	public int getItemIndex(Point point)
	{
		Rect windowRect = this.getSeriesViewer() != null ? this.getSeriesViewer().getActualWindowRect() : Rect.getEmpty();
        Rect viewport = this.getView().getViewport();
        Rect effectiveViewport = this.getEffectiveViewport(this.getView());

        int value1 = -1;

        // Returns -1 when there is no Y axis or when the window or viewport is empty.
        if (this.getYAxis() != null && !windowRect.getIsEmpty() && !viewport.getIsEmpty())
        {
            ScalerParams sp = new ScalerParams(windowRect, viewport, this.getYAxis().getIsInverted(), effectiveViewport);                    
            Rect contentViewport = this.getContentViewport(this.getView());
            // The content viewport's top and bottom are converted to category values, and the
            // point's fraction down the window is interpolated between them.
            double viewportTop = this.getYAxis().getUnscaledValue(contentViewport._top, sp);
            double viewportBottom = this.getYAxis().getUnscaledValue(contentViewport._bottom, sp);
            double scaledY = viewportTop + ((point.getY() - windowRect._top) / windowRect._height) * (viewportBottom - viewportTop);
            // Outside mode 0, categories are centred half a slot in, so 0.5 is subtracted before
            // rounding. Example: top 0, bottom 10, window top 0, height 1 and point Y 0.26 give
            // 2.6; mode 2 rounds 2.1 to 2, and mode 0 rounds 2.6 to 3.
            value1 = (int)Math.round(this.getYAxis().getCategoryMode()!= CategoryMode.MODE0 ? scaledY - 0.5 : scaledY);
        }

        return value1;
		
	}

	@Override
	public Object getItem(Point point)
	{
		int index = this.getItemIndex(point);

        // getItemIndex can return -1 or an index past the end, so both bounds are checked before
        // the items source is read.
        if (index >= 0 && this.getFastItemsSource() != null && index < this.getFastItemsSource().getCount())        
            return this.getFastItemsSource().getItem(index);        
        else        
            return null;		
	}

	@Override
	public void updateAxisRanges()
	{
		// Passes true to updateRange for whichever axes are set.
		if (this.getXAxis() != null)
			this.getXAxis().updateRange(true);

		if (this.getYAxis() != null)
			this.getYAxis().updateRange(true);
	}
	
	@Override
	public int getFragmentItemIndex(Point point)
	{
		// Fragments share the parent's category layout, so hit testing uses the same Y axis
		// mapping.
		return this.getItemIndex(point);
	}

	@Override
	public boolean validateFragmentSeries(AnchoredCategorySeries fragment, Rect viewport, Rect windowRect, SeriesView sView)
	{
		boolean isValid = true;

		// Uses the same chain as validateSeries, except that the X axis min/max check is absent
		// and the fragment's value column must hold at least one value.
		if (!sView.hasSurface())
			isValid = false;
		else if (windowRect.getIsEmpty() || viewport.getIsEmpty())
			isValid = false;
		else if (this.getYAxis() == null)
			isValid = false;
		else if (this.getYAxis().getItemsSource() == null)
			isValid = false;
		else if (this.getXAxis() == null)
			isValid = false;
		else if (this.getFastItemsSource() == null)
			isValid = false;
		else if (this.getXAxis().getSeriesViewer() == null)
			isValid = false;
		else if (this.getYAxis().getSeriesViewer() == null)
			isValid = false;
        else if (fragment.getValueColumn() == null || fragment.getValueColumn().getCount() == 0)
            isValid = false;        

		CategorySeriesView view = (CategorySeriesView)sView;
        // This check runs even after an earlier failure; a bucket size below 1, such as the 0 set
        // by validateSeries, also fails.
        if (view.getBucketCalculator().bucketSize < 1)
            isValid = false;

		return isValid;
	}

	@Override
	public double getItemSpan()
	{
		// Bar thickness along the Y axis is the category group size for the view's current window,
		// viewport and effective viewport.
		return this.getYAxis().getGroupSize(this.getView().getWindowRect(), this.getView().getViewport(), this.getEffectiveViewport(this.getView()));		
	}	
	
	@Override
	public void renderFragment(AnchoredCategorySeries inner, CategoryFrame frame, CategorySeriesView view)
	{
        // A holder object lets the anonymous items handler below read the fragment.
        final class renderFragmentClosure
        {
        	public BarFragment barSeries;    
        }
        renderFragmentClosure closure = new renderFragmentClosure();
        
        closure.barSeries = (BarFragment)Caster.dynamicCast(inner, BarFragment.class);
        ColumnFragmentView columnFragmentView = (ColumnFragmentView)Caster.dynamicCast(view, ColumnFragmentView.class);

        // Draws only when the parent series validates and the fragment and view are a BarFragment
        // and a ColumnFragmentView.
        if (this.validateSeries(view.getViewport(), view.getWindowRect(), view) && closure.barSeries != null && columnFragmentView != null)
        {
            double height = this.getYAxis().getGroupSize(view.getWindowRect(), view.getViewport(), this.getEffectiveViewport(view));

            // A NaN or infinite group size leaves nothing to draw, so all rectangles are cleared.
            if (Double.isNaN(height) || Double.isInfinite(height))
            {
                closure.barSeries.getColumnFragmentView().getColumns().setCount(0);
                return;
            }

            closure.barSeries.renderManager.initCategoryRenderSettings(closure.barSeries,
                closure.barSeries.shouldOverrideCategoryStyle(),
                new GetCategoryItemsHandler()
                {
                	@Override
                	public Object[] invoke(int firstIndex, int lastIndex)
                	{
                		return closure.barSeries.getCategoryItems(firstIndex, lastIndex);
                	}
                },
                closure.barSeries.getBucketSize(view), 
                closure.barSeries.getFirstBucket(view));
            
            // Initial and actual radii both start from the fragment's own values; for each bar,
            // the actual radii are read back after setShapeAppearance.
            closure.barSeries.renderManager.initialRenderRadiusX = closure.barSeries.getRadiusX();
            closure.barSeries.renderManager.initialRenderRadiusY = closure.barSeries.getRadiusY();
            closure.barSeries.renderManager.actualRenderRadiusX = closure.barSeries.getRadiusX();
            closure.barSeries.renderManager.actualRenderRadiusY = closure.barSeries.getRadiusY();

            int itemCount = closure.barSeries.getValueColumn().getCount();
            Rect windowRect = view.getWindowRect();
            Rect viewport = view.getViewport();
            Rect effectiveViewport = this.getEffectiveViewport(view);
            // Per-item style overrides apply only when the render manager has override arguments
            // after initCategoryRenderSettings.
            boolean shouldOverrideCategoryStyles = closure.barSeries.renderManager.getOverrideArgs() != null;
            List__1 buckets = frame.buckets;
            int bucketIndex = 0;
            CategoryAxisBase categoryAxis = closure.barSeries.getCategoryAxis();
            ScalerParams scalerParams = new ScalerParams(windowRect, viewport, categoryAxis.getIsInverted(), effectiveViewport);
            int rectangleCount = 0;
            IEnumerator__1 enumerator = frame.buckets.getEnumerator();
            while (enumerator.moveNext())
            {
                double[] bucketValues = (double[])enumerator.getCurrent();
                // A bucket with any NaN or infinite entry gets no rectangle, but bucketIndex still
                // advances so that style overrides stay matched to their bucket.
                if (Double.isInfinite(bucketValues[0]) ||
                    Double.isNaN(bucketValues[0]) ||
                    Double.isInfinite(bucketValues[1]) ||
                    Double.isInfinite(bucketValues[2]) ||
                    Double.isNaN(bucketValues[1]) ||
                    Double.isNaN(bucketValues[2]))
                {
                    bucketIndex++;
                    continue;
                }

                double mode0Index = bucketValues[0];
                // bucketValues[0] is the category position; the bar is centred on it, so its top
                // is half the group height above.
                double start = mode0Index - 0.5 * height;

                double value0 = bucketValues[1];
                // value1 is held at -100 or more, and value0 at no more than the viewport's right
                // edge plus 100. For example, with right 400 a value0 of 5000 becomes 500, which
                // keeps off-screen bars a bounded size.
                double value1 = Math.max(bucketValues[2], -100);
                value0 = Math.min(value0, view.getViewport()._right + 100);
                
                // rectangleCount counts only drawn bars, so skipped buckets leave no gaps in the
                // rectangle list.
                Rectangle column = columnFragmentView.getColumns().getItem(rectangleCount);
                column.setHeight(height);
                
                double xPosition = Math.min(value0, value1);
                column.setWidth(Math.abs(value0 - value1));
                
                // Apply overrides if needed
                if (shouldOverrideCategoryStyles)
                    closure.barSeries.performCategoryStyleOverride(buckets, bucketIndex, itemCount, categoryAxis, scalerParams, view.getIsThumbnailView());
                
                // Apply radius and other appearance properties (including overrides)
                closure.barSeries.renderManager.setShapeAppearance(column, false, false, false, false);
                
                column.setRadiusX(closure.barSeries.renderManager.actualRenderRadiusX);
                column.setRadiusY(closure.barSeries.renderManager.actualRenderRadiusY);
                
                columnFragmentView.positionRectangle(column, Math.min(value0, value1), start);
                
                bucketIndex++;
                rectangleCount++;
            }
            // Trims the rectangle list to the bars actually drawn in this pass.
            columnFragmentView.getColumns().setCount(rectangleCount);
        }	
	}
	
    public static final String RadiusXPropertyName = "RadiusX";

    /**
     * Registered with a default of 0. The change callback forwards the old and new values through
     * raisePropertyChanged under RadiusXPropertyName, the name propertyUpdatedOverride switches
     * on.
     */
    public static DependencyProperty radiusXProperty = DependencyProperty.register(RadiusXPropertyName, Double.class, StackedBarSeries.class, 
    		new PropertyMetadata((double)0, new PropertyChangedCallback()
            {
                @Override
                public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
                {
                    StackedBarSeries s = (StackedBarSeries)sender;
                    s.raisePropertyChanged(RadiusXPropertyName,
                        args.getOldValue(), args.getNewValue());
                }
            }));

    public static final String RadiusYPropertyName = "RadiusY";

    /**
     * Follows the same pattern as RadiusX, under RadiusYPropertyName.
     */
    public static DependencyProperty radiusYProperty = DependencyProperty.register(RadiusYPropertyName, Double.class, StackedBarSeries.class,
    		new PropertyMetadata((double)0, new PropertyChangedCallback()
            {
                @Override
                public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
                {
                    StackedBarSeries s = (StackedBarSeries)sender;
                    s.raisePropertyChanged(RadiusYPropertyName,
                        args.getOldValue(), args.getNewValue());
                }
            }));

    /**
     * Returns the value passed in, not a fresh read of the property.
     */
    public double setRadiusX(double value)
    {
    	this.setValue(StackedBarSeries.radiusXProperty, value); 
    	return value;
    }

    public double getRadiusX()
    {
        return (Double)(this.getValue(StackedBarSeries.radiusXProperty));
    }

    public double setRadiusY(double value)
    {
    	this.setValue(StackedBarSeries.radiusYProperty, value);
    	return value;
    }

    public double getRadiusY()
    {
        return (Double)(this.getValue(StackedBarSeries.radiusYProperty));
    }
    
	/**
	 * Set by onViewCreated and returned by getSeriesView; it is null until the view exists.
	 */
	private StackedBarSeriesView _stackedBarView;
	public StackedBarSeriesView setStackedBarView(StackedBarSeriesView value) 
	{
		_stackedBarView = value;
		return _stackedBarView; 
	}

	public StackedBarSeriesView getStackedBarView() 
	{
		return _stackedBarView;
	}
	
    @Override
    protected SeriesView createView()
    {
        return new StackedBarSeriesView(this);
    }

    @Override
    public void onViewCreated(SeriesView view)
    {
        super.onViewCreated(view);
        setStackedBarView((StackedBarSeriesView)view);
    }

	@Override
	public CategorySeriesView getSeriesView() 
	{
		return getStackedBarView();
	}
	
	@Override
	public CategoryMode getPreferredCategoryMode()
	{
		return this.preferredCategoryMode(this.getYAxis());
	}
	
	@Override
	public boolean getIsBar() 
	{
		return true;
	}
	
    @Override
    protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
    {
        super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

        // A null property name is mapped to an empty string, because a Java switch on a null
        // String throws NullPointerException.
        switch (propertyName != null ? propertyName : "")
        {
			case RadiusXPropertyName:
			case RadiusYPropertyName:
				// Push the new radii down to the fragments
				IEnumerator__1<StackedFragmentSeries> enumerator = this.getActualSeries().getEnumerator();
				while (enumerator.moveNext())
				{
					StackedFragmentSeries stackedFragment = enumerator.getCurrent();
					stackedFragment.updateRadiusX();
					stackedFragment.updateRadiusY();
				}
	            this.renderSeries(false);
	            break;
            case "SyncLink":
                // A new sync link only needs the X (value) axis range refreshed.
                if (this.getXAxis() != null)
                    this.getXAxis().updateRange();
                break;
            case "FastItemsSource":
                // Buckets are recalculated here only when updateRange returns false; rendering
                // follows either way.
                if (this.getXAxis() != null && !this.getXAxis().updateRange())
                    this.getStackedBarView().getBucketCalculator().calculateBuckets(this.getActualResolution());
                this.renderSeries(false);
                break;
            case "SeriesViewer":
                // Detaching from a viewer deregisters from both axes, and attaching registers
                // again; swapping one viewer for another does neither. Buckets, rendering and the
                // X range are refreshed in every case.
                if (oldValue != null && newValue == null)
                {
                    this.deregisterForAxis(this.getXAxis());
                    this.deregisterForAxis(this.getYAxis());
                }

                if (oldValue == null && newValue != null)
                {
                    this.registerForAxis(this.getXAxis());
                    this.registerForAxis(this.getYAxis());
                }

                this.getStackedBarView().getBucketCalculator().calculateBuckets(this.getActualResolution());
                this.renderSeries(false);
                if (this.getXAxis() != null)
                    this.getXAxis().updateRange();
                break;

            default:
                break;
        }
    }	
    
    @Override
    public boolean getIsMarkerlessDisplayPreferred()
    {
    	return true;
    }
    
    @Override 
    Object _createExternal()
    {
    	return new IgaStackedBarSeries();
    }
}
