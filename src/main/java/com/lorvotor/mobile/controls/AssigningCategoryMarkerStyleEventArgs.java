/*
 * Category marker style arguments; _createExternal returns a new
 * IgaAssigningCategoryMarkerStyleEventArgs on each call.
 */
package com.lorvotor.mobile.controls;

class AssigningCategoryMarkerStyleEventArgs extends AssigningCategoryStyleEventArgsBase
{
	@Override
	Object _createExternal()
	{
		return new IgaAssigningCategoryMarkerStyleEventArgs();
	}
}
