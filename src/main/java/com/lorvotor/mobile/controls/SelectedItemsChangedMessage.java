/*
 * Carries an int array of selected items and prints each value after a fixed prefix.
 */
package com.lorvotor.mobile.controls;

class SelectedItemsChangedMessage extends ModelUpdateMessage 
{
	private int[] _selectedItems;

	/**
	Gets or sets the selected items.
	*/
	public int[] setSelectedItems(int[] value)
	{
		this._selectedItems = value;
		return value;
	}

        public int[] getSelectedItems()
	{
		return this._selectedItems;
	}

	public String toString()
	{
		String res = "SelectedItemsChangedMessage[";
		int i = 0;
		// Values are joined with no separator: {1, 23} prints as SelectedItemsChangedMessage[123].
		// A null array throws NullPointerException here.
		while (i < this.getSelectedItems().length)
		{
			res = res + NumberUtil.intToString(
				this.getSelectedItems()[i]);
			i++;
		}
		return res + "]";
	}


}
