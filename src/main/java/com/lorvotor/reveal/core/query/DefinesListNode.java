/*
 * Holds an ordered list of DefineNode entries. defineNodeListByReplacingDefineNode swaps one entry
 * and returns a new list in which later entries are rewritten to refer to the new defines. Entries
 * before the replaced one are reused as the same instances. Both generic replacement methods
 * throw.
 */
package com.lorvotor.reveal.core.query;

import java.util.ArrayList;

public class DefinesListNode extends QueryNode
{

	private ArrayList<DefineNode> setList(ArrayList<DefineNode> value)
	{
		this._list = value;
		return value;
	}
	private ArrayList<DefineNode> _list;
	public ArrayList<DefineNode> getList()
	{
		return this._list;
	}

	public DefinesListNode(ArrayList<DefineNode> list)
	{
		this.setList(list);
	}

	@Override
	protected QueryNode queryNodeByReplacing(QueryNode originalNode, QueryNode newNode)
	{
		throw new RuntimeException("Unsupported");
	}

	/**
	 * Entries before idx are copied, idx gets node, and each later entry is rewritten against
	 * newList as built so far. For example, with [d0, d1, d2] and idx 1 the result is [d0, n,
	 * d2'], where d2' refers to n if d2 referred to d1.
	 */
	public ArrayList<DefineNode> defineNodeListByReplacingDefineNode(int idx, DefineNode node)
	{
		ArrayList<DefineNode> newList = new ArrayList<DefineNode>();

		for (int i = 0; i < this.getList().size(); i++)
		{
			if (i < idx)
			{
				newList.add(this.getList().get(i));
			}
			else if (i == idx)
			{
				newList.add(node);
			}
			else
			{
				DefineNode oldNode = this.getList().get(i);
				DefineNode newNode = (DefineNode)oldNode.queryNodeByReplacingDefines(this.getList(), newList);
				newList.add(newNode);
			}
		}

		return newList;
	}

	public QueryNode queryNodeByReplacingDefines(ArrayList<DefineNode> oldDefines, ArrayList<DefineNode> newDefines)
	{
		// Always throws; replacing an entry of a define list goes through
		// defineNodeListByReplacingDefineNode instead.
		throw new RuntimeException("Unexpected invocation to create node using defines in DefineListNode");
	}
}
