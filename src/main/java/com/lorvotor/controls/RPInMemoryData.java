package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.IInMemoryDataIterator;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;

/**
 * Subclasses supply only a schema and rows; this base turns them into the engine's table schema
 * and data iterator.
 */
public abstract class RPInMemoryData implements IRVInMemoryData {
    // 'schema' is a list of 'RVSchemaColumn' objects describing what columns
    // are available in this data source.
    public abstract Iterable<RVSchemaColumn> getSchema();

    // 'data' is a list of data items.
    // Each data item is a list of values, where each column in the schema
    // provides the values of its property on each item.
    // For example, schema = [{name: "MyDate", type:
    // "datetime"},{name:"MyNumber", type:"number"}] and
    // data = [[new Date("2018-10-05"), 1],[new Date("2018-10-06"), 2]]
    // provide 2 data items with a "MyDate" and "MyNumber" properties.
    public abstract Iterable<Iterable<Object>> getData();

    // Built-in implementation to provide a data iterator to our data engine
    // using schema and data above
    public IInMemoryDataIterator getDataIterator() {
        // The schema is rebuilt and getData is called again for each iterator requested.
        return new SdkInMemoryIterator(getTableSchema(), getData());
    }

    public ArrayList<TableSchemaColumn> getTableSchema() {
        ArrayList<TableSchemaColumn> schemaColumns = new ArrayList<TableSchemaColumn>();

        Iterable<RVSchemaColumn> originalColumns = getSchema();

        // One TableSchemaColumn per schema column, in the same order, so row values must be listed
        // in schema order. Name, label and type are carried over.
        for (RVSchemaColumn column : originalColumns) {
            TableSchemaColumn schemaColumn = new TableSchemaColumn();
            schemaColumn.setName(column.getName());
            schemaColumn.setLabel(column.getLabel());
            schemaColumn.setType(ConvertToDashboardDataType(column.getType()));

            schemaColumns.add(schemaColumn);
        }

        return schemaColumns;
    }

    private DashboardDataType ConvertToDashboardDataType(RVSchemaColumnType originalType) {
        // TEXT and any type not listed map to STRING1. A null type throws NullPointerException, as
        // with any switch on an enum.
        switch (originalType) {
            case NUMBER:
                return DashboardDataType.NUMBER;
            case DATE:
                return DashboardDataType.DATE;
            case DATE_TIME:
                return DashboardDataType.DATE_TIME;
            case TEXT:
                return DashboardDataType.STRING1;
            case TIME:
                return DashboardDataType.TIME;
            default:
            	return DashboardDataType.STRING1;
        }

    }
}
