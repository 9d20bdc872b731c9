package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.JoinCondition;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;

import java.util.ArrayList;
import java.util.Iterator;

public class DataBlendingModelUtils
{
    /**
     * Returns alias copy from fieldFullName if such is specified in fieldFullName or mainTableAlias if the table is not explicitly specified in fieldFullName (e.g. [ID])
     */
    public static String tableAliasFromJoinConditionField(String fieldFullName, String mainTableAlias)
    {
        if (DataBlendingModelUtils.hasJoinConditionFieldImplicitMainTable(fieldFullName))
        {
            return mainTableAlias;
        }
        else
        {
            // Example: "T1.Country" gives "T1".
            return NativeStringUtility.substring(fieldFullName, 0, NativeStringUtility.indexOf(fieldFullName , "."));
        }
    }

    /**
     * Returns str without any square brackets contained inside it.
     */
    public static String removeBrackets(String str)
    {
        // Example: "[T1].[Country]" becomes "T1.Country".
        str = str.replace("[", "");
        str = str.replace("]", "");

        return str;
    }

    public static String attributeFromJoinConditionField(String str)
    {
        if (!hasJoinConditionFieldImplicitMainTable(str))
        {
            int dotIndex = NativeStringUtility.indexOf(str, ".");

            // The third argument equals the number of characters after the first dot: 7 for
            // "T1.Country", leaving "Country".
            str  = NativeStringUtility.substring(str, dotIndex + 1, str.length() - dotIndex - 1);
        }

        return DataBlendingModelUtils.removeBrackets(str);
    }

    /**
     * Returns TRUE if fieldFullName does not explicitly specify the table which the field belongs to (e.g. [ID] for the main table in a data blend).
     * fieldFullName is NOT the actual field name loaded in the composite data sources.
     */
    public static boolean hasJoinConditionFieldImplicitMainTable(String fieldFullName)
    {
        // A leading "[" marks a field of the main table, e.g. "[ID]". Any other name is read as
        // alias.attribute.
        return fieldFullName.startsWith("[");
    }

    /**
     * Returns attribute qualifier from fieldFullName specified in fieldFullName or fieldFullName if the table is not specified in fieldFullName.
     */
    public static String attributeFromFieldName(String fieldFullName)
    {
        return CPStringUtility.substring(fieldFullName, NativeStringUtility.indexOf(fieldFullName , ".") + 1);
    }

    /**
     * For a data blend, the function examines all join conditions for calculated fields.
     */
    public static ArrayList<Field> collectJoinCalculatedFields(TabularDataSpec widgetDataSpec) {
        ArrayList<Field> result = new ArrayList();
        Iterator<AdditionalTable> tableIterator = widgetDataSpec.getAdditionalTables().iterator();

        while (tableIterator.hasNext()) {
            AdditionalTable additionalTable = tableIterator.next();
            Iterator<JoinCondition> conditionIterator = additionalTable.getJoinConditions().iterator();

            while (conditionIterator.hasNext()) {
                JoinCondition joinCondition = conditionIterator.next();
                // Only the left side of each condition is inspected, and its bracket-free name is
                // looked up among the widget fields.
                String fieldName = DataBlendingModelUtils.removeBrackets(joinCondition.getLeftFieldName());
                Field field = DashboardModelUtils.getField(widgetDataSpec.getFields(), fieldName);

                if (field.getIsCalculated()) {
                    result.add(field);
                }
            }
        }

        return result;
    }
}
