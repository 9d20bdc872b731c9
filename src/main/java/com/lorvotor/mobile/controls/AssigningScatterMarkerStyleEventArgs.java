/*
 * Overrides _createExternal to build a new IgaAssigningScatterMarkerStyleEventArgs on each call.
 */
package com.lorvotor.mobile.controls;

class AssigningScatterMarkerStyleEventArgs extends AssigningScatterStyleEventArgsBase
{
	
	Object _createExternal()
	{
		return new IgaAssigningScatterMarkerStyleEventArgs();
	}
}
