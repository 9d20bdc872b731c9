/*
 * Leaf node holding a table alias string. evaluate pushes it unchanged, isAtom always answers
 * true, and clone copies the alias into a new node.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayDeque;

public class CqlTableAliasNode extends CqlSingleSourceNode {
    private String _alias;

    public String setAlias(String value) {
        return _alias=value;
    }

    public String getAlias() {
    	return _alias;
    }
    
    /**
     * Gives the same result as creating the node and calling setAlias, as the visitor delegate
     * does.
     */
    public static CqlTableAliasNode create(String alias) {
        CqlTableAliasNode cqlTableAliasNode = new CqlTableAliasNode();
        cqlTableAliasNode.setAlias(alias);
        return cqlTableAliasNode;
    }

    @Override
    public void evaluate(CqlEvaluationContext context, ArrayDeque stack) {
		// Pops nothing, so the node stays on top of the stack for the enclosing attribute node to
		// pop.
		stack.push(NativeDataLayerUtility.wrapNull(this));
    }

    @Override
    public boolean isAtom() {
    	return true;
    }

    @Override
    public CqlSingleSourceNode clone() {
    	// The alias string is shared, which is harmless because Java strings are immutable.
    	CqlTableAliasNode cqlTableAliasNode = new CqlTableAliasNode();
        cqlTableAliasNode.setAlias(this.getAlias());
        return cqlTableAliasNode;
    }
}
