/*
 * Builds the text of one SQL statement that selects chosen fields from a main table aliased
 * MainTable and left-joins further tables on equality conditions. Every process method appends to
 * one shared StringBuilder, so calls must come in query order: processSelectedFields,
 * processMainTable, processExpressions, and then, for each joined table, processJoinTable, its
 * processJoinCondition calls and processEndJoinTable. processExpressions fills the
 * name-to-expression map that processJoinCondition reads, so it must run before any join condition
 * is added. getQuery returns the text built so far.
 */
package com.lorvotor.reportplus.datalayer.providers.sql;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataBlendingModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.blending.IServerSideProcessingDelegate;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Helper object for creating servers-side-processing queries.
 */
public class SqlBaseProviderServerSideProcessingDelegate implements IServerSideProcessingDelegate {

    private IDataLayerContext dataLayerContext;
    private SqlBaseProvider sqlBaseProvider;
    /**
     * Shared buffer for the whole statement; each process method appends its clause and nothing
     * clears it, so one instance builds one query.
     */
    private StringBuilder query;
    /**
     * Maps dataset field names to their SQL expressions; null until processExpressions runs, and
     * null again if that call fails.
     */
    private HashMap expressionsForJoin;
    /**
     * ON-clause equality terms for the join table currently open; replaced by a fresh list on each
     * processJoinTable call and written out by processEndJoinTable.
     */
    private ArrayList joinConstraints;
    /**
     * Alias given to the main table in the FROM clause, also used to qualify selected fields and
     * as the alias argument for join operands.
     */
    private String mainTableAlias = "MainTable";

    /**
     * Initializes a new instance of the SqlBaseProviderServerSideProcessingDelegate class
     * @param dataLayerContext Data-layer context.
     * @param sqlBaseProvider SQL provider used to build the query parts.
     */
    public SqlBaseProviderServerSideProcessingDelegate(IDataLayerContext dataLayerContext, SqlBaseProvider sqlBaseProvider) {

        this.dataLayerContext = dataLayerContext;
        this.sqlBaseProvider = sqlBaseProvider;
        this.query = new StringBuilder();
    }

    /**
     * Final query.
     */
    public String getQuery() {
        return NativeDataLayerUtility.getStringFromBuilder(this.query);
    }

    /**
     * Processes selected fields.
     */
    public void processSelectedFields(ArrayList<Field> selectedFields) {

	    // Each selected field is qualified by the main-table alias and exposed under its own field
	    // name, so two fields give "SELECT e1 AS n1, e2 AS n2".
	    this.query.append("SELECT ");

	    ArrayList selectExpressions = new ArrayList();

	    for (Field field : selectedFields)
	    {
		    String fieldExpression = this.sqlBaseProvider.qualifiedFieldReference(field, mainTableAlias);
		    // The alias is built with a null table part, so each output column carries the plain
		    // field name.
		    String fieldExpressionAlias = this.sqlBaseProvider.qualifiedFieldReference((String) null, field.getFieldName());

	        selectExpressions.add(
	            fieldExpression + " AS " + fieldExpressionAlias);
	    }

	    this.query.append(ArrayUtility.join(selectExpressions, ", "));
	}


    /**
     * Processes the main table.
     */
    public boolean processMainTable(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, DataLayerErrorBlock errorHandler) {

        // FROM <table> AS MainTable
        this.query.append(" FROM ");
        // The item becomes either a table name or a subquery; there is no failure path here, so
        // the method returns true once the text is appended.
        this.query.append(" " + this.sqlBaseProvider.getTableNameOrSubQuery(dataSourceItem, true) + " AS " + mainTableAlias);

        return true;
    }

    /**
     *  Processes expressions, returns false to report failure
     */
    public boolean processExpressions(ArrayList<Field> fields, ArrayList<Field> fields2, ArrayList<Field> fields3, HashMap params, DataLayerErrorBlock dataLayerErrorBlock) {

	    // Success is reported as the map being non-null, which holds only when datasetMetadata
	    // returned metadata.
	    this.expressionsForJoin = expressionsForJoin(this.dataLayerContext, "DoesNotMatter", fields, fields2, fields3, mainTableAlias, params, dataLayerErrorBlock);

	    return (this.expressionsForJoin != null);
    }

    private HashMap expressionsForJoin(IDataLayerContext dataLayerContext, String sourceDataSourceName, ArrayList<Field> fields, ArrayList<Field> fields2, ArrayList<Field> fields3, String tableAlias, HashMap params, DataLayerErrorBlock dataLayerErrorBlock) {

        // fields3 and tableAlias reach datasetMetadata only through the
        // JoinExpressionFieldReferenceProducer built here.
        DatasetMetadata meta = this.sqlBaseProvider.datasetMetadata(dataLayerContext, fields, fields2, new JoinExpressionFieldReferenceProducer(fields3, tableAlias, this.sqlBaseProvider), dataLayerErrorBlock, sourceDataSourceName);
        if (meta == null)
        {
            return null;
        }

        HashMap expressions = new HashMap();

        // A later field with the same name overwrites an earlier one; fields kept out of the map
        // make createJoinEqualityOperandExpression fall back to a column reference.
        for (DatasetField field : meta.getFields())
        {
            // only fields that carry an expression are mapped
            if (field.getExpression() == null)
            {
                continue;
            }
            expressions.put(field.getName(),field.getExpression());
        }

        return expressions;
    }

    /**
     * Processes the join table.
     */
    public boolean processJoinTable(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, String tableAlias, DataLayerErrorBlock dataLayerErrorBlock) {

		// The join header ends in " ON "; the conditions are appended later by
		// processEndJoinTable, which must run before any other clause is appended.
		this.query.append(" LEFT JOIN " + this.sqlBaseProvider.getTableNameOrSubQuery(dataSourceItem, true) + " AS " + tableAlias + " ON ");

        // A new list per join keeps an earlier join's conditions out of this ON clause;
        // processJoinCondition therefore needs processJoinTable to have run first.
        this.joinConstraints = new ArrayList();

	    return true;
	}

    /**
     * Processes the join condition.
     */
    public void processJoinCondition(String field1Name, String field2Name) {

        // Each call adds one "left = right" term; both operands are resolved by the same lookup,
        // with mainTableAlias passed as the alias argument.
        this.joinConstraints.add(
            this.createJoinEqualityOperandExpression(field1Name, mainTableAlias, this.expressionsForJoin) + " = " + this.createJoinEqualityOperandExpression(field2Name, mainTableAlias, this.expressionsForJoin)
        );
	}

    private String createJoinEqualityOperandExpression(String fieldName, String tableAlias, HashMap expressionsForJoin) {

	    // use the field's expression if one exists, otherwise a qualified field reference
		String expression = (String)expressionsForJoin.get(DataBlendingModelUtils.removeBrackets(fieldName));
		// The lookup key is the name after removeBrackets, while onClauseFieldReference receives
		// the name unchanged.
		if (expression == null)
		{
            return this.onClauseFieldReference(fieldName, tableAlias);
		}

		return expression;
	}

    private String onClauseFieldReference(String fieldName, String tableAlias) {

      // The join-condition name is split into a table alias, with tableAlias passed as the second
      // argument, and an attribute name, which qualifiedFieldReference then combines.
      String fieldTableAlias = DataBlendingModelUtils.tableAliasFromJoinConditionField(fieldName, tableAlias);
      String fieldNameInTable = DataBlendingModelUtils.attributeFromJoinConditionField(fieldName);
      String fieldQnameInTable = this.sqlBaseProvider.qualifiedFieldReference(fieldTableAlias,fieldNameInTable);

      return fieldQnameInTable;
    }

	/**
     * End processing the join table.
     */
	public void processEndJoinTable() {

	    // Terms are joined with " AND ", so conditions c1 and c2 give "... ON c1 AND c2".
	    this.query.append(ArrayUtility.join(this.joinConstraints, " AND "));
	}
}
