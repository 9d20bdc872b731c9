package com.lorvotor.mobile.controls;

/**
 * Keeps pie slice selection in step with the chart's selection mode, reading and updating the
 * chart's SelectedItem, SelectedItems and SelectedSlices.
 */
class PieChartSliceSelector
{
	private PieChartBase _pieChart;
	
	public PieChartSliceSelector(PieChartBase pc)
	{
		_pieChart = pc;
	}
	
	/**
	 * SINGLE compares the data context to SelectedItem by reference. An Others slice also counts
	 * as selected when SelectedItem is any PieSliceOthersContext, not only its own. MANUAL checks
	 * the slice index in SelectedSlices. Any other mode gives false.
	 */
	public boolean isSliceDataSelected(Slice pcs)
	{
		Object sliceData = pcs.getDataContext();
		
		if (_pieChart.getSelectionMode() == SliceSelectionMode.SINGLE)
		{
			// Is this SliceData an Others Slice?
			if (pcs.getIsOthersSlice())
			{
				// Get the data values of the Others slice that are in the SelectedItems collection
				IList othersSliceSelectedItems = (IList)Caster.dynamicCast(sliceData, IList.class);

				if (othersSliceSelectedItems != null) // Is the slice data an IList?
				{				
					boolean containsSelectedItem = othersSliceSelectedItems.containsObject(_pieChart.getSelectedItem());
					
					if (containsSelectedItem)
						return true;
				}
				
				// Is the SelectedItem a PieSliceOthersContext object?
				if (Caster.dynamicCast(_pieChart.getSelectedItem(), PieSliceOthersContext.class) != null)					
					return true;
			
			}
					
			// A normal pie slice. Compare the data context of the slice to the currently selected item
			if (sliceData == _pieChart.getSelectedItem())
			{
				return true;
			}
					
		}
		else if (_pieChart.getSelectionMode() == SliceSelectionMode.MULTIPLE)
		{						
			if (isSliceDataInSelectedItems(pcs))
			{
				return true;
			}
			
		}
		else if (_pieChart.getSelectionMode() == SliceSelectionMode.MANUAL)
		{					
			if (_pieChart.getSelectedSlices().contains(pcs.getIndex()))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * For an Others slice the data context must be an IList, because the direct cast fails
	 * otherwise. The slice counts as selected when at least one grouped value is in SelectedItems.
	 */
	public boolean isSliceDataInSelectedItems(Slice pcs)
	{					
		Object sliceData = pcs.getDataContext();
		
		Object item = null;
		
		if (pcs.getIsOthersSlice())
		{
			IList othersSliceData = (IList)sliceData;
			
			IEnumerator e = othersSliceData.getEnumeratorObject();
			
			// For each value that was grouped into the Others slice, check if any are in the SelectedItems collection			
			while (e.moveNext())
			{
				item = e.getCurrentObject();

				if (_pieChart.getSelectedItems().containsObject(item))
				{
					return true;
				}							
			}
		}
		else
		{
			item = sliceData;
			
			if (_pieChart.getSelectedItems().containsObject(item))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns null to clear the selection when the regular slice is already selected or an Others
	 * marker is already selected. A new marker is built on each call.
	 */
	public Object getSliceItemForSingleSelect(Slice s)
	{
		// If it is a regular slice, and it is not the one that is currently selected,
		// select it, otherwise remove its selection.
		Object item = null;
		
		// Get the SliceData for the slice to be selected
		Object sliceData = s.getDataContext();
		
		// Is this SliceData an Others Slice?
		if (!s.getIsOthersSlice())
		{
			if (_pieChart.getSelectedItem() != sliceData)
			{
				// Set the item associated with the slice as the one selected.
				item = sliceData;
			}		
		}
		else
		{
			// Is the SelectedItem a PieSliceOthersContext object?
			if (Caster.dynamicCast(_pieChart.getSelectedItem(), PieSliceOthersContext.class) != null)			
			{
				// An Others slice is currently selected. Do not select this one.
				return null;
			}
			else
			{
				// This is an Others slice. Create an instance of a PieSliceOthersContext to mark the
				// Others slice as selected. This item will have information that uniquely identifies 
				// this Others slice
				PieSliceOthersContext othersSliceMarker = new PieSliceOthersContext();
				othersSliceMarker.setData((IList)Caster.dynamicCast(s.getDataContext(), IList.class));
				othersSliceMarker.setSlice(s);
				item = othersSliceMarker;
			}
		}
		
		return item;
	}
	
	/**
	 * Returns true only when a SelectedItemsChanging handler cancelled the change. Unselecting an
	 * absent item does nothing and returns false.
	 */
	public boolean multiSelectItem(Object item, boolean unselect)
	{
		boolean cancel = false;
		
		if (unselect)
		{
			// Only unselect. Do not toggle
			if (_pieChart.getSelectedItems().containsObject(item))
			{									
				cancel = removeFromSelectedItems(item);
			}			
		}
		else
		{
			// Toggle selection			
			if (!_pieChart.getSelectedItems().containsObject(item))
			{				
				cancel = addToSelectedItems(item);
			}
			else
			{
				cancel = removeFromSelectedItems(item);
			}
		}
		
		return cancel;
	}
	
	public boolean multiSelectItem(Object item)
	{
		return multiSelectItem(item, false);
	}
	
	public boolean removeFromSelectedItems(Object item)
	{
		SelectedItemsChangingEventArgs selectedItemsChangingArgs = new SelectedItemsChangingEventArgs(_pieChart.getSelectedItems(), new ObjectCollection(), _pieChart.getSelectedItems());
		
		// The changing event is raised before SelectedItems is touched, so a handler can cancel
		// the change.
		_pieChart.onSelectedItemsChanging(this, selectedItemsChangingArgs);
		
		if (!selectedItemsChangingArgs.getCancel())
		{
			_pieChart.getSelectedItems().removeObject(item);
		}
		
		return selectedItemsChangingArgs.getCancel();
	}
	
	public boolean addToSelectedItems(Object item)
	{
		ObjectCollection addedItems = new ObjectCollection();
		addedItems.add(item);
		SelectedItemsChangingEventArgs selectedItemsChangingArgs = new SelectedItemsChangingEventArgs(_pieChart.getSelectedItems(), addedItems, _pieChart.getSelectedItems());
		
		_pieChart.onSelectedItemsChanging(this, selectedItemsChangingArgs);
		
		if (!selectedItemsChangingArgs.getCancel())
		{
			_pieChart.getSelectedItems().addObject(item);
		}
		
		return selectedItemsChangingArgs.getCancel();
	}
	
	public void singleSelectSlice(Slice s)
	{		
		_pieChart.setSelectedItem(getSliceItemForSingleSelect(s));		
	}
	
	
	public void multiSelectSlice(Slice s)
	{
		List__1<Object> prevSelectedItems = new List__1<Object>(new TypeInfo(Object.class), _pieChart.getSelectedItems());
		
		Boolean isMultiSelectSlice = s.getIsOthersSlice();
		
		Object item = null;
		
		if (isMultiSelectSlice)
		{			
			IEnumerator e = null;			
			IList othersItemList = (IList)Caster.dynamicCast(s.getDataContext(), IList.class);
			Boolean removeItem = false;
			int selectedItems = 0;
			
			//Check how many Others items are present in SelectedItems collection.
			e = othersItemList.getEnumeratorObject();
			
			while (e.moveNext())
			{
				Object othersItem = e.getCurrentObject();
				
				if (_pieChart.getSelectedItems().containsObject(othersItem))
				{
					selectedItems++;
				}
			}
			
			// With 5 grouped values and 2 selected, removeItem is true and all 5 are only
			// unselected, so the slice ends unselected. With 0 or 5 selected, each value is
			// toggled, which selects all or clears all.
			if ((selectedItems > 0) && (selectedItems < othersItemList.getCount()))
			{
				// If some but not all of the Others items are selected, only unselect
				// them instead of toggling each one.
				removeItem = true;
			}			
			
			e = othersItemList.getEnumeratorObject();
			         
            while (e.moveNext())
            {                              
                Object othersItem = e.getCurrentObject();
            	
                multiSelectItem(othersItem, removeItem);
            }
			
			// Any grouped value still selected, for example after a cancelled removal, keeps the
			// slice selected.
			Boolean sliceSelected = isSliceDataInSelectedItems(s);
			
			if (sliceSelected)
			{				
				PieSliceOthersContext othersSliceMarker = new PieSliceOthersContext();
				othersSliceMarker.setData((IList)Caster.dynamicCast(s.getDataContext(), IList.class));
				othersSliceMarker.setSlice(s);
				item = othersSliceMarker;
			}
			else
			{
				if (_pieChart.getSelectedItems().getCount() > 0)
				{
					// SelectedItem follows the last entry of SelectedItems, or becomes null when
					// it is empty.
					item = _pieChart.getSelectedItems().inner[_pieChart.getSelectedItems().getCount() - 1];
				}
			}
		}
		else
		{
			// Normal slice. Toggle its selection
			Object selectedItem = s.getDataContext();
			multiSelectItem(selectedItem);
			
			if (_pieChart.getSelectedItems().getCount() > 0)
			{
				item = _pieChart.getSelectedItems().inner[_pieChart.getSelectedItems().getCount() - 1];
			}
		}
		
		_pieChart.setSelectedItem(item);		
	}
	
	public void setSliceSelectionState(Slice s)
	{
		if (s != null)
		{
			// Notification is switched off only while IsSelected is synced from chart state, then
			// switched back on.
			s.setStopSelectionNotify(true);
			
			boolean isSelected = isSliceDataSelected(s);
			
			s.setIsSelected(isSelected);
			
			s.setStopSelectionNotify(false);
		}
	}
}
