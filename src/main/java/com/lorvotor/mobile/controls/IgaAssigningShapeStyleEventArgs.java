package com.lorvotor.mobile.controls;

/**
 * {@link Object} that represents event parameters passed when a shape style is assigned.
*/
public class IgaAssigningShapeStyleEventArgs extends IgaAssigningSeriesShapeStyleEventArgsBase 
{
	// IMPLEMENTATION INFO
	@Override
	protected AssigningShapeStyleEventArgs createImplementation()
	{
		// The base constructor calls this, so each new instance gets its own
		// AssigningShapeStyleEventArgs.
		return new AssigningShapeStyleEventArgs();
	}
	
	protected AssigningShapeStyleEventArgs getAssigningShapeStyleEventArgs_i() 
	{
		// The cast fails if a different implementation type was provided.
		return (AssigningShapeStyleEventArgs)this._implementation;
	}
	
}
