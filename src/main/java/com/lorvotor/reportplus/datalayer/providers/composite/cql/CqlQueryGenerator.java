/*
 * SQL text hooks for the inherited generator. Attribute names are wrapped in square brackets, join
 * conditions are rendered as equalities, table aliases are emitted bare, and selects are combined
 * with " UNION ". cqlPreprocess returns the statement unchanged.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

public class CqlQueryGenerator extends BaseCqlQueryGenerator {
	public CqlQueryGenerator()
	{
		// In SQL, UNION removes duplicate rows across the combined selects.
		this.unionText = " UNION ";
	}
	
	@Override
	protected String buildTableAttributeAlias(String tableAlias, String attribute, String attributeAlias) {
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
		// Emits the alias text alone, with no source qualifier.
		return tableAlias.getAlias();
	}
	
	@Override
	public CqlSelectStatementNode cqlPreprocess(CqlSelectStatementNode cs) {
		return cs;
	}
}
