/*
 * Overrides _createExternal to build a new IgaAssigningRadialMarkerStyleEventArgs on each call.
 */
package com.lorvotor.mobile.controls;

class AssigningRadialMarkerStyleEventArgs extends AssigningRadialStyleEventArgsBase
{
	
	Object _createExternal()
	{
		return new IgaAssigningRadialMarkerStyleEventArgs();
	}
}
