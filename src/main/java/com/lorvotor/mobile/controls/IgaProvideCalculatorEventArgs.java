/*
 * Wraps a ProvideCalculatorEventArgs implementation so that a handler can read or assign the
 * SummaryCalculator it carries, and the calculator object passes through unchanged. Both
 * construction and _provideImplementation link the implementation back to this wrapper before the
 * empty onImplementationCreated hook runs.
 */
package com.lorvotor.mobile.controls;

public class IgaProvideCalculatorEventArgs
{
	protected ProvideCalculatorEventArgs createImplementation()
	{
		return new ProvideCalculatorEventArgs();
	}
	
	protected ProvideCalculatorEventArgs getProvideCalculatorEventArgs_i()
	{
		return _implementation;
	}
	
	ProvideCalculatorEventArgs _implementation;

	public IgaProvideCalculatorEventArgs()
	{
		_implementation = createImplementation();
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}
	
	protected void _provideImplementation(Object implementation)
	{
		_implementation = (ProvideCalculatorEventArgs)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	public SummaryCalculator getCalculator()
	{
		return getProvideCalculatorEventArgs_i().getCalculator();
	}

	public void setCalculator(SummaryCalculator value)
	{
		getProvideCalculatorEventArgs_i().setCalculator(value);
	}
	private void onImplementationCreated()
	{
	}
}
