/*
 * Column source for expression evaluation over one data row plus the values of calculated fields.
 * A name is looked up first among the calculated fields, then in the row schema, so a calculated
 * field hides a row column with the same name. Calculated values come from a list that the owning
 * evaluator fills and clears; this class only reads that list by position. The name lists are
 * built once in the constructor, so they match the field lists as they were at that time.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.engine.expressions.IExprColumnDataProvider;
import com.lorvotor.reportplus.datalayer.engine.expressions.IExprDataIterator;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;

import java.util.ArrayList;

public class CalculationsEvaluatorExprDataProvider implements
IExprColumnDataProvider {
    
    private ArrayList<Field> setCalculatedFields(ArrayList<Field> value){ return _calculatedFields = value;}
    private ArrayList<Field> getCalculatedFields(){ return _calculatedFields; }
    private ArrayList<Field> _calculatedFields;

    private ArrayList<String> setCalculatedFieldNames(ArrayList<String> value){ return _calculatedFieldNames = value;}
    private ArrayList<String> getCalculatedFieldNames(){ return _calculatedFieldNames; }
    private ArrayList<String> _calculatedFieldNames;

    private IDataRow setDataRow(IDataRow value){ return _dataRow = value;}
    private IDataRow getDataRow(){ return _dataRow; }
    private IDataRow _dataRow;

    private ArrayList<Field> setDataRowSchema(ArrayList<Field> value){ return _dataRowSchema = value;}
    private ArrayList<Field> getDataRowSchema(){ return _dataRowSchema; }
    private ArrayList<Field> _dataRowSchema;

    private ArrayList<String> setDataRowSchemaNames(ArrayList<String> value){ return _dataRowSchemaNames = value;}
    private ArrayList<String> getDataRowSchemaNames(){ return _dataRowSchemaNames; }
    private ArrayList<String> _dataRowSchemaNames;

    public ArrayList setCalculatedValues(ArrayList value){ return _calculatedValues = value;}
    public ArrayList getCalculatedValues(){ return _calculatedValues; }
    private ArrayList _calculatedValues;

    
    public CalculationsEvaluatorExprDataProvider(ArrayList<Field> calculatedFields, IDataRow row, ArrayList<Field> dataRowSchema) {
        setCalculatedFields(calculatedFields);
        setDataRow(row);
        setDataRowSchema(dataRowSchema);
        setDataRowSchemaNames(WebBasedProvidersUtility.getFieldNames(dataRowSchema));
        setCalculatedFieldNames(WebBasedProvidersUtility.getFieldNames(calculatedFields));
    }
    
    @Override
    public int getCurrentRow() {
        // There is only one row and no iteration, so the row index is -1 and getIterator returns
        // null.
        return -1;
    }

    @Override
    public Object getColumnValue(String columnId) {
        // indexOf finds the first match, so when names are duplicated only the earliest field is
        // used.
        int columnIndex = getCalculatedFieldNames().indexOf(columnId);
        // A calculated name maps to the same position in the value list, and that position holds a
        // value only after the field has been evaluated in the current pass.
        if (0 <= columnIndex)
            return getCalculatedValues().get(columnIndex);
        
        columnIndex = getDataRowSchemaNames().indexOf(columnId);
        if (0 > columnIndex)
            return null;
        
        Field column = getDataRowSchema().get(columnIndex);
        // Row values are read by schema position, so the row must store its columns in the same
        // order as dataRowSchema.
        return getDataRow().getObjectValue(columnIndex);
    }
    
    @Override
    public DashboardDataType getColumnType(String columnId) {
        int columnIndex = getCalculatedFieldNames().indexOf(columnId);
        if (0 <= columnIndex)
            return getCalculatedFields().get(columnIndex).getFieldType();
        
        columnIndex = getDataRowSchemaNames().indexOf(columnId);
        if (0 > columnIndex)
            return DashboardDataType.STRING1;
        
        return getDataRowSchema().get(columnIndex).getFieldType();
    }

    @Override
    public IExprDataIterator getIterator() {
        return null;
    }

}
