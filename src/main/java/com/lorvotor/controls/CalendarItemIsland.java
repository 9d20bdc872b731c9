/*
 * Groups calendar item views whose ranges overlap into one island and tracks the island's combined
 * tick range. add accepts the first view without a check and takes its range as the island's
 * range. Later views join only if they intersect that range, which then grows by union. Stack
 * count is stored for callers.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.TypeInfo;

class CalendarItemIsland
{
	private XPlatList<CalendarItemView> _views;
	private int _stackCount;
	private XPlatTickRange _tickRange;

	public CalendarItemIsland()
	{
		_views = new XPlatList<CalendarItemView>(new TypeInfo(CalendarItemView.class));
	}

	public int setStackCount(int value)
	{
		_stackCount = value;
		return value;
	}
	public int getStackCount()
	{
		return _stackCount;
	}

	public XPlatTickRange setTickRange(XPlatTickRange value)
	{
		_tickRange = value;
		return value;
	}
	public XPlatTickRange getTickRange()
	{
		return _tickRange;
	}
	private XPlatList<CalendarItemView> getViews()
	{
		return _views;
	}
	public int getViewCount()
	{
		return _views.getCount();
	}

	public boolean add(CalendarItemView view)
	{
		if (_views.getCount() == 0)
		{
			this.setTickRange(view.getViewRange().copy());
		}
		else
		{
			// A view that does not intersect is rejected with false, and neither the view nor the
			// island is changed.
			if (!this.getTickRange().intersectsWithExclusive(view.getViewRange()))
				return false;

			this.getTickRange().union(view.getViewRange());
		}

		// The view gets its back-reference only after it has been accepted.
		view.setIsland(this);
		_views.add(view);

		return true;
	}

	public CalendarItemView getViewAt(int index)
	{
		return _views.getItem(index);
	}

	public void removeAt(int index)
	{
		CalendarItemView view = _views.getItem(index);
		_views.removeAt(index);
	}
}
