/*
 * Callbacks a delegate supplies to create and update custom icon views.
 */
package com.lorvotor.controls;

interface EMCustomIconViewDelegate
{
	String getCustomIconViewTypeIdentifer();
	
	
	int getNumberOfCustomIconSlots();
	
	
	CPViewBase createCustomIconView();
	
	
	void updateDataOnCustomIconView(CPViewBase view);
}
