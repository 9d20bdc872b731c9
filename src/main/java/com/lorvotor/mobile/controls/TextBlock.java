/*
 * Holds a text string and a fill brush, and caches text measurements in a five-slot ring keyed by
 * the text, a font context object and a font version. setHistoricalMetrics records a measurement
 * for the current text and clears the dirty flag that setText raises on a real change.
 * getHistoricalMetrics tries the newest slot when the text is clean, then scans the ring from
 * newest to oldest.
 */
package com.lorvotor.mobile.controls;

class TextBlock extends FrameworkElement
{
	private String _text;
	private Brush _fill;
	public String setText(String value)
	{
		if (StringHelper.areNotEqual(this._text, value))
		{
			this._textDirty = true;
			this._text = value;
		}
		return value;
	}
	public String getText()
	{
		return this._text;
	}
	public Brush setFill(Brush value)
	{
		this._fill = value;
		return value;
	}
	public Brush getFill()
	{
		return this._fill;
	}
	
	/**
	 * Starts true, so the fast path stays off until the first measurement is recorded.
	 */
	private boolean _textDirty = true;
	private static final int WidthHistoryLength = 5;
	private TextFontMetrics[] _widthHistory = null;
	private String[] _textHistory = null;
	private Object[] _fontContextHistory = null;
	private int[] _fontVersionHistory = null;
	/**
	 * -1 means nothing has been recorded yet and the history arrays are not allocated.
	 */
	private int _historyPosition = -1;
	
	public TextFontMetrics getHistoricalMetrics(Object fontContext, int fontVersion)
	{
		if (_historyPosition == -1)
		{
			return null;
		}
		// Fast path: when the text is unchanged since the last record and the font context is the
		// same object with the same font version, the newest entry is returned.
		if (!_textDirty && _fontContextHistory[_historyPosition] == fontContext && _fontVersionHistory[_historyPosition] == fontVersion)
		{
			return _widthHistory[_historyPosition];
		}
		// Font contexts are matched by identity. With _historyPosition at 1, the scan visits slots
		// 1, 0, 4, 3, 2.
		for (int i = 0; i < WidthHistoryLength; i++)
		{
			int pos = _historyPosition - i;
			if ( pos < 0 )
			{
				pos += WidthHistoryLength;
			}

			if (fontVersion == _fontVersionHistory[pos] && fontContext == _fontContextHistory[pos] && !StringHelper.areNotEqual(_text, _textHistory[pos]))
			{
				return _widthHistory[pos];
			}
		}
		return null;
	}

	
	public void setHistoricalMetrics(Object fontContext, int fontVersion, TextFontMetrics metrics)
	{
		if (_historyPosition == -1)
		{
			_textHistory = new String[WidthHistoryLength];
			_fontContextHistory = new Object[WidthHistoryLength];
			_fontVersionHistory = new int[WidthHistoryLength];
			_widthHistory = new TextFontMetrics[WidthHistoryLength];
		}
		// Advances one slot and wraps from 4 back to 0, so the sixth record overwrites the oldest.
		_historyPosition++;
		if (_historyPosition > WidthHistoryLength - 1)
		{
			_historyPosition = 0;
		}
		_textHistory[_historyPosition] = _text;
		_fontContextHistory[_historyPosition] = fontContext;
		_fontVersionHistory[_historyPosition] = fontVersion;
		_widthHistory[_historyPosition] = metrics;
		_textDirty = false;
	}

}
