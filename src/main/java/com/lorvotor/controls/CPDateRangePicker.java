/*
 * Lets the user pick a start date and a due date with two mode selectors above a compact month
 * calendar, plus an optional clear/apply button row. Tapping a selector runs onModeChanged, which
 * points the calendar at that end of the range, bounds it by the other end and wires either a
 * single-date or a range callback. Calendar callbacks write _startDate or _dueDate, then
 * onDateSelectionChanged refreshes both selectors, moves from start to due mode and, when there is
 * no button row, passes the pair to the action. With buttons, the action runs on apply or, after
 * setPopupId, when the popup closes.
 */
package com.lorvotor.controls;

import java.util.Calendar;

public class CPDateRangePicker extends CPViewBase {
	CPDateRangePickerModeSelectorView _modeSelectorStartDate;
	CPDateRangePickerModeSelectorView _modeSelectorDueDate;
	CPCompactMonthView _calendar;
	CPButtonAreaView _buttonArea;
	/**
	 * The selector whose end of the range the calendar edits; it stays null until
	 * updateToDefaultMode runs at the end of the constructor, and onDateSelected and
	 * onDateSelectionChanged dereference it.
	 */
	CPDateRangePickerModeSelectorView _currentMode = null;
	CPDateTime _startDate = null;
	CPDateTime _dueDate = null;
	/**
	 * Decides which selector is active at construction and after clear().
	 */
	boolean _startDateSelectedFirst;
	/**
	 * Set once the action has run from apply or popup close; nothing here resets it, so that path
	 * fires the action at most once.
	 */
	boolean _closeHandled;

	/**
	 * Receives (startDate, dueDate), and either may be null.
	 */
	DoubleCPDateTimeBlock _action;

	public CPDateRangePicker(
		String startDateTitle, String dueDateTitle,
		String noValueText,
		String clearButtonText, String applyButtonText,
		String todayText,
		CPDateTime startDate, CPDateTime dueDate, boolean startDateSelectedFirst,
		PathIcon clearIcon,
		DoubleCPDateTimeBlock action)
	{
		_action = action;

		// _calendar is assigned later in this constructor; these blocks only reach it when the
		// selector or its clear icon is tapped, after construction.
		this._modeSelectorStartDate = new CPDateRangePickerModeSelectorView(CPDateRangePickerModeSelectorView.STARTDATE_IDENTIFIER, startDateTitle, noValueText, new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				onModeChanged(_modeSelectorStartDate, _modeSelectorDueDate);
			}
		}, new ExecutionBlock() {
			@Override
			public void invoke()
			{
				// Clearing the start date leaves only the due date marked on the calendar.
				_startDate = null;
				_modeSelectorStartDate.clear();
				_calendar.setFirstAndLastSelectedDates(_dueDate);

				// If the start selector is active it keeps focus with the calendar capped at the
				// due date; otherwise due mode is reapplied, whose minimum is now the null start
				// date.
				if (_modeSelectorStartDate.getIsSelected())
				{
					// ensure not beyond _dueDate
					_calendar.setMinMaxRange(null, _dueDate);

					onModeChanged(_modeSelectorStartDate, _modeSelectorDueDate);
				}
				else
				{
					_calendar.setMinMaxRange(null, null);
					onModeChanged(_modeSelectorDueDate, _modeSelectorStartDate);
				}
			}
		}, clearIcon);

		this.addView(this._modeSelectorStartDate);

		this._modeSelectorDueDate = new CPDateRangePickerModeSelectorView(CPDateRangePickerModeSelectorView.DUEDATE_IDENTIFIER, dueDateTitle, noValueText, new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				onModeChanged(_modeSelectorDueDate, _modeSelectorStartDate);
			}
		}, new ExecutionBlock() {
			@Override
			public void invoke()
			{
				// Mirror of the start clear: only the start date stays marked, and either the due
				// selector keeps focus with the calendar floored at the start date or start mode
				// is reapplied with no maximum.
				_dueDate = null;
				_modeSelectorDueDate.clear();
				_calendar.setFirstAndLastSelectedDates(_startDate);

				if (_modeSelectorDueDate.getIsSelected())
				{
					// ensure not before _startDate
					_calendar.setMinMaxRange(_startDate, null);

					onModeChanged(_modeSelectorDueDate, _modeSelectorStartDate);
				}
				else
				{
					_calendar.setMinMaxRange(null, null);
					onModeChanged(_modeSelectorStartDate, _modeSelectorDueDate);
				}
			}
		}, clearIcon);

		this.addView(this._modeSelectorDueDate);

		this._calendar = new CPCompactMonthView(true, 0);
		this._calendar.setTodayText(todayText);
		this.addView(this._calendar);

		// The button row exists only if at least one label is given; with _buttonArea null, every
		// date change calls the action directly in onDateSelectionChanged.
		if (clearButtonText != null || applyButtonText != null)
		{
			this._buttonArea = new CPButtonAreaView();
			this.addView(this._buttonArea);
			initializeButtonArea(_buttonArea, clearButtonText, applyButtonText);
		}

		this.setBackgroundColor(this.getTheme().getItemBackgroundColor().getNative());

		// Dates are stored after all children exist so initializeCalendar can mark them, and
		// updateToDefaultMode pushes them into the selectors' text through setSelectedState.
		_startDate = startDate;
		_dueDate = dueDate;

		initializeCalendar(_startDate, _dueDate);

		this._startDateSelectedFirst = startDateSelectedFirst;
		// Must run last: it sets _currentMode, the calendar bounds and the selection callback.
		updateToDefaultMode();
	}

	public CPDateRangePicker(String contextId, String startDateTitle, String dueDateTitle, String noValueText, String clearButtonText, String applyButtonText, String todayText, CPDateTime startDate, CPDateTime dueDate, boolean startDateSelectedFirst, PathIcon clearIcon, DoubleCPDateTimeBlock action)
	{
		this(startDateTitle, dueDateTitle, noValueText, clearButtonText, applyButtonText, todayText, startDate, dueDate, startDateSelectedFirst, clearIcon, action);
		// _contextId is set only after the main constructor has finished, so nothing run there
		// sees it.
		_contextId = contextId;
	}

	public void setPopupId(String value)
	{
		_popupId = value;
		// A null or empty id is stored but subscribes nothing. With an id, closing the popup
		// counts as apply, and _closeHandled keeps the action from running twice when apply and
		// close both happen.
		if (!CPStringUtility.isNullOrEmpty(value))
		{
			CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(value, new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					onApplyButtonClicked();
				}
			});
		}
	}

	private void initializeCalendar(CPDateTime startDate, CPDateTime dueDate)
	{
		// Both null clears the calendar, both set selects a range, and only one set selects just
		// that date.
		if (startDate == null && dueDate == null)
		{
			_calendar.clear();
			return;
		}

		if (hasValue(startDate) && hasValue(dueDate))
		{
			_calendar.selectDateRange(startDate, dueDate, true);
		}
		else if (hasValue(startDate))
		{
			_calendar.selectDate(startDate);
		}
		else if (hasValue(dueDate))
		{
			_calendar.selectDate(dueDate);
		}
	}

	/**
	 * If the natural width fits, a fixed padding20 is used; otherwise the calendar's minimum width
	 * is centred, e.g. 300 available and a 260 minimum give (300-260)/2 = 20, while a minimum
	 * wider than the space gives 0.
	 */
	private int resolvePadding(int availableWidth)
	{
		this.calculateSizeToFit();

		if (availableWidth >= this.getCalculatedWidth())
		{
			return this.getTheme().getPadding20();
		}
		else
		{
			return Math.max((availableWidth - this._calendar.getMinimumWidth()) / 2, 0);
		}
	}
	
	/**
	 * Keeps natural width when two selectors, padding on both sides and a padding10 gap fit; else
	 * halves the leftover, e.g. 300 wide with padding 20 and gap 10 gives (300-40-10)/2 = 125, but
	 * never less than the medium hit size.
	 */
	private int resolveModeSelectorWidth(int availableWidth, int calculatedWidth, int padding)
	{
		int spaceBetween = this.getTheme().getPadding10();

		if (availableWidth >=
			calculatedWidth * 2 + padding * 2 + spaceBetween)
		{
			return calculatedWidth;
		}
		else
		{
			return Math.max(this.getTheme().getMediumHitSize(), (availableWidth - padding * 2 - spaceBetween) / 2);
		}
	}

	@Override
	public void sizeChanged(int w, int h)
	{
		super.sizeChanged(w, h);

		CPTheme theme = this.getTheme();
		int x = this.resolvePadding(w);

		int y = theme.getPadding10();
		int calendarSize = w - x * 2;
		int spaceBetween = theme.getPadding10();
		int modeSelectorWidth;
		int modeSelectorHeight = _modeSelectorStartDate.getCalculatedHeight();

		// Both selectors share this width; the start one sits at the left padding and the due one
		// is right-aligned at w - width - x.
		modeSelectorWidth = resolveModeSelectorWidth(w, _modeSelectorStartDate.getCalculatedWidth(), x);

		this.measureView(_modeSelectorStartDate, x, y, modeSelectorWidth, modeSelectorHeight);

		int buttonHeight = (this._buttonArea != null) ? this._buttonArea.getCalculatedHeight(w) : 0;
		int buttonTop = h - buttonHeight;
		int tmpX = w - modeSelectorWidth - x;

		this.measureView(this._modeSelectorDueDate, tmpX, y, modeSelectorWidth, modeSelectorHeight);

		y += modeSelectorHeight;
		y += theme.getPadding10();

		// modeSelectorHeight and modeSelectorWidth are reused here for the calendar, which is at
		// least w - 2x wide and centred horizontally below the selectors.
		this._calendar.calculateSizeToFit();
		modeSelectorHeight = this._calendar.getCalculatedHeight();
		modeSelectorWidth = Math.max(this._calendar.getCalculatedWidth(), calendarSize);

		tmpX = (w / 2 - modeSelectorWidth / 2);
		this.measureView(this._calendar, tmpX, y, modeSelectorWidth, modeSelectorHeight);

		if (this._buttonArea != null)
		{
			// The button row spans the full width, flush with the bottom edge.
			this.measureView(this._buttonArea, 0, buttonTop, w, buttonHeight);
		}
	}

	@Override
	public int getCalculatedWidth()
	{
		CPTheme theme = this.getTheme();

		this._modeSelectorStartDate.calculateSizeToFit();
		this._modeSelectorDueDate.calculateSizeToFit();
		this._calendar.calculateSizeToFit();

		// The wider of the selector row (padding20, start, padding10, due, padding20) and the
		// calendar's natural width.
		return Math.max(
			theme.getPadding20() + this._modeSelectorStartDate.getCalculatedWidth() +
			theme.getPadding10() + this._modeSelectorDueDate.getCalculatedWidth() +
			theme.getPadding20(), this._calendar.getCalculatedWidth());
	}

	@Override
	public int getCalculatedHeight()
	{
		CPTheme theme = this.getTheme();
		this._modeSelectorStartDate.calculateSizeToFit();
		this._modeSelectorDueDate.calculateSizeToFit();
		this._calendar.calculateSizeToFit();

		int buttonHeight = 0;

		if (this._buttonArea != null)
		{
			this._buttonArea.calculateSizeToFit();
			// Button height depends on width, so it is measured at this view's own calculated
			// width.
			buttonHeight = this._buttonArea.getCalculatedHeight(this.getCalculatedWidth());
		}

		int result =
			theme.getPadding10() +
			this._modeSelectorStartDate.getCalculatedHeight() +
			theme.getPadding10() +
			this._calendar.getCalculatedHeight() +
			buttonHeight;

		return result;
	}

	/**
	 * Adds clear (bordered) before apply (accent), each only for a non-null label; it uses the
	 * _buttonArea field, which the constructor also passes in as buttonArea.
	 */
	private void initializeButtonArea(CPButtonAreaView buttonArea, String clearButtonLabel, String applyButtonLabel)
	{
		if (clearButtonLabel != null)
		{
			this._buttonArea.addCenterButton(null, clearButtonLabel, new PointExecutionBlock()
			{
				@Override
				public void invoke(int x, int y)
				{
					onClearButtonClicked();
				}
			}, CPIconButtonStyle.BORDERED);
		}

		if (applyButtonLabel != null)
		{
			this._buttonArea.addCenterButton(null, applyButtonLabel, new PointExecutionBlock()
			{
				@Override
				public void invoke(int x, int y)
				{
					onApplyButtonClicked();
				}
			}, CPIconButtonStyle.ACCENT);
		}
	}

	/**
	 * Resets the calendar and both dates, reports the empty pair through onDateSelectionChanged
	 * (calling the action at once when there is no button row), then restores the default mode,
	 * undoing any switch to due mode made on the way.
	 */
	public void clear()
	{
		_calendar.clear();

		_startDate = null;
		_modeSelectorStartDate.clear();

		_dueDate = null;
		_modeSelectorDueDate.clear();

		onDateSelectionChanged();
		updateToDefaultMode();
	}

	private void updateToDefaultMode()
	{
		if (_startDateSelectedFirst)
		{
			onModeChanged(_modeSelectorStartDate, _modeSelectorDueDate);
		}
		else
		{
			onModeChanged(_modeSelectorDueDate, _modeSelectorStartDate);
		}
	}

	private void onClearButtonClicked()
	{
		clear();
	}

	String _popupId;
	boolean _shouldCloseWhenApplyClicked;

	/**
	 * When set, applying also closes the picker's popup.
	 */
	public boolean setShouldCloseWhenApplyClicked(boolean value)
	{
		// Returns the value it was given.
		_shouldCloseWhenApplyClicked = value;
		return value;
	}

	private void onApplyButtonClicked()
	{
		// The action needs a non-null _action and runs only on the first apply or popup close;
		// closing the popup needs both the flag and a popup id.
		if (!_closeHandled && _action != null)
		{
			_closeHandled = true;
			executeAction(_startDate, _dueDate);
		}
		if (_shouldCloseWhenApplyClicked && _popupId != null)
		{
			CPPopupManager.closePopup(_popupId, true);
		}
	}

	private void executeAction(CPDateTime startDate, CPDateTime dueDate)
	{
		if (_action != null)
		{
			_action.invoke(startDate, dueDate);
		}
	}

	/**
	 * A range callback replaces both ends at once, so either may change even though only one
	 * selector is active.
	 */
	private void onDateRangeSelected(CPDateTime startDate, CPDateTime dueDate)
	{
		_startDate = startDate;
		_dueDate = dueDate;

		onDateSelectionChanged();
	}

	private void onDateSelected(CPDateTime date)
	{
		// A single-date pick fills whichever end the active selector edits.
		if (this._currentMode.getIsStartDate())
		{
			_startDate = date;
		}
		else
		{
			_dueDate = date;
		}

		onDateSelectionChanged();
	}

	private void onDateSelectionChanged()
	{
		_modeSelectorStartDate.setDate(_startDate);
		_modeSelectorDueDate.setDate(_dueDate);

		// After a start-date change the due selector becomes active, so the next pick sets the due
		// date; a due-date change leaves due mode in place.
		if (this._currentMode.getIsStartDate())
		{
			onModeChanged(_modeSelectorDueDate, _modeSelectorStartDate);
		}

		if (this._buttonArea == null)
		{
			this.executeAction(_startDate, _dueDate);
		}
	}

	private void onModeChanged(
		CPDateRangePickerModeSelectorView active,
		CPDateRangePickerModeSelectorView inactive)
	{
		boolean isStartDate = active.getIsStartDate();

		// Bounds come from the other end: editing the start caps it at the due date, editing the
		// due date floors it at the start date, and a null end leaves that side open.
		this._calendar.setSelectionMode(isStartDate);

		if (isStartDate)
		{
			_calendar.setMinMaxRange(null, _dueDate); // adjust only max
		}
		else
		{
			_calendar.setMinMaxRange(_startDate, null); // adjust only min
		}

		active.setSelectedState(true, isStartDate ? _startDate : _dueDate);
		inactive.setSelectedState(false, isStartDate ? _dueDate : _startDate);

		_currentMode = active;
		this._calendar.updateView();

		// when the other end of the range is already set, the calendar reports
		// selections as a range from the start date to the due date
		if ((isStartDate && hasValue(_dueDate)) ||
			!isStartDate && hasValue(_startDate))
		{
			_calendar.setDateRangeSelected(new DoubleCPDateTimeBlock()
			{
				@Override
				public void invoke(CPDateTime startDate, CPDateTime endDate)
				{
					CPDateTime start = startDate == null ? null : startDate;
					CPDateTime end = endDate == null ? null : endDate;

					onDateRangeSelected(start, end);
				}
			});
		}
		else
		{
			// With the other end unset, each pick is a single date routed to onDateSelected.
			_calendar.setDateSelected(new CPDateTimeBlock()
			{
				@Override
				public void invoke(CPDateTime selectedDate)
				{
					CPDateTime date = selectedDate == null ? null : selectedDate;
					onDateSelected(date);
				}
			});
		}
	}

	/**
	 * Requires a non-null date; a null argument throws NullPointerException.
	 */
	public static Calendar getValue(CPDateTime date)
	{
		return date.getRawDate();
	}

	/**
	 * Only a null check; any non-null CPDateTime counts as a value.
	 */
	public static boolean hasValue(CPDateTime date)
	{
		return date != null;
	}

	private CPTheme getTheme()
	{
		return ThemeManager.theme();
	}
}
