/*
 * Pop-up for choosing a date filter: radio-style cells for preset date types, a date range picker
 * for custom ranges, and Clear and Done buttons along the bottom. Each cell asks isCellChecked
 * whether its tag matches the filter item's date type. Choosing a preset writes the type to the
 * filter item, clears any custom dates and closes the pop-up. Picking dates writes from/to as
 * UTC-midnight seconds and switches the type to Custom.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMCalendarFilterView extends CPViewBase implements CPPopupViewDelegate, CPCheckedItemStateDelegate
{
	/**
	 * True only while clearDates runs, so a change callback from the picker during its clear is
	 * ignored instead of calling setDateType again.
	 */
	boolean _ignoreDateChanged;
	private String _popupId;
	EMFilterItemDateBase _filterItem;
	int _spacing;
	ArrayList _cells;
	CPScrollView _scrollView;
	CPViewBase _container;
	CPDateRangePicker _datePicker;
	CPButtonAreaView _buttonArea;
	CPIconLabelButton _clearButton;

	public EMCalendarFilterView(EMFilterItemDateBase filterItem)
	{
		_filterItem = filterItem;
		this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		_spacing = ThemeManager.theme().getPadding10();

		_cells = new ArrayList();

		_scrollView = new CPScrollView();
		_scrollView.setPinchGestureEnabled(false);
		this.addView(_scrollView);
		_container = new CPViewBase();
		_scrollView.addView(_container);

		addCell(EMFilterItemDateBase.dateType_Today);
		addCell(EMFilterItemDateBase.dateType_ThisWeek);
		addCell(EMFilterItemDateBase.dateType_ThisMonth);

		// Cells are added in the order Today, This week, This month, then No date and Overdue only
		// when the filter item supports them, with Custom always last.
		if (filterItem.getSupportsNoDate()) {
			addCell(EMFilterItemDateBase.dateType_None);
		}

		if (filterItem.getSupportsOverdue()) {
			addCell(EMFilterItemDateBase.dateType_Overdue);
		}

		addCell(EMFilterItemDateBase.dateType_Custom);

		PathIcon clearIcon = EMIcons.icons().getCloseCircleIcon();
		// A stored from/to of zero or less counts as no date, so the picker starts empty on that
		// side.
		CPDateTime startDate = filterItem.getFrom() > 0 ? CPDateTime.createFromUTCSeconds(filterItem.getFrom()) : null;
		CPDateTime endDate = filterItem.getTo() > 0 ? CPDateTime.createFromUTCSeconds(filterItem.getTo()) : null;
		_datePicker = new CPDateRangePicker(NativeEMLocalizeUtil.localize(EMLocalizationKeys.from), NativeEMLocalizeUtil.localize(EMLocalizationKeys.to),
			null, null, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.today),
			startDate, endDate, true, clearIcon, new DoubleCPDateTimeBlock() { public void invoke(CPDateTime arg1, CPDateTime arg2) { customDateRangeChanged(arg1, arg2); }});
		_container.addView(_datePicker);

		_buttonArea = new CPButtonAreaView();
		_clearButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear), new PointExecutionBlock() { public void invoke(int x, int y) {
			clear();
		} }, CPIconButtonStyle.BORDERED);
		_clearButton.disable();

		_buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.done), new PointExecutionBlock() { public void invoke(int x, int y) {
			close();
		} }, CPIconButtonStyle.ACCENT);
		this.addView(_buttonArea);

		this.ensureClearButtonState();
	}

	private void customDateRangeChanged(CPDateTime startDate, CPDateTime endDate)
	{
		if (!_ignoreDateChanged)
		{
			// Clearing the start date drops the date type, which also clears the picker through
			// setDateType.
			if (startDate == null)
			{
				this.setDateType(null);
			}
			else
			{
				_filterItem.setFrom(CPDateTime.ensureMidnightUTC(startDate, false).getTimeInSeconds());
				// A null end date leaves any previously stored to value in place.
				if (endDate != null) {
					_filterItem.setTo(CPDateTime.ensureMidnightUTC(endDate, false).getTimeInSeconds());
				}
				// setDateType runs only when switching into Custom, so later date edits inside a
				// custom range update from/to without clearing the picker or triggering a
				// relayout.
				if ((_filterItem.getDateType() == null) || !_filterItem.getDateType().equals(EMFilterItemDateBase.dateType_Custom)) {
					this.setDateType(EMFilterItemDateBase.dateType_Custom);
				}
			}
		}
	}

	private void ensureClearButtonState()
	{
		if (_filterItem.getDateType() == null) {
			_clearButton.disable();
		}
		else {
			_clearButton.enable();
		}
	}

	private void setDateType(String value)
	{
		_filterItem.setDateType(value);

		// if the custom range isn't selected, clear any old custom dates

		if ((_filterItem.getDateType() == null) || !_filterItem.getDateType().equals(EMFilterItemDateBase.dateType_Custom)) {
			this.clearDates();
		}

		this.ensureClearButtonState();
		this.triggerSizeChanged();
	}

	private String getSizingGuide()
	{
		return CPTheme.itemGuideStyleMedium;
	}

	private CPGridViewCellBase addCell(String tagData)
	{
		CPGridViewItemCheckBoxCell cell = new CPGridViewItemCheckBoxCell(this.getSizingGuide(), "x");
		cell.getTextLabel().setText(_filterItem.resolveTitleForDateType(tagData));
		cell.tagData = tagData;
		cell.setCheckedStateDelegate(this);
		cell.setCornerRadius(0);
		cell.setIsRadioButton(true);
		cell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
		_container.addView(cell);
		_cells.add(cell);
		return cell;
	}

	private void clearDates()
	{
		_ignoreDateChanged = true;
		_datePicker.clear();
		_ignoreDateChanged = false;
	}

	private void clear()
	{
		this.clearDates();
		this.setDateType(null);
	}

	private void close()
	{
		// Relies on _popupId having been set through setPopupId, since show only returns the id
		// from showContentPopup.
		CPPopupManager.closePopup(this.getPopupId(), true);
	}

	public String setPopupId(String value)
	{
		return _popupId = value;
	}
	public String getPopupId()
	{
		return _popupId;
	}

	public void popupFinishedShowing() { }

	public void cleanupAfterPopupCloses() { }

	public void sizeChanged(int currentWidth, int currentHeight)
	{
		super.sizeChanged(currentWidth, currentHeight);

		int width = currentWidth;
		int height = currentHeight;
		int buttonAreaHeight = _buttonArea.getCalculatedHeight(currentWidth);
		// The button area is pinned to the bottom, and the scroll view gets only the height above
		// it.
		this.measureView(_buttonArea, 0, height - buttonAreaHeight, width, buttonAreaHeight, 1.0);

		height -= buttonAreaHeight;
		int top = 0;

		int itemHeight = ThemeManager.theme().resolveItemGuide(this.getSizingGuide()).getHeight();
		for (int i = 0; i < _cells.size(); i++) {
			CPGridViewItemCheckBoxCell cell = (CPGridViewItemCheckBoxCell)_cells.get(i);
			// Calling ensureChecked on every cell during each layout pass refreshes the radio
			// marks from the current date type.
			cell.ensureChecked(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
			_container.measureView(cell, 0, top, width, itemHeight, 1.0);
			top += itemHeight;
		}
		top += _spacing;
		int datePickerTop = top;

		int dateRangePickerHeight = _datePicker.getCalculatedHeight();
		// The picker is capped at the view width and centered: with width 300 and a picker of 280,
		// x is 150 - 140 = 10; a picker wider than 300 gets x 0.
		int dateRangePickerWidth = Math.min(width, _datePicker.getCalculatedWidth());
		int dateRangePickerX = width / 2 - dateRangePickerWidth / 2;
		_container.measureView(_datePicker, dateRangePickerX, datePickerTop, dateRangePickerWidth, dateRangePickerHeight, 1.0);
		top += dateRangePickerHeight;
		// Content height is at least the visible height, so the scroll view's content is never
		// shorter than the scroll view itself.
		top = Math.max(height, top);
		_scrollView.setContentSize(width, top);
		this.measureView(_scrollView, 0, 0, width, height, 1.0);
	}

	public int getCalculatedWidth()
	{
		return _datePicker.getCalculatedWidth();
	}

	/**
	 * The preferred height leaves out the button area: with 6 cells of height 40, spacing 10 and a
	 * picker of 200, it is 240 + 10 + 200 = 450.
	 */
	public int getCalculatedHeight()
	{
		int totalHeight = 0;
		totalHeight += _cells.size() * ThemeManager.theme().resolveItemGuide(this.getSizingGuide()).getHeight();
		totalHeight += _spacing;
		totalHeight += _datePicker.getCalculatedHeight();

		return totalHeight;
	}

	public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState checkedState)
	{
		// checkedState is not read, so any call selects the cell's type; only Custom keeps the
		// pop-up open so dates can be picked.
		String dateType = (String)cell.tagData;
		this.setDateType(dateType);

		if (!dateType.equals(EMFilterItemDateBase.dateType_Custom)) {
			this.close();
		}
	}

	public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell)
	{
		String dateType = (String)cell.tagData;

		// A null date type matches no tag, so no cell is checked.
		if (dateType.equals(_filterItem.getDateType())) {
			return CPCheckedState.CHECKED;
		}

		return CPCheckedState.NOT_CHECKED;
	}

	public static String show(CPViewBase owner, EMFilterItemDateBase filterItem)
	{
		EMCalendarFilterView view = new EMCalendarFilterView(filterItem);
		return CPPopupManager.showContentPopup(owner, owner, view, -1, -1, CPPopupPosition.AUTO, null, null);
	}

	public void popupClosing() { }

}
