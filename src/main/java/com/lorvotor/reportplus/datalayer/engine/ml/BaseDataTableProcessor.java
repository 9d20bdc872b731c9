/*
 * Static helpers shared by table processors. They pull model input out of a table, find columns by
 * name or by type, and build result cells and columns patterned on existing ones.
 * getNumericInputData depends on getFirstNumericColumnIndex, and createResultNumericColumn is
 * createResultColumn with the NUMBER type fixed.
 */
package com.lorvotor.reportplus.datalayer.engine.ml;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.HierarchyCell;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.PivotMeasureColumn;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableColumn;
import com.lorvotor.reportplus.datalayer.XmlaMeasureColumn;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseDataTableProcessor {

    /**
     * Turns each row of the first NUMBER column into a map {"data": value}. When the table has a
     * totals row, the last row is left out, so 11 rows including totals give 10 maps. If no
     * numeric column exists, the error is reported and null is returned.
     */
    protected static ArrayList getNumericInputData(IDataTable table, DataLayerErrorBlock errorHandler){
        ArrayList data = new ArrayList();

        int rc = table.getRowCount();
        if(table.hasTotalsRow())
            rc--;
        
        int numIndex = getFirstNumericColumnIndex(table);
            
        if(numIndex < 0){
            errorHandler.invoke(new ReportPlusError("No numeric column found"));
            return null;
        }

        for (int i = 0; i < rc; i++) {
            
            double value = NativeDataLayerUtility.toDouble(table.getValue(i, numIndex));
            HashMap ht1 = new HashMap();
            ht1.put("data", NativeDataLayerUtility.wrapDouble(value));
            data.add(ht1);
        }
        
       return data; 
    }
    
    /**
     * Returns the index of the first column whose name equals columnName exactly, or -1 when there
     * is none.
     */
    protected static int getColumnIndex(IDataTable table, String columnName){
        int c = table.getColumnCount();
        for(int i = 0; i < c; i++){
            TableColumn column = table.getColumn(i);
            if(column.getName().equals(columnName))
                return i;
        }
        return -1;
    }
    
    /**
     * Returns the first column whose type is NUMBER, or -1, which getNumericInputData treats as an
     * error.
     */
    protected static int getFirstNumericColumnIndex(IDataTable table) {
        int c = table.getColumnCount();
        for(int i = 0; i < c; i++){
            TableColumn column = table.getColumn(i); 
            DashboardDataType type = column.getType();
            if(type == DashboardDataType.NUMBER)
                return i;
        }
        return -1;
    }

    /**
     * Copies the hierarchy name, level name and row descriptor from fieldCell. The string returned
     * by setFormattedValue feeds setCaption, and whatever setCaption returns becomes the unique
     * name, so these three calls must stay in this order.
     */
    protected static HierarchyCell createNewHierarchyCell(Object value, String formattedValue, HierarchyCell fieldCell) {
        HierarchyCell cell = new HierarchyCell();
        cell.setHierarchyUniqueName(fieldCell.getHierarchyUniqueName());
        cell.setLevelUniqueName(fieldCell.getLevelUniqueName());
        cell.setRowDescriptor(fieldCell.getRowDescriptor());
        cell.setValue(value);

        String v = cell.setFormattedValue(formattedValue);
        v = cell.setCaption(v);
        cell.setUniqueName(v);
        return cell;
    }

    protected static TableColumn createResultNumericColumn(TableColumn columnSample, String timeColumnName, String columnName, String formatString, String track){
        return createResultColumn(columnSample, timeColumnName, columnName, formatString, track, DashboardDataType.NUMBER);
    }

    /**
     * The new column's class follows the sample: a pivot measure copies the value and source
     * fields, an XMLA measure copies the source measure, and anything else becomes a plain column.
     * The name comes from timeColumnName and the label from columnName. The format feature and the
     * "ReferencedColumn" attribute are added only when they are non-null.
     */
    protected static TableColumn createResultColumn(TableColumn columnSample, String timeColumnName, String columnName, String formatString, String track, DashboardDataType type) {
        TableColumn ret;
        if(columnSample instanceof PivotMeasureColumn){
            ret = new PivotMeasureColumn();
            ((PivotMeasureColumn)ret).setValueField(((PivotMeasureColumn)columnSample).getValueField());
            ((PivotMeasureColumn)ret).setSourceField(((PivotMeasureColumn)columnSample).getSourceField());
             
        } else if(columnSample instanceof XmlaMeasureColumn) {
            ret = new XmlaMeasureColumn();
            ((XmlaMeasureColumn)ret).setSourceMeasure(((XmlaMeasureColumn)columnSample).getSourceMeasure());
        }else{
            ret = new TableColumn();
        }
        
        ret.setType(type);
        ret.setName(timeColumnName);
        ret.setLabel(columnName);
        if (formatString != null)
            ret.addFeature(formatString);

        if (track != null) {
            ret.getAttributes().setObjectValue("ReferencedColumn", track);
        }
        return ret;
    }

}
