/*
 * Collects the alias string of every leaf table source in a select statement by walking each
 * union's FROM tree depth-first: the leading source first, then each join's source in order, going
 * down into nested join sources. Projection and WHERE parts are not visited. Repeated aliases are
 * kept, so a table used in two unions appears twice.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import java.util.ArrayList;

public class CqlComponentFinder
{
	/**
	 * Returns a new list, and "A JOIN (B JOIN C)" yields [A, B, C].
	 */
	public static ArrayList findComponents(CqlSelectStatementNode cqlSelectStmtNode)
	{
		ArrayList components = new ArrayList();
		
		for (int i = 0; i < cqlSelectStmtNode.getUnions().size(); i++)
			visitCqlSelectCore((CqlSelectCoreNode)cqlSelectStmtNode.getUnions().get(i), components);
		
		return components;
	}
	

	protected static void visitCqlSelectCore(CqlSelectCoreNode cqlSelectCoreNode, ArrayList components)
	{
		visitCqlJoinSource(cqlSelectCoreNode.getSource(), components);
	}
	
	
	protected static void visitCqlJoinSource(CqlJoinSourceNode cqlJoinSourceNode, ArrayList components)
	{
		visitCqlSingleSource(cqlJoinSourceNode.getSource(), components);
		for (int i = 0; i < cqlJoinSourceNode.getJoins().size(); i++)
			visitCqlJoin((CqlJoinNode)cqlJoinSourceNode.getJoins().get(i), components);
	}
	
	
	protected static void visitCqlSingleSource(CqlSingleSourceNode cqlSingleSourceNode, ArrayList components)
	{
		if (cqlSingleSourceNode.isAtom())
			visitCqlTableAlias((CqlTableAliasNode)cqlSingleSourceNode, components);
		else
			visitCqlJoinSource((CqlJoinSourceNode)cqlSingleSourceNode, components);
	}
	
	
	protected static void visitCqlTableAlias(CqlTableAliasNode cqlTableAliasNode, ArrayList components)
	{
		components.add(cqlTableAliasNode.getAlias());
	}
	
	
	protected static void visitCqlJoin(CqlJoinNode cqlJoinNode, ArrayList components)
	{
		visitCqlSingleSource(cqlJoinNode.getSource(), components);
	}
}
