/*
 * A supporting calculation typed on ProvideColumnValuesStrategy. Its constructors pass that
 * strategy, and optionally a list of supporting column names, to SupportingCalculation__1 together
 * with the strategy's TypeInfo. It also carries a slot for an external object.
 */
package com.lorvotor.mobile.controls;

@SuppressWarnings("serial")
class DataSourceSupportingCalculation extends SupportingCalculation__1<ProvideColumnValuesStrategy> {
    /**
     * Starts null; the setter returns the value it was given.
     */
    private Object _externalObject = null;
    public Object setExternalObject(Object value){
        this._externalObject = value;
        return value;

    }

    public Object getExternalObject(){
        return this._externalObject;
    }

    /**
     * Returns a new IgaDataSourceSupportingCalculation on each call without storing it in the
     * external object field.
     */
    Object _createExternal() {
        return new IgaDataSourceSupportingCalculation();
    }

    public DataSourceSupportingCalculation(ProvideColumnValuesStrategy getColumnValuesStrategy)
    {
        super(new TypeInfo(ProvideColumnValuesStrategy.class), getColumnValuesStrategy);
    }

    public DataSourceSupportingCalculation(ProvideColumnValuesStrategy getColumnValuesStrategy, IList__1<String> supportingColumns)
    {

        super(new TypeInfo(ProvideColumnValuesStrategy.class), getColumnValuesStrategy, supportingColumns);
    }
}
