package com.lorvotor.reveal.e2adapter.sql;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerRequestContext;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryBinaryOperationNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryConstantNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFieldReferenceNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.NativeSqlBaseDateTimeFormatter;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;
import com.lorvotor.reveal.core.Functions;
import com.lorvotor.reveal.core.query.ExpressionNode;
import com.lorvotor.reveal.core.query.FieldReferenceNode;
import com.lorvotor.reveal.core.query.FunctionNode;
import com.lorvotor.reveal.core.sql.ISqlExpressionGenerator;
import com.lorvotor.reveal.core.sql.SqlDialect;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Generates a SQL query based on a database data source and provided options.
 *
 * @see com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder
 */
public class DefaultSqlQueryBuilder extends SqlBaseQueryBuilder {
	private static ILogger logger = LoggerFactory.getInstance().getLogger("DefaultSqlQueryBuilder");
	private SqlDialect sqlDialect;
	private IDataLayerContext dataLayerContext;

	/**
     * Constructor method.
     *
     * @param tableIdentifier Identifier of the table to query.
     * @param requestedFields The fields to be returned.
     * @param sqlDialect The SQL dialect used to produce the query.
     * @param dataLayerContext Object containing information about the report context.
     * @param dataLayerRequestContext Object containing information about the report request.
     * @param summarizationSpec The summarization to apply.
     * @param metadata The metadata of the dataset.
     */
    public DefaultSqlQueryBuilder(String tableIdentifier, ArrayList<Field> requestedFields, SqlDialect sqlDialect, IDataLayerContext dataLayerContext, IDataLayerRequestContext dataLayerRequestContext, SummarizationSpec summarizationSpec, DatasetMetadata metadata) {
        super(dataLayerContext, tableIdentifier, requestedFields, summarizationSpec, metadata);
        // The dialect decides whether the base builder uses ANSI LIMIT syntax.
        this.useAnsiSqlLimit = sqlDialect.getAnsiSqlLimit();
        this.dataLayerContext = dataLayerContext;
        // Date-time literals are written in the dialect's own literal format.
        this.dateTimeFormatter = new NativeSqlBaseDateTimeFormatter(sqlDialect.getDateTimeLiteralFormat(), null, null);
        this.sqlDialect = sqlDialect;
    }

    /**
     * Returns a SQL identifier field with delimiters around it.
     * Using delimiters avoids some problems with identifiers being SQL keywords.
     *
     * @param identifier The identifier to delimit.
     * @return String.
     */
    @Override
    public String getSafeIdentifier(String identifier) {
        return EngineUtility.delimitSqlIdentifier(identifier, this.sqlDialect.getIdentifierDelimiter());
    }

    /**
     * @return Boolean.  Whether the database supports nulls first.
     */
    protected boolean supportsNullsFirst() {
        return this.sqlDialect.getNullsFirstLast();
    }

    /**
     * @return Boolean. Whether the database supports COLLATE
     */
    @Override
    protected boolean supportsCollate() {
        return this.sqlDialect.getCollate();
    }

    /**
     * @return Boolean. Whether the database supports paging.
     */
    public boolean supportsPaging() {
        // Paging needs both settings, because getPagedQuery always appends "LIMIT n <offset
        // keyword> m".
        return this.sqlDialect.getSupportsOffset() && this.sqlDialect.getAnsiSqlLimit();
    }

    /**
     *
     * @param limit Specifies the value used for LIMIT.
     * @param offset Specifies the value used for the offset.
     * @return String.
     */
    public String getPagedQuery(int limit, int offset) {
        // For example, limit 100, offset 200 and offset keyword OFFSET append " LIMIT 100 OFFSET
        // 200" to the query built without a row limit.
        return super.getQuery(0) + " LIMIT " + limit + " " + this.sqlDialect.getOffsetKeyword() + " " + offset;
    }

    /**
     *
     * @param aggregationType Specifies aggregation type.
     * @return String.
     */
    @Override
    protected String getSqlAggregationFunction(DashboardAggregationType aggregationType) {
        // The dialect can override each aggregation by its generic function name. A missing or
        // null entry falls back to the base builder, and a non-String entry throws
        // ClassCastException.
        String aggregateFunction = Functions.getAggregateFunction(aggregationType);
        String sqlFunction = (String)this.sqlDialect.getAggregationFunctions().get(aggregateFunction);
        if (sqlFunction != null) {
            return sqlFunction;
        } else {
            return super.getSqlAggregationFunction(aggregationType);
        }
    }

    /**
     *
     * @param dateFieldName The SQL of the date field: its delimited name or its defining expression.
     * @param index The starting month of the year or quarter.
     * @param aggregation Specifies the date aggregation type.
     * @param displayInLocalTimeZone Specifies whether the date values are shown in the local time zone.
     * @param fieldType Specifies the type for the date field.
     * @return String.
     */
    @Override
    protected String buildDateAggregationExpression(
            String dateFieldName,
            int index,
            DashboardDateAggregationType aggregation,
            boolean displayInLocalTimeZone,
            DashboardDataType fieldType) {
        // The expression is built as a node list only when the dialect defines DATETRUNC;
        // otherwise the base builder is used. The list is in postfix order: operands come first,
        // then an operator or a function node carrying its argument count.
        if (sqlDialect.getFunctions().get(Functions.DATETRUNC) != null) {
            // The quarter branch below changes index; the base builder takes the start month.
            int startMonth = index;
            ArrayList list = new ArrayList();
            // Plain truncation applies when no start month is given (index <= 0) or when the
            // aggregation is neither YEAR nor QUARTER. The start month changes only year and
            // quarter boundaries.
            if (index <= 0 || (aggregation != DashboardDateAggregationType.YEAR && aggregation != DashboardDateAggregationType.QUARTER)) {
                list.add(new DatasetQueryConstantNode(null, DashboardEnumSerialization.writeDateAggregationType(aggregation)));
                addFieldReferenceNode(dateFieldName, list);
                list.add(new DatasetQueryFunctionNode(Functions.DATETRUNC, 2));
            } else if (aggregation == DashboardDateAggregationType.YEAR) {
                addFieldReferenceNode(dateFieldName, list);
                list.add(new DatasetQueryFunctionNode(Functions.yEAR, 1));
                addFieldReferenceNode(dateFieldName, list);
                list.add(new DatasetQueryFunctionNode(Functions.mONTH, 1));
                list.add(new DatasetQueryConstantNode(Integer.toString(index), index));
                list.add(new DatasetQueryBinaryOperationNode(">="));
                list.add(new DatasetQueryConstantNode("0", 0));
                list.add(new DatasetQueryConstantNode("1", 1));
                list.add(new DatasetQueryFunctionNode(Functions.iF, 3));
                list.add(new DatasetQueryBinaryOperationNode("-"));
                list.add(new DatasetQueryConstantNode(Integer.toString(index), index));
                list.add(new DatasetQueryConstantNode("1", 1));
                list.add(new DatasetQueryFunctionNode(Functions.dATE, 3));
            } else if (aggregation == DashboardDateAggregationType.QUARTER) {
                // index becomes the month offset of the quarter start, for example start month 2
                // gives offset 1. The date is shifted back by the offset, truncated to its
                // quarter, and shifted forward again. Month 1 goes back to month 12, truncates to
                // month 10, then moves forward to month 11 of the previous year.
                index--;
                list.add(new DatasetQueryConstantNode("quarter", "quarter"));
                addFieldReferenceNode(dateFieldName, list);
                list.add(new DatasetQueryConstantNode("month", "month"));
                list.add(new DatasetQueryConstantNode(Integer.toString(-index), -index));
                list.add(new DatasetQueryFunctionNode(Functions.DATEADD, 3));
                list.add(new DatasetQueryFunctionNode(Functions.DATETRUNC, 2));
                list.add(new DatasetQueryConstantNode("month", "month"));
                list.add(new DatasetQueryConstantNode(Integer.toString(index), index));
                list.add(new DatasetQueryFunctionNode(Functions.DATEADD, 3));
            }

            // The nested visitor uses the same dialect, so DATETRUNC, DATEADD, DATE, YEAR, MONTH
            // and IF resolve through the dialect's function map.
            DefaultSqlDatasetQueryVisitor visitor = new DefaultSqlDatasetQueryVisitor(dataLayerContext, this.sqlDialect);
            // The field's SQL (its delimited name or its defining expression) stands as is in
            // the expression, handed to the visitor as its field reference producer.
            HashMap map = new HashMap();
            map.put(dateFieldName, dateFieldName);
            visitor.setSqlFieldReferenceProducer(new BuildDateAggregationSqlFieldReferenceProducer(map));

            // Errors are only logged and are not passed on to the caller; when the visitor
            // returns no expression, the base builder is used instead.
            String expression = visitor.visitNodeList(list, new DataLayerErrorBlock() {
                @Override
                public void invoke(ReportPlusError e) {
                    logger.error("Failed to generate date aggregation expression: {}", e);
                }
            });
            if (expression != null) {
                return expression;
            }
            return super.buildDateAggregationExpression(dateFieldName, startMonth, aggregation, displayInLocalTimeZone, fieldType);
        } else {
            return super.buildDateAggregationExpression(dateFieldName, index, aggregation, displayInLocalTimeZone, fieldType);
        }
    }

    /**
     * Adds a reference to a field to a list.
     *
     * @param fieldName The name of the field to add to the list.
     * @param list A reference to the list to add the field to.
     */
    private static void addFieldReferenceNode(String fieldName, ArrayList list) {
        list.add(new DatasetQueryFieldReferenceNode(fieldName));
    }

    /**
     *
     * @param projectionExpression Specifies the projection expression.
     * @return String.
     */
    protected String getLowerExpression(String projectionExpression) {
        // A generator entry produces custom SQL, any other entry is written as name(expression),
        // and with no entry the base builder is used.
        Object o = this.sqlDialect.getFunctions().get(Functions.LOWER);
        if (o != null) {
            if (o instanceof ISqlExpressionGenerator) {
                FunctionNode fn = new FunctionNode(Functions.LOWER);
                ArrayList<String> parameters = new ArrayList<String>();
                parameters.add(projectionExpression);
                // The generator receives a single field reference node built from the projection
                // expression text itself. Type inference is unavailable, so it must not call the
                // helper.
                return ((ISqlExpressionGenerator)o).generateExpression(fn, parameters, new Object() {
                    public ArrayList<ExpressionNode> invoke(String argument) {
                        ArrayList<ExpressionNode> nodes = new ArrayList<ExpressionNode>();
                        nodes.add(new FieldReferenceNode(argument));
                        return nodes;
                    }
                }.invoke(projectionExpression), new Func__2<ExpressionNode, DashboardDataType>() {
                    @Override
                    public DashboardDataType invoke(ExpressionNode node) {
                        throw new RuntimeException("inference helper unavailable");
                    }
                });
            }
            // Reached only for entries that are not generators; a non-String entry throws
            // ClassCastException.
            return (String)o + "(" + projectionExpression + ")";
        } else {
            return "LOWER(" + projectionExpression + ")";
        }
    }

    /**
     * @return Boolean.  Whether order by expressions are supported.
     */
    protected boolean supportsOrderByExpressions() {
        return this.sqlDialect.getSupportsOrderByExpressions();
    }

    /**
     * @return Boolean.  Whether GROUP BY ordinals are supported.
     */
    protected boolean prefersOrdinals() {
        return this.sqlDialect.getPrefersOrdinals();
    }
}
