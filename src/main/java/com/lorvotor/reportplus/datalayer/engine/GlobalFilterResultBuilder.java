/*
 * Builds the list of values offered by a global filter in one of two ways. getValuesResult works
 * synchronously: it formats the values already collected in an InMemoryFieldDataLoader through
 * QuickFilterResultBuilder. getValuesResultFromDataset asks the dataset for distinct values and
 * turns each returned table row into a GlobalFilterValue. In both paths each entry has a display
 * label and a NativeTypedDictionary that maps column names to raw values. Hierarchical plans
 * produce HierarchicalGlobalFilterValue entries that carry the expansion path and a level name
 * derived from its depth.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerGlobalFilterSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerInMemoryTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.InMemoryDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValue;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValuesResult;
import com.lorvotor.reportplus.datalayer.api.HierarchicalGlobalFilterValue;

import java.util.ArrayList;

public class GlobalFilterResultBuilder
{

    /**
     * The truncation flag is read straight from the loader, so the loader's finished() call must
     * already have happened for it to be meaningful.
     */
    public static GlobalFilterValuesResult getValuesResult(IDataLayerContext context, InMemoryFieldDataLoader loader, Field lastField)
    {
        GlobalFilterValuesResult res = new GlobalFilterValuesResult();

        // QuickFilterResultBuilder turns the raw loader values into FilterValue name/value pairs,
        // which are then re-keyed under the field name.
        res.setValues(createGlobalFilterResultList(QuickFilterResultBuilder.getFilterValues(context, lastField, loader.getValues()), lastField.getFieldName()));
        res.setIsDataTruncated(loader.getIsTruncated());
        res.setItemType(lastField.getFieldType());

        return res;
    }


    /**
     * Nothing is returned: the result reaches the caller only through handler, and errorBlock is
     * handed unchanged to the dataset.
     */
    public static void getValuesResultFromDataset(IDataLayerContext context, IDataset dataset, TabularFieldValuesQueryPlan plan, ArrayList<GlobalFilterValue> expansionPath, boolean isLastLevel, DataLayerGlobalFilterSuccessBlock handler, DataLayerErrorBlock errorBlock)
    {
        final Field lastField = plan.getField();
        final ArrayList<String> excludedHierarchyFields = plan.getAdditionalSelectedFields();
        final Number maxRows = plan.getMaxRows();

        dataset.getFieldDistinctValues(context,
                lastField.getFieldName(), lastField.getFieldType(),
                excludedHierarchyFields, isLastLevel,
                maxRows, new DataLayerInMemoryTableSuccessBlock()
                {
                    @Override
                    public void invoke(InMemoryDataTable result)
                    {
                        GlobalFilterValuesResult res = new GlobalFilterValuesResult();
                        res.setValues(loadValues(context, result, lastField.getFieldName(), plan.getHierarchical(), expansionPath));
                        // A null maxRows means no limit, so the result is never flagged. Otherwise
                        // reaching the limit counts as truncated, even when the data had exactly
                        // that many rows; for example, maxRows 100 and 100 rows gives true.
                        res.setIsDataTruncated(!NativeDataLayerUtility.isNullInt(maxRows) && result.getRowCount() >= NativeDataLayerUtility.unwrapInt(maxRows));
                        res.setItemType(lastField.getFieldType());
                        // Lists every column the dataset returned, which can include the extra
                        // hierarchy fields as well as lastField.
                        res.setIncludedFields(GlobalFilterResultBuilder.getFieldNames(result.getDataColumns()));

                        handler.invoke(res);
                    }
                }, errorBlock);
    }


    /**
     * Produces one entry per table row, in row order, taking labels from itemField's column and
     * raw values from every column.
     */
    private static ArrayList<GlobalFilterValue> loadValues(IDataLayerContext context, InMemoryDataTable table, String itemField, boolean hierarchical, ArrayList<GlobalFilterValue> expansionPath)
    {
        ArrayList<GlobalFilterValue> resList = new ArrayList<GlobalFilterValue>();

        ArrayList lbColumns = table.getDataColumns();
        int lbColumnsLen = table.getColumnCount();
        int rowCount = table.getRowCount();

        if (expansionPath == null)
            expansionPath = new ArrayList<GlobalFilterValue>();

        // The level number is one more than the path depth: a null or empty path gives "Level1",
        // and a path of two values gives "Level3".
        String levelName = "Level" + (1 + (expansionPath.size() != 0 ? expansionPath.size() : 0));

        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
        {
            GlobalFilterValue target = hierarchical ? new HierarchicalGlobalFilterValue() : new GlobalFilterValue();

            if (hierarchical)
            {
                ((HierarchicalGlobalFilterValue) target).setPath(expansionPath);
                ((HierarchicalGlobalFilterValue) target).setLevelName(levelName);
            }

            target.setValues(new NativeTypedDictionary());

            for (int columnIndex = 0; columnIndex < lbColumnsLen; columnIndex++)
            {
                DataColumn column = (DataColumn) lbColumns.get(columnIndex);
                // Labels take precedence over values; a column with neither array yields null for
                // every row.
                Object value = (column.labels != null) ? column.labels[rowIndex] : (column.values != null ? column.values[rowIndex] : null);

                // Null cells are left out of the dictionary instead of being stored, and a row
                // whose item-field cell is null keeps no label.
                if (value != null)
                {
                    if (column.name.equals(itemField))
                    {
                        // Only the item field's column sets the label; the other columns
                        // contribute only to the dictionary.
                        target.setLabel(QuickFilterResultBuilder.getFilterValueLabel(context, column.type, null, value, false));
                    }

                    target.getValues().setObjectValue(column.name, value);
                }
            }

            resList.add(target);
        }

        return resList;
    }

    private static ArrayList<String> getFieldNames(ArrayList columns)
    {
        ArrayList<String> result = new ArrayList<String>();
        int columnsLen = columns.size();
        for (int colIndex = 0; colIndex < columnsLen; colIndex++)
            result.add(((DataColumn) columns.get(colIndex)).name);

        return result;
    }

    /**
     * Makes one GlobalFilterValue per FilterValue, keeping their order, with the FilterValue's
     * name as the label.
     */
    private static ArrayList<GlobalFilterValue> createGlobalFilterResultList(ArrayList<FilterValue> filterValues, String itemField)
    {
        ArrayList<GlobalFilterValue> resultList = new ArrayList<GlobalFilterValue>();

        for (FilterValue fv : filterValues)
        {
            GlobalFilterValue filterValue = new GlobalFilterValue();
            filterValue.setLabel(fv.getName());
            NativeTypedDictionary values = new NativeTypedDictionary();
            // A value that NativeDataLayerUtility treats as null leaves the dictionary empty, but
            // the entry and its label are still added.
            if (!NativeDataLayerUtility.isNull(fv.getValue()))
                values.setObjectValue(itemField, fv.getValue());
            filterValue.setValues(values);

            resultList.add(filterValue);
        }

        return resultList;
    }
}
