package com.lorvotor.mobile.controls;

class ColumnSupportingCalculation extends SupportingCalculation__1<SupportingCalculationStrategy> {
    private Object _externalObject = null;

    /**
     * Construct a new calculation.
     *
     * @param strategy The calculation strategy method that will populate the result list.
     */
    public ColumnSupportingCalculation(SupportingCalculationStrategy strategy) {
        // The strategy's type info is passed so the generic base knows its type parameter at run
        // time.
        super(new TypeInfo(SupportingCalculationStrategy.class), strategy);
    }

    /**
     * Construct a new calculation.
     *
     * @param strategy The calculation strategy method that will populate the result list.
     * @param basedOn The names of the columns from the original data source this
     * calculation is based on.
     */
    public ColumnSupportingCalculation(SupportingCalculationStrategy strategy, IList__1<String> basedOn) {
        super(new TypeInfo(SupportingCalculationStrategy.class), strategy, basedOn);
    }

    /**
     * This holds an object supplied from outside. It is not used by the calculation itself.
     */
    public Object setExternalObject(Object value) {
        _externalObject = value;
        return value;
    }

    public Object getExternalObject() {
        return _externalObject;
    }

    Object _createExternal()
    {
    	return new IgaColumnSupportingCalculation();
    }	

}
