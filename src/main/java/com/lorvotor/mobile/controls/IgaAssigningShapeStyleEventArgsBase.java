package com.lorvotor.mobile.controls;

/**
 * {@link Object} that represents event parameters passed when a shape style is assigned.
*/
public abstract class IgaAssigningShapeStyleEventArgsBase extends IgaAssigningSeriesStyleEventArgsBase 
{
	// IMPLEMENTATION INFO
	protected AssigningShapeStyleEventArgsBase getAssigningShapeStyleEventArgsBase_i() 
	{
		// The cast requires the implementation to derive from AssigningShapeStyleEventArgsBase,
		// whichever subclass created it.
		return (AssigningShapeStyleEventArgsBase)this._implementation;
	}
}
