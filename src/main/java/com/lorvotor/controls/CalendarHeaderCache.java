/*
 * Prepares header text and measurements for the calendar's rows, one row per format string. Each
 * row gets a formatter, a font and a height rounded up with ceil. Each row also keeps a
 * widest-width figure that cacheRowWidth grows as dates are measured.
 */
package com.lorvotor.controls;

import java.util.Calendar;

class CalendarHeaderCache {
	private TimescaleUnitFormatter[] _columnFormats;
	private IXPlatTextMeasureEngine _measureEngine;
	private double[] _rowHeights;
	private TimescaleInfo _timescaleInfo;

	private XPlatFontInfo[] _formatStyles;
	private double[] _cachedRowWidths;

	public CalendarHeaderCache(String[] formats, XPlatFontInfo[] styles,
			IXPlatTextMeasureEngine measureEngine, TimescaleInfo timescaleInfo) {
		_measureEngine = measureEngine;
		_timescaleInfo = timescaleInfo;

		_columnFormats = new TimescaleUnitFormatter[formats.length];

		for (int i = 0; i < formats.length; i++)
			_columnFormats[i] = new TimescaleUnitFormatter(formats[i]);

		int stylesLast = styles.length - 1;

		_formatStyles = new XPlatFontInfo[formats.length];
		_cachedRowWidths = new double[formats.length];
		for (int i = 0; i < formats.length; i++) {
			// When fewer styles than formats are given, the last style is reused for the remaining
			// rows.
			_formatStyles[i] = i < styles.length ? styles[i]
					: styles[stylesLast];

			_cachedRowWidths[i] = 0;
		}

		_rowHeights = new double[formats.length];

		for (int i = 0; i < formats.length; i++)
			_rowHeights[i] = Math.ceil(CalendarView.getFontHeight(
					_formatStyles[i], measureEngine));
	}

	public int getFormatCount() {
		return _formatStyles.length;
	}

	public XPlatFontInfo getFont(int row) {
		return _formatStyles[row];
	}

	public double getRowHeight(int row) {
		return _rowHeights[row];
	}

	public String getHeaderText(Calendar date, int row, Calendar firstDayOfWeek) {

		// Convert Local Date to UTC Date
		Calendar utcDate = GanttDateUtilities.convertLocalToUtc(date);

		String ret = _columnFormats[row].format(utcDate, _timescaleInfo,
				firstDayOfWeek, false);

		return ret;

	}

	public void cacheRowWidth(Calendar date, Calendar firstDayOfWeek) {
		for (int i = 0; i < _cachedRowWidths.length; i++) {
			String text = getHeaderText(date, i, firstDayOfWeek);
			double textWidth = Math.ceil( _measureEngine.getTextWidth(text,
					getFont(i)));

			// Widths only ever grow: each row keeps the largest ceil-rounded width seen across all
			// dates passed in.
			if (textWidth > _cachedRowWidths[i])
				_cachedRowWidths[i] = textWidth;
		}
	}

	public double getCachedRowWidth(int row) {
		return _cachedRowWidths[row];
	}
}
