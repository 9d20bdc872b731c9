/*
 * Turns a field's distinct values into a ValuesResult holding FilterValue entries, each pairing a
 * raw value with a display label. There are two entry points. One reuses values and a truncation
 * flag that an InMemoryFieldDataLoader has already collected. The other asks an IDataset for
 * distinct values and builds the result inside the success callback. Both paths send every value
 * through getFilterValueLabel. Its Field overload reads the local-time-zone flag, and the
 * five-argument overload picks the formatting by the value's runtime type.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFieldSettings;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerInMemoryTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerQuickFilterSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.InMemoryDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.ValuesResult;

import java.util.ArrayList;
import java.util.Calendar;

public class QuickFilterResultBuilder {
    
    /**
     * Works synchronously: the truncation flag is copied from the loader as is, and the item type
     * is always the field's own type.
     */
    public static ValuesResult getValuesResult(
        final IDataLayerContext context,
        InMemoryFieldDataLoader loader,
        final Field field) {
        ValuesResult valuesResult = new ValuesResult();
        valuesResult.setValues(getFilterValues(context, field, loader.getValues()));
        valuesResult.setIsDataTruncated(loader.getIsTruncated());
        valuesResult.setItemType(field.getFieldType());
        return valuesResult;
    }

    /**
     * Returns nothing itself: the result reaches the caller only through handler, and errorBlock
     * is passed unchanged to the dataset call.
     */
    public static void getValuesResultFromDataset(
        final IDataLayerContext context,
        IDataset dataSet,
        final Field field,
        final Number maxRows,
        final DataLayerQuickFilterSuccessBlock handler,
        final DataLayerErrorBlock errorBlock) {
        dataSet.getFieldDistinctValues(context, field.getFieldName(), 
            field.getFieldType(), null, false, maxRows, new DataLayerInMemoryTableSuccessBlock() {

                public void invoke(final InMemoryDataTable data) {
                    final ValuesResult valuesResult = new ValuesResult();
                    valuesResult.setValues(getFilterValuesFromData(context, field, data));
                    // Truncation is inferred from the row count. With maxRows 100, a table of 100
                    // rows gives true and 99 rows gives false. A null maxRows always gives false.
                    valuesResult.setIsDataTruncated(
                        !NativeDataLayerUtility.isNullInt(maxRows) 
                        && data.getRowCount() >= NativeDataLayerUtility.unwrapInt(maxRows));
                    valuesResult.setItemType(field.getFieldType());
                    handler.invoke(valuesResult);
                }

        }, errorBlock);
    }
    
    /**
     * Keeps the input order one to one, and a null element gets an empty label.
     */
    public static ArrayList<FilterValue> getFilterValues(final IDataLayerContext context, final Field field, final ArrayList values) {
        ArrayList<FilterValue> filterValues = new ArrayList<FilterValue>();
        for (int i = 0, len = values.size(); i < len; i++) {
            final Object value = values.get(i);
            FilterValue filterValue = new FilterValue();
            filterValue.setValue(value);
            filterValue.setName(getFilterValueLabel(context, field, value));
            filterValues.add(filterValue);
        }
        
        return filterValues;
    }
    
    /**
     * Reads only the first column, and a table with no columns yields an empty list.
     */
    public static ArrayList<FilterValue> getFilterValuesFromData(final IDataLayerContext context, final Field field, final InMemoryDataTable data) {
        ArrayList<FilterValue> filterValues = new ArrayList<FilterValue>();
        
        final int rowCount = data.getRowCount();
        if (data.getColumnCount() == 0) {
            return filterValues;
        }        
        final DataColumn column = data.getDataColumn(0);

        for (int i = 0; i < rowCount; i++) {
            Object value = null;
            // Labels take precedence over numeric values. If a column has neither, every row gets
            // a null value and an empty label.
            if (column.labels != null) {
                value = column.labels[i];
            } else if (column.values != null) {
                value = column.values[i];
            }
            
            FilterValue filterValue = new FilterValue();
            filterValue.setValue(value);
            filterValue.setName(getFilterValueLabel(context, field, value));
            filterValues.add(filterValue);
        }
        
        return filterValues;
    } 
    
    public static String getFilterValueLabel(final IDataLayerContext context, final Field field, final Object value) {
        boolean displayInLocalTimeZone = false;
        // The local-time-zone flag comes only from DateTimeFieldSettings; any other settings type,
        // or none, leaves it false.
        if (field.getSettings() != null && field.getSettings() instanceof DateTimeFieldSettings) {
            DateTimeFieldSettings settings = (DateTimeFieldSettings)field.getSettings();
            displayInLocalTimeZone = settings.getDisplayInLocalTimeZone();
        }
        return getFilterValueLabel(context, field.getFieldType(), field.getFormatting(), value, displayInLocalTimeZone);
    }

    /**
     * Checks run in this order: null gives an empty string, a Double goes to formatDecimal, a
     * Calendar goes to the context's date formatter, and anything else uses toString. The Double
     * branch ignores both fieldType and formatting.
     */
    public static String getFilterValueLabel(final IDataLayerContext context, final DashboardDataType fieldType, final FormattingSpec formatting, final Object value, boolean displayInLocalTimeZone) {
        
        String label = "";
        
        if (value == null) {
            return label;
        } else if (value instanceof Double) {
            return NativeDataLayerUtility.formatDecimal((Double)value, 0, 2);
        } else if (value instanceof Calendar) {
            final Calendar date = (Calendar)value;
            // A formatting spec that is not a DateFormattingSpec is passed to formatDate as null.
            DateFormattingSpec dateFormatting = formatting instanceof DateFormattingSpec?
                    (DateFormattingSpec)formatting : null;
            
            label = context.getFormatting().formatDate(date, fieldType, dateFormatting, displayInLocalTimeZone);
        } else {
            label = value.toString();
        }

        return label;
    }
}
