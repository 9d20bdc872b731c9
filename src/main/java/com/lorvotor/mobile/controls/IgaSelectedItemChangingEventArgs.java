/*
 * Adds a cancel flag to the selected-item event wrapper, reading and writing it on the inherited
 * implementation.
 */
package com.lorvotor.mobile.controls;

public class IgaSelectedItemChangingEventArgs extends IgaSelectedItemChangedEventArgs  
{
    protected SelectedItemChangingEventArgs getSelectedItemChangingEventArgs_i()
    {
        // Throws ClassCastException if the provided implementation is not a
        // SelectedItemChangingEventArgs.
        return (SelectedItemChangingEventArgs)_implementation;
    }


    public boolean getCancel()
    {
        return getSelectedItemChangingEventArgs_i().getCancel();
    }

    public void setCancel(boolean value)
    {
        getSelectedItemChangingEventArgs_i().setCancel(value);
        return;
    }



	
	public IgaSelectedItemChangingEventArgs()
	{
	}



}
