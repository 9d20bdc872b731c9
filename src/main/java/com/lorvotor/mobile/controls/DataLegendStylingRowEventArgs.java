/*
 * Carries one legend row's data to row styling handlers: series index and title, group name, title
 * text and its brush, switches for the row and its badge, and the badge shape. The constructor
 * turns both visibility switches on, sets the series index to -1 and sets the shape to HIDDEN. The
 * titles, group name and brush start null.
 */
package com.lorvotor.mobile.controls;

/**
 *  Provides data for the styling row events.
 
 */
class DataLegendStylingRowEventArgs {
	private LegendItemBadgeShape _badgeShape;
	private String _groupName;
	private boolean _isBadgeVisible;
	private boolean _isRowVisible;
	private int _seriesIndex;
	private String _seriesTitle;
	private String _titleText;
	private Brush _titleTextColor;
	/**
	 * Returns a fresh IgaDataLegendStylingRowEventArgs on each call; the object is not kept.
	 */
	Object _createExternal() {
	         return new IgaDataLegendStylingRowEventArgs();
	       }
	      private Object _externalObject = null;
	public DataLegendStylingRowEventArgs() {
		
		// Both visibility flags start true, so a handler that leaves them alone keeps the row and
		// badge switches on.
		this.setIsBadgeVisible(true);
		this.setIsRowVisible(true);
		// -1 lies outside any zero-based index, unlike Java's default of 0.
		this.setSeriesIndex(-1);
		this.setBadgeShape(LegendItemBadgeShape.HIDDEN);
	}
	
	public LegendItemBadgeShape setBadgeShape(LegendItemBadgeShape _set_value) {
		this._badgeShape = _set_value;
		return _set_value;
	}
	
	public LegendItemBadgeShape getBadgeShape() {
		return this._badgeShape;
	}
	
	/**
	 * Each setter assigns its argument and returns it.
	 */
	public boolean setIsBadgeVisible(boolean _set_value) {
		this._isBadgeVisible = _set_value;
		return _set_value;
	}
	
	public boolean getIsBadgeVisible() {
		return this._isBadgeVisible;
	}
	
	public boolean setIsRowVisible(boolean _set_value) {
		this._isRowVisible = _set_value;
		return _set_value;
	}
	
	public boolean getIsRowVisible() {
		return this._isRowVisible;
	}
	
	public int setSeriesIndex(int _set_value) {
		this._seriesIndex = _set_value;
		return _set_value;
	}
	
	public int getSeriesIndex() {
		return this._seriesIndex;
	}
	
	public String setSeriesTitle(String _set_value) {
		this._seriesTitle = _set_value;
		return _set_value;
	}
	
	public String getSeriesTitle() {
		return this._seriesTitle;
	}
	
	public String setTitleText(String _set_value) {
		this._titleText = _set_value;
		return _set_value;
	}
	
	public String getTitleText() {
		return this._titleText;
	}
	
	public String setGroupName(String _set_value) {
		this._groupName = _set_value;
		return _set_value;
	}
	
	public String getGroupName() {
		return this._groupName;
	}
	
	public Brush setTitleTextColor(Brush _set_value) {
		this._titleTextColor = _set_value;
		return _set_value;
	}
	
	public Brush getTitleTextColor() {
		return this._titleTextColor;
	}
	
	public Object setExternalObject(Object _set_value) {
		this._externalObject = _set_value;
		return _set_value;
	}
	
	public Object getExternalObject() {
		return this._externalObject;
	}
	
}
