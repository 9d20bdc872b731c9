/*
 * Mutable holder for one style assignment: an index range, an optional date range, a fill and
 * stroke, opacities, highlighting progress figures and several flags. Each property is a private
 * field behind a setter that stores its argument unchanged and returns it, so a set call can be
 * used inside an expression. No setter validates its value or links it to another field.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

abstract class AssigningSeriesStyleEventArgsBase
{
	private int _startIndex;
	
	/**
	 * The start and end indexes are stored separately. Nothing here requires start to be at most
	 * end, and both default to 0.
	 */
	public int setStartIndex(int value)	{ _startIndex = value; return value;}
	public int getStartIndex()         { return _startIndex;}
	private int _endIndex;
	
	public int setEndIndex(int value)	{ _endIndex = value; return value;}
	public int getEndIndex()         { return _endIndex;}
	private Calendar _startDate;
	
	/**
	 * The caller's Calendar is kept by reference, not copied, so changing it later also changes
	 * what getStartDate returns.
	 */
	public Calendar setStartDate(Calendar value)	{ _startDate = value; return value;}
	public Calendar getStartDate()         { return _startDate;}
	private Calendar _endDate;
	
	public Calendar setEndDate(Calendar value)	{ _endDate = value; return value;}
	public Calendar getEndDate()         { return _endDate;}
	private GetCategoryItemsHandler _getItems;
	
	public GetCategoryItemsHandler setGetItems(GetCategoryItemsHandler value)	{ _getItems = value; return value;}
	public GetCategoryItemsHandler getGetItems()         { return _getItems;}
	private Brush _fill;
	
	public Brush setFill(Brush value)	{ _fill = value; return value;}
	public Brush getFill()         { return _fill;}
	private Brush _stroke;
	
	public Brush setStroke(Brush value)	{ _stroke = value; return value;}
	public Brush getStroke()         { return _stroke;}
	private double _opacity;
	
	/**
	 * Both opacities default to 0.0, and no range such as 0 to 1 is enforced here.
	 */
	public double setOpacity(double value)	{ _opacity = value; return value;}
	public double getOpacity()         { return _opacity;}
	private double _fadeOpacity;
	
	public double setFadeOpacity(double value)	{ _fadeOpacity = value; return value;}
	public double getFadeOpacity()         { return _fadeOpacity;}
	private HighlightingInfo _highlightingInfo;
	
	public HighlightingInfo setHighlightingInfo(HighlightingInfo value)	{ _highlightingInfo = value; return value;}
	public HighlightingInfo getHighlightingInfo()         { return _highlightingInfo;}
	private double _maxAllSeriesHighlightingProgress;
	
	/**
	 * The three all-series progress figures are independent fields; nothing here derives one from
	 * another.
	 */
	public double setMaxAllSeriesHighlightingProgress(double value)	{ _maxAllSeriesHighlightingProgress = value; return value;}
	public double getMaxAllSeriesHighlightingProgress()         { return _maxAllSeriesHighlightingProgress;}
	private double _sumAllSeriesHighlightingProgress;
	
	public double setSumAllSeriesHighlightingProgress(double value)	{ _sumAllSeriesHighlightingProgress = value; return value;}
	public double getSumAllSeriesHighlightingProgress()         { return _sumAllSeriesHighlightingProgress;}
	private double _totalAllSeriesHighlightingProgress;
	
	public double setTotalAllSeriesHighlightingProgress(double value)	{ _totalAllSeriesHighlightingProgress = value; return value;}
	public double getTotalAllSeriesHighlightingProgress()         { return _totalAllSeriesHighlightingProgress;}
	private boolean _highlightingHandled;
	
	public boolean setHighlightingHandled(boolean value)	{ _highlightingHandled = value; return value;}
	public boolean getHighlightingHandled()         { return _highlightingHandled;}
	private boolean _hasDateRange;
	
	/**
	 * The flags default to false. hasDateRange is not tied to whether startDate or endDate has
	 * been set.
	 */
	public boolean setHasDateRange(boolean value)	{ _hasDateRange = value; return value;}
	public boolean getHasDateRange()         { return _hasDateRange;}
	private boolean _isNegativeShape;
	
	public boolean setIsNegativeShape(boolean value)	{ _isNegativeShape = value; return value;}
	public boolean getIsNegativeShape()         { return _isNegativeShape;}
	private boolean _isThumbnail;
	
	public boolean setIsThumbnail(boolean value)	{ _isThumbnail = value; return value;}
	public boolean getIsThumbnail()         { return _isThumbnail;}
	private Object _externalObject = null;
	
	/**
	 * The external object starts as null. It can be replaced with any object, including null, and
	 * no type check is made.
	 */
	public Object setExternalObject(Object object)
	{
		_externalObject = object;
		return object;
	}
	public Object getExternalObject()
	{
		return _externalObject;
	}
	
	/**
	 * Returns null here; some subclasses in this package override it to return a new external
	 * arguments object.
	 */
	Object _createExternal()
	{
		return null;
	}
}
