/*
 * Builds a 12-hour time picker row from a title button, an hour box limited to 1–12, a two-digit
 * minute box limited to 0–59 and an AM/PM button that opens a popup list. Each edit in either box,
 * and each AM/PM change, runs updateTime. updateTime rebuilds the shared _time from the box text
 * and the _pm flag, then passes it to the _timeChanged block. Both boxes join the
 * "CPTimeEntryView" text-view group when the view is built, and unload drops that whole group.
 * sizeChanged lays the inputs out right-aligned as _minSize squares, centred on the row's middle.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;

public class CPTimeEntryView extends CPViewBase {

	int _calcH;
	int _calcW;
	Calendar _time;
	boolean _pm;
	ObjectBlock _timeChanged;
	CPIconLabelButton _title;
	CPView _hourBorder;
	CPNumericTextView _hourBox;
	CPView _minuteBorder;
	CPNumericTextView _minuteBox;
	CPLabel _timeSeparator;
	CPIconLabelButton _amPm;
	int _minSize;

	public CPViewBase getHourBox() {
		return _hourBox;
	}
	public CPViewBase getMinuteBox() {
		return _minuteBox;
	}
	public CPIconLabelButton getAMPM() {
		return _amPm;
	}

	public CPTimeEntryView(PathIcon titleIcon, String title, Calendar time, ObjectBlock timeChanged) {

		super();
		_time = time;
		// _pm comes from the 24-hour hour, while the hour box shows the 12-hour form, so 15:05
		// starts as PM with 3 in the box.
		_pm = DateUtility.getHourForDate(_time) >= 12;
		_timeChanged = timeChanged;
		_title = new CPIconLabelButton(CPTheme.buttonGuideStyleLarge, CPIconButtonStyle.MINIMAL);
		_title.setIcon(titleIcon);
		_title.setText(title);
		// The title is disabled so it takes no clicks, yet it is still drawn at full opacity.
		_title.disable();
		_title.setIgnoreDisabledOpacity(true);
		addView(_title);
		_hourBorder = new CPView();
		_hourBorder.setBorderWidth(ThemeManager.theme().getBorderWidth1());
		_hourBorder.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
		addView(_hourBorder);
		_hourBox = new CPNumericTextView();
		_hourBox.setTextAlignment(17);
		_hourBox.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		_hourBox.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		_hourBox.setKeyboardType(2);
		_hourBox.setAllowNegatives(false);
		_hourBox.setMinValue(1);
		_hourBox.setMaxValue(12);
		_hourBox.setValue(NativeNullableUtility.wrapDouble(DateUtility.getHourAmPm(_time)));
		// Selecting all text on focus lets a typed digit replace the old value; viewGotFocus is
		// read when the event fires, so it may be assigned after construction.
		_hourBox.registerGotFocus(new ExecutionBlock() {
			public void invoke() {
				_hourBox.selectAllText();
				if (viewGotFocus != null)
					viewGotFocus.invoke();
			}
		});
		_hourBox.registerLostFocus(new ExecutionBlock() {
			public void invoke() {
				if (viewLostFocus != null)
					viewLostFocus.invoke();
			}
		});
		// The setValue call above runs before this handler is registered, so the constructor calls
		// updateTime itself at its end.
		_hourBox.registerTextChanged(new ExecutionBlock() {
			public void invoke() {
				updateTime();
			}
		});
		addView(_hourBox);
		_minuteBorder = new CPView();
		_minuteBorder.setBorderWidth(ThemeManager.theme().getBorderWidth1());
		_minuteBorder.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
		addView(_minuteBorder);
		_minuteBox = new CPNumericTextView();
		_minuteBox.setTextAlignment(17);
		_minuteBox.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		_minuteBox.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getRegularFont());
		_minuteBox.setKeyboardType(2);
		_minuteBox.setAllowNegatives(false);
		_minuteBox.setMinValue(0);
		_minuteBox.setMaxValue(59);
		_minuteBox.setMinNumberOfDigits(2);
		_minuteBox.setMaxNumberOfDigits(2);
		_minuteBox.setValue(NativeNullableUtility.wrapDouble(DateUtility.getMinuteForDate(_time)));
		_minuteBox.registerGotFocus(new ExecutionBlock() {
			public void invoke() {
				_minuteBox.selectAllText();
				if (viewGotFocus != null)
					viewGotFocus.invoke();
			}
		});
		_minuteBox.registerLostFocus(new ExecutionBlock() {
			public void invoke() {
				if (viewLostFocus != null)
					viewLostFocus.invoke();
			}
		});
		_minuteBox.registerTextChanged(new ExecutionBlock() {
			public void invoke() {
				updateTime();
			}
		});
		addView(_minuteBox);

		// Register the elements in the list to maintain focus and then
		// unregister when escaped.
		CPTextViewManager.register(_hourBox, "CPTimeEntryView");
		CPTextViewManager.register(_minuteBox, "CPTimeEntryView");

		_timeSeparator = new CPLabel();
		_timeSeparator.setText(":");
		_timeSeparator.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		_timeSeparator.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getRegularFont());
		addView(_timeSeparator);
		_amPm = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD, true);
		_amPm.setText(DateUtility.getHourForDate(_time) < 12 ? "AM   " : "PM   ");
		_amPm.setColor(ThemeManager.theme().getForegroundColor().getNative());
		_amPm.addClickHandler(new PointExecutionBlock() {
			public void invoke(int x, int y) {
				ArrayList<CPPopupListItem> list = new ArrayList<CPPopupListItem>();

				// If _time holds hour 12 while _pm is false, it is moved back 12 hours before the
				// list is built, so the hour tests that feed each item's boolean agree with the
				// AM/PM flag.
				if (DateUtility.getHourForDate(_time) == 12 && !_pm)
					_time = DateUtility.addToDate(_time, 0, 0, 0, -12, 0);

				CPPopupListItem am = new CPPopupListItem(
						null, 0,
						"AM",
						DateUtility.getHourForDate(_time) < 12,
						null,
						new CancellableObjectBlock() {
							public boolean invoke(Object o) {
								// Only a real change of half-day shifts _time; picking the current
								// half leaves it alone. updateTime then rebuilds _time from the
								// boxes, keeping the typed values under the new flag.
								if (DateUtility.getHourForDate(_time) >= 12) {
									_time = DateUtility.addToDate(_time, 0, 0, 0, -12, 0);
									_amPm.setText("AM   ");
									_pm = false;
									updateTime();
								}
								return true;
							}
						});
				list.add(am);
				CPPopupListItem pm = new CPPopupListItem(
						null, 0,
						"PM",
						DateUtility.getHourForDate(_time) >= 12,
						null,
						new CancellableObjectBlock() {
							public boolean invoke(Object o) {
								if (DateUtility.getHourForDate(_time) < 12) {
									_time = DateUtility.addToDate(_time, 0, 0, 0, 12, 0);
									_amPm.setText("PM   ");
									_pm = true;
									updateTime();
								}
								return true;
							}
						});
				list.add(pm);
				CPPopupManager.showList(_amPm, _amPm, list, CPPopupPosition.AUTO, null, -1, -1, null);
			}
		});
		addView(_amPm);
		// The AM/PM button's sizing guide sets the square size of every box and the row height
		// reported by calculateSizeToFit.
		_minSize = _amPm.getSizingGuide().getSize();

		// Fires _timeChanged once during construction, with _time rebuilt from the initial box
		// values.
		updateTime();
	}
	
	@Override
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);

		int m5 = ThemeManager.theme().getPadding5();
		int m10 = ThemeManager.theme().getPadding10();
		
		int mid = height / 2;
		// inc is the top edge that vertically centres a _minSize-high control in the row.
		int inc = mid - (_minSize / 2);

		_title.calculateSizeToFit();
		int tx = _title.getCalculatedWidth();
		int ty = _title.getCalculatedHeight();
		measureView(_title, 0, inc, tx, _minSize, 1.0);

		_amPm.calculateSizeToFit();
		int ax = _amPm.getCalculatedWidth();
		int ay = _amPm.getCalculatedHeight();
		_timeSeparator.calculateSizeToFit();
		int sx = _timeSeparator.getCalculatedWidth();
		int sy = _timeSeparator.getCalculatedHeight();

		// Worked layout with width 300, ax 60, _minSize 40 and m10 10: px is 240 and px1 is
		// 240-10-120 = 110. The hour box spans 110–150 with its border at 115–145, the separator
		// is centred at 160, the minute box spans 170–210 and AM/PM starts at 240.
		int px = width - ax + 0;
		int px1 = px - m10 - (_minSize * 3);
		// Each border sits m10/2 inside its box on every side, so it is m10 smaller than the box.
		measureView(_hourBorder, px1 + (m10 / 2), inc + (m10 / 2), _minSize - m10, _minSize - m10, 1.0);
		measureView(_hourBox, px1, inc, _minSize, _minSize, 1.0);
		measureView(_timeSeparator, px1 + _minSize - m10 + (_minSize / 2) - (sx / 2),
				mid - (sy / 2), sx, sy, 1.0);
		// The minute box starts 2*(_minSize-m10) after px1, which leaves a gap of _minSize-2*m10
		// after the hour box for the separator.
		measureView(_minuteBorder, px1 + ((_minSize - m10) * 2) + (m10 / 2), inc + (m10 / 2), _minSize - m10, _minSize - m10, 1.0);
		measureView(_minuteBox, px1 + ((_minSize - m10) * 2), mid - (_minSize / 2),
				_minSize, _minSize, 1.0);
		measureView(_amPm, px, inc, ax, _minSize, 1.0);

	}

	//OVERRIDE
	@Override public void unload() {

		super.unload();

		// Drops both boxes from the focus group that the constructor registered them in.
		CPTextViewManager.unregisterGroup("CPTimeEntryView");
	}

	// OVERRIDE
	@Override public void enable() {

		super.enable();

		// This method toggles only the three inputs and does not touch the title button.
		_hourBox.enable();
		_minuteBox.enable();
		_amPm.enable();

	}

	// OVERRIDE
	@Override public void disable() {

		super.disable();

		_hourBox.disable();
		_minuteBox.disable();
		_amPm.disable();

	}

	// CPCALCULATESIZETOFIT
	public void calculateSizeToFit(int parentWidth) {

		// Height is always _minSize and width is whatever the parent offers; the row does not
		// shrink to fit its content.
		_calcH = _minSize;
		_calcW = parentWidth;

	}

	// CPCALCULATEDWIDTH
	@Override
	public int getCalculatedWidth() {

		return _calcW;
	}

	// CPCALCULATEDHEIGHT
	@Override
	public int getCalculatedHeight() {

		return _calcH;
	}

	private void updateTime() {

		// Empty or unparsable text counts as 0 in either box.
		int ah = NativeStringUtility.convertToInt(_hourBox.getText(), 0);
		int am = NativeStringUtility.convertToInt(_minuteBox.getText(), 0);

		// Converts 12-hour to 24-hour time: 12 AM becomes 0, 12 PM stays 12 (0+12) and 3 PM
		// becomes 15.
		if (ah == 12)
			ah = 0;
		if (_pm)
			ah += 12;

		int year = DateUtility.getYearForDate(_time);
		// Only the calendar date of the old _time is kept; the hour and minute come entirely from
		// the boxes.
		_time = DateUtility.createDate(DateUtility.getMonthForDate(_time), DateUtility.getDayForDate(_time), year, ah, am);

		if (_timeChanged != null)
			_timeChanged.invoke(_time);

	}
	/**
	 * Returns the current Calendar reference; updateTime replaces it on each edit, so a caller's
	 * earlier reference does not follow later changes.
	 */
	public Calendar getTime() {

		return _time;
	}
	/**
	 * Optional hooks fired when either box gains or loses focus; both may stay null.
	 */
	public ExecutionBlock viewGotFocus;

	public ExecutionBlock viewLostFocus;
}
