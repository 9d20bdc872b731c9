/*
 * Overrides _createExternal to build a new IgaAssigningPolarStyleEventArgs on each call.
 */
package com.lorvotor.mobile.controls;

class AssigningPolarStyleEventArgs extends AssigningSeriesShapeStyleEventArgsBase
{
	
	Object _createExternal()
	{
		return new IgaAssigningPolarStyleEventArgs();
	}
}
