/*
 * Supplies column values to an expression evaluator that computes calculated value fields over a
 * pivot result held as a list of DataColumn objects. The constructor maps each row dimension name
 * to its column position and each value field key to an offset from a start column.
 * setCurrentPosition moves the row and start-column cursor, and getColumnValue reads the cell at
 * that cursor. getIterator hands a copy of the calculator to PivotPostDataIterator, which advances
 * the copy's cursor across the scope rows. The static sortPostCalculatedFields builds a dependency
 * graph between calculated fields and returns their value indices in the order the graph analysis
 * produces.
 */
package com.lorvotor.reportplus.datalayer.engine.pivot;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExpressionParser;
import com.lorvotor.reportplus.datalayer.engine.expressions.IExprColumnDataProvider;
import com.lorvotor.reportplus.datalayer.engine.expressions.IExprDataIterator;
import com.lorvotor.reportplus.datalayer.engine.util.DirectedGraph;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class PivotPostCalculator implements IExprColumnDataProvider
{
    /**
     * The scope starts as the whole table, rows 0 to rowCount - 1. With rowCount 5 that is rows
     * 0..4, and with rowCount 0 the last row is -1.
     */
    public PivotPostCalculator(SummarizationSpec summarization, ArrayList<Field> activeFields, ArrayList dataColumns, int rowCount, boolean hasTotalRow)
    {
        this.summarization = summarization;
        this.activeFields = activeFields;

        this.dataColumns = dataColumns;
        this.rowCount = rowCount;
        this.hasTotalRow = hasTotalRow;

        this.scopeStartRow = 0;
        this.scopeLastRow = rowCount - 1;

        rowFieldsMapping = new HashMap();
        valueFieldsMapping = new HashMap();

        rowFieldCount = summarization.getRows().size();
        int valueFieldCount = summarization.getValues().size();

        // Generate mapping for rows and values fields for each respective field according to dashboard model
        for (int i = 0; i < rowFieldCount; i++)
        {
            // The position i is used directly as an index into dataColumns, so row dimension
            // columns are read from the front of the list. If two row fields share a name, the
            // later index replaces the earlier one.
            rowFieldsMapping.put(summarization.getRows().get(i).getFieldName(), i);
        }

        for (int i = 0; i < valueFieldCount; i++)
        {
            final SummarizationValueField field = summarization.getValues().get(i);

            // Non-calculated fields are keyed by their aggregation label unless original names are kept
            final boolean result = !field.getIsCalculated() && !summarization.getKeepOriginalNameForAggregatedFields();
            final String key = result ? FilterUtility.getAggregationLabel(field.getFieldName(), field.getAggregationType(), false) : field.getFieldName();
            // The index i is an offset that getColumnValue adds to startColumn, not an absolute
            // column. If two value fields share a key, the later index wins.
            valueFieldsMapping.put(key, i);
        }
    }

    /**
     * Lists and maps are shared by reference with the source. row, startColumn, scopeStartRow and
     * scopeLastRow are not copied, so they start at zero until setCurrentPosition is called.
     */
    public PivotPostCalculator(PivotPostCalculator clone)
    {
        this.summarization = clone.summarization;
        this.activeFields = clone.activeFields;
        this.dataColumns = clone.dataColumns;
        this.rowCount = clone.rowCount;
        this.rowFieldCount = clone.rowFieldCount;
        this.rowFieldsMapping = clone.rowFieldsMapping;
        this.valueFieldsMapping = clone.valueFieldsMapping;
        this.hasTotalRow = clone.hasTotalRow;
    }

    /**
     * Passing startScope true records this row as the scope start, which getCurrentRow counts
     * from. The scope end is replaced on every call.
     */
    public void setCurrentPosition(int row, int startColumn, boolean startScope, int lastRow)
    {
        this.row = row;
        this.startColumn = startColumn;

        if (startScope)
            this.scopeStartRow = row;

        this.scopeLastRow = lastRow;
    }

    // IExprColumnDataProvider members

//region IExprColumnDataProvider members

    public DashboardDataType getColumnType(String columnName)
    {
        // Value fields are checked first, so a name used by both a value field and a row field
        // reports NUMBER.
        if (valueFieldsMapping.containsKey(columnName))
        {
            // all values are double
            return DashboardDataType.NUMBER;
        }

        if (rowFieldsMapping.containsKey(columnName))
        {
            Field field = DashboardModelUtils.getField(this.activeFields, columnName);

            if (field != null)
            {
                return field.getFieldType();
            }
        }

        // Names that match neither map fall back to STRING1, as do row fields missing from
        // activeFields.
        return DashboardDataType.STRING1;
    }

    public Object getColumnValue(String columnName)
    {
        Object result = null;

        // The column is startColumn plus the offset. With startColumn 3 and offset 1, the value
        // comes from dataColumns[4] at the current row, boxed as a double.
        if (valueFieldsMapping.containsKey(columnName))
        {
            int fie = (Integer) valueFieldsMapping.get(columnName);
            DataColumn data = (DataColumn) dataColumns.get(startColumn + fie);
            result = NativeDataLayerUtility.wrapDouble(data.values[row]); // for performance consider passing values and labels to PivotPostDataIterator directly instead of DataColumn
        }
        else
        {
            // Row dimension columns ignore startColumn. Labels are preferred over numeric values
            // when present, and an unknown name yields null.
            if (rowFieldsMapping.containsKey(columnName))
            {
                int fie = (Integer) rowFieldsMapping.get(columnName);
                DataColumn data = (DataColumn) dataColumns.get(fie);

                if (data.labels != null)
                {
                    result = data.labels[row];
                }
                else
                {
                    result = NativeDataLayerUtility.wrapDouble(data.values[row]);
                }
            }
        }

        return result;
    }

    /**
     * The iterator gets a copy so that moving through rows changes the copy's cursor rather than
     * this instance's. Iteration runs from scopeStartRow to scopeLastRow.
     */
    public IExprDataIterator getIterator()
    {
        IExprDataIterator iterator = new PivotPostDataIterator(
                this.rowCount,
                new PivotPostCalculator(this),
                this.scopeStartRow,
                this.startColumn,
                this.hasTotalRow,
                this.scopeLastRow);

        return iterator;
    }

    public int getCurrentRow()
    {
        // The result is relative to the scope start. A scope that began at row 10 and is now at
        // row 12 gives 2.
        return row - scopeStartRow;
    }

//endregion

    // privates members

    private int row;
    /**
     * This is the cursor set by setCurrentPosition: the data row being read and the first value
     * column of the current block.
     */
    private int startColumn;

    // privates readonly members

    private SummarizationSpec summarization;
    private ArrayList<Field> activeFields;
    /**
     * The list holds DataColumn objects: row dimension columns at the indices from
     * rowFieldsMapping, and value columns at startColumn plus the offsets from valueFieldsMapping.
     */
    private ArrayList dataColumns;
    private int rowCount;
    private boolean hasTotalRow;

    /**
     * These are the inclusive bounds of the current scope, passed to any iterator created from
     * this calculator.
     */
    private int scopeStartRow;
    private int scopeLastRow;

    private int rowFieldCount;

    /**
     * Both maps go from a String key to a boxed Integer index.
     */
    private HashMap rowFieldsMapping;
    private HashMap valueFieldsMapping;

    // statics

    public static int[] sortPostCalculatedFields(ArrayList<SummarizationValueField> fields,
                                                 DataLayerErrorBlock errorHandler)
    {
        // The anonymous parse-error callback reads the field through this holder. currentField is
        // updated on each pass of the loop below, so an error message names the field being
        // parsed.
        final SortContext context = new SortContext();
        context.errorHandler = errorHandler;

        HashMap calculatedFieldsMapping = new HashMap();
        HashMap fieldToIndexMapping = new HashMap();
        DirectedGraph fieldDependencyGraph = new DirectedGraph();

        int valueIndex = 0;

        for (SummarizationValueField field : fields)
        {
            if (field.getIsCalculated())
            {
                fieldDependencyGraph.addNode(field.getFieldName());
                calculatedFieldsMapping.put(field.getFieldName(), field);
                // valueIndex counts every value field, plain or calculated, so the stored index is
                // the position within fields. For [Sales plain, Margin calculated, Ratio
                // calculated], Margin maps to 1 and Ratio to 2.
                fieldToIndexMapping.put(field.getFieldName(), valueIndex);
            }

            valueIndex++;
        }

        context.currentField = null;

        for (final SummarizationValueField field : fields)
        {
            context.currentField = field;

            if (!field.getIsCalculated())
                continue;

            ArrayList<String> columnReferences = ExpressionParser.getReferencedColumns(context.currentField.getExpression(), new DataLayerErrorBlock() {
                public void invoke(ReportPlusError error)
                {
                    context.errorHandler.invoke(new ReportPlusError(ReportPlusErrorCode.OTHER, "Parsing failed for field " + context.currentField.getFieldName() + " (" + context.currentField.getExpression() + "), parsing failed: " + error.getErrorMessage(), error.getNativeError()));
                }
            });

            // A null reference list ends the whole sort at once with a null result.
            if (columnReferences == null)
                return null;

            for (String columnName : columnReferences)
            {
                // References to plain value fields or unknown names add no edge.
                if (calculatedFieldsMapping.containsKey(columnName))
                {
                    // only references to other calculated fields are dependencies
                    fieldDependencyGraph.addEdge(context.currentField.getFieldName(), columnName);
                }
            }
        }

        ArrayList sortedFields = new ArrayList();
        ArrayList invalidReferenceFields = new ArrayList();

        // If the analysis fails, the invalid names are reported through errorHandler and no order
        // is returned.
        if (!fieldDependencyGraph.analyzeDependencies(sortedFields, invalidReferenceFields))
        {
            context.errorHandler.invoke(new ReportPlusError("Invalid references found: " + EngineUtility.stringListToString(invalidReferenceFields)));
            return null;
        }

        int count = calculatedFieldsMapping.size();
        int[] fieldIndices = new int[count];

        // The first count names in the analysed order are turned into value indices. With the
        // example above and an order of [Ratio, Margin], the result is [2, 1].
        for (int i = 0; i < count; i++)
        {
            String fieldName = (String) sortedFields.get(i);
            int fi = (Integer) fieldToIndexMapping.get(fieldName);
            fieldIndices[i] = fi;
        }

        return fieldIndices;
    }

    // nested classes

    static class SortContext
    {
        /**
         * These fields are mutable on purpose, since the anonymous callback must see the field
         * currently being parsed.
         */
        public DataLayerErrorBlock errorHandler;
        public SummarizationValueField currentField;
    }
}
