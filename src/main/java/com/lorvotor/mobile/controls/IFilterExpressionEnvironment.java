/*
 * Holds filter-expression variable values by name, with a presence check.
 */
package com.lorvotor.mobile.controls;

public interface IFilterExpressionEnvironment {
	void setVariableValue(String variable, Object value);
	Object getVariableValue(String variable);
	boolean hasVariable(String variable);
}
