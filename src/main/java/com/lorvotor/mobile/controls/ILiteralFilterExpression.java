package com.lorvotor.mobile.controls;

/**
 * Leaf node that holds a literal value and a quoting flag.
 */
public interface ILiteralFilterExpression extends IFilterExpression {
	/**
	 * Gets the literal value.
	 */
	Object getLiteralValue();

	/**
	 * Returns true if the literal value should be left unquoted.
	 */
	boolean getLeaveUnquoted();
}
