/*
 * The header row above the members summary cells, holding a member title, an optional overdue
 * label and a date range label. Positions come from a dummy summary cell, so the header columns
 * line up with the cells' edge padding, slider column and overdue offset. updateUI fills in the
 * date range, sets the overdue label's visibility from the widget, and then triggers a relayout.
 */
package com.lorvotor.controls;

public 
class SPEvoOverviewmembersWidgetSummaryHeaderView extends CPViewBase
{
	CPLabel _titleLabel, _overdueLabel, _dateRangeLabel;
	/**
	 * Never added as a subview here; it is only queried for layout positions.
	 */
	SPEvoOverviewMembersWidgetSummaryCellView _dummyCell;

	public
	SPEvoOverviewmembersWidgetSummaryHeaderView(String contextId)
	{
		super(contextId);
		
		_titleLabel = createLabel(NativeEMLocalizeUtil.localize(EMLocalizationKeys.member));
		_overdueLabel = createLabel(NativeEMLocalizeUtil.localize(EMLocalizationKeys.overdue));
		// Starts with null text, which updateUI replaces with the widget's date range title.
		_dateRangeLabel = createLabel(null);
		_dummyCell = new SPEvoOverviewMembersWidgetSummaryCellView(getContextId(), "x", null);
	}
	
	private CPLabel createLabel(String string)
	{
		CPLabel label = new CPLabel(getContextId());
		label.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
		label.setText(string);
		addView(label);
		return label;
	}

	public void updateUI(SPEvoOverviewMembersWidget widget)
	{
		_overdueLabel.setIsHidden(widget.getDisableOverdueField());
		_dateRangeLabel.setText(EMFilterItemDateBase.titleForDateTimeFrame(widget.getDateRange()));
		triggerSizeChanged();
	}
	
	@Override
	public int getCalculatedHeight()
	{
		return getCurrentTheme().getPadding30();
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		int originX = _dummyCell.resolveEdgePadding();
		int maxX = width - originX;

		// All three labels are measured with the theme's disabled opacity.
		double alpha = getCurrentTheme().getDisabledOpacity();
		
		_titleLabel.calculateSizeToFit();
		int titleWidth = _titleLabel.getCalculatedWidth();
		int titleHeight = _titleLabel.getCalculatedHeight();
		
		measureView(_titleLabel, originX, height / 2 - titleHeight / 2, titleWidth, titleHeight, alpha);
		
		_dateRangeLabel.calculateSizeToFit();
		int labelWidth = _dateRangeLabel.getCalculatedWidth();
		int labelHeight = _dateRangeLabel.getCalculatedHeight();

		// Align the date range header with the slider column of the cells
		originX = _dummyCell.resolveSliderX(0, maxX, false);
		
		measureView(_dateRangeLabel, originX, height / 2 - labelHeight / 2, labelWidth, labelHeight, alpha);
		
		// The overdue label sits left of the slider column by the cell's overdue offset, so a
		// slider x of 200 with an offset of 60 places it at 140. It is skipped when hidden.
		if (!_overdueLabel.getIsHidden())
		{
			originX -= _dummyCell.resolveOverdueXOffset();
			
			_overdueLabel.calculateSizeToFit();
			labelWidth = _overdueLabel.getCalculatedWidth();
			labelHeight = _overdueLabel.getCalculatedHeight();
			
			measureView(_overdueLabel, originX, height / 2 - labelHeight / 2, labelWidth, labelHeight, alpha);
		}
	}
}
