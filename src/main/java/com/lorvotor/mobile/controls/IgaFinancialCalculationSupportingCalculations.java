package com.lorvotor.mobile.controls;

/**
 * IgaFinancialCalculationSupportingCalculations gives access to all the supporting calculations for a
 * financial calculation.
 * <p/>
 * These are set programatically to provide, for example:
 * Moving averages (column supporting calculations)
 * Short and long price oscillator (data source supporting calculations)
 * Short and long volume oscillator (data source supporting calculations)
 */
public class IgaFinancialCalculationSupportingCalculations
{
	/**
	 * The wrapped calculation object that every accessor reads and writes through. It must be set
	 * before any getter or setter runs. It is set by the constructor, by _provideImplementation,
	 * or directly by package code such as IgaFinancialEventArgs.
	 */
	FinancialCalculationSupportingCalculations _implementation;
	
	protected FinancialCalculationSupportingCalculations getFinancialCalculationSupportingCalculations_i()
	{
		return _implementation;
	}

	/**
	 * Constructs an instance of IgaFinancialCalculationSupportingCalculations.
	 */
	public IgaFinancialCalculationSupportingCalculations()
	{
		// Order matters here. The object is created, then linked back to this wrapper through
		// setExternalObject, then the hook runs. Lookups that go from the inner object to its
		// external object depend on that link.
		_implementation = createImplementation();
		_implementation.setExternalObject(this);	
		onImplementationCreated();
	}
	
	/**
	 * Factory for the inner object, called from the constructor. An override therefore runs before
	 * any subclass field initializers.
	 */
	protected FinancialCalculationSupportingCalculations createImplementation()
	{
		return new FinancialCalculationSupportingCalculations();
	}
	
	/**
	 * Adopts an existing inner object in place of the one the constructor made. A value of another
	 * type throws ClassCastException. The adopted object is re-linked to this wrapper so lookups
	 * from its side return this instance.
	 */
	protected void _provideImplementation(Object implementation)
	{
		_implementation = (FinancialCalculationSupportingCalculations)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}
	
	/**
	 * Runs after every implementation assignment and does nothing. Because it is private,
	 * subclasses cannot override it.
	 */
	private void onImplementationCreated()	{ }
	
	/**
	 * Gets the column supporting calculation for the EMA column supporting calculation.
	 * This is a column supporting calculation, and it contains all the information needed to get the running E.M.A. value.
	 * @property {ColumnSupportingCalculation}  
	 */
	public IgaColumnSupportingCalculation getEMA()
	{
		// The null check guards the dereference below. The result is whatever object was stored as
		// the inner calculation's external object. It is null if no wrapper was ever linked, and a
		// ClassCastException if a different type was linked.
		if (this.getFinancialCalculationSupportingCalculations_i().getEMA() == null)
			return null;
		return (IgaColumnSupportingCalculation) (this.getFinancialCalculationSupportingCalculations_i().getEMA().getExternalObject());
	}

	/**
	 * Sets the column supporting calculation for the EMA column supporting calculation.
	 * This is a column supporting calculation, and it contains all the information needed to get the running E.M.A. value.
	 * @property {ColumnSupportingCalculation}  
	 */
	public void setEMA(IgaColumnSupportingCalculation value)
	{

		// Null clears the slot. Otherwise the wrapper's inner object is stored, not the wrapper
		// itself, so getEMA can only return the wrapper that inner object is linked to.
		if (value == null)
			getFinancialCalculationSupportingCalculations_i().setEMA((ColumnSupportingCalculation)null);
		else
			getFinancialCalculationSupportingCalculations_i().setEMA(value.getColumnSupportingCalculation_i());
	}

	/**
	 * Gets the column supporting calculation for the SMA column supporting calculation.
	 * This is a column supporting calculation, and it contains all the information needed to get the running S.M.A. value.
	 * @property {ColumnSupportingCalculation}  
	 */
	public IgaColumnSupportingCalculation getSMA()
	{
		// Same lookup as getEMA, applied to the SMA slot.
		if (this.getFinancialCalculationSupportingCalculations_i().getSMA() == null)
			return null;
		return (IgaColumnSupportingCalculation) (this.getFinancialCalculationSupportingCalculations_i().getSMA().getExternalObject());
	}

	/**
	 * Sets the column supporting calculation for the SMA column supporting calculation.
	 * This is a column supporting calculation, and it contains all the information needed to get the running S.M.A. value.
	 * @property {ColumnSupportingCalculation}  
	 */
	public void setSMA(IgaColumnSupportingCalculation value)
	{

		// Same as setEMA: null clears the slot, otherwise only the wrapper's inner object is
		// stored.
		if (value == null)
			getFinancialCalculationSupportingCalculations_i().setSMA((ColumnSupportingCalculation)null);
		else
			getFinancialCalculationSupportingCalculations_i().setSMA(value.getColumnSupportingCalculation_i());
	}

	/**
	 * Gets the column supporting calculation for the STDEV column supporting calculation.
	 * This is a column supporting calculation, and it contains all the information needed to get the running Standard deviation value.
	 * @property {ColumnSupportingCalculation}  
	 */
	public IgaColumnSupportingCalculation getSTDEV()
	{
		// Same lookup as getEMA, applied to the STDEV slot.
		if (this.getFinancialCalculationSupportingCalculations_i().getSTDEV() == null)
			return null;
		return (IgaColumnSupportingCalculation) (this.getFinancialCalculationSupportingCalculations_i().getSTDEV().getExternalObject());
	}

	/**
	 * Sets the column supporting calculation for the STDEV column supporting calculation.
	 * This is a column supporting calculation, and it contains all the information needed to get the running Standard deviation value.
	 * @property {ColumnSupportingCalculation}  
	 */
	public void setSTDEV(IgaColumnSupportingCalculation value)
	{

		// Same as setEMA, applied to the STDEV slot.
		if (value == null)
			getFinancialCalculationSupportingCalculations_i().setSTDEV((ColumnSupportingCalculation)null);
		else
			getFinancialCalculationSupportingCalculations_i().setSTDEV(value.getColumnSupportingCalculation_i());
	}

	/**
	 * Gets the column supporting calculation for the Moving Sum column supporting calculation.
	 * This is a column supporting calculation, and it contains all the information needed to get the moving sum value.
	 * @property {ColumnSupportingCalculation}  
	 */
	public IgaColumnSupportingCalculation getMovingSum()
	{
		// Same lookup as getEMA, applied to the moving sum slot.
		if (this.getFinancialCalculationSupportingCalculations_i().getMovingSum() == null)
			return null;
		return (IgaColumnSupportingCalculation) (this.getFinancialCalculationSupportingCalculations_i().getMovingSum().getExternalObject());
	}

	/**
	 * Sets the column supporting calculation for the Moving Sum column supporting calculation.
	 * This is a column supporting calculation, and it contains all the information needed to get the moving sum value.
	 * @property {ColumnSupportingCalculation}  
	 */
	public void setMovingSum(IgaColumnSupportingCalculation value)
	{

		// Same as setEMA, applied to the moving sum slot.
		if (value == null)
			getFinancialCalculationSupportingCalculations_i().setMovingSum((ColumnSupportingCalculation)null);
		else
			getFinancialCalculationSupportingCalculations_i().setMovingSum(value.getColumnSupportingCalculation_i());
	}

	/**
	 * Gets the data source supporting calculations for the short volume oscillator average supporting calculation.
	 * This is a data source supporting calculation, and it contains all the information needed to get the short volume oscillator average value.
	 * @property {DataSourceSupportingCalculation}  
	 */
	public IgaDataSourceSupportingCalculation getShortVolumeOscillatorAverage()
	{
		// Data source slots follow the column slot pattern. The linked external object must be an
		// IgaDataSourceSupportingCalculation, or the cast throws.
		if (this.getFinancialCalculationSupportingCalculations_i().getShortVolumeOscillatorAverage() == null)
			return null;
		return (IgaDataSourceSupportingCalculation) (this.getFinancialCalculationSupportingCalculations_i().getShortVolumeOscillatorAverage().getExternalObject());
	}

	/**
	 * Sets the data source supporting calculations for the short volume oscillator average supporting calculation.
	 * This is a data source supporting calculation, and it contains all the information needed to get the short volume oscillator average value.
	 * @property {DataSourceSupportingCalculation}  
	 */
	public void setShortVolumeOscillatorAverage(IgaDataSourceSupportingCalculation value)
	{

		// Null clears the slot. Otherwise the inner data source calculation is stored, so a later
		// get returns the wrapper linked from it.
		if (value == null)
			getFinancialCalculationSupportingCalculations_i().setShortVolumeOscillatorAverage((DataSourceSupportingCalculation)null);
		else
			getFinancialCalculationSupportingCalculations_i().setShortVolumeOscillatorAverage(value.getDataSourceSupportingCalculation_i());
	}

	/**
	 * Gets the data source supporting calculations for the long volume oscillator average supporting calculation.
	 * This is a data source supporting calculation, and it contains all the information needed to get the long volume oscillator average value.
	 * @property {DataSourceSupportingCalculation}  
	 */
	public IgaDataSourceSupportingCalculation getLongVolumeOscillatorAverage()
	{
		// Same lookup as getShortVolumeOscillatorAverage, applied to the long volume slot.
		if (this.getFinancialCalculationSupportingCalculations_i().getLongVolumeOscillatorAverage() == null)
			return null;
		return (IgaDataSourceSupportingCalculation) (this.getFinancialCalculationSupportingCalculations_i().getLongVolumeOscillatorAverage().getExternalObject());
	}

	/**
	 * Sets the data source supporting calculations for the long volume oscillator average supporting calculation.
	 * This is a data source supporting calculation, and it contains all the information needed to get the long volume oscillator average value.
	 * @property {DataSourceSupportingCalculation}  
	 */
	public void setLongVolumeOscillatorAverage(IgaDataSourceSupportingCalculation value)
	{

		// Same as setShortVolumeOscillatorAverage, applied to the long volume slot.
		if (value == null)
			getFinancialCalculationSupportingCalculations_i().setLongVolumeOscillatorAverage((DataSourceSupportingCalculation)null);
		else
			getFinancialCalculationSupportingCalculations_i().setLongVolumeOscillatorAverage(value.getDataSourceSupportingCalculation_i());
	}

	/**
	 * Gets the data source supporting calculations for the short price oscillator average supporting calculation.
	 * This is a data source supporting calculation, and it contains all the information needed to get the short price oscillator average value.
	 * @property {DataSourceSupportingCalculation}  
	 */
	public IgaDataSourceSupportingCalculation getShortPriceOscillatorAverage()
	{
		// Same lookup, applied to the short price slot.
		if (this.getFinancialCalculationSupportingCalculations_i().getShortPriceOscillatorAverage() == null)
			return null;
		return (IgaDataSourceSupportingCalculation) (this.getFinancialCalculationSupportingCalculations_i().getShortPriceOscillatorAverage().getExternalObject());
	}

	/**
	 * Sets the data source supporting calculations for the short price oscillator average supporting calculation.
	 * This is a data source supporting calculation, and it contains all the information needed to get the short price oscillator average value.
	 * @property {DataSourceSupportingCalculation}  
	 */
	public void setShortPriceOscillatorAverage(IgaDataSourceSupportingCalculation value)
	{

		// Same as the other data source setters, applied to the short price slot.
		if (value == null)
			getFinancialCalculationSupportingCalculations_i().setShortPriceOscillatorAverage((DataSourceSupportingCalculation)null);
		else
			getFinancialCalculationSupportingCalculations_i().setShortPriceOscillatorAverage(value.getDataSourceSupportingCalculation_i());
	}

	/**
	 * Gets the data source supporting calculations for the long price oscillator average supporting calculation.
	 * This is a data source supporting calculation, and it contains all the information needed to get the long price oscillator average value.
	 * @property {DataSourceSupportingCalculation}  
	 */
	public IgaDataSourceSupportingCalculation getLongPriceOscillatorAverage()
	{
		// Same lookup, applied to the long price slot.
		if (this.getFinancialCalculationSupportingCalculations_i().getLongPriceOscillatorAverage() == null)
			return null;
		return (IgaDataSourceSupportingCalculation) (this.getFinancialCalculationSupportingCalculations_i().getLongPriceOscillatorAverage().getExternalObject());
	}

	/**
	 * Sets the data source supporting calculations for the long price oscillator average supporting calculation.
	 * This is a data source supporting calculation, and it contains all the information needed to get the long price oscillator average value.
	 * @property {DataSourceSupportingCalculation}  
	 */
	public void setLongPriceOscillatorAverage(IgaDataSourceSupportingCalculation value)
	{

		// Same as the other data source setters, applied to the long price slot.
		if (value == null)
			getFinancialCalculationSupportingCalculations_i().setLongPriceOscillatorAverage((DataSourceSupportingCalculation)null);
		else
			getFinancialCalculationSupportingCalculations_i().setLongPriceOscillatorAverage(value.getDataSourceSupportingCalculation_i());
	}


}
