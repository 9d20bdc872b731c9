/*
 * Holds the parts shared by table-shaped query nodes: a define list, a projection, a search
 * condition, a sort list, and limit and offset numbers. All of them are set once through the
 * protected constructor because the setters are private, so a subclass cannot change them
 * afterwards. DFSVisitor visits the define list, search condition and sort list only when they are
 * non-null, but it visits the projection unconditionally. Subclasses must implement
 * queryNodeClearingDefineList, which returns a BaseTableNode.
 */
package com.lorvotor.reveal.core.query;

public abstract class BaseTableNode extends QueryNode
{

	private DefinesListNode setDefinesList(DefinesListNode value)
	{
		this._definesList = value;
		return value;
	}
	private DefinesListNode _definesList;
	public DefinesListNode getDefinesList()
	{
		return this._definesList;
	}

	private ProjectionNode setProjection(ProjectionNode value)
	{
		this._projection = value;
		return value;
	}
	private ProjectionNode _projection;
	public ProjectionNode getProjection()
	{
		return this._projection;
	}

	private ExpressionNode setSearchCondition(ExpressionNode value)
	{
		this._searchCondition = value;
		return value;
	}
	private ExpressionNode _searchCondition;
	public ExpressionNode getSearchCondition()
	{
		return this._searchCondition;
	}

	private SortSpecificationListNode setSortSpecificationList(SortSpecificationListNode value)
	{
		this._sortSpecificationList = value;
		return value;
	}
	private SortSpecificationListNode _sortSpecificationList;
	public SortSpecificationListNode getSortSpecificationList()
	{
		return this._sortSpecificationList;
	}

	/**
	 * Limit and offset are stored as plain Number values with no range check, and DFSVisitor does
	 * not visit them.
	 */
	private Number setLimit(Number value)
	{
		this._limit = value;
		return value;
	}
	private Number _limit;
	public Number getLimit()
	{
		return this._limit;
	}

	private Number setOffset(Number value)
	{
		this._offset = value;
		return value;
	}
	private Number _offset;
	public Number getOffset()
	{
		return this._offset;
	}

	/**
	 * Stores each argument as given, without copying or validation, in the same order as the
	 * parameters.
	 */
	protected BaseTableNode(DefinesListNode defines, ProjectionNode projection, ExpressionNode searchCondition, SortSpecificationListNode sortSpecification, Number limit, Number offset)
	{
		this.setDefinesList(defines);
		this.setProjection(projection);
		this.setSearchCondition(searchCondition);
        this.setSortSpecificationList(sortSpecification);
		this.setLimit(limit);
		this.setOffset(offset);

	}
	
	
	public abstract BaseTableNode queryNodeClearingDefineList();
}
