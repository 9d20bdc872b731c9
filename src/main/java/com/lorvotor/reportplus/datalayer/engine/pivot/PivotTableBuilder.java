/*
 * Builds an in-memory pivot table from a stream of rows according to a summarization spec.
 * configure resolves each row, column and value field to a schema index and records sorting, date
 * bucketing, fiscal-year and formatting settings, then creates one aggregator per measure and the
 * total containers. addRow places each row into a row-axis tree and a column-axis tree and feeds
 * its measure values into per-column-leaf data containers and the total containers.
 * buildPivotTable hands a PivotTableLoader holding this builder to the dataset, then flattens both
 * trees into columns, evaluates post-calculated fields and applies value post-processing.
 * configure must succeed before buildPivotTable, since every later step reads the arrays and trees
 * it sets up.
 */
package com.lorvotor.reportplus.datalayer.engine.pivot;

import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFieldSettings;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerInMemoryTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IFormattingService;
import com.lorvotor.reportplus.datalayer.InMemoryDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.UserSettings;
import com.lorvotor.reportplus.datalayer.engine.DoubleArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;
import com.lorvotor.reportplus.datalayer.engine.NativeDateFilterUtility;
import com.lorvotor.reportplus.datalayer.engine.ObjectArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluator;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprParsedExpression;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExpressionParser;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Keeps both the per-field configuration derived from the SummarizationSpec and the pivot state
 * that accumulates across addRow calls; the axis trees are recreated only by configure.
 */
public class PivotTableBuilder
{
	private TabularDataSpec dataSpec;
	private ArrayList<TableSchemaColumn> schema;

	private SummarizationSpec summarization;

	private int rowFieldCount;
	private int colFieldCount;
	private int measureFieldCount;
	/**
	 * Schema index of each row dimension, parallel to summarization.getRows().
	 */
	private int[] rowsMapping;
	private int[] colsMapping;
	/**
	 * Schema index of each row dimension's sort-by field, or -1 when none is set; processRow uses
	 * -1 to choose the unsorted addChild call.
	 */
	private int[] rowsSortMapping;
	private int[] colsSortMapping;
	/**
	 * Schema index of each measure's source column; -1 for calculated measures and for names
	 * missing from the schema, both of which addRow skips.
	 */
	private int[] measuresMapping;
	/**
	 * Date bucket per dimension: rows default to DAY and columns to YEAR when the field is not a
	 * date field.
	 */
	private DashboardDateAggregationType[] rowsDateAggregation;
	private DashboardDateAggregationType[] colsDateAggregation;
	/**
	 * Fiscal-year start month per dimension; stays 0 unless the field is a date field with
	 * DateTimeFieldSettings.
	 */
	private int[] rowsFiscalYear;
	private int[] colsFiscalYear;
	/**
	 * Field type per column dimension, left null when the field is not found in the spec's field
	 * list.
	 */
	private DashboardDataType[] colsFieldType;
	/**
	 * One entry per column dimension, stored through wrapNull so positions match colsMapping even
	 * when no formatting exists.
	 */
	private ArrayList colsFieldFormatting;
	private int fieldCount;
	/**
	 * True unless the matching Field sorts DESC; a dimension with no matching Field sorts
	 * ascending.
	 */
	private boolean[] ascendingRows;
	private boolean[] ascendingColumns;

	private PivotAxisNode rowsRoot;
	private PivotAxisNode columnsRoot;

	/**
	 * Accumulates the total-row cell of each column leaf, keyed by the column node identifier;
	 * null when DB totals are used or the total row is not needed.
	 */
	private PivotDataContainer totalRow;
	/**
	 * Accumulates the total-column cell of each row leaf, keyed by the row node identifier.
	 */
	private PivotDataContainer totalColumn;
	/**
	 * Single-item container (key 0) for the cell where the total row and total column meet; exists
	 * only when both are present.
	 */
	private PivotDataContainer grandTotal;

	/**
	 * One IPivotAggregator per measure, in value-field order; every data and total container is
	 * built from this same list.
	 */
	private ArrayList aggregators;
	/**
	 * Counter that gives each leaf node its identifier on first use; row and column trees share
	 * it, so identifiers are unique across both axes.
	 */
	private int nextNodeId = 0;
	/**
	 * Cell limit from user settings; getResultTable treats null or non-positive as no limit.
	 */
	private Number maxCells;
	private ArrayList nonAggregatableMeasures;
	private boolean[] measureGrandTotalEnabled;
	/**
	 * When true, totals come from PivotTableDbResults instead of the in-memory containers and
	 * every measure uses a sum aggregator.
	 */
	private boolean processDbTotals;
	private boolean needsValuesPostProcessing;

    /**
     * Returns false after calling errorBlock on the first row or column field, or sort field, not
     * found in the schema. A value field missing from the schema is not reported; it gets index -1
     * and contributes no values.
     */
    public boolean configure(final IDataLayerContext context, IDataLayerUserContext userContext, TabularDataSpec dataSpec, ArrayList<TableSchemaColumn> schema, boolean processDbTotals, ArrayList nonAggregatableMeasures, DataLayerErrorBlock errorBlock)
    {
        // Without a settings service maxCells stays null and no cell limit applies.
        if (context.getUserSettingsService() != null)
        {
            UserSettings settings = context.getUserSettingsService().getUserSettings(userContext);
            if (settings != null)
            {
                maxCells = settings.getMaxInMemoryCells();
            }
        }
    	this.dataSpec = dataSpec;
    	this.summarization = dataSpec.getSummarizationSpec();
    	this.schema = schema;
    	this.nonAggregatableMeasures = nonAggregatableMeasures;
    	this.measureGrandTotalEnabled = new boolean[this.summarization.getValues().size()];
    	for (int m = 0; m < this.summarization.getValues().size(); m++)
    	{
    		// contains(m) boxes m to an Integer, so the list is expected to hold measure indices.
    		// Example: three measures and a list holding 1 give {true, false, true}.
    		this.measureGrandTotalEnabled[m] = nonAggregatableMeasures == null || !nonAggregatableMeasures.contains(m);
    	}

    	fieldCount = this.schema.size();

    	// Transposed specs keep their Field metadata (sorting, settings, formatting) in a separate
    	// list, so lookups below must use the same list the spec is displayed with.
    	ArrayList<Field> fields = dataSpec.getIsTransposed() ? dataSpec.getTransposedFields() : dataSpec.getFields();

    	this.rowFieldCount = this.summarization.getRows().size();
    	this.colFieldCount = this.summarization.getColumns().size();
    	this.measureFieldCount = this.summarization.getValues().size();
        this.rowsMapping = new int[this.rowFieldCount];
        this.rowsSortMapping = new int[this.rowFieldCount];
        this.rowsDateAggregation = new DashboardDateAggregationType[this.rowFieldCount];
        this.rowsFiscalYear = new int[this.rowFieldCount];
        this.ascendingRows = new boolean[this.rowFieldCount];
        this.colsMapping = new int[this.colFieldCount];
        this.colsSortMapping = new int[this.colFieldCount];
        this.colsDateAggregation = new DashboardDateAggregationType[this.colFieldCount];
        this.colsFiscalYear = new int[this.colFieldCount];
        this.colsFieldType = new DashboardDataType[this.colFieldCount];
        this.colsFieldFormatting = new ArrayList();
        this.ascendingColumns = new boolean[this.colFieldCount];
        this.measuresMapping = new int[this.measureFieldCount];

    	for (int i = 0; i < this.rowFieldCount; i++)
        {
	        SummarizationDimensionField rowField = this.summarization.getRows().get(i);
	        int rowFieldIndex = getIndexForField(rowField.getFieldName());
	        if (rowFieldIndex < 0)
	        {
	            errorBlock.invoke(new ReportPlusError("Field not found: " + rowField.getFieldName()));
	            return false;
	        }
	        rowsMapping[i] = rowFieldIndex;
	        // -1 marks "no sort field" and is also what processRow checks for.
	        int rowSortFieldIndex = -1;
	        if (rowField.getSortByField() != null)
	        {
	            rowSortFieldIndex = getIndexForField(rowField.getSortByField());
	            if (rowSortFieldIndex < 0)
	            {
	                errorBlock.invoke(new ReportPlusError("Sort Field not found: " + rowField.getSortByField()));
	                return false;
	            }
	        }
	        rowsSortMapping[i] = rowSortFieldIndex;
	        if (rowField instanceof SummarizationDateField)
	        {
	        	rowsDateAggregation[i] = ((SummarizationDateField)rowField).getDateAggregationType();
	        }
	        else
	        {
	        	rowsDateAggregation[i] = DashboardDateAggregationType.DAY;
	        }
            Field f = DashboardModelUtils.getField(fields, rowField.getFieldName());
            if (f != null)
            {
                ascendingRows[i] = f.getSorting() != DashboardSortingType.DESC;
                if (rowField instanceof SummarizationDateField)
                {
                	if (f.getSettings() instanceof DateTimeFieldSettings)
                	{
	                	DateTimeFieldSettings dsettings = (DateTimeFieldSettings)f.getSettings();
	                    // Only date dimensions with DateTimeFieldSettings get a fiscal start
	                    // month; processRow passes it to adjustAggregationDate for Calendar
	                    // values.
	                    rowsFiscalYear[i] = dsettings.getDateFiscalYearStartMonth();
	                }
                }
            }
            else
            {
                ascendingRows[i] = true;
            }
        }

        for (int i = 0; i < this.colFieldCount; i++)
        {
	        SummarizationDimensionField colField = this.summarization.getColumns().get(i);
	        int colFieldIndex = getIndexForField(colField.getFieldName());
	        if (colFieldIndex < 0)
	        {
	            errorBlock.invoke(new ReportPlusError("Field not found: " + colField.getFieldName()));
	            return false;
	        }
	        colsMapping[i] = colFieldIndex;
	        int colSortFieldIndex = -1;
	        if (colField.getSortByField() != null)
	        {
	            colSortFieldIndex = getIndexForField(colField.getSortByField());
	            if (colSortFieldIndex < 0)
	            {
	                errorBlock.invoke(new ReportPlusError("Sort Field not found: " + colField.getSortByField()));
	                return false;
	            }
	        }
	        colsSortMapping[i] = colSortFieldIndex;
	        // Non-date column dimensions keep YEAR here; it matters only if such a dimension still
	        // yields Calendar values, since processRow adjusts any Calendar.
	        DashboardDateAggregationType aggregationType = DashboardDateAggregationType.YEAR;
	        FormattingSpec formatting = null;
	        if (colField instanceof SummarizationDateField)
	        {
            	aggregationType = ((SummarizationDateField)colField).getDateAggregationType();
            	formatting = ((SummarizationDateField)colField).getDateFormatting();
	        }
        	colsDateAggregation[i] = aggregationType;
            Field f = DashboardModelUtils.getField(fields, colField.getFieldName());
            if (f != null)
            {
                ascendingColumns[i] = f.getSorting() != DashboardSortingType.DESC;
                if (colField instanceof SummarizationDateField)
                {
                	if (f.getSettings() instanceof DateTimeFieldSettings)
                	{
	                	DateTimeFieldSettings dsettings = (DateTimeFieldSettings)f.getSettings();
	                    colsFiscalYear[i] = dsettings.getDateFiscalYearStartMonth();
	                }
                }
                colsFieldType[i] = f.getFieldType();
            }
            else
            {
                ascendingColumns[i] = true;
            }
            // Formatting falls back in order: the date field's own date formatting, then the
            // Field's formatting, then a default from the formatting service.
            if (formatting == null && f != null)
            {
            	formatting = f.getFormatting();
            }
            if (formatting == null)
            {
            	if (colField instanceof SummarizationDateField)
	            {
            		// With no Field, date dimensions are formatted as DATE_TIME and others as
            		// STRING1.
            		DashboardDataType ftype = f == null ? DashboardDataType.DATE_TIME : f.getFieldType();
	            	formatting = context.getFormatting().getDefaultDateAggregationFormattingSpec(ftype, ((SummarizationDateField)colField).getDateAggregationType());
	            }
	            else
	            {
            		DashboardDataType ftype = f == null ? DashboardDataType.STRING1 : f.getFieldType();
	            	formatting = context.getFormatting().getDefaultFormattingSpec(ftype);
	            }
	         }
	        colsFieldFormatting.add(NativeDataLayerUtility.wrapNull(formatting));
        }

        this.aggregators = new ArrayList();
        for (int i = 0; i < this.measureFieldCount; i++)
        {
            SummarizationValueField valueField = this.summarization.getValues().get(i);
            // Calculated measures get -1. With DB totals and without
            // keepOriginalNameForAggregatedFields, the source column is named with the aggregation
            // label built by FilterUtility, so the lookup uses that label instead of the raw field
            // name.
            int valueFieldIndex = valueField.getIsCalculated() ? -1 : getIndexForField(processDbTotals && !summarization.getKeepOriginalNameForAggregatedFields() ? FilterUtility.getAggregationLabel(valueField.getFieldName(), valueField.getAggregationType(), false) : valueField.getFieldName());
            this.measuresMapping[i] = valueFieldIndex;
            IPivotAggregator aggregator = createAggregator(valueField, processDbTotals);
            this.aggregators.add(aggregator);
        }

        // Sorting, filtering or hiding on any value field sends the finished table through
        // PivotTablePostProcessor and possibly removeColumns.
        this.needsValuesPostProcessing = hasSortingInValues(summarization.getValues()) || hasFilteringInValues(summarization.getValues()) || DashboardModelUtils.hasHiddenValueFields(summarization.getValues());

        // Roots carry null values; getKeyForDbTotals relies on the root being the only node
        // without a parent.
        this.rowsRoot = new PivotAxisNode(null, null, null);
        this.columnsRoot = new PivotAxisNode(null, null, null);
        if (!processDbTotals)
        {
	        // The total column is built even when it is hidden if post-processing is needed;
	        // buildPivotTable then drops it through removeColumns after processing.
	        if (this.colFieldCount > 0 && (!summarization.getHideGrandTotalCol() || needsValuesPostProcessing))
	        {
	            totalColumn = new PivotDataContainer(this.aggregators);
	        }
	        // With no row fields but at least one measure a total row is still built, so a pure
	        // column layout still gets a summary row.
	        if ((!summarization.getHideGrandTotalRow() && this.rowFieldCount > 0) || (this.rowFieldCount == 0 && this.measureFieldCount > 0))
	        {
	            totalRow = new PivotDataContainer(this.aggregators);
	        }
	        if (totalRow != null && totalColumn != null)
	        {
	            grandTotal = new PivotDataContainer(this.aggregators);
	        }
        }
        this.processDbTotals = processDbTotals;

        return true;
    }

    /**
     * Runs asynchronously on the context's task executor. The dataset copies its rows into a
     * loader bound to this builder; only after that completes is the table built. A null table
     * means getResultTable already reported the error, so nothing further happens.
     */
    public void buildPivotTable(final IDataLayerContext context, final PivotTableDbResults results, final DataLayerInMemoryTableSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock()
		{
			public void invoke()
			{
				PivotTableLoader loader = new PivotTableLoader(PivotTableBuilder.this, PivotTableBuilder.this.summarization);
				results.getDataset().copyToLoader(context, loader, new DataLayerSuccessBlock()
				{
					public void invoke()
					{
						// DB totals are passed only when configure was told to process them;
						// otherwise totals come from the in-memory containers.
						InMemoryDataTable table = PivotTableBuilder.this.getResultTable(context, PivotTableBuilder.this.processDbTotals ? results : null, errorHandler);
						if (table == null)
						{
							return;
						}

				        // Post-calculated fields run before post-processing because
				        // calculateFields addresses columns as rowFieldCount + block *
				        // measureFieldCount + measure index, a layout that removeColumns would
				        // break.
				        if (DashboardModelUtils.hasPostCalculatedFields(PivotTableBuilder.this.summarization))
				        {
				        	if (!PivotTableBuilder.this.calculateFields(context, table, errorHandler))
				        	{
				        		return;
				        	}
				        }

				        if (PivotTableBuilder.this.needsValuesPostProcessing)
						{
					        PivotTablePostProcessor processor = new PivotTablePostProcessor(PivotTableBuilder.this.summarization);
							table = processor.process(table);
							// The total column was kept only for post-processing when it is
							// hidden, so it is removed here along with hidden value columns.
							if (PivotTableBuilder.this.summarization.getHideGrandTotalCol() || DashboardModelUtils.hasHiddenValueFields(PivotTableBuilder.this.summarization.getValues()))
							{
								table = PivotTableBuilder.removeColumns(PivotTableBuilder.this.summarization, table, PivotTableBuilder.this.summarization.getHideGrandTotalCol());
							}
						}

						handler.invoke(table);
					}
				}, errorHandler);
			}
		}, errorHandler);
    }

    /**
     * DB totals force a sum for every measure regardless of its aggregation type; unknown
     * aggregation types also fall back to a sum.
     */
    private IPivotAggregator createAggregator(SummarizationValueField spec, boolean processDbTotals)
    {
    	if (processDbTotals)
    	{
    		return new PivotAggregatorSum();
    	}
        switch (spec.getAggregationType())
        {
            case SUM:
                return new PivotAggregatorSum();
            case AVG:
                return new PivotAggregatorAvg();
            case COUNT_ROWS:
                return new PivotAggregatorCount();
            case COUNT_NON_EMPTY:
                return new PivotAggregatorCountNonEmpty();
            case COUNT_DISTINCT:
                return new PivotAggregatorCountDistinct();
            case MIN:
                return new PivotAggregatorMin();
            case MAX:
                return new PivotAggregatorMax();
            case VARIANCE:
                return new PivotAggregatorVariance();
            case ST_DEV:
                return new PivotAggregatorStdDev();
            default:
                return new PivotAggregatorSum();
        }
    }

    /**
     * Linear scan of the schema; returns the first exact name match or -1.
     */
    private int getIndexForField(String name)
    {
        for (int i = 0; i < fieldCount; i++)
        {
            if (this.schema.get(i).getName().equals(name))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Both trees are walked with the same row. If either walk returns null the row is dropped. A
     * measure value goes to the column leaf's container at the slot for the row leaf, and to each
     * existing total: totalColumn by row leaf, totalRow by column leaf, grandTotal at key 0.
     */
    public void addRow(PivotDataRow row)
    {
        PivotAxisNode rowNode = processRow(row, this.rowsRoot, this.rowFieldCount, this.rowsMapping, this.rowsSortMapping, rowsDateAggregation, rowsFiscalYear, this.ascendingRows);
        PivotAxisNode colNode = processRow(row, this.columnsRoot, this.colFieldCount, this.colsMapping, this.colsSortMapping, colsDateAggregation, colsFiscalYear, this.ascendingColumns);
        if (colNode != null && rowNode != null)
        {
        	// Data containers are created lazily, so a column leaf that no row reached keeps a
        	// null container.
        	if (colNode.dataContainer == null)
	        {
	        	colNode.dataContainer = new PivotDataContainer(this.aggregators);
	        }
            // Slots are resolved once per row, before the measure loop, so every measure of the
            // row lands in the same cell.
            int colDataIndex = colNode.dataContainer.getPositionForItem(rowNode.identifier);
	        int totalColDataIndex = this.totalColumn == null ? -1 : this.totalColumn.getPositionForItem(rowNode.identifier);
	        int totalRowDataIndex = this.totalRow == null ? -1 : this.totalRow.getPositionForItem(colNode.identifier);
	        int grandTotalDataIndex = this.grandTotal == null ? -1 : this.grandTotal.getPositionForItem(0);

	        for (int i = 0; i < this.measureFieldCount; i++)
	        {
	            int rowFieldIndex = this.measuresMapping[i];
	            // Calculated measures have index -1 and are skipped here; calculateFields fills
	            // their columns later.
	            if (rowFieldIndex >= 0)
	            {
	            	DashboardDataType type = this.schema.get(rowFieldIndex).getType();
	            	// Numeric columns use the double path with NaN for nulls; all other types use
	            	// the object path with null, leaving the aggregator to interpret the object.
	            	switch (type)
	            	{
	            		case NUMBER:
	            		{
			                double value = Double.NaN;
			                if (!row.isNull(rowFieldIndex))
			                {
			                	value = row.getNumeric(rowFieldIndex);
			                }
			                colNode.dataContainer.addValue(colDataIndex, value, i);
			                if (this.totalColumn != null)
			                {
			                    this.totalColumn.addValue(totalColDataIndex, value, i);
			                }
			                if (this.totalRow != null)
			                {
			                    this.totalRow.addValue(totalRowDataIndex, value, i);
			                }
			                if (this.grandTotal != null)
			                {
			                    this.grandTotal.addValue(grandTotalDataIndex, value, i);
			                }
			                break;
	            		}
	            		default:
	            		{
	            			Object value = row.isNull(rowFieldIndex) ? null : row.getObject(rowFieldIndex);
	            			colNode.dataContainer.addValueObject(colDataIndex, value, i);
			                if (this.totalColumn != null)
			                {
			                    this.totalColumn.addValueObject(totalColDataIndex, value, i);
			                }
			                if (this.totalRow != null)
			                {
			                    this.totalRow.addValueObject(totalRowDataIndex, value, i);
			                }
			                if (this.grandTotal != null)
			                {
			                    this.grandTotal.addValueObject(grandTotalDataIndex, value, i);
			                }
			                break;
	            		}
	            	}
	            }
	        }
        }
    }

    /**
     * Produces the row-dimension columns first, then one block of measure columns per column leaf,
     * then an optional block of total columns. The optional total row is appended as the last row
     * of every column.
     */
    @SuppressWarnings("unchecked")
	private InMemoryDataTable getResultTable(IDataLayerContext context, PivotTableDbResults results, DataLayerErrorBlock errorHandler)
    {
        // With no dimensions at all but at least one measure there is exactly one data row;
        // otherwise the row count is the number of row leaves.
        int rowCount = rowFieldCount == 0 && colFieldCount == 0 && this.aggregators.size() > 0 ? 1 : this.rowsRoot.getLeafCount();
        int colCount = columnsRoot.getLeafCount();
        int aggregatorCount = this.aggregators.size();
        long maxCellCount = NativeNullableUtility.unwrapLong(maxCells, 0);
        // Casting to long before multiplying avoids int overflow. Example: 1000 rows, 50 column
        // leaves and 4 measures give 200000 cells, rejected when the limit is 100000.
        if (maxCellCount > 0 && (long)rowCount * colCount * aggregatorCount > maxCellCount)
        {
            errorHandler.invoke(new ReportPlusError(ReportPlusErrorCode.DATA_SIZE_LIMIT_REACHED_PIVOT_CELL_COUNT,
            	"Exceeded limit of rows/cols when building pivot table. Contact support in order to increase this limit.", null));
            return null;
        }
        // True whenever there are column fields; addSchemaColumns then names measure columns from
        // the column path tuple instead of the measure name.
        boolean singleColumn = colFieldCount > 0;
        ArrayList rowDimensions = new ArrayList();
        for (int i = 0; i < this.rowFieldCount; i++)
        {
            rowDimensions.add(new ObjectArrayBackedList(rowCount));
        }
        ArrayList<Field> fields = dataSpec.getIsTransposed() ? dataSpec.getTransposedFields() : dataSpec.getFields();
        PivotAxisIterator colsIterator = new PivotAxisIterator(this.columnsRoot, this.colFieldCount);
        // The rows iterator is reused for every column; loadDataForRows and loadTotalDataForRows
        // reset it after each full pass.
        PivotAxisIterator rowsIterator = new PivotAxisIterator(this.rowsRoot, this.rowFieldCount);
        ArrayList columns = new ArrayList();
        boolean firstIteration = true;
        boolean addTotalRow = this.totalRow != null || (results != null && (results.getTotalRowResult() != null || results.getGrandTotalCellsResult() != null));
        // Maps each measure to its position in the DB result lists, which hold only non-calculated
        // measures. Example: measures [A, calculated, B] map to [0, -1, 1].
        int[] mapToResultCells = new int[aggregatorCount];
        int qIdx = 0;
        for (int m = 0; m < aggregatorCount; m++)
        {
        	SummarizationValueField svf = summarization.getValues().get(m);
        	if (svf.getIsCalculated())
        	{
        		mapToResultCells[m] = -1;
        	}
        	else
        	{
        		mapToResultCells[m] = qIdx;
        		qIdx++;
        	}
        }
        while (colsIterator.moveNext())
        {
	        ArrayList columnValues = new ArrayList();
	        for (int i = 0; i < aggregatorCount; i++)
	        {
	            columnValues.add(new DoubleArrayBackedList(rowCount));
	        }
	        PivotAxisNode colNode = colsIterator.currentNode();

	        // Only the first column pass records row dimension values; every later column reuses
	        // those same dimension arrays.
	        this.loadDataForRows(rowsIterator, firstIteration, rowDimensions, columnValues, aggregatorCount, colNode.dataContainer);
	        if (firstIteration)
	        {
	        	// The "Grand Total" label is appended after all data rows so it lines up with the
	        	// total cell each column appends below.
	        	if (addTotalRow)
	        	{
	        		addDimensionValuesForTotalRow(rowDimensions);
	        	}
	            for (int i = 0; i < rowFieldCount; i++)
	            {
		            SummarizationDimensionField rf = this.summarization.getRows().get(i);
		            Field f = DashboardModelUtils.getField(fields, rf.getFieldName());
		            TableSchemaColumn column = new TableSchemaColumn();
		            // Type, name and label come from the spec's Field when present, otherwise from
		            // the schema column and the summarization field name.
		            column.setType(f != null ? f.getFieldType() : this.schema.get(this.rowsMapping[i]).getType());
		            column.setName(f != null ? f.getFieldName() : rf.getFieldName());
		            column.setLabel(f != null ? DashboardModelUtils.getFieldDisplayName(f) : rf.getFieldName());

		            ObjectArrayBackedList rowDim = (ObjectArrayBackedList)rowDimensions.get(i);
		            Object[] array = rowDim.getBackingArray();
            		columns.add(new DataColumn(column, array));
	            }
	            firstIteration = false;
	        }
	        if (addTotalRow)
	        {
	        	if (this.totalRow != null)
	        	{
		        	// A column leaf that never received a value has no total-row slot, and then no
		        	// total cell is appended for it.
		        	int totalRowPos = this.totalRow.getPositionForItemIfPresent(colNode.identifier);
		        	if (totalRowPos >= 0)
		        	{
		        		for (int m = 0; m < aggregatorCount; m++)
		        		{
					        DoubleArrayBackedList values = (DoubleArrayBackedList) columnValues.get(m);
					        values.add(this.totalRow.endAggregation(totalRowPos, m));
		        		}
		        	}
	        	}
	        	else if (results != null)
	        	{
			        if (results.getTotalRowResult() != null)
			        {
			        	// DB total rows are looked up by the column leaf's bracketed path key;
			        	// missing keys, calculated measures and disabled measures yield NaN.
			        	ArrayList totalRow = this.getValueListFromDbTotals(colNode, results.getTotalRowResult());
			        	for (int m = 0; m < aggregatorCount; m++)
			        	{
			        		int m2 = mapToResultCells[m];
					        DoubleArrayBackedList values = (DoubleArrayBackedList) columnValues.get(m);
					        double val = Double.NaN;
					        if (totalRow != null && m2 >= 0 && measureGrandTotalEnabled[m2])
					        {
					        	val = NativeDataLayerUtility.toDouble(totalRow.get(m2));
				        	}
					        values.add(val);
			        	}
			        }
			        // Grand total cells fill the total row only when there is no DB total column;
			        // otherwise they are placed at the foot of the total column below.
			        if (results.getGrandTotalCellsResult() != null && results.getTotalColumnResult() == null)
			        {
			        	for (int m = 0; m < aggregatorCount; m++)
			        	{
			        		int m2 = mapToResultCells[m];
					        DoubleArrayBackedList values = (DoubleArrayBackedList) columnValues.get(m);
					        values.add(m2 >= 0 && measureGrandTotalEnabled[m2] ? NativeDataLayerUtility.toDouble(results.getGrandTotalCellsResult().get(m2)) : Double.NaN);
			        	}
			        }
	        	}
	        }

	        addSchemaColumns(context, columns, aggregatorCount, colNode, columnValues, singleColumn);
        }

        if (this.totalColumn != null || (results != null && results.getTotalColumnResult() != null))
        {
	        ArrayList columnValues = new ArrayList();
	        for (int i = 0; i < aggregatorCount; i++)
	        {
	            columnValues.add(new DoubleArrayBackedList(rowCount));
	        }
	        PivotDataContainer totalColumnContainer = this.totalColumn;
	    	if (totalColumnContainer != null)
	    	{
	        	// Dimension values were already collected in the first column pass, so this pass
	        	// only appends totals.
	        	this.loadDataForRows(rowsIterator, false, null, columnValues, aggregatorCount, totalColumnContainer);
	    	}
	    	else
	    	{
	    		loadTotalDataForRows(rowsIterator, columnValues, aggregatorCount, mapToResultCells, results.getTotalColumnResult());
	    	}
		    if (this.grandTotal != null)
		    {
		    	// The grand total becomes the last cell of the total column, where the total row
		    	// and total column meet.
		    	int grandTotalRowPos = this.grandTotal.getPositionForItemIfPresent(0);
		    	if (grandTotalRowPos >= 0)
		    	{
			        for (int i = 0; i < aggregatorCount; i++)
			        {
				        DoubleArrayBackedList values = (DoubleArrayBackedList) columnValues.get(i);
				        values.add(this.grandTotal.endAggregation(grandTotalRowPos, i));
			        }
		    	}
		    }
		    else
		    {
		    	if (results != null && results.getTotalRowResult() != null)
		    	{
		    		// qSize equals aggregatorCount only when grand total cells exist; otherwise
		    		// every measure in this cell gets NaN.
		    		int qSize = results.getGrandTotalCellsResult() != null ? aggregatorCount : 0;
		    		for (int m = 0; m < aggregatorCount; m++)
		    		{
		    			int m2 = mapToResultCells[m];
				        DoubleArrayBackedList values = (DoubleArrayBackedList) columnValues.get(m);
				        double val = Double.NaN;
				        if (m2 >= 0 && qSize == aggregatorCount && measureGrandTotalEnabled[m2])
				        {
				        	val = NativeDataLayerUtility.toDouble(results.getGrandTotalCellsResult().get(m2));
			        	}
				        values.add(val);
		    		}
		    	}
		    }

	    	// A null column node marks these as total columns for naming and flagging.
	    	addSchemaColumns(context, columns, aggregatorCount, null, columnValues, singleColumn);
        }

        // Despite its name this is the row count of the result, plus one when a total row was
        // appended.
        int resultCols = rowCount;
        if (addTotalRow)
        {
        	resultCols++;
        }
        return new InMemoryDataTable(columns, resultCols, addTotalRow, false);
    }

	/**
	 * Appends one value per measure for every row leaf in iterator order, with NaN when the leaf
	 * has no slot in this container. A null container appends nothing. The iterator is reset at
	 * the end so the next column can walk the rows again.
	 */
	private void loadDataForRows(PivotAxisIterator rowsIterator, boolean addDimensionValues,
			ArrayList rowDimensions, ArrayList columnValues, int aggregatorCount,
			PivotDataContainer dataContainer)
	{
        while (rowsIterator.moveNext())
        {
            if (dataContainer != null)
            {
                PivotAxisNode rowNode = rowsIterator.currentNode();
                if (addDimensionValues)
                {
                	addDimensionValuesForNode(rowDimensions, rowNode);
                }
                int dataContainerIndex = dataContainer.getPositionForItemIfPresent(rowNode.identifier);
	            for (int i = 0; i < aggregatorCount; i++)
	            {
	            	double val = dataContainerIndex < 0 ? Double.NaN : dataContainer.endAggregation(dataContainerIndex, i);
	                ((DoubleArrayBackedList) columnValues.get(i)).add(val);
	            }
            }
        }
        rowsIterator.reset();
	}

	/**
	 * Adds one NUMBER column per measure from the collected value lists. The index modulo
	 * measureFieldCount equals i here because configure creates exactly one aggregator per
	 * measure.
	 */
	private void addSchemaColumns(IDataLayerContext context, ArrayList columns, int aggregatorCount, PivotAxisNode colNode, ArrayList columnValues, boolean singleColumn)
	{
        for (int i = 0; i < aggregatorCount; i++)
        {
            SummarizationValueField svf = this.summarization.getValues().get(i % this.measureFieldCount);
            String vfn = DashboardModelUtils.getSummarizationValueFieldDisplayCaption(svf);
            TableSchemaColumn column = new TableSchemaColumn();
            column.setType(DashboardDataType.NUMBER);
            if (colNode != null)
            {
                column.setTuple(createNodeTuple(context, this.colFieldCount, colNode, svf));
            }
            if (colNode != null)
            {
                if (singleColumn)
                {
                    // The name is built without the measure caption and the label with it, so only
                    // the label changes when several measures share a column path.
                    column.setName(getNameFromTuple(column.getTuple(), this.measureFieldCount, null));
                    column.setLabel(getNameFromTuple(column.getTuple(), this.measureFieldCount, vfn));
                }
                else
                {
                	column.setName(svf.getIsCalculated() || summarization.getKeepOriginalNameForAggregatedFields() ? svf.getFieldName() : FilterUtility.getAggregationLabel(svf.getFieldName(), svf.getAggregationType(), false));
                	column.setLabel(vfn);
                }
            }
            else
            {
            	// Total columns are named from the raw field name plus " Total", with a localized
            	// label keyed by the aggregation type, and flagged so removeColumns can drop them.
            	column.setName(svf.getFieldName() + " Total");
            	column.setLabel(NativeDataLayerLocalizeUtil.localize("Total_" + DashboardEnumSerialization.writeAggregationType(svf.getAggregationType()), vfn));
            	column.setIsTotalColumn(true);
            }
            DoubleArrayBackedList values = (DoubleArrayBackedList) columnValues.get(i);
            DataColumn dataColumn = new DataColumn(column, values.getBackingArray());
            dataColumn.setIsTotalColumn(column.getIsTotalColumn());
            columns.add(dataColumn);
        }
	}

     /**
      * Builds one evaluator per post-calculated field in the dependency order from
      * sortPostCalculatedFields, which returns null on failure. Each evaluator then runs cell by
      * cell over every measure block. A parse error is reported through errorBlock and returns
      * false.
      */
     @SuppressWarnings("unchecked")
	private boolean calculateFields(IDataLayerContext context, InMemoryDataTable inMemoryDataTable, DataLayerErrorBlock errorBlock)
    {
        ArrayList dataColumns = inMemoryDataTable.getDataColumns();
        ArrayList<Field> fields = dataSpec.getIsTransposed() ? dataSpec.getTransposedFields() : dataSpec.getFields();
        int rowCount = inMemoryDataTable.getRowCount();
        int colCount = inMemoryDataTable.getColumnCount();

        PivotPostCalculator evaluationContext = new PivotPostCalculator(summarization, fields, dataColumns, rowCount, inMemoryDataTable.getHasTotalsRow());
        ArrayList evaluators = new ArrayList(1);
        int[] ordered = PivotPostCalculator.sortPostCalculatedFields(summarization.getValues(), errorBlock);
        if (ordered == null)
        {
            return false;
        }
        for (int i = 0, j = ordered.length; i < j; i++)
        {
        	int index = ordered[i];
        	SummarizationValueField calcField = summarization.getValues().get(index);
	        ExprParsedExpression parsed = ExpressionParser.parse(calcField.getExpression());
	        if (parsed.getError() != null)
	        {
	            errorBlock.invoke(parsed.getError());
	            return false;
	        }

		    ExprEvaluationContext ctx = new ExprEvaluationContext(evaluationContext, context);
		    ctx.setCalculatedFieldName((calcField.getIsCalculated() || summarization.getKeepOriginalNameForAggregatedFields()) ? calcField.getFieldName() : FilterUtility.getAggregationLabel(calcField.getFieldName(), calcField.getAggregationType(), false));
	        ExprEvaluator evaluator = new ExprEvaluator(ctx, parsed.getNodes());
        	evaluators.add(evaluator);
        }

        ArrayList rowGroupValues = null;
        if (rowFieldCount > 1)
        {
        	rowGroupValues = new ArrayList();
        	for (int i = 0; i < rowFieldCount - 1; i++)
        	{
        		rowGroupValues.add(NativeDataLayerUtility.wrapNull(null));
        	}
        }
        // The total row, when present, is excluded from the data rows that scopes cover.
        int lastPostCalcRowIndex = inMemoryDataTable.getHasTotalsRow() ? rowCount - 2 : rowCount - 1;
        // Steps one measure block at a time. Example: 2 row fields, 3 measures and 14 columns
        // visit blocks starting at 2, 5, 8 and 11.
        for (int colIndex = this.rowFieldCount; colIndex < colCount; colIndex += this.measureFieldCount)
        {
        	// With several row fields, -1 forces a scope lookup at row 0. With one, all data rows
        	// form a single scope ending at lastPostCalcRowIndex.
        	int maxLastScopeRow = rowFieldCount > 1 ? -1 : lastPostCalcRowIndex;
        	boolean beginGroup = true;
            for (int r = 0; r < rowCount; r++)
            {
            	boolean atFinalRow = r > lastPostCalcRowIndex;
            	boolean startNewScope = atFinalRow;
		        if (rowFieldCount > 1)
		        {
		        	if (r > maxLastScopeRow)
		        	{
		        		// A scope is the run of rows sharing the outer row-dimension values;
		        		// rowGroupValues holds one slot per outer dimension for EngineUtility to
		        		// compare against.
		        		maxLastScopeRow = EngineUtility.getLastScopeRow(dataColumns, r, rowFieldCount, lastPostCalcRowIndex, rowGroupValues);
		        		startNewScope = true;
		        	}
		        }
		        for (int i = 0, j = ordered.length; i < j; i++)
                {
                    ExprEvaluator evaluator = (ExprEvaluator)NativeDataLayerUtility.unwrapNull(evaluators.get(i));
                    if (evaluator != null)
                    {
                    	int idx = ordered[i];
			            boolean scopeChanged = startNewScope || beginGroup;
			            evaluationContext.setCurrentPosition(r, colIndex, scopeChanged, maxLastScopeRow);
			            // Evaluator scope state is reset at each new group, at the total row and
			            // at the start of every measure block, so aggregates inside expressions do
			            // not leak across groups.
			            if (startNewScope || beginGroup)
			            {
			            	evaluator.resetEvaluationContextScope();
			            }
                        Object value = evaluator.evaluate(true);
                        boolean result = NativeDataLayerUtility.isNumber(value) || NativeDataLayerUtility.isBool(value);
                        DataColumn dc = (DataColumn)dataColumns.get(colIndex + idx);
                        // Only numeric or boolean results are stored, converted to double;
                        // anything else becomes NaN.
                        dc.values[r] = result ? NativeDataLayerUtility.toDouble(value) : Double.NaN;
                    }
                }
                beginGroup = false;
            }
        }
        return true;
    }

    /**
     * Builds one string per column dimension plus the measure's name in the last slot. It walks
     * from the leaf up through parents, filling dimensions from last to first. Dates are formatted
     * for their bucket, numbers with 0 to 2 decimals, and nulls as "<null>".
     */
    private ArrayList<String> createNodeTuple(IDataLayerContext context, int colFieldCount, PivotAxisNode colNode, SummarizationValueField svf)
    {
        int tupleLength = colFieldCount + 1;
        ArrayList<String> tuple = new ArrayList<String>();
        for (int i = 0; i < tupleLength; i++)
        {
            tuple.add("");
        }
        tuple.set(tupleLength - 1, svf.getIsCalculated() || summarization.getKeepOriginalNameForAggregatedFields() ? svf.getFieldName() : FilterUtility.getAggregationLabel(svf.getFieldName(), svf.getAggregationType(), false));
        PivotAxisNode currentCol = colNode;
        for (int i = colFieldCount - 1; i >= 0; i--)
        {
        	SummarizationDimensionField df = summarization.getColumns().get(i);
        	Object value = currentCol == null ? null : currentCol.getValue();
        	if (df instanceof SummarizationDateField && value instanceof Calendar)
        	{
	        	FormattingSpec formatting = (FormattingSpec)NativeDataLayerUtility.unwrapNull(colsFieldFormatting.get(i));
	        	IFormattingService ss = context.getFormatting();
        		value = ss.formatAggregatedDate((Calendar)value, colsFieldType[i], colsDateAggregation[i], EngineUtility.getDateAggregationFormattingSpec(context, formatting, colsFieldType[i], colsDateAggregation[i]));
        	}
            tuple.set(i, value == null ? "<null>" : NativeDataLayerUtility.isNumber(value) ? NativeDataLayerUtility.formatDecimal(NativeDataLayerUtility.toDouble(value), 0, 2) : value.toString());
            currentCol = currentCol == null ? null : currentCol.parent;
        }
        return tuple;
    }

    /**
     * Joins tuple entries with a platform-independent newline. A single measure drops the trailing
     * measure name. With several measures and a caption, the caption replaces the last entry:
     * ["2020", "East", "X"] with caption "C" gives "2020", "East" and "C" on three lines.
     */
    private String getNameFromTuple(ArrayList<String> tuple, int measureFieldCount, String valueFieldName)
    {
        StringBuilder nameBuilder = new StringBuilder();
        int tupleLen = tuple.size();
        if (measureFieldCount == 1)
        {
            tupleLen--;
        }

        for (int j = 0; j < tupleLen; j++)
        {
            if (j > 0)
            {
                nameBuilder.append(NativeDataLayerUtility.platformIndependentNewLine());
            }
            if (j == tupleLen - 1 && measureFieldCount > 1 && valueFieldName != null)
            {
                nameBuilder.append(valueFieldName);
            }
            else
            {
                nameBuilder.append(tuple.get(j));
            }
        }
        return NativeDataLayerUtility.getStringFromBuilder(nameBuilder);
    }

    @SuppressWarnings("unchecked")
	private void addDimensionValuesForNode(ArrayList rowDimensions, PivotAxisNode node)
    {
        // Walks from the leaf toward the root, filling dimension lists from the last to the first;
        // null values are stored as wrapped nulls.
        PivotAxisNode currentRow = node;
        for (int i = rowDimensions.size() - 1; i >= 0; i--)
        {
        	Object value = currentRow.getValue() == null ? NativeDataLayerUtility.wrapNull(null) : currentRow.getValue();
            ((ObjectArrayBackedList) rowDimensions.get(i)).add(value);
            currentRow = currentRow.parent;
        }
    }

    @SuppressWarnings("unchecked")
	private void addDimensionValuesForTotalRow(ArrayList rowDimensions)
    {
        // Labels the total row "Grand Total" in the first row dimension and leaves the others as
        // wrapped nulls.
        for (int i = 0, j = rowDimensions.size(); i < j; i++)
        {
            Object value1 = i == 0 ? "Grand Total" : NativeDataLayerUtility.wrapNull(null);
            ((ObjectArrayBackedList) rowDimensions.get(i)).add(value1);
        }
    }

    /**
     * Descends from startingNode one level per dimension, creating children as needed. Calendar
     * values are first moved to their aggregation bucket using the fiscal start month. The last
     * level is flagged as leaf. A null from addChild abandons the row. With zero fields the
     * starting node itself is the leaf.
     */
    private PivotAxisNode processRow(PivotDataRow row, PivotAxisNode startingNode, int fieldsCount, int[] mapping, int[] sortMapping, DashboardDateAggregationType[] aggregations, int[] fiscalYears, boolean[] sortDirection)
    {
    	PivotAxisNode currentNode = startingNode;
        for (int i = 0; i < fieldsCount; i++)
        {
            int index = mapping[i];
            Object value = getRowValueByType(row, index);
            if (value != null && value instanceof Calendar)
            {
            	value = NativeDateFilterUtility.adjustAggregationDate((Calendar)value, aggregations[i], fiscalYears[i]);
            }

            PivotAxisNode node = null;
            if (sortMapping != null && sortMapping[i] != -1)
            {
                int sortIndex = sortMapping[i];
                Object sortValue = getRowValueByType(row, sortIndex);
                // With a sort field, the child is ordered by that field's value and type instead
                // of its own value.
                node = currentNode.addChild(value, sortValue, this.schema.get(index).getType(), this.schema.get(sortIndex).getType(), sortDirection[i] ? DashboardSortingType.ASC : DashboardSortingType.DESC, i == fieldsCount - 1, true);
            }
            else
            {
            	node = currentNode.addChild(value, null, this.schema.get(index).getType(), this.schema.get(index).getType(), sortDirection[i] ? DashboardSortingType.ASC : DashboardSortingType.DESC, i == fieldsCount - 1, false);
            }
            if (node != null)
            {
                currentNode = node;
            }
            else
            {
            	currentNode = null;
                break;
            }
        }
        // Identifiers are assigned only once per leaf, so repeat visits reuse the same data slot.
        if (currentNode != null && currentNode.identifier < 0)
        {
            currentNode.identifier = this.nextNodeId++;
        }
        return currentNode;
    }

	/**
	 * Null cells return null before any type dispatch; numeric cells are boxed through
	 * NativeDataLayerUtility and every other type is returned as stored.
	 */
	private Object getRowValueByType(PivotDataRow row, int index) {
		Object value;
		DashboardDataType type = this.schema.get(index).getType();
		if (row.isNull(index))
		{
			return null;
		}
		switch (type) {
		    case NUMBER:
		        value = NativeDataLayerUtility.toObject(row.getNumeric(index));
		        break;
		    case DATE:
		    case DATE_TIME:
		    case TIME:
		    	value = row.getObject(index);
		    	break;
		    default:
		    	value = row.getObject(index);
		    	break;
		}
		return value;
	}

    public PivotAxisNode getRowsRoot()
    {
        return rowsRoot;
    }

	public PivotAxisNode getColumnsRoot() {
		return columnsRoot;
	}

	/**
	 * Calendars become XML date-time strings, numbers use 0 to 2 decimals and null becomes
	 * "<null>"; getKeyForDbTotals builds its keys from these strings.
	 */
	public static String valueToString(Object value)
	{
        String result = "<null>";
        if (value != null)
        {
        	if (value instanceof Calendar)
        	{
        		result = NativeDataLayerUtility.serializeXmlDateTime((Calendar)value);
        	}
            else if (NativeDataLayerUtility.isNumber(value))
            {
                result = NativeDataLayerUtility.formatDecimal(NativeDataLayerUtility.toDouble(value), 0, 2);
            }
            else
            {
                result = value.toString();
            }
        }
        return result;
	}

    public static boolean hasSortingInValues(ArrayList<SummarizationValueField> valueFields)
    {
        for (SummarizationValueField vf : valueFields)
        {
            if (vf.getSorting() != DashboardSortingType.NONE)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * A value field counts only when it has a filter that FilterUtility reports as actually
     * filtering.
     */
    public static boolean hasFilteringInValues(ArrayList<SummarizationValueField> valueFields)
    {
        for (SummarizationValueField vf : valueFields)
        {
            if (vf.getFilter() != null && FilterUtility.isFilterFiltering(vf.getFilter()))
            {
                return true;
            }
        }
        return false;
    }

	/**
	 * Keeps every row-dimension column. Total columns are dropped when removeTotal is set, and
	 * hidden measures are dropped by position in each measure block. Example: 1 row field and
	 * measures A, B with B hidden keeps columns 0, 1 and 3 of dim, A, B, A, B. An empty result
	 * gets 0 rows and no totals row.
	 */
	private static InMemoryDataTable removeColumns(SummarizationSpec summarization, InMemoryDataTable inMemoryDataTable, boolean removeTotal)
    {
        ArrayList resultColumns = new ArrayList();
        int colCount = inMemoryDataTable.getColumnCount();
        int rowFields = summarization.getRows().size();
        ArrayList<SummarizationValueField> valFields = summarization.getValues();
        int valFieldsLen = valFields.size();
        for (int i = 0; i < colCount; i++)
        {
            DataColumn column = inMemoryDataTable.getDataColumn(i);
            if (removeTotal)
            {
            	if (column.getIsTotalColumn())
            	{
            		continue;
            	}
            }
            if (i < rowFields || !valFields.get((i - rowFields) % valFieldsLen).getIsHidden())
            {
            	DataColumn dataColumn = column;
	            resultColumns.add(dataColumn);
            }
        }
        boolean isEmpty = resultColumns.size() == 0;
        return new InMemoryDataTable(resultColumns, isEmpty ? 0 : inMemoryDataTable.getRowCount(), isEmpty ? false : inMemoryDataTable.getHasTotalsRow(), inMemoryDataTable.getTruncated());
    }


	@SuppressWarnings("unchecked")
	private static String getKeyForDbTotals(PivotAxisNode node) {
		PivotAxisNode currentNode = node;
		ArrayList list = new ArrayList();
		while (currentNode.parent != null)
		{
			list.add(PivotTableBuilder.valueToString(currentNode.getValue()));
			currentNode = currentNode.parent;
		}
		int len = list.size();
		StringBuilder keyBuilder = new StringBuilder();
		for (int i = len - 1; i >= 0; i--)
		{
			keyBuilder.append("[");
			keyBuilder.append((String)list.get(i));
			keyBuilder.append("]");
		}
		return NativeDataLayerUtility.getStringFromBuilder(keyBuilder);
	}

	@SuppressWarnings("unchecked")
	private ArrayList getValueListFromDbTotals(PivotAxisNode node, HashMap dbTotals) {
		String key = getKeyForDbTotals(node);
		return dbTotals.containsKey(key) ? (ArrayList)dbTotals.get(key) : null;

	}

	/**
	 * Works like loadDataForRows but reads each row leaf's totals from the DB map by path key.
	 * Missing keys, calculated measures and disabled measures give NaN, and the iterator is reset
	 * for reuse.
	 */
	private void loadTotalDataForRows(PivotAxisIterator rowsIterator, ArrayList columnValues, int aggregatorCount, int[] mapToResultCells, HashMap dbTotals)
	{
        while (rowsIterator.moveNext())
        {
            PivotAxisNode rowNode = rowsIterator.currentNode();
        	String key = getKeyForDbTotals(rowNode);
        	ArrayList valueList = dbTotals.containsKey(key) ? (ArrayList)dbTotals.get(key) : null;
            for (int i = 0; i < aggregatorCount; i++)
            {
            	int m2 = mapToResultCells[i];
		        double val = Double.NaN;
		        if (valueList != null && m2 >= 0 && measureGrandTotalEnabled[m2])
		        {
		        	val = NativeDataLayerUtility.toDouble(valueList.get(m2));
	        	}
                ((DoubleArrayBackedList) columnValues.get(i)).add(val);
            }
        }
        rowsIterator.reset();
	}
}
