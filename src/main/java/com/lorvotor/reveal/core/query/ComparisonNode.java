/*
 * Compares two expressions under a ComparisonOperator, and its inferred type is always boolean.
 * Identity replacement swaps whichever side matches by reference and keeps the operator. Define
 * replacement recurses into both sides and rebuilds only when either side came back as a different
 * instance.
 */
package com.lorvotor.reveal.core.query;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

import java.util.ArrayList;

public class ComparisonNode extends BinaryOperationNode
{

	public ComparisonNode(ComparisonOperator operator, ExpressionNode leftOperand, ExpressionNode rightOperand)
	{
		super(leftOperand, rightOperand);
		this.setOperator(operator);
	}

	private ComparisonOperator setOperator(ComparisonOperator value)
	{
		this._operator = value;
		return value;
	}
	/**
	 * The initializer is always overwritten by the constructor, which passes its argument through
	 * even when that argument is null.
	 */
	private ComparisonOperator _operator = ComparisonOperator.__DEFAULT;
	public ComparisonOperator getOperator()
	{
		return this._operator;
	}

	@Override
	protected QueryNode queryNodeByReplacing(QueryNode originalNode, QueryNode newNode)
	{
		// The left side is checked first, so if the same instance sits on both sides only the left
		// one is replaced.
		if (this.getLeftOperand() == originalNode)
		{
			return new ComparisonNode(this.getOperator(), (ExpressionNode)newNode, this.getRightOperand());
		}
		if (this.getRightOperand() == originalNode)
		{
			return new ComparisonNode(this.getOperator(), this.getLeftOperand(), (ExpressionNode)newNode);
		}

		// Only direct operands can be replaced; deeper nodes must be replaced on their own parent.
		throw new RuntimeException("Invalid replacement element");
	}
	
    @Override
    public QueryNode queryNodeByReplacingDefines(ArrayList<DefineNode> oldDefines, ArrayList<DefineNode> newDefines)
    {
        QueryNode newLeft = this.getLeftOperand().queryNodeByReplacingDefines(oldDefines, newDefines);
        QueryNode newRight = this.getRightOperand().queryNodeByReplacingDefines(oldDefines, newDefines);

        // Reusing this when neither side changed lets callers detect a no-op by comparing
        // references.
        if (newLeft == this.getLeftOperand() && newRight == this.getRightOperand())
        {
            return this;
        }

        return new ComparisonNode(this.getOperator(), (ExpressionNode)newLeft, (ExpressionNode)newRight);
    }
	

	public DashboardDataType inferType(Func__2<ExpressionNode, DashboardDataType> getDashboardDataTypeDelegate, Func__2<String, DashboardDataType> getFieldTypeDelegate)
	{
		return DashboardDataType.BOOLEAN1;
	}
}
