/*
 * Holds the ordered sort keys of a query. Both rewrite methods leave this node as it was and
 * return a new list node when something changed: queryNodeByReplacing swaps one key found by
 * reference, while queryNodeByReplacingDefines rewrites every key and returns this when none of
 * them changed.
 */
package com.lorvotor.reveal.core.query;

import java.util.ArrayList;

public   class SortSpecificationListNode extends QueryNode {
    /**
     * Stores the list passed to the constructor as given, with no copy, and its order is the sort
     * order.
     */
    private ArrayList<SortSpecificationNode> _sortSpecificationList;
private ArrayList<SortSpecificationNode> setSortSpecificationList(ArrayList<SortSpecificationNode> value) { _sortSpecificationList = value; return value; }
public ArrayList<SortSpecificationNode> getSortSpecificationList() { return _sortSpecificationList; }
public SortSpecificationListNode(ArrayList<SortSpecificationNode> sortSpecifications)
{
                                        setSortSpecificationList(sortSpecifications);
                                    }
protected QueryNode queryNodeByReplacing(QueryNode oldNode, QueryNode newNode) {
                                        // Matches by reference, not equals, and stops at the first
                                        // hit, so a key object listed twice is replaced only at
                                        // its first index.
                                        for (int i = 0; i < getSortSpecificationList().size(); i++) {
                                            if (getSortSpecificationList().get(i) == oldNode) {
                                                ArrayList<SortSpecificationNode> sortKeys = new ArrayList<SortSpecificationNode>();
                                                // Works on a copy so the original list stays intact.
                                                // Example: keys [a, b, c] with b replaced by n give
                                                // copy [a, b, c], remove index 1 to get [a, c],
                                                // insert n at 1 to get [a, n, c].
                                                sortKeys.addAll(getSortSpecificationList());
                                                sortKeys.remove(i);
                                                sortKeys.add(i, (SortSpecificationNode)newNode);
                                                return new SortSpecificationListNode(sortKeys);
                                            }
                                        }
                                        // Reached only when no key is the same object as oldNode,
                                        // including when the list is empty.
                                        throw new RuntimeException("Invalid replacement element");
                                    }
public QueryNode queryNodeByReplacingDefines(ArrayList<DefineNode> defines, ArrayList<DefineNode> newDefines) {
                                        // The whole rewritten list is built even when nothing
                                        // changes; hasChanged then decides whether it is used or
                                        // thrown away.
                                        ArrayList<SortSpecificationNode> sortKeys = new ArrayList<SortSpecificationNode>();
                                        boolean hasChanged=false;
                                        for (int i = 0; i < getSortSpecificationList().size(); i++) {
                                            SortSpecificationNode key = getSortSpecificationList().get(i);
                                            SortSpecificationNode replacedSort=(SortSpecificationNode)key.queryNodeByReplacingDefines(defines, newDefines);
                                            sortKeys.add(replacedSort);
                                            if (replacedSort != key) {
                                                hasChanged = true;
                                            }
                                        }
                                        // Returning this when every key came back unchanged lets a
                                        // parent detect no change with ==.
                                        return hasChanged ? new SortSpecificationListNode(sortKeys) : this;                                        
                                    }
}
