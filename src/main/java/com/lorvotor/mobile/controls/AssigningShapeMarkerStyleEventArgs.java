/*
 * Overrides _createExternal to build a new IgaAssigningShapeMarkerStyleEventArgs on each call.
 */
package com.lorvotor.mobile.controls;

class AssigningShapeMarkerStyleEventArgs extends AssigningShapeStyleEventArgsBase
{
	
	Object _createExternal()
	{
		return new IgaAssigningShapeMarkerStyleEventArgs();
	}
}
