package com.lorvotor.reportplus.datalayer.engine.pivot;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * A node of a pivot axis: one value of one dimension under its parent's value. Children are kept
 * in sorted order, by their own value or by the sort-by value they were added with; empty values
 * come first.
 */
public class PivotAxisNode
{
	public PivotAxisNode parent;
	/**
	 * Numbers the node once a row's path ends at it; negative until then.
	 */
	public int identifier = -1;
	public PivotDataContainer dataContainer;

	private Object _value;
	private Object _sortValue;
	private ArrayList<PivotAxisNode> _children = new ArrayList<PivotAxisNode>();
	private HashMap<Object, PivotAxisNode> _childrenByValue = new HashMap<Object, PivotAxisNode>();

	public PivotAxisNode(Object value, Object sortValue, PivotAxisNode parent)
	{
		this._value = value;
		this._sortValue = sortValue;
		this.parent = parent;
	}

	public Object getValue()
	{
		return this._value;
	}

	public ArrayList<PivotAxisNode> getChildren()
	{
		return this._children;
	}

	/**
	 * The child holding value, added in its sorted place when it is new.
	 */
	public PivotAxisNode addChild(Object value, Object sortValue, DashboardDataType valueType, DashboardDataType sortType, DashboardSortingType sorting, boolean isLeaf, boolean useSortValue)
	{
		Object key = value instanceof Calendar ? ((Calendar)value).getTimeInMillis() : value;
		PivotAxisNode child = this._childrenByValue.get(key);
		if (child != null)
			return child;
		child = new PivotAxisNode(value, sortValue, this);
		boolean descending = sorting == DashboardSortingType.DESC;
		int index = this._children.size();
		while (index > 0)
		{
			PivotAxisNode previous = this._children.get(index - 1);
			int comparison = useSortValue ? compare(previous._sortValue, sortValue) : compare(previous._value, value);
			if (descending ? comparison >= 0 : comparison <= 0)
				break;
			index--;
		}
		this._children.add(index, child);
		this._childrenByValue.put(key, child);
		return child;
	}

	/**
	 * The leaves below this node; a node without children is a leaf once a row has reached it.
	 */
	public int getLeafCount()
	{
		if (this._children.size() == 0)
			return this.identifier >= 0 ? 1 : 0;
		int count = 0;
		for (PivotAxisNode child : this._children)
			count += child.getLeafCount();
		return count;
	}

	@SuppressWarnings("unchecked")
	private static int compare(Object a, Object b)
	{
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number)a).doubleValue(), ((Number)b).doubleValue());
		if (a instanceof Calendar && b instanceof Calendar)
			return ((Calendar)a).compareTo((Calendar)b);
		if (a instanceof String && b instanceof String)
		{
			int comparison = ((String)a).compareToIgnoreCase((String)b);
			return comparison != 0 ? comparison : ((String)a).compareTo((String)b);
		}
		if (a instanceof Comparable && a.getClass() == b.getClass())
			return ((Comparable<Object>)a).compareTo(b);
		return a.toString().compareTo(b.toString());
	}
}
