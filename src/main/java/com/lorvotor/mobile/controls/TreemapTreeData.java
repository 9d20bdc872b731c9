package com.lorvotor.mobile.controls;

/**
 * The nodes of a treemap by id, joined into a tree under a root that holds the nodes without a
 * known parent.
 */
class TreemapTreeData
{
	private List__1<String> _allKeys = new List__1<String>(new TypeInfo(String.class));
	private Dictionary__2<String, TreemapTreeNode> _allNodes = new Dictionary__2<String, TreemapTreeNode>(new TypeInfo(String.class), new TypeInfo(TreemapTreeNode.class));
	private TreemapTreeNode _root = new TreemapTreeNode();

	/**
	 * The node ids in the order they were added.
	 */
	public List__1<String> getAllKeys()
	{
		return _allKeys;
	}

	public Dictionary__2<String, TreemapTreeNode> getAllNodes()
	{
		return _allNodes;
	}

	public TreemapTreeNode getRoot()
	{
		return _root;
	}

	/**
	 * A node whose id is already present is dropped.
	 */
	public void addNode(TreemapTreeNode node)
	{
		if (_allNodes.containsKey(node.getID()))
		{
			return;
		}
		_allNodes.add(node.getID(), node);
		_allKeys.add(node.getID());
	}

	/**
	 * Joins each node to its parent (or to the root when the parent id is missing or unknown),
	 * then sums the areas up from the leaves.
	 */
	public void sum()
	{
		_root.getChildren().clear();
		for (int i = 0; i < _allKeys.getCount(); i++)
		{
			_allNodes.getItem(_allKeys.inner[i]).getChildren().clear();
		}
		for (int i = 0; i < _allKeys.getCount(); i++)
		{
			TreemapTreeNode node = _allNodes.getItem(_allKeys.inner[i]);
			TreemapTreeNode parent = _root;
			if (node.getParentID() != null && !node.getParentID().equals(node.getID()) && _allNodes.containsKey(node.getParentID()))
			{
				parent = _allNodes.getItem(node.getParentID());
			}
			parent.getChildren().add(node);
		}
		sumNode(_root);
	}

	/**
	 * A leaf's area is its value; a parent's is the sum of its children's areas, leaving out NaN.
	 */
	private static double sumNode(TreemapTreeNode node)
	{
		if (node.getChildren().getCount() == 0)
		{
			node.setArea(node.getValue());
			return node.getArea();
		}
		double area = 0;
		for (int i = 0; i < node.getChildren().getCount(); i++)
		{
			double childArea = sumNode(node.getChildren().inner[i]);
			if (!Double.isNaN(childArea))
			{
				area += childArea;
			}
		}
		node.setArea(area);
		return area;
	}
}
