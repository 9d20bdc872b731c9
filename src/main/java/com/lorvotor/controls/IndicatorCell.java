/*
 * Grid cell showing one indicator: a bold title label above an RPIndicator chart, plus optional
 * one-line border views. Call setItem after the cell's data holds an IndicatorData, because
 * onAttached reads the theme that setItem stores. sizeChanged lays out the label, indicator and
 * borders. onAttached colors the background in a checkerboard by cell path and decides which
 * borders show.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.RPIndicator;

public class IndicatorCell extends CPGridViewCellBase
{
	/**
	 * Created with the cell and added as a child in the constructor, so it exists before any item
	 * is set.
	 */
	RPIndicator _indicator = new RPIndicator();
	CPOverflowLabel _label;
	IndicatorData _item;
	DashboardTheme _theme;

	/**
	 * Border views are created lazily on first show and hidden, not removed, afterwards.
	 */
	private CPViewBase _leftBorder;
	private CPViewBase _topBorder;
	private CPViewBase _rightBorder;
	private CPViewBase _bottomBorder;
	
	public RPIndicator getIndicator()
	{
		return _indicator;
	}

	public IndicatorCell(String identifier)
	{
		super(identifier);
		// Clicks on the indicator are forwarded with their coordinates to the cell's handleClick.
		_indicator.addViewClicked(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				IndicatorCell.this.handleClick(x, y);
			}
		});

		this.addView(_indicator);
		
		this._label = new CPOverflowLabel();
		addView(_label);

	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		// Stacks the label above the indicator with padding around each. For width 200, padding 5
		// and label height 20: the label is laid out in 190 px, the indicator starts at y=30 and
		// gets height minus 35.
		int padding = ThemeManager.theme().getPadding5();
		
		int labelWidth = width - padding * 2;
		
		this._label.calculateSize(labelWidth);
		
		int labelHeight = this._label.getCalculatedHeight();
		
		int measureNextPadding = padding + labelHeight + padding;
		
		measureView(this._label, padding, padding, this._label.getCalculatedWidth(), labelHeight);
		
		measureView(this._indicator, padding, measureNextPadding, labelWidth, height - measureNextPadding - padding);
		
		// Each existing border is a strip of the cell border width along its edge, whether it is
		// hidden or not.
		if(_leftBorder != null){
			measureView(_leftBorder, 0, 0, getCellBorderWidth(), height);
		}
		if(_topBorder != null){
			measureView(_topBorder, 0, 0, width, getCellBorderWidth());
		}
		if(_rightBorder != null){
			measureView(_rightBorder, width - getCellBorderWidth(), 0, getCellBorderWidth(), height);
		}
		if(_bottomBorder != null){
			measureView(_bottomBorder, 0, height - getCellBorderWidth(), width, getCellBorderWidth());
		}
	}
	
	public void setItem(DashboardTheme theme, boolean animate, float duration, boolean skipRender)
	{
		// Casts getData() to IndicatorData, so the cell's data must already be an IndicatorData.
		_item = (IndicatorData)getData();
		_theme = theme;

		_indicator.setSkipRender(skipRender);

		_label.setText(_item.title);
		_label.setTextColor(ColorUtility.convertToNative(_theme.getForegroundColor()));
		_label.setFont(ThemeManager.theme().getFontSizeSecondary(),  ThemeManager.theme().getBoldFont());
		
		updateValueOnItem(animate, duration);

	}

	private void updateValueOnItem(boolean animate, float duration) {

		// Animation is requested only when asked for and the indicator is not already animating,
		// so a running animation is not restarted.
		IndicatorVisualization.updateIndicator(_indicator, _item, animate && !_indicator.isAnimating(), duration);
	}
	
	@Override
	public void onAttached()
	{
		super.onAttached();		
		int widgetBackgroundColor =ColorUtility.convertToNative(this._theme.getWidgetBackgroundColor());
		int tableAlternateLineColor = ColorUtility.convertToNative(this._theme.getGridAltRowColor()); 

		// Checkerboard coloring: row 0 col 0 gives (0+0)%2=0, the alternate color; row 0 col 1
		// gives 1, the widget background.
		setBackgroundColor((this.path.rowIndex%2+this.path.columnIndex%2)%2==0? tableAlternateLineColor:widgetBackgroundColor);
		
		int lineColor = GridVisualization.getExternalBorderColorInt(_theme);
		
		// Left and top borders show only on the first column and first row, while right and bottom
		// always show, so neighbouring cells never draw two lines on a shared edge.
		if(this.path.columnIndex == 0){
			showLeftBorder(lineColor);
		} else {
			hideLeftBorder();
		}
		if(this.path.rowIndex == 0){
			showTopBorder(lineColor);
		} else {
			hideTopBorder();
		}
		showRightBorder(lineColor);
		showBottomBorder(lineColor);
	}
	
	/**
	 * Each show method creates and adds its view on first use, then recolors and unhides it.
	 */
	public void showLeftBorder(int color){
		if(_leftBorder == null){
			_leftBorder = new CPViewBase();
			addView(_leftBorder);
		}
		_leftBorder.setBackgroundColor(ColorUtility.convertToNative(color));
		_leftBorder.setIsHidden(false);
	}
	
	public void showTopBorder(int color){
		if(_topBorder == null){
			_topBorder = new CPViewBase();
			addView(_topBorder);
		}
		_topBorder.setBackgroundColor(ColorUtility.convertToNative(color));
		_topBorder.setIsHidden(false);
	}
	
	public void showRightBorder(int color){
		if(_rightBorder == null){
			_rightBorder = new CPViewBase();
			addView(_rightBorder);
		}
		_rightBorder.setBackgroundColor(ColorUtility.convertToNative(color));
		_rightBorder.setIsHidden(false);
	}
	
	public void showBottomBorder(int color){
		if(_bottomBorder == null){
			_bottomBorder = new CPViewBase();
			addView(_bottomBorder);
		}
		_bottomBorder.setBackgroundColor(ColorUtility.convertToNative(color));
		_bottomBorder.setIsHidden(false);
	}
	
	/**
	 * Hiding does nothing when the border was never created.
	 */
	public void hideLeftBorder(){
		if(_leftBorder != null){
			_leftBorder.setIsHidden(true);
		}
	}
	
	public void hideTopBorder(){
		if(_topBorder != null){
			_topBorder.setIsHidden(true);
		}
	}

	/**
	 * Reports every pointer down as handled.
	 */
	@Override
	protected boolean handlePointerDown(int x, int y, boolean isMoving)
	{
		return true;
	}

	@Override
	protected boolean handlesUIInteraction()
	{
		return true;
	}

}
