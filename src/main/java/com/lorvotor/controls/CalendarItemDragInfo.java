/*
 * Holds the state of one drag of a calendar item: a move, or a resize of its start or end. The
 * constructor records the drag type, the starting pointer date, the optional min/max dates and
 * where the pointer grabbed the item's model rectangle. Both item ranges start from the item's
 * tick range. Each pointer update goes through initializePointerInfo, which checks the date
 * against the bounds, sets the change flags and, when the date moved, recomputes the proposed
 * range by whole days. Drag state is set from outside; getHasEnded reports ENDED or CANCELLED.
 */
package com.lorvotor.controls;

import java.util.Calendar;

class CalendarItemDragInfo
{
	private CalendarItem _item;
	private boolean _isTouchDrag;

	/**
	 * The model rectangle's origin plus the relative offsets gives the point where the pointer
	 * grabbed the item.
	 */
	private XPlatRect _modelRect;
	private double _modelRelativeX;
	private double _modelRelativeY;
	private double _currentX;
	private double _currentY;

	/**
	 * _pointerDate is the latest date taken from initializePointerInfo; _originalPointerDate stays
	 * at the drag's start date and is the base for the day shift.
	 */
	private Calendar _pointerDate;
	private Calendar _originalPointerDate;
	private Calendar _minDate;
	private Calendar _maxDate;
	private XPlatTickRange _newItemRange;
	private XPlatTickRange _originalItemRange;

	private boolean _isExternalDrag;
	private boolean _isInvalidDropLocation;

	/**
	 * Both flags describe only the most recent initializePointerInfo call and are overwritten on
	 * each call.
	 */
	private boolean _hasPointerDateChanged;
	private boolean _isInvalidDropLocationChanged;

	private CalendarItemDragState _state;
	private CalendarItemDragType _type;

	public CalendarItemDragInfo(
		CalendarItemDragType type,
		CalendarItem item, 
		boolean isTouchDrag,
		Calendar pointerDate, 
		XPlatRect modelRect, 
		double modelRelativeX, 
		double modelRelativeY, 
		boolean isExternalDrag, 
		Calendar minDate, 
		Calendar maxDate)
	{
		_state = CalendarItemDragState.__DEFAULT;
		_type = CalendarItemDragType.__DEFAULT;

		_item = item;
		_isTouchDrag = isTouchDrag;

		setType(type);
		setOriginalPointerDate(pointerDate);
		setMinDate(minDate);
		setMaxDate(maxDate);
		// The pointer date starts equal to the original date, so an update with that same date
		// reports no change.
		setPointerDate(pointerDate);
		setIsExternalDrag(isExternalDrag);

		_modelRect = modelRect;
		_modelRelativeX = modelRelativeX;
		_modelRelativeY = modelRelativeY;

		setOriginalItemRange(item.getTickRange().copy());
		setNewItemRange(item.getTickRange().copy());

		// Current coordinates start at the grab point; a rectangle at x 40 grabbed 12 units in
		// gives a current X of 52.
		this.setCurrentX(this.getInitialX());
		this.setCurrentY(this.getInitialY());
	}

	public CalendarItem getItemBeingDragged()
	{
		return _item;
	}

	private boolean setIsExternalDrag(boolean value)
	{
		_isExternalDrag = value;
		return value;
	}
	public boolean getIsExternalDrag()
	{
		return _isExternalDrag;
	}

	private boolean setIsInvalidDropLocation(boolean value)
	{
		_isInvalidDropLocation = value;
		return value;
	}
	public boolean getIsInvalidDropLocation()
	{
		return _isInvalidDropLocation;
	}

	public boolean getIsTouchDrag()
	{
		return _isTouchDrag;
	}

	public CalendarItemDragState setState(CalendarItemDragState value)
	{
		_state = value;
		return value;
	}
	public CalendarItemDragState getState()
	{
		return _state;
	}

	public boolean getHasEnded()
	{
		// A cancelled drag also counts as ended.
		return this.getState() == CalendarItemDragState.ENDED || this.getState() == CalendarItemDragState.CANCELLED;
	}

	public double getInitialX()
	{
		return _modelRect.getX() + _modelRelativeX;
	}

	public double getInitialY()
	{
		return _modelRect.getY() + _modelRelativeY;
	}
	
	public double getRelativeOffsetX()
	{
		return _modelRelativeX;
	}

	public double getRelativeOffsetY()
	{
		return _modelRelativeY;
	}

	public double setCurrentX(double value)
	{
		_currentX = value;
		return value;
	}
	public double getCurrentX()
	{
		return _currentX;
	}

	public double setCurrentY(double value)
	{
		_currentY = value;
		return value;
	}
	public double getCurrentY()
	{
		return _currentY;
	}

	private Calendar setPointerDate(Calendar value)
	{
		_pointerDate = value;
		return value;
	}
	public Calendar getPointerDate()
	{
		return _pointerDate;
	}

	private boolean setHasPointerDateChanged(boolean value)
	{
		_hasPointerDateChanged = value;
		return value;
	}
	public boolean getHasPointerDateChanged()
	{
		return _hasPointerDateChanged;
	}

	private boolean setIsInvalidDropLocationChanged(boolean value)
	{
		_isInvalidDropLocationChanged = value;
		return value;
	}
	public boolean getIsInvalidDropLocationChanged()
	{
		return _isInvalidDropLocationChanged;
	}

	private Calendar setOriginalPointerDate(Calendar value)
	{
		_originalPointerDate = value;
		return value;
	}
	public Calendar getOriginalPointerDate()
	{
		return _originalPointerDate;
	}

	private XPlatTickRange setOriginalItemRange(XPlatTickRange value)
	{
		_originalItemRange = value;
		return value;
	}
	public XPlatTickRange getOriginalItemRange()
	{
		return _originalItemRange;
	}

	private XPlatTickRange setNewItemRange(XPlatTickRange value)
	{
		_newItemRange = value;
		return value;
	}
	public XPlatTickRange getNewItemRange()
	{
		return _newItemRange;
	}

	private Calendar setMinDate(Calendar value)
	{
		_minDate = value;
		return value;
	}
	public Calendar getMinDate()
	{
		return _minDate;
	}

	private Calendar setMaxDate(Calendar value)
	{
		_maxDate = value;
		return value;
	}
	public Calendar getMaxDate()
	{
		return _maxDate;
	}

	private CalendarItemDragType setType(CalendarItemDragType value)
	{
		_type = value;
		return value;
	}
	public CalendarItemDragType getType()
	{
		return _type;
	}

	public void initializePointerInfo(Calendar pointerDate, boolean isValidDropLocation)
	{
		// Only a location the caller already judged valid is checked against the bounds; a null
		// min or max leaves that side unbounded.
		if (isValidDropLocation)
		{
			// A pointer date outside the min/max date range is an invalid drop location.
			isValidDropLocation = !(NullUtil.nullableNotEquals(this.getMinDate(), null) 
				&& GanttDateUtilities.compareLocalDates(pointerDate, this.getMinDate()) < 0
				|| NullUtil.nullableNotEquals(this.getMaxDate(), null) 
				&& GanttDateUtilities.compareLocalDates(pointerDate, this.getMaxDate()) > 0);
		}

		this.setHasPointerDateChanged(!GanttDateUtilities.areLocalDatesEqual(pointerDate, this.getPointerDate()));
		// The flag is set when the new validity equals the old invalid flag: previously invalid
		// and now valid gives true; previously valid and still valid gives false.
		this.setIsInvalidDropLocationChanged(isValidDropLocation == getIsInvalidDropLocation());
		this.setIsInvalidDropLocation(!isValidDropLocation);

		// With the date unchanged, the previous proposed range is kept.
		if (this.getHasPointerDateChanged())
		{
			this.setPointerDate(pointerDate);
			// The shift is the day difference between the current and original pointer dates,
			// applied to the item's own current tick range. The result does not build on earlier
			// updates.
			int dayDiff = GanttDateUtilities.getLocalDayDiff(this.getPointerDate(), this.getOriginalPointerDate());

			Calendar startDate = GanttDateUtilities.addLocalDays(this.getItemBeingDragged().getTickRange().getLocalStartDate(), dayDiff);
			Calendar endDate = GanttDateUtilities.addLocalDays(this.getItemBeingDragged().getTickRange().getLocalEndDate(), dayDiff);

			// A move shifts both ends. RESIZE_START takes the shifted start and keeps the end of
			// the current proposed range. RESIZE_END keeps that range's start and takes the
			// shifted end.
			if (this.getType() == CalendarItemDragType.MOVE_ITEM)
			{
				this.setNewItemRange(GanttDateUtilities.tickRangeFromLocal(startDate, endDate));
			}
			else if (this.getType() == CalendarItemDragType.RESIZE_START)
			{
				this.setNewItemRange(GanttDateUtilities.tickRangeFromLocal(startDate, this.getNewItemRange().getLocalEndDate()));
			}
			else if (this.getType() == CalendarItemDragType.RESIZE_END)
			{
				this.setNewItemRange(GanttDateUtilities.tickRangeFromLocal(this.getNewItemRange().getLocalStartDate(), endDate));
			}
		}
	}
}
