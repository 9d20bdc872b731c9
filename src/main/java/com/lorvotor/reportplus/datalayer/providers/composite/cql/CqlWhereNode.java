/*
 * Where clause holding the table attributes used in is-null conditions. evaluate does nothing, so
 * the node is never built from the stack. clone deep-copies the attribute list.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class CqlWhereNode extends CqlNode {
    private ArrayList _isNullConditionsAttributes; //of CqlTableAttributeNode;
    
    public ArrayList setIsNullConditionsAttributes(ArrayList value) {
        return _isNullConditionsAttributes=value;
    }

    public ArrayList getIsNullConditionsAttributes() {
    	return _isNullConditionsAttributes;
    }
    
    /**
     * Starts with an empty list, so callers can add attributes right away.
     */
    public CqlWhereNode() {
    	setIsNullConditionsAttributes(new ArrayList());
    }

    @Override
    public CqlWhereNode clone() {
    	CqlWhereNode newWhere = new CqlWhereNode();
    	newWhere.setIsNullConditionsAttributes(new ArrayList());
    	// Each element is cloned. Any element that is not a CqlTableAttributeNode throws
    	// ClassCastException.
    	for(int i = 0; i < getIsNullConditionsAttributes().size(); i++) {
    		CqlTableAttributeNode attribute = (CqlTableAttributeNode)getIsNullConditionsAttributes().get(i);
    		newWhere.getIsNullConditionsAttributes().add(attribute.clone());
    	}
    	
    	return newWhere;
    }

    @Override
    public void evaluate(CqlEvaluationContext context, ArrayDeque stack) {
    }
}
