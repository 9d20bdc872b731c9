/*
 * Adds a cancel flag to the selection-changed args wrapper. It reads _implementation as a
 * SeriesViewerSelectedSeriesItemsChangingEventArgs, so the object given to _provideImplementation
 * must be of that type or the cast in the accessor throws.
 */
package com.lorvotor.mobile.controls;

public class IgaSeriesViewerSelectedSeriesItemsChangingEventArgs
	extends IgaSeriesViewerSelectedSeriesItemsChangedEventArgs
{

	protected SeriesViewerSelectedSeriesItemsChangingEventArgs getSeriesViewerSelectedSeriesItemsChangingEventArgs_i()
	{ 
		return (SeriesViewerSelectedSeriesItemsChangingEventArgs)_implementation;
	}

	/**
	 * Leaves _implementation null; _provideImplementation from the base class must run before any
	 * getter or setter.
	 */
	public IgaSeriesViewerSelectedSeriesItemsChangingEventArgs() 
	{
	}



	public boolean getCancel()
	{
		return getSeriesViewerSelectedSeriesItemsChangingEventArgs_i().getCancel();
	}


	/**
	 * Writes the flag to the inner args object, where the code that raised the event can read it.
	 */
	public void setCancel(boolean value)
	{
		getSeriesViewerSelectedSeriesItemsChangingEventArgs_i().setCancel( value);
	}



}
