/*
 * Configuration message that carries the indices of the items the user selected and prints them
 * for display.
 */
package com.lorvotor.mobile.controls;

class UserSelectedItemsChangedMessage extends ConfigurationMessage
{
    
    public int[] setSelectedItems(int[] value)
    {
        this._selectedItems = value;
        return value;
    }
    public int[] getSelectedItems()
    {
        return this._selectedItems;
    }
    private int[] _selectedItems;
    
    public String toString()
    {
        String items = ""; 
        
        // Each index is appended with nothing in between, so {3, 7} prints as
        // UserSelectedItemsChanged[37].
        for (int i = 0; i < this.getSelectedItems().length; i++)
        {
            items += NumberUtil.intToString(this.getSelectedItems()[i]); 
        }
        
        return "UserSelectedItemsChanged[" + items + "]"; 
    }
}
