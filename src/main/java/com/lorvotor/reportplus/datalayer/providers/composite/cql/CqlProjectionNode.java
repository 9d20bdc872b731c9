/*
 * Projection list of a CQL select, held as CqlTableAttributeAliasNode columns. evaluate gathers
 * the columns from the run of alias nodes on top of the stack and pushes itself in their place.
 * The class can also check whether a column carries a given alias and can deep-copy itself.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class CqlProjectionNode extends CqlNode {
    /**
     * create and clone start this list empty. evaluate replaces it with the columns it pops.
     */
    private ArrayList _columns; //of CqlTableAttributeAliasNode

    public ArrayList setColumns(ArrayList value) {
        return _columns=value;
    }

    public ArrayList getColumns() {
        return _columns;
    }

    public static CqlProjectionNode create() {
        CqlProjectionNode cqlProjectionNode = new CqlProjectionNode();
        cqlProjectionNode.setColumns(new ArrayList());

        return cqlProjectionNode;
    }

    @Override
    public void evaluate(CqlEvaluationContext context, ArrayDeque stack) {
        setColumns(new ArrayList());
        // ArrayDeque.pop throws NoSuchElementException if the stack is empty, so at least one
        // entry must be present.
        Object o = NativeDataLayerUtility.unwrapNull(stack.pop()); ;
        // Pops consecutive alias nodes from the top. The first object of any other type ends the
        // loop and is pushed back, so the node below this one can still consume it.
        while(o != null && o instanceof CqlTableAttributeAliasNode) {
    	    getColumns().add(o);
            o = popWrapedObject(stack);
        }        
        if (o != null) {
            stack.push(NativeDataLayerUtility.wrapNull(o));
        }
        // The stack hands back the last-pushed column first. Columns pushed c1, c2, c3 are popped
        // c3, c2, c1 and reversed here to c1, c2, c3.
        this.reverseList(getColumns());
        stack.push(NativeDataLayerUtility.wrapNull(this));
    }
    
    public boolean containsProjectionWithAlias(String attributeAlias) {
    	// Linear scan using equals. A column whose alias is null throws NullPointerException here.
    	for (int i = 0; i < getColumns().size(); i++) {
    		CqlTableAttributeAliasNode c = (CqlTableAttributeAliasNode)getColumns().get(i);
    		if (c.getAttributeAlias().equals(attributeAlias)) {
    			return true;
    		}
    	}
    	return false;
    }

    @Override
    public CqlProjectionNode clone() {
        CqlProjectionNode newProjectionNode = new CqlProjectionNode();
        newProjectionNode.setColumns(new ArrayList());
        for (int i = 0; i < getColumns().size(); i++) {
        	CqlTableAttributeAliasNode c = (CqlTableAttributeAliasNode)getColumns().get(i);
        	newProjectionNode.getColumns().add(c.clone());
        }
        return newProjectionNode;
    }
}
