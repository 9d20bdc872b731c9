/*
 * Adds a cancel flag to the selected-items event wrapper, stored on the inherited implementation
 * rather than in this object.
 */
package com.lorvotor.mobile.controls;

public class IgaSelectedItemsChangingEventArgs extends IgaSelectedItemsChangedEventArgs  
{
    protected SelectedItemsChangingEventArgs getSelectedItemsChangingEventArgs_i()
    {
        // Fails with ClassCastException unless the provided implementation is a
        // SelectedItemsChangingEventArgs.
        return (SelectedItemsChangingEventArgs)_implementation;
    }


    public boolean getCancel()
    {
        return getSelectedItemsChangingEventArgs_i().getCancel();
    }

    public void setCancel(boolean value)
    {
        getSelectedItemsChangingEventArgs_i().setCancel(value);
        return;
    }



	
	public IgaSelectedItemsChangingEventArgs()
	{
	}



}
