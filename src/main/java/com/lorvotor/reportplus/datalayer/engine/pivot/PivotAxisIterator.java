package com.lorvotor.reportplus.datalayer.engine.pivot;

import java.util.ArrayList;

/**
 * Walks the leaves of an axis in order: the nodes at the axis depth (the root itself when the
 * axis has no dimension), skipping a root no row has reached.
 */
public class PivotAxisIterator
{
	private PivotAxisNode _root;
	private int _depth;
	private ArrayList<PivotAxisNode> _leaves;
	private int _index = -1;

	public PivotAxisIterator(PivotAxisNode root, int depth)
	{
		this._root = root;
		this._depth = depth;
	}

	public boolean moveNext()
	{
		if (this._leaves == null)
		{
			this._leaves = new ArrayList<PivotAxisNode>();
			collect(this._root, 0);
		}
		this._index++;
		return this._index < this._leaves.size();
	}

	public PivotAxisNode currentNode()
	{
		return this._leaves.get(this._index);
	}

	public void reset()
	{
		this._index = -1;
	}

	private void collect(PivotAxisNode node, int level)
	{
		if (level == this._depth)
		{
			if (node.getLeafCount() > 0)
				this._leaves.add(node);
			return;
		}
		for (PivotAxisNode child : node.getChildren())
			collect(child, level + 1);
	}
}
