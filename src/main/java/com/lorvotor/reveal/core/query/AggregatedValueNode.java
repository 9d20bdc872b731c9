/*
 * Query-tree expression node that applies one aggregation type to one child expression and always
 * reports NUMBER as its type. The setters are private and only the constructor calls them, so the
 * node is not changed after it is built. Replacing the child or resolving defines produces a new
 * node that keeps the same aggregation type.
 */
package com.lorvotor.reveal.core.query;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

import java.util.ArrayList;

public class AggregatedValueNode extends ExpressionNode {
  private DashboardAggregationType setAggregationType(DashboardAggregationType value) {
    this._aggregationType = value;
    return value;
  }
  /**
   * The constructor always overwrites this default with the argument it receives.
   */
  private DashboardAggregationType _aggregationType = DashboardAggregationType.__DEFAULT;
  public DashboardAggregationType getAggregationType() {
    return this._aggregationType;
  }
  private ExpressionNode setAggregatedExpression(ExpressionNode value) {
    this._aggregatedExpression = value;
    return value;
  }
  private ExpressionNode _aggregatedExpression;
  public ExpressionNode getAggregatedExpression() {
    return this._aggregatedExpression;
  }

  public AggregatedValueNode(DashboardAggregationType aggregationType, ExpressionNode aggregatedNode) {
    this.setAggregationType(aggregationType);
    this.setAggregatedExpression(aggregatedNode);
  }
  @Override
  public DashboardDataType inferType(Func__2<ExpressionNode, DashboardDataType> expressionTypes, Func__2<java.lang.String, DashboardDataType> fieldTypes) {
    // Aggregated values are numbers, as aggregate functions are in FunctionNode.
    return DashboardDataType.NUMBER;
  }
  @Override
  protected QueryNode queryNodeByReplacing(QueryNode oldChild, QueryNode newChild) {
    // Identity comparison: oldChild must be the very instance held as the child, not merely an
    // equal one; anything else throws.
    if (this.getAggregatedExpression() != oldChild)
    {
      throw new RuntimeException("Invalid replacement element");
    }
    // newChild must be an ExpressionNode, or the cast throws ClassCastException.
    return new AggregatedValueNode(this.getAggregationType(), (ExpressionNode) newChild);
  }
  @Override
  public QueryNode queryNodeByReplacingDefines(ArrayList<DefineNode> pathDefines, ArrayList<DefineNode> subqueryDefines) {
    ExpressionNode newExp = (ExpressionNode) this.getAggregatedExpression().queryNodeByReplacingDefines(pathDefines, subqueryDefines);
    // When the child returns the same instance, this node is reused, so callers can tell that
    // nothing changed by comparing references and unchanged subtrees are not rebuilt.
    if (newExp == this.getAggregatedExpression())
    {
      return this;
    }
    else
    {
      return new AggregatedValueNode(this.getAggregationType(), newExp);
    }
  }
}
