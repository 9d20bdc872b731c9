/*
 * Builds an in-memory table from a JSON tree and a tabular config. A loader row collects values
 * while a JSONFlattener walks the tree. The per-column lists are then paired with the config's
 * schema columns and packed into a ClientDataTable.
 */
package com.lorvotor.reportplus.datalayer.providers.json.cfgeditor;

import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.ClientDataTable;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableColumn;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.providers.json.JSONFlattener;
import com.lorvotor.reportplus.datalayer.providers.json.TabularDataSourceConfig;

import java.util.ArrayList;

public class JSONEditorUtils 
{
    public static IDataTable clientDataTable(final TabularDataSourceConfig config, JSONTreeSource tree)
    {
        // There is one value list per columnsConfig entry; start must run before feeding so row 0
        // has a slot to write into.
        final ClientDataTableLoaderRow loaderRow = new ClientDataTableLoaderRow(config.getColumnsConfig().size());
        loaderRow.start();
        
        // The flattener receives next and finish as callbacks, so row advancing and the final trim
        // happen during feed.
        ExecutionBlock ob = new ExecutionBlock() { 
            public void invoke() 
            { 
                loaderRow.next();
            }
        };
        ExecutionBlock oe = new ExecutionBlock() { 
            public void invoke() 
            { 
                loaderRow.finish();
            }
        };
        
        tree.feed(new JSONFlattener(config, loaderRow, ob, oe));

        return JSONEditorUtils.clientDataTable(config, loaderRow.getColumns());
    }

    private static IDataTable clientDataTable(TabularDataSourceConfig config, ArrayList cols)
    {
        // Schema columns come from the same columnsConfig order as the value lists, so index i
        // pairs them.
        ArrayList schemaColumns = config.getTableSchemaColumns();
        ArrayList<TableColumn> columns = new ArrayList<TableColumn>();
        ArrayList<DataColumn> columnValues = new ArrayList<DataColumn>();
        int rowCount = 0;

        for (int i = 0; i < cols.size(); i++)
        {
            ArrayList cvs = (ArrayList)cols.get(i);
            // Every list has the same length because next appends to all columns, so the last
            // column's size is the row count; with no columns it stays 0.
            rowCount = cvs.size();
            TableSchemaColumn sc = (TableSchemaColumn)schemaColumns.get(i);
            DashboardDataType type = sc.getType();
            TableColumn column = new TableColumn();
            column.setName(sc.getName());
            column.setLabel(sc.getLabel());
            column.setType(type);
            columns.add(column);
            DataColumn colValues;
            // NUMBER columns go into a double array where a null value becomes 0.0; all other
            // types keep the raw objects, including wrapped nulls, as labels.
            if (type == DashboardDataType.NUMBER)
            {
                colValues = new DataColumn(sc, new double[rowCount]);
            }
            else
            {
                colValues = new DataColumn(sc, new Object[rowCount]);
            }
            for (int k = 0; k < rowCount; k++)
            {
                Object value = cvs.get(k);
                if (type == DashboardDataType.NUMBER)
                {
                    Object nullableDouble = NativeDataLayerUtility.unwrapNull(value);
                    colValues.values[k] = nullableDouble == null ? 0.0 : ((Double)nullableDouble).doubleValue();
                }
                else
                {
                    colValues.labels[k] = value;
                }
            }
            columnValues.add(colValues);
        }

        ClientDataTable dataTable = new ClientDataTable(columns, columnValues, rowCount, false);
        return dataTable;
    }
}
