/*
 * Holds one table column: a name, a label, a data type, row data as an Object array of labels
 * and/or a double array of values, optional per-row cell objects, and a total-column flag. A
 * column is built from a parsed JSON map, from an explicit name, label and type, or from a
 * TableSchemaColumn plus labels or values. toJson writes the column back out, but it takes cells
 * from the owning IDataTable rather than from the cells field. clone, truncatedCopy, truncate and
 * insertDataOfDataColumnAtIndex each touch only those of labels, values and cells that are
 * non-null, so a column keeps its shape through copies and edits.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;

import java.util.ArrayList;
import java.util.HashMap;

public class DataColumn {
    private boolean _isTotalColumn;

    /**
     * Returns the stored value so the call can be used inside an expression.
     */
    public boolean setIsTotalColumn(boolean value) {
        _isTotalColumn = value;
        return value;
    }

    public boolean getIsTotalColumn() {
        return _isTotalColumn;
    }

    /**
     * Used only by clone and truncatedCopy, which fill every field themselves.
     */
    private DataColumn() {
    }

    public DataColumn(String name, String label, DashboardDataType type) {
        this.name = name;
        this.label = label;
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public DataColumn(HashMap json) {
        // The type is read first because parsing Labels depends on it.
        this.type = DashboardEnumDeserialization.readDataType(JsonUtility.loadString(json, "Type"));
        this.name = JsonUtility.loadString(json, "Name");
        this.label = JsonUtility.loadString(json, "Label");
        if (JsonUtility.containsKey(json, "Labels")) {
            // The third argument is true only for DATE, DATE_TIME and TIME columns; toJson passes
            // the same flag when it writes Labels.
            this.labels = NativeDataLayerUtility.getJsonObjectArray(json, "Labels",
                this.type == DashboardDataType.DATE || this.type == DashboardDataType.DATE_TIME || this.type == DashboardDataType.TIME);
        }

        if (JsonUtility.containsKey(json, "Values")) {
            this.values = NativeDataLayerUtility.getJsonDoubleArray(json, "Values");
        }

        ArrayList jsoncells = null;

        if (JsonUtility.containsKey(json, "Cells")) {
            jsoncells = NativeDataLayerUtility.getJsonList(json, "Cells");
        }

        if (jsoncells != null) {
            int jsoncellslen = jsoncells.size();
            // The array is sized to the JSON list. An entry whose _type is neither TableCellType
            // nor HierarchyCellType is left null, so indexes still line up with rows.
            cells = new Object[jsoncellslen];
            for (int j = 0; j < jsoncellslen; j++) {
                HashMap jsoncell = NativeDataLayerUtility.getJsonObject(jsoncells.get(j));
                String cellType = JsonUtility.loadString(jsoncell, "_type");
                if (cellType.equals("TableCellType"))
                    this.cells[j] = new TableCell(jsoncell);
                else if (cellType.equals("HierarchyCellType"))
                    this.cells[j] = new HierarchyCell(jsoncell);
            }
        }

        this.setIsTotalColumn( JsonUtility.loadBool(json, "IsTotalColumn"));
    }

    public String name;

    public String label;

    public DashboardDataType type;

    /**
     * Row labels; getObjectValue reads these only when values is null.
     */
    public Object[] labels;

    public double[] values;

    public Object[] cells;

    /**
     * When values is set, it is preferred over labels. For example, with values {1.5, 2.0}, index
     * 1 returns the wrapped 2.0. With no values, the label at that index is returned unchanged.
     */
    public Object getObjectValue(int index)
    {
        if (this.values == null)
        {
            return this.labels[index];
        }
        else
        {
            return NativeDataLayerUtility.wrapDouble(this.values[index]);
        }
    }

    /**
     * Labels, values and cells are passed through the NativeDataLayerUtility copy helpers rather
     * than assigned directly, and only when they are non-null.
     */
    @Override
    public DataColumn clone()
    {
        DataColumn columncopy = new DataColumn();
        columncopy.name = this.name;
        columncopy.label = this.label;
        columncopy.type = this.type;
        if (this.labels != null)
        {
            columncopy.labels = NativeDataLayerUtility.copyObjectArray(this.labels);
        }
        if (this.values != null)
        {
            columncopy.values = NativeDataLayerUtility.copyDoubleArray(this.values);
        }
        if (this.cells != null)
        {
            columncopy.cells = NativeDataLayerUtility.copyObjectArray(this.cells);
        }
        columncopy.setIsTotalColumn(this.getIsTotalColumn());
        return columncopy;
    }

    /**
     * Builds a new column cut to the given length and leaves this column unchanged. truncate below
     * does the same cut in place.
     */
    public DataColumn truncatedCopy(int length)
    {
        DataColumn columncopy = new DataColumn();
        columncopy.name = this.name;
        columncopy.label = this.label;
        columncopy.type = this.type;
        if (this.labels != null)
        {
            columncopy.labels = NativeDataLayerUtility.truncateObjectArray(this.labels, length);
        }
        if (this.values != null)
        {
            columncopy.values = NativeDataLayerUtility.truncateDoubleArray(this.values, length);
        }
        if (this.cells != null)
        {
            columncopy.cells = NativeDataLayerUtility.truncateObjectArray(this.cells, length);
        }
        columncopy.setIsTotalColumn(this.getIsTotalColumn());
        return columncopy;
    }

    /**
     * Cuts the row arrays in place; name, label, type and the total flag are kept.
     */
    public void truncate(int len)
    {
        if (labels != null)
        {
            labels = NativeDataLayerUtility.truncateObjectArray(this.labels, len);
        }
        if (values != null)
        {
            values = NativeDataLayerUtility.truncateDoubleArray(this.values, len);
        }
        if (cells != null)
        {
            cells = NativeDataLayerUtility.truncateObjectArray(this.cells, len);
        }
    }

    /**
     * Reads cell data from table.getCell(row, columnIndex), not from this.cells, so columnIndex
     * must address this column in the given table.
     */
    public HashMap toJson(IDataTable table, int columnIndex)
    {
        
        HashMap json = new HashMap();
        
        json.put("Type",DashboardEnumSerialization.writeDataType(this.type));
        JsonUtility.saveObject(json, "Name", this.name);
        JsonUtility.saveObject(json, "Label", this.label);
        JsonUtility.saveObjectArray(json, "Labels", this.labels, this.type == DashboardDataType.DATE || this.type == DashboardDataType.DATE_TIME || this.type == DashboardDataType.TIME);
        JsonUtility.saveDoubleArray(json, "Values", this.values);
        
        // Values take priority over labels when counting rows. For example, 3 values and no labels
        // give 3 rows, and neither array gives 0.
        int rowCount;
        if (this.values != null) {
            rowCount  = this.values.length;
        }
        else if (this.labels != null) {
            rowCount = this.labels.length;
        }
        else {
            rowCount = 0;
        }

        if (rowCount> 0)
        {
            ArrayList cells = new ArrayList();
            for (int j = 0; j < rowCount; j++)
            {
                // The table must have at least rowCount rows in this column, or getCell is asked
                // for rows beyond its data.
                ITableCell cell = table.getCell(j, columnIndex);
                cells.add(cell.toJson());
            }
            
            // When rowCount is 0, the Cells key is left out entirely.
            json.put("Cells",cells);
        }
        JsonUtility.saveBool(json, "IsTotalColumn", this.getIsTotalColumn());
        return json;
    }

    /**
     * Splices the other column's arrays in at the index. Only arrays that are already non-null
     * here are extended, and each is replaced by the array the helper returns.
     */
    public void insertDataOfDataColumnAtIndex(DataColumn column, int index)
    {
        if (this.labels != null)
        {
            this.labels = NativeDataLayerUtility.insertObjectArrayIntoAnother(this.labels, column.labels, index);
        }
        if (this.values != null)
        {
            this.values = NativeDataLayerUtility.insertDoubleArrayIntoAnother(this.values, column.values, index);
        }
        if (this.cells != null)
        {
            this.cells = NativeDataLayerUtility.insertObjectArrayIntoAnother(this.cells, column.cells, index);
        }
    }

    /**
     * Sets labels only; values and cells stay null.
     */
    public DataColumn(TableSchemaColumn schemaColumn, Object [] labels)
    {
        this.name = schemaColumn.getName();
        this.label = schemaColumn.getLabel();
        this.labels = labels;
        this.type = schemaColumn.getType();
        this.setIsTotalColumn(schemaColumn.getIsTotalColumn());
    }
    /**
     * Sets values only; labels and cells stay null, so getObjectValue reads from values.
     */
    public DataColumn(TableSchemaColumn schemaColumn, double [] values)
    {
        this.name = schemaColumn.getName();
        this.label = schemaColumn.getLabel();
        this.values = values;
        this.type = schemaColumn.getType();
        this.setIsTotalColumn(schemaColumn.getIsTotalColumn());
    }
}
