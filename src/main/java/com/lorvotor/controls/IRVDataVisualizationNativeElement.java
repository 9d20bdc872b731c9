package com.lorvotor.controls;

public interface IRVDataVisualizationNativeElement {
	
	/**
	 * return the native element for the RPDVE process to use.
	 * @return the native element
	 */
	public Object getNativeElement();
	/**
	 * Counterpart of getNativeElement; receives an element to set up.
	 */
	public void setupNativeElement(Object element) ;
	

}
