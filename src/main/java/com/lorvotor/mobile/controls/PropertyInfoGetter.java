/*
 * Callback that returns a property value for a target object, given an extra argument array.
 */
package com.lorvotor.mobile.controls;

interface PropertyInfoGetter {
	public Object invoke(Object prm1, Object[] prm2);
}
