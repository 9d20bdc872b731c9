/*
 * Base for all CQL tree nodes. Each subclass's evaluate pops what its children left on a shared
 * ArrayDeque and pushes itself back. The two helpers here reverse a popped list and pop without
 * failing on an empty stack.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayDeque;
import java.util.ArrayList;

public abstract class CqlNode {
    /**
     * Reverses the list in place by recursion. It removes the head, reverses the rest, then
     * appends the head, so [a, b, c] becomes [c, b, a]. The returned list is the same object that
     * was passed in, so callers that ignore the return value still see the reversed order.
     * Recursion depth grows with the list size.
     */
    protected ArrayList reverseList(ArrayList List) {
        if (List.size() > 1) {
            Object o = List.get(0);
            List.remove(0);
            List = reverseList(List);
            List.add(o);
            
        }
        return List;
    }
    
    /**
     * Returns null instead of throwing when isEmptyStack reports no elements. The element is
     * returned as stored, without unwrapNull.
     */
    protected Object popWrapedObject(ArrayDeque stack) {
        Object o = null;
        if (!NativeDataLayerUtility.isEmptyStack(stack))
            o = stack.pop();

        return o;
    }

    public abstract void evaluate(CqlEvaluationContext context, ArrayDeque stack);            
}
