/*
 * Keeps a list of calendar item ranges, one per requested timeslot range, and fills each with
 * views of the calendar items that overlap it before laying them out. performLayout clears the
 * list when a full rebuild is due, rebuilds it only when the requested ranges differ from the
 * current ones, and then, range by range, pools the range's old views by item key, re-adds views
 * for intersecting items (reusing pooled views), reports unclaimed views through onViewRemoved and
 * calls the range's own layout. While a drag is in progress with a valid drop location, the
 * dragged item is laid out at the drag's new range instead of its stored one. _rebuildAll is
 * raised by dirtyAll or a new item manager and lowered at the end of performLayout.
 */
package com.lorvotor.controls;

import java.util.Calendar;
import com.lorvotor.mobile.controls.Func__3;
import com.lorvotor.mobile.controls.Action__1;
import com.lorvotor.mobile.controls.TypeInfo;

/**
 * @hide
 */
 class CalendarItemLayoutManager 
{
	public CalendarItemLayoutManager()
	{
	}
	
	// region Drag
	private CalendarItemDragInfo _dragInfo;
	public CalendarItemDragInfo setDragInfo(CalendarItemDragInfo value)
	{
		return this._dragInfo = value;
	}
	public CalendarItemDragInfo getDragInfo()
	{
		return this._dragInfo;
	}
	
	// endregion
	
	// region ItemManager
	private CalendarItemManager _itemManager;
	/**
	 * A full rebuild is requested only when a different manager reference is set; setting the same
	 * one again keeps the current layout.
	 */
	public CalendarItemManager setItemManager(CalendarItemManager value)
	{
		if (this._itemManager != value)
		{
			this._itemManager = value;
			this._rebuildAll = true;
		}
		return value;
	}
	
	public CalendarItemManager getItemManager()
	{
		return this._itemManager;
	}
	
	// endregion
	
	// region ItemRanges
	private XPlatList<CalendarItemRange> _itemRanges = new XPlatList<CalendarItemRange>(new TypeInfo(CalendarItemRange.class));
	
	public int getItemRangeCount()
	{
		return this._itemRanges.getCount();
	}
	
	// endregion
	
	private boolean _rebuildAll;
	public void dirtyAll()
	{
		this._rebuildAll = true;
	}
	
	public CalendarItemRange getItemRangeAt(int index)
	{
		return this._itemRanges.getItem(index);
	}
	
	/**
	 * Null or empty ranges also count, so the list is cleared; hasSameRanges then sees zero ranges
	 * and returns true, which keeps updateRangeList (it reads ranges.length) from being reached
	 * with null.
	 */
	public boolean shouldRemoveAll(XPlatTimeslotRange[] ranges)
	{
		return _rebuildAll || ranges == null || ranges.length == 0;
	}
	
	public void performLayout(XPlatTimeslotRange[] ranges, Func__3<Calendar, Calendar, Double> arranger)
	{
		// After clearing, hasSameRanges compares against an empty list, so any non-empty request
		// makes updateRangeList build every range from scratch.
		if (this.shouldRemoveAll(ranges))
			this._itemRanges.clear();
	
		if (!this.hasSameRanges(ranges))
			this.updateRangeList(ranges);
	
		// Pool of the current range's previous views keyed by item key; views claimed again by
		// addItemToRangeHelper leave the pool, and whatever is left is reported as removed.
		XPlatDictionary$2<String, CalendarItemView> itemsToRemove = new XPlatDictionary$2<String, CalendarItemView>(new TypeInfo(String.class), new TypeInfo(CalendarItemView.class));
		XPlatList<CalendarItem> dataItems = null;
		if (this._itemManager != null)
			dataItems = this._itemManager.getItems();
	
		CalendarItem dragItem = null;
		// The dragged item's new range is used only while the drop location is valid; otherwise
		// the item is laid out at its stored range.
		if (this.getDragInfo() != null && !this.getDragInfo().getIsInvalidDropLocation())
		{
			dragItem = this.getDragInfo().getItemBeingDragged();
		}
	
		for (int i = 0; i < this._itemRanges.getCount(); i++)
		{
			CalendarItemRange range = this._itemRanges.getItem(i);
	
			for (int viewIndex = 0; viewIndex < range.getItemCount(); viewIndex++)
			{
				CalendarItemView vm = range.getItemAt(viewIndex);
				
				// Two views with the same key leave only the later one in the pool.
				itemsToRemove.setItem(vm.getCalendarItemKey(), vm);
			}
	
			range.clear();
	
			boolean dragItemFound = false;			
	
			if (dataItems != null)
			{
				for (int itemIndex = 0; itemIndex < dataItems.getCount(); itemIndex++)
				{
					CalendarItem dataItem = dataItems.getItem(itemIndex);
					XPlatTickRange itemRange = dataItem.getTickRange();
	
					// Items are matched by key, so the manager's copy of the dragged item is laid
					// out at the drag range rather than its own tick range.
					if (dragItem != null && GanttStringUtilities.areSame(dragItem.getKey(), dataItem.getKey()))
					{
						itemRange = this.getDragInfo().getNewItemRange();
						dragItemFound = true;
					}
					
					this.addItemToRangeHelper(range, dataItem, itemRange, itemsToRemove);
				}
			}
	
			// When the dragged item is not among the manager's items, it is still added to the
			// range at its new range.
			if (dragItem != null && !dragItemFound)
			{
				this.addItemToRangeHelper(range, dragItem, this.getDragInfo().getNewItemRange(), itemsToRemove);
			}
	
			// remove old views.
			if (itemsToRemove.getCount() > 0)
			{
				XPlatList<CalendarItemView> views = itemsToRemove.getValues();
				for (int j = 0; j < views.getCount(); j++)
				{
					if (this.onViewRemoved != null)
						this.onViewRemoved.invoke(views.getItem(j));
				}
	
				// The pool is emptied per range, so a view from one range is never reused for a
				// later range.
				itemsToRemove.clear();
			}
	
			// layout the views.
			range.performLayout(arranger);
		}
	
		// Reset only after every range has been rebuilt, so a dirtyAll call forces exactly one
		// full rebuild.
		this._rebuildAll = false;
	}
	
	/**
	 * Returns whether anything was added.
	 */
	private boolean addItemToRangeHelper(CalendarItemRange range, CalendarItem item, XPlatTickRange itemRange, XPlatDictionary$2<String, CalendarItemView> itemsToRemove)
	{
		// Items whose range does not intersect the range's tick range, as intersectsWithExclusive
		// decides, get no view.
		if (!range.getTickRange().intersectsWithExclusive(itemRange))
		{
			return false;
		}
	
		CalendarItemView viewModel;
		String key = item.getKey();
	
		// A pooled view with the same key is reused; taking it out of the pool keeps it from being
		// reported as removed.
		viewModel = itemsToRemove.tryGetValueFast(key);
	
		if (viewModel == null)
		{
			viewModel = new CalendarItemView(item, range.getKey());
		}
		else
		{
			itemsToRemove.remove(key);
		}
	
		// The view gets its own copy, so it never shares the item's tick range or the drag range.
		itemRange = itemRange.copy();
	
		// Both ranges the view held are released before new ones are set; the item range is
		// released separately only when it is a different object, because a fully contained item
		// uses one object for both.
		XPlatTickRange.release(viewModel.getViewRange());
	
		XPlatTickRange.releaseIfDifferent(viewModel.getViewRange(), viewModel.getItemRange());
	
		if (range.getTickRange().containsRange(itemRange))
		{
			// itemRange is completely within range, so viewRange and itemRange are the same.
			viewModel.setViewRange(itemRange);
		}
		else
		{
			// viewRange is the intersection of range and itemRange
			viewModel.setViewRange(itemRange.copy());
			// Example: range 100–200 and item 150–250 give a view range of 150–200 while the item
			// range stays 150–250.
			viewModel.getViewRange().intersect(range.getTickRange());
		}
	
		viewModel.setItemRange(itemRange);
	
		range.add(viewModel);
	
		return true;
	}
	
	/**
	 * Rebuilds the list in the order of ranges: usedArray[i] ends up holding the range object for
	 * ranges[i], taken from existing objects where possible.
	 */
	private void updateRangeList(XPlatTimeslotRange[] ranges)
	{
		XPlatList<CalendarItemRange> viewList = this._itemRanges;
		CalendarItemRange[] usedArray = new CalendarItemRange[ranges.length];
	
		// step1 : find any exact or containing matches 
		if (viewList.getCount() > 0)
		{
			for (int requestedRangeIndex = 0; requestedRangeIndex < ranges.length; requestedRangeIndex++)
			{
				XPlatTimeslotRange requestedRange = ranges[requestedRangeIndex];
	
				for (int index = 0; index < viewList.getCount(); index++)
				{
					CalendarItemRange existing = viewList.getItem(index);
	
					// An exact match is reused unchanged, keeping its tick range and views.
					if (existing.getTickRange().getStart() == requestedRange.getStart() && existing.getTickRange().getEnd() == requestedRange.getEnd())
					{
						// its a match
						usedArray[requestedRangeIndex] = existing;
						// Removing the match from viewList makes each existing range usable at
						// most once.
						viewList.removeAt(index);
						break;
					}
					else
					{
						// if the requested range completely cover existing or the existing range completely cover requested.
						if (requestedRange.getStart() <= existing.getTickRange().getStart() && requestedRange.getEnd() >= existing.getTickRange().getEnd() || existing.getTickRange().getStart() <= requestedRange.getStart() && existing.getTickRange().getEnd() >= requestedRange.getEnd())
						{
							XPlatTimeslotRange localRange = requestedRange;
	
							// A containing match gets the requested tick range, and its views
							// outside that range are removed.
							usedArray[requestedRangeIndex] = this.createItemRange(localRange, existing);
	
							viewList.removeAt(index);
							break;
						}
					}
				}
			}
		}
	
	
		// step 2, reuse any that have overlap
		if (viewList.getCount() > 0)
		{
			// Only requested ranges still unassigned after step 1 are considered here.
			for (int requestedRangeIndex = 0; requestedRangeIndex < ranges.length; requestedRangeIndex++)
			{
				if (usedArray[requestedRangeIndex] == null)
				{
					XPlatTimeslotRange requestedRange = ranges[requestedRangeIndex];
					XPlatTickRange requestedTickRange = XPlatTickRange.getOrCreate(requestedRange.getStart(), requestedRange.getEnd());
					int index = 0;
	
					for (; index < viewList.getCount(); index++)
					{
						CalendarItemRange existing = viewList.getItem(index);
	
						if (existing.getTickRange().intersectsWithExclusive(requestedTickRange))
						{
							// we'll reuse the existing one.
							XPlatTimeslotRange localRange = requestedRange;
	
							usedArray[requestedRangeIndex] = this.createItemRange(localRange, viewList.getItem(index));
	
							viewList.removeAt(index);
	
							break;
						}
					}
	
					XPlatTickRange.release(requestedTickRange);
	
					if (usedArray[requestedRangeIndex] != null)
					{
						// Leaves the outer loop after the first successful reuse, so this step
						// reassigns at most one existing range per call; the rest fall through to
						// step 3.
						break;
					}
				}
			}
		}
	
		// step 3: just assign everything
		for (int requestedRangeIndex = 0; requestedRangeIndex < ranges.length; requestedRangeIndex++)
		{
			if (usedArray[requestedRangeIndex] == null)
			{
				if (viewList.getCount() > 0)
				{
					// Leftover ranges are handed out from the end of the list; with none left, a
					// new range is created.
					CalendarItemRange existing = viewList.getItem(viewList.getCount() - 1);
					viewList.removeAt(viewList.getCount() - 1);
					usedArray[requestedRangeIndex] = this.createItemRange(ranges[requestedRangeIndex], existing);
				}
				else
				{
					usedArray[requestedRangeIndex] = this.createItemRange(ranges[requestedRangeIndex], null);
				}
			}
		}
	
		// release the views of any ranges that were not reused
		for (int index = 0; index < viewList.getCount(); index++)
		{
			CalendarItemRange remaining = viewList.getItem(index);
			// A null bound removes every view of an unused range, each reported through
			// onViewRemoved.
			this.removeRangeViews(remaining, null);
		}
	
		// The list is then refilled from usedArray so its order matches the requested ranges.
		viewList.clear();
	
		for (int index = 0; index < usedArray.length; index++)
		{
			viewList.add(usedArray[index]);
		}
	}
	
	public Action__1<CalendarItemView> onViewRemoved;
	
	private void notifyViewRemoved(CalendarItemView vm)
	{
		if (this.onViewRemoved != null)
			this.onViewRemoved.invoke(vm);
	}
	
	/**
	 * Forwards removeOutside to the range's removeItems and routes each view it removes to
	 * onViewRemoved.
	 */
	private void removeRangeViews(CalendarItemRange itemRange, XPlatTickRange removeOutside)
	{
		final CalendarItemLayoutManager owner = this;
		
		itemRange.removeItems(removeOutside, new Action__1<CalendarItemView>() {
						
						@Override
						public void invoke(CalendarItemView vm) {
							owner.notifyViewRemoved(vm);
							
						}
					});
	}
	
	/**
	 * A reused range first drops its views outside the new tick range and releases its old tick
	 * range before the new one, obtained from getOrCreate, is set.
	 */
	private CalendarItemRange createItemRange(XPlatTimeslotRange range, CalendarItemRange rangeViewModel)
	{
		XPlatTickRange tickRange = XPlatTickRange.getOrCreate(range.getStart(), range.getEnd());
	
		if (rangeViewModel == null)
		{
			rangeViewModel = new CalendarItemRange();
		}
		else
		{
			this.removeRangeViews(rangeViewModel, tickRange);
			XPlatTickRange.release(rangeViewModel.getTickRange());
		}
	
		rangeViewModel.setTickRange(tickRange);
	
		return rangeViewModel;
	}
	
	/**
	 * Compares pairwise in order, so the same ranges in a different order count as different and
	 * trigger updateRangeList.
	 */
	private boolean hasSameRanges(XPlatTimeslotRange[] ranges)
	{
		if (ranges == null || ranges.length == 0)
		{
			return this._itemRanges.getCount() == 0;
		}
	
		if (ranges.length != this._itemRanges.getCount())
		{
			return false;
		}
	
		for (int index = 0; index < this._itemRanges.getCount(); index++)
		{
			if (ranges[index].getStart() != this._itemRanges.getItem(index).getTickRange().getStart() || ranges[index].getEnd() != this._itemRanges.getItem(index).getTickRange().getEnd()) 
			{
				return false;
			}
		}
	
		return true;
	}
}
