/*
 * Builds a chart view and a legend view, lays them out on each size change, and turns pointer
 * events on chart shapes into tooltips, selection state and registered callbacks. The constructor
 * runs initializeChart and then setChartProperties, so overrides such as createChartView run
 * before a subclass's own field initializers. sizeChanged measures the legend, decides whether it
 * fits, computes its bounds and then calls layoutChartView. The shape enter, move, leave and click
 * handlers resolve a data item index through overridable hooks, build tooltip items, and show or
 * hide a single popup whose id is kept in _tooltipPopupId. Several hooks here do nothing or return
 * null or -1, so the results depend on overrides.
 */
package com.lorvotor.controls;

import android.view.View;

import com.lorvotor.mobilechart.ChartsUtility;
import com.lorvotor.mobilechart.LegendIconShape;
import com.lorvotor.mobilechart.LegendLocation;

import java.util.ArrayList;
import com.lorvotor.mobile.controls.Caster;

public class CPChartViewBase extends CPInteractionView
{
	/**
	 * Starts at __DEFAULT so that the TOP set in setChartProperties counts as a change and runs
	 * legendLocationChanged.
	 */
	LegendLocation _legendLocation = LegendLocation.__DEFAULT;
	boolean _legendIsHidden;

	/**
	 * CPFormattingSpecs read by series index in getTooltipItems and at index 0 in
	 * formatNumericLabelHandler; null means plain number formatting.
	 */
	ArrayList _formattingSpecsBySeries;
	
	View _chart;	
	CPChartLegendView _legendView;
	
	/**
	 * Color sets are always read through resolveColorIndex; setColors fills this with the caller's
	 * list or the theme's list.
	 */
	ArrayList _chartColors;
	
	private double _highlightingTransitionDurationSeconds;
	private double _selectionTransitionDurationSeconds;
	private double _selectionDismissDelaySeconds;
	private double _transitionDurationSeconds;
	private boolean _labelsVisible;
	private boolean _selectionEnabled;
	private boolean _useItemWiseColors;
	
	boolean _isMaximized;
	
	/// True while hovering over shape
	boolean _isOverShape = false;

	/**
	 * Each callback is invoked only when non-null, and unload clears all of them.
	 */
	ObjectTwoIntsBlock _shapeEnterBlock;
	ExecutionBlock _shapeLeaveBlock;
	ObjectTwoIntsBlock _shapeClickBlock;
	ObjectTwoIntsBlock _selectionChangedBlock;
	ObjectForIndexBlock _customTooltipViewBlock;
	
	/**
	 * Non-null while a tooltip popup is showing; hideChartTooltip resets it to null.
	 */
	String _tooltipPopupId;
	/**
	 * Manager of the most recent tooltip; moveTooltip uses it.
	 */
	CPTooltipListPopupManager _tooltipPopupManager;
    
    /**
     * A value of -1 in both selection indices means nothing is selected.
     */
    int _selectedShapeIndex = -1;
    int _selectedSeriesIndex = -1;
    /**
     * The data item index last hovered; shapeMoveHandler compares against it to detect a move onto
     * a different item.
     */
    int _prevHoverValueIndex = -1;
    
	/**
	 * Bounds start empty and are replaced during sizeChanged and layout.
	 */
	CPRect _plotAreaBounds = new CPRect(0, 0, 0, 0);
    
	CPRect _chartBounds = new CPRect(0, 0, 0, 0);
    
	CPRect _legendBounds = new CPRect(0, 0, 0, 0);
	
    ArrayList _chartSeriesList = new ArrayList();
	
	public CPChartViewBase(String contextId) 
    {
    	super(contextId);
    	
    	// initializeChart must run first, because setChartProperties and the legend setters it
    	// calls use _legendView.
    	initializeChart();
    	setChartProperties();
    }
    
    /**
     * Supplies the chart's native view; it returns null here, and initializeChart adds whatever it
     * returns.
     */
    protected View createChartView()
    {
    	return null;
    }
    
    // Initialize chart, create all container views and chart
	protected void initializeChart()
	{        
    	addView(_chart = createChartView());
        addView(_legendView = new CPChartLegendView(getContextId()));
	}
	
	// Basic initialization done here
	protected void setChartProperties()
	{	
		// Because _legendLocation starts at __DEFAULT, this runs legendLocationChanged, which sets
		// the orientation and unhides the legend.
		setLegendLocation(LegendLocation.TOP);
		
		// Transparent background, so the chart adapts to the background of the view.
		setBackgroundColor(CPTheme.clearColor().getNative());
		setLegendBackgroundColor(CPTheme.clearColor().getNative());
		
		setLegendLabelFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFontName());
		// Null makes setColors fall back to the theme's color sets.
		setColors(null);
		setHighlightingTransitionDurationSeconds(0);
		setSelectionTransitionDurationSeconds(0);
		setSelectionDismissDelaySeconds(0);
		// Clicks on the legend are forwarded to this view's handleClick with the same coordinates.
		_legendView.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y) 
			{
				CPChartViewBase.this.handleClick(x, y);				
			}
			
		});
	}
	
	public void setFormattingSpecs(ArrayList formattingSpecsBySeries)
	{
		_formattingSpecsBySeries = formattingSpecsBySeries;
	}
	
	protected ArrayList getFormattingSpecs()
	{
		return _formattingSpecsBySeries;
	}
	
	public double setTransitionDurationSeconds(double value)
	{
		_transitionDurationSeconds = value;
		return value;
	}
	public double getTransitionDurationSeconds()
	{
		return _transitionDurationSeconds;
	}
	
	public double setHighlightingTransitionDurationSeconds(double value)
	{
		_highlightingTransitionDurationSeconds = value;
		return value;
	}
	public double getHighlightingTransitionDurationSeconds()
	{
		return _highlightingTransitionDurationSeconds;
	}
	
	public double setSelectionTransitionDurationSeconds(double value)
	{
		_selectionTransitionDurationSeconds = value;
		return value;
	}
	public double getSelectionTransitionDurationSeconds()
	{
		return _selectionTransitionDurationSeconds;
	}
	
	public boolean setLabelsVisible(boolean value)
	{
		_labelsVisible = value;
		return value;
	}
	public boolean getLabelsVisible()
	{
		return _labelsVisible;
	}
	
	public boolean setSelectionEnabled(boolean value)
	{
		_selectionEnabled = value;
		return value;
	}
	public boolean getSelectionEnabled()
	{
		return _selectionEnabled;
	}
	
	public double setSelectionDismissDelaySeconds(double value)
	{
		_selectionDismissDelaySeconds = value;
		return value;
	}
	public double getSelectionDismissDelaySeconds()
	{
		return _selectionDismissDelaySeconds;
	}
	
	protected boolean setUseItemWiseColors(boolean useItemWiseColors)
	{
		_useItemWiseColors = useItemWiseColors;
		return useItemWiseColors;
	}
	
	protected boolean getUseItemWiseColors()
	{
		return _useItemWiseColors;
	}
	
	protected View getChartView()
	{
		return _chart;
	}
	
	protected CPChartLegendView getLegendView()
	{
		return _legendView;
	}
	
	protected ArrayList getSeriesList()
	{
		return _chartSeriesList;
	}
	
	protected ArrayList getChartColors()
	{
		return _chartColors;
	}
	
	/**
	 * Every color lookup in this class passes through here, reducing the reference index with
	 * CPMathUtility.remainder against the number of color sets.
	 */
	protected int resolveColorIndex(int colorIndex)
	{
		return CPMathUtility.remainder(colorIndex, getChartColors().size());
	}
	
	// Set to true every time hover begins over a shape
	protected boolean getIsOverShape()
	{
		return _isOverShape;
	}
	
	protected int getSelectedItemIndex()
	{
		return _selectedShapeIndex;
	}
	
	protected int getSelectedSeriesIndex()
	{
		return _selectedSeriesIndex;
	}
	
	protected CPRect getPlotAreaBounds()
	{
		return _plotAreaBounds;
	}
	
	protected void setPlotAreaBounds(CPRect value)
	{
		_plotAreaBounds = value;
	}
	
	protected CPRect getChartBounds()
	{
		return _chartBounds;
	}
	
	protected CPRect getLegendBounds()
	{
		return _legendBounds;
	}
	
	/**
	 * Takes the color for colorRefIndex, passes it with 0.2 to ColorUtility.darkenColor, and wraps
	 * the native color in a brush from createNativeBrush, which returns null here.
	 */
	protected Object getNativeBrushWithSelectionColor(int colorRefIndex)
	{		
		Object result = null;
		
		int colorIndex = resolveColorIndex(colorRefIndex);
		int selectionColor = ((CPThemeColorSet)getChartColors().get(colorIndex)).getColor();
		selectionColor = ColorUtility.darkenColor(selectionColor, .2);
		
		result = createNativeBrush(NativeColorUtility.convertIntToNativeColor(selectionColor));		
		return result;
	}
	
	protected Object createNativeBrush(int fixedColor)
	{
		return null;
	}
	
	/**
	 * isMaximizedChanged runs only when the value actually changes; the argument is returned
	 * either way.
	 */
	public boolean setIsMaximized(boolean value)
	{
		if (_isMaximized != value)
		{
			_isMaximized = value;
			isMaximizedChanged();
		}		
		
		return value;
	}
	
	public boolean getIsMaximized()
	{
		return _isMaximized;
	}
	
	public LegendLocation setLegendLocation(LegendLocation value)
	{
		// legendLocationChanged runs only on a real change, so setting the same location again
		// does not re-layout.
		if (_legendLocation != value)
		{
			_legendLocation = value;
			legendLocationChanged(value);
		}
		return value;
	}
	
	public LegendLocation getLegendLocation()
	{
		return _legendLocation;
	}
	
	/**
	 * Always calls triggerSizeChanged, even when the value is unchanged, so the legend is
	 * re-measured and the layout redone.
	 */
	public boolean setLegendIsHidden(boolean value)
	{
		_legendIsHidden = value;
		updateLegendVisibility();
		return value;
	}
	
	public boolean getLegendIsHidden()
	{
		return _legendIsHidden;
	}
	
	/**
	 * NONE, or a legend that is already hidden, keeps the legend hidden; any other location sets
	 * the orientation and unhides it. Together with setLegendIsHidden, this runs
	 * triggerSizeChanged twice.
	 */
	protected void legendLocationChanged(LegendLocation value)
	{
		// Because getLegendIsHidden is checked, moving a hidden legend to a new location does not
		// show it; setLegendIsHidden(false) has to be called for that.
		if (value == LegendLocation.NONE || getLegendIsHidden())
		{
			setLegendIsHidden(true);
		}
		else
		{
			// LEFT and RIGHT legends stack vertically; TOP and BOTTOM lay out horizontally.
			if (value == LegendLocation.LEFT || value == LegendLocation.RIGHT)
			{
				_legendView.setIsVertical(true);
			}
			else
			{
				_legendView.setIsVertical(false);
			}

			setLegendIsHidden(false);
		}

		updateLegendVisibility();
	}

	private void updateLegendVisibility()
	{
		triggerSizeChanged();
	}
	
	public void setLegendLabelFont(float defaultFontSize, String fontFamily)
	{
		_legendView.setLegendFont(defaultFontSize, fontFamily);
	}
	
	public void setLegendBackgroundColor(int color)
	{
		_legendView.setBackgroundColor(color);
	}
	
	/**
	 * A null or empty list falls back to the theme's color sets, so an empty caller list is never
	 * stored.
	 */
	public void setColors(ArrayList userColorSets)
	{		
		if ((userColorSets != null) && 
				(userColorSets.size() != 0))
		{
			_chartColors = userColorSets;
		}
		else
		{
			_chartColors = getCurrentTheme().getUserColorSets();
		}
	}
	
	protected void setBrushesToChart(ArrayList dataPoints)
	{
		
	}
	
	protected void setSelectedShapeOutlineBrush(Object selectedOutlineBrush)
	{
		
	}
	
	protected int getDataItemIndexFromSeriesPixel(Object series, CPPoint value)
	{
		return -1;
	}
	
	/**
	 * Looks up the series object by its position and asks getDataItemIndexFromSeriesPixel, which
	 * returns -1 (no item) here.
	 */
	protected int resolveDataItemIndexFromSeriesAndPosition(int seriesIndex, CPPoint value, Object shapeData)
	{
		int dataItemIndex = getDataItemIndexFromSeriesPixel(getSeriesList().get(seriesIndex), value);
		return dataItemIndex;
	}
	
	protected void setSelectedShape(int dataItemIndex, int seriesIndex, CPCategoryChartInfo info)
	{
		
	}

	public void clearSelectedShape(boolean retainSelectionState)
	{		
		_selectedShapeIndex = -1;
		_selectedSeriesIndex = -1;
	}
	
	/**
	 * Records the indices only; no outline brush is set and no callback fires.
	 */
	public void setSelectedShapeAtIndex(int dataItemIndex, int seriesIndex)
	{
		_selectedShapeIndex = dataItemIndex;
		_selectedSeriesIndex = seriesIndex;
	}
	
	public void registerSelectionChangedBlock(ObjectTwoIntsBlock block)
	{
		_selectionChangedBlock = block;
	}

	/// Invoked with the shape's data items, the data item index and the series index
	public void registerShapeEnterBlock(ObjectTwoIntsBlock block)
	{
		_shapeEnterBlock = block;
	}

	public void registerShapeLeaveBlock(ExecutionBlock block)
	{
		_shapeLeaveBlock = block;
	}
	
	public void  registerShapeClickBlock(ObjectTwoIntsBlock block)
	{
		_shapeClickBlock = block;
	}

	// Supply a custom view for an tooltip
	public void provideCustomTooltipViewForField(ObjectForIndexBlock block)
	{
		_customTooltipViewBlock = block;
	}
	
	/**
	 * Guards run in order: no series, no item under the point, then no shape data. Only after all
	 * of them pass is hover state set, the tooltip shown and the enter callback invoked with the
	 * data items.
	 */
	protected void shapeEnterHandler(int x, int y, CPPoint point, Object shapeData, int seriesIndex)
	{
		if (seriesIndex < 0) return;
		
		int index = resolveDataItemIndexFromSeriesAndPosition(seriesIndex, point, shapeData);
		
		if (index < 0) return;
		
		if (shapeData == null) return;

		_isOverShape = true;
		_prevHoverValueIndex = index;
		
		
		ArrayList dataItems = getDataItemsFromShapeData(shapeData, index, seriesIndex);
		
		
		
		// With item-wise colors each data item has its own color, so the item index picks it;
		// otherwise the series index does.
		int colorRefIndex = getUseItemWiseColors() ? index : seriesIndex;
		
		ArrayList tooltipItems = getTooltipItems(dataItems, colorRefIndex, seriesIndex);
		showTooltipItems(x, y, tooltipItems, index, seriesIndex);
		
		// Trigger callback block if set
		if (_shapeEnterBlock != null)
		{
			_shapeEnterBlock.invoke(dataItems, index, seriesIndex);
		}
	}
	
	/**
	 * Resets hover state so the next move or enter treats the pointer as off any shape.
	 */
	protected void shapeLeaveHandler()
	{
		_isOverShape = false;
		_prevHoverValueIndex = -1;
			
		hideChartTooltip();
		
		// Trigger callback block if set
		if (_shapeLeaveBlock != null)
		{
			_shapeLeaveBlock.invoke();
		}
	}
	
	/**
	 * A new tooltip appears only while already over a shape and the index differs from
	 * _prevHoverValueIndex, for example moving from item 2 to item 3.
	 */
	protected void shapeMoveHandler(int x, int y, CPPoint point, Object shapeData, int seriesIndex)
	{
		if (seriesIndex < 0) return;
		
		int index = resolveDataItemIndexFromSeriesAndPosition(seriesIndex, point, shapeData);
		
		if (index < 0) return;
		
		// shapeLeaveHandler clears _isOverShape, so the check below then fails and no tooltip is
		// shown for this move.
		if (_isOverShape && shapeData == null)
		{
			// Treat same as leave shape
			shapeLeaveHandler();
		}
		
		if (shapeMoveOverNewShape(_isOverShape, _prevHoverValueIndex, index, shapeData))
		{
			_prevHoverValueIndex = index;
			
			hideChartTooltip();

			ArrayList dataItems = getDataItemsFromShapeData(shapeData, index, seriesIndex);

			ArrayList tooltipItems = getTooltipItems(dataItems, index, seriesIndex);
			showTooltipItems(x, y, tooltipItems, index, seriesIndex);
		}		
	}
	
	protected boolean shapeMoveOverNewShape(boolean isOverShape, int prevHoverIndex, int index, Object shapeData)
	{
		// shapeData is not consulted in this rule.
		return (isOverShape && (prevHoverIndex != index));
	}
	
	/**
	 * Clicking the selected item again toggles it off; clicking any other item or series selects
	 * it. For example, with item 3 of series 0 selected, clicking it again leaves both indices at
	 * -1.
	 */
	protected void shapeClickHandler(CPPoint point, int seriesIndex, Object shapeData)
	{
		if (seriesIndex < 0) return;
		
		int index = resolveDataItemIndexFromSeriesAndPosition(seriesIndex, point, shapeData);
		
		if (index < 0) return;
		
		int prevIndex = _selectedShapeIndex;
		
		if (index != prevIndex || seriesIndex != _selectedSeriesIndex)
		{			
			// Remove old highlight
			if (prevIndex != -1)
			{
				clearSelectedShape(false);
			}

			_selectedSeriesIndex = seriesIndex;
			_selectedShapeIndex = index;
			
			// Create selection color based on default series color
			int colorRefIndex = (_chartSeriesList.size() > 1) ? seriesIndex : index;
			
			// Darkens the chosen color by 0.2 to build the brush for the selected shape's outline.
			setSelectedShapeOutlineBrush(createNativeBrush(NativeColorUtility.convertIntToNativeColor(ColorUtility.darkenColor(((CPThemeColorSet)getChartColors().get(resolveColorIndex(colorRefIndex))).getColor(), .2))));
		}
		else
		{
			// Attempted to select an already selected item. Unselect.
			clearSelectedShape(false);
		}
		
		// Trigger shape click callback block if set
		if (_shapeClickBlock != null)
		{
			_shapeClickBlock.invoke(shapeData, index, seriesIndex);
		}

		// Trigger selection changed callback block if set
		if (_selectionChangedBlock != null)
		{
			// After a deselect, _selectedShapeIndex is -1, so this callback gets -1 while the
			// click callback above got the clicked index.
			_selectionChangedBlock.invoke(shapeData, _selectedShapeIndex, seriesIndex);
		}
	}
	
	/**
	 * Accepts a CPCategoryChartInfo, whose value is used, or a boxed Double; null gives an empty
	 * label.
	 */
	protected String formatNumericLabelHandler(Object series, Object value)
	{
		if (value != null)
		{
			double doubleValue;
			
			if (Caster.dynamicCast(value, CPCategoryChartInfo.class) != null)
			{
				CPCategoryChartInfo info = (CPCategoryChartInfo)(value);
				doubleValue = info.getValue();
			}
			else
			{
				// Any other non-null type fails this cast with a ClassCastException.
				doubleValue = (Double)(value);
			}
			
			if (_formattingSpecsBySeries != null)
			{
				// The first series' specs are used whatever the series argument is.
				return ChartsUtility.labelForValue(doubleValue, (CPFormattingSpecs)_formattingSpecsBySeries.get(0));
			}
			else
			{
				return NativeStringUtility.convertNumberToString(doubleValue);
			}
		}
		else
		{
			return "";
		}
	}
	
	protected void isMaximizedChanged()
	{
		
	}
	
	protected void notifyContainerResized()
	{
		
	}
	
	protected void updateChartLayout()
	{
		
	}
	
	@Override
	public void unload()
	{
		super.unload();
		
	 	// Closes any open tooltip before the callbacks are dropped, so no popup outlives the view.
	 	if (_tooltipPopupId != null)
	    {
	 		hideChartTooltip();
	    }
	 	
	    _shapeEnterBlock = null;
	    _shapeLeaveBlock = null;
	    _shapeClickBlock = null;
	    _selectionChangedBlock = null;
	    _customTooltipViewBlock = null;	    
	}
	
	/**
	 * For example, in a view 400 high, a horizontal legend 120 high exceeds 100 (a quarter) and is
	 * hidden; a vertical legend 220 wide in a view 400 wide exceeds 200 and is hidden.
	 */
	protected boolean determineLegendVisibility(int width, int height, int legendWidth, int legendHeight)
	{	
		if (_legendView.getIsVertical())
		{
			// Don't show vertical legend if height of the legend is larger than the available height
			if (legendHeight > height)
			{
				return false;
			}
			
			// Vertical legends should not occupy half the width of the view
			if (legendWidth > width * 0.5)
			{
				return false;
			}
		}
		else
		{
			// Horizontal legends should not be larger than a quarter of the height of the view
			if (legendHeight > height * 0.25)
			{
				return false;
			}
		}
		
		return true;
	}
	
	protected void setChartBounds(CPRect value)
	{
		_chartBounds = value;
	}
	
	protected void setLegendBounds(CPRect value)
	{
		_legendBounds = value;
	}
	
	public void calculateLegendSizeToFit(int containerWidth)
	{
		if (getLegendLocation() != LegendLocation.NONE)
		{
			if (_legendView != null)
			{
				_legendView.calculateSizeToFit(containerWidth);
			}
		}
	}
	
	public int getCalculatedLegendWidth()
	{
		return (_legendView != null) ? _legendView.getCalculatedWidth() : 0;
	}
	
	/**
	 * The smaller padding is used when no legend sits above the chart, that is when the legend is
	 * hidden or vertical.
	 */
	protected int resolveMinTopPadding()
	{
		return (_legendView.getIsHidden() || _legendView.getIsVertical()) ? getCurrentTheme().getPadding10() : getCurrentTheme().getPadding15();
	}
	
	protected int resolveLegendTop(int viewHeight, int legendHeight)
	{
		return resolveMinTopPadding();
	}
	
	/**
	 * TOP sits at y 0 and BOTTOM flush with the bottom edge; LEFT and RIGHT take their top from
	 * resolveLegendTop, and RIGHT is pushed to the right edge. Any other location leaves the
	 * origin at 0, 0.
	 */
	protected void calculateLegendBounds(int viewWidth, int viewHeight, int legendWidth, int legendHeight)
	{
		int legendLeft = 0;
		int legendTop = 0;

		if (getLegendLocation() == LegendLocation.TOP)
		{
			legendTop = 0;
		}
		else if (getLegendLocation() == LegendLocation.BOTTOM)
		{
			legendTop = viewHeight - legendHeight;
		}
		else if (getLegendLocation() == LegendLocation.LEFT)
		{
			legendTop = resolveLegendTop(viewHeight, legendHeight);
		}
		else if (getLegendLocation() == LegendLocation.RIGHT)
		{
			legendTop = resolveLegendTop(viewHeight, legendHeight);
			legendLeft = viewWidth - legendWidth;
		}

		_legendBounds = new CPRect(legendLeft, legendTop, legendWidth, legendHeight);
	}
	
	/**
	 * Starts from the full view minus the top padding and removes the legend's space on its side.
	 * For example, with a 400-high view, a top pad of 10 and a TOP legend 40 high at y 0, the
	 * chart top is 50 and the height 350.
	 */
	protected void layoutChartView(int viewWidth, int viewHeight, int legendWidth, int legendHeight)
	{
		int chartWidth, chartHeight, chartLeft, chartTop;
		
		chartWidth = viewWidth;
		int topPad = resolveMinTopPadding();
		chartHeight = viewHeight - topPad;
		chartLeft = 0;
		chartTop = topPad;
		
		if (getLegendLocation() == LegendLocation.TOP)
		{
			chartTop = topPad + (int)_legendBounds.y + legendHeight;
			chartHeight = chartHeight - legendHeight;
		}
		else if (getLegendLocation() == LegendLocation.BOTTOM)
		{
			chartHeight = chartHeight - legendHeight;
		}
		else if (getLegendLocation() == LegendLocation.LEFT)
		{
			chartLeft = legendWidth;
			chartWidth = viewWidth - legendWidth;
		}
		else if (getLegendLocation() == LegendLocation.RIGHT)
		{	
			chartWidth = viewWidth - legendWidth;
		}
		
		_chartBounds = new CPRect(chartLeft, chartTop, chartWidth, chartHeight);
		
		// The chart is extended left by getChartLeftInsetPadding and widened by the same amount,
		// so its right edge stays at chartLeft plus chartWidth.
		measureView(_chart, chartLeft - getChartLeftInsetPadding(), chartTop, chartWidth + getChartLeftInsetPadding(),
				chartHeight, 1.0);
		
	    // A hidden legend is not measured, keeping whatever frame it had.
	    if (!_legendView.getIsHidden())
	    {
	    	measureView(_legendView, (int)_legendBounds.x, (int)_legendBounds.y, legendWidth, legendHeight, 1.0);
	    }
	}
	
	@Override
	protected boolean handlesUIInteraction()
	{
		return true;
	}
	
	protected int getChartLeftInsetPadding()
	{
		return 0;
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		// Any tooltip shown was placed for the old size, so it is closed first.
		if (_tooltipPopupId != null)
		{
			hideChartTooltip();
		}

		boolean legendExpected = !getLegendIsHidden();
		
		int legendHeight = 0;
		int legendWidth = 0;
		
		// Reset so that when the legend is hidden the bounds are empty and layoutChartView reads y
		// 0 from them.
		_legendBounds = new CPRect(0, 0, 0, 0);
		
		if (legendExpected)
		{
			// Unhidden before measuring; it may be hidden again below if it does not fit.
			_legendView.setIsHidden(false);
			
             // Calculate the legend view height using the selected size to fit behavior.
             getLegendView().calculateSizeToFit(width);
             legendHeight = getLegendView().getCalculatedHeight();
             legendWidth = getLegendView().getCalculatedWidth();
             
			// Even a legend the user wants shown is dropped when determineLegendVisibility finds
			// it too large; its size is then zeroed so the chart takes all the space.
			legendExpected = determineLegendVisibility(width, height, legendWidth, legendHeight);

			if (!legendExpected)
			{
				// Not enough room for legend. Hide to allow all space to go to chart.
				_legendView.setIsHidden(true);
				legendHeight = legendWidth = 0;
			}
			else
			{
				calculateLegendBounds(width, height, legendWidth, legendHeight);
			}
		}
		else
		{
			_legendView.setIsHidden(true);
		}
            
        // Layout runs after the legend bounds are final, and notifyContainerResized runs last so
        // hooks see the new bounds.
        layoutChartView(width, height, legendWidth, legendHeight);
		
		notifyContainerResized();
	}
	
	protected ArrayList getSeriesData(Object series)
	{
		return null;
	}
	
	/**
	 * Builds one popup row per data item with a non-NaN value, capped at
	 * getMaxNumberOfTooltipItems rows plus one summary row.
	 */
	protected ArrayList getTooltipItems(ArrayList dataItems, int colorRefIndex, int seriesIndex)
	{		
        ArrayList tooltipItems = new ArrayList();
        boolean hasMultipleSeries = getSeriesList().size() > 1;
        
		for (int i = 0; i < dataItems.size(); i++)
		{
			// The cap counts rows already added, not items seen. With 13 items and a cap of 10, at
			// i 10 the remaining count is 3, and a localized summary row with that number is
			// added.
			if (tooltipItems.size() >= getMaxNumberOfTooltipItems())
			{
				int remaining = dataItems.size() - i;
					
                String plusNMoreWithPItems = NativeStringUtility.replace(
                    	NativeEMLocalizeUtil.localize(EMLocalizationKeys.plusNMore), "%1", NativeStringUtility.convertNumberToString(remaining));
                
		        tooltipItems.add(new TooltipPopupItem(plusNMoreWithPItems, " ", 0,
		        		null, null, LegendIconShape.CIRCLE, true));
		        
		        break;
			}
			
			CPCategoryChartInfo info = (CPCategoryChartInfo)dataItems.get(i);

			// Null items and NaN values produce no row and do not count toward the cap.
			if ((info != null) && (!Double.isNaN(info.getValue())))
			{
	            String value = null;
	            
				if (_formattingSpecsBySeries != null)
				{
					CPFormattingSpecs formattingSpecs = (CPFormattingSpecs)_formattingSpecsBySeries.get(info.getSeriesIndex());
					value = ChartsUtility.labelForValue(info.getValue(), formattingSpecs);
				}
				else
				{
					value = NativeStringUtility.convertNumberToString(info.getValue());
				}

				CPViewBase customView = null;

				// A custom view is requested only when exactly one data item is shown.
				if (dataItems.size() == 1 && _customTooltipViewBlock != null)
				{					
					customView = (CPViewBase)_customTooltipViewBlock.invoke(info.getIndex());
				}

				if (customView != null)
				{
		            TooltipPopupItem popupitem = new TooltipPopupItem(customView, value, info, null);
		            tooltipItems.add(popupitem);
				}
				else
				{
		            String seriesLabel = null;
		            // Uses the item index for the color when item-wise colors are on, otherwise
		            // the item's series index.
		            int itemColorRef = resolveColorIndex(getUseItemWiseColors() ? info.getIndex() : info.getSeriesIndex());
					
					// With several series, rows are labeled by series; with one series, by each
					// item's own label.
					if (hasMultipleSeries)
					{
						seriesLabel = getSeriesLabel(getSeriesList().get(info.getSeriesIndex()));
					}
					else
					{
						seriesLabel = info.getLabel();
					}
					
					CPThemeColorSet tooltipItemColorSet = (CPThemeColorSet)getChartColors().get(itemColorRef);

	                TooltipPopupItem popupitem = new TooltipPopupItem(
		                    seriesLabel,
		                    value,
		                    tooltipItemColorSet.getColor(),
		                    info, null, LegendIconShape.CIRCLE, false);
		                    
		            tooltipItems.add(popupitem);
				}
			}
		}
		
		return tooltipItems;
	}
	
	protected CPPoint getTooltipLocation(int x, int y, Object series, int dataIndex, double dataValue)
	{
		return new CPPoint(0, 0);
	}
	
	protected CPPopupPosition getTooltipPopupPosition()
	{
		return CPPopupPosition.ABOVE;
	}
	
	protected void showTooltipItems(int x, int y, ArrayList tooltipItems, int index, int seriesIndex)
	{
	 	// Only one tooltip is shown at a time, so any existing one is closed before a new one is
	 	// built.
	 	if (!CPStringUtility.isNullOrEmpty(_tooltipPopupId))
	    {
	 		hideChartTooltip();
	    }		
	 	
		if (tooltipItems.size() > 0)
		{
			Object series = getSeriesList().get(seriesIndex);
			ArrayList seriesData = getSeriesData(series);
			
			// The tooltip is anchored on the hovered item's entry in the series data; a null entry
			// shows nothing.
			CPCategoryChartInfo info = (CPCategoryChartInfo)seriesData.get(index);
			
			if (info != null)
			{
		        // Position the popup over the shape
				CPPoint popupLocation = getTooltipLocation(x, y, series, index, info.getValue());
		        
		        CPPopupPosition primaryDirection = getTooltipPopupPosition();
		        CPPopupPosition secondaryDirection = primaryDirection;
		        
		        // The fallback direction is RIGHT for ABOVE and ABOVE for RIGHT; any other primary
		        // direction is reused as its own fallback.
		        if (primaryDirection == CPPopupPosition.ABOVE)
		        {
		        	secondaryDirection = CPPopupPosition.RIGHT;
		        }
		        else if (primaryDirection == CPPopupPosition.RIGHT)
		        {
		        	secondaryDirection = CPPopupPosition.ABOVE;
		        }
		        
		        CPViewBase customHeaderView = null;
		        boolean showCustomHeaderView = false;
		        CPPopupHeader headerView = null;
		        
				if (_customTooltipViewBlock != null)
				{					
					customHeaderView = (CPViewBase)_customTooltipViewBlock.invoke(index);
				}
		        
				// A header appears only with more than one series: the custom view if the block
				// returned one, otherwise a header with the item's label.
				if (getSeriesList().size() > 1)
				{
					if (customHeaderView != null)
			        {
						showCustomHeaderView = true;
			        }
					else
					{
						String formattedOutletHeader = info.getLabel();
						headerView = new CPPopupHeader(getContextId(), formattedOutletHeader);
					}
				}

		        _tooltipPopupManager = new CPTooltipListPopupManager(this, null, null, tooltipItems,
		        		primaryDirection, secondaryDirection, false, headerView, (int)popupLocation.x, (int)popupLocation.y, 
		        			(int)popupLocation.x, (int)popupLocation.y, null, null);
		        
		        if (showCustomHeaderView)
		        {
		            CPChartTooltipHeader customView = new CPChartTooltipHeader(getContextId(), customHeaderView);
		            _tooltipPopupManager.setCustomPopupHeaderView(customView);
		        }
		        
		        // The returned id is kept so that hideChartTooltip, sizeChanged and unload can
		        // close this popup.
		        _tooltipPopupId = CPPopupManager.showPopup(this, _tooltipPopupManager);
			}
		}
	}

	protected void moveTooltip(int x, int y)
	{
	   // Does nothing until a tooltip has been shown once.
	   if (_tooltipPopupManager != null)
	   {
		   _tooltipPopupManager.movePopup(x, y, 0, 0, CPPopupPosition.ABOVE);
	   }
	}
	
	protected ArrayList getDataItemsFromShapeData(Object shapeData, int index, int seriesIndex)
	{
		return null;
	}
	
	protected void hideChartTooltip()
	{
		// Closes the popup with the stored id without checking it; the id is then cleared so later
		// checks skip closing.
		CPPopupManager.manager(getContextId()).closePopup(_tooltipPopupId, false);
		_tooltipPopupId = null;
	}
	
	protected int getMaxNumberOfTooltipItems()
	{
		// Rows beyond this count are summarized by getTooltipItems in a single row.
		return 10;
	}
	
	protected String getSeriesLabel(Object series)
	{
		return null;
	}
}
