/*
 * Turns an object into its external counterpart object.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IExternalizable
{
	Object toExternalObject();
}
