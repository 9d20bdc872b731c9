/*
 * Points at a DefineNode and takes its type from the define's expression. Define replacement finds
 * the referenced define's position in oldDefines and points the new reference at the entry at the
 * same position in newDefines. This is how DefinesListNode re-points later defines after one entry
 * is swapped.
 */
package com.lorvotor.reveal.core.query;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

import java.util.ArrayList;

public class DefineReferenceNode extends ExpressionNode
{

	private DefineNode setReferencedDefine(DefineNode value)
	{
		this._referencedDefine = value;
		return value;
	}
	private DefineNode _referencedDefine;
	public DefineNode getReferencedDefine()
	{
		return this._referencedDefine;
	}

	public DefineReferenceNode(DefineNode referencedDefine)
	{
		this.setReferencedDefine(referencedDefine);
	}

	@Override
	protected QueryNode queryNodeByReplacing(QueryNode originalNode, QueryNode newNode)
	{
		throw new RuntimeException("Unsupported");
	}

    public QueryNode queryNodeByReplacingDefines(ArrayList<DefineNode> oldDefines, ArrayList<DefineNode> newDefines) {
    	        // The lookup is by position, so oldDefines and newDefines must line up: a
    	        // reference to oldDefines[2] becomes a reference to newDefines[2].
    	        int index = oldDefines.indexOf(this.getReferencedDefine());

    	        if (index >= 0)
    	        {
    	            return new DefineReferenceNode(newDefines.get(index));
    	        }

    	        // A define that is not in oldDefines keeps this same reference node.
    	        return this;
    }
    

	public DashboardDataType inferType(Func__2<ExpressionNode, DashboardDataType> getDashboardDataTypeDelegate, Func__2<String, DashboardDataType> getFieldTypeDelegate)
	{
		// Uses the same delegates for the define's expression, so a reference has the type of the
		// expression it names.
		return this.getReferencedDefine().getExpression().inferType(getDashboardDataTypeDelegate, getFieldTypeDelegate);
	}
}
