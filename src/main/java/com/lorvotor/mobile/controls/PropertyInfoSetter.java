/*
 * Callback that writes a value into a target object and takes an extra argument array third.
 */
package com.lorvotor.mobile.controls;

interface PropertyInfoSetter {
	public void invoke(Object prm1, Object prm2, Object[] prm3);
}
