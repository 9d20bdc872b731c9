/*
 * Converts loosely typed incoming values into typed cells of an IDataRow, using the column types
 * and date formats from a table schema. The constructor records each column's type and picks a
 * date-parsing mode. If any column declares a date format, each such column gets its own parser
 * and the other columns get none. Otherwise four shared default parsers are tried, and the first
 * one that succeeds is remembered per column. setValue switches on the column type and writes a
 * string, number, date or null into the wrapped row.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;
import java.util.Calendar;

public class DataRowWrapper
{
    private ArrayList<TableSchemaColumn> _schema;
    private IDataRow _row;
    private DashboardDataType[] _types;
      boolean _useDefaultDateTimeParsers;
      /**
       * In per-column mode this array is indexed by column and null where no format was given; in
       * default mode it holds exactly four shared parsers.
       */
      NativeDateTimeParser[] _dateTimeParsers;

      /**
       * Allocated only in default mode; -1 means no parser has yet succeeded for that column.
       */
      int[] _selectedParser;

    public DataRowWrapper(IDataRow row, ArrayList<TableSchemaColumn> schema)
    {
        this._schema = schema;
        this._row = row;
        this._types = new DashboardDataType[schema.size()];
      this._useDefaultDateTimeParsers = true;
      this._dateTimeParsers = null;

      int colCount = schema.size();
        for (int i = 0; i < colCount; i++) {
            this._types[i] = schema.get(i).getType();

            if (!NativeDataLayerUtility.isEmptyValue(schema.get(i).getDateFormat())) {
              // The first column with a format switches to per-column mode and allocates one slot
              // per column, so earlier and later columns without a format keep null slots.
              if (this._useDefaultDateTimeParsers) {
                this._dateTimeParsers = new NativeDateTimeParser[schema.size()];
                this._useDefaultDateTimeParsers = false;
              }

              this._dateTimeParsers[i] = new NativeDateTimeParser(schema.get(i).getDateFormat());
            }
        }

      if (this._useDefaultDateTimeParsers) {
        this._dateTimeParsers = new NativeDateTimeParser[4];
        this._dateTimeParsers[0] = new NativeDateTimeParser();
        this._dateTimeParsers[1] = new NativeDateTimeParser("yyyy-MM-dd'T'HH:mm:ssK");
        this._dateTimeParsers[2] = new NativeDateTimeParser("yyyy-MM-dd");
        this._dateTimeParsers[3] = new NativeDateTimeParser("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

        this._selectedParser = new int[colCount];
        for (int i = 0; i < colCount; i++) {
          this._selectedParser[i] = -1;
        }
      }
    }

    public void setValue(int col, Object data) {
      double val;
      Calendar parsedDate;
        switch (this._types[col]) {
            case STRING1:
                // Both a null value and the literal text "null" become a null cell.
                if (!NativeDataLayerUtility.isNull(data) && !data.toString().equals("null")) {
                    this._row.setStringValue(col, data.toString());
                }
                else {
                    this._row.setNullValue(col);
                }
                break;
            case NUMBER:
                // Anything that cannot be converted stays NaN and is written as a numeric value,
                // not as a null cell. For example, "abc" stores NaN, and a null input also stores
                // NaN.
                val = Double.NaN;
                if (data instanceof String) {
                    String sVal = (String) data;

                    val = NativeStringUtility.isNumeric(sVal) ? NativeStringUtility.parseNumber(sVal) : val;
                } else if (data instanceof Boolean) {
                    val = NativeDataLayerUtility.toDouble(data);
                } else if (!NativeDataLayerUtility.isNull(data)) {
                    val = NativeDataLayerUtility.toDouble(data);
                }

                this._row.setNumericValue(col, val);
                break;
            case DATE_TIME:
            case DATE:
            case TIME:
              // Empty or null input becomes a null cell before any parsing is attempted.
              if (NativeDataLayerUtility.isEmptyValue(data) || data == null) {
                this._row.setNullValue(col);
              }
                else {
                if (data instanceof Calendar) {
                  Calendar innerCal = (Calendar) data;
                  this._row.setDateValue(col, NativeNullableUtility.unwrapDateTime(innerCal));

                } else if (data instanceof String) {
                  if (this._useDefaultDateTimeParsers) {
                    parsedDate = null;
                    // The first string in a column tries the parsers in order and pins the index
                    // of the first one that succeeds. Later strings use only that parser. For
                    // example, if "yyyy-MM-dd" (index 2) matched first, a later value in another
                    // format yields null. If nothing matches, the index stays -1 and the next
                    // value retries all four.
                    if (this._selectedParser[col] < 0) {
                      for (int i = 0; i < this._dateTimeParsers.length; i++) {
                        parsedDate = this._dateTimeParsers[i].parseDateTime((String) data);
                        if (!NativeDataLayerUtility.isNull(parsedDate)) {
                          this._selectedParser[col] = i;
                          break;
                        }
                      }
                    } else {

                      parsedDate = this._dateTimeParsers[this._selectedParser[col]].parseDateTime((String) data);
                    }

                  } else if (this._dateTimeParsers[col] != null) {
                    // In per-column mode, a string in a column with no declared format is stored
                    // as null.
                    parsedDate = this._dateTimeParsers[col].parseDateTime((String) data);
                  } else {
                    parsedDate = null;
                  }

                  if (!NativeDataLayerUtility.isNull(parsedDate)) {

                    this._row.setDateValue(col, NativeNullableUtility.unwrapDateTime(parsedDate));
                  }
                    else {

                    this._row.setNullValue(col);
                  }
                } else {
                  // Values that are neither Calendar nor String, such as numbers, become a null
                  // cell.
                  this._row.setNullValue(col);
                }
              }
            break;

            // We will ignore the rest

        }
    }

    public void setNullValue(int col) {
      this._row.setNullValue(col);
    }

}
