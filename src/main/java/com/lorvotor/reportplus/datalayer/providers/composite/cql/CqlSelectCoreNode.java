/*
 * One select block made of a projection, a join source and an optional where node. evaluate fills
 * the projection and the source from the stack and pushes the block. clone deep-copies every part
 * that is present.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayDeque;

public class CqlSelectCoreNode extends CqlNode {
    private CqlProjectionNode _projection;
            
    public CqlProjectionNode setProjection(CqlProjectionNode value) {
        return this._projection=value;
    }

    public CqlProjectionNode getProjection() {
        return this._projection;
    }
    
    private CqlJoinSourceNode _source;

    public CqlJoinSourceNode setSource(CqlJoinSourceNode value) {
        return this._source=value;
    }

    public CqlJoinSourceNode getSource() {
        return this._source;
    }


    private CqlWhereNode _where;
    
    public CqlWhereNode setWhere(CqlWhereNode value) {
        return this._where=value;
    }

    public CqlWhereNode getWhere() {
        return this._where;
    }
    
    @Override
    public void evaluate(CqlEvaluationContext context, ArrayDeque stack) {
        // The source is popped before the projection because the projection was pushed earlier and
        // lies underneath. Swapping these two pops makes the casts throw ClassCastException.
        // evaluate does not set the where node, so it stays null here.
        setSource((CqlJoinSourceNode)NativeDataLayerUtility.unwrapNull(stack.pop()));
        setProjection((CqlProjectionNode)NativeDataLayerUtility.unwrapNull(stack.pop()));        
		stack.push(NativeDataLayerUtility.wrapNull(this));        
    }
    
    @Override
    public CqlSelectCoreNode clone() {
    	CqlSelectCoreNode query = new CqlSelectCoreNode();
        // The projection and the source must be non-null, or clone throws NullPointerException.
        // The where node is copied only when present.
        query.setProjection(getProjection().clone()); 
        query.setSource((CqlJoinSourceNode)getSource().clone());
        if (getWhere() != null) {
        	query.setWhere(getWhere().clone());
        }
        return query;       
    }
}
