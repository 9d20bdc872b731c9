/*
 * Abstract layer with no added state; its _createExternal returns null, like its base.
 */
package com.lorvotor.mobile.controls;

abstract class AssigningScatterStyleEventArgsBase extends AssigningSeriesStyleEventArgsBase
{
	
	Object _createExternal()
	{
		return null;
	}
}
