/*
 * Shared base for Dynamics fetch response handlers. Subclasses fill _record from parser events and
 * call parseRecordToRow, which maps the record onto the schema, appends a row through the loader
 * and counts it. The class also carries paging state that callers read after parsing (moreRecords
 * and the paging cookie), plus an aborted flag and reason set when the loader reports an error.
 * The row count starts from the value passed in, so a row limit spans pages. Reaching _maxRows, or
 * an abort, sets the inherited stopped flag.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.XmlPushEventHandler;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.engine.DataRowWrapper;
import com.lorvotor.reportplus.datalayer.engine.NativeDateTimeParser;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class DynamicsXmlEventHandler extends XmlPushEventHandler
{
    private int _recordCount;
    public int setRecordCount(int value)
    {
        _recordCount = value;
        return value;
    }
    public int getRecordCount()
    {
        return _recordCount;
    }

    private boolean _moreRecords;
    public boolean setMoreRecords(boolean value)
    {
        _moreRecords = value;
        return value;
    }
    public boolean getMoreRecords()
    {
        return _moreRecords;
    }

    private int _totalRowsCount;
    public int setTotalRowsCount(int value)
    {
        _totalRowsCount = value;
        return value;
    }
    public int getTotalRowsCount()
    {
        return _totalRowsCount;
    }

    private String _fetchPagingCookie;
    public String setFetchPagingCookie(String value)
    {
        _fetchPagingCookie = value;
        return value;
    }
    public String getFetchPagingCookie()
    {
        return _fetchPagingCookie;
    }

    private boolean _aborted;
    protected boolean setAborted(boolean value)
    {
        _aborted = value;
        return value;
    }
    public boolean getAborted()
    {
        return _aborted;
    }

    private ReportPlusError _abortReason;
    protected ReportPlusError setAbortReason(ReportPlusError value)
    {
        _abortReason = value;
        return value;
    }
    public ReportPlusError getAbortReason()
    {
        return _abortReason;
    }

    /**
     * _record holds the current result as name-to-value pairs; parseRecordToRow consumes it and
     * sets it to null.
     */
    protected HashMap _record;

    protected IDataLoader _loader;
    protected ArrayList<TableSchemaColumn> _schema;
    protected IDataRow _row;
    protected int _maxRows;

    protected String _parentElementName;
    protected String _lastValue;
    protected String _lastKey;

    protected boolean _distinctValues;
    /**
     * The keys of _distinctValuesDict are the values already emitted in distinct mode; the stored
     * value is only a marker.
     */
    protected HashMap _distinctValuesDict;

    protected NativeDateTimeParser _defaultParser;
    protected NativeDateTimeParser _timezoneParser;

    public DynamicsXmlEventHandler(IDataLoader loader, ArrayList<TableSchemaColumn> schema, IDataRow row, int maxRows, int totalRowsCount, boolean distinctValues)
    {
        _loader = loader;
        _schema = schema;
        _row = row;
        _maxRows = maxRows;
        setTotalRowsCount(totalRowsCount);
        _distinctValues = distinctValues;
        _distinctValuesDict = new HashMap();
        _defaultParser = new NativeDateTimeParser();
        _timezoneParser = new NativeDateTimeParser("yyyy-MM-dd'T'HH:mm:ssK", null, null);
    }

    protected void parseRecordToRow()
    {
        // The wrapper writes values into _row by schema position j, so row columns follow the
        // schema order.
        DataRowWrapper wrapper = new DataRowWrapper(_row, _schema);
        String distinctValue = null;

        for (int j = 0; j < _schema.size(); j++)
        {
            TableSchemaColumn column = _schema.get(j);
            // Columns ending in @name or @value read the record entry with the suffix removed; for
            // example, a column ownerid@name reads record key ownerid.
            if (NativeStringUtility.endsWith(column.getName(), "@name"))
            {
                 if (!_record.containsKey(column.getName().replace("@name", "")))
                 {
                     wrapper.setValue(j, null);
                 }
                 else
                 {
                     wrapper.setValue(j, _record.get(column.getName().replace("@name", "")));
                     distinctValue = (String)_record.get(column.getName().replace("@name", ""));
                 }
            }
            else if (NativeStringUtility.endsWith(column.getName(), "@value"))
            {
                if (!_record.containsKey(column.getName().replace("@value", "")))
                {
                    wrapper.setValue(j, null);
                }
                else
                {
                    wrapper.setValue(j, _record.get(column.getName().replace("@value", "")));
                    distinctValue = _record.get(column.getName().replace("@value", "")).toString();
                }

            }
            else if (!_record.containsKey(column.getName()))
            {
                wrapper.setValue(j, null);
            }
            else
            {
                wrapper.setValue(j, _record.get(column.getName()));
                // distinctValue ends up as the value of the last schema column found in the
                // record, so distinct mode compares rows by that one column.
                distinctValue = _record.get(column.getName()).toString();
            }
        }

        if (_distinctValues)
        {
            if (distinctValue == null)
            {
                // Rows with no value in any column share the key null.
                distinctValue = "null";
            }
            if (!_distinctValuesDict.containsKey(distinctValue))
            {
                _distinctValuesDict.put(distinctValue, "true");
                // appendRow receives a callback that aborts the parse if the loader reports an
                // error.
                _loader.appendRow(new DataLayerErrorBlock(){
                    public void invoke(ReportPlusError error)
                    {
                        DynamicsXmlEventHandler.this.abort(error);
                    }});

                // Only rows that are actually appended raise the count; duplicates in distinct
                // mode are dropped without a count.
                setTotalRowsCount((getTotalRowsCount() + 1));
            }

        }
        else
        {
            _loader.appendRow(new DataLayerErrorBlock(){
                public void invoke(ReportPlusError error)
                {
                    DynamicsXmlEventHandler.this.abort(error);
                }});

            setTotalRowsCount((getTotalRowsCount() + 1));
        }
        _record = null;

        // A limit of zero or less means no limit. For example, with _maxRows 100 and a starting
        // count of 95, the fifth appended row stops parsing and reports no more records.
        if ((_maxRows > 0) && (getTotalRowsCount() >= _maxRows))
        {
            stopped = true;
            setMoreRecords(false);
        }
    }

    /**
     * Stops parsing and keeps the error, so callers can check getAborted and getAbortReason
     * afterwards.
     */
    private void abort(ReportPlusError error)
    {
        stopped = true;
        this.setAborted(true);
        this.setAbortReason(error);
    }

}
