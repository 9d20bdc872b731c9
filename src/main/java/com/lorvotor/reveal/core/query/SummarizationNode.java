/*
 * A table expression that adds a post-summarization condition to the defines, projection, search
 * condition, sort list, limit and offset kept by BaseTableNode. It is rebuilt rather than
 * modified: queryNodeByReplacing copies every field except the one child swapped in,
 * queryNodeByReplacingDefines rewrites the child expressions and installs the new define list, and
 * queryNodeClearingDefineList copies it with an empty define list. The subquery nodes call that
 * last method on a table after rewriting its defines.
 */
package com.lorvotor.reveal.core.query;

import java.util.ArrayList;

public   class SummarizationNode extends BaseTableNode {
    /**
     * A condition kept apart from the search condition; queryNodeByReplacingDefines calls a method
     * on it, so it must be non-null before that rewrite is used.
     */
    private ExpressionNode _postSummarizationCondition;
    
private ExpressionNode setPostSummarizationCondition(ExpressionNode value) { _postSummarizationCondition = value; return value; }
public ExpressionNode getPostSummarizationCondition() { return _postSummarizationCondition; }
public SummarizationNode(DefinesListNode definesList, ProjectionNode projection, ExpressionNode searchCondition, ExpressionNode postSummarizationCondition, SortSpecificationListNode sortSpecificationList, Number limit, Number offset)
{
                                        super(definesList, projection, searchCondition, sortSpecificationList, limit, offset);
                                        setPostSummarizationCondition(postSummarizationCondition);
                                    }
protected QueryNode queryNodeByReplacing(QueryNode oldNode, QueryNode newNode) {
                                        // Children are checked by reference in the order defines,
                                        // projection, search condition, post condition, sort list,
                                        // and the first match wins; limit and offset are not nodes
                                        // and cannot be replaced this way.
                                        QueryNode replaced = null;
                                        if (getDefinesList() == oldNode) {
                                            replaced = new SummarizationNode((DefinesListNode)newNode, getProjection(), getSearchCondition(), getPostSummarizationCondition(), getSortSpecificationList(), getLimit(), getOffset());
                                        } else if (getProjection() == oldNode) {
                                            replaced = new SummarizationNode(getDefinesList(), (ProjectionNode)newNode, getSearchCondition(), getPostSummarizationCondition(), getSortSpecificationList(), getLimit(), getOffset());
                                        } else if (getSearchCondition() == oldNode) {
                                            replaced = new SummarizationNode(getDefinesList(), getProjection(), (ExpressionNode)newNode, getPostSummarizationCondition(), getSortSpecificationList(), getLimit(), getOffset());
                                        } else if (getPostSummarizationCondition() == oldNode) {
                                            replaced = new SummarizationNode(getDefinesList(), getProjection(), getSearchCondition(), (ExpressionNode)newNode, getSortSpecificationList(), getLimit(), getOffset());
                                        } else if (getSortSpecificationList() == oldNode) {
                                            replaced = new SummarizationNode(getDefinesList(), getProjection(), getSearchCondition(), getPostSummarizationCondition(), (SortSpecificationListNode)newNode, getLimit(), getOffset());
                                        } else {
                                            throw new RuntimeException("Invalid replacement element");
                                        }
                                        return replaced;
                                    }
public QueryNode queryNodeByReplacingDefines(ArrayList<DefineNode> defines, ArrayList<DefineNode> newDefines) {
                                        ProjectionNode projection = (ProjectionNode)getProjection().queryNodeByReplacingDefines(defines, newDefines);
                                        // The search condition is optional: a null one stays null
                                        // instead of being rewritten.
                                        ExpressionNode searchCondition = getSearchCondition() == null ? null : (ExpressionNode)getSearchCondition().queryNodeByReplacingDefines(defines, newDefines);
                                        // Unlike the search condition, the sort list and post
                                        // condition are called without a null check, so this
                                        // method requires both to be present.
                                        SortSpecificationListNode sortSpecificationList = (SortSpecificationListNode)getSortSpecificationList().queryNodeByReplacingDefines(defines, newDefines);
                                        ExpressionNode postSummarizationCondition = (ExpressionNode)getPostSummarizationCondition().queryNodeByReplacingDefines(defines, newDefines);
                                        // Always builds a new node, even when no child changed,
                                        // and the define list is replaced by newDefines as a whole
                                        // instead of being merged. As a result a wrapping subquery
                                        // node never sees an unchanged identity and always
                                        // rebuilds itself.
                                        return new SummarizationNode(new DefinesListNode(newDefines), projection,searchCondition, 
                                                postSummarizationCondition, sortSpecificationList,getLimit(), getOffset());                                 
                                    }
/**
 * Child nodes, limit and offset are shared with this node; only the define list is new, and it is
 * empty.
 */
public BaseTableNode queryNodeClearingDefineList() {
                                        return new SummarizationNode(
                                            new DefinesListNode(new ArrayList<DefineNode>()), getProjection(),
                                            getSearchCondition(), getPostSummarizationCondition(),
                                            getSortSpecificationList(), getLimit(), getOffset());
                                    }
}
