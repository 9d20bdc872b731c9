/*
 * Produces SQLite query text for the composite query tree. Each statement is first passed through
 * the preprocessor that removes RIGHT and FULL OUTER joins. Union members are joined with UNION
 * ALL, attribute names are wrapped in square brackets, and each table alias reads from that
 * alias's dataset table.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

public class SqliteCqlQueryGenerator extends BaseCqlQueryGenerator {
    public SqliteCqlQueryGenerator() {
    	// UNION ALL keeps duplicate rows, so the cores split from one FULL OUTER join are
    	// concatenated and not deduplicated.
    	this.unionText = " UNION ALL ";
    }

    @Override
    public CqlSelectStatementNode cqlPreprocess(CqlSelectStatementNode cqlNode) {
    	return SqliteCqlPreprocessor.preprocess(cqlNode);
    }

    @Override
    protected String buildTableAttributeAlias(String tableAlias, String attributeName, String alias) {
    	// Gives e.g. t.[amount] as [total]; only the attribute name and output alias are
    	// bracketed, not the table alias.
    	return NativeDataLayerUtility.getStringFromBuilder(
				new StringBuilder().append(tableAlias)
				.append(".[").append(attributeName).append("]")
				.append(" as [").append(alias).append("]")
				);
    }

    @Override
    protected String buildTableAttribute(String tableAlias, String attributeName) {
    	return NativeDataLayerUtility.getStringFromBuilder(
    			new StringBuilder().append(tableAlias)
    			.append(".[").append(attributeName).append("]")
    			);
    }

    @Override
    protected String buildCondition(String tableAliasLeft, String attributeNameLeft, String tableAliasRight,
    		String attributeNameRight) {
    	// Gives e.g. a.[x] = b.[y].
    	return NativeDataLayerUtility.getStringFromBuilder(
				new StringBuilder().append(tableAliasLeft)
				.append(".[").append(attributeNameLeft).append("]")
				.append(" = ")
				.append(tableAliasRight)
				.append(".[").append(attributeNameRight).append("]")
				);
    }

    @Override
    protected String visitCqlTableAlias(CqlTableAliasNode cql) {
    	// ...select * from dbName.dataset as dbName
    	return NativeDataLayerUtility.getStringFromBuilder(
				new StringBuilder().append(cql.getAlias()).append(".dataset")
				.append(" as ").append(cql.getAlias())
				);
    }
}
