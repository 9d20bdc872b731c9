/*
 * Column reference made of a table alias node and an attribute name. The visitor supplies the
 * name, and evaluate pops the alias node that the child pushed just before.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayDeque;

public class CqlTableAttributeNode extends CqlNode {
    private CqlTableAliasNode _tableAlias;

    public CqlTableAliasNode setTableAlias(CqlTableAliasNode value) {
        return _tableAlias=value;
    }

    public CqlTableAliasNode getTableAlias() {
    	return _tableAlias;
    }
    
    
    private String _attribute;
    
    public String setAttribute(String value) {
        return _attribute=value;
    }

    public String getAttribute() {
    	return _attribute;
    }
    
    
    /**
     * Builds the alias node through CqlTableAliasNode.create.
     */
    public static CqlTableAttributeNode create(String alias, String attribute) {
    	CqlTableAttributeNode cqlTableAttributeNode = new CqlTableAttributeNode();
        cqlTableAttributeNode.setTableAlias(CqlTableAliasNode.create(alias));
        cqlTableAttributeNode.setAttribute(attribute);
        return cqlTableAttributeNode;
    }

    
    @Override
    public void evaluate(CqlEvaluationContext context, ArrayDeque stack) {
        // Only the alias comes from the stack, because the attribute name was set when the
        // delegate created the node.
        setTableAlias((CqlTableAliasNode)NativeDataLayerUtility.unwrapNull(stack.pop()));
		stack.push(NativeDataLayerUtility.wrapNull(this));
    }
    
    
    @Override
    public CqlTableAttributeNode clone() {
    	CqlTableAttributeNode newAttribute =  new CqlTableAttributeNode();
    	// The cast is needed because CqlTableAliasNode.clone is declared to return
    	// CqlSingleSourceNode.
    	newAttribute.setTableAlias((CqlTableAliasNode)getTableAlias().clone());
    	newAttribute.setAttribute(getAttribute());
    	return newAttribute;
    }
}
