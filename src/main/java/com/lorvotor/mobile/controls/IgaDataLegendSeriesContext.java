/*
 * Public wrapper around a DataLegendSeriesContext that either creates its own implementation or
 * adopts one handed in. It links the implementation back to itself, and it forwards the series
 * family and the per-form series values and value infos.
 */
package com.lorvotor.mobile.controls;

public class IgaDataLegendSeriesContext {

    /** @hide */ 
    DataLegendSeriesContext _implementation;
    
    protected DataLegendSeriesContext createImplementation() {
        return new DataLegendSeriesContext();
    }
    
    protected DataLegendSeriesContext getDataLegendSeriesContext_i() {
        return _implementation;
    }
    
    /**
     *  Initializes a new instance of this class.
     */ 
    public IgaDataLegendSeriesContext() {
        // setExternalObject gives the implementation a link back to this wrapper. Code holding
        // only an implementation can reach its wrapper through getExternalObject, as
        // getSeriesValueInfo does for value infos.
        _implementation = createImplementation();
        _implementation.setExternalObject(this);
        onImplementationCreated();
    }
    
    /** @hide */
    protected void _provideImplementation(Object implementation) {
        // Replaces the constructor's implementation with an existing one and links it back to this
        // wrapper; the cast throws if the object is not a DataLegendSeriesContext.
        _implementation = (DataLegendSeriesContext)implementation;
        _implementation.setExternalObject(this);
        onImplementationCreated();
    }
    
   
    

   
    public String getSeriesFamily() {
    	return getDataLegendSeriesContext_i().getSeriesFamily();
    }
    
    public void setSeriesFamily(String value) {
    	getDataLegendSeriesContext_i().setSeriesFamily(value);
    }
    
    
    public IgaDataLegendSeriesValueInfo getSeriesValueInfo(DataLegendSeriesValueType form) {
    	// form is forwarded unchanged, null included. The returned info's external object is
    	// returned as the public wrapper, and a null info gives null.
    	DataLegendSeriesValueInfo __ret = getDataLegendSeriesContext_i().getSeriesValueInfo((form == null ) ? ((DataLegendSeriesValueType)null) : form); 
    	return (__ret == null) ? null : (IgaDataLegendSeriesValueInfo)__ret.getExternalObject();
    	
    }
    public double getSeriesValue(DataLegendSeriesValueType form) {
    	return getDataLegendSeriesContext_i().getSeriesValue((form == null ) ? ((DataLegendSeriesValueType)null) : form); 
    }
    
    
    
    public void setSeriesValue(DataLegendSeriesValueType form, double value) {
    	getDataLegendSeriesContext_i().setSeriesValue((form == null ) ? ((DataLegendSeriesValueType)null) : form, value); 
    }
    
    
    public void setSeriesValueInfo(DataLegendSeriesValueType form, IgaDataLegendSeriesValueInfo value) {
    	// The public value info is unwrapped to its internal object; a null value is passed on as
    	// null.
    	getDataLegendSeriesContext_i().setSeriesValueInfo((form == null ) ? ((DataLegendSeriesValueType)null) : form, (value != null ? value.getDataLegendSeriesValueInfo_i() : null));
    }
    
    
    
    public double[] getSeriesValues()
    {
        return getDataLegendSeriesContext_i().getSeriesValues();
    }
    
    private void onImplementationCreated()
    {
    }
    
    
    

    
    
}
