/*
 * A plain table expression made only of the fields kept by BaseTableNode: defines, projection,
 * search condition, sort list, limit and offset. Every change produces a new TableNode:
 * queryNodeByReplacing swaps one child found by reference, queryNodeByReplacingDefines rewrites
 * the child expressions under a new define list, and queryNodeClearingDefineList keeps everything
 * except the defines, which it empties.
 */
package com.lorvotor.reveal.core.query;

import java.util.ArrayList;

public   class TableNode extends BaseTableNode {
public TableNode(DefinesListNode definesList, ProjectionNode projection, ExpressionNode searchCondition, SortSpecificationListNode sortSpecificationList, Number limit, Number offset)
{
                                        super(definesList, projection, searchCondition, sortSpecificationList, limit, offset);
                                    }
protected QueryNode queryNodeByReplacing(QueryNode oldNode, QueryNode newNode) {
                                        // Checks children by reference in the order defines,
                                        // projection, search condition, sort list, and only the
                                        // first match is replaced; limit and offset are copied
                                        // unchanged because they are not nodes.
                                        QueryNode replaced = null;
                                        if (getDefinesList() == oldNode) {
                                            replaced = new TableNode((DefinesListNode)newNode, getProjection(), getSearchCondition(), getSortSpecificationList(), getLimit(), getOffset());
                                        } else if (getProjection() == oldNode) {
                                            replaced = new TableNode(getDefinesList(), (ProjectionNode)newNode, getSearchCondition(), getSortSpecificationList(), getLimit(), getOffset());
                                        }
                                        else if (getSearchCondition() == oldNode) {
                                            replaced = new TableNode(getDefinesList(), getProjection(), (ExpressionNode)newNode, getSortSpecificationList(), getLimit(), getOffset());
                                        } else if (getSortSpecificationList() == oldNode) {
                                            replaced = new TableNode(getDefinesList(), getProjection(), getSearchCondition(), (SortSpecificationListNode)newNode, getLimit(), getOffset());
                                        } 
                                        else {
                                            // Reached when oldNode is not one of the four
                                            // children, for example when it is a node nested
                                            // deeper inside the projection.
                                            throw new RuntimeException("Invalid replacement element");
                                        }
                                        return replaced;
                                    }
public QueryNode queryNodeByReplacingDefines(ArrayList<DefineNode> defines, ArrayList<DefineNode> newDefines) {
                                        ProjectionNode projection = (ProjectionNode)getProjection().queryNodeByReplacingDefines(defines, newDefines);
                                        // Search condition and sort list are both optional here
                                        // and pass through as null; the projection is always
                                        // rewritten and so must be present.
                                        ExpressionNode searchCondition = getSearchCondition() == null ? null : (ExpressionNode)getSearchCondition().queryNodeByReplacingDefines(defines, newDefines);
                                        SortSpecificationListNode sortSpecificationList = getSortSpecificationList() == null ? null : (SortSpecificationListNode)getSortSpecificationList().queryNodeByReplacingDefines(defines, newDefines);
                                        // A new node is returned in every case, with newDefines as
                                        // its entire define list, so callers cannot use identity
                                        // to learn whether anything changed.
                                        return new TableNode(new DefinesListNode(newDefines), projection, searchCondition, sortSpecificationList, getLimit(), getOffset());
                                    }                                    
/**
 * Shares every child and the limit and offset with this node and gives the copy an empty define
 * list; the subquery nodes apply this to a table right after rewriting its defines.
 */
public BaseTableNode queryNodeClearingDefineList() {
                                        return new TableNode(
                                            new DefinesListNode(new ArrayList<DefineNode>()), getProjection(),
                                            getSearchCondition(), getSortSpecificationList(),
                                            getLimit(), getOffset());
                                    }
}
