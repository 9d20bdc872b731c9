/*
 * Base for category style arguments. Its _createExternal returns null unless a subclass overrides
 * it.
 */
package com.lorvotor.mobile.controls;

abstract class AssigningCategoryStyleEventArgsBase extends
		AssigningSeriesStyleEventArgsBase {
	@Override
	Object _createExternal()
	{
		return null;
	}
}
