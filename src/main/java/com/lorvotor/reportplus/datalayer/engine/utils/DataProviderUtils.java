/*
 * Copies one row of raw source values into an IDataRow, converting each value by its column's
 * DashboardDataType. loadDataRow walks values and types together by column index, sending numbers
 * through parseNumber and date, date-time and time values through parseDate, which ends in
 * adjustDateToType. Null values and failed number conversions become null cells, and columns past
 * the end of values are written as nulls too.
 */
package com.lorvotor.reportplus.datalayer.engine.utils;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DataProviderUtils {

    /**
     * values must have no more entries than types, and date columns need a matching formats entry,
     * since both arrays are indexed by the running column position.
     */
    public static void loadDataRow(IDataRow row, List<Object> values, DashboardDataType[] types, String[] formats) {
        int col = 0;
        for (Object value : values) {
            if (value != null) {
                switch (types[col]) {
                    case STRING1:
                        row.setStringValue(col, value.toString());
                        break;
                    case NUMBER:
                        Double numValue = parseNumber(value);
                        if (numValue == null) {
                            row.setNullValue(col);
                        } else {
                            row.setNumericValue(col, numValue);
                        }
                        break;
                    case DATE:
                    case DATE_TIME:
                    case TIME:
                        // A string that fails to parse reaches setDateValue as null rather than
                        // going through setNullValue.
                        row.setDateValue(col, parseDate(value, types[col], formats[col]));
                        break;
                }
            } else {
                row.setNullValue(col);
            }
            col++;
        }

        // Pads short rows: with 5 types and 3 values, col ends at 3 and columns 3 and 4 are set to
        // null.
        final int diffCount = types.length - col;
        if (diffCount > 0) {
            final int offset = col;
            for (int i = 0; i < diffCount; i++) {
                row.setNullValue(offset + i);
            }
        }
    }

    /**
     * Number instances convert directly; anything else goes through toString, so "3.5" gives 3.5
     * and "n/a" gives null.
     */
    private static Double parseNumber(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }

        if (value != null) {
            String strVal = value.toString();
            try {
                return Double.parseDouble(strVal);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Only values that are neither Calendar nor Date use dateFormat, parsed and held in GMT. A
     * Date is wrapped in a Calendar of the default time zone, and a ParseException yields null.
     */
    private static Calendar parseDate(Object dateValue, DashboardDataType type, String dateFormat) {
        if (dateValue instanceof Calendar) {
            return adjustDateToType((Calendar)dateValue, type);
        } else if (dateValue instanceof Date) {
            Calendar calendarValue = Calendar.getInstance();
            calendarValue.setTime((Date)dateValue);
            return adjustDateToType(calendarValue, type);
        }
        else {
            String strValue = dateValue.toString();
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT-0"));
            Date date;
            try {
                date = formatter.parse(strValue);
                Calendar calendarValue = Calendar.getInstance(TimeZone.getTimeZone("GMT-0"));
                calendarValue.setTime(date);
                return adjustDateToType(calendarValue, type);
            } catch (ParseException e) {
                return null;
            }
        }
    }

    /**
     * The given Calendar instance is the one returned, after NativeDataLayerUtility.truncateDate
     * for TIME values only.
     */
    public static Calendar adjustDateToType(Calendar date, DashboardDataType type) {
        if (type == DashboardDataType.TIME) {
            NativeDataLayerUtility.truncateDate(date);
        }
        return date;
    }
}
