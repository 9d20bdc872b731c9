/*
 * Holds an inner ColumnSupportingCalculation that is handed in rather than created, and links it
 * back to this wrapper.
 */
package com.lorvotor.mobile.controls;

public class IgaColumnSupportingCalculation {

/**
 * Null until _provideImplementation runs.
 */
ColumnSupportingCalculation _implementation;


protected ColumnSupportingCalculation getColumnSupportingCalculation_i ()
{ return _implementation; }

public IgaColumnSupportingCalculation ()
{
	
}

protected void _provideImplementation (Object impl)
{
    this._implementation = (ColumnSupportingCalculation)impl;
    this._implementation.setExternalObject(this);
    this.onImplementationCreated();
}


private void onImplementationCreated ()
{

}

}
