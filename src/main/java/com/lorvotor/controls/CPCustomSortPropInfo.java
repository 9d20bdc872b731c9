/*
 * Holds one property name and whether it sorts ascending.
 */
package com.lorvotor.controls;

public class CPCustomSortPropInfo 
{	
	public CPCustomSortPropInfo(String prop, boolean asc)
	{
		this.property = prop;
		this.ascending = asc;
	}
	
	public String property;
	public boolean ascending;
	
}
