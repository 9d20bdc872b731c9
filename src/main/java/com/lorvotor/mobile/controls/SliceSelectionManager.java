package com.lorvotor.mobile.controls;

import java.util.TreeMap;

/**
 * Keeps which funnel slices are selected, by slice index, with the data item of each.
 */
class SliceSelectionManager
{
	private TreeMap<Integer, Object> _selected = new TreeMap<>();

	/**
	 * Selects the slice if it is not selected, otherwise deselects it.
	 */
	public void toggleSelection(int index, Object item)
	{
		if (_selected.containsKey(index))
		{
			_selected.remove(index);
		}
		else
		{
			_selected.put(index, item);
		}
	}

	public boolean isSelected(int index)
	{
		return _selected.containsKey(index);
	}

	/**
	 * A slice counts as unselected only while some other slice is selected.
	 */
	public boolean isUnselected(int index)
	{
		return !_selected.isEmpty() && !_selected.containsKey(index);
	}

	public void clearSelection()
	{
		_selected.clear();
	}

	/**
	 * The selected indexes in ascending order.
	 */
	public int[] getSelectedItems()
	{
		int[] result = new int[_selected.size()];
		int i = 0;
		for (Integer index : _selected.keySet())
		{
			result[i++] = index;
		}
		return result;
	}

	/**
	 * Replaces the selection. Indexes outside the value column are dropped.
	 */
	public void setSelectedItems(int[] indexes, DoubleColumn column)
	{
		_selected.clear();
		if (indexes == null || column == null || column.getValues() == null)
		{
			return;
		}
		for (int index : indexes)
		{
			if (index >= 0 && index < column.getValues().getCount())
			{
				_selected.put(index, column.getValues().getItem(index));
			}
		}
	}
}
