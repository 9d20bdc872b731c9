/*
 * Category style arguments; _createExternal returns a new IgaAssigningCategoryStyleEventArgs on
 * each call.
 */
package com.lorvotor.mobile.controls;

class AssigningCategoryStyleEventArgs extends AssigningSeriesShapeStyleEventArgsBase
{
	@Override
	Object _createExternal()
	{
		return new IgaAssigningCategoryStyleEventArgs();
	}
}
