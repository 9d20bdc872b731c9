/*
 * Walks a query tree depth first and calls a FoundNode callback for each node it reaches, before
 * the node's children by default or after them when postOrderTraversal is set. found is the single
 * entry point per node: it checks the stop flag, runs the callback, pushes the node onto path, and
 * dispatches through the inherited visit to the matching visitX method, which calls found on each
 * child before the node is popped. A callback that returns false sets the stop flag, and every
 * later found returns immediately. Define references are followed into the DefineNode they
 * reference.
 */
package com.lorvotor.reveal.core.query;

import java.util.ArrayList;

public class DFSVisitor extends QueryNodesVisitor
{


	private FoundNode setCallback(FoundNode value)
	{
		this._callback = value;
		return value;
	}

	private FoundNode _callback;

	public FoundNode getCallback()
	{
		return this._callback;
	}

	/**
	 * path holds the ancestors of the node being visited, root first. pathForCallback is a reused
	 * copy handed to the callback, so the callback cannot alter path, but the copy is cleared on
	 * the next callback.
	 */
	private ArrayList path = new ArrayList();
	private ArrayList pathForCallback = new ArrayList();


	private boolean postOrderTraversal;

	public DFSVisitor()
	{
		this(null, false);
	}

	public DFSVisitor(FoundNode callback, boolean postOrderTraversal)
	{
		this.setCallback(callback);
		this.postOrderTraversal = postOrderTraversal;
	}

	public static void visit(QueryNode query, FoundNode callback)
	{
		DFSVisitor.visit(query, callback, false);
	}

	public static void visit(QueryNode query, FoundNode callback, boolean postOrderTraversal)
	{
		new DFSVisitor(callback, postOrderTraversal).found(query);
	}

	/**
	 * Stops between operands once a callback asked to stop; found checks the flag too, so this
	 * loop only saves iterations.
	 */
	protected void visitAndOperation(AndOperationNode node)
	{
		for (ExpressionNode operand : node.getOperands())
		{
			this.found(operand);

			if (this.getStop())
			{
				return;
			}
		}

	}

	protected void visitDefine(DefineNode node)
	{
		this.found(node.getExpression());
	}

	/**
	 * Follows the reference into the DefineNode, so a define's expression is visited once more for
	 * each reference besides its visit through the define list.
	 */
	protected void visitDefineReference(DefineReferenceNode node)
	{
		this.found(node.getReferencedDefine());
	}

	protected void visitDefinesList(DefinesListNode node)
	{
		for (DefineNode defineNode : node.getList())
		{
			this.found(defineNode);
			if (this.getStop())
			{
				return;
			}
		}
	}

	/**
	 * Constants and field references are leaves with no children to visit.
	 */
	protected void visitConstant(ConstantNode node)
	{
	}

	protected void visitFieldReference(FieldReferenceNode node)
	{
	}

	protected void visitFunction(FunctionNode node)
	{
		for (ExpressionNode param : node.getParameters())
		{
			this.found(param);

			if (this.getStop())
			{
				return;
			}
		}

	}

	protected void visitIsNull(IsNullNode node)
	{
		this.internalVisitUnaryOperationNode(node);
	}

	protected void visitIsNotNull(IsNotNullNode node)
	{
		this.internalVisitUnaryOperationNode(node);
	}

	protected void visitNot(NotNode node)
	{
		this.internalVisitUnaryOperationNode(node);
	}

	protected void visitNumericBinaryOperation(NumericBinaryOperationNode node)
	{
		this.internalVisitBinaryOperationNode(node);
	}

	protected void visitNumericUnaryOperation(NumericUnaryOperationNode node)
	{
		this.internalVisitUnaryOperationNode(node);
	}

	protected void visitProjection(ProjectionNode node)
	{
		for (ExpressionNode param : node.getFieldList())
		{
			this.found(param);

			if (this.getStop())
			{
				return;
			}
		}
	}

	protected void visitComparisonNode(ComparisonNode node)
	{
		this.internalVisitBinaryOperationNode(node);
	}

	protected void visitScalarSubQuery(ScalarSubQueryNode node)
	{
		this.found(node.getQueryTableExpression());
	}

	protected void visitSortSpecification(SortSpecificationNode node)
	{
		this.found(node.getSortKey());
	}

	protected void visitStringConcat(StringConcatNode node)
	{
		this.internalVisitBinaryOperationNode(node);
	}

	/**
	 * The post-summarization condition is visited after the base table parts and is passed to
	 * found without a null check.
	 */
	protected void visitSummarization(SummarizationNode node)
	{
		this.internalVisitBaseTableExpression(node);
		this.found(node.getPostSummarizationCondition());
	}

	protected void visitTable(TableNode node)
	{
		this.internalVisitBaseTableExpression(node);
	}

	/**
	 * The visiting order is defines, projection, search condition, then sort list; limit and
	 * offset are numbers and are not visited.
	 */
	private void internalVisitBaseTableExpression(BaseTableNode node)
	{
		if (node.getDefinesList() != null)
		{
			this.found(node.getDefinesList());
		}

		this.found(node.getProjection());

		if (node.getSearchCondition() != null)
		{
			this.found(node.getSearchCondition());
		}

		if (node.getSortSpecificationList() != null)
		{
			this.found(node.getSortSpecificationList());
		}
	}

	protected void visitSortSpecificationList(SortSpecificationListNode node)
	{
		// Unlike the other loops, this one checks the stop flag before each child rather than
		// after it.
		for (SortSpecificationNode next : node.getSortSpecificationList())
		{
			if (this.getStop())
			{
				return;
			}
			this.found(next);
		}
	}

	protected void visitTableSubQuery(TableSubQueryNode node)
	{
		this.found(node.getQueryTableExpression());
	}

	/**
	 * The operand is visited first. When values is non-null, only its entries that are QueryNode
	 * instances are visited, and plain literal values are skipped; when values is null, the table
	 * subquery is visited instead.
	 */
	protected void visitValueInList(ValueInListNode node)
	{
		this.found(node.getOperand());

		if (node.getValues() != null)
		{
			for (int i = 0; i < node.getValues().size() && !this.getStop(); i++)
			{
				Object value = node.getValues().get(i);
				if (value instanceof QueryNode)
				{
					this.found((QueryNode)value);
				}
			}
		}
		else
		{
			this.found(node.getTableSubQuery());
		}


	}

	private void internalVisitUnaryOperationNode(UnaryOperationNode node)
	{
		this.found(node.getOperand());
	}

	private void internalVisitBinaryOperationNode(BinaryOperationNode node)
	{
		this.found(node.getLeftOperand());
		this.found(node.getRightOperand());
	}

	/**
	 * In pre-order the callback runs before the children, and stopping there also skips the
	 * subtree because each child's found returns at once. In post-order, for a comparison of a
	 * with 1, callbacks run for a, then 1, then the comparison.
	 */
	private void found(QueryNode node)
	{
		if (this.getStop())
		{
			return;
		}

		if (!postOrderTraversal)
		{
			this.setStop(this.invokeCallback(node));
		}

		// The node sits on path only while its children are visited, so the callback never finds
		// the node itself in its path, only the node's ancestors.
		this.path.add(node);

		this.visit(node);

		this.path.remove(this.path.size() - 1);

		if (this.postOrderTraversal)
		{
			this.setStop(this.invokeCallback(node));
		}

	}

	/**
	 * Copies the ancestors into the reused list. The callback returns true to continue, so its
	 * result is negated to become the stop flag.
	 */
	private boolean invokeCallback(QueryNode node)
	{
		this.pathForCallback.clear();
		for (int i = 0; i < this.path.size(); i++)
		{
			this.pathForCallback.add(this.path.get(i));
		}
		return !this.getCallback().invoke(this.pathForCallback, node);
	}
}
