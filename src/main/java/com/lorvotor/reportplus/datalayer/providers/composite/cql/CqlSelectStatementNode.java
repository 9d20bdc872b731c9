/*
 * Top-level CQL statement holding the select cores that are combined by union. evaluate takes
 * every remaining entry from the stack into the union list and pushes itself.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class CqlSelectStatementNode extends CqlNode {
    private ArrayList _unions; //of CqlSelectCoreNode;

    public ArrayList setUnions(ArrayList value) {
        return _unions=value;
    }

    public ArrayList getUnions() {
        return _unions;
    }

    public static CqlSelectStatementNode create() {
        CqlSelectStatementNode cqlSelectStatementNode = new CqlSelectStatementNode();
        cqlSelectStatementNode.setUnions(new ArrayList());
        return cqlSelectStatementNode;
    }


    @Override
    public void evaluate(CqlEvaluationContext context, ArrayDeque stack) {
        setUnions(new ArrayList());
        // Unlike the projection, this loop does not stop at a type change. It pops until
        // popWrapedObject returns null, which happens on an empty stack or a null entry, so every
        // remaining entry becomes a union member. The first pop throws if the stack is already
        // empty.
        Object o = NativeDataLayerUtility.unwrapNull(stack.pop());
        while(o != null) {
    	    getUnions().add(o);
            o = popWrapedObject(stack);
        }
        // Restores push order. Cores pushed A then B arrive B, A and are stored as A, B.
        this.reverseList(getUnions());
        stack.push(NativeDataLayerUtility.wrapNull(this));
    }
}
