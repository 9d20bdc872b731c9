/*
 * Wraps a table expression as a subquery that yields rows instead of one value, as used by
 * ValueInListNode. Replacement and define rewriting return new wrappers, and its result type
 * cannot be inferred.
 */
package com.lorvotor.reveal.core.query;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

import java.util.ArrayList;

public   class TableSubQueryNode extends SubQueryNode {
public TableSubQueryNode(BaseTableNode queryTableExpression)
{
                                        super(queryTableExpression);
                                    }
/**
 * Only the wrapped table can be replaced, matched by reference; anything else throws.
 */
protected QueryNode queryNodeByReplacing(QueryNode oldNode, QueryNode newNode) {
                                        if (oldNode == getQueryTableExpression()) {
                                            return new TableSubQueryNode((BaseTableNode)newNode);
                                        }
                                        throw new RuntimeException("Invalid replacement element");
                                    }
public QueryNode queryNodeByReplacingDefines(ArrayList<DefineNode> defines, ArrayList<DefineNode> newDefines) {
                                        BaseTableNode queryTableExpression = (BaseTableNode)getQueryTableExpression().queryNodeByReplacingDefines(defines, newDefines);                                                          
                                        // A rewritten table gets an empty define list before
                                        // wrapping, so defines stay at the outer query; an
                                        // unchanged table keeps this instance.
                                        return queryTableExpression == getQueryTableExpression() ? this : new TableSubQueryNode(queryTableExpression.queryNodeClearingDefineList());
                                    }
public DashboardDataType inferType(Func__2<ExpressionNode, DashboardDataType> expressionTypeFunc, Func__2<String, DashboardDataType> nameTypeFunc) {
                                        // Always throws, so callers must not ask for the type of a
                                        // table-valued subquery.
                                        throw new UnsupportedOperationException();
}
}
