/*
 * Tests whether an operand is among a set of candidates that come either from a plain list of
 * values or from a table subquery; each public constructor takes one source and leaves the other
 * null. Its type is always boolean. Replacement and define rewriting return new nodes, and the
 * values list is passed on unchanged, with no rewriting.
 */
package com.lorvotor.reveal.core.query;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

import java.util.ArrayList;

public   class ValueInListNode extends ExpressionNode {
                                        private ExpressionNode _operand;
private ExpressionNode setOperand(ExpressionNode value) { _operand = value; return value; }
public ExpressionNode getOperand() { return _operand; }                                    
                                        private TableSubQueryNode _tableSubQuery;
                                        /**
                                         * Raw list with no element type checked; rewritten copies
                                         * share this same list object.
                                         */
                                        private ArrayList _values;
private ArrayList setValues(ArrayList value) { _values = value; return value; }
public ArrayList getValues() { return _values; }
private TableSubQueryNode setTableSubQuery(TableSubQueryNode value) { _tableSubQuery = value; return value; }
public TableSubQueryNode getTableSubQuery() { return _tableSubQuery; }
/**
 * Builds a node with only a values list; the subquery is left null.
 */
public ValueInListNode(ExpressionNode operand, ArrayList values)
{
                                        this(operand, null, values);
                                    }
public ValueInListNode(ExpressionNode operand, TableSubQueryNode tableSubQuery)
{
                                        this(operand, tableSubQuery, null);
                                    }
/**
 * Lets the rewrite methods carry both sources over as they are, which the public constructors
 * cannot do.
 */
private ValueInListNode(ExpressionNode operand, TableSubQueryNode tableSubQuery, ArrayList values)
{
                                        setOperand(operand);
                                        setTableSubQuery(tableSubQuery);
                                        setValues(values);
                                    }                                    
protected QueryNode queryNodeByReplacing(QueryNode oldNode, QueryNode newNode) {
                                        // The operand is matched first; replacing it keeps both
                                        // the subquery and the values list.
                                        if (oldNode == getOperand()) {
                                            return new ValueInListNode((ExpressionNode)newNode, getTableSubQuery(), getValues());
                                        }
                                        else if (oldNode == getTableSubQuery()) {
                                            // Uses the public constructor, so the new node gets a
                                            // null values list even if this node had one.
                                            return new ValueInListNode(getOperand(), (TableSubQueryNode)newNode);
                                        }
                                        throw new RuntimeException("Invalid replacement element");
                                    }
public QueryNode queryNodeByReplacingDefines(ArrayList<DefineNode> defines, ArrayList<DefineNode> newDefines) {
                                        ExpressionNode operand = (ExpressionNode)getOperand().queryNodeByReplacingDefines(defines, newDefines);
                                        boolean hasChanged = operand != getOperand();
                                        // Stays null when there is no subquery, so the rebuilt
                                        // node also has none.
                                        TableSubQueryNode subQuery = null;
                                        if (getTableSubQuery() != null) {
                                            subQuery = (TableSubQueryNode)getTableSubQuery().queryNodeByReplacingDefines(defines, newDefines);
                                            // Example: operand unchanged but subquery rewritten
                                            // makes hasChanged true, giving a new node with the
                                            // same operand, the new subquery and the same values
                                            // list.
                                            hasChanged = hasChanged || subQuery != getTableSubQuery();
                                        }
                                        return hasChanged ? new ValueInListNode(operand, subQuery, getValues()) : this;                                        
                                    }
public DashboardDataType inferType(Func__2<ExpressionNode, DashboardDataType> expressionTypeFunc, Func__2<String, DashboardDataType> nameTypeFunc) {
                                        // Fixed result; neither the operand nor the candidates are
                                        // inspected and neither lookup function is called.
                                        return DashboardDataType.BOOLEAN1;
}
}
