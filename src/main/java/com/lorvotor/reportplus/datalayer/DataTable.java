/*
 * Column-based table that adds display formatting to ClientDataTable: raw cell values become
 * strings through the context's formatting service, chosen by each column's dashboard data type
 * and formatting spec. A stored cell with a cached formatted value is returned without formatting
 * again. sortedTable clones the data columns, sorts them through an in-memory table and wraps the
 * result in a new DataTable with the same context and column definitions. createColumnsFromSchema
 * builds plain table columns from schema columns.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFieldSettings;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FieldSettings;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.datalayer.engine.Sorter;

import java.util.ArrayList;
import java.util.Calendar;

public class DataTable
  extends ClientDataTable
{
  /**
   * Supplies the formatting service; it must be non-null before any non-null value is formatted.
   */
  protected IDataLayerContext context;
  /**
   * Passed to formatNumber as its last flag; the shorter constructors always set it to true.
   */
  protected boolean ignoreMk;
  
  public DataTable(IDataLayerContext context, ArrayList<TableColumn> columns, ArrayList dataColumns, int rowCount, boolean ignoreMk, boolean hasTotalsRow)
  {
    super(columns, dataColumns, rowCount, hasTotalsRow);
    
    this.context = context;
    this.ignoreMk = ignoreMk;
    
  }
  
  public DataTable(IDataLayerContext context, ArrayList<TableColumn> columns, ArrayList dataColumns, int rowCount, boolean hasTotalsRow)
  {
    this(context, columns, dataColumns, rowCount, true, hasTotalsRow);
    this.context = context;
  }
  
  /**
   * Same setup as the five-argument constructor, then records the transposed fields.
   */
  public DataTable(IDataLayerContext context, ArrayList<TableColumn> columns, ArrayList dataColumns, int rowCount, boolean hasTotalsRow, ArrayList<Field> transposedFields)
  {
    this(context, columns, dataColumns, rowCount, true, hasTotalsRow);
    this.context = context;
    setTransposedFields(transposedFields);
  }
  
  public IDataTable sortedTable(int[] sortedColumnIndexes, int[] sortDirections)
  {
    // Builds the sort input from clones of each data column, keeping this table's column order and
    // count.
    ArrayList sortedColumns = new ArrayList();
    int count = this.dataColumns.size();
    for (int colIndex = 0; colIndex < count; colIndex++)
    {
      DataColumn dataColumn = (DataColumn)this.dataColumns.get(colIndex);
      sortedColumns.add(dataColumn.clone());
    }
    InMemoryDataTable dataTable = new InMemoryDataTable(sortedColumns, getRowCount(), hasTotalsRow(), getTruncated());
    
    // The row count and totals-row flag of the table Sorter.sort returns feed the new DataTable,
    // whose data columns are the cloned ones.
    dataTable = Sorter.sort(dataTable, sortedColumnIndexes, sortDirections);
    DataTable result = new DataTable(this.context, getColumns(), sortedColumns, dataTable.getRowCount(), dataTable.getHasTotalsRow());
    // The truncated flag is carried over here because the DataTable constructor takes no such
    // argument.
    result.setTruncated(getTruncated());
    
    return result;
  }
  
  public String getFormattedValue(int rowIndex, int colIndex)
  {
    String result = null;
    DataColumn dataColumn = (DataColumn)this.dataColumns.get(colIndex);
    Object rawValue;
    // A stored cell with a non-null formatted value ends the method; a stored cell without one
    // falls through and is formatted from the raw value. rowIndex must lie inside the cells array.
    if (dataColumn.cells != null && dataColumn.cells[rowIndex] != null)
    {
      TableCell cell = (TableCell)dataColumn.cells[rowIndex];
      String cached = cell.getFormattedValue();
      if (cached != null) {
        return cached;
      }
    }
    rawValue = getValue(rowIndex, colIndex);
    TableColumn column = getColumn(colIndex);
    // Nulls, strings and STRING1 columns skip the type switch; a Calendar in such a column is
    // still formatted as a DATE with no spec and no local time zone, and null becomes an empty
    // string.
    if ((rawValue == null) || ((rawValue instanceof String)) || (column.getType() == DashboardDataType.STRING1)) {
      if ((rawValue instanceof Calendar))
      {
        result = this.context.getFormatting().formatDate((Calendar)rawValue, DashboardDataType.DATE, null, false);
      }
      else
      {
        result = rawValue == null ? "" : rawValue.toString();
      }
    } else {
      IFormattingService formatting = this.context.getFormatting();
      FormattingSpec formattingSpec = column.getFormatting();
      // With no column spec the service default for the type is used, e.g. a NUMBER column without
      // formatting gets getDefaultFormattingSpec(NUMBER), which is then cast to
      // NumberFormattingSpec.
      if (formattingSpec == null) {
        formattingSpec = formatting.getDefaultFormattingSpec(column.getType());
      }
      switch (column.getType())
      {
      case NUMBER: 
        // The raw value of a NUMBER column must be a Double here, since it is cast directly.
        result = formatting.formatNumber((Double)rawValue, (NumberFormattingSpec)formattingSpec, this.ignoreMk);
        break;
      case DATE: 
      case DATE_TIME: 
      case TIME: 
        // Calendar values are formatted with the field's local time zone setting; any other value
        // in a date-like column falls back to toString.
        if ((rawValue instanceof Calendar))
        {
          boolean showInLocalTimeZone = useLocalTimeZone(column);
          result = formatting.formatDate((Calendar)rawValue, column.getType(), (DateFormattingSpec)formattingSpec, showInLocalTimeZone);
        }
        else
        {
          result = rawValue.toString();
        }
        break;
      default: 
        result = rawValue.toString();
      }
    }
    return result;
  }
  
  /**
   * With a stored cell for the row, this returns that cell itself. Otherwise it builds a new cell on
   * every call, and that cell is not kept.
   */
  public TableCell getCell(int rowIndex, int colIndex)
  {
    TableCell result = null;
    DataColumn dataColumn = (DataColumn)this.dataColumns.get(colIndex);
    if (dataColumn.cells != null && dataColumn.cells[rowIndex] != null)
    {
      result = (TableCell)dataColumn.cells[rowIndex];
    }
    else
    {
      // The fresh cell's formatted value comes from getFormattedValue, which finds no stored cell
      // for this row and formats from the raw value.
      result = new TableCell();
      result.setValue(getValue(rowIndex, colIndex));
      result.setFormattedValue(getFormattedValue(rowIndex, colIndex));
    }
    return result;
  }
  
  /**
   * True only for a FieldTableColumn whose source field has DateTimeFieldSettings with local time
   * zone display set; every other column gives false.
   */
  private boolean useLocalTimeZone(TableColumn column)
  {
    boolean result = false;
    if ((column instanceof FieldTableColumn))
    {
      Field field = ((FieldTableColumn)column).getSourceField();
      FieldSettings settings = field == null ? null : field.getSettings();
      if ((settings != null) && ((settings instanceof DateTimeFieldSettings)))
      {
        DateTimeFieldSettings dateTimeSettings = settings instanceof DateTimeFieldSettings ? (DateTimeFieldSettings)settings : null;
        result = dateTimeSettings.getDisplayInLocalTimeZone();
      }
    }
    return result;
  }
  
  /**
   * Takes conditional formatting from the field behind the column: the source field of a
   * FieldTableColumn, the value field of a PivotMeasureColumn, and null for other columns or when
   * that field is missing.
   */
  private static ConditionalFormattingSpec getConditionalFormattingSpec(TableColumn column)
  {
    ConditionalFormattingSpec result = null;
    if ((column instanceof FieldTableColumn))
    {
      Field field = ((FieldTableColumn)column).getSourceField();
      result = field == null ? null : field.getConditionalFormatting();
    }
    else if ((column instanceof PivotMeasureColumn))
    {
      SummarizationValueField field = ((PivotMeasureColumn)column).getValueField();
      result = field == null ? null : field.getConditionalFormatting();
    }
    return result;
  }
    
  /**
   * Copies only name, label and type from each schema column, in order; an empty schema list gives
   * an empty result.
   */
  public static ArrayList<TableColumn> createColumnsFromSchema(ArrayList<TableSchemaColumn> schemaColumns)
  {
    ArrayList<TableColumn> tableColumns = new ArrayList();
    int count = schemaColumns.size();
    for (int index = 0; index < count; index++)
    {
      TableSchemaColumn schemaColumn = schemaColumns.get(index);
      TableColumn tableColumn = new TableColumn();
      tableColumn.setName(schemaColumn.getName());
      tableColumn.setLabel(schemaColumn.getLabel());
      tableColumn.setType(schemaColumn.getType());
      tableColumns.add(tableColumn);
    }
    return tableColumns;
  }
}
