/*
 * Turns a table name, a list of dashboard fields with their filters and sorting, and an optional
 * summarization spec into SQL text. process() runs once and fills shared lists of select items,
 * WHERE, GROUP BY and ORDER BY fragments, plus parallel lists of result field ids, labels and
 * types. getQuery, getDistinctValuesQuery and the total queries then read those lists to assemble
 * statements. Protected flags and overridable hooks let a subclass adapt the output to a database
 * dialect: identifier quoting, value serialization, alias and collate support, and where the row
 * limit goes. When aggregated values carry their own filters, the grouped query is wrapped as a
 * derived table or a WITH table, and later conditions go to a separate post-filter list.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.DashboardTimeRuleType;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFieldSettings;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TimeFilter;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IQuery;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.SqlQuery;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;
import com.lorvotor.reportplus.datalayer.engine.NativeDateFilterUtility;
import com.lorvotor.reportplus.datalayer.engine.NativeSqlBaseDateTimeFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Instances are meant for one query shape: the first process() call fixes the clause lists, and
 * the processed flag stops later setter calls from changing them.
 */
public class SqlBaseQueryBuilder {

    /**
     * Shared by all instances; records missing summarization fields and unsupported date
     * aggregations.
     */
    private static ILogger logger = LoggerFactory.getInstance().getLogger("SqlBaseQueryBuilder");

    private IDataLayerContext context;
    /**
     * Text written after FROM. processSummarization temporarily replaces it with the grouped query
     * or the CTE name, then restores it. Helpers such as getAverageQuery read whatever value is
     * current at the time they run.
     */
    protected String table;
    /**
     * Dashboard fields that supply selection, sorting and filter rules. They are also looked up by
     * name to find the sorting and date settings of summarization fields. processFilters returns
     * at once when this is null.
     */
    private ArrayList<Field> filters;
    /**
     * SELECT list entries as finished SQL fragments, either quoted names or "expression AS alias".
     * When the list is empty, buildQuery falls back to the metadata columns or *.
     */
    private ArrayList selectedFieldNames;
    /**
     * Each entry is a complete predicate, and the entries are joined with AND. While value filters
     * are handled, processSummarization points this field at the post-filter list, so filter
     * helpers append to whichever list is current.
     */
    private ArrayList whereClauses;
    /**
     * ORDER BY fragments, each already carrying its direction. addOrderByClause may add two
     * entries per field.
     */
    private ArrayList orderByClauses;
    /**
     * GROUP BY fragments. processSummarization replaces the list, so it stays empty for plain
     * queries.
     */
    private ArrayList groupByClauses;
    /**
     * The three result lists are kept index-aligned: each result column adds one id, one label and
     * one type together. getResultMetadata pairs them by index, so all three must grow in step.
     */
    private ArrayList resultFieldIds;
    private ArrayList resultFieldLabels;
    private ArrayList resultFieldTypes;

    /**
     * Set at the end of process() so that repeated calls don't append the same clauses twice.
     */
    private boolean processed;
    private SummarizationSpec summarizationSpec;
    private DatasetMetadata tableMetadata;
    /**
     * When true, the row limit is written as a trailing LIMIT n; when false (and limitInQuery is
     * set), it is written as SELECT TOP n.
     */
    protected boolean useAnsiSqlLimit;
    /**
     * When true, string rule filters compare the raw column instead of LOWER(column) against the
     * lowercased value.
     */
    protected boolean assumeCaseInsensitiveStringCompare;
    /**
     * When false, addOrderByClause adds a CASE sort key ahead of each sorted field so that null
     * rows are ordered explicitly.
     */
    protected boolean assumeNullsFirstSorting;
    /**
     * Selects the CASE WHEN form instead of nullif() in nullIfEmptyString.
     */
    protected boolean nullIfIsUnavailable;
    /**
     * Set to true by the constructor. When false, no TOP or LIMIT is written, and the limit is
     * handed to processQuery instead.
     */
    protected boolean limitInQuery;
    protected NativeSqlBaseDateTimeFormatter dateTimeFormatter;
    /**
     * Maps each date aggregation alias to its SQL expression, so ORDER BY can use the expression
     * when aliases are not usable there.
     */
    private HashMap definedAliases;

    /**
     * Null until a summarized value has an active filter. Once non-null, buildQuery wraps the
     * grouped query and applies these conditions in an outer SELECT.
     */
    private ArrayList postWhereClauses;
    /**
     * Null until a value field is sorted. Once non-null, buildQuery drops the inner ORDER BY and
     * applies these entries last.
     */
    private ArrayList postOrderByClauses;
    /**
     * Wraps top/bottom IN subqueries in "SELECT * FROM (...) SUBQUERY".
     */
    protected boolean shouldNestSubquery;
    /**
     * Appends the alias SUBQUERY after each derived table built from a nested query.
     */
    protected boolean shouldAppendSubquery;
    /**
     * When true, no ORDER BY is generated for summarization dimensions, neither in the main query
     * nor in the total queries.
     */
    protected boolean skipOrderByForSummarization;
    /**
     * Nested selects become WITH tables (_rp_main_table, _rp_post_table) instead of inline derived
     * tables.
     */
    protected boolean useWithForNestedSelects;
    /**
     * When true, buildQuery writes no SELECT list at all, and the text starts at FROM.
     */
    protected boolean projectionNotSupported;
    /**
     * Definition and name of the WITH table holding the grouped query. Both are set only by
     * processSummarization, and buildQuery prefixes them only when both are non-null.
     */
    private String mainTableDefinition;
    private String mainTableName;
    
    //region fieldsLists

    /// <summary>
    /// When True we have to ignore if a field Is Hidden
    /// </summary>
    private boolean _ignoreFieldHiding;
        
    /**
     * Only processFilters reads this flag: when it is true, hidden fields are still added to the
     * select list. It must be set before process() to have any effect.
     */
    public boolean setIgnoreFieldHiding(boolean value) {
        return this._ignoreFieldHiding = value;
    }
        
    public boolean getIgnoreFieldHiding() {
        return this._ignoreFieldHiding;
    }
    


    /**
     * When true and no fields were selected, buildQuery emits * instead of listing every metadata
     * column.
     */
    private boolean _selectAllFields;
        
    public boolean setSelectAllFields(boolean value) {
        return this._selectAllFields = value;
    }
        
    public boolean getSelectAllFields() {
        return this._selectAllFields;
    }

    //endregion

    private ArrayList<Field> _selectedFields;

    //region SelectedFields
        
    public ArrayList<Field> setSelectedFields(ArrayList<Field> value) {
        // When this list is non-empty, processSelectedFields adds exactly these fields to the
        // SELECT list, and processFilters stops adding filter fields as selections. Set it before
        // process().
        return this._selectedFields = value;
    }
        
    public ArrayList<Field> getSelectedFields() {
        return this._selectedFields;
    }

    //endregion

    //region Error


    private ReportPlusError _lastError;
        
    /**
     * Missing fields are recorded here rather than thrown, and only the most recent error is kept,
     * so earlier ones are overwritten.
     */
    private ReportPlusError setLastError(ReportPlusError value) {
        return this._lastError = value;
    }
        
    /**
     * Callers check this after process() or the total queries. A non-null value means some
     * summarization fields were skipped.
     */
    public ReportPlusError getLastError() {
        return this._lastError;
    }

    //endregion Error

    public SqlBaseQueryBuilder(IDataLayerContext context, String tableName, ArrayList<Field> filters) {
        // Without a summarization spec or metadata, process() skips summarization.
        // getResultMetadata then returns null whenever no result fields were recorded.
        this(context, tableName, filters, null, null);
    }

    public SqlBaseQueryBuilder(IDataLayerContext context, String table, ArrayList<Field> filters,
                               SummarizationSpec summarizationSpec, DatasetMetadata tableMetadata) {
        // No SQL is built here. The clause lists start empty and limitInQuery starts true, so a
        // subclass sets its dialect flags after this runs and before process().
        this.context = context;
        this.table = table;
        this.filters = filters;
        this.summarizationSpec = summarizationSpec;
        this.tableMetadata = tableMetadata;
        this.setSelectAllFields(false);
        this.setIgnoreFieldHiding(false);

        this.selectedFieldNames = new ArrayList<String>();
        this.whereClauses = new ArrayList();
        this.orderByClauses = new ArrayList();
        this.groupByClauses = new ArrayList();
        resultFieldIds = new ArrayList();
        resultFieldLabels = new ArrayList();
        resultFieldTypes = new ArrayList();
        this.limitInQuery = true;

        // The default formatter behind the serialize*Value methods; subclasses may replace it.
        dateTimeFormatter = new NativeSqlBaseDateTimeFormatter();
        this.definedAliases = new HashMap();
    }

    /**
     * Order matters here. Selected fields go first, so processFilters knows whether it should add
     * selections. Filters run before summarization because summarization resets the select and
     * group lists and snapshots the WHERE clauses when it nests the query.
     */
    public void process() {
        if (this.processed)
            return;

        this.processSelectedFields();
        this.processFilters(this.filters, false);
        this.processSummarization();

        this.processed = true;
    }

    /**
     * Wraps the name in brackets and doubles any closing bracket inside it, e.g. a]b becomes
     * [a]]b]. Subclasses override this for other quoting styles.
     */
    protected String getSafeIdentifier(String identifier) {
        return "[" + identifier.replace("]", "]]") + "]";
    }


    /**
     * Produces one grouped column, which lists each distinct value once. It supports an optional
     * case-insensitive search, extra columns reduced with MIN, and the current WHERE filters. It
     * calls process() first so that those filters exist.
     */
    public String getDistinctValuesQuery(String fieldname, DashboardDataType fieldType, String searchQuery,
                                         ArrayList<String> extraFields,
                                         int limit, boolean sortDesc, boolean includeRowId) {
        this.process();
        StringBuilder sb = new StringBuilder();
        // This is computed before fieldname may be replaced below, so SELECT and GROUP BY keep the
        // requested column, while ORDER BY and the extra-field list use _rp_rowid.
        String safeFieldName = this.getSafeIdentifier(fieldname);
        boolean addExtraFields = false;
        if (extraFields != null && extraFields.size() > 0) {
            addExtraFields = true;
        }

        String joinParam = "";
        if (includeRowId) {
            joinParam = "_rp_rowid";
            fieldname = joinParam;
        }

        if (includeRowId) {
            // Adds _rp_rowid to a fresh copy of the extra fields if it isn't there yet, so the
            // caller's list is never modified.
            extraFields = ensureStringInList(extraFields, fieldname);
            addExtraFields = true;
        }

        sb.append("SELECT");
        // TOP is used only in the prefix form; the LIMIT form is appended after ORDER BY further
        // down.
        if (this.limitInQuery && limit > 0 && !this.useAnsiSqlLimit) {
            sb.append(" TOP ");
            sb.append(NativeDataLayerUtility.intToString(limit));
        }
        sb.append(" ");
        sb.append(safeFieldName);

        // Select any extra fields                              
        if (addExtraFields) {
            // Each extra column is reduced with MIN and keeps its own name as alias, so it can
            // appear next to GROUP BY on the main column.
            for (String extraField : extraFields) {
                sb.append(", MIN(");
                sb.append(this.getSafeIdentifier(extraField));
                sb.append(") AS ");
                sb.append(this.getSafeIdentifier(extraField));
            }
        }


        sb.append(" FROM ");
        sb.append(this.table);
        sb.append("\n");

        // WHERE
        String andClause = "";
        // The search text is lowercased and has its quotes doubled before it goes inside the LIKE
        // pattern. For example, O'Neil becomes LIKE '%o''neil%' on LOWER of the column.
        if (searchQuery != null && searchQuery.length() > 0) {
            sb.append("WHERE LOWER(");
            sb.append(safeFieldName);
            sb.append(") LIKE '%");
            sb.append(this.escapeStringValue(StringHelper.toLowerCaseInvariant(searchQuery)));
            sb.append("%'\n");

            // AND is written only when another condition follows: the IS NOT NULL test for
            // sortDesc, or the stored WHERE clauses. andClause is then cleared, because the
            // connector has already been written.
            andClause = "AND";
            if (sortDesc || this.whereClauses.size() > 0) {
                sb.append(andClause);
                sb.append("\n");
            }
            andClause = "";
        }

        else
            if ((sortDesc)) {
                sb.append("WHERE ");
            }
            else
                if (this.whereClauses.size() > 0) {
                    sb.append("WHERE ");
                }

        // WHERE
        if (sortDesc) {
            sb.append(safeFieldName);
            sb.append(" IS NOT NULL ");
            andClause = "AND";
        }
        // The prefix may be "", which still writes a newline and a space. For example, with no
        // search, no sortDesc and clauses a and b, the output is "WHERE \n a AND b". Nothing is
        // written when the list is empty.
        this.appendClause(andClause, this.whereClauses, " AND ", sb);

        // GROUP BY
        sb.append(" GROUP BY ");
        sb.append(safeFieldName);

        // ORDER BY
        sb.append(" ORDER BY ");
        // String columns sort through LOWER so that case doesn't split the order. Row-id lists
        // sort on the raw id.
        if (!includeRowId && fieldType == DashboardDataType.STRING1) {
            sb.append("LOWER(");
            sb.append(this.getSafeIdentifier(fieldname));
            sb.append(")");
        }
        else {
            sb.append(this.getSafeIdentifier(fieldname));
        }

        sb.append(" ASC");

        // LIMIT
        if (this.limitInQuery && limit > 0 && this.useAnsiSqlLimit) {
            sb.append("\nLIMIT ");
            sb.append(NativeDataLayerUtility.intToString(limit));
        }

        // When the limit can't be expressed in SQL, the processQuery hook receives it together
        // with the finished text.
        if (!this.limitInQuery && limit > 0) {
            return this.processQuery(NativeDataLayerUtility.getStringFromBuilder(sb), limit);
        }

        return NativeDataLayerUtility.getStringFromBuilder(sb);
    }

    /**
     * Copies the list in order and appends value only when no entry equals it; existing duplicates
     * are kept. A null list yields a one-element list.
     */
    private ArrayList<String> ensureStringInList(ArrayList<String> list, String value) {
        ArrayList<String> newList = new ArrayList();

        boolean found = false;
        if (list != null) {
            for (String str : list) {
                if (str.equals(value)) {
                    found = true;
                }

                newList.add(str);
            }
        }

        if (!found) {
            newList.add(value);
        }

        return newList;
    }

    /**
     * ORDER BY is generated only when there are no pivot columns. For example, a spec with rows
     * only gets ordered output, while one with columns does not.
     */
    public String getQuery(int limit) {
        this.process();
        return this.buildQuery(limit,
            this.summarizationSpec == null || this.summarizationSpec.getColumns().size() == 0);
    }

    /**
     * Calling this without a summarization spec throws a NullPointerException. It doesn't call
     * process(), so the WHERE filters appear only if process() ran before.
     */
    public IQuery getQueryForTotalRow() {
        if (this.summarizationSpec.getColumns().size() == 0)
            return null;

        return this.getQueryForTotalWithFields(this.summarizationSpec.getColumns());
    }


    /**
     * Returns null when there are no pivot columns. Otherwise it groups by the row dimensions,
     * which gives one total per row across all columns.
     */
    public IQuery getQueryForTotalColumn() {
        if (this.summarizationSpec.getColumns().size() == 0)
            return null;

        return this.getQueryForTotalWithFields(this.summarizationSpec.getRows());
    }


    /**
     * Returns null when there are no dimensions at all or no values. Otherwise the empty field
     * list yields a single row of aggregates with no GROUP BY.
     */
    public IQuery getQueryForGrandTotalCells() {
        if ((this.summarizationSpec.getColumns().size() == 0 && this.summarizationSpec.getRows().size() == 0) ||
            this.summarizationSpec.getValues().size() == 0)
            return null;

        return this.getQueryForTotalWithFields(null);
    }

    /**
     * When no result columns were recorded (for example, no metadata was supplied or nothing was
     * selected), the table metadata is returned as is. Otherwise a new metadata object is built by
     * pairing the three result lists by index.
     */
    public DatasetMetadata getResultMetadata() {
        if (this.resultFieldIds == null || this.resultFieldIds.size() == 0) {
            return tableMetadata;
        } else {
            DatasetMetadata metadata = new DatasetMetadata();
            int count = this.resultFieldIds.size();
            for (int index = 0; index < count; index += 1) {
                DatasetField field;

                field = new DatasetField((String) this.resultFieldIds.get(index),
                    (DashboardDataType) this.resultFieldTypes.get(index));
                field.setLabel((String)this.resultFieldLabels.get(index));
                metadata.addField(field);
            }

            return metadata;
        }
    }

    /**
     * Assembles the final statement from the clause lists. processSummarization also calls it with
     * limit 0 and no ORDER BY, to capture the grouped query as it stands at that moment.
     */
    private String buildQuery(int limit, boolean buildOrderBy) {
        StringBuilder mainTableSQL = null;
        // The WITH prefix exists only after processSummarization has defined the main table for a
        // value filter.
        if (this.useWithForNestedSelects &&
            this.mainTableName != null &&
            this.mainTableDefinition != null) {
            mainTableSQL = new StringBuilder();
            mainTableSQL.append("WITH ");
            mainTableSQL.append(this.mainTableName);
            mainTableSQL.append(" AS (");
            mainTableSQL.append(this.mainTableDefinition);
            mainTableSQL.append(") ");
        }
        StringBuilder sb = new StringBuilder();
        if (!this.projectionNotSupported) {
            sb.append("SELECT ");

            // add TOP to make the query execute faster
            // if post processing (with post filters or aggregation filters, we cannot filter things here
            if (this.postWhereClauses == null && this.limitInQuery && !this.useAnsiSqlLimit && limit > 0) {
                sb.append(" TOP ");
                sb.append(NativeDataLayerUtility.intToString(limit));
                sb.append(" ");
            }

            // With nothing selected, the metadata columns are listed explicitly unless select-all
            // was requested. Without metadata the query falls back to *.
            if (this.selectedFieldNames.size() == 0) {
                if (tableMetadata != null && !this.getSelectAllFields()) {
                    boolean first = true;
                    for (DatasetField field : tableMetadata.getFields()) {
                        if (first) {
                            first = false;
                        } else {
                            sb.append(", ");
                        }

                        sb.append(this.getSafeIdentifier(field.getName()));
                    }
                }
                else {
                    sb.append("* ");
                }

            }
            else {
                // A null prefix only starts a new line, since the SELECT keyword is already
                // written.
                this.appendClause(null, this.selectedFieldNames, ", ", sb);
            }
        }

        sb.append("\n FROM ");
        
        sb.append(this.table);
        sb.append(" ");

        // WHERE
        this.appendClause("WHERE", this.whereClauses, " AND ", sb);

        // GROUP BY
        this.appendClause("GROUP BY", this.groupByClauses, ", ", sb);

        // ORDER BY in query (when post processing we can't do an order by
        if (buildOrderBy && this.postOrderByClauses == null && mainTableSQL == null) {
            this.appendClause("ORDER BY", this.orderByClauses, ", ", sb);
        }

        // The query built so far becomes the source of an outer SELECT * that applies the
        // aggregate conditions. Its _rp_aggvalue_n aliases are columns there. With a main table
        // already present, the comma adds a second WITH entry, e.g. "WITH _rp_main_table AS (...)
        // , _rp_post_table AS (...) SELECT * FROM _rp_post_table WHERE ...".
        if (this.postWhereClauses != null) {
            String subQueryString = NativeDataLayerUtility.getStringFromBuilder(sb);
            sb = new StringBuilder();

            // now run filter on the subquery
            String fromParameter;
            if (this.useWithForNestedSelects) {
                if (mainTableSQL == null) {
                    sb.append("WITH ");
                } else {
                    sb.append(", ");
                }
                sb.append("_rp_post_table AS (");
                sb.append(subQueryString);
                sb.append(") ");
                fromParameter = "_rp_post_table";
            } else {
                fromParameter = "(" + subQueryString + ")";

                // Append an alias to the subquery
                if (this.shouldAppendSubquery) {
                    fromParameter += " SUBQUERY ";
                }
            }

            sb.append("SELECT ");

            if (this.limitInQuery && !this.useAnsiSqlLimit && limit > 0) {
                sb.append(" TOP ");
                sb.append(NativeDataLayerUtility.intToString(limit));
                sb.append(" ");
            }

            sb.append(" * FROM ");
            sb.append(fromParameter);
            sb.append(" ");

            // we can do WHERE only over the aggregation parameters (for now)
            this.appendClause("WHERE", this.postWhereClauses, " AND ", sb);
        }

        // Applied to the outermost query, whether or not it was wrapped, so the aggregate aliases
        // resolve there.
        if (this.postOrderByClauses != null) {
            this.appendClause("ORDER BY", this.postOrderByClauses, ", ", sb);
        }

        // LIMIT
        if (this.limitInQuery && this.useAnsiSqlLimit && limit > 0) {
            sb.append("\nLIMIT ");
            sb.append(NativeDataLayerUtility.intToString(limit));
        }

        String finalQueryString = NativeDataLayerUtility.getStringFromBuilder(sb);
        // The WITH text for the main table is written ahead of everything else, including any
        // _rp_post_table entry.
        if (mainTableSQL != null)
            finalQueryString = NativeDataLayerUtility.getStringFromBuilder(mainTableSQL) + " " + finalQueryString;

        if (!this.limitInQuery && limit > 0) {
            return this.processQuery(finalQueryString, limit);
        }

        return finalQueryString;
    }

    // returns a query to get totals using the specified dimension list
    private IQuery getQueryForTotalWithFields(ArrayList<SummarizationDimensionField> fieldList) {
        ArrayList selectClauses = new ArrayList();
        ArrayList groupByClauses = new ArrayList();
        ArrayList orderByClauses = new ArrayList();
        ArrayList<DatasetField> resultFields = new ArrayList<DatasetField>();
        if (fieldList != null && fieldList.size() > 0) {
            for (SummarizationDimensionField summarizationField : fieldList) {
                DatasetField field = this.tableMetadata.getFieldWithName(summarizationField.getFieldName());
                // A missing field is logged, recorded as the last error and skipped, so the total
                // query is built from the remaining fields.
                if (field == null) {
                    logger.error("In Query4Total, field not found: {}", summarizationField.getFieldName());
                    this.setLastError(new ReportPlusError("Field not found: " + summarizationField.getFieldName()));
                    continue;
                }
                DashboardDataType fieldType = field.getType();

                String columnName;
                String orderByField;
                if ((summarizationField instanceof SummarizationDateField && this.tableMetadata != null &&
                    (fieldType == DashboardDataType.DATE || fieldType == DashboardDataType.DATE_TIME ||
                        fieldType == DashboardDataType.TIME))) {
                    SummarizationDateField dateSummarizationField = (SummarizationDateField) summarizationField;
                    columnName = this.processDateAggregationField(dateSummarizationField, field, selectClauses,
                        groupByClauses, this.tableMetadata);

                    // The alias map gives the raw date expression, which ORDER BY uses when
                    // aliases aren't supported.
                    orderByField = (String) this.definedAliases.get(columnName);
                }
                else {
                    columnName = this.getSafeIdentifier(summarizationField.getFieldName());

                    // A computed field is selected as "expression AS [name]". It is grouped by
                    // alias or by expression, depending on supportsGroupByAlias.
                    if (field.getExpression() != null) {
                        selectClauses.add(field.getExpression() + " AS " + columnName);

                        orderByField = field.getExpression();
                        if (this.supportsGroupByAlias()) {
                            groupByClauses.add(columnName);
                        } else {
                            groupByClauses.add(field.getExpression());
                        }
                    } else {
                        selectClauses.add(columnName);
                        groupByClauses.add(columnName);

                        orderByField = columnName;

                    }


                }

                // add ORDERBY clause matching whatever rule we have for the local field
                String orderByClause = "ASC";
                boolean addCollate = false;
                Field dataLayerField;
                if (this.filters != null &&
                    (dataLayerField = DashboardModelUtils.getField(this.filters, summarizationField.getFieldName())) != null
                    ) {
                    if (dataLayerField.getSorting() == DashboardSortingType.DESC) {
                        orderByClause = "DESC";
                    }

                    addCollate = this.ignoreCaseOrderingByField(dataLayerField);
                } else {
                    addCollate = false;
                }

                // If sorting is depending on limit, this can not be done here
                if (!this.skipOrderByForSummarization) {
                    if (this.supportsOrderByAlias())
                        this.addOrderByClause(orderByClauses, columnName, orderByClause, addCollate, true);
                    else
                        this.addOrderByClause(orderByClauses, orderByField, orderByClause, addCollate, true);
                }

                // The metadata field itself is recorded, so its name and type describe this result
                // column.
                resultFields.add(field);
            }
        }

        // Calculated values are skipped. Each remaining value adds an aggregate without alias, and
        // its result field is named with the quoted column name and typed NUMBER.
        for (SummarizationValueField summarizationValue : this.summarizationSpec.getValues()) {
            if (summarizationValue.getIsCalculated()) {
                continue;
            }

            DatasetField field = this.tableMetadata.getFieldWithName(summarizationValue.getFieldName());
            String columnName = this.getSafeIdentifier(summarizationValue.getFieldName());
            selectClauses.add(this.getSelectClauseForAggregation(summarizationValue.getAggregationType(),
                field != null && field.getExpression() != null ? field.getExpression() : columnName));
            resultFields.add(new DatasetField(columnName,
                DashboardDataType.NUMBER));
        }

        // Returns null when every dimension was missing and there were no usable values, because
        // there is nothing to select.
        if (selectClauses.size() == 0)
            return null;

        StringBuilder sb = new StringBuilder();
        this.appendClause("SELECT", selectClauses, ",", sb);
        sb.append("\nFROM ");
        sb.append(this.table);

        // Uses the WHERE clauses from processFilters only. The aggregate post filters don't apply
        // to totals.
        this.appendClause("WHERE", this.whereClauses, " AND ", sb);
        this.appendClause("GROUP BY", groupByClauses, ", ", sb);

        this.appendClause("ORDER BY", orderByClauses, ", ", sb);

        String query = NativeDataLayerUtility.getStringFromBuilder(sb);
        return new SqlQuery(query, resultFields);
    }

    /**
     * Adds one or two entries. For example, with [Name], ASC, addCollate, addNullsFirst,
     * assumeNullsFirstSorting false and collate support, it gives "(Case When [Name] Is Null Then
     * 0 Else 1 End) ASC" followed by "[Name] COLLATE NOCASE ASC". The null key uses the same
     * direction, so DESC puts null rows last.
     */
    protected void addOrderByClause(ArrayList list, String fieldName, String direction, boolean addCollate,
                                    boolean addNullsFirst) {
        if (!this.assumeNullsFirstSorting && addNullsFirst) {
            list.add("(Case When " + fieldName + " Is Null Then 0 Else 1 End) " + direction);
        }

        if (this.supportsCollate() && addCollate) {
            list.add(fieldName + " COLLATE NOCASE " + direction);
        } else if (addCollate) {
            list.add("LOWER(" + fieldName + ") " + direction);
        } else {
            list.add(fieldName + " " + direction);
        }
    }

    /**
     * Does nothing for null or empty lists, so callers can call it without checking first. Items
     * must be strings.
     */
    private void appendClause(String prefix, ArrayList items, String separator,

                              StringBuilder sb) {

        if (items == null || items.size() == 0)
            return;

        if (prefix != null) {
            sb.append("\n");
            sb.append(prefix);
            sb.append(" ");
        }
        else {
            sb.append("\n");
        }

        int count = items.size();
        for (int index = 0; index < count; index += 1) {
            String item = (String) items.get(index);
            if (index > 0) {
                sb.append(separator);
            }

            sb.append(item);
        }
    }

    /**
     * Only row dimensions get an ORDER BY in the main summarized query; pivot column dimensions
     * are not matched here.
     */
    private boolean isInSummarizationRows(String fieldName) {

        for (SummarizationDimensionField summarizationField : this.summarizationSpec.getRows()) {
            if (summarizationField.getFieldName().equals(fieldName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Add fields showed by the user at query time
     */
    private void processSelectedFields() {
        // Each selected field is added by its quoted name, in list order. Computed expressions are
        // not resolved for selections, unlike the WHERE path.
        if (this.getSelectedFields() == null || this.getSelectedFields().size() == 0)
            return;

        // The user opted to filter some fields to show
        for (Field selection : this.getSelectedFields()) {
            String columnName = this.getSafeIdentifier(selection.getFieldName());

            this.addSelectedField(selection, columnName);
        }
    }

    /**
     * Returns the metadata expression of a computed field so that filters test the underlying
     * expression. Otherwise it returns the fallback, the quoted column name.
     */
    private String resolveExpression(Field sourceField, String fallback) {

        DatasetField field;
        if (this.tableMetadata != null &&
            (field = this.tableMetadata.getFieldWithName(sourceField.getFieldName())) != null &&
            field.getExpression() != null) {

            return field.getExpression();
        }
        else {
            return fallback;
        }
    }

    /**
     * Handles each field in three steps: selection, sorting, then its filter. The filter produces
     * WHERE predicates in whereClauses; later steps rely on the selection and sorting already
     * being recorded.
     */
    private void processFilters(ArrayList<Field> filters, boolean skipSelection) {
        if (filters == null)
            return;

        boolean addSelections;

        // when no selection is made by the user, we have to add all fields in the result
        addSelections = this.getSelectedFields() == null || this.getSelectedFields().size() == 0;

        for (Field field : filters) {
            String columnName = this.getSafeIdentifier(field.getFieldName());

            if (!skipSelection) {
                if (addSelections && (this.getIgnoreFieldHiding() || !field.getIsHidden())) {
                    this.addSelectedField(field, columnName);
                }

                // canAddOrderBy is false for summarized specs, where processSummarization
                // generates its own ordering.
                if (field.getSorting() != DashboardSortingType.NONE && this.canAddOrderBy(field.getFieldName())) {
                    this.addOrderByClause(this.orderByClauses, columnName, getSortingText(field.getSorting()),
                        this.ignoreCaseOrderingByField(field), true);
                }
            }

            Filter filter = field.getFilter();
            // A missing filter or the all-values type adds no condition.
            if (filter == null || filter.getFilterType() == DashboardFilterEnumType.ALL_VALUES)
                continue;

            String fieldName = this.resolveExpression(field, columnName);

            // For strings, the column is wrapped so that empty text counts as missing. For
            // example, [Name] gives "nullif([Name], '') is not null".
            if (filter.getFilterType() == DashboardFilterEnumType.FILTER_EMPTY_VALUES) {
                if (field.getFieldType() == DashboardDataType.STRING1) {
                    fieldName = this.nullIfEmptyString(fieldName);
                }

                this.whereClauses.add(fieldName + " is not null");
            }
            else
                if (filter.getFilterType() == DashboardFilterEnumType.SELECTED_VALUES && filter.getSelectedValues() != null) {
                    // One value gives an equality test. For example, 42 on a number field gives
                    // "[Qty] = 42". A null, "" or NaN value gives an IS NULL test on the
                    // nullif-wrapped column, whatever the field type.
                    if (filter.getSelectedValues().size() == 1) {
                        FilterValue filterValue = filter.getSelectedValues().get(0);
                        StringBuilder sb = new StringBuilder();

                        if (filterValue.getValue() == null || filterValue.getValue().equals("") || SqlBaseQueryBuilder.isNan(filterValue.getValue())) {
                            sb.append(this.nullIfEmptyString(fieldName));
                            sb.append(" is null");
                        }
                        else {
                            sb.append(fieldName);
                            sb.append(" = ");
                            sb.append(this.serializeValue(filterValue.getValue(), field.getFieldType(),
                                this.getDatabaseType(field)));

                        }

                        this.whereClauses.add(NativeDataLayerUtility.getStringFromBuilder(sb));
                    }
                    else {
                        // Several values give an IN list, plus an OR branch for empty values. For
                        // example, string values A, "" and B give "(nullif([C], '') is null OR [C]
                        // IN ('A', 'B'))".
                        boolean hasEmptyValues = false;
                        StringBuilder sb = new StringBuilder();
                        for (FilterValue filterValue : filter.getSelectedValues()) {
                            if (filterValue.getValue() == null || filterValue.getValue().equals("") || SqlBaseQueryBuilder.isNan(filterValue.getValue())) {
                                hasEmptyValues = true;

                                sb.append("(");
                                sb.append(field.getFieldType() == DashboardDataType.STRING1 ? this.nullIfEmptyString(fieldName) : fieldName);
                                sb.append(" is null OR ");
                                break;
                            }
                        }

                        sb.append(fieldName);
                        sb.append(" IN (");
                        boolean first = true;
                        for (FilterValue filterValue : filter.getSelectedValues()) {
                            if (filterValue.getValue() == null || filterValue.getValue().equals("") || SqlBaseQueryBuilder.isNan(filterValue.getValue())) {
                                continue;
                            }

                            String filterValueAsText = this.serializeValue(filterValue.getValue(), field.getFieldType(), this.getDatabaseType(field));
                            // serializeValue returns null for types it doesn't handle, and those
                            // values are left out of the list.
                            if (filterValueAsText == null) {
                                continue;
                            }
                            if (first) {
                                first = false;
                            }
                            else {
                                sb.append(", ");
                            }
                            sb.append(filterValueAsText);
                        }
                        // When every value was empty or unserializable, the list becomes IN
                        // (NULL), which keeps the SQL valid and matches no row.
                        if (first) {
                            sb.append("NULL");
                        }
                        sb.append(")");
                        if (hasEmptyValues) {
                            sb.append(")");
                        }

                        this.whereClauses.add(NativeDataLayerUtility.getStringFromBuilder(sb));
                    }
                }
                else
                    if (filter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE) {
                        this.processFilterRule(field, filter, field.getFieldName(), fieldName, field.getFieldType());
                    }
        }
    }

    /**
     * Both forms turn an empty string into NULL. For example, [N] gives "nullif([N], '')" or "CASE
     * WHEN [N] = '' THEN NULL ELSE [N] END".
     */
    private String nullIfEmptyString(String fieldName) {

        StringBuilder sb;

        if (this.nullIfIsUnavailable) {
            sb = new StringBuilder();
            sb.append("CASE WHEN ");
            sb.append(fieldName);
            sb.append(" = '' THEN NULL ELSE ");
            sb.append(fieldName);
            sb.append(" END");
        }
        else {
            sb = new StringBuilder();
            sb.append("nullif(");
            sb.append(fieldName);
            sb.append(", '')");
        }

        return sb.toString();

    }

    /**
     * A NaN number is treated like an empty selection value, so it filters for NULL.
     */
    private static boolean isNan(Object value) {
        return  value != null &&
                NativeDataLayerUtility.isNumber(value) &&
                Double.isNaN(NativeDataLayerUtility.toDouble(value));
    }

    /**
     * The SELECT entry is always added. Result metadata grows only when table metadata exists, and
     * then the metadata type is preferred over the field's own type.
     */
    private void addSelectedField(Field field, String columnName) {
        this.selectedFieldNames.add(columnName);

        if (this.tableMetadata != null) {
            this.resultFieldIds.add(field.getFieldName());
            this.resultFieldLabels.add(getFieldLabel(field.getFieldLabel(), field.getFieldName()));

            DatasetField metadataField = this.tableMetadata.getFieldWithName(field.getFieldName());
            this.resultFieldTypes.add(metadataField == null ? field.getFieldType() : metadataField.getType());
        }
    }


    private void processFilterRule(Field originalField, Filter filter, String label, String fieldName,
                                   DashboardDataType fieldType)
            // note this one is used for the where filters also, not just for aggregation filters
    {
        // A rule is applied only when the filter class matches the field type; any other
        // combination adds no condition.
        if (filter instanceof NumberFilter && fieldType == DashboardDataType.NUMBER)
            this.processNumericFilter((NumberFilter) filter, label, fieldName);
        else
            if (filter instanceof StringFilter && fieldType == DashboardDataType.STRING1)
                this.processStringFilter((StringFilter) filter, label, fieldName);
            else
                if (filter instanceof DateTimeFilter &&
                        (fieldType == DashboardDataType.DATE || fieldType == DashboardDataType.DATE_TIME))
                    this.processDateFilter(originalField, (DateTimeFilter) filter, label, fieldName);
                else
                    if (filter instanceof TimeFilter && fieldType == DashboardDataType.TIME)
                        this.processTimeFilter((TimeFilter) filter, label, fieldName);
    }


    /**
     * Each rule appends at most one predicate. Fixed-value rules skip a null value. The value is
     * formatted by formatDecimal and then passed through the serializeFormattedNumberValue hook.
     * For example, ABOVE_VALUE with 10 gives something like "[Qty] >  10".
     */
    private void processNumericFilter(NumberFilter filter, String label, String fieldName) {
        switch (filter.getRuleType()) {
            case ABOVE_VALUE: {
                if (!NativeDataLayerUtility.isNullDouble(filter.getValue())) {
                    String operator = filter.getRuleType() == DashboardNumberRuleType.ABOVE_VALUE ? ">" : ">=";
                    String unwrappedValue = NativeDataLayerUtility.formatDecimal(NativeDataLayerUtility.unwrapDouble(filter.getValue()), 0,4);
                    String filterValue = this.serializeFormattedNumberValue(unwrappedValue);

                    this.whereClauses.add(fieldName + " " + operator + " " + " " + filterValue);
                }
            }
            break;

            case BELOW_VALUE: {

                if (!NativeDataLayerUtility.isNullDouble(filter.getValue())) {
                    String operator = filter.getRuleType() == DashboardNumberRuleType.BELOW_VALUE ? "<" : "<=";
                    String unwrappedValue = NativeDataLayerUtility.formatDecimal(NativeDataLayerUtility.unwrapDouble(filter.getValue()), 0,4);
                    String filterValue = this.serializeFormattedNumberValue(unwrappedValue);
                    this.whereClauses.add(fieldName + " " + operator + " " + " " + filterValue);
                }

                break;
            }

            case ABOVE_EQUALS_VALUE: {

                if (!NativeDataLayerUtility.isNullDouble(filter.getValue())) {
                    String operator = filter.getRuleType() == DashboardNumberRuleType.ABOVE_VALUE ? ">" : ">=";
                    String unwrappedValue = NativeDataLayerUtility.formatDecimal(NativeDataLayerUtility.unwrapDouble(filter.getValue()), 0,4);
                    String filterValue = this.serializeFormattedNumberValue(unwrappedValue);

                    this.whereClauses.add(fieldName + " " + operator + " " + " " + filterValue);
                }

                break;
            }

            case BELOW_EQUALS_VALUE: {
                if (!NativeDataLayerUtility.isNullDouble(filter.getValue())) {
                    String operator = filter.getRuleType() == DashboardNumberRuleType.BELOW_VALUE ? "<" : "<=";
                    String unwrappedValue = NativeDataLayerUtility.formatDecimal(NativeDataLayerUtility.unwrapDouble(filter.getValue()), 0,4);
                    String filterValue = this.serializeFormattedNumberValue(unwrappedValue);

                    this.whereClauses.add(fieldName + " " + operator + " " + " " + filterValue);
                }

                break;
            }

            // Compares each row with a scalar subquery over the current table, e.g. "[Qty] >
            // (SELECT AVG([Qty]) FROM T)".
            case ABOVE_AVERAGE: {
                String op = this.getAverageQuery(fieldName);

                this.whereClauses.add(fieldName + " > " + op);
                break;
            }

            case BELOW_AVERAGE: {
                String op = this.getAverageQuery(fieldName);

                this.whereClauses.add(fieldName + " < " + op);
                break;
            }

            // Keeps rows whose value is among the n largest non-null values. A fractional count is
            // truncated by the int cast, so 5.9 becomes 5. Ties beyond the cut can still match
            // through IN.
            case TOP_ITEMS:
            {
                if (!NativeDataLayerUtility.isNullDouble(filter.getValue())) {
                    StringBuilder filterValue = new StringBuilder();
                    filterValue.append(fieldName);
                    filterValue.append("");
                    filterValue.append(" IN (");
                    if (this.shouldNestSubquery) {
                        filterValue.append("SELECT * FROM (");
                    }
                    filterValue.append(this.getTopBottomQuery(fieldName, false,
                        ((int) NativeDataLayerUtility.unwrapDouble(filter.getValue()))));
                    filterValue.append(")");
                    if (this.shouldNestSubquery) {
                        filterValue.append(" SUBQUERY)");
                    }

                    this.whereClauses.add(NativeDataLayerUtility.getStringFromBuilder(filterValue));
                }

                break;
            }
            // Same as TOP_ITEMS, but the subquery orders ascending, so it takes the n smallest
            // non-null values.
            case BOTTOM_ITEMS:
            {
                if (!NativeDataLayerUtility.isNullDouble(filter.getValue())) {
                    String filterValue = this.getTopBottomQuery(fieldName, true,
                            ((int) NativeDataLayerUtility.unwrapDouble(filter.getValue())));
                    if (this.shouldNestSubquery) {
                        filterValue = "SELECT * FROM (" + filterValue + ") SUBQUERY";
                    }
                    this.whereClauses.add(fieldName + " IN (" + filterValue + ")");
                }
            }
            break;

            // The threshold is a share of the value range, not of the rows. For example, 20 over
            // values from 0 to 50 gives 0 + 50 × 0.80 = 40, so rows at 40 or above are kept.
            // Percentages outside (0, 100) add nothing.
            case TOP_PERCENT:
                if (!NativeDataLayerUtility.isNullDouble(filter.getValue())) {
                    double topNumber = NativeDataLayerUtility.unwrapDouble(filter.getValue());
                    if (topNumber > 0 && topNumber < 100) {
                        this.whereClauses.add(fieldName + " >= " +
                            this.getPercentageQuery(fieldName, 100.0 - topNumber));
                    }
                }

                break;

            // The mirror of TOP_PERCENT: 20 over the range 0 to 50 keeps rows at or below 0 + 50 ×
            // 0.20 = 10.
            case BOTTOM_PERCENT:

                if (!NativeDataLayerUtility.isNullDouble(filter.getValue())) {
                    double topNumber = NativeDataLayerUtility.unwrapDouble(filter.getValue());
                    if (topNumber > 0 && topNumber < 100) {
                        this.whereClauses.add(fieldName + " <= " +
                            this.getPercentageQuery(fieldName, topNumber));
                    }
                }

                break;
        }
    }


    private String getAverageQuery(String fieldName) {
        // ENHANCE: We should show warning to user that average is always executed on
        // the full table without applying other filters.
        StringBuilder sb = new StringBuilder();
        sb.append("(SELECT AVG(");
        sb.append(fieldName);
        sb.append(") FROM ");
        sb.append(this.table);
        sb.append(")");

        return NativeDataLayerUtility.getStringFromBuilder(sb);
    }

    /**
     * Returns the bare subquery text, without outer parentheses; callers supply the IN ( ... ).
     * Nulls are excluded, and no nulls-first key is added. With limitInQuery false, the count is
     * not written and processQuery receives it instead.
     */
    private String getTopBottomQuery(String fieldName, boolean isBottom, int quantity) {
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT ");
        if (this.limitInQuery && !this.useAnsiSqlLimit) {
            sb.append("TOP ");
            sb.append(NativeDataLayerUtility.intToString(quantity));
            sb.append(" ");
        }

        sb.append(fieldName);
        sb.append(" FROM ");
        sb.append(this.table);

        sb.append(" WHERE ");
        sb.append(fieldName);
        sb.append(" IS NOT NULL");

        sb.append(" ORDER BY ");

        ArrayList order = new ArrayList();

        this.addOrderByClause(order, fieldName, getSortingText(isBottom ? DashboardSortingType.ASC : DashboardSortingType.DESC), false,
                false);

        this.appendClause(null, order, ", ", sb);

        if (this.limitInQuery && this.useAnsiSqlLimit) {
            sb.append(" LIMIT ");
            sb.append(NativeDataLayerUtility.intToString(quantity));
        }

        if (!this.limitInQuery) {
            return this.processQuery(NativeDataLayerUtility.getStringFromBuilder(sb), quantity);
        }

        return NativeDataLayerUtility.getStringFromBuilder(sb);
    }


    /**
     * Builds a scalar subquery for MIN + (MAX - MIN) × percentage / 100 over the current table.
     * The fraction is formatted by formatDecimal.
     */
    private String getPercentageQuery(String fieldName, double percentage) {
        StringBuilder sb = new StringBuilder();
        sb.append("(SELECT MIN(");
        sb.append(fieldName);
        sb.append(")+");
        sb.append("((");
        sb.append("MAX(");
        sb.append(fieldName);
        sb.append(")-MIN(");
        sb.append(fieldName);
        sb.append("))");
        sb.append("*");
        sb.append(NativeDataLayerUtility.formatDecimal(percentage / 100, 2,2));
        sb.append(") FROM ");
        sb.append(this.table);
        sb.append(")");

        return NativeDataLayerUtility.getStringFromBuilder(sb);
    }

    /**
     * The filter value is always lowercased beforehand, so the column is lowered too, unless the
     * engine is assumed to compare strings case-insensitively.
     */
    private String lowerSqlIfNeeded(String fieldName) {
        if (!this.assumeCaseInsensitiveStringCompare) {
            return "LOWER(" + fieldName + ")";
        }
        else 
            return fieldName;
        
    }

    /**
     * A null value adds nothing. An empty value under CONTAINS gives LIKE '%%', which matches
     * every non-null row. Only quotes are escaped. For example, CONTAINS Ab'c gives "LOWER([N])
     * LIKE '%ab''c%'".
     */
    private void processStringFilter(StringFilter filter, String label, String fieldName) {
        if (filter.getValue() == null)
            return;

        String filterValue = StringHelper.toLowerCaseInvariant(filter.getValue());
        filterValue = this.escapeStringValue(filterValue);

        switch (filter.getRuleType()) {
            case CONTAINS: {
                StringBuilder sb = new StringBuilder();
                sb.append(this.lowerSqlIfNeeded(fieldName));
                sb.append(" LIKE '%");
                sb.append(filterValue);
                sb.append("%'");

                this.whereClauses.add(NativeDataLayerUtility.getStringFromBuilder(sb));
                break;
            }

            case NOT_CONTAINS: {
                StringBuilder sb = new StringBuilder();
                sb.append(this.lowerSqlIfNeeded(fieldName));
                sb.append(" NOT LIKE '%");
                sb.append(filterValue);
                sb.append("%'");

                this.whereClauses.add(NativeDataLayerUtility.getStringFromBuilder(sb));
                break;
            }

            case ENDS_WITH: {
                StringBuilder sb = new StringBuilder();
                sb.append(this.lowerSqlIfNeeded(fieldName));
                sb.append(" LIKE '%");
                sb.append(filterValue);
                sb.append("'");

                this.whereClauses.add(NativeDataLayerUtility.getStringFromBuilder(sb));
                break;
            }

            case STARTS_WITH: {
                StringBuilder sb = new StringBuilder();
                sb.append(this.lowerSqlIfNeeded(fieldName));
                sb.append(" LIKE '");
                sb.append(filterValue);
                sb.append("%'");

                this.whereClauses.add(NativeDataLayerUtility.getStringFromBuilder(sb));
                break;
            }

            case NOT_EQUALS: {
                this.whereClauses.add(this.lowerSqlIfNeeded(fieldName) + " <> " + "'" + filterValue + "'");
                break;
            }

            case EQUALS: {
                this.whereClauses.add(this.lowerSqlIfNeeded(fieldName) + " = " + "'" + filterValue + "'");
                break;
            }
        }
    }

    private void processDateFilter(Field originalField, DateTimeFilter filter, String label, String fieldName) {
        // we can discard filters with DateRuleType.NONE and DateRuleType.ALLTIME
        if (filter.getRuleType() == DashboardDateRuleType.NONE || filter.getRuleType() == DashboardDateRuleType.ALL_TIME)
            return;

        // discard filters with DateRuleType.CUSTOM and without CustomDateRange
        if (filter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE && filter.getCustomDateRange() == null)
            return;

        String filterFromValue = null;
        String filterToValue = null;

        // The bounds come from FilterUtility. Either one may be null, which leaves an open-ended
        // range.
        Calendar fromDate = FilterUtility.computeDateTimeFilterFromDate(originalField, filter, this.context);
        Calendar toDate = FilterUtility.computeDateTimeFilterToDate(originalField, filter, this.context);
        boolean displayInLocalTimezone = FilterUtility.computeDisplayInLocalTimeZone(originalField);
        // True only for custom ranges flagged as date-time. It is passed as the first flag of
        // serializeDateValue, which then takes the formatDateTime path instead of formatDate.
        boolean asDateTime = filter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE &&
            filter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE &&
            filter.getCustomDateRange() != null && filter.getCustomDateRange().getIsDateTimeFilter();

        if (!NativeNullableUtility.isNullDateTime(fromDate)) {
            // The range is half-open: from is inclusive and to is exclusive, so adjacent periods
            // don't overlap.
            filterFromValue = fieldName + " >= " +
                this.serializeDateValue(NativeNullableUtility.unwrapDateTime(fromDate), asDateTime, displayInLocalTimezone);
        }

        if (!NativeNullableUtility.isNullDateTime(toDate)) {
            filterToValue = fieldName + " < " +
                this.serializeDateValue(NativeNullableUtility.unwrapDateTime(toDate), asDateTime, displayInLocalTimezone);
        }

        // Both bounds form a single entry; the entries are joined with AND anyway.
        if (filterFromValue != null && filterToValue != null) {
            this.whereClauses.add(filterFromValue + " AND " + filterToValue);
        } else
            if (filterFromValue != null) {
                this.whereClauses.add(filterFromValue);
            } else
                if (filterToValue != null) {
                    this.whereClauses.add(filterToValue);
                }
    }

    private void processTimeFilter(TimeFilter filter, String label, String fieldName) {
        // we can ignore filters other than CUSTOMRANGE
        if (filter.getRuleType() != DashboardTimeRuleType.CUSTOM_RANGE || filter.getCustomTimeRange() == null)
            return;

        Calendar from = filter.getCustomTimeRange().getFrom();
        // The end bound goes through adjustTimeRangeEnd before being used as the exclusive upper
        // limit.
        Calendar to = NativeDateFilterUtility.adjustTimeRangeEnd(filter.getCustomTimeRange().getTo());

        String filterFromValue = null;
        String filterToValue = null;

        if (!NativeNullableUtility.isNullDateTime(from)) {
            filterFromValue = fieldName + " >= " + this.serializeTimeValue(NativeNullableUtility.unwrapDateTime(from));
        }

        if (!NativeNullableUtility.isNullDateTime(to)) {
            filterToValue = fieldName + " < " + this.serializeTimeValue(NativeNullableUtility.unwrapDateTime(to));
        }

        if (filterFromValue != null && filterToValue != null) {
            // As with dates, the range is half-open from "from" to "to".
            this.whereClauses.add("(" + filterFromValue + " AND " + filterToValue + ")");
        } else
            if (filterFromValue != null) {
                this.whereClauses.add(filterFromValue);
            } else
                if (filterToValue != null) {
                    this.whereClauses.add(filterToValue);
                }
    }

    /**
     * Rebuilds the select, group and result lists for a grouped query. Row dimensions come first,
     * then columns; after them come aggregated values aliased _rp_aggvalue_1, _rp_aggvalue_2 and
     * so on. Value filters and sorting are routed to the post lists. The WHERE clauses from
     * processFilters are kept.
     */
    private void processSummarization() {
        if (isEmptySummarizationSpec(this.summarizationSpec))
            return;

        // Selections from processFilters are discarded, because a grouped query can select only
        // dimensions and aggregates.
        this.selectedFieldNames = new ArrayList();
        this.groupByClauses = new ArrayList();
        this.resultFieldIds = new ArrayList();
        this.resultFieldLabels = new ArrayList();
        this.resultFieldTypes = new ArrayList();

        ArrayList<SummarizationDimensionField> fields = new ArrayList<SummarizationDimensionField>();
        // Rows are added before columns, so GROUP BY and the result metadata follow that order.
        SqlBaseQueryBuilder.addAllFields(fields, this.summarizationSpec.getRows());
        SqlBaseQueryBuilder.addAllFields(fields, this.summarizationSpec.getColumns());

        for (SummarizationDimensionField summarizationField : fields) {
            String selectClauseCol = this.getSafeIdentifier(summarizationField.getFieldName());

            // tableMetadata must be set here, and an unknown field is logged, recorded and
            // skipped.
            DatasetField col = this.tableMetadata.getFieldWithName(summarizationField.getFieldName());
            if (col == null) {
                // This is an error, le's skip this field.
                logger.error("In ProcessSummarization, field not found: {}", summarizationField.getFieldName());
                this.setLastError(new ReportPlusError("Field not found: " + summarizationField.getFieldName()));

                continue;
            }

            DashboardDataType colDataType = col.getType();
            String orderByField;

            switch (colDataType) {
                case DATE:
                case DATE_TIME:
                case TIME: {
                    // A dimension on a date, date-time or time column is always bucketed: plain
                    // dimensions become DAY buckets, or MINUTE buckets for time columns.
                    SummarizationDateField dateSummarizationField = this.getDateSummarizationField(summarizationField, col);
                    selectClauseCol = this.processDateAggregationField(dateSummarizationField, col,
                        this.selectedFieldNames, this.groupByClauses, this.tableMetadata);

                    orderByField = (String) this.definedAliases.get(selectClauseCol);
                    break;
                }

                default: {
                    if (col.getExpression() != null) {
                        if (this.supportsGroupByAlias()) {
                            this.groupByClauses.add(selectClauseCol);
                        } else {
                            this.groupByClauses.add(col.getExpression());
                        }

                        this.selectedFieldNames.add(col.getExpression() + " AS " + selectClauseCol);

                        orderByField = col.getExpression();
                    }
                    else {
                        this.groupByClauses.add(selectClauseCol);
                        this.selectedFieldNames.add(selectClauseCol);
                        orderByField = selectClauseCol;
                    }

                    this.resultFieldIds.add(summarizationField.getFieldName());
                    this.resultFieldLabels.add(getFieldLabel(col.getLabel(), summarizationField.getFieldName()));
                    this.resultFieldTypes.add(colDataType);
                    break;
                }
            }

            // Row fields are ordered by their dashboard field's sorting, with NONE meaning
            // ascending. Fields without a matching dashboard field get no ORDER BY.
            if (this.isInSummarizationRows(summarizationField.getFieldName())) {
                if (this.skipOrderByForSummarization) {
                    // If sorting/limiting is between groups, this ordering can not be done here
                }
                else {
                    Field field;
                    if ((field = DashboardModelUtils.getField(this.filters, summarizationField.getFieldName())) != null) {
                        this.addOrderByClause(this.orderByClauses,
                            this.supportsOrderByAlias() ? selectClauseCol : orderByField, getSortingText(field.getSorting() == DashboardSortingType.NONE ?
                                DashboardSortingType.ASC : field.getSorting()),
                            this.ignoreCaseOrderingByField(field), true);
                    }
                }
            }
        }

        // A spec may have dimensions only, in which case the query just groups.
        if (this.summarizationSpec.getValues() == null)
            return;

        // Saved because a value filter redirects both fields to the nested query; they are
        // restored at the end.
        ArrayList oldWhereClause = this.whereClauses;
        String oldTableName = this.table;

        int aggregationValueCount = 0;

        for (SummarizationValueField summarizationValue : this.summarizationSpec.getValues()) {
            if (summarizationValue.getIsCalculated()) {
                continue;
            }

            DatasetField field = this.tableMetadata.getFieldWithName(summarizationValue.getFieldName());

            DashboardAggregationType aggregationType = summarizationValue.getAggregationType();
            String actualFieldName = this.getSafeIdentifier(summarizationValue.getFieldName());

            if (field != null && field.getExpression() != null) {
                actualFieldName = field.getExpression();
            }
            String aggregationClause = this.getSelectClauseForAggregation(aggregationType, actualFieldName);

            aggregationValueCount += 1;

            // Only non-calculated values are numbered, so the first aggregated value is
            // _rp_aggvalue_1 even after skipped calculated ones.
            String aggregationAlias = "_rp_aggvalue_" + NativeDataLayerUtility.intToString(aggregationValueCount);
            String selectMeasureClause = aggregationClause + " AS " + aggregationAlias;

            this.selectedFieldNames.add(selectMeasureClause);

            // The id is either the original field name or the aggregation label from
            // FilterUtility, as the spec chooses.
            this.resultFieldIds.add(this.summarizationSpec.getKeepOriginalNameForAggregatedFields() ?
                summarizationValue.getFieldName() :
                FilterUtility.getAggregationLabel(summarizationValue.getFieldName(), summarizationValue.getAggregationType(), false));
            this.resultFieldLabels.add(DashboardModelUtils.getSummarizationValueFieldDisplayCaption(summarizationValue));
            this.resultFieldTypes.add(DashboardDataType.NUMBER);

            // Aggregate filters are supported only without pivot columns; with columns, the filter
            // is skipped.
            if (summarizationValue.getFilter() != null &&
                FilterUtility.isFilterFiltering(summarizationValue.getFilter())) {
                // Add WHERE to filter these items
                if (this.summarizationSpec.getColumns().size() == 0) {
                    // if we filter leave in parameters, we need to do sub-select around the query.
                    // we can do this only if we are not in pivot but if we are only in grouping or not grouping at all

                    if (this.postWhereClauses == null) {
                        // The grouped query built so far, with limit 0 and no ORDER BY, becomes
                        // the source that aggregate subqueries such as AVG or TOP read from. With
                        // WITH support it is kept as _rp_main_table and buildQuery later prefixes
                        // it; otherwise it is inlined as a derived table.
                        if (this.useWithForNestedSelects) {
                            this.mainTableDefinition = this.buildQuery(0, false);
                            this.mainTableName = "_rp_main_table";
                            this.table = this.mainTableName;
                        } else {
                            this.table = "(" + this.buildQuery(0, false) + ")";
                            // Append an alias to the subquery
                            if (this.shouldAppendSubquery) {
                                this.table += " SUBQUERY ";
                            }
                        }

                        // Both fields now refer to one new list, so the predicates
                        // processFilterRule appends become post filters on the wrapped result.
                        this.whereClauses = this.postWhereClauses = new ArrayList();
                    }

                    Field filterField = DashboardModelUtils.getField(this.filters, summarizationValue.getFieldName());
                    // The alias serves as both column and label, so numeric rules compare against
                    // the aggregated value. The type is forced to NUMBER, so only numeric rules
                    // can apply.
                    this.processFilterRule(filterField, summarizationValue.getFilter(), aggregationAlias, aggregationAlias,
                        DashboardDataType.NUMBER);
                }
            }

            // Sorting by an aggregated value can only be applied on the outer query, where the
            // alias exists; NONE adds nothing.
            if (summarizationValue.getSorting() == DashboardSortingType.ASC ||
                summarizationValue.getSorting() == DashboardSortingType.DESC) {
                // Add OrderBy with this field
                if (this.postOrderByClauses == null)
                    this.postOrderByClauses = new ArrayList();

                this.addOrderByClause(this.postOrderByClauses, aggregationAlias,
                    getSortingText(summarizationValue.getSorting()), false, true);
            }
        }

        // Restoring these means the final buildQuery reads the original table and filters, and
        // wraps them using postWhereClauses.
        this.whereClauses = oldWhereClause;
        this.table = oldTableName;

    }

    /**
     * A plain dimension is converted into a date field with the same name, drill-down and expanded
     * items, and a default bucket of MINUTE for time columns or DAY otherwise.
     */
    private SummarizationDateField getDateSummarizationField(SummarizationDimensionField summarizationField,
                                                             DatasetField field) {
        if (summarizationField instanceof SummarizationDateField) {
            return (SummarizationDateField) summarizationField;
        }
        else {
            SummarizationDateField dateSummarizationField = new SummarizationDateField();
            dateSummarizationField.setFieldName(summarizationField.getFieldName());
            dateSummarizationField.setDrillDownElements(summarizationField.getDrillDownElements());
            dateSummarizationField.setExpandedItems(summarizationField.getExpandedItems());

            if (field.getType() == DashboardDataType.TIME) {
                dateSummarizationField.setDateAggregationType(DashboardDateAggregationType.MINUTE);
            } else {
                dateSummarizationField.setDateAggregationType(DashboardDateAggregationType.DAY);
            }

            return dateSummarizationField;
        }
    }

    /**
     * Adds "expression AS [_rp_agg_<name>]" to the given select list and the matching entry to the
     * group list, and records result metadata under the original field name. It also maps the
     * alias to the expression. Non-date fields return null.
     */
    private String processDateAggregationField(SummarizationDateField dateSummarizationField,
                                               DatasetField field,
                                               ArrayList selectedFields, ArrayList groupByClauses,
                                               DatasetMetadata metadata) {
        Field originalField = DashboardModelUtils.getField(this.filters, dateSummarizationField.getFieldName());

        if (field.getType() != DashboardDataType.DATE &&
            field.getType() != DashboardDataType.DATE_TIME &&
            field.getType() != DashboardDataType.TIME) {
            logger.error("Field expected to be Date, DateTime or Time: {}", dateSummarizationField.getFieldName());
            return null;
        }

        // The fiscal start month and time zone setting come from the matching dashboard field's
        // date settings. Without them the defaults are 0 and UTC display.
        int fiscalYearStartMonth = 0;
        boolean displayInLocalTimeZone = false;
        if (originalField != null && originalField.getSettings() instanceof DateTimeFieldSettings) {
            DateTimeFieldSettings settings;

            settings = (DateTimeFieldSettings) originalField.getSettings();
            displayInLocalTimeZone = settings.getDisplayInLocalTimeZone();
            fiscalYearStartMonth = settings.getDateFiscalYearStartMonth();
        }

        String expressionToUse= field.getExpression() != null ?
            field.getExpression() : this.getSafeIdentifier(dateSummarizationField.getFieldName());

        String dateAggregationClause = this.buildDateAggregationExpression(expressionToUse,
            fiscalYearStartMonth,
            dateSummarizationField.getDateAggregationType(), displayInLocalTimeZone,
           field.getType());

        // For example, field OrderDate gets the alias [_rp_agg_OrderDate].
        String selectClauseCol = this.getSafeIdentifier("_rp_agg_" + dateSummarizationField.getFieldName());

        selectedFields.add(dateAggregationClause + " AS " + selectClauseCol);
        if (this.supportsGroupByAlias()) {
            groupByClauses.add(selectClauseCol);
        }
        else {
            groupByClauses.add(dateAggregationClause);
        }

        this.resultFieldIds.add(dateSummarizationField.getFieldName());
        this.resultFieldLabels.add(getFieldLabel(field.getLabel(), dateSummarizationField.getFieldName()));
        this.resultFieldTypes.add(field.getType());

        this.definedAliases.put(selectClauseCol, dateAggregationClause);
        return selectClauseCol;
    }

    /**
     * Counting rules build their own forms: COUNT(*), COUNT(x) and COUNT(DISTINCT x). Every other
     * type uses the function name from getSqlAggregationFunction, e.g. SUM([Amount]).
     */
    protected String getSelectClauseForAggregation(DashboardAggregationType aggregationType,
                                                   String columnNameOrExpression) {
        String selectClauseAggregate;

        switch (aggregationType) {
            case COUNT_ROWS:
                selectClauseAggregate = "COUNT(*)";
                break;

            case COUNT_NON_EMPTY:
                selectClauseAggregate = "COUNT(" + columnNameOrExpression + ")";
                break;

            case COUNT_DISTINCT:
                selectClauseAggregate = "COUNT(DISTINCT " + columnNameOrExpression + ")";
                break;

            default:
                selectClauseAggregate = this.getSqlAggregationFunction(aggregationType) + "(" +
                    columnNameOrExpression + ")";
                break;
        }

        return selectClauseAggregate;
    }

    /**
     * Returns "?" for any type not listed, which would give invalid SQL such as ?([x]).
     */
    protected String getSqlAggregationFunction(DashboardAggregationType aggregationType) {
        switch (aggregationType) {
            case COUNT_ROWS:
            case COUNT_NON_EMPTY:
            case COUNT_DISTINCT:
                return "COUNT";

            case AVG:
                return "AVG";

            case MAX:
                return "MAX";

            case MIN:
                return "MIN";

            case ST_DEV:
                return "STDEV";

            case SUM:
                return "SUM";

            case VARIANCE:
                return "VARIANCE";
        }

        return "?";
    }

    /**
     * Produces the bucket start as numeric epoch seconds, using strftime modifiers on a column
     * read as epoch seconds. With local display, 'localtime' shifts in and 'utc' shifts back. For
     * example, DAY in UTC gives "cast(strftime('%s', [d], 'unixepoch',  'start of day' ) as
     * NUMERIC)".
     */
    protected String buildDateAggregationExpression(String dateFieldName, int fiscalYearStartMonth,
                                                    DashboardDateAggregationType dateAggregation,
                                                    boolean displayInLocalTimeZone, DashboardDataType dataType) {

        String unixEpoch;

        if (displayInLocalTimeZone) {
            unixEpoch = ", 'unixepoch', 'localtime'";
        }
        else {
            unixEpoch = ", 'unixepoch'";
        }

        String utc;

        if (displayInLocalTimeZone) {
            utc = ", 'utc'";
        }
        else {
            utc = "";
        }

        // The year is computed after shifting back by (fiscal start month - 1) months, so it names
        // the fiscal year.
        if (dateAggregation == DashboardDateAggregationType.QUARTER ||
            dateAggregation == DashboardDateAggregationType.SEMESTER) {
            // Quarters or semester start at the beginning of the calendar year or
            // at the beginning of the fiscal year

            StringBuilder yearSQl = new StringBuilder();
            yearSQl.append("strftime('%Y', ");
            yearSQl.append(dateFieldName);
            yearSQl.append(unixEpoch);
            if (FilterUtility.isValidFiscalYearStartMonth(fiscalYearStartMonth)) {
                yearSQl.append(", '-");
                yearSQl.append(NativeDataLayerUtility.intToString(fiscalYearStartMonth - 1));
                yearSQl.append(" months'");
            }
            yearSQl.append(utc);
            yearSQl.append(")");

            String yearSQlStr = NativeDataLayerUtility.getStringFromBuilder(yearSQl);

            // Semesters group months by 6 and quarters by 3.
            String numberOfMonthsToGroup = dateAggregation == DashboardDateAggregationType.SEMESTER ? "6" : "3";
            return this.buildDateAggregationExpressionForMonthGrouping(dateFieldName, fiscalYearStartMonth,
                numberOfMonthsToGroup, yearSQlStr, unixEpoch, utc);
        }
        else {
            int monthAdjust = 0;
            if (dateAggregation == DashboardDateAggregationType.YEAR &&
                FilterUtility.isValidFiscalYearStartMonth(fiscalYearStartMonth)) {
                // The date is shifted forward into the next calendar year, truncated to its start,
                // and shifted back. For example, with the fiscal year starting in month 4 the
                // shift is 9: 2020-05-10 becomes 2021-02-10, then 2021-01-01, then 2020-04-01.
                monthAdjust =  13 - fiscalYearStartMonth;
            }

            String unit;
            switch (dateAggregation) {
                case DAY:
                    unit = "day";
                    break;

                case MONTH:
                    unit = "month";
                    break;

                case YEAR:
                    unit = "year";
                    break;

                case HOUR:
                    unit = "hour";
                    break;

                case MINUTE:
                    unit = "minute";
                    break;

                // Any other aggregation is logged and yields null.
                default:
                    logger.error("Invalid date aggregation: {}", NativeDataLayerUtility.intToString(dateAggregation.getValue()));

                    return null;
            }

            String firstDayOfFiscalYear = "";
            String lastDayOfFiscalYear = "";
            if (monthAdjust > 0) {
                String monthStrValue = NativeDataLayerUtility.intToString(monthAdjust);
                firstDayOfFiscalYear = "'" + monthStrValue + " months', ";
                lastDayOfFiscalYear = ", '-" + monthStrValue + " months' ";
            }

            StringBuilder sb = new StringBuilder();
            sb.append("cast(strftime('%s', ");
            sb.append(dateFieldName);
            sb.append(unixEpoch);
            sb.append(", ");

            // Hour and minute buckets subtract the current minutes and seconds instead of using a
            // start-of modifier. For example, 10:37:25 minus 37 minutes and 25 seconds gives
            // 10:00:00.
            if (dateAggregation == DashboardDateAggregationType.HOUR ||
            dateAggregation == DashboardDateAggregationType.MINUTE) {
                if (dateAggregation == DashboardDateAggregationType.HOUR) {
                    sb.append("'-' || strftime('%M', ");
                    sb.append(dateFieldName);
                    sb.append(", 'unixepoch') || ' minutes'");
                    sb.append(utc);
                    sb.append(", ");
                }

                sb.append("'-' || strftime('%S', ");
                sb.append(dateFieldName);
                sb.append(", 'unixepoch') || ' seconds'");
                sb.append(utc);
                sb.append(") as NUMERIC)");
            }
            else {
                sb.append(firstDayOfFiscalYear);
                sb.append(" 'start of ");
                sb.append(unit);
                sb.append("' ");
                sb.append(lastDayOfFiscalYear);
                sb.append(utc);
                sb.append(") as NUMERIC)");
            }

            String finalSQL = NativeDataLayerUtility.getStringFromBuilder(sb);
            return finalSQL;
        }
    }

    /**
     * Builds a 'YYYY-MM-01' string for the first month of the group, then shifts it forward by the
     * fiscal offset. For example, with fiscal start 4 and quarters, 2020-05-10 is shifted back 3
     * months to 2020-02. Then (2 - 1) / 3 × 3 + 1 = 1 by integer division, giving 2020-01-01, and
     * adding 3 months gives 2020-04-01.
     */
    protected String buildDateAggregationExpressionForMonthGrouping(String dateFieldName, int fiscalYearStartMonth, String numberOfMonthsToGroup, String yearSQlStr, String unixEpoch, String utc) {
        int monthAdjustment = 0;

        if (FilterUtility.isValidFiscalYearStartMonth(fiscalYearStartMonth)) {
            monthAdjustment = fiscalYearStartMonth - 1;
        }

        String firstDayOfFiscalYear = "";
        String lastDayOfFiscalYear = "";
        if (monthAdjustment > 0) {
            String monthStrValue = NativeDataLayerUtility.intToString(monthAdjustment);
            firstDayOfFiscalYear = ", '" + monthStrValue + " months'";
            lastDayOfFiscalYear = ", '-" + monthStrValue + " months' ";
        }

        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("cast(strftime('%s', ");
        sqlBuilder.append(yearSQlStr);
        sqlBuilder.append("||'-'||");
        // The month number is left-padded to two digits, e.g. 1 becomes '01'.
        sqlBuilder.append("substr('00'||");
        sqlBuilder.append("(((cast(strftime('%m',");
        sqlBuilder.append(dateFieldName);
        sqlBuilder.append(unixEpoch);
        sqlBuilder.append(lastDayOfFiscalYear);
        sqlBuilder.append(utc);
        sqlBuilder.append(") as numeric)-1)/");
        sqlBuilder.append(numberOfMonthsToGroup);
        sqlBuilder.append("*");
        sqlBuilder.append(numberOfMonthsToGroup);
        sqlBuilder.append(")+1)");
        sqlBuilder.append(",-2)");
        sqlBuilder.append("||'-01'");
        sqlBuilder.append(firstDayOfFiscalYear);
        sqlBuilder.append(utc);
        sqlBuilder.append(") as NUMERIC)");

        return NativeDataLayerUtility.getStringFromBuilder(sqlBuilder);
    }

    /**
     * A null spec, or one whose three lists are all null or empty, counts as no summarization.
     */
    private static boolean isEmptySummarizationSpec(SummarizationSpec summarizationSpec) {
        return summarizationSpec == null ||
                (
                        (summarizationSpec.getValues() == null || summarizationSpec.getValues().size() == 0) &&
                                (summarizationSpec.getRows() == null || summarizationSpec.getRows().size() == 0) &&
                                (summarizationSpec.getColumns() == null || summarizationSpec.getColumns().size() == 0)
                );
    }

    /**
     * Appends in order and skips a null or empty source.
     */
    private static void addAllFields(ArrayList<SummarizationDimensionField> list,
                                     ArrayList<SummarizationDimensionField> fields) {
        if (fields == null || fields.size() == 0)
            return;

        for (SummarizationDimensionField field : fields) {
            list.add(field);
        }
    }

    // region Format

    protected String getDatabaseType(Field field) {
        // Reads the "DataType" property when present and hands it to serializeStringValue for
        // subclass use. It returns null otherwise.
        NativeTypedDictionary properties = field.getProperties();
        if (properties != null && properties.containsKey("DataType")) {
            return  (String)properties.getObjectValue("DataType");
        }

        return null;
    }

    /**
     * Returns a SQL literal for the field type, or null for a null value or any type not listed.
     * Non-Calendar dates and times are written with toString and no quotes.
     */
    protected String serializeValue(Object value, DashboardDataType fieldType, String databaseType) {
        String filterValue = null;
        if (value == null) {
            return null;
        }

        switch (fieldType) {
            case DATE:
                if (value instanceof Calendar) {
                    filterValue = this.serializeDateValue((Calendar)value, false, false);
                } else
                    filterValue = value.toString();
                break;

            case STRING1:
                filterValue = this.serializeStringValue((String)value, databaseType);
                break;

            case NUMBER:
                filterValue = this.serializeNumberValue(value);
                break;

            case DATE_TIME:
                if (value instanceof Calendar) {
                    filterValue = this.serializeDateTimeValue((Calendar) value, false);
                }
                else
                    filterValue = value.toString();

                break;

            case TIME:
                if (value instanceof Calendar) {
                    filterValue = this.serializeTimeValue((Calendar)value);
                } else
                    filterValue = value.toString();
                break;
        }

        return filterValue;
    }

    /**
     * Any text that NativeStringUtility doesn't accept as numeric becomes 0. For example, "abc"
     * yields 0.
     */
    protected String serializeNumberValue(Object value) {
        String filterValue = value.toString();
        boolean isNumber = NativeStringUtility.isNumeric(filterValue);
        if (!isNumber) {
            // avoid errors on engines
            filterValue = "0";
        }

        return filterValue;
    }

    protected String serializeStringValue(String value, String databaseType) {
        // For example, O'Neil becomes 'O''Neil'.
        return "'" + this.escapeStringValue(value) + "'";
    }

    protected String escapeStringValue(String value) {
        return value.toString().replace("'", "''");
    }

    /**
     * When the first flag is true, the full date-time form is used; otherwise only the date form
     * is used. The time zone flag is not read here.
     */
    protected String serializeDateValue(Calendar dt, boolean omitHours, boolean displayInLocalTimeZone) {
        if (omitHours) {
            return "'" + this.dateTimeFormatter.formatDateTime (dt) + "'";
        } else {
            return "'" + this.dateTimeFormatter.formatDate(dt) + "'";
        }
    }

    protected String serializeDateTimeValue(Calendar dt, boolean displayLocalTimezone) {
        return "'" + this.dateTimeFormatter.formatDateTime (dt) + "'";
    }

    protected String serializeTimeValue(Calendar dt) {
        return "'" + this.dateTimeFormatter.formatTime(dt) + "'";
    }

    //endregion format

    protected boolean canAddOrderBy(String fieldName) {
        // Summarized specs get their ordering from processSummarization instead of from the field
        // sorting in processFilters.
        return !DashboardModelUtils.isSummarized(this.summarizationSpec);
    }

    private static String getSortingText(DashboardSortingType sorting) {
        // Anything other than ASC, including NONE, maps to DESC, so callers replace NONE before
        // calling.
        return sorting == DashboardSortingType.ASC ? "ASC" : "DESC";
    }

    private static String getFieldLabel(String label, String fieldId) {
        // A null or empty label falls back to the field id.
        return label == null || label.length() == 0 ? fieldId : label;
    }

    protected String processQuery(String query, int quantity) {
        // Called with the finished text and the limit only when limitInQuery is false; the base
        // returns the text unchanged.
        return query;
    }

    protected String serializeFormattedNumberValue(String number) {
        // Receives the number already formatted by formatDecimal; the base returns it as is.
        return number;
    }

    protected boolean supportsCollate() {
        return true;
    }

    protected boolean ignoreCaseOrderingByField(Field field) {
        // Only string fields get case-insensitive ordering.
        return field.getFieldType() == DashboardDataType.STRING1;
    }

    protected boolean supportsGroupByAlias() {
        // When false, GROUP BY repeats the full expression instead of the alias.
        return true;
    }

    protected boolean supportsOrderByAlias() {
        // When false, ORDER BY uses the expression, which definedAliases supplies for date
        // buckets.
        return true;
    }
}
