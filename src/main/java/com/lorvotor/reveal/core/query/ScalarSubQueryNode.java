/*
 * Wraps a table expression as a subquery that yields one value, so its type is taken from the
 * first projected field of that table. Like the other nodes it is never modified: replacing its
 * table, or rewriting its defines, builds a new ScalarSubQueryNode and leaves this one as it was.
 */
package com.lorvotor.reveal.core.query;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

import java.util.ArrayList;

public   class ScalarSubQueryNode extends SubQueryNode {
                                    
public ScalarSubQueryNode(BaseTableNode queryTableExpression)
{
                                        super(queryTableExpression);
                                    }
/**
 * The wrapped table expression is its only child, matched by reference; any other node, even an
 * equal one, throws.
 */
protected QueryNode queryNodeByReplacing(QueryNode oldNode, QueryNode newNode) {
                                        if (oldNode == getQueryTableExpression()) {
                                            return new ScalarSubQueryNode((BaseTableNode)newNode);
                                        }
                                        throw new RuntimeException("Invalid replacement element");
                                    }
public QueryNode queryNodeByReplacingDefines(ArrayList<DefineNode> defines, ArrayList<DefineNode> newDefines) {
                                        BaseTableNode queryTableExpression = (BaseTableNode)getQueryTableExpression().queryNodeByReplacingDefines(defines, newDefines);
                                        // Returning this when the rewrite left the table untouched
                                        // keeps identity, so a parent comparing with == can tell
                                        // nothing changed.
                                        if (queryTableExpression == getQueryTableExpression()) {
                                            return this;
                                        }
                                        else {
                                            // The rewritten table is given an empty define list
                                            // before it is wrapped, so the new subquery carries no
                                            // defines of its own.
                                            return new ScalarSubQueryNode(queryTableExpression.queryNodeClearingDefineList());
                                        }
                                    }
public DashboardDataType inferType(Func__2<ExpressionNode, DashboardDataType> expressionTypeFunc, Func__2<String, DashboardDataType> nameTypeFunc) {
                                        // Relies on the projection having at least one field; with
                                        // an empty field list get(0) fails instead of inferring a
                                        // type.
                                        ExpressionNode onlyField = getQueryTableExpression().getProjection().getFieldList().get(0);
                                        return onlyField.inferType(expressionTypeFunc, nameTypeFunc);
}
}
