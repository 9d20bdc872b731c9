/*
 * Represents a conjunction over any number of expression operands and always infers a boolean type
 * without consulting its operands. Its replacement methods leave this node unchanged and build a
 * new AndOperationNode from a copied operand list. queryNodeByReplacing swaps one direct operand
 * found by reference. queryNodeByReplacingDefines recurses into every operand and returns this
 * when no operand changed, so a caller can detect a change with a reference comparison.
 */
package com.lorvotor.reveal.core.query;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

import java.util.ArrayList;

public class AndOperationNode extends ExpressionNode
{

	private ArrayList<ExpressionNode> setOperands(ArrayList<ExpressionNode> value)
	{
		this._operands = value;
		return value;
	}
	private ArrayList<ExpressionNode> _operands;
	public ArrayList<ExpressionNode> getOperands()
	{
		return this._operands;
	}

	public AndOperationNode(ArrayList<ExpressionNode> operands)
	{
		this.setOperands(operands);
	}

	@Override
	protected QueryNode queryNodeByReplacing(QueryNode originalNode, QueryNode newNode)
	{
		// Operands are matched by reference rather than equals, and only the first matching
		// position is replaced.
		for (int index = 0; index < this.getOperands().size(); index++)
		{
			if (this.getOperands().get(index) == originalNode)
			{
				ArrayList<ExpressionNode> newOperandsList = new ArrayList<ExpressionNode>();
				newOperandsList.addAll(this.getOperands());
				// Removing and then inserting at the same index keeps the order, so replacing b in
				// [a, b, c] gives [a, new, c].
				newOperandsList.remove(index);
				newOperandsList.add(index, (ExpressionNode)newNode);

				return new AndOperationNode(newOperandsList);
			}
		}
		// Reached when originalNode is not a direct operand, because nested nodes are not searched
		// here.
		throw new RuntimeException("Invalid replacement element");
	}

    public QueryNode queryNodeByReplacingDefines(ArrayList<DefineNode> oldDefines, ArrayList<DefineNode> newDefines) {
        	        AndOperationNode originalNode = this;

        	        ArrayList<ExpressionNode> newOperandsList = new ArrayList<ExpressionNode>();

        	        // Set once any operand comes back as a different instance; the new list is
        	        // still filled for every operand so the rebuilt node keeps them all.
        	        boolean wasOperandReplaced = false;

        	        for (int index = 0; index < this.getOperands().size(); index++)
        	        {
        	            ExpressionNode originalOperand = this.getOperands().get(index);
        	            ExpressionNode replacedNode = (ExpressionNode)originalOperand.queryNodeByReplacingDefines(oldDefines, newDefines);
        	            newOperandsList.add(replacedNode);

        	            if (replacedNode != originalOperand)
        	            {
        	                wasOperandReplaced = true;
        	            }
        	        }

        	        // When nothing changed, the existing node is reused so parents can compare by
        	        // reference.
        	        return (wasOperandReplaced ? (new AndOperationNode(newOperandsList)) : originalNode);
    }
    

	public DashboardDataType inferType(Func__2<ExpressionNode, DashboardDataType> getDashboardDataTypeDelegate, Func__2<String, DashboardDataType> getFieldTypeDelegate)
	{
		return DashboardDataType.BOOLEAN1;
	}
}
