package com.lorvotor.mobile.controls;

/**
 * One node of the treemap's tree: a data row, its children, and its area, which is its own value
 * for a leaf and the sum of its children's areas for a parent.
 */
class TreemapTreeNode
{
	private List__1<TreemapTreeNode> _children = new List__1<TreemapTreeNode>(new TypeInfo(TreemapTreeNode.class));
	private List__1<TreemapNodeStyleMapping> _styleMappings = new List__1<TreemapNodeStyleMapping>(new TypeInfo(TreemapNodeStyleMapping.class));
	private String _iD;
	private String _parentID;
	private Object _sourceItem;
	private double _value = Double.NaN;
	private Object _customValue;
	private String _label;
	private double _area = Double.NaN;

	public String setID(String value)
	{
		_iD = value;
		return value;
	}

	public String getID()
	{
		return _iD;
	}

	public String setParentID(String value)
	{
		_parentID = value;
		return value;
	}

	public String getParentID()
	{
		return _parentID;
	}

	public Object setSourceItem(Object value)
	{
		_sourceItem = value;
		return value;
	}

	public Object getSourceItem()
	{
		return _sourceItem;
	}

	public double setValue(double value)
	{
		_value = value;
		return value;
	}

	public double getValue()
	{
		return _value;
	}

	public Object setCustomValue(Object value)
	{
		_customValue = value;
		return value;
	}

	public Object getCustomValue()
	{
		return _customValue;
	}

	public String setLabel(String value)
	{
		_label = value;
		return value;
	}

	public String getLabel()
	{
		return _label;
	}

	public double setArea(double value)
	{
		_area = value;
		return value;
	}

	public double getArea()
	{
		return _area;
	}

	public List__1<TreemapTreeNode> getChildren()
	{
		return _children;
	}

	/**
	 * The style mappings that match this node.
	 */
	public List__1<TreemapNodeStyleMapping> getStyleMappings()
	{
		return _styleMappings;
	}
}
