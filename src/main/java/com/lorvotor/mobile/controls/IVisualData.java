/*
 * Declares one method, serialize, which returns the visual data as a String.
 */
package com.lorvotor.mobile.controls;

abstract interface IVisualData
{
	String serialize();
}
