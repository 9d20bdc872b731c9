/*
 * Binary filter expression: an operator joining left and right sub-expressions.
 */
package com.lorvotor.mobile.controls;

public interface IOperationFilterExpression extends IFilterExpression {
	IFilterExpression getLeft();
	FilterExpressionOperatorType getOperator();
	IFilterExpression getRight();
}
