package com.lorvotor.mobile.controls;

/** 
 Represents a group of settings used by layout calculators.
*/
class TreemapLayoutSettings
{
	// Private member variables:
	private Thickness _nodeMargin;
	private Thickness _nodePadding;
	private double _headerHeight;
	private double _minimumDisplaySize;
	private TreemapTreeData _treeData;
	private TreemapOrientation _layoutOrientation;
	private Rect _viewport;
	private int _maxDepth;
	private TreemapTreeNode _drillNode;
	private boolean _isVisible;
	
	/** 
	 Creates a new instance of TreemapLayoutSettings.
	*/
	public TreemapLayoutSettings()
	{
		// -1 and hidden are the starting values. Other fields keep Java defaults: margin, padding,
		// viewport, tree data and drill node start as null, and the minimum display size starts at
		// 0.
		this.setMaxDepth(-1);
		this.setIsVisible(false);
	}

	/** 
	 The orientation to use for layout calculations.
	*/
	public TreemapOrientation setLayoutOrientation(TreemapOrientation value)
	{
		// Each setter returns the value it stores.
		_layoutOrientation = value;
		return value;
	}
	public TreemapOrientation getLayoutOrientation()
	{
		return _layoutOrientation;
	}

	/** 
	 The viewport to use for layout calculations.
	*/
	public Rect setViewport(Rect value)
	{
		_viewport = value;
		return value;
	}
	public Rect getViewport()
	{
		return _viewport;
	}

	/** 
	 The tree data for which the layout is calculated.
	*/
	public TreemapTreeData setTreeData(TreemapTreeData value)
	{
		_treeData = value;
		return value;
	}
	public TreemapTreeData getTreeData()
	{
		return _treeData;
	}

	/** 
	 The space to reserve for nodes.
	*/
	public Thickness setNodePadding(Thickness value)
	{
		_nodePadding = value;
		return value;
	}
	public Thickness getNodePadding()
	{
		return _nodePadding;
	}

	/** 
	 The space between the nodes.
	*/
	public Thickness setNodeMargin(Thickness value)
	{
		// The layout calculator reads this without a null check for nodes with children. It must
		// be set before such nodes are laid out.
		_nodeMargin = value;
		return value;
	}
	public Thickness getNodeMargin()
	{
		return _nodeMargin;
	}

	/** 
	 The height of the headers used, if any.
	*/
	public double setHeaderHeight(double value)
	{
		_headerHeight = value;
		return value;
	}
	public double getHeaderHeight()
	{
		return _headerHeight;
	}

	/** 
	 The minimum size of nodes, below which they will not be laid out.
	*/
	public double setMinimumDisplaySize(double value)
	{
		// With 0, only negative dimensions or areas fall below the minimum in tooSmall and
		// boundsTooSmall.
		_minimumDisplaySize = value;
		return value;
	}
	public double getMinimumDisplaySize()
	{
		return _minimumDisplaySize;
	}

	/** 
	 The maximum depth down to which to lay out nodes.
	*/
	public int setMaxDepth(int value)
	{
		_maxDepth = value;
		return value;
	}
	public int getMaxDepth()
	{
		return _maxDepth;
	}

	/** 
	 Instructs the layout calculator to ignore all ancestors of a particular node. Since this option acts globally only a single node can be chosen.
	*/
	public TreemapTreeNode setDrillNode(TreemapTreeNode value)
	{
		// Only one drill node is held, and setting another replaces it.
		_drillNode = value;
		return value;
	}
	public TreemapTreeNode getDrillNode()
	{
		return _drillNode;
	}

	/** 
	 Instructs the layout calculator whether or not a node is visible.
	*/
	public boolean setIsVisible(boolean value)
	{
		_isVisible = value;
		return value;
	}
	public boolean getIsVisible()
	{
		return _isVisible;
	}
}
