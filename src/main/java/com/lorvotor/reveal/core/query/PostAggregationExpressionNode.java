/*
 * Single-child wrapper around an expression that adds no computation of its own. It takes its type
 * from the wrapped expression, and it builds a new wrapper when that child is replaced or when
 * defines inside it are resolved.
 */
package com.lorvotor.reveal.core.query;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

import java.util.ArrayList;

public class PostAggregationExpressionNode extends ExpressionNode {
  private ExpressionNode setExpression(ExpressionNode value) {
    this._expression = value;
    return value;
  }
  private ExpressionNode _expression;
  public ExpressionNode getExpression() {
    return this._expression;
  }

  public PostAggregationExpressionNode(ExpressionNode expression) {
    this.setExpression(expression);
  }
  @Override
  protected QueryNode queryNodeByReplacing(QueryNode oldChild, QueryNode newChild) {
    // Only the exact child instance may be replaced; an equal but different node is rejected.
    if (this.getExpression() != oldChild)
    {
      throw new RuntimeException("Invalid replacement element");
    }
    // The cast requires newChild to be an ExpressionNode.
    return new PostAggregationExpressionNode((ExpressionNode) newChild);
  }
  @Override
  public QueryNode queryNodeByReplacingDefines(ArrayList<DefineNode> pathDefines, ArrayList<DefineNode> subqueryDefines) {
    ExpressionNode newExp = (ExpressionNode) this.getExpression().queryNodeByReplacingDefines(pathDefines, subqueryDefines);
    // An unchanged child instance means the same wrapper is returned, which keeps identity
    // comparisons meaningful for callers.
    if (newExp == this.getExpression())
    {
      return this;
    }
    else
    {
      return new PostAggregationExpressionNode(newExp);
    }
  }

  @Override
  public DashboardDataType inferType(Func__2<ExpressionNode, DashboardDataType> expressionTypes, Func__2<java.lang.String, DashboardDataType> fieldTypes) {
    // The wrapper has the type of the expression it holds.
    return this.getExpression().inferType(expressionTypes, fieldTypes);
  }
}
