/*
 * Gives access to a summary value text formatting event. The class declares no constructor, so a
 * new instance has a null _implementation until _provideImplementation binds internal args and
 * links them back. The value is read-only; the summary text can be read and set.
 */
package com.lorvotor.mobile.controls;

public class IgaFormatSummaryValueTextEventArgs {
	// for external use only - access to internal version
	FormatSummaryValueTextEventArgs _implementation;

	protected FormatSummaryValueTextEventArgs getFormatSummaryValueTextEventArgs_i()
	{
		return _implementation;
	}

	
	protected void _provideImplementation(Object implementation)
	{
		_implementation = (FormatSummaryValueTextEventArgs)implementation;
		_implementation.setExternalObject(this);
	
		onImplementationCreated();
	}

	
	public double getValue()
	{
		return getFormatSummaryValueTextEventArgs_i().getValue();
	}

	
	public String getSummaryText()
	{
		return getFormatSummaryValueTextEventArgs_i().getSummaryText();
	}

	
	
	public void setSummaryText(String propertyValue)
	{
		getFormatSummaryValueTextEventArgs_i().setSummaryText(propertyValue);
	}

	
	private void onImplementationCreated()
	{
	}
}
