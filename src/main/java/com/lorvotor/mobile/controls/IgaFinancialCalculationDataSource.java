package com.lorvotor.mobile.controls;

/**
A data source used for financial calculations.
*/
public class IgaFinancialCalculationDataSource { 
	/**
	 * The field initializer runs before the constructor body, so createImplementation is called
	 * before this class's constructor code and before any subclass fields are set.
	 */
	FinancialCalculationDataSource _implementation = createImplementation();
	protected FinancialCalculationDataSource createImplementation() {
		return new FinancialCalculationDataSource();
	}

	// Read-only implementation getter.
	protected FinancialCalculationDataSource getFinancialCalculationDataSource_i() {
		return _implementation;
	}

	/**
	FinancialCalculationDataSource()
	Creates a new instance of the {@link IgaFinancialCalculationDataSource} class */

	public IgaFinancialCalculationDataSource()
	{
		// Only links the object that the field initializer already created.
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	// _provideImplementation method.
	protected void _provideImplementation(Object implementation) {
		// Replaces the object made at construction. The cast rejects any other type with
		// ClassCastException.
		_implementation = (FinancialCalculationDataSource)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	/** TypicalColumn read/write property. */
	/**
	Gets or sets the {@link IgaCalculatedColumn} holding the typical values. 
	*/
	   public IgaCalculatedColumn getTypicalColumn() {
		// Unlike a getter that builds a wrapper on demand, this one only returns what
		// getExternalObject yields. A column that has no wrapper comes back as null.
		if (getFinancialCalculationDataSource_i().getTypicalColumn() == null)
		{
			return null;
		}
		// The cast assumes that any wrapper attached to the column is an IgaCalculatedColumn.
		return (IgaCalculatedColumn)getFinancialCalculationDataSource_i().getTypicalColumn().getExternalObject();
	}
	/**
	Gets or sets the {@link IgaCalculatedColumn} holding the typical values. 
	*/
	public void setTypicalColumn(IgaCalculatedColumn value) {
		if (value == null) {
			getFinancialCalculationDataSource_i().setTypicalColumn(null);
		}
		else {
			// Stores the internal column. The getter recovers this wrapper through the column's
			// external object.
			getFinancialCalculationDataSource_i().setTypicalColumn(value.getCalculatedColumn_i());
		}
	}

	/** TrueRange read/write property. */
	/**
	Gets or sets the {@link IgaCalculatedColumn} holding the true range values. 
	*/
	   public IgaCalculatedColumn getTrueRange() {
		if (getFinancialCalculationDataSource_i().getTrueRange() == null)
		{
			return null;
		}
		// Same rule as TypicalColumn: no wrapper is created here.
		return (IgaCalculatedColumn)getFinancialCalculationDataSource_i().getTrueRange().getExternalObject();
	}
	/**
	Gets or sets the {@link IgaCalculatedColumn} holding the true range values. 
	*/
	public void setTrueRange(IgaCalculatedColumn value) {
		if (value == null) {
			getFinancialCalculationDataSource_i().setTrueRange(null);
		}
		else {
			getFinancialCalculationDataSource_i().setTrueRange(value.getCalculatedColumn_i());
		}
	}

	/** TrueLow read/write property. */
	/**
	Gets or sets the {@link IgaCalculatedColumn} holding the true low values. 
	*/
	   public IgaCalculatedColumn getTrueLow() {
		if (getFinancialCalculationDataSource_i().getTrueLow() == null)
		{
			return null;
		}
		// Same rule as TypicalColumn: no wrapper is created here.
		return (IgaCalculatedColumn)getFinancialCalculationDataSource_i().getTrueLow().getExternalObject();
	}
	/**
	Gets or sets the {@link IgaCalculatedColumn} holding the true low values. 
	*/
	public void setTrueLow(IgaCalculatedColumn value) {
		if (value == null) {
			getFinancialCalculationDataSource_i().setTrueLow(null);
		}
		else {
			getFinancialCalculationDataSource_i().setTrueLow(value.getCalculatedColumn_i());
		}
	}

	/** Period read/write property. */
	/**
	Gets or sets the period used by the calculation.
	*/
	   public int getPeriod() {
		return getFinancialCalculationDataSource_i().getPeriod();
	}
	/**
	Gets or sets the period used by the calculation.
	*/
	public void setPeriod(int value) {
		// Forwarded unchanged. The wrapper does not require a positive period.
		getFinancialCalculationDataSource_i().setPeriod(value);
	}

	/** ShortPeriod read/write property. */
	/**
	Gets or sets the short period used by the calculation. 
	*/
	   public int getShortPeriod() {
		return getFinancialCalculationDataSource_i().getShortPeriod();
	}
	/**
	Gets or sets the short period used by the calculation. 
	*/
	public void setShortPeriod(int value) {
		// The wrapper does not enforce that ShortPeriod is less than LongPeriod.
		getFinancialCalculationDataSource_i().setShortPeriod(value);
	}

	/** LongPeriod read/write property. */
	/**
	Gets or sets the long period used by the calculation. 
	*/
	   public int getLongPeriod() {
		return getFinancialCalculationDataSource_i().getLongPeriod();
	}
	/**
	Gets or sets the long period used by the calculation. 
	*/
	public void setLongPeriod(int value) {
		getFinancialCalculationDataSource_i().setLongPeriod(value);
	}

	/** Count read/write property. */
	/**
	Gets or sets the total number of items. 
	*/
	   public int getCount() {
		return getFinancialCalculationDataSource_i().getCount();
	}
	/**
	Gets or sets the total number of items. 
	*/
	public void setCount(int value) {
		// Count is set independently of CalculateFrom and CalculateCount. The wrapper does not
		// cross-check them.
		getFinancialCalculationDataSource_i().setCount(value);
	}

	/** CalculateFrom read/write property. */
	/**
	Gets or sets the index at which the calculation begins. 
	*/
	   public int getCalculateFrom() {
		return getFinancialCalculationDataSource_i().getCalculateFrom();
	}
	/**
	Gets or sets the index at which the calculation begins. 
	*/
	public void setCalculateFrom(int value) {
		// Together with CalculateCount, this selects a run of items. For example, CalculateFrom 10
		// with CalculateCount 5 covers indexes 10 through 14.
		getFinancialCalculationDataSource_i().setCalculateFrom(value);
	}

	/** CalculateCount read/write property. */
	/**
	Gets or sets the number of items to calculate. 
	*/
	   public int getCalculateCount() {
		return getFinancialCalculationDataSource_i().getCalculateCount();
	}
	/**
	Gets or sets the number of items to calculate. 
	*/
	public void setCalculateCount(int value) {
		// The wrapper does not check that CalculateFrom plus CalculateCount stays within Count.
		getFinancialCalculationDataSource_i().setCalculateCount(value);
	}

	/** Multiplier read/write property. */
	/**
	Gets or sets the multiplier used by the calculation. 
	*/
	   public double getMultiplier() {
		return getFinancialCalculationDataSource_i().getMultiplier();
	}
	/**
	Gets or sets the multiplier used by the calculation. 
	*/
	public void setMultiplier(double value) {
		// Forwarded unchanged, with no range check in the wrapper.
		getFinancialCalculationDataSource_i().setMultiplier(value);
	}

	/** MinimumValue read/write property. */
	/**
	Gets or sets the minimum value. 
	*/
	   public double getMinimumValue() {
		return getFinancialCalculationDataSource_i().getMinimumValue();
	}
	/**
	Gets or sets the minimum value. 
	*/
	public void setMinimumValue(double value) {
		// The wrapper does not enforce that MinimumValue is at most MaximumValue.
		getFinancialCalculationDataSource_i().setMinimumValue(value);
	}

	/** MaximumValue read/write property. */
	/**
	Gets or sets the maximum value. 
	*/
	   public double getMaximumValue() {
		return getFinancialCalculationDataSource_i().getMaximumValue();
	}
	/**
	Gets or sets the maximum value. 
	*/
	public void setMaximumValue(double value) {
		getFinancialCalculationDataSource_i().setMaximumValue(value);
	}

	/** SpecifiesRange read/write property. */
	/**
	Gets or sets whether the minimum and maximum values specify a range. 
	*/
	   public boolean getSpecifiesRange() {
		return getFinancialCalculationDataSource_i().getSpecifiesRange();
	}
	/**
	Gets or sets whether the minimum and maximum values specify a range. 
	*/
	public void setSpecifiesRange(boolean value) {
		// Controls whether the minimum and maximum values act as a range, as the property text
		// says. The wrapper only forwards the flag.
		getFinancialCalculationDataSource_i().setSpecifiesRange(value);
	}


	//Init
	private void onImplementationCreated() {


}
}
