/*
 * Holds one grid cell's item indexes, split into priority and ordinary lists. getItem pops from
 * the end of the priority list first, then the ordinary list, and reports which through
 * isPriority.
 */
package com.lorvotor.mobile.controls;

class MarkerManagerBucket
{
	private IntList _items;
	public IntList getItems()
	{
		if (_items == null)
			_items = new IntList();
		return _items;
	}

	private IntList _priorityItems;
	public IntList getPriorityItems()
	{
		if (_priorityItems == null)
			_priorityItems = new IntList();
		return _priorityItems;
	}

	public int getItem(ByRefParam<Boolean> isPriority)
	{
		int value;
		if (this.getPriorityItems().getCount() > 0)
		{
			value = this.getPriorityItems().inner[getPriorityItems().getCount() - 1];
			this.getPriorityItems().removeAt(getPriorityItems().getCount() - 1);

			isPriority.value = true;
			return value;
		}
		else
		{
			// Callers must check getIsEmpty first, because reading from an empty list here fails.
			value = this.getItems().inner[getItems().getCount() - 1];
			this.getItems().removeAt(getItems().getCount() - 1);
			isPriority.value = false;
			return value;
		}
	}

	public boolean getIsEmpty()
	{
		return getItems().getCount() == 0 && getPriorityItems().getCount() == 0;
	}
}
