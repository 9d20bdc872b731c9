/*
 * Draws a compact calendar grid in one of three display modes (days, months or years) from a
 * layout snapshot, and animates between months by blending snapshots. Navigation methods resolve
 * the target month, build a target snapshot that keeps the current display mode and min/max
 * bounds, and then start an animation. On each tick the current snapshot becomes a copy of the
 * target blended with the starting snapshot, and animationComplete then fires monthChanged. draw
 * receives the snapshot through resolveDrawingInfo and dispatches on its displayMode. Each day's
 * selection look comes from firstSelectedDate and lastSelectedDate through getSelectedState.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;

public class CPCompactMonthDrawingView extends AnimatableDrawingView {
	/**
	 * Start of the selection, or its only day; getSelectedState returns NOT_SELECTED for every
	 * date until this has a value.
	 */
	public CPDateTime firstSelectedDate = null;
	/**
	 * End of the selection; getSelectedState fills this with a clone of firstSelectedDate when it
	 * has no value, so reading it can change it.
	 */
	public CPDateTime lastSelectedDate = null;

	/**
	 * Labels drawn in day mode; drawDays walks every index of this list and reads the same index
	 * from the snapshot's per-cell arrays and dates, so those must be at least as long.
	 */
	public ArrayList dayStrings;

	/**
	 * Month and year on display; the navigation methods read it as the base for the next month,
	 * year or decade.
	 */
	public CPMonthInfo currentMonth;
	/**
	 * Called after a non-animated setMonth and at the end of every animation.
	 */
	public ExecutionBlock monthChanged;

	private boolean _supportsRangeSelection;
	private boolean _showTodayAndClearButtons;
	private boolean _reverseSelectionColors;
	/**
	 * Height reserved under the month title; drawDays adds it to place the weekday header row.
	 */
	public int yearMonthButtonHeight;
	public int _horizontalPadding;

	/**
	 * Also written into the live snapshot so that later snapshot updates lay out with the new
	 * padding; returns the stored value.
	 */
	public int setHorizontalPadding(int newValue) {
		_horizontalPadding = newValue;
		if(snapshot != null) {
			snapshot.horizontalPadding = newValue;
		}
		return _horizontalPadding;
	}
	public int getHorizontalPadding() {
		return _horizontalPadding;
	}

	/**
	 * Writes the bounds straight into the current snapshot and does nothing when there is none;
	 * animateToMonth carries them over to the target snapshot.
	 */
	public void setMinMaxRange(CPDateTime min, CPDateTime max) {
		if(this.snapshot == null) return;
		this.snapshot.minDate = min;
		this.snapshot.maxDate = max;
	}

	public boolean getIsOnlyOneDateSelected() {
		return CPDateTime.isSameDay(firstSelectedDate, lastSelectedDate);
	}

	public boolean setSupportsRangeSelection(boolean value) {
		_supportsRangeSelection = value;
		return _supportsRangeSelection;
	}
	public boolean getSupportsRangeSelection() {
		return _supportsRangeSelection;
	}

	public boolean setShowTodayAndClearButtons(boolean value) {
		_showTodayAndClearButtons = value;
		return _showTodayAndClearButtons;
	}
	public boolean getShowTodayAndClearButtons() {
		return _showTodayAndClearButtons;
	}

	public boolean setReverseSelectionColors(boolean value) {
		_reverseSelectionColors = value;
		return _reverseSelectionColors;
	}
	public boolean getReverseSelectionColors() {
		return _reverseSelectionColors;
	}

	/**
	 * Layout and colours for the frame on screen; tick replaces this object on every animation
	 * frame.
	 */
	public CPCompactMonthViewSnapshot snapshot = new CPCompactMonthViewSnapshot();

	/**
	 * Copies configuration and the current month, not the selected dates or monthChanged; the
	 * copied snapshot is then recomputed for dest's own size.
	 */
	public void copyTo(CPCompactMonthDrawingView dest) {
		dest.currentMonth = this.currentMonth;
		dest.setSupportsRangeSelection(this.getSupportsRangeSelection());
		dest.setReverseSelectionColors(this.getReverseSelectionColors());
		dest.yearMonthButtonHeight = this.yearMonthButtonHeight;
		dest.setHorizontalPadding(this.getHorizontalPadding());

		dest.snapshot = this.snapshot.copy();
		dest.updateSnapshot();
	}

	@Override
	public double animationDuration() {
		// Scales the theme duration by 1000, so a theme value of 0.3 gives 300.
		return ThemeManager.theme().getAnimationDuration() * 1000;
	}

	@Override
	public void animationComplete() {
		if (monthChanged != null) {
			monthChanged.invoke();
		}
	}

	/**
	 * Start and end snapshots of the running animation, set by animateToMonth and read on every
	 * tick.
	 */
	CPCompactMonthViewSnapshot _from;
	CPCompactMonthViewSnapshot _to;

	@Override
	public void tick(double progress) {
		// Each frame starts from a fresh copy of _to, so whatever _from.transition does to the
		// snapshot it receives never alters _to across frames.
		snapshot = _to.copy();
		_from.transition(snapshot, progress);

		render(false);
	}

	public void nextYear() {
		animateToMonth(currentMonth.month, currentMonth.year + 1);
	}
	/**
	 * Keeps the month and adds ten years, with no upper clamp.
	 */
	public void nextDecade() {
		animateToMonth(currentMonth.month, currentMonth.year + 10);
	}

	/**
	 * The non-animated path updates the layout at the current size, renders and fires monthChanged
	 * at once, whereas the animated path fires it only in animationComplete.
	 */
	public void setMonth(int month, int year, boolean animated) {
		if (animated) {
			animateToMonth(month, year);
		}
		else {
			currentMonth = NativeDateUtility.resolveMonthInfo(month, year);
			updateSnapshot();
			render(false);
			if(monthChanged != null) {
				monthChanged.invoke();
			}
		}
	}

	/**
	 * currentMonth switches to the target at once, so code that reads it during the animation
	 * already sees the new month. _from is the snapshot on screen, which may itself be a blended
	 * frame if an animation is running.
	 */
	private void animateToMonth(int month, int year) {
		currentMonth = NativeDateUtility.resolveMonthInfo(month, year);
		_from = snapshot;
		_to = new CPCompactMonthViewSnapshot();
		_to.displayMode = _from.displayMode;
		_to.minDate = _from.minDate;
		_to.maxDate = _from.maxDate;
		_to.update(currentMonth, this, getCurrentWidth(), getCurrentHeight());
		startWhereWeLeftOff();
	}

	public void previousMonth() {
		// Wraps January back to December of the prior year, so month 1 of year 5 becomes month 12
		// of year 4; unlike previousYear, this path does not clamp the year.
		int month = currentMonth.month - 1;
		int year = currentMonth.year;
		if (month == 0) {
			month = 12;
			year--;
		}

		animateToMonth(month, year);
	}

	public void previousYear() {
		// Clamps the year to at least 1, so going back one year from year 1 stays at year 1.
		animateToMonth(currentMonth.month, Math.max(1, currentMonth.year - 1));
	}

	public void previousDecade() {
		// Going back ten years from year 5 gives Math.max(1, -5), which is year 1.
		animateToMonth(currentMonth.month, Math.max(1, currentMonth.year - 10));
	}

	/**
	 * Draws from the drawingInfo argument rather than the field and clips to the view bounds; a
	 * null snapshot draws only what super.draw produced.
	 */
	public void draw(Canvas canvas, int width, int height, Object drawingInfo) {
		super.draw(canvas, width, height, drawingInfo);

		CPTheme theme = ThemeManager.theme();
		int lineColor = theme.getForegroundColor().getColor();
		// The grid and weekday colour is the foreground colour at the theme's rest opacity.
		lineColor = theme.getForegroundColorWithAlpha(theme.getRestOpacity()).getColor();

		CPCompactMonthViewSnapshot snapshot = (CPCompactMonthViewSnapshot) drawingInfo;
		clipCanvas(canvas, 0, 0, width, height);

		if(null != snapshot) {
			if(snapshot.displayMode == CPMonthViewDisplayMode.DAY) {
				drawDays(snapshot, canvas, lineColor);
			}
			else if(snapshot.displayMode == CPMonthViewDisplayMode.MONTH) {
				drawMonths(snapshot, canvas, lineColor);
			}
			else if(snapshot.displayMode == CPMonthViewDisplayMode.YEAR) {
				drawYears(snapshot, canvas, lineColor);
			}
		}

	}

	private void drawDays(CPCompactMonthViewSnapshot snapshot, Canvas canvas, int lineColor) {
		CPTheme theme = ThemeManager.theme();

		ArrayList weekDayNames = DateUtility.getDayOfWeekNames(DateUtility.getFirstDayOfWeek(), true);

		// The weekday header starts below the month title, the year/month button and a padding
		// gap, and it fills the space down to the first horizontal grid line.
		float weekDayTop = snapshot.monthTitleTop + this.yearMonthButtonHeight + theme.getPadding10();
		float weekDayHeight = snapshot.horizontalLineTop[0] - weekDayTop;

		float weekDayLeft = snapshot.verticalLineLeft[0];
		// Seven header cells start at the first vertical line and step by cellWidth. Each label is
		// centred: with cellWidth 40 and a text width of 20, the text starts 10 in from the cell's
		// left edge.
		for (int i = 0; i < 7; i++) {
			String weekDayStr = ((String)weekDayNames.get(i)).toUpperCase();
			float weekDayWidth = snapshot.dayOfWeekTextWidth[i];
			float weekDayStrHeight = snapshot.dayOfWeekTextHeight[0];
			drawText(canvas, weekDayStr,weekDayLeft+snapshot.cellWidth/2.f-weekDayWidth/2.f, weekDayTop + weekDayHeight/2.f-weekDayStrHeight/2.f,weekDayWidth, weekDayStrHeight, lineColor, snapshot.font, snapshot.dayOfWeekFontSize);
			weekDayLeft += snapshot.cellWidth;
		}

		for (int i = 0; i < dayStrings.size(); i++) {
			Typeface dayFont = snapshot.font;
			// The cell at todayIndex is drawn in the theme's bold drawing font.
			if(snapshot.todayIndex == i){
				dayFont = ThemeManager.theme().getDrawingBoldFont();
			}

			float goalCellSize = snapshot.cellWidth;
			float goalCircleSize = snapshot.cellHeight;
			float fontSize = theme.getFontSizeBody();

			float cellLeft = snapshot.dayLeft[i];
			float cellTop = snapshot.dayTop[i];
			float dayTextWidth = snapshot.dayTextWidth[i];
			float dayTextHeight = snapshot.dayTextHeight[i];
			boolean isHoverDay = i == snapshot.hoverDay;
			boolean isPressedDay = i == snapshot.pressedDay;
			float hoverDayTextHeight = snapshot.hoverDayTextHeight;

			float centerX = cellLeft + goalCellSize / 2.f;
			float centerY = cellTop + goalCircleSize / 2.f;
			String text = (String)dayStrings.get(i);
			int textColor = snapshot.dayTextColors[i];

			int dayColor = snapshot.dayColors[i];

			CPMonthViewSelectedState state = this.getSelectedState((CPDateTime) snapshot.dates.get(i));

			// The background circle's radius is 0.875 of the text height, so text 16 high gives
			// radius 14; hovered and pressed days use the shared hover text height instead.
			float minDimension = (isHoverDay || isPressedDay) ? hoverDayTextHeight*0.875f : dayTextHeight*0.875f;

			// Single-selected, range-start and range-end days get the larger H3 font size; every
			// other state keeps the body size.
			switch (state) {
				case IS_SELECTED:
				case IS_SELECTION_START:
				case IS_SELECTION_END:
					fontSize = theme.getFontSizeH3();
			}

			// A circle is drawn only when the snapshot gives this cell a non-transparent colour.
			if (dayColor != Color.TRANSPARENT)
				drawCircle(canvas, centerX, centerY, minDimension, dayColor, Color.TRANSPARENT, 0);

			drawText(canvas, text, cellLeft+snapshot.cellWidth/2.f-dayTextWidth/2.f, cellTop+snapshot.cellHeight/2.f-dayTextHeight/2.f,dayTextWidth, dayTextHeight,textColor,dayFont, fontSize);
		}

		// getShowGridlines returns false, so day mode draws no grid lines, while month and year
		// modes always draw them.
		boolean showGrids = getShowGridlines();
		if (showGrids)
		{
			int horizontalLinesCount = snapshot.horizontalLineTop.length;
			float horizontalLineLeft = snapshot.horizontalLineLeft;
			float horizontalLineRight = horizontalLineLeft + snapshot.horizontalLineWidth;
			for (int i = 0; i < horizontalLinesCount; i++) {
				float top = snapshot.horizontalLineTop[i];
				drawLine(canvas, horizontalLineLeft, top, horizontalLineRight, top, lineColor, snapshot.strokeWidth);
			}

			int verticalLinesCount = snapshot.verticalLineLeft.length;
			float verticalLineTop = snapshot.verticalLineTop;
			float verticalLineBottom = verticalLineTop + snapshot.verticalLineHeight;
			for (int i = 0; i < verticalLinesCount; i++) {
				float left = snapshot.verticalLineLeft[i];
				drawLine(canvas, left, verticalLineTop, left, verticalLineBottom, lineColor, snapshot.strokeWidth);
			}
		}
	}

	private void drawMonths(CPCompactMonthViewSnapshot snapshot, Canvas canvas, int lineColor) {
		// Twelve cells, one per short month name; todayIndex and the colour arrays are read by the
		// same index as in day mode.
		ArrayList monthStrings = NativeDateUtility.getMonthShortNames();

		for (int i = 0; i < 12; i++) {
			Typeface dayFont = snapshot.font;
			if(snapshot.todayIndex == i){
				dayFont = ThemeManager.theme().getDrawingBoldFont();
			}
			
			float dayLeft = snapshot.dayLeft[i];
			float dayTop = snapshot.dayTop[i];
			float dayTextWidth = snapshot.dayTextWidth[i];
			float dayTextHeight = snapshot.dayTextHeight[i];
			String text = (String) monthStrings.get(i);
			int dayTextColor = snapshot.dayTextColors[i];
			int dayColor = snapshot.dayColors[i];

			if (dayColor != Color.TRANSPARENT)
				drawRoundedRect(canvas, dayLeft + 3.f, dayTop + 3.f, snapshot.cellWidth - 6.f, snapshot.cellHeight - 6.f, ThemeManager.theme().getItemCornerRadius(), dayColor, Color.TRANSPARENT, 0);

			drawText(canvas, text, dayLeft + snapshot.cellWidth / 2.f - dayTextWidth / 2.f, dayTop + snapshot.cellHeight / 2.f - dayTextHeight / 2.f,
					dayTextWidth, dayTextHeight, dayTextColor, dayFont, snapshot.dayFontSize);
		}

		int horizontalLinesCount = snapshot.horizontalLineTop.length;
		float horizontalLineLeft = snapshot.horizontalLineLeft;
		float horizontalLineRight = horizontalLineLeft + snapshot.horizontalLineWidth;
		for (int i = 0; i < horizontalLinesCount; i++) {
			float top = snapshot.horizontalLineTop[i];
			drawLine(canvas, horizontalLineLeft, top, horizontalLineRight, top, lineColor, snapshot.strokeWidth);
		}

		int verticalLinesCount = snapshot.verticalLineLeft.length;
		float verticalLineTop = snapshot.verticalLineTop;
		float verticalLineBottom = verticalLineTop + snapshot.verticalLineHeight;
		for (int i = 0; i < verticalLinesCount; i++) {
			float left = snapshot.verticalLineLeft[i];
			drawLine(canvas, left, verticalLineTop, left, verticalLineBottom, lineColor, snapshot.strokeWidth);
		}
	}

	private void drawYears(CPCompactMonthViewSnapshot snapshot, Canvas canvas, int lineColor) {
		// Twelve year labels built from the current year fill the year grid.
		ArrayList yearStrings = DateUtility.yearStrings(currentMonth.year, 12);

		for (int i = 0; i < 12; i++) {
			Typeface dayFont = snapshot.font;
			if(snapshot.todayIndex == i){
				dayFont = ThemeManager.theme().getDrawingBoldFont();
			}
			
			float dayLeft = snapshot.dayLeft[i];
			float dayTop = snapshot.dayTop[i];
			float dayTextWidth = snapshot.dayTextWidth[i];
			float dayTextHeight = snapshot.dayTextHeight[i];
			String text = (String) yearStrings.get(i);
			int dayTextColor = snapshot.dayTextColors[i];
			int dayColor = snapshot.dayColors[i];

			if (dayColor != Color.TRANSPARENT)
				drawRoundedRect(canvas, dayLeft + 3.f, dayTop + 3.f, snapshot.cellWidth - 6.f, snapshot.cellHeight - 6.f, ThemeManager.theme().getItemCornerRadius(), dayColor, Color.TRANSPARENT, 0);

			drawText(canvas, text, dayLeft + snapshot.cellWidth / 2.f - dayTextWidth / 2.f, dayTop + snapshot.cellHeight / 2.f - dayTextHeight / 2.f,
					dayTextWidth, dayTextHeight, dayTextColor, dayFont, snapshot.dayFontSize);
		}

		int horizontalLinesCount = snapshot.horizontalLineTop.length;
		float horizontalLineLeft = snapshot.horizontalLineLeft;
		float horizontalLineRight = horizontalLineLeft + snapshot.horizontalLineWidth;
		for (int i = 0; i < horizontalLinesCount; i++) {
			float top = snapshot.horizontalLineTop[i];
			drawLine(canvas, horizontalLineLeft, top, horizontalLineRight, top, lineColor, snapshot.strokeWidth);
		}

		int verticalLinesCount = snapshot.verticalLineLeft.length;
		float verticalLineTop = snapshot.verticalLineTop;
		float verticalLineBottom = verticalLineTop + snapshot.verticalLineHeight;
		for (int i = 0; i < verticalLinesCount; i++) {
			float left = snapshot.verticalLineLeft[i];
			drawLine(canvas, left, verticalLineTop, left, verticalLineBottom, lineColor, snapshot.strokeWidth);
		}
	}
	
	private boolean getShowGridlines() {
    	return false;
    }
	
	@Override
	public Object resolveDrawingInfo() {
		return snapshot;
	}

	@Override
	public boolean getSupportsGlyphs() {
		return true;
	}

	// Screen Resize
	public void updateSnapshot() {
		snapshot.update(currentMonth, this, getCurrentWidth(), getCurrentHeight());
	}

	public void sizeChanged(int width, int height)
	{
		// The layout is recomputed with the new width and height before super.sizeChanged runs.
		snapshot.update(currentMonth, this, width, height);
		super.sizeChanged(width, height);
	}

	/**
	 * Without a first date nothing is selected. In range mode a date on the start day returns
	 * START before END is checked, so a one-day range shows as START. A date counts as between
	 * only when it compares strictly after start and strictly before end. In single mode only the
	 * start day is selected.
	 */
	public CPMonthViewSelectedState getSelectedState(CPDateTime date) {

		if(CPDateRangePicker.hasValue(firstSelectedDate) == false){
			return CPMonthViewSelectedState.NOT_SELECTED;
		}
		CPDateTime start = firstSelectedDate;
		if(CPDateRangePicker.hasValue(lastSelectedDate) == false){
			lastSelectedDate = firstSelectedDate.clone();
		}
		CPDateTime end = lastSelectedDate;
		if(getSupportsRangeSelection() == true)
		{
			if(CPDateTime.isSameDay(date, start)){
				return CPMonthViewSelectedState.IS_SELECTION_START;
			}
			if(CPDateTime.isSameDay(date, end)){
				return CPMonthViewSelectedState.IS_SELECTION_END;
			}

			int cmp1 = date.compareDate(start);
			int cmp2 = date.compareDate(end);

			// Requires compareDate to return exactly 1 and -1, so when start is later than end no
			// date counts as between.
			if(cmp1 == 1 && cmp2 == -1)
			{
				return CPMonthViewSelectedState.IS_BETWEEN_SELECTION_START_AND_END;
			}
		}
		else
		{
			boolean selectedAlready = CPDateTime.isSameDay(start, date);
			if(selectedAlready == true){
				return CPMonthViewSelectedState.IS_SELECTED;
			}
		}

		return CPMonthViewSelectedState.NOT_SELECTED;
	}
}
