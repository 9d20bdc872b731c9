/*
 * Concatenates two expressions as a binary operation and always reports a string result type.
 * Rewrites never change this node: replacing an operand, or rewriting defines in either operand,
 * returns a new StringConcatNode built from the updated operands.
 */
package com.lorvotor.reveal.core.query;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

import java.util.ArrayList;

public   class StringConcatNode extends BinaryOperationNode {
public StringConcatNode(ExpressionNode leftOperand, ExpressionNode rightOperand)
{
                                        super(leftOperand, rightOperand);
                                    }
protected QueryNode queryNodeByReplacing(QueryNode oldNode, QueryNode newNode) {
                                        // The left operand is checked first, so if one node object
                                        // serves as both operands only the left occurrence is
                                        // replaced.
                                        if (getLeftOperand() == oldNode) {
                                            return new StringConcatNode((ExpressionNode)newNode, getRightOperand());
                                        }
                                        else if (getRightOperand() == oldNode) {
                                            return new StringConcatNode(getLeftOperand(), (ExpressionNode)newNode);
                                        }
                                        throw new RuntimeException("Invalid replacement element");
                                    }
public QueryNode queryNodeByReplacingDefines(ArrayList<DefineNode> defines, ArrayList<DefineNode> newDefines) {
                                        // Both operands are rewritten before the comparison, so
                                        // defines in the right operand are handled even when the
                                        // left one changed.
                                        QueryNode left = getLeftOperand().queryNodeByReplacingDefines(defines, newDefines);
                                        QueryNode right = getRightOperand().queryNodeByReplacingDefines(defines, newDefines);
                                        if (left == getLeftOperand() && right == getRightOperand()) {
                                            // Return unchanged node
                                            return this;
                                        }
                                        return new StringConcatNode((ExpressionNode)left, (ExpressionNode)right);
                                    }
/**
 * The result type is fixed and neither operand is inspected, so neither lookup function is ever
 * called.
 */
public DashboardDataType inferType(Func__2<ExpressionNode, DashboardDataType> expressionTypeFunc, Func__2<String, DashboardDataType> nameTypeFunc) {
                                        // TODO: We may want to check on operands as well
                                        return DashboardDataType.STRING1;
}
}
