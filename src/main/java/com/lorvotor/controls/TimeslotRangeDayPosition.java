/*
 * Lays out the day-number headers of a month-style calendar grid, one text model per day cell. The
 * constructor copies colors, date limits, caches and scroll state from the CalendarView, so later
 * changes to the view need a new instance. process walks each row of tick ranges and processRange
 * places each day, with _x, _y and columnIndex as shared cursors. previousMonth and previousYear
 * carry over from cell to cell to choose the header style.
 */
package com.lorvotor.controls;

import java.util.Calendar;
import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.mobile.controls.Action__1;

class TimeslotRangeDayPosition {

	private double _x;
	private double _y;
	private int columnIndex;
	private int previousMonth;
	private int previousYear;
	private IDatePartProvider dpp;
	private Calendar anchor;
	private XPlatModelController modelController;
	private Calendar currentLocalDate;
	private WeekendCalculator weekendCalc;
	private XPlatBrush currentDayColor;
	private XPlatBrush currentDayBackcolor;
	private XPlatBrush weekendColor;
	private XPlatBrush dayHeaderColor;
	private XPlatBrush otherDayHeaderColor;
	private XPlatTickRange currentMonthRange;
	private XPlatBrush disabledColor;
	private Calendar minDate;
	private Calendar maxDate;
	private CalendarVisualModel _model;
	private CalendarItemExtentCache columnCache;
	private CalendarItemExtentCache rowCache;
	private CalendarHeaderCache headerCache;
	private CalendarDayScrollInfo scrollInfo;
	private double addButtonHeight;
	private IXPlatTextMeasureEngine measureEngine;
	private CalendarView view;
	private double marginX;
	private double marginY;
	private Calendar mouseOverDate;
	
	
	public TimeslotRangeDayPosition(CalendarView view, CalendarVisualModel model) {
		
		dpp = view.getDatePartProvider();
		anchor = view.getAnchorDate();
		modelController = view.getModelController();
		// Today is captured once here, so the current-day highlight follows the date at
		// construction.
		currentLocalDate = GanttDateUtilities.today();
		weekendCalc = view.getWeekendCalculator();
		currentDayColor = view.getCurrentDateHeaderTextColor();
		currentDayBackcolor = view.getCurrentDateHeaderBackground();
		weekendColor = null;
		// Falls back to the general header text color, and the other-month color in turn falls
		// back to this result.
		dayHeaderColor = view.getMonthDayHeaderTextColor() == null ? view.getHeaderTextColor() : view.getMonthDayHeaderTextColor();
		otherDayHeaderColor = view.getMonthDayHeaderOtherColor() == null ? dayHeaderColor : view.getMonthDayHeaderOtherColor();
		currentMonthRange = view.getCurrentDateHeaderRange();
		disabledColor = view.getDisabledHeaderTextColor();
		minDate = view.getMinDateResolved();
		maxDate = view.getMaxDateResolved();
		_model = model;
		columnCache = view.columnCache;
		rowCache = view.rowCache;
		headerCache = view.getMonthDayHeaderCache();
		scrollInfo = view.getIsHorizontalDateScrolling() ? view.getHorzScrollInfo() : view.getVertScrollInfo();
		// Zero when the add button is hidden; processRange then skips the button and centers text
		// by row height alone.
		addButtonHeight = view.getShowAddButton() ? view.getAddButtonSize() : 0;
		measureEngine = view.getTextMeasureEngine();
		this.view = view;
		marginX = view.getMonthDayHeaderMarginX();
		marginY = view.getMonthDayHeaderMarginY();
		if (view.getMouseOverTickRange() != null)
			{
				mouseOverDate = view.getMouseOverTickRange().getLocalStartDate();
			}
			else
			{
				mouseOverDate = null;
			}
		
	}
	
	public void process(final XPlatTimeslotRange[] ranges, final double startX, final double startY, final String role,
			final XPlatModelLayer contentLayer, final XPlatModelLayer backgroundLayer){
			
			// Reset on each call so the first cell's month differs from -1 and it gets header
			// index 1.
			previousMonth = -1;
			previousYear = -1;
			
			// Shifts the start up by the scroll's partial-row pixel offset.
			_y = startY - scrollInfo.getExtraPixelOffset();
			
			if (view.getMouseOverTickRange() == null)
			{
				
					ModelVisibilityEngine.recycleModel(_model, modelController, contentLayer, 
							"AddDayButton",
							"MonthDay", XPlatDrawingModel.class);
				
			}
		
			ModelVisibilityEngine.recycleModel(_model, modelController, backgroundLayer, 
					"CurrentDayBackground",
					"TodayMonthDay", XPlatBorderModel.class);
		
			for (int i = 0; i < ranges.length; i++)
			{
				// Each row restarts at startX and column 0; forEach calls processRange once per
				// day, which advances _x and columnIndex.
				_x = startX;
				XPlatTimeslotRange range = ranges[i];
				columnIndex = 0;
				int offsetItemIndex = scrollInfo.getOffsetItemIndex(i);
		
				range.forEach(new Action__1<XPlatTickRange>() {
					@Override
					public void invoke(XPlatTickRange item) {
						processRange(item, role, contentLayer, backgroundLayer);
					}
				});
				_y += rowCache.getExtent(offsetItemIndex);
				_y += rowCache.getIntraItemSpace();
				   
			}
			
		} 
	
	private void processRange(XPlatTickRange range, final String category,	final XPlatModelLayer layer, final XPlatModelLayer backgroundLayer)
		{
		
			String key = range.getStart() + "-" + range.getEnd();
			Calendar localStartDate = range.getLocalStartDate();
			int month = dpp.getMonth(localStartDate);
			int year = dpp.getYear(localStartDate);
			// Header index is 1 when this day's month or year differs from the previous cell's,
			// else 0; e.g. Feb 28 then Mar 1 gives Mar 1 index 1 and Mar 2 index 0. It selects
			// header text, font and row height.
			int headerIndex = month != previousMonth || year != previousYear ? 1 : 0;
			String text = headerCache.getHeaderText(localStartDate, headerIndex, anchor);
			XPlatBrush textColor = dayHeaderColor;
			XPlatTextModel model = modelController.ensureTextModel(_model, key, category, layer, text);
			// A reused model may still carry a tick range from an earlier layout; it is released
			// before the current range is stored as the tag.
			Object tag = model.getTag();
			if (Caster.dynamicCast(tag, XPlatTickRange.class) !=null )
			{
				XPlatTickRange rangeToRelease = (XPlatTickRange)tag;
				XPlatTickRange.release(rangeToRelease);
			}
			model.setTag(range);
			// Each later check overwrites textColor, so the disabled color beats the current-day
			// color, which beats the other-month color.
			if (otherDayHeaderColor != null && currentMonthRange != null && !currentMonthRange.containsExclusive(GanttDateUtilities.ticksFromLocalDate(localStartDate)))
			{
				textColor = otherDayHeaderColor;
			}
			if (weekendColor != null && weekendCalc.isWeekend(localStartDate))
			{
				textColor = weekendColor;
			}
			boolean isCurrentDay;

			if (currentDayColor != null && GanttDateUtilities.areLocalDatesEqual(localStartDate, currentLocalDate))
			{
				textColor = currentDayColor;
			    isCurrentDay = true;
			}
			else
			{
			    isCurrentDay = false;
			}
			if (disabledColor != null)
			{
				if (NullUtil.nullableNotEquals(minDate, null) && GanttDateUtilities.compareLocalDates(localStartDate, minDate) < 0 ||
					NullUtil.nullableNotEquals(maxDate, null) && GanttDateUtilities.compareLocalDates(localStartDate, maxDate) > 0)
				{
					textColor = disabledColor;
				}
			}
			model.setFontInfo(headerCache.getFont(headerIndex));
			model.setTextColor(textColor);
			model.setTextAlignment(ModelTextAlignment.RIGHT);
			double cellWidth = columnCache.getExtent(columnIndex);
			// Width inside the cell minus both margins and 2 pixels, clamped at 0; a 50-pixel cell
			// with marginX 4 leaves 40.
			double textWidth = Math.max(0, cellWidth - (marginX * 2 + 2));
			double rowHeight = headerCache.getRowHeight(headerIndex);
			// Text is centered in the taller of row height and add-button height; row 16 with
			// button 24 moves it down 4 pixels.
			double buttonHeight = Math.max(rowHeight, addButtonHeight);
			modelController.positionModel(model, _x + 1 + marginX, _y + buttonHeight / 2.0 - rowHeight / 2.0 + marginY, textWidth, rowHeight);
		
			if (isCurrentDay && currentDayBackcolor != null){
				// Preferred extents are measured first so the background can match the text's
				// width.
				ModelVisibilityEngine.ensurePreferredExtents(model, measureEngine, true);
				XPlatBorderModel backgroundModel = modelController.ensureBorderModel(_model, "TodayMonthDay", "CurrentDayBackground", backgroundLayer);
				backgroundModel.setBackground(currentDayBackcolor);
				backgroundModel.setCornerRadius(view.getMaxActivityCornerRadius());
				// The inset is at least 2 or half the corner radius but never more than marginX;
				// the background aligns to the text's right edge and extends by the inset on both
				// sides.
				double minCornerInset = Math.max(2, view.getMaxActivityCornerRadius() / 2.0);
				double cornerInset = Math.min(marginX, minCornerInset);
				modelController.positionModel(backgroundModel, 
		                model.getX() + textWidth - (model.getPreferredWidth() + cornerInset),
		                model.getY(),
		                model.getPreferredWidth() + (cornerInset * 2), 
		                model.getHeight());
			}
			
			// The add button is drawn only on the hovered day, when the button is shown and no
			// drag is in progress.
			if (addButtonHeight > 0 && NullUtil.nullableNotEquals(mouseOverDate, null) && !view.getIsInDrag())
			{
					if (GanttDateUtilities.areLocalDatesEqual(mouseOverDate, localStartDate))
					{
						XPlatDrawingModel viewModel = CalendarVisibilityEngine.ensureAddButton(view, modelController, _model, layer, "MonthDay");
						modelController.positionModel(viewModel, _x + 1 + marginX, _y + buttonHeight / 2.0 - addButtonHeight / 2.0 + marginY, addButtonHeight, addButtonHeight);
					}
			}
			
			_x += columnCache.getIntraItemSpace();
			_x += cellWidth;
			columnIndex++;
			// Saved so the next cell can detect a month or year change.
			previousMonth = month;
			previousYear = year;
		
		}
	


}
