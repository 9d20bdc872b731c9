/*
 * Marks an aggregation function that appears inside a calculated-field expression by naming a
 * function node with a fixed prefix followed by the aggregation's name. The static helpers create
 * such a node, test a name for the prefix and strip it again. Instances come only from the
 * factory, report a numeric result type and throw if evaluated.
 */
package com.lorvotor.reveal.e2adapter;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;

public class ExprAggregationFunctionInExpressionNode extends ExprFunctionNode {

	public static String prefix = "AGGREGATION_IN_EXPRESSION_";

	public static ExprAggregationFunctionInExpressionNode createForAggregationFunction(String functionName, int paramCount) {

		ExprAggregationFunctionInExpressionNode ret = new ExprAggregationFunctionInExpressionNode();
		ret.setFunctionName(prefix + functionName);
		ret.setParameterCount(paramCount);
		return ret;
	}

	public static boolean isAggFunctionInExpr(String functionName) {

		return functionName.startsWith(prefix);
	}

	public static String removePrefix(String functionName) {

		// For example, a node created for SUM is named AGGREGATION_IN_EXPRESSION_SUM, and this
		// returns SUM.
		return CPStringUtility.substring(functionName, prefix.length());
	}

	private ExprAggregationFunctionInExpressionNode() {
	}

	@Override
	public void evaluate(ExprEvaluationContext expressionEvaluationContext, ArrayDeque stack) {
		
		throw new RuntimeException("not meant to be evaluated");
	}

	@Override
	public void evaluateResultType(ExprEvaluationContext context, ArrayDeque nodeStack) {

		nodeStack.push(DashboardDataType.NUMBER);
	}
}
