/*
 * Describes one calendar entry: its key, start and end dates, text, icon, brushes, resize flags
 * and tag. Besides the Calendar fields, it keeps a tick range that setStart and setEnd update. The
 * static comparers order items by that tick range.
 */
package com.lorvotor.controls;

import java.util.Calendar;

class CalendarItem {

	/**
	 * @see getBackground
	 */
	private XPlatBrush _background;
	/**
	 * @see getBorder
	 */
	private XPlatBrush _border;
	/**
	 * @see getCanResizeEnd
	 */
	private boolean _canResizeEnd;
	/**
	 * @see getCanResizeStart
	 */
	private boolean _canResizeStart;
	/**
	 * @see getDescription
	 */
	private String _description;
	/**
	 * The {@code java.util.Calendar} representing the end date of the item.
	 */
	private Calendar _end;
	/**
	 * @see getIcon
	 */
	private String _icon;
	/**
	 * The item key, used to identify the item.
	 */
	private String _key;
	/**
	 * The {@code java.util.Calendar} representing the start date of the item.
	 */
	private Calendar _start;
	/**
	 * @see getTag
	 */
	private Object _tag;
	/**
	 * @see getText
	 */
	private String _text;
	/**
	 * @see getTextColor
	 */
	private XPlatBrush _textColor;
	
	/**
	 * Created as today-to-today in the constructor, so it exists before start or end are set. Each
	 * setter overwrites one bound, using ticksFromUtcDate on the given value.
	 */
	private XPlatTickRange _tickRange;
	
	public CalendarItem(String key) {
		Calendar temp = GanttDateUtilities.today();
		
		this._tickRange = GanttDateUtilities.tickRangeFromLocal(temp, temp);
		this.setKey(key);
	}


	public Calendar setStart(Calendar value)
	{
		this._start = value;
		
		this._tickRange.setStart(GanttDateUtilities.ticksFromUtcDate(value));
		return value;
	}

	public Calendar getStart()
	{
		return this._start;
	}


	public Calendar setEnd(Calendar value)
	{
		this._end = value;
		
		this._tickRange.setEnd(GanttDateUtilities.ticksFromUtcDate(value));
		return value;
	}

	public Calendar getEnd()
	{
		return this._end;
	}

	
	public String setIcon(String value)
	{
		this._icon = value;
		return value;
	}

	public String getIcon()
	{
		return this._icon;
	}

	
	public XPlatBrush setBackground(XPlatBrush value)
	{
		this._background = value;
		return value;
	}

	public XPlatBrush getBackground()
	{
		return this._background;
	}

	
	public XPlatBrush setBorder(XPlatBrush value)
	{
		this._border = value;
		return value;
	}

	public XPlatBrush getBorder()
	{
		return this._border;
	}

	
	public boolean setCanResizeStart(boolean value)
	{
		this._canResizeStart = value;
		return value;
	}


	public boolean getCanResizeStart()
	{
		return this._canResizeStart;
	}
	
	public boolean setCanResizeEnd(boolean value)
	{
		this._canResizeEnd = value;
		return value;
	}


	public boolean getCanResizeEnd()
	{
		return this._canResizeEnd;
	}

	
	public XPlatBrush setTextColor(XPlatBrush value)
	{
		this._textColor = value;
		return value;
	}

	public XPlatBrush getTextColor()
	{
		return this._textColor;
	}

	
	public String setText(String value)
	{
		this._text = value;
		return value;
	}
    
    public String getText()
    {
        return this._text;
    }

    
    public String setDescription(String value)
    {
        this._description = value;
        return value;
    }

    public String getDescription()
    {
        return this._description;
    }

    private String setKey(String value)
    {
        this._key = value;
        return value;
    }

    public String getKey()
    {
        return this._key;
    }

    public Object setTag(Object value)
    {
        this._tag = value;
        return value;
    }

    public Object getTag()
    {
        return this._tag;
    }

    /**
     * Returns the object the setters modify, so callers see later start and end changes.
     */
    public XPlatTickRange getTickRange () 
    {
    	return this._tickRange;
    }
    
    
    
    /**
     * Casts both arguments to CalendarItem before comparing, so only items may be passed.
     */
    public static int defaultCompareObj(Object x, Object y)
    {
        int num = defaultCompareItem((CalendarItem)x, (CalendarItem)y);
        return num;
    }

    public static int defaultCompareItem(CalendarItem x, CalendarItem y)
    {
    	XPlatTickRange rx = x.getTickRange();
    	XPlatTickRange ry = y.getTickRange();
    	
    	int num = defaultCompareRange(rx, ry);
    	return num;
    }
    
    /**
     * Sorts the earlier start first. When starts are equal, the later end, and so the longer
     * range, comes first. For example, x = [10, 20] and y = [10, 30] gives 1, so y sorts ahead of
     * x.
     */
    public static int defaultCompareRange(XPlatTickRange x, XPlatTickRange y)
    {
        if (x.getStart() != y.getStart())
        {
            return x.getStart() < y.getStart() ? -1 : 1;
        }

        if (x.getEnd() != y.getEnd())
            return x.getEnd() < y.getEnd() ? 1 : -1;

        return 0;
    }
}
