/*
 * Describes the flat table form of a JSON tree: the static index fields give the column positions
 * of Path, Parent, Index, Key, DataType, ChildCount, NumberValue and StringValue, in the same
 * order as getJSONTreeNodeSchema builds them, and the numeric codes give the values of the
 * DataType column.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONDataType;

import java.util.ArrayList;

public class JSONTreeNodeDataRow {

    /**
     * Column positions and type codes are public, static and not final, so any caller can change
     * them; getJSONTreeNodeSchema does not read them.
     */
    public static int pathIndex = 0;

    public static int parentIndex = 1;

    public static int indexIndex = 2;

    public static int keyIndex = 3;

    public static int dataTypeIndex = 4;

    public static int childCountIndex = 5;

    public static int numberValueIndex = 6;

    public static int stringValueIndex = 7;

    public static double jSONDataTypeString = 0;

    public static double jSONDataTypeNumber = 1;

    public static double jSONDataTypeBoolean = 2;

    public static double jSONDataTypeNull = 3;

    public static double jSONDataTypeArray = 4;

    public static double jSONDataTypeDictionary = 5;

    public JSONTreeNodeDataRow() {
    }

    public static ArrayList<TableSchemaColumn> getJSONTreeNodeSchema() {
        ArrayList<TableSchemaColumn> schema = new ArrayList<TableSchemaColumn>();
        schema.add(new TableSchemaColumn("Path", "Path", DashboardDataType.STRING1));
        schema.add(new TableSchemaColumn("Parent", "Parent", DashboardDataType.STRING1));
        schema.add(new TableSchemaColumn("Index", "Index", DashboardDataType.NUMBER));
        schema.add(new TableSchemaColumn("Key", "Key", DashboardDataType.STRING1));
        schema.add(new TableSchemaColumn("DataType", "DataType", DashboardDataType.NUMBER));
        schema.add(new TableSchemaColumn("ChildCount", "ChildCount", DashboardDataType.NUMBER));
        schema.add(new TableSchemaColumn("NumberValue", "NumberValue", DashboardDataType.NUMBER));
        schema.add(new TableSchemaColumn("StringValue", "StringValue", DashboardDataType.STRING1));
        return schema;
    }

    /**
     * Matches the code exactly with ==, so 1.0 maps to NUMBER while 1.5, or any other code not
     * listed, falls back to STRING1.
     */
    public static JSONDataType getJSONDataType(double dataType) {
        if (dataType == jSONDataTypeString) {
            return JSONDataType.STRING1;
        }
        if (dataType == jSONDataTypeNumber) {
            return JSONDataType.NUMBER;
        }
        if (dataType == jSONDataTypeBoolean) {
            return JSONDataType.BOOLEAN1;
        }
        if (dataType == jSONDataTypeNull) {
            return JSONDataType.NULL;
        }
        if (dataType == jSONDataTypeArray) {
            return JSONDataType.ARRAY;
        }
        if (dataType == jSONDataTypeDictionary) {
            return JSONDataType.DICTIONARY;
        }
        return JSONDataType.STRING1;
    }
}
