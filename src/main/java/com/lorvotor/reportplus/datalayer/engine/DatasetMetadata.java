/*
 * Holds a dataset's table name and its ordered list of fields, with a lookup by name and a static
 * conversion of fields into table schema columns. Fields keep the order they were added in.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;

public class DatasetMetadata
{
    private ArrayList<DatasetField> _fields;
    private String _tableName;
    
    private ArrayList<DatasetField> setFields(ArrayList<DatasetField> value) { return _fields = value; }
    public ArrayList<DatasetField> getFields() { return _fields; }
    private String setTableName(String value) { return _tableName = value; }
    public String getTableName() { return _tableName; }
    
    public DatasetMetadata()
    {
        // With no name given, the table is called "dataset".
        this("dataset");
    }
    
    public DatasetMetadata(String tableName)
    {
        this.setTableName(tableName);
        this.setFields(new ArrayList<DatasetField>());
    }
    
    public void addField(DatasetField field)
    {
        this.getFields().add(field);
    }
    
    public DatasetField getFieldWithName(String name)
    {
        // Linear scan with a case-sensitive equals; the first match wins, so a duplicate name
        // hides any later field, and a field with a null name throws NullPointerException.
        for (DatasetField field : this.getFields())
        {
            if (field.getName().equals(name))
            {
                return field;
            }
        }
        return null;
    }
    
    /**
     * Copies only name, type and label into each column, in list order; date format, expression
     * and primary key flag are not carried over.
     */
    public static ArrayList<TableSchemaColumn> getSchemaFromDatasetFields(ArrayList<DatasetField> fields)
    {
        ArrayList<TableSchemaColumn> mappings = new ArrayList<TableSchemaColumn>();
        for (DatasetField field : fields)
        {
            TableSchemaColumn column = new TableSchemaColumn();
            column.setName(field.getName());
            column.setType(field.getType());
            column.setLabel(field.getLabel());
            mappings.add(column);
        }
        return mappings;
    }
}
