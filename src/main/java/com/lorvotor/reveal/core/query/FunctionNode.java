/*
 * Expression node for a named function call with an ordered parameter list. Whether it is an
 * aggregate and what type it returns are both looked up in Functions by name. Replacement methods
 * never modify the node; they return a copy with a new parameter list, or the same node when
 * nothing changed.
 */
package com.lorvotor.reveal.core.query;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reveal.core.Functions;

public class FunctionNode extends ExpressionNode {
	private java.lang.String _functionName;
	private java.lang.String setFunctionName(java.lang.String value) {
		this._functionName = value;
		return value;
	}
	public java.lang.String getFunctionName() {
		return this._functionName;
	}
	/**
	 * The list constructor stores the caller's list itself, so later changes to that list show
	 * through this node.
	 */
	private java.util.ArrayList<ExpressionNode> _parameters;
	private java.util.ArrayList<ExpressionNode> setParameters(java.util.ArrayList<ExpressionNode> value) {
		this._parameters = value;
		return value;
	}
	public java.util.ArrayList<ExpressionNode> getParameters() {
		return this._parameters;
	}
	public boolean getIsAggregateFunction() {
		return Functions.isAggregateFunction(this.getFunctionName());
	}
	/**
	 * Builds DATETRUNC(unit, argument), where unit is a constant holding the serialized
	 * aggregation type in lower case.
	 */
	public static FunctionNode dateTrunc(DashboardDateAggregationType aggregationType, ExpressionNode argument) {

		return new FunctionNode(Functions.DATETRUNC, new ConstantNode(StringHelper.toLowerCaseInvariant(DashboardEnumSerialization.writeDateAggregationType(aggregationType))), argument);
	}
	public FunctionNode(java.lang.String name) {
		// Delegates with a new empty list, so a zero-argument call still has a non-null parameter
		// list.
		this(name, new java.util.ArrayList<ExpressionNode>());
	}
	public FunctionNode(java.lang.String name, ExpressionNode param1) {
		super();

		this.setFunctionName(name);
		this.setParameters(new java.util.ArrayList<ExpressionNode>());
		this.getParameters().add(param1);
	}
	public FunctionNode(java.lang.String name, ExpressionNode param1, ExpressionNode param2) {
		super();

		this.setFunctionName(name);
		this.setParameters(new java.util.ArrayList<ExpressionNode>());
		this.getParameters().add(param1);
		this.getParameters().add(param2);
	}
	public FunctionNode(java.lang.String name, ExpressionNode param1, ExpressionNode param2, ExpressionNode param3) {
		super();

		this.setFunctionName(name);
		this.setParameters(new java.util.ArrayList<ExpressionNode>());
		this.getParameters().add(param1);
		this.getParameters().add(param2);
		this.getParameters().add(param3);
	}
	public FunctionNode(java.lang.String name, java.util.ArrayList<ExpressionNode> parameters) {
		super();

		this.setFunctionName(name);
		this.setParameters(parameters);
	}
	@Override
	protected QueryNode queryNodeByReplacing(QueryNode toReplace, QueryNode replacement) {
		for (int i = 0; i < this.getParameters().size(); i++) {
			ExpressionNode potentialMatch = this.getParameters().get(i);
			// Matching is by reference, not equals, and only the first match is replaced;
			// replacing the parameter at index 1 of f(a, b, c) with d gives a new f(a, d, c) and
			// leaves the original intact.
			if (potentialMatch == toReplace) {
				java.util.ArrayList<ExpressionNode> newParams = new java.util.ArrayList<ExpressionNode>();
				newParams.addAll(this.getParameters());
				newParams.remove(i);
				newParams.add(i, (ExpressionNode)replacement);
				return new FunctionNode(this.getFunctionName(), newParams);
			}
		}

		// Reached when no parameter is the very node given, including when the list is empty.
		throw new RuntimeException("Invalid replacement element");
	}

	@Override
	public QueryNode queryNodeByReplacingDefines(java.util.ArrayList<DefineNode> definesToReplace, java.util.ArrayList<DefineNode> replacementDefines) {
		java.util.ArrayList<ExpressionNode> newParams = new java.util.ArrayList<ExpressionNode>();
		boolean changed = false;
		for (int i = 0; i < this.getParameters().size(); i++) {
			ExpressionNode currentParam = this.getParameters().get(i);
			// Each parameter is rewritten recursively, and it reports a change only by returning a
			// different object.
			QueryNode replacedParam = currentParam.queryNodeByReplacingDefines(definesToReplace, replacementDefines);
			newParams.add((ExpressionNode)replacedParam);
			if (replacedParam != currentParam) {
				changed = true;
			}
		}

		if (changed) {
			return new FunctionNode(this.getFunctionName(), newParams);
		}

		return this;
	}
	/**
	 * Infers the data type of the expression node.
	 */
	public DashboardDataType inferType(Func__2<ExpressionNode, DashboardDataType> expressionTypes, Func__2<java.lang.String, DashboardDataType> fieldTypes) {
		// Aggregates are typed NUMBER before any lookup, whatever their parameters are.
		if (this.getIsAggregateFunction()) {
			return DashboardDataType.NUMBER;
		}
		java.lang.Object mapping = Functions.getFunctionReturnTypeMapping(this.getFunctionName());
		// The mapping is either a fixed type or an object that infers the type from this call and
		// the two lookups.
		if (mapping instanceof IDashboardDataTypeInferable) {
			return ((IDashboardDataTypeInferable)((mapping instanceof IDashboardDataTypeInferable) ? mapping : null)).inferType(this, expressionTypes, fieldTypes);
		}
		// Any other kind of mapping object makes this cast throw; a null mapping is returned as
		// null.
		return (DashboardDataType)mapping;
	}
}
