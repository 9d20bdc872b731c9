/*
 * Leaf marker for a right join. evaluate pushes the node unchanged without popping anything, and
 * getJoinOpType reports RIGHT_JOIN.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayDeque;

public class CqlRightJoinNode extends CqlJoinOpNode {
    @Override
    public void evaluate(CqlEvaluationContext context, ArrayDeque stack) {
		stack.push(NativeDataLayerUtility.wrapNull(this));
    }

    @Override
    public CqlJoinType getJoinOpType() {
    	return CqlJoinType.RIGHT_JOIN;
    }
}
