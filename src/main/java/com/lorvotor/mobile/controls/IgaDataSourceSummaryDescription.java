/*
 * Wraps a DataSourceSummaryDescription, and every property read or write goes straight to that
 * description. The calculator listener and onProvideCalculator both work on the inner object.
 * Event args are unwrapped before they are forwarded.
 */
package com.lorvotor.mobile.controls;

public  class IgaDataSourceSummaryDescription
{
	// region Implementation
	DataSourceSummaryDescription _implementation;
	protected DataSourceSummaryDescription createImplementation()
	{
		return new DataSourceSummaryDescription();
	}
	protected DataSourceSummaryDescription getDataSourceSummaryDescription_i() { return _implementation; }
	// endregion Implementation


	public IgaDataSourceSummaryDescription() 
	{
		// Built through the overridable createImplementation, then registered as the
		// implementation's external object so the collection wrapper can map elements back here.
		_implementation = createImplementation();
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	/**
	 * Used when the implementation already exists; the external object is rebound to this wrapper.
	 */
	protected void _provideImplementation(Object implementation)
	{
		_implementation = (DataSourceSummaryDescription)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	public String getField()
	{
		return getDataSourceSummaryDescription_i().getField();
	}
	public void setField(String value)
	{
		getDataSourceSummaryDescription_i().setField(value);
	}
	public DataSourceSummaryOperand getOperand()
	{
		return getDataSourceSummaryDescription_i().getOperand();
	}
	public void setOperand(DataSourceSummaryOperand value)
	{
		getDataSourceSummaryDescription_i().setOperand(value);
	}
	public String getAlias()
	{
		return getDataSourceSummaryDescription_i().getAlias();
	}
	public void setAlias(String value)
	{
		getDataSourceSummaryDescription_i().setAlias(value);
	}
	public String getCalculatorDisplayName()
	{
		return getDataSourceSummaryDescription_i().getCalculatorDisplayName();
	}
	public void setCalculatorDisplayName(String value)
	{
		getDataSourceSummaryDescription_i().setCalculatorDisplayName(value);
	}
	public IOnProvideCalculatorListener getProvideCalculatorListener()
	{
		return getDataSourceSummaryDescription_i().getProvideCalculatorListener();
	}
	public void setProvideCalculatorListener(IOnProvideCalculatorListener value)
	{
		getDataSourceSummaryDescription_i().setProvideCalculatorListener(value);
	}

	public boolean equals(Object obj)
	{
		// Equality and hashCode both come from the wrapped description, which receives obj as
		// given.
		return getDataSourceSummaryDescription_i().equals(obj);
	}

	public int hashCode()
	{
		return getDataSourceSummaryDescription_i().hashCode();
	}

	public void onProvideCalculator(Object sender, IgaProvideCalculatorEventArgs args)
	{
		// The args are reduced to their implementation before forwarding; null args are forwarded
		// as null.
		getDataSourceSummaryDescription_i().onProvideCalculator(sender, args == null ? null : args.getProvideCalculatorEventArgs_i());
	}
	private void onImplementationCreated()
	{
	}

}
