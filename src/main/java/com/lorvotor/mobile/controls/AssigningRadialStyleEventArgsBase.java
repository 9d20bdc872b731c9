/*
 * Abstract layer that adds no state; its _createExternal returns null, as in its base.
 */
package com.lorvotor.mobile.controls;

abstract class AssigningRadialStyleEventArgsBase extends AssigningSeriesStyleEventArgsBase
{
	
	Object _createExternal()
	{
		return null;
	}
}
