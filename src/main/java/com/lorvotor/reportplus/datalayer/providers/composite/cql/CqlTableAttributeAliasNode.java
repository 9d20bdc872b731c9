/*
 * Projected column: a table attribute paired with an output alias. The visitor supplies the alias
 * text, and evaluate attaches the attribute node popped from the stack. create builds the whole
 * alias, attribute and table chain directly without a stack, and clone deep-copies the chain.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayDeque;

public class CqlTableAttributeAliasNode extends CqlNode {
    private String _attributeAlias;

    public String setAttributeAlias(String value) {
        return _attributeAlias=value;
    }

    public String getAttributeAlias() {
    	return _attributeAlias;
    }
    
    
    /**
     * Source of the column, namely the table alias and the attribute name it reads.
     */
    private CqlTableAttributeNode _tableAttribute;
    
    public CqlTableAttributeNode setTableAttribute(CqlTableAttributeNode value) {
        return _tableAttribute=value;
    }

    public CqlTableAttributeNode getTableAttribute() {
    	return _tableAttribute;
    }
    
    
    /**
     * Parameter order is output alias, table alias, attribute. For example, create("N", "t1",
     * "Name") describes column Name of t1 shown as N. The alias node is built with new plus
     * setAlias, which matches what CqlTableAliasNode.create would produce.
     */
    public static CqlTableAttributeAliasNode create(String attributeAlias, String alias, String attribute) {
    	CqlTableAttributeAliasNode cqlTableAttributeNode = new CqlTableAttributeAliasNode();
        cqlTableAttributeNode.setTableAttribute(new CqlTableAttributeNode());
        cqlTableAttributeNode.getTableAttribute().setTableAlias(new CqlTableAliasNode());
        cqlTableAttributeNode.getTableAttribute().getTableAlias().setAlias(alias);
        cqlTableAttributeNode.getTableAttribute().setAttribute(attribute);
        cqlTableAttributeNode.setAttributeAlias(attributeAlias);
        return cqlTableAttributeNode;
    }

    
    @Override
    public void evaluate(CqlEvaluationContext context, ArrayDeque stack) {
        // The top of the stack must be the CqlTableAttributeNode pushed by this node's child. Any
        // other type raises ClassCastException.
        setTableAttribute((CqlTableAttributeNode)NativeDataLayerUtility.unwrapNull(stack.pop()));
		stack.push(NativeDataLayerUtility.wrapNull(this));
    }
    
    
    @Override
    public CqlTableAttributeAliasNode clone() {
    	CqlTableAttributeAliasNode newAttribute =  new CqlTableAttributeAliasNode();
    	newAttribute.setAttributeAlias(getAttributeAlias());
    	// The table attribute must already be set, or clone throws NullPointerException.
    	newAttribute.setTableAttribute(getTableAttribute().clone());
    	return newAttribute;
    }
}
