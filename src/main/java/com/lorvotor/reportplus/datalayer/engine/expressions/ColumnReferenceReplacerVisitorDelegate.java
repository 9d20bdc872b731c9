package com.lorvotor.reportplus.datalayer.engine.expressions;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.NativeStringUtility;

import java.util.HashMap;

/**
 * Rebuilds the expression with mapped column names. Only the gaps between replaced references are
 * copied verbatim, so visitColumnReference must arrive in ascending startIndex order, followed by
 * one finish call.
 */
public class ColumnReferenceReplacerVisitorDelegate implements IExprVisitorDelegate {
	public ColumnReferenceReplacerVisitorDelegate(String expression, HashMap fieldNamesMap) {
		this.expression = expression;
		this.replacementMap = fieldNamesMap;
		this.outputExpression = NativeStringUtility.createStringBuilder();
	}

	private String expression;
	private HashMap replacementMap;
	private StringBuilder outputExpression;
	/**
	 * End of the text copied so far. It starts at 0, so copying begins at the start of the
	 * expression.
	 */
	private int lastIndexExclusive;

	public String finish() {
		// Append the last part of the expression.
		this.outputExpression.append(CPStringUtility.substring(this.expression, this.lastIndexExclusive));
		// Moving the index to the end means a second finish appends nothing more.
		this.lastIndexExclusive = this.expression.length();
		return NativeStringUtility.getStringFromBuilder(this.outputExpression);
	}

	/**
	 * Example: in "A+B", a reference at startIndex 2 with length 1 mapped to C appends "A+" then
	 * "[C]", and the index becomes 3.
	 */
	@Override
	public ExprNode visitColumnReference(String columnName, int startIndex, int length) {
		// NOTE: at this point we are not sure if columnName points to a column or calculated field name / measure.

		// Replace only if there is a match in replacement Map.
		Object fieldName = this.replacementMap.get(columnName);
		// An unmapped reference stays in place, because it is copied as part of the next gap or by
		// finish.
		if (fieldName == null) {
			// Value not found in replacement Map. Don't replace it.
			return null;
		}

		// Append part of the original string that doesn't need replacement.
		this.outputExpression.append(NativeStringUtility.substringToIndex(this.expression, this.lastIndexExclusive, startIndex));
		// Append the new fieldName in brackets.
		this.outputExpression.append("[" + fieldName + "]");
		// Update lastIndexExclusive.
		this.lastIndexExclusive = startIndex + length;

		// Always returns null; this delegate rewrites text and builds no nodes.
		return null;
	}

	// region Unused Methods

	@Override
	public ExprNode visitParameterPlaceholder(String parameterName) {
		return null;
	}

	@Override
	public ExprNode visitStringConstant(String value) {
		return null;
	}

	@Override
	public ExprNode visitNumericConstant(String numericString, double value) {
		return null;
	}

	@Override
	public ExprNode visitComparisonOperatorTerm(String operationString) {
		return null;
	}

	@Override
	public ExprNode visitDivFactor() {
		return null;
	}

	@Override
	public ExprNode visitExponentFactor() {
		return null;
	}

	@Override
	public ExprNode visitFunctionCall(String functionName, int argumentCount) {
		return null;
	}

	@Override
	public ExprNode visitMinusTerm() {
		return null;
	}

	@Override
	public ExprNode visitPlusTerm() {
		return null;
	}

	@Override
	public ExprNode visitStringConcatTerm() {
		return null;
	}

	@Override
	public ExprNode visitTimesFactor() {
		return null;
	}

	@Override
	public ExprNode visitUnaryMinusTerm() {
		return null;
	}

	@Override
	public ExprNode visitDynamicEvaluationFunctionCall(String functionName, int argumentCount) {
		return null;
	}

	@Override
	public void pushExpression() {

	}

	// endregion
}
