/*
 * SQL text hooks matching CqlQueryGenerator for attributes and conditions, but selects are
 * combined with " UNION ALL ". Each table alias is rendered as a bracketed dataset source aliased
 * back to itself. cqlPreprocess returns the statement unchanged.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

public class MsSqlCqlQueryGenerator extends BaseCqlQueryGenerator {
	public MsSqlCqlQueryGenerator()
	{
		// In SQL, UNION ALL keeps duplicate rows across the combined selects.
		this.unionText = " UNION ALL ";
	}
	
	@Override
	protected String buildTableAttributeAlias(String tableAlias, String attribute, String attributeAlias) {
		// For example, ("t1", "Name", "N") yields t1.[Name] as [N], the same text as
		// CqlQueryGenerator produces.
		return NativeDataLayerUtility.getStringFromBuilder(new StringBuilder().append(tableAlias).append(".[")
				.append(attribute)
				.append("] as [")
				.append(attributeAlias)
				.append("]"));
	}
	
	@Override
	protected String buildTableAttribute(String tableAlias, String attribute) {
		return NativeDataLayerUtility.getStringFromBuilder(new StringBuilder().append(tableAlias)
				.append(".[")
				.append(attribute)
				.append("]"));
	}
	
	@Override
	protected String buildCondition(String leftTableAlias, String leftAttribute, String rightTableAlias, String rightAttribute) {
		// For example, ("a", "id", "b", "aid") yields a.[id] = b.[aid].
		return NativeDataLayerUtility.getStringFromBuilder(new StringBuilder().append(leftTableAlias).append(".[")
				.append(leftAttribute)
				.append("] = ")
				.append(rightTableAlias)
				.append(".[")
				.append(rightAttribute)
				.append("]"));
	}
	
	@Override
	protected String visitCqlTableAlias(CqlTableAliasNode tableAlias) {
		// For example, alias t1 yields [t1.dataset] as t1. The source name is derived from the
		// alias, and the trailing alias keeps column references such as t1.[Name] valid.
		return NativeDataLayerUtility.getStringFromBuilder(new StringBuilder().append("[")
				.append(tableAlias.getAlias())
				.append(".dataset] as ")
				.append(tableAlias.getAlias()));
	}
	
	@Override
	public CqlSelectStatementNode cqlPreprocess(CqlSelectStatementNode cs) {
		return cs;
	}
}
