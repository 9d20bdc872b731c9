package com.lorvotor.reveal.core.query;

import java.util.ArrayList;

/**
 * Single-child node; its expression is fixed at construction.
 */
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
    // Identity comparison; replacing any node other than the wrapped expression throws
    // RuntimeException.
    if (this.getExpression() != oldChild)
    {
      throw new RuntimeException("Invalid replacement element");
    }
    return new PostAggregationExpressionNode((ExpressionNode) newChild);
  }
  @Override
  public QueryNode queryNodeByReplacingDefines(ArrayList<DefineNode> pathDefines, ArrayList<DefineNode> subqueryDefines) {
    ExpressionNode newExp = (ExpressionNode) this.getExpression().queryNodeByReplacingDefines(pathDefines, subqueryDefines);
    // Returns this when the child is unchanged, avoiding a new node.
    if (newExp == this.getExpression())
    {
      return this;
    }
    else
    {
      return new PostAggregationExpressionNode(newExp);
    }
  }
}
