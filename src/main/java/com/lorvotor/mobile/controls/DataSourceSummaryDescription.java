/*
 * Describes one summary to compute over a field: the field, the operand, an alias, and a
 * calculator picked to match the operand. It also links to a SummaryDescription and registers
 * itself as that object's calculator listener. When that object asks for a calculator, the request
 * is forwarded to this description's own listener and the calculator on the event is adopted.
 * Equality and hashing use only the field and the operand.
 */
package com.lorvotor.mobile.controls;

class DataSourceSummaryDescription implements IOnProvideCalculatorListener {

	private String _field;
	private DataSourceSummaryOperand _operand;
	private String _alias;
	private boolean _hasResolvedSchema;
	private DataSourceSchemaPropertyType _resolvedPropertySchema;
	private SummaryCalculator _calculator;
    private String _calculatorDisplayName;
    private IOnProvideCalculatorListener _provideCalculatorListener;
    private SummaryDescription _dataSourceSummaryDesc;


    public  DataSourceSummaryDescription()
    {
    }

    /**
     * A field without an operand defaults to COUNT, which also installs a count calculator.
     */
    public  DataSourceSummaryDescription(String field)
    {
        setField(field);
        setOperand(DataSourceSummaryOperand.COUNT);
    }

    public  DataSourceSummaryDescription(String field, DataSourceSummaryOperand operand)
    {
        setField(field);
        setOperand(operand);
    }

    /**
     * Resolution state is only stored here and nothing in this class reads it.
     */
    public boolean setHasResolvedSchema(boolean value){ this._hasResolvedSchema = value; return value; }
    public boolean getHasResolvedSchema(){ return this._hasResolvedSchema; }
    public DataSourceSchemaPropertyType setResolvedPropertySchema(DataSourceSchemaPropertyType value){ this._resolvedPropertySchema = value; return value; }
    public DataSourceSchemaPropertyType getResolvedPropertySchema(){ return this._resolvedPropertySchema; }

    public String setField(String value){ this._field = value; return value; }
    public String getField(){ return this._field; }
    
    /**
     * Each call replaces the calculator with a new one for MIN, MAX, SUM, AVERAGE or COUNT; any
     * other operand leaves the current calculator in place, and null throws NullPointerException
     * at the switch.
     */
    public DataSourceSummaryOperand setOperand(DataSourceSummaryOperand value){ this._operand = value;
    switch (value)
    {
        case MIN:
            setCalculator(new MinSummaryCalculator());
            break;
        case MAX:
        	setCalculator(new MaxSummaryCalculator());
            break;
        case SUM:
            setCalculator(new SumSummaryCalculator());
            break;
        case AVERAGE:
        	setCalculator(new AverageSummaryCalculator());
            break;
        case COUNT:
        	setCalculator(new CountSummaryCalculator());
            break;
    }
    return value; }
    public DataSourceSummaryOperand getOperand(){ return this._operand; }

    public String setAlias(String value){ this._alias = value; return value; }
    public String getAlias(){ return this._alias; }
    
    
    public SummaryCalculator setCalculator(SummaryCalculator value)
    { this._calculator = value; return value; 
    }
    public SummaryCalculator getCalculator()
    {return this._calculator; 
    }
    
    
    public String setCalculatorDisplayName(String value)
    { this._calculatorDisplayName = value; return value; 
    }
    public String getCalculatorDisplayName()
    {return this._calculatorDisplayName; 
    }
    
    

    /**
     * Alias, calculator and display name play no part, so two summaries on the same field and
     * operand are equal.
     */
    public boolean equals(Object other)
    {
    	DataSourceSummaryDescription otherDSD = (DataSourceSummaryDescription)Caster.dynamicCast(other, DataSourceSummaryDescription.class);
        if (otherDSD == null)
        {
            return super.equals(other);
        }
        return StringHelper.areEqual(otherDSD.getField(), getField()) && otherDSD.getOperand() == getOperand();
    }
    /**
     * Needs field and operand to be non-null, otherwise it throws NullPointerException; for
     * example field "A" (hash 65) gives 1105 plus the operand's value.
     */
    public int hashCode()
    {
    	return getField().hashCode() * 17 + getOperand().getValue();
    }
    
    
    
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
     * Clears the listener on the previous description before registering this object on the new
     * one, so only the current description forwards calculator requests here.
     */
    public SummaryDescription setDataSourceSummaryDesc(SummaryDescription value)
    { 
       
    	SummaryDescription oldSD = this._dataSourceSummaryDesc;
        if (oldSD != null)
        {
            oldSD.setProvideCalculatorListener(null);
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

    /**
     * Without a listener nothing happens and the calculator is left unchanged; with one, the
     * listener sees this object as the sender, and whatever calculator is on the event afterwards
     * is adopted, even if that is null.
     */
    private void onProvideCalculatorInternal(SummaryDescription source, ProvideCalculatorEventArgs e)
    {
    	if (getProvideCalculatorListener() != null)
        {
    		getProvideCalculatorListener().onProvideCalculator(this, e);

            setCalculator(e.getCalculator());

        }
    }

    /**
     * The sender is cast to SummaryDescription, so any other sender type throws
     * ClassCastException.
     */
    public void onProvideCalculator(Object sender, ProvideCalculatorEventArgs e)
    {
    	onProvideCalculatorInternal((SummaryDescription)sender, e);
    }
    
    
    private Object _externalObject = null;
    public Object setExternalObject(Object value){ this._externalObject = value; return value; }
    public Object getExternalObject(){ return this._externalObject; }
    Object _createExternal(){ return new IgaDataSourceSummaryDescription();}


}
