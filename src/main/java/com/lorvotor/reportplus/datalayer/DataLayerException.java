/*
 * Unchecked exception that carries a ReportPlusError and uses its error message as the exception
 * text. The constructor dereferences the error, so the error must not be null.
 */
package com.lorvotor.reportplus.datalayer;

public class DataLayerException extends RuntimeException{
	
	private static final long serialVersionUID = 1L;
	
	private ReportPlusError error;

    public DataLayerException (ReportPlusError error)
    {
        super(error.getErrorMessage());
        this.error = error;
    }
    
    public ReportPlusError getError(){
    	return error;
    }
}
