/*
 * String-keyed map of axes; the constructor passes the key and value type descriptors to the base
 * dictionary.
 */
package com.lorvotor.mobile.controls;

class AxisSyncLookup extends Dictionary__2<String, Axis>
{

	public AxisSyncLookup()
	{
		super(new TypeInfo(String.class), new TypeInfo(Axis.class));
	}
}
