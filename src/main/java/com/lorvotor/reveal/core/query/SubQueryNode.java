/*
 * Base for expression nodes that wrap a table expression; the table is set once in the constructor
 * and its setter is private, so subclasses can change it only by building a new node.
 */
package com.lorvotor.reveal.core.query;

public abstract class SubQueryNode extends ExpressionNode {
    private BaseTableNode _queryTableExpression;
    
private BaseTableNode setQueryTableExpression(BaseTableNode value) { _queryTableExpression = value; return value; }
public BaseTableNode getQueryTableExpression() { return _queryTableExpression; }
public SubQueryNode(BaseTableNode queryTableExpression) {
                                        setQueryTableExpression(queryTableExpression);
                                    }
}
