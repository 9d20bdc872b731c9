/*
 * Base of the query tree, rebuilt without mutation: a replacement is copied into each ancestor
 * along the path, and a change under a define node is pushed through the base table's define list.
 */
package com.lorvotor.reveal.core.query;

public abstract class QueryNode {
	public com.lorvotor.reveal.core.query.BaseTableNode queryByReplacing(QueryNode toReplace, java.util.ArrayList stack) {
		// The deepest define on the path is used; stack index 0 must be the base table.
		int defineIndex = findDefineNode(stack);
		if (defineIndex >= 0) {
			BaseTableNode baseTable = (BaseTableNode)stack.get(0);
			// Read before the rebuild, which overwrites this stack entry with the new define.
			DefineNode baseDefine = (DefineNode)stack.get(defineIndex);
			DefineNode replacedDefine = (DefineNode)this.queryNodeByReplacing(toReplace, stack, defineIndex);
			java.util.ArrayList<DefineNode> defineList = baseTable.getDefinesList().defineNodeListByReplacingDefineNode(baseTable.getDefinesList().getList().indexOf(baseDefine), replacedDefine);
			return (BaseTableNode)baseTable.queryNodeByReplacingDefines(baseTable.getDefinesList().getList(), defineList);
		} else {
			return (BaseTableNode)this.queryNodeByReplacing(toReplace, stack, 0);
		}
	}
	/**
	 * Here this is the node being swapped out and toReplace carries its replacement upward; with
	 * stack [table, define, f] and toIdx 1, it rebuilds f, then define, and returns the new
	 * define.
	 */
	public QueryNode queryNodeByReplacing(QueryNode toReplace, java.util.ArrayList stack, int toIdx) {
		QueryNode child = this;
		for (int i = stack.size() - 1; i >= toIdx; i--) {
			QueryNode parent = (QueryNode)stack.get(i);
			toReplace = parent.queryNodeByReplacing(child, toReplace);
			stack.set(i, toReplace);

			child = parent;
		}
		return toReplace;
	}
	private static int findDefineNode(java.util.ArrayList stack) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			QueryNode node = (QueryNode)stack.get(i);
			if (node instanceof DefineNode) {
				return i;
			}
		}

		return -1;
	}
	protected abstract QueryNode queryNodeByReplacing(QueryNode toReplace, QueryNode replacement);

	public abstract QueryNode queryNodeByReplacingDefines(java.util.ArrayList<DefineNode> existingDefineNodes, java.util.ArrayList<DefineNode> replacementDefineNodes);
}
