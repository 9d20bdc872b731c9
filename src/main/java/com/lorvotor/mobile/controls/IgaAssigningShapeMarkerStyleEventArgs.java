package com.lorvotor.mobile.controls;

/**
 * {@link Object} that represents event parameters passed when a shape marker style is assigned.
*/

public class IgaAssigningShapeMarkerStyleEventArgs extends IgaAssigningShapeStyleEventArgsBase 
{
	// IMPLEMENTATION INFO
	@Override
	protected AssigningShapeMarkerStyleEventArgs createImplementation()
	{
		// The base constructor calls this, so each new instance is bound to its own
		// AssigningShapeMarkerStyleEventArgs.
		return new AssigningShapeMarkerStyleEventArgs();
	}
	
	protected AssigningShapeMarkerStyleEventArgs getAssigningShapeMarkerStyleEventArgs_i() 
	{
		// The cast throws ClassCastException if _provideImplementation was given a different
		// implementation type.
		return (AssigningShapeMarkerStyleEventArgs)this._implementation;
	}
	
}
