/*
 * One summary rule for a chart: a field, an operand, the calculator that computes it, and an
 * alias. Setting the operand also picks a matching built-in calculator. The object can be linked
 * to a data source SummaryDescription. It then registers itself as that description's calculator
 * listener, passes each calculator request on to its own listener, and adopts the calculator that
 * comes back.
 */
package com.lorvotor.mobile.controls;

class ChartSummaryDescription implements IOnProvideCalculatorListener
{


	/** The data source's summary description which backs this up. We keep thid for internal purposes. */
	private SummaryDescription _dataSourceSummaryDesc;
	/**
	 * The old description's listener is cleared before the swap so it stops calling back into this
	 * object; the new one then gets this object as its listener.
	 */
	public SummaryDescription setDataSourceSummaryDesc(SummaryDescription value)
	{
		if (this._dataSourceSummaryDesc != null)
		{
			this._dataSourceSummaryDesc.setProvideCalculatorListener(null);
		}
		this._dataSourceSummaryDesc = value;
		if (this._dataSourceSummaryDesc != null)
		{
			this._dataSourceSummaryDesc.setProvideCalculatorListener(this);
		}
		return value;
	}
	public SummaryDescription getDataSourceSummaryDesc()
	{
		return this._dataSourceSummaryDesc;
	}

	public ChartSummaryDescription()
	{

	}

	public ChartSummaryDescription(String field)
	{
		this.setField(field);
		// With only a field, the rule defaults to counting.
		this.setOperand(DataSourceSummaryOperand.COUNT);
	}

	public ChartSummaryDescription(String field, DataSourceSummaryOperand operand)
	{
		this.setField(field);
		this.setOperand(operand);
	}

	private boolean _hasResolvedSchema;
	/** Indicates if the resolved property schema has been computed.  */
	public boolean setHasResolvedSchema(boolean value)
	{
		this._hasResolvedSchema = value;
		return value;
	}
	public boolean getHasResolvedSchema()
	{
		return this._hasResolvedSchema;
	}

	private DataSourceSchemaPropertyType _resolvedPropertySchema;
	/** A resolved schema is when the property name used by the summary definition is used to grab the fully qualified */
	/** type and property information (name) by examining the data schema. */
	public DataSourceSchemaPropertyType setResolvedPropertySchema(DataSourceSchemaPropertyType value)
	{
		this._resolvedPropertySchema = value;
		return value;
	}
	public DataSourceSchemaPropertyType getResolvedPropertySchema()
	{
		return this._resolvedPropertySchema;
	}

	private String _field;
	public String setField(String value)
	{
		this._field = value;
		return value;
	}
	public String getField()
	{
		return this._field;
	}

	private DataSourceSummaryOperand _operand;
	public DataSourceSummaryOperand setOperand(DataSourceSummaryOperand value)
	{
		this._operand = value;

		// Setting the operand replaces any calculator set earlier, so a custom calculator must be
		// set after the operand. An operand outside these five cases leaves the current calculator
		// unchanged.
		switch (this._operand)
		{
			case MIN:
				this.setCalculator(new MinSummaryCalculator());
				break;
			case MAX:
				this.setCalculator(new MaxSummaryCalculator());
				break;
			case SUM:
				this.setCalculator(new SumSummaryCalculator());
				break;
			case AVERAGE:
				this.setCalculator(new AverageSummaryCalculator());
				break;
			case COUNT:
				this.setCalculator(new CountSummaryCalculator());
				break;
		}
		return value;
	}
	public DataSourceSummaryOperand getOperand()
	{
		return this._operand;
	}

	private String _alias;
	public String setAlias(String value)
	{
		this._alias = value;
		return value;
	}
	public String getAlias()
	{
		return this._alias;
	}

	private SummaryCalculator _calculator;
	public SummaryCalculator setCalculator(SummaryCalculator value)
	{
		this._calculator = value;
		return value;
	}
	public SummaryCalculator getCalculator()
	{
		return this._calculator;
	}

	private String _calculatorDisplayName;
	public String setCalculatorDisplayName(String value)
	{
		this._calculatorDisplayName = value;
		return value;
	}
	public String getCalculatorDisplayName()
	{
		return this._calculatorDisplayName;
	}

	@Override
	public boolean equals(Object obj)
	{
		// A null argument casts to null and falls to Object.equals, which returns false.
		ChartSummaryDescription other = (ChartSummaryDescription)obj;
		if (other == null) {
			return super.equals(obj);
		}
		// Alias, calculator and the linked description are left out, so rules that differ only in
		// those count as equal.
		return StringHelper.areEqual(other.getField(), this.getField()) && other.getOperand() == this.getOperand();
	}

	@Override
	public int hashCode()
	{
		if (this.getField() == null) {
			return this.getOperand().hashCode();
		}
		// For example, a field hash of 2 and an operand value of 3 give 2 * 17 + 3 = 37.
		return this.getField().hashCode() * 17 + this.getOperand().getValue();
	}

	private IOnProvideCalculatorListener _provideCalculatorListener;
	public IOnProvideCalculatorListener setProvideCalculatorListener(IOnProvideCalculatorListener value)
	{
		this._provideCalculatorListener = value;
		return value;
	}
	public IOnProvideCalculatorListener getProvideCalculatorListener()
	{
		return this._provideCalculatorListener;
	}

	/**
	 * Nothing happens without a listener. When there is one, it gets this chart object rather than
	 * the data source sender, and it fills args. The calculator left in args then replaces this
	 * rule's calculator, including when it is null.
	 */
	private void onProvideCalculatorInternal(SummaryDescription sender, ProvideCalculatorEventArgs args)
	{
		if (this.getProvideCalculatorListener() != null)
		{
			this.getProvideCalculatorListener().onProvideCalculator(this, args);
			this.setCalculator(args.getCalculator());
		}
	}
	public void onProvideCalculator(Object sender, ProvideCalculatorEventArgs args)
	{
		// The sender is cast to SummaryDescription, so a sender of any other type throws
		// ClassCastException.
		this.onProvideCalculatorInternal((SummaryDescription)sender, args);
	}

	//BEGIN exposing the external object
	private Object _externalObject = null;

	public Object setExternalObject(Object value)
	{
		this._externalObject = value;
		return value;
	}
	public Object getExternalObject()
	{
		return this._externalObject;
	}

	Object _createExternal()
	{
		return new IgaChartSummaryDescription();
	}
	
	//END exposing the external object
}
