/*
 * A single getter for a column's property name.
 */
package com.lorvotor.mobile.controls;

interface IFastItemColumnPropertyName
{
	String getPropertyName();
}
