/*
 * Abstract thumbnail instructions that store calendar settings (view type, weekend visibility,
 * color key) under short keys through the base class's update/resolve methods, and draw calendar
 * and timeline previews onto an Android Canvas. drawCalendarRow reads the view type and weekend
 * flag to size day columns and pulls an ordered color list from a dropdown field in the child doc
 * type's default schema. It then places colored tags at fixed positions for the requested row,
 * captioned from getNamesList only in large mode. The timeline methods fill a row background and
 * draw a placeholder text bar sized from resolveTextPercentForData. Subclasses supply names,
 * statuses, timeline colors, the child doc type and the default color field id.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

import java.util.ArrayList;

abstract class SPEvoThumbnailInstructions extends EMDocumentThumbnailInstructions
	{
	protected static int MAX_CALENDAR_ITEMS = 11;

	protected SPEvoThumbnailInstructions(String contextId, CPJSONObject specsObject)
		{
		super(contextId, specsObject);
		}

	protected SPEvoThumbnailInstructions(String contextId, String staticThumbnailId, boolean largeMode)
		{
		super(contextId, staticThumbnailId, largeMode);
		}

	protected SPEvoThumbnailInstructions(String contextId, String docId, String docType, boolean largeMode)
		{
		super(contextId, docId, docType, largeMode);
		}

	/**
	 * Stores the enum's integer value under "cvt" and returns the argument unchanged so the call
	 * can be used inside an expression.
	 */
	public CPCalendarViewType setCalendarViewType(CPCalendarViewType value)
	{
		updateIntValue("cvt", value.getValue());
		return value;
	}

	/**
	 * Falls back to MONTH's value when "cvt" has no stored value, so an unset thumbnail takes the
	 * month branch of drawCalendarRow.
	 */
	public CPCalendarViewType getCalendarViewType()
	{
		return CPCalendarViewType.valueOf(resolveIntegerForKey("cvt", CPCalendarViewType.MONTH.getValue()));
	}

	/**
	 * Satisfies the base-class contract by delegating to the flag stored under "csw".
	 */
	@Override
	public boolean getCalendarShowsWeekends()
	{
		return getCalendarShowWeekends();
	}

	public boolean setCalendarShowWeekends(boolean value)
	{
		updateBoolValue("csw", value);
		return value;
	}

	public boolean getCalendarShowWeekends()
	{
		return resolveBoolForKey("csw");
	}

	/**
	 * The key stored under "cck" is what resolveColorsForCalendar uses first to pick the dropdown
	 * field that supplies tag colors.
	 */
	public String setCalendarColorkey(String value)
	{
		updateStringValue("cck", value);
		return value;
	}

	public String getCalendarColorkey()
	{
		return resolveStringForKey("cck");
	}

	public abstract String getDefaultCalendarColorFieldId();

	public abstract String getChildDocType();

	protected abstract ArrayList getNamesList();

	protected abstract CPThemeColor resolveColorForTimeLine(int index);

	protected abstract String resolveStatusForIndex(int index);

	/**
	 * Yields a caption only in large mode and only for an index inside the names list, for example
	 * a 3-entry list gives null for index 5; a null caption makes drawCalendarTag skip the text.
	 */
	protected String resolveNameForCalendar(int index)
	{
		ArrayList list = getNamesList();

		return getLargeMode() && list != null && index < list.size() ? (String) list.get(index) : null;
	}

	/**
	 * Wraps indices past the end so colors repeat, for example 4 colors and index 6 give 6 % 4 =
	 * 2; colors must be non-empty, because with zero entries the modulo throws
	 * ArithmeticException.
	 */
	protected CPThemeColorSet resolveColorForIndex(ArrayList colors, int index)
	{
		int count = colors.size();

		return (CPThemeColorSet) colors.get(index >= count ? index % count : index);
	}

	/**
	 * Gives the column count drawCalendarRow divides the width by: 1 for DAY, 5 when weekends are
	 * hidden, otherwise 7; for example a 350-wide row with weekends hidden yields 70-wide columns.
	 */
	@Override
	public int resolveNumberOfDaysInCalendar()
	{
		if (getCalendarViewType() == CPCalendarViewType.DAY)
		{
			return 1;
		}

		if (!getCalendarShowWeekends())
		{
			return 5;
		}

		return 7;
	}

	/**
	 * DAY and WEEK fit in one row; any other type gets 6 rows in large mode or 3 otherwise, and
	 * the month branch of drawCalendarRow draws only for rows 0 to 4.
	 */
	@Override
	public int resolveNumberOfRowsInCalendar()
	{
		CPCalendarViewType type = getCalendarViewType();
		if (type == CPCalendarViewType.DAY || type == CPCalendarViewType.WEEK)
		{
			return 1;
		}

		return getLargeMode() ? 6 : 3;
	}

	/**
	 * Tries the field matching the stored color key first and falls back to the default color
	 * field id; the fallback field must exist in the schema, because colorfield is dereferenced
	 * without a null check. Colors follow the field's item order and include hidden items.
	 */
	protected ArrayList resolveColorsForCalendar()
	{
		EMDocumentSchema schema = EMManager.managerForDocType(getContextId(), getChildDocType()).resolveDefaultSchema();

		EMDocumentDropDownField colorfield = (EMDocumentDropDownField) schema.getFieldThatSupportsFieldKey(getCalendarColorkey());
		if (colorfield == null)
		{
			colorfield = (EMDocumentDropDownField) schema.getFieldThatSupportsFieldKey(getDefaultCalendarColorFieldId());
		}

		ArrayList colors = new ArrayList();
		ArrayList itemIDs = colorfield.getOrderedItemIdsIncludingHidden();
		for (int i = 0; i < itemIDs.size(); i++)
		{
			CPThemeColorSet clr = colorfield.resolveItemById((String) itemIDs.get(i)).getColorSet();
			colors.add(clr);
		}

		return colors;
	}

	@Override
	public void drawCalendarRow(EMDocumentThumbnailView thumbnailView, Canvas canvas, float x, float y, float width, float height, int row)
	{
		float fontSize = thumbnailView.resolveRelativeFontSize(12, this);
		float rect_height = thumbnailView.resolveRelativeToHeight(17.5, 6, this);

		float yMargin = thumbnailView.resolveRelativeToHeight(2, this);
		float xMargin = thumbnailView.resolveRelativeToHeight(2, this);

		// Held as a float so the width division below is not truncated to an integer.
		float numDays = resolveNumberOfDaysInCalendar();
		float rect_width = width / numDays;

		CPCalendarViewType type = getCalendarViewType();

		ArrayList colors = resolveColorsForCalendar();

		// Day view ignores row and stacks one full-width tag per color, each offset by i *
		// (rect_height + yMargin).
		if (type == CPCalendarViewType.DAY)
		{
			int count = colors.size();

			float x_start = x + xMargin;
			float y_start = y + yMargin;
			// Subtracts both side margins so the tags stay inset on the left and the right.
			width -= xMargin * 2;

			for (int i = 0; i < count; i++)
			{

				String name = resolveNameForCalendar(i);
				drawCalendarTag(thumbnailView, canvas, x_start, y_start + rect_height * i + i * yMargin, width, rect_height, true, name, fontSize, (CPThemeColorSet) colors.get(i));
			}
		}
		else if (type == CPCalendarViewType.WEEK)
		{
			float x_start = x + xMargin;
			// With 7 columns the first column is skipped, so the tags fall on the same day columns
			// as the 5-column layout without weekends.
			if (getCalendarShowWeekends())
			{
				x_start += rect_width;
			}

			float y_start = y + yMargin;
			// Short tags sit at columns 2 and 4 counted from x_start, for example 70-wide columns
			// and x_start 2 give x = 142 and x = 282.
			float x_offset = rect_width * 2 + x_start;
			float active_width = rect_width - 2 * xMargin;

			drawCalendarTag(thumbnailView, canvas, x_offset, y_start, active_width, rect_height, true, resolveNameForCalendar(0), fontSize, resolveColorForIndex(colors, 0));
			x_offset = rect_width * 4 + x_start;
			drawCalendarTag(thumbnailView, canvas, x_offset, y_start, active_width, rect_height, true, resolveNameForCalendar(1), fontSize, resolveColorForIndex(colors, 1));

			y_start += rect_height + yMargin;
			x_offset = rect_width * 2 + x_start;
			drawCalendarTag(thumbnailView, canvas, x_offset, y_start, active_width, rect_height, true, resolveNameForCalendar(2), fontSize, resolveColorForIndex(colors, 2));
			x_offset = rect_width * 4 + x_start;
			drawCalendarTag(thumbnailView, canvas, x_offset, y_start, active_width, rect_height, true, resolveNameForCalendar(3), fontSize, resolveColorForIndex(colors, 3));

			y_start += rect_height + yMargin;
			x_offset = x_start;
			// The next rows are bars spanning all five working-day columns, inset by the margins.
			active_width = rect_width * 5 - 2 * xMargin;
			drawCalendarTag(thumbnailView, canvas, x_offset, y_start, active_width, rect_height, true, resolveNameForCalendar(4), fontSize, resolveColorForIndex(colors, 4));

			y_start += rect_height + yMargin;
			x_offset = x_start;
			drawCalendarTag(thumbnailView, canvas, x_offset, y_start, active_width, rect_height, true, resolveNameForCalendar(5), fontSize, resolveColorForIndex(colors, 5));

			y_start += rect_height + yMargin;
			// Large mode adds captioned tags 6 to 10 across three more lines, while small mode
			// draws three uncaptioned tags using colors 6 to 8.
			if (getLargeMode())
			{
				x_offset = x_start;
				drawCalendarTag(thumbnailView, canvas, x_offset, y_start, active_width, rect_height, true, resolveNameForCalendar(6), fontSize, resolveColorForIndex(colors, 6));

				y_start += rect_height + yMargin;
				drawCalendarTag(thumbnailView, canvas, x_offset, y_start, 2 * rect_width - 2 * xMargin, rect_height, true, resolveNameForCalendar(7), fontSize, resolveColorForIndex(colors, 7));
				// Starts tag 8 exactly where tag 7 ends, since tag 7 spans x_start to x_start + 2
				// * rect_width - 2 * xMargin.
				x_offset = x_start - 2 * xMargin + rect_width * 2;
				drawCalendarTag(thumbnailView, canvas, x_offset, y_start, rect_width * 3, rect_height, true, resolveNameForCalendar(8), fontSize, resolveColorForIndex(colors, 8));

				y_start += rect_height + yMargin;
				x_offset = x_start;
				drawCalendarTag(thumbnailView, canvas, x_offset, y_start, rect_width * 2 - 2 * xMargin, rect_height, true, resolveNameForCalendar(9), fontSize, resolveColorForIndex(colors, 9));
				x_offset = x_start + 3 * rect_width;
				drawCalendarTag(thumbnailView, canvas, x_offset, y_start, rect_width - 2 * xMargin, rect_height, true, resolveNameForCalendar(10), fontSize, resolveColorForIndex(colors, 10));
			}
			else
			{
				// Captions are passed as null here, and drawCalendarTag would draw none outside
				// large mode anyway.
				drawCalendarTag(thumbnailView, canvas, x_start + 2 * rect_width, y_start, 3 * rect_width - 2 * xMargin, rect_height, true, null, fontSize, resolveColorForIndex(colors, 6));

				y_start += rect_height + yMargin;
				drawCalendarTag(thumbnailView, canvas, x_start, y_start, rect_width - 2 * xMargin, rect_height, true, null, fontSize, resolveColorForIndex(colors, 7));

				y_start += rect_height + yMargin;
				drawCalendarTag(thumbnailView, canvas, x_start, y_start, rect_width * 2 - 2 * xMargin, rect_height, true, null, fontSize, resolveColorForIndex(colors, 8));
			}

		}
		else
		{
			// Month view draws only the tags belonging to the row being rendered, so y_start
			// restarts at that row's own y on every call.
			float x_start = x + xMargin;
			if (getCalendarShowWeekends())
			{
				x_start += rect_width;
			}

			float y_start = y + yMargin;

			// Row 0 repeats the four short tags from the top of the week layout.
			if (row == 0)
			{
				float x_offset = rect_width * 2 + x_start;
				float active_width = rect_width - 2 * xMargin;
				drawCalendarTag(thumbnailView, canvas, x_offset, y_start, active_width, rect_height, true, resolveNameForCalendar(0), fontSize, resolveColorForIndex(colors, 0));
				x_offset = rect_width * 4 + x_start;
				drawCalendarTag(thumbnailView, canvas, x_offset, y_start, active_width, rect_height, true, resolveNameForCalendar(1), fontSize, resolveColorForIndex(colors, 1));

				y_start += rect_height + yMargin;
				x_offset = rect_width * 2 + x_start;
				drawCalendarTag(thumbnailView, canvas, x_offset, y_start, active_width, rect_height, true, resolveNameForCalendar(2), fontSize, resolveColorForIndex(colors, 2));
				x_offset = rect_width * 4 + x_start;
				drawCalendarTag(thumbnailView, canvas, x_offset, y_start, active_width, rect_height, true, resolveNameForCalendar(3), fontSize, resolveColorForIndex(colors, 3));
			}
			else if (row == 1)
			{
				float x_offset = x_start;
				float active_width = rect_width * 5 - 2 * xMargin;

				drawCalendarTag(thumbnailView, canvas, x_offset, y_start, active_width, rect_height, true, resolveNameForCalendar(4), fontSize, resolveColorForIndex(colors, 4));

				y_start += rect_height + yMargin;
				x_offset = x_start;
				drawCalendarTag(thumbnailView, canvas, x_offset, y_start, active_width, rect_height, true, resolveNameForCalendar(5), fontSize, resolveColorForIndex(colors, 5));

				y_start += rect_height + yMargin;
				x_offset = x_start;
				drawCalendarTag(thumbnailView, canvas, x_offset, y_start, active_width, rect_height, true, resolveNameForCalendar(6), fontSize, resolveColorForIndex(colors, 6));

				y_start += rect_height + yMargin;
				x_offset = x_start;
				// A tag 3.5 columns wide is added only in small mode, continuing the sequence with
				// color 7.
				if (!getLargeMode())
				{
					drawCalendarTag(thumbnailView, canvas, x_offset, y_start, rect_width * 3.5f - 2 * xMargin, rect_height, true, null, fontSize, resolveColorForIndex(colors, 7));
				}
			}
			else if (row == 2)
			{
				// Row 2 draws only in small mode; in large mode it stays empty and the remaining
				// tags go to rows 3 and 4.
				if (!getLargeMode())
				{
					float x_offset = x_start;
					float active_width = rect_width * 3 - 2 * xMargin;
					drawCalendarTag(thumbnailView, canvas, x_offset, y_start, active_width, rect_height, true, null, fontSize, resolveColorForIndex(colors, 8));

					x_offset += 3 * rect_width;
					drawCalendarTag(thumbnailView, canvas, x_offset, y_start, 2 * rect_width - 2 * xMargin, rect_height, true, null, fontSize, resolveColorForIndex(colors, 9));

					x_offset = x_start;
					y_start += rect_height + yMargin;
					drawCalendarTag(thumbnailView, canvas, x_offset, y_start, active_width, rect_height, true, null, fontSize, resolveColorForIndex(colors, 10));
				}
			}
			else if (row == 3)
			{
				float x_offset = x_start;
				float active_width = rect_width * 2 - 2 * xMargin;
				// Rows 3 and 4 are reached only in large mode (6 rows); they use color indices 11
				// to 14 with names 7 to 10, and resolveColorForIndex wraps the colors when fewer
				// are available.
				drawCalendarTag(thumbnailView, canvas, x_offset, y_start, active_width, rect_height, true, resolveNameForCalendar(7), fontSize, resolveColorForIndex(colors, 11));
				x_offset += 2 * rect_width;
				drawCalendarTag(thumbnailView, canvas, x_offset, y_start, 3 * rect_width - 2 * xMargin, rect_height, true, resolveNameForCalendar(8), fontSize, resolveColorForIndex(colors, 12));
				x_offset = x_start;
				y_start += rect_height + yMargin;
				drawCalendarTag(thumbnailView, canvas, x_offset, y_start, active_width, rect_height, true, resolveNameForCalendar(9), fontSize, resolveColorForIndex(colors, 13));
			}
			else if (row == 4)
			{
				// The single tag on row 4 starts at the fourth working-day column and spans two
				// columns.
				float x_offset = x_start + 3 * rect_width;
				float active_width = rect_width * 2 - 2 * xMargin;
				drawCalendarTag(thumbnailView, canvas, x_offset, y_start, active_width, rect_height, true, resolveNameForCalendar(10), fontSize, resolveColorForIndex(colors, 14));
			}
		}
	}

	/**
	 * Fills a rounded rectangle with the set's color, then draws the caption centered inside it
	 * using the set's foreground color and the theme's bold font.
	 */
	private void drawCalendarTag(EMDocumentThumbnailView thumbnailView, Canvas canvas, float x_offset, float y_start, float active_width, float fill_height, boolean smallCorners, String caption, float fontSize, CPThemeColorSet colorSet)
	{
		float cornerRadius = thumbnailView.getItemCornerRadius();

		// Every call in this class passes true, so the small corner radius is the one used.
		if (smallCorners)
		{
			cornerRadius = thumbnailView.getSmallItemCornerRadius();
		}

		float innerX = thumbnailView.resolveRelativeToWidth(3, this);

		int fillColor = colorSet.getColor();

		thumbnailView.drawRoundedRect(canvas, x_offset, y_start, active_width, fill_height, cornerRadius, fillColor, 0, 0);

		// Text needs large mode, a non-empty caption and a positive font size; it is inset by
		// innerX on both sides so it stays clear of the rounded corners.
		if (getLargeMode() && !CPStringUtility.isNullOrEmpty(caption) && fontSize > 0)
		{
			x_offset += innerX;
			float inner_width = active_width - innerX * 2;
			thumbnailView.drawTextCenteredInContainer(canvas, x_offset, y_start, inner_width, fill_height, false, true, colorSet.getForeground().getColor(), caption, thumbnailView.getCurrentTheme().getDrawingBoldFont(), fontSize);
		}

	}

	/**
	 * Leaves room at the left for a box of rect_width plus left_margin, then draws a bar whose
	 * width is (0.25 + text percent) of what remains; if the sizes resolve to 27, 7 and 10 and
	 * width is 300, fill_width is 256, and a 0.3 percent gives a 140.8-wide bar.
	 */
	@Override
	public void drawTimelineGridRow(EMDocumentThumbnailView thumbnailView, Canvas canvas, float x, float y, float width, float height, int row)
	{
		resolveStatusForIndex(row);
		String days = resolveDataForIndex(row);

		int bgColor = thumbnailView.getItemBackground();
		thumbnailView.drawRect(canvas, x, y, width, height, bgColor, 0, 0);

		float rect_width = thumbnailView.resolveRelativeToWidth(27, this);

		float right_margin = thumbnailView.resolveRelativeToWidth(7, this);

		float left_margin = thumbnailView.resolveRelativeToWidth(10, this);

		x += rect_width;
		x += left_margin;

		float fill_height = thumbnailView.resolveRelativeToHeight(8.5, this);
		float fill_width = width;

		fill_width -= right_margin;

		fill_width -= rect_width + left_margin;

		double widthPercentageText = 0.25 + resolveTextPercentForData(days);
		thumbnailView.drawFakeTextCenteredInContainer(canvas, x, y, fill_width, height, (float) (widthPercentageText * fill_width), fill_height, false, true, 0);

	}

	/**
	 * Draws on the section header color, with a bar fillPercent of the width long starting at x +
	 * width * (fillPercent - 0.20); for width 200 and 0.5 it starts at x + 60 and is 100 wide, and
	 * a percent under 0.20 starts it left of x.
	 */
	@Override
	public void drawTimelineTimeRow(EMDocumentThumbnailView thumbnailView, Canvas canvas, float x, float y, float width, float height, int row)
	{
		String days = resolveDataForIndex(row);
		resolveStatusForIndex(row);

		int bgColor = thumbnailView.getSectionHeaderColor().getColor();

		thumbnailView.drawRect(canvas, x, y, width, height, bgColor, 0, 0);

		double fillPercent = resolveTextPercentForData(days);
		CPThemeColor fillcolor = resolveColorForTimeLine(row);

		float fillHeight = thumbnailView.resolveRelativeToHeight(20, 10, this);

		float xPos = x + (float) (width * (fillPercent - 0.20));

		thumbnailView.drawFakeTextCenteredInContainer(canvas, xPos, y, width, height, (float) (width * fillPercent), fillHeight, false, true, fillcolor.getColor());
	}

	/**
	 * The passed width is replaced by a width resolved from 262 before delegating to
	 * drawListRowColumn.
	 */
	@Override
	public void drawTimeLineGridRowLarge(EMDocumentThumbnailView thumbnailView, Canvas canvas, int viewType, int section,
	        float x, float y, float width, float height, int column)
	{
		width = thumbnailView.resolveRelativeToWidth(262, this);
		drawListRowColumn(thumbnailView, canvas, x, y, width, height, 0, column, viewType, section, 0);
	}
}
