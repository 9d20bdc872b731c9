/*
 * Callback that takes a double value and returns a double result.
 */
package com.lorvotor.controls;

public abstract class UpdateValueBlock {

	public abstract double invoke(double value);
	
}
