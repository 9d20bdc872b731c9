/*
 * Turns a parsed CQL select tree into query text by walking it from the top down. Each union
 * member becomes a SELECT with a column list, a FROM clause built from the join tree, and an
 * optional WHERE clause of IS NULL tests. This class fixes the clause layout and keyword spelling.
 * Subclasses supply the union separator and decide how a table alias, a qualified attribute, an
 * aliased column and an equality are written. buildQuery first passes the tree through
 * cqlPreprocess, so an override can rewrite the tree before any text is produced.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

public abstract class BaseCqlQueryGenerator
{
	/**
	 * Separator placed between union members; this class never assigns it, so a subclass sets it
	 * before buildQuery runs.
	 */
	protected String unionText;
	
	
	public BaseCqlQueryGenerator()
	{
	}
	
	
	/**
	 * Union members are joined in list order with unionText between them and none before the
	 * first, so two members give "SELECT ..." + unionText + "SELECT ...".
	 */
	public String buildQuery(CqlSelectStatementNode cqlSelectStmtNode)
	{
		// Everything below works on the tree the hook returns, which need not be the argument.
		CqlSelectStatementNode newSelectStmtNode = cqlPreprocess(cqlSelectStmtNode);
		
		StringBuilder queryBuilder = new StringBuilder();
		
		for (int i = 0; i < newSelectStmtNode.getUnions().size(); i++)
		{
			if (i > 0)
				queryBuilder.append(unionText);
			queryBuilder.append(visitCqlSelectCore((CqlSelectCoreNode)newSelectStmtNode.getUnions().get(i)));
		}
		
		return NativeDataLayerUtility.getStringFromBuilder(queryBuilder);
	}
	
	
	protected String visitCqlSelectCore(CqlSelectCoreNode cqlSelectCoreNode)
	{
		StringBuilder sbQuery = new StringBuilder();
		
		sbQuery.append("SELECT ");
		sbQuery.append(visitCqlProjection(cqlSelectCoreNode.getProjection()));
		sbQuery.append(" FROM ");
		
		sbQuery.append(visitCqlJoinSource(cqlSelectCoreNode.getSource()));
		
		// WHERE is written only when there is at least one IS NULL attribute, so a null or empty
		// where node leaves the query without a WHERE clause.
		if (cqlSelectCoreNode.getWhere() != null && cqlSelectCoreNode.getWhere().getIsNullConditionsAttributes().size() > 0)
		{
			sbQuery.append(" WHERE ");
			sbQuery.append(visitCqlWhere(cqlSelectCoreNode.getWhere()));
		}
		
		return NativeDataLayerUtility.getStringFromBuilder(sbQuery);
	}
	
	
	protected String visitCqlProjection(CqlProjectionNode cqlProjectionNode)
	{
		StringBuilder sbQuery = new StringBuilder();
		
		// Columns are comma-separated in list order, and the subclass renders each one from its
		// table alias, attribute and output alias.
		for (int i = 0; i < cqlProjectionNode.getColumns().size(); i++)
		{
			if (i > 0)
				sbQuery.append(", ");

			CqlTableAttributeAliasNode cqlTableAttributeAliasNode = (CqlTableAttributeAliasNode)cqlProjectionNode.getColumns().get(i);
			
			sbQuery.append(buildTableAttributeAlias(cqlTableAttributeAliasNode.getTableAttribute().getTableAlias().getAlias(),
				cqlTableAttributeAliasNode.getTableAttribute().getAttribute(), cqlTableAttributeAliasNode.getAttributeAlias()));
		}
		
		return NativeDataLayerUtility.getStringFromBuilder(sbQuery);
	}
	
	
	protected String visitCqlJoinSource(CqlJoinSourceNode cqlJoinSourceNode)
	{
		StringBuilder sbQuery = new StringBuilder();
		
		sbQuery.append(visitCqlSingleSource(cqlJoinSourceNode.getSource()));
		
		// Each join gets one leading space, so a source T with two joins renders as "T LEFT JOIN
		// ... ON ... INNER JOIN ... ON ...".
		for (int i = 0; i < cqlJoinSourceNode.getJoins().size(); i++)
		{
			sbQuery.append(" ");
			sbQuery.append(visitCqlJoin((CqlJoinNode)cqlJoinSourceNode.getJoins().get(i)));
		}
		
		return NativeDataLayerUtility.getStringFromBuilder(sbQuery);
	}
	
	
	protected String visitCqlWhere(CqlWhereNode cqlWhereNode)
	{
		StringBuilder sbQuery = new StringBuilder();
		
		// Several attributes are combined with AND, so two attributes give "<attr1> IS NULL AND
		// <attr2> IS NULL", each in the subclass's attribute format.
		for (int i = 0; i < cqlWhereNode.getIsNullConditionsAttributes().size(); i++)
		{
			if (i > 0)
				sbQuery.append(" AND ");
			
			CqlTableAttributeNode tableAttributeNode = (CqlTableAttributeNode)cqlWhereNode.getIsNullConditionsAttributes().get(i);
			sbQuery.append(buildTableAttribute(tableAttributeNode.getTableAlias().getAlias(), tableAttributeNode.getAttribute()));
			sbQuery.append(" IS NULL");
		}
		
		return NativeDataLayerUtility.getStringFromBuilder(sbQuery);
	}
	
	
	/**
	 * A leaf source goes to the subclass's table-alias rendering, and a nested join source
	 * recurses into visitCqlJoinSource, which adds no parentheses itself.
	 */
	protected String visitCqlSingleSource(CqlSingleSourceNode cqlSingleSourceNode)
	{
		if (cqlSingleSourceNode.isAtom())
			return visitCqlTableAlias((CqlTableAliasNode)cqlSingleSourceNode);
		else
			return visitCqlJoinSource((CqlJoinSourceNode)cqlSingleSourceNode);
	}
	
	
	protected String visitCqlJoin(CqlJoinNode cqlJoinNode)
	{
		StringBuilder sbQuery = new StringBuilder();
		
		switch (cqlJoinNode.getType())
		{
		case LEFT_JOIN:
			sbQuery.append("LEFT JOIN");
			break;

		case RIGHT_JOIN:
			sbQuery.append("RIGHT JOIN");
			break;

		case INNER_JOIN:
			sbQuery.append("INNER JOIN");
			break;

		case FULL_OUTER_JOIN:
			sbQuery.append("FULL OUTER JOIN");
			break;
			
		// A type other than the four listed appends no keyword, and the clause then starts with
		// the separating space.
		default:
			break;
		}
		
		sbQuery.append(" ");
		
		// Nested join sources are wrapped in parentheses
		String joinSource = visitCqlSingleSource(cqlJoinNode.getSource());
		if (cqlJoinNode.getSource().isAtom())
			sbQuery.append(joinSource);
		else
			sbQuery.append("(").append(joinSource).append(")");
		
		sbQuery.append(" ON ").append(visitCqlJoinCondition(cqlJoinNode.getJoinCondition()));
		
		return NativeDataLayerUtility.getStringFromBuilder(sbQuery);
	}
	
	
	protected String visitCqlJoinCondition(CqlJoinConditionNode cqlJoinConditionNode)
	{
		StringBuilder sbQuery = new StringBuilder();
		
		// Equalities are joined with AND in stored order, and buildCondition formats each pair of
		// alias and attribute values.
		for (int i = 0; i < cqlJoinConditionNode.getEqConditions().size(); i++)
		{
			if (i > 0)
				sbQuery.append(" AND ");
			
			CqlEqConditionNode cqlEqConditionNode = (CqlEqConditionNode)cqlJoinConditionNode.getEqConditions().get(i);
			
			sbQuery.append(buildCondition(cqlEqConditionNode.getAttribute1().getTableAlias().getAlias(), cqlEqConditionNode.getAttribute1().getAttribute(),
				cqlEqConditionNode.getAttribute2().getTableAlias().getAlias(), cqlEqConditionNode.getAttribute2().getAttribute()));
		}
		
		return NativeDataLayerUtility.getStringFromBuilder(sbQuery);
	}
	
	
	protected abstract String visitCqlTableAlias(CqlTableAliasNode cqlTableAliasNode);
	
	protected abstract String buildTableAttribute(String alias, String attribute);
	
	protected abstract String buildTableAttributeAlias(String alias, String attribute, String attributeAlias);
	
	protected abstract String buildCondition(String alias1, String attribute1, String alias2, String attribute2);
	
	/**
	 * Hook that buildQuery calls first; this default returns the same tree unchanged.
	 */
	public CqlSelectStatementNode cqlPreprocess(CqlSelectStatementNode cqlSelectStmtNode)
	{
		return cqlSelectStmtNode;
	}
}
