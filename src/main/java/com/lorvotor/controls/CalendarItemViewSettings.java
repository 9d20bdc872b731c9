package com.lorvotor.controls;

/**
 * Plain holder of activity layout settings. Each setter returns the value it stored.
 */
class CalendarItemViewSettings implements ICalendarItemViewSettings
{
	//#region CalendarActivityHeaderCache
	/**
	 * Gets or sets the cache for activity header sizes and formats.
	 */
	private CalendarHeaderCache _activityHeaderCache;
	/**
	 * Row 0 is the subject and row 1 the description. CalendarSpatialEngine also reads row 2 for
	 * the more-activities link.
	 */
	public CalendarHeaderCache setActivityHeaderCache(CalendarHeaderCache value)
	{
		_activityHeaderCache = value; return value;
	}
	
	public CalendarHeaderCache getActivityHeaderCache()
	{
		return _activityHeaderCache;
	}

	//#endregion
	//#region WeekendCalculator
	private WeekendCalculator _weekendCalculator;
	/**
	 * Gets the weekend calculator to determine what is and isn't a weekend.
	 */
	public WeekendCalculator setWeekendCalculator(WeekendCalculator value)
	{
		_weekendCalculator = value; return value;
	}
	
	public WeekendCalculator getWeekendCalculator()
	{
		return _weekendCalculator;
	}

	//#endregion
	//#region HideWeekends
	/**
	 * Gets whether weekends should be hidden.
	 */
	private boolean _hideWeekends;
	public boolean setHideWeekends(boolean value)
	{
		_hideWeekends = value; return value;
	}
	
	public boolean getHideWeekends()
	{
		return _hideWeekends;
	}

	//#endregion
	//#region ActivityMarginX
	/**
	 * Width of the area reserved at the ends of each item to handle resizing. 
	 */
	private double _activityMarginX;
	/**
	 * The same width gates the drag bars: a margin of 0 means no resize handles.
	 */
	public double setActivityMarginX(double value)
	{
		_activityMarginX = value; return value;
	}
	
	public double getActivityMarginX()
	{
		return _activityMarginX;
	}

	//#endregion
	//#region ActivityPaddingX
	/**
	 * Width of the padding inside of each item.
	 */
	private double _activityPaddingX;
	public double setActivityPaddingX(double value)
	{
		_activityPaddingX = value; return value;
	}
	
	public double getActivityPaddingX()
	{
		return _activityPaddingX;
	}

	//#endregion
	//#region ActivityPaddingY
	private double _activityPaddingY;
	/**
	 * Applied above and below, so it counts twice in the bar height and limits the icon height.
	 */
	public double setActivityPaddingY(double value)
	{
		_activityPaddingY = value; return value;
	}
	
	public double getActivityPaddingY()
	{
		return this._activityPaddingY;
	}

	//#endregion
	//#region MinActivityHeight
	private double _minActivityHeight;
	/**
	 * Applied after padding and description are added, so it only raises the bar height.
	 */
	public double setMinActivityHeight(double value)
	{
		_minActivityHeight = value; return value;
	}
	
	/**
	 * Gets the minimum height of an activity in pixels.
	 */
	public double getMinActivityHeight()
	{
		return this._minActivityHeight;
	}

	//#endregion
	//#region ShowActivityIcon
	/**
	 * Whether icons should be rendered in activity or all-day activity blocks.
	 */
	private boolean _showActivityIcon;
	/**
	 * Also controls the 3-unit gap between icon and text.
	 */
	public boolean setShowActivityIcon(boolean value)
	{
		_showActivityIcon = value; return value;
	}
	
	public boolean getShowActivityIcon()
	{
		return _showActivityIcon;
	}

	//#endregion
	//#region ShowActivityDescription
	/**
	 * Whether descriptions should be rendered in activity or all-day activity blocks.
	 */
	private boolean _showActivityDescription;
	public boolean setShowActivityDescription(boolean value)
	{
		_showActivityDescription = value; return value;
	}
	
	public boolean getShowActivityDescription()
	{
		return _showActivityDescription;
	}

	//#endregion
	//#region MaxActivityIconHeight
	/**
	 * Maximum icon height.
	 */
	private double _maxActivityIconHeight;
	public double setMaxActivityIconHeight(double value)
	{
		_maxActivityIconHeight = value; return value;
	}
	
	public double getMaxActivityIconHeight()
	{
		return _maxActivityIconHeight;
	}

	//#endregion
	//#region MaxActivityIconWidth
	/**
	 * Maximum icon width.
	 */
	private double _maxActivityIconWidth;
	/**
	 * The icon width is further capped by the icon height.
	 */
	public double setMaxActivityIconWidth(double value)
	{
		_maxActivityIconWidth = value; return value;
	}
	
	public double getMaxActivityIconWidth()
	{
		return _maxActivityIconWidth;
	}

	//#endregion
	//#region MaxActivityCornerRadius
	/**
	 * The maximum corner radius of an activity block.
	 */
	private double _maxActivityCornerRadius;
	/**
	 * The radius is further limited to half the bar height or extent.
	 */
	public double setMaxActivityCornerRadius(double value)
	{
		_maxActivityCornerRadius = value; return value;
	}
	
	public double getMaxActivityCornerRadius()
	{
		return _maxActivityCornerRadius;
	}

	//#endregion
	//#region Initialization
	
    /**
	 * Copies all settings from the given settings.
	 */
	public void initializeFrom(ICalendarItemViewSettings view)
	{
		// References are copied, so the header cache and weekend calculator are shared with the
		// source.
		this.setActivityHeaderCache(view.getActivityHeaderCache());
		this.setWeekendCalculator(view.getWeekendCalculator());
		this.setHideWeekends(view.getHideWeekends());
		this.setActivityMarginX(view.getActivityMarginX());
		this.setActivityPaddingX(view.getActivityPaddingX());
		this.setActivityPaddingY(view.getActivityPaddingY());
		this.setMinActivityHeight(view.getMinActivityHeight());
		this.setShowActivityIcon(view.getShowActivityIcon());
		this.setShowActivityDescription(view.getShowActivityDescription());
		this.setMaxActivityIconHeight(view.getMaxActivityIconHeight());
		this.setMaxActivityIconWidth(view.getMaxActivityIconWidth());
		this.setMaxActivityCornerRadius(view.getMaxActivityCornerRadius());		
	}
	
	//#endregion
}
