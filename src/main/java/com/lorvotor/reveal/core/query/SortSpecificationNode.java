/*
 * Describes one sort key: an expression together with a descending flag and a collation. Only the
 * expression is a child node, so both rewrite methods build a new specification that copies the
 * direction and collation and changes only the key.
 */
package com.lorvotor.reveal.core.query;

import java.util.ArrayList;

public   class SortSpecificationNode extends QueryNode {
    private boolean _isDescending;
    private ExpressionNode _sortKey;
    private CollationType _collation;
    
private ExpressionNode setSortKey(ExpressionNode value) { _sortKey = value; return value; }
public ExpressionNode getSortKey() { return _sortKey; }
private boolean setIsDescending(boolean value) { _isDescending = value; return value; }
public boolean getIsDescending() { return _isDescending; }
public SortSpecificationNode(ExpressionNode sortKey, boolean isDescending, CollationType collation)
{
                                        // This default is overwritten by setCollation below, so a
                                        // null collation argument ends up stored as null, not as
                                        // the default.
                                        _collation = CollationType.__DEFAULT;
                                        setSortKey(sortKey);
                                        setIsDescending(isDescending);
                                        setCollation(collation);
                                    }
private CollationType setCollation(CollationType value){_collation= value;return _collation;}
public CollationType getCollation(){return _collation;}
protected QueryNode queryNodeByReplacing(QueryNode oldNode, QueryNode newNode) {
                                        // Only the sort key can be replaced, matched by reference;
                                        // the flag and collation are not nodes.
                                        if (getSortKey() == oldNode) {
                                            return new SortSpecificationNode((ExpressionNode)newNode, getIsDescending(), getCollation());
                                        }
                                        throw new RuntimeException("Invalid replacement element");
                                    }
public QueryNode queryNodeByReplacingDefines(ArrayList<DefineNode> defines, ArrayList<DefineNode> newDefines) {
                                        ExpressionNode sortKey = (ExpressionNode)getSortKey().queryNodeByReplacingDefines(defines, newDefines);
                                        // Keeps this instance when the key's rewrite returned the
                                        // same object, so unchanged keys stay identical for the
                                        // list node's hasChanged check.
                                        return sortKey == getSortKey() ? this : new SortSpecificationNode(sortKey, getIsDescending(), getCollation());
                                    }
}
