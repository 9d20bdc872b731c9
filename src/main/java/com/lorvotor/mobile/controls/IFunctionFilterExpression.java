/*
 * Filter expression applying a function type to argument expressions.
 */
package com.lorvotor.mobile.controls;

public interface IFunctionFilterExpression extends IFilterExpression {
	boolean getHasFunctionArguments();
	FilterExpressionFunctionType getFunctionType();
	FilterExpressionCollection getFunctionArguments();
}
