package com.lorvotor.mobile.controls;

/**
 * Event arguments for a financial calculation that provide access to the number of items
 * to calculate, the position in which to start and then the data source and the supporting calculations that are configured.
 */
public class IgaFinancialEventArgs
{
	/**
	 * There is no constructor that creates this object, so it stays null until
	 * _provideImplementation or package code sets it. Until then every accessor throws
	 * NullPointerException.
	 */
	FinancialEventArgs _implementation;
	
	protected FinancialEventArgs getFinancialEventArgs_i()
	{
		return _implementation;
	}
	
	protected void _provideImplementation(Object implementation)
	{
		_implementation = (FinancialEventArgs)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}
	
	private void onImplementationCreated()	{ }
	
	/**
	 * Gets the position into data source where these arguments represent.
	 * @property {int}  
	 */
	public int getPosition()
	{
		return this.getFinancialEventArgs_i().getPosition();
	}

	/**
	 * Gets the count of data items that the calculation should get.
	 * @property {int}  
	 */
	public int getCount()
	{
		return this.getFinancialEventArgs_i().getCount();
	}

	/**
	 * Gets the data source to perform the calculation over.
	 * @property {FinancialCalculationDataSource}  
	 */
	public IgaFinancialCalculationDataSource getDataSource()
	{
		if (this.getFinancialEventArgs_i().getDataSource() == null)
			return null;
		// The wrapper is created once and stored on the inner object, so repeated calls return the
		// same instance.
		if (this.getFinancialEventArgs_i().getDataSource().getExternalObject() == null)
		{
			IgaFinancialCalculationDataSource newElement = new IgaFinancialCalculationDataSource();
			newElement._implementation = this.getFinancialEventArgs_i().getDataSource();
			this.getFinancialEventArgs_i().getDataSource().setExternalObject(newElement);
		}
		return (IgaFinancialCalculationDataSource) this.getFinancialEventArgs_i().getDataSource().getExternalObject();
	}

	/**
	 * Gets a set of Supporting Calculations that have been configured.
	 * This contains the configured supporting column and data source calculations.
	 * @property {FinancialCalculationSupportingCalculations}  
	 */
	public IgaFinancialCalculationSupportingCalculations getSupportingCalculations()
	{
		if (this.getFinancialEventArgs_i().getSupportingCalculations() == null)
			return null;
		if (this.getFinancialEventArgs_i().getSupportingCalculations().getExternalObject() == null)
		{
			// The new wrapper's constructor first builds its own inner object. The direct field
			// assignment then replaces it, and the link back is made on the following line instead
			// of through _provideImplementation.
			IgaFinancialCalculationSupportingCalculations newElement = new IgaFinancialCalculationSupportingCalculations();
			newElement._implementation = this.getFinancialEventArgs_i().getSupportingCalculations();
			this.getFinancialEventArgs_i().getSupportingCalculations().setExternalObject(newElement);
		}
		return (IgaFinancialCalculationSupportingCalculations) this.getFinancialEventArgs_i().getSupportingCalculations().getExternalObject();
	}
	

	
}
